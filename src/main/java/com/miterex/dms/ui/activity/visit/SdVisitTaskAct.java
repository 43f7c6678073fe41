/*
 * Runs one customer visit: downloads its ordered steps, treats the first as sign-in and the last
 * as sign-out, lists the ones between as tasks, and opens a screen per tapped task with the task
 * type as request code. Sign-in and sign-out fetch server time, require the phone clock within two
 * minutes of it, then start a location fix whose callback runs getCustomerLoca before saveDataDw,
 * which records the position and uploads or asks for a photo. onActivityResult routes returned
 * screens to an upload, and uploads end in initData or, after sign-out, in finishing. selectTask
 * must be set before any location start or upload.
 */
package com.miterex.dms.ui.activity.visit;

import android.app.AlertDialog;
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
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.widget.DividerView;
import com.miterex.dms.util.ProgressUtil;
import java.util.List;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;
import com.miterex.dms.R;
import com.miterex.dms.ui.activity.shop.OrderDetailActivity;
import com.miterex.dms.ui.activity.shop.ShopSelectActivity;
import com.miterex.dms.ui.activity.zhifu.LjskAct;
import com.miterex.dms.ui.activity.zhifu.SkwcAct;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.MobileKeyUtil;
import com.miterex.framework.core.AppManager;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.BtnDBClickUtil;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;
import android.util.Log;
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
import com.miterex.dms.ui.activity.memo.MemoMainAct;
import com.miterex.dms.util.Utils;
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
import com.miterex.dms.synchronization.ImageUpload;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import android.app.Activity;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import com.miterex.dms.model.SfaQtResult;

/**
 * Visit task activity: holds the activity's state and its view references.
 */
public class SdVisitTaskAct extends HzBaseActivity {

	/**
	 * Ordered step list from the server for this step and visit. Index 0 is handled as the sign-in
	 * step and the last index as the sign-out step. initData replaces it on every reload, and it
	 * stays null until the first download succeeds.
	 */
	private List<VisitTaskModel> allTaskList; // 客户的所有任务
	/**
	 * Entries of allTaskList between the first and the last, in the same order. The adapter reads
	 * this list directly, so it must be mutated only on the main thread and followed by
	 * notifyDataSetChanged. A list position therefore equals the allTaskList index minus one.
	 */
	private List<VisitTaskModel> taskList;
	/**
	 * Task currently being acted on. A list tap or a sign button sets it, and the location
	 * callback, the photo screen, every upload and freshVisitData read it later, so it must not
	 * change while one of these asynchronous chains is running.
	 */
	private VisitTaskModel selectTask;
	private TaskAdapter adapter;
	/**
	 * Copied from the launching intent, default 0. When it is 1, the entry directly before the
	 * tapped task, or before sign-out, must be complete if it is required.
	 */
	private int MustSequence; // 必跟顺序
	/**
	 * Sent as IsOnRoute in the visit header. Defaults to 1 from the intent and is overwritten by
	 * the downloaded row in history mode; loadCustData labels 1 as planned and any other value as
	 * unplanned.
	 */
	private int isOnRoute;
	/**
	 * list to list4, list5 and list6 hold the questionnaire tables returned by
	 * updateQuestionnaireTable, and insertData writes them to the local database before the survey
	 * screen opens.
	 */
	private List<QtCateModel> list;
	private List<QtCateQueMapModel> list1;
	private List<QtQueModel> list2;
	private List<QtQueOptModel> list3;
	private List<QtResultModel> list4;
	/**
	 * Minimum stay in minutes used by checkVisitTime and the remaining-time message. The
	 * customer's own SetVisitTime wins when it is non-empty and not "0"; otherwise the configured
	 * value is used. A value of "0" turns the check off.
	 */
	private String VisitStayTimes;
	private String VisitStayTimes0;
	private String StepName;
	/**
	 * 1 selects the wording for a visit, and any other value the wording for a walk-through, in
	 * titles, labels and the abnormal-visit button. It is also sent as VisitType in uploads.
	 */
	private int VisitType = 0;
	/**
	 * Set by getCustomerLoca before saveDataDw runs. True only when the customer has no stored
	 * locations and zero master coordinates; saveDataDw then takes the first-visit dialog path
	 * instead of the deviation checks.
	 */
	private boolean isFirstVisit = false;
	private boolean isWhite = false;
	/**
	 * Visit record built up across sign-in, tasks and sign-out and read by uploadTaskData and
	 * uploadVisitTask. initView creates it fresh, so nothing carries over from an earlier activity
	 * instance except the intent's visitId.
	 */
	private SFAVisitDataModel visitData;
	private CustomerData customer;
	private List<SfaVisitPhotoModel> list5;
	private List<SfaVisitStandardPhoto> list6;
	/**
	 * Set together with isFirstVisit and never cleared in this class, so after the first fix
	 * without any known customer position, later fixes keep locationStatus 1 regardless of
	 * distance.
	 */
	private boolean isFirst;
	/**
	 * Set only after the user confirms the leave dialog, so the re-entered onBackPressed skips the
	 * signed-in check and leaves.
	 */
	private boolean isBack = false;
	/**
	 * Read from configuration in initViewByInstanceState. When false, onSaveInstanceState writes
	 * none of the visit keys, so a recreated activity never sets isDataFromSaveInstance.
	 */
	private boolean useSaveInstance = false;
	/**
	 * True when onCreate finds a restored bundle with a non-empty visitId. uploadTaskData uses it
	 * to close the screen with result 9991 when the server reports the visit as unfinished.
	 */
	private boolean isDataFromSaveInstance = false; // 保存要用到的数据是否为SaveInstance中的

	/**
	 * Kept so a new location dialog can cancel a showing one first, and so onStop can cancel it.
	 */
	private AlertDialog localDialog; // 位置和时间不对的对话框
	/**
	 * Sign-out confirmation dialog, replaced on each sign-out attempt and cancelled in onStop.
	 */
	private AlertDialog existDialog; // 拜访任务不存在的对话框

	/**
	 * From the intent. In history mode taps only open read-only screens, the memo count is skipped
	 * and back always leaves.
	 */
	private boolean isHistory = false; // 是否从拜访历史跳过来的
	/**
	 * Smallest distance between the current fix and the customer's known positions, as computed by
	 * getCustomerLoca with MapUtil.jw. saveDataDw compares it with the configured Deviation and
	 * PhotoDeviation values, and it is uploaded as the in or out deviation.
	 */
	private int minDev = 0; // 最大位置偏差
	/**
	 * Visit id used to query steps, photos and bills. It comes from the intent and is replaced by
	 * visitData.VisitID in freshVisitData after a successful non-sign-out upload, so later reloads
	 * query the new visit.
	 */
	private String visitId;
	/**
	 * Step id passed to the step query and to each visit header and in-progress upload.
	 */
	private String stepId;
	/**
	 * Rows of Bas_CustomerLocation_ByWSID for the customer, reloaded on each location callback.
	 */
	private List<Bas_CustomerLocation_ByWSID> custoLocas;
	// view
	private LinearLayout llWs;
	private LinearLayout llContent;
	private RelativeLayout rlMemo;
	private LinearLayout llLast;
	private LinearLayout llVisitHis;
	private LinearLayout llExecute;

	/**
	 * Stage numbers of the check-in, execute and check-out circles; initData renumbers them
	 * depending on whether middle tasks exist.
	 */
	private TextView tvCheckInNo;
	private TextView tvCheckOutNo;
	private TextView tvExecuteNo;
	private TextView tvStepName;
	private TextView tvWsName;
	private TextView tvVisitType;
	private DividerView processLine1;
	private DividerView processLine2;

	private ImageView ivCustIcon;
	private ImageView ivCustState;
	private TextView tvCustName;

	private ImageView ivDistance;
	private TextView tvDistance;
	private TextView tvContact;
	private TextView tvCustAddress;

	private TextView tvMemoNum;
	private TextView tvTop;
	private TextView tvSignIn;
	private TextView tvSignInAbnormal;
	private TextView tvSignOut;
	private TextView tvSignOutAbnormal;
	private TextView tvLastDate;
	private TextView tvVisitDuration;
	private TextView tvVisitDate;
	private TextView tvCustType; // 客户渠道
	private TextView tvVisitDateTitle; // 实际拜访日期
	private TextView tvCustCode; // 客户代码
	private TextView tvLastTitle; // 上次拜访时间

	/**
	 * Shows the sign-in time once sign-in is complete, otherwise the sign-in label; its background
	 * color shows the state.
	 */
	private TextView tvSignInBtn;

	private TextView tvSignOutBtn;

	/**
	 * Abnormal visit entry; initData shows it only while sign-in is incomplete or when no steps
	 * came back.
	 */
	private TextView tvYcbf;

	private int[] imgId;

	private ListView listView;

	// 百度地图相关
	private TextureMapView mapView;
	/**
	 * Map controller of the dialog map; reassigned each time saveDataDw builds a location dialog.
	 */
	private BaiduMap baiduMap;
	/**
	 * Location helper created in initView. Its callbacks run getCustomerLoca and then saveDataDw.
	 * onStop stops it and onDestroy also drops the reference.
	 */
	private BaiduLocationUtil6 util6;

	/**
	 * Progress shown while a fix is awaited; saveDataDw dismisses it as soon as any fix arrives.
	 */
	private ProgressUtil progressUtil; // SD签入签出

	/**
	 * Set by freshVisitData after a successful upload that was not a sign-out. Every path out of
	 * onBackPressed then sets RESULT_OK so the caller can refresh.
	 */
	private boolean isCheckIn = false; // 判断是否已经成功签入
	/**
	 * Time recorded as VisitTime, LeaveTime and the task's VisitTime in uploads. It starts as
	 * phone time and is replaced by server time once the clock check passes.
	 */
	private String checkTime; // 签入时间

