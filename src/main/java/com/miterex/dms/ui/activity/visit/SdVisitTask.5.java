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
import com.google.gson.Gson;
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
import com.miterex.dms.ui.activity.khgl.KhglSddetailAct;
import com.miterex.dms.ui.activity.memo.MemoMain;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.MobileKeyUtil;
import com.miterex.dms.util.ProgressUtil;
import com.miterex.dms.util.Utils;
import com.miterex.framework.core.AppManager;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 拜访任务页 - 签到、签出及任务检查
 */
public class SdVisitTask extends BaseFragment {

    /* view start */
    private RelativeLayout rlMemo;
    private TextView tvSignInBtn;
    private TextView tvSignOutBtn;
    private ListView listView;
    /* view end */

    /* data start */
    private View root;
    private CustomerData customer;
    //拜访数据
    private SFAVisitDataModel visitData;
    //坐标签到工具类
    private BaiduLocationUtil6 util6;
    /**
     * Format is "yyyy-MM-dd HH:mm:ss". It starts as phone time and is replaced by server time once
     * the skew check passes.
     */
    private String checkTime;
    private int isOnRoute;
    /**
     * This is the minimum stay after sign-in, as a minute count in text form. It is parsed with
     * nullToInt wherever it is used.
     */
    private String VisitStayTimes;
    private VisitTaskModel selectTask;
    //拜访任务
    private List<VisitTaskModel> allTaskList;
    /**
     * This is checked for required, incomplete tasks before sign-out, excluding TaskType 5.
     */
    private List<VisitTaskModel> taskList;
    private boolean isHistory; // 是否是历史拜访
    /* data end */

    /* Time Check start*/

    private String serverTime;
    private List<SyncDown_GetServerTime> serverTimeList;
    private ProgressUtil progressUtil;
    private AlertDialog existDialog;

    /**
     * The penultimate-task check in signOut applies only when this equals 1.
     */
    private int MustSequence;   // 最后1个拜访任务在倒数第2个没完成时，是否限制执行到此任务

    /* Time Check end*/

