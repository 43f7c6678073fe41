/*
 * One line of a Cg order: material, quantity, price, discount, units and batch dates. It also
 * carries nested lists of CgOrderLineModel rows, ShopAttribute rows, MaterBatchno rows and
 * warehouse areas.
 */
package com.miterex.dms.model;

import com.miterex.dms.ui.Data.WarehouseAreaData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CgOrderLineModel implements Serializable {
    public String batchno;
    /**
     * isHide defaults to false, while isHideWarehouseArea below defaults to true.
     */
    public boolean isHide;
    public double totalamount;
    public String PurOrderCode;
    public String ManufacturingDate;
    public String MaterID;
    public String MaterName;
    public String MaterCode;
    public String PurNo;
    public int PurNum;
    public String ThumbnailMaterPhotoURL;
    public String isMgmtBatch;
    /**
     * ConFactor is a boxed Double, so it can be null, and unboxing a null throws
     * NullPointerException.
     */
    public Double ConFactor;
    public String Remark;
    public int UnitType;
    public String PurOrderID;
    public double PurPrice;
    public double discountAmount;
    public String BasicUnitName;
    public String UomCode;
    public String SmallestUnitName;
    public String ExpiringDate;
    public String orderlineid;
    public String SourceOLID;
    public String LineType;
    public List<CgOrderLineModel> ypxList;
    public List<ShopAttribute> AttList;
    public List<MaterBatchno> scrqList;
    /**
     * Only warehouseAreaList starts as an empty list; ypxList, AttList and scrqList start as null.
     */
    public List<WarehouseAreaData> warehouseAreaList = new ArrayList<>();

    public boolean isHideWarehouseArea=true;


}
