/*
 * Lets the user pick a location on a map and returns it to the caller. initView reads a start
 * coordinate from the launching intent. If both values are nonzero, it centres the map there and
 * resolves province, city and district with the platform Geocoder; otherwise it starts a device
 * fix and lets the location callback fill the fields. Panning or tapping sends the camera target
 * through the shared GeoCoder and listener, which call getReverseAddress to set the shown text;
 * the search screen (request 814) overwrites the same fields. The finish button packs coordinates,
 * address, region names, sdName and the checkbox state into the result.
 */
package com.miterex.dms.ui.activity.khgl;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.miterex.dms.R;
import com.miterex.dms.map.baidu.BaiduLocationUtil6;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.util.Utils;
import com.miterex.framework.util.StrUtil;

import java.io.IOException;
import java.util.List;

public class Khgl_dwAct extends HzBaseActivity{
    private BaiduLocationUtil6 util6;// 定位类
    private TextureMapView mapView;// 地图视图
    private TextView addr;// 地址
    private GeoCoder mSearch; // 地理编码
    private BaiduMap baiduMap;
    private double longitude;// 经度
    private double latitude;// 纬度
    /**
     * Text shown in addr and returned as "addr". It is replaced by the intent, a search result or
     * getReverseAddress, and stays null if none of these ran.
     */
    private String address;// 位置
    private String sdName;// 地址名称
    /**
     * Round-trips through the search screen: it is sent in that screen's bundle and replaced by
     * the "keyValue" extra it returns, so it is null until the first search result.
     */
    private String keyValue;// 记录值
    private CheckBox cbAddrUse;// 常用地址
    /**
     * Set true by the refresh button and when initView gets no start coordinate. Set false after
     * callBackOk consumes one fix, or when a start coordinate was passed.
     */
    private boolean fcAddrFlag;// 是否反馈地址
    //精确经纬度
    private LatLng point;
    private String province;// 省
    private String city;// 城市
    private String district;// 县
    private String AreaCode; // 行政代码
    @Override
    public int getLayoutId() {
        return R.layout.khgl_dw;
    }
    
