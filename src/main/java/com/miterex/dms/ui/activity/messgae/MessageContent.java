/*
 * Shows one message in detail, either as plain text or as an approval or leave card fetched from
 * the server. onCreateView first downloads the user's button rights for the message module. Only
 * if that succeeds does it either draw at once (initData) or first refresh the message list and
 * look the message up in the local database (updateMsg). initData picks a layout from the message
 * type and starts the matching request through DMSAsynTask, and each request fills views in its
 * processing callback. The fields message, sqData and kqqjData carry state between those callbacks
 * and the click listeners. Detail pages opened for a result trigger reloads, and deleteMessage
 * removes the message on the server, then locally, then closes the page.
 */
package com.miterex.dms.ui.activity.messgae;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.business.BasUserButtonRightBuiness;
import com.miterex.dms.business.CommBusinessCallback;
import com.miterex.dms.business.CommStatusBuiness;
import com.miterex.dms.model.Bas_Message;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseModule;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.SpglItemModel;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetApprovalInfo;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetApprovalList;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.activity.MainActivity;
import com.miterex.dms.ui.activity.ShowFragmentManageActivity;
import com.miterex.dms.ui.activity.dgdd.DgOrderDetailAct;
import com.miterex.dms.ui.activity.kqdk.KqdkMain;
import com.miterex.dms.ui.activity.myapproval.ApprovalDetail;
import com.miterex.dms.ui.activity.shop.OrderDetailActivity;
import com.miterex.dms.ui.activity.spgl.FysqDetailsAct;
import com.miterex.dms.ui.activity.visit.JhVisitDetailAct;
import com.miterex.dms.ui.activity.zgkhgl.Khsh;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.UtilMenTen;
import com.miterex.dms.util.Utils;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.json.JsonResult;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment hosted by a manage activity held in the inherited manageActivity field; each network
 * step runs on DMSAsynTask and updates views only inside its processing callback.
 */
public class MessageContent extends BaseFragment {

    //消息中心辅助功能模块号
    public static String MsgModuleBtnByModuleID = "5341";
    /**
     * Inflated once and kept across onCreateView calls, so a view recreation reuses the same tree
     * after detaching it from its previous parent.
     */
    private View root;

    private LinearLayout llContent;

    private LinearLayout llSq;
    /**
     * First row of the approval detail response; it stays null until initSqData succeeds with a
     * non-empty list, and the approval click handler and layouts read it afterwards.
     */
    private SpglItemModel sqData;

    /**
     * Leave approval info from initSqDataKqqj; initSqLayoutKqqj swaps in an empty instance when it
     * is null so the card can still be drawn.
     */
    private SyncDown_SFA_SyncDown_GetApprovalInfo kqqjData;

    /**
     * The message on display, taken from the "message" argument or replaced by the matching local
     * database row in updateMsg.
     */
    private Bas_Message message;

    /**
     * When present, the message is reloaded from the server before display; only its MessageID is
     * used.
     */
    private Bas_Message messageLoad;

    private TextView tvDelete;

    /**
     * Page name becomes the simple class name "MessageContent".
     */
    public MessageContent() {
        setPageName(this.getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A second call reuses the tree, and removeView is needed because a view cannot be added
        // to a new parent while still attached to the old one.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.message_content, null);
        } else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        // An empty click listener makes the root clickable, so taps on blank areas are consumed
        // here instead of reaching views behind this fragment.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        setBtnBack(root);
        TextView txtTop = root.findViewById(R.id.txtTop);
        txtTop.setText(R.string.xxnr);
        llContent = root.findViewById(R.id.llContent);
        llSq = root.findViewById(R.id.llSq);
        tvDelete = root.findViewById(R.id.delete);

        // Both arguments are optional Serializable extras; a missing key gives null, and
        // getArguments itself must not be null.
        messageLoad = (Bas_Message) getArguments().getSerializable("messageLoad");
        message = (Bas_Message) getArguments().getSerializable("message");

        // Content loading waits on this rights download: nothing is drawn unless its callback
        // reports success, and a failed result leaves the page empty.
        BasUserButtonRightBuiness basUserButtonRightBuiness = new BasUserButtonRightBuiness(getActivity());
        BaseModule module = new BaseModule();
        module.ModuleID = MsgModuleBtnByModuleID;
        basUserButtonRightBuiness.callback = new CommBusinessCallback() {
            @Override
            public void callback(JsonResult jsonResult) {
                if (jsonResult.isResult()) {
                    // With no messageLoad the passed message is drawn directly; otherwise
                    // updateMsg fetches fresh data first and calls initData itself.
                    if (messageLoad == null) {
                        initData();
                    } else {
                        updateMsg();
                    }
                }
            }
        };
        basUserButtonRightBuiness.downBasUserButtonRight(module.ModuleID);
        return root;
    }

