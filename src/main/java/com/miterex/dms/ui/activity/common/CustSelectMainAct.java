/*
 * Shows a paged online customer list and returns the customers the user ticks to the calling
 * screen. onCreate runs the overriding initView(Bundle). It reads the single-choice flag and any
 * preselected map, builds the views and starts location. A location fix stores coordinates and
 * calls initData, which posts a request and appends each returned page to datas. The adapter draws
 * datas and keeps customerList, keyed by CustomerID, in step with row taps. commitData sends that
 * map back. Searching, pull-to-refresh and scrolling to the end all reset or advance pageIndex and
 * then call initData.
 */
package com.miterex.dms.ui.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.map.baidu.BaiduLocationUtil6;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.CustomerModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.ui.widget.tagview.Tag;
import com.miterex.dms.ui.widget.tagview.TagView;
import com.miterex.dms.ui.widget.tagview.TagViewUtils;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CustSelectMainAct extends BaseActivity2 {

	private TextView tvRight;
	public LinearLayout llTop;
	public int titleTop;
	private ListView list;
	private ImageView ivClear;
	private TextView tvKey;
	/**
	 * Started in initView(Bundle); its fix callback triggers the first load, and it is stopped in
	 * onStop and released in onDestroy.
	 */
	private BaiduLocationUtil6 util6;// 百度地图定位
	private SdlistAdapter adapter;
	private Activity manageActivity;

	private String searchStr;
	/**
	 * Rows of every page loaded since the last reset, in arrival order; search, clear and refresh
	 * empty it before reloading page 1.
	 */
	private ArrayList<CustomerData> datas;
	/**
	 * Holds the latest response only; the scroll listener reads its Table rows to decide whether
	 * to request another page.
	 */
	private CustomerModel mCustomerModel;
	private int pageIndex = 1;
	/**
	 * Set while a request is outstanding so fast scrolling near the bottom does not fire the same
	 * next-page request twice.
	 */
	private boolean isLoading;
	/**
	 * Incremented by every initData call; a response is applied only if it carries the latest
	 * value.
	 */
	private int requestSeq;
	private View footView;
	private SwipeRefreshLayout swipe;
	private View root;
	private double longitude;
	private double latitude;
	private RelativeLayout emptyView;
	/**
	 * Selected customers keyed by CustomerID, shared by the adapter, the count label and
	 * commitData; it outlives page reloads, so reloaded rows are re-marked from it.
	 */
	private HashMap<String, CustomerData> customerList;
	/**
	 * When true, a row tap returns the result at once instead of adding to a multi-selection.
	 */
	private boolean isSingle;
	private TextView tvNum;
	private LinearLayout llSure;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		manageActivity = this;
		initView(savedInstanceState);
		listener();
	}

	/**
	 * Looks up views on the already inflated root; it must run after customerList is set because
	 * freshCheckNum reads its size.
	 */
	private void initView() {
		tvRight = (TextView) root.findViewById(R.id.txtTop2);
		tvRight.setText("取消选择");
		llSure = (LinearLayout) root.findViewById(R.id.llSure);
		tvNum = (TextView) root.findViewById(R.id.tvNum);
		freshCheckNum();
		footView = root.findViewById(R.id.footView);
		llTop = (LinearLayout) root.findViewById(R.id.llTop);
		swipe = (SwipeRefreshLayout) root.findViewById(R.id.swipe);
		list = (ListView) root.findViewById(R.id.list);
		tvKey = (TextView) root.findViewById(R.id.tvKey);
		ivClear = (ImageView) root.findViewById(R.id.ivClear);
		emptyView = (RelativeLayout) root.findViewById(R.id.emptyView);
		datas = new ArrayList<>();
		adapter = new SdlistAdapter();
		list.setAdapter(adapter);
	}

	/**
	 * Requests the page given by pageIndex for the current search text and coordinates, then
	 * appends the rows to datas rather than replacing them; callers clear datas and reset
	 * pageIndex first when a fresh list is wanted.
	 */
	private void initData(boolean isShow) {
		String keyValue = tvKey.getText().toString();
		String url = DMSGlobalService.getAPIDownLoadReport(manageActivity);
		BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{new TableModel("SyncDown_Bas_Customer_Online20")
				.addParams("KeyName", keyValue).addParams("PageIndex", pageIndex).addParams("Longitude", longitude)
				.addParams("Latitude", latitude).addParams("OrderType", 61).addParams("IsPlan", 0)});
		Gson gson = new GsonBuilder().create();
		String body = gson.toJson(baseReqModel);
		Log.i("ok", "body:" + body);
		DMSAsynTask task = DMSAsynTask.create(manageActivity);
		task.setShow(isShow);
		// Example: page 2 is in flight with seq 3 when a pull-to-refresh starts and takes seq 4;
		// the page 2 response then sees 3 != 4 and is dropped, so it never mixes with the new page
		// 1.
		final int seq = ++requestSeq;
		isLoading = true;
		task.addLoginComm().setParameter(url).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {

			@Override
			public void processing(DataResult result) {
				if (seq != requestSeq) {
					return;
				}
				footView.setVisibility(View.GONE);
				isLoading = false;
				if (result.isResult()) {
					// Parses the raw response into BaseResModel in place; getDatas is read only
					// after this call.
					DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
					}.getType());
					BaseResModel<BaseModel> baseResModel = (BaseResModel<BaseModel>) result.getDatas();
					if (result.isResult2()) {
						if (baseResModel.isResult()) {
							BaseModel baseModel = baseResModel.getData();
							mCustomerModel = baseModel.getSyncDown_Bas_Customer_Online20();
							if (mCustomerModel != null && mCustomerModel.Table1 != null) {
								mCustomerModel.init();
								List<CustomerData> list = mCustomerModel.Table1;
								for (int i = 0; i < list.size(); i++) {
									// A row counts as selected if its CustomerID is already in the
									// map, so earlier choices survive paging and new searches.
									CustomerData customerData = list.get(i);
									//选中就是true
									if(customerList.get(customerData.CustomerID) != null) {
										customerData.isSelect = true;
									}else {
										customerData.isSelect = false;
									}
									datas.add(customerData);
								}
							}
							// With no rows the list takes the empty placeholder; otherwise the
							// placeholder is hidden.
							if (datas == null || datas.size() == 0) {
								emptyView.setVisibility(View.VISIBLE);
								list.setEmptyView(emptyView);
							} else {
								emptyView.setVisibility(View.GONE);
								list.setVisibility(View.VISIBLE);
							}
							adapter.notifyDataSetChanged();
						} else {
							DialogUtil.showToast(baseResModel.getErrorMsg());
						}
					} else {
						DialogUtil.showToast(result.getInfo());
					}
				} else {
					DialogUtil.showToast(result.getInfo());
				}

			}

			@Override
			public void doInBackground(DataResult result) {

			}
		}).execute("");
	}

	private void listener() {
		llSure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				commitData();
			}
		});
		tvRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears every choice; in single mode this returns an empty map straight away,
				// while in multi mode the loaded rows are unticked and the count drops to 0.
				if(customerList != null) {
					customerList.clear();
				}
				if(isSingle) {
					commitData();
				}else {
					// 取消列表中的选中状态
					if (datas != null) {
						for (CustomerData customerData : datas) {
							customerData.isSelect = false;
						}
					}
					adapter.notifyDataSetChanged();
					freshCheckNum();
				}
			}
		});
		tvKey.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the key search screen with the current text; its answer arrives in
				// onActivityResult under request code 1001.
				Intent intent = new Intent(manageActivity, KeySearchMainAct.class);
				Bundle b = new Bundle();
				b.putBoolean("isWhite", true);
				String value = StrUtil.nullToStr(tvKey.getText());
				b.putString("keyValue", value);
				b.putString("moduleId", "xzsp");
				intent.putExtras(b);
				startActivityForResult(intent, 1001);
			}
		});
		ivClear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the key restarts from page 1 with no filter, keeping the existing
				// coordinates.
				ivClear.setVisibility(View.GONE);
				tvKey.setText("");
				if (datas != null) {
					datas.clear();
				}
				pageIndex = 1;
				adapter.notifyDataSetChanged();
				initData(true);
			}
		});
		// 默认progress颜色是黑色的，设置白色背景颜色
		swipe.setProgressBackgroundColorSchemeResource(android.R.color.white);
		// 可以设置多种颜色交替出现
		swipe.setColorSchemeResources(R.color.refresh_color1, R.color.refresh_color2, R.color.refresh_color3);
		// 设置下拉刷新的监听
		swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// 清除数据  
				if (datas != null) {
					datas.clear();
				}
				adapter.notifyDataSetChanged();
				pageIndex = 1;
				initData(false);
				// 设置延时消除刷新状态  
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						swipe.setRefreshing(false);
					}
				}, 1500);
			}
		});
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (list.getCount() != 0) {
					// Triggers once the last row, including the one just appended, is on screen.
					if (list.getLastVisiblePosition() >= list.getCount() - 1) {
						if (mCustomerModel != null && mCustomerModel.Table != null) {
							// Only the first Table row's IsLastPage flag is checked, and a next
							// page is requested only when it equals 1 and no request is pending.
							if (mCustomerModel.Table.get(0).IsLastPage == 1 && !isLoading) {
								footView.setVisibility(View.VISIBLE);
								pageIndex++;
								// Scrolls to the end so the footer loading view is visible while
								// the next page loads.
								list.setSelection(list.getCount());
								initData(false);

							}
						}
					}
				}
			}
		});
	}
	private void freshCheckNum() {
		// Shows the selection count from the map, not from datas, so it counts choices on rows not
		// yet loaded.
		tvNum.setText(StrUtil.nullToStr(customerList.size()));
	}
	private void commitData() {
		Intent intent = new Intent();
		// The HashMap goes out as a Serializable extra under "customers" with RESULT_OK, and the
		// screen closes.
		intent.putExtra("customers", customerList);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	public class SdlistAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are positions only, since rows carry no numeric key of their own.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Tag styling is applied only when a row view is first inflated; recycled views keep
			// it and only receive new tags below.
			if (convertView == null) {
				convertView = View.inflate(manageActivity, R.layout.common_cust_item, null);
				TagView tagView = (TagView) convertView.findViewById(R.id.tagView);
				TagViewUtils.tagViewByCustTag(tagView);
			}
			LinearLayout llPay = (LinearLayout) convertView.findViewById(R.id.llPay);
			llPay.setVisibility(View.GONE);
			final CustomerData data = datas.get(position);
			TextView tvName = (TextView) convertView.findViewById(R.id.tvCustName);
			tvName.setText(data.Name);
			TextView tvCode = (TextView) convertView.findViewById(R.id.tvCustCode);
			tvCode.setText(data.CustomerCode);

			TextView tvGrade = (TextView) convertView.findViewById(R.id.tvCustType);
			if (!TextUtils.isEmpty(data.custtypename)) {
				tvGrade.setVisibility(View.VISIBLE);
				tvGrade.setText(data.custtypename);
			} else {
				tvGrade.setVisibility(View.GONE);
			}
			TextView tvTel = (TextView) convertView.findViewById(R.id.tvContact);
			// Shows the placeholder only when both contact name and mobile are empty; otherwise a
			// missing part is joined as an empty string.
			if (TextUtils.isEmpty(data.contactname) && TextUtils.isEmpty(data.mobiletel)) {
				tvTel.setText("暂无");
			} else {
				String tel = StrUtil.nullToStr(data.contactname) + " " + StrUtil.nullToStr(data.mobiletel);
				tvTel.setText(tel);
			}
			TextView tvAddress = (TextView) convertView.findViewById(R.id.tvCustAddress);
			if (!TextUtils.isEmpty(data.Address)) {
				tvAddress.setText(data.Address);
			} else {
				tvAddress.setText("暂无");
			}
			LinearLayout llDistribution = (LinearLayout) convertView.findViewById(R.id.llLast);
			llDistribution.setVisibility(View.INVISIBLE);
			ImageView ivIcon = (ImageView) convertView.findViewById(R.id.ivCustIcon);
			DMSImg.create().loadImage(manageActivity, ivIcon, R.drawable.tupian, DMSImg.getImgUrlPath(), data.BigIcon);
			LinearLayout llWsName = (LinearLayout) convertView.findViewById(R.id.llWs);
			TextView tvWsName = (TextView) convertView.findViewById(R.id.tvWsName);
			// The wholesaler line shows only when iswholesaler is 2 and a name is present.
			if (data.iswholesaler == 2 && !TextUtils.isEmpty(data.WsName)) {
				llWsName.setVisibility(View.VISIBLE);
				tvWsName.setText(StrUtil.nullToStr(data.WsName));
			} else {
				llWsName.setVisibility(View.GONE);
			}
			ImageView ivCheck = (ImageView) convertView.findViewById(R.id.ivCheck);
			ivCheck.setVisibility(View.VISIBLE);
			if(data.isSelect) {
				ivCheck.setImageResource(R.drawable.check_slect_zhong);
			}else {
				ivCheck.setImageResource(R.drawable.check_slect_gray);
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The flag is flipped on the row object itself, so it persists while the row
					// stays in datas.
					data.isSelect = !data.isSelect;
					// Single mode keeps at most one entry; tapping an already selected row unticks
					// it and returns an empty map.
					if(isSingle) {
						if(customerList != null) {
							customerList.clear();
						}
						if(data.isSelect) {
							customerList.put(data.CustomerID, data);;
						}else {
							customerList.remove(data.CustomerID);
						}
						commitData();
					}else {
						if(data.isSelect) {
							customerList.put(data.CustomerID, data);;
						}else {
							customerList.remove(data.CustomerID);
						}
						adapter.notifyDataSetChanged();
						freshCheckNum();
					}
				}
			});

			List<Tag> tags = TagViewUtils.getTagListByCustTag(data.customerTags);
			TagView tagView = (TagView) convertView.findViewById(R.id.tagView);
			tagView.addNewTags(tags);
			return convertView;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1001) {
			// 100 is the code this screen expects from the key search screen; other results are
			// ignored.
			if (resultCode == 100) {
				String keyValue = data.getStringExtra("keyValue");
				tvKey.setText(StrUtil.nullToStr(keyValue));
				if (!TextUtils.isEmpty(keyValue)) {
					ivClear.setVisibility(View.VISIBLE);
				} else {
					ivClear.setVisibility(View.GONE);
				}
				if (datas != null) {
					datas.clear();
				}
				adapter.notifyDataSetChanged();
				pageIndex = 1;
				// Restarting location means the reload happens in callBackOk with fresh
				// coordinates; after onDestroy has released util6 it loads directly with the
				// stored ones.
				if (util6 != null) {
					util6.startLocation();
				} else {
					initData(true);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stops updates while the screen is hidden; util6 is kept, so onActivityResult can start
		// it again.
		if (util6 != null) {
			util6.stopLocation();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (util6 != null) {
			util6.stopLocation();
			util6 = null;
		}
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		root = View.inflate(this, R.layout.sjddsdlist, null);
		// Puts the inflated layout in the base screen's center area and hides the base top bar,
		// because the layout has its own title and back button.
		linearCenter.setVisibility(View.VISIBLE);
		linearCenter.addView(root);
		linearTop.setVisibility(View.GONE);
		setBtnBack(root);
		TextView txtTop = (TextView) root.findViewById(R.id.txtTop);
		txtTop.setText("选择客户");
		isSingle = getIntent().getBooleanExtra("isSingle", false);
		// A caller may pass preselected customers; without them an empty map is used so later put
		// and size calls always have a map.
		customerList = (HashMap<String, CustomerData>) getIntent().getSerializableExtra("customerList");
		if(customerList == null) {
			customerList = new HashMap<>();
		}
		initView();
		BaiduLocationUtil6.ListenCallBack listenCallBack = new BaiduLocationUtil6.ListenCallBack() {
			@Override
			public void callBackOk(BaiduLocationUtil6 baiduLocationUtil, BDLocation location) {
				// 定位成功后更新经纬度并加载数据
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				initData(true);
				super.callBackOk(baiduLocationUtil, location);
			}
			
			@Override
			public void callBackTimeOk(BaiduLocationUtil6 baiduLocationUtil, BDLocation location) {
				// 只更新经纬度
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				super.callBackTimeOk(baiduLocationUtil, location);
			}
		};
		util6 = new BaiduLocationUtil6(manageActivity, listenCallBack);
		util6.startLocation();
		
	}

	@Override
	public void initData() {

	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
