/*
 * Shows the delivery orders passed in the launching Intent under "deliveryOrders" as numbered
 * markers on a Baidu map, joined by a dotted polyline, while a location client keeps the
 * current-position dot up to date. Orders with a latitude or longitude of 0 are left off both the
 * markers and the line. Tapping a marker zooms to it, redraws every marker, adds a highlighted
 * one, stores that order in mOrder and fills the info panel. The panel's icon, body and navigate
 * button then act on mOrder. Closing the panel re-centers on the last fix and redraws the plain
 * markers. The navigate button opens a bottom popup of installed map apps and hands the
 * destination to the chosen app through a URI Intent, converting it first for some apps.
 */
package com.miterex.dms.ui.activity.psgl;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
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
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.common.OrderDetailMain;
import com.miterex.dms.ui.activity.khgl.KhglSddetailAct;
import com.miterex.dms.ui.activity.shop.OrderDetailActivity;
import com.miterex.dms.util.NavigateMapUtil;
import com.miterex.framework.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

public class PsdhMapAct extends HzBaseActivity {
    private TextureMapView mapView;
    private BaiduMap baiduMap;
    private ImageView ivClose;
    private ImageView ivCustIcon;
    private ImageView ivNavigate;
    private TextView tvCustName;
    private TextView tvCustCode;
    private TextView tvCustAddress;
    private TextView tvOrderNo;
    private LinearLayout llOrderInfo;
    private LinearLayout llCustInfo;
    /**
     * Orders in Intent order; each marker's zIndex is its index in this list, and the marker click
     * handler uses that to find the order again.
     */
    private List<PsdhOrder> deliveryOrders;
    /**
     * Coordinates of the orders with non-zero latitude and longitude, in list order; it is built
     * once in initView and used as the polyline path.
     */
    private List<LatLng> points;
    /**
     * Order behind the most recently tapped marker; the panel's click handlers read it, and it
     * stays null until a marker has been tapped.
     */
    private PsdhOrder mOrder;

    @Override
    public int getLayoutId() {
        return R.layout.psdh_map;
    }

    @Override
    public void initView() {
        setBtnBack();
        TextView txtTop = (TextView) findViewById(R.id.txtTop);
        txtTop.setText(R.string.title_psdh_dtfb);
        points = new ArrayList<>();
        // The loop below needs this extra to be present.
        deliveryOrders = (List<PsdhOrder>) getIntent().getSerializableExtra("deliveryOrders");
        for (int i = 0; i < deliveryOrders.size(); i++) {
            PsdhOrder deliveryOrder = deliveryOrders.get(i);
            // A zero in either coordinate counts as having no position; markAllCustPoint applies
            // the same test, so the line and the markers cover the same orders.
            if (deliveryOrder.Latitude != 0d && deliveryOrder.Longitude != 0d) {
                LatLng point = new LatLng(deliveryOrder.Latitude, deliveryOrder.Longitude);
                points.add(point);
            }
        }

        mapView = (TextureMapView) findViewById(R.id.map);
        llOrderInfo = (LinearLayout) findViewById(R.id.llOrderInfo);
        tvOrderNo = (TextView) findViewById(R.id.tvOrderNo);
        ivClose = (ImageView) findViewById(R.id.ivClose);
        ivCustIcon = (ImageView) findViewById(R.id.ivCustIcon);
        tvCustName = (TextView) findViewById(R.id.tvCustName);
        tvCustCode = (TextView) findViewById(R.id.tvCustCode);
        tvCustAddress = (TextView) findViewById(R.id.tvCustAddress);
        ivNavigate = (ImageView) findViewById(R.id.ivNavigate);
        llCustInfo = (LinearLayout) findViewById(R.id.llCustInfo);

        // initData needs mapView and listener needs the panel views, so both run after the lookups
        // above.
        initData();
        listener();
    }

    // 定位相关
    LocationClient mLocClient;
    /**
     * Receives fixes from mLocClient; it is registered in initData and unregistered in onDestroy.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * While true, the next fix moves the camera to the current position; the listener clears it
     * after one move and the close button sets it again.
     */
    private boolean isFirstLoc = true;

