/*
 * Shows customers as markers on a Baidu map and a detail panel for the one the user taps. The
 * customer list comes from the launching intent, or from a server search when KeySearchMainAct
 * returns a keyword. Each marker's z-index equals its position in allDatas, which is how a tapped
 * marker is mapped back to its customer. A location client recenters the map on each fix and
 * stores the coordinates that the search request sends.
 */
package com.miterex.dms.ui.activity.khgl;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.common.KeySearchMainAct;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.MapUtil;
import com.miterex.framework.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

public class KhMapAct extends HzBaseActivity {

	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	private TextureMapView mapView;
	private BaiduMap baiduMap;
	private Marker markerLoc;
	private String search;
	private boolean isSearch = false;

	/**
	 * Source list for the markers; marker z-index equals the index in this list, so it must not be
	 * reordered while markers are on the map.
	 */
	private List<CustomerData> allDatas;
	private List<CustomerData> showDatas;

	private LinearLayout layDetail;
	private InfoWindow infoWindow;
	/**
	 * Selected customer; drawMapMark skips its marker because the info window marks that spot
	 * instead.
	 */
	private CustomerData curCust;
	/**
	 * A value of 1 selects the secondary-batch title and request type 2; any other value selects
	 * type 1.
	 */
	private int moduleIndex;

	private CustomerModel mCustomerModel;
	private String keyValue;
	/**
	 * Latitude and longitude of the latest location fix; they stay 0 until the first fix arrives
	 * and are sent with the search request.
	 */
	private double lati;
	private double lonti;

