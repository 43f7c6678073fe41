package com.miterex.dms.ui.activity.visit;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.miterex.dms.R;
import com.miterex.dms.map.baidu.BaiduLocationUtil6;
import com.miterex.dms.model.SFAVisitDataModel;
import com.miterex.dms.model.VisitTaskModel;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.widget.ZoomControlView;
import com.miterex.dms.util.ProgressUtil;
import com.miterex.framework.util.MapUtil;
import com.miterex.framework.util.NetTypeUtil2;
import com.miterex.framework.util.NetUtil;
import com.miterex.framework.util.StrUtil;

/**
 * Visit-task screen. saveDataDw turns a location fix into check-in or check-out data, then either
 * uploads it at once or shows the dialog_locate_abnormal prompt.
 */
public class SdVisitTaskAct extends HzBaseActivity {
    /**
     * Only one location prompt is kept at a time. Each new prompt cancels the previous one if it
     * is still showing.
     */
    private AlertDialog localDialog;

    /**
     * This field is reassigned to the map of the latest dialog each time a dialog is built.
     */
    private BaiduMap baiduMap;
    //打卡时间
    private String checkTime;
    //记录顾客信息
    private CustomerData customer;

    /**
     * While true, every fix is treated as valid (status 1) in saveDataDw.
     */
    private boolean isFirst;
    //记录是否初次拜访
    private boolean isFirstVisit;
    //百度地图视图
    private TextureMapView mapView;

    /**
     * minDev is compared against the Deviation and PhotoDeviation config values and passed to
     * Photo. Dialog buttons read it at click time.
     */
    private int minDev;

    /**
     * Created by the refresh icon in a prompt and dismissed at the start of the next saveDataDw
     * call.
     */
    private ProgressUtil progressUtil;
    //任务
    private VisitTaskModel selectTask;

    private TextView tvDistance;

    //地址定位工具类
    private BaiduLocationUtil6 util6;

    /**
     * Receives either the In fields or the Out fields, depending on the task type.
     */
    private SFAVisitDataModel visitData;

