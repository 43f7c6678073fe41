/*
 * Shows a list of delivery orders as numbered markers on a Baidu map, joined in list order by a
 * dotted polyline, and keeps the user's own position updated on the same map. onCreateView reads
 * the order list from the fragment arguments, then initView, initData and listener run in that
 * order; initData also draws the markers. Tapping a marker redraws all markers, highlights that
 * one, stores its order in mOrder and fills the info panel, whose buttons read mOrder. The
 * navigation button opens a popup listing installed map apps; each choice writes lat_lon and then
 * fires an intent that reads it.
 */
package com.miterex.dms.ui.activity.psgl;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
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
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.miterex.dms.R;
import com.miterex.dms.model.PsdhOrder;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.activity.common.OrderDetailMain;
import com.miterex.dms.ui.activity.khgl.KhglSddetail;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.NavigateMapUtil;
import com.miterex.framework.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 配送订单的地图分布与导航
 */
public class PsdhMap extends BaseFragment {

    /**
     * Receives location fixes from mLocClient; registered in initData and unregistered in
     * onDestroy.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * 定位SDK的核心类
     */
    LocationClient mLocClient;
    /**
     * Set in initData from mapView; every marker, polyline and location call goes through it, so
     * it must not be used before initData runs.
     */
    private BaiduMap baiduMap;
    /**
     * Kept across onCreateView calls so the inflated layout is reused rather than inflated again.
     */
    private View root;
    private TextureMapView mapView;// 获取地图控件引用

    /**
     * mCurrLati and mCurrLonti are written only by the location listener and read by
     * goCurrLocation; until the first fix both stay 0.
     */
    private double mCurrLati;//当前位置纬度
    private double mCurrLonti;//当前位置经度

    //订单定位内容
    private LinearLayout llOrderInfo;
    private TextView tvOrderNo;
    private ImageView ivClose;

    private ImageView ivCustIcon;
    private TextView tvCustName;
    private TextView tvCustCode;
    private TextView tvCustAddress;
    private ImageView ivNavigate;//进入地图导航
    private LinearLayout llCustInfo;

    /**
     * Set only by the marker click handler; the customer icon, navigate and info-panel click
     * handlers read it, and those views are reachable only once the panel has been shown by a
     * marker tap.
     */
    private PsdhOrder mOrder;

    //地图导航
    private PopupWindow mapsPopuWindow;
    /**
     * Holds the target as {longitude, latitude}; each map-app choice fills it just before calling
     * toBaidu, toGaodeNavi or toTencent, which read index 1 as latitude and index 0 as longitude.
     */
    private double[] lat_lon;

    /**
     * When true, the next valid location fix recenters the map; the listener clears it after
     * recentering and the close button sets it again.
     */
    private boolean isFirstLoc = true;

    /**
     * The list index of each order is stored as its marker's zIndex, so marker clicks map back to
     * orders through this list.
     */
    private List<PsdhOrder> deliveryOrders;
    /**
     * Only orders with coordinates, in list order, so the polyline skips orders without a
     * position.
     */
    private List<LatLng> points;

    public PsdhMap() {
        setPageName(getClass().getSimpleName());
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // On a repeat call the cached root may still be attached to its old parent, and a View
        // cannot be added to a second parent, so it is detached first.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.psdh_map, null);
        } else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        // An empty click listener makes the root clickable, so taps on empty areas are consumed
        // here instead of reaching views underneath.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        this.setBtnBack(root);
        TextView txtTop = (TextView) root.findViewById(R.id.txtTop);
        txtTop.setText(R.string.title_psdh_dtfb);

        /**
         * 按订单顺序收集有坐标的订单点，用于画连线
         */
        points = new ArrayList<LatLng>();
        // The arguments must carry a serializable List<PsdhOrder> under "deliveryOrders"; points
        // is rebuilt from it on every call.
        deliveryOrders =(List<PsdhOrder>) getArguments().getSerializable("deliveryOrders");
        for (int i =0;i<deliveryOrders.size();i++){
            PsdhOrder mOrder = deliveryOrders.get(i);
            // A zero latitude or longitude counts as "no position": an order at (31.2, 0) is
            // skipped just like one at (0, 0).
            if(mOrder.Latitude !=0 && mOrder.Longitude!=0){
              LatLng  point = new LatLng(mOrder.Latitude, mOrder.Longitude);
              points.add(point);
            }
        }


