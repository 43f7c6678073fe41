package com.miterex.dms.ui.activity.visit;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.miterex.dms.map.baidu.BaiduLocationUtil6;
import com.miterex.dms.model.BarCodeModel;
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.model.DgOrderLine;
import com.miterex.dms.model.OrderNoModel;
import com.miterex.dms.model.SFA_Order_Line;
import com.miterex.dms.model.SxsqModel;
import com.miterex.dms.model.TMSCarLoadStock;
import com.miterex.dms.model.TMSCheckCredit;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.ContactData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.BaseActivity2;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import com.baidu.location.BDLocation;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.example.yuyinlibrary.VoiceInface;
import com.example.yuyinlibrary.VoiceListener;
import com.miterex.dms.R;
import com.miterex.dms.ui.activity.common.ValueChooseMainAct;
import com.miterex.dms.ui.activity.wlhs.JghsWllistAct;
import com.miterex.dms.ui.activity.wlhs.WlhsWllistAct;
import com.miterex.dms.ui.widget.RecyclerLinearLayoutManager;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.util.BtnDBClickUtil;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;
import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import android.util.Log;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.model.BaseDiscountPolicy;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.CombineMater;
import com.miterex.dms.model.SaleManModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.model.WsModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import android.database.Cursor;
import com.miterex.framework.util.DBUtil;
import android.database.DatabaseUtils;
import com.miterex.dms.model.BasePricePolicy;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.CalcuDiscModel;
import java.lang.reflect.Type;
import android.app.AlertDialog;
import android.widget.Toast;
import com.miterex.dms.ui.activity.spgl.SxsqMainAct;
import com.miterex.dms.model.AttachmentModel;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetUser_Dept;
import com.miterex.dms.synchronization.DMSUpDown;
import com.miterex.dms.util.UtilMenTen;
import java.io.File;
import android.widget.RelativeLayout;
import com.miterex.dms.model.BaseMaterPromotion;
import com.miterex.dms.model.BaseSalePromotion;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import com.miterex.dms.service.DMSImg;

public class SjddgwcMainAct extends BaseActivity2 {

	public static final int BARCODE_FINISH = 88;

	private double discAmount;
	private double yhAmount;
	private BigDecimal ysPrice;
	private int IsApplyOrder;// 是否走送货中心
	private String TaskID;
	private String VisitID;
	private CustomerData custoData;
	private CustomerData customerData;
	private SxsqModel sxObj;
	private int Isdiscountcost;
	private String fh_time;
	
	private String wareHouseId;
	private String WsName;
	
	/**
	 * allprice and allSum start null, unlike pxPrice, which starts at 0.00 with scale 2.
	 */
	private BigDecimal allprice;
	
	private BigDecimal allSum;
	private boolean isEditOrder;
	
	private BaiduLocationUtil6 util6;
	private double longitude;
	private double latitude;
	private String st;	
	private int IsSubmit;

	private TextView tv_allprice;

	private double discountcost;// 折扣金额？
	private double TotalAmount;// 合计金额，折扣后的金额
	private double TotalDiscount;// 优惠金额
	private int TotalQty;// 数量
	
	private View root;

	private boolean IsModifyPrice;// 是否允许单价调整
	private boolean IsShowPrice;// 是否显示价格
	private boolean flag1 = true;
	private boolean isOpen = true;
	private int txtTop;

	private RecyclerView m_list_content;
	private RecyclerViewContentAdapter mRecyclerViewContentApter = null;
	/**
	 * Unlike the collections given initializers below, these maps start null until assigned.
	 */
	private HashMap<String, BasMaterielData> mAllData;// 所有物料信息 
	private HashMap<String, BasMaterielData> mSaleData;//已选择物料数量
	protected HashMap<String, BasMaterielData> mBuyData;
	private LinkedHashMap<String, BasMaterielData> uploadMaterData;
	private HashMap<String, TMSCarLoadStock> stockMap;
	protected List<BasMaterielData> mListContentData = new ArrayList<BasMaterielData>();
	private HashMap<String, Object> mTypeData = new HashMap<String, Object>();
	private int IsDeadlineSubmit;
	private int IsMaxAmountSubmit;
	private HashMap<String, BasMaterielData> addDatas = new HashMap<String, BasMaterielData>();
	private HashMap<String, BasMaterielData> addDatasNew = new HashMap<String, BasMaterielData>();

	private int isPrio;

	private View btn_submit;
	private TextView order_time;// 提货时间

	private boolean IsAddSalesPromotion;
	private int DeliveryAddDays;

	private TextView tv_spts;
	private List<ContactData> contactList;
	private TextView tvContact;
	private String saleManStr;
	private String saleManId;

	private EditText tv_remark;
	private String bz;

	private boolean IsmgmtBottleboxdeposit;

	private boolean IsVanOrderRetbottle;

	private boolean IsVanOrderRetUTC;
	private boolean isWholeSaler;
	
	private int isPayByCash;
	
	private List<TMSCheckCredit> checkList;//校验返回数据
	// 押金款
	private BigDecimal pxPrice = new BigDecimal("0.00");
	private HashMap<String, List<BarCodeModel>> barCodeMap = new HashMap<String, List<BarCodeModel>>();
	private HashMap<String, BasMaterielData> mYpxData = new HashMap<String, BasMaterielData>();

	private boolean isModifySucess = true;// 修改订单成功

	private List<BasMaterielData> mGiftDatas = new ArrayList<>();// 赠品
	private List<BasMaterielData> mRecycleDatas = new ArrayList<>();// 回收
	private List<BasMaterielData> mCapDatas = new ArrayList<>();// 瓶盖
	private List<BasMaterielData> mPackageDatas = new ArrayList<>();// 包装箱
	private List<SFA_Order_Line> mCxData = new ArrayList<>();// 促销
	private List<DgOrderLine> mDgData = new ArrayList<>();// 定赔
	private HashMap<String, DgOrderLine> mDgMap;
	private String now;
	private String orderKey;// 单据号	
	private View lineLabel;// 标签线
	private TextView tvLabelZt;// 账套

	private boolean isDms2Tms;
	private List<OrderNoModel> orderNoList;

	private LinearLayout llZk;// 折扣条目
	private List<BaseValue> psWayList;// 配送方式集合
	private LinearLayout llPsWay;
	private String[] psWayArr;
	private TextView tvPsWay;
	

	private LinearLayout llRecycle;
	private LinearLayout llBottleCaps;
	private LinearLayout llCxInfo;
	private LinearLayout llAddGifts;
	private LinearLayout llSecondWs;

	private LinearLayout llFpx;
	private LinearLayout llFjg;

	private TextView tvFpxSymbol;
	private TextView tvFjgSymbol;
	private TextView tvZkSymbol;
	private TextView tvYhSymbol;

	private TextView tvFpxPrice;
	private TextView tvFjgPrice;
	private TextView tvDiscPrice;
	private TextView tvTypeNum;

	private String id;
	private boolean isAllowAPPCancelDis;// 允许取消策略不匹配

	private RecyclerViewPackageAdapter mRecyclerViewPackageApter;
	private RecyclerViewRecycleAdapter mRecyclerViewRecycleApter;
	private RecyclerViewCapAdapter mRecyclerViewCapApter;
	private RecyclerViewGiftAdapter mRecyclerViewGiftApter;
	private RecyclerViewDgAdapter mRecyclerViewDgApter;
	private RecyclerViewCxAdapter mRecyclerViewCxApter;

	private RecyclerView rvPackage;
	private RecyclerView rvRecycle;
	private RecyclerView rvBottleCaps;
	private RecyclerView rvDgMater;
	private RecyclerView rvGifts;
	private RecyclerView rvCxMater;

	private TextView tvCxMan;//促销人
	
	private HashMap<String, BasMaterielData> recycleData=new HashMap<>();
	private HashMap<String, BasMaterielData> capData=new HashMap<>();

	private double saleNum;//购买总数

	private boolean isAllowTime=false;
	private int isZt;
	
	private View linePsWay;

	private ImageView ivContact;
	private LinearLayout llRefresh;// 刷新
	private LinearLayout llLabel;
	private TextView tvLabelXf;
	private TextView tvLabelJi;
	private TextView tvLabelZk;
	private TextView tvSumPrice;
	private TextView tvTotalAmount;
	private ImageView ivYpx;

	private TextView tvSalePrice;
	private TextView tvSaleMan;
	private boolean isHasVate;
 
	/**
	 * There is one Timer and one task per activity. A TimerTask can be scheduled only once, so
	 * scheduling this same task a second time throws IllegalStateException.
	 */
	Timer timer = new Timer();
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		// The no-arg Handler is bound to the Looper of the thread that built the activity, so the
		// recalculation and view changes below run there, not on the timer thread.
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// txtTop 1 always recalculates. txtTop 4 recalculates only when Isdiscountcost is
				// 1 and isDms2Tms is false, and otherwise does nothing. Any other value hides the
				// refresh row instead.
				if (txtTop == 1) {
					calcuDiscMoney1();
				} else if (txtTop == 4) {
					if (Isdiscountcost == 1 && !isDms2Tms) {
						calcuDiscMoney1();
					}
				} else {
					llRefresh.setVisibility(View.GONE);
				}
			}
			super.handleMessage(msg);
		}
	};

	TimerTask task = new TimerTask() {
		// This runs on the Timer's own background thread, so it only posts what == 1 and leaves
		// all view work to the handler.
		public void run() {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	};

	// 按 LineType 升序；LineType 相同时，带 periodpromotionid 的行排在前面
	Comparator<BasMaterielData> comparator = new Comparator<BasMaterielData>() {

		@Override
		public int compare(BasMaterielData lhs, BasMaterielData rhs) {
			// When LineType is equal, periodpromotionid decides. A row with a non-empty id sorts
			// before one whose id is null or empty. If both rows have an id, or neither does, the
			// pair compares equal.
			if (lhs.LineType == rhs.LineType) {
				if (lhs.periodpromotionid != null && lhs.periodpromotionid.length()>0 &&  (rhs.periodpromotionid == null || "".equals(rhs.periodpromotionid))) {
					return -1;
				} else if ((lhs.periodpromotionid == null || "".equals(lhs.periodpromotionid)) && rhs.periodpromotionid != null  && rhs.periodpromotionid.length() > 0) {
					return 1;
				} else {
					return 0;
				}
			} else {
				// Differing LineType values never compare equal here. Both sides are converted to
				// Double and the larger one sorts later, so a sorted list runs in ascending
				// LineType, e.g. 1 before 2.
				if (Double.valueOf(lhs.LineType) > Double.valueOf(rhs.LineType)) {
					return 1;
				} else {
					return -1;
				}
			}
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
		lineLabel = root.findViewById(R.id.lineLabel);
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
					data.yhPrice = 0d;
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
					data.yhPrice = 0d;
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


    @Override
    public void initData() {
        // txtTop selects the mode. 1 allows editing the order time, 4 brings in recycle and cap
        // data, and both 4 and 5 bring in stock.
        txtTop = getIntent().getIntExtra("txtTop",0);
        String IsAPPModifyOrderdate = ConfigData.getConfigValue("isAPPModifyOrderdate");
        // The order time row is shown only when the config value is exactly "1" and txtTop is 1.
        if(IsAPPModifyOrderdate!=null&&IsAPPModifyOrderdate.equals("1")&&txtTop==1){
            isAllowTime=true;
            root.findViewById(R.id.line_order_time).setVisibility(View.VISIBLE);
            root.findViewById(R.id.line_order_time_line).setVisibility(View.VISIBLE);
        }
        customerData = (CustomerData) getIntent().getSerializableExtra("customerData");
        if(customerData == null){
            if(custoData!=null){
                customerData=custoData;
            }else{
                String id = StrUtil.nullToStr(getIntent().getStringExtra("id"));
                customerData = CustomerData.getData(id);

            }

        }
        // A missing or empty dgData extra leaves an empty map and keeps the initial empty mDgData.
        mDgMap = (HashMap<String, DgOrderLine>) getIntent().getSerializableExtra("dgData");
        if(mDgMap == null || mDgMap.size() <= 0){
            mDgMap = new HashMap<String, DgOrderLine>();
        }
        else {
            mDgData = new ArrayList<>();
            Collection<DgOrderLine> c = mDgMap.values();
            Iterator<DgOrderLine> it = c.iterator();
            while(it.hasNext()){
                DgOrderLine o = it.next();
                // Each line gets a fresh OrderLineGUID every time this runs, so the same line
                // carries a different id each time the screen is opened.
                o.OrderLineGUID = UUID.randomUUID().toString();
                o.ypxList = queryMaterYpx(o);
                mDgData.add(o);
            }
        }

        // cxData may be null when the caller did not pass it.
        mCxData = (List<SFA_Order_Line>) getIntent().getSerializableExtra("cxData");
        saleManId = getIntent().getStringExtra("saleManId");
        saleManStr = getIntent().getStringExtra("saleMan");

        isDms2Tms = getIntent().getBooleanExtra("isDms2Tms",false);
        discountcost=getIntent().getDoubleExtra("discountcost",0);
        TotalDiscount=getIntent().getDoubleExtra("TotalDiscount",0);
        TotalAmount=getIntent().getDoubleExtra("TotalAmount",0);
        TotalQty=getIntent().getIntExtra("TotalQty",0);
        String sDeliveryAddDays = ConfigData.getConfigValue("DeliveryAddDays");
        DeliveryAddDays = StrUtil.nullToInt(sDeliveryAddDays, 1);
        custoData= (CustomerData) getIntent().getSerializableExtra("CustoData");
        String isPrice = ConfigData.getConfigValue("IsShowPrice");
        // Every flag below is on only when its config value is exactly "1". A missing value turns
        // the flag off.
        IsShowPrice = "1".equals(isPrice);
        String isModify = ConfigData.getConfigValue("IsModifyPrice");
        IsModifyPrice = "1".equals(isModify);
        String isAdd = ConfigData.getConfigValue("IsAddSalesPromotion");
        IsAddSalesPromotion = "1".equals(isAdd);
        String mgmtBottleboxdeposit = ConfigData.getConfigValue("IsmgmtBottleboxdeposit");
        IsmgmtBottleboxdeposit = "1".equals(mgmtBottleboxdeposit);
        String bBottle = ConfigData.getConfigValue("IsVanOrderRetbottle");
        IsVanOrderRetbottle = "1".equals(bBottle);
        String utcBottle = ConfigData.getConfigValue("IsVanOrderRetUTC");
        IsVanOrderRetUTC = "1".equals(utcBottle);
        String isCancel=ConfigData.getConfigValue("isAllowAPPCancelDis");
        isAllowAPPCancelDis="1".equals(isCancel);
        isEditOrder = getIntent().getBooleanExtra("isEditOrder",false);
        isHasVate = getIntent().getBooleanExtra("isHasVate",false);
        isWholeSaler = getIntent().getBooleanExtra("isWholeSaler",false);
        isZt = getIntent().getIntExtra("isZt",0);
        // An isZt of 0, which is also what a missing extra gives, is treated as 2.
        if(isZt == 0){
            isZt = 2;
        }
        // isPrio is read from the "isJj" extra.
        isPrio = getIntent().getIntExtra("isJj",0);
        isPrio = StrUtil.nullToInt(isPrio,0);
        Isdiscountcost=getIntent().getIntExtra("isUseDisc",0);
        isPayByCash = getIntent().getIntExtra("isPayByCash",0);

        // mAllData is not defaulted and stays null when the extra is absent.
        mAllData = (HashMap<String, BasMaterielData>) getIntent().getSerializableExtra("mAllData");
        if (getIntent().getSerializableExtra("saleData") == null) {
            mSaleData = new HashMap<>();
        } else {
            mSaleData = (HashMap<String, BasMaterielData>) getIntent().getSerializableExtra("saleData");
        }
        // Missing map extras are replaced with empty maps, so the entrySet loops below can run
        // without null checks.
        if (getIntent().getSerializableExtra("objs") == null) {
            mBuyData = new HashMap<>();
        } else {
            mBuyData = (HashMap<String, BasMaterielData>) getIntent().getSerializableExtra("objs");
        }




        if (getIntent().getSerializableExtra("addData") == null) {
            addDatas = new HashMap<>();
        } else {
            addDatas = (HashMap<String, BasMaterielData>) getIntent().getSerializableExtra("addData");
        }

        Set<Map.Entry<String,BasMaterielData>> aEntrySet = addDatas.entrySet();

        // Only items with loc_buy above zero go into the display lists. The same rule applies to
        // the recycle, cap and buy maps below.
        for(Map.Entry<String,BasMaterielData> aMap:aEntrySet){
            BasMaterielData mater = aMap.getValue();
            if(mater.loc_buy > 0){
                mGiftDatas.add(mater);
            }
        }


        if(txtTop == 4){
            //回收瓶
            if (getIntent().getSerializableExtra("recycleData") == null) {
                recycleData = new HashMap<>();
            } else {
                recycleData = (HashMap<String, BasMaterielData>) getIntent().getSerializableExtra("recycleData");
            }
            Set<Map.Entry<String,BasMaterielData>> mEntrySet = recycleData.entrySet();

            for(Map.Entry<String,BasMaterielData> aMap:mEntrySet){
                BasMaterielData mater = aMap.getValue();
                if(mater.loc_buy > 0){
                    mRecycleDatas.add(mater);
                }
            }

            if (getIntent().getSerializableExtra("capData") == null) {
                capData = new HashMap<>();
            } else {
                capData = (HashMap<String, BasMaterielData>) getIntent().getSerializableExtra("capData");
            }
            Set<Map.Entry<String,BasMaterielData>> cEntrySet = capData.entrySet();

            for(Map.Entry<String,BasMaterielData> aMap:cEntrySet){
                BasMaterielData mater = aMap.getValue();
                if(mater.loc_buy > 0){
                    mCapDatas.add(mater);
                }
            }
        }

        // stockMap is set only for txtTop 4 and 5 and stays null in every other mode.
        if(txtTop == 4 || txtTop == 5){
            stockMap = (HashMap<String, TMSCarLoadStock>) getIntent().getSerializableExtra("stockDatas");
        }


        Set<Map.Entry<String,BasMaterielData>> mEntrySet = mBuyData.entrySet();

        for(Map.Entry<String,BasMaterielData> aMap:mEntrySet){
            BasMaterielData mater = aMap.getValue();
            if(mater.loc_buy > 0){
                // Items in SalesCategoryID 71 are packages. They get their component rows loaded
                // and are kept apart from the regular list.
                if(mater.SalesCategoryID == 71){
                    mater.combineList = CombineMater.getListData(TrSetData.getDbUser().getRawSql("select * from Bas_Materiel_combine where MaterID=?",new String[]{String.valueOf(mater.MaterID)}));
                    mPackageDatas.add(mater);

                }else
                    mListContentData.add(mater);
            }
        }

        // Only the regular items are sorted. Package items keep the iteration order of the
        // HashMap, which is not fixed.
        Collections.sort(mListContentData,comparator);

    }

    /**
     * Loads contacts for the customer. The request also asks for the salesman table, but only the
     * contact list is used here.
     */
    private void getContactByCustId(String id){
        String baseUrl = DMSGlobalService.getAPIPageDownload(this);
        TableModel[] tableModels = {new TableModel("Bas_Contact_CustomerID").addParams("CustomerID",id),
                new TableModel("Down_Bas_Customer_Salesman").addParams("customerid",id)};
        BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(tableModels);
        Gson gson = new GsonBuilder().create();
        String json = gson.toJson(baseReqModel);
        android.util.Log.i("ok","body:"+json);
        DMSAsynTask async = DMSAsynTask.create(this);
        async.setShow(false);
        async.addLoginComm()
                .setParameter(baseUrl)
                .setParameterBody(json)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult result) {

                    }

                    @Override
                    public void processing(DataResult result) {
                        if (result.isResult()) {
                            // The body must be converted into a BaseResModel with jsonToObj before
                            // the getDatas cast below. Failures at the request, response or server
                            // level each show their own toast.
                            DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());
                            BaseResModel res = (BaseResModel) result.getDatas();
                            if (result.isResult2()) {
                                if (res.isResult()) {
                                    BaseModel bm = (BaseModel) res.getData();
                                    contactList = bm.getBas_Contact_CustomerID();
                                    // An empty contact list clears the field. Otherwise the field
                                    // shows the first contact's name and mobile.
                                    if (contactList == null || contactList.size() == 0) {
                                        tvContact.setText("");
                                    } else {
                                        tvContact.setText(StrUtil.nullToStr(contactList.get(0).Name) + " " + StrUtil.nullToStr(contactList.get(0).Mobile));
                                    }
                                } else {
                                    DialogUtil.showToast(res.getErrorMsg());
                                }
                            } else {
                                DialogUtil.showToast(result.getInfo());
                            }
                        } else
                            DialogUtil.showToast(result.getInfo());
                    }
                })
                .execute("");
    }

    /**
     * Needs customerData to be set, because CustomerID is read when the request is built.
     */
    private void getSaleManData(){
        String baseUrl = DMSGlobalService.getAPIPageDownload(this);
        TableModel[] tableModels = {new TableModel("Down_Bas_Customer_Salesman").addParams("customerid",customerData.CustomerID)};
        BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(tableModels);
        Gson gson = new GsonBuilder().create();
        String json = gson.toJson(baseReqModel);
        android.util.Log.i("ok","body:"+json);
        DMSAsynTask async = DMSAsynTask.create(this);
        async.setShow(false);
        async.addLoginComm()
                .setParameter(baseUrl)
                .setParameterBody(json)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult result) {

                    }

                    @Override
                    public void processing(DataResult result) {
                        if (result.isResult()) {
                            DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());
                            BaseResModel res = (BaseResModel) result.getDatas();
                            if (result.isResult2()) {
                                if (res.isResult()) {
                                    BaseModel bm = (BaseModel) res.getData();
                                    List<SaleManModel> saleManList = bm.getDown_Bas_Customer_Salesman();
                                    // saleManId and saleManStr are replaced only when the server
                                    // returns at least one salesman. Otherwise the values passed
                                    // in the Intent stay.
                                    if (saleManList != null&&saleManList.size()>0) {
                                        saleManId = saleManList.get(0).SalemanId;
                                        saleManStr=saleManList.get(0).SalemanName;
                                    }
                                    // nullToStr keeps a missing name from being written as text.
                                    tvSaleMan.setText(StrUtil.nullToStr(saleManStr));
                                } else {
                                    DialogUtil.showToast(res.getErrorMsg());
                                }
                            } else {
                                DialogUtil.showToast(result.getInfo());
                            }
                        } else
                            DialogUtil.showToast(result.getInfo());
                    }
                })
                .execute("");
    }

    /**
     * Recomputes mater.discount and mater.Discountpolicy from the locally stored discount policies
     * for this customer and material. It reads loc_buy, yhPrice, ConFactor and the price fields,
     * and it writes only to mater.
     */
    private void freshDiscountPolicy(BasMaterielData mater){

        BigDecimal bigBuy = StrUtil.nullToBigDecimal(mater.loc_buy);
        BigDecimal bigPrice = StrUtil.nullToBigDecimal(StrUtil.formatDouble(mater.yhPrice,"0.00"));
        BigDecimal bigTotal = new BigDecimal("0.00");

        if(mater.isSmall == 1){
            BigDecimal otherDiscount = new BigDecimal("0.00");
            BigDecimal totalBig2 = new BigDecimal("0.00");
            // When isSmall is 1, loc_buy is counted in pieces and is split into whole cases plus
            // leftover pieces. For example, loc_buy 25 with ConFactor 12 gives nCase 2 and nPiece
            // 1. ConFactor must be non-zero for this split to mean anything.
            int nCase = (int)(mater.loc_buy/mater.ConFactor);
            int nPiece = (int)(mater.loc_buy%mater.ConFactor);

            BigDecimal priceCase;


            // A non-empty Pricepolicy makes the case price yhPrice times ConFactor. Otherwise the
            // case price is mBasPrice if the user edited it, or SalePrice if not.
            if(mater.Pricepolicy!=null&&mater.Pricepolicy.length()>0){
                priceCase = StrUtil.nullToBigDecimal(mater.yhPrice.doubleValue()*mater.ConFactor.doubleValue());
            }
            else {
                if(mater.isModify){
                    priceCase = StrUtil.nullToBigDecimal(mater.mBasPrice);
                }
                else {
                    priceCase = StrUtil.nullToBigDecimal(mater.SalePrice);
                }

            }

            otherDiscount = StrUtil.formatBigDecimal(StrUtil.nullToBigDecimal(nCase).multiply(priceCase),"0.00");
            // The line total is the case part plus the pieces at yhPrice, each rounded to 0.00.
            // For example, 2 cases at 60.00 plus 1 piece at 5.50 gives 125.50.
            totalBig2 = otherDiscount.add(StrUtil.formatBigDecimal(nPiece*mater.yhPrice,"0.00"));
            bigTotal = totalBig2;
        }
        else{
            // In this branch, bigTotal is yhPrice rounded to 0.00, multiplied by loc_buy.
            bigTotal = bigPrice.multiply(bigBuy);
        }

        Log.i("ok", "fresh_discountPolicy");
        List<BaseDiscountPolicy> afterList = null;
        // The old discount is cleared first, so a line that no longer qualifies for any policy
        // ends up with zero discount and an empty policy id.
        mater.discount = 0;
        mater.Discountpolicy = "";

        // Policies come sorted by Amount from highest to lowest, so usableList keeps that order.
        String sql = "select * from pr_GetSalesDiscountForCustMater_App where CustomerID=? and MaterID=? order by Amount desc";
        afterList = BaseDiscountPolicy.getListData(TrSetData.getDbUser().getRawSql(sql,new String[]{String.valueOf(customerData.CustomerID), String.valueOf(mater.MaterID)}));

        List<BaseDiscountPolicy> usableList = new ArrayList<>();
        if (afterList != null) {

            for (int i = 0; i < afterList.size(); i++) {
                BaseDiscountPolicy policy = afterList.get(i);
                double tempQty = 0;
                // tempQty is always in pieces. It is loc_buy as it stands when isSmall is 1, and
                // loc_buy times ConFactor otherwise.
                if(mater.isSmall == 1){
                    tempQty = mater.loc_buy;
                }
                else {
                    tempQty = mater.loc_buy*mater.ConFactor;
                }
                double tempTotal = StrUtil.formatDouble(StrUtil.nullToBigDecimal(mater.loc_buy).multiply(StrUtil.nullToBigDecimal(mater.yhPrice)),"0.00");
                // Type 1 policies have a quantity threshold. With UnitType 1 the Amount is in
                // cases, so it is scaled by the policy's ConFactor, and otherwise it is compared
                // as pieces. Type 2 policies compare tempTotal against Amount. Any other type is
                // never used.
                if (policy.discounttype == 1) {
                    if (policy.UnitType == 1) {
                        if (tempQty >= policy.ConFactor*policy.Amount) {
                            usableList.add(policy);
                        }
                    } else {
                        if (tempQty >= policy.Amount) {
                            usableList.add(policy);
                        }
                    }
                } else {
                    if (policy.discounttype == 2) {
                        if (tempTotal >= policy.Amount) {
                            usableList.add(policy);
                        }
                    }
                }
            }
        }

        if (usableList.size() > 0) {
            // The loop walks neighbouring pairs of usable policies. Every assignment overwrites
            // the previous one, so whichever assignment runs last decides the result. A policy is
            // only applied when bigTotal is at least the discount checked in that step.
            for (int j = 0; j < usableList.size(); ) {
                BaseDiscountPolicy policy = usableList.get(j);
                j++;
                BaseDiscountPolicy nextPolicy = null;
                if (j < usableList.size()) {
                    nextPolicy = usableList.get(j);
                }
                policy.Discount = getDiscount(policy, mater, mater);
                if (nextPolicy != null)
                    nextPolicy.Discount = getDiscount(nextPolicy, mater, mater);
                if (nextPolicy == null) {
                    if (StrUtil.nullToDouble(bigTotal) >= policy.Discount) {
                        mater.discount = policy.Discount;
                        mater.Discountpolicy = policy.discountid;
                    }
                } else {
                    if (policy.Discount >= nextPolicy.Discount) {
                        if (StrUtil.nullToDouble(bigTotal) >= policy.Discount) {
                            mater.discount = policy.Discount;
                            mater.Discountpolicy = policy.discountid;
                        }
                    } else {
                        if (StrUtil.nullToDouble(bigTotal) >= policy.Discount) {
                            mater.discount = nextPolicy.Discount;
                            mater.Discountpolicy = nextPolicy.discountid;
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks up the second-tier wholesaler name. Only the first row is used, and an empty result
     * leaves tvSecondWs unchanged.
     */
    private void getWsNameByCustId(String id){
        String baseUrl = DMSGlobalService.getAPIPageDownload(this);
        TableModel[] tableModels = {new TableModel("Bas_Cust2PiName").addParams("customerid",id)};
        BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(tableModels);
        Gson gson = new GsonBuilder().create();
        String json = gson.toJson(baseReqModel);
        Log.i("ok","body:"+json);
        DMSAsynTask async = DMSAsynTask.create(this);
        async.addLoginComm()
                .setParameter(baseUrl)
                .setParameterBody(json)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult result) {

                    }

                    @Override
                    public void processing(DataResult result) {
                        if (result.isResult()) {
                            DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());
                            BaseResModel res = (BaseResModel) result.getDatas();
                            if (result.isResult2()) {
                                if (res.isResult()) {
                                    BaseModel bm = (BaseModel) res.getData();
                                    List<WsModel> listWs = bm.getBas_Cust2PiName();
                                    if (listWs != null && listWs.size() > 0) {
                                        ((TextView) root.findViewById(R.id.tvSecondWs)).setText(listWs.get(0).WsName);
                                    }
                                } else {
                                    DialogUtil.showToast(res.getErrorMsg());
                                }
                            } else {
                                DialogUtil.showToast(result.getInfo());
                            }
                        } else {
                            DialogUtil.showToast(result.getInfo());
                        }

                    }
                })
                .execute("");
    }

    private void freshGiftYpx(BasMaterielData mater,RecyclerViewGiftAdapter.GiftViewHolder holder){
        // Old rows are removed first, so rebinding a holder never piles up rows from an earlier
        // item.
        holder.llPxAdd.removeAllViews();
        // Deposit rows appear only when bottle and box deposit management is on.
        if(!IsmgmtBottleboxdeposit){
            holder.llPxAdd.setVisibility(View.GONE);
            return;
        }
        List<BasMaterielData> ypxs = new ArrayList<>();

        List<BasMaterielData> temp;
        // Items with nothing bought get no deposit rows.
        if(mater.loc_buy > 0){
            temp = queryMaterYpx(mater);
            if(temp != null && temp.size() > 0){
                ypxs.addAll(temp);
            }
        }

        if(ypxs.size() > 0){
            holder.llPxAdd.setVisibility(View.VISIBLE);
            for(int i=0;i<ypxs.size();i++){
                BasMaterielData data = ypxs.get(i);
                View pxView = View.inflate(SjddgwcMainAct.this,R.layout.order_mater_ypx,null);
                ((TextView)pxView.findViewById(R.id.tvName)).setText(StrUtil.nullToStr(data.MaterName));
                TextView tvAmount = (TextView)pxView.findViewById(R.id.tvAmount);
                // Amounts are shown only when IsShowPrice is on. The amount is yhPrice times
                // loc_buy, formatted to two decimals.
                if(IsShowPrice) {
                    tvAmount.setVisibility(View.VISIBLE);
                    tvAmount.setText("¥" + StrUtil.formatDoubleStr(data.yhPrice * data.loc_buy, "0.00"));
                }
                else {
                    tvAmount.setVisibility(View.GONE);
                }
                holder.llPxAdd.addView(pxView);
            }
        }
        else {
            holder.llPxAdd.setVisibility(View.GONE);
        }
    }

	/**
	 * 设置商品的器具押金字段
	 * 
	 * @param data
	 * @param holder
	 */
	@SuppressWarnings("static-access")
	private void freshSaleYpx(BasMaterielData data,
			RecyclerViewContentAdapter.ContentViewHolder holder) {
		// Rows are cleared before anything else because a recycled holder still carries the
		// container rows of the item it showed before.
		holder.llPxAdd.removeAllViews();
		if (!IsmgmtBottleboxdeposit) {// 后台没有配置
			holder.llPxAdd.setVisibility(View.GONE);
			return;
		}

		List<BasMaterielData> mxList = new ArrayList<>();
		if (data.loc_buy > 0) {
			List<BasMaterielData> mxListA = queryMaterYpx(data);
			if (mxListA != null && mxListA.size() > 0) {
				mxList.addAll(mxListA);
			}
			HashMap<String, BasMaterielData> newSaleData = mSaleData;
			if (newSaleData != null) {
				for (BasMaterielData d : newSaleData.values()) {
					// Only children of this item flagged isbottlebox == 1 add their own container
					// lines, and only when the item itself has a positive loc_buy.
					if (d.PMaterID.equals(data.MaterID) && d.isbottlebox == 1) {
						mxListA = queryMaterYpx(d);
						mxList.addAll(mxListA);
					}
				}
			}
		}
		if (mxList.size() > 0) {// 存在该编码的器具押金明细
			holder.llPxAdd.setVisibility(View.VISIBLE);
			HashMap<String, BasMaterielData> mxTemp = new HashMap<>();
			for (int i = 0; i < mxList.size(); i++) {
				BasMaterielData md = mxList.get(i);
				mxTemp.put(StrUtil.nullToStr(md.MaterID)
						+ StrUtil.nullToStr(md.pLineType)
						+ StrUtil.nullToStr(md.Promotionpolicy), md);
			}
			// mxTemp is keyed by MaterID + pLineType + Promotionpolicy, so a container reached
			// both from the item and from one of its bottle-box children is drawn once, with the
			// quantity of whichever entry came last.
			for (BasMaterielData md : mxTemp.values()) {
				View v = View.inflate(this, R.layout.order_mater_ypx, null);
				TextView tvName = (TextView) v.findViewById(R.id.tvName);
				tvName.setText(StrUtil.nullToStr(md.MaterName));
				TextView tvAmount = (TextView) v.findViewById(R.id.tvAmount);
				if (IsShowPrice) {
					tvAmount.setVisibility(View.VISIBLE);
					// The shown amount is yhPrice * loc_buy formatted as "0.00", e.g. 1.5 * 4
					// gives ¥6.00.
					tvAmount.setText("¥"
							+ StrUtil
									.formatDoubleStr(
											(Double.valueOf(md.yhPrice * md.loc_buy)),
											"0.00"));
				} else {
					tvAmount.setVisibility(View.GONE);
				}
				holder.llPxAdd.addView(v);
			}
		} else {
			holder.llPxAdd.setVisibility(View.GONE);
		}
	}

	/** 套装品附带的包培箱-销售品明细表 */
	private List<BasMaterielData> queryCombineYpx(BasMaterielData data,
			CombineMater cMater) {
		List<BasMaterielData> list = new ArrayList<>();
		BasMaterielData md = null;
		DBUtil dbUser = TrSetData.getDbUser();
		Cursor cursor = dbUser.getRawSql("select * from Bas_Materiel_packaging where MaterID='"
				+ cMater.SubMaterID + "' and isvalid=1", null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				// hasYpx is set as soon as packaging rows exist, even if every row later yields a
				// quantity of zero and no line is added.
				cMater.hasYpx = 1;
				cursor.moveToFirst();
				do {
					String pMaterID = cursor.getString(cursor
							.getColumnIndex("packMaterID"));// 器具
					String MaterID = cursor.getString(cursor
							.getColumnIndex("MaterID"));// 原商品
					double conFactor = cursor.getDouble(cursor
							.getColumnIndex("baseconfactor"));// 器具转换率
					double conFactor01 = cursor.getDouble(cursor
							.getColumnIndex("smallconfactor"));// 商品转换率
					int unitType = cursor.getInt(cursor
							.getColumnIndex("salesunittype"));// 商品单位：1箱，2瓶
					int unitType01 = cursor.getInt(cursor
							.getColumnIndex("pkgunittype"));// 器具单位：1箱，2瓶
					Cursor cursor2 = dbUser.getRawSql("select * from Bas_Materiel where MaterID='"
							+ pMaterID + "'", null);
					if (cursor2 != null) {
						if (cursor2.getCount() > 0) {
							cursor2.moveToFirst();
							md = BasMaterielData.getData(cursor2);// 生成器具实体
							double num = 0;
							if (unitType == 1) {// 该商品的销售单位为箱
								// 套装品的销售单位为箱的数量*绑定销售品的转化率*器具转换率/商品转换率
								if (cMater.unittype == 2) {
									// Example: combqty 2, loc_buy 3, conFactor 1, cMater.ConFactor
									// 12, conFactor01 1 gives 0.5, which rounds up to one
									// container.
									num = cMater.combqty
											* data.loc_buy
											* conFactor
											/ cMater.ConFactor
											/ conFactor01;
								} else {
									num = cMater.combqty * data.loc_buy
											/ conFactor01 * conFactor;
								}
							} else {
								if (cMater.unittype == 2) {
									num = cMater.combqty * data.loc_buy;// 器具数量=套装品销售数量*器具转换率/原商品转换率
								} else {
									num = cMater.combqty * data.loc_buy
											* cMater.ConFactor;
								}
								num = num / conFactor01 * conFactor;
							}
							Log.i("ok", "packNum:" + num);
							// Rows whose quantity works out to zero or less are dropped, so the
							// returned list may be empty even when packaging rows exist.
							if (num > 0) {
								md.PMaterID = MaterID;
								// Any fraction rounds up, so a partial container is counted as a
								// whole one; 2.1 becomes 3.
								md.loc_buy = (int) Math.ceil(num);// 向上取整
																	// 数量
								md.isSmall = unitType01 == 1 ? 0 : 1;
								// Price policy is applied with the rounded quantity, so it must
								// follow the loc_buy assignment.
								freshBottPricePolicy(md, md.loc_buy);
								md.LineType = 18;
								md.pLineType = cMater.SalesCategoryID;
								md.UnitType = unitType01 + "";
								md.comPMaterID = data.MaterID;
								list.add(md);
							}
						}
						cursor2.close();
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return list;
	}

	/**
	 * 销售的商品增加包培箱明细
	 * 
	 * @param data
	 */
	private List<BasMaterielData> queryMaterYpx(BasMaterielData data) {
		List<BasMaterielData> list = new ArrayList<BasMaterielData>();
		BasMaterielData md = null;
		DBUtil dbUser = TrSetData.getDbUser();
		Cursor cursor = dbUser.getRawSql("select * from Bas_Materiel_packaging where MaterID='"
				+ data.MaterID + "' and isvalid=1", null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				data.hasYpx = 1;
				cursor.moveToFirst();
				do {
					String pMaterID = cursor.getString(cursor
							.getColumnIndex("packMaterID"));// 器具
					String MaterID = cursor.getString(cursor
							.getColumnIndex("MaterID"));// 原商品
					double conFactor = cursor.getDouble(cursor
							.getColumnIndex("baseconfactor"));// 器具转换率
					double conFactor01 = cursor.getDouble(cursor
							.getColumnIndex("smallconfactor"));// 商品转换率
					int unitType = cursor.getInt(cursor
							.getColumnIndex("salesunittype"));// 商品单位：1箱，2瓶
					int unitType01 = cursor.getInt(cursor
							.getColumnIndex("pkgunittype"));// 器具单位：1箱，2瓶
					Cursor cursor2 = dbUser.getRawSql("select * from Bas_Materiel where MaterID='"
							+ pMaterID + "'", null);
					if (cursor2 != null) {
						if (cursor2.getCount() > 0) {
							cursor2.moveToFirst();
							md = BasMaterielData.getData(cursor2);// 生成器具实体
							double num = 0;
							if (unitType == 1) {// 该商品的销售单位为箱
								if (data.isSmall == 1) {
									// 瓶的数量*转换率/瓶装显示转换率/器具销售单位的转换率
									num = (data.loc_buy * conFactor)
											/ data.ConFactor / conFactor01;
								} else {
									// 数量/器具销售单位的转换率*转换率
									num = data.loc_buy / conFactor01
											* conFactor;
								}
							} else {
								if (data.isSmall == 1) {
									// 瓶的数量/器具销售单位的转换率*转化率
									num = data.loc_buy / conFactor01 * conFactor;
								} else {
									// 瓶数=数量*瓶装转换率/转换率2*转换率
									num = data.loc_buy * data.ConFactor
											/ conFactor01 * conFactor;
								}
							}
							Log.i("ok", "packNum:" + num);
							if (num > 0) {
								md.PMaterID = MaterID;
								md.loc_buy = (int) Math.ceil(num);// 向上取整
								md.isSmall = unitType01 == 1 ? 0 : 1;
								freshBottPricePolicy(md, md.loc_buy);
								md.LineType = 18;
								md.pLineType = data.LineType;
								// The container line inherits the item's period promotion and
								// policy, so the key in freshSaleYpx keeps lines from different
								// policies apart.
								md.mPeriodpromotionid = data.periodpromotionid;
								md.periodpromotionid = data.periodpromotionid;
								md.perioddetailid = data.perioddetailid;
								md.UnitType = unitType01 + "";
								md.Promotionpolicy = StrUtil
										.nullToStr(data.Promotionpolicy);
								list.add(md);
							}
						}
						cursor2.close();
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return list;
	}

	@SuppressWarnings("static-access")
	private List<BasMaterielData> queryMaterYpx(DgOrderLine line) {
		List<BasMaterielData> list = new ArrayList<BasMaterielData>();
		BasMaterielData md = null;
		DBUtil dbUser = TrSetData.getDbUser();
		Cursor cursor = dbUser.getRawSql("select * from Bas_Materiel_packaging where MaterID='"
				+ line.MaterID + "' and isvalid=1", null);
		double amount = 0;
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					String pMaterID = cursor.getString(cursor
							.getColumnIndex("packMaterID"));// 器具
					String MaterID = cursor.getString(cursor
							.getColumnIndex("MaterID"));// 原商品
					double conFactor = cursor.getDouble(cursor
							.getColumnIndex("baseconfactor"));// 器具转换率,箱-瓶
					double conFactor01 = cursor.getDouble(cursor
							.getColumnIndex("smallconfactor"));// 商品转化率,箱-瓶
					int unitType = cursor.getInt(cursor
							.getColumnIndex("salesunittype"));// 商品单位：1箱，2瓶
					int unitType01 = cursor.getInt(cursor
							.getColumnIndex("pkgunittype"));// 器具单位：1箱，2瓶
					Cursor cursor2 = dbUser.getRawSql("select * from Bas_Materiel where MaterID='"
							+ pMaterID + "'", null);
					if (cursor2 != null) {
						if (cursor2.getCount() > 0) {
							cursor2.moveToFirst();
							md = BasMaterielData.getData(cursor2);
							double num = 0.;
							if (unitType == 1) {// 箱-瓶
								if (line.UnitType == 2) {
									num = (line.loc_buy * conFactor)
											/ line.ConFactor / conFactor01;
								} else {
									num = line.loc_buy / conFactor01
											* conFactor;
								}
							} else {// 瓶-箱
								if (line.UnitType == 1) {
									num = line.loc_buy / conFactor01
											* conFactor;
								} else {
									num = (line.loc_buy * line.ConFactor)
											/ conFactor01 * conFactor;
								}
							}
							Log.i("ok", "packNum:" + num);
							if (num > 0) {
								// Each container line gets a fresh GUID and points back to its
								// order line through POrderLineGUID.
								md.OrderLineGUID = UUID.randomUUID().toString();
								md.POrderLineGUID = line.OrderLineGUID;
								md.PMaterID = MaterID;
								md.loc_buy = (int) Math.ceil(num);// 向上取整
																	// 数量
								md.isSmall = unitType01 == 1 ? 0 : 1;
								freshBottPricePolicy(md, md.loc_buy);
								md.LineType = 18;
								md.pLineType = line.SalesCategoryID;
								md.UnitType = unitType01 + "";
								md.WareHouseID = line.WareHouseID;
								// totalamountDis holds this line's share, and the same value is
								// added to the running total below.
								md.totalamountDis = (md.yhPrice * md.loc_buy);
								amount += md.yhPrice * md.loc_buy;
								list.add(md);
							}
						}
						cursor2.close();
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		// ypxAmount is replaced, not added to, and becomes 0 when no packaging row applies.
		line.ypxAmount = amount;
		return list;
	}


    /**
     * This rebuilds mYpxData with the packaging lines generated from purchase, combo, added and
     * sale lines. Each source line's ypxAmount becomes the sum of its packaging lines' yhPrice *
     * loc_buy.
     */
    private void freshBottleBox(){
        // This is cleared on every call, before the flag check.
        IsSubmit=0;
        // With the flag off, mYpxData and every ypxAmount keep their previous contents.
        if(IsmgmtBottleboxdeposit==false){return;}
        DBUtil dbUser= TrSetData.getDbUser();
        // Clearing before rebuilding means lines for materials no longer bought do not linger.
        mYpxData.clear();
        if(mBuyData!=null && mBuyData.size()>0){
            for (BasMaterielData mBasMaterielData : mBuyData.values()) {
                // Category 71 lines are combos. Packaging is derived from each sub-material, and
                // the next loop skips this category.
                if(mBasMaterielData.SalesCategoryID==71 && mBasMaterielData.combineList!=null && mBasMaterielData.combineList.size()>0) {
                    // The combo total is reset only for combos that have sub-materials.
                    mBasMaterielData.ypxAmount=0;
                    for (int i=0;i<mBasMaterielData.combineList.size();i++){
                        CombineMater combineMater=mBasMaterielData.combineList.get(i);
                        final Cursor cursor = dbUser.getRawSql("select * from Bas_Materiel_packaging where MaterID=" + sqlText(combineMater.SubMaterID) + " and isvalid=1", null);
                        if (cursor != null) {
                            if (cursor.getCount() > 0) {
                                combineMater.hasYpx=1;
                                // getCount() > 0 guarantees a first row, so do-while reads every
                                // packaging row, including the first.
                                cursor.moveToFirst();
                                do {
                                    String packMaterID = cursor.getString(cursor.getColumnIndex("packMaterID"));
                                    String MaterID = cursor.getString(cursor.getColumnIndex("MaterID"));
                                    double baseconfactor = cursor.getDouble(cursor.getColumnIndex("baseconfactor"));
                                    double smallconfactor = cursor.getDouble(cursor.getColumnIndex("smallconfactor"));
                                    int salesunittype = cursor.getInt(cursor.getColumnIndex("salesunittype"));
                                    int pkgunittype = cursor.getInt(cursor.getColumnIndex("pkgunittype"));
                                    double packNum = 0;
                                    final Cursor cursor2 = dbUser.getRawSql("select * from Bas_Materiel where MaterID=" + sqlText(packMaterID), null);
                                    if (cursor2 != null) {
                                        if (cursor2.getCount() > 0) {
                                            cursor2.moveToFirst();
                                            // Only the first Bas_Materiel row for the packaging
                                            // material is used.
                                            BasMaterielData mBasMaterielData2 = BasMaterielData.getData(cursor2);
                                            if (salesunittype == 1) {
                                                if (combineMater.unittype == 2) {
                                                    // For a combo, the sub-material quantity is combqty
                                                    // times the combo's own loc_buy, converted through
                                                    // the sub-material's ConFactor and then through the
                                                    // packaging factors.
                                                    packNum = ((combineMater.combqty * mBasMaterielData.loc_buy) / combineMater.ConFactor) / (smallconfactor) * (baseconfactor);
                                                } else {
                                                    packNum = ((combineMater.combqty * mBasMaterielData.loc_buy) / (smallconfactor)) * (baseconfactor);
                                                }
                                            } else {
                                                if (combineMater.unittype == 2) {
                                                    packNum = (combineMater.combqty * mBasMaterielData.loc_buy) / smallconfactor * baseconfactor;
                                                } else {
                                                    packNum = (combineMater.combqty * mBasMaterielData.loc_buy*combineMater.ConFactor) / smallconfactor * baseconfactor;
                                                }
                                            }
                                            Log.i("ok","packNum:"+packNum);
                                            // A zero or negative result is skipped, so an empty
                                            // quantity adds no line and nothing to ypxAmount.
                                            if (packNum > 0) {
                                                mBasMaterielData2.PMaterID= MaterID;
                                                // Any fraction of a packaging unit is billed as a
                                                // whole unit. Example: 1.2 becomes 2, and 0.01
                                                // becomes 1.
                                                mBasMaterielData2.loc_buy = (int) Math.ceil(packNum);
                                                // pkgunittype 1 bills the packaging in large units;
                                                // any other value bills it in small units.
                                                if (pkgunittype == 1) {
                                                    mBasMaterielData2.isSmall = 0;
                                                } else {
                                                    mBasMaterielData2.isSmall = 1;
                                                }
                                                // This must run after isSmall is set, because the
                                                // price lookup reads isSmall. It must also run
                                                // before the next lines use yhPrice to build
                                                // ypxAmount.
                                                freshBottPricePolicy(mBasMaterielData2,mBasMaterielData2.loc_buy);
                                                mBasMaterielData2.LineType = 18;
                                                // For combos, pLineType takes the sub-material's
                                                // category rather than a line type.
                                                mBasMaterielData2.pLineType = combineMater.SalesCategoryID;
                                                mBasMaterielData2.UnitType=pkgunittype+"";
                                                mBasMaterielData2.comPMaterID=mBasMaterielData.MaterID;
                                                mBasMaterielData2.WareHouseID = mBasMaterielData.WareHouseID;
                                                mBasMaterielData.ypxAmount = mBasMaterielData.ypxAmount + (mBasMaterielData2.yhPrice * mBasMaterielData2.loc_buy);
                                                // The key includes the combo MaterID and category,
                                                // so the same packaging under different combos gives
                                                // separate lines. An equal key replaces the earlier
                                                // line, but ypxAmount has already added both.
                                                mYpxData.put(packMaterID + MaterID + mBasMaterielData.MaterID + combineMater.SalesCategoryID, mBasMaterielData2);
                                            }
                                        }
                                        cursor2.close();
                                    }
                                } while (cursor.moveToNext());
                            }
                            cursor.close();
                        }
                    }
                }
            }
        }
        for (BasMaterielData mBasMaterielData : mBuyData.values()) {
            // The loc_buy > 0 check keeps zero-quantity lines from running the packaging queries.
            // Their ypxAmount is still reset here.
            if(mBasMaterielData.loc_buy>0&& mBasMaterielData.SalesCategoryID!=71) {
                mBasMaterielData.ypxAmount=0;
                final Cursor cursor = dbUser.getRawSql("select * from Bas_Materiel_packaging where MaterID=" + sqlText(mBasMaterielData.MaterID) + " and isvalid=1", null);
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        mBasMaterielData.hasYpx=1;
                        cursor.moveToFirst();
                        do {
                            String packMaterID = cursor.getString(cursor.getColumnIndex("packMaterID"));
                            String MaterID = cursor.getString(cursor.getColumnIndex("MaterID"));
                            double baseconfactor = cursor.getDouble(cursor.getColumnIndex("baseconfactor"));
                            double smallconfactor = cursor.getDouble(cursor.getColumnIndex("smallconfactor"));
                            int salesunittype = cursor.getInt(cursor.getColumnIndex("salesunittype"));
                            int pkgunittype = cursor.getInt(cursor.getColumnIndex("pkgunittype"));
                            double packNum = 0;
                            final Cursor cursor2 = dbUser.getRawSql("select * from Bas_Materiel where MaterID=" + sqlText(packMaterID), null);
                            if (cursor2 != null) {
                                if (cursor2.getCount() > 0) {
                                    cursor2.moveToFirst();
                                    BasMaterielData mBasMaterielData2 = BasMaterielData.getData(cursor2);
                                    if (salesunittype == 1) {
                                        if (mBasMaterielData.isSmall == 1) {
                                            packNum = (mBasMaterielData.loc_buy * baseconfactor) / mBasMaterielData.ConFactor / (smallconfactor);
                                        } else {
                                            packNum = (mBasMaterielData.loc_buy / (smallconfactor)) * (baseconfactor);
                                        }
                                    } else {
                                        if (mBasMaterielData.isSmall == 1) {
                                            packNum = mBasMaterielData.loc_buy / smallconfactor * baseconfactor;
                                        } else {
                                            // Example: 3 large units with ConFactor 12,
                                            // smallconfactor 24 and baseconfactor 1 give 3 * 12 /
                                            // 24 * 1 = 1.5, which is rounded up to 2 below.
                                            packNum = (mBasMaterielData.loc_buy * mBasMaterielData.ConFactor) / smallconfactor * baseconfactor;
                                        }
                                    }
                                    Log.i("ok","packNum:"+packNum);
                                    if (packNum > 0) {
                                        mBasMaterielData2.PMaterID= MaterID;
                                        mBasMaterielData2.loc_buy = (int) Math.ceil(packNum);
                                        if (pkgunittype == 1) {
                                            mBasMaterielData2.isSmall = 0;
                                        } else {
                                            mBasMaterielData2.isSmall = 1;
                                        }
                                        freshBottPricePolicy(mBasMaterielData2,mBasMaterielData2.loc_buy);
                                        mBasMaterielData2.LineType = 18;
                                        mBasMaterielData2.pLineType = mBasMaterielData.LineType;
                                        // The period promotion ids are copied so that the
                                        // packaging line follows the promotion of its source line.
                                        mBasMaterielData2.mPeriodpromotionid=mBasMaterielData.periodpromotionid;
                                        mBasMaterielData2.periodpromotionid=mBasMaterielData.periodpromotionid;
                                        mBasMaterielData2.perioddetailid=mBasMaterielData.perioddetailid;
                                        mBasMaterielData2.UnitType=pkgunittype+"";
                                        mBasMaterielData2.WareHouseID = mBasMaterielData.WareHouseID;
                                        mBasMaterielData.ypxAmount = mBasMaterielData.ypxAmount + (mBasMaterielData2.yhPrice * mBasMaterielData2.loc_buy);
                                        // The key combines packaging, material, line type and
                                        // period promotion. The same material under another
                                        // promotion therefore gets its own packaging line.
                                        mYpxData.put(packMaterID + MaterID + mBasMaterielData.LineType+ StrUtil.nullToStr(mBasMaterielData.periodpromotionid), mBasMaterielData2);
                                    }
                                }
                                cursor2.close();
                            }
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
            }
        }
        // Added items are handled like purchase lines, but category 71 is not excluded. ypxAmount
        // is reset even when loc_buy is 0.
        for (BasMaterielData mBasMaterielData : addDatas.values()) {
            mBasMaterielData.ypxAmount=0;
            if(mBasMaterielData.loc_buy>0 ) {
                final Cursor cursor = dbUser.getRawSql("select * from Bas_Materiel_packaging where MaterID=" + sqlText(mBasMaterielData.MaterID) + " and isvalid=1", null);
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        mBasMaterielData.hasYpx=1;
                        cursor.moveToFirst();
                        do {
                            String packMaterID = cursor.getString(cursor.getColumnIndex("packMaterID"));
                            String MaterID = cursor.getString(cursor.getColumnIndex("MaterID"));
                            double baseconfactor = cursor.getDouble(cursor.getColumnIndex("baseconfactor"));
                            double smallconfactor = cursor.getDouble(cursor.getColumnIndex("smallconfactor"));
                            int salesunittype = cursor.getInt(cursor.getColumnIndex("salesunittype"));
                            int pkgunittype = cursor.getInt(cursor.getColumnIndex("pkgunittype"));
                            double packNum = 0;
                            final Cursor cursor2 = dbUser.getRawSql("select * from Bas_Materiel where MaterID=" + sqlText(packMaterID), null);
                            if (cursor2 != null) {
                                if (cursor2.getCount() > 0) {
                                    cursor2.moveToFirst();
                                    BasMaterielData mBasMaterielData2 = BasMaterielData.getData(cursor2);
                                    if (salesunittype == 1) {
                                        if (mBasMaterielData.isSmall == 1) {
                                            packNum = (mBasMaterielData.loc_buy * baseconfactor) / mBasMaterielData.ConFactor / (smallconfactor);
                                        } else {
                                            packNum = (mBasMaterielData.loc_buy / (smallconfactor)) * (baseconfactor);
                                        }
                                    } else {
                                        if (mBasMaterielData.isSmall == 1) {
                                            packNum = mBasMaterielData.loc_buy / smallconfactor * baseconfactor;
                                        } else {
                                            packNum = (mBasMaterielData.loc_buy * mBasMaterielData.ConFactor) / smallconfactor * baseconfactor;
                                        }
                                    }
                                    Log.i("ok","packNum:"+packNum);
                                    if (packNum > 0) {
                                        mBasMaterielData2.PMaterID= MaterID;
                                        mBasMaterielData2.loc_buy = (int) Math.ceil(packNum);
                                        if (pkgunittype == 1) {
                                            mBasMaterielData2.isSmall = 0;
                                        } else {
                                            mBasMaterielData2.isSmall = 1;
                                        }
                                        freshBottPricePolicy(mBasMaterielData2,mBasMaterielData2.loc_buy);
                                        mBasMaterielData2.LineType = 18;
                                        mBasMaterielData2.pLineType = mBasMaterielData.LineType;
                                        mBasMaterielData2.mPeriodpromotionid=mBasMaterielData.periodpromotionid;
                                        mBasMaterielData2.periodpromotionid=mBasMaterielData.periodpromotionid;
                                        mBasMaterielData2.perioddetailid=mBasMaterielData.perioddetailid;
                                        mBasMaterielData2.UnitType=pkgunittype+"";
                                        mBasMaterielData2.WareHouseID = mBasMaterielData.WareHouseID;
                                        mBasMaterielData.ypxAmount = mBasMaterielData.ypxAmount + (mBasMaterielData2.yhPrice * mBasMaterielData2.loc_buy);
                                        mYpxData.put(packMaterID + MaterID + mBasMaterielData.LineType+ StrUtil.nullToStr(mBasMaterielData.periodpromotionid), mBasMaterielData2);
                                    }
                                }
                                cursor2.close();
                            }
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
            }
        }
        // txtTop 1 or 4 selects bill type code 51; any other value selects 53. The price lookup
        // uses the same split.
        String txtTopS ="53";
        if(txtTop==1||txtTop==4){
            txtTopS="51";
        }
        for (BasMaterielData mBasMaterielData : mSaleData.values()) {
            mBasMaterielData.ypxAmount=0;
            // Only sale lines backed by a bottle-box promotion for this customer, this material
            // and its Promotionpolicy get packaging lines. ypxAmount is still reset for every sale
            // line.
            final Cursor cursor5=dbUser.getRawSql("select * from Bas_Sales_Promotion a inner join Bas_Customer_Mater_Promotion b on a.promotionid=b.promotionid where b.CustomerID="+ sqlText(StrUtil.nullToStr(customerData.CustomerID))+" and a.isbottlebox=1 and a.billtype_code='"+txtTopS+"' and a.MaterID="+sqlText(mBasMaterielData.MaterID)+" and a.promotionid="+sqlText(mBasMaterielData.Promotionpolicy) ,null);
            if(cursor5!=null){
                if(cursor5.getCount()>0) {
                    final Cursor cursor = dbUser.getRawSql("select * from Bas_Materiel_packaging where MaterID=" + sqlText(mBasMaterielData.MaterID) + " and isvalid=1", null);
                    if (cursor != null) {
                        if (cursor.getCount() > 0) {
                            mBasMaterielData.hasYpx=1;
                            cursor.moveToFirst();
                            do {
                                String packMaterID = cursor.getString(cursor.getColumnIndex("packMaterID"));
                                String MaterID = cursor.getString(cursor.getColumnIndex("MaterID"));
                                double baseconfactor = cursor.getDouble(cursor.getColumnIndex("baseconfactor"));
                                double smallconfactor = cursor.getDouble(cursor.getColumnIndex("smallconfactor"));
                                int salesunittype = cursor.getInt(cursor.getColumnIndex("salesunittype"));
                                int pkgunittype = cursor.getInt(cursor.getColumnIndex("pkgunittype"));
                                double packNum = 0;
                                final Cursor cursor2 = dbUser.getRawSql("select * from Bas_Materiel where MaterID=" + sqlText(packMaterID), null);
                                if (cursor2 != null) {
                                    if (cursor2.getCount() > 0) {
                                        cursor2.moveToFirst();
                                        BasMaterielData mBasMaterielData2 = BasMaterielData.getData(cursor2);
                                        if (salesunittype == 1) {
                                            if (mBasMaterielData.isSmall == 1) {
                                                packNum = (mBasMaterielData.loc_buy * baseconfactor) / mBasMaterielData.ConFactor / (smallconfactor);
                                            } else {
                                                packNum = (mBasMaterielData.loc_buy / (smallconfactor)) * (baseconfactor);
                                            }
                                        } else {
                                            if (mBasMaterielData.isSmall == 1) {
                                                packNum = mBasMaterielData.loc_buy / smallconfactor * baseconfactor;
                                            } else {
                                                packNum = (mBasMaterielData.loc_buy * mBasMaterielData.ConFactor) / smallconfactor * baseconfactor;
                                            }
                                        }
                                        if(packNum > 0) {
                                            mBasMaterielData2.PMaterID= MaterID;
                                            mBasMaterielData2.loc_buy = (int) Math.ceil(packNum);
                                            if (pkgunittype == 1) {
                                                mBasMaterielData2.isSmall = 0;
                                            } else {
                                                mBasMaterielData2.isSmall = 1;
                                            }
                                            freshBottPricePolicy(mBasMaterielData2,mBasMaterielData2.loc_buy);
                                            mBasMaterielData2.LineType = 18;
                                            // This marks the packaging line as belonging to a sale
                                            // line rather than a purchase line.
                                            mBasMaterielData2.isSale = 1;
                                            mBasMaterielData2.pLineType = mBasMaterielData.LineType;
                                            mBasMaterielData2.Promotionpolicy=StrUtil.nullToStr(mBasMaterielData.Promotionpolicy);
                                            mBasMaterielData2.PPMaterID=mBasMaterielData.PMaterID;
                                            mBasMaterielData2.UnitType=pkgunittype+"";
                                            mBasMaterielData2.WareHouseID = mBasMaterielData.WareHouseID;
                                            mBasMaterielData.ypxAmount = mBasMaterielData.ypxAmount + (mBasMaterielData2.yhPrice * mBasMaterielData2.loc_buy);
                                            // The key is prefixed with the parent's PMaterID and
                                            // ends with the promotion. This keeps sale-side
                                            // packaging lines apart from purchase-side ones and
                                            // from each other.
                                            mYpxData.put(StrUtil.nullToStr(mBasMaterielData.PMaterID)+packMaterID + MaterID + mBasMaterielData.LineType+ mBasMaterielData2.Promotionpolicy, mBasMaterielData2);
                                        }
                                    }
                                    cursor2.close();
                                }
                            } while (cursor.moveToNext());
                        }
                        cursor.close();
                    }
                }
                cursor5.close();
            }
        }
    }


    /**
     * This sets the price of a generated packaging line for the given quantity.
     */
    private void freshBottPricePolicy(BasMaterielData mBasMaterielData,int loc_buy) {


        DBUtil dbUser = TrSetData.getDbUser();
        // policies by customer, customer group, customer type, then general; the first non-empty one is used
        final Cursor cursor5 = dbUser.getRawSql("select * from Bas_Customer_Mater_PricePolicy where custobjecttype=3 and custobjectcode=" + sqlText(customerData.CustomerID) + " and MaterID=" + sqlText(mBasMaterielData.MaterID) + " and pricetype in(" + ((txtTop==1||txtTop==4) ? "1,0" : "2,0") + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc", null);
        final Cursor cursor6 = dbUser.getRawSql("select a.* from Bas_Customer_Mater_PricePolicy a join Down_bas_custgroup b on a.custobjectcode=b.custgroupid where a.custobjecttype=2 and b.customerid=" + sqlText(customerData.CustomerID) + " and a.MaterID=" + sqlText(mBasMaterielData.MaterID) + " and a.pricetype in(" + ((txtTop==1||txtTop==4) ? "1,0" : "2,0") + ") order by a.MaxAmount asc,a.pricetype asc,cast(a.CreateTimeStamp AS INT) asc", null);
        final Cursor cursor7 = dbUser.getRawSql("select * from Bas_Customer_Mater_PricePolicy where custobjecttype=1 and custobjectcode=" + sqlText(customerData.CustTypeID) + " and MaterID=" + sqlText(mBasMaterielData.MaterID) + " and pricetype in(" + ((txtTop==1||txtTop==4) ? "1,0" : "2,0") + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc", null);
        final Cursor cursor8 = dbUser.getRawSql("select * from Bas_Customer_Mater_PricePolicy where custobjecttype=0 and MaterID=" + sqlText(mBasMaterielData.MaterID) + " and pricetype in(" + ((txtTop==1||txtTop==4) ? "1,0" : "2,0") + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc", null);
        List<BasePricePolicy> list=null;
        if(cursor5!=null && cursor5.getCount()>0){
            list= BasePricePolicy.getListData(cursor5);
            cursor5.close();
        }else if(cursor6!=null && cursor6.getCount()>0){
            list=BasePricePolicy.getListData(cursor6);
            cursor6.close();
        }else if(cursor7!=null && cursor7.getCount()>0){
            list=BasePricePolicy.getListData(cursor7);
            cursor7.close();
        }else if(cursor8!=null && cursor8.getCount()>0){
            list=BasePricePolicy.getListData(cursor8);
            cursor8.close();
        }
        // These close whichever cursors the chain above did not read. isClosed skips the one that
        // was already closed.
        if(cursor8!=null&&cursor8.isClosed()==false){
            cursor8.close();
        }
        if(cursor7!=null&&cursor7.isClosed()==false){
            cursor7.close();
        }
        if(cursor6!=null&&cursor6.isClosed()==false){
            cursor6.close();
        }
        if(cursor5!=null&&cursor5.isClosed()==false){
            cursor5.close();
        }
        if (list != null&&list.size()>0) {
            // The amount is compared in small units. A large-unit quantity is multiplied by
            // ConFactor; a small-unit quantity is used as is.
            double amount=loc_buy;
            if(mBasMaterielData.isSmall!=1) {
                amount *= mBasMaterielData.ConFactor;
            }
            for (int i = 0; i < list.size(); i++) {
                BasePricePolicy mBasePricePolicy=list.get(i);
                BasePricePolicy mBasePricePolicy2=null;
                if(i+1<list.size()) {
                    mBasePricePolicy2 = list.get(i + 1);
                }
                // A tier applies when the amount reaches its own threshold and stays below the
                // next tier's threshold. MaxAmount is scaled by ConFactor, so it counts large
                // units. Example: ConFactor 6 with tiers at 0 and 10 gives thresholds 0 and 60.
                // Twelve small units fall in the first tier; ten large units (60) fall in the
                // second. When two tiers share a MaxAmount, the earlier one fails the upper bound,
                // so the later row in query order wins.
                if (amount >= (mBasePricePolicy.MaxAmount*mBasMaterielData.ConFactor) &&(mBasePricePolicy2==null || amount < (mBasePricePolicy2.MaxAmount*mBasMaterielData.ConFactor))) {
                    // MaxsendPrice is a large-unit price. A small-unit line gets it divided by
                    // ConFactor, so yhPrice is always per unit of the line's own isSmall.
                    mBasMaterielData.yhPrice=mBasMaterielData.isSmall==1?(mBasePricePolicy.MaxsendPrice/mBasMaterielData.ConFactor):mBasePricePolicy.MaxsendPrice;
                    mBasMaterielData.mBasPrice=mBasePricePolicy.MaxsendPrice;
                    BigDecimal dd=new BigDecimal(mBasMaterielData.ConFactor);
                    // The small-unit price is kept to 6 decimals with half-up rounding. Example:
                    // 10 / 3 gives 3.333333.
                    mBasMaterielData.mSmalPrice=StrUtil.nullToDouble(StrUtil.nullToBigDecimal(mBasePricePolicy.MaxsendPrice).divide(dd,6,BigDecimal.ROUND_HALF_UP));
                    mBasMaterielData.Pricepolicy=mBasePricePolicy.policyid;
                    return;
                } else {
                    // This list-price fallback remains only when no tier matches, which happens
                    // when the amount is below the lowest threshold. Pricepolicy, mBasPrice and
                    // mSmalPrice are then left untouched.
                    mBasMaterielData.yhPrice = mBasMaterielData.isSmall==1?mBasMaterielData.SmallPrice:mBasMaterielData.SalePrice;
                }
            }
        } else {
            mBasMaterielData.yhPrice = mBasMaterielData.isSmall==1?mBasMaterielData.SmallPrice:mBasMaterielData.SalePrice;
        }
    }

    /**
     * String.valueOf is applied first, so null becomes the quoted text 'null' rather than SQL
     * NULL.
     */
    private static String sqlText(Object value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Builds one order header and its detail lines from every positive-quantity item and sends
     * them to "Upload_SFA_Order_Header_fentan". On success, the returned discount is shown and the
     * bar price is refreshed.
     */
    private void calcuDiscMoney1() {
        Map<String, BasMaterielData> buyV = new HashMap<>();//所有商品
        String guiD = "";
        // A non-empty "orderKey" extra is reused. Without one, each call sends a different random
        // OrderGUID.
        if (getIntent().getStringExtra("orderKey") != null && getIntent().getStringExtra("orderKey").length() != 0) {
            guiD = getIntent().getStringExtra("orderKey");
        } else if (TextUtils.isEmpty(guiD)) {
            guiD = UUID.randomUUID().toString();
        }
        if (mDgMap != null && mDgMap.size() > 0) {
            for (DgOrderLine obj : mDgMap.values()) {
                if (obj.loc_buy <= 0) {
                    continue;
                }
                BasMaterielData bo = new BasMaterielData();
                bo.OrderLineGUID = obj.OrderLineGUID;
                bo.MaterID = obj.MaterID;
                bo.loc_buy = obj.loc_buy;
                bo.yhPrice = obj.UnitPrice;
                bo.LineType = obj.SalesCategoryID;
                bo.UnitType = StrUtil.nullToStr(obj.UnitType);
                bo.OrderLineID = StrUtil.nullToStr(obj.OrderLineID);
                // Lines marked IsPLANOrder=1 send allDgDiscount as their Discount instead of a
                // recalculated share.
                bo.IsPLANOrder = 1;
                bo.planOrderID = StrUtil.nullToStr(obj.OrderID);
                // For non-base units, SalePrice is scaled by ConFactor. For example UnitPrice 2.5
                // and ConFactor 12 give 30, and isSmall=1 later maps to UnitType "2".
                if (obj.UnitType == 1) {
                    bo.SalePrice = obj.UnitPrice;
                    bo.isSmall = 0;
                } else {
                    bo.SalePrice = obj.UnitPrice * obj.ConFactor;
                    bo.isSmall = 1;
                }
                bo.allDgDiscount = obj.allDgDiscount;
                bo.ConFactor = StrUtil.nullToDouble(obj.ConFactor);
                bo.WareHouseID = StrUtil.nullToStr(obj.WareHouseID);
                // Plan lines and their ypxList entries are keyed by OrderLineGUID. An entry with a
                // GUID that is already present replaces the earlier one.
                buyV.put(bo.OrderLineGUID, bo);

                if (obj.ypxList != null && obj.ypxList.size() > 0) {
                    for (int y = 0; y < obj.ypxList.size(); y++) {
                        BasMaterielData bm = obj.ypxList.get(y);
                        buyV.put(bm.OrderLineGUID, bm);
                    }
                }
            }
        }
        // This must run before the mSaleData and mYpxData passes, which copy these freshly
        // assigned OrderLineGUIDs into POrderLineGUID. Each call assigns new GUIDs, so links from
        // an earlier calculation are not kept.
        for (BasMaterielData o1 : mBuyData.values()) {
            if (o1.loc_buy > 0) {
                o1.OrderLineGUID = UUID.randomUUID().toString();
                // The key is MaterID+LineType+periodpromotionid+perioddetailid. addDatas,
                // recycleData and capData use the same scheme, so a later source with the same key
                // replaces the earlier entry in buyV.
                buyV.put(o1.MaterID + o1.LineType + StrUtil.nullToStr(o1.periodpromotionid) + StrUtil.nullToStr(o1.perioddetailid), o1);
            }
        }
        if (addDatas != null && addDatas.size() > 0) {
            for (BasMaterielData o1 : addDatas.values()) {
                if (o1.loc_buy > 0) {
                    o1.OrderLineGUID = UUID.randomUUID().toString();
                    buyV.put(o1.MaterID + o1.LineType + StrUtil.nullToStr(o1.periodpromotionid) + StrUtil.nullToStr(o1.perioddetailid), o1);
                }
            }
        }
        if (mSaleData != null && mSaleData.size() > 0) {
            for (BasMaterielData o1 : mSaleData.values()) {
                if (o1.loc_buy > 0) {
                    o1.yhPrice = o1.SalePrice;
                    // An OrderLineGUID and parent link are assigned only when some mBuyData line
                    // has MaterID equal to PMaterID. Otherwise the item keeps whatever
                    // OrderLineGUID it already had.
                    for (BasMaterielData bm : mBuyData.values()) {
                        if (bm.MaterID.equals(o1.PMaterID)) {
                            o1.OrderLineGUID = UUID.randomUUID().toString();
                            o1.POrderLineGUID = bm.OrderLineGUID;
                            break;
                        }
                    }
                    buyV.put(o1.uuid, o1);
                }
            }
        }
        // Every item here is forced to LineType 18 and gets a new GUID whatever its quantity.
        // Zero-quantity items are dropped later when records are built.
        if (mYpxData != null && mYpxData.size() > 0) {
            for (BasMaterielData data : mYpxData.values()) {
                data.LineType = 18;
                data.OrderLineGUID = UUID.randomUUID().toString();
                for (BasMaterielData bos : mBuyData.values()) {
                    // Items with a PPMaterID are never linked to a parent in any of the three
                    // searches.
                    if (data.PPMaterID != null && data.PPMaterID.length() > 0) {
                        continue;
                    }
                    if (data.PMaterID != null && data.PMaterID.length() > 0) {
                        // Inside a combination line (17), the link goes to the sub item whose
                        // SubMaterID and SalesCategoryID match. The inner break does not stop the
                        // outer loop, so a later combination line can replace the link.
                        if (bos.LineType == 17 && data.comPMaterID != null) {
                            //组合商品明细
                            if (bos.combineList != null && bos.combineList.size() > 0) {
                                for (int y = 0; y < bos.combineList.size(); y++) {
                                    CombineMater mater = bos.combineList.get(y);
                                    if (mater.SubMaterID.equals(data.PMaterID) && mater.SalesCategoryID == data.pLineType) {
                                        data.POrderLineGUID = mater.OrderLineGUID;
                                        break;
                                    }
                                }
                            }
                        } else if (data.comPMaterID == null && bos.MaterID.equals(data.PMaterID) && data.pLineType == 11) {
                            data.POrderLineGUID = bos.OrderLineGUID;
                            break;
                        }
                    }
                }
                for (BasMaterielData bm : mSaleData.values()) {
                    if (data.PPMaterID == null || data.PPMaterID.length() <= 0) {
                        if (data.PMaterID != null && data.PMaterID.length() > 0) {
                            if (!TextUtils.isEmpty(bm.Promotionpolicy)) {
                                if (bm.Promotionpolicy.equals(data.Promotionpolicy) && bm.MaterID.equals(data.PMaterID)) {
                                    data.POrderLineGUID = bm.OrderLineGUID;
                                    break;
                                }
                            } else if (bm.MaterID.equals(data.PMaterID)) {
                                data.POrderLineGUID = bm.OrderLineGUID;
                                break;
                            }
                        }
                    }
                }
                // This is the last of three parent searches. Each break ends only its own loop, so
                // a match here overwrites one found in mSaleData, which in turn overwrites one
                // found in mBuyData.
                for (BasMaterielData bm : addDatas.values()) {
                    if (data.PPMaterID != null && data.PPMaterID.length() > 0) {
                        continue;
                    } else {
                        if (data.PMaterID != null && data.PMaterID.length() > 0) {
                            if (bm.MaterID.equals(data.PMaterID) && data.pLineType == 12) {
                                data.POrderLineGUID = bm.OrderLineGUID;
                                break;
                            }
                        }
                    }
                }
                buyV.put(StrUtil.nullToStr(data.PPMaterID) + data.MaterID + data.PMaterID + data.pLineType + StrUtil.nullToStr(data.comPMaterID) + StrUtil.nullToStr(data.periodpromotionid) + StrUtil.nullToStr(data.mPeriodpromotionid) + StrUtil.nullToStr(data.Promotionpolicy), data);
            }
        }
        if (recycleData != null && recycleData.size() > 0) {
            for (BasMaterielData o1 : recycleData.values()) {
                if (o1.loc_buy > 0) {
                    o1.OrderLineGUID = UUID.randomUUID().toString();
                    buyV.put(o1.MaterID + o1.LineType + StrUtil.nullToStr(o1.periodpromotionid) + StrUtil.nullToStr(o1.perioddetailid), o1);
                }
            }
        }
        if (capData != null && capData.size() > 0) {
            for (BasMaterielData o1 : capData.values()) {
                if (o1.loc_buy > 0) {
                    o1.OrderLineGUID = UUID.randomUUID().toString();
                    buyV.put(o1.MaterID + o1.LineType + StrUtil.nullToStr(o1.periodpromotionid) + StrUtil.nullToStr(o1.perioddetailid), o1);
                }
            }
        }

        // The isSmall flag becomes UnitType "2" when it is 1 and "1" otherwise, for types 11, 12,
        // 58 and 158. Type 17 is always "1". Other types, such as 18, keep their existing
        // UnitType.
        Iterator<BasMaterielData> it = buyV.values().iterator();
        while (it.hasNext()) {
            BasMaterielData obj = it.next();
            if (obj.LineType == 12) {//赠品
                if (obj.isAdd) {//加赠
                    obj.UnitType = StrUtil.nullToStr(obj.isSmall == 1 ? 2 : 1);
                } else {//赠品
                    obj.UnitType = StrUtil.nullToStr(obj.isSmall == 1 ? 2 : 1);
                }
            } else if (obj.LineType == 11) {//销售(正常销售)
                obj.UnitType = StrUtil.nullToStr(obj.isSmall == 1 ? 2 : 1);
            } else if (obj.LineType == 58 || obj.LineType == 158) {//(协议奖励/兑付模式)
                obj.UnitType = StrUtil.nullToStr(obj.isSmall == 1 ? 2 : 1);
            } else if (obj.LineType == 17) {//(组合产品明细)
                obj.UnitType = StrUtil.nullToStr(1);
            }
        }
        BaseUploadReqModel reqModel = new BaseUploadReqModel();
        BaseUploadDataModel uploadData = new BaseUploadDataModel();
        uploadData.setMethodName("Upload_SFA_Order_Header_fentan");
        List<HashMap<String, Object>> datas = new ArrayList<>();
        HashMap<String, Object> dataMap = new HashMap<>();
        dataMap.put("OrderGUID", guiD);
        dataMap.put("Customerid", customerData.CustomerID);

        List dataChild = new ArrayList();
        // buyV is a HashMap, so detail records go out in no fixed order.
        for (String uuid : buyV.keySet()) {
            BasMaterielData data = buyV.get(uuid);
            if (data.loc_buy <= 0) {
                continue;
            }
            double counta = 0;

            HashMap<String, Object> record = new HashMap<>();
            record.put("OrderGUID", guiD);
            record.put("OrderLineGUID", StrUtil.nullToStr(data.OrderLineGUID));
            record.put("ProductID", StrUtil.nullToStr(data.MaterID));
            record.put("QTY", data.loc_buy);
            // yhPrice takes precedence over SalePrice. Either is rounded to six decimals before
            // use in amounts.
            double unitPrice = data.yhPrice == null ? StrUtil.formatDouble(data.SalePrice, "0.000000") : StrUtil.formatDouble(data.yhPrice, "0.000000");
            record.put("UnitPrice", unitPrice);
            record.put("PMaterID", StrUtil.nullToStr(data.PMaterID));
            record.put("LineType", data.LineType);
            record.put("Pricepolicy", StrUtil.nullToStr(data.Pricepolicy));
            record.put("Discountpolicy", StrUtil.nullToStr(data.Discountpolicy));
            record.put("Promotionpolicy", StrUtil.nullToStr(data.Promotionpolicy));
            record.put("UnitType", StrUtil.nullToStr(data.UnitType));
            record.put("PLANOrderLineID", StrUtil.nullToStr(data.OrderLineID));
            record.put("PLANOrder_ID", StrUtil.nullToStr(data.planOrderID));
            record.put("IsPLANOrder", data.IsPLANOrder);


            double startDis = 0;
            if (data.IsPLANOrder == 1) {
                record.put("Discount", StrUtil.nullToStr(data.allDgDiscount));
            } else {
                if (data.LineType == 11) {//销售
                    if (mSaleData != null && mSaleData.size() > 0) {
                        for (BasMaterielData bm : mSaleData.values()) {
                            if (bm.POrderLineGUID != null && bm.POrderLineGUID.equals(data.OrderLineGUID) && bm.iscostsharing == 1) {
                                // Cost-sharing share for a sale line is a*b/(a+b), where a is a
                                // linked cost-sharing child's yhPrice times quantity and b is this
                                // line's quantity times unitPrice. For example a=20 and b=80 give
                                // 1600/100 = 16. Shares from every matching child are summed.
                                double dis = bm.yhPrice * bm.loc_buy * (data.loc_buy * unitPrice) / (bm.yhPrice * bm.loc_buy + data.loc_buy * unitPrice);
                                startDis += dis;
                            }
                        }
                    }
                    counta += (startDis + data.discount);
                } else if (data.LineType == 12) {//赠品
                    if (data.Promotionpolicy != null && data.Promotionpolicy.length() > 0 && data.iscostsharing == 1) {
                        double price = 0;
                        if (mBuyData != null && mBuyData.size() > 0) {
                            Iterator<BasMaterielData> itb = mBuyData.values().iterator();
                            while (itb.hasNext()) {
                                BasMaterielData bo = itb.next();
                                if (bo.LineType == 11 && bo.loc_buy > 0 && data.POrderLineGUID != null && data.POrderLineGUID.equals(bo.OrderLineGUID) && data.iscostsharing == 1) {
                                    double bop = bo.yhPrice == null ? StrUtil.formatDouble(bo.SalePrice, "0.000000") : StrUtil.formatDouble(bo.yhPrice, "0.000000");
                                    price = bo.loc_buy * bop;
                                    break;
                                }
                            }
                        }
                        double small = StrUtil.formatDouble(data.loc_buy * unitPrice, "0.000000");
                        // Gift share is small*small/(small+price). For example small=20 and
                        // price=80 give 400/100 = 4. If no parent sale line in mBuyData matches,
                        // price stays 0 and the whole gift amount (20) becomes the discount.
                        double dis = small * small / (small + price);
                        counta += (dis + data.discount);
                    } else {
                        counta += 0.0;
                    }
                }
                // Only sale (11) and promotion gift (12) lines accumulate a discount. All other
                // types send 0, rounded to two decimals.
                record.put("Discount", StrUtil.formatDouble(counta, "0.00"));
            }
            // When a Pricepolicy is set or the line was modified, mBasPrice is used. Otherwise
            // SalePrice is used.
            record.put("BasicUnitPrice", data.Pricepolicy != null && data.Pricepolicy.length() > 0 ? (data.LineType == 18 ? data.mBasPrice : data.mBasPrice) : (data.isModify ? data.mBasPrice : data.IsPLANOrder == 1 ? data.SalePrice : data.SalePrice));
            // The line total is quantity times unitPrice minus the discount. For example 10*3.5 -
            // 4 gives 31.00.
            record.put("totalamount", StrUtil.formatDouble(data.loc_buy * unitPrice - (data.IsPLANOrder == 1 ? data.allDgDiscount : counta), "0.00"));
            record.put("POrderLineGUID", StrUtil.nullToStr(data.POrderLineGUID));
            // Only txtTop 1 sends period promotion ids. Only txtTop 4 sends "All" for batch and
            // production date. Other values send neither.
            if (txtTop == 1) {
                record.put("periodpromotionid", StrUtil.nullToStr(data.periodpromotionid));
                record.put("perioddetailid", StrUtil.nullToStr(data.perioddetailid));
            } else if (txtTop == 4) {
                record.put("batchno", "All");
                record.put("ProductionDate", "All");
            }
            //0代表为正常商品 1代表组合商品明细
            record.put("issubmater", 0);
            //数量
            record.put("combqty", 0);
            dataChild.add(record);
        }

        // Each combination line (17) with a positive quantity also emits one sub record per
        // CombineMater. These are flagged issubmater=1, carry no discount, and are tied to the
        // combination line through POrderLineGUID.
        if (buyV.size() > 0) {
            for (BasMaterielData data : buyV.values()) {
                if (data.loc_buy <= 0) {
                    continue;
                }
                if (data.LineType != 17) {
                    continue;
                }
                if (data.combineList == null || data.combineList.size() <= 0) {
                    continue;
                }
                for (int y = 0; y < data.combineList.size(); y++) {
                    CombineMater mater = data.combineList.get(y);
                    HashMap<String, Object> record = new HashMap<>();
                    record.put("OrderGUID", guiD);
                    record.put("OrderLineGUID", StrUtil.nullToStr(mater.OrderLineGUID));
                    record.put("ProductID", StrUtil.nullToStr(mater.SubMaterID));
                    // The sub quantity scales with the bundle count. For example combqty 2 and
                    // loc_buy 3 give 6.
                    record.put("QTY", mater.combqty * data.loc_buy);
                    double unitPrice = mater.combprice;
                    record.put("UnitPrice", unitPrice);
                    record.put("PMaterID", StrUtil.nullToStr(mater.MaterID));
                    record.put("LineType", mater.SalesCategoryID);
                    record.put("Pricepolicy", "");
                    record.put("Discountpolicy", "");
                    record.put("Promotionpolicy", "");
                    record.put("UnitType", StrUtil.nullToStr(mater.unittype));
                    record.put("PLANOrderLineID", "");
                    record.put("PLANOrder_ID", "");
                    record.put("IsPLANOrder", 0);
                    record.put("periodpromotionid", "");
                    record.put("perioddetailid", "");
                    record.put("Discount", 0);
                    // For unittype 2, the basic price is combprice times ConFactor.
                    record.put("BasicUnitPrice", mater.unittype == 2 ? mater.combprice * mater.ConFactor : mater.combprice);
                    record.put("totalamount", StrUtil.formatDouble(mater.combqty * data.loc_buy * mater.combprice, "0.00"));
                    record.put("POrderLineGUID", data.OrderLineGUID);
                    if (txtTop == 1) {
                        record.put("periodpromotionid", "");
                        record.put("perioddetailid", "");
                    } else if (txtTop == 4) {
                        record.put("batchno", "All");
                        record.put("ProductionDate", "All");
                    }
                    //0代表为正常商品 1代表组合商品明细
                    record.put("issubmater", 1);
                    //数量
                    record.put("combqty", mater.combqty);
                    dataChild.add(record);
                }
            }
        }

        dataMap.put("Detail", dataChild);
        datas.add(dataMap);
        uploadData.setParams(datas);
        reqModel.getUploadData().add(uploadData);
        Gson gson = new GsonBuilder().create();
        String bodyValue = gson.toJson(reqModel);
        Log.i("ok", "bodyValue:" + bodyValue);
        Log.i("ok", "计算折扣金额");
        String api_key = DMSGlobalService.getAPIPageUploadDown(this);
        DMSAsynTask.create(this).addLoginComm()
                .setParameter(api_key)
                .setParameterBody(bodyValue)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult dataResult) {
                    }

                    @Override
                    public void processing(DataResult dr) {
                        if (dr.isResult()) {
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(dr, type);
                            BaseResModel<BaseModel> baseResModel = (BaseResModel<BaseModel>) dr.getDatas();
                            // Transport result, isResult2 and the response model's own flag are
                            // each checked. Each failure shows its own message.
                            if (dr.isResult2()) {
                                if (baseResModel.isResult()) {
                                    BaseModel baseModel = baseResModel.getData();
                                    List<CalcuDiscModel> datas = baseModel.getUpload_SFA_Order_Header_fentan();
                                    // Only the first returned discountcost is used. An empty list
                                    // leaves discAmount and the display unchanged.
                                    if (datas != null && datas.size() > 0) {
                                        discAmount = StrUtil.formatDouble(datas.get(0).discountcost, "0.00");
                                        llRefresh.setVisibility(View.GONE);
                                        tvDiscPrice.setText("\u00A5" + StrUtil.formatDoubleStr(discAmount, "0.00"));
                                        freshBarPrice();
                                    }
                                } else {
                                    DialogUtil.showToast(baseResModel.getErrorMsg());
                                }
                            } else {
                                DialogUtil.showToast(dr.getInfo());
                            }
                        } else {
                            DialogUtil.showToast(dr.getInfo());
                        }
                    }
                }).execute("");
    }


    /**
     * Rounds half away from zero, so 2.5 gives 3 and -2.5 gives -3. A result outside int range
     * makes parseInt throw NumberFormatException.
     */
    public static int getInt(double value) {
        BigDecimal decimal = new BigDecimal(value);
        BigDecimal bigDecimal = decimal.setScale(0, BigDecimal.ROUND_HALF_UP);
        return Integer.parseInt(bigDecimal.toString());
    }

    // Collects the order lines, validates them and submits the order.
    private void goOrder() {
        synchronized (SjddgwcMainAct.this) {
            //gen uuid
            uploadMaterData = new LinkedHashMap<>();
            // An orderKey passed in the Intent always wins. Otherwise the key made on the first
            // call is reused, so resubmitting from this screen keeps the same key.
            if (getIntent().getStringExtra("orderKey") == null || getIntent().getStringExtra("orderKey").length() == 0) {
                if (TextUtils.isEmpty(orderKey)) {
                    orderKey = UUID.randomUUID().toString();//gen uuid
                }
            } else {
                orderKey = getIntent().getStringExtra("orderKey");
            }

            // Buy lines are gathered in two passes so that lines with SalesCategoryID 71 enter
            // uploadMaterData, a LinkedHashMap, ahead of the planned-order lines, and all other
            // buy lines come after them. The upload follows this insertion order.
            Iterator<BasMaterielData> iterator3 = mBuyData.values().iterator();

            boolean flag3 = true;
            while (iterator3.hasNext()) {
                BasMaterielData data = iterator3.next();
                // A period-promotion line may not exceed mUnfinishedrebateqty. The first offending
                // line stops the whole submit.
                if (data.periodpromotionid != null && data.periodpromotionid.length() > 0 && data.loc_buy > data.mUnfinishedrebateqty) {
                    DialogUtil.showToast(data.MaterName + "\n期间促销最大赠送数量为" + data.mUnfinishedrebateqty);
                    flag3 = false;
                    break;
                }

                // At txtTop 4, a line with istrackbarcode 1 and loc_buy > 0 needs a barcode list
                // under the key MaterID + LineType.
                if (txtTop == 4 && barCodeMap != null && data.istrackbarcode == 1 && !barCodeMap.containsKey(data.MaterID + data.LineType) && data.loc_buy > 0) {
                    DialogUtil.showToast(data.MaterName + "至少需要录入1个条码");
                    flag3 = false;
                    break;
                }
                if (data.loc_buy > 0) {
                    data.OrderLineGUID = UUID.randomUUID().toString();
                    if (mAllData != null) {
                        // mAllData is keyed by MaterID + LineType + PMaterID + Promotionpolicy,
                        // with nulls as empty strings. Only WareHouseID is taken from it.
                        String key = StrUtil.nullToStr(data.MaterID) + StrUtil.nullToStr(data.LineType) + StrUtil.nullToStr(data.PMaterID) + StrUtil.nullToStr(data.Promotionpolicy);
                        BasMaterielData basMaterielData = mAllData.get(key);
                        if (basMaterielData != null) {
                            data.WareHouseID = basMaterielData.WareHouseID;
                        }
                    }
                    if (data.SalesCategoryID == 71) {
                        // Key is MaterID + LineType + periodpromotionid + perioddetailid. Example:
                        // "M1", 11, no period gives "M111". A second line with the same key
                        // replaces the first.
                        uploadMaterData.put(data.MaterID + data.LineType + StrUtil.nullToStr(data.periodpromotionid) + StrUtil.nullToStr(data.perioddetailid), data);
                    }
                }
            }
            if (!flag3) {
                return;
            }
            // Planned-order lines keep the GUID they arrived with and are keyed by it, so they
            // cannot collide with buy lines. Lines with loc_buy 0 are dropped.
            if (mDgMap != null && mDgMap.size() > 0) {
                for (DgOrderLine orderLine : mDgMap.values()) {
                    if (orderLine.loc_buy > 0) {
                        BasMaterielData dgMat = new BasMaterielData();
                        dgMat.OrderLineGUID = orderLine.OrderLineGUID;
                        dgMat.MaterID = orderLine.MaterID;
                        dgMat.loc_buy = orderLine.loc_buy;
                        dgMat.yhPrice = orderLine.UnitPrice;
                        dgMat.LineType = orderLine.SalesCategoryID;
                        dgMat.SalesAttId = orderLine.SalesAttId;
                        dgMat.UnitType = StrUtil.nullToStr(orderLine.UnitType);
                        dgMat.OrderLineID = StrUtil.nullToStr(orderLine.OrderLineID);
                        dgMat.IsPLANOrder = 1;
                        dgMat.planOrderID = StrUtil.nullToStr(orderLine.OrderID);
                        // UnitType 1 keeps UnitPrice as SalePrice. Any other unit is priced per
                        // large unit. Example: UnitPrice 2.50 × ConFactor 12 gives SalePrice 30.00
                        // and isSmall 1.
                        if (orderLine.UnitType == 1) {
                            dgMat.SalePrice = orderLine.UnitPrice;
                            dgMat.isSmall = 0;
                        } else {
                            dgMat.SalePrice = orderLine.UnitPrice * orderLine.ConFactor;
                            dgMat.isSmall = 1;
                        }
                        dgMat.allDgDiscount = orderLine.allDgDiscount;
                        dgMat.ConFactor = StrUtil.nullToDouble(orderLine.ConFactor);
                        dgMat.WareHouseID = StrUtil.nullToStr(orderLine.WareHouseID);
                        uploadMaterData.put(dgMat.OrderLineGUID, dgMat);

                        // Items in ypxList are added under their own OrderLineGUID, unchanged.
                        if (orderLine.ypxList != null && orderLine.ypxList.size() > 0) {
                            for (int i = 0; i < orderLine.ypxList.size(); i++) {
                                BasMaterielData data = orderLine.ypxList.get(i);
                                uploadMaterData.put(data.OrderLineGUID, data);
                            }
                        }

                    }
                }
            }
            // The checks run again here, and every buy line with loc_buy > 0 gets a new
            // OrderLineGUID, including the category 71 lines already stored. The map holds the
            // same objects, so the GUID from this pass is the one uploaded, and it is the one that
            // sale lines and gifts later link to.
            Iterator<BasMaterielData> iterator2 = mBuyData.values().iterator();
            boolean flag2 = true;
            while (iterator2.hasNext()) {
                BasMaterielData data = iterator2.next();
                if (data.periodpromotionid != null && data.periodpromotionid.length() > 0 && data.loc_buy > data.mUnfinishedrebateqty) {
                    DialogUtil.showToast(data.MaterName + "\n期间促销最大赠送数量为" + data.mUnfinishedrebateqty);
                    flag2 = false;
                    break;
                }
                if (txtTop == 4 && barCodeMap != null && data.istrackbarcode == 1 && !barCodeMap.containsKey(data.MaterID + data.LineType) && data.loc_buy > 0) {
                    DialogUtil.showToast(data.MaterName + "至少需要录入1个条码");
                    flag2 = false;
                    break;
                }
                if (data.loc_buy > 0) {
                    // This GUID must be set before the mSaleData and mYpxData loops, because they
                    // copy it into POrderLineGUID. Moving those loops above this pass would link
                    // children to stale or null GUIDs.
                    data.OrderLineGUID = UUID.randomUUID().toString();
                    if (mAllData != null) {
                        String key = StrUtil.nullToStr(data.MaterID) + StrUtil.nullToStr(data.LineType) + StrUtil.nullToStr(data.PMaterID) + StrUtil.nullToStr(data.Promotionpolicy);
                        BasMaterielData basMaterielData = mAllData.get(key);
                        if (basMaterielData != null) {
                            data.WareHouseID = basMaterielData.WareHouseID;
                        }
                    }
                    if (data.SalesCategoryID != 71) {
                        uploadMaterData.put(data.MaterID + data.LineType + StrUtil.nullToStr(data.periodpromotionid) + StrUtil.nullToStr(data.perioddetailid), data);
                    }
                }
            }
            if (!flag2) {
                return;
            }

            // Added lines go through the barcode check but not the period-promotion limit, and
            // they are keyed the same way as buy lines.
            if (addDatas != null && addDatas.size() > 0) {
                Iterator<BasMaterielData> mIterator = addDatas.values().iterator();
                while (mIterator.hasNext()) {
                    BasMaterielData data = mIterator.next();
                    if (txtTop == 4 && barCodeMap != null && data.istrackbarcode == 1 && !barCodeMap.containsKey(data.MaterID + data.LineType) && data.loc_buy > 0) {
                        DialogUtil.showToast(data.MaterName + "至少需要录入1个条码");
                        return;
                    }
                    if (data.loc_buy > 0) {
                        data.OrderLineGUID = UUID.randomUUID().toString();
                        if (mAllData != null) {
                            String key = StrUtil.nullToStr(data.MaterID) + StrUtil.nullToStr(data.LineType) + StrUtil.nullToStr(data.PMaterID) + StrUtil.nullToStr(data.Promotionpolicy);
                            BasMaterielData basMaterielData = mAllData.get(key);
                            if (basMaterielData != null) {
                                data.WareHouseID = basMaterielData.WareHouseID;
                            }
                        }
                        uploadMaterData.put(data.MaterID + data.LineType + StrUtil.nullToStr(data.periodpromotionid) + StrUtil.nullToStr(data.perioddetailid), data);
                    }
                }
            }
            if (mSaleData != null && mSaleData.size() > 0) {
                Iterator<BasMaterielData> sIterator = mSaleData.values().iterator();
                while (sIterator.hasNext()) {
                    BasMaterielData salData = sIterator.next();

                    // A sale line gets a new GUID and a parent link only when some buy line's
                    // MaterID equals its PMaterID. If several buy lines match, the last one wins.
                    // It is keyed by its own uuid, so it never replaces a buy line.
                    if (salData.loc_buy > 0) {
                        salData.yhPrice = salData.SalePrice;
                        Iterator<BasMaterielData> iterator = mBuyData.values().iterator();
                        while (iterator.hasNext()) {
                            BasMaterielData basMaterielData = iterator.next();
                            if (basMaterielData.MaterID.equals(salData.PMaterID)) {
                                salData.OrderLineGUID = UUID.randomUUID().toString();
                                salData.POrderLineGUID = basMaterielData.OrderLineGUID;
                            }
                        }
                        if (mAllData != null) {
                            String key = StrUtil.nullToStr(salData.MaterID) + StrUtil.nullToStr(salData.LineType)
                                    + StrUtil.nullToStr(salData.PMaterID) + StrUtil.nullToStr(salData.Promotionpolicy);
                            BasMaterielData basMaterielData = mAllData.get(key);
                            if (basMaterielData != null) {
                                salData.WareHouseID = basMaterielData.WareHouseID;
                            }
                        }
                        uploadMaterData.put(salData.uuid, salData);
                    }
                }
            }

            // DMS-to-TMS orders are judged by mCxData. All others must have at least one collected
            // line.
            if (isDms2Tms) {
                if (mCxData.size()==0) {
                    DialogUtil.showToast(getString(R.string.gmsp_tip2));
                    return;
                }
            } else {
                if (uploadMaterData.size() == 0) {
                    DialogUtil.showToast(getString(R.string.gmsp_tip2));
                    return;
                }
            }
            // Gifts, recycle and cap lines are added only after this test, so they alone can never
            // make an order submittable.
            boolean flag5 =true;
            if (!isDms2Tms) {
                flag5 = false;
                for (BasMaterielData mat : uploadMaterData.values()) {//check if have buy qty
                    if (mat.loc_buy > 0) {
                        flag5 = true;
                    }
                }
            }
            if (!flag5){
                DialogUtil.showToast(getString(R.string.gmsp_tip2));
                return;
            }

            if (mYpxData != null && mYpxData.size() > 0) {

                // Gift lines are forced to line type 18 and linked to a parent. With no PPMaterID
                // and a parent line of type 17, the parent GUID comes from the combineList entry
                // whose SubMaterID and SalesCategoryID match. With no comPMaterID and pLineType
                // 11, it comes from the buy line itself. Later matches in the sale and added lists
                // overwrite earlier ones.
                for (BasMaterielData data : mYpxData.values()) {
                    data.LineType = 18;
                    data.OrderLineGUID = UUID.randomUUID().toString();
                    Iterator<BasMaterielData> iterator = mBuyData.values().iterator();
                    while (iterator.hasNext()) {
                        BasMaterielData basMaterielData = iterator.next();
                        if ((data.PPMaterID == null || data.PPMaterID.length() == 0) && (data.PMaterID != null && data.PMaterID.length() > 0)) {
                            if (data.comPMaterID != null && basMaterielData.LineType == 17) {
                                if (basMaterielData.combineList != null && basMaterielData.combineList.size() > 0) {
                                    for (int i = 0; i < basMaterielData.combineList.size(); i++) {
                                        CombineMater combineMater = basMaterielData.combineList.get(i);
                                        if (combineMater.SubMaterID.equals(data.PMaterID) && combineMater.SalesCategoryID == data.pLineType) {
                                            data.POrderLineGUID = combineMater.OrderLineGUID;
                                            // This break leaves only the combineList loop, so the
                                            // scan over the remaining buy lines continues and a
                                            // later type 17 parent can replace the GUID.
                                            break;
                                        }
                                    }
                                }
                            } else if (data.comPMaterID == null && basMaterielData.MaterID.equals(data.PMaterID) && data.pLineType == 11) {
                                data.POrderLineGUID = basMaterielData.OrderLineGUID;
                                break;
                            }
                        }
                    }
                    Iterator<BasMaterielData> mIterator = mSaleData.values().iterator();
                    while (mIterator.hasNext()) {
                        BasMaterielData basMaterielData = mIterator.next();
                        // A gift with PPMaterID hangs off a sale line. That line's MaterID must
                        // equal the gift's PMaterID, its PMaterID must equal the gift's PPMaterID,
                        // and both must carry the same Promotionpolicy.
                        if ((data.PPMaterID != null && data.PPMaterID.length() > 0)
                                &&  // Matches the primary commodity of zengpin and belongs to one of the primary products
                                (data.PMaterID != null && data.PMaterID.length() > 0) &&
                                basMaterielData.MaterID.equals(data.PMaterID) &&
                                data.PPMaterID.equals(basMaterielData.PMaterID) && basMaterielData.Promotionpolicy.equals(data.Promotionpolicy)) {
                            data.POrderLineGUID = basMaterielData.OrderLineGUID;
                            break;
                        }
                    }
                    Iterator<BasMaterielData> nIterator = addDatas.values().iterator();
                    while (nIterator.hasNext()) {
                        BasMaterielData basMaterielData = nIterator.next();
                        if ((data.PPMaterID == null || data.PPMaterID.length() == 0) &&
                                (data.PMaterID != null && data.PMaterID.length() > 0) && basMaterielData.MaterID.equals(data.PMaterID) && data.pLineType == 12) {
                            data.POrderLineGUID = basMaterielData.OrderLineGUID;
                            break;
                        }
                    }
                    // The key joins every parent field, so one material given under two different
                    // parents or promotions stays as two lines. A null PMaterID is written as the
                    // text "null" here, since it is not passed through nullToStr.
                    uploadMaterData.put(StrUtil.nullToStr(data.comPMaterID) + StrUtil.nullToStr(data.PPMaterID) +
                            data.MaterID + data.PMaterID + data.pLineType
                            + StrUtil.nullToStr(data.periodpromotionid)
                            + StrUtil.nullToStr(data.mPeriodpromotionid)
                            + StrUtil.nullToStr(data.Promotionpolicy), data);
                }
            }

            // Recycle and cap lines get new GUIDs and the same key as buy lines, so one with a
            // matching key replaces the earlier entry.
            if (recycleData != null && recycleData.size() > 0) {
                Iterator<BasMaterielData> iterator = recycleData.values().iterator();
                while (iterator.hasNext()) {
                    BasMaterielData data = iterator.next();
                    if (data.loc_buy > 0) {
                        data.OrderLineGUID = UUID.randomUUID().toString();
                        uploadMaterData.put(data.MaterID + data.LineType + StrUtil.nullToStr(data.periodpromotionid) + StrUtil.nullToStr(data.perioddetailid), data);
                    }
                }
            }


            if (capData != null && capData.size() > 0) {
                Iterator<BasMaterielData> iterator = capData.values().iterator();
                while (iterator.hasNext()) {
                    BasMaterielData data = iterator.next();
                    if (data.loc_buy > 0) {
                        data.OrderLineGUID = UUID.randomUUID().toString();
                        uploadMaterData.put(data.MaterID + data.LineType + StrUtil.nullToStr(data.periodpromotionid) + StrUtil.nullToStr(data.perioddetailid), data);
                    }
                }
            }

            if (txtTop == 4) { // check the ordered quantities against the car load stock
                if (!isDms2Tms) {
                    // Stock is checked only for txtTop 4 and only when not DMS-to-TMS. The first
                    // material whose ordered basic units exceed StockNum stops the submit.
                    for (TMSCarLoadStock stock : stockMap.values()) {
                        stock.MaterName = TMSCarLoadStock.getMaterName(stock.MaterID);
                        int bqty = 0;
                        for (BasMaterielData mb : uploadMaterData.values()) {
                            if (mb != null && mb.LineType != 18 && mb.LineType != 58 && mb.LineType != 158) {
                                if (mb.MaterID.equals(stock.MaterID)) {
                                    int qty = 0;
                                    // With isSmall 0, loc_buy is counted in large units, so it is
                                    // converted to basic units and truncated to int. Example: 3 ×
                                    // ConFactor 12 = 36. Line types 18, 58 and 158 are left out of
                                    // the sum.
                                    if (mb.isSmall == 0) {
                                        qty = (int) (mb.loc_buy * mb.ConFactor);
                                    } else {
                                        qty = mb.loc_buy;
                                    }
                                    bqty += qty;
                                }
                            }
                        }
                        if (bqty > stock.StockNum) {
                            flag1 = false;
                            Toast.makeText(SjddgwcMainAct.this, stock.MaterName
                                    + "库存不足，当前剩余：" + stock.bstocknum + stock.BasicUnitName + stock.sstocknum + stock.SmallUnitName, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // flag1 is a field. When stockMap is empty it keeps whatever value the
                        // previous call left. It starts as true.
                        flag1 = true;
                    }
                } else {
                    flag1 = true;
                }
            }
            if (txtTop == 4 && !flag1) {
                Toast.makeText(SjddgwcMainAct.this, "", Toast.LENGTH_SHORT).show();
                return;
            }
            fh_time = ((TextView) root.findViewById(R.id.tv_time)).getText().toString();
            bz = tv_remark.getText().toString();
            id = getIntent().getStringExtra("id");
            // Without an "id" extra, the customer of custoData is used.
            if (id == null) {
                id = custoData.CustomerID;
            }

            st = getIntent().getStringExtra("st");
            VisitID = getIntent().getStringExtra("VisitID");
            TaskID = getIntent().getStringExtra("TaskID");
            now = DateUtil.getDateStr("yyyy-MM-dd HH:mm:ss");
            // For DMS-to-TMS orders the totals start from TotalQty and TotalAmount, and each line
            // here is added on top of them. Otherwise they start at zero.
            if (isDms2Tms) {
                allSum = StrUtil.nullToBigDecimal(TotalQty);
                allprice = StrUtil.nullToBigDecimal(TotalAmount);
            } else {
                allprice = new BigDecimal("0.00");
                allSum = new BigDecimal("0");
            }
            Iterator<BasMaterielData> iterator = uploadMaterData.values().iterator();
            while (iterator.hasNext()) {
                BasMaterielData data = iterator.next();
                BigDecimal loc_buy = StrUtil.nullToBigDecimal(data.loc_buy);

                BigDecimal price = new BigDecimal("0.00");
                if (data.LineType == 12) {
                    BigDecimal a = new BigDecimal("0.00");
                    BigDecimal b = new BigDecimal("0.00");
                    BigDecimal c = new BigDecimal("0.00");
                    if (data.isSmall == 1) {
                        // The quantity is split into whole large units plus a remainder, because
                        // the large unit may have its own price. Example: loc_buy 27, ConFactor 12
                        // gives bigNum 2 and smallNum 3. With a Pricepolicy and SalePrice 2.00,
                        // price is 24.00, so a = 48.00, b = 6.00, and 54.00 is added.
                        int bigNum = (int) (data.loc_buy / data.ConFactor);
                        int smallNum = (int) (data.loc_buy % data.ConFactor);
                        if (data.Pricepolicy != null && data.Pricepolicy.length() > 0) {
                            price = StrUtil.nullToBigDecimal(Double.valueOf(data.SalePrice * data.ConFactor));
                        } else if (data.isModify) {
                            price = StrUtil.nullToBigDecimal(Double.valueOf(data.mBasPrice));
                        } else {
                            if (data.IsPLANOrder == 1) {
                                price = StrUtil.nullToBigDecimal(data.SalePrice);
                            } else {
                                price = StrUtil.nullToBigDecimal(data.SalePrice);
                            }
                        }

                        a = StrUtil.formatBigDecimal(StrUtil.nullToBigDecimal(bigNum).multiply(price), "0.00");
                        b = StrUtil.formatBigDecimal(smallNum * data.SalePrice, "0.00");
                        allprice = allprice.add(a).add(b);
                    } else {
                        price = StrUtil.nullToBigDecimal(data.SalePrice);
                        allprice = allprice.add(loc_buy.multiply(price));
                    }
                    if (data.isAdd) {
                        data.UnitType = StrUtil.nullToStr(data.isSmall == 1 ? 2 : 1);
                    } else {
                        data.UnitType = StrUtil.nullToStr(data.isSmall == 1 ? 2 : 1);
                    }
                } else if (data.LineType == 11) {
                    BigDecimal a = new BigDecimal("0.00");
                    BigDecimal b = new BigDecimal("0.00");
                    BigDecimal c = new BigDecimal("0.00");
                    if (data.isSmall == 1) {
                        int bigNum = (int) (data.loc_buy / data.ConFactor);
                        int smallNum = (int) (data.loc_buy % data.ConFactor);
                        if (data.Pricepolicy != null && data.Pricepolicy.length() > 0) {
                            // yhPrice overrides SalePrice when it is set. Example: SalePrice 2.00,
                            // yhPrice 1.80, ConFactor 12, loc_buy 27 gives price 21.60, a = 43.20,
                            // b = 5.40, and 48.60 in total.
                            price = StrUtil.nullToBigDecimal(Double.valueOf((data.yhPrice == null ? data.SalePrice : data.yhPrice) * data.ConFactor));
                        } else if (data.isModify) {
                            price = StrUtil.nullToBigDecimal(Double.valueOf(data.mBasPrice));
                        } else {
                            if (data.IsPLANOrder == 1) {
                                price = StrUtil.nullToBigDecimal(data.SalePrice);
                            } else {
                                price = StrUtil.nullToBigDecimal(data.yhPrice == null ? data.SalePrice : data.yhPrice);
                            }
                        }

                        a = StrUtil.formatBigDecimal(StrUtil.nullToBigDecimal(bigNum).multiply(price), "0.00");
                        b = StrUtil.formatBigDecimal(smallNum * (data.yhPrice == null ? data.SalePrice : data.yhPrice), "0.00");
                        allprice = allprice.add(a).add(b);
                    } else {
                        price = StrUtil.nullToBigDecimal(data.yhPrice == null ? data.SalePrice : data.yhPrice);
                        allprice = allprice.add(loc_buy.multiply(price));
                    }
                    data.UnitType = StrUtil.nullToStr((data.isSmall == 1 ? 2 : 1));
                } else if (data.LineType == 58 || data.LineType == 158) {
                    data.UnitType = StrUtil.nullToStr((data.isSmall == 1 ? 2 : 1));
                } else if (data.LineType == 17) {
                    price = StrUtil.nullToBigDecimal(data.SalePrice);
                    allprice = allprice.add(loc_buy.multiply(price));
                    data.UnitType = StrUtil.nullToStr(1);
                }
                // Line types 18, 58 and 158 add no quantity. Any other line type, even one that
                // adds no amount above, still counts toward allSum.
                if (data.LineType != 18 && data.LineType != 58 && data.LineType != 158) {
                    allSum = allSum.add(loc_buy);
                }
            }
            // txtTop 2 uploads the DMS order without a credit check. txtTop 1 first runs
            // Check_Creditamount_App with ISImmediatepay 0 and IsCheXiao 0 for customerData.
            if (txtTop == 2) {
                uploadDMSOrder();
            } else if (txtTop == 1) {
                String url = DMSGlobalService.getAPIPageDownload(this);
                TableModel tb = new TableModel("Check_Creditamount_App").addParams("CustomerID", customerData.CustomerID)
                        .addParams("Balance", ysPrice).addParams("ISImmediatepay",0)
                        .addParams("IsCheXiao", 0);
                BaseReqModel loginBaseReqModel = DMSGlobalService.createLoginBaseReqModel(tb);
                Gson gson = new GsonBuilder().create();
                String body = gson.toJson(loginBaseReqModel);
                Log.i("ok", "body:" + body);
                DMSAsynTask.create(this)
                        .addLoginComm()
                        .setParameter(url)
                        .setParameterBody(body)
                        .setCallback(new DMSAsynTask.Callback() {

                            @Override
                            public void processing(DataResult dataResult) {
                                if (dataResult.isResult()) {
                                    DMSGlobalService.jsonToObj(dataResult, new TypeToken<BaseResModel<BaseModel>>() {
                                    }.getType());
                                    BaseResModel<BaseModel> baseResModel =
                                            (BaseResModel<BaseModel>) dataResult.getDatas();
                                    if (!dataResult.isResult()) {
                                        // Request failed
                                        DialogUtil.showToast(dataResult.getInfo());
                                    } else {
                                        if (baseResModel.isResult()) { // Request successful
                                            checkList = baseResModel.getData().getCheck_Creditamount_App();
                                            if (checkList != null && checkList.size() > 0) {
                                                // Only the first entry of checkList decides. Status
                                                // 0 uploads, 1 asks for confirmation, 2 refuses, and
                                                // 3 opens the credit request screen. An empty list
                                                // does nothing.
                                                if (checkList.get(0).status == 0) {
                                                    uploadDMSOrder();
                                                } else if (checkList.get(0).status == 1) {
                                                    AlertDialog.Builder builder = new AlertDialog.Builder(SjddgwcMainAct.this);
                                                    View content = View.inflate(SjddgwcMainAct.this,
                                                            R.layout.shrew_exit_dialog, null);
                                                    builder.setView(content);
                                                    builder.setCancelable(true);
                                                    final AlertDialog dialog = builder.create();
                                                    dialog.show();
                                                    TextView text = (TextView) content.findViewById(R.id.tvContent);
                                                    text.setText(StrUtil.nullToStr(checkList.get(0).msg) + "，是否继续生成订单？");
                                                    TextView tv = ((TextView) content.findViewById(R.id.btn_cancel));
                                                    tv.setText(R.string.n);
                                                    tv.setOnClickListener(new View.OnClickListener() {

                                                        @Override
                                                        public void onClick(View v) {
                                                            dialog.cancel();
                                                        }
                                                    });

                                                    tv = ((TextView) content.findViewById(R.id.btn_ok));
                                                    tv.setText(R.string.y);
                                                    tv.setOnClickListener(new View.OnClickListener() {

                                                        @Override
                                                        public void onClick(View v) {
                                                            dialog.cancel();
                                                            uploadDMSOrder();
                                                        }
                                                    });
                                                } else if (checkList.get(0).status == 2) {
                                                    DialogUtil.showToast(StrUtil.nullToStr(checkList.get(0).msg) + "，生成订单失败");
                                                } else if (checkList.get(0).status == 3) {//申请信控
                                                    Bundle mBundle = new Bundle();
                                                    mBundle.putString("reason", checkList.get(0).msg);
                                                    Intent intent = new Intent(SjddgwcMainAct.this, SxsqMainAct.class);
                                                    intent.putExtras(mBundle);
                                                    // The result comes back to this activity under
                                                    // request code 1020, with the server message passed
                                                    // as "reason".
                                                    startActivityForResult(intent, 1020);
                                                }
                                            }
                                        } else {
                                            DialogUtil.showToast(baseResModel.getErrorMsg());
                                        }
                                    }
                                } else {
                                    DialogUtil.showToast(dataResult.getInfo());
                                }
                            }

                            @Override
                            public void doInBackground(DataResult result) {

                            }
                        }).execute("");

            }

            // txtTop 5 uploads the TMS order with no credit check. At txtTop 4 a cash payment also
            // skips it.
            if (txtTop == 5) {
                uploadTMSOrder();
            } else if (txtTop == 4) {
                if (isPayByCash == 1) {
                    uploadTMSOrder();
                    return;
                }
                String url = DMSGlobalService.getAPIPageDownload(this);
                // This check uses custoData, not customerData, and sends IsCheXiao 1 along with
                // the real cash flag.
                TableModel tb = new TableModel("Check_Creditamount_App").addParams("CustomerID", custoData.CustomerID)
                        .addParams("Balance", ysPrice).addParams("ISImmediatepay", isPayByCash)
                        .addParams("IsCheXiao", 1);
                BaseReqModel loginBaseReqModel = DMSGlobalService.createLoginBaseReqModel(tb);
                Gson gson = new GsonBuilder().create();
                String body = gson.toJson(loginBaseReqModel);
                Log.i("ok", "body:" + body);
                DMSAsynTask.create(SjddgwcMainAct.this)
                        .addLoginComm()
                        .setParameter(url)
                        .setParameterBody(body)
                        .setCallback(new DMSAsynTask.Callback() {
                            @Override
                            public void processing(DataResult dataResult) {
                                if (dataResult.isResult()) {
                                    DMSGlobalService.jsonToObj(dataResult, new TypeToken<BaseResModel<BaseModel>>() {
                                    }.getType());
                                    BaseResModel<BaseModel> baseResModel =
                                            (BaseResModel<BaseModel>) dataResult.getDatas();
                                    if (!dataResult.isResult()) {
                                        DialogUtil.showToast(dataResult.getInfo());// Request failed
                                    } else {
                                        if (baseResModel.isResult()) { // Request successful
                                            checkList = baseResModel.getData().getCheck_Creditamount_App();
                                            if (checkList != null && checkList.size() > 0) {
                                                // Unlike the DMS path, status 3 uploads the TMS
                                                // order just as status 0 does.
                                                if (checkList.get(0).status == 0 || checkList.get(0).status == 3) {
                                                    uploadTMSOrder();
                                                } else if (checkList.get(0).status == 1) {
                                                    AlertDialog.Builder builder = new AlertDialog.Builder(SjddgwcMainAct.this);
                                                    View content = View.inflate(SjddgwcMainAct.this,
                                                            R.layout.shrew_exit_dialog, null);
                                                    builder.setView(content);
                                                    builder.setCancelable(true);
                                                    final AlertDialog dialog = builder.create();
                                                    dialog.show();
                                                    TextView text = (TextView) content.findViewById(R.id.tvContent);
                                                    text.setText(StrUtil.nullToStr(checkList.get(0).msg) + "，是否继续生成订单？");
                                                    TextView tv = ((TextView) content.findViewById(R.id.btn_cancel));
                                                    tv.setText(R.string.n);
                                                    tv.setOnClickListener(new View.OnClickListener() {

                                                        @Override
                                                        public void onClick(View v) {
                                                            dialog.cancel();
                                                        }
                                                    });

                                                    tv = ((TextView) content.findViewById(R.id.btn_ok));
                                                    tv.setText(R.string.y);
                                                    tv.setOnClickListener(new View.OnClickListener() {

                                                        @Override
                                                        public void onClick(View v) {
                                                            dialog.cancel();
                                                            uploadTMSOrder();
                                                        }
                                                    });
                                                } else if (checkList.get(0).status == 2) {
                                                    DialogUtil.showToast(StrUtil.nullToStr(checkList.get(0).msg) + "，生成订单失败");
                                                }
                                            }
                                        } else {
                                            DialogUtil.showToast(baseResModel.getErrorMsg());
                                        }
                                    }
                                } else {
                                    DialogUtil.showToast(dataResult.getInfo());
                                }
                            }

                            @Override
                            public void doInBackground(DataResult result) {

                            }
                        }).execute("");
            }
        }
    }

    /**
     * 提交订单
     */
    private void uploadDMSOrder() {
        // 参数
        BaseUploadReqModel reqModel = new BaseUploadReqModel();
        // The upload list always holds exactly one header. Detail rows, attachments and approvers
        // are nested inside that header.
        List<HashMap<String, Object>> upList = new ArrayList<>();
        HashMap<String, Object> header = new HashMap<>();
        header.put("OrderGUID", orderKey);
        header.put("VisitID", StrUtil.nullToStr(VisitID));
        header.put("CustomerID", StrUtil.nullToStr(id));
        header.put("UserID", TrSetData.USER_ID);
        header.put("OrderDate", order_time.getText().toString());
        //送货日期
        header.put("DeliveryDate", fh_time);
        // intValue() drops any fractional part of the total quantity. For example, 12.7 is sent as
        // 12.
        header.put("TotalQty", allSum.intValue());
        // The sent total is allprice plus pxPrice, formatted to two decimals. For example, 100.00
        // + 8.50 gives "108.50".
        header.put("TotalAmount", StrUtil.formatDoubleStr(allprice.add(pxPrice), "0.00"));
        header.put("SaleSourceID", 1);
        header.put("Status", 1);
        header.put("Remark", UtilMenTen.replaceBlank(tv_remark.getText().toString()));
        header.put("ContactMessage", StrUtil.nullToStr(tvContact.getText().toString()));
        header.put("ispriority", isPrio);
        // OrderType is "51" only when txtTop is 1. Every other value sends "53".
        header.put("OrderType", txtTop == 1 ? "51" : "53");
        header.put("DeliveryMode", isZt);
        header.put("OutOrderID", "");
        //是否针对库存提交  0：正常提交 1：用户确认后提交
        header.put("IsSubmit", IsSubmit);
        //是否折让成本分摊  0：正常提交 1：用户确认后提交
        header.put("Isdiscountcost", Isdiscountcost);
        //是否针对最后下单日期提交     0：正常提交 1：用户确认后提交
        header.put("IsDeadlineSubmit", IsDeadlineSubmit);
        //是否针对最后下单金额提交   0：正常提交 1：用户确认后提交
        header.put("IsMaxAmountSubmit", IsMaxAmountSubmit);
        //申请原因
        header.put("ApplyReason", sxObj != null ? sxObj.applyReason : "");
        //1有申请 0无申请
        header.put("ApplyType", sxObj != null ? 1 : 0);
        //是否是申请订单审批提交 0：否 1：是
        header.put("IsApplyOrder", IsApplyOrder);
        //业务员（销售员或客户经理）
        header.put("SalemanId", StrUtil.nullToStr(saleManId));


        // Only the attachment fields go into the header here. The image files named by photoAbsUrl
        // are uploaded in doInBackground, and only after the header call reports success on both
        // flags.
        if (sxObj != null) {
            //附件
            if (sxObj.attList != null && sxObj.attList.size() > 0) {
                List<HashMap<String, Object>> attList = new ArrayList<>();
                for (int i = 0; i < sxObj.attList.size(); i++) {
                    AttachmentModel item = sxObj.attList.get(i);
                    HashMap<String, Object> itemMap = new HashMap<>();
                    itemMap.put("atturl", item.atturl);
                    itemMap.put("attName", item.attName);
                    itemMap.put("attType", item.attType);
                    attList.add(itemMap);
                }
                header.put("attachment", attList);
            }
            //审批人列表
            if (sxObj.spUserList != null && sxObj.spUserList.size() > 0) {
                List<HashMap<String, Object>> spList = new ArrayList<>();
                for (int i = 0; i < sxObj.spUserList.size(); i++) {
                    SyncDown_SFA_SyncDown_GetUser_Dept item = sxObj.spUserList.get(i);
                    HashMap<String, Object> itemMap = new HashMap<>();
                    itemMap.put("approveuserid", item.userid);
                    itemMap.put("approvetype", item.approvetype);
                    spList.add(itemMap);
                }
                // 传抄送人
                if (sxObj.csUserList != null && sxObj.csUserList.size() > 0) {
                    for (int i = 0; i < sxObj.csUserList.size(); i++) {
                        SyncDown_SFA_SyncDown_GetUser_Dept item = sxObj.csUserList.get(i);
                        HashMap<String, Object> itemMap = new HashMap<>();
                        itemMap.put("approveuserid", item.userid);
                        itemMap.put("approvetype", item.approvetype);
                        spList.add(itemMap);
                    }
                }
                header.put("approversList", spList);
            }
        }


        List<HashMap<String, Object>> uploadArr = new ArrayList<>();
        // Lines with loc_buy of zero or less are skipped, so they produce no detail row at all.
        for (BasMaterielData item : uploadMaterData.values()) {
            if (item.loc_buy <= 0) {
                continue;
            }
            UtilMenTen.log("uploadMaterData==" + item.MaterName);
            HashMap<String, Object> map = new HashMap<>();
            //订单Guid
            map.put("OrderGUID", orderKey);
            //明细行号
            map.put("OrderLineGUID", StrUtil.nullToStr(item.OrderLineGUID));
            //产品ID
            map.put("ProductID", StrUtil.nullToStr(item.MaterID));
            //产品订购单位数量
            map.put("QTY", item.loc_buy);
            //产品订购单位价格
            double aream = item.yhPrice == null ? StrUtil.formatDouble(item.SalePrice, "0.000000") : StrUtil.formatDouble(item.yhPrice, "0.000000");
            // aream is yhPrice when set, otherwise SalePrice, rounded to six decimals. The
            // discount and line total below use this same value.
            map.put("UnitPrice", aream);
            //父项产品Id
            map.put("PMaterID", StrUtil.nullToStr(item.PMaterID));
            //组合类型
            map.put("LineType", item.LineType);
            //属性值Id
            map.put("SalesAttId", item.SalesAttId == null ? "" : item.SalesAttId);
            //价格政策
            map.put("Pricepolicy", StrUtil.nullToStr(item.Pricepolicy));
            //折扣政策
            map.put("Discountpolicy", StrUtil.nullToStr(item.Discountpolicy));
            //促销政策
            map.put("Promotionpolicy", StrUtil.nullToStr(item.Promotionpolicy));
            //计量单位
            map.put("UnitType", StrUtil.nullToStr(item.UnitType));
            // PLANOrderLineID is only added when planOrderID is non-empty. PLANOrder_ID is always
            // added.
            if (!TextUtils.isEmpty(item.planOrderID)) {
                //源方案订单行号
                map.put("PLANOrderLineID", StrUtil.nullToStr(item.OrderLineID));
            }
            //源方案订单号
            map.put("PLANOrder_ID", StrUtil.nullToStr(item.planOrderID));
            //是否方案订单
            map.put("IsPLANOrder", item.IsPLANOrder);
            //促销方案id
            map.put("periodpromotionid", StrUtil.nullToStr(item.periodpromotionid));
            //促销方案明细id
            map.put("perioddetailid", StrUtil.nullToStr(item.perioddetailid));

            //base单价
            double BasicUnitAmount;
            // With a price policy, mBasPrice is used. An untouched line (neither isModify nor
            // isEditMater) uses SalePrice. An edited line falls back to mBasPrice.
            if (item.Pricepolicy != null && item.Pricepolicy.length() > 0) {
                BasicUnitAmount = item.LineType == 18 ? item.mBasPrice : item.mBasPrice;
            } else if (!item.isModify && !item.isEditMater) {
                BasicUnitAmount = item.IsPLANOrder == 1 ? item.SalePrice.doubleValue() : item.SalePrice.doubleValue();
            } else {
                BasicUnitAmount = item.mBasPrice;
            }
            map.put("BasicUnitPrice", BasicUnitAmount);

            // discount stays 0 for line types other than 11 and 12. It also stays 0 for a type 12
            // line without a promotion policy or without cost sharing. In those cases
            // item.discount is not added either.
            double discount=0;
            //折扣金额 是否是方案订单 0 否
            if(item.IsPLANOrder==1){
                //方案明细 不根据行 只根据订单
                map.put("Discount", StrUtil.nullToStr( item.allDgDiscount));
            }else{
                // For a type 11 line, the amounts from sharing children are summed. Children are
                // the sale lines whose POrderLineGUID equals this line's OrderLineGUID and whose
                // iscostsharing is 1.
                if (item.LineType == 11) {
                    //累加分摊到本行的子行折让金额
                    if (mSaleData != null && mSaleData.size() > 0) {
                        for (BasMaterielData data : mSaleData.values()
                        ) {
                            if (data.POrderLineGUID != null && data.POrderLineGUID.equals(item.OrderLineGUID)) {
                                if (data.iscostsharing == 1) {
                                    //子行金额按本行金额占比分摊
                                    double zr=data.yhPrice
                                            * data.loc_buy
                                            * (item.loc_buy * aream)
                                            /(data.yhPrice
                                            * data.loc_buy
                                            + item.loc_buy * aream);

                                    discount+=zr;
                                }
                            }
                        }
                    }
                    //在加上自己行的整单让利
                    discount+=  item.discount;

                } else if (item.LineType == 12) {
                    if (item.Promotionpolicy != null
                            && item.Promotionpolicy.length() > 0) {
                        if (item.iscostsharing == 1) {//如果分摊
                            //主行的金额（如果iscostsharing=1）
                            double zhuhangprice = 0;
                            //循环找主行
                            if (mBuyData != null && mBuyData.size() > 0) {
                                // This searches mBuyData for the type 11 main line this line
                                // points to through POrderLineGUID. Only lines with loc_buy > 0
                                // count.
                                for (BasMaterielData data : mBuyData.values()
                                ) {
                                    if (data.LineType == 11) {
                                        if (data.loc_buy > 0 && item.POrderLineGUID != null
                                                && item.POrderLineGUID.equals(data.OrderLineGUID)) {
                                            if (item.iscostsharing == 1) {//符合分摊
                                                if (data.yhPrice == null) {
                                                    double m = StrUtil.formatDouble(data.SalePrice, "0.000000");
                                                    zhuhangprice = m * data.loc_buy;
                                                } else {
                                                    double m = StrUtil.formatDouble(data.yhPrice, "0.000000");
                                                    zhuhangprice = m * data.loc_buy;
                                                }
                                                // The first matching main line wins, and the rest of
                                                // mBuyData is not checked.
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            //本行金额
                            double xingbanzhuanhang=StrUtil.formatDouble(aream * item.loc_buy, "0.000000");
                            //行金额乘行金额，然后除以（行金额加主行的金额）
                            double zhuanhangnew=(xingbanzhuanhang*xingbanzhuanhang)/(xingbanzhuanhang+zhuhangprice);

                            discount+= zhuanhangnew;
                            //再加上本行的整单折扣

                            discount+= item.discount;

                        }
                    }
                }
                // The summed discount is rounded to two decimals for the request. The unrounded
                // value is still used for totalamount below.
                map.put("Discount", StrUtil.formatDouble(discount, "0.00"));
            }


            //订单行金额
            //方案明细 不根据行 只根据订单
            double allDiscount = item.IsPLANOrder == 1 ? item.allDgDiscount : discount;
            // Plan-order lines subtract allDgDiscount instead of the per-line discount. For
            // example, 3 × 20.000000 - 15 = 45.00.
            double totalAmount = item.loc_buy * aream - allDiscount;
            map.put("totalamount", StrUtil.formatDouble(totalAmount, "0.00"));
            //父项行号
            map.put("POrderLineGUID", StrUtil.nullToStr(item.POrderLineGUID));
            // Ordinary lines are always sent with combqty 0 and issubmater 0. Combination children
            // below send their own combqty and issubmater 1.
            map.put("combqty", 0);//		子项组合数量   产品数量
            map.put("issubmater", 0);//是否组合子项 1 是 0 不是
            map.put("Remark", UtilMenTen.replaceBlank(item.remark));//订单行备注
            //仓库id
            map.put("WareHouseID", StrUtil.nullToStr(item.WareHouseID));
            uploadArr.add(map);
        }

        // This second pass appends combination children after all ordinary lines. It covers only
        // type 17 lines with loc_buy > 0 and a non-empty combineList.
        if (uploadMaterData != null && uploadMaterData.size() > 0) {
            //组合产品的子项
            for (BasMaterielData item : uploadMaterData.values()) {
                if (item.loc_buy <= 0) {
                    continue;
                }
                if (item.LineType != 17) {
                    continue;
                }
                if (item.combineList == null || item.combineList.size() <= 0) {
                    continue;
                }
                for (int i = 0; i < item.combineList.size(); i++) {
                    CombineMater model = item.combineList.get(i);

                    HashMap<String, Object> map = new HashMap<>();
                    //订单Guid
                    map.put("OrderGUID", orderKey);
                    //明细行号
                    map.put("OrderLineGUID", StrUtil.nullToStr(model.OrderLineGUID));
                    map.put("ProductID", StrUtil.nullToStr(model.SubMaterID));
                    // Child quantity is per-set quantity times the parent's quantity. For example,
                    // 2 per set × 3 sets = 6.
                    map.put("QTY", model.combqty * item.loc_buy);
                    map.put("UnitPrice", model.combprice);
                    map.put("PMaterID", StrUtil.nullToStr(model.MaterID));
                    map.put("LineType", model.SalesCategoryID);
                    map.put("Pricepolicy", "");
                    map.put("SalesAttId", item.SalesAttId == null ? "" : item.SalesAttId);
                    map.put("Discountpolicy", "");
                    map.put("Promotionpolicy", "");
                    map.put("UnitType", StrUtil.nullToStr(model.unittype));
                    //方案明细

                    map.put("PLANOrderLineID", "");
                    //源方案订单号
                    map.put("PLANOrder_ID", "");
                    //是否方案订单
                    map.put("IsPLANOrder", 0);
                    //促销方案id
                    map.put("periodpromotionid", "");
                    //促销方案明细id
                    map.put("perioddetailid", "");
                    //折扣额
                    map.put("Discount", 0);
                    //base价格
                    double baseprice=model.unittype == 2
                            ? model.combprice * model.ConFactor: model.combprice;
                    map.put("BasicUnitPrice", baseprice);

                    // Child rows carry no discount, so totalamount is just quantity × combprice.
                    // For example, 6 × 5 = 30.00.
                    double totalAmount =model.combqty * item.loc_buy
                            * model.combprice;

                    map.put("totalamount", StrUtil.formatDouble(totalAmount, "0.00"));
                    //父项行号
                    map.put("POrderLineGUID", item.OrderLineGUID);
                    map.put("combqty", model.combqty);
                    map.put("issubmater", 1);//是否组合子项 1 是 0 不是
                    //仓库id
                    map.put("WareHouseID", StrUtil.nullToStr(item.WareHouseID));
                    UtilMenTen.log("\u6ca1\u6709\u5907\u6ce8\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01");
                    uploadArr.add(map);
                }
            }
        }
        header.put("Detail", uploadArr);
        upList.add(header);
        BaseUploadDataModel downModel1 = new BaseUploadDataModel();
        //判断是否是草稿箱订单
        if (isEditOrder) {
            // Draft orders use the update method. The reply is later read from the result list
            // that has the same method name.
            downModel1.setMethodName("Upload_SFA_Order_Header_Update");
        } else {
            downModel1.setMethodName("Upload_SFA_Order_Header");
        }
        downModel1.setParams(upList);
        reqModel.getUploadData().add(downModel1);//订单上传
        String bodyValue = new GsonBuilder().create().toJson(reqModel);
        Log.i("ok", "bodyValue:" + bodyValue);

        String apiPageUploadDown = DMSGlobalService.getAPIPageUploadDown(this);
        DMSAsynTask.create(this).addLoginComm().setParameter(apiPageUploadDown).setParameterBody(bodyValue)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult dataResult) {
                        // Image uploads run only when both result flags are true. A failed image
                        // marks the result false but the loop continues. The info shown is that of
                        // the last failing image.
                        if (dataResult.isResult()) {
                            if (dataResult.isResult2()) {
                                //图片
                                if (sxObj != null && sxObj.attList != null && sxObj.attList.size() > 0) {
                                    for (int i = 0; i < sxObj.attList.size(); i++) {
                                        String p = sxObj.attList.get(i).photoAbsUrl;
                                        if (p != null && p.length() > 0) {
                                            DataResult dataResult1 = DMSUpDown.uploadDataImg(new File(p), SjddgwcMainAct.this);
                                            if (!dataResult1.isResult()) {
                                                dataResult.setResult(false);
                                                dataResult.setInfo(dataResult1.getInfo());
                                            }
                                        }
                                    }
                                }
                            } else {
                                dataResult.setResult(false);
                            }
                        } else {
                            dataResult.setResult(false);
                        }
                    }

                    @Override
                    public void processing(DataResult dataResult) {
                        if (dataResult.isResult()) {
                            // The raw response is parsed into BaseResModel<BaseModel> before
                            // getDatas() is cast.
                            DMSGlobalService.jsonToObj(dataResult, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());//上传
                            BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) dataResult.getDatas();
                            if (!dataResult.isResult2()) {
                                DialogUtil.showToast(dataResult.getInfo());
                            } else if (resModel != null && resModel.isResult()) {
                                // Only the first record of the returned list drives what happens
                                // next.
                                orderNoList = isEditOrder ? resModel.getData().getUpload_SFA_Order_Header_Update() : resModel.getData().getUpload_SFA_Order_Header();
                                if (orderNoList == null || orderNoList.size() <= 0) {
                                    DialogUtil.showToast("提交订单失败");
                                } else {
                                    // Type 4 opens SxsqMainAct with the server message as
                                    // "reason", using request code 1020.
                                    if (orderNoList.get(0).type == 4) {
                                        Bundle mBundle = new Bundle();
                                        mBundle.putString("reason", orderNoList.get(0).msg);
                                        Intent intent = new Intent(SjddgwcMainAct.this, SxsqMainAct.class);
                                        intent.putExtras(mBundle);
                                        startActivityForResult(intent, 1020);

                                    } else if (orderNoList.get(0).type == 2) {
                                        DialogUtil.showToast(orderNoList.get(0).msg);
                                    } else if (orderNoList.get(0).type == 3 || orderNoList.get(0).type == 1) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(SjddgwcMainAct.this);
                                        View view = View.inflate(SjddgwcMainAct.this, R.layout.shrew_exit_dialog, null);
                                        builder.setView(view);
                                        builder.setCancelable(true);
                                        final AlertDialog dialog = builder.create();
                                        dialog.show();
                                        TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
                                        tvContent.setText(StrUtil.nullToStr(orderNoList.get(0).msg));
                                        TextView btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
                                        btn_cancel.setText(R.string.n);
                                        btn_cancel.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.cancel();
                                            }
                                        });
                                        TextView btn_ok = (TextView) view.findViewById(R.id.btn_ok);
                                        btn_ok.setText(R.string.y);
                                        btn_ok.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.cancel();
                                                // For type 3, msgtype picks the flag: 1 sets
                                                // IsSubmit, 2 sets IsDeadlineSubmit, and 3 sets
                                                // IsMaxAmountSubmit. Any other msgtype sets
                                                // IsSubmit. Type 1 always sets IsSubmit.
                                                if (orderNoList.get(0).type == 3) {
                                                    //针对任何下单金额 都需要审批  0：正常提交 1：用户确认后提交
                                                    if (orderNoList.get(0).msgtype == 1) {
                                                        // Once set to 1, a flag is never reset here. Every
                                                        // later resubmission from this screen keeps sending
                                                        // it.
                                                        IsSubmit = 1;
                                                    } else if (orderNoList.get(0).msgtype == 2) {//针对最后下单日期  0：正常提交 1：用户确认后提交
                                                        IsDeadlineSubmit = 1;
                                                    } else if (orderNoList.get(0).msgtype == 3) {
                                                        //是否针对最后下单金额提交  0：正常提交 1：用户确认后提交
                                                        IsMaxAmountSubmit = 1;
                                                    } else {
                                                        IsSubmit = 1;
                                                    }
                                                } else {
                                                    IsSubmit = 1;//0 正常提交 1 用户确认后提交
                                                }
                                                // This resubmits recursively. Each confirmation
                                                // round trip can add another flag, until the server
                                                // returns a type that needs no confirmation.
                                                uploadDMSOrder();
                                            }
                                        });
                                    } else {
                                        // An empty OrderNo marks the draft update as failed. A new
                                        // order still goes to the result screen, but a failed
                                        // draft edit only shows the server message.
                                        if ("".equals(orderNoList.get(0).OrderNo)) {
                                            isModifySucess = false;
                                        } else {
                                            isModifySucess = true;
                                        }
                                        if (!isEditOrder || isModifySucess || orderNoList == null) {
                                            Bundle mBundle = new Bundle();
                                            mBundle.putSerializable("OrderGUID", orderKey);
                                            mBundle.putSerializable("CustomerData", customerData);
                                            mBundle.putString("Time", fh_time);
                                            mBundle.putBoolean("isEditOrder", isEditOrder);
                                            // The priority and delivery-mode labels are only added
                                            // to the bundle when txtTop is 1.
                                            if (txtTop == 1) {
                                                mBundle.putString("isPrio", isPrio == 1 ? "是" : "否");
                                                mBundle.putString("isZt", isZt == 1 ? "是" : "否");
                                            }
                                            mBundle.putString("Remark", UtilMenTen.replaceBlank(tv_remark.getText().toString()));
                                            mBundle.putInt("txtTop", txtTop);
                                            mBundle.putDouble("yhMoney", yhAmount);
                                            if (orderNoList != null && orderNoList.size() > 0) {
                                                mBundle.putString("orderId", orderNoList.get(0).OrderID);
                                            }
                                            mBundle.putBoolean("isWholeSaler", isWholeSaler);
                                            Intent intent = new Intent(SjddgwcMainAct.this, OrderResultMainAct.class);
                                            intent.putExtras(mBundle);
                                            // The result screen is opened with request code 1,
                                            // carrying orderKey, the customer and the first
                                            // record's OrderID.
                                            startActivityForResult(intent, 1);
                                        } else {
                                            if (orderNoList != null) {
                                                DialogUtil.showToast(orderNoList.get(0).msg);
                                            }
                                        }
                                    }
                                }
                            } else {// 提交订单失败
                                // This branch is reached when the call succeeded but the server's
                                // own result is false, or resModel is null.
                                DialogUtil.showToast(resModel.getErrorMsg());
                            }
                        } else {
                            DialogUtil.showToast(dataResult.getInfo());
                        }
                    }
                }).execute("");
    }


    /**
     * 上传订单
     */

    private void uploadTMSOrder() {
        final BaseUploadReqModel mModel = new BaseUploadReqModel();

        //上传的model
        List<Object> upObjListBody = new ArrayList<>();

        HashMap<String, Object> upObjBody = new HashMap<String, Object>();
        upObjBody.put("OrderGUID", orderKey);
        upObjBody.put("VisitID", StrUtil.nullToStr(VisitID));
        upObjBody.put("CustomerID", id);
        upObjBody.put("OrderDate", order_time.getText().toString());
        upObjBody.put("DeliveryDate", fh_time);
        upObjBody.put("TotalAmount", StrUtil.formatDoubleStr(allprice, "0.00"));
        // TotalQty drops any fraction of allSum.
        upObjBody.put("TotalQty", allSum.intValue());
        upObjBody.put("Remark", UtilMenTen.replaceBlank(tv_remark.getText().toString()));
        upObjBody.put("ContactMessage", StrUtil.nullToStr(tvContact.getText().toString()));
        upObjBody.put("SignedLon", longitude);
        upObjBody.put("SignedLat", latitude);
        // OrderType is 51 when txtTop is 4 and 53 in every other case.
        upObjBody.put("OrderType", txtTop == 4 ? 51 : 53);
        upObjBody.put("isimmediatepay", isPayByCash);
        upObjBody.put("IsSubmit", IsSubmit);
        upObjBody.put("Isdiscountcost", Isdiscountcost);
        upObjBody.put("IsDeadlineSubmit", IsDeadlineSubmit);
        upObjBody.put("IsMaxAmountSubmit", IsMaxAmountSubmit);
        upObjBody.put("ApplyReason", sxObj != null ? sxObj.applyReason : "");
        // ApplyType is 1 only when an application object is present, with its reason sent
        // alongside.
        upObjBody.put("ApplyType", sxObj != null ? 1 : 0);

        upObjBody.put("IsApplyOrder", IsApplyOrder);
        List<Object> upObjs1 = new ArrayList<>();
        // Only lines with a positive quantity are sent. A LineType 17 combination line is sent
        // here as a normal line and again below as its component lines.
        for (BasMaterielData buy : uploadMaterData.values()) {// 订货的

            if (buy.loc_buy > 0) {
                HashMap<String, Object> upObj1 = new HashMap<String, Object>();
                upObj1.put("OrderLineGUID", StrUtil.nullToStr(buy.OrderLineGUID));
                upObj1.put("OrderGUID", orderKey);
                upObj1.put("ProductID", buy.MaterID);
                upObj1.put("UnitType", buy.UnitType);
                upObj1.put("QTY", buy.loc_buy);
                double oldSale = 0;
                // Unit price is the promotion price when one is set, else the sale price, kept to
                // 6 decimals.
                if (buy.yhPrice == null) {
                    oldSale = StrUtil.formatDouble(buy.SalePrice, "0.000000");
                } else {

                    oldSale = StrUtil.formatDouble(buy.yhPrice, "0.000000");
                }
                upObj1.put("UnitPrice", oldSale);
                upObj1.put("PMaterID", buy.PMaterID);
                upObj1.put("LineType", buy.LineType);
                upObj1.put("Pricepolicy", buy.Pricepolicy);
                upObj1.put("Discountpolicy", buy.Discountpolicy);
                upObj1.put("Promotionpolicy", buy.Promotionpolicy);
                // Batch and production date are always sent as "All" for ordered lines.
                upObj1.put("batchno", "All");
                upObj1.put("ProductionDate", "All");
                upObj1.put("IsPLANOrder", buy.IsPLANOrder);
                upObj1.put("PLANOrderLineID", StrUtil.nullToStr(buy.OrderLineID));
                upObj1.put("PLANOrder_ID", StrUtil.nullToStr(buy.planOrderID));
                double discount = 0;
                // Plan orders use the precomputed allDgDiscount. All other lines use the discount
                // worked out below.
                if (buy.IsPLANOrder == 1) {

                    upObj1.put("Discount", buy.allDgDiscount);
                } else {
                    if (buy.LineType == 11) {
                        if (mSaleData != null && mSaleData.size() > 0) {

                            for (BasMaterielData moneyM : mSaleData.values()) {

                                if (moneyM.POrderLineGUID != null
                                        && moneyM.POrderLineGUID
                                        .equals(buy.OrderLineGUID)
                                        && moneyM.iscostsharing == 1) {
                                    // Cost-shared amount from each linked money line (same
                                    // POrderLineGUID, iscostsharing 1) is a*b/(a+b), where a =
                                    // money line amount and b = this line amount. That is a's
                                    // share weighted by b/(a+b). For example a=20, b=80 gives
                                    // 20*80/100 = 16. If both amounts are 0 the division is 0/0
                                    // and gives NaN.
                                    double myoneSum = moneyM.yhPrice * moneyM.loc_buy
                                            * (buy.loc_buy * oldSale)
                                            / (moneyM.yhPrice * moneyM.loc_buy
                                            + buy.loc_buy * oldSale);
                                    discount = discount + myoneSum;
                                }
                            }

                        }
                        discount = discount + buy.discount;

                    } else if (buy.LineType == 12) {
                        if (buy.Promotionpolicy != null && buy.Promotionpolicy.length() > 0) {// 买赠
                            if (buy.iscostsharing == 1) {// 设置比例
                                double tjl = 0;
                                if (mBuyData != null && mBuyData.size() > 0) {
                                    for (BasMaterielData mBasic : mBuyData.values()) {
                                        if (mBasic.LineType == 11 && mBasic.loc_buy > 0) {

                                            if (buy.POrderLineGUID != null
                                                    && buy.POrderLineGUID.equals(mBasic.OrderLineGUID) && buy.iscostsharing == 1) {
                                                double singlePrice = 0;
                                                if (mBasic.yhPrice == null) {
                                                    singlePrice = StrUtil.formatDouble(mBasic.SalePrice, "0.000000");
                                                } else {
                                                    singlePrice = StrUtil.formatDouble(mBasic.yhPrice, "0.000000");
                                                }
                                                // Only the first LineType 11 line that this gift
                                                // points to via POrderLineGUID counts, because of
                                                // the break.
                                                tjl = singlePrice * mBasic.loc_buy;
                                                break;
                                            }
                                        }
                                    }
                                }


                                double zhanbi = StrUtil.formatDouble((buy.loc_buy * oldSale), "0.000000");
                                // Gift line share is z*z/(z+tjl): its own amount weighted by its
                                // part of the combined amount. For example z=20, tjl=80 gives
                                // 400/100 = 4. With no matching parent line tjl stays 0, so the
                                // whole z is counted. z=0 and tjl=0 gives NaN.
                                double myoneSum = zhanbi * zhanbi / (zhanbi + tjl);
                                discount = discount + myoneSum;

                                // For LineType 12 the line's own discount is added only inside the
                                // cost-sharing branch. Other line types keep discount at 0.
                                discount = discount + buy.discount;
                            }

                        }
                    }
                    upObj1.put("Discount", StrUtil.formatDouble(discount, "0.00"));
                }
                double aa = 0;
                // BasicUnitPrice is mBasPrice when there is a price policy or a period promotion,
                // or when isModify is set. Otherwise it is SalePrice, whatever the line type or
                // plan flag.
                if (buy.Pricepolicy != null && buy.Pricepolicy.length() > 0 || (buy.periodpromotionid != null && buy.periodpromotionid.length() > 0)) {// 有促销政策就要存货商价格
                    if (buy.LineType == 18) {
                        aa = buy.mBasPrice;
                    } else {
                        aa = buy.mBasPrice;
                    }
                } else {
                    if (buy.isModify == true) {
                        aa = buy.mBasPrice;
                    } else {
                        if (buy.IsPLANOrder == 1) {// 代表是订代销订单
                            aa = buy.SalePrice.doubleValue();
                        } else {
                            aa = buy.SalePrice.doubleValue();
                        }
                    }
                }
                upObj1.put("BasicUnitPrice", aa);
                // Line total is quantity * unit price - discount, rounded to 2 decimals. For
                // example 3 * 10.5 - 1.5 = 30.00.
                double allsingle = buy.loc_buy * oldSale;
                if (buy.IsPLANOrder == 1) {// 代表是订代销订单
                    upObj1.put("totalamount", StrUtil.formatDouble(allsingle - buy.allDgDiscount, "0.00"));
                } else {
                    upObj1.put("totalamount", StrUtil.formatDouble(allsingle - discount, "0.00"));
                }
                upObj1.put("POrderLineGUID", StrUtil.nullToStr(buy.POrderLineGUID));
                upObj1.put("combqty", 0);// 代表是不是组合商品

                upObj1.put("issubmater", 0);// 代表是不是组合副件
                upObj1.put("Remark", UtilMenTen.replaceBlank(buy.remark));
                upObjs1.add(upObj1);
            }

        }
        if (uploadMaterData != null && uploadMaterData.size() > 0) {// 增加组合商品的上传参数

            for (BasMaterielData buy : uploadMaterData.values()) {// 订货的
                // Component lines are built only for combinations (LineType 17) with a positive
                // quantity.
                if (buy.loc_buy <= 0 || buy.LineType != 17) continue;

                if (buy.combineList != null && buy.combineList.size() > 0) {
                    for (int k = 0; k < buy.combineList.size(); k++) {

                        CombineMater c = buy.combineList.get(k);

                        HashMap<String, Object> upObj1 = new HashMap<String, Object>();
                        upObj1.put("OrderGUID", orderKey);
                        upObj1.put("OrderLineGUID", StrUtil.nullToStr(c.OrderLineGUID));
                        upObj1.put("ProductID", StrUtil.nullToStr(c.SubMaterID));
                        // Component quantity scales with the number of combinations. For example
                        // combqty 2 * 3 ordered = 6.
                        upObj1.put("QTY", c.combqty * buy.loc_buy);
                        upObj1.put("UnitPrice", c.combprice);
                        upObj1.put("PMaterID", StrUtil.nullToStr(c.MaterID));
                        upObj1.put("LineType", c.SalesCategoryID);
                        upObj1.put("Pricepolicy", "");
                        upObj1.put("Discountpolicy", "");
                        upObj1.put("Promotionpolicy", "");
                        upObj1.put("UnitType", StrUtil.nullToStr(c.unittype));
                        upObj1.put("PLANOrderLineID", "");
                        upObj1.put("PLANOrder_ID", "");
                        upObj1.put("IsPLANOrder", 0);
                        upObj1.put("periodpromotionid", "");
                        upObj1.put("perioddetailid", "");

                        upObj1.put("Discount", 0);


                        // With unittype 2 the price is multiplied by ConFactor. For example 5 * 12
                        // = 60.
                        double bbd = c.unittype == 2 ? c.combprice * c.ConFactor : c.combprice;//单品的基本单位价格
                        upObj1.put("BasicUnitPrice", bbd);//单品的基本单位价格
                        // Total is combqty * quantity * component price. For example 2 * 3 * 5 =
                        // 30.00. Discount is always 0 for these lines.
                        double allsingle = c.combqty * buy.loc_buy * c.combprice;
                        upObj1.put("totalamount", StrUtil.formatDouble(allsingle, "0.00"));
                        // Links each component to its parent combination line.
                        upObj1.put("POrderLineGUID", buy.OrderLineGUID);
                        upObj1.put("combqty", c.combqty);// 代表是不是组合商品

                        upObj1.put("issubmater", 1);// 代表是不是组合副件
                        upObjs1.add(upObj1);
                    }
                }
            }


        }


        upObjBody.put("Detail", upObjs1);


        // Barcodes from every list in the map are flattened into one list. The "List" key is added
        // only when at least one exists.
        List<Object> barcode = new ArrayList<>();
        Iterator<List<BarCodeModel>> iterator = barCodeMap.values().iterator();
        while (iterator.hasNext()) {
            List<BarCodeModel> wareList = iterator.next();

            for (int i = 0; i < wareList.size(); i++) {
                BarCodeModel json = wareList.get(i);

                HashMap<String, Object> upObjwareList = new HashMap<String, Object>();
                upObjwareList.put("OrderGUID", orderKey);
                upObjwareList.put("MaterID", json.MaterID);
                upObjwareList.put("barcode", json.barcode);
                barcode.add(upObjwareList);
            }

        }
        if (barcode.size() > 0) {
            upObjBody.put("List", barcode);

        }

        upObjListBody.add(upObjBody);

        final BaseUploadDataModel bmodel = new BaseUploadDataModel();
        // The response is read back under the same method name.
        bmodel.setMethodName("Upload_TMSCarLoad_SFA_Order_Header");
        bmodel.setParams(upObjListBody);
        List<BaseUploadDataModel> listmodel = mModel.getUploadData();
        listmodel.add(bmodel);

        // The whole request, header, details and barcodes, goes as one JSON body.
        String bodyValue = new GsonBuilder().create().toJson(mModel);
        Log.i("ok", "bodyValue:" + bodyValue);
        String url = DMSGlobalService.getAPIPageUploadDown(SjddgwcMainAct.this);
        DMSAsynTask.create(SjddgwcMainAct.this).addLoginComm().setParameter(url).setParameterBody(bodyValue).setCallback(new DMSAsynTask.Callback() {

            @Override
            public void processing(DataResult res) {
                // Success needs three checks in turn: the request, isResult2 and the parsed model.
                // Each failure shows its own message.
                if (res.isResult()) {
                    Type type = new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType();
                    DMSGlobalService.jsonToObj(res, type);

                    BaseResModel<BaseModel> baseModel = (BaseResModel<BaseModel>) res.getDatas();
                    if (res.isResult2()) {
                        if (baseModel.isResult()) {

                            BaseModel basemmmm = baseModel.getData();

                            orderNoList = basemmmm.getUpload_TMSCarLoad_SFA_Order_Header();
                            if (orderNoList != null && orderNoList.size() > 0) {
                                // Only the first returned entry decides the outcome. A non-empty
                                // OrderNo means the server accepted the order.
                                if (orderNoList.get(0).OrderNo != null && orderNoList.get(0).OrderNo.length() != 0) {//有订单号直接提交下一步
                                    commitData();
                                } else {
                                    // type 3 asks to confirm. Yes sets one flag chosen by msgtype
                                    // and uploads again with the same orderKey. Flags stay set in
                                    // the fields, so every later upload from this screen carries
                                    // them too.
                                    if (orderNoList.get(0).type == 3) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(SjddgwcMainAct.this);
                                        // 下面是获取自定义的xml文件布局
                                        View view = View.inflate(SjddgwcMainAct.this, R.layout.shrew_exit_dialog, null);

                                        builder.setView(view);
                                        builder.setCancelable(true);
                                        final AlertDialog dialog = builder.create();

                                        dialog.show();

                                        TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
                                        tvContent.setText(StrUtil.nullToStr(orderNoList.get(0).msg));

                                        TextView dialog_cancel = (TextView) view.findViewById(R.id.btn_cancel);
                                        dialog_cancel.setText(R.string.n);
                                        dialog_cancel.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.cancel();
                                            }
                                        });

                                        TextView dialog_ok = (TextView) view.findViewById(R.id.btn_ok);
                                        dialog_ok.setText(R.string.y);
                                        dialog_ok.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                dialog.cancel();

                                                if (orderNoList.get(0).msgtype == 1) {
                                                    IsSubmit = 1;

                                                } else if (orderNoList.get(0).msgtype == 2) {
                                                    //超期挂单
                                                    IsDeadlineSubmit = 1;
                                                } else if (orderNoList.get(0).msgtype == 3) {
                                                    //超最大金额挂单
                                                    IsMaxAmountSubmit = 1;
                                                } else {
                                                    IsSubmit = 1;
                                                }
                                                // A re-upload can get another prompt back. Each
                                                // prompt can lead to one more upload.
                                                uploadTMSOrder();
                                            }
                                        });

                                    } else
                                        if (orderNoList.get(0).type == 2) {
                                        // type 2 shows the message only and goes no further.
                                        DialogUtil.showToast(orderNoList.get(0).msg);

                                    } else if (orderNoList.get(0).type == 1) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(SjddgwcMainAct.this);
                                        // 下面是获取自定义的xml文件布局
                                        View view = View.inflate(SjddgwcMainAct.this, R.layout.shrew_exit_dialog, null);

                                        builder.setView(view);
                                        builder.setCancelable(true);
                                        final AlertDialog dialog = builder.create();

                                        dialog.show();

                                        TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
                                        tvContent.setText(StrUtil.nullToStr(orderNoList.get(0).msg));

                                        TextView dialog_cancel = (TextView) view.findViewById(R.id.btn_cancel);
                                        dialog_cancel.setText(R.string.n);
                                        dialog_cancel.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.cancel();
                                            }
                                        });

                                        TextView dialog_ok = (TextView) view.findViewById(R.id.btn_ok);
                                        dialog_ok.setText(R.string.y);
                                        dialog_ok.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                dialog.cancel();

                                                // type 1 confirm only sets IsSubmit before uploading
                                                // again.
                                                IsSubmit = 1;
                                                uploadTMSOrder();
                                            }
                                        });


                                    } else {
                                        // Any other type with no order number still goes on to the
                                        // result screen.
                                        commitData();
                                    }

                                }
                            }

                        } else {
                            DialogUtil.showToast(baseModel.getErrorMsg());
                        }
                    } else {
                        DialogUtil.showToast(res.getInfo());
                    }
                } else {
                    DialogUtil.showToast(res.getInfo());
                }
            }


            @Override
            public void doInBackground(DataResult res) {

            }
        }).execute("");
    }

    /**
     * 提交
     */
    private void commitData() {

        Bundle mBundle = new Bundle();
        mBundle.putSerializable("OrderGUID", orderKey);
        mBundle.putSerializable("CustomerData", customerData);
        mBundle.putString("Time", fh_time);
        // Contact is always passed as an empty string.
        mBundle.putString("Contact", "");
        mBundle.putString("Remark", UtilMenTen.replaceBlank(tv_remark.getText().toString()));

        mBundle.putInt("txtTop", txtTop);
        // orderNo and orderId are passed only when the upload returned at least one entry.
        if (orderNoList != null && orderNoList.size() > 0) {
            mBundle.putString("orderNo", orderNoList.get(0).OrderNo);
            mBundle.putString("orderId", orderNoList.get(0).OrderID);
        }
        mBundle.putDouble("yhMoney", yhAmount);
        mBundle.putBoolean("isWholeSaler", isWholeSaler);
        Intent mIntent = new Intent(SjddgwcMainAct.this,
                OrderResultMainAct.class);
        mIntent.putExtras(mBundle);
        // The result screen is opened with request code 1.
        startActivityForResult(mIntent, 1);
    }

    //拣货和点击加号更新拣货数量

    /**
     * 原数据，本次下单数量，是否新增 根据是否有拣货数量也要刷新满额标签
     *
     * @param bufferMap
     * @param buy
     * @param num
     * @param isAdd
     */
    public void refMaterielBuyNum(HashMap<String, BasMaterielData> bufferMap,
                                  BasMaterielData buy, int num, boolean isAdd) {
        // The key is MaterID + LineType + period promotion id + period detail id. The same product
        // under another line type or promotion is a separate entry.
        BasMaterielData tempMater = bufferMap.get(buy.MaterID + buy.LineType + StrUtil.nullToStr(buy.periodpromotionid) + StrUtil.nullToStr(buy.perioddetailid));
        if (tempMater == null) {
            tempMater = buy;
        }

        if (isAdd) {
            // The refresh bar can appear only when txtTop is 1 or 4, Isdiscountcost is 1 and the
            // line type is 11 or 12.
            if (txtTop == 1 || txtTop == 4) {
                if (Isdiscountcost == 1 && (buy.LineType == 11 || buy.LineType == 12)) {
                    llRefresh.setVisibility(View.VISIBLE);
                } else {
                    llRefresh.setVisibility(View.GONE);
                }


            } else {
                llRefresh.setVisibility(View.GONE);
            }

            // Add mode increases the current count by num. Otherwise num replaces it.
            tempMater.loc_buy = StrUtil.nullToInt(tempMater.loc_buy) + num;
        } else {

            if (txtTop == 1 || txtTop == 4) {

                // This check must run before the quantity is overwritten below. The refresh bar
                // shows only when the new count really differs from the current one.
                if (Isdiscountcost == 1 && (buy.LineType == 11 || buy.LineType == 12) && num != tempMater.loc_buy) {
                    llRefresh.setVisibility(View.VISIBLE);
                } else {
                    llRefresh.setVisibility(View.GONE);
                }

            } else {
                llRefresh.setVisibility(View.GONE);
            }

            tempMater.loc_buy = num;
        }

        if (tempMater.IsPLANOrder == 1) {// 订代销订单的分摊的优惠金额
            if (buy.isSmall == 1) {
                // Plan-order discount is rebuilt from the current count, per small or basic unit
                // by buy.isSmall. For example 3 * 1.25 = 3.75.
                tempMater.allDgDiscount = StrUtil.formatDouble((tempMater.loc_buy * tempMater.smalDgDiscount), "0.00");
            } else {
                tempMater.allDgDiscount = StrUtil.formatDouble((tempMater.loc_buy * tempMater.basDgDiscount), "0.00");
            }
        }


        // A zero or negative count is clamped to 0 and its promotion amount is cleared. An
        // existing entry stays in the map with quantity 0, while a new one is never added.
        if (tempMater.loc_buy <= 0) {
            tempMater.loc_buy = 0;
            tempMater.ypxAmount = 0.0;
            buy.ypxAmount = 0.0;

        } else {

            bufferMap.put(buy.MaterID + buy.LineType + StrUtil.nullToStr(buy.periodpromotionid) + StrUtil.nullToStr(buy.perioddetailid), tempMater);

        }
    }

    /**
     * 计算item总金额
     */
    private void freshItemPrice(BasMaterielData oneModel, RecyclerViewPackageAdapter.RecycleViewHolder holder) {

        BigDecimal allSum = new BigDecimal("0.00");
        //商品合计的价格
        BigDecimal y = StrUtil.nullToBigDecimal(oneModel.loc_buy);
        // The item total uses SalePrice, not the promotion price. For example 3 * 12.50 shows
        // ¥37.50.
        BigDecimal zj = y.multiply(StrUtil.nullToBigDecimal(oneModel.SalePrice));
        holder.tvPakageTotal.setText(
                "\u00a5"
                        + StrUtil.formatDoubleStr(zj, "0.00"));

    }

	/**
	 * Computes the line subtotal, stores it in xjMoney and shows it in tvAll; textView2 gets the
	 * amount before ypxAmount and accessory lines are added.
	 */
	private void freshItemPrice(BasMaterielData item, TextView tvAll, TextView textView2) {
		BigDecimal bigB, bigA = new BigDecimal("0.00");
		BigDecimal bigC = new BigDecimal("0.00");
		bigB = StrUtil.nullToBigDecimal(item.loc_buy);
		bigA = StrUtil.nullToBigDecimal(StrUtil.formatDouble(item.yhPrice, "0.000000"));
		if (item.isSmall == 1) {
			BigDecimal saleprice_yhPrice = new BigDecimal("0.00");
			BigDecimal ypxamount = new BigDecimal("0.00");

			// whole boxes and remaining single units
			int box = (int) (item.loc_buy / item.ConFactor);
			// Splits the quantity into whole boxes and leftover units, e.g. loc_buy 25 with
			// ConFactor 12 gives box 2, remain 1, so the amount is 2 × box price + 1 × yhPrice.
			int remain = (int) (item.loc_buy % item.ConFactor);

			BigDecimal saleprice = null;
			// With a price policy, or a modified line, the box price comes from mBasPrice;
			// otherwise from SalePrice.
			if ((item.Pricepolicy != null) && (item.Pricepolicy.length() > 0)) {
				saleprice = StrUtil.nullToBigDecimal(item.mBasPrice);
			} else {
				if (item.isModify) {
					saleprice = StrUtil.nullToBigDecimal(item.mBasPrice);
				} else {
					saleprice = StrUtil.nullToBigDecimal(item.SalePrice);
				}
			}
			saleprice_yhPrice = StrUtil.nullToBigDecimal(box).multiply(saleprice);
			saleprice_yhPrice = StrUtil.formatBigDecimal(saleprice_yhPrice, "0.000000");
			bigA = saleprice_yhPrice.add(StrUtil
					.formatBigDecimal(remain * item.yhPrice, "0.000000"));
		} else {
			bigA = bigA.multiply(bigB);
		}
		// Set before ypxAmount is added, so this view never includes it.
		textView2.setText("¥" + StrUtil.formatDoubleStr(bigA, "0.00"));
		bigA = bigA.add(StrUtil.formatBigDecimal(item.ypxAmount, "0.00"));
		// 副件产品
		if (item.LineType == 11) {
			if (mSaleData != null) {
				for (BasMaterielData temp : mSaleData.values()) {
					// Accessory lines belong to this item when their PMaterID matches its MaterID.
					if (item.MaterID.equals(temp.PMaterID)) {
						bigA = bigA.add(StrUtil.formatBigDecimal(temp.yhPrice * temp.loc_buy,
								"0.00"))
								.add(StrUtil.formatBigDecimal(temp.ypxAmount, "0.00"));
					}
				}
			}
		}
		// xjMoney stays positive even for line types shown with a minus sign.
		item.xjMoney = StrUtil.nullToDouble(bigA);
		if (item.LineType == 58 || item.LineType == 158) {
			tvAll.setText("\uff0d\u00a5" + StrUtil.formatDoubleStr(bigA, "0.00"));
		} else {
			tvAll.setText("¥" + StrUtil.formatDoubleStr(bigA, "0.00"));
		}
	}

	/**
	 * Same calculation as the three-argument overload, without the pre-surcharge amount view.
	 */
	private void freshItemPrice(BasMaterielData item, TextView tvAll) {
		BigDecimal bigB, bigA = new BigDecimal("0.00");
		BigDecimal bigC = new BigDecimal("0.00");
		bigB = StrUtil.nullToBigDecimal(item.loc_buy);
		bigA = StrUtil.nullToBigDecimal(StrUtil.formatDouble(item.yhPrice, "0.000000"));
		if (item.isSmall == 1) {
			BigDecimal saleprice_yhPrice = new BigDecimal("0.00");
			BigDecimal ypxamount = new BigDecimal("0.00");

			// whole boxes and remaining single units
			int box = (int) (item.loc_buy / item.ConFactor);
			int remain = (int) (item.loc_buy % item.ConFactor);

			BigDecimal saleprice = null;
			if ((item.Pricepolicy != null) && (item.Pricepolicy.length() > 0)) {
				saleprice = StrUtil.nullToBigDecimal(item.mBasPrice);
			} else {
				if (item.isModify) {
					saleprice = StrUtil.nullToBigDecimal(item.mBasPrice);
				} else {
					saleprice = StrUtil.nullToBigDecimal(item.SalePrice);
				}
			}
			saleprice_yhPrice = StrUtil.nullToBigDecimal(box).multiply(saleprice);
			saleprice_yhPrice = StrUtil.formatBigDecimal(saleprice_yhPrice, "0.000000");
			bigA = saleprice_yhPrice.add(StrUtil
					.formatBigDecimal(remain * item.yhPrice, "0.000000"));
		} else {
			bigA = bigA.multiply(bigB);
		}
		bigA = bigA.add(StrUtil.formatBigDecimal(item.ypxAmount, "0.00"));
		// 副件产品
		if (item.LineType == 11) {
			if (mSaleData != null) {
				for (BasMaterielData temp : mSaleData.values()) {
					if (item.MaterID.equals(temp.PMaterID)) {
						bigA = bigA.add(StrUtil.formatBigDecimal(temp.yhPrice * temp.loc_buy,
								"0.00"))
								.add(StrUtil.formatBigDecimal(temp.ypxAmount, "0.00"));
					}
				}
			}
		}
		item.xjMoney = StrUtil.nullToDouble(bigA);
		if (item.LineType == 58 || item.LineType == 158) {
			tvAll.setText("\uff0d\u00a5" + StrUtil.formatDoubleStr(bigA, "0.00"));
		} else {
			tvAll.setText("¥" + StrUtil.formatDoubleStr(bigA, "0.00"));
		}
	}

	/**
	 * Rebuilds the promotion rows under one cart line and syncs the gift lines kept in mSaleData
	 * and mBuyData with them. Every promotion, material and gift lookup is a separate query per
	 * row, so the cost grows with promotions times rows.
	 */
	private void freshSaleProm(final BasMaterielData obj, final BasMaterielData buyObj,
			final RecyclerViewContentAdapter.ContentViewHolder holder) {
		// Clearing before the early return means a plan-order line shows no leftover rows from an
		// earlier bind of the same holder.
		holder.llPromAdd.removeAllViews();
		if (obj.IsPLANOrder == 1)
			return;

		DBUtil dbUser = TrSetData.getDbUser();

		// Only lines that are not isAdd and have no periodpromotionid get promotion rows. The
		// others just show their price in the else branch.
		if (obj.isAdd == false
				&& (obj.periodpromotionid == null || "".equals(obj.periodpromotionid))) {

			Cursor cursor;
			Cursor cursor1;
			String billtype_code;
			// The same txtTop values 1 and 4 also pick the " 送 " label below, so the bill type and
			// the label stay in step.
			if (txtTop == 1 || txtTop == 4) {
				billtype_code = "51";
			} else {
				billtype_code = "53";
			}
			cursor = dbUser.getRawSql(
					"select * from Bas_Customer_Mater_Promotion"
							+ " where CustomerID=?"
							+ " and MaterID=?"
							+ " and exists(select 1 from Bas_Sales_Promotion"
							+ " where billtype_code=?"
							+ " and Bas_Sales_Promotion.promotionid = "
							+ "Bas_Customer_Mater_Promotion.promotionid)",
					new String[] { String.valueOf(customerData.CustomerID),
							String.valueOf(obj.MaterID), billtype_code });

			List custMaterPromList = BaseMaterPromotion.getListData(cursor);

			// The panel is shown only for LineType 11 with at least one customer promotion. The
			// outer cursor is closed after this branch either way.
			if (custMaterPromList != null && custMaterPromList.size() > 0
					&& obj.LineType == 11) {
				holder.llPromAdd.setVisibility(View.VISIBLE);
				for (int i = 0; i < custMaterPromList.size(); i++) {
					String promotionid = ((BaseMaterPromotion) custMaterPromList
							.get(i)).promotionid;
					// Dates are compared as text, inclusive at both ends. This works only if
					// stored Startdate and enddate use the same yyyy-MM-dd form, so that string
					// order equals date order.
					String today = DateUtil.getDateStr("yyyy-MM-dd");
					cursor1 = dbUser.getRawSql("select * from Bas_Sales_Promotion"
							+ " where promotionid=?"
							+ " and billtype_code=? and sequence=?"
							+ " and Startdate<=? and enddate>=?",
							new String[] { String.valueOf(promotionid), billtype_code,
									String.valueOf(((BaseMaterPromotion) custMaterPromList.get(i)).sequence),
									String.valueOf(today), String.valueOf(today) });
					List list = new ArrayList();
					if (cursor1 != null && cursor1.getCount() > 0) {
						cursor1.moveToFirst();
						list = BaseSalePromotion.getListData(cursor1);
					}

					if (cursor1 != null)
						cursor1.close();

					if (list != null && list.size() > 0) {

						for (int j = 0; j < list.size(); j++) {
							View itemView = View.inflate(SjddgwcMainAct.this,
									R.layout.promotion_item_select1, null);
							final RelativeLayout llProm = (RelativeLayout) itemView
									.findViewById(R.id.llProm);
							final TextView tvPromName = (TextView) itemView
									.findViewById(R.id.text);
							final TextView tvPromNum = (TextView) itemView
									.findViewById(R.id.tvGiftNum);
							final TextView tvLabel = (TextView) itemView
									.findViewById(R.id.tvPromLabel);
							final ImageView tvCheck = (ImageView) itemView
									.findViewById(R.id.ivCheckLabel);
							BaseSalePromotion prom = (BaseSalePromotion) list
									.get(j);
							holder.llPromAdd.addView(itemView);

							// The click listener and the sibling loops read the promotion back
							// from the tag. Every child of llPromAdd must carry a
							// BaseSalePromotion tag.
							itemView.setTag(prom);

							Cursor cursor2 = dbUser.getRawSql(
									"select * from Bas_Materiel where MaterID=?",
									new String[] { String.valueOf(prom.MaterID) });
							BasMaterielData basMaterielDataProm = null;
							if (cursor2 != null) {
								if (cursor2.getCount() > 0) {
									cursor2.moveToFirst();
									basMaterielDataProm = BasMaterielData
											.getData(cursor2);
									basMaterielDataProm.isbottlebox = prom.isbottlebox;
								}
								cursor2.close();
							}
							// If the gift material is not found, the inflated row stays empty,
							// with no text and no listener.
							if (basMaterielDataProm != null) {
								String promStr = "";
								// Type 1 is a quantity threshold in the unit given by UnitType,
								// and type 2 is a money threshold. For example, Amount 10 with
								// UnitType 1 gives "满 10" followed by the line's BasicUnitName.
								if (prom.promotiontype == 1) {
									promStr = "" + prom.Amount
											+ (prom.UnitType == 1 ? obj.BasicUnitName
													: obj.SmallestUnitName);
								} else if (prom.promotiontype == 2) {
									promStr = "¥" + prom.Amount;
								} else {
									promStr = "";
								}
								String promStr1 = "";
								if (txtTop == 1 || txtTop == 4) {
									promStr1 = " 送 ";
								} else if (txtTop == 2 || txtTop == 5) {
									promStr1 = " 退 ";
								} else {
									promStr1 = "";
								}
								promStr = "满 " + promStr + promStr1
										+ basMaterielDataProm.MaterName + " "
										+ prom.Rebateqty
										+ (prom.RebateUnitType == 1 ? basMaterielDataProm.BasicUnitName
												: basMaterielDataProm.SmallestUnitName)
										+ "(¥" + prom.Rebateprice + "/"
										+ (prom.RebateUnitType == 1 ? basMaterielDataProm.BasicUnitName
												: basMaterielDataProm.SmallestUnitName)
										+ ")";

								if (prom.minsalesprice > 0) {
									promStr += "\n最低购买单价：¥" + prom.minsalesprice;
								}

								tvPromName.setText(promStr);
								// saleNum is overwritten for every row, so it holds the last row's
								// Rebateqty.
								saleNum = prom.Rebateqty;

								// 计算马上需要的累计销售额需要用的
								double totalNum = StrUtil.formatDouble(
										StrUtil.nullToBigDecimal(obj.loc_buy)
												.multiply(
														StrUtil.nullToBigDecimal(obj.yhPrice)),
										"0.00");
								// buyNum is in smallest units. With isSmall 0, loc_buy 3 and
								// ConFactor 12, buyNum is 36.
								double buyNum = 0;
								if (buyObj.isSmall == 1) {
									buyNum = buyObj.loc_buy;
								} else {
									buyNum = buyObj.loc_buy * buyObj.ConFactor;
								}

								int rebateNum = 0;
								boolean visible = false;
								if (prom.promotiontype == 1) {
									// With UnitType 1 the threshold is in basic units, so it is
									// scaled to smallest units. Amount 2 and ConFactor 12 need 24;
									// buying 50 gives a multiple of 2, so rebateNum is 2 ×
									// Rebateqty. Amount 0 grants one Rebateqty and avoids dividing
									// by zero.
									if (prom.UnitType == 1) {
										if (buyNum >= prom.Amount
												* buyObj.ConFactor
												&& buyNum >= prom.minRebateqty
														* buyObj.ConFactor) {
											if (prom.minsalesprice > 0) {
												double tmpsaleprice = 0;
												// The minimum price is checked per basic unit, so a
												// price entered per small unit is multiplied by
												// ConFactor.
												if (buyObj.isSmall == 1) {
													tmpsaleprice = buyObj.yhPrice
															* buyObj.ConFactor;
												} else {
													tmpsaleprice = buyObj.yhPrice;
												}
												if (tmpsaleprice >= prom.minsalesprice) {
													visible = true;

													// 计算满足量的整倍数
													if (prom.Amount == 0) {
														rebateNum = (int) prom.Rebateqty;
													} else {
														int multining = (int) (buyNum / (prom.Amount * buyObj.ConFactor));
														rebateNum = (int) (multining * prom.Rebateqty);
													}
												}
											} else {
												visible = true;

												// 计算满足量的整倍数
												if (prom.Amount == 0) {
													rebateNum = (int) prom.Rebateqty;
												} else {
													int multining = (int) (buyNum / (prom.Amount * buyObj.ConFactor));
													rebateNum = (int) (multining * prom.Rebateqty);
												}
											}
										}
									} else {
										// Here Amount and minRebateqty are compared to buyNum
										// without scaling.
										if (buyNum >= prom.minRebateqty
												&& buyNum >= prom.Amount) {
											if (prom.minsalesprice > 0) {
												double tmpsaleprice = 0;
												if (buyObj.isSmall == 1) {
													tmpsaleprice = buyObj.yhPrice
															* buyObj.ConFactor;
												} else {
													tmpsaleprice = buyObj.yhPrice;
												}
												if (tmpsaleprice >= prom.minsalesprice) {
													visible = true;

													// 计算满足量的整倍数
													if (prom.Amount == 0) {
														rebateNum = (int) prom.Rebateqty;
													} else {
														int multining = (int) (buyNum / prom.Amount);
														rebateNum = (int) (multining * prom.Rebateqty);
													}
												}
											} else {
												visible = true;

												// 计算满足量的整倍数
												if (prom.Amount == 0) {
													rebateNum = (int) prom.Rebateqty;
												} else {
													int multining = (int) (buyNum / prom.Amount);
													rebateNum = (int) (multining * prom.Rebateqty);
												}
											}
										}
									}
								} else if (prom.promotiontype == 2) {
									// totalNum comes from obj rounded to 0.00. loc_buy 5 at
									// yhPrice 20.5 gives 102.50; with Amount 50 the multiple is 2.
									if (totalNum >= prom.Amount) {
										visible = true;
										// 计算满足量的整倍数
										if (prom.Amount == 0) {
											rebateNum = (int) prom.Rebateqty;
										} else {
											double multining = (int) (totalNum / prom.Amount);
											rebateNum = (int) (multining * prom.Rebateqty);
										}
									}
								}

								/*** 如果已经在选中促销中的包含的商品，那么就显示为已选中状态 */
								if (mSaleData != null && mSaleData.size() > 0) {
									// A promotion is marked selected when a gift in mSaleData
									// matches it on PMaterID, Promotionpolicy and sequence. That
									// triple identifies a gift line everywhere in this method.
									for (BasMaterielData bas_go_materprom : mSaleData.values()) {
										if (buyObj.MaterID
												.equals(bas_go_materprom.PMaterID)
												&& bas_go_materprom.Promotionpolicy
														.equals(prom.promotionid)
												&& bas_go_materprom.sequence == prom.sequence) {
											prom.select = true;
											bas_go_materprom.iscostsharing = prom.iscostsharing;
										}
									}
								}

								// The styling below reads select before the loop at 315 resets it
								// from isSelect.
								prom.isVisible = visible;
								if (prom.select) {
									llProm.setBackground(getResources()
											.getDrawable(
													R.drawable.shape_round_lightblue));
									tvPromName.setTextColor(getResources()
											.getColor(R.color.color_sub_yellow));
									tvPromNum.setTextColor(getResources()
											.getColor(R.color.color_text_main));
									tvLabel.setBackground(getResources()
											.getDrawable(
													R.drawable.shape_circle_orange));
									tvCheck.setVisibility(View.VISIBLE);
									tvCheck.setImageResource(R.drawable.icon_corner_checked);
								} else {
									tvPromName.setTextColor(getResources()
											.getColor(R.color.color_text_main));
									tvPromNum.setTextColor(getResources()
											.getColor(R.color.color_text_main));
									tvLabel.setBackground(getResources()
											.getDrawable(
													R.drawable.shape_circle_gray));

									if (prom.isVisible) {
										llProm.setBackground(getResources()
												.getDrawable(
														R.drawable.shape_round_lightblue));
										tvCheck.setVisibility(View.VISIBLE);
										tvCheck.setImageResource(R.drawable.icon_corner_unchecked);
									} else {
										llProm.setBackground(getResources()
												.getDrawable(
														R.drawable.shape_round_gray));
										tvCheck.setVisibility(View.GONE);
									}
								}

								/*** 刷新购物车中选中的数量 */
								if (mSaleData != null && mSaleData.size() > 0) {
									for (BasMaterielData bas_go_materprom : mSaleData.values()) {

										if (bas_go_materprom.PMaterID
												.equals(obj.MaterID)
												&& bas_go_materprom.Promotionpolicy
														.equals(prom.promotionid)
												&& bas_go_materprom.sequence == prom.sequence) {
											prom.select = bas_go_materprom.isSelect == 1 ? true
													: false;
											// The existing gift line's quantity follows the
											// rebateNum worked out for this row.
											bas_go_materprom.loc_buy = rebateNum;
										}
									}
								}

								// 如果累计销售额大于免费数量则显示
								if (visible) {
									tvPromNum.setVisibility(View.VISIBLE);
									// 一种促销情况下，默认选中
									if (custMaterPromList.size() == 1
											&& list.size() == 1) {
										llProm.setBackground(getResources()
												.getDrawable(
														R.drawable.shape_round_lightblue));
										tvPromName.setTextColor(getResources()
												.getColor(
														R.color.color_sub_yellow));
										tvPromNum.setTextColor(getResources()
												.getColor(
														R.color.color_text_main));
										tvLabel.setBackground(getResources()
												.getDrawable(
														R.drawable.shape_circle_orange));
										tvCheck.setVisibility(View.VISIBLE);
										tvCheck.setImageResource(R.drawable.icon_corner_checked);

										prom.select = true;

										// The material is re-read so the gift line is a separate
										// object from the one used for the row text.
										Cursor cursor3 = dbUser.getRawSql(
												"select * from Bas_Materiel where MaterID=?",
												new String[] { String.valueOf(prom.MaterID) });
										BasMaterielData basMaterielDataProm2 = null;

										if (cursor3 != null) {
											if (cursor3.getCount() > 0) {
												cursor3.moveToFirst();
												basMaterielDataProm2 = BasMaterielData
														.getData(cursor3);
												basMaterielDataProm2.isbottlebox = prom.isbottlebox;
												if (prom.promotiontype == 1) {
													// 计算满足量的整倍数
													double buyNum1 = 0.00;
													if (buyObj.isSmall == 1)
														buyNum1 = buyObj.loc_buy;
													else
														buyNum1 = buyObj.loc_buy
																* buyObj.ConFactor;
													if (prom.UnitType == 1) {
														if (prom.Amount == 0) {
															rebateNum = (int) prom.Rebateqty;
														} else {
															int multining = (int) (buyNum1 / (prom.Amount * buyObj.ConFactor));

															// A maxRebateqty of 0 means no cap. Otherwise the
															// quantity is min(multiple × Rebateqty,
															// maxRebateqty): a multiple of 3, Rebateqty 2 and
															// max 5 give 5.
															if (prom.maxRebateqty == 0) {
																basMaterielDataProm2.loc_buy = (int) (multining * prom.Rebateqty);
																rebateNum = basMaterielDataProm2.loc_buy;
															} else {
																if (multining
																		* prom.Rebateqty >= prom.maxRebateqty) {
																	basMaterielDataProm2.loc_buy = (int) prom.maxRebateqty;
																	rebateNum = basMaterielDataProm2.loc_buy;
																} else {
																	basMaterielDataProm2.loc_buy = (int) (multining * prom.Rebateqty);
																	rebateNum = basMaterielDataProm2.loc_buy;
																}
															}
														}
													} else {
														if (prom.Amount == 0) {
															rebateNum = (int) prom.Rebateqty;
														} else {
															// The multiple stays fractional here, so the cap
															// test uses the untruncated value while loc_buy uses
															// the truncated one. buyNum1 25 with Amount 10 gives
															// 2.5; with Rebateqty 2, 5.0 is tested against the
															// max and loc_buy is 4. With no cap, rebateNum keeps
															// its earlier value.
															double multining = (buyNum1 / prom.Amount);
															if (prom.maxRebateqty == 0) {
																basMaterielDataProm2.loc_buy = (int) (((int) multining) * prom.Rebateqty);
															} else {
																if (multining
																		* prom.Rebateqty >= prom.maxRebateqty) {
																	basMaterielDataProm2.loc_buy = (int) prom.maxRebateqty;
																	rebateNum = basMaterielDataProm2.loc_buy;
																} else {
																	basMaterielDataProm2.loc_buy = (int) (((int) multining) * prom.Rebateqty);
																	rebateNum = basMaterielDataProm2.loc_buy;
																}
															}
														}
													}
												} else if (prom.promotiontype == 2) {
													double totalNum1 = StrUtil
															.formatDouble(
																	StrUtil.nullToBigDecimal(
																			obj.loc_buy)
																			.multiply(
																					StrUtil.nullToBigDecimal(obj.yhPrice)),
																	"0.00");

													// 计算满足量的整倍数
													if (prom.Amount == 0) {
														rebateNum = (int) prom.Rebateqty;
													} else {
														double multining = (totalNum1 / prom.Amount);
														// For money thresholds the multiple itself is
														// compared with maxRebateqty and minRebateqty. Below
														// minRebateqty, neither loc_buy nor rebateNum is
														// changed.
														if (multining >= prom.maxRebateqty) {
															basMaterielDataProm2.loc_buy = (int) prom.maxRebateqty;
															rebateNum = basMaterielDataProm2.loc_buy;
														} else if (multining >= prom.minRebateqty) {
															basMaterielDataProm2.loc_buy = (int) (((int) multining) * prom.Rebateqty);
															rebateNum = basMaterielDataProm2.loc_buy;
														}
													}
												}

												// These fields tie the gift to its parent line.
												// isSmall is the inverse of RebateUnitType.
												basMaterielDataProm2.LineType = 12;
												basMaterielDataProm2.PMaterID = obj.MaterID;
												basMaterielDataProm2.SalePrice = prom.Rebateprice;
												basMaterielDataProm2.Promotionpolicy = prom.promotionid;
												basMaterielDataProm2.sequence = prom.sequence;
												basMaterielDataProm2.isSmall = prom.RebateUnitType == 1 ? 0
														: 1;
												if (basMaterielDataProm2.uuid == null) {
													basMaterielDataProm2.uuid = UUID
															.randomUUID()
															.toString();
												}
											}

											cursor3.close();
										}

										basMaterielDataProm = basMaterielDataProm2;

										// uuid
										basMaterielDataProm.uuid = UUID
												.randomUUID().toString();
										basMaterielDataProm.yhPrice = basMaterielDataProm.SalePrice;
										basMaterielDataProm.isSale = 1;
										basMaterielDataProm.iscostsharing = prom.iscostsharing;
										basMaterielDataProm.PMaterID = obj.MaterID;

										// Only the first matching gift is removed. The break also
										// ends iteration over values() right after the removal, so
										// the iterator is not advanced over a modified map.
										if (mSaleData != null
												&& mSaleData.size() > 0) {
											for (BasMaterielData bas_goods : mSaleData
													.values()) {
												if (obj.MaterID
														.equals(bas_goods.PMaterID)
														&& prom.promotionid
																.equals(bas_goods.Promotionpolicy)
														&& prom.sequence == bas_goods.sequence) {
													mSaleData
															.remove(bas_goods.uuid);
													mBuyData.remove(bas_goods.uuid);
													if (mYpxData != null
															&& mYpxData.size() > 0) {
														for (BasMaterielData basMaterielData : mYpxData
																.values()) {
															if (basMaterielData.PMaterID
																	.equals(bas_goods.MaterID)) {
																// mBuyData holds these entries under MaterID +
																// PMaterID + pLineType, not under a uuid.
																mBuyData.remove(basMaterielData.MaterID
																		+ basMaterielData.PMaterID
																		+ basMaterielData.pLineType);
															}
														}
													}
													break;
												}
											}
										}

										// 赠品也要从商品列表中取一些数据
										if (mAllData != null)
										{
											// mAllData is keyed by MaterID, LineType, PMaterID and
											// Promotionpolicy joined as text. Only WareHouseID is
											// copied from it.
											String cols = StrUtil
													.nullToStr(basMaterielDataProm.MaterID)
													+ StrUtil
															.nullToStr(basMaterielDataProm.LineType)
													+ StrUtil
															.nullToStr(basMaterielDataProm.PMaterID)
													+ StrUtil
															.nullToStr(basMaterielDataProm.Promotionpolicy);
											BasMaterielData bas_goods = mAllData
													.get(cols);
											if (bas_goods != null) {
												basMaterielDataProm.WareHouseID = bas_goods.WareHouseID;
											}
										}

										mSaleData.put(
												basMaterielDataProm.uuid,
												basMaterielDataProm);

										/*** 刷新是否有瓶箱换算 */
										freshBottleBox();
										// 刷新条码数、瓶数、箱数
										freshBarPrice();

									}
									tvPromNum.setText("×" + rebateNum);
									itemView.setClickable(true);
									itemView.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											BaseSalePromotion promotion = (BaseSalePromotion) v
													.getTag();
											// An ismorepolicy 1 row toggles on its own. Turning it
											// on clears only the sibling rows with ismorepolicy 0.
											// An ismorepolicy 0 row is single choice: selecting it
											// clears every other row, and each row is then
											// refreshed.
											if (promotion.ismorepolicy == 1) {
												promotion.select = !promotion.select;

												freshSalePromOnChange(v,
														promotion, obj,
														buyObj, holder);
												if (promotion.select) {
													for (int i = 0; i < holder.llPromAdd
															.getChildCount(); i++) {
														View vv = holder.llPromAdd
																.getChildAt(i);
														BaseSalePromotion prom1 = (BaseSalePromotion) vv
																.getTag();
														if (promotion == prom1) {
															continue;
														} else {
															if (prom1.ismorepolicy == 0) {
																prom1.select = false;
																freshSalePromOnChange(
																		vv,
																		prom1,
																		obj,
																		buyObj,
																		holder);
															} else {
																continue;
															}
														}
													}
												}
											} else {
												if (promotion.select) {
													promotion.select = false;
													freshSalePromOnChange(v,
															promotion, obj,
															buyObj, holder);
												} else {
													promotion.select = true;
													for (int i = 0; i < holder.llPromAdd
															.getChildCount(); i++) {
														View vv = holder.llPromAdd
																.getChildAt(i);
														BaseSalePromotion prom1 = (BaseSalePromotion) vv
																.getTag();
														if (promotion != prom1) {
															prom1.select = false;
														}
														freshSalePromOnChange(
																vv, prom1,
																obj, buyObj,
																holder);
													}
												}
											}

											/*** 刷新是否有瓶箱换算 */
											freshBottleBox();
											// 刷新条码数、瓶数、箱数
											freshBarPrice();

											// 根据组合单行折扣率,刷新一行折扣金额和行总金额
											if (txtTop == 1) {
												calcuDiscMoney1();
											} else if (txtTop == 4) {
												if (Isdiscountcost == 1) {
													calcuDiscMoney1();
												}
											}
											// 刷新一行预提现
											freshSaleYpx(obj, holder);
											// 刷新一行小计和总额
											freshItemPrice(obj,
													holder.tvXj,
													holder.tvTotal);
										}
									});

								}
								// 如果累计销售额小于满足数量则不显示
								else {

									/*** 如果已经在选中促销中的包含的商品，那么就要删除 */
									if (mSaleData != null && mSaleData.size() > 0) {
										// The gift is dropped when its threshold is no longer met.
										// As above, only the first match is removed, and the break
										// stops iteration after the map is modified.
										for (BasMaterielData bas_go_materprom : mSaleData
												.values()) {
											if (obj.MaterID
													.equals(bas_go_materprom.PMaterID)
													&& prom.promotionid
															.equals(bas_go_materprom.Promotionpolicy)
													&& prom.sequence == bas_go_materprom.sequence) {
												mSaleData
														.remove(bas_go_materprom.uuid);
												mBuyData.remove(bas_go_materprom.uuid);
												if (mYpxData != null
														&& mYpxData.size() > 0) {
													for (BasMaterielData basMaterielData : mYpxData
															.values()) {
														if (basMaterielData.PMaterID
																.equals(bas_go_materprom.MaterID)) {
															mBuyData.remove(basMaterielData.MaterID
																	+ basMaterielData.PMaterID
																	+ basMaterielData.pLineType);
														}
													}
												}

												/*** 刷新是否有瓶箱换算 */
												freshBottleBox();
												// 刷新条码数、瓶数、箱数
												freshBarPrice();
												break;
											}
										}
									}

									tvPromNum.setVisibility(View.GONE);
									tvPromName
											.setTextColor(getResources()
													.getColor(
															R.color.color_text_sub));
									tvPromNum
											.setTextColor(getResources()
													.getColor(
															R.color.color_text_sub));
									tvLabel.setBackground(getResources()
											.getDrawable(
													R.drawable.shape_circle_gray));
									tvCheck.setVisibility(View.GONE);
									// This row gets no listener, so it cannot be toggled.
									itemView.setClickable(false);
								}
							}
						}
					}

				}
			} else {
				holder.llPromAdd.setVisibility(View.GONE);
			}

			if (cursor != null)
				cursor.close();
		} else {
			holder.tvPrice.setText("¥"
					+ StrUtil.formatDoubleStr(obj.yhPrice, "0.00"));
		}

		/*** 刷新预提现1 */
		freshSaleYpx(obj, holder);
	}

    /**
     * Rebuilds the gift line that promotion salep adds under parent line pmater, and restyles the
     * promotion row to match salep.select and salep.isVisible.
     */
    private void freshSalePromOnChange(View view, BaseSalePromotion salep, BasMaterielData pmater, BasMaterielData mDTO, RecyclerViewContentAdapter.ContentViewHolder holder) {
        DBUtil dbUser = TrSetData.getDbUser();
        RelativeLayout llPro = (RelativeLayout) view.findViewById(R.id.llProm);
        TextView tvName = (TextView) view.findViewById(R.id.text);
        TextView tvGiftNum = (TextView) view.findViewById(R.id.tvGiftNum);
        TextView tvPromLabel = (TextView) view.findViewById(R.id.tvPromLabel);
        ImageView ivCheckLabel = (ImageView) view.findViewById(R.id.ivCheckLabel);

        // On deselect, the existing gift for this parent, promotion and sequence is dropped, along
        // with the mBuyData entries that hang off that gift.
        if (!salep.select) {
            for (BasMaterielData mdto : mSaleData.values()) {
                if (mDTO.MaterID.equals(mdto.PMaterID)) {
                    if (mdto.Promotionpolicy.equals(salep.promotionid) && mdto.sequence == salep.sequence) {
                        mSaleData.remove(mdto.uuid);
                        mBuyData.remove(mdto.uuid);
                        if (mYpxData != null && mYpxData.size() > 0) {
                            for (BasMaterielData mslist : mYpxData.values()) {
                                if (mslist.PMaterID.equals(mdto.MaterID)) {
                                    mBuyData.remove(mslist.MaterID + mslist.PMaterID + mslist.pLineType);
                                }
                            }
                        }
                        // This stops the loop right after removing from mSaleData while iterating
                        // its values view. The next step of that iterator would throw
                        // ConcurrentModificationException, and at most one gift line is removed
                        // per call.
                        break;
                    }
                }
            }
        }
        if (salep.select == true) {
            llPro.setBackground(getResources().getDrawable(R.drawable.shape_round_lightblue));
            tvName.setTextColor(getResources().getColor(R.color.color_sub_yellow));
            tvGiftNum.setTextColor(getResources().getColor(R.color.color_text_main));
            tvPromLabel.setBackground(getResources().getDrawable(R.drawable.shape_circle_orange));
            ivCheckLabel.setVisibility(View.VISIBLE);
            ivCheckLabel.setImageResource(R.drawable.icon_corner_checked);
        } else {
            tvName.setTextColor(getResources().getColor(R.color.color_text_main));
            tvGiftNum.setTextColor(getResources().getColor(R.color.color_text_main));
            tvPromLabel.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));
            if (salep.isVisible == true) {
                llPro.setBackground(getResources().getDrawable(R.drawable.shape_round_lightblue));
                ivCheckLabel.setVisibility(View.VISIBLE);
                ivCheckLabel.setImageResource(R.drawable.icon_corner_unchecked);
            } else {
                llPro.setBackground(getResources().getDrawable(R.drawable.shape_round_gray));
                ivCheckLabel.setVisibility(View.GONE);
            }
        }
        BasMaterielData m = null;
        // When no Bas_Materiel row matches the gift MaterID, m stays null.
        String promSql = "select * from Bas_Materiel where MaterID='" + salep.MaterID + "'";
        Cursor cs = dbUser.getRawSql(promSql, null);
        if (cs != null) {
            if (cs.getCount() > 0) {
                cs.moveToFirst();
                m = BasMaterielData.getData(cs);
                m.isbottlebox = salep.isbottlebox;
                if (salep.promotiontype == 1) {
                    // q0 is the parent quantity in smallest units. With loc_buy = 3 packs and
                    // ConFactor = 12, q0 = 36.
                    double q0 = mDTO.loc_buy;
                    if (mDTO.isSmall != 1) {
                        q0 = mDTO.loc_buy * mDTO.ConFactor;
                    }
                    if (salep.UnitType == 1) {
                        // Here Amount is counted in packs. With q0 = 36 and Amount = 2, mult = 36
                        // / 24 = 1.5, which is truncated to 1 whole multiple before Rebateqty is
                        // applied.
                        double mult = q0 / (salep.Amount * mDTO.ConFactor);
                        // A maxRebateqty of 0 means no cap. The cap test uses the untruncated
                        // mult, while the uncapped result uses the truncated one.
                        if (salep.maxRebateqty == 0) {
                            m.loc_buy = (int) ((int) mult * salep.Rebateqty);
                        } else {
                            if ((mult * salep.Rebateqty) >= salep.maxRebateqty) {
                                m.loc_buy = (int) salep.maxRebateqty;
                            } else {
                                m.loc_buy = (int) ((int) mult * salep.Rebateqty);
                            }
                        }
                    } else {
                        // Here Amount is counted in smallest units, so q0 is divided directly.
                        double mult = q0 / salep.Amount;
                        if (salep.maxRebateqty == 0) {
                            m.loc_buy = (int) ((int) mult * salep.Rebateqty);
                        } else {
                            if ((mult * salep.Rebateqty) >= salep.maxRebateqty) {
                                m.loc_buy = (int) salep.maxRebateqty;
                            } else {
                                m.loc_buy = (int) ((int) mult * salep.Rebateqty);
                            }
                        }
                    }
                } else if (salep.promotiontype == 2) {
                    // Amount-based promotion. With a parent total of 250.00 and Amount 100, qty =
                    // 2.5. Between minRebateqty and maxRebateqty this gives 2 × Rebateqty.
                    double totalAmount = StrUtil.formatDouble(StrUtil.nullToBigDecimal(pmater.loc_buy).multiply(StrUtil.nullToBigDecimal(pmater.yhPrice)), "0.00");
                    double qty = totalAmount / salep.Amount;
                    // maxRebateqty is checked before minRebateqty, with no zero test. Below
                    // minRebateqty, loc_buy keeps the value loaded from the row.
                    if (qty >= salep.maxRebateqty) {
                        m.loc_buy = (int) salep.maxRebateqty;
                    } else if (qty >= salep.minRebateqty) {
                        m.loc_buy = (int) ((int) qty * salep.Rebateqty);
                    }
                }
                // LineType 12 marks a gift line. PMaterID, Promotionpolicy and sequence tie it to
                // its parent, and the deselect loop above matches on them.
                m.LineType = 12;
                m.PMaterID = pmater.MaterID;
                m.SalePrice = salep.Rebateprice;
                m.Promotionpolicy = salep.promotionid;
                m.sequence = salep.sequence;
                // RebateUnitType 1 means the gift is counted in packs (isSmall 0); anything else
                // means smallest units.
                m.isSmall = (salep.RebateUnitType != 1) ? 1 : 0;
                if (m.uuid == null) {
                    m.uuid = UUID.randomUUID().toString();
                }
            }
            cs.close();
        }
        if (!mSaleData.containsKey(m.uuid) && salep.select) {
            m.isSelect = 1;
            // A selected gift always gets a fresh uuid here, so it is stored under a key of its
            // own.
            m.uuid = UUID.randomUUID().toString();
            m.yhPrice = m.SalePrice;
            m.isSale = 1;
            m.iscostsharing = salep.iscostsharing;
            m.PMaterID = pmater.MaterID;
            if (mAllData != null) {
                // This key has to be built in the same field order that mAllData is filled with,
                // or the warehouse is not carried over.
                String key = StrUtil.nullToStr(m.MaterID) + StrUtil.nullToStr(m.LineType) + StrUtil.nullToStr(m.PMaterID) + StrUtil.nullToStr(m.Promotionpolicy);
                BasMaterielData freshm = mAllData.get(key);
                if (freshm != null) {
                    m.WareHouseID = freshm.WareHouseID;
                }
            }

            mSaleData.put(m.uuid, m);
        } else {
            mSaleData.remove(m.uuid);
            mBuyData.remove(m.uuid);
            if (mYpxData != null && mYpxData.size() > 0) {
                for (BasMaterielData mslist : mYpxData.values()) {
                    if (mslist.PMaterID.equals(m.MaterID)) {
                        mBuyData.remove(mslist.MaterID + mslist.PMaterID + mslist.pLineType);
                    }
                }
            }
        }
    }

    /**
     * Returns the money discount that policy gives. Quantities are taken from parm, and prices and
     * pricing flags from mDTO.
     */
    private double getDiscount(BaseDiscountPolicy policy, BasMaterielData parm, BasMaterielData mDTO) {
        double discountValue = 0;
        if (policy.rebatemode == 1) {
            BigDecimal amount = new BigDecimal("0.00");
            BigDecimal loc_buy = StrUtil.nullToBigDecimal(parm.loc_buy);
            BigDecimal prom_price = new BigDecimal("0.00");
            // A line that is added, or that carries a period promotion, gets price 0 here. For
            // non-small lines this makes the percentage base 0.
            if (!mDTO.isAdd && (mDTO.periodpromotionid == null || "".equals(mDTO.periodpromotionid))) {
                prom_price = StrUtil.nullToBigDecimal(parm.yhPrice);
            }
            if (mDTO.isSmall == 1) {
                BigDecimal hqTotalAmount = new BigDecimal("0.00");
                BigDecimal xpTotalAmount = new BigDecimal("0.00");
                // This splits a smallest-unit quantity into whole packs and loose units. With
                // loc_buy = 27 and ConFactor = 12, h = 2 and x = 3.
                int h = (int) (mDTO.loc_buy / mDTO.ConFactor);
                int x = (int) (mDTO.loc_buy % mDTO.ConFactor);
                if (mDTO.isModify) {
                    // In this branch yhPrice is a per-smallest-unit price, so whole packs are
                    // priced as h × yhPrice × ConFactor.
                    hqTotalAmount = StrUtil.formatBigDecimal(h * mDTO.yhPrice * mDTO.ConFactor, "0.00");
                    xpTotalAmount = StrUtil.formatBigDecimal(x * mDTO.yhPrice, "0.00");
                } else {
                    if (mDTO.Pricepolicy != null && mDTO.Pricepolicy.length() > 0) {
                        hqTotalAmount = StrUtil.nullToBigDecimal(h * mDTO.mBasPrice);
                        xpTotalAmount = StrUtil.nullToBigDecimal(x * mDTO.yhPrice);
                    } else {
                        hqTotalAmount = StrUtil.formatBigDecimal(h * mDTO.SalePrice, "0.00");
                        xpTotalAmount = StrUtil.formatBigDecimal(x * mDTO.SmallPrice, "0.00");
                    }
                }
                amount = amount.add(hqTotalAmount).add(xpTotalAmount);
            } else {
                amount = amount.add(loc_buy.multiply(prom_price));
            }
            // rebatevalue is a percentage. An amount of 300 with rebatevalue 5 gives 15.
            discountValue = StrUtil.nullToDouble(amount.multiply(new BigDecimal(policy.rebatevalue * 0.01)));
        } else if (policy.rebatemode == 2) {
            discountValue = policy.rebatevalue;
        } else if (policy.rebatemode == 3) {
            // In mode 3, rebatevalue is a money reduction per unit. UnitType 1 counts per pack;
            // otherwise it counts per smallest unit.
            if (policy.discounttype == 1) {
                if (parm.isSmall != 0) {
                    if (policy.UnitType == 1) {
                        if (parm.loc_buy >= policy.Amount * parm.ConFactor) {
                            // Only whole packs earn the reduction. 27 smallest units at ConFactor
                            // 12 gives r = 2.
                            double r = (int) (parm.loc_buy / parm.ConFactor);
                            discountValue = r * policy.rebatevalue;
                        }
                    } else {
                        if (parm.loc_buy >= policy.Amount) {
                            discountValue = parm.loc_buy * policy.rebatevalue;
                        }
                    }
                } else {
                    if (policy.UnitType == 1) {
                        if (parm.loc_buy >= policy.Amount) {
                            discountValue = parm.loc_buy * policy.rebatevalue;
                        }
                    } else {
                        if (parm.loc_buy * parm.ConFactor >= policy.Amount) {
                            discountValue = parm.loc_buy * parm.ConFactor * policy.rebatevalue;
                        }
                    }
                }
            } else if (policy.discounttype == 2) {
                // There is no threshold check for amount-based policies here, because the caller
                // has already compared the money total against Amount.
                if (parm.isSmall == 0) {
                    if (policy.UnitType != 1) {
                        discountValue = policy.rebatevalue * (parm.loc_buy * parm.ConFactor);
                    } else {
                        discountValue = policy.rebatevalue * parm.loc_buy;
                    }
                } else {
                    if (policy.UnitType == 1) {
                        double r = (int) (parm.loc_buy / parm.ConFactor);
                        discountValue = r * policy.rebatevalue;
                    } else {
                        discountValue = parm.loc_buy * policy.rebatevalue;
                    }
                }
            }
        }
        return discountValue;
    }

    /**
     * Recomputes the single discount policy for a normal line (LineType 11) that is not a plan
     * order, and shows its description in the row notice.
     */
    private void freshDiscountPolicy(BasMaterielData pmDTO, BasMaterielData mDTO, RecyclerViewContentAdapter.ContentViewHolder holder) {
        String text = null;
        if (pmDTO.LineType == 11 && mDTO.LineType == 11 && pmDTO.IsPLANOrder != 1) {
            Log.i("ok", "fresh_discountPolicy");
            // The old discount is cleared first, so a line that no longer meets any threshold ends
            // up with none.
            mDTO.discount = 0;
            mDTO.Discountpolicy = "";
            DBUtil dbUser = TrSetData.getDbUser();
            // The query orders by Amount descending, so candidates are checked from the highest
            // threshold down.
            String sql = "select * from pr_GetSalesDiscountForCustMater_App where CustomerID='" + customerData.CustomerID + "' and MaterID='" + pmDTO.MaterID + "' order by Amount desc";
            Cursor cs = dbUser.getRawSql(sql, null);
            List<BaseDiscountPolicy> list = BaseDiscountPolicy.getListData(cs);
            List<BaseDiscountPolicy> listPolicy = new ArrayList<>();
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    BaseDiscountPolicy policy = list.get(i);
                    double q2 = 0;
                    if (mDTO.isSmall == 1) {
                        q2 = mDTO.loc_buy;
                    } else {
                        q2 = mDTO.loc_buy * mDTO.ConFactor;
                    }
                    double xjmoney = StrUtil.formatDouble(StrUtil.nullToBigDecimal(pmDTO.loc_buy).multiply(StrUtil.nullToBigDecimal(pmDTO.yhPrice)), "0.00");
                    if (policy.discounttype == 1) {
                        if (policy.UnitType == 1) {
                            // The threshold is scaled by the policy's own ConFactor, while q2 uses
                            // the line's.
                            if (q2 >= (policy.Amount * policy.ConFactor)) {
                                policy.Discount = getDiscount(policy, mDTO, pmDTO);
                                listPolicy.add(policy);
                            }
                        } else {
                            if (q2 >= policy.Amount) {
                                policy.Discount = getDiscount(policy, mDTO, pmDTO);
                                listPolicy.add(policy);
                            }
                        }
                    } else if (policy.discounttype == 2) {
                        if (xjmoney >= policy.Amount) {
                            policy.Discount = getDiscount(policy, mDTO, pmDTO);
                            listPolicy.add(policy);
                        }
                    }
                }
            }
            // The first candidate whose discount does not exceed pmDTO.xjMoney is applied, and the
            // loop stops. A rejected candidate becomes the bar that later candidates must reach.
            if (listPolicy.size() > 0) {
                BaseDiscountPolicy mPolicy = new BaseDiscountPolicy();
                for (int i = 0; i < listPolicy.size(); i++) {
                    BaseDiscountPolicy policy = listPolicy.get(i);
                    if (i == 0 || policy.Discount >= mPolicy.Discount) {
                        if (pmDTO.xjMoney >= policy.Discount) {
                            mDTO.discount = policy.Discount;
                            mDTO.Discountpolicy = policy.discountid;
                            if (policy.discounttype == 1) {
                                text = "满件送：满" + policy.Amount;
                                // UnitType 1 labels the threshold with the basic unit name;
                                // anything else uses the smallest unit name.
                                if (policy.UnitType == 1) {
                                    text += pmDTO.BasicUnitName;
                                } else {
                                    text += pmDTO.SmallestUnitName;
                                }
                                if (policy.rebatemode == 3) {
                                    text += ",每";
                                    if (policy.UnitType == 1) {
                                        text += pmDTO.BasicUnitName;
                                    } else {
                                        text += pmDTO.SmallestUnitName;
                                    }
                                    text += "减" + policy.rebatevalue + "元";
                                } else if (policy.rebatemode == 1) {
                                    text += "该商品总价折扣" + policy.rebatevalue + "%";
                                } else {
                                    text += "该商品总价减" + policy.rebatevalue + "元";
                                }
                            } else if (policy.discounttype == 2) {
                                text = "满额送：满" + policy.Amount + "元";
                                if (policy.rebatemode == 3) {
                                    text += ",每";
                                    if (policy.UnitType == 1) {
                                        text += pmDTO.BasicUnitName;
                                    } else {
                                        text += pmDTO.SmallestUnitName;
                                    }
                                    text += "减" + policy.rebatevalue + "元";
                                } else if (policy.rebatemode == 1) {
                                    text += "该商品总价折扣" + policy.rebatevalue + "%";
                                } else {
                                    text += "该商品总价减" + policy.rebatevalue + "元";
                                }
                            }
                            break;
                        } else {
                            // remember the policy whose discount exceeded the line total
                            mPolicy = policy;
                        }
                    }
                }
                // text stays null when no candidate was applied, and the notice is then hidden.
                if (text != null && text.length() != 0) {
                    holder.llNotify.setVisibility(View.VISIBLE);
                    holder.tvNotify.setText(text);
                } else {
                    holder.llNotify.setVisibility(View.GONE);
                }
            } else {
                holder.llNotify.setVisibility(View.GONE);
            }
        }
    }

    // Sets the original and discounted price shown for a line from the matching price policy
    private void freshPricePolicy(BasMaterielData materielData, int supQuan, RecyclerViewContentAdapter.ContentViewHolder holder) {

        // Cleared first so that only a line priced inside a policy range ends with a policy id.
        // Plan lines, added lines, promotion lines and lines below every threshold keep it empty.
        materielData.Pricepolicy = "";
        if (materielData.IsPLANOrder == 1) {
            holder.tvOriginPrice.setVisibility(View.GONE);
            if (IsShowPrice) {
                holder.tvPrice.setVisibility(View.VISIBLE);
            } else {
                holder.tvPrice.setVisibility(View.GONE);
            }
            // Plan lines show the stored unit price without any policy lookup and never show an
            // original price.
            holder.tvPrice.setText("\u00A5"+StrUtil.formatDoubleStr(materielData.isSmall == 1 ? materielData.SmallPrice : materielData.SalePrice, "0.00"));
            return;
        }

        DBUtil db = TrSetData.getDbUser();
        //添加计划外不访问价格政策表
        if (!materielData.isAdd && (materielData.periodpromotionid == null || "".equals(materielData.periodpromotionid))) {

            //用客户ID作为价格ID获取客户价格
            String sql = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=3 and custobjectcode=? and MaterID=? and pricetype in(" + (txtTop == 1 || txtTop == 4 ? "1,0" : "2,0") + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
            // All four levels are queried before any is chosen. For txtTop 1 or 4, pricetype 1 and
            // 0 rows are kept, otherwise 2 and 0. Each list comes back ascending by MaxAmount,
            // which the tier loop below relies on.
            Cursor cursor1 = db.getRawSql(sql, new String[]{String.valueOf(customerData.CustomerID), String.valueOf(materielData.MaterID)});
            //用客户的组ID取价格
            sql = "select a.* from Bas_Customer_Mater_PricePolicy a join Down_bas_custgroup b on a.custobjectcode=b.custgroupid where a.custobjecttype=2 and b.customerid=? and a.MaterID=? and a.pricetype in(" + (txtTop == 1 || txtTop == 4 ? "1,0" : "2,0") + ") order by a.MaxAmount asc,a.pricetype asc,cast(a.CreateTimeStamp AS INT) asc";
            Cursor cursor2 = db.getRawSql(sql, new String[]{String.valueOf(customerData.CustomerID), String.valueOf(materielData.MaterID)});
            //用客户类型获取价格
            sql = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=1 and custobjectcode=? and MaterID=? and pricetype in(" + (txtTop == 1 || txtTop == 4 ? "1,0" : "2,0") + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
            Cursor cursor3 = db.getRawSql(sql, new String[]{String.valueOf(customerData.CustTypeID), String.valueOf(materielData.MaterID)});
            //通用 默认价格
            sql = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=0 and MaterID=? and pricetype in(" + (txtTop == 1 || txtTop == 4 ? "1,0" : "2,0") + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
            Cursor cursor = db.getRawSql(sql, new String[]{String.valueOf(materielData.MaterID)});

            List<BasePricePolicy> ls = null;

            // Only the first non-empty level is used, in the order customer, customer group,
            // customer type, general. A customer-specific row hides every group, type and general
            // row for this material.
            if (cursor1 != null && cursor1.getCount() > 0) {
                ls = BasePricePolicy.getListData(cursor1);
                cursor1.close();
            } else if (cursor2 != null && cursor2.getCount() > 0) {
                ls = BasePricePolicy.getListData(cursor2);
                cursor2.close();
            } else if (cursor3 != null && cursor3.getCount() > 0) {
                ls = BasePricePolicy.getListData(cursor3);
                cursor3.close();
            } else if (cursor != null && cursor.getCount() > 0) {
                ls = BasePricePolicy.getListData(cursor);
                cursor.close();
            }

            // These close only the cursors that were not consumed above. The isClosed check avoids
            // closing the chosen one twice.
            if (cursor != null && !cursor.isClosed()) cursor.close();
            if (cursor3 != null && !cursor3.isClosed()) cursor3.close();
            if (cursor2 != null && !cursor2.isClosed()) cursor2.close();
            if (cursor1 != null && !cursor1.isClosed()) cursor1.close();

            if (ls != null && ls.size() > 0) {

                // Quantity is compared in small units. With supQuan 3, isSmall 0 and ConFactor 12,
                // dc is 36; against MaxAmount 5 the threshold is 5 * 12 = 60, so 36 < 60 means no
                // policy applies.
                double dc = supQuan;
                if (materielData.isSmall != 1) dc = dc * materielData.ConFactor;
                // Each pass looks at one policy and the one after it. A policy applies when dc
                // reaches its threshold but not the next one's, or when it is the last in the
                // list.
                for (int i = 0; i < ls.size(); i++) {
                    BasePricePolicy policy1 = ls.get(i);
                    BasePricePolicy policy2 = null;
                    if (i + 1 < ls.size()) policy2 = ls.get(i + 1);
                    if (dc < policy1.MaxAmount * materielData.ConFactor) {  //没有优惠
                        if (IsShowPrice) {
                            holder.tvPrice.setVisibility(View.VISIBLE);
                            //有优惠
                            if (materielData.loc_buy > 0 && materielData.yhPrice != null && (materielData.yhPrice.doubleValue() != (materielData.isSmall == 1 ? materielData.SmallPrice : materielData.SalePrice).doubleValue())) {
                                holder.tvPrice.setVisibility(View.VISIBLE);
                                holder.tvPrice.setText("\u00A5"+StrUtil.formatDoubleStr(materielData.isSmall == 1 ? materielData.SmallPrice : materielData.SalePrice, "0.00"));
                            } else {
                                holder.tvPrice.setVisibility(View.GONE);
                            }

                        } else {
                            holder.tvPrice.setVisibility(View.GONE);
                        }

                        // Modified or edited lines keep their yhPrice. Any other line has yhPrice
                        // reset to the base price of the unit shown.
                        if (materielData.isModify || materielData.isEditMater) holder.tvPrice.setText("\u00A5"+StrUtil.formatDoubleStr(materielData.yhPrice, "0.00"));
                        else
                        {
                            materielData.yhPrice = materielData.isSmall == 1 ? materielData.SmallPrice : materielData.SalePrice;
                            holder.tvPrice.setText("\u00A5"+StrUtil.formatDoubleStr(materielData.isSmall == 1 ? materielData.SmallPrice : materielData.SalePrice, "0.00"));
                        }
                    } else if (policy2 != null && !(dc < policy2.MaxAmount * materielData.ConFactor)) {
                        // the quantity already reaches the next policy, which a later pass handles
                        if (IsShowPrice) {
                            holder.tvPrice.setVisibility(View.VISIBLE);
                            if (materielData.loc_buy > 0 && materielData.yhPrice != null && (materielData.yhPrice.doubleValue() != (materielData.isSmall == 1 ? materielData.SmallPrice : materielData.SalePrice).doubleValue())) {
                                holder.tvOriginPrice.setVisibility(View.VISIBLE);
                                holder.tvOriginPrice.setText("\u00A5"+StrUtil.formatDoubleStr(materielData.isSmall == 1 ? materielData.SmallPrice : materielData.SalePrice, "0.00"));
                                // setFlags replaces the paint flags, so anti-aliasing must be
                                // passed again along with strike-through.
                                holder.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                            } else {
                                holder.tvOriginPrice.setVisibility(View.GONE);
                            }
                        } else {
                            holder.tvPrice.setVisibility(View.GONE);
                        }

                        if (materielData.isModify || materielData.isEditMater) holder.tvPrice.setText("\u00A5"+StrUtil.formatDoubleStr(materielData.yhPrice, "0.00"));
                        else
                        {
                            materielData.yhPrice = materielData.isSmall == 1 ? materielData.SmallPrice : materielData.SalePrice;
                            holder.tvPrice.setText(StrUtil.formatDoubleStr(materielData.isSmall == 1 ? materielData.SmallPrice : materielData.SalePrice, "0.00"));
                        }
                    } else //政策范围内
                    {
                        if (!materielData.isEditMater) {
                            BigDecimal bigDecimal = StrUtil.nullToBigDecimal(materielData.ConFactor);
                            // A price the user changed (isModify) is kept inside the policy range.
                            // Only isEditMater, in the branch below, recomputes it from the
                            // policy.
                            if (materielData.isModify) holder.tvPrice.setText("\u00A5"+StrUtil.formatDoubleStr(materielData.yhPrice, "0.00"));
                            else {
                                // For an isZt other than 1, 2 or 3 no price is written here, but
                                // Pricepolicy is still set below.
                                if (isZt == 1) {
                                    // Policy prices are per large unit. The small-unit price
                                    // divides by ConFactor, rounded half-up to 6 places, so
                                    // MaxselfPrice 24 with ConFactor 12 gives 2.000000. mBasPrice
                                    // and mSmalPrice always get both units, and yhPrice gets the
                                    // one matching isSmall.
                                    materielData.yhPrice = materielData.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(Double.valueOf(policy1.MaxselfPrice)).divide(bigDecimal, 6, BigDecimal.ROUND_HALF_UP)) : policy1.MaxselfPrice;
                                    materielData.mBasPrice = policy1.MaxselfPrice;
                                    materielData.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(policy1.MaxselfPrice).divide(bigDecimal, 6, BigDecimal.ROUND_HALF_UP));
                                } else if (isZt == 2) {
                                    materielData.yhPrice = materielData.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(Double.valueOf(policy1.MaxsendPrice)).divide(bigDecimal, 6, BigDecimal.ROUND_HALF_UP)) : policy1.MaxsendPrice;
                                    materielData.mBasPrice = policy1.MaxsendPrice;
                                    materielData.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(policy1.MaxsendPrice).divide(bigDecimal, 6, BigDecimal.ROUND_HALF_UP));
                                } else if (isZt == 3) {
                                    materielData.yhPrice = materielData.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(Double.valueOf(policy1.MaxSupplyPrice)).divide(bigDecimal, 6, BigDecimal.ROUND_HALF_UP)) : policy1.MaxSupplyPrice;
                                    materielData.mBasPrice = policy1.MaxSupplyPrice;
                                    materielData.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(policy1.MaxSupplyPrice).divide(bigDecimal, 6, BigDecimal.ROUND_HALF_UP));
                                }
                            }
                        } else {
                            // With isEditMater the policy price is always written, even when
                            // isModify is also set.
                            BigDecimal bigDecimal = StrUtil.nullToBigDecimal(materielData.ConFactor);
                            if (isZt == 1) {
                                materielData.yhPrice = materielData.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(Double.valueOf(policy1.MaxselfPrice)).divide(bigDecimal, 6, BigDecimal.ROUND_HALF_UP)) : policy1.MaxselfPrice;
                                materielData.mBasPrice = policy1.MaxselfPrice;
                                materielData.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(policy1.MaxselfPrice).divide(bigDecimal, 6, BigDecimal.ROUND_HALF_UP));
                            } else if (isZt == 2) {
                                materielData.yhPrice = materielData.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(Double.valueOf(policy1.MaxsendPrice)).divide(bigDecimal, 6, BigDecimal.ROUND_HALF_UP)) : policy1.MaxsendPrice;
                                materielData.mBasPrice = policy1.MaxsendPrice;
                                materielData.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(policy1.MaxsendPrice).divide(bigDecimal, 6, BigDecimal.ROUND_HALF_UP));
                            } else if (isZt == 3) {
                                materielData.yhPrice = materielData.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(Double.valueOf(policy1.MaxSupplyPrice)).divide(bigDecimal, 6, BigDecimal.ROUND_HALF_UP)) : policy1.MaxSupplyPrice;
                                materielData.mBasPrice = policy1.MaxSupplyPrice;
                                materielData.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(policy1.MaxSupplyPrice).divide(bigDecimal, 6, BigDecimal.ROUND_HALF_UP));
                            }
                        }
                        // Recorded only here, on the branch that breaks out of the loop.
                        materielData.Pricepolicy = policy1.policyid;

                        if (IsShowPrice) {
                            holder.tvOriginPrice.setVisibility(View.VISIBLE);
                            holder.tvPrice.setVisibility(View.VISIBLE);
                        } else {
                            holder.tvOriginPrice.setVisibility(View.GONE);
                            holder.tvPrice.setVisibility(View.GONE);
                        }
                        //原价
                        holder.tvOriginPrice.setText("\u00A5"+StrUtil.formatDoubleStr(materielData.isSmall == 1 ? materielData.SmallPrice : materielData.SalePrice, "0.00"));
                        holder.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                        //优惠价格
                        holder.tvPrice.setText("\u00A5"+StrUtil.formatDoubleStr(materielData.yhPrice, "0.00"));
                        break;
                    }
                }
            } else {
                if (IsShowPrice) {
                    holder.tvPrice.setVisibility(View.VISIBLE);

                    // With no policy at any level, a modified or edited line shows its own price
                    // against the struck-through base price.
                    if (materielData.isModify || materielData.isEditMater) {
                        holder.tvOriginPrice.setVisibility(View.VISIBLE);
                        holder.tvOriginPrice.setText("\u00A5"+StrUtil.formatDoubleStr(materielData.isSmall == 1 ? materielData.SmallPrice : materielData.SalePrice, "0.00"));
                        holder.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                        holder.tvPrice.setText("\u00A5"+StrUtil.formatDoubleStr(materielData.yhPrice, "0.00"));
                    } else {
                        holder.tvOriginPrice.setVisibility(View.GONE);
                        materielData.yhPrice = materielData.isSmall == 1 ? materielData.SmallPrice : materielData.SalePrice;
                        holder.tvPrice.setText("\u00A5"+StrUtil.formatDoubleStr(materielData.isSmall == 1 ? materielData.SmallPrice : materielData.SalePrice, "0.00"));
                    }

                } else {
                    holder.tvOriginPrice.setVisibility(View.GONE);
                    holder.tvPrice.setVisibility(View.GONE);
                }
            }
        }
    }
	 
	// 汇总各类商品的数量和金额并刷新底部栏
	private void freshBarPrice() {
		// mTypeData is rebuilt on every call. Its keys are MaterID, or OrderLineID for promotion
		// lines, so a material appearing in several sources counts once in tvTypeNum.
		mTypeData.clear();
		BigDecimal spts = new BigDecimal("0");
		BigDecimal totalSaleNum = new BigDecimal("0");  //总销售
		//售价金额
		BigDecimal totalPrice = new BigDecimal("0.00");
		
		BigDecimal discount = new BigDecimal("0.00");
		
		BigDecimal giftAmount = new BigDecimal("0.00");
		
		BigDecimal capAmount = new BigDecimal("0.00");
		
		BigDecimal costsharing = new BigDecimal("0.00");
		
		BigDecimal ypxTotalAmount1 = new BigDecimal("0.00");
		
		if (mDgData != null && mDgData.size()>0) {
			for (int i = 0; i < mDgData.size(); i++) {
				DgOrderLine oll = mDgData.get(i);
				
				// Each line's discount is rounded to two decimals before summing, so the total is
				// a sum of rounded values.
				discount = discount.add(StrUtil.formatBigDecimal(Double.valueOf(oll.allDgDiscount), "0.00"));
				
				BigDecimal tempSaleNum = StrUtil.nullToBigDecimal(Integer.valueOf(oll.loc_buy));
				totalSaleNum = totalSaleNum.add(tempSaleNum);
				
				// The unit price times quantity is multiplied as a double before it becomes a
				// BigDecimal.
				totalPrice = totalPrice.add(StrUtil.nullToBigDecimal(Double.valueOf(oll.UnitPrice * oll.loc_buy)).add(StrUtil.nullToBigDecimal(Double.valueOf(oll.ypxAmount)))) ; 
				
				mTypeData.put(oll.MaterID, oll);
			}
		}
		if (mCxData != null && mCxData.size()>0) {
			for (int i = 0; i < mCxData.size(); i++) {
				SFA_Order_Line oll = mCxData.get(i);
				
				BigDecimal tempSaleNum = StrUtil.nullToBigDecimal(oll.getQTY());
				
				BigDecimal tempSalePrice = StrUtil.nullToBigDecimal(oll.getUnitPrice());
				totalSaleNum = totalSaleNum.add(tempSaleNum);
				 
				totalPrice = totalPrice.add(StrUtil.nullToBigDecimal(Double.valueOf(oll.totalamountDis)).add(StrUtil.nullToBigDecimal(Double.valueOf(oll.ypxAmount)))) ; 
				
				mTypeData.put(oll.OrderLineID, oll);
			}
		}
		for (BasMaterielData material : recycleData.values()) {
			BigDecimal finalNum = StrUtil.nullToBigDecimal(material.loc_buy);
			BigDecimal finalPrice = StrUtil.nullToBigDecimal(material.yhPrice);
			totalSaleNum = totalSaleNum.add(finalNum);
			discount = discount.add(StrUtil.formatBigDecimal(Double.valueOf(material.discount), "0.00"));
			spts = spts.add(finalNum);
			if(material.isSmall == 1){
				BigDecimal unitAmount = new BigDecimal("0.00");
				BigDecimal boxAmount = new BigDecimal("0.00");
				BigDecimal totalAmount = new BigDecimal("0.00");
				// A split line is priced as whole boxes plus loose units. For example, loc_buy 25
				// with ConFactor 12 gives 2 boxes at mBasPrice and 1 unit at yhPrice. ConFactor
				// must be nonzero.
				int boxNum = (int) (material.loc_buy / material.ConFactor);
				int unitNum = (int) (material.loc_buy % material.ConFactor);
				BigDecimal mBasPrice;
				// The box price comes from mBasPrice when a price policy is set or the price was
				// edited by hand, otherwise from SalePrice.
				if(material.Pricepolicy != null && material.Pricepolicy.length() > 0){
					mBasPrice = StrUtil.nullToBigDecimal(Double.valueOf(material.mBasPrice));
				}else{
					if(material.isModify){
						mBasPrice = StrUtil.nullToBigDecimal(Double.valueOf(material.mBasPrice));
					}else{
						mBasPrice = StrUtil.nullToBigDecimal(material.SalePrice);
					}
				}
				boxAmount = StrUtil.formatBigDecimal(StrUtil.nullToBigDecimal(boxNum).multiply(mBasPrice),"0.00");
				
				unitAmount = StrUtil.formatBigDecimal(unitNum * material.yhPrice,"0.00");
				
				giftAmount = giftAmount.add(boxAmount).add(unitAmount);
			}else {
				giftAmount = giftAmount.add(finalNum.multiply(finalPrice));
			}
			mTypeData.put(material.MaterID, material);
		}
		
		for (BasMaterielData material : capData.values()) {
			BigDecimal finalNum = StrUtil.nullToBigDecimal(material.loc_buy);
			BigDecimal finalPrice = StrUtil.nullToBigDecimal(material.yhPrice);
			totalSaleNum = totalSaleNum.add(finalNum);
			discount = discount.add(StrUtil.formatBigDecimal(Double.valueOf(material.discount), "0.00"));
      spts = spts.add(finalNum);
      if(material.isSmall == 1){
				BigDecimal unitAmount = new BigDecimal("0.00");
				BigDecimal boxAmount = new BigDecimal("0.00");
				BigDecimal totalAmount = new BigDecimal("0.00");
				int boxNum = (int) (material.loc_buy / material.ConFactor);
				int unitNum = (int) (material.loc_buy % material.ConFactor);
				
				BigDecimal mBasPrice;
				if(material.Pricepolicy != null && material.Pricepolicy.length() > 0){
					mBasPrice = StrUtil.nullToBigDecimal(Double.valueOf(material.mBasPrice));
				}else{
					if(material.isModify){
						mBasPrice = StrUtil.nullToBigDecimal(Double.valueOf(material.mBasPrice));
					}else{
						mBasPrice = StrUtil.nullToBigDecimal(material.SalePrice);
					}
				}
				boxAmount = StrUtil.formatBigDecimal(StrUtil.nullToBigDecimal(boxNum).multiply(mBasPrice),"0.00");
				
				unitAmount = StrUtil.formatBigDecimal(unitNum * material.yhPrice,"0.00");
				
				capAmount = capAmount.add(boxAmount).add(unitAmount);
			}else {
				capAmount = capAmount.add(finalNum.multiply(finalPrice));
			}
			mTypeData.put(material.MaterID, material);
		}
		// mBuyData must be non-null here, unlike mSaleData, which is checked first.
		for (BasMaterielData material : mBuyData.values()) {
			BigDecimal finalNum = StrUtil.nullToBigDecimal(material.loc_buy);
			BigDecimal finalPrice = new BigDecimal("0.000000");
			// For lines that are not split, SalesCategoryID 71 is priced at SalePrice and all
			// others at yhPrice.
			if(material.SalesCategoryID == 71){
				finalPrice = StrUtil.nullToBigDecimal(material.SalePrice);
			}else{
				finalPrice = StrUtil.nullToBigDecimal(material.yhPrice);
			}
			totalSaleNum = totalSaleNum.add(finalNum);
			spts = spts.add(finalNum);
			discount = discount.add(StrUtil.formatBigDecimal(Double.valueOf(material.discount), "0.00"))
			                   .add(StrUtil.formatBigDecimal(Double.valueOf(material.allDgDiscount), "0.00"));
			
			// Lines with LineType 58 are counted into giftAmount, not totalPrice, and their
			// ypxAmount is not added.
			if(material.LineType == 58){
				if(material.isSmall == 1){
					BigDecimal unitAmount = new BigDecimal("0.00");
					BigDecimal boxAmount = new BigDecimal("0.00");
					BigDecimal totalAmount = new BigDecimal("0.00");
					int boxNum = (int) (material.loc_buy / material.ConFactor);
					int unitNum = (int) (material.loc_buy % material.ConFactor);
					BigDecimal mBasPrice;
					if(material.Pricepolicy != null && material.Pricepolicy.length() > 0){
						mBasPrice = StrUtil.nullToBigDecimal(Double.valueOf(material.mBasPrice));
					}else{
						if(material.isModify){
							mBasPrice = StrUtil.nullToBigDecimal(Double.valueOf(material.mBasPrice));
						}else{
							mBasPrice = StrUtil.nullToBigDecimal(material.SalePrice);
						}
					}
				  BigDecimal consumptionBox = StrUtil.nullToBigDecimal(boxNum).multiply(mBasPrice);
				  boxAmount = StrUtil.formatBigDecimal(consumptionBox,"0.00");
					unitAmount = StrUtil.formatBigDecimal(unitNum * material.yhPrice,"0.00");
					giftAmount = giftAmount.add(boxAmount).add(unitAmount);
				}else{
					giftAmount = giftAmount.add(finalNum.multiply(finalPrice));
				}
			}else{
				if(material.isSmall == 1){
					BigDecimal unitAmount = new BigDecimal("0.00");
					BigDecimal boxAmount = new BigDecimal("0.00");
					BigDecimal totalAmount = new BigDecimal("0.00");
					int boxNum = (int) (material.loc_buy / material.ConFactor);
					int unitNum = (int) (material.loc_buy % material.ConFactor);
					BigDecimal mBasPrice;
					if(material.Pricepolicy != null && material.Pricepolicy.length() > 0){
						mBasPrice = StrUtil.nullToBigDecimal(Double.valueOf(material.mBasPrice));
					}else{
						if(material.isModify){
							mBasPrice = StrUtil.nullToBigDecimal(Double.valueOf(material.mBasPrice));
						}else{
							mBasPrice = StrUtil.nullToBigDecimal(material.SalePrice);
						}
					}
					boxAmount = StrUtil.formatBigDecimal(StrUtil.nullToBigDecimal(boxNum).multiply(mBasPrice),"0.00");
					unitAmount = StrUtil.formatBigDecimal(unitNum * material.yhPrice,"0.00");
					totalPrice = totalPrice.add(boxAmount).add(unitAmount);
				}else{
					totalPrice = totalPrice.add(finalNum.multiply(finalPrice));
				}			
				totalPrice = totalPrice.add(StrUtil.formatBigDecimal(Double.valueOf(material.ypxAmount), "0.00")) ;
			}
			mTypeData.put(material.MaterID, material);
		}
		
		for (BasMaterielData material : addDatas.values()) {
			BigDecimal finalNum = StrUtil.nullToBigDecimal(material.loc_buy);
			BigDecimal finalPrice = StrUtil.nullToBigDecimal(material.yhPrice);
			
			totalSaleNum = totalSaleNum.add(finalNum);
			spts = spts.add(finalNum);
			discount = discount.add(StrUtil.formatBigDecimal(Double.valueOf(material.discount), "0.00"))
			                   .add(StrUtil.formatBigDecimal(Double.valueOf(material.allDgDiscount), "0.00"));
			if(material.LineType == 58){
				giftAmount = giftAmount.add(finalNum.multiply(finalPrice));
			}else{
				totalPrice = totalPrice.add(finalNum.multiply(finalPrice)).add(StrUtil.formatBigDecimal(Double.valueOf(material.ypxAmount), "0.00")) ;
			}
			mTypeData.put(material.MaterID, material);
		}
		
		if(mSaleData != null && mSaleData.size() > 0){
			Iterator iter = mSaleData.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				BasMaterielData material = (BasMaterielData) entry.getValue();
				
				BigDecimal finalNum = StrUtil.nullToBigDecimal(material.loc_buy);
				BigDecimal finalPrice = StrUtil.nullToBigDecimal(material.SalePrice);
				totalPrice = totalPrice.add(finalNum.multiply(finalPrice)).add(StrUtil.formatBigDecimal(Double.valueOf(material.ypxAmount), "0.00")) ;

				totalSaleNum = totalSaleNum.add(finalNum);
				spts = spts.add(finalNum);
				mTypeData.put(material.MaterID, material);
				// Cost-shared lines count in the sale total at full price, and their amount is
				// deducted separately through costsharing.
				if(material.iscostsharing == 1){
					costsharing = costsharing.add(finalNum.multiply(finalPrice));
				}
			}
		}
		
		tv_spts.setText(StrUtil.nullToStr(totalSaleNum));
		BigDecimal sumPrice = StrUtil.formatBigDecimal(totalPrice, "0.00");
		tvSumPrice.setText("¥" + sumPrice);
		
		// The deduction shown is the rounded discount plus cost sharing plus TotalDiscount; the
		// same three parts are subtracted again from the amount due below.
		BigDecimal deucAmount = StrUtil.formatBigDecimal(discount, "0.00").add(costsharing);
		yhAmount = StrUtil.formatDouble(deucAmount.add(StrUtil.nullToBigDecimal(Double.valueOf(TotalDiscount))), "0.00");
		if(yhAmount != 0){
			tvYhSymbol.setVisibility(View.VISIBLE);
		}else{
			tvYhSymbol.setVisibility(View.GONE);
		}
		tvSalePrice.setText("¥" + StrUtil.formatDoubleStr(Double.valueOf(yhAmount), "0.00"));
		
		if(giftAmount.compareTo(new BigDecimal(0)) != 0){
			tvFpxSymbol.setVisibility(View.VISIBLE);
		}else{
			tvFpxSymbol.setVisibility(View.GONE);
		}
		tvFpxPrice.setText("¥" + StrUtil.formatDoubleStr(giftAmount, "0.00"));
		
		if(capAmount.compareTo(new BigDecimal(0)) != 0){
			tvFjgSymbol.setVisibility(View.VISIBLE);
		}else{
			tvFjgSymbol.setVisibility(View.GONE);
		}
		tvFjgPrice.setText("¥" + StrUtil.formatDoubleStr(capAmount, "0.00"));
		// After a TMS deduction, discAmount is overwritten by discountcost; otherwise it keeps its
		// earlier value and tvDiscPrice is left as it was.
		if(isDms2Tms){
			//做过tms扣减以后，以下金额以tms为主
			discAmount = discountcost;
			tvDiscPrice.setText("¥" + StrUtil.formatDoubleStr(Double.valueOf(discAmount), "0.00"));
		}
		if(discAmount != 0){
			tvZkSymbol.setVisibility(View.VISIBLE);
		}else{
			tvZkSymbol.setVisibility(View.GONE);
		}		
		BigDecimal discEd = StrUtil.nullToBigDecimal(discAmount);
		// Amount due is the sale total minus every deduction: for example a totalPrice of 100,
		// discount 5, giftAmount 10, capAmount 0, costsharing 2, discAmount 3 and TotalDiscount 0
		// gives 80.00.
		ysPrice = StrUtil.formatBigDecimal(
	 			totalPrice.add(ypxTotalAmount1).subtract(discount).subtract(giftAmount).subtract(capAmount).subtract(costsharing).subtract(discEd).subtract(StrUtil.nullToBigDecimal(Double.valueOf(TotalDiscount))), "0.00");
		tv_allprice.setText("¥" + StrUtil.formatDoubleStr(ysPrice, "0.00"));

		tvTotalAmount.setText( "¥"+ StrUtil.formatDoubleStr(ysPrice, "0.00"));
		
		tvTypeNum.setText(mTypeData.size()+"");
		if (IsShowPrice) {
			tv_allprice.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE keeps the total's layout space when prices are hidden.
			tv_allprice.setVisibility(View.INVISIBLE);
		}
	}
	
	public static void refMaterialBuyPrice(HashMap<String, BasMaterielData> mBuyData, BasMaterielData rheader,
			double materialPrice) {
		// Lines are looked up by MaterID joined with LineType as a string. When none exists,
		// rheader itself is modified.
		BasMaterielData temp = mBuyData.get(rheader.MaterID + rheader.LineType);
		if (temp == null) {
			temp = rheader;
		}
		temp.yhPrice = materialPrice;
		temp.isModify = true;

		// A non-positive quantity is clamped to 0 and not added to the map.
		if (temp.loc_buy <= 0) {
			temp.loc_buy = 0;
		} else {
			mBuyData.put(rheader.MaterID + rheader.LineType, temp);
		}
	}
	@Override
	public void onBackPressed() {
		if(mListContentData != null && mListContentData.size()>0){
			for(int i = 0;i<mListContentData.size();i++){
				BasMaterielData headerData = mListContentData.get(i);
				if(headerData.IsPLANOrder == 1){
					// Plan-order lines are kept even at zero quantity; other lines only when
					// loc_buy is positive. The key also includes the period promotion and detail
					// ids, so one material can hold several entries.
					mBuyData.put(headerData.MaterID + headerData.LineType + StrUtil.nullToStr(headerData.periodpromotionid) + StrUtil.nullToStr(headerData.perioddetailid), headerData);
				}else{
					if(headerData.loc_buy > 0){
						mBuyData.put(headerData.MaterID + headerData.LineType + StrUtil.nullToStr(headerData.periodpromotionid) + StrUtil.nullToStr(headerData.perioddetailid), headerData);
					}
				}
			}
		}
		if(mGiftDatas != null && mGiftDatas.size()>0){
			for(int i = 0;i<mGiftDatas.size();i++){
				BasMaterielData layoutData = mGiftDatas.get(i);
				if(layoutData.loc_buy > 0){
					addDatas.put(layoutData.MaterID+layoutData.LineType, layoutData);
				}
			}
		}
		// recycleData and capData are rebuilt from scratch so that lines reduced to zero drop out
		// of the result. addDatas is only added to.
		recycleData.clear();
		if(mRecycleDatas != null && mRecycleDatas.size()>0){
			for(int i = 0;i<mRecycleDatas.size();i++){
				BasMaterielData layoutData = mRecycleDatas.get(i);
				if(layoutData.loc_buy > 0){
					recycleData.put(layoutData.MaterID+layoutData.LineType, layoutData);
				}
			}
		}
		
		capData.clear();
		if(mCapDatas != null && mCapDatas.size()>0){
			for(int i = 0;i<mCapDatas.size();i++){
				BasMaterielData layoutData = mCapDatas.get(i);
				if(layoutData.loc_buy > 0){
					capData.put(layoutData.MaterID+layoutData.LineType, layoutData);
				}
			}
		}
		Intent intent = new Intent();
		// The maps go in as Serializable extras, so their values must be serializable for the
		// caller to read them.
		intent.putExtra("objs", mBuyData);
		intent.putExtra("saleData",mSaleData);
		intent.putExtra("addData",addDatas);
		intent.putExtra("recycleData",recycleData);
		intent.putExtra("capData",capData);
		intent.putExtra("isZt",isZt);
		// The receiver reads isPrio under the key isJj, so the extra names must match the caller,
		// not the field names.
		intent.putExtra("isJj",isPrio);
		intent.putExtra("isUseDisc", Isdiscountcost);
		// isCommit is passed back unchanged from the launching intent, defaulting to false.
		intent.putExtra("isCommit", getIntent().getBooleanExtra("isCommit", false));
		setResult(RESULT_OK, intent);
		finish();
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 99 from any child ends this screen as well. The OrderID, if present, is
        // passed to this screen's caller under the same code. In that case super.onActivityResult
        // is not called and no other request is handled.
        if (resultCode == 99) {
            Intent it = new Intent();
            if (data != null) {
                it.putExtra("OrderID", data.getStringExtra("OrderID"));
            }
            setResult(99, it);
            finish();
        } else {
            if (requestCode == 1010 && resultCode == RESULT_OK) {
                if (txtTop == 1 || txtTop == 4) {
                    if (Isdiscountcost == 1) {
                        llRefresh.setVisibility(View.VISIBLE);
                    } else {
                        llRefresh.setVisibility(View.GONE);
                    }
                }
                // If the result map is null or empty, mGiftDatas is not cleared and the gift list
                // keeps its previous rows.
                addDatasNew = (HashMap<String, BasMaterielData>) data.getSerializableExtra("addObj");
                if (addDatasNew != null && addDatasNew.size() > 0) {
                    mGiftDatas.clear();
                    // An item that is already known keeps its old prices. Plan-order lines
                    // (IsPLANOrder 1) keep SalePrice, SmallPrice and OrderLineID, and yhPrice
                    // picks one of those by isSmall. Other lines derive SmallPrice as mBasPrice /
                    // ConFactor, for example 24.0 / 12 = 2.0. Items not seen before get all prices
                    // set to 0.
                    for (BasMaterielData bmd : addDatasNew.values()) {
                        if (addDatas.containsKey(bmd.MaterID + bmd.LineType)) {
                            BasMaterielData oldBmd = addDatas.get(bmd.MaterID + bmd.LineType + StrUtil.nullToStr(bmd.periodpromotionid) + StrUtil.nullToStr(bmd.perioddetailid));
                            if (oldBmd.IsPLANOrder == 1) {
                                bmd.IsPLANOrder = oldBmd.IsPLANOrder;
                                bmd.OrderLineID = oldBmd.OrderLineID;
                                bmd.SalePrice = addDatas.get(oldBmd.MaterID + oldBmd.LineType + StrUtil.nullToStr(bmd.periodpromotionid) + StrUtil.nullToStr(bmd.perioddetailid)).SalePrice;
                                bmd.SmallPrice = addDatas.get(oldBmd.MaterID + oldBmd.LineType + StrUtil.nullToStr(bmd.periodpromotionid) + StrUtil.nullToStr(bmd.perioddetailid)).SmallPrice;
                                bmd.yhPrice = bmd.isSmall == 0 ? bmd.SalePrice : bmd.SmallPrice;
                            } else {
                                bmd.yhPrice = addDatas.get(bmd.MaterID + bmd.LineType).yhPrice;
                                bmd.SalePrice = addDatas.get(bmd.MaterID + bmd.LineType).mBasPrice;
                                bmd.SmallPrice = addDatas.get(bmd.MaterID + bmd.LineType).mBasPrice / bmd.ConFactor;
                            }
                        } else {
                            bmd.yhPrice = 0d;
                            bmd.SalePrice = 0d;
                            bmd.SmallPrice = 0d;
                        }
                        // A returned line with zero quantity neither overwrites nor removes the
                        // entry already stored, so the old line stays listed while its own loc_buy
                        // > 0.
                        if (bmd.loc_buy > 0) {
                            addDatas.put(bmd.MaterID + bmd.LineType, bmd);
                        }
                    }
                    //遍历addDatas数据
                    for (Map.Entry<String, BasMaterielData> addObj : addDatas.entrySet()) {
                        BasMaterielData value = addObj.getValue();
                        if (value.loc_buy > 0) {
                            mGiftDatas.add(value);
                        }
                    }
                }
                // The adapter is attached only once there are rows, but it is notified either way.
                if (mGiftDatas != null && mGiftDatas.size() > 0) {
                    rvGifts.setAdapter(mRecyclerViewGiftApter);
                }
                mRecyclerViewGiftApter.notifyDataSetChanged();
            }
            // Requests 131 and 132 handle scan results the same way. A null or empty list removes
            // the key. 131 refreshes the goods list and 132 refreshes the gift list.
            if (requestCode == 131 && resultCode == BARCODE_FINISH) {
                String key = data.getStringExtra("key");
                List<BarCodeModel> barCodeData = (List<BarCodeModel>) data.getSerializableExtra("barCodeData");
                if (barCodeData != null && barCodeData.size() > 0) {
                    barCodeMap.put(key, barCodeData);
                } else {
                    barCodeMap.remove(key);
                }
                mRecyclerViewContentApter.notifyDataSetChanged();
            }
            if (requestCode == 132 && resultCode == BARCODE_FINISH) {
                String key = data.getStringExtra("key");
                List<BarCodeModel> barCodeData = (List<BarCodeModel>) data.getSerializableExtra("barCodeData");
                if (barCodeData != null && barCodeData.size() > 0) {
                    barCodeMap.put(key, barCodeData);
                } else {
                    barCodeMap.remove(key);
                }
                mRecyclerViewGiftApter.notifyDataSetChanged();
            }

            if (requestCode == 1023 && resultCode == 1024) {
                // The field is replaced by whatever comes back. A null or empty result leaves
                // mRecycleDatas and its rows unchanged.
                recycleData = (HashMap<String, BasMaterielData>) data.getSerializableExtra("recycleData");
                if (recycleData != null && recycleData.size() > 0) {
                    mRecycleDatas.clear();
                    for (Map.Entry<String, BasMaterielData> addObj : recycleData.entrySet()) {
                        BasMaterielData value = addObj.getValue();
                        mRecycleDatas.add(value);
                    }
                }
                if (mRecycleDatas != null && mRecycleDatas.size() > 0) {
                    rvRecycle.setAdapter(mRecyclerViewRecycleApter);
                }
                mRecyclerViewRecycleApter.notifyDataSetChanged();
            }

            if (requestCode == 814 && resultCode == 815) {
                // Same rule as for recycled bottles: a null or empty result keeps the previous cap
                // rows.
                capData = (HashMap<String, BasMaterielData>) data.getSerializableExtra("capData");
                if (capData != null && capData.size() > 0) {
                    mCapDatas.clear();
                    for (Map.Entry<String, BasMaterielData> addObj : capData.entrySet()) {
                        BasMaterielData value = addObj.getValue();
                        mCapDatas.add(value);
                    }
                }
                if (mCapDatas != null && mCapDatas.size() > 0) {
                    rvBottleCaps.setAdapter(mRecyclerViewCapApter);
                }
                mRecyclerViewCapApter.notifyDataSetChanged();
            }
            if (requestCode == 1020 && resultCode == RESULT_OK) {
                // Marks caps and bottles as applied. With txtTop 1 the order is submitted right
                // away.
                sxObj = (SxsqModel) data.getSerializableExtra("sxObj");
                IsApplyOrder = 1;
                if (txtTop == 1) {// 直接提交
                    uploadDMSOrder();
                }
            }
            if (requestCode == 826 && resultCode == RESULT_OK) {
                psWayList = (List<BaseValue>) data.getSerializableExtra("valueList");
                String name = "";
                // The first checked entry wins. If none is checked, the label becomes empty and
                // isZt keeps its old value.
                for (int i = 0; i < psWayList.size(); i++) {
                    BaseValue baseValue = psWayList.get(i);
                    if (baseValue.isChecked) {
                        isZt = StrUtil.nullToInt(baseValue.id);
                        name = baseValue.name;
                        break;
                    }
                }
                tvPsWay.setText(name);
                mRecyclerViewContentApter.notifyDataSetChanged();
                llRefresh.setVisibility(View.VISIBLE);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    //修改价格
    private void showModifyPriceDialog(BasMaterielData obj, int position, RecyclerView.Adapter recyclerViewAdapter) {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        final View view = View.inflate(this, R.layout.modify_price_dialog, null);
        dialog.setView(view);
        dialog.setCancelable(true);
        final AlertDialog mAlertDialog = dialog.create();
        mAlertDialog.show();

        TextView tvOldPrice = (TextView) view.findViewById(R.id.tvOldPrice);
        tvOldPrice.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice, "0.00"));
        final EditText etNewPrice = (EditText) view.findViewById(R.id.etNewPrice);

        ((TextView) view.findViewById(R.id.tvCancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.cancel();
            }
        });
        ((TextView) view.findViewById(R.id.tvSave)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strNewPrice = etNewPrice.getText().toString();
                if (TextUtils.isEmpty(strNewPrice)) {
                    DialogUtil.showToast("请输入价格");
                } else {
                    mAlertDialog.cancel();
                    // The entered price is kept to 6 decimals.
                    double newPrice = StrUtil.formatDouble(strNewPrice, "0.000000");
                    obj.yhPrice = newPrice;
                    obj.isModify = true;
                    //修改价值需要同步
                    if (obj.isSmall == 1) {
                        obj.mBasPrice = obj.yhPrice * obj.ConFactor;
                        obj.mSmalPrice = obj.yhPrice;
                    } else {
                        obj.mBasPrice = obj.yhPrice;

                        // ConFactor is cut to 2 decimals before dividing, and the result is
                        // rounded half up to 6 places. For example 30 / 12.00 = 2.500000.
                        BigDecimal d = StrUtil.formatBigDecimal(obj.ConFactor, "0.00");
                        obj.mSmalPrice = StrUtil.nullToDouble(StrUtil.formatBigDecimal(obj.yhPrice, "0.000000").divide(d, 6, BigDecimal.ROUND_HALF_UP));
                    }
                    recyclerViewAdapter.notifyItemChanged(position);
                    // The refresh bar shows only for txtTop 1 or 4 with Isdiscountcost 1 on line
                    // types 11 or 12, and is hidden in every other case.
                    if (txtTop == 1 || txtTop == 4) {
                        if (Isdiscountcost == 1 && (obj.LineType == 11 || obj.LineType == 12)) {
                            llRefresh.setVisibility(View.VISIBLE);
                        } else {
                            llRefresh.setVisibility(View.GONE);
                        }
                    } else {
                        llRefresh.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    //修改小计
    private void showModifyXjDialog(BasMaterielData obj, int position, RecyclerView.Adapter recyclerViewAdapter) {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        final View view = View.inflate(this, R.layout.modify_price_dialog, null);
        dialog.setView(view);
        dialog.setCancelable(true);
        final AlertDialog mAlertDialog = dialog.create();
        mAlertDialog.show();

        ((TextView) view.findViewById(R.id.tvTitle)).setText("修改商品小计");
        ((TextView) view.findViewById(R.id.tvSubTitle1)).setText("原小计：");
        ((TextView) view.findViewById(R.id.tvSubTitle2)).setText("修改小计：");

        TextView tvOldPrice = (TextView) view.findViewById(R.id.tvOldPrice);
        tvOldPrice.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice * obj.loc_buy, "0.00"));
        final EditText etNewPrice = (EditText) view.findViewById(R.id.etNewPrice);

        ((TextView) view.findViewById(R.id.tvCancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.cancel();
            }
        });
        ((TextView) view.findViewById(R.id.tvSave)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strNewPrice = etNewPrice.getText().toString();
                if (TextUtils.isEmpty(strNewPrice)) {
                    DialogUtil.showToast("请输入修改小计");
                } else {
                    mAlertDialog.cancel();
                    double newXjPrice = StrUtil.formatDouble(strNewPrice, "0.00");
                    // Kept to 6 decimals so the subtotal survives the round trip. For example
                    // 100.00 / 3 = 33.333333, and 33.333333 × 3 still formats as 100.00.
                    obj.yhPrice = StrUtil.formatDouble(newXjPrice / obj.loc_buy, "0.000000");
                    obj.isModify = true;
                    //修改价值需要同步
                    if (obj.isSmall == 1) {
                        obj.mBasPrice = obj.yhPrice * obj.ConFactor;
                        obj.mSmalPrice = obj.yhPrice;
                    } else {
                        obj.mBasPrice = obj.yhPrice;

                        BigDecimal d = StrUtil.formatBigDecimal(obj.ConFactor, "0.00");
                        obj.mSmalPrice = StrUtil.nullToDouble(StrUtil.formatBigDecimal(obj.yhPrice, "0.000000").divide(d, 6, BigDecimal.ROUND_HALF_UP));
                    }
                    recyclerViewAdapter.notifyItemChanged(position);
                    if (txtTop == 1 || txtTop == 4) {
                        if (Isdiscountcost == 1 && (obj.LineType == 11 || obj.LineType == 12)) {
                            llRefresh.setVisibility(View.VISIBLE);
                        } else {
                            llRefresh.setVisibility(View.GONE);
                        }
                    } else {
                        llRefresh.setVisibility(View.GONE);
                    }

                }
            }
        });
    }

    //修改优惠金额
    private void showModifyTotalDialog(final BasMaterielData obj, final int position, final RecyclerView.Adapter recyclerViewAdapter, int type) {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        final View view = View.inflate(this, R.layout.modify_total_dialog, null);
        dialog.setView(view);
        dialog.setCancelable(true);
        final AlertDialog mAlertDialog = dialog.create();
        mAlertDialog.show();

        final TextView tvOldAmount = (TextView) view.findViewById(R.id.tvOldAmount);
        tvOldAmount.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice * obj.loc_buy, "0.00"));
        LinearLayout llOldTotal = (LinearLayout) view.findViewById(R.id.llOldTotal);
        final TextView tvOldTotal = (TextView) view.findViewById(R.id.tvOldTotal);
        final EditText etTotal = (EditText) view.findViewById(R.id.etTotal);
        final TextView tvAmount = (TextView) view.findViewById(R.id.tvAmount);
        tvAmount.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice * obj.loc_buy, "0.00"));
        LinearLayout llTotal = (LinearLayout) view.findViewById(R.id.llTotal);
        final TextView tvTotal = (TextView) view.findViewById(R.id.tvTotal);

        if (type == 1) {//有下账,优惠金额需要加上下账
            llOldTotal.setVisibility(View.VISIBLE);
            llTotal.setVisibility(View.VISIBLE);
            tvOldTotal.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice * obj.loc_buy + obj.ypxAmount, "0.00"));
            tvTotal.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice * obj.loc_buy + obj.ypxAmount, "0.00"));
        } else if (type == 2) {//无下账
            llOldTotal.setVisibility(View.GONE);
            llTotal.setVisibility(View.GONE);
        }
        TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel);
        TextView tvSave = (TextView) view.findViewById(R.id.tvSave);

        etTotal.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String strNewAmount = s.toString();
                if (TextUtils.isEmpty(strNewAmount)) {
                    tvOldAmount.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice * obj.loc_buy, "0.00"));
                    tvOldTotal.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice * obj.loc_buy + obj.ypxAmount, "0.00"));
                    tvAmount.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice * obj.loc_buy, "0.00"));
                    tvTotal.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice * obj.loc_buy + obj.ypxAmount, "0.00"));
                } else {
                    double newAmount = StrUtil.formatDouble(strNewAmount, "0.00");
                    tvAmount.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice * obj.loc_buy - newAmount, "0.00"));
                    tvTotal.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice * obj.loc_buy + obj.ypxAmount - newAmount, "0.00"));
                }
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.cancel();
            }
        });
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strNewAmount = etTotal.getText().toString();
                if (TextUtils.isEmpty(strNewAmount)) {
                    DialogUtil.showToast("请输入优惠金额");
                } else {
                    mAlertDialog.cancel();
                    double newAmount = StrUtil.formatDouble(strNewAmount, "0.00");
                    // The new unit price is rounded to 2 decimals, so the saved subtotal can drift
                    // from the preview. For example yhPrice 10, loc_buy 3 and discount 5 give 25 /
                    // 3 = 8.33, which is a subtotal of 24.99.
                    obj.yhPrice = StrUtil.formatDouble((obj.yhPrice * obj.loc_buy - newAmount) / obj.loc_buy, "0.00");
                    obj.isModify = true;
                    //修改价值需要同步
                    if (obj.isSmall == 1) {
                        obj.mBasPrice = obj.yhPrice * obj.ConFactor;
                        obj.mSmalPrice = obj.yhPrice;
                    } else {
                        obj.mBasPrice = obj.yhPrice;

                        BigDecimal d = StrUtil.formatBigDecimal(obj.ConFactor, "0.00");
                        // Here yhPrice is formatted to 2 decimals, matching the rounding applied
                        // just above.
                        obj.mSmalPrice = StrUtil.nullToDouble(StrUtil.formatBigDecimal(obj.yhPrice, "0.00").divide(d, 6, BigDecimal.ROUND_HALF_UP));
                    }
                    recyclerViewAdapter.notifyItemChanged(position);
                }
            }
        });
    }

    /**
     * Location updates stop whenever the screen is no longer visible. onDestroy stops them again
     * and drops the reference.
     */
    @Override
    public void onStop() {
        super.onStop();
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
        // The timer and task are cancelled and nulled so that no further what = 1 messages are
        // queued.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (handler!=null){
            Log.i("ok","回收handler");
            // A null token removes every pending callback and message, so nothing queued earlier
            // reaches the handler after destroy.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void initView(Bundle savedInstanceState) {

    }


    /**
     * Lists package or single items from mPackageDatas. Each row expands into component rows and
     * pair rows built at bind time.
     */
    public class RecyclerViewPackageAdapter extends RecyclerView.Adapter<RecyclerViewPackageAdapter.RecycleViewHolder> {


        private LayoutInflater mLayoutInflater;

        public void setOnItemClickListener(OnItemClickPackageListener mOnRecyclerViewItemClickListener) {
            this.mOnRecyclerViewItemClickListener = mOnRecyclerViewItemClickListener;
        }

        private OnItemClickPackageListener mOnRecyclerViewItemClickListener;

        public RecyclerViewPackageAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public RecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = mLayoutInflater.inflate(R.layout.mater_package_item, parent, false);
            RecycleViewHolder viewHolder = new RecycleViewHolder(itemView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final RecycleViewHolder holder, int position) {
            // The item is captured for the expand toggle. The text watcher looks its item up again
            // by current position.
            final BasMaterielData item = mPackageDatas.get(position);
            //输入数量监听
            TextWatcher numTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {Log.i("ok","组合商品数量变化了");
                    // The position is read when the text changes rather than captured at bind
                    // time, because the row may have moved since. NO_POSITION means the row is
                    // being removed or is waiting for layout, so the edit is dropped.
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    int num = StrUtil.nullToInt(s.toString());
                    BasMaterielData mate = mPackageDatas.get(position);
                    refMaterielBuyNum(mBuyData, mate, num, false);

                    // The three refreshes run after the buy quantity is updated, so they all work
                    // from the new num.
                    freshBottleBox();
                    freshItemPrice(mate, holder);
                    freshBarPrice();
                }
            };

            // The watcher is attached only while the quantity field has focus, so the setText
            // during binding below does not feed back into mBuyData or trigger the refreshes.
            holder.etNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        holder.etNum.addTextChangedListener(numTextWatcher);
                    } else {
                        holder.etNum.removeTextChangedListener(numTextWatcher);
                    }
                }
            });
            // mBuyData is keyed by MaterID concatenated with LineType. Copying loc_buy from it
            // keeps the entered quantity across rebinds. With no entry, the item keeps its own
            // loc_buy.
            BasMaterielData data = mBuyData.get(item.MaterID + item.LineType);
            if (data != null) {
                item.loc_buy = data.loc_buy;
            }

            DMSImg.create().loadImage(SjddgwcMainAct.this, holder.ivPakagePic, R.drawable.goods, DMSImg.getImgUrlPath(), item.ThumbnailMaterPhotoURL);
            holder.tvPakageName.setText(StrUtil.nullToStr(item.MaterName));
            holder.tvPakageCode.setText(StrUtil.nullToStr(item.MaterCode));
            if (IsShowPrice) {
                holder.tvPakagePrice.setVisibility(View.VISIBLE);
                holder.tvPakagePrice.setText("¥" + StrUtil.formatDoubleStr(item.SalePrice, "0.00"));
                holder.llTotalPrice.setVisibility(View.VISIBLE);
                // The line total is SalePrice * loc_buy, e.g. 12.50 * 3 = 37.50.
                holder.tvPakageTotal.setText("¥" + StrUtil.formatDoubleStr(item.SalePrice * item.loc_buy, "0.00"));
            } else {
                holder.tvPakagePrice.setVisibility(View.GONE);
                holder.tvPakageTotal.setVisibility(View.INVISIBLE);
            }
            holder.tvPakageUnit.setText(StrUtil.nullToStr(item.BasicUnitName));

            holder.etNum.setText(StrUtil.nullToStr(item.loc_buy));

            // The expanded state is stored on the data item, not the holder, so it survives
            // recycling.
            if (item.isOpen) {
                holder.ivArrow.setImageResource(R.drawable.arrow_up1);
                holder.llAdd.setVisibility(View.VISIBLE);
                holder.tvDetailTitle.setText("收起");
            } else {
                holder.ivArrow.setImageResource(R.drawable.arrow_down1);
                holder.llAdd.setVisibility(View.GONE);
                holder.tvDetailTitle.setText("展开");
            }

            holder.llDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // notifyItemChanged rebinds this row, which redraws the arrow, title and
                    // detail visibility from the flipped flag.
                    item.isOpen = !item.isOpen;
                    mRecyclerViewPackageApter.notifyItemChanged(position);
                }
            });

            // Holders are recycled, so child rows left by the previous item are cleared before new
            // ones are added.
            holder.llPxAdd.removeAllViews();
            // The total starts with the package amount and then adds each pair amount (yhPrice *
            // loc_buy). For example, 10.00 * 2 = 20.00 plus one pair at 3.00 * 4 = 12.00 gives
            // 32.00. The per-component subtotals are not included in it.
            double yhPrice = 0;//合计金额
            double price = item.SalePrice * item.loc_buy;
            yhPrice += price;//组合商品金额,再累加条码对金额
            holder.llAdd.removeAllViews();
            if (item.combineList != null && item.combineList.size() > 0) {
                holder.llDetail.setVisibility(View.VISIBLE);
                // This shows the number of components in the package, not a quantity.
                holder.tvTotalNum.setText(StrUtil.nullToStr(item.combineList.size()));
                for (int j = 0; j < item.combineList.size(); j++) {
                    CombineMater m = item.combineList.get(j);

                    View v2 = View.inflate(SjddgwcMainAct.this, R.layout.mater_package_item_detail, null);

                    ImageView ivMaterPic = (ImageView) v2.findViewById(R.id.ivMaterPic);

                    DMSImg.create().loadImage(SjddgwcMainAct.this, ivMaterPic, R.drawable.goods, DMSImg.getImgUrlPath(), m.ThumbnailMaterPhotoURL);

                    //赠品标签
                    ImageView ivMaterLabel = (ImageView) v2.findViewById(R.id.ivMaterLabel);
                    if (m.SalesCategoryID == 12) {
                        ivMaterLabel.setVisibility(View.VISIBLE);
                        ivMaterLabel.setImageResource(R.drawable.zeng);
                    } else {
                        ivMaterLabel.setVisibility(View.GONE);
                    }

                    TextView materName = (TextView) v2.findViewById(R.id.tvMaterName);
                    materName.setText(StrUtil.nullToStr(m.MaterName));

                    TextView materCode = (TextView) v2.findViewById(R.id.tvMaterCode);
                    materCode.setText(StrUtil.nullToStr(m.MaterCode));

                    TextView tvMaterPrice = (TextView) v2.findViewById(R.id.tvMaterPrice);
                    if (IsShowPrice) {
                        tvMaterPrice.setVisibility(View.VISIBLE);
                        tvMaterPrice.setText("¥" + StrUtil.formatDoubleStr(m.combprice, "0.00"));
                    } else {
                        tvMaterPrice.setVisibility(View.GONE);
                    }

                    TextView tvMaterNum = (TextView) v2.findViewById(R.id.tvMaterNum);
                    tvMaterNum.setText(StrUtil.nullToStr(m.combqty));

                    TextView tvMaterUnit = (TextView) v2.findViewById(R.id.tvMaterUnit);
                    // unittype 1 selects the basic unit name. Any other value selects the smallest
                    // unit name.
                    tvMaterUnit.setText(StrUtil.nullToStr(m.unittype == 1 ? m.BasicUnitName : m.SmallestUnitName));

                    //下方的单位用的主商品的单位
                    TextView tvComUnit = (TextView) v2.findViewById(R.id.tvComMaterUnit);
                    tvComUnit.setText(StrUtil.nullToStr(item.BasicUnitName));

                    TextView tvPackageNum = (TextView) v2.findViewById(R.id.tvPackageNum);
                    tvPackageNum.setText(StrUtil.nullToStr(item.loc_buy));//总件数默认是该商品的数量

                    //显示套装条码对,金额累加到合计
                    List<BasMaterielData> li = queryCombineYpx(item, m);
                    if (li != null && li.size() > 0) {
                        for (int i = 0; i < li.size(); i++) {
                            BasMaterielData b = li.get(i);

                            View ypx = View.inflate(SjddgwcMainAct.this, R.layout.order_mater_ypx, null);
                            TextView tvName = (TextView) ypx.findViewById(R.id.tvName);
                            tvName.setText(StrUtil.nullToStr(b.MaterName));

                            TextView tvAmount = (TextView) ypx.findViewById(R.id.tvAmount);
                            if (IsShowPrice) {
                                tvAmount.setVisibility(View.VISIBLE);
                                tvAmount.setText("¥" + StrUtil.formatDoubleStr(b.yhPrice * b.loc_buy, "0.00"));
                            } else {
                                tvAmount.setVisibility(View.GONE);
                            }

                            holder.llPxAdd.addView(ypx);

                            yhPrice += b.yhPrice * b.loc_buy;
                        }
                    }

                    //套内小计
                    LinearLayout llXj = (LinearLayout) v2.findViewById(R.id.llXj);
                    TextView tvXj = (TextView) v2.findViewById(R.id.tvXj);
                    if (IsShowPrice) {
                        // The subtotal is rounded to two places before display, e.g. combprice
                        // 2.50 * loc_buy 3 = 7.50. It is shown only and never added to yhPrice.
                        double f = StrUtil.formatDouble(m.combprice * item.loc_buy, "0.00");

                        llXj.setVisibility(View.VISIBLE);
                        tvXj.setText("¥" + StrUtil.formatDoubleStr(f, "0.00"));
                    } else {
                        llXj.setVisibility(View.GONE);
                    }


                    holder.llAdd.addView(v2);


                }
            } else {
                holder.llDetail.setVisibility(View.GONE);
            }

            holder.tvHj.setText("¥" + StrUtil.formatDoubleStr(yhPrice, "0.00"));
            // Listeners are reattached on every bind and receive the holder, so callbacks can read
            // the current adapter position at click time.
            setOnListtener(holder);
        }

        protected void setOnListtener(final RecycleViewHolder holder) {
            if (mOnRecyclerViewItemClickListener != null) {

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnRecyclerViewItemClickListener.onItemClick(holder);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder);
                        // Returning true consumes the long press, so the plain click does not also
                        // fire.
                        return true;
                    }
                });
                holder.mImgJia.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mOnRecyclerViewItemClickListener.onItemJiaClick(holder);
                    }
                });

                holder.mImgJian.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mOnRecyclerViewItemClickListener.onItemJianClick(holder);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return mPackageDatas.size();
        }

        @Override
        public int getItemViewType(int position) {
            // A single view type is used, so every row inflates mater_package_item.
            return super.getItemViewType(position);
        }

        public class RecycleViewHolder extends RecyclerView.ViewHolder {

            //创建各种具体的视图对象
            public ImageView ivPakagePic;
            public TextView tvPakageName;
            public TextView tvPakageCode;
            public TextView tvPakagePrice;
            public TextView tvPakageUnit;
            public TextView tvPakageTotal;
            public EditText etNum;
            public ImageView mImgJia;
            public ImageView mImgJian;
            public LinearLayout llTotalPrice;
            public LinearLayout llAdd;
            public LinearLayout llDetail;
            public TextView tvDetailTitle;
            public ImageView ivArrow;
            public TextView tvTotalNum;
            public LinearLayout llPxAdd;//套装商品累加
            public LinearLayout llHj;
            public TextView tvHj;//合计

            public RecycleViewHolder(View itemView) {
                super(itemView);
                ivPakagePic = (ImageView) itemView.findViewById(R.id.ivPakagePic);
                tvPakageName = (TextView) itemView.findViewById(R.id.tvPackageName);
                tvPakageCode = (TextView) itemView.findViewById(R.id.tvPackageCode);
                tvPakagePrice = (TextView) itemView.findViewById(R.id.tvPackagePrice);
                tvPakageUnit = (TextView) itemView.findViewById(R.id.tvPackageUnit);
                // These ids are looked up in the package item layout. The detail rows look up the
                // same ids inside their own inflated views.
                tvPakageTotal = (TextView) itemView.findViewById(R.id.tvXj);
                etNum = (EditText) itemView.findViewById(R.id.etNum);
                mImgJia = (ImageView) itemView.findViewById(R.id.ivJia);
                mImgJian = (ImageView) itemView.findViewById(R.id.ivJian);
                llTotalPrice = (LinearLayout) itemView.findViewById(R.id.llXj);
                llAdd = (LinearLayout) itemView.findViewById(R.id.llAdd);
                llDetail = (LinearLayout) itemView.findViewById(R.id.llDetail);
                tvDetailTitle = (TextView) itemView.findViewById(R.id.tvDetailTitle);
                ivArrow = (ImageView) itemView.findViewById(R.id.ivArrow);
                tvTotalNum = (TextView) itemView.findViewById(R.id.tvTotalNum);
                llPxAdd = (LinearLayout) itemView.findViewById(R.id.llPxAdd);
                llHj = (LinearLayout) itemView.findViewById(R.id.llHj);
                tvHj = (TextView) itemView.findViewById(R.id.tvHj);
            }
        }
    }

    /**
     * Rows come from mCapDatas by position; the per-item quantity and remark come from capData.
     */
    public class RecyclerViewCapAdapter extends RecyclerView.Adapter<RecyclerViewCapAdapter.RecycleViewHolder> {

        private OnItemClickCapListener mOnRecyclerViewItemClickListener;
        private LayoutInflater mLayoutInflater;

        public void setOnItemClickListener(OnItemClickCapListener listener) {
            this.mOnRecyclerViewItemClickListener = listener;
        }

        public RecyclerViewCapAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public RecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.mater_select_item2, parent, false);
            RecycleViewHolder viewHolder = new RecycleViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecycleViewHolder holder, int position) {
            BasMaterielData obj = mCapDatas.get(position);
            BasMaterielData buyData = null;
            if(obj.isSale==0)
                buyData = capData.get(obj.MaterID+obj.LineType+StrUtil.nullToStr(obj.periodpromotionid)+StrUtil.nullToStr(obj.perioddetailid));
            // With no capData entry the quantity shown is 0.
            int loc_buy = buyData!=null?StrUtil.nullToInt(buyData.loc_buy):0;
            holder.tvCurrPrice.setText("¥"+ StrUtil.formatDoubleStr(obj.yhPrice, "0.00"));
            holder.tvMaterName.setText(obj.MaterName);
            holder.tvMaterCode.setText(StrUtil.nullToStr(obj.MaterCode));
            // The pack size is shown without decimals, e.g. a ConFactor of 12.0 gives "1x12".
            holder.tvMaterGg.setText("1x" + StrUtil.formatDoubleStr(obj.ConFactor,"0"));
            // The unit label follows isSmall: 1 shows the smallest unit, anything else the basic
            // unit.
            holder.tvUnitLabel.setText(StrUtil.nullToStr(obj.isSmall==1?obj.SmallestUnitName:obj.BasicUnitName));
            holder.llRemark.setVisibility(View.VISIBLE);
            holder.etRemark.setText(StrUtil.nullToStr(buyData != null ? buyData.remark : null));
            // buyData is assigned twice, so it is not effectively final; this copy lets the
            // anonymous watcher capture it.
            BasMaterielData buyObj = buyData;
            holder.etRemark.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    String txt = editable.toString();
                    // The remark is written to the list item and, when present, to the capData
                    // entry, so both hold the same text.
                    obj.remark = StrUtil.nullToStr(txt);
                    if(buyObj!=null)
                        buyObj.remark = StrUtil.nullToStr(txt);
                }
            });
            holder.etNum.setText(""+loc_buy);
            DMSImg.create().loadImage(SjddgwcMainAct.this, holder.ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), obj.ThumbnailMaterPhotoURL);

            setOnListtener(holder);

            // Only attached while the quantity field has focus, so rebinding the text does not trigger it
            TextWatcher numTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {

                    // -1 means the holder has no adapter position, as after removal before layout;
                    // returning avoids get(-1) throwing.
                    int pos = holder.getAdapterPosition();
                    if (pos == -1)
                        return;

                    int loc_buy = StrUtil.nullToInt(editable.toString());

                    // Reads the item at the holder's current position, not the one captured at
                    // bind time, so the typed quantity goes to the row now shown.
                    BasMaterielData obj = mCapDatas.get(pos);
                    // A quantity different from the stored one clears isModify, which hides the
                    // struck-through original price further down.
                    if (loc_buy != obj.loc_buy) {
                        obj.isModify = false;
                    }

                    // The new quantity is applied before the row total and bar total are
                    // refreshed.
                    refMaterielBuyNum(capData, obj, loc_buy, false);

                    freshItemPrice(obj, holder.tvTotal);
                    freshBarPrice();

                    if (obj.isModify) {
                        if (IsShowPrice) {
                            holder.tvOriginPrice.setVisibility(View.VISIBLE);
                            // setFlags replaces every paint flag, so anti-aliasing is OR-ed back
                            // in next to the strike-through.
                            holder.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                            holder.tvOriginPrice.setText("¥" + StrUtil.formatDoubleStr(obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice, "0.00"));
                        }
                    } else {
                        holder.tvOriginPrice.setVisibility(View.GONE);
                    }
                }
            };
            // A view keeps only one focus listener, so each rebind replaces the previous one and
            // only this bind's watcher can be attached.
            holder.etNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b) {
                        holder.etNum.addTextChangedListener(numTextWatcher);
                    } else {
                        holder.etNum.removeTextChangedListener(numTextWatcher);
                    }
                }
            });

            // Price and subtotal editing show only when IsModifyPrice is set and the item is not a
            // plan order (IsPLANOrder 0).
            if (IsModifyPrice && obj.IsPLANOrder==0) {
                holder.ivModifyPrice.setVisibility(View.VISIBLE);
                holder.ivModifyXj.setVisibility(View.VISIBLE);
            } else {
                holder.ivModifyPrice.setVisibility(View.GONE);
                holder.ivModifyXj.setVisibility(View.GONE);
            }
            holder.ivModifyPrice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = holder.getAdapterPosition();
                    if (pos == -1)
                        return;

                    // The dialog gets the item captured at bind time together with the current
                    // position.
                    showModifyPriceDialog(obj,pos,mRecyclerViewCapApter);
                }
            });
            holder.ivModifyXj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = holder.getAdapterPosition();
                    if (pos == -1)
                        return;

                    showModifyXjDialog(obj,pos,mRecyclerViewCapApter);
                }
            });

            // Bar and row totals are refreshed on every bind.
            freshBarPrice();
            freshItemPrice(obj, holder.tvTotal);

            if (IsShowPrice) {
                holder.llTotal.setVisibility(View.VISIBLE);
                holder.tvCurrPrice.setVisibility(View.VISIBLE);
            } else {
                holder.llTotal.setVisibility(View.GONE);
                // INVISIBLE rather than GONE keeps the price's space so the row layout does not
                // shift.
                holder.tvCurrPrice.setVisibility(View.INVISIBLE);
            }
            holder.llXj.setVisibility(View.GONE);
            holder.lineTotal.setVisibility(View.GONE);
            holder.ivMaterProm.setVisibility(View.VISIBLE);
            holder.ivMaterProm.setImageResource(R.drawable.icon_recycle_cap);
            holder.llDelete.setVisibility(View.VISIBLE);
            holder.llDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = holder.getAdapterPosition();
                    if (pos == -1)
                        return;

                    // The row is removed by its current position, then the whole list is rebound
                    // so every holder picks up its new position.
                    mCapDatas.remove(pos);
                    capData.remove(obj.MaterID+obj.LineType);
                    mRecyclerViewCapApter.notifyDataSetChanged();
                    freshBarPrice();
                }
            });


            if (IsShowPrice) {
                // The original price is struck through when the price was edited by hand, a price
                // policy text is present, or yhPrice differs from the unit price. For example,
                // SalePrice 10.00 and yhPrice 8.50 show ¥10.00 struck through beside ¥8.50. When
                // IsShowPrice is false, the visibility of tvOriginPrice is left as it was.
                if (obj.isModify || (obj.Pricepolicy != null && obj.Pricepolicy.length() > 0)
                        || (obj.yhPrice != null && obj.yhPrice.doubleValue() != (obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice).doubleValue())) {
                    holder.tvOriginPrice.setVisibility(View.VISIBLE);
                    holder.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    holder.tvOriginPrice.setText("¥" + StrUtil.formatDoubleStr(obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice, "0.00"));
                } else {
                    holder.tvOriginPrice.setVisibility(View.GONE);
                }
            }
        }

        protected void setOnListtener(final RecycleViewHolder holder) {
            // Click handlers are wired only if a listener was set before binding; a listener set
            // later reaches only rows bound after it.
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnRecyclerViewItemClickListener.onItemClick(holder);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder);
                        // Returning true consumes the long press, so a plain click does not also
                        // fire.
                        return true;
                    }
                });
                holder.ivJia.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnRecyclerViewItemClickListener.onItemJiaClick(holder);
                    }
                });
                holder.ivJian.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnRecyclerViewItemClickListener.onItemJianClick(holder);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return mCapDatas.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Every row uses the same layout, so the default view type is kept.
            return super.getItemViewType(position);
        }

        public class RecycleViewHolder extends RecyclerView.ViewHolder {

            public TextView tvMaterName, tvMaterCode, tvMaterGg, tvCurrPrice, tvOriginPrice, tvUnitLabel,tvTotal,tvXj;
            public ImageView ivMaterIcon, ivModifyPrice, ivJian, ivJia, ivMaterProm,ivModifyXj;
            public View lineTotal,lineTmgz;
            public LinearLayout llPromAdd, llPxAdd, llXj, llNotify,llTmgz,llTotal,llDelete,llRemark;
            public EditText etNum,etRemark;
            public TextView tvNotify;

            public RecycleViewHolder(View itemView) {
                super(itemView);
                tvMaterName = itemView.findViewById(R.id.tvMaterName);
                tvMaterCode = itemView.findViewById(R.id.tvMaterCode);
                tvMaterGg = itemView.findViewById(R.id.tvMaterGg);
                ivMaterIcon = itemView.findViewById(R.id.ivMaterIcon);
                ivMaterProm = itemView.findViewById(R.id.ivMaterProm);
                tvUnitLabel = itemView.findViewById(R.id.tvUnitLabel);
                tvCurrPrice = itemView.findViewById(R.id.tvPrice);
                tvOriginPrice = itemView.findViewById(R.id.tvOriginPrice);
                ivModifyPrice = itemView.findViewById(R.id.ivModifyPrice);
                ivJian = itemView.findViewById(R.id.ivJian);
                etNum = itemView.findViewById(R.id.etNum);
                ivJia = itemView.findViewById(R.id.ivJia);
                llPromAdd = itemView.findViewById(R.id.llPromAdd);
                llPxAdd = itemView.findViewById(R.id.llPxAdd);
                llXj = itemView.findViewById(R.id.llXj);
                tvXj = itemView.findViewById(R.id.tvXj);
                ivModifyXj = itemView.findViewById(R.id.ivModifyXj);
                lineTmgz =  itemView.findViewById(R.id.lineTmgz);
                llTmgz = itemView.findViewById(R.id.llTmgz);
                llNotify = itemView.findViewById(R.id.llNotify);
                tvNotify = itemView.findViewById(R.id.tvNotify);
                llTotal = itemView.findViewById(R.id.llTotal);
                tvTotal = itemView.findViewById(R.id.tvTotal);
                lineTotal = itemView.findViewById(R.id.lineTotal);
                llDelete = itemView.findViewById(R.id.llDelete);
                llRemark = itemView.findViewById(R.id.llRemark);
                etRemark = itemView.findViewById(R.id.etRemark);
            }
        }
    }

    /**
     * Binds the rows of mRecycleDatas. Quantity and remark come from the matching bought object in
     * recycleData when one exists.
     */
    public class RecyclerViewRecycleAdapter extends RecyclerView.Adapter<RecyclerViewRecycleAdapter.RecycleViewHolder> {
        private LayoutInflater mLayoutInflater;
        private OnItemClickRecycleListener mOnRecyclerViewItemClickListener;

        public void setOnItemClickListener(OnItemClickRecycleListener listener) {
            this.mOnRecyclerViewItemClickListener = listener;
        }

        public RecyclerViewRecycleAdapter(Context ctx) {
            mLayoutInflater = LayoutInflater.from(ctx);
        }

        @Override
        public RecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.mater_select_item2, parent, false);
            RecycleViewHolder holder = new RecycleViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(final RecycleViewHolder holder, int position) {
            // Only rows with isSale == 0 look up a bought object in recycleData. Sale rows, and
            // rows with no match, show quantity 0 and an empty remark.
            final BasMaterielData obj = mRecycleDatas.get(position);
            // 仅非销售行才查找已购对象
            final BasMaterielData buyObj = obj.isSale == 0
                    ? recycleData.get(obj.MaterID + obj.LineType + StrUtil.nullToStr(obj.periodpromotionid) + StrUtil.nullToStr(obj.perioddetailid))
                    : null;
            //购买数量
            int loc_buy = buyObj != null ? StrUtil.nullToInt(buyObj.loc_buy) : 0;
            holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice, "0.00"));
            holder.tvMaterName.setText(obj.MaterName);
            holder.tvMaterCode.setText(StrUtil.nullToStr(obj.MaterCode));
            // The pack size is shown with no decimals. For example, ConFactor 12.0 is shown as
            // "1x12".
            holder.tvMaterGg.setText("1x" + StrUtil.formatDoubleStr(obj.ConFactor, "0"));
            holder.tvUnitLabel.setText(StrUtil.nullToStr(obj.isSmall == 1 ? obj.SmallestUnitName : obj.BasicUnitName));
            holder.llRemark.setVisibility(View.VISIBLE);
            holder.etRemark.setText(StrUtil.nullToStr(buyObj != null ? buyObj.remark : null));
            holder.etRemark.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String sStr = s.toString();
                    obj.remark = StrUtil.nullToStr(sStr);
                    if (buyObj != null) {
                        buyObj.remark = StrUtil.nullToStr(sStr);
                    }

                }
            });
            // This setText runs while numTextWatcher is not attached, because it is only added on
            // focus. Binding therefore never writes the shown quantity back through
            // refMaterielBuyNum.
            holder.etNum.setText(loc_buy + "");
            DMSImg.create().loadImage(SjddgwcMainAct.this, holder.ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), obj.ThumbnailMaterPhotoURL);
            setOnListtener(holder);
            final TextWatcher numTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // The position captured at bind time can be stale once rows are removed or
                    // moved, so the current adapter position is read. It is NO_POSITION while the
                    // holder is detached or a layout is pending.
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    int newNum = StrUtil.nullToInt(editable.toString());//转为可计算数量
                    // This re-reads the row from the list at the current position and shadows the
                    // obj captured at bind, so the edit lands on the row now shown.
                    BasMaterielData obj = mRecycleDatas.get(position);
                    // A quantity that differs from the stored loc_buy clears the manual price flag
                    // before refMaterielBuyNum runs. As a result, the struck-through original
                    // price below is hidden.
                    if (newNum != obj.loc_buy) {
                        obj.isModify = false;//重置
                    }

                    // The quantity is written first, because the line total and the bar total are
                    // then computed from it.
                    refMaterielBuyNum(recycleData, obj, newNum, false);
                    freshItemPrice(obj, holder.tvTotal);
                    freshBarPrice();
                    if (obj.isModify) {//改价
                        // When the price is hidden, tvOriginPrice visibility is left as the last
                        // bind set it.
                        if (IsShowPrice) {
                            holder.tvOriginPrice.setVisibility(View.VISIBLE);
                            holder.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                            holder.tvOriginPrice.setText("¥" + StrUtil.formatDoubleStr(obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice, "0.00"));
                        }
                    } else {
                        holder.tvOriginPrice.setVisibility(View.GONE);
                    }
                }
            };
            // 仅在输入框获得焦点时监听数量变化
            holder.etNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // The watcher is attached only while the field has focus and removed when
                    // focus leaves. Only typed edits are treated as quantity changes.
                    if (hasFocus) {
                        holder.etNum.addTextChangedListener(numTextWatcher);
                    } else {
                        holder.etNum.removeTextChangedListener(numTextWatcher);
                    }
                }
            });
            // The price and subtotal edit icons appear only when price editing is enabled and the
            // row is not a plan order (IsPLANOrder == 0).
            if (IsModifyPrice && obj.IsPLANOrder == 0) {
                holder.ivModifyPrice.setVisibility(View.VISIBLE);
                holder.ivModifyXj.setVisibility(View.VISIBLE);
            } else {
                holder.ivModifyPrice.setVisibility(View.GONE);
                holder.ivModifyXj.setVisibility(View.GONE);
            }
            holder.ivModifyPrice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The dialog gets the object captured at bind time together with the current
                    // adapter position.
                    showModifyPriceDialog(obj, position, mRecyclerViewRecycleApter);
                }
            });
            holder.ivModifyXj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    showModifyXjDialog(obj, position, mRecyclerViewRecycleApter);
                }
            });

            freshBarPrice();
            freshItemPrice(obj, holder.tvTotal);
            if (IsShowPrice) {
                holder.llTotal.setVisibility(View.VISIBLE);
                holder.tvCurrPrice.setVisibility(View.VISIBLE);
            } else {
                holder.llTotal.setVisibility(View.GONE);
                // INVISIBLE rather than GONE keeps the price's space in the layout when prices are
                // hidden.
                holder.tvCurrPrice.setVisibility(View.INVISIBLE);
            }
            holder.lineTotal.setVisibility(View.GONE);
            holder.llXj.setVisibility(View.GONE);

            holder.ivMaterProm.setVisibility(View.VISIBLE);
            holder.ivMaterProm.setImageResource(R.drawable.icon_recycle);
            holder.llDelete.setVisibility(View.VISIBLE);
            holder.llDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Rows are removed by current adapter position. notifyDataSetChanged then
                    // rebinds every row so that later positions and totals are refreshed.
                    mRecycleDatas.remove(position);
                    recycleData.remove(obj.MaterID + obj.LineType);
                    mRecyclerViewRecycleApter.notifyDataSetChanged();
                    freshBarPrice();
                }
            });
            if (IsShowPrice) {//查看定价
                // The original unit price is struck through when the price was modified, when any
                // price policy is set, or when yhPrice differs from the unit price. The unit price
                // is SmallPrice when isSmall == 1, otherwise SalePrice. Example: yhPrice 9.50 with
                // SalePrice 10.00 shows "¥10.00" struck through. A null yhPrice skips that
                // comparison.
                if (obj.isModify ||
                                (obj.Pricepolicy != null && obj.Pricepolicy.length() > 0) ||
                                (obj.yhPrice != null && (obj.yhPrice.doubleValue() != (obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice).doubleValue()))
                        ) {
                    holder.tvOriginPrice.setVisibility(View.VISIBLE);
                    // setFlags replaces every paint flag, so anti-aliasing must be passed again
                    // together with the strike-through.
                    holder.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//设置中划线
                    holder.tvOriginPrice.setText("¥" + StrUtil.formatDoubleStr(obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice, "0.00"));
                } else {
                    holder.tvOriginPrice.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Click handlers are attached only if a listener was set before binding. Rows bound
         * earlier get none until they are rebound.
         */
        protected void setOnListtener(final RecycleViewHolder holder) {
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnRecyclerViewItemClickListener.onItemClick(holder);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder);
                        // Returning true consumes the long press so that a normal click is not
                        // also delivered.
                        return true;
                    }
                });
                holder.ivJia.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnRecyclerViewItemClickListener.onItemJiaClick(holder);
                    }
                });
                holder.ivJian.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnRecyclerViewItemClickListener.onItemJianClick(holder);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return mRecycleDatas.size();
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        public class RecycleViewHolder extends RecyclerView.ViewHolder {
            public TextView tvMaterName,
                    tvMaterCode,
                    tvMaterGg;
            public ImageView ivMaterIcon,
                    ivMaterProm;//活动提示
            public TextView tvUnitLabel,
                    tvCurrPrice,
                    tvOriginPrice;
            public ImageView ivModifyPrice;
            public ImageView ivJian;
            public EditText etNum;
            public ImageView ivJia;
            public LinearLayout llPromAdd,
                    llPxAdd,
                    llXj,
                    llTmgz,
                    llNotify;
            public TextView tvXj,//小计
                    tvNotify;
            public LinearLayout llTotal,
                    llDelete,
                    llRemark;
            public ImageView ivModifyXj;
            public TextView tvTotal;//商品行小计总金额
            public View lineTotal,
                    lineTmgz;

            public EditText etRemark;

            public RecycleViewHolder(View itemView) {
                super(itemView);
                tvMaterName = itemView.findViewById(R.id.tvMaterName);
                tvMaterCode = itemView.findViewById(R.id.tvMaterCode);
                tvMaterGg = itemView.findViewById(R.id.tvMaterGg);
                ivMaterIcon = itemView.findViewById(R.id.ivMaterIcon);
                ivMaterProm = itemView.findViewById(R.id.ivMaterProm);
                tvUnitLabel = itemView.findViewById(R.id.tvUnitLabel);
                tvCurrPrice = itemView.findViewById(R.id.tvPrice);
                tvOriginPrice = itemView.findViewById(R.id.tvOriginPrice);
                ivModifyPrice = itemView.findViewById(R.id.ivModifyPrice);
                ivJian = itemView.findViewById(R.id.ivJian);
                etNum = itemView.findViewById(R.id.etNum);
                ivJia = itemView.findViewById(R.id.ivJia);

                llPromAdd = itemView.findViewById(R.id.llPromAdd);
                llPxAdd = itemView.findViewById(R.id.llPxAdd);
                llXj = itemView.findViewById(R.id.llXj);
                tvXj = itemView.findViewById(R.id.tvXj);
                ivModifyXj = itemView.findViewById(R.id.ivModifyXj);

                lineTmgz = itemView.findViewById(R.id.lineTmgz);
                llTmgz = itemView.findViewById(R.id.llTmgz);
                llNotify = itemView.findViewById(R.id.llNotify);
                tvNotify = itemView.findViewById(R.id.tvNotify);

                llTotal = itemView.findViewById(R.id.llTotal);
                tvTotal = itemView.findViewById(R.id.tvTotal);
                lineTotal = itemView.findViewById(R.id.lineTotal);
                llDelete = itemView.findViewById(R.id.llDelete);

                llRemark = itemView.findViewById(R.id.llRemark);
                etRemark = itemView.findViewById(R.id.etRemark);
            }
        }
    }

    //点击条目
    public interface OnItemClickRecycleListener {
        void onItemClick(RecyclerViewRecycleAdapter.RecycleViewHolder holder);

        void onItemJiaClick(RecyclerViewRecycleAdapter.RecycleViewHolder holder);

        void onItemJianClick(RecyclerViewRecycleAdapter.RecycleViewHolder holder);

        //长按事件
        void onItemLongClick(RecyclerViewRecycleAdapter.RecycleViewHolder holder);

    }

    /**
     * 商品列表自定义适配器
     */
    public class RecyclerViewGiftAdapter extends RecyclerView.Adapter<RecyclerViewGiftAdapter.GiftViewHolder> {
        private LayoutInflater mLayoutInflater;
        private OnItemClickGiftListener mOnRecyclerViewItemClickListener;

        public void setOnItemClickListener(OnItemClickGiftListener onItemClickListener) {
            this.mOnRecyclerViewItemClickListener = onItemClickListener;
        }

        public RecyclerViewGiftAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public GiftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.mater_select_item2, parent, false);
            GiftViewHolder viewHolder = new GiftViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(GiftViewHolder holder, int position) {
            final BasMaterielData obj = mGiftDatas.get(position);
            final BasMaterielData buyObj;
            if (obj.isSale == 0){
                // Same composite key as the removal in the delete handler. Changing one without
                // the other leaves stale entries in addDatas.
                buyObj = addDatas.get(obj.MaterID+obj.LineType+ StrUtil.nullToStr(obj.periodpromotionid)+StrUtil.nullToStr(obj.perioddetailid));
            }else {
                // Rows with isSale other than 0 get no addDatas entry. They show quantity 0 and an
                // empty remark, and the barcode screen receives null material data.
                buyObj = null;
            }
            int buyNum = buyObj != null ? StrUtil.nullToInt(buyObj.loc_buy) : 0;
            holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice, "0.00"));//优惠价
            holder.tvMaterName.setText(obj.MaterName);
            holder.tvMaterCode.setText(StrUtil.nullToStr(obj.MaterCode));
            // ConFactor is shown with no decimals, e.g. 24.0 gives "1x24".
            holder.tvMaterGg.setText("1x" + StrUtil.formatDoubleStr(obj.ConFactor, "0"));
            holder.tvUnitLabel.setText(StrUtil.nullToStr(obj.isSmall == 1 ? obj.SmallestUnitName : obj.BasicUnitName));

            holder.llRemark.setVisibility(View.VISIBLE);
            holder.etRemark.setText(StrUtil.nullToStr(buyObj != null ? buyObj.remark : null));
            // The watcher writes the remark both to the row object and to its addDatas entry, so
            // both carry the same text.
            holder.etRemark.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String remark = s.toString();
                    obj.remark = StrUtil.nullToStr(remark);
                    if (buyObj != null) {
                        buyObj.remark = StrUtil.nullToStr(remark);
                    }
                }
            });
            // This is set before the quantity watcher is attached. That watcher is registered only
            // while etNum has focus, so this text does not trigger a recalculation.
            holder.etNum.setText(buyNum + "");
            DMSImg.create().loadImage(SjddgwcMainAct.this, holder.ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), obj.ThumbnailMaterPhotoURL);

            setOnListtener(holder);

            final TextWatcher numTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Position is read at edit time because the holder may have been rebound or
                    // the row removed since binding. The row is re-read from the list for the same
                    // reason.
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    int loc_buy = StrUtil.nullToInt(s.toString());
                    BasMaterielData obj = mGiftDatas.get(position);
                    // 判断数量是否有改变
                    if (loc_buy != obj.loc_buy) {
                        // Any change of quantity drops the manual price and material edit flags.
                        obj.isModify = false;
                        obj.isEditMater = false;
                    }
                    // 价格是否还原成原来的价格 没有折扣， 特价修改
                    if (obj.IsPLANOrder == 0 && !obj.isModify && !obj.isEditMater) {
                        // On a non-plan row with both flags cleared, the prices are zeroed before
                        // refMaterielBuyNum runs. A quantity change therefore undoes a manually
                        // set price.
                        obj.yhPrice = 0d;
                        obj.mBasPrice = 0d;
                    }
                    refMaterielBuyNum(addDatas, obj, loc_buy, false);
                    // 刷新小计
                    freshItemPrice(obj, holder.tvXj);
                    // 刷新瓶框小计
                    freshBottleBox();
                    freshGiftYpx(obj, holder);
                    // 刷新底部价格
                    freshBarPrice();

                    // Row total is yhPrice × loc_buy, e.g. 12.50 × 4 shows "¥50.00".
                    holder.tvTotal.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice * obj.loc_buy, "0.00"));
                    // 是否显示原价
                    if (IsShowPrice) {
                        // 是否修改了价格
                        if (obj.isModify) {
                            holder.tvOriginPrice.setVisibility(View.VISIBLE);
                            holder.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                            holder.tvOriginPrice.setText("¥" + StrUtil.formatDoubleStr(0d, "0.00"));
                        } else if (obj.isEditMater) {
                            // 修改了物料
                            if (obj.yhPrice != null && obj.yhPrice != 0d) {
                                holder.tvOriginPrice.setVisibility(View.VISIBLE);
                                holder.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                                holder.tvOriginPrice.setText("¥" + StrUtil.formatDoubleStr(0d, "0.00"));
                            } else {
                                holder.tvOriginPrice.setVisibility(View.GONE);
                            }
                        } else {
                            holder.tvOriginPrice.setVisibility(View.GONE);
                        }
                    }
                }
            };

            // The quantity watcher is attached only while the field has focus. setText during
            // binding or recycling never fires it.
            holder.etNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b) {
                        holder.etNum.addTextChangedListener(numTextWatcher);
                    } else {
                        holder.etNum.removeTextChangedListener(numTextWatcher);
                    }
                }
            });
            // 修改价格-- 做 订货修改 和 开关修改
            if (IsModifyPrice && obj.IsPLANOrder == 0) {
                // Provisional only. The check further down also hides this button for
                // period-promotion rows and decides its final visibility.
                holder.ivModifyPrice.setVisibility(View.VISIBLE);
            } else {
                holder.ivModifyPrice.setVisibility(View.GONE);
            }
            holder.ivModifyPrice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Uses the obj captured at bind time but the position current at click time.
                    showModifyPriceDialog(obj, position, mRecyclerViewGiftApter);
                }
            });
            // 修改小计
            holder.ivModifyXj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    showModifyXjDialog(obj, position, mRecyclerViewGiftApter);
                }
            });
            // 刷新瓶框价格
            freshBottleBox();
            // Totals are recomputed on every bind, not only after edits.
            freshGiftYpx(obj, holder);
            // 刷新底部价格
            freshBarPrice();
            // 小计
            freshItemPrice(obj, holder.tvXj);

            if (IsShowPrice) {
                holder.llTotal.setVisibility(View.VISIBLE);
                holder.tvCurrPrice.setVisibility(View.VISIBLE);
                // hasYpx == 1 shows the subtotal row and its divider line.
                if (obj.hasYpx == 1) {
                    holder.lineTotal.setVisibility(View.VISIBLE);
                    holder.llXj.setVisibility(View.VISIBLE);
                } else {
                    holder.lineTotal.setVisibility(View.GONE);
                    holder.llXj.setVisibility(View.GONE);
                }
                holder.tvTotal.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice * obj.loc_buy, "0.00"));
            } else {
                holder.llTotal.setVisibility(View.GONE);
                holder.tvCurrPrice.setVisibility(View.INVISIBLE);
                holder.llXj.setVisibility(View.GONE);
                holder.lineTotal.setVisibility(View.GONE);
            }
            // Price and subtotal editing is offered only for non-plan rows outside a period
            // promotion. This overrides the price-button visibility set earlier.
            if (IsModifyPrice && obj.IsPLANOrder != 1 && (obj.periodpromotionid == null || obj.periodpromotionid.length() <= 0)) {
                holder.ivModifyPrice.setVisibility(View.VISIBLE);
                holder.ivModifyXj.setVisibility(View.VISIBLE);
                // 是否修改了价格
                if (obj.isModify) {
                    if (IsShowPrice) {
                        holder.tvOriginPrice.setVisibility(View.VISIBLE);
                        holder.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                        holder.tvOriginPrice.setText("¥" + StrUtil.formatDoubleStr(0d, "0.00"));
                    }
                } else if (obj.isEditMater) {
                    // 修改了物料
                    if (IsShowPrice) {
                        if (obj.yhPrice != null && obj.yhPrice != 0d) {
                            holder.tvOriginPrice.setVisibility(View.VISIBLE);
                            holder.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                            holder.tvOriginPrice.setText("¥" + StrUtil.formatDoubleStr(0d, "0.00"));
                        } else {
                            holder.tvOriginPrice.setVisibility(View.GONE);
                        }
                    }
                } else {
                    holder.tvOriginPrice.setVisibility(View.GONE);
                }
            } else {
                holder.ivModifyPrice.setVisibility(View.GONE);
                holder.ivModifyXj.setVisibility(View.GONE);
            }
            //赠
            holder.ivMaterProm.setVisibility(View.VISIBLE);
            holder.ivMaterProm.setImageResource(R.drawable.zeng);

            // 是否支持条形码追踪
            if (txtTop == 4 && obj.istrackbarcode == 1) {
                // Barcode tracking is shown only when txtTop is 4 and the material tracks
                // barcodes. The count is the size of the list shared under MaterID + LineType.
                holder.llTmgz.setVisibility(View.VISIBLE);
                holder.lineTmgz.setVisibility(View.VISIBLE);
                List<BarCodeModel> barCodeModels = barCodeMap.get(obj.MaterID + obj.LineType);
                if (barCodeModels != null && barCodeModels.size() > 0) {
                    holder.tvBarCodeNum.setText(StrUtil.nullToStr(barCodeModels.size()));
                } else {
                    holder.tvBarCodeNum.setText("0");
                }
            } else {
                holder.llTmgz.setVisibility(View.GONE);
                holder.lineTmgz.setVisibility(View.GONE);
            }
            holder.llTmgz.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("barCodeData", (Serializable) barCodeMap.get(obj.MaterID + obj.LineType));
                    mBundle.putSerializable("materData", buyObj);
                    Intent intent = new Intent(SjddgwcMainAct.this, Sjdd_barcodeAct.class);
                    intent.putExtras(mBundle);
                    // The result comes back under request code 132.
                    startActivityForResult(intent, 132);
                }
            });
            holder.llDelete.setVisibility(View.VISIBLE);
            holder.llDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    //移除已选择的物料
                    if(txtTop == 1 || txtTop == 4){
                        // The refresh bar is shown only when txtTop is 1 or 4, Isdiscountcost is 1
                        // and the removed row has LineType 11 or 12. In every other case it is
                        // hidden.
                        if(Isdiscountcost ==1 && (obj.LineType == 11 || obj.LineType == 12)){
                            llRefresh.setVisibility(View.VISIBLE);
                        }else{
                            llRefresh.setVisibility(View.GONE);
                        }
                    }else{
                        llRefresh.setVisibility(View.GONE);
                    }
                    // The row is removed from the list first, then from both maps, and only then
                    // is the list redrawn and the totals recomputed. This order lets the refreshes
                    // see the row as gone.
                    mGiftDatas.remove(position);

                    addDatas.remove(obj.MaterID + obj.LineType + StrUtil.nullToStr(obj.periodpromotionid)+StrUtil.nullToStr(obj.perioddetailid));
                    // Drops the barcode list for every line of this material and line type,
                    // including other promotion lines.
                    barCodeMap.remove(obj.MaterID + obj.LineType);
                    mRecyclerViewGiftApter.notifyDataSetChanged();
                    freshBottleBox();
                    freshBarPrice();
                }
            });

            // 是否显示原价
            if (IsShowPrice) {
                // Runs last, so it overrides the original-price visibility set above. Plan rows
                // never show an original price.
                if (obj.IsPLANOrder == 1) {
                    // 订货的价格显示就是享受到的价格
                    holder.tvOriginPrice.setVisibility(View.GONE);
                } else if (!obj.isModify && (obj.Pricepolicy == null || obj.Pricepolicy.length() <= 0) && (obj.yhPrice == null || obj.yhPrice == 0d)) {
                    holder.tvOriginPrice.setVisibility(View.GONE);
                } else {
                    holder.tvOriginPrice.setVisibility(View.VISIBLE);
                    holder.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    holder.tvOriginPrice.setText("¥" + StrUtil.formatDoubleStr(0d, "0.00"));
                }
            }
            if (obj.IsPLANOrder == 1) {
                holder.llDgOrder.setVisibility(View.VISIBLE);
                holder.tvDgName.setText(StrUtil.nullToStr(obj.planOrderName));
            } else {
                holder.llDgOrder.setVisibility(View.GONE);
            }
        }

        /**
         * Listeners are attached only if one was set before this bind. Rows bound earlier keep no
         * click handlers.
         */
        protected void setOnListtener(final GiftViewHolder holder) {
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnRecyclerViewItemClickListener.onItemClick(holder);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder);
                        // Returning true consumes the long press, so the plain click does not also
                        // fire.
                        return true;
                    }
                });

                holder.ivJia.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnRecyclerViewItemClickListener.onItemJiaClick(holder);
                    }
                });
                holder.ivJian.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnRecyclerViewItemClickListener.onItemJianClick(holder);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return mGiftDatas.size();
        }

        @Override
        public int getItemViewType(int position) {
            // There is a single view type; every row uses mater_select_item2.
            return super.getItemViewType(position);
        }

        public class GiftViewHolder extends RecyclerView.ViewHolder {
            public TextView tvMaterName;
            public TextView tvMaterCode;
            public TextView tvMaterGg;
            public ImageView ivMaterIcon;
            public ImageView ivMaterProm;
            public TextView tvUnitLabel;
            public TextView tvCurrPrice;
            public TextView tvOriginPrice;
            public ImageView ivModifyPrice;
            public ImageView ivJian;
            public EditText etNum;
            public ImageView ivJia;
            public LinearLayout llPromAdd;
            public LinearLayout llPxAdd;
            public LinearLayout llXj;

            public TextView tvXj;
            public ImageView ivModifyXj;
            public View lineTmgz;
            public LinearLayout llTmgz;
            public TextView tvBarCodeNum;
            public LinearLayout llNotify;
            public TextView tvNotify;
            public LinearLayout llTotal;
            public TextView tvTotal;
            public View lineTotal;
            public LinearLayout llDelete;
            public LinearLayout llRemark;
            public EditText etRemark;

            public LinearLayout llDgOrder;
            public TextView tvDgName;

            public GiftViewHolder(View view) {
                super(view);
                tvMaterName = (TextView) view.findViewById(R.id.tvMaterName);
                tvMaterCode = (TextView) view.findViewById(R.id.tvMaterCode);
                tvMaterGg = (TextView) view.findViewById(R.id.tvMaterGg);
                ivMaterIcon = (ImageView) view.findViewById(R.id.ivMaterIcon);
                ivMaterProm = (ImageView) view.findViewById(R.id.ivMaterProm);
                tvUnitLabel = (TextView) view.findViewById(R.id.tvUnitLabel);
                tvCurrPrice = (TextView) view.findViewById(R.id.tvPrice);
                tvOriginPrice = (TextView) view.findViewById(R.id.tvOriginPrice);
                ivModifyPrice = (ImageView) view.findViewById(R.id.ivModifyPrice);
                ivJian = (ImageView) view.findViewById(R.id.ivJian);
                etNum = (EditText) view.findViewById(R.id.etNum);
                ivJia = (ImageView) view.findViewById(R.id.ivJia);
                llPromAdd = (LinearLayout) view.findViewById(R.id.llPromAdd);
                llPxAdd = (LinearLayout) view.findViewById(R.id.llPxAdd);
                llXj = (LinearLayout) view.findViewById(R.id.llXj);
                tvXj = (TextView) view.findViewById(R.id.tvXj);
                ivModifyXj = (ImageView) view.findViewById(R.id.ivModifyXj);
                lineTmgz = view.findViewById(R.id.lineTmgz);
                llTmgz = (LinearLayout) view.findViewById(R.id.llTmgz);
                tvBarCodeNum = (TextView) view.findViewById(R.id.tvBarCodeNum);
                llNotify = (LinearLayout) view.findViewById(R.id.llNotify);
                tvNotify = (TextView) view.findViewById(R.id.tvNotify);
                llTotal = (LinearLayout) view.findViewById(R.id.llTotal);
                tvTotal = (TextView) view.findViewById(R.id.tvTotal);
                lineTotal = view.findViewById(R.id.lineTotal);
                llDelete = (LinearLayout) view.findViewById(R.id.llDelete);
                llRemark = (LinearLayout) view.findViewById(R.id.llRemark);
                etRemark = (EditText) view.findViewById(R.id.etRemark);


                llDgOrder = (LinearLayout) view.findViewById(R.id.llDgOrder);
                tvDgName = (TextView) view.findViewById(R.id.tvDgName);
            }
        }
    }

    /**
     * Callbacks for row taps and the plus and minus buttons. Each receives the holder, not a
     * position.
     */
    public interface OnItemClickGiftListener {
        public void onItemClick(RecyclerViewGiftAdapter.GiftViewHolder holder);

        public void onItemLongClick(RecyclerViewGiftAdapter.GiftViewHolder holder);

        public void onItemJiaClick(RecyclerViewGiftAdapter.GiftViewHolder holder);

        public void onItemJianClick(RecyclerViewGiftAdapter.GiftViewHolder holder);
    }


    /**
     * Each callback gets the clicked holder, not an index. Read its adapter position at click time
     * to find the DgOrderLine.
     */
    public interface OnItemClickDgListener {
        void onItemClick(SjddgwcMainAct.RecyclerViewDgAdapter.DgViewHolder viewHolder);

        void onItemLongClick(SjddgwcMainAct.RecyclerViewDgAdapter.DgViewHolder vh);

        void onItemJiaClick(SjddgwcMainAct.RecyclerViewDgAdapter.DgViewHolder vh);

        void onItemJianClick(SjddgwcMainAct.RecyclerViewDgAdapter.DgViewHolder vh);
    }

    /**
     * A non-static inner class, so it shares mDgData and IsShowPrice with the activity. After
     * changing either one, notify this adapter so rows are bound again.
     */
    public class RecyclerViewDgAdapter extends RecyclerView.Adapter<RecyclerViewDgAdapter.DgViewHolder> {
        private LayoutInflater mLayoutInflater;
        private OnItemClickDgListener mOnRecyclerViewItemClickListener;

        public void setOnItemClickListener(OnItemClickDgListener listener) {
            this.mOnRecyclerViewItemClickListener = listener;
        }


        public RecyclerViewDgAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public DgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Passes the parent so layout params come from the RecyclerView, with false because
            // the RecyclerView attaches the view itself.
            View v = mLayoutInflater.inflate(R.layout.mater_select_item2, parent, false);
            DgViewHolder dh = new DgViewHolder(v);
            return dh;
        }

        @Override
        public void onBindViewHolder(final DgViewHolder holder, int position) {
            // Position comes from the same list as getItemCount, so it is always below
            // mDgData.size() while the list is unchanged between notifications.
            final DgOrderLine line = mDgData.get(position);

            holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(line.UnitPrice, "0.00"));
            holder.tvMaterName.setText(line.MaterName);
            holder.tvMaterCode.setText(StrUtil.nullToStr(line.MaterCode));
            // Pack size is shown as "1x" plus ConFactor with the pattern "0".
            holder.tvMaterGg.setText("1x" + StrUtil.formatDoubleStr(line.ConFactor, "0"));
            holder.tvUnitLabel.setText(StrUtil.nullToStr(line.UomCode));
            DMSImg.create().loadImage(SjddgwcMainAct.this, holder.ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), line.ThumbnailMaterPhotoURL);
            // Quantity is read-only here: the stepper row is hidden and loc_buy is shown as text,
            // e.g. "x3".
            holder.llNum.setVisibility(View.GONE);
            holder.tvNum.setVisibility(View.VISIBLE);
            holder.tvNum.setText("x" + line.loc_buy);
            // Runs on every bind because holders are recycled. The closures capture the holder
            // rather than a position, so they follow whatever row it currently shows.
            setOnListtener(holder);
            // Runs once for every row bound, so it also runs while scrolling.
            freshBarPrice();
            if (IsShowPrice) {
                holder.llTotal.setVisibility(View.VISIBLE);
                holder.tvCurrPrice.setVisibility(View.VISIBLE);
                if (line.ypxList != null && line.ypxList.size() > 0) {
                    holder.lineTotal.setVisibility(View.VISIBLE);
                    holder.llXj.setVisibility(View.VISIBLE);
                } else {
                    holder.lineTotal.setVisibility(View.GONE);
                    holder.llXj.setVisibility(View.GONE);
                }
                // Subtotal adds ypxAmount to the line amount, but tvTotal does not. For example,
                // UnitPrice 10, loc_buy 3 and ypxAmount 5 give a subtotal of 35 and a total of 30.
                holder.tvXj.setText("¥" + StrUtil.formatDoubleStr(line.UnitPrice * line.loc_buy + line.ypxAmount, "0.00"));
                holder.tvTotal.setText("¥" + StrUtil.formatDoubleStr(line.UnitPrice * line.loc_buy, "0.00"));
            } else {
                holder.llTotal.setVisibility(View.GONE);
                holder.tvCurrPrice.setVisibility(View.INVISIBLE);
                holder.tvOriginPrice.setVisibility(View.GONE);
                holder.llXj.setVisibility(View.GONE);
                holder.lineTotal.setVisibility(View.GONE);
            }
            // The badge is hidden in the else branch so a recycled row does not keep a previous
            // line's badge.
            if (line.SalesCategoryID == 12) {
                holder.ivMaterProm.setVisibility(View.VISIBLE);
                holder.ivMaterProm.setImageResource(R.drawable.zeng);
            } else {
                holder.ivMaterProm.setVisibility(View.GONE);
            }

            holder.llRemark.setVisibility(View.GONE);

            holder.llDgOrder.setVisibility(View.VISIBLE);
            if (line.ordertype == 56) {
                holder.tvDgType.setText("订");
                holder.tvDgType.setTextColor(getResources().getColor(R.color.color_sub_purple));
                holder.tvDgType.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_purple2));
            } else if (line.ordertype == 156) {
                holder.tvDgType.setText("折");
                holder.tvDgType.setTextColor(getResources().getColor(R.color.color_sub_yellow));
                holder.tvDgType.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_orange2));
            }
            holder.tvDgName.setText(StrUtil.nullToStr(line.fbookname));

            holder.llAdd.setVisibility(View.GONE);
            holder.llPackage.setVisibility(View.GONE);
            // Clears children from earlier bindings of this recycled holder. Without this, ypx
            // rows would pile up on every rebind.
            holder.llPxAdd.removeAllViews();
            if (line.ypxList != null && line.ypxList.size() > 0) {
                holder.llPxAdd.setVisibility(View.VISIBLE);
                for (int i = 0; i < line.ypxList.size(); i++) {
                    BasMaterielData pxline = line.ypxList.get(i);
                    // Inflated without a root, so it gets default layout params when addView puts
                    // it into llPxAdd.
                    View convertView = View.inflate(SjddgwcMainAct.this, R.layout.order_mater_ypx, null);
                    TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
                    tvName.setText(StrUtil.nullToStr(pxline.MaterName));
                    TextView tvAmount = (TextView) convertView.findViewById(R.id.tvAmount);
                    // Per-item amounts follow the same IsShowPrice rule as the row totals.
                    if (IsShowPrice) {
                        tvAmount.setVisibility(View.VISIBLE);
                        tvAmount.setText("¥" + StrUtil.formatDoubleStr(pxline.totalamountDis, "0.00"));
                    } else {
                        tvAmount.setVisibility(View.GONE);
                    }
                    holder.llPxAdd.addView(convertView);
                }
            } else {
                holder.llPxAdd.setVisibility(View.GONE);
            }

        }

        /**
         * Listeners are attached only if one was registered before this bind. Rows already on
         * screen pick up a listener set later only when they are bound again.
         */
        protected void setOnListtener(final DgViewHolder holder) {
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnRecyclerViewItemClickListener.onItemClick(holder);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder);
                        // Returning true consumes the long press, so the click listener does not
                        // also fire.
                        return true;
                    }
                });

                holder.ivJia.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnRecyclerViewItemClickListener.onItemJiaClick(holder);
                    }
                });
                holder.ivJian.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnRecyclerViewItemClickListener.onItemJianClick(holder);
                    }
                });
            }

        }

        @Override
        public int getItemCount() {
            return mDgData.size();
        }

        /**
         * Keeps the default, so every row uses the single mater_select_item2 layout.
         */
        @Override
        public int getItemViewType(int position) {

            return super.getItemViewType(position);
        }

        public class DgViewHolder extends RecyclerView.ViewHolder {

            public TextView tvMaterName, tvMaterCode, tvMaterGg, tvUnitLabel, tvCurrPrice, tvOriginPrice, tvNum, tvXj;
            public ImageView ivMaterIcon, ivMaterProm, ivJian, ivJia, ivModifyXj, ivModifyPrice, ivArrow;
            public LinearLayout llPromAdd, llXj, llDelete, llTmgz, llNum, llRemark, llNotify, llTotal, llDgOrder, llPackage, llDetail, llPxAdd, llAdd;
            public EditText etNum, etRemark;
            public TextView tvTotalNum;
            public View lineTmgz, lineTotal;
            public TextView tvBarCodeNum, tvNotify, tvTotal;
            public TextView tvDgType, tvDgName, tvDetailTitle;

            /**
             * Looks up each view once per holder. onBindViewHolder dereferences most of these
             * fields, so mater_select_item2 must contain every id it uses, or binding fails on a
             * null view.
             */
            public DgViewHolder(View itemView) {
                super(itemView);
                tvMaterName = (TextView) itemView.findViewById(R.id.tvMaterName);
                tvMaterCode = (TextView) itemView.findViewById(R.id.tvMaterCode);
                tvMaterGg = (TextView) itemView.findViewById(R.id.tvMaterGg);
                ivMaterIcon = (ImageView) itemView.findViewById(R.id.ivMaterIcon);
                ivMaterProm = (ImageView) itemView.findViewById(R.id.ivMaterProm);
                tvUnitLabel = (TextView) itemView.findViewById(R.id.tvUnitLabel);
                tvCurrPrice = (TextView) itemView.findViewById(R.id.tvPrice);
                tvOriginPrice = (TextView) itemView.findViewById(R.id.tvOriginPrice);
                ivModifyPrice = (ImageView) itemView.findViewById(R.id.ivModifyPrice);
                ivJian = (ImageView) itemView.findViewById(R.id.ivJian);
                etNum = (EditText) itemView.findViewById(R.id.etNum);
                ivJia = (ImageView) itemView.findViewById(R.id.ivJia);
                llPromAdd = (LinearLayout) itemView.findViewById(R.id.llPromAdd);
                llPxAdd = (LinearLayout) itemView.findViewById(R.id.llPxAdd);
                llXj = (LinearLayout) itemView.findViewById(R.id.llXj);
                tvXj = (TextView) itemView.findViewById(R.id.tvXj);
                ivModifyXj = (ImageView) itemView.findViewById(R.id.ivModifyXj);
                lineTmgz = itemView.findViewById(R.id.lineTmgz);
                llTmgz = (LinearLayout) itemView.findViewById(R.id.llTmgz);
                tvBarCodeNum = (TextView) itemView.findViewById(R.id.tvBarCodeNum);
                llNotify = (LinearLayout) itemView.findViewById(R.id.llNotify);
                tvNotify = (TextView) itemView.findViewById(R.id.tvNotify);
                llTotal = (LinearLayout) itemView.findViewById(R.id.llTotal);
                tvTotal = (TextView) itemView.findViewById(R.id.tvTotal);
                lineTotal = itemView.findViewById(R.id.lineTotal);
                llDelete = (LinearLayout) itemView.findViewById(R.id.llDelete);
                llRemark = (LinearLayout) itemView.findViewById(R.id.llRemark);
                etRemark = (EditText) itemView.findViewById(R.id.etRemark);
                llDgOrder = (LinearLayout) itemView.findViewById(R.id.llDgOrder);
                tvDgType = (TextView) itemView.findViewById(R.id.tvDgType);
                tvDgName = (TextView) itemView.findViewById(R.id.tvDgName);
                llPackage = (LinearLayout) itemView.findViewById(R.id.llPackage);
                tvTotalNum = (TextView) itemView.findViewById(R.id.tvTotalNum);
                llDetail = (LinearLayout) itemView.findViewById(R.id.llDetail);
                tvDetailTitle = (TextView) itemView.findViewById(R.id.tvDetailTitle);
                ivArrow = (ImageView) itemView.findViewById(R.id.ivArrow);
                llAdd = (LinearLayout) itemView.findViewById(R.id.llAdd);
                llNum = (LinearLayout) itemView.findViewById(R.id.llNum);
                tvNum = (TextView) itemView.findViewById(R.id.tvNum);
            }
        }

    }

    /**
     * Binds mCxData directly, so the activity must notify the adapter after changing that list.
     */
    public class RecyclerViewCxAdapter extends RecyclerView.Adapter<RecyclerViewCxAdapter.CxViewHolder> {
        private LayoutInflater mLayoutInflater;
        private OnItemClickCxListener mOnRecyclerViewItemClickListener;
        
        public class CxViewHolder extends RecyclerView.ViewHolder {
            public TextView tvMaterName, tvMaterCode, tvMaterGg, tvTotalNum, tvDgName, tvDgType;
            public TextView tvNotify, tvOriginPrice, tvUnitLabel, tvCurrPrice, tvTotal, tvXj, tvBarCodeNum, tvNum, tvDetailTitle;
            public EditText etNum, etRemark;
            public ImageView ivMaterIcon, ivMaterProm, ivJia, ivJian, ivModifyPrice, ivModifyXj, ivArrow;
            public LinearLayout llPackage, llDgOrder, llNotify, llTmgz, llTotal, llRemark, llPxAdd, llPromAdd, llAdd, llDetail, llXj, llDelete, llNum;
            public View lineTmgz, lineTotal;

            public CxViewHolder(View view) {
                super(view);
                tvMaterName = (TextView) view.findViewById(R.id.tvMaterName);
                tvMaterCode = (TextView) view.findViewById(R.id.tvMaterCode);
                tvMaterGg = (TextView) view.findViewById(R.id.tvMaterGg);
                ivMaterIcon = (ImageView) view.findViewById(R.id.ivMaterIcon);
                ivMaterProm = (ImageView) view.findViewById(R.id.ivMaterProm);
                tvUnitLabel = (TextView) view.findViewById(R.id.tvUnitLabel);
                tvCurrPrice = (TextView) view.findViewById(R.id.tvPrice);
                tvOriginPrice = (TextView) view.findViewById(R.id.tvOriginPrice);
                ivModifyPrice = (ImageView) view.findViewById(R.id.ivModifyPrice);
                ivJian = (ImageView) view.findViewById(R.id.ivJian);
                etNum = (EditText) view.findViewById(R.id.etNum);
                ivJia = (ImageView) view.findViewById(R.id.ivJia);
                llPromAdd = (LinearLayout) view.findViewById(R.id.llPromAdd);
                llPxAdd = (LinearLayout) view.findViewById(R.id.llPxAdd);
                llXj = (LinearLayout) view.findViewById(R.id.llXj);
                tvXj = (TextView) view.findViewById(R.id.tvXj);
                ivModifyXj = (ImageView) view.findViewById(R.id.ivModifyXj);
                lineTmgz = view.findViewById(R.id.lineTmgz);
                llTmgz = (LinearLayout) view.findViewById(R.id.llTmgz);
                tvBarCodeNum = (TextView) view.findViewById(R.id.tvBarCodeNum);
                llNotify = (LinearLayout) view.findViewById(R.id.llNotify);
                tvNotify = (TextView) view.findViewById(R.id.tvNotify);
                llTotal = (LinearLayout) view.findViewById(R.id.llTotal);
                tvTotal = (TextView) view.findViewById(R.id.tvTotal);
                lineTotal = view.findViewById(R.id.lineTotal);
                llDelete = (LinearLayout) view.findViewById(R.id.llDelete);
                llRemark = (LinearLayout) view.findViewById(R.id.llRemark);
                etRemark = (EditText) view.findViewById(R.id.etRemark);
                llDgOrder = (LinearLayout) view.findViewById(R.id.llDgOrder);
                tvDgName = (TextView) view.findViewById(R.id.tvDgName);
                tvDgType = (TextView) view.findViewById(R.id.tvDgType);
                llPackage = (LinearLayout) view.findViewById(R.id.llPackage);
                tvTotalNum = (TextView) view.findViewById(R.id.tvTotalNum);
                llDetail = (LinearLayout) view.findViewById(R.id.llDetail);
                tvDetailTitle = (TextView) view.findViewById(R.id.tvDetailTitle);
                ivArrow = (ImageView) view.findViewById(R.id.ivArrow);
                llAdd = (LinearLayout) view.findViewById(R.id.llAdd);
                llNum = (LinearLayout) view.findViewById(R.id.llNum);
                tvNum = (TextView) view.findViewById(R.id.tvNum);
            }
        }

        public RecyclerViewCxAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public CxViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.mater_select_item2, parent, false);
            return new CxViewHolder(view);
        }

        /**
         * Returns the default type, so every row uses the single mater_select_item2 layout.
         */
        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public void onBindViewHolder(final CxViewHolder holder, int position) {
            final SFA_Order_Line obj = mCxData.get(position);

            // Two decimal places, e.g. 3.5 shows "¥3.50".
            holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(obj.getUnitPrice(), "0.00"));//单价
            holder.tvMaterName.setText(obj.getMaterName());//商品名称
            holder.tvMaterCode.setText(StrUtil.nullToStr(obj.getMaterCode()));//商品编码
            // The factor is formatted with no decimals, e.g. a factor of 12 shows "1x12".
            holder.tvMaterGg.setText("1x" + StrUtil.formatDoubleStr(Integer.valueOf(obj.getConFactor()), "0"));
            holder.tvUnitLabel.setText(StrUtil.nullToStr(obj.getUomCode()));
            DMSImg.create().loadImage(SjddgwcMainAct.this, holder.ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), obj.getThumbnailMaterPhotoURL());//商品图片
            // Quantity is shown as plain text, and the editable quantity row is hidden.
            holder.llNum.setVisibility(View.GONE);
            holder.tvNum.setVisibility(View.VISIBLE);
            holder.tvNum.setText("x" + obj.getQTY());//商品数量
            setOnListtener(holder);

            freshBarPrice();

            if (IsShowPrice) {
                holder.llTotal.setVisibility(View.VISIBLE);
                holder.tvCurrPrice.setVisibility(View.VISIBLE);
                // The divider and subtotal appear only when the line has ypx rows; otherwise they
                // are hidden.
                if (obj.ypxList != null && obj.ypxList.size() > 0) {
                    holder.lineTotal.setVisibility(View.VISIBLE);
                    holder.llXj.setVisibility(View.VISIBLE);
                } else {
                    holder.lineTotal.setVisibility(View.GONE);
                    holder.llXj.setVisibility(View.GONE);
                }
                // The subtotal adds the discounted line amount and ypxAmount, e.g. 100.00 + 20.00
                // shows "¥120.00", while tvTotal below shows only the 100.00.
                holder.tvXj.setText("¥" + StrUtil.formatDoubleStr(Double.valueOf(obj.totalamountDis + obj.ypxAmount), "0.00"));
                holder.tvTotal.setText("¥" + StrUtil.formatDoubleStr(Double.valueOf(obj.totalamountDis), "0.00"));
            } else {
                holder.llTotal.setVisibility(View.GONE);
                // INVISIBLE keeps the price's space in the layout, while the other price views are
                // removed with GONE.
                holder.tvCurrPrice.setVisibility(View.INVISIBLE);
                holder.tvOriginPrice.setVisibility(View.GONE);
                holder.llXj.setVisibility(View.GONE);
                holder.lineTotal.setVisibility(View.GONE);
            }

            if (obj.LineType == 12) {//促销赠品
                holder.ivMaterProm.setVisibility(View.VISIBLE);
                holder.ivMaterProm.setImageResource(R.drawable.zeng);
            } else {
                holder.ivMaterProm.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(obj.Remark)) {
                holder.llRemark.setVisibility(View.GONE);
            } else {
                // The remark is shown read-only.
                holder.etRemark.setEnabled(false);
                holder.etRemark.setText(StrUtil.nullToStr(obj.Remark));//备注
                holder.llRemark.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(obj.getPlanorderid())) {
                holder.llDgOrder.setVisibility(View.VISIBLE);
                holder.tvDgName.setText(StrUtil.nullToStr(obj.fbookname));
                int planorderType = StrUtil.nullToInt(obj.planordertype);
                // Only planorder types 56 and 156 set a label text, colour and background here.
                if (planorderType == 56) {
                    holder.tvDgType.setText("订");
                    holder.tvDgType.setTextColor(getResources().getColor(R.color.color_sub_purple));
                    holder.tvDgType.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_purple2));
                } else if (planorderType == 156) {
                    holder.tvDgType.setText("折");
                    holder.tvDgType.setTextColor(getResources().getColor(R.color.color_sub_yellow));
                    holder.tvDgType.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_orange2));
                }
            } else {
                holder.llDgOrder.setVisibility(View.GONE);
            }

            if (obj.LineType == 17) {//组合商品
                // Holders are recycled, so child rows from the previous binding must be cleared
                // first; otherwise each rebind would append another copy.
                holder.llAdd.removeAllViews();
                holder.llAdd.setVisibility(View.VISIBLE);
                holder.llPackage.setVisibility(View.VISIBLE);
                if (obj.combineList != null && obj.combineList.size() > 0) {//子件商品
                    // Shows how many child items the combined goods contains.
                    holder.tvTotalNum.setText(StrUtil.nullToStr(Integer.valueOf(obj.combineList.size())));
                    for (int i2 = 0; i2 < obj.combineList.size(); i2++) {
                        SFA_Order_Line orderChild = obj.combineList.get(i2);
                        View view = View.inflate(SjddgwcMainAct.this, R.layout.mater_package_item_detail, null);
                        ImageView iv_img = (ImageView) view.findViewById(R.id.ivMaterPic);
                        DMSImg.create().loadImage(SjddgwcMainAct.this, iv_img, R.drawable.goods, DMSImg.getImgUrlPath(), orderChild.getThumbnailMaterPhotoURL());
                        ImageView ivMaterLabel = (ImageView) view.findViewById(R.id.ivMaterLabel);
                        if (orderChild.LineType == 12) {
                            ivMaterLabel.setVisibility(View.VISIBLE);
                            ivMaterLabel.setImageResource(R.drawable.zeng);
                        } else {
                            ivMaterLabel.setVisibility(View.GONE);
                        }
                        ((TextView) view.findViewById(R.id.tvMaterName)).setText(StrUtil.nullToStr(orderChild.getMaterName()));
                        ((TextView) view.findViewById(R.id.tvMaterCode)).setText(StrUtil.nullToStr(orderChild.getMaterCode()));
                        TextView tvMaterPrice = (TextView) view.findViewById(R.id.tvMaterPrice);
                        // Child prices follow the same IsShowPrice switch as the parent row.
                        if (IsShowPrice) {
                            tvMaterPrice.setVisibility(View.VISIBLE);
                            tvMaterPrice.setText("¥" + StrUtil.formatDoubleStr(orderChild.getUnitPrice(), "0.00"));
                        } else {
                            tvMaterPrice.setVisibility(View.GONE);
                        }
                        ((TextView) view.findViewById(R.id.tvMaterNum)).setText(StrUtil.nullToStr(orderChild.getQTY()));
                        ((TextView) view.findViewById(R.id.tvMaterUnit)).setText(StrUtil.nullToStr(orderChild.getUomCode()));
                        ((TextView) view.findViewById(R.id.tvComMaterUnit)).setText(StrUtil.nullToStr(obj.getUomCode()));
                        ((TextView) view.findViewById(R.id.tvPackageNum)).setText(StrUtil.nullToStr(obj.getQTY()));
                        LinearLayout llXj = (LinearLayout) view.findViewById(R.id.llXj);
                        TextView tvXj = (TextView) view.findViewById(R.id.tvXj);
                        if (IsShowPrice) {
                            // The child amount is rounded to two decimals before it is formatted
                            // again for display.
                            double totalamountDis = StrUtil.formatDouble(orderChild.totalamountDis, "0.00");
                            llXj.setVisibility(View.VISIBLE);
                            tvXj.setText("¥" + StrUtil.formatDoubleStr(Double.valueOf(totalamountDis), "0.00"));
                        } else {
                            llXj.setVisibility(View.GONE);
                        }
                        holder.llAdd.addView(view);
                    }
                }

            } else {//正常商品
                holder.llAdd.setVisibility(View.GONE);
                holder.llPackage.setVisibility(View.GONE);
            }

            //-------------------------------------------------------------
            holder.llPxAdd.removeAllViews();
            if (obj.ypxList != null && obj.ypxList.size() > 0) {
                holder.llPxAdd.setVisibility(View.VISIBLE);
                for (int i2 = 0; i2 < obj.ypxList.size(); i2++) {
                    SFA_Order_Line orderChild = obj.ypxList.get(i2);
                    View view = View.inflate(SjddgwcMainAct.this, R.layout.order_mater_ypx, null);
                    ((TextView) view.findViewById(R.id.tvName)).setText(StrUtil.nullToStr(orderChild.getMaterName()));
                    TextView tvAmount = (TextView) view.findViewById(R.id.tvAmount);
                    if (IsShowPrice) {
                        tvAmount.setVisibility(View.VISIBLE);
                        tvAmount.setText("¥" + StrUtil.formatDoubleStr(Double.valueOf(orderChild.totalamountDis), "0.00"));
                    } else {
                        tvAmount.setVisibility(View.GONE);
                    }
                    holder.llPxAdd.addView(view);
                }
            } else {
                holder.llPxAdd.setVisibility(View.GONE);
            }
            //-------------------------------------------------------------

            if (obj.isOpen) {
                holder.ivArrow.setImageResource(R.drawable.arrow_up1);
                holder.llAdd.setVisibility(View.VISIBLE);
                holder.tvDetailTitle.setText("收起");
            } else {
                holder.ivArrow.setImageResource(R.drawable.arrow_down1);
                holder.llAdd.setVisibility(View.GONE);
                holder.tvDetailTitle.setText("展开");
            }

            holder.llDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read the position at click time rather than using the bound position,
                    // because rows may have moved since binding.
                    int position = holder.getAdapterPosition();
                    // NO_POSITION means the holder is no longer tied to an item, so there is
                    // nothing to toggle.
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The expanded state lives on the order line, not the holder, so it survives
                    // recycling and is restored on the next bind.
                    obj.isOpen = !obj.isOpen;
                    // This goes through the field, so mRecyclerViewCxApter must hold the adapter
                    // attached to the list, or the toggle will not redraw the row.
                    mRecyclerViewCxApter.notifyItemChanged(position);
                }
            });

        }

        @Override
        public int getItemCount() {
            return mCxData.size();
        }

        public void setOnItemClickListener(OnItemClickCxListener mOnRecyclerViewItemClickListener) {
            this.mOnRecyclerViewItemClickListener = mOnRecyclerViewItemClickListener;
        }

        protected void setOnListtener(final CxViewHolder holder) {

            // Listeners are attached only if setOnItemClickListener ran before binding; rows bound
            // earlier keep no click handlers until they are bound again.
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RecyclerViewCxAdapter.this.mOnRecyclerViewItemClickListener.onItemClick(holder);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        RecyclerViewCxAdapter.this.mOnRecyclerViewItemClickListener.onItemLongClick(holder);
                        // Returning true consumes the long press, so no click is fired after it.
                        return true;
                    }
                });
                holder.ivJia.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RecyclerViewCxAdapter.this.mOnRecyclerViewItemClickListener.onItemJiaClick(holder);
                    }
                });
                holder.ivJian.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RecyclerViewCxAdapter.this.mOnRecyclerViewItemClickListener.onItemJianClick(holder);
                    }
                });
            }

        }
    }

    /**
     * Callbacks receive the holder rather than a position; use getAdapterPosition() on it to find
     * the current item.
     */
    public interface OnItemClickCxListener {
        void onItemClick(RecyclerViewCxAdapter.CxViewHolder holder);

        void onItemLongClick(RecyclerViewCxAdapter.CxViewHolder holder);

        void onItemJiaClick(RecyclerViewCxAdapter.CxViewHolder holder);

        void onItemJianClick(RecyclerViewCxAdapter.CxViewHolder holder);
    }

    /**
     * Callbacks get the holder rather than a position. Resolve the row with
     * holder.getAdapterPosition() at click time.
     */
    public interface OnItemClickContentListener {
        void onItemClick(RecyclerViewContentAdapter.ContentViewHolder holder);

        void onItemLongClick(RecyclerViewContentAdapter.ContentViewHolder holder);

        void onItemJiaClick(RecyclerViewContentAdapter.ContentViewHolder holder);

        void onItemJianClick(RecyclerViewContentAdapter.ContentViewHolder holder);
    }

    /**
     * Binds each row of mListContentData. Listeners read the adapter position when they fire, so a
     * recycled holder acts on the row it currently shows.
     */
    public class RecyclerViewContentAdapter extends RecyclerView.Adapter<RecyclerViewContentAdapter.ContentViewHolder> {
        private LayoutInflater mLayoutInflater;
        private OnItemClickContentListener mOnRecyclerViewItemClickListener;

        public class ContentViewHolder extends RecyclerView.ViewHolder {
            public TextView tvMaterName, tvMaterCode, tvMaterGg;
            public ImageView ivMaterIcon, ivMaterProm;
            public TextView tvUnitLabel;
            public TextView tvPrice;
            public TextView tvOriginPrice;
            public ImageView ivModifyPrice;
            public ImageView ivJian;
            public EditText etNum;
            public ImageView ivJia;
            public LinearLayout llPromAdd, llPxAdd;
            public LinearLayout llXj;
            public TextView tvXj;
            public ImageView ivModifyXj;
            public View lineTmgz;
            public LinearLayout llTmgz;
            public TextView tvBarCodeNum;
            public LinearLayout llNotify;
            public TextView tvNotify;
            public LinearLayout llTotal;
            public TextView tvTotal;
            public LinearLayout llDelete;
            public LinearLayout llRemark;
            public EditText etRemark;
            public LinearLayout llDgOrder;
            public TextView tvDgName;

            public ContentViewHolder(View itemView) {
                super(itemView);
                tvMaterName = (TextView) itemView.findViewById(R.id.tvMaterName);
                tvMaterCode = (TextView) itemView.findViewById(R.id.tvMaterCode);
                tvMaterGg = (TextView) itemView.findViewById(R.id.tvMaterGg);
                ivMaterIcon = (ImageView) itemView.findViewById(R.id.ivMaterIcon);
                ivMaterProm = (ImageView) itemView.findViewById(R.id.ivMaterProm);
                tvUnitLabel = (TextView) itemView.findViewById(R.id.tvUnitLabel);
                tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);
                tvOriginPrice = (TextView) itemView.findViewById(R.id.tvOriginPrice);
                ivModifyPrice = (ImageView) itemView.findViewById(R.id.ivModifyPrice);
                ivJian = (ImageView) itemView.findViewById(R.id.ivJian);
                etNum = (EditText) itemView.findViewById(R.id.etNum);
                ivJia = (ImageView) itemView.findViewById(R.id.ivJia);
                llPromAdd = (LinearLayout) itemView.findViewById(R.id.llPromAdd);
                llPxAdd = (LinearLayout) itemView.findViewById(R.id.llPxAdd);
                llXj = (LinearLayout) itemView.findViewById(R.id.llXj);
                tvXj = (TextView) itemView.findViewById(R.id.tvXj);
                ivModifyXj = (ImageView) itemView.findViewById(R.id.ivModifyXj);
                lineTmgz = itemView.findViewById(R.id.lineTmgz);
                llTmgz = (LinearLayout) itemView.findViewById(R.id.llTmgz);
                tvBarCodeNum = (TextView) itemView.findViewById(R.id.tvBarCodeNum);
                llNotify = (LinearLayout) itemView.findViewById(R.id.llNotify);
                tvNotify = (TextView) itemView.findViewById(R.id.tvNotify);
                llTotal = (LinearLayout) itemView.findViewById(R.id.llTotal);
                tvTotal = (TextView) itemView.findViewById(R.id.tvTotal);
                llDelete = (LinearLayout) itemView.findViewById(R.id.llDelete);
                llRemark = (LinearLayout) itemView.findViewById(R.id.llRemark);
                etRemark = (EditText) itemView.findViewById(R.id.etRemark);
                llDgOrder = (LinearLayout) itemView.findViewById(R.id.llDgOrder);
                tvDgName = (TextView) itemView.findViewById(R.id.tvDgName);
            }
        }

        public RecyclerViewContentAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.mater_select_item2, parent, false);
            ContentViewHolder myViewHolder = new ContentViewHolder(view);
            return myViewHolder;
        }

        @Override
        public void onBindViewHolder(final ContentViewHolder holder, int position) {
            // Cleared on every bind so that a recycled row does not keep the promotion views of
            // the item it showed before.
            holder.llPromAdd.removeAllViews();
            final BasMaterielData obj = mListContentData.get(position);
            BasMaterielData buyT = null;
            // Only rows with isSale == 0 look up a buy entry. Other rows show quantity 0 and take
            // their price from obj alone.
            if (obj.isSale == 0) {
                buyT = mBuyData.get(obj.MaterID + obj.LineType + StrUtil.nullToStr(obj.periodpromotionid) + StrUtil.nullToStr(obj.perioddetailid));
            }
            int qty = 0;
            if (buyT != null) {
                qty = StrUtil.nullToInt(buyT.loc_buy);
            }
            if (obj.LineType == 11 && buyT != null && buyT.LineType == 11) {
            } else {
                holder.llNotify.setVisibility(View.GONE);
            }
            // New (isAdd) rows and rows with no buy entry show yhPrice as it is, and no price
            // policy, sale promotion or discount is applied.
            if (buyT == null || buyT.isAdd) {
                holder.tvPrice.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice, "0.00"));
            } else {
                // 促销
                if (buyT.periodpromotionid != null && buyT.periodpromotionid.length() > 0) {
                    holder.tvPrice.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice, "0.00"));
                } else {
                    // 手动调价
                    if (!obj.isModify) {
                        // The price policy is recomputed from the bought quantity only when the
                        // price was not edited by hand. A manual price is kept as it is.
                        freshPricePolicy(obj, buyT.loc_buy, holder);
                    } else {
                        holder.tvPrice.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice, "0.00"));
                    }
                    freshSaleProm(obj, buyT, holder);
                    freshItemPrice(obj, holder.tvXj, holder.tvTotal);
                    freshDiscountPolicy(obj, buyT, holder);
                }
            }
            holder.tvMaterName.setText(obj.MaterName);
            holder.tvMaterCode.setText(StrUtil.nullToStr(obj.MaterCode));
            // ConFactor is shown with no decimals, e.g. 24.0 shows "1x24".
            holder.tvMaterGg.setText("1x" + StrUtil.formatDoubleStr(obj.ConFactor, "0"));
            holder.tvUnitLabel.setText(StrUtil.nullToStr(obj.isSmall == 1 ? obj.SmallestUnitName : obj.BasicUnitName));

            holder.llRemark.setVisibility(View.VISIBLE);
            // 复用的行先移除上次绑定的备注监听，以免改写其他商品的备注
            if (holder.etRemark.getTag() instanceof TextWatcher) {
                holder.etRemark.removeTextChangedListener((TextWatcher) holder.etRemark.getTag());
            }
            // Set while no remark watcher is attached, so filling in the stored remark does not
            // write back into obj or the buy entry.
            holder.etRemark.setText(StrUtil.nullToStr(buyT != null ? buyT.remark : null));
            final BasMaterielData buyObj = buyT;
            TextWatcher remarkTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String qty = s.toString();
                    // The remark is written to both the row item and its buy entry so that the two
                    // stay equal.
                    obj.remark = StrUtil.nullToStr(qty);
                    if (buyObj != null) {
                        buyObj.remark = StrUtil.nullToStr(qty);
                    }
                }
            };
            holder.etRemark.addTextChangedListener(remarkTextWatcher);
            // Stored in the tag so that the next bind of this holder can remove it.
            holder.etRemark.setTag(remarkTextWatcher);

            // The quantity watcher is attached only while the field has focus, so this
            // programmatic text does not trigger a recalculation.
            holder.etNum.setText(qty + "");
            DMSImg.create().loadImage(SjddgwcMainAct.this, holder.ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), obj.ThumbnailMaterPhotoURL);
            setOnListtener(holder);

            final TextWatcher numTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // NO_POSITION means the row is being removed or laid out, so the edit is
                    // ignored.
                    final int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    int num = StrUtil.nullToInt(s.toString());
                    // The item is read again by position instead of the captured obj, because a
                    // reused holder may now show a different item.
                    BasMaterielData obj = mListContentData.get(position);
                    refMaterielBuyNum(mBuyData, obj, num, false);
                    // Added rows and promotion rows only recompute the subtotal. All other rows
                    // rerun the price policy, sale promotion and discount for the new quantity.
                    if (obj.isAdd || (obj.periodpromotionid != null && !"".equals(obj.periodpromotionid))) {
                        freshItemPrice(obj, holder.tvXj, holder.tvTotal);
                    } else {
                        freshPricePolicy(obj, num, holder);
                        freshSaleProm(obj, mBuyData.get(obj.MaterID + obj.LineType + StrUtil.nullToStr(obj.periodpromotionid) + StrUtil.nullToStr(obj.perioddetailid)), holder);
                        freshItemPrice(obj, holder.tvXj, holder.tvTotal);
                        freshDiscountPolicy(obj, mBuyData.get(obj.MaterID + obj.LineType + StrUtil.nullToStr(obj.periodpromotionid) + StrUtil.nullToStr(obj.perioddetailid)), holder);
                    }
                    // Totals that depend on every row are refreshed after each quantity change.
                    freshBottleBox();
                    freshSaleYpx(obj, holder);
                    freshBarPrice();
                }
            };
            holder.etNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        holder.etNum.addTextChangedListener(numTextWatcher);
                    } else {
                        holder.etNum.removeTextChangedListener(numTextWatcher);
                    }
                }
            });

            if (IsModifyPrice && obj.IsPLANOrder == 0) {
                holder.ivModifyPrice.setVisibility(View.VISIBLE);
                holder.ivModifyXj.setVisibility(View.VISIBLE);
            } else {
                holder.ivModifyPrice.setVisibility(View.GONE);
                holder.ivModifyXj.setVisibility(View.GONE);
            }
            holder.ivModifyPrice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    showModifyPriceDialog(obj, position, mRecyclerViewContentApter);
                }
            });
            holder.ivModifyXj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    showModifyXjDialog(obj, position, mRecyclerViewContentApter);
                }
            });

            freshSaleYpx(obj, holder);
            freshBottleBox();
            freshBarPrice();

            // Provisional total yhPrice × loc_buy, e.g. 12.50 × 4 shows ¥50.00. freshItemPrice
            // runs next on the same view.
            holder.tvTotal.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice * obj.loc_buy, "0.00"));
            freshItemPrice(obj, holder.tvXj, holder.tvTotal);

            if (IsShowPrice) {
                holder.llTotal.setVisibility(View.VISIBLE);
                holder.tvPrice.setVisibility(View.VISIBLE);
                holder.llXj.setVisibility(View.VISIBLE);
            } else {
                holder.llTotal.setVisibility(View.GONE);
                // INVISIBLE rather than GONE, so the row keeps its layout when prices are hidden.
                holder.tvPrice.setVisibility(View.INVISIBLE);
                holder.llXj.setVisibility(View.GONE);
            }
            // This check decides the final visibility of the edit icons. It also hides them on
            // rows that carry a promotion id.
            if (IsModifyPrice && obj.IsPLANOrder != 1 && (obj.periodpromotionid == null || obj.periodpromotionid.length() <= 0)) {
                holder.ivModifyPrice.setVisibility(View.VISIBLE);
                holder.ivModifyXj.setVisibility(View.VISIBLE);
            } else {
                holder.ivModifyPrice.setVisibility(View.GONE);
                holder.ivModifyXj.setVisibility(View.GONE);
            }
            // Line type 12 rows show the R.drawable.zeng marker, with or without a promotion id.
            if (obj.LineType == 12) {
                holder.ivMaterProm.setVisibility(View.VISIBLE);
                if (obj.periodpromotionid != null
                        && obj.periodpromotionid.length() != 0) {
                    holder.ivMaterProm.setImageResource(R.drawable.zeng);
                } else {
                    holder.ivMaterProm.setImageResource(R.drawable.zeng);
                }
            } else {
                holder.ivMaterProm.setVisibility(View.GONE);
            }

			/* 跟踪条码 */
            if (txtTop == 4 && obj.istrackbarcode == 1) {
                holder.llTmgz.setVisibility(View.VISIBLE);
                holder.lineTmgz.setVisibility(View.VISIBLE);
                List<BarCodeModel> list = barCodeMap.get(obj.MaterID + obj.LineType);
                if (list != null && list.size() > 0) {
                    holder.tvBarCodeNum.setText(StrUtil.nullToStr(list.size()));
                } else {
                    holder.tvBarCodeNum.setText("0");
                }
            } else {
                holder.llTmgz.setVisibility(View.GONE);
                holder.lineTmgz.setVisibility(View.GONE);
            }
            holder.llTmgz.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new Sjdd_barcode();
                    Bundle bundle = new Bundle();
                    // The list is null when nothing is stored under this key, and the extra is
                    // then null.
                    bundle.putSerializable("barCodeData", (Serializable) barCodeMap.get(obj.MaterID + obj.LineType));
                    bundle.putSerializable("materData", buyObj);
                    Intent intent = new Intent(SjddgwcMainAct.this,
                            Sjdd_barcodeAct.class);
                    intent.putExtras(bundle);
                    // Request code 131 marks the return from the barcode screen.
                    startActivityForResult(intent, 131);
                }
            });

            // 删除
            holder.llDelete.setVisibility(View.VISIBLE);
            holder.llDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // llRefresh is shown only for txtTop 1 or 4 with Isdiscountcost == 1, and
                    // hidden in every other case.
                    if (txtTop != 1 && txtTop != 4) {
                        llRefresh.setVisibility(View.GONE);
                    } else {
                        if (Isdiscountcost == 1) {
                            llRefresh.setVisibility(View.VISIBLE);
                        } else {
                            llRefresh.setVisibility(View.GONE);
                        }
                    }

                    // Removed by the current adapter position. The buy entry is then removed by
                    // the key rebuilt from the bound item.
                    mListContentData.remove(position);
                    mBuyData.remove(obj.MaterID + obj.LineType + StrUtil.nullToStr(obj.periodpromotionid) + StrUtil.nullToStr(obj.perioddetailid));
                    // Sale entries whose PMaterID matches the deleted item are removed too. Keys
                    // are collected first and removed after the loop, because removing from the
                    // map while iterating its values view would break the iterator. Removal only
                    // hits entries stored under their own uuid.
                    if (mSaleData != null && mSaleData.size() > 0) {
                        Collection<BasMaterielData> c = mSaleData.values();
                        Iterator<BasMaterielData> it = c.iterator();
                        ArrayList<String> listKey = new ArrayList<>();
                        while (it.hasNext()) {
                            BasMaterielData data = it.next();
                            if (obj.MaterID.equals(data.PMaterID)) {
                                listKey.add(data.uuid);
                            }
                        }
                        for (int i = 0; i < listKey.size(); i++) {
                            mSaleData.remove(listKey.get(i));
                        }
                    }
                    // A full rebind, because every row after the deleted one has moved up a
                    // position.
                    mRecyclerViewContentApter.notifyDataSetChanged();
                    freshBottleBox();
                    freshBarPrice();
                }
            });
            if (IsShowPrice) {
                if (obj.IsPLANOrder == 1) {
                    holder.tvOriginPrice.setVisibility(View.GONE);
                } else {
                    // The struck-through original price is hidden when the price was not edited,
                    // there is no price policy, and yhPrice is null or equals the base price
                    // (SmallPrice when isSmall == 1, otherwise SalePrice).
                    if (!obj.isModify && (obj.Pricepolicy == null || obj.Pricepolicy.length() <= 0) && (obj.yhPrice == null || obj.yhPrice.doubleValue() == (obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice).doubleValue())) {
                        holder.tvOriginPrice.setVisibility(View.GONE);
                    } else {
                        holder.tvOriginPrice.setVisibility(View.VISIBLE);
                        holder.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG
                                | Paint.ANTI_ALIAS_FLAG);
                        holder.tvOriginPrice.setText("¥" + StrUtil.formatDoubleStr(obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice, "0.00"));
                    }
                }
            }
            if (obj.IsPLANOrder == 1) {
                holder.llDgOrder.setVisibility(View.VISIBLE);
                holder.tvDgName.setText(StrUtil.nullToStr(obj.planOrderName));
            } else {
                holder.llDgOrder.setVisibility(View.GONE);
            }
        }

        // 设置监听
        protected void setOnListtener(final ContentViewHolder holder) {
            // Click listeners are installed only when a listener was set before this bind. A
            // listener set later reaches bound rows only after they are rebound.
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnRecyclerViewItemClickListener.onItemClick(holder);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder);
                        // Returning true consumes the long press, so no click follows it.
                        return true;
                    }
                });
                holder.ivJia.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnRecyclerViewItemClickListener.onItemJiaClick(holder);
                    }
                });
                holder.ivJian.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnRecyclerViewItemClickListener.onItemJianClick(holder);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return mListContentData.size();
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        public void setOnItemClickListener(OnItemClickContentListener mOnRecyclerViewItemClickListener) {
            this.mOnRecyclerViewItemClickListener = mOnRecyclerViewItemClickListener;
        }
    }
}
