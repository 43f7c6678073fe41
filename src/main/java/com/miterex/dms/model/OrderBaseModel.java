/*
 * Holds several unrelated result objects, each in a field whose name looks like a service key. Two
 * fields are public. The others are private and have getters but no setters, so only code inside
 * the class or reflection can fill them. Each getter returns the stored reference, or null if
 * nothing filled it.
 */
package com.miterex.dms.model;

import com.miterex.dms.model.qtck.WHSBillDetailModel;

import java.util.List;

/**
 * 用于封装普通的返回的bean
 */

public class OrderBaseModel {

    public PayResultModelByReport GetFinRPTradeRecordByID;
    public SfaVisitCustomerStockDeatilModel Down_Sfa_Visit_Customer_Stock_Deatil;

    private OrderDetailModel SFA_Order_Header_Detail20;
    private List<SFA_Order_Line> SFA_Order_Line;


    private List<SFA_Order_Header_Detail> SFA_Order_Header_Detail_HS20;

    private BillOrderModel SFA_Order_Header_Detail20_byarapid;

    public OrderDetailModel getSFA_Order_Header_Detail20() {
        return SFA_Order_Header_Detail20;
    }

    public BillOrderModel getSFA_Order_Header_Detail20_byarapid() {
        return SFA_Order_Header_Detail20_byarapid;
    }

    public List<SFA_Order_Header_Detail> getSFA_Order_Header_Detail_HS20() {
        return SFA_Order_Header_Detail_HS20;
    }

    public List<SFA_Order_Line> getSFA_Order_Line() {
        return SFA_Order_Line;
    }

    /**
     * Private like the other order fields above, and read only through the getter below.
     */
    private WHSBillDetailModel Down_DMS_WHS_BILL_ListByOrderType_Detail;

    public WHSBillDetailModel getDown_DMS_WHS_BILL_ListByOrderType_Detail() {
        return Down_DMS_WHS_BILL_ListByOrderType_Detail;
    }


}