    //处理定位结果,保存打卡信息
    private void saveDataDw(final BDLocation location) {
        // The progress only exists once a refresh tap has created it, hence the null check. Every
        // fix processed here closes it.
        if (progressUtil != null) progressUtil.dismiss();

        //判断是否为在线,true=在线
        if (!NetUtil.isNetWorkConn(activity)) {
            // When offline, the passed location object itself is zeroed. The status check below
            // then yields 3, and every map in the dialogs is centred on 0,0 as well.
            location.setLatitude(0.0);
            location.setLongitude(0.0);
        }

        // Coordinates are stored as their double text, so 0.0 becomes "0.0".
        String lat = location.getLatitude() + "";
        String lon = location.getLongitude() + "";

        //minDev为原经纬度与实际获取的经纬度的距离
        Log.i("ok", "minDev:" + minDev);

        // 1 means a valid fix, 2 means the offset is beyond Deviation, and 3 means the fix failed.
        // The value is stored as text in InLocationStatus or OutLocationStatus.
        int locationStatus = 1;//定位有效性
        // While isFirst is true, locationStatus stays 1 whatever the coordinates or minDev are.
        // Offline or far-off fixes then follow the valid-fix path.
        if (!isFirst) {
            // A coordinate that is exactly 0 counts as a failed fix, so every offline fix lands
            // here.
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
            // state is reset to 0 on every fix, for check-in and check-out alike.
            visitData.state = 0;
            visitData.VisitTime = checkTime;
            visitData.InLon = lon;
            visitData.InLat = lat;
            // minDev is stored as whole-number text, so 150 becomes "150".
            visitData.InDeviation = minDev + "";
            // Operator precedence makes this cond ? "2" : ("1" + ""). Location type 61 is stored
            // as "2" and every other type as "1"; the trailing + "" changes nothing.
            visitData.InLocType = location.getLocType() == 61 ? "2" : "1" + "";
            // The network type is read when the fix is processed here, not when it was taken.
            visitData.InNetType = NetTypeUtil2.create(activity).getNetworkType();
            visitData.InLocationStatus = locationStatus+"";
        } else {//签出
            // state is reset to 0 on check-out too, matching the check-in branch.
            visitData.state = 0;
            visitData.LeaveTime = checkTime;
            visitData.OutLat = lat;
            visitData.OutLon = lon;
            visitData.OutDeviation = minDev + "";
            // The same precedence applies as on check-in: type 61 gives "2", anything else gives
            // "1".
            visitData.OutLocType = location.getLocType() == 61 ?"2":"1" + "";
            visitData.OutNetType = NetTypeUtil2.create(activity).getNetworkType();
            visitData.OutLocationStatus = locationStatus+"";
            Log.i("ok", "签出数据赋值");
        }

        //获取签入/签出信息
        Log.i("ok", "获取签入/签出信息");
        // visitData is filled before this point, so dialog buttons and direct uploads all see this
        // fix. On a first visit, task types other than 1, 6, 5 and 15 do nothing further.
        if (isFirstVisit) {
            if ((selectTask.TaskType == 1) || (selectTask.TaskType == 6)) {
                //弹出提示框
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                View view = View.inflate(activity, R.layout.dialog_locate_abnormal, null);
                builder.setView(view);
                builder.setCancelable(true);
                // Any dialog still showing is cancelled before the field is overwritten. Otherwise
                // the old dialog would stay on screen with no reference left to close it.
                if (localDialog != null && localDialog.isShowing()) {
                    localDialog.cancel();
                }
                localDialog = builder.create();
                // The dialog is built and wired even for a completed task, but it is only shown
                // when IsComplete is 0. A completed task therefore gets neither a prompt nor an
                // upload.
                if (selectTask.IsComplete == 0) {
                    localDialog.show();
                }
                Log.i("ok", "初次拜访弹出框");

                //配置相应组件
                //地图
                mapView = (TextureMapView) view.findViewById(R.id.map);
                // The built-in zoom buttons are turned off, and the ZoomControlView wired below
                // drives zooming instead.
                mapView.showZoomControls(false);
                ZoomControlView zoomControlView = (ZoomControlView) view.findViewById(R.id.map_zoomcontrol);
                zoomControlView.setMapView(mapView);
                // The map view's second child is hidden only when it is an ImageView or a
                // ZoomControls. Any other view at that index stays visible.
                View child = mapView.getChildAt(1);
                if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
                    child.setVisibility(View.INVISIBLE);
                }

                baiduMap = mapView.getMap();

                // The heading is fixed at 100 and the accuracy circle comes from the fix radius.
                // When offline, the point sits at 0,0.
                MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius()).direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
                baiduMap.setMyLocationEnabled(true);
                baiduMap.setMyLocationData(locData);

                LatLng latLng1 = new LatLng(location.getLatitude(), location.getLongitude());
                MapStatus.Builder builder3 = new MapStatus.Builder();
                // This first-visit dialog uses a fixed zoom of 18; every other dialog uses
                // getZoom().
                builder3.target(latLng1).zoom(18.0f);
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder3.build()));

                // A latitude or longitude of 0 is treated as no stored customer position, so no
                // marker is added.
                if ((customer != null) && (customer.getLatitude() != 0.0) && (customer.getLongitude() != 0.0)) {
                    LatLng latLng = new LatLng(customer.getLatitude(), customer.getLongitude());
                    BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.icon_cust_position)).getBitmap());
                    MarkerOptions overlayOptions = new MarkerOptions().position(latLng).icon(bitmapDescriptor).draggable(false);
                    baiduMap.addOverlay(overlayOptions);
                }

                ((TextView) view.findViewById(R.id.tvAddress)).setText(StrUtil.nullToStr(util6.getAddrStr()));
                ((TextView) view.findViewById(R.id.tvDistance)).setVisibility(View.GONE);
                ((ImageView) view.findViewById(R.id.ivFresh)).setOnClickListener(new View.OnClickListener() {
                    // The progress shown here is dismissed at the top of saveDataDw. The dialog is
                    // cancelled first, so it never overlaps the progress.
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
                        // minDev is read when the button is clicked, not when the dialog was
                        // built. A fix processed in between therefore changes the value passed to
                        // Photo.
                        Photo(minDev);
                    }
                });

                ((TextView) view.findViewById(R.id.btnQd)).setVisibility(View.GONE);
                view.findViewById(R.id.line_2).setVisibility(View.GONE);
            }else if ((selectTask.TaskType == 5) || (selectTask.TaskType == 15)) {
                // Task types 5 and 15 skip the prompt on a first visit and upload at once, unless
                // the task is already complete.
                if ((selectTask.IsComplete == 0)) {
                    uploadVisitData();
                }
            }
        } else {//非初次拜访
            // Non-first visits branch on locationStatus, and each branch either uploads or shows
            // the prompt.
            if (locationStatus == 1) {
                //有效定位
                if (minDev > StrUtil.StringToInt(ConfigData.getConfigValue("PhotoDeviation"))) {
                    // Only the exact string "1" makes the photo mandatory; null or any other value
                    // leaves the confirm button usable. Calling equals on the literal also copes
                    // with a null config value.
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
                        // Unlike the first-visit dialog, the zoom here comes from getZoom().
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
                        // A valid fix within PhotoDeviation uploads silently, with no dialog.
                        uploadVisitData();
                    }
                }
            } else if (locationStatus == 2) {
                // Status 2 means minDev already exceeds Deviation. Whether a prompt follows
                // depends only on PhotoDeviation, so if PhotoDeviation is at or above Deviation,
                // such a fix can still upload without a prompt.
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
                        // Beyond Deviation but within PhotoDeviation, the data still goes up with
                        // status 2 recorded.
                        uploadVisitData();
                    }
                }
            } else if (locationStatus == 3) {
                //信号丢失
                if ("1".equals(ConfigData.getConfigValue("MustTakePhoto"))) {
                    //信号丢失，并需要强制拍照
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    // A failed fix always gets a prompt; PhotoDeviation is not checked on this
                    // path.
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

                    // For a failed fix at least one coordinate is 0, so the map centres on that
                    // point rather than on the customer.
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
                        // With a failed fix and no mandatory photo, confirm still uploads,
                        // recording status 3, but only while the task is incomplete.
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

}
