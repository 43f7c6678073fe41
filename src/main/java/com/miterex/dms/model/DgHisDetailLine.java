package com.miterex.dms.model;

public class DgHisDetailLine {

    public String  orderid;//订单ID
    public String  matercode;//商品编码
    public String  matername;//商品名称
    public String  unitname;//单位
    public int   UnitType;//1:基本单位，2:出货单位(默认)，3:辅助单位
    /**
     * Integer here, so null is possible, unlike the int IsMgmtDeposit in DgOrderLine.
     */
    public Integer   IsMgmtDeposit;//默认0   1/是押瓶商品   0/否
    public double  UnitPrice;//商品(含税)单价
    public int   OrderQTY;//商品数量
    public double  totalAmount;//总金额
    /**
     * Boxed Double, so it may be null.
     */
    public Double  bottleAmount;
    public int SalesCategoryID;//商品显示分类ID
    public String  materid;//商品ID
    public String  Remark;//备注
    public String  SalesAttId;//业务属性id
    public String  SalesAttName;//业务属性名
    public String  ThumbnailMaterPhotoURL;

    public boolean localIsYpx;//是否押瓶品

}
