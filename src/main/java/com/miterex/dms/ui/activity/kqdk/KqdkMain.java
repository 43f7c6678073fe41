/*
 * Runs the attendance clock-in screen: it loads the office location and the on-duty and off-duty
 * standard times from the server, gets a location fix, and shows whether the device is inside the
 * allowed radius along with today's clock-in progress. A tap on the clock button has two outcomes.
 * If the location is outside the radius, it opens KqqdFragment. Otherwise it requests a new fix,
 * and the location callback posts message 1002 so goDk runs. goDk checks the device clock against
 * server time, grades the punch as normal, late or early leave, writes it to SFA_TIMECARD and
 * starts an upload. The views, coordinates, standard-time list and progress fields are shared
 * state that later steps read, so getOfficeData must finish before the location callback and the
 * click handlers can use them.
 */
package com.miterex.dms.ui.activity.kqdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.map.baidu.BaiduLocationUtil6;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.ModuleBtnEnum;
import com.miterex.dms.model.SyncDown_GetServerTime;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSUpDownTask;
import com.miterex.dms.ui.Data.KqData;
import com.miterex.dms.ui.Data.OfficeData;
import com.miterex.dms.ui.Data.SFA_Att_Time;
import com.miterex.dms.ui.activity.visit.KqqdFragment;
import com.miterex.dms.ui.fragment.manage.Animation;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.MapUtil;
import com.miterex.framework.util.NetTypeUtil2;
import com.miterex.framework.util.StrUtil;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * 考勤打卡  main
 */
public class KqdkMain extends BaseFragment {

    /**
     * Inflated once and reused when the view is recreated, so the widgets and listeners bound to
     * it survive returning to this page.
     */
    private View root;
    private BaiduLocationUtil6 util6;
    private LinearLayout llContent;

    private TextView tvNowDate, tvNowWeek;
    private ImageView ivSbCircle;
    private TextView tvSbStandard, tvSbDkTime, tvDkAddress1;
    private LinearLayout llSbDkTime, llSbDkAddr, llXbDkTime, llXbDkAddr,llDk;
    private TextView tvXbStandard, tvXbDkTime, tvDkAddress2;
    private TextView tvDk, tvNowTime;
    private LinearLayout llDwAbnormal;
    private ImageView ivDwState;
    private TextView tvDwTitle, tvNowAddress, tvReLocate;

    private ImageView ivXbCircle;
    private View line;

    /**
     * currAddress starts as the location SDK's address and is replaced by the reverse-geocoded one
     * when that lookup succeeds. Whichever value is current when goDk runs is stored as
     * TimecardAddress.
     */
    private String reverAddress, currAddress;
    /**
     * Set only by the clock button's handler, from which local records are missing. It is sent to
     * KqqdFragment as "sxb" and saved as TimecardType.
     */
    private int dakaState; // 打卡状态  1上班 2下班
    /**
     * Set only by freshNow from the stored TimecardStatus values. goDk uses it to pick the sign of
     * the tolerance and the grading rule.
     */
    private int dkProcess = 0;//  0上班  1下班  2下班已打卡


    /**
     * Loop condition of TimeThread. Clearing it, in freshNow once both punches exist or in
     * onDestroy, ends the one-second ticks after the current sleep.
     */
    private boolean flag = true;
    private TimeThread timeThread;
    private boolean isAbnormalDw; // 是否为异常定位
    /**
     * Raised by the clock button just after it requests a new fix, and cleared by the location
     * callback when it posts 1002. A plain re-locate therefore never triggers a punch.
     */
    private boolean isDK = false; // 是否点击打卡

