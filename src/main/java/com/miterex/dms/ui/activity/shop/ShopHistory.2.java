package com.miterex.dms.ui.activity.shop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.model.ModuleBtnEnum;
import com.miterex.dms.model.OrderHisModel;
import com.miterex.dms.model.SFAOrderHeader;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetUser_Dept;
import com.miterex.dms.model.v2.BaseValueV2;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.common.KeySearchMainAct;
import com.miterex.dms.ui.activity.myapproval.MyGridView;
import com.miterex.dms.ui.activity.psgl.UserListMainAct;
import com.miterex.dms.ui.activity.visit.CalcuNumMainAct;
import com.miterex.dms.ui.widget.VerticalDrawerLayout;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.SharedPreferencesUtil;
import com.miterex.dms.util.adapt.CommonListAdapter;
import com.miterex.dms.util.adapt.CommonListChoiseAdapter;
import com.miterex.dms.util.adapt.ViewHolder;
import com.miterex.framework.core.AppR;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Order history list with a filter drawer, batch selection, audit, print and
 * date range pickers.
 */
public class ShopHistory extends HzBaseActivity
{
	private TextView tvDateRange,tvOrderDate,tvDeliveryDate;
	private VerticalDrawerLayout drawerLayout;
	private boolean IsShowPrice = false;//是否显示货品价格
	private TextView tvTotalAmount, tvOrderNum, tvTotalNum,tvTotalType,tvKey,tvDriver,tvSalesman,tvUser,tvMaterType,tvComplete,tvStartDate,tvEndDate;
	private ImageView ivClear,ivDriverCls,ivSalesmanCls,ivSelect,ivUserCls;
	private List<SFAOrderHeader> datas;
	private List<BaseValue> valueList;
	private List<SFAOrderHeader> showData;
	private SwipeRefreshLayout swipe;
	private ListView list;
	private String moduleId;
	private String[] ddState;
	private int[] colors;
	private LinearLayout llCalcu, llAudit, llSelect, llCheckAll, llCheck,llTop,llEPM,llDateType,llFilter,llIsOrderSumAll,
			llPrint,llDdzt,llHsdzt,llBottom;
	private RelativeLayout emptyView,rlB2B;
	private View footView;
	private boolean isSelected;
	private ArrayList<String> orderIdList;
	private LinkedHashMap<String,HashMap<String,String>> orderIdMap;
	private int txtTop,txtTopMoudle;
	private OrderHisModel mOrderHisModel;
	private int printNum;
	private String CustoName,hsOrderTypeStr;
	private CustomerData custoData;
	private LinkedHashMap<String,SFAOrderHeader> selOrderList;
	private ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept> driverList;
	private ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept> salesmanList;
	private ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept> driverSelList;
	private TextView tvPageInfo;//分页信息
	private int IsDelivery;//用来标识是订单日期还是收货日期
	private int typeOrder;//是销售单还是退货单
	private int orderType;
	private String isOrderSumStr;//是否是联合下单
	private MyGridView mgvIsRelationOrder;//是否包含联合下单的单据
	private CommonListChoiseAdapter isRelationOrderAdapter;//是否包含联合下单的适配器
	private boolean isSpecialws;//是否特批
	private MyGridView mgvPaymentStatus;//支付状态
	private CommonListChoiseAdapter paymentStatusAdapter;//支付状态对应的适配器
	private String dyStr;
	private boolean selectMode = true;//为true才有勾选图标，不需要勾选图标就设为false
	private boolean singleMode = false;//判断是勾选还是单选
	private TextView tvSelect;
	private boolean isCheckAll;
	private String keyHintStr;
	private String settlecustomerid;
	private String materTypeIdStr,materTypeNameStr;
	private MyGridView order_gridview;
	private CommonListAdapter adapt;
	private MyAdapter adapter;
	private TextView btnOk;
	private String ddStr,ddStrDef;
	private String defSel;
	private String searchState,searchStr;
	private int MaxStateOrder = 4;
	private int MaxStateTime = 5;
	private int MaxStatePrint = 2;
	private String[] ddztArray = {"保存", "审核", "完全收货", "作废"};
	private int pageIndex = 1;
	private String[] dateStrList = {"今日", "3天内", "一周内", "本月", "上月"};
	//点击切换选中状态
	private View.OnClickListener listenRound = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The cast assumes every view wired to this listener already holds a Boolean tag,
			// which is why each loop below calls setTag(false) when it binds the listener.
			boolean selected = !(Boolean) view.getTag();
			view.setTag(selected);
			setState(view, selected, 1);
		}
	};

	@Override
	public void initView() 
	{
		txtTop = getIntent().getIntExtra("txtTop", 1);
		txtTopMoudle = getIntent().getIntExtra("txtTopMoudle", -1);
		selectMode = getIntent().getBooleanExtra("selectMode",true);
		singleMode = getIntent().getBooleanExtra("singleMode",false);
		keyHintStr = getIntent().getStringExtra("keyHintStr");
		settlecustomerid = getIntent().getStringExtra("settlecustomerid");
		valueList = new ArrayList<>();
		tvOrderNum = (TextView) findViewById(R.id.tvOrderNum);
		// Modules 704 and 705 use the _epkhdd copies of these views. The swap has to happen before
		// any listener is attached, because the listeners bind to whichever view the field holds
		// at that moment.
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
		// The driver filter row appears only for txtTop 1 and 4.
		if (txtTop == 1 || txtTop == 4){
			findViewById(R.id.llDriver).setVisibility(View.VISIBLE);
		}
		tvDriver.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(activity, UserListMainAct.class);
				intent.putExtra("users", driverSelList);
				startActivityForResult(intent, 1220);
			}
		});
		ivDriverCls.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				tvDriver.setText("");
				autoClsVisible(tvDriver, ivDriverCls);
				// Emptying the existing list rather than replacing it keeps the same instance that
				// was passed to the picker screen.
				if (driverSelList != null){
					driverSelList.clear();
				}
			}
		});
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
						// Each order-type chip toggles on its own, so several can be checked at
						// once.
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
		// A key passed in by the caller fills the search box, is kept in defSel and shows the
		// clear button.
		String keyStr = getIntent().getStringExtra("keyValue");
		if(!TextUtils.isEmpty(keyStr))
		{
			tvKey.setText(keyStr);
			defSel = keyStr;
			ivClear.setVisibility(View.VISIBLE);
		}
		tvKey.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) 
			{
				// The filter drawer is closed before opening the key search screen, so it is not
				// left open behind it.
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
		ivClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				// Clearing the key re-reads the filter state, empties the list and restarts at
				// page 1 before reloading.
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
		orderIdMap = new LinkedHashMap<>();
		selOrderList = new LinkedHashMap<>();

		//当前日期框
		tvStartDate = (TextView)findViewById(R.id.tvStartDate);
		tvEndDate = (TextView)findViewById(R.id.tvEndDate);
		// Each order type reads its own print-count setting, with 1 as the fallback. Types 7 and 8
		// share the same key, and any other type prints once.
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
		// Audit is hidden for user types 0001, 0006 and 0007, and for txtTop 1007.
		if (!"0001".equals(TrSetData.UserType) && !"0006".equals(TrSetData.UserType) && !"0007".equals(TrSetData.UserType) && txtTop != 1007){
			llAudit.setVisibility(View.VISIBLE);
		} else {
			llAudit.setVisibility(View.GONE);
		}
		tvUser = (TextView)findViewById(R.id.tvUser);
		ivUserCls = findViewById(R.id.ivUserCls);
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
		datas = new ArrayList<SFAOrderHeader>();
		showData = new ArrayList<SFAOrderHeader>();
		IsShowPrice = "1".equals(ConfigData.getConfigValue("IsShowPrice"));
		Intent intent = getIntent();
		CustoName = intent.getStringExtra("CustoName");
		custoData = (CustomerData) getIntent().getSerializableExtra("CustomerData");
		isSpecialws="1".equals(TrSetData.isSpecialws);
		llEPM = findViewById(R.id.llEPM);
		rlB2B = findViewById(R.id.ddlx8);
		mgvIsRelationOrder = findViewById(R.id.mgvIsRelationOrder);
		// The relation-order filter defaults to "2" (all). A stored choice under a per-type key,
		// for example "ShopHistory_IsRelationOrder_7", replaces that default.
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
			// Only one of the three options may be active at a time.
			isRelationOrderAdapter.singleFlag = true;
			mgvIsRelationOrder.setAdapter(isRelationOrderAdapter);
		}
		mgvPaymentStatus = findViewById(R.id.mgvPaymentStatus);
		// && binds tighter than ||, so the payment filter shows for txtTop 1 except module 704,
		// and for txtTop 4 in any module.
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
		// The order/receipt date switch appears only for 1, 2, 702 and 1007. For 2 and 702 the
		// second option is relabelled as receipt date.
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
		// moduleId feeds the condition cleanup in reset. txtTop values not listed here leave it
		// unset.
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
		loadBasMaterType();
		materTypeIdStr = getConId("3");
		materTypeNameStr = getConName("3");
		tvMaterType = findViewById(R.id.tvMaterType);
		tvMaterType.setText(StrUtil.nullToStr(materTypeNameStr));

		// MaxStateOrder must be settled here, before the binding loops below. Those loops look up
		// hsdzt1..hsdztN or ddzt1..ddztN by generated id, and a count larger than the layout
		// provides would get a null view.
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
				// A refresh drops the loaded rows and restarts from page 1, so the new results
				// replace the old ones instead of being appended.
				if(showData != null){
					showData.clear();
				}
				adapter.notifyDataSetChanged();
				pageIndex =1;
				initData(false);
				// The spinner is hidden after a fixed 1.5 s, whether or not loading has finished.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						swipe.setRefreshing(false);
					}
				}, 1500);
			}
		});
		adapter = new MyAdapter();
		list.setAdapter(adapter);

		if (txtTop == 7 || txtTop == 8 || txtTop == 9 || txtTop ==29 || txtTop == 729)
		{
			for(int i=0;i<MaxStateOrder;i++)
			{
				View v = findViewById(AppR.getId("hsdzt"+(i+1)));
				v.setOnClickListener(listenRound);
				// For these types a label that reads "已收货" is replaced with "完全收货".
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
				// The ddzt labels are taken from ddztArray, whose four entries match the default
				// MaxStateOrder of 4.
				if (txtTop == 2 || txtTop == 5 || txtTop == 702 || txtTopMoudle == 705) {
					((TextView) findViewById(AppR.getId("tvDdzt" + (i + 1)))).setText(ddztArray[i]);
				}
			}
		}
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
		for(int i=0;i<MaxStateTime;i++)
		{
			View v = findViewById(AppR.getId("ddsj_select"+(i+1)));
			v.setOnClickListener(listen1);
			v.setTag(false);
		}
		// The first date preset ("今日", dateStrList[0]) starts selected, matching what reset
		// restores.
		View view = findViewById(AppR.getId("ddsj_select1"));
		view.setTag(true);
		setState(view, true,2);
		initFindDate();

		findViewById(R.id.reset).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Reset restores the same defaults that initView sets further down (searchState,
				// dyStr, isOrderSumStr, hsOrderTypeStr, the 703/704/705 preselections). Change
				// both places together.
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
				dyStr = "0,1";
				isOrderSumStr = "0,1";
				if (txtTopMoudle == 704 || txtTopMoudle == 705){
					View v = findViewById(AppR.getId("isOrderSum"+2));
					v.setTag(true);
					setState(v, true,2);
					isOrderSumStr = "0";
				}
				hsOrderTypeStr = "157,57";
				driverList = new ArrayList<>();
				tvUser.setText("");
				autoClsVisible(tvUser, ivUserCls);
				salesmanList = new ArrayList<>();
				tvSalesman.setText("");
				autoClsVisible(tvSalesman, ivSalesmanCls);
				driverSelList = new ArrayList<>();
				tvDriver.setText("");
				autoClsVisible(tvDriver, ivDriverCls);
				if (txtTop == 1 || txtTop == 2 || txtTop == 702){
					IsDelivery = 0;
					tvOrderDate.setTextColor(getResources().getColor(R.color.white));
					tvOrderDate.setBackground(getResources().getDrawable(R.drawable.shape_filter_round2));
					tvDeliveryDate.setTextColor(getResources().getColor(R.color.color_text_describe));
					tvDeliveryDate.setBackground(getResources().getDrawable(R.drawable.shape_filter_round3));
				}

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
				DBUtil dbUserThis = TrSetData.getDbUser();
				// Also drops the saved filter conditions and material-type choices stored for this
				// module, so they do not come back on the next load.
				dbUserThis.execSQL("delete from Report_Condition_Value where ModuleID='" + moduleId + "'");
				dbUserThis.execSQL("delete from Base_MaterType_Select where ModuleID='" + moduleId + "'");
				initData(true);
			}
		});
		findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(drawerLayout.isDrawerOpen()) {
					drawerLayout.closeDrawer();
				}
				// Confirm applies the drawer choices through getState, then reloads from page 1 on
				// an empty list.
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
		// These defaults must match the reset handler. "-1" leaves the status filter unset, and
		// module 703 starts with the first status chip already selected.
		searchState = "-1";
		if(txtTopMoudle == 703){
			View v = findViewById(AppR.getId("ddzt"+1));
			v.setTag(true);
			setState(v, true,2);
			searchState = "1";
		}
		dyStr = "0,1";
		isOrderSumStr = "0,1";
		// Modules 704 and 705 start with the second isOrderSum chip selected, which narrows
		// isOrderSumStr from "0,1" to "0".
		if (txtTopMoudle == 704 || txtTopMoudle == 705) {
			View v = findViewById(AppR.getId("isOrderSum" + 2));
			v.setTag(true);
			setState(v, true, 2);
			isOrderSumStr = "0";
		}
		hsOrderTypeStr = "157,57";
		ddStr = ddStrDef;
		// orderType and typeOrder are set as a pair from the module and txtTop. For example,
		// txtTop 9 or 29 gives 157/157, while 7 and 8 keep 57/57.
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
		// A key passed in by the caller overrides the empty default, so the first load is already
		// filtered by it.
		if (!TextUtils.isEmpty(keyStr)){
			searchStr = keyStr;
		}
		if(selectMode) {
			llSelect.setVisibility(View.VISIBLE);
		} else {
			llSelect.setVisibility(View.GONE);
		}
		// Single mode enters selection at once and hides the check-all bar, so only individual
		// picks are possible.
		if(singleMode){
			llCheck.setVisibility(View.INVISIBLE);
			isSelected = true;
			initDataChooseMode();
		}
		//单击选择,批量操作时显示
		llSelect.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Entering selection mode hides the date-range label; Complete brings it back.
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
				tvDateRange.setVisibility(View.VISIBLE);
				isSelected = false;
				if (selectMode) {
					llSelect.setVisibility(View.VISIBLE);
				}
				llCheck.setVisibility(View.INVISIBLE);
				llBottom.setVisibility(View.GONE);
				// Leaving selection mode clears every selection store and each row's isSelect
				// flag, so old choices do not survive into the next batch.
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
				// All three selection stores are emptied before the toggle, so a check-all or
				// uncheck-all always starts from an empty selection.
				if(selOrderList != null){
					selOrderList.clear();
				}
				if(orderIdList != null){
					orderIdList.clear();
				}
				if(orderIdMap != null){
					orderIdMap.clear();
				}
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
		llCalcu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Calculation needs at least one entry in orderIdMap. Because it is a
				// LinkedHashMap, the ids go out in the order they were selected, and orderIdList
				// is rebuilt on every call.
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
				// Audit goes ahead only when every selected order has status "1". The first order
				// that fails shows a toast with its number and cancels the whole batch. With
				// nothing selected, batchCheck is still called.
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
				// Returns the first selected header. If nothing is selected, the result extra is
				// null.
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
				// Same collection as the calculate button, but the target screen also receives
				// txtTopMoudle.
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
						tvStartDate.setText(DateUtil.getDateStr(date,"yyyy-MM-dd"));
						String dateStr = tvStartDate.getText().toString() + " 至 " + tvEndDate.getText().toString();
						tvDateRange.setText(dateStr);
						// Picking an explicit date clears every preset chip, so the custom range
						// is the only date filter in effect.
						for (int i=0;i<MaxStateTime;i++)
						{
							View view = findViewById(AppR.getId("ddsj_select"+(i+1)));
							view.setTag(false);
							ShopHistory.this.setState(view, false,2);
						}
					}
				}).build();
				// The picker opens on the date currently shown in the field.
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
			list.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

					if (list.getCount() == 0) {
						return;
					}

					// Reaching the last row triggers the next page. pageIndex is advanced before
					// initData, so the request asks for the following page.
					if (list.getLastVisiblePosition() >= list.getCount() - 1) {
						/**
						 * 滑动到底部时加载下一页
						 */
						if (mOrderHisModel != null && mOrderHisModel.Table1 != null) {
							if (mOrderHisModel.Table1.get(0).IsLastPage == 1) {//如果mOrderHisModel.Table1.get(0).IsLastPage为1表示还会有下一页
								footView.setVisibility(View.VISIBLE);
								pageIndex++;
								// Jumps to the end of the list so the footer loading view is
								// visible while the next page arrives.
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
				// Both bars are hidden while the drawer is open.
				llSelect.setVisibility(View.INVISIBLE);
				llCheck.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				// When the drawer closes, the bars are restored to match the current mode. In
				// selection mode the select button stays hidden and check-all appears unless
				// single mode is on. Otherwise the select button returns if selectMode allows it.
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

		// Txt 729 loads straight away; every other type calls getOrderType instead of loading
		// here.
		if (txtTop == 729){
			initData(true);
		} else {
			getOrderType();
		}
	}
}
