/*
 * Shows a list of order headers fetched from the server, either one page at a time or all at once;
 * the query, filters, layout and row actions depend on the txtTop and txtTopMoudle intent extras
 * read in initView. Filter chips keep their on/off state as Boolean view tags, and getState turns
 * those tags into comma-joined strings. initData sends those strings with pageIndex, then appends
 * to or replaces showData, and MyAdapter draws showData as rows. Each header's isSelect flag holds
 * its tick, and freshOrderNum copies the ticks into orderIdMap and selOrderList, which feed batch
 * audit, printing, the calculation screen and the summary screen. initView must run first: it ends
 * by calling initData directly (txtTop 729) or by calling getOrderType, whose callback loads the
 * sale-source chips and then calls initData. Material-type choices are saved per moduleId in two
 * local tables, so they come back when the screen is reopened.
 */
package com.miterex.dms.ui.activity.shop;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.miterex.dms.map.baidu.BaiduLocationUtil6;
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.model.OrderHisModel;
import com.miterex.dms.model.SFAOrderHeader;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetUser_Dept;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.myapproval.MyGridView;
import com.miterex.dms.ui.widget.VerticalDrawerLayout;
import com.miterex.dms.util.adapt.CommonListAdapter;
import com.miterex.dms.util.adapt.CommonListChoiseAdapter;
import com.miterex.framework.core.AppR;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.AbsListView;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.miterex.dms.R;
import com.miterex.dms.model.ModuleBtnEnum;
import com.miterex.dms.model.v2.BaseValueV2;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.activity.common.KeySearchMainAct;
import com.miterex.dms.ui.activity.psgl.UserListMainAct;
import com.miterex.dms.ui.activity.visit.CalcuNumMainAct;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.SharedPreferencesUtil;
import com.miterex.dms.util.adapt.ViewHolder;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.DBUtil;
import java.util.Iterator;
import android.util.Log;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.OrderPrintHead;
import com.miterex.dms.model.OrderPrintLine;
import com.miterex.dms.model.OrderPrintModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.activity.print.DmsPrint;
import com.miterex.dms.util.Utils;
import com.miterex.framework.service.DataResult;
import com.miterex.gprinter.BasePrintUtil;
import com.miterex.gprinter.PrintUtil;
import com.miterex.gprinter.PrintUtil_NoDiscount;
import com.miterex.gprinter.PrintUtil_NoMoney;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.Map;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import com.google.gson.Gson;
import com.miterex.dms.MyApplication;
import com.miterex.dms.model.OrderBaseModel;
import com.miterex.dms.model.OrderDetailModel;
import com.miterex.dms.model.SFA_Order_Header_Detail;
import com.miterex.dms.model.SFA_Order_Line;
import com.miterex.dms.model.ShopAttribute;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import com.miterex.dms.model.DgOrderLine;
import com.miterex.dms.ui.Data.BasMaterielComboPromotionData;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.OrderMaterielLine;
import com.miterex.dms.ui.Data.ShopNorm;
import java.util.UUID;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.widget.tagview.TagView;
import com.miterex.dms.ui.widget.tagview.TagViewUtils;

/**
 * 历史订单记录
 *
 */
public class ShopHistory extends HzBaseActivity {

	private ImageView ivBack;
	private RelativeLayout emptyView;
	private TextView tvTotalAmount, tvOrderNum;
	private LinearLayout llFilter;
	private ImageView ivClear;
	private VerticalDrawerLayout drawerLayout;
	/**
	 * In initView several of these are re-pointed to their _epkhdd twins when txtTopMoudle is 704
	 * or 705. Later code therefore reaches whichever layout variant is visible without checking
	 * the module again.
	 */
	private LinearLayout llCheck, llCheckAll, llDdzt, llHsdzt, llEPM, llBottom, llTop, llDateType, llSelect, llIsOrderSumAll;
	/**
	 * order_gridview holds the sale-source chips built from valueList. The other two grids hold
	 * single-choice filters, and later code checks their visibility before it touches their
	 * adapters.
	 */
	private com.miterex.dms.ui.activity.myapproval.MyGridView order_gridview, mgvPaymentStatus, mgvIsRelationOrder;

	/**
	 * A top-level material type read from the Bas_MaterType rows with Level=1. dataList holds its
	 * child types, and loadBasMaterType puts a placeholder entry with an empty MaterTypeID at
	 * index 0 that stands for the whole group.
	 */
	public class BaseMaterType{
		public String MaterTypeID,MaterTypeName;
		public List<BaseMaterTypeDetail> dataList;
	}
	private TextView tvMaterType, tvKey, tvStartDate, tvEndDate, btnOk, tvSalesman, tvUser, tvDriver;
	private CommonListAdapter adapt;
	private ImageView ivSelect, ivSalesmanCls, ivUserCls, ivDriverCls;
	/**
	 * datas is the page most recently returned by an SFA_Order_Header query, and showData backs
	 * MyAdapter. showData grows page by page for those queries; the recycle and per-customer
	 * queries replace it outright.
	 */
	private List<SFAOrderHeader> datas,showData;
	private SwipeRefreshLayout swipe;
	private ListView list;
	/**
	 * initView creates these only when it makes their grid visible, so otherwise they stay null.
	 * initData and the reset handler check the grid's visibility before calling them.
	 */
	private CommonListChoiseAdapter isRelationOrderAdapter,paymentStatusAdapter;
	private String[] ddState;
	private String[] dyState;
	private String[] ddType;
	/**
	 * ddStr is the comma-joined sale-source ids sent as SaleSourceID, and ddStrDef is the full id
	 * list captured by getOrderType. dyStr is the print-state filter sent as IsPrint, where "0,1"
	 * means both states.
	 */
	private String ddStr, ddStrDef, dyStr;
	private String keyHintStr;
	private MyAdapter adapter;
	private String CustoName;
	private List<BaseMaterType> types;
	/**
	 * Filter values sent by initData. searchStr is the keyword, and searchState is the
	 * comma-joined status codes, or "-1" when no status chip is on. materTypeIdStr and
	 * materTypeNameStr are the saved material-type choice, hsOrderTypeStr holds the order types
	 * for txtTop 729, and isOrderSumStr is the summary-state filter.
	 */
	private String searchStr,searchState,materTypeNameStr,materTypeIdStr,hsOrderTypeStr, isOrderSumStr;
	private List<CustomerData> allDatas,showDatas;
	private TextView tvTotalNum, tvTotalType;
	private List<BaseValue> valueList;
	/**
	 * Keyed by OrderID like orderIdMap, and rebuilt together with it in freshOrderNum. It keeps
	 * the whole header, so the audit check can read the status and the totals can read price,
	 * product count and quantity.
	 */
	private LinkedHashMap<String, SFAOrderHeader> selOrderList; // 已经选中的订单关键字集合
	/**
	 * isSelected is true while the checkbox column and the bottom action bar are in use; MyAdapter
	 * shows each row's check icon only while it is set.
	 */
	private boolean isSelected;
	/**
	 * Flips on each tap of the select-all button. Ticking single rows does not change it, so the
	 * next tap acts on the state left by the last select-all tap.
	 */
	private boolean isCheckAll;
	private LeftAdapter leftAdapter;
	private RightAdapter rightAdapter;
	private int[] colors;
	/**
	 * Settlement customer id passed in by the caller; only the txtTop 1007 query sends it.
	 */
	private String settlecustomerid;
	private CustomerData custoData;
	private boolean IsShowPrice;
	private RelativeLayout rlEPM_B2B,rlB2B;
	private LinearLayout llEPM_SFA;
	private LinearLayout llAudit;
    private boolean isSpecialws;
	private BaiduLocationUtil6 util6;
	/**
	 * Index of the top-level type highlighted in the material-type popup. Because it is a field,
	 * the popup reopens on the group chosen last time.
	 */
	private int SELECT_INDEX;
	/**
	 * The latest SFA_Order_Header response. The scroll listener reads IsLastPage from the first
	 * row of its Table1 to decide whether to request another page.
	 */
	private OrderHisModel mOrderHisModel;

	private TextView tvDeliveryDate;
	private TextView tvOrderDate;
	private TextView tvPageInfo;
	private TextView tvSelect;

	/**
	 * 0 filters by order date and 1 by the second date chip. It is sent as IsDelivery by the
	 * txtTop 1, 2, 4, 5, 702 and 1007 queries.
	 */
	private int IsDelivery;
	/** 司机类表 */
	private ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept> driverList;
	/** 业务员列表 */
	private ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept> salesmanList;
	/**
	 * Order number passed in as keyValue. In txtTop 1007 the loaded order with exactly this number
	 * is pre-ticked.
	 */
	private String defSel;
	/** 此订单被选中的司机列表 */
	private ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept> driverSelList;
	/**
	 * Scopes the rows of Report_Condition_Value and Base_MaterType_Select to this screen's mode.
	 * It is set from a string resource only for the txtTop values listed in the switch in
	 * initView, and stays null otherwise.
	 */
	private String moduleId;
	/**
	 * Loading footer. It is made visible while a next page is requested and hidden again by the
	 * initData callback, and its visibility also stops the scroll listener from requesting the
	 * same page twice.
	 */
	private View footView;
	private LinearLayout llPrint;
	/**
	 * Number of copies passed to the print screen. initView reads it from a per-mode config key,
	 * and modes without a key print 1.
	 */
	private int printNum;
	/**
	 * Number of status chips the binding, reset and getState loops walk. initView lowers it to 3
	 * for the recycle modes before those loops run.
	 */
	private int MaxStateOrder = 4;
	/**
	 * Matches the five entries of dateStrList and the chips ddsj_select1 to ddsj_select5.
	 */
	private int MaxStateTime = 5;
	private int MaxStatePrint = 2;
	/**
	 * Labels written over the four status chips for txtTop 2, 5 and 702 and for txtTopMoudle 705.
	 */
	private String[] ddztArray = new String[] { "保存", "审核", "完全收货", "作废" };
	private TextView tvDateRange;
	private TextView tvComplete;
	/**
	 * One-based page number sent as PageIndex. A full reload resets it to 1 and clears showData,
	 * while the scroll listener increments it so the next page is appended.
	 */
	private int pageIndex = 1;
	private String[] dateStrList = new String[] { "今日", "3天内", "一周内", "本月", "上月" };
	private LinearLayout llCalcu;
	/**
	 * Maps an OrderID to a small map of orderID, orderNo and totalPrice. As a LinkedHashMap it
	 * keeps tick order, which becomes the order of ids sent to printing, calculation and summary.
	 */
	private LinkedHashMap<String, HashMap<String, String>> orderIdMap;
	/**
	 * txtTop (default 1) chooses the query, endpoint, filters and row labels. txtTopMoudle
	 * (default -1) switches 704 and 705 to the alternate layout and gives 703 a preset status
	 * filter.
	 */
	private int txtTop;
	private int txtTopMoudle;
	/**
	 * Rebuilt from orderIdMap just before the calculation or summary screen is opened.
	 */
	private ArrayList<String> orderIdList;
	/**
	 * orderType is sent as OrderType in the list query; typeOrder is sent to Down_SaleSource to
	 * fetch the sale-source chips.
	 */
	private int orderType,typeOrder;
	/**
	 * In single mode at most one row stays ticked and select-all is hidden; selectMode decides
	 * whether the toggle that enters selection mode is shown.
	 */
	private boolean singleMode = false;
	private boolean selectMode = true;
	private boolean isShowOrderTag = false;

