package com.syderex.alll.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One media store entry offered by the picker. Two models are the same entry when their paths
 * are equal, so a preselected list sent through an Intent still matches the loaded items.
 */
public class MediaModel implements Parcelable {

    public static final int FLAG_PICTURE = 0;
    public static final int FLAG_AUDIO = 1;
    public static final int FLAG_VIDEO = 2;

    private String path;
    private int flag;
    /** Play time as m:ss; empty for pictures. */
    private String duration = "";

    /**
     * Passed values replace the defaults, duration included, so duration is null if the caller
     * passes null.
     */
    public MediaModel(String path, int flag, String duration) {
        this.path = path;
        this.flag = flag;
        this.duration = duration;
    }

    protected MediaModel(Parcel in) {
        path = in.readString();
        flag = in.readInt();
        duration = in.readString();
    }

    public String getPath() {
        return path;
    }

    public int getFlag() {
        return flag;
    }

    public String getDuration() {
        return duration;
    }

    @Override
    public boolean equals(Object o) {
        // A null path equals nothing, not even the same object.
        return o instanceof MediaModel && path != null && path.equals(((MediaModel) o).path);
    }

    @Override
    public int hashCode() {
        // Matches equals: equal paths give equal hashes, and flag and duration are ignored.
        return path == null ? 0 : path.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor: path, flag, duration.
        dest.writeString(path);
        dest.writeInt(flag);
        dest.writeString(duration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MediaModel> CREATOR = new Creator<MediaModel>() {
        @Override
        public MediaModel createFromParcel(Parcel in) {
            return new MediaModel(in);
        }

        @Override
        public MediaModel[] newArray(int size) {
            return new MediaModel[size];
        }
    };
}
