/*
 * Shows a paged history of purchase orders fetched from a report service, with a drawer of filters
 * for status, date range and keyword. Every filter action follows the same path: it rebuilds
 * statuStr from the status chips, resets mPageIndex to 1, clears listData, notifies the adapter
 * and calls initData. initData reads the current keyword and date text views and appends the
 * returned rows to listData. The adapter holds that same list, so listData must be cleared before
 * a page-1 request, or the new rows pile up after the old ones. mHisData keeps the latest
 * response, and the scroll listener checks it before loading the next page.
 */
package com.miterex.dms.ui.activity.dgdd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.DgHisModel;
import com.miterex.dms.model.DgddHisModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.activity.common.KeySearchMain;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.widget.OnRecyclerViewItemClickListener;
import com.miterex.dms.ui.widget.RecyclerLinearLayoutManager;
import com.miterex.dms.ui.widget.VerticalDrawerLayout;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.Utils;
import com.miterex.framework.core.AppR;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 代购订单管理-历史
 */
public class DgOrderHistory extends BaseFragment {
	private ImageView ivBack;//返回
	private MyRecycleAdapter adapter;
	private VerticalDrawerLayout drawerLayout;
	private TextView tvDateRange;
	private View footView;
    private SwipeRefreshLayout swipe;
    private RecyclerView recyclerView;
    private RelativeLayout rlEmpty;
	/**
	 * Holds the same list object the adapter displays, so clearing it or adding to it changes what
	 * the list shows once the adapter is notified.
	 */
	private List<DgddHisModel> listData;

	private View root;
	private LinearLayout llFilter;
	private TextView tvKey;
    private ImageView ivClear;
    private TextView tvStartDate;
    private TextView tvEndDate;
	private TextView tvCz,tvSure;//重置,确定
	
	/**
	 * Page number sent as PageIndex, starting at 1; the scroll listener adds one for each further
	 * page.
	 */
	private int mPageIndex;
	/**
	 * Comma-separated status codes sent as Status; getState rebuilds it from the five status
	 * chips.
	 */
	private String statuStr;//单据状态
	/**
	 * Last response page; the scroll listener reads its Table1 to decide whether to request
	 * another page.
	 */
	private DgHisModel mHisData;
	public DgOrderHistory() {
		setPageName(getClass().getSimpleName());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root view is kept across view recreation; a reused root must first be detached from
		// its old parent before it can be returned again.
		if (root == null) {
			root = View.inflate(manageActivity, R.layout.dgorder_his, null);
		} else {
			ViewGroup parent = (ViewGroup) root.getParent();
			if (parent != null) {
				parent.removeView(root);
			}
		}

		// A click listener makes the root clickable, so taps on empty areas are consumed here
		// rather than passing to views behind this fragment.
		root.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// The list and adapter are rebuilt on every onCreateView, and initView attaches this new
		// adapter to the RecyclerView.
		listData = new ArrayList<DgddHisModel>();
		adapter=new MyRecycleAdapter(listData);
		mPageIndex = 1;
		// Starts with all five codes, even though no status chip is marked selected, so the first
		// load covers every status.
		statuStr = "1,2,3,4,9";
		// Each chip's Boolean tag records whether it is selected; getState and the click listeners
		// rely on every chip having one.
		for (int i = 0; i < 5; i++) {//订单状态
			View view = root.findViewById(AppR.getId("dgorder_djzt" + (i + 1)));
			view.setOnClickListener(listenCirCle);
			view.setTag(false);
		}
		for (int i = 0; i < 3; i++) {//时间范围
			View view = root.findViewById(AppR.getId("dgorder_date" + (i + 1)));
			view.setOnClickListener(listen1);
			view.setTag(false);
		}
		
		//默认选中今日
		View view = root.findViewById(AppR.getId("dgorder_date" + 1));
		// Marks the first date chip ("today") as selected, matching the start and end dates
		// initView fills with today's date.
		view.setTag(true);
		setState(view, true, 2);

		// Order matters: initData reads tvKey and the date fields, and listener() uses views and
		// the adapter, so all of them must be set up by initView first.
		initView();
		initData(true);
		listener();
		return root;
	}

