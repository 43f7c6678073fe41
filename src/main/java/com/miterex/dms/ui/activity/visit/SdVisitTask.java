/*
 * Runs the screen for one customer visit. It downloads the visit's ordered task list and shows a
 * customer card, a sign-in / tasks / sign-out step indicator and the list of middle tasks. Each
 * task tap opens the matching order, photo, questionnaire, payment or survey screen. Sign-in and
 * sign-out follow a fixed chain: signIn or signOut checks the preconditions and the server clock;
 * the location callback then runs getCustomerLoca and saveDataDw, which may ask for a photo; and
 * uploadVisitData sends the visit, task and progress rows before freshVisitData reloads or closes
 * the page. Task screens opened for a result use the task type as request code, and
 * onActivityResult turns their returned data into uploads or reloads. The shared fields visitData,
 * selectTask, checkTime and minDev are written by earlier steps of these chains and read by later
 * ones, so the steps depend on their order; in history mode the same layout is read-only and taps
 * only open saved records.
 */
package com.miterex.dms.ui.activity.visit;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.TextureMapView;
import com.miterex.dms.map.baidu.BaiduLocationUtil6;
import com.miterex.dms.model.Bas_CustomerLocation_ByWSID;
import com.miterex.dms.model.QtCateModel;
import com.miterex.dms.model.QtCateQueMapModel;
import com.miterex.dms.model.QtQueModel;
import com.miterex.dms.model.QtQueOptModel;
import com.miterex.dms.model.QtResultModel;
import com.miterex.dms.model.SFAVisitDataModel;
import com.miterex.dms.model.SfaVisitPhotoModel;
import com.miterex.dms.model.SfaVisitStandardPhoto;
import com.miterex.dms.model.SyncDown_GetServerTime;
import com.miterex.dms.model.VisitTaskModel;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.widget.DividerView;
import com.miterex.dms.util.ProgressUtil;
import java.util.List;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.AdapterView;
import android.widget.Toast;
import com.miterex.dms.R;
import com.miterex.dms.ui.activity.common.OrderDetailMain;
import com.miterex.dms.ui.activity.common.OrderDetailMainAct;
import com.miterex.dms.ui.activity.cxgl.Cx_cxddAct;
import com.miterex.dms.ui.activity.wlhs.WlhsWllistAct;
import com.miterex.dms.ui.activity.zhifu.LjskAct;
import com.miterex.dms.ui.activity.zhifu.Skwc;
import com.miterex.dms.ui.activity.zhifu.SkwcAct;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.MobileKeyUtil;
import com.miterex.framework.core.AppManager;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.BtnDBClickUtil;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import com.baidu.location.BDLocation;
import com.miterex.dms.ui.Data.ConfigData;
import java.util.ArrayList;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.MemoListModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.model.VisitHisModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.framework.service.DataResult;
import com.miterex.dms.ui.activity.khgl.KhglSddetailAct;
import com.miterex.dms.ui.activity.memo.MemoMain;
import com.miterex.dms.util.Utils;
import java.lang.reflect.Type;
import java.util.Date;
import com.miterex.dms.model.CxbfVisitHistory;
import com.miterex.dms.model.VisitPhotoModel;
import com.miterex.framework.util.DBUtil;
import java.io.Serializable;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ZoomControls;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.miterex.dms.ui.widget.ZoomControlView;
import com.miterex.framework.util.MapUtil;
import com.miterex.framework.util.NetTypeUtil2;
import com.miterex.framework.util.NetUtil;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.synchronization.DMSUpDown;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import android.app.Activity;
import android.database.DatabaseUtils;
import android.view.View.OnClickListener;
import android.widget.BaseAdapter;
import com.miterex.dms.model.SfaQtPhoto;
import com.miterex.dms.model.SfaQtResult;
import com.miterex.dms.service.DMSAsynTask.Callback;

/**
 * Hosted as a BaseFragment page. onCreateView reads the launch arguments and starts initData,
 * updateMemoNum and the location client. After that, callbacks from network tasks, the location
 * client, dialogs and returning screens update the fields below, which is why most fields are
 * mutable and are read long after they are set.
 */
public class SdVisitTask extends BaseFragment {
    /**
     * The visited customer. In live mode it comes from the launch arguments. In history mode
     * initData replaces it with a CustomerData built from the first row of the history response.
     */
    private CustomerData customer;
    /**
     * Visit record assembled across steps. onCreateView creates it empty; the tap handler, signIn
     * and signOut fill the identity fields; saveDataDw adds the sign-in or sign-out coordinates;
     * and onActivityResult adds remarks, order ids and photos before uploadTaskData or
     * uploadVisitTask sends it.
     */
    private SFAVisitDataModel visitData;
    /**
     * Visit id passed in by the caller; it may be empty for a new visit. In that case a key is
     * generated into visitData.VisitID, and freshVisitData copies it back here so later downloads
     * ask for the new visit.
     */
    private String visitId;
    private View root;
    private RelativeLayout rlMemo;
    private ListView listView;
    private LinearLayout llContent;
    private ImageView ivCustIcon;
    private ImageView ivCustState;
    private TextView tvCustCode;
    private TextView tvCustName;
    private TextView tvDistance;
    private TextView tvCustType;
    private TextView tvWsName;
    private TextView tvCustAddress;
    private TextView tvContact;
    private TextView tvMemoNum;
    private TextView tvSignIn;
    private TextView tvSignInAbnormal;
    private TextView tvSignInBtn;
    /**
     * Step id from the arguments. It is sent with the task download and with the visit and
     * progress uploads.
     */
    private String stepId;
    private String StepName;
    private TextView tvStepName;
    private TextView tvSignOut;
    private TextView tvSignOutAbnormal;
    private TextView tvSignOutBtn;
    private TextView tvCheckInNo;
    private TextView tvCheckOutNo;
    private TextView tvExecuteNo;
    private LinearLayout llExecute;
    private DividerView processLine1;
    private DividerView processLine2;
    private int[] imgId;
    /**
     * Smallest distance that getCustomerLoca finds between the current position and the customer's
     * known positions. saveDataDw compares it with the Deviation and PhotoDeviation config values,
     * Photo passes it to the photo screen, and getZoom sizes the map from it.
     */
    private int minDev;
    private LinearLayout llLast;
    private LinearLayout llVisitHis;
    private TextView tvVisitDateTitle;
    private TextView tvVisitDate;
    private TextView tvVisitDuration;
    private TextView tvVisitType;
    private TextView tvLastTitle;
    private TextView tvLastDate;
    private TextView tvTop;
    /**
     * Full task list of the visit in server order. Everywhere in this class, index 0 is treated as
     * the sign-in task and the last index as the sign-out task.
     */
    private List<VisitTaskModel> allTaskList;
    /**
     * Tasks shown in the list: allTaskList without its first and last entries. Positions reported
     * by the list view index into this list, not into allTaskList.
     */
    private List<VisitTaskModel> taskList;
    /**
     * When 1, titles and labels use the 拜访 wording; any other value uses the 走访 wording. It is
     * also sent as the visit's VisitType.
     */
    private int VisitType;
    /**
     * When 1, the tap handler and signOut also require the task just before the chosen one to be
     * done, if that task is required.
     */
    private int MustSequence;
    /**
     * Minimum stay in minutes, kept as a string, used by checkVisitTime and by the wait messages.
     * The customer's own SetVisitTime wins over the VisitStayTimes config value when it is set and
     * not "0".
     */
    private String VisitStayTimes;
    private String VisitStayTimes0;
    /**
     * Set by freshVisitData after a successful upload that is not a sign-out. back then finishes
     * with RESULT_OK instead of a plain back, so the caller is told the visit changed.
     */
    private boolean isCheckIn;
    /**
     * Set by getCustomerLoca; true only when the customer has neither stored location history nor
     * coordinates. saveDataDw then requires a photo for sign-in instead of judging the distance.
     */
    private boolean isFirstVisit;
    /**
     * History mode, from the launch arguments. It selects the report API and the history table in
     * initData, and makes the task and sign buttons open saved records instead of starting work.
     */
    private boolean isHistory;
    private boolean isWhite;
    private ImageView ivDistance;
    private BaiduMap baiduMap;
    private TextureMapView mapView;
    private BaiduLocationUtil6 util6;
    private List<Bas_CustomerLocation_ByWSID> custoLocas;
    /**
     * Set by getCustomerLoca together with isFirstVisit. While it is true, saveDataDw rates the
     * location as normal (status 1) without looking at the distance or at zero coordinates.
     */
    private boolean isFirst;
    /**
     * Set when the user confirms the leave dialog, so the following back call skips the completion
     * check and leaves.
     */
    private boolean isBack;
    /**
     * Task the current action works on. The list tap, both sign buttons and the location callback
     * chain all write or read it, so uploads and result handling use whichever task was selected
     * last.
     */
    private VisitTaskModel selectTask;
    private AlertDialog existDialog;
    private AlertDialog localDialog;
    /**
     * Whether the visit is planned (1) or not. It comes from the arguments or from the history
     * row, is sent as IsOnRoute and picks the planned or unplanned label.
     */
    private int isOnRoute;
    /**
     * Time stamp of the current task. It starts as the phone time when the action begins and is
     * replaced by the server time once signIn or signOut has checked the clock. It is sent as the
     * task VisitTime and handed to SdVisitCheck as the photo time.
     */
    private String checkTime;
    /**
     * Server time string from the last successful clock request; signOut's confirm button copies
     * it into checkTime.
     */
    private String serverTime;
    private List<SyncDown_GetServerTime> serverTimeList;
    private ProgressUtil progressUtil;
    private TaskAdapter adapter;
    /**
     * Staging lists for questionnaire data. updateQuestionnaireTable fills them from the response,
     * and insertData writes each non-empty one into its local table.
     */
    private List<QtCateModel> list;
    private List<QtCateQueMapModel> list1;
    private List<QtQueModel> list2;
    private List<QtQueOptModel> list3;
    private List<QtResultModel> list4;
    private List<SfaVisitPhotoModel> list5;
    private List<SfaVisitStandardPhoto> list6;

