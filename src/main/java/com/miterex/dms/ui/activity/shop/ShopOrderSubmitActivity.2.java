package com.miterex.dms.ui.activity.shop;

import android.os.Bundle;
import android.view.View;
import com.miterex.dms.R;
import com.miterex.dms.model.BasCustMaterielByMonth;
import com.miterex.dms.model.BasePricePolicy;
import com.miterex.dms.model.BasePricePolicyModel;
import com.miterex.dms.model.CgOrderHeadModel;
import com.miterex.dms.model.SFA_Order_Header_Detail;
import com.miterex.dms.model.SalePromModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.model.sjdd.ComboPromotionModel;
import com.miterex.dms.model.v2.ShopOrderSubmitActCache;
import com.miterex.dms.service.ShopSelectService;
import com.miterex.dms.service.ShopSelectServiceV2;
import com.miterex.dms.ui.Data.BasMaterielComboPromotionData;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.BasMaterielDataByRecent;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.json.JsonResult;
import com.miterex.framework.util.StrUtil;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Order submit screen. On creation it reads the configuration and intent extras,
 * then loads the combo promotions, recent materials and related data before the
 * screen is initialised.
 */
public class ShopOrderSubmitActivity extends BaseActivity2 {
    private Map<String, String> basConfigMap;
    public boolean IsXSTHbatchRequired;
    private boolean IsVanOrderRetMater;
    private CgOrderHeadModel cgOrderHeadModel;
    public int showBatchYMD;
    private boolean isEPAllowPackaging;
    private int txtTop,txtTopMoudle;
    private boolean isDms2Tms;
    private ShopOrderSubmitActCache shopOrderSubmitActCache;
    private boolean isExeNewOrderMethod;
    public CustomerData customerData;
    private CustomerData custoData;
    private List<BasMaterielComboPromotionData> comboPromotionList = new ArrayList<>();
    private List<BasMaterielDataByRecent> recentDatas = new ArrayList<>();
    public int returnGoodsTxtTop = 5;
    private SFA_Order_Header_Detail originalOrder;
    private View root;
    private String id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = View.inflate(this, R.layout.shop_order_submit, null);
        linearCenter.setVisibility(View.VISIBLE);
        linearCenter.addView(root);
        linearTop.setVisibility(View.GONE);
        setBtnBack(root);

        basConfigMap = ConfigData.getConfigValueMap("IsAutoAssignedDiscountCost", "WSAMgmtBatchColprecision", "IsExeNewOrderMethod", "EPAllowPackaging", "IsVanOrderRetMater", "IsXSTHbatchRequired");
        showBatchYMD = ConfigData.getDefWSAMgmtBatchColprecision(basConfigMap);
        // The new order method stays on unless the setting equals this exact string, so a missing
        // or empty value turns it on.
        isExeNewOrderMethod = !"999230223".equals(StrUtil.nullToStr(basConfigMap.get("IsExeNewOrderMethod")));
        // nullToStr lets a missing key read as false; only the exact value "1" turns these flags
        // on.
        isEPAllowPackaging = "1".equals(StrUtil.nullToStr(basConfigMap.get("EPAllowPackaging")));
        IsVanOrderRetMater = "1".equals(StrUtil.nullToStr(basConfigMap.get("IsVanOrderRetMater")));
        IsXSTHbatchRequired = "1".equals(StrUtil.nullToStr(basConfigMap.get("IsXSTHbatchRequired")));

        shopOrderSubmitActCache = (ShopOrderSubmitActCache) getIntent().getSerializableExtra("shopOrderSubmitActCache");

