/*
 * Serializable header of one order's history detail. It holds identifiers, customer, dates,
 * quantities, amounts and discounts, people, and workflow links. The status and isperiodvalid
 * codes are given in the field comments. getIsValidBv() supplies the fixed choice list for the
 * IsValid field.
 */
package com.miterex.dms.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DgHisDetailHead implements Serializable {
    public String  orderid;//订单ID
    public String  fbookname;//币别
    public String  orderno;//订单编号
    public String  statusN;//状态
    public String CustomerID;//客户id
    public String CustomerCode;//客户编号
    public String  OrderbgnDate;//有效期开始日期
    public String  Orderdate;//下单日期
    public String  OrderendDate;//有效期结束日期
    public int   QTY;//商品数量
    public double  totalamount;//订单总金额
    public String  Address;
    public String  customerName;
    public String  salesmanid;
    public String  salesmanName;
    public int  status;//0：待拣货 1：已拣货 2、等待发货 3：已发货 4：已拒绝 5：已作废 6：已删除
    public String  ddly;
    public int   isperiodvalid;//是否是周期任务：0：否 1:是
    /**
     * This is a boxed Integer, so it stays null when no value is set, unlike the int fields, which
     * default to 0.
     */
    public Integer   applyType;

    public double  TotalDiscount;//订单总折扣
    public double discountcost;
    public double facttotalAmount;
    public String  SerialNumber;//电销订单号
    public String  ContactName;//预定人
    public String  IsValid;//有效
    public String  Remark;

    public String FbookName1;

    //订单确认人姓名
    public String ConfirmUserName;
    public String ConfirmDate;

    public String contactmobile;
    public String invalidreason;
    public int  maternums;
    public int isallocation;

    public String settlecustomerid;
    public String settlecustomername;

    public String createtime;

    public String SalesMan;

    public String SalesAgreementId;
    public String  wsid;
    public String  flowid;


    /**
     * Builds a new two-entry list on each call, so a caller may change it freely. The first entry
     * is code "1", labelled enabled and built with an extra true argument. The second entry is
     * code "0", labelled disabled.
     */
    public static List<BaseValue> getIsValidBv(){
        List<BaseValue> bvs=new ArrayList<>();
        bvs.add(new BaseValue("1","启用",true));
        bvs.add(new BaseValue("0","停用"));
        return bvs;
    }



}