	private void initView() {
		ivBack = (ImageView) root.findViewById(R.id.ivBack);
		drawerLayout=(VerticalDrawerLayout)root.findViewById(R.id.drawerlayout);
		tvDateRange=(TextView)root.findViewById(R.id.tvDateRange);
		footView=root.findViewById(R.id.footView);
        swipe=(SwipeRefreshLayout)root.findViewById(R.id.swipe);
        recyclerView=(RecyclerView)root.findViewById(R.id.recyclerView);
        RecyclerLinearLayoutManager linearLayoutManager=new RecyclerLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        llFilter=(LinearLayout)root.findViewById(R.id.llFilter);
        rlEmpty=(RelativeLayout)root.findViewById(R.id.rlEmpty);
		tvKey=(TextView)root.findViewById(R.id.tvKey);
		ivClear=(ImageView)root.findViewById(R.id.ivClear);
        tvStartDate=(TextView)root.findViewById(R.id.tvStartDate);
        tvEndDate=(TextView)root.findViewById(R.id.tvEndDate);
		tvStartDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
		tvEndDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
        tvCz=(TextView)root.findViewById(R.id.tvCz);
        tvSure=(TextView)root.findViewById(R.id.tvSure);
	}

	/**
	 * Builds the query from whatever the filter views and statuStr hold right now, posts it, and
	 * appends the returned rows to listData; callers reset mPageIndex and clear the list
	 * themselves when they want a fresh first page.
	 */
	private void initData(boolean isShowLoadingDialog) {// 初始化数据
        String key=tvKey.getText().toString();
        String startDate=tvStartDate.getText().toString();
        String endDate=tvEndDate.getText().toString();
		String serviceUrl=DMSGlobalService.getAPIDownLoadReport(getActivity());
		
		// The table name selects the server query; each addParams call below becomes one of its
		// parameters.
		TableModel tb=new TableModel("DMS_PLANOrder_Header_His");
		tb.addParams("UserId", TrSetData.USER_ID);
		tb.addParams("CustomerID", "");
		tb.addParams("Status", statuStr);
		tb.addParams("bgndate", startDate);
		tb.addParams("enddate", endDate);
		tb.addParams("filter", key);
		tb.addParams("PageIndex", mPageIndex);
		// Wraps the table in a request carrying the login data; Gson then turns it into the JSON
		// body.
		BaseReqModel reqModel=DMSGlobalService.createLoginBaseReqModel(new TableModel[] { tb });
        Gson gson = new GsonBuilder().create();
        String params=gson.toJson(reqModel);
        Log.i("ok", "body：" + params);

        DMSAsynTask at=DMSAsynTask.create(getActivity());
        // Only user-driven reloads show the loading dialog; swipe refresh and the next-page load
        // pass false.
        at.setShow(isShowLoadingDialog);
        at.addLoginComm().setParameter(serviceUrl).setParameterBody(params)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult dataResult) {
                    }

