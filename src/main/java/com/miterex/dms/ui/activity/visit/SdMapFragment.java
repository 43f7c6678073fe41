/*
 * Shows customers on a Baidu map, filtered by today's route plan or today's visits plus an
 * optional keyword, and keeps the map centred on the device location. onCreateView builds or
 * reuses the root view, sets up the location client and the search button, then calls initData.
 * initData queries customers with raw SQL, draws one marker per row whose zIndex is its list
 * position, and installs a marker listener that fills the detail panel. onResume and onPause start
 * and stop location updates. onActivityResult takes a new search string and calls initData again.
 */
package com.miterex.dms.ui.activity.visit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.miterex.dms.R;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.fragment.manage.Animation;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.MapUtil;
import com.miterex.framework.util.StrUtil;

import java.util.ArrayList;

public class SdMapFragment extends BaseFragment {

	private TextureMapView mapView;
	private BaiduMap baiduMap;
	private View root;
	private InfoWindow infoWindow;
	private Marker markerLoc;
	private LinearLayout layDetail;
	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	private double lati;
	private double lonti;
	/**
	 * Rows from the last query. Marker zIndex values index into this list, so it is only replaced
	 * in initData, which also clears and redraws the markers.
	 */
	private ArrayList<CustomerData> datas;// 展示用的
	/**
	 * Read from the arguments in initData. 1 selects customers not in today's route plan, 2
	 * selects customers in today's finished visits, and any other value selects customers in
	 * today's route plan.
	 */
	private int index = 0;
	private String search;

