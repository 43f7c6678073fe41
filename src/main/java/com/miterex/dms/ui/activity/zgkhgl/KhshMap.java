/*
 * Shows the logged-in user's customer records from the server as markers on a Baidu map, and opens
 * a summary panel and then a detail page for a tapped marker. onCreateView sets up the map and
 * location client, then initData requests the customer list, optionally filters it by the search
 * text, and adds one marker per record whose zIndex is its list position, so the click handler can
 * find the record again. The location listener keeps the latest fix in lati/lonti, which the panel
 * uses for distance. The search page returns text through onActivityResult (request 8), which
 * reloads the data.
 */
package com.miterex.dms.ui.activity.zgkhgl;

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
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.model.ZgKhglModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.activity.visit.SearchMain;
import com.miterex.dms.ui.fragment.manage.Animation;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.MapUtil;
import com.miterex.framework.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

public class KhshMap extends BaseFragment {

	private View root;
	private TextureMapView mapView;
	private BaiduMap baiduMap;
	/**
	 * Records behind the current markers; after a search it is replaced by the filtered list, so
	 * marker zIndex values always index into this list.
	 */
	private List<ZgKhglModel> allDatas;
	private List<ZgKhglModel> showDatas;
	private Marker markerLoc;
	private LinearLayout layDetail;
	private InfoWindow infoWindow;
	/**
	 * Latest fix from the location listener; both stay 0 until the first fix arrives.
	 */
	private double lati;// 当前位置纬度
	private double lonti;
	//定位
	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	private int index;
	/**
	 * Only ever set to true, so once a search has returned, every later reload is filtered too.
	 */
	private boolean isSearch = false;
	private String search;
	/**
	 * 1 selects the second-batch audit title and sends type 2 in the request; any other value
	 * gives type 1.
	 */
	private int moduleIndex;

	public KhshMap() {
		setPageName("sdmap");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setUseBack(true);
		// The root view is kept across view recreation and must be detached from its old parent
		// before being returned, because a view can only have one parent.
		if (root == null) {
			root = View.inflate(manageActivity, R.layout.sdmap_main, null);
		} else {
			ViewGroup parent = (ViewGroup) root.getParent();
			if (parent != null) {
				parent.removeView(root);
			}
		}
		// An empty click listener makes the root clickable, so taps on blank areas are consumed
		// here instead of reaching views underneath.
		root.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		setBtnBack(root);
		// getArguments() must not be null here; callers have to pass a bundle.
		Bundle arg = getArguments();
		moduleIndex = arg.getInt("moduleIndex", 0);
		
		TextView title = (TextView) root.findViewById(R.id.txtTop);
		if (moduleIndex == 1) {
			title.setText(R.string.title_secbatch_audit);
		} else {
			title.setText(R.string.khsh);
		}
		
		layDetail = (LinearLayout) root.findViewById(R.id.lay_detail);
		mapView = (TextureMapView) root.findViewById(R.id.map);
		// 隐藏地图自带的图标或缩放控件
		View child = mapView.getChildAt(1);
		// Only the map's second child is hidden, and only when it is an image or zoom control.
		if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
			child.setVisibility(View.INVISIBLE);
		}
		baiduMap = mapView.getMap();
		baiduMap.setMyLocationEnabled(true);
		mLocClient = new LocationClient(manageActivity.getApplicationContext());
		mLocClient.registerLocationListener(myListener); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// 60000 ms, so a new fix is requested about once a minute while the client is running.
		option.setScanSpan(60000);
		mLocClient.setLocOption(option);
		// Returns false, so the map's default marker handling applies; this listener is replaced
		// by the one set in initData once data arrives.
		baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				int index = marker.getZIndex();