                    @Override
                    public void processing(DataResult dataResult) {
                    	// Runs on every response, success or not, so the drawer closes and the
                    	// footer hides after each request.
                    	if(drawerLayout!=null){
                    		drawerLayout.closeDrawer();
                    	}
                    	footView.setVisibility(View.GONE);
                        if (dataResult.isResult()) {
                        	// Converts the raw result into a BaseResModel, which getDatas then
                        	// returns.
                        	DMSGlobalService.jsonToObj(dataResult, new TypeToken<BaseResModel<BaseModel>>(){}.getType());
                        	BaseResModel<BaseModel> resModel=(BaseResModel<BaseModel>)dataResult.getDatas();
                        	// There are three failure paths, each ending in a toast: transport
                        	// failure (isResult), interface failure (isResult2) and a result flag
                        	// of false in the response model.
                        	if (!dataResult.isResult2()) {//接口返回失败
                        		DialogUtil.showToast(dataResult.getInfo());
                            } else {//接口返回成功
                            	if(resModel.isResult()){
                            		mHisData=resModel.getData().getDMS_PLANOrder_Header_His();
                            		if(mHisData!=null){
                            			List<DgddHisModel> listData1=mHisData.Table;
                            			if(listData1!=null&&listData1.size()>0){
                        					// Rows are appended, not replaced, which is what lets
                        					// later pages extend the list.
                        					listData.addAll(listData1);
                            			}
                            		}
                            		// The empty view depends on the whole accumulated list; a
                            		// later page with no rows still leaves earlier rows showing.
                            		if(listData!=null&&listData.size()>0){
                            			recyclerView.setVisibility(View.VISIBLE);
                            			rlEmpty.setVisibility(View.GONE);
                            		}else {
                            			recyclerView.setVisibility(View.GONE);
                            			rlEmpty.setVisibility(View.VISIBLE);
                            		}
                            		if(adapter!=null){
                            			adapter.notifyDataSetChanged();
                            		}
                            	}else{
                            		DialogUtil.showToast(resModel.getErrorMsg());
                            	}
                            }
                        } else {
                        	DialogUtil.showToast(dataResult.getInfo());
                        }
                    }
                }).execute("");
	}

	/**
	 * Looks up the child tagged "text" inside the chip and gives it white text with one rounded
	 * background when selected, or describe-coloured text with another when not.
	 */
	private void setState(View view, boolean selected, int style) {//设置控件状态
		TextView textView = (TextView) view.findViewWithTag("text");
		if (selected) {
			textView.setTextColor(getResources().getColor(R.color.white));//白色
			textView.setBackgroundResource(R.drawable.shape_filter_round2);
		} else {
			textView.setTextColor(getResources().getColor(R.color.color_text_describe));
			textView.setBackgroundResource(R.drawable.shape_filter_round3);
		}
	}

	/**
	 * Builds statuStr from the selected chips. Indexes 0 to 3 map to codes 1 to 4, and index 4
	 * maps to 9; with chips 2 and 5 selected the result is "2,9". With none selected it is an
	 * empty string.
	 */
	private void getState(){//获取选中的状态
		StringBuilder sb=new StringBuilder();
		for(int i=0;i<5;i++){
			View stateView=root.findViewById(AppR.getId("dgorder_djzt" + (i + 1)));//单据状态
			if ((Boolean) stateView.getTag()) {
				if(sb.length()>0){
					sb.append(",");
				}
				if(i==4){
					sb.append(9);
				}else{
					sb.append(i+1);
				}
			}
		}
		statuStr=sb.toString();
	}
	
	private void listener() {
		
		ivBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});

        swipe.setProgressBackgroundColorSchemeResource(android.R.color.white);//设置进度背景颜色
        swipe.setColorSchemeResources(R.color.refresh_color1,R.color.refresh_color2,R.color.refresh_color3);//设置进度颜色
        // Pull to refresh reloads page 1 with the filters shown at that moment, without re-reading
        // the status chips.
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
            	if(listData!=null){
    				listData.clear();
    			}
    			adapter.notifyDataSetChanged();
                mPageIndex = 1;
                initData(false);

                // 1.5秒后停止刷新动画
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipe.setRefreshing(false);
                    }
                }, 1500);
            }
        });


		tvKey.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                // Opens the keyword search page with the current keyword; its answer comes back to
                // onActivityResult under request code 1001.
                KeySearchMain keySearchMain=new KeySearchMain();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isWhite", true);
                bundle.putString("keyValue", StrUtil.nullToStr(tvKey.getText()));//关键字
				bundle.putString("moduleId", "dgdd");//代购订单
                openPageForResult(keySearchMain, bundle, 1001);
			}
		});
		
		ivClear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the keyword also applies the current chip selection, because getState
				// runs before the reload.
				ivClear.setVisibility(View.GONE);
				tvKey.setText("");
				getState();
                mPageIndex = 1;
    			if(listData!=null){
    				listData.clear();
    			}
    			adapter.notifyDataSetChanged();
				initData(true);
			}
		});
		
		llFilter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(drawerLayout.isDrawerOpen()){
					drawerLayout.closeDrawer();
				}else{
					drawerLayout.openDrawerView();
				}
			}
		});
        
		tvStartDate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Picking a custom start date deselects every preset chip and shows the range as
                // "start 至 end" in the summary label.
                TimePickerView pvTime = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
						for(int i=0;i<3;i++){
							View setView=root.findViewById(AppR.getId("dgorder_date" + (i + 1)));
			    			setState(setView,false,2);
			    			setView.setTag(false);
						}
						tvStartDate.setText(DateUtil.getDateStr(date,"yyyy-MM-dd"));
			    		String dateRange=tvStartDate.getText().toString()+" 至 "+tvEndDate.getText().toString();
			    		tvDateRange.setText(dateRange);
                    }
                }).build();
                // The picker opens on the date already shown, or on today if the field is empty.
                String str=TextUtils.isEmpty(tvStartDate.getText())?DateUtil.getDateStr("yyyy-MM-dd"):tvStartDate.getText().toString();
        		Date date = DateUtil.getDate(str,"yyyy-MM-dd");
        		Calendar calendar = DateUtil.dateToCalendar(date);
        		pvTime.setDate(calendar);
        		pvTime.show();
            }
        });
		
        tvEndDate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the start picker, but it updates the end date.
                TimePickerView pvTime = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                    	for(int i=0;i<3;i++){
							View setView=root.findViewById(AppR.getId("dgorder_date" + (i + 1)));
			    			setState(setView,false,2);
			    			setView.setTag(false);
						}
                    	tvEndDate.setText(DateUtil.getDateStr(date,"yyyy-MM-dd"));
			    		String dateRange=tvStartDate.getText().toString()+" 至 "+tvEndDate.getText().toString();
			    		tvDateRange.setText(dateRange);
                    }
                }).build();
                String str=TextUtils.isEmpty(tvEndDate.getText())?DateUtil.getDateStr("yyyy-MM-dd"):tvEndDate.getText().toString();
        		Date date = DateUtil.getDate(str,"yyyy-MM-dd");
        		Calendar calendar = DateUtil.dateToCalendar(date);
        		pvTime.setDate(calendar);
        		pvTime.show();
            }
        });
		
        // Reset restores the drawer's controls but does not reload. statuStr is set to all codes
        // while every status chip is deselected, so a later confirm, which calls getState, sends
        // the status codes of whatever chips are selected by then.
        tvCz.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tvDateRange.setText("今日");
				ivClear.setVisibility(View.GONE);
				tvKey.setText("");
                statuStr = "1,2,3,4,9";
                for (int i = 0; i < 5; i++) {
                    View setView =root.findViewById(AppR.getId("dgorder_djzt"+(i+1)));
                    setState(setView,false,2);
                    setView.setTag(false);
                }
                for(int i=0;i<3;i++){
                	View setView=root.findViewById(AppR.getId("dgorder_date" + (i + 1)));
    				if(i==0){
    					setState(setView,true,2);
    	    			setView.setTag(true);
    				}else{
    					setState(setView,false,2);
    	    			setView.setTag(false);
    				}
                }
                tvStartDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
        		tvEndDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
				
			}
		});
		
        // Confirm is the step that applies the drawer: it reads the chips into statuStr and then
        // reloads from page 1.
        tvSure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getState();
				drawerLayout.closeDrawer();
                mPageIndex = 1;
    			if(listData!=null){
    				listData.clear();
    			}
    			adapter.notifyDataSetChanged();
				initData(true);
			}
		});
		
		adapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// Opens the order detail under request code 615 (UPDATE_DGDD); onActivityResult
				// reloads the list when that page returns RESULT_OK.
				DgOrderDetail detail=new DgOrderDetail();
				Bundle bundle=new Bundle();
				bundle.putBoolean("isWhite", true);
				bundle.putString("orderId", listData.get(position).orderid);
				openPageForResult(detail,bundle,615);
			}

			@Override
			public void onItemLongClick(View view, int position) {
			}
		});
		
		
		recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Holds the direction of the latest scroll step: true if the last onScrolled had dy
            // greater than 0.
            boolean isSlidingToLast = false;

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// 当屏幕停止滚动时为0；当屏幕滚动且用户使用的触碰或手指还在屏幕上时为1；由于用户的操作，屏幕产生惯性滑动时为2
				LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
				// 当不滚动时
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					// 获取最后一个完全显示的ItemPosition
	                int lastVisibleItem= manager.findLastCompletelyVisibleItemPosition();
	                int totalItemCount = manager.getItemCount();
	                // 判断是否滚动到底部
	                if (lastVisibleItem == (totalItemCount - 1) && isSlidingToLast) {
                        // Paging also needs the first row of the latest response's Table1 to have
                        // IsLastPage equal to 1. The footer stays visible until processing hides
                        // it.
                        if(mHisData!=null
                                &&mHisData.Table1!=null
                                &&mHisData.Table1.get(0).IsLastPage==1){
                            footView.setVisibility(View.VISIBLE);
                            mPageIndex+=1;
                            initData(false);
                        }
	                }
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// 大于0表示正在向下滚动
                if (dy > 0) {
                    isSlidingToLast = true;
                } else {
                    isSlidingToLast = false;
                }
			}
		});
	}

	/**
	 * Request code for the detail page, shared with the item click handler.
	 */
	private static final int UPDATE_DGDD = 615;//修改代购单据
    /**
     * Status chips toggle on their own; any combination can be selected.
     */
    private View.OnClickListener listenCirCle = new View.OnClickListener() {//订单状态

		@Override
		public void onClick(View v) {
			boolean selected = !(boolean) v.getTag();
			v.setTag(selected);
			setState(v, selected, 2);
		}
	};
	/**
	 * Date chips act as a single choice: the tapped chip toggles and every other chip is cleared.
	 * The matching range is written to the date fields whether that toggle turned the chip on or
	 * off.
	 */
	private OnClickListener listen1 = new OnClickListener() {//时间范围
		@Override
		public void onClick(View v) {
			boolean selected = !(boolean) v.getTag();
			v.setTag(selected);
			setState(v, selected, 2);
			
			for(int i=0;i<3;i++){
				View setView=root.findViewById(AppR.getId("dgorder_date" + (i + 1)));
				if(v.getId()!=setView.getId()){
					setView.setTag(false);
					setState(setView, false, 2);
				}else{
					if(i==0){
						tvStartDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
						tvEndDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
						tvDateRange.setText("今日");
					}else if(i==1){
						// Going back 6 days makes an inclusive 7-day range; if today is day 10,
						// the range is day 4 to day 10.
						tvStartDate.setText(DateUtil.getDateStr(DateUtil.addDay(new Date(), -6),"yyyy-MM-dd"));
						tvEndDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
						tvDateRange.setText("一周内");
					}else if(i==2){
						// Going back 29 days makes an inclusive 30-day range ending today.
						tvStartDate.setText(DateUtil.getDateStr(DateUtil.addDay(new Date(), -29),"yyyy-MM-dd"));
						tvEndDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
						tvDateRange.setText("一个月内");
					}
				}
			}
		}
	};
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reapplies the same status bar setup as onActivityCreated when a page opened for result
        // returns here.
        Utils.initStatusBar(manageActivity,2,false);

        if (requestCode == UPDATE_DGDD && resultCode == Activity.RESULT_OK) {
        	mPageIndex = 1;
			if(listData!=null){
				listData.clear();
			}
        	adapter.notifyDataSetChanged();
        	initData(true);
		}else if(requestCode == 1001 && resultCode==100){
        	String keyStr=data.getStringExtra("keyValue");
        	tvKey.setText(StrUtil.nullToStr(keyStr));
        	if(!TextUtils.isEmpty(keyStr)){
        		ivClear.setVisibility(View.VISIBLE);
        	}else{
        		ivClear.setVisibility(View.GONE);
        	}
        	// Applies the current chip selection together with the new keyword before reloading
        	// page 1.
        	getState();
        	
            mPageIndex = 1;
			if(listData!=null){
				listData.clear();
			}
			adapter.notifyDataSetChanged();
			initData(true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void back() {
        // Back closes an open filter drawer first; only with the drawer closed does it leave the
        // page.
        if (drawerLayout != null && drawerLayout.isDrawerOpen()) {
            drawerLayout.closeDrawer();
        } else {
            super.back();
        }
    }

	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Utils.initStatusBar(manageActivity,2,false);
    }

	@Override
    public void onDestroyView() {
        // Passes mode 1 on the way out, where onActivityCreated and onActivityResult pass 2.
        Utils.initStatusBar(manageActivity,1,false);
        super.onDestroyView();
    }
	
	/**
	 * Displays listData through the shared mList reference; it never copies the list, so the
	 * fragment's clear and addAll calls must be followed by notifyDataSetChanged.
	 */
	private class MyRecycleAdapter extends RecyclerView.Adapter<MyRecycleAdapter.ContentViewHolder> {
		private List<DgddHisModel> mList;
		private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

		public void setOnItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
			this.mOnRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
		}
		
		public MyRecycleAdapter(List<DgddHisModel> listData) {
			this.mList = listData;
		}

		@Override
		public MyRecycleAdapter.ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = View.inflate(manageActivity, R.layout.dgorder_list_item, null);
			return new ContentViewHolder(view);
		}

		@Override
		public void onBindViewHolder(ContentViewHolder holder, int position) {
			DgddHisModel bean=mList.get(position);
			
			holder.tvDgCode.setText(StrUtil.nullToStr(bean.orderno));
			// Maps status codes 1, 2, 3, 4 and 9 to their state icons, the same codes getState
			// sends; any other code sets no image.
			if(bean.status==1){
				holder.ivDgState.setImageResource(R.drawable.icon_state_save);//保存
			}else if(bean.status==2){
				holder.ivDgState.setImageResource(R.drawable.icon_state_audit);//审核
			}else if(bean.status==3){
				holder.ivDgState.setImageResource(R.drawable.icon_state_bfwc);//部分完成
			}else if(bean.status==4){
				holder.ivDgState.setImageResource(R.drawable.icon_state_qbwc);//全部完成
			}else if(bean.status==9){
				holder.ivDgState.setImageResource(R.drawable.icon_state_zz);//终止
			}
			holder.tvDgName.setText(StrUtil.nullToStr(bean.fbookname));
			holder.tvCustName.setText(StrUtil.nullToStr(bean.customerName));
			holder.tvStartTime.setText(StrUtil.nullToStr(bean.OrderbgnDate));
			holder.tvEndTime.setText(StrUtil.nullToStr(bean.OrderendDate));
			
			// Loads the customer image from BigIcon under the shared image path, with tupian as
			// the placeholder.
			DMSImg.create().loadImage(manageActivity, holder.ivCustIcon, R.drawable.tupian,
                    DMSImg.getImgUrlPath(), bean.BigIcon);

			setOnListtener(holder);
		}

		/**
		 * Listeners are attached only if a click listener was set before binding. The position is
		 * read at click time with getLayoutPosition, so it reflects the current layout rather than
		 * the position at bind time.
		 */
		protected void setOnListtener(final RecyclerView.ViewHolder holder) {
			if (mOnRecyclerViewItemClickListener != null) {
				holder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						int position = holder.getLayoutPosition();
						mOnRecyclerViewItemClickListener.onItemClick(holder.itemView, position);
					}
				});
				holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View view) {
						int position = holder.getLayoutPosition();
						mOnRecyclerViewItemClickListener.onItemLongClick(holder.itemView, position);
						// Returning true consumes the long press, so it does not also fire a
						// normal click.
						return true;
					}
				});
			}
		}

		@Override
		public int getItemCount() {
			return mList.size();
		}

		public class ContentViewHolder extends RecyclerView.ViewHolder {
			public TextView tvDgCode,tvDgName, tvCustName,tvStartTime,tvEndTime;
			public ImageView ivDgState,ivCustIcon;

			public ContentViewHolder(View view) {
				super(view);

				tvDgCode = (TextView) view.findViewById(R.id.tvDgCode);
				ivDgState = (ImageView) view.findViewById(R.id.ivDgState);
				tvDgName = (TextView) view.findViewById(R.id.tvDgName);
				tvCustName = (TextView) view.findViewById(R.id.tvCustName);
				tvStartTime = (TextView) view.findViewById(R.id.tvStartTime);
				tvEndTime = (TextView) view.findViewById(R.id.tvEndTime);
				ivCustIcon = (ImageView) view.findViewById(R.id.ivCustIcon);
			}
		}
	}

	/**
	 * Callback shape that hands over the whole view holder instead of a view and a position.
	 */
	public interface OnItemClickContentListener {
		void onItemClick(MyRecycleAdapter.ContentViewHolder holder);

		void onItemLongClick(MyRecycleAdapter.ContentViewHolder holder);
	}
}
