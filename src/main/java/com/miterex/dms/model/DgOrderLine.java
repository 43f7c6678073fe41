/*
 * Serializable order line. It holds material identity, unit and conversion factor, price and
 * several discount figures, batch and barcode flags, and deposit-bottle items. It also holds spec
 * attributes and links back to its order and order line. loc_buy and isHide are local state rather
 * than order data, and isHide starts false.
 */
package com.miterex.dms.model;

import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.ShopNorm;

import java.io.Serializable;
import java.util.List;

public class DgOrderLine implements Serializable {

    /**
     * This is a plain int here, so it reads 0 when absent, whereas DgHisDetailLine declares the
     * same field as a nullable Integer.
     */
    public int IsMgmtDeposit;
    public int SalesCategoryID;
    public String SalesAttId;
    public String SalesAttName;
    public int OrderQTY;//选择购买数量
    public String MaterID;//商品ID
    public String MaterCode;//商品编号
    public String MaterName;//商品描述
    public int UnitType;//1:基本单位，2:出货单位(默认)，3:辅助单位
    public String UomCode;//单位code
    public int ConFactor;// 换算因子
    public double UnitPrice;//商品价格
    public String ThumbnailMaterPhotoURL;//商品缩略图
    public String Remark;//备注

    public int EnableAttribute;
    public String Shelflife;//保质期
    public int ShelflifeType;
    public String ManufacturingDate;//生产日期
    public double unitDisc;//百折率

    public double Discount;//协议折扣金额(整行)
    public double basDgDiscount;//基础协议折扣
    public double smalDgDiscount;//小品规协议折扣
    public String planorderlineid;//执行表ID
    public int istrackbarcode;//是否强制扫码：0：否 1:是
    public int isMgmtBatch;//是否管理批次：0：否 1:是
    public double allDgDiscount;//总折扣比
    public double ypxAmount;//总的押瓶金额
    public List<BasMaterielData> ypxList;
    public boolean isHide=false;
    public String  fbookname;

    public int loc_buy;//本地变量 购物车 购买类型

    public String  OrderLineID;
    public String  OrderLineGUID;
    public String  OrderID;
    public String WareHouseID;
    public int  RestQTY;
    public int  isSelect;
    public String  OrderNo;
    public int SalesQTY;
    public int ordertype;


    public List<ShopNorm> AttList;//商品的规格,仅是规格类属性

}
