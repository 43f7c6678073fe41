/*
 * Shows an attendance and approval dashboard with a clock-in button, today's date, a live clock,
 * counts for leave, late days and pending approvals, and buttons that open the related sub-pages.
 * onCreateView builds or reuses the view and wires the buttons. It calls initData, which sends one
 * login-scoped request for four server tables and fills the counts in its callback. It then starts
 * a TimeThread that posts a message to mHandler every second to redraw the clock. freshNow reads
 * the local morning and evening clock-in records to set the button state, and it stops the clock
 * loop through the shared volatile flag once both records have a nonzero status. onActivityResult
 * reloads the data when the clock-in page (request 200) or the approval list (request 1) returns
 * RESULT_OK.
 */
package com.miterex.dms.ui.activity.myapproval;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.business.FlowBuiness;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.FlowByApplyType;
import com.miterex.dms.model.ModuleBtnEnum;
import com.miterex.dms.model.SFA_TIMECARD_List;
import com.miterex.dms.model.SyncDown_GetServerTime;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_AttendanceRecord;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.Data.KqData;
import com.miterex.dms.ui.activity.kqdk.KqAnalyze;
import com.miterex.dms.ui.activity.kqdk.KqdkMain;
import com.miterex.dms.ui.fragment.manage.Animation;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.Utils;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

public class ApprovalMain extends BaseFragment {
    private View root;
    private ImageView imagapprove;
    /**
     * The `what` code that TimeThread puts on each tick message; mHandler only redraws the clock
     * for messages carrying this code.
     */
    private static final int msgKey1 = 1;
    private int dakaState;
    private TextView tvApprovalNum;
    private TextView tvTomeNum;
    /**
     * Filled in initData's callback; the first element's rcount is shown as the leave count, and
     * an empty or null list shows "0".
     */
    private List<SyncDown_SFA_SyncDown_AttendanceRecord> leaveRecords;
    private List<SFA_TIMECARD_List> lateRecords;
    private List<SyncDown_GetServerTime> serverTimeList;
    /**
     * Filled from the MyApprovalListCount table by both initData and GetApprovalCount; only the
     * first element's rcount drives the pending-approval badge.
     */
    private List<SyncDown_SFA_SyncDown_AttendanceRecord> lAttendanceCount;
    private String serverTime;
    private TextView tvQingjia;
    private TextView tvChidao;
    private TextView tvDaka;
    private TextView tvShowTime;
    private LinearLayout llDk;
    private ImageView ivDakaCircle;
    private WaveHelper mWaveHelper;
    private int mBorderWidth = 1;
    private LinearLayout llContent;
    /**
     * Set from FlowBuiness.checkUseFlow on the first flow returned for Applytype 5. It stays false
     * until an initData response succeeds, and it is passed to the "launched by me" page when that
     * button is clicked.
     */
    private boolean flowUseFlag;
    /**
     * Loop condition for TimeThread. It is volatile because freshNow and onDestroy write it on the
     * UI thread while the background thread reads it. No code here sets it back to true once it is
     * false.
     */
    private volatile boolean flag = true;

