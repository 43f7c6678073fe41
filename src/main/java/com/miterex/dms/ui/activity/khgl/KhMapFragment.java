/*
 * Shows a list of customers as markers on a Baidu map, tracks the device's own position, and opens
 * a detail panel for a tapped customer. onCreateView reads the customer list and moduleIndex from
 * the arguments, sets up the map and a location client, then calls initData, which either draws
 * the passed list or, after a keyword comes back from KeySearchMain through onActivityResult,
 * requests a new list from the server and draws that. Each marker's z-index is its customer's
 * position in allDatas, which is how a tap is traced back to a customer. The location listener
 * keeps the latest coordinates in lati and lonti, and later search requests send them to the
 * server. onResume and onPause start and stop the location client, and onDestroy unregisters the
 * listener and releases the map view.
 */
package com.miterex.dms.ui.activity.khgl;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.CustomerModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.common.KeySearchMain;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.MapUtil;
import com.miterex.framework.util.StrUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class KhMapFragment extends BaseFragment {
    private View root;
    // 显示地图控件
    private TextureMapView mapView;
    // 百度地图主控制器类
    private BaiduMap baiduMap;
    // 定位图层显示相关配置
    LocationClient mLocClient;
    /**
     * The same instance is registered in onCreateView and unregistered in onDestroy, so it must
     * not be replaced in between.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    //  定位标记覆盖物
    private Marker markerLoc;
    // 当前位置信息
    private double lonti;
    /**
     * Last fix from MyLocationListenner, zero until the first location arrives; search requests
     * send these as Longitude and Latitude.
     */
    private double lati;
    private LinearLayout layDetail;
    private InfoWindow infoWindow;
    private CustomerModel mCustomerModel;
    /**
     * allDatas holds the customers whose markers are drawn, and a marker's z-index is its index in
     * this list.
     */
    private List<CustomerData> allDatas, showDatas;
    /**
     * The selected customer; its marker is left out on redraw so the info window stands in its
     * place.
     */
    private CustomerData curCust;
    /**
     * A value of 1 picks the batch title and sends type 2 in search requests; any other value
     * gives the customer title and type 1.
     */
    private int moduleIndex;//从哪儿来的标志
    private String keyValue;//要搜索的关键字
    /**
     * Set when a keyword returns from the search page and read by initData to choose a server
     * fetch over the passed list.
     */
    private boolean isSearch = false;//是否搜索


    private String search;

    public KhMapFragment() {
        setPageName("sdmap");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setUseBack(true);
        // The inflated root is kept across view re-creation; it must be detached from its old
        // parent first, because Android throws if a view that already has a parent is added again.
        if (root == null)
            root = View.inflate(manageActivity, R.layout.sdmap_main, null);
        else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        // The empty listener makes the root consume taps so they do not fall through to views
        // beneath this page.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

            }
        });
        setBtnBack(root);
        // The arguments must be present; custList may be absent, and initData then substitutes an
        // empty list.
        moduleIndex = getArguments().getInt("moduleIndex", 0);
        allDatas = (List<CustomerData>) getArguments().getSerializable("custList");
        TextView txtTop = (TextView) root.findViewById(R.id.txtTop);

        if (moduleIndex == 1) {
            txtTop.setText(R.string.title_secbatch_manage);
        } else {
            txtTop.setText(R.string.khgl);
        }

        layDetail = (LinearLayout) root.findViewById(R.id.lay_detail);
        mapView = (TextureMapView) root.findViewById(R.id.map);
        // Hides the map view's second child when it is an ImageView or ZoomControls.
        View child = mapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        baiduMap = mapView.getMap();
        baiduMap.setMyLocationEnabled(true);

        mLocClient = new LocationClient(manageActivity.getApplicationContext());
        mLocClient.registerLocationListener(myListener); //注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); //打开GPS
        // bd09ll is Baidu's own latitude/longitude system, so fixes line up with the map; the scan
        // span of 60000 ms asks for a fix every 60 seconds.
        option.setCoorType("bd09ll"); //设置返回值的坐标类型
        option.setScanSpan(60000); //设置时间间隔
        mLocClient.setLocOption(option);

        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                marker.getZIndex();
                return false;
            }
        });
        ImageView right = (ImageView) root.findViewById(R.id.right);
        right.setImageResource(R.drawable.shousuo);
        right.setVisibility(View.VISIBLE);
        // Clears isSearch before opening the search page with request code 1001; onActivityResult
        // sets it again only when a keyword comes back.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isSearch = false;
                //搜索
                KeySearchMain page = new KeySearchMain();
                Bundle param = new Bundle();
                param.putString("keyValue", "");
                param.putString("moduleId", "khgl");
                openPageForResult(page, param, 1001);
            }
        });
        initData();
        return root;
    }

    //地图上画标记
    private void drawMapMark() {
        // Marker i gets zIndex i, so the tap handler can recover the customer with
        // allDatas.get(marker.getZIndex()).
        for (int i = 0; i < allDatas.size(); i++) {
            final CustomerData d = allDatas.get(i);

            // Skips the currently selected customer by CustomerID; with no selection every
            // customer gets a marker.
            if (curCust == null || !d.CustomerID.equals(curCust.CustomerID)) {
                LatLng point = new LatLng(allDatas.get(i).Latitude, allDatas.get(i).Longitude);
                // 构建Marker图标
                BitmapDescriptor bitmap = BitmapDescriptorFactory
                        .fromBitmap(((BitmapDrawable) manageActivity.getSkinDrawable(R.drawable.icon_map_unchecked)).getBitmap());
                // 构建MarkerOption，用于在地图上添加Marker
                MarkerOptions option = new MarkerOptions()
                        .position(point)
                        .icon(bitmap)
                        .zIndex(i).draggable(false);
                baiduMap.addOverlay(option);
            }
        }
    }

    //地图上画标记
    private void drawCustMark() {
        // Draws the markers and installs the tap handler that selects a customer, shows its info
        // window, centers the map on it and fills the detail panel.
        drawMapMark();
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            public boolean onMarkerClick(final Marker marker) {
                // Clearing before redrawing brings back the previously selected customer's marker
                // and removes the old info window; for example, selecting index 2 and then index 5
                // redraws every marker except 5, including 2 again.
                baiduMap.clear();
                final int idx = marker.getZIndex();
                curCust = allDatas.get(idx);
                drawMapMark();
                View viewMarker = LayoutInflater.from(manageActivity).inflate(R.layout.cust_map_marker, null);
                LatLng point = new LatLng(allDatas.get(idx).Latitude, allDatas.get(idx).Longitude);
                baiduMap.getProjection().toScreenLocation(point);
                // The info window is anchored at the customer's point with a vertical offset of 1
                // pixel.
                infoWindow = new InfoWindow(viewMarker, point, 1);
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(point);
                baiduMap.setMapStatus(u);
                baiduMap.showInfoWindow(infoWindow);

                TextView tvCustName = (TextView) viewMarker.findViewById(R.id.tvCustName1);
                // An empty name hides the label with INVISIBLE, which keeps its space in the
                // layout, while a missing icon below uses GONE.
                if (curCust.getName() == null || curCust.getName().length() == 0) {
                    tvCustName.setVisibility(View.INVISIBLE);
                } else {
                    tvCustName.setVisibility(View.VISIBLE);
                    tvCustName.setText(curCust.getName());
                }
                final ImageView ivCustIcon = (ImageView) viewMarker.findViewById(R.id.ivCustIcon1);
                if (!TextUtils.isEmpty(curCust.getBigIcon())) {
                    ivCustIcon.setVisibility(View.VISIBLE);
                    DMSImg.create().loadImageRound(manageActivity, ivCustIcon,
                            R.drawable.tupian, DMSImg.getImgUrlPath(), curCust.getBigIcon());
                } else {
                    ivCustIcon.setVisibility(View.GONE);

                }
                //布局
                layDetail.setVisibility(View.VISIBLE);
                TextView tvCustDetailName = (TextView) root.findViewById(R.id.tvCustName);
                tvCustDetailName.setText(StrUtil.nullToStr(curCust.getName()));

                TextView tvCustCode = (TextView) root.findViewById(R.id.tvCustCode);
                tvCustCode.setText(StrUtil.nullToStr(curCust.getCustomerCode()));

                TextView tvCustType = (TextView) root.findViewById(R.id.tvCustType);
                if (!TextUtils.isEmpty(curCust.custtypename)) {
                    tvCustType.setVisibility(View.VISIBLE);
                    tvCustType.setText(StrUtil.nullToStr(curCust.custtypename));
                } else {
                    tvCustType.setVisibility(View.GONE);
                }

                ImageView ivCustIcon2 = (ImageView) root.findViewById(R.id.ivCustIcon);
                DMSImg.create().loadImage(manageActivity, ivCustIcon2, R.drawable.tupian,
                        DMSImg.getImgUrlPath(), curCust.BigIcon);
                TextView tvContact = (TextView) root.findViewById(R.id.tvContact);
                if (!TextUtils.isEmpty(curCust.contactname) || !TextUtils.isEmpty(curCust.mobiletel)) {
                    tvContact.setText(StrUtil.nullToStr(curCust.contactname) + " " + StrUtil.nullToStr(curCust.mobiletel));
                } else {
                    tvContact.setText("暂无");
                }
                TextView tvCustAddress = (TextView) root.findViewById(R.id.tvCustAddress);
                if (!TextUtils.isEmpty(curCust.Address)) {
                    tvCustAddress.setText(curCust.Address);
                } else {
                    tvCustAddress.setText("暂无");
                }

                TextView tvLastDate = (TextView) root.findViewById(R.id.tvLastDate);
                tvLastDate.setText(StrUtil.nullToStr(curCust.RecTimeStamp));
                TextView tvDistance = (TextView) root.findViewById(R.id.tvDistance);
                ImageView ivDistance = (ImageView) root.findViewById(R.id.ivDistance);

                // A coordinate of exactly 0.0 on either axis is treated as "no location", so the
                // no-location icon and text replace the distance.
                if (curCust.Longitude == 0.0 || curCust.Latitude == 0.0) {
                    ivDistance.setImageResource(R.drawable.icon_no_latlon);
                    tvDistance.setText(R.string.title_no_latlon);
                } else {
                    ivDistance.setImageResource(R.drawable.distance);
                    tvDistance.setText(MapUtil.getJlStr(curCust.JuLi));
                }

                // Tapping the info window shows the detail panel again after llClose has hidden
                // it.
                viewMarker.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        layDetail.setVisibility(View.VISIBLE);
                    }
                });
                // These listeners are reset on every marker tap, each replacing the previous one,
                // and llDetail reads curCust only when clicked, so it opens the customer selected
                // last.
                LinearLayout llClose = (LinearLayout) root.findViewById(R.id.llClose);
                llClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        layDetail.setVisibility(View.GONE);
                    }
                });

                LinearLayout llDetail = (LinearLayout) root.findViewById(R.id.llDetail);
                llDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bd = new Bundle();
                        bd.putString("CustomerID",curCust.CustomerID);
                        bd.putString("GUID",curCust.GUID);
                        bd.putInt("moduleIndex", moduleIndex);
                        KhglSddetail page = new KhglSddetail();
                        // Request code 1: when the detail page returns RESULT_OK, onActivityResult
                        // closes this page as well.
                        openPageForResult(page, bd, 1);
                    }
                });
                return true;
            }
        });
    }


    /**
     * Hides the detail panel, clears the map and redraws; in search mode allDatas is replaced by
     * server results and drawing waits for the async callback, otherwise the passed list is drawn
     * at once.
     */
    private void initData() {
        if (allDatas == null) {
            allDatas = new ArrayList<>();
        }
        showDatas = new ArrayList<>();
        layDetail.setVisibility(View.GONE);
        baiduMap.clear();
        if (isSearch) {
            // A fresh list keeps results from being appended to earlier customers; if the request
            // fails the map stays empty because it was already cleared.
            allDatas = new ArrayList<>();
            String url = DMSGlobalService.getAPIDownLoadReport(manageActivity);
            // Sends the keyword (null becomes empty), AuditStatus -1, type 2 or 1 from
            // moduleIndex, page 1 and the current coordinates, which are 0 before the first fix.
            BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{new TableModel
                    ("Bas_Customer_Manage20").addParams("CustomerName", StrUtil.nullToStr(keyValue))
                    .addParams("AuditStatus", -1).addParams("type", moduleIndex == 1 ? 2 : 1)
                    .addParams("PageIndex", 1).addParams("Longitude", lonti)
                    .addParams("Latitude", lati)});
            Gson gson = new GsonBuilder().create();
            String body = gson.toJson(baseReqModel);
            Log.i("ok", "body:" + body);
            DMSAsynTask task = DMSAsynTask.create(getActivity());
            task.setShow(true);
            task.addLoginComm().setParameter(url).setParameterBody(body).setCallback(new
                                                                                                           DMSAsynTask.Callback() {
                @Override
                public void processing(DataResult result) {
                    // The outer check covers transport failure; jsonToObj then turns the reply
                    // into BaseResModel<BaseModel>, and bModel.isResult() false means the server
                    // rejected the request and its error message is shown.
                    if (result.isResult()) {
                        Type type = new TypeToken<BaseResModel<BaseModel>>() {
                        }.getType();
                        DMSGlobalService.jsonToObj(result, type);
                        BaseResModel bModel = (BaseResModel) result.getDatas();
                        if (result.isResult()) {
                            if (bModel.isResult()) {
                                mCustomerModel = ((BaseModel) bModel.getData()).getBas_Customer_Manage20();
                                // A missing table leaves allDatas empty, but drawCustMark still
                                // runs so the tap handler is installed.
                                if (mCustomerModel != null && mCustomerModel.Table1 != null) {
                                    allDatas.addAll(mCustomerModel.Table1);
                                }
                                drawCustMark();
                            } else {
                                DialogUtil.showToast(bModel.getErrorMsg());
                            }
                        } else {
                            DialogUtil.showToast(result.getInfo());
                        }
                    } else {
                        // 调用接口失败
                        DialogUtil.showToast(result.getInfo());
                    }
                }

                @Override
                public void doInBackground(DataResult result) {
                }
            }).execute("");
        } else {
            drawCustMark();
        }
    }

    /**
     * 获取当前位置信息
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mapView == null) {
                return;
            }
            // Stored for the next search request.
            lati = location.getLatitude();
            lonti = location.getLongitude();
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(100)
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            // 设置定位数据
            baiduMap.setMyLocationEnabled(true);
            baiduMap.setMyLocationData(locData);
            //定位到中心点
            LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
            MapStatus.Builder builder = new MapStatus.Builder();
            // Every fix, about once a minute, re-centers the map on the device at zoom 14.
            builder.target(ll).zoom(14.0f);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }


    @Override
    public void onResume() {

        super.onResume();
        // The location client runs only while this page is in the foreground.
        mLocClient.start();
        if (mapView != null)
            mapView.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
        mLocClient.stop();
        if (mapView != null)
            mapView.onPause();
    }

    @Override
    public void onDestroy() {
        if (mLocClient != null) {
            // Unregistering before stopping means no callback reaches this fragment after it is
            // destroyed.
            mLocClient.unRegisterLocationListener(myListener);
            mLocClient.stop();
        }
        if (mapView != null) {
            // The location layer is turned off before the map view is destroyed; mapView is then
            // nulled, which the listener checks.
            baiduMap.setMyLocationEnabled(false);
            mapView.onDestroy();
            mapView = null;
        }
        super.onDestroy();
    }

    @Override
    public void back() {
        Intent intent = new Intent();
        intent.putExtra("search", search);
        // Returns RESULT_OK with the search extra to the page that opened this one.
        finishFragmentWhitReslut(manageActivity.RESULT_OK, intent);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        // Code 1 is the detail page: its OK closes this page too. Code 1001 with result 100 is the
        // search page returning a keyword, which clears the selection and refetches.
        if (requestCode == 1 && resultCode == manageActivity.RESULT_OK) {
            finishFragmentWhitReslut(manageActivity.RESULT_OK, null);
        } else if (requestCode == 1001 && resultCode == 100) {
            keyValue = data.getStringExtra("keyValue");
            isSearch = true;
            curCust = null;
            initData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


}
