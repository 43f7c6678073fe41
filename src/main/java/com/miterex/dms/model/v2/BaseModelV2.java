/*
 * Container of response models in public fields plus two private ones.
 * SyncDown_Bas_Customer_Online20 is exposed by a getter, Bas_VendorWS_List has no accessor here,
 * and nothing here calls init on the returned CustomerModelV2.
 */
package com.miterex.dms.model.v2;

import com.miterex.dms.model.BaseVendorModel;
import com.miterex.dms.model.PurOrderSaveModel;
import com.miterex.dms.model.PurorderNoExecOrderModel;
import com.miterex.dms.model.RecentPurModel;
import com.miterex.dms.model.SFAOrderModel;

import java.util.List;

public class BaseModelV2 {

    public SFAOrderModel SFA_Order_Header_PS;
    public RecentPurModel Bas_CustMateriel_ByMonth_Vendor;
    public PurorderNoExecOrderModel Down_DMS_purorder_NoExecOrder;
    public PurOrderSaveModel Upload_DMS_Pur_Order_Save;

    private CustomerModelV2 SyncDown_Bas_Customer_Online20;

    private List<BaseVendorModel> Bas_VendorWS_List;

    public CustomerModelV2 getSyncDown_Bas_Customer_Online20() {
        return SyncDown_Bas_Customer_Online20;
    }
}
