package com.miterex.dms.model;

public class GoodsTrackModel {
    public String MaterCode;//商品编号
    public String MaterName;//名称
    public String barcode;//条码
    public String OrderNo;//订单号
    public String DeliveryDate;//送货时间
    /**
     * Name holds the current node, not the goods name; the goods name is in MaterName.
     */
    public String Name;//当前节点
    public String CustomerCode;//客户代码
}
