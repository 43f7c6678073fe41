/*
 * Payment report result: payment records in Table and QR code records in Table1.
 */
package com.miterex.dms.model;

import java.util.List;

/**
 * 订单详情
 * */
public class PayResultModelByReport {
    public List<PayResultModel> Table;
    public List<OrderPayment> Table1;
}
