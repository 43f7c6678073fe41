/*
 * Downloads one customer's goods lists, price policies, discount policies and customer-group rows
 * for shop selection. The txtTop code chooses which request is built. downCommData serialises that
 * request and posts it through DMSAsynTask. When txtTop is 2, the task's doInBackground also posts
 * a second request for promotion data and stores the result. processing checks that promotion
 * result first and then the main result. It rewrites the local tables in one transaction, fills
 * recentDatas and reports through startCallback. The caller learns of the outcome only through the
 * listener, so one should be set before downCommData.
 */
package com.miterex.dms.service;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseCustGroup;
import com.miterex.dms.model.BaseDiscountPolicy;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BasePricePolicy;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseSalePromMapping;
import com.miterex.dms.model.BaseSalePromotion;
import com.miterex.dms.model.BaseSalePromotionHead;
import com.miterex.dms.model.SalePromModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.model.sjdd.SalePromData;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.BasMaterielDataByRecent;
import com.miterex.dms.ui.activity.shop.ShopSelectActivity;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.core.WSApplication;
import com.miterex.framework.json.JsonResult;
import com.miterex.framework.net.ConnectManager;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 门店选择页面Service
 */
public class ShopSelectService {
    /**
     * Receives each outcome. When it is null, startCallback does nothing and the result is
     * dropped.
     */
    private ShopSelectService.CallbackListener callbackListener;
    /**
     * Built by ShopSelectActivity.getRecentDatasSer from the Bas_CustMateriel_ByMonth rows. It is
     * replaced only when a response carries that list, so otherwise it keeps the value from an
     * earlier call. The listener can read it through the service passed to callback.
     */
    public List<BasMaterielDataByRecent> recentDatas;

    /**
     * 设置回调
     */
    public void setCallbackListener(ShopSelectService.CallbackListener callbackListener) {
        this.callbackListener = callbackListener;
    }

    /**
     * 下载相关的商品信息
     */

