/*
 * Purchase order head with its id, code, date and remark, plus view flags for expand and select
 * and its list of lines.
 */
package com.miterex.dms.model;

import java.util.List;

public class Purorder {

    //{"PurOrderID":"30D77469-9E65-49AC-8B71-43F35A021B25","PurOrderCode":"000001","OrderDate":"2017-06-19"}
    public String PurOrderID;
    public String PurOrderCode;
    public String OrderDate;
    public String Remark;

    //是否打开，有无子数据源
    public boolean isOpen;
    //是否选择
    public boolean isCheck;
    //子商品列表
    public List<PurorderLine> materList;
    /**
     * materList above defaults to null, so it must be checked or filled before it is iterated.
     */
    public String contractId;
}
