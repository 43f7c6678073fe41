/*
 * Holds one link between a customer group ID and a customer ID.
 */
package com.miterex.dms.model;

/***
 * 功能:参照维护客户群表
 */
public class BaseCustGroup {

     public String custgroupid;

     public String customerid ;


}
