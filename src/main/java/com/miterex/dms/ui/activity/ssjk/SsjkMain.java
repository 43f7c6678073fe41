/*
 * Shows the live positions of fleet vehicles on a Baidu map, polling the server every five seconds
 * and redrawing one marker per vehicle. onCreateView inflates the layout once and reuses it, then
 * initView sets up the map and location client, initData starts the first position request, the
 * polling thread and the vehicle-list request, and listener wires the filter drawer, marker taps
 * and the GjhfMain button. getVechLocalData is the single refresh path: the handler's timer ticks
 * and the drawer's confirm and cancel buttons all call it with selectVechID, and the inJz flag
 * lets only one request run at a time. selectVechID, tempVechID, isMark, lati/lonti and
 * locationData are shared by the request callback, the click handlers and the location listener.
 */
package com.miterex.dms.ui.activity.ssjk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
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
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.model.VehicleLocation;
import com.miterex.dms.model.ssjk.VehicleDataModel;
import com.miterex.dms.model.ssjk.VehicleLocationModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.Data.psgl.VehicleData;
import com.miterex.dms.ui.activity.gjhf.GjhfMain;
import com.miterex.dms.ui.activity.myapproval.MyGridView;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.widget.VerticalDrawerLayout;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.MapUtils;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SsjkMain extends BaseFragment {
    /**
     * Inflated layout kept across onCreateView calls, so a recreated view reuses the same map view
     * and widgets.
     */
    private View root;
    private TextureMapView mapView;
    /**
     * 定位客户端，地图定位
     */
    private LocationClient mLocClient;
    /**
     * baimapview
     */
    private BaiduMap baiduMap;
    private LinearLayout llFilter;
    private LinearLayout llTitle;
    private TextView tvTrackNo;
    private TextView tvDriverName;
    private TextView tvDriverTel;
    private TextView tvState;
    private LinearLayout llGjhf;
    private MyGridView gvVech;
    private TextView tvCancel;
    private TextView tvSure;
    private MyAdapter adapter;
    private VerticalDrawerLayout drawerLayout;
    /**
     * 车辆信息list
     */
    private List<VehicleData> vehicleData;
    /**
     * 实时轨迹定位信息
     */
    private List<VehicleLocation> locationData;
    private boolean isShow;
    /**
     * True while one vehicle is focused. It is set when a response holds exactly one vehicle, when
     * a marker is tapped, or when a non-ALL vehicle is confirmed, and cleared by cancel or by
     * confirming ALL. While set, the location listener pins the camera to lati/lonti at zoom 18
     * and hides the device's location dot.
     */
    private boolean isMark;
    /**
     * zIndex of the last tapped marker, which equals that vehicle's index in locationData because
     * each marker is added with zIndex(i).
     */
    private int markIndex;
    /**
     * Baidu coordinates of the focused vehicle while isMark is set; otherwise the device's latest
     * fix.
     */
    private double lati;
    private double lonti;
    /**
     * Message code posted by TimeThread and matched in mHandler.
     */
    private static final int msgKey1 = 1;
    //是否开始循环获取车辆数据
    private boolean mRunning = false;
    //选择的车辆编号
    private String selectVechID = "ALL";
    /**
     * Name of the confirmed vehicle, passed to GjhfMain together with selectVechID.
     */
    private String selectVechNo = "";
    //暂时选择的车辆编号（需重置）
    private String tempVechID = "ALL";
    /**
     * Name staged with tempVechID until the drawer's confirm button copies it into selectVechNo.
     */
    private String tempVechNo = "";
    /**
     * Registered with mLocClient in initView and receives the device fixes.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    //正在加载。。。
    private boolean inJz = false;
    /**
     * Polling thread started in initData; it stops once mRunning is false.
     */
    private TimeThread timeThread;

    /**
     * Sets the page name to the simple class name, "SsjkMain".
     */
    public SsjkMain() {
        super();
        setPageName(this.getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.ssjk_main, null);
        } else {
            // A view can have only one parent, so the cached root is detached from its old
            // container before it is returned again.
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }

        // Registering a listener makes root clickable, so taps on empty areas are consumed here
        // instead of reaching views underneath the fragment.
        root.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        TextView txtTop = root.findViewById(R.id.txtTop);
        txtTop.setText(R.string.ssjk);

        ImageView ivBack = root.findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                back();
            }
        });

        initView();
        initData();
        listener();

        return root;
    }

    //初始化控件
    private void initView() {
        llFilter = root.findViewById(R.id.llFilter);
        drawerLayout = root.findViewById(R.id.drawerlayout);
        tvCancel = root.findViewById(R.id.cancel);
        tvSure = root.findViewById(R.id.sure);
        gvVech = root.findViewById(R.id.gvVech);
        llTitle = root.findViewById(R.id.llTitle);
        // The empty listener makes the header card consume its own taps, so they do not fall
        // through to the map below.
        llTitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        tvTrackNo = root.findViewById(R.id.tvTrackNo);
        tvDriverName = root.findViewById(R.id.tvDriverName);
        tvDriverTel = root.findViewById(R.id.tvDriverTel);
        llGjhf = root.findViewById(R.id.llGjhf);
        tvState = root.findViewById(R.id.tvDriverState);
        mapView = root.findViewById(R.id.map);
        // 隐藏地图上的图标或缩放控件
        View child = mapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }

        // 地图初始化
        baiduMap = mapView.getMap();
        // The location listener later switches this on or off depending on isMark.
        baiduMap.setMyLocationEnabled(true);
        // 定位初始化
        mLocClient = new LocationClient(manageActivity.getApplicationContext());
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        // Device fixes come back in bd09ll and go to the map unchanged, while vehicle positions
        // from the server go through MapUtils.wgs2bd first.
        option.setCoorType("bd09ll"); // 设置坐标类型
        // The interval is in milliseconds, so after mLocClient.start() in onResume the device
        // position is refreshed once a minute.
        option.setScanSpan(60000);
        mLocClient.setLocOption(option);

        // listener() runs after initView and registers its own marker-click listener, which takes
        // the place of this one.
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                marker.getZIndex();
                return false;
            }
        });

    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The first position request uses the initial "ALL" filter, so every vehicle is drawn
        // before any selection is made.
        getVechLocalData(selectVechID);
        // The flag must be set before the thread starts, because TimeThread's loop ends as soon as
        // it reads false.
        mRunning = true;
        // 开启线程
        timeThread = new SsjkMain.TimeThread();
        timeThread.start();
        String apiPage = DMSGlobalService.getAPIPageDownload(manageActivity);
        // Requests the table of vehicles and their names that fills the filter grid in the drawer.
        BaseReqModel reqM = DMSGlobalService.createLoginBaseReqModel(new TableModel("Bas_Vehicle_CarNumber"));
        Gson gson = new GsonBuilder().create();
        String strbody = gson.toJson(reqM);
        Log.i("ok", "body:" + strbody);

        DMSAsynTask.create(getActivity())
                .addLoginComm()
                .setParameter(apiPage)
                .setParameterBody(strbody)
                .setCallback(new DMSAsynTask.Callback(){

                    @Override
                    public void processing(DataResult result) {
                        if(result.isResult()){
                            Gson gson = new Gson();
                            Type type = new TypeToken<BaseResModel<VehicleDataModel>>(){}.getType();
                            BaseResModel baseResModel = gson.fromJson(result.getDataStr(), type);
                            if(result.isResult()){
                                if(baseResModel.isResult()){
                                    VehicleDataModel vehicles = (VehicleDataModel) baseResModel.getData();
                                    List<VehicleData> bas_Vehicle_CarNumber = vehicles.getBas_Vehicle_CarNumber();
                                    // A synthetic "全部" entry with ID "ALL" is put first, so grid
                                    // position 0 means all vehicles and each later position
                                    // indexes the server's list shifted by one. If the server
                                    // returns no vehicles, vehicleData keeps its previous value,
                                    // which is null on the first load, and the adapter then shows
                                    // zero items.
                                    if (null != bas_Vehicle_CarNumber && bas_Vehicle_CarNumber.size() > 0) {
                                        vehicleData = new ArrayList<>();
                                        VehicleData allVech = new VehicleData();
                                        allVech.setVehName("全部");
                                        allVech.setVehID("ALL");
                                        vehicleData.add(allVech);
                                        vehicleData.addAll(bas_Vehicle_CarNumber);
                                    }
                                    // The adapter exists only after this callback runs, and the
                                    // cancel, confirm and marker handlers call
                                    // adapter.notifyDataSetChanged, so they depend on this
                                    // response having arrived.
                                    adapter = new MyAdapter(vehicleData);
                                    gvVech.setAdapter(adapter);
                                }else{
                                    DialogUtil.showToast(baseResModel.getErrorMsg());
                                }
                            }else{
                                DialogUtil.showToast(result.getInfo());
                            }

                        }else{
                            DialogUtil.showToast(result.getInfo());
                        }
                    }

                    @Override
                    public void doInBackground(DataResult result) {

                    }
                }).execute("");

    }

    /**
     * 获取车辆实时位置数据
     *
     * @param vehID 车辆编号，ALL 表示全部车辆
     */
    private void getVechLocalData(String vehID) {
        // While a request is still pending, later calls return at once, so a dropped timer tick or
        // filter change takes effect only at the next tick after the response.
        if (inJz) {
            return;
        }
        inJz = true;
        Log.i("ok", "刷新界面");
        String apiPage = DMSGlobalService.getAPIPageDownload(manageActivity);
        // Asks the Vehicle_Location table for one VehID, or for every vehicle when the value is
        // "ALL".
        BaseReqModel reqM = DMSGlobalService.createLoginBaseReqModel(new TableModel("Vehicle_Location").addParams("VehID",vehID));
        Gson gson = new GsonBuilder().create();
        String strbody = gson.toJson(reqM);
        Log.i("ok", "ssjk_body:" + strbody);

        DMSAsynTask dmsAsynTask = DMSAsynTask.create(getActivity());
        // Turns off DMSAsynTask's show option for the repeating refresh, while initData's
        // vehicle-list request keeps the default.
        dmsAsynTask.setShow(false);
        dmsAsynTask.addLoginComm()
                .setParameter(apiPage)
                .setParameterBody(strbody)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult result) {
                        // Cleared before any result check, so a failed response still lets the
                        // next timer tick send a new request.
                        inJz = false;
                        if(result.isResult()){
                            Gson gson = new Gson();
                            Type type = new TypeToken<BaseResModel<VehicleLocationModel>>(){}.getType();
                            BaseResModel baseResModel = gson.fromJson(result.getDataStr(), type);
                            if(result.isResult2()){
                                if(baseResModel.isResult()){
                                    // All overlays are removed and each old entry's recycle() is
                                    // called before the list is replaced, because every entry
                                    // holds the bitmap and descriptor built for the previous round
                                    // of markers.
                                    baiduMap.clear();
                                    if(locationData != null){
                                        for (int i = 0; i < locationData.size(); i++) {
                                            locationData.get(i).recycle();
                                        }
                                        locationData.clear();
                                    }
                                    // Marker zIndex values from this round index into this new
                                    // list, which the marker-click handler relies on.
                                    locationData = ((VehicleLocationModel)baseResModel.getData()).getVehicle_Location();
                                    if (locationData != null && locationData.size() > 0) {
                                        // When exactly one vehicle comes back, even under the
                                        // "ALL" filter, it becomes the focus: isMark is set, and
                                        // its converted position is stored in lati/lonti and used
                                        // as the camera target at zoom 18.
                                        if (locationData.size() == 1) {
                                            isMark = true;
                                            double nullToDouble = StrUtil.nullToDouble(locationData.get(0).TrackLat);
                                            double nullToDouble2 = StrUtil.nullToDouble(locationData.get(0).TrackLon);
                                            // wgs2bd returns a two-element array, {latitude,
                                            // longitude}, in Baidu coordinates.
                                            double[] doubles = MapUtils.wgs2bd(nullToDouble, nullToDouble2);
                                            lati = doubles[0];
                                            lonti = doubles[1];
                                            LatLng latLng = new LatLng(doubles[0], doubles[1]);
                                            MapStatusUpdate status = MapStatusUpdateFactory.newMapStatus(
                                                    new MapStatus.Builder().target(latLng).zoom(18).build());
                                            baiduMap.animateMapStatus(status);
                                        }
                                        // Each vehicle's marker is built by inflating a small
                                        // layout, filling it in, and then taking a snapshot of it
                                        // as the marker icon.
                                        for (int i = 0; i < locationData.size(); i++) {
                                            double lat = StrUtil.nullToDouble(locationData.get(i).TrackLat);
                                            double lng = StrUtil.nullToDouble(locationData.get(i).TrackLon);
                                            double[] doubles = MapUtils.wgs2bd(lat, lng);
                                            LatLng latLng = new LatLng(doubles[0], doubles[1]);
                                            final VehicleLocation vehicleLocation = locationData.get(i);
                                            View view = View.inflate(manageActivity, R.layout.baidumap_vechmarker, null);
                                            LinearLayout llVechInfo = view.findViewById(R.id.llVechInfo);
                                            TextView tvVechNo = view.findViewById(R.id.tvVechNo);
                                            ImageView ivVechIcon = view.findViewById(R.id.ivVechIcon);
                                            // AccStatus 0, 1 and 2 pick the off, on and out truck
                                            // icons with default, orange and gray plate
                                            // backgrounds. Any other value keeps the off icon and
                                            // the layout's own plate background.
                                            int viewId = R.drawable.truck_off1;
                                            if (vehicleLocation.AccStatus == 0) {
                                                viewId = R.drawable.truck_off1;
                                                // The callback can arrive after the fragment is
                                                // detached, when getActivity() would return null, so
                                                // resource lookups are skipped in that case.
                                                if (isAdded()) {
                                                    tvVechNo.setBackground(getActivity().getResources().getDrawable(R.drawable.icon_car_license));
                                                    tvTrackNo.setBackground(getActivity().getResources().getDrawable(R.drawable.icon_car_license));
                                                }
                                            } else if (vehicleLocation.AccStatus == 1) {
                                                viewId = R.drawable.truck_on1;
                                                if (isAdded()) {
                                                    tvVechNo.setBackground(getActivity().getResources().getDrawable(R.drawable.icon_car_license_orange));
                                                    tvTrackNo.setBackground(getActivity().getResources().getDrawable(R.drawable.icon_car_license_orange));
                                                }
                                            } else if (vehicleLocation.AccStatus == 2) {
                                                viewId = R.drawable.truck_out1;
                                                if (isAdded()) {
                                                    tvVechNo.setBackground(getActivity().getResources().getDrawable(R.drawable.icon_car_license_gray));
                                                    tvTrackNo.setBackground(getActivity().getResources().getDrawable(R.drawable.icon_car_license_gray));
                                                }
                                            }
                                            Bitmap bm = null;
                                            if (isAdded()) {
                                                bm = BitmapFactory.decodeResource(getActivity().getResources(), viewId);
                                                //车辆marker按照方向角旋转
                                                Matrix matrix = new Matrix();
                                                // The icon is rotated by the vehicle's Orientation
                                                // in degrees; positive angles turn clockwise on
                                                // screen, so 90 points the truck a quarter turn to
                                                // the right of its drawable.
                                                matrix.setRotate(vehicleLocation.Orientation);
                                                bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
                                                ivVechIcon.setImageBitmap(bm);
                                                // The rotated bitmap stays on the entry as bitmap2
                                                // until recycle() is called on that entry in the
                                                // next refresh.
                                                locationData.get(i).bitmap2 = bm;
                                            }
                                            // Only the selected vehicle, and only while isMark is
                                            // set, gets the expanded info bubble and fills the
                                            // header card. Every other vehicle shows just its
                                            // plate label.
                                            if (isMark == true && selectVechID.equals(vehicleLocation.VehID)) {
                                                llTitle.setVisibility(View.VISIBLE);
                                                tvVechNo.setVisibility(View.GONE);
                                                llVechInfo.setVisibility(View.VISIBLE);
                                                TextView tvVech = view.findViewById(R.id.tvVech);
                                                TextView tvSpeed = view.findViewById(R.id.tvSpeed);
                                                TextView tvTime = view.findViewById(R.id.tvTime);
                                                tvVech.setText(StrUtil.nullToStr(vehicleLocation.VehName));
                                                // Velocity is divided by 10 and formatted by
                                                // doubleToString with one decimal place, so a
                                                // quotient of 65.5 shows as "65.5km/h".
                                                tvSpeed.setText(doubleToString((vehicleLocation.Velocity / 10)) + "km/h");
                                                // gpsTimeStamp is parsed with the full "yyyy-MM-dd
                                                // HH:mm:ss" pattern and shown as the time of day
                                                // only.
                                                tvTime.setText(DateUtil.getDateStr(
                                                        DateUtil.getDate(vehicleLocation.gpsTimeStamp, "yyyy-MM-dd HH:mm:ss"), "HH:mm:ss"));
                                                Log.i("ok", "i: " + i + "，markIndex: " + markIndex);
                                                String driverState = "";
                                                // Status codes "0" to "3" map to idle, delivering,
                                                // other use and awaiting delivery; any other value
                                                // leaves the label empty.
                                                if ("0".equals(vehicleLocation.Status)) {
                                                    driverState = "空闲";
                                                } else if ("1".equals(vehicleLocation.Status)) {
                                                    driverState = "配送中";
                                                } else if ("2".equals(vehicleLocation.Status)) {
                                                    driverState = "其他用车";
                                                } else if ("3".equals(vehicleLocation.Status)) {
                                                    driverState = "待配送";
                                                }
                                                tvTrackNo.setText(StrUtil.nullToStr(vehicleLocation.VehName));
                                                tvDriverName.setText(StrUtil.nullToStr(vehicleLocation.DriverName));
                                                tvDriverTel.setText(StrUtil.nullToStr(vehicleLocation.DriverMobile));
                                                tvState.setText(driverState);

                                                Log.i("ok", "车辆：" + vehicleLocation.VehName);

                                                // The camera recentres on the selected vehicle at
                                                // every refresh, so a moving focused vehicle stays
                                                // in view.
                                                MapStatusUpdate status = MapStatusUpdateFactory.newMapStatus(
                                                        new MapStatus.Builder().target(latLng).zoom(18).build());
                                                baiduMap.animateMapStatus(status);
                                            } else {
                                                tvVechNo.setVisibility(View.VISIBLE);
                                                llVechInfo.setVisibility(View.GONE);
                                            }
                                            tvVechNo.setText(vehicleLocation.VehName);
                                            // fromView captures the view as it is at this moment,
                                            // so all text, visibility and icon changes must happen
                                            // before this line. The descriptor is kept on the
                                            // entry for recycle().
                                            BitmapDescriptor markIcon = BitmapDescriptorFactory.fromView(view);
                                            vehicleLocation.bitmap = markIcon;
                                            // zIndex(i) ties each marker to its position in
                                            // locationData, which is how the click handler finds
                                            // the tapped vehicle.
                                            MarkerOptions options = new MarkerOptions().position(latLng).icon(markIcon).zIndex(i).draggable(false);
                                            baiduMap.addOverlay(options);
                                        }
                                    }
                                }else{
                                    DialogUtil.showToast(baseResModel.getErrorMsg());
                                }
                            }else{
                                DialogUtil.showToast(result.getInfo());
                            }

                        }else{
                            DialogUtil.showToast(result.getInfo());
                        }

                    }

                    @Override
                    public void doInBackground(DataResult result) {

                    }
                }).execute("");
    }

    /**
     * The "0.0" pattern always gives at least one integer digit and exactly one decimal. For
     * example, 12 becomes "12.0", and 2.25 becomes "2.2" under DecimalFormat's default half-even
     * rounding.
     */
    public static String doubleToString(double num){
        return new DecimalFormat("0.0").format(num);
    }

    private void listener() {
        // 筛选车辆（打开/关闭抽屉布局）
        llFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same filter button both opens and closes the drawer, depending on its
                // current state.
                if (drawerLayout.isDrawerOpen()) {
                    drawerLayout.closeDrawer();
                } else {
                    //滑动抽屉
                    drawerLayout.openDrawerView();
                }
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerLayout != null) {
                    drawerLayout.closeDrawer();
                }
                // Cancel resets both the confirmed and the staged filter to all vehicles, drops
                // the focus and hides the header before requesting a fresh set of positions.
                selectVechID = "ALL";
                tempVechID = "ALL";
                adapter.notifyDataSetChanged();
                isMark = false;
                llTitle.setVisibility(View.GONE);
                getVechLocalData(selectVechID);
            }
        });

        tvSure.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                if (drawerLayout != null) {
                    drawerLayout.closeDrawer();
                }
                llTitle.setVisibility(View.GONE);
                // Confirm copies the staged grid choice into the real selection. Any choice other
                // than ALL turns on focus, so the next drawn response shows that vehicle's bubble
                // and header.
                selectVechID = tempVechID;
                selectVechNo = tempVechNo;
                if ("ALL".equals(selectVechID)) {
                    isMark = false;
                } else {
                    isMark = true;
                }
                adapter.notifyDataSetChanged();
                getVechLocalData(selectVechID);

            }
        });

        gvVech.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // A grid tap only stages the choice in the temp fields and updates the highlight.
                // The position indexes vehicleData directly, which is the same list the adapter
                // shows.
                VehicleData data = vehicleData.get(position);
                tempVechID = data.getVehID();
                tempVechNo = data.getVehName();
                adapter.notifyDataSetChanged();
            }
        });

        llGjhf.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // selectVechID starts as "ALL", so without a selection GjhfMain receives "ALL" and
                // an empty name.
                if (!TextUtils.isEmpty(selectVechID)) {
                    GjhfMain gjhfMain = new GjhfMain();
                    Bundle bundle = new Bundle();
                    bundle.putString("VehID", selectVechID);
                    bundle.putString("VehNo", selectVechNo);
                    openPage(gjhfMain, bundle);
                }
            }
        });

        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                // The marker's zIndex is its index in the current locationData. A blank VehID
                // shows a toast and returns false, which leaves the tap to the map's default
                // handling.
                markIndex = marker.getZIndex();
                final VehicleLocation location = locationData.get(markIndex);
                if (TextUtils.isEmpty(location.VehID)) {
                    DialogUtil.showToast("车辆信息为空");
                    return false;
                }
                // Focus and the header change at once, but the markers are not redrawn here, so
                // the tapped vehicle's expanded bubble and plate text appear at the next refresh.
                isMark = true;
                llTitle.setVisibility(View.VISIBLE);
                // 隐藏地图上的图标或缩放控件
                View child = mapView.getChildAt(1);
                if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
                    child.setVisibility(View.INVISIBLE);
                }
                mapView.showScaleControl(false);
                mapView.showZoomControls(false);
                markIndex = marker.getZIndex();
                selectVechID = location.VehID;
                selectVechNo = location.VehName;
                // The staged ID is set as well, so the drawer grid highlights the tapped vehicle
                // and a later confirm keeps it.
                tempVechID = location.VehID;
                adapter.notifyDataSetChanged();
                double lat = StrUtil.nullToDouble(location.TrackLat);
                double lng = StrUtil.nullToDouble(location.TrackLon);
                double[] doubles = MapUtils.wgs2bd(lat, lng);
                // Storing the tapped vehicle's Baidu coordinates makes the location listener
                // centre the camera on it instead of on the device.
                lati = doubles[0];
                lonti = doubles[1];

                String driverState = "";
                if ("0".equals(location.Status)) {
                    driverState = "空闲";
                } else if ("1".equals(location.Status)) {
                    driverState = "配送中";
                } else if ("2".equals(location.Status)) {
                    driverState = "其他用车";
                } else if ("3".equals(location.Status)) {
                    driverState = "待配送";
                }
                tvDriverName.setText(StrUtil.nullToStr(location.DriverName));
                tvDriverTel.setText(StrUtil.nullToStr(location.DriverMobile));
                tvState.setText(driverState);

                // Returning true marks the tap as handled by this listener.
                return true;
            }
        });

    }

    /**
     * Loops while mRunning is set: it sleeps five seconds, then posts msgKey1 to mHandler. After
     * mRunning is cleared it exits once its current sleep ends, and an interrupt is only printed
     * before the loop continues.
     */
    private class TimeThread extends Thread {
        @Override
        public void run() {
            while (mRunning) {

                try {
                    Thread.sleep(5000);// 线程暂停5秒，单位毫秒
                    Message message = new Message();
                    message.what = msgKey1;
                    mHandler.sendMessage(message);// 发送消息
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A Handler built without a Looper binds to the looper of the thread that constructs the
     * fragment, so refresh requests run there and not on TimeThread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case msgKey1:
                    // Messages already queued when the fragment is destroyed may still arrive, so
                    // mRunning is checked again before refreshing.
                    if (mRunning) {
                        getVechLocalData(selectVechID);
                    }
                    break;
            }
        }
    };

    /**
     * 重写onResume方法，确保定位SDK正确执行
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.i("ok", "onResume");
        // Device fixes resume here and arrive every 60 seconds, as set in initView.
        mLocClient.start();
        // Sets the flag again on resume; TimeThread itself is only created in initData.
        mRunning = true;
        if (mapView != null) {
            mapView.onResume();
        }
    }

    /**
     * 重写onPause方法，取消定位SDK
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.i("ok", "onPause");
        // 停止定位
        mLocClient.stop();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    /**
     * 重写，停止刷新并销毁地图
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("ok", "onDestroy");
        // 在onDestroy时执行mapView.onDestroy()，实现地图生命周期管理
        mRunning = false;
        if (mapView != null) {
            mapView.onDestroy();
        }
        if (null != timeThread) {
            Log.i("NETWORKING", "线程已销毁");
            mHandler.removeCallbacks(timeThread);
        }
        if (null != mHandler) {
            Log.i("NETWORKING", "mHandler线程已销毁");
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 重写返回事件
     */
    @Override
    public void back() {
        // Back closes an open filter drawer first and leaves the page only when the drawer is
        // already shut.
        if (drawerLayout != null && drawerLayout.isDrawerOpen()) {
            drawerLayout.closeDrawer();
        } else {
            super.back();
        }
    }

    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mapView == null)
                return;

            // While a vehicle is focused, the device fix is overwritten with the vehicle's stored
            // coordinates, so the location data and camera follow the vehicle. Otherwise the
            // device position is saved in lati/lonti.
            if (isMark) {
                location.setLatitude(lati);
                location.setLongitude(lonti);
            } else {
                lati = location.getLatitude();
                lonti = location.getLongitude();
            }
            // The direction is fixed at 100 degrees; only accuracy and position come from the fix.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            if (isMark) {
                // The device's location dot is hidden while a vehicle is focused, because the
                // location data now holds the vehicle's position.
                baiduMap.setMyLocationEnabled(false);
            } else {
                baiduMap.setMyLocationEnabled(true);
            }
            baiduMap.setMyLocationData(locData);

            LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
            MapStatus.Builder builder;
            // Every fix, once a minute, moves the camera: zoom 18 on a focused vehicle, or zoom 14
            // around the device.
            if (isMark) {
                builder = new MapStatus.Builder();
                builder.target(ll).zoom(18.0f);
            } else {
                builder = new MapStatus.Builder();
                builder.target(ll).zoom(14.0f);
            }
            baiduMap.animateMapStatus(MapStatusUpdateFactory
                    .newMapStatus(builder.build()));
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    /**
     * 搜索车辆Adapter
     *
     */
    private class MyAdapter extends BaseAdapter {
        /**
         * Holds the same list as vehicleData, including the leading "全部" entry; a null list gives
         * zero items.
         */
        private List<VehicleData> list;

        public MyAdapter(List<VehicleData> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            ViewHolder holder = null;
            // Views are recycled through the ViewHolder stored in the tag, so findViewById runs
            // only when a row is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                view = View.inflate(manageActivity, R.layout.vehicle_item, null);
                holder.tvVech = view.findViewById(R.id.title);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                view = convertView;
            }
            VehicleData data = list.get(position);
            holder.tvVech.setText(StrUtil.nullToStr(data.getVehName()));
            // Highlights the entry matching tempVechID, not selectVechID, so a staged choice shows
            // before it is confirmed; the "ALL" entry starts highlighted.
            if (tempVechID.equals(data.getVehID())) {
                if (isAdded()) {
                    holder.tvVech.setTextColor(getActivity().getResources()
                            .getColor(R.color.white));
                    holder.tvVech
                            .setBackgroundResource(R.drawable.shape_filter_round_check);
                }
            } else {
                if (isAdded()) {
                    holder.tvVech.setTextColor(getActivity().getResources()
                            .getColor(R.color.color_text_describe));
                    holder.tvVech
                            .setBackgroundResource(R.drawable.shape_filter_round_uncheck);
                }
            }
            return view;
        }

    }

    /**
     * Caches the title TextView of one grid item for reuse by getView.
     */
    private class ViewHolder {
        TextView tvVech;
    }

}
