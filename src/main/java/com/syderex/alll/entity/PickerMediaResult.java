package com.syderex.alll.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * What the picker returned: the request code it was opened with and the checked items.
 */
public class PickerMediaResult {

    private final int requestCode;
    private final ArrayList<MediaModel> resultData = new ArrayList<>();

    public PickerMediaResult(int requestCode) {
        this.requestCode = requestCode;
    }

    public void addData(List<MediaModel> data) {
        // Appends, so repeated calls accumulate. Duplicates are kept.
        resultData.addAll(data);
    }

    /** true when at least one item was picked. */
    public boolean isPicker() {
        return !resultData.isEmpty();
    }

    public int getRequestCode() {
        return requestCode;
    }

    public ArrayList<MediaModel> getResultData() {
        // The live list is returned; changing it changes the result.
        return resultData;
    }
}
