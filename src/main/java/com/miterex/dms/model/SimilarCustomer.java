package com.miterex.dms.model;

public class SimilarCustomer {

    /**
     * Display fields only; nothing here holds a customer ID.
     */
    public String Name;//客户名称
    public String ContactTel;// 联系人电话
    public String ContactName; // 联系人
    public String Address;// 客户地址
}
