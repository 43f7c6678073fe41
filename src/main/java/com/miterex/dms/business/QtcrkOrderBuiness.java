/*
 * Audits and voids warehouse documents through the DMS upload endpoint. Both actions build a
 * one-entry upload request and send it with DMSAsynTask. processing() reads the decoded
 * BaseResModel, shows a toast and, on success, calls the optional callback. The audit shares
 * upDataTipMap with its confirm dialog: each confirmed warning adds a key and sends the audit
 * again, so keys build up until auditQtcrkOrderPre clears them. Set mOrderID before auditing.
 */
package com.miterex.dms.business;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.OrderNoModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.json.JsonResult;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class QtcrkOrderBuiness {
    public String mOrderID;//单据ID
    /**
     * Keys come from the server's msgtypekey and are sent with value "1" on every later audit
     * call; auditQtcrkOrderPre is the only place they are cleared.
     */
    private LinkedHashMap<String, String> upDataTipMap = new LinkedHashMap<>();
    /**
     * Optional; called only after a successful audit or void, with a new JsonResult that carries
     * no reply data.
     */
    public CommBusinessCallback callback;
    private Context context;

    /**
     * The context must be able to show an AlertDialog, since the audit's confirm dialog is built
     * on it.
     */
    public QtcrkOrderBuiness(Context context) {
        this.context = context;
    }

    /**
     * Call before the first auditQtcrkOrder of a document, not between its retries, which need the
     * keys kept.
     */
    public void auditQtcrkOrderPre() {
        upDataTipMap.clear();
    }

    /**
     * 审核其他出入库单据
     */
    public void auditQtcrkOrder() {
        // Only the document id and the acknowledged keys are sent. The id key is lower-case whsid
        // here, while invalidQtcrkOrder sends WHSID.
        BaseUploadReqModel<HashMap<String, Object>> req = new BaseUploadReqModel<>();
        List<HashMap<String, Object>> params = new ArrayList<>();
        HashMap<String, Object> bas = new HashMap<>();
        bas.put("whsid", mOrderID);
        // Keys are written after the id, so a key named whsid would replace the id with "1".
        for (Map.Entry<String, String> entry : upDataTipMap.entrySet()) {
            bas.put(entry.getKey(), entry.getValue());
        }
        params.add(bas);

        BaseUploadDataModel<HashMap<String, Object>> para = new BaseUploadDataModel<>();
        para.setMethodName("Upload_DMS_WHS_BILL_QTCRK_Audit");
        para.setParams(params);
        req.getUploadData().add(para);

        String body = new GsonBuilder().create().toJson(req);
        Log.i("ok", "body：" + body);

        String url = DMSGlobalService.getAPIPageUploadDown(context);
        DMSAsynTask.create(context).addLoginComm().setParameter(url).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void processing(DataResult result) {
                JsonResult jsonResult = new JsonResult();
                if (result.isResult()) {
                    Type type = new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType();
                    DMSGlobalService.jsonToObj(result, type);
                    BaseResModel<BaseModel> res = (BaseResModel<BaseModel>) result.getDatas();
                    if (!result.isResult()) {
                        DialogUtil.showToast(result.getInfo());
                    } else {
                        if (res.isResult()) {
                            // Only the first entry is read; a null or empty list leaves a new
                            // OrderNoModel in place so its fields can still be read.
                            List<OrderNoModel> orderNoList = res.getData() == null ? null : res.getData().Upload_DMS_WHS_BILL_QTCRK_Audit;
                            OrderNoModel orderNo = new OrderNoModel();
                            if (orderNoList != null && orderNoList.size() > 0) {
                                orderNo = orderNoList.get(0);
                            }
                            int resultType = orderNo.type;
                            final String msg = orderNo.msg;
                            final int resultMsgType = orderNo.msgtype;
                            final String msgtypekey = orderNo.msgtypekey;
                            // Only type 3 asks for confirmation; every other type is reported as
                            // success.
                            if (resultType == 3) {
                                // Cancelling leaves the keys as they are and ends the retry chain.
                                final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                final View view = View.inflate(context, R.layout.shrew_exit_dialog, null);
                                builder.setView(view);
                                builder.setCancelable(true);
                                final AlertDialog dialog = builder.create();
                                dialog.show();

                                TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
                                tvContent.setText(StrUtil.nullToStr(msg));

                                TextView cancelBtn = (TextView) view.findViewById(R.id.btn_cancel);
                                cancelBtn.setText(R.string.n);
                                cancelBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.cancel();
                                    }
                                });

                                TextView submitBtn = (TextView) view.findViewById(R.id.btn_ok);
                                submitBtn.setText(R.string.y);
                                submitBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // With an empty msgtypekey nothing is added, so confirming
                                        // sends the same request again.
                                        dialog.cancel();
                                        //重新上传
                                        if (!TextUtils.isEmpty(msgtypekey)) {
                                            upDataTipMap.put(msgtypekey, "1");
                                        }
                                        // Each resend carries every key confirmed so far, and its
                                        // reply can open another dialog.
                                        auditQtcrkOrder();
                                    }
                                });
                            } else {
                                DialogUtil.showToast("审核成功");
                                if (callback != null) {
                                    callback.callback(jsonResult);
                                }
                            }
                        } else {//失败
                            DialogUtil.showToast(res.getErrorMsg());
                        }
                    }
                } else {
                    DialogUtil.showToast(result.getInfo());
                }
            }

            @Override
            public void doInBackground(DataResult result) {

            }
        }).execute("");
    }

    /**
     * 作废其他出入库单据
     */
    public void invalidQtcrkOrder(String whsId, String invalidReason) {
        // Uses the whsId argument, not mOrderID, and sends invalidReason as given; upDataTipMap
        // plays no part.
        BaseUploadReqModel<HashMap<String, Object>> req = new BaseUploadReqModel<>();
        List<HashMap<String, Object>> params = new ArrayList<>();
        HashMap<String, Object> bas = new HashMap<>();
        bas.put("WHSID", whsId);
        bas.put("invalidReason", invalidReason);
        params.add(bas);

        BaseUploadDataModel<HashMap<String, Object>> para = new BaseUploadDataModel<>();
        para.setMethodName("SFA_SyncUpload_DMS_Whs_Bill_Cancel");
        para.setParams(params);
        req.getUploadData().add(para);

        String body = new GsonBuilder().create().toJson(req);
        Log.i("ok", "body：" + body);

        String url = DMSGlobalService.getAPIPageUploadDown(context);
        DMSAsynTask.create(context).addLoginComm().setParameter(url).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void processing(DataResult result) {
                JsonResult jsonResult = new JsonResult();
                if (result.isResult()) {
                    Type type = new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType();
                    DMSGlobalService.jsonToObj(result, type);
                    BaseResModel<BaseModel> res = (BaseResModel<BaseModel>) result.getDatas();
                    if (!result.isResult()) {
                        DialogUtil.showToast(result.getInfo());
                    } else {
                        // Success is taken from res.isResult() alone; the reply's data list is not
                        // read.
                        if (res.isResult()) {
                            DialogUtil.showToast("作废成功");
                            if (callback != null) {
                                callback.callback(jsonResult);
                            }
                        } else {//失败
                            DialogUtil.showToast(res.getErrorMsg());
                        }
                    }
                } else {
                    DialogUtil.showToast(result.getInfo());
                }
            }

            @Override
            public void doInBackground(DataResult result) {

            }
        }).execute("");
    }
}
