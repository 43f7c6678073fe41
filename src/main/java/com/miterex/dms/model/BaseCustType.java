/*
 * Holds a customer type's ID and name, plus a UI selection flag.
 */
package com.miterex.dms.model;

/***
 * 功能:参照维护客户类型表
 */
public class BaseCustType {
     public String CustTypeID;

     public String CustTypeName;

     //for ui
     public boolean isChecked;
}
