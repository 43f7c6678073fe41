package com.miterex.dms.ui.activity.visit;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.example.yuyinlibrary.VoiceInface;
import com.example.yuyinlibrary.VoiceListener;
import com.miterex.dms.R;
import com.miterex.dms.map.baidu.BaiduLocationUtil6;
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.model.DgOrderLine;
import com.miterex.dms.model.SFA_Order_Line;
import com.miterex.dms.model.TMSCarLoadStock;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.ui.activity.common.ValueChooseMainAct;
import com.miterex.dms.ui.activity.wlhs.JghsWllistAct;
import com.miterex.dms.ui.activity.wlhs.WlhsWllistAct;
import com.miterex.dms.ui.widget.RecyclerLinearLayoutManager;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.util.BtnDBClickUtil;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Order screen listing main items, packages, promotion lines, gifts, recycled items and caps, with
 * totals, labels and dates. txtTop selects which sections, labels and date rules apply. Submission
 * goes through goOrder.
 */
public class SjddgwcMainAct extends BaseActivity2 {
	private View root;
	private LinearLayout llPsWay;
	private TextView tvPsWay;
	private View linePsWay;
	private TextView order_time;
	private TextView tvDiscPrice;//优惠金额
	private LinearLayout llLabel;
	private View lineLabel;
	private LinearLayout llFpx;
	private TextView tvFpxSymbol;
	private TextView tvFpxPrice;
	private TextView tvFjgSymbol;
	private LinearLayout llFjg;
	private TextView tvFjgPrice;
	private TextView tvYhSymbol;
	private TextView tvZkSymbol;
	private TextView tvLabelZt;		//直提
	private TextView tvLabelJi;		//紧急
	private TextView tvLabelXf;		//现付
	private TextView tvLabelZk;		//折扣
	private TextView tvTotalAmount;
	private LinearLayout llRefresh;	//刷新控件
	private LinearLayout llZk;		//折扣
	private TextView tvContact;
	private LinearLayout llAddGifts;//添加赠品
	private RecyclerView rvPackage;
	private RecyclerView m_list_content;
	private RecyclerView rvGifts;
	private RecyclerView rvRecycle;
	private RecyclerView rvBottleCaps;
	private LinearLayout llRecycle;
	private LinearLayout llBottleCaps;
	private LinearLayout llCxInfo;
	private LinearLayout llSecondWs;

	private TextView tvSumPrice;
	private TextView tvSalePrice;
	private TextView tvTypeNum;
	private EditText tv_remark;
	private TextView tv_spts;
	private TextView tv_allprice;
	private TextView tvSaleMan;
	private TextView tvCxMan;
	private View btn_submit;

	private int txtTop;
	private double latitude;// 纬度
	private double longitude;// 经度
	
	private int isZt;//配送方式
	private int isPrio;//是否紧急
	private int isPayByCash;//是否现付
	private int Isdiscountcost;//是否折扣
	private double discAmount;
	
	private String[] psWayArr;//配送方式枚举
	private List<BaseValue> psWayList;
	
	private String saleManId;
	private String saleManStr;

	private int DeliveryAddDays;
	private boolean IsAddSalesPromotion;
	private boolean IsVanOrderRetbottle;
	private boolean IsVanOrderRetUTC;

	private boolean isWholeSaler;		//是否启用二批
	private boolean IsShowPrice;		//是否显示金额

	private BaiduLocationUtil6 util6;
	private CustomerData customerData;
	protected HashMap<String, BasMaterielData> mBuyData;
	private String id;
	private HashMap<String, TMSCarLoadStock> stockMap;
	private RecyclerViewPackageAdapter mRecyclerViewPackageApter;
	private RecyclerViewContentAdapter mRecyclerViewContentApter = null;
	private RecyclerViewGiftAdapter mRecyclerViewGiftApter;
	private RecyclerViewRecycleAdapter mRecyclerViewRecycleApter;
	private RecyclerViewCapAdapter mRecyclerViewCapApter;
	protected List<BasMaterielData> mListContentData = new ArrayList<>();
	private HashMap<String, BasMaterielData> addDatas = new HashMap<>();
	private HashMap<String, BasMaterielData> recycleData =new HashMap<>();
	private HashMap<String, BasMaterielData> capData =new HashMap<>();
	private List<BasMaterielData> mGiftDatas = new ArrayList<>();//赠品
	private List<BasMaterielData> mRecycleDatas = new ArrayList<>();
	private List<BasMaterielData> mCapDatas = new ArrayList<>();
	private List<BasMaterielData> mPackageDatas =new ArrayList<>();
	
	//期间促销
	private List<SFA_Order_Line> mCxData = new ArrayList<>();
	private RecyclerViewCxAdapter mRecyclerViewCxApter;
	private RecyclerView rvCxMater;
	private List<DgOrderLine> mDgData = new ArrayList<DgOrderLine>();
	private RecyclerViewDgAdapter mRecyclerViewDgApter;
	private RecyclerView rvDgMater;
	
