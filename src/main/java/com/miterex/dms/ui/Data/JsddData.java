/*
 * Carries one order row for a list screen: customer name and image, order and approval
 * identifiers, counts, amounts, expiry state and a selection flag. It holds no logic. The first
 * thirteen values sit behind private fields with plain getters and setters, while the rest are
 * public fields read and written directly. Counts and money such as ProductNum, QTY, TotalPrice
 * and NoCheckCost are kept as text, so callers must parse them before any arithmetic; only
 * payAmount is a double.
 */
package com.miterex.dms.ui.Data;

import java.io.Serializable;

/**
 * Serializable, so a whole row can be handed on through Java serialization; every field type here
 * (String, int, double, boolean) serializes without extra code.
 */
public class JsddData implements Serializable
{

    private String BigIcon;	//订单客户大图
    public String getBigIcon() {
        return BigIcon;
    }
    public void setBigIcon(String value) {
        BigIcon = value;
    }

    private String Name;	//订单客户名称
    public String getName() {
        return Name;
    }
    public void setName(String value) {
        Name = value;
    }

    private String NoCheckCost;	//-- 旧欠款
    public String getNoCheckCost() {
        return NoCheckCost;
    }
    public void setNoCheckCost(String value) {
        NoCheckCost = value;
    }

    private String OrderDate;	//订单日期
    public String getOrderDate() {
        return OrderDate;
    }
    public void setOrderDate(String value) {
        OrderDate = value;
    }

    private String OrderID;	//订单ID
    public String getOrderID() {
        return OrderID;
    }
    public void setOrderID(String value) {
        OrderID = value;
    }

    private String OrderNo;	//-- 原单号
    public String getOrderNo() {
        return OrderNo;
    }
    public void setOrderNo(String value) {
        OrderNo = value;
    }

    private String ProductNum;	//-- 产品种数
    public String getProductNum() {
        return ProductNum;
    }
    public void setProductNum(String value) {
        ProductNum = value;
    }

    private String QTY;	//-- 数量
    public String getQTY() {
        return QTY;
    }
    public void setQTY(String value) {
        QTY = value;
    }

    private String TotalPrice;	//-- 计价
    public String getTotalPrice() {
        return TotalPrice;
    }
    public void setTotalPrice(String value) {
        TotalPrice = value;
    }

    private String ARAPCode;	//总订单编号
    public String getARAPCode() {
        return ARAPCode;
    }
    public void setARAPCode(String value) {
        ARAPCode = value;
    }

    private String DeliveryCode;	//-- 审批编号
    public String getDeliveryCode() {
        return DeliveryCode;
    }
    public void setDeliveryCode(String value) {
        DeliveryCode = value;
    }

    private String DeliveryID;	//-- 审批单GUID
    public String getDeliveryID() {
        return DeliveryID;
    }
    public void setDeliveryID(String value) {
        DeliveryID = value;
    }

    private String ARAPID;	//总单据GUID
    public String getARAPID() {
        return ARAPID;
    }
    public void setARAPID(String value) {
        ARAPID = value;
    }

    /**
     * Public flag toggled directly by callers; it is false until set, since Java initialises
     * boolean fields to false.
     */
    public boolean isCheck;   //是否选择为下一环节

    public int groupid;	//分组id

    public String billtype;	//-- 结算类型

    /**
     * Stored as an int rather than a boolean, so callers compare it with a number; it starts at 0.
     */
    public int isExpire;	//是否逾期

    public String expireDate;	//逾期时间

    public double payAmount;    //网签付款金额

    public String ocreateuser;  //订单创建人
    public String ocreatetime;	//订单时间

    public String porderid;	//-- 审批单GUID主
}
