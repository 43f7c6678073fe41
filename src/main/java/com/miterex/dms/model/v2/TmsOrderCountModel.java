/*
 * Holds one public list of DeliveryOrderModel rows in Table, with no logic.
 */
package com.miterex.dms.model.v2;

import com.miterex.dms.model.DeliveryOrderModel;

import java.util.List;

//通过"Tms_Order_Count"返回的数据
public class TmsOrderCountModel {
    public List<DeliveryOrderModel> Table;

}
