/*
 * Holds one Serializable order line: the material, its quantity, unit and price, policy and plan
 * links, batch and warehouse choices, and local display flags. A line can carry child lines,
 * because ypxList, combineList and the three combo promotion lists each hold SFA_Order_Line
 * entries. Code walking a line may therefore need to descend into these lists. Some fields are
 * private behind accessors, while many others are public and read or written directly.
 */
package com.miterex.dms.model;

import com.miterex.dms.ui.Data.WarehouseAreaData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SFA_Order_Line implements Serializable
{

    private String MaterID;

    private String PMaterID;

    public String SalesAttId;

    private String ThumbnailMaterPhotoURL;

    private String MaterName;

    public String UnitName;

    /**
     * QTY and UnitPrice are kept as Strings while RecvQTY is an int, so any arithmetic on them
     * needs parsing first.
     */
    private String QTY;

    private String UomCode;

    private String UnitPrice;

    private int sequence;

    private int RecvQTY;

    private String Pricepolicy;

    private String Discountpolicy;

    private String Promotionpolicy;

    private int UnitType;

    private int ConFactor;

    private String MaterTypeID;

    private String MaterCode;

    private double Discount;

    public String ManufacturingDate;//生产日期

    public String ExpiringDate;//有效期

    public String WhsNO;

    public String WareHouseID;//调出部门id

    public String WarehouseName;//调出部门名字

    /**
     * isHide, isBatchNoHide and isOpen are local display flags that default to false until code
     * sets them.
     */
    public boolean isHide;

    // 是否隐藏批次显示隐藏
    public boolean isBatchNoHide;

    public String batchno;

    private String planorderid;// 计划单ID

    private String planorderlineid;// 计划单明细ID

    private String periodpromotionid;// 周期性政策ID

    private String perioddetailid;// 周期性明细ID

    private int unfinishedrebateqty;// 未完成返利数量

    private double discountmny;// 标准返利金额

    public double ypxAmount;// 押瓶箱总金额

    public boolean isOpen;

    public String fbookname;// 本品优选索引表名称

    /**
     * Null until assigned, unlike the combo promotion lists below, so check before iterating. The
     * same holds for combineList and AttList.
     */
    public List<SFA_Order_Line> ypxList;

    /**
     * totalAmount and totalamount differ only in case and are separate fields, so set and read the
     * one that is meant.
     */
    public double totalAmount;//原总金额
    public double totalamount;//总金额
    public double totalamountDis;//优惠金额

    public String MaterPrice;//物料价格

    public List<SFA_Order_Line> combineList;//组合数据

    public int issubmater;// 是否组合  1=组合品

    public String planordertype;// 计划单类型

    public int combqty;// 组件数量

    public int planqty;// 原销售数量

    public int istrackbarcode;//是否有sn

    public int LineType;//0订单,1购进商品,2赠品,3兑底商品

    /**
     * The three combo promotion lists start empty and non-null, so they can be iterated at once.
     * Each entry is itself an SFA_Order_Line.
     */
    public List<SFA_Order_Line> comboPromotionBuys = new ArrayList<SFA_Order_Line>();//组合政策 buy部分

    public List<SFA_Order_Line> comboPromotionMSaleData = new ArrayList<SFA_Order_Line>();//组合政策 Msaledata部分

    public List<SFA_Order_Line> comboPromotionGifts = new ArrayList<SFA_Order_Line>();//组合政策 Gifts部分

    /**
     * Starts empty and non-null. isHideWarehouseArea below defaults to true, not false.
     */
    public List<WarehouseAreaData> warehouseAreaList = new ArrayList<>();//发货库区

    public boolean isHideWarehouseArea = true;//是否隐藏库区选择

    public boolean localNextZeng=false;//true强制下一条不能选择赠品

    /**
     * IsMgmtDeposit and bottleAmount are boxed, so they can be null. Unboxing a null into an int
     * or double throws NullPointerException.
     */
    public Integer IsMgmtDeposit;

    public Double bottleAmount;
    /**
     * WhsNum is a primitive int defaulting to 0, and it is a field separate from the String WhsNO.
     */
    public int WhsNum;

    public List<ShopAttribute> AttList;

    public String materAttributeId;

    public String materAttributeName;


    public String getThumbnailMaterPhotoURL()
    {
        return ThumbnailMaterPhotoURL;
    }

    public void setThumbnailMaterPhotoURL(String thumbnailMaterPhotoURL)
    {
        ThumbnailMaterPhotoURL = thumbnailMaterPhotoURL;
    }

    /**
     * SalesAttId is public and also has these accessors; both paths reach the same field.
     */
    public String getSalesAttId() {
        return SalesAttId;
    }

    public void setSalesAttId(String salesAttId) {
        SalesAttId = salesAttId;
    }

    public String getMaterName()
    {
        return MaterName;
    }

    public void setMaterName(String materName)
    {
        MaterName = materName;
    }

    public String getQTY()
    {
        return QTY;
    }

    public void setQTY(String QTY)
    {
        this.QTY = QTY;
    }

    public String getUomCode()
    {
        return UomCode;
    }

    public void setUomCode(String uomCode)
    {
        UomCode = uomCode;
    }

    public String getUnitPrice()
    {
        return UnitPrice;
    }

    public void setUnitPrice(String unitPrice)
    {
        UnitPrice = unitPrice;
    }

    public int getRecvQTY()
    {
        return RecvQTY;
    }

    public void setRecvQTY(int recvQTY)
    {
        RecvQTY = recvQTY;
    }

    public String getMaterID()
    {
        return MaterID;
    }

    public void setMaterID(String materID)
    {
        MaterID = materID;
    }

    public String getPMaterID()
    {
        return PMaterID;
    }

    public void setPMaterID(String pMaterID)
    {
        PMaterID = pMaterID;
    }

    public String getPricepolicy()
    {
        return Pricepolicy;
    }

    public void setPricepolicy(String pricepolicy)
    {
        Pricepolicy = pricepolicy;
    }

    public String getDiscountpolicy()
    {
        return Discountpolicy;
    }

    public void setDiscountpolicy(String discountpolicy)
    {
        Discountpolicy = discountpolicy;
    }

    public String getPromotionpolicy()
    {
        return Promotionpolicy;
    }

    public void setPromotionpolicy(String promotionpolicy)
    {
        Promotionpolicy = promotionpolicy;
    }

    public int getUnitType()
    {
        return UnitType;
    }

    public void setUnitType(int unitType)
    {
        UnitType = unitType;
    }

    public int getConFactor()
    {
        return ConFactor;
    }

    public void setConFactor(int conFactor)
    {
        ConFactor = conFactor;
    }

    public String getMaterTypeID()
    {
        return MaterTypeID;
    }

    public void setMaterTypeID(String materTypeID)
    {
        MaterTypeID = materTypeID;
    }

    public String getMaterCode()
    {
        return MaterCode;
    }

    public void setMaterCode(String materCode)
    {
        MaterCode = materCode;
    }

    public double getDiscount()
    {
        return Discount;
    }

    public void setDiscount(double discount)
    {
        Discount = discount;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public String getPlanorderid() {
        return planorderid;
    }

    public void setPlanorderid(String planorderid) {
        this.planorderid = planorderid;
    }

    public String getPlanorderlineid() {
        return planorderlineid;
    }

    public void setPlanorderlineid(String planorderlineid) {
        this.planorderlineid = planorderlineid;
    }

    public String getPeriodpromotionid() {
        return periodpromotionid;
    }

    public void setPeriodpromotionid(String periodpromotionid) {
        this.periodpromotionid = periodpromotionid;
    }

    public String getPerioddetailid() {
        return perioddetailid;
    }

    public void setPerioddetailid(String perioddetailid) {
        this.perioddetailid = perioddetailid;
    }

    public int getUnfinishedrebateqty() {
        return unfinishedrebateqty;
    }

    public void setUnfinishedrebateqty(int unfinishedrebateqty) {
        this.unfinishedrebateqty = unfinishedrebateqty;
    }

    public double getDiscountmny() {
        return discountmny;
    }

    public void setDiscountmny(double discountmny) {
        this.discountmny = discountmny;
    }

    /**
     * OrderLineID and the fields after it are public with no accessors, so they are read and
     * written directly.
     */
    public String OrderLineID;

    public String SourceOLID;//该id为原始单明细id

    public String prebillID;//用于预处理退货，存销售单id

    public String prebillNo;//用于预处理退货，存销售单编号

    /**
     * A primitive int, so an unset status reads as 0.
     */
    public int Status;

    public String Remark;

    public int OrderType;//0普通订单 1 组合政策 2 买赠政策 3 阶梯价政策 4 阶梯返利政策 5 捆绑政策 6 节日综采政策 7 返利政策 8 折让政策 9 阶梯返利折让政策 10 物品返利政策 11折让按比例 12 阶梯返利折让按比例 13 额外折让政策  14 额外折让政策按比例

    public String SalesAttName;

}