    /**
     * 转义SQL字符串中的单引号
     */
    private static String sqlStr(String value) {
        // Doubles each single quote so the value can sit inside a quoted SQL literal, for example
        // O'Neil becomes O''Neil; null passes through unchanged.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Downloads the user's message list, stores it locally, resolves messageLoad to a stored row,
     * marks it read and then draws it.
     */
    private void updateMsg() {
        String apiUrl = DMSGlobalService.getAPIPageDownload(manageActivity);
        BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{new TableModel("Bas_Message20_ByUserID")
                .addParams("PlatformType", 1)
        });
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(reqModel);
        Log.i("ok", "msg_body_main:" + body);
        DMSAsynTask.create(manageActivity).addLoginComm().setShow(true).setParameter(apiUrl).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void doInBackground(DataResult dataResult) {
            }

            @Override
            public void processing(DataResult dataResult) {
                if (dataResult.isResult()) {
                    DMSGlobalService.jsonToObj(dataResult, new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType());
                    BaseResModel resModel = (BaseResModel) dataResult.getDatas();
                    // Three checks run in order (request result, isResult2, then the server's own
                    // result flag), and each failure shows its own message in a toast.
                    if (dataResult.isResult2()) {
                        if (resModel.isResult()) {
                            BaseModel baseModel = (BaseModel) resModel.getData();
                            List<Bas_Message> list = baseModel.getBas_Message20_ByUserID();
                            if (list != null) {
                                // Saving the fetched list first lets the database lookup below
                                // find a message that was not yet stored locally.
                                MessageFragment.insertMessage(list);
                            }
                            // The loop keeps the first row whose ID matches; if none does, message
                            // keeps the value from the "message" argument, and only when that is
                            // also null does the not-found toast appear.
                            List<Bas_Message> listDb = Bas_Message.getData("select * from Bas_Message where MessageID='" + sqlStr(messageLoad.MessageID) + "'");
                            for (Bas_Message item : listDb) {
                                if (item.MessageID.equals(messageLoad.MessageID)) {
                                    message = item;
                                    break;
                                }
                            }
                            if (message == null) {
                                DialogUtil.showToast("找不到这个消息");
                                return;
                            }
                            //阅读消息
                            try {
                                DBUtil dbUser = TrSetData.getDbUser();
                                // The update runs only when the row is not flagged as read; a
                                // database error is printed and drawing still goes ahead.
                                if (!message.IsRead) {
                                    dbUser.execSQL("update Bas_Message set IsRead=0 where MessageID='" + sqlStr(message.MessageID) + "'");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            initData();
                        } else {
                            DialogUtil.showToast(resModel.getErrorMsg());
                        }
                    } else {
                        DialogUtil.showToast(dataResult.getInfo());
                    }
                } else {
                    DialogUtil.showToast(dataResult.getInfo());
                }
            }
        }).execute("");
    }

