/*
 * Shows a paged customer list fetched from the server and lets the user pick one customer (single
 * mode) or several, then returns the picks as a map keyed by CustomerID. onCreateView reads the
 * "isSingle" flag and any preselected "customers" map from the arguments, builds the views and
 * starts a location fix. The location callback stores the coordinates and calls initData, which
 * sends the keyword, page number and coordinates and appends the returned rows to datas. The
 * adapter draws datas and toggles entries in customerList, which commitData hands back through
 * finishFragmentWhitReslut. Search, clear and pull-to-refresh all empty datas and reset pageIndex
 * to 1 before reloading.
 */
package com.miterex.dms.ui.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CustSelectMain extends BaseFragment {

	private View root;

	private TextView tvRight;

	private RelativeLayout emptyView;
	public LinearLayout llTop;
	private TextView tvKey;
	private ImageView ivClear;

	public int titleTop;

	/**
	 * Every page loaded so far, appended in arrival order; it is emptied before any reload that
	 * starts again from page 1.
	 */
	private ArrayList<CustomerData> datas;
	private SdlistAdapter adapter;

	private SwipeRefreshLayout swipe;
	private ListView list;
	private View footView;

	private CustomerModel mCustomerModel;

	/**
	 * One-based page number sent as PageIndex; the scroll listener increments it, while refresh,
	 * search and clear set it back to 1.
	 */
	private int pageIndex = 1;

	/**
	 * Each initData call increments this and its callback keeps its own copy, so only the latest
	 * response is used. For example, if a refresh sends request 3 while request 2 for the next
	 * page is still pending, request 2's reply is dropped and cannot append an old page to the
	 * cleared list.
	 */
	private int requestSeq;
	/**
	 * True from sending a request until the latest response is handled; while set, the scroll
	 * listener will not ask for another page.
	 */
	private boolean isLoading;

	private BaiduLocationUtil6 util6;
	private double longitude;// 经度
	private double latitude;// 纬度

	private LinearLayout llSure;
	private TextView tvNum;

	private boolean isSingle;

	/**
	 * Selected customers keyed by CustomerID, kept across reloads; the checkmark on each newly
	 * loaded row comes from this map, so selections survive paging and searches.
	 */
	private HashMap<String, CustomerData> customerList;

	private String searchStr;

	public CustSelectMain() {
		setPageName(this.getClass().getSimpleName());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The inflated root is kept for the fragment's life; when it is reused it must be removed
		// from its old parent, since a view with a parent cannot be added to another one.
		if (root == null) {
			root = View.inflate(manageActivity, R.layout.sjddsdlist, null);
		} else {
			ViewGroup par = (ViewGroup) root.getParent();
			if (null != par) {
				par.removeView(root);
			}
		}
		// Setting a listener makes the root clickable, so taps on its blank areas are consumed
		// here instead of reaching views underneath.
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		setBtnBack(root);
		((TextView) root.findViewById(R.id.txtTop)).setText("选择客户");
		// Arguments must be present; a missing "isSingle" reads as false, and a missing
		// "customers" map is replaced below by an empty one.
		isSingle = getArguments().getBoolean("isSingle");
		customerList = (HashMap<String, CustomerData>) getArguments()
				.getSerializable("customers");
		if (customerList == null) {
			customerList = new HashMap<String, CustomerData>();
		}
		// initView calls freshCheckNum, which reads customerList, so the map has to be set before
		// this call.
		initView();

		// Only callBackOk loads data; callBackTimeOk just updates the coordinates, so the first
		// page is requested only after a successful fix.
		BaiduLocationUtil6.ListenCallBack callBackLocation = new BaiduLocationUtil6.ListenCallBack() {
			@Override
			public void callBackOk(BaiduLocationUtil6 bdUtil, BDLocation location) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				initData(true);
				super.callBackOk(bdUtil, location);
			}

			@Override
			public void callBackTimeOk(BaiduLocationUtil6 bdUtil, BDLocation location) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				super.callBackTimeOk(bdUtil, location);
			}
		};

		// Until a fix arrives, longitude and latitude stay at 0.0 and would be sent as such.
		util6 = new BaiduLocationUtil6(getActivity(), callBackLocation);
		util6.startLocation();
		listener();
		return root;
	}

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
		datas = new ArrayList<CustomerData>();
		adapter = new SdlistAdapter();
		list.setAdapter(adapter);
	}

	private void initData(boolean isOpenProgressBar) {
		// The keyword is read from the label at request time, so text set by onActivityResult
		// applies to the next load.
		String keyWork = tvKey.getText().toString();

		String nurl = DMSGlobalService.getAPIDownLoadReport(manageActivity);
		BaseReqModel model = DMSGlobalService.createLoginBaseReqModel(
				new TableModel[]{new TableModel("SyncDown_Bas_Customer_Online20")
						.addParams("KeyName", keyWork)
						.addParams("PageIndex", pageIndex)
						.addParams("Longitude", longitude)
						.addParams("Latitude", latitude)
						.addParams("OrderType", 61).addParams("IsPlan", 0)});
		Gson gson = new GsonBuilder().create();
		String body = gson.toJson(model);
		Log.i("ok", "body:" + body);

		// Capture this request's number for the stale-response check in processing.
		final int seq = ++requestSeq;
		isLoading = true;
		DMSAsynTask task = DMSAsynTask.create(manageActivity);
		task.setShow(isOpenProgressBar);
		task.addLoginComm().setParameter(nurl).setParameterBody(body)
				.setCallback(new DMSAsynTask.Callback() {
					@Override
					public void doInBackground(DataResult dataResult) {
					}

					@Override
					public void processing(DataResult dataResult) {
						// A newer request has been issued since this one, so its result is ignored
						// and isLoading is left for the newer response to clear.
						if (seq != requestSeq) {
							return;
						}
						isLoading = false;
						footView.setVisibility(View.GONE);
						if (dataResult.isResult()) {

							Type type = new TypeToken<BaseResModel<BaseModel>>() {
							}.getType();
							// Parses the response JSON into dataResult, and getDatas then returns
							// it as the typed model.
							DMSGlobalService.jsonToObj(dataResult, type);
							BaseResModel<BaseModel> model = (BaseResModel<BaseModel>) dataResult
									.getDatas();

							if (dataResult.isResult2()) {
								if (model.isResult()) {

									mCustomerModel = model.getData()
											.getSyncDown_Bas_Customer_Online20();
									if (mCustomerModel != null
											&& mCustomerModel.Table1 != null) {
										List<CustomerData> list1 = mCustomerModel.Table1;

										// Rows are appended rather than replacing datas, and each
										// is marked selected only if its CustomerID is already in
										// customerList.
										for (int i = 0; i < list1.size(); i++) {

											CustomerData data = list1.get(i);

											boolean isThere = customerList
													.get(data.CustomerID) == null ? false
													: true;
											if (isThere) {
												data.isSelect = true;
											} else {
												data.isSelect = false;
											}

											datas.add(data);
										}

									}
									// With no rows at all, the empty view is shown and attached to
									// the list.
									if (datas == null || datas.size() == 0) {
										emptyView
												.setVisibility(View.VISIBLE);
										list.setEmptyView(emptyView);
									} else {
										emptyView.setVisibility(View.GONE);
										list.setVisibility(View.VISIBLE);
									}

									adapter.notifyDataSetChanged();
								} else {
									DialogUtil.showToast(model
											.getErrorMsg());
								}
							} else {
								DialogUtil.showToast(dataResult.getInfo());
							}
						} else {
							DialogUtil.showToast(dataResult.getInfo());
						}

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

				// Cancelling clears the whole selection; in single mode the empty map is returned
				// right away, otherwise the loaded rows are unchecked and the count resets to 0.
				if (customerList != null) {
					customerList.clear();
				}
				if (isSingle) {
					commitData();
				}else {
					for (CustomerData d : datas) {
						d.isSelect = false;
					}
					adapter.notifyDataSetChanged();
					freshCheckNum();
				}
			}
		});
		tvKey.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				KeySearchMain skeSearch = new KeySearchMain();
				Bundle bundle = new Bundle();
				bundle.putString("keyValue",
						StrUtil.nullToStr(tvKey.getText()));
				// The keyword page gets the current text and a module id; its answer comes back in
				// onActivityResult under request code 1001.
				String moneyType = "sjdd";
				bundle.putString("moduleId", moneyType);

				openPageForResult(skeSearch, bundle, 1001);

			}
		});
		ivClear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ivClear.setVisibility(View.GONE);
				tvKey.setText("");
				// Clearing the keyword reloads page 1 straight away with the coordinates already
				// held, without a new location fix.
				if (datas != null) {
					datas.clear();
				}
				pageIndex = 1;
				adapter.notifyDataSetChanged();
				initData(true);
			}
		});

		swipe.setProgressBackgroundColorSchemeResource(android.R.color.white);
		// 设置刷新的颜色
		swipe.setColorSchemeResources(R.color.refresh_color1,
				R.color.refresh_color2, R.color.refresh_color3);
		// 设置刷新监听
		swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {

				if (datas != null) {
					datas.clear();
				}
				adapter.notifyDataSetChanged();

				pageIndex = 1;
				initData(false);
				// The spinner is hidden after a fixed 1500 ms, whether or not the response has
				// arrived.
				new Handler().postDelayed(new Runnable() {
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
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				if (list.getCount() == 0) {
					return;
				}
				// Another page is requested only when the last row is visible, no request is
				// pending, and the first row of Table has IsLastPage equal to 1; Table must then
				// hold at least one row.
				if (list.getLastVisiblePosition() >= (list.getCount() - 1)) {

					if (!isLoading && mCustomerModel != null
							&& mCustomerModel.Table != null
							&& mCustomerModel.Table.get(0).IsLastPage == 1) {
						footView.setVisibility(View.VISIBLE);
						pageIndex++;
						// Scrolling to the end keeps the footer with the loading indicator in
						// view.
						list.setSelection(list.getCount());
						initData(false);
					}

				}
			}
		});

	}

	private void freshCheckNum() {
		// Shows the size of the whole selection, including preselected customers that have not
		// been loaded into the list.
		tvNum.setText(StrUtil.nullToStr(customerList.size()));
	}

	private void commitData() {

		Intent intent = new Intent();
		intent.putExtra("customers", customerList);
		// Result code -1 is the value of Activity.RESULT_OK; the map travels in the intent as a
		// Serializable extra under "customers".
		finishFragmentWhitReslut(-1, intent);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a keyword result (request 1001 with result code 100) triggers a reload; other
		// results just go to the superclass.
		if (requestCode == 1001 && resultCode == 100) {
			String returnValue = data.getStringExtra("keyValue");
			tvKey.setText(StrUtil.nullToStr(returnValue));
			if (!TextUtils.isEmpty(returnValue)) {
				ivClear.setVisibility(View.VISIBLE);
			} else {
				ivClear.setVisibility(View.GONE);
			}
			if (datas != null) {
				datas.clear();
			}
			adapter.notifyDataSetChanged();

			pageIndex = 1;

			// Restarting location makes callBackOk load page 1 with fresh coordinates; initData is
			// called directly only once util6 has been released in onDestroy.
			if (util6 != null) {
				util6.startLocation();
			} else {
				initData(true);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Location updates stop while the fragment is not visible; onDestroy also drops util6,
		// which switches onActivityResult to a direct reload.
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
	public void onResume() {
		super.onResume();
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
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
							ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(manageActivity,
						R.layout.common_cust_item, null);
			}
			LinearLayout llPay = (LinearLayout) convertView.findViewById(R.id.llPay);
			llPay.setVisibility(View.GONE);

			// Row views are recycled, so every field is set in both branches below to avoid
			// showing a previous customer's data.
			final CustomerData data = datas.get(position);

			TextView tvCustName = (TextView) convertView
					.findViewById(R.id.tvCustName);
			tvCustName.setText(data.Name);

			TextView tvCustCode = (TextView) convertView
					.findViewById(R.id.tvCustCode);
			tvCustCode.setText(data.CustomerCode);

			TextView tvCustType = (TextView) convertView
					.findViewById(R.id.tvCustType);
			if (!TextUtils.isEmpty(data.custtypename)) {
				tvCustType.setVisibility(View.VISIBLE);
				tvCustType.setText(data.custtypename);
			} else {
				tvCustType.setVisibility(View.GONE);
			}

			TextView tvContact = (TextView) convertView
					.findViewById(R.id.tvContact);
			if (TextUtils.isEmpty(data.contactname)
					&& TextUtils.isEmpty(data.mobiletel)) {
				tvContact.setText("暂无");
			} else {
				tvContact.setText(StrUtil.nullToStr(data.contactname) + " "
						+ StrUtil.nullToStr(data.mobiletel));
			}
			TextView tvCustAddress = (TextView) convertView
					.findViewById(R.id.tvCustAddress);
			if (!TextUtils.isEmpty(data.Address)) {
				tvCustAddress.setText(data.Address);
			} else {
				tvCustAddress.setText("暂无");
			}

			LinearLayout llLast = (LinearLayout) convertView.findViewById(R.id.llLast);
			// INVISIBLE hides this block but keeps its space, so row height stays the same.
			llLast.setVisibility(View.INVISIBLE);
			// 客户图标
			ImageView ivCustIcon = (ImageView) convertView
					.findViewById(R.id.ivCustIcon);

			DMSImg.create().loadImage(manageActivity, ivCustIcon,
					R.drawable.tupian,
					DMSImg.getImgUrlPath(), data.BigIcon);

			LinearLayout llWs = (LinearLayout) convertView.findViewById(R.id.llWs);
			TextView tvWsName = (TextView) convertView.findViewById(R.id.tvWsName);
			// The wholesaler line appears only when iswholesaler equals 2 and a name is present.
			if (data.iswholesaler == 2 && !TextUtils.isEmpty(data.WsName)) {
				llWs.setVisibility(View.VISIBLE);
				tvWsName.setText(StrUtil.nullToStr(data.WsName));

			} else {
				llWs.setVisibility(View.GONE);
			}

			ImageView ivCheck = (ImageView) convertView.findViewById(R.id.ivCheck);
			ivCheck.setVisibility(View.VISIBLE);

			if (data.isSelect) {
				ivCheck.setImageResource(R.drawable.check_slect_zhong);
			} else {
				ivCheck.setImageResource(R.drawable.check_slect_gray);
			}

			ivCheck.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// In single mode the map is cleared first, so it holds at most this one
					// customer, and the result is returned at once; unchecking there returns an
					// empty map. In multi mode the map is updated and the list and count are
					// redrawn.
					data.isSelect = !data.isSelect;
					if (isSingle) {
						if (customerList != null){
							customerList.clear();
						}
						if (data.isSelect) {
							customerList.put(data.CustomerID, data);
						} else {
							customerList.remove(data.CustomerID);
						}
						commitData();
					} else {
						if (data.isSelect) {
							customerList.put(data.CustomerID, data);
						} else {
							customerList.remove(data.CustomerID);
						}
						adapter.notifyDataSetChanged();
						freshCheckNum();
					}
				}
			});

			return convertView;

		}
	}

}
