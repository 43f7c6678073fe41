/*
 * Shows one expense application's details and lets the viewer approve, reject, overrule, cancel,
 * edit or copy it. initView binds the views, builds the adapters and click handlers in listener,
 * then calls initData. initData's task fetches the application record, then the workflow set up
 * for application type 4 and, when workflow mode applies, the workflow approval details.
 * processing fills the header, fee lines, pictures and the approver and copy-to lists from the
 * record's tables, then initViewByData switches between the workflow view and the legacy approval
 * list. Status changes go through setRequest in legacy mode or FlowBuiness in workflow mode,
 * chosen by the shared flowUseFlag field.
 */
package com.miterex.dms.ui.activity.spgl;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.business.CommBusinessCallback;
import com.miterex.dms.business.FlowBuiness;
import com.miterex.dms.model.ApplyDetails;
import com.miterex.dms.model.Apply_Other_ApplyModel;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.FlowApprovalDetailsModel;
import com.miterex.dms.model.FlowAuditnode;
import com.miterex.dms.model.FlowAuditnodeCur;
import com.miterex.dms.model.FlowAuditnodeHis;
import com.miterex.dms.model.FlowAuditnodeHisGroup;
import com.miterex.dms.model.FlowAuditnodeReadInfo;
import com.miterex.dms.model.FlowByApplyType;
import com.miterex.dms.model.ModuleBtnEnum;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.model.entitys.BaseBean;
import com.miterex.dms.model.ssjk.PayAdd;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.service.httpset.HttpApi;
import com.miterex.dms.service.httpset.HttpListen;
import com.miterex.dms.service.rxhttp.core.RxHttp;
import com.miterex.dms.service.rxhttp.request.RxRequest;
import com.miterex.dms.ui.Data.FKImgData;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.myapproval.MyGridView;
import com.miterex.dms.ui.activity.myapproval.MyListView;
import com.miterex.dms.ui.fragment.PictureGalleryMainAct;
import com.miterex.dms.ui.widget.FlowView;
import com.miterex.dms.util.BeanUtil;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.UtilDataFormat;
import com.miterex.dms.util.UtilMenTen;
import com.miterex.dms.util.adapt.CommonListAdapter;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.core.WSApplication;
import com.miterex.framework.json.JsonResult;
import com.miterex.framework.net.ConnectManager;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 功能: 费用申请.
 *
 */
public class FysqDetailsAct extends HzBaseActivity {

    /**
     * Approval details for the workflow, loaded only when workflow mode applies; initViewByData,
     * flowRequest and flowRequestRead read it, and flowRequest takes row 0 of its Table.
     */
    private FlowApprovalDetailsModel flowApprovalDetailsModel;
    /**
     * Created anew on each initViewByData call in workflow mode; the read callback in
     * flowRequestRead redraws it with initUI.
     */
    private FlowView flowView;
    /**
     * True when the workflow engine handles this application. loadFlowData sets it from the
     * configured flow, forces it true when the record names its own flowid, and can reset it to
     * false when no flow id is set and the approval nodes are empty. Every button handler branches
     * on it.
     */
    private boolean     flowUseFlag;
    /**
     * Top bar action, shown as the edit button only in workflow mode for the creator's pending,
     * editable order; hidden otherwise.
     */
    private TextView btnRight;


    private TextView orderno;
    private TextView tvUser;
    private TextView tvDept;
    private TextView apply_details_amount;
    private TextView apply_details_reson;
    private TextView apply_details_cust;
    private TextView tvOrderUser;
    private TextView tvTime;
    private TextView tvHtml;
    private ImageView ivIcon;
    private ImageView ivState;
    private MyListView list_view;
    private MyListView list_view_apply;
    private MyGridView gvSqPic;
    private LinearLayout llChooseFlowApplyUser;
    /**
     * Approve, reject and overrule start hidden in workflow mode and are shown by the approver
     * rows or the current workflow node.
     */
    private TextView btnApprove;//同意
    private TextView btnReject;//拒绝
    private TextView btnOverrule;//否决
    /**
     * Shown to the creator; in workflow mode only while status is -1, and in legacy mode hidden as
     * soon as any approver row has a status other than 0.
     */
    private TextView btnCancel;//取消申请

    /**
     * Row 2 of the response (Table2); cleared and refilled on every load, and also read by
     * viewPluImg to build the gallery.
     */
    private List<ApplyDetails> applyPic;//申请描述图片

    /**
     * Fee lines from Table1, read directly by MyAdapetr, so notifyDataSetChanged must follow every
     * change.
     */
    private List<PayAdd> applyFy;//申请费用项目
    /**
     * Only Table3 rows with flowflag 2, in server order; applyAdapt uses the list size to hide the
     * divider on the last row.
     */
    private List<ApplyDetails> applyType;//审批人员信息展示

    private MyAdapetr fyAdapt;//费用申请
    private CommonListAdapter picAdapt;//描述图片
    private CommonListAdapter applyAdapt;//审批人
    private TextView btnCopyNew;
    private TextView tvFlowApplyUser;
    private LinearLayout llFlowAll;

