package com.miterex.dms.model;

/**
 * 查询出的赠品数据的基类，具体还有附加字段
 */
public class GiftModel {
    public String applyguid;//核销ID
    public String lineguid;
    /**
     * Amount is a double, so sums of amounts can carry rounding error.
     */
    public double Amount;//金额
    public String supplyname;//补货方
    public String TypeID;//申请类型 1赠品 2抵折券
}
