package com.miterex.dms.model;

/**
 * TableModel 的一个参数：名称和值（JSON 键同 UtilDataFormat.formatRequestData）。
 */
public class Params {

    private String paramName;

    private Object paramValue;

    public Params(String paramName, Object paramValue) {
        this.paramName = paramName;
        this.paramValue = paramValue;
    }

}
