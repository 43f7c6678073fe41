/*
 * Shows a paged list of cash-pool records for one customer, fetched from a report API, with a
 * drawer panel for filtering by date range and by status codes. initView wires the views, the
 * filter buttons and pull-to-refresh, preselects the half-year range, then loads page one.
 * initData builds a request from the current filter state and mPageIndex, appends the returned
 * rows to showDatas (the same list the adapter reads), and recomputes a total of rebateqty. Each
 * filter button stores its selected flag as a Boolean tag, which the listeners and getStateOrder
 * read back. Scrolling to the bottom requests the next page, while refresh, confirm and reset
 * clear the list and start again from page 1.
 */
package com.miterex.dms.ui.activity.khgl;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.miterex.dms.model.CustCashPool;
import com.miterex.dms.model.CustCashPoolModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.widget.RecyclerLinearLayoutManager;
import com.miterex.dms.ui.widget.VerticalDrawerLayout;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.AppR;
import com.miterex.framework.entity.CommSelModel;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class KhglXjcAct extends HzBaseActivity {
	
	
	private VerticalDrawerLayout drawerLayout;
	private RecyclerView recyclerView;
	private View emptyView,footView;
	/**
	 * Index i of each array maps to the view ids rlDate(i+1) and ddzt(i+1); for statuses, the code
	 * field is what goes to the server.
	 */
	private CommSelModel[] orderDateList, orderStatueList;
	private TextView tvStartTime, tvEndTime;
	/**
	 * Guards the filter wiring in initView so listeners and presets are set up once per activity
	 * instance.
	 */
	private boolean isInitFilter = false;
	/**
	 * The adapter holds this same list, so it must be changed in place and followed by a notify
	 * call; assigning a new list here would leave the adapter showing the old one.
	 */
	private List<CustCashPool> showDatas = new ArrayList<CustCashPool>();
	private MyPlanOrderAdapter mAdapter;
	/**
	 * One-based page number sent as PageIndex; it is reset to 1 whenever the list is cleared.
	 */
	private int mPageIndex;
	/**
	 * Response of the most recent page; its Table1 first row decides whether scrolling may load
	 * another page.
	 */
	private CustCashPoolModel mDataModel;
	private SwipeRefreshLayout swipe;

	@Override
	public void initView() {
		setBtnBack();
		
		TextView txtTop = (TextView) findViewById(R.id.txtTop);
		txtTop.setText("现金池");
		
		// Page one must be set before the first initData call at the end of this method.
		mPageIndex = 1;
		
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(new RecyclerLinearLayoutManager(activity, RecyclerView.VERTICAL, false));
		emptyView = findViewById(R.id.emptyView);
		footView = findViewById(R.id.footView);
		
		mAdapter = new MyPlanOrderAdapter(showDatas);
		recyclerView.setAdapter(mAdapter);
		
		drawerLayout = (VerticalDrawerLayout) findViewById(R.id.drawerLayout);
		// 打开显示筛选界面
		findViewById(R.id.llFilter).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (drawerLayout.isDrawerOpen()) {
							drawerLayout.closeDrawer();
						} else {
							drawerLayout.openDrawerView();
						}
					}
				});
		
		
		
		swipe = (SwipeRefreshLayout) findViewById(R.id.swipe);
		swipe.setProgressBackgroundColorSchemeResource(android.R.color.white);
		swipe.setColorSchemeResources(R.color.refresh_color1,R.color.refresh_color2, R.color.refresh_color3);
		swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// 重新加载第一页
				showDatas.clear();
				mAdapter.notifyDataSetChanged();
				mPageIndex = 1;
				initData(false);
				
				new Handler().postDelayed(new Runnable() {//模拟刷新完成后，停止刷新
                    @Override
                    public void run() {
                        // The spinner stops on a fixed 1.5 second timer, independent of when the
                        // request actually finishes.
                        swipe.setRefreshing(false);
                    }
                }, 1500);
			}
		});
		
		
		
		if (isInitFilter == false) {
			isInitFilter = true;
			tvStartTime = (TextView) findViewById(R.id.tvStartDate);
			tvEndTime = (TextView) findViewById(R.id.tvEndDate);
			orderDateList = new CommSelModel[] { new CommSelModel<String>("1", "本月"), new CommSelModel<String>("2", "上月"),
					new CommSelModel<String>("3", "半年内") };
			orderStatueList = new CommSelModel[] { new CommSelModel<String>("1", "保存"),
					new CommSelModel<String>("2", "审核"), new CommSelModel<String>("9", "终止") };
			// temp keeps the third range button (half year); every tag is set to false first,
			// because the click listener unboxes the tag and would fail on a missing one.
			View temp = null;
			for (int i = 0; i < orderDateList.length; i++) {
				View element = findViewById(AppR.getId("rlDate" + (i + 1)));
				element.setOnClickListener(planOrderDateListen);
				if (i == 2) {
					temp = element;
				}
				element.setTag(false);
			}
			// Selecting the half-year preset fills tvStartTime and tvEndTime before initData reads
			// them below.
			temp.performClick();
			
			((LinearLayout) findViewById(R.id.llStartDate)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TimePickerBuilder timeBuilder = new TimePickerBuilder(activity, new OnTimeSelectListener() {

						@Override
						public void onTimeSelect(Date date, View v) {
							// A hand-picked date no longer matches any preset, so all range
							// buttons are shown unselected.
							tvStartTime.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
							for (int i = 0; i < orderDateList.length; i++) {
								View button = findViewById(AppR.getId("rlDate" + (i + 1)));
								button.setTag(false);
								setState(button, false, 2);
							}
						}
					});
					TimePickerView timePickerView = timeBuilder.build();
					// The picker opens on the date currently displayed, parsed with the same
					// yyyy-MM-dd pattern it was written with.
					timePickerView.setDate(DateUtil.dateToCalendar(DateUtil.getDate(tvStartTime.getText().toString(), "yyyy-MM-dd")));
					timePickerView.show();
				}
			});

			((LinearLayout) findViewById(R.id.llEndDate)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TimePickerBuilder timeBuilder = new TimePickerBuilder(activity, new OnTimeSelectListener() {
						@Override
						public void onTimeSelect(Date date, View v) {
							tvEndTime.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
							for (int i = 0; i < orderDateList.length; i++) {
								View button = findViewById(AppR.getId("rlDate" + (i + 1)));
								button.setTag(false);
								setState(button, false, 2);
							}
						}
					});
					TimePickerView timePickerView = timeBuilder.build();
					timePickerView.setDate(DateUtil.dateToCalendar(DateUtil.getDate(tvEndTime.getText().toString(), "yyyy-MM-dd")));
					timePickerView.show();
				}
			});

			// Status buttons start unselected, and getStateOrder then treats that as all statuses.
			for (int i = 0; i < orderStatueList.length; i++) {
				View button = findViewById(AppR.getId("ddzt" + (i + 1)));
				TextView textView = (TextView) findViewById(AppR.getId("tvDdzt" + (i + 1)));
				textView.setText(orderStatueList[i].text);
				button.setOnClickListener(planOrderOrderlisten);
				button.setTag(false);
			}
			findViewById(R.id.tvSure).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Confirm reloads from page one with the current filter values.
					goPlanOrderFirstPage();
				}
			});
			// A final copy so the anonymous listener below can capture it.
			final View finalTemp = temp;
			findViewById(R.id.tvCz).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Re-clicking the half-year button rewrites its dates even if that click
					// toggles its highlight off, since the listener sets the dates for the clicked
					// index whatever the new state is.
					finalTemp.performClick();
					for (int i = 0; i < orderStatueList.length; i++) {
						View button = findViewById(AppR.getId("ddzt" + (i + 1)));
						setState(button, false, 2);
						button.setTag(false);
					}
					goPlanOrderFirstPage();
				}
			});
		}
		
		// The first load passes true so the async task shows its loading indicator; refresh and
		// paging pass false.
		initData(true);
	}
	
	/**
	 * Sends one page request built from the intent's CustomerID, the status codes, both date
	 * fields and mPageIndex. Results are appended, so callers reset the page and clear showDatas
	 * when starting over. Each call also installs a new scroll listener, replacing the previous
	 * one.
	 */
	private void initData(boolean isShow){
		Intent intent=this.getIntent();
		String customerId=intent.getStringExtra("CustomerID");//经销商标识符
		String orderState = getStateOrder();
		String bgnDate = tvStartTime.getText().toString();
		String endDate = tvEndTime.getText().toString();
		String url = DMSGlobalService.getAPIDownLoadReport(activity);
		BaseReqModel demo = DMSGlobalService.createLoginBaseReqModel(new TableModel[] { 
			new TableModel("SyncDownLoadReport_SFA_CashPool_List")
			.addParams("CustomerId", customerId)
			.addParams("Status", orderState)
			.addParams("bgndate", bgnDate)
			.addParams("enddate", endDate)
			.addParams("filter", "")
			.addParams("PageIndex", mPageIndex)
		});
		// The request model is serialized to JSON with Gson and sent as the body.
		String body = new GsonBuilder().create().toJson(demo);
		Log.i("ok", "body:" + body);
		DMSAsynTask asynTask = DMSAsynTask.create(activity);
		asynTask.setShow(isShow);
		asynTask.addLoginComm().setParameter(url).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
			@Override
			public void doInBackground(DataResult result) {
			}
			@Override
			public void processing(DataResult result) {
				// Runs when the request completes: the drawer closes and the paging footer hides
				// whether the call succeeded or not.
				if (drawerLayout != null) {
					drawerLayout.closeDrawer();
				}
				footView.setVisibility(View.GONE);
				if (result.isResult()) {
					// TypeToken keeps the generic type so the response JSON is parsed into
					// BaseResModel<BaseModel>, which the next line reads from result.getDatas().
					Type type = new TypeToken<BaseResModel<BaseModel>>() {}.getType();
					DMSGlobalService.jsonToObj(result, type);
					BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) result.getDatas();
					// result is checked again after jsonToObj, and its info is shown if it now
					// reports failure.
					if (!result.isResult()) {
						DialogUtil.showToast(result.getInfo());
					} else {
						if (resModel.isResult()) {
							mDataModel = resModel.getData().SyncDownLoadReport_SFA_CashPool_List;
							// Rows are appended to the accumulated list, so after page 2 it holds
							// pages 1 and 2.
							showDatas.addAll(mDataModel.Table);
							// The empty view appears only when the whole accumulated list is
							// empty, not just the latest page.
							if (showDatas != null && showDatas.size() > 0) {
								emptyView.setVisibility(View.GONE);
								recyclerView.setVisibility(View.VISIBLE);
								mAdapter.notifyDataSetChanged();
							} else {
								emptyView.setVisibility(View.VISIBLE);
								recyclerView.setVisibility(View.GONE);
							}
						} else {
							DialogUtil.showToast(resModel.getErrorMsg());
						}
					}
				} else {
					DialogUtil.showToast(result.getInfo());
				}
				// The total sums rebateqty over all rows loaded so far, not a server total, and
				// runs even after a failure; rows of 100.5 and 200 give 300.5, formatted by
				// num2thousand00 after the ¥ sign.
				double rebateqty = 0;
				for (CustCashPool t : showDatas) {
					rebateqty += t.rebateqty;
				}
				TextView tvPageInfo = (TextView) findViewById(R.id.tvPageInfo);
				tvPageInfo.setText("共¥"+StrUtil.num2thousand00(rebateqty+""));
			}
		}).execute("");
		
		recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			boolean isSlidingToLast = false;
			
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// 当不滚动时
				LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
				// 获取最后一个可见的ItemPosition
				int lastVisibleItem = manager.findLastVisibleItemPosition();
				int totalItemCount = manager.getItemCount();
				
				// 判断是否滚动到底部，并且是向下滚动
				if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem == (totalItemCount - 1) && isSlidingToLast) {
					//加载更多功能的代码
					if (mDataModel != null && mDataModel.Table1 != null && mDataModel.Table1.get(0).IsLastPage==1) {
						footView.setVisibility(View.VISIBLE);
						// The page number is advanced before initData so the request asks for the
						// following page.
						mPageIndex = mPageIndex + 1;
						initData(false);
					}
				}
			}
			
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// isSlidingToLast records the direction of the latest scroll for the idle check
				// above.
				if (dy > 0) {
					// 大于0表示正在向下滚动
					isSlidingToLast = true;
				} else {
					// 小于等于0 表示停止或向上滚动  
					isSlidingToLast = false;
				}
			}
		});
	}

	/**
	 * Toggles the clicked preset, marks every other preset unselected, and writes the clicked
	 * preset's range into the two date fields.
	 */
	private View.OnClickListener planOrderDateListen = new View.OnClickListener() {
		@SuppressLint("SimpleDateFormat")
		@Override
		public void onClick(View v) {
			// The tag must already hold a Boolean; initView sets false on every preset before any
			// click.
			boolean state = (boolean) v.getTag();
			state = !state;
			v.setTag(state);
			setState(v, state, 2);
			for (int i = 0; i < orderDateList.length; i++) {
				View button = findViewById(AppR.getId("rlDate" + (i + 1)));
				if (v.getId() != button.getId()) {
					button.setTag(false);
					setState(button, false, 2);
				} else {
					if (i == 0) {// 本月
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd");
						Calendar c = Calendar.getInstance();
						// Adding zero months keeps the current month; setting day 1 gives its
						// first day, and the end date is today.
						c.add(Calendar.MONTH, 0);
						c.set(Calendar.DAY_OF_MONTH, 1);
						String first = sdf.format(c.getTime());
						tvStartTime.setText(StrUtil.nullToStr(first));

						tvEndTime
								.setText(DateUtil.getDateStr("yyyy-MM-dd"));
					} else if (i == 1) {// 上月
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd");

						Calendar c = Calendar.getInstance();
						c.add(Calendar.MONTH, -1);
						c.set(Calendar.DAY_OF_MONTH, 1);
						String first = sdf.format(c.getTime());
						tvStartTime.setText(StrUtil.nullToStr(first));

						c = Calendar.getInstance();
						c.add(Calendar.MONTH, -1);
						// getActualMaximum gives that month's last day (28 to 31), so last month
						// runs from its 1st to its final day.
						c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
						String last = sdf.format(c.getTime());
						tvEndTime.setText(StrUtil.nullToStr(last));
					} else if (i == 2) {// 半年内
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd");

						Calendar c = Calendar.getInstance();
						// Six months back, then day 1: on the 15th of a month, the range starts on
						// the 1st of the month six months earlier and ends today.
						c.add(Calendar.MONTH, -6);
						c.set(Calendar.DAY_OF_MONTH, 1);
						String first = sdf.format(c.getTime());
						tvStartTime.setText(StrUtil.nullToStr(first));
						tvEndTime
								.setText(DateUtil.getDateStr("yyyy-MM-dd"));
					}
				}
			}
		}
	};

	// 订单状态点击事件
	private View.OnClickListener planOrderOrderlisten = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only toggles the highlight and tag; the new status set is sent when confirm or reset
			// calls goPlanOrderFirstPage.
			boolean state = (boolean) v.getTag();
			state = !state;
			v.setTag(state);
			setState(v, state, 1);
		}
	};

	/**
	 * Finds the child TextView tagged "text", which each filter button's layout must contain.
	 * Selected buttons get white text with shape_filter_round2 and unselected ones get
	 * color_text_describe with shape_filter_round3; both values of type currently choose the same
	 * drawables.
	 */
	private void setState(View view, boolean state, int type) {
		TextView textView = (TextView) view.findViewWithTag("text");
		if (state) {
			textView.setTextColor(getResources().getColor(R.color.white));
			if (type == 1) {
				textView.setBackgroundResource(R.drawable.shape_filter_round2);
			} else {
				textView.setBackgroundResource(R.drawable.shape_filter_round2);
			}
		} else {
			textView.setTextColor(getResources().getColor(
					R.color.color_text_describe));
			if (type == 1) {
				textView.setBackgroundResource(R.drawable.shape_filter_round3);
			} else {
				textView.setBackgroundResource(R.drawable.shape_filter_round3);
			}
		}
	}

	// 订单状态
	private String getStateOrder() {
		// info collects the selected codes and all collects every code, both comma-separated.
		StringBuffer info = new StringBuffer("");
		StringBuffer all = new StringBuffer("");
		for (int i = 0; i < orderStatueList.length; i++) {
			View button = findViewById(AppR.getId("ddzt" + (i + 1)));
			boolean state = (boolean) button.getTag();
			if (state) {
				if (info.length() > 0) {
					info.append(",");
				}
				info.append(orderStatueList[i].code);
			}
			if (all.length() > 0) {
				all.append(",");
			}
			all.append(orderStatueList[i].code);
		}
		// With nothing selected the full list is sent, e.g. "1,2,9"; selecting 1 and 9 sends
		// "1,9".
		if (TextUtils.isEmpty(info.toString())) {
			info.append(all);
		}
		return info.toString();
	}

	/**
	 * Closes the drawer, resets to page one, empties the list and reloads with the loading
	 * indicator.
	 */
	private void goPlanOrderFirstPage() {
		if (drawerLayout.isDrawerOpen()) {
			drawerLayout.closeDrawer();
		}
		mPageIndex = 1;
		if (showDatas != null) {
			showDatas.clear();
		}
		mAdapter.notifyDataSetChanged();
		initData(true);
	}

	@Override
	public int getLayoutId() {
		return R.layout.khgl_xjc;
	}

	/**
	 * Binds each CustCashPool row from the shared list into a cust_cashpool_item view.
	 */
	private class MyPlanOrderAdapter extends RecyclerView.Adapter<MyPlanOrderAdapter.ViewHolder> {
		private List<CustCashPool> mDatas;
		
		public MyPlanOrderAdapter(List<CustCashPool> mDatas) {
			this.mDatas = mDatas;
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cust_cashpool_item, parent, false);
			ViewHolder holder = new ViewHolder(view);
			return holder;
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			CustCashPool bean = mDatas.get(position);
			holder.tvDiscounttypename.setText(StrUtil.nullToStr(bean.discounttypename));
			holder.tvDiscountcostid.setText(StrUtil.nullToStr(bean.discountcostid));
			// Amounts are turned into strings and formatted by num2thousand00 after a ¥ sign.
			holder.tvRebateqty.setText("¥"+StrUtil.num2thousand00(bean.rebateqty+""));
			holder.tvUnrebateqty.setText("¥"+StrUtil.num2thousand00(bean.unrebateqty+""));
			holder.tvStartdate.setText(StrUtil.nullToStr(bean.startdate));
			holder.tvRemark.setText(StrUtil.nullToStr(bean.remark));
			// Status values 1, 2, 3, 4 and 9 choose an icon; any other value leaves ivDgState as
			// it was.
			if (bean.status == 1) {
				holder.ivDgState.setImageResource(R.drawable.icon_state_save);
			}else if (bean.status == 2) {
				holder.ivDgState.setImageResource(R.drawable.icon_state_audit);
			}else if (bean.status == 3) {
				holder.ivDgState.setImageResource(R.drawable.icon_state_bfwc);
			}else if (bean.status == 4) {
				holder.ivDgState.setImageResource(R.drawable.icon_state_qbwc);
			}else if (bean.status == 9) {
				holder.ivDgState.setImageResource(R.drawable.icon_state_zz);
			}
		}

		@Override
		public int getItemCount() {
			return mDatas.size();
		}

		/**
		 * Looks up the item's child views once so binding does not search the layout again.
		 */
		public class ViewHolder extends RecyclerView.ViewHolder {
			public TextView tvDiscounttypename,tvDiscountcostid,
							tvRebateqty,tvUnrebateqty,tvStartdate,tvRemark;
			public ImageView ivDgState;
			public ViewHolder(View view) {
				super(view);
				tvDiscounttypename = (TextView) view.findViewById(R.id.tvDiscounttypename);
				tvDiscountcostid = (TextView) view.findViewById(R.id.tvDiscountcostid);
				tvRebateqty = (TextView) view.findViewById(R.id.tvRebateqty);
				tvUnrebateqty = (TextView) view.findViewById(R.id.tvUnrebateqty);
				tvStartdate = (TextView) view.findViewById(R.id.tvStartdate);
				tvRemark = (TextView) view.findViewById(R.id.tvRemark);
				ivDgState = (ImageView) view.findViewById(R.id.ivDgState);
			}
		}
	}
}
