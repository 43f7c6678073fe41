/*
 * Result of saving a purchase order: a list of CgOrderCode records.
 */
package com.miterex.dms.model;

import java.util.List;

/**
 * 立即采购后的订单id
 * */
public class PurOrderSaveModel {
    public List<CgOrderCode> Table;
}
