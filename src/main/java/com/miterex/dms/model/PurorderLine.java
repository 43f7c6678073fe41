/*
 * Purchase order line that extends BasMaterielData with order keys, ordered, received and
 * remaining counts, a discount and a price. isSameMater decides whether two lines refer to the
 * same order line of the same material.
 */
package com.miterex.dms.model;

import com.miterex.dms.ui.Data.BasMaterielData;

public class PurorderLine extends BasMaterielData {
    public String PurOrderID;
    public String PurOrderCode;
    public int PurNum;

    public int countarrivalqty;//累计入库数量
    public int restarrivalqty;//剩余入库数量


    public double discountAmount; //折扣
    public double PurPrice;//采购价格

    /**
     * Returns true only when MaterID, PurOrderID, SalesCategoryID and orderlineid all match.
     * orderLine must be non-null, and this line's MaterID, PurOrderID and orderlineid must be
     * non-null, or a NullPointerException is thrown.
     */
    public boolean isSameMater(PurorderLine orderLine) {
        return this.MaterID.equals(orderLine.MaterID) &&
                this.PurOrderID.equals(orderLine.PurOrderID) &&
                this.SalesCategoryID == orderLine.SalesCategoryID &&
                orderlineid.equals(orderLine.orderlineid);
    }
}