	@Override
	public void initView() {
		setBtnBack();

		moduleIndex = getIntent().getIntExtra("moduleIndex", 0);
		// Null when the extra is absent; initData replaces null with an empty list.
		allDatas = (List<CustomerData>) getIntent().getSerializableExtra(
				"custList");

		TextView txtTop = (TextView) findViewById(R.id.txtTop);
		if (moduleIndex == 1) {
			txtTop.setText(R.string.title_secbatch_manage);
		} else {
			txtTop.setText(R.string.khgl);
		}

		layDetail = (LinearLayout) findViewById(R.id.lay_detail);
		mapView = (TextureMapView) findViewById(R.id.map);
		// Hides the map view's second child only when it is an image or zoom control.
		View child = mapView.getChildAt(1);
		if (child != null
				&& (child instanceof ImageView || child instanceof ZoomControls)) {
			child.setVisibility(View.INVISIBLE);
		}
		baiduMap = mapView.getMap();
		baiduMap.setMyLocationEnabled(true);
		mLocClient = new LocationClient(activity.getApplicationContext());
		mLocClient.registerLocationListener(myListener);
		LocationClientOption od = new LocationClientOption();

		od.setOpenGps(true);
		// Fixes are requested in bd09ll coordinates and repeated every 60 seconds while the client
		// runs.
		od.setCoorType("bd09ll");
		od.setScanSpan(60 * 1000);
		mLocClient.setLocOption(od);

		// Placeholder handler; drawCustMark replaces it once the markers exist, and returning
		// false leaves the default marker handling.
		baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				marker.getZIndex();
				return false;
			}
		});
		ImageView rightView = (ImageView) findViewById(R.id.right);
		rightView.setImageResource(R.drawable.shousuo);
		rightView.setVisibility(View.VISIBLE);
		rightView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isSearch = false;
				Bundle mBundle = new Bundle();
				mBundle.putString("keyValue", "");
				mBundle.putString("moduleId", "khgl");
				Intent intent = new Intent(activity, KeySearchMainAct.class);
				intent.putExtras(mBundle);
				// onActivityResult expects request 1001 to come back with result code 100 and a
				// "keyValue" extra.
				startActivityForResult(intent, 1001);
			}
		});

		initData();
	}

	// 更新下地图标记
	private void drawMapMark() {
		// Marker i gets z-index i, for example the third customer is drawn at z-index 2 and a tap
		// on it reads allDatas.get(2).
		for (int i = 0; i < allDatas.size(); i++) {
			CustomerData itemData = allDatas.get(i);
			if (curCust == null
					|| !itemData.CustomerID.equals(curCust.CustomerID)) {
				LatLng point = new LatLng(allDatas.get(i).Latitude,
						allDatas.get(i).Longitude);
				BitmapDescriptor b = BitmapDescriptorFactory
						.fromBitmap(((BitmapDrawable) getResources()
								.getDrawable(R.drawable.icon_map_unchecked))
								.getBitmap());
				MarkerOptions options = new MarkerOptions().position(point)
						.icon(b).zIndex(i).draggable(false);
				baiduMap.addOverlay(options);
			}
		}
	}

	/**
	 * Draws the markers and installs the tap handler that selects a customer and fills the detail
	 * panel.
	 */
	private void drawCustMark() {
		drawMapMark();
		baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				// The map is cleared and redrawn so the previously selected customer's marker
				// comes back and the newly selected one is left out.
				baiduMap.clear();
				final int index = marker.getZIndex();
				curCust = allDatas.get(index);
				drawMapMark();

				View markerView = LayoutInflater.from(activity).inflate(
						R.layout.cust_map_marker, null);
				LatLng markLoc = new LatLng(allDatas.get(index).Latitude,
						allDatas.get(index).Longitude);
				baiduMap.getProjection().toScreenLocation(markLoc);

				// The info window is anchored at the customer's position with a vertical offset of
				// 1 and the map is centered there.
				infoWindow = new InfoWindow(markerView, markLoc, 1);
				MapStatusUpdate u = MapStatusUpdateFactory
						.newLatLng(markLoc);
				baiduMap.setMapStatus(u);
				baiduMap.showInfoWindow(infoWindow);

				TextView tvCustName1 = (TextView) markerView
						.findViewById(R.id.tvCustName1);
				// The bubble shows the name only when it is non-empty, and the icon only when a
				// big-icon path exists.
				if (curCust.getName() == null
						|| curCust.getName().length() == 0) {
					tvCustName1.setVisibility(View.INVISIBLE);
				} else {
					tvCustName1.setVisibility(View.VISIBLE);
					tvCustName1.setText(curCust.getName());
				}

				ImageView ivCustIcon1 = (ImageView) markerView
						.findViewById(R.id.ivCustIcon1);
				if (!TextUtils.isEmpty(curCust.getBigIcon())) {
					ivCustIcon1.setVisibility(View.VISIBLE);
					DMSImg.create().loadImageRound(activity, ivCustIcon1,
							R.drawable.tupian, DMSImg.getImgUrlPath(),
							curCust.getBigIcon());
				} else {
					ivCustIcon1.setVisibility(View.GONE);
				}
				// The bottom panel is filled from curCust on every tap, so it always shows the
				// latest selection.
				layDetail.setVisibility(View.VISIBLE);

				final TextView tvCustName = ((TextView) findViewById(R.id.tvCustName));
				tvCustName.setText(StrUtil.nullToStr(curCust.getName()));

				final TextView tvCustCode = ((TextView) findViewById(R.id.tvCustCode));
				tvCustCode.setText(StrUtil.nullToStr(curCust.getCustomerCode()));

				final TextView tvCustType = ((TextView) findViewById(R.id.tvCustType));
				if (!TextUtils.isEmpty(curCust.custtypename)) {
					tvCustType.setVisibility(View.VISIBLE);
					tvCustType.setText(StrUtil.nullToStr(curCust.custtypename));
				} else
					tvCustType.setVisibility(View.GONE);

				final ImageView ivCustIcon = (ImageView) findViewById(R.id.ivCustIcon);
				DMSImg.create().loadImage(activity, ivCustIcon,
						R.drawable.tupian, DMSImg.getImgUrlPath(),
						curCust.BigIcon);

				final TextView tvContact = (TextView) findViewById(R.id.tvContact);
				if (TextUtils.isEmpty(curCust.contactname)
						&& TextUtils.isEmpty(curCust.mobiletel)) {
					// Shown when both contact name and mobile number are empty; otherwise both are
					// joined with a space, with a missing part treated as empty.
					tvContact.setText("暂无");
				} else
					tvContact
							.setText(StrUtil.nullToStr(curCust.contactname)
									+ " "
									+ StrUtil.nullToStr(curCust.mobiletel));

				final TextView tvCustAddress = (TextView) findViewById(R.id.tvCustAddress);
				if (!TextUtils.isEmpty(curCust.Address)) {
					tvCustAddress.setText(curCust.Address);
				} else
					tvCustAddress.setText("暂无");

				final TextView tvLastDate = ((TextView) findViewById(R.id.tvLastDate));
				tvLastDate.setText(StrUtil.nullToStr(curCust.RecTimeStamp));

				final TextView tvDistance = (TextView) findViewById(R.id.tvDistance);
				final ImageView ivDistance = (ImageView) findViewById(R.id.ivDistance);
				// A zero in either coordinate counts as having no location, so a placeholder icon
				// and text replace the distance.
				if (curCust.Longitude == 0 || curCust.Latitude == 0) {
					ivDistance.setImageResource(R.drawable.icon_no_latlon);
					tvDistance.setText(R.string.title_no_latlon);
				} else {
					ivDistance.setImageResource(R.drawable.distance);
					// Distance text is formatted by MapUtil.getJlStr from the customer's JuLi
					// value.
					tvDistance.setText(MapUtil.getJlStr(curCust.JuLi));
				}

				// These click handlers are attached again on every marker tap; each reads curCust
				// when clicked.
				markerView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						layDetail.setVisibility(View.VISIBLE);
					}
				});
				((LinearLayout) findViewById(R.id.llClose))
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								layDetail.setVisibility(View.GONE);
							}
						});
				((LinearLayout) findViewById(R.id.llDetail))
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								Bundle extras = new Bundle();
								extras.putString("CustomerID", curCust.CustomerID);
								extras.putString("GUID", curCust.GUID);
								extras.putInt("moduleIndex", moduleIndex);
								Intent intent = new Intent(activity,
										KhglSddetailAct.class);
								intent.putExtras(extras);
								// Request code 1: if the detail screen returns RESULT_OK,
								// onActivityResult closes this screen too.
								startActivityForResult(intent, 1);
							}
						});
				// Returning true marks the tap as handled.
				return true;
			}
		});
	}

	/**
	 * Resets the panel and map, then either draws the existing list or replaces it with search
	 * results before drawing.
	 */
	private void initData() {
		if (allDatas == null) {
			allDatas = new ArrayList<CustomerData>();
		}
		showDatas = new ArrayList<CustomerData>();
		layDetail.setVisibility(View.GONE);
		baiduMap.clear();
		if (isSearch) {
			// A fresh list is created so that old customers are dropped and the server rows are
			// appended to an empty list.
			allDatas = new ArrayList<CustomerData>();
			String uri = DMSGlobalService.getAPIDownLoadReport(activity);
			// Only the first page is requested, with audit status -1, the keyword, and the latest
			// fix (0, 0 if none has arrived yet).
			BaseReqModel bm = DMSGlobalService.createLoginBaseReqModel(new TableModel[] { new TableModel(
					"Bas_Customer_Manage20")
					.addParams("CustomerName", StrUtil.nullToStr(keyValue))
					.addParams("AuditStatus", -1)
					.addParams("type",
							moduleIndex == 1 ? 2 : 1)
					.addParams("PageIndex", 1).addParams("Longitude", lonti)
					.addParams("Latitude", lati) });
			String body = new GsonBuilder().create().toJson(bm);
			Log.i("ok", "body:" + body);
			DMSAsynTask dt = DMSAsynTask.create(activity);
			dt.setShow(true);
			dt.addLoginComm()
					.setParameter(uri)
					.setParameterBody(body)
					.setCallback(new DMSAsynTask.Callback() {

						@Override
						public void processing(DataResult t) {
							if (t.isResult()) {
								// The raw result is converted to BaseResModel in place, and the
								// result flag is checked again afterwards, showing t's info when
								// it no longer holds.
								DMSGlobalService.jsonToObj(t,
										new TypeToken<BaseResModel<BaseModel>>() {
										}.getType());
								BaseResModel<BaseModel> bm = (BaseResModel<BaseModel>) t
										.getDatas();
								if (!t.isResult()) {
									DialogUtil.showToast(t.getInfo());
								} else if (bm.isResult()) {
									mCustomerModel = bm.getData()
											.getBas_Customer_Manage20();
									if (mCustomerModel != null
											&& mCustomerModel.Table1 != null) {
										// Rows are appended only when the model and its Table1
										// exist; otherwise the map stays empty after drawing.
										allDatas.addAll(mCustomerModel.Table1);
									}
									// Markers are drawn only after the response is handled, so the
									// z-index matches the new list order.
									drawCustMark();
								} else {
									DialogUtil.showToast(bm.getErrorMsg());
								}
							} else {
								DialogUtil.showToast(t.getInfo());
							}

						}

						@Override
						public void doInBackground(DataResult t) {
						}
					}).execute("");
		} else
			drawCustMark();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Location updates run only while the activity is in the foreground, and the map's
		// lifecycle is forwarded with them.
		mLocClient.start();

		if (mapView != null) {
			mapView.onResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		mLocClient.stop();
		if (mapView != null) {
			mapView.onPause();
		}

	}

	@Override
	public void onDestroy() {
		// The listener is unregistered before the map is destroyed, and mapView is set to null so
		// late fixes are ignored.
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

	@Override
	public void onBackPressed() {
		// Returns RESULT_OK with the value of search under the key "search" before the default
		// back handling.
		Intent intent = new Intent();
		intent.putExtra("search", search);
		setResult(RESULT_OK, intent);
		super.onBackPressed();
	}

	/**
	 * Handles location fixes from mLocClient.
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mapView == null)
				return;

			// Each fix updates the stored coordinates, moves the my-location dot with a fixed
			// direction of 100, and animates the camera to zoom 14, so the view recenters on every
			// fix.
			lati = location.getLatitude();
			lonti = location.getLongitude();
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			baiduMap.setMyLocationEnabled(true);
			baiduMap.setMyLocationData(locData);

			MapStatus.Builder builder = new MapStatus.Builder();
			LatLng ltLng = new LatLng(location.getLatitude(),
					location.getLongitude());
			builder.target(ltLng).zoom(14.0f);
			baiduMap.animateMapStatus(MapStatusUpdateFactory
					.newMapStatus(builder.build()));
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A RESULT_OK from the detail screen (request 1) is passed on to this screen's caller, and
		// this screen finishes.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		} else if (requestCode == 1001 && resultCode == 100) {
			keyValue = data.getStringExtra("keyValue");
			isSearch = true;
			curCust = null;
			initData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public int getLayoutId() {

		return R.layout.sdmap_main;
	}
}
