/*
 * Delivery-detail item row extending ManufacturingDate; its batch rows sit in psglBatchDataList,
 * which starts empty, beside an isHidePsglBatch flag.
 */
package com.miterex.dms.ui.Data.psgl;

import com.miterex.dms.model.ManufacturingDate;

import java.util.ArrayList;
import java.util.List;

/**
 * 配送明细商品数据
 */
public class PsglBasMaterielData extends ManufacturingDate {
    public String MaterCode;
    public String ThumbnailMaterPhotoURL;// 图标地址

    public int isSmall;//0大，1小
    public String QTYByOrder;//该商品的订单量

    public List<PsglBatchData> psglBatchDataList = new ArrayList<>();
    public boolean isHidePsglBatch;
}