	private List<SyncDown_GetServerTime> serverTimeList; // 获取服务器时间
	/**
	 * Server time string from the last SyncDown_GetServerTime reply; the sign-out confirm button
	 * reuses it as checkTime.
	 */
	private String serverTime; // 服务器时间
    // Opens the screen for the tapped visit task, or its saved result when browsing history.
    private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
        // Checks ordering rules in a fixed sequence and stops at the first failure with a toast:
        // required sign-in, required earlier tasks by Sequence, MustSequence predecessor, then
        // task types 1 and 6 among the middle tasks. Only then does it fill the visit header and
        // pick a screen by task type.
        public void onItemClick(AdapterView<?> adapterView, View view,
                                int position, long id) {
            // Ignores a tap that follows the previous one too quickly, so the same screen is not
            // started twice.
            if (BtnDBClickUtil.isFastDoubleClick())
                return;
            // position indexes taskList, which has no sign-in entry, so position 0 is allTaskList
            // index 1.
            selectTask = taskList.get(position);

            if (!isHistory) {
                // Required sign-in that is not complete blocks every task; its name is placed
                // after the "please first" text of the toast.
                if (allTaskList.get(0).IsRequired == 1 && allTaskList.get(0).IsComplete == 0) {
                    DialogUtil.showToast("请先" + allTaskList.get(0).TaskName);
                    return;
                }
            }

            if (!isHistory) {
                // Any required incomplete task with a smaller Sequence blocks the tap. Example:
                // tapping Sequence 4 while a required Sequence 2 task is open shows a toast naming
                // that task.
                for (int i = 0; i < taskList.size(); i++) {
                    VisitTaskModel task = taskList.get(i);
                    if (selectTask.Sequence > task.Sequence) {
                        if (task.IsRequired == 1 &&task.IsComplete == 0) {
                            Toast.makeText(activity, "请先完成任务！" + "(" + StrUtil.nullToStr(task.TaskName) + ")", Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                }
                // This compares only the entry directly above by list position, not by Sequence,
                // so it adds a check when list order and Sequence differ.
                if (MustSequence == 1) {
                    if (position > 0) {
                        VisitTaskModel task = taskList.get(position - 1);
                        if (task.IsComplete == 0 && task.IsRequired == 1) {
                            Toast.makeText(activity, getString(R.string.ts_zcbf_order), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }

                // Any middle task of type 1 or 6 that is incomplete blocks all other tasks,
                // whether or not it is marked required.
                boolean isAllMust = true;
                for (int i = 0; i < taskList.size(); i++) {
                    VisitTaskModel task = taskList.get(i);
                    if (task.TaskType == 1 || task.TaskType == 6) {
                        if (task.IsComplete == 0) {
                            isAllMust = false;
                            break;
                        }
                    }
                }

                if (!isAllMust) {
                    Toast.makeText(activity, getString(R.string.ts_qc3), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Phone time is used here; unlike sign-in and sign-out there is no server time
                // check for task screens.
                checkTime = DateUtil.getDateStr("yyyy-MM-dd HH:mm:ss");
                // The visit id is generated once on first need and reused, so the header and every
                // task upload share it.
                if (visitData.VisitID == null || visitData.VisitID.length() == 0)
                    visitData.VisitID = MobileKeyUtil.getKey();

                visitData.IsOnRoute = StrUtil.nullToStr(isOnRoute);
                visitData.VisitMode = 1;
                visitData.CustomerID = customer.CustomerID;
                visitData.MobilePlatform = AppManager.getDeviceMc();
                visitData.UserID = TrSetData.USER_ID;
                visitData.VisitDate = SFAVisitDataModel.getVisitDate();

                // Types 2 and 7 first download the questionnaire and store it; the survey screen
                // is opened later by insertData once the reply arrives.
                if (selectTask.TaskType == 2 || selectTask.TaskType == 7) {
                    updateQuestionnaireTable();
                } else {
                    // Extras shared by every task screen; the branches below add type-specific
                    // ones and choose the target.
                    Bundle bundle = new Bundle();
                    bundle.putString("VisitID", visitId);
                    bundle.putString("TaskID", selectTask.TaskID);
                    bundle.putString("name", customer.Name);
                    bundle.putString("title", selectTask.TaskName);
                    bundle.putString("id", customer.CustomerID);
                    // A CustTypeID on the launching intent takes precedence over the customer's
                    // own.
                    if(getIntent().getStringExtra("CustTypeID") != null) {
                        bundle.putString("CustTypeID", getIntent().getStringExtra("CustTypeID"));
                    }else {
                        bundle.putString("CustTypeID", customer.CustTypeID);
                    }
                    bundle.putString("CustomerCode", customer.CustomerCode);
                    bundle.putString("VisitType", StrUtil.nullToStr(visitData.VisitType));
                    bundle.putSerializable("customerData",customer);
                    // Stays null for types with no branch below and for type 14 when no bill row
                    // exists, in which case nothing is started.
                    Intent intent = null;


                    // Type 17: completed with an empty Remark opens the submitted inventory
                    // detail; completed with a Remark opens the no-order screen with that reason;
                    // otherwise the stored reason is cleared and the inventory entry screen opens
                    // with the no-order option.
                    if (selectTask.TaskType == 17) {
                        bundle.putSerializable("isSave", selectTask.IsComplete == 1);
                        bundle.putInt("txtTop", 1);
                        bundle.putSerializable("CustomerData", customer);
                        if (selectTask.IsComplete == 1) {
                            if (TextUtils.isEmpty(selectTask.Remark)) {
                                bundle.putBoolean("loadDeatilFlag", true);
                                bundle.putBoolean("isEditButton",true);
                                intent = new Intent(activity, SurveyInventorySubmitAct.class);
                            } else {
                                bundle.putString("noCustomerStockID", selectTask.NoCustomerStockID);
                                bundle.putString("Remark", selectTask.Remark);
                                intent = new Intent(activity, SdVisitNoOrderMainAct.class);
                            }
                        } else {
                            if (visitData != null) {
                                visitData.NoOrderReasonID = "";
                            }
                            bundle.putBoolean("showNoOrderFlag",true);
                            intent = new Intent(activity, SurveyInventoryAct.class);
                        }
                    } else if (selectTask.TaskType == 4 || selectTask.TaskType == 8) {
                        intent = new Intent(activity, SdVisitReviewAct.class);
                        bundle.putBoolean("isSave", false);
                        bundle.putBoolean("isEdit", true);
                        bundle.putString("reviewRemark", selectTask.Remark);
                    } else if (selectTask.TaskType == 3) {
                        bundle.putSerializable("isSave", selectTask.IsComplete == 1);
                        bundle.putInt("txtTop", 1);
                        bundle.putSerializable("CustomerData", customer);

                        if (selectTask.IsComplete == 1) {
                            String orderId = selectTask.OrderID;
                            // An OrderID that is null or empty means the task was closed with a
                            // no-order reason instead of an order.
                            if (orderId != null && orderId.length() > 0) {
                                bundle.putString("no", StrUtil.nullToStr(selectTask.OrderID));
                                intent = new Intent(activity, OrderDetailActivity.class);
                            } else {
                                bundle.putString("NoOrderReasonID", selectTask.NoOrderReasonID);
                                bundle.putString("Remark", selectTask.Remark);
                                intent = new Intent(activity, SdVisitNoOrderMainAct.class);
                            }
                        } else {
                            // Clearing both fields keeps an earlier order or reason from being
                            // uploaded with this task when the order screen returns.
                            if (visitData != null) {
                                visitData.OrderID = "";
                                visitData.NoOrderReasonID = "";
                            }
                            intent = new Intent(activity, ShopSelectActivity.class);
                        }
                    } else if (selectTask.TaskType == 9) {
                        bundle.putSerializable("isSave", selectTask.IsComplete == 1);
                        bundle.putInt("txtTop", 4);
                        bundle.putSerializable("CustomerData", customer);
                        if (selectTask.IsComplete == 1) {
                            String orderId = selectTask.OrderID;
                            if (orderId != null && orderId.length() > 0) {
                                bundle.putString("no", StrUtil.nullToStr(orderId));
                                intent = new Intent(activity, OrderDetailActivity.class);
                            } else {
                                bundle.putString("NoOrderReasonID", selectTask.NoOrderReasonID);
                                bundle.putString("Remark", selectTask.Remark);
                                intent = new Intent(activity, SdVisitNoOrderMainAct.class);
                            }
                        } else {
                            bundle.putString("CustomerID", customer.CustomerID);
                            bundle.putString("CustTypeID", customer.CustTypeID);
                            bundle.putString("Address", customer.Address);
                            bundle.putString("Name", customer.Name);
                            if (visitData != null) {
                                visitData.OrderID = "";
                                visitData.NoOrderReasonID = "";
                            }
                            intent = new Intent(activity, ShopSelectActivity.class);
                        }
                    } else if (selectTask.TaskType == 10) {
                        bundle.putString("CustomerID", customer.CustomerID);
                        bundle.putSerializable("isSave", selectTask.IsComplete == 1);
                        bundle.putSerializable("customer", customer);
                        bundle.putInt("txtTop", 7);
                        bundle.putSerializable("CustomerData", customer);
                        if (selectTask.IsComplete == 1) {
                            String orderId = selectTask.OrderID;
                            if (orderId != null && orderId.length() > 0) {
                                bundle.putString("no", StrUtil.nullToStr(orderId));
                                intent = new Intent(activity, OrderDetailActivity.class);
                            } else {
                                bundle.putString("NoOrderReasonID", selectTask.NoOrderReasonID);
                                bundle.putString("Remark", selectTask.Remark);
                                intent = new Intent(activity, SdVisitNoOrderMainAct.class);
                            }
                        } else {
                            if (visitData != null) {
                                visitData.OrderID = "";
                                visitData.NoOrderReasonID = "";
                            }
                            intent = new Intent(activity, ShopSelectActivity.class);
                        }
                    } else if (selectTask.TaskType == 11) {
                        bundle.putSerializable("isSave", selectTask.IsComplete == 1);
                        bundle.putInt("txtTop", 2);
                        bundle.putSerializable("CustomerData", customer);
                        if (selectTask.IsComplete == 1) {
                            String orderId = selectTask.OrderID;
                            if (orderId != null && orderId.length() > 0) {
                                bundle.putString("no", StrUtil.nullToStr(orderId));
                                intent = new Intent(activity, OrderDetailActivity.class);
                            } else {
                                bundle.putString("NoOrderReasonID", selectTask.NoOrderReasonID);
                                bundle.putString("Remark", selectTask.Remark);
                                intent = new Intent(activity, SdVisitNoOrderMainAct.class);
                            }
                        } else {
                            if (visitData != null) {
                                visitData.OrderID = "";
                                visitData.NoOrderReasonID = "";
                            }
                            intent = new Intent(activity, ShopSelectActivity.class);
                        }
                    } else if (selectTask.TaskType == 12) {
                        bundle.putSerializable("isSave", selectTask.IsComplete == 1);
                        bundle.putInt("txtTop", 5);
                        bundle.putSerializable("CustomerData", customer);
                        if (selectTask.IsComplete == 1) {
                            String orderId = selectTask.OrderID;
                            if (orderId != null && orderId.length() > 0) {
                                bundle.putString("no", StrUtil.nullToStr(orderId));
                                intent = new Intent(activity, OrderDetailActivity.class);
                            } else {
                                bundle.putString("NoOrderReasonID", selectTask.NoOrderReasonID);
                                bundle.putString("Remark", selectTask.Remark);
                                intent = new Intent(activity, SdVisitNoOrderMainAct.class);
                            }
                        } else {
                            bundle.putString("CustomerID", customer.CustomerID);
                            bundle.putString("CustTypeID", customer.CustTypeID);
                            bundle.putString("Address", customer.Address);
                            bundle.putString("Name", customer.Name);
                            if (visitData != null) {
                                visitData.OrderID = "";
                                visitData.NoOrderReasonID = "";
                            }
                            intent = new Intent(activity, ShopSelectActivity.class);
                        }
                    } else if (selectTask.TaskType == 14) {
                        if (selectTask.IsComplete == 1) {
                            String sql = "select * from DMS_BillMapVisitID where VisitID=?";
                            Cursor cursor = TrSetData.getDbUser().getRawSql(sql, new String[]{String.valueOf(visitId)});
                            String BillCode = "";
                            String Contact = "";
                            String Remark = "";
                            String OrderDate = "";
                            String PayWay = "";
                            String Amount = "";
                            // A null cursor or an empty result leaves BillCode empty, which leads
                            // to the no-receipt toast below instead of opening a screen.
                            if (cursor != null) {
                                if (cursor.getCount() > 0) {
                                    cursor.moveToFirst();
                                    BillCode = cursor.getString(cursor.getColumnIndex("BillCode"));
                                    Contact = cursor.getString(cursor.getColumnIndex("Contact"));
                                    Remark = cursor.getString(cursor.getColumnIndex("Remark"));
                                    OrderDate = cursor.getString(cursor.getColumnIndex("OrderDate"));
                                    PayWay = cursor.getString(cursor.getColumnIndex("PayWay"));
                                    Amount = cursor.getString(cursor.getColumnIndex("Amount"));
                                }
                                cursor.close();
                            }

                            // An empty BillCode leaves intent null, so the tap only shows the
                            // toast.
                            if (BillCode != null && BillCode.length() > 0) {
                                bundle.putString("name", customer.Name);
                                bundle.putString("bianhao", customer.CustomerCode);
                                bundle.putString("dizhi", customer.Address);
                                bundle.putString("dingdanhao", BillCode);
                                bundle.putString("lxr", Contact);
                                bundle.putString("beizhu", Remark);
                                bundle.putString("date", OrderDate);
                                bundle.putString("type", PayWay);
                                bundle.putString("price", Amount);
                                bundle.putString("user", TrSetData.USER_NAME_CH);
                                bundle.putBoolean("isSave", selectTask.IsComplete == 1);
                                intent = new Intent(activity, SkwcAct.class);
                            } else {
                                DialogUtil.showToast("暂无可供查询的收款历史");
                            }
                        } else {
                            intent = new Intent(activity, LjskAct.class);
                            bundle.putString("name", customer.Name);
                            bundle.putString("bianhao", customer.CustomerID);
                            bundle.putString("custoID", customer.CustomerID);
                            bundle.putString("dizhi", customer.Address);

                            bundle.putString("date", DateUtil.getDateStr("yyyy-MM-dd"));
                            bundle.putString("st", DateUtil.getDateStr("yyyy-MM-dd HH:mm:ss"));
                        }
                    } else if (selectTask.TaskType == 19) {
                        bundle.putSerializable("isSave", selectTask.IsComplete == 1);
                        bundle.putInt("txtTop", 9);
                        bundle.putSerializable("CustomerData", customer);
                        if (selectTask.IsComplete == 1) {
                            String orderId = selectTask.OrderID;
                            if (orderId != null && orderId.length() > 0) {
                                bundle.putString("no", StrUtil.nullToStr(orderId));
                                intent = new Intent(activity, OrderDetailActivity.class);
                            } else {
                                bundle.putString("NoOrderReasonID", selectTask.NoOrderReasonID);
                                bundle.putString("Remark", selectTask.Remark);
                                intent = new Intent(activity, SdVisitNoOrderMainAct.class);
                            }
                        } else {
                            bundle.putString("CustomerID", customer.CustomerID);
                            bundle.putString("CustTypeID", customer.CustTypeID);
                            bundle.putString("Address", customer.Address);
                            bundle.putString("Name", customer.Name);
                            if (visitData != null) {
                                visitData.OrderID = "";
                                visitData.NoOrderReasonID = "";
                            }
                            intent = new Intent(activity, ShopSelectActivity.class);
                        }
                    } else if (selectTask.TaskType == 20) {
                        bundle.putSerializable("isSave", selectTask.IsComplete == 1);
                        bundle.putInt("txtTop", 8);
                        bundle.putSerializable("CustomerData", customer);
                        if (selectTask.IsComplete == 1) {
                            String orderId = selectTask.OrderID;
                            if (orderId != null && orderId.length() > 0) {
                                bundle.putString("no", StrUtil.nullToStr(orderId));
                                intent = new Intent(activity, OrderDetailActivity.class);
                            } else {
                                bundle.putString("NoOrderReasonID", selectTask.NoOrderReasonID);
                                bundle.putString("Remark", selectTask.Remark);
                                intent = new Intent(activity, SdVisitNoOrderMainAct.class);
                            }
                        } else {
                            bundle.putString("CustomerID", customer.CustomerID);
                            bundle.putString("CustTypeID", customer.CustTypeID);
                            bundle.putString("Address", customer.Address);
                            bundle.putString("Name", customer.Name);
                            if (visitData != null) {
                                visitData.OrderID = "";
                                visitData.NoOrderReasonID = "";
                            }
                            intent = new Intent(activity, ShopSelectActivity.class);
                        }
                    }
                    // The request code is the task type, which onActivityResult uses to choose how
                    // to upload what the screen returns.
                    if(intent != null) {
                        bundle.putBoolean("isBf", true);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, selectTask.TaskType);
                    }
                }
            } else {//点击历史 是已完成任务再点看详情
                // History mode only opens completed tasks, read-only and without a result. Sign
                // steps open their photos only when LocationStatus is not 1, with photo type 2 for
                // types 1 and 6 and 3 for types 5 and 15.
                if (selectTask.TaskType == 1 || selectTask.TaskType == 5 || selectTask.TaskType == 6 || selectTask.TaskType == 15) {
                    if (selectTask.IsComplete == 1 && selectTask.LocationStatus != 1) {
                        if (selectTask.TaskType == 1 || selectTask.TaskType == 6) {
                            getCheckInfo(2);
                        } else {
                            getCheckInfo(3);
                        }
                    }
                } else if (selectTask.TaskType == 2 || selectTask.TaskType == 7) {
                    // Completed questionnaires are downloaded again and shown with isHistory set
                    // by insertData.
                    if (selectTask.IsComplete == 1) {
                        updateQuestionnaireTable();
                    }
                } else if (selectTask.TaskType == 3 || selectTask.TaskType == 9 || selectTask.TaskType == 10 || selectTask.TaskType == 11 || selectTask.TaskType == 12 || selectTask.TaskType == 19 || selectTask.TaskType == 20) {
                    if (selectTask.IsComplete == 1) {
                        if (selectTask.OrderID != null && selectTask.OrderID.length() > 0) {
                            Bundle bundle = new Bundle();
                            bundle.putString("no", selectTask.OrderID);
                            if (selectTask.TaskType == 3) {
                                bundle.putInt("txtTop", 1);
                            } else if (selectTask.TaskType == 9) {
                                bundle.putInt("txtTop", 4);
                            } else if (selectTask.TaskType == 11) {
                                bundle.putInt("txtTop", 2);
                            } else if (selectTask.TaskType == 12) {
                                bundle.putInt("txtTop", 5);
                            } else if (selectTask.TaskType == 10) {
                                bundle.putInt("txtTop", 7);
                            } else if (selectTask.TaskType == 19) {
                                bundle.putInt("txtTop", 9);
                            } else if (selectTask.TaskType == 20) {
                                bundle.putInt("txtTop", 8);
                            }
                            Intent intent = new Intent(activity, OrderDetailActivity.class);
                            bundle.putBoolean("isBtnGone", true);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("isSave", true);
                            bundle.putString("NoOrderReasonID", selectTask.NoOrderReasonID);
                            bundle.putString("Remark", selectTask.Remark);
                            Intent intent = new Intent(activity, SdVisitNoOrderMainAct.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }
                } else if ((selectTask.TaskType == 4 || selectTask.TaskType == 8) && selectTask.IsComplete == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isSave", true);
                    bundle.putString("reviewRemark", selectTask.Remark);
                    bundle.putString("VisitID", visitId);
                    bundle.putString("name", customer.Name);
                    bundle.putString("title", selectTask.TaskName);
                    Intent intent = new Intent(activity, SdVisitReviewAct.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (selectTask.TaskType == 14 && selectTask.IsComplete == 1) {
                    String sql = "select * from DMS_BillMapVisitID where VisitID=?";
                    Cursor cursor = TrSetData.getDbUser().getRawSql(sql, new String[]{String.valueOf(visitId)});
                    String BillCode = "";
                    String Contact = "";
                    String Remark = "";
                    String OrderDate = "";
                    String PayWay = "";
                    String Amount = "";
                    if (cursor != null) {
                        if (cursor.getCount() > 0) {
                            cursor.moveToFirst();
                            BillCode = cursor.getString(cursor.getColumnIndex("BillCode"));
                            Contact = cursor.getString(cursor.getColumnIndex("Contact"));
                            Remark = cursor.getString(cursor.getColumnIndex("Remark"));
                            OrderDate = cursor.getString(cursor.getColumnIndex("OrderDate"));
                            PayWay = cursor.getString(cursor.getColumnIndex("PayWay"));
                            Amount = cursor.getString(cursor.getColumnIndex("Amount"));
                        }
                        cursor.close();
                    }

                    if (BillCode != null && BillCode.length() > 0) {
                        Bundle bundle = new Bundle();

                        bundle.putString("VisitID", visitId);
                        bundle.putString("TaskID", selectTask.TaskID);
                        bundle.putString("name", customer.Name);
                        bundle.putString("title", selectTask.TaskName);
                        bundle.putString("id", customer.CustomerID);
                        if(getIntent().getStringExtra("CustTypeID") != null) {
                            bundle.putString("CustTypeID", getIntent().getStringExtra("CustTypeID"));
                        }else {
                            bundle.putString("CustTypeID", customer.CustTypeID);
                        }
                        bundle.putString("CustomerCode", customer.CustomerCode);
                        bundle.putString("VisitType", StrUtil.nullToStr(visitData.VisitType));
                        bundle.putSerializable("customerData",customer);

                        bundle.putString("name", customer.Name);
                        bundle.putString("bianhao", customer.CustomerCode);
                        bundle.putString("dizhi", customer.Address);
                        bundle.putString("dingdanhao", BillCode);
                        bundle.putString("lxr", Contact);
                        bundle.putString("beizhu", Remark);
                        bundle.putString("date", OrderDate);
                        bundle.putString("type", PayWay);
                        bundle.putString("price", Amount);
                        bundle.putString("user", TrSetData.USER_NAME_CH);
                        bundle.putBoolean("isSave", true);

                        Intent intent = new Intent(activity, SkwcAct.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        DialogUtil.showToast("暂无可供查询的收款历史");
                    }

                } else if (selectTask.TaskType == 17 && selectTask.IsComplete == 1) {
                    if (TextUtils.isEmpty(selectTask.Remark)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("VisitID", visitId);
                        bundle.putString("TaskID", selectTask.TaskID);
                        bundle.putSerializable("CustomerData", customer);
                        bundle.putBoolean("loadDeatilFlag", true);
                        Intent intent = new Intent(activity, SurveyInventorySubmitAct.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("isSave", true);
                        bundle.putString("noOrderReasonID", selectTask.NoCustomerStockID);
                        bundle.putSerializable("pageFromAct", "SurveyInventoryAct");
                        bundle.putString("Remark", selectTask.Remark);
                        Intent intent = new Intent(activity, SdVisitNoOrderMainAct.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            }
        }
    };


    /**
     * A restored bundle with a non-empty visitId marks the data as restored before super.onCreate
     * is called; the flag changes how uploadTaskData reacts to an unfinished-visit reply.
     */
    @Override
    public void onCreate(Bundle paramBundle) {
        System.out.println("sdVisitTaskAct_onSaveInstanceState======onCreate2" + paramBundle);
        if (paramBundle != null) {
            if (!TextUtils.isEmpty(paramBundle.getString("visitId"))) {
                // 在onCreate()中经常使用这个Bundle对象来初始化在destruction中保存的Activity.
                isDataFromSaveInstance = true;
            }
        }
        super.onCreate(paramBundle);
    }

    /**
     * Writes the history flag and the step and visit ids only when configuration enabled it;
     * exceptions are printed and swallowed so the base save still runs.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        System.out.println("sdVisitTaskAct_onSaveInstanceState======1");
        try {
            if (useSaveInstance) {
                outState.putSerializable("isHistory", isHistory);
                outState.putSerializable("stepId", stepId);
                outState.putSerializable("visitId", visitId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Reads the launch extras, picks the stay time, binds views and the list, hooks the
     * abnormal-visit button, starts the step download and memo count, then creates the location
     * helper. Both location callbacks call getCustomerLoca before saveDataDw because saveDataDw
     * reads the minDev and first-visit flags that getCustomerLoca sets.
     */
    @Override
    public void initView() {
        setBtnBack();
        // A fresh record per creation, so no earlier visit's fields are uploaded with this one.
        visitData = new SFAVisitDataModel();

        Log.i("ok", "新建visitData");
        isWhite = getIntent().getBooleanExtra("isWhite", false);
        isHistory = getIntent().getBooleanExtra("isHistory", false);
        VisitType = getIntent().getIntExtra("VisitType", 1);
        isOnRoute = getIntent().getIntExtra("isOnRoute", 1);
        VisitStayTimes0 = ConfigData.getConfigValue("VisitStayTimes");
        MustSequence = getIntent().getIntExtra("MustSequence", 0);
        StepName = getIntent().getStringExtra("StepName");
        customer = (CustomerData) getIntent().getSerializableExtra("customer");
        // Without a customer extra VisitStayTimes stays null; only checkVisitTime and the
        // remaining-time message read it.
        if (customer != null) {
            // 客户自定义的停留时间优先，否则使用配置值
            if (customer.SetVisitTime != null && customer.SetVisitTime.length() != 0 && !"0".equals(customer.SetVisitTime)) {
                VisitStayTimes = customer.SetVisitTime;
            } else {
                VisitStayTimes = VisitStayTimes0;
            }
        }

        stepId = getIntent().getStringExtra("stepId");

        visitId = getIntent().getStringExtra("visitId");
        // An existing visit id from the intent seeds visitData, so uploads continue that visit
        // instead of generating a new key.
        if (visitId != null && visitId.length() > 0) {
            visitData.VisitID = visitId;
        }

        visitData.VisitType = VisitType;

        tvTop = (TextView) findViewById(R.id.txtTop);
        tvVisitDateTitle = (TextView) findViewById(R.id.tvVisitDateTitle);

        // 依次为签到位置异常、提交问卷、提交订单、提交回顾、签出位置异常、签到、问卷、回顾、订单、无拜访、500强、压售、复核、拍照、签出、零售回顾、病床回顾、终端支持、绑定终端
        imgId = new int[]{R.drawable.qiandao2, R.drawable.wenjuan, R.drawable.xiadingdan, R.drawable.huigu,
                R.drawable.qianchu2, R.drawable.qiandao2, R.drawable.wenjuan, R.drawable.huigu, R.drawable.xiadingdan,
                R.drawable.wlhs, R.drawable.xiadingdan, R.drawable.xiadingdan, R.drawable.huigu, R.drawable.mdsk,
                R.drawable.qianchu2, R.drawable.huigu, R.drawable.huigu, R.drawable.huigu, R.drawable.huigu};

        llContent = (LinearLayout) findViewById(R.id.llContent);
        tvCheckInNo = (TextView) findViewById(R.id.tvCheckInNo);
        tvExecuteNo = (TextView) findViewById(R.id.tvExecuteNo);
        tvCheckOutNo = (TextView) findViewById(R.id.tvCheckOutNo);
        llExecute = (LinearLayout) findViewById(R.id.llExecute);
        processLine1 = (DividerView) findViewById(R.id.processLine1);
        processLine2 = (DividerView) findViewById(R.id.processLine2);
        llVisitHis = (LinearLayout) findViewById(R.id.llVisitHis);
        tvVisitDate = (TextView) findViewById(R.id.tvVisitDate);
        tvVisitDuration = (TextView) findViewById(R.id.tvVisitDuration);
        tvSignIn = (TextView) findViewById(R.id.tvSignIn);
        tvSignInAbnormal = (TextView) findViewById(R.id.tvSignInAbnormal);
        tvSignInBtn = (TextView) findViewById(R.id.tvSignInBtn);
        tvSignOut = (TextView) findViewById(R.id.tvSignOut);
        tvSignOutAbnormal = (TextView) findViewById(R.id.tvSignOutAbnormal);
        tvSignOutBtn = (TextView) findViewById(R.id.tvSignOutBtn);

        ivCustIcon = (ImageView) findViewById(R.id.ivCustIcon);
        tvCustName = (TextView) findViewById(R.id.tvCustName);
        ivCustState = (ImageView) findViewById(R.id.ivCustState);

        tvCustCode = (TextView) findViewById(R.id.tvCustCode);
        tvCustType = (TextView) findViewById(R.id.tvCustType);
        llWs = (LinearLayout) findViewById(R.id.llWs);

        tvWsName = (TextView) findViewById(R.id.tvWsName);
        tvVisitType = (TextView) findViewById(R.id.tvVisitType);
        tvContact = (TextView) findViewById(R.id.tvContact);

        tvCustAddress = (TextView) findViewById(R.id.tvCustAddress);
        llLast = (LinearLayout) findViewById(R.id.llLast);
        tvLastTitle = (TextView) findViewById(R.id.tvLastTitle);
        tvLastDate = (TextView) findViewById(R.id.tvLastDate);
        ivDistance = (ImageView) findViewById(R.id.ivDistance);
        tvDistance = (TextView) findViewById(R.id.tvDistance);
        ivDistance.setVisibility(View.GONE);
        tvDistance.setVisibility(View.GONE);
        tvStepName = (TextView) findViewById(R.id.tvStepName);

        rlMemo = (RelativeLayout) findViewById(R.id.rlMemo);
        tvMemoNum = (TextView) findViewById(R.id.tvMemoNum);
        listView = (ListView) findViewById(R.id.list);
        taskList = new ArrayList<>();
        adapter = new TaskAdapter();
        listView.setAdapter(adapter);
        tvYcbf = (TextView) findViewById(R.id.txtTop2);
        // The abnormal visit screen is started with request code 71; when it returns RESULT_OK
        // onActivityResult finishes this screen with RESULT_OK.
        tvYcbf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("customer", customer);
                bundle.putString("M1UserID", "");
                bundle.putInt("isOnRoute", isOnRoute);
                bundle.putInt("VisitType", 1);

                Intent abIntent = new Intent(activity, SdVisitAbnormalAct.class);
                abIntent.putExtras(bundle);
                startActivityForResult(abIntent, 71);
            }
        });
        // initData runs asynchronously; the views it fills were bound above, so this call must
        // stay after them.
        initData();
        if (!isHistory) {
            // The memo count is skipped in history mode, leaving the memo row as laid out.
            updateMemoNum();
        }
        listener();
        // Both the normal and the timed callback take the same path: distance first, then
        // recording and dialogs.
        BaiduLocationUtil6.ListenCallBack call = new BaiduLocationUtil6.ListenCallBack() {
            @Override
            public void callBackOk(BaiduLocationUtil6 baiduLocationUtil6, BDLocation bdLocation) {
                Log.i("ok", "SdVisitTask:callBackOk");
                getCustomerLoca(customer.CustomerID, bdLocation);
                saveDataDw(bdLocation);
                super.callBackOk(baiduLocationUtil6, bdLocation);
            }

            @Override
            public void callBackTimeOk(BaiduLocationUtil6 baiduLocationUtil6, BDLocation bdLocation) {
                Log.i("ok", "SdVisitTask:callBackTimeOk");
                getCustomerLoca(customer.CustomerID, bdLocation);
                saveDataDw(bdLocation);
                super.callBackTimeOk(baiduLocationUtil6, bdLocation);
            }
        };
        // Location is not started here; signIn, the sign-out confirm button and the dialogs'
        // refresh buttons start it.
        util6 = new BaiduLocationUtil6(activity, call);
    }


    /**
     * Any configured value other than "0", including a missing one, enables saving the visit keys
     * in onSaveInstanceState.
     */
    @Override
    public void initViewByInstanceState(Bundle savedInstanceState) {
        useSaveInstance = !"0".equals(ConfigData.getConfigValueOne("isUuseSaveInstance"));
    }


    /**
     * Requests Down_SFA_Task_OnLine20 with the step and visit ids. On success it rebuilds the
     * customer from the first row in history mode, sets allTaskList, refreshes the header, splits
     * out the middle tasks and colors the three stage markers and both sign buttons. It runs at
     * start and after each upload or returned screen that changed data.
     */
    private void initData() {
        String url = DMSGlobalService.getAPIDownLoadReport(activity);
        BaseReqModel baseModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                new TableModel("Down_SFA_Task_OnLine20").addParams("StepID", StrUtil.nullToStr(stepId))
                        .addParams("VisitID", StrUtil.nullToStr(visitId))
        });
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(baseModel);
        Log.i("ok", "body：" + body);
        DMSAsynTask.create(activity)
                .addLoginComm()
                .setParameter(url)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult r) {}
                    @Override
                    public void processing(DataResult r) {
                        if (r.isResult()) {
                            // jsonToObj parses the reply into BaseResModel so getDatas can be cast
                            // below.
                            DMSGlobalService.jsonToObj(r, new TypeToken<BaseResModel<BaseModel>>() {}.getType());
                            @SuppressWarnings("unchecked")
                            BaseResModel<BaseModel> mData = (BaseResModel<BaseModel>) r.getDatas();
                            // isResult2 false means the call went through but the server-side
                            // check failed; its info is shown. mData.isResult false shows the
                            // error message instead.
                            if (!r.isResult2()) {
                                DialogUtil.showToast(r.getInfo());
                            } else {
                                if (mData.isResult()) {
                                    if (isHistory) {//历史记录
                                        VisitHisModel visitHisModel = mData.getData().getDown_SFA_Task_OnLine20();
                                        // In history mode an empty Table leaves the intent's
                                        // customer and the previous allTaskList in place.
                                        if (visitHisModel != null && visitHisModel.Table != null && visitHisModel.Table.size() > 0) {
                                            VisitHisModel.VisitBase info = visitHisModel.Table.get(0);
                                            VisitType = info.VisitType;
                                            isOnRoute = info.IsOnRoute;
                                            customer = new CustomerData();
                                            customer.CustomerID = info.CustomerID;
                                            customer.Name = info.Name;
                                            customer.Address = info.Address;
                                            customer.CustomerCode = info.CustomerCode;
                                            customer.BigIcon = info.BigIcon;
                                            customer.CustTypeID = info.CustTypeID;
                                            customer.custtypename = info.custtypename;
                                            customer.mobiletel = info.mobiletel;
                                            customer.contactname = info.contactname;
                                            customer.VisitTime = info.VisitDate;
                                            customer.Duration = info.Duration;
                                            // Table1 is the ordered step list; Table carries the
                                            // visit header used to rebuild the customer.
                                            allTaskList = visitHisModel.Table1;
                                        }
                                    } else {
                                        VisitHisModel visitHisModel = mData.getData().getDown_SFA_Task_OnLine20();
                                        allTaskList = visitHisModel.Table1;
                                    }

                                    if (isHistory) {//历史记录
                                        if (VisitType == 1) {
                                            tvTop.setText("拜访详情");
                                            tvVisitDateTitle.setText("拜访日期：");
                                        } else {
                                            tvTop.setText("走访详情");
                                            tvVisitDateTitle.setText("走访日期：");
                                        }
                                    } else {
                                        tvTop.setText("拜访任务");
                                    }
                                    llContent.setVisibility(View.VISIBLE);
                                    loadCustData();

                                    // The list is emptied and redrawn before refilling, so an
                                    // empty reply leaves no stale tasks on screen.
                                    if (taskList != null) {
                                        taskList.clear();
                                    }
                                    adapter.notifyDataSetChanged();
                                    if (allTaskList != null && allTaskList.size() > 0) {
                                        if (taskList == null) {
                                            taskList = new ArrayList<>();
                                        }
                                        //去掉首尾的签到签出步骤，得到执行步骤列表
                                        for (int i = 0; i < allTaskList.size(); i++) {
                                            if (i != 0 && i != allTaskList.size() - 1) {
                                                taskList.add(allTaskList.get(i));
                                            }
                                        }

                                        // Without middle tasks check-out becomes stage 2 and the
                                        // execute row is hidden; otherwise the stages are numbered
                                        // 1, 2 and 3.
                                        if (taskList.size() == 0) {//没有执行步骤
                                            tvCheckInNo.setText("1");
                                            tvCheckOutNo.setText("2");
                                            llExecute.setVisibility(View.GONE);
                                        } else {
                                            tvCheckInNo.setText("1");
                                            tvExecuteNo.setText("2");
                                            tvCheckOutNo.setText("3");
                                            llExecute.setVisibility(View.VISIBLE);
                                        }

                                        // With a single step both variables point to the same
                                        // entry.
                                        VisitTaskModel signInTask = allTaskList.get(0);//签到步骤数据
                                        VisitTaskModel signOutTask = allTaskList.get(allTaskList.size() - 1);//签出步骤数据
                                        if (signInTask.IsComplete == 1) {
                                            processLine1.setBgColor(getResources().getColor(R.color.top_bg_color));
                                            if (taskList.size() > 0) {
                                                tvExecuteNo.setBackground(getResources().getDrawable(R.drawable.circle_bg_topcolor));//执行步骤 序号已完成色
                                                if (signOutTask.IsComplete == 1) {//已完成
                                                    processLine2.setBgColor(getResources().getColor(R.color.top_bg_color));
                                                } else {
                                                    processLine2.setBgColor(getResources().getColor(R.color.color_text_describe));
                                                }
                                            }
                                            tvSignInBtn.setText(StrUtil.nullToStr(signInTask.VisitTimeStr));
                                            tvSignInBtn.setBackground(getResources().getDrawable(R.drawable.shape_round_corner_lightgreen));//签到按钮  已完成色
                                            if (signInTask.LocationStatus == 1) {
                                                //正常签到
                                                tvSignInAbnormal.setVisibility(View.GONE);//异常签到提醒
                                            } else {
                                                //异常签到
                                                tvSignInAbnormal.setVisibility(View.VISIBLE);//异常签到提醒
                                            }
                                        } else {
                                            processLine1.setBgColor(getResources().getColor(R.color.color_text_describe));
                                            if (taskList.size() > 0) {
                                                tvExecuteNo.setBackground(getResources().getDrawable(R.drawable.circle_bg_graycolor));//执行步骤 序号未完成色
                                                processLine2.setBgColor(getResources().getColor(R.color.color_text_describe));
                                            }
                                            tvSignInBtn.setText("签到");
                                            tvSignInBtn.setBackground(getResources().getDrawable(R.drawable.shape_round_corner_orange1));//签到按钮  未完成色
                                        }

                                        // The abnormal visit entry is offered only before sign-in.
                                        if (signInTask.IsComplete == 0) {//没有签到 显示异常拜访
                                            if (VisitType == 1) {
                                                tvYcbf.setText("异常拜访");
                                            } else {
                                                tvYcbf.setText("异常走访");
                                            }
                                            tvYcbf.setVisibility(View.VISIBLE);
                                        } else {
                                            tvYcbf.setVisibility(View.GONE);
                                        }

                                        //判断签出前面的必走节点是否已全部完成 1为必走项
                                        boolean isCanSignOut = true;
                                        for (int i = 0; i < taskList.size(); i++) {
                                            if (taskList.get(i).IsRequired == 1 && taskList.get(i).IsComplete == 0) {
                                                isCanSignOut = false;
                                                break;
                                            }
                                        }

                                        // Completed sign-out shows its time and colors both lines
                                        // and the check-out marker; the abnormal mark appears
                                        // unless LocationStatus is 1.
                                        if (signOutTask.IsComplete == 1) {
                                            processLine1.setBgColor(getResources().getColor(R.color.top_bg_color));
                                            if (taskList.size() > 0) {
                                                processLine2.setBgColor(getResources().getColor(R.color.top_bg_color));
                                            }
                                            tvCheckOutNo.setBackground(getResources().getDrawable(R.drawable.circle_bg_topcolor));//签出 序号已完成色
                                            tvSignOutBtn.setText(StrUtil.nullToStr(signOutTask.VisitTimeStr));
                                            tvSignOutBtn.setBackground(getResources().getDrawable(R.drawable.shape_round_corner_lightgreen));//签出按钮  已完成色
                                            if (signOutTask.LocationStatus == 1) {
                                                //正常签出
                                                tvSignOutAbnormal.setVisibility(View.GONE);//异常签出提醒
                                            } else {
                                                //异常签出
                                                tvSignOutAbnormal.setVisibility(View.VISIBLE);//异常签出提醒
                                            }
                                        } else {
                                            processLine1.setBgColor(getResources().getColor(R.color.top_bg_color));//签到线条 已完成色
                                            if (taskList.size() > 0) {
                                                processLine2.setBgColor(getResources().getColor(R.color.color_text_describe));//执行步骤线条 未完成色
                                                // The sign-out button turns orange only when sign-in
                                                // is done and all required middle tasks are done;
                                                // otherwise it and the check-out marker stay gray.
                                                if (isCanSignOut && signInTask.IsComplete == 1) {
                                                    processLine2.setBgColor(getResources().getColor(R.color.top_bg_color));
                                                    tvCheckOutNo.setBackground(getResources().getDrawable(R.drawable.circle_bg_topcolor));//签出 序号已完成色
                                                    tvSignOutBtn.setBackground(getResources().getDrawable(R.drawable.shape_round_corner_orange1));//未完成的  签出按钮  未完成色
                                                } else {
                                                    tvCheckOutNo.setBackground(getResources().getDrawable(R.drawable.circle_bg_graycolor));//签出 序号未完成色
                                                    tvSignOutBtn.setBackground(getResources().getDrawable(R.drawable.shape_round_corner_gray2));//未完成的  签出按钮  禁用色
                                                }
                                            } else {
                                                // Without middle tasks the sign-out button depends
                                                // only on sign-in being done.
                                                if (signInTask.IsComplete == 1) {
                                                    tvSignOutBtn.setBackground(getResources().getDrawable(R.drawable.shape_round_corner_orange1));//未完成的  签出按钮  未完成色
                                                } else {
                                                    tvSignOutBtn.setBackground(getResources().getDrawable(R.drawable.shape_round_corner_gray2));//未完成的  签出按钮  禁用色
                                                }
                                            }
                                            tvSignOutBtn.setText("签出");
                                        }
                                        // Redraws the list with the refilled taskList.
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        // An empty step list still offers the abnormal visit entry
                                        // and shows the no-steps toast.
                                        if (VisitType == 1) {
                                            tvYcbf.setText("异常拜访");
                                        } else {
                                            tvYcbf.setText("异常走访");
                                        }
                                        tvYcbf.setVisibility(View.VISIBLE);
                                        DialogUtil.showToast(getResources().getString(R.string.ts_no_steps));
                                    }
                                } else {
                                    DialogUtil.showToast(mData.getErrorMsg());
                                }
                            }
                        } else {
                            DialogUtil.showToast(r.getInfo());
                        }
                    }
                })
                .execute(new String[]{""});
    }

    /**
     * 查询客户未读记事数量
     *
     */
    private void updateMemoNum() {
        // Requests the first page of the customer's notes with status 1; the reply's TotalCount
        // drives the badge.
        String url = DMSGlobalService.getAPIDownLoadReport(activity);
        BaseReqModel baseModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                new TableModel("Down_Bas_Notepad_List")
                        .addParams("v_filter", "")
                        .addParams("CustomerId", customer != null ? StrUtil.nullToStr(customer.CustomerID) : "")
                        .addParams("v_status", 1)
                        .addParams("PageIndex", 1)
        });
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(baseModel);
        Log.i("ok", "body：" + body);
        DMSAsynTask task = DMSAsynTask.create(activity);
        // Runs without a progress indicator so the step download is not blocked visually.
        task.setShow(false);
        task.addLoginComm()
                .setParameter(url)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult r) {}

                    @Override
                    public void processing(DataResult r) {
                        if (r.isResult()) {
                            DMSGlobalService.jsonToObj(r, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());
                            @SuppressWarnings("unchecked")
                            BaseResModel<BaseModel> mData = (BaseResModel<BaseModel>) r.getDatas();
                            if (!r.isResult2()) {
                                DialogUtil.showToast(r.getInfo());
                            } else {
                                if (mData.isResult()) {
                                    // The memo row becomes visible only after a successful reply,
                                    // even when the count is zero.
                                    rlMemo.setVisibility(View.VISIBLE);
                                    MemoListModel mModel = mData.getData().getDown_Bas_Notepad_List();
                                    if (mModel != null && mModel.Table1 != null && mModel.Table1.size() > 0) {
                                        // TotalCount comes from the first row; 0 or no rows hides
                                        // the badge, any positive count is shown as text.
                                        if (mModel.Table1.get(0).TotalCount > 0) {
                                            tvMemoNum.setVisibility(View.VISIBLE);
                                            tvMemoNum.setText("" + mModel.Table1.get(0).TotalCount);
                                        } else {
                                            tvMemoNum.setVisibility(View.GONE);
                                        }
                                    } else {
                                        tvMemoNum.setVisibility(View.GONE);
                                    }
                                } else {
                                    DialogUtil.showToast(mData.getErrorMsg());
                                }
                            }
                        } else {
                            DialogUtil.showToast(r.getInfo());
                        }
                    }
                })
                .execute(new String[]{""});
    }

    /**
     * Fills the customer header from customer; initData calls it after customer may have been
     * rebuilt in history mode.
     */
    private void loadCustData() {
        //客户logo
        DMSImg img = DMSImg.create();
        // Loads the customer's BigIcon from the image base path, with R.drawable.tupian as the
        // default image.
        img.loadImage(activity, ivCustIcon, R.drawable.tupian, DMSImg.getImgUrlPath(), StrUtil.nullToStr(customer.BigIcon));

        tvCustName.setText(StrUtil.nullToStr(customer.Name));
        tvCustCode.setText(StrUtil.nullToStr(customer.CustomerCode));
        if (TextUtils.isEmpty(customer.custtypename)) {
            tvCustType.setVisibility(View.GONE);
        } else {
            tvCustType.setVisibility(View.VISIBLE);
            tvCustType.setText(StrUtil.nullToStr(customer.custtypename));
        }

        // The distributor name row appears only when iswholesaler is 2 and WsName is non-empty.
        if (customer.iswholesaler == 2) {
            if (TextUtils.isEmpty(customer.WsName)) {
                llWs.setVisibility(View.GONE);
            } else {
                llWs.setVisibility(View.VISIBLE);
                tvWsName.setText(StrUtil.nullToStr(customer.WsName));
            }
        } else {
            llWs.setVisibility(View.GONE);
        }
        // "暂无" only when both name and phone are empty; with one of them empty the text still
        // contains the separating space.
        if (TextUtils.isEmpty(customer.contactname) && TextUtils.isEmpty(customer.mobiletel)) {
            tvContact.setText("暂无");
        } else {
            tvContact.setText(StrUtil.nullToStr(customer.contactname) + " " + StrUtil.nullToStr(customer.mobiletel));
        }
        tvCustAddress.setText(StrUtil.nullToStr(customer.Address));

        //历史拜访
        if (isHistory) {
            ivCustState.setVisibility(View.VISIBLE);
            if (VisitType == 1) {
                ivCustState.setImageResource(R.drawable.icon_visit_state_zcbf);
            } else {
                ivCustState.setImageResource(R.drawable.icon_visit_state_zczf);
            }
            llLast.setVisibility(View.GONE);
            tvVisitType.setVisibility(View.VISIBLE);
            if (isOnRoute == 1) {
                tvVisitType.setText("计划内" + (VisitType == 1 ? "拜访" : "走访"));
                tvVisitType.setTextColor(getResources().getColor(R.color.top_bg_color));
            } else {
                tvVisitType.setText("计划外" + (VisitType == 1 ? "拜访" : "走访"));
                tvVisitType.setTextColor(getResources().getColor(R.color.color_sub_yellow));
            }
            llVisitHis.setVisibility(View.VISIBLE);
            // customer.VisitTime holds the visit date copied from the history row and is shown as
            // yyyy-MM-dd.
            tvVisitDate.setText(DateUtil.getDateStr(customer.VisitTime, "yyyy-MM-dd"));
            // Duration is shown followed by the minutes label.
            tvVisitDuration.setText(customer.Duration + "分钟");
        } else {
            ivCustState.setVisibility(View.GONE);
            llLast.setVisibility(View.VISIBLE);
            tvLastTitle.setText(VisitType == 1 ? "上次拜访：" : "上次走访：");
            tvLastDate.setText(StrUtil.nullToStr(customer.LastVisitDate));
            tvVisitType.setVisibility(View.GONE);
            llVisitHis.setVisibility(View.GONE);
        }
        tvStepName.setText(StrUtil.nullToStr(StepName));
    }

    /**
     * Wires the memo row, the customer details row, both sign buttons and the task list. The memo
     * screen uses request code 1027 so the count refreshes on return.
     */
    private void listener() {

        // 查看备忘录
        rlMemo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MemoMainAct.class);
                intent.putExtra("customer", customer);
                startActivityForResult(intent, 1027);
            }
        });

        // 客户详细信息
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("GUID", customer.GUID);
                bundle.putString("CustomerID", customer.CustomerID);
                bundle.putString("isFormal", customer.isFormal);
                bundle.putBoolean("isBtnGone", true);
                bundle.putInt("iswholesaler", customer.iswholesaler);
                Intent intent = new Intent(activity, KhglSddetailAct.class);
                intent.putExtras(bundle);
                // Request code 221 has no branch in onActivityResult, so returning from details
                // changes nothing here.
                startActivityForResult(intent, 221);
            }
        };
        findViewById(R.id.llCustAllInfo).setOnClickListener(listener); // 查看客户详细

        // 开始拜访签到
        tvSignInBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Sign-in taps arriving too quickly after the previous one are ignored.
                if (!BtnDBClickUtil.isFastDoubleClick()) {

                    // No steps means nothing to sign in.
                    if (allTaskList == null || allTaskList.size() <= 0)// 签到项
                        return;

                    // selectTask must point at the sign-in entry before signIn, because the later
                    // location callback and upload read its type.
                    selectTask = allTaskList.get(0);

                    // A completed or history sign-in is never re-submitted; the button only opens
                    // its photos, photo type 2, when the location was not normal.
                    if (isHistory || selectTask.IsComplete != 0) {// 历史数据或已完成时不重新提交
                        // 签到签退更新定位状态
                        if (selectTask.LocationStatus != 1) {
                            getCheckInfo(2);
                        }
                    } else {
                        signIn();
                    }
                }
            }
        });

        // 结束拜访签退
        tvSignOutBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Sign-out uses the last step; nothing happens before steps are loaded.
                if (allTaskList == null || allTaskList.size() <= 0)// 签退项
                    return;

                selectTask = allTaskList.get(allTaskList.size() - 1);

                // A completed or history sign-out only opens its photos, photo type 3, when the
                // location was not normal.
                if (isHistory || selectTask.IsComplete != 0) {// 历史数据或已完成时不重新提交
                    // 签到签退更新定位状态
                    if (selectTask.LocationStatus != 1) {
                        getCheckInfo(3);
                    }
                } else {
                    signOut();
                }
            }
        });

        // Tasks in the middle list go through itemListener.
        listView.setOnItemClickListener(itemListener);
    }

    /**
     * Requires GPS, fills the visit header, then asks the server for its time. If the phone clock
     * is within two minutes of it, checkTime becomes the server time and a location fix starts;
     * the fix continues in getCustomerLoca and saveDataDw.
     */
    private void signIn() {

        // Without GPS the task name and GPS hint are shown and nothing is sent.
        if (!Utils.gpsIsOpen(activity)) {
            DialogUtil.showToast(
                    StrUtil.nullToStr(selectTask.TaskName) + getResources().getString(R.string.tips_check_gps));
            return;
        }

        // Phone time is a provisional value; it is replaced by server time only when the clock
        // check passes.
        checkTime = DateUtil.getDateStr("yyyy-MM-dd HH:mm:ss");
        if (visitData.VisitID == null || visitData.VisitID.length() == 0) {
            visitData.VisitID = MobileKeyUtil.getKey();
        }
        visitData.IsOnRoute = StrUtil.nullToStr(isOnRoute);
        visitData.VisitMode = 1;
        visitData.CustomerID = customer.CustomerID;
        visitData.MobilePlatform = AppManager.getDeviceMc();
        visitData.UserID = TrSetData.USER_ID;
        visitData.VisitDate = SFAVisitDataModel.getVisitDate();

        String url = DMSGlobalService.getAPIPageDownload(activity);

        BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(
                new TableModel[]{
                        new TableModel("SyncDown_GetServerTime"),
                });
        String body = new GsonBuilder().create().toJson(reqModel);

        DMSAsynTask task = DMSAsynTask.create(activity);
        task.setShow(true);
        task.addLoginComm().setParameter(url).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {

            @SuppressWarnings("unchecked")
            @Override
            public void processing(DataResult result) {
                if (result.isResult()) {

                    DMSGlobalService.jsonToObj(
                            result,
                            new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());

                    BaseResModel<BaseModel> res = (BaseResModel<BaseModel>) result.getDatas();

                    // 登录接口信息反馈
                    if (!result.isResult2()) {
                        Toast.makeText(activity, result.getInfo() + "\n(无法获取服务器时间，签到失败！)", Toast.LENGTH_SHORT)
                                .show();
                        return;
                    } else {
                        if (res.isResult()) {

                            BaseModel modelTemp = res.getData();
                            serverTimeList = modelTemp.getSyncDown_GetServerTime();

                            // A missing list or a blank servertime aborts sign-in before any
                            // location starts.
                            if (serverTimeList == null || serverTimeList.size() <= 0) {// 服务器未返回日期时间
                                DialogUtil.showToast("服务器时间为空，签到失败！");
                                return;
                            }

                            serverTime = serverTimeList.get(0).getServertime();

                            if (serverTime == null || serverTime.length() <= 0) {
                                DialogUtil.showToast("服务器时间为空，签到失败！");
                                return;
                            }

                            // 判断手机时间和系统的时间误差，误差最大允许2分钟
                            Date nowDate = new Date();
                            // Both bounds are strict. Example: server 10:00:00 accepts phone times
                            // from 9:58:00.001 to 10:01:59.999; phone 10:02:00 fails with the
                            // deviation toast.
                            if (nowDate.getTime() < DateUtil.getDate(serverTime).getTime() + 120000
                                    && nowDate.getTime() > DateUtil.getDate(serverTime).getTime() - 120000) {

                                checkTime = serverTime;
                                progressUtil = ProgressUtil.create(activity)
                                        .setText(getResources().getString(R.string.ts_dwz));
                                progressUtil.show();
                                // The location dialogs later show util6.getAddrStr() for this fix.
                                util6.setWaitAddr(true);
                                util6.startLocation();

                            } else {
                                Toast.makeText(activity, "当前系统时间为：" + serverTime + "\n与手机时间有较大偏差,签到失败！", Toast.LENGTH_SHORT).show();
                                return;
                            }

                        } else {
                            Toast.makeText(activity, res.getErrorMsg(), Toast.LENGTH_SHORT).show();
                        }

                    }
                } else {
                    Toast.makeText(activity, result.getInfo() + "\n(无法获取服务器时间，签到失败！)", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            @Override
            public void doInBackground(DataResult result) {
            }

        }).execute("");

    }

    /**
     * Checks in order, each stopping with a toast: required earlier steps by Sequence, minimum
     * stay by phone time, the MustSequence predecessor, required middle tasks other than type 5,
     * and GPS. It then fetches server time, repeats the clock and stay checks against it, and asks
     * for confirmation before starting location.
     */
    private void signOut() {

        // Scans allTaskList, so the sign-in step and any required step with a smaller Sequence
        // than sign-out count.
        for (int i = 0; i < allTaskList.size(); i++) {
            VisitTaskModel item = allTaskList.get(i);
            if (selectTask.Sequence > item.Sequence && item.IsRequired == 1 && item.IsComplete == 0) {
                Toast.makeText(activity, "请先完成任务！(" + StrUtil.nullToStr(item.TaskName) + ")", Toast.LENGTH_LONG).show();
                return;
            }
        }

        if (!checkVisitTime(DateUtil.getDateNow("yyyy-MM-dd HH:mm:ss"))) {
            // Remaining minutes = (sign-in time + stay × 60000 − now) / 60000 with integer
            // division. Example: sign-in 10:00:00, stay 15, now 10:10:30 gives 270000 / 60000 = 4;
            // under a minute gives 0, shown as 1.
            long c = (DateUtil.getDate(allTaskList.get(0).VisitTime, "yyyy-MM-dd HH:mm:ss").getTime() + StrUtil.nullToInt(VisitStayTimes) * 60 * 1000 - (DateUtil.getDateNow("yyyy-MM-dd HH:mm:ss").getTime())) / (60 * 1000);
            Toast.makeText(activity, "拜访时间太短了，再聊一会儿吧~\n(约" + (c < 1 ? 1 : c) + "分钟后才能完成拜访)", Toast.LENGTH_SHORT).show();
            return;
        }
        // 强制按顺序拜访时，签退前的必做任务须先完成
        if (MustSequence == 1) {
            // The entry before sign-out; with no middle tasks this is the sign-in entry.
            VisitTaskModel visitTaskModel = allTaskList.get(allTaskList.size() - 2);
            if (visitTaskModel.IsComplete == 0 && visitTaskModel.IsRequired == 1) {
                Toast.makeText(activity, getString(R.string.ts_zcbf_order), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        boolean canExit = true; // 是否可以进行签退
        String errMsg = "";

        for (int i = 0; i < taskList.size(); i++) {
            VisitTaskModel item = taskList.get(i);
            // Type 5 entries among the middle tasks are not required before sign-out.
            if (item.TaskType != 5 && item.IsRequired == 1 && item.IsComplete == 0) {
                errMsg = "请先完成任务！(" + StrUtil.nullToStr(item.TaskName) + ")";
                canExit = false;
                break;
            }
        }

        if (!canExit) {
            Toast.makeText(activity, errMsg, Toast.LENGTH_LONG).show();
            return;
        }

        if (!Utils.gpsIsOpen(activity)) {
            DialogUtil.showToast(
                    StrUtil.nullToStr(selectTask.TaskName) + getResources().getString(R.string.tips_check_gps));
            return;
        }

        checkTime = DateUtil.getDateStr("yyyy-MM-dd HH:mm:ss");
        if (visitData.VisitID == null || visitData.VisitID.length() == 0) {
            visitData.VisitID = MobileKeyUtil.getKey();
        }

        visitData.IsOnRoute = StrUtil.nullToStr(isOnRoute);
        visitData.VisitMode = 1;
        visitData.CustomerID = customer.CustomerID;
        visitData.MobilePlatform = AppManager.getDeviceMc();
        visitData.UserID = TrSetData.USER_ID;
        visitData.VisitDate = SFAVisitDataModel.getVisitDate();

        // Cleared so a failed reply cannot reuse the time fetched by an earlier sign-in.
        serverTimeList = new ArrayList<SyncDown_GetServerTime>();
        String url = DMSGlobalService.getAPIPageDownload(activity);

        BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(
                new TableModel[]{
                        new TableModel("SyncDown_GetServerTime"),
                });
        String body = new GsonBuilder().create().toJson(reqModel);
        Log.i("ok", "body: " + body);

        DMSAsynTask task = DMSAsynTask.create(activity);
        task.setShow(true);
        task.addLoginComm().setParameter(url).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {

            @SuppressWarnings("unchecked")
            @Override
            public void processing(DataResult result) {
                if (result.isResult()) {

                    DMSGlobalService.jsonToObj(
                            result,
                            new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());

                    BaseResModel<BaseModel> res = (BaseResModel<BaseModel>) result.getDatas();

                    // 登录接口信息反馈
                    if (!result.isResult2()) {
                        Toast.makeText(activity, result.getInfo() + "\n(无法获取服务器时间，签出失败！)", Toast.LENGTH_SHORT)
                                .show();
                        return;
                    } else {
                        if (res.isResult()) {

                            BaseModel modelTemp = res.getData();
                            serverTimeList = modelTemp.getSyncDown_GetServerTime();

                            if (serverTimeList == null || serverTimeList.size() <= 0) {// 服务器未返回日期时间
                                DialogUtil.showToast("服务器时间为空，签出失败！");
                                return;
                            }

                            serverTime = serverTimeList.get(0).getServertime();

                            if (serverTime == null || serverTime.length() <= 0) {
                                DialogUtil.showToast("服务器时间为空，签出失败！");
                                return;
                            }

                            // 判断手机时间和系统的时间误差，误差最大允许2分钟
                            Date nowDate = new Date();
                            // Same two-minute window as sign-in, strict on both sides.
                            if (nowDate.getTime() < DateUtil.getDate(serverTime).getTime() + 120000
                                    && nowDate.getTime() > DateUtil.getDate(serverTime).getTime() - 120000) {

                                Date serTime = DateUtil.getDate(serverTime, "yyyy-MM-dd HH:mm:ss");
                                // The stay is checked again against server time, so the earlier
                                // phone-time check passing is not enough.
                                if (!checkVisitTime(serTime)) {// 拜访时间不足
                                    Date visitTime = DateUtil.getDate(allTaskList.get(0).VisitTime, "yyyy-MM-dd HH:mm:ss");
                                    // Same remaining-minutes formula as above, using server time
                                    // as now.
                                    long c = (visitTime.getTime() + StrUtil.nullToInt(VisitStayTimes) * 60 * 1000 - serTime.getTime()) / (60 * 1000);
                                    Toast.makeText(activity, "拜访时间太短了，再聊一会儿吧~\n(约" + (c < 1 ? 1 : c) + "分钟后可签出)", Toast.LENGTH_SHORT).show();
                                    return;
                                } else {
                                    // Yes sets checkTime to the server time, starts location and
                                    // closes the dialog; No only closes it. A showing earlier
                                    // dialog is cancelled first so only one exists.
                                    AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                                    View titleView = View.inflate(activity, R.layout.shrew_exit_dialog, null);
                                    dialog.setView(titleView);
                                    dialog.setCancelable(true);

                                    if (existDialog != null && existDialog.isShowing()) {
                                        existDialog.cancel();
                                    }

                                    existDialog = dialog.create();

                                    TextView tvContent = (TextView) titleView.findViewById(R.id.tvContent);

                                    tvContent.setText(R.string.ts_qc2);

                                    TextView negativeButton = (TextView) titleView.findViewById(R.id.btn_cancel);
                                    negativeButton.setText(R.string.n);
                                    negativeButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            existDialog.cancel();
                                        }
                                    });

                                    TextView positiveButton = (TextView) titleView.findViewById(R.id.btn_ok);
                                    positiveButton.setText(R.string.y);
                                    positiveButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            checkTime = serverTime;
                                            progressUtil = ProgressUtil.create(activity)
                                                    .setText(getResources().getString(R.string.ts_dwz));
                                            progressUtil.show();
                                            util6.setWaitAddr(true);
                                            util6.startLocation();
                                            existDialog.cancel();
                                        }
                                    });

                                    existDialog.show();
                                }
                            } else {
                                Toast.makeText(activity, "当前系统时间为：" + serverTime + "\n与手机时间有较大偏差,签出失败！", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } else {
                            Toast.makeText(activity, res.getErrorMsg(), Toast.LENGTH_SHORT).show();
                        }

                    }
                } else {
                    Toast.makeText(activity, result.getInfo() + "\n(无法获取服务器时间，签出失败！)", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            @Override
            public void doInBackground(DataResult result) {
            }

        }).execute("");

    }



    /**
     * Requests the questionnaire detail for this visit and the task's QuestionnaireID, naming the
     * seven tables to return. On success it empties the five local definition tables and calls
     * insertData, which stores the reply and opens the survey screen.
     */
    private void updateQuestionnaireTable() {

        String apiDownLoadReport = DMSGlobalService.getAPIDownLoadReport(activity);
        String dataTable = "SFA_Qt_Category,SFA_Qt_Category_Question_Mapping,SFA_Qt_Question,SFA_Qt_Question_Option," +
                "SFA_Qt_Result,SFA_Visit_Photo,SFA_Qt_Standard_Photo";
        TableModel tableModel = new TableModel("Bas_Questionnaire_Detail_ByID").addParams("VisitID", StrUtil.nullToStr(visitData.VisitID))
                .addParams("QuestionnaireID", StrUtil.nullToStr(selectTask.QuestionnaireID)).addParams("datatable", dataTable);
        BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{tableModel});
        String body = new GsonBuilder().create().toJson(baseReqModel);
        Log.i("ok", "body:"+body);


        DMSAsynTask.create(activity).addLoginComm().setParameter(apiDownLoadReport).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void doInBackground(DataResult dataResult) {
            }

            @Override
            public void processing(DataResult dataResult) {
                if (dataResult.isResult()) {
                    DMSGlobalService.jsonToObj(dataResult, new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType());
                    BaseResModel<BaseModel> data = (BaseResModel<BaseModel>) dataResult.getDatas();
                    if (!dataResult.isResult2()) {
                        DialogUtil.showToast(dataResult.getInfo());
                    } else {
                        if (data.isResult()) {
                            DBUtil db = TrSetData.getDbUser();
                            // Definitions are cleared before insert so a questionnaire never mixes
                            // with an earlier one; answers and photos are replaced per visit
                            // inside insertData instead.
                            db.execSQL("delete from SFA_Qt_Category_Question_Mapping");
                            db.execSQL("delete from SFA_Qt_Question");
                            db.execSQL("delete from SFA_Qt_Question_Option");
                            db.execSQL("delete from SFA_Qt_Standard_Photo");
                            db.execSQL("delete from SFA_Qt_Category");
                            BaseModel bean = data.getData();
                            CxbfVisitHistory Bas_Questionnaire_Detail_ByID = bean.getBas_Questionnaire_Detail_ByID();
                            // The seven lists are copied into fields because insertData reads them
                            // from there.
                            if (Bas_Questionnaire_Detail_ByID != null) {
                                list = Bas_Questionnaire_Detail_ByID.SFA_Qt_Category;
                                list1 = Bas_Questionnaire_Detail_ByID.SFA_Qt_Category_Question_Mapping;
                                list2 = Bas_Questionnaire_Detail_ByID.SFA_Qt_Question;
                                list3 = Bas_Questionnaire_Detail_ByID.SFA_Qt_Question_Option;
                                list4 = Bas_Questionnaire_Detail_ByID.SFA_Qt_Result;
                                list5 = Bas_Questionnaire_Detail_ByID.SFA_Visit_Photo;
                                list6 = Bas_Questionnaire_Detail_ByID.SFA_Qt_Standard_Photo;

                            }
                            insertData();
                        } else {
                            DialogUtil.showToast(data.getErrorMsg());
                        }
                    }
                } else {
                    DialogUtil.showToast(dataResult.getInfo());
                }
            }
        }).execute("");
    }

    /**
     * Inserts the downloaded questionnaire tables inside one transaction, then opens the survey
     * screen. In history mode it opens with isHistory and no result; otherwise with the task type
     * as request code, whose return runs initData.
     */
    private void insertData() {
        DBUtil db = TrSetData.getDbUser();
        db.beginTransaction();
        //批量插入数据
        if (list != null && list.size() > 0) {
            String sql = "SFA_Qt_Category";
            // Columns are named in the same order as the values below; getInsertSQL builds the
            // statement from these names, so both lists must be changed together.
            String filedArr = "CategoryID,QuestionnaireID,ParentID,HaveChild,Level,Sequence,CategoryName";
            for (int i = 0; i < list.size(); i++) {
                QtCateModel model = list.get(i);
                String[] fieldVal = new String[]{StrUtil.nullToStr(model.CategoryID), StrUtil.nullToStr(model.QuestionnaireID),
                        StrUtil.nullToStr(model.ParentID), StrUtil.nullToStr(model.HaveChild), StrUtil.nullToStr(model.Level),
                        StrUtil.nullToStr(model.Sequence), StrUtil.nullToStr(model.CategoryName)};
                db.execSQL(DBUtil.getInsertSQL(sql, filedArr.split(",")), fieldVal);
            }
        }
        if (list1 != null && list1.size() > 0) {
            String sql = "SFA_Qt_Category_Question_Mapping";
            String filedArr = "CatQueID,QuestionID,CategoryID,QuestionnaireID,Sequence,maxphotos,photopixelx,photopixely,photoquality,MinPhoto";
            for (int i = 0; i < list1.size(); i++) {
                QtCateQueMapModel model = list1.get(i);
                String[] fieldVal = new String[]{StrUtil.nullToStr(model.CatQueID), StrUtil.nullToStr(model.QuestionID),
                        StrUtil.nullToStr(model.CategoryID), StrUtil.nullToStr(model.QuestionnaireID), StrUtil.nullToStr(model.Sequence),
                        StrUtil.nullToStr(model.maxphotos), StrUtil.nullToStr(model.photopixelx), StrUtil.nullToStr(model.photopixely),
                        StrUtil.nullToStr(model.photoquality), StrUtil.nullToStr(model.MinPhoto)};
                db.execSQL(DBUtil.getInsertSQL(sql, filedArr.split(",")), fieldVal);
            }
        }
        if (list2 != null && list2.size() > 0) {
            String sql = "SFA_Qt_Question";
            String filedArr = "QuestionID,QuestionContent,IsRequired,AnswerType,DecimalDigits,DateFormat,GuideDesc,MustTakePicture,IsLibrary,minvalue,maxvalue,ishasremark";
            for (int i = 0; i < list2.size(); i++) {
                QtQueModel model = list2.get(i);
                String[] fieldVal = new String[]{StrUtil.nullToStr(model.QuestionID), StrUtil.nullToStr(model.QuestionContent),
                        StrUtil.nullToStr(model.IsRequired), StrUtil.nullToStr(model.AnswerType), StrUtil.nullToStr(model.DecimalDigits),
                        StrUtil.nullToStr(model.DateFormat), StrUtil.nullToStr(model.GuideDesc), StrUtil.nullToStr(model.MustTakePicture),
                        StrUtil.nullToStr(model.IsLibrary),StrUtil.nullToStr(model.minvalue),StrUtil.nullToStr(model.maxvalue),StrUtil.nullToStr(model.ishasremark)};
                db.execSQL(DBUtil.getInsertSQL(sql, filedArr.split(",")), fieldVal);

            }
        }
        if (list3 != null && list3.size() > 0) {
            String sql = "SFA_Qt_Question_Option";
            String filedArr = "OptionID,QuestionID,OptionContent,Sequence";
            for (int i = 0; i < list3.size(); i++) {
                QtQueOptModel model = list3.get(i);
                String[] fieldVal = new String[]{StrUtil.nullToStr(model.OptionID), StrUtil.nullToStr(model.QuestionID), StrUtil.nullToStr(model.OptionContent),
                        StrUtil.nullToStr(model.Sequence)};
                db.execSQL(DBUtil.getInsertSQL(sql, filedArr.split(",")), fieldVal);
            }
        }
        if (list4 != null && list4.size() > 0) {
            // Existing answers for this visit are deleted only when the server returns answers;
            // with no answers returned the local ones remain.
            db.execSQL("delete from SFA_Qt_Result where VisitID=?", new String[]{StrUtil.nullToStr(visitData.VisitID)});
            String sql = "SFA_Qt_Result";
            String filedArr = "GUID,VisitID,QuestionnaireID,CategoryID,QuestionID,OptionID,ResultValue,remark";
            for (int i = 0; i < list4.size(); i++) {
                QtResultModel model = list4.get(i);
                // GUID is stored as an empty string; the other answer fields come from the reply
                // with nulls turned into empty strings.
                String[] fieldVal = new String[]{"", StrUtil.nullToStr(model.VisitID), StrUtil.nullToStr(model.QuestionnaireID),
                        StrUtil.nullToStr(model.CategoryID), StrUtil.nullToStr(model.QuestionID),
                        StrUtil.nullToStr(model.OptionID), StrUtil.nullToStr(model.ResultValue),
                        StrUtil.nullToStr(model.remark)};

                db.execSQL(DBUtil.getInsertSQL(sql, filedArr.split(",")), fieldVal);

            }
        }
        if (list5 != null && list5.size() > 0) {
            // Photos for this visit are replaced only when the server returns photos.
            db.execSQL("delete from SFA_Visit_Photo where VisitID=?", new String[]{StrUtil.nullToStr(visitData.VisitID)});
            //插入
            String sql = "SFA_Visit_Photo";
            String filedArr = "VisitID,GUID,CustomerID,UserID,PhotoType,Photo,PhotoDate,QuestionnaireID,CategoryID,QuestionID,Remark,upload_status";
            for (int i = 0; i < list5.size(); i++) {
                SfaVisitPhotoModel model = list5.get(i);
                // upload_status is set to "1" for every photo written from the download.
                String[] fieldVal = new String[]{StrUtil.nullToStr(model.VisitID),StrUtil.nullToStr(model.GUID), StrUtil.nullToStr(model.CustomerID), StrUtil.nullToStr(model.UserID),
                        StrUtil.nullToStr(model.PhotoType), StrUtil.nullToStr(model.Photo), StrUtil.nullToStr(model.PhotoDate)
                        , StrUtil.nullToStr(model.QuestionnaireID), StrUtil.nullToStr(model.CategoryID), StrUtil.nullToStr(model.QuestionID)
                        , StrUtil.nullToStr(model.Remark),"1"};
                db.execSQL(DBUtil.getInsertSQL(sql, filedArr.split(",")), fieldVal);

            }
        }
        if (list6 != null && list6.size() > 0) {
            //插入
            String sql = "SFA_Qt_Standard_Photo";
            String filedArr = "PhotoID,QuestionID,PhotoURL";
            for (int i = 0; i < list6.size(); i++) {
                SfaVisitStandardPhoto model = list6.get(i);
                String[] fieldVal = new String[]{StrUtil.nullToStr(model.PhotoID), StrUtil.nullToStr(model.QuestionID), StrUtil.nullToStr(model.PhotoURL)};
                db.execSQL(DBUtil.getInsertSQL(sql, filedArr.split(",")), fieldVal);
            }
        }
        db.endTransaction();
        Bundle bundle = new Bundle();
        bundle.putString("VisitID", visitId);
        // The same shared extras as the task screens, plus isSave from the task state and the
        // QuestionnaireID.
        bundle.putString("TaskID", selectTask.TaskID);
        bundle.putString("name", customer.Name);
        bundle.putString("title", selectTask.TaskName);
        bundle.putString("id", customer.CustomerID);
        if(getIntent().getStringExtra("CustTypeID")!=null){
            bundle.putString("CustTypeID", getIntent().getStringExtra("CustTypeID"));
        }else{
            bundle.putString("CustTypeID", customer.CustTypeID);
        }
        bundle.putString("CustomerCode",customer.CustomerCode);
        bundle.putString("VisitType", StrUtil.nullToStr(visitData.VisitType));
        bundle.putSerializable("customerData", customer);
        bundle.putBoolean("isSave", selectTask.IsComplete == 1);
        bundle.putString("QuestionnaireID", selectTask.QuestionnaireID);
        Intent intent = new Intent(activity, SurveyMainAct.class);
        if (isHistory) {
            bundle.putBoolean("isHistory", true);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            intent.putExtras(bundle);
            startActivityForResult(intent, selectTask.TaskType);
        }

    }

    /**
     * photoType is 2 from sign-in callers and 3 from sign-out callers. Downloads this visit's
     * photos of that type and opens the check screen read-only when any exist.
     */
    private void getCheckInfo(int photoType) {
        String apiPageDownload = DMSGlobalService.getAPIPageDownload(activity);
        TableModel tableModel = new TableModel("Down_SFA_Visit_Photo_OnLine").addParams("VisitID", StrUtil.nullToStr(visitId))
                .addParams("PhotoType", Integer.valueOf(photoType));
        BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{tableModel});
        String body = new GsonBuilder().create().toJson(baseReqModel);
        Log.i("ok", "body："+body);
        DMSAsynTask.create(activity).addLoginComm().setParameter(apiPageDownload).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void doInBackground(DataResult dataResult) {

            }

            @Override
            public void processing(DataResult dataResult) {
                if (dataResult.isResult()) {
                    DMSGlobalService.jsonToObj(dataResult, new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType());
                    BaseResModel<BaseModel> data = (BaseResModel<BaseModel>) dataResult.getDatas();
                    if (!dataResult.isResult2()) {
                        DialogUtil.showToast(dataResult.getInfo());
                    } else {
                        if (data.isResult()) {

                            BaseModel bean = data.getData();
                            List<VisitPhotoModel> list = bean.getDown_SFA_Visit_Photo_OnLine();
                            // Only photo-check task types open the check screen; other types do nothing
                            if (selectTask.TaskType == 1 || selectTask.TaskType == 5 || selectTask.TaskType == 6||selectTask.TaskType == 15) {

                                if (list != null && list.size() > 0) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("id", customer.CustomerID);
                                    bundle.putString("name", customer.Name);
                                    // photoList is put twice with the same list.
                                    bundle.putSerializable("photoList", (Serializable) list);
                                    bundle.putBoolean("isSave", true);
                                    bundle.putInt("type", selectTask.TaskType);
                                    bundle.putString("title", selectTask.TaskName);
                                    bundle.putString("VisitID", visitId);
                                    bundle.putSerializable("photoList", (Serializable) list);
                                    Intent intent = new Intent(activity, SdVisitCheckAct.class);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                } else {
                                    DialogUtil.showToast("暂无可供查看的图片");
                                }
                            }
                        } else {
                            DialogUtil.showToast(data.getErrorMsg());
                        }
                    }
                } else {
                    DialogUtil.showToast(dataResult.getInfo());
                }
            }
        }).execute("");
    }

    // True when there is no visit start time, no stay limit, or the minimum stay time has passed
    private boolean checkVisitTime(Date now) {
        // VisitTime of the first step is the sign-in time, formatted as yyyy-MM-dd HH:mm:ss.
        String str = allTaskList.get(0).VisitTime;
        if (str == null || str.length() <= 0 || "0".equals(VisitStayTimes)) {
            return true;
        }

        Date startTime = DateUtil.getDate(str,"yyyy-MM-dd HH:mm:ss");
        // Example: sign-in 10:00:00 and stay "20" give 10:20:00; now must be strictly later, so
        // 10:20:00 exactly still fails.
        long standardTime = startTime.getTime() + 60 * 1000 * StrUtil.nullToInt(VisitStayTimes);
        if (now.getTime() > standardTime) {
            return true;
        }
        return false;
    }

    //处理定位结果,保存打卡信息
    private void saveDataDw(final BDLocation location) {
        // The progress indicator started with the location request is closed as soon as any fix
        // arrives.
        if (progressUtil != null) progressUtil.dismiss();

        //判断是否为在线,true=在线
        if (!NetUtil.isNetWorkConn(activity)) {
            // Offline, the coordinates are zeroed, so unless isFirst is set the fix is classed as
            // failed, status 3.
            location.setLatitude(0.0);
            location.setLongitude(0.0);
        }

        String lat = location.getLatitude() + "";
        String lon = location.getLongitude() + "";

        //minDev为原经纬度与实际获取的经纬度的距离
        Log.i("ok", "minDev:" + minDev);

        // 1 means normal, 3 means a zero coordinate, 2 means minDev above the configured
        // Deviation. Example: Deviation "300" and minDev 450 give 2; minDev 300 stays 1.
        int locationStatus = 1;//定位有效性
        if (!isFirst) {
            if(location.getLatitude() == 0 || location.getLongitude() == 0){//定位失败
                locationStatus = 3;
            }else{
                //实际经纬度和原经纬度误差超过打卡签入范围,设置为偏移过大
                if(minDev > StrUtil.StringToInt(ConfigData.getConfigValue("Deviation"))){
                    locationStatus = 2;
                }
            }
        }

        // 签入
        if ((selectTask.TaskType == 1) || (selectTask.TaskType == 6)) {
            visitData.state = 0;
            visitData.VisitTime = checkTime;
            visitData.InLon = lon;
            visitData.InLat = lat;
            visitData.InDeviation = minDev + "";
            // Location type 61 is recorded as "2" and every other type as "1".
            visitData.InLocType = location.getLocType() == 61 ? "2" : "1" + "";
            visitData.InNetType = NetTypeUtil2.create(activity).getNetworkType();
            visitData.InLocationStatus = locationStatus+"";
        } else {//签出
            visitData.state = 0;
            // Sign-out records LeaveTime from checkTime; onActivityResult later overwrites it with
            // phone time when a sign-out photo returns.
            visitData.LeaveTime = checkTime;
            visitData.OutLat = lat;
            visitData.OutLon = lon;
            visitData.OutDeviation = minDev + "";
            visitData.OutLocType = location.getLocType() == 61 ?"2":"1" + "";
            visitData.OutNetType = NetTypeUtil2.create(activity).getNetworkType();
            visitData.OutLocationStatus = locationStatus+"";
            Log.i("ok", "签出数据赋值");
        }

        //获取签入/签出信息
        Log.i("ok", "获取签入/签出信息");
        // First visit: sign-in types get a map dialog that only offers a photo; sign-out types
        // upload directly when not complete. Other task types do nothing here.
        if (isFirstVisit) {
            if ((selectTask.TaskType == 1) || (selectTask.TaskType == 6)) {
                //弹出提示框
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                View view = View.inflate(activity, R.layout.dialog_locate_abnormal, null);
                builder.setView(view);
                builder.setCancelable(true);
                if (localDialog != null && localDialog.isShowing()) {
                    localDialog.cancel();
                }
                localDialog = builder.create();
                // The dialog is built even for a completed task but shown only while the task is
                // incomplete.
                if (selectTask.IsComplete == 0) {
                    localDialog.show();
                }
                Log.i("ok", "初次拜访弹出框");

                //配置相应组件
                //地图
                mapView = (TextureMapView) view.findViewById(R.id.map);
                mapView.showZoomControls(false);
                ZoomControlView zoomControlView = (ZoomControlView) view.findViewById(R.id.map_zoomcontrol);
                zoomControlView.setMapView(mapView);
                // The map view's second child is hidden when it is an image or zoom control, so
                // the separate ZoomControlView is the only zoom UI.
                View child = mapView.getChildAt(1);
                if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
                    child.setVisibility(View.INVISIBLE);
                }

                baiduMap = mapView.getMap();

                // The current fix is drawn with its accuracy radius and a fixed direction of 100.
                MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius()).direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
                baiduMap.setMyLocationEnabled(true);
                baiduMap.setMyLocationData(locData);

                LatLng latLng1 = new LatLng(location.getLatitude(), location.getLongitude());
                MapStatus.Builder builder3 = new MapStatus.Builder();
                // First visits always zoom to 18, since minDev has no known customer position to
                // measure from.
                builder3.target(latLng1).zoom(18.0f);
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder3.build()));

                // The customer marker is added only when both master coordinates are non-zero.
                if ((customer != null) && (customer.getLatitude() != 0.0) && (customer.getLongitude() != 0.0)) {
                    LatLng latLng = new LatLng(customer.getLatitude(), customer.getLongitude());
                    BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.icon_cust_position)).getBitmap());
                    MarkerOptions overlayOptions = new MarkerOptions().position(latLng).icon(bitmapDescriptor).draggable(false);
                    baiduMap.addOverlay(overlayOptions);
                }

                ((TextView) view.findViewById(R.id.tvAddress)).setText(StrUtil.nullToStr(util6.getAddrStr()));
                ((TextView) view.findViewById(R.id.tvDistance)).setVisibility(View.GONE);
                ((ImageView) view.findViewById(R.id.ivFresh)).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        localDialog.cancel();
                        progressUtil = ProgressUtil.create(activity).setText(getResources().getString(R.string.ts_dwz));
                        progressUtil.show();
                        util6.setWaitAddr(true);
                        util6.startLocation();
                    }
                });

                //提示信息和按钮
                ((TextView) view.findViewById(R.id.tvInfo)).setText(activity.getResources().getString(R.string.must_photo3));
                ((TextView) view.findViewById(R.id.btnCancel)).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        localDialog.cancel();
                    }
                });
                ((TextView) view.findViewById(R.id.btnPhoto)).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        localDialog.cancel();
                        // The photo screen returns to onActivityResult under the task type, and
                        // that branch uploads the visit with the photo.
                        Photo(minDev);
                    }
                });

                ((TextView) view.findViewById(R.id.btnQd)).setVisibility(View.GONE);
                view.findViewById(R.id.line_2).setVisibility(View.GONE);
            }else if ((selectTask.TaskType == 5) || (selectTask.TaskType == 15)) {
                if ((selectTask.IsComplete == 0)) {
                    uploadVisitData();
                }
            }
        } else {//非初次拜访
            // Normal fix: within PhotoDeviation it uploads at once; beyond it a map dialog shows
            // the distance. MustTakePhoto "1" offers only a photo; any other value also offers
            // confirm, which uploads without one.
            if (locationStatus == 1) {
                //有效定位
                if (minDev > StrUtil.StringToInt(ConfigData.getConfigValue("PhotoDeviation"))) {
                    if ("1".equals(ConfigData.getConfigValue("MustTakePhoto"))) {
                        //偏移过大
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        View view = View.inflate(activity, R.layout.dialog_locate_abnormal, null);
                        builder.setView(view);
                        builder.setCancelable(true);
                        if (localDialog != null && localDialog.isShowing()) {
                            localDialog.cancel();
                        }
                        localDialog = builder.create();
                        if (selectTask.IsComplete == 0) {
                            localDialog.show();
                        }
                        //地图组件
                        mapView = (TextureMapView) view.findViewById(R.id.map);
                        mapView.showZoomControls(false);
                        ZoomControlView zoomControlView = (ZoomControlView) view.findViewById(R.id.map_zoomcontrol);
                        zoomControlView.setMapView(mapView);
                        View child = mapView.getChildAt(1);
                        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
                            child.setVisibility(View.INVISIBLE);
                        }

                        baiduMap = mapView.getMap();

                        MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius()).direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
                        baiduMap.setMyLocationEnabled(true);
                        baiduMap.setMyLocationData(locData);

                        LatLng latLng1 = new LatLng(location.getLatitude(), location.getLongitude());
                        MapStatus.Builder builder3 = new MapStatus.Builder();
                        // Zoom follows minDev through getZoom so both the fix and the customer
                        // marker are likely in view.
                        builder3.target(latLng1).zoom(getZoom());
                        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder3.build()));

                        if ((customer != null) && (customer.getLatitude() != 0.0) && (customer.getLongitude() != 0.0)) {
                            LatLng latLng = new LatLng(customer.getLatitude(), customer.getLongitude());
                            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.icon_cust_position)).getBitmap());
                            MarkerOptions overlayOptions = new MarkerOptions().position(latLng).icon(bitmapDescriptor).draggable(false);
                            baiduMap.addOverlay(overlayOptions);
                        }

                        ((TextView) view.findViewById(R.id.tvAddress)).setText(StrUtil.nullToStr(util6.getAddrStr()));
                        ((TextView) view.findViewById(R.id.tvDistance)).setText(activity.getResources().getString(R.string.ts_more_distance) + MapUtil.getJlStr(minDev));
                        ((ImageView) view.findViewById(R.id.ivFresh)).setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                localDialog.cancel();
                                progressUtil = ProgressUtil.create(activity).setText(getResources().getString(R.string.ts_dwz));
                                progressUtil.show();
                                util6.setWaitAddr(true);
                                util6.startLocation();
                            }
                        });

                        //按钮
                        ((TextView) view.findViewById(R.id.tvInfo)).setText(activity.getResources().getString(R.string.must_photo5));
                        ((TextView) view.findViewById(R.id.btnCancel)).setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                localDialog.cancel();
                            }
                        });
                        ((TextView) view.findViewById(R.id.btnPhoto)).setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                localDialog.cancel();
                                Photo(minDev);
                            }
                        });

                        ((TextView) view.findViewById(R.id.btnQd)).setVisibility(View.GONE);
                        view.findViewById(R.id.line_2).setVisibility(View.GONE);
                    } else {
                        //偏移过大
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        View view = View.inflate(activity, R.layout.dialog_locate_abnormal, null);
                        builder.setView(view);
                        builder.setCancelable(true);
                        if (localDialog != null && localDialog.isShowing()) {
                            localDialog.cancel();
                        }
                        localDialog = builder.create();
                        if (selectTask.IsComplete == 0) {
                            localDialog.show();
                        }

                        mapView = (TextureMapView) view.findViewById(R.id.map);
                        mapView.showZoomControls(false);
                        ZoomControlView zoomControlView = (ZoomControlView) view.findViewById(R.id.map_zoomcontrol);
                        zoomControlView.setMapView(mapView);
                        View child = mapView.getChildAt(1);
                        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
                            child.setVisibility(View.INVISIBLE);
                        }

                        baiduMap = mapView.getMap();

                        MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius()).direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
                        baiduMap.setMyLocationEnabled(true);
                        baiduMap.setMyLocationData(locData);

                        LatLng latLng1 = new LatLng(location.getLatitude(), location.getLongitude());
                        MapStatus.Builder builder3 = new MapStatus.Builder();
                        builder3.target(latLng1).zoom(getZoom());
                        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder3.build()));

                        if ((customer != null) && (customer.getLatitude() != 0.0) && (customer.getLongitude() != 0.0)) {
                            LatLng latLng = new LatLng(customer.getLatitude(), customer.getLongitude());
                            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.icon_cust_position)).getBitmap());
                            MarkerOptions overlayOptions = new MarkerOptions().position(latLng).icon(bitmapDescriptor).draggable(false);
                            baiduMap.addOverlay(overlayOptions);
                        }

                        ((TextView) view.findViewById(R.id.tvAddress)).setText(StrUtil.nullToStr(util6.getAddrStr()));
                        ((TextView) view.findViewById(R.id.tvDistance)).setText(activity.getResources().getString(R.string.ts_more_distance) + MapUtil.getJlStr(minDev));
                        ((ImageView) view.findViewById(R.id.ivFresh)).setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                localDialog.cancel();
                                progressUtil = ProgressUtil.create(activity).setText(getResources().getString(R.string.ts_dwz));
                                progressUtil.show();
                                util6.setWaitAddr(true);
                                util6.startLocation();
                            }
                        });

                        //提示信息和按钮
                        ((TextView) view.findViewById(R.id.tvInfo)).setText(activity.getResources().getString(R.string.must_photo5));
                        ((TextView) view.findViewById(R.id.btnCancel)).setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                localDialog.cancel();
                            }
                        });
                        ((TextView) view.findViewById(R.id.btnPhoto)).setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                localDialog.cancel();
                                Photo(minDev);
                            }
                        });
                        ((TextView) view.findViewById(R.id.btnQd)).setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                localDialog.cancel();
                                if (selectTask.IsComplete == 0) {
                                    uploadVisitData();
                                }
                            }
                        });
                    }
                } else {
                    //有效定位并且偏移在配置范围内,上传拜访信息
                    if (selectTask.IsComplete == 0) {
                        uploadVisitData();
                    }
                }
            } else if (locationStatus == 2) {
                if (minDev > StrUtil.StringToInt(ConfigData.getConfigValue("PhotoDeviation"))) {
                    if ("1".equals(ConfigData.getConfigValue("MustTakePhoto"))) {
                        //偏移过大
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        View view = View.inflate(activity, R.layout.dialog_locate_abnormal, null);
                        builder.setView(view);
                        builder.setCancelable(true);
                        if (localDialog != null && localDialog.isShowing()) {
                            localDialog.cancel();
                        }
                        localDialog = builder.create();
                        if (selectTask.IsComplete == 0) {
                            localDialog.show();
                        }
                        //地图
                        mapView = (TextureMapView) view.findViewById(R.id.map);
                        mapView.showZoomControls(false);
                        ZoomControlView zoomControlView = (ZoomControlView) view.findViewById(R.id.map_zoomcontrol);
                        zoomControlView.setMapView(mapView);
                        View child = mapView.getChildAt(1);
                        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
                            child.setVisibility(View.INVISIBLE);
                        }

                        baiduMap = mapView.getMap();

                        MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius()).direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
                        baiduMap.setMyLocationEnabled(true);
                        baiduMap.setMyLocationData(locData);

                        LatLng latLng1 = new LatLng(location.getLatitude(), location.getLongitude());
                        MapStatus.Builder builder3 = new MapStatus.Builder();
                        builder3.target(latLng1).zoom(getZoom());
                        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder3.build()));

                        if ((customer != null) && (customer.getLatitude() != 0.0) && (customer.getLongitude() != 0.0)) {
                            LatLng latLng = new LatLng(customer.getLatitude(), customer.getLongitude());
                            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.icon_cust_position)).getBitmap());
                            MarkerOptions overlayOptions = new MarkerOptions().position(latLng).icon(bitmapDescriptor).draggable(false);
                            baiduMap.addOverlay(overlayOptions);
                        }

                        ((TextView) view.findViewById(R.id.tvAddress)).setText(StrUtil.nullToStr(util6.getAddrStr()));
                        ((TextView) view.findViewById(R.id.tvDistance)).setText(activity.getResources().getString(R.string.ts_more_distance) + MapUtil.getJlStr(minDev));
                        ((ImageView) view.findViewById(R.id.ivFresh)).setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                localDialog.cancel();
                                progressUtil = ProgressUtil.create(activity).setText(getResources().getString(R.string.ts_dwz));
                                progressUtil.show();
                                util6.setWaitAddr(true);
                                util6.startLocation();
                            }
                        });

                        //按钮和提示信息
                        ((TextView) view.findViewById(R.id.tvInfo)).setText(activity.getResources().getString(R.string.must_photo5));
                        ((TextView) view.findViewById(R.id.btnCancel)).setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                localDialog.cancel();
                            }
                        });
                        ((TextView) view.findViewById(R.id.btnPhoto)).setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                localDialog.cancel();
                                Photo(minDev);
                            }
                        });

                        ((TextView) view.findViewById(R.id.btnQd)).setVisibility(View.GONE);
                        view.findViewById(R.id.line_2).setVisibility(View.GONE);
                    } else {
                        //偏移过大
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        View view = View.inflate(activity, R.layout.dialog_locate_abnormal, null);
                        builder.setView(view);
                        builder.setCancelable(true);
                        if (localDialog != null && localDialog.isShowing()) {
                            localDialog.cancel();
                        }
                        localDialog = builder.create();
                        if (selectTask.IsComplete == 0) {
                            localDialog.show();
                        }

                        mapView = (TextureMapView) view.findViewById(R.id.map);
                        mapView.showZoomControls(false);
                        ZoomControlView zoomControlView = (ZoomControlView) view.findViewById(R.id.map_zoomcontrol);
                        zoomControlView.setMapView(mapView);
                        View child = mapView.getChildAt(1);
                        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
                            child.setVisibility(View.INVISIBLE);
                        }

                        baiduMap = mapView.getMap();

                        MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius()).direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
                        baiduMap.setMyLocationEnabled(true);
                        baiduMap.setMyLocationData(locData);

                        LatLng latLng1 = new LatLng(location.getLatitude(), location.getLongitude());
                        MapStatus.Builder builder3 = new MapStatus.Builder();
                        builder3.target(latLng1).zoom(getZoom());
                        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder3.build()));

                        if ((customer != null) && (customer.getLatitude() != 0.0) && (customer.getLongitude() != 0.0)) {
                            LatLng latLng = new LatLng(customer.getLatitude(), customer.getLongitude());
                            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.icon_cust_position)).getBitmap());
                            MarkerOptions overlayOptions = new MarkerOptions().position(latLng).icon(bitmapDescriptor).draggable(false);
                            baiduMap.addOverlay(overlayOptions);
                        }

                        ((TextView) view.findViewById(R.id.tvAddress)).setText(StrUtil.nullToStr(util6.getAddrStr()));
                        ((TextView) view.findViewById(R.id.tvDistance)).setText(activity.getResources().getString(R.string.ts_more_distance) + MapUtil.getJlStr(minDev));
                        ((ImageView) view.findViewById(R.id.ivFresh)).setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                localDialog.cancel();
                                progressUtil = ProgressUtil.create(activity).setText(getResources().getString(R.string.ts_dwz));
                                progressUtil.show();
                                util6.setWaitAddr(true);
                                util6.startLocation();
                            }
                        });

                        //提示信息和按钮
                        ((TextView) view.findViewById(R.id.tvInfo)).setText(activity.getResources().getString(R.string.must_photo5));
                        ((TextView) view.findViewById(R.id.btnCancel)).setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                localDialog.cancel();
                            }
                        });
                        ((TextView) view.findViewById(R.id.btnPhoto)).setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                localDialog.cancel();
                                Photo(minDev);
                            }
                        });
                        ((TextView) view.findViewById(R.id.btnQd)).setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                localDialog.cancel();
                                if (selectTask.IsComplete == 0) {
                                    uploadVisitData();
                                }
                            }
                        });
                    }
                } else {
                    //偏移在拍照范围内,上传拜访信息
                    if (selectTask.IsComplete == 0) {
                        uploadVisitData();
                    }
                }
            } else if (locationStatus == 3) {
                //信号丢失
                if ("1".equals(ConfigData.getConfigValue("MustTakePhoto"))) {
                    //信号丢失，并需要强制拍照
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    View view = View.inflate(activity, R.layout.dialog_locate_abnormal, null);
                    builder.setView(view);
                    builder.setCancelable(true);
                    if (localDialog != null && localDialog.isShowing()) {
                        localDialog.cancel();
                    }
                    localDialog = builder.create();
                    if (selectTask.IsComplete == 0) {
                        localDialog.show();
                    }
                    //地图组件
                    mapView = (TextureMapView) view.findViewById(R.id.map);
                    mapView.showZoomControls(false);
                    ZoomControlView zoomControlView = (ZoomControlView) view.findViewById(R.id.map_zoomcontrol);
                    zoomControlView.setMapView(mapView);
                    View child = mapView.getChildAt(1);
                    if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
                        child.setVisibility(View.INVISIBLE);
                    }

                    baiduMap = mapView.getMap();

                    MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius()).direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
                    baiduMap.setMyLocationEnabled(true);
                    baiduMap.setMyLocationData(locData);

                    LatLng latLng1 = new LatLng(location.getLatitude(), location.getLongitude());
                    MapStatus.Builder builder3 = new MapStatus.Builder();
                    builder3.target(latLng1).zoom(getZoom());
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder3.build()));

                    if ((customer != null) && (customer.getLatitude() != 0.0) && (customer.getLongitude() != 0.0)) {
                        LatLng latLng = new LatLng(customer.getLatitude(), customer.getLongitude());
                        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.icon_cust_position)).getBitmap());
                        MarkerOptions overlayOptions = new MarkerOptions().position(latLng).icon(bitmapDescriptor).draggable(false);
                        baiduMap.addOverlay(overlayOptions);
                    }

                    ((TextView) view.findViewById(R.id.tvAddress)).setText(StrUtil.nullToStr(util6.getAddrStr()));
                    ((TextView) view.findViewById(R.id.tvDistance)).setVisibility(View.GONE);
                    ((ImageView) view.findViewById(R.id.ivFresh)).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            localDialog.cancel();
                            progressUtil = ProgressUtil.create(activity).setText(getResources().getString(R.string.ts_dwz));
                            progressUtil.show();
                            util6.setWaitAddr(true);
                            util6.startLocation();
                        }
                    });

                    //提示信息和按钮
                    ((TextView) view.findViewById(R.id.tvInfo)).setText(activity.getResources().getString(R.string.must_photo));
                    ((TextView) view.findViewById(R.id.btnCancel)).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            localDialog.cancel();
                        }
                    });
                    ((TextView) view.findViewById(R.id.btnPhoto)).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            localDialog.cancel();
                            Photo(minDev);
                        }
                    });

                    ((TextView) view.findViewById(R.id.btnQd)).setVisibility(View.GONE);
                    view.findViewById(R.id.line_2).setVisibility(View.GONE);
                } else {
                    //信号丢失，并不强制拍照
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    View view = View.inflate(activity, R.layout.dialog_locate_abnormal, null);
                    builder.setView(view);
                    builder.setCancelable(true);
                    if (localDialog != null && localDialog.isShowing()) {
                        localDialog.cancel();
                    }
                    localDialog = builder.create();
                    if (selectTask.IsComplete == 0) {
                        localDialog.show();
                    }

                    mapView = (TextureMapView) view.findViewById(R.id.map);
                    mapView.showZoomControls(false);
                    ZoomControlView zoomControlView = (ZoomControlView) view.findViewById(R.id.map_zoomcontrol);
                    zoomControlView.setMapView(mapView);
                    View child = mapView.getChildAt(1);
                    if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
                        child.setVisibility(View.INVISIBLE);
                    }

                    baiduMap = mapView.getMap();

                    MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius()).direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
                    baiduMap.setMyLocationEnabled(true);
                    baiduMap.setMyLocationData(locData);

                    LatLng latLng1 = new LatLng(location.getLatitude(), location.getLongitude());
                    MapStatus.Builder builder3 = new MapStatus.Builder();
                    builder3.target(latLng1).zoom(getZoom());
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder3.build()));

                    if ((customer != null) && (customer.getLatitude() != 0.0) && (customer.getLongitude() != 0.0)) {
                        LatLng latLng = new LatLng(customer.getLatitude(), customer.getLongitude());
                        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.icon_cust_position)).getBitmap());
                        MarkerOptions overlayOptions = new MarkerOptions().position(latLng).icon(bitmapDescriptor).draggable(false);
                        baiduMap.addOverlay(overlayOptions);
                    }

                    ((TextView) view.findViewById(R.id.tvAddress)).setText(StrUtil.nullToStr(util6.getAddrStr()));
                    ((TextView) view.findViewById(R.id.tvDistance)).setText(activity.getResources().getString(R.string.ts_more_distance) + MapUtil.getJlStr(minDev));
                    ((ImageView) view.findViewById(R.id.ivFresh)).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            localDialog.cancel();
                            progressUtil = ProgressUtil.create(activity).setText(getResources().getString(R.string.ts_dwz));
                            progressUtil.show();
                            util6.setWaitAddr(true);
                            util6.startLocation();
                        }
                    });
                    ((LinearLayout) view.findViewById(R.id.llInfo)).setVisibility(View.GONE);
                    ((TextView) view.findViewById(R.id.btnCancel)).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            localDialog.cancel();
                        }
                    });
                    ((TextView) view.findViewById(R.id.btnPhoto)).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            localDialog.cancel();
                            Photo(minDev);
                        }
                    });

                    ((TextView) view.findViewById(R.id.btnQd)).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            localDialog.cancel();
                            if (selectTask.IsComplete == 0) {
                                uploadVisitData();
                            }
                        }
                    });
                }
            }
        }

    }

    // 按最小偏差距离选择地图缩放级别
    private float getZoom() {
        String[] ss = {"50", "100", "200", "500", "1000", "2000", "5000", "10000", "20000", "25000", "50000", "100000",
                "200000", "500000", "1000000", "2000000"};
        // Finds the first scale strictly greater than minDev and returns 18 − i + 1.5. Examples:
        // minDev 30 gives i 0 and zoom 19.5; minDev 120 gives i 2 and 17.5; minDev at or above
        // 2000000 falls through to 18.
        for (int i = 0; i < ss.length; i++) {
            double scale = StrUtil.nullToDouble(ss[i]);
            if (scale - minDev > 0.0) {
                float zoom = 18 - i + 1.5F;
                Log.i("ok", "zoom：" + zoom);
                return zoom;
            }
        }
        return 18.0F;
    }

    // 计算当前位置与客户位置（含已采集位置）的最小偏差
    private void getCustomerLoca(String customerId, BDLocation location) {
        // Offline the fix is zeroed, so distances are measured from coordinate 0,0.
        if (!NetUtil.isNetWorkConn(activity)) {
            location.setLatitude(0.0);
            location.setLongitude(0.0);
        }
        // Distance from the fix to the customer's master coordinates.
        int dev = MapUtil.jw(customer.Latitude, customer.Longitude, location.getLatitude(), location.getLongitude());
        // Single quotes in the id are doubled so the id stays one SQL string literal.
        Cursor cursor = TrSetData.getDbUser()
                .getRawSql("select * from Bas_CustomerLocation_ByWSID where customerid='"
                        + String.valueOf(customerId).replace("'", "''") + "'", null);
        custoLocas = Bas_CustomerLocation_ByWSID.getListData(cursor);
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        // With stored positions, minDev is the smallest of all stored distances and the master
        // distance. Example: master 800, stored 120 and 300 give minDev 120.
        if (custoLocas != null && custoLocas.size() > 0) {
            isFirstVisit = false;
            int locaDev = MapUtil.jw(custoLocas.get(0).getLatitude(), custoLocas.get(0).getLongitude(),
                    location.getLatitude(), location.getLongitude());
            for (int i = 0; i < custoLocas.size(); i++) {
                int itemDev = MapUtil.jw(custoLocas.get(i).getLatitude(), custoLocas.get(i).getLongitude(),
                        location.getLatitude(), location.getLongitude());
                if (locaDev > itemDev) {
                    locaDev = itemDev;
                }
            }
            if (dev > locaDev) {
                minDev = locaDev;
            } else {
                minDev = dev;
            }
        } else {
            // Without stored positions, non-zero master coordinates make this a repeat visit;
            // otherwise both first-visit flags are set. minDev is the master distance either way.
            if (customer.Latitude != 0.0 && customer.Longitude != 0.0) {
                isFirstVisit = false;
            } else {
                isFirst = true;
                isFirstVisit = true;
            }
            minDev = dev;
        }
    }

    /**
     * Opens the check screen in forced-photo mode with the deviation, checkTime and task type; the
     * request code is the task type so onActivityResult uploads the visit afterwards.
     */
    private void Photo(int dev) {
        if (localDialog != null) {
            localDialog.cancel();
        }
        Bundle bundle = new Bundle();
        bundle.putString("id", customer.CustomerID);
        bundle.putString("name", customer.Name);
        bundle.putString("time", checkTime);
        bundle.putInt("type", selectTask.TaskType);
        bundle.putString("title", selectTask.TaskName);
        bundle.putInt("dev", dev);
        bundle.putBoolean("zdPhoto", true);
        Intent intent = new Intent(activity, SdVisitCheckAct.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, selectTask.TaskType);
    }

    private void uploadVisitData() {
        uploadTaskData();
    }


    /**
     * Builds one upload batch: Upload_SFA_Visit_New with the header and the in or out fields by
     * task type, Upload_SFA_Visit_Task_New with the task completion, and for sign types
     * Upload_SFA_Visit_InProgress. On success it uploads photos if any and then calls
     * freshVisitData.
     */
    private void uploadTaskData() {
        BaseUploadReqModel<List<Map<String, Object>>> bodyModel = new BaseUploadReqModel();
        List<Map<String, Object>> data1 = new ArrayList();
        Map<String, Object> m1 = new HashMap();
        m1.put("VisitID", StrUtil.nullToStr(visitData.VisitID));
        m1.put("CustomerID", StrUtil.nullToStr(visitData.CustomerID));
        m1.put("IsOnRoute", StrUtil.nullToStr(visitData.IsOnRoute));
        m1.put("VisitType", StrUtil.nullToStr(visitData.VisitType));
        m1.put("MobilePlatform", StrUtil.nullToStr(visitData.MobilePlatform));
        m1.put("VisitMode", 1);
        m1.put("StepID", StrUtil.nullToStr(stepId));
        // Types 1 and 6 send the sign-in position, deviation, network type and times, and mark the
        // visit not complete.
        if (selectTask.TaskType == 1 ||
                selectTask.TaskType == 6) {
            m1.put("InLon", StrUtil.nullToStr(visitData.InLon));
            m1.put("InLat", StrUtil.nullToStr(visitData.InLat));
            m1.put("InLocType", StrUtil.nullToStr(visitData.InLocType));
            m1.put("InLocationStatus", StrUtil.nullToStr(visitData.InLocationStatus));
            m1.put("InDeviation", StrUtil.nullToStr(visitData.InDeviation));
            m1.put("InNetType", StrUtil.nullToStr(visitData.InNetType));
            // An empty VisitTime or VisitDate falls back to the current time or the model's visit
            // date.
            if (visitData != null && visitData.VisitTime != null && visitData.VisitTime.length() != 0) {
                m1.put("VisitTime", StrUtil.nullToStr(visitData.VisitTime));
            } else {
                m1.put("VisitTime", DateUtil.getDateStr("yyyy-MM-dd HH:mm:ss"));
            }

            if (visitData != null && visitData.VisitDate != null && visitData.VisitDate.length() != 0) {
                m1.put("VisitDate", StrUtil.nullToStr(visitData.VisitDate));
            } else {
                m1.put("VisitDate", SFAVisitDataModel.getVisitDate());
            }
            m1.put("IsComplete", 0);
        } else if (selectTask.TaskType == 5 ||
                selectTask.TaskType == 15) {
            m1.put("OutLon", StrUtil.nullToStr(visitData.OutLon));
            m1.put("OutLat", StrUtil.nullToStr(visitData.OutLat));
            m1.put("OutLocType", StrUtil.nullToStr(visitData.OutLocType));
            m1.put("OutLocationStatus", StrUtil.nullToStr(visitData.OutLocationStatus));
            m1.put("OutDeviation", StrUtil.nullToStr(visitData.OutDeviation));
            m1.put("OutNetType", StrUtil.nullToStr(visitData.OutNetType));
            if (visitData != null && visitData.LeaveTime != null && visitData.LeaveTime.length() != 0) {
                m1.put("LeaveTime", StrUtil.nullToStr(visitData.LeaveTime));
            } else {
                m1.put("LeaveTime", DateUtil.getDateStr("yyyy-MM-dd HH:mm:ss"));
            }
            m1.put("IsComplete", 1);
            Log.i("ok", "上传签出信息：" + m1.toString());
        } else if (selectTask.TaskType == 4 ||
                selectTask.TaskType == 8) {
            m1.put("Remark", StrUtil.nullToStr(visitData.Remark));
        }
        data1.add(m1);
        BaseUploadDataModel model1 = new BaseUploadDataModel();
        model1.setMethodName("Upload_SFA_Visit_New");
        model1.setParams(data1);
        bodyModel.getUploadData().add(model1);

        List<Map<String, Object>> data3 = new ArrayList();
        Map<String, Object> m3 = new HashMap();
        m3.put("TaskID", StrUtil.nullToStr(selectTask.TaskID));
        m3.put("VisitID", StrUtil.nullToStr(visitData.VisitID));
        m3.put("VisitTime", StrUtil.nullToStr(checkTime));
        // The task row carries the location status matching the sign direction; other task types
        // send none.
        if (selectTask.TaskType == 1 ||
                selectTask.TaskType == 6) {
            m3.put("LocationStatus", StrUtil.nullToStr(visitData.InLocationStatus));
        } else if (selectTask.TaskType == 5 ||
                selectTask.TaskType == 15) {
            m3.put("LocationStatus", StrUtil.nullToStr(visitData.OutLocationStatus));
        }
        // Order-type tasks also send the reason or order id kept in visitData.
        if (selectTask.TaskType == 3 ||
                selectTask.TaskType == 9 ||
                selectTask.TaskType == 10 || selectTask.TaskType == 11 ||
                selectTask.TaskType == 12 || selectTask.TaskType == 19 ||
                selectTask.TaskType == 20) {
            m3.put("NoOrderReasonID", StrUtil.nullToStr(visitData.NoOrderReasonID));
            m3.put("OrderID", StrUtil.nullToStr(visitData.OrderID)); //订单号
        }
        data3.add(m3);
        BaseUploadDataModel model3 = new BaseUploadDataModel();
        model3.setMethodName("Upload_SFA_Visit_Task_New");
        model3.setParams(data3);
        bodyModel.getUploadData().add(model3);

        //签到、签出时上传拜访进行状态
        if (selectTask.TaskType == 1
                || selectTask.TaskType == 6
                || selectTask.TaskType == 5
                || selectTask.TaskType == 15) {
            List<Map<String, Object>> data2 = new ArrayList();
            Map<String, Object> m2 = new HashMap();
            m2.put("CustomerID", StrUtil.nullToStr(customer.CustomerID));
            m2.put("VisitID", StrUtil.nullToStr(visitData.VisitID));
            m2.put("StepID", StrUtil.nullToStr(stepId));
            if (selectTask.TaskType == 1 ||
                    selectTask.TaskType == 6) {
                m2.put("Status", 1);
            } else if (selectTask.TaskType == 5 ||
                    selectTask.TaskType == 15) {
                m2.put("Status", 0);
            }
            data2.add(m2);
            BaseUploadDataModel model2 = new BaseUploadDataModel();
            model2.setMethodName("Upload_SFA_Visit_InProgress");
            model2.setParams(data2);
            bodyModel.getUploadData().add(model2);
        }
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(bodyModel);
        Log.i("ok", "body:" + body);

        String url = DMSGlobalService.getAPIPageUpload(activity);
        DMSAsynTask.create(activity).addLoginComm()
                .setParameter(url)
                .setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void doInBackground(DataResult result) {

            }

            @Override
            public void processing(DataResult result) {
                if (result.isResult()) {
                    if (result.isResult2()) {
                        //上传照片
                        if (visitData.photos != null && visitData.photos.size() > 0) {
                            uploadVisitPhoto();
                        } else {
                            freshVisitData();
                        }
                    } else {
                        // On a server rejection every type except sign-in reloads the steps.
                        if (selectTask.TaskType != 1 &&
                                selectTask.TaskType != 6) {
                            //刷新数据
                            initData();
                        }
                        DialogUtil.showToast(result.getInfo());
                        // When the screen was restored from saved state and the server says the
                        // visit is unfinished, it closes with result 9991 for the caller.
                        if (isDataFromSaveInstance && StrUtil.nullToStr(result.getInfo()).indexOf("客户拜访还未完成") != -1) {
                            setResult(9991);
                            finish();
                        }
                    }
                } else {
                    // Transport failure reloads the steps and shows the error.
                    initData();
                    DialogUtil.showToast(result.getInfo());
                }
            }
        }).execute("");
    }

    /**
     * Sends visitData.photos in two background phases. The pre-callback prepares the image upload
     * and rewrites each Photo name to its server URL, rebuilding the body; the callback then
     * uploads each local file and stops at the first failure. On success the photos are cleared
     * and freshVisitData runs.
     */
    private void uploadVisitPhoto() {
        final BaseUploadReqModel<List<HashMap>> bodyUpModel = new BaseUploadReqModel();
        final List<HashMap> data2 = new ArrayList();
        for (int i = 0; i < visitData.photos.size(); i++) {
            SfaVisitPhotoModel p = visitData.photos.get(i);
            HashMap<String, Object> photos = new HashMap();
            photos.put("VisitID", StrUtil.nullToStr(visitData.VisitID));
            photos.put("GUID", StrUtil.nullToStr(p.GUID));
            photos.put("CustomerID", StrUtil.nullToStr(customer.CustomerID));
            photos.put("UserID", StrUtil.nullToStr(TrSetData.USER_ID));
            photos.put("PhotoType", StrUtil.nullToStr(p.PhotoType));
            photos.put("Photo", StrUtil.nullToStr(p.Photo));
            photos.put("PhotoDate", StrUtil.nullToStr(p.PhotoDate));
            // Questionnaire, category, question and remark fields are added only when non-empty.
            if (!TextUtils.isEmpty(p.QuestionnaireID)) {
                photos.put("QuestionnaireID", StrUtil.nullToStr(p.QuestionnaireID));
            }
            if (!TextUtils.isEmpty(p.CategoryID)) {
                photos.put("CategoryID", StrUtil.nullToStr(p.CategoryID));
            }
            if (!TextUtils.isEmpty(p.QuestionID)) {
                photos.put("QuestionID", StrUtil.nullToStr(p.QuestionID));
            }
            if (!TextUtils.isEmpty(p.Remark)) {
                photos.put("Remark", StrUtil.nullToStr(p.Remark));
            }
            data2.add(photos);
        }
        BaseUploadDataModel<HashMap> model2 = new BaseUploadDataModel();
        model2.setMethodName("Upload_SFA_Visit_Photo");
        model2.setParams(data2);
        bodyUpModel.getUploadData().add(model2);
        Gson gson = new GsonBuilder().create();
        String body2 = gson.toJson(bodyUpModel);
        Log.i("ok", "body:" + body2);
        final String url = DMSGlobalService.getAPIPageUpload(activity);
        final DMSAsynTask asynTask = DMSAsynTask.create(activity);
        final ImageUpload imageupload = new ImageUpload();
        asynTask.addLoginComm().setParameter(url)
                .setParameterBody(body2)
                .setPreCallback(new DMSAsynTask.PreCallback() {
                    @Override
                    public DataResult doInBackground(DataResult result) {
                        DataResult result2 = new DataResult();
                        if (data2.size() > 0) {
                            // The URL rewrite and body rebuild happen only if the upload
                            // preparation succeeds; its result is returned to the task.
                            result2 = imageupload.initUpload(activity);
                            if (result2.isResult()) {
                                for (HashMap itm : data2) {
                                    String url = imageupload.getFielUrl(
                                            TrSetData.getCameraUserPathName(), StrUtil.nullToStr(itm.get("Photo")));
                                    itm.put("Photo", url);
                                }
                                Gson gson = new GsonBuilder().create();
                                String body2 = gson.toJson(bodyUpModel);
                                // The body is rebuilt because the first one still held local file
                                // names.
                                asynTask.setParameterBody(body2);
                                Log.i("ok", "body2：" + body2);
                            }
                        }
                        return result2;
                    }
                }).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void doInBackground(DataResult result) {
                // Null photos and empty file paths are skipped; the first failed file marks the
                // result false with its message and stops the loop.
                for (int i = 0; i < visitData.photos.size(); i++) {
                    SfaVisitPhotoModel p = visitData.photos.get(i);
                    if (p != null) {
                        if (p.photoAbsolute != null && p.photoAbsolute.length() > 0) {
                            DataResult result3 = imageupload.uploadDataImg(new File(p.photoAbsolute), activity);
                            if (!result3.isResult()) {
                                DialogUtil.showToast(result3.getInfo());
                                result.setResult(false);
                                result.setInfo(result3.getInfo());
                                return;
                            }
                        }
                    }
                }
            }

            @Override
            public void processing(DataResult result) {
                if (result.isResult()) {
                    if (result.isResult2()) {
                        if (visitData != null && visitData.photos != null) {
                            visitData.photos.clear();
                        }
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
     * Sign types show a success toast. Sign-out types clear the temporary tables and finish with
     * RESULT_OK; others adopt the uploaded VisitID, mark isCheckIn and reload the steps.
     */
    private void freshVisitData() {
        if (selectTask.TaskType == 1 ||
                selectTask.TaskType == 5
                || selectTask.TaskType == 6 || selectTask.TaskType == 15) {
            DialogUtil.showToast("" + selectTask.TaskName + "成功");
        }
        if (selectTask.TaskType == 5
                || selectTask.TaskType == 15) {
            clsCache();
            setResult(RESULT_OK);
            finish();
        } else {
            visitId = visitData.VisitID;
            isCheckIn = true;
            initData();
        }
    }

    /**
     * Sends only the task completion row, used after order, inventory and collection screens. It
     * runs without a progress indicator and reloads the steps whatever the outcome, showing the
     * message when it fails.
     */
    private void uploadVisitTask() {
        BaseUploadReqModel<List<Map<String, Object>>> bodyModel = new BaseUploadReqModel();
        List<Map<String, Object>> data1 = new ArrayList();
        Map<String, Object> m1 = new HashMap();
        m1.put("TaskID", StrUtil.nullToStr(selectTask.TaskID));
        m1.put("VisitID", StrUtil.nullToStr(visitData.VisitID));
        m1.put("VisitTime", StrUtil.nullToStr(checkTime));
        if (selectTask.TaskType == 1 ||
                selectTask.TaskType == 6) {
            m1.put("LocationStatus", StrUtil.nullToStr(visitData.InLocationStatus));
        } else if (selectTask.TaskType == 5 ||
                selectTask.TaskType == 15) {
            m1.put("LocationStatus", StrUtil.nullToStr(visitData.OutLocationStatus));
        }
        if (selectTask.TaskType == 3 ||
                selectTask.TaskType == 9 ||
                selectTask.TaskType == 10 || selectTask.TaskType == 11 ||
                selectTask.TaskType == 12 || selectTask.TaskType == 19 ||
                selectTask.TaskType == 20) {
            m1.put("NoOrderReasonID", StrUtil.nullToStr(visitData.NoOrderReasonID));
            m1.put("OrderID", StrUtil.nullToStr(visitData.OrderID)); //订单号
        }
        // Type 17 also sends the no-stock reason kept in visitData.
        if (selectTask.TaskType == 17) {
            m1.put("NoCustomerStockID", StrUtil.nullToStr(visitData.NoCustomerStockID));
        }
        data1.add(m1);
        BaseUploadDataModel model1 = new BaseUploadDataModel();
        model1.setMethodName("Upload_SFA_Visit_Task_New");
        model1.setParams(data1);
        bodyModel.getUploadData().add(model1);
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(bodyModel);
        Log.i("ok", "body:" + body);
        String url = DMSGlobalService.getAPIPageUpload(activity);
        DMSAsynTask asynTask1 = DMSAsynTask.create(activity);
        asynTask1.setShow(false);
        asynTask1.addLoginComm().setParameter(url)
                .setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void doInBackground(DataResult result) {

            }

            @Override
            public void processing(DataResult result) {
                if (result.isResult()) {
                    if (result.isResult2()) {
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
        }).execute("");
    }

    /**
     * Reads the local answers for visitId and batches them as Upload_SFA_Qt_Result when any exist,
     * plus the task completion row. On success the local answers and photos for the visit are
     * deleted; every outcome reloads the steps.
     */
    private void uploadQtResultData() {
        DBUtil db = TrSetData.getDbUser();
        BaseUploadReqModel baseUpload = new BaseUploadReqModel();
        List<SfaQtResult> qtResults = new ArrayList<>();
        // Each row is copied field by field into SfaQtResult, so the column names must match the
        // table.
        Cursor cursor = db.getRawSql("select * from SFA_Qt_Result where VisitID='" + visitId + "'", null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    SfaQtResult qt = new SfaQtResult();
                    qt.GUID = cursor.getString(cursor.getColumnIndex("GUID"));
                    qt.VisitID = cursor.getString(cursor.getColumnIndex("VisitID"));
                    qt.QuestionnaireID = cursor.getString(cursor.getColumnIndex("QuestionnaireID"));
                    qt.CategoryID = cursor.getString(cursor.getColumnIndex("CategoryID"));
                    qt.QuestionID = cursor.getString(cursor.getColumnIndex("QuestionID"));

                    qt.OptionID = cursor.getString(cursor.getColumnIndex("OptionID"));
                    qt.ResultValue = cursor.getString(cursor.getColumnIndex("ResultValue"));
                    qt.remark = cursor.getString(cursor.getColumnIndex("remark"));
                    qtResults.add(qt);
                }
                while (cursor.moveToNext());
            }
            cursor.close();
        }


        // The answer batch is added only when rows exist; the task completion row is sent in any
        // case.
        if (qtResults.size() > 0) {
            List qtParams = new ArrayList();
            for (int len = 0; len < qtResults.size(); len++) {

                SfaQtResult qtResult1 = qtResults.get(len);
                HashMap retMap1 = new HashMap();
                retMap1.put("GUID", StrUtil.nullToStr(qtResult1.GUID));
                retMap1.put("VisitID", StrUtil.nullToStr(qtResult1.VisitID));
                retMap1.put("QuestionnaireID", StrUtil.nullToStr(qtResult1.QuestionnaireID));
                retMap1.put("CategoryID", StrUtil.nullToStr(qtResult1.CategoryID));
                retMap1.put("QuestionID", StrUtil.nullToStr(qtResult1.QuestionID));
                retMap1.put("OptionID", StrUtil.nullToStr(qtResult1.OptionID));

                retMap1.put("ResultValue", StrUtil.nullToStr(qtResult1.ResultValue));
                retMap1.put("remark", StrUtil.nullToStr(qtResult1.remark));
                qtParams.add(retMap1);
            }


            /**
             * CategoryID 大类
             * QuestionID 问题ID
             * OptionID  子选项ID
             * ResultValue 答案
             * String visitId 拜访id(唯一id)
             * QuestionnaireID
             */

            BaseUploadDataModel tempUpRm1 = new BaseUploadDataModel();
            tempUpRm1.setMethodName("Upload_SFA_Qt_Result");
            tempUpRm1.setParams(qtParams);
            baseUpload.getUploadData().add(tempUpRm1);
        }


        List targetParams = new ArrayList(); //任务参数
        HashMap targetMap = new HashMap();
        targetMap.put("TaskID", StrUtil.nullToStr(selectTask.TaskID));
        targetMap.put("VisitID", StrUtil.nullToStr(visitData.VisitID));
        targetMap.put("VisitTime", StrUtil.nullToStr(checkTime));
        targetParams.add(targetMap);


        BaseUploadDataModel targetModel = new BaseUploadDataModel();
        targetModel.setMethodName("Upload_SFA_Visit_Task_New");
        targetModel.setParams(targetParams);
        baseUpload.getUploadData().add(targetModel);


        Gson gson = new GsonBuilder().create();
        String body1 = gson.toJson(baseUpload);
        Log.i("ok", "body:" + body1);

        String url1 = DMSGlobalService.getAPIPageUpload(activity);


        DMSAsynTask.create(activity).addLoginComm().setParameter(url1).setParameterBody(body1).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void doInBackground(DataResult dataResult2) {

            }

            @Override
            public void processing(DataResult post) {
                if (post.isResult()) {
                    if (post.isResult2()) {

                        String remover = "delete from SFA_Qt_Result where VisitID='" + visitId + "'";
                        db.execSQL(remover);

                        remover = "delete from SFA_Visit_Photo where VisitID='" + visitId + "'";
                        db.execSQL(remover);
                        initData();
                    } else {
                        initData();
                        DialogUtil.showToast(post.getInfo());
                    }
                } else {
                    initData();
                    DialogUtil.showToast(post.getInfo());
                }
            }
        }).execute("");
    }

    /**
     * Asks before leaving an unfinished visit. Confirming sets isBack and calls onBackPressed
     * again, which then leaves.
     */
    private void showBackDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = View.inflate(activity, R.layout.shrew_exit_dialog, null);
        builder.setView(view);
        builder.setCancelable(true);
        final AlertDialog backDialog = builder.create();
        TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
        tvContent.setText(R.string.dialog_back_visit_title);
        TextView btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
        btn_cancel.setText(R.string.n);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backDialog.cancel();
            }
        });
        TextView btn_ok = (TextView) view.findViewById(R.id.btn_ok);
        btn_ok.setText(R.string.y);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backDialog.cancel();
                isBack = true;
                onBackPressed();
            }
        });
        backDialog.show();
    }

    /**
     * Leaves freely after the confirm dialog or in history mode. Otherwise, when sign-in is
     * complete and sign-out is not, it asks first. Every other path leaves, setting RESULT_OK when
     * isCheckIn is true.
     */
    @Override
    public void onBackPressed() {
        if (isBack) {
            if (isCheckIn) {
                setResult(Activity.RESULT_OK);
                super.onBackPressed();
            } else
                super.onBackPressed();
            return;
        }
        //历史拜访
        if (isHistory) {
            super.onBackPressed();
            return;
        }

        //签到/签离
        if (allTaskList != null && allTaskList.size() > 0) {
            VisitTaskModel temp = allTaskList.get(0);
            VisitTaskModel end = allTaskList.get(allTaskList.size() - 1);

            // Only the signed-in-but-not-out state asks; before sign-in or after sign-out back
            // leaves directly.
            if (temp.IsComplete == 1 && end.IsComplete == 0)//签到 未 签离
            {
                showBackDialog();

            } else if (isCheckIn) {
                setResult(Activity.RESULT_OK);
                super.onBackPressed();
            } else
                super.onBackPressed();

        } else if (isCheckIn) {
            setResult(Activity.RESULT_OK);
            super.onBackPressed();
        } else
            super.onBackPressed();
    }


    /**
     * Result 99 from the inventory screen reloads the steps. RESULT_OK is routed by request code,
     * which is the task type for task screens: photos and review data go through uploadVisitData,
     * inventory, order and collection through uploadVisitTask, questionnaires only reload, 71
     * finishes and 1027 refreshes the memo count.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        String customerStockID = "";
        if (resultCode == 99) {
            if (requestCode == 17) initData();
        } else if (resultCode == RESULT_OK) {
            if (requestCode == 71) {
                setResult(Activity.RESULT_OK);
                finish();
            } else if (requestCode == 1 || requestCode == 6 || requestCode == 5 || requestCode == 15) {
                // A returned sign-out photo resets LeaveTime to the current phone time before
                // upload.
                if (requestCode == 5 || requestCode == 15) {
                    visitData.LeaveTime = DateUtil.getDateStr("yyyy-MM-dd HH:mm:ss");//	离开时间
                }
                // The check screen returns one photo under "data"; it becomes the only entry of
                // visitData.photos.
                SfaVisitPhotoModel photoLists = (SfaVisitPhotoModel) data.getSerializableExtra("data");
                visitData.photos = new ArrayList<>();
                visitData.photos.add(photoLists);
                uploadVisitData();

            } else if (requestCode == 4 || requestCode == 8) {

                // Review returns its remark and the list of photos to upload with it.
                visitData.Remark = data.getStringExtra("visitRemark");
                visitData.photos = (ArrayList<SfaVisitPhotoModel>) data.getSerializableExtra("reviewPhotoList");
                uploadVisitData();

            } else if (requestCode == 17) {

                customerStockID = data.getStringExtra("noCustomerStockID");
                // An empty stock id keeps any earlier value in visitData.
                if (customerStockID != null && customerStockID.length() > 0) {
                    visitData.NoCustomerStockID = customerStockID;
                }
                uploadVisitTask();

            } else if (requestCode == 3 || requestCode == 9 || requestCode == 10 || requestCode == 11
                    || requestCode == 12 || requestCode == 19 || requestCode == 20) {
                customerStockID = data.getStringExtra("noOrderReasonID");
                String orderId = data.getStringExtra("OrderID");
                // A returned reason takes precedence; only without one is the OrderID stored.
                if (customerStockID != null && customerStockID.length() > 0) {
                    visitData.NoOrderReasonID = customerStockID;
                } else {
                    visitData.OrderID = orderId;
                }
                uploadVisitTask();
            } else if (requestCode == 2 || requestCode == 7) {
                initData();

            } else if (requestCode == 14) {
                uploadVisitTask();

            } else if (requestCode == 1027) {
                updateMemoNum();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onDestroy() {
        // Stops location on teardown and drops the helper so later callbacks cannot reach this
        // screen.
        super.onDestroy();
        Log.i("ok", "SdVisitTask:onDestroy");
        if (util6 != null) {
            util6.stopLocation();
            util6 = null;
        }
    }

    @Override
    public void onStop() {
        // Location stops and both dialogs are cancelled when the screen is hidden; the dialog
        // fields are cleared.
        super.onStop();
        Log.i("ok", "SdVisitTask:onStop");

        if (util6 != null)
            util6.stopLocation();
        if (existDialog != null && existDialog.isShowing()) {
            existDialog.cancel();
            existDialog = null;
        }
        if (localDialog != null && localDialog.isShowing()) {
            localDialog.cancel();
            localDialog = null;
        }
    }

    /**
     * Empties the temporary photo and answer tables after sign-out; any failure is printed and
     * ignored.
     */
    private void clsCache() {
        try {
            DBUtil db = TrSetData.getDbUser();
            db.execSQL("delete from SFA_Visit_Photo_tmp ");
            db.execSQL("delete from SFA_Qt_Result_tmp ");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.zcbf_main;
    }

    /**
     * Renders taskList rows with a required mark, the name and either a check icon or the remark;
     * it reads the live list, so callers notify after changing it.
     */
    private class TaskAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return taskList.size();
        }

        @Override
        public Object getItem(int index) {
            return taskList.get(index);
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(int index, View view, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are inflated once and reused through the holder stored in the tag.
            if (view == null) {
                view = View.inflate(activity, R.layout.visit_task_item, null);
                holder = new ViewHolder();
                holder.tvTaskMust = (TextView) view.findViewById(R.id.tvTaskMust);
                holder.tvTaskName = (TextView) view.findViewById(R.id.tvTaskName);
                holder.tvTaskRemark = (TextView) view.findViewById(R.id.tvTaskRemark);
                holder.ivComplete = (ImageView) view.findViewById(R.id.ivComplete);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            VisitTaskModel model = taskList.get(index);
            if (model.IsRequired == 1) {
                holder.tvTaskMust.setVisibility(View.VISIBLE);
            } else {
                holder.tvTaskMust.setVisibility(View.GONE);
            }
            holder.tvTaskName.setText(StrUtil.nullToStr(model.TaskName));


            // Completed order types show their remark instead of the check. Review types show the
            // remark when present, otherwise the check. Type 17 shows the check for an empty
            // remark and the remark otherwise. Other completed types show the check; incomplete
            // rows show neither.
            if (model.IsComplete == 1) {
                if (model.TaskType == 3 || model.TaskType == 9 ||
                        model.TaskType == 10 || model.TaskType == 11 ||
                        model.TaskType == 12 || model.TaskType == 19
                        || model.TaskType == 20) {
                    holder.ivComplete.setVisibility(View.GONE);
                    holder.tvTaskRemark.setVisibility(View.VISIBLE);
                    holder.tvTaskRemark.setText(StrUtil.nullToStr(model.Remark));

                } else if (model.TaskType == 4 || model.TaskType == 8) {
                    if (!TextUtils.isEmpty(model.Remark)) {
                        holder.ivComplete.setVisibility(View.GONE);
                        holder.tvTaskRemark.setVisibility(View.VISIBLE);
                        holder.tvTaskRemark.setText(StrUtil.nullToStr(model.Remark));
                    } else {
                        // INVISIBLE keeps the remark's space so row layout stays stable; the check
                        // uses GONE when hidden.
                        holder.tvTaskRemark.setVisibility(View.INVISIBLE);
                        holder.ivComplete.setVisibility(View.VISIBLE);
                    }
                } else if (model.TaskType == 17) {
                    if (TextUtils.isEmpty(model.Remark)) {
                        holder.ivComplete.setVisibility(View.VISIBLE);
                        holder.tvTaskRemark.setVisibility(View.INVISIBLE);
                        holder.tvTaskRemark.setText(StrUtil.nullToStr(model.Remark));
                    } else {
                        holder.ivComplete.setVisibility(View.GONE);
                        holder.tvTaskRemark.setVisibility(View.VISIBLE);
                        holder.tvTaskRemark.setText(StrUtil.nullToStr(model.Remark));
                    }
                } else {
                    holder.tvTaskRemark.setVisibility(View.INVISIBLE);
                    holder.ivComplete.setVisibility(View.VISIBLE);
                }


            } else {
                holder.tvTaskRemark.setVisibility(View.INVISIBLE);
                holder.ivComplete.setVisibility(View.GONE);

            }
            return view;
        }

        /**
         * Holds the four row views so getView avoids repeated lookups.
         */
        private class ViewHolder {
            TextView tvTaskMust;
            TextView tvTaskName;
            TextView tvTaskRemark;
            ImageView ivComplete;
        }
    }
}
