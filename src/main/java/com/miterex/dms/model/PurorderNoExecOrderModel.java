/*
 * Prepares a purchase order result for display: init links three lists of order headers, order
 * lines and line discounts, and it must run before materList or osds are read. Lines are grouped
 * under their header by PurOrderID, and their unit and price fields are set from PurPrice.
 * Discounts are matched to lines by PurOrderID and orderlineid and turned into OrderSalesDiscount
 * entries.
 */
package com.miterex.dms.model;

import com.miterex.dms.util.NumUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PurorderNoExecOrderModel {
    public List<Purorder> Table;
    public List<PurorderLine> Table1;
    public List<PurorderDiscoun> Table2;

    /**
     * Null lists become empty lists, so a missing table does not stop init. Each header's
     * PurOrderID and each line's PurOrderID must be non-null, because equals is called on them.
     */
    public void init() {
        if (Table == null) {
            Table = new ArrayList<>();
        }
        if (Table1 == null) {
            Table1 = new ArrayList<>();
        }
        if (Table2 == null) {
            Table2 = new ArrayList<>();
        }

        for (Purorder purorder : Table) {
            purorder.materList = new ArrayList<>();
            // These assignments run once for every header and give the same values each time. With
            // an empty Table the lines never get them, but the discount pass below still runs.
            for (PurorderLine line :
                    Table1) {
                if (line.SalesCategoryID == 11) {
                    //换货
                    line.LineType = 11;
                } else if (line.SalesCategoryID == 12) {
                    //退货
                    line.LineType = 12;
                }
                line.loc_buy = line.restarrivalqty;
                line.yhPrice = line.PurPrice;
                line.PurchPrice = line.PurPrice;
                if ("1".equals(line.UnitType)) {
                    line.BasicUnitName = line.UnitName;
                    // Basic-unit lines get SalePrice = PurPrice × open quantity; for example,
                    // PurPrice 2.5 with restarrivalqty 4 gives 10.
                    line.SalePrice = line.PurPrice * line.loc_buy;
                } else {
                    line.isSmall = 1;
                    line.SmallestUnitName = line.UnitName;
                    line.SmallPrice = line.PurPrice;
                }

                if (purorder.PurOrderID.equals(line.PurOrderID)) {
                    purorder.materList.add(line);
                }
            }
        }
        for (PurorderLine line:Table1){
            line.osds = new ArrayList<>();
            for (PurorderDiscoun dis :
                    Table2) {
                if (line.PurOrderID.equals(dis.PurOrderID) && line.orderlineid.equals(dis.orderlineid)){
                    OrderSalesDiscount osd = new OrderSalesDiscount();
                    osd.PurchaseDiscountId = dis.PurchaseDiscountId;
                    osd.PurchaseDiscountName = dis.PurchaseDiscountName;
                    osd.loc_discountType = 1;
                    osd.DiscountAmount = dis.DiscountAmount;
                    osd.DiscountPrice = NumUtil.numDivide6(new BigDecimal(osd.DiscountAmount), new BigDecimal(line.PurNum)).doubleValue();
                    osd.Remark = dis.Remark;
                    line.osds.add(osd);
                }
            }
            // Called only after osds holds every matching discount for this line, so it sees the
            // complete list.
            line.jsDiscount();
        }
    }
}
