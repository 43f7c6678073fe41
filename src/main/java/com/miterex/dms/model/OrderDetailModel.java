/*
 * Order detail result with six lists: header, lines, attachments, approvers, shop attributes and
 * payments.
 */
package com.miterex.dms.model;

import java.util.List;

public class OrderDetailModel {
    public List<SFA_Order_Header_Detail> Table;
    public List<SFA_Order_Line> Table1;
    public List<AttachmentModel> Table2;
    public List<ProcessUser> Table3;
    public List<ShopAttribute> Table4;
    public List<OrderPayment> Table5;

}