	public SdMapFragment() {
		setPageName("sdmap");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		// The arguments bundle must be present. A null or empty search means no keyword filter is
		// applied.
		search = bundle.getString("search");
		setUseBack(true);
		// root survives view recreation. A reused root is detached from its old parent first,
		// because a view can have only one parent and adding it again would throw.
		if (root == null) {
			root = View.inflate(manageActivity, R.layout.sdmap_main, null);
		}
		else {
			ViewGroup parent = (ViewGroup) root.getParent();
			if (parent != null) {
				parent.removeView(root);
			}
		}
		// The empty listener makes root clickable, so touches on its empty areas are consumed
		// instead of reaching views beneath it.
		root.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}

		});
		setBtnBack(root);
		((TextView) root.findViewById(R.id.txtTop))
			.setText(R.string.sdbf);
		layDetail = (LinearLayout) root.findViewById(R.id.lay_detail);
		// 地图相关初始化
		mapView = (TextureMapView) root.findViewById(R.id.map);

		// 隐藏地图自带的图标或缩放控件
		View child = mapView.getChildAt(1);
		// Only the map view's second child is hidden, and only when it is an ImageView or
		// ZoomControls.
		if (child != null
			&& (child instanceof ImageView || child instanceof ZoomControls)) {
			child.setVisibility(View.INVISIBLE);
		}
		baiduMap = mapView.getMap();
		baiduMap.setMyLocationEnabled(true);
		mLocClient = new LocationClient(
			manageActivity.getApplicationContext());
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll");// 设置坐标类型
		// Requests a fix about every 60000 ms while the client is started.
		option.setScanSpan(60000);
		mLocClient.setLocOption(option);
		baiduMap
			.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
				@Override
				public boolean onMarkerClick(Marker marker) {
					marker.getZIndex();
					return false;

				}
			});
		ImageView more = (ImageView) root.findViewById(R.id.right);
		more.setImageResource(R.drawable.shousuo);
		more.setVisibility(View.VISIBLE);
		// Opens the search page with request code 1. Its returned search string is picked up in
		// onActivityResult.
		more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseFragment fragment = new SearchMain();
				Bundle bundle = new Bundle();
				bundle.putString("search", search);
				bundle.putString("title", getString(R.string.sdbf));
				bundle.putString("hint",
					getString(R.string.hint_sdbf_search));
				bundle.putString("type", "0");
				openPageForResult(fragment, bundle, Animation.animat,
					1);
			}
		});
		initData();
		return root;
	}

	private void initData() {
		layDetail.setVisibility(View.GONE);
		String date = DateUtil.getDateStr("yyyy-MM-dd");
		// Today's date with midnight appended, to match PlanDate values stored with a time part.
		date += " 00:00:00";

		index = getArguments().getInt("index", 0);
		String whsql = "";
		if (index != 2) {
			whsql = "(select CustomerID from SFA_DailyRoute_Detail where PlanDate='"
				+ date + "')";
		}
		else {
			whsql = " (select CustomerID from SFA_Visit where VisitDate='"
				+ DateUtil.getDateStr("yyyy-MM-dd")
				+ "' and VisitType='1' and state='1')";
		}
		// index 1 gives "not in ", and every other value gives " in ".
		String not = index == 1 ? "not in " : " in ";
		String sql = "select a.* from Bas_Customer a left join Bas_Contact b on a.CustomerID=b.CustomerID ";
		if (search != null && search.length() > 0) {
			// 转义单引号，防止拼接SQL出错
			String keyword = search.replace("'", "''");
			String where = " where ( a.Name like '%" + keyword
				+ "%' or a.Address like '%" + keyword + "%' or  b.Name like '%" + keyword
				+ "%' or b.Tel like '%" + keyword + "%') ";
			// Yields "... where (name/address/contact matches) and a.CustomerID in (subquery)", or
			// "not in" when index is 1.
			sql += where + "and a.CustomerID " + not + whsql;
		}
		else {
			sql += "where a.CustomerID " + not + whsql;

		}
		// Because of the left join to Bas_Contact, a customer with several contacts can appear as
		// several rows and get several markers.
		datas = CustomerData.getListData(TrSetData.getDbUser().getRawSql(sql, null));
		// Removes the previous markers and info window before the new ones are drawn.
		baiduMap.clear();
		LatLng point;
		for (int i = 0; i < datas.size(); i++) {
			point = new LatLng(datas.get(i).Latitude, datas.get(i).Longitude);
			BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromBitmap(((BitmapDrawable) manageActivity
					.getSkinDrawable(R.drawable.icon_map_unchecked))
					.getBitmap());
			// zIndex(i) records the row's position in datas. The click listener reads it back to
			// find the customer.
			MarkerOptions options = new MarkerOptions().position(point)
				.icon(bitmap).zIndex(i).draggable(false);
			baiduMap.addOverlay(options);
		}
		baiduMap
			.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
				@Override
				public boolean onMarkerClick(Marker marker) {

					final View view1 = LayoutInflater.from(manageActivity)
						.inflate(R.layout.cust_map_marker, null);
					// For example, the third marker drawn has zIndex 2, so its customer is
					// datas.get(2).
					int i = marker.getZIndex();
					LatLng ll = new LatLng(datas.get(i).Latitude, datas
						.get(i).Longitude);
					baiduMap.getProjection().toScreenLocation(ll);
					// The info window is anchored at the customer's position with a 1-pixel
					// vertical offset. The map is recentred there before the window is shown.
					infoWindow = new InfoWindow(view1, ll, 1);
					MapStatusUpdate update = MapStatusUpdateFactory
						.newLatLng(ll);
					baiduMap.setMapStatus(update);
					baiduMap.showInfoWindow(infoWindow);
					final CustomerData data = datas.get(i);
					TextView tvCustName1 = (TextView) view1
						.findViewById(R.id.tvCustName1);
					// INVISIBLE hides an empty name but keeps its space in the marker layout,
					// while a missing icon below uses GONE and collapses.
					if (data.getName() == null
						|| data.getName().length() == 0) {
						tvCustName1.setVisibility(View.INVISIBLE);
					}
					else {
						tvCustName1.setVisibility(View.VISIBLE);
						tvCustName1.setText(data.getName());
					}
					ImageView ivCustIcon = (ImageView) view1
						.findViewById(R.id.ivCustIcon1);
					if (!TextUtils.isEmpty(data.getBigIcon())) {
						ivCustIcon.setVisibility(View.VISIBLE);
						DMSImg.create()
							.loadImageRound(manageActivity,
								ivCustIcon, R.drawable.tupian,
								DMSImg.getImgUrlPath(),
								data.getBigIcon());
					}
					else {
						ivCustIcon.setVisibility(View.GONE);
					}
					layDetail.setVisibility(View.VISIBLE);
					((TextView) root
						.findViewById(R.id.tvCustName)).setText(StrUtil
						.nullToStr((data
							.getName())));
					((TextView) root
						.findViewById(R.id.tvCustCode))
						.setText(StrUtil.nullToStr(data
							.getCustomerCode()));
					((TextView) root
						.findViewById(R.id.tvCustType))
						.setText(StrUtil.nullToStr(data.custtypename));
					ImageView ivCustIcon1 = (ImageView) root
						.findViewById(R.id.ivCustIcon);
					DMSImg.create()
						.loadImage(manageActivity, ivCustIcon1,
							R.drawable.tupian, DMSImg.getImgUrlPath(),
							data.BigIcon);
					TextView tvContact = (TextView) root
						.findViewById(R.id.tvContact);
					// Shows "暂无" only when both contact name and phone are empty. Otherwise it
					// joins them with a space, turning nulls into empty text.
					if (TextUtils.isEmpty(data.contactname)
						&& TextUtils.isEmpty(data.mobiletel)) {
						tvContact.setText("暂无");
					}
					else {
						tvContact.setText(StrUtil
							.nullToStr(data.contactname)
							+ " "
							+ StrUtil.nullToStr(data.mobiletel));
					}
					TextView tvCustAddress = (TextView) root
						.findViewById(R.id.tvCustAddress);
					if (!TextUtils.isEmpty(data.Address)) {
						tvCustAddress.setText(data.Address);
					}
					else {
						tvCustAddress.setText("暂无");
					}
					((TextView) root
						.findViewById(R.id.tvLastDate))
						.setText(StrUtil.nullToStr(data.RecTimeStamp));
					TextView tvDistance = (TextView) root
						.findViewById(R.id.tvDistance);
					ImageView ivDistance = (ImageView) root
						.findViewById(R.id.ivDistance);
					// A zero latitude or longitude is treated as "no coordinates" and shows the
					// no-location icon and text instead of the distance from JuLi.
					if (data.Longitude != 0 && data.Latitude != 0) {
						ivDistance
							.setImageResource(R.drawable.distance);
						tvDistance.setText(MapUtil
							.getJlStr(data.JuLi));
					}
					else {
						ivDistance
							.setImageResource(R.drawable.icon_no_latlon);
						tvDistance
							.setText(R.string.title_no_latlon);
					}
					// 关闭
					((LinearLayout) root.findViewById(R.id.llClose))
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								layDetail.setVisibility(View.GONE);
							}
						});
					((LinearLayout) root.findViewById(R.id.llDetail))
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Bundle bundle = new Bundle();
								bundle.putString("id", data.CustomerID);
								BaseFragment fragment = new SdDetail();
								// Request code 2. Any result from the detail page triggers
								// onActivityResult, which reloads the data.
								openPageForResult(fragment, bundle, 2);
							}
						});

					// Returning true marks the click as handled by this listener.
					return true;
				}
			});
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// mapView is nulled in onDestroy, so fixes that arrive after destruction are ignored.
			if (location == null || mapView == null)
				return;
			lati = location.getLatitude();
			lonti = location.getLongitude();
			// 设置定位数据
			MyLocationData locData = new MyLocationData.Builder()
				.accuracy(location.getRadius())
				.direction(100)
				.latitude(location.getLatitude())
				.longitude(location.getLongitude()).build();

			baiduMap.setMyLocationEnabled(true);
			baiduMap.setMyLocationData(locData);// 只是显示当前位置
			LatLng ll = new LatLng(location.getLatitude(),
				location.getLongitude());
			MapStatus.Builder builder = new MapStatus.Builder();
			// Every fix, roughly once a minute, animates the map back to the device at zoom 14.
			builder.target(ll).zoom(14);
			baiduMap.animateMapStatus(MapStatusUpdateFactory
				.newMapStatus(builder.build()));
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Updates run only between onResume and onPause, while the page is in the foreground.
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
		// Unregisters the listener, turns off the location layer and destroys the map. Nulling
		// mapView is what the location listener checks.
		if (mLocClient != null)
			mLocClient.unRegisterLocationListener(myListener);
		if (mapView != null) {
			baiduMap.setMyLocationEnabled(false);
			mapView.onDestroy();
			mapView = null;
		}
		super.onDestroy();
	}

	@Override
	public void back() {
		Intent data = new Intent();
		data.putExtra("search", search);
		// Hands the current search string back to the caller with RESULT_OK.
		finishFragmentWhitReslut(Activity.RESULT_OK, data);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
		Intent data) {

		// Only an OK result for request code 1 replaces search. initData runs for every result,
		// including cancelled ones and those with request code 2.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			search = data.getStringExtra("search");
		}
		initData();
		super.onActivityResult(requestCode, resultCode, data);
	}
}