    /**
     * Latest fix from the location callback. A latitude of 0 is treated as "no valid fix" by
     * initData.
     */
    private double currLat, currLon;
    /**
     * First row of SFA_Office, or an empty OfficeData when the server returns none. Its Lat, Lon
     * and Tolerance drive the radius check.
     */
    private OfficeData officeData;
    private SFA_Att_Time sfa_att_time;  // sfa_att_time为当前上下班标准时间对象  getOfficeData获得标准时间list
    /**
     * Read by index: entry 0 is the on-duty standard and entry 1 the off-duty one. getOfficeData
     * refuses to continue with fewer than two entries.
     */
    private List<SFA_Att_Time> standardTimeList;
    private BaiduLocationUtil6.ListenCallBack callBack;

    /**
     * True once a punch has been stored during this visit, either by goDk's upload or by the
     * KqqdFragment result. back() then reports -1 to the caller.
     */
    private boolean isSave;
    private int LocationType;//定位类型 GPS定位为2，其余为1
    private static final int msgKey1 = 1;


    public KqdkMain() {
        this.setPageName(getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // 如果Fragment中的布局有控件的初始化等操作只在Fragment加载后创建一次
        if (root == null) {
            // First creation only. On later calls the cached root is detached from its old parent
            // below, because a view cannot be added to a second parent while still attached.
            root = View.inflate(manageActivity, R.layout.kqdk_main, null);
        } else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        // An empty listener still makes the root clickable, so taps on blank areas are consumed
        // here instead of reaching views underneath.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        setBtnBack(root);
        TextView txtTop = (TextView) root.findViewById(R.id.txtTop);
        txtTop.setText("考勤打卡");
        TextView txtTop2 = (TextView) root.findViewById(R.id.txtTop2);
        txtTop2.setText("查看考勤统计");
        moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_chakankaoqing, txtTop2, null);
        txtTop2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KqAnalyze pageFragment = new KqAnalyze();
                openPage(pageFragment, null, Animation.animat);
            }
        });

        // Runs each time a fix arrives, from the first location request and again from the clock
        // and re-locate buttons. Each run recomputes the radius state and redraws progress.
        callBack = new BaiduLocationUtil6.ListenCallBack() {
            @Override
            public void callBackOk(BaiduLocationUtil6 util, BDLocation location) {
                // The content stays hidden until the first fix, so the page never shows a range
                // verdict without coordinates.
                llContent.setVisibility(View.VISIBLE);

                // Type 2 marks a GPS fix and 1 any other source. The value is copied into the
                // saved record's LocationType.
                LocationType = location.getLocType() == BDLocation.TypeGpsLocation ? 2 : 1;
                currLat = location.getLatitude();
                currLon = location.getLongitude();
                currAddress = location.getAddrStr();//地址
                try {
                    getReverseAddress(new LatLng(currLat, currLon));
                    // initData reads standardTimeList and officeData. This callback can only run
                    // after getOfficeData has filled both, because util6 is created there.
                    initData();
                    // Only a fix requested by the clock button leads to a punch. Posting 1002 lets
                    // goDk run through mHandler rather than inside this callback.
                    if (isDK) {
                        //点击打卡时才去获取服务器时间
                        isDK = false;
                        Message msg = Message.obtain();
                        msg.what = 1002;
                        mHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.callBackOk(util, location);
            }

            @Override
            public void callBackTimeOk(BaiduLocationUtil6 util, BDLocation location) {
                super.callBackTimeOk(util, location);
            }
        };
        // Views must be bound before getOfficeData, because its success path starts location and
        // the callback writes to these widgets.
        initView();

        // 获取办公地点及考勤标准时间
        getOfficeData();

        listener();

        return root;
    }

    private void initView() {
        llContent = (LinearLayout) root.findViewById(R.id.llContent);
        tvNowDate = (TextView) root.findViewById(R.id.tvNowDate);
        tvNowWeek = (TextView) root.findViewById(R.id.tvNowWeek);
        ivSbCircle = (ImageView) root.findViewById(R.id.ivSbCircle);
        tvSbStandard = (TextView) root.findViewById(R.id.tvSbStandard);
        llSbDkTime = (LinearLayout) root.findViewById(R.id.llSbDkTime);
        tvSbDkTime = (TextView) root.findViewById(R.id.tvSbDkTime);
        llSbDkAddr = (LinearLayout) root.findViewById(R.id.llSbDkAddr);
        tvDkAddress1 = (TextView) root.findViewById(R.id.tvDkAddress1);

        line = root.findViewById(R.id.line);

        ivXbCircle = (ImageView) root.findViewById(R.id.ivXbCircle);
        tvXbStandard = (TextView) root.findViewById(R.id.tvXbStandard);
        llXbDkTime = (LinearLayout) root.findViewById(R.id.llXbDkTime);
        tvXbDkTime = (TextView) root.findViewById(R.id.tvXbDkTime);
        llXbDkAddr = (LinearLayout) root.findViewById(R.id.llXbDkAddr);
        tvDkAddress2 = (TextView) root.findViewById(R.id.tvDkAddress2);

        llDk = (LinearLayout) root.findViewById(R.id.llDk);
        tvDk = (TextView) root.findViewById(R.id.tvDk);
        tvNowTime = (TextView) root.findViewById(R.id.tvNowTime);
        llDwAbnormal = (LinearLayout) root.findViewById(R.id.llDwAbnormal);
        ivDwState = (ImageView) root.findViewById(R.id.ivDwState);
        tvDwTitle = (TextView) root.findViewById(R.id.tvDwTitle);
        tvNowAddress = (TextView) root.findViewById(R.id.tvNowAddress);
        tvReLocate = (TextView) root.findViewById(R.id.tvReLocate);

    }

    /**
     * Sends one login-authenticated request for the SFA_Office and SFA_Att_Time tables to the
     * page-download API. The callback applies three nested success checks: the task result,
     * result2 and the model's own result flag. A failure at any level shows that level's message
     * and stops. Location tracking starts only when all three pass and at least two standard times
     * exist.
     */
    private void getOfficeData() {
        String url = DMSGlobalService.getAPIPageDownload(manageActivity);
        TableModel[] tbl = new TableModel[2];
        tbl[0] = new TableModel("SFA_Office");
        tbl[1] = new TableModel("SFA_Att_Time");
        BaseReqModel dataReq = DMSGlobalService.createLoginBaseReqModel(tbl);
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(dataReq);
        Log.i("ok", "body:" + body);
        DMSAsynTask.create(getActivity())
                .addLoginComm()
                .setParameter(url).setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult result) {
                        if (result.isResult()) {
                            // 解析Json对象
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(result, type);
                            BaseResModel obj = (BaseResModel) result.getDatas();
                            if (result.isResult2()) {
                                if (obj.isResult()) {
                                    List<OfficeData> officeDataList = ((BaseModel) obj.getData()).getSFA_Office();
                                    if (officeDataList != null && officeDataList.size() > 0) {
                                        // Only the first office is used. An empty OfficeData keeps
                                        // initData from failing on a null when no office is
                                        // configured.
                                        officeData = officeDataList.get(0);
                                    } else {
                                        officeData = new OfficeData();
                                    }
                                    standardTimeList = ((BaseModel) obj.getData()).getSFA_Att_Time();
                                    // With fewer than two standard times configured a non-cancelable
                                    // dialog is shown, and its only button leaves the page.
                                    if (standardTimeList == null || standardTimeList.size() < 2) {
                                        final AlertDialog.Builder builder = new AlertDialog.Builder(manageActivity);
                                        final View view = View.inflate(manageActivity, R.layout.shrew_exit_dialog, null);
                                        builder.setView(view);
                                        builder.setCancelable(false);
                                        final AlertDialog dialog = builder.create();
                                        dialog.show();
                                        TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
                                        tvContent.setText("管理员尚未设置考勤信息,不能进行打卡操作!");
                                        view.findViewById(R.id.line1).setVisibility(View.GONE);
                                        view.findViewById(R.id.btn_cancel).setVisibility(View.GONE);
                                        TextView btnOk = (TextView) view.findViewById(R.id.btn_ok);
                                        btnOk.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.cancel();
                                                back();
                                            }
                                        });
                                        return;
                                    }
                                    // Location starts only here, after office data and standard
                                    // times are in place. The later startLocation calls in
                                    // listener() rely on util6 having been created at this point.
                                    util6 = new BaiduLocationUtil6(getActivity(), callBack);
                                    util6.setWaitAddr(true);
                                    util6.startLocation();
                                } else {
                                    DialogUtil.showToast(obj.getErrorMsg());
                                }
                            } else {
                                DialogUtil.showToast(result.getInfo());
                            }
                        } else {
                            DialogUtil.showToast(result.getInfo());
                        }
                    }

                    @Override
                    public void doInBackground(DataResult result) {

                    }
                })
                .execute("");
    }

    /**
     * Fills the header date and the two standard times, then decides whether the fix is inside the
     * attendance radius. That verdict chooses between the direct punch and the KqqdFragment route.
     */
    private void initData() {
        tvNowDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
        tvNowWeek.setText(DateUtil.getWeek());
        tvSbStandard.setText(StrUtil.nullToStr(standardTimeList.get(0).AttTimeHM));
        tvXbStandard.setText(StrUtil.nullToStr(standardTimeList.get(1).AttTimeHM));
        // In the test below, && binds tighter than ||. The location is abnormal when latitude is
        // 0, or when the distance exceeds a non-zero office Tolerance. For example, with Tolerance
        // 300 a distance of 450 is abnormal and 250 is not. With Tolerance 0, any distance counts
        // as in range.
        int distance = MapUtil.jw(officeData.Lat, officeData.Lon, currLat, currLon);
        Log.i("ok", "偏差距离：" + distance);

        // 位置判定
        if (currLat == 0 || currLat == 0.0 || distance > officeData.Tolerance && officeData.Tolerance != 0) {
            isAbnormalDw = true;
            ivDwState.setImageResource(R.drawable.icon_abnormal);
            tvDwTitle.setText("未进入考勤范围：");
            tvReLocate.setVisibility(View.VISIBLE);
        } else {
            isAbnormalDw = false;
            ivDwState.setImageResource(R.drawable.icon_commit_sucess);
            tvDwTitle.setText("已进入考勤范围：");
            tvReLocate.setVisibility(View.GONE);
        }

        // The callback can run many times, but only one ticking thread is started per fragment
        // instance.
        if (timeThread == null) {
            timeThread = new TimeThread();
            timeThread.start();
        }
        // Progress is redrawn from the local database after every fix, so a punch saved elsewhere
        // shows up here.
        freshNow();
    }

    /**
     * 根据最新的打卡情况展示数据
     */
    private void freshNow() {
        // Reads the local on-duty (type 1) and off-duty (type 2) records. A missing record counts
        // as status 0. Status 0 on duty means stage 0, where the next punch is on-duty and
        // sfa_att_time is entry 0. Otherwise, status 0 off duty means stage 1, with entry 1.
        // Otherwise the stage is 2: both punches are shown and the button is disabled.
        DBUtil dbUser = TrSetData.getDbUser();
        KqData sbData = KqData.getData(dbUser, 1);
        KqData xbData = KqData.getData(dbUser, 2);
        int sbStatus = sbData == null ? 0 : StrUtil.nullToInt(sbData.TimecardStatus);
        int xbStatus = xbData == null ? 0 : StrUtil.nullToInt(xbData.TimecardStatus);
        if (sbStatus == 0) {
            //上班未打卡状态
            dkProcess = 0;
            sfa_att_time = standardTimeList.get(0);
            llDk.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
            llDk.setEnabled(true);
            tvDk.setText(R.string.title_sbdk);
            tvNowTime.setVisibility(View.VISIBLE);

            ivSbCircle.setImageResource(R.drawable.shape_circle_gray);
            line.setBackgroundColor(this.getResources().getColor(R.color.color_text_describe));
            ivXbCircle.setImageResource(R.drawable.shape_circle_gray);

            llSbDkTime.setVisibility(View.GONE);
            llSbDkAddr.setVisibility(View.GONE);
            llXbDkTime.setVisibility(View.GONE);
            llXbDkAddr.setVisibility(View.GONE);
        } else if (xbStatus == 0) {
            //下班未打卡状态
            dkProcess = 1;
            sfa_att_time = standardTimeList.get(1);
            llDk.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
            llDk.setEnabled(true);
            tvDk.setText(R.string.title_xbdk);
            tvNowTime.setVisibility(View.VISIBLE);

            ivSbCircle.setImageResource(R.drawable.shape_circle_blue);
            line.setBackgroundColor(this.getResources().getColor(R.color.top_bg_color));
            ivXbCircle.setImageResource(R.drawable.shape_circle_gray);

            llSbDkTime.setVisibility(View.VISIBLE);
            llSbDkAddr.setVisibility(View.VISIBLE);
            // TimecardTime is expected as a date and a time separated by the first space. Only the
            // part after it is shown, so "<date> 08:59:30" shows "08:59:30".
            if (TextUtils.isEmpty(sbData.TimecardTime)) {
                tvSbDkTime.setText("");
            } else {
                String tempDate = sbData.TimecardTime.substring(0, sbData.TimecardTime.indexOf(" "));
                String tempTime = sbData.TimecardTime.substring(tempDate.length() + 1, sbData.TimecardTime.length());
                tvSbDkTime.setText(tempTime);
            }
            tvDkAddress1.setText(StrUtil.nullToStr(sbData.TimecardAddress));
            llXbDkTime.setVisibility(View.GONE);
            llXbDkAddr.setVisibility(View.GONE);
        } else {
            //已下班打卡状态
            dkProcess = 2;
            // Once both punches exist, the range banner and re-locate link are hidden. They no
            // longer affect anything because the button is disabled.
            llDwAbnormal.setVisibility(View.GONE);
            tvReLocate.setVisibility(View.GONE);
            llDk.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));
            llDk.setEnabled(false);
            tvDk.setText(R.string.title_yqc);
            flag = false;// 已打卡停止刷新时间
            tvNowTime.setVisibility(View.GONE);

            ivSbCircle.setImageResource(R.drawable.shape_circle_blue);
            line.setBackgroundColor(this.getResources().getColor(R.color.top_bg_color));
            ivXbCircle.setImageResource(R.drawable.shape_circle_blue);

            llSbDkTime.setVisibility(View.VISIBLE);
            llSbDkAddr.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(sbData.TimecardTime)) {
                tvSbDkTime.setText("");
            } else {
                String tempDate = sbData.TimecardTime.substring(0, sbData.TimecardTime.indexOf(" "));
                String tempTime = sbData.TimecardTime.substring(tempDate.length() + 1, sbData.TimecardTime.length());
                tvSbDkTime.setText(tempTime);
            }
            tvDkAddress1.setText(StrUtil.nullToStr(sbData.TimecardAddress));

            llXbDkTime.setVisibility(View.VISIBLE);
            llXbDkAddr.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(xbData.TimecardTime)) {
                tvXbDkTime.setText("");
            } else {
                String tempDate = xbData.TimecardTime.substring(0, xbData.TimecardTime.indexOf(" "));
                String tempTime = xbData.TimecardTime.substring(tempDate.length() + 1, xbData.TimecardTime.length());
                tvXbDkTime.setText(tempTime);
            }
            tvDkAddress2.setText(StrUtil.nullToStr(xbData.TimecardAddress));
        }
    }

    /**
     * Wires the clock button and the re-locate link. Both call util6, which exists only after
     * getOfficeData succeeded with enough standard times.
     */
    private void listener() {
        llDk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DBUtil dbUser = TrSetData.getDbUser();
                KqData sbData = KqData.getData(dbUser, 1);
                KqData xbData = KqData.getData(dbUser, 2);

                // dakaState is re-derived from which records are missing. When both exist, it
                // keeps its previous value. The button is disabled in that state anyway.
                if (sbData == null) {
                    dakaState = 1;
                } else if (xbData == null) {
                    dakaState = 2;
                }
                // Outside the radius, the punch is handled by KqqdFragment. Request code 200 is
                // matched in onActivityResult, which marks the page saved and refreshes progress.
                if (isAbnormalDw) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("sxb", dakaState);
                    KqqdFragment fragment = new KqqdFragment();
                    openPageForResult(fragment, bundle, 200);
                } else {
                    // Inside the radius, a fresh fix is taken first. Because isDK is set, the
                    // callback then posts 1002, so the punch uses the newest coordinates.
                    util6.startLocation();
                    //点击打卡时才去获取服务器时间
                    isDK = true;
                }
            }
        });
        tvReLocate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                util6.startLocation();
            }
        });
    }

    /**
     * 获取服务器时间校验后保存打卡记录并上传
     */
    private void goDk() {
        // Requests server time without showing a progress indicator, then passes the same three
        // nested checks as getOfficeData. The clock check, grading, insert and upload run only
        // when all three succeed.
        String url = DMSGlobalService.getAPIPageDownload(manageActivity);
        TableModel[] tbl = new TableModel[1];
        tbl[0] = new TableModel("SyncDown_GetServerTime");
        BaseReqModel dataReq = DMSGlobalService.createLoginBaseReqModel(tbl);
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(dataReq);
        DMSAsynTask task = DMSAsynTask.create(getActivity());
        task.setShow(false);
        task.addLoginComm()
                .setParameter(url).setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult result) {
                        if (result.isResult()) {
                            // 解析Json对象
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(result, type);
                            BaseResModel obj = (BaseResModel) result.getDatas();
                            if (result.isResult2()) {
                                if (obj.isResult()) {
                                    List<SyncDown_GetServerTime> listTime = ((BaseModel) obj.getData()).getSyncDown_GetServerTime();
                                    // Uses the first returned row. The server time string is later
                                    // parsed by DateUtil.getDate and also stored as TimecardTime.
                                    String serverTime = listTime.get(0).getServertime();
                                    //当前系统时间
                                    Date systemDate = new Date();
                                    // When the server sends no time, the device's own time is
                                    // substituted, so the skew check below always passes.
                                    if (serverTime == null) {
                                        serverTime = DateUtil.getDateStr(systemDate, "yyyy-MM-dd HH:mm:ss");
                                    }
                                    //手机时间与服务器时间相差5分钟及以上则打卡失败
                                    if (systemDate.getTime() >= DateUtil.getDate(serverTime).getTime() + 5 * 60 * 1000
                                            || systemDate.getTime() <= DateUtil.getDate(serverTime).getTime() - 5 * 60 * 1000) {
                                        // Reached when the device clock differs from server time
                                        // by five minutes or more in either direction. With server
                                        // time 10:00:00, a device time of 10:05:00 fails and
                                        // 10:04:59 passes.
                                        DialogUtil.showToast("当前系统时间为：" + serverTime + "\n手机时间有较大偏差,打卡失败！");
                                        return;
                                    }
                                    KqData data = new KqData();
                                    int distance = MapUtil.jw(officeData.Lat, officeData.Lon, currLat, currLon);
                                    Log.i("ok", "偏差距离：" + distance);
                                    // The record is populated only when it has no AttGUID. A new
                                    // random UUID becomes its key, and the server time is used as
                                    // the punch time.
                                    if (data.AttGUID == null || data.AttGUID.length() == 0) {
                                        data.AttGUID = UUID.randomUUID().toString();
                                        data.Remark = "";
                                        data.TimecardTime = serverTime;
                                        data.TimecardType = "" + dakaState;
                                        data.TimecardAddress = currAddress;
                                        data.Lat = currLat;
                                        data.Lon = currLon;
                                        data.LocationType = 1;
                                        data.Deviation = distance;
                                        data.LocationType = LocationType;
                                        data.NetType = NetTypeUtil2.create(manageActivity).getNetworkType();

                                        //打卡迟到、早退逻辑
                                        String nowTimeStr = DateUtil.getDateStr(systemDate, "HH:mm");
                                        // The standard time is parsed from the AttTime of the
                                        // entry chosen by freshNow. The grading then compares only
                                        // hours and minutes of the device time.
                                        Date standardDate = DateUtil.getDate(sfa_att_time.AttTime, "yyyy-MM-dd HH:mm:ss");
                                        Calendar calendar = Calendar.getInstance();
                                        calendar.setTime(standardDate);
                                        // The tolerance widens the window in the employee's
                                        // favour. On duty it is added, so 09:00 with 10 becomes
                                        // 09:10. Off duty it is subtracted, so 18:00 with 10
                                        // becomes 17:50.
                                        calendar.add(Calendar.MINUTE, (dkProcess == 1 ? -1 : 1) * sfa_att_time.Tolerance);
                                        String standardTimeStr = DateUtil.getDateStr(calendar.getTime(), "HH:mm");
                                        // Zero-padded "HH:mm" strings sort like times, so
                                        // compareTo gives the order. On duty, 09:10 against 09:10
                                        // gives 01 and 09:11 gives 02. Off duty, 17:50 against
                                        // 17:50 gives 03 and 17:51 gives 01. An empty limit always
                                        // gives 01.
                                        if (dkProcess == 0) {
                                            //上班打卡: 晚于标准时间为迟到02, 否则正常01
                                            if ((standardTimeStr == null || standardTimeStr.length() == 0) || (nowTimeStr.compareTo(standardTimeStr)) <= 0) {
                                                data.TimecardStatus = "01";
                                            } else {
                                                data.TimecardStatus = "02";
                                            }
                                        } else {
                                            //下班打卡: 不晚于标准时间为早退03, 否则正常01
                                            if ((standardTimeStr == null || standardTimeStr.length() == 0) || (nowTimeStr.compareTo(standardTimeStr)) > 0) {
                                                data.TimecardStatus = "01";
                                            } else {
                                                data.TimecardStatus = "03";
                                            }
                                        }
                                    }
                                    // A LocationStatus of 0 is stored as 1.
                                    if (data.LocationStatus == 0) {
                                        data.LocationStatus = 1;
                                    }
                                    DBUtil dbUser = TrSetData.getDbUser();
                                    // The row is written with upload_status "0" before the upload
                                    // task starts. The photo row below is linked to it by the same
                                    // AttGUID.
                                    dbUser.execSQL(DBUtil.getInsertSQL("SFA_TIMECARD", new String[]{"AttGUID", "TimecardType",
                                                    "TimecardStatus", "TimecardTime", "TimecardAddress", "Lon", "Lat", "LocationStatus", "Deviation",
                                                    "LocationType", "NetType", "Remark", "upload_status"}),
                                            new String[]{data.AttGUID, data.TimecardType, "" + data.TimecardStatus,
                                                    data.TimecardTime, data.TimecardAddress, data.Lon + "", data.Lat + "",
                                                    data.LocationStatus + "", data.Deviation + "", data.LocationType + "", data.NetType, data.Remark, "0"});
                                    //关联照片
                                    if (data.photoData != null) {
                                        dbUser.execSQL(DBUtil.getInsertSQL("SFA_TIMECARD_PHOTO", new String[]{"AttGUID", "GUID", "PhotoURL", "upload_status"}),
                                                new String[]{data.AttGUID, data.photoData.GUID, data.photoData.photoUrl, "0"});
                                    }
                                    // doInBackground stores the outcome in isOk and msg, and
                                    // processing then acts on them. On success, freshNow redraws
                                    // from the row just written, so the button advances to the
                                    // next stage.
                                    DMSUpDownTask.create(manageActivity).setCallback(new DMSUpDownTask.Callback() {
                                        boolean isOk = false;
                                        private String msg = "";

                                        @Override
                                        public void doInBackground(DataResult result) {
                                            if (result.isResult2()) {
                                                isOk = true;
                                                msg = result.getInfo();
                                            } else {
                                                msg = result.getInfo();
                                            }
                                        }
                                        @Override
                                        public void processing(DataResult result) {
                                            if(isOk){
                                                isSave=true;
                                                Toast.makeText(manageActivity, "打卡成功", Toast.LENGTH_SHORT).show();
                                                freshNow();
                                            }else{
                                                Toast.makeText(manageActivity, msg, Toast.LENGTH_SHORT).show();
                                                // On a failed upload, the page closes with result 0
                                                // after showing the message.
                                                finishFragmentWhitReslut(0, null);
                                            }
                                        }
                                    }).execute("");
                                } else {
                                    DialogUtil.showToast(obj.getErrorMsg());
                                }
                            } else {
                                DialogUtil.showToast(result.getInfo());
                            }
                        } else {
                            DialogUtil.showToast(result.getInfo());
                        }
                    }

                    @Override
                    public void doInBackground(DataResult result) {

                    }
                })
                .execute("");
    }

    /**
     * Runs on the thread that created the fragment. Message 1 updates the live clock from
     * TimeThread's ticks. Message 1002 starts goDk when the location callback asks for it.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    tvNowTime.setText(DateUtil.getDateStr("HH:mm:ss"));
                    break;
                // After goDk, control falls into default, which only breaks.
                case 1002:
                    goDk();
                default:
                    break;
            }
        }
    };

    /**
     * 反向查询地址
     *
     * @param gps 定位坐标
     */
    private void getReverseAddress(LatLng gps) {
        // 1. 创建geoCoder实例
        final GeoCoder geoCoder = GeoCoder.newInstance();
        // 2. 设置查询结果监听者
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            // 反向地理编码查询结果回调函数
            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // The GeoCoder serves one lookup and is destroyed as soon as its result arrives.
                // On a null or failed result, the SDK's address is shown and currAddress is left
                // unchanged.
                geoCoder.destroy();
                if (result == null
                        || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    tvNowAddress.setText(StrUtil.nullToStr(currAddress));
                    return;
                }
                // The saved address combines the formatted address and the semantic description,
                // separated by a comma.
                reverAddress = result.getAddress() + "," + result.getSematicDescription();
                Log.i("ok", "反查定位地址：" + reverAddress);
                currAddress = reverAddress;
                tvNowAddress.setText(StrUtil.nullToStr(currAddress));
            }

            // 地理编码查询结果回调函数
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
            }
        });
        // 3. 将地理位置信息封装并传递给服务器端并发起检索。该地理位置信息存放在ReverseGeoCodeOption对象中
        ReverseGeoCodeOption option = new ReverseGeoCodeOption();
        // The lookup is asynchronous. Until its result arrives, currAddress still holds the SDK's
        // address.
        option.location(gps);
        geoCoder.reverseGeoCode(option);
    }

    @Override
    public void back() {
        // -1 is Activity.RESULT_OK, so the opener learns a punch was stored during this visit.
        // Otherwise the default back behaviour applies.
        if (isSave) {
            finishFragmentWhitReslut(-1, null);
        } else {
            super.back();
        }
    }

    /**
     * Sleeps one second, then posts message 1, and repeats while flag holds. Being a do-while, it
     * posts at least once even if flag is already false.
     */
    class TimeThread extends Thread {
        @Override
        public void run() {
            do {
                try {
                    Thread.sleep(1000);
                    Message msg = new Message();
                    msg.what = 1;
                    mHandler.sendMessage(msg);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } while (flag);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 200 comes from KqqdFragment. Only an OK result marks the page saved and reloads
        // progress from the database.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            isSave = true;
            freshNow();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the ticking thread's loop. Removing pending messages stops any queued clock update
        // or 1002 punch from touching views after destruction.
        flag = false;
        if (mHandler != null) {
            Log.i("ok", "回收mHandler");
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
