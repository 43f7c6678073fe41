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
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.widget.ZoomControlView;
import com.miterex.dms.util.ProgressUtil;
import com.miterex.framework.util.MapUtil;
import com.miterex.framework.util.NetTypeUtil2;
import com.miterex.framework.util.NetUtil;
import com.miterex.framework.util.StrUtil;

//签入/签出位置是否准确，拜访方式
public class SdVisitTask extends BaseFragment {

    /**
     * Replaced by every dialog built in saveDataDw, so it always refers to the latest dialog's
     * map.
     */
    private BaiduMap baiduMap;
    /**
     * Written to VisitTime for types 1 and 6, and to LeaveTime for all others.
     */
    private String checkTime;
    private CustomerData customer;
    /**
     * When true, saveDataDw records status 1 without looking at the coordinates or minDev.
     */
    private boolean isFirst;
    /**
     * Selects the first-visit flow in saveDataDw, which ignores the status and both thresholds.
     */
    private boolean isFirstVisit;
    private AlertDialog localDialog;//显示签入/签出时位置偏离弹窗，用于拍照
    /**
     * Replaced by every dialog built in saveDataDw, and the same as the map behind baiduMap.
     */
    private TextureMapView mapView;
    /**
     * Distance in meters, compared strictly against the Deviation and PhotoDeviation config
     * values. It is also stored as In/OutDeviation and passed to Photo.
     */
    private int minDev;
    private ProgressUtil progressUtil;
    /**
     * TaskType picks the check-in or check-out fields. IsComplete == 0 gates every dialog show and
     * every upload.
     */
    private VisitTaskModel selectTask;
    private TextView tvDistance;
    private BaiduLocationUtil6 util6;
    /**
     * Each call sets state to 0 and overwrites only the In* or the Out* fields, leaving the other
     * side as it was.
     */
    private SFAVisitDataModel visitData;

