/*
 * Shows the customers passed in the "datas" argument as markers on a Baidu map, optionally
 * filtered by a search string that comes back from a search page. onCreateView builds or reuses
 * the view and sets up the location client, then initData draws one marker per shown customer.
 * Each marker's zIndex stores its index in showDatas, so the click listener can find the customer
 * and fill both a popup and a detail panel. Location updates run between onResume and onPause, and
 * each fix recenters the map. A search result arrives through onActivityResult with request 8,
 * which turns on filtering and reruns initData.
 */
package com.miterex.dms.ui.activity.cxbf;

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
import com.miterex.dms.ui.activity.visit.SdDetail;
import com.miterex.dms.ui.activity.visit.SearchMain;
import com.miterex.dms.ui.fragment.manage.Animation;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.framework.util.MapUtil;
import com.miterex.framework.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 此地图界面专门用于客户的显示
 * 
 */
public class CxbfMap extends BaseFragment
{
	/**
	 * Created in onCreateView and used by initData, the marker click listener and the location
	 * listener, so onCreateView must run before any of them.
	 */
	private BaiduMap baiduMap;
	private TextureMapView mapView;
	/**
	 * Marker zIndex values index into this list, so it must stay unchanged between drawing markers
	 * and handling a click; initData rebuilds it together with the markers.
	 */
	private List<CustomerData> showDatas;// 要显示的数据
	private List<CustomerData> allDatas;// 所有数据
	/**
	 * Bottom detail panel: initData hides it, a marker click shows it, and the llClose button
	 * hides it again.
	 */
	private LinearLayout layDetail;
	private InfoWindow infoWindow;
	/**
	 * Kept across onCreateView calls so the same view tree, map included, is reused instead of
	 * inflated again.
	 */
	private View root;
	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Latest position from the location listener, overwritten on every fix.
	 */
	private double lati, lonti;
	/**
	 * Filter text sent to the search page and handed back to the caller by back(); isSearch
	 * switches initData from showing everything to filtering.
	 */
	private String search;
	private boolean isSearch = false;