	private boolean isDms2Tms;//是否DMS2TMS
	private boolean isAllowAPPCancelDis;//是否允许取消折扣
	private boolean isAllowTime=false;

	Timer timer = new Timer();
	/**
	 * This runs on the Timer's own thread, so it only posts a message with what = 1 to handler and
	 * never touches views itself. It is scheduled at most once, from onCreate. A TimerTask cannot
	 * be scheduled a second time; doing so throws IllegalStateException.
	 */
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		root = View.inflate(this, R.layout.sjddgwc_main, null);
		linearCenter.setVisibility(View.VISIBLE);
		linearCenter.addView(root);
		linearTop.setVisibility(View.GONE);
		setBtnBack(root);

		// The order of this array fixes the ids given to the delivery modes below (index + 1).
		// Reordering it changes which mode isZt selects.
		psWayArr = new String[]{getResources().getString(R.string.ps_way_store),
				getResources().getString(R.string.ps_way_vehicle), getResources().getString(R.string.ps_way_factory)};
		
		// This must stay ahead of the code below. That code reads customerData and the mode flags
		// (txtTop, Isdiscountcost, isDms2Tms, isPrio and others) without setting them in this
		// method.
		initData();
		
		llPsWay = (LinearLayout) root.findViewById(R.id.llPsWay);
		tvPsWay = (TextView) root.findViewById(R.id.tvPsWay);
		linePsWay = root.findViewById(R.id.linePsWay);
		order_time = (TextView) root.findViewById(R.id.order_time);
		llLabel = (LinearLayout) root.findViewById(R.id.llLabel);
		lineLabel = (View) root.findViewById(R.id.lineLabel);
		llFpx = (LinearLayout) root.findViewById(R.id.llFpx);
		tvFpxSymbol = (TextView) root.findViewById(R.id.tvFpxSymbol);
		tvFpxPrice = (TextView) root.findViewById(R.id.tvFpxPrice);
		llFjg = (LinearLayout) root.findViewById(R.id.llFjg);
		tvFjgSymbol = (TextView) root.findViewById(R.id.tvFjgSymbol);
		tvFjgPrice = (TextView) root.findViewById(R.id.tvFjgPrice);
		tvYhSymbol = (TextView) root.findViewById(R.id.tvYhSymbol);
		tvZkSymbol = (TextView) root.findViewById(R.id.tvZkSymbol);
		tvContact = (TextView) root.findViewById(R.id.tvContact);
		getContactByCustId(customerData.CustomerID);
		
		llAddGifts = (LinearLayout) root.findViewById(R.id.llAddGifts);

