/*
 * Groups a customer's sales promotion, combo promotion, special promotion and planned order detail
 * data. Two of these are private with getters only, and the other two are public fields read
 * directly.
 */
package com.miterex.dms.model.sjdd;

import com.miterex.dms.model.DgModel;
import com.miterex.dms.model.SalePromModel;
import com.miterex.dms.model.SpecialPromotionModel;
import com.miterex.dms.ui.Data.BasMaterielComboPromotionModal;

public class SalePromData {

    /**
     * Private with no setter, so only reflection or code inside this class can assign it.
     */
    private SalePromModel Bas_Customer_Mater_Promotion_OnLine;

    public BasMaterielComboPromotionModal Down_Combo_Materiel_ByCustomerId;

    public SpecialPromotionModel DMS_Customer_Special_Promotion_OnLine_List;

    private DgModel DMS_PLANOrder_Detail_List;

    public SalePromModel getBas_Customer_Mater_Promotion_OnLine() {
        return Bas_Customer_Mater_Promotion_OnLine;
    }

    public DgModel getDMS_PLANOrder_Detail_List() {
        return DMS_PLANOrder_Detail_List;
    }
}