	public CxbfMap()
	{
		super();
		setPageName("sdmap");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		setUseBack(true);
		// 界面加载
		if (root == null)
		{
			root = View.inflate(manageActivity, R.layout.sdmap_main, null);
		}
		else
		{
			ViewGroup parent = (ViewGroup) root.getParent();
			if (parent != null)
			{
				parent.removeView(root);
			}
		}
		root.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				//现在没有任何功能，拦截点击事件，防止向下穿透
			}
		});

		setBtnBack(root);
		TextView tvtitle = (TextView) root.findViewById(R.id.txtTop);
		tvtitle.setText(R.string.cxbf);
		layDetail = (LinearLayout) root.findViewById(R.id.lay_detail);

		// 地图初始化
		mapView = (TextureMapView) root.findViewById(R.id.map);
		// 把百度图的缩放控件隐藏
		View view = mapView.getChildAt(1);
		if (view != null
				&& (view instanceof ImageView || view instanceof ZoomControls))
		{
			view.setVisibility(View.INVISIBLE);
		}
		baiduMap = mapView.getMap();
		// 开启定位图层
		baiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocClient = new LocationClient(manageActivity.getApplicationContext());
		// The listener is registered here, but updates only begin when onResume calls start.
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Requests a fix every 60 000 ms, so the listener fires about once a minute while started.
		option.setScanSpan(60 * 1000);
		mLocClient.setLocOption(option);

		// initData runs before this method returns and installs its own marker listener, which
		// replaces this one.
		baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener()
		{

			@Override
			public boolean onMarkerClick(Marker marker)
			{
				marker.getZIndex();
				return false;
			}
		});

		ImageView right = (ImageView) root.findViewById(R.id.right);
		right.setImageResource(R.drawable.shousuo);
		right.setVisibility(View.VISIBLE);
		right.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// 跳转到搜索界面
				SearchMain sm = new SearchMain();
				Bundle bundle = new Bundle();
				bundle.putString("search", search);
				bundle.putString("title", getString(R.string.cxbf));
				bundle.putString("hint", getString(R.string.hint_sdbf_search2));
				bundle.putString("type", "0");
				// Request code 8 is what onActivityResult checks to pick up the new search text.
				openPageForResult(sm, bundle, Animation.animat, 8);
			}
		});
		initData();
		return root;
	}

	private void initData()
	{
		layDetail.setVisibility(View.GONE);
		baiduMap.clear();// 先清空地图
		showDatas = new ArrayList<CustomerData>();
		allDatas = new ArrayList<CustomerData>();
		Bundle bundle = getArguments();
		// Every run takes the full list from the arguments again, so a new search always filters
		// the original set and never a previous result.
		allDatas = (List<CustomerData>) bundle.getSerializable("datas");
		if (isSearch)// 如果是搜索
		{
			for (int i = 0; i < allDatas.size(); i++)
			{
				CustomerData data = allDatas.get(i);
				// Matches a plain, case-sensitive substring in the address or the name, with null
				// fields treated as empty; for example, "Rd" matches "5 Main Rd" but not "5 main
				// rd".
				if (StrUtil.nullToStr(data.Address).contains(search)
						|| StrUtil.nullToStr(data.getName()).contains(search))
				{
					showDatas.add(data);
				}
			}
		}
		else
		{
			showDatas.addAll(allDatas);
		}
		// The marker for the third shown customer gets zIndex 2, which the click handler uses to
		// look it up again.
		for (int i = 0; i < showDatas.size(); i++)
		{
			LatLng latLng = new LatLng(showDatas.get(i).Latitude,
					showDatas.get(i).Longitude);
			BitmapDrawable bd = (BitmapDrawable) manageActivity.getSkinDrawable(R.drawable.icon_map_unchecked);
			// 定义marker图标资源
			BitmapDescriptor bitmap = BitmapDescriptorFactory
					.fromBitmap(bd.getBitmap());
			// 定义marker，zIndex 记录其在 showDatas 中的位置
			MarkerOptions markerOptions = new MarkerOptions().position(latLng)
					.icon(bitmap).zIndex(i).draggable(false);
			// 添加覆盖物
			baiduMap.addOverlay(markerOptions);
		}
		baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener()
		{

			@Override
			public boolean onMarkerClick(Marker marker)
			{
				final View view = LayoutInflater.from(manageActivity).inflate(
						R.layout.cust_map_marker, null);
				// A marker with zIndex 2 resolves to showDatas.get(2), the same customer it was
				// drawn for.
				int zIndex = marker.getZIndex();
				final LatLng latLng = new LatLng(
						showDatas.get(zIndex).Latitude,
						showDatas.get(zIndex).Longitude);
				// 根据经纬度获得屏幕上的像素坐标
				baiduMap.getProjection().toScreenLocation(latLng);
				// The popup is built from the freshly inflated layout and drawn 1 pixel above the
				// point, after the map pans to it.
				infoWindow = new InfoWindow(view, latLng, 1);
				MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
						.newLatLng(latLng);
				baiduMap.setMapStatus(mapStatusUpdate);
				baiduMap.showInfoWindow(infoWindow);
				final CustomerData customerData = showDatas.get(zIndex);
				TextView tvCustName1 = (TextView) view
						.findViewById(R.id.tvCustName1);
				// INVISIBLE rather than GONE keeps the name's space in the popup layout when the
				// name is empty.
				if (customerData.getName() == null
						|| customerData.getName().length() == 0)
				{
					tvCustName1.setVisibility(View.INVISIBLE);
				}
				else
				{
					tvCustName1.setVisibility(View.VISIBLE);
					tvCustName1.setText(customerData.getName());
				}
				ImageView ivCustIcon1 = (ImageView) view
						.findViewById(R.id.ivCustIcon1);
				// 如果图标不为空，则加载图片
				if (!TextUtils.isEmpty(customerData.getBigIcon()))
				{
					ivCustIcon1.setVisibility(View.VISIBLE);
					// 加载图片
					DMSImg.create().loadImageRound(manageActivity, ivCustIcon1,
							R.drawable.tupian, DMSImg.getImgUrlPath(),
							customerData.getBigIcon());
				}
				else
				{
					ivCustIcon1.setVisibility(View.GONE);
				}
				layDetail.setVisibility(View.VISIBLE);
				TextView tvCustName = ((TextView) root
						.findViewById(R.id.tvCustName));
				tvCustName.setText(StrUtil.nullToStr(customerData.getName()));
				TextView tvCustCode = ((TextView) root
						.findViewById(R.id.tvCustCode));
				tvCustCode.setText(StrUtil.nullToStr(customerData
						.getCustomerCode()));
				TextView tvCustType = ((TextView) root
						.findViewById(R.id.tvCustType));
				tvCustType.setText(StrUtil.nullToStr(customerData.custtypename));

				ImageView ivCustIcon = (ImageView) root
						.findViewById(R.id.ivCustIcon);
				// 加载图片
				DMSImg.create().loadImage(manageActivity, ivCustIcon,
						R.drawable.tupian, DMSImg.getImgUrlPath(),
						customerData.BigIcon);
				TextView tvContact = (TextView) root
						.findViewById(R.id.tvContact);
				// Shows the placeholder only when both contact name and phone are empty; with a
				// name and no phone, the text is the name followed by a space.
				if (TextUtils.isEmpty(customerData.contactname)
						&& TextUtils.isEmpty(customerData.mobiletel))
					tvContact.setText("暂无");
				else
					tvContact.setText(StrUtil
							.nullToStr(customerData.contactname)
							+ " "
							+ StrUtil.nullToStr(customerData.mobiletel));
				TextView tvCustAddress = (TextView) root
						.findViewById(R.id.tvCustAddress);
				if (!TextUtils.isEmpty(customerData.Address))
				{
					tvCustAddress.setText(customerData.Address);
				}
				else
					tvCustAddress.setText("暂无");
				TextView tvLastDate = (TextView) root
						.findViewById(R.id.tvLastDate);
				tvLastDate.setText(StrUtil
						.nullToStr(customerData.RecTimeStamp));
				TextView tvDistance = (TextView) root
						.findViewById(R.id.tvDistance);
				ImageView ivDistance = (ImageView) root
						.findViewById(R.id.ivDistance);
				// A latitude or longitude of exactly 0 counts as having no position; otherwise the
				// distance text comes from the customer's JuLi value through MapUtil.getJlStr.
				if (customerData.Longitude == 0
						|| customerData.Latitude == 0)
				{
					ivDistance.setImageResource(R.drawable.icon_no_latlon);
					tvDistance.setText(R.string.title_no_latlon);
				}
				else
				{
					ivDistance.setImageResource(R.drawable.distance);
					tvDistance.setText(MapUtil
							.getJlStr(customerData.JuLi));
				}
				((LinearLayout) root.findViewById(R.id.llClose))
						.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								layDetail.setVisibility(View.GONE);
							}
						});
				((LinearLayout) root.findViewById(R.id.llDetail))
						.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								// 跳转到客户详情界面
								Bundle bundle = new Bundle();
								bundle.putString("id",
										customerData.CustomerID);
								bundle.putSerializable("CustoData",
										customerData);
								bundle.putInt("txtTop", 2);
								SdDetail newFragobj = new SdDetail();
								// Request code 1: when the detail page returns OK,
								// onActivityResult closes this page as well.
								openPageForResult(newFragobj, bundle, 1);
							}
						});
				// Returning true marks the click as handled by this listener.
				return true;
			}
		});
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Starting and stopping with resume and pause means no location updates arrive while the
		// page is not visible.
		mLocClient.start();
		if (mapView != null)
			mapView.onResume();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		mLocClient.stop();
		if (mapView != null)
			mapView.onPause();
	}

	@Override
	public void onDestroyView()
	{
		// Stopped and unregistered here because onCreateView creates a new client and registers
		// the listener again if the view is rebuilt.
		mLocClient.stop();
		mLocClient.unRegisterLocationListener(myListener);
		super.onDestroyView();
	}

	@Override
	public void onDestroy()
	{
		// The map view is destroyed here rather than in onDestroyView, because root and its map
		// are reused across view recreation.
		if (mapView != null)
			mapView.onDestroy();
		super.onDestroy();
	}

	@Override
	public void back()
	{
		// 跳转到上级目录
		Intent intent = new Intent();
		// Returns the current search text so the caller can keep it for the next visit.
		intent.putExtra("search", search);
		finishFragmentWhitReslut(Activity.RESULT_OK, intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A successful return from the customer detail page also closes this page, with no result
		// data.
		if (requestCode == 1
				&& resultCode == Activity.RESULT_OK)// 客户详情界面返回
		{
			finishFragmentWhitReslut(Activity.RESULT_OK, null);
		}
		if (requestCode == 8
				&& resultCode == Activity.RESULT_OK)// 搜索界面返回
		{
			// The new text replaces the old one and initData redraws only the matching customers.
			search = data.getStringExtra("search");
			isSearch = true;
			initData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public class MyLocationListenner implements BDLocationListener
	{

		@Override
		public void onReceiveLocation(BDLocation location)
		{
			// Fixes that arrive without a location, or before the map exists, are ignored.
			if (location == null || mapView == null)
				return;
			lati = location.getLatitude();
			lonti = location.getLongitude();
			// Accuracy comes from the fix radius, while the heading is always 100.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius()).direction(100)
					// 此处设置方向信息，顺时针0-360
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			baiduMap.setMyLocationEnabled(true);
			baiduMap.setMyLocationData(locData);
			LatLng point = new LatLng(location.getLatitude(),
					location.getLongitude());
			MapStatus.Builder builder = new MapStatus.Builder();
			// Every fix recenters on the user at zoom 14, which undoes any pan made by a marker
			// click within about a minute.
			builder.target(point).zoom(14.0f);
			baiduMap.animateMapStatus(MapStatusUpdateFactory
					.newMapStatus(builder.build()));

		}

		public void onReceivePoi(BDLocation poiLocation)
		{
		}
	}

}
