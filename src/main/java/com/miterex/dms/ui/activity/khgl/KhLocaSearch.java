/*
 * Fragment that runs a Baidu nearby search for places around a coordinate given in its arguments
 * and returns the place the user picks. The search icon calls search(), and results arrive later
 * in poiSearchListener. The listener sorts them with comparator and shows them through MyAdapter,
 * or shows the empty view instead. Tapping a row reverse-geocodes that place with Android's
 * Geocoder on a worker thread, puts its details in an Intent and closes the fragment with result
 * code 99. The PoiSearch object is created once per instance and released in onDestroy.
 */
package com.miterex.dms.ui.activity.khgl;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.miterex.dms.R;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.framework.util.MapUtil;
import com.miterex.framework.util.StrUtil;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class KhLocaSearch extends BaseFragment {
	private View root;
	private PoiSearch poiSearch;
	private ListView lv;
	private View emptyView;
	/**
	 * The latest result list, replaced on each successful search. The row-click handler reads
	 * positions from it, and they match because MyAdapter wraps this same sorted list.
	 */
	private List<PoiInfo> mList;
	private ImageView ivSearch;
	private EditText etPlace;
	/**
	 * Centre of the search and the reference point for sorting and for the row text. Both are read
	 * again from the arguments on each onCreateView.
	 */
	private double latitude, longitude;

	public KhLocaSearch() {
		setPageName(getClass().getSimpleName());
	}

	OnGetPoiSearchResultListener poiSearchListener = new OnGetPoiSearchResultListener() {
		@Override
		public void onGetPoiResult(PoiResult result) {
			// A null result or RESULT_NOT_FOUND shows the empty message. Any other error code
			// matches neither branch and leaves the list as it was.
			if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
				lv.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
				((TextView) root.findViewById(R.id.tvEmpty)).setText("亲～该门店在附近地图上搜索不到哦");
			} else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				// getAllPoi may give null even with NO_ERROR, and that case shows the same empty
				// view.
				mList = result.getAllPoi();
				if (mList != null) {
					lv.setVisibility(View.VISIBLE);
					// Sorts in place before the adapter wraps the list, so what is shown and what
					// a tap reads share the same order.
					Collections.sort(mList, comparator);
					lv.setAdapter(new MyAdapter(mList));
					emptyView.setVisibility(View.GONE);
				} else {
					lv.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
					((TextView) root.findViewById(R.id.tvEmpty)).setText("亲～该门店在附近地图上搜索不到哦");
				}

			}
		}

		@Override
		public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

		}

		@Override
		public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

		}
	};
	
	/**
	 * Orders by the MapUtil.jw value from the centre to each place, smallest first, except that a
	 * value of exactly 0 goes after every non-zero one. For example, values 0, 300 and 120 sort to
	 * 120, 300, 0, and equal values compare as 0.
	 */
	Comparator<PoiInfo> comparator = new Comparator<PoiInfo>() {
		public int compare(PoiInfo news, PoiInfo newa) {
			double ds1 = MapUtil.jw(latitude, longitude, news.location.latitude, news.location.longitude);
			double ds2 = MapUtil.jw(latitude, longitude, newa.location.latitude, newa.location.longitude);
			// 排序
			if (ds1 == ds2) {
				return 0;
			} else if (ds1 == 0) {
				return 1;
			} else if (ds2 == 0) {
				return -1;
			} else if (ds1 > ds2) {
				return 1;
			} else {
				return -1;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (root == null) {
			root = View.inflate(manageActivity, R.layout.local_search, null);
		} else {
			ViewGroup parent = (ViewGroup) root.getParent();
			if (parent != null) {
				parent.removeView(root);
			}
		}
		root.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

			}
		});
		setBtnBack(root);
		((TextView) root.findViewById(R.id.txtTop)).setText(R.string.title_find_place);
		// The arguments Bundle must be set before the view is created. A missing key reads as 0.0.
		latitude = getArguments().getDouble("lat");
		longitude = getArguments().getDouble("lon");

		ivSearch = (ImageView) root.findViewById(R.id.ivSearch);
		etPlace = (EditText) root.findViewById(R.id.etPlace);

		// The null check keeps a reused view from creating a second searcher; onDestroy destroys
		// this one and clears the field.
		if (poiSearch == null) {
			poiSearch = PoiSearch.newInstance();
			poiSearch.setOnGetPoiSearchResultListener(poiSearchListener);
		}

		ivSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 周边搜
				search();
			}
		});

		lv = (ListView) root.findViewById(R.id.lv);
		emptyView = root.findViewById(R.id.emptyView);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent=new Intent();
				// The reverse-geocode call blocks until it returns, so it runs on its own thread and
				// the result is handed back on the UI thread. On IOException or no match, province,
				// city and district are left out of the result, and the other extras are still sent.
				// The tapped list is kept, as a search meanwhile replaces the field.
				List<PoiInfo> mList = KhLocaSearch.this.mList;
				new Thread(() -> {
				Address address = null;
				Geocoder geocoder=new Geocoder(manageActivity);
				try {
					// Only one match is requested, and only its admin area, locality and
					// sub-locality are used.
					List<Address> addresses=geocoder.getFromLocation(mList.get(position).location.latitude,mList.get(position).location.longitude,1);
					if(addresses!=null&&addresses.size()>0){
						address=addresses.get(0);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				intent.putExtra("name",mList.get(position).name);
				intent.putExtra("lat", mList.get(position).location.latitude);
				intent.putExtra("lon",  mList.get(position).location.longitude);
				if(address!=null) {
					intent.putExtra("province", address.getAdminArea());
					intent.putExtra("city", address.getLocality());
					intent.putExtra("district", address.getSubLocality());

				}
				// The street address comes from the search result and is sent whether or not
				// reverse geocoding succeeded.
				intent.putExtra("address",mList.get(position).address);
				// The fragment is closed from the UI thread, with 99 as the result code and the
				// intent as data.
				manageActivity.runOnUiThread(() -> finishFragmentWhitReslut(99, intent));
				}).start();
			}
		});

		return root;
	}

	@Override
	public void onDestroy() {
		if (poiSearch != null) {
			poiSearch.destroy();
			poiSearch = null;
		}
		super.onDestroy();
	}

	// 周边搜
		private void search() {
			// Searches within radius 2000 of the centre for the typed keyword. Only page 0,
			// holding at most 200 places, is requested, and no later page is ever fetched.
			PoiNearbySearchOption option = new PoiNearbySearchOption();
			LatLng location = new LatLng(latitude, longitude);
			option.location(location);
			option.keyword(etPlace.getText().toString());
			option.radius(2000);
			option.pageCapacity(200);
			option.pageNum(0);
			poiSearch.searchNearby(option);
		}

	/**
	 * Adapter over the list it is given; rows reuse convertView and keep their text views in a
	 * ViewHolder tag, so findViewById runs only when a row is first inflated.
	 */
	private class MyAdapter extends BaseAdapter {

		private List<PoiInfo> mList;

		public MyAdapter(List<PoiInfo> mList) {
			this.mList = mList;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(manageActivity, R.layout.local_search_item, null);
				holder = new ViewHolder();
				holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
				holder.tvDistance = (TextView) convertView.findViewById(R.id.tvDistance);
				holder.tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			PoiInfo info = mList.get(position);
			holder.tvName.setText(StrUtil.nullToStr(info.name));
			// The row text is worked out on each bind from the fragment's current centre, using
			// MapUtil.jw and MapUtil.getJlStr, and passed through StrUtil.nullToStr like the name
			// and the address.
			holder.tvDistance.setText(StrUtil.nullToStr(MapUtil.getJlStr(MapUtil.jw(latitude, longitude, info.location.latitude, info.location.longitude))));
			holder.tvAddress.setText(StrUtil.nullToStr(info.address));


			return convertView;
		}

	}

	private class ViewHolder {
		TextView tvName, tvDistance, tvAddress;
	}

}