    private void initData() {
        //隐藏缩放控件
        View child = mapView.getChildAt(1);
        // Child index 1 is hidden only if it is an ImageView or ZoomControls, so any other child
        // at that index is left visible.
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        baiduMap = mapView.getMap();
        // 开启定位图层
        baiduMap.setMyLocationEnabled(true);
        // 定位初始化
        mLocClient = new LocationClient(activity.getApplicationContext());
        // This only configures the client; onResume starts it and onPause stops it, and the
        // listener gets fixes only while it runs.
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        //打开gps
        option.setOpenGps(true);
        // 设置坐标类型
        option.setCoorType("bd09ll");
        //设置扫描间隔，单位是毫秒
        option.setScanSpan(5000);
        mLocClient.setLocOption(option);

        // Runs after baiduMap is set, because the markers and the click listener are attached to
        // it.
        drawCustMark();
    }

    private void listener() {
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llOrderInfo.setVisibility(View.GONE);
                // Resetting the flag lets the next location fix re-center the map as well, on top
                // of the immediate move below.
                isFirstLoc = true;
                goCurrLocation();
                // Redraws all markers unselected, which also removes the highlighted marker added
                // by the click handler.
                markAllCustPoint();
            }
        });

        ivCustIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("CustomerID", mOrder.CustomerID);
                bundle.putBoolean("isBtnGone", true);
                Intent intent = new Intent(activity, KhglSddetailAct.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        ivNavigate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the order's coordinates unconverted; showChooseMap converts them for each
                // target app.
                showChooseMap(mOrder.Latitude, mOrder.Longitude);
            }
        });

        llCustInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderDetailMain orderDetailMain = new OrderDetailMain();
                Bundle bundle = new Bundle();
                // The order detail screen receives the order ID under the key "no".
                bundle.putString("no", mOrder.OrderID);
                bundle.putInt("txtTop", 1);
                bundle.putBoolean("isBtnGone", true);
                Intent intent = new Intent(activity, OrderDetailActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    // 回到定位点
    private void goCurrLocation() {
        // Uses the last fix stored by MyLocationListenner; until a fix arrives both fields hold
        // 0.0. Zoom 14 matches the level the listener uses on its first fix.
        LatLng cenpt = new LatLng(mCurrLati, mCurrLonti);
        //定义地图状态
        MapStatus mMapStatus = new MapStatus.Builder()
                .target(cenpt)
                .zoom(14.0f)
                .build();
        //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        //改变地图状态
        baiduMap.animateMapStatus(mMapStatusUpdate);
    }

    // 标记所有客户坐标
    private void markAllCustPoint() {
        // clear removes every overlay, including the polyline and any highlighted marker, so each
        // call starts from an empty map.
        baiduMap.clear();
        for (int i = 0; i < deliveryOrders.size(); i++) {
            PsdhOrder deliveryOrder = deliveryOrders.get(i);
            // i indexes deliveryOrders, not points, and becomes the marker's zIndex so
            // onMarkerClick can map a tap back to its order. Example: if orders 0 and 2 are placed
            // and order 1 is at 0,0, the markers carry zIndex 0 and 2.
            if (deliveryOrder.Latitude != 0d && deliveryOrder.Longitude != 0d) {
                LatLng latLng = new LatLng(deliveryOrder.Latitude, deliveryOrder.Longitude);
                // Each marker is a newly inflated layout that shows the order's sortid on the
                // unselected background and is rendered to a bitmap for the icon.
                View marker = View.inflate(activity, R.layout.psdh_map_marker, null);
                LinearLayout llMarker = (LinearLayout) marker.findViewById(R.id.llMarker);
                llMarker.setBackground(getResources().getDrawable(R.drawable.icon_mark_unselect));
                TextView markerText = (TextView) marker.findViewById(R.id.marker_text);
                markerText.setText(StrUtil.nullToStr(Integer.valueOf(deliveryOrder.sortid)));
                Bitmap mMarkerBitmap = convertViewToBitmap(marker);
                //构建Marker图标
                BitmapDescriptor mMarker = BitmapDescriptorFactory.fromBitmap(mMarkerBitmap);
                //构建MarkerOption，用于在地图上添加Marker
                MarkerOptions mMarkerOption = new MarkerOptions().position(latLng).icon(mMarker).zIndex(i).draggable(false);
                //在地图上添加Marker，并显示
                baiduMap.addOverlay(mMarkerOption);
            }
        }
        //连接各订单坐标点的路线
        if (points.size() > 1) {
            // The line is drawn only for two or more points; with a single placed order, only its
            // marker shows.
            PolylineOptions mPolyline = new PolylineOptions().width(5).color(0xAAFF0000).dottedLine(true).points(points);
            //在地图上绘制折线
            baiduMap.addOverlay(mPolyline);
        }
    }

    /**
     * Fills the panel's text views from the order, passing each field through StrUtil.nullToStr,
     * and loads the customer image named by BigIcon into ivCustIcon with a placeholder drawable.
     */
    private void showOrderInfo(PsdhOrder deliveryOrder) {
        llOrderInfo.setVisibility(View.VISIBLE);
        tvOrderNo.setText(StrUtil.nullToStr(deliveryOrder.OrderNo));
        DMSImg.create().loadImage(activity, ivCustIcon, R.drawable.tupian, DMSImg.getImgUrlPath(), deliveryOrder.BigIcon);
        tvCustName.setText(StrUtil.nullToStr(deliveryOrder.CustomerName));
        tvCustCode.setText(StrUtil.nullToStr(deliveryOrder.customercode));
        tvCustAddress.setText(StrUtil.nullToStr(deliveryOrder.Address));
    }

    // view转Bitmap
    public static Bitmap convertViewToBitmap(View view) {
        // Measuring with UNSPECIFIED lets the marker layout take its content size, and the view
        // must be laid out at that size before the drawing cache can be built from it.
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(),
                view.getMeasuredHeight());
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        return bitmap;
    }

    /**
     * Draws the first set of markers and installs the one marker click listener; initData calls it
     * once.
     */
    private void drawCustMark() {
        // 标记所有客户坐标
        markAllCustPoint();
        // 添加Marker点击事件监听
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(final Marker marker) {
                // The index is read before markAllCustPoint clears the map and removes this
                // marker; it is the order's position in deliveryOrders, as set in
                // markAllCustPoint.
                final int markerIndex = marker.getZIndex();
                PsdhOrder deliveryOrder = deliveryOrders.get(markerIndex);

                // Zoom 20 moves in much closer than the level 14 used for the current position.
                LatLng point1 = new LatLng(deliveryOrders.get(markerIndex).Latitude, deliveryOrders.get(markerIndex).Longitude);
                //定义地图状态
                MapStatus mMapStatus = new MapStatus.Builder()
                        .target(point1)
                        .zoom(20.0f)
                        .build();
                //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
                MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                //改变地图状态
                baiduMap.animateMapStatus(mMapStatusUpdate);

                // 标记所有客户坐标
                markAllCustPoint();

                // After the redraw, a second marker with the selected background is added at the
                // order's position with the same zIndex, so a tap on it maps back to the same
                // order.
                LatLng latLng = new LatLng(deliveryOrders.get(markerIndex).Latitude, deliveryOrders.get(markerIndex).Longitude);
                View marker1 = View.inflate(activity, R.layout.psdh_map_marker, null);
                LinearLayout llMarker = (LinearLayout) marker1.findViewById(R.id.llMarker);
                llMarker.setBackground(getResources().getDrawable(R.drawable.icon_mark_select));
                TextView markerText = (TextView) marker1.findViewById(R.id.marker_text);
                markerText.setText(StrUtil.nullToStr(Integer.valueOf(deliveryOrder.sortid)));
                Bitmap mMarkerBitmap = convertViewToBitmap(marker1);
                //构建Marker图标
                BitmapDescriptor mMarker = BitmapDescriptorFactory.fromBitmap(mMarkerBitmap);
                //构建MarkerOption，用于在地图上添加Marker
                MarkerOptions mMarkerOption = new MarkerOptions().position(latLng).icon(mMarker).zIndex(markerIndex).draggable(false);
                //在地图上添加Marker，并显示
                baiduMap.addOverlay(mMarkerOption);

                // mOrder is set before the panel is shown because the panel's click handlers read
                // it; returning true marks the click as handled.
                mOrder = deliveryOrder;
                showOrderInfo(deliveryOrder);
                return true;
            }
        });
    }

    /**
     * Kept as a field so the cancel and app-row handlers can dismiss it.
     */
    private PopupWindow mapsPopuWindow;
    /**
     * Latest fix stored by MyLocationListenner and read by goCurrLocation.
     */
    private double mCurrLati, mCurrLonti;
    /**
     * Destination as {longitude, latitude}; a row click sets it just before the matching to*
     * method reads it.
     */
    private double[] lat_lon;

    private void showChooseMap(final double latitude, final double longitude) {
        // Package names of the installed map apps as reported by NavigateMapUtil; each row below
        // is matched by substring.
        List<String> ls = new NavigateMapUtil().hasMap(activity);
        mapsPopuWindow = new PopupWindow(activity);
        View view = View.inflate(activity, R.layout.choose_maps, null);
        mapsPopuWindow.setContentView(view);
        mapsPopuWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        mapsPopuWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        mapsPopuWindow.setFocusable(true);
        mapsPopuWindow.setAnimationStyle(R.style.AnimBottom);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        mapsPopuWindow.setBackgroundDrawable(dw);
        mapsPopuWindow.showAtLocation((View) findViewById(R.id.root_liner), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // The activity window is dimmed to 0.7 alpha while the popup is open, and the dismiss
        // listener restores 1, so every dismissal brings back full opacity.
        final WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        attrs.alpha = 0.7f;
        activity.getWindow().setAttributes(attrs);

        mapsPopuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
                attrs.alpha = 1f;
                activity.getWindow().setAttributes(attrs);
            }
        });

        TextView tvMapTitle = view.findViewById(R.id.tvMapTitle);
        View MapTitleLine = view.findViewById(R.id.MapTitleLine);
        LinearLayout llAMap = view.findViewById(R.id.llAMap);
        View AMapLine = view.findViewById(R.id.AMapLine);
        LinearLayout llBaiduMap = view.findViewById(R.id.llBaiduMap);
        View BaiduMapLine = view.findViewById(R.id.BaiduMapLine);
        LinearLayout llTencentMap = view.findViewById(R.id.llTencentMap);
        View TencentMapLine = view.findViewById(R.id.TencentMapLine);
        TextView tvNoMap = view.findViewById(R.id.tvNoMap);
        View NoMapLine = view.findViewById(R.id.NoMapLine);
        TextView tvMapCancel = view.findViewById(R.id.tvMapCancel);

        // A row is made visible only when some listed package contains its name; rows with no
        // match keep the visibility set in the layout.
        for (int i = 0; i < ls.size(); i++) {
            if (ls.get(i).contains("com.autonavi.minimap")) {
                llAMap.setVisibility(View.VISIBLE);
                AMapLine.setVisibility(View.VISIBLE);
            } else if (ls.get(i).contains("com.baidu.BaiduMap")) {
                llBaiduMap.setVisibility(View.VISIBLE);
                BaiduMapLine.setVisibility(View.VISIBLE);
            } else if (ls.get(i).contains("com.tencent.map")) {
                llTencentMap.setVisibility(View.VISIBLE);
                TencentMapLine.setVisibility(View.VISIBLE);
            }
        }

        // With an empty list only the no-map text shows, and the title and its divider are hidden.
        if (ls == null || ls.size() == 0) {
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
                // Each row dismisses the popup, then sets lat_lon in {longitude, latitude} order,
                // then launches; the launch methods read lat_lon[1] as latitude and lat_lon[0] as
                // longitude.
                lat_lon = bdToGaode(latitude, longitude);
                toGaodeNavi();
            }
        });
        llBaiduMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mapsPopuWindow.dismiss();
                // No conversion for this row; the values are only reordered into the same
                // {longitude, latitude} layout the other rows produce.
                lat_lon = new double[]{longitude, latitude};
                toBaidu();
            }
        });
        llTencentMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mapsPopuWindow.dismiss();
                lat_lon = bdToTencent(latitude, longitude);
                toTencent();
            }
        });
    }

    // 百度转高德坐标转换，返回 {经度, 纬度}；52.35987755982988 为 π * 3000 / 180
    private double[] bdToGaode(double gg_lat, double gg_lon) {
        // The point is shifted by fixed offsets, its radius and angle are adjusted by small sine
        // and cosine terms, and it is turned back into x and y. Index 0 gets the x part
        // (longitude) and index 1 the y part (latitude), whatever the array is named.
        double x = gg_lon - 0.0065, y = gg_lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * 52.35987755982988);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * 52.35987755982988);
        double[] bd_lat_lon = new double[2];
        bd_lat_lon[0] = z * Math.cos(theta);
        bd_lat_lon[1] = z * Math.sin(theta);
        return bd_lat_lon;
    }

    // 百度转腾讯坐标转换，返回 {经度, 纬度}
    private double[] bdToTencent(double latitude, double longitude) {
        // The arithmetic matches bdToGaode step for step, so both return the same result for the
        // same input.
        double x = longitude - 0.0065, y = latitude - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * 52.35987755982988);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * 52.35987755982988);
        double[] bd_lat_lon = new double[2];
        bd_lat_lon[0] = z * Math.cos(theta);
        bd_lat_lon[1] = z * Math.sin(theta);
        return bd_lat_lon;
    }

    /**
     * 百度导航
     */
    public void toBaidu() {
        // location takes latitude then longitude, so lat_lon is read in reverse index order.
        String URI = "baidumap://map/geocoder?location=" + lat_lon[1] + "," + lat_lon[0];
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(URI));
        activity.startActivity(intent); //启动调用
    }

    /**
     * 高德导航
     */
    public void toGaodeNavi() {
        // The destination goes into dlat and dlon from lat_lon, and the start coordinates are left
        // empty.
        String URI = "androidamap://route?sourceApplication=appName&slat=&slon=&sname=我的位置&dlat=" + lat_lon[1] + "&dlon=" + lat_lon[0] + "&dname=目的地&dev=0&t=2";
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(URI));
        activity.startActivity(intent); //启动调用
    }

    /**
     * 腾讯导航
     */
    public void toTencent() {
        // tocoord takes latitude,longitude, read from lat_lon[1] and lat_lon[0].
        String URI = "qqmap://map/routeplan?type=drive&from=&fromcoord=&to=目的地&tocoord=" + lat_lon[1] + "," + lat_lon[0] + "&policy=0&referer=appName";
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(URI));
        activity.startActivity(intent); //启动调用
    }

    @Override
    public void onResume() {
        super.onResume();
        //开启定位
        if (mLocClient != null) {
            // Starting the client here and stopping it in onPause limits location updates to the
            // time the screen is in the foreground; the null checks cover calls made before
            // initData has run.
            mLocClient.start();
        }
        if (mapView != null) {
            // The map view has to be passed the activity's lifecycle calls.
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mLocClient != null) {
            mLocClient.stop();
        }
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        // The client is stopped and unregistered before the map is destroyed; once mapView is set
        // to null below, the listener's null check makes any late fix return early.
        if (mLocClient != null) {
            mLocClient.stop();
            mLocClient.unRegisterLocationListener(myListener);
        }
        if (mapView != null) {
            baiduMap.setMyLocationEnabled(false);
            mapView.onDestroy();
            mapView = null;
        }
        super.onDestroy();
    }

    /**
     * Called with each fix while mLocClient is running.
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null || mapView == null)
                return;
            // Stored on every fix for goCurrLocation, even when the camera does not move.
            mCurrLati = location.getLatitude();
            mCurrLonti = location.getLongitude();
            Log.i("ok", "当前位置lat:" + mCurrLati + "，lon:" + mCurrLonti);
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 方向，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            baiduMap.setMyLocationEnabled(true);
            baiduMap.setMyLocationData(locData);
            // The camera follows only the first fix after isFirstLoc is set; later fixes only move
            // the location dot.
            if (mCurrLati != Double.MIN_VALUE && mCurrLonti != Double.MIN_VALUE && isFirstLoc) {
                Log.i("ok", "刷新定位啦");
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll).zoom(14.0f);
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }
}
