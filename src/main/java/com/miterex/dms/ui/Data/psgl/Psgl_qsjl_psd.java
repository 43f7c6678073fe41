/*
 * Holds one delivery note's ID, number, total quantity and signed-for quantity as strings, and is
 * Serializable so it can be passed between components.
 */
package com.miterex.dms.ui.Data.psgl;

import java.io.Serializable;

public class Psgl_qsjl_psd implements Serializable {
//  配送单ID
    private  String DeliveryID;
//  配送单号
    private  String DeliveryCode;
//   配送总数量
    private  String TotalCount;
//   配送签收数
    private  String FinishCount;

    public String getDeliveryID() {
        return DeliveryID;
    }

    public String getDeliveryCode() {
        return DeliveryCode;
    }

    public void setDeliveryCode(String deliveryCode) {
        DeliveryCode = deliveryCode;
    }

    public void setDeliveryID(String deliveryID) {
        DeliveryID = deliveryID;
    }

    /**
     * Both counts are strings with no check between them, so comparing or summing needs parsing
     * and null handling first. For example, TotalCount "10" with FinishCount "7" leaves three
     * items unsigned.
     */
    public String getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(String totalCount) {
        TotalCount = totalCount;
    }

    public String getFinishCount() {
        return FinishCount;
    }

    public void setFinishCount(String finishCount) {
        FinishCount = finishCount;
    }
}
