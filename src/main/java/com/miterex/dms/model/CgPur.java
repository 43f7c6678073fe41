/*
 * One discount entry on a Cg order, with a name, remark, minimum discount price and discount
 * price.
 */
package com.miterex.dms.model;

import java.io.Serializable;

public class CgPur implements Serializable {
    public int PurchaseDiscountId;
    public String PurNo;
    public String Remark;
    public String PurchaseDiscountName;
    public String PurID;
    public double MinDiscountPrice;
    public double DiscountPrice;
}
