/*
 * Groups activity entries (DynamicListModel) under one date string.
 */
package com.miterex.dms.model;

import java.util.List;

public class DynamicModel {

    public String date;
    public List<DynamicListModel> dataList;
}
