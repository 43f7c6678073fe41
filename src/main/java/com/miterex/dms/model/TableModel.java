/*
 * Collects a method name and an ordered list of name/value parameters, built with chained
 * addParams calls.
 */
package com.miterex.dms.model;

import java.util.ArrayList;
import java.util.List;

public class TableModel {
    public TableModel(String methodName) {
        MethodName = methodName;
    }

    /**
     * Creates the list on the first call, so getParams returns null until a parameter is added or
     * setParams is used; repeated names are kept in call order.
     */
    public TableModel addParams(String name, Object value) {
        if (Params == null) {
            Params = new ArrayList<>();
        }
        Params params = new Params(name, value);
        Params.add(params);
        return this;
    }

    private String MethodName;

    public List<Params> getParams() {
        return Params;
    }

    public void setParams(List<Params> params) {
        Params = params;
    }

    private List<Params> Params;

    public String getMethodName() {
        return MethodName;
    }

    public void setMethodName(String methodName) {
        MethodName = methodName;
    }
}