    /**
     * Chooses the layout by message type: 22 and 25 hide the plain content and load approval
     * detail (25 also reveals the visit block), 26 loads leave data, and any other type shows the
     * plain text layout.
     */
    private void initData() {
        System.out.println("message.messagetype===" + message.messagetype);
        //审批信息
        if (message.messagetype == 22) {
            llContent.setVisibility(View.GONE);
            initSqData();
        } else if (message.messagetype == 25) {
            llContent.setVisibility(View.GONE);
            root.findViewById(R.id.llJhVisit).setVisibility(View.VISIBLE);
            initSqData();
        } else if (message.messagetype == 26) {
            llContent.setVisibility(View.GONE);
            initSqDataKqqj();
        } else {
            llContent.setVisibility(View.VISIBLE);
            llSq.setVisibility(View.GONE);
            initLayout();
        }
        // Listeners are attached right after dispatch, while the approval requests may still be
        // running, so sqData can be null at this point.
        listener();
    }

    /**
     * Treats the value as HTML only when it contains both a '<' and a '>', so "<b>hi</b>" is
     * rendered while "a<b" stays plain text; with isLink, web URLs also become tappable. A parsing
     * exception falls back to the raw text.
     */
    public static void setMessageContent(TextView tvcontent, String value, boolean isLink) {
        String html = StrUtil.nullToStr(value);
        try {
            if (html.indexOf("<") != -1 && html.indexOf(">") != -1) {
                tvcontent.setText(Html.fromHtml(html));
                if (isLink) {
                    tvcontent.setAutoLinkMask(Linkify.WEB_URLS);
                    tvcontent.setMovementMethod(LinkMovementMethod.getInstance());
                }
            } else {
                tvcontent.setText(html);
            }
        } catch (Exception e) {
            e.printStackTrace();
            tvcontent.setText(html);
        }
    }

    /**
     * Same as the three-argument form with links turned on.
     */
    public static void setMessageContent(TextView tvcontent, String value) {
        setMessageContent(tvcontent, value, true);
    }