				return false;
			}
		});
		ImageView right = (ImageView) root.findViewById(R.id.right);
		right.setImageResource(R.drawable.shousuo);
		right.setVisibility(View.VISIBLE);
		right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 搜索
				SearchMain searchMain = new SearchMain();
				Bundle params = new Bundle();
				params.putString("search", search);
				params.putString("title", getString(moduleIndex == 1 ? R.string.title_secbatch_audit : R.string.khsh));
				params.putString("hint", getString(R.string.hint_sdbf_search2));
				params.putString("type", "0");
				// Request code 8 is the one onActivityResult treats as a returned search.
				openPageForResult(searchMain, params, Animation.animat, 8);
			}
		});
		initData();
		return root;
	}
	
	/**
	 * Hides the panel, clears all overlays and resets both lists, so a reload after a search does
	 * not stack new markers on old ones.
	 */
	private void initData() {
		// 加载数据
		layDetail.setVisibility(View.GONE);
		baiduMap.clear();
		// 标志点
		allDatas = new ArrayList<ZgKhglModel>();
		showDatas = new ArrayList<ZgKhglModel>();
		// 获取地址
		String pageUrl = DMSGlobalService.getAPIPageDownload(manageActivity);
		
		// Empty customer name and AuditStatus -1 are sent with the type chosen by moduleIndex.
		BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(
				new TableModel[] { new TableModel("Bas_Customer_Manage_ByCharge").
					addParams("CustomerName", "").
					addParams("AuditStatus", -1).
					addParams("type", moduleIndex == 1 ? 2 : 1) });
		
		Gson gson = new GsonBuilder().create();
		String json = gson.toJson(baseReqModel);
		
		DMSAsynTask.create(getActivity())
				.addLoginComm()
				.setParameter(pageUrl)
				.setParameterBody(json)
				.setCallback(new com.miterex.dms.service.DMSAsynTask.Callback() {

					@Override
					public void processing(DataResult obj) {
						// 解析数据
						if (obj.isResult()) {
							// Parses the response into obj's data; the result flag is read again
							// afterwards and its info shown as a toast if false. On any failure
							// allDatas stays the empty list and no markers are drawn.
							DMSGlobalService.jsonToObj(obj,
									new TypeToken<BaseResModel<BaseModel>>() {}.getType());
							BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) obj.getDatas();
							if (!obj.isResult()) {
								DialogUtil.showToast(obj.getInfo());
							} else if (resModel.isResult() && resModel.getData().getBas_Customer_Manage_ByCharge() != null) {
								allDatas = resModel.getData().getBas_Customer_Manage_ByCharge();
							}
						} else {
							DialogUtil.showToast(obj.getInfo());
						}
						if (isSearch) {
							// Case-sensitive substring match on name or address. A missing name or
							// address counts as empty. search must be non-null, which isSearch
							// implies came back from the search page.
							for (int i = 0; i < allDatas.size(); i++) {
								if (StrUtil.nullToStr(allDatas.get(i).getName()).contains(search)
										|| StrUtil.nullToStr(allDatas.get(i).getAddress()).contains(search)) {
									showDatas.add(allDatas.get(i));
								}
							}
							// Filtered positions replace the originals: with five records where
							// only 1 and 3 match, markers get zIndex 0 and 1, which map to those
							// two records.
							allDatas = showDatas;
						}
						// 显示数据到地图
						// 标志点
						for (int i = 0; i < allDatas.size(); i++) {
							// Records without coordinates are still added, at latitude and
							// longitude 0.
							LatLng point = new LatLng(allDatas.get(i).getLatitude(), allDatas.get(i)
									.getLongitude());

							// 构建Marker图标
							BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(((BitmapDrawable) manageActivity.getSkinDrawable(R.drawable.icon_map_unchecked)).getBitmap());
							// 构建MarkerOption，用于在地图上添加Marker
							MarkerOptions markerOptions = new MarkerOptions().position(point).icon(icon).zIndex(i).draggable(false);
							// 在地图上添加Marker，并显示
							baiduMap.addOverlay(markerOptions);
						}

						// Replaces the placeholder listener from onCreateView; set again on every
						// load, so it always reads the current allDatas.
						baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

							@Override
							public boolean onMarkerClick(Marker marker) {
								View markview = LayoutInflater.from(manageActivity)
										.inflate(R.layout.cust_map_marker, null);
								// zIndex was set to the record's list position when the marker was
								// added.
								int i = marker.getZIndex();
								final ZgKhglModel customer = allDatas.get(i);
								// 将地图坐标转换成屏幕坐标
								LatLng ll = new LatLng(allDatas.get(i).getLatitude(), allDatas.get(i)
										.getLongitude());
								// 将地图状态的坐标转换成点的坐标
								baiduMap.getProjection().toScreenLocation(ll);
								// The info window shows the inflated marker view at the record's
								// position with a y offset of 1, after the map is centred there.
								infoWindow = new InfoWindow(markview, ll, 1);
								// 使用经纬度作为地图状态更新的参数
								MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
								// 使用地图状态的坐标更新地图所在的位置
								baiduMap.setMapStatus(u);
								baiduMap.showInfoWindow(infoWindow);
								ZgKhglModel allCust = allDatas.get(i);
								TextView name1 = (TextView) markview.findViewById(R.id.tvCustName1);
								if (allCust.getName() == null || allCust.getName().length() == 0) {
									// INVISIBLE rather than GONE keeps the bubble's layout space
									// when the name is missing.
									name1.setVisibility(View.INVISIBLE);
								} else {
									name1.setVisibility(View.VISIBLE);
									name1.setText(allCust.getName());
								}
								ImageView head = (ImageView) markview.findViewById(R.id.ivCustIcon1);
								if (!TextUtils.isEmpty(allCust.getBigIcon())) {
									head.setVisibility(View.VISIBLE);
									DMSImg.create().loadImageRound(manageActivity, head, R.drawable.tupian,
											DMSImg.getImgUrlPath(), allCust.getBigIcon());
								} else {
									head.setVisibility(View.GONE);
								}
								layDetail.setVisibility(View.VISIBLE);
								// 设置数据
								// 名字
								TextView name = (TextView) root.findViewById(R.id.tvCustName);
								name.setText(StrUtil.nullToStr(customer.getName()));
								
								TextView code = (TextView) root.findViewById(R.id.tvCustCode);
								code.setText(StrUtil.nullToStr(customer.getCustomerCode()));
								
								TextView type = (TextView) root.findViewById(R.id.tvCustType);
								type.setVisibility(View.GONE);
								// 头像
								ImageView bigIcon = (ImageView) root.findViewById(R.id.ivCustIcon);
								DMSImg.create().loadImage(manageActivity, bigIcon, R.drawable.tupian,
										DMSImg.getImgUrlPath(), customer.getBigIcon());
								// 联系人
								TextView contact = (TextView) root.findViewById(R.id.tvContact);
								contact.setText("暂无");
								// 地址 
								TextView address = (TextView) root.findViewById(R.id.tvCustAddress);
								if (!TextUtils.isEmpty(customer.getAddress())) {
									address.setText(customer.getAddress());
								} else {
									address.setText("暂无");
								}
								// 录入时间
								TextView lastDate = (TextView) root.findViewById(R.id.tvLastDate);
								lastDate.setText(StrUtil.nullToStr(customer.getInsertTimestamp()));
								// 定位
								TextView distance = (TextView) root.findViewById(R.id.tvDistance);
								ImageView ivDistance = (ImageView) root.findViewById(R.id.ivDistance);
								// Either coordinate being exactly 0 counts as having no location.
								if (customer.getLongitude() == 0 || customer.getLatitude() == 0) {
									ivDistance.setImageResource(R.drawable.icon_no_latlon);
									distance.setText(R.string.title_no_latlon);
								} else {
									ivDistance.setImageResource(R.drawable.distance);
									// Distance is measured from the last received fix. Before the
									// first fix, lati and lonti are still 0 and no distance is shown.
									if (lati == 0 && lonti == 0) {
										distance.setText("暂无");
									} else {
										// The two MapUtil calls turn the customer's and the user's
										// coordinates into the distance text.
										distance.setText(MapUtil.getJlStr(MapUtil.jw(customer.getLatitude(),
												customer.getLongitude(), lati, lonti)));
									}
								}
								// 关闭
								LinearLayout llClose = (LinearLayout) root.findViewById(R.id.llClose);
								// Both panel listeners are set again on every tap so they capture
								// the customer just tapped.
								llClose.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// 点击关闭数据
										layDetail.setVisibility(View.GONE);
									}
								});
								// 详情
								LinearLayout llDetail = (LinearLayout) root.findViewById(R.id.llDetail);
								llDetail.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// 点击进入详情页
										Bundle param = new Bundle();
										param.putString("CustomerID", customer.getCustomerID());
										param.putString("GUID", customer.getGUID());
										param.putString("status", customer.getAuditStatus());
										param.putInt("moduleIndex", moduleIndex);
										Khsh khsh = new Khsh();
										// Request code 1: if the detail page returns RESULT_OK,
										// onActivityResult finishes this fragment as well.
										openPageForResult(khsh, param, 1);
									}
								});
								// Returning true consumes the tap, so the map does not apply its
								// own marker handling.
								return true;
							}
						});

					}

					@Override
					public void doInBackground(DataResult obj) {
					}
				}).execute("");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// 百度定位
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
	public void onDestroyView() {
		// Unregistered before stopping so the listener no longer receives fixes once the view is
		// gone.
		mLocClient.unRegisterLocationListener(myListener);
		mLocClient.stop();
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		if (mapView != null) {
			// mapView is nulled after destruction; the location listener checks for null and
			// ignores fixes from then on.
			mapView.onDestroy();
			mapView = null;
		}
		super.onDestroy();
	}

	@Override
	public void back() {
		// Returns the current search text to the caller with RESULT_OK, which may be null if no
		// search was made.
		Intent dateIntent = new Intent();
		dateIntent.putExtra("search", search);
		finishFragmentWhitReslut(Activity.RESULT_OK, dateIntent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			finishFragmentWhitReslut(Activity.RESULT_OK, null);
		}
		if (requestCode == 8 && resultCode == Activity.RESULT_OK) {
			// data is assumed non-null whenever the search page returns RESULT_OK.
			search = data.getStringExtra("search");
			isSearch = true;
			initData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Receives each fix, stores it and moves the map's location dot and camera to it.
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mapView == null)
				return;
			lati = location.getLatitude();
			lonti = location.getLongitude();
			MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
			// 方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
			baiduMap.setMyLocationEnabled(true);
			baiduMap.setMyLocationData(locData);
			LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
			MapStatus.Builder builder = new MapStatus.Builder();
			// Each fix recentres the camera at zoom 14, so about once a minute the map moves back
			// to the user even after a marker was tapped.
			builder.target(ll).zoom(14.0f);
			baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
}
