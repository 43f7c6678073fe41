/*
 * Collects table requests queued with addDown and sends them in one post to the report-download
 * endpoint. It keeps the parsed sections in allData for the listener instead of writing them to
 * the database. customerID must be set before downCommData, because any
 * Down_Bas_Materiel_ComboPromotion request is rebuilt with customerID and WSID. doInBackground
 * parses the response and turns a server-side error into a failed DataResult. processing then
 * forwards success, or the error text, to the listener.
 */
package com.miterex.dms.service;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.model.BasCustMaterielByMonth;
import com.miterex.dms.model.BasePricePolicyModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.SalePromModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.model.sjdd.ComboPromotionModel;
import com.miterex.dms.model.v2.ShopSelectServiceV2Model;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.json.JsonResult;
import com.miterex.framework.service.DataResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShopSelectServiceV2 {
    private ShopSelectServiceV2.CallbackListener callbackListener;
    public Context context;

    /**
     * Keyed by table name. Each successful call puts all four sections and replaces earlier
     * values, and a section missing from the response is stored as null.
     */
    public HashMap<String, Object> allData = new HashMap<>();
    public String customerID;

    public ShopSelectServiceV2(Context context) {
        this.context = context;
    }

    /**
     * 设置回调
     */
    public void setCallbackListener(ShopSelectServiceV2.CallbackListener callbackListener) {
        this.callbackListener = callbackListener;
    }

    /**
     * Requests accumulate across calls and nothing here removes them. A later downCommData
     * therefore sends everything added so far.
     */
    private List<TableModel> mTableModelList = new ArrayList<>();

    public void addDown(TableModel tableModel) {
        mTableModelList.add(tableModel);
    }

    public void downCommData() {
        // When nothing is queued, no request is made and success is reported at once with empty
        // info.
        if (mTableModelList.size() == 0) {
            startCallback(true, "");
            return;
        }
        final String url = DMSGlobalService.getAPIDownLoadReport(context);

        List<TableModel> list = new ArrayList<>();
        for (TableModel tableModel : mTableModelList) {
            // The combo-promotion call is rebuilt so that it always carries this service's
            // customerID and WSID, whatever params the added model had.
            if ("Down_Bas_Materiel_ComboPromotion".equals(tableModel.getMethodName())) {
                list.add(new TableModel("Down_Bas_Materiel_ComboPromotion")
                        .addParams("CustomerID", customerID)
                        .addParams("WSID", TrSetData.WSID));
            } else {
                list.add(tableModel);
            }
        }

        final BaseReqModel model = DMSGlobalService.createLoginBaseReqModel(list.toArray(new TableModel[0]));

        Gson gson = new GsonBuilder().create();
        final String body = gson.toJson(model);
        Log.i("ok", "body:" + body);

        DMSAsynTask dmsAsynTask = DMSAsynTask.create(context);
        dmsAsynTask.setShow(true);
        dmsAsynTask.addLoginComm().setParameter(url).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {

            @Override
            public void doInBackground(DataResult dr) {
                // Parsing happens only when the transport succeeded. Otherwise dr keeps its
                // failure and info for processing.
                if (dr.isResult()) {
                    BaseResModel<ShopSelectServiceV2Model> entityResponseModel = new Gson()
                            .fromJson(dr.getDataStr(), new TypeToken<BaseResModel<ShopSelectServiceV2Model>>() {
                            }.getType());

                    if (entityResponseModel.isResult()) {
                        // 组合促销
                        ComboPromotionModel comboPromotionModel = entityResponseModel.getData().Down_Bas_Materiel_ComboPromotion;
                        allData.put("Down_Bas_Materiel_ComboPromotion", comboPromotionModel);
                        SalePromModel salePromModel = entityResponseModel.getData().Bas_Customer_Mater_Promotion_OnLine;
                        allData.put("Bas_Customer_Mater_Promotion_OnLine", salePromModel);
                        BasePricePolicyModel basePricePolicyModel = entityResponseModel.getData().Bas_Customer_Mater_PricePolicy_Online;
                        allData.put("Bas_Customer_Mater_PricePolicy_Online", basePricePolicyModel);
                        BasCustMaterielByMonth basCustMaterielByMonth = entityResponseModel.getData().Bas_CustMateriel_ByMonth;
                        allData.put("Bas_CustMateriel_ByMonth", basCustMaterielByMonth);

                    } else {
                        // Marks dr failed so that processing reports the server's error message
                        // instead of success.
                        dr.setResult(false);
                        dr.setInfo(entityResponseModel.getErrorMsg());
                    }
                }
            }

            @Override
            public void processing(DataResult dr) {
                // Transport failures and server-side failures both arrive here as isResult false.
                if (dr.isResult()) {
                    startCallback(true, null);
                } else {
                    startCallback(false, dr.getInfo());
                }
            }
        }).execute("");
    }

    /**
     * Passes this service to the listener so it can read allData after a success.
     */
    private void startCallback(boolean isResult, String info) {
        if (callbackListener != null) {
            JsonResult jsonResult = new JsonResult();
            jsonResult.setInfo(info);
            jsonResult.setResult(isResult);
            callbackListener.callback(jsonResult, ShopSelectServiceV2.this);
        }
    }

    /**
     * 回调接口
     */
    public interface CallbackListener {
        void callback(JsonResult result, ShopSelectServiceV2 service);
    }
}
