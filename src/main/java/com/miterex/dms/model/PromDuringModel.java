/*
 * Plain record of one promotion item: material details, conversion factor, remaining and buyable
 * counts, rebate terms and view state.
 */
package com.miterex.dms.model;

public class PromDuringModel {
    public String detailid;
    public String promotionid;

    public String MaterID;
    public String MaterCode;
    public String MaterName;
    public String UnitName;
    public double ConFactor;
    public String ThumbnailMaterPhotoURL;

    public int unfinishedrebateqty;//剩余个数

    public int buyNum; //可购买数量
    public int rebateunittype;
    public double rebateprice;

    public String remark;
    /**
     * isOpen is a boolean, but isSelect is an int that uses 1 for selected.
     */
    public boolean isOpen;
    public int isSelect;//1选中
}
