package com.miterex.dms.ui.activity.visit;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.map.baidu.BaiduLocationUtil6;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.SFAVisitDataModel;
import com.miterex.dms.model.SyncDown_GetServerTime;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.model.VisitTaskModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.khgl.KhglSddetailAct;
import com.miterex.dms.ui.activity.memo.MemoMainAct;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.MobileKeyUtil;
import com.miterex.dms.util.ProgressUtil;
import com.miterex.dms.util.Utils;
import com.miterex.framework.core.AppManager;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.BtnDBClickUtil;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 拜访任务页面
 */
public class SdVisitTaskAct extends HzBaseActivity {
    private String checkTime;// 用于提交的日期时间格式
    private boolean isHistory;// 是否历史拜访数据

    private List<VisitTaskModel> allTaskList;// 显示的拜访任务列表，首项为签到、末项为签退
    private List<VisitTaskModel> taskList;

    private ListView listView;
    private RelativeLayout rlMemo;
    private TextView tvSignInBtn;// 开始拜访
    private TextView tvSignOutBtn;// 结束拜访
    private CustomerData customer;// 客户信息
    private AlertDialog existDialog;


    private String serverTime;// 服务器日期时间
    private List<SyncDown_GetServerTime> serverTimeList;

    private VisitTaskModel selectTask;// 当前选择的项目，用于判断其前置任务是否完成，开始签到和签退的判断用

    private SFAVisitDataModel visitData;// 拜访数据记录信息

    private ProgressUtil progressUtil;

    private BaiduLocationUtil6 util6;

    private int isOnRoute;

