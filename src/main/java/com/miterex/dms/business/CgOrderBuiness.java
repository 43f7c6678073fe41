/*
 * Sends an audit request for one purchase order to the upload endpoint and shows a toast based on
 * the result. mOrderID must be set first; optype and orderType together choose the success
 * message. On success, the optional callback runs with an empty JsonResult.
 */
package com.miterex.dms.business;

import android.content.Context;
import android.util.Log;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.json.JsonResult;
import com.miterex.framework.service.DataResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CgOrderBuiness {

    private Context context;
    /**
     * Id of the order to audit, sent as "purid"; the caller sets it before calling auditOrder.
     */
    public String mOrderID;

    public CgOrderBuiness(Context context) {
        this.context = context;
    }

    /***
     * 采购订单审核
     * @param orderType  1入库 2出库
     */

    public void auditOrder(final int optype, final int orderType){
        // The body has one upload entry, method Upload_DMS_Pur_Prder_Audit, with a one-element
        // params list holding {purid, optype}.
        BaseUploadReqModel requestData = new BaseUploadReqModel();
        List<Map> parm = new ArrayList<>();
        Map<String,Object> pjson = new HashMap<>();
        pjson.put("purid",mOrderID);
        pjson.put("optype",optype);
        parm.add(pjson);

        BaseUploadDataModel mas = new BaseUploadDataModel();
        mas.setMethodName("Upload_DMS_Pur_Prder_Audit");
        mas.setParams(parm);
        requestData.getUploadData().add(mas);

        String body = new GsonBuilder().create().toJson(requestData);
        Log.i("ok", "body："+body);
        String url = DMSGlobalService.getAPIPageUploadDown(context);
        DMSAsynTask.create(context)
                .addLoginComm()
                .setParameter(url)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult result) {
                        JsonResult jr = new JsonResult();
                        if (result.isResult()) {
                            DMSGlobalService.jsonToObj(result,new TypeToken<BaseResModel<BaseModel>>(){}.getType());
                            BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) result.getDatas();
                            if(result.isResult()){
                                if (resModel.isResult()) {
                                    // optype 0 always shows a plain audit message. Otherwise
                                    // orderType picks it: for example, optype 1 with orderType 2
                                    // shows the audit-and-stock-out message. Any other orderType
                                    // shows no toast, but the callback still runs.
                                    if(optype==0){
                                        DialogUtil.showToast("审核成功");
                                    }else if(orderType==1){
                                        DialogUtil.showToast("审核并入库成功");
                                    }else if(orderType==2){
                                        DialogUtil.showToast("审核并出库成功");
                                    }

                                    if(callback !=null){
                                        callback.callback(jr);
                                    }
                                } else {
                                    // Server-side failure shows the error message from the
                                    // response model, and the callback is not called.
                                    DialogUtil.showToast(resModel.getErrorMsg());
                                }
                            }else{
                                DialogUtil.showToast(result.getInfo());
                            }

                        }else{
                            DialogUtil.showToast(result.getInfo());
                        }
                    }
                    @Override
                    public void doInBackground(DataResult result) {}
                }).execute("");
    }

    /**
     * Optional listener for a successful audit; when it is null, only the toast is shown.
     */
    public CommBusinessCallback callback;



}