    /**
     * 页面传入的类型参数
     */
    private int type = 1;
    /**
     * Application id from the "id" extra, sent as applyid in the detail and approval-details
     * requests.
     */
    private String applyid;
    /**
     * Reason typed in the legacy dialog, kept here so setRequest sends it; a read mark from
     * readLoad sends whatever value it holds at that moment, "" until a dialog has set it.
     */
    private String approvecontent = "";
    /**
     * Passed to getReadInfoByUse to find the copy-to node that this viewer should mark as read.
     */
    private String taskDetailId;  // 审批抄送人的TaskDetailId
    /**
     * First row of Table, set in processing; initViewByData uses its status and creator to decide
     * on the edit button and FlowView's orderStatus.
     */
    private ApplyDetails applyDetailsCur;
    /**
     * Set when a read mark succeeds without closing the page, so onBackPressed still reports
     * RESULT_OK to the caller.
     */
    private boolean backResult = false;
    private View root;
    /**
     * The whole decoded detail response; the edit button passes it as is and the copy button
     * passes a copy with its ids cleared.
     */
    private Apply_Other_ApplyModel apply_other_applyModel;//接收服务器发过来的对象 可以已取里面的所有值

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("费用申请详情");

    }

    @Override
    public int getLayoutId() {
        return R.layout.fysq_details;
    }

    @Override
    public void initView() {
        // The extras are read before the views are bound because initData, called at the end,
        // needs applyid.
        applyid = getIntent().getStringExtra("id");
        taskDetailId = getIntent().getStringExtra("TaskDetailId");
        applyFy = new ArrayList<>();
        applyPic = new ArrayList<>();
        applyType = new ArrayList<>();
        type = getIntent().getIntExtra("type", 1);

        btnRight = (TextView)findViewById(R.id.txtTop2);
        orderno = (TextView) findViewById(R.id.orderno);
        tvUser = (TextView) findViewById(R.id.tvUser);
        tvDept = (TextView) findViewById(R.id.tvDept);
        apply_details_amount = (TextView) findViewById(R.id.apply_details_amount);
        apply_details_reson = (TextView) findViewById(R.id.apply_details_reson);
        apply_details_cust = (TextView) findViewById(R.id.apply_details_cust);
        tvOrderUser = (TextView) findViewById(R.id.tvOrderUser);
        tvTime = (TextView) findViewById(R.id.tvTime);
        tvHtml = (TextView) findViewById(R.id.tvHtml);
        ivIcon = (ImageView) findViewById(R.id.ivIcon);
        ivState = (ImageView) findViewById(R.id.ivState);
        list_view = (MyListView) findViewById(R.id.list_view);
        list_view_apply = (MyListView) findViewById(R.id.list_view_apply);
        gvSqPic = (MyGridView) findViewById(R.id.gvSqPic);
        // The embedded lists and grid are made non-focusable, presumably so that they do not take
        // focus from the surrounding scroll layout.
        list_view.setFocusable(false);
        list_view_apply.setFocusable(false);
        gvSqPic.setFocusable(false);
         btnCopyNew = (TextView) findViewById(R.id.btnCopyNew);

        // The fee list adapter is set now, while applyFy is still empty; processing later fills
        // that same list and notifies the adapter.
        fyAdapt = new MyAdapetr();
        list_view.setAdapter(fyAdapt);

        llFlowAll = (LinearLayout) findViewById(R.id.llFlowAll);
        // Hidden until the data decides the mode; the legacy approval section becomes visible only
        // in the non-workflow branch of initViewByData.
        llFlowAll.setVisibility(View.GONE);

        llChooseFlowApplyUser = (LinearLayout) findViewById(R.id.llChooseFlowApplyUser);
        tvFlowApplyUser = (TextView) findViewById(R.id.tvFlowApplyUser);
        btnApprove = (TextView) findViewById(R.id.sure);
        btnReject = (TextView) findViewById(R.id.reset);
        btnOverrule = (TextView) findViewById(R.id.btnOverrule);
        btnCancel = (TextView)findViewById(R.id.calse);
        // listener must run before initData because processing calls picAdapt.setDatas and
        // applyAdapt.setDatas, and those adapters are created in listener.
        listener();
        initData();
    }

    /**
     * 根据返回的数据初始化整个UI
     */
    private void initViewByData() {
        // Workflow mode: marks any copy-to read node, replaces the legacy approval section with
        // the flow view, and takes button visibility from the current node, not from the Table3
        // rows.
        if (flowUseFlag) {
            flowRequestRead();  // 针对流程，执行读取操作

            llFlowAll.setVisibility(View.GONE);
            llChooseFlowApplyUser.setVisibility(View.VISIBLE);
            // These hides override any approve or reject visibility that processing set from
            // Table3, so in workflow mode only flowAuditnodeCur decides.
            btnApprove.setVisibility(View.GONE);
            btnReject.setVisibility(View.GONE);
            btnOverrule.setVisibility(View.GONE);
            btnApprove.setBackgroundColor(getResources().getColor(R.color.flow_btn_approve_color));
            btnReject.setBackgroundColor(getResources().getColor(R.color.flow_btn_reject_color));
            btnOverrule.setBackgroundColor(getResources().getColor(R.color.flow_btn_overrule_color));

            FlowAuditnodeCur nodeCur = flowApprovalDetailsModel.flowAuditnodeCur;
            // A non-null current node means this viewer may act on the order now; overrule is
            // offered only when canoverrule is the string "1".
            if (nodeCur != null) {
                if ("1".equals(nodeCur.canoverrule)) {
                    btnOverrule.setVisibility(View.VISIBLE);
                }
                btnApprove.setVisibility(View.VISIBLE);
                btnReject.setVisibility(View.VISIBLE);
            }

            LinearLayout llFlowNewContent = (LinearLayout) this.findViewById(R.id.llFlowNewContent);
            // The flow view draws into llFlowNewContent and uses the tvFlowTip text view;
            // orderStatus must be set before initUI, which is why the status copy comes first.
            flowView = new FlowView(this, llFlowNewContent, flowApprovalDetailsModel, (TextView) findViewById(R.id.tvFlowTip));
            if(this.applyDetailsCur != null) {
                // 为了让申请人，可以修改订单而做的处理
                flowView.orderStatus = this.applyDetailsCur.getStatus();
            }
            flowView.initUI();

            // Edit appears only when all hold: the record is loaded, its creator is the logged-in
            // user, its status is -1 (pending) and the flow model allows order edits. Request code
            // 2 makes onActivityResult reload the page.
            if(this.applyDetailsCur != null && StrUtil.nullToStr(applyDetailsCur.getCreateuserid()).equals(TrSetData.USER_ID) && this.applyDetailsCur.getStatus() == -1 && flowApprovalDetailsModel.isOrderEdit()) {
                btnRight.setVisibility(View.VISIBLE);
                btnRight.setText("修改");
                btnRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(FysqDetailsAct.this, FysqMainAct.class);
                        intent.putExtra("applyOtherApplyModel", apply_other_applyModel);
                        intent.putExtra("editFlag", true);
                        startActivityForResult(intent, 2);
                    }
                });
            } else {
                btnRight.setVisibility(View.GONE);
            }

        } else {
            // Legacy mode keeps the old approver list and copy-to section, and leaves the button
            // visibility set in processing.
            llFlowAll.setVisibility(View.VISIBLE);
        }
    }

    public void initData() {
        // Builds the login-wrapped request for the "Down_Apply_Other_RealPaymentDetail" table,
        // keyed by applyid, and posts it as JSON through DMSAsynTask.
        final String url = DMSGlobalService.getAPIDownLoadReport(activity);
        final BaseReqModel baseReq = DMSGlobalService.createLoginBaseReqModel(
                new TableModel[] {new TableModel("Down_Apply_Other_RealPaymentDetail").addParams("applyid", applyid)
        });
        Gson gson = new GsonBuilder().create();
        final String body = gson.toJson(baseReq);
        Log.i("ok", "body:" + body);
        DMSAsynTask.create(activity).addLoginComm()
        .setParameter(url)
        .setParameterBody(body)
        .setCallback(new DMSAsynTask.Callback() {
            // dr2 carries the outcome of the flow requests from doInBackground to processing; a
            // failure there is shown as a toast, and the page stays unfilled.
            DataResult dr2 = new DataResult();
            // Decoded detail response kept from doInBackground so that processing does not parse
            // it again.
            BaseResModel<BaseModel> modelDetails = null;

            @Override
            public void doInBackground(DataResult dataResult) {
                // If the detail request failed, loadFlowData is skipped and processing reports the
                // error from dataResult.
                if (!dataResult.isResult()) {
                    return;
                }

                DMSGlobalService.jsonToObj(dataResult, new TypeToken<BaseResModel<BaseModel>>() {
                }.getType());
                modelDetails = (BaseResModel<BaseModel>) dataResult.getDatas();
                // isResult2 is checked after decoding; when false, its info is toasted and no flow
                // data is loaded.
                if (!dataResult.isResult2()) {
                    DialogUtil.showToast(dataResult.getInfo());
                } else {

                    apply_other_applyModel = modelDetails.getData().getDown_Apply_Other_RealPaymentDetail();

                    // The record's own flow id comes from its first row, or "" when Table is
                    // empty; loadFlowData treats "" as no flow id set on the record.
                    String applyFlowId = (apply_other_applyModel.Table.size() > 0) ? apply_other_applyModel.Table.get(0).flowid : "";
                    // loadFlowData is called from doInBackground and makes its own posts through
                    // ConnectManager, so each flow request finishes before processing runs.
                    loadFlowData(dataResult, applyFlowId);
                }
            }


            // 获取 费用申请使用的流程
            private void loadFlowData(DataResult dataResult, String applyFlowId) {
                String url = DMSGlobalService.getAPIPageDownload(FysqDetailsAct.this);
                // Asks for the flow set up for application type "4"; only the first returned flow
                // is used.
                final BaseReqModel baseReq = DMSGlobalService.createLoginBaseReqModel(new TableModel[] {
                    new TableModel("Down_SyncDown_GetFlow_ByApplyType").addParams("Applytype", "4")
                });
                Gson gson = new GsonBuilder().create();
                String body = gson.toJson(baseReq);
                String flowId = "";
                List<FlowByApplyType>flowList;
                try {
                    LinkedHashMap<String, Object> parameters = new LinkedHashMap<String, Object>();
                    // The login cookie is added by hand because this post goes straight through
                    // ConnectManager, not through the task's addLoginComm.
                    DMSAsynTask.addLoginCommCookie(parameters);
                    dr2 = ConnectManager.create().post(url, null, parameters, "application/json", body);
                    // This branch tests the outer detail result passed in, not dr2; dr2's own
                    // outcome is what processing checks later.
                    if (dataResult.isResult()) {
                        Type type = new TypeToken<BaseResModel<BaseModel>>() {
                        }.getType();
                        DMSGlobalService.jsonToObj(dr2, type);
                        BaseResModel<BaseModel> modelDetails = (BaseResModel<BaseModel>) dr2.getDatas();
                        flowList = modelDetails.getData().Down_SyncDown_GetFlow_ByApplyType;
                        if (flowList != null && flowList.size() > 0) {
                            FlowByApplyType flowByApplyType = flowList.get(0);
                            // checkUseFlow decides from the configured flow whether the workflow
                            // engine applies; with no flow returned, flowUseFlag keeps its prior
                            // value and flowId stays "".
                            flowUseFlag = FlowBuiness.checkUseFlow(flowByApplyType);
                            flowId = flowByApplyType.flowid;
                        }
                    } else {
                        dr2.setResult(false);
                        dr2.setInfo(dataResult.getInfo());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dr2.setResult(false);
                    dr2.setInfo(WSApplication.context.getString(R.string.commlib_error_net));
                }

                // A flow id set on the record wins over the configured one. Example: the record
                // names "A" and the server's configured flow is "B"; the change is printed, flowId
                // becomes "A" and workflow mode is forced on even if checkUseFlow said no.
                if (!TextUtils.isEmpty(applyFlowId)) {
                    if (!applyFlowId.equals(flowId)) {
                        System.out.println("使用了原有流程由" + flowId + "变成使用" + applyFlowId);
                    }
                    flowUseFlag = true;
                    flowId = applyFlowId;
                }
                if (flowUseFlag) {
                    // 获取 流程审批信息
                    url = DMSGlobalService.getAPIDownLoadReport(FysqDetailsAct.this);
                    // The approval details need both the chosen flow id and the application id.
                    final BaseReqModel baseReq1 = DMSGlobalService.createLoginBaseReqModel(new TableModel[] {
                        new TableModel("Down_SyncDown_GetFlow_Approval_Details").addParams("flowid", flowId).addParams("applyid", applyid)
                    });
                    Gson gson1 = new GsonBuilder().create();
                    String body1 = gson1.toJson(baseReq1);
                    try {
                        LinkedHashMap<String, Object> parameters = new LinkedHashMap<String, Object>();
                        DMSAsynTask.addLoginCommCookie(parameters);
                        dr2 = ConnectManager.create().post(url, null, parameters, "application/json", body1);
                        if (dataResult.isResult()) {
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(dr2, type);
                            BaseResModel<BaseModel> modelDetails = (BaseResModel<BaseModel>) dr2.getDatas();
                            flowApprovalDetailsModel = modelDetails.getData().Down_SyncDown_GetFlow_Approval_Details;
                            // init prepares the model's derived data (for example flowGroup and
                            // flowAuditnodeCur, used later) before the UI reads it.
                            flowApprovalDetailsModel.init();


                        } else {
                            dr2.setResult(false);
                            dr2.setInfo(dataResult.getInfo());
                        }
                        /**
                         * 单据没有指定流程且流程审批节点为空时, 使用原有流程的界面
                         */
                        if (TextUtils.isEmpty(applyFlowId)) {
                            if (flowApprovalDetailsModel != null  &&  flowApprovalDetailsModel.Table1 != null  &&  flowApprovalDetailsModel.Table1.size() == 0)
                                flowUseFlag = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        dr2.setResult(false);
                        dr2.setInfo(WSApplication.context.getString(R.string.commlib_error_net));
                    }
                }
            }

            @Override
            public void processing(DataResult dataResult) {
                // A failed flow step shows dr2's message and leaves the page unfilled, even when
                // the detail itself loaded.
                if (!dr2.isResult()) {
                    DialogUtil.showToast(dr2.getInfo());
                } else {
                    if (dataResult.isResult()) {
                        BaseResModel<BaseModel> model = null;
                        // modelDetails is null when doInBackground returned early, so the detail
                        // response is decoded here instead.
                        if (modelDetails == null) {
                            DMSGlobalService.jsonToObj(dataResult, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());
                            model = (BaseResModel<BaseModel>) dataResult.getDatas();
                        }
                        if(model == null) {
                            model = modelDetails;
                        }
                        if (!dataResult.isResult2()) {
                            DialogUtil.showToast(dataResult.getInfo());
                        } else {
                            // Every list is cleared and its adapter refreshed first, so a reload
                            // after editing (request code 2) does not append to the old rows.
                            if (model.isResult()) {
                                apply_other_applyModel = model.getData().getDown_Apply_Other_RealPaymentDetail();
                                applyFy.clear();
                                applyPic.clear();
                                applyType.clear();
                                fyAdapt.notifyDataSetChanged();
                                picAdapt.setDatas(applyPic);
                                applyAdapt.setDatas(applyType);

                                // Header fields come from the first Table row only. The status
                                // icon maps -1 pending, 0 in progress, 1 approved, 2 rejected, 9
                                // withdrawn; other values leave the icon unchanged.
                                if (apply_other_applyModel.Table.size() > 0) {
                                    ApplyDetails ApplyDetails = apply_other_applyModel.Table.get(0);
                                    applyDetailsCur = ApplyDetails;
                                    orderno.setText(ApplyDetails.getApplycode());
                                    tvUser.setText(ApplyDetails.getUsername());
                                    tvDept.setText(StrUtil.nullToStr(ApplyDetails.DeptName));
                                    tvFlowApplyUser.setText(StrUtil.nullToStr(ApplyDetails.applyuserName));
                                    // The amount is formatted by formatMoneyStr and given the 元
                                    // suffix.
                                    apply_details_amount.setText(UtilMenTen.formatMoneyStr(ApplyDetails.getRpamount()) + "元");
                                    String detailsReason = "申请原因：" + ApplyDetails.getRemark();
                                    apply_details_reson.setText(detailsReason);
                                    // With no customer name the whole customer line is hidden, not
                                    // left blank.
                                    if (UtilMenTen.isNotNUll(ApplyDetails.getCustomername())) {
                                        String str = "客户名称：" + ApplyDetails.getCustomername();
                                        apply_details_cust.setText(str);
                                    } else {
                                        apply_details_cust.setVisibility(View.GONE);
                                    }
                                    DMSImg.create().loadImageRound(activity, ivIcon, R.drawable.icon_default_user, DMSImg.getImgUrlPath(), ApplyDetails.getUserphoto());

                                    if (ApplyDetails.getStatus() == -1) {//待审批
                                        ivState.setImageResource(R.drawable.icon_state_dsp);
                                    } else if (ApplyDetails.getStatus() == 0) {//审批中
                                        ivState.setImageResource(R.drawable.icon_state_spz);
                                    } else if (ApplyDetails.getStatus() == 1) {//审批通过
                                        ivState.setImageResource(R.drawable.icon_state_sptg);
                                    } else if (ApplyDetails.getStatus() == 2) {//审批拒绝
                                        ivState.setImageResource(R.drawable.icon_state_spjj);
                                    } else if (ApplyDetails.getStatus() == 9) {//已撤销
                                        ivState.setImageResource(R.drawable.icon_state_ycx);
                                    }

                                    String createuserid = StrUtil.nullToStr(ApplyDetails.getCreateuserid());
                                    // Cancel is shown to the creator in both modes. In workflow
                                    // mode it is narrowed to status -1 right away; in legacy mode
                                    // the approver loop below may hide it again.
                                    if (createuserid.equals(TrSetData.USER_ID)) {//登录id和 申请申请id 一致就可以取消申请
                                        btnCancel.setVisibility(View.VISIBLE);

                                        // 下面是对流程进行处理
                                        if(flowUseFlag) {
                                            if (ApplyDetails.getStatus() == -1) {
                                                // 待审批, 就可以取消申请
                                                btnCancel.setVisibility(View.VISIBLE);
                                            } else {
                                                btnCancel.setVisibility(View.GONE);
                                            }
                                        }
                                    }

                                    // Copy-as-new is offered only on the user's own orders;
                                    // checkBtnInfo then applies the module-level setting for that
                                    // button.
                                    if (createuserid.equals(TrSetData.USER_ID)) {
                                        // 只有我自己的单据才显示 复制为新增的按钮
                                        btnCopyNew.setVisibility(View.VISIBLE);
                                    }

                                    // 更新一下其他按钮的显示
                                    moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_fuzhixinzeng, btnCopyNew, null);
                                }

                                if (apply_other_applyModel.Table1.size() > 0) {
                                    applyFy.addAll(apply_other_applyModel.Table1);
                                    fyAdapt.notifyDataSetChanged();
                                }

                                // With no pictures, the whole picture section is hidden rather
                                // than shown empty.
                                if (apply_other_applyModel.Table2.size() > 0) {
                                    applyPic.addAll(apply_other_applyModel.Table2);
                                    picAdapt.setDatas(applyPic);
                                } else {
                                    findViewById(R.id.line_details_pic).setVisibility(View.GONE);
                                }

                                // Splits Table3 by flowflag: 0 is the applicant row (the last such
                                // row wins and fills the name and time), 1 goes to the copy-to
                                // list, and 2 goes to the approver list. Other values are ignored.
                                if (apply_other_applyModel.Table3.size() > 0) {
                                    ApplyDetails ApplyDetails = null;
                                    List<ApplyDetails> applyDetailsList = new ArrayList<>();
                                    for (int i = 0; i < apply_other_applyModel.Table3.size(); i++) {
                                        if (apply_other_applyModel.Table3.get(i).getFlowflag() == 0) {
                                            ApplyDetails = apply_other_applyModel.Table3.get(i);
                                        } else if (apply_other_applyModel.Table3.get(i).getFlowflag() == 1) {
                                            applyDetailsList.add(apply_other_applyModel.Table3.get(i));//抄送人
                                        } else if (apply_other_applyModel.Table3.get(i).getFlowflag() == 2) {//审批人
                                            applyType.add(apply_other_applyModel.Table3.get(i));
                                            // Legacy mode: once any approver row has a status
                                            // other than 0, cancelling is no longer offered.
                                            if(!flowUseFlag){
                                                // 使用原有流程
                                                if(apply_other_applyModel.Table3.get(i).getStatus() != 0){
                                                    // 审查结束不显示
                                                    btnCancel.setVisibility(View.GONE);
                                                }
                                            }
                                            // The approve and reject buttons appear when a row
                                            // belongs to the logged-in user and is still 0 (in
                                            // progress); initViewByData overrides this in workflow
                                            // mode.
                                            if (apply_other_applyModel.Table3.get(i).getApproveuserId().equals(TrSetData.USER_ID)  && apply_other_applyModel.Table3.get(i).getStatus() == 0) {//审批人 和登录人 ，并且是审批中的状态才可以操作
                                                btnApprove.setVisibility(View.VISIBLE);
                                                btnReject.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }

                                    applyAdapt.setDatas(applyType);

                                    if (ApplyDetails != null) {
                                        tvOrderUser.setText(ApplyDetails.getUsername());
                                        tvTime.setText(ApplyDetails.getApprovedatetime());
                                    }

                                    if (applyDetailsList.size() > 0) {
                                        String tvHtmlStr = "";
                                        boolean needReadFlag = false;
                                        // The copy-to line is built only in legacy mode. Example:
                                        // two copy-to users with statuses 1 and 0 render as
                                        // "X(已读)" in green then "Y(未读)" in grey. If the viewer is
                                        // an unread copy-to user (status 0), a read mark is sent.
                                        if(!flowUseFlag){
                                            // 使用原有流程
                                            for (int i = 0; i < applyDetailsList.size(); i++) {
                                                tvHtmlStr += applyDetailsList.get(i).getUsername() + ((applyDetailsList.get(i).getStatus() == 1) ? "<font color='#3dc637'>(已读)</font>" : "<font color='#999999'>(未读)</font>");
                                                if(applyDetailsList.get(i).getStatus() == 0 && applyDetailsList.get(i).getApproveuserId().equals(TrSetData.USER_ID)){
                                                    needReadFlag = true;
                                                }
                                            }
                                            tvHtml.setText(Html.fromHtml(tvHtmlStr));
                                            if(needReadFlag) {
                                                readLoad();
                                            }
                                        }
                                    } else {
                                        // When Table3 has no copy-to rows, the copy-to section is
                                        // hidden; when Table3 is empty, that section stays as it
                                        // is.
                                        findViewById(R.id.line_chaosong).setVisibility(View.GONE);
                                    }
                                }

                                // The mode-specific layout runs after the table-driven settings,
                                // and the module buttons last, so those two steps see the
                                // visibility chosen above.
                                initViewByData();
                                initModulleBtn();
                            } else {
                                DialogUtil.showToast(model.getErrorMsg());
                            }
                        }
                    } else {
                        DialogUtil.showToast(dataResult.getInfo());
                    }
                }
            }
        }).execute("");
    }

    private void listener() {
        // Each picture click opens the gallery at that position, built from the full applyPic
        // list.
        picAdapt = new CommonListAdapter<ApplyDetails>(activity, applyPic, R.layout.gv_pic_item2) {
            @Override
            public void convert(final com.miterex.dms.util.adapt.ViewHolder holder, ApplyDetails item, final int position, View convertView) {
                holder.setImageUrl(R.id.img, item.getAttUrl());
                holder.setOnClickListener(R.id.img, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPluImg(position);
                    }
                });
            }
        };

        applyAdapt = new CommonListAdapter<ApplyDetails>(activity, applyType, R.layout.fy_details_apply_item2) {
            @Override
            public void convert(com.miterex.dms.util.adapt.ViewHolder holder, ApplyDetails item, int position, View convertView) {
                TextView tvUser = (TextView) holder.getView(R.id.tvUser);
                if (UtilMenTen.isNotNUll(item.getApprovecontent())) {
                    holder.setVisible(R.id.tv_remark, true);
                    holder.setText(R.id.tv_remark, item.getApprovecontent());
                } else {
                    holder.setVisible(R.id.tv_remark, false);
                }
                // The divider is hidden only under the last approver, so applyType must already
                // hold the full list when rows are drawn.
                if (position != applyType.size() - 1) {
                    holder.setVisible(R.id.dd_line, true);
                } else {
                    holder.setVisible(R.id.dd_line, false);
                }
                // Status 0 shows orange "in progress", 1 green "agreed", and any other value red
                // "rejected".
                String name = item.getUsername() + (item.getStatus() == 0 ? "<font color='#ff661a'>(审批中)</font>"
                        : item.getStatus() == 1 ? "<font color='#3dc637'>(审批同意)" + "" + "</font>" : "<font color='#f20000'>(审批拒绝)</font>");
                tvUser.setText(Html.fromHtml(name));
                holder.setText(R.id.tvTime, item.getApprovedatetime());
            }
        };
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel: workflow mode sends status 4 through FlowBuiness; legacy mode sends 9
                // (withdrawn) and closes the page on success.
                if(FysqDetailsAct.this.flowUseFlag ) {
                    flowRequest(4);
                } else {
                    setRequest(9, true);
                }
            }
        });

        btnReject.setOnClickListener(new View.OnClickListener() {//不同意
            @Override
            public void onClick(View v) {
                if(FysqDetailsAct.this.flowUseFlag ) {
                    // Reject maps to 2 and approve to 1 in both modes; only the workflow path uses
                    // a FlowPopWin, and the legacy path uses the reason dialog.
                    showInvalidFlowDialog(2);
                } else {
                    showInvalidDialog(2);
                }
            }
        });

        btnApprove.setOnClickListener(new View.OnClickListener() {//同意
            @Override
            public void onClick(View v) {
                if(FysqDetailsAct.this.flowUseFlag ) {
                    showInvalidFlowDialog(1);
                } else {
                    showInvalidDialog(1);
                }
            }
        });

        btnOverrule.setOnClickListener(new View.OnClickListener() {//否决
            @Override
            public void onClick(View v) {
                // Overrule (3) exists only in workflow mode, which is the only mode where
                // initViewByData can show the button.
                if(FysqDetailsAct.this.flowUseFlag ) {
                    showInvalidFlowDialog(3);
                }
            }
        });

        btnCopyNew.setOnClickListener(new View.OnClickListener() {//复制为新增
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FysqDetailsAct.this, FysqMainAct.class);
                if(apply_other_applyModel != null) {
                    // The model is copied and the first row's flowid, applyguid and applyid are
                    // cleared, so the form opened with copyNewFlag starts a new application and
                    // the loaded record is left unchanged. Nothing happens before the data has
                    // loaded.
                    Apply_Other_ApplyModel apply_other_applyModel1 = BeanUtil.copyPropertys(apply_other_applyModel, Apply_Other_ApplyModel.class);
                    if (apply_other_applyModel1.Table != null && apply_other_applyModel1.Table.size() > 0) {
                        ApplyDetails applyDetails = apply_other_applyModel1.Table.get(0);
                        applyDetails.flowid = null;
                        applyDetails.applyguid = null;
                        applyDetails.setApplyid(null);

                    }
                    intent.putExtra("applyOtherApplyModel", apply_other_applyModel1);
                    intent.putExtra("copyNewFlag", true);
                    startActivityForResult(intent, 1);
                }
            }
        });

        // Both adapters are attached at the end of listener, once they have been built above.
        gvSqPic.setAdapter(picAdapt);
        list_view_apply.setAdapter(applyAdapt);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1 (copy as new) only reports success to the caller. Code 2 (edit) also reloads this
        // page through initData, which clears and refills every list.
        if( requestCode == 1 && resultCode == RESULT_OK) {
            // 使用复制为新增
            setResult(RESULT_OK);
        } else if( requestCode == 2 && resultCode == RESULT_OK) {
            // 使用编辑,  刷新数据
            setResult(RESULT_OK);
            initData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 初始化 模块级按钮
     */
    private void initModulleBtn() {
        // Checked against the module button settings after processing has set the data-driven
        // visibility.
        moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_chexiao, btnCancel, null);
        moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_reject, btnReject, null);
        moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_tongyi, btnApprove, null);
    }

    /**
     * 费用报销状态，已读
     */
    private void readLoad() {
        // Sends status 1 without closing; on success backResult makes the back key report
        // RESULT_OK.
        setRequest(1, false);
    }

    /**
     * Legacy reason dialog; type 2 titles it as reject and any other type as approve.
     */
    private void showInvalidDialog(final int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View contentView = View.inflate(activity, R.layout.approve_dialog, null);
        builder.setView(contentView);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        dialog.show();
        TextView tvTitle = (TextView) contentView.findViewById(R.id.tvTitle);
        if (type == 2) {
            tvTitle.setText("审批拒绝");
        } else {
            tvTitle.setText("审批同意");
        }
        final EditText etComments = (EditText) contentView.findViewById(R.id.etComments);
        etComments.setHint("请填写原因");

        contentView.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        contentView.findViewById(R.id.tvSure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String approveText = etComments.getText().toString();
                // A reason is required only for a reject. Approve may be sent with empty text,
                // which then becomes approvecontent.
                if (type == 2 && TextUtils.isEmpty(approveText)) {
                    DialogUtil.showToast("请填写原因");
                    return;
                }
                dialog.cancel();
                FysqDetailsAct.this.approvecontent=approveText;
                setRequest(type, true);
            }
        });
    }

    private void showInvalidFlowDialog(final int type) {
       // Workflow actions go through FlowPopWin with the loaded approval details; type is 1
       // approve, 2 reject or 3 overrule, as passed by the buttons.
       FlowPopWin flowPopWin = new FlowPopWin(this,  flowApprovalDetailsModel);
       flowPopWin.show(type);
    }

    /**
     * 将审批状态 传给服务器
     *
     * @param status 1=同意/已读，2=拒绝，9=撤销
     */
    private void setRequest(int status, final boolean closeOnSuccess) {
        // Sends legacy status changes to "Upload_Apply_Other_RealPaymentStatus". closeOnSuccess
        // chooses between finishing with RESULT_OK and only setting backResult, as for a silent
        // read mark.
        HashMap<String, Object> paramMap = new HashMap<>();

        // applyid is read from the intent again here; it shadows the field, which holds the same
        // extra.
        String applyid = getIntent().getStringExtra("id");
        paramMap.put("applyid", applyid);
        paramMap.put("status", status);
        paramMap.put("approvecontent", approvecontent);
        // The request is added to mRxLife. An HttpListen is attached only when the page will
        // close, so the silent read mark gets no listener.
        mRxLife.add(
                RxHttp.request(HttpApi.api().uploadDownLoad(
                        UtilDataFormat.formatUploadData("Upload_Apply_Other_RealPaymentStatus", paramMap)))
                        .listener(closeOnSuccess ? new HttpListen(activity) : null )
                        .request(new RxRequest.ResultCallback<BaseBean>() {

                    @Override
                    public void onSuccess(String code, BaseBean bean) {
                        if(closeOnSuccess) {
                            Intent intent = new Intent();
                            FysqDetailsAct.this.setResult(RESULT_OK, intent);
                            FysqDetailsAct.this.finish();
                        } else {
                            backResult = true;
                        }
                    }

                    @Override
                    public void onFailed(String code, String error) {
                        // Failures toast the error in both modes and leave the page open.
                        toast(error);
                    }
                }));

    }

    /**
     * 费用明细
     */
    private class MyAdapetr extends BaseAdapter {
        @Override
        public int getCount() {
            return applyFy.size();
        }

        @Override
        public Object getItem(int position) {
            return applyFy.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.fy_details_list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.fy_details_item_num = (TextView) convertView.findViewById(R.id.fy_details_item_num);
                viewHolder.fy_details_item_price = (TextView) convertView.findViewById(R.id.fy_details_item_price);
                viewHolder.fy_details_item_name = (TextView) convertView.findViewById(R.id.fy_details_item_name);
                viewHolder.fy_details_item_dec = (TextView) convertView.findViewById(R.id.fy_details_item_dec);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            PayAdd payAdd = applyFy.get(position);
            // Rows are numbered from 1 with a space on each side: position 0 shows " 1 ".
            viewHolder.fy_details_item_num.setText(" " + (position + 1) + " ");
            viewHolder.fy_details_item_price.setText("费用金额：" + UtilMenTen.formatMoney(payAdd.getAmount()) + "元");
            viewHolder.fy_details_item_name.setText("费用名称：" + payAdd.getItemname());
            // The remark line is shown only when a remark exists; otherwise it is hidden, so a
            // recycled row does not keep a stale remark.
            if (UtilMenTen.isNotNUll(payAdd.getLineremark())) {
                viewHolder.fy_details_item_dec.setVisibility(View.VISIBLE);
                viewHolder.fy_details_item_dec.setText(getResources().getString(R.string.fy_details_dec) + payAdd.getLineremark());
            } else {
                viewHolder.fy_details_item_dec.setVisibility((View.GONE));
            }
            return convertView;
        }

        private class ViewHolder {
            TextView fy_details_item_num;//费用数量
            TextView fy_details_item_price;//费用金额
            TextView fy_details_item_name;//费用名称
            TextView fy_details_item_dec;//备注
        }
    }

    /**
     * 用于控制 点击查看大图
     *
     * @param position
     */
    private void viewPluImg(int position) {
        // The gallery gets every picture URL, and the position clicked selects the one shown
        // first; the list is passed as Serializable under "imageList".
        List<FKImgData> imageList = new ArrayList<>();
        if(applyPic !=null && applyPic.size() >0){
            for (int i = 0; i < applyPic.size(); i++) {
                FKImgData fkImgData = new FKImgData();
                fkImgData.setPhotoUrl(applyPic.get(i).getAttUrl());
                imageList.add(fkImgData);
            }
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("imageList", (Serializable) imageList);
        bundle.putInt("currPosition", position);
        Intent intent = new Intent(activity, PictureGalleryMainAct.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 兼容物理返回键
     */
    @Override
    public void onBackPressed() {
        // If a silent read mark succeeded, the caller is told RESULT_OK even though the user only
        // pressed back.
        if (backResult)
            setResult(RESULT_OK, new Intent());
        super.onBackPressed();
    }

    /**
     * 使用工作流流程处理
     */
    private void flowRequest(int type) {
        // Sends a workflow status change for the first Table row's applyid, flowid and TaskID; on
        // success the page closes with RESULT_OK, and on failure it stays open.
        FlowBuiness flowBuiness = new FlowBuiness(activity);
        flowBuiness.callback = new CommBusinessCallback() {
            @Override
            public void callback(JsonResult result) {

                if(result.isResult()) {
                    activity.setResult(RESULT_OK);
                    activity.finish();
                }
            }
        };
        FlowAuditnode flowAuditnode = flowApprovalDetailsModel.Table.get(0);
        flowBuiness.chgOrderStatus(flowAuditnode.applyid, type, flowAuditnode.flowid, flowAuditnode.TaskID,null, "", null);
    }

    /**
     * 使用了流程后需要进行流程状态处理(标记为已读)
     *
     */
    private void flowRequestRead() {
        // Marks the viewer's copy-to node as read. It runs in workflow mode from initViewByData,
        // which assigns flowView right after this call returns; the callback later redraws that
        // view. Any exception is printed and ignored.
        try {
            FlowAuditnodeHis readNode = null;
            FlowAuditnodeHisGroup readNodeGroup = null;
            // getReadInfoByUse looks up the read node for taskDetailId; with no groups or no read
            // node, nothing is sent.
            if(flowApprovalDetailsModel != null  &&  flowApprovalDetailsModel.flowGroup.size() > 0) {
                FlowAuditnodeReadInfo flowAuditnodeReadInfo = flowApprovalDetailsModel.getReadInfoByUse(taskDetailId);
                readNodeGroup = flowAuditnodeReadInfo.readNodeGroup;
                readNode = flowAuditnodeReadInfo.readNode;
            }
            if (readNode == null) {
                return;
            }

            FlowBuiness flowBuiness = new FlowBuiness(activity);
            final FlowAuditnodeHis readNodeFinal = readNode;
            final FlowAuditnodeHisGroup readNodeGroupFinal = readNodeGroup;
            flowBuiness.callback = new CommBusinessCallback() {
                @Override
                public void callback(JsonResult result) {
                    if(result.isResult()) {
                        // On success the node is updated in place (status 1 and the server's
                        // handle date), its group recomputes its read state, and the flow view is
                        // redrawn without reloading.
                        readNodeFinal.approveStauts = 1;
                        readNodeFinal.approvedatetime = result.getHandleDate();
                        if(readNodeGroupFinal != null) {
                            readNodeGroupFinal.autoReadInfo();
                        }
                        flowView.initUI();
                        FysqDetailsAct.this.setResult(RESULT_OK);
                    }
                }
            };
            FlowAuditnode flowAuditnode = flowApprovalDetailsModel.Table.get(0);
            // The applyid and flowid sent with the read mark come from the first flow table row.
            String applyid = flowAuditnode.applyid;
            String flowid = flowAuditnode.flowid;
            // Status 5 is sent with the node's DetailID as the last argument, and progressShow is
            // off, so the read mark runs without a progress display.
            String TaskDetailID = readNode.DetailID;
            System.out.println("===================审批抄送人读取");
            flowBuiness.progressShow = false;
            flowBuiness.chgOrderStatus(applyid, 5, flowid, "",null, "", TaskDetailID);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
