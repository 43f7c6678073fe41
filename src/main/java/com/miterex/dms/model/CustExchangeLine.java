/*
 * One line of an exchange: item code, id and name, two amounts, and the exchangeid that ties it to
 * its CustExchange.
 */
package com.miterex.dms.model;

public class CustExchangeLine {
    public String wsItemCode;
    public int RPCostID;
    public String wsItemID;
    public double leftrpamount;
    public double RPAmount;
    public String itemname;
    public String exchangeid;

}
