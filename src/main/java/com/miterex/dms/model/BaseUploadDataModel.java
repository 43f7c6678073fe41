/*
 * Pairs a method name with a list of typed parameters for one upload entry; both stay null until
 * they are set.
 */
package com.miterex.dms.model;

import java.util.List;

public class BaseUploadDataModel<T> {

    private String MethodName;
    private List<T> Params;

    public String getMethodName() {
        return MethodName;
    }

    public void setMethodName(String methodName) {
        MethodName = methodName;
    }

    public List<T> getParams() {
        return Params;
    }

    public void setParams(List<T> params) {
        Params = params;
    }
}
