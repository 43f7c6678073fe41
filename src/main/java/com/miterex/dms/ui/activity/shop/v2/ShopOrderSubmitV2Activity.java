package com.miterex.dms.ui.activity.shop.v2;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import com.miterex.dms.R;
import com.miterex.dms.map.baidu.BaiduLocationUtil6;
import com.miterex.dms.model.BarCodeModel;
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.model.BaseVendorModel;
import com.miterex.dms.model.CgOrderCode;
import com.miterex.dms.model.CgOrderHeadModel;
import com.miterex.dms.model.DMSOrderSalesAttribute;
import com.miterex.dms.model.DgHisDetailHead;
import com.miterex.dms.model.DgOrderLine;
import com.miterex.dms.model.OrderNoModel;
import com.miterex.dms.model.SFA_Order_Header_Detail;
import com.miterex.dms.model.SFA_Order_Line;
import com.miterex.dms.model.SxsqModel;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetUser_Dept;
import com.miterex.dms.model.TMSCarLoadStock;
import com.miterex.dms.model.TMSCheckCredit;
import com.miterex.dms.model.TMS_CarLoad_Warehouse;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.model.qtck.PrebillLine;
import com.miterex.dms.model.qtck.PrebillResult;
import com.miterex.dms.model.qtck.Whs_busy_type;
import com.miterex.dms.model.sjdd.ComboPromotionModel;
import com.miterex.dms.model.sjdd.GjsqEntity;
import com.miterex.dms.model.v2.ShopOrderSubmitActCache;
import com.miterex.dms.service.ShopSelectService;
import com.miterex.dms.service.ShopSelectServiceV2;
import com.miterex.dms.ui.Data.BasMaterielComboPromotionData;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.BasMaterielDataByRecent;
import com.miterex.dms.ui.Data.ContactData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.Data.OrderMaterielLine;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.UtilPopWindown;
import com.miterex.framework.json.JsonResult;
import com.miterex.framework.util.StrUtil;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ShopOrderSubmitV2Activity extends BaseActivity2{
	private View root;
	private TextView tvEndDate;
	private TextView tvStartDate;
	private TextView tvName;
	private TextView tvSalesAgreementId;
	private TextView tvSaleMan;
	private TextView dgSaleMan;
	private TextView tvUseDisc;
	private TextView tvContact;
	private TextView tvTypeNum;
	private TextView tvSumPrice;
	private TextView tvYhSymbol;
	private TextView tvTotalAmount;
	private TextView tvZkSymbol;
	private TextView tvDiscPrice;
	private TextView tvFjgSymbol;
	private TextView tvFjgPrice;
	private TextView tvFpxSymbol;
	private TextView tvFpxPrice;
	private TextView tvSalePrice;
	private TextView tvIsValid;
	private TextView tvOrderdate;
	private TextView tvPorderno;
	private TextView tvDept;
	private TextView tvPorter;
	private TextView tvDriver;
	private TextView tvAddress;
	private TextView tvDoman;
	private TextView tvWareHouse;
	private TextView tvPsWay;
	private TextView tvBusyType;
	private TextView tvCkTitle;
	private TextView tvLabelZt;
	private TextView tvLabelJi;
	private TextView tvLabelXf;
	private TextView tvCxMan;
	private TextView tvLabelZk;
	private TextView tvTimeTitle;
	private TextView tv_allprice;
	private LinearLayout llCxInfo;
	private View lineLabel;
	private LinearLayout llLabel;
	private LinearLayout llZk;
	private View linePsWay;
	private LinearLayout llPsWay;
	private View ivDriver;
	private ImageView ivContact;
	private ImageView ivYpx;
	private Switch switchValid;

    private LinearLayout llBottleCaps;
	private LinearLayout llAddGifts;
	private LinearLayout llRecycle;
	private TextView order_time;
	private EditText etDgName;
    private RecyclerView rvBottleCaps;//瓶盖
    private RecyclerViewCapAdapter mRecyclerViewCapApter;//瓶盖适配器
    private List<BasMaterielData> capData=new ArrayList<>();//瓶盖数据集合

	private RecyclerView rvRecycle;//空瓶回收
    private RecyclerViewRecycleAdapter mRecyclerViewRecycleApter;//回收适配器

	private RecyclerView rvGifts;//赠品
    private RecyclerViewGiftAdapter mRecyclerViewGiftApter;//赠品适配器

	private RecyclerView rvCxMater;//促销
    private RecyclerViewCxAdapter mRecyclerViewCxApter;//促销适配器
	private RecyclerView rvPackage;//套装
    private RecyclerViewPackageAdapter mRecyclerViewPackageApter;//套装适配器

	private RecyclerView rvComboPromotion;
	private RecyclerViewComboPromotionAdapter mRecyclerViewComboPromotionApter;//组合促销适配器

	private LinearLayout llRefresh;
	private EditText tv_remark;
	private TextView time;
	private TextView tvOrderTime;
	private TextView tv_spts;

	private View btn_submit;
	/**
	 * 用于显示商品的 RecyclerView
	 */
	private RecyclerView m_list_content;

	private RecyclerViewContentAdapter mRecyclerViewContentApter = null;
	private String mAdapterRef;
	/**当前显示的物料数据*/
	protected List<BasMaterielData> mListContentData = new ArrayList<BasMaterielData>();
	/**当前物料类型数据*/
	private HashMap<String,Object> mTypeData = new HashMap<String,Object>();

	private RecyclerViewPrebillAdapter mRecyclerViewPrebillApter;//预出账适配器
	private RecyclerViewDgAdapter mRecyclerViewDgApter;

	private RecyclerView rvPrebillMater;
	private List<PrebillResult> prebillResultList;//预出账物料集合
	private PrebillLine mPrebillLineSel;
	private List<BasMaterielData> addDatas=new ArrayList<>();//加购
	private List<BasMaterielData> addDatasNew=new ArrayList<>();
	private List<BasMaterielData> recycleData=new ArrayList<>();//回收
	private List<BasMaterielData> mGiftDatas=new ArrayList<>();
	private List<BasMaterielData> mRecycleDatas=new ArrayList<>();
	private List<BasMaterielData> mCapDatas=new ArrayList<>();
	private List<BasMaterielData> mPackageDatas=new ArrayList<>();
	private List<SFA_Order_Line> mCxData=new ArrayList<>();
	private HashMap<String,BasMaterielData> mYpxData=new HashMap<>();
	private boolean isOpen=true;
	private boolean flag1=true;
	private boolean isModifySucess=true;
	private double yhAmount;//自动优惠
	/**
	 * These start at scale 2 ("0.00"), so arithmetic on them keeps at least two decimal places.
	 */
	private BigDecimal pxPrice=new BigDecimal("0.00");
	private BigDecimal mHjPrice=new BigDecimal("0.00");
	private BigDecimal mPxPrice=new BigDecimal("0.00");
	private BigDecimal ysPrice;
	private BigDecimal allprice;
	private BigDecimal allSum;
	private double discountcost;
	private int Isdiscountcost;
	private double discAmount;
	private HashMap<String,List<BarCodeModel>> barCodeMap=new HashMap<>();
	private LinearLayout llFjg;
	private LinearLayout llFpx;
	private LinearLayout llSecondWs;
	private String st;
	private String now;
	private CustomerData custoData;//选择的客户信息
	private RecyclerView rvDgMater;
	private List<DgOrderLine> mDgMap=new ArrayList<>();
	DgHisDetailHead dgHisDetailHead;
	private boolean isAllowTime=false;
	/** 申请单 */
	private SxsqModel sxObj;
	private List<BaseValue> userList;
	private String userId="";
	private ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept> driverList;
	private UtilPopWindown utilPopWindown=new UtilPopWindown();
	private List<BaseValue> ckList;//仓库
	private List<BaseValue> whsBusyTypeSels;//业务类型
	private List<Whs_busy_type> whsBusyTypeList;
	private String select_whsBusyType;
	private List<BaseValue> psWayList;//配送方式
	private String[] psWayArr;//配送方式
	private boolean isValid=false;
	private List<OrderNoModel> orderNoList;
	private List<CgOrderCode> orderCodeList;
	private BaseVendorModel baseVendorModel;
	private CgOrderHeadModel cgOrderHeadModel;
	/**当前选择是否可提交*/
	private boolean isCanSubmit=true;
	private boolean isOver=false;
    private String driverIDs;//司机id
    private String removerIDs;//装卸工id
    private List<SyncDown_SFA_SyncDown_GetUser_Dept> selectList;
    private ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept> selectPorterList;
	private List<PrebillLine> mPrebillMap = new ArrayList<>();
	private BaiduLocationUtil6 util6;
	private int mIsCreditSubmit = 0;//信控判断
    private int IsSubmit;
	private int IsApplyOrder;
	private int IsDeadlineSubmit;
	private int IsMaxAmountSubmit;
	private boolean IsModifyPrice;
	private boolean IsShowPrice;
	private boolean IsmgmtBottleboxdeposit;
	private boolean IsmgmtBottleboxdepositByDb;
	private int DeliveryAddDays;
	private String id;
	private String WsName;
	private boolean isWholeSaler;
	private CustomerData customerData;
	private List<ContactData> contactList;

	private List<BasMaterielComboPromotionData> comboPromotionList = new ArrayList<>();

	private boolean skipYpx= false;
	private double latitude;
	private double longitude;
	private String fh_time;
	private String salemanName;
	private String salemanId;
	private String saleManId;
	private String saleManStr;
	private double saleNum;
	private String salesAgreementId;
	private String OrderCode;
	private String TaskID;
	private String VisitID;
	private String orderKey;
	private String serialNumber;
	private int again;
	private int isPayByCash;
	private int isPrio;
	private int showBatchYMD;

	/**页面来源类型*/
	private int txtTop;
	private int txtTopMoudle;
	private String txtTopVer;

	private BasMaterielComboPromotionData mBasMaterielComboSel;//组合促销物料
	/**促销物料数据源*/
	private List<BasMaterielData> mSaleData;
	/**订单对应的所有业务员促销品*/
	private List<BasMaterielData> mAllData;
	/**正价物料数据源*/
	protected List<BasMaterielData> mBuyData;

	/**旧码数据源*/
	private List<BasMaterielData> mSaleDataByOld;
	/**扫码选择的物料*/
	private BasMaterielData mBasMaterielSel;
	private LinkedHashMap<String,BasMaterielData> uploadMaterData;
	private boolean saleManDataLoading=false;

	public static final int barCodeMap_objLineTypeDgZk = 11;//货物的折扣类型
    public static final int BARCODE_FINISH = 0x58;

	/**直接使用上次下的商品和促销品信息*/
	private boolean isEditOrder;
	/**是否导入了原有单据促销品信息*/
	private boolean IsAddSalesPromotion;
	private SFA_Order_Header_Detail originalOrder;
    /**保存的数据引用*/
    private ShopOrderSubmitActCache shopOrderSubmitActCache;

	private List<DMSOrderSalesAttribute> orderSalesAttribute=new ArrayList<>();

	private boolean isTmFlag = true;

	private List<BaseValue> orderSalesAttributeSels = new ArrayList<>();


	private boolean IsVanOrderRetbottle;
	private boolean IsVanOrderRetUTC;
	/**是否自提*/
	private int isZt;
	private String select_ck;
	private String wareHouseId;
	private List<TMS_CarLoad_Warehouse> wareHouseList;
	private HashMap<String,TMSCarLoadStock> stockMap;
	private String porderid;
	private String porderno;
	/**是否是DMS生成的TMS单据*/
	private boolean isDms2Tms;

	private boolean isHasVate;
	private String bz;//订单备注
	private GjsqEntity gjsqEntity;
	/** 免费物料时销售属性是否必填 */
	private boolean IsSalesAttRequiredWhenFreeMater=false;
	/**近期单价集合*/
	private List<BasMaterielDataByRecent> recentDatas=new ArrayList<>();
	private boolean isUseDisc;
	/** 是否允许APP端取消整单折扣 */
	private boolean isAllowAPPCancelDis;

	private double TotalAmount;
	private double TotalDiscount;
	private int TotalQty;

	private Map<String,String> basConfigMap;
	private List<TMSCheckCredit> checkList;

	private List<OrderMaterielLine> orderMaterielLineList=new ArrayList<>();
	private int mIsStockSubmit = 0;//库存判断
	private List<BaseValue> deptList = new ArrayList<>();
	private List<BaseValue> isValidList = new ArrayList();

	Timer timer = new Timer();

	/** 定时刷新：按页面来源类型重新计算折扣或隐藏刷新栏 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (txtTop == 1 || txtTop == 103 || txtTop == 301) {
					calcuDiscMoney1();
				} else if (txtTop == 4) {
					// For txtTop 4 the discount is recalculated only when Isdiscountcost is 1 and
					// the order is not DMS-generated TMS. Otherwise nothing changes and the
					// refresh bar stays as it is.
					if (Isdiscountcost == 1 && !isDms2Tms) {
						calcuDiscMoney1();
					}
				} else {
					// Any source type other than 1, 103, 301 or 4 hides the refresh bar on each
					// tick.
					llRefresh.setVisibility(View.GONE);
				}
			}
			super.handleMessage(msg);
		}
	};

	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			// run() executes on the Timer's own thread, so the work is only posted here.
			// handleMessage then runs on the thread that created the handler, where the views and
			// calcuDiscMoney1 may be used.
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
		}
	};

	/** 按行类型排序，同类型时有周期促销的排前面 */
	Comparator<BasMaterielData> comparator = new Comparator<BasMaterielData>() {
		@Override
		public int compare(BasMaterielData first, BasMaterielData second) {
			double firstType = first.LineType;
			double secondType = second.LineType;
			if (firstType == secondType) {
				// Within the same LineType, a row with a non-empty periodpromotionid sorts before
				// one whose id is null or empty. Two rows that both have an id, or both lack one,
				// compare as equal.
				if (first.periodpromotionid != null && first.periodpromotionid.length() > 0
						&& (second.periodpromotionid == null || "".equals(second.periodpromotionid))) {
					return -1;
				}
				if (first.periodpromotionid != null && !"".equals(first.periodpromotionid)
						|| second.periodpromotionid == null || second.periodpromotionid.length() <= 0) {
					return 0;
				}
				return 1;
			}
			// Rows are ordered by LineType ascending, compared as doubles. For example, LineType 1
			// against 2 gives -1, so the type-1 row comes first.
			if (firstType > secondType) {
				return 1;
			}
			return -1;
		}
	};

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		root = View.inflate(this, R.layout.shop_order_submit, null);
		// The inflated layout is placed in the base activity's centre container, and the base top
		// bar is hidden because this layout has its own back button.
		linearCenter.setVisibility(View.VISIBLE);
		linearCenter.addView(root);
		linearTop.setVisibility(View.GONE);
		setBtnBack(root);
		// shopOrderSubmitActCache, originalOrder and cgOrderHeadModel stay null when the matching
		// extra is not supplied.
		shopOrderSubmitActCache = (ShopOrderSubmitActCache) getIntent().getSerializableExtra("shopOrderSubmitActCache");
		originalOrder = (SFA_Order_Header_Detail) getIntent().getSerializableExtra("originalOrder");
		cgOrderHeadModel = (CgOrderHeadModel) getIntent().getSerializableExtra("cgOrderHeadModel");
		// txtTop defaults to 0 and txtTopMoudle to -1 when the extras are absent. The handler and
		// the branch below both key off txtTop.
		txtTop = getIntent().getIntExtra("txtTop", 0);
		txtTopVer = getIntent().getStringExtra("txtTopVer");
		txtTopMoudle = getIntent().getIntExtra("txtTopMoudle", -1);
		customerData = (CustomerData) getIntent().getSerializableExtra("customerData");
		custoData = (CustomerData) getIntent().getSerializableExtra("CustoData");
		// The customer is resolved in order: the "customerData" extra, then the "CustoData" extra,
		// then a lookup by the "id" extra.
		if (customerData == null) {
			if (custoData != null) {
				customerData = custoData;
			} else {
				customerData = CustomerData.getData(StrUtil.nullToStr(getIntent().getStringExtra("id")));
			}
		}
		// Intent lists are appended to the lists created at field initialisation, not substituted
		// for them. A missing extra leaves the list empty.
		if (getIntent().getSerializableExtra("recentDatas") != null) {
			recentDatas.addAll((List<BasMaterielDataByRecent>) getIntent().getSerializableExtra("recentDatas"));
		}
		if (getIntent().getSerializableExtra("comboPromotionList") != null) {
			comboPromotionList.addAll((Collection<BasMaterielComboPromotionData>) getIntent().getSerializableExtra("comboPromotionList"));
		}
		// Source types 729 and 702 load through ShopSelectService. Every other type loads through
		// ShopSelectServiceV2 and may also fetch combo promotion data.
		if (txtTop != 729 && txtTop != 702) {
			ShopSelectServiceV2 serviceV2 = new ShopSelectServiceV2(this);
			if (customerData != null) {
				serviceV2.customerID = customerData.CustomerID;
			}
			// 组合促销明细未初始化时需要重新下载
			boolean needDownCombo = false;
			// One entry whose sub-info is not initialised is enough to queue the combo table
			// download. An empty list queues nothing.
			for (BasMaterielComboPromotionData data : comboPromotionList) {
				if (!data.locInitSubInfo) {
					needDownCombo = true;
				}
			}
			if (needDownCombo) {
				serviceV2.addDown(new TableModel("Down_Bas_Materiel_ComboPromotion"));
			}
			serviceV2.setCallbackListener(new ShopSelectServiceV2.CallbackListener() {
				@Override
				public void callback(JsonResult result, ShopSelectServiceV2 service) {
					if (result.isResult()) {
						ComboPromotionModel model = (ComboPromotionModel) service.allData.get("Down_Bas_Materiel_ComboPromotion");
						// The downloaded model fills in the sub-info of comboPromotionList before
						// initAll reads it.
						BasMaterielComboPromotionData.initBasMaterielComboPromotionData(comboPromotionList, model);
						// initAll runs only from a successful callback. On failure the message is
						// shown and the activity closes without building the page.
						initAll();
					} else {
						DialogUtil.showToast(result.getInfo());
						finish();
					}
				}
			});
			serviceV2.downCommData();
		} else {
			ShopSelectService service = new ShopSelectService();
			service.setCallbackListener(new ShopSelectService.CallbackListener() {
				@Override
				public void callback(JsonResult result, ShopSelectService selectService) {
					if (result.isResult()) {
						if (selectService.recentDatas != null) {
							// Recent prices from the service are added to any that arrived through
							// the intent, so both sources end up in recentDatas.
							recentDatas.addAll(selectService.recentDatas);
						}
						initAll();
					} else {
						DialogUtil.showToast(result.getInfo());
						finish();
					}
				}
			});
			// In this branch txtTop is always 729 or 702, so the source type always comes from
			// originalOrder. That extra must be present, and customerData must be non-null for the
			// call below.
			int downTxtTop = txtTop == 729 || txtTop == 702 ? originalOrder.getTxttopBySaleSourceID() : txtTop;
			boolean extraFlag = getIntent().getBooleanExtra("", false);
			service.downCommData(this, downTxtTop, customerData.CustomerID, extraFlag);
		}
	}

}
