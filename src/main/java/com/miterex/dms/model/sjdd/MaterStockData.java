/*
 * Holds the data sets for a customer's material stock and order screen: stock details, planned
 * order lines and headers, monthly purchase and return histories, price and discount policies,
 * customer groups and car-load warehouses. Every list except the last is private with a getter and
 * no setter, so only reflection or code inside this class can fill them. Each getter returns null
 * until its list has been set.
 */
package com.miterex.dms.model.sjdd;

import com.miterex.dms.model.BaseCustGroup;
import com.miterex.dms.model.BaseDiscountPolicy;
import com.miterex.dms.model.BasePricePolicy;
import com.miterex.dms.model.DgOrderHeader;
import com.miterex.dms.model.DgOrderLine;
import com.miterex.dms.model.TMS_CarLoad_Warehouse;
import com.miterex.dms.ui.Data.BasMaterielData;

import java.util.List;

public class MaterStockData {

    private List<BasMaterielData> DMS_StockDetail;
    /**
     * Holds DgOrderLine items; the DgOrderHeader items are in DMS_PLANOrder_Header_List20.
     */
    private List<DgOrderLine> DMS_PLANOrder_Header;
    private List<DgOrderHeader> DMS_PLANOrder_Header_List20;
    private List<BasMaterielData> Bas_CustMateriel_ByMonth;
    private List<BasMaterielData> Bas_CustMateriel_ByMonth_TuiHuo;
    private List<BasePricePolicy> Bas_Customer_Mater_PricePolicy_Online;
    private List<BaseDiscountPolicy> pr_GetSalesDiscountForCustMater_App;
    private List<BaseCustGroup> Down_bas_custgroup_customerid;
	/**
	 * Unlike the other lists, this one is public and has no getter.
	 */
	public  List<TMS_CarLoad_Warehouse>  Down_TMS_CarLoad_Warehouse_QX;


    public List<BaseCustGroup> getDown_bas_custgroup_customerid() {
        return Down_bas_custgroup_customerid;
    }

    public List<BaseDiscountPolicy> getPr_GetSalesDiscountForCustMater_App() {
        return pr_GetSalesDiscountForCustMater_App;
    }

    public List<DgOrderHeader> getDMS_PLANOrder_Header_List20() {
        return DMS_PLANOrder_Header_List20;
    }

    public List<DgOrderLine> getDMS_PLANOrder_Header() {
        return DMS_PLANOrder_Header;
    }

    public List<BasMaterielData> getDMS_StockDetail() {
        return DMS_StockDetail;
    }

    public List<BasePricePolicy> getBas_Customer_Mater_PricePolicy_Online() {
        return Bas_Customer_Mater_PricePolicy_Online;
    }

    public List<BasMaterielData> getBas_CustMateriel_ByMonth() {
        return Bas_CustMateriel_ByMonth;
    }

    public List<BasMaterielData> getBas_CustMateriel_ByMonth_TuiHuo() {
        return Bas_CustMateriel_ByMonth_TuiHuo;
    }
}
