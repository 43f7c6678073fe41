/*
 * Shows one leave request's approval detail and lets the signed-in user act on it, either through
 * the older state-change endpoint or through a flow engine. Startup reads the intent extras and
 * binds views. It then sends two requests: one returns the approval progress, the request header
 * and the attached pictures, and the other returns the copied users. While the first response is
 * parsed, the header's flowid decides through loadFlowData whether flow-engine details are
 * fetched, and the shared flowUseFlag then chooses which button handlers and panels apply.
 * Approve, reject and revoke go through commit with flags A, B and C in legacy mode, or through
 * FlowPopWin and FlowBuiness in flow mode; successful commit and flowRequest calls set RESULT_OK
 * and finish.
 */
package com.miterex.dms.ui.activity.myapproval;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.FlowApprovalDetailsModel;
import com.miterex.dms.model.FlowAuditnode;
import com.miterex.dms.model.FlowAuditnodeCur;
import com.miterex.dms.model.FlowAuditnodeHis;
import com.miterex.dms.model.FlowAuditnodeHisGroup;
import com.miterex.dms.model.FlowAuditnodeReadInfo;
import com.miterex.dms.model.ModuleBtnEnum;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetApprovalInfo;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetApprovalList;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetApprovalPIC;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetUser_Dept;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.FKImgData;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.ui.activity.spgl.FlowPopWin;
import com.miterex.dms.ui.fragment.PictureGalleryMainAct;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.widget.FlowView;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.core.WSApplication;
import com.miterex.framework.json.JsonResult;
import com.miterex.framework.net.ConnectManager;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 审批详情界面
 */
public class ApprovalDetail extends BaseActivity2 {
    /**
     * Public code handed to IniBtn once the request header has loaded.
     */
    public static final int AOUT_APPROVAL = 168;
    /**
     * Request code for the person picker started from the approver grid's add tile;
     * onActivityResult matches it to append the chosen approver.
     */
    private static final int REQ_PERSONLI = 111;

    /**
     * Approval progress rows (listtype 1). Rows whose isApproveMan is true also seed the approver
     * grid and decide which legacy buttons IniBtn shows.
     */
    private List<SyncDown_SFA_SyncDown_GetApprovalList> processList;
    private List<SyncDown_SFA_SyncDown_GetApprovalInfo> headList;
    /**
     * Copied users (listtype 3) loaded by getCsUser for the CS grid.
     */
    private List<SyncDown_SFA_SyncDown_GetApprovalList> csUserList;
    private List<SyncDown_SFA_SyncDown_GetApprovalList> spUserList;
    private List<SyncDown_SFA_SyncDown_GetApprovalPIC> mPicList;
    /**
     * Approver grid contents: copies of the approver rows from processList, followed by any
     * approver added through the picker. commit reads its last entry as the new audit user.
     */
    private List<SyncDown_SFA_SyncDown_GetUser_Dept> spUserList2;
    /**
     * Holds only the approvers added through the picker, so the grid can tell an added approver,
     * which is removable, from one that came with the request.
     */
    private List<SyncDown_SFA_SyncDown_GetUser_Dept> spUserListNew = new ArrayList<>();

    private String attendId;
    /**
     * Task detail id from the intent; flowRequestRead uses it to find the read node for this
     * viewer.
     */
    private String taskDetailId;
    /**
     * Intent extra compared with Approval_LaunchbyMe.REQUEST_CODE. A match means the viewer
     * launched the request and is offered only revoke.
     */
    private int OperationType;
    /**
     * Intent extra; the approver add tile and arrows are offered only when it is 1.
     */
    private int mystatus;
    private TextView tvName, tvDept, tvType, tvTime, tvStartDate, tvEndDate, tvReason, tvRevoke;
    private TextView tvAgree, tvRefuse;
    // 当前请假人头像
    private ImageView ivIcon;
    // 图片列表
    private MyGridView gvPic;
    // 审批进度
    private MyListView lvProcess;
    // 审批人列表
    private MyGridView gvSp;
    // 抄送人列表
    private MyGridView gvCs;
    /**
     * First row of headList. It stays null until the header arrives, and IniBtn dereferences it,
     * so IniBtn is only called after it is set.
     */
    private SyncDown_SFA_SyncDown_GetApprovalInfo approvalHead;


    private View root;

    private LinearLayout ll;
    // 审批人adapter
    private SPAdapter spAdapter;
    // 是否添加审批人
    private boolean isAdd;
    private boolean isDele;
    private ApprovalDetail activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so anonymous listeners and adapters can use the activity as their context.
        activity = this;
        initView(savedInstanceState);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The detail layout is inflated into the base screen's center container, so most lookups
        // below go through root rather than the activity.
        root = View.inflate(this, R.layout.approval_detail, null);
        linearCenter.setVisibility(View.VISIBLE);
        linearCenter.addView(root);
        left.setVisibility(View.VISIBLE);
        txtTop.setText(R.string.title_approval_detail);
        attendId = getIntent().getStringExtra("AttendanceID");
        OperationType = getIntent().getIntExtra("OperationType", 0);
        mystatus = getIntent().getIntExtra("mystatus", 0);
        taskDetailId = getIntent().getStringExtra("TaskDetailId");

        // Views and empty lists must exist before the requests start, because the request
        // callbacks write into them.
        initView();

        initData();