    /**
     * Fills the plain message layout and makes the content open the page linked to the message's
     * title type.
     */
    private void initLayout() {
        tvDelete.setVisibility(View.VISIBLE);
        TextView title = root.findViewById(R.id.title);
        title.setText(message.MessageTitle);
        TextView fqr = root.findViewById(R.id.fqr);
        fqr.setText(message.getCreateUserName());
        TextView fqsj = root.findViewById(R.id.fqsj);
        // The timestamp is parsed and formatted with the same pattern, so the result follows
        // DateUtil's formatting of that parsed date.
        fqsj.setText(DateUtil.getDateStr(DateUtil.getDate(message.getCreateTimestamp(), "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss"));
        TextView content = root.findViewById(R.id.content);

        setMessageContent(content, message.getMessageContent());
        // Set after setMessageContent, so this scrolling method is the movement method that stays
        // on the content view.
        content.setMovementMethod(ScrollingMovementMethod.getInstance());
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the title types Attendance, Ordermsg and Custmsg navigate; a tap on any
                // other type does nothing.
                if ("Attendance".equals(message.messagetitletype)) {
                    KqdkMain main = new KqdkMain();
                    Bundle bundle = new Bundle();
                    bundle.putString("MsgModuleBtnByModuleID", MsgModuleBtnByModuleID);
                    openPage(main, bundle);
                } else if ("Ordermsg".equals(message.messagetitletype)) {
                    //订单审核跳转到订单详情
                    Intent it = new Intent(getActivity(), OrderDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("no", message.MessageTypeNo);
                    // Maps OrderType to the txtTop value passed on: "51" gives 1, "53" gives 2,
                    // "57" gives 7, and any other value, null included, gives 1.
                    if ("51".equals(message.OrderType)) {
                        bundle.putInt("txtTop", 1);
                    } else if ("53".equals(message.OrderType)) {
                        bundle.putInt("txtTop", 2);
                    } else if ("57".equals(message.OrderType)) {
                        bundle.putInt("txtTop", 7);
                    } else {
                        bundle.putInt("txtTop", 1);
                    }
                    bundle.putBoolean("isBtnGone", true);
                    bundle.putString("MsgModuleBtnByModuleID", MsgModuleBtnByModuleID);
                    it.putExtras(bundle);
                    startActivity(it);
                } else if ("Custmsg".equals(message.messagetitletype)) {
                    //客户审批跳转到审批页面
                    Khsh khsh = new Khsh();
                    Bundle bundle = new Bundle();
                    bundle.putString("CustomerID", message.MessageTypeNo);
                    bundle.putString("GUID", message.GUID);
                    bundle.putString("status", "2");
                    bundle.putBoolean("isDetail", true);
                    bundle.putString("MsgModuleBtnByModuleID", MsgModuleBtnByModuleID);
                    openPage(khsh, bundle);
                }
            }
        });
    }

    /**
     * Requests the approval detail for the message, using MessageTypeNo, OrderType and GUID as
     * apply ID, apply type and task detail ID. Types 22 and 25 use it directly, type 26 reaches it
     * through initSqDataKqqj, and result reloads call it again.
     */
    private void initSqData() {
        String apiUrl = DMSGlobalService.getAPIPageDownload(manageActivity);
        BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                new TableModel("SFA_SyncDown_Approvers_Detail")
                        .addParams("applyId", StrUtil.nullToStr(message.MessageTypeNo))
                        .addParams("applyType", StrUtil.nullToStr(message.OrderType))
                        .addParams("TaskDetailId", StrUtil.nullToStr(message.GUID))
        });
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(reqModel);
        Log.i("ok", "body：" + body);
        DMSAsynTask.create(getActivity()).addLoginComm().setParameter(apiUrl).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void doInBackground(DataResult dataResult) {
            }

            @Override
            public void processing(DataResult dataResult) {
                if (dataResult.isResult()) {
                    DMSGlobalService.jsonToObj(dataResult, new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType());
                    BaseResModel resModel = (BaseResModel) dataResult.getDatas();
                    if (dataResult.isResult2()) {
                        if (resModel.isResult()) {
                            BaseModel baseModel = (BaseModel) resModel.getData();
                            List<SpglItemModel> itemModels = baseModel.getSFA_SyncDown_Approvers_Detail();
                            // An empty or missing list leaves the approval card unfilled and the
                            // delete button hidden, and shows no toast.
                            if (itemModels != null && itemModels.size() > 0) {
                                sqData = itemModels.get(0);
                                tvDelete.setVisibility(View.VISIBLE);
                                // Type 25 fills the visit block, type 26 redraws the leave card
                                // with the approval status and the general status text, and any
                                // other type shows the standard approval card.
                                if (message.messagetype == 25) {
                                    initSqLayoutJhVisit();
                                } else if (message.messagetype == 26) {
                                    initSqLayoutKqqj(sqData.approveStauts, true);
                                } else {
                                    llSq.setVisibility(View.VISIBLE);
                                    initSqLayout();
                                }
                            }
                        } else {
                            DialogUtil.showToast(resModel.getErrorMsg());
                        }
                    } else {
                        DialogUtil.showToast(dataResult.getInfo());
                    }
                } else {
                    DialogUtil.showToast(dataResult.getInfo());
                }
            }
        }).execute("");
    }

    /**
     * Wires the delete button and the approval card; the card handler reads sqData when tapped,
     * not when wired.
     */
    private void listener() {
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteMessage();
            }
        });
        llSq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // applyType 4 opens the expense detail, 2 opens the order detail with txtTop 301,
                // and any other value opens OrderDetailActivity in approve mode. All three use
                // request code 1021, so returning with RESULT_OK reloads the approval data.
                if (sqData.applyType == 4) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", sqData.applyid);
                    bundle.putInt("type", 2);
                    bundle.putString("MsgModuleBtnByModuleID", MsgModuleBtnByModuleID);
                    if (message != null) {
                        bundle.putString("TaskDetailId", message.GUID);
                    }
                    Intent intent = new Intent(manageActivity, FysqDetailsAct.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1021);
                } else if (sqData.applyType == 2) {
                    Intent it = new Intent(getActivity(), DgOrderDetailAct.class);
                    it.putExtra("txtTop", 301);
                    it.putExtra("orderId", sqData.applyid);
                    it.putExtra("createUserName", sqData.createUserName);
                    it.putExtra("createUserPhoto", sqData.UserPhoto);
                    it.putExtra("approveStauts", sqData.approveStauts);
                    it.putExtra("MsgModuleBtnByModuleID", MsgModuleBtnByModuleID);
                    startActivityForResult(it, 1021);
                } else {
                    Intent it = new Intent(getActivity(), OrderDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("no", StrUtil.nullToStr(sqData.applyid));
                    bundle.putInt("txtTop", 1);
                    bundle.putBoolean("isBtnGone", true);
                    bundle.putBoolean("isApprove", true);
                    bundle.putInt("applyType", sqData.applyType);
                    bundle.putInt("approveStauts", sqData.approveStauts);
                    bundle.putString("MsgModuleBtnByModuleID", MsgModuleBtnByModuleID);
                    it.putExtras(bundle);
                    startActivityForResult(it, 1021);
                }
            }
        });
    }

    /**
     * Sends one request with two tables keyed by the same AttendanceID: the approval list
     * (listtype 1) and the leave info.
     */
    private void initSqDataKqqj() {
        String apiUrl = DMSGlobalService.getAPIPageDownload(manageActivity);
        String AttendanceID = StrUtil.nullToStr(message.MessageTypeNo);
        BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                new TableModel("SyncDown_SFA_SyncDown_GetApprovalList")
                        .addParams("AttendanceID", AttendanceID)
                        .addParams("listtype", 1),
                new TableModel("SyncDown_SFA_SyncDown_GetApprovalInfo")
                        .addParams("AttendanceID", AttendanceID)
        });
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(reqModel);
        Log.i("ok", "body：" + body);
        DMSAsynTask.create(getActivity())
                .addLoginComm()
                .setParameter(apiUrl)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult dataResult) {
                    }

                    @Override
                    public void processing(DataResult dataResult) {
                        if (dataResult.isResult()) {
                            DMSGlobalService.jsonToObj(dataResult, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());
                            BaseResModel resModel = (BaseResModel) dataResult.getDatas();
                            if (dataResult.isResult2()) {
                                if (resModel.isResult()) {
                                    BaseModel baseModel = (BaseModel) resModel.getData();
                                    List<SyncDown_SFA_SyncDown_GetApprovalInfo> itemModels = baseModel.getSyncDown_SFA_SyncDown_GetApprovalInfo();

                                    // Only the first info row is kept; with no rows, kqqjData
                                    // keeps any earlier value and the delete button keeps its
                                    // current visibility.
                                    if (itemModels != null && itemModels.size() > 0) {
                                        kqqjData = itemModels.get(0);
                                        tvDelete.setVisibility(View.VISIBLE);
                                    }
                                    List<SyncDown_SFA_SyncDown_GetApprovalList> approvalList = baseModel.getSyncDown_SFA_SyncDown_GetApprovalList();
                                    // The status stays 0 when no info row is available; otherwise
                                    // initLocStatus works it out from the approval list and stores
                                    // it on kqqjData.
                                    int status = 0;
                                    if (kqqjData != null) {
                                        kqqjData.initLocStatus(approvalList);
                                        status = kqqjData.status;
                                    }
                                    // The leave card is drawn at once with the leave status text
                                    // (isSpgl false), even when kqqjData is null.
                                    initSqLayoutKqqj(status, false);

                                    // A non-empty flowid starts initSqData. Because the message
                                    // type is 26, that response redraws this card through
                                    // initSqLayoutKqqj(sqData.approveStauts, true), so the status
                                    // shown then comes from the approval detail.
                                    if (kqqjData != null && !TextUtils.isEmpty(kqqjData.flowid)) {
                                        initSqData();
                                    }
                                } else {
                                    DialogUtil.showToast(resModel.getErrorMsg());
                                }
                            } else {
                                DialogUtil.showToast(dataResult.getInfo());
                            }
                        } else {
                            DialogUtil.showToast(dataResult.getInfo());
                        }
                    }
                }).execute("");
    }

    /**
     * Draws the leave card from kqqjData; status selects the icon and the status text, and isSpgl
     * picks which status-text helper runs.
     */
    private void initSqLayoutKqqj(int status, boolean isSpgl) {
        if (kqqjData == null) {
            kqqjData = new SyncDown_SFA_SyncDown_GetApprovalInfo();
        }
        TextView tvState = root.findViewById(R.id.tvState_comm);
        ImageView ivState = root.findViewById(R.id.ivState_comm);

        TextView title = root.findViewById(R.id.tvTitle_comm);
        title.setText("请假申请");

        // Label and value pairs, one row each; the duration gets the 天 suffix appended, so a
        // leaveDays of "2" shows as "2天".
        String[][] strings = new String[][]{
                {"请假类型：", StrUtil.nullToStr(kqqjData.levetypename)},
                {"请假时长：", StrUtil.nullToStr(kqqjData.leaveDays) + "天"},
                {"开始时间：", StrUtil.nullToStr(kqqjData.StartDate)},
                {"结束时间：", StrUtil.nullToStr(kqqjData.EndDate)}
        };
        LinearLayout llContent = root.findViewById(R.id.llContent_comm);
        // Clearing first matters because this method can run twice for one message (leave data,
        // then approval detail, or after a reload), which would otherwise stack duplicate rows.
        llContent.removeAllViews();

        for (int i = 0; i < strings.length; i++) {
            String[] array = strings[i];
            View view = View.inflate(getActivity(), R.layout.message_content_comm, null);
            TextView tvTitle = view.findViewById(R.id.tvMsgTitle);
            TextView tv = view.findViewById(R.id.tvMsgTxt);
            tvTitle.setText(array[0]);
            tv.setText(array[1]);
            llContent.addView(view);
        }

        TextView tvDate = root.findViewById(R.id.tvDate_comm);
        tvDate.setText(DateUtil.getDateStr(DateUtil.getDate(message.getCreateTimestamp(), "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd"));
        ImageView iv = root.findViewById(R.id.ivIcon_comm);
        DMSImg.create().loadImageRound(manageActivity, iv, R.drawable.icon_default_user, DMSImg.getImgUrlPath(), kqqjData.userphoto);

        TextView tvUser = root.findViewById(R.id.tvUser_comm);
        tvUser.setText("由" + StrUtil.nullToStr(kqqjData.username) + "提交");

        // The icon is chosen for statuses 1, 3, 9 and 0 but then hidden below; the visible status
        // comes from the text helpers.
        if (status == 1) {
            ivState.setImageResource(R.drawable.icon_state_dsp);
        } else if (status == 3) {
            ivState.setImageResource(R.drawable.icon_state_sptg);
        } else if (status == 9) {
            ivState.setImageResource(R.drawable.icon_state_spjj);
        } else if (status == 0) {
            ivState.setImageResource(R.drawable.icon_state_ycx);
        }
        ivState.setVisibility(View.GONE);

        if (!isSpgl) {
            CommStatusBuiness.initStatusTextByQjsq(manageActivity, tvState, status);
        } else {
            CommStatusBuiness.initStatusText(manageActivity, tvState, status);
        }
        LinearLayout llSq = root.findViewById(R.id.llSq_comm);
        llSq.setVisibility(View.VISIBLE);
        llSq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps while no AttendanceID is known, as with the empty placeholder
                // instance.
                if (TextUtils.isEmpty(kqqjData.AttendanceID)) {
                    return;
                }
                Intent it = new Intent(getActivity(), ApprovalDetail.class);
                Bundle bundle = new Bundle();
                bundle.putString("AttendanceID", kqqjData.AttendanceID);
                bundle.putInt("OperationType", 168);
                bundle.putInt("mystatus", kqqjData.getDataStatus());
                it.putExtras(bundle);
                // Request code 48 makes onActivityResult reload the leave data when the detail
                // page returns RESULT_OK.
                startActivityForResult(it, 48);
            }
        });
    }

    /**
     * Fills the visit approval block from sqData; a tap opens the visit detail with request code
     * 1213 for a reload on return.
     */
    private void initSqLayoutJhVisit() {
        TextView tvState = root.findViewById(R.id.tvStateJhVisit);
        ImageView ivState = root.findViewById(R.id.ivStateJhVisit);

        TextView tvUser = root.findViewById(R.id.tvUserJhVisit);
        tvUser.setText(sqData.createUserName);
        TextView tvDate = root.findViewById(R.id.tvDateJhVisit);
        tvDate.setText(DateUtil.getDateStr(DateUtil.getDate(message.getCreateTimestamp(), "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd"));
        ImageView ivIcon = root.findViewById(R.id.ivIconJhVisit);
        DMSImg.create().loadImageRound(manageActivity, ivIcon, R.drawable.icon_default_user, DMSImg.getImgUrlPath(), sqData.UserPhoto);
        //0：待审批   1：审批通过   2：审批拒绝   9：已撤销
        if (sqData.approveStauts == 0) {
            ivState.setImageResource(R.drawable.icon_state_dsp);
        } else if (sqData.approveStauts == 1) {
            ivState.setImageResource(R.drawable.icon_state_sptg);
        } else if (sqData.approveStauts == 2) {
            ivState.setImageResource(R.drawable.icon_state_spjj);
        } else if (sqData.approveStauts == 9) {
            ivState.setImageResource(R.drawable.icon_state_ycx);
        }
        // As in the other cards, the icon is set but hidden, and CommStatusBuiness writes the
        // visible status text.
        ivState.setVisibility(View.GONE);
        CommStatusBuiness.initStatusText(manageActivity, tvState, sqData.approveStauts);

        root.findViewById(R.id.llJhVisit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(getActivity(), JhVisitDetailAct.class);
                // The apply ID is passed as a long converted by nullToLong under the key routeID.
                it.putExtra("routeID", StrUtil.nullToLong(sqData.applyid));
                it.putExtra("auditFlagAuto", true);
                startActivityForResult(it, 1213);
            }
        });
    }

    /**
     * Fills the standard approval card from sqData: applyType 4 shows the line_fy block and hides
     * line_other, and any other type does the reverse.
     */
    private void initSqLayout() {
        TextView tvState = root.findViewById(R.id.tvState);
        TextView tvName = root.findViewById(R.id.tvName);
        TextView tvPrice = root.findViewById(R.id.tvPrice);

        LinearLayout line_fy = root.findViewById(R.id.line_fy);
        LinearLayout line_other = root.findViewById(R.id.line_other);

        TextView tvTitle = root.findViewById(R.id.tvTitle);
        TextView tvDate = root.findViewById(R.id.tvDate);
        LinearLayout llQjlx = root.findViewById(R.id.llQjlx);
        TextView tvQjlx = root.findViewById(R.id.tvQjlx);
        LinearLayout llStartTime = root.findViewById(R.id.llStartTime);
        TextView tvStartTime = root.findViewById(R.id.tvStartTime);
        LinearLayout llEndTime = root.findViewById(R.id.llEndTime);
        TextView tvEndTime = root.findViewById(R.id.tvEndTime);
        LinearLayout llCustName = root.findViewById(R.id.llCustName);
        TextView tvCustName = root.findViewById(R.id.tvCustName);
        LinearLayout llReason = root.findViewById(R.id.llReason);
        TextView tvReason = root.findViewById(R.id.tvReason);
        ImageView iv = root.findViewById(R.id.ivIcon);
        TextView user = root.findViewById(R.id.tvUser);
        ImageView ivState = root.findViewById(R.id.ivState);
        if (sqData.applyType == 4) {
            line_fy.setVisibility(View.VISIBLE);
            line_other.setVisibility(View.GONE);
        } else {
            line_fy.setVisibility(View.GONE);
            line_other.setVisibility(View.VISIBLE);
        }

        // tvName shows sqData.enddate and tvPrice shows sqData.startdate formatted by
        // formatMoneyStr with 元 appended.
        tvName.setText(StrUtil.nullToStr(sqData.enddate));
        tvPrice.setText(StrUtil.nullToStr(UtilMenTen.formatMoneyStr(sqData.startdate)) + "元");


        tvTitle.setText(StrUtil.nullToStr(sqData.applyTypeName));
        tvDate.setText(StrUtil.nullToStr(sqData.createdate));
        tvCustName.setText(StrUtil.nullToStr(sqData.customername));
        tvReason.setText(StrUtil.nullToStr(sqData.applyReason));

        DMSImg.create().loadImageRound(manageActivity, iv, R.drawable.icon_default_user, DMSImg.getImgUrlPath(), sqData.UserPhoto);
        user.setText(StrUtil.nullToStr(sqData.createUserName));
        // Besides the four codes in the visit card, status 4 has its own icon here; that icon is
        // hidden too.
        if (sqData.approveStauts == 0) {
            ivState.setImageResource(R.drawable.icon_state_dsp);
        } else if (sqData.approveStauts == 1) {
            ivState.setImageResource(R.drawable.icon_state_sptg);
        } else if (sqData.approveStauts == 2) {
            ivState.setImageResource(R.drawable.icon_state_spjj);
        } else if (sqData.approveStauts == 9) {
            ivState.setImageResource(R.drawable.icon_state_ycx);
        } else if (sqData.approveStauts == 4) {
            ivState.setImageResource(R.drawable.icon_cust_state_ybh);
        }
        ivState.setVisibility(View.GONE);
        CommStatusBuiness.initStatusText(manageActivity, tvState, sqData.approveStauts);
    }

    /**
     * 删除消息
     */
    public void deleteMessage() {
        BaseUploadReqModel uploadReqModel = new BaseUploadReqModel();
        List<HashMap<String, String>> params = new ArrayList<>();
        HashMap<String, String> hashMap = new HashMap<>();
        // The upload carries one parameter map holding only the MessageID.
        hashMap.put("MessageID", message.MessageID);
        params.add(hashMap);

        BaseUploadDataModel uploadDataModel = new BaseUploadDataModel();
        uploadDataModel.setMethodName("Bas_Message_UserIsDelete");
        uploadDataModel.setParams(params);
        uploadReqModel.getUploadData().add(uploadDataModel);

        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(uploadReqModel);
        String apiUrl = DMSGlobalService.getAPIPageUpload(manageActivity);

        DMSAsynTask.create(manageActivity)
                .addLoginComm()
                .setParameter(apiUrl)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult dataResult) {
                    }

                    @Override
                    public void processing(DataResult dataResult) {
                        if (dataResult.isResult()) {
                            // The local delete runs only after the server reports success, so a
                            // failed request leaves both copies in place.
                            String sql = "delete from Bas_Message where MessageID='" + sqlStr(message.MessageID) + "'";
                            TrSetData.getDbUser().execSQL(sql);
                            finishFragmentWhitReslut(-1, null);
                        } else {
                            DialogUtil.showToast(dataResult.getInfo());
                        }
                    }
                }).execute("");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 1021 and 1213 come from the approval and planned-visit
        // pages and reload the approval data. Code 48 comes from the leave detail page and reloads
        // the leave data.
        if (requestCode == 1021 && resultCode == Activity.RESULT_OK) {
            initSqData();
        } else if (requestCode == 1213 && resultCode == Activity.RESULT_OK) {
            initSqData();
        } else if (resultCode == Activity.RESULT_OK && requestCode == 48) {
            initSqDataKqqj();
        }
        // The base class handling runs after the reload checks, whatever the request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void back() {
        // Inside ShowFragmentManageActivity the host's own back handling runs; otherwise the
        // fragment closes with result -1 and the host is cast to MainActivity to re-query
        // messages.
        if (manageActivity instanceof ShowFragmentManageActivity) {
            ((ShowFragmentManageActivity) manageActivity).callBtnBack();
        } else {
            finishFragmentWhitReslut(-1, null);
            ((MainActivity) manageActivity).queryMsg();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Status bar mode 1 is set here and mode 2 is restored in onDestroyView, so the two calls
        // stay paired over the view's lifetime.
        Utils.initStatusBar(manageActivity, 1, false);
    }

    @Override
    public void onDestroyView() {
        Utils.initStatusBar(manageActivity, 2, false);
        super.onDestroyView();
    }
}
