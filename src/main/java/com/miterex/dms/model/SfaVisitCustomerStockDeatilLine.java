/*
 * Serializable record for one product line of a stock check, giving the stock count in the
 * smallest unit, the factor to the basic unit, and who last changed it.
 */
package com.miterex.dms.model;

import java.io.Serializable;

public class SfaVisitCustomerStockDeatilLine implements Serializable {
    public String VisitID;
    public String MaterID;
    public String MaterCode;// 物料编码
    public String MaterName;// 物料名称
    public String SmallestUnitName;// 小单位描述
    public String BasicUnitName;// 基本单位描述
    public int StockNum;// 终端库存量（最小单位）
    public String Name; // 最后维护者
    public String Createdate;// 最后维护时间
    public String ThumbnailMaterPhotoURL;// 物料照片地址
    public Double ConFactor;// 基本单位与其最小单位的换算系数
    public String WSID;// 仓库id，为0没有收货记录，1有收货记录
    public String CustomerID;
    public String CreateUserId;//创建人ID
}