        // Copied users come from a separate request whose callback touches only the CS grid.
        getCsUser();

    }

    private void initView() {
        // The action bar starts hidden; initApplyBtnUI shows it only when at least one action
        // button ends up visible.
        llLinemanage = ((LinearLayout) findViewById(R.id.Linemanage));
        llLinemanage.setVisibility(View.GONE);


        tvName = (TextView) root.findViewById(R.id.tvName);
        ivIcon = (ImageView) root.findViewById(R.id.ivIcon);
        tvDept = (TextView) root.findViewById(R.id.tvDept);
        tvType = (TextView) root.findViewById(R.id.tvType);
        tvTime = (TextView) root.findViewById(R.id.tvTime);
        tvStartDate = (TextView) root.findViewById(R.id.tvStartDate);
        tvEndDate = (TextView) root.findViewById(R.id.tvEndDate);
        tvReason = (TextView) root.findViewById(R.id.tvReason);
        gvPic = (MyGridView) root.findViewById(R.id.gvReasonPic);
        lvProcess = (MyListView) root.findViewById(R.id.lvProcess);
        gvSp = (MyGridView) root.findViewById(R.id.gvSP);
        gvCs = (MyGridView) root.findViewById(R.id.gvCS);

        tvRefuse = (TextView) root.findViewById(R.id.btnRefuse);
        tvAgree = (TextView) root.findViewById(R.id.btnAgree);
        tvRevoke = (TextView) root.findViewById(R.id.tvRevoke);

        ((ImageView) root.findViewById(R.id.ivShu1)).setImageResource(R.drawable.shu);
        ((ImageView) root.findViewById(R.id.ivShu2)).setImageResource(R.drawable.shu);

        // The legacy process panel stays hidden until initViewByData knows whether the flow engine
        // is in use.
        llFlowAll = (LinearLayout) root.findViewById(R.id.llFlowAll);
        llFlowAll.setVisibility(View.GONE);
        // btnReject and btnApprove alias the same views as tvRefuse and tvAgree, so the flow-mode
        // code and the legacy visibility logic act on one pair of buttons.
        btnReject = tvRefuse;
        btnReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reject: flow mode opens FlowPopWin with action 2; otherwise a remark dialog
                // collects the reason and commits with flag B.
                if (flowUseFlag) {
                    showInvalidFlowDialog(2);
                } else {
                    remark();
                }
            }
        });
        tvRevoke.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Revoke: flow mode posts order status 4 through flowRequest, and legacy mode
                // commits flag C with an empty remark.
                if (flowUseFlag) {
                    flowRequest(4, "");
                } else {
                    commit("C", "");
                }
            }
        });
        btnApprove = tvAgree;
        btnApprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Approve: action 1 in FlowPopWin, or flag A in legacy mode.
                if (flowUseFlag) {
                    showInvalidFlowDialog(1);
                } else {
                    commit("A", "");
                }
            }
        });


        btnOverrule = (TextView) root.findViewById(R.id.btnOverrule);
        btnOverrule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Overrule exists only in flow mode, so a click does nothing while flowUseFlag is
                // false.
                if (flowUseFlag) {
                    showInvalidFlowDialog(3);
                }
            }
        });

        // The lists start empty so adapters and loops have something to read before a response
        // replaces them.
        processList = new ArrayList<>();
        headList = new ArrayList<>();
        mPicList = new ArrayList<>();
        spUserList = new ArrayList<>();
        csUserList = new ArrayList<>();
        spUserList2 = new ArrayList<>();
        ll = (LinearLayout) root.findViewById(R.id.ll);
    }

    /**
     * 请求审批流程数据
     */
    @Override
    public void initData() {

        // One request asks for three tables keyed by AttendanceID: the progress rows (listtype 1),
        // the request header and the pictures.
        String url = DMSGlobalService.getAPIPageDownload(activity);
        BaseReqModel userReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel("SyncDown_SFA_SyncDown_GetApprovalList").addParams("AttendanceID", attendId).addParams("listtype", 1), new TableModel("SyncDown_SFA_SyncDown_GetApprovalInfo").addParams("AttendanceID", attendId),
                new TableModel("SyncDown_SFA_SyncDown_GetApprovalPIC").addParams("AttendanceID", attendId));

        GsonBuilder builder = new GsonBuilder();
        Gson gson = builder.create();
        String paramsJson = gson.toJson(userReqModel);
        Log.i("ok","body:"+paramsJson);

        // doInBackground parses the response and fetches the flow-engine details into dr2.
        // processing then reads dr2 and flowUseFlag, so it relies on doInBackground having run
        // first.
        DMSAsynTask.create(activity).addLoginComm().setParameter(url).setParameterBody(paramsJson).setCallback(new DMSAsynTask.Callback() {
            // Result of the flow-details post made by loadFlowData; it is a fresh DataResult until
            // that post runs.
            private DataResult dr2 = new DataResult();

            @Override
            public void processing(DataResult dr) {
                // When the dr2 check fails, processing shows the main response's info and returns
                // before binding any list, so the screen keeps its empty views.
                if (!dr2.isResult2()) {
                    DialogUtil.showToast(dr.getInfo());
                    return;
                }
                if (dr.isResult()) {
                    DMSGlobalService.jsonToObj(dr, new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType());
                    BaseResModel<BaseModel> brm = (BaseResModel<BaseModel>) dr.getDatas();
                    if (!dr.isResult()) {
                        DialogUtil.showToast(dr.getInfo());
                    } else if (brm.isResult()) {
                        ll.setVisibility(View.VISIBLE);
                        processList = brm.getData().getSyncDown_SFA_SyncDown_GetApprovalList();
                        headList = brm.getData().getSyncDown_SFA_SyncDown_GetApprovalInfo();
                        mPicList = brm.getData().getSyncDown_SFA_SyncDown_GetApprovalPIC();
                    } else {
                        DialogUtil.showToast(brm.getErrorMsg());
                    }
                } else {
                    DialogUtil.showToast(dr.getInfo());
                }
                // Bound even when the response failed; in that case processList is still the empty
                // list from initView.
                lvProcess.setAdapter(new processAdapter(processList));
                // Everything that depends on the header, including button visibility and the
                // approver grid, is filled only when the header table has a row.
                if (headList != null && headList.size() > 0) {
                    approvalHead = headList.get(0);
                    DMSImg.create().loadImageRound(activity, ivIcon, R.drawable.icon_default_user, DMSImg.getImgUrlPath(), approvalHead.getUserphoto());
                    tvDept.setText(approvalHead.getDeptName());
                    tvType.setText(approvalHead.getLevetypename());
                    // Leave days are shown with the 天 suffix; for example, a value of 2 is shown
                    // as 2天.
                    tvTime.setText(approvalHead.getLeaveDays() + "天");
                    tvStartDate.setText(approvalHead.StartDate);
                    tvEndDate.setText(approvalHead.EndDate);
                    tvReason.setText(approvalHead.getLeaveReason());
                    tvName.setText(approvalHead.getUsername());
                    // IniBtn must run before the approver grid is bound, because SPAdapter calls
                    // isAddApplyUser, which reads the agree and refuse button visibility.
                    IniBtn(AOUT_APPROVAL);
                    // 取出审批人
                    for (int i = 0; i < processList.size(); i++) {
                        SyncDown_SFA_SyncDown_GetUser_Dept dept = new SyncDown_SFA_SyncDown_GetUser_Dept();
                        SyncDown_SFA_SyncDown_GetApprovalList item = processList.get(i);
                        if (item.isApproveMan()) {
                            dept.setUserPhoto(item.getUserPhoto());
                            dept.setName(item.getName());
                            spUserList2.add(dept);
                        }
                    }
                    // spAdapter keeps a reference to spUserList2, so entries later added in
                    // onActivityResult appear after notifyDataSetChanged.
                    spAdapter = new SPAdapter(activity, spUserList2);
                    gvSp.setAdapter(spAdapter);
                }
                gvPic.setAdapter(new PicAdapter(mPicList));
                // The gallery receives the photo URLs in picture order, so a grid position maps
                // directly to currPosition.
                final List<FKImgData> imageList = new ArrayList<>();
                if (mPicList != null && mPicList.size() > 0) {
                    for (int i = 0; i < mPicList.size(); i++) {
                        FKImgData imgData = new FKImgData();
                        imgData.setPhotoUrl(mPicList.get(i).photourl);
                        imageList.add(imgData);
                    }
                }
                gvPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(ApprovalDetail.this, PictureGalleryMainAct.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("imageList", (Serializable) imageList);
                        bundle.putInt("currPosition", position);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
                // Runs last because it needs approvalHead and flowApprovalDetailsModel filled, and
                // it may override the visibility that IniBtn set.
                initViewByData();
            }

            // Turns on flowUseFlag when the header carries a non-empty flowid. While the flag is
            // on, it posts the flow-details query with flowid and with the request id as applyid,
            // then stores the parsed Down_SyncDown_GetFlow_Approval_Details model. The post is a
            // direct ConnectManager call carrying the login cookie headers, not another
            // DMSAsynTask.
            private void loadFlowData(DataResult dr, String flowid, String requser) {
                if (TextUtils.isEmpty(flowid) == false) {
                    if (!flowid.equals("")) {
                        System.out.println("使用了原有流程由变成使用" + flowid);
                    }
                    flowUseFlag = true;
                }

                if (flowUseFlag) {
                    String url = DMSGlobalService.getAPIDownLoadReport(activity);
                    BaseReqModel userReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel("Down_SyncDown_GetFlow_Approval_Details").addParams("flowid", flowid).addParams("applyid", requser));
                    GsonBuilder builder = new GsonBuilder();
                    Gson gson = builder.create();
                    String paramsJson = gson.toJson(userReqModel);
                    try {
                        Map<String, Object> mHeaderMap = new LinkedHashMap<>();
                        DMSAsynTask.addLoginCommCookie(mHeaderMap);
                        // dr2 is replaced by the post result here. If the post throws, dr2 is
                        // marked failed with the network error text and the model keeps its
                        // previous value.
                        dr2 = ConnectManager.create().post(url, null, mHeaderMap, "application/json", paramsJson);
                        // The flow details are parsed only when the outer approval response
                        // succeeded; otherwise dr2 is marked failed and carries that response's
                        // info.
                        if (dr.isResult()) {

                            DMSGlobalService.jsonToObj(dr2, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());
                            BaseResModel<BaseModel> brm = (BaseResModel<BaseModel>) dr2.getDatas();

                            flowApprovalDetailsModel = brm.getData().Down_SyncDown_GetFlow_Approval_Details;
                            // init is called on the parsed model before any view or action reads
                            // it.
                            flowApprovalDetailsModel.init();
                        } else {
                            dr2.setResult(false);
                            dr2.setInfo(dr.getInfo());
                        }

                        // With no flowid and an empty Table1, the flow engine is switched back
                        // off.
                        if (TextUtils.isEmpty(flowid)
                                && flowApprovalDetailsModel != null && flowApprovalDetailsModel.Table1 != null && flowApprovalDetailsModel.Table1.size() == 0) {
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
            public void doInBackground(DataResult dr) {
                // Parses the approval response to find the header's flowid and AttendanceID.
                // requser is the AttendanceID, which becomes applyid in the flow-details query.
                // With no header row both values stay empty and loadFlowData sends nothing.
                if (dr.isResult()) {
                    DMSGlobalService.jsonToObj(dr, new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType());
                    BaseResModel<BaseModel> brm = (BaseResModel<BaseModel>) dr.getDatas();
                    if (brm.isResult()) {
                        List<SyncDown_SFA_SyncDown_GetApprovalInfo> list = brm.getData().getSyncDown_SFA_SyncDown_GetApprovalInfo();
                        String flowid = "";
                        String requser = "";
                        if (list != null && list.size() > 0) {
                            SyncDown_SFA_SyncDown_GetApprovalInfo obj = list.get(0);
                            flowid = obj.flowid;
                            requser = obj.AttendanceID;
                        }
                        loadFlowData(dr, flowid, requser);
                    }
                }
            }
        }).execute("");

    }

    private void getCsUser() {
        String url = DMSGlobalService.getAPIPageDownload(activity);
        // Same table as the progress list but with listtype 3, whose rows this screen shows as
        // copied users.
        BaseReqModel userReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel("SyncDown_SFA_SyncDown_GetApprovalList").addParams("AttendanceID", attendId).addParams("listtype", 3));

        GsonBuilder builder = new GsonBuilder();
        Gson gson = builder.create();
        String paramsJson = gson.toJson(userReqModel);
        Log.i("ok","body:"+paramsJson);

        DMSAsynTask.create(activity).addLoginComm().setParameter(url).setParameterBody(paramsJson).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void processing(DataResult dr) {
                if (dr.isResult()) {
                    DMSGlobalService.jsonToObj(dr, new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType());
                    BaseResModel<BaseModel> brm = (BaseResModel<BaseModel>) dr.getDatas();
                    if (!dr.isResult()) {
                        DialogUtil.showToast(dr.getInfo());
                    } else if (brm.isResult()) {

                        csUserList = brm.getData().getSyncDown_SFA_SyncDown_GetApprovalList();
                    } else {
                        DialogUtil.showToast(brm.getErrorMsg());
                    }
                } else {
                    DialogUtil.showToast(dr.getInfo());
                }
                // Bound in every case; on failure it shows whatever csUserList held, which is
                // initially the empty list.
                gvCs.setAdapter(new CSAdapter(activity, csUserList));
            }

            @Override
            public void doInBackground(DataResult result) {
            }
        }).execute("");

    }

    /**
     * Sets the legacy action buttons. A request viewed by its own launcher shows only revoke, and
     * only while status is 1. Otherwise agree and refuse appear when the signed-in user is an
     * approver row with AttendanceStateId 1 and the request status is not 0.
     */
    private void IniBtn(int OperationType2) {
        // 同意/拒绝按钮的处理
        if (OperationType == Approval_LaunchbyMe.REQUEST_CODE) {
            if (approvalHead.status == 1) {
                tvRevoke.setVisibility(View.VISIBLE);
            }
            tvRefuse.setVisibility(View.GONE);
            btnOverrule.setVisibility(View.GONE);
            tvAgree.setVisibility(View.GONE);
        } else {
            // 如果当前登录人为待审核的审批人，则显示同意/拒绝按钮
            String uid = StrUtil.nullToStr(TrSetData.USER_ID);
            // Stays 0 unless the signed-in user is found among the approver rows; the first
            // matching row wins. Example: USER_ID u5 matching an approver with AttendanceStateId
            // 1, on a request with status 1, gives type 1 and shows both buttons.
            int type = 0;
            if (processList != null) {
                for (SyncDown_SFA_SyncDown_GetApprovalList model : processList) {
                    if (model.isApproveMan()) {
                        if (uid.equals(model.userid)) {
                            type = model.AttendanceStateId;
                            break;
                        }
                    }
                }
            }
            if (type == 1 && approvalHead.status != 0) {
                tvRefuse.setVisibility(View.VISIBLE);
                tvAgree.setVisibility(View.VISIBLE);
            } else {
                tvRefuse.setVisibility(View.GONE);
                tvAgree.setVisibility(View.GONE);
            }
        }


    }

    // 备注
    private void remark() {
        // Collects a free-text reason before rejecting; the dialog is closed before commit sends
        // flag B with that text.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View contentView = View.inflate(activity, R.layout.dialog_remark, null);
        builder.setView(contentView);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        dialog.show();

        final EditText etContent = (EditText) contentView.findViewById(R.id.etContent);
        TextView tvCommit = (TextView) contentView.findViewById(R.id.tvCommit);
        tvCommit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
                commit("B", etContent.getText().toString());
            }
        });
    }

    // 审批提交
    private void commit(final String flag, final String remark) {
        // spUserList2 must hold at least one entry here. Its last entry gives newaudituser. Rows
        // copied from processList are given no userid in this class, so this is a real user id
        // only when the last entry came from the person picker; otherwise it is an empty string.
        String userid = spUserList2.get(spUserList2.size() - 1).getUserid() == null ? "" : spUserList2.get(spUserList2.size() - 1).getUserid();
       final String addUserId=userid;
        String url = DMSGlobalService.getAPIPageDownload(activity);
        // flag is A for approve, B for reject with a remark, and C for revoke.
        BaseReqModel userReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel("SyncDown_SFA_SyncDown_ChangeAttendanceState").addParams("AttendanceID", attendId).addParams("flag", flag).addParams("newaudituser", userid)
                .addParams("remark", remark));

        GsonBuilder builder = new GsonBuilder();
        Gson gson = builder.create();
        String paramsJson = gson.toJson(userReqModel);
        Log.i("ok","body:"+paramsJson);

        DMSAsynTask.create(activity).addLoginComm().setParameter(url).setParameterBody(paramsJson).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void processing(DataResult dr) {
                if (dr.isResult()) {
                    DMSGlobalService.jsonToObj(dr, new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType());
                    BaseResModel<BaseModel> brm = (BaseResModel<BaseModel>) dr.getDatas();
                    if (!dr.isResult()) {
                        DialogUtil.showToast(dr.getInfo());
                    } else if (brm.isResult()) {
                        DialogUtil.showToast("提交成功");
                        // After an approval that named a new audit user, that user gets a push
                        // message with TrSetData.USER_NAME_CH as the sender name.
                        if(flag=="A"&&addUserId!=null&&addUserId.length()>0)
                        {
                            SendApprovalMsg(addUserId,TrSetData.USER_NAME_CH);
                        }
                        // RESULT_OK tells the launching screen that the approval changed, before
                        // this screen closes.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        DialogUtil.showToast(brm.getErrorMsg());
                    }
                } else {
                    DialogUtil.showToast(dr.getInfo());
                }

            }

            @Override
            public void doInBackground(DataResult result) {
            }
        }).execute("");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == REQ_PERSONLI) {
                // Only REQ_PERSONLI with RESULT_OK reaches here, and data is expected to carry
                // copyuser.
                SyncDown_SFA_SyncDown_GetUser_Dept copyUser = (SyncDown_SFA_SyncDown_GetUser_Dept) data.getSerializableExtra("copyuser");
                boolean exists = false;
                if (spUserList2 != null) {
                    for (SyncDown_SFA_SyncDown_GetUser_Dept user : spUserList2) {
                        // user.userid goes through StrUtil.nullToStr before equals, so entries
                        // copied from processList, which have no userid set here, are compared
                        // without calling equals on null.
                        if (StrUtil.nullToStr(user.userid).equals(copyUser.userid)) {
                            DialogUtil.showToast2("该审批人已添加!");
                            exists = true;
                            break;
                        }
                    }
                }
                if (!exists) {
                    spUserList2.add(copyUser);
                    spUserListNew.add(copyUser);
                    // Rebinding the adapter makes the grid redraw with the extra cell and
                    // recompute the add tile.
                    gvSp.setAdapter(spAdapter);
                    spAdapter.notifyDataSetChanged();
                    isAdd = true;
                }


            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Sends push type 1 to touser with a body naming fromuser; SendPushMsg performs the send.
     */
    private void SendApprovalMsg(String touser, String fromuser){
        String msgBody = fromuser + "转发的请假审批";
        new SendPushMsg(activity,1,touser,msgBody,"请假审批")
        .execute();

    }

    /**
     * Flow mode shows the new process section, reports this viewer's read mark, hides the legacy
     * panel, and hides every action button before showing again those the flow model allows.
     * Legacy mode only reveals llFlowAll. In both modes initApplyBtnUI then settles the action
     * bar.
     */
    private void initViewByData() {
        if (flowUseFlag) {
            root.findViewById(R.id.llProcessNew).setVisibility(View.VISIBLE);
            llLinemanage.setVisibility(View.VISIBLE);
            flowRequestRead();
            llFlowAll.setVisibility(View.GONE);
            btnApprove.setVisibility(View.GONE);
            btnReject.setVisibility(View.GONE);
            btnOverrule.setVisibility(View.GONE);
            btnApprove.setBackgroundColor(getResources().getColor(R.color.flow_btn_approve_color));
            btnApprove.setTextColor(getResources().getColor(R.color.white));
            btnReject.setBackgroundColor(getResources().getColor(R.color.flow_btn_reject_color));
            btnReject.setTextColor(getResources().getColor(R.color.white));
            btnOverrule.setBackgroundColor(getResources().getColor(R.color.flow_btn_overrule_color));
            btnOverrule.setTextColor(getResources().getColor(R.color.white));
            // 申请人本人且尚未被审批时可撤销
            if (approvalHead != null && approvalHead.status == 1
                    && TrSetData.USER_ID.equals(approvalHead.reqUserId)
                    && !flowApprovalDetailsModel.isFlowUseByApprove()) {
                tvRevoke.setVisibility(View.VISIBLE);
            } else {
                tvRevoke.setVisibility(View.GONE);
            }
            // A non-null current audit node enables approve and reject, and overrule also needs
            // canoverrule equal to "1". Without a node, all three stay hidden.
            FlowAuditnodeCur flowAuditnodeCur = flowApprovalDetailsModel.flowAuditnodeCur;
            if (flowAuditnodeCur != null) {
                if ("1".equals(flowAuditnodeCur.canoverrule)) {
                    btnOverrule.setVisibility(View.VISIBLE);
                }
                btnApprove.setVisibility(View.VISIBLE);
                btnReject.setVisibility(View.VISIBLE);
            }
            LinearLayout llFlowNewContent = (LinearLayout) root.findViewById(R.id.llFlowNewContent);
            // FlowView draws the flow nodes into llFlowNewContent along with the tip text;
            // flowRequestRead calls initUI again after a read mark succeeds.
            flowView = new FlowView(activity, llFlowNewContent, flowApprovalDetailsModel,
                    (TextView) root.findViewById(R.id.tvFlowTip));
            flowView.initUI();
        } else {
            llFlowAll.setVisibility(View.VISIBLE);
        }
        initApplyBtnUI();
    }

    /**
     * Lists the approval progress rows with avatar, name, a color-coded state and an optional
     * tappable remark, reusing row views through ProHolder.
     */
    private class processAdapter extends BaseAdapter {
        private List<SyncDown_SFA_SyncDown_GetApprovalList> mProcessList;

        public processAdapter(List<SyncDown_SFA_SyncDown_GetApprovalList> processList) {
            mProcessList = processList;
        }

        @Override
        public int getCount() {
            return mProcessList.size();
        }

        @Override
        public Object getItem(int position) {
            return mProcessList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view;
            ProHolder holder;
            // Row views are reused through their tag, so each call must set every field of the
            // holder again.
            if (convertView == null) {
                holder = new ProHolder();
                view = View.inflate(activity, R.layout.spxq_process_item, null);
                holder.ivIcon = (ImageView) view.findViewById(R.id.ivUserIcon);
                holder.tvName = (TextView) view.findViewById(R.id.tvUserName);
                holder.tvState = (TextView) view.findViewById(R.id.tvUserState);
                holder.tvRemark = (TextView) view.findViewById(R.id.tvUserRemark);
                holder.ivDot = (ImageView) view.findViewById(R.id.ivDot);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ProHolder) view.getTag();
            }

            SyncDown_SFA_SyncDown_GetApprovalList item = mProcessList.get(position);
            // 设置头像
            DMSImg.create().loadImageRoundNew(activity, holder.ivIcon, R.drawable.icon_default_user, DMSImg.getImgUrlPath(), item.getUserPhoto());
            // 设置名字
            holder.tvName.setText(item.getName());
            // 设置状态
            holder.tvState.setText(item.getAttendanceState());
            // The state text picks the color; any other text leaves the color unchanged.
            switch (item.getAttendanceState()) {
                case "待审核":
                    holder.tvState.setTextColor(getResources().getColor(R.color.kh_state_color1));
                    break;
                case "已审核":
                    holder.tvState.setTextColor(getResources().getColor(R.color.kh_state_color2));
                    break;
                case "已驳回":
                    holder.tvState.setTextColor(getResources().getColor(R.color.kh_state_color3));
                    break;
                case "发起申请":
                    holder.tvState.setTextColor(getResources().getColor(R.color.top_bg_color));
                    break;
                case "已撤销":
                    holder.tvState.setTextColor(getResources().getColor(R.color.light_gray));
                    break;
                default:
                    break;
            }
            // 设置说明
            holder.tvRemark.setText(item.getRemark());


            final String content = item.getRemark();
            // A remark equal to the empty string or a single space hides and disables the label;
            // other values show it, and a tap opens the full text in a dialog.
            if (!"".equals(content) && !" ".equals(content)) {
                holder.tvRemark.setVisibility(View.VISIBLE);
                holder.tvRemark.setEnabled(true);
            } else {
                holder.tvRemark.setVisibility(View.GONE);
                holder.tvRemark.setEnabled(false);
            }

            // content is captured per bind, so each listener shows the remark of the row it was
            // last bound to, even after recycling.
            holder.tvRemark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 显示说明
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    View dialogView = View.inflate(activity, R.layout.dialog_remark_detail, null);
                    builder.setView(dialogView);
                    builder.setCancelable(true);
                    builder.create().show();
                    TextView tvContent = (TextView) dialogView.findViewById(R.id.tvContent);
                    tvContent.setText(content);
                }
            });

            // 设置小点
            holder.ivDot.setImageResource(R.drawable.approval_dot_round);


            return view;
        }

    }

    private class ProHolder {
        ImageView ivIcon;
        TextView tvName;
        TextView tvState;
        TextView tvRemark;
        ImageView ivDot;
    }

    /**
     * Thumbnail grid of the attached pictures; taps are handled by the listener set in initData,
     * which opens the gallery.
     */
    private class PicAdapter extends BaseAdapter {
        private List<SyncDown_SFA_SyncDown_GetApprovalPIC> picList;

        public PicAdapter(List<SyncDown_SFA_SyncDown_GetApprovalPIC> list) {
            picList = list;
        }

        @Override
        public int getCount() {
            return picList.size();
        }

        @Override
        public Object getItem(int position) {
            return picList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;

            final PicHoder picHoder;

            if (convertView == null) {
                picHoder = new PicHoder();
                view = View.inflate(activity, R.layout.pic_item, null);
                picHoder.ivPic = (ImageView) view.findViewById(R.id.ivPic);
                view.setTag(picHoder);
            } else {
                view = convertView;
                picHoder = (PicHoder) view.getTag();
            }

            DMSImg.create().loadImage(activity, picHoder.ivPic, DMSImg.getImgUrlPath(), picList.get(position).getPhotourl());
            return view;
        }

    }

    private class PicHoder {
        ImageView ivPic;
    }

    /**
     * Approver grid with one extra trailing cell, the add tile. The last real approver can be
     * removed by tapping it when it was added through the picker and the agree or refuse button is
     * visible.
     */
    private class SPAdapter extends BaseAdapter {


        private Context context;

        public SPAdapter(Context context2, List<SyncDown_SFA_SyncDown_GetUser_Dept> list) {
            context = context2;
            mSpUserList = list;
        }

        private int bzNum = 0;

        private List<SyncDown_SFA_SyncDown_GetUser_Dept> mSpUserList;

        @Override
        public int getCount() {
            // One more than the approver count, to make room for the add tile. Example: 2
            // approvers give 3 cells, where positions 0 and 1 are approvers and 2 is the tile. A
            // null list yields the tile alone.
            int count = 0;
            if (mSpUserList != null) {
                count = mSpUserList.size() + 1;
            } else {
                count = 1;
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            return mSpUserList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View view;
            SpHolder spHolder;
            // Any position at or past the list size is the add tile, which is inflated fresh each
            // time rather than reused.
            if (mSpUserList == null || position >= mSpUserList.size()) {

                // 添加审批人按钮
                view = View.inflate(context, R.layout.personinfo_item_add, null);
                // The tile is hidden after an approver was added, when mystatus is not 1, or when
                // the viewer cannot act because neither agree nor refuse is visible.
                if (isAdd == true || mystatus != 1 || isAddApplyUser() == false) {
                    view.setVisibility(View.GONE);
                }
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("checkLoignUser", 1);
                        Intent intent = new Intent(ApprovalDetail.this, PersonelListAct.class);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, REQ_PERSONLI);


                    }
                });

            } else {

                if (convertView == null) {
                    spHolder = new SpHolder();
                    view = LayoutInflater.from(context).inflate(R.layout.selapprovalman2, null);
                    spHolder.ivIcon = (ImageView) view.findViewById(R.id.image);
                    spHolder.tvName = (TextView) view.findViewById(R.id.title);
                    spHolder.ivArrow = (ImageView) view.findViewById(R.id.ivArrow);
                    view.setTag(spHolder);
                } else {
                    view = convertView;
                    spHolder = (SpHolder) view.getTag();
                    // A recycled view may be the add tile, which has no holder tag, so a fresh
                    // approver cell is inflated instead.
                    if (spHolder == null) {

                        spHolder = new SpHolder();

                        view = LayoutInflater.from(context).inflate(R.layout.selapprovalman2, null);

                        spHolder.ivIcon = (ImageView) view.findViewById(R.id.image);
                        spHolder.tvName = (TextView) view.findViewById(R.id.title);
                        spHolder.ivArrow = (ImageView) view.findViewById(R.id.ivArrow);

                        view.setTag(spHolder);

                    }
                }

                // Only the last cell gets a removal listener, because an added approver is always
                // appended at the end.
                if (position == (mSpUserList.size() - 1)) {
                    // 点击最后一个新添加的审批人可将其移除
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // Removal is allowed only while the viewer can act and at least one
                            // approver was added; the last entry must match one of those added
                            // users.
                            if (spUserListNew.size() > 0 && isAddApplyUser()) {
                                boolean exists = false;
                                for (int i = 0; i < spUserListNew.size(); i++) {
                                    if (spUserListNew.get(i).getUserid() == mSpUserList.get(position).getUserid()) {
                                        exists = true;
                                        break;
                                    }
                                }
                                if (exists) {
                                    // Removing the entry and clearing isAdd lets the add tile
                                    // appear again on the next redraw.
                                    mSpUserList.remove(position);
                                    spAdapter.notifyDataSetChanged();
                                    isAdd = false;
                                    View view = View.inflate(context, R.layout.personinfo_item_add, null);
                                    view.setVisibility(View.VISIBLE);
                                }
                            }

                        }
                    });
                }
                SyncDown_SFA_SyncDown_GetUser_Dept item = mSpUserList.get(position);
                // 设置头像
                DMSImg.create().loadImageRound(context, spHolder.ivIcon, R.drawable.icon_default_user, DMSImg.getImgUrlPath(), item.getUserPhoto());
                // 设置名字
                spHolder.tvName.setText(item.getName());

                // The last cell shows no arrow when it is the freshly added approver, or when
                // adding is not offered (mystatus is not 1 or the viewer cannot act); every other
                // cell shows the arrow.
                if ((isAdd == true && position == (mSpUserList.size() - 1)) || ((mystatus != 1 || !isAddApplyUser()) && position == (mSpUserList.size() - 1))) {
                    spHolder.ivArrow.setVisibility(View.GONE);
                } else {
                    spHolder.ivArrow.setVisibility(View.VISIBLE);
                }

            }

            return view;
        }

        private class SpHolder {
            ImageView ivIcon;
            TextView tvName;
            ImageView ivArrow;
        }

        /**
         * True when either the agree or the refuse button is visible, which serves as the test for
         * whether the viewer may change approvers. The answer depends on when it is asked, because
         * initViewByData and initApplyBtnUI can change those buttons after IniBtn.
         */
        private boolean isAddApplyUser() {
            if (tvAgree.getVisibility() == View.VISIBLE || tvRefuse.getVisibility() == View.VISIBLE) {
                return true;
            }


            return false;
        }

    }


    /**
     * 抄送人adapter
     */
    private class CSAdapter extends BaseAdapter {



        private BaseFragment fragment;
        private Context context;
        /**
         * Copied users from getCsUser; rows are reused through CsHolder.
         */
        private List<SyncDown_SFA_SyncDown_GetApprovalList> mCsUserList;

        public CSAdapter(Context context2, List<SyncDown_SFA_SyncDown_GetApprovalList> list) {



            context = context2;
            mCsUserList = list;
        }

        @Override
        public int getCount() {
            return mCsUserList.size();
        }

        @Override
        public Object getItem(int position) {
            return mCsUserList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View view;
            CsHolder csHolder;
            if (convertView == null) {
                csHolder = new CsHolder();
                view = View.inflate(context, R.layout.selapprovalman, null);
                csHolder.ivIcon = (ImageView) view.findViewById(R.id.image);
                csHolder.tvName = (TextView) view.findViewById(R.id.title);
                view.setTag(csHolder);
            } else {
                view = convertView;
                csHolder = (CsHolder) view.getTag();
            }
            // 设置头像
            DMSImg.create().loadImageRound(context, csHolder.ivIcon, R.drawable.icon_default_user, DMSImg.getImgUrlPath(), mCsUserList.get(position)
                    .getUserPhoto());
            // 设置姓名
            csHolder.tvName.setText(mCsUserList.get(position).getName());

            return view;
        }

        private class CsHolder {
            ImageView ivIcon;
            TextView tvName;
        }

    }

    //-------------------新的审批流程组件
    private LinearLayout llLinemanage;
    private FlowView flowView;
    /**
     * Flow-engine data loaded by loadFlowData. initViewByData, flowRequestRead, FlowPopWin and
     * flowRequest read it and expect it non-null once flowUseFlag is on.
     */
    private FlowApprovalDetailsModel flowApprovalDetailsModel;
    private TextView btnApprove;
    private TextView btnReject;
    private TextView btnOverrule;
    private LinearLayout llFlowAll;
    /**
     * Set in loadFlowData when the header carries a flowid; it selects the flow-engine handlers
     * and panels over the legacy ones.
     */
    private boolean flowUseFlag;

    /**
     * 把读取标识上传
     */
    private void flowRequestRead() {
        // Reports that this viewer has read the request: the model's read info for taskDetailId
        // gives the read node, and order status 5 is posted with its DetailID. The labeled block
        // exits early when the model or its groups are empty. Any exception is printed and
        // ignored, so a failed read mark does not stop the screen from loading.
        try {
            FlowAuditnodeHis readNode = null;
            FlowAuditnodeHisGroup readNodeGroup = null;
            TempA:
            {

                if (flowApprovalDetailsModel == null || flowApprovalDetailsModel.flowGroup.size() <= 0) {
                    break TempA;
                }

                FlowAuditnodeReadInfo readInfo = flowApprovalDetailsModel.getReadInfoByUse(taskDetailId);
                readNodeGroup = readInfo.readNodeGroup;
                readNode = readInfo.readNode;
            }

            if (readNode == null) {
                return;
            }
            final FlowBuiness flowBuiness = new FlowBuiness(activity);
            final FlowAuditnodeHis readNodeFinal = readNode;
            final FlowAuditnodeHisGroup readNodeGroupFinal = readNodeGroup;
            // On success the node is marked read locally with the server's handle date, its group
            // updates its read state, FlowView redraws, and RESULT_OK tells the caller to refresh.
            flowBuiness.callback = new CommBusinessCallback() {
                @Override
                public void callback(JsonResult jsonResult) {
                    if (jsonResult.isResult()) {
                        readNodeFinal.approveStauts = 1;
                        readNodeFinal.approvedatetime = jsonResult.getHandleDate();
                        if (readNodeGroupFinal != null) {
                            readNodeGroupFinal.autoReadInfo();
                        }
                        flowView.initUI();
                        activity.setResult(RESULT_OK);
                    }
                }
            };
            FlowAuditnode authDoctor = new FlowAuditnode();
            String applyid = authDoctor.applyid;
            String flowid = authDoctor.flowid;

            String TASKDETAILID = readNode.DetailID;
            System.out.println("===================审批抄送人读取");
            // The read mark is sent without showing progress.
            flowBuiness.progressShow = false;
            flowBuiness.chgOrderStatus(applyid, 5, flowid, "", null, "", TASKDETAILID);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens the flow action popup; callers pass 1 for approve, 2 for reject and 3 for overrule.
     */
    private void showInvalidFlowDialog(int actionCode) {
        FlowPopWin p = new FlowPopWin(activity, flowApprovalDetailsModel);
        p.show(actionCode);
    }


    /**
     * Posts an order-status change for the flow's first audit node, using its applyid, flowid and
     * TaskID; revoke passes status 4. Table must be non-empty. On success the screen returns
     * RESULT_OK and closes.
     */
    private void flowRequest(int orderStatus, String remark) {

        FlowBuiness flowBuiness = new FlowBuiness(activity);
        flowBuiness.callback = new CommBusinessCallback() {
            @Override
            public void callback(JsonResult jsonResult) {
                if (jsonResult.isResult()) {
                    activity.setResult(RESULT_OK);
                    activity.finish();
                }
            }
        };

        List<FlowAuditnode> flowAuditnodecurs = flowApprovalDetailsModel.Table;
        FlowAuditnode authDoctor = flowAuditnodecurs.get(0);
        String applyid = authDoctor.applyid;
        String flowid = authDoctor.flowid;
        String detailid = authDoctor.TaskID;
        String TASKDETAILID = null;
        flowBuiness.chgOrderStatus(applyid, orderStatus, flowid, detailid, null, remark, TASKDETAILID);
    }

    /**
     * Passes agree, reject and revoke to moduleBtnService, each with its module key. It then shows
     * the action bar only if at least one of the four buttons is visible, so an empty bar takes no
     * space.
     */
    public void initApplyBtnUI() {
        moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_tongyi, tvAgree, null);
        moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_reject, tvRefuse, null);
        moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_chexiao, tvRevoke, null);
        if (tvRevoke.getVisibility() == View.VISIBLE ||
                tvRefuse.getVisibility() == View.VISIBLE ||
                btnOverrule.getVisibility() == View.VISIBLE ||
                tvAgree.getVisibility() == View.VISIBLE) {
            llLinemanage.setVisibility(View.VISIBLE);
        } else {
            llLinemanage.setVisibility(View.GONE);
        }
    }

}
