/*
 * Sends sales-order and plan-order actions to the DMS upload endpoint and reacts to the reply on
 * screen. Each public action builds a one-entry upload request naming a server method, serializes
 * it with Gson and posts it through DMSAsynTask with login fields added. processing() then decodes
 * a BaseResModel, shows a toast or dialog, and on success calls the optional callback. auditOrder
 * shares the five acknowledgement flags and upDataTipMap with its confirm dialogs: each confirmed
 * warning sets a flag and sends the audit again, so flags build up across retries until
 * auditOrderPre resets them. Set mOrderID before calling the audit methods.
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
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.model.OrderNoModel;
import com.miterex.dms.model.PlanOrderNoModel;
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

/**
 * One instance holds the audit state of one order at a time; reusing it for another order needs
 * auditOrderPre first, or acknowledgements from the earlier order are sent again.
 */
public class OrderBuiness {
    /**
     * Read each time a request is built, not at construction, so it can change between calls;
     * saveBasOrderSetTag takes its own id instead.
     */
    public String mOrderID;//订单ID
    /**
     * Each of these five flags is sent as 0 until the user confirms the matching type-3 warning
     * (msgtype 1 to 5), and as 1 on every later auditOrder call after that.
     */
    public int IsSubmit = 0;//有无信用额度
    public int IsDeadlineSubmit = 0;//有无欠款时间
    public int IsMaxAmountSubmit = 0;//有无欠款金额
    public int mIsCreditSubmit = 0;//超信用额度
    public int mIsStockSubmit = 0;//存货超限
    /**
     * Extra acknowledgements keyed by the server's msgtypekey, each with value "1", kept in the
     * order they were confirmed; only auditOrderPre clears them.
     */
    private LinkedHashMap<String, String> upDataTipMap = new LinkedHashMap<>();
    /**
     * Optional; called only on success paths, after the success toast.
     */
    public CommBusinessCallback callback;
    /**
     * Used to build the confirm dialogs, so it must be able to show an AlertDialog; also passed to
     * DMSAsynTask and the URL lookup.
     */
    private Context context;

    public OrderBuiness(Context context) {
        this.context = context;
    }

    /**
     * 计划单审核
     */
    public void auditPlanOrder() {
        // Status 2 is the value this class sends for approval; chgPlanOrderStatus(11) is the
        // reversal.
        chgPlanOrderStatus(2);
    }

