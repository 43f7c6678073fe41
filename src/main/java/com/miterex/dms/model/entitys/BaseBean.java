/*
 * Serializable wrapper that holds one other-apply payment detail model behind a getter and setter.
 * Java serialisation of this bean only succeeds if the nested model is serialisable too.
 */
package com.miterex.dms.model.entitys;

import com.miterex.dms.model.Apply_Other_ApplyModel;

import java.io.Serializable;

public class BaseBean implements Serializable {
    private Apply_Other_ApplyModel Down_Apply_Other_RealPaymentDetail;

    public Apply_Other_ApplyModel getDown_Apply_Other_RealPaymentDetail() {
        return Down_Apply_Other_RealPaymentDetail;
    }

    public void setDown_Apply_Other_RealPaymentDetail(Apply_Other_ApplyModel down_Apply_Other_RealPaymentDetail) {
        Down_Apply_Other_RealPaymentDetail = down_Apply_Other_RealPaymentDetail;
    }
}