    /**
     * Handles taps on the middle tasks. In live mode it enforces the completion order, fills
     * visitData and opens the screen for the task type, using startActivityForResult or
     * openPageForResult with TaskType as request code. In history mode it only opens saved records
     * of completed tasks.
     */
    private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view,
                                int position, long l) {
            // Ignores a second tap that follows too quickly, so one task screen is not opened
            // twice.
            if (BtnDBClickUtil.isFastDoubleClick()) {
                return;
            }
            // position indexes taskList, which leaves out the sign-in and sign-out tasks; they
            // have their own buttons.
            selectTask = taskList.get(position);
            if (!isHistory) {// 不是历史订单的时候
                // 先判断第一个任务是否必做且未完成
                if (allTaskList.get(0).IsRequired == 1
                        && allTaskList.get(0).IsComplete == 0) {
                    //提示
                    DialogUtil.showToast("请先" + allTaskList.get(0).TaskName);
                    return;
                }

                // Blocks the tap when any listed task with a lower Sequence is required and still
                // open. Example: tapping the task with Sequence 4 while a required task with
                // Sequence 2 is incomplete shows that task's name in the toast and returns.
                for (int i = 0; i < taskList.size(); i++) {
                    VisitTaskModel temp = taskList.get(i);
                    if (selectTask.Sequence > temp.Sequence
                            && (temp.IsRequired == 1 && temp.IsComplete == 0)) {
                        Toast.makeText(
                                manageActivity,
                                "请先完成任务！(" + StrUtil.nullToStr(temp.TaskName)
                                        + ")", Toast.LENGTH_LONG).show();
                        return;
                    }
                }

                if (MustSequence == 1) {// 如果为1则判断是否需要按顺序拜访/完成，否则不判断
                    // Only the neighbour one row up is checked. Row 0 has no listed neighbour, and
                    // the sign-in task before it is already covered by the first check.
                    if (position > 0) {
                        VisitTaskModel visitTask1 = taskList.get(position - 1);

                        if (visitTask1.IsComplete == 0
                                && visitTask1.IsRequired == 1) {
                            Toast.makeText(manageActivity,
                                    getString(R.string.ts_zcbf_order),
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }

                    }
                }

                // 判断终端信息是否已经完成

                boolean isCustomerInfo = true;
                for (int i = 0; i < taskList.size(); i++) {
                    VisitTaskModel visitTask = taskList.get(i);
                    // The loop stops at the first matching task, and one match blocks the tap. Any
                    // incomplete task of TaskType 1 or 6 matches.
                    if ((visitTask.TaskType == 1 || visitTask.TaskType == 6)
                            && visitTask.IsComplete == 0) {
                        isCustomerInfo = false;
                        break;
                    }
                }

                if (!isCustomerInfo) {
                    Toast.makeText(manageActivity,
                            getString(R.string.ts_qc3),
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                // Phone time of the tap. It becomes the task VisitTime if this task is later
                // uploaded through uploadVisitTask or uploadQtResultData.
                checkTime = DateUtil
                        .getDateStr("yyyy-MM-dd HH:mm:ss");

                // A visit id is generated only on the first action of a new visit, so every later
                // upload from this page shares the same VisitID.
                if (visitData.VisitID == null || visitData.VisitID.length() == 0) {
                    visitData.VisitID = MobileKeyUtil.getKey();
                }
                // The same identity fields that signIn and signOut set, so an upload started from
                // any task carries a complete visit header.
                visitData.IsOnRoute = StrUtil.nullToStr(isOnRoute);
                visitData.VisitMode = 1;
                visitData.CustomerID = customer.CustomerID;
                visitData.MobilePlatform = AppManager.getDeviceMc();
                visitData.UserID = TrSetData.USER_ID;
                visitData.VisitDate = SFAVisitDataModel.getVisitDate();

                if (selectTask.TaskType == 2
                        || selectTask.TaskType == 7) {//填写调查问卷
                    // Questionnaire tasks first refresh the local questionnaire tables. insertData
                    // then opens SurveyMain with the task type as request code.
                    updateQuestionnaireTable();
                } else {
                    Intent intent;

                    // For the routed task types exactly one of intent and sdVisitReview ends up
                    // non-null. For other types both stay null and nothing opens.
                    SdVisitReview sdVisitReview = null;
                    // Common arguments sent to every task screen. The branches below add
                    // type-specific keys that the target screens read under their own names.
                    final Bundle bundle = new Bundle();
                    bundle.putString("VisitID", visitId);
                    bundle.putString("TaskID", selectTask.TaskID);
                    bundle.putString("name", customer.Name);
                    bundle.putString("title", selectTask.TaskName);
                    bundle.putString("id", customer.CustomerID);

                    // A CustTypeID in the launch arguments wins over the customer's own one.
                    if (getArguments().getString("CustTypeID") != null) {// 如果是历史数据的话取历史数据的值
                        bundle.putString("CustTypeID", getArguments()
                                .getString("CustTypeID"));
                    } else {
                        bundle.putString("CustTypeID", customer.CustTypeID);
                    }

                    bundle.putString("CustomerCode", customer.CustomerCode);
                    bundle.putString("VisitType", StrUtil.nullToStr(visitData.VisitType));
                    bundle.putSerializable("customerData", customer);

                    // Types 4 and 8 open the SdVisitReview fragment in edit mode with the saved
                    // remark. Its result comes back with request code 4 or 8 and carries a remark
                    // and a photo list.
                    if (selectTask.TaskType == 4
                            || selectTask.TaskType == 8) {//外勤环访拍照确认/终端之拍照
                        intent = null;

                        sdVisitReview = new SdVisitReview();
                        bundle.putBoolean("isSave", false);
                        bundle.putBoolean("isEdit", true);
                        bundle.putString("reviewRemark", selectTask.Remark);
                    } else if (selectTask.TaskType == 3) {//"下单"

                        // The order-like branches (3, 9, 10, 11, 12) share one pattern. A
                        // completed task with an OrderID opens the saved order in
                        // OrderDetailMainAct; a completed task without one opens the saved
                        // no-order reason; an open task clears visitData.OrderID and
                        // NoOrderReasonID before starting the entry screen. txtTop differs per
                        // type: 1 here, 4 for type 9, 7 for 10, 2 for 11 and 5 for 12.
                        bundle.putSerializable("isSave", selectTask.IsComplete == 1);
                        if (selectTask.IsComplete == 1) {
                            String orderID = selectTask.OrderID;
                            if (orderID != null && orderID.length() > 0) {
                                bundle.putInt("txtTop", 1);
                                bundle.putSerializable("CustomerData", customer);
                                // 判断是否已经下过单
                                bundle.putString("no", StrUtil.nullToStr(selectTask.OrderID));
                                intent = new Intent(manageActivity,
                                        OrderDetailMainAct.class);
                            } else { // 不留订单
                                bundle.putString("NoOrderReasonID", selectTask.NoOrderReasonID);
                                bundle.putString("Remark", selectTask.Remark);
                                intent = new Intent(manageActivity,
                                        SdVisitNoOrderMainAct.class);
                            }
                        } else {

                            // Both ids are cleared before entry, so the value returned in
                            // onActivityResult is the only one uploaded and no leftover from an
                            // earlier order task goes with it.
                            bundle.putInt("txtTop", 1);
                            if (visitData != null) {
                                visitData.OrderID = "";
                                visitData.NoOrderReasonID = "";
                            }
                            intent = new Intent(manageActivity,
                                    SjddMainAct.class);

                        }
                    } else if (selectTask.TaskType == 9) {//"退货"

                        bundle.putSerializable("isSave", selectTask.IsComplete == 1);
                        if (selectTask.IsComplete == 1) {
                            String orderID = selectTask.OrderID;
                            if (orderID != null && orderID.length() > 0) {
                                bundle.putInt("txtTop", 4);
                                bundle.putSerializable("CustomerData", customer);
                                // 判断是否已经下过单
                                bundle.putString("no", StrUtil.nullToStr(orderID));
                                intent = new Intent(manageActivity,
                                        OrderDetailMainAct.class);
                            } else { // 不留订单
                                bundle.putString("NoOrderReasonID", selectTask.NoOrderReasonID);
                                bundle.putString("Remark", selectTask.Remark);
                                intent = new Intent(manageActivity,
                                        SdVisitNoOrderMainAct.class);
                            }
                        } else {

                            // Types 9 and 12 open the same Cx_cxddAct screen and differ only by
                            // Title: 1 here, 2 for type 12.
                            bundle.putInt("Title", 1);
                            bundle.putString("CustomerID", customer.CustomerID);
                            bundle.putString("CustTypeID", customer.CustTypeID);
                            bundle.putString("Address", customer.Address);
                            bundle.putString("Name", customer.Name);

                            if (visitData != null) {
                                visitData.OrderID = "";
                                visitData.NoOrderReasonID = "";
                            }

                            intent = new Intent(manageActivity, Cx_cxddAct.class);
                        }
                    } else if (selectTask.TaskType == 10) {//"物料列表"

                        // Material-list tasks pass the customer under both the "customer" and
                        // "customerData" keys, plus CustomerID on its own.
                        bundle.putString("CustomerID", customer.CustomerID);
                        bundle.putSerializable("isSave", selectTask.IsComplete == 1);
                        bundle.putSerializable("customer",customer);

                        if (selectTask.IsComplete == 1) {
                            String orderID = selectTask.OrderID;
                            if (orderID != null && orderID.length() > 0) {
                                bundle.putInt("txtTop", 7);
                                bundle.putString("no", StrUtil.nullToStr(orderID));
                                bundle.putSerializable("CustomerData", customer);
                                intent = new Intent(manageActivity,
                                        OrderDetailMainAct.class);
                            } else { // 不留订单
                                bundle.putString("NoOrderReasonID", selectTask.NoOrderReasonID);
                                bundle.putString("Remark", selectTask.Remark);
                                intent = new Intent(manageActivity,
                                        SdVisitNoOrderMainAct.class);
                            }
                        } else {
                            if (visitData != null) {
                                visitData.OrderID = "";
                                visitData.NoOrderReasonID = "";
                            }
                            intent = new Intent(manageActivity,
                                    WlhsWllistAct.class);

                        }
                    } else if (selectTask.TaskType == 11) {//"销售退货"

                        bundle.putSerializable("isSave", selectTask.IsComplete == 1);
                        if (selectTask.IsComplete == 1) {
                            String orderID = selectTask.OrderID;
                            if (orderID != null && orderID.length() > 0) {
                                bundle.putInt("txtTop", 2);
                                bundle.putString("no", StrUtil.nullToStr(orderID));
                                bundle.putSerializable("CustomerData", customer);
                                intent = new Intent(manageActivity,
                                        OrderDetailMainAct.class);
                            } else { // 不留订单
                                bundle.putString("NoOrderReasonID", selectTask.NoOrderReasonID);
                                bundle.putString("Remark", selectTask.Remark);
                                intent = new Intent(manageActivity,
                                        SdVisitNoOrderMainAct.class);
                            }
                        } else {
                            // Type 11 uses SjddMainAct like type 3, but with txtTop 2 and the
                            // customer under "CustoData".
                            bundle.putInt("txtTop", 2);
                            bundle.putSerializable("CustoData", customer);

                            if (visitData != null) {
                                visitData.OrderID = "";
                                visitData.NoOrderReasonID = "";
                            }

                            intent = new Intent(manageActivity, SjddMainAct.class);
                        }
                    } else if (selectTask.TaskType == 12) {//"外勤环访"

                        bundle.putSerializable("isSave", selectTask.IsComplete == 1);

                        if (selectTask.IsComplete == 1) {
                            String orderID = selectTask.OrderID;
                            if (orderID != null && orderID.length() > 0) {
                                bundle.putInt("txtTop", 5);
                                bundle.putSerializable("CustomerData", customer);
                                bundle.putString("no", StrUtil.nullToStr(orderID));
                                intent = new Intent(manageActivity,
                                        OrderDetailMainAct.class);
                            } else { // 不留订单
                                bundle.putString("NoOrderReasonID", selectTask.NoOrderReasonID);
                                bundle.putString("Remark", selectTask.Remark);
                                intent = new Intent(manageActivity,
                                        SdVisitNoOrderMainAct.class);
                            }
                        } else {
                            bundle.putInt("Title", 2);
                            bundle.putString("CustomerID", customer.CustomerID);
                            bundle.putString("CustTypeID", customer.CustTypeID);
                            bundle.putString("Address", customer.Address);
                            bundle.putString("Name", customer.Name);

                            if (visitData != null) {
                                visitData.OrderID = "";
                                visitData.NoOrderReasonID = "";
                            }

                            intent = new Intent(manageActivity, Cx_cxddAct.class);
                        }
                    } else if (selectTask.TaskType == 14) {//"订货收款"
                        // Payment tasks have no order id. A completed one is looked up by VisitID
                        // in DMS_BillMapVisitID, and only the first matching row is read.
                        if (selectTask.IsComplete == 1) {
                            String strSql1 = "select * from DMS_BillMapVisitID where VisitID='" + visitId + "'";
                            String billCode = "", contact = "", remark = "", orderDate = "", payWay = "", amount = "";

                            Cursor cursor = TrSetData.getDbUser().getRawSql(strSql1, null);

                            if (cursor != null) {
                                if (cursor.getCount() > 0) {
                                    cursor.moveToFirst();
                                    billCode = cursor.getString(cursor.getColumnIndex("BillCode"));
                                    contact = cursor.getString(cursor.getColumnIndex("Contact"));
                                    remark = cursor.getString(cursor.getColumnIndex("Remark"));
                                    orderDate = cursor.getString(cursor.getColumnIndex("OrderDate"));
                                    payWay = cursor.getString(cursor.getColumnIndex("PayWay"));
                                    amount = cursor.getString(cursor.getColumnIndex("Amount"));
                                }
                                cursor.close();
                            }

                            // An empty BillCode, which includes finding no row at all, means there
                            // is nothing to show. A toast is shown instead of a screen and intent
                            // stays null.
                            if (billCode != null && billCode.length() > 0) {

                                bundle.putString("name", customer.Name);
                                bundle.putString("bianhao", customer.CustomerCode);
                                bundle.putString("dizhi", customer.Address);
                                bundle.putString("dingdanhao", billCode);
                                bundle.putString("lxr", contact);
                                bundle.putString("beizhu", remark);
                                bundle.putString("date", orderDate);
                                bundle.putString("type", payWay);
                                bundle.putString("price", amount);
                                bundle.putString("user", TrSetData.USER_NAME_CH);
                                bundle.putBoolean("isSave", selectTask.IsComplete == 1);
                                intent = new Intent(manageActivity, SkwcAct.class);
                            } else {
                                DialogUtil.showToast("暂无可供查询的收款历史");
                                intent = null;
                            }
                        } else {
                            // An open payment task starts LjskAct with today's date and the
                            // current time stamp; its result returns with request code 14.
                            intent = new Intent(manageActivity, LjskAct.class);

                            bundle.putString("name", customer.Name);
                            bundle.putString("bianhao", customer.CustomerID);
                            bundle.putString("custoID", customer.CustomerID);
                            bundle.putString("dizhi", customer.Address);
                            bundle.putString("date", DateUtil.getDateStr("yyyy-MM-dd"));
                            bundle.putString("st", DateUtil.getDateStr("yyyy-MM-dd HH:mm:ss"));

                        }
                    } else {
                        // Any other task type leaves both targets null, so the tap does nothing
                        // further.
                        intent = null;
                    }

                    // The request code is the task type, which onActivityResult uses to decide
                    // what to upload.
                    if (intent != null) {
                        intent.putExtras(bundle);
                        SdVisitTask.this.startActivityForResult(intent,
                                selectTask.TaskType);
                    } else {
                        if (sdVisitReview != null) {
                            openPageForResult(sdVisitReview, bundle, selectTask.TaskType);
                        }
                    }
                }
            } else {// 历史单据
                // 当打卡任务时
                if (selectTask.TaskType == 1 || selectTask.TaskType == 5
                        || selectTask.TaskType == 6 || selectTask.TaskType == 15) {
                    // A saved sign record opens only when its LocationStatus is not 1. Photo type
                    // 2 is requested for the sign-in types 1 and 6, and type 3 for 5 and 15.
                    if (selectTask.IsComplete == 1 && selectTask.LocationStatus != 1) {
                        if (selectTask.TaskType == 1 || selectTask.TaskType == 6) {
                            getCheckInfo(2);
                        } else {
                            getCheckInfo(3);
                        }
                    }
                } else if (selectTask.TaskType == 2 || selectTask.TaskType == 7) {//填写调查问卷
                    // In history mode only a completed questionnaire opens. insertData sets
                    // isHistory for it and opens SurveyMain without a result request.
                    if (selectTask.IsComplete == 1) {
                        updateQuestionnaireTable();
                    }
                } else if (selectTask.TaskType == 3 //"下单"
                        || selectTask.TaskType == 10 || selectTask.TaskType == 11 || selectTask.TaskType == 12 || selectTask.TaskType == 9) {//"物料列表" || "销售退货" || "外勤环访" || "退货"
                    if (selectTask.IsComplete == 1) {
                        // Opens the saved order for a completed order task, or the saved no-order
                        // reason when no OrderID was recorded. Open tasks do nothing in history
                        // mode.
                        if (selectTask.OrderID != null && selectTask.OrderID.length() > 0) {
                            OrderDetailMain fragment = new OrderDetailMain();
                            Bundle bundle = new Bundle();
                            if (selectTask.OrderID != null && !selectTask.OrderID.equals("")) {
                                bundle.putString("no", selectTask.OrderID);
                            }
                            if (selectTask.TaskType == 3) {//"下单"
                                bundle.putInt("txtTop", 1);
                            }else if(selectTask.TaskType == 9){
                                bundle.putInt("txtTop", 4);
                            } else if (selectTask.TaskType == 10) {//"物料列表"
                                bundle.putInt("txtTop", 7);
                            } else if (selectTask.TaskType == 11) {//"销售退货"
                                bundle.putInt("txtTop", 2);
                            } else if (selectTask.TaskType == 12) {//"外勤环访"
                                bundle.putInt("txtTop", 5);
                            }
                            openPage(fragment, bundle);
                        } else {
                            // The no-order reason opens read-only (isSave true) with the saved
                            // reason id and remark.
                            SdVisitNoOrderMain fragment = new SdVisitNoOrderMain();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("isSave", true);
                            bundle.putString("NoOrderReasonID", selectTask.NoOrderReasonID);
                            bundle.putString("Remark", selectTask.Remark);
                            openPage(fragment, bundle);
                        }
                    }
                } else if ((selectTask.TaskType == 4
                        || selectTask.TaskType == 8)) {//外勤环访拍照确认/终端之拍照
                    // Types 4 and 8 open read-only (isSave true) with the saved remark.
                    if (selectTask.IsComplete == 1) {
                        SdVisitReview fragment = new SdVisitReview();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isSave", true);
                        bundle.putString("reviewRemark", selectTask.Remark);
                        bundle.putString("VisitID", visitId);
                        bundle.putString("name", customer.Name);
                        bundle.putString("title", selectTask.TaskName);
                        openPage(fragment, bundle);
                    }
                } else if (selectTask.TaskType == 14) {//"订货收款"
                    if (selectTask.IsComplete == 1) {
                        String strSql1 = "select * from DMS_BillMapVisitID where VisitID='" + visitId + "'";
                        String billCode = "", contact = "", remark = "", orderDate = "", payWay = "", amount = "";

                        Cursor cursor = TrSetData.getDbUser().getRawSql(strSql1, null);

                        if (cursor != null) {
                            if (cursor.getCount() > 0) {
                                cursor.moveToFirst();
                                billCode = cursor.getString(cursor.getColumnIndex("BillCode"));
                                contact = cursor.getString(cursor.getColumnIndex("Contact"));
                                remark = cursor.getString(cursor.getColumnIndex("Remark"));
                                orderDate = cursor.getString(cursor.getColumnIndex("OrderDate"));
                                payWay = cursor.getString(cursor.getColumnIndex("PayWay"));
                                amount = cursor.getString(cursor.getColumnIndex("Amount"));
                            }
                            cursor.close();
                        }

                        // Same bill lookup as in the live branch, but the result opens the Skwc
                        // fragment inside this page rather than SkwcAct.
                        if (billCode != null && billCode.length() > 0) {
                            Skwc skwc = new Skwc();
                            Bundle bundle = new Bundle();

                            bundle.putString("VisitID", visitId);
                            bundle.putString("TaskID", selectTask.TaskID);
                            bundle.putString("name", customer.Name);
                            bundle.putString("title", selectTask.TaskName);
                            bundle.putString("id", customer.CustomerID);

                            if (getArguments().getString("CustTypeID") != null) {// 如果是历史数据的话取历史数据的值
                                bundle.putString("CustTypeID", getArguments()
                                        .getString("CustTypeID"));
                            } else {
                                bundle.putString("CustTypeID", customer.CustTypeID);
                            }

                            bundle.putString("CustomerCode", customer.CustomerCode);
                            bundle.putString("VisitType", StrUtil.nullToStr(visitData.VisitType));
                            bundle.putSerializable("customerData", customer);


                            bundle.putString("name", customer.Name);
                            bundle.putString("bianhao", customer.CustomerCode);
                            bundle.putString("dizhi", customer.Address);
                            bundle.putString("dingdanhao", billCode);
                            bundle.putString("lxr", contact);
                            bundle.putString("beizhu", remark);
                            bundle.putString("date", orderDate);
                            bundle.putString("type", payWay);
                            bundle.putString("price", amount);
                            bundle.putString("user", TrSetData.USER_NAME_CH);
                            bundle.putBoolean("isSave", true);
                            openPage(skwc, bundle);
                        } else {
                            DialogUtil.showToast("暂无可供查询的收款历史");
                        }

                    }
                } else if (selectTask.TaskType == 17) {
                    // Type 17 is handled only here, in history mode. An empty Remark opens the
                    // saved details in SurveyInventorySubmitAct; a non-empty one opens
                    // SdVisitNoOrderMainAct with NoCustomerStockID passed as noOrderReasonID.
                    if (selectTask.IsComplete == 1) {
                        Intent intent = null;
                        final Bundle bundle = new Bundle();
                        if (TextUtils.isEmpty(selectTask.Remark)) {
                            bundle.putString("VisitID", visitId);
                            bundle.putString("TaskID", selectTask.TaskID);
                            bundle.putSerializable("CustomerData", customer);
                            bundle.putBoolean("loadDeatilFlag", true);
                            intent = new Intent(manageActivity,
                                    SurveyInventorySubmitAct.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else {
                            bundle.putSerializable("isSave", true);
                            bundle.putString("noOrderReasonID", selectTask.NoCustomerStockID);
                            bundle.putSerializable("pageFromAct", "SurveyInventoryAct");
                            bundle.putString("Remark", selectTask.Remark);
                            intent = new Intent(manageActivity, SdVisitNoOrderMainAct.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }
                }
            }
        }
    };

	/**
	 * Registers the class name as the page name through setPageName.
	 */
	public SdVisitTask()
	{
		setPageName(getClass().getName());
	}

	/**
	 * The inflated root is kept and reused. When the view is recreated it is first detached from
	 * its old parent, because an Android view can have only one parent. visitData is rebuilt on
	 * every call, so data gathered before the view was recreated is dropped.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		if (root == null)
			root = View.inflate(manageActivity, R.layout.zcbf_main, null);
		else
		{
			ViewGroup parent = (ViewGroup) root.getParent();
			if (parent != null)
				parent.removeView(root);
		}
		// 吞掉点击，避免穿透到下层页面
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		setBtnBack(root);
		visitData = new SFAVisitDataModel();
		Log.i("ok", "新建visitData");
		// All launch arguments are read here. Absent booleans and ints default to false and 0, so
		// a missing MustSequence turns the order check off and a missing VisitType selects the 走访
		// wording.
		isWhite = getArguments().getBoolean("isWhite");
		isHistory = getArguments().getBoolean("isHistory",false);
		VisitType = getArguments().getInt("VisitType");
		isOnRoute = getArguments().getInt("isOnRoute");
		VisitStayTimes0 = ConfigData.getConfigValue("VisitStayTimes");
		MustSequence = getArguments().getInt("MustSequence");
		StepName = getArguments().getString("StepName");
		this.customer = (CustomerData) getArguments().getSerializable("customer");
		if(customer != null)
		{
			// 客户自定义的停留时间优先，否则使用配置值
			if (customer.SetVisitTime != null && customer.SetVisitTime.length() != 0 && !"0".equals(customer.SetVisitTime))
				VisitStayTimes = customer.SetVisitTime;
			else
				VisitStayTimes = VisitStayTimes0;
		}

		// The visitId from the arguments seeds visitData.VisitID only when it is non-empty;
		// otherwise a new id is generated on the first action.
		stepId = getArguments().getString("stepId");
		visitId = getArguments().getString("visitId");
		if(visitId != null && visitId.length() >0)
			this.visitData.VisitID = visitId;
		this.visitData.VisitType = VisitType;
		tvTop = (TextView) root.findViewById(R.id.txtTop);
		tvVisitDateTitle = (TextView) root.findViewById(R.id.tvVisitDateTitle);
		this.imgId = new int[]{R.drawable.qiandao2,R.drawable.wenjuan,R.drawable.xiadingdan,
				R.drawable.huigu,R.drawable.qianchu2,R.drawable.qiandao2,
				R.drawable.wenjuan,R.drawable.huigu,R.drawable.xiadingdan,R.drawable.wlhs,
				R.drawable.xiadingdan,R.drawable.xiadingdan,R.drawable.huigu,R.drawable.mdsk,
				R.drawable.qianchu2,R.drawable.huigu,R.drawable.huigu,R.drawable.huigu,R.drawable.huigu};

		// initView must run before initData and listener, because both use the views and the
		// adapter it creates. The memo count is fetched only in live mode.
		initView();
		initData();
		if(!isHistory)
			updateMemoNum();
		listener();

		// The normal and the timed location callbacks continue the sign chain the same way.
		// getCustomerLoca first sets minDev, isFirst and isFirstVisit from the position;
		// saveDataDw then reads them to rate the location and decide between uploading and asking
		// for a photo.
		BaiduLocationUtil6.ListenCallBack ouback = new BaiduLocationUtil6.ListenCallBack()
		{
			@Override
			public void callBackOk(BaiduLocationUtil6 client, BDLocation mLocData)
			{
				Log.i("ok", "SdVisitTask:callBackOk");
				getCustomerLoca(customer.CustomerID, mLocData);
				saveDataDw(mLocData);
				super.callBackOk(client, mLocData);
			}

			@Override
			public void callBackTimeOk(BaiduLocationUtil6 client, BDLocation mLocData)
			{
				Log.i("ok", "SdVisitTask:callBackTimeOk");
				getCustomerLoca(customer.CustomerID, mLocData);
				saveDataDw(mLocData);
				super.callBackTimeOk(client, mLocData);
			}
		};
		// The location client is created here but started only by signIn, signOut and the retry
		// buttons in the location dialogs.
		util6 = new BaiduLocationUtil6(getActivity(), ouback);

		return root;
	}

	/**
	 * Binds the views of zcbf_main; the distance views start hidden. taskList is created empty
	 * here so the adapter has a list before the first download finishes.
	 */
	private void initView()
	{
		llContent = (LinearLayout) root.findViewById(R.id.llContent);
		tvCheckInNo = (TextView) root.findViewById(R.id.tvCheckInNo);
		tvExecuteNo = (TextView) root.findViewById(R.id.tvExecuteNo);
		tvCheckOutNo = (TextView) root.findViewById(R.id.tvCheckOutNo);
		llExecute = (LinearLayout) root.findViewById(R.id.llExecute);
		processLine1 = (DividerView) root.findViewById(R.id.processLine1);
		processLine2 = (DividerView) root.findViewById(R.id.processLine2);
		llVisitHis = (LinearLayout) root.findViewById(R.id.llVisitHis);
		tvVisitDate = (TextView) root.findViewById(R.id.tvVisitDate);
		tvVisitDuration = (TextView) root.findViewById(R.id.tvVisitDuration);
		tvSignIn = (TextView) root.findViewById(R.id.tvSignIn);
		tvSignInAbnormal = (TextView) root.findViewById(R.id.tvSignInAbnormal);
		tvSignInBtn = (TextView) root.findViewById(R.id.tvSignInBtn);
		tvSignOut = (TextView) root.findViewById(R.id.tvSignOut);
		tvSignOutAbnormal = (TextView) root.findViewById(R.id.tvSignOutAbnormal);
		tvSignOutBtn = (TextView) root.findViewById(R.id.tvSignOutBtn);
		ivCustIcon = (ImageView) root.findViewById(R.id.ivCustIcon);
		tvCustName = (TextView) root.findViewById(R.id.tvCustName);
		ivCustState = (ImageView) root.findViewById(R.id.ivCustState);
		tvCustCode = (TextView) root.findViewById(R.id.tvCustCode);
		tvCustType = (TextView) root.findViewById(R.id.tvCustType);
		tvWsName = (TextView) root.findViewById(R.id.tvWsName);
		tvVisitType = (TextView) root.findViewById(R.id.tvVisitType);
		tvContact = (TextView) root.findViewById(R.id.tvContact);
		tvCustAddress = (TextView) root.findViewById(R.id.tvCustAddress);

		llLast = (LinearLayout) root.findViewById(R.id.llLast);
		tvLastTitle = (TextView) root.findViewById(R.id.tvLastTitle);
		tvLastDate = (TextView) root.findViewById(R.id.tvLastDate);

		ivDistance = (ImageView) root.findViewById(R.id.ivDistance);
		tvDistance = (TextView) root.findViewById(R.id.tvDistance);
		ivDistance.setVisibility(View.GONE);
		tvDistance.setVisibility(View.GONE);

		tvStepName = (TextView) root.findViewById(R.id.tvStepName);
		rlMemo = (RelativeLayout) root.findViewById(R.id.rlMemo);
		tvMemoNum = (TextView) root.findViewById(R.id.tvMemoNum);
		listView = (ListView) root.findViewById(R.id.list);
		taskList = new ArrayList<VisitTaskModel>();
		adapter = new TaskAdapter();
		listView.setAdapter(adapter);
	}


    /**
     * Downloads the visit's task list (plus the visit header in history mode) and rebuilds the
     * customer card, the step indicator and the list. It is the shared reload called after uploads
     * and after a questionnaire returns, so it rebuilds the screen from the response alone.
     */
    private void initData() {
        String api;
        if(isHistory){
            api= DMSGlobalService.getAPIDownLoadReport(manageActivity);
        }else{
            api= DMSGlobalService.getAPIPageDownload(manageActivity);
        }

        // VisitId,StepId
        TableModel table;
        // The history table Down_SFA_Task_OnLine20 returns the visit row in Table and the tasks in
        // Table1; the live table Down_SFA_Task_OnLine returns the task list directly. Both are
        // filtered by StepID and VisitID.
        if(isHistory){
            table =new TableModel("Down_SFA_Task_OnLine20")
                    .addParams("StepID", StrUtil.nullToStr(stepId))
                    .addParams("VisitID", StrUtil.nullToStr(visitId));
        }else{
            table =new TableModel("Down_SFA_Task_OnLine")
                    .addParams("StepID", StrUtil.nullToStr(stepId))
                    .addParams("VisitID", StrUtil.nullToStr(visitId));
        }

        // Wraps the table request in the login request model; every request in this class is built
        // this way and serialized with Gson.
        BaseReqModel baseReq = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{table});

        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(baseReq);
        Log.i("ok", "body："+ body);
        DMSAsynTask.create(getActivity())
                .addLoginComm()
                .setParameter(api)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult data) {

                    }

                    @Override
                    public void processing(DataResult data) {

                        // isResult is checked before parsing, isResult2 after parsing, and then
                        // the server flag in baseRes. Each failure level shows its own message and
                        // leaves the screen as it was.
                        if (data.isResult()) {
                            DMSGlobalService.jsonToObj(data, new TypeToken<BaseResModel<BaseModel>>(){}.getType());
                            BaseResModel<BaseModel> baseRes = (BaseResModel) data.getDatas();
                            if(data.isResult2()){
                                if (baseRes.isResult()) {
                                    if(isHistory){
                                        // Only the first visit row is used. It supplies the visit
                                        // type, the route flag and a new CustomerData for the
                                        // card, replacing the customer passed in.
                                        VisitHisModel model=baseRes.getData().getDown_SFA_Task_OnLine20();
                                        if(model!=null && model.Table!=null && model.Table.size()>0){
                                            VisitHisModel.VisitBase bean=model.Table.get(0);
                                            VisitType=bean.VisitType;
                                            isOnRoute=bean.IsOnRoute;
                                            customer=new CustomerData();
                                            customer.CustomerID=bean.CustomerID;
                                            customer.Name=bean.Name;
                                            customer.Address=bean.Address;
                                            customer.CustomerCode=bean.CustomerCode;
                                            customer.BigIcon=bean.BigIcon;

                                            customer.CustTypeID=bean.CustTypeID;
                                            customer.custtypename=bean.custtypename;
                                            customer.mobiletel=bean.mobiletel;
                                            customer.contactname=bean.contactname;
                                            customer.VisitTime=bean.VisitDate;
                                            customer.Duration=bean.Duration;

                                            allTaskList = model.Table1;
                                        }
                                    }else{
                                        allTaskList = baseRes.getData().getDown_SFA_Task_OnLine();
                                    }

                                    // Titles depend on the mode and, in history, on VisitType.
                                    if(isHistory){
                                        if(VisitType==1){
                                            tvTop.setText("拜访详情");
                                            tvVisitDateTitle.setText("拜访日期：");
                                        }else{
                                            tvTop.setText("走访详情");
                                            tvVisitDateTitle.setText("走访日期：");
                                        }
                                    }else {
                                        tvTop.setText("拜访任务");
                                    }

                                    llContent.setVisibility(View.VISIBLE);

                                    // loadCustData runs before the task list is checked, so the
                                    // card is filled even when the visit has no tasks.
                                    loadCustData();
                                    // taskList is cleared and the adapter notified before
                                    // refilling, so rows from an earlier download do not stay on
                                    // screen.
                                    if (taskList != null) {
                                        taskList.clear();
                                    }
                                    adapter.notifyDataSetChanged();

                                    if (allTaskList != null && allTaskList.size() > 0) {

                                        if (taskList == null) {
                                            taskList = new ArrayList<>();
                                        }
                                        // Index 0 and the last index are skipped. Example: five
                                        // tasks put indices 1 to 3 in the list; two tasks, or a
                                        // single task that is both first and last, leave the list
                                        // empty.
                                        for(int i=0; i < allTaskList.size(); i++){
                                            if(i!=0 && i != allTaskList.size()-1){
                                                taskList.add(allTaskList.get(i));
                                            }
                                        }

                                        // Without middle tasks the indicator shows two steps
                                        // numbered 1 and 2 and hides the execute step; otherwise
                                        // it shows three steps numbered 1, 2 and 3.
                                        if(taskList.size()==0){
                                            tvCheckInNo.setText("1");
                                            tvCheckOutNo.setText("2");
                                            llExecute.setVisibility(View.GONE);
                                        }else{
                                            tvCheckInNo.setText("1");
                                            tvExecuteNo.setText("2");
                                            tvCheckOutNo.setText("3");
                                            llExecute.setVisibility(View.VISIBLE);
                                        }

                                        // The indicator colours come from the states of the first
                                        // and last task. With a single task both variables point
                                        // at the same task.
                                        VisitTaskModel firstTask=allTaskList.get(0);
                                        VisitTaskModel lastTask=allTaskList.get(allTaskList.size()-1);
                                        // A completed sign-in shows its recorded time on the
                                        // button in green, and the abnormal tag is shown unless
                                        // LocationStatus is 1.
                                        if(firstTask.IsComplete==1){
                                            processLine1.setBgColor(getResources().getColor(R.color.top_bg_color));
                                            if(taskList.size()>0){
                                                tvExecuteNo.setBackground(getResources().getDrawable(R.drawable.circle_bg_topcolor));
                                                if(lastTask.IsComplete==1){
                                                    processLine2.setBgColor(getResources().getColor(R.color.top_bg_color));
                                                }else{
                                                    processLine2.setBgColor(getResources().getColor(R.color.color_text_describe));
                                                }
                                            }

                                            tvSignInBtn.setText(StrUtil.nullToStr(firstTask.VisitTimeStr));
                                            tvSignInBtn.setBackground(getResources().getDrawable(R.drawable.shape_round_corner_lightgreen));
                                            if(firstTask.LocationStatus==1){
                                                tvSignInAbnormal.setVisibility(View.GONE);
                                            }else{
                                                tvSignInAbnormal.setVisibility(View.VISIBLE);
                                            }

                                        }else{
                                            processLine1.setBgColor(getResources().getColor(R.color.color_text_describe));

                                            if(taskList.size()>0){
                                                tvExecuteNo.setBackground(getResources().getDrawable(R.drawable.circle_bg_graycolor));
                                                processLine2.setBgColor(getResources().getColor(R.color.color_text_describe));
                                            }

                                            tvSignInBtn.setText("签到");
                                            tvSignInBtn.setBackground(getResources().getDrawable(R.drawable.shape_round_corner_orange1));
                                        }

                                        // A completed sign-out is shown the same way as a
                                        // completed sign-in. Otherwise the sign-out button is
                                        // coloured as available only when sign-in is done and
                                        // every required middle task is complete.
                                        if(lastTask.IsComplete==1){
                                            processLine1.setBgColor(getResources().getColor(R.color.top_bg_color));

                                            if(taskList.size()>0){
                                                processLine2.setBgColor(getResources().getColor(R.color.top_bg_color));
                                            }

                                            tvCheckOutNo.setBackground(getResources().getDrawable(R.drawable.circle_bg_topcolor));

                                            tvSignOutBtn.setText(StrUtil.nullToStr(lastTask.VisitTimeStr));
                                            tvSignOutBtn.setBackground(getResources().getDrawable(R.drawable.shape_round_corner_lightgreen));

                                            if(lastTask.LocationStatus==1){
                                                tvSignOutAbnormal.setVisibility(View.GONE);
                                            }else{
                                                tvSignOutAbnormal.setVisibility(View.VISIBLE);
                                            }

                                        }else {
                                            processLine1.setBgColor(getResources().getColor(R.color.top_bg_color));

                                            boolean isHasCompleted=true;
                                            if(taskList.size()>0){
                                                processLine2.setBgColor(getResources().getColor(R.color.color_text_describe));

                                                // Stops at the first required middle task that is
                                                // still open. Example: tasks with (IsRequired,
                                                // IsComplete) of (1,1) and (1,0) give false, so the
                                                // sign-out step stays grey.
                                                for(int i=0;i<taskList.size();i++){
                                                    if(taskList.get(i).IsRequired==1 && taskList.get(i).IsComplete==0){
                                                        isHasCompleted=false;
                                                        break;
                                                    }
                                                }

                                                if(firstTask.IsComplete==1&&isHasCompleted){
                                                    processLine2.setBgColor(getResources().getColor(R.color.top_bg_color));

                                                    tvCheckOutNo.setBackground(getResources().getDrawable(R.drawable.circle_bg_topcolor));
                                                    tvSignOutBtn.setBackground(getResources().getDrawable(R.drawable.shape_round_corner_orange1));
                                                }else{
                                                    tvCheckOutNo.setBackground(getResources().getDrawable(R.drawable.circle_bg_graycolor));
                                                    tvSignOutBtn.setBackground(getResources().getDrawable(R.drawable.shape_round_corner_gray2));
                                                }
                                            }else{
                                                if(firstTask.IsComplete==1){
                                                    tvSignOutBtn.setBackground(getResources().getDrawable(R.drawable.shape_round_corner_orange1));
                                                }else{
                                                    tvSignOutBtn.setBackground(getResources().getDrawable(R.drawable.shape_round_corner_gray2));
                                                }
                                            }

                                            tvSignOutBtn.setText("签出");
                                        }

                                        // Second notify, after taskList has been refilled; the
                                        // first one only cleared the rows.
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        // An empty task list leaves the indicator untouched and
                                        // shows the no-steps message.
                                        DialogUtil.showToast(getResources().getString(R.string.ts_no_steps));
                                    }
                                } else {
                                    DialogUtil.showToast(baseRes.getErrorMsg());
                                }
                            }else {
                                DialogUtil.showToast(data.getInfo());
                            }
                        } else {
                            DialogUtil.showToast(data.getInfo());
                        }
                    }
                })
                .execute("");
    }

    // 拜访步骤备忘录数量
    private void updateMemoNum() {
        // Asks the report API for the first page of status-1 notepad entries of this customer and
        // shows the TotalCount of the first summary row as a badge. A zero count or a missing
        // summary hides the badge.
        String api = DMSGlobalService.getAPIDownLoadReport(manageActivity);

        // A missing customer sends an empty CustomerId rather than failing.
        BaseReqModel baseReq = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                new TableModel("Down_Bas_Notepad_List")
                        .addParams("v_filter", "")
                        .addParams("CustomerId", customer != null ? StrUtil.nullToStr(customer.CustomerID) : "")
                        .addParams("v_status", 1)
                        .addParams("PageIndex", 1)
        });

        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(baseReq);
        Log.i("ok", "body："+ body);
        DMSAsynTask task = DMSAsynTask.create(this.getActivity());
        // setShow(false) keeps this side request from showing a progress dialog over the page.
        task.setShow(false);
        task
                .addLoginComm()
                .setParameter(api)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult data) {

                    }

                    @Override
                    public void processing(DataResult data) {

                        if (data.isResult()) {
                            DMSGlobalService.jsonToObj(data, new TypeToken<BaseResModel<BaseModel>>(){}.getType());
                            BaseResModel<BaseModel> baseRes = (BaseResModel) data.getDatas();
                            if(data.isResult2()){
                                if (baseRes.isResult()) {
                                    // The memo entry is made visible only on a successful
                                    // response.
                                    rlMemo.setVisibility(View.VISIBLE);
                                    MemoListModel monoList= baseRes.getData().getDown_Bas_Notepad_List();
                                    if(monoList!=null && monoList.Table1!=null && monoList.Table1.size()>0){
                                        if(monoList.Table1.get(0).TotalCount>0){
                                            tvMemoNum.setVisibility(View.VISIBLE);
                                            tvMemoNum.setText(monoList.Table1.get(0).TotalCount+"");
                                        }else{
                                            tvMemoNum.setVisibility(View.GONE);
                                        }
                                    }else{
                                        tvMemoNum.setVisibility(View.GONE);
                                    }
                                } else {
                                    DialogUtil.showToast(baseRes.getErrorMsg());
                                }
                            }else {
                                DialogUtil.showToast(data.getInfo());
                            }
                        } else {
                            DialogUtil.showToast(data.getInfo());
                        }
                    }
                })
                .execute("");


    }

    /**
     * Fills the customer card from customer. The history version shows the visit state, the
     * planned label, the date and the duration; the live version shows the last visit date
     * instead.
     */
    private void loadCustData() {
        // The icon is loaded from the image path plus BigIcon, with the tupian drawable as
        // placeholder.
        DMSImg.create().loadImage(manageActivity, ivCustIcon,R.drawable.tupian, DMSImg.getImgUrlPath(), StrUtil.nullToStr(customer.BigIcon));
        tvCustName.setText(StrUtil.nullToStr(customer.Name));
        tvCustCode.setText(StrUtil.nullToStr(customer.CustomerCode));

        if(TextUtils.isEmpty(customer.custtypename)){
            tvCustType.setVisibility(View.GONE);
        }else{
            tvCustType.setVisibility(View.VISIBLE);
            tvCustType.setText(StrUtil.nullToStr(customer.custtypename));
        }

        // The wholesaler name is shown only when iswholesaler is 2 and the name is not empty.
        if(customer.iswholesaler==2){
            if(TextUtils.isEmpty(customer.WsName)){
                tvWsName.setVisibility(View.GONE);
            }else{
                tvWsName.setVisibility(View.VISIBLE);
                tvWsName.setText(StrUtil.nullToStr(customer.WsName));
            }
        }else{
            tvWsName.setVisibility(View.GONE);
        }

        // 暂无 is shown only when both contact name and phone are empty; otherwise the two are
        // joined with a space, and a missing one becomes an empty string.
        if(TextUtils.isEmpty(customer.contactname) && TextUtils.isEmpty(customer.mobiletel)){
            tvContact.setText("暂无");
        }else{
            tvContact.setText(StrUtil.nullToStr(customer.contactname)+" "+StrUtil.nullToStr(customer.mobiletel));
        }

        tvCustAddress.setText(StrUtil.nullToStr(customer.Address));

        // History mode shows the visit result; live mode shows the last visit instead.
        if(isHistory){
            ivCustState.setVisibility(View.VISIBLE);
            if(VisitType==1){
                ivCustState.setImageResource(R.drawable.icon_visit_state_zcbf);
            }else{
                ivCustState.setImageResource(R.drawable.icon_visit_state_zczf);
            }

            llLast.setVisibility(View.GONE);
            tvVisitType.setVisibility(View.VISIBLE);
            // isOnRoute 1 gives the planned label in the theme colour; any other value gives the
            // unplanned label in yellow.
            if(isOnRoute==1){
                tvVisitType.setText("计划内"+(VisitType==1?"拜访":"走访"));
                tvVisitType.setTextColor(getResources().getColor(R.color.top_bg_color));
            }else{
                tvVisitType.setText("计划外"+(VisitType==1?"拜访":"走访"));
                tvVisitType.setTextColor(getResources().getColor(R.color.color_sub_yellow));
            }

            llVisitHis.setVisibility(View.VISIBLE);
            // VisitTime is shown as a date only, and Duration as minutes.
            tvVisitDate.setText(DateUtil.getDateStr(customer.VisitTime,"yyyy-MM-dd"));
            tvVisitDuration.setText(customer.Duration+"分钟");
        }else{
            ivCustState.setVisibility(View.GONE);

            llLast.setVisibility(View.VISIBLE);
            tvLastTitle.setText(VisitType==1?"上次拜访：":"上次走访：");
            tvLastDate.setText(StrUtil.nullToStr(customer.LastVisitDate));

            tvVisitType.setVisibility(View.GONE);
            llVisitHis.setVisibility(View.GONE);
        }

        tvStepName.setText(StrUtil.nullToStr(StepName));
    }

    /* Time Check end*/

    /**
     * 点击事件
     */
    private void listener() {
        // The memo screen opens with request code 1027, which refreshes the badge in
        // onActivityResult.
        rlMemo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemoMain sddetailAct = new MemoMain();
                Bundle bundle = new Bundle();
                bundle.putSerializable("customer", customer);
                openPageForResult(sddetailAct, bundle, 1027);
            }
        });


        // The customer detail screen opens with its action buttons hidden (isBtnGone) and request
        // code 221.
        View.OnClickListener l = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("GUID", customer.GUID);
                bundle.putString("CustomerID", customer.CustomerID);
                bundle.putString("isFormal", customer.isFormal);
                bundle.putBoolean("isBtnGone", true);
                bundle.putInt("iswholesaler", customer.iswholesaler);
                Intent intent = new Intent(manageActivity, KhglSddetailAct.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 221);
            }
        };
        root.findViewById(R.id.llCustAllInfo).setOnClickListener(l);
        //签到
        tvSignInBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sign-in button acts on allTaskList index 0 and does nothing until the task
                // list has loaded.
                if (allTaskList != null && allTaskList.size() > 0) {
                    selectTask = allTaskList.get(0);
                    // 历史拜访或任务不是未完成状态时，只查看签到信息
                    if (isHistory || selectTask.IsComplete != 0) {
                        if (selectTask.LocationStatus != 1) {
                            getCheckInfo(2);
                        }
                        return;
                    }
                    // 未完成的任务执行签到
                    signIn();
                }
            }
        });

        tvSignOutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like the sign-in button, it does nothing before the task list has loaded.
                if (allTaskList != null && allTaskList.size() > 0) {
                    selectTask = allTaskList.get(allTaskList.size() - 1);//签退总是最后一条任务
                    // 历史拜访或任务不是未完成状态时，只查看签出信息
                    if (isHistory || selectTask.IsComplete != 0) {
                        if (selectTask.LocationStatus != 1) {
                            getCheckInfo(3);
                        }
                        return;
                    }
                    // 未完成的任务执行签出
                    signOut();
                }
            }
        });

        // Taps on the middle tasks go to itemListener.
        listView.setOnItemClickListener(itemListener);
    }

    /**
     * 签到
     */
    private void signIn() {
        // 判断GPS是否开启
        if (!Utils.gpsIsOpen(manageActivity)) {
            // signIn only checks and prepares. It needs GPS on, fills the visit header and then
            // asks the server for its time; if the phone clock is within two minutes of it,
            // checkTime becomes the server time and location starts. The rest of sign-in continues
            // in the location callback.
            DialogUtil.showToast(StrUtil.nullToStr(selectTask.TaskName) + getResources().getString(R.string.tips_check_gps));
            return;
        }
        // 相关基础数据
        checkTime = DateUtil.getDateStr("yyyy-MM-dd HH:mm:ss"); // 前置对比基准时间
        // A new VisitID is generated only if neither the arguments nor an earlier action set one.
        if (visitData.VisitID == null || visitData.VisitID.length() == 0) {
            visitData.VisitID = MobileKeyUtil.getKey();
        }
        visitData.IsOnRoute = StrUtil.nullToStr(isOnRoute);
        visitData.VisitMode = 1;
        visitData.CustomerID = customer.CustomerID;
        visitData.MobilePlatform = AppManager.getDeviceMc();    // 移动平台
        visitData.UserID = TrSetData.USER_ID;
        visitData.VisitDate = SFAVisitDataModel.getVisitDate();


        // 取服务器时间
        String url = DMSGlobalService.getAPIPageDownload(manageActivity);

        // Single-table request that returns the server clock.
        TableModel[] models = new TableModel[1];
        TableModel table1 = new TableModel("SyncDown_GetServerTime");  // 服务器时间
        models[0] = table1;


        BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(models);
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(baseReqModel);

        DMSAsynTask asynTask = DMSAsynTask.create(getActivity());


        asynTask.setShow(true);
        asynTask.addLoginComm().setParameter(url).setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult dataResult) {

                    }

                    @Override
                    public void processing(DataResult dataResult) {
                        if (dataResult.isResult()) {    // 回传消息成功

                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(dataResult, type);

                            // Parsing fills dataResult's data with the BaseResModel read here;
                            // isResult2 tells whether that step succeeded.
                            BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) dataResult.getDatas();
                            // 1.判断时间获取是否成功
                            if (dataResult.isResult2()) {
                                if (resModel.isResult()) {

                                    serverTimeList = resModel.getData().getSyncDown_GetServerTime();
                                    if (serverTimeList != null && serverTimeList.size() > 0) {
                                        // Only the first row's servertime is used. A missing list
                                        // or an empty value ends sign-in with a message.
                                        serverTime = serverTimeList.get(0).getServertime();

                                        if (serverTime != null && serverTime.length() > 0) {

                                            // 和手机时间比较 小于2分钟进入提交 不然提示有大的偏差
                                            Date dateNow = new Date();
                                            // A window of 120000 ms on each side. Example: a
                                            // server time of 10:00:00 accepts phone times strictly
                                            // between 09:58:00 and 10:02:00; a phone at 10:02:00
                                            // or later fails.
                                            long deltTime = 1000 * 60 * 2;// 允许时间差2分钟

                                            // 判断时间是否相差很大 并判断是否进入提交流程
                                            if ((dateNow.getTime() < DateUtil.getDate(serverTime).getTime() + deltTime)
                                                    && (dateNow.getTime() > DateUtil.getDate(serverTime).getTime() - deltTime)
                                                    ) {

                                                // From here on the server time is the sign-in time
                                                // sent in the upload.
                                                checkTime = serverTime; // 设置提交时间

                                                // 获取坐标 签到开始
                                                progressUtil = ProgressUtil.create(manageActivity).setText(getResources().getString(R.string.ts_dwz));
                                                // The progress dialog is dismissed at the start of
                                                // saveDataDw, when a position arrives.
                                                progressUtil.show();
                                                // Each start of the location client in this class is
                                                // preceded by setWaitAddr(true). The address shown
                                                // later in the location dialog comes from
                                                // util6.getAddrStr().
                                                util6.setWaitAddr(true);
                                                util6.startLocation();
                                                // 获取坐标 签到结束
                                            } else {
                                                // A skewed phone clock aborts sign-in with the
                                                // server time in the message; nothing is stored.
                                                Toast.makeText(manageActivity, "当前系统时间为：" + serverTime + "\n与手机时间有较大偏差,签到失败！", Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            DialogUtil.showToast("服务器时间为空，签到失败！");
                                        }

                                    } else {

                                        DialogUtil.showToast("服务器时间为空，签到失败！");
                                    }

                                } else {

                                    Toast.makeText(manageActivity, resModel.getErrorMsg(), Toast.LENGTH_SHORT).show();
                                }

                            } else {

                                Toast.makeText(manageActivity, dataResult.getInfo() + "\n(无法获取服务器时间，签到失败！)", Toast.LENGTH_SHORT).show();

                            }

                        } else {
                            Toast.makeText(manageActivity, dataResult.getInfo() + "\n(无法获取服务器时间，签到失败！)", Toast.LENGTH_SHORT).show();
                        }
                    }
                }).execute("");
    }

    /**
     * 签退
     */
    private void signOut() {
        // 1.必走点依次完成、依次签退（IsRequired=1必走点）
        for (int i = 0; i < allTaskList.size(); i++) {
            // signOut runs four local checks, each of which returns with a message, before it
            // checks GPS and the server clock; only then does a confirmation dialog start
            // location. Check 1 scans allTaskList for any required, open task with a lower
            // Sequence than the sign-out task.
            VisitTaskModel m = allTaskList.get(i);
            if (selectTask.Sequence > m.Sequence && m.IsRequired == 1 && m.IsComplete == 0) {
                Toast.makeText(manageActivity, "请先完成任务！(" + StrUtil.nullToStr(m.TaskName) + ")", Toast.LENGTH_LONG).show();
                return;
            }
        }
        //2.检查拜访时长，满足要求才能点击签退
        Date dateNow = DateUtil.getDateNow("yyyy-MM-dd HH:mm:ss"); // 客户端当前时间
        // The first stay check uses the phone clock. The same check is repeated with the server
        // time once the clock has been checked.
        if (!checkVisitTime(dateNow)) {
            String startTime = allTaskList.get(0).VisitTime;//签到时间
            Date d1 = DateUtil.getDate(startTime, "yyyy-MM-dd HH:mm:ss");//上次签到时间
            // Deadline in milliseconds: sign-in time plus VisitStayTimes minutes.
            long time = d1.getTime() + StrUtil.nullToInt(VisitStayTimes) * 60 * 1000;//要求拜访时间，所需要超过的时间点
            long time2 = DateUtil.getDateNow("yyyy-MM-dd HH:mm:ss").getTime();//当前实际时间戳（表示从1970 到现在所经历的时间毫秒数）
            // Integer division floors the remaining minutes. Example: sign-in at 10:00:00 with a
            // 15 minute stay and now 10:07:30 leaves 7.5 minutes, shown as 7; 40 seconds left
            // gives 0, which the next line raises to 1.
            long c = (time - time2) / (1000 * 60);//（用要求拜访时间时间点，减去实际拜访的时间。得出还需等待多少分钟）
            c = c < 1 ? 1 : c;//不足1分钟，按1分钟
            Toast.makeText(manageActivity, "拜访时间太短了，再聊一会儿吧~\n(约" + c + "分钟后才能完成拜访)", Toast.LENGTH_SHORT).show();
            return;
        }
        //3.限制倒数第2必做任务未完成，且为必走点时，不能执行签退
        if (MustSequence == 1) {
            // allTaskList.size() - 2 is the last middle task, the one just before sign-out.
            VisitTaskModel penultimateTask = allTaskList.get(allTaskList.size() - 2);// 倒数第2个
            if (penultimateTask.IsComplete == 0 && penultimateTask.IsRequired == 1) {
                Toast.makeText(manageActivity, getString(R.string.ts_zcbf_order), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // 4.前置必须做任务完成
        boolean completeForce = true;
        String msg = "";
        // Check 4 scans the middle tasks and skips TaskType 5; the first required open one
        // supplies the message.
        for (int i = 0; i < taskList.size(); i++) {
            VisitTaskModel classModel = taskList.get(i);
            if (classModel.TaskType != 5) { // 签退任务除外
                if (classModel.IsRequired == 1 && classModel.IsComplete == 0) {
                    completeForce = false;
                    msg = "请先完成任务！(" + StrUtil.nullToStr(classModel.TaskName) + ")";
                    break;
                }
            }
        }

        // 执行拜访状态过滤
        if (!completeForce) {
            Toast.makeText(manageActivity, msg, Toast.LENGTH_LONG).show();
            return;
        }


        // 判断GPS是否开启
        if (!Utils.gpsIsOpen(manageActivity)) {
            // GPS is checked only after all task checks have passed.
            DialogUtil.showToast(StrUtil.nullToStr(selectTask.TaskName) + getResources().getString(R.string.tips_check_gps));
            return;
        }

        // 相关基础数据
        checkTime = DateUtil.getDateStr("yyyy-MM-dd HH:mm:ss"); // 前置对比基准时间
        if (visitData.VisitID == null || visitData.VisitID.length() == 0) {
            visitData.VisitID = MobileKeyUtil.getKey();
        }
        visitData.IsOnRoute = StrUtil.nullToStr(isOnRoute);
        visitData.VisitMode = 1;
        visitData.CustomerID = customer.CustomerID;
        visitData.MobilePlatform = AppManager.getDeviceMc();    // 移动平台
        visitData.UserID = TrSetData.USER_ID;
        visitData.VisitDate = SFAVisitDataModel.getVisitDate();


        // 取服务器时间
        serverTimeList = new ArrayList<>();
        // Same server time request as in signIn, but the reply goes through a second stay check
        // and a confirmation dialog before location starts.
        String url = DMSGlobalService.getAPIPageDownload(manageActivity);

        TableModel[] models = new TableModel[1];
        TableModel table1 = new TableModel("SyncDown_GetServerTime");  // 服务器时间
        models[0] = table1;


        BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(models);
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(baseReqModel);
        Log.i("ok", "body length: " + body.length());


        DMSAsynTask asynTask = DMSAsynTask.create(getActivity());

        asynTask.setShow(true);
        asynTask.addLoginComm().setParameter(url).setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult dataResult) {

                    }

                    @Override
                    public void processing(DataResult dataResult) {
                        if (dataResult.isResult()) {    // 回传消息成功
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();

                            DMSGlobalService.jsonToObj(dataResult, type);
                            BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) dataResult.getDatas();

                            // 1.判断时间获取是否成功
                            if (dataResult.isResult2()) {
                                if (resModel.isResult()) {


                                    serverTimeList = resModel.getData().getSyncDown_GetServerTime();

                                    if (serverTimeList != null && serverTimeList.size() > 0) {
                                        serverTime = serverTimeList.get(0).getServertime();

                                        if (serverTime != null && serverTime.length() > 0) {
                                            // 和手机时间比较 小于2分钟进入提交 不然提示有大的偏差
                                            Date dateNow = new Date();
                                            // Same two-minute window on each side as in signIn.
                                            long deltTime = 1000 * 60 * 2;// 允许时间差2分钟

                                            // 判断时间是否相差很大 并判断是否进入提交流程
                                            if ((dateNow.getTime() < DateUtil.getDate(serverTime).getTime() + deltTime)
                                                    && (dateNow.getTime() > DateUtil.getDate(serverTime).getTime() - deltTime)
                                                    ) {

                                                // The stay check is repeated with the server time.
                                                // Example: with a 15 minute stay and sign-in at
                                                // 10:00:00, a phone at 10:15:30 passes the first
                                                // check, but a server time of 10:14:40 fails here
                                                // and the wait message is shown.
                                                if (checkVisitTime(DateUtil.getDate(serverTime, "yyyy-MM-dd HH:mm:ss"))) {//与后台服务器的时间，再次进行时间对比；如果后台时长满足拜访时间，就进行签退

                                                    AlertDialog.Builder builder = new AlertDialog.Builder(manageActivity);
                                                    final View view = View.inflate(manageActivity, R.layout.shrew_exit_dialog, null);
                                                    builder.setView(view);
                                                    builder.setCancelable(true);
                                                    // A confirmation dialog still showing is closed
                                                    // first, so only one existDialog is tracked and
                                                    // onStop can cancel it.
                                                    if (existDialog != null && existDialog.isShowing()) {
                                                        existDialog.cancel();
                                                    }
                                                    existDialog = builder.create();

                                                    TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
                                                    tvContent.setText(R.string.ts_qc2);
                                                    TextView cancel = (TextView) view.findViewById(R.id.btn_cancel);
                                                    cancel.setText(R.string.n);
                                                    cancel.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            existDialog.cancel();
                                                        }
                                                    });
                                                    TextView ok = (TextView) view.findViewById(R.id.btn_ok);
                                                    ok.setText(R.string.y);
                                                    // Confirming copies the server time into checkTime
                                                    // and starts location. The location callback then
                                                    // fills the sign-out fields and uploads.
                                                    ok.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {

                                                            // 开始提交逻辑
                                                            checkTime = serverTime;
                                                            // 获取坐标 签出开始
                                                            progressUtil = ProgressUtil.create(manageActivity).setText(getResources().getString(R.string.ts_dwz));
                                                            progressUtil.show();
                                                            util6.setWaitAddr(true);
                                                            util6.startLocation();
                                                            // 获取坐标 签出结束
                                                            existDialog.cancel();
                                                        }
                                                    });
                                                    existDialog.show();
                                                } else {//客户端判断为满足时间，但是后台不满足时间，就提示无法完成拜访
                                                    String startTime = allTaskList.get(0).VisitTime;//签到时间
                                                    Date d1 = DateUtil.getDate(startTime, "yyyy-MM-dd HH:mm:ss");//上次签到时间
                                                    long time = d1.getTime() + StrUtil.nullToInt(VisitStayTimes) * 60 * 1000;//要求拜访时间，所需要超过的时间点
                                                    // Here the remaining wait is measured against the
                                                    // server time rather than the phone time, with the
                                                    // same flooring and minimum of 1 minute.
                                                    long time2 = DateUtil.getDate(serverTime, "yyyy-MM-dd HH:mm:ss").getTime();//服务器当前时间戳
                                                    long c = (time - time2) / (1000 * 60);//（用要求拜访时间时间点，减去实际拜访的时间。得出还需等待多少分钟）
                                                    c = c < 1 ? 1 : c;//不足1分钟，按1分钟
                                                    Toast.makeText(manageActivity, "拜访时间太短了，再聊一会儿吧~\n(约" + c + "分钟后可签出)", Toast.LENGTH_SHORT).show();
                                                }
                                            } else {
                                                Toast.makeText(manageActivity, "当前系统时间为：" + serverTime + "\n与手机时间有较大偏差,签出失败！", Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            DialogUtil.showToast("服务器时间为空，签出失败！");
                                        }
                                    } else {
                                        DialogUtil.showToast("服务器时间为空，签出失败！");
                                    }

                                } else {

                                    Toast.makeText(manageActivity, resModel.getErrorMsg(), Toast.LENGTH_SHORT).show();
                                }

                            } else {

                                Toast.makeText(manageActivity, dataResult.getInfo() + "\n(无法获取服务器时间，签出失败！)", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(manageActivity, dataResult.getInfo() + "\n(无法获取服务器时间，签出失败！)", Toast.LENGTH_SHORT).show();
                        }
                    }
                }).execute("");
    }
    /**
     * 更新问卷表
     */
    private void updateQuestionnaireTable() {
        // Downloads the questionnaire definition and any saved answers and photos for this visit,
        // replaces the local questionnaire tables, and opens SurveyMain through insertData. The
        // live and history tap paths both come here for types 2 and 7.
        String url= DMSGlobalService.getAPIDownLoadReport(manageActivity);

        // datatable names the seven tables the server should return; they match the fields read
        // from CxbfVisitHistory below.
        BaseReqModel baseReqModel=DMSGlobalService.createLoginBaseReqModel(new TableModel[] { new TableModel("Bas_Questionnaire_Detail_ByID")
                .addParams("VisitID",StrUtil.nullToStr(visitData.VisitID))
                .addParams("QuestionnaireID",StrUtil.nullToStr(selectTask.QuestionnaireID))
                .addParams("datatable","SFA_Qt_Category,SFA_Qt_Category_Question_Mapping,SFA_Qt_Question,SFA_Qt_Question_Option,SFA_Qt_Result,SFA_Visit_Photo,SFA_Qt_Standard_Photo")
        });
        Gson gson=new GsonBuilder().create();
        String body=gson.toJson(baseReqModel);
        Log.i("ok","body:"+body);
        DMSAsynTask.create(getActivity())
                .addLoginComm()
                .setParameter(url)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult dataResult) {
                        if(dataResult.isResult()){

                            DMSGlobalService.jsonToObj(
                                    dataResult,new TypeToken<BaseResModel<BaseModel>>(){}.getType());
                            BaseResModel responseModel=(BaseResModel) dataResult.getDatas();
                            if(!dataResult.isResult2()){
                                DialogUtil.showToast(dataResult.getInfo());
                            }else{
                                if(responseModel.isResult()){
                                    DBUtil db= TrSetData.getDbUser();
                                    // The five definition tables are emptied on every successful
                                    // reply, before the data is looked at. Answers and visit
                                    // photos are deleted later in insertData, only for this
                                    // VisitID and only when the reply has rows for them.
                                    db.execSQL("delete from SFA_Qt_Category_Question_Mapping");
                                    db.execSQL("delete from SFA_Qt_Question");
                                    db.execSQL("delete from SFA_Qt_Question_Option");
                                    db.execSQL("delete from SFA_Qt_Standard_Photo");
                                    db.execSQL("delete from SFA_Qt_Category");

                                    CxbfVisitHistory data=((BaseModel)responseModel.getData()).getBas_Questionnaire_Detail_ByID();
                                    if(data!=null){
                                        list=data.SFA_Qt_Category;
                                        list1=data.SFA_Qt_Category_Question_Mapping;
                                        list2=data.SFA_Qt_Question;
                                        list3=data.SFA_Qt_Question_Option;
                                        list4=data.SFA_Qt_Result;
                                        list5=data.SFA_Visit_Photo;
                                        list6=data.SFA_Qt_Standard_Photo;
                                    }
                                    // insertData also opens the survey screen, so it runs even
                                    // when the detail object is null.
                                    insertData();
                                }else{
                                    DialogUtil.showToast(responseModel.getErrorMsg());
                                }
                            }
                        }else {
                            DialogUtil.showToast(dataResult.getInfo());
                        }
                    }
                    @Override
                    public void doInBackground(DataResult dataResult) {
                    }
                }).execute("");
    }
    /**
     * 更新问卷数据
     */
    private void insertData(){
        // Writes each non-empty staging list into its local table with DBUtil.getInsertSQL, the
        // listed columns and a value array of the same length. The order of names in each columns
        // string must match the order of values, or data lands in the wrong columns.
        DBUtil db=TrSetData.getDbUser();

        // All inserts run between beginTransaction and endTransaction on the same DBUtil.
        db.beginTransaction();
        if(list!=null&&list.size()>0) {
            String columns="CategoryID,QuestionnaireID,ParentID,HaveChild,Level,Sequence,CategoryName";
            String[] ss=columns.split(",");
            for(int i=0;i<list.size();i++){
                QtCateModel model=list.get(i);
                String value[]={StrUtil.nullToStr(model.CategoryID),
                        StrUtil.nullToStr(model.QuestionnaireID),
                        StrUtil.nullToStr(model.ParentID),
                        StrUtil.nullToStr(model.HaveChild),
                        StrUtil.nullToStr(model.Level),
                        StrUtil.nullToStr(model.Sequence),
                        StrUtil.nullToStr(model.CategoryName)};
                db.execSQL(DBUtil.getInsertSQL("SFA_Qt_Category",ss),value);
            }
        }

        if(list1!=null&&list1.size()>0){
            String columns="CatQueID,QuestionID,CategoryID,QuestionnaireID,Sequence,maxphotos,"
                    +"photopixelx,photopixely,photoquality,MinPhoto";
            String[] ss=columns.split(",");

            for(int i=0;i<list1.size();i++){
                QtCateQueMapModel model=list1.get(i);
                String value[]={StrUtil.nullToStr(model.CatQueID),
                        StrUtil.nullToStr(model.QuestionID),
                        StrUtil.nullToStr(model.CategoryID),
                        StrUtil.nullToStr(model.QuestionnaireID),
                        StrUtil.nullToStr(model.Sequence),
                        StrUtil.nullToStr(model.maxphotos),
                        StrUtil.nullToStr(model.photopixelx),
                        StrUtil.nullToStr(model.photopixely),
                        StrUtil.nullToStr(model.photoquality),
                        StrUtil.nullToStr(model.MinPhoto)
                };
                db.execSQL(DBUtil.getInsertSQL("SFA_Qt_Category_Question_Mapping",ss),value);
            }
        }
        if(list2!=null&&list2.size()>0){
            String columns="QuestionID,QuestionContent,IsRequired,AnswerType,DecimalDigits," +
                    "DateFormat,GuideDesc,MustTakePicture,IsLibrary,minvalue,maxvalue,ishasremark";
            String[] ss=columns.split(",");
            for(int i=0;i<list2.size();i++){
                QtQueModel model=list2.get(i);
                String value[]={StrUtil.nullToStr(model.QuestionID),
                        StrUtil.nullToStr(model.QuestionContent),
                        StrUtil.nullToStr(model.IsRequired),
                        StrUtil.nullToStr(model.AnswerType),
                        StrUtil.nullToStr(model.DecimalDigits),
                        StrUtil.nullToStr(model.DateFormat),
                        StrUtil.nullToStr(model.GuideDesc),
                        StrUtil.nullToStr(model.MustTakePicture),
                        StrUtil.nullToStr(model.IsLibrary),
                        StrUtil.nullToStr(model.minvalue),
                        StrUtil.nullToStr(model.maxvalue),
                        StrUtil.nullToStr(model.ishasremark)
                };
                db.execSQL(DBUtil.getInsertSQL("SFA_Qt_Question",ss),value);
            }
        }
        if(list3!=null&&list3.size()>0){
            String columns="OptionID,QuestionID,OptionContent,Sequence";
            String[] ss=columns.split(",");
            for(int i=0;i<list3.size();i++){
                QtQueOptModel model=list3.get(i);
                String value[]={StrUtil.nullToStr(model.OptionID),
                        StrUtil.nullToStr(model.QuestionID),
                        StrUtil.nullToStr(model.OptionContent),
                        StrUtil.nullToStr(model.Sequence)
                };
                db.execSQL(DBUtil.getInsertSQL("SFA_Qt_Question_Option",ss),value);
            }
        }
        if(list4!=null&&list4.size()>0) {
            // Saved answers of this visit are replaced only when the reply carries answers. Each
            // inserted row gets an empty GUID.
            db.execSQL("delete from SFA_Qt_Result where VisitID=?",new String[]{StrUtil.nullToStr(visitData.VisitID)});
            String columns = "GUID,VisitID,QuestionnaireID,CategoryID,QuestionID,OptionID,ResultValue,remark";
            String[] ss = columns.split(",");
            for (int i = 0; i < list4.size(); i++) {
                QtResultModel model = list4.get(i);
                String value[] = {"",
                        StrUtil.nullToStr(model.VisitID),
                        StrUtil.nullToStr(model.QuestionnaireID),
                        StrUtil.nullToStr(model.CategoryID),
                        StrUtil.nullToStr(model.QuestionID),
                        StrUtil.nullToStr(model.OptionID),
                        StrUtil.nullToStr(model.ResultValue),
                        StrUtil.nullToStr(model.remark)};
                db.execSQL(DBUtil.getInsertSQL("SFA_Qt_Result", ss), value);
            }
        }

        if(list5!=null&&list5.size()>0){
            db.execSQL("delete from SFA_Visit_Photo where VisitID=?",new String[]{StrUtil.nullToStr(visitData.VisitID)});
            String columns="VisitID,GUID,CustomerID,UserID,PhotoType,Photo,PhotoDate," +
                    "QuestionnaireID,CategoryID,QuestionID,Remark,upload_status";
            String[] ss=columns.split(",");
            for(int i=0;i<list5.size();i++){
                SfaVisitPhotoModel model=list5.get(i);
                // Visit photos of this visit are replaced the same way, and every row is stored
                // with upload_status 1.
                String value[]={StrUtil.nullToStr(model.VisitID),
                        StrUtil.nullToStr(model.GUID),
                        StrUtil.nullToStr(model.CustomerID),
                        StrUtil.nullToStr(model.UserID),
                        StrUtil.nullToStr(model.PhotoType),
                        StrUtil.nullToStr(model.Photo),
                        StrUtil.nullToStr(model.PhotoDate),
                        StrUtil.nullToStr(model.QuestionnaireID),
                        StrUtil.nullToStr(model.CategoryID),
                        StrUtil.nullToStr(model.QuestionID),
                        StrUtil.nullToStr(model.Remark),
                        "1"
                };
                db.execSQL(DBUtil.getInsertSQL("SFA_Visit_Photo",ss),value);
            }
        }
        // Standard photos are inserted without deleting first; their table was emptied in
        // updateQuestionnaireTable.
        if(list6!=null&&list6.size()>0){
            String columns="PhotoID,QuestionID,PhotoURL";
            String[] ss=columns.split(",");
            for(int i=0;i<list6.size();i++){
                SfaVisitStandardPhoto model=list6.get(i);
                String value[]={StrUtil.nullToStr(model.PhotoID),
                        StrUtil.nullToStr(model.QuestionID),
                        StrUtil.nullToStr(model.PhotoURL)
                };
                db.execSQL(DBUtil.getInsertSQL("SFA_Qt_Standard_Photo",ss),value);
            }
        }
        db.endTransaction();
        // 打开问卷列表
        SurveyMain main = new SurveyMain();
        // Same base arguments as a task screen, plus isSave for completed tasks and the
        // QuestionnaireID.
        Bundle bundle = new Bundle();
        bundle.putString("VisitID", visitId);
        bundle.putString("TaskID", selectTask.TaskID);
        bundle.putString("name", customer.Name);
        bundle.putString("title", selectTask.TaskName);
        bundle.putString("id", customer.CustomerID);
        if(getArguments().getString("CustTypeID")!=null){
            bundle.putString("CustTypeID",getArguments().getString("CustTypeID"));
        }else{
            // 参数中没有客户类型时取客户数据中的类型
            bundle.putString("CustTypeID", customer.CustTypeID);
        }
        bundle.putString("CustomerCode",customer.CustomerCode);
        bundle.putString("VisitType", StrUtil.nullToStr(visitData.VisitType) );
        bundle.putSerializable("customerData", customer);
        bundle.putBoolean("isSave", selectTask.IsComplete == 1);
        bundle.putString("QuestionnaireID", selectTask.QuestionnaireID);
        // Live mode waits for a result with the task type (2 or 7) as request code, which makes
        // onActivityResult reload the task list.
        if (isHistory) {
            bundle.putBoolean("isHistory",true);
            openPage(main, bundle);
        } else {
            openPageForResult(main, bundle, selectTask.TaskType);
        }
    }
    /**
     * 获取陈列检查图片
     * @param photoType 图片类型
     */
    private void getCheckInfo(final int photoType){
        // Downloads the visit photos of one photo type (the callers here pass 2 for sign-in and 3
        // for sign-out) and, for the sign task types, opens them read-only in SdVisitCheck. The
        // task type is read from selectTask when the reply arrives, so it is the task selected at
        // that moment.
        String url=DMSGlobalService.getAPIPageDownload(manageActivity);

        BaseReqModel reqModel=DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                new TableModel("Down_SFA_Visit_Photo_OnLine")
                        .addParams("VisitID",StrUtil.nullToStr(visitId))
                        .addParams("PhotoType",Integer.valueOf(photoType))
        });
        Gson gson=new GsonBuilder().create();
        String body=gson.toJson(reqModel);
        Log.i("ok", "body："+body);
        DMSAsynTask.create(getActivity())
                .addLoginComm()
                .setParameter(url)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult result) {
                        if(result.isResult()){
                            DMSGlobalService.jsonToObj(
                                    result,new TypeToken<BaseResModel<BaseModel>>(){}.getType());
                            BaseResModel responseModel=(BaseResModel) result.getDatas();
                            if(!result.isResult2()){
                                DialogUtil.showToast(result.getInfo());
                            }else{
                                if(responseModel.isResult()){
                                    List<VisitPhotoModel> photoModels=((BaseModel)responseModel.getData()).getDown_SFA_Visit_Photo_OnLine();
                                    if(selectTask.TaskType ==1
                                            ||selectTask.TaskType ==5
                                            ||selectTask.TaskType ==6
                                            ||selectTask.TaskType ==15){
                                        // An empty photo list shows a message instead of an empty
                                        // screen.
                                        if(photoModels!=null&&photoModels.size()>0){
                                            SdVisitCheck f= new SdVisitCheck();
                                            Bundle bundle = new Bundle();
                                            bundle.putString("id", customer.CustomerID);
                                            bundle.putString("name", customer.Name);
                                            bundle.putSerializable("photoList", (Serializable) photoModels);
                                            bundle.putBoolean("isSave", true);
                                            bundle.putInt("type", selectTask.TaskType);
                                            bundle.putString("title", selectTask.TaskName);
                                            bundle.putString("VisitID", visitId);
                                            bundle.putSerializable("photoList", (Serializable) photoModels);
                                            openPage(f, bundle);
                                        }else{
                                            DialogUtil.showToast("暂无可供查看的图片");
                                        }
                                    }else if(selectTask.TaskType ==4
                                            ||selectTask.TaskType ==8
                                            ||selectTask.TaskType ==2){
                                    }
                                }else{
                                    DialogUtil.showToast(responseModel.getErrorMsg());
                                }
                            }
                        }else {
                            DialogUtil.showToast(result.getInfo());
                        }
                    }
                    @Override
                    public void doInBackground(DataResult result) {

                    }
                }).execute("");
    }
    /**
     * Returns whether the stay since sign-in is long enough at time current. A missing sign-in
     * time or a stay of "0" passes; otherwise current must be strictly later than sign-in plus
     * VisitStayTimes minutes. Example: sign-in at 09:00:00 with "20" passes only after 09:20:00.
     */
    private boolean checkVisitTime(Date current){
        boolean result=false;
        VisitTaskModel lastTimeTask= allTaskList.get(0);
        String lastVisitTime=lastTimeTask.VisitTime;
        if(lastVisitTime==null||lastVisitTime.length()<=0){
            result=true;
        }else{
            if("0".equals(VisitStayTimes)){
                result=true;
            }else{
                Date lastDate=DateUtil.getDate(lastVisitTime,"yyyy-MM-dd HH:mm:ss");
                // ts is in milliseconds: a stay of 20 minutes gives 1200000.
                int ts=StrUtil.nullToInt(VisitStayTimes)*60*1000;
                result=current.getTime()>lastDate.getTime()+ts;
            }
        }
        return result;
    }

    /**
     * Continues sign-in or sign-out once a position arrives, after getCustomerLoca has set minDev,
     * isFirst and isFirstVisit. It rates the position, stores it in the In* or Out* fields of
     * visitData depending on the selected task, and then either uploads at once or shows the
     * location dialog, whose buttons retry, take a photo or upload anyway.
     */
    private void saveDataDw(final BDLocation location) {
        if(progressUtil!=null) {
            progressUtil.dismiss();
        }

        // Without network the coordinates are zeroed, which rates the position as failed (status
        // 3) below unless isFirst is set.
        if(!NetUtil.isNetWorkConn(manageActivity)) {
            location.setLatitude(0);
            location.setLongitude(0);
        }

        final double lat = location.getLatitude();
        final double lon = location.getLongitude();
        Log.i("ok", "minDev:" + minDev);
        // Status values: 1 normal, 2 beyond the Deviation config, 3 no position. Example:
        // Deviation 200 with minDev 350 gives 2; minDev 150 gives 1; a latitude of 0 gives 3.
        int locationStatus = 0;
        if(isFirst) {//首次定位，直接为正常,不存在偏离定位
            locationStatus = 1;
        } else {
            if (lat == 0 || lon == 0) {//定位失败
                locationStatus = 3;
            } else {
                int deviation = StrUtil.StringToInt(ConfigData.getConfigValue("Deviation"));//配置的偏离值
                if (minDev > deviation) {
                    locationStatus = 2;//偏离
                } else {
                    locationStatus = 1;//正常
                }
            }
        }
        // Sign-in types 1 and 6 fill the In* fields and VisitTime; every other type fills the Out*
        // fields and LeaveTime. Both record checkTime, minDev and the rated status.
        if(selectTask.TaskType==1||selectTask.TaskType==6){
            visitData.state=0;
            visitData.VisitTime = checkTime;
            visitData.InLon=""+lon;
            visitData.InLat=""+lat;
            visitData.InDeviation=""+minDev;
            // LocType is 2 for a GPS position and 1 for any other location type.
            visitData.InLocType =""+(location.getLocType()==BDLocation.TypeGpsLocation?2:1);
            visitData.InNetType = NetTypeUtil2.create(manageActivity).getNetworkType();
            visitData.InLocationStatus=""+locationStatus;
        }else{
            visitData.state=0;
            visitData.LeaveTime =  checkTime;
            visitData.OutLat=""+lat;
            visitData.OutLon=""+lon;
            visitData.OutDeviation=""+minDev;
            visitData.OutLocType =""+(location.getLocType()==BDLocation.TypeGpsLocation?2:1);
            visitData.OutNetType = NetTypeUtil2.create(manageActivity).getNetworkType();
            visitData.OutLocationStatus=""+locationStatus;
            Log.i("ok", "签出数据赋值");
        }
        Log.i("ok","获取签入/签出信息");
        // On a first visit, sign-in must go through a photo, because the dialog below hides the
        // upload button. A first-visit sign-out uploads directly when it is still open.
        if(isFirstVisit){//首次拜访
            if(selectTask.TaskType==1||selectTask.TaskType==6) {//首次拜访弹出框
                AlertDialog.Builder builder = new AlertDialog.Builder(manageActivity);
                View dialogView = View.inflate(manageActivity, R.layout.dialog_locate_abnormal, null);
                builder.setView(dialogView);
                builder.setCancelable(true);
                // Only one location dialog is kept: one that is showing is closed before the new
                // one replaces the field.
                if(localDialog!=null&&localDialog.isShowing()){
                    localDialog.cancel();
                }
                localDialog = builder.create();

                // The dialog is shown only while the task is still open; for a completed task it
                // is built but stays hidden.
                if(selectTask.IsComplete==0) {
                    localDialog.show();
                }
                Log.i("ok", "初次拜访弹出框");
                mapView = (TextureMapView) dialogView.findViewById(R.id.map);
                mapView.showZoomControls(false);
                ZoomControlView zoomControlView=(ZoomControlView) dialogView.findViewById(R.id.map_zoomcontrol);
                zoomControlView.setMapView(mapView);
                // Hides the map's second child when it is an ImageView or the built-in zoom
                // controls; the ZoomControlView from the layout is attached instead.
                View child = mapView.getChildAt(1);
                if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
                    child.setVisibility(View.INVISIBLE);
                }
                baiduMap = mapView.getMap();
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                        .direction(100)
                        .latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
                // 设置定位数据
                baiduMap.setMyLocationEnabled(true);
                baiduMap.setMyLocationData(locData);

                // 更新地图状态
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                MapStatus.Builder builder1 = new MapStatus.Builder();
                // The first-visit dialog uses a fixed zoom of 18; the other dialogs use getZoom.
                builder1.target(latLng).zoom(18.0f);
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder1.build()));
                // A customer marker is added only when both customer coordinates are non-zero.
                if(customer!=null&&customer.getLatitude()!=0&&customer.getLongitude()!=0) {
                    LatLng latLng2 = new LatLng(customer.getLatitude(), customer.getLongitude());
                    BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(((BitmapDrawable) manageActivity.getSkinDrawable(R.drawable.icon_cust_position)).getBitmap());
                    MarkerOptions option = new MarkerOptions().position(latLng2).icon(bitmap).draggable(false);
                    baiduMap.addOverlay(option);
                }
                TextView tvAddress = (TextView) dialogView.findViewById(R.id.tvAddress);
                tvAddress.setText(StrUtil.nullToStr(util6.getAddrStr()));
                TextView tvDistance = (TextView) dialogView.findViewById(R.id.tvDistance);
                tvDistance.setVisibility(View.GONE);


                ImageView ivFresh = (ImageView) dialogView.findViewById(R.id.ivFresh);
                // Retry closes the dialog and requests a new position, which runs this method
                // again through the location callback.
                ivFresh.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        localDialog.cancel();
                        progressUtil = ProgressUtil.create(manageActivity).setText(getResources().getString(R.string.ts_dwz));
                        progressUtil.show();
                        util6.setWaitAddr(true);
                        util6.startLocation();//开始定位
                    }
                });

                TextView tvInfo=(TextView) dialogView.findViewById(R.id.tvInfo);
                tvInfo.setText(manageActivity.getResources().getString(R.string.must_photo3));
                //取消
                ((TextView)dialogView.findViewById(R.id.btnCancel)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        localDialog.cancel();
                    }
                });
                //拍照
                ((TextView)dialogView.findViewById(R.id.btnPhoto)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The photo path opens SdVisitCheck with the current minDev. Its result,
                        // under the task type as request code, uploads the visit with that photo
                        // in onActivityResult.
                        localDialog.cancel();
                        Photo(minDev);
                    }
                });
                ((TextView)dialogView.findViewById(R.id.btnQd)).setVisibility(View.GONE);
                // Without the upload button, the only ways out are photo, retry or cancel.
                dialogView.findViewById(R.id.line_2).setVisibility(View.GONE);
            }else if((selectTask.TaskType==5||selectTask.TaskType==15)&&selectTask.IsComplete==0){//签出任务
                uploadVisitData();//普通拜访直接签出
            }
        }else {
            // Status 1 can still exceed PhotoDeviation when that config is lower than Deviation,
            // so the photo threshold is checked separately.
            if (locationStatus == 1) {//正常
                int maxDev = StrUtil.StringToInt(ConfigData.getConfigValue("PhotoDeviation"));//最大允许偏离米数
                if (minDev > maxDev){//偏离超过限制值距离
                    // MustTakePhoto "1" shows a dialog without the upload button; otherwise the
                    // dialog also offers uploading without a photo.
                    if (Boolean.valueOf("1".equals(ConfigData.getConfigValue("MustTakePhoto")))){//强制拍照
                        AlertDialog.Builder builder = new AlertDialog.Builder(manageActivity);
                        View dialogView = View.inflate(manageActivity, R.layout.dialog_locate_abnormal, null);
                        builder.setView(dialogView);
                        builder.setCancelable(true);
                        if(localDialog!=null&&localDialog.isShowing()){
                            localDialog.cancel();
                        }
                        localDialog = builder.create();

                        if(selectTask.IsComplete==0) {
                            localDialog.show();
                        }
                        mapView = (TextureMapView) dialogView.findViewById(R.id.map);
                        mapView.showZoomControls(false);
                        ZoomControlView zoomControlView=(ZoomControlView) dialogView.findViewById(R.id.map_zoomcontrol);
                        zoomControlView.setMapView(mapView);
                        View child = mapView.getChildAt(1);
                        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
                            child.setVisibility(View.INVISIBLE);
                        }
                        baiduMap = mapView.getMap();
                        MyLocationData locData = new MyLocationData.Builder()
                                .accuracy(location.getRadius())
                                .direction(100)
                                .latitude(location.getLatitude())
                                .longitude(location.getLongitude()).build();
                        // 设置定位数据
                        baiduMap.setMyLocationEnabled(true);
                        baiduMap.setMyLocationData(locData);

                        // 更新地图状态
                        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                        MapStatus.Builder builder1 = new MapStatus.Builder();
                        builder1.target(latLng).zoom(getZoom());
                        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder1.build()));
                        if(customer!=null&&customer.getLatitude()!=0&&customer.getLongitude()!=0) {
                            LatLng latLng2 = new LatLng(customer.getLatitude(), customer.getLongitude());
                            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(((BitmapDrawable) manageActivity.getSkinDrawable(R.drawable.icon_cust_position)).getBitmap());
                            MarkerOptions option = new MarkerOptions().position(latLng2).icon(bitmap).draggable(false);
                            baiduMap.addOverlay(option);
                        }
                        TextView tvAddress = (TextView) dialogView.findViewById(R.id.tvAddress);
                        tvAddress.setText(StrUtil.nullToStr(util6.getAddrStr()));
                        TextView tvDistance = (TextView) dialogView.findViewById(R.id.tvDistance);
                        // The distance text shows minDev formatted by MapUtil.getJlStr after the
                        // ts_more_distance prefix.
                        tvDistance.setText(manageActivity.getResources().getString(R.string.ts_more_distance)+ MapUtil.getJlStr(minDev));

                        ImageView ivFresh = (ImageView) dialogView.findViewById(R.id.ivFresh);
                        ivFresh.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                localDialog.cancel();
                                progressUtil = ProgressUtil.create(manageActivity).setText(getResources().getString(R.string.ts_dwz));
                                progressUtil.show();
                                util6.setWaitAddr(true);
                                util6.startLocation();//开始定位
                            }
                        });

                        TextView tvInfo=(TextView) dialogView.findViewById(R.id.tvInfo);
                        tvInfo.setText(manageActivity.getResources().getString(R.string.must_photo5));
                        //取消
                        ((TextView)dialogView.findViewById(R.id.btnCancel)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                localDialog.cancel();
                            }
                        });
                        //拍照
                        ((TextView)dialogView.findViewById(R.id.btnPhoto)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                localDialog.cancel();
                                Photo(minDev);
                            }
                        });
                        ((TextView)dialogView.findViewById(R.id.btnQd)).setVisibility(View.GONE);
                        dialogView.findViewById(R.id.line_2).setVisibility(View.GONE);
                    }else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(manageActivity);
                        View dialogView = View.inflate(manageActivity, R.layout.dialog_locate_abnormal, null);
                        builder.setView(dialogView);
                        builder.setCancelable(true);
                        if(localDialog!=null&&localDialog.isShowing()){
                            localDialog.cancel();
                        }
                        localDialog = builder.create();

                        if(selectTask.IsComplete==0) {
                            localDialog.show();
                        }
                        mapView = (TextureMapView) dialogView.findViewById(R.id.map);
                        mapView.showZoomControls(false);
                        ZoomControlView zoomControlView=(ZoomControlView) dialogView.findViewById(R.id.map_zoomcontrol);
                        zoomControlView.setMapView(mapView);
                        View child = mapView.getChildAt(1);
                        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
                            child.setVisibility(View.INVISIBLE);
                        }
                        baiduMap = mapView.getMap();
                        MyLocationData locData = new MyLocationData.Builder()
                                .accuracy(location.getRadius())
                                .direction(100)
                                .latitude(location.getLatitude())
                                .longitude(location.getLongitude()).build();
                        // 设置定位数据
                        baiduMap.setMyLocationEnabled(true);
                        baiduMap.setMyLocationData(locData);

                        // 更新地图状态
                        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                        MapStatus.Builder builder1 = new MapStatus.Builder();
                        builder1.target(latLng).zoom(getZoom());
                        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder1.build()));
                        if(customer!=null&&customer.getLatitude()!=0&&customer.getLongitude()!=0) {
                            LatLng latLng2 = new LatLng(customer.getLatitude(), customer.getLongitude());
                            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(((BitmapDrawable) manageActivity.getSkinDrawable(R.drawable.icon_cust_position)).getBitmap());
                            MarkerOptions option = new MarkerOptions().position(latLng2).icon(bitmap).draggable(false);
                            baiduMap.addOverlay(option);
                        }
                        TextView tvAddress = (TextView) dialogView.findViewById(R.id.tvAddress);
                        tvAddress.setText(StrUtil.nullToStr(util6.getAddrStr()));
                        TextView tvDistance = (TextView) dialogView.findViewById(R.id.tvDistance);
                        tvDistance.setText(manageActivity.getResources().getString(R.string.ts_more_distance)+ MapUtil.getJlStr(minDev));

                        ImageView ivFresh = (ImageView) dialogView.findViewById(R.id.ivFresh);
                        ivFresh.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                localDialog.cancel();
                                progressUtil = ProgressUtil.create(manageActivity).setText(getResources().getString(R.string.ts_dwz));
                                progressUtil.show();
                                util6.setWaitAddr(true);
                                util6.startLocation();//开始定位
                            }
                        });

                        TextView tvInfo=(TextView) dialogView.findViewById(R.id.tvInfo);
                        tvInfo.setText(manageActivity.getResources().getString(R.string.must_photo5));
                        //取消
                        ((TextView)dialogView.findViewById(R.id.btnCancel)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                localDialog.cancel();
                            }
                        });
                        //拍照
                        ((TextView)dialogView.findViewById(R.id.btnPhoto)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                localDialog.cancel();
                                Photo(minDev);
                            }
                        });
                        //签到
                        ((TextView)dialogView.findViewById(R.id.btnQd)).setOnClickListener(new View.OnClickListener() {
                            // Uploading from the dialog is skipped when the task is already
                            // complete.
                            @Override
                            public void onClick(View v) {
                                localDialog.cancel();
                                if(selectTask.IsComplete==0) {
                                    uploadVisitData();
                                }
                            }
                        });
                    }
                }else{//不大于指定值
                    // Within PhotoDeviation the visit uploads without any dialog.
                    if(selectTask.IsComplete==0) {
                        uploadVisitData();
                    }
                }
            } else if (locationStatus == 2) {//偏离
                // Status 2 follows the same PhotoDeviation and MustTakePhoto rules as status 1,
                // with the same dialogs.
                int maxDev = StrUtil.StringToInt(ConfigData.getConfigValue("PhotoDeviation"));//最大允许偏离米数
                if (minDev > maxDev) {//偏离超过限制值距离
                    if (Boolean.valueOf("1".equals(ConfigData.getConfigValue("MustTakePhoto")))){//强制拍照
                        AlertDialog.Builder builder = new AlertDialog.Builder(manageActivity);
                        View dialogView = View.inflate(manageActivity, R.layout.dialog_locate_abnormal, null);
                        builder.setView(dialogView);
                        builder.setCancelable(true);
                        if(localDialog!=null&&localDialog.isShowing()){
                            localDialog.cancel();
                        }
                        localDialog = builder.create();

                        if(selectTask.IsComplete==0) {
                            localDialog.show();
                        }
                        mapView = (TextureMapView) dialogView.findViewById(R.id.map);
                        mapView.showZoomControls(false);
                        ZoomControlView zoomControlView=(ZoomControlView) dialogView.findViewById(R.id.map_zoomcontrol);
                        zoomControlView.setMapView(mapView);
                        View child = mapView.getChildAt(1);
                        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
                            child.setVisibility(View.INVISIBLE);
                        }
                        baiduMap = mapView.getMap();
                        MyLocationData locData = new MyLocationData.Builder()
                                .accuracy(location.getRadius())
                                .direction(100)
                                .latitude(location.getLatitude())
                                .longitude(location.getLongitude()).build();
                        // 设置定位数据
                        baiduMap.setMyLocationEnabled(true);
                        baiduMap.setMyLocationData(locData);

                        // 更新地图状态
                        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                        MapStatus.Builder builder1 = new MapStatus.Builder();
                        builder1.target(latLng).zoom(getZoom());
                        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder1.build()));
                        if(customer!=null&&customer.getLatitude()!=0&&customer.getLongitude()!=0) {
                            LatLng latLng2 = new LatLng(customer.getLatitude(), customer.getLongitude());
                            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(((BitmapDrawable) manageActivity.getSkinDrawable(R.drawable.icon_cust_position)).getBitmap());
                            MarkerOptions option = new MarkerOptions().position(latLng2).icon(bitmap).draggable(false);
                            baiduMap.addOverlay(option);
                        }
                        TextView tvAddress = (TextView) dialogView.findViewById(R.id.tvAddress);
                        tvAddress.setText(StrUtil.nullToStr(util6.getAddrStr()));
                        TextView tvDistance = (TextView) dialogView.findViewById(R.id.tvDistance);
                        tvDistance.setText(manageActivity.getResources().getString(R.string.ts_more_distance)+ MapUtil.getJlStr(minDev));

                        ImageView ivFresh = (ImageView) dialogView.findViewById(R.id.ivFresh);
                        ivFresh.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                localDialog.cancel();
                                progressUtil = ProgressUtil.create(manageActivity).setText(getResources().getString(R.string.ts_dwz));
                                progressUtil.show();
                                util6.setWaitAddr(true);
                                util6.startLocation();//开始定位
                            }
                        });

                        TextView tvInfo=(TextView) dialogView.findViewById(R.id.tvInfo);
                        tvInfo.setText(manageActivity.getResources().getString(R.string.must_photo5));
                        //取消
                        ((TextView)dialogView.findViewById(R.id.btnCancel)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                localDialog.cancel();
                            }
                        });
                        //拍照
                        ((TextView)dialogView.findViewById(R.id.btnPhoto)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                localDialog.cancel();
                                Photo(minDev);
                            }
                        });
                        ((TextView)dialogView.findViewById(R.id.btnQd)).setVisibility(View.GONE);
                        dialogView.findViewById(R.id.line_2).setVisibility(View.GONE);
                    }else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(manageActivity);
                        View dialogView = View.inflate(manageActivity, R.layout.dialog_locate_abnormal, null);
                        builder.setView(dialogView);
                        builder.setCancelable(true);
                        if(localDialog!=null&&localDialog.isShowing()){
                            localDialog.cancel();
                        }
                        localDialog = builder.create();

                        if(selectTask.IsComplete==0) {
                            localDialog.show();
                        }
                        mapView = (TextureMapView) dialogView.findViewById(R.id.map);
                        mapView.showZoomControls(false);
                        ZoomControlView zoomControlView=(ZoomControlView) dialogView.findViewById(R.id.map_zoomcontrol);
                        zoomControlView.setMapView(mapView);
                        View child = mapView.getChildAt(1);
                        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
                            child.setVisibility(View.INVISIBLE);
                        }
                        baiduMap = mapView.getMap();
                        MyLocationData locData = new MyLocationData.Builder()
                                .accuracy(location.getRadius())
                                .direction(100)
                                .latitude(location.getLatitude())
                                .longitude(location.getLongitude()).build();
                        // 设置定位数据
                        baiduMap.setMyLocationEnabled(true);
                        baiduMap.setMyLocationData(locData);

                        // 更新地图状态
                        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                        MapStatus.Builder builder1 = new MapStatus.Builder();
                        builder1.target(latLng).zoom(getZoom());
                        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder1.build()));
                        if(customer!=null&&customer.getLatitude()!=0&&customer.getLongitude()!=0) {
                            LatLng latLng2 = new LatLng(customer.getLatitude(), customer.getLongitude());
                            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(((BitmapDrawable) manageActivity.getSkinDrawable(R.drawable.icon_cust_position)).getBitmap());
                            MarkerOptions option = new MarkerOptions().position(latLng2).icon(bitmap).draggable(false);
                            baiduMap.addOverlay(option);
                        }
                        TextView tvAddress = (TextView) dialogView.findViewById(R.id.tvAddress);
                        tvAddress.setText(StrUtil.nullToStr(util6.getAddrStr()));
                        TextView tvDistance = (TextView) dialogView.findViewById(R.id.tvDistance);
                        tvDistance.setText(manageActivity.getResources().getString(R.string.ts_more_distance)+ MapUtil.getJlStr(minDev));

                        ImageView ivFresh = (ImageView) dialogView.findViewById(R.id.ivFresh);
                        ivFresh.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                localDialog.cancel();
                                progressUtil = ProgressUtil.create(manageActivity).setText(getResources().getString(R.string.ts_dwz));
                                progressUtil.show();
                                util6.setWaitAddr(true);
                                util6.startLocation();//开始定位
                            }
                        });

                        TextView tvInfo=(TextView) dialogView.findViewById(R.id.tvInfo);
                        tvInfo.setText(manageActivity.getResources().getString(R.string.must_photo5));
                        //取消
                        ((TextView)dialogView.findViewById(R.id.btnCancel)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                localDialog.cancel();
                            }
                        });
                        //拍照
                        ((TextView)dialogView.findViewById(R.id.btnPhoto)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                localDialog.cancel();
                                Photo(minDev);
                            }
                        });
                        //签到
                        ((TextView)dialogView.findViewById(R.id.btnQd)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                localDialog.cancel();
                                if(selectTask.IsComplete==0) {
                                    uploadVisitData();
                                }
                            }
                        });
                    }
                } else {//不大于指定值
                    if(selectTask.IsComplete==0) {
                        uploadVisitData();
                    }
                }
            } else  if (locationStatus == 3) {//定位失败
                // Status 3 has no distance threshold: the dialog opens whenever the task is open,
                // and MustTakePhoto "1" forces the photo.
                if (Boolean.valueOf("1".equals(ConfigData.getConfigValue("MustTakePhoto")))){//强制拍照
                    AlertDialog.Builder builder = new AlertDialog.Builder(manageActivity);
                    View dialogView = View.inflate(manageActivity, R.layout.dialog_locate_abnormal, null);
                    builder.setView(dialogView);
                    builder.setCancelable(true);
                    if(localDialog!=null&&localDialog.isShowing()){
                        localDialog.cancel();
                    }
                    localDialog = builder.create();

                    if(selectTask.IsComplete==0) {
                        localDialog.show();
                    }
                    mapView = (TextureMapView) dialogView.findViewById(R.id.map);
                    mapView.showZoomControls(false);
                    ZoomControlView zoomControlView=(ZoomControlView) dialogView.findViewById(R.id.map_zoomcontrol);
                    zoomControlView.setMapView(mapView);
                    View child = mapView.getChildAt(1);
                    if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
                        child.setVisibility(View.INVISIBLE);
                    }
                    baiduMap = mapView.getMap();
                    MyLocationData locData = new MyLocationData.Builder()
                            .accuracy(location.getRadius())
                            .direction(100)
                            .latitude(location.getLatitude())
                            .longitude(location.getLongitude()).build();
                    // 设置定位数据
                    baiduMap.setMyLocationEnabled(true);
                    baiduMap.setMyLocationData(locData);

                    // 更新地图状态
                    LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                    MapStatus.Builder builder1 = new MapStatus.Builder();
                    builder1.target(latLng).zoom(getZoom());
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder1.build()));
                    if(customer!=null&&customer.getLatitude()!=0&&customer.getLongitude()!=0) {
                        LatLng latLng2 = new LatLng(customer.getLatitude(), customer.getLongitude());
                        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(((BitmapDrawable) manageActivity.getSkinDrawable(R.drawable.icon_cust_position)).getBitmap());
                        MarkerOptions option = new MarkerOptions().position(latLng2).icon(bitmap).draggable(false);
                        baiduMap.addOverlay(option);
                    }
                    TextView tvAddress = (TextView) dialogView.findViewById(R.id.tvAddress);
                    tvAddress.setText(StrUtil.nullToStr(util6.getAddrStr()));
                    TextView tvDistance = (TextView) dialogView.findViewById(R.id.tvDistance);
                    // With no position the distance is hidden and the must_photo hint is shown.
                    tvDistance.setVisibility(View.GONE);

                    ImageView ivFresh = (ImageView) dialogView.findViewById(R.id.ivFresh);
                    ivFresh.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            localDialog.cancel();
                            progressUtil = ProgressUtil.create(manageActivity).setText(getResources().getString(R.string.ts_dwz));
                            progressUtil.show();
                            util6.setWaitAddr(true);
                            util6.startLocation();//开始定位
                        }
                    });

                    TextView tvInfo=(TextView) dialogView.findViewById(R.id.tvInfo);
                    tvInfo.setText(manageActivity.getResources().getString(R.string.must_photo));
                    //取消
                    ((TextView)dialogView.findViewById(R.id.btnCancel)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            localDialog.cancel();
                        }
                    });
                    //拍照
                    ((TextView)dialogView.findViewById(R.id.btnPhoto)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            localDialog.cancel();
                            Photo(minDev);
                        }
                    });
                    ((TextView)dialogView.findViewById(R.id.btnQd)).setVisibility(View.GONE);
                    dialogView.findViewById(R.id.line_2).setVisibility(View.GONE);
                }else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(manageActivity);
                    View dialogView = View.inflate(manageActivity, R.layout.dialog_locate_abnormal, null);
                    builder.setView(dialogView);
                    builder.setCancelable(true);
                    if(localDialog!=null&&localDialog.isShowing()){
                        localDialog.cancel();
                    }
                    localDialog = builder.create();

                    if(selectTask.IsComplete==0) {
                        localDialog.show();
                    }
                    mapView = (TextureMapView) dialogView.findViewById(R.id.map);
                    mapView.showZoomControls(false);
                    ZoomControlView zoomControlView=(ZoomControlView) dialogView.findViewById(R.id.map_zoomcontrol);
                    zoomControlView.setMapView(mapView);
                    View child = mapView.getChildAt(1);
                    if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
                        child.setVisibility(View.INVISIBLE);
                    }
                    baiduMap = mapView.getMap();
                    MyLocationData locData = new MyLocationData.Builder()
                            .accuracy(location.getRadius())
                            .direction(100)
                            .latitude(location.getLatitude())
                            .longitude(location.getLongitude()).build();
                    // 设置定位数据
                    baiduMap.setMyLocationEnabled(true);
                    baiduMap.setMyLocationData(locData);

                    // 更新地图状态
                    LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                    MapStatus.Builder builder1 = new MapStatus.Builder();
                    builder1.target(latLng).zoom(getZoom());
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder1.build()));
                    if(customer!=null&&customer.getLatitude()!=0&&customer.getLongitude()!=0) {
                        LatLng latLng2 = new LatLng(customer.getLatitude(), customer.getLongitude());
                        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(((BitmapDrawable) manageActivity.getSkinDrawable(R.drawable.icon_cust_position)).getBitmap());
                        MarkerOptions option = new MarkerOptions().position(latLng2).icon(bitmap).draggable(false);
                        baiduMap.addOverlay(option);
                    }
                    TextView tvAddress = (TextView) dialogView.findViewById(R.id.tvAddress);
                    tvAddress.setText(StrUtil.nullToStr(util6.getAddrStr()));
                    TextView tvDistance = (TextView) dialogView.findViewById(R.id.tvDistance);
                    tvDistance.setText(manageActivity.getResources().getString(R.string.ts_more_distance)+ MapUtil.getJlStr(minDev));

                    ImageView ivFresh = (ImageView) dialogView.findViewById(R.id.ivFresh);
                    ivFresh.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            localDialog.cancel();
                            progressUtil = ProgressUtil.create(manageActivity).setText(getResources().getString(R.string.ts_dwz));
                            progressUtil.show();
                            util6.setWaitAddr(true);
                            util6.startLocation();//开始定位
                        }
                    });

                    // Without a forced photo the hint area is hidden, while the distance text is
                    // still filled from minDev.
                    LinearLayout llInfo=(LinearLayout)dialogView.findViewById(R.id.llInfo);
                    llInfo.setVisibility(View.GONE);
                    //取消
                    ((TextView)dialogView.findViewById(R.id.btnCancel)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            localDialog.cancel();
                        }
                    });
                    //拍照
                    ((TextView)dialogView.findViewById(R.id.btnPhoto)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            localDialog.cancel();
                            Photo(minDev);
                        }
                    });
                    //签到
                    ((TextView)dialogView.findViewById(R.id.btnQd)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            localDialog.cancel();
                            if(selectTask.IsComplete==0) {
                                uploadVisitData();
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Picks a map zoom that fits the deviation. The first scale strictly greater than minDev, at
     * index i, gives 18 - i + 1.5. Example: minDev 120 stops at 200 (i = 2) and returns 17.5;
     * minDev 30 returns 19.5; a minDev of 2000000 or more matches no scale and returns 18.
     */
    private float getZoom() {
        String[] scales = {"50", "100", "200", "500", "1000", "2000", "5000", "10000",
                "20000", "25000", "50000", "100000", "200000", "500000", "1000000", "2000000"};
        int start = 18;
        int limit = scales.length;
        for (int i = 0; i < limit; i++) {
            if (StrUtil.nullToDouble(scales[i]) - minDev > 0) {
                float zoom = start - i + 1f + 0.5f;
                Log.i("ok", "zoom：" + zoom);
                return zoom;
            }
        }
        return 18;
    }

    /**
     * 获取坐标的最小距离，从客户经纬度和历史定位中取与当前定位距离小的
     *
     * @param customerId
     * @param location
     */
    private void getCustomerLoca(String customerId, BDLocation location) {
        // Measures how far the position is from the customer: the distance to the customer's own
        // coordinates and to every stored location of this customer in
        // Bas_CustomerLocation_ByWSID, keeping the smaller in minDev. It also sets isFirstVisit,
        // and sets isFirst when the customer has neither, for saveDataDw to read next.
        final boolean conn = NetUtil.isNetWorkConn(manageActivity);
        if (conn == false) {
            location.setLatitude(0);
            location.setLongitude(0);
        }
        //取客户经纬度和实时经纬度的距离
        int distence = MapUtil.jw(customer.Latitude, customer.Longitude, location.getLatitude(), location.getLongitude());
        // customerId is bound as a query parameter.
        String sql = "select * from Bas_CustomerLocation_ByWSID where customerid=?";
        Cursor cursor = TrSetData.getDbUser().getRawSql(sql, new String[]{customerId});
        //获取历史定位数据并循环取最小值
        custoLocas = Bas_CustomerLocation_ByWSID.getListData(cursor);
        // The cursor is closed once getListData has read it.
        if (cursor != null && !cursor.isClosed()) cursor.close();
        if (custoLocas == null || custoLocas.size() <= 0) {
            //该客户无历史定位
            if (customer.Latitude != 0 && customer.Longitude != 0) {
                //客户有经纬度
                isFirstVisit = false;
            } else {
                //客户无经纬度，视为首次拜访
                isFirst = true;
                isFirstVisit = true;
            }
            // With no stored locations, minDev is the distance to the customer coordinates, even
            // when those are zero.
            minDev = distence;
        } else {
            //该客户有历史定位
            isFirstVisit = false;
            //取历史经纬度与实时经纬度的最小距离
            int min = MapUtil.jw(custoLocas.get(0).getLatitude(), custoLocas.get(0).getLongitude(), location.getLatitude(), location.getLongitude());
            // Starts from the first stored point and keeps the smallest distance. Example:
            // customer coordinates 500 m away and stored points 80 m and 300 m away give minDev
            // 80.
            for (int i = 0; i < custoLocas.size(); i++) {
                int d = MapUtil.jw(custoLocas.get(i).getLatitude(), custoLocas.get(i).getLongitude(), location.getLatitude(), location.getLongitude());
                if (min > d) min = d;
            }
            //取历史最小距离和客户经纬度与实时经纬度距离中的最小值
            if (distence > min) {
                minDev = min;
            } else {
                minDev = distence;
            }
        }
    }

    /**
     * 拍照
     */
    private void Photo(int type) {
        // Opens SdVisitCheck for a photo with the task type as request code; type travels as "dev"
        // and checkTime as the photo time.
        if (localDialog != null) localDialog.cancel();
        SdVisitCheck check = new SdVisitCheck();
        Bundle bundle = new Bundle();
        bundle.putString("id", customer.CustomerID);
        bundle.putString("name", customer.Name);
        bundle.putString("time", checkTime);
        bundle.putInt("type", selectTask.TaskType);
        bundle.putString("title", selectTask.TaskName);
        bundle.putInt("dev", type);
        bundle.putBoolean("zdPhoto", true);
        openPageForResult(check, bundle, selectTask.TaskType);
    }

    /**
     * 上传拜访表
     */
    private void uploadVisitData() {
        // Only forwards to uploadTaskData, which sends the visit, task and progress rows.
        uploadTaskData();
    }

    /**
     * 上传拜访任务
     */
    private void uploadTaskData() {
        // Sends one upload request with up to three blocks: the visit row (Upload_SFA_Visit_New),
        // the task row (Upload_SFA_Visit_Task_New) and, for sign types, the progress row
        // (Upload_SFA_Visit_InProgress). On success, pending photos go next through
        // uploadVisitPhoto; with no photos, freshVisitData runs directly.
        BaseUploadReqModel baseUploadReqModel = new BaseUploadReqModel();
        //拜访数据（必传）
        List<HashMap<String, Object>> visitList = new ArrayList<>();
        HashMap<String, Object> visitMap = new HashMap<>();
        visitMap.put("VisitID", StrUtil.nullToStr(visitData.VisitID));
        visitMap.put("CustomerID", StrUtil.nullToStr(visitData.CustomerID));
        visitMap.put("IsOnRoute", StrUtil.nullToStr(visitData.IsOnRoute));
        visitMap.put("VisitType", StrUtil.nullToStr(visitData.VisitType));
        visitMap.put("MobilePlatform", StrUtil.nullToStr(visitData.MobilePlatform));
        visitMap.put("VisitMode", 1);
        visitMap.put("StepID", StrUtil.nullToStr(stepId));
        // Sign-in rows carry the In* fields. A missing VisitTime or VisitDate falls back to the
        // current time or to getVisitDate, and IsComplete 0 marks the visit as started.
        if (selectTask.TaskType == 1 || selectTask.TaskType == 6) {
            //签到类任务
            visitMap.put("InLon", StrUtil.nullToStr(visitData.InLon));
            visitMap.put("InLat", StrUtil.nullToStr(visitData.InLat));
            visitMap.put("InLocType", StrUtil.nullToStr(visitData.InLocType));
            visitMap.put("InLocationStatus", StrUtil.nullToStr(visitData.InLocationStatus));
            visitMap.put("InDeviation", StrUtil.nullToStr(visitData.InDeviation));
            visitMap.put("InNetType", StrUtil.nullToStr(visitData.InNetType));
            if (visitData != null && visitData.VisitTime != null && visitData.VisitTime.length() != 0) {
                visitMap.put("VisitTime", StrUtil.nullToStr(visitData.VisitTime));
            } else {
                visitMap.put("VisitTime", DateUtil.getDateStr("yyyy-MM-dd HH:mm:ss"));
            }
            if (visitData != null && visitData.VisitDate != null && visitData.VisitDate.length() != 0) {
                visitMap.put("VisitDate", StrUtil.nullToStr(visitData.VisitDate));
            } else {
                visitMap.put("VisitDate", SFAVisitDataModel.getVisitDate());
            }
            visitMap.put("IsComplete", 0);
        } else if (selectTask.TaskType == 4 || selectTask.TaskType == 8) {
            //备注类任务
            visitMap.put("Remark", StrUtil.nullToStr(visitData.Remark));

        } else if (selectTask.TaskType == 5 || selectTask.TaskType == 15) {
            //签退类任务
            visitMap.put("OutLon", StrUtil.nullToStr(visitData.OutLon));
            visitMap.put("OutLat", StrUtil.nullToStr(visitData.OutLat));
            visitMap.put("OutLocType", StrUtil.nullToStr(visitData.OutLocType));
            visitMap.put("OutLocationStatus", StrUtil.nullToStr(visitData.OutLocationStatus));
            visitMap.put("OutDeviation", StrUtil.nullToStr(visitData.OutDeviation));
            visitMap.put("OutNetType", StrUtil.nullToStr(visitData.OutNetType));
            if (visitData != null && visitData.LeaveTime != null && visitData.LeaveTime.length() != 0) {
                visitMap.put("LeaveTime", StrUtil.nullToStr(visitData.LeaveTime));
            } else {
                visitMap.put("LeaveTime", DateUtil.getDateStr("yyyy-MM-dd HH:mm:ss"));
            }
            // Sign-out rows carry the Out* fields and IsComplete 1.
            visitMap.put("IsComplete", 1);
            Log.i("ok", "上传签出信息：" + visitMap.toString());
        }
        visitList.add(visitMap);
        BaseUploadDataModel visitModel = new BaseUploadDataModel();
        visitModel.setMethodName("Upload_SFA_Visit_New");
        visitModel.setParams(visitList);
        baseUploadReqModel.getUploadData().add(visitModel);
        //任务数据（必传）
        List<HashMap<String, Object>> taskList = new ArrayList<>();
        // This local taskList shadows the field of the same name; the field is not changed here.
        HashMap<String, Object> taskMap = new HashMap<>();
        taskMap.put("TaskID", StrUtil.nullToStr(selectTask.TaskID));
        taskMap.put("VisitID", StrUtil.nullToStr(visitData.VisitID));
        // The task time is checkTime, which after signIn or signOut holds the server time.
        taskMap.put("VisitTime", StrUtil.nullToStr(checkTime));
        if (selectTask.TaskType == 1 || selectTask.TaskType == 6) {
            //签到类任务
            taskMap.put("LocationStatus", StrUtil.nullToStr(visitData.InLocationStatus));
        } else if (selectTask.TaskType == 3 || selectTask.TaskType == 9 || selectTask.TaskType == 10 || selectTask.TaskType == 11 || selectTask.TaskType == 12) {
            //订单类任务
            taskMap.put("NoOrderReasonID", StrUtil.nullToStr(visitData.NoOrderReasonID));
            taskMap.put("OrderID", StrUtil.nullToStr(visitData.OrderID));
        } else if (selectTask.TaskType == 5 || selectTask.TaskType == 15) {
            //签退类任务
            taskMap.put("LocationStatus", StrUtil.nullToStr(visitData.OutLocationStatus));
        }
        taskList.add(taskMap);
        BaseUploadDataModel taskModel = new BaseUploadDataModel();
        taskModel.setMethodName("Upload_SFA_Visit_Task_New");
        taskModel.setParams(taskList);
        baseUploadReqModel.getUploadData().add(taskModel);
        // The progress Status is 1 after sign-in and 0 after sign-out.
        if (selectTask.TaskType == 1 || selectTask.TaskType == 6 || selectTask.TaskType == 5 || selectTask.TaskType == 15) {
            //拜访进行状态（签到类/签退类任务）
            List<HashMap<String, Object>> processList = new ArrayList<>();
            HashMap<String, Object> processMap = new HashMap<>();
            processMap.put("CustomerID", StrUtil.nullToStr(customer.CustomerID));
            processMap.put("VisitID", StrUtil.nullToStr(visitData.VisitID));
            processMap.put("StepID", StrUtil.nullToStr(stepId));
            if (selectTask.TaskType == 1 || selectTask.TaskType == 6) {
                //签到类任务
                processMap.put("Status", 1);
            } else if (selectTask.TaskType == 5 || selectTask.TaskType == 15) {
                //签退类任务
                processMap.put("Status", 0);
            }
            processList.add(processMap);
            BaseUploadDataModel processModel = new BaseUploadDataModel();
            processModel.setMethodName("Upload_SFA_Visit_InProgress");
            processModel.setParams(processList);
            baseUploadReqModel.getUploadData().add(processModel);
        }
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(baseUploadReqModel);
        Log.i("ok", "body:" + body);
        String url = DMSGlobalService.getAPIPageUpload(manageActivity);
        DMSAsynTask.create(getActivity()).addLoginComm().setParameter(url).setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult dataResult) {
                        if (dataResult.isResult()) {
                            if (dataResult.isResult2()) {
                                //是否需要上传拜访照片
                                if (visitData.photos != null && visitData.photos.size() > 0) {
                                    //上传拍照信息
                                    uploadVisitPhoto();
                                } else {
                                    //刷新拜访数据
                                    freshVisitData();
                                }
                            } else {
                                // A server-side rejection reloads the task list except for sign-in
                                // types; a transport failure reloads in every case. Both show the
                                // returned message.
                                if (selectTask.TaskType != 1 && selectTask.TaskType != 6) {
                                    initData();
                                }
                                DialogUtil.showToast(dataResult.getInfo());
                            }
                        } else {
                            initData();
                            DialogUtil.showToast(dataResult.getInfo());
                        }
                    }

                    @Override
                    public void doInBackground(DataResult dataResult) {

                    }
                }).execute("");
    }

    /**
     * 上传拜访照片
     */
    private void uploadVisitPhoto() {
        //初始化请求体
        BaseUploadReqModel baseUploadReqModel = new BaseUploadReqModel();
        //构建上传请求参数
        List<Map<String, String>> listMap = new ArrayList<>();
        // Sends the metadata of each photo in visitData.photos; optional ids and the remark are
        // sent only when they are not empty.
        for (int i = 0; i < visitData.photos.size(); i++) {
            SfaVisitPhotoModel photoModel = visitData.photos.get(i);
            Map<String, String> mapPhoto = new HashMap<>();
            mapPhoto.put("VisitID", StrUtil.nullToStr(visitData.VisitID));
            mapPhoto.put("GUID", StrUtil.nullToStr(photoModel.GUID));
            mapPhoto.put("CustomerID", StrUtil.nullToStr(customer.CustomerID));
            mapPhoto.put("UserID", StrUtil.nullToStr(TrSetData.USER_ID));
            mapPhoto.put("PhotoType", StrUtil.nullToStr(photoModel.PhotoType));
            mapPhoto.put("Photo", StrUtil.nullToStr(photoModel.Photo));
            mapPhoto.put("PhotoDate", StrUtil.nullToStr(photoModel.PhotoDate));
            if (!TextUtils.isEmpty(photoModel.QuestionnaireID)) {
                mapPhoto.put("QuestionnaireID", StrUtil.nullToStr(photoModel.QuestionnaireID));
            }
            if (!TextUtils.isEmpty(photoModel.CategoryID)) {
                mapPhoto.put("CategoryID", StrUtil.nullToStr(photoModel.CategoryID));
            }
            if (!TextUtils.isEmpty(photoModel.QuestionID)) {
                mapPhoto.put("QuestionID", StrUtil.nullToStr(photoModel.QuestionID));
            }
            if (!TextUtils.isEmpty(photoModel.Remark)) {
                mapPhoto.put("Remark", StrUtil.nullToStr(photoModel.Remark));
            }
            listMap.add(mapPhoto);
        }
        BaseUploadDataModel uploadDataModel = new BaseUploadDataModel();
        uploadDataModel.setMethodName("Upload_SFA_Visit_Photo");
        uploadDataModel.setParams(listMap);
        baseUploadReqModel.getUploadData().add(uploadDataModel);
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(baseUploadReqModel);
        Log.i("ok", "body:" + body);
        String url = DMSGlobalService.getAPIPageUpload(manageActivity);
        DMSAsynTask.create(getActivity()).addLoginComm().setParameter(url).setParameterBody(body).
                setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult result) {
                        // Uploads the local image files one by one. The first failure marks the
                        // shared result as failed with its message and stops the loop, so
                        // processing shows that message instead of refreshing.
                        for (int i = 0; i < visitData.photos.size(); i++) {
                            SfaVisitPhotoModel photoModel = visitData.photos.get(i);
                            if (photoModel != null && photoModel.photoAbsolute != null && photoModel.photoAbsolute.length() > 0) {
                                DataResult dataResult = DMSUpDown.uploadDataImg(new File(photoModel.photoAbsolute), manageActivity);
                                if (!dataResult.isResult()) {
                                    DialogUtil.showToast(dataResult.getInfo());
                                    result.setResult(false);
                                    result.setInfo(dataResult.getInfo());
                                    return;
                                }
                            }
                        }
                    }

                    @Override
                    public void processing(DataResult result) {
                        if (result.isResult()) {
                            if (result.isResult2()) {
                                // Photos are cleared after success, so a later upload from this
                                // page does not send them again.
                                if (visitData != null && visitData.photos != null) {
                                    visitData.photos.clear();
                                }
                                //刷新拜访数据
                                freshVisitData();
                            } else {
                                DialogUtil.showToast(result.getInfo());
                            }
                        } else {
                            DialogUtil.showToast(result.getInfo());
                        }
                    }
                }).execute("");
    }

    /**
     * 刷新拜访数据
     */
    private void freshVisitData() {
        //提示信息
        if (selectTask.TaskType == 1 || selectTask.TaskType == 5 || selectTask.TaskType == 6 || selectTask.TaskType == 15) {
            // Sign tasks get a success toast built from the task name.
            DialogUtil.showToast(selectTask.TaskName + "成功");
        }
        //签退类任务结束页面，其他任务刷新拜访数据
        if (selectTask.TaskType == 5 || selectTask.TaskType == 15) {
            // Sign-out ends the page with result code -1, the value of Activity.RESULT_OK.
            finishFragmentWhitReslut(-1, null);
        } else {
            // Copies the possibly new VisitID into visitId, so initData and later lookups use the
            // visit just created; isCheckIn makes back report RESULT_OK.
            visitId = visitData.VisitID;
            isCheckIn = true;
            initData();
        }
    }

    /**
     * 上传拜访任务
     */
    private void uploadVisitTask() {
        //初始化请求体
        BaseUploadReqModel baseUploadReqModel = new BaseUploadReqModel();
        //构建上传请求参数
        List<Map<String, String>> listMap = new ArrayList<>();
        // Uploads only the task row, for the order and payment tasks handled in onActivityResult.
        // The list is reloaded whatever the outcome, and no progress dialog is shown.
        Map<String, String> mapVisit = new HashMap<>();
        mapVisit.put("TaskID", StrUtil.nullToStr(selectTask.TaskID));
        mapVisit.put("VisitID", StrUtil.nullToStr(visitData.VisitID));
        mapVisit.put("VisitTime", StrUtil.nullToStr(checkTime));
        if (selectTask.TaskType == 1 || selectTask.TaskType == 6) {
            //签到类任务
            mapVisit.put("LocationStatus", StrUtil.nullToStr(visitData.InLocationStatus));
        } else if (selectTask.TaskType == 5 || selectTask.TaskType == 15) {
            //签退类任务
            mapVisit.put("LocationStatus", StrUtil.nullToStr(visitData.OutLocationStatus));
        }
        // Order types add NoOrderReasonID and OrderID; onActivityResult sets only one of them and
        // the other stays empty.
        if (selectTask.TaskType == 3 || selectTask.TaskType == 9 || selectTask.TaskType == 10 || selectTask.TaskType == 11 || selectTask.TaskType == 12) {
            //订单类
            mapVisit.put("NoOrderReasonID", StrUtil.nullToStr(visitData.NoOrderReasonID));
            mapVisit.put("OrderID", StrUtil.nullToStr(visitData.OrderID));
        }
        listMap.add(mapVisit);
        //构建上传model(拜访任务表)
        BaseUploadDataModel uploadDataModel = new BaseUploadDataModel();
        uploadDataModel.setMethodName("Upload_SFA_Visit_Task_New");
        uploadDataModel.setParams(listMap);
        baseUploadReqModel.getUploadData().add(uploadDataModel);
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(baseUploadReqModel);
        Log.i("ok", "body:" + body);
        String url = DMSGlobalService.getAPIPageUpload(manageActivity);
        DMSAsynTask task = DMSAsynTask.create(getActivity());
        task.setShow(false);
        task.addLoginComm().setParameter(url).setParameterBody(body).
                setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult dataResult) {
                        if (dataResult.isResult()) {
                            if (dataResult.isResult2()) {
                                initData();
                            } else {
                                initData();
                                DialogUtil.showToast(dataResult.getInfo());
                            }
                        } else {
                            initData();
                            DialogUtil.showToast(dataResult.getInfo());
                        }

                    }

                    @Override
                    public void doInBackground(DataResult dataResult) {

                    }
                }).execute("");
    }
	/**
	 * Wraps a value as a quoted SQL literal with inner quotes doubled; for example ab'c becomes
	 * 'ab''c'. A null value becomes the text 'null' through String.valueOf.
	 */
	private static String sqlLiteral(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}
	/**
	 * Uploads the questionnaire photos of this visit from the local SFA_Visit_Photo table and then
	 * hands over to uploadQtResultData; with no photos it goes straight there.
	 */
	private void uploadQuestionData() {
		 List<SfaQtPhoto> qtPhotoList=new ArrayList<SfaQtPhoto>();
    		DBUtil dbUtil=TrSetData.getDbUser();
    		String sql="select * from SFA_Visit_Photo where VisitID="+sqlLiteral(visitId);
    	 	Cursor c = dbUtil.getRawSql(sql, null);
    		if (c != null) {
    			if (c.getCount() > 0) {    				
    				c.moveToFirst();
    				do {
    					SfaQtPhoto photo = new SfaQtPhoto();
    					photo.VisitID = c.getString(c.getColumnIndex("VisitID"));
    					photo.GUID = c.getString(c.getColumnIndex("GUID"));   					
    					photo.CustomerID = c
    							.getString(c.getColumnIndex("CustomerID"));
    					photo.UserID = c.getString(c.getColumnIndex("UserID"));
    					photo.PhotoType = c.getInt(c.getColumnIndex("PhotoType"));
    					photo.Photo = c.getString(c.getColumnIndex("Photo"));
    					photo.PhotoDate = c.getString(c.getColumnIndex("PhotoDate"));
    					photo.QuestionnaireID = c.getString(c.getColumnIndex("QuestionnaireID"));
    					photo.CategoryID = c.getString(c.getColumnIndex("CategoryID"));
    					photo.QuestionID = c.getString(c.getColumnIndex("QuestionID"));
    					
    					 // A photo whose name does not contain UploadImage is a local file under
    					 // the camera path and needs a file upload; the others are already stored
    					 // on the server.
    					 photo.isNativePic = !photo.Photo.contains("UploadImage");
    					 if (photo.isNativePic) {
    						 photo.photoAbsolute=TrSetData.getCameraUserPathName() + photo.Photo;
    					 }
    					qtPhotoList.add(photo);
    				} while (c.moveToNext());
    			}
    			c.close();
    		}
    		if(qtPhotoList.size()>0){
    			BaseUploadReqModel<Map<String, Object>> base = new BaseUploadReqModel<Map<String, Object>>();
        		List<Map<String, Object>> params = new ArrayList<Map<String, Object>>();
        		for (int i = 0; i < qtPhotoList.size(); i++) {
        			SfaQtPhoto p = qtPhotoList.get(i);
        			Map<String, Object> map = new HashMap<String, Object>();
        			String photoname=StrUtil.nullToStr(p.Photo);
        			// Server photos send only the part after the last slash as the photo name.
        			if(p.Photo.contains("UploadImage")){
    					photoname=p.Photo.substring(p.Photo.lastIndexOf("/") + 1);
    				}
        			map.put("Photo", StrUtil.nullToStr(photoname));
        			map.put("UserID", StrUtil.nullToStr(p.UserID));
        			map.put("GUID", StrUtil.nullToStr(p.GUID));
        			map.put("QuestionnaireID", StrUtil.nullToStr(p.QuestionnaireID));
        			map.put("PhotoDate", StrUtil.nullToStr(p.PhotoDate));
        			map.put("PhotoType", StrUtil.nullToStr(
        					p.PhotoType));
        			map.put("CustomerID", StrUtil.nullToStr(p.CustomerID));
        			map.put("VisitID", StrUtil.nullToStr(p.VisitID));
        			map.put("QuestionID", StrUtil.nullToStr(p.QuestionID));
        			map.put("CategoryID", StrUtil.nullToStr(p.CategoryID));
        			params.add(map);
        		}
        		BaseUploadDataModel<Map<String, Object>> bd = new BaseUploadDataModel<Map<String, Object>>();
        		bd.setMethodName("Upload_SFA_Visit_Photo");
        		bd.setParams(params);
        		base.getUploadData().add(bd);
        		String body = (new GsonBuilder()).create().toJson(base);
        		Log.i("ok", "body:" + body);
        		String url = DMSGlobalService.getAPIPageUpload(manageActivity);
        		DMSAsynTask.create(getActivity())
    			.addLoginComm()
    			.setParameter(url)
    			.setParameterBody(body)
    			.setCallback(new Callback() {
    				@Override
    				public void processing(DataResult result) {
    					// UI-Thread do
    					if (result.isResult()) {
    						if (result.isResult2()) {
    							uploadQtResultData();
    						} else {
    							DialogUtil.showToast(result.getInfo());
    						}
    					} else {
    						DialogUtil.showToast(result.getInfo());
    					}
    				}
    				@Override
    				public void doInBackground(DataResult result) {
    					// upload the locally stored photo files
    					for (int i = 0; i < qtPhotoList.size(); i++) {
    						SfaQtPhoto p = qtPhotoList.get(i);
    						if(p.isNativePic){
    							// File uploads stop at the first failure and mark the result, so
    							// processing shows the message and does not call
    							// uploadQtResultData.
    							DataResult rs = DMSUpDown.uploadDataImg(new File(p.photoAbsolute), manageActivity);
    							if(!rs.isResult()){
    								DialogUtil.showToast(rs.getInfo());
    								result.setResult(false);
    								result.setInfo(rs.getInfo());
    								return;
    							}
    						}
    					}
    				}
    			}).execute("");
    		}else{
    			uploadQtResultData();
    		}
	}
	/**
	 * Builds one request with the visit's saved answers (when there are any) and the task row of
	 * selectTask, then reloads the task list. The local answers and photos of the visit are
	 * deleted only after a fully successful reply, so a failed upload leaves them in the local
	 * tables.
	 */
	private void uploadQtResultData() {
		DBUtil dbUtil=TrSetData.getDbUser();
    	BaseUploadReqModel<Map<String, Object>> base = new BaseUploadReqModel<Map<String, Object>>();
    	List<SfaQtResult> list=new ArrayList<SfaQtResult>();
    	String sql="select * from SFA_Qt_Result where VisitID="+sqlLiteral(visitId);
     	Cursor c = dbUtil.getRawSql(sql, null);
		if (c != null) {
			if (c.getCount() > 0) {
				c.moveToFirst();
				do {
					SfaQtResult sfaQtResult = new SfaQtResult();
					   sfaQtResult.GUID = c.getString(c.getColumnIndex("GUID")); //唯一码
					   sfaQtResult.VisitID = c.getString(c.getColumnIndex("VisitID"));//拜访单号
					   sfaQtResult.QuestionnaireID = c.getString(c.getColumnIndex("QuestionnaireID"));//问卷ID
					   sfaQtResult.CategoryID = c.getString(c.getColumnIndex("CategoryID"));//问卷分类
					   sfaQtResult.QuestionID = c.getString(c.getColumnIndex("QuestionID"));//问题ID
					   sfaQtResult.OptionID = c.getString(c.getColumnIndex("OptionID"));//选项ID
					   sfaQtResult.ResultValue = c.getString(c.getColumnIndex("ResultValue"));//问卷结果值
					   sfaQtResult.remark = c.getString(c.getColumnIndex("remark"));//备注
					list.add(sfaQtResult);
				} while (c.moveToNext());
			
			}
			c.close();
		}
		// With no saved answers, the request carries only the task row.
		if(list.size()>0){
			List<Map<String, Object>> params = new ArrayList<Map<String, Object>>();
			 for (int i = 0; i < list.size(); i++) {
				 SfaQtResult p = list.get(i);
	   			 Map<String, Object> map = new HashMap<String, Object>();
	   			map.put("GUID", StrUtil.nullToStr(p.GUID));
	   			map.put("VisitID", StrUtil.nullToStr(p.VisitID));
	   			map.put("QuestionnaireID", StrUtil.nullToStr(p.QuestionnaireID));
	   			map.put("CategoryID", StrUtil.nullToStr(p.CategoryID));
	   			map.put("QuestionID", StrUtil.nullToStr(p.QuestionID));
	   			map.put("OptionID", StrUtil.nullToStr(p.OptionID));
	   			map.put("ResultValue", StrUtil.nullToStr(p.ResultValue));
	   			map.put("remark", StrUtil.nullToStr(p.remark));
	   			params.add(map);
	   		}
			 BaseUploadDataModel<Map<String, Object>> bd = new BaseUploadDataModel<Map<String, Object>>();
			 bd.setMethodName("Upload_SFA_Qt_Result");
			 bd.setParams(params);
			 base.getUploadData().add(bd);
		}
		
		//2.任务
		List<Map<String, Object>> params3 = new ArrayList<Map<String, Object>>();
		Map<String, Object> mapx = new HashMap<String, Object>();
		mapx.put("TaskID", StrUtil.nullToStr(selectTask.TaskID));
		mapx.put("VisitID", StrUtil.nullToStr(visitData.VisitID));
		mapx.put("VisitTime", StrUtil.nullToStr(checkTime));
		params3.add(mapx);
		BaseUploadDataModel<Map<String, Object>> bd3 = new BaseUploadDataModel<Map<String, Object>>();
		bd3.setMethodName("Upload_SFA_Visit_Task_New");
		bd3.setParams(params3);

		base.getUploadData().add(bd3);
		String body = (new GsonBuilder()).create().toJson(base);
		Log.i("ok", "body:" + body);
		String url = DMSGlobalService.getAPIPageUpload(manageActivity);
		DMSAsynTask.create(getActivity())
	    			.addLoginComm()
	    			.setParameter(url)
	    			.setParameterBody(body)
	    			.setCallback(new Callback() {
	    				@Override
	    				public void processing(DataResult result) {
	    					// UI-Thread do
	    					if (result.isResult()) {
	    						if (result.isResult2()) {
	    							String sql1="delete from SFA_Qt_Result where VisitID="+sqlLiteral(visitId);
	    							dbUtil.execSQL(sql1);
	    							String sql2="delete from SFA_Visit_Photo where VisitID="+sqlLiteral(visitId);
	    							dbUtil.execSQL(sql2);
	    							initData();
	    						} else {
	    							initData();
	    							DialogUtil.showToast(result.getInfo());
	    						}
	    					} else {
	    						initData();
	    						DialogUtil.showToast(result.getInfo());
	    					}
	    				}
	    				@Override
	    				public void doInBackground(DataResult result) {
	    				}
	    			}).execute("");
	}
	/**
	 * Asks before leaving a visit that is signed in but not signed out. Confirming sets isBack, so
	 * the following back call leaves without asking again.
	 */
	private void showBackDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(manageActivity);  
        View v = View.inflate(manageActivity, R.layout.shrew_exit_dialog, null);  
        builder.setView(v);  
        builder.setCancelable(true);  
          
        final AlertDialog backDialog = builder.create();  
        TextView tvContent = (TextView) v.findViewById(R.id.tvContent);
        tvContent.setText(R.string.dialog_back_visit_title);
        TextView btn_cancel = (TextView) v.findViewById(R.id.btn_cancel);  
        btn_cancel.setText(R.string.n);
        btn_cancel.setOnClickListener(new OnClickListener() {  
  
            @Override
            public void onClick(View v) {  
                backDialog.cancel();  
            }  
        });  
          
        TextView btn_ok = (TextView) v.findViewById(R.id.btn_ok);  
        btn_ok.setText(R.string.y);
        btn_ok.setOnClickListener(new OnClickListener() {  
  
            @Override
            public void onClick(View v) {  
                backDialog.cancel();  
                isBack=true;
                back();
            }  
        });  
          
        backDialog.show();  
	}
	/**
	 * In live mode with sign-in done and sign-out still open it asks first. Otherwise it finishes
	 * with RESULT_OK when an upload has happened (isCheckIn) or goes back normally; history mode
	 * always goes back normally.
	 */
	@Override
	public void back() {
		if(isBack){
			if (isCheckIn) {
				this.finishFragmentWhitReslut(Activity.RESULT_OK,
						null);
			} else {
				super.back();
			}
		}else{
			if (isHistory) {
				super.back();
			} else {
				// With no task list loaded there is nothing to check, so only isCheckIn decides
				// how to leave.
				if(allTaskList!=null && allTaskList.size()>0){
					VisitTaskModel fist=allTaskList.get(0);
					VisitTaskModel last=allTaskList.get(allTaskList.size()-1);
					// first task done but last one not yet: ask before leaving
					if(fist.IsComplete==1 && last.IsComplete==0){
						showBackDialog();
					}else{
						if (isCheckIn) {
							this.finishFragmentWhitReslut(Activity.RESULT_OK,
									null);
						} else {
							super.back();
						}
					}
				}else{
					if (isCheckIn) {
						this.finishFragmentWhitReslut(Activity.RESULT_OK,
								null);
					} else {
						super.back();
					}
				}
			}
		}
		
	}
	
	/**
	 * Only RESULT_OK results are handled. Request codes are task types, except 71, which closes
	 * this page, and 1027 from the memo screen. super is called in every case.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent returnData) {
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 71) {
				this.finishFragmentWhitReslut(Activity.RESULT_OK, null);
			} else if (requestCode == 1
					|| requestCode == 6 
					|| requestCode == 5
					|| requestCode == 15) {
				if (requestCode == 5
						||requestCode == 15) {
					// For sign-out photos, the leave time is reset to the phone time on return,
					// overwriting the value saveDataDw stored.
					this.visitData.LeaveTime = DateUtil.getDateStr("yyyy-MM-dd HH:mm:ss");
				}
				// The photo returned by SdVisitCheck replaces any earlier photo list, so exactly
				// one photo is uploaded with the sign row.
				SfaVisitPhotoModel photo = (SfaVisitPhotoModel) returnData.getSerializableExtra("data");
				this.visitData.photos = new ArrayList<SfaVisitPhotoModel>();
				this.visitData.photos.add(photo);
				uploadVisitData();
			} else if (requestCode == 4 || requestCode == 8) {
				// Screens for types 4 and 8 return the remark and the photo list; uploadVisitData
				// sends both.
				visitData.Remark = returnData.getStringExtra("visitRemark");
				visitData.photos = (ArrayList<SfaVisitPhotoModel>) returnData.getSerializableExtra("reviewPhotoList");
				uploadVisitData();
			} else if (requestCode == 3 ||
					requestCode == 9 ||
					requestCode == 10 ||
					requestCode == 11 ||
					requestCode == 12) {
				
				String noOrderReasonID=returnData.getStringExtra("noOrderReasonID");
				String orderID=returnData.getStringExtra("OrderID");
				// A non-empty no-order reason wins; otherwise the returned OrderID is stored. The
				// other field keeps the empty value set before the order screen opened.
				if(noOrderReasonID !=null && noOrderReasonID .length()>0){
					
					visitData.NoOrderReasonID=noOrderReasonID ;
				}else{
					
					visitData.OrderID=orderID;
				}
				
				
				uploadVisitTask();
			} else if (requestCode == 2 || requestCode == 7) {
				// Questionnaires upload on their own, so their return only reloads the list.
				initData();
			} else if (requestCode == 14) {
				// Payment results need only the task row.
				uploadVisitTask();
			} else if (requestCode == 1027) {
				updateMemoNum();
			}
		}
		super.onActivityResult(requestCode, resultCode, returnData);
	}

	/**
	 * Renders taskList, reusing one ViewHolder per inflated row.
	 */
	private class TaskAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// getCount reads taskList directly, so every change to that list has to be followed by
			// notifyDataSetChanged, as initData does.
			return taskList.size();
		}

		@Override
		public Object getItem(int position) {
			return taskList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(manageActivity, R.layout.visit_task_item,
						null);
				holder = new ViewHolder();
				holder.tvTaskMust = (TextView) convertView
						.findViewById(R.id.tvTaskMust);
				holder.tvTaskName = (TextView) convertView
						.findViewById(R.id.tvTaskName);
				holder.tvTaskRemark = (TextView) convertView
						.findViewById(R.id.tvTaskRemark);
				holder.ivComplete = (ImageView) convertView
						.findViewById(R.id.ivComplete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			VisitTaskModel task = taskList.get(position);
			if (task.IsRequired == 1) {
				holder.tvTaskMust.setVisibility(View.VISIBLE);
			} else {
				holder.tvTaskMust.setVisibility(View.GONE);
			}
			holder.tvTaskName.setText(StrUtil.nullToStr(task.TaskName));
			if (task.IsComplete == 1) {
				// Completed order tasks show their Remark text instead of the check mark.
				if (task.TaskType == 3 ||
						task.TaskType == 9 ||
						task.TaskType == 10 ||
						task.TaskType == 11 || 
						task.TaskType == 12)
				{
					holder.ivComplete.setVisibility(View.GONE);
					holder.tvTaskRemark.setVisibility(View.VISIBLE);
					holder.tvTaskRemark.setText(StrUtil
							.nullToStr(task.Remark));
				} else if ( task.TaskType == 4
						|| task.TaskType == 8) {
					// Completed tasks of types 4 and 8 show the remark when there is one, and the
					// check mark otherwise.
					if (!TextUtils.isEmpty(task.Remark)) {
						holder.ivComplete.setVisibility(View.GONE);
						holder.tvTaskRemark.setVisibility(View.VISIBLE);
						holder.tvTaskRemark.setText(StrUtil
								.nullToStr(task.Remark));
					} else {
						holder.tvTaskRemark.setVisibility(View.INVISIBLE);
						holder.ivComplete.setVisibility(View.VISIBLE);
					}
				} else {
					holder.tvTaskRemark.setVisibility(View.INVISIBLE);
					holder.ivComplete.setVisibility(View.VISIBLE);
				}
			} else {
				// Open tasks hide both: the remark with INVISIBLE, which keeps its space, and the
				// check mark with GONE.
				holder.tvTaskRemark.setVisibility(View.INVISIBLE);
				holder.ivComplete.setVisibility(View.GONE);
			}
			return convertView;
		}

		/**
		 * Child views of one visit_task_item row, looked up once when the row is inflated.
		 */
		private class ViewHolder {
			TextView tvTaskMust;
			TextView tvTaskName;
			TextView tvTaskRemark;
			ImageView ivComplete;
		}
	}
	/**
	 * Stops location and drops the client, so no further position reaches saveDataDw.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i("ok", "SdVisitTask:onDestroy");
		if(util6!=null){
			util6.stopLocation();
			util6=null;
		}
	}
	
	/**
	 * Stops location and closes the dialogs; both dialog fields are cleared so that later code
	 * creates fresh ones.
	 */
	@Override
	public void onStop() {
		super.onStop();
		Log.i("ok", "SdVisitTask:onStop");
		
		if(util6!=null){
			util6.stopLocation();
		}
		if(existDialog!=null && existDialog.isShowing()){
			existDialog.cancel();
			existDialog=null;
		}
		if(localDialog!=null && localDialog.isShowing()){
			localDialog.cancel();
			localDialog=null;
		}
	}

	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Utils.initStatusBar(manageActivity, 1, false);
    }
    
    /**
     * Status bar mode 2 is set only when the caller passed isWhite; onActivityCreated sets mode 1.
     */
    @Override
    public void onDestroyView() {
        
        if(isWhite)
        Utils.initStatusBar(manageActivity, 2, false);
        
        super.onDestroyView();
    }

}
