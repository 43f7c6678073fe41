/*
 * One material's recent purchase discount: the discount id and the two prices that initPur copies
 * into loc_bigPrice and loc_smalPrice.
 */
package com.miterex.dms.model;

import java.io.Serializable;

public class RecentPur implements Serializable {

    public String MaterID;
    public int PurchaseDiscountId;
    public double DiscountPrice;
    public double MinDiscountPrice;
}
