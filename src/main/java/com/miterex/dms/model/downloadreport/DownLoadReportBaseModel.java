/*
 * Top-level download report holder in which each field takes the table group stored under its own
 * name.
 */
package com.miterex.dms.model.downloadreport;

public class DownLoadReportBaseModel {
    public DLRBasVehicle Bas_Vehicle;
    public DLRTMSDeliveryOrderDetailPS SFA_SyncDown_TMS_Delivery_Order_Detail_PS;
}
