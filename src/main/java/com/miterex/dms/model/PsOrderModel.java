/*
 * Delivery order result: header records in Table and product lines in Table1.
 */
package com.miterex.dms.model;

import java.util.List;

public class PsOrderModel {
    //配送订单
    public List<PsOrderHead> Table;
    //配送商品列表
    public List<PsOrderLine> Table1;
}