    @SuppressWarnings("deprecation")
	@Override
    public void initView() {
        // Missing extras default to 0.0, which the nonzero check below treats as no start point; a
        // real coordinate lying exactly on the equator or prime meridian is treated the same way.
        latitude = getIntent().getDoubleExtra("lat", 0.0d);
        longitude = getIntent().getDoubleExtra("lon", 0.0d);
        address = getIntent().getStringExtra("address");
        cbAddrUse = (CheckBox) findViewById(R.id.cbAddrUse);
        // Starts checked, so "addrUseFlag" is returned as true unless the user unticks it.
        cbAddrUse.setChecked(true);
        // 打开GPS定位的提示对话框
        Utils.openGPS(activity, activity);
        // 标题
        TextView title = (TextView) findViewById(R.id.txtTop);
        title.setText(R.string.kh_dzcj);
        // 搜索按钮
        ImageView right = (ImageView) findViewById(R.id.right);
        right.setImageResource(R.drawable.sousuo_white);
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
	            Intent intent = new Intent(activity, KhLocaSearchAct.class);
	            Bundle bundle = new Bundle();
	            bundle.putDouble("lat", latitude);
	            bundle.putDouble("lon", longitude);
	            bundle.putString("keyValue", keyValue);
	            intent.putExtras(bundle);
	            // 814 is the code onActivityResult checks. The current coordinates and keyValue go
	            // along so the search screen can start from them.
	            startActivityForResult(intent, 814);
            }
		});
        // 刷新按钮
        ImageView iv_refresh = (ImageView) findViewById(R.id.ivRefresh);
        iv_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //刷新重新获取地址
                fcAddrFlag = true;
                // With fcAddrFlag set just above, the next fix replaces coordinates, address and
                // region fields and recentres the map. Clearing first removes overlays from the
                // earlier point.
                baiduMap.clear();
                util6.setWaitAddr(true);
                util6.startLocation();
            }
        });
        // 地址
        addr = (TextView) findViewById(R.id.addr);
        // 获取地图控件引用
        mapView = (TextureMapView) findViewById(R.id.map);
        // 去掉百度logo
        View child = mapView.getChildAt(1);
        // Hides the map's second child only if it is an ImageView or ZoomControls, so a layout
        // holding something else at index 1 is left as it is. getChildAt returns null when there
        // is no such child.
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        //获取地图对象，操作地图、
        baiduMap = mapView.getMap();
        // 开启定位
        baiduMap.setMyLocationEnabled(true);
        //监听
        BaiduLocationUtil6.ListenCallBack listen = new BaiduLocationUtil6.ListenCallBack() {
            @Override
            public void callBackOk(BaiduLocationUtil6 base, BDLocation location) {
                // Coordinates, address, region fields and camera change only while fcAddrFlag is
                // set, once per forced fix.
                if (fcAddrFlag) {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                }
                // 设置定位数据
                initMyLocation(location.getLatitude(), location.getLongitude(), location.getRadius());
                //强制反馈地址
                if (fcAddrFlag) {
                    String addrStr = location.getAddrStr();
                    //获取地址
                    LatLng ll = new LatLng(latitude, longitude);
                    // The fix's own addrStr is the fallback text getReverseAddress shows if the
                    // reverse lookup fails or finds no POI.
                    getReverseAddress(ll, addrStr);
                    province = location.getProvince();
                    city = location.getCity();
                    district = location.getDistrict();
                    AreaCode = location.getCityCode();
                    LatLng cenpt = new LatLng(location.getLatitude(), location.getLongitude());
                    //定义地图状态
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(cenpt).zoom(30f);
                    //改变地图状态
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                    // Cleared last, so later fixes only move the my-location marker and leave the
                    // chosen point alone.
                    fcAddrFlag = false;
                }
                super.callBackOk(base, location);
            }

            @Override
            public void callBackTimeOk(BaiduLocationUtil6 base, BDLocation location) {
                // Timed callbacks update coordinates only while a forced fix is pending; they
                // neither fill the address nor clear the flag, which is left to callBackOk.
                if (fcAddrFlag) {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                }
                super.callBackTimeOk(base, location);
            }
        };
        //创建定位
        util6 = new BaiduLocationUtil6(activity, listen);
        //是否需要地址
        util6.setWaitAddr(true);
        //手动定位
        if(latitude != 0 && longitude != 0){
            // With a start point given, the fix only drives the my-location marker: fcAddrFlag
            // stays false and the address text comes from the intent.
            fcAddrFlag = false;
            util6.setWaitAddr(false);
            util6.startLocation();
            baiduMap.clear();
            Geocoder geo = new Geocoder(activity);
            Address adr = null;
            List<Address> list;
            try {
                // Asks the platform Geocoder for at most one match. An IOException or an empty
                // list leaves adr null, so province, city and district stay unset.
                list = geo.getFromLocation(latitude, longitude, 1);
                if (list != null && list.size() > 0) {
                    adr = list.get(0);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (adr != null) {
                province = adr.getAdminArea();
                city = adr.getLocality();
                district = adr.getSubLocality();
            }
            LatLng latlng = new LatLng(latitude, longitude);
            initPOI(latitude, longitude);
            addr.setText(address);
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(latlng).zoom(30.0f);
            MapStatusUpdate loca = MapStatusUpdateFactory.newMapStatus(builder.build());
            baiduMap.animateMapStatus(loca);
        }else{
            fcAddrFlag = true;
            util6.startLocation();
        }
        // 地理编码
        mSearch = GeoCoder.newInstance();
        // Each finished camera move makes the camera target the new point and starts a reverse
        // geocode on the shared mSearch.
        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			@Override
			public void onMapStatusChangeStart(MapStatus arg0) {
			}
			@Override
			public void onMapStatusChangeStart(MapStatus arg0, int arg1) {
			}
			@Override
			public void onMapStatusChange(MapStatus arg0) {
			}
			@Override
			public void onMapStatusChangeFinish(MapStatus mapStatus) {
				LatLng cameraTarget = mapStatus.target;
				System.out.println("onMapStatusChangeFinish="+BaiduLocationUtil6.formatNum(cameraTarget.longitude)+","+BaiduLocationUtil6.formatNum(cameraTarget.latitude));
				point = cameraTarget;
				System.out.println("=onMapClick2=lng="+point.longitude+"=lat="+point.latitude);
				// The listener reads point when the result arrives, so point is assigned before
				// the request is sent.
				mSearch.setOnGetGeoCodeResultListener(listener);
				mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(point));
			}
		});
        //地图点击事件处理
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
            @Override
            public void onMapClick(LatLng point) {
            	System.out.println("=onMapClick=lng="+point.longitude+"=lat="+point.latitude);
                // 构造定位数据
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(100)
                        .direction(100).latitude(point
                                .latitude)
                        .longitude(point.longitude).build();

                initPOI(point.latitude,point.longitude);

                Khgl_dwAct.this.point = point;
                System.out.println("=onMapClick2=lng="+Khgl_dwAct.this.point.longitude+"=lat="+Khgl_dwAct.this.point.latitude);
                mSearch.setOnGetGeoCodeResultListener(listener);
                mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(Khgl_dwAct.this.point));
                //定义地图状态
                MapStatus.Builder builder = new MapStatus.Builder();
                // A tap zooms to 18, while the start point, fixes and search results use 30.
                builder.target(point).zoom(18f);
                //改变地图状态
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

            }
        });

        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.wc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
	            System.out.println("=wc=lng="+longitude+"=lat="+latitude);
                // Any field may still be null or 0.0 if no fix, search or lookup filled it; sdName
                // is only set by a search result.
                Intent intent = new Intent();
                intent.putExtra("lon", longitude);
                intent.putExtra("lat", latitude);
                intent.putExtra("addr", address);
                intent.putExtra("province", province);
                intent.putExtra("city", city);
                intent.putExtra("district", district);
	            intent.putExtra("sdName", sdName);
	            intent.putExtra("addrUseFlag", cbAddrUse.isChecked());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Cleared before super.onCreate, so the window does not dim whatever lies behind it.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        super.onCreate(savedInstanceState);
	    setBtnBack();
    }
	
	//根据经纬度获取地址
	private void getReverseAddress(LatLng latlng, final String localAddr) {
		// A fresh GeoCoder for each call, destroyed in its own callback. This keeps it separate
		// from the shared mSearch field that onDestroy frees.
		final GeoCoder mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			@Override
			public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

			}

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
					List<PoiInfo> poiList = result.getPoiList();
					if (poiList != null && poiList.size() > 0) {
						PoiInfo poiInfo = poiList.get(0);
						String name = poiInfo.name;
						String addr = poiInfo.address;
						if (!TextUtils.isEmpty(name)) {
							// With a POI name, the text is the name followed by the POI address in
							// parentheses; without a name, it is the address alone.
							address = name + "(" + StrUtil.nullToStr(addr) + ")";
						} else {
							address = StrUtil.nullToStr(addr);
						}
					} else {
						// An empty POI list or a failed search falls back to localAddr, which may
						// itself be null.
						address = localAddr;
					}
				} else {
					address = localAddr;
				}
				addr.setText(address);
				mSearch.destroy();
			}
		});
		ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
		reverseGeoCodeOption.location(latlng);
		mSearch.reverseGeoCode(reverseGeoCodeOption);
	}

    @Override
    public void onStop() {
        super.onStop();
        // Location stops when the screen is hidden. In this class only the refresh button starts
        // it again.
        if (util6 != null) {
            util6.stopLocation();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared GeoCoder and the map view are destroyed here.
        if (mSearch != null) {
            mSearch.destroy();
        }
        if (baiduMap != null) {
            baiduMap.setMyLocationEnabled(false);
        }
        if (mapView != null) {
            mapView.onDestroy();
        }
        if (util6 != null) {
            util6.stopLocation();
            util6 = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other codes and cancellations are ignored. Missing "lat" or "lon" keep the current
        // values, while a missing address, name, region or keyValue extra sets that field to null.
        if (requestCode == 814 && resultCode == RESULT_OK) {
            baiduMap.clear();
            latitude = data.getDoubleExtra("lat", latitude);
            longitude = data.getDoubleExtra("lon", longitude);
            address = data.getStringExtra("address");
            sdName = data.getStringExtra("name");
            province = data.getStringExtra("province");
            city = data.getStringExtra("city");
            district = data.getStringExtra("district");
	        keyValue = data.getStringExtra("keyValue");
            LatLng latlng = new LatLng(latitude, longitude);
            initPOI(latitude,longitude);
            addr.setText(address);
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(latlng).zoom(30.0f);
            MapStatusUpdate loca = MapStatusUpdateFactory.newMapStatus(builder.build());
            baiduMap.animateMapStatus(loca);

        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Shared handler for mSearch results from camera moves and taps. On success it adopts point as
     * the chosen coordinate and takes region names from the address detail. It then starts
     * getReverseAddress for the display text, using the result's own address as the fallback. On
     * failure all fields stay as they were.
     */
    OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {
            if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            }
        }
        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        	System.out.println("=onGetReverseGeoCodeResult=lng="+point.longitude+"=lat="+point.latitude);
            if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                latitude = point.latitude;
                longitude = point.longitude;
                String resultAddr = result.getAddress();
                LatLng ll = new LatLng(latitude, longitude);
                getReverseAddress(ll, resultAddr);
                province = result.getAddressDetail().province;
                city = result.getAddressDetail().city;
                district = result.getAddressDetail().district;
            }
        }
    };

    // 显示我的位置
    private void initMyLocation(double latitude, double longitude, float radius) {
        // Only moves the my-location marker, with the fix radius as accuracy; the chosen
        // coordinates and the camera are left unchanged.
        System.out.println("initMyLocation" + longitude + "," + latitude);
        // 构造定位数据
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(radius)
                .direction(100).latitude(latitude)
                .longitude(longitude).build();
        // 设置是否允许定位图层
        baiduMap.setMyLocationEnabled(true);
        // 设置定位数据
        baiduMap.setMyLocationData(locData);
    }

    private void initPOI(double lat,double lng){
    }
}
