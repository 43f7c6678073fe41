package com.miterex.dms.model;

import java.io.Serializable;

public class ShopAttribute implements Serializable {
    public  String OrderLineID;//订单行id
    public  String materAttributeId;//物料属性id
    public  String materAttributeName;//物料属性名称
    /**
     * Lower-case qty and unitPrice and upper-case QTY and UnitPrice are separate fields; keep the
     * exact case.
     */
    public  int  qty;//物料属性下的数量 ,最小单位
    public  double unitPrice;//支持销售价的物料属性下的单价 ,最小单位
    /**
     * By its comment, qty 24 at unitPrice 1.5 gives 36.
     */
    public  double totalamount;//物料属性下的总额,最小单位x销售价
    public  String  MaterID;//物料ID
    public  String PurID;//采购ID
    public  String  WhsID;//订单仓库ID
    public  String  WhsNO;//仓库编码
    public  String PurNo;//订货/赠品顺序号 -2预售单
    public  String LoadID;//站点id
    public  String batchno;//批次号
    public  String  ManufacturingDate;//生产日期
    public  String  ExpiringDate;//过期日期 yyyy-MM-dd HH:mm:ss
    public  int  UnitType;//1.订货；2.赠品


    public  double UnitPrice;//不支持销售价的物料属性下的单价
    public  int  QTY;//物料属性下的赠品数量 ,最小单位
    public  int PurNum;//订单数
    public  int WhsNum;

}