    /**
     * Records one location fix on visitData as check-in or check-out, then either uploads directly
     * or shows the location dialog. The status stored is 1 for normal, 2 for deviated and 3 for
     * failed.
     */
    private void saveDataDw(final BDLocation location) {
        // Closes any progress left by a refresh before the new fix is handled.
        if(progressUtil!=null) {
            progressUtil.dismiss();
        }

        // Without a network connection the fix is treated as failed whatever the locator returned.
        if(!NetUtil.isNetWorkConn(manageActivity)) {
            // Zeroing writes into the caller's BDLocation itself, so everything later read from
            // location sees 0,0 too, including the dialog's map center and my-location dot. With
            // isFirst false this always ends in status 3.
            location.setLatitude(0);
            location.setLongitude(0);
        }

        final double lat = location.getLatitude();
        final double lon = location.getLongitude();
        Log.i("ok", "minDev:" + minDev);
        int locationStatus = 0;
        // isFirst is tested before the zero check, so a first fix is stored as status 1 even when
        // its coordinates are 0 or minDev is over the configured deviation.
        if(isFirst) {//首次定位，直接为正常,不存在偏离定位
            locationStatus = 1;
        } else {
            // Either coordinate being exactly 0 counts as failure, not only both of them.
            if (lat == 0 || lon == 0) {//定位失败
                locationStatus = 3;
            } else {
                int deviation = StrUtil.StringToInt(ConfigData.getConfigValue("Deviation"));//配置的偏离值
                // Strictly greater. With Deviation 200, a minDev of 200 stays status 1 and 201
                // becomes status 2.
                if (minDev > deviation) {
                    locationStatus = 2;//偏离
                } else {
                    locationStatus = 1;//正常
                }
            }
        }
        // TaskType 1 or 6 fills the In* check-in fields. Every other type, not only 5 and 15,
        // fills the Out* check-out fields.
        if(selectTask.TaskType==1||selectTask.TaskType==6){
            visitData.state=0;
            visitData.VisitTime = checkTime;
            // Stored as Java's double text, so a failed fix is saved as "0.0", and minDev as e.g.
            // "150".
            visitData.InLon=""+lon;
            visitData.InLat=""+lat;
            visitData.InDeviation=""+minDev;
            // 2 for a GPS fix, 1 for every other location type, failed fixes included.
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
        // On a first visit only types 1, 6, 5 and 15 act. Any other type, or 5/15 with IsComplete
        // not 0, stops here after visitData is filled, and nothing is uploaded or shown.
        if(isFirstVisit){//首次拜访
            // The first-visit dialog shows no distance and hides the sign-in button, so the user
            // can only refresh, photograph or cancel. No status or threshold is checked on this
            // path.
            if(selectTask.TaskType==1||selectTask.TaskType==6) {//首次拜访弹出框
                AlertDialog.Builder builder = new AlertDialog.Builder(manageActivity);
                View dialogView = View.inflate(manageActivity, R.layout.dialog_locate_abnormal, null);
                builder.setView(dialogView);
                builder.setCancelable(true);
                // The button listeners below reach the dialog through the localDialog field, not a
                // captured local, so they act on whichever dialog is current when clicked. An
                // older dialog left showing would have buttons that cancel the new one instead of
                // itself, so it is closed before the field is replaced.
                if(localDialog!=null&&localDialog.isShowing()){
                    localDialog.cancel();
                }
                localDialog = builder.create();

                // The dialog and its map are always built, but shown only while the task is
                // incomplete. A completed task gets neither a dialog nor an upload.
                if(selectTask.IsComplete==0) {
                    localDialog.show();
                }
                Log.i("ok", "初次拜访弹出框");
                mapView = (TextureMapView) dialogView.findViewById(R.id.map);
                // The map's own zoom controls are turned off. The ZoomControlView from the layout
                // drives the map instead.
                mapView.showZoomControls(false);
                ZoomControlView zoomControlView=(ZoomControlView) dialogView.findViewById(R.id.map_zoomcontrol);
                zoomControlView.setMapView(mapView);
                // Child 1 is hidden only if it is an ImageView or ZoomControls. A missing child or
                // any other view type at that index is left alone.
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
                // The first-visit dialog uses a fixed zoom of 18. All other dialogs take
                // getZoom().
                builder1.target(latLng).zoom(18.0f);
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder1.build()));
                // A coordinate of 0 is taken as the customer having no position, so no marker is
                // added. The cast requires the skin drawable to be a BitmapDrawable.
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
                ivFresh.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Refresh closes the dialog and requests a new fix. The progress is kept
                        // in the field so the dismiss at the top of saveDataDw can close it.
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
                        localDialog.cancel();
                        // minDev is read from the field when the button is clicked, not when the
                        // dialog was built, so a newer fix handled in between changes the value
                        // passed to Photo.
                        Photo(minDev);
                    }
                });
                ((TextView)dialogView.findViewById(R.id.btnQd)).setVisibility(View.GONE);
                dialogView.findViewById(R.id.line_2).setVisibility(View.GONE);
            }else if((selectTask.TaskType==5||selectTask.TaskType==15)&&selectTask.IsComplete==0){//签出任务
                // Type 5 or 15 on a first visit uploads straight away, with no deviation check and
                // no dialog.
                uploadVisitData();//普通拜访直接签出
            }
        }else {
            if (locationStatus == 1) {//正常
                // PhotoDeviation is a second threshold, separate from Deviation, so a normal fix
                // can still open the dialog. With Deviation 500, PhotoDeviation 300 and minDev
                // 400, the status is 1 but the dialog is shown.
                int maxDev = StrUtil.StringToInt(ConfigData.getConfigValue("PhotoDeviation"));//最大允许偏离米数
                if (minDev > maxDev){//偏离超过限制值距离
                    // Only the exact config value "1" forces the photo. A null or any other value
                    // takes the else branch, whose dialog adds a sign-in button.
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
                        // The forced-photo dialog hides btnQd and line_2, so it offers no way to
                        // upload directly.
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
                        // Non-forced variant: the same dialog plus a sign-in button that uploads
                        // the visit despite the distance.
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
                                // Re-checked at click time, so a task whose IsComplete changed
                                // while the dialog was open is not uploaded.
                                if(selectTask.IsComplete==0) {
                                    uploadVisitData();
                                }
                            }
                        });
                    }
                }else{//不大于指定值
                    // Within PhotoDeviation the visit uploads with no dialog, and equal counts as
                    // within. With PhotoDeviation 300, a minDev of 300 uploads.
                    if(selectTask.IsComplete==0) {
                        uploadVisitData();
                    }
                }
            } else if (locationStatus == 2) {//偏离
                // The same PhotoDeviation rule applies to a deviated fix. With Deviation 200,
                // PhotoDeviation 500 and minDev 300, the status is 2 yet the visit uploads with no
                // dialog.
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
                // A failed fix skips both deviation thresholds. Whether the dialog offers sign-in
                // depends only on MustTakePhoto.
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
                    // The forced branch for a failed fix shows no distance. The non-forced branch
                    // below still shows minDev.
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
                    // must_photo here, must_photo3 for first visits and must_photo5 for the
                    // distance dialogs.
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

                    // The info row is hidden entirely here instead of being filled with a
                    // must_photo text.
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

}
