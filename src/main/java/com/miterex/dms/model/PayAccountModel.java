/*
 * Plain record of one finance account and its payee way code.
 */
package com.miterex.dms.model;

public class PayAccountModel {
    public String wsfinanceID;
    public int Payeeway;
    public String AccountName;
}
