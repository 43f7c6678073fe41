/*
 * Holds three result tables of a delivery order download: order heads, SFA order headers and
 * per-line manufacturing records.
 */
package com.miterex.dms.model.downloadreport;

import com.miterex.dms.model.DeliveryOrderHead;
import com.miterex.dms.model.SFAOrderHeader;

import java.util.List;

public class DLRTMSDeliveryOrderDetailPS {
    public List<DeliveryOrderHead> Table;
    public List<SFAOrderHeader> Table1;
    public List<SFAOrderManufacturing> Table2;
}
