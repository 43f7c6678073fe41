/*
 * Shows the signed-in user's delivery orders in a pull-to-refresh list, filtered by a drawer of
 * status chips, a date range, salesmen and a keyword. onCreateView builds the views and then
 * starts a location request. The first location fix triggers initData, so the list query carries
 * the device position. initData posts the current filter values, merges the response's two tables
 * into orderList and toggles the empty placeholder. Search, filter, refresh and status-change
 * actions all clear the lists and call initData again. Rows open order or customer details, mark
 * an order through updateOrderStatus, or launch an installed map app through showChooseMap.
 */
package com.miterex.dms.ui.activity.psgl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.map.baidu.BaiduLocationUtil6;
import com.miterex.dms.map.baidu.BaiduLocationUtil6.ListenCallBack;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.PsdhModel;
import com.miterex.dms.model.PsdhOrder;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetUser_Dept;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSAsynTask.Callback;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.activity.common.KeySearchMain;
import com.miterex.dms.ui.activity.common.OrderDetailMain;
import com.miterex.dms.ui.activity.khgl.KhglSddetail;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.widget.OnRecyclerViewItemClickListener;
import com.miterex.dms.ui.widget.RecyclerLinearLayoutManager;
import com.miterex.dms.ui.widget.VerticalDrawerLayout;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.NavigateMapUtil;
import com.miterex.dms.util.Utils;
import com.miterex.framework.core.AppR;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** 配送状态修改 **/
public class PsdhMain extends BaseFragment {
	private VerticalDrawerLayout drawerLayout;
	private View root;
	private SwipeRefreshLayout swipe;
	private RecyclerView recyclerView;
	private MyRecycleAdapter adapter;
	/**
	 * Backing list shared with the adapter: it holds the Table rows followed by the Table1 rows of
	 * the last response, and it is cleared in place so the adapter keeps the same reference.
	 */
	private List<PsdhOrder> orderList;
	private RelativeLayout rlEmpty;
	/**
	 * Map-chooser popup; it is kept as a field so the option listeners created in showChooseMap
	 * can dismiss it.
	 */
	private PopupWindow mapsPopuWindow;
	/**
	 * Destination for the map-app launchers: index 0 is longitude and index 1 is latitude. It is
	 * set just before toBaidu, toGaodeNavi or toTencent is called.
	 */
	private double[] lat_lon;
	/**
	 * Status value sent to the server. getState maps the chips: psdh_state0 gives "-1",
	 * psdh_state1 gives "0" and psdh_state2 gives "1". The default "-1" matches the chip selected
	 * at start.
	 */
	private String statuStr = "-1";
	private TextView tvKey;
	private ImageView ivClear;
	private LinearLayout llFilter;
	private LinearLayout llStartDate;
	private TextView tvStartDate;
	private LinearLayout llEndDate;
	private TextView tvEndDate;
	private TextView tvCz;
	private TextView tvSure;
	private TextView tvUser;
	/**
	 * Salesmen whose ids are joined into the salemanids parameter. It starts with only the
	 * signed-in user, and the picker result replaces it.
	 */
	private List<SyncDown_SFA_SyncDown_GetUser_Dept> userList;
	private BaiduLocationUtil6 util6;
	/**
	 * Device position from the location callbacks. It stays 0 until the first fix arrives.
	 */
	private double longitude;
	private double latitude;
	/**
	 * Table rows of the last response. The map button passes only these rows, so Table1 rows never
	 * reach PsdhMap.
	 */
	private List<PsdhOrder> deliveryOrders;

	public PsdhMain() {
		super.setPageName(this.getClass().getSimpleName());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// The root view is inflated once and reused when the view is created again. The old
			// parent must drop it first, because a view can have only one parent.
			if (null == root) {
				root = View.inflate(manageActivity, R.layout.psdh_main, null);
			} else {
				ViewGroup parent = (ViewGroup) root.getParent();
				if (null != parent) {
					parent.removeView(root);
				}
			}
			// An empty click listener makes the root clickable, so taps on blank areas are
			// consumed by the root.
			root.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		// 初始化界面
			setBtnBack(root);
			((TextView) root.findViewById(R.id.txtTop)).setText(R.string.title_psdh);
			// callBackOk both stores the fix and loads the list. Before the first fix no list
			// request is made. callBackTimeOk only refreshes the stored coordinates used by later
			// reloads.
			ListenCallBack listenCallBack = new ListenCallBack(){
				public void callBackOk(final BaiduLocationUtil6 locationUtil, BDLocation location) {
					latitude = location.getLatitude();
					longitude = location.getLongitude();
					initData(true);
					super.callBackOk(locationUtil, location);
				};
				
				public void callBackTimeOk(BaiduLocationUtil6 locationUtil, BDLocation location) {
					latitude = location.getLatitude();
					longitude = location.getLongitude();
					super.callBackTimeOk(locationUtil, location);
				};
			};
			// initView must run before any location callback reaches initData, because initData
			// reads tvKey, tvStartDate, tvEndDate and orderList, which initView assigns.
			util6 = new BaiduLocationUtil6(getActivity(),listenCallBack);
			initView();
			util6.startLocation();

			listener();

		return root;
	}