        // initView must come first because initData and listener both use the views it looks up.
        initView();
        initData();
        listener();
        return root;
    }

    private void initView() {
        mapView = (TextureMapView) root.findViewById(R.id.map);
        llOrderInfo = (LinearLayout) root.findViewById(R.id.llOrderInfo);
        tvOrderNo = (TextView) root.findViewById(R.id.tvOrderNo);
        ivClose = (ImageView) root.findViewById(R.id.ivClose);
        ivCustIcon = (ImageView) root.findViewById(R.id.ivCustIcon);
        tvCustName = (TextView) root.findViewById(R.id.tvCustName);
        tvCustCode = (TextView) root.findViewById(R.id.tvCustCode);
        tvCustAddress = (TextView) root.findViewById(R.id.tvCustAddress);
        ivNavigate = (ImageView) root.findViewById(R.id.ivNavigate);
        llCustInfo = (LinearLayout) root.findViewById(R.id.llCustInfo);
    }

    private void initData() {

        //百度地图隐藏放大缩小按钮
        View child = mapView.getChildAt(1);
        // Child index 1 of the map view is hidden only when it is an ImageView or ZoomControls, so
        // a different layout leaves the map untouched.
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        baiduMap = mapView.getMap();
        // 开启定位图层
        baiduMap.setMyLocationEnabled(true);

        // 定位初始化
        mLocClient = new LocationClient(manageActivity.getApplicationContext());
        // Registering the listener does not start positioning; mLocClient.start() is called in
        // onResume.
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        option.setCoorType("bd09ll");    //坐标系为bd09ll
        // With a 5000 ms span, fixes arrive about every five seconds while the client is started,
        // each one updating the location layer.
        option.setScanSpan(5000);   //可选，设置发起定位请求的间隔，int类型，单位ms
        mLocClient.setLocOption(option);

        // Markers are drawn here, after baiduMap has been assigned.
        drawCustMark();
    }

    private void listener() {

        // Closing the panel sets isFirstLoc so the next fix recenters, animates to the last known
        // position, and redraws every marker unselected.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llOrderInfo.setVisibility(View.GONE);
                isFirstLoc = true;
                goCurrLocation();
                markAllCustPoint();
            }
        });
        ivCustIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the customer detail page for the selected order's CustomerID, hiding its
                // buttons.
                KhglSddetail page = new KhglSddetail();
                Bundle bundle = new Bundle();
                bundle.putString("CustomerID",mOrder.CustomerID);
                bundle.putBoolean("isBtnGone",true);
                openPage(page, bundle);
            }
        });
        ivNavigate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the selected order's raw map coordinates; the popup converts them as each
                // app needs.
                showChooseMap(mOrder.Latitude,mOrder.Longitude);
            }
        });
        llCustInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the order detail page keyed by the selected order's OrderID.
                OrderDetailMain orderMain = new OrderDetailMain();
                Bundle bundle = new Bundle();
                bundle.putString("no", mOrder.OrderID);
                bundle.putInt("txtTop", 1);
                bundle.putBoolean("isBtnGone",true);
                openPage(orderMain, bundle);
            }
        });
    }


    private void goCurrLocation() {
        // Animates to the stored position at zoom 14, the same zoom the listener uses for its
        // first fix.
        LatLng latLng = new LatLng(
                mCurrLati,
                mCurrLonti
        );
        MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                .target(latLng)
                .zoom(14).build());
        baiduMap.animateMapStatus(msu);
    }

    /**
     * 标出所有订单客户的点
     */
    private void markAllCustPoint() {
        // clear() removes every overlay, including the polyline and any highlighted marker, which
        // is why the polyline is added again below.
        baiduMap.clear();
        for (int i = 0; i < deliveryOrders.size(); i++) {
            PsdhOrder mOrder = deliveryOrders.get(i);
            if(mOrder.Latitude !=0 && mOrder.Longitude!=0){
                LatLng  point = new LatLng(mOrder.Latitude, mOrder.Longitude);
                View mark = View.inflate(manageActivity, R.layout.psdh_map_marker, null);
                mark.findViewById(R.id.llMarker).setBackground(getResources().getDrawable(R.drawable.icon_mark_unselect));
                TextView markText = (TextView) mark.findViewById(R.id.marker_text);
                markText.setText(StrUtil.nullToStr(mOrder.sortid));

                BitmapDescriptor icon = BitmapDescriptorFactory
                        .fromBitmap(convertViewToBitmap(mark));

                // zIndex is set to i, the order's index in deliveryOrders rather than in points,
                // so that the click handler can look the order up directly; e.g. if order 0 has no
                // coordinates, order 1's marker still carries zIndex 1.
                MarkerOptions options = new MarkerOptions()
                        .position(point)  //设置marker的位置
                        .icon(icon)  //设置marker图标
                        .zIndex(i)  //设置marker所在层级
                        .draggable(false);  //设置手势拖拽

                //在地图上添加marker，并显示
                baiduMap.addOverlay(options);

            }
        }
        // A polyline needs at least two points; with zero or one order having coordinates, only
        // markers are drawn.
        if(points.size()>1){
            PolylineOptions ooPolyline = new PolylineOptions().width(5)
                    .color(0xAAFF0000).dottedLine(true).points(points);
            baiduMap.addOverlay(ooPolyline);
        }

    }

    private void showOrderInfo(PsdhOrder order) {
        // Text fields fall back through StrUtil.nullToStr when order values are null; the customer
        // icon is loaded from BigIcon with R.drawable.tupian as the placeholder.
        llOrderInfo.setVisibility(View.VISIBLE);
        tvOrderNo.setText(StrUtil.nullToStr(order.OrderNo));

        DMSImg.create().loadImage(manageActivity, ivCustIcon, R.drawable.tupian, DMSImg.getImgUrlPath(), order.BigIcon);
        tvCustName.setText(StrUtil.nullToStr(order.CustomerName));
        tvCustCode.setText(StrUtil.nullToStr(order.customercode));
        tvCustAddress.setText(StrUtil.nullToStr(order.Address));

    }

    /**
     * View转换为Bitmap
     */
    public static Bitmap convertViewToBitmap(View view) {

        // A zero-size UNSPECIFIED spec lets the marker view take its natural content size, since
        // it was inflated without a parent to size it.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);

        // Layout must follow measure so the view has real bounds; without it the drawing cache
        // would have zero size.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());


        // The drawing cache is built from the view's current bounds and returned as the marker
        // bitmap.
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        return bitmap;
    }

    /**
     * 画出客户点并设置点击监听
     */
    private void drawCustMark() {
        markAllCustPoint();
        // Set once when the markers are first drawn; later redraws by markAllCustPoint only change
        // overlays, so this listener stays in place.
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            /**
             * 地图 Marker 覆盖物点击事件监听函数点击创建的指定的Marker的回调函数
             *
             * @param marker 被点击的 maker 对象
             * @return true|false 事件是否被消费，
             * 返回 false 则会继续派发事件，
             * 返回 true 则停止事件派发，销毁被点击的 maker
             */
            public boolean onMarkerClick(final Marker marker) {
                // Reads back the deliveryOrders index stored as zIndex by markAllCustPoint.
                int index = marker.getZIndex();
                final PsdhOrder mPsdhOrder =  deliveryOrders.get(index);
                //马克点击后居中放大地图
                LatLng latLng = new LatLng(
                        deliveryOrders.get(index).Latitude,
                        deliveryOrders.get(index).Longitude
                );
                // Zoom 20 is closer than the zoom 14 used for the user's position, so a tap
                // focuses tightly on that one stop.
                MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                        .target(latLng)
                        .zoom(20).build());
                baiduMap.animateMapStatus(msu);

                //先删除所有点，再重画
                markAllCustPoint();

                // After markAllCustPoint has redrawn everything unselected, the tapped order is
                // drawn again with the selected background and the same zIndex, so only one marker
                // appears highlighted at a time.
                LatLng latLngSelect = new LatLng(
                        deliveryOrders.get(index).Latitude,
                        deliveryOrders.get(index).Longitude
                );

                View mark = View.inflate(manageActivity, R.layout.psdh_map_marker, null);
                mark.findViewById(R.id.llMarker).setBackground(getResources().getDrawable(R.drawable.icon_mark_select));
                TextView markText = (TextView) mark.findViewById(R.id.marker_text);
                markText.setText(StrUtil.nullToStr(mPsdhOrder.sortid));

                BitmapDescriptor icon = BitmapDescriptorFactory
                        .fromBitmap(convertViewToBitmap(mark));

                MarkerOptions options = new MarkerOptions()
                        .position(latLngSelect)  //设置marker的位置
                        .icon(icon)  //设置marker图标
                        .zIndex(index)  //设置marker所在层级
                        .draggable(false);  //设置手势拖拽

                //在地图上添加marker，并显示
                baiduMap.addOverlay(options);
                // mOrder must be set here because the panel's click handlers read it once the
                // panel becomes visible.
                mOrder=mPsdhOrder;
                showOrderInfo(mPsdhOrder);
                // Returning true consumes the tap so the map does not handle it further.
                return true;
            }
        });
    }

    /**
     * 导航选择地图
     *
     */
    private void showChooseMap(final double latitude, final double longitude) {
        // Package names of installed map apps; they decide which rows of the popup become visible.
        List<String> mapList = new NavigateMapUtil().hasMap(manageActivity);
        mapsPopuWindow = new PopupWindow(manageActivity);
        View customerView = View.inflate(manageActivity, R.layout.choose_maps, null);
        mapsPopuWindow.setContentView(customerView);
        mapsPopuWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mapsPopuWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mapsPopuWindow.setFocusable(true);
        mapsPopuWindow.setAnimationStyle(R.style.AnimBottom);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        mapsPopuWindow.setBackgroundDrawable(dw);
        mapsPopuWindow.showAtLocation(root,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // 设置背景颜色变暗
        WindowManager.LayoutParams lp = manageActivity.getWindow().getAttributes();
        // The activity window is dimmed to 0.7 alpha while the popup shows; the dismiss listener
        // sets it back to 1.
        lp.alpha = 0.7f;
        manageActivity.getWindow().setAttributes(lp);
        // Every way of closing the popup, whether by a choice, cancel or an outside tap, triggers
        // this restore.
        mapsPopuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = manageActivity.getWindow().getAttributes();
                lp.alpha = 1f;
                manageActivity.getWindow().setAttributes(lp);
            }
        });
        TextView tvMapTitle = (TextView) customerView.findViewById(R.id.tvMapTitle);
        View MapTitleLine = customerView.findViewById(R.id.MapTitleLine);
        LinearLayout llAMap = (LinearLayout) customerView.findViewById(R.id.llAMap);
        View AMapLine = customerView.findViewById(R.id.AMapLine);
        LinearLayout llBaiduMap = (LinearLayout) customerView.findViewById(R.id.llBaiduMap);
        View BaiduMapLine = customerView.findViewById(R.id.BaiduMapLine);
        LinearLayout llTencentMap = (LinearLayout) customerView.findViewById(R.id.llTencentMap);
        View TencentMapLine = customerView.findViewById(R.id.TencentMapLine);
        TextView tvNoMap = (TextView) customerView.findViewById(R.id.tvNoMap);
        View NoMapLine = customerView.findViewById(R.id.NoMapLine);
        TextView tvMapCancel = (TextView) customerView.findViewById(R.id.tvMapCancel);

        // Each entry is matched by substring in else-if order, so one entry reveals at most one
        // app row and its divider.
        for (int i = 0; i < mapList.size(); i++) {
            if (mapList.get(i).contains("com.autonavi.minimap")) {//高德地图
                llAMap.setVisibility(View.VISIBLE);
                AMapLine.setVisibility(View.VISIBLE);

            } else if (mapList.get(i).contains("com.baidu.BaiduMap")) {//百度地图
                llBaiduMap.setVisibility(View.VISIBLE);
                BaiduMapLine.setVisibility(View.VISIBLE);

            } else if (mapList.get(i).contains("com.tencent.map")) {//腾讯地图
                llTencentMap.setVisibility(View.VISIBLE);
                TencentMapLine.setVisibility(View.VISIBLE);

            }
        }
        // With no installed map app, the title is hidden and the "no map" row is shown in its
        // place.
        if (mapList == null || mapList.size() == 0) {
            tvNoMap.setVisibility(View.VISIBLE);
            NoMapLine.setVisibility(View.VISIBLE);
            tvMapTitle.setVisibility(View.GONE);
            MapTitleLine.setVisibility(View.GONE);
        } else {
            tvMapTitle.setVisibility(View.VISIBLE);
            MapTitleLine.setVisibility(View.VISIBLE);
        }

        tvMapCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mapsPopuWindow.dismiss();
            }
        });
        llAMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mapsPopuWindow.dismiss();

                // The coordinates are converted first because toGaodeNavi reads lat_lon.
                lat_lon = bdToGaode(latitude, longitude);
                toGaodeNavi();
            }
        });
        llBaiduMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mapsPopuWindow.dismiss();

                // The Baidu app receives the coordinates unchanged; they are stored longitude
                // first to match the order the converters return.
                lat_lon = new double[2];
                lat_lon[0] = longitude;
                lat_lon[1] = latitude;
                toBaidu();
            }
        });
        llTencentMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mapsPopuWindow.dismiss();

                // Uses the same conversion as the Gaode branch.
                lat_lon = bdToTencent(latitude, longitude);
                toTencent();
            }
        });
    }
    /**
     * 百度转高德，返回 {经度, 纬度}
     */
    private double[] bdToGaode(double bd_lat, double bd_lon) {
        // Subtracts fixed offsets from longitude and latitude, converts to polar form, applies
        // small sine and cosine corrections to the radius and angle, then converts back; index 0
        // is the x (longitude) result and index 1 the y (latitude) result.
        double[] gg_lat_lon = new double[2];
        double PI = 3.14159265358979324 * 3000.0 / 180.0;
        double x = bd_lon - 0.0065;
        double y = bd_lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * PI);
        gg_lat_lon[0] = z * Math.cos(theta);
        gg_lat_lon[1] = z * Math.sin(theta);
        return gg_lat_lon;
    }
    /**
     * 百度转腾讯，返回 {经度, 纬度}
     */
    private double[] bdToTencent(double bd_lat, double bd_lon) {
        // The arithmetic matches bdToGaode step for step, so both return the same pair for the
        // same input.
        double[] gg_lat_lon = new double[2];
        double PI = 3.14159265358979324 * 3000.0 / 180.0;
        double x = bd_lon - 0.0065;
        double y = bd_lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * PI);
        gg_lat_lon[0] = z * Math.cos(theta);
        gg_lat_lon[1] = z * Math.sin(theta);
        return gg_lat_lon;
    }

    /**
     * Builds a geocoder URI as "latitude,longitude", hence index 1 is written first.
     */
    public void toBaidu() {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("baidumap://map/geocoder?location=" + lat_lon[1] + "," + lat_lon[0]));
        manageActivity.startActivity(intent);
    }

    /**
     * 高德地图启动导航
     */
    public void toGaodeNavi() {
        // The empty slat and slon parameters leave the start point to the Gaode app, with "我的位置"
        // as the start name.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("androidamap://route?sourceApplication=appName&slat=&slon=&sname=我的位置&dlat=" + lat_lon[1] + "&dlon=" + lat_lon[0] + "&dname=目的地&dev=0&t=2"));
        manageActivity.startActivity(intent);
    }

    /**
     * 腾讯地图启动导航
     */
    public void toTencent() {
        // fromcoord is left empty and tocoord is written as "latitude,longitude" from lat_lon.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("qqmap://map/routeplan?type=drive&from=&fromcoord=&to=目的地&tocoord=" + lat_lon[1] + "," + lat_lon[0] + "&policy=0&referer=appName"));
        manageActivity.startActivity(intent);
    }


    /**
     * 生命周期
     */

    @Override
    public void onResume() {
        // Positioning runs only while the fragment is resumed; the null check covers the case
        // where onResume runs before initData has created the client.
        super.onResume();
        if(mLocClient !=null)
            mLocClient.start();

        if (mapView != null)
            mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping here pairs with the start in onResume, so no fixes arrive while paused.
        if (mLocClient != null)
            mLocClient.stop();

        if (mapView != null)
            mapView.onPause();
    }

    @Override
    public void onDestroy() {
        // The listener is unregistered before the map is destroyed, so no further callbacks reach
        // it from this client.
        if (mLocClient != null) {
            mLocClient.stop();
            mLocClient.unRegisterLocationListener(myListener);
        }
        if (mapView != null) {
            mapView.onDestroy();
            // Nulling mapView is what the listener checks to ignore any location that still
            // arrives.
            mapView = null;
        }
        super.onDestroy();
    }


    /**
     * Inner class so it can write the fragment's position fields and reach baiduMap directly.
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mapView == null) {
                return;
            }
            // The stored position is what goCurrLocation later animates to.
            mCurrLati = location.getLatitude();
            mCurrLonti = location.getLongitude();
            Log.i("ok", "当前位置" + "lat:" + mCurrLati + "，" + "lon:" + mCurrLonti  );
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(100) // 方向信息
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude())
                    .build();
            //退出再进来，可定位自己位置
            baiduMap.setMyLocationEnabled(true);

            // 设置定位数据
            baiduMap.setMyLocationData(locData);
            // Recentering happens once per isFirstLoc cycle, and only when neither coordinate
            // equals Double.MIN_VALUE; later fixes just move the location dot without moving the
            // camera.
            if (mCurrLati != Double.MIN_VALUE && mCurrLonti != Double.MIN_VALUE && isFirstLoc) {
                Log.i("ok", "刷新定位啦");
                isFirstLoc = false;
                LatLng latLng = new LatLng(
                        location.getLatitude(),
                        location.getLongitude()
                );
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(latLng).zoom(14);
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

}
