/*
 * One activity entry for a customer: the order or bill concerned, who acted and when, the status,
 * material count and quantity, the amount, the source, and a group id with a sequence number.
 */
package com.miterex.dms.model;

public class DynamicListModel {

    public String customerid;
    public String op_date;
    public String orderid;
    public String orderno;
    public String op_time;
    public String op_username;
    public String ordertype;
    public String group_id;
    public int group_seqno;
    public int maternums;
    public int status;
    public String statusname;
    public int materqty;
    public double totalamount;
    public String sourcename;
    public String billname;
    public int billtype;

    public String billmark;
}