	private void initView() {
		tvKey = (TextView)root.findViewById(R.id.tvKey);

		ivClear = (ImageView)root.findViewById(R.id.ivClear);
		llFilter = (LinearLayout)root.findViewById(R.id.llFilter);

		drawerLayout = (VerticalDrawerLayout) root.findViewById(R.id.drawerlayout);


		swipe = (SwipeRefreshLayout)root.findViewById(R.id.swipe);
		recyclerView = (RecyclerView) root.findViewById(R.id.recyclerView);
		RecyclerLinearLayoutManager manager = new RecyclerLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(manager);
		// Each call to initView builds a fresh list and adapter. Any rows shown by an earlier view
		// are not carried over.
		orderList = new ArrayList<PsdhOrder>();
		adapter = new MyRecycleAdapter(orderList);
		recyclerView.setAdapter(adapter);
		rlEmpty = (RelativeLayout)root.findViewById(R.id.rlEmpty);


		llStartDate = (LinearLayout)root.findViewById(R.id.llStartDate);
		tvStartDate = (TextView)root.findViewById(R.id.tvStartDate);
		llEndDate = (LinearLayout)root.findViewById(R.id.llEndDate);
		tvEndDate = (TextView)root.findViewById(R.id.tvEndDate);

		//默认选中第一个状态
		for (int i=0;i<3;i++){
			View mainView = root.findViewById(AppR.getId("psdh_state"+i));
			mainView.setOnClickListener(listen1);
			mainView.setTag(false);
		}
		View mainTag = root.findViewById(AppR.getId("psdh_state0"));
		mainTag.setTag(true);
		setState(mainTag,true,2);

		//默认选择最近两天
		for (int i=0;i<3;i++){
			View mainView = root.findViewById(AppR.getId("psdh_time"+(i+1)));
			mainView.setOnClickListener(listen2);
			mainView.setTag(false);
		}
		View mainTime = root.findViewById(AppR.getId("psdh_time1"));
		mainTime.setTag(true);
		setState(mainTime,true,2);
		tvStartDate.setText(DateUtil.getDateStr(DateUtil.addDay(new Date(), -1), "yyyy-MM-dd"));
		tvEndDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));

		tvCz = (TextView)root.findViewById(R.id.tvCz);
		tvSure = (TextView)root.findViewById(R.id.tvSure);

		//业务员选择
		tvUser = (TextView)root.findViewById(R.id.tvUser);
		// Default salesman filter: a single entry for the signed-in user, with the label set to
		// that user's name.
		userList = new ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept>();
		SyncDown_SFA_SyncDown_GetUser_Dept user = new SyncDown_SFA_SyncDown_GetUser_Dept();
		user.setUserid(TrSetData.USER_ID);
		user.setName(TrSetData.USER_NAME_CH);
		userList.add(user);
		tvUser.setText(StrUtil.nullToStr(TrSetData.USER_NAME_CH));
	}

	/**
	 * Sends the Down_NeedDelivery_Orders query built from the current filter values. isDLN is
	 * passed to the task's setShow flag; pull-to-refresh and the reload after a status update pass
	 * false. statuStr is read as it stands, so chip changes take effect only after getState runs.
	 */
	private void initData(boolean isDLN) {
		// Joins the ids with commas and no trailing separator. For example, ids "U1" and "U2" give
		// "U1,U2". An empty or null userList sends an empty string.
		String userIds = "";
		if (userList!=null && userList.size()>0){
			for (int i = 0; i < userList.size(); i++) {
				if (i == 0) {
					userIds += userList.get(i).getUserid();
				} else {
					userIds += "," + userList.get(i).getUserid();
				}
			}
		}
		// The keyword is the visible search text, so clearing tvKey before the call removes the
		// filter.
		String key = tvKey.getText().toString();
		String begindate = tvStartDate.getText().toString();
		String enddate = tvEndDate.getText().toString();
		String url = DMSGlobalService.getAPIDownLoadReport(getActivity());
		BaseReqModel model = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
				new TableModel("Down_NeedDelivery_Orders").addParams("wsid", TrSetData.WSID).addParams("salemanids", userIds)
						.addParams("begindate",begindate).addParams("enddate", enddate).addParams("status",statuStr).
						addParams("longitude",longitude).addParams("latitude",latitude).addParams("filter",key)
		});
		Gson gson = new GsonBuilder().create();
		String body = gson.toJson(model);
		Log.i("ok", "body："+body);
		DMSAsynTask task = DMSAsynTask.create(getActivity());
		task.setShow(isDLN);
		task.addLoginComm().setParameter(url).setParameterBody(body)
				.setCallback(new Callback() {
					@Override
					public void doInBackground(DataResult dataResult) {

					}

					public void processing(DataResult dataResult) {
						// 对结果的处理
						if (null!=drawerLayout){
							drawerLayout.closeDrawer();
						}
						// There are three failure levels: the transport result, the second check
						// (isResult2), and the model's own result flag. Each level shows its own
						// message in a toast and leaves the list unchanged.
						if (dataResult.isResult()) {
							DMSGlobalService
									.jsonToObj(
											dataResult,
											new TypeToken<BaseResModel<BaseModel>>() {
											}.getType());
							BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) dataResult
									.getDatas();
							if (dataResult.isResult2()) {
								if (resModel.isResult()) {
									PsdhModel psdhModel = resModel.getData().getDown_NeedDelivery_Orders();
									deliveryOrders = psdhModel.Table;
									List<PsdhOrder> orders = psdhModel.Table1;
									// Each response replaces the rows, so overlapping reloads
									// do not show duplicates.
									orderList.clear();
									// Table rows come first, then Table1 rows. An empty or null
									// table simply adds nothing.
									if (deliveryOrders!=null && deliveryOrders.size()>0){
										orderList.addAll(deliveryOrders);
									}
									if (orders!=null && orders.size()>0){
										orderList.addAll(orders);
									}
									if (orderList!= null && orderList.size()>0){
										rlEmpty.setVisibility(View.GONE);
										recyclerView.setVisibility(View.VISIBLE);
										// The adapter is set again instead of only notifying it,
										// which redraws every row from orderList.
										recyclerView.setAdapter(adapter);
									}else{
										rlEmpty.setVisibility(View.VISIBLE);
										recyclerView.setVisibility(View.GONE);
									}
								} else {
									DialogUtil.showToast(resModel.getErrorMsg());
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

	//配送状态
	private View.OnClickListener listen1 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Tapping a chip flips its own selection, so tapping the selected chip again leaves no
			// status chip selected. In that case getState finds nothing and statuStr keeps its
			// previous value.
			boolean isChoose = !(boolean) v.getTag();
			v.setTag(isChoose);
			setState(v,isChoose,2);
			// Unselects every other status chip, so at most one is selected at a time.
			for (int i=0;i<3;i++){
				View mainView = root.findViewById(AppR.getId("psdh_state"+i));
				if (v.getId()!=mainView.getId()){
					mainView.setTag(false);
					setState(mainView,false,2);
				}
			}
		}
	};

	//日期选择
	private View.OnClickListener listen2 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Date chips behave like the status chips: at most one is selected, and tapping the
			// selected chip unselects it.
			boolean isChoose = !(boolean) v.getTag();
			v.setTag(isChoose);
			setState(v,isChoose,2);
			for (int i=0;i<3;i++){
				View mainView = root.findViewById(AppR.getId("psdh_time"+(i+1)));
				if (v.getId()!=mainView.getId()){
					mainView.setTag(false);
					setState(mainView,false,2);
				}else{
					// The date fields are written whenever the tapped chip is matched, even when
					// the tap unselects it. Index 0 gives yesterday to today, index 1 gives today
					// to today, and index 2 gives yesterday to yesterday.
					if (i==0){
						tvStartDate.setText(DateUtil.getDateStr(DateUtil.addDay(new Date(), -1), "yyyy-MM-dd"));
						tvEndDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
					}else if (i==1){
						tvStartDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
						tvEndDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
					}else if (i==2){
						tvStartDate.setText(DateUtil.getDateStr(DateUtil.addDay(new Date(), -1), "yyyy-MM-dd"));
						tvEndDate.setText(DateUtil.getDateStr(DateUtil.addDay(new Date(), -1), "yyyy-MM-dd"));
					}
				}
			}
		}
	};

	/** 设置选中,mode 1 状态栏选中,mode 2 其他选中 **/
	private void setState(View v,boolean isChoose,int mode){
		// The chip's label is the child view tagged "text". Selected chips get white text and the
		// round2 background; unselected chips get the describe color and the round3 background.
		// Every caller in this class passes mode 2.
		TextView tvT = (TextView)v.findViewWithTag("text");
		if (isChoose){
			tvT.setTextColor(getResources().getColor(R.color.white));
			if (mode==1){
				tvT.setBackgroundResource(R.drawable.shape_filter_round2);
			}else{
				tvT.setBackgroundResource(R.drawable.shape_filter_round2);
			}
		}else{
			tvT.setTextColor(getResources().getColor(R.color.color_text_describe));
			if (mode==1){
				tvT.setBackgroundResource(R.drawable.shape_filter_round3);
			}else{
				tvT.setBackgroundResource(R.drawable.shape_filter_round3);
			}
		}
	}

	/** 获取状态 **/
	private void getState() {
		// 遍历状态筛选
		for (int i = 0; i < 3; i++) {
			// If more than one chip were selected, the highest index would win, because later
			// iterations overwrite statuStr.
			if ((boolean) root.findViewById(AppR.getId("psdh_state" + i)).getTag()) {
				if (i == 0) {
					statuStr = "-1";
				} else if (i == 1) {
					statuStr = "0";
				} else if (i == 2) {
					statuStr = "1";
				}
			}
		}
	}

	/**
	 * Wires all interactive controls. It must run after initView because it uses the views and the
	 * adapter that initView creates.
	 */
	private void listener() {
		swipe.setProgressBackgroundColorSchemeResource(android.R.color.white);
		swipe.setColorSchemeResources(R.color.refresh_color1, R.color.refresh_color2, R.color.refresh_color3);
		swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			public void onRefresh() {
				// The lists are emptied and redrawn before reloading, so the old rows disappear
				// while the request runs.
				if (deliveryOrders!=null){
					deliveryOrders.clear();
				}
				if (orderList!=null){
					orderList.clear();
				}
				adapter.notifyDataSetChanged();
				initData(false);
				// The spinner is stopped after a fixed 1500 ms, whether or not the response has
				// arrived.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						swipe.setRefreshing(false);
					}
				}, 1500);
			}
		});

		//配送地图
		ImageView img = (ImageView) root.findViewById(R.id.right);
		img.setImageResource(R.drawable.icon_map_marker);
		img.setVisibility(View.VISIBLE);
		img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the Table rows count here. If deliveryOrders is empty, the user sees the
				// toast instead of the map page.
				if (deliveryOrders==null || deliveryOrders.size()==0){
					DialogUtil.showToast("您没有需要配送的订单");
				}else{
					PsdhMap map = new PsdhMap();
					Bundle b1 = new Bundle();
					// The list is passed as the same object held here. Clearing deliveryOrders
					// later touches the same object.
					b1.putSerializable("deliveryOrders", (Serializable) deliveryOrders);
					openPage(map, b1);
				}
			}
		});

		//点击
		tvKey.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				KeySearchMain searchMain = new KeySearchMain();
				Bundle b2 = new Bundle();
				b2.putString("keyValue", StrUtil.nullToStr(tvKey.getText()));
				b2.putString("moduleId","psdh");
				// Request code 1001 is matched in onActivityResult, where only result code 100
				// applies the keyword and reloads.
				openPageForResult(searchMain, b2,1001);
			}
		});

		//清除
		ivClear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ivClear.setVisibility(View.GONE);
				tvKey.setText("");
				// Clearing the keyword closes the drawer and reloads straight away, using the
				// other filters as they stand.
				if (drawerLayout.isDrawerOpen()) {
					drawerLayout.closeDrawer();
				}
				if (deliveryOrders!=null){
					deliveryOrders.clear();
				}
				if (orderList!=null){
					orderList.clear();
				}
				adapter.notifyDataSetChanged();
				initData(true);
			}
		});

		//筛选栏
		llFilter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (drawerLayout.isDrawerOpen()) {
					drawerLayout.closeDrawer();
				} else {
					drawerLayout.openDrawerView();
				}
			}
		});

		tvStartDate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TimePickerView pvStartTime;
				pvStartTime = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
					@Override
					public void onTimeSelect(Date date, View v) {
						//选中
						for (int i=0;i<3;i++){
							View mainView = root.findViewById(AppR.getId("psdh_time"+(i+1)));
							setState(mainView,false,2);
							mainView.setTag(false);
						}
						tvStartDate.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
					}
				}).build();
				// The picker opens on the date already shown, or on today when the field is empty.
				// Picking a date unselects all date chips, since the range no longer matches a
				// preset.
				Calendar calendar = DateUtil.dateToCalendar(DateUtil.getDate(TextUtils.isEmpty(tvStartDate.getText()) ?
						DateUtil.getDateStr("yyyy-MM-dd") : tvStartDate.getText().toString(),
						"yyyy-MM-dd"));
				pvStartTime.setDate(calendar);
				pvStartTime.show();
			}
		});

		tvEndDate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TimePickerView pvEndTime;
				pvEndTime = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
					@Override
					public void onTimeSelect(Date date, View v) {
						//选中
						for (int i=0;i<3;i++){
							View mainView = root.findViewById(AppR.getId("psdh_time"+(i+1)));
							setState(mainView,false,2);
							mainView.setTag(false);
						}
						tvEndDate.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
					}
				}).build();
				Calendar calendar = DateUtil.dateToCalendar(DateUtil.getDate(TextUtils.isEmpty(tvEndDate.getText()) ?
						DateUtil.getDateStr("yyyy-MM-dd") : tvEndDate.getText().toString(),
						"yyyy-MM-dd"));
				pvEndTime.setDate(calendar);
				pvEndTime.show();
			}
		});

		tvUser.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UserListMain userListMain = new UserListMain();
				Bundle b3 = new Bundle();
				// The current selection is passed to the picker. Request code 1218 returns the new
				// list in onActivityResult.
				b3.putSerializable("users", (Serializable) userList);
				openPageForResult(userListMain, b3, 1218);
			}
		});

		// Reset restores only the controls: first status chip, yesterday-to-today dates, signed-in
		// user and empty keyword. statuStr and the list stay as they are until Sure is tapped.
		tvCz.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tvKey.setText("");
				ivClear.setVisibility(View.GONE);
				// 重置状态筛选
				for (int i = 0; i < 3; i++) {
					View mainView = root.findViewById(AppR.getId("psdh_state" + i));
					setState(mainView,false,2);
					mainView.setTag(false);
				}
				View mainTag = root.findViewById(AppR.getId("psdh_state0"));
				mainTag.setTag(true);
				setState(mainTag,true,2);

				// 重置日期筛选
				for (int i = 0; i < 3; i++) {
					View mainView = root.findViewById(AppR.getId("psdh_time" + (i + 1)));
					setState(mainView,false,2);
					mainView.setTag(false);
				}
				View mainTime = root.findViewById(AppR.getId("psdh_time1"));
				mainTime.setTag(true);
				setState(mainTime,true,2);

				tvStartDate.setText(DateUtil.getDateStr(DateUtil.addDay(new Date(), -1), "yyyy-MM-dd"));
				tvEndDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));

				// 重置业务员信息
				if (userList!=null){
					// userList is emptied in place and refilled with the signed-in user, so the
					// salemanids parameter matches the label set below.
					userList.clear();
				}
				SyncDown_SFA_SyncDown_GetUser_Dept user = new SyncDown_SFA_SyncDown_GetUser_Dept();
				user.setUserid(TrSetData.USER_ID);
				user.setName(TrSetData.USER_NAME_CH);
				userList.add(user);
				tvUser.setText(StrUtil.nullToStr(TrSetData.USER_NAME_CH));
			}
		});

		tvSure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// getState must run before initData, so the request carries the chip chosen in the
				// drawer.
				getState();
				drawerLayout.closeDrawer();
				if (deliveryOrders!=null){
					deliveryOrders.clear();
				}
				if (orderList!=null){
					orderList.clear();
				}
				adapter.notifyDataSetChanged();
				initData(true);
			}
		});

		adapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// The position comes from getLayoutPosition at click time, and it indexes
				// orderList, the same list the adapter shows.
				final PsdhOrder order = orderList.get(position);
				OrderDetailMain main = new OrderDetailMain();
				Bundle b5 = new Bundle();
				// The order detail page receives the OrderID under "no", together with the title
				// mode 1 and the isBtnGone flag.
				b5.putString("no", order.OrderID);
				b5.putInt("txtTop", 1);
				b5.putBoolean("isBtnGone",true);
				openPage(main, b5);
			}
			@Override
			public void onItemLongClick(View view, int position) {
			}
		});
	};

	/** 显示可选默认地图 **/
	private void showChooseMap(final double latitude, final double longitude) {
		// Builds a bottom popup that lists only the map apps reported by hasMap. Each option
		// converts the coordinates when needed, stores them in lat_lon and launches that app.
		final NavigateMapUtil mapUtil = new NavigateMapUtil();
		final List<String> maps = mapUtil.hasMap(manageActivity);
		mapsPopuWindow = new PopupWindow(manageActivity);
		View v = View.inflate(manageActivity, R.layout.choose_maps, null);
		mapsPopuWindow.setContentView(v);
		mapsPopuWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		mapsPopuWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		mapsPopuWindow.setFocusable(true);
		mapsPopuWindow.setAnimationStyle(R.style.AnimBottom);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		mapsPopuWindow.setBackgroundDrawable(dw);
		mapsPopuWindow.showAtLocation(root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		// 设置背景透明
		WindowManager.LayoutParams params = manageActivity.getWindow()
				.getAttributes();
		// The activity window is dimmed to 0.7 while the popup shows. The dismiss listener
		// restores it to 1, whether the popup closes through an option, Cancel or a tap outside.
		params.alpha = 0.7f;
		manageActivity.getWindow().setAttributes(params);
		mapsPopuWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams params = manageActivity.getWindow()
						.getAttributes();
				params.alpha = 1f;
				manageActivity.getWindow().setAttributes(params);
			}
		});

		TextView chooseMap = (TextView) v.findViewById(R.id.tvMapTitle);
		View chooseMapLine = v.findViewById(R.id.MapTitleLine);

		final LinearLayout aMap = (LinearLayout) v.findViewById(R.id.llAMap);
		View aMapLine = v.findViewById(R.id.AMapLine);
		final LinearLayout baiduMap = (LinearLayout) v.findViewById(R.id.llBaiduMap);
		View baiduMapLine = v.findViewById(R.id.BaiduMapLine);
		final LinearLayout tencentMap = (LinearLayout) v.findViewById(R.id.llTencentMap);
		View tencentMapLine = v.findViewById(R.id.TencentMapLine);
		TextView noMap = (TextView) v.findViewById(R.id.tvNoMap);
		View noMapLine = v.findViewById(R.id.NoMapLine);

		TextView tvCancel = (TextView) v.findViewById(R.id.tvMapCancel);

		// Matches each installed entry against three package names and reveals the matching option
		// with its divider. Entries that match none are ignored.
		for (int i = 0; i < maps.size(); i++) {
			if (maps.get(i)
					.contains("com.autonavi.minimap")) {
				aMap.setVisibility(View.VISIBLE);
				aMapLine.setVisibility(View.VISIBLE);
			} else if (maps.get(i).contains(
					"com.baidu.BaiduMap")) {
				baiduMap.setVisibility(View.VISIBLE);
				baiduMapLine.setVisibility(View.VISIBLE);
			} else if (maps.get(i).contains(
					"com.tencent.map")) {
				tencentMap.setVisibility(View.VISIBLE);
				tencentMapLine.setVisibility(View.VISIBLE);
			}
		}

		// With at least one map app the title is shown. Otherwise the no-map message replaces the
		// title.
		if (null != maps && 0 != maps.size()) {
			chooseMap.setVisibility(View.VISIBLE);
			chooseMapLine.setVisibility(View.VISIBLE);
		} else {
			noMap.setVisibility(View.VISIBLE);
			noMapLine.setVisibility(View.VISIBLE);

			chooseMap.setVisibility(View.GONE);
			chooseMapLine.setVisibility(View.GONE);
		}

		tvCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mapsPopuWindow.dismiss();
			}
		});

		aMap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mapsPopuWindow.dismiss();
				double[] d = bdToGaode(latitude, longitude);
				lat_lon = d;
				toGaodeNavi();
			}
		});

		baiduMap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mapsPopuWindow.dismiss();
				// 默认本身就是百度
				lat_lon = new double[]{longitude,latitude};
				toBaidu();

			}
		});

		tencentMap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mapsPopuWindow.dismiss();
				double[] d = bdToTencent(latitude, longitude);
				lat_lon = d;
				toTencent();
			}
		});
	}

	/**
	 * 百度转高德
	 *
	 * @param bdLat
	 *            百度纬度
	 * @param bdLon
	 *            百度经度
	 * @return 返回高德经纬度
	 */
	private double[] bdToGaode(double bdLat, double bdLon) {
		double[] gaode = new double[2];
		// Subtracts the fixed offsets, then corrects the radius with a sine term and the angle
		// with a cosine term. For example, bdLon 116.4065 and bdLat 39.906 give x10 116.4 and y10
		// 39.9. The result is about (116.4, 39.9), moved by at most 0.00002 in radius and 0.000003
		// rad in angle.
		double x10 = bdLon - 0.0065, y10 = bdLat - 0.006;
		double z10 = Math.sqrt(x10 * x10 + y10 * y10) - 0.00002
				* Math.sin(y10 * (Math.PI * 3000.0 / 180.0));
		double theta10 = Math.atan2(y10, x10) - 0.000003
				* Math.cos(x10 * (Math.PI * 3000.0 / 180.0));
		// Index 0 holds longitude and index 1 holds latitude, the same order that lat_lon and the
		// launchers expect.
		gaode[0] = z10 * Math.cos(theta10);
		gaode[1] = z10 * Math.sin(theta10);
		return gaode;
	}

	/**
	 * 百度转腾讯
	 *
	 * @param bdLat
	 *            百度纬度
	 * @param bdLon
	 *            百度经度
	 * @return 返回腾讯经纬度
	 */
	private double[] bdToTencent(double bdLat, double bdLon) {
		double[] gaode = new double[2];
		// Same arithmetic as bdToGaode, so for the same input both methods return identical pairs.
		double x10 = bdLon - 0.0065, y10 = bdLat - 0.006;
		double z10 = Math.sqrt(x10 * x10 + y10 * y10) - 0.00002
				* Math.sin(y10 * (Math.PI * 3000.0 / 180.0));
		double theta10 = Math.atan2(y10, x10) - 0.000003
				* Math.cos(x10 * (Math.PI * 3000.0 / 180.0));
		gaode[0] = z10 * Math.cos(theta10);
		gaode[1] = z10 * Math.sin(theta10);
		return gaode;
	}

	public void toBaidu() {
		// Baidu's geocoder URI takes latitude first, so lat_lon[1] goes before lat_lon[0]. lat_lon
		// must be set before this call, or the index read fails.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("baidumap://map/geocoder?location=" + lat_lon[1] + "," + lat_lon[0]));
		manageActivity.startActivity(intent); // 启动调用
	}

	public void toGaodeNavi() {
		// The route starts from an empty start point named 我的位置 and ends at the converted point,
		// with dlat from index 1 and dlon from index 0.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://route?sourceApplication=appName&slat=&slon=&sname=我的位置" +
				"&dlat=" + lat_lon[1] + "&dlon=" + lat_lon[0] + "&dname=目的地" + "&dev=0&t=2"));
		manageActivity.startActivity(intent); // 启动调用
	}

	public void toTencent() {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("qqmap://map/routeplan?type=drive&from=&fromcoord=&to=目的地&tocoord=" + lat_lon[1] + "," + lat_lon[0] + "&policy=0&referer=appName"));
		manageActivity.startActivity(intent); // 启动调用
	}

	/**
	 * Posts Update_Order_Driver_Status for a single order, to the page-download endpoint rather
	 * than the report endpoint that initData uses. A null id is sent as nullToStr's result. On
	 * success the list is cleared and reloaded so the row shows its new status.
	 */
	private void updateOrderStatus(String OrderId) {
		String url = DMSGlobalService.getAPIPageDownload(manageActivity);
		BaseReqModel model = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
				new TableModel("Update_Order_Driver_Status").addParams("OrderId", StrUtil.nullToStr(OrderId))
		});
		Gson gson = new GsonBuilder().create();
		String body = gson.toJson(model);
		Log.i("ok", "body:" + body);
		DMSAsynTask.create(getActivity())
				.addLoginComm().setParameter(url).setParameterBody(body)
				.setCallback(new Callback() {
					@Override
					public void doInBackground(DataResult dataResult) {
					}

					@Override
					public void processing(DataResult dataResult) {
						// 对结果的处理
						if (dataResult.isResult()) {
							DMSGlobalService
									.jsonToObj(
											dataResult,
											new TypeToken<BaseResModel<BaseModel>>() {
											}.getType());
							BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) dataResult.getDatas();
							if (dataResult.isResult2()) {
								if (resModel.isResult()) {
									// The same three-level failure check as in initData. Only full
									// success triggers the reload.
									if (deliveryOrders != null) {
										deliveryOrders.clear();
									}
									if (orderList != null) {
										orderList.clear();
									}
									adapter.notifyDataSetChanged();
									initData(false);
								} else {
									DialogUtil.showToast(resModel.getErrorMsg());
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

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The salesman picker must return RESULT_OK, and the keyword page must return result code
		// 100. Any other result leaves the filters unchanged.
		if (requestCode==1218 && resultCode==Activity.RESULT_OK){
			// The label comes from driverNameStr, while the filter list is read separately from
			// the users extra.
			String str = data.getStringExtra("driverNameStr");
			tvUser.setText(StrUtil.nullToStr(str));
			// The returned list replaces userList entirely.
			userList = (ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept>) data.getSerializableExtra("users");
		}else if (requestCode==1001 && resultCode==100){
			String keyValue = data.getStringExtra("keyValue");
			tvKey.setText(StrUtil.nullToStr(keyValue));
			// The clear button is shown only when a keyword was returned.
			if (!TextUtils.isEmpty(keyValue)){
				ivClear.setVisibility(View.VISIBLE);
			}else{
				ivClear.setVisibility(View.GONE);
			}

			if (null!=drawerLayout && drawerLayout.isDrawerOpen()){
				drawerLayout.closeDrawer();
			}
			if (deliveryOrders!=null){
				deliveryOrders.clear();
			}
			if (orderList!=null){
				orderList.clear();
			}
			adapter.notifyDataSetChanged();
			initData(true);
		}
		// super is called for every result, including the ones handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void back() {
		// Back first closes an open filter drawer. Only a second back press leaves the page.
		if (null != drawerLayout && drawerLayout.isDrawerOpen()) {
			drawerLayout.closeDrawer();
		} else {
			super.back();
		}
	}

	/**
	 * Binds PsdhOrder rows to psdh_list_item. mList is the fragment's orderList, so clearing or
	 * refilling that list and then notifying updates the rows.
	 */
	private class MyRecycleAdapter extends RecyclerView.Adapter<MyRecycleAdapter.ContentViewHolder>{
		private List<PsdhOrder> mList;

		private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

		public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
			this.mOnRecyclerViewItemClickListener = listener;
		}

		public MyRecycleAdapter(List<PsdhOrder> list) {
			this.mList = list;
		}
		@Override
		public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

			View view = View.inflate(manageActivity, R.layout.psdh_list_item, null);
			ContentViewHolder vh = new ContentViewHolder(view);
			return vh;
		}
		@Override
		public void onBindViewHolder(ContentViewHolder holder, int position) {
			// Status 1 means completed: success icon, green text, and the sequence number hidden.
			// Any other value shows the unfinished look with the sequence number.
			final PsdhOrder model = mList.get(position);
			holder.tvNo.setText(StrUtil.nullToStr(model.sortid));
			holder.tvOrderNo.setText(StrUtil.nullToStr(model.OrderNo));
			if (model.status==1){
				holder.ivState.setImageResource(R.drawable.icon_success);
				holder.tvState.setText("已完成");
				holder.tvState.setTextColor(getResources().getColor(R.color.color_sub_green));
				holder.tvNo.setVisibility(View.GONE);
			}else{
				holder.ivState.setImageResource(R.drawable.icon_select_gray);
				holder.tvState.setText("未完成");
				holder.tvState.setTextColor(getResources().getColor(R.color.color_sub_yellow));
				holder.tvNo.setVisibility(View.VISIBLE);
			}
			DMSImg.create().loadImage(manageActivity, holder.ivCustIcon,R.drawable.tupian,
					DMSImg.getImgUrlPath(),model.BigIcon);
			holder.tvCustName.setText(StrUtil.nullToStr(model.CustomerName));
			holder.tvCustCode.setText(StrUtil.nullToStr(model.customercode));
			holder.tvCustAddress.setText(StrUtil.nullToStr(model.Address));
			// Tapping the customer image opens that customer's detail page by CustomerID.
			holder.ivCustIcon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					KhglSddetail detail = new KhglSddetail();
					Bundle b1 = new Bundle();
					b1.putString("CustomerID", model.CustomerID);
					b1.putBoolean("isBtnGone",true);
					openPage(detail, b1);
				}
			});
			//定位图标
			if (model.Latitude!=0 && model.Longitude!=0){
				holder.ivNavigate.setImageResource(R.drawable.icon_map_navigate);
				holder.tvNoLocate.setVisibility(View.GONE);
			}else{
				holder.ivNavigate.setImageResource(R.drawable.icon_no_latlon);
				holder.tvNoLocate.setVisibility(View.VISIBLE);
			}

			holder.ivNavigate.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (model.Latitude!=0 && model.Longitude!=0){
						showChooseMap(model.Latitude, model.Longitude);
					}
				}
			});
			holder.llState.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each tap on the status area sends a status update for this row's order. No
					// confirmation step is shown in this method.
					updateOrderStatus(model.OrderID);
				}
			});
			// Click handlers are attached on every bind, replacing the previous ones on a recycled
			// view.
			setOnListtener(holder);
		}

		protected void setOnListtener(final RecyclerView.ViewHolder holder) {
			// A listener is attached only when one was set before binding. listener() sets it
			// before any data arrives.
			if (null != mOnRecyclerViewItemClickListener) {
				holder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// getLayoutPosition is read at click time, not captured at bind time, so
						// the index matches the row as currently laid out.
						int layoutPosition = holder.getLayoutPosition();
						mOnRecyclerViewItemClickListener.onItemClick(
								holder.itemView, layoutPosition);
					}
				});

				holder.itemView
						.setOnLongClickListener(new OnLongClickListener() {
							@Override
							public boolean onLongClick(View v) {
								int layoutPosition = holder.getLayoutPosition();
								mOnRecyclerViewItemClickListener
										.onItemLongClick(holder.itemView,
												layoutPosition);
								// Returning true consumes the long press, so no normal click
								// follows it.
								return true;
							}
						});
			}
		}

		@Override
		public int getItemCount() {
			return mList.size();
		}
		/**
		 * Looks up each row's child views once, when the holder is created, so binding only sets
		 * values.
		 */
		public class ContentViewHolder extends RecyclerView.ViewHolder{
			public TextView tvNo;
			public TextView tvOrderNo;
			public LinearLayout llState;
			public ImageView ivState;
			public TextView tvState;
			public ImageView ivCustIcon;
			public TextView tvCustName;
			public TextView tvCustCode;
			public TextView tvCustAddress;
			public ImageView ivNavigate;
			public TextView tvNoLocate;
			public ContentViewHolder(View itemView) {
				super(itemView);
				tvNo = (TextView)itemView.findViewById(R.id.tvNo);
				tvOrderNo = (TextView)itemView.findViewById(R.id.tvOrderNo);
				llState = (LinearLayout)itemView.findViewById(R.id.llState);
				ivState = (ImageView)itemView.findViewById(R.id.ivState);
				tvState = (TextView)itemView.findViewById(R.id.tvState);
				ivCustIcon = (ImageView)itemView.findViewById(R.id.ivCustIcon);
				tvCustName = (TextView)itemView.findViewById(R.id.tvCustName);
				tvCustCode = (TextView)itemView.findViewById(R.id.tvCustCode);
				tvCustAddress = (TextView)itemView.findViewById(R.id.tvCustAddress);
				ivNavigate = (ImageView)itemView.findViewById(R.id.ivNavigate);
				tvNoLocate = (TextView)itemView.findViewById(R.id.tvNoLocate);
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The status bar is set with mode 1 when the page appears, and set back with mode 2 in
		// onDestroyView.
		Utils.initStatusBar(manageActivity, 1, false);
	}
	@Override
	public void onDestroyView() {
		Utils.initStatusBar(manageActivity, 2, false);
		super.onDestroyView();
	}

	/**
	 * Callback shape that hands over the whole ContentViewHolder instead of a position.
	 */
	public interface OnItemClickContentListener {
		void onItemClick(MyRecycleAdapter.ContentViewHolder holder);

		void onItemLongClick(MyRecycleAdapter.ContentViewHolder holder);
	}
}