		/**
		 * 合计刷新
		 */
		tvTotalAmount = (TextView) root.findViewById(R.id.tvTotalAmount);
		llRefresh = (LinearLayout) root.findViewById(R.id.llRefresh);
		llRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				calcuDiscMoney1();
			}
		});
		llZk = (LinearLayout) root.findViewById(R.id.llZk);
		
		// txtTop 1 and 4 share one layout. The labels and discount row show here, and the date
		// caption below reads "送货时间". Every other value hides them and reads "退货时间".
		if((txtTop==1)||(txtTop==4)){
			lineLabel.setVisibility(View.VISIBLE);
			llLabel.setVisibility(View.VISIBLE);
			llZk.setVisibility(View.VISIBLE);
		}else{
			lineLabel.setVisibility(View.GONE);
			llLabel.setVisibility(View.GONE);
			llZk.setVisibility(View.GONE);
		}
		tvDiscPrice = (TextView) root.findViewById(R.id.tvDiscPrice);
		// The task fires once, 1000 ms after creation, and only when the discount flag is already
		// on when the screen opens. Turning the discount on later goes through calcuDiscMoney1 in
		// the label click handler instead.
		if(Isdiscountcost == 1){
			timer.schedule(task, 1000);
		}

		//定位
		BaiduLocationUtil6.ListenCallBack listener = new BaiduLocationUtil6.ListenCallBack() {
			@Override
			public void callBackOk(BaiduLocationUtil6 b, BDLocation location) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				super.callBackOk(b, location);
			}

			@Override
			public void callBackTimeOk(BaiduLocationUtil6 b, BDLocation location) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				super.callBackTimeOk(b, location);
			}
		};
		// Location runs only for txtTop 4 and 5. In other modes latitude and longitude stay at
		// 0.0.
		if (txtTop == 4 || txtTop == 5) {
			util6 = new BaiduLocationUtil6(SjddgwcMainAct.this, listener);
			util6.startLocation();
		}
		
		TextView tv_time_text = (TextView) root.findViewById(R.id.tv_time_text);
		tv_time_text.setText((txtTop==1)||(txtTop==4)?"送货时间:":"退货时间:");

		// 显示的客户编码
		TextView tvCustoCode = (TextView) root.findViewById(R.id.tvCustoCode);
		//是否显示订单金额
		LinearLayout llPrice = (LinearLayout)root.findViewById(R.id.ll_price);
		if(IsShowPrice){
			llPrice.setVisibility(View.VISIBLE);
		}else{
			llPrice.setVisibility(View.GONE);
		}
		llSecondWs = (LinearLayout)root.findViewById(R.id.llSecondWs);
		if(isWholeSaler){//二批客户
			llSecondWs.setVisibility(View.VISIBLE);
			getWsNameByCustId(customerData.CustomerID);
		}else{
			llSecondWs.setVisibility(View.GONE);
		}

		llCxInfo = (LinearLayout) root.findViewById(R.id.llCxInfo);
		//销售专员
		tvSaleMan = (TextView) root.findViewById(R.id.tvSaleMan);
		tvCxMan = (TextView) root.findViewById(R.id.tvCxMan);

		//获取销售专员
		if(TextUtils.isEmpty(saleManId)){
			getSaleManData();
		}else{
			tvSaleMan.setText(StrUtil.nullToStr(saleManStr));
		}

		/**
		 * 标签
		 */
		tvLabelJi = (TextView) root.findViewById(R.id.tvLabelJi);
		// Hidden for txtTop 2 and 5. For 4 it depends on isDms2Tms. For any other value it keeps
		// the layout's visibility.
		if(txtTop==2||txtTop==5){
			tvLabelJi.setVisibility(View.GONE);
		}else if(txtTop==4){
			if(isDms2Tms){
				tvLabelJi.setVisibility(View.VISIBLE);
			}else {
				tvLabelJi.setVisibility(View.GONE);
			}
		}
		// isPrio 0 means off, and any other value shows as on. A tap always leaves exactly 0 or 1.
		if(isPrio==0){//标签状态
			tvLabelJi.setBackground(getResources().getDrawable(R.drawable.shape_label_default));
			tvLabelJi.setTextColor(getResources().getColor(R.color.color_label_gray));
		}else{
			tvLabelJi.setBackground(getResources().getDrawable(R.drawable.shape_label_check_red));
			tvLabelJi.setTextColor(getResources().getColor(R.color.red));
		}
		tvLabelJi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isPrio==0){//标签状态
					isPrio = 1;
					tvLabelJi.setBackground(getResources().getDrawable(R.drawable.shape_label_check_red));
					tvLabelJi.setTextColor(getResources().getColor(R.color.red));
				}else{
					isPrio = 0;
					tvLabelJi.setBackground(getResources().getDrawable(R.drawable.shape_label_default));
					tvLabelJi.setTextColor(getResources().getColor(R.color.color_label_gray));
				}
			}
		});
		
		tvLabelXf = (TextView) root.findViewById(R.id.tvLabelXf);
		if(isPayByCash==0){//标签状态
			tvLabelXf.setBackground(getResources().getDrawable(R.drawable.shape_label_default));
			tvLabelXf.setTextColor(getResources().getColor(R.color.color_label_gray));
		}else{
			tvLabelXf.setBackground(getResources().getDrawable(R.drawable.shape_label_check_orange));
			tvLabelXf.setTextColor(getResources().getColor(R.color.color_sub_yellow));
		}
		
		tvLabelZk = (TextView) root.findViewById(R.id.tvLabelZk);
		if(Isdiscountcost==0){//标签状态
			tvLabelZk.setBackground(getResources().getDrawable(R.drawable.shape_label_default));
			tvLabelZk.setTextColor(getResources().getColor(R.color.color_label_gray));
		}else{
			tvLabelZk.setBackground(getResources().getDrawable(R.drawable.shape_label_check_purple));
			tvLabelZk.setTextColor(getResources().getColor(R.color.color_sub_purple));
		}

		// Disabling the labels stops their click listeners below from firing. It comes after the
		// initial styling, so the incoming flag values are still shown.
		if(isDms2Tms){//DMS2TMS时紧急、现付、折扣不可编辑
			tvLabelJi.setEnabled(false);
			tvLabelXf.setEnabled(false);
			tvLabelZk.setEnabled(false);
		}else {
			tvLabelJi.setEnabled(true);
			tvLabelXf.setEnabled(true);
			tvLabelZk.setEnabled(true);
		}


		// Only txtTop 4 forces this label visible. Other values keep the layout's visibility.
		if(txtTop==4){
			tvLabelXf.setVisibility(View.VISIBLE);
		}

		// The discount label can appear only outside txtTop 2 and 5, and only when
		// isAllowAPPCancelDis is set.
		if(txtTop==2||txtTop==5){
			tvLabelZk.setVisibility(View.GONE);
		}else{
			if(isAllowAPPCancelDis){
				tvLabelZk.setVisibility(View.VISIBLE);
			}else {
				tvLabelZk.setVisibility(View.GONE);
			}
		}
		
		tvLabelXf.setOnClickListener(new View.OnClickListener() {//现付
			@Override
			public void onClick(View v) {
				if(isPayByCash==0){//标签状态
					isPayByCash = 1;
					tvLabelXf.setBackground(getResources().getDrawable(R.drawable.shape_label_check_orange));
					tvLabelXf.setTextColor(getResources().getColor(R.color.color_sub_yellow));
				}else{
					isPayByCash = 0;
					tvLabelXf.setBackground(getResources().getDrawable(R.drawable.shape_label_default));
					tvLabelXf.setTextColor(getResources().getColor(R.color.color_label_gray));
				}
			}
		});
		// Turning the discount on recalculates through calcuDiscMoney1. Turning it off zeroes
		// discAmount, hides the refresh control and shows ¥0.00. discAmount is cleared before
		// freshBarPrice runs.
		tvLabelZk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Isdiscountcost==0){//标签状态
					Isdiscountcost = 1;
					tvLabelZk.setBackground(getResources().getDrawable(R.drawable.shape_label_check_purple));
					tvLabelZk.setTextColor(getResources().getColor(R.color.color_sub_purple));
					calcuDiscMoney1();
				}else{
					Isdiscountcost = 0;
					tvLabelZk.setBackground(getResources().getDrawable(R.drawable.shape_label_default));
					tvLabelZk.setTextColor(getResources().getColor(R.color.color_label_gray));
					discAmount=0;
					llRefresh.setVisibility(View.GONE);
					tvDiscPrice.setText("¥"+ StrUtil.formatDoubleStr(discAmount,"0.00"));
					freshBarPrice();
				}
			}
		});
		
		llRecycle = (LinearLayout) root.findViewById(R.id.llRecycle);
		llBottleCaps = (LinearLayout) root.findViewById(R.id.llBottleCaps);
		// The recycle and cap sections exist only for txtTop 4. Each is gated by its own flag. The
		// Fpx and Fjg price rows follow the same flag as their list.
		if(txtTop == 4){
			if (IsVanOrderRetbottle){
				llFpx.setVisibility(View.VISIBLE);
				llRecycle.setVisibility(View.VISIBLE);
			}else {
				llFpx.setVisibility(View.GONE);
				llRecycle.setVisibility(View.GONE);
			}
			if (IsVanOrderRetUTC){
				llFjg.setVisibility(View.VISIBLE);
				llBottleCaps.setVisibility(View.VISIBLE);
			}else {
				llFjg.setVisibility(View.GONE);
				llBottleCaps.setVisibility(View.GONE);
			}
		}else{
			llFpx.setVisibility(View.GONE);
			llFjg.setVisibility(View.GONE);
			llRecycle.setVisibility(View.GONE);
			llBottleCaps.setVisibility(View.GONE);
		}
		
		// The current recycleData is passed as "objs", so the picker starts from the existing
		// picks. The result comes back under request code 1023. isWholeSaler is true only when
		// iswholesaler == 2.
		llRecycle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle =new Bundle();
				bundle.putBoolean("isOrder",true);
				bundle.putSerializable("objs", recycleData);
				bundle.putString("CustTypeID",customerData.CustTypeID);
				bundle.putString("CustomerID",customerData.CustomerID);
				bundle.putBoolean("isWholeSaler",customerData.iswholesaler == 2);
				bundle.putSerializable("customer", customerData);
				Intent nIntent = new Intent(SjddgwcMainAct.this, WlhsWllistAct.class);
				nIntent.putExtras(bundle);
				startActivityForResult(nIntent,1023);
			}
		});
		// Same as the recycle picker, but for capData, with request code 814.
		llBottleCaps.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle =new Bundle();
				bundle.putBoolean("isOrder",true);
				bundle.putSerializable("objs", capData);
				bundle.putString("CustTypeID",customerData.CustTypeID);
				bundle.putString("CustomerID",customerData.CustomerID);
				bundle.putBoolean("isWholeSaler",customerData.iswholesaler == 2);
				bundle.putSerializable("customer", customerData);
				Intent nIntent = new Intent(SjddgwcMainAct.this, JghsWllistAct.class);
				nIntent.putExtras(bundle);
				startActivityForResult(nIntent,814);
			}
		});
		
		// Gifts can be added only when promotions are enabled and the order is not DMS2TMS.
		if(IsAddSalesPromotion&&(!isDms2Tms)){
			llAddGifts.setVisibility(View.VISIBLE);
		}else{
			llAddGifts.setVisibility(View.GONE);
		}
		
		// The current gift map is passed as "objs" with the stock map. The result returns under
		// request code 1010.
		llAddGifts.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("txtTop",txtTop);
				// CustTypeID here comes from the launching intent, while the recycle and cap
				// pickers take it from customerData.
				bundle.putString("CustTypeID", getIntent().getStringExtra("CustTypeID"));
				bundle.putSerializable("stockDatas",stockMap);
				bundle.putSerializable("objs", addDatas);
				bundle.putString("CustomerID",customerData.CustomerID);
				Intent nIntent = new Intent(SjddgwcMainAct.this, Sjdd_addAct.class);
				nIntent.putExtras(bundle);
				startActivityForResult(nIntent, 1010);
			}
		});

		/**
		 * 统计
		 */
		tvSumPrice = (TextView)root.findViewById( R.id.tvSumPrice );
		tvSalePrice = (TextView)root.findViewById( R.id.tvSalePrice );
		tvTypeNum = (TextView)root.findViewById( R.id.tvTypeNum );

		// 标题
		TextView tvTitle = (TextView) root.findViewById(R.id.txtTop);
		tvTitle.setText(R.string.qrdd);
		// 客户名称
		TextView tv_custName = (TextView) root.findViewById(R.id.tv_custName);
		// 客户地址
		TextView tv_address = (TextView) root.findViewById(R.id.tv_address);

		tv_custName.setText(StrUtil.nullToStr(customerData.Name));
		tv_address.setText(StrUtil.nullToStr(customerData.Address));

		final TextView tv_time = (TextView) root.findViewById(R.id.tv_time);
		// cal is today plus DeliveryAddDays. With DeliveryAddDays = 2, a screen opened on the 10th
		// proposes the 12th. That value is shown only outside txtTop 4 and 5, which show today.
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_MONTH, DeliveryAddDays);
		order_time.setText( DateUtil.getDateStr("yyyy-MM-dd")  );
		final String initDate = DateUtil.getDateStr(cal.getTime(), "yyyy-MM-dd");
		if(txtTop==4 || txtTop==5){//日期为当天
			tv_time.setText( DateUtil.getDateStr("yyyy-MM-dd")  );
		}else{
			tv_time.setText( DateUtil.getDateStr(initDate)  );
		}
		// When isAllowTime is set, this replaces whichever date the branch above chose.
		if (isAllowTime){
			tv_time.setText(DateUtil.getDateStr(DateUtil.addDay(new Date(), DeliveryAddDays),"yyyy-MM-dd"));
			order_time.setText( DateUtil.getDateStr("yyyy-MM-dd") );
		}

		tv_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TimePickerView pvTime = new TimePickerBuilder(SjddgwcMainAct.this, new OnTimeSelectListener() {
					@Override
					public void onTimeSelect(Date date, View v) {
						tv_time.setText( DateUtil.getDateStr(date, "yyyy-MM-dd") );
					}
				}).build();

				// An empty field falls back to initDate, so the picker always opens on a parseable
				// date.
				Date sDate = DateUtil.getDate(
						(!TextUtils.isEmpty(tv_time.getText()) ? tv_time
								.getText().toString() : initDate),
						"yyyy-MM-dd");
				pvTime.setDate(DateUtil.dateToCalendar(sDate));
				pvTime.show();
			}
		});

		// Picking an order date also resets the delivery date to that date plus DeliveryAddDays.
		// This overwrites any delivery date picked earlier. For example, with DeliveryAddDays = 3,
		// an order date of the 10th sets the 13th.
		order_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TimePickerView pvTime = new TimePickerBuilder(SjddgwcMainAct.this, new OnTimeSelectListener() {
							@Override
							public void onTimeSelect(Date date, View v) {
								order_time.setText( DateUtil.getDateStr(date, "yyyy-MM-dd") );
								tv_time.setText( DateUtil.getDateStr(DateUtil.addDay(date, DeliveryAddDays), "yyyy-MM-dd") );
							}
				}).build();

				Date sDate = DateUtil.getDate(
						(!TextUtils.isEmpty(order_time.getText()) ? order_time
								.getText().toString() : initDate), "yyyy-MM-dd");
				pvTime.setDate(DateUtil.dateToCalendar(sDate));
				pvTime.show();
			}
		});

		// 礼包
		rvPackage = (RecyclerView) root.findViewById(R.id.rvPackage);
		mRecyclerViewPackageApter = new RecyclerViewPackageAdapter(SjddgwcMainAct.this);
		rvPackage.setLayoutManager(new RecyclerLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false  ));
		rvPackage.setNestedScrollingEnabled(false);
		// These adapters are attached only if their list already has rows at this point. The
		// content list adapter is always attached.
		if(mPackageDatas!=null&&mPackageDatas.size()>0) {
			rvPackage.setAdapter(mRecyclerViewPackageApter);
		}
		// 商品列表
		m_list_content = (RecyclerView) root.findViewById(R.id.m_list_content);
		mRecyclerViewContentApter = new RecyclerViewContentAdapter(SjddgwcMainAct.this);
		m_list_content.setLayoutManager(new RecyclerLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false  ));
		m_list_content.setNestedScrollingEnabled( false );
		m_list_content.setAdapter( mRecyclerViewContentApter );
		
		//期间促销
		rvCxMater = (RecyclerView) root.findViewById(R.id.rvCxMater);
		mRecyclerViewCxApter = new RecyclerViewCxAdapter( this );
		rvCxMater.setLayoutManager(new RecyclerLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false  ));
		rvCxMater.setNestedScrollingEnabled( false );
		if(mCxData!=null&&mCxData.size()>0) {
			rvCxMater.setAdapter(mRecyclerViewCxApter);
		}
		
		rvDgMater = (RecyclerView) root.findViewById(R.id.rvDgMater);
		mRecyclerViewDgApter = new RecyclerViewDgAdapter( this );
		rvDgMater.setLayoutManager(new RecyclerLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false  ));
		rvDgMater.setNestedScrollingEnabled( false );
		if(mDgData!=null&&mDgData.size()>0) {
			rvDgMater.setAdapter(mRecyclerViewDgApter);
		}

		// 赠品列表
		rvGifts = (RecyclerView) root.findViewById(R.id.rvGifts);
		mRecyclerViewGiftApter = new RecyclerViewGiftAdapter(SjddgwcMainAct.this);
		rvGifts.setLayoutManager(new RecyclerLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false  ));
		rvGifts.setNestedScrollingEnabled( false );
		if(mGiftDatas!=null&&mGiftDatas.size()>0) {
			rvGifts.setAdapter(mRecyclerViewGiftApter);
		}
		
		// 回收物料
		rvRecycle = (RecyclerView) root.findViewById(R.id.rvRecycle);
		mRecyclerViewRecycleApter = new RecyclerViewRecycleAdapter(SjddgwcMainAct.this);
		rvRecycle.setLayoutManager(new RecyclerLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false  ));
		rvRecycle.setNestedScrollingEnabled( false );
		if(mRecycleDatas!=null&&mRecycleDatas.size()>0) {
			rvRecycle.setAdapter(mRecyclerViewRecycleApter);
		}

		//瓶盖
		rvBottleCaps = (RecyclerView) root.findViewById(R.id.rvBottleCaps);
		mRecyclerViewCapApter = new RecyclerViewCapAdapter(SjddgwcMainAct.this);
		rvBottleCaps.setLayoutManager(new RecyclerLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false  ));
		rvBottleCaps.setNestedScrollingEnabled( false );
		if(mCapDatas!=null&&mCapDatas.size()>0) {
			rvBottleCaps.setAdapter(mRecyclerViewCapApter);
		}
		
		tvLabelZt = (TextView) root.findViewById(R.id.tvLabelZt);
		tvLabelZt.setVisibility(View.GONE);
		// The delivery-mode row is hidden for txtTop 2, 4, 5 and for wholesalers. The choice list
		// is still built below.
		if(txtTop==2||txtTop==4||txtTop==5||isWholeSaler){//二批不显示
			llPsWay.setVisibility(View.GONE);
			linePsWay.setVisibility(View.GONE);
		}
		psWayList = new ArrayList<>();
		// Entry ids are "1", "2", "3", following the order of psWayArr. The entry whose id equals
		// isZt is pre-checked, and its name is shown. For example, isZt = 2 checks the second
		// entry. If isZt is outside 1 to 3, nothing is checked and tvPsWay keeps its layout text.
		for(int i=0;i<psWayArr.length;i++){
			BaseValue value = new BaseValue();
			value.name = psWayArr[i];
			value.id = StrUtil.nullToStr(i + 1);
			if((i + 1) == isZt){
				value.isChecked = true;
				tvPsWay.setText(value.name);
			}else{
				value.isChecked = false;
			}
			psWayList.add(value);
		}
		tvPsWay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("valueTitle", "选择配送方式");
				bundle.putSerializable("valueList", (Serializable) psWayList);
				bundle.putBoolean("isSingle", true);
				Intent nIntent = new Intent(SjddgwcMainAct.this, ValueChooseMainAct.class);
				nIntent.putExtras(bundle);
				// The list is single-choice. The pick returns under request code 826.
				startActivityForResult(nIntent, 826);
			}
		});

		mRecyclerViewContentApter.setOnItemClickListener( new OnItemClickContentListener() {

			@Override
			public void onItemClick(RecyclerViewContentAdapter.ContentViewHolder holder) {
			}

			@Override
			public void onItemLongClick(RecyclerViewContentAdapter.ContentViewHolder holder) {
				
			}

			@Override
			public void onItemJiaClick(RecyclerViewContentAdapter.ContentViewHolder holder) {
				// getAdapterPosition returns -1 (NO_POSITION) while the holder is unbound or a
				// layout is pending. Returning early keeps mListContentData.get(-1) from throwing.
				int position = holder.getAdapterPosition();
				if (position == -1) return;
				BasMaterielData data = mListContentData.get(position);
				data.isModify = false;
				data.isEditMater=false;
				// Items with a periodpromotionid are capped. The count rises only while loc_buy <
				// mUnfinishedrebateqty. With a cap of 5, taps succeed up to loc_buy 5, and after
				// that a toast shows the limit. Items without a promotion id have no cap here.
				if(TextUtils.isEmpty(data.periodpromotionid)){
					refMaterielBuyNum(mBuyData, data, 1, true);
					// The count changes first, then the derived values are refreshed in this
					// order: bottle/box totals, bar total, row price, and finally the row redraw.
					// Each refresh reads the count set by refMaterielBuyNum.
					freshBottleBox();
					freshBarPrice();
					freshItemPrice(data, holder.tvXj, holder.tvTotal);
					mRecyclerViewContentApter.notifyItemChanged( position );
				}else{
					if(data.loc_buy < data.mUnfinishedrebateqty){//已下数量小于最大赠送数量
						refMaterielBuyNum(mBuyData, data, 1, true);
						freshBottleBox();
						freshBarPrice();
						freshItemPrice(data, holder.tvXj, holder.tvTotal);
						mRecyclerViewContentApter.notifyItemChanged( position );
					}else{
						DialogUtil.showToast(data.MaterName + "\n"
								+ "期间促销最大赠送数量为" + data.mUnfinishedrebateqty);
					}
				}
			}

			@Override
			public void onItemJianClick(RecyclerViewContentAdapter.ContentViewHolder holder) {
				int position = holder.getAdapterPosition();
				if (position == -1) return;
				BasMaterielData data = mListContentData.get(position);
				data.isModify = false;
				data.isEditMater=false;
				refMaterielBuyNum(mBuyData, data, -1, true);
				freshBottleBox();
				freshBarPrice();
				freshItemPrice(data,  holder.tvXj, holder.tvTotal);
				mRecyclerViewContentApter.notifyItemChanged( position );
			}

		} );

		mRecyclerViewGiftApter.setOnItemClickListener( new OnItemClickGiftListener() {

			@Override
			public void onItemClick(RecyclerViewGiftAdapter.GiftViewHolder holder) {
			}

			@Override
			public void onItemLongClick(RecyclerViewGiftAdapter.GiftViewHolder holder) {

			}

			@Override
			public void onItemJiaClick(RecyclerViewGiftAdapter.GiftViewHolder holder) {
				int position = holder.getAdapterPosition();
				if (position == -1) return;
				BasMaterielData data = mGiftDatas.get(position);
				data.isModify = false;
				data.isEditMater=false;
				// isModify and isEditMater were cleared just above, so this test reduces to
				// IsPLANOrder == 0. For such gifts both yhPrice and mBasPrice are zeroed before
				// the count changes.
				if (data.IsPLANOrder == 0 && !data.isModify && !data.isEditMater) {
					data.yhPrice = 0;
					data.mBasPrice = 0;
				}
				if(TextUtils.isEmpty(data.periodpromotionid)){
					// Gifts are counted in addDatas, separate from mBuyData.
					refMaterielBuyNum(addDatas, data, 1, true);
					freshBottleBox();
					freshBarPrice();
					freshItemPrice(data, holder.tvXj);
					mRecyclerViewGiftApter.notifyItemChanged( position );
				}else{
					if(data.loc_buy < data.mUnfinishedrebateqty){//已下数量小于最大赠送数量
						refMaterielBuyNum(addDatas, data, 1, true);
						freshBottleBox();
						freshBarPrice();
						freshItemPrice(data, holder.tvXj);
						mRecyclerViewGiftApter.notifyItemChanged( position );
					}else{
						DialogUtil.showToast(data.MaterName + "\n"
								+ "期间促销最大赠送数量为" + data.mUnfinishedrebateqty);
					}
				}
			}

			@Override
			public void onItemJianClick(RecyclerViewGiftAdapter.GiftViewHolder holder) {
				int position = holder.getAdapterPosition();
				if (position == -1) return;
				BasMaterielData data = mGiftDatas.get(position);
				data.isModify = false;
				data.isEditMater=false;
				if (data.IsPLANOrder == 0 && !data.isModify && !data.isEditMater) {
					data.yhPrice = 0;
					data.mBasPrice = 0;
				}
				refMaterielBuyNum(addDatas, data, -1, true);
				freshBottleBox();
				freshBarPrice();
				freshItemPrice(data, holder.tvXj);
				mRecyclerViewGiftApter.notifyItemChanged( position );
			}

		} );
		
		mRecyclerViewRecycleApter.setOnItemClickListener( new OnItemClickRecycleListener() {

			@Override
			public void onItemClick(RecyclerViewRecycleAdapter.RecycleViewHolder holder) {
			}

			@Override
			public void onItemLongClick(RecyclerViewRecycleAdapter.RecycleViewHolder holder) {

			}

			@Override
			public void onItemJiaClick(RecyclerViewRecycleAdapter.RecycleViewHolder holder) {
				int position = holder.getAdapterPosition();
				if (position == -1) return;
				BasMaterielData data = mRecycleDatas.get(position);
				data.isModify = false;
				// Recycle and cap counts skip freshBottleBox and update only the bar and row
				// totals.
				refMaterielBuyNum(recycleData, data, 1, true);
				freshBarPrice();
				freshItemPrice(data, holder.tvXj);
				mRecyclerViewRecycleApter.notifyItemChanged( position );
			}

			@Override
			public void onItemJianClick(RecyclerViewRecycleAdapter.RecycleViewHolder holder) {
				int position = holder.getAdapterPosition();
				if (position == -1) return;
				BasMaterielData data = mRecycleDatas.get(position);
				data.isModify = false;
				refMaterielBuyNum(recycleData, data, -1, true);
				freshBarPrice();
				freshItemPrice(data, holder.tvXj);
				mRecyclerViewRecycleApter.notifyItemChanged( position );
			}

		} );
		
		mRecyclerViewCapApter.setOnItemClickListener( new OnItemClickCapListener() {

			@Override
			public void onItemClick(RecyclerViewCapAdapter.RecycleViewHolder holder) {
			}

			@Override
			public void onItemLongClick(RecyclerViewCapAdapter.RecycleViewHolder holder) {

			}

			@Override
			public void onItemJiaClick(RecyclerViewCapAdapter.RecycleViewHolder holder) {
				int position = holder.getAdapterPosition();
				if (position == -1) return;
				BasMaterielData data = mCapDatas.get(position);
				data.isModify = false;
				refMaterielBuyNum(capData, data, 1, true);
				freshBarPrice();
				freshItemPrice(data, holder.tvXj);
				mRecyclerViewCapApter.notifyItemChanged( position );
			}

			@Override
			public void onItemJianClick(RecyclerViewCapAdapter.RecycleViewHolder holder) {
				int position = holder.getAdapterPosition();
				if (position == -1) return;
				BasMaterielData data = mCapDatas.get(position);
				data.isModify = false;
				refMaterielBuyNum(capData, data, -1, true);
				freshBarPrice();
				freshItemPrice(data, holder.tvXj);
				mRecyclerViewCapApter.notifyItemChanged( position );
			}

		} );

		mRecyclerViewPackageApter.setOnItemClickListener( new OnItemClickPackageListener() {

			@Override
			public void onItemClick(RecyclerViewPackageAdapter.RecycleViewHolder holder) {
			}

			@Override
			public void onItemLongClick(RecyclerViewPackageAdapter.RecycleViewHolder holder) {

			}

			@Override
			public void onItemJiaClick(RecyclerViewPackageAdapter.RecycleViewHolder holder) {
				int position = holder.getAdapterPosition();
				if (position == -1) return;
				BasMaterielData data = mPackageDatas.get(position);
				// Packages are counted in mBuyData together with the main items. There is no
				// row-price refresh here.
				refMaterielBuyNum(mBuyData, data, 1, true);
				freshBarPrice();
				mRecyclerViewPackageApter.notifyItemChanged( position );
			}

			@Override
			public void onItemJianClick(RecyclerViewPackageAdapter.RecycleViewHolder holder) {
				int position = holder.getAdapterPosition();
				if (position == -1) return;
				BasMaterielData data = mPackageDatas.get(position);
				refMaterielBuyNum(mBuyData, data, -1, true);
				freshBarPrice();
				mRecyclerViewPackageApter.notifyItemChanged( position );
			}

		} );

		tv_spts = (TextView) root.findViewById(R.id.tv_spts);
		tv_allprice = (TextView) root.findViewById(R.id.tv_allprice);
		btn_submit = root.findViewById(R.id.btn_submit);

		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//防止重复点击
				if (BtnDBClickUtil.isFastDoubleClick()){
					return ;
				}
				goOrder();
			}
		});
		
		tv_remark = (EditText) root.findViewById(R.id.tv_remark);
		tv_remark.setText(StrUtil.nullToStr(getIntent().getStringExtra("remark")));

		ImageView ly = (ImageView) root.findViewById(R.id.ly);
		ly.setImageResource(R.drawable.yuying);
		// Recognized speech is appended to the remark. A trailing "。" in the combined text is
		// dropped.
		new VoiceListener(this).init(ly, new VoiceInface() {

			@Override
			public void getValue(String string) {
				String str = tv_remark.getText().toString() + string;
				if (str != null && str.length() > 0
						&& "。".equals(str.substring(str.length() - 1, str.length()))) {
					tv_remark.setText(str.substring(0, str.length() - 1) + "");
				} else {
					tv_remark.setText(str + "");
				}
			}
		});
		// Initial totals are computed only after every list and adapter above is in place.
		freshBottleBox();
		freshBarPrice();
	}

	/**
	 * Row callbacks for the cap list. onItemJiaClick adds one and onItemJianClick removes one, as
	 * implemented in onCreate.
	 */
	public interface OnItemClickCapListener{
		void onItemClick(RecyclerViewCapAdapter.RecycleViewHolder holder);
		void onItemLongClick(RecyclerViewCapAdapter.RecycleViewHolder holder);
		void onItemJiaClick(RecyclerViewCapAdapter.RecycleViewHolder holder);
		void onItemJianClick(RecyclerViewCapAdapter.RecycleViewHolder holder);
	}

	/**
	 * Row callbacks for the package list, with the same add/remove meaning as the cap list.
	 */
	public interface OnItemClickPackageListener{
		void onItemClick(RecyclerViewPackageAdapter.RecycleViewHolder holder);
		void onItemLongClick(RecyclerViewPackageAdapter.RecycleViewHolder holder);
		void onItemJiaClick(RecyclerViewPackageAdapter.RecycleViewHolder holder);
		void onItemJianClick(RecyclerViewPackageAdapter.RecycleViewHolder holder);
	}

}
