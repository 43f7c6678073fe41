package com.miterex.dms.model;

public class XdVisitCustModel {
    public String customerid;//客户编码
    public String name;//客户名称
    /**
     * Only the values 0 and 1 are described for visitmode, but nothing here rejects other values.
     */
    public int visitmode;//0=路线内客户 1=路线外独立客户
    public int Sequence;
}
