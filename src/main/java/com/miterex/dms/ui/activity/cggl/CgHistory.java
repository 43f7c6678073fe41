/*
 * Shows a paged, filterable list of purchase orders fetched from a report endpoint, and lets the
 * user multi-select orders and submit them for batch audit. onCreateView builds the view once,
 * reads txtTop to pick PurType, then runs initView, initFilter, initData and listener in that
 * order. The filter drawer's chips and date fields, the keyword in tvKey, and mPageIndex are read
 * by initData to build each request, and each response is appended to orderList, which MyAdapter
 * renders. Selection is held in two places: the isChecked flag on each CgOrderModel and the
 * selOrderList map keyed by PurID, which freshOrderNum reconciles and totals. Most filter changes
 * clear orderList and reset mPageIndex to 1 before reloading.
 */
package com.miterex.dms.ui.activity.cggl;

import android.app.Activity;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.CgHisModel;
import com.miterex.dms.model.CgOrderModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.activity.common.KeySearchMain;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.widget.VerticalDrawerLayout;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.Utils;
import com.miterex.framework.core.AppR;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class CgHistory extends BaseFragment {
	private VerticalDrawerLayout drawerLayout;
	private SwipeRefreshLayout swipe;
	private ListView lvOrder;
	/**
	 * Rows from every page loaded so far; each response appends to it, and callers must clear it
	 * before reloading from page 1.
	 */
	private List<CgOrderModel> orderList;
	private MyAdapter adapter;
	private View emptyView;
	private LinearLayout llSelect;
	private LinearLayout llCheck;
	/**
	 * isSelect turns on multi-select mode; isCheckAll tracks whether every loaded row is selected
	 * and drives the ivSelect icon.
	 */
	private boolean isSelect, isCheckAll;
	private View root, footView;
	/**
	 * Read from the fragment arguments: 1 selects PurType 41 and any other value selects 43; it is
	 * also forwarded to the detail page.
	 */
	private int txtTop;
	private TextView tvCancel, tvOrderNum, tvDateRange;
	private LinearLayout llFilter;
	private LinearLayout llTop, llBottom, llOrderState;
	private TextView tvTotalAmount, tvTotalType, tvTotalNum;
	private TextView tvKey;
	private ImageView ivClear;
	private LinearLayout llCheckAll;
	private ImageView ivSelect;
	private LinearLayout llAudit;
	private ImageView ivBack;
	/**
	 * One-based page number sent as PageIndex; scroll paging increments it and every full reload
	 * resets it to 1.
	 */
	private int mPageIndex;
	private int selectriqiType = 2;
	private TextView tvStartDate;
	private TextView tvEndDate;
	private TextView tvReset, tvSure;
	/**
	 * Status parameter sent to the server, rebuilt by getState: a comma-joined list of status
	 * codes, "0" when no status chip is on, or "1" in select mode.
	 */
	private String type = "0";
	private String riqiType = "2";
	private String[] ddStateArray;
	private int selectType = 0;
	private int PurType;
	/**
	 * True only when the config value IsShowPurPrice is exactly "1"; it hides or shows the price
	 * in each row.
	 */
	private boolean IsShowPurPrice;
	/**
	 * Last parsed response; the IsLastPage value in the first row of its Table decides whether
	 * scrolling loads another page.
	 */
	private CgHisModel mHisModel;
	/**
	 * Selected orders keyed by PurID, so a selection survives paging and reloads; the values are
	 * the row model objects themselves.
	 */
	private HashMap<String,CgOrderModel> selOrderList;

	public CgHistory() {
		// Registers the class name as the page name with the base fragment.
		setPageName(this.getClass().getName());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is cached across view recreation; when it is reused it is detached from
		// its old parent first, because Android refuses to add a view that already has a parent.
		if (root == null) {
			root = View.inflate(manageActivity, R.layout.cg_history, null);
		} else {
			ViewGroup vp = (ViewGroup) root.getParent();
			if (vp != null) {
				vp.removeView(root);
			}
		}
		// The empty listener makes root clickable, so taps on blank areas are consumed here
		// instead of reaching views underneath.
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}

		});

		// Six preset labels, indexed the same as the rlDate1..rlDate6 chips; index 0 is the
		// default shown by initFilter.
		ddStateArray = new String[] {
				getResources().getString(R.string.filter_date1),
				getResources().getString(R.string.filter_date2),
				getResources().getString(R.string.filter_date3),
				getResources().getString(R.string.filter_date4),
				getResources().getString(R.string.filter_date5),
				getResources().getString(R.string.filter_date6) };
		// Requires arguments containing txtTop; getArguments() returning null would throw here.
		txtTop = getArguments().getInt("txtTop");
		if(txtTop == 1){
			PurType = 41;
		}else{
			PurType = 43;
		}
		String showPurPrice = ConfigData.getConfigValue("IsShowPurPrice");
		if (!TextUtils.isEmpty(showPurPrice) && "1".equals(showPurPrice)) {
			IsShowPurPrice = true;
		} else {
			IsShowPurPrice = false;
		}
		// Each view creation starts from page 1 with an empty selection map.
		mPageIndex = 1;
		selOrderList = new HashMap<>();
		// The order matters: initView creates the adapter and finds the views that initFilter and
		// initData read, and the listeners are attached last.
		initView();
		initFilter();
		initData(true);
		listener();
		return root;
	}

	/**
	 * Looks up every widget once and binds an empty adapter; a fresh orderList replaces any
	 * earlier one.
	 */
	private void initView() {
		ivBack = (ImageView) root.findViewById(R.id.ivBack);
		tvKey = (TextView) root.findViewById(R.id.tvKey);
		ivClear = (ImageView) root.findViewById(R.id.ivClear);
		llSelect = (LinearLayout) root.findViewById(R.id.llSelect);
		llAudit = (LinearLayout) root.findViewById(R.id.llAudit);
		llCheck = (LinearLayout) root.findViewById(R.id.llCheck);
		llCheckAll = (LinearLayout) root.findViewById(R.id.llCheckAll);
		ivSelect = (ImageView) root.findViewById(R.id.ivSelect);
		tvOrderNum = (TextView) root.findViewById(R.id.tvOrderNum);
		tvCancel = (TextView) root.findViewById(R.id.tvCancel);
		tvDateRange = (TextView) root.findViewById(R.id.tvDateRange);
		llFilter = (LinearLayout) root.findViewById(R.id.llFilter);

		drawerLayout = (VerticalDrawerLayout) root
				.findViewById(R.id.drawerlayout);
		swipe = (SwipeRefreshLayout) root.findViewById(R.id.swipe);
		lvOrder = (ListView) root.findViewById(R.id.lvOrder);
		emptyView = root.findViewById(R.id.emptyView);
		footView = root.findViewById(R.id.footView);

		llTop = (LinearLayout) root.findViewById(R.id.llTop);
		llBottom = (LinearLayout) root.findViewById(R.id.llBottom);
		tvTotalAmount = (TextView) root.findViewById(R.id.tvTotalAmount);
		tvTotalType = (TextView) root.findViewById(R.id.tvTotalType);
		tvTotalNum = (TextView) root.findViewById(R.id.tvTotalNum);

		tvStartDate = (TextView) root.findViewById(R.id.tvStartDate);
		tvEndDate = (TextView) root.findViewById(R.id.tvEndDate);

		llOrderState = (LinearLayout) root.findViewById(R.id.llOrderState);

		tvReset = (TextView) root.findViewById(R.id.reset);
		tvSure = (TextView) root.findViewById(R.id.sure);
		orderList = new ArrayList<>();
		adapter = new MyAdapter();
		lvOrder.setAdapter(adapter);

	}

	/**
	 * Resets the drawer to its defaults: the first date chip selected, both date fields set to
	 * today, and all six status chips off. It does not touch type, so getState must run afterwards
	 * for the reset chips to affect a request.
	 */
	private void initFilter() {
		tvDateRange.setText(ddStateArray[0]);
		for (int i = 0; i < 6; i++) {
			// Chip ids are resolved by name through AppR.getId; each chip's Boolean tag is its
			// selected flag, read by setState, listen1 and getState.
			View rlView = root.findViewById(AppR.getId("rlDate" + (i + 1)));
			rlView.setOnClickListener(listen1);
			if (i == 0) {
				rlView.setTag(true);
			} else {
				rlView.setTag(false);
			}
			setState(rlView, (Boolean) rlView.getTag(), 2);
		}

		tvStartDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
		tvEndDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));

		llOrderState.setVisibility(View.VISIBLE);
		// All status chips start off, so a getState call made outside select mode right after this
		// yields "0".
		for (int i = 0; i < 6; i++) {
			View ddView = root.findViewById(AppR.getId("ddzt" + (i + 1)));
			ddView.setOnClickListener(listenRound);
			ddView.setTag(false);
			setState(ddView, (Boolean) ddView.getTag(), 2);
		}

	}

	/**
	 * Status chips toggle independently, so any number can be on; the choice only reaches the
	 * request when Sure or Reset calls getState.
	 */
	private View.OnClickListener listenRound = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			boolean isFilter = !(Boolean) view.getTag();
			view.setTag(isFilter);
			setState(view, isFilter, 1);
		}
	};

	/**
	 * Date chips act like a radio group: the tapped chip toggles and every other chip is cleared.
	 * The matching preset then fills the start and end fields, even when the tap has just turned
	 * the chip off.
	 */
	private View.OnClickListener listen1 = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			boolean isFilter = !(Boolean) view.getTag();
			view.setTag(isFilter);
			setState(view, isFilter, 2);
			for (int i = 0; i < 6; i++) {
				View rlView = root.findViewById(AppR.getId("rlDate" + (i + 1)));
				// The tapped view is matched by id against each chip, and only the matching index
				// picks a preset.
				if (view.getId() == rlView.getId()) {
					if (i == 0) {// 今天
						String startDate = DateUtil.getDateStr("yyyy-MM-dd");
						String endDate = DateUtil.getDateStr("yyyy-MM-dd");
						tvStartDate.setText(startDate);
						tvEndDate.setText(endDate);
					} else if (i == 1) {// 昨天
						String startDate = DateUtil.getDateStr(
								DateUtil.addDay(new Date(), -1), "yyyy-MM-dd");
						String endDate = DateUtil.getDateStr(
								DateUtil.addDay(new Date(), -1), "yyyy-MM-dd");
						tvStartDate.setText(startDate);
						tvEndDate.setText(endDate);
					} else if (i == 2) {// 最近三天
						// The start is two days back, so three days are covered inclusively: if
						// today is day 10, the range is day 8 to day 10.
						String startDate = DateUtil.getDateStr(
								DateUtil.addDay(new Date(), -2), "yyyy-MM-dd");
						String endDate = DateUtil.getDateStr("yyyy-MM-dd");
						tvStartDate.setText(startDate);
						tvEndDate.setText(endDate);
					} else if (i == 3) {// 最近七天
						// Six days back gives seven days inclusive: day 10 yields day 4 to day 10.
						String startDate = DateUtil.getDateStr(
								DateUtil.addDay(new Date(), -6), "yyyy-MM-dd");
						String endDate = DateUtil.getDateStr("yyyy-MM-dd");
						tvStartDate.setText(startDate);
						tvEndDate.setText(endDate);
					} else if (i == 4) {// 本月
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						Calendar cale = null;
						cale = Calendar.getInstance();
						// Adding zero months leaves the calendar unchanged; setting the day to 1
						// gives the first day of the current month, and the end is today.
						cale.add(Calendar.MONTH, 0);
						cale.set(Calendar.DAY_OF_MONTH, 1);
						String oneDay = sdf.format(cale.getTime());

						String endDate = DateUtil.getDateStr("yyyy-MM-dd");
						tvStartDate.setText(StrUtil.nullToStr(oneDay));
						tvEndDate.setText(endDate);
					} else if (i == 5) {// 上月
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						Calendar cale = Calendar.getInstance();
						// The start is day 1 of the previous month; the end uses getActualMaximum
						// after shifting back a month, so it is that month's real last day, 28 to
						// 31.
						cale.add(Calendar.MONTH, -1);
						cale.set(Calendar.DATE, 1);
						String oneDay1 = sdf.format(cale.getTime());
						tvStartDate.setText(StrUtil.nullToStr(oneDay1));
						Calendar cale2 = Calendar.getInstance();
						cale2.add(Calendar.MONTH, -1);
						cale2.set(Calendar.DATE, cale2
								.getActualMaximum(Calendar.DATE));
						String oneDay2 = sdf.format(cale2.getTime());
						tvEndDate.setText(StrUtil.nullToStr(oneDay2));
					}
					// Preset chips show their label; manual date picks instead show the two dates
					// joined by a separator.
					tvDateRange.setText(ddStateArray[i]);
				} else {
					rlView.setTag(false);
					setState(rlView, (Boolean) rlView.getTag(), 2);
				}
			}
		}
	};

	/**
	 * Builds the report query from the keyword, type, date fields, PurType and mPageIndex, then
	 * posts it; isShow is passed to setShow, and it is false for refresh and paging calls. The
	 * method never clears orderList, so a caller restarting at page 1 must clear the list first or
	 * page 1 is appended again.
	 */
	private void initData(boolean isShow) {
		String key = tvKey.getText().toString();
		String startDate = tvStartDate.getText().toString();
		String endDate = tvEndDate.getText().toString();
		String url = DMSGlobalService.getAPIDownLoadReport(manageActivity);

		TableModel table = new TableModel("DMS_pur_bill_List20");
		table.addParams("VendorName", key);
		// type holds whatever getState last computed; the first load sends its initial "0".
		table.addParams("Status", type);
		table.addParams("bgndate", startDate);
		table.addParams("enddate", endDate);
		table.addParams("PurType", PurType);
		table.addParams("PageIndex", mPageIndex);

		BaseReqModel reqModel = DMSGlobalService
				.createLoginBaseReqModel(new TableModel[] { table });
		String body = new GsonBuilder().create().toJson(reqModel);
		Log.i("ok", "body:" + body);
		DMSAsynTask task = DMSAsynTask.create(getActivity());
		task.setShow(isShow);
		task.addLoginComm()
				.setParameter(url).setParameterBody(body)
				.setCallback(new DMSAsynTask.Callback() {

					@Override
					public void processing(DataResult result) {
						// The drawer is closed after every response, whether it succeeded or
						// failed.
						if (drawerLayout != null) {
							drawerLayout.closeDrawer();
						}
						// Hiding footView also releases the paging guard in onScroll, so scrolling
						// can request the next page again even after a failure.
						footView.setVisibility(View.GONE);
						if (!result.isResult()) {
							DialogUtil.showToast(result.getInfo());
							return;
						}
						Type typeRes = new TypeToken<BaseResModel<BaseModel>>() {
						}.getType();
						DMSGlobalService.jsonToObj(result, typeRes);
						BaseResModel<BaseModel> res = (BaseResModel<BaseModel>) result
								.getDatas();
						if (!result.isResult()) {
							DialogUtil.showToast(result.getInfo());
						} else {
							if (res.isResult()) {
								// The parsed payload is read through getDMS_pur_bill_List20, which
								// matches the table name in the request.
								mHisModel = res.getData()
										.getDMS_pur_bill_List20();
								if (mHisModel != null) {
									List<CgOrderModel> table1 = mHisModel.Table1;
									// In select mode, rows on a newly loaded page take their
									// checked flag from selOrderList by PurID. For example, if
									// PurID A was selected before a refresh, row A comes back
									// already checked.
									if (isSelect){
										if (table1 != null && table1.size() > 0){
											for (int i = 0; i < table1.size(); i++) {
												CgOrderModel model = table1.get(i);
												if (selOrderList != null && selOrderList.containsKey(model.PurID)){
													model.isChecked = true;
												}else{
													model.isChecked = false;
												}
											}
										}
									}

									// A null Table1 appends nothing, but the adapter and the empty
									// view are still refreshed.
									if (table1 != null) {
										orderList.addAll(table1);
									}
								}
								adapter.notifyDataSetChanged();
								// The empty view depends on the total of all loaded rows, not just
								// on this page.
								if (orderList == null || orderList.size() == 0) {
									emptyView.setVisibility(View.VISIBLE);
								} else {
									emptyView.setVisibility(View.GONE);
								}
							} else {
								DialogUtil.showToast(res.getErrorMsg());
							}
						}
					}

					@Override
					public void doInBackground(DataResult result) {
					}
				}).execute("");

	}

	/**
	 * Maps the status chips, in chip order, to the codes 1, 2, 5, 6, 7 and 9, joined with commas;
	 * with chips 1 and 3 on, type becomes "1,5". In select mode the chips are ignored and type is
	 * forced to "1".
	 */
	private void getState() {
		if(isSelect){
			type = "1";
		}else {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < 6; i++) {
				View rlView = root.findViewById(AppR.getId("ddzt" + (i + 1)));
				if ((Boolean) rlView.getTag()) {
					if (sb.length() > 0) {
						sb.append(",");
					}
					if (i == 0) {
						sb.append(1);//保存
					} else if (i == 1) {
						sb.append(2);//审核
					} else if (i == 2) {
						sb.append(5);//已挂帐
					} else if (i == 3) {
						sb.append(6);
					} else if (i == 4) {
						sb.append(7);
					} else if (i == 5) {
						sb.append(9);
					}
				}
			}
			// With no chip selected, "0" is sent instead of an empty string.
			if (sb.length() == 0) {
				sb.append(0);
			}
			type = sb.toString();
		}

	}

	/**
	 * Wires every handler; it must run after initView so the views it uses are set.
	 */
	private void listener() {
		drawerLayout.setDrawerListener(new VerticalDrawerLayout.DrawerListener() {
			@Override
			public void onDrawerStateChanged(int newState) {
			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
			}

			// Both header bars are hidden while the drawer is open; on close, isSelect decides
			// which one comes back.
			@Override
			public void onDrawerOpened(View drawerView) {
				llSelect.setVisibility(View.INVISIBLE);
				llCheck.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				if (isSelect) {
					llSelect.setVisibility(View.GONE);
					llCheck.setVisibility(View.VISIBLE);
				} else {
					llSelect.setVisibility(View.VISIBLE);
					llCheck.setVisibility(View.INVISIBLE);
				}
			}
		});

		swipe.setProgressBackgroundColorSchemeResource(android.R.color.white);
		swipe.setColorSchemeResources(R.color.refresh_color1,
				R.color.refresh_color2, R.color.refresh_color3);
		swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Clears the list and reloads from page 1. The spinner is
				// hidden after a fixed 1500 ms, whether or not the request has finished.
				if (orderList != null) {
					orderList.clear();
				}
				adapter.notifyDataSetChanged();
				mPageIndex = 1;
				initData(false);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						swipe.setRefreshing(false);
					}
				}, 1500);
			}
		});

		lvOrder.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// onScroll fires often, so this runs on any scroll that reaches the last row while
				// no page request is pending.
				if (lvOrder.getCount() == 0)
					return;
				// footView's visibility works as an in-flight flag: it is shown and mPageIndex is
				// incremented before the request, and processing hides it again. For example, with
				// page 1 loaded and IsLastPage equal to 1, reaching the bottom requests page 2,
				// and further scrolls are ignored until that response arrives.
				if (lvOrder.getLastVisiblePosition() >= lvOrder.getCount() - 1) {
					if (mHisModel != null && mHisModel.Table != null
							&& mHisModel.Table.get(0).IsLastPage == 1
							&& footView.getVisibility() != View.VISIBLE) {
						footView.setVisibility(View.VISIBLE);
						mPageIndex++;
						// Scrolls to the end of the list, so the view stays at the bottom while
						// the next page loads.
						lvOrder.setSelection(lvOrder.getCount());
						initData(false);
					}
				}
			}
		});
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				back();
			}
		});

		// Opens the keyword search page with request code 1001 and the current keyword;
		// onActivityResult applies the returned keyword only when the result code is 100.
		tvKey.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				drawerLayout.closeDrawer();
				KeySearchMain f = new KeySearchMain();
				Bundle b = new Bundle();
				b.putBoolean("isWhite", true);
				b.putString("keyValue", StrUtil.nullToStr(tvKey.getText()));
				b.putString("moduleId", "lscgd");
				openPageForResult(f, b, 1001);
			}
		});

		// Clears the keyword and reloads from page 1, with VendorName sent empty.
		ivClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ivClear.setVisibility(View.GONE);
				tvKey.setText("");
				if (orderList != null) {
					orderList.clear();
				}
				mPageIndex = 1;
				initData(true);
			}
		});

		llFilter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (drawerLayout.isDrawerOpen()) {
					drawerLayout.closeDrawer();
				} else {
					drawerLayout.openDrawerView();
				}
			}
		});

		// llSelect hides itself once select mode is on, so tvCancel is the way back out. type is
		// not recomputed here; the forced "1" only applies at the next getState call from Sure or
		// Reset.
		llSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isSelect = !isSelect;
				if (isSelect) {
					llSelect.setVisibility(View.GONE);
					llCheck.setVisibility(View.VISIBLE);
					llBottom.setVisibility(View.VISIBLE);
					// Recomputes the selection count and totals from the current isChecked flags.
					freshOrderNum();
				}
				adapter.notifyDataSetChanged();
			}
		});

		// Leaves select mode and clears both the map and every row flag, so the two stores agree;
		// freshOrderNum then shows zero totals.
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isSelect = false;
				llSelect.setVisibility(View.VISIBLE);
				llCheck.setVisibility(View.INVISIBLE);
				llBottom.setVisibility(View.GONE);
				if (selOrderList != null) {
					selOrderList.clear();
				}
				if (orderList != null && orderList.size() > 0) {
					for (int i = 0; i < orderList.size(); i++) {
						orderList.get(i).isChecked = false;
					}
				}
				adapter.notifyDataSetChanged();
				freshOrderNum();
			}
		});

		// Toggles every loaded row. Checked rows are added to selOrderList by PurID, and the
		// freshOrderNum call that follows removes unchecked rows from the map by PurID.
		llCheckAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isCheckAll = !isCheckAll;
				if (isCheckAll) {
					ivSelect.setImageResource(R.drawable.check_slect_zhong);
				} else {
					ivSelect.setImageResource(R.drawable.check_slect_gray);
				}
				if (orderList != null && orderList.size() > 0) {
					for (int i = 0; i < orderList.size(); i++) {
						CgOrderModel model = orderList.get(i);
						model.isChecked = isCheckAll;
						if (model.isChecked){
							selOrderList.put(model.PurID, model);
						}else{
							selOrderList.remove(model);
						}
					}
				}
				adapter.notifyDataSetChanged();
				freshOrderNum();
			}
		});

		llAudit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				batchCheck();
			}
		});

		// The picker opens at the current start date. Picking a date clears every preset chip and
		// shows a custom range label; the new date is not compared with the end date.
		tvStartDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				TimePickerView pvTime = new TimePickerBuilder(manageActivity,
						new OnTimeSelectListener() {
							@Override
							public void onTimeSelect(Date date, View v) {

								String startDate = DateUtil.getDateStr(date,
										"yyyy-MM-dd");
								String endDate = tvEndDate.getText().toString();

								tvStartDate.setText(startDate);
								for (int i = 0; i < 6; i++) {
									View dateView = root.findViewById(AppR
											.getId("rlDate" + (i + 1)));
									dateView.setTag(false);
									setState(dateView,
											(Boolean) dateView.getTag(), 2);
								}

								StringBuilder sbRiqi = new StringBuilder();
								sbRiqi.append(StrUtil.nullToStr(startDate));
								sbRiqi.append("至");
								sbRiqi.append(StrUtil.nullToStr(endDate));
								tvDateRange.setText(sbRiqi.toString());
							}

						}).build();

				// The field text is parsed with the same yyyy-MM-dd pattern that wrote it.
				pvTime.setDate(DateUtil.dateToCalendar(DateUtil.getDate(
						tvStartDate.getText().toString(), "yyyy-MM-dd")));
				pvTime.show();

			}
		});

		// Mirrors the start-date picker: it sets the end date, clears the preset chips and shows
		// the custom range.
		tvEndDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				TimePickerView pvTime = new TimePickerBuilder(manageActivity,
						new OnTimeSelectListener() {
							@Override
							public void onTimeSelect(Date date, View v) {
								String startDate = tvStartDate.getText()
										.toString();
								String endDate = DateUtil.getDateStr(date,
										"yyyy-MM-dd");

								tvEndDate.setText(endDate);
								for (int i = 0; i < 6; i++) {
									View dateView = root.findViewById(AppR
											.getId("rlDate" + (i + 1)));
									dateView.setTag(false);
									setState(dateView,
											(Boolean) dateView.getTag(), 2);
								}

								StringBuilder sbRiqi = new StringBuilder();
								sbRiqi.append(StrUtil.nullToStr(startDate));
								sbRiqi.append("至");
								sbRiqi.append(StrUtil.nullToStr(endDate));
								tvDateRange.setText(sbRiqi.toString());
							}
						}).build();
				pvTime.setDate(DateUtil.dateToCalendar(DateUtil.getDate(
						tvEndDate.getText().toString(), "yyyy-MM-dd")));
				pvTime.show();

			}
		});

		// Restores the drawer defaults and clears the keyword, then recomputes type ("0", or "1"
		// in select mode) and reloads from page 1.
		tvReset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				drawerLayout.closeDrawer();
				tvKey.setText("");
				ivClear.setVisibility(View.GONE);
				initFilter();
				if (orderList != null) {
					orderList.clear();
				}
				adapter.notifyDataSetChanged();
				mPageIndex = 1;
				getState();
				initData(true);
			}
		});

		// Applies the drawer filters. In select mode the check-all icon is reset because the list
		// is reloaded, while selOrderList is kept, so selected rows come back checked in initData.
		tvSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				drawerLayout.closeDrawer();
				if(isSelect){
					isCheckAll = false;
					ivSelect.setImageResource(R.drawable.check_slect_gray);
				}
				if (orderList != null) {
					orderList.clear();
				}
				adapter.notifyDataSetChanged();
				mPageIndex = 1;
				getState();
				initData(true);
			}
		});

		// Opens the order detail page with request code 111; a RESULT_OK return reloads the list
		// in onActivityResult.
		lvOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CgOrderDetail f = new CgOrderDetail();
				CgOrderModel model = orderList.get(position);
				Bundle b = new Bundle();
				b.putBoolean("isWhite", true);
				b.putString("PurID", model.PurID);
				b.putString("VendorID", model.VendorID);
				b.putInt("txtTop", txtTop);
				b.putInt("flag", 1);
				openPageForResult(f, b, 111);

			}
		});

	}

	/**
	 * Refuses an empty selection. It then checks every selected order for Status 1, stops at the
	 * first one that fails with a toast showing its PurCode, and otherwise sends all PurIDs as one
	 * comma-joined purid value to the audit upload method.
	 */
	private void batchCheck() {
		if(selOrderList == null || selOrderList.size() == 0){
			DialogUtil.showToast("请至少选择一张需要审核的单据");
			return;
		}
		if (selOrderList != null && selOrderList.size() > 0){
			Iterator iterator2 = selOrderList.keySet().iterator();
			while(iterator2.hasNext()) {
				String key = (String) iterator2.next();
				CgOrderModel orderModel = selOrderList.get(key);
				if (orderModel.Status != 1){
					DialogUtil.showToast(StrUtil.nullToStr(orderModel.PurCode) + "单据审核失败!(只有保存状态的单据才能进行审核)");
					return;
				}
			}
		}

		StringBuilder purids = new StringBuilder();
		// HashMap iteration order is unspecified, so with A and B selected the value may be "A,B"
		// or "B,A".
		Iterator iterator1 = selOrderList.keySet().iterator();
		while(iterator1.hasNext()) {
			String key = (String) iterator1.next();
			CgOrderModel orderModel = selOrderList.get(key);
			// TextUtils.isEmpty works on the builder as a CharSequence, so only the first id is
			// appended without a leading comma.
			if (TextUtils.isEmpty(purids)){
				purids.append(orderModel.PurID);
			}else{
				purids.append(",").append(orderModel.PurID);
			}
		}

		BaseUploadReqModel<HashMap<String, String>> reqModel = new BaseUploadReqModel<>();
		List<HashMap<String, String>> olist = new ArrayList<>();
		HashMap<String, String> orderPara = new HashMap<>();
		orderPara.put("purid", purids.toString());
		olist.add(orderPara);
		BaseUploadDataModel<HashMap<String, String>> table = new BaseUploadDataModel<>();
		table.setMethodName("Upload_DMS_Pur_Prder_Audit_PL");
		table.setParams(olist);
		reqModel.getUploadData().add(table);

		String body = new GsonBuilder().create().toJson(reqModel);
		Log.i("ok", "body:" + body);
		String url = DMSGlobalService.getAPIPageUpload(manageActivity);
		DMSAsynTask.create(getActivity()).addLoginComm()
				.setParameter(url).setParameterBody(body)
				.setCallback(new DMSAsynTask.Callback() {
					@Override
					public void doInBackground(DataResult result) {

					}

					@Override
					public void processing(DataResult result) {
						// Success requires both isResult and isResult2; any other outcome shows
						// the result info and keeps the selection.
						if (result.isResult()) {
							if (result.isResult2()) {
								DialogUtil.showToast("批量审核成功");

								if (selOrderList != null){
									selOrderList.clear();
								}

								mPageIndex = 1;
								if (orderList != null) {
									orderList.clear();
								}
								// freshOrderNum runs after orderList is cleared, so the totals
								// read zero and check-all is off until the reload arrives; select
								// mode itself stays on.
								freshOrderNum();
								initData(true);
							} else {
								DialogUtil.showToast(result.getInfo());
							}
						} else {
							DialogUtil.showToast(result.getInfo());
						}
					}
				}).execute("");

	}

	/**
	 * The chip must contain a TextView tagged "text". A selected chip gets white text on round2,
	 * an unselected one the describe colour on round3.
	 */
	private void setState(View rlView, boolean isFilter, int type) {
		TextView tv = (TextView) rlView.findViewWithTag("text");
		if (isFilter) {
			tv.setTextColor(getResources().getColor(R.color.white));
			if (type == 1) {
				tv.setBackgroundResource(R.drawable.shape_filter_round2);
			} else {
				tv.setBackgroundResource(R.drawable.shape_filter_round2);
			}
		} else {
			tv.setTextColor(getResources().getColor(R.color.color_text_describe));
			if (type == 1) {
				tv.setBackgroundResource(R.drawable.shape_filter_round3);
			} else {
				tv.setBackgroundResource(R.drawable.shape_filter_round3);
			}
		}
	}

	/**
	 * First syncs the map from the loaded rows, adding checked PurIDs and removing unchecked ones;
	 * map entries whose PurID is not in orderList are left alone and still counted. It then
	 * updates the check-all icon, the count and the totals.
	 */
	private void freshOrderNum() {
		if (orderList != null && orderList.size() > 0) {
			for (int i = 0; i < orderList.size(); i++) {
				if (orderList.get(i).isChecked){
					selOrderList.put(orderList.get(i).PurID, orderList.get(i));
				}else{
					if (selOrderList.containsKey(orderList.get(i).PurID)){
						selOrderList.remove(orderList.get(i).PurID);
					}
				}
			}
		}
		if (selOrderList.size() == 0){
			isCheckAll = false;
			ivSelect.setImageResource(R.drawable.check_slect_gray);
		} else if(selOrderList.size() < orderList.size()){
			isCheckAll = false;
			ivSelect.setImageResource(R.drawable.check_slect_gray);
		}else{
			isCheckAll = true;
			ivSelect.setImageResource(R.drawable.check_slect_zhong);
		}
		tvOrderNum.setText(StrUtil.nullToStr(selOrderList.size()));

		// Totals are summed over the map, not over the visible rows. For example, two selected
		// orders priced 10.5 and 4.5, with PurNum 3 and 2, show ¥15.00 and a quantity of 5.
		double sumPrice = 0;
		int sumNum = 0;
		int sumType = 0;
		Iterator iterator2 = selOrderList.keySet().iterator();
		while(iterator2.hasNext()) {
			String key = (String) iterator2.next();
			CgOrderModel orderModel = selOrderList.get(key);
			sumPrice += orderModel.PurPrice;
			sumType += orderModel.productnums;
			sumNum += orderModel.PurNum;
		}
		tvTotalAmount.setText("¥" + StrUtil.formatDoubleStr(sumPrice, "0.00"));
		tvTotalType.setText(StrUtil.nullToStr(sumType));
        tvTotalNum.setText(StrUtil.nullToStr(sumNum));
	}

	/**
	 * Back first closes an open drawer, and only leaves the page when the drawer is already
	 * closed.
	 */
	@Override
	public void back() {
		if (drawerLayout != null && drawerLayout.isDrawerOpen()) {
			drawerLayout.closeDrawer();
		} else {
			super.back();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Restores status bar mode 2 when returning from a child page.
		Utils.initStatusBar(manageActivity, 2,
				false);
		if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
			if (orderList != null) {
				orderList.clear();
			}
			adapter.notifyDataSetChanged();
			mPageIndex = 1;
			initData(true);
		} else if(requestCode == 1001 && resultCode == 100){
			String keyValue = data.getStringExtra("keyValue");
			tvKey.setText(StrUtil.nullToStr(keyValue));
			if(!TextUtils.isEmpty(keyValue)){
				ivClear.setVisibility(View.VISIBLE);
			}else{
				ivClear.setVisibility(View.GONE);
			}
			if (drawerLayout != null && drawerLayout.isDrawerOpen()) {
				drawerLayout.closeDrawer();
			}
			if(orderList != null){
				orderList.clear();
			}
			adapter.notifyDataSetChanged();
			mPageIndex = 1;
			initData(true);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Status bar mode 2 applies while this page is shown; onDestroyView switches back to mode
		// 1.
		Utils.initStatusBar(manageActivity, 2,
				false);
	}

	@Override
	public void onDestroyView() {
		Utils.initStatusBar(manageActivity, 1,
				false);
		super.onDestroyView();
	}

	/**
	 * Renders orderList directly, and the row position serves as the item id, so any change to the
	 * list must be followed by notifyDataSetChanged.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return orderList.size();
		}

		@Override
		public Object getItem(int position) {
			return orderList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled; a new row caches its child views in a ViewHolder stored as the
			// row's tag.
			if (convertView == null) {
				convertView = View.inflate(manageActivity,
						R.layout.cghis_list_item, null);
				holder = new ViewHolder();
				holder.ivCheck = (ImageView) convertView
						.findViewById(R.id.ivCheck);
				holder.tvCompanyName = (TextView) convertView
						.findViewById(R.id.tvCompanyName);
				holder.tvOrderCode = (TextView) convertView
						.findViewById(R.id.tvOrderCode);
				holder.ivOrderState = (ImageView) convertView
						.findViewById(R.id.ivOrderState);
				holder.tvSupplier = (TextView) convertView
						.findViewById(R.id.tvSupplier);
				holder.tvType = (TextView) convertView
						.findViewById(R.id.tvType);
				holder.tvNum = (TextView) convertView.findViewById(R.id.tvNum);
				holder.tvTotalPrice = (TextView) convertView
						.findViewById(R.id.tvTotalPrice);
				holder.tvOrderUser = (TextView) convertView
						.findViewById(R.id.tvOrderUser);
				holder.tvOrderTime = (TextView) convertView
						.findViewById(R.id.tvOrderTime);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The model is final so the click listener below acts on this row's order; the
			// listener is set again on every bind because recycled rows change position.
			final CgOrderModel model = orderList.get(position);
			holder.tvCompanyName.setText(StrUtil.nullToStr(model.VendorName));
			// The vendor name's first character is used as the avatar text, with a fixed fallback
			// label when the name is empty.
			if (!TextUtils.isEmpty(model.VendorName)) {
				String supplier = model.VendorName.substring(0, 1);
				holder.tvSupplier.setText(supplier);
			} else {
				holder.tvSupplier.setText("供");
			}
			holder.tvOrderCode.setText(StrUtil.nullToStr(model.PurCode));
			// Status codes 1, 2, 5, 6, 7 and 9 each select their own state icon.
			if (model.Status == 1) {
				holder.ivOrderState.setImageResource(R.drawable.icon_state_save);
			} else if (model.Status == 2) {
				holder.ivOrderState
						.setImageResource(R.drawable.icon_state_audit);
			}  else if (model.Status == 5) {
				holder.ivOrderState.setImageResource(R.drawable.icon_state_ygz);
			} else if (model.Status == 6) {
				holder.ivOrderState
						.setImageResource(R.drawable.icon_state_bfjs);
			} else if (model.Status == 7) {
				holder.ivOrderState.setImageResource(R.drawable.icon_state_yjq);
			} else if (model.Status == 9) {
				holder.ivOrderState.setImageResource(R.drawable.icon_state_invalid);
			}
			holder.tvType.setText(StrUtil.nullToStr(model.productnums));
			holder.tvNum.setText(StrUtil.nullToStr(model.PurNum));
			if (IsShowPurPrice) {
				holder.tvTotalPrice.setVisibility(View.VISIBLE);
				holder.tvTotalPrice.setText("¥" + StrUtil.formatDoubleStr(model.PurPrice, "0.00"));
			} else {
				holder.tvTotalPrice.setVisibility(View.GONE);
			}
			holder.tvOrderUser.setText("");
			holder.tvOrderTime.setText(StrUtil.nullToStr(model.OperatorDate));
			// The check icon appears only in select mode and reflects the row's isChecked flag.
			if (isSelect) {
				holder.ivCheck.setVisibility(View.VISIBLE);
				if (model.isChecked) {
					holder.ivCheck
							.setImageResource(R.drawable.check_slect_zhong);
				} else {
					holder.ivCheck.setImageResource(R.drawable.check_slect_gray);
				}
			} else {
				holder.ivCheck.setVisibility(View.GONE);
			}

			holder.ivCheck.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Toggles only the flag; freshOrderNum then adds or removes this PurID in the
					// map and updates the totals.
					model.isChecked = !model.isChecked;
					adapter.notifyDataSetChanged();
					freshOrderNum();
				}
			});
			return convertView;
		}
	}

	/**
	 * Holds child view references for a recycled row, so findViewById runs once per inflated row.
	 */
	private class ViewHolder {
		TextView tvCompanyName, tvType, tvNum, tvTotalPrice, tvOrderCode,
				tvSupplier, tvOrderTime, tvOrderUser;
		ImageView ivCheck, ivOrderState;
	}

}
