package com.miterex.dms.model;

/**
 * Result of adding a customer. Check type before showing msg.
 */
public class AddNewCustomer {
//    *0,新增客户
//    *1,客户已存在

    public int type;
    public String msg;
}
