package com.miterex.dms.model.qtck;

import com.miterex.dms.ui.Data.ShopNorm;
import com.miterex.dms.ui.Data.WarehouseAreaData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One other-outbound line. It mixes server fields with screen state such as isSelect, isHide and
 * the hide flags.
 */
public class PrebillLine implements Serializable {

    public int isSelect;// 0不选择；1 选择
    public String prebillID;//其他出库单据编号
    public String prebillNo;//其他出库单

    public int restqty;// 剩余数量
    public String objectscode; //客户编码
    public String objectsname; //客户名称

    public String orderlineid; //其他出库单申请单行id
    public String materid; //物料id
    public String MaterCode; //物料编码
    public String MaterName; //物料描述
    public String BasicUnitName; // 单位
    public int qty; //申请数量
    public double ConFactor; // 换算系数
    public double UnitPrice;
    public double allDgDiscount;
    public String orderdate; //单据日期

    public int isMgmtBatch;// 是否启用批次属性 0-否，1-是
    public int loc_buy ;// 启用货位属性 0-否，2-是
    /**
     * Batch and location rows start hidden whatever isMgmtBatch and loc_buy hold.
     */
    public boolean isHideBatch = true;// 控制是否隐藏批次，true隐藏，false显示
    public boolean isHideWarehouseArea = true;//控制是否显示货位 true隐藏，false显示
    public List<WarehouseAreaData> warehouseAreaList;
    public String ThumbnailMaterPhotoURL; // 物料图片地址路径
    public boolean isHide ;// 控制是否显示 true隐藏，false显示


    public List<ShopNorm> AttList;//商品属性列表
    public int UnitType;
    public int EnableAttribute;// 商品是否启用属性
    public String UomCode; // 商品基础单位编码

    public String ManufacturingDate; //生产日期 (不一定有此字段)
    public int ShelflifeType; //保质期类型 (不一定有此字段)
    public String ManuOverDate; //过期时间 (不一定有此字段)
    public int Shelflife; //保质期 (不一定有此字段)


    /**
     * The location list starts empty rather than null, so new lines can be added to at once.
     */
    public PrebillLine() {
        warehouseAreaList = new ArrayList<>();
    }


}
