/*
 * Holds upload entries in a list that starts empty, so getUploadData returns a non-null list until
 * setUploadData replaces it.
 */
package com.miterex.dms.model;

import java.util.ArrayList;
import java.util.List;

public class BaseUploadReqModel<T> {

    private List<BaseUploadDataModel> UploadData = new ArrayList<>();

    public List<BaseUploadDataModel> getUploadData() {
        return UploadData;
    }

    public void setUploadData(List<BaseUploadDataModel> uploadData) {
        UploadData = uploadData;
    }

}
