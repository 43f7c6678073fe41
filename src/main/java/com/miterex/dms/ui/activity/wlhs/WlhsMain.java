/*
 * Shows a list of customers to pick from. The integer "mTitle" argument selects one of two server
 * queries. When mTitle is 1 or 2, one TMS_CarLoad_Customer20 request returns the whole list and
 * replaces allDatas. Otherwise SyncDown_Bas_Customer_Online20 is fetched page by page and each
 * page is appended. Pull-to-refresh restarts at page 1, and reaching the bottom fetches the next
 * page. BaiduLocationUtil6 supplies the latitude and longitude sent with each request, and a
 * completed fix triggers the load. Tapping a row opens WlhsWllist, and the search, settings and
 * detail screens report back through onActivityResult.
 */
package com.miterex.dms.ui.activity.wlhs;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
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
import com.miterex.dms.ui.activity.common.KeySearchMain;
import com.miterex.dms.ui.activity.khgl.KhglSddetail;
import com.miterex.dms.ui.activity.visit.SjddHistory;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.Utils;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.BtnDBClickUtil;
import com.miterex.framework.util.MapUtil;
import com.miterex.framework.util.StrUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**客户选择
 */
public class WlhsMain extends BaseFragment {

	/**
	 * Inflated only on the first onCreateView call and kept for later calls, which detach it from
	 * its old parent before returning it again.
	 */
	private View root;
	/**
	 * Rows shown by SdlistAdapter. The paged query appends to this list, while the mode 1/2 query
	 * replaces it with the server list, which may be null, so every reader checks for null.
	 */
	private List<CustomerData> allDatas;
	/**
	 * Set only by the location callbacks, so it stays 0.0 until a fix arrives and is sent as-is in
	 * both requests.
	 */
	private double latitude;
	private double longitude;
	private ListView list;
	/**
	 * Latest response of the paged query. The scroll listener reads its first Table row to decide
	 * whether to load another page.
	 */
	private CustomerModel mCustomerModel;
	private BaiduLocationUtil6 util6;
	private SdlistAdapter adapter;

	private int order = 0;

	private TextView tvKey;
	private ImageView ivClear;

	private RelativeLayout emptyView;
	private SwipeRefreshLayout swipe;
	private View footView;
	/**
	 * Page number sent as PageIndex, starting at 1. Only the paged query uses it. Refresh and a
	 * new search reset it to 1, and load-more increments it.
	 */
	private int pageIndex = 1;
	/**
	 * Set when a next-page request starts and cleared in that request's callback, so repeated
	 * onScroll calls at the bottom send only one request at a time.
	 */
	private boolean isLoadingMore = false;

	/**
	 * Copied from the mTitle argument. The value 1 or 2 selects the unpaged query and the GPS
	 * prompt; any other value selects the paged query.
	 */
	private int titleTop;