    /**
     * 点击事件
     */
    private void listener() {
        rlMemo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemoMain sddetailAct = new MemoMain();
                Bundle bundle = new Bundle();
                bundle.putSerializable("customer", customer);
                openPageForResult(sddetailAct, bundle, 1027);
            }
        });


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
                // With a null or empty task list, tapping the button does nothing.
                if (allTaskList != null && allTaskList.size() > 0) {
                    // Sign-in always acts on the first task, just as sign-out always acts on the
                    // last.
                    selectTask = allTaskList.get(0);
                    // 历史拜访或任务不是未完成状态时，只查看签到信息
                    if (isHistory || selectTask.IsComplete != 0) {
                        if (selectTask.LocationStatus != 1) {
                            // Argument 2 requests the sign-in record; sign-out passes 3.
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

        listView.setOnItemClickListener(itemListener);
    }

    /**
     * 签到
     */
    private void signIn() {
        // 判断GPS是否开启
        if (!Utils.gpsIsOpen(manageActivity)) {
            DialogUtil.showToast(StrUtil.nullToStr(selectTask.TaskName) + getResources().getString(R.string.tips_check_gps));
            return;
        }
        // 相关基础数据
        checkTime = DateUtil.getDateStr("yyyy-MM-dd HH:mm:ss"); // 前置对比基准时间
        // An existing VisitID is kept, so sign-in and sign-out share one ID. A new key is
        // generated only when the ID is null or empty.
        if (visitData.VisitID == null || visitData.VisitID.length() == 0) {
            visitData.VisitID = MobileKeyUtil.getKey();
        }
        // isOnRoute is stored as text on the visit record.
        visitData.IsOnRoute = StrUtil.nullToStr(isOnRoute);
        visitData.VisitMode = 1;
        visitData.CustomerID = customer.CustomerID;
        visitData.MobilePlatform = AppManager.getDeviceMc();    // 移动平台
        visitData.UserID = TrSetData.USER_ID;
        visitData.VisitDate = SFAVisitDataModel.getVisitDate();


        // 取服务器时间
        String url = DMSGlobalService.getAPIPageDownload(manageActivity);

        TableModel[] models = new TableModel[1];
        // Only the server-time table is requested, so the response carries nothing else.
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
                        // The request must pass three levels in order: dataResult.isResult, then
                        // dataResult.isResult2, then resModel.isResult. Each level shows its own
                        // failure message, and only when all three pass is the server time read.
                        if (dataResult.isResult()) {    // 回传消息成功

                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            // This parses the response into dataResult, which is why getDatas is
                            // read and cast only after this call.
                            DMSGlobalService.jsonToObj(dataResult, type);

                            BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) dataResult.getDatas();
                            // 1.判断时间获取是否成功
                            if (dataResult.isResult2()) {
                                if (resModel.isResult()) {

                                    serverTimeList = resModel.getData().getSyncDown_GetServerTime();
                                    // A missing or empty server-time list is treated the same as
                                    // an empty time string, and sign-in fails.
                                    if (serverTimeList != null && serverTimeList.size() > 0) {
                                        serverTime = serverTimeList.get(0).getServertime();

                                        if (serverTime != null && serverTime.length() > 0) {

                                            // 和手机时间比较 小于2分钟进入提交 不然提示有大的偏差
                                            Date dateNow = new Date();
                                            // The phone clock must be strictly within two minutes
                                            // of the server time. For example, with a server time
                                            // of 10:00:00, only phone times after 09:58:00 and
                                            // before 10:02:00 pass. A phone time of exactly
                                            // 10:02:00 is rejected.
                                            long deltTime = 1000 * 60 * 2;// 允许时间差2分钟

                                            // 判断时间是否相差很大 并判断是否进入提交流程
                                            if ((dateNow.getTime() < DateUtil.getDate(serverTime).getTime() + deltTime)
                                                    && (dateNow.getTime() > DateUtil.getDate(serverTime).getTime() - deltTime)
                                                    ) {

                                                // The phone time set at the start is replaced by the
                                                // server time once the skew check passes. This makes
                                                // the recorded check time follow the server clock.
                                                checkTime = serverTime; // 设置提交时间

                                                // 获取坐标 签到开始
                                                progressUtil = ProgressUtil.create(manageActivity).setText(getResources().getString(R.string.ts_dwz));
                                                progressUtil.show();
                                                // Sign-in ends in this method with a location
                                                // request. checkTime already holds the server time,
                                                // and the progress dialog stays shown.
                                                util6.setWaitAddr(true);
                                                util6.startLocation();
                                                // 获取坐标 签到结束
                                            } else {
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
            VisitTaskModel m = allTaskList.get(i);
            // Only required, incomplete tasks with a lower Sequence than the sign-out task block
            // it. The first such task in list order is the one named in the message.
            if (selectTask.Sequence > m.Sequence && m.IsRequired == 1 && m.IsComplete == 0) {
                Toast.makeText(manageActivity, "请先完成任务！(" + StrUtil.nullToStr(m.TaskName) + ")", Toast.LENGTH_LONG).show();
                return;
            }
        }
        //2.检查拜访时长，满足要求才能点击签退
        Date dateNow = DateUtil.getDateNow("yyyy-MM-dd HH:mm:ss"); // 客户端当前时间
        // The first check uses phone time to avoid a network call when the stay is clearly too
        // short. The server-time check below still applies afterwards.
        if (!checkVisitTime(dateNow)) {
            String startTime = allTaskList.get(0).VisitTime;//签到时间
            Date d1 = DateUtil.getDate(startTime, "yyyy-MM-dd HH:mm:ss");//上次签到时间
            // The deadline is the sign-in time plus VisitStayTimes minutes. For example, sign-in
            // at 10:00:00 with "15" gives 10:15:00. At 10:07:30 there are 7.5 minutes left, and
            // integer division shows 7.
            long time = d1.getTime() + StrUtil.nullToInt(VisitStayTimes) * 60 * 1000;//要求拜访时间，所需要超过的时间点
            long time2 = DateUtil.getDateNow("yyyy-MM-dd HH:mm:ss").getTime();//当前实际时间戳（表示从1970 到现在所经历的时间毫秒数）
            long c = (time - time2) / (1000 * 60);//（用要求拜访时间时间点，减去实际拜访的时间。得出还需等待多少分钟）
            // Anything under one minute, including zero or a negative value, is shown as 1. This
            // way the message never asks the user to wait 0 minutes.
            c = c < 1 ? 1 : c;//不足1分钟，按1分钟
            Toast.makeText(manageActivity, "拜访时间太短了，再聊一会儿吧~\n(约" + c + "分钟后才能完成拜访)", Toast.LENGTH_SHORT).show();
            return;
        }
        //3.限制倒数第2必做任务未完成，且为必走点时，不能执行签退
        if (MustSequence == 1) {
            // With MustSequence set to 1, this reads the second-to-last entry, so allTaskList must
            // hold at least two tasks.
            VisitTaskModel penultimateTask = allTaskList.get(allTaskList.size() - 2);// 倒数第2个
            if (penultimateTask.IsComplete == 0 && penultimateTask.IsRequired == 1) {
                Toast.makeText(manageActivity, getString(R.string.ts_zcbf_order), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // 4.前置必须做任务完成
        boolean completeForce = true;
        String msg = "";
        for (int i = 0; i < taskList.size(); i++) {
            VisitTaskModel classModel = taskList.get(i);
            // TaskType 5 is skipped because the sign-out task itself is still incomplete at this
            // point. Without the skip, it would always block itself.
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
            // The message is prefixed with the task name so the user knows which step needs GPS.
            DialogUtil.showToast(StrUtil.nullToStr(selectTask.TaskName) + getResources().getString(R.string.tips_check_gps));
            return;
        }

        // 相关基础数据
        checkTime = DateUtil.getDateStr("yyyy-MM-dd HH:mm:ss"); // 前置对比基准时间
        // This keeps the VisitID created at sign-in rather than making a second one.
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
        String url = DMSGlobalService.getAPIPageDownload(manageActivity);

        TableModel[] models = new TableModel[1];
        TableModel table1 = new TableModel("SyncDown_GetServerTime");  // 服务器时间
        models[0] = table1;


        BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(models);
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(baseReqModel);
        // Only the body length is logged, not its content.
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
                                            // This uses the same strict two-minute window as
                                            // sign-in. Only after it passes is the server time
                                            // trusted for the stay-time recheck below.
                                            long deltTime = 1000 * 60 * 2;// 允许时间差2分钟

                                            // 判断时间是否相差很大 并判断是否进入提交流程
                                            if ((dateNow.getTime() < DateUtil.getDate(serverTime).getTime() + deltTime)
                                                    && (dateNow.getTime() > DateUtil.getDate(serverTime).getTime() - deltTime)
                                                    ) {

                                                // This repeats the stay-time check from step 2, this
                                                // time against server time rather than phone time.
                                                // The two clocks may differ by up to two minutes, so
                                                // a visit that passed on the phone can still fail
                                                // here.
                                                if (checkVisitTime(DateUtil.getDate(serverTime, "yyyy-MM-dd HH:mm:ss"))) {//与后台服务器的时间，再次进行时间对比；如果后台时长满足拜访时间，就进行签退

                                                    AlertDialog.Builder builder = new AlertDialog.Builder(manageActivity);
                                                    final View view = View.inflate(manageActivity, R.layout.shrew_exit_dialog, null);
                                                    builder.setView(view);
                                                    builder.setCancelable(true);
                                                    // Any confirmation still on screen is cancelled
                                                    // before existDialog is replaced. This keeps only
                                                    // one dialog showing, and the button listeners act
                                                    // on the current one.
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
                                                    ok.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {

                                                            // 开始提交逻辑
                                                            checkTime = serverTime;
                                                            // 获取坐标 签出开始
                                                            progressUtil = ProgressUtil.create(manageActivity).setText(getResources().getString(R.string.ts_dwz));
                                                            progressUtil.show();
                                                            // This requests a location the same way as sign-in,
                                                            // after the confirmation dialog has been accepted.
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
                                                    long time2 = DateUtil.getDate(serverTime, "yyyy-MM-dd HH:mm:ss").getTime();//服务器当前时间戳
                                                    // This is the same wait calculation as the
                                                    // client-side check, but measured against the server
                                                    // time. For example, a deadline of 10:15:00 with
                                                    // server time 10:13:10 gives 1 minute.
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
}