    private String VisitStayTimes;//拜访停留时长
    private int MustSequence;//是否强制按顺序拜访（0-否、1-是）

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
                startActivityForResult(intent, 221);
            }
        };
        findViewById(R.id.llCustAllInfo).setOnClickListener(listener); // 查看客户详细

        // 开始拜访签到
        tvSignInBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Clicks arriving too close together are ignored, so one tap cannot send two
                // server-time requests.
                if (!BtnDBClickUtil.isFastDoubleClick()) {

                    // The first item is the sign-in task. With an empty or null list, the click
                    // does nothing.
                    if (allTaskList == null || allTaskList.size() <= 0)// 签到项
                        return;

                    selectTask = allTaskList.get(0);

                    // History data or a finished sign-in is never submitted again. getCheckInfo is
                    // called only when LocationStatus is not 1. Sign-in passes 2 and sign-out
                    // passes 3.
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

                if (allTaskList == null || allTaskList.size() <= 0)// 签退项
                    return;

                // The last item is the sign-out task. The rules below read selectTask.Sequence
                // from it.
                selectTask = allTaskList.get(allTaskList.size() - 1);

                // This follows the same rule as sign-in. No resubmission happens, and the location
                // state is refreshed only when LocationStatus is not 1.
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

        listView.setOnItemClickListener(itemListener);
    }

    /**
     * Sign-in needs GPS to be on. It fills visitData, fetches the server time and, if the clocks
     * agree, starts locating. Any failure stops with a toast, and nothing further is done here.
     */
    private void signIn() {

        if (!Utils.gpsIsOpen(activity)) {
            DialogUtil.showToast(
                    StrUtil.nullToStr(selectTask.TaskName) + getResources().getString(R.string.tips_check_gps));
            return;
        }

        checkTime = DateUtil.getDateStr("yyyy-MM-dd HH:mm:ss");
        // VisitID is generated only when empty, so sign-in and sign-out of the same visit share
        // one ID.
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

                            if (serverTimeList == null || serverTimeList.size() <= 0) {// 服务器未返回日期时间
                                DialogUtil.showToast("服务器时间为空，签到失败！");
                                return;
                            }

                            // Only the first returned entry is used. Both an empty list and an
                            // empty time string abort the sign-in.
                            serverTime = serverTimeList.get(0).getServertime();

                            if (serverTime == null || serverTime.length() <= 0) {
                                DialogUtil.showToast("服务器时间为空，签到失败！");
                                return;
                            }

                            // 判断手机时间和系统的时间误差，误差最大允许2分钟
                            Date nowDate = new Date();
                            // Accepts only when the phone clock is strictly within 120000 ms (2
                            // minutes) of the server time. For example, with a server time of
                            // 10:00:00, the phone must read after 09:58:00 and before 10:02:00.
                            // Otherwise sign-in is refused and location never starts.
                            if (nowDate.getTime() < DateUtil.getDate(serverTime).getTime() + 120000
                                    && nowDate.getTime() > DateUtil.getDate(serverTime).getTime() - 120000) {

                                // Replaces the phone time set at the start of signIn with the
                                // server time, now that the two agree. The progress dialog stays
                                // up while location is requested.
                                checkTime = serverTime;
                                progressUtil = ProgressUtil.create(activity)
                                        .setText(getResources().getString(R.string.ts_dwz));
                                progressUtil.show();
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
     * Sign-out checks these in order: earlier required tasks, the minimum stay on the phone clock,
     * strict order, all required tasks, GPS, then server time and the stay again. A confirmation
     * dialog comes before locating starts.
     */
    private void signOut() {

        for (int i = 0; i < allTaskList.size(); i++) {
            VisitTaskModel item = allTaskList.get(i);
            // Only tasks ordered before the sign-out item by Sequence are checked. The first
            // unfinished required one blocks sign-out and is named in the toast.
            if (selectTask.Sequence > item.Sequence && item.IsRequired == 1 && item.IsComplete == 0) {
                Toast.makeText(activity, "请先完成任务！(" + StrUtil.nullToStr(item.TaskName) + ")", Toast.LENGTH_LONG).show();
                return;
            }
        }

        if (!checkVisitTime(DateUtil.getDateNow("yyyy-MM-dd HH:mm:ss"))) {
            // Minutes left until the minimum stay ends: sign-in VisitTime + VisitStayTimes minutes
            // − now, with integer division rounding down. For example, sign-in at 10:00:00, a
            // 15-minute stay and now 10:07:30 give 450000 / 60000 = 7. Values below 1 are shown as
            // 1, so the message never says 0.
            long c = (DateUtil.getDate(allTaskList.get(0).VisitTime, "yyyy-MM-dd HH:mm:ss").getTime() + StrUtil.nullToInt(VisitStayTimes) * 60 * 1000 - (DateUtil.getDateNow("yyyy-MM-dd HH:mm:ss").getTime())) / (60 * 1000);
            Toast.makeText(activity, "拜访时间太短了，再聊一会儿吧~\n(约" + (c < 1 ? 1 : c) + "分钟后才能完成拜访)", Toast.LENGTH_SHORT).show();
            return;
        }
        // 强制按顺序拜访时，签退前的必做任务须先完成
        if (MustSequence == 1) {
            // This relies on allTaskList having sign-in first and sign-out last, so size() − 2 is
            // the last task before sign-out. Only that one task is checked here when MustSequence
            // is 1.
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
            // Tasks with TaskType 5 are skipped here, so an unfinished required task of that type
            // does not block sign-out. Only the first blocking task is reported.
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
        // The ID is kept if sign-in already set it. A new one is generated only when sign-out runs
        // without one.
        if (visitData.VisitID == null || visitData.VisitID.length() == 0) {
            visitData.VisitID = MobileKeyUtil.getKey();
        }

        visitData.IsOnRoute = StrUtil.nullToStr(isOnRoute);
        visitData.VisitMode = 1;
        visitData.CustomerID = customer.CustomerID;
        visitData.MobilePlatform = AppManager.getDeviceMc();
        visitData.UserID = TrSetData.USER_ID;
        visitData.VisitDate = SFAVisitDataModel.getVisitDate();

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
                            // This is the same 2-minute window as in signIn. It must pass before
                            // the server time can be used for the stay-time check below.
                            if (nowDate.getTime() < DateUtil.getDate(serverTime).getTime() + 120000
                                    && nowDate.getTime() > DateUtil.getDate(serverTime).getTime() - 120000) {

                                Date serTime = DateUtil.getDate(serverTime, "yyyy-MM-dd HH:mm:ss");
                                // The stay time was already checked at the start of signOut, but
                                // against the phone clock. This repeats it against the server
                                // time, so a phone clock running ahead cannot shorten the visit.
                                if (!checkVisitTime(serTime)) {// 拜访时间不足
                                    Date visitTime = DateUtil.getDate(allTaskList.get(0).VisitTime, "yyyy-MM-dd HH:mm:ss");
                                    long c = (visitTime.getTime() + StrUtil.nullToInt(VisitStayTimes) * 60 * 1000 - serTime.getTime()) / (60 * 1000);
                                    Toast.makeText(activity, "拜访时间太短了，再聊一会儿吧~\n(约" + (c < 1 ? 1 : c) + "分钟后可签出)", Toast.LENGTH_SHORT).show();
                                    return;
                                } else {
                                    AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                                    View titleView = View.inflate(activity, R.layout.shrew_exit_dialog, null);
                                    dialog.setView(titleView);
                                    dialog.setCancelable(true);

                                    // Any exit dialog still showing is cancelled before
                                    // existDialog is reassigned. This keeps only one dialog open,
                                    // and the buttons always cancel the current one.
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
                                            // checkTime takes the server time from the response,
                                            // not the moment the user confirms. A long wait on the
                                            // dialog does not change the submitted time.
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


}