    /**
     * 计划单状态处理：审核和弃审
     *
     * @param status 目标状态，11 为弃审
     */
    public void chgPlanOrderStatus(final int status) {
        // The payload is a list with one map per order, wrapped in one upload entry whose method
        // name selects the server action; the other methods build the same shape.
        BaseUploadReqModel<HashMap<String, Object>> req = new BaseUploadReqModel<>();
        List<HashMap<String, Object>> params = new ArrayList<>();
        HashMap<String, Object> bas = new HashMap<>();
        bas.put("OrderID", mOrderID);
        bas.put("Status", status);
        params.add(bas);

        BaseUploadDataModel<HashMap<String, Object>> para = new BaseUploadDataModel<>();
        // The same server method serves approval and its reversal; only Status tells them apart.
        para.setMethodName("Upload_PlanOrder_Audit");
        para.setParams(params);
        req.getUploadData().add(para);

        String body = new GsonBuilder().create().toJson(req);
        Log.i("ok", "body：" + body);

        String url = DMSGlobalService.getAPIPageUploadDown(context);
        // The reply is handled in processing(); doInBackground does nothing extra here.
        DMSAsynTask.create(context).addLoginComm().setParameter(url).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void processing(DataResult result) {
                JsonResult jsonResult = new JsonResult();
                // This first flag says whether the request got a reply at all; if not, its info
                // text is shown.
                if (result.isResult()) {
                    Type type = new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType();
                    // The decoded BaseResModel is then read back from result.getDatas().
                    DMSGlobalService.jsonToObj(result, type);
                    BaseResModel<BaseModel> res = (BaseResModel<BaseModel>) result.getDatas();
                    // The flag is read again after conversion; if it is now false, its info text
                    // is shown instead of using the decoded reply.
                    if (!result.isResult()) {
                        DialogUtil.showToast(result.getInfo());
                    } else {
                        // res.isResult() is the server's own verdict; false shows its error
                        // message and skips the callback.
                        if (res.isResult()) {
                            List<PlanOrderNoModel> orderNoList = res.getData() == null ? null : res.getData().Upload_PlanOrder_Audit;
                            // Only 11 gives the reversal message; any other status, including 2,
                            // reports approval.
                            if (status == 11) {
                                DialogUtil.showToast("弃审成功");
                            } else {
                                DialogUtil.showToast("审核成功");
                            }
                            // The callback gets a new JsonResult with nothing from the reply put
                            // in it, so callers learn only that the action succeeded.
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

    /**
     * Call before the first auditOrder of an order, not between its retries, since the retries
     * rely on the flags and keys set so far.
     */
    public void auditOrderPre() {
        IsSubmit = 0;//有无信用额度
        IsDeadlineSubmit = 0;//有无欠款时间
        IsMaxAmountSubmit = 0;//有无欠款金额
        mIsCreditSubmit = 0;//超信用额度
        mIsStockSubmit = 0;//存货超限
        upDataTipMap.clear();
    }

    /**
     * 订单审核
     */
    public void auditOrder() {
        // Example: the first call sends all five flags as 0. If the reply is type 3 with msgtype 2
        // and the user confirms, IsDeadlineSubmit becomes 1 and this method runs again. A second
        // type 3 with msgtype 5 adds IsStockSubmit, so the third request sends IsDeadlineSubmit 1
        // and IsStockSubmit 1, the rest 0.
        BaseUploadReqModel<HashMap<String, Object>> req = new BaseUploadReqModel<>();
        List<HashMap<String, Object>> params = new ArrayList<>();
        HashMap<String, Object> bas = new HashMap<>();
        bas.put("OrderID", mOrderID);
        bas.put("IsSubmit", IsSubmit);
        bas.put("IsDeadlineSubmit", IsDeadlineSubmit);
        bas.put("IsMaxAmountSubmit", IsMaxAmountSubmit);
        bas.put("IsCreditSubmit", mIsCreditSubmit);
        bas.put("IsStockSubmit", mIsStockSubmit);
        // Extra keys are written after the fixed ones, so a msgtypekey equal to a fixed name such
        // as IsSubmit replaces that value with the string "1".
        for (Map.Entry<String, String> entry : upDataTipMap.entrySet()) {
            bas.put(entry.getKey(), entry.getValue());
        }

        params.add(bas);

        BaseUploadDataModel<HashMap<String, Object>> para = new BaseUploadDataModel<>();
        para.setMethodName("Upload_Sales_order_Audit");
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
                            // Only the first entry of the audit list is read; with a null or empty
                            // list a new OrderNoModel supplies the fields, so they can be read
                            // without null checks.
                            List<OrderNoModel> orderNoList = res.getData() == null ? null : res.getData().Upload_Sales_order_Audit;
                            OrderNoModel orderNo = new OrderNoModel();
                            if (orderNoList != null && orderNoList.size() > 0) {
                                orderNo = orderNoList.get(0);
                            }
                            // type picks the outcome: 4 and 2 only show a message, 3 and 1 ask the
                            // user to confirm and resend, and any other value counts as success.
                            int resultType = orderNo.type;
                            final String msg = orderNo.msg;
                            final int resultMsgType = orderNo.msgtype;
                            final String msgtypekey = orderNo.msgtypekey;
                            if (resultType == 4) {
                                DialogUtil.showToast("订单审核无赊销申请业务功能");
                            } else if (resultType == 3) {
                                // Cancelling by the button or by back (setCancelable(true)) ends
                                // the retry chain and keeps the flags as they are.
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
                                        // After closing, msgtype 1 to 5 set the five fixed flags.
                                        // Any other msgtype stores msgtypekey as a request key
                                        // with "1", or falls back to IsSubmit when the key is
                                        // empty.
                                        dialog.cancel();
                                        //重新上传
                                        if (resultMsgType == 1) {
                                            IsSubmit = 1;
                                        } else if (resultMsgType == 2) {
                                            IsDeadlineSubmit = 1;
                                        } else if (resultMsgType == 3) {
                                            IsMaxAmountSubmit = 1;
                                        } else if (resultMsgType == 4) {
                                            mIsCreditSubmit = 1;
                                        } else if (resultMsgType == 5) {
                                            mIsStockSubmit = 1;
                                        } else {
                                            if (!TextUtils.isEmpty(msgtypekey)) {
                                                // Confirming the same key again only rewrites "1"
                                                // and keeps its first position.
                                                upDataTipMap.put(msgtypekey, "1");
                                            } else {
                                                IsSubmit = 1;
                                            }
                                        }
                                        // The round trip repeats: the new request carries every
                                        // flag set so far, and its reply may open another dialog.
                                        auditOrder();
                                    }
                                });
                            } else if (resultType == 2) {
                                // Type 2 is a stop message with no option to resend.
                                DialogUtil.showToast(msg);
                            } else if (resultType == 1) {
                                // Type 1 always acknowledges through IsSubmit, whatever msgtype
                                // says.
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
                                        dialog.cancel();

                                        //重新上传
                                        IsSubmit = 1;
                                        auditOrder();
                                    }
                                });
                            } else {
                                // Success path: reached for any type other than 1 to 4.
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
     * 保存单据标签
     *
     * @param orderId 单据ID
     * @param tags    标签列表
     */
    public void saveBasOrderSetTag(String orderId, List<BaseValue> tags) {
        // tags must not be null. They are sorted by orderIdx first, so Detail lists the checked
        // tags in that order, each with its orderIdx as SortId. Unchecked tags are left out; with
        // none checked, Detail is sent as an empty list.
        BaseUploadReqModel<HashMap<String, Object>> req = new BaseUploadReqModel<>();
        List<HashMap<String, Object>> params = new ArrayList<>();
        HashMap<String, Object> bas = new HashMap<>();
        bas.put("OrderID", orderId);
        List<HashMap<String, Object>> details = new ArrayList<>();
        BaseValue.sortByOrderIdx(tags);
        for (BaseValue item : tags) {
            if (item.isChecked) {
                HashMap<String, Object> detail = new HashMap<>();
                detail.put("TagID", item.id);
                detail.put("SortId", item.orderIdx);
                details.add(detail);
            }
        }
        bas.put("Detail", details);
        params.add(bas);

        BaseUploadDataModel<HashMap<String, Object>> para = new BaseUploadDataModel<>();
        para.setMethodName("SFA_SyncUpload_Bas_OrderSetTag");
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
                            // Only the first returned entry decides the outcome; a null or empty
                            // list shows nothing and skips the callback.
                            List<OrderNoModel> orderNoList = res.getData() == null ? null : res.getData().SFA_SyncUpload_Bas_OrderSetTag;
                            if (orderNoList != null && orderNoList.size() > 0) {
                                OrderNoModel orderNo = orderNoList.get(0);
                                // Status 1 calls back before showing Msg; any other Status shows
                                // Msg only.
                                if (orderNo.Status == 1) {
                                    if (callback != null) {
                                        callback.callback(jsonResult);
                                    }
                                    DialogUtil.showToast(orderNo.Msg);
                                } else {
                                    DialogUtil.showToast(orderNo.Msg);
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
}
