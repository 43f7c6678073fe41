/*
 * Activity version of the nearby-place picker: a Baidu nearby search around the coordinate in the
 * "lat" and "lon" extras, with the "keyValue" extra filled into the search box. A search starts
 * from the search icon or the keyboard's search action. Results arrive in poiSearchListener, which
 * sorts them with comparator and shows them through MyAdapter, or shows the empty view instead.
 * Tapping a row reverse-geocodes the place on a worker thread, then sets RESULT_OK with the
 * place's details and the current box text, and finishes. getLayoutId names the layout, and
 * initView reads the intent and wires the views.
 */
package com.miterex.dms.ui.activity.khgl;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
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
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.util.Utils;
import com.miterex.framework.util.MapUtil;
import com.miterex.framework.util.StrUtil;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class KhLocaSearchAct extends HzBaseActivity {
	private PoiSearch poiSearch;
	private ListView lv;
	private View emptyView;
	private List<PoiInfo> mList;
	private ImageView ivSearch;
	private EditText etPlace;
	private double latitude, longitude;
	/**
	 * Keyword from the caller, used only to prefill the box; the keyValue sent back is whatever
	 * the box holds when a row is tapped.
	 */
	private String keyValue;

	OnGetPoiSearchResultListener poiSearchListener = new OnGetPoiSearchResultListener() {
		@Override
		public void onGetPoiResult(PoiResult result) {
			// A null result or RESULT_NOT_FOUND shows the empty message; other error codes match
			// neither branch and change nothing on screen.
			if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
				lv.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.tvEmpty)).setText("亲～该门店在附近地图上搜索不到哦");
			} else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				// A null getAllPoi with NO_ERROR leads to the same empty view; otherwise the list
				// is sorted in place, so row positions line up with mList for the click handler.
				mList = result.getAllPoi();
				if (mList != null) {
					lv.setVisibility(View.VISIBLE);
					Collections.sort(mList, comparator);
					lv.setAdapter(new MyAdapter(mList));
					emptyView.setVisibility(View.GONE);
				} else {
					lv.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.tvEmpty)).setText("亲～该门店在附近地图上搜索不到哦");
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
	 * Smallest MapUtil.jw value from the centre first, except that exactly 0 goes after every
	 * non-zero value. For example, 0, 250 and 80 sort to 80, 250, 0.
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
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		setBtnBack();
		((TextView) findViewById(R.id.txtTop)).setText(R.string.title_find_place);
		keyValue = getIntent().getStringExtra("keyValue");
		// Missing extras default to 0, so the search would be centred on 0,0.
		latitude = getIntent().getDoubleExtra("lat",0);
		longitude = getIntent().getDoubleExtra("lon",0);

		ivSearch = (ImageView) findViewById(R.id.ivSearch);
		etPlace = (EditText) findViewById(R.id.etPlace);
		// nullToStr lets an intent with no keyValue reach setText.
		etPlace.setText(StrUtil.nullToStr(keyValue));
		etPlace.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the IME search action triggers a search and is reported as handled; for any
				// other action false is returned, so the editor does its usual handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search();
					return true;
				}
				return false;
			}
		});

		poiSearch = PoiSearch.newInstance();
		// The listener is set before the search icon or editor can send a request, so every result
		// reaches poiSearchListener.
		poiSearch.setOnGetPoiSearchResultListener(poiSearchListener);

		ivSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 周边搜
				search();
			}
		});

		lv = (ListView) findViewById(R.id.lv);
		emptyView = findViewById(R.id.emptyView);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				Intent intent=new Intent();
				// The reverse-geocode call blocks until it returns, so it runs on its own thread and
				// the result is set on the UI thread. On IOException or no match, province, city
				// and district are left out, and the other extras are still sent. The tapped list
				// is kept, as a search meanwhile replaces the field.
				List<PoiInfo> mList = KhLocaSearchAct.this.mList;
				new Thread(() -> {
				Address address = null;
				Geocoder geocoder=new Geocoder(activity);
				try {
					// Asks for at most one match; on IOException or an empty list, address stays
					// null and the region extras are skipped.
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
				// geocoding found anything.
				intent.putExtra("address",mList.get(position).address);
				runOnUiThread(() -> {
				// The box text is read inside the UI-thread block, so keyValue matches what the
				// box shows when the result is set.
				intent.putExtra("keyValue",etPlace.getText().toString());
				setResult(RESULT_OK,intent);
				finish();
				});
				}).start();
			}
		});
	}

	@Override
	protected void onDestroy() {
		if (poiSearch != null) {
			poiSearch.destroy();
			poiSearch = null;
		}
		super.onDestroy();
	}

	// 周边搜
	private void search() {
		// The keyboard is hidden before the request so the result list isn't covered.
		Utils.hideSoftKeyboard(etPlace);
		PoiNearbySearchOption option = new PoiNearbySearchOption();
		LatLng location = new LatLng(latitude, longitude);
		option.location(location);
		option.keyword(etPlace.getText().toString());
		// Radius 2000 around the centre, with at most 200 places on page 0; later pages are never
		// requested.
		option.radius(2000);
		option.pageCapacity(200);
		option.pageNum(0);
		poiSearch.searchNearby(option);
	}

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
				// New rows are inflated with the activity and store their text views in a
				// ViewHolder tag; recycled rows take that holder back.
				convertView = View.inflate(activity, R.layout.local_search_item, null);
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
			// The row text is worked out on each bind from the current centre through MapUtil.jw
			// and MapUtil.getJlStr, and null values become text through StrUtil.nullToStr.
			holder.tvDistance.setText(StrUtil.nullToStr(MapUtil.getJlStr(MapUtil.jw(latitude, longitude, info.location.latitude, info.location.longitude))));
			holder.tvAddress.setText(StrUtil.nullToStr(info.address));


			return convertView;
		}

	}

	private class ViewHolder {
		TextView tvName, tvDistance, tvAddress;
	}

	@Override
	public int getLayoutId() {
		// Layout holding the search box, the result list and the empty view that initView looks up
		// by id.
		return R.layout.local_search;
	}
}
