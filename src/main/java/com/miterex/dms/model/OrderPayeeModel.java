/*
 * Plain record of one payee entry: code, name, date, quantity and amount text.
 */
package com.miterex.dms.model;

public class OrderPayeeModel {

    public String code;
    public String Name;
    public String opdate;
    public int Qty;
    public String CustomerCode;
    public int TYPE;
    public String TotalAmount;


}