	/**
	 * Generic chip toggle whose Boolean tag is the state getState reads later. The tag must
	 * already hold a Boolean before the first click, which the binding loops in initView ensure.
	 */
	private View.OnClickListener listenRound = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			boolean state = (Boolean) v.getTag();
			state = !state;
			v.setTag(state);
			setState(v, state, 1);
		}
	};

	/**
	 * Same toggle as listenRound, but it passes style 2 to setState.
	 */
	private View.OnClickListener listenCirCle = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			boolean state = (Boolean) v.getTag();
			state = !state;
			v.setTag(state);
			setState(v, state, 2);
		}
	};

	// 日期范围单选：选中一项时取消其他项，并按所选范围填写起止日期
	private View.OnClickListener listen1 = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// The clicked chip is flipped first. The loop then switches off the other presets, so
			// at most one stays on, and writes the clicked preset's range into the date fields
			// even when the click turned that preset off.
			boolean state = (Boolean) v.getTag();
			state = !state;
			v.setTag(state);
			setState(v, state, 2);

			// Index i matches dateStrList[i] and the chip ddsj_select(i+1).
			for (int i = 0; i < MaxStateTime; i++) {
				View mView = findViewById(AppR.getId("ddsj_select" + (i + 1)));
				if (v.getId() != mView.getId()) {
					mView.setTag(false);
					setState(mView, false, 2);
				} else {
					tvDateRange.setText(dateStrList[i]);
					if (i == 0) {
						tvStartDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
						tvEndDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
					} else if (i == 1) {
						// Going back two days and counting today gives three calendar days: a
						// day-10 today yields day 8 to day 10.
						tvStartDate.setText(DateUtil.getDateStr(DateUtil.addDay(new Date(), -2), "yyyy-MM-dd"));
						tvEndDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
					} else if (i == 2) {
						// Going back six days and counting today gives seven days, for example day
						// 3 to day 9.
						tvStartDate.setText(DateUtil.getDateStr(DateUtil.addDay(new Date(), -6), "yyyy-MM-dd"));
						tvEndDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
					} else if (i == 3) {
						SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
						Calendar cale = null;
						cale = Calendar.getInstance();
						// Adding zero months leaves the calendar on today, and setting the day to
						// 1 moves it to the first of this month. A day-17 today therefore yields
						// day 1 to day 17.
						cale.add(Calendar.MONTH, 0);
						cale.set(Calendar.DAY_OF_MONTH, 1);
						String firstday = ft.format(cale.getTime());
						tvStartDate.setText(StrUtil.nullToStr(firstday));
						tvEndDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
					} else if (i == 4) {
						SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
						Calendar cale = null;
						cale = Calendar.getInstance();
						// Moving back one month and setting day 1 gives the first day of the
						// previous month.
						cale.add(Calendar.MONTH, -1);
						cale.set(Calendar.DAY_OF_MONTH, 1);
						String firstday = ft.format(cale.getTime());
						tvStartDate.setText(StrUtil.nullToStr(firstday));
						// The calendar is rebuilt and moved back one month again, then set to that
						// month's last day taken from getActualMaximum, for example 30 when the
						// previous month is April.
						cale = Calendar.getInstance();
						cale.add(Calendar.MONTH, -1);
						cale.set(Calendar.DAY_OF_MONTH, cale.getActualMaximum(Calendar.DAY_OF_MONTH));
						String lastday = ft.format(cale.getTime());
						tvEndDate.setText(StrUtil.nullToStr(lastday));
					}
				}
			}
		}
	};

	/**
	 * Sets up the screen in one pass: it reads the intent extras, binds views (switching to the
	 * _epkhdd variants for 704 and 705), attaches listeners, fixes the filter defaults and starts
	 * the first load. The listeners read fields assigned here, so a view must be bound before
	 * anything that uses it is attached.
	 */
	@Override
	public void initView() 
	{
		// The mode extras are read first because most of the binding below branches on them.
		txtTop = getIntent().getIntExtra("txtTop", 1);
		txtTopMoudle = getIntent().getIntExtra("txtTopMoudle", -1);
		selectMode = getIntent().getBooleanExtra("selectMode",true);
		singleMode = getIntent().getBooleanExtra("singleMode",false);
		keyHintStr = getIntent().getStringExtra("keyHintStr");
		settlecustomerid = getIntent().getStringExtra("settlecustomerid");
		valueList = new ArrayList<>();
		tvOrderNum = (TextView) findViewById(R.id.tvOrderNum);
		// The same id swap is repeated below for ivClear, tvKey, llCheckAll, ivSelect, llCheck,
		// tvDateRange and llFilter.
		if (txtTopMoudle == 704 || txtTopMoudle == 705) {
			tvOrderNum = (TextView) findViewById(R.id.tvOrderNum_epkhdd);
		}
		tvTotalAmount = (TextView) findViewById(R.id.tvTotalAmount);
		tvTotalType = (TextView) findViewById(R.id.tvTotalType);
		tvTotalNum = (TextView) findViewById(R.id.tvTotalNum);
		order_gridview = findViewById(R.id.order_gridview);
		ivClear = (ImageView) findViewById(R.id.ivClear);
		if (txtTopMoudle == 704 || txtTopMoudle == 705) {
			ivClear = (ImageView) findViewById(R.id.ivClear_epkhdd);
		}
		tvDriver = (TextView) findViewById(R.id.tvDriver);
		ivDriverCls = (ImageView) findViewById(R.id.ivDriverCls);
		// The driver row is shown only for txtTop 1 and 4, the same modes for which initData sends
		// DriverID.
		if (txtTop == 1 || txtTop == 4){
			findViewById(R.id.llDriver).setVisibility(View.VISIBLE);
		}
		// The current driverSelList is passed so the picker opens with the previous choice; the
		// reply arrives under request 1220.
		tvDriver.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(activity, UserListMainAct.class);
				intent.putExtra("users", driverSelList);
				startActivityForResult(intent, 1220);
			}
		});
		// Clearing empties the list in place, so the next query sends an empty DriverID.
		ivDriverCls.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				tvDriver.setText("");
				autoClsVisible(tvDriver, ivDriverCls);
				if (driverSelList != null){
					driverSelList.clear();
				}
			}
		});
		// Chip grid for sale sources. A tap flips isChecked on the shared valueList entry and
		// repaints, and the choice takes effect only when getState later joins the ticked ids into
		// ddStr.
		adapt = new CommonListAdapter<BaseValue>(activity,valueList, R.layout.his_type_item){
			@Override
			public void convert(ViewHolder holder, final BaseValue baseValue, final int position, View convertView){
				holder.setText(R.id.ddtv,baseValue.name);
				if(baseValue.isChecked){
					holder.setTextColor(R.id.ddtv,getResources().getColor(R.color.white));
					holder.setBackgroundRes(R.id.ddtv,R.drawable.shape_filter_round2);
				}else{
					holder.setTextColor(R.id.ddtv,getResources().getColor(R.color.color_text_describe));
					holder.setBackgroundRes(R.id.ddtv,R.drawable.shape_filter_round3);
				}
				holder.setOnClickListener(R.id.ddRl, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (valueList.get(position).isChecked){
							valueList.get(position).isChecked = false;
						} else {
							valueList.get(position).isChecked = true;
						}
						notifyDataSetChanged();
					}
				});
			}
		};
		order_gridview.setAdapter(adapt);
		tvKey = (TextView) findViewById(R.id.tvKey);
		if (txtTopMoudle == 704 || txtTopMoudle == 705 ) {
			tvKey = (TextView) findViewById(R.id.tvKey_epkhdd);
		}
		if(!TextUtils.isEmpty(keyHintStr)){
			tvKey.setHint(keyHintStr);
		}
		// A keyword passed in fills the search box and is kept in defSel for preselection; further
		// down it also becomes searchStr.
		String keyStr = getIntent().getStringExtra("keyValue");
		if(!TextUtils.isEmpty(keyStr))
		{
			tvKey.setText(keyStr);
			defSel = keyStr;
			ivClear.setVisibility(View.VISIBLE);
		}
		// The drawer is closed first so the search screen does not open over it. The reply, with
		// result code 100 under request 1001, is handled in onActivityResult.
		tvKey.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) 
			{
				if(drawerLayout != null)
				{
					if(drawerLayout.isDrawerOpen())
					{
						drawerLayout.closeDrawer();
					}
				}
				Intent i = new Intent(activity, KeySearchMainAct.class);
				Bundle bl = new Bundle();
				bl.putString("keyHintStr",keyHintStr);
				bl.putBoolean("isWhite",true);
				bl.putString("keyValue",StrUtil.nullToStr(tvKey.getText()));
				bl.putString("moduleId", "lsdd");
				i.putExtras(bl);
				startActivityForResult(i,1001);
			}
		});
		// Clearing the keyword re-reads the filter chips through getState, now with an empty box,
		// and reloads from page 1 with the progress dialog.
		ivClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				ivClear.setVisibility(View.GONE);
				tvKey.setText("");
				getState();
				if(showData != null){
					showData.clear();
				}
				adapter.notifyDataSetChanged();
				pageIndex =1;
				initData(true);
			}
		});

		drawerLayout = (VerticalDrawerLayout)findViewById(R.id.drawerlayout);
		llTop = (LinearLayout)findViewById(R.id.llTop);
		llPrint = (LinearLayout)findViewById(R.id.llPrint);
		llCalcu = (LinearLayout)findViewById(R.id.llCalcu);
		llAudit = (LinearLayout)findViewById(R.id.llAudit);
		llSelect = (LinearLayout)findViewById(R.id.llSelect);
		tvSelect = (TextView)findViewById(R.id.tvSelect);
		llCheckAll = (LinearLayout)findViewById(R.id.llCheckAll);
		if (txtTopMoudle == 704 || txtTopMoudle == 705) {
			llCheckAll = (LinearLayout) findViewById(R.id.llCheckAll_epkhdd);
		}
		ivSelect = (ImageView)findViewById(R.id.ivSelect);
		if (txtTopMoudle == 704 || txtTopMoudle == 705) {
			ivSelect = (ImageView) findViewById(R.id.ivSelect_epkhdd);
		}
		tvComplete = (TextView)findViewById(R.id.tvComplete);
		llCheck = (LinearLayout)findViewById(R.id.llCheck);
		if (txtTopMoudle == 704 || txtTopMoudle == 705) {
			llCheck = (LinearLayout) findViewById(R.id.llCheck_epkhdd);
		}
		tvDateRange = (TextView)findViewById(R.id.tvDateRange);
		if(txtTopMoudle == 704 || txtTopMoudle == 705){
			tvDateRange = (TextView) findViewById(R.id.tvDateRange_epkhdd);
		}
		// Only the alternate layout has this view, and freshOrderNum writes to it only for 704 and
		// 705.
		tvPageInfo = (TextView) findViewById(R.id.tvPageInfo_epkhdd);
		btnOk = findViewById(R.id.btnOk);
		llFilter = (LinearLayout)findViewById(R.id.llFilter);
		if(txtTopMoudle == 704 || txtTopMoudle == 705){
			llFilter = (LinearLayout) findViewById(R.id.llFilter_epkhdd);
		}
		//点击跳出筛选界面
		llFilter.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) 
			{
				showFilterPopu();
			}
			
		});
		footView = findViewById(R.id.footView);
		// Created here, before any click or callback that reads them.
		orderIdMap = new LinkedHashMap<>();
		selOrderList = new LinkedHashMap<>();

		//当前日期框
		tvStartDate = (TextView)findViewById(R.id.tvStartDate);
		tvEndDate = (TextView)findViewById(R.id.tvEndDate);
		// Cases 7 and 8 read the same config key, and unlisted modes print one copy. The 1 passed
		// to nullToInt is its fallback argument.
		switch(txtTop)
		{
		case 1:
			printNum = StrUtil.nullToInt(ConfigData.getConfigValue("APPSalesBillPrtnums"), 1);
			break;
		case 2:
			printNum = StrUtil.nullToInt(ConfigData.getConfigValue("RetSalesBillPrtnums"), 1);
			break;
		case 4:
			printNum = StrUtil.nullToInt(ConfigData.getConfigValue("VanSalesBillPrtnums"), 1);
			break;
		case 5:
			printNum = StrUtil.nullToInt(ConfigData.getConfigValue("VanRetBillPrtnums"), 1);
			break;
		case 7:
			printNum = StrUtil.nullToInt(ConfigData.getConfigValue("RecycleBillPrtnums"), 1);
			break;
		case 8:
			printNum = StrUtil.nullToInt(ConfigData.getConfigValue("RecycleBillPrtnums"), 1);
			break;
		default:
			printNum = 1;
			break;
		}
		llDdzt = findViewById(R.id.ddzt);
		llHsdzt = findViewById(R.id.hsdzt);
		llBottom = findViewById(R.id.llBottom);

		// In the alternate layout selection mode starts switched on, and the standard search,
		// header and bottom bars are swapped for their _epkhdd versions.
		llIsOrderSumAll = findViewById(R.id.llIsOrderSumAll);
		if (txtTopMoudle == 704 || txtTopMoudle == 705){
			isSelected = true;
			llIsOrderSumAll.setVisibility(View.VISIBLE);
			findViewById(R.id.root_liner_epkhdd).setVisibility(View.VISIBLE);
			findViewById(R.id.llFind_epkhdd).setVisibility(View.VISIBLE);
			findViewById(R.id.llTop_epkhdd).setVisibility(View.VISIBLE);
			findViewById(R.id.llBottom_epkhdd).setVisibility(View.VISIBLE);
			findViewById(R.id.llFind).setVisibility(View.GONE);
			findViewById(R.id.llTop).setVisibility(View.GONE);
			findViewById(R.id.llBottom).setVisibility(View.GONE);
		}
		// The audit button is hidden for user types 0001, 0006 and 0007 and for txtTop 1007.
		// initDataChooseMode applies the same rule when selection mode is entered.
		if (!"0001".equals(TrSetData.UserType) && !"0006".equals(TrSetData.UserType) && !"0007".equals(TrSetData.UserType) && txtTop != 1007){
			llAudit.setVisibility(View.VISIBLE);
		} else {
			llAudit.setVisibility(View.GONE);
		}
		tvUser = (TextView)findViewById(R.id.tvUser);
		ivUserCls = findViewById(R.id.ivUserCls);
		// Users chosen here are stored in driverList, whose ids initData joins into UserStr; the
		// reply arrives under request 1218.
		tvUser.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				Intent intent = new Intent(activity, UserListMainAct.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("isWhite",true);
				bundle.putSerializable("users", driverList);
				intent.putExtras(bundle);
				startActivityForResult(intent, 1218);
			}
		});
		// Clearing empties driverList, so the next query sends an empty UserStr.
		ivUserCls.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				tvUser.setText("");
				autoClsVisible(tvUser, ivUserCls);
				if (driverList != null){
					driverList.clear();
				}
			}
		});
		tvSalesman = (TextView)findViewById(R.id.tvSalesman);
		ivSalesmanCls = findViewById(R.id.ivSalesmanCls);
		// Chosen salesmen are stored in salesmanList and sent as salesman; the reply arrives under
		// request 1219.
		tvSalesman.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(activity, UserListMainAct.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("isWhite",true);
				bundle.putSerializable("users", salesmanList);
				intent.putExtras(bundle);
				startActivityForResult(intent, 1219);
			}
		});
		ivSalesmanCls.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				tvSalesman.setText("");
				autoClsVisible(tvSalesman, ivSalesmanCls);
				if (salesmanList != null){
					salesmanList.clear();
				}
			}
		});
		tvOrderDate = (TextView)findViewById(R.id.tvOrderDate);
		tvDeliveryDate = (TextView)findViewById(R.id.tvDeliveryDate);
		llDateType = findViewById(R.id.llDateType);
		// Created empty because MyAdapter.getCount reads showData.size() as soon as the list
		// receives its adapter.
		datas = new ArrayList<SFAOrderHeader>();
		showData = new ArrayList<SFAOrderHeader>();
		// Prices are shown on rows and printed only when config IsShowPrice is "1".
		IsShowPrice = "1".equals(ConfigData.getConfigValue("IsShowPrice"));
		Intent intent = getIntent();
		CustoName = intent.getStringExtra("CustoName");
		custoData = (CustomerData) getIntent().getSerializableExtra("CustomerData");
		isSpecialws="1".equals(TrSetData.isSpecialws);
		llEPM = findViewById(R.id.llEPM);
		rlB2B = findViewById(R.id.ddlx8);
		mgvIsRelationOrder = findViewById(R.id.mgvIsRelationOrder);
		// Relation-order filter for the return and recycle modes, with option "2" as the default.
		// A value saved under ShopHistory_IsRelationOrder_ plus txtTop is restored here, because
		// initData saves the current choice on each query.
		if (txtTop == 2 || txtTop == 5 || txtTop == 7 || txtTop ==8 || txtTop == 9 || txtTop == 29) {
			findViewById(R.id.layIsRelationOrderTitle).setVisibility(View.VISIBLE);
			mgvIsRelationOrder.setVisibility(View.VISIBLE);
			List<BaseValueV2> _items = new ArrayList<>();
			_items.add(new BaseValueV2("2", "全部", true,true));
			_items.add(new BaseValueV2("1", "包含", false));
			_items.add(new BaseValueV2("0", "不包含", false));
			String defaultValue = SharedPreferencesUtil.getValue("ShopHistory_IsRelationOrder_" + txtTop);
			if (!TextUtils.isEmpty(defaultValue)){
				BaseValueV2.setSignValue(_items,defaultValue);
			}
			isRelationOrderAdapter = new CommonListChoiseAdapter(activity, _items);
			isRelationOrderAdapter.singleFlag = true;
			mgvIsRelationOrder.setAdapter(isRelationOrderAdapter);
		}
		mgvPaymentStatus = findViewById(R.id.mgvPaymentStatus);
		// Because && binds tighter than ||, this reads as (txtTop 1 and not module 704) or txtTop
		// 4.
		if (txtTop == 1 && txtTopMoudle != 704 || txtTop == 4) {
			findViewById(R.id.layPaymentStatusTitle).setVisibility(View.VISIBLE);
			mgvPaymentStatus.setVisibility(View.VISIBLE);
			List<BaseValueV2> _items = new ArrayList<>();
			_items.add(new BaseValueV2("1", "已支付", false));
			_items.add(new BaseValueV2("0", "未支付", false));
			paymentStatusAdapter = new CommonListChoiseAdapter(activity, _items);
			//如果本模块不允许可多选的话设为true
			paymentStatusAdapter.singleFlag = true;
			mgvPaymentStatus.setAdapter(paymentStatusAdapter);
		}
		// The order-date/second-date switch appears for txtTop 1, 2, 702 and 1007; for 2 and 702
		// the second chip gets a different label.
		if (txtTop == 1 || txtTop == 2 || txtTop == 702){
			llDateType.setVisibility(View.VISIBLE);
			if (txtTop == 2 || txtTop == 702){
				tvDeliveryDate.setText("收货日期");
			}
		} else if (txtTop == 1007) {
			llDateType.setVisibility(View.VISIBLE);
		} else {
			llDateType.setVisibility(View.GONE);
		}
		// moduleId has to be set before loadBasMaterType, getConId and getConName run below,
		// because all three filter their queries by it.
		switch (txtTop) {
			case 1:
				moduleId = getString(R.string.module_sjdd);
				break;
			case 4:
				moduleId = getString(R.string.module_cxdd);
				break;
			case 5:
				moduleId = getString(R.string.module_cxth);
				break;
			case 7:
				moduleId = getString(R.string.module_bzhs);
				break;
			case 8:
				moduleId = getString(R.string.module_cxhs);
				break;
			case 9:
				moduleId = getString(R.string.module_jghs);
				break;
			case 2:
				moduleId = getString(R.string.module_spth);
				break;
			case 1007:
				moduleId = getString(R.string.module_sjdd);
				break;
		}
		// Loads the material-type tree, then restores the choice saved under condition id "3" into
		// materTypeIdStr and the label.
		loadBasMaterType();
		materTypeIdStr = getConId("3");
		materTypeNameStr = getConName("3");
		tvMaterType = findViewById(R.id.tvMaterType);
		tvMaterType.setText(StrUtil.nullToStr(materTypeNameStr));

		// Chooses between the order-status and recycle-status chip sections. MaxStateOrder is
		// changed here, before the binding loops further down read it.
		if (txtTop == 2 || txtTop == 5 || txtTop == 702){
			llDdzt.setVisibility(View.VISIBLE);
			llHsdzt.setVisibility(View.GONE);
		} else if (txtTop == 7 || txtTop == 8 || txtTop == 9 || txtTop ==29){
			llDdzt.setVisibility(View.GONE);
			llHsdzt.setVisibility(View.VISIBLE);
			MaxStateOrder = 3;
		} else if (txtTop == 729){
			llDdzt.setVisibility(View.GONE);
			llHsdzt.setVisibility(View.VISIBLE);
			findViewById(R.id.layHsddlxTitle).setVisibility(View.VISIBLE);
			findViewById(R.id.layHsddlx).setVisibility(View.VISIBLE);
			findViewById(R.id.layOrderTitle).setVisibility(View.GONE);
			order_gridview.setVisibility(View.GONE);
			MaxStateOrder = 3;
		} else {
			llDdzt.setVisibility(View.VISIBLE);
			llHsdzt.setVisibility(View.GONE);
		}
		// The alternate layout hides the sale-source grid too.
		if (txtTopMoudle == 704 || txtTopMoudle == 705){
			findViewById(R.id.layOrderTitle).setVisibility(View.GONE);
			order_gridview.setVisibility(View.GONE);
		}
		llTop =(LinearLayout)findViewById(R.id.llTop);
		emptyView = (RelativeLayout)findViewById(R.id.emptyView);
		ImageView ivEmpty =(ImageView)findViewById(R.id.ivEmpty);
		ivEmpty.setImageResource(R.drawable.wudingdan);
		list = (ListView)findViewById(R.id.list);
		swipe = (SwipeRefreshLayout)findViewById(R.id.swipe);
		swipe.setProgressBackgroundColorSchemeResource(android.R.color.white);
		swipe.setColorSchemeResources(R.color.refresh_color1, R.color.refresh_color2, R.color.refresh_color3);
		// 设置下拉刷新监听器
		swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() 
			{
				// Pull-to-refresh reloads page 1 without a dialog. The spinner is stopped by the
				// initData callback or after 1500 ms, whichever comes first.
				if(showData != null){
					showData.clear();
				}
				adapter.notifyDataSetChanged();
				pageIndex =1;
				initData(false);
				new Handler().postDelayed(new Runnable() {
					public void run() {
						swipe.setRefreshing(false);
					}
				}, 1500);
			}
		});
		adapter = new MyAdapter();
		list.setAdapter(adapter);

		// Binds the status chips of the section that is shown, each starting off. For txtTop 7, 29
		// and 729, a chip labelled 已收货 is relabelled 完全收货.
		if (txtTop == 7 || txtTop == 8 || txtTop == 9 || txtTop ==29 || txtTop == 729)
		{
			for(int i=0;i<MaxStateOrder;i++)
			{
				View v = findViewById(AppR.getId("hsdzt"+(i+1)));
				v.setOnClickListener(listenRound);
				if(txtTop == 7 || txtTop == 29 || txtTop == 729) {
					TextView tvStateTxt = (TextView) v.findViewById(AppR.getId("hsdzt" + (i + 1) + "Txt"));
					if (tvStateTxt != null) {
						if ("已收货".equals(tvStateTxt.getText().toString())) {
							tvStateTxt.setText("完全收货");
						}
					}
				}
				v.setTag(false);
			}
		}
		else
		{
			for(int i=0;i<MaxStateOrder;i++)
			{
				View v = findViewById(AppR.getId("ddzt"+(i+1)));
				v.setOnClickListener(listenRound);
				v.setTag(false);
				if (txtTop == 2 || txtTop == 5 || txtTop == 702 || txtTopMoudle == 705) {
					((TextView) findViewById(AppR.getId("tvDdzt" + (i + 1)))).setText(ddztArray[i]);
				}
			}
		}
		// The print-state, summary-state and recycle order-type chips, two of each, also start off
		// and share the same toggle.
		for(int i=0;i<MaxStatePrint;i++)
		{
			View v = findViewById(AppR.getId("dyzt"+(i+1)));
			v.setOnClickListener(listenRound);
			v.setTag(false);
		}
		for(int i=0;i<2;i++)
		{
			View v = findViewById(AppR.getId("isOrderSum"+(i+1)));
			v.setOnClickListener(listenRound);
			v.setTag(false);
		}
		for(int i=0;i<2;i++)
		{
			View v = findViewById(AppR.getId("hsddlx"+(i+1)));
			v.setOnClickListener(listenRound);
			v.setTag(false);
		}
		// The date presets use listen1, so only one of them is on at a time. The first preset is
		// then switched on as the default, and initFindDate may override that for 1007, 704 and
		// 705.
		for(int i=0;i<MaxStateTime;i++)
		{
			View v = findViewById(AppR.getId("ddsj_select"+(i+1)));
			v.setOnClickListener(listen1);
			v.setTag(false);
		}
		View view = findViewById(AppR.getId("ddsj_select1"));
		view.setTag(true);
		setState(view, true,2);
		initFindDate();

		// Reset brings back the defaults set at the end of initView. It turns off the status,
		// print, summary and type chips, turns on the first date preset, empties the people
		// filters, returns the single-choice grids to their defaults, deletes the saved
		// material-type rows for moduleId and reloads page 1. Here the filter strings are assigned
		// directly rather than through getState.
		findViewById(R.id.reset).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				tvDateRange.setText(dateStrList[0]);
				if(drawerLayout.isDrawerOpen()) {
					drawerLayout.closeDrawer();
				}
				if (txtTop == 7 || txtTop == 8 || txtTop == 9 || txtTop == 29 || txtTop == 729) {
					for(int i=0;i<MaxStateOrder;i++)
					{
						View v = findViewById(AppR.getId("hsdzt"+(i+1)));
						setState(v, false,1);
						v.setTag(false);
					}
				}
				else
				{
					for(int i=0;i<MaxStateOrder;i++)
					{
						View v = findViewById(AppR.getId("ddzt"+(i+1)));
						setState(v, false,1);
						v.setTag(false);
					}
				}
				for (int i=0;i<MaxStateTime;i++)
				{
					View v = findViewById(AppR.getId("ddsj_select"+(i+1)));
					if (i==0)
					{
						setState(v, true,2);
						v.setTag(true);
					}else
					{
						setState(v, false,2);
						v.setTag(false);
					}
				}
				for (int i=0;i<MaxStatePrint;i++)
				{
					View v = findViewById(AppR.getId("dyzt"+(i+1)));
					setState(v, false,1);
					v.setTag(false);
				}
				for (int i=0;i<2;i++)
				{
					View v = findViewById(AppR.getId("isOrderSum"+(i+1)));
					setState(v, false,1);
					v.setTag(false);
				}
				for (int i=0;i<2;i++)
				{
					View v = findViewById(AppR.getId("hsddlx"+(i+1)));
					setState(v, false,1);
					v.setTag(false);
				}
				searchStr = "";
				searchState = "-1";
				// Module 703 keeps its preset: the first status chip stays on and searchState is
				// "1".
				if(txtTopMoudle == 703){
					View v = findViewById(AppR.getId("ddzt"+1));
					v.setTag(true);
					setState(v, true,2);
					searchState = "1";
				}
				for (int i = 0;i < valueList.size();i++){
					valueList.get(i).isChecked = false;
				}
				adapt.setDatas(valueList);
				// "0,1" selects both print states. 704 and 705 default to the second summary chip,
				// sent as "0".
				dyStr = "0,1";
				isOrderSumStr = "0,1";
				if (txtTopMoudle == 704 || txtTopMoudle == 705){
					View v = findViewById(AppR.getId("isOrderSum"+2));
					v.setTag(true);
					setState(v, true,2);
					isOrderSumStr = "0";
				}
				hsOrderTypeStr = "157,57";
				// New empty lists replace the chosen people, so UserStr, salesman and DriverID go
				// out empty.
				driverList = new ArrayList<>();
				tvUser.setText("");
				autoClsVisible(tvUser, ivUserCls);
				salesmanList = new ArrayList<>();
				tvSalesman.setText("");
				autoClsVisible(tvSalesman, ivSalesmanCls);
				driverSelList = new ArrayList<>();
				tvDriver.setText("");
				autoClsVisible(tvDriver, ivDriverCls);
				// The date type returns to order date in the modes that have the switch.
				if (txtTop == 1 || txtTop == 2 || txtTop == 702){
					IsDelivery = 0;
					tvOrderDate.setTextColor(getResources().getColor(R.color.white));
					tvOrderDate.setBackground(getResources().getDrawable(R.drawable.shape_filter_round2));
					tvDeliveryDate.setTextColor(getResources().getColor(R.color.color_text_describe));
					tvDeliveryDate.setBackground(getResources().getDrawable(R.drawable.shape_filter_round3));
				}

				// The adapters exist only when their grid is visible, so visibility guards each
				// reset.
				if (mgvIsRelationOrder.getVisibility() == View.VISIBLE){
					isRelationOrderAdapter.resetDef();
				}
				if (mgvPaymentStatus.getVisibility() == View.VISIBLE){
					paymentStatusAdapter.resetDef();
				}
				if(showData != null){
					showData.clear();
				}
				adapter.notifyDataSetChanged();
				pageIndex =1;
				initFindDate();
				materTypeIdStr = "";
				materTypeNameStr = "";
				tvMaterType.setText("");
				// Deleting from both condition tables drops the saved material-type choice for
				// this mode, so it is not restored the next time the screen opens.
				DBUtil dbUserThis = TrSetData.getDbUser();
				dbUserThis.execSQL("delete from Report_Condition_Value where ModuleID='" + moduleId + "'");
				dbUserThis.execSQL("delete from Base_MaterType_Select where ModuleID='" + moduleId + "'");
				initData(true);
			}
		});
		// Apply: closes the drawer, turns the chip states into filter strings and reloads page 1.
		findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(drawerLayout.isDrawerOpen()) {
					drawerLayout.closeDrawer();
				}
				getState();
				if(showData != null){
					showData.clear();
				}
				adapter.notifyDataSetChanged();
				pageIndex =1;
				initData(true);
			}
		});

		if (txtTop == 7 || txtTop == 8 || txtTop == 9 || txtTop == 29) {
			ddState = new String[]{getString(R.string.hsdzt1), getString(R.string.hsdzt4), getString(R.string.hsdzt5)};
			colors = new int[]{getResources().getColor(R.color.dd_state_color1),getResources().getColor(R.color.dd_state_color4),getResources().getColor(R.color.light_gray)};
		} else if (txtTop == 2 || txtTop == 5 || txtTop == 702){
			ddState = new String[]{getString(R.string.ddzt0),getString(R.string.ddzt1),getString(R.string.ddzt2_1),getString(R.string.ddzt3_1),getString(R.string.ddzt4_1),getString(R.string.ddzt5)};
			colors = new int[]{getResources().getColor(R.color.dd_state_color0),getResources().getColor(R.color.dd_state_color1),getResources().getColor(R.color.dd_state_color2),getResources().getColor(R.color.dd_state_color3),getResources().getColor(R.color.dd_state_color4),getResources().getColor(R.color.dd_state_color5)};
		} else {
			ddState = new String[]{getString(R.string.ddzt0),getString(R.string.ddzt1),getString(R.string.ddzt2),getString(R.string.ddzt3),getString(R.string.ddzt4),getString(R.string.ddzt5)};
			colors = new int[]{getResources().getColor(R.color.dd_state_color0),getResources().getColor(R.color.dd_state_color1),getResources().getColor(R.color.dd_state_color2),getResources().getColor(R.color.dd_state_color3),getResources().getColor(R.color.dd_state_color4),getResources().getColor(R.color.dd_state_color5)};
		}
		// Initial filter defaults, matching what the reset handler restores.
		searchState = "-1";
		if(txtTopMoudle == 703){
			View v = findViewById(AppR.getId("ddzt"+1));
			v.setTag(true);
			setState(v, true,2);
			searchState = "1";
		}
		dyStr = "0,1";
		isOrderSumStr = "0,1";
		if (txtTopMoudle == 704 || txtTopMoudle == 705) {
			View v = findViewById(AppR.getId("isOrderSum" + 2));
			v.setTag(true);
			setState(v, true, 2);
			isOrderSumStr = "0";
		}
		hsOrderTypeStr = "157,57";
		ddStr = ddStrDef;
		// Chooses the list query's OrderType and the sale-source query's type. 704 sends 151 and
		// 51, 705 sends 153 and 53, and otherwise the pair follows txtTop (9 and 29 both use 157),
		// with 51 as the fallback.
		if (txtTopMoudle == 704) {
			searchStr = "";
			orderType = 151;
			typeOrder = 51;
		} else if (txtTopMoudle == 705) {
			searchStr = "";
			orderType = 153;
			typeOrder = 53;
		} else {
			if (txtTop == 1 || txtTop == 4) {
				orderType = 51;
				searchStr = "";
				typeOrder = 51;
			} else if (txtTop == 2 || txtTop == 5 || txtTop == 702) {
				searchStr = "";
				orderType = 53;
				typeOrder = 53;
			} else if (txtTop == 7 || txtTop == 8 || txtTop == 9 || txtTop == 29) {
				searchStr = "";
				orderType = 57;
				typeOrder = 57;
				if (txtTop == 9) {
					orderType = 157;
					typeOrder = 157;
				} else if (txtTop == 29) {
					orderType = 157;
					typeOrder = 157;
				}
			} else {
				typeOrder = 51;
				orderType = 51;
				searchStr = "";
			}
		}
		// A keyword passed in replaces the empty default, so the first query already filters by
		// it.
		if (!TextUtils.isEmpty(keyStr)){
			searchStr = keyStr;
		}
		if(selectMode) {
			llSelect.setVisibility(View.VISIBLE);
		} else {
			llSelect.setVisibility(View.GONE);
		}
		// Single mode enters selection mode at once and hides select-all, because at most one row
		// can be ticked.
		if(singleMode){
			llCheck.setVisibility(View.INVISIBLE);
			isSelected = true;
			initDataChooseMode();
		}
		//单击选择,批量操作时显示
		llSelect.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Entering selection mode hides the date-range label. initDataChooseMode changes
				// the bars only when isSelected has just become true, so turning it off here just
				// repaints the rows.
				tvDateRange.setVisibility(View.GONE);
				isSelected = !isSelected;
				initDataChooseMode();
				adapter.notifyDataSetChanged();
			}
		});
		//选择框的完成，点击之后隐藏选择框布局
		tvComplete.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Leaving selection mode drops every tick from the maps and from the row flags,
				// then recomputes the totals, which are now zero.
				tvDateRange.setVisibility(View.VISIBLE);
				isSelected = false;
				if (selectMode) {
					llSelect.setVisibility(View.VISIBLE);
				}
				llCheck.setVisibility(View.INVISIBLE);
				llBottom.setVisibility(View.GONE);
				if(orderIdList != null){
					orderIdList.clear();
				}
				if(orderIdMap != null){
					orderIdMap.clear();
				}
				if(selOrderList != null){
					selOrderList.clear();
				}
				if(showData != null && showData.size() > 0){
					for (int i = 0;i<showData.size();i++){
						showData.get(i).isSelect = false;
					}
				}
				freshOrderNum();
			}
		});
		//全选
		llCheckAll.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The maps are emptied first and freshOrderNum rebuilds them from the flags set
				// below. Select-all therefore covers only rows already loaded into showData.
				if(selOrderList != null){
					selOrderList.clear();
				}
				if(orderIdList != null){
					orderIdList.clear();
				}
				if(orderIdMap != null){
					orderIdMap.clear();
				}
				// true ticks every loaded row and false clears them, whatever was ticked by hand
				// in between.
				isCheckAll = !isCheckAll;
				if(isCheckAll) {
					if(showData != null && showData.size() > 0){
						for (int i = 0;i<showData.size();i++){
							showData.get(i).isSelect = true;
						}
					}
				} else {
					if(showData != null && showData.size() > 0){
						for (int i = 0;i<showData.size();i++){
							showData.get(i).isSelect = false;
						}
					}
				}
				adapter.notifyDataSetChanged();
				freshOrderNum();
			}
		});
		if (txtTop == 1007){
			llCalcu.setVisibility(View.GONE);
		}
		// The calculation action needs at least one ticked order. Ids and their maps are passed in
		// tick order, and a RESULT_OK reply under 911 leaves selection mode and reloads.
		llCalcu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (orderIdMap != null && orderIdMap.size() != 0){
					orderIdList = new ArrayList<>();
					ArrayList<HashMap<String,String>> orderIdMapList = new ArrayList<>();
					for (HashMap<String, String> item: orderIdMap.values()){
						String orderId = item.get("orderID");
						orderIdList.add(orderId);
						orderIdMapList.add(item);
					}
					Intent intent = new Intent(activity, CalcuNumMainAct.class);
					Bundle bundle = new Bundle();
					bundle.putBoolean("isWhite",true);
					bundle.putStringArrayList("orderIdList", orderIdList);
					bundle.putSerializable("orderIdMapList", orderIdMapList);
					bundle.putInt("txtTop", txtTop);
					intent.putExtras(bundle);
					startActivityForResult(intent,911);
				} else {
					DialogUtil.showToast("请勾选一张订单");
				}
			}
		});
		llAudit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every ticked order must have status "1". The first one that does not shows a
				// toast with its number and stops the audit; with nothing ticked the loop is
				// skipped and batchCheck reports it.
				if (selOrderList != null && selOrderList.size() > 0){
					boolean flag = true;
					Iterator<SFAOrderHeader> iterator = selOrderList.values().iterator();
					while (iterator.hasNext()){
						SFAOrderHeader value = iterator.next();
						if ("1".equals(value.getStatus())){
							//只有保存状态才能被审核
							flag = true;
						} else {
							flag = false;
							DialogUtil.showToast(StrUtil.nullToStr(value.getOrderNo()) + "订单审核失败!(只有保存状态的订单才能进行审核)");
							break;
						}
					}
					if (!flag){
						return;
					}
				}
				batchCheck();
			}
		});
		// In modes other than 1007, whether the print button appears is left to
		// moduleBtnService.checkBtnInfo.
		if (txtTop == 1007){
			llPrint.setVisibility(View.GONE);
		} else {
			moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_dayin, (TextView) findViewById(R.id.tvPrint), llPrint);
		}
		llPrint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				print();
			}
		});
		if (txtTop == 1007){
			btnOk.setVisibility(View.VISIBLE);
		}
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns the first ticked header, or null when none is ticked, with RESULT_OK
				// either way. The button is shown only in txtTop 1007.
				SFAOrderHeader selectedHeader = null;
				for (int index = 0;index < showData.size();index++){
					if (showData.get(index).isSelect){
						selectedHeader = showData.get(index);
						break;
					}
				}
				Intent intent = new Intent();
				intent.putExtra("sfaOrderHeader",selectedHeader);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		findViewById(R.id.tvCommit_epkhdd).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Summary action of the alternate layout. It collects ids the same way as the
				// calculation action, and a RESULT_OK reply under 913 reloads.
				if (orderIdMap != null && orderIdMap.size() != 0){
					orderIdList = new ArrayList<>();
					ArrayList<HashMap<String,String>> orderIdMapList = new ArrayList<>();
					for (HashMap<String, String> item: orderIdMap.values()){
						String orderId = item.get("orderID");
						orderIdList.add(orderId);
						orderIdMapList.add(item);
					}
					Intent intent = new Intent(activity, SummarySfaOrderAct.class);
					Bundle bundle = new Bundle();
					bundle.putStringArrayList("orderIdList", orderIdList);
					bundle.putSerializable("orderIdMapList", orderIdMapList);
					bundle.putInt("txtTop", txtTop);
					bundle.putInt("txtTopMoudle", txtTopMoudle);
					intent.putExtras(bundle);
					startActivityForResult(intent,913);
				} else {
					DialogUtil.showToast("请勾选一张订单");
				}
			}
		});


		// Switches the date filter between order date (0) and the second date (1); the new value
		// is sent on the next query.
		tvOrderDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IsDelivery = 0;
				tvOrderDate.setTextColor(getResources().getColor(R.color.white));
				tvOrderDate.setBackground(getResources().getDrawable(R.drawable.shape_filter_round2));
				tvDeliveryDate.setTextColor(getResources().getColor(R.color.color_text_describe));
				tvDeliveryDate.setBackground(getResources().getDrawable(R.drawable.shape_filter_round3));
			}
		});
		tvDeliveryDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IsDelivery = 1;
				tvDeliveryDate.setTextColor(getResources().getColor(R.color.white));
				tvDeliveryDate.setBackground(getResources().getDrawable(R.drawable.shape_filter_round2));
				tvOrderDate.setTextColor(getResources().getColor(R.color.color_text_describe));
				tvOrderDate.setBackground(getResources().getDrawable(R.drawable.shape_filter_round3));
			}
		});
		((LinearLayout)findViewById(R.id.llStartDate)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TimePickerView pvTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
					@Override
					public void onTimeSelect(Date date, View v) {//选中事件回调
						// A picked start date makes the range custom, so every preset chip is
						// switched off and the label reads start 至 end.
						tvStartDate.setText(DateUtil.getDateStr(date,"yyyy-MM-dd"));
						String dateStr = tvStartDate.getText().toString() + " 至 " + tvEndDate.getText().toString();
						tvDateRange.setText(dateStr);
						for (int i=0;i<MaxStateTime;i++)
						{
							View view = findViewById(AppR.getId("ddsj_select"+(i+1)));
							view.setTag(false);
							ShopHistory.this.setState(view, false,2);
						}
					}
				}).build();
				// The picker opens on the date currently shown.
				pvTime.setDate(DateUtil.dateToCalendar(DateUtil.getDate(tvStartDate.getText().toString(),"yyyy-MM-dd")));
				pvTime.show();
			}
		});
		((LinearLayout)findViewById(R.id.llEndDate)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TimePickerView pvTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
					@Override
					public void onTimeSelect(Date date, View v) {//选中事件回调
						tvEndDate.setText(DateUtil.getDateStr(date,"yyyy-MM-dd"));
						String dateStr = tvStartDate.getText().toString() + " 至 " + tvEndDate.getText().toString();
						tvDateRange.setText(dateStr);
						for (int i=0;i<MaxStateTime;i++)
						{
							View view = findViewById(AppR.getId("ddsj_select"+(i+1)));
							view.setTag(false);
							ShopHistory.this.setState(view, false,2);
						}
					}
				}).build();
				pvTime.setDate(DateUtil.dateToCalendar(DateUtil.getDate(tvEndDate.getText().toString(),"yyyy-MM-dd")));
				pvTime.show();
			}
		});

		tvMaterType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMaterTypePopu();
			}
		});
		// 设置加载监听
		if (txtTop == 1 || txtTop == 2 || txtTop == 4 || txtTop == 5 || txtTop == 702) {
			// Loading on scroll is attached for txtTop 1, 2, 4, 5 and 702, whose initData branch
			// appends each page to showData.
			list.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

					// onScroll also fires for an empty list, and that must not start a load.
					if (list.getCount() == 0) {
						return;
					}

					// True once the last row is on screen. onScroll keeps firing while it stays
					// there, so the footer check below prevents repeated requests for the same
					// page.
					if (list.getLastVisiblePosition() >= list.getCount() - 1) {
						/**
						 * 滑动到底部时加载下一页
						 */
						if (mOrderHisModel != null && mOrderHisModel.Table1 != null) {
							if (mOrderHisModel.Table1.get(0).IsLastPage == 1 && footView.getVisibility() != View.VISIBLE) {//如果mOrderHisModel.Table1.get(0).IsLastPage为1表示还会有下一页
								// Showing the footer before the request marks a load as in
								// progress until the callback hides it.
								footView.setVisibility(View.VISIBLE);
								pageIndex++;
								// Scrolls to the end so the footer is in view.
								list.setSelection(list.getCount());
								initData(false);
							}
						}

					}
				}

				@Override
				public void onScrollStateChanged(AbsListView view, int sta) {

				}
			});
		}

		//给底部菜单抽屉打开关闭加监听，用于隐藏、显示选择图标、批量操作等相关控件
		drawerLayout.setDrawerListener(new VerticalDrawerLayout.DrawerListener() {
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {

			}

			@Override
			public void onDrawerOpened(View drawerView) {
				// While the drawer is open, the selection toggle and select-all are hidden.
				llSelect.setVisibility(View.INVISIBLE);
				llCheck.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				// On close they come back according to the current mode: select-all only outside
				// single mode, and the toggle only when selectMode allows it.
				if (isSelected) {
					llSelect.setVisibility(View.GONE);
					if (!singleMode){
						llCheck.setVisibility(View.VISIBLE);
					}
				} else {
					if (selectMode) {
						llSelect.setVisibility(View.VISIBLE);
					}
					llCheck.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onDrawerStateChanged(int newState) {

			}
		});

		// 729 loads at once because its query uses fixed sale sources. The other modes fetch the
		// sale-source chips first, and getOrderType calls initData from its callback.
		if (txtTop == 729){
			initData(true);
		} else {
			getOrderType();
		}
	}

    /**
     * 初始化时间
     */
    private void initFindDate() {
        // The default range is today to today. txtTop 1007 uses the last twelve months as a custom
        // range with no preset on, and 704/705 start on this month with the preset at index 3 on.
        View select1 = findViewById(AppR.getId("ddsj_select1"));
        tvStartDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
        tvEndDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
        if (txtTop == 1007) {
            tvStartDate.setText(DateUtil.getDateStr(DateUtil.addMouth(new Date(), -12), "yyyy-MM-dd"));
            tvEndDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
            String startdatestr = tvStartDate.getText().toString();
            String endDatestr = tvEndDate.getText().toString();
            String situation = startdatestr + " 至 " + endDatestr;
            tvDateRange.setText(situation);
            select1.setTag(false);
            setState(select1, false, 2);
        } else if (txtTopMoudle == 704 || txtTopMoudle == 705) {
            View view = findViewById(AppR.getId("ddsj_select1"));
            view.setTag(false);
            setState(view, false, 2);

            //本月开始时间
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            Calendar calDSFormatterCur = Calendar.getInstance();
            calDSFormatterCur.add(Calendar.MONTH, 0);
            // Day 1 of the current month, so a day-20 today gives day 1 to day 20.
            calDSFormatterCur.set(Calendar.DATE, 1);
            String sDSFormatterCur = df.format(calDSFormatterCur.getTime());
            tvStartDate.setText(StrUtil.nullToStr(sDSFormatterCur));
            tvEndDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
            tvDateRange.setText("本月");

            // ddsj_select4 is the preset at index 3, whose listen1 branch computes the same
            // this-month range.
            View view5 = findViewById(AppR.getId("ddsj_select4"));
            view5.setTag(true);
            setState(view5, true, 2);
        }
    }

    /**
     * 初始化状态栏
     */
    private void initStatusBar() {
        // Modes 704 and 705 use status-bar style 1 and set their own title; others use style 2.
        // onActivityResult runs this again whenever a child screen returns.
        if (txtTopMoudle == 704) {
            Utils.initStatusBar(activity, 1, false);
            setTitle("二批订单");
        } else if (txtTopMoudle == 705) {
            Utils.initStatusBar(activity, 1, false);
            setTitle("二批退货");
        } else {
            Utils.initStatusBar(activity, 2, false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar();
        // The back icon goes through onBackPressed, so an open drawer is closed before the screen
        // is left.
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * 批量审核订单
     */
    private void batchCheck() {
        // Joins the ticked OrderIDs with commas (A, B and C give "A,B,C") and sends them in one
        // Upload_Sales_order_Audit call with IsBatch 1.
        if (selOrderList != null && selOrderList.size() != 0) {
            String orderIds = "";
            Iterator<SFAOrderHeader> iterator = selOrderList.values().iterator();
            while (iterator.hasNext()) {
                SFAOrderHeader next = iterator.next();
                if (TextUtils.isEmpty(orderIds)) {
                    orderIds += next.getOrderID();
                } else {
                    orderIds += "," + next.getOrderID();
                }
            }
            BaseUploadReqModel baseReqModel = new BaseUploadReqModel();
            List params = new ArrayList();
            HashMap<String, Object> secOrderHashMap = new HashMap<>();
            secOrderHashMap.put("OrderID", orderIds);// 订单id串接 逗号隔开
            secOrderHashMap.put("IsBatch", 1);
            params.add(secOrderHashMap);
            BaseUploadDataModel uploadData = new BaseUploadDataModel();
            uploadData.setMethodName("Upload_Sales_order_Audit");
            uploadData.setParams(params);
            baseReqModel.getUploadData().add(uploadData);
            String json = new GsonBuilder().create().toJson(baseReqModel);
            Log.i("ok", "body：" + json);
            String apiPageUpload = DMSGlobalService.getAPIPageUpload(activity);
            DMSAsynTask.create(activity).addLoginComm().setParameter(apiPageUpload).
                    setParameterBody(json).setCallback(new DMSAsynTask.Callback() {
                @Override
                public void processing(DataResult dataResult) {
                    // The list is reloaded only when both result flags are true. In that case the
                    // ticks are cleared and page 1 is fetched, so the list shows the orders as
                    // they stand after the audit; any other outcome shows the returned info as a
                    // toast.
                    if (dataResult.isResult()) {
                        if (dataResult.isResult2()) {
                            if (selOrderList != null) {
                                selOrderList.clear();
                            }
                            if (orderIdMap != null) {
                                orderIdMap.clear();
                            }
                            pageIndex = 1;
                            if (showData != null) {
                                showData.clear();
                            }
                            initData(true);
                        } else {
                            DialogUtil.showToast(dataResult.getInfo());
                        }
                    } else {
                        DialogUtil.showToast(dataResult.getInfo());
                    }
                }

                @Override
                public void doInBackground(DataResult dataResult) {

                }
            }).execute("");
        } else {
            DialogUtil.showToast("请勾选一张订单");
        }
    }

    /**
     * 打印
     */
    private void print() {
        // Collects OrderIDs from orderIdMap in tick order and joins them. The loop puts a comma
        // after each id except the last, so ids x and y give "x,y".
        if (orderIdMap != null && orderIdMap.size() != 0) {
            List<String> idList = new ArrayList<>();
            for (Map.Entry<String, HashMap<String, String>> entry : orderIdMap.entrySet()) {
                HashMap<String, String> map = entry.getValue();
                idList.add(map.get("orderID"));
            }
            String ids = "";
            for (int i = 0; i < idList.size(); i++) {
                if(i == idList.size() - 1){
                    ids += idList.get(i);
                }else{
                    ids += idList.get(i) + ",";
                }
            }
            String apiDownLoadReport = DMSGlobalService.getAPIDownLoadReport(activity);
            // One Down_SFA_Order_PLPrint report request returns the heads in Table and the lines
            // of all requested orders in Table1; jumpPage matches lines to heads by OrderID.
            BaseReqModel model = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{new TableModel("Down_SFA_Order_PLPrint").addParams("OrderID",ids).addParams("UserID",TrSetData.USER_ID)});
            String json = new GsonBuilder().create().toJson(model);
            Log.i("ok", "body：" + json);
            DMSAsynTask.create(activity).addLoginComm().setParameter(apiDownLoadReport).setParameterBody(json).setCallback(new DMSAsynTask.Callback() {
                @Override
                public void processing(DataResult dataResult) {
                    if (dataResult.isResult()) {
                        Type type = new TypeToken<BaseResModel<BaseModel>>() {
                        }.getType();
                        DMSGlobalService.jsonToObj(dataResult, type);
                        BaseResModel<BaseModel> baseModelBaseResModel = (BaseResModel<BaseModel>) dataResult.getDatas();
                        if (dataResult.isResult2()) {
                            if (baseModelBaseResModel.isResult()) {//print集合
                                // A response without the print model goes no further and shows no
                                // message.
                                OrderPrintModel orderPrintModel = baseModelBaseResModel.getData().getDown_SFA_Order_PLPrint();
                                if (orderPrintModel != null) {
                                    List<OrderPrintHead> printHeads = new ArrayList<>();// 订单头部集合
                                    if (orderPrintModel.Table != null) {
                                        printHeads.addAll(orderPrintModel.Table);
                                    }
                                    List<OrderPrintLine> printLines = new ArrayList<>();// 订单明细集合
                                    if (orderPrintModel.Table1 != null) {
                                        printLines.addAll(orderPrintModel.Table1);
                                    }
                                    jumpPage(printHeads, printLines);
                                }
                            } else {
                                DialogUtil.showToast(baseModelBaseResModel.getErrorMsg());
                            }
                        } else {
                            DialogUtil.showToast(dataResult.getInfo());
                        }
                    } else {
                        DialogUtil.showToast(dataResult.getInfo());
                    }
                }

                @Override
                public void doInBackground(DataResult dataResult) {

                }
            }).execute("");
        } else {
            DialogUtil.showToast("请勾选一张订单");
        }
    }

    /**
     * 跳转打印页面
     *
     * @param printHeads 头部集合
     * @param printLines 明细集合
     */
    private void jumpPage(List<OrderPrintHead> printHeads, List<OrderPrintLine> printLines) {
        // Does nothing when there are no heads. For each head, one print helper is built with the
        // head's totals, filled with title, top and bottom text lines and the detail lines whose
        // OrderID matches, and collected for the print screen.
        if (printHeads == null || printHeads.size() == 0) {
            return;
        }
        List<BasePrintUtil> printUtils = new ArrayList<>();
        for (int i = 0; i < printHeads.size(); i++) {
            OrderPrintHead head = printHeads.get(i);
            // Three helpers are built per head; one is chosen below by IsShowPrice and txtTop, and
            // the other two are dropped.
            PrintUtil_NoDiscount noDiscountUtil = new PrintUtil_NoDiscount(head.QTY, head.totalprice, head.totaldiscount, head.discountcost, head.totalamount);
            PrintUtil discountUtil = new PrintUtil(head.QTY, head.totalprice, head.totaldiscount, head.discountcost, head.totalamount);
            PrintUtil_NoMoney pu_noMoneyUtil = new PrintUtil_NoMoney(head.QTY, head.totalprice, head.totaldiscount, head.discountcost, head.totalamount);
            // Starts as the no-money helper and is reassigned in each branch below.
            BasePrintUtil usedPu = pu_noMoneyUtil;
            String orderID = head.OrderID;
            int isprnqrcode = head.isprnqrcode;
            ArrayList<BasePrintUtil.LineData> titles = new ArrayList<>();
            // Names longer than 12 characters are split at character 12 into two centred lines, so
            // a 15-character name prints as 12 characters and then 3.
            if (head.WsName.length() > 12) {
                String firstStr = head.WsName.substring(0, 12);
                BasePrintUtil.LineData lineData = new BasePrintUtil.LineData(firstStr, BasePrintUtil.LineData.LineDataType.Center);
                lineData.setScale(2);
                titles.add(lineData);
                String endStr = head.WsName.substring(12, head.WsName.length());
                BasePrintUtil.LineData lineData2 = new BasePrintUtil.LineData(endStr, BasePrintUtil.LineData.LineDataType.Center);
                lineData2.setScale(2);
                titles.add(lineData2);
            } else {
                BasePrintUtil.LineData title = new BasePrintUtil.LineData(head.WsName, BasePrintUtil.LineData.LineDataType.Center);
                title.setScale(2);
                titles.add(title);
            }
            String ordername = StrUtil.nullToStr(head.OrderName);
            BasePrintUtil.LineData title2 = new BasePrintUtil.LineData(ordername, BasePrintUtil.LineData.LineDataType.Center);
            title2.setScale(2);
            titles.add(title2);

            // Top block: a blank line, order number, customer code and name, then region and
            // second-tier wholesaler only when present, then the address wrapped at 48 characters.
            ArrayList<BasePrintUtil.LineData> tops = new ArrayList<>();// 头部打印信息
            tops.add(new BasePrintUtil.LineData("", BasePrintUtil.LineData.LineDataType.Left));
            String ordernoStr = getString(R.string.ddbh) + StrUtil.nullToStr(head.OrderNo);
            tops.add(new BasePrintUtil.LineData(ordernoStr, BasePrintUtil.LineData.LineDataType.Left));
            String custCodeStr = getString(R.string.khbh2) + StrUtil.nullToStr(head.CustomerCode);
            tops.add(new BasePrintUtil.LineData(custCodeStr, BasePrintUtil.LineData.LineDataType.Left));
            String nameStr = getString(R.string.khmc2) + StrUtil.nullToStr(head.Name);
            tops.add(new BasePrintUtil.LineData(nameStr, BasePrintUtil.LineData.LineDataType.Left));
            if (head.RegionName != null && head.RegionName.length() > 0) {
                String regionNameStr = getString(R.string.title_cust_region) + StrUtil.nullToStr(head.RegionName);
                tops.add(new BasePrintUtil.LineData(regionNameStr, BasePrintUtil.LineData.LineDataType.Left));
            }
            //标识为二批的单子
            if (head.iswholesaler == 2) {
                String wholesalers = getString(R.string.title_secondws) + StrUtil.nullToStr(head.wholesalerName);
                tops.add(new BasePrintUtil.LineData(wholesalers, BasePrintUtil.LineData.LineDataType.Left));
            }
            String address = getString(R.string.khdz0) + StrUtil.nullToStr(head.Address);
            List<String> addressList = Utils.toMultiLine(address, 48);
            for (int j = 0; j < addressList.size(); j++) {
                tops.add(new BasePrintUtil.LineData(addressList.get(j), BasePrintUtil.LineData.LineDataType.Left));
            }

            ArrayList<BasePrintUtil.LineData> bottom = new ArrayList<>();// 底部打印信息
            // Bottom block: a blank line, the remark wrapped at 48 characters when there is one,
            // the operator, the phone when present, the order date, and, when SignName is set, a
            // rule of 48 dashes followed by that name.
            bottom.add(new BasePrintUtil.LineData(" ", BasePrintUtil.LineData.LineDataType.Left));
            String remark = getString(R.string.beizhum) + StrUtil.nullToStr(head.Remark);
            if (head.Remark != null && head.Remark.length() > 0) {
                List<String> remarkList = Utils.toMultiLine(remark, 48);
                for (int j = 0; j < remarkList.size(); j++) {
                    bottom.add(new BasePrintUtil.LineData(remarkList.get(j), BasePrintUtil.LineData.LineDataType.Left));
                }
            }
            String userName = getString(R.string.czr) + StrUtil.nullToStr(head.UserName);
            bottom.add(new BasePrintUtil.LineData(userName, BasePrintUtil.LineData.LineDataType.Left));
            if (head.Tel != null && head.Tel.length() > 0) {
                String tel = getString(R.string.title_ws_tel) + StrUtil.nullToStr(head.Tel);
                bottom.add(new BasePrintUtil.LineData(tel, BasePrintUtil.LineData.LineDataType.Left));
            }
            String date = getString(R.string.ddrq) + StrUtil.nullToStr(head.OrderDate);
            bottom.add(new BasePrintUtil.LineData(date, BasePrintUtil.LineData.LineDataType.Left));
            if (head.SignName != null && head.SignName.length() > 0) {
                StringBuilder sb = new StringBuilder();
                for (int j = 0; j < 48; j++) {
                    sb.append("-");
                }
                bottom.add(new BasePrintUtil.LineData(sb.toString(), BasePrintUtil.LineData.LineDataType.Left));
                bottom.add(new BasePrintUtil.LineData(head.SignName, BasePrintUtil.LineData.LineDataType.Left));
            }

            //添加数据
            int m = 0;
            for (int j = 0; j < printLines.size(); j++) {
                OrderPrintLine line = printLines.get(j);
                // Lines of other orders are skipped, and m numbers this head's matching lines
                // starting from 1.
                if (line.OrderID.equals(head.OrderID)) {
                    m++;
                    if (IsShowPrice) {//是否显示金额
                        // Recycle modes use the helper without a discount column. Other modes that
                        // show prices use the discount helper, which also receives each line's
                        // discount.
                        if (txtTop == 7
                                || txtTop == 8
                                || txtTop == 9
                                || txtTop == 29) {
                            //明细表 (整数)
                            String nop = StrUtil.nullToStr(line.MaterCode);
                            PrintUtil_NoDiscount.TableData data = new PrintUtil_NoDiscount.TableData(m, nop, line.MaterName, StrUtil.nullToDouble(line.UnitPrice), (int) line.QTY, line.UomCode, line.totalamountDis, line.LineType, line.barcode, line.lremark);
                            noDiscountUtil.getDatas().add(data);
                        } else {
                            //明细表 (整数)
                            PrintUtil.TableData data = new PrintUtil.TableData(m, line.MaterCode, line.MaterName, StrUtil.nullToDouble(line.UnitPrice), (int) line.QTY, line.UomCode, line.totalamountDis, line.Discount, line.LineType, line.barcode, line.lremark);
                            discountUtil.getDatas().add(data);
                            StringBuilder builder = new StringBuilder();
                            builder.append(data.index).append(data.name);
                            builder = new StringBuilder();
                            builder.append(data.no).append(data.price).append(data.nums).append(data.unit).append(data.total).append(data.discount);
                        }
                    } else {
                        //明细表 (整数)
                        PrintUtil_NoMoney.TableData data = new PrintUtil_NoMoney.TableData(m, line.MaterCode, line.MaterName, line.UomCode, (int) line.QTY, line.LineType, line.barcode, line.lremark);
                        pu_noMoneyUtil.getDatas().add(data);
                    }
                }
            }

            //设置打印数据
            if (IsShowPrice) {
                // The same mode split decides which helper receives the text blocks and becomes
                // usedPu; OrderID and isprnqrcode are copied onto it in each branch.
                if (txtTop == 7
                        || txtTop == 8
                        || txtTop == 9
                        || txtTop == 29) {
                    noDiscountUtil.setHead(tops);
                    noDiscountUtil.setTitle(titles);
                    noDiscountUtil.setEnd(bottom);
                    usedPu = noDiscountUtil;
                    usedPu.OrderID = orderID;
                    usedPu.isprnqrcode = isprnqrcode;
                } else {
                    discountUtil.setHead(tops);
                    discountUtil.setTitle(titles);
                    discountUtil.setEnd(bottom);
                    //设置折扣
                    if (txtTop == 1 || txtTop == 4) {
                        // For txtTop 1 and 4 the head's discount cost is printed with two
                        // decimals, so 3.5 becomes "3.50".
                        ArrayList<BasePrintUtil.LineData> discounts = new ArrayList<>();
                        DecimalFormat df1 = new DecimalFormat("0.00");
                        discounts.add(new BasePrintUtil.LineData(df1.format(head.discountcost), BasePrintUtil.LineData.LineDataType.Left));
                        discountUtil.setDiscount(discounts);
                    }
                    usedPu = discountUtil;
                    usedPu.OrderID = orderID;
                    usedPu.isprnqrcode = isprnqrcode;
                }
            } else {
                pu_noMoneyUtil.setHead(tops);
                pu_noMoneyUtil.setTitle(titles);
                pu_noMoneyUtil.setEnd(bottom);
                usedPu = pu_noMoneyUtil;
                usedPu.OrderID = orderID;
                usedPu.isprnqrcode = isprnqrcode;
            }

            // The QR-code and signature URLs are copied onto whichever helper was chosen.
            usedPu.orcodeurl = head.orcodeurl;
            usedPu.signeturl = head.signeturl;
            printUtils.add(usedPu);
        }
        // All helpers go to DmsPrint in one list, together with the copy count, the printer model
        // and the price flag; recycle modes also pass noDiscount.
        Intent intent = new Intent(activity, DmsPrint.class);
        intent.putExtra("isWhite", true);
        intent.putExtra("printUtils", (Serializable) printUtils);//头
        intent.putExtra("printNum", printNum);//打印次数
        intent.putExtra("modelType", StrUtil.nullToStr(TrSetData.modeltype));//机型
        intent.putExtra("IsShowPrice", IsShowPrice);
        if (txtTop == 7
                || txtTop == 8
                || txtTop == 9
                || txtTop == 29) {
            intent.putExtra("noDiscount", true);
        }
        activity.startActivityForResult(intent, 100);
    }

	private void showFilterPopu() {
		// Works as a toggle for the filter drawer.
		if (drawerLayout.isDrawerOpen()) {
			drawerLayout.closeDrawer();
		} else {
			drawerLayout.openDrawerView();
		}
	}

	// 选择商品类型
	private void showMaterTypePopu() {
		// Nothing is shown when types is empty; loadBasMaterType leaves out top-level types
		// without children, so this happens when none has any.
		if (types == null || types.size() == 0) {
			DialogUtil.showToast("暂无可供选择的商品类型");
			return;
		}
		DBUtil dbUser = TrSetData.getDbUser();

		// 再根据本地存储的已选择的条件，进行标记选中哪些
		for (int i = 0; i < types.size(); i++) {
			// Ticks are reloaded from the saved Base_MaterType_Select rows on each opening, which
			// drops ticks made in a popup that was closed without confirming. This runs one query
			// per child type.
			BaseMaterType baseMaterType = types.get(i);
			if (baseMaterType.dataList != null && baseMaterType.dataList.size() > 0) {
				for (int j = 0; j < baseMaterType.dataList.size(); j++) {
					BaseMaterTypeDetail baseMaterTypeDetail = baseMaterType.dataList.get(j);
					Cursor c = dbUser.getRawSql("select * from Base_MaterType_Select"
							+ " where MaterTypeID='" + baseMaterTypeDetail.MaterTypeID + "'" + " and ModuleID='"
							+ moduleId + "'", null);
					if (c != null) {
						if (c.getCount() > 0) {
							baseMaterTypeDetail.isChecked = true;
						} else {
							baseMaterTypeDetail.isChecked = false;
						}
						c.close();
					}
				}
			}

		}

		// The popup lists top-level types on the left and the children of SELECT_INDEX on the
		// right; picking a left row rebuilds the right adapter for that group.
		final PopupWindow menuWindow = new PopupWindow();
		View view = View.inflate(activity, R.layout.mater_type_select, null);
		ListView lvLeft = (ListView) view.findViewById(R.id.lvLeft);
		leftAdapter = new LeftAdapter();
		lvLeft.setAdapter(leftAdapter);
		final ListView lvRight = (ListView) view.findViewById(R.id.lvRight);
		rightAdapter = new RightAdapter(types.get(SELECT_INDEX).dataList);
		lvRight.setAdapter(rightAdapter);

		lvLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SELECT_INDEX = position;
				leftAdapter.notifyDataSetChanged();
				rightAdapter = new RightAdapter(types.get(SELECT_INDEX).dataList);
				lvRight.setAdapter(rightAdapter);
			}

		});

		menuWindow.setContentView(view);
		menuWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		menuWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		menuWindow.setFocusable(true);
		menuWindow.setAnimationStyle(R.style.AnimBottom);

		// Semi-transparent backdrop. The window behind is dimmed to alpha 0.7 and set back to 1
		// when the popup is dismissed.
		menuWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		menuWindow.showAtLocation((View) findViewById(R.id.order_history_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = 0.7f;
		activity.getWindow().setAttributes(lp);
		menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
				lp.alpha = 1f;
				activity.getWindow().setAttributes(lp);

			}

		});

		TextView tvClear = (TextView) view.findViewById(R.id.tvClear);
		TextView tvSure = (TextView) view.findViewById(R.id.tvSure);
		// Clear unticks everything in memory and deletes both saved tables' rows for moduleId at
		// once, while tvMaterType keeps its text until the next confirm.
		tvClear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (types != null && types.size() > 0) {
					for (int i = 0; i < types.size(); i++) {
						BaseMaterType baseMaterType = types.get(i);
						if (baseMaterType == null)
							continue;
						if (baseMaterType.dataList != null && baseMaterType.dataList.size() > 0) {
							for (int j = 0; j < baseMaterType.dataList.size(); j++) {
								BaseMaterTypeDetail baseMaterTypeDetail = baseMaterType.dataList.get(j);
								baseMaterTypeDetail.isChecked = false;
							}
						}

					}
				}
				DBUtil dbUser = TrSetData.getDbUser();
				// 先删除本地缓存
				dbUser.execSQL(
						"delete from Base_MaterType_Select  where ModuleID='" + moduleId + "'");
				dbUser.execSQL("delete from Report_Condition_Value where id=3"
								+ " and ModuleID='" + moduleId + "'");
				materTypeIdStr = "";
				materTypeNameStr = "";
				leftAdapter.notifyDataSetChanged();
				rightAdapter.notifyDataSetChanged();
			}
		});
		tvSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirm saves the ticks and closes the popup but does not reload the list; the
				// new filter applies on the next query.
				saveDatas();
				menuWindow.dismiss();
			}
		});

	}

	/** 存储data按照主键，存储到本地，已选择 */
	private void saveDatas() {
		// Replaces the saved choice for moduleId: deletes the old rows, then inserts each ticked
		// child, skipping the placeholder at index 0 whose id is empty.
		materTypeIdStr = "";
		materTypeNameStr = "";
		DBUtil dbUser = TrSetData.getDbUser();
		// 先删除本地缓存
		dbUser.execSQL("delete from Base_MaterType_Select where ModuleID='" + moduleId + "'");
		String insertSql = DBUtil.getInsertSQL("Base_MaterType_Select",
				new String[] { "MaterTypeID", "MaterTypeName", "ParentID", "ModuleID" });
		if (types != null && types.size() > 0) {
			for (int i = 0; i < types.size(); i++) {
				BaseMaterType baseMaterType = types.get(i);
				if (baseMaterType == null)
					continue;
				if (baseMaterType.dataList != null && baseMaterType.dataList.size() > 0) {
					for (int j = 0; j < baseMaterType.dataList.size(); j++) {
						BaseMaterTypeDetail baseMaterTypeDetail = baseMaterType.dataList.get(j);
						if (j == 0) {
							continue;
						}
						if (baseMaterTypeDetail.isChecked) {
							dbUser.execSQL(insertSql, new String[] { baseMaterTypeDetail.MaterTypeID,
									baseMaterTypeDetail.MaterTypeName, baseMaterTypeDetail.ParentID, StrUtil.nullToStr(moduleId) });
						}
					}
				}

			}
		}

		// The id and name strings are rebuilt from the saved rows, not from memory, joined by
		// commas in row order: rows X and Y give "idX,idY" and "nameX,nameY".
		Cursor c = dbUser
				.getRawSql("select * from Base_MaterType_Select where ModuleID='" + moduleId + "'", null);
		if (c != null) {
			if (c.getCount() > 0) {
				c.moveToFirst();
				do {
					String MaterTypeID = c.getString(c.getColumnIndex("MaterTypeID"));
					String MaterTypeName = c.getString(c.getColumnIndex("MaterTypeName"));
					if (c.getPosition() == 0) {
						materTypeIdStr += MaterTypeID;
						materTypeNameStr += MaterTypeName;
					} else {
						materTypeIdStr += "," + MaterTypeID;
						materTypeNameStr += "," + MaterTypeName;
					}
				} while (c.moveToNext());
			}
			c.close();
		}
		// Condition row id 3 is replaced with the joined names and ids; getConName and getConId
		// read it back when the screen opens.
		dbUser.execSQL("delete from Report_Condition_Value where id=3"
						+ " and ModuleID='" + moduleId + "'");
		dbUser.execSQL(DBUtil.getInsertSQL("Report_Condition_Value",
				new String[] { "id", "set_name", "set_value", "ModuleID" }),
				new String[] { "3", StrUtil.nullToStr(materTypeNameStr),
						StrUtil.nullToStr(materTypeIdStr), StrUtil.nullToStr(moduleId) });

		tvMaterType.setText(StrUtil.nullToStr(materTypeNameStr));
	}

	/**
	 * Builds types from the local Bas_MaterType table with one query for the Level=1 types, one
	 * per type for its children and one per child for its saved tick.
	 */
	private void loadBasMaterType() {
		types = new ArrayList<BaseMaterType>();

		DBUtil dbUser = TrSetData.getDbUser();
		Cursor c = dbUser.getRawSql("select * from Bas_MaterType where Level=1", null);
		if (c != null) {
			if (c.getCount() > 0) {
				c.moveToFirst();
				do {
					BaseMaterType baseMaterType = new BaseMaterType();
					baseMaterType.MaterTypeID = c.getString(c.getColumnIndex("MaterTypeID"));
					baseMaterType.MaterTypeName = c.getString(c.getColumnIndex("MaterTypeName"));
					Cursor c1 = dbUser.getRawSql("select * from Bas_MaterType where ParentID='" + baseMaterType.MaterTypeID + "'",
							null);
					if (c1 != null) {
						if (c1.getCount() > 0) {
							// Each child list starts with a "全部" placeholder with an empty id.
							// RightAdapter treats index 0 as select-all, and saveDatas skips it.
							baseMaterType.dataList = new ArrayList<BaseMaterTypeDetail>();
							BaseMaterTypeDetail baseMaterTypeDetail = new BaseMaterTypeDetail();
							baseMaterTypeDetail.MaterTypeName = "全部";
							baseMaterTypeDetail.MaterTypeID = "";
							baseMaterType.dataList.add(baseMaterTypeDetail);
							c1.moveToFirst();

							do {
								BaseMaterTypeDetail baseMaterTypeDetail1 = new BaseMaterTypeDetail();
								baseMaterTypeDetail1.MaterTypeID = c1.getString(c1.getColumnIndex("MaterTypeID"));
								baseMaterTypeDetail1.MaterTypeName = c1.getString(c1.getColumnIndex("MaterTypeName"));
								baseMaterTypeDetail1.ParentID = c1.getString(c1.getColumnIndex("ParentID"));
								Cursor c2 = dbUser.getRawSql("select * from Base_MaterType_Select"
										+ " where MaterTypeID='" + baseMaterTypeDetail1.MaterTypeID + "'" + " and ModuleID='"
										+ moduleId + "'", null);
								if (c2 != null) {
									if (c2.getCount() > 0) {
										baseMaterTypeDetail1.isChecked = true;
									} else {
										baseMaterTypeDetail1.isChecked = false;
									}
									c2.close();
								}
								baseMaterType.dataList.add(baseMaterTypeDetail1);
							} while (c1.moveToNext());
							// A type is added only when it has at least one child, so types can
							// end up empty.
							types.add(baseMaterType);

						}
						c1.close();
					}
				} while (c.moveToNext());
			}
			c.close();
		}

	}

    /**
     * A child material type in the popup; isChecked is the tick that is drawn and saved.
     */
    public class BaseMaterTypeDetail {
		public String MaterTypeID;
		public String MaterTypeName;
		public String ParentID;
		public boolean isChecked;
	}

	/**
	 * Returns set_name of the first Report_Condition_Value row with this id for moduleId, or ""
	 * when there is none.
	 */
	private String getConName(String id) {
		DBUtil dbUser = TrSetData.getDbUser();
		Cursor c = dbUser
				.getRawSql("select * from Report_Condition_Value where id='" + id + "'" + " and ModuleID='" + moduleId + "'", null);
		String setName = "";
		if (c != null) {
			if (c.getCount() > 0) {
				c.moveToFirst();
				setName = c.getString(c.getColumnIndex("set_name"));
			}
			c.close();
		}
		return setName;
	}

	/**
	 * Same lookup as getConName, but it returns set_value.
	 */
	private String getConId(String id) {
		DBUtil dbUser = TrSetData.getDbUser();
		Cursor c = dbUser
				.getRawSql("select * from Report_Condition_Value where id='" + id + "'" + " and ModuleID='" + moduleId + "'", null);
		String setName = "";
		if (c != null) {
			if (c.getCount() > 0) {
				c.moveToFirst();
				setName = c.getString(c.getColumnIndex("set_value"));
			}
			c.close();
		}
		return setName;
	}

	/**
	 * Copies the row flags into orderIdMap and selOrderList, then updates the select-all icon and
	 * the totals. In single mode both maps are cleared first, so only the one ticked row remains.
	 */
	private void freshOrderNum() {
		if (singleMode) {
			orderIdMap.clear();
			selOrderList.clear();

		}

		// Ticked rows are put (replacing an existing key), and unticked rows are removed if
		// present. Entries for orders not in showData are left alone.
		if (showData != null && showData.size() > 0) {
			for (int i = 0; i < showData.size(); i++) {
				if (showData.get(i).isSelect) {
					HashMap<String, String> hashMap = new HashMap<String, String>();
					hashMap.put("orderID", showData.get(i).getOrderID());
					hashMap.put("orderNo", showData.get(i).getOrderNo());
					hashMap.put("totalPrice", showData.get(i).getTotalPrice());
					orderIdMap.put(showData.get(i).getOrderID(), hashMap);
					selOrderList.put(showData.get(i).getOrderID(), showData.get(i));
				} else if (orderIdMap.containsKey(showData.get(i).getOrderID())) {
					orderIdMap.remove(showData.get(i).getOrderID());
					selOrderList.remove(showData.get(i).getOrderID());
				}
			}
		}
		// The select-all icon is ticked only when the map has at least as many entries as there
		// are loaded rows: 3 of 3 ticked shows it ticked, 2 of 3 does not.
		if (orderIdMap.size() == 0)
			ivSelect.setImageResource(R.drawable.check_slect_gray);
		else if (orderIdMap.size() < showData.size())
			ivSelect.setImageResource(R.drawable.check_slect_gray);
		else
			ivSelect.setImageResource(R.drawable.check_slect_zhong);
		// Totals over the ticked headers: price summed as a double, product count and quantity as
		// ints. The price is formatted so that 1234.5 becomes "¥1,234.50".
		double sumPrice = 0;
		int sumOrderNum = 0;
		int sumQTY = 0;
		for (SFAOrderHeader bean : selOrderList.values()) {
			sumPrice += StrUtil.nullToDouble(bean.getTotalPrice());
			sumOrderNum += StrUtil.nullToInt(bean.getProductNum());
			sumQTY += StrUtil.nullToInt(bean.getQTY());
		}
		tvOrderNum.setText(StrUtil.nullToStr(Integer.valueOf(selOrderList.size())));
		tvTotalAmount.setText("¥" + StrUtil.formatDoubleStr(Double.valueOf(sumPrice), "#,##0.00"));
		tvTotalType.setText(StrUtil.nullToStr(Integer.valueOf(sumOrderNum)));
		tvTotalNum.setText(StrUtil.nullToStr(Integer.valueOf(sumQTY)));
		// In the alternate layout, the page info shows how many orders are loaded.
		if (txtTopMoudle == 704 || txtTopMoudle == 705) {
			tvPageInfo.setText("共" + showData.size() + "单");
		}
	}

	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncating: 15 dp at density 1.5 gives 22.5
	 * + 0.5, so 23.
	 */
	public int dip2px(float dpValue) {
		final float scale = activity.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);

	}

	/**
	 * Turns the chip tags into filter strings. Chips are looked up by id name plus index, so their
	 * layout ids must follow the hsdzt, ddzt, dyzt, isOrderSum and hsddlx numbering from 1. The
	 * local searchStr hides the field and is copied into it further down.
	 */
	private void getState() {
		String searchStr = tvKey.getText().toString();
		StringBuilder builder = new StringBuilder();
		if (txtTop == 7 || txtTop == 8 || txtTop == 9 || txtTop == 29
				|| txtTop == 729) {
			for (int i = 0; i < MaxStateOrder; i++) {
				int id = AppR.getId("hsdzt" + (i + 1));
				Boolean tag = (Boolean) findViewById(id).getTag();
				if (tag) {
					if (builder.length() > 0) {
						builder.append(",");
					}
					// Recycle-status chips at indexes 0, 1 and 2 send the codes 1, 4 and 9.
					if (i == 0) {
						builder.append(1);
					} else if (i == 1) {
						builder.append(4);
					} else if (i == 2) {
						builder.append(9);
					}

				}
			}
		} else {
			for (int i = 0; i < MaxStateOrder; i++) {
				int id = AppR.getId("ddzt" + (i + 1));
				Boolean tag = (Boolean) findViewById(id).getTag();
				if (tag) {
					if (builder.length() > 0) {
						builder.append(",");
					}
					// With four chips, indexes 0 to 3 send 1, 2, 4 and 9, so chips 1 and 4 on give
					// "1,9".
					if (i == MaxStateOrder - 1) {
						builder.append(9);
					} else if (i == 2) {
						builder.append(4);
					} else {
						builder.append(i + 1);
					}

				}
			}
		}
		// "-1" is sent when no status chip is on.
		searchState = builder.length() == 0 ? "-1" : builder.toString();
		this.searchStr = searchStr;

		StringBuilder builder1 = new StringBuilder();
		// The first print chip sends "1" and the second "0". None on gives "0,1", and both on
		// gives "1,0".
		for (int i = 0; i < MaxStatePrint; i++) {
			int id = AppR.getId("dyzt" + (i + 1));
			Boolean tag = (Boolean) findViewById(id).getTag();
			if (tag) {
				if (builder1.length() > 0) {
					builder1.append(",");
				}
				if (i == 0) {
					builder1.append("1");
				} else if (i == 1) {
					builder1.append("0");
				}
			}
		}
		dyStr = builder1.length() == 0 ? "0,1" : builder1.toString();
		StringBuilder builder2 = new StringBuilder();
		for (int i = 0; i < 2; i++) {
			int id = AppR.getId("isOrderSum" + (i + 1));
			Boolean tag = (Boolean) findViewById(id).getTag();
			if (tag) {
				if (builder2.length() > 0) {
					builder2.append(",");
				}
				if (i == 0) {
					builder2.append("1");
				} else if (i == 1) {
					builder2.append("0");
				}
			}
		}
		// Same rule for the summary chips; initData turns "0,1" and "1,0" into "-1".
		isOrderSumStr = builder2.length() == 0 ? "0,1" : builder2.toString();

		int lay2 = 2;
		StringBuilder builder3 = new StringBuilder();
		for (int i = 0; i < lay2; i++) {
			int id = AppR.getId("hsddlx" + (i + 1));
			Boolean tag = (Boolean) findViewById(id).getTag();
			if (tag) {
				if (builder3.length() > 0) {
					builder3.append(",");
				}
				if (i == 0) {
					builder3.append("57");
				} else if (i == 1) {
					builder3.append("157");
				}
			}
		}
		// The recycle-type chips send 57 and 157, and none on gives "157,57".
		hsOrderTypeStr = builder3.length() == 0 ? "157,57" : builder3.toString();
		StringBuilder builder4 = new StringBuilder();
		// Ticked sale sources are joined with a trailing comma that is cut off below, so ids 11
		// and 12 give "11,12".
		for (int i = 0; i < valueList.size(); i++) {
			if (valueList.get(i).isChecked)
				builder4.append(valueList.get(i).id + ",");
		}
		String dyzz = builder4.toString();
		// No tick means all sale sources, built the same way. With an empty valueList nothing is
		// built, and ddStr keeps its previous value.
		if (dyzz.length() == 0) {
			// 未选择时取全部
			for (int i = 0; i < valueList.size(); i++) {
				builder4.append(valueList.get(i).id + ",");
			}
			dyzz = builder4.toString();
			if (dyzz.indexOf(",") > 0) {
				dyzz = dyzz.substring(0, dyzz.lastIndexOf(","));
				ddStr = dyzz;
			}
		} else {
			dyzz = dyzz.substring(0, dyzz.lastIndexOf(","));
			ddStr = dyzz;
		}
	}


    /**
     * Builds the list request for the current mode from the filter fields and date boxes and posts
     * it. The callback fills showData, restores ticks, switches the empty view and refreshes the
     * totals. Callers wanting a fresh list reset pageIndex and clear showData first, while the
     * scroll listener only increments pageIndex so the result is appended.
     */
    private void initData(boolean showDialog) {
        String bgndate = tvStartDate.getText().toString();
        String enddate = tvEndDate.getText().toString();

        TextView tvTitleUser = (TextView) findViewById(R.id.tvTitleUser);
        LinearLayout llUser = (LinearLayout) findViewById(R.id.llUser);
        // The user filter row is always shown; the salesman row only for txtTop 1.
        tvTitleUser.setVisibility(View.VISIBLE);// 一直显示
        llUser.setVisibility(View.VISIBLE);// 一直显示
        // Each chosen user list is joined by its ids with commas, so users u1 and u2 give "u1,u2".
        String UserStr = "";
        if (driverList != null && driverList.size() > 0) {
            for (int i = 0; i < driverList.size(); i++) {
                if (i == 0) {
                    UserStr += driverList.get(i).getUserid();
                } else {
                    UserStr += "," + driverList.get(i).getUserid();
                }
            }
        }
        // 业务员
        TextView tvTitleSalesman = (TextView) findViewById(R.id.tvTitleSalesman);
        LinearLayout llSalesman = (LinearLayout) findViewById(R.id.llSalesman);
        if (txtTop == 1) {
            tvTitleSalesman.setVisibility(View.VISIBLE);
            llSalesman.setVisibility(View.VISIBLE);
        }
        String driverSelId = "";
        if (driverSelList != null && driverSelList.size() > 0) {
            for (int i = 0; i < driverSelList.size(); i++) {
                if (i == 0) {
                    driverSelId += driverSelList.get(i).getUserid();
                } else {
                    driverSelId += "," + driverSelList.get(i).getUserid();
                }
            }
        }
        String salesmanIds = "";
        if (salesmanList != null && salesmanList.size() > 0) {
            for (int i = 0; i < salesmanList.size(); i++) {
                if (i == 0) {
                    salesmanIds += salesmanList.get(i).getUserid();
                } else {
                    salesmanIds += "," + salesmanList.get(i).getUserid();
                }
            }
        }
        String tn;
        // txtTop 1, 2, 4, 5, 702 and 1007 query the report endpoint; the other modes use the
        // page-download endpoint.
        if (txtTop == 1 || txtTop == 2 || txtTop == 4 || txtTop == 5 || txtTop == 1007 || txtTop == 702) {
            tn = DMSGlobalService.getAPIDownLoadReport(activity);
        } else {
            tn = DMSGlobalService.getAPIPageDownload(activity);
        }
        // "1" for txtTop 4 and 5, "0" otherwise.
        String IsChexiao = "0";
        if (txtTop == 4 || txtTop == 5) {
            IsChexiao = "1";
        }
        BaseReqModel mBaseReqModel = null;
        if (txtTop == 1 || txtTop == 2 || txtTop == 4 || txtTop == 5 || txtTop == 702) {
            TableModel value = new TableModel("SFA_Order_Header")
                    .addParams("CustName", searchStr)
                    .addParams("Status", searchState)
                    .addParams("bgndate", bgndate)
                    .addParams("enddate", enddate)
                    .addParams("matertypeids", StrUtil.nullToStr(materTypeIdStr))// 商品类型
                    .addParams("OrderType", orderType)
                    .addParams("SaleSourceID", ddStr)
                    .addParams("IsPrint", dyStr)// 是否打印
                    .addParams("UserStr", UserStr)
                    .addParams("salesman", salesmanIds)
                    .addParams("IsDelivery", IsDelivery)
                    .addParams("IsChexiao", IsChexiao)
                    .addParams("PageIndex", pageIndex);
            // DriverID is sent only for 1 and 4. PayStatus is sent only while the payment grid is
            // visible, which initView allows for 1 outside module 704 and for 4.
            if (txtTop == 1 || txtTop == 4) {
                value.addParams("DriverID", driverSelId);
            }

            if ((txtTop == 1 || txtTop == 4) && mgvPaymentStatus.getVisibility() == View.VISIBLE) {
                String PayStatus = paymentStatusAdapter.getValue().id;
                value.addParams("PayStatus", PayStatus);
            }

            // Both summary chips on ("0,1" or "1,0") are sent as "-1"; a single chip is sent as
            // "0" or "1".
            if (txtTopMoudle == 704 || txtTopMoudle == 705) {
                value.addParams("IsOrderSum", StrUtil.nullToStr(isOrderSumStr).replace("1,0", "-1").replace("0,1", "-1"));
            }

            // The current relation choice is sent and also saved, so it becomes the default the
            // next time initView builds the grid.
            if (mgvIsRelationOrder.getVisibility() == View.VISIBLE) {
                BaseValueV2 value1 = isRelationOrderAdapter.getValue();
                value.addParams("IsRelationOrder", value1.id);
                SharedPreferencesUtil.saveValue("ShopHistory_IsRelationOrder_" + txtTop, value1.id);
            }
            mBaseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{value});
        } else if (txtTop == 7 || txtTop == 8 || txtTop == 9 || txtTop == 29) {
            // isRecycled is 2 for txtTop 9 and 29 and 1 for 7 and 8.
            int IsRecycled = 1;
            if (txtTop == 9 || txtTop == 29) {
                IsRecycled = 2;
            }
            TableModel value = new TableModel("SFA_Order_Header_HS")
                    .addParams("CustName", searchStr)
                    .addParams("Status", searchState)
                    .addParams("bgndate", bgndate)
                    .addParams("enddate", enddate)
                    .addParams("matertypeids", StrUtil.nullToStr(materTypeIdStr))// 商品类型
                    .addParams("OrderType", orderType)
                    .addParams("SaleSourceID", ddStr)
                    .addParams("IsPrint", dyStr)// 是否打印
                    .addParams("UserStr", UserStr)
                    .addParams("isRecycled", IsRecycled);
            if (mgvIsRelationOrder.getVisibility() == View.VISIBLE) {
                BaseValueV2 value1 = isRelationOrderAdapter.getValue();
                value.addParams("IsRelationOrder", value1.id);
                SharedPreferencesUtil.saveValue("ShopHistory_IsRelationOrder_" + txtTop, value1.id);
            }
            mBaseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{value});
        } else if (txtTop == 729) {
            // txtTop 729 sends the recycle-type chips as OrderType and a fixed sale-source list
            // instead of ddStr, with no page number.
            TableModel value = new TableModel("SFA_Order_Header_HS")
                    .addParams("CustName", searchStr)
                    .addParams("Status", searchState)
                    .addParams("bgndate", bgndate)
                    .addParams("enddate", enddate)
                    .addParams("matertypeids", StrUtil.nullToStr(materTypeIdStr))// 商品类型
                    .addParams("OrderType", hsOrderTypeStr)
                    .addParams("SaleSourceID", "41,43,44,51,53,54")
                    .addParams("IsPrint", dyStr)// 是否打印
                    .addParams("UserStr", UserStr);
            mBaseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{value});
        } else if (txtTop == 3 || txtTop == 6) {
            // txtTop 3 and 6 send the code of the passed CustomerData as CustName and the keyword
            // as KeyWord, so those modes need CustomerData in the intent.
            TableModel value = new TableModel("SFA_Order_HeaderList")
                    .addParams("CustName", custoData.CustomerCode)
                    .addParams("Status", searchState)
                    .addParams("bgndate", bgndate)
                    .addParams("enddate", enddate)
                    .addParams("matertypeids", StrUtil.nullToStr(materTypeIdStr))// 商品类型
                    .addParams("OrderType", orderType)
                    .addParams("SaleSourceID", ddStr)
                    .addParams("IsPrint", dyStr)// 是否打印
                    .addParams("KeyWord", searchStr);
            mBaseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{value});
        } else if (txtTop == 1007) {
            // txtTop 1007 limits the query to the settlement customer passed in.
            TableModel value = new TableModel("SFA_Order_Header")
                    .addParams("settlecustomerid", settlecustomerid)
                    .addParams("CustName", searchStr)
                    .addParams("Status", searchState)
                    .addParams("bgndate", bgndate)
                    .addParams("enddate", enddate)
                    .addParams("matertypeids", StrUtil.nullToStr(materTypeIdStr))// 商品类型
                    .addParams("OrderType", orderType)
                    .addParams("SaleSourceID", ddStr)
                    .addParams("IsPrint", dyStr)// 是否打印
                    .addParams("UserStr", UserStr)
                    .addParams("IsDelivery", IsDelivery)
                    .addParams("IsChexiao", IsChexiao)
                    .addParams("PageIndex", pageIndex);
            mBaseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{value});
        }
        Gson gson = new GsonBuilder().create();
        String content = gson.toJson(mBaseReqModel);
        Log.i("ok", "body:" + content);
        DMSAsynTask task = DMSAsynTask.create(activity);
        // showDialog decides whether a progress dialog is shown; pull-to-refresh and paging pass
        // false.
        task.setShow(showDialog);
        task.addLoginComm().setParameter(tn)
                .setParameterBody(content)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult dataResult) {

                    }

                    @SuppressWarnings("unchecked")
                    @Override
                    public void processing(DataResult dataResult) {
                        // Whatever the outcome, the callback first closes the drawer, stops the
                        // refresh spinner and hides the paging footer.
                        if (drawerLayout != null) {
                            drawerLayout.closeDrawer();
                        }
                        swipe.setRefreshing(false);
                        footView.setVisibility(View.GONE);
                        if (dataResult.isResult()) {
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(dataResult, type);
                            BaseResModel<BaseModel> baseResModel = (BaseResModel<BaseModel>) dataResult.getDatas();
                            if (!dataResult.isResult2()) {
                                DialogUtil.showToast(dataResult.getInfo());
                            } else {
                                if (baseResModel.isResult()) {
                                    // Recycle modes replace showData with the returned list and
                                    // call init on each header.
                                    if (txtTop == 7 || txtTop == 8 || txtTop == 9 || txtTop == 29 || txtTop == 729) {
                                        showData = baseResModel.getData().getSFA_Order_Header_HS();
                                        if (showData != null) {
                                            for (SFAOrderHeader order : showData) {
                                                order.init();
                                            }
                                        }

                                    } else if (txtTop == 3 || txtTop == 6) {
                                        // txtTop 3 and 6 replace showData as well.
                                        showData = baseResModel.getData().getSFA_Order_HeaderList();
                                    } else if (txtTop == 1007) {
                                        // 1007 appends the page without calling init on its
                                        // headers, and ticks the first loaded order whose number
                                        // equals defSel.
                                        mOrderHisModel = baseResModel.getData().getSFA_Order_Header();
                                        datas = mOrderHisModel.Table;
                                        if (datas != null) {
                                            showData.addAll(datas);
                                        }
                                        if (!TextUtils.isEmpty(defSel)) {
                                            for (int i = 0; i < showData.size(); i++) {
                                                SFAOrderHeader order = showData.get(i);
                                                if (order.getOrderNo().equals(defSel)) {
                                                    order.isSelect = true;
                                                    break;
                                                }
                                            }
                                        }
                                    } else {
                                        // The remaining modes call init on each header and append
                                        // the page.
                                        mOrderHisModel = baseResModel.getData().getSFA_Order_Header();
                                        datas = mOrderHisModel.Table;
                                        if (datas != null) {
                                            for (SFAOrderHeader order : datas) {
                                                order.init();
                                            }
                                            showData.addAll(datas);
                                        }
                                    }
                                    // Ticks stored in orderIdMap are put back on rows with the
                                    // same OrderID, so a selection survives later pages and
                                    // reloads.
                                    if (showData != null && showData.size() > 0) {
                                        for (int i = 0; i < showData.size(); i++) {
                                            SFAOrderHeader order = showData.get(i);
                                            if (orderIdMap != null && orderIdMap.containsKey(order.getOrderID())) {
                                                order.isSelect = true;
                                            }
                                        }
                                    }

                                    adapter.notifyDataSetChanged();
                                    // With no rows, the empty view is shown and attached to the
                                    // list. Outside the alternate layout the top bar is made
                                    // visible in both cases.
                                    if (showData == null || showData.size() == 0) {
                                        if (txtTopMoudle != 704 && txtTopMoudle != 705) {
                                            llTop.setVisibility(View.VISIBLE);
                                        }
                                        emptyView.setVisibility(View.VISIBLE);
                                        list.setEmptyView(emptyView);
                                    } else {
                                        emptyView.setVisibility(View.GONE);
                                        if (txtTopMoudle != 704 && txtTopMoudle != 705) {
                                            llTop.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    // The totals are recomputed after each load.
                                    freshOrderNum();
                                } else {
                                    DialogUtil.showToast(baseResModel.getErrorMsg());
                                }
                            }
                        } else {
                            DialogUtil.showToast(dataResult.getInfo());
                        }

                    }
                }).execute("");
    }

    //***********控件选择背景*****************
    public static void setState(View view, boolean isSel, int state) {
        // Repaints a chip through its child tagged "text", which the view must contain. On means
        // white text on shape_filter_round2, and off means color_text_describe on
        // shape_filter_round3; both values of state choose the same drawables. The method is
        // static and takes resources from the application context.
        TextView txt = (TextView) view.findViewWithTag("text");
        if (isSel) {
            txt.setTextColor(MyApplication.context.getResources().getColor(R.color.white));
            if (state == 1) {
                txt.setBackgroundResource(R.drawable.shape_filter_round2);
            } else {
                txt.setBackgroundResource(R.drawable.shape_filter_round2);
            }
        } else {
            txt.setTextColor(MyApplication.context.getResources().getColor(R.color.color_text_describe));
            if (state == 1) {
                txt.setBackgroundResource(R.drawable.shape_filter_round3);
            } else {
                txt.setBackgroundResource(R.drawable.shape_filter_round3);
            }
        }
    }


    /**
     * 获取订单类型
     */
    private void getOrderType() {
        // Runs only while valueList is empty, so the sale sources are fetched once per screen.
        // Down_SaleSource is queried with typeOrder.
        if (valueList.size() <= 0) {
            String tn = DMSGlobalService.getAPIPageDownload(activity);
            DMSAsynTask task = DMSAsynTask.create(activity);
            TableModel value = new TableModel("Down_SaleSource")
                    .addParams("ordertype", typeOrder);
            BaseReqModel mBaseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{value});
            Gson gson = new GsonBuilder().create();
            String content = gson.toJson(mBaseReqModel);
            task.addLoginComm().setParameter(tn)
                    .setParameterBody(content)
                    .setCallback(new DMSAsynTask.Callback() {
                        @Override
                        public void doInBackground(DataResult dataResult) {

                        }

                        @SuppressWarnings("unchecked")
                        @Override
                        public void processing(DataResult dataResult) {
                            if (dataResult.isResult()) {
                                Type type = new TypeToken<BaseResModel<BaseModel>>() {
                                }.getType();
                                DMSGlobalService.jsonToObj(dataResult, type);
                                BaseResModel<BaseModel> baseResModel = (BaseResModel<BaseModel>) dataResult.getDatas();
                                // A non-empty reply fills the chip grid and sets both ddStr and
                                // ddStrDef to all ids (11, 12 and 13 give "11,12,13"), then starts
                                // the first list load. An empty reply shows a toast, and no list
                                // load follows.
                                if (baseResModel.getData().getDown_SaleSource().size() > 0) {
                                    valueList.addAll(baseResModel.getData().getDown_SaleSource());
                                    adapt.setDatas(valueList);

                                    String ddStrSave = "";
                                    for (BaseValue clazz : valueList) {
                                        if (ddStrSave.length() > 0) {
                                            ddStrSave += ",";
                                        }
                                        ddStrSave += clazz.id;
                                    }

                                    ddStr = ddStrSave;
                                    ddStrDef = ddStrSave;
                                    initData(true);

                                } else {
                                    DialogUtil.showToast(dataResult.getInfo());
                                }
                            } else {
                                DialogUtil.showToast(dataResult.getInfo());
                            }
                        }
                    }).execute("");
        }

    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed first; otherwise back leaves the screen.
        if (drawerLayout != null && drawerLayout.isDrawerOpen()) {
            drawerLayout.closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println("onActivityResult=" + getClass().getSimpleName() + requestCode + "=" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // The status-bar style is applied again when any child screen returns.
        initStatusBar();
        // Reloads page 1 with the ticks cleared when the detail (1016) or edit (1120) screen
        // returns 99, or when the detail screen returns RESULT_OK.
        if ((requestCode == 1016 || requestCode == 1120) && resultCode == 99) {
            if (orderIdMap != null) {
                orderIdMap.clear();
            }
            if (selOrderList != null) {
                selOrderList.clear();
            }
            if (showData != null) {
                showData.clear();
            }
            adapter.notifyDataSetChanged();
            pageIndex = 1;
            initData(true);
        } else if (requestCode == 1016 && RESULT_OK == resultCode) {
            if (orderIdMap != null) {
                orderIdMap.clear();
            }
            if (selOrderList != null) {
                selOrderList.clear();
            }
            if (showData != null) {
                showData.clear();
            }
            adapter.notifyDataSetChanged();
            pageIndex = 1;
            initData(true);
        } else if (requestCode == 911) {
            // The calculation screen's OK also leaves selection mode, hides the bottom bar and
            // removes the list padding.
            if (RESULT_OK == resultCode) {
                if (orderIdMap != null) {
                    orderIdMap.clear();
                }
                if (selOrderList != null) {
                    selOrderList.clear();
                }
                isSelected = false;
                if (selectMode) {
                    llSelect.setVisibility(View.VISIBLE);
                }
                llCheck.setVisibility(View.INVISIBLE);
                if (showData != null) {
                    showData.clear();
                }
                adapter.notifyDataSetChanged();
                pageIndex = 1;
                initData(true);
                llBottom.setVisibility(View.GONE);
                list.setPadding(0, 0, 0, 0);
                isSelected = false;
                adapter.notifyDataSetChanged();
            }
        } else if (requestCode == 912) {
            // Same cleanup as for 911, without the padding and bottom-bar changes.
            if (RESULT_OK == resultCode) {
                if (orderIdMap != null) {
                    orderIdMap.clear();
                }
                if (selOrderList != null) {
                    selOrderList.clear();
                }
                isSelected = false;
                if (selectMode) {
                    llSelect.setVisibility(View.VISIBLE);
                }
                llCheck.setVisibility(View.INVISIBLE);
                if (showData != null) {
                    showData.clear();
                }
                adapter.notifyDataSetChanged();
                pageIndex = 1;
                initData(true);
            }
        }


        // This second chain runs after the first one, so these request codes are checked whichever
        // branch ran above. 913 is the summary screen's reply.
        if (requestCode == 913) {
            if (RESULT_OK == resultCode) {
                if (orderIdMap != null) {
                    orderIdMap.clear();
                }
                if (selOrderList != null) {
                    selOrderList.clear();
                }
                if (showData != null) {
                    showData.clear();
                }
                adapter.notifyDataSetChanged();
                pageIndex = 1;
                initData(true);
            }
        } else if (requestCode == 1218) {
            // Picked users replace driverList, and the label comes from driverNameStr.
            if (RESULT_OK == resultCode) {
                String driverNameStr = data.getStringExtra("driverNameStr");
                tvUser.setText(StrUtil.nullToStr(driverNameStr));
                driverList = (ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept>) data.getSerializableExtra("users");
                autoClsVisible(tvUser, ivUserCls);
            }
        } else if (requestCode == 1001 && resultCode == 100) {
            // Keyword search returns result code 100. The keyword goes through getState, so chip
            // changes made in the drawer but not yet applied are applied too.
            String keyValue = data.getStringExtra("keyValue");
            tvKey.setText(StrUtil.nullToStr(keyValue));
            if (!TextUtils.isEmpty(keyValue))
                ivClear.setVisibility(View.VISIBLE);
            else ivClear.setVisibility(View.GONE);
            getState();
            if (showData != null) {
                showData.clear();
            }
            adapter.notifyDataSetChanged();
            pageIndex = 1;
            initData(true);
        } else if (requestCode == 1219) {
            // Picked salesmen replace salesmanList, with the label again taken from driverNameStr.
            if (RESULT_OK == resultCode) {
                String driverNameStr = data.getStringExtra("driverNameStr");
                tvSalesman.setText(StrUtil.nullToStr(driverNameStr));
                salesmanList = (ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept>) data.getSerializableExtra("users");
                autoClsVisible(tvSalesman, ivSalesmanCls);
            }
        } else if (requestCode == 1220) {//送货员
            // Picked drivers replace driverSelList, which initData sends as DriverID for txtTop 1
            // and 4.
            if (RESULT_OK == resultCode) {
                String driverNameStr = data.getStringExtra("driverNameStr");
                tvDriver.setText(StrUtil.nullToStr(driverNameStr));
                driverSelList = (ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept>) data.getSerializableExtra("users");
                autoClsVisible(tvDriver, ivDriverCls);
            }
        }

    }

    /**
     * 切换到选择模式
     */
    private void initDataChooseMode() {
        // Acts only when entering selection mode. It hides the toggle, shows select-all outside
        // single mode, shows the bottom bar with the same audit rule as initView, and refreshes
        // the totals.
        if (isSelected) {
            llSelect.setVisibility(View.GONE);
            if (!singleMode) {//不是单选
                llCheck.setVisibility(View.VISIBLE);
            }
            llBottom.setVisibility(View.VISIBLE);
            if ("0001".equals(TrSetData.UserType) || "0006".equals(TrSetData.UserType) || "0007".equals(TrSetData.UserType) || txtTop == 1007)
                llAudit.setVisibility(View.GONE);
            else
                llAudit.setVisibility(View.VISIBLE);
            freshOrderNum();
        }
    }

    /**
     * Shows the clear icon only while the paired text is non-empty.
     */
    private void autoClsVisible(TextView tvDriver, ImageView ivClear) {
        if (TextUtils.isEmpty(tvDriver.getText().toString())) {
            ivClear.setVisibility(View.GONE);
        } else {
            ivClear.setVisibility(View.VISIBLE);
        }
    }

    //编辑单据
    private void editHsOrder(SFAOrderHeader header) {
        // Reloads the order from the server before editing. Its only caller is the row click for
        // txtTop 702 or 729, the two cases built here.
        String orderId = header.getOrderID();
        String url = null;
        BaseReqModel body = null;
        // 702 asks the report endpoint for SFA_Order_Header_Detail20 with Type 0; 729 asks the
        // page-download endpoint for the head and its lines as two tables.
        if (txtTop == 702) {
            url = DMSGlobalService.getAPIDownLoadReport(this);
            body = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                    new TableModel("SFA_Order_Header_Detail20").addParams("OrderID", orderId)
                            .addParams("Type", 0)});
        } else if (txtTop == 729) {
            url = DMSGlobalService.getAPIPageDownload(this);
            body = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                    new TableModel("SFA_Order_Header_Detail_HS20").addParams("OrderID", orderId),
                    new TableModel("SFA_Order_Line").addParams("OrderID", orderId)});
        }

        GsonBuilder builder = new GsonBuilder();
        Gson gson = builder.create();
        String json = gson.toJson(body);
        Log.i("ok", "body:" + json);
        DMSAsynTask dmsAsynTask = DMSAsynTask.create(this);
        // No progress dialog is shown for this request.
        dmsAsynTask.setShow(false);

        dmsAsynTask.addLoginComm().setParameter(url).setParameterBody(json)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult dataResult) {

                    }

                    @Override
                    public void processing(DataResult dataResult) {
                        if (dataResult.isResult()) {
                            BaseResModel resModel = null;

                            // The raw data string is parsed straight into OrderBaseModel.
                            resModel = new Gson().fromJson(dataResult.getDataStr(),
                                    new TypeToken<BaseResModel<OrderBaseModel>>() {
                                    }.getType());
                            if (!dataResult.isResult2()) {
                                DialogUtil.showToast(dataResult.getInfo());
                                return;
                            }
                            if (resModel.isResult()) {
                                List<SFA_Order_Header_Detail> list = null;
                                List<SFA_Order_Line> orderLineList = null;
                                List<ShopAttribute> attributesList = null;
                                SFA_Order_Header_Detail detail = null;
                                if (txtTop == 702) {
                                    OrderDetailModel detailModel = ((OrderBaseModel) resModel.getData()).getSFA_Order_Header_Detail20();
                                    if (detailModel != null) {
                                        if (detailModel.Table != null && detailModel.Table.size() > 0)
                                            detail = detailModel.Table.get(0);
                                        orderLineList = detailModel.Table1;
                                        attributesList = detailModel.Table4;
                                    }
                                } else if (txtTop == 729) {
                                    list = ((OrderBaseModel) resModel.getData()).getSFA_Order_Header_Detail_HS20();
                                    if (list != null && list.size() > 0)
                                        detail = list.get(0);
                                    orderLineList = ((OrderBaseModel) resModel.getData()).getSFA_Order_Line();
                                }
                                // Editing stops when the header cannot be found or its status is
                                // no longer 1, because the list row may be out of date; both
                                // toasts ask for a refresh.
                                if (detail == null) {
                                    DialogUtil.showToast("\u5355\u636e\u4fe1\u606f\u67e5\u8be2\u4e0d\u5230\uff0c\u8bf7\u5237\u65b0\u5217\u8868\u6570\u636e");//单据信息查询不到，请刷新列表数据
                                    return;
                                }
                                if (detail.getStatus() != 1) {
                                    DialogUtil.showToast("\u5355\u636e\u72b6\u6001\u5df2\u88ab\u4fee\u6539\uff0c\u8bf7\u5237\u65b0\u5217\u8868\u6570\u636e");//单据状态已被修改，请刷新列表数据
                                    return;
                                }
                                editOrder(detail, orderLineList, attributesList);
                            } else {
                                DialogUtil.showToast(resModel.getErrorMsg());
                            }

                        } else {
                            DialogUtil.showToast(dataResult.getInfo());
                        }
                    }
                }).execute("");
    }


    @Override
    public int getLayoutId() {
        return R.layout.order_history_main;
    }
    /**
     * 编辑订单
     */
    private void editOrder(SFA_Order_Header_Detail p, List<SFA_Order_Line> lines, List<ShopAttribute> shopAttributes) {
        // Turns the reloaded header and lines into the bundle the submit screen expects and opens
        // ShopOrderSubmitActivity under request 1120; a reply of 99 reloads this list. The
        // customer data is rebuilt from the header's fields.
        Bundle bundle = new Bundle();

        CustomerData mCustomerData = new CustomerData();
        mCustomerData.CustomerID = p.getCustomerID();
        mCustomerData.CustomerCode = p.getCustomerCode();
        mCustomerData.Name = p.getName();
        mCustomerData.Address = p.getAddress();
        mCustomerData.CustTypeID = p.getCustTypeID();
        mCustomerData.BigIcon = p.getBigIcon();
        mCustomerData.Longitude = p.getLongitude();
        mCustomerData.Latitude = p.getLatitude();
        mCustomerData.iswholesaler = p.getIswholesaler();
        mCustomerData.settlecustomerid = p.settlecustomerid;
        mCustomerData.settlecustomername = p.settlecustomername;
        bundle.putSerializable("customerData", mCustomerData);

        bundle.putString("CustTypeID", p.getCustTypeID());
        bundle.putString("CustomerID", p.getCustomerID());

        // Gets one entry per line, whether or not the line's material is found locally.
        List<OrderMaterielLine> orderMaterielLines = new ArrayList<>();
        if (txtTop == 702) {
            if (null != lines && lines.size() > 0) {
                List<BasMaterielData> saleData = new ArrayList<>();
                List<BasMaterielData> addData = new ArrayList<>();

                List<DgOrderLine> allDgDatas = new ArrayList<>();

                List<BasMaterielData> mAllDatas = new ArrayList<>();

                List<BasMaterielData> spList = new ArrayList<>();

                DBUtil dbUser = TrSetData.getDbUser();

                // formatCombo receives the copy, and the loop below walks that same copy, so any
                // change it makes to the list is what the loop sees. The list passed in is left as
                // it was.
                List<SFA_Order_Line> copyLines = new ArrayList<>();
                copyLines.addAll(lines);
                List<BasMaterielComboPromotionData> comboPromotionList = OrderDetailActivity.formatCombo(copyLines, shopAttributes, txtTop);
                for (int i = 0; i < copyLines.size(); i++) {
                    SFA_Order_Line sfaOrderLine = copyLines.get(i);
                    OrderMaterielLine orderMaterielLine = new OrderMaterielLine();
                    orderMaterielLine.MaterID = sfaOrderLine.getMaterID();
                    orderMaterielLine.LineType = sfaOrderLine.LineType;
                    orderMaterielLine.OrderLineID = sfaOrderLine.OrderLineID;
                    orderMaterielLine.SourceOLID = sfaOrderLine.SourceOLID;
                    orderMaterielLine.issubmater = sfaOrderLine.issubmater;
                    orderMaterielLines.add(orderMaterielLine);
                    // Sub-material lines (issubmater 1) are recorded only in orderMaterielLines.
                    if (sfaOrderLine.issubmater != 1) {
                        // Lines with a plan order id become DgOrderLine entries carrying quantity,
                        // price, unit and attributes; other lines are looked up in the local
                        // Bas_Materiel table.
                        if(!TextUtils.isEmpty(sfaOrderLine.getPlanorderid())){
                            DgOrderLine dgOrderLine = new DgOrderLine();
                            dgOrderLine.OrderID = StrUtil.nullToStr(sfaOrderLine.getPlanorderid());
                            dgOrderLine.MaterID = StrUtil.nullToStr(sfaOrderLine.getMaterID());//商品ID
                            dgOrderLine.SalesCategoryID = sfaOrderLine.LineType;
                            dgOrderLine.loc_buy = StrUtil.nullToInt(sfaOrderLine.getQTY());//采购数量
                            dgOrderLine.UnitPrice = StrUtil.formatDouble(sfaOrderLine.getUnitPrice(), "#,##0.00");
                            dgOrderLine.UnitType = sfaOrderLine.getUnitType();
                            dgOrderLine.OrderLineID = sfaOrderLine.OrderLineID;
                            dgOrderLine.ConFactor = sfaOrderLine.getConFactor();
                            dgOrderLine.allDgDiscount = sfaOrderLine.getDiscount();
                            dgOrderLine.MaterCode = sfaOrderLine.getMaterCode();
                            dgOrderLine.MaterName = sfaOrderLine.getMaterName();
                            dgOrderLine.ThumbnailMaterPhotoURL = sfaOrderLine.getThumbnailMaterPhotoURL();
                            dgOrderLine.UomCode = sfaOrderLine.getUomCode();
                            dgOrderLine.isSelect = 1;
                            dgOrderLine.WareHouseID = sfaOrderLine.WareHouseID;
                            dgOrderLine.fbookname = sfaOrderLine.fbookname;
                            dgOrderLine.ordertype = StrUtil.nullToInt(sfaOrderLine.planordertype);
                            dgOrderLine.WareHouseID = sfaOrderLine.WareHouseID;
                            dgOrderLine.planorderlineid = sfaOrderLine.getPlanorderlineid();
                            // Attributes belong to the line whose OrderLineID they carry.
                            if (null != shopAttributes && shopAttributes.size() > 0) {
                                List<ShopNorm> shopNorms = new ArrayList<>();
                                for (int j = 0; j < shopAttributes.size(); j++) {
                                    if (dgOrderLine.OrderLineID.equals(shopAttributes.get(j).OrderLineID)) {
                                        ShopAttribute shopAttribute = shopAttributes.get(j);
                                        ShopNorm shopNorm = new ShopNorm();
                                        shopNorm.materAttributeName = shopAttribute.materAttributeName;
                                        shopNorm.materAttributeId = shopAttribute.materAttributeId;
                                        shopNorm.PurNum = shopAttribute.QTY;
                                        shopNorm.PMaterID = dgOrderLine.MaterID;
                                        shopNorms.add(shopNorm);
                                    }
                                }
                                dgOrderLine.AttList = shopNorms;
                            }
                            allDgDatas.add(dgOrderLine);
                        }else{
                            // A line whose material is not found locally with SalesCategoryID 11,
                            // 71 or 22 is left out of the edit data.
                            Cursor c = dbUser.getRawSql("select * from Bas_Materiel where MaterID=? and SalesCategoryID in(11,71,22)", new String[]{String.valueOf(sfaOrderLine.getMaterID())});
                            BasMaterielData data = null;
                            if (c != null) {
                                if (c.getCount() > 0) {
                                    c.moveToFirst();
                                    data = BasMaterielData.getData(c, false);
                                }
                                c.close();
                            }

                            if (data != null) {
                                data.WareHouseID = StrUtil.nullToStr(sfaOrderLine.WareHouseID);
                                data.remark = StrUtil.nullToStr(sfaOrderLine.Remark);
                                data.loc_buy = StrUtil.nullToInt(sfaOrderLine.getQTY(), 0);
                                data.yhPrice = StrUtil.nullToDouble(sfaOrderLine.getUnitPrice());
                                data.isEditMater = true;
                                // UnitType 1 gives isSmall 0; any other unit type gives isSmall 1.
                                data.isSmall = sfaOrderLine.getUnitType() == 1 ? 0 : 1;

                                // Both unit prices are derived from the line price and ConFactor.
                                // A small-unit price of 2.5 with ConFactor 12 gives a base price
                                // of 30, and a base price of 30 gives a small price of 2.5.
                                if (data.isSmall == 1) {
                                    data.mBasPrice = data.yhPrice * data.ConFactor;
                                    data.mSmalPrice = data.yhPrice;
                                } else {
                                    data.mBasPrice = data.yhPrice;
                                    data.mSmalPrice = data.yhPrice / data.ConFactor;
                                }
                                data.SalePrice = data.mBasPrice;
                                data.SmallPrice = data.mSmalPrice;

                                data.yhPriceByOld = data.yhPrice;
                                data.loc_buyByOld = data.loc_buy;
                                data.LineType = sfaOrderLine.LineType;
                                data.IsPLANOrder = (sfaOrderLine.getPlanorderid() == null || sfaOrderLine.getPlanorderid().length() == 0) ? 0 : 1;
                                data.planOrderName = StrUtil.nullToStr(sfaOrderLine.fbookname);
                                data.OrderLineID = sfaOrderLine.OrderLineID;
                                data.periodpromotionid = sfaOrderLine.getPeriodpromotionid();

                                if (null != shopAttributes && shopAttributes.size() > 0) {
                                    List<ShopNorm> shopNorms = new ArrayList<>();
                                    for (int j = 0; j < shopAttributes.size(); j++) {
                                        if (data.OrderLineID.equals(shopAttributes.get(j).OrderLineID)) {
                                            ShopAttribute shopAttribute = shopAttributes.get(j);
                                            ShopNorm shopNorm = new ShopNorm();
                                            shopNorm.materAttributeName = shopAttribute.materAttributeName;
                                            shopNorm.materAttributeId = shopAttribute.materAttributeId;
                                            shopNorm.PurNum = shopAttribute.QTY;
                                            shopNorm.PMaterID = data.MaterID;
                                            shopNorms.add(shopNorm);
                                        }
                                    }
                                    data.AttList = shopNorms;
                                }
                                // A period detail id of "0" is stored as empty.
                                if ("0".equals(sfaOrderLine.getPerioddetailid())) {
                                    data.perioddetailid = "";
                                } else {
                                    data.perioddetailid = sfaOrderLine.getPerioddetailid();
                                }
                                data.mUnfinishedrebateqty = sfaOrderLine.getUnfinishedrebateqty();
                                data.SalesAttId = StrUtil.nullToStr(sfaOrderLine.getSalesAttId()).trim();
                                data.SalesAttName = sfaOrderLine.SalesAttName;

                                if (data.IsPLANOrder == 1) {
                                    data.SalePrice = data.isSmall == 1 ? data.yhPrice * data.ConFactor : data.yhPrice;
                                    data.SmallPrice = data.isSmall == 1 ? data.yhPrice : data.yhPrice / data.ConFactor;
                                }
                                // LineType 12 lines are split on PMaterID. Without one they go to
                                // addData, with isAdd false when a period promotion id exists;
                                // with one they become gift lines in saleData, with a fresh uuid
                                // and the line's own price.
                                if (sfaOrderLine.LineType == 12) {
                                    if (sfaOrderLine.getPMaterID() == null || sfaOrderLine.getPMaterID().length() == 0) {      //促销单品
                                        if (data.periodpromotionid != null) {
                                            data.isAdd = false;
                                        } else {
                                            data.isAdd = true;
                                        }
                                        addData.add(data);
                                    } else {            //促销赠品
                                        data.isAdd = false;
                                        data.isSale = 1;
                                        data.isSelect = 1;
                                        data.uuid = UUID.randomUUID().toString();
                                        data.PMaterID = sfaOrderLine.getPMaterID();
                                        data.Promotionpolicy = sfaOrderLine.getPromotionpolicy();
                                        data.sequence = sfaOrderLine.getSequence();
                                        data.SalePrice = StrUtil.nullToDouble(sfaOrderLine.getUnitPrice());
                                        saleData.add(data);
                                    }
                                } else if (sfaOrderLine.LineType == 11 || sfaOrderLine.LineType == 17) {
                                    // LineType 11 and 17 lines also go to spList, and every line
                                    // found locally goes to mAllDatas.
                                    spList.add(data);
                                }
                                data.OrderLineIDByOld = sfaOrderLine.OrderLineID;
                                data.planqty = sfaOrderLine.planqty;
                                mAllDatas.add(data);
                            }
                        }
                    }
                }
                bundle.putString("id", p.getCustomerID());
                bundle.putString("st", DateUtil.getDateStr(new java.util.Date(), "yyyy-MM-dd HH:mm:ss"));
                // LineType 11 entries get init_buy set to their loaded quantity.
                if (spList.size() > 0) {
                    for (int i = 0; i < spList.size(); i++) {
                        BasMaterielData spdata = spList.get(i);
                        if (spdata.LineType == 11) {
                            spdata.init_buy = spdata.loc_buy;
                            spList.set(i, spdata);
                        }
                    }

                }

                bundle.putString("CustomerID", mCustomerData.CustomerID);
                bundle.putInt("txtTop", txtTop);
                bundle.putSerializable("CustoData", mCustomerData);
                bundle.putInt("isZt", p.getDeliveryMode());// 运输方式
                bundle.putInt("isJj", p.getIspriority());// 紧急单
                bundle.putSerializable("saleData", (Serializable) saleData);
                bundle.putSerializable("addData", (Serializable) addData);//促销单品
                bundle.putSerializable("allDgData", (Serializable) allDgDatas);
                bundle.putSerializable("mAllData", (Serializable) mAllDatas);
                bundle.putSerializable("customerData", mCustomerData);
                bundle.putBoolean("isEditOrder", true);
                bundle.putString("remark", StrUtil.nullToStr(p.getRemark()));
                bundle.putString("orderKey", p.getOrderGUID());
                bundle.putBoolean("isWholeSaler", p.getIswholesaler() == 2);

                bundle.putString("saleMan", p.getSalesMan());//业务员
                bundle.putString("saleManId", p.SalesManId);//业务员ID
                bundle.putSerializable("spList", (Serializable) spList);

                bundle.putSerializable("comboPromotionList", (Serializable) comboPromotionList);

            }
        } else if (txtTop == 729) {
            if (null != lines && lines.size() > 0) {
                List<BasMaterielData> spList = new ArrayList<>();

                List<BasMaterielData> mAllDatas = new ArrayList<>();

                for (int i = 0; i < lines.size(); i++) {
                    SFA_Order_Line sfaOrderLine = lines.get(i);
                    OrderMaterielLine orderMaterielLine = new OrderMaterielLine();
                    orderMaterielLine.MaterID = sfaOrderLine.getMaterID();
                    orderMaterielLine.LineType = sfaOrderLine.LineType;
                    orderMaterielLine.OrderLineID = sfaOrderLine.OrderLineID;
                    orderMaterielLine.SourceOLID = sfaOrderLine.SourceOLID;
                    orderMaterielLines.add(orderMaterielLine);
                    // 729 looks materials up with SalesCategoryID 21, 22 or 31 and forces LineType
                    // 58. It uses the plan order line id as OrderLineID and keeps the line's own
                    // id in OrderLineIDByOld.
                    Cursor c = TrSetData.getDbUser().getRawSql("select * from Bas_Materiel where MaterID=? and SalesCategoryID in(21,22,31)", new String[]{String.valueOf(sfaOrderLine.getMaterID())});
                    BasMaterielData data = null;
                    if (c != null) {
                        if (c.getCount() > 0) {
                            c.moveToFirst();
                            data = BasMaterielData.getData(c, false);
                        }
                        c.close();
                    }

                    if (data != null) {
                        data.WareHouseID = StrUtil.nullToStr(sfaOrderLine.WareHouseID);
                        data.remark = StrUtil.nullToStr(sfaOrderLine.Remark);
                        data.loc_buy = StrUtil.nullToInt(sfaOrderLine.getQTY(), 0);
                        data.yhPrice = StrUtil.nullToDouble(sfaOrderLine.getUnitPrice());
                        data.isEditMater = true;
                        data.isSmall = sfaOrderLine.getUnitType() == 1 ? 0 : 1;

                        if (data.isSmall == 1) {
                            data.mBasPrice = data.yhPrice * data.ConFactor;
                            data.mSmalPrice = data.yhPrice;
                        } else {
                            data.mBasPrice = data.yhPrice;
                            data.mSmalPrice = data.yhPrice / data.ConFactor;
                        }
                        data.SalePrice = data.mBasPrice;
                        data.SmallPrice = data.mSmalPrice;

                        data.yhPriceByOld = data.yhPrice;
                        data.loc_buyByOld = data.loc_buy;
                        data.LineType = 58;
                        data.OrderLineID = sfaOrderLine.getPlanorderlineid();
                        data.OrderLineIDByOld = sfaOrderLine.OrderLineID;
                        data.planqty = sfaOrderLine.planqty; //原始订货量数量

                        spList.add(data);
                        mAllDatas.add(data);
                    }
                }
                bundle.putString("st", DateUtil.getDateStr(new java.util.Date(), "yyyy-MM-dd HH:mm:ss"));
                bundle.putSerializable("mAllData", (Serializable) mAllDatas);
                bundle.putSerializable("spList", (Serializable) spList);
                bundle.putSerializable("CustomerID", mCustomerData.CustomerID);
                bundle.putSerializable("customerData", mCustomerData);
                bundle.putInt("txtTop", txtTop);
                bundle.putBoolean("isEditOrder", true);

                bundle.putInt("isZt", p.getDeliveryMode());// 运输方式
                bundle.putString("remark", StrUtil.nullToStr(p.getRemark()));
                bundle.putString("orderKey", p.getOrderGUID());
                bundle.putBoolean("isWholeSaler", p.getIswholesaler() == 2);
            }
        }
        // Extras shared by both modes: an empty barcode map, the original header, isBf passed
        // through from this screen's intent, and the per-line list.
        bundle.putSerializable("barCodeMap", new HashMap<String, String>());
        bundle.putSerializable("originalOrder", p);
        boolean isBf = getIntent().getBooleanExtra("isBf", false);
        bundle.putBoolean("isBf", isBf);
        bundle.putSerializable("orderMaterielLineList", (Serializable) orderMaterielLines);
        Intent intent = new Intent(this, ShopOrderSubmitActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1120);
    }


    /**
     * Lists the children of one top-level type with checkboxes; index 0 is the placeholder that
     * acts as select-all.
     */
    private class RightAdapter extends BaseAdapter {

        private List<BaseMaterTypeDetail> details;

        public RightAdapter(List<BaseMaterTypeDetail> details) {
            this.details = details;
        }

        @Override
        public int getCount() {
            // A null list shows no rows.
            return details == null ? 0 : details.size();
        }

        @Override
        public Object getItem(int position) {
            return details.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MenuViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.matertype_select_right, null);
                holder = new MenuViewHolder();
                holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
                holder.llCb = (LinearLayout) convertView.findViewById(R.id.llCb);
                holder.cb = (CheckBox) convertView.findViewById(R.id.cb);
                holder.hLine = convertView.findViewById(R.id.h_line);
                convertView.setTag(holder);
            } else {
                holder = (MenuViewHolder) convertView.getTag();
            }

            final BaseMaterTypeDetail typeData = details.get(position);


            // Before drawing, the placeholder's tick is recomputed: it is on only when all real
            // children are ticked, so 3 of 3 turns it on and 2 of 3 turns it off.
            int num = 0;
            for (int i = 0; i < details.size(); i++) {
                BaseMaterTypeDetail allData = details.get(i);
                if (i != 0 && allData.isChecked) {
                    num++;
                }
            }
            if (num < details.size() - 1) {
                details.get(0).isChecked = false;
            } else {
                details.get(0).isChecked = true;
            }

            holder.tvContent.setText(typeData.MaterTypeName);

            if (typeData.isChecked) {
                holder.tvContent.setTextColor(getResources().getColor(R.color.top_bg_color));
                holder.cb.setChecked(true);
            } else {
                holder.tvContent.setTextColor(getResources().getColor(R.color.light_gray));
                holder.cb.setChecked(false);
            }
            if (null != details && details.size() > 0) {
                if (position == details.size() - 1) {
                    holder.hLine.setVisibility(View.INVISIBLE);
                } else {
                    holder.hLine.setVisibility(View.VISIBLE);
                }
            }

            // The checkbox ignores taps and the row container handles them, so the tick state
            // lives only in the detail objects.
            holder.cb.setClickable(false);
            holder.llCb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    typeData.isChecked = !typeData.isChecked;

                    // Tapping the placeholder gives every row its new state; tapping a child
                    // updates the placeholder by the same counting rule.
                    if (position == 0) {
                        if (typeData.isChecked) {
                            for (int i = 0; i < details.size(); i++) {
                                details.get(i).isChecked = true;
                            }
                        } else {
                            for (int i = 0; i < details.size(); i++) {
                                details.get(i).isChecked = false;
                            }
                        }
                    } else {
                        int num = 0;
                        for (int i = 0; i < details.size(); i++) {
                            BaseMaterTypeDetail allData = details.get(i);
                            if (i != 0 && allData.isChecked) {
                                num++;
                            }
                        }
                        if (num < details.size() - 1) {
                            details.get(0).isChecked = false;
                        } else {
                            details.get(0).isChecked = true;
                        }
                    }

                    // The left list is refreshed so its dot matches the new ticks.
                    leftAdapter.notifyDataSetChanged();
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }

        private class MenuViewHolder {
            TextView tvContent; // 菜单内容
            View hLine;
            LinearLayout llCb;
            CheckBox cb;
        }

    }

    /**
     * Draws the rows of showData; the count and items come straight from that list.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return showData.size();
        }

        @Override
        public Object getItem(int position) {
            return showData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The tag view and summary label visibility are set only when a row view is first
            // inflated, because they depend on screen-wide flags.
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.common_order_item, null);
                TagView tagView = convertView.findViewById(R.id.tagView);
                if (isShowOrderTag) {
                    TagViewUtils.tagViewByCustTag(tagView);
                    tagView.setVisibility(View.VISIBLE);
                } else {
                    tagView.setVisibility(View.GONE);
                }
                if (txtTopMoudle == 704 || txtTopMoudle == 705) {
                    convertView.findViewById(R.id.tvIsOrderSum).setVisibility(View.VISIBLE);
                }
            }
            LinearLayout llInfo = (LinearLayout) convertView.findViewById(R.id.llInfo);

            final SFAOrderHeader header = showData.get(position);
            TextView tvCode = (TextView) convertView.findViewById(R.id.tvOrderCode);
            tvCode.setText(header.getOrderNo());
            TextView tvCustName = (TextView) convertView.findViewById(R.id.tvCustName);
            tvCustName.setText(header.getName());
            TextView tvPrice = (TextView) convertView.findViewById(R.id.tvMaterAmount);
            if (IsShowPrice) {
                tvPrice.setVisibility(View.VISIBLE);
                tvPrice.setText("\u00A5" + StrUtil.formatDoubleStr(header.getTotalPrice(), "#,##0.00"));
            } else {
                tvPrice.setVisibility(View.GONE);
            }
            TextView tvTime = (TextView) convertView.findViewById(R.id.tvOrderTime);
            tvTime.setText(header.getOrderDate());
            TextView tvProductNum = (TextView) convertView.findViewById(R.id.tvMaterNum);
            tvProductNum.setText(StrUtil.nullToStr(header.getProductNum()));
            TextView tvQTY = (TextView) convertView.findViewById(R.id.tvMaterTotal);
            tvQTY.setText(StrUtil.nullToStr(header.getQTY()));
            ImageView ivState = (ImageView) convertView.findViewById(R.id.ivOrderState);
            // A missing status counts as 1, the fallback passed to nullToInt.
            int status = StrUtil.nullToInt(header.getStatus(), 1);
            // Recycle modes have icons for statuses 1, 2, 4 and 9, with a different icon for 4 in
            // txtTop 7, 29 and 729. Other modes have icons for 0 to 4 and 9, and statuses 3 and 4
            // share an icon within each mode group.
            if (txtTop == 7 || txtTop == 8 || txtTop == 9 || txtTop == 29 || txtTop == 729) {
                if (status == 1) {
                    ivState.setImageResource(R.drawable.icon_state_save);
                } else if (status == 2) {
                    ivState.setImageResource(R.drawable.icon_state_audit);
                } else if (status == 4) {
                    if (txtTop == 7 || txtTop == 29 || txtTop == 729) {
                        ivState.setImageResource(R.drawable.icon_state_wqsh);
                    } else {
                        ivState.setImageResource(R.drawable.icon_state_ysh);
                    }
                } else if (status == 9) {
                    ivState.setImageResource(R.drawable.icon_state_invalid);
                }

            } else {
                if (status == 0) {
                    ivState.setImageResource(R.drawable.icon_state_invalid);
                } else if (status == 1) {
                    ivState.setImageResource(R.drawable.icon_state_save);
                } else if (status == 2) {
                    ivState.setImageResource(R.drawable.icon_state_audit);
                } else if (status == 3) {
                    if (txtTop == 1 || txtTop == 4 || txtTop == 1007) {
                        ivState.setImageResource(R.drawable.icon_state_delivery);
                    } else if (txtTop == 2 || txtTop == 5 || txtTop == 702) {
                        ivState.setImageResource(R.drawable.icon_state_wqsh);
                    }
                } else if (status == 4) {
                    if (txtTop == 1 || txtTop == 4 || txtTop == 1007) {
                        ivState.setImageResource(R.drawable.icon_state_delivery);
                    } else if (txtTop == 2 || txtTop == 5 || txtTop == 702) {
                        ivState.setImageResource(R.drawable.icon_state_wqsh);
                    }
                } else if (status == 5) {
                    // status 5 shows no state icon
                } else if (status == 9) {
                    ivState.setImageResource(R.drawable.icon_state_invalid);
                }

            }
            ImageView ivCheck = (ImageView) convertView.findViewById(R.id.ivCheck);
            ImageView iv = (ImageView) convertView.findViewById(R.id.ivCustIcon);
            DMSImg.create().loadImage(activity, iv, R.drawable.tupian, DMSImg.getImgUrlPath(),
                    header.getBigIcon());

            // The OrderID travels in the tag and is read back by the click handler.
            llInfo.setTag(header.getOrderID());
            llInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // saved orders in these views are opened for editing instead of the detail page
                    if ((txtTop == 729 || txtTop == 702) && "1".equals(header.getStatus())) {
                        editHsOrder(header);
                    } else {
                        String orderID = StrUtil.nullToStr(v.getTag());
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isWhite", true);
                        bundle.putString("no", orderID);
                        // 1007 opens the detail as txtTop 1 with its buttons hidden, and 704 and
                        // 705 hide the buttons too; the reply comes under request 1016.
                        int topTxt = txtTop;
                        if (txtTopMoudle == 704 || txtTopMoudle == 705) {
                            bundle.putBoolean("isBtnGone", true);
                        } else if (txtTop == 1007) {
                            topTxt = 1;
                            bundle.putBoolean("isBtnGone", true);
                        }
                        bundle.putInt("txtTop", topTxt);
                        bundle.putInt("txtTopMoudle", txtTopMoudle);
                        bundle.putString("OrderNo", header.getOrderNo());
                        bundle.putSerializable("CustomerData", custoData);
                        bundle.putString("orderType", header.getSaleSourceID());
                        bundle.putString("status", header.getStatus());
                        intent.putExtras(bundle);
                        intent.setClass(activity, OrderDetailActivity.class);
                        startActivityForResult(intent, 1016);
                    }
                }
            });
            TextView printNums = (TextView) convertView.findViewById(R.id.tvPrintNum);
            // A print count that is null, empty or "0" counts as not printed; otherwise the label
            // shows the count.
            if (header.getPrintnums() == null || header.getPrintnums().length() == 0 || "0".equals(header.getPrintnums())) {
                printNums.setTextColor(getResources().getColor(R.color.color_label_gray));
                printNums.setText("\u672A\u6253\u5370");
                printNums.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_gray1));
            } else {
                printNums.setTextColor(getResources().getColor(R.color.top_bg_color));
                printNums.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_blue1));
                printNums.setText("\u5DF2\u6253\u5370" + header.getPrintnums() + "\u6B21");
            }
            TextView tvIsOrderSum = (TextView) convertView.findViewById(R.id.tvIsOrderSum);
            // The summary label depends on hasWholesalerOrder being 1, and null counts as not
            // summarized.
            if (header.hasWholesalerOrder == null || header.hasWholesalerOrder.intValue() != 1) {
                tvIsOrderSum.setTextColor(getResources().getColor(R.color.color_label_gray));
                tvIsOrderSum.setText("\u672A\u6C47\u603B");
                tvIsOrderSum.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_gray1));
            } else {
                tvIsOrderSum.setTextColor(getResources().getColor(R.color.top_bg_color));
                tvIsOrderSum.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_blue1));
                tvIsOrderSum.setText("\u5DF2\u6C47\u603B");
            }
            if (isSelected) {
                ivCheck.setVisibility(View.VISIBLE);
            } else {
                ivCheck.setVisibility(View.GONE);
            }
            if (header.isSelect) {
                ivCheck.setImageResource(R.drawable.check_slect_zhong);
            } else {
                ivCheck.setImageResource(R.drawable.check_slect_gray);
            }
            ivCheck.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // In single mode every loaded row is unticked before the new state is applied,
                    // so at most one stays ticked; freshOrderNum then updates the maps.
                    boolean newSelect = !header.isSelect;
                    if (singleMode) {
                        for (SFAOrderHeader order : showData) {
                            order.isSelect = false;
                        }
                    }
                    header.isSelect = newSelect;
                    adapter.notifyDataSetChanged();
                    freshOrderNum();
                }
            });
            TextView tvOrderRType = (TextView) convertView.findViewById(R.id.tvOrderType);
            // The sale-source text comes from fixed labels for the return and recycle modes, and
            // from the names in valueList for the other modes.
            if (header.getSaleSourceID() != null && header.getSaleSourceID().length() > 0) {
                switch (txtTop) {
                    case 2:
                    case 5:
                    case 702:
                        switch (header.getSaleSourceID()) {
                            case "21":
                                tvOrderRType.setText("普通退货");
                                break;
                            case "24":
                                tvOrderRType.setText("手机退货");
                                break;
                            case "25":
                                tvOrderRType.setText("车销退货");
                                break;
                        }
                        break;
                    case 7:
                    case 8:
                        switch (header.getSaleSourceID()) {
                            case "41":
                                tvOrderRType.setText("普通包装回收");
                                break;
                            case "43":
                                tvOrderRType.setText("手机包装回收");
                                break;
                            case "44":
                                tvOrderRType.setText("车销包装回收");
                                break;
                        }
                        break;
                    case 9:
                    case 29:
                        switch (header.getSaleSourceID()) {
                            case "51":
                                tvOrderRType.setText("普通奖盖回收");
                                break;
                            case "53":
                                tvOrderRType.setText("手机奖盖回收");
                                break;
                            case "54":
                                tvOrderRType.setText("车销奖盖回收");
                                break;
                        }
                        break;
                    case 729:
                        switch (header.getSaleSourceID()) {
                            case "51":
                                tvOrderRType.setText("普通奖盖回收");
                                break;
                            case "53":
                                tvOrderRType.setText("手机奖盖回收");
                                break;
                            case "54":
                                tvOrderRType.setText("车销奖盖回收");
                                break;
                            case "41":
                                tvOrderRType.setText("普通包装回收");
                                break;
                            case "43":
                                tvOrderRType.setText("手机包装回收");
                                break;
                            case "44":
                                tvOrderRType.setText("车销包装回收");
                                break;
                        }
                        break;
                    default:
                        tvOrderRType.setText(SFAOrderHeader.getSaleSourceNameById(header.getSaleSourceID(), valueList));
                        break;
                }
            }
            TextView tvPaymentStatus = (TextView) convertView.findViewById(R.id.tvPaymentStatus);
            // The payment-status label appears only when the header has a value.
            if (!TextUtils.isEmpty(header.PaymentStatus)) {
                tvPaymentStatus.setVisibility(View.VISIBLE);
                tvPaymentStatus.setText(header.PaymentStatus);
            } else {
                tvPaymentStatus.setVisibility(View.GONE);
            }
            if (isShowOrderTag) {
                TagView tagView = convertView.findViewById(R.id.tagView);
                tagView.addNewTags(TagViewUtils.getTagListByOrderTag(header.orderTagList));
            }
            return convertView;
        }
    }

    /**
     * Lists the top-level types; the row at SELECT_INDEX is drawn on white in bold with an accent
     * line.
     */
    private class LeftAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reads types directly, so the popup is opened only after showMaterTypePopu has
            // confirmed the list is not empty.
            return types.size();
        }

        @Override
        public Object getItem(int position) {
            return types.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ClassViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.matertype_select_left, null);
                holder = new ClassViewHolder();
                holder.ivDot = (ImageView) convertView.findViewById(R.id.ivDot);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
                holder.llClass = (LinearLayout) convertView.findViewById(R.id.llClass);
                holder.line = convertView.findViewById(R.id.lineView);
                holder.hLine = convertView.findViewById(R.id.h_line);
                convertView.setTag(holder);
            } else {
                holder = (ClassViewHolder) convertView.getTag();
            }
            if (SELECT_INDEX == position) {
                holder.tvTitle.setTextColor(getResources().getColor(R.color.title_color));
                holder.llClass.setBackgroundColor(getResources().getColor(R.color.white));
                holder.tvTitle.getPaint().setFakeBoldText(true);
                holder.line.setBackgroundColor(getResources().getColor(R.color.top_bg_color));
            } else {
                holder.tvTitle.setTextColor(getResources().getColor(R.color.title_color));
                holder.llClass.setBackgroundColor(getResources().getColor(R.color.colorBg));
                holder.tvTitle.getPaint().setFakeBoldText(false);
                holder.line.setBackgroundColor(getResources().getColor(R.color.colorBg));
            }
            BaseMaterType item = types.get(position);
            holder.tvTitle.setText(item.MaterTypeName);
            boolean isHasCheck = false;
            // The dot appears when any child of the type is ticked, the placeholder included.
            if (item != null && item.dataList != null && item.dataList.size() > 0) {
                for (int i = 0; i < item.dataList.size(); i++) {
                    if (item.dataList.get(i).isChecked) {
                        isHasCheck = true;
                        break;
                    }
                }
            }
            if (isHasCheck) {
                holder.ivDot.setVisibility(View.VISIBLE);
            } else {
                holder.ivDot.setVisibility(View.INVISIBLE);
            }
            // The divider under the last row is hidden, as in RightAdapter.
            if (types != null && types.size() > 0) {
                if (position == types.size() - 1) {
                    holder.hLine.setVisibility(View.INVISIBLE);
                } else {
                    holder.hLine.setVisibility(View.VISIBLE);
                }
            }
            return convertView;
        }

        private class ClassViewHolder {
            ImageView ivDot;
            TextView tvTitle;
            LinearLayout llClass;
            View line;
            View hLine;
        }

    }

}
