/*
 * Shows a list of past visits on a Baidu map. Each visit with nonzero coordinates becomes a
 * numbered marker coloured by visit mode, and those coordinates are joined by a polyline. Visits
 * arrive as a serializable list in the launching intent. initView binds the views, initData
 * prepares the map and draws the overlays, and listener wires the detail panel. Tapping a marker
 * redraws the overlays, zooms in on that visit, stores it in mVisit and fills the panel. Tapping
 * the panel opens the visit's task or abnormal-visit screen, closing it restores the overview
 * zoom, and the panel's photos open a full-screen gallery.
 */
package com.miterex.dms.ui.activity.xdlx;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.miterex.dms.R;
import com.miterex.dms.model.XdVisitHisModel;
import com.miterex.dms.model.XdVisitPhoto;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.FKImgData;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.visit.SdVisitAbnormalAct;
import com.miterex.dms.ui.activity.visit.SdVisitTaskAct;
import com.miterex.dms.ui.fragment.PictureGalleryMainAct;
import com.miterex.dms.ui.widget.HorizontalItemDecoration;
import com.miterex.dms.ui.widget.RecyclerLinearLayoutManager;
import com.miterex.framework.util.MapUtil;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class XdRouteMapAct extends HzBaseActivity{
    private BaiduMap baiduMap;
    private TextureMapView mapView;
    private LinearLayout llClose;
    private TextView tvNo,tvCheckInTime,tvCheckOutTime,tvCustName,tvCustCode,tvCheckInDistance,tvCheckOutDistance,tvCustType,tvVisitType,tvDuration;
    private LinearLayout llVisitInfo,llDuration;
    /**
     * Visits passed in under the "visitList" extra. Marker z-indexes are positions in this list,
     * so its order must not change while markers are on the map.
     */
    private List<XdVisitHisModel> visitList;
    /**
     * points holds the filtered coordinates, built once in initView, and feeds the polyline.
     * routeList holds the same filtered coordinates but is rebuilt on every redraw, and its first
     * entry is the point used for recentering.
     */
    private List<LatLng> routeList,points;
    private PopupWindow mapsPopuWindow;
    private RecyclerView rvPic;
    private double[] lat_lon;
    private ImageView ivVisitMode;
    /**
     * Last fix written by the location listener and read by goCurrLocation; both stay 0.0 until a
     * fix arrives.
     */
    private double mCurrLati,mCurrLonti;
    private boolean isFirstLoc = true; // 是否首次定位
    LocationClient mLocClient;
    /**
     * Visit whose details the panel shows. The marker click sets it before the panel becomes
     * visible, so the panel's click handler always finds it set.
     */
    private XdVisitHisModel mVisit;

    @Override
    public int getLayoutId() {
        return R.layout.xdroute_map;
    }

    @Override
    public void initView() {
        setBtnBack();
        ((TextView) findViewById(R.id.txtTop)).setText(R.string.title_map_mode);
        // The caller must supply this extra; without it visitList is null and the size() call
        // below fails.
        visitList = (List<XdVisitHisModel>) getIntent().getSerializableExtra("visitList");
        points = new ArrayList<>();
        for(int i=0;i<visitList.size();i++){
            XdVisitHisModel his = visitList.get(i);
            // A zero in either coordinate means the visit has no usable position. For example, a
            // visit at (31.2, 0) is left out of the line, the same filter markAllCustPoint applies
            // to markers.
            if(his.CLatitude!=0&&his.CLongitude!=0){
                LatLng point = new LatLng(his.CLatitude, his.CLongitude);
                points.add(point);
            }
        }
        mapView = (TextureMapView) findViewById(R.id.map);
        llVisitInfo = (LinearLayout) findViewById(R.id.llVisitInfo);
        llClose = (LinearLayout) findViewById(R.id.llClose);
        tvNo = (TextView) findViewById(R.id.tvNo);
        tvCheckInTime = (TextView) findViewById(R.id.tvCheckInTime);
        tvCustName = (TextView) findViewById(R.id.tvCustName);
        tvCustCode = (TextView) findViewById(R.id.tvCustCode);
        tvCustType = (TextView) findViewById(R.id.tvCustType);
        ivVisitMode = (ImageView) findViewById(R.id.ivVisitMode);
        tvVisitType = (TextView) findViewById(R.id.tvVisitType);
        tvCheckOutTime = (TextView) findViewById(R.id.tvCheckOutTime);
        llDuration = (LinearLayout) findViewById(R.id.llDuration);
        tvDuration = (TextView) findViewById(R.id.tvDuration);
        tvCheckInDistance = (TextView) findViewById(R.id.tvCheckInDistance);
        tvCheckOutDistance = (TextView) findViewById(R.id.tvCheckOutDistance);
        rvPic = (RecyclerView) findViewById(R.id.rvPic);
        // Photos scroll in one horizontal row, with the decoration adding spacing of 10 between
        // items.
        rvPic.setLayoutManager(new RecyclerLinearLayoutManager(XdRouteMapAct.this,LinearLayoutManager.HORIZONTAL,false));
        rvPic.addItemDecoration(new HorizontalItemDecoration(10,XdRouteMapAct.this));
        // Runs after every view is bound, because drawCustMark reads mapView and the listeners
        // capture llClose, llVisitInfo and the panel fields.
        initData();
        listener();
    }

    private void initData() {
        // The child at index 1 is hidden only when it is an ImageView or ZoomControls; a child of
        // any other type stays visible.
        View child = mapView.getChildAt(1); //去掉百度Logo
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        baiduMap = mapView.getMap();
        baiduMap.setMyLocationEnabled(true);
        mLocClient = new LocationClient(getApplicationContext());
        // Needs baiduMap assigned first, because marker drawing and the click listener both go
        // through it.
        drawCustMark();
    }

    private void listener() {
        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llVisitInfo.setVisibility(View.GONE);
                // Resetting the flag lets the next location fix recenter the map once more.
                isFirstLoc = true;
                // Redraws the default overlays, then returns to the first marked visit at zoom 14,
                // as on first display.
                markAllCustPoint();
                if(routeList!=null&&routeList.size()>0){
                    moveToLocation(routeList.get(0),false);
                }
            }
        });

        llVisitInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(XdRouteMapAct.this, SdVisitTaskAct.class);
                Intent abIntent = new Intent(XdRouteMapAct.this, SdVisitAbnormalAct.class);
                Bundle bundle = new Bundle();
                bundle.putString("visitId", mVisit.visitid);
                bundle.putBoolean("isHistory", true);
                // Mode 2 is the value markAllCustPoint draws with the abnormal background. Those
                // visits open the abnormal-visit screen with only visitId and isHistory; all
                // others also get stepId and StepName, with nulls turned into strings by
                // nullToStr.
                if(mVisit.visitmode == 2){
                    abIntent.putExtras(bundle);
                    XdRouteMapAct.this.startActivity(abIntent);
                }else {
                    bundle.putString("stepId", StrUtil.nullToStr(mVisit.stepid));
                    bundle.putString("StepName", StrUtil.nullToStr(mVisit.stepname));
                    intent.putExtras(bundle);
                    XdRouteMapAct.this.startActivity(intent);
                }

            }
        });

    }
    /**
     * @Title: goCurrLocation
     * @Description: 将当前位置显示到地图中心
     */
    private void goCurrLocation() {
        // Centers on the stored fix at zoom 14. Before any fix arrives the target is latitude 0,
        // longitude 0.
        LatLng ll = new LatLng(mCurrLati, mCurrLonti);
        MapStatus mMapStatus = new MapStatus.Builder().target(ll).zoom(14.0f)
                .build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
                .newMapStatus(mMapStatus);
        baiduMap.animateMapStatus(mMapStatusUpdate);
    }
    /**
     * @param ll
     * @param isFallow 跟随定位
     * @Title: moveToLocation
     * @Description: 移动到任意位置
     */
    private void moveToLocation(LatLng ll,boolean isFallow) {
        // Following zooms to 18, otherwise to 14. The status is applied at once, then an animated
        // move to the same target runs, so the map ends centered on ll at that zoom.
        MapStatus mMapStatus = new MapStatus.Builder().target(ll).zoom(isFallow?18.0f:14.0f).build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        baiduMap.setMapStatus(mMapStatusUpdate);

        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(ll);
        baiduMap.animateMapStatus(mapStatusUpdate);
    }
    private void markAllCustPoint() {
        // Clearing removes every overlay, including earlier markers and the polyline, so each call
        // redraws everything from scratch and rebuilds routeList to match.
        baiduMap.clear();
        routeList = new ArrayList<>();
        for(int i=0;i<visitList.size();i++){
            XdVisitHisModel his = visitList.get(i);
            if(his.CLatitude!=0&&his.CLongitude!=0){
                LatLng point = new LatLng(his.CLatitude, his.CLongitude);
                routeList.add(point);
                // Each marker is a freshly inflated layout turned into a bitmap. It shows the
                // visit's sequence number on a background chosen by visitmode: 2 gets the abnormal
                // background, anything else the normal one.
                View view = View.inflate(XdRouteMapAct.this, R.layout.psdh_map_marker, null);
                LinearLayout ll = (LinearLayout)view.findViewById(R.id.llMarker);
                if(his.visitmode==2){
                    ll.setBackground(getResources().getDrawable(R.drawable.icon_mark_abnormal));
                }else{
                    ll.setBackground(getResources().getDrawable(R.drawable.icon_mark_normal));
                }
                TextView tvMarker = (TextView) view.findViewById(R.id.marker_text);
                tvMarker.setTextColor(getResources().getColor(R.color.white));
                tvMarker.setText(StrUtil.nullToStr(his.seqno));
                BitmapDescriptor bd = BitmapDescriptorFactory.fromBitmap(convertViewToBitmap(view));
                // zIndex 保存该拜访在 visitList 中的下标,供点击时取回
                OverlayOptions option = new MarkerOptions().position(point).icon(bd).zIndex(i).draggable(false);
                baiduMap.addOverlay(option);
            }
        }
        // A line needs at least two points; with one or none, only markers are drawn. The points
        // follow visitList order at width 5.
        if(points.size()>1){
            OverlayOptions polyline = new PolylineOptions().width(5).color(getResources().getColor(R.color.top_bg_color)).dottedLine(false).points(points);
            baiduMap.addOverlay(polyline);
        }
    }
    /**
     * Fills the detail panel from one visit. Optional fields are shown or hidden on both branches,
     * so nothing from the previously shown visit lingers.
     */
    private void showVisitInfo(XdVisitHisModel his) {
        llVisitInfo.setVisibility(View.VISIBLE);
        tvNo.setText(StrUtil.nullToStr(his.seqno));
        tvCheckInTime.setText(StrUtil.nullToStr(his.visittime));
        tvCustName.setText(StrUtil.nullToStr(his.name));
        tvCustCode.setText(StrUtil.nullToStr(his.CustomerCode));
        if(TextUtils.isEmpty(his.custtypename)){
            tvCustType.setVisibility(View.GONE);
        }else{
            tvCustType.setVisibility(View.VISIBLE);
            tvCustType.setText(his.custtypename);
        }
        ivVisitMode.setVisibility(View.VISIBLE);
        // Mode 1 gets the zcbf icon; every other value, not just 2, gets the ycbf icon.
        if(his.visitmode==1){
            ivVisitMode.setImageResource(R.drawable.icon_visit_state_zcbf);
        }else{
            ivVisitMode.setImageResource(R.drawable.icon_visit_state_ycbf);
        }
        // isonroute 1 shows the in-plan label in the title colour; any other value shows the
        // out-of-plan label in yellow.
        if(his.isonroute==1){
            tvVisitType.setText("计划内拜访");
            tvVisitType.setTextColor(getResources().getColor(R.color.top_bg_color));
        }else{
            tvVisitType.setText("计划外拜访");
            tvVisitType.setTextColor(getResources().getColor(R.color.color_sub_yellow));
        }
        tvCheckOutTime.setText(StrUtil.nullToStr(his.leavetime));
        tvDuration.setText(StrUtil.formatDoubleStr(his.duration,"0"));
        if(his.photoList!=null&&his.photoList.size()>0){
            rvPic.setVisibility(View.VISIBLE);
            // A new adapter is built over this visit's photo list on each display, replacing the
            // previous visit's photos.
            MyRecycleAdapter adapter = new MyRecycleAdapter(his.photoList);
            rvPic.setAdapter(adapter);
        }else{
            rvPic.setVisibility(View.GONE);
        }
        // Deviation text appears only when the check-in status is not 1 and the deviation is
        // positive. For example, status 0 with InDeviation 250 shows "偏差" plus
        // MapUtil.getJlStr(250), while status 1 or a deviation of 0 hides the text.
        if(his.InLocationStatus==1){
            tvCheckInDistance.setVisibility(View.GONE);
        }else{
            if(his.InDeviation>0){
                tvCheckInDistance.setVisibility(View.VISIBLE);
                String inDistance = MapUtil.getJlStr(his.InDeviation);
                tvCheckInDistance.setText("偏差"+inDistance);
            }else{
                tvCheckInDistance.setVisibility(View.GONE);
            }
        }
        // Same rule for check-out, using OutLocationStatus and OutDeviation.
        if(his.OutLocationStatus==1){
            tvCheckOutDistance.setVisibility(View.GONE);
        }else{
            if(his.OutDeviation>0){
                tvCheckOutDistance.setVisibility(View.VISIBLE);
                String outDistance = MapUtil.getJlStr(his.OutDeviation);
                tvCheckOutDistance.setText("偏差"+outDistance);
            }else{
                tvCheckOutDistance.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Renders a view that is not attached to any window into a bitmap, so the map can use it as a
     * marker icon.
     */
    public static Bitmap convertViewToBitmap(View view) {
        // Measuring with UNSPECIFIED lets the view take its content size. Laying it out at the
        // origin with that size must come before the drawing cache, which otherwise would have no
        // size to draw into.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        return bitmap;
    }
    /**
     * @Title: drawCustMark
     * @Description: 绘制客户拜访点标识
     */
    private void drawCustMark() {
        // Draws the overlays, then centers at zoom 14 on the first visit that has coordinates. If
        // no visit has coordinates, the map keeps its default position.
        markAllCustPoint();
        if(routeList!=null&&routeList.size()>0){
            moveToLocation(routeList.get(0),false);
        }

        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Turns the marker back into its visit through the index stored as zIndex when the
                // marker was added.
                int position = marker.getZIndex();
                XdVisitHisModel his = visitList.get(position);
                LatLng currLocation = new LatLng(his.CLatitude,his.CLongitude);
                // Redraws all overlays before moving. The tapped marker is replaced by a new one
                // carrying the same index.
                markAllCustPoint();
                //移动到指定位置
                if(his.CLatitude!=0&&his.CLongitude!=0){
                    moveToLocation(currLocation,true);
                }

                mVisit = his;
                showVisitInfo(mVisit);
                // Returning true marks the tap as handled by this listener.
                return true;
            }
        });
    }
    /**
     * 定位监听
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Updates are dropped when there is no fix or no map view.
            if (location == null || mapView == null)
                return;
            mCurrLati = location.getLatitude();
            mCurrLonti = location.getLongitude();
            // 接收位置更改监听
            Log.i("ok", "当前位置lat:" + mCurrLati + "，lon:" + mCurrLonti);
            // 将获取的location信息给百度map
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius()).direction(100)
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            // The accuracy radius comes from the fix, while the direction is fixed at 100.
            baiduMap.setMyLocationEnabled(true);
            baiduMap.setMyLocationData(locData);
            /**
             * 设置定位在地图中心位置
             */
            if (mCurrLati != Double.MIN_VALUE
                    && mCurrLonti != Double.MIN_VALUE) {
                // Only the first fix after the flag is set recenters the map at zoom 14. Later
                // fixes move just the location dot, so the user's panning is kept.
                if(isFirstLoc){
                    Log.i("ok", "刷新定位啦");
                    isFirstLoc=false;
                    LatLng ll = new LatLng(location.getLatitude(),location.getLongitude());
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(ll).zoom(14.0f);
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                }
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        if(mapView != null) {
            //在activity执行onResume时执行mapView. onResume(),实现地图生命周期管理
            mapView.onResume();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if(mapView != null) {
            //在activity执行onPause时执行mapView. onPause (),实现地图生命周期管理
            mapView.onPause();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mapView != null) {
            //在activity执行onDestroy时执行mapView. onDestroy(),实现地图生命周期管理
            mapView.onDestroy();
        }

    }

    /**
     * Shows a visit's photos as thumbnails. Tapping one opens the gallery over the whole list,
     * starting at the tapped photo.
     */
    private class MyRecycleAdapter extends RecyclerView.Adapter<MyRecycleAdapter.ContentViewHolder> {
        private List<XdVisitPhoto> mList;
        public MyRecycleAdapter(List<XdVisitPhoto> list){
            this.mList = list;
        }
        @Override
        public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(XdRouteMapAct.this, R.layout.gv_pic_item, null);
            return new ContentViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ContentViewHolder holder, int position) {
            // Captured at bind time and passed to the gallery as its starting index. For example,
            // with three photos, tapping the third sends currPosition 2.
            final int pos = holder.getLayoutPosition();
            final XdVisitPhoto fkPhoto = mList.get(position);
            // Loads the thumbnail through DMSImg from the image base path plus the photo's path,
            // showing the default picture icon until it loads.
            DMSImg.create().loadImage(XdRouteMapAct.this,holder.img, R.drawable.icon_pic_def,DMSImg.getImgUrlPath(), StrUtil.nullToStr(fkPhoto.Photo));

            //点击查看大图
            holder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<FKImgData> imageList = new ArrayList<FKImgData>();
                    FKImgData imgData ;
                    String image = "";
                    Intent intent = new Intent(XdRouteMapAct.this, PictureGalleryMainAct.class);
                    Bundle bundle = new Bundle();
                    // Every photo, not only the tapped one, becomes an FKImgData with PhotoUrl
                    // set, so the gallery can page through the whole set.
                    for(int i=0;i<mList.size();i++){
                        imgData = new FKImgData();
                        image = mList.get(i).Photo;
                        imgData.PhotoUrl = image;
                        imageList.add(imgData);
                    }
                    bundle.putSerializable("imageList",(Serializable) imageList);
                    bundle.putInt("currPosition",pos);
                    intent.putExtras(bundle);
                    XdRouteMapAct.this.startActivity(intent);
                }
            });
        }
        @Override
        public int getItemCount() {
            return mList.size();
        }

        public class ContentViewHolder extends RecyclerView.ViewHolder
        {
            public ImageView img;
            public ContentViewHolder(View itemView)
            {
                super(itemView);
                img = (ImageView) itemView.findViewById(R.id.img);
            }

        }
    }
}
