/*
 * Shows a vehicle's recorded route for a chosen time window on a Baidu map and replays it with a
 * moving, rotated vehicle icon. Opened with a "VehID" argument, it queries today's track at once.
 * Otherwise it loads a vehicle list into a drawer grid, where the user picks a vehicle and times
 * that the confirm button checks before querying. initData fills allgjlist and customerData,
 * parseJson converts the points into routeList, and addRouteLine draws the whole route. The
 * Handler ticks, the seek bar, the step buttons and the play button all move through the shared
 * routeIndex, and huaxian draws the partial line up to it.
 */
package com.miterex.dms.ui.activity.gjhf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.model.VehicleTrack;
import com.miterex.dms.model.VehicleTrackCustomer;
import com.miterex.dms.model.VehicleTrackModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.Data.psgl.VehicleData;
import com.miterex.dms.ui.activity.myapproval.MyGridView;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.widget.VerticalDrawerLayout;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.MapUtils;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Registers itself as the click listener of the play button and as the listener of the progress
 * seek bar, so onClick and onProgressChanged below share replay state with the Handler.
 */
public class GjhfMain extends BaseFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private View root;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    /**
     * Raw track points in server order. parseJson turns each one into the routeList entry with the
     * same index, so sizes and indices of the two lists match.
     */
    private List<VehicleTrack> allgjlist = new ArrayList<>();//轨迹点
    /**
     * Points of allgjlist whose isStop equals 1. The list is cleared at the start of every query
     * and drawn by writeStayMap.
     */
    private List<VehicleTrack> stayDatas = new ArrayList<>();//停留点
    /**
     * Stays null until the customer query answers. writeMap(list, ico) returns early on null, so
     * the many redraw calls are harmless before then.
     */
    private List<VehicleTrackCustomer> customerData;//客户点
    private String startTime;private String endTime;
    /**
     * Index into routeList of the current replay position. The value 0 means replay has not
     * started or has just finished. The Handler ticks, the seek bar, the step buttons and play all
     * read and change it.
     */
    private int routeIndex;//走过行程点标识
    private LocationClient mLocClient;//定位
    private double lati;//纬度
    private double lonti;//经度
    private Marker routeMarker;
    /**
     * True once a track with at least two points is shown. While true, the location listener
     * ignores updates and onResume does not start the location client. Cancel sets it back to
     * false.
     */
    private boolean isSelect;
    /**
     * Track points in the map's coordinate system, rebuilt by parseJson. Replay, bounds fitting
     * and progress maths all use this list.
     */
    private List<LatLng> routeList = new ArrayList<LatLng>();
    List<LatLng> points2 = new ArrayList<LatLng>();
    /**
     * Message code for one replay step. Each step re-posts itself after ROUTETIME.
     */
    private final int ROUTE = 0x00;//更新图标位置
    /**
     * True while replay is running. Only the play button toggles it, and the end of the route
     * clears it.
     */
    private boolean routeFlag;//图标移动的标识true为运动
    /**
     * ov is the current replay vehicle icon and xian is the partial polyline drawn by huaxian.
     * They are removed before the next ones are drawn.
     */
    private Overlay ov,xian;
    private SeekBar pb;
    private ImageView playIv,kuaitui,kuaijin;
    private LinearLayout llPlay;
    private boolean panduanflag;
    private TextView kuai, zhong, man;
    private int Rid = R.drawable.shang;
    /**
     * Delay in milliseconds between replay steps: 300, 500 or 1000 from the speed buttons. It is
     * read each time the next step is posted, so a change takes effect from the following step.
     */
    private int ROUTETIME = 500;//轨迹运行的速度
    /**
     * Message code asking the Handler to sync the seek bar with routeIndex.
     */
    private static final int PROGRESS = 1234;
    private List<VehicleData> vehicleData;
    private MyAdapter adapter;
    private MyGridView gvVech;
    private TextView tvCancel;
    private TextView tvSure;
    private TextView tvDateRange,tvTrackNo;
    private TextView tvStartTime,tvEndTime;
    private LinearLayout llFilter;
    private LinearLayout llTop;
    private String vechID;private String vechNo;
    private VehicleTrackModel.VehicleInfo vehicleInfo;
    private VerticalDrawerLayout drawerLayout;
    private LinearLayout llShowInfo;
    private ImageView ivShow;
    private TextView tvShowTitle;
    private LinearLayout llTime;
    /**
     * Toggled by llShowInfo. writeMap(LatLng, int, float) reads it when it builds the vehicle
     * icon, so the change appears at the next drawn step.
     */
    private boolean isShowInfo;
    /**
     * Drives replay. A ROUTE message draws one step and schedules the next. A PROGRESS message
     * converts routeIndex into a percentage for the seek bar.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == ROUTE) {
                // Queued instead of run inline, so by the time it is handled routeIndex already
                // holds this step's incremented value.
                mHandler.sendEmptyMessage(PROGRESS);
                // Finishing condition. Because allgjlist and routeList have equal sizes, replay
                // stops two short of the last index and then shows the complete route. For 5
                // points, it finishes when routeIndex reaches 3.
                if (routeIndex == allgjlist.size() - 2) {
                    writeMap(customerData, R.drawable.map_store);
                    routeFlag = false;
                    playIv.setImageResource(R.drawable.play0);
                    // Resetting to 0 makes the next press of play clear the map and start from the
                    // first point again.
                    routeIndex = 0;
                    if (routeMarker != null) {
                        routeMarker.remove();
                        routeMarker = null;
                    }
                    // Redraws the full line, the start, end, customer and stay markers, then fits
                    // all points on screen.
                    addRouteLine(routeList);
                    setstartAndEnd();
                } else {
                    // Index 0 draws nothing and only advances, so the first visible segment
                    // appears on later steps.
                    if (routeIndex != 0) {
                        // A null ov means no partial drawing exists since the last clear, because
                        // play cleared the map at index 0. The static markers are therefore put
                        // back before the first partial line.
                        if (ov != null) {
                            ov.remove();
                            xian.remove();
                        } else {
                            writeMap(customerData, R.drawable.map_store);
                            writeMap("起点", allgjlist.get(0), R.drawable.start);
                            writeMap("终点", allgjlist.get(allgjlist.size() - 1), R.drawable.end);
                        }
                        huaxian();
                    }
                    // 重新绘制Marker图标
                    if (routeMarker == null) {
                        // Both branches advance routeIndex by one through the post-increment
                        // inside the get call.
                        new MarkerOptions().position(routeList.get(routeIndex++))
                                .perspective(false).anchor(0.5f, 0.5f)
                                .zIndex(10);
                    } else {
                        routeMarker.setPosition(routeList.get(routeIndex++));
                    }

                    // 发送延迟消息，更新位置
                    mHandler.sendEmptyMessageDelayed(ROUTE, ROUTETIME);
                }
            }
            if (msg.what == PROGRESS) {
                // After a finished replay the bar shows full. Otherwise the value is (routeIndex +
                // 1) * 100 / size, for example index 4 of 10 points gives 50.
                if (routeIndex == 0) {
                    setProgss(100);
                } else {
                    setProgss((routeIndex + 1) * 100 / routeList.size());
                }
            }

        }
    };
    /**
     * One-shot two-second timer. moveToLocation starts it, and when it finishes it animates the
     * map to zoom 12.
     */
    private CountDownTimer mTimer = new CountDownTimer(2000, 2000) {

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            if (mBaiduMap != null) {
                MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(12.0f);
                mBaiduMap.animateMapStatus(msu);
            }
        }
    };
    /**
     * The page name is the class's full name, passed to the base fragment.
     */
    public GjhfMain() {
        super();
        setPageName(this.getClass().getName());
    }

    /**
     * 创建VIEW
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated root is kept across view recreation. On reuse it is detached from its old
        // parent first, because a view cannot be added to a second parent.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.gjhf_main, null);
        } else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        // An empty click listener makes the root clickable, so touches on blank areas are consumed
        // instead of reaching views behind the fragment.
        root.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        TextView tvTop = (TextView) root.findViewById(R.id.txtTop);
        tvTop.setText(R.string.gjhf);
        // "VehID" selects direct mode below. "VehNo" is only shown as the title text.
        if(getArguments() != null) {
            vechID = getArguments().getString("VehID");
            vechNo = getArguments().getString("VehNo");
        }
        ImageView ivBack = (ImageView) root.findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        drawerLayout = root.findViewById(R.id.drawerlayout);
        llFilter = root.findViewById(R.id.llFilter);
        llTop = root.findViewById(R.id.llTop);
        tvDateRange = root.findViewById(R.id.tvDateRange);
        tvTrackNo = root.findViewById(R.id.tvTrackNo);
        llShowInfo = root.findViewById(R.id.llShowInfo);
        ivShow = root.findViewById(R.id.ivShow);
        tvShowTitle = root.findViewById(R.id.tvShowTitle);
        llTime = root.findViewById(R.id.llTime);llTime.setVisibility(View.VISIBLE);
        tvStartTime = root.findViewById(R.id.starttime);
        tvEndTime = root.findViewById(R.id.endtime);
        gvVech = root.findViewById(R.id.gvVech);
        tvCancel = root.findViewById(R.id.cancel);
        tvSure = root.findViewById(R.id.sure);
        LinearLayout llTime = root.findViewById(R.id.llTime);llTime.setVisibility(View.VISIBLE);
        // The empty listener makes the playback bar swallow taps so they do not reach the map
        // underneath.
        llPlay = root.findViewById(R.id.llPlay);llPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // initView must run before listener(), because listener() attaches handlers to the
        // controls and the map that initView looks up.
        initView(root);
        // Direct mode covers today from midnight to the current minute, in the same "yyyy-MM-dd
        // HH:mm" format that the confirm button parses.
        if(!TextUtils.isEmpty(vechID)) {
            llFilter.setVisibility(View.GONE);
            startTime = DateUtil.getDateStr("yyyy-MM-dd") + " 00:00";//yyyy-MM-dd HH:mm
            endTime = DateUtil.getDateStr("yyyy-MM-dd HH:mm");
            llTop.setVisibility(View.VISIBLE);
            tvDateRange.setText("今天");
            tvTrackNo.setText(StrUtil.nullToStr(vechNo));
            initData(vechID,startTime,endTime);
        } else {
            llFilter.setVisibility(View.VISIBLE);
            tvStartTime.setText(DateUtil.getDateStr("yyyy-MM-dd") + " 00:00");
            tvEndTime.setText(DateUtil.getDateStr("yyyy-MM-dd HH:mm"));
            getVechListData();
        }
        listener();
        return root;
    }

    private void listener() {
        // Only flips the flag and its label. The vehicle icon picks up the change the next time it
        // is drawn.
        llShowInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShowInfo = !isShowInfo;
                if(isShowInfo) {
                    ivShow.setImageResource(R.drawable.icon_hide);
                    tvShowTitle.setText("关闭车辆信息");
                } else {
                    ivShow.setImageResource(R.drawable.icon_show);
                    tvShowTitle.setText("显示车辆信息");
                }
            }
        });

        // Records the tapped vehicle. Refreshing the adapter makes getView highlight the row whose
        // VehID equals vechID.
        gvVech.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                vechID = vehicleData.get(position).getVehID();
                vechNo = vehicleData.get(position).getVehName();
                adapter.notifyDataSetChanged();
            }
        });
        llFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(drawerLayout.isDrawerOpen()) {
                    drawerLayout.closeDrawer();
                } else {
                    drawerLayout.openDrawerView();
                }
            }
        });
        // Resets the filter to its defaults, clears the map, stops replay and restarts location.
        // With isSelect false, location updates recentre the map again.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(drawerLayout != null) drawerLayout.closeDrawer();
                isSelect = false;
                tvStartTime.setText(DateUtil.getDateStr("yyyy-MM-dd") + " 00:00");
                tvEndTime.setText(DateUtil.getDateStr("yyyy-MM-dd HH:mm"));
                if(mBaiduMap != null) mBaiduMap.clear();
                llPlay.setVisibility(View.GONE);
                if (mHandler != null) {
                    mHandler.removeMessages(ROUTE);
                }
                if (mLocClient != null) { // 此操作可能发生在定位前...
                    mLocClient.restart(); // 点击恢复定位
                }
                vechID = "";
                vechNo = "";
                tvDateRange.setText("今天");
                tvTrackNo.setText("");
                if(vehicleData != null)adapter.notifyDataSetChanged();
            }
        });
        // Builds the query only when every check passes. A failing check shows a toast and leaves
        // the drawer open.
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTime = tvStartTime.getText().toString();
                endTime = tvEndTime.getText().toString();
                Date currentDate = new Date();
                // Checks run in order: vehicle chosen, both times non-empty, span at most one day,
                // end not before start, and start within the last three months. The first failure
                // is the one reported.
                if(vechID == null || vechID.length() == 0){
                    DialogUtil.showToast("请选择车辆");
                }else if (startTime == null || startTime.length() == 0
                        || endTime == null || endTime.length() == 0) {
                    DialogUtil.showToast("请选择时间");
                } else if (DateUtil.getDate(startTime, "yyyy-MM-dd HH:mm").
                        getTime() + 86400000 < DateUtil.getDate(
                        endTime, "yyyy-MM-dd HH:mm").getTime()) {
                    // Reached when the end is more than 86,400,000 ms (24 hours) after the start.
                    // The comparison is strict, so 08:00 to 08:00 the next day passes while 08:00
                    // to 08:01 the next day is refused.
                    DialogUtil.showToast("亲，只能查询一天的轨迹哦");
                } else if (DateUtil.getDate(startTime, "yyyy-MM-dd HH:mm").getTime()
                        > DateUtil.getDate(endTime, "yyyy-MM-dd HH:mm").getTime()) {
                    DialogUtil.showToast("结束时间不能早于开始时间");
                } else if (DateUtil.getDate(startTime, "yyyy-MM-dd HH:mm").
                        getTime() < DateUtil.addMouth(currentDate, -3).getTime()) {
                    // The start must not be earlier than DateUtil.addMouth(now, -3).
                    DialogUtil.showToast("亲，只能查询最近3个月的轨迹哦");
                } else {
                    if(drawerLayout != null) drawerLayout.closeDrawer();
                    llTop.setVisibility(View.VISIBLE);
                    tvDateRange.setText(DateUtil.getDateStr(startTime,"yyyy-MM-dd"));
                    tvTrackNo.setText(StrUtil.nullToStr(vechNo));
                    if(isShowInfo) {
                        ivShow.setImageResource(R.drawable.icon_hide);
                        tvShowTitle.setText("关闭车辆信息");
                    } else {
                        ivShow.setImageResource(R.drawable.icon_show);
                        tvShowTitle.setText("显示车辆信息");
                    }
                    // The seek bar is reset before the new query. setProgress also notifies
                    // onProgressChanged when the value changes.
                    setProgss(0);
                    initData(vechID, startTime, endTime);
                }
            }
        });
        // The picker opens at the time currently in the field, and its type flags show year
        // through minute without seconds. The chosen value is written back in the format that the
        // confirm checks parse.
        tvStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //时间选择器
                TimePickerView pvTime = new TimePickerBuilder(manageActivity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        tvStartTime.setText(DateUtil.getDateStr(date, "yyyy-MM-dd HH:mm"));
                    }
                }).setType(new boolean[]{true, true, true, true, true, false})   //显示年月日时分
                        .build();
                pvTime.setDate(DateUtil.dateToCalendar(DateUtil.
                        getDate(tvStartTime.getText().toString(), "yyyy-MM-dd HH:mm")));
                pvTime.show();
            }
        });
        tvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //时间选择器
                TimePickerView pvTime = new TimePickerBuilder(manageActivity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        tvEndTime.setText(DateUtil.getDateStr(date, "yyyy-MM-dd HH:mm"));
                    }
                }).setType(new boolean[]{true, true, true, true, true, false})   //显示年月日时分
                        .build();
                pvTime.setDate(DateUtil.dateToCalendar(DateUtil.
                        getDate(tvEndTime.getText().toString(), "yyyy-MM-dd HH:mm")));
                pvTime.show();
            }
        });
        // Steps one point forward. At or past the last index it shows the full route and wraps
        // routeIndex to 0. For 10 points at index 8, the step reaches 9, so the full route is
        // drawn and progress becomes 10.
        kuaijin .setOnClickListener(new View.OnClickListener() {
            //快进
            @Override
            public void onClick(View arg0) {
                routeIndex += 1;

                // Clears or removes the previous partial drawing and puts the static markers back
                // before the new partial line is drawn.
                setStartStuts();
                if (routeIndex < routeList.size() - 1) {
                    huaxian();
                } else {
                    addRouteLine(routeList);
                    setstartAndEnd();
                    routeIndex = 0;
                }
                setProgss((routeIndex + 1) * 100 / routeList.size());
            }
        });
        // Steps one point back. Going below 0 shows the full route and sets routeIndex to 0. At
        // indices 0 and 1, huaxian draws nothing.
        kuaitui.setOnClickListener(new View.OnClickListener() {
            //后退
            @Override
            public void onClick(View arg0) {
                routeIndex -= 1;
                setStartStuts();
                if (routeIndex >= 0) {
                    huaxian();
                } else {
                    addRouteLine(routeList);
                    setstartAndEnd();
                    routeIndex = 0;
                }
                setProgss((routeIndex + 1) * 100 / routeList.size());
            }
        });
        // setImageValue first resets the colours to the medium-highlighted state, and then this
        // handler highlights fast and greys medium.
        kuai.setOnClickListener(new View.OnClickListener() {
            //快速行使
            @Override
            public void onClick(View arg0) {

                setImageValue();

                ROUTETIME = 300;
                if (isAdded()) {
                    zhong.setTextColor(getActivity().getResources().getColor(R.color.light_gray));
                    kuai.setTextColor(getActivity().getResources().getColor(R.color.top_bg_color));
                }
            }
        });
        // Medium speed, 500 ms per step. The colours from setImageValue are already correct, apart
        // from repainting medium.
        zhong.setOnClickListener(new View.OnClickListener() {
            //中等速度
            @Override
            public void onClick(View arg0) {

                setImageValue();


                ROUTETIME = 500;
                if (isAdded()) {
                    zhong.setTextColor(getActivity().getResources().getColor(R.color.top_bg_color));
                }
            }
        });
        // Slow speed, 1000 ms per step, with the same colour reset followed by highlighting slow.
        man.setOnClickListener(new View.OnClickListener() {
            //慢速
            @Override
            public void onClick(View arg0) {

                setImageValue();

                ROUTETIME = 1000;
                if (isAdded()) {
                    zhong.setTextColor(getActivity().getResources().getColor(R.color.light_gray));

                    man.setTextColor(getActivity().getResources().getColor(R.color.top_bg_color));
                }
            }
        });
    }

    /**
     * Sends the track query for the vehicle and window. Its background callback starts a second
     * query for customer points, so the two results can arrive in either order. addRouteLine
     * redraws customerData after clearing, and a late customer answer simply adds its markers on
     * top.
     */
    private void initData(String vechID,String startTime,String endTime) {
        // Stay points from an earlier query are dropped so that the new list does not mix two
        // tracks.
        if(stayDatas != null) stayDatas.clear();
        String api = DMSGlobalService.getAPIDownLoadReport(manageActivity);
        // The table name and the VehID, StartTime and EndTime parameters are sent as the request
        // body, serialized with Gson.
        TableModel table = new TableModel("Vehicle_Track20").addParams("VehID", vechID).
                addParams("StartTime",startTime).addParams("EndTime",endTime);
        BaseReqModel baseParam = DMSGlobalService.createLoginBaseReqModel(table);
        String body = new GsonBuilder().create().toJson(baseParam);
        Log.i("ok", "body:" + body);
        DMSAsynTask.create(getActivity()).addLoginComm().setParameter(api).setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(final DataResult dr) {
                        // The customer query is started from inside the track query's background
                        // step. Its failures are shown as a toast from its own callback.
                        String api = DMSGlobalService.getAPIPageDownload(manageActivity);
                        TableModel table = new TableModel("Vehicle_TrackCustomer").addParams("VehID", vechID).
                                addParams("StartTime",startTime).addParams("EndTime",endTime);
                        BaseReqModel baseParam = DMSGlobalService.createLoginBaseReqModel(table);
                        String body = new GsonBuilder().create().toJson(baseParam);
                        Log.i("ok", "body1:" + body);
                        DMSAsynTask task = DMSAsynTask.create(getActivity());
                        // The customer query runs with setShow(false), so it differs from the
                        // track query in that flag.
                        task.setShow(false);
                        task.addLoginComm().setParameter(api).setParameterBody(body)
                                .setCallback(new DMSAsynTask.Callback() {
                                    @Override
                                    public void doInBackground(DataResult dr) {

                                    }

                                    @Override
                                    public void processing(DataResult datas1) {
                                        // The drawer is closed whenever the customer answer
                                        // arrives, whether it succeeded or not.
                                        if(drawerLayout != null) drawerLayout.closeDrawer();
                                        if (datas1.isResult()) {
                                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                                            }.getType();
                                            DMSGlobalService.jsonToObj(datas1, type);
                                            BaseResModel<BaseModel> baseResModel = (BaseResModel<BaseModel>) datas1.getDatas();
                                            if (datas1.isResult2()) {
                                                if (baseResModel.isResult()) {
                                                    // Customers are stored for later redraws and drawn
                                                    // at once with the store icon.
                                                    customerData = baseResModel.getData().getVehicle_TrackCustomer();
                                                    writeMap(customerData, R.drawable.map_store);
                                                } else {
                                                    DialogUtil.showToast(baseResModel.getErrorMsg());
                                                }
                                            } else {
                                                DialogUtil.showToast(datas1.getInfo());
                                            }
                                        } else {
                                            DialogUtil.showToast(datas1.getInfo());
                                        }
                                    }
                                }).execute();
                    }

                    @Override
                    public void processing(DataResult datas) {
                        if (datas.isResult()) {
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(datas, type);
                            BaseResModel<BaseModel> baseResModel = (BaseResModel<BaseModel>) datas.getDatas();
                            if(!datas.isResult()) {
                                DialogUtil.showToast(datas.getInfo());
                                return;
                            }
                            if (baseResModel.isResult()) {
                                // The Vehicle_Track20 result carries vehicle info in Table and the
                                // points in Table1. If it is missing, allgjlist keeps its previous
                                // contents.
                                VehicleTrackModel baseModel = baseResModel.getData().getVehicle_Track20();
                                if(baseModel != null) {
                                    allgjlist = baseModel.Table1;
                                    // Only the first Table row is used, and it feeds the vehicle
                                    // info panel on the replay icon.
                                    vehicleInfo = baseModel.Table.get(0);
                                }
                                if (allgjlist.size() > 0) {
                                    for (int index = 0; index < allgjlist.size(); index++) {
                                        VehicleTrack vt = allgjlist.get(index);
                                        // Stop points are collected for the stay markers drawn by
                                        // addRouteLine.
                                        if (vt.isStop == 1) {
                                            stayDatas.add(vt);
                                        }
                                    }
                                }
                                // No points: a toast, clear the map, stop any pending replay step,
                                // and hide the playback controls.
                                if (allgjlist.size() == 0) {
                                    Toast.makeText(manageActivity, R.string.gjdnull, Toast.LENGTH_LONG).show();
                                    panduanflag = true;
                                    pb.setVisibility(View.GONE);
                                    mBaiduMap.clear();
                                    mHandler.removeMessages(ROUTE); // 移除将停止轨迹回放的消息。
                                    llPlay.setVisibility(View.GONE);
                                    hideImage();
                                } else if (allgjlist.size() > 0 && allgjlist.size() < 2) {
                                    setImageValue();
                                    writeMap("终点", allgjlist.get(0), R.drawable.end);
                                    writeMap("终点", allgjlist.get(allgjlist.size() - 1), R.drawable.end);
                                    panduanflag = true;
                                    pb.setVisibility(View.GONE);
                                    llPlay.setVisibility(View.GONE);
                                    hideImage();
                                    Toast.makeText(manageActivity, R.string.gjdxy, Toast.LENGTH_LONG).show();
                                } else {
                                    // Two or more points: the controls are shown, the points are
                                    // converted, the full route is drawn and all points are fitted
                                    // on screen.
                                    setImageValue();
                                    // Marks a track as shown, which silences location recentring.
                                    isSelect = true;
                                    llPlay.setVisibility(View.VISIBLE);
                                    pb.setVisibility(View.VISIBLE);
                                    playIv.setVisibility(View.VISIBLE);
                                    kuai.setVisibility(View.VISIBLE);
                                    kuaijin.setVisibility(View.VISIBLE);
                                    kuaitui.setVisibility(View.VISIBLE);
                                    zhong.setVisibility(View.VISIBLE);
                                    man.setVisibility(View.VISIBLE);
                                    // parseJson must run before addRouteLine and setstartAndEnd,
                                    // because both read routeList.
                                    parseJson();
                                    addRouteLine(routeList);
                                    setstartAndEnd();
                                }
                            }
                        } else {
                            DialogUtil.showToast(datas.getInfo());
                        }
                    }
                }).execute("");
    }

    /**
     * 获取车辆列表
     */
    private void getVechListData() {
        // Fetches the selectable vehicles. On success it opens the drawer and creates the adapter,
        // which the grid click and cancel handlers rely on.
        String api = DMSGlobalService.getAPIPageDownload(manageActivity);
        TableModel table = new TableModel("Bas_Vehicle_CarNumber");
        BaseReqModel baseParam = DMSGlobalService.createLoginBaseReqModel(table);
        String body = new GsonBuilder().create().toJson(baseParam);
        Log.i("ok", "body:" + body);
        DMSAsynTask.create(getActivity()).addLoginComm().setParameter(api).setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {

                    @Override
                    public void doInBackground(DataResult dr) {

                    }

                    @Override
                    public void processing(DataResult datas) {
                        if (datas.isResult()) {
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(datas, type);
                            BaseResModel<BaseModel> baseResModel = (BaseResModel<BaseModel>) datas.getDatas();
                            if(!datas.isResult()){
                                DialogUtil.showToast(datas.getInfo());
                            }else if(baseResModel.isResult()) {
                                drawerLayout.openDrawerView();
                                vehicleData = baseResModel.getData().getBas_Vehicle_CarNumber();
                                adapter = new MyAdapter(vehicleData);
                                gvVech.setAdapter(adapter);
                            } else {
                                DialogUtil.showToast(baseResModel.getErrorMsg());
                            }
                        } else {
                            DialogUtil.showToast(datas.getInfo());
                        }
                    }
                }).execute("");
    }

    /**
     * Hides the individual playback controls. llPlay and the seek bar are shown or hidden
     * separately by the callers.
     */
    private void hideImage() {
        playIv.setVisibility(View.GONE);
        kuai.setVisibility(View.GONE);
        kuaijin.setVisibility(View.GONE);
        kuaitui.setVisibility(View.GONE);
        zhong.setVisibility(View.GONE);
        man.setVisibility(View.GONE);
    }

    /**
     * 初始化View
     */
    private void initView(View view) {
        // The seek bar starts hidden and appears only after a track with at least two points
        // loads.
        pb = (SeekBar) view.findViewById(R.id.progressBar1);
        pb.setVisibility(View.GONE);
        pb.setOnSeekBarChangeListener(this);
        playIv = (ImageView) view.findViewById(R.id.location_ivPlay);
        playIv.setOnClickListener(this);
        kuaitui = (ImageView) view.findViewById(R.id.kuaitui);
        kuaijin = (ImageView) view.findViewById(R.id.kuaijin);
        kuai = (TextView) view.findViewById(R.id.kuai);
        zhong = (TextView) view.findViewById(R.id.zhong);
        man = (TextView) view.findViewById(R.id.man);
        hideImage();
        initBaiduMap(view);
    }

    /**
     * Default colour state: medium highlighted, fast and slow grey. Resources come from the
     * activity, so nothing happens while the fragment is detached.
     */
    private void setImageValue() {
        if (isAdded()) {
            kuai.setTextColor(getActivity().getResources().getColor(R.color.light_gray));
            zhong.setTextColor(getActivity().getResources().getColor(R.color.top_bg_color));
            man.setTextColor(getActivity().getResources().getColor(R.color.light_gray));
        }
    }

    /**
     * Fits every routeList point inside the map view's current pixel size.
     */
    private void setstartAndEnd() {
        final LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (final LatLng l : routeList) {
            builder.include(l);
        }
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(builder.build(),
                mMapView.getWidth(), mMapView.getHeight());
        mBaiduMap.setMapStatus(u);
    }

    /**
     * Adds a fixed marker for a track point. Its TrackLat and TrackLon go through MapUtils.wgs2bd,
     * with d[0] used as latitude and d[1] as longitude, the same conversion parseJson applies.
     */
    private void writeMap(String schName, VehicleTrack store, int ico) {
        double[] d = MapUtils.wgs2bd(StrUtil.nullToDouble(store.TrackLat),
                StrUtil.nullToDouble(store.TrackLon));
        LatLng org = new LatLng(d[0], d[1]);
        BitmapDescriptor bv = BitmapDescriptorFactory.fromResource(ico);
        // 创建bundle对象，用于存放marker数据
        Bundle bundle = new Bundle();
        bundle.putString("siteName", schName);
        // The label travels with the marker as extra data under "siteName".
        OverlayOptions option = new MarkerOptions().position(org).extraInfo(bundle).icon(bv);
        mBaiduMap.addOverlay(option);
    }

    /**
     * Customer points go onto the map as given, without the wgs2bd conversion applied to track
     * points.
     */
    private void writeMap(List<VehicleTrackCustomer> customerList, int ico) {
        if (customerList == null || customerList.size() <= 0) {
            return;
        }
        for (int intex = 0; intex < customerList.size(); intex++) {
            VehicleTrackCustomer vt = customerList.get(intex);
            LatLng org = new LatLng(vt.Latitude, vt.Longitude);
            BitmapDescriptor bv = BitmapDescriptorFactory.fromResource(ico);
            OverlayOptions option = new MarkerOptions().position(org).icon(bv);
            mBaiduMap.addOverlay(option);
            LatLng org1 = new LatLng(vt.Latitude, vt.Longitude);
        }
    }

    /**
     * Each stay point gets a marker rendered from an inflated layout. isEStop 0 gets the normal
     * icon and 1 gets the abnormal one, while other values keep the layout's own image.
     */
    private void writeStayMap(List<VehicleTrack> sdlist) {
        if(sdlist == null || sdlist.size() == 0) return;
        for (int i = 0; i < sdlist.size(); i++) {
            VehicleTrack vt = sdlist.get(i);
            double[] d = MapUtils.wgs2bd(StrUtil.nullToDouble(vt.TrackLat),
                    StrUtil.nullToDouble(vt.TrackLon));
            LatLng org = new LatLng(d[0], d[1]);
            View infoWindow = View.inflate(manageActivity, R.layout.ssjk_markview, null);
            LinearLayout llTop = infoWindow.findViewById(R.id.llTop);
            ImageView ivIcon = infoWindow.findViewById(R.id.ivIcon);
            // 加载停留点的图标
            if (vt.isEStop == 0) {
                ivIcon.setImageResource(R.drawable.normal_stay);
            } else if (vt.isEStop == 1) {
                ivIcon.setImageResource(R.drawable.unnormal_stay);
            }
            llTop.setVisibility(View.GONE);
            // The inflated view is rendered into the marker bitmap, so later changes to it do not
            // affect the marker.
            BitmapDescriptor bv = BitmapDescriptorFactory.fromView(infoWindow);
            OverlayOptions option = new MarkerOptions().position(org).icon(bv);
            mBaiduMap.addOverlay(option);
        }

    }

    /**
     * Draws the moving vehicle icon, rotated to the given heading in degrees, and returns its
     * overlay for the caller to keep in ov. Any previous ov is removed first, so only one icon
     * shows at a time.
     */
    private Overlay writeMap(LatLng latlng, int ico, float rotation) {
        if (ov != null) {
            ov.remove();
        }
        // The icon is placed 0.001 degrees of latitude south of the track point, about 111 metres.
        LatLng org = new LatLng( latlng.latitude - 0.001, latlng.longitude);
        View infoWindow = View.inflate(manageActivity, R.layout.gjhf_vech_marker, null);
        LinearLayout llVechInfo = infoWindow.findViewById(R.id.llVechInfo);
        // The info panel is filled from vehicleInfo only when it is enabled and available. If
        // vehicleInfo is null, the panel keeps the layout's default visibility.
        if(isShowInfo) {
            //显示车辆信息
            if(vehicleInfo != null) {
                llVechInfo.setVisibility(View.VISIBLE);
                TextView tvVech = infoWindow.findViewById(R.id.tvVech);
                tvVech.setText(StrUtil.nullToStr(vehicleInfo.VehName));
                TextView tvTime = infoWindow.findViewById(R.id.tvTime);
                tvTime.setText(StrUtil.nullToStr(vehicleInfo.gpsworktime));
                TextView tvMiles = infoWindow.findViewById(R.id.tvMiles);
                tvMiles.setText(StrUtil.nullToStr(vehicleInfo.totalmilesNum));
                TextView tvMaxSpeed = infoWindow.findViewById(R.id.tvMaxSpeed);
                tvMaxSpeed.setText(StrUtil.nullToStr(vehicleInfo.maxvelocity));
                TextView tvStopTime = infoWindow.findViewById(R.id.tvStopTime);
                tvStopTime.setText(StrUtil.nullToStr(vehicleInfo.gpsstoptime));
            }
        } else {
            llVechInfo.setVisibility(View.GONE);
        }
        ImageView ivVechIcon = infoWindow.findViewById(R.id.ivVechIcon);
        // The rotation needs the activity's resources, so a detached fragment draws the icon
        // unrotated from the layout.
        if(isAdded()) {
            Bitmap bp = BitmapFactory.decodeResource(getActivity().getResources(), ico);
            Matrix m = new Matrix();
            m.setRotate(rotation);
            bp = Bitmap.createBitmap(bp, 0, 0, bp.getWidth(), bp.getHeight(), m, true);
            ivVechIcon.setImageBitmap(bp);
        }
        BitmapDescriptor bv = BitmapDescriptorFactory.fromView(infoWindow);
        // zIndex follows routeIndex, so icons drawn later in replay stack above earlier overlays.
        OverlayOptions option = new MarkerOptions().position(org).icon(bv).zIndex(routeIndex)
                .draggable(false);
        return mBaiduMap.addOverlay(option);
    }

    public class MyLocationListenner implements BDLocationListener {
        /**
         * Centres the map on the device at zoom 14 until a track is shown. The location is
         * requested as bd09ll, so it is used without conversion, and the direction is fixed at
         * 100.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mBaiduMap == null || isSelect == true) {
                return;
            }
            lati = location.getLatitude();
            lonti = location.getLongitude();
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationEnabled(true);
            mBaiduMap.setMyLocationData(locData);
            // 动画到指定位置
            final LatLng latLng = new LatLng(location.getLatitude(),
                    location.getLongitude());
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(latLng).zoom(14f);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    public void initBaiduMap(View root) {
        // 地图初始化
        mMapView = (MapView) root.findViewById(R.id.bmapView);
        // Hides the map's child at index 1 when it is an ImageView or ZoomControls.
        View child = mMapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        // 定位初始化
        if (mLocClient != null) mLocClient.stop();
        // A client left from an earlier view is stopped before a new one replaces it. Updates
        // start only in onResume.
        mLocClient = new LocationClient(manageActivity.getApplicationContext());
        // 设置定位监听
        mLocClient.registerLocationListener(new MyLocationListenner());
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll");// 设置坐标类型
        // A scan span of 60,000 ms means one location update per minute.
        option.setScanSpan(1000 * 60);
        mLocClient.setLocOption(option);
    }

    /**
     * Draws the travelled part of the route up to routeIndex and the icon facing from the previous
     * point. routeIndex must be below routeList.size().
     */
    private void huaxian() {
        // Indices 0 and 1 draw nothing and leave ov and xian unchanged.
        if (routeIndex < 2) {
            return;
        }

        // subList(0, routeIndex + 1) includes the current point, so the line ends under the icon.
        PolylineOptions polylineOptions = new PolylineOptions().width(5)
                .color(0xff1694ff).points(routeList.subList(0, routeIndex + 1));
        // 获取到当前点的经纬度，执行定时任务后，按照一定速度向向下一位置移动
        LatLng latlng = routeList.get(routeIndex);
        // 绘制行动轨迹
        ov = writeMap(latlng, R.drawable.truck_off1, (float)getDegree(routeList.get(routeIndex - 1), latlng));
        xian = mBaiduMap.addOverlay(polylineOptions);
    }


    /**
     * 计算两个点的角度（正北方为0度，顺时针，范围[0,360]）
     */
    private double getDegree(LatLng fromPoint, LatLng toPoint) {
        // Takes the angle from north using absolute offsets, giving 0 to 90 degrees, then maps it
        // to its quadrant. Due east gives atan2(1, 0) = 90 degrees, due south gives 0 then 180,
        // and due west takes the north-west branch, 360 - 90 = 270.
        double dx = Math.abs(fromPoint.longitude - toPoint.longitude);
        double dy = Math.abs(fromPoint.latitude - toPoint.latitude);
        double degree = Math.atan2(dx, dy); // 与正北方向的夹角，[0,pi/2]

        // Equal longitudes count as east and equal latitudes as north, so a repeated point yields
        // 0.
        if (toPoint.longitude >= fromPoint.longitude) { // 东偏
            if (toPoint.latitude < fromPoint.latitude) { // 东南
                degree = Math.PI - degree;
            }
        } else { // 西偏
            if (toPoint.latitude >= fromPoint.latitude) { // 西北
                degree = 2 * Math.PI - degree;
            } else { // 西南
                degree += Math.PI;
            }
        }
        // Radians are converted to degrees so the value can be passed to Matrix.setRotate.
        degree = 180 * degree / Math.PI; // 换算成[0,360]
        return degree;
    }

    /**
     * 设置进度
     */
    private void setProgss(int progress) {
        // SeekBar calls onProgressChanged for programmatic changes too, and that listener ignores
        // fromUser. A changed value here therefore also redraws and recomputes routeIndex from the
        // percentage.
        pb.setProgress(progress);
    }

    /**
     * 绘制一条轨迹
     */
    private void addRouteLine(List<LatLng> latlng) {
        // Clearing removes everything, including the replay icon and partial line, and the static
        // markers are added back below.
        mBaiduMap.clear();
        // 添加一条折线轨迹位置
        if (latlng.size() > 10000) {
            // Only the first 10,000 points are drawn as the line. Start and end markers still use
            // the untruncated allgjlist.
            latlng = latlng.subList(0, 10000);
        }
        OverlayOptions ooPolyline = new PolylineOptions().width(5)
                .color(0xff1694ff).points(latlng);

        mBaiduMap.addOverlay(ooPolyline);
        // Centres on the middle point of the drawn list, for example index 50 of 100.
        moveToLocation(latlng.get(latlng.size() / 2), true);
        if (allgjlist != null && allgjlist.size() > 0) {
            writeMap("起点", allgjlist.get(0), R.drawable.start);
            writeMap("终点", allgjlist.get(allgjlist.size() - 1), R.drawable.end);
        }
        writeMap(customerData, R.drawable.map_store);
        // 设置停留点
        if (stayDatas != null && stayDatas.size() > 0) {
            writeStayMap(stayDatas);
        }
    }

    /**
     * 移动地图到指定位置
     *
     * @param latlng
     *            位置
     * @param animation
     *            缩放级别过小时是否延时恢复缩放
     */
    private void moveToLocation(LatLng latlng, boolean animation) {

        // Jumps to the point at zoom 14, then animates to it.
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(latlng).zoom(14f);
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latlng);
        mBaiduMap.animateMapStatus(msu);

        // When the zoom read back is below 12, customer markers are added and the timer zooms to
        // 12 two seconds later.
        if (animation && mBaiduMap.getMapStatus().zoom < 12) {
            writeMap(customerData, R.drawable.map_store);
            mTimer.start();
        }
    }

    /**
     * 将轨迹点转换为百度坐标
     */
    private void parseJson() {
        // routeList is cleared first and filled in the order of allgjlist, so replay indices line
        // up with track points.
        routeList.clear();
        for (int index = 0; index < allgjlist.size(); index++) {
            VehicleTrack vt = allgjlist.get(index);
            double[] d = MapUtils.wgs2bd(StrUtil.nullToDouble(vt.TrackLat),
                    StrUtil.nullToDouble(vt.TrackLon));
            LatLng ll = new LatLng(d[0], d[1]);
            routeList.add(ll);
        }
        System.out.println("latlng size=" + routeList.size());
    }

    @Override
    public void back() {
        // The back action first closes an open filter drawer, and leaves the page only when the
        // drawer is already closed.
        if(drawerLayout != null && drawerLayout.isDrawerOpen()) {
            drawerLayout.closeDrawer();
        } else {
            super.back();
        }
    }
    @Override
    public void onClick(View arg0) {
        // The play button toggles between running and paused, and does nothing until a route is
        // loaded.
        switch (arg0.getId()) {
            case R.id.location_ivPlay:
                if (routeList != null && routeList.size() > 0) {
                    routeFlag = !routeFlag;
                    playIv.setImageResource(routeFlag ? R.drawable.pause0 : R.drawable.play0);
                    if (routeFlag) {
                        // Starting from index 0 wipes the full-route drawing, so replay builds the
                        // line up from the first point.
                        if (routeIndex == 0) {
                            mBaiduMap.clear();
                            routeMarker = null;
                        }
                        mHandler.sendEmptyMessageDelayed(ROUTE, 0);
                    } else {
                        // Removing the pending step freezes routeIndex, so a later press resumes
                        // from the same point.
                        mHandler.removeMessages(ROUTE);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void setStartStuts() {
        // Index 0 means a fresh state, so the whole map is cleared. Otherwise only the current
        // icon and partial line are removed. Customer, start and end markers are then drawn again
        // in both cases.
        if (routeIndex == 0) {
            mBaiduMap.clear();
            routeMarker = null;
        }
        if (ov != null && xian != null) {
            ov.remove();
            xian.remove();
        }
        writeMap(customerData, R.drawable.map_store);
        if (allgjlist != null && allgjlist.size() > 0) {
            writeMap("起点", allgjlist.get(0), R.drawable.start);
            writeMap("终点", allgjlist.get(allgjlist.size() - 1), R.drawable.end);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Location tracking resumes only while no track is displayed.
        if (isSelect == false) {
            mLocClient.start();
        }
    }

    @Override
    public void onDestroy() {
        // Every pending Handler message is dropped so that no replay step runs against a destroyed
        // map. Location stops before the map view is destroyed.
        super.onDestroy();
        Log.i("ok", "gjhf_onDestroy");
        mBaiduMap.clear();
        if (mHandler != null) {
            mHandler.removeMessages(ROUTE);
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mLocClient != null) mLocClient.stop();
        if (mMapView != null) mMapView.onDestroy();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Jumps replay to the bar's percentage, for example progress 30 of 20 points gives index
        // 6. A value at or beyond size - 1 shows the full route and resets to 0, as 95 or 100 do
        // for 20 points.
        setStartStuts();
        routeIndex = (int) (((double)progress / (double)100) * routeList.size());
        if (routeIndex < routeList.size() - 1) {
            huaxian();
        } else {
            addRouteLine(routeList);
            setstartAndEnd();
            routeIndex = 0;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Caches the title view in the row's tag so that recycled rows skip findViewById.
     */
    private class ViewHolder {
        TextView tvVech;
    }
    /**
     * Grid adapter over the vehicle list. It highlights the row whose VehID equals vechID, and no
     * row is highlighted when vechID is empty.
     */
    private class MyAdapter extends BaseAdapter {
        private List<VehicleData> list;
        public MyAdapter(List<VehicleData> list) {
            this.list = list;
        }
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder = null;
            if (view == null) {
                holder = new ViewHolder();
                view = View.inflate(manageActivity, R.layout.vehicle_item, null);
                holder.tvVech = view.findViewById(R.id.title);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            VehicleData data = list.get(position);
            holder.tvVech.setText(StrUtil.nullToStr(data.getVehName()));
            // Styling needs the activity's resources, so while the fragment is detached a recycled
            // row keeps its previous colours.
            if(TextUtils.isEmpty(vechID)) {
                if(isAdded()) {
                    holder.tvVech.setTextColor(getActivity().getResources().getColor(R.color.color_text_describe));
                    holder.tvVech.setBackgroundResource(R.drawable.shape_filter_round_uncheck);
                }
            } else {
                if (vechID.equals(data.getVehID())) {
                    if(isAdded()) {
                        holder.tvVech.setTextColor(getActivity().getResources().getColor(R.color.white));
                        holder.tvVech.setBackgroundResource(R.drawable.shape_filter_round_check);
                    }
                } else {
                    if(isAdded()) {
                        holder.tvVech.setTextColor(getActivity().getResources().getColor(R.color.color_text_describe));
                        holder.tvVech.setBackgroundResource(R.drawable.shape_filter_round_uncheck);
                    }
                }
            }
            return view;
        }
    }

}
