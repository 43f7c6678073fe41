package com.miterex.dms.model;

import java.util.List;

/**
 * 下载请求体：data 中每个 TableModel 指明一个操作及其参数，Gson 序列化为
 * {"data":[{"MethodName":..,"Params":[{"paramName":..,"paramValue":..}]}]}（同 UtilDataFormat.formatRequestData）。
 */
public class BaseReqModel {

    private List<TableModel> data;

    public List<TableModel> getData() {
        return data;
    }

    public void setData(List<TableModel> data) {
        this.data = data;
    }
}
