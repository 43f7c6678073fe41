/*
 * Holds one sales order header as a Serializable bean, with customer, dates, amounts, delivery,
 * driver, approval and settlement data. Several numeric values, such as TotalAmount and QTY, are
 * kept as Strings. The order tags arrive as a JSON string in OrderTags and only become a list in
 * orderTagList once init or initOrderTags runs. So a caller fills the fields first and then calls
 * init before reading the tags. getTxttopBySaleSourceID turns the sale-source code into a small
 * int, giving 0 for any code it does not list.
 */
package com.miterex.dms.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.model.baswsmandata.BasOrderTag;
import com.miterex.dms.model.baswsmandata.BasWSMainDataEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SFA_Order_Header_Detail implements Serializable
{
    /**
     * Starts empty. initOrderTags may swap in a different list object instead of refilling this
     * one, so read the field rather than keeping an earlier reference to the list.
     */
    public List<BasOrderTag> orderTagList=new ArrayList<>();
    private String OrderGUID;//订单ID

    private String OrderID;//订单ID

    private String Name;//客户名称

    private String BigIcon;//客户图标

    private String CustomerCode;//客户编码

    private String Address;//收货地址

    private String OrderNo;//订单编号

    private String OrderDate;//订单日期

    private String DeliveryDate;//送货日期

    /**
     * Kept as text like QTY, so callers parse it before doing arithmetic with it.
     */
    private String TotalAmount;

    private String ErrorText;

    private String QTY;

    private String UserID;

    private String Remark;//订单备注

    public int capDataSize;//文件数量

    public int addDatasByReturnGoodSize;// 是否有赠品 0=无  1=有

    public int maternums;// 订单物料数量

    private int ispriority;

    private String ContactName;

    private String ContactID;

    /**
     * A primitive int, so an unset status reads as 0 and cannot be told apart from a real status
     * of 0.
     */
    private int Status;//单据状态

    /**
     * Longitude and Latitude stay 0.0 until set, since primitive doubles cannot be null.
     */
    private double Longitude;//经度

    private double Latitude;//纬度

    /**
     * TotalDiscount and discountcost are doubles while TotalAmount is a String, so combining them
     * needs a conversion first.
     */
    private double TotalDiscount;

    private int DeliveryMode;// 送货方式 2 =自提

    private String printnums;

    private String planorderid;// 计划单ID

    public double discountcost;// 现折金额

    private String DriverNameTel;

    public String DriverIDs;

    public String DriverIDsName;

    public String DriverTel;

    public String ApplyReason;

    public String ApplyOrderId;

    public int ApplyType;//0透支1修改

    public int IsApplyOrder;

    public String porderid;// 关联销售订单id

    public String porderno;//关联订单编号

    public String settlecustomerid;// 结算客户id

    public String settlecustomername;// 结算客户名字

    public String deptid;// 部门id

    public String deptname;// 部门

    public String contactmobile;// 联系电话

    public String flowid;//订单审批流程

    public String createuserName;//创建人

    public int isimmediatepay;//是否签收付款

    public double facttotalAmount;//应收金额

    public int isdiscountcost;//是否公司赠送

    public String createuserTel;//创建人电话

    public String ConfirmUserName;
    public String ConfirmUserTel;
    public String ConfirmDate;
    public String SalesTypeId;
    public String SalesTypeName;
    public String RegionName;
    public String SaleSourceID;
    public String SaleSourceName;
    public String SalesManId;
    public String WareHouseID;
    /**
     * WareHouseID and WarehouseID differ only in case and are two separate fields, each set and
     * read on its own.
     */
    public String WarehouseID;

    public String RemoverIDs;
    public String RemoverIDsName;
    public String WsName;

    public String PaymentStatus;//结算状态 0 ：未回款 1：部分回款 2：全部回款

    public String fwriteoffDate;

    public String fwriteoffStatuse;

    public String fwriteoffUser;

    public int recycleDataSize;//回收模块图片数量

    public int mBuyDataByReturnGoodSize;//是否含采购兑底商品

    public String statusname;

    /**
     * Only parses the order tags. Call it after the fields are filled, and again whenever
     * OrderTags changes.
     */
    public void init()
    {
        initOrderTags();
    }

    /**
     * Maps the sale-source code to an int by exact string match. Codes sharing a result both give
     * it; for example "21" and "24" each return 2.
     */
    public int getTxttopBySaleSourceID(){
        // SaleSourceID must be non-null here, because a Java switch on a null String throws
        // NullPointerException.
        switch (SaleSourceID){
            case "21"://采购智能补货单
                return 2;
            case "24"://采购人工补货单
                return 2;
            case "25"://推荐补货单
                return 5;
            case "41"://采购调单订货单
                return 7;
            case "43"://采购调单订货单（API）
                return 7;
            case "44"://采购促销订货单
                return 8;
            case "51"://批发-H-智能推荐补货单
                return 29;
            case "53"://批发-H-人工订货单
                return 29;
            case "54"://客户订货单
                return 9;
            // Any code not listed above, for example "99", falls through to 0.
            default:
                return 0;
        }

    }

    /**
     * Rebuilds orderTagList from the JSON in OrderTags. It leaves an empty list when OrderTags is
     * null or empty, when the JSON carries no tag list, or when parsing fails.
     */
    public void initOrderTags(){
        // Clearing first keeps tags from an earlier parse out of the result on every path that
        // does not assign a new list.
        orderTagList.clear();
        if(!TextUtils.isEmpty(OrderTags)){
            try{
                Gson gson=new Gson();
                // The whole JSON is read as a BasWSMainDataEntity, and only its OrderTags list is
                // kept.
                BasWSMainDataEntity basWSMainDataEntity= gson.fromJson(OrderTags,new TypeToken<BasWSMainDataEntity>() {}.getType());
                orderTagList=basWSMainDataEntity.OrderTags;
                // JSON without tags yields null here. Replacing it with an empty list lets callers
                // iterate without a null check.
                if(orderTagList==null){
                    orderTagList=new ArrayList<>();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Raw JSON source for orderTagList. Changing it has no effect on the list until initOrderTags
     * runs again.
     */
    public String OrderTags;//订单标签

    public String getOrderID()
    {
        return OrderID;
    }

    public void setOrderID(String orderID)
    {
        OrderID = orderID;
    }

    public String getName()
    {
        return Name;
    }

    public void setName(String name)
    {
        Name = name;
    }

    public String getBigIcon()
    {
        return BigIcon;
    }

    public void setBigIcon(String bigIcon)
    {
        BigIcon = bigIcon;
    }

    public String getAddress()
    {
        return Address;
    }

    public void setAddress(String address)
    {
        Address = address;
    }

    public String getOrderNo()
    {
        return OrderNo;
    }

    public void setOrderNo(String orderNo)
    {
        OrderNo = orderNo;
    }

    public String getOrderDate()
    {
        return OrderDate;
    }

    public void setOrderDate(String orderDate)
    {
        OrderDate = orderDate;
    }

    public String getDeliveryDate()
    {
        return DeliveryDate;
    }

    public void setDeliveryDate(String deliveryDate)
    {
        DeliveryDate = deliveryDate;
    }

    public String getTotalAmount()
    {
        return TotalAmount;
    }

    public void setTotalAmount(String totalAmount)
    {
        TotalAmount = totalAmount;
    }

    public String getQTY()
    {
        return QTY;
    }

    public void setQTY(String QTY)
    {
        this.QTY = QTY;
    }

    public String getContactName()
    {
        return ContactName;
    }

    public void setContactName(String contactName)
    {
        ContactName = contactName;
    }

    public String getContactID()
    {
        return ContactID;
    }

    public void setContactID(String contactID)
    {
        ContactID = contactID;
    }

    public int getStatus()
    {
        return Status;
    }

    public void setStatus(int status)
    {
        Status = status;
    }

    public double getLongitude()
    {
        return Longitude;
    }

    public void setLongitude(double longitude)
    {
        Longitude = longitude;
    }

    public double getLatitude()
    {
        return Latitude;
    }

    public void setLatitude(double latitude)
    {
        Latitude = latitude;
    }

    public int getDeliveryMode()
    {
        return DeliveryMode;
    }

    public void setDeliveryMode(int deliveryMode)
    {
        DeliveryMode = deliveryMode;
    }

    public int getIspriority()
    {
        return ispriority;
    }

    public void setIspriority(int ispriority)
    {
        this.ispriority = ispriority;
    }

    public String getRemark()
    {
        return Remark;
    }

    public void setRemark(String remark)
    {
        Remark = remark;
    }

    public String getCustomerCode()
    {
        return CustomerCode;
    }

    public void setCustomerCode(String customerCode)
    {
        CustomerCode = customerCode;
    }

    public String getPrintnums()
    {
        return printnums;
    }

    public void setPrintnums(String printnums)
    {
        this.printnums = printnums;
    }

    private String SalesMan;

    public String getSalesMan()
    {
        return SalesMan;
    }

    public void setSalesMan(String salesMan)
    {
        SalesMan = salesMan;
    }

    public double getTotalDiscount()
    {
        return TotalDiscount;
    }

    public void setTotalDiscount(double totalDiscount)
    {
        TotalDiscount = totalDiscount;
    }

    public String getCustTypeID()
    {
        return CustTypeID;
    }

    public void setCustTypeID(String custTypeID)
    {
        CustTypeID = custTypeID;
    }

    private String CustTypeID;

    private String CustomerID;

    public String getCustomerID()
    {
        return CustomerID;
    }

    public void setCustomerID(String customerID)
    {
        CustomerID = customerID;
    }

    public String getOrderGUID() {
        return OrderGUID;
    }

    public void setOrderGUID(String orderGUID) {
        OrderGUID = orderGUID;
    }

    public String getPlanorderid() {
        return planorderid;
    }

    public void setPlanorderid(String planorderid) {
        this.planorderid = planorderid;
    }


    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getDriverNameTel() {
        return DriverNameTel;
    }

    public void setDriverNameTel(String driverNameTel) {
        DriverNameTel = driverNameTel;
    }

    public String getErrorText() {
        return ErrorText;
    }

    public void setErrorText(String errorText) {
        ErrorText = errorText;
    }

    private String WarehouseName;

    public String getWarehouseName() {
        return WarehouseName;
    }

    public void setWarehouseName(String warehouseName) {
        WarehouseName = warehouseName;
    }

    private int iswholesaler ;

    public int getIswholesaler() {
        return iswholesaler;
    }

    public void setIswholesaler(int iswholesaler) {
        this.iswholesaler = iswholesaler;
    }
}
