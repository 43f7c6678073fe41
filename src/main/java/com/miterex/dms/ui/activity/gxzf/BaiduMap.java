/*
 * Shows a list of entries as markers on a Baidu map and fills a detail panel when a marker is
 * tapped. The "num" argument picks one of two data models: CustomerData when it is 0, GxzfModel
 * otherwise. That choice decides which full list, which filtered list and which detail layout
 * every later step uses. onCreateView reads the arguments, sets up the map and location client,
 * then calls initData to filter and draw. A search page returns a new filter string through
 * onActivityResult, which redraws the map. The location listener stores the device position in
 * lati and lonti, which the GxzfModel detail view reads later.
 */
package com.miterex.dms.ui.activity.gxzf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.miterex.dms.R;
import com.miterex.dms.model.GxzfModel;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.visit.SdDetail;
import com.miterex.dms.ui.activity.visit.SearchMain;
import com.miterex.dms.ui.fragment.manage.Animation;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.framework.util.MapUtil;
import com.miterex.framework.util.StrUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class BaiduMap extends BaseFragment {

	/**
	 * Kept across onCreateView calls, so the inflated layout and its map view are reused rather
	 * than rebuilt.
	 */
	private View root;
	private TextureMapView mapView;
	private com.baidu.mapapi.map.BaiduMap baiduMap;
	private LinearLayout layDetail;
	/**
	 * Full list for num == 0; initData copies it, filtered or whole, into getkehubaifang.
	 */
	private List<CustomerData> kehubaifang = new ArrayList<>();
	/**
	 * 过滤后的列表
	 */
	private List<CustomerData> getkehubaifang = new ArrayList<>();

	/**
	 * Full list for num != 0; initData copies it, filtered or whole, into getgenxianzoufang.
	 */
	private List<GxzfModel> genxianzoufang = new ArrayList<>();
	/**
	 * 过滤后的列表
	 */
	private List<GxzfModel> getgenxianzoufang = new ArrayList<>();
	/**
	 * 0 selects the CustomerData lists and branches; any other value selects the GxzfModel ones.
	 */
	private int num;
	/**
	 * Device latitude and longitude from the last location fix. Both are 0.0 until the first fix
	 * arrives.
	 */
	private double lati;
	private double lonti;
	/**
	 * Filter text; null means no filtering in initData.
	 */
	private String search;
		public BaiduMap() {
		setPageName(getClass().getName());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Requires arguments to be set, with "search", "num" and a serializable "list" whose
		// element type must match num, since the cast is unchecked.
		search=this.getArguments().getString("search");
		num= this.getArguments().getInt("num");
		if(num==0){
			kehubaifang = (List<CustomerData>) this.getArguments().getSerializable("list");
		}else {
			genxianzoufang = (List<GxzfModel>) this.getArguments().getSerializable("list");
		}
		setUseBack(true);
		// When root is reused, it is detached from its old parent first, because a view can have
		// only one parent when it is returned again.
		if (root == null) {
			root = View.inflate(manageActivity, R.layout.sdmap_main, null);
		} else {
			ViewGroup vg = (ViewGroup) root.getParent();
			if (vg != null) {
				vg.removeView(root);
			}
		}
		// An empty listener still makes the root clickable, so taps on blank areas are consumed
		// here and do not reach views underneath.
		root.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		setBtnBack(root);
		((TextView) root.findViewById(R.id.txtTop)).setText(R.string.sdbf);
		layDetail = (LinearLayout) root.findViewById(R.id.lay_detail);
		mapView = (TextureMapView) root.findViewById(R.id.map);
		// Only the child at index 1 is checked, and only if it is an ImageView or ZoomControls.
		View child = mapView.getChildAt(1);
		if (child != null
				&& (child instanceof ImageView || child instanceof ZoomControls)) {
			child.setVisibility(View.INVISIBLE);
		}
		// 隐藏百度地图logo
		baiduMap = mapView.getMap();// 获取地图管理类
		baiduMap.setMyLocationEnabled(true);
		// The client is created here but started in onResume and stopped in onPause, so fixes
		// arrive only while the page is visible.
		mLocClient = new LocationClient(manageActivity.getApplicationContext());
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Requests a fix every 60000 ms (60 s); each fix recenters the map in onReceiveLocation.
		option.setScanSpan(60000);
		mLocClient.setLocOption(option);

		baiduMap.setOnMarkerClickListener(new com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				marker.getZIndex();

				return false;
			}
		});
		ImageView right = (ImageView) root.findViewById(R.id.right);
		right.setImageResource(R.drawable.shousuo);
		right.setVisibility(View.VISIBLE);
		// Opens the search page with request code 1 and the current filter. The returned "search"
		// extra is picked up in onActivityResult.
		right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SearchMain searchFra = new SearchMain();
				Bundle b = new Bundle();
				b.putString("search", search);
				b.putString("title", getString(R.string.sdbf));
				b.putString("hint", getString(R.string.hint_sdbf_search));

				b.putString("type", "0");
				openPageForResult(searchFra, b, Animation.animat,1);
			}
		});
		initData();
		return root;
	}

	/**
	 * str is compiled as a regular expression, so characters such as "(" or "*" act as regex
	 * syntax, and an invalid pattern is matched as literal text instead. A name match is added first.
	 * An address match is added only if the entry is not already in the result, so an entry
	 * matching both appears once. Input order is kept.
	 */
	public List<CustomerData> search(String str,List<CustomerData> list) {
		List<CustomerData> result = new ArrayList<CustomerData>();
		Pattern p;
		try {
			p = Pattern.compile(str);
		} catch (PatternSyntaxException e) {
			p = Pattern.compile(Pattern.quote(str));
		}
		for (int i = 0; i < list.size(); i++) {
			CustomerData customerbean = list.get(i);
			Matcher mactherName = p.matcher(customerbean.getName());
			if (mactherName.find()) {
				result.add(customerbean);
			}
			Matcher mactherAddr = p.matcher(customerbean.getAddress());
			if (mactherAddr.find()) {
				if (!result.contains(customerbean))
					result.add(list.get(i));
			}
		}
		return result;
	}

	/**
	 * Same matching rules as search, but each name and address is passed through StrUtil.nullToStr
	 * before it is matched.
	 */
	public List<GxzfModel> searchgenxian(String str,List<GxzfModel> list) {
		List<GxzfModel> result = new ArrayList<>();
		Pattern p;
		try {
			p = Pattern.compile(str);
		} catch (PatternSyntaxException e) {
			p = Pattern.compile(Pattern.quote(str));
		}
		for (int i = 0; i < list.size(); i++) {
			GxzfModel customerbean = list.get(i);
			Matcher mactherName = p.matcher(StrUtil.nullToStr(customerbean.getName()));
			if (mactherName.find()) {
				result.add(customerbean);
			}
			Matcher mactherAddr = p.matcher(StrUtil.nullToStr(customerbean.getAddress()));
			if (mactherAddr.find()) {
				if (!result.contains(customerbean))
					result.add(list.get(i));
			}
		}
		return result;
	}
	/**
	 * Rebuilds the filtered list from the full list, then redraws all markers. An empty search
	 * string compiles to a pattern that finds a match in every string, so all entries are kept.
	 */
	private void initData() {
		if(num==0){
			getkehubaifang.clear();
			if(search!=null){
				getkehubaifang.addAll(search(search,kehubaifang));
			}else {
				getkehubaifang.addAll(kehubaifang);
			}
		}else {
			getgenxianzoufang.clear();
			if(search!=null){
				getgenxianzoufang.addAll(searchgenxian(search,genxianzoufang));
			}else{
				getgenxianzoufang.addAll(genxianzoufang);
			}
		}

		// Removes the previous markers, so repeated calls do not stack duplicates.
		baiduMap.clear();// 清除地图上的覆盖物
		// 定义Maker坐标点
		LatLng point;
		// 构建MarkerOption，用于在地图上添加Marker
		// 在地图上添加Marker，并显示
		if(num==0){
			// Each marker's zIndex is the loop index i in the filtered list, not a count of
			// markers drawn. If entry 1 of three has no position, the markers get zIndex 0 and 2,
			// and a tap on the second one reads get(2).
			for (int i = 0; i < getkehubaifang.size(); i++) {
				// A latitude of 0 is treated as having no position, and no marker is drawn.
				if(getkehubaifang.get(i).getLatitude()!=0) {
					point = new LatLng(getkehubaifang.get(i).getLatitude(),
							getkehubaifang.get(i).getLongitude());
					// The skin drawable must be a BitmapDrawable, otherwise the cast fails.
					BitmapDescriptor icon = BitmapDescriptorFactory
							.fromBitmap(((BitmapDrawable) manageActivity
									.getSkinDrawable(R.drawable.icon_map_unchecked)).getBitmap());
					OverlayOptions option = new MarkerOptions().position(point)
							.icon(icon).zIndex(i).draggable(false);
					baiduMap.addOverlay(option);
				}
			}
		}else{
			for (int i = 0; i < getgenxianzoufang.size(); i++) {
				GxzfModel customerData = getgenxianzoufang.get(i);
				// Here latitude is textual: null, or a value that StrUtil.nullToDouble turns into
				// 0, means no marker.
				if(customerData.getLatitude()==null||StrUtil.nullToDouble(customerData.getLatitude())==0){
					continue;
				}
				point = new LatLng(StrUtil.nullToDouble(getgenxianzoufang.get(i).getLatitude()),
						StrUtil.nullToDouble(getgenxianzoufang.get(i).getLongitude()));
				BitmapDescriptor icon = BitmapDescriptorFactory
						.fromBitmap(((BitmapDrawable) manageActivity
								.getSkinDrawable(R.drawable.icon_map_unchecked)).getBitmap());
				OverlayOptions option = new MarkerOptions().position(point)
						.icon(icon).zIndex(i).draggable(false);
				baiduMap.addOverlay(option);
			}
		}
		// Each initData call installs this listener again; it reads whichever filtered list
		// matches num at tap time.
		baiduMap.setOnMarkerClickListener(new com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(final Marker marker) {
				// zIndex 即该点在过滤后列表中的下标
				int zIndex = marker.getZIndex();
				View view;
				if(num==0){
					view = LayoutInflater.from(manageActivity).inflate(R.layout.cust_map_marker, null);
				}else{
					view = LayoutInflater.from(manageActivity).inflate(R.layout.cust_map_marker, null);
				}
				LatLng point = marker.getPosition();
				infoWindow = new InfoWindow(view, point, 1);
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(point);
				baiduMap.setMapStatus(u);
				baiduMap.showInfoWindow(infoWindow);
				if(num!=0){
					// zIndex indexes getgenxianzoufang, so this list must not change between
					// drawing and tapping without a redraw.
					GxzfModel customerData = getgenxianzoufang.get(zIndex);
					TextView tvCustName1 = (TextView) view.findViewById(R.id.tvCustName1);
					if (customerData.getName() == null || customerData.getName().length() == 0)
						tvCustName1.setVisibility(View.INVISIBLE);
					else {
						tvCustName1.setVisibility(View.VISIBLE);
						tvCustName1.setText(customerData.getName());
					}
					ImageView ivCustIcon1 = (ImageView) view.findViewById(R.id.ivCustIcon1);
					if (!TextUtils.isEmpty(customerData.getBigIcon())) {
						ivCustIcon1.setVisibility(View.VISIBLE);
						DMSImg.create().loadImageRound(manageActivity,
								ivCustIcon1, R.drawable.tupian,
								DMSImg.getImgUrlPath(), customerData.getBigIcon());
					} else
						ivCustIcon1.setVisibility(View.GONE);
					layDetail.setVisibility(View.VISIBLE);
					((TextView)root.findViewById(R.id.tvCustName)).setText(StrUtil.nullToStr(customerData.getName()));
					((TextView)root.findViewById(R.id.tvCustCode)).setText(StrUtil.nullToStr(customerData.getCustomerCode()));
					((TextView)root.findViewById(R.id.tvCustType)).setVisibility(View.GONE);
					ImageView ivCustIcon = (ImageView)root.findViewById(R.id.ivCustIcon);
					DMSImg.create().loadImage(manageActivity, ivCustIcon,
							R.drawable.tupian, DMSImg.getImgUrlPath(), customerData.getBigIcon());
					TextView tvContact = (TextView)root.findViewById(R.id.tvContact);
					tvContact.setText("暂无");
					TextView tvCustAddress = (TextView)root.findViewById(R.id.tvCustAddress);
					if(!TextUtils.isEmpty(customerData.getAddress()))
						tvCustAddress.setText(customerData.getAddress());
					else
						tvCustAddress.setText("暂无");
					((TextView)root.findViewById(R.id.tvLastDate)).setText("");
					TextView tvDistance = (TextView)root.findViewById(R.id.tvDistance);
					ImageView ivDistance = (ImageView)root.findViewById(R.id.ivDistance);
					// A distance is shown only when both coordinates are non-empty and non-zero.
					// MapUtil.jw takes the entry's coordinates as floats plus the stored device
					// position, and its int result is formatted by MapUtil.getJlStr. Before the
					// first fix, lati and lonti are still 0.0.
					if(!TextUtils.isEmpty(customerData.getLatitude())&&!TextUtils.isEmpty(customerData.getLongitude())&&(StrUtil.nullToDouble(customerData.getLatitude())!=0)&&(StrUtil.nullToDouble(customerData.getLongitude())!=0)){
						int distance= MapUtil.jw(StrUtil.StringToFloat(customerData.getLatitude()),StrUtil.StringToFloat(customerData.getLongitude()),
								lati,lonti);
						ivDistance.setImageResource(R.drawable.distance);
						tvDistance.setText(MapUtil.getJlStr(distance));
					}else {
						ivDistance.setImageResource(R.drawable.icon_no_latlon);
						tvDistance.setText(R.string.title_no_latlon);
					}
					((LinearLayout)root.findViewById(R.id.llClose)).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							layDetail.setVisibility(View.GONE);
						}
					});

					((LinearLayout)root.findViewById(R.id.llDetail)).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Bundle b=new Bundle();
							b.putString("cusId",customerData.getCustomerID());
							b.putBoolean("isOnline", true);
							b.putString("M1id",customerData.getUserID());
							Khxq khxq=new Khxq();
							openPageForResult(khxq,b,2);
						}
					});

				}else {
					// Declared final because the detail-panel listener below captures it.
					final CustomerData customerData = getkehubaifang.get(zIndex);
					TextView tvCustName1 = (TextView) view.findViewById(R.id.tvCustName1);
					if (customerData.getName() == null || customerData.getName().length() == 0)
						tvCustName1.setVisibility(View.INVISIBLE);
					else {
						tvCustName1.setVisibility(View.VISIBLE);
						tvCustName1.setText(customerData.getName());
					}
					ImageView ivCustIcon1 = (ImageView) view.findViewById(R.id.ivCustIcon1);
					if (!TextUtils.isEmpty(customerData.getBigIcon())) {
						ivCustIcon1.setVisibility(View.VISIBLE);
						DMSImg.create().loadImageRound(manageActivity,
								ivCustIcon1, R.drawable.tupian,
								DMSImg.getImgUrlPath(), customerData.getBigIcon());
					} else
						ivCustIcon1.setVisibility(View.GONE);
					layDetail.setVisibility(View.VISIBLE);
					((TextView)root.findViewById(R.id.tvCustName)).setText(StrUtil.nullToStr(customerData.getName()));
					((TextView)root.findViewById(R.id.tvCustCode)).setText(StrUtil.nullToStr(customerData.getCustomerCode()));
					((TextView)root.findViewById(R.id.tvCustType)).setText(StrUtil.nullToStr(customerData.custtypename));
					ImageView ivCustIcon = (ImageView)root.findViewById(R.id.ivCustIcon);
					DMSImg.create().loadImage(manageActivity, ivCustIcon,
							R.drawable.tupian, DMSImg.getImgUrlPath(), customerData.BigIcon);
					TextView tvContact = (TextView)root.findViewById(R.id.tvContact);
					if(!TextUtils.isEmpty(customerData.contactname)||!TextUtils.isEmpty(customerData.mobiletel))
						tvContact.setText(StrUtil.nullToStr(customerData.contactname)+" "+StrUtil.nullToStr(customerData.mobiletel));
					else
						tvContact.setText("暂无");
					TextView tvCustAddress = (TextView)root.findViewById(R.id.tvCustAddress);
					if(!TextUtils.isEmpty(customerData.Address))
						tvCustAddress.setText(customerData.Address);
					else
						tvCustAddress.setText("暂无");
					((TextView)root.findViewById(R.id.tvLastDate)).setText(StrUtil.nullToStr(customerData.RecTimeStamp));
					TextView tvDistance = (TextView)root.findViewById(R.id.tvDistance);
					ImageView ivDistance = (ImageView)root.findViewById(R.id.ivDistance);
					// Unlike the other branch, the distance text comes from the entry's
					// precomputed JuLi field, not from the device position.
					if(customerData.Longitude!=0&&customerData.Latitude!=0){
						ivDistance.setImageResource(R.drawable.distance);
						tvDistance.setText(MapUtil.getJlStr(customerData.JuLi));
					}else {
						ivDistance.setImageResource(R.drawable.icon_no_latlon);
						tvDistance.setText(R.string.title_no_latlon);
					}
					// In this branch the whole detail panel is clickable and opens SdDetail with
					// request code 2.
					layDetail.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Bundle b=new Bundle();
							b.putString("id",customerData.CustomerID);
							SdDetail sddetial=new SdDetail();
							openPageForResult(sddetial,b,2);
						}
					});

				}return true;
			}
		});

	}
	/**
	 * Relies on onCreateView having run first, because mLocClient is created there.
	 */
	@Override
	public void onResume() {
		super.onResume();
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

	private InfoWindow infoWindow;

	LocationClient mLocClient; // 定位客户端
	public MyLocationListenner myListener = new MyLocationListenner(); // 定位监听器
	
	/**
	 * 
	 * 监听器，用来接收定位结果的,也可根据定位结果回显示到地图上 
	 * 
	 */
	public class MyLocationListenner implements BDLocationListener {

		public void onReceivePoi(BDLocation poiLocation) {

		}

		/**
		 * Returns early if the map view is not set yet. A fix that comes after the view exists
		 * updates the stored position, draws the location dot and animates the map to zoom level
		 * 14 around it.
		 */
		@Override
		public void onReceiveLocation(BDLocation aLocation) {
			if (aLocation == null || mapView == null)
				return;
			lati=aLocation.getLatitude();
			lonti=aLocation.getLongitude();
			  MyLocationData locData = new MyLocationData.Builder()
		         .accuracy(aLocation.getRadius())
		         // 此处设置开发者获取到的方向信息，顺时针0-360
		         .direction(100).latitude(aLocation.getLatitude())
		         .longitude(aLocation.getLongitude()).build();
			   baiduMap.setMyLocationEnabled(true);
		       baiduMap.setMyLocationData(locData);
		       LatLng currentPoint = new LatLng(aLocation.getLatitude(), aLocation.getLongitude());
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(currentPoint).zoom(14.0f);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder
                  .build()));
				
				}
		}
	
	/**
	 * Returns the current filter and num to the opener, so it can restore the same mode and
	 * search.
	 */
	@Override
	public void back() {
		Intent result = new Intent();
		result.putExtra("search", search);
		result.putExtra("num", num);
		finishFragmentWhitReslut(Activity.RESULT_OK, result);
	}
	/**
	 * Only request code 1 with RESULT_OK changes the filter, and a missing extra sets it to null,
	 * which means no filter. initData runs after every result, whatever its request code, so
	 * markers are always redrawn.
	 */
	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==1&&resultCode==Activity.RESULT_OK){
			search=data.getStringExtra("search");
		}
		initData();
		super.onActivityResult(requestCode, resultCode, data);
	}

}