        originalOrder = (SFA_Order_Header_Detail) getIntent().getSerializableExtra("originalOrder");
        cgOrderHeadModel = (CgOrderHeadModel) getIntent().getSerializableExtra("cgOrderHeadModel");
        // Defaults to 0 when the extra is absent, which matches none of the order-type branches
        // below.
        txtTop = getIntent().getIntExtra("txtTop", 0);
        isDms2Tms = getIntent().getBooleanExtra("isDms2Tms", false);
        // Only type 1 changes the return-goods type to 2; every other type keeps the default of 5.
        if (txtTop == 1)
            returnGoodsTxtTop = 2;
        if (txtTop == 1 || txtTop == 4)
            root.findViewById(R.id.line_dg_info).setVisibility(View.GONE);
        txtTopMoudle = getIntent().getIntExtra("txtTopMoudle", -1);
        customerData = (CustomerData) getIntent().getSerializableExtra("customerData");
        custoData = (CustomerData) getIntent().getSerializableExtra("CustoData");
        // Fall back to the alternative extra, then to a lookup by the customer id
        if (customerData == null) {
            if (custoData != null)
                customerData = custoData;
            else
                customerData = CustomerData.getData(StrUtil.nullToStr(getIntent().getStringExtra("id")));
        }
        // Lists passed in by the caller go in first; data downloaded below is appended after them.
        if (getIntent().getSerializableExtra("recentDatas") != null)
            recentDatas.addAll((Collection<? extends BasMaterielDataByRecent>) getIntent().getSerializableExtra("recentDatas"));
        if (getIntent().getSerializableExtra("comboPromotionList") != null)
            comboPromotionList.addAll((Collection<? extends BasMaterielComboPromotionData>) getIntent().getSerializableExtra("comboPromotionList"));
        // Types 729 and 702 load through the older service, using the type of the original order
        // instead of txtTop.
        if (txtTop == 729 || txtTop == 702) {
            ShopSelectService shopSelectService = new ShopSelectService();
            shopSelectService.setCallbackListener(new ShopSelectService.CallbackListener() {
                @Override
                public void callback(JsonResult json, ShopSelectService shopSelectService) {
                    // initAll runs only after a successful download; on failure the message is
                    // shown and the screen closes, so it is never built from partial data.
                    if (json.isResult()) {
                        if (shopSelectService.recentDatas != null)
                            recentDatas.addAll(shopSelectService.recentDatas);
                        initAll();
                    } else {
                        DialogUtil.showToast(json.getInfo());
                        finish();
                    }
                }
            });
            // These order types take their type from the original order
            int Order_Type_Ret_Ex = txtTop;
            if (txtTop == 729 || txtTop == 702) {
                Order_Type_Ret_Ex = originalOrder.getTxttopBySaleSourceID();
            }
            boolean isExeNewOrderMethod_NewOrderMethod = getIntent().getBooleanExtra("", false);

            shopSelectService.downCommData(this, Order_Type_Ret_Ex, customerData.CustomerID, isExeNewOrderMethod_NewOrderMethod);
        } else {
            ShopSelectServiceV2 shopSelectServiceV2 = new ShopSelectServiceV2(this);
            if (customerData != null)
                shopSelectServiceV2.customerID = customerData.CustomerID;

            // Download combo promotions when any of them lacks its sub info
            boolean bool = false;
            // A single combo-promotion download covers every entry, so one entry without its sub
            // info is enough to request it.
            for (BasMaterielComboPromotionData data : comboPromotionList) {
                if (!data.locInitSubInfo) {
                    bool = true;
                }
            }
            if (bool) {
                shopSelectServiceV2.addDown(new TableModel("Down_Bas_Materiel_ComboPromotion"));
            }
            boolean isMultiOrderDownOther = false;
            // The online promotion and price-policy tables are fetched for type 4, or for type 1
            // under the new order method, and only when IsVanOrderRetMater is on.
            if (IsVanOrderRetMater && (txtTop == 4 || (isExeNewOrderMethod && txtTop == 1))) {
                shopSelectServiceV2.addDown(new TableModel("Bas_Customer_Mater_Promotion_OnLine").addParams("CustomerID", customerData.CustomerID).addParams("OrderType", 0));
                shopSelectServiceV2.addDown(new TableModel("Bas_Customer_Mater_PricePolicy_Online").addParams("WSID", TrSetData.WSID).addParams("CustomerId", customerData.CustomerID).addParams("pricetype", 2));
                isMultiOrderDownOther = true;
            }
            // Monthly customer materials are fetched only when no recent items were passed in, so
            // they never duplicate the caller's list.
            if (isDms2Tms && recentDatas.size() == 0) {
                shopSelectServiceV2.addDown(new TableModel("Bas_CustMateriel_ByMonth").addParams("CustomerID", customerData.CustomerID).addParams("SalesCategoryID", "11,22,21,31"));
            }

            // The anonymous listener can capture only an effectively final local, and the flag
            // above is reassigned, so it is copied here.
            final boolean multiOrderDownOtherFinal = isMultiOrderDownOther;
            shopSelectServiceV2.setCallbackListener(new ShopSelectServiceV2.CallbackListener() {
                @Override
                public void callback(JsonResult json, ShopSelectServiceV2 shopSelectServiceV2) {
                    if (json.isResult()) {
                        ComboPromotionModel comboPromotionModel = (ComboPromotionModel) shopSelectServiceV2.allData.get("Down_Bas_Materiel_ComboPromotion");
                        // Runs even when no combo download was queued, in which case the model
                        // lookup returns whatever allData holds for that key.
                        BasMaterielComboPromotionData.initBasMaterielComboPromotionData(comboPromotionList, comboPromotionModel);
                        // These two tables are read only when they were queued above.
                        if (multiOrderDownOtherFinal) {
                            SalePromModel sfa_gift_promotion = (SalePromModel) shopSelectServiceV2.allData.get("Bas_Customer_Mater_Promotion_OnLine");
                            SalePromModel.insertData(sfa_gift_promotion, 53, false);
                        }
                        if (multiOrderDownOtherFinal) {
                            BasePricePolicyModel bas_pricepolicy = (BasePricePolicyModel) shopSelectServiceV2.allData.get("Bas_Customer_Mater_PricePolicy_Online");
                            BasePricePolicy.insertData(bas_pricepolicy != null ? bas_pricepolicy.Table : null, 2, false);
                        }
                        BasCustMaterielByMonth basCustMaterielByMonth = (BasCustMaterielByMonth) shopSelectServiceV2.allData.get("Bas_CustMateriel_ByMonth");
                        // Null when the monthly table was not requested.
                        if (basCustMaterielByMonth != null) {
                            List<BasMaterielData> resultList = basCustMaterielByMonth.Table;
                            if (resultList != null && resultList.size() > 0) {
                                List<BasMaterielDataByRecent> recentDatas = ShopSelectActivity.getRecentDatasSer(resultList);
                                // The outer class is named because the local list declared just
                                // above hides the field of the same name.
                                ShopOrderSubmitActivity.this.recentDatas.addAll(recentDatas);
                            }
                        }
                        initAll();
                    } else {
                        DialogUtil.showToast(json.getInfo());
                        finish();
                    }
                }
            });
            shopSelectServiceV2.downCommData();

        }

    }

}