    public void downCommData(final Activity activity, final int txtTop, final String CustomerID, final boolean isHot) {

        // Stays null unless txtTop matches one of the branches below: 2, 5, 7, 8, 9 or 29.
        BaseReqModel baseReqModel = null;
        String url = null;

        // Codes 2 and 5 request the same four tables, with SalesCategoryID "11,22,21" and
        // pricetype 2. Only code 2 later adds the promotion download in doInBackground.
        if (txtTop == 2) {
            url = DMSGlobalService.getAPIPageDownload(activity);
            baseReqModel = DMSGlobalService.createLoginBaseReqModel((new TableModel[]{
                    new TableModel("Bas_CustMateriel_ByMonth")
                            .addParams("CustomerID", CustomerID)
                            .addParams("SalesCategoryID", "11,22,21"),
                    new TableModel("Bas_Customer_Mater_PricePolicy_Online")
                            .addParams("WSID", TrSetData.WSID)
                            .addParams("CustomerId", CustomerID)
                            .addParams("pricetype", 2),
                    //商品折扣政策
                    new TableModel("pr_GetSalesDiscountForCustMater_App")
                            .addParams("CustomerID", CustomerID),
                    new TableModel("Down_bas_custgroup_customerid")
                            .addParams("WSID", TrSetData.WSID)
                            .addParams("CustomerId", CustomerID)
            }));
        } else {
            if (txtTop == 5) {
                url = DMSGlobalService.getAPIPageDownload(activity);
                baseReqModel = DMSGlobalService.createLoginBaseReqModel((new TableModel[]{
                        new TableModel("Bas_CustMateriel_ByMonth")
                                .addParams("CustomerID", CustomerID)
                                .addParams("SalesCategoryID", "11,22,21"),
                        new TableModel("Bas_Customer_Mater_PricePolicy_Online")
                                .addParams("WSID", TrSetData.WSID)
                                .addParams("CustomerId", CustomerID)
                                .addParams("pricetype", 2),
                        new TableModel("pr_GetSalesDiscountForCustMater_App")
                                .addParams("CustomerID", CustomerID),
                        new TableModel("Down_bas_custgroup_customerid")
                                .addParams("WSID", TrSetData.WSID)
                                .addParams("CustomerId", CustomerID)
                }));
            } else if (txtTop == 9 || txtTop == 29) {
                // Codes 9 and 29 ask for SalesCategoryID "31". Unlike codes 2 and 5, isHot decides
                // pricetype here: true sends -1 and false sends 2.
                url = DMSGlobalService.getAPIPageDownload(activity);
                BaseReqModel baseReqModel1 = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                        new TableModel("Bas_CustMateriel_ByMonth")
                                .addParams("CustomerID", CustomerID)
                                .addParams("SalesCategoryID", "31"),

                        new TableModel("Down_bas_custgroup_customerid")
                                .addParams("WSID", TrSetData.WSID)
                                .addParams("CustomerId", CustomerID),
                        new TableModel("Bas_Customer_Mater_PricePolicy_Online")
                                .addParams("WSID", TrSetData.WSID)
                                .addParams("CustomerId", CustomerID)
                                .addParams("pricetype", isHot ? -1 : 2),

                        new TableModel("pr_GetSalesDiscountForCustMater_App")
                                .addParams("CustomerID", CustomerID),
                }
                );

                baseReqModel = baseReqModel1;
            } else if (txtTop == 7 || txtTop == 8) {

                // Codes 7 and 8 build the same table list as 9 and 29, except that SalesCategoryID
                // is "21".
                url = DMSGlobalService.getAPIPageDownload(activity);
                BaseReqModel baseReqModel1 = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                        new TableModel("Bas_CustMateriel_ByMonth")
                                .addParams("CustomerID", CustomerID)
                                .addParams("SalesCategoryID", "21"),

                        new TableModel("Down_bas_custgroup_customerid")
                                .addParams("WSID", TrSetData.WSID)
                                .addParams("CustomerId", CustomerID),
                        new TableModel("Bas_Customer_Mater_PricePolicy_Online")
                                .addParams("WSID", TrSetData.WSID)
                                .addParams("CustomerId", CustomerID)
                                .addParams("pricetype", isHot ? -1 : 2),

                        new TableModel("pr_GetSalesDiscountForCustMater_App")
                                .addParams("CustomerID", CustomerID),
                }
                );

                baseReqModel = baseReqModel1;
            }
        }
        // The callback also uses this gson instance to serialise the promotion request.
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(baseReqModel);
        Log.i("ok", "body:" + body);

        DMSAsynTask dmsAsynTask = DMSAsynTask.create(activity);
        dmsAsynTask.setShow(true);
        // The anonymous callback keeps the promotion result in its own dataResult field, so
        // processing can see what doInBackground produced.
        dmsAsynTask.addLoginComm().setParameter(url).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
            //促销数据请求的结果
            private DataResult dataResult;

            // Ignores dr and only performs the extra promotion post. For codes other than 2, url2
            // stays null and dataResult stays null, so processing skips the promotion check.
            @Override
            public void doInBackground(DataResult dr) {

                String url2 = null;
                BaseReqModel baseReqModel2 = null;

                // 类型 2 时额外下载促销数据
                if (txtTop == 2) {

                    // Promotions come from the report-download endpoint rather than the
                    // page-download endpoint used for the main request, with OrderType 0.
                    url2 = DMSGlobalService.getAPIDownLoadReport(activity);
                    baseReqModel2 = DMSGlobalService.createLoginBaseReqModel((new TableModel[]{
                            new TableModel("Bas_Customer_Mater_Promotion_OnLine")
                                    .addParams("CustomerID", CustomerID)
                                    .addParams("OrderType", 0)

                    }));
                }

                if (!TextUtils.isEmpty(url2)) {
                    String body2 = gson.toJson(baseReqModel2);
                    Log.i("ok", "body:" + body2);
                    LinkedHashMap<String, Object> params = new LinkedHashMap<>();
                    // The login cookie is added to the headers by hand, because this post goes
                    // straight through ConnectManager rather than through the task's addLoginComm.
                    DMSAsynTask.addLoginCommCookie(params);

                    // Created before the try so that the catch has an object to mark failed even
                    // when post throws before assigning to dataResult.
                    dataResult = new DataResult();

                    try {

                        dataResult = ConnectManager.create().post(url2, null,
                                params, "application/json", body2);
                        // Parsing and storing run inside the try. An exception from the post, the
                        // JSON parse or any database write marks dataResult failed with the
                        // network-error text, which processing turns into a failed download.
                        initDataByDr2();
                    } catch (Exception e) {

                        dataResult.setResult(false);
                        dataResult.setInfo(WSApplication.context.getString(R.string.commlib_error_net));
                    }

                }
            }

            // Parses the promotion response into promotion heads (Table), customer–material
            // mappings (Table1) and promotion rules (Table2). It then replaces the three local
            // tables with them inside one transaction.
            private void initDataByDr2() {

                BaseResModel<SalePromData> entityResponseModel = new Gson()
                        .fromJson(dataResult.getDataStr(), new TypeToken<BaseResModel<SalePromData>>(){}.getType());
                SalePromData promData = entityResponseModel.getData();
                // If the response holds no promotion model, nothing is deleted and the stored
                // promotions remain. A null promData throws here, and the caller's catch reports
                // that as a failed download.
                SalePromModel data = promData.getBas_Customer_Mater_Promotion_OnLine();

                DBUtil db = TrSetData.getDbUser();
                if (data != null) {
                    List<BaseSalePromotionHead> Bas_Sales_PromotionHead = data.Table;
                    List<BaseSalePromMapping> Bas_Customer_Mater_Promotion = data.Table1;
                    List<BaseSalePromotion> Bas_Sales_Promotion = data.Table2;

                    db.beginTransaction();
                    // All three tables are emptied before any insert, even when a list is null or
                    // empty. An empty list from the server therefore leaves that table empty.
                    db.execSQL("delete from Bas_Sales_PromotionHead");
                    db.execSQL("delete from Bas_Customer_Mater_Promotion");
                    db.execSQL("delete from Bas_Sales_Promotion");

                    if (null != Bas_Sales_PromotionHead && Bas_Sales_PromotionHead.size() > 0) {
                        // The insert statement is built once per table and reused for each row.
                        // The value array must follow the column order given here.
                        String sql = DBUtil.getInsertSQL("Bas_Sales_PromotionHead", new String[]{"promotionid", "reason"});
                        for (int j = 0; j < Bas_Sales_PromotionHead.size(); j++) {
                            BaseSalePromotionHead obj = Bas_Sales_PromotionHead.get(j);
                            db.execSQL(sql, new String[]{StrUtil.nullToStr(obj.promotionid),
                                    StrUtil.nullToStr(obj.reason)});
                        }
                    }
                    if (null != Bas_Customer_Mater_Promotion && Bas_Customer_Mater_Promotion.size() > 0) {
                        String sql = DBUtil.getInsertSQL("Bas_Customer_Mater_Promotion", new String[]{"CustomerID", "MaterID", "promotionid", "sequence"});
                        for (int j = 0; j < Bas_Customer_Mater_Promotion.size(); j++) {
                            BaseSalePromMapping obj = Bas_Customer_Mater_Promotion.get(j);
                            db.execSQL(sql, new String[]{
                                    StrUtil.nullToStr(obj.CustomerID),
                                    StrUtil.nullToStr(obj.MaterID),
                                    StrUtil.nullToStr(obj.promotionid),
                                    StrUtil.nullToStr(obj.sequence)});
                        }
                    }
                    if (null != Bas_Sales_Promotion && Bas_Sales_Promotion.size() > 0) {
                        // There are 21 columns, and the value array below lists the fields in
                        // exactly this order.
                        String sql = DBUtil.getInsertSQL("Bas_Sales_Promotion", new String[]
                                {"promotionid", "ismorepolicy", "UnitType", "promotiontype", "Amount", "MaterID", "RebateUnitType", "Rebateqty", "Rebateprice", "AddAmount",
                                        "promotionway", "Startdate", "enddate", "minRebateqty", "maxRebateqty", "billtype_code", "sequence", "isbottlebox", "iscostsharing", "minsalesprice", "SalesAttId"});
                        for (int j = 0; j < Bas_Sales_Promotion.size(); j++) {
                            BaseSalePromotion obj = Bas_Sales_Promotion.get(j);
                            db.execSQL(sql, new String[]{
                                    StrUtil.nullToStr(obj.promotionid),
                                    StrUtil.nullToStr(obj.ismorepolicy),
                                    StrUtil.nullToStr(obj.UnitType),
                                    StrUtil.nullToStr(obj.promotiontype),
                                    StrUtil.nullToStr(obj.Amount),
                                    StrUtil.nullToStr(obj.MaterID),
                                    StrUtil.nullToStr(obj.RebateUnitType),
                                    StrUtil.nullToStr(obj.Rebateqty),
                                    StrUtil.nullToStr(obj.Rebateprice),
                                    StrUtil.nullToStr(obj.AddAmount),
                                    StrUtil.nullToStr(obj.promotionway),
                                    StrUtil.nullToStr(obj.Startdate),
                                    StrUtil.nullToStr(obj.enddate),
                                    StrUtil.nullToStr(obj.minRebateqty),
                                    StrUtil.nullToStr(obj.maxRebateqty),
                                    StrUtil.nullToStr(obj.billtype_code),
                                    StrUtil.nullToStr(obj.sequence),
                                    StrUtil.nullToStr(obj.isbottlebox),
                                    StrUtil.nullToStr(obj.iscostsharing),
                                    StrUtil.nullToStr(obj.minsalesprice),
                                    StrUtil.nullToStr(obj.SalesAttId)
                            });
                        }
                    }
                    // Closes the transaction opened before the deletes.
                    db.endTransaction();
                }
            }

            @Override
            public void processing(DataResult dr) {

                // dataResult is non-null only when the promotion post ran, that is for code 2. A
                // promotion failure wins over a successful main result, so nothing from the main
                // response is written in that case.
                if (dataResult != null && !dataResult.isResult()) {

                    startCallback(false, "数据下载失败，请重试");
                    return;
                }
                // dr is the main request's result. When its transport fails, its info text goes
                // straight to the listener.
                if (dr.isResult()) {
                    // These are exactly the codes that set a url and request model earlier.
                    if (txtTop == 7
                            || txtTop == 8
                            || txtTop == 9
                            || txtTop == 29
                            || txtTop == 2
                            || txtTop == 5) {

                        // jsonToObj parses dr and stores the object so that getDatas returns it.
                        // The cast below relies on this type token.
                        DMSGlobalService.jsonToObj(dr, new TypeToken<BaseResModel<BaseModel>>(){}.getType());
                        BaseResModel<BaseModel> entityResponseModel = (BaseResModel<BaseModel>) dr.getDatas();

                        BaseModel baseModel;
                        DBUtil db = TrSetData.getDbUser();

                        // This is the server-level success flag, separate from dr's transport
                        // flag. When it is false, the server's error message is reported and no
                        // table is touched.
                        if (entityResponseModel.isResult()) {
                            baseModel = entityResponseModel.getData();

                            db.beginTransaction();

                            List<BasMaterielData> Bas_CustMateriel_ByMonth = baseModel.getBas_CustMateriel_ByMonth();
                            if (null != Bas_CustMateriel_ByMonth) {
                                // recentDatas is only kept in memory; it is not written to the
                                // database.
                                recentDatas = ShopSelectActivity.getRecentDatasSer(Bas_CustMateriel_ByMonth);
                            }

                            // Uses the same clear-then-insert pattern as the promotions. Rows go
                            // into Down_bas_custgroup, although the requested table is named
                            // Down_bas_custgroup_customerid. A missing or empty list leaves the
                            // local table empty.
                            db.execSQL("delete from Down_bas_custgroup");
                            List<BaseCustGroup> Down_bas_custgroup_customerid = baseModel.getDown_bas_custgroup_customerid();
                            if (null != Down_bas_custgroup_customerid && Down_bas_custgroup_customerid.size() > 0) {
                                String sql = DBUtil.getInsertSQL("Down_bas_custgroup", new String[]{"custgroupid", "customerid"});

                                for (int j = 0; j < Down_bas_custgroup_customerid.size(); j++) {
                                    BaseCustGroup obj = Down_bas_custgroup_customerid.get(j);
                                    db.execSQL(sql, new String[]{
                                            StrUtil.nullToStr(obj.custgroupid),
                                            StrUtil.nullToStr(obj.customerid)
                                    });
                                }
                            }

                            // The discount table is cleared unconditionally. The 11 insert columns
                            // must line up with the value array built for each row.
                            db.execSQL("delete from pr_GetSalesDiscountForCustMater_App");
                            List<BaseDiscountPolicy> pr_GetSalesDiscountForCustMater_App = baseModel.getPr_GetSalesDiscountForCustMater_App();
                            if (null != pr_GetSalesDiscountForCustMater_App && pr_GetSalesDiscountForCustMater_App.size() > 0) {
                                String sql = DBUtil.getInsertSQL("pr_GetSalesDiscountForCustMater_App", new String[]
                                        {"CustomerID", "MaterID", "discountid", "Amount", "rebatemode", "rebatevalue", "discounttype", "UnitType", "ConFactor", "sequence", "minsalesprice"});

                                for (int j = 0; j < pr_GetSalesDiscountForCustMater_App.size(); j++) {
                                    BaseDiscountPolicy obj = pr_GetSalesDiscountForCustMater_App.get(j);
                                    db.execSQL(sql, new String[]{
                                            StrUtil.nullToStr(obj.CustomerID),
                                            StrUtil.nullToStr(obj.MaterID),
                                            StrUtil.nullToStr(obj.discountid),
                                            StrUtil.nullToStr(obj.Amount),
                                            StrUtil.nullToStr(obj.rebatemode),
                                            StrUtil.nullToStr(obj.rebatevalue),
                                            StrUtil.nullToStr(obj.discounttype),
                                            StrUtil.nullToStr(obj.UnitType),
                                            StrUtil.nullToStr(obj.ConFactor),
                                            StrUtil.nullToStr(obj.sequence),
                                            StrUtil.nullToStr(obj.minsalesprice)
                                    });
                                }
                            }

                            List<BasePricePolicy> Bas_Customer_Mater_PricePolicy_Online = baseModel.getBas_Customer_Mater_PricePolicy_Online();
                            db.execSQL("delete from Bas_Customer_Mater_PricePolicy");
                            // BasePricePolicy supplies both the column list and each row's values.
                            // Their order must stay aligned inside that class.
                            String sql1 = DBUtil.getInsertSQL("Bas_Customer_Mater_PricePolicy", BasePricePolicy.getInertField());

                            if (null != Bas_Customer_Mater_PricePolicy_Online && Bas_Customer_Mater_PricePolicy_Online.size() > 0) {
                                for (int i = 0; i < Bas_Customer_Mater_PricePolicy_Online.size(); i++) {
                                    BasePricePolicy obj = Bas_Customer_Mater_PricePolicy_Online.get(i);
                                    db.execSQL(sql1, BasePricePolicy.getInertFieldValue(obj));
                                }
                            }

                            db.endTransaction();

                            // Success is reported only after the transaction has ended, so the
                            // listener reads tables that are already rewritten.
                            startCallback(true, null);
                        } else {
                            startCallback(false, entityResponseModel.getErrorMsg());

                        }
                    }
                } else {
                    startCallback(false, dr.getInfo());
                }
            }
        }).execute("");
    }

    /**
     * Wraps the outcome in a JsonResult and passes this service along, so the listener can read
     * recentDatas. On success, info is null.
     */
    private void startCallback(boolean isResult, String info) {
        if (callbackListener != null) {
            JsonResult jsonResult = new JsonResult();
            jsonResult.setInfo(info);
            jsonResult.setResult(isResult);
            callbackListener.callback(jsonResult, ShopSelectService.this);
        }
    }

    /**
     * 回调接口
     */
    public interface CallbackListener {
        /**
         * Invoked at most once per downCommData. When result is false, the info text explains the
         * failure.
         */
        void callback(JsonResult result, ShopSelectService service);
    }
}
