/*
 * Groups four public model fields, one each of BasePricePolicyModel, BasCustMaterielByMonth,
 * SalePromModel and ComboPromotionModel, with no logic; each is null until assigned.
 */
package com.miterex.dms.model.v2;

import com.miterex.dms.model.BasCustMaterielByMonth;
import com.miterex.dms.model.BasePricePolicyModel;
import com.miterex.dms.model.SalePromModel;
import com.miterex.dms.model.sjdd.ComboPromotionModel;

public class ShopSelectServiceV2Model {

    public BasePricePolicyModel Bas_Customer_Mater_PricePolicy_Online;
    public BasCustMaterielByMonth Bas_CustMateriel_ByMonth;
    public SalePromModel Bas_Customer_Mater_Promotion_OnLine;

    public ComboPromotionModel Down_Bas_Materiel_ComboPromotion;//活动组合
}
