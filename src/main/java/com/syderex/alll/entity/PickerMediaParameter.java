/*
 * Carries the picker's settings into PickerMediaActivity as a Parcelable. The chained setters
 * return this, so a caller can build it as new PickerMediaParameter().video().max(9). The Parcel
 * constructor reads the fields back in the same order writeToParcel writes them.
 */
package com.syderex.alll.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * What PickerMediaActivity should offer: type 1 pictures, 2 videos, anything else audio; how many
 * items may (max) and must (min) be checked; the items checked at start; and the request code the
 * result carries back.
 */
public class PickerMediaParameter implements Parcelable {

    /**
     * Without any setter call the picker offers pictures, one to check at most and at least, with
     * request code 1001.
     */
    private int type = 1;
    private int max = 1;
    private int min = 1;
    private int requestCode = 1001;
    /**
     * No setter exists for this list; the preselected items are added to the list that
     * getPickerData returns.
     */
    private ArrayList<MediaModel> pickerData = new ArrayList<>();

    public PickerMediaParameter() {
    }

    /**
     * The order of these reads must stay the same as the writes in writeToParcel, or the values
     * land in the wrong fields.
     */
    protected PickerMediaParameter(Parcel in) {
        type = in.readInt();
        max = in.readInt();
        min = in.readInt();
        requestCode = in.readInt();
        pickerData = in.createTypedArrayList(MediaModel.CREATOR);
    }

    public PickerMediaParameter picture() {
        type = 1;
        return this;
    }

    public PickerMediaParameter video() {
        type = 2;
        return this;
    }

    public PickerMediaParameter audio() {
        // Any type besides 1 and 2 means audio, so 3 is one such value.
        type = 3;
        return this;
    }

    /**
     * Nothing here checks the limits against each other; min and max are stored as given.
     */
    public PickerMediaParameter min(int min) {
        this.min = min;
        return this;
    }

    public PickerMediaParameter max(int max) {
        this.max = max;
        return this;
    }

    public PickerMediaParameter requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public int getType() {
        return type;
    }

    public int getMax() {
        return max;
    }

    public int getMin() {
        return min;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public ArrayList<MediaModel> getPickerData() {
        return pickerData;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(max);
        dest.writeInt(min);
        dest.writeInt(requestCode);
        // The items are written through MediaModel's own writeToParcel and read back with its
        // CREATOR.
        dest.writeTypedList(pickerData);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PickerMediaParameter> CREATOR = new Creator<PickerMediaParameter>() {
        @Override
        public PickerMediaParameter createFromParcel(Parcel in) {
            return new PickerMediaParameter(in);
        }

        @Override
        public PickerMediaParameter[] newArray(int size) {
            return new PickerMediaParameter[size];
        }
    };
}
