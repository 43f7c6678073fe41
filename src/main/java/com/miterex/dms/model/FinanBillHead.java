/*
 * Header of a finance bill. It holds the amount, bill number, type and status, and the creator and
 * confirmer with their phones and dates. It also holds the customer contact and address, discount
 * and pre-settled amounts, account and order counts, and the linked plan order.
 */
package com.miterex.dms.model;

public class FinanBillHead {

    public double  amount;//发生费用
    public String billcode;     //单据号
    public String createddate;  //创建时间
    public String  remark;      //备注
    public String confirmdate; //确认日期
    public int  billtype;

    public String createdusername;
    public String confirmusername;
    public String createdusertel;
    public String businesstype;
    public String name;
    public String contactname;
    public String contactmobile;
    public String confirmusertel;
    public String address;
    public String orderdate;
    public double discountamt;
    public double prerpsettleamt;
    public int accountnum;
    public String accttodate;
    public String PlanOrderNo;
    public String PlanOrderID;
    public String statusname;
    public String username;
    public int ordernums;
    public String bigicon;
    public int status;

}
