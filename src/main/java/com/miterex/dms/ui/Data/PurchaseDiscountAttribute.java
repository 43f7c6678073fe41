package com.miterex.dms.ui.Data;

import java.io.Serializable;

/**
 * 促销政策
 */
public class PurchaseDiscountAttribute implements Serializable {
    //政策ID
    public int PurchaseDiscountId;
    //政策名称
    public String PurchaseDiscountName;
}