    public ApprovalMain() {
        setPageName(getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept across view recreations, so a cached root must first be
        // detached from its old parent. A view with a parent cannot be added to another container.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.approval_main, null);
        } else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        //拦截点击，防止点击穿透到下层页面
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        setBtnBack(root);
        llDk = (LinearLayout) root.findViewById(R.id.llDk);
        llContent = (LinearLayout) root.findViewById(R.id.llContent);

        TextView txtTop = (TextView) root.findViewById(R.id.txtTop);
        txtTop.setText(R.string.kaoqinguanli);
        TextView tvWeek = (TextView) root.findViewById(R.id.tvWeek);
        tvWeek.setText(DateUtil.getWeek());
        TextView tvDate = (TextView) root.findViewById(R.id.tvDate);
        // Date text uses a pattern with year, month and day characters, while tvWeek above shows
        // the weekday from DateUtil.getWeek.
        tvDate.setText(DateUtil.getDateStr("yyyy年MM月dd日"));

        //考勤统计
        TextView tvGroup = (TextView) root.findViewById(R.id.tvKqtj);
        // Shows or hides the statistics entry based on its module button, passing both the text
        // view and its surrounding layout to the check.
        moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_chakankaoqing, tvGroup, root.findViewById(R.id.llKqtj));
        tvGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KqAnalyze k = new KqAnalyze();
                openPage(k, null, Animation.animat);
            }
        });


        //打卡
        tvDaka = (TextView) root.findViewById(R.id.tvDaka);
        //请假
        tvQingjia = (TextView) root.findViewById(R.id.tvQingjia);
        //迟到
        tvChidao = (TextView) root.findViewById(R.id.tvChidao);

        // Must run after llDk is looked up, because initData attaches the clock-in click listener
        // to it. The current month in yyyy-MM form is sent as the Months filter for the late-days
        // table.
        initData(DateUtil.getDateStr("yyyy-MM"));

        tvShowTime = (TextView) root.findViewById(R.id.tvTime);
        // A new ticking thread is started on every onCreateView. It keeps posting once a second
        // until flag becomes false.
        TimeThread thd = new TimeThread();
        thd.start(); // 启动新线程

        ImageView ivCreate = (ImageView) root.findViewById(R.id.ivQingjia);
        ivCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApprovalLeave a = new ApprovalLeave();
                openPage(a, null);
            }
        });

        imagapprove = (ImageView) root.findViewById(R.id.ivMyApproval);
        imagapprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApprovalList a = new ApprovalList();
                // Request code 1 matches onActivityResult, which then refreshes only the
                // pending-approval badge through GetApprovalCount.
                openPageForResult(a, null, 1);
            }
        });

        //我发起的
        ImageView ivFromMe = (ImageView) root.findViewById(R.id.ivFromMe);
        ivFromMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Approval_LaunchbyMe a = new Approval_LaunchbyMe();
                Bundle bundle = new Bundle();
                // Passes the current value of flowUseFlag, which is still false if the initData
                // response has not yet arrived or failed.
                bundle.putBoolean("flowUseFlag", flowUseFlag);
                openPage(a, bundle);
            }
        });
        //抄送给我的
        ImageView ivToMe = (ImageView) root.findViewById(R.id.ivToMe);
        ivToMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Approval_CcForMe a = new Approval_CcForMe();
                openPage(a, null);
            }
        });
        tvApprovalNum = (TextView) root.findViewById(R.id.tvApprovalNum);
        tvTomeNum = (TextView) root.findViewById(R.id.tvTomeNum);

        /*
        * 功能权限
        * */
        freshNow();
        moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_wodeshenpi, (TextView) root.findViewById(R.id.tvApproval), root.findViewById(R.id.llApproval));
        moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_wofaqide, (TextView) root.findViewById(R.id.tvFromMe), root.findViewById(R.id.llFromMe));
        moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_chaosongwode, (TextView) root.findViewById(R.id.tvTome), root.findViewById(R.id.llTome));
        moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_qingjia, (TextView) root.findViewById(R.id.tvQingjiaMenu), root.findViewById(R.id.llQingjiaMenu));
        return root;
    }

    /**
     * 控制更新状态
     */
    private void freshNow() {
        DBUtil dbUser = TrSetData.getDbUser();

        // Arguments 1 and 2 select the morning and evening records. A missing record counts as
        // status 0, the same as not clocked in.
        KqData KqMon = KqData.getData(dbUser, 1);
        KqData KqNight = KqData.getData(dbUser, 2);
        int monStatus = KqMon == null ? 0 : StrUtil.nullToInt(KqMon.TimecardStatus);
        int nightStatus = KqNight == null ? 0 : StrUtil.nullToInt(KqNight.TimecardStatus);
        // The first zero status picks the label. For example, monStatus=1 and nightStatus=0 skip
        // this branch and take the next one, which shows the blue enabled button with title_xbdk.
        // With both nonzero, the button turns gray and disabled.
        if (monStatus == 0) {
            llDk.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
            llDk.setEnabled(true);
            tvDaka.setText(R.string.title_sbdk);
        } else if (nightStatus == 0) {
            llDk.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
            llDk.setEnabled(true);
            tvDaka.setText(R.string.title_xbdk);
        } else {
            llDk.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));
            llDk.setEnabled(false);
            tvDaka.setText(R.string.title_yqc);
            tvShowTime.setVisibility(View.GONE);
            // Ends TimeThread after its current iteration, because the do-while loop rechecks flag
            // only after sleeping and posting a tick.
            flag = false;
        }
    }

    /**
     * 更新代办数量
     */
    private void GetApprovalCount() {
        // Lighter refresh that requests only the approval count table, unlike initData, which also
        // fetches leave, late and flow data.
        String api = DMSGlobalService.getAPIPageDownload(manageActivity);
        TableModel table1 = new TableModel("SyncDown_SFA_SyncDown_MyApprovalListCount");
        // 公共请求body参数
        BaseReqModel data = DMSGlobalService.createLoginBaseReqModel(table1);
        String json = new GsonBuilder().create().toJson(data);
        Log.i("ok", "body:" + json);
        DMSAsynTask task = DMSAsynTask.create(getActivity()).addLoginComm().setParameter(api).setParameterBody(json);
        task.setCallback(new DMSAsynTask.Callback() {

            @Override
            public void doInBackground(DataResult dr) {
            }

            @Override
            public void processing(DataResult dr) {
                // Cleared first so that a failed response leaves an empty list instead of the
                // previous count data.
                lAttendanceCount = new ArrayList<>();
                if (dr.isResult()) {
                    TypeToken<BaseResModel<BaseModel>> tt = new TypeToken<BaseResModel<BaseModel>>() {
                    };
                    DMSGlobalService.jsonToObj(dr, tt.getType());
                    BaseResModel<BaseModel> bas = (BaseResModel<BaseModel>) dr.getDatas();
                    // Success is checked at three levels: dr.isResult, then dr.isResult2, then
                    // bas.isResult. Each failed level shows a toast with its own message
                    // (dr.getInfo or bas.getErrorMsg) and leaves the badge untouched.
                    if (dr.isResult2()) {
                        if (bas.isResult()) {
                            lAttendanceCount = bas.getData().getSyncDown_SFA_SyncDown_MyApprovalListCount();

                            tvApprovalNum = (TextView) root.findViewById(R.id.tvApprovalNum);
                            // With rcount=3 the badge shows "3". With rcount=0 the text becomes
                            // "0" but the badge is INVISIBLE, so it keeps its layout space. An
                            // empty list leaves the badge as it was.
                            if (lAttendanceCount.size() > 0) {
                                tvApprovalNum.setVisibility(View.VISIBLE);
                                tvApprovalNum.setText(lAttendanceCount.get(0).rcount + "");
                                if (lAttendanceCount.get(0).rcount == 0) {
                                    tvApprovalNum.setVisibility(View.INVISIBLE);
                                }
                            }
                        } else {
                            DialogUtil.showToast(bas.getErrorMsg());
                        }
                    } else {
                        DialogUtil.showToast(dr.getInfo());
                    }
                } else {
                    DialogUtil.showToast(dr.getInfo());
                }
            }
        });
        task.execute("");
    }

    /**
     * Each call replaces the clock-in listener and then sends one request for four tables. The
     * counts and the flow-based visibility change only inside the asynchronous callback.
     */
    private void initData(String months) {
        //打卡
        llDk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocationManager locationManager =
                        (LocationManager) manageActivity.getSystemService(Context.LOCATION_SERVICE);
                // Only the GPS provider is checked. Network-based location does not count as
                // enabled here.
                boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

                if (gpsEnabled) {
                    KqdkMain k = new KqdkMain();
                    Bundle bundle = new Bundle();
                    // Request code 200 ties this page's RESULT_OK to the reload in
                    // onActivityResult.
                    openPageForResult(k, bundle, 200);
                } else {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(manageActivity);
                    View viewDl = View.inflate(manageActivity, R.layout.shrew_exit_dialog, null);
                    builder.setView(viewDl);
                    // The dialog cannot be dismissed by back or an outside touch, so one of its
                    // two buttons must close it.
                    builder.setCancelable(false);
                    final AlertDialog dialog = builder.create();
                    dialog.show();

                    TextView tvcontent = (TextView) viewDl.findViewById(R.id.tvContent);
                    tvcontent.setText(R.string.ts_check_gps);

                    TextView btnOk = (TextView) viewDl.findViewById(R.id.btn_ok);
                    TextView btnCancel = (TextView) viewDl.findViewById(R.id.btn_cancel);
                    btnOk.setText("去开启");
                    btnCancel.setText("取消");

                    btnOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            // The settings screen is started from the hosting activity with
                            // request code 1315, not through this fragment's 200 or 1 paths.
                            manageActivity.startActivityForResult(intent, 1315);
                        }
                    });
                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                            // Cancelling still opens the clock-in page with request 200, so the
                            // user can proceed without GPS.
                            KqdkMain k = new KqdkMain();
                            Bundle bundle = new Bundle();
                            openPageForResult(k, bundle, 200);
                        }
                    });
                }
            }
        });

        //请假记录统计
        leaveRecords = new ArrayList<>();
        //迟到记录统计
        lateRecords = new ArrayList<>();

        // Clears the lists before the request, so they are empty rather than null until a response
        // arrives.
        String api = DMSGlobalService.getAPIPageDownload(manageActivity);

        TableModel table1 = new TableModel("SyncDown_SFA_SyncDown_MyApprovalListCount");
        // Each TableModel names one server table. Three carry filters: islist "F", the month
        // string, and Applytype "5".
        TableModel table2 = new TableModel("SyncDown_SFA_SyncDown_AttendanceRecord").addParams("islist", "F");
        TableModel table3 = new TableModel("SFA_TIMECARD_List20").addParams("Months", months);
        TableModel table4 = new TableModel("Down_SyncDown_GetFlow_ByApplyType").addParams("Applytype", "5");

        // 公共请求body参数
        BaseReqModel data = DMSGlobalService.createLoginBaseReqModel(table1, table2, table3, table4);
        String json = new GsonBuilder().create().toJson(data);
        Log.i("ok", "body:" + json);
        DMSAsynTask task = DMSAsynTask.create(getActivity()).addLoginComm().setParameter(api).setParameterBody(json);
        task.setCallback(new DMSAsynTask.Callback() {

            @Override
            public void doInBackground(DataResult dr) {
            }

            @Override
            public void processing(DataResult dr) {
                if (dr.isResult()) {
                    TypeToken<BaseResModel<BaseModel>> tt = new TypeToken<BaseResModel<BaseModel>>() {
                    };
                    DMSGlobalService.jsonToObj(dr, tt.getType());
                    BaseResModel<BaseModel> bas = (BaseResModel<BaseModel>) dr.getDatas();
                    if (dr.isResult2()) {
                        if (bas.isResult()) {
                            // The content area is shown only when all three success checks pass,
                            // so any failure leaves it in its layout state.
                            llContent.setVisibility(View.VISIBLE);
                            lAttendanceCount = bas.getData().getSyncDown_SFA_SyncDown_MyApprovalListCount();

                            tvApprovalNum = (TextView) root.findViewById(R.id.tvApprovalNum);
                            if (lAttendanceCount.size() > 0) {
                                tvApprovalNum.setVisibility(View.VISIBLE);
                                tvApprovalNum.setText(lAttendanceCount.get(0).rcount + "");
                                if (lAttendanceCount.get(0).rcount == 0) {
                                    tvApprovalNum.setVisibility(View.INVISIBLE);
                                }
                            }

                            leaveRecords = bas.getData().getSyncDown_SFA_SyncDown_AttendanceRecord();
                            lateRecords = bas.getData().getSFA_TIMECARD_List20();
                            if (leaveRecords != null && leaveRecords.size() > 0) {
                                tvQingjia.setText(leaveRecords.get(0).getRcount() + "");
                            } else {
                                tvQingjia.setText("0");
                            }
                            if (lateRecords != null && lateRecords.size() > 0) {
                                // LateDays is passed to the text view as it is, without the
                                // numeric conversion used for the leave count.
                                tvChidao.setText(lateRecords.get(0).LateDays);
                            } else {
                                tvChidao.setText("0");
                            }

                            /*审批流设置*/
                            List<FlowByApplyType> flowByApplyTypeList = bas.getData().Down_SyncDown_GetFlow_ByApplyType;
                            FlowByApplyType flowModel = null;
                            // If no flow is returned, flowModel stays null and checkUseFlow is
                            // still called with that null.
                            if (flowByApplyTypeList != null && flowByApplyTypeList.size() > 0) {
                                flowModel = flowByApplyTypeList.get(0);
                            }
                            flowUseFlag = FlowBuiness.checkUseFlow(flowModel);
                            // When the flow is in use, the "my approval" and "CC to me" sections
                            // are hidden. Nothing here makes them visible again when the flag is
                            // false.
                            if (flowUseFlag) {
                                root.findViewById(R.id.llApproval).setVisibility(View.GONE);
                                root.findViewById(R.id.llTome).setVisibility(View.GONE);
                            }

                        } else {
                            DialogUtil.showToast(bas.getErrorMsg());
                        }
                    } else {
                        DialogUtil.showToast(dr.getInfo());
                    }
                } else {
                    DialogUtil.showToast(dr.getInfo());
                }
            }
        });
        task.execute("");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a successful clock-in, server counts for the current month and the button state
        // from the local records are both refreshed. Once flag is false, the clock does not
        // restart here.
        if (resultCode == Activity.RESULT_OK && requestCode == 200) {
            initData(DateUtil.getDateStr("yyyy-MM"));
            freshNow();
        }
        // The approval list returning RESULT_OK only changes the pending count, so only the badge
        // is re-fetched.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            GetApprovalCount();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Uses a do-while loop, so at least one tick is posted even if flag is already false when the
     * thread starts. After an interrupt it prints the trace and continues on the same flag check.
     */
    class TimeThread extends Thread {
        @Override
        public void run() {
            do {
                try {
                    Thread.sleep(1000);
                    Message msg = new Message();
                    msg.what = msgKey1;
                    mHandler.sendMessage(msg);// 发送消息
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } while (flag);
        }
    }

    /**
     * A no-argument Handler binds to the Looper of the thread that builds the fragment. On the
     * main thread this lets handleMessage update tvShowTime safely off the ticking thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == msgKey1) {
                // Each tick formats the current time as HH:mm:ss, so the shown clock follows the
                // device time rather than a server time.
                String time = DateUtil.getDateStr("HH:mm:ss");
                tvShowTime.setText(time);// 更新时间
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the ticking loop, and the removal below drops any queued tick messages so they are
        // not delivered after destroy.
        flag = false;
        if (mHandler != null) {
            Log.i("ok", "回收mHandler");
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 设置状态栏透明色
        Utils.initStatusBar(manageActivity, 1, false);
    }

    /**
     * 页面销毁
     */
    @Override
    public void onDestroyView() {
        // 重置状态栏透明后,改为原来的状态
        Utils.initStatusBar(manageActivity, 2, false);
        super.onDestroyView();
    }
}