	public WlhsMain() {
		super();
		setPageName(getClass().getSimpleName());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setUseBack(true);
		// A View can have only one parent, so a kept root must be detached before the container
		// adds it again, or adding it would throw IllegalStateException.
		if (root == null) {
			root = View.inflate(manageActivity, R.layout.sjddsdlist, null);
		} else {
			// 如果已经被使用了，那么就要把之前那个移除掉
			ViewGroup parent = (ViewGroup) root.getParent();
			if (parent != null) {
				parent.removeView(root);
			}
		}

		// 阻止点击事件向下传递
		root.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}

		});

		setBtnBack(root);

		footView = root.findViewById(R.id.footView);
		swipe = (SwipeRefreshLayout) root.findViewById(R.id.swipe);

		// getArguments must not be null here. A missing mTitle key yields 0, which selects the
		// paged mode.
		titleTop = getArguments().getInt("mTitle");

		TextView txtTop = (TextView) root.findViewById(R.id.txtTop);
		txtTop.setText("选择客户");

		allDatas = new ArrayList<>();

		TextView txtTop2 = (TextView) root.findViewById(R.id.txtTop2);
		txtTop2.setVisibility(View.VISIBLE);
		txtTop2.setText("历史回收单");
		txtTop2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SjddHistory sjddHistory = new SjddHistory();
				Bundle bund = new Bundle();
				// Maps mode 0, 1 and 2 to txtTop 7, 8 and 9 for the history page. Any other mode
				// opens it with no txtTop entry.
				if (WlhsMain.this.titleTop == 0) {
					bund.putInt("txtTop", 7);
				} else if (WlhsMain.this.titleTop == 1) {
					bund.putInt("txtTop", 8);
				} else if (WlhsMain.this.titleTop == 2) {

					bund.putInt("txtTop", 9);
				}
				openPage(sjddHistory, bund);
			}
		});

		list = (ListView) root.findViewById(R.id.list);

		tvKey = (TextView) root.findViewById(R.id.tvKey);
		tvKey.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				KeySearchMain keySearchMain = new KeySearchMain();
				Bundle bund = new Bundle();
				// Passes the current keyword so the search page starts from it. Its answer comes
				// back in onActivityResult with request code 1001.
				bund.putString("keyValue", StrUtil.nullToStr(tvKey.getText()));
				bund.putString("moduleId", "sjdd");

				openPageForResult(keySearchMain, bund, 1001);

			}
		});

		ivClear = (ImageView) root.findViewById(R.id.ivClear);
		ivClear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Drops the keyword, empties the list and restarts from page 1. The reload then
				// reads the now empty tvKey, so it fetches all customers.
				ivClear.setVisibility(View.GONE);
				tvKey.setText("");
				// 加载全部
				if (allDatas != null) {
					allDatas.clear();
				}
				adapter.notifyDataSetChanged();
				pageIndex = 1;
				initData(true);
			}
		});

		// The adapter reads allDatas directly, which is why every change to that list below is
		// followed by notifyDataSetChanged.
		adapter = new SdlistAdapter();
		emptyView = (RelativeLayout) root.findViewById(R.id.emptyView);
		ImageView ivEmpty = (ImageView) root.findViewById(R.id.ivEmpty);

		list.setAdapter(adapter);
		ivEmpty.setImageResource(R.drawable.wushoudian);

		list.setOnItemClickListener(listener);

		BaiduLocationUtil6.ListenCallBack listenCallBack = new BaiduLocationUtil6.ListenCallBack() {

			@Override
			public void callBackOk(BaiduLocationUtil6 util, BDLocation location) {
				// A completed fix stores the coordinates and loads with the progress dialog. This
				// is how every startLocation call ends in fresh data.
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				initData(true);

				super.callBackOk(util, location);
			}

			@Override
			public void callBackTimeOk(BaiduLocationUtil6 util,
					BDLocation location) {
				// Only refreshes the stored coordinates without reloading, so the next request
				// sends them.
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				super.callBackTimeOk(util, location);
			}
		};
		util6 = new BaiduLocationUtil6(getActivity(), listenCallBack);
		
		swipe = (SwipeRefreshLayout) root.findViewById(R.id.swipe);
		swipe.setProgressBackgroundColorSchemeResource(android.R.color.white);
		swipe.setColorSchemeResources(R.color.refresh_color1,
				R.color.refresh_color2, R.color.refresh_color3);
		swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (allDatas != null) {
					allDatas.clear();
				}
				adapter.notifyDataSetChanged();

				// 下拉刷新到1页
				if (titleTop == 1 || titleTop == 2) {

				} else {
					// Only the paged mode tracks pages. Modes 1 and 2 reload the whole list, so
					// their page number is left alone.
					pageIndex = 1;
				}
				// Passes false so no loading dialog covers the pull-to-refresh spinner.
				initData(false);

				// 1.5秒之后停止刷新动画
				Handler handler = new Handler();
				// Neither request callback touches swipe, so the spinner is stopped after 1500 ms
				// whatever state the request is in.
				handler.postDelayed(new Runnable() {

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
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// titleTop为1或2时不加载更多
				if (titleTop == 1 || titleTop == 2) {

				} else {

					// True once the last row is visible. For example, with 20 rows a last visible
					// position of 19 passes. Another page is requested only if the previous
					// response's first Table row has IsLastPage equal to 1 and no load is running.
					if (list.getCount() != 0
							&& list.getLastVisiblePosition() >= list.getCount() - 1) {
						// 判断有没有下一页数据
						if (mCustomerModel != null
								&& mCustomerModel.Table != null
								&& mCustomerModel.Table.get(0).IsLastPage == 1
								&& !isLoadingMore) {

							isLoadingMore = true;
							footView.setVisibility(View.VISIBLE);
							pageIndex++;
							// Moves the selection to the end of the list while the footer view
							// shows.
							list.setSelection(list.getCount());
							initData(false);

						}

					}

				}

			}
		});

		// Modes 1 and 2 may ask the user to turn GPS on. The paged mode instead loads at once,
		// without a fix, when GPS is off.
		if (titleTop == 1 || titleTop == 2) {
			checkGps();
		} else {
			// 检测gps
			LocationManager locationManager = (LocationManager) manageActivity
					.getSystemService(manageActivity.LOCATION_SERVICE);
			boolean gpsIsOpen = locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);
			if (gpsIsOpen) {
				// The load then waits for callBackOk.
				util6.startLocation();
			} else {
				initData(true);
			}

		}

		return root;
	}

	/**
	 * With GPS on, starts location so that callBackOk loads the list. With GPS off, shows a dialog
	 * whose two buttons either open the system location settings or load without a fix.
	 */
	private void checkGps() {

		// 检测gps
		LocationManager locationManager = (LocationManager) manageActivity
				.getSystemService(manageActivity.LOCATION_SERVICE);
		boolean gpsIsOpen = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (gpsIsOpen) {

			ContextCompat.checkSelfPermission(
					manageActivity, Manifest.permission.ACCESS_FINE_LOCATION);

			util6.startLocation();
		} else {
			final AlertDialog.Builder builder = new AlertDialog.Builder(
					manageActivity);
			final View dialogView = View.inflate(manageActivity,
					R.layout.shrew_exit_dialog, null);
			builder.setView(dialogView);
			// Not cancelable, so the user must press one of the two buttons and one of the two
			// load paths runs.
			builder.setCancelable(false);

			final AlertDialog dialog = builder.create();

			dialog.show();

			TextView tvContent = (TextView) dialogView
					.findViewById(R.id.tvContent);
			tvContent.setText(R.string.ts_check_gps);

			TextView btnOk = (TextView) dialogView.findViewById(R.id.btn_ok);
			TextView btnCancel = (TextView) dialogView
					.findViewById(R.id.btn_cancel);

			btnOk.setText("去开启");
			btnCancel.setText("取消");

			btnOk.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.cancel();
					Intent intent = new Intent();
					intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					// Started from the hosting activity with request 1315. The 1315 branch of
					// onActivityResult below restarts location after the user returns.
					manageActivity.startActivityForResult(intent, 1315);
				}
			});

			btnCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.cancel();
					// Loads with latitude and longitude at their current values, which are 0.0 if
					// no fix ever arrived.
					initData(true);
				}
			});

		}

	}

	/**
	 * Builds the request from the tvKey text, the stored coordinates and, in the paged mode,
	 * pageIndex, then posts it with DMSAsynTask. showLoad controls the progress dialog. processing
	 * either updates allDatas, the empty view and the adapter, or shows a toast with the failing
	 * layer's message.
	 */
	private void initData(final boolean showLoad) {
		// 根据titleTop选择接口，1或2时加载TMS_CarLoad_Customer20，否则分页加载客户
		String searchKey = tvKey.getText().toString();
		if (titleTop == 1 || titleTop == 2) {
			String url = DMSGlobalService
					.getAPIPageDownload(manageActivity);
			BaseReqModel baseReqModel = DMSGlobalService
					.createLoginBaseReqModel(new TableModel(
							"TMS_CarLoad_Customer20").addParams("CusName",
							searchKey).addParams(
							"Longitude", longitude)
							.addParams("Latitude", latitude));
			String body = new GsonBuilder().create().toJson(baseReqModel);
			Log.i("ok", "body:" + body);
			DMSAsynTask asynTask = DMSAsynTask.create(getActivity());
			asynTask.setShow(showLoad);
			asynTask.addLoginComm().setParameter(url)
					.setParameterBody(body)
					.setCallback(new DMSAsynTask.Callback() {

						@SuppressWarnings("unchecked")
						@Override
						public void processing(DataResult result) {

							// Hidden before any check, so the footer goes away on success and
							// failure alike.
							footView.setVisibility(View.GONE);
							// Three layers are checked in turn: isResult on the result, then
							// isResult2, then the server model's own isResult. Each failing layer
							// shows its own message.
							if (result.isResult()) {
								Type type = new TypeToken<BaseResModel<BaseModel>>() {
								}.getType();

								DMSGlobalService.jsonToObj(result, type);
								BaseResModel<BaseModel> baseResModel = (BaseResModel<BaseModel>) result
										.getDatas();
								if (result.isResult2()) {

									if (baseResModel.isResult()) {
										// Replaces rather than appends, so each load in modes 1
										// and 2 shows only the server's current list. A null list
										// counts as empty.
										allDatas = baseResModel.getData()
												.getTMS_CarLoad_Customer20();

										if (allDatas == null
												|| allDatas.size() == 0) {
											emptyView
													.setVisibility(View.VISIBLE);
											list.setVisibility(View.GONE);
										} else {
											emptyView
													.setVisibility(View.GONE);
											list.setVisibility(View.VISIBLE);
										}
										adapter.notifyDataSetChanged();
									} else {
										DialogUtil.showToast(baseResModel
												.getErrorMsg());
									}

								} else {
									DialogUtil.showToast(result
											.getInfo());
								}
							} else {
								DialogUtil.showToast(result
										.getInfo());
							}
						}

						@Override
						public void doInBackground(DataResult result) {

						}
					}).execute("");
		} else {
			String url = DMSGlobalService.getAPIDownLoadReport(manageActivity);
			BaseReqModel baseReqModel = DMSGlobalService
					.createLoginBaseReqModel(new TableModel(
							"SyncDown_Bas_Customer_Online20")//
							.addParams("KeyName", searchKey)
							.addParams("PageIndex", pageIndex)//
							.addParams("Longitude", longitude)//
							.addParams("Latitude", latitude)//
							.addParams("OrderType", 57)
							.addParams("IsPlan", 0));
			String body = new GsonBuilder().create().toJson(baseReqModel);
			Log.i("ok", "body:" + body);
			DMSAsynTask asynTask = DMSAsynTask.create(manageActivity);
			asynTask.setShow(showLoad);
			asynTask.addLoginComm().setParameter(url)
					.setParameterBody(body)
					.setCallback(new DMSAsynTask.Callback() {

						@SuppressWarnings("unchecked")
						@Override
						public void processing(DataResult result) {

							footView.setVisibility(View.GONE);
							// Cleared before any check, so even a failed page request lets the
							// scroll listener try again.
							isLoadingMore = false;
							if (result.isResult()) {
								// 封装数据
								Type type = new TypeToken<BaseResModel<BaseModel>>() {
								}.getType();
								DMSGlobalService.jsonToObj(result, type);
								BaseResModel<BaseModel> baseResModel = (BaseResModel<BaseModel>) result
										.getDatas();
								if (result.isResult2()) {
									if (baseResModel.isResult()) {
										// Kept whole so the scroll listener can read Table, while
										// only the Table1 rows go into the list.
										mCustomerModel = baseResModel.getData()
												.getSyncDown_Bas_Customer_Online20();

										if (mCustomerModel != null) {
											if (mCustomerModel.Table1 != null) {
												// Appends, so page 2 rows follow page 1. Every path
												// that restarts at page 1 clears allDatas before
												// calling initData.
												allDatas
														.addAll(mCustomerModel.Table1);
											}
										}
										if (allDatas == null
												|| allDatas.size() == 0) {
											emptyView
													.setVisibility(View.VISIBLE);
											// Registered as the ListView's empty view, so the list
											// itself shows it whenever the adapter has no rows.
											list.setEmptyView(emptyView);
										} else {
											emptyView
													.setVisibility(View.GONE);
											list.setVisibility(View.VISIBLE);
										}
										adapter.notifyDataSetChanged();
									} else {
										DialogUtil.showToast(baseResModel
												.getErrorMsg());
									}
								} else {
									DialogUtil.showToast(result
											.getInfo());
								}

							} else {
								DialogUtil.showToast(result
										.getInfo());
							}
						}

						@Override
						public void doInBackground(DataResult result) {

						}
					}).execute("");
		}

	}

	/**
	 * Renders allDatas rows with common_cust_item and reuses recycled views. Every optional part
	 * is set on each call because a recycled row still holds the previous customer's state.
	 */
	private class SdlistAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list from the mode 1/2 query yields zero rows instead of an exception.
			return allDatas == null ? 0 : allDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return allDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = null;
			if (convertView == null) {
				v = View.inflate(manageActivity, R.layout.common_cust_item,
						null);
			} else {
				v = convertView;
			}

			LinearLayout llBtn = (LinearLayout) v.findViewById(R.id.llBtn);
			TextView tvBtnLeft = (TextView) v.findViewById(R.id.tvBtnLeft);
			TextView tvBtnCenter = (TextView) v.findViewById(R.id.tvBtnCenter);
			TextView tvBtnRight = (TextView) v.findViewById(R.id.tvBtnRight);
			ImageView ivDistance = (ImageView) v.findViewById(R.id.ivDistance);
			ivDistance.setVisibility(View.VISIBLE);

			LinearLayout llPay = (LinearLayout) v.findViewById(R.id.llPay);
			TextView tvPay = (TextView) v.findViewById(R.id.tvPay);
			TextView tvPayTitle = (TextView) v.findViewById(R.id.tvPayTitle);

			llBtn.setVisibility(View.GONE);
			llPay.setVisibility(View.GONE);

			final CustomerData data = allDatas.get(position);

			TextView tvCustName = (TextView) v.findViewById(R.id.tvCustName);
			tvCustName.setText(data.Name);
			TextView tvCustCode = (TextView) v.findViewById(R.id.tvCustCode);
			tvCustCode.setText(data.CustomerCode);

			TextView tvCustType = (TextView) v.findViewById(R.id.tvCustType);
			if (!TextUtils.isEmpty(data.custtypename)) {
				tvCustType.setVisibility(View.VISIBLE);
				tvCustType.setText(data.custtypename);
			} else {
				tvCustType.setVisibility(View.GONE);
			}

			TextView tvContact = (TextView) v.findViewById(R.id.tvContact);

			// Shows the fallback text only when both fields are empty. Otherwise the name and
			// phone are joined with a single space.
			if (TextUtils.isEmpty(data.contactname)
					&& TextUtils.isEmpty(data.mobiletel)) {
				tvContact.setText("暂无");
			} else {
				String contactStr = StrUtil.nullToStr(data.contactname) + " "
						+ StrUtil.nullToStr(data.mobiletel);
				tvContact.setText(contactStr);
			}
			TextView tvCustAddress = (TextView) v
					.findViewById(R.id.tvCustAddress);
			if (!TextUtils.isEmpty(data.Address)) {
				tvCustAddress.setText(data.Address);
			} else {
				tvCustAddress.setText("暂无");
			}
			TextView tvLastTitle = (TextView) v.findViewById(R.id.tvLastTitle);
			TextView tvLastDate = (TextView) v.findViewById(R.id.tvLastDate);
			// Both branches set the same title, color and OrderDate, so the mode does not change
			// this part of the row.
			if (titleTop == 1 || titleTop == 2) {
				tvLastTitle.setText("上次下单：");
				tvLastTitle.setTextColor(getResources().getColor(
						R.color.color_text_main));

				tvLastDate.setText(StrUtil.nullToStr(data.OrderDate));
			} else {
				tvLastTitle.setText("上次下单：");
				tvLastTitle.setTextColor(getResources().getColor(
						R.color.color_text_main));

				tvLastDate.setText(StrUtil.nullToStr(data.OrderDate));
			}

			TextView tvDistance = (TextView) v.findViewById(R.id.tvDistance);

			// 是否显示位置图标
			if (data.Longitude != 0 && data.Latitude != 0) {
				ivDistance.setImageResource(R.drawable.distance);
				String jlStr = MapUtil.getJlStr(data.JuLi);
				tvDistance.setText(jlStr);
			} else {
				ivDistance.setImageResource(R.drawable.icon_no_latlon);
				tvDistance.setText(R.string.title_no_latlon);
			}
			// 加载图片
			ImageView ivCustIcon = (ImageView) v.findViewById(R.id.ivCustIcon);
			// Loads BigIcon under DMSImg's image path, with tupian as the default drawable.
			DMSImg.create().loadImage(manageActivity, ivCustIcon,
					R.drawable.tupian, DMSImg.getImgUrlPath(), data.BigIcon);

			// 经销商名字
			LinearLayout llWs = (LinearLayout) v.findViewById(R.id.llWs);
			TextView tvWsName = (TextView) v.findViewById(R.id.tvWsName);
			// The wholesaler line appears only when iswholesaler is 2 and a name is present, and
			// it is hidden in every other case.
			if (data.iswholesaler == 2 && !TextUtils.isEmpty(data.WsName)) {
				llWs.setVisibility(View.VISIBLE);

				tvWsName.setText(StrUtil.nullToStr(data.WsName));
			} else {
				llWs.setVisibility(View.GONE);
			}

			// 客户头像点击
			ivCustIcon
					.setOnClickListener(new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {

							Bundle bund = new Bundle();
							bund.putString("GUID", data.GUID);
							bund.putString("CustomerID", data.CustomerID);
							bund.putString("isFormal", data.isFormal);
							bund.putBoolean("isBtnGone", true);
							KhglSddetail khglSddetail = new KhglSddetail();
							openPageForResult(khglSddetail, bund, 221);
						}
					});

			return v;
		}

	}

	/**
	 * Ignores quick repeat taps, then opens WlhsWllist with the customer object, its IDs and
	 * mTitle. isWholeSaler repeats the iswholesaler == 2 test used in the row.
	 */
	public AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (BtnDBClickUtil.isFastDoubleClick()) {
				return;
			}

			// The parent returns the adapter's item, which is the CustomerData from allDatas at
			// that position.
			CustomerData data = (CustomerData) parent.getItemAtPosition(position);

			Bundle bund = new Bundle();
			bund.putString("CustomerID", data.CustomerID);
			bund.putInt("mTitle", titleTop);

			bund.putBoolean("isWholeSaler", data.iswholesaler == 2);

			bund.putSerializable("customer", data);

			bund.putString("CustTypeID", data.CustTypeID);

			WlhsWllist wlhsWllist = new WlhsWllist();
			openPage(wlhsWllist,bund);

		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 1315 follows the location settings screen. The list is cleared and location
		// restarted, so callBackOk reloads it with the new fix.
		if (requestCode == 1315) {
			// 清除数据
			if (allDatas != null) {
				allDatas.clear();
			}
			adapter.notifyDataSetChanged();
			Log.i("ok", "定位设置成功");
			if (util6 != null) {
				util6.startLocation();
				Log.i("ok", "开始重新定位");
			}
		} else if (requestCode == 1001 && resultCode == 100) {
			// data is used without a null check, so this branch relies on the search page
			// returning an Intent along with result 100.
			String keyValue = data.getStringExtra("keyValue");
			tvKey.setText(StrUtil.nullToStr(keyValue));
			if (!TextUtils.isEmpty(keyValue)) {
				ivClear.setVisibility(View.VISIBLE);
			} else {
				ivClear.setVisibility(View.GONE);
			}
			// 清除数据
			if (allDatas != null) {
				allDatas.clear();
			}
			adapter.notifyDataSetChanged();
			// A new keyword restarts the paged query at page 1.
			pageIndex = 1;
			// util6 is null only after onDestroy. In that case the list loads at once with the
			// coordinates already stored.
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
		// Stops location updates whenever the fragment stops. onResume does not restart them; only
		// startLocation calls elsewhere in this class do.
		if (util6 != null) {
			util6.stopLocation();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (util6 != null) {
			util6.stopLocation();
			// With util6 nulled, any later keyword reload goes straight to initData.
			util6 = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void back() {
		// Returns RESULT_OK with no data to the page that opened this one.
		finishFragmentWhitReslut(Activity.RESULT_OK, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Status bar mode 1 is applied once the activity exists, and onDestroyView switches it to
		// mode 2.
		Utils.initStatusBar(manageActivity, 1, false);
	}

	@Override
	public void onDestroyView() {
		Utils.initStatusBar(manageActivity, 2, false);
		super.onDestroyView();
	}

}
