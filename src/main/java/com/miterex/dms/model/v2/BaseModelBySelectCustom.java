/*
 * Groups several response models under public fields; only SyncDown_Bas_Customer_Online20 is
 * private and read through its getter. No init method of any held model is called here.
 */
package com.miterex.dms.model.v2;

import com.miterex.dms.model.CustomerModel;

public class BaseModelBySelectCustom {
    public BasCustomerNewModel Bas_Customer_New;

    private CustomerModel SyncDown_Bas_Customer_Online20;
    public YIWanTiXingListModel SyncDown_YIWanTiXingList;
    public YIWanTiXingDetailModel SyncDown_YIWanTiXingDetail;
    public CustomerModel SyncDownLoadReport_SFA_DailyRoute_Salesman_CustomerList;
    public TmsOrderCountModel Tms_Order_Count;
    public TMSCarLoadCustomerModel TMS_CarLoad_Customer20;

    public CustomerModel getSyncDown_Bas_Customer_Online20() {
        return SyncDown_Bas_Customer_Online20;
    }
}
