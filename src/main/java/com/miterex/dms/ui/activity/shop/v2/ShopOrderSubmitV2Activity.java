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
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.CompoundButton;
import com.baidu.location.BDLocation;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.example.yuyinlibrary.VoiceInface;
import com.example.yuyinlibrary.VoiceListener;
import com.miterex.dms.business.CommBusinessCallback;
import com.miterex.dms.business.SyncDownMaterbatchnoBuiness;
import com.miterex.dms.model.BaseDefValue;
import com.miterex.dms.model.ModuleBtnEnum;
import com.miterex.dms.ui.activity.common.ValueChooseMainAct;
import com.miterex.dms.ui.activity.psgl.UserListMainAct;
import com.miterex.dms.ui.activity.shop.ShopHistory;
import com.miterex.dms.ui.activity.shop.ShopSwzkcContractAct;
import com.miterex.dms.ui.widget.RecyclerLinearLayoutManager;
import com.miterex.dms.util.SharedPreferencesUtil;
import com.miterex.dms.util.UtilMenTen;
import com.miterex.framework.util.BtnDBClickUtil;
import com.miterex.framework.util.DateUtil;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.CombineMater;
import com.miterex.dms.model.SaleManModel;
import com.miterex.dms.model.WsModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import java.util.UUID;
import android.database.Cursor;
import com.miterex.framework.util.DBUtil;
import com.miterex.dms.model.BasePricePolicy;
import com.google.gson.Gson;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.CalcuDiscModel;
import com.miterex.dms.ui.Data.ShopNorm;
import java.lang.reflect.Type;
import android.support.v7.app.AlertDialog;
import com.miterex.dms.ui.activity.shop.ShopDetailsResultActivity;
import android.widget.Toast;
import com.miterex.dms.model.MaterBatchno;
import com.miterex.dms.ui.Data.WarehouseAreaData;
import com.miterex.dms.ui.activity.dgdd.DgOrderResultAct;
import com.miterex.dms.model.AttachmentModel;
import com.miterex.dms.synchronization.DMSUpDown;
import com.miterex.dms.ui.activity.spgl.SxsqMainAct;
import java.io.File;
import com.miterex.dms.ui.activity.myapproval.MyListView;
import com.miterex.dms.util.adapt.CommonListAdapter;
import com.miterex.dms.util.adapt.ViewHolder;
import android.widget.RelativeLayout;
import com.miterex.dms.model.BaseMaterPromotion;
import com.miterex.dms.model.BaseSalePromotion;
import com.miterex.dms.model.BaseDiscountPolicy;
import com.miterex.dms.util.NumUtil;
import android.graphics.Paint;
import android.app.Activity;
import com.miterex.dms.model.SFAOrderHeader;
import com.miterex.dms.model.SFASalesArgment;
import android.text.Editable;
import android.text.TextWatcher;
import com.miterex.dms.util.Utils;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetDeptByUser;
import com.miterex.dms.ui.activity.visit.ZcbfMain;
import com.miterex.dms.ui.activity.spgl.GjsqMainAct;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import com.miterex.dms.ui.Data.help.BasMaterielDataHelp;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.fragment.PictureGalleryMainAct;
import com.miterex.dms.ui.widget.ShopPlusView;
import com.miterex.dms.ui.activity.visit.Sjdd_barcodeAct;
import com.miterex.dms.ui.activity.shop.WarehouseAreaActivity;
import com.miterex.dms.util.BeanUtil;
import com.miterex.dms.util.CommServiceUtil;
import com.miterex.dms.ui.activity.visit.Sjdd_barcode;
import com.miterex.dms.model.ShopAttribute;
import android.view.View.OnClickListener;
import com.miterex.dms.model.DriveAttribute;
import com.miterex.dms.ui.activity.cxgl.CxqrzcSelectManageAct;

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

    /**
     * Builds the whole screen. psWayArr is filled first because the delivery-mode loop indexes it,
     * and initData runs before any field it fills is read.
     */
    private void initAll() {

        // Exactly three entries, in the order that ids 1, 2 and 3 refer to.
        psWayArr = new String[]{getResources().getString(R.string.ps_way_store),
                getResources().getString(R.string.ps_way_vehicle), getResources().getString(R.string.ps_way_factory)};

        initData();
        List<String> commTableList = new ArrayList<>();
        HashMap<String, BaseDefValue> defaultValue = new HashMap<>();

        // 7, 29 and 729 rebind the delivery-mode views to the _sjhs copies. Later visibility
        // changes and the click listener act on whichever view is bound last.
        llPsWay = (LinearLayout) root.findViewById(R.id.llPsWay);
        tvPsWay = (TextView) root.findViewById(R.id.tvPsWay);
        if (txtTop == 7 || txtTop == 29 || txtTop == 729) {
            llPsWay = (LinearLayout) root.findViewById(R.id.llPsWay_sjhs);
            tvPsWay = (TextView) root.findViewById(R.id.tvPsWay_sjhs);

            llPsWay.setVisibility(View.VISIBLE);
            tvPsWay.setVisibility(View.VISIBLE);
            findViewById(R.id.linePsWay_sjhs).setVisibility(View.VISIBLE);
        }
        // 729 and 702 hide the arrow because the picker does nothing for them (see the tvPsWay
        // click handler).
        if (txtTop == 729) {
            findViewById(R.id.ivPsWay_sjhs).setVisibility(View.GONE);
        } else if (txtTop == 702) {
            findViewById(R.id.ivPsWay).setVisibility(View.GONE);
        }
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
        dgSaleMan = (TextView) root.findViewById(R.id.dgSaleMan);
        etDgName = (EditText) root.findViewById(R.id.etDgName);
        TextView tvDgNameTitle = (TextView) root.findViewById(R.id.tvDgNameTitle);
        TextView tvHtNameTitle = (TextView) root.findViewById(R.id.tvHtNameTitle);

        // 104 reuses the contract fields as discount-info fields.
        if (txtTop == 104) {
            tvHtNameTitle.setText("折扣信息");
            tvDgNameTitle.setText("折扣名称");
            etDgName.setHint("请输入折扣名称");
        }

        // 104 swaps in the _swzkc start-date view and hides the start/end range and validity
        // switch.
        tvStartDate = (TextView) root.findViewById(R.id.tvStartDate);
        if (txtTop == 104) {
            root.findViewById(R.id.h_line_StartEndDate).setVisibility(View.GONE);
            root.findViewById(R.id.llSwitchValid).setVisibility(View.GONE);
            root.findViewById(R.id.llStartEndDate).setVisibility(View.GONE);
            root.findViewById(R.id.line_StartDate_swzkc).setVisibility(View.VISIBLE);
            root.findViewById(R.id.llStartDate_swzkc).setVisibility(View.VISIBLE);
            root.findViewById(R.id.line_Orderdate_swzkc).setVisibility(View.VISIBLE);
            root.findViewById(R.id.llOrderdate_swzkc).setVisibility(View.VISIBLE);
            root.findViewById(R.id.line_IsValid_swzkc).setVisibility(View.VISIBLE);
            root.findViewById(R.id.llIsValid_swzkc).setVisibility(View.VISIBLE);
            tvStartDate = (TextView) root.findViewById(R.id.tvStartDate_swzkc);
        }

        // The order date defaults to today and is replaced by the history head's Orderdate when
        // one is present.
        tvOrderdate = (TextView) root.findViewById(R.id.tvOrderdate_swzkc);
        tvOrderdate.setText(DateUtil.getDateStr(new Date(), "yyyy-MM-dd"));
        if (dgHisDetailHead != null) {
            tvOrderdate.setText(DateUtil.getDateStr(dgHisDetailHead.Orderdate, "yyyy-MM-dd"));
        }
        tvOrderdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerView startTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        tvOrderdate.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                    }
                }).build();

                // An empty field opens the picker on today.
                Calendar calendar = DateUtil.dateToCalendar(DateUtil.getDate(TextUtils.isEmpty(tvOrderdate.getText()) ? DateUtil.getDateStr("yyyy-MM-dd") : tvOrderdate.getText().toString(), "yyyy-MM-dd"));
                startTime.setDate(calendar);
                startTime.show();

            }
        });

        // The list is cleared before refilling so it holds only the values from getIsValidBv. A
        // stored IsValid from the history head is then marked as the selection.
        isValidList.clear();
        isValidList.addAll(DgHisDetailHead.getIsValidBv());
        tvIsValid = (TextView) root.findViewById(R.id.tvIsValid_swzkc);
        if (dgHisDetailHead != null) {
            BaseValue.setSignValue(isValidList, dgHisDetailHead.IsValid);
        }
        BaseValue bv1 = BaseValue.getSingle(isValidList);
        tvIsValid.setText(StrUtil.nullToStr(bv1.name));

        tvIsValid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(activity, ValueChooseMainAct.class);
                Bundle b = new Bundle();
                b.putString("valueTitle", "选择使用状态");
                b.putSerializable("valueList", (Serializable) isValidList);
                b.putBoolean("isSingle", true);
                b.putBoolean("isSingleCancel", false);
                in.putExtras(b);
                // Request code 1929 identifies this pick when its result returns.
                startActivityForResult(in, 1929);
            }
        });

        tvEndDate = (TextView) root.findViewById(R.id.tvEndDate);


        switchValid = (Switch) root.findViewById(R.id.switchValid);

        tvUseDisc = (TextView) root.findViewById(R.id.tvUseDisc);


        tvContact = (TextView) root.findViewById(R.id.tvContact);

        llAddGifts = (LinearLayout) root.findViewById(R.id.llAddGifts);

        time = (TextView) root.findViewById(R.id.time);

        tvTotalAmount = (TextView) root.findViewById(R.id.tvTotalAmount);

        llRefresh = (LinearLayout) root.findViewById(R.id.llRefresh);
        llRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Contract types 103, 104 and 301 need a start date before the discount can be
                // calculated. Other types refresh straight away.
                if (TextUtils.isEmpty(tvStartDate.getText().toString()) && (txtTop == 103 || txtTop == 104 || txtTop == 301)) {
                    DialogUtil.showToast("请先选择合同开始日期");
                    return;
                }
                calcuDiscMoney1();
            }
        });
        llZk = (LinearLayout) root.findViewById(R.id.llZk);
        // Label, discount and zk rows are shown only for 1, 4, 103, 104 and 301.
        if (txtTop == 1 || txtTop == 4 || txtTop == 103 || txtTop == 104 || txtTop == 301) {
            lineLabel.setVisibility(View.VISIBLE);
            llLabel.setVisibility(View.VISIBLE);
            llZk.setVisibility(View.VISIBLE);
        } else {
            lineLabel.setVisibility(View.GONE);
            llLabel.setVisibility(View.GONE);
            llZk.setVisibility(View.GONE);
        }


        tvDiscPrice = (TextView) root.findViewById(R.id.tvDiscPrice);

        //获客户名称和地址
        tvName = (TextView) root.findViewById(R.id.tvName_qtck);
        if (txtTop == 201 || txtTop == 202) {
            tvName = (TextView) root.findViewById(R.id.tvName_qtck);
        }


        View layAddress = root.findViewById(R.id.layAddress_qtck);
        if (txtTop == 201 || txtTop == 202) {
            layAddress = root.findViewById(R.id.layAddress_qtck);
        }

        tvAddress = (TextView) root.findViewById(R.id.tvAddress_qtck);
        if (txtTop == 201 || txtTop == 202) {
            tvAddress = (TextView) root.findViewById(R.id.tvAddress_qtck);
        }
        // Vendor data is applied after customer data, so the vendor name and address win when both
        // are present.
        if (customerData != null) {
            tvName.setText(customerData.getName());
            tvAddress.setText(customerData.getAddress());
        }
        if (baseVendorModel != null) {
            tvName.setText(baseVendorModel.VendorName);
            tvAddress.setText(baseVendorModel.Address);
        }
        View line_info = root.findViewById(R.id.lineInfo_qtck);
        // With neither a customer nor a vendor, the name, address and divider are hidden.
        if (customerData == null && baseVendorModel == null) {
            layAddress.setVisibility(View.GONE);
            tvName.setVisibility(View.GONE);
            line_info.setVisibility(View.GONE);
        }


        BaiduLocationUtil6.ListenCallBack listenCallBack = new BaiduLocationUtil6.ListenCallBack() {
            @Override
            public void callBackOk(BaiduLocationUtil6 dao, BDLocation location) {

                // Coordinates are stored before delegating to super, for both the normal and the
                // timed callback.
                latitude = location.getLatitude();
                longitude = location.getLongitude();

                super.callBackOk(dao, location);
            }

            @Override
            public void callBackTimeOk(BaiduLocationUtil6 dao, BDLocation location) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                super.callBackTimeOk(dao, location);
            }
        };
        // Location is only requested for types 4 and 5.
        if (txtTop == 4 || txtTop == 5) {
            util6 = new BaiduLocationUtil6(this, listenCallBack);
            util6.startLocation();
        }


        TextView tv_time_text = (TextView) root.findViewById(R.id.tv_time_text);
        // The label reads "送货时间" only for 1 and 4, and "退货时间" for every other type that shows it.
        tv_time_text.setText(txtTop == 1 || txtTop == 4 ? "送货时间" : "退货时间");
        if (txtTop == 201 || txtTop == 202) {
            tv_time_text.setVisibility(View.GONE);
        }
        TextView tvCustoCode = (TextView) root.findViewById(R.id.tvCustoCode);

        //明细数据
        if (IsShowPrice && txtTop != 101 && txtTop != 102 && txtTop != 201 && txtTop != 202) {
            ((LinearLayout) root.findViewById(R.id.ll_price)).setVisibility(View.VISIBLE);
        } else {
            ((LinearLayout) root.findViewById(R.id.ll_price)).setVisibility(View.GONE);
        }
        llSecondWs = (LinearLayout) root.findViewById(R.id.llSecondWs);
        if (isWholeSaler) {
            llSecondWs.setVisibility(View.VISIBLE);
            // customerData must be non-null for wholesalers.
            getWsNameByCustId(customerData.CustomerID);
        } else {
            llSecondWs.setVisibility(View.GONE);
        }

        //促销信息
        llCxInfo = (LinearLayout) root.findViewById(R.id.llCxInfo);

        //业务员
        tvSaleMan = (TextView) root.findViewById(R.id.tvSaleMan);

        //促销员
        tvCxMan = (TextView) root.findViewById(R.id.tvCxMan);

        // 101 and 102 use the purchase layout, and every other type uses the order layout.
        if (txtTop == 101 || txtTop == 102) {
            root.findViewById(R.id.line_show_order).setVisibility(View.GONE);
            root.findViewById(R.id.line_show_caigou).setVisibility(View.VISIBLE);
            root.findViewById(R.id.line_hs_info).setVisibility(View.VISIBLE);
        } else {
            root.findViewById(R.id.line_show_order).setVisibility(View.VISIBLE);
            root.findViewById(R.id.line_show_caigou).setVisibility(View.GONE);
            root.findViewById(R.id.line_hs_info).setVisibility(View.GONE);
            if (txtTop == 103 || txtTop == 104 || txtTop == 301) {
                root.findViewById(R.id.line_dg_info).setVisibility(View.VISIBLE);
                root.findViewById(R.id.line_order_info).setVisibility(View.GONE);

                // The salesman list arrives with the intent under "userValues". It may be null,
                // which the picker click handles.
                userList = (List<BaseValue>) getIntent().getSerializableExtra("userValues");
                // The contract types need customerData to be non-null here.
                getContactByCustId(customerData.CustomerID);

                if (txtTop == 104) {
                    // For 104 the discount toggle is forced off and hidden. With
                    // isAllowAPPCancelDis false, the history branch below always sets
                    // Isdiscountcost to 0.
                    isUseDisc = false;
                    isAllowAPPCancelDis = false;
                    root.findViewById(R.id.llUseDisc).setVisibility(View.GONE);
                }

                if (dgHisDetailHead != null) {
                    DgHisDetailHead dgHisDetailHead = this.dgHisDetailHead;
                    salemanId = dgHisDetailHead.salesmanid;
                    salemanName = dgHisDetailHead.salesmanName;

                    // History flags are stored as ints, and only the value 1 counts as true.
                    isValid = dgHisDetailHead.isperiodvalid == 1;
                    isUseDisc = dgHisDetailHead.isallocation == 1;

                    tvStartDate.setText(StrUtil.nullToStr(dgHisDetailHead.OrderbgnDate));
                    etDgName.setText(StrUtil.nullToStr(dgHisDetailHead.fbookname));
                    dgSaleMan.setText(StrUtil.nullToStr(dgHisDetailHead.salesmanName));
                    tvEndDate.setText(StrUtil.nullToStr(dgHisDetailHead.OrderendDate));
                    switchValid.setChecked(isValid);

                    // Isdiscountcost becomes 1 only when the saved order used the discount and the
                    // app is allowed to cancel it. Otherwise it is 0 even if the saved order used
                    // the discount.
                    if (isUseDisc && isAllowAPPCancelDis) {
                        Isdiscountcost = 1;
                        tvUseDisc.setBackground(getResources().getDrawable(R.drawable.shape_label_check_purple));
                        tvUseDisc.setTextColor(getResources().getColor(R.color.color_sub_purple));
                    } else {
                        Isdiscountcost = 0;
                        tvUseDisc.setBackground(getResources().getDrawable(R.drawable.shape_label_default));
                        tvUseDisc.setTextColor(getResources().getColor(R.color.color_text_describe));
                    }

                    // This pre-checks the saved salesman in the list handed to the picker. Only
                    // the first matching id is checked, and nothing is checked when salemanId is
                    // empty or the list is empty.
                    if (!TextUtils.isEmpty(salemanId) && userList != null && userList.size() > 0) {
                        for (int i = 0; i < userList.size(); i++) {
                            BaseValue v = userList.get(i);
                            if (salemanId.equals(v.id)) {
                                v.isChecked = true;
                                break;
                            }
                        }
                    }
                } else {
                    tvStartDate.setText(StrUtil.nullToStr(DateUtil.getDateStr("yyyy-MM-dd")));
                    tvEndDate.setText(StrUtil.nullToStr(DateUtil.getDateStr("yyyy-MM-dd")));


                    tvUseDisc.setBackground(getResources().getDrawable(R.drawable.shape_label_default));
                    tvUseDisc.setTextColor(getResources().getColor(R.color.color_text_describe));
                }

                // The switch only updates isValid and does not recalculate anything.
                switchValid.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        isValid = isChecked;
                        Log.i("ok", "isValid:" + isValid);
                    }
                });


                if (isAllowAPPCancelDis) {
                    tvUseDisc.setVisibility(View.VISIBLE);
                    if (isUseDisc) {
                        tvUseDisc.setBackground(getResources().getDrawable(R.drawable.shape_label_check_purple));
                        tvUseDisc.setTextColor(getResources().getColor(R.color.color_sub_purple));
                    } else {
                        tvUseDisc.setBackground(getResources().getDrawable(R.drawable.shape_label_default));
                        tvUseDisc.setTextColor(getResources().getColor(R.color.color_text_describe));
                    }
                } else {
                    tvUseDisc.setVisibility(View.GONE);
                }
                tvUseDisc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Switching on recalculates the discount. Switching off zeroes discAmount,
                        // hides the refresh button and redraws the totals without a server call.
                        isUseDisc = !isUseDisc;
                        if (isUseDisc) {
                            Isdiscountcost = 1;
                            tvUseDisc.setBackground(getResources().getDrawable(R.drawable.shape_label_check_purple));
                            tvUseDisc.setTextColor(getResources().getColor(R.color.color_sub_purple));

                            isUseDisc = true;

                            calcuDiscMoney1();
                        } else {
                            Isdiscountcost = 0;
                            tvUseDisc.setBackground(getResources().getDrawable(R.drawable.shape_label_default));
                            tvUseDisc.setTextColor(getResources().getColor(R.color.color_text_describe));

                            isUseDisc = false;
                            discAmount = 0.0;
                            llRefresh.setVisibility(View.GONE);
                            tvDiscPrice.setText("¥" + StrUtil.formatDoubleStr(discAmount, "#,##0.00"));
                            freshBarPrice();
                        }
                    }
                });

                dgSaleMan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (userList != null && userList.size() > 0) {
                            Intent in = new Intent(activity, ValueChooseMainAct.class);
                            Bundle b = new Bundle();
                            b.putString("valueTitle", "选择业务员");
                            b.putSerializable("valueList", (Serializable) userList);
                            b.putBoolean("isSingle", true);
                            in.putExtras(b);
                            startActivityForResult(in, 827);
                        } else {
                            DialogUtil.showToast("暂无可供选择的业务员");
                        }
                    }
                });

                tvStartDate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TimePickerView startTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
                            @Override
                            public void onTimeSelect(Date date, View v) {
                                // For 104 there is no separate end date. The picked start date is
                                // copied into tvEndDate and no order check is made. Other types
                                // reject a start after the current end date and leave the text
                                // unchanged.
                                if (txtTop == 104) {
                                    tvEndDate.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                                } else {
                                    Date tmpEndData = null;
                                    try {
                                        tmpEndData = new SimpleDateFormat("yyyy-MM-dd").parse(tvEndDate.getText().toString());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (DateUtil.dateCompare(date, tmpEndData) > 0) {
                                        DialogUtil.showToast("开始日期不能大于结束日期");
                                        return;
                                    }
                                }

                                tvStartDate.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                                // The discount is only recalculated when it is both allowed and
                                // switched on. Otherwise a new start date leaves discAmount as it
                                // was.
                                if (isAllowAPPCancelDis && isUseDisc) {
                                    calcuDiscMoney1();
                                }

                            }
                        }).build();

                        Calendar calendar = DateUtil.dateToCalendar(DateUtil.getDate(TextUtils.isEmpty(tvStartDate.getText()) ? DateUtil.getDateStr("yyyy-MM-dd") : tvStartDate.getText().toString(), "yyyy-MM-dd"));
                        startTime.setDate(calendar);
                        startTime.show();

                    }
                });

                tvEndDate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TimePickerView startTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
                            @Override
                            public void onTimeSelect(Date date, View v) {
                                Date tmpStartData = null;
                                try {
                                    tmpStartData = new SimpleDateFormat("yyyy-MM-dd").parse(tvStartDate.getText().toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // An end date before the start date is rejected, and the field
                                // keeps its previous value.
                                if (DateUtil.dateCompare(tmpStartData, date) > 0) {
                                    DialogUtil.showToast("结束日期不能小于开始日期");
                                    return;
                                }

                                tvEndDate.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                            }
                        }).build();
                        Calendar calendar = DateUtil.dateToCalendar(DateUtil.getDate(TextUtils.isEmpty(tvEndDate.getText()) ? DateUtil.getDateStr("yyyy-MM-dd") : tvEndDate.getText().toString(), "yyyy-MM-dd"));
                        startTime.setDate(calendar);

                        startTime.show();

                    }
                });
            } else if (txtTop == 7 || txtTop == 8 || txtTop == 9 || txtTop == 29 || txtTop == 729) {
                root.findViewById(R.id.line_dg_info).setVisibility(View.GONE);
                root.findViewById(R.id.line_show_order).setVisibility(View.VISIBLE);
                root.findViewById(R.id.line_hs_info).setVisibility(View.VISIBLE);
                time.setText(DateUtil.getDateStr(new Date(), "yyyy-MM-dd"));
                if (originalOrder != null && !TextUtils.isEmpty(originalOrder.getDeliveryDate())) {
                    time.setText(originalOrder.getDeliveryDate());
                }
                time.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TimePickerView startTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
                            @Override
                            public void onTimeSelect(Date date, View v) {
                                time.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                            }
                        }).build();
                        Calendar calendar = DateUtil.dateToCalendar(DateUtil.getDate(TextUtils.isEmpty(time.getText()) ? DateUtil.getDateStr(new Date(), "yyyy-MM-dd") : time.getText().toString(), "yyyy-MM-dd"));
                        startTime.setDate(calendar);
                        startTime.show();
                    }
                });

            } else {
                // Types 201 and 202 use the _qtck block. The remaining types load the contact and
                // the default salesman for the customer.
                if (txtTop == 201 || txtTop == 202) {
                    root.findViewById(R.id.line_show_qtck).setVisibility(View.VISIBLE);
                    root.findViewById(R.id.line_show_order).setVisibility(View.GONE);
                    root.findViewById(R.id.line_dg_info).setVisibility(View.GONE);
                } else {
                    root.findViewById(R.id.line_dg_info).setVisibility(View.GONE);
                    root.findViewById(R.id.line_order_info).setVisibility(View.VISIBLE);
                    root.findViewById(R.id.line_hs_info).setVisibility(View.GONE);

                    // 根据客户获取联系人
                    getContactByCustId(customerData.CustomerID);
                    // 默认 业务员
                    if (TextUtils.isEmpty(saleManId)) {
                        // This is only reached when no salesman id is set. Otherwise the name
                        // already in saleManStr is shown.
                        getSaleManData();
                    } else {
                        tvSaleMan.setText(StrUtil.nullToStr(saleManStr));
                    }
                }
            }

        }

        initDataByServer();
        tvLabelJi = (TextView) root.findViewById(R.id.tvLabelJi);
        // The urgent label is hidden for 2, 5 and 702. For 4 it is shown only when isDms2Tms is
        // true, and other types keep the layout's visibility.
        if (txtTop == 2 || txtTop == 5 || txtTop == 702) {
            tvLabelJi.setVisibility(View.GONE);
        } else if (txtTop == 4) {
            if (isDms2Tms) {
                tvLabelJi.setVisibility(View.VISIBLE);
            } else {
                tvLabelJi.setVisibility(View.GONE);
            }
        }
        // isPrio 0 means off, and any other value is drawn as on.
        if (isPrio == 0) {
            tvLabelJi.setBackground(getResources().getDrawable(R.drawable.shape_label_default));
            tvLabelJi.setTextColor(getResources().getColor(R.color.color_label_gray));
        } else {
            tvLabelJi.setBackground(getResources().getDrawable(R.drawable.shape_label_check_red));
            tvLabelJi.setTextColor(getResources().getColor(R.color.red));
        }
        tvLabelJi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPrio == 0) {
                    isPrio = 1;
                    tvLabelJi.setBackground(getResources().getDrawable(R.drawable.shape_label_check_red));
                    tvLabelJi.setTextColor(getResources().getColor(R.color.red));
                } else {
                    isPrio = 0;
                    tvLabelJi.setBackground(getResources().getDrawable(R.drawable.shape_label_default));
                    tvLabelJi.setTextColor(getResources().getColor(R.color.color_label_gray));
                }
            }
        });

        tvLabelXf = (TextView) root.findViewById(R.id.tvLabelXf);
        if (isPayByCash == 0) {
            tvLabelXf.setBackground(getResources().getDrawable(R.drawable.shape_label_default));
            tvLabelXf.setTextColor(getResources().getColor(R.color.color_label_gray));
        } else {
            tvLabelXf.setBackground(getResources().getDrawable(R.drawable.shape_label_check_orange));
            tvLabelXf.setTextColor(getResources().getColor(R.color.color_sub_yellow));
        }

        tvLabelZk = (TextView) root.findViewById(R.id.tvLabelZk);
        // This runs after the contract branch above, so from here on isUseDisc is true exactly
        // when Isdiscountcost is non-zero. For 104, Isdiscountcost was forced to 0 there, so
        // isUseDisc ends up false.
        if (Isdiscountcost == 0) {
            isUseDisc = false;
            tvUseDisc.setBackground(getResources().getDrawable(R.drawable.shape_label_default));
            tvUseDisc.setTextColor(getResources().getColor(R.color.color_text_describe));


            tvLabelZk.setBackground(getResources().getDrawable(R.drawable.shape_label_default));
            tvLabelZk.setTextColor(getResources().getColor(R.color.color_label_gray));
        } else {
            isUseDisc = true;
            tvUseDisc.setBackground(getResources().getDrawable(R.drawable.shape_label_check_purple));
            tvUseDisc.setTextColor(getResources().getColor(R.color.color_sub_purple));

            tvLabelZk.setBackground(getResources().getDrawable(R.drawable.shape_label_check_purple));
            tvLabelZk.setTextColor(getResources().getColor(R.color.color_sub_purple));
        }

        // Orders passed on to TMS cannot change their urgent, cash or discount labels.
        if (isDms2Tms) {
            tvLabelJi.setEnabled(false);
            tvLabelXf.setEnabled(false);
            tvLabelZk.setEnabled(false);
        } else {
            tvLabelJi.setEnabled(true);
            tvLabelXf.setEnabled(true);
            tvLabelZk.setEnabled(true);
        }


        if (txtTop == 4) {
            tvLabelXf.setVisibility(View.VISIBLE);
        }
        // The discount label is hidden for 2, 5 and 702. Elsewhere it appears only when the app
        // may cancel the discount.
        if (txtTop == 2 || txtTop == 5 || txtTop == 702) {
            tvLabelZk.setVisibility(View.GONE);
        } else if (isAllowAPPCancelDis) {
            tvLabelZk.setVisibility(View.VISIBLE);
        } else {
            tvLabelZk.setVisibility(View.GONE);
        }


        tvLabelXf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPayByCash == 0) {
                    isPayByCash = 1;
                    tvLabelXf.setBackground(getResources().getDrawable(R.drawable.shape_label_check_orange));
                    tvLabelXf.setTextColor(getResources().getColor(R.color.color_sub_yellow));
                } else {
                    isPayByCash = 0;
                    tvLabelXf.setBackground(getResources().getDrawable(R.drawable.shape_label_default));
                    tvLabelXf.setTextColor(getResources().getColor(R.color.color_label_gray));
                }
            }
        });
        // This toggles Isdiscountcost only and leaves isUseDisc as it was. Switching off resets
        // discAmount and the totals the same way as tvUseDisc does.
        tvLabelZk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Isdiscountcost == 0) {
                    Isdiscountcost = 1;
                    tvLabelZk.setBackground(getResources().getDrawable(R.drawable.shape_label_check_purple));
                    tvLabelZk.setTextColor(getResources().getColor(R.color.color_sub_purple));

                    calcuDiscMoney1();
                } else {
                    Isdiscountcost = 0;
                    tvLabelZk.setBackground(getResources().getDrawable(R.drawable.shape_label_default));
                    tvLabelZk.setTextColor(getResources().getColor(R.color.color_label_gray));

                    discAmount = 0.0;
                    llRefresh.setVisibility(View.GONE);
                    tvDiscPrice.setText("¥" + StrUtil.formatDoubleStr(discAmount, "#,##0.00"));
                    freshBarPrice();
                }
            }
        });

        llRecycle = (LinearLayout) root.findViewById(R.id.llRecycle);
        llBottleCaps = (LinearLayout) root.findViewById(R.id.llBottleCaps);
        // Only type 4 can show the empty-bottle and cap sections. Each pair is controlled by its
        // own flag, IsVanOrderRetbottle for bottles and IsVanOrderRetUTC for caps.
        if (txtTop == 4) {
            if (IsVanOrderRetbottle) {
                llFpx.setVisibility(View.VISIBLE);
                llRecycle.setVisibility(View.VISIBLE);
            } else {
                llFpx.setVisibility(View.GONE);
                llRecycle.setVisibility(View.GONE);
            }
            if (IsVanOrderRetUTC) {
                llFjg.setVisibility(View.VISIBLE);
                llBottleCaps.setVisibility(View.VISIBLE);
            } else {
                llFjg.setVisibility(View.GONE);
                llBottleCaps.setVisibility(View.GONE);
            }
        } else {
            llFpx.setVisibility(View.GONE);
            llFjg.setVisibility(View.GONE);

            llRecycle.setVisibility(View.GONE);
            llBottleCaps.setVisibility(View.GONE);
        }

        llRecycle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                // The picker receives iswholesaler == 2 as its wholesaler flag, and is opened as
                // type 8 for bottles (request 1023) or 9 for caps (request 814).
                b.putBoolean("isWholeSaler", customerData.iswholesaler == 2);
                b.putInt("txtTop", 8);
                b.putInt("isSelect", 1);
                b.putSerializable("objs", (Serializable) recycleData);
                b.putSerializable("customerData", customerData);
                Intent in = new Intent(activity, ShopSelectV2Activity.class);
                in.putExtras(b);
                startActivityForResult(in, 1023);
            }
        });
        llBottleCaps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putBoolean("isWholeSaler", customerData.iswholesaler == 2);
                b.putInt("txtTop", 9);
                b.putInt("isSelect", 1);
                b.putSerializable("objs", (Serializable) capData);
                b.putSerializable("customerData", customerData);
                Intent in = new Intent(activity, ShopSelectV2Activity.class);
                in.putExtras(b);
                startActivityForResult(in, 814);
            }
        });

        // Because && binds tighter than ||, this reads as 103 || 104 || 301 ||
        // (IsAddSalesPromotion && !isDms2Tms && txtTop is none of 101, 102, 7, 8, 9, 201, 202, 29,
        // 729, 702). The three contract types show the gift row even when IsAddSalesPromotion is
        // false or isDms2Tms is true.
        if (txtTop == 103 || txtTop == 104 || txtTop == 301
                || (IsAddSalesPromotion && !isDms2Tms)
                && ((txtTop != 101 && txtTop != 102 && txtTop != 7 && txtTop != 8 && txtTop != 9 && txtTop != 201 && txtTop != 202 && txtTop != 29) && txtTop != 729 && txtTop != 702)) {
            llAddGifts.setVisibility(View.VISIBLE);
        } else {
            llAddGifts.setVisibility(View.GONE);
        }

        llAddGifts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle b = new Bundle();
                // Contract types open the item picker as type 10, and other types keep their own
                // value. The real type is always passed as txtTopBase.
                b.putInt("txtTop", txtTop == 103 || txtTop == 104 || txtTop == 301 ? 10 : txtTop);
                b.putInt("txtTopBase", txtTop);
                b.putInt("txtTopMoudle", txtTopMoudle);
                b.putString("CustTypeID", customerData.CustTypeID);
                b.putSerializable("stockDatas", stockMap);
                b.putSerializable("objs", (Serializable) addDatas);
                b.putString("CustomerID", customerData.CustomerID);

                Intent in = new Intent(ShopOrderSubmitV2Activity.this, Sjdd_addV2Act.class);
                in.putExtras(b);
                startActivityForResult(in, 1010);
            }
        });

        selectList = new ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept>();
        tvWareHouse = (TextView) root.findViewById(R.id.tvWareHouse);
        // 201 and 202 use the _qtck warehouse field, with defFirt true and an empty default. Order
        // and recovery types below use defFirt false.
        if (txtTop == 201 || txtTop == 202) {
            tvWareHouse = (TextView) root.findViewById(R.id.tvWareHouse_qtck);
            commTableList.add("WareHouse");
            BaseDefValue bdv = new BaseDefValue();
            bdv.defFirt = true;
            bdv.defStr = "";
            defaultValue.put("WareHouse", bdv);
            tvWareHouse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectWareHouse();
                }
            });
        } else if (txtTop == 1 || txtTop == 2 || txtTop == 7 || txtTop == 29 || txtTop == 702 || txtTop == 729) {
            if (txtTop == 7 || txtTop == 29 || txtTop == 729) {
                findViewById(R.id.line_hs_ck).setVisibility(View.VISIBLE);
                findViewById(R.id.h_line_hs_ck).setVisibility(View.VISIBLE);
                tvWareHouse = (TextView) root.findViewById(R.id.tvWareHouse_sjhs);
            } else if (txtTop == 1 || txtTop == 2 || txtTop == 702) {
                findViewById(R.id.llWareHouse_sjdd).setVisibility(View.VISIBLE);
                findViewById(R.id.lineWareHouse_sjdd).setVisibility(View.VISIBLE);
                tvWareHouse = (TextView) root.findViewById(R.id.tvWareHouse_sjdd);
            }

            commTableList.add("WareHouse");
            BaseDefValue bdv = new BaseDefValue();
            bdv.defFirt = false;
            bdv.defStr = "";
            // Edit mode takes the default warehouse from originalOrder, so originalOrder must be
            // non-null whenever isEditOrder is true. Order types read WareHouseID and recovery
            // types read WarehouseID, which are two differently cased fields. select_ck keeps the
            // chosen id for the batch-number lookups below.
            if (isEditOrder) {
                if (txtTop == 1 || txtTop == 2 || txtTop == 702) {
                    bdv.defStr = originalOrder.WareHouseID;
                } else if (txtTop == 7 || txtTop == 29 || txtTop == 729) {
                    bdv.defStr = originalOrder.WarehouseID;
                }
                select_ck = bdv.defStr;
            }
            // New recovery orders of type 7 or 29, but not 729, default to the customer's bottle
            // warehouse when one is set. Otherwise the default stays empty.
            if (!isEditOrder && (txtTop == 7 || txtTop == 29) && !TextUtils.isEmpty(customerData.BottleWarehouseID)) {
                bdv.defStr = customerData.BottleWarehouseID;
            }

            defaultValue.put("WareHouse", bdv);
            tvWareHouse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectWareHouse();
                }
            });
        }

        if (txtTop == 1 || txtTop == 2 || txtTop == 7 || txtTop == 29 || txtTop == 729 || txtTop == 702 || txtTop == 101 || txtTop == 102 || txtTop == 201 || txtTop == 202) {
            if (txtTop == 7 || txtTop == 29 || txtTop == 729) {
                findViewById(R.id.line_driver_sjhs).setVisibility(View.VISIBLE);
                findViewById(R.id.h_line_driver_sjhs).setVisibility(View.VISIBLE);
            } else if (txtTop == 1 || txtTop == 2 || txtTop == 702) {
                findViewById(R.id.line_driver_sjdd).setVisibility(View.VISIBLE);
                findViewById(R.id.h_line_driver_sjdd).setVisibility(View.VISIBLE);
            } else if (txtTop == 201 || txtTop == 202) {
                findViewById(R.id.line_driver_qtck).setVisibility(View.VISIBLE);
            }
            // Only new orders preload a driver. The last id is read from a per-type key, so txtTop
            // 7 reads "ordersub_driverId_7" and never sees another type's choice. Edit orders
            // leave Driver out of commTableList and take drivers from originalOrder below.
            if (!isEditOrder) {
                driverList = new ArrayList<>();
                String driverId = SharedPreferencesUtil.getValue("ordersub_driverId_" + txtTop);
                commTableList.add("Driver");
                BaseDefValue bdv = new BaseDefValue();
                bdv.defFirt = false;
                bdv.defStr = driverId;

                defaultValue.put("Driver", bdv);
            }
            tvDriver = (TextView) root.findViewById(R.id.tvDriver_sjdd);
            ivDriver = findViewById(R.id.ivDriver_sjdd);
            if (txtTop == 7 || txtTop == 29 || txtTop == 729) {
                tvDriver = (TextView) root.findViewById(R.id.tvDriver_sjhs);
                ivDriver = findViewById(R.id.ivDriver_sjhs);
            } else if (txtTop == 101 || txtTop == 102) {
                tvDriver = (TextView) root.findViewById(R.id.tvDriver_caigou);
                ivDriver = findViewById(R.id.ivDriver_caigou);
            } else if (txtTop == 201 || txtTop == 202) {
                tvDriver = (TextView) root.findViewById(R.id.tvDriver_qtck);
                ivDriver = findViewById(R.id.ivDriver_qtck);
            }
            tvDriver.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The driver picker opens only while its arrow is visible.
                    if (ivDriver.getVisibility() == View.VISIBLE) {
                        selectDriver();
                    }

                }
            });
            // DriverIDs is a comma-separated id list, and each id becomes one checked entry
            // carrying only its userid. The display text comes from DriverIDsName, so the two
            // fields must stay in the same order. For example, "a,b" yields two entries.
            if (originalOrder != null && !TextUtils.isEmpty(originalOrder.DriverIDs)) {
                driverList = new ArrayList<>();
                for (String strs : originalOrder.DriverIDs.split(",")) {
                    SyncDown_SFA_SyncDown_GetUser_Dept user = new SyncDown_SFA_SyncDown_GetUser_Dept();
                    user.setUserid(strs);
                    user.isChecked = true;
                    driverList.add(user);
                }
                tvDriver.setText(StrUtil.nullToStr(originalOrder.DriverIDsName));
            }
        }

        tvPorderno = (TextView) root.findViewById(R.id.tvPorderno);
        // Source-order lookup is offered for 7, 29, 2, 729 and 702. It opens ShopHistory as type
        // 1007 in single-select mode, prefilled with the current porderno.
        if (txtTop == 7 || txtTop == 29 || txtTop == 2 || txtTop == 729 || txtTop == 702) {
            findViewById(R.id.llPorderno).setVisibility(View.VISIBLE);
            findViewById(R.id.h_line_porderno).setVisibility(View.VISIBLE);
            tvPorderno.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(ShopOrderSubmitV2Activity.this, ShopHistory.class);
                    in.putExtra("txtTop", 1007);
                    in.putExtra("CustomerData", customerData);
                    in.putExtra("settlecustomerid", customerData.settlecustomerid);
                    in.putExtra("singleMode", true);
                    in.putExtra("keyHintStr", "订单编号/客户名称...");
                    in.putExtra("keyValue", porderno);
                    startActivityForResult(in, 928);
                }
            });
            if (originalOrder != null) {
                porderid = originalOrder.porderid;
                porderno = originalOrder.porderno;
                tvPorderno.setText(StrUtil.nullToStr(porderno));
            }
        }

        tvSalesAgreementId = (TextView) root.findViewById(R.id.tvSalesAgreementId);
        // Only 104 links a sales agreement. Both salesAgreementId and serialNumber are sent so the
        // chooser can mark the current one.
        if (txtTop == 104) {
            findViewById(R.id.llSalesAgreementId).setVisibility(View.VISIBLE);
            findViewById(R.id.h_line_SalesAgreementId).setVisibility(View.VISIBLE);
            tvSalesAgreementId.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(ShopOrderSubmitV2Activity.this, ShopSwzkcContractAct.class);
                    in.putExtra("txtTop", txtTop);
                    in.putExtra("CustomerData", customerData);
                    in.putExtra("settlecustomerid", customerData.settlecustomerid);
                    in.putExtra("singleMode", true);
                    in.putExtra("keyHintStr", "单据编号");
                    in.putExtra("keyValue", salesAgreementId);
                    in.putExtra("salesAgreementId", salesAgreementId);
                    in.putExtra("serialNumber", serialNumber);
                    startActivityForResult(in, 1928);
                }
            });
            if (dgHisDetailHead != null) {
                salesAgreementId = dgHisDetailHead.SalesAgreementId;
                serialNumber = dgHisDetailHead.SerialNumber;
                tvSalesAgreementId.setText(StrUtil.nullToStr(dgHisDetailHead.FbookName1));
            }
        }

        //初始化
        tvBusyType = (TextView) root.findViewById(R.id.tvBusyType_qtck);
        if (txtTop == 201 || txtTop == 202) {
            tvBusyType = (TextView) root.findViewById(R.id.tvBusyType_qtck);
        }
        if (txtTop == 201 || txtTop == 202) {
            commTableList.add("BusyType");
            tvBusyType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectBusyType();
                }
            });
        }

        tvDoman = (TextView) root.findViewById(R.id.tvDoman);
        if (txtTop == 201 || txtTop == 202) {
            tvDoman = (TextView) root.findViewById(R.id.tvDoman_qtck);
        }
        // These locals shadow the userId field, and the field is only set through this.userId when
        // an agent user exists.
        String userId = null;
        String userName = null;
        if (cgOrderHeadModel != null && !TextUtils.isEmpty(cgOrderHeadModel.agentuserid)) {
            userId = cgOrderHeadModel.agentuserid;
            userName = cgOrderHeadModel.agentusername;
        }
        // The purchase head's agent user is pre-selected as the handler, using only the id. The
        // display name comes from agentusername.
        if (userId != null) {
            selectList = new ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept>();
            this.userId = userId;
            SyncDown_SFA_SyncDown_GetUser_Dept user = new SyncDown_SFA_SyncDown_GetUser_Dept();
            user.setUserid(userId);
            user.isChecked = true;
            selectList.add(user);
            tvDoman.setText(StrUtil.nullToStr(userName));
        }
        tvDoman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDoman();
            }
        });

        tvPorter = (TextView) root.findViewById(R.id.tvPorter_caigou);
        if (txtTop == 201 || txtTop == 202) {
            tvPorter = (TextView) root.findViewById(R.id.tvPorter_qtck);
        }
        tvPorter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPorter();
            }
        });
        selectPorterList = new ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept>();
        String[] strs = null;
        String porterName = null;
        // The original order's porters take precedence over the purchase head's. RemoverIDs is
        // comma-separated, and RemoverIDsName supplies the display text.
        if (originalOrder != null && !TextUtils.isEmpty(originalOrder.RemoverIDs)) {
            strs = originalOrder.RemoverIDs.split(",");
            porterName = originalOrder.RemoverIDsName;
        } else if (cgOrderHeadModel != null && !TextUtils.isEmpty(cgOrderHeadModel.RemoverIDs)) {
            strs = cgOrderHeadModel.RemoverIDs.split(",");
            porterName = cgOrderHeadModel.RemoverIDsName;
        }
        if (strs != null) {
            for (String str : strs) {
                SyncDown_SFA_SyncDown_GetUser_Dept user = new SyncDown_SFA_SyncDown_GetUser_Dept();
                user.setUserid(str);
                user.isChecked = true;
                selectPorterList.add(user);
            }
            tvPorter.setText(StrUtil.nullToStr(porterName));
        }
        // The caption is set only for 201 and 202, and other types keep the layout text.
        tvCkTitle = (TextView) root.findViewById(R.id.tvCkTitle_qtck); // 出库仓库
        if (txtTop == 201) {
            tvCkTitle.setText("出库仓库：");
        } else if (txtTop == 202) {
            tvCkTitle.setText("入库仓库：");
        }

        tvDept = (TextView) root.findViewById(R.id.tvDept);

        LinearLayout llDept = (LinearLayout) root.findViewById(R.id.llDept);
        // Types 1, 2, 4 and 5 use the _sjdd department views.
        if (txtTop == 1 || txtTop == 2 || txtTop == 4 || txtTop == 5) {
            tvDept = (TextView) root.findViewById(R.id.tvDept_sjdd);
            llDept = (LinearLayout) root.findViewById(R.id.llDept_sjdd);
        }
        // Department is shown for sales and purchase types unless the order was passed on to TMS.
        if ((txtTop == 1 || txtTop == 2 || txtTop == 4 || txtTop == 5 || txtTop == 101 || txtTop == 102) && !isDms2Tms) {
            llDept.setVisibility(View.VISIBLE);
            root.findViewById(R.id.h_line_dept_sjdd).setVisibility(View.VISIBLE);
        }
        tvDept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(activity, ValueChooseMainAct.class);
                Bundle b = new Bundle();
                b.putString("valueTitle", "选择部门");
                b.putSerializable("valueList", (Serializable) deptList);

                b.putBoolean("isSingle", true);
                in.putExtras(b);
                startActivityForResult(in, 116);
            }
        });
        // Deptid is always registered, and it is the last entry before initCommData(commTableList,
        // defaultValue) runs after the time pickers below. Any table or default meant for that
        // call must be added before it. bdv goes into the map before defStr is filled in. Because
        // the map holds this same object, the later defStr assignments still take effect.
        commTableList.add("Deptid");
        BaseDefValue bdv = new BaseDefValue();
        bdv.defFirt = false;
        bdv.defStr = "";
        defaultValue.put("Deptid", bdv);
        // The original order's department wins over the purchase head's, and an empty deptid falls
        // through to the next source.
        if (originalOrder != null && !TextUtils.isEmpty(originalOrder.deptid)) {
            bdv.defStr = originalOrder.deptid;
            tvDept.setText(StrUtil.nullToStr(originalOrder.deptname));
        } else if (cgOrderHeadModel != null && !TextUtils.isEmpty(cgOrderHeadModel.deptid)) {
            bdv.defStr = cgOrderHeadModel.deptid;
            tvDept.setText(StrUtil.nullToStr(cgOrderHeadModel.deptname));
        }

        tvSumPrice = (TextView) root.findViewById(R.id.tvSumPrice);
        tvSalePrice = (TextView) root.findViewById(R.id.tvSalePrice);
        tvTypeNum = (TextView) root.findViewById(R.id.tvTypeNum);

        tvTimeTitle = (TextView) root.findViewById(R.id.tvTimeTitle);
        // Only 201 and 202 switch to the _qtck time title.
        if (txtTop == 201) {
            tvTimeTitle = (TextView) root.findViewById(R.id.tvTimeTitle_qtck);
            tvTimeTitle.setText("出库时间：");
        } else if (txtTop == 202) {
            tvTimeTitle = (TextView) root.findViewById(R.id.tvTimeTitle_qtck);
            tvTimeTitle.setText("入库时间：");
        }
        tvOrderTime = (TextView) root.findViewById(R.id.tvOrderTime);
        if (txtTop == 201 || txtTop == 202) {
            tvOrderTime = (TextView) root.findViewById(R.id.tvOrderTime_qtck);
            tvOrderTime.setText(DateUtil.getDateStr("yyyy-MM-dd"));
            tvOrderTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TimePickerView startTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            tvOrderTime.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                        }
                    }).setType(new boolean[]{true, true, true, false, false, false}).build();
                    Calendar calendar = DateUtil.dateToCalendar(DateUtil.getDate(tvOrderTime.getText().toString(), "yyyy-MM-dd"));
                    startTime.setDate(calendar);
                    startTime.show();
                }
            });
        }
        //初始化工作
        initCommData(commTableList, defaultValue);

        TextView top = (TextView) root.findViewById(R.id.txtTop);
        // Title by type: 101 and 102 have their own strings, 301 and 729 use fixed text, and
        // everything else uses the default confirm title.
        top.setText(txtTop == 101 ? getString(R.string.qrjhd) :
                txtTop == 102 ? getString(R.string.qrthd) : txtTop == 301 ? "提交改价申请" : txtTop == 729 ? "回收审核" : getString(R.string.qrdd));

        // Purchase types need baseVendorModel to be non-null. The arrival time carries hours and
        // minutes, so the picker and the parse must both use "yyyy-MM-dd HH:mm".
        if (txtTop == 101 || txtTop == 102) {
            ((TextView) root.findViewById(R.id.tvVendorName)).setText(StrUtil.nullToStr(baseVendorModel.VendorName));
            ((TextView) root.findViewById(R.id.tvVendorAddress)).setText(StrUtil.nullToStr(baseVendorModel.Address));
            tvOrderTime.setText(DateUtil.getDateStr("yyyy-MM-dd HH:mm"));
            tvCkTitle = (TextView) root.findViewById(R.id.tvCkTitle);
            if (txtTop == 101) {
                tvTimeTitle.setText("到货时间：");
                tvCkTitle.setText("到货仓库：");
            } else {
                tvTimeTitle.setText("退货时间：");
                tvCkTitle.setText("退货仓库：");
            }
            initCaigouData();

            tvOrderTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TimePickerView startTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            tvOrderTime.setText(DateUtil.getDateStr(date, "yyyy-MM-dd HH:mm"));
                        }
                    }).setType(new boolean[]{true, true, true, true, true, false}).build();

                    Calendar calendar = DateUtil.dateToCalendar(DateUtil.getDate(tvOrderTime.getText().toString(), "yyyy-MM-dd HH:mm"));
                    startTime.setDate(calendar);
                    startTime.show();
                }
            });
            // For purchase types the warehouse is picked from ckList with request code 925.
            tvWareHouse.setOnClickListener(new View.OnClickListener() { // 采购的时候 选择仓库
                @Override
                public void onClick(View v) {
                    UtilMenTen.testLog("11111111111111");
                    Intent in = new Intent(activity, ValueChooseMainAct.class);
                    Bundle b = new Bundle();
                    b.putString("valueTitle", "选择仓库");
                    b.putSerializable("valueList", (Serializable) ckList);
                    b.putBoolean("isSingle", true);
                    in.putExtras(b);
                    startActivityForResult(in, 925);
                }
            });
            // This replaces the selectDoman listener set above, because a view keeps only its last
            // click listener.
            tvDoman.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(activity, UserListMainAct.class);
                    Bundle b = new Bundle();
                    b.putBoolean("isSingle", true);
                    b.putInt("status", 1);
                    b.putSerializable("users", (Serializable) selectList);
                    in.putExtras(b);
                    startActivityForResult(in, 1050);
                }
            });
        } else {
            TextView tv_custName = (TextView) root.findViewById(R.id.tv_custName);
            TextView tv_address = (TextView) root.findViewById(R.id.tv_address);
            TextView tvSettlecustomername = (TextView) root.findViewById(R.id.tvSettlecustomername);
            if (customerData != null) {
                tv_custName.setText(StrUtil.nullToStr(customerData.Name));
                tv_address.setText(StrUtil.nullToStr(customerData.Address));
                // 结算客户与下单客户不同时显示结算客户
                if (!TextUtils.isEmpty(customerData.settlecustomerid)
                        && !customerData.getCustomerID().equals(customerData.settlecustomerid)) {
                    // The settlement customer row appears only when it is set and differs from the
                    // ordering customer.
                    findViewById(R.id.llSettlecustomername).setVisibility(View.VISIBLE);
                    tvSettlecustomername.setText(customerData.settlecustomername);
                }
            }
            final TextView tv_time = (TextView) root.findViewById(R.id.tv_time);
            // The delivery date is chosen in precedence order, last writer wins. Types other than
            // 4/5 start at today + DeliveryAddDays, and 4/5 start at today. isAllowTime then
            // forces today + DeliveryAddDays for every type. A non-empty delivery date on
            // originalOrder overrides both.
            Calendar instance = Calendar.getInstance();
            instance.add(Calendar.DATE, DeliveryAddDays);
            order_time.setText(DateUtil.getDateStr("yyyy-MM-dd"));
            final String initDate = DateUtil.getDateStr(instance.getTime(), "yyyy-MM-dd");
            if (txtTop != 4 && txtTop != 5) {
                tv_time.setText(DateUtil.getDateStr(initDate));
            } else {
                tv_time.setText(DateUtil.getDateStr("yyyy-MM-dd"));
            }
            if (isAllowTime) {
                tv_time.setText(DateUtil.getDateStr(DateUtil.addDay(new Date(), DeliveryAddDays), "yyyy-MM-dd"));
                order_time.setText(DateUtil.getDateStr("yyyy-MM-dd"));
            }
            if (originalOrder != null && !TextUtils.isEmpty(originalOrder.getDeliveryDate())) {
                tv_time.setText(originalOrder.getDeliveryDate());
            }
            tv_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TimePickerView startTime = new TimePickerBuilder(ShopOrderSubmitV2Activity.this, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            tv_time.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                        }
                    }).build();
                    // An empty field falls back to initDate (today + DeliveryAddDays), not to
                    // today, so the picker opens on the default delivery day.
                    Calendar calendar = DateUtil.dateToCalendar(DateUtil.getDate(TextUtils.isEmpty(tv_time.getText()) ? initDate : tv_time.getText().toString(), "yyyy-MM-dd"));
                    startTime.setDate(calendar);
                    startTime.show();
                }
            });
            // 选择下单日期后，送货日期随之顺延
            order_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TimePickerView startTime = new TimePickerBuilder(ShopOrderSubmitV2Activity.this, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            order_time.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                            // Picking an order date also rewrites the delivery date to that date
                            // plus DeliveryAddDays. With DeliveryAddDays = 3, the delivery date
                            // lands three days after the chosen order date and overwrites any
                            // delivery date picked by hand earlier.
                            tv_time.setText(DateUtil.getDateStr(DateUtil.addDay(date, DeliveryAddDays), "yyyy-MM-dd"));
                        }
                    }).build();
                    // The order-date picker also falls back to initDate when empty, even though
                    // the field is normally filled with today just above.
                    Calendar calendar = DateUtil.dateToCalendar(DateUtil.getDate(TextUtils.isEmpty(order_time.getText()) ? initDate : order_time.getText().toString(), "yyyy-MM-dd"));
                    startTime.setDate(calendar);
                    startTime.show();
                }
            });
        }

        // This schedules a single run of task one second after setup, and only when the discount
        // is on.
        if (Isdiscountcost == 1) {
            timer.schedule(task, 1000);
        }

        // 进行初始化
        rvPackage = (RecyclerView) root.findViewById(R.id.rvPackage);
        // Every adapter is created and gets its click listener below. Only the main list is always
        // attached, and the other lists are attached only when their data is non-empty at this
        // point.
        mRecyclerViewPackageApter = new RecyclerViewPackageAdapter(this);
        rvPackage.setLayoutManager(new RecyclerLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvPackage.setNestedScrollingEnabled(false);
        if (mPackageDatas != null && mPackageDatas.size() > 0) {
            rvPackage.setAdapter(mRecyclerViewPackageApter);
        }

        m_list_content = (RecyclerView) root.findViewById(R.id.m_list_content);
        mRecyclerViewContentApter = new RecyclerViewContentAdapter(this);
        m_list_content.setLayoutManager(new RecyclerLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        m_list_content.setNestedScrollingEnabled(false);
        m_list_content.setAdapter(mRecyclerViewContentApter);

        rvCxMater = (RecyclerView) root.findViewById(R.id.rvCxMater);
        mRecyclerViewCxApter = new RecyclerViewCxAdapter(this);
        rvCxMater.setLayoutManager(new RecyclerLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvCxMater.setNestedScrollingEnabled(false);
        if (mCxData != null && mCxData.size() > 0) {
            rvCxMater.setAdapter(mRecyclerViewCxApter);
        }

        rvDgMater = (RecyclerView) root.findViewById(R.id.rvDgMater);
        mRecyclerViewDgApter = new RecyclerViewDgAdapter(this);
        rvDgMater.setLayoutManager(new RecyclerLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvDgMater.setNestedScrollingEnabled(false);
        if (mDgMap != null && mDgMap.size() > 0) {
            rvDgMater.setAdapter(mRecyclerViewDgApter);
        }

        rvPrebillMater = (RecyclerView) root.findViewById(R.id.rvPrebillMater);
        mRecyclerViewPrebillApter = new RecyclerViewPrebillAdapter(this);
        rvPrebillMater.setLayoutManager(new RecyclerLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvPrebillMater.setNestedScrollingEnabled(false);
        if (mPrebillMap != null && mPrebillMap.size() > 0) {
            rvPrebillMater.setAdapter(mRecyclerViewPrebillApter);
        }


        rvComboPromotion = (RecyclerView) root.findViewById(R.id.rvComboPromotion);
        mRecyclerViewComboPromotionApter = new RecyclerViewComboPromotionAdapter(this);
        rvComboPromotion.setLayoutManager(new RecyclerLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvComboPromotion.setNestedScrollingEnabled(false);
        if (comboPromotionList != null && comboPromotionList.size() > 0) {
            rvComboPromotion.setAdapter(mRecyclerViewComboPromotionApter);
        }


        rvGifts = (RecyclerView) root.findViewById(R.id.rvGifts);
        mRecyclerViewGiftApter = new RecyclerViewGiftAdapter(this);
        rvGifts.setLayoutManager(new RecyclerLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvGifts.setNestedScrollingEnabled(false);
        if (mGiftDatas != null && mGiftDatas.size() > 0) {
            rvGifts.setAdapter(mRecyclerViewGiftApter);
        }

        rvRecycle = (RecyclerView) root.findViewById(R.id.rvRecycle);
        mRecyclerViewRecycleApter = new RecyclerViewRecycleAdapter(this);
        rvRecycle.setLayoutManager(new RecyclerLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvRecycle.setNestedScrollingEnabled(false);
        if (mRecycleDatas != null && mRecycleDatas.size() > 0) {
            rvRecycle.setAdapter(mRecyclerViewRecycleApter);
        }

        rvBottleCaps = (RecyclerView) root.findViewById(R.id.rvBottleCaps);
        mRecyclerViewCapApter = new RecyclerViewCapAdapter(this);
        rvBottleCaps.setLayoutManager(new RecyclerLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvBottleCaps.setNestedScrollingEnabled(false);
        if (mCapDatas != null && mCapDatas.size() > 0) {
            rvBottleCaps.setAdapter(mRecyclerViewCapApter);
        }

        tvLabelZt = (TextView) root.findViewById(R.id.tvLabelZt);
        tvLabelZt.setVisibility(View.GONE);
        // Delivery mode is hidden for 4, 5, 201 and 202.
        if (txtTop == 4 || txtTop == 5 || txtTop == 201 || txtTop == 202) {
            llPsWay.setVisibility(View.GONE);
            linePsWay.setVisibility(View.GONE);
        }

        psWayList = new ArrayList<>();
        // psWayArr must hold exactly three names, because ids "1" to "3" are built from index + 1.
        // The entry whose id equals isZt is checked and shown. When isZt is 0 or above 3, nothing
        // is checked and tvPsWay keeps its layout text.
        for (int i = 0; i < 3; i++) {
            BaseValue bv = new BaseValue();
            bv.name = psWayArr[i];
            bv.id = StrUtil.nullToStr(i + 1);
            if (isZt == i + 1) {
                bv.isChecked = true;
                tvPsWay.setText(bv.name);
            } else {
                bv.isChecked = false;
            }
            psWayList.add(bv);
        }

        tvPsWay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delivery mode is read-only for 702 and 729, which also hide its arrow above.
                if (txtTop == 702 || txtTop == 729) {
                    return;
                }
                Bundle b = new Bundle();
                b.putString("valueTitle", "选择配送方式");
                b.putSerializable("valueList", (Serializable) psWayList);
                b.putBoolean("isSingle", true);
                b.putBoolean("isSingleCancel", false);
                Intent in = new Intent(ShopOrderSubmitV2Activity.this, ValueChooseMainAct.class);
                in.putExtras(b);
                startActivityForResult(in, 826);
            }
        });
        mRecyclerViewContentApter.setOnItemClickListener(new OnItemClickContentListener() {
            @Override
            public void onItemClick(RecyclerViewContentAdapter.ContentViewHolder holder) {

            }

            @Override
            public void onItemJiaClick(RecyclerViewContentAdapter.ContentViewHolder holder) {
                // getAdapterPosition returns -1 while the holder has no bound position. The guard
                // prevents mListContentData.get(-1) from throwing. The same guard appears in every
                // +/- handler below.
                final int position = holder.getAdapterPosition();
                if (position == -1) {
                    return;
                }
                final BasMaterielData name = mListContentData.get(position);
                name.isModify = false;
                name.isEditMater = false;

                // Period-promotion items stop increasing once loc_buy reaches
                // mUnfinishedrebateqty. With a limit of 5, the fifth press still adds, and the
                // sixth only shows the toast. Items without periodpromotionid have no limit, and
                // decreasing is never limited here.
                if (name.periodpromotionid != null && name.periodpromotionid.length() != 0) { // 是否为期间促销商品
                    if (name.loc_buy < name.mUnfinishedrebateqty) { // 累计数小于最大赠送数
                        refMaterielBuyNum(mBuyData, name, 1, true);
                        freshBottleBox();
                        freshBarPrice();
                        freshItemPrice(name, holder.tvXj, holder.tvTotal);
                        mRecyclerViewContentApter.notifyItemChanged(position);
                    } else {
                        DialogUtil.showToast(name.MaterName + "\n期间促销最大赠送数量为" + name.mUnfinishedrebateqty);
                    }
                } else {
                    refMaterielBuyNum(mBuyData, name, 1, true);
                    freshBottleBox();
                    freshBarPrice();
                    freshItemPrice(name, holder.tvXj, holder.tvTotal);
                    mRecyclerViewContentApter.notifyItemChanged(position);
                }

                // Purchase returns (102) reload batch numbers for the changed item against the
                // currently selected warehouse select_ck. The callback refreshes the row at the
                // position captured when the button was pressed.
                if (txtTop == 102) {
                    SyncDownMaterbatchnoBuiness buiness = new SyncDownMaterbatchnoBuiness(ShopOrderSubmitV2Activity.this);
                    buiness.callback = new CommBusinessCallback() {
                        @Override
                        public void callback(JsonResult jr) {
                            mRecyclerViewContentApter.notifyItemChanged(position);
                        }
                    };
                    buiness.loadMaterBatchno(name, select_ck, false);
                }
            }

            @Override
            public void onItemJianClick(RecyclerViewContentAdapter.ContentViewHolder holder) {
                final int position = holder.getAdapterPosition();
                if (position == -1) {
                    return;
                }
                final BasMaterielData name = mListContentData.get(position);
                name.isModify = false;
                name.isEditMater = false;
                refMaterielBuyNum(mBuyData, name, -1, true);
                freshBottleBox();
                freshBarPrice();
                freshItemPrice(name, holder.tvXj, holder.tvTotal);
                mRecyclerViewContentApter.notifyItemChanged(position);
                if (txtTop == 102) {
                    SyncDownMaterbatchnoBuiness buiness = new SyncDownMaterbatchnoBuiness(ShopOrderSubmitV2Activity.this);
                    buiness.callback = new CommBusinessCallback() {
                        @Override
                        public void callback(JsonResult jr) {
                            mRecyclerViewContentApter.notifyItemChanged(position);
                        }
                    };
                    // On decrease, the batch list is only reloaded when loadMaterBatchnoJian
                    // returns true.
                    if (buiness.loadMaterBatchnoJian(name)) {
                        buiness.loadMaterBatchno(name, select_ck, false);
                    }
                }
            }

            @Override
            public void onItemLongClick(RecyclerViewContentAdapter.ContentViewHolder holder) {

            }
        });
        mRecyclerViewGiftApter.setOnItemClickListener(new OnItemClickGiftListener() {
            @Override
            public void onItemClick(RecyclerViewGiftAdapter.GiftViewHolder holder) {

            }

            @Override
            public void onItemJiaClick(RecyclerViewGiftAdapter.GiftViewHolder holder) {
                final int position = holder.getAdapterPosition();
                if (position == -1) {
                    return;
                }
                final BasMaterielData name = mGiftDatas.get(position);
                name.isModify = false;
                name.isEditMater = false;
                // Gift rows in contract types, or rows whose IsPLANOrder is 0, are priced at zero
                // before their quantity changes, so they add nothing to the amount. Rows with a
                // non-zero IsPLANOrder in other types keep their prices.
                if (name.IsPLANOrder == 0 || txtTop == 103 || txtTop == 104 || txtTop == 301) {
                    if (!name.isModify && !name.isEditMater) {
                        name.yhPrice = 0d;
                        name.mBasPrice = 0;
                    }
                }

                if (name.periodpromotionid != null && name.periodpromotionid.length() != 0) { // 是否为期间促销商品
                    if (name.loc_buy < name.mUnfinishedrebateqty) { // 累计数小于最大赠送数
                        // Gift quantities are counted in addDatas, which is the same list passed
                        // to Sjdd_addV2Act as "objs". Main items are counted in mBuyData.
                        refMaterielBuyNum(addDatas, name, 1, true);
                        freshBottleBox();
                        freshBarPrice();
                        freshItemPrice(name, holder.tvXj);
                        mRecyclerViewGiftApter.notifyItemChanged(position);
                    } else {
                        DialogUtil.showToast(name.MaterName + "\n期间促销最大赠送数量为" + name.mUnfinishedrebateqty);
                    }
                } else {
                    refMaterielBuyNum(addDatas, name, 1, true);
                    freshBottleBox();
                    freshBarPrice();
                    freshItemPrice(name, holder.tvXj);
                    mRecyclerViewGiftApter.notifyItemChanged(position);
                }
            }


            @Override
            public void onItemJianClick(RecyclerViewGiftAdapter.GiftViewHolder holder) {
                final int position = holder.getAdapterPosition();
                if (position == -1) {
                    return;
                }
                final BasMaterielData name = mGiftDatas.get(position);
                name.isModify = false;
                name.isEditMater = false;
                if (name.IsPLANOrder == 0 || txtTop == 103 || txtTop == 104 || txtTop == 301) {
                    if (!name.isModify && !name.isEditMater) {
                        name.yhPrice = 0d;
                        name.mBasPrice = 0;
                    }
                }
                refMaterielBuyNum(addDatas, name, -1, true);
                freshBottleBox();
                freshBarPrice();
                freshItemPrice(name, holder.tvXj);
                mRecyclerViewGiftApter.notifyItemChanged(position);
            }

            @Override
            public void onItemLongClick(RecyclerViewGiftAdapter.GiftViewHolder holder) {

            }
        });

        mRecyclerViewRecycleApter.setOnItemClickListener(new OnItemClickRecycleListener() {
            @Override
            public void onItemClick(RecyclerViewRecycleAdapter.RecycleViewHolder holder) {

            }

            @Override
            public void onItemJiaClick(RecyclerViewRecycleAdapter.RecycleViewHolder holder) {
                final int position = holder.getAdapterPosition();
                if (position == -1) {
                    return;
                }
                final BasMaterielData data = mRecycleDatas.get(position);
                data.isModify = false;
                // Recycled bottles are counted in recycleData and caps in capData. These handlers
                // skip freshBottleBox and only refresh the totals and the row subtotal.
                refMaterielBuyNum(recycleData, data, 1, true);
                freshBarPrice();
                freshItemPrice(data, holder.tvXj);
                mRecyclerViewRecycleApter.notifyItemChanged(position);
            }

            @Override
            public void onItemJianClick(RecyclerViewRecycleAdapter.RecycleViewHolder holder) {
                final int position = holder.getAdapterPosition();
                if (position == -1) {
                    return;
                }
                final BasMaterielData data = mRecycleDatas.get(position);
                data.isModify = false;
                refMaterielBuyNum(recycleData, data, -1, true);
                freshBarPrice();
                freshItemPrice(data, holder.tvXj);
                mRecyclerViewRecycleApter.notifyItemChanged(position);
            }

            @Override
            public void onItemLongClick(RecyclerViewRecycleAdapter.RecycleViewHolder holder) {

            }
        });

        mRecyclerViewCapApter.setOnItemClickListener(new OnItemClickCapListener() {
            @Override
            public void onItemClick(RecyclerViewCapAdapter.RecycleViewHolder holder) {

            }

            @Override
            public void onItemJiaClick(RecyclerViewCapAdapter.RecycleViewHolder holder) {
                final int position = holder.getAdapterPosition();
                if (position == -1) {
                    return;
                }
                final BasMaterielData data = mCapDatas.get(position);
                data.isModify = false;
                refMaterielBuyNum(capData, data, 1, true);
                freshBarPrice();
                freshItemPrice(data, holder.tvXj);
                mRecyclerViewCapApter.notifyItemChanged(position);
            }


            @Override
            public void onItemJianClick(RecyclerViewCapAdapter.RecycleViewHolder holder) {
                final int position = holder.getAdapterPosition();
                if (position == -1) {
                    return;
                }
                final BasMaterielData data = mCapDatas.get(position);
                data.isModify = false;
                refMaterielBuyNum(capData, data, -1, true);
                freshBarPrice();
                freshItemPrice(data, holder.tvXj);
                mRecyclerViewCapApter.notifyItemChanged(position);
            }

            @Override
            public void onItemLongClick(RecyclerViewCapAdapter.RecycleViewHolder holder) {

            }
        });

        mRecyclerViewPackageApter.setOnItemClickListener(new OnItemClickPackageListener() {

            @Override
            public void onItemClick(RecyclerViewPackageAdapter.RecycleViewHolder holder) {

            }


            @Override
            public void onItemJiaClick(RecyclerViewPackageAdapter.RecycleViewHolder holder) {
                final int position = holder.getAdapterPosition();
                if (position == -1) {
                    return;
                }
                final BasMaterielData name = mPackageDatas.get(position);
                // Package rows change quantities in mBuyData, the same list used by the main item
                // rows.
                refMaterielBuyNum(mBuyData, name, 1, true);
                freshBottleBox();
                freshItemPrice(name, holder);
                freshBarPrice();
                mRecyclerViewPackageApter.notifyItemChanged(position);

            }


            @Override
            public void onItemJianClick(RecyclerViewPackageAdapter.RecycleViewHolder holder) {
                final int position = holder.getAdapterPosition();
                if (position == -1) {
                    return;
                }
                final BasMaterielData name = mPackageDatas.get(position);
                refMaterielBuyNum(mBuyData, name, -1, true);
                freshBottleBox();
                freshItemPrice(name, holder);
                freshBarPrice();
                mRecyclerViewPackageApter.notifyItemChanged(position);
            }

            @Override
            public void onItemLongClick(RecyclerViewPackageAdapter.RecycleViewHolder holder) {

            }
        });

        tv_spts = (TextView) root.findViewById(R.id.tv_spts);
        tv_allprice = (TextView) root.findViewById(R.id.tv_allprice);
        btn_submit = root.findViewById(R.id.btn_submit);
        // 301 turns the button into "下一步". Other types get the button's text from
        // moduleBtnService.
        if (txtTop == 301) {
            ((TextView) btn_submit).setText("下一步");
        } else {
            moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_tijiao, (TextView) btn_submit, null);
        }
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quick repeat taps are ignored so one press cannot submit twice.
                if (!BtnDBClickUtil.isFastDoubleClick()) {
                    goOrder();
                }
            }
        });

        tv_remark = (EditText) root.findViewById(R.id.tv_remark);
        // The remark is chosen by precedence: the intent value first, then the history head for
        // 103/104, then the price-change entry for 301.
        tv_remark.setText(StrUtil.nullToStr(getIntent().getStringExtra("remark")));
        if (dgHisDetailHead != null && (txtTop == 103 || txtTop == 104)) {
            tv_remark.setText(StrUtil.nullToStr(dgHisDetailHead.Remark));
        }

        if (txtTop == 301) {
            findViewById(R.id.llRemark).setVisibility(View.GONE);
        }

        if (gjsqEntity != null && txtTop == 301) {
            tv_remark.setText(StrUtil.nullToStr(gjsqEntity.remark));
        }

        ImageView im = (ImageView) root.findViewById(R.id.ly);
        im.setImageResource(R.drawable.yuying);
        VoiceListener voiceListener = new VoiceListener(this);
        voiceListener.init(im, new VoiceInface() {
            @Override
            public void getValue(String xx) {
                String value = tv_remark.getText().toString();
                value += xx;
                // Recognised speech is appended to the remark, and a single trailing "。" is
                // dropped. For example, "送到后门。" becomes "送到后门".
                if (value != null && value.length() > 0 && "。".equals(value.substring(value.length() - 1, value.length()))) {
                    tv_remark.setText(value.substring(0, value.length() - 1));
                } else {
                    tv_remark.setText(value);
                }
            }
        });

        // This refreshes once more after every list and label is bound, so the totals reflect the
        // initial data.
        freshBottleBox();
        freshBarPrice();
    }


    /**
     * Requests Down_Bas_Customer_Salesman for customerData.CustomerID without a progress display.
     * The first returned row becomes the salesman. customerData and tvSaleMan must be set before
     * this runs.
     */
    private void getSaleManData() {
        // The flag is cleared when the reply arrives, whether or not it succeeded.
        saleManDataLoading = true;

        String url = DMSGlobalService.getAPIPageDownload(this);

        BaseReqModel mBaseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                new TableModel("Down_Bas_Customer_Salesman")
                        .addParams("customerid", customerData.CustomerID)}
        );

        String strBody = new GsonBuilder().create().toJson(mBaseReqModel);
        Log.i("ok", "body:" + strBody);

        DMSAsynTask task = DMSAsynTask.create(ShopOrderSubmitV2Activity.this);
        task.setShow(false);
        task.addLoginComm()
                .setParameter(url)
                .setParameterBody(strBody)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult result) {

                    }

                    @Override
                    public void processing(DataResult result) {
                        // There are three success levels: the transport result, isResult2 and the
                        // model's own isResult. Each failure shows a toast and leaves the salesman
                        // fields untouched.
                        saleManDataLoading = false;
                        if (result.isResult()) {
                            DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());
                            BaseResModel<BaseModel> model = (BaseResModel<BaseModel>) result.getDatas();
                            if (result.isResult2()) {
                                if (model.isResult()) {
                                    List<SaleManModel> saleManModelList = model.getData().getDown_Bas_Customer_Salesman();
                                    // On a null or empty list the salesman from the intent extras
                                    // is kept. The label is still refreshed, and a null name shows
                                    // as empty text.
                                    if (saleManModelList != null && saleManModelList.size() > 0) {
                                        saleManId = saleManModelList.get(0).SalemanId;
                                        saleManStr = saleManModelList.get(0).SalemanName;
                                    }
                                    tvSaleMan.setText(StrUtil.nullToStr(saleManStr));
                                } else {
                                    String info = model.getErrorMsg();
                                    DialogUtil.showToast(info);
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

    @Override
    public void initData(){
        {
            gjsqEntity = (GjsqEntity) getIntent().getSerializableExtra("gjsqEntity");

            basConfigMap = ConfigData.getConfigValueMap("IsAutoAssignedDiscountCost" , "IsSalesAttRequiredWhenFreeMater" , "WSAMgmtBatchColprecision");
            if (basConfigMap!= null){
                "1".equals(StrUtil.nullToStr(basConfigMap.get("IsSalesAttRequiredWhenFreeMater")));
            }


            // basConfigMap is passed as is, even when ConfigData returned null.
            showBatchYMD = ConfigData.getDefWSAMgmtBatchColprecision(basConfigMap);

            String isAPPModifyOrderdate =ConfigData.getConfigValue("isAPPModifyOrderdate");
            baseVendorModel =(BaseVendorModel) getIntent().getSerializableExtra("baseVendorModel");
            if(isAPPModifyOrderdate!=null&&isAPPModifyOrderdate.equals("1")){
               if(txtTop==1){
                   isAllowTime =true;
                   root.findViewById(R.id.line_order_time).setVisibility(View.VISIBLE);
                   root.findViewById(R.id.line_order_time_line).setVisibility(View.VISIBLE);
               }
            }

            // dgList and zkList are merged into one list, so both go through the same GUID and
            // deposit step below.
            if(getIntent().getSerializableExtra("dgList")!=null){
                mDgMap.addAll((Collection<? extends DgOrderLine>) getIntent().getSerializableExtra("dgList"));
            }
            if(getIntent().getSerializableExtra("zkList")!=null){
                mDgMap.addAll((Collection<? extends DgOrderLine>) getIntent().getSerializableExtra("zkList"));

            }

            if(mDgMap.size()>0){
                for (DgOrderLine data:mDgMap
                     ) {
                    // Every line gets a new GUID each time initData runs, replacing any GUID
                    // carried in the extra.
                    data.OrderLineGUID = UUID.randomUUID().toString();
                    if(data.IsMgmtDeposit==1){
                        // ypxList is queried only for lines with IsMgmtDeposit equal to 1. The
                        // other lines keep whatever value they arrived with.
                        data.ypxList = queryMaterYpx(data);
                    }
                }
            }


            if(getIntent().getSerializableExtra("prebillList")!=null){
                mPrebillMap.addAll((Collection<? extends PrebillLine>) getIntent().getSerializableExtra("prebillList"));
            }



            if(getIntent().getSerializableExtra("barCodeMap")!=null){
                barCodeMap.putAll((Map<? extends String, ? extends List<BarCodeModel>>) getIntent().getSerializableExtra("barCodeMap"));
            }


            if(getIntent().getSerializableExtra("orderMaterielLineList")!=null){
                orderMaterielLineList.addAll((List<OrderMaterielLine>) getIntent().getSerializableExtra("orderMaterielLineList"));
            }

            if(getIntent().getSerializableExtra("cxData")!=null){
                // This replaces the field instead of appending, so mCxData becomes the list
                // instance from the extra.
                mCxData= (List<SFA_Order_Line>) getIntent().getSerializableExtra("cxData");
            }


            // Either value is null when the extra is absent. getSaleManData may overwrite both
            // later.
            saleManId = getIntent().getStringExtra("saleManId");
            saleManStr = getIntent().getStringExtra("saleMan");

            isDms2Tms = getIntent().getBooleanExtra("isDms2Tms",false);
            discountcost = getIntent().getDoubleExtra("discountcost",0);
            TotalDiscount =getIntent().getDoubleExtra("TotalDiscount",0);
            TotalAmount =getIntent().getDoubleExtra("TotalAmount",0);
            TotalQty =getIntent().getIntExtra("TotalQty",0);

            // 1 is the fallback passed to nullToInt for a missing DeliveryAddDays setting.
            DeliveryAddDays = StrUtil.nullToInt(ConfigData.getConfigValue("DeliveryAddDays") , 1);


            // For 101 and 102 the purchase-side keys are read. For 103, 104 and 301 the deposit
            // flag is forced off and the IsmgmtBottleboxdeposit setting goes to
            // IsmgmtBottleboxdepositByDb instead. Every other txtTop reads both keys directly.
            if(txtTop==101||txtTop==102){
                IsShowPrice =  "1".equals(ConfigData.getConfigValue("IsShowPurPrice"));
                IsmgmtBottleboxdeposit =  "1".equals(ConfigData.getConfigValue("IsmgmtBottleboxdepositpur"));
            }else if(txtTop==103||txtTop==104||txtTop==301){
                IsmgmtBottleboxdepositByDb =  "1".equals(ConfigData.getConfigValue("IsmgmtBottleboxdeposit"));
                IsmgmtBottleboxdeposit = false;
                IsShowPrice =  "1".equals(ConfigData.getConfigValue("IsShowPrice"));

            }else{
                IsmgmtBottleboxdeposit =  "1".equals(ConfigData.getConfigValue("IsmgmtBottleboxdeposit"));
                IsShowPrice =  "1".equals(ConfigData.getConfigValue("IsShowPrice"));
            }



           IsModifyPrice =  "1".equals(ConfigData.getConfigValue("IsModifyPrice"));
            IsAddSalesPromotion =  "1".equals(ConfigData.getConfigValue("IsAddSalesPromotion"));
            // For 301 both permissions are on regardless of config.
            if(txtTop==301){
                IsModifyPrice =true;
                IsAddSalesPromotion =true;
            }
            IsVanOrderRetbottle =  "1".equals(ConfigData.getConfigValue("IsVanOrderRetbottle"));
            IsVanOrderRetUTC =  "1".equals(ConfigData.getConfigValue("IsVanOrderRetUTC"));
            isAllowAPPCancelDis =  "1".equals(ConfigData.getConfigValue("isAllowAPPCancelDis"));
            isEditOrder = getIntent().getBooleanExtra("isEditOrder" ,false);
            isHasVate = getIntent().getBooleanExtra("isHasVate" ,false);
            isWholeSaler = getIntent().getBooleanExtra("isWholeSaler" ,false);
            again = getIntent().getIntExtra("again" ,0);
            isZt = getIntent().getIntExtra("isZt" ,0);
            // A missing extra (0) becomes 2, so isZt is never 0 after this.
            if(isZt==0){
                isZt=2;
            }
            // The result is the isJj extra, or 0 when it is absent.
            isPrio = StrUtil.nullToInt(Integer.valueOf(getIntent().getIntExtra("isJj" ,0)), 0);
            UtilMenTen.testLog("isUseDisc=="+getIntent().getIntExtra("isUseDisc" , ConfigData.getDefIsUseDisc(basConfigMap)));
            // The config map default applies only when the intent has no isUseDisc. The log line
            // above evaluates the same expression separately.
            Isdiscountcost =   getIntent().getIntExtra("isUseDisc"  , ConfigData.getDefIsUseDisc(basConfigMap));
            isPayByCash = getIntent().getIntExtra("isPayByCash"  ,0);
            mAllData = new ArrayList<>();
            if(getIntent().getSerializableExtra("mAllData")!=null){
                mAllData.addAll((Collection<? extends BasMaterielData>) getIntent().getSerializableExtra("mAllData"));
            }


            mSaleData = new ArrayList<>();
            mBuyData = new ArrayList<>();
            mSaleDataByOld = new ArrayList<>();

            if(getIntent().getSerializableExtra("dgHisDetailHead")!=null){
                dgHisDetailHead = (DgHisDetailHead) getIntent().getSerializableExtra("dgHisDetailHead");
            }

            // The same extra fills two separate lists, so later changes to the membership of
            // mSaleData do not alter mSaleDataByOld.
            if(getIntent().getSerializableExtra("saleData")!=null){
                mSaleData.addAll((Collection<? extends BasMaterielData>) getIntent().getSerializableExtra("saleData"));
                mSaleDataByOld.addAll((Collection<? extends BasMaterielData>) getIntent().getSerializableExtra("saleData"));
            }

            if(getIntent().getSerializableExtra("spList")!=null){
                mBuyData.addAll((Collection<? extends BasMaterielData>) getIntent().getSerializableExtra("spList"));
            }

            if(getIntent().getSerializableExtra("addData")!=null){
                List<BasMaterielData> list = (List<BasMaterielData>) getIntent().getSerializableExtra("addData");
                addDatas.addAll(list);
            }
            // Only lines with loc_buy above 0 count as gifts. Zero or negative quantities are left
            // out.
            for (int i=0;i< addDatas.size();i++){
                BasMaterielData basMaterielData = addDatas.get(i);
                if(basMaterielData.loc_buy>0){
                    mGiftDatas.add(basMaterielData);
                }
            }




            // Recycle and cap lines are read only when txtTop is 4. Otherwise mRecycleDatas and
            // mCapDatas stay empty.
            if(txtTop==4){
                if(getIntent().getSerializableExtra("recycleData")!=null){
                    List<BasMaterielData> list = (List<BasMaterielData>) getIntent().getSerializableExtra("recycleData");
                    recycleData.addAll(list);
                }
                for (int i=0;i< recycleData.size();i++){
                    BasMaterielData basMaterielData = recycleData.get(i);
                    if(basMaterielData.loc_buy>0){
                        mRecycleDatas.add(basMaterielData);
                    }
                }



                if(getIntent().getSerializableExtra("capData")!=null){
                    List<BasMaterielData> list = (List<BasMaterielData>) getIntent().getSerializableExtra("capData");
                    capData.addAll(list);
                }
                for (int i=0;i< capData.size();i++){
                    BasMaterielData basMaterielData = capData.get(i);
                    if(basMaterielData.loc_buy>0){
                        mCapDatas.add(basMaterielData);
                    }
                }
            }

            // stockMap stays null for any txtTop other than 4 or 5.
            if(txtTop==4||txtTop==5){
                stockMap =(HashMap)getIntent().getSerializableExtra("stockDatas");
            }


            // Buy lines with loc_buy above 0 are split between mPackageDatas and mListContentData.
            // Lines at 0 or below go into neither.
            for (int i=0;i<mBuyData.size();i++){
                BasMaterielData basMaterielData = mBuyData.get(i);

               if(basMaterielData.loc_buy>0){
                   // sales category 71 is a combined package; load its components
                   if (basMaterielData.SalesCategoryID==71){
                        // Components come from the local Bas_Materiel_combine table, matched on
                        // MaterID passed as a bound string parameter.
                        basMaterielData.combineList = CombineMater.getListData(TrSetData.getDbUser().getRawSql("select * from Bas_Materiel_combine where MaterID=?",new String[]{String.valueOf(basMaterielData.MaterID)}));
                       mPackageDatas.add(basMaterielData);
                   }else {
                       mListContentData.add(basMaterielData);
                   }
                }
             }



            // Copies the new dates into every buy line with the same MaterID.
            // mRecyclerViewContentApter starts null, so it must be assigned before this callback
            // can fire. The adapter is notified once per match.
            utilPopWindown.setOnTimeChangeListenerO(new UtilPopWindown.OnTimeChangeListener() {
                @Override
                public void onTimeChange(BasMaterielData basMaterielData) {
                    for (int i=0;i<mBuyData.size();i++){
                        // MaterID of each mBuyData entry must be non-null, because equals is
                        // called on it.
                        if(mBuyData.get(i).MaterID.equals(basMaterielData.MaterID)){
                            mBuyData.get(i).ManufacturingDate = basMaterielData.ManufacturingDate;
                            mBuyData.get(i).ManuOverDate = basMaterielData.ManuOverDate;
                            mRecyclerViewContentApter.notifyDataSetChanged();
                        }
                    }
                }
            });

            // Same as the buy-line listener, but it matches prebill lines on materid.
            // mRecyclerViewPrebillApter must be assigned before this fires.
            utilPopWindown.setOnTimeChangeByPrefillLineListener(new UtilPopWindown.OnTimeChangeByPrefillLineListener() {
                @Override
                public void onTimeChangeByPrefileLine(PrebillLine data) {
                    for (int i=0;i<mPrebillMap.size();i++){
                        if(mPrebillMap.get(i).materid.equals(data.materid)){
                            mPrebillMap.get(i).ManufacturingDate = data.ManufacturingDate;
                            mPrebillMap.get(i).ManuOverDate = data.ManuOverDate;
                            mRecyclerViewPrebillApter.notifyDataSetChanged();;
                        }
                    }
                }
            });
             
             
             // skipYpx is set only for 201 and 202 and is never reset here.
             if(txtTop==201||txtTop==202){
                 skipYpx =true;
             }

        }

    }

    /**
     * Sends Bas_Contact_CustomerID and Down_Bas_Customer_Salesman in one request, but only the
     * contact table is read from the reply. No progress display is shown.
     */
    private void getContactByCustId(String customerid) {


        String url = DMSGlobalService.getAPIPageDownload(this);

        BaseReqModel mBaseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                new TableModel("Bas_Contact_CustomerID")
                        .addParams("CustomerID", customerid),
                new TableModel("Down_Bas_Customer_Salesman")
                        .addParams("customerid", customerid)}
        );

        String strBody = new GsonBuilder().create().toJson(mBaseReqModel);
        Log.i("ok", "body:" + strBody);

        DMSAsynTask task = DMSAsynTask.create(ShopOrderSubmitV2Activity.this);
        task.setShow(false);
        task.addLoginComm()
                .setParameter(url)
                .setParameterBody(strBody)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult result) {

                    }

                    @Override
                    public void processing(DataResult result) {
                        if (result.isResult()) {
                            DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());
                            BaseResModel<BaseModel> model = (BaseResModel<BaseModel>) result.getDatas();
                            if (result.isResult2()) {
                                if (model.isResult()) {
                                    contactList = model.getData().getBas_Contact_CustomerID();
                                    // A null or empty contact list clears the label. Otherwise the
                                    // first contact is shown as name, a space, then mobile, with
                                    // nulls as empty text.
                                    if (contactList == null || contactList.size() == 0) {
                                        tvContact.setText("");
                                    } else {
                                        tvContact.setText(StrUtil.nullToStr(contactList.get(0).Name) + " " + StrUtil.nullToStr(contactList.get(0).Mobile));
                                    }
                                } else {
                                    String info = model.getErrorMsg();
                                    DialogUtil.showToast(info);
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

    /**
     * Looks up Bas_Cust2PiName for the customer. Unlike the other two requests, setShow(false) is
     * not called, so the task's default display setting applies.
     */
    private void getWsNameByCustId(String customerid) {


        String url = DMSGlobalService.getAPIPageDownload(this);

        BaseReqModel mBaseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                new TableModel("Bas_Cust2PiName")
                        .addParams("customerid", customerid)
               }
        );

        String strBody = new GsonBuilder().create().toJson(mBaseReqModel);
        Log.i("ok", "body:" + strBody);

        DMSAsynTask.create(ShopOrderSubmitV2Activity.this)
                .addLoginComm()
                .setParameter(url)
                .setParameterBody(strBody)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult result) {

                    }

                    @Override
                    public void processing(DataResult result) {
                        if (result.isResult()) {
                            DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());
                            BaseResModel<BaseModel> model = (BaseResModel<BaseModel>) result.getDatas();
                            if (result.isResult2()) {
                                if (model.isResult()) {
                                    List<WsModel>  list = model.getData().getBas_Cust2PiName();
                                    // Only the first WsName is shown. A null or empty list leaves
                                    // tvSecondWs unchanged, and root must be non-null when a row
                                    // arrives.
                                    if(list!=null&&list.size()>0){
                                        ((TextView)root.findViewById(R.id.tvSecondWs)).setText(list.get(0).WsName);
                                    }

                                    
                                } else {
                                    String info = model.getErrorMsg();
                                    DialogUtil.showToast(info);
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


    /**
     * Shows the package lines for a gift row. Only the gift's own packaging is used; child lines
     * are not looked at here.
     */
    private void freshGiftYpx(BasMaterielData basMaterielData, RecyclerViewGiftAdapter.GiftViewHolder holder){
        View view;
        holder.llPxAdd.removeAllViews();

        // With the deposit flag off, the container is always hidden and no database query is made.
        if(!IsmgmtBottleboxdeposit){
            holder.llPxAdd.setVisibility(View.GONE);
            return;
        } else{
            // As in freshSaleYpx, views were cleared first, so skipping leaves an empty container
            // at its previous visibility.
            if(skipYpx){//直接跳过瓶箱计算
                return;
            }
        }
        List<BasMaterielData> mYpxData = new ArrayList<>();

        if(basMaterielData.loc_buy > 0){

            List<BasMaterielData> mSaleDataList = queryMaterYpx(basMaterielData);
            if(mSaleDataList != null && mSaleDataList.size()>0){
                mYpxData.addAll(mSaleDataList);
            }
        }
        if(mYpxData.size()>0){
            holder.llPxAdd.setVisibility(View.VISIBLE);
            for(int j=0; j<mYpxData.size(); j++){
                BasMaterielData mater = mYpxData.get(j);
                view = View.inflate(this, R.layout.order_mater_ypx, null);
                ((TextView)view.findViewById(R.id.tvName)).setText(StrUtil.nullToStr(mater.MaterName));
                TextView tvAmount = (TextView) view.findViewById(R.id.tvAmount);
                if(IsShowPrice){
                    tvAmount.setVisibility(View.VISIBLE);
                    // For example, yhPrice 1.5 and loc_buy 3 display as ¥4.50.
                    double tmp = mater.yhPrice * mater.loc_buy;
                    tvAmount.setText("¥"+StrUtil.formatDoubleStr(tmp, "#,##0.00"));
                } else{
                    tvAmount.setVisibility(View.GONE);
                }
                holder.llPxAdd.addView(view);
            }
        } else{
            holder.llPxAdd.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the package lines for a sale row: its own packaging plus that of its bottle-box child
     * lines, merged by key before display.
     */
    private void freshSaleYpx(BasMaterielData basMaterielData, RecyclerViewContentAdapter.ContentViewHolder holder){

        holder.llPxAdd.removeAllViews();
        View view;

        if(!IsmgmtBottleboxdeposit){
            holder.llPxAdd.setVisibility(View.GONE);
            return;
        } else{
            // The container was already emptied above, so skipping leaves it empty but at whatever
            // visibility it had before.
            if(skipYpx){//直接跳过瓶箱计算
                return;
            }
        }

        List<BasMaterielData> mYpxData = new ArrayList<>();

        if(basMaterielData.loc_buy > 0){

            List<BasMaterielData> mSaleDataList = queryMaterYpx(basMaterielData);
            if(mSaleDataList != null && mSaleDataList.size()>0){
                mYpxData.addAll(mSaleDataList);
            }

            // Child lines of this item in mSaleData (PMaterID equal to this MaterID) that are
            // flagged isbottlebox 1 add their own package lines. This only happens when the
            // parent's loc_buy is positive.
            if(mSaleData.size()>0){
                for(BasMaterielData materielData : mSaleData){
                    // Every entry in mSaleData needs a non-null PMaterID here.
                    if(materielData.PMaterID.equals(basMaterielData.MaterID)){
                        if(materielData.isbottlebox == 1){
                            mYpxData.addAll(queryMaterYpx(materielData));
                        }
                    }
                }

            }

        }

        if(mYpxData.size()>0 ){
            holder.llPxAdd.setVisibility(View.VISIBLE);
            HashMap<String,BasMaterielData> splitMater = new HashMap<>();

            for(int i=0; i<mYpxData.size(); i++){
                BasMaterielData mater = mYpxData.get(i);
                // Lines with the same MaterID, pLineType and Promotionpolicy collapse into one.
                // The later one replaces the earlier, so their quantities are not added together.
                splitMater.put(StrUtil.nullToStr(mater.MaterID)+StrUtil.nullToStr(mater.pLineType)+StrUtil.nullToStr(mater.Promotionpolicy), mater);
            }

            // HashMap iteration order is unspecified, so the row order shown can differ from the
            // order in mYpxData.
            for(BasMaterielData mater : splitMater.values()){
                view = View.inflate(this, R.layout.order_mater_ypx, null);
                ((TextView)view.findViewById(R.id.tvName)).setText(StrUtil.nullToStr(mater.MaterName));
                TextView tvAmount = (TextView) view.findViewById(R.id.tvAmount);
                if(IsShowPrice){
                    tvAmount.setVisibility(View.VISIBLE);
                    tvAmount.setText("¥"+StrUtil.formatDoubleStr(StrUtil.nullToDouble(mater.yhPrice)*StrUtil.nullToDouble(mater.loc_buy), "#,##0.00"));
                } else{
                    tvAmount.setVisibility(View.GONE);
                }
                holder.llPxAdd.addView(view);
            }
        } else{
            holder.llPxAdd.setVisibility(View.GONE);
        }
    }

    /**
     * Like queryMaterYpx, but the quantity is the combination count times the parent's loc_buy,
     * looked up by SubMaterID. It sets hasYpx on combineMater, not on the parent.
     */
    private List<BasMaterielData> queryCombineYpx(BasMaterielData materielData, CombineMater combineMater){
        List<BasMaterielData> list = new ArrayList<>();
        DBUtil dbUser = TrSetData.getDbUser();

        Cursor cPackaging = dbUser.getRawSql("select * from Bas_Materiel_packaging where MaterID=? and isvalid=1", new String[]{String.valueOf(combineMater.SubMaterID)});
        if(cPackaging != null){
            if(cPackaging.getCount()>0){
                combineMater.hasYpx = 1;
                cPackaging.moveToFirst();
                do{
                    String packMaterID = cPackaging.getString(cPackaging.getColumnIndex("packMaterID"));
                    String MaterID = cPackaging.getString(cPackaging.getColumnIndex("MaterID"));
                    double baseconfactor = cPackaging.getDouble(cPackaging.getColumnIndex("baseconfactor"));
                    double smallconfactor = cPackaging.getDouble(cPackaging.getColumnIndex("smallconfactor"));
                    int salesunittype = cPackaging.getInt(cPackaging.getColumnIndex("salesunittype"));// 销售单位类别：主调单位 或基本单位
                    int pkgunittype = cPackaging.getInt(cPackaging.getColumnIndex("pkgunittype"));// 包装单位

                    Cursor cMater = dbUser.getRawSql("select * from Bas_Materiel where MaterID=?", new String[]{String.valueOf(packMaterID)});
                    if(cMater != null){
                        if(cMater.getCount()>0){
                            cMater.moveToFirst();
                            BasMaterielData basMaterielData = BasMaterielData.getData(cMater);
                            double packNumDb;//包装数量
                            if(salesunittype == 1){//主调单位
                                if(combineMater.unittype == 2){
                                    // For example, combqty 2 and loc_buy 3 give 6 sub-material
                                    // units before the packaging factors apply.
                                    packNumDb = combineMater.combqty * materielData.loc_buy * baseconfactor / combineMater.ConFactor / smallconfactor;
                                }  else{
                                    packNumDb = combineMater.combqty * materielData.loc_buy / smallconfactor * baseconfactor;
                                }

                            } else{//基本单位
                                if(combineMater.unittype == 2){
                                    packNumDb = combineMater.combqty * materielData.loc_buy / smallconfactor * baseconfactor;
                                }  else{
                                    packNumDb = combineMater.combqty * materielData.loc_buy*combineMater.ConFactor / smallconfactor * baseconfactor;
                                }
                            }
                            Log.i("ok", "packNum:"+packNumDb);
                            if(packNumDb>0){
                                basMaterielData.PMaterID = MaterID;
                                basMaterielData.loc_buy = (int) Math.ceil(packNumDb);
                                basMaterielData.isSmall = pkgunittype == 1 ? 0 : 1;
                                // Called only after loc_buy holds the rounded package count, since
                                // that count is passed in.
                                freshBottPricePolicy(basMaterielData, basMaterielData.loc_buy);
                                basMaterielData.LineType = 18;
                                basMaterielData.pLineType = combineMater.SalesCategoryID;
                                basMaterielData.UnitType = ""+pkgunittype;
                                // This links the package line back to the parent item of the
                                // combination.
                                basMaterielData.comPMaterID = materielData.MaterID;

                                list.add(basMaterielData);
                            }


                        }
                        cMater.close();
                    }


                } while (cPackaging.moveToNext());
            }
            cPackaging.close();
        }
        return list;
    }

    /**
     * Same calculation as queryMaterYpx, but the unit is read from the UnitType string. Results
     * are linked to the promotion's MaterID through comPMaterID.
     */
    private List<BasMaterielData> queryComboYpx(BasMaterielComboPromotionData promotionData, BasMaterielData materielData){
        List<BasMaterielData> list = new ArrayList<>();
        DBUtil dbUser = TrSetData.getDbUser();

        Cursor cPackaging = dbUser.getRawSql("select * from Bas_Materiel_packaging where MaterID=? and isvalid=1", new String[]{String.valueOf(materielData.MaterID)});
        if(cPackaging != null){
            if(cPackaging.getCount()>0){
                materielData.hasYpx = 1;
                cPackaging.moveToFirst();
                do{
                    String packMaterID = cPackaging.getString(cPackaging.getColumnIndex("packMaterID"));
                    String MaterID = cPackaging.getString(cPackaging.getColumnIndex("MaterID"));
                    double baseconfactor = cPackaging.getDouble(cPackaging.getColumnIndex("baseconfactor"));
                    double smallconfactor = cPackaging.getDouble(cPackaging.getColumnIndex("smallconfactor"));
                    int salesunittype = cPackaging.getInt(cPackaging.getColumnIndex("salesunittype"));// 销售单位类别：主调单位 或基本单位
                    int pkgunittype = cPackaging.getInt(cPackaging.getColumnIndex("pkgunittype"));// 包装单位

                    Cursor cMater = dbUser.getRawSql("select * from Bas_Materiel where MaterID=?", new String[]{String.valueOf(packMaterID)});
                    if(cMater != null){
                        if(cMater.getCount()>0){
                            cMater.moveToFirst();
                            BasMaterielData basMaterielData = BasMaterielData.getData(cMater);
                            double packNumDb;//包装数量
                            if(salesunittype == 1){//主调单位
                                if("2".equals(materielData.UnitType)){
                                    packNumDb = materielData.loc_buy * baseconfactor / materielData.ConFactor / smallconfactor;
                                }  else{
                                    packNumDb = materielData.loc_buy / smallconfactor * baseconfactor;
                                }

                            } else{//基本单位
                                if("2".equals(materielData.UnitType)){
                                    packNumDb =  materielData.loc_buy / smallconfactor * baseconfactor;
                                }  else{
                                    packNumDb =  materielData.loc_buy*materielData.ConFactor / smallconfactor * baseconfactor;
                                }
                            }
                            Log.i("ok", "packNum:"+packNumDb);
                            if(packNumDb>0){
                                basMaterielData.PMaterID = MaterID;
                                basMaterielData.loc_buy = (int) Math.ceil(packNumDb);
                                basMaterielData.isSmall = pkgunittype == 1 ? 0 : 1;
                                freshBottPricePolicy(basMaterielData, basMaterielData.loc_buy);
                                basMaterielData.LineType = 18;
                                basMaterielData.pLineType = materielData.SalesCategoryID;
                                basMaterielData.UnitType = ""+pkgunittype;
                                basMaterielData.comPMaterID = promotionData.MaterID;

                                list.add(basMaterielData);
                            }


                        }
                        cMater.close();
                    }


                } while (cPackaging.moveToNext());
            }
            cPackaging.close();
        }
        return list;
    }

    /**
     * Builds one package line per valid Bas_Materiel_packaging row of this item, sized from its
     * loc_buy. Sets hasYpx to 1 on the item as soon as any valid row exists, even if every
     * computed quantity later turns out to be zero.
     */
    private List<BasMaterielData> queryMaterYpx(BasMaterielData basMaterielData){
        List<BasMaterielData> list = new ArrayList<>();
        DBUtil dbUser = TrSetData.getDbUser();

        Cursor cPackaging = dbUser.getRawSql("select * from Bas_Materiel_packaging where MaterID=? and isvalid=1", new String[]{String.valueOf(basMaterielData.MaterID)});
        if(cPackaging != null){
            if(cPackaging.getCount()>0){
                basMaterielData.hasYpx = 1;
                cPackaging.moveToFirst();
                do{
                    String packMaterID = cPackaging.getString(cPackaging.getColumnIndex("packMaterID"));
                    String MaterID = cPackaging.getString(cPackaging.getColumnIndex("MaterID"));
                    double baseconfactor = cPackaging.getDouble(cPackaging.getColumnIndex("baseconfactor"));
                    double smallconfactor = cPackaging.getDouble(cPackaging.getColumnIndex("smallconfactor"));
                    int salesunittype = cPackaging.getInt(cPackaging.getColumnIndex("salesunittype"));// 销售单位类别：主调单位 或基本单位
                    int pkgunittype = cPackaging.getInt(cPackaging.getColumnIndex("pkgunittype"));// 包装单位

                    Cursor cMater = dbUser.getRawSql("select * from Bas_Materiel where MaterID=?", new String[]{String.valueOf(packMaterID)});
                    if(cMater != null){
                        if(cMater.getCount()>0){
                            cMater.moveToFirst();
                            BasMaterielData basMaterielData2 = BasMaterielData.getData(cMater);
                            double packNumDb;//包装数量
                            if(salesunittype == 1){//主调单位
                                if(basMaterielData.isSmall == 1){
                                    // In the small unit, the quantity is first divided by
                                    // ConFactor. For example, loc_buy 24, ConFactor 12,
                                    // baseconfactor 1 and smallconfactor 1 give 24 * 1 / 12 / 1 =
                                    // 2 packages.
                                    packNumDb = basMaterielData.loc_buy * baseconfactor / basMaterielData.ConFactor / smallconfactor;
                                }  else{
                                    packNumDb = basMaterielData.loc_buy / smallconfactor * baseconfactor;
                                }

                            } else{//基本单位
                                if(basMaterielData.isSmall == 1){
                                    packNumDb =  basMaterielData.loc_buy / smallconfactor * baseconfactor;
                                }  else{
                                    packNumDb =  basMaterielData.loc_buy*basMaterielData.ConFactor / smallconfactor * baseconfactor;
                                }
                            }
                            Log.i("ok", "packNum:"+packNumDb);
                            // This drops rows whose computed count is zero, negative or NaN, so no
                            // zero-quantity package line is ever added.
                            if(packNumDb>0){
                                basMaterielData2.PMaterID = MaterID;
                                // Partial packages round up, so loc_buy 25 with smallconfactor 12
                                // and baseconfactor 1 gives 2.083, stored as 3.
                                basMaterielData2.loc_buy = (int) Math.ceil(packNumDb);
                                // pkgunittype 1 maps to isSmall 0; any other value maps to 1.
                                basMaterielData2.isSmall = pkgunittype == 1 ? 0 : 1;
                                freshBottPricePolicy(basMaterielData2, basMaterielData2.loc_buy);
                                basMaterielData2.LineType = 18;
                                basMaterielData2.pLineType = basMaterielData.LineType;
                                basMaterielData2.mPeriodpromotionid = basMaterielData.periodpromotionid;
                                basMaterielData2.periodpromotionid = basMaterielData.periodpromotionid;
                                basMaterielData2.perioddetailid = basMaterielData.perioddetailid;
                                basMaterielData2.UnitType = ""+pkgunittype;
                                // The null-to-empty conversion keeps Promotionpolicy usable in the
                                // key built in freshSaleYpx.
                                basMaterielData2.Promotionpolicy = StrUtil.nullToStr(basMaterielData.Promotionpolicy);
                                ypxByRecentDatas(basMaterielData2);

                                // This runs after freshBottPricePolicy and ypxByRecentDatas, so
                                // for txtTop 101 or 102 this price wins over whatever they set. It
                                // is rounded to six decimals.
                                if(txtTop == 101 || txtTop == 102){
                                    basMaterielData2.yhPrice = StrUtil.formatDouble(basMaterielData2.PurchPrice/basMaterielData2.ConFactor, "0.000000");

                                }

                                list.add(basMaterielData2);
                            }


                        }
                        // Each packaging row opens its own cursor, closed here on every pass
                        // whether or not it had rows.
                        cMater.close();
                    }


                } while (cPackaging.moveToNext());
            }
            cPackaging.close();
        }
        return list;
    }

    /**
     * Builds package lines for a saved order line. Their yhPrice times loc_buy is also summed into
     * orderLine.ypxAmount. Unlike the other variants, this one does not set hasYpx.
     */
    private List<BasMaterielData> queryMaterYpx(DgOrderLine orderLine){
        List<BasMaterielData> list = new ArrayList<>();
        DBUtil dbUser = TrSetData.getDbUser();
        double ypxAmount = 0;

        Cursor cPackaging = dbUser.getRawSql("select * from Bas_Materiel_packaging where MaterID=? and isvalid=1", new String[]{String.valueOf(orderLine.MaterID)});
        if(cPackaging != null) {
            if (cPackaging.getCount() > 0) {
                cPackaging.moveToFirst();
                do {
                    String packMaterID = cPackaging.getString(cPackaging.getColumnIndex("packMaterID"));
                    String MaterID = cPackaging.getString(cPackaging.getColumnIndex("MaterID"));
                    double baseconfactor = cPackaging.getDouble(cPackaging.getColumnIndex("baseconfactor"));
                    double smallconfactor = cPackaging.getDouble(cPackaging.getColumnIndex("smallconfactor"));
                    int salesunittype = cPackaging.getInt(cPackaging.getColumnIndex("salesunittype"));// 销售单位类别：主调单位 或基本单位
                    int pkgunittype = cPackaging.getInt(cPackaging.getColumnIndex("pkgunittype"));// 包装单位

                    Cursor cMater = dbUser.getRawSql("select * from Bas_Materiel where MaterID=?", new String[]{String.valueOf(packMaterID)});
                    if(cMater != null){
                        if(cMater.getCount()>0){
                            cMater.moveToFirst();
                            BasMaterielData basMaterielData2 = BasMaterielData.getData(cMater);
                            double packNumDb;//包装数量
                            if(salesunittype == 1){//主调单位
                                if(orderLine.UnitType == 2){
                                    packNumDb = orderLine.loc_buy * baseconfactor / orderLine.ConFactor / smallconfactor;
                                }  else{
                                    packNumDb = orderLine.loc_buy / smallconfactor * baseconfactor;
                                }

                            } else{//基本单位
                                if(orderLine.UnitType == 2){
                                    packNumDb =  orderLine.loc_buy / smallconfactor * baseconfactor;
                                }  else{
                                    packNumDb =  orderLine.loc_buy*orderLine.ConFactor / smallconfactor * baseconfactor;
                                }
                            }
                            Log.i("ok", "packNum:"+packNumDb);
                            if(packNumDb>0){
                                // Each package line gets a fresh GUID and points back to its order
                                // line through POrderLineGUID.
                                basMaterielData2.OrderLineGUID = UUID.randomUUID().toString();
                                basMaterielData2.POrderLineGUID = orderLine.OrderLineGUID;
                                basMaterielData2.PMaterID = MaterID;
                                basMaterielData2.loc_buy = (int) Math.ceil(packNumDb);
                                basMaterielData2.isSmall = pkgunittype == 1 ? 0 : 1;
                                freshBottPricePolicy(basMaterielData2, basMaterielData2.loc_buy);
                                basMaterielData2.LineType = 18;
                                basMaterielData2.pLineType = orderLine.SalesCategoryID;
                                basMaterielData2.UnitType = ""+pkgunittype;
                                basMaterielData2.WareHouseID = orderLine.WareHouseID;
                                // The line amount and the running total use the same product, so
                                // ypxAmount equals the sum of the totalamountDis values in the
                                // list.
                                basMaterielData2.totalamountDis = basMaterielData2.yhPrice * basMaterielData2.loc_buy;
                                ypxAmount = ypxAmount + basMaterielData2.yhPrice * basMaterielData2.loc_buy;
                                list.add(basMaterielData2);
                            }
                        }
                        cMater.close();
                    }

                } while (cPackaging.moveToNext());
            }

            cPackaging.close();
        }

        // This always overwrites ypxAmount, including with 0 when there are no packaging rows or
        // the cursor is null.
        orderLine.ypxAmount = ypxAmount;

        return list;
    }


	// 根据本地包装箱配置，为订单商品生成包装箱（耗材）行并计算耗材金额
	private void freshBottleBox() {
		// Reset before the early returns, so IsSubmit is 0 on every path out of this method.
		IsSubmit=0;

		if (!IsmgmtBottleboxdeposit)return;

		if (skipYpx) return;

		DBUtil dbUser = TrSetData.getDbUser();
		// Cleared only after both early returns pass, so when deposit management is off or skipYpx
		// is set, mYpxData keeps whatever the previous run put in it.
		mYpxData.clear();
		// txtTop 101 and 102 take the purchase-price branch below; every other value prices boxes
		// through the sales price policy.
		if(txtTop!=101 && txtTop!=102){
			//组合商品（SalesCategoryID=71）按子商品计算包装箱
			if(mBuyData!=null && mBuyData.size()>0){
				for(int i=0;i<mBuyData.size();i++){
					BasMaterielData data=mBuyData.get(i);
					// Combination goods (category 71) get boxes per sub-item here and are excluded
					// from the detail loop below, so none is counted twice.
					if(data.SalesCategoryID==71 && data.combineList!=null && data.combineList.size()>0){
						data.ypxAmount=0;
						for(int j=0;j<data.combineList.size();j++){
							CombineMater mater=data.combineList.get(j);
							String sql="select * from Bas_Materiel_packaging where MaterID='"+mater.SubMaterID+"' and isvalid=1";
							Cursor li= dbUser.getRawSql(sql, null);
							if(li!=null){
								if(li.getCount()>0){
									mater.hasYpx=1;
									li.moveToFirst();
									do {
										String packMaterID=li.getString(li.getColumnIndex("packMaterID"));//包装箱商品Id
										String MaterID =li.getString(li.getColumnIndex("MaterID"));
										double baseconfactor=li.getDouble(li.getColumnIndex("baseconfactor"));
										double smallconfactor=li.getDouble(li.getColumnIndex("smallconfactor"));
										int salesunittype = li.getInt(li.getColumnIndex("salesunittype"));//销售时单位取值，1为大包装，2为小包装
										int packUnitType = li.getInt(li.getColumnIndex("pkgunittype"));//包装箱对应的包装单位，1为大包装，2为小包装
										String sqla="select * from Bas_Materiel where MaterID='"+packMaterID+"'";
										Cursor lmp= dbUser.getRawSql(sqla, null);
										if(lmp!=null){
											if(lmp.getCount()>0){
												lmp.moveToFirst();
												BasMaterielData packmaterData=BasMaterielData.getData(lmp);
												double packNum=0;
												if(salesunittype==1){ //销售时按大包装算箱数

													if(mater.unittype == 2){
														// For example, combqty 2, loc_buy 3 and ConFactor 6
														// give 1.0 before the box factors are applied.
														packNum=mater.combqty*data.loc_buy/mater.ConFactor;
													}else{
														packNum=mater.combqty*data.loc_buy;
													}
												}else{ //销售时按小包装算箱数

													if(mater.unittype == 2){
														packNum=mater.combqty*data.loc_buy;
													}else{
														packNum=mater.combqty*data.loc_buy*mater.ConFactor;
													}
												}
												// A smallconfactor of 0 makes this Infinity (or NaN
												// when the count is also 0). NaN fails the check
												// below, but Infinity passes and casts to
												// Integer.MAX_VALUE.
												packNum=packNum/smallconfactor*baseconfactor;
												Log.i("ok", "packNum:"+packNum);
												if(packNum>0){
													packmaterData.PMaterID = MaterID;
													// Rounds up to whole boxes, so 2.1 becomes 3; the
													// int cast then drops the .0.
													packmaterData.loc_buy = (int)Math.ceil(packNum); //向上取整数被
													packmaterData.isSmall=packUnitType==1?0:1;
													freshBottPricePolicy(packmaterData,packmaterData.loc_buy);
													packmaterData.LineType =18;
													packmaterData.pLineType =mater.SalesCategoryID;
													packmaterData.UnitType=packUnitType+"";
													packmaterData.comPMaterID = data.MaterID;
													packmaterData.WareHouseID = data.WareHouseID;
													// This adds up over all sub-items and packaging
													// rows, giving the box amount for the whole
													// combination line.
													data.ypxAmount +=packmaterData.yhPrice*packmaterData.loc_buy;
													// If two rows build the same key, the map keeps only
													// the last entry, but ypxAmount has already added
													// both.
													mYpxData.put(packMaterID+MaterID+data.MaterID+mater.SalesCategoryID,packmaterData);

												}

											}
											lmp.close();
										}
									} while (li.moveToNext());

								}
								li.close();
							}
						}
						mBuyData.set(i, data);
					}
				}
			}

			//明细耗材
			for(BasMaterielData data : mBuyData){
				if(data.loc_buy>0 && data.SalesCategoryID!=71){
					data.ypxAmount=0;
					String sql="select * from Bas_Materiel_packaging where MaterID='"+data.MaterID+"' and isvalid=1";
					Cursor li= dbUser.getRawSql(sql, null);
					if(li!=null){
						if(li.getCount()>0){
							data.hasYpx=1;
							li.moveToFirst();
							do {
								String packMaterID=li.getString(li.getColumnIndex("packMaterID"));//包装箱商品Id
								String MaterID =li.getString(li.getColumnIndex("MaterID"));
								double baseconfactor=li.getDouble(li.getColumnIndex("baseconfactor"));
								double smallconfactor=li.getDouble(li.getColumnIndex("smallconfactor"));
								int salesunittype = li.getInt(li.getColumnIndex("salesunittype"));//销售时单位取值，1为大包装，2为小包装
								int packUnitType = li.getInt(li.getColumnIndex("pkgunittype"));//包装箱对应的包装单位，1为大包装，2为小包装
								String sqla="select * from Bas_Materiel where MaterID='"+packMaterID+"'";
								Cursor lmp= dbUser.getRawSql(sqla, null);
								if(lmp!=null){
									if(lmp.getCount()>0){
										lmp.moveToFirst();
										BasMaterielData packmaterData=BasMaterielData.getData(lmp);

										double packNum=0;
										if(salesunittype==1){ //销售时按大包装算箱数

											if(data.isSmall == 1){//按小包装销售
												// For example, loc_buy 12, baseconfactor 1,
												// ConFactor 6 and smallconfactor 2 give 12*1/6/2 =
												// 1.0 box.
												packNum=data.loc_buy*baseconfactor/data.ConFactor/smallconfactor;
											}else{//按大包装销售
												packNum=data.loc_buy/smallconfactor*baseconfactor;
											}
										}else{ //销售时按小包装算箱数

											if(data.isSmall == 1){//按小包装销售
												packNum = data.loc_buy/smallconfactor*baseconfactor;
											}else{//按大包装销售
												packNum = data.loc_buy*data.ConFactor/smallconfactor*baseconfactor;
											}
										}
										Log.i("ok", "packNum:"+packNum);
										if(packNum>0){
											packmaterData.PMaterID = MaterID;
											packmaterData.loc_buy = (int)Math.ceil(packNum); //向上取整数被
											packmaterData.isSmall=packUnitType==1?0:1;
											freshBottPricePolicy(packmaterData,packmaterData.loc_buy);
											packmaterData.LineType =18;
											packmaterData.pLineType =data.LineType;
											packmaterData.mPeriodpromotionid=data.periodpromotionid;
											packmaterData.periodpromotionid=data.periodpromotionid;
											packmaterData.perioddetailid=data.perioddetailid;

											packmaterData.UnitType=packUnitType+"";
											packmaterData.WareHouseID= data.WareHouseID;
											// yhPrice is read only after both pricing calls have
											// run, so the amount uses whatever they leave.
											ypxByRecentDatas( packmaterData );
											data.ypxAmount +=StrUtil.nullToDouble( packmaterData.yhPrice)*packmaterData.loc_buy;
											// The key carries the line type and the promotion id,
											// so the same box for the same goods under different
											// promotions stays in separate entries.
											mYpxData.put(packMaterID+MaterID+ data.LineType+StrUtil.nullToStr(data.periodpromotionid) ,packmaterData);

										}

									}
									lmp.close();
								}
							} while (li.moveToNext());

						}
						li.close();
					}
				}
			}
			//商品交易的货品赠
			for(BasMaterielData data:addDatas){
				// Reset before the quantity check, so zero-quantity gift lines end with 0.
				// Zero-quantity detail lines above keep their previous ypxAmount.
				data.ypxAmount=0;
				if(data.loc_buy>0){
					String sql="select * from Bas_Materiel_packaging where MaterID='"+data.MaterID+"' and isvalid=1";
					Cursor li= dbUser.getRawSql(sql, null);
					if(li!=null){
						if(li.getCount()>0){
							data.hasYpx=1;
							li.moveToFirst();
							do {
								String packMaterID=li.getString(li.getColumnIndex("packMaterID"));//包装箱商品Id
								String MaterID =li.getString(li.getColumnIndex("MaterID"));
								double baseconfactor=li.getDouble(li.getColumnIndex("baseconfactor"));
								double smallconfactor=li.getDouble(li.getColumnIndex("smallconfactor"));
								int salesunittype = li.getInt(li.getColumnIndex("salesunittype"));//销售时单位取值，1为大包装，2为小包装
								int packUnitType = li.getInt(li.getColumnIndex("pkgunittype"));//包装箱对应的包装单位，1为大包装，2为小包装
								String sqla="select * from Bas_Materiel where MaterID='"+packMaterID+"'";
								Cursor lmp= dbUser.getRawSql(sqla, null);
								if(lmp!=null){
									if(lmp.getCount()>0){
										lmp.moveToFirst();
										BasMaterielData packmaterData=BasMaterielData.getData(lmp);

										double packNum=0;
										if(salesunittype==1){ //销售时按大包装算箱数

											if(data.isSmall == 1){//按小包装销售
												packNum=data.loc_buy*baseconfactor/data.ConFactor/smallconfactor;
											}else{//按大包装销售
												packNum=data.loc_buy/smallconfactor*baseconfactor;
											}
										}else{ //销售时按小包装算箱数

											if(data.isSmall == 1){//按小包装销售
												packNum = data.loc_buy/smallconfactor*baseconfactor;
											}else{//按大包装销售
												packNum = data.loc_buy*data.ConFactor/smallconfactor*baseconfactor;
											}
										}
										Log.i("ok", "packNum:"+packNum);
										if(packNum>0){
											packmaterData.PMaterID = MaterID;
											packmaterData.loc_buy = (int)Math.ceil(packNum); //向上取整数被
											packmaterData.isSmall=packUnitType==1?0:1;
											freshBottPricePolicy(packmaterData,packmaterData.loc_buy);
											packmaterData.LineType =18;
											packmaterData.pLineType =data.LineType;
											packmaterData.mPeriodpromotionid=data.periodpromotionid;
											packmaterData.periodpromotionid=data.periodpromotionid;
											packmaterData.perioddetailid=data.perioddetailid;

											packmaterData.UnitType=packUnitType+"";
											packmaterData.WareHouseID= data.WareHouseID;
											ypxByRecentDatas( packmaterData );
											data.ypxAmount +=packmaterData.yhPrice*packmaterData.loc_buy;
											mYpxData.put(packMaterID+MaterID+ data.LineType+ StrUtil.nullToStr(data.periodpromotionid) ,packmaterData);

										}

									}
									lmp.close();
								}
							} while (li.moveToNext());

						}
						li.close();
					}
				}
			}

			//促销政策的单据类型：txtTop为1或4时取51，其余取53
			int mSalesType = 53;
			if (txtTop ==1 || txtTop==4) {
				mSalesType = 51;
			}

			// Sale lines get boxes only when the customer has a matching promotion flagged
			// isbottlebox=1. Nothing checks loc_buy first, but a count of 0 or less is filtered by
			// packNum>0. customerData and mSaleData must be non-null.
			for(BasMaterielData data : mSaleData){
				data.ypxAmount=0;
				String salesSql="select * from Bas_Sales_Promotion a inner join Bas_Customer_Mater_Promotion b on a.promotionid=b.promotionid where " +
						"b.CustomerID='"+StrUtil.nullToStr( customerData .CustomerID )+"' and a.isbottlebox=1 and a.billtype_code='"+mSalesType+"' and a.MaterID='"+data.MaterID+"' and a.promotionid='"+data.Promotionpolicy+"'";
				Cursor salesCursor=dbUser .getRawSql(salesSql,null);
				if(salesCursor!=null){
					if(salesCursor.getCount()>0){
						String sql="select * from Bas_Materiel_packaging where MaterID='"+data.MaterID+"' and isvalid=1";
						Cursor li= dbUser.getRawSql(sql, null);
						if(li!=null){
							if(li.getCount()>0){
								data.hasYpx=1;
								li.moveToFirst();
								do {
									String packMaterID=li.getString(li.getColumnIndex("packMaterID"));//包装箱商品Id
									String MaterID =li.getString(li.getColumnIndex("MaterID"));
									double baseconfactor=li.getDouble(li.getColumnIndex("baseconfactor"));
									double smallconfactor=li.getDouble(li.getColumnIndex("smallconfactor"));
									int salesunittype = li.getInt(li.getColumnIndex("salesunittype"));//销售时单位取值，1为大包装，2为小包装
									int packUnitType = li.getInt(li.getColumnIndex("pkgunittype"));//包装箱对应的包装单位，1为大包装，2为小包装
									String sqla="select * from Bas_Materiel where MaterID='"+packMaterID+"'";
									Cursor lmp= dbUser.getRawSql(sqla, null);
									if(lmp!=null){
										if(lmp.getCount()>0){
											lmp.moveToFirst();
											BasMaterielData packmaterData=BasMaterielData.getData(lmp);

											double packNum=0;
											if(salesunittype==1){ //销售时按大包装算箱数

												if(data.isSmall == 1){//按小包装销售
													packNum=data.loc_buy*baseconfactor/data.ConFactor/smallconfactor;
												}else{//按大包装销售
													packNum=data.loc_buy/smallconfactor*baseconfactor;
												}
											}else{ //销售时按小包装算箱数

												if(data.isSmall == 1){//按小包装销售
													packNum = data.loc_buy/smallconfactor*baseconfactor;
												}else{//按大包装销售
													packNum = data.loc_buy*data.ConFactor/smallconfactor*baseconfactor;
												}
											}
											if(packNum>0){
												packmaterData.PMaterID = MaterID;
												packmaterData.loc_buy = (int)Math.ceil(packNum); //向上取整数被
												packmaterData.isSmall=packUnitType==1?0:1;
												freshBottPricePolicy(packmaterData,packmaterData.loc_buy);
												packmaterData.LineType =18;
												packmaterData.isSale=1;
												packmaterData.pLineType =data.LineType;
												packmaterData.Promotionpolicy =StrUtil.nullToStr(data.Promotionpolicy );
												packmaterData.PPMaterID =data.PMaterID;
												packmaterData.UnitType=packUnitType+"";
												packmaterData.WareHouseID= data.WareHouseID;
												data.ypxAmount +=packmaterData.yhPrice*packmaterData.loc_buy;
												// The key is prefixed with the sale line's PMaterID
												// and ends with its promotion, so it stays apart
												// from the detail-line keys above.
												mYpxData.put(StrUtil.nullToStr( data.PMaterID)+packMaterID+ MaterID+ data.LineType+packmaterData.Promotionpolicy,packmaterData);

											}

										}
										lmp.close();
									}
								} while (li.moveToNext());

							}
							li.close();
						}
					}
					// Closed only after the packaging lookups for this line are done.
					salesCursor .close();
				}
			}

		}else{
			//按进货价计算包装箱金额
			for(BasMaterielData data : mBuyData){
				data.ypxAmount=0;
				String sql="select * from Bas_Materiel_packaging where MaterID='"+data.MaterID+"' and isvalid=1";
				Cursor li= dbUser.getRawSql(sql, null);
				if(li!=null){
					if(li.getCount()>0){
						data.hasYpx=1;
						li.moveToFirst();
						do {
							String packMaterID=li.getString(li.getColumnIndex("packMaterID"));//包装箱商品Id
							String MaterID =li.getString(li.getColumnIndex("MaterID"));
							double baseconfactor=li.getDouble(li.getColumnIndex("baseconfactor"));
							double smallconfactor=li.getDouble(li.getColumnIndex("smallconfactor"));
							int salesunittype = li.getInt(li.getColumnIndex("salesunittype"));//销售时单位取值，1为大包装，2为小包装
							int packUnitType = li.getInt(li.getColumnIndex("pkgunittype"));//包装箱对应的包装单位，1为大包装，2为小包装
							String sqla="select * from Bas_Materiel where MaterID='"+packMaterID+"'";
							Cursor lmp= dbUser.getRawSql(sqla, null);
							if(lmp!=null){
								if(lmp.getCount()>0){
									lmp.moveToFirst();
									BasMaterielData packmaterData=BasMaterielData.getData(lmp);
									double packNum=0;
									if(salesunittype==1){ //销售时按大包装算箱数

										if(data.isSmall == 1){//按小包装销售
											// For example, loc_buy 12, ConFactor 6, smallconfactor
											// 2 and baseconfactor 1 give 12/6/2*1 = 1.0 box.
											packNum=data.loc_buy/ data.ConFactor/smallconfactor*baseconfactor;
										}else{//按大包装销售
											packNum=data.loc_buy/smallconfactor*baseconfactor;
										}
									}else{ //销售时按小包装算箱数

										if(data.isSmall == 1){//按小包装销售
											packNum=data.loc_buy/smallconfactor*baseconfactor;
										}else{//按大包装销售
											packNum=data.loc_buy*data.ConFactor/smallconfactor*baseconfactor;
										}
									}
									if(packNum>0){
										packmaterData.PMaterID = MaterID;
										packmaterData.loc_buy = (int)Math.ceil(packNum); //向上取整数被

										// This is the per-small-unit purchase price kept to six
										// decimals; PurchPrice 12 and ConFactor 24 give 0.5.
										packmaterData.yhPrice = StrUtil.formatDouble(packmaterData.PurchPrice/packmaterData.ConFactor, "0.000000");
										packmaterData.LineType =18;
										packmaterData.pLineType =data.LineType;
										packmaterData.isSmall=packUnitType==1?0:1;
										packmaterData.UnitType=packUnitType+"";
										data.ypxAmount +=packmaterData.yhPrice*packmaterData.loc_buy;
										// The key holds only the box and the goods, so the same
										// goods on two lines share one entry, and the later line
										// replaces the earlier.
										mYpxData.put(packMaterID+MaterID,packmaterData);

									}

								}
								lmp.close();
							}
						} while (li.moveToNext());

					}
					li.close();
				}
			}
		}

	}

    private void freshBottPricePolicy(BasMaterielData basMaterielData, int num) {
        // Without a customer, or for these txtTop values, no price is looked up and yhPrice keeps
        // its earlier value.
        if (customerData == null || txtTop == 103 || txtTop == 104 || txtTop == 301 || txtTop == 201 || txtTop == 202) {
            return;
        }
        DBUtil db = TrSetData.getDbUser();
        String sql;
        String customerId = String.valueOf(customerData.CustomerID);
        String custTypeId = String.valueOf(customerData.CustTypeID);
        String materId = String.valueOf(basMaterielData.MaterID);
        Cursor cursor1;
        Cursor cursor2;
        Cursor cursor3;
        Cursor cursor4;

        // Price policies are looked up per customer, then per customer group, then per customer type, then in general.
        sql = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=3 and custobjectcode=? and MaterID=? and pricetype in(" + (txtTop == 1 || txtTop == 4 ? "1,0" : "2,0") + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
        cursor1 = db.getRawSql(sql, new String[]{customerId, materId});//执行按行查的方法
        sql = "select a.* from Bas_Customer_Mater_PricePolicy a join Down_bas_custgroup b on a.custobjectcode=b.custgroupid where a" +
                ".custobjecttype=2 and b.customerid=? and a.MaterID=? and a.pricetype in(" + (txtTop == 1 || txtTop == 4 ? "1,0" : "2,0") + ") order by a.MaxAmount asc,a.pricetype asc,cast(a.CreateTimeStamp AS INT) asc";
        cursor2 = db.getRawSql(sql, new String[]{customerId, materId});
        sql = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=1 and custobjectcode=? and MaterID=? and pricetype in(" + (txtTop == 1 || txtTop == 4 ? "1,0" : "2,0") + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
        cursor3 = db.getRawSql(sql, new String[]{custTypeId, materId});
        sql = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=0 and MaterID=? and pricetype in(" + (txtTop == 1 || txtTop == 4 ? "1,0" : "2,0") + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
        cursor4 = db.getRawSql(sql, new String[]{materId});

        List<BasePricePolicy> list = null;//最后用于指定客户物料的价格凭证

        // The first level with any rows wins outright. Lower levels are ignored even if only they
        // have a tier that fits the quantity.
        if (cursor1 != null && cursor1.getCount() > 0) {
            list = BasePricePolicy.getListData(cursor1);
            cursor1.close();
        } else if (cursor2 != null && cursor2.getCount() > 0) {
            list = BasePricePolicy.getListData(cursor2);
            cursor2.close();
        } else if (cursor3 != null && cursor3.getCount() > 0) {
            list = BasePricePolicy.getListData(cursor3);
            cursor3.close();
        } else if (cursor4 != null && cursor4.getCount() > 0) {
            list = BasePricePolicy.getListData(cursor4);
            cursor4.close();
        }

        // Closes whichever cursors the chain above left open.
        if (cursor4 != null && !cursor4.isClosed()) {
            cursor4.close();
        }
        if (cursor3 != null && !cursor3.isClosed()) {
            cursor3.close();
        }
        if (cursor2 != null && !cursor2.isClosed()) {
            cursor2.close();
        }
        if (cursor1 != null && !cursor1.isClosed()) {
            cursor1.close();
        }

        if (list != null && list.size() > 0) {
            // Quantity in small units: if isSmall is 1, num is already small units; otherwise num
            // 3 with ConFactor 12 gives 36.
            double newNum;
            if (basMaterielData.isSmall == 1) {
                newNum = num;
            } else {
                newNum = num * basMaterielData.ConFactor;
            }
            for (int kk = 0; kk < list.size(); kk++) {
                BasePricePolicy basePricePolicy = list.get(kk);
                BasePricePolicy basePricePolicy2 = null;
                if ((kk + 1) < list.size()) {
                    basePricePolicy2 = list.get((kk + 1));
                }
                // Tiers come sorted by MaxAmount ascending, with MaxAmount in large units. A tier
                // fits from its own threshold up to, but not including, the next one. MaxAmount 2
                // with ConFactor 12 starts at 24 small units.
                if (newNum >= (basePricePolicy.MaxAmount * basMaterielData.ConFactor)
                        && (basePricePolicy2 == null || newNum < (basePricePolicy2.MaxAmount * basMaterielData.ConFactor))) {
                    if (basMaterielData.isSmall == 1) {
                        // MaxsendPrice is per large unit, so 24 with ConFactor 12 gives 2 per
                        // small unit.
                        basMaterielData.yhPrice = basePricePolicy.MaxsendPrice / basMaterielData.ConFactor;
                    } else {
                        basMaterielData.yhPrice = basePricePolicy.MaxsendPrice;
                    }
                    basMaterielData.mBasPrice = basePricePolicy.MaxsendPrice;

                    BigDecimal basicPriceBigDecimal = StrUtil.nullToBigDecimal(basePricePolicy.MaxsendPrice);
                    BigDecimal ConFactorBigDecimal = new BigDecimal(basMaterielData.ConFactor);
                    // Rounded half-up to 6 decimals. A ConFactor of 0 makes this divide throw
                    // ArithmeticException.
                    BigDecimal smallBigdecimal = basicPriceBigDecimal.divide(ConFactorBigDecimal, 6, BigDecimal.ROUND_HALF_UP);

                    basMaterielData.mSmalPrice = StrUtil.nullToDouble(smallBigdecimal);
                    basMaterielData.Pricepolicy = basePricePolicy.policyid;
                    return;
                } else {
                    // Falls back to the list price. A later tier may still match and overwrite it.
                    // mBasPrice, mSmalPrice and Pricepolicy stay unchanged.
                    if (basMaterielData.isSmall == 1) {
                        basMaterielData.yhPrice = basMaterielData.SmallPrice;
                    } else {
                        basMaterielData.yhPrice = basMaterielData.SalePrice;
                    }
                }
            }
        } else {
            if (basMaterielData.isSmall == 1) {
                basMaterielData.yhPrice = basMaterielData.SmallPrice;
            } else {
                basMaterielData.yhPrice = basMaterielData.SalePrice;
            }
        }
    }

    /**
     * Rounds half away from zero: 2.5 gives 3 and -2.5 gives -3. Results outside the int range
     * make parseInt throw. NaN or infinity makes the BigDecimal constructor throw.
     */
    public static int getInt(double num) {
        BigDecimal xh = new BigDecimal(num);
        String m = xh.setScale(0, BigDecimal.ROUND_HALF_UP).toString();

        return Integer.parseInt(m);
    }


    /**
     * 调用上传折扣接口数据
     */
    private void calcuDiscMoney1() {

        // Builds every order line and posts it to the discount-sharing method, then shows the
        // returned order discount. No request is sent when the start date is empty, txtTop is 103,
        // 104 or 301, and Isdiscountcost is not 1. In that case the shown discount is left as it
        // was.
        if (TextUtils.isEmpty(tvStartDate.getText().toString()) && (txtTop == 103 || txtTop == 104 || txtTop == 301)
                && Isdiscountcost != 1) {
            return;
        }

        HashMap<String, BasMaterielData> allMovementData = new HashMap();//所有的物品
        String guuid = "";
        // The orderKey extra is reused as OrderGUID when it is present. Otherwise each call sends
        // a fresh random OrderGUID.
        if (getIntent().getStringExtra("orderKey") != null && getIntent().getStringExtra("orderKey").length() != 0) {
            guuid = getIntent().getStringExtra("orderKey");
        } else {
            if (TextUtils.isEmpty(guuid)) {
                guuid = UUID.randomUUID().toString();
            }
        }
        //计划订单的行数据
        if (mDgMap != null && mDgMap.size() > 0) {
            for (DgOrderLine dgOrderLine : mDgMap) {
                if (dgOrderLine.loc_buy > 0) {
                    BasMaterielData basMaterielData = new BasMaterielData();
                    basMaterielData.OrderLineGUID = dgOrderLine.OrderLineGUID;
                    basMaterielData.MaterID = dgOrderLine.MaterID;
                    basMaterielData.loc_buy = dgOrderLine.loc_buy;
                    basMaterielData.yhPrice = dgOrderLine.UnitPrice;
                    basMaterielData.LineType = dgOrderLine.SalesCategoryID;
                    basMaterielData.UnitType = StrUtil.nullToStr(dgOrderLine.UnitType);
                    basMaterielData.OrderLineID = StrUtil.nullToStr(dgOrderLine.OrderLineID);
                    basMaterielData.IsPLANOrder = 1;
                    basMaterielData.planOrderID = StrUtil.nullToStr(dgOrderLine.OrderID);
                    basMaterielData.AttList = dgOrderLine.AttList;
                    if(dgOrderLine.UnitType == 1)
                    {
                        basMaterielData.SalePrice = dgOrderLine.UnitPrice;
                        basMaterielData.isSmall = 0;
                    }else{
                        // For any UnitType other than 1, the price is scaled by ConFactor.
                        // Example: UnitPrice 2.5 with ConFactor 12 gives SalePrice 30, and isSmall
                        // is 1.
                        basMaterielData.SalePrice = dgOrderLine.UnitPrice*dgOrderLine.ConFactor;
                        basMaterielData.isSmall = 1;
                    }
                    basMaterielData.allDgDiscount = dgOrderLine.allDgDiscount;
                    basMaterielData.ConFactor = StrUtil.nullToDouble(dgOrderLine.ConFactor);
                    basMaterielData.WareHouseID = StrUtil.nullToStr(dgOrderLine.WareHouseID);
                    allMovementData.put(basMaterielData.OrderLineGUID, basMaterielData);
                    if (dgOrderLine.ypxList != null && dgOrderLine.ypxList.size() > 0) {
                        for (int i = 0; i < dgOrderLine.ypxList.size(); i++) {
                            BasMaterielData ypxData = dgOrderLine.ypxList.get(i);
                            allMovementData.put(ypxData.OrderLineGUID, ypxData);
                        }
                    }
                }
            }
        }
        //购买
        for (BasMaterielData buyData : mBuyData) {
            if (buyData.loc_buy > 0) {
                // Buy lines get a new OrderLineGUID on every call. The gift linking, ypx linking
                // and cost-sharing lookups below read this GUID, so this loop must run before
                // them.
                buyData.OrderLineGUID = UUID.randomUUID().toString();
                // The key joins MaterID, LineType, both period ids, "_" and isSmall. For example,
                // "M1" + 11 + "" + "" + "_" + 0 gives "M111_0". A later entry with the same key,
                // such as an added line, replaces this one in the map.
                allMovementData.put(buyData.MaterID + buyData.LineType + StrUtil.nullToStr(buyData.periodpromotionid)
                        + StrUtil.nullToStr(buyData.perioddetailid) + "_" + buyData.isSmall, buyData);
            }
        }

        //添加数据
        if (addDatas != null && addDatas.size() > 0) {
            for (int i = 0; i < addDatas.size(); i++) {
                BasMaterielData addData = addDatas.get(i);
                if (addData.loc_buy > 0) {
                    addData.OrderLineGUID = UUID.randomUUID().toString();
                    allMovementData.put(addData.MaterID + addData.LineType + StrUtil.nullToStr(addData.periodpromotionid)
                            + StrUtil.nullToStr(addData.perioddetailid) + "_" + addData.isSmall, addData);
                    addDatas.set(i, addData);
                }
            }
        }

        //附赠
        if (mSaleData != null && mSaleData.size() > 0) {
            for (BasMaterielData saleData : mSaleData) {
                if (saleData.loc_buy > 0) {
                    // Gifts are priced at SalePrice, so the yhPrice read below never falls back.
                    saleData.yhPrice = saleData.SalePrice;
                    // The first buy line whose MaterID equals PMaterID becomes the parent. A gift
                    // with no match keeps its previous OrderLineGUID and parent link.
                    for (BasMaterielData buyData : mBuyData) {
                        if (buyData.MaterID.equals(saleData.PMaterID)) {
                            saleData.OrderLineGUID = UUID.randomUUID().toString();
                            saleData.POrderLineGUID = buyData.OrderLineGUID;
                            break;
                        }
                    }
                    // Gifts are keyed by their own uuid, so two gifts of the same material stay
                    // separate lines.
                    allMovementData.put(saleData.uuid, saleData);
                }
            }
        }
        //硬品线
        if (mYpxData != null && mYpxData.size() > 0) {
            for (BasMaterielData data : mYpxData.values()) {
                // Every ypx entry is sent as LineType 18 with a new GUID, and is entered even with
                // zero quantity. The loc_buy filter when the lines are built drops zero-quantity
                // entries.
                data.LineType = 18;
                data.OrderLineGUID = UUID.randomUUID().toString();
                for (BasMaterielData buyData : mBuyData) {
                    //下面的if是选择父赠品
                    if (data.PPMaterID != null && data.PPMaterID.length() != 0) {
                        continue;
                    }
                    //是否选择的是购买中促销的父物品
                    if (data.PMaterID != null && data.PMaterID.length() > 0) {
                        //赠品需要选择的购买中的父物品
                        if (buyData.LineType == 17 && data.comPMaterID != null) {
                            if (buyData.combineList != null && buyData.combineList.size() > 0) {
                                for (int i = 0; i < buyData.combineList.size(); i++) {
                                    CombineMater combineMater = buyData.combineList.get(i);
                                    if (combineMater.SubMaterID.equals(data.PMaterID) && combineMater.SalesCategoryID == data.pLineType) {
                                        data.POrderLineGUID = combineMater.OrderLineGUID;
                                        break;
                                    }
                                }
                            }
                        } else if (data.comPMaterID == null && (buyData.MaterID.equals(data.PMaterID)) && data.pLineType == 11) {
                            data.POrderLineGUID = buyData.OrderLineGUID;
                            break;

                        }
                    }
                }
                //是否是赠品促销的父赠品
                for (BasMaterielData saleData : mSaleData) {
                    //下面的if是选择父赠品
                    if (data.PPMaterID != null && data.PPMaterID.length() > 0 && data.PMaterID != null && data.PMaterID.length() > 0) {
                        if (!TextUtils.isEmpty(saleData.Promotionpolicy)) {
                            if (saleData.Promotionpolicy.equals(data.Promotionpolicy) && saleData.MaterID.equals(data.PMaterID)) {
                                data.POrderLineGUID = saleData.OrderLineGUID;
                            } else {
                                continue;
                            }
                        } else {
                            if (saleData.MaterID.equals(data.PMaterID)) {
                                data.POrderLineGUID = saleData.OrderLineGUID;
                            } else {
                                continue;
                            }
                        }
                        break;
                    }
                }

                // 是否选择的是添加中的父物品
                for (BasMaterielData addDataPLU : addDatas) {
                    //  购买中没有父物品的话，查找添加中父物品，(赠品)
                    if ((data.PPMaterID == null || data.PPMaterID.length() == 0) && data.PMaterID != null
                            && data.PMaterID.length() > 0 && (addDataPLU.MaterID.equals(data.PMaterID)) && data.pLineType == 12) {
                        data.POrderLineGUID = addDataPLU.OrderLineGUID;
                        break;
                    }
                }

                // PMaterID is joined without nullToStr, so a null adds "null" to the key. Two ypx
                // entries with equal keys collapse into one line.
                String key = StrUtil.nullToStr(data.PPMaterID) + data.MaterID + data.PMaterID + data.pLineType +
                        StrUtil.nullToStr(data.comPMaterID) + StrUtil.nullToStr(data.periodpromotionid) +
                        StrUtil.nullToStr(data.mPeriodpromotionid) + StrUtil.nullToStr(data.Promotionpolicy);
                allMovementData.put(key, data);
            }
        }
        //回收
        if (recycleData != null && recycleData.size() > 0) {
            for (BasMaterielData recData : recycleData) {
                if (recData.loc_buy > 0) {
                    recData.OrderLineGUID = UUID.randomUUID().toString();
                    // Recycle and cap keys carry no "_" and isSmall suffix, unlike buy and add
                    // keys.
                    allMovementData.put(recData.MaterID + recData.LineType + StrUtil.nullToStr(recData.periodpromotionid)
                            + StrUtil.nullToStr(recData.perioddetailid), recData);
                }
            }
        }
        if (capData != null && capData.size() > 0) {
            for (BasMaterielData capMaterielData : capData) {
                if (capMaterielData.loc_buy > 0) {
                    capMaterielData.OrderLineGUID = UUID.randomUUID().toString();
                    allMovementData.put(capMaterielData.MaterID + capMaterielData.LineType + StrUtil.nullToStr(capMaterielData.periodpromotionid)
                            + StrUtil.nullToStr(capMaterielData.perioddetailid), capMaterielData);
                }
            }
        }
        //设置单位类型
        for (BasMaterielData allData : allMovementData.values()) {
            if (allData.LineType == 12) {//添加数据
                if (allData.isAdd) {
                    allData.UnitType = StrUtil.nullToStr(allData.isSmall == 1 ? 2 : 1);//isSmall ==1 小包装
                } else {
                    allData.UnitType = StrUtil.nullToStr(allData.isSmall == 1 ? 2 : 1);//isSmall ==1 小包装
                }
            } else if (allData.LineType == 11) {

                allData.UnitType = StrUtil.nullToStr(allData.isSmall == 1 ? 2 : 1);//isSmall ==1 小包装
            } else if (allData.LineType == 58 || allData.LineType == 158) {
                allData.UnitType = StrUtil.nullToStr(allData.isSmall == 1 ? 2 : 1);
            } else if (allData.LineType == 17) {
                allData.UnitType = StrUtil.nullToStr(1);
            }


        }
        BaseUploadReqModel calcReqModel = new BaseUploadReqModel();
        List<HashMap<String, Object>> uploadData = new ArrayList<>();
        HashMap<String, Object> uploadHeader = new HashMap();
        uploadHeader.put("OrderGUID", guuid);
        // customerData must be set, or building the header fails here.
        uploadHeader.put("Customerid", customerData.CustomerID);

        List<HashMap<String, Object>> listLines = new ArrayList<>();
        // HashMap iteration order is unspecified, so Detail lines do not follow the order items
        // were added.
        for (BasMaterielData data : allMovementData.values()) {
            if (data.loc_buy > 0) {
                HashMap<String, Object> model = new HashMap<>();
                model.put("OrderGUID", guuid);
                model.put("OrderLineGUID", StrUtil.nullToStr(data.OrderLineGUID));
                model.put("ProductID", StrUtil.nullToStr(data.MaterID));
                model.put("QTY", data.loc_buy);
                // The unit price prefers yhPrice and falls back to SalePrice, rounded to six
                // decimals.
                double salePrice = data.yhPrice==null?StrUtil.formatDouble(data.SalePrice, "0.000000"):StrUtil.formatDouble(data.yhPrice, "0.000000");
                model.put("UnitPrice", salePrice);
                model.put("PMaterID", StrUtil.nullToStr(data.PMaterID));
                model.put("LineType", data.LineType);
                model.put("Pricepolicy", StrUtil.nullToStr(data.Pricepolicy));
                model.put("Discountpolicy", StrUtil.nullToStr(data.Discountpolicy));
                model.put("Promotionpolicy", StrUtil.nullToStr(data.Promotionpolicy));
                model.put("UnitType", StrUtil.nullToStr(data.UnitType));
                model.put("PLANOrderLineID", StrUtil.nullToStr(data.OrderLineID));
                model.put("PLANOrder_ID", StrUtil.nullToStr(data.planOrderID));
                model.put("IsPLANOrder", data.IsPLANOrder);
                double discount = 0;
                // Plan lines outside txtTop 103, 301 and 104 send allDgDiscount as a string, not
                // recomputed. All other lines send a number rounded to two places.
                if (data.IsPLANOrder == 1 && txtTop != 103 && txtTop != 301 && txtTop != 104) {
                    model.put("Discount",StrUtil.nullToStr(data.allDgDiscount));
                } else {
                    if (data.LineType == 11) {
                        if (mSaleData != null && mSaleData.size() > 0) {
                            for (BasMaterielData saleData : mSaleData) {
                                if (saleData.POrderLineGUID != null && saleData.POrderLineGUID.equals(data.OrderLineGUID)) {
                                    if (saleData.iscostsharing == 1) {
                                        // Cost-sharing split for a LineType 11 line. Each gift
                                        // linked to it by POrderLineGUID with iscostsharing 1 adds
                                        // g*b/(g+b). Here g is the gift's yhPrice times its
                                        // quantity and b is this line's quantity times unit price.
                                        // Example: g 20, b 80 gives 20*80/100 = 16.
                                        discount += saleData.yhPrice * saleData.loc_buy * (data.loc_buy * salePrice) / (saleData.yhPrice * saleData.loc_buy + data.loc_buy * salePrice);
                                    }
                                }
                            }
                        }
                        discount += data.discount;
                    } else if (data.LineType == 12 && data.Promotionpolicy != null && data.Promotionpolicy.length() > 0) {
                        double discBuyPrice = 0;
                        // Without cost sharing, a LineType 12 line with a Promotionpolicy sends
                        // Discount 0, and its own discount field is not added.
                        if (data.iscostsharing == 1) {
                            if (mBuyData != null && mBuyData.size() > 0) {
                                for (BasMaterielData buyData : mBuyData) {
                                    if (buyData.LineType == 11 && buyData.loc_buy > 0) {
                                        if (data.POrderLineGUID != null && data.POrderLineGUID.equals(buyData.OrderLineGUID)
                                                && data.iscostsharing == 1) {
                                            // Holds the parent's unit price: yhPrice if set, else
                                            // SalePrice, rounded to six places. Only lines with
                                            // LineType 11 and a positive quantity can be the
                                            // parent.
                                            double totalDiscount = buyData.yhPrice==null?StrUtil.formatDouble(buyData.SalePrice, "0.000000"):StrUtil.formatDouble(buyData.yhPrice, "0.000000");
                                            discBuyPrice =totalDiscount* buyData.loc_buy;
                                            break;
                                        }
                                    }
                                }
                            }
                            double freeDiscount = StrUtil.formatDouble(data.loc_buy * salePrice, "0.000000");
                            // A cost-sharing free line keeps f*f/(f+b), where f is its own
                            // quantity times unit price and b is its parent buy total. Example: f
                            // 20, b 80 gives 400/100 = 4. Added to the 16 from the g*b/(g+b) form,
                            // the two parts make up the full 20. With no matching parent, b stays
                            // 0 and the discount equals f.
                            discount = freeDiscount * freeDiscount / (freeDiscount + discBuyPrice);
                            discount += data.discount;
                        }
                    }
                    model.put("Discount", StrUtil.formatDouble(discount, "0.00"));

                }
                //有价格方案或已修改价格时取mBasPrice，否则取SalePrice
                double basicunitprice = 0;
                if (data.Pricepolicy != null && data.Pricepolicy.length() > 0) {
                    if (data.LineType == 18) {
                        basicunitprice = data.mBasPrice;
                    } else {
                        basicunitprice = data.mBasPrice;
                    }
                } else if (data.isModify) {
                    basicunitprice = data.mBasPrice;
                } else if (data.IsPLANOrder == 1) {

                    if (txtTop == 103 || txtTop == 301 || txtTop == 104) {
                        basicunitprice = data.SalePrice;
                    } else {
                        basicunitprice = data.SalePrice;
                    }
                } else {
                    basicunitprice = data.SalePrice;
                }
                model.put("BasicUnitPrice", basicunitprice);
                // Example: 3 at 10.00 with a 4.50 discount gives totalamount 25.50. The
                // subtraction uses the unrounded discount, not the two-place value sent in
                // Discount.
                double totalamount = data.loc_buy * salePrice;
                if(data.IsPLANOrder == 1)
                {
                    if(txtTop != 103 && txtTop != 301 && txtTop != 104)
                    {
                        discount = data.allDgDiscount;
                    }
                }
                totalamount = totalamount-discount;
                model.put("totalamount", StrUtil.formatDouble(totalamount, "0.00"));
                model.put("POrderLineGUID", StrUtil.nullToStr(data.POrderLineGUID));
                // Only txtTop 1 sends period ids, and only txtTop 4 sends batchno and
                // ProductionDate "All". Other values omit these keys.
                if (txtTop == 1) {
                    model.put("periodpromotionid", StrUtil.nullToStr(data.periodpromotionid));
                    model.put("perioddetailid", StrUtil.nullToStr(data.perioddetailid));
                } else if (txtTop == 4) {
                    model.put("batchno", "All");
                    model.put("ProductionDate", "All");
                }
                // issubmater is 0 for plain lines, 1 for combo sub-items and 2 for combo-promotion
                // rows. combqty is 0 on plain lines.
                model.put("issubmater", 0);
                model.put("combqty", 0);
                listLines.add(model);
            }
        }

        // Expands each LineType 17 line with sub-items into its own rows. Each sub-item keeps the
        // OrderLineGUID from combineMater, which ypx entries may already point to, and links to
        // the combo line as parent.
        if (allMovementData.size() > 0) {
            for (BasMaterielData data : allMovementData.values()) {
                if (data.loc_buy > 0 && (data.LineType == 17 && data.combineList != null && data.combineList.size() > 0)) {
                    for (int i = 0; i < data.combineList.size(); i++) {
                        CombineMater combineMater = data.combineList.get(i);
                        HashMap<String, Object> model = new HashMap<>();
                        model.put("OrderGUID", guuid);
                        model.put("OrderLineGUID", StrUtil.nullToStr(combineMater.OrderLineGUID));
                        model.put("ProductID", StrUtil.nullToStr(combineMater.SubMaterID));
                        // Example: combqty 2 in a combo bought 3 times gives QTY 6. At combprice
                        // 1.5, totalamount is 9.00.
                        model.put("QTY", combineMater.combqty * data.loc_buy);
                        model.put("UnitPrice", combineMater.combprice);
                        model.put("PMaterID", StrUtil.nullToStr(combineMater.MaterID));
                        model.put("LineType", combineMater.SalesCategoryID);
                        model.put("Pricepolicy", "");
                        model.put("Discountpolicy", "");
                        model.put("Promotionpolicy", "");
                        model.put("UnitType", StrUtil.nullToStr(combineMater.unittype));
                        model.put("PLANOrderLineID", "");
                        model.put("PLANOrder_ID", "");
                        model.put("IsPLANOrder", 0);
                        model.put("periodpromotionid", "");
                        model.put("perioddetailid", "");
                        model.put("Discount", 0);
                        //基本单价
                        double basicunitprice = combineMater.unittype == 2 ? combineMater.combprice * combineMater.ConFactor : combineMater.combprice;
                        model.put("BasicUnitPrice", basicunitprice);
                        //总金额 = 数量 * 单价
                        double totalamount = combineMater.combqty * data.loc_buy * combineMater.combprice;
                        model.put("totalamount", StrUtil.formatDouble(totalamount, "0.00"));
                        model.put("POrderLineGUID", data.OrderLineGUID);
                        if (txtTop == 1) {
                            model.put("periodpromotionid", "");
                            model.put("perioddetailid", "");
                        } else if (txtTop == 4) {
                            model.put("batchno", "All");
                            model.put("ProductionDate", "All");
                        }
                        model.put("issubmater", 1);
                        model.put("combqty", combineMater.combqty);
                        listLines.add(model);
                    }
                }
            }
        }


        //组合促销
        if (comboPromotionList != null && comboPromotionList.size() > 0) {
            // Unlike buy lines, combo-promotion rows get a GUID only when theirs is empty. Their
            // GUIDs therefore stay the same across calls.
            for (BasMaterielComboPromotionData comboPromotionData : comboPromotionList) {
                List<BasMaterielData> ypxData = new ArrayList<>();//集合组合促销明细赠品的下硬品线

                HashMap<String, Object> model1 = new HashMap<>();
                model1.put("OrderGUID", guuid);
                if (TextUtils.isEmpty(comboPromotionData.OrderLineGUID)) {
                    comboPromotionData.OrderLineGUID = UUID.randomUUID().toString();
                }
                model1.put("OrderLineGUID", comboPromotionData.OrderLineGUID);
                model1.put("ProductID", StrUtil.nullToStr(comboPromotionData.MaterID));
                model1.put("QTY", comboPromotionData.loc_buy);
                model1.put("UnitPrice", comboPromotionData.comboPromotionPrice);
                model1.put("PMaterID", "");
                model1.put("LineType", comboPromotionData.SalesCategoryID);
                model1.put("Pricepolicy", "");
                model1.put("Discountpolicy", "");
                model1.put("Promotionpolicy", "");
                model1.put("UnitType", StrUtil.nullToStr(comboPromotionData.UnitType));
                model1.put("PLANOrderLineID", "");
                model1.put("PLANOrder_ID", "");
                model1.put("IsPLANOrder", 0);
                model1.put("periodpromotionid", "");
                model1.put("perioddetailid", "");
                model1.put("Discount", 0);
                //基本单价
                double basicunitprice1 = comboPromotionData.comboPromotionPrice;
                model1.put("BasicUnitPrice", basicunitprice1);
                // The header total comes straight from comboPromotionPriceAll rather than quantity
                // times price.
                model1.put("totalamount", StrUtil.formatDouble(comboPromotionData.comboPromotionPriceAll, "0.00"));
                // The header row names itself as parent, and every row of this combo points to its
                // GUID.
                model1.put("POrderLineGUID", comboPromotionData.OrderLineGUID);
                if (txtTop == 1) {
                    model1.put("periodpromotionid", "");
                    model1.put("perioddetailid", "");
                } else if (txtTop == 4) {
                    model1.put("batchno", "All");
                    model1.put("ProductionDate", "All");
                }
                model1.put("combqty", 0);
                model1.put("issubmater", 2);
                listLines.add(model1);


                if (comboPromotionData.comboPromotionBuys != null && comboPromotionData.comboPromotionBuys.size() > 0) {
                    for (int i = 0; i < comboPromotionData.comboPromotionBuys.size(); i++) {
                        BasMaterielData combBaseData = comboPromotionData.comboPromotionBuys.get(i);
                        // addAll needs ypxList to be non-null, even if empty. ypx rows from buys,
                        // their gifts and combo gifts are collected here and sent after the gifts.
                        ypxData.addAll(combBaseData.ypxList);

                        HashMap<String, Object> model = new HashMap<>();
                        model.put("OrderGUID", guuid);
                        if (TextUtils.isEmpty(combBaseData.OrderLineGUID)) {
                            combBaseData.OrderLineGUID = UUID.randomUUID().toString();
                        }
                        model.put("OrderLineGUID", combBaseData.OrderLineGUID);
                        model.put("ProductID", StrUtil.nullToStr(combBaseData.MaterID));
                        // QTY is the combo count, while this row's own loc_buy goes to combqty and
                        // drives totalamount.
                        model.put("QTY", comboPromotionData.loc_buy);
                        double salePrice = combBaseData.yhPrice==null?StrUtil.formatDouble(combBaseData.SalePrice, "0.000000"):StrUtil.formatDouble(combBaseData.yhPrice, "0.000000");
                        model.put("UnitPrice", salePrice);
                        model.put("PMaterID", StrUtil.nullToStr(comboPromotionData.MaterID));
                        model.put("LineType", combBaseData.SalesCategoryID);
                        model.put("Pricepolicy", "");
                        model.put("Discountpolicy", "");
                        model.put("Promotionpolicy", "");
                        model.put("UnitType", StrUtil.nullToStr(combBaseData.UnitType));
                        model.put("PLANOrderLineID", "");
                        model.put("PLANOrder_ID", "");
                        model.put("IsPLANOrder", 0);
                        model.put("periodpromotionid", "");
                        model.put("perioddetailid", "");
                        // Buy rows pass null as the second argument. Their gifts pass the owning
                        // buy row.
                        double discount = BasMaterielData.comboPromotionPromDisc(combBaseData,null,salePrice);
                        model.put("Discount", StrUtil.formatDouble(discount,"0.00"));
                        //基本单价
                        double basicunitprice = salePrice;
                        model.put("BasicUnitPrice", basicunitprice);
                        //总金额 = 数量 * 单价 - 折扣
                        double totalamount = combBaseData.loc_buy * salePrice;
                        if(combBaseData.IsPLANOrder == 1)
                        {
                            if(txtTop != 103 && txtTop != 301 && txtTop != 104)
                            {
                                discount = combBaseData.allDgDiscount;
                            }
                        }
                        totalamount = totalamount-discount;
                        model.put("totalamount", StrUtil.formatDouble(totalamount, "0.00"));
                        model.put("POrderLineGUID", comboPromotionData.OrderLineGUID);
                        if (txtTop == 1) {
                            model.put("periodpromotionid", "");
                            model.put("perioddetailid", "");
                        } else if (txtTop == 4) {
                            model.put("batchno", "All");
                            model.put("ProductionDate", "All");
                        }
                        model.put("combqty", combBaseData.loc_buy);
                        model.put("issubmater", 2);
                        listLines.add(model);


                        // comboPromotionMSaleData is read without a null check, so it must be set,
                        // even if empty.
                        List<BasMaterielData> comboPromotionMSaleData = combBaseData.comboPromotionMSaleData;
                        for (int j = 0; j < comboPromotionMSaleData.size(); j++) {
                            BasMaterielData mContentData = comboPromotionMSaleData.get(j);
                            ypxData.addAll(mContentData.ypxList);

                            HashMap<String, Object> model2 = new HashMap<>();
                            model2.put("OrderGUID", guuid);
                            if (TextUtils.isEmpty(mContentData.OrderLineGUID)) {
                                mContentData.OrderLineGUID = UUID.randomUUID().toString();
                            }
                            model2.put("OrderLineGUID", mContentData.OrderLineGUID);
                            model2.put("ProductID", StrUtil.nullToStr(mContentData.MaterID));
                            model2.put("QTY", comboPromotionData.loc_buy);
                            double salePriceGift = mContentData.yhPrice==null?StrUtil.formatDouble(mContentData.SalePrice, "0.000000"):StrUtil.formatDouble(mContentData.yhPrice, "0.000000");
                            model2.put("UnitPrice", salePriceGift);
                            model2.put("PMaterID", StrUtil.nullToStr(comboPromotionData.MaterID));
                            model2.put("LineType", mContentData.LineType);
                            model2.put("Pricepolicy", "");
                            model2.put("Discountpolicy", "");
                            model2.put("Promotionpolicy", mContentData.Promotionpolicy);
                            model2.put("UnitType", StrUtil.nullToStr(mContentData.UnitType));
                            model2.put("PLANOrderLineID", "");
                            model2.put("PLANOrder_ID", "");
                            model2.put("IsPLANOrder", 0);
                            model2.put("periodpromotionid", "");
                            model2.put("perioddetailid", "");
                            double discountGift = BasMaterielData.comboPromotionPromDisc(mContentData,combBaseData,salePriceGift);
                            model2.put("Discount", StrUtil.formatDouble(discountGift,"0.00"));
                            //基本单价
                            model2.put("BasicUnitPrice", salePriceGift);
                            //赠品的总金额 = 数量 * 单价 - 折扣
                            double totalamountGift = mContentData.loc_buy * salePriceGift;
                            if(mContentData.IsPLANOrder == 1)
                            {
                                if(txtTop != 103 && txtTop != 104 && txtTop != 301)
                                {
                                    discountGift = mContentData.allDgDiscount;
                                }
                            }
                            totalamountGift = totalamountGift-discountGift;
                            model2.put("totalamount", StrUtil.formatDouble(totalamountGift, "0.00"));
                            model2.put("POrderLineGUID", comboPromotionData.OrderLineGUID);
                            if (txtTop == 1) {
                                model2.put("periodpromotionid", "");
                                model2.put("perioddetailid", "");
                            } else if (txtTop == 4) {
                                model2.put("batchno", "All");
                                model2.put("ProductionDate", "All");
                            }
                            model2.put("combqty", mContentData.loc_buy);
                            model2.put("issubmater", 2);
                            listLines.add(model2);

                        }


                    }

                }
                if(comboPromotionData.comboPromotionGifts!=null && comboPromotionData.comboPromotionGifts.size()>0)
                {
                    for(int i=0;i<comboPromotionData.comboPromotionGifts.size();i++)
                    {
                        BasMaterielData combBaseData = comboPromotionData.comboPromotionGifts.get(i);
                        ypxData.addAll(combBaseData.ypxList);

                        HashMap<String, Object> model = new HashMap<>();
                        model.put("OrderGUID", guuid);
                        if (TextUtils.isEmpty(combBaseData.OrderLineGUID)) {
                            combBaseData.OrderLineGUID = UUID.randomUUID().toString();
                        }
                        model.put("OrderLineGUID", StrUtil.nullToStr(combBaseData.OrderLineGUID));
                        model.put("ProductID", StrUtil.nullToStr(combBaseData.MaterID));
                        model.put("QTY", combBaseData.loc_buy);
                        // Combo gifts use SalePrice only, never yhPrice, and always send Discount
                        // 0.
                        double salePrice = combBaseData.SalePrice;
                        model.put("UnitPrice", salePrice);
                        model.put("PMaterID", StrUtil.nullToStr(comboPromotionData.MaterID));
                        model.put("LineType", combBaseData.SalesCategoryID);
                        model.put("Pricepolicy", "");
                        model.put("SalesAttId", comboPromotionData.SalesAttId == null ?
                                "" : StrUtil.nullToStr(comboPromotionData.SalesAttId).trim());
                        model.put("Discountpolicy", "");
                        model.put("Promotionpolicy", "");
                        model.put("UnitType", StrUtil.nullToStr(combBaseData.UnitType));
                        model.put("PLANOrderLineID", "");
                        model.put("PLANOrder_ID", "");
                        model.put("IsPLANOrder", 0);
                        model.put("periodpromotionid", "");
                        model.put("perioddetailid", "");
                        model.put("Discount", 0);
                        //基本单价
                        double basicunitprice = salePrice;
                        model.put("BasicUnitPrice", basicunitprice);
                        //总金额 = 数量 * 单价
                        double totalamount = combBaseData.loc_buy * salePrice;
                        model.put("totalamount", StrUtil.formatDouble(totalamount, "0.00"));
                        model.put("POrderLineGUID", comboPromotionData.OrderLineGUID);
                        if (txtTop == 1) {
                            model.put("periodpromotionid", "");
                            model.put("perioddetailid", "");
                        } else if (txtTop == 4) {
                            model.put("batchno", "All");
                            model.put("ProductionDate", "All");
                        }
                        model.put("combqty", combBaseData.loc_buy);
                        model.put("issubmater", 2);
                        model.put("WareHouseID",StrUtil.nullToStr(comboPromotionData.WareHouseID));
                        if(combBaseData.AttList!=null && combBaseData.AttList.size()>0)
                        {
                            List<HashMap<String, Object>> attData = new ArrayList<>();
                            for(ShopNorm shopNorm:combBaseData.AttList)
                            {
                                HashMap<String, Object> model3 = new HashMap<>();
                                model3.put("OrderLineGUID", StrUtil.nullToStr(combBaseData.OrderLineGUID));
                                model3.put("materAttributeId", shopNorm.materAttributeId);
                                model3.put("QTY", shopNorm.PurNum);
                                attData.add(model3);
                            }
                            model.put("AttList", attData);
                        }
                        listLines.add(model);
                    }
                }
                // ypx rows link to the combo header, not to their own PMaterID parent.
                if (ypxData.size() > 0) {
                    for (int j = 0; j < ypxData.size(); j++) {
                        BasMaterielData mYHData = ypxData.get(j);
                        HashMap<String, Object> model2 = new HashMap<>();
                        model2.put("OrderGUID", guuid);
                        if (TextUtils.isEmpty(mYHData.OrderLineGUID)) {
                            mYHData.OrderLineGUID = UUID.randomUUID().toString();
                        }
                        model2.put("OrderLineGUID", StrUtil.nullToStr(mYHData.OrderLineGUID));
                        model2.put("ProductID", StrUtil.nullToStr(mYHData.MaterID));
                        model2.put("QTY", mYHData.loc_buy);
                        double salePrice = mYHData.yhPrice==null?StrUtil.formatDouble(mYHData.SalePrice, "0.000000"):StrUtil.formatDouble(mYHData.yhPrice, "0.000000");
                        model2.put("UnitPrice", salePrice);
                        model2.put("PMaterID", StrUtil.nullToStr(mYHData.PMaterID));
                        model2.put("LineType", mYHData.LineType);
                        model2.put("Pricepolicy", "");
                        model2.put("SalesAttId", comboPromotionData.SalesAttId == null ?
                                "" : StrUtil.nullToStr(comboPromotionData.SalesAttId).trim());
                        model2.put("Discountpolicy", "");
                        model2.put("Promotionpolicy", "");
                        model2.put("UnitType", StrUtil.nullToStr(mYHData.UnitType));
                        model2.put("PLANOrderLineID", "");
                        model2.put("PLANOrder_ID", "");
                        model2.put("IsPLANOrder", 0);
                        model2.put("periodpromotionid", "");
                        model2.put("perioddetailid", "");
                        model2.put("Discount", 0);
                        //基本单价
                        double basicunitprice = salePrice;
                        model2.put("BasicUnitPrice", basicunitprice);
                        //总金额 = 数量 * 单价
                        double totalamount = mYHData.loc_buy * salePrice;
                        model2.put("totalamount", StrUtil.formatDouble(totalamount, "0.00"));
                        model2.put("POrderLineGUID", comboPromotionData.OrderLineGUID);
                        if (txtTop == 1) {
                            model2.put("periodpromotionid", "");
                            model2.put("perioddetailid", "");
                        } else if (txtTop == 4) {
                            model2.put("batchno", "All");
                            model2.put("ProductionDate", "All");
                        }
                        model2.put("combqty", mYHData.loc_buy);
                        model2.put("issubmater", 2);
                        model2.put("WareHouseID", StrUtil.nullToStr(comboPromotionData.WareHouseID));
                        if(mYHData.AttList!=null && mYHData.AttList.size()>0)
                        {
                            List<HashMap<String, Object>> attData = new ArrayList<>();
                            for(ShopNorm shopNorm:mYHData.AttList)
                            {
                                HashMap<String, Object> model3 = new HashMap<>();
                                model3.put("OrderLineGUID", StrUtil.nullToStr(mYHData.OrderLineGUID));
                                model3.put("materAttributeId", shopNorm.materAttributeId);
                                // Attribute quantity scales with the combo count. Example: PurNum
                                // 2 in a combo taken 3 times sends 6. Combo gift attributes above
                                // send PurNum unscaled.
                                model3.put("QTY", shopNorm.PurNum * comboPromotionData.loc_buy);
                                attData.add(model3);
                            }
                            model2.put("AttList", attData);
                        }
                        listLines.add(model2);
                    }
                }

            }

        }

        // The request holds exactly one header map, with all lines under Detail.
        uploadHeader.put("Detail", listLines);
        uploadData.add(uploadHeader);
        BaseUploadDataModel allOrderModel = new BaseUploadDataModel();
        allOrderModel.setMethodName("Upload_SFA_Order_Header_fentan");
        allOrderModel.setParams(uploadData);
        calcReqModel.getUploadData().add(allOrderModel);
        Gson gson = new GsonBuilder().create();
        String allOrder = gson.toJson(calcReqModel);
        // The full request body, including the customer id, is written to the log.
        Log.i("ok", "bodyValue:" + allOrder);
        Log.i("ok", "计算折扣金额");
        String url = DMSGlobalService.getAPIPageUploadDown(this);
        DMSAsynTask.create(this).addLoginComm().setParameter(url).setParameterBody(allOrder)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult result) {
                        // Three levels are checked: the transport result, isResult2, then the
                        // model's own flag. Each failure shows a toast and leaves the shown
                        // discount unchanged.
                        if (result.isResult()) {
                            Type clsType = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(result, clsType);
                            BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) result.getDatas();
                            if (result.isResult2()) {
                                if (resModel.isResult()) {
                                    List<CalcuDiscModel> discModels = resModel.getData().getUpload_SFA_Order_Header_fentan();
                                    // Only the first returned entry is used. An empty list changes
                                    // nothing and shows no message.
                                    if (discModels != null && discModels.size() > 0) {
                                        CalcuDiscModel discModel = discModels.get(0);
                                        // discAmount is rounded to two places and shown with
                                        // thousands grouping. Example: 1234.5 shows as 1,234.50.
                                        discAmount = StrUtil.formatDouble(discModel.discountcost, "0.00");
                                        llRefresh.setVisibility(View.GONE);
                                        tvDiscPrice.setText("\u00a5" + StrUtil.formatDoubleStr(discAmount, "#,##0.00"));
                                        // Called after discAmount is set, so it sees the new
                                        // value.
                                        freshBarPrice();
                                    }
                                } else {
                                    DialogUtil.showToast(resModel.getErrorMsg());
                                }
                            } else {
                                DialogUtil.showToast(result.getInfo());
                            }
                        } else {
                            DialogUtil.showToast(result.getInfo());
                        }
                    }

                    @Override
                    public void doInBackground(DataResult result) {

                    }
                }).execute("");
    }

    // 提交数据
    private void uploadEditOrder() {
        // Builds one header map with a "Detail" list and posts it. This method is re-entered when
        // the server asks for confirmation.
        BaseUploadReqModel baseUploadModel = new BaseUploadReqModel();

        List<HashMap<String, Object>> DataList = new ArrayList<>();
        HashMap<String, Object> DataMap = new HashMap<>();
        DataMap.put("OrderGUID", orderKey);
        // 客户
        DataMap.put("CustomerID", StrUtil.nullToStr(customerData.CustomerID));
        // 交货日期
        DataMap.put("WhsDate", time.getText().toString());
        // 备注
        DataMap.put("Remark", UtilMenTen.replaceBlank(tv_remark.getText().toString()));
        // 是否提交
        DataMap.put("IsSubmit", IsSubmit);
        // 订单类型
        int toptype = txtTop;
        // For 729 the real order type comes from the original order's sale source. Type and
        // isRecycled are then derived from that type, not from 729 itself.
        if (toptype == 729) {
            toptype = originalOrder.getTxttopBySaleSourceID();
        }
        // Type is 0 for types 7 and 29 and 1 for everything else. isRecycled is 2 for types 9 and
        // 29 and 1 otherwise, so type 29 gives Type 0 and isRecycled 2.
        DataMap.put("Type", (toptype == 7 || toptype == 29) ? 0 : 1);
        // 正常订单和退货订单
        DataMap.put("isRecycled", (toptype == 9 || toptype == 29) ? 2 : 1);
        //子客户ID
        DataMap.put("settlecustomerid", StrUtil.nullToStr(customerData.settlecustomerid));
        //父数据ID
        DataMap.put("porderid", porderid);
        //父订单单号
        DataMap.put("porderno", porderno);
        // 送货方式
        if (tvPsWay != null && tvPsWay.getVisibility() == View.VISIBLE) {
            // DeliveryMode is sent only while the delivery-way view is shown.
            DataMap.put("DeliveryMode", isZt);
        }
        // 添加司机字段
        if (txtTop == 7 || txtTop == 29 || txtTop == 702 || txtTop == 729) {
            // This is kept in a field so the callback can store it after a successful save.
            this.driverIDs = getDriverIds();
            DataMap.put("DriverIDs", driverIDs);
        }
        // 编辑操作的仓库ID
        if (isEditOrder) {
            // 添加仓库字段
            if (txtTop == 7 || txtTop == 29 || txtTop == 702 || txtTop == 729) {
                // warehouseid is sent only when editing, and only for types 7, 29, 702 and 729.
                DataMap.put("warehouseid", StrUtil.nullToStr(select_ck));
            }
        }
        List<HashMap<String, Object>> detail = new ArrayList<>();
        for (BasMaterielData item : mBuyData) {
            // A new line GUID is made for every line on every call, so line GUIDs never carry over
            // between submissions.
            String orderLineGuid = UUID.randomUUID().toString();

            HashMap<String, Object> DetailMap = new HashMap<>();
            // Only 729 sends the previous line ID, so the existing lines are matched rather than
            // recreated.
            if (txtTop == 729) {
                DetailMap.put("OrderLineID", item.OrderLineIDByOld);
            }
            DetailMap.put("OrderLineGUID", orderLineGuid);
            DetailMap.put("OrderGUID", orderKey);
            // 商品ID
            DetailMap.put("ProductID", item.MaterID);
            // 单位类型：小单位为2，否则为1
            DetailMap.put("UnitType", item.isSmall == 1 ? 2 : 1);
            // 数量
            DetailMap.put("QTY", item.loc_buy);
            // 下单单价
            DetailMap.put("UnitPrice", StrUtil.formatDouble(item.yhPrice, "0.000000"));
            // 生产批号，固定传值All
            DetailMap.put("bachno", "All");
            //生产日期，固定传值All
            DetailMap.put("ProductionDate", "All");
            // 备注
            DetailMap.put("Remark", UtilMenTen.replaceBlank(item.remark));

            //仓库id
            BasMaterielData data = null;
            // The first entry in mAllData with the same MaterID supplies the warehouse. It is
            // written back onto the item in mBuyData, so the item keeps it after this call.
            if (mAllData != null) {
                for (int i = 0; i < mAllData.size(); i++) {
                    if (mAllData.get(i).MaterID.equals(item.MaterID)) {
                        data = mAllData.get(i);
                        break;
                    }
                }
            }
            if (null != data) {
                item.WareHouseID = data.WareHouseID;
            }

            // When neither the item nor mAllData gives a warehouse, the original order's warehouse
            // is used. If there is no original order, the value stays empty.
            String warehouseid = StrUtil.nullToStr(item.WareHouseID);
            if (TextUtils.isEmpty(warehouseid)) {
                if (originalOrder != null) {
                    warehouseid = StrUtil.nullToStr(originalOrder.WarehouseID);
                }
            }
            DetailMap.put("WareHouseID", warehouseid);

            //原单价    基本价格
            DetailMap.put("BasicUnitPrice", item.isEditMater || item.isModify ? item.mBasPrice : ((item.Pricepolicy == null || item.Pricepolicy.length() <= 0) ? item.SalePrice : item.mBasPrice));
            //总金额
            DetailMap.put("totalamount", StrUtil.formatDouble(item.yhPrice * item.loc_buy, "0.00"));

            detail.add(DetailMap);
        }

        // This runs after all detail rows are built, so it sees the full list.
        if (txtTop == 729) {
            formatOrderItemByUpData(detail);
        }

        DataMap.put("Detail", detail);
        DataList.add(DataMap);
        BaseUploadDataModel tBuild = new BaseUploadDataModel();
        // 审核单与普通单使用不同的上传方法
        if (txtTop == 729) {
            tBuild.setMethodName("Upload_TMS_DMS_WHS_BILL_UpdatebyAudit");
        } else {
            tBuild.setMethodName("Upload_TMS_DMS_WHS_BILL_Update");
        }
        tBuild.setParams(DataList);
        baseUploadModel.getUploadData().add(tBuild);

        // 将实体对象准备好
        Gson gson = new GsonBuilder().create();
        String jsonParams = gson.toJson(baseUploadModel);
        Log.i("ok", "bodyValue:" + jsonParams);
        String strUrl1 = DMSGlobalService.getAPIPageUploadDown(activity);
        DMSAsynTask.create(activity)
                .addLoginComm()
                .setParameter(strUrl1)
                .setParameterBody(jsonParams)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult result) {
                        if (result.isResult()) {
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(result, type);
                            BaseResModel<BaseModel> baseResModel = (BaseResModel<BaseModel>) result.getDatas();
                            // Failure is checked at three levels: the request, the response
                            // wrapper and the business result. Each level shows its own message.
                            if (result.isResult2()) {
                                if (baseResModel.isResult()) {
                                    List<OrderNoModel> list = null;
                                    //审核单与普通单的返回结果不同
                                    if (txtTop == 729) {
                                        list = baseResModel.getData().Upload_TMS_DMS_WHS_BILL_UpdatebyAudit;
                                    } else {
                                        list = baseResModel.getData().getUpload_TMS_DMS_WHS_BILL_Update();
                                    }
                                    if (list != null && list.size() > 0) {

                                        // Only the first returned entry is checked. Type 1 asks
                                        // the user to confirm, type 2 only shows its message, and
                                        // any other type counts as success.
                                        if (list.get(0).type == 1) {
                                            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                            View view = View.inflate(activity, R.layout.shrew_exit_dialog, null);
                                            builder.setView(view);
                                            builder.setCancelable(true);
                                            final AlertDialog dialog = builder.create();
                                            dialog.show();
                                            TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
                                            tvContent.setText(StrUtil.nullToStr(list.get(0).msg));
                                            // 取消
                                            TextView btnCancel = (TextView) view.findViewById(R.id.btn_cancel);
                                            btnCancel.setText(R.string.n);
                                            btnCancel.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // 关闭dialog
                                                    dialog.cancel();
                                                }
                                            });
                                            // 确定
                                            TextView btnOk = (TextView) view.findViewById(R.id.btn_ok);
                                            btnOk.setText(R.string.y);
                                            btnOk.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // 关闭dialog
                                                    dialog.cancel();
                                                    // 确定提交
                                                    IsSubmit = 1;
                                                    // Confirming re-runs the whole upload with IsSubmit
                                                    // set to 1. It re-reads the form, reloads driverIDs
                                                    // and generates new line GUIDs, while OrderGUID
                                                    // stays orderKey.
                                                    uploadEditOrder();
                                                }
                                            });
                                        } else if (list.get(0).type == 2) {
                                            DialogUtil.showToast(list.get(0).msg);
                                        } else {

                                            // 保存所选司机
                                            if (txtTop == 7 || txtTop == 29) {
                                                if (!TextUtils.isEmpty(driverIDs)) {
                                                    SharedPreferencesUtil.saveValue("ordersub_driverId_" + txtTop, driverIDs);
                                                }
                                            }

                                            Intent intent = new Intent(activity, ShopDetailsResultActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putInt("txtTop", txtTop);
                                            bundle.putString("txtTopVer", txtTopVer);
                                            bundle.putInt("txtTopMoudle", txtTopMoudle);
                                            bundle.putString("orderId", list.get(0).OrderID);
                                            bundle.putBoolean("isEditOrder", isEditOrder);
                                            bundle.putString("OrderGUID", orderKey);
                                            bundle.putSerializable("CustomerData", customerData);
                                            bundle.putString("Time", time.getText().toString());
                                            bundle.putBoolean("isBf", getIntent().getBooleanExtra("isBf", false));
                                            intent.putExtras(bundle);
                                            startActivityForResult(intent, 99);
                                            // This is set only on the success path, after the
                                            // result screen is started.
                                            isOver = true;

                                        }
                                    }
                                } else {
                                    DialogUtil.showToast(baseResModel.getErrorMsg());
                                }
                            } else {
                                DialogUtil.showToast(result.getInfo());
                            }
                        } else {
                            DialogUtil.showToast(result.getInfo());
                        }
                    }

                    @Override
                    public void doInBackground(DataResult result) {

                    }
                }).execute("");
    }


    /**
     * 是否存在以该商品ID开头的条码键
     *
     * @param barMap        条码表
     * @param SFA_OrderLine 订单行
     * @return 存在时为true
     */
    private boolean barCodeMapCheckStartWidth(HashMap<String, List<BarCodeModel>> barMap, SFA_Order_Line SFA_OrderLine) {
        // A null map gives false. Matching is by key prefix, so MaterID "12" also matches a key
        // such as "123".
        if (barMap != null) {
            for (Map.Entry<String, List<BarCodeModel>> entry : barMap.entrySet()) {
                if (StrUtil.nullToStr(entry.getKey()).startsWith(SFA_OrderLine.getMaterID())) {
                    return true;
                }
            }
        }
        return false;
    }

    //点击提交按钮
    private synchronized void goOrder() {
        saveLog("goOrder");
        // Rebuilt on every call, so a confirmation resubmit does not carry lines from the previous
        // attempt. LinkedHashMap keeps insertion order, so the uploaded Detail order follows the
        // block order below.
        uploadMaterData =new LinkedHashMap<>();
        //优先使用传入的orderKey，没有时才生成一个
        if (getIntent().getStringExtra("orderKey") == null || getIntent().getStringExtra("orderKey")
                .length() == 0) {
            if (TextUtils.isEmpty(orderKey))
                orderKey = UUID.randomUUID().toString();
        } else {
            orderKey = getIntent().getStringExtra("orderKey");
        }
        // Car-sales lines need at least one scanned barcode only when isTmFlag is set, txtTop is
        // 4, the line tracks barcodes and its quantity is above 0. The map key is MaterID followed
        // by LineType, for example "M001" and 11 give "M00111".
        if (isTmFlag && txtTop == 4) {
            //判断条码
            if (mCxData != null) {
                for (int i = 0; i < mCxData.size(); i++) {
                    SFA_Order_Line mOrderLine = mCxData.get(i);
                    if (mOrderLine.istrackbarcode == 1 && !barCodeMap.containsKey(
                            mOrderLine.getMaterID() + mOrderLine.LineType) && !barCodeMapCheckStartWidth(barCodeMap, mOrderLine) && StrUtil.nullToInt(mOrderLine.getQTY()) > 0) {
                        DialogUtil.showToast(mOrderLine.getMaterName() + "至少需要录入1个条码");
                        return;
                    }
                }
            }
        }
        //组合商品先加入上传数据
        for (BasMaterielData data : mBuyData) {
            // Period-promotion lines may not exceed the remaining rebate quantity. For example,
            // with mUnfinishedrebateqty 5, entering 6 blocks the submit.
            if (data.periodpromotionid != null && data.periodpromotionid.length() > 0 && data.loc_buy > data.mUnfinishedrebateqty) {
                DialogUtil.showToast(data.MaterName + "\n期间促销最大赠送数量为" + data.mUnfinishedrebateqty);
                return;
            }
            //判断商品条码是否录入
            if (txtTop == 4 && barCodeMap != null && data.istrackbarcode == 1 && !barCodeMap.containsKey(data.MaterID + data.LineType) && data.loc_buy > 0) {
                DialogUtil.showToast(data.MaterName + "至少需要录入1个条码");
                return;
            }
            if (data.loc_buy > 0) {
                data.OrderLineGUID = UUID.randomUUID().toString();
                // Buy lines with SalesCategoryID 71 are added in this first pass, and every other
                // buy line is added in the second pass below. Both passes set a new OrderLineGUID
                // on the same object, so the GUID uploaded for a category-71 line is the one set
                // in the second pass.
                if (mAllData.size() > 0) {
                    // The warehouse is taken from the first entry in mAllData with the same
                    // MaterID. If none matches, the line keeps its own WareHouseID. mAllData must
                    // not be null here.
                    for (int i = 0; i < mAllData.size(); i++) {
                        //从全部商品中取该商品的仓库id
                        if (mAllData.get(i).MaterID.equals(data.MaterID)) {
                            data.WareHouseID = mAllData.get(i).WareHouseID;
                            break;
                        }
                    }
                }
                if (data.SalesCategoryID == 71) {
                    // The key joins MaterID, LineType and both promotion ids, so a later line with
                    // the same key replaces an earlier one.
                    uploadMaterData.put(data.MaterID + data.LineType + StrUtil.nullToStr(data.periodpromotionid) + StrUtil.nullToStr(data.perioddetailid), data);
                }
            }
        }
        //订货
        if (mDgMap != null && mDgMap.size() > 0) {
            for (DgOrderLine dgLine : mDgMap) {
                if (dgLine.loc_buy > 0) {
                    // Planned-order lines are always looked up in barCodeMap with the fixed suffix
                    // "11", whatever their own line type.
                    if (txtTop == 4 && barCodeMap != null && dgLine.istrackbarcode == 1 && !barCodeMap.containsKey(dgLine.MaterID + "11")) {
                        DialogUtil.showToast(dgLine.MaterName + "至少需要录入1个条码");
                        return;
                    }
                    BasMaterielData data = new BasMaterielData();
                    // Planned-order lines keep their existing OrderLineGUID and are keyed by it,
                    // so they never collide with buy-line keys.
                    data.OrderLineGUID = dgLine.OrderLineGUID;
                    data.MaterID = dgLine.MaterID;
                    data.loc_buy = dgLine.loc_buy;
                    data.yhPrice = dgLine.UnitPrice;
                    data.LineType = dgLine.SalesCategoryID;
                    data.SalesAttId = dgLine.SalesAttId;
                    data.UnitType = StrUtil.nullToStr(dgLine.UnitType);
                    data.OrderLineID = StrUtil.nullToStr(dgLine.OrderLineID);
                    data.IsPLANOrder = 1;
                    data.planOrderID = StrUtil.nullToStr(dgLine.OrderID);
                    data.AttList = dgLine.AttList;
                    // UnitType 1 uses the unit price as SalePrice with isSmall 0. Any other
                    // UnitType multiplies it by ConFactor, for example 2.5 × 12 = 30.0, with
                    // isSmall 1.
                    if (dgLine.UnitType == 1) {
                        data.SalePrice = dgLine.UnitPrice;
                        data.isSmall = 0;
                    } else {
                        data.SalePrice = dgLine.UnitPrice * dgLine.ConFactor;
                        data.isSmall = 1;
                    }
                    data.allDgDiscount = dgLine.allDgDiscount;
                    data.ConFactor = StrUtil.nullToDouble(dgLine.ConFactor);
                    data.WareHouseID = StrUtil.nullToStr(dgLine.WareHouseID);
                    data.remark = StrUtil.nullToStr(dgLine.Remark);
                    uploadMaterData.put(data.OrderLineGUID, data);
                    // Bottle-case lines attached to a planned-order line are uploaded under their
                    // own GUIDs.
                    if (dgLine.ypxList != null && dgLine.ypxList.size() > 0) {
                        for (int i = 0; i < dgLine.ypxList.size(); i++) {
                            BasMaterielData ypxData = dgLine.ypxList.get(i);
                            uploadMaterData.put(ypxData.OrderLineGUID, ypxData);
                        }
                    }
                }
            }
        }
        //预出库单
        if (mPrebillMap != null && mPrebillMap.size() > 0) {
            for (PrebillLine prebillLine : mPrebillMap) {
                if (prebillLine.loc_buy > 0) {
                    BasMaterielData data = new BasMaterielData();
                    // Prebill lines get a new GUID on every submit and no LineType is set on them
                    // here.
                    data.OrderLineGUID = UUID.randomUUID().toString();
                    data.MaterName = prebillLine.MaterName;
                    data.prebillID = prebillLine.prebillID;
                    data.prebillNo = prebillLine.prebillNo;
                    data.orderlineid = prebillLine.orderlineid;
                    data.MaterID = prebillLine.materid;
                    data.loc_buy = prebillLine.loc_buy;
                    data.yhPrice = prebillLine.UnitPrice;
                    data.UnitType = StrUtil.nullToStr(prebillLine.UnitType);
                    data.IsPLANOrder = 1;
                    data.AttList = prebillLine.AttList;
                    if (prebillLine.UnitType == 1) {
                        data.SalePrice = prebillLine.UnitPrice;
                        data.isSmall = 0;
                    } else {
                        data.SalePrice = prebillLine.UnitPrice * prebillLine.ConFactor;
                        data.isSmall = 1;
                    }
                    data.allDgDiscount = prebillLine.allDgDiscount;
                    data.ConFactor = StrUtil.nullToDouble(prebillLine.ConFactor);
                    data.ManufacturingDate = prebillLine.ManufacturingDate;
                    data.isMgmtBatch = prebillLine.isMgmtBatch;
                    data.warehouseAreaList = prebillLine.warehouseAreaList;
                    uploadMaterData.put(data.OrderLineGUID, data);
                }
            }
        }
        // uploadNum sums loc_buy only for txtTop 103, 301 and 104. For example, lines of 3 and 5
        // give 8. It is sent as TotalQty for 103 and 104 and passed to uploadQjsqData for 301.
        int uploadNum = 0;
        for (BasMaterielData data : mBuyData) {
            // The same promotion and barcode checks as in the first pass are repeated here for the
            // remaining buy lines.
            if (data.periodpromotionid != null && data.periodpromotionid.length() > 0 && data.loc_buy > data.mUnfinishedrebateqty) {
                DialogUtil.showToast(data.MaterName + "\n期间促销最大赠送数量为" + data.mUnfinishedrebateqty);
                return;
            }
            //判断商品条码是否录入
            if (txtTop == 4 && barCodeMap != null && data.istrackbarcode == 1 && !barCodeMap.containsKey(data.MaterID + data.LineType) && data.loc_buy > 0) {
                DialogUtil.showToast(data.MaterName + "至少需要录入1个条码");
                return;
            }
            //遍历购买商品数据是否从新获得唯一id,把有采购数的设置为最终上传提交
            if (data.loc_buy > 0) {
                // Every buy line with a quantity gets a fresh OrderLineGUID here, before gifts and
                // bottle-case lines copy it into POrderLineGUID. Those later blocks must stay
                // after this loop or they would link to stale GUIDs.
                data.OrderLineGUID = UUID.randomUUID().toString();
                if (mAllData.size() > 0) {
                    for (int i = 0; i < mAllData.size(); i++) {
                        //从全部商品中取该商品的仓库id
                        if (mAllData.get(i).MaterID.equals(data.MaterID)) {
                            data.WareHouseID = mAllData.get(i).WareHouseID;
                            break;
                        }
                    }
                }
                // For these txtTop values UnitType is derived from isSmall: 0 gives "1" and
                // anything else gives "2".
                if (txtTop == 103 || txtTop == 301 || txtTop == 104) {
                    //这几类单据需要单位类型和总数量
                    if (data.isSmall == 0) {
                        data.UnitType = "1";
                    } else {
                        data.UnitType = "2";
                    }
                    uploadNum = uploadNum + data.loc_buy;
                }
                //组合商品已在前面加入
                if (data.SalesCategoryID != 71)
                    uploadMaterData.put(data.MaterID + data.LineType + StrUtil.nullToStr(data.periodpromotionid) + StrUtil.nullToStr(data.perioddetailid) + "_" + data.isSmall, data);
            }

        }
        // Combo promotions are copied into new BasMaterielData keyed by a fresh GUID, so they
        // never replace another line.
        for (BasMaterielComboPromotionData data : comboPromotionList) {
            //遍历组合商品数据是否从新获得唯一id,把有采购数的设置为最终上传提交
            if (data.loc_buy > 0) {
                data.OrderLineGUID = UUID.randomUUID().toString();
                if (mAllData.size() > 0) {
                    for (int i = 0; i < mAllData.size(); i++) {
                        //从全部商品中取该商品的仓库id
                        if (mAllData.get(i).MaterID.equals(data.MaterID)) {
                            data.WareHouseID = mAllData.get(i).WareHouseID;
                            break;
                        }
                    }
                }
                double price = data.comboPromotionPrice;
                BasMaterielData data2 = new BasMaterielData();
                data2.comboPromotionBuys = data.comboPromotionBuys;
                data2.comboPromotionGifts = data.comboPromotionGifts;
                data2.SalePrice = price;
                data2.SalePrice = price;
                data2.comboPromotionPrice = price;

                data2.prebillID = data.prebillID;
                data2.prebillNo = data.prebillNo;
                data2.orderlineid = data.orderlineid;
                data2.OrderLineGUID = data.OrderLineGUID;
                data2.MaterID = data.MaterID;
                data2.loc_buy = data.loc_buy;

                data2.yhPrice = price;
                data2.LineType = data.SalesCategoryID;
                data2.SalesAttId = data.SalesAttId;
                data2.UnitType = StrUtil.nullToStr(data.UnitType);
                data2.WareHouseID = StrUtil.nullToStr(data.WareHouseID);
                // An empty UnitType defaults to "1", which selects the combo price. Any other unit
                // uses UnitPrice × ConFactor as SalePrice, while yhPrice stays the combo price.
                if (StrUtil.isEmpty(data2.UnitType)) {
                    data2.UnitType = "1";
                }
                data2.OrderLineID = StrUtil.nullToStr(data.OrderLineID);
                data2.IsPLANOrder = 0;
                data2.AttList = data.AttList;
                if ("1".equals(data2.UnitType)) {
                    data2.SalePrice = price;
                    data2.isSmall = 0;
                } else {
                    //数量*零售的价格
                    data2.SalePrice = data.UnitPrice * data.ConFactor; //总价
                    data2.isSmall = 1;
                }
                data2.allDgDiscount = data.allDgDiscount;
                data2.ConFactor = StrUtil.nullToDouble(data.ConFactor);
                uploadMaterData.put(data2.OrderLineGUID, data2);

            }

        }
        //采购
        if (addDatas != null && addDatas.size() > 0) {
            for (int i = 0; i < addDatas.size(); i++) {
                BasMaterielData data = addDatas.get(i);
                //判断商品条码是否录入
                if (txtTop == 4 && barCodeMap != null && data.istrackbarcode == 1 && !barCodeMap.containsKey(data.MaterID + data.LineType) && data.loc_buy > 0) {
                    DialogUtil.showToast(data.MaterName + "至少需要录入1个条码");
                    return;
                }
                if (data.loc_buy > 0) {
                    data.OrderLineGUID = UUID.randomUUID().toString();
                    if (mAllData.size() > 0) {
                        for (int j = 0; j < mAllData.size(); j++) {
                            //从全部商品中取该商品的仓库id
                            if (mAllData.get(j).MaterID.equals(data.MaterID)) {
                                data.WareHouseID = mAllData.get(j).WareHouseID;
                                break;
                            }
                        }
                    }
                    // Purchase additions use the same unit and key rules as buy lines, so a buy
                    // line and an addition with equal key fields share one entry and the addition
                    // wins.
                    if (txtTop == 103 || txtTop == 301 || txtTop == 104) {
                        //这几类单据需要单位类型和总数量
                        if (data.isSmall == 0) {
                            data.UnitType = "1";
                        } else {
                            data.UnitType = "2";
                        }
                        uploadNum = uploadNum + data.loc_buy;
                    }
                    addDatas.set(i, data);
                    uploadMaterData.put(data.MaterID + data.LineType + StrUtil.nullToStr(data.periodpromotionid) + StrUtil.nullToStr(data.perioddetailid) + "_" + data.isSmall, data);

                }
            }
        }
        //赠品
        if (mSaleData != null && mSaleData.size() > 0) {
            for (BasMaterielData data : mSaleData) {
                if (data.loc_buy > 0) {
                    // The discounted price of a gift is its own SalePrice.
                    data.yhPrice = data.SalePrice;
                    // A gift takes its parent from mBuyData with no break, so the last buy line
                    // with a matching MaterID wins. If no buy line matches, the gift keeps
                    // whatever OrderLineGUID and POrderLineGUID it already had.
                    for (BasMaterielData data2 : mBuyData) {
                        if (data2.MaterID.equals(data.PMaterID)) {
                            data.OrderLineGUID = UUID.randomUUID().toString();
                            data.POrderLineGUID = data2.OrderLineGUID;
                        }
                    }
                    if (mAllData.size() > 0) {
                        for (int i = 0; i < mAllData.size(); i++) {
                            //从全部商品中取该商品的仓库id
                            if (mAllData.get(i).MaterID.equals(data.MaterID)) {
                                data.WareHouseID = mAllData.get(i).WareHouseID;
                                break;
                            }
                        }
                    }
                    // Gifts are keyed by their own uuid, so two gift entries sharing a uuid keep
                    // only the later one.
                    uploadMaterData.put(data.uuid, data);
                }
            }
        }
        //最后判断单子是否存在商品
        if (isDms2Tms) {
            if (mCxData.size() == 0 && uploadMaterData.size() == 0) {
                DialogUtil.showToast(getString(R.string.gmsp_tip2));
                return;
            }
        } else {
            if (uploadMaterData.size() == 0) {
                if (txtTop == 729) {
                    DialogUtil.showToast(getString(R.string.gmsp_tip3));
                } else {
                    DialogUtil.showToast(getString(R.string.gmsp_tip2));
                }
                return;
            }
        }
        // In DMS-to-TMS mode the order always counts as having lines. Otherwise at least one
        // uploaded line must have a quantity above 0. Bottle-case, recycle and cap lines are added
        // after this check, so they alone never make an order valid.
        boolean isAdd = false;
        if (isDms2Tms) {
            isAdd = true;
        } else {
            for (BasMaterielData data : uploadMaterData.values()) {
                if (data.loc_buy > 0) {
                    isAdd = true;
                }
            }
        }
        //是否业务员信息加载中
        if (txtTop == 1 && saleManDataLoading) {
            DialogUtil.showToast("业务员信息加载中，请重试.");
            return;
        }
        if (!isAdd) {
            DialogUtil.showToast(getString(R.string.gmsp_tip2));
            return;
        }
        //添加瓶箱数据
        if (mYpxData != null && mYpxData.size() > 0) {
            // Bottle-case lines are always forced to LineType 18 and get a new GUID on every
            // submit. Their parent link is looked up among buy lines, gifts and purchase
            // additions, so this block has to run after all of those have their GUIDs.
            for (BasMaterielData data : mYpxData.values()) {
                data.LineType = 18;
                data.OrderLineGUID = UUID.randomUUID().toString();
                //为瓶箱单设置主商品id
                for (BasMaterielData data2 : mBuyData) {
                    //若果不是平台买赠单 不给原始商品id
                    if (TextUtils.isEmpty(data.PPMaterID) && data.PMaterID != null && data.PMaterID.length() > 0) {
                        if (data.comPMaterID != null && data2.LineType == 17) { //对应组合商品
                            if (data2.combineList != null && data2.combineList.size() > 0) {
                                for (int i = 0; i < data2.combineList.size(); i++) {
                                    CombineMater mCombineMater = data2.combineList.get(i);
                                    if (mCombineMater.SubMaterID.equals(data.PMaterID) && mCombineMater.SalesCategoryID == data.pLineType) {
                                        data.POrderLineGUID = mCombineMater.OrderLineGUID;
                                        break;
                                    }
                                }
                            }
                        } else {
                            if (data.comPMaterID == null && data2.MaterID.equals(data.PMaterID)) {
                                if (data.pLineType == 11) {
                                    data.POrderLineGUID = data2.OrderLineGUID;
                                    break;
                                }
                            }
                        }

                    }
                }
                for (BasMaterielData data2 : mSaleData) {
                    if (!(data.PPMaterID == null || data.PPMaterID.length() == 0) && data.PMaterID != null && data.PMaterID.length() > 0) {
                        // With PPMaterID set, the parent is a gift whose MaterID, parent MaterID
                        // and Promotionpolicy all match. Promotionpolicy on the gift must not be
                        // null for this comparison.
                        if (data2.MaterID.equals(data.PMaterID) && data.PPMaterID.equals(data2.PMaterID) && data2.Promotionpolicy.equals(data.Promotionpolicy)) {
                            data.POrderLineGUID = data2.OrderLineGUID;
                            break;
                        }
                    }
                }
                for (BasMaterielData data2 : addDatas) {
                    // Only purchase additions with pLineType 12 are used as parents here, and the
                    // first match wins.
                    if ((data.PPMaterID == null || data.PPMaterID.length() == 0) && data.PMaterID != null && data.PMaterID.length() > 0 && data2.MaterID.equals(data.PMaterID) && data.pLineType == 12) {
                        data.POrderLineGUID = data2.OrderLineGUID;
                        break;
                    }
                }
                // Two bottle-case entries with the same parent, material, line type, promotion ids
                // and policy share this key, so the later one replaces the earlier.
                uploadMaterData.put(StrUtil.nullToStr(data.comPMaterID) + StrUtil.nullToStr(data.PPMaterID) + data.MaterID + data.PMaterID + data.pLineType + StrUtil.nullToStr(data.periodpromotionid) + StrUtil.nullToStr(data.mPeriodpromotionid) + StrUtil.nullToStr(data.Promotionpolicy), data);
            }
        }

        //处理回收物品
        if (recycleData != null && recycleData.size() > 0) {
            // Recycle and cap lines are keyed without the isSmall suffix, so one entry per
            // material, line type and promotion ids.
            for (BasMaterielData data : recycleData) {
                if (data.loc_buy > 0) {
                    data.OrderLineGUID = UUID.randomUUID().toString();
                    uploadMaterData.put(data.MaterID + data.LineType + StrUtil.nullToStr(data.periodpromotionid) + StrUtil.nullToStr(data.perioddetailid), data);
                }
            }
        }
        //处理代理瓶盖的数据
        if (capData != null && capData.size() > 0) {
            for (BasMaterielData data : capData) {
                if (data.loc_buy > 0) {
                    data.OrderLineGUID = UUID.randomUUID().toString();
                    uploadMaterData.put(data.MaterID + data.LineType + StrUtil.nullToStr(data.periodpromotionid) + StrUtil.nullToStr(data.perioddetailid), data);
                }
            }
        }

        // The upload is dispatched by txtTop. Editing an existing order of these types goes
        // through uploadEditOrder instead of building a new bill.
        if (txtTop == 7 || txtTop == 8 || txtTop == 9 || txtTop == 29 || txtTop == 729) {
            if (isEditOrder) {
                uploadEditOrder();
            } else {
                BaseUploadReqModel aModel = new BaseUploadReqModel();
                List list = new ArrayList();
                HashMap map = new HashMap();
                map.put("OrderGUID", orderKey);
                map.put("VisitID", StrUtil.nullToStr(getIntent().getStringExtra("VisitID")));
                map.put("CustomerID", StrUtil.nullToStr(customerData.CustomerID));
                // WarehouseID is always sent empty. Only txtTop 7 and 29 add the lowercase
                // warehouseid from the selected warehouse.
                map.put("WarehouseID", "");
                map.put("WhsDate", time.getText().toString());
                map.put("Remark", UtilMenTen.replaceBlank(tv_remark.getText().toString()));
                map.put("IsSubmit", IsSubmit);
                // Type is 0 for 7 and 29 and 1 otherwise. isRecycled is 2 for 9 and 29 and 1
                // otherwise.
                map.put("Type", (txtTop == 7 || txtTop == 29) ? 0 : 1);
                map.put("isRecycled", (txtTop == 9 || txtTop == 29) ? 2 : 1);
                map.put("settlecustomerid", StrUtil.nullToStr(customerData.settlecustomerid));
                map.put("porderid", porderid);
                map.put("porderno", porderno);
                // DeliveryMode is sent only while the delivery-way view is visible.
                if (tvPsWay != null && tvPsWay.getVisibility() == View.VISIBLE) {
                    map.put("DeliveryMode", isZt);
                }
                if (txtTop == 7 || txtTop == 29) {
                    map.put("warehouseid", StrUtil.nullToStr(select_ck));
                }
                if (txtTop == 7 || txtTop == 29) {
                    // driverIDs is assigned as a side effect, so the callback can store it after a
                    // successful save.
                    map.put("DriverIDs", driverIDs = getDriverIds());
                }
                List list2 = new ArrayList();
                for (BasMaterielData data : uploadMaterData.values()) {
                    // Each detail gets a new random OrderLineGUID and no POrderLineGUID, so parent
                    // links built above are not part of this payload.
                    String str = UUID.randomUUID().toString();
                    HashMap map2 = new HashMap();
                    map2.put("OrderGUID", orderKey);
                    map2.put("OrderLineGUID", str);
                    map2.put("ProductID", data.MaterID); //商品id
                    map2.put("LineType", data.LineType);
                    // UnitType is 2 when isSmall is 1 and 1 otherwise.
                    map2.put("UnitType", StrUtil.nullToStr(data.isSmall == 1 ? 2 : 1));//1整装  2散装
                    map2.put("QTY", StrUtil.nullToStr(data.loc_buy));
                    map2.put("UnitPrice", StrUtil.formatDouble(data.yhPrice, "0.000000"));
                    map2.put("bachno", "All");
                    map2.put("ProductionDate", "All");
                    map2.put("Remark", UtilMenTen.replaceBlank(data.remark));
                    // BasicUnitPrice is mBasPrice when the line was modified or edited or has a
                    // price policy, and SalePrice otherwise.
                    map2.put("BasicUnitPrice", data.isModify || data.isEditMater ? data.mBasPrice : ((data.Pricepolicy != null && data.Pricepolicy.length() > 0) ? data.mBasPrice : data.SalePrice));//基础单位价格
                    // totalamount is yhPrice × quantity, for example 12.5 × 4 = 50.00. yhPrice
                    // must be set for every line sent here.
                    map2.put("totalamount", StrUtil.formatDouble(data.yhPrice * data.loc_buy, "0.00"));
                    list2.add(map2);
                }
                map.put("Detail", list2);
                list.add(map);
                BaseUploadDataModel m = new BaseUploadDataModel();
                m.setMethodName("Upload_TMS_DMS_WHS_BILL");
                m.setParams(list);
                aModel.getUploadData().add(m);
                final String bodyValue = (new GsonBuilder().create().toJson(aModel));
                Log.i("ok", "bodyValue:" + bodyValue);
                String url = DMSGlobalService.getAPIPageUploadDown(activity);
                DMSAsynTask.create(activity).addLoginComm().setParameter(url).setParameterBody(bodyValue).setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult dr) {

                    }

                    @Override
                    public void processing(DataResult dr) {
                        if (dr.isResult()) {
                            DMSGlobalService.jsonToObj(dr,new TypeToken<BaseResModel<BaseModel>>() {}.getType());
                            BaseResModel<BaseModel> bModel = (BaseResModel<BaseModel>) dr.getDatas();
                            if (!dr.isResult2()) {
                                DialogUtil.showToast(dr.getInfo());
                            } else {
                                if (bModel != null && bModel.isResult()) {
                                    List<OrderNoModel> list99 = bModel.getData().getUpload_TMS_DMS_WHS_BILL();
                                    if (list99 != null && list99.size() > 0) {
                                        // Response type 1 asks for confirmation. Choosing OK sets
                                        // IsSubmit to 1 and runs goOrder again, which rebuilds
                                        // every line but reuses the same orderKey. Type 2 blocks
                                        // with the server message, and any other type allows
                                        // saving. If the list is empty, isCanSubmit keeps its
                                        // previous value.
                                        if (list99.get(0).type == 1) {
                                            isCanSubmit = false;
                                            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                            final View dialogView = View.inflate(activity, R.layout.shrew_exit_dialog, null);

                                            builder.setView(dialogView);
                                            builder.setCancelable(true);
                                            final AlertDialog dialog = builder.create();

                                            dialog.show();

                                            final TextView title = (TextView) dialogView.findViewById(R.id.tvContent);
                                            title.setText(StrUtil.nullToStr(list99.get(0).msg));
                                            TextView btn_cancel = (TextView) dialogView.findViewById(R.id.btn_cancel);
                                            btn_cancel.setText(R.string.n);
                                            btn_cancel.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.cancel();
                                                }
                                            });
                                            TextView btn_ok = (TextView) dialogView.findViewById(R.id.btn_ok);
                                            btn_ok.setText(R.string.y);
                                            btn_ok.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.cancel();
                                                    IsSubmit = 1;
                                                    // goOrder is re-entered from the UI thread.
                                                    // synchronized does not span the earlier network
                                                    // round trip, only each call in turn.
                                                    goOrder();
                                                }
                                            });
                                        } else if (list99.get(0).type == 2) {
                                            isCanSubmit = false;
                                            DialogUtil.showToast(list99.get(0).msg);
                                        } else {
                                            isCanSubmit = true;
                                        }
                                    }
                                    if (isCanSubmit) {
                                        // Driver ids are remembered per txtTop only for 7 and 29
                                        // and only when not empty.
                                        if ((txtTop == 7 || txtTop == 29) && !TextUtils.isEmpty(driverIDs)) {
                                            SharedPreferencesUtil.saveValue("ordersub_driverId_" + txtTop, driverIDs);
                                        }
                                        DBUtil dbUser = TrSetData.getDbUser();
                                        String[] st_key_header = {"OrderGUID", "VisitID", "CustomerID", "WarehouseID", "WhsDate", "Remark", "IsSubmit", "Type", "upload_status", "order_time", "OrderNo", "OrderID"};
                                        // The local Type column uses its own mapping: 7 gives 0, 8
                                        // gives 1 and every other value gives 2.
                                        String[] st_key_header_value = {orderKey, StrUtil.nullToStr(getIntent().getStringExtra("VisitID")), StrUtil.nullToStr(customerData.CustomerID), "", StrUtil.nullToStr(time.getText().toString()), StrUtil.nullToStr(tv_remark.getText().toString()), "" + IsSubmit, "" + (txtTop == 7 ? 0 : (txtTop == 8 ? 1 : 2)), "1", DateUtil.getDateStr(new Date(), "yyyy-MM-dd HH:mm:ss"), StrUtil.nullToStr(list99.get(0).OrderNo), StrUtil.nullToStr(list99.get(0).OrderID)};
                                        dbUser.execSQL(DBUtil.getInsertSQL("DMS_WHSOrder_Header", st_key_header), st_key_header_value);
                                        String[] st_key_line = {"OrderLineGUID", "OrderGUID", "ProductID", "UnitType", "QTY", "UnitPrice", "bachno", "ProductionDate"};
                                        // Local order lines are written only from mBuyData, not
                                        // from every uploaded line.
                                        for (int i = 0; i < mBuyData.size(); i++) {
                                            BasMaterielData data = mBuyData.get(i);
                                            if (data.loc_buy > 0) {
                                                String[] st_value_line = {UUID.randomUUID().toString(), orderKey, data.MaterID, StrUtil.nullToStr(data.isSmall == 1 ? 2 : 1), StrUtil.nullToStr(data.loc_buy), StrUtil.nullToStr(data.yhPrice), "All", "All"};
                                                dbUser.execSQL(DBUtil.getInsertSQL("DMS_WHSOrder_Line", st_key_line), st_value_line);
                                            }
                                        }
                                        insertVisit();
                                        Intent intent = new Intent(activity, ShopDetailsResultActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("txtTop", txtTop);
                                        bundle.putString("txtTopVer", txtTopVer);
                                        bundle.putInt("txtTopMoudle", txtTopMoudle);
                                        bundle.putString("orderId", list99.get(0).OrderID);
                                        bundle.putBoolean("isEditOrder", false);
                                        bundle.putString("OrderGUID", orderKey);
                                        bundle.putSerializable("CustomerData", customerData);
                                        bundle.putString("Time", time.getText().toString());
                                        bundle.putBoolean("isBf", getIntent().getBooleanExtra("isBf", false));
                                        intent.putExtras(bundle);
                                        startActivityForResult(intent, 99);
                                        isOver = true;
                                    }
                                } else {
                                    DialogUtil.showToast(bModel.getErrorMsg());
                                }
                            }
                        } else {
                            DialogUtil.showToast(dr.getInfo());
                        }
                    }
                }).execute("");
            }
        }
        else if (txtTop == 103 || txtTop == 104) {
            if (txtTop == 103) {
                // txtTop 103 requires a name, a start date and an end date. txtTop 104 requires
                // only a name.
                if (TextUtils.isEmpty(etDgName.getText().toString())) {
                    DialogUtil.showToast(getResources().getString(R.string.tips_dgname_null));
                    return;
                }
                if (TextUtils.isEmpty(tvStartDate.getText())) {
                    DialogUtil.showToast(getResources().getString(R.string.tips_startdate_null));
                    return;
                }
                if (TextUtils.isEmpty(tvEndDate.getText())) {
                    DialogUtil.showToast(getResources().getString(R.string.tips_enddate_null));
                    return;
                }
            } else if (txtTop == 104 && TextUtils.isEmpty(etDgName.getText().toString())) {
                DialogUtil.showToast("折扣名称不能为空");
                return;
            }
            BaseUploadReqModel aModel = new BaseUploadReqModel();
            List list = new ArrayList();
            HashMap map = new HashMap();
            map.put("IsSubmit", 1);
            map.put("OrderGUID", orderKey);
            map.put("CustomerID", StrUtil.nullToStr(customerData.CustomerID));
            map.put("TotalQty", uploadNum);
            map.put("salesmanid", StrUtil.nullToStr(salemanId));
            map.put("OrderbgnDate", StrUtil.nullToStr(tvStartDate.getText()));
            map.put("OrderendDate", StrUtil.nullToStr(tvEndDate.getText()));
            map.put("isperiodvalid", isValid ? 1 : 0);
            map.put("fbookname", StrUtil.nullToStr(etDgName.getText().toString()));
            map.put("Isdiscountcost", isUseDisc ? 1 : 0);
            map.put("Remark", UtilMenTen.replaceBlank(tv_remark.getText().toString()));
            map.put("OrderId", StrUtil.nullToStr(dgHisDetailHead == null ? "" : dgHisDetailHead.orderid));
            map.put("settlecustomerid", StrUtil.nullToStr(customerData.settlecustomerid));
            if (dgHisDetailHead != null) {
                // The local history head is marked with status 1 before the upload result is
                // known.
                dgHisDetailHead.status = 1;
            }
            map.put("Status", 1);
            if (txtTop == 103) {
                map.put("ordertype", 56);
            } else if (txtTop == 104) {
                map.put("ordertype", 156);
                map.put("SalesAgreementId", salesAgreementId);
                map.put("SerialNumber", serialNumber);
                map.put("IsValid", BaseValue.getSingle(isValidList).id);
                map.put("Orderdate", tvOrderdate.getText().toString());
            }
            List list2 = new ArrayList();
            for (BasMaterielData data : uploadMaterData.values()) {
                if (data.loc_buy > 0) {
                    HashMap map2 = new HashMap();
                    map2.put("OrderGUID", orderKey);
                    map2.put("OrderLineID", "");
                    map2.put("SalesAttId", data.SalesAttId == null ? "" : StrUtil.nullToStr(data.SalesAttId).trim());
                    map2.put("OrderLineGUID", StrUtil.nullToStr(data.OrderLineGUID));
                    map2.put("ProductID", StrUtil.nullToStr(data.MaterID));
                    double unitPrice;
                    // UnitPrice is yhPrice when set and SalePrice otherwise, formatted with six
                    // decimals. totalamount is that price × quantity with two decimals, for
                    // example 2.5 × 4 = 10.00.
                    if (data.yhPrice == null) {
                        unitPrice = StrUtil.formatDouble(data.SalePrice, "0.000000");
                    } else {
                        unitPrice = StrUtil.formatDouble(data.yhPrice, "0.000000");
                    }
                    map2.put("UnitPrice", unitPrice);
                    map2.put("UnitType", StrUtil.nullToStr(data.UnitType));
                    map2.put("QTY", data.loc_buy);
                    map2.put("POrderLineGUID", StrUtil.nullToStr(data.POrderLineGUID));
                    map2.put("Discount", 0);
                    map2.put("totalamount", StrUtil.formatDouble(unitPrice * data.loc_buy, "0.00"));
                    map2.put("LineType", data.LineType);
                    map2.put("IsMgmtDeposit", data.IsMgmtDeposit);
                    map2.put("bottleAmount", data.bottleAmount);
                    map2.put("Remark", UtilMenTen.replaceBlank(data.remark));
                    // Attribute rows are sent only when their total is above 0, and only rows with
                    // PurNum above 0 are included.
                    if (data.AttList != null && data.AttList.size() > 0 && totalNUm(data.AttList) > 0) {
                        List list3 = new ArrayList();
                        for (int j = 0; j < data.AttList.size(); j++) {
                            if (data.AttList.get(j).PurNum > 0) {
                                HashMap map3 = new HashMap();
                                map3.put("OrderLineGUID", data.OrderLineGUID);
                                map3.put("materAttributeId", data.AttList.get(j).materAttributeId);
                                map3.put("QTY", data.AttList.get(j).PurNum);
                                list3.add(map3);
                            }
                        }
                        map2.put("AttList", list3);
                    }
                    list2.add(map2);
                }
            }
            map.put("Detail", list2);
            list.add(map);
            BaseUploadDataModel m = new BaseUploadDataModel();
            m.setMethodName("Upload_DMS_PlanOrder");
            m.setParams(list);
            aModel.getUploadData().add(m);
            final String bodyValue = (new GsonBuilder().create().toJson(aModel));
            Log.i("ok", "bodyValue:" + bodyValue);
            String url = DMSGlobalService.getAPIPageUploadDown(activity);
            DMSAsynTask.create(activity).addLoginComm().setParameter(url).setParameterBody(bodyValue).setCallback(new DMSAsynTask.Callback() {
                @Override
                public void doInBackground(DataResult dr) {

                }

                @Override
                public void processing(DataResult dr) {
                    if (dr.isResult()) {
                        DMSGlobalService.jsonToObj(dr,new TypeToken<BaseResModel<BaseModel>>() {}.getType());
                        BaseResModel<BaseModel> bModel = (BaseResModel<BaseModel>) dr.getDatas();
                        if (!dr.isResult2()) {
                            DialogUtil.showToast(dr.getInfo());
                        } else {
                            if (bModel != null && bModel.isResult()) {
                                List<OrderNoModel> planOrders = bModel.getData().getUpload_DMS_PlanOrder();
                                if (planOrders != null && planOrders.size() > 0) {
                                    Intent intent = new Intent(activity, DgOrderResultAct.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("txtTop", txtTop);
                                    bundle.putString("txtTopVer", txtTopVer);
                                    bundle.putString("orderId", planOrders.get(0).OrderID);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    isOver = true;
                                    // On success the result screen opens and this screen is
                                    // closed.
                                    onBackPressed();
                                }
                            } else {
                                DialogUtil.showToast(bModel.getErrorMsg());
                            }
                        }
                    } else {
                        DialogUtil.showToast(dr.getInfo());
                    }
                }
            }).execute("");
        }
        else if (txtTop == 101 || txtTop == 102) {
            // 采购批号判空
            boolean flag = true;
            String msg = "";
            for (int i = 0; i < mBuyData.size(); i++) {
                final BasMaterielData data = mBuyData.get(i);
                // For txtTop 101 a batch-managed buy line must have a ManufacturingDate. For 102
                // the batch quantities are checked per line further down instead.
                if (data.isMgmtBatch == 1 && txtTop != 102 && data.ManufacturingDate == null) {
                    flag = false;
                    msg = "商品【" + data.MaterName + "】需要添加批号";
                    break;
                }
            }
            if (!flag) {
                DialogUtil.showToast(msg);
                return;
            }

            // Runs before the header reads mHjPrice and mPxPrice.
            freshCaigouData();

            final BaseUploadReqModel aModel = new BaseUploadReqModel();
            List list = new ArrayList();
            final HashMap<String, Object> map = new HashMap<>();
            map.put("vendorid", baseVendorModel.VendorID);
            map.put("warehouseid", StrUtil.nullToStr(select_ck));
            map.put("agentuserid", userId);
            map.put("remarks", UtilMenTen.replaceBlank(tv_remark.getText().toString()));
            // purtype is 41 for txtTop 101 and 43 for 102.
            map.put("purtype", txtTop == 101 ? 41 : 43);
            map.put("TotalsalesAmount", mHjPrice);
            map.put("TotalBottleboxAmount", mPxPrice);
            map.put("PurDate", tvOrderTime.getText().toString());
            map.put("IsSubmit", IsSubmit);
            map.put("DriverIDs", driverIDs = getDriverIds());
            map.put("RemoverIDs", removerIDs = getRemoverIDs());
            //统一加上部门code
            map.put("deptid", BaseValue.getSingle(deptList).id);
            List list2 = new ArrayList();
            for (BasMaterielData data : uploadMaterData.values()) {
                HashMap map2 = new HashMap();

                map2.put("MaterID", data.MaterID);
                map2.put("UnitType", StrUtil.nullToStr(
                        data.isSmall == 1 ? 2 : 1));
                map2.put("PurNum", data.loc_buy);
                map2.put("PurPrice", data.yhPrice);
                map2.put("linetype", data.LineType);
                map2.put("ManufacturingDate", data.ManufacturingDate == null ? "" : data.ManufacturingDate);
                if (data.LineType == 18) {
                    map2.put("PMaterID", data.PMaterID);
                }
                // Bottle-case lines (type 18) always use PurchPrice as BasicUnitPrice. Other lines
                // use mBasPrice only when modified.
                double basicPrice = data.LineType == 18 ? data.PurchPrice : ((data.isModify) ? data.mBasPrice : data.PurchPrice);
                map2.put("BasicUnitPrice", basicPrice);
                if (data.LineType == 18) {
                    // Bottle-case lines send their precomputed xjMoney. Other lines send yhPrice ×
                    // quantity with two decimals.
                    map2.put("totalamount", data.xjMoney);
                } else {
                    map2.put("totalamount", StrUtil.formatDouble(data.yhPrice * data.loc_buy, "0.00"));
                }
                if (data.AttList != null && data.AttList.size() > 0 && totalNUm(data.AttList) > 0) {
                    List list3 = new ArrayList();
                    for (int j = 0; j < data.AttList.size(); j++) {
                        if (data.AttList.get(j).PurNum > 0) {
                            HashMap map3 = new HashMap();
                            map3.put("PMaterID", data.AttList.get(j).PMaterID);
                            map3.put("materAttributeId", data.AttList.get(j).materAttributeId);
                            map3.put("PurNum", data.AttList.get(j).PurNum);
                            list3.add(map3);
                        }
                    }
                    map2.put("AttList", list3);
                }
                int totalCount = 0;
                // For txtTop 102, the batch quantities of a batch-managed line must add up to its
                // quantity. For example, batches of 4 and 6 must match 10. A non-empty batch list
                // replaces any AttList set above, and a mismatch abandons the whole submit before
                // anything is sent.
                if (data.isMgmtBatch == 1 && txtTop == 102) {
                    if (data.scrqList != null && data.scrqList.size() > 0) {
                        List list3 = new ArrayList();
                        for (int j = 0; j < data.scrqList.size(); j++) {
                            MaterBatchno scrq = data.scrqList.get(j);
                            if (scrq.loc_buy > 0) {
                                HashMap map3 = new HashMap();
                                map3.put("PMaterID", data.MaterID);
                                map3.put("materAttributeId", 0);
                                map3.put("batchno", scrq.batchno);
                                int loc_bunNum = scrq.loc_buy;
                                map3.put("UnitType", 2);
                                map3.put("PurNum", loc_bunNum);
                                totalCount += scrq.loc_buy;
                                list3.add(map3);
                            }
                        }
                        map2.put("AttList", list3);
                    }
                    if (totalCount != data.getQtyByLocBuy()) {
                        Toast.makeText(this, data.MaterName + "生产日期数量不一致", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                // Storage locations are sent only for rows with PurNum above 0.
                if (data.warehouseAreaList != null && data.warehouseAreaList.size() > 0) {
                    List list3 = new ArrayList();

                    for (int j = 0; j < data.warehouseAreaList.size(); j++) {
                        WarehouseAreaData areaData = data.warehouseAreaList.get(j);
                        if (areaData.PurNum > 0) {
                            HashMap map3 = new HashMap();
                            map3.put("PMaterID", areaData.PMaterID);
                            map3.put("materAttributeId", areaData.materAttributeId);
                            map3.put("Locationid", areaData.Locationid);
                            map3.put("PurNum", areaData.PurNum);
                            list3.add(map3);
                        }
                    }
                    map2.put("LocationList", list3);
                }
                list2.add(map2);
            }
            map.put("Detail", list2);
            list.add(map);
            BaseUploadDataModel m = new BaseUploadDataModel();
            m.setMethodName("Upload_DMS_Pur_Order_Save");
            m.setParams(list);
            aModel.getUploadData().add(m);

            final String bodyValue = (new GsonBuilder().create().toJson(aModel));
            Log.i("ok", "bodyValue:" + bodyValue);
            String url;
            url = DMSGlobalService.getAPIPageUploadDown(activity);
            DMSAsynTask.create(activity).addLoginComm().setParameter(url).setParameterBody(bodyValue).setCallback(new DMSAsynTask.Callback() {
                @Override
                public void doInBackground(DataResult dr) {

                }

                @Override
                public void processing(DataResult dr) {
                    if (dr.isResult()) {
                        DMSGlobalService.jsonToObj(dr,new TypeToken<BaseResModel<BaseModel>>() {}.getType());
                        BaseResModel<BaseModel> bModel = (BaseResModel<BaseModel>) dr.getDatas();
                        if (!dr.isResult()) {
                            DialogUtil.showToast(dr.getInfo());
                        } else {
                            if (bModel.isResult()) {
                                orderCodeList = bModel.getData().getUpload_DMS_Pur_Order_Save();
                                if (orderCodeList != null && orderCodeList.size() > 0)
                                    OrderCode = orderCodeList.get(0).PurCode;

                                // A non-empty PurCode means the order was saved. Otherwise type 3
                                // asks for confirmation and resubmits with IsSubmit 1.
                                if (OrderCode != null && OrderCode.length() != 0) {
                                    //带入这次采购的司机信息
                                    SharedPreferencesUtil.saveValue("ordersub_driverId_" + txtTop, driverIDs);
                                    Intent intent = new Intent(activity, ShopDetailsResultActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("txtTop", txtTop);
                                    bundle.putString("txtTopVer", txtTopVer);
                                    bundle.putInt("txtTopMoudle", txtTopMoudle);
                                    bundle.putString("orderId", orderCodeList.get(0).PurID);
                                    bundle.putBoolean("isBf", getIntent().getBooleanExtra("isBf", false));
                                    intent.putExtras(bundle);
                                    startActivityForResult(intent, 99);
                                    isOver = true;
                                } else if (orderCodeList.get(0).type == 3) {
                                    final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
                                    final View dialogView = View.inflate(activity, R.layout.shrew_exit_dialog, null);

                                    builder.setView(dialogView);
                                    builder.setCancelable(true);
                                    final android.app.AlertDialog dialog = builder.create();

                                    dialog.show();

                                    final TextView title = (TextView) dialogView.findViewById(R.id.tvContent);
                                    title.setText(StrUtil.nullToStr(orderCodeList.get(0).msg));
                                    TextView btn_cancel = (TextView) dialogView.findViewById(R.id.btn_cancel);
                                    btn_cancel.setText(R.string.n);
                                    btn_cancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.cancel();
                                        }
                                    });
                                    TextView btn_ok = (TextView) dialogView.findViewById(R.id.btn_ok);
                                    btn_ok.setText(R.string.y);
                                    btn_ok.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.cancel();
                                            IsSubmit = 1;
                                            goOrder();
                                        }
                                    });
                                }
                            } else {
                                DialogUtil.showToast(bModel.getErrorMsg());
                            }
                        }
                    } else {
                        DialogUtil.showToast(dr.getInfo());
                    }
                }
            }).execute("");

        }
        else if (txtTop == 201 || txtTop == 202) {
            // A warehouse is required. Here every uploaded line is checked, and an empty
            // ManufacturingDate counts as missing.
            if (TextUtils.isEmpty(select_ck)) {
                DialogUtil.showToast("请选择仓库");
                return;
            }
            // 采购批号判空
            boolean flag = true;
            String msg = "";
            List<BasMaterielData> lists = new ArrayList<>(uploadMaterData.values());
            for (BasMaterielData data : lists) {
                if (data.isMgmtBatch == 1 && TextUtils.isEmpty(data.ManufacturingDate)) {
                    flag = false;
                    msg = "商品【" + data.MaterName + "】需要添加批号";
                    break;
                }
            }
            if (!flag) {
                DialogUtil.showToast(msg);
                return;
            }
            // txtTop 201 goes through auditPre and 202 uploads the prebill directly.
            if (txtTop == 201) {
                auditPre();
            } else {
                uploadPrebillData();
            }
        }
        else if (txtTop == 301) {
            // txtTop 301 requires a name, a start date and an end date before uploadNum is passed
            // on.
            if (TextUtils.isEmpty(etDgName.getText().toString())) {
                DialogUtil.showToast(getResources().getString(R.string.tips_dgname_null));
                return;
            } else if (TextUtils.isEmpty(tvStartDate.getText())) {
                DialogUtil.showToast(getResources().getString(R.string.tips_startdate_null));
                return;
            } else if (TextUtils.isEmpty(tvEndDate.getText())) {
                DialogUtil.showToast(getResources().getString(R.string.tips_enddate_null));
                return;
            }
            uploadQjsqData(uploadNum);
        }
        else {
            if (txtTop == 4) {
                if (isDms2Tms) {
                    flag1 = true;
                } else {
                    // Stock check per loaded material. Whole-unit quantities (isSmall 0) are
                    // converted with ConFactor and cast to int, and smaller units count as is. For
                    // example, 2 whole at ConFactor 12 plus 5 smaller units gives 2 × 12 + 5 = 29,
                    // which is compared to StockNum. Line types 18, 58 and 158 are excluded, and
                    // the first shortage stops the submit.
                    for (TMSCarLoadStock mTmsCarLoadStock : stockMap.values()) {
                        mTmsCarLoadStock.MaterName = TMSCarLoadStock.getMaterName(
                                mTmsCarLoadStock.MaterID);
                        int total = 0;
                        for (BasMaterielData data : uploadMaterData.values()) {
                            //赠品不需要算到数量中
                            if (data != null && data.LineType != 18 && data.LineType != 58 && data.LineType != 158) {
                                if (data.MaterID.equals(mTmsCarLoadStock.MaterID)) {
                                    int bigNo = 0;
                                    if (data.isSmall == 0) {
                                        bigNo = (int) (data.loc_buy * data.ConFactor);
                                    } else {
                                        bigNo = data.loc_buy;
                                    }
                                    total = total + bigNo;
                                }
                            }
                        }
                        if (total > mTmsCarLoadStock.StockNum) {
                            flag1 = false;
                            Toast.makeText(this, mTmsCarLoadStock.MaterName + "库存不足，当前剩余：" + mTmsCarLoadStock.bstocknum + mTmsCarLoadStock.BasicUnitName + mTmsCarLoadStock.sstocknum + mTmsCarLoadStock.SmallUnitName, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        flag1 = true;
                    }
                }
            }
            if (txtTop == 4 && !flag1) {
                Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
                return;
            }
            fh_time = ((TextView) root.findViewById(R.id.tv_time)).getText().toString();
            bz = tv_remark.getText().toString();
            // The customer id from the intent is only checked for presence.
            // customerData.CustomerID is used whenever it exists, and custoData only when no id
            // was passed.
            id = getIntent().getStringExtra("id");//客户ID
            if (null == id) {
                if (custoData != null) {
                    id = custoData.CustomerID;
                } else {
                    id = customerData.CustomerID;
                }
            } else {
                id = customerData.CustomerID;
            }
            st = getIntent().getStringExtra("st");
            VisitID = getIntent().getStringExtra("VisitID");
            TaskID = getIntent().getStringExtra("TaskID");
            now = DateUtil.getDateStr("yyyy-MM-dd HH:mm:ss");
            // In DMS-to-TMS mode the totals start from TotalQty and TotalAmount. Otherwise they
            // start at zero, and the line amounts are added to them.
            if (isDms2Tms) {
                allSum = StrUtil.nullToBigDecimal(TotalQty);
                allprice = StrUtil.nullToBigDecimal(TotalAmount);
            } else {
                allSum = new BigDecimal("0");
                allprice = new BigDecimal("0.00");
            }
            for (BasMaterielData data : uploadMaterData.values()) {
                BigDecimal sum = StrUtil.nullToBigDecimal(data.loc_buy);
                BigDecimal price = new BigDecimal("0.00");
                BigDecimal bprice = new BigDecimal("0.00");
                BigDecimal sprice = new BigDecimal("0.00");
                if (data.LineType == 12) {
                    if (data.isSmall == 1) {
                        // Smaller-unit quantities are split into whole packs and a remainder. For
                        // example, loc_buy 27 with ConFactor 12 gives zdNum 2 and slNum 3. The
                        // packs are priced at price1 per pack and the remainder at SalePrice per
                        // unit, each rounded with "0.00" before being added to allprice.
                        int zdNum = (int) (data.loc_buy / data.ConFactor);
                        int slNum = (int) (data.loc_buy % data.ConFactor);
                        BigDecimal price1 = null;
                        // With a price policy, the pack price is SalePrice × ConFactor, for
                        // example 2.50 × 12 = 30.00. When the price was modified, mBasPrice is
                        // used directly as the pack price.
                        if (data.Pricepolicy != null && data.Pricepolicy.length() > 0) {
                            price1 = StrUtil.nullToBigDecimal(data.SalePrice * data.ConFactor);
                        } else {
                            if (data.isModify) {
                                price1 = StrUtil.nullToBigDecimal(data.mBasPrice);
                            } else {
                                if (data.IsPLANOrder == 1) {
                                    if (txtTop == 103 || txtTop == 301 || txtTop == 104) {
                                        price1 = StrUtil.nullToBigDecimal(data.SalePrice);
                                    } else {
                                        price1 = StrUtil.nullToBigDecimal(data.SalePrice);
                                    }
                                } else {
                                    price1 = StrUtil.nullToBigDecimal(data.SalePrice);
                                }
                            }
                        }
                        price1 = StrUtil.nullToBigDecimal(zdNum).multiply(price1);
                        price1 = StrUtil.formatBigDecimal(price1, "0.00");
                        sprice = StrUtil.formatBigDecimal(slNum * data.SalePrice, "0.00");
                        allprice = allprice.add(price1).add(sprice);
                    } else {
                        // Whole-unit type 12 lines add quantity × SalePrice, for example 3 × 45.00
                        // = 135.00.
                        BigDecimal salePrice = StrUtil.nullToBigDecimal(data.SalePrice);

                        allprice = allprice.add(sum.multiply(salePrice));
                    }
                    if (data.isAdd) {
                        data.UnitType = StrUtil.nullToStr(data.isSmall == 1 ? 2 : 1);
                    } else {
                        data.UnitType = StrUtil.nullToStr(data.isSmall == 1 ? 2 : 1);//1整装  2散装
                    }
                } else if (data.LineType == 11) {
                    if (data.isSmall == 1) {
                        int zdNum = (int) (data.loc_buy / data.ConFactor);
                        int slNum = (int) (data.loc_buy % data.ConFactor);
                        BigDecimal price1 = null;
                        if (data.Pricepolicy != null && data.Pricepolicy.length() > 0) {
                            // Same split as LineType 12, except that yhPrice, when not null,
                            // replaces SalePrice both for the pack price and for the remainder.
                            price1 = (data.yhPrice == null) ? StrUtil.nullToBigDecimal(
                                    data.SalePrice * data.ConFactor) : StrUtil.nullToBigDecimal(
                                    data.yhPrice * data.ConFactor);
                        } else {
                            if (data.isModify) {
                                price1 = StrUtil.nullToBigDecimal(data.mBasPrice);
                            } else {
                                if (data.IsPLANOrder == 1) {
                                    if (txtTop == 103 || txtTop == 301 || txtTop == 104) {
                                        price1 = (data.yhPrice == null) ? StrUtil.nullToBigDecimal(data.SalePrice) : StrUtil.nullToBigDecimal(data.yhPrice);
                                    } else {
                                        price1 = StrUtil.nullToBigDecimal(data.SalePrice);
                                    }
                                } else {
                                    price1 = (data.yhPrice == null) ? StrUtil.nullToBigDecimal(data.SalePrice) : StrUtil.nullToBigDecimal(data.yhPrice);
                                }
                            }
                        }
                        price1 = StrUtil.nullToBigDecimal(zdNum).multiply(price1);
                        price1 = StrUtil.formatBigDecimal(price1, "0.00");
                        sprice = StrUtil.formatBigDecimal(slNum * (data.yhPrice == null ? data.SalePrice : data.yhPrice), "0.00");
                        allprice = allprice.add(price1).add(sprice);
                    } else {
                        BigDecimal salePrice = StrUtil.nullToBigDecimal(data.yhPrice == null ? data.SalePrice : data.yhPrice);

                        allprice = allprice.add(sum.multiply(salePrice));
                    }
                    data.UnitType = StrUtil.nullToStr(data.isSmall == 1 ? 2 : 1);//1整装  2散装
                } else if (data.LineType == 58 || data.LineType == 158) {
                    data.UnitType = StrUtil.nullToStr(data.isSmall == 1 ? 2 : 1);//1整装  2散装
                } else if (data.LineType == 17) {
                    // Type 17 lines add SalePrice × quantity and are always sent as UnitType 1.
                    BigDecimal salePrice = StrUtil.nullToBigDecimal(data.SalePrice);

                    allprice = allprice.add(sum.multiply(salePrice));
                    data.UnitType = StrUtil.nullToStr(1);//1整装
                }
                // allSum counts every line except types 18, 58 and 158.
                if (data.LineType != 18 && data.LineType != 58 && data.LineType != 158) {
                    allSum = allSum.add(sum);
                }
            }
            // txtTop 1, 2 and 702 upload through uploadDMSOrder, and 4 and 5 through
            // uploadTMSOrder. Other values reaching this branch upload nothing.
            if (txtTop == 2 || txtTop == 702) {
                uploadDMSOrder();
            } else if (txtTop == 1) {
                uploadDMSOrder();
            }
            if (txtTop == 5) {
                uploadTMSOrder();
            } else if (txtTop == 4) {
                saveLog("goOrder=车销订单");
                if (isPayByCash == 1) {
                    uploadTMSOrder();
                } else {
                    uploadTMSOrder();
                }
            }
        }

    }

	private HashMap<String, Object> getComboYxp(String orderId,
												BasMaterielData bd, int ms) {
		HashMap<String, Object> hm = new HashMap<String, Object>();
		// 整单ID
		hm.put("OrderGUID", orderId);
		// 行guid
		hm.put("OrderLineGUID", StrUtil.nullToStr(bd.OrderLineGUID));
		// 产品id
		hm.put("ProductID", StrUtil.nullToStr(bd.MaterID));

		hm.put("QTY", bd.loc_buy * ms);
		// yhPrice overrides SalePrice.
		double unitPrice = bd.yhPrice == null ? StrUtil.formatDouble(
				bd.SalePrice, "0.000000") : StrUtil.formatDouble(bd.yhPrice,
				"0.000000");
		hm.put("UnitPrice", unitPrice);
		hm.put("PMaterID", StrUtil.nullToStr(bd.PMaterID));
		// 商品类型
		hm.put("LineType", bd.LineType);
		// 销售属性
		hm.put("SalesAttId", bd.SalesAttId == null ? "" : bd.SalesAttId);
		// 价格政策ID
		hm.put("Pricepolicy", StrUtil.nullToStr(bd.Pricepolicy));
		// 促销明细ID
		hm.put("Discountpolicy", StrUtil.nullToStr(bd.Discountpolicy));
		// 促销政策ID
		hm.put("Promotionpolicy", StrUtil.nullToStr(bd.Promotionpolicy));
		// 标准单位
		hm.put("UnitType", StrUtil.nullToStr(bd.UnitType));

		if (!TextUtils.isEmpty(bd.planOrderID)) {
			hm.put("PLANOrderLineID", StrUtil.nullToStr(bd.OrderLineID));
		}
		// 分销分单ID
		hm.put("PLANOrder_ID", StrUtil.nullToStr(bd.planOrderID));
		hm.put("IsPLANOrder", bd.IsPLANOrder);

		// 跨期鼓励和赠品促销明细
		hm.put("periodpromotionid", StrUtil.nullToStr(bd.periodpromotionid));
		hm.put("perioddetailid", StrUtil.nullToStr(bd.perioddetailid));
		if (bd.Pricepolicy != null && bd.Pricepolicy.length() > 0) {
			if (bd.LineType == 18)
				hm.put("BasicUnitPrice", bd.mBasPrice);
			else
				hm.put("BasicUnitPrice", bd.mBasPrice);
		} else if (bd.isModify || bd.isEditMater) {
			// 主动修改价格时或者手动改商品时
			// 商品原价
			hm.put("BasicUnitPrice", bd.mBasPrice);
		} else {
			if (bd.IsPLANOrder == 1
					&& (txtTop == 103
					|| txtTop == 104
					|| txtTop == 301))
				hm.put("BasicUnitPrice", bd.SalePrice);
			else
				hm.put("BasicUnitPrice", bd.SalePrice);
		}

		// 优惠金额，同时用于计算totalamount
		double a = 0;
		// These plan-order lines send allDgDiscount as is. The same value is subtracted from
		// totalamount, so both fields agree.
		if (bd.IsPLANOrder == 1
				&& txtTop != 103
				&& txtTop != 104 && txtTop != 301)
			hm.put("Discount", StrUtil.nullToStr(bd.allDgDiscount));
		else {
			if (bd.LineType == 11) {

				if (mSaleData != null && mSaleData.size() > 0) {
					for (BasMaterielData spordata : mSaleData) {
						// Each cost-sharing sale row tied to this line adds x*y/(x+y), where x is
						// the sale amount and y is this line's amount; for example, x=20 and y=30
						// add 12. Sale rows that reach here need a non-null yhPrice.
						if (spordata.POrderLineGUID != null
								&& spordata.POrderLineGUID
								.equals(bd.OrderLineGUID)
								&& spordata.iscostsharing == 1) {
							// 按金额比例分摊优惠
							a += (spordata.yhPrice
									* spordata.loc_buy * (bd.loc_buy * unitPrice) / (spordata.yhPrice
									* spordata.loc_buy + bd.loc_buy * unitPrice));
						}
					}
				}

				a += bd.discount;

			} else if (bd.LineType == 12) {
				if (bd.Promotionpolicy != null && bd.Promotionpolicy.length() > 0) {
					if (bd.iscostsharing == 1) {
						if (mBuyData != null && mBuyData.size() > 0) {
							// Only the first matching parent buy line counts, because the loop
							// breaks after it.
							a = 0;
							for (BasMaterielData buydata : mBuyData) {
								if (buydata.LineType == 11 && buydata.loc_buy > 0
										&& bd.POrderLineGUID != null
										&& bd.POrderLineGUID
										.equals(buydata.OrderLineGUID) && bd.iscostsharing == 1) {
									a += (buydata.yhPrice == null ? StrUtil
											.formatDouble(buydata.SalePrice,
													"0.000000") : StrUtil
											.formatDouble(buydata.yhPrice,
													"0.000000"))
											* buydata.loc_buy;
									break;
								}
							}
						}

						double lineAmount = StrUtil.formatDouble((unitPrice * bd.loc_buy),
								"0.000000");
						// The gift line takes its share of the discount by amount ratio,
						// lineAmount² / (lineAmount + parentAmount); for example, with a gift
						// amount of 20 and a parent amount of 80, the share is 20*20/100 = 4. The
						// line's own discount is then added.
						a = lineAmount * lineAmount / (lineAmount + a);
						a += bd.discount;
					}
				}
			}
			// Line types other than 11 and 12, and type-12 lines without a promotion policy or
			// cost sharing, send 0.
			hm.put("Discount",
					StrUtil.formatDouble(a, "0.00"));
		}

		// ms scales only the gross amount. For example, ms=2, loc_buy=3 and price 5.5 give 33;
		// subtracting 1.2 leaves 31.8.
		double totalamount = ms * bd.loc_buy * unitPrice;
		double discount = a;
		if (bd.IsPLANOrder == 1
				&& txtTop != 103
				&& txtTop != 301 && txtTop != 104) {
			discount = bd.allDgDiscount;
		}
		totalamount = StrUtil.formatDouble(totalamount - discount, "0.00");
		hm.put("totalamount", totalamount);
		hm.put("POrderLineGUID", StrUtil.nullToStr(bd.POrderLineGUID));
		hm.put("combqty", 0);
		hm.put("issubmater", 0);
		hm.put("Remark", UtilMenTen.replaceBlank(bd.remark));
		hm.put("WareHouseID", StrUtil.nullToStr(bd.WareHouseID));

		// Rows with PurNum ≤ 0 are left out.
		if (bd.AttList != null && bd.AttList.size() > 0
				&& totalNUm(bd.AttList) > 0) {
			List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
			for (int i = 0; i < bd.AttList.size(); i++) {
				if (bd.AttList.get(i).PurNum > 0) {
					HashMap<String, Object> hmAtt = new HashMap<String, Object>();
					hmAtt.put("OrderLineGUID", bd.OrderLineGUID);
					hmAtt.put("materAttributeId",
							bd.AttList.get(i).materAttributeId);
					hmAtt.put("QTY", bd.AttList.get(i).PurNum);
					list.add(hmAtt);
				}
			}
			hm.put("AttList", list);
		}

		return hm;
	}

    /**
     * Builds one order header with its Detail lines from the current screen state, posts it, and
     * reacts to the first reply entry. The confirm dialogs call this method again, so each
     * resubmit rebuilds the payload from the current fields.
     */
    private void uploadDMSOrder() {
        BaseUploadReqModel<HashMap<String, Object>> main = new BaseUploadReqModel<HashMap<String, Object>>();
        List<HashMap<String, Object>> bodys = new ArrayList<>();
        HashMap<String, Object> body = new HashMap<String, Object>();
        body.put("OrderGUID", orderKey);
        body.put("VisitID", StrUtil.nullToStr(VisitID));
        body.put("CustomerID", StrUtil.nullToStr(id));
        body.put("UserID", TrSetData.USER_ID);
        body.put("OrderDate", order_time.getText().toString());
        body.put("DeliveryDate", fh_time);
        // intValue drops any fraction, so 3.7 is sent as 3.
        body.put("TotalQty", allSum.intValue());
        // Header total adds pxPrice to the line sum: 100.00 + 5.50 is sent as "105.50".
        BigDecimal TotalAmount = allprice.add(pxPrice);
        body.put("TotalAmount", StrUtil.formatDoubleStr(TotalAmount, "0.00"));
        body.put("SaleSourceID", 1);
        body.put("Status", 1);
        body.put("Remark", UtilMenTen.replaceBlank(tv_remark.getText().toString()));
        body.put("ContactMessage", StrUtil.nullToStr(tvContact.getText().toString()));
        body.put("ispriority", isPrio);
        // Any txtTop other than 1 is sent as order type 53.
        body.put("OrderType", txtTop == 1 ? "51" : "53");
        body.put("DeliveryMode", isZt);
        body.put("OutOrderID", "");
        body.put("IsSubmit", IsSubmit);
        body.put("Isdiscountcost", Isdiscountcost);
        body.put("IsDeadlineSubmit", IsDeadlineSubmit);
        body.put("IsMaxAmountSubmit", IsMaxAmountSubmit);
        body.put("IsCreditSubmit", mIsCreditSubmit);
        body.put("IsStockSubmit", mIsStockSubmit);
        // ApplyType is 1 exactly when an application object exists, and ApplyReason is then taken
        // from it.
        body.put("ApplyReason", sxObj != null ? sxObj.applyReason : "");
        body.put("ApplyType", sxObj != null ? 1 : 0);
        body.put("IsApplyOrder", IsApplyOrder);
        body.put("SalemanId", StrUtil.nullToStr(saleManId));
        body.put("settlecustomerid", StrUtil.nullToStr(customerData.settlecustomerid));
        // Drivers, department and warehouse go only with txtTop 1, 2 and 702; the parent order ids
        // only with 2 and 702.
        if (txtTop == 1 || txtTop == 2 || txtTop == 702){
            // Kept in the field so the success path can save it for the next order.
            driverIDs = getDriverIds();
            body.put("DriverIDs",driverIDs);
        }
        if (txtTop == 1 || txtTop == 2 || txtTop == 702){
            body.put("deptid", BaseValue.getSingle(deptList).id);//订单所属部门
        }
        if (txtTop == 2 || txtTop == 702){
            body.put("porderid",porderid);
            body.put("porderno",porderno);
        }
        if (txtTop == 1 || txtTop == 2 || txtTop == 702){
            body.put("warehouseid", StrUtil.nullToStr(select_ck));//发货仓库id
        }

        if (sxObj != null) {
            if (sxObj.attList != null && sxObj.attList.size() > 0) {
                List<HashMap<String, Object>> attList = new ArrayList<>();
                for (int i = 0; i < sxObj.attList.size(); i++) {
                    AttachmentModel model = sxObj.attList.get(i);
                    HashMap<String, Object> att_hash = new HashMap<>();
                    att_hash.put("atturl", model.atturl);
                    att_hash.put("attName", model.attName);
                    att_hash.put("attType", model.attType);
                    attList.add(att_hash);
                }
                body.put("attachment", attList);
            }

            // Approvers come first, then cc users; cc users are sent only when there is at least
            // one approver.
            if (sxObj.spUserList != null && sxObj.spUserList.size() > 0) {
                List<HashMap<String, Object>> spUser_hash_list = new ArrayList<>();
                for (int i = 0; i < sxObj.spUserList.size(); i++) {
                    SyncDown_SFA_SyncDown_GetUser_Dept dept = sxObj.spUserList.get(i);
                    HashMap<String, Object> spUser_hash = new HashMap<>();
                    spUser_hash.put("approveuserid", dept.userid);
                    spUser_hash.put("approvetype", dept.approvetype);
                    spUser_hash_list.add(spUser_hash);
                }

                if (sxObj.csUserList != null && sxObj.csUserList.size() > 0) {
                    for (int i = 0; i < sxObj.csUserList.size(); i++) {
                        SyncDown_SFA_SyncDown_GetUser_Dept dept = sxObj.csUserList.get(i);
                        HashMap<String, Object> spUser_hash = new HashMap<>();
                        spUser_hash.put("approveuserid", dept.userid);
                        spUser_hash.put("approvetype", dept.approvetype);
                        spUser_hash_list.add(spUser_hash);
                    }
                }
                body.put("approversList", spUser_hash_list);
            }
        }

        List<HashMap<String, Object>> bodyInfos = new ArrayList<HashMap<String, Object>>();
        // Only lines with a positive loc_buy are sent; the map's insertion order sets the order of
        // Detail entries.
        Collection<BasMaterielData> entrys = uploadMaterData.values();
        for (BasMaterielData info : entrys) {
            if (info.loc_buy > 0) {
                HashMap<String, Object> orderInfo = new HashMap<>();
                // Only the audit-update flow (702) carries the existing line id.
                if (txtTop == 702) {
                    orderInfo.put("OrderLineID", info.OrderLineIDByOld);
                }
                orderInfo.put("OrderGUID", orderKey);
                orderInfo.put("OrderLineGUID", StrUtil.nullToStr(info.OrderLineGUID));
                orderInfo.put("ProductID", StrUtil.nullToStr(info.MaterID));
                orderInfo.put("QTY", info.loc_buy);
                // yhPrice wins whenever it is non-null, otherwise SalePrice; either is cut to six
                // decimals before the amounts below use it.
                double unitPrice =  info.yhPrice == null ? StrUtil.formatDouble(info.SalePrice,"0.000000"):StrUtil.formatDouble(info.yhPrice,"0.000000");
                orderInfo.put("UnitPrice", unitPrice);
                orderInfo.put("PMaterID", StrUtil.nullToStr(info.PMaterID));
                orderInfo.put("LineType", info.LineType);
                orderInfo.put("SalesAttId", info.SalesAttId == null ? "": info.SalesAttId);
                orderInfo.put("Pricepolicy", StrUtil.nullToStr(info.Pricepolicy));
                orderInfo.put("Discountpolicy", StrUtil.nullToStr(info.Discountpolicy));
                orderInfo.put("Promotionpolicy", StrUtil.nullToStr(info.Promotionpolicy));
                orderInfo.put("UnitType", StrUtil.nullToStr(info.UnitType));
                // PLANOrderLineID goes only with lines tied to a plan order, while PLANOrder_ID is
                // always sent, as an empty string when there is none.
                if (!TextUtils.isEmpty(info.planOrderID)){
                    orderInfo.put("PLANOrderLineID", StrUtil.nullToStr(info.OrderLineID));
                }
                orderInfo.put("PLANOrder_ID", StrUtil.nullToStr(info.planOrderID));
                orderInfo.put("IsPLANOrder", info.IsPLANOrder);
                orderInfo.put("periodpromotionid", StrUtil.nullToStr(info.periodpromotionid));
                orderInfo.put("perioddetailid", StrUtil.nullToStr(info.perioddetailid));

                // BasicUnitPrice is mBasPrice when a price policy is present or the price was
                // edited by hand, and SalePrice in every other case.
                double basicUnitPrice = 0.00;
                if (info.Pricepolicy != null && info.Pricepolicy.length() > 0){//有价格政策
                    if (info.LineType == 18){
                        basicUnitPrice = info.mBasPrice;
                    }else {
                        basicUnitPrice = info.mBasPrice;
                    }
                }else if (info.isModify || info.isEditMater){//手工修改价格
                    basicUnitPrice = info.mBasPrice;
                }else {
                    if (info.IsPLANOrder == 1) {
                        if (txtTop == 103 || txtTop == 301 || txtTop == 104) {
                            basicUnitPrice = info.SalePrice;
                        }else {
                            basicUnitPrice = info.SalePrice;
                        }
                    }else {
                        basicUnitPrice = info.SalePrice;
                    }
                }
                orderInfo.put("BasicUnitPrice", basicUnitPrice);
                double discount = 0.00;
                // Plan-order lines, except for txtTop 103, 301 and 104, send allDgDiscount
                // unrounded as text and skip the cost-sharing split.
                if (info.IsPLANOrder == 1 && txtTop != 103 && txtTop != 301 && txtTop != 104) {
                    discount = info.allDgDiscount;
                    orderInfo.put("Discount", StrUtil.nullToStr(info.allDgDiscount));
                }else {
                    if (info.LineType == 11) {//主品
                        //计算主品上传分摊金额 赠品金额*销售品赠品金额占比
                        double allGift = 0.00;//汇总所有赠品金额
                        // Only gifts in mSaleData whose POrderLineGUID equals this line's
                        // OrderLineGUID and whose iscostsharing is 1 count; with none, discount is
                        // just info.discount.
                        if (mSaleData != null && mSaleData.size() > 0){
                            for (BasMaterielData giftInfo : mSaleData){
                                if (giftInfo.POrderLineGUID != null && giftInfo.POrderLineGUID.equals(info.OrderLineGUID)
                                        && giftInfo.iscostsharing == 1){
                                    double giftPrice = giftInfo.yhPrice;
                                    // Share of one cost-sharing gift charged to this main line is
                                    // g*m/(g+m), where g is the gift amount and m this line's
                                    // amount. Example: gift 2 × 10 = 20, main 5 × 16 = 80, share
                                    // 20*80/100 = 16. If both amounts are zero the division gives
                                    // NaN.
                                    allGift += giftPrice*giftInfo.loc_buy*(info.loc_buy*unitPrice)/(giftPrice*giftInfo.loc_buy + info.loc_buy*unitPrice);
                                }
                            }
                        }
                        discount = allGift + info.discount;
                    } else if (info.LineType == 12) {// 赠品
                        // Gifts without a Promotionpolicy, or with iscostsharing other than 1,
                        // keep discount 0 and their own info.discount is not added; the same holds
                        // for every LineType other than 11 and 12.
                        if (info.Promotionpolicy != null && info.Promotionpolicy.length() > 0) {
                            if (info.iscostsharing == 1) {
                                double sale_amount = 0.00;
                                if (mBuyData != null && mBuyData.size() > 0) {
                                    // Only the first main line (LineType 11, loc_buy above zero)
                                    // whose OrderLineGUID equals this gift's POrderLineGUID is
                                    // used, priced by the same yhPrice-or-SalePrice rule as
                                    // unitPrice.
                                    for (BasMaterielData saleInfo : mBuyData) {
                                        if (saleInfo.LineType == 11 && saleInfo.loc_buy > 0){
                                            if (info.POrderLineGUID != null && info.POrderLineGUID.equals(saleInfo.OrderLineGUID) && info.iscostsharing == 1) {
                                                double salePrice = saleInfo.yhPrice == null ? StrUtil.formatDouble(saleInfo.SalePrice,"0.000000"):StrUtil.formatDouble(saleInfo.yhPrice,"0.000000");
                                                sale_amount = salePrice * saleInfo.loc_buy;
                                                break;
                                            }
                                        }
                                    }
                                }
                                //分摊金额 = 赠品金额*赠品金额/(赠品金额+主品金额)+赠品折扣
                                double gift_amount = StrUtil.formatDouble(info.loc_buy*unitPrice,"0.000000");//赠品折扣前金额
                                // The gift keeps g*g/(g+m) of its own amount, so when both sides
                                // see the same g and m the two shares add up to g: 20*20/100 = 4,
                                // and 16 + 4 = 20. With no matching main line m is 0 and the whole
                                // gift amount becomes its discount; a zero gift amount then gives
                                // NaN.
                                discount = gift_amount*gift_amount/(gift_amount + sale_amount) + info.discount;
                            }
                        }
                    }
                    // Rounded to two places for upload only.
                    orderInfo.put("Discount", StrUtil.formatDouble(discount, "0.00"));
                }

                // Line total is quantity × unit price − discount, rounded to two places: 5 × 16 −
                // 16 = 64.00. The unrounded discount is subtracted.
                double itemPrice = info.loc_buy * unitPrice;
                if (info.IsPLANOrder == 1 && txtTop != 103 && txtTop != 301 && txtTop != 104) {
                    itemPrice = info.loc_buy * unitPrice - info.allDgDiscount;
                }else {
                    itemPrice = info.loc_buy * unitPrice - discount;
                }
                orderInfo.put("totalamount", StrUtil.formatDouble(itemPrice, "0.00"));
                orderInfo.put("POrderLineGUID", StrUtil.nullToStr(info.POrderLineGUID));
                orderInfo.put("combqty", 0);
                orderInfo.put("issubmater", 0);
                orderInfo.put("Remark",UtilMenTen.replaceBlank(info.remark));
                String wareHouseID = StrUtil.nullToStr(info.WareHouseID);
                // A line without its own warehouse falls back to the original order's warehouse
                // when one exists; otherwise an empty string is sent.
                if (TextUtils.isEmpty(wareHouseID)){
                    if (originalOrder != null) {
                        wareHouseID = StrUtil.nullToStr(originalOrder.WareHouseID);
                    }
                }
                orderInfo.put("WareHouseID", wareHouseID);
                // AttList is sent only when totalNUm is positive, and lists only attributes with
                // PurNum above zero.
                if (info.AttList != null && info.AttList.size() > 0) {
                    int num = totalNUm(info.AttList);
                    if (num > 0) {
                        List<HashMap<String, Object>> attList = new ArrayList<>();
                        for (int j = 0; j < info.AttList.size(); j++) {
                            if (info.AttList.get(j).PurNum > 0) {
                                HashMap<String, Object> att_hash = new HashMap<>();
                                att_hash.put("OrderLineGUID", info.OrderLineGUID);
                                att_hash.put("materAttributeId", info.AttList.get(j).materAttributeId);
                                att_hash.put("QTY", info.AttList.get(j).PurNum);
                                attList.add(att_hash);
                            }
                        }
                        orderInfo.put("AttList", attList);
                    }
                }
                bodyInfos.add(orderInfo);
            }
        }

        //组合产品按子件展开
        if (uploadMaterData != null && uploadMaterData.size() > 0){
            // A combo line (LineType 17) was already added above as one line; each of its
            // components is added here as an extra line with issubmater 1 and POrderLineGUID
            // pointing back to the combo line.
            Collection<BasMaterielData> mData = uploadMaterData.values();
            for (BasMaterielData gj_info : mData){
                if (gj_info.loc_buy > 0){
                    if (gj_info.LineType == 17 && gj_info.combineList != null && gj_info.combineList.size() > 0){
                        for (int i = 0; i < gj_info.combineList.size(); i++){
                            CombineMater mater = gj_info.combineList.get(i);
                            HashMap<String, Object> orderInfo = new HashMap<>();
                            orderInfo.put("OrderGUID", orderKey);
                            orderInfo.put("OrderLineGUID", StrUtil.nullToStr(mater.OrderLineGUID));
                            orderInfo.put("ProductID", StrUtil.nullToStr(mater.SubMaterID));
                            // Component quantity is combqty × combo quantity, computed in double:
                            // combqty 3 with 2 combos sends 6.0.
                            orderInfo.put("QTY", mater.combqty * gj_info.loc_buy);
                            orderInfo.put("UnitPrice", mater.combprice);
                            orderInfo.put("PMaterID", StrUtil.nullToStr(mater.MaterID));
                            orderInfo.put("LineType", mater.SalesCategoryID);
                            orderInfo.put("Pricepolicy", "");
                            orderInfo.put("SalesAttId", gj_info.SalesAttId == null ? "": StrUtil.nullToStr(gj_info.SalesAttId).trim());
                            orderInfo.put("Discountpolicy", "");
                            orderInfo.put("Promotionpolicy", "");
                            orderInfo.put("UnitType", StrUtil.nullToStr(mater.unittype));
                            orderInfo.put("PLANOrderLineID", "");
                            orderInfo.put("PLANOrder_ID", "");
                            orderInfo.put("IsPLANOrder", 0);
                            orderInfo.put("periodpromotionid", "");
                            orderInfo.put("perioddetailid", "");
                            orderInfo.put("Discount", 0);

                            double basicUnitPrice = mater.combprice;
                            // For unittype 2 the basic unit price is scaled by ConFactor:
                            // combprice 4.5 × 12 = 54.
                            if (mater.unittype == 2){
                                basicUnitPrice = mater.combprice * mater.ConFactor;
                            }
                            orderInfo.put("BasicUnitPrice", basicUnitPrice);

                            // Components carry no discount, and the total uses combprice without
                            // ConFactor: 3 × 2 × 4.5 = 27.00.
                            double itemPrice = mater.combqty * gj_info.loc_buy * mater.combprice;
                            orderInfo.put("totalamount", StrUtil.formatDouble(itemPrice, "0.00"));
                            orderInfo.put("POrderLineGUID", gj_info.OrderLineGUID);
                            orderInfo.put("combqty", mater.combqty);
                            orderInfo.put("issubmater", 1);
                            // Components take the combo line's warehouse only, with no fallback to
                            // the original order.
                            orderInfo.put("WareHouseID", StrUtil.nullToStr(gj_info.WareHouseID));
                            // A component gets an attribute entry only when it has an attribute
                            // name, with the same quantity as the line.
                            if (!TextUtils.isEmpty(mater.materAttributeName)) {
                                List<HashMap<String, Object>> attList = new ArrayList<>();
                                HashMap<String, Object> att_hash = new HashMap<>();
                                att_hash.put("OrderLineGUID", StrUtil.nullToStr(mater.OrderLineGUID));
                                att_hash.put("materAttributeId", mater.materAttributeId);
                                att_hash.put("QTY", mater.combqty * gj_info.loc_buy);
                                attList.add(att_hash);
                                orderInfo.put("AttList", attList);
                            }
                            bodyInfos.add(orderInfo);
                        }
                    }
                }
            }
        }

        // The formatter runs on the full list, components included, before it is attached as
        // Detail; 702 adds a second pass.
        formatUploadDataByCombo(bodyInfos);
        if (txtTop == 702){
            formatOrderItemByUpData(bodyInfos);
        }
        body.put("Detail", bodyInfos);
        bodys.add(body);
        BaseUploadDataModel<HashMap<String, Object>> upModels = new BaseUploadDataModel<HashMap<String, Object>>();
        /*Upload_SFA_Order_Header 新增订单
        Upload_SFA_Order_Header_Update 修改订单*/
        if (txtTop == 702){
            // 702 takes precedence over isEditOrder; the reply is read from the field matching the
            // method name chosen here.
            upModels.setMethodName("Upload_SFA_Order_Header_UpdateByAudit");
        }else {
            if (isEditOrder){
                upModels.setMethodName("Upload_SFA_Order_Header_Update");
            }else {
                upModels.setMethodName("Upload_SFA_Order_Header");
            }
        }
        upModels.setParams(bodys);
        main.getUploadData().add(upModels);
        Gson bean = new GsonBuilder().create();
        String bodyValue = bean.toJson(main);
        Log.i("ok", "bodyValue:" + bodyValue);

        DMSAsynTask.create(this).addLoginComm()
                .setParameter(DMSGlobalService.getAPIPageUploadDown(this))//上传订单
                .setParameterBody(bodyValue)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult result) {
                        // Attachment files are uploaded only after the order itself was accepted.
                        // A failed file marks the result failed with that file's message, yet the
                        // loop still tries the rest and the order stays submitted; with several
                        // failures the last message wins.
                        if (result.isResult()) {
                            if (result.isResult2()) {
                                //上传文件
                                if (sxObj != null && sxObj.attList != null && sxObj.attList.size() > 0) {
                                    for (int i = 0; i < sxObj.attList.size(); i++) {
                                        final String sUrl = sxObj.attList.get(i).photoAbsUrl;
                                        // Attachments without a local path are skipped.
                                        if (sUrl != null && sUrl.length() > 0) {
                                            File file = new File(sUrl);
                                            DataResult ret = DMSUpDown.uploadDataImg(file, ShopOrderSubmitV2Activity.this);
                                            if (!ret.isResult()) {
                                                result.setResult(false);
                                                result.setInfo(ret.getInfo());
                                            }
                                        }
                                    }
                                }
                            } else {
                                result.setResult(false);
                            }
                        } else {
                            result.setResult(false);
                        }
                    }

                    @Override
                    public void processing(DataResult result) {
                        // Receives the result of doInBackground; any failure there, a file upload
                        // included, ends in a toast of its info.
                        if (result.isResult()) {
                            DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());
                            BaseResModel<BaseModel> obj = (BaseResModel<BaseModel>) result.getDatas();
                            if (!result.isResult2()) {
                                //result.isResult2()=false,更新到服务器有问题
                                DialogUtil.showToast(result.getInfo());
                            } else {
                                if (obj != null && obj.isResult()) {
                                    if (txtTop == 702){
                                        orderNoList = obj.getData().Upload_SFA_Order_Header_UpdateByAudit;
                                    }else {
                                        orderNoList = isEditOrder ? obj.getData().getUpload_SFA_Order_Header_Update() : obj.getData().getUpload_SFA_Order_Header();
                                    }
                                    // Only the first returned entry decides the next step; its
                                    // type selects application, confirm-and-resubmit, message
                                    // only, or success.
                                    if (orderNoList != null && orderNoList.size() > 0) {
                                        // The server message becomes the application reason; the
                                        // outcome comes back under request code 1020.
                                        if (orderNoList.get(0).type == 4) {//需要发起申请
                                            Bundle bundle = new Bundle();
                                            bundle.putString("reason", orderNoList.get(0).msg);
                                            Intent intent = new Intent(ShopOrderSubmitV2Activity.this, SxsqMainAct.class);
                                            intent.putExtras(bundle);
                                            startActivityForResult(intent, 1020);
                                        } else if (orderNoList.get(0).type == 3) {//确认后按提示类型重新提交
                                            // Confirming raises the flag for the given msgtype (1
                                            // submit, 2 deadline, 3 max amount, 4 credit, 5 stock,
                                            // anything else IsSubmit) and resends the whole order,
                                            // rebuilt from the current fields under the same
                                            // orderKey. Cancelling only closes the dialog. The
                                            // click reads orderNoList when tapped, not when the
                                            // dialog opened.
                                            final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ShopOrderSubmitV2Activity.this);
                                            View view = View.inflate(ShopOrderSubmitV2Activity.this, R.layout.shrew_exit_dialog, null);
                                            builder.setView(view);
                                            builder.setCancelable(true);
                                            final android.app.AlertDialog dialog = builder.create();
                                            dialog.show();
                                            TextView tv = (TextView) view.findViewById(R.id.tvContent);
                                            tv.setText(StrUtil.nullToStr(orderNoList.get(0).msg));
                                            TextView n = (TextView) view.findViewById(R.id.btn_cancel);
                                            n.setText(R.string.n);
                                            n.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.cancel();
                                                }
                                            });
                                            TextView y = (TextView) view.findViewById(R.id.btn_ok);
                                            y.setText(R.string.y);
                                            y.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.cancel();
                                                    //按msgtype设置对应的确认提交标志后重新提交
                                                    if (orderNoList.get(0).msgtype == 1) {
                                                        IsSubmit = 1;
                                                    } else if (orderNoList.get(0).msgtype == 2) {
                                                        IsDeadlineSubmit = 1;
                                                    } else if (orderNoList.get(0).msgtype == 3) {
                                                        IsMaxAmountSubmit = 1;
                                                    }else if (orderNoList.get(0).msgtype == 4){
                                                        mIsCreditSubmit = 1;
                                                    }else if (orderNoList.get(0).msgtype == 5){
                                                        mIsStockSubmit = 1;
                                                    }else {
                                                        IsSubmit = 1;
                                                    }
                                                    uploadDMSOrder();
                                                }
                                            });
                                        } else if (orderNoList.get(0).type == 2) {//仅提示，不重新提交
                                            DialogUtil.showToast(orderNoList.get(0).msg);
                                        }else if (orderNoList.get(0).type == 1) {//确认后重新提交
                                            // Type 1 can only raise IsSubmit before resending.
                                            final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ShopOrderSubmitV2Activity.this);
                                            View view = View.inflate(ShopOrderSubmitV2Activity.this, R.layout.shrew_exit_dialog, null);
                                            builder.setView(view);
                                            builder.setCancelable(true);
                                            final android.app.AlertDialog dialog = builder.create();
                                            dialog.show();
                                            TextView tv = (TextView) view.findViewById(R.id.tvContent);
                                            tv.setText(StrUtil.nullToStr(orderNoList.get(0).msg));
                                            TextView n = (TextView) view.findViewById(R.id.btn_cancel);
                                            n.setText(R.string.n);
                                            n.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.cancel();
                                                }
                                            });
                                            TextView y = (TextView) view.findViewById(R.id.btn_ok);
                                            y.setText(R.string.y);
                                            y.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.cancel();
                                                    IsSubmit = 1;
                                                    uploadDMSOrder();
                                                }
                                            });
                                        }else {
                                            // An empty OrderNo counts as a failed modification; a
                                            // null OrderNo does not equal "" and is treated as
                                            // success.
                                            String orderNo = orderNoList.get(0).OrderNo;
                                            if ("".equals(orderNo)){
                                                isModifySucess = false;
                                            }else {
                                                isModifySucess = true;
                                            }
                                            // Only edits stop on an empty OrderNo; a new order
                                            // with an empty number still opens the result screen.
                                            if (isEditOrder && !isModifySucess){
                                                if (orderNoList != null){
                                                    DialogUtil.showToast(orderNoList.get(0).msg);
                                                }
                                                return;
                                            }
                                            // && binds tighter than ||, so for txtTop 1 driverIDs
                                            // is saved even when empty, for 2 only when non-empty,
                                            // and for 702 never. The key is per txtTop, e.g.
                                            // ordersub_driverId_1.
                                            if (txtTop == 1 || txtTop == 2 && !TextUtils.isEmpty(driverIDs)){
                                                SharedPreferencesUtil.saveValue("ordersub_driverId_" + txtTop, driverIDs);
                                            }
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("OrderGUID", orderKey);
                                            bundle.putSerializable("CustomerData", customerData);
                                            bundle.putString("Time", fh_time);
                                            bundle.putBoolean("isEditOrder", isEditOrder);
                                            // The priority and self-pickup labels are passed only
                                            // for txtTop 1.
                                            if (txtTop == 1){
                                                bundle.putString("isPrio", isPrio == 1 ? "是" : "否");
                                                bundle.putString("isZt", isZt == 1 ? "是" : "否");
                                            }
                                            bundle.putString("Remark", UtilMenTen.replaceBlank(tv_remark.getText().toString()));
                                            bundle.putInt("txtTop",txtTop);
                                            bundle.putString("txtTopVer",txtTopVer);
                                            bundle.putInt("txtTopMoudle", txtTopMoudle);
                                            bundle.putDouble("yhMoney", yhAmount);
                                            if (orderNoList != null && orderNoList.size() > 0){
                                                bundle.putString("orderId", orderNoList.get(0).OrderID);
                                            }
                                            bundle.putBoolean("isWholeSaler", isWholeSaler);
                                            // isBf is forwarded from the launching intent, false
                                            // when absent.
                                            bundle.putBoolean("isBf", getIntent().getBooleanExtra("isBf", false));
                                            Intent intent = new Intent(ShopOrderSubmitV2Activity.this, ShopDetailsResultActivity.class);
                                            intent.putExtras(bundle);
                                            startActivityForResult(intent, 99);
                                            // isOver is set only once the result screen has been
                                            // started.
                                            isOver = true;
                                        }
                                    } else {
                                        DialogUtil.showToast("提交订单失败");
                                    }
                                } else {
                                    DialogUtil.showToast(obj.getErrorMsg());
                                }
                            }
                        } else {
                            DialogUtil.showToast(result.getInfo());
                        }
                    }

                }).execute("");
    }

    /**
     * Flattens each bought combo (LineType 19 with loc_buy > 0) into upload rows. Each buy child
     * is followed by its ypx rows, then its stock-giveaway rows with their ypx rows; gift children
     * come after all buy children. Only uploadData's rows are appended to the end; nothing already
     * in it is touched.
     */
    private void formatUploadDataByCombo(List<HashMap<String, Object>> uploadData) {
        if (uploadMaterData != null && uploadMaterData.size() > 0) {
            for (BasMaterielData data : uploadMaterData.values()) {
                if (data.loc_buy > 0 && data.LineType == 19) {//行类型 19组合
                    if (data.comboPromotionBuys != null && data.comboPromotionBuys.size() > 0) {
                        for (int j = 0; j < data.comboPromotionBuys.size(); j++) {
                            BasMaterielData dataSon = data.comboPromotionBuys.get(j);
                            HashMap<String, Object> smallData = new HashMap<>();
                            smallData.put("OrderGUID", orderKey);
                            // The generated GUID is stored back on the source object, so
                            // submitting the same cart again reuses it. It must be set before the
                            // row, the AttList entries and the ypx children read it.
                            if (TextUtils.isEmpty(dataSon.OrderLineGUID)) {
                                dataSon.OrderLineGUID = UUID.randomUUID().toString();
                            }
                            smallData.put("OrderLineGUID", StrUtil.nullToStr(dataSon.OrderLineGUID));
                            smallData.put("ProductID", StrUtil.nullToStr(dataSon.MaterID));
                            smallData.put("QTY", dataSon.loc_buy);
                            // A set yhPrice wins over SalePrice, and either is rounded to 6
                            // decimals before use in every amount below.
                            double unitPrice = dataSon.yhPrice == null ? StrUtil.formatDouble(dataSon.SalePrice, "0.000000") :
                                    StrUtil.formatDouble(dataSon.yhPrice, "0.000000");
                            smallData.put("UnitPrice", unitPrice);
                            smallData.put("PMaterID", StrUtil.nullToStr(data.MaterID));
                            // Buy children send SalesCategoryID as LineType, while giveaway and
                            // gift rows send their own LineType.
                            smallData.put("LineType", dataSon.SalesCategoryID);
                            smallData.put("Pricepolicy", StrUtil.nullToStr(dataSon.Pricepolicy));
                            smallData.put("SalesAttId", dataSon.SalesAttId == null ? "" :
                                    StrUtil.nullToStr(dataSon.SalesAttId).trim());
                            smallData.put("Discountpolicy", "");
                            smallData.put("Promotionpolicy", "");
                            smallData.put("UnitType", StrUtil.nullToStr(dataSon.UnitType));
                            smallData.put("PLANOrderLineID", "");
                            smallData.put("PLANOrder_ID", "");
                            smallData.put("IsPLANOrder", 0);
                            smallData.put("periodpromotionid", "");
                            smallData.put("perioddetailid", "");
                            // A null second argument marks a direct buy child of the combo.
                            // Giveaway rows pass their buy child instead.
                            double orderLinePromotionDis = BasMaterielData.comboPromotionPromDisc(dataSon, null,unitPrice);
                            smallData.put("Discount", StrUtil.formatDouble(orderLinePromotionDis, "0.00"));

                            // For unit type "2" the base-unit price is the price times ConFactor.
                            // For example, ConFactor 12 at 1.5 gives 18.
                            double baseUitPric = "2".equals(dataSon.UnitType) ? dataSon.ConFactor * unitPrice : unitPrice;
                            smallData.put("BasicUnitPrice", baseUitPric);
                            // For example, 4 units at 2.5 with a 1.2 discount gives a totalamount
                            // of 8.80.
                            double orderLineAmount = dataSon.loc_buy * unitPrice;//总金额
                            double dgDiscount = orderLinePromotionDis;

                            // For plan-order lines, the line total subtracts allDgDiscount
                            // instead, unless txtTop is 103, 301 or 104. The "Discount" field
                            // above still carries the promotion discount.
                            if (dataSon.IsPLANOrder == 1) {//订货计划单行取计划折扣
                                if (txtTop != 103 && txtTop != 301 && txtTop != 104) {
                                    dgDiscount = dataSon.allDgDiscount;
                                }
                            }

                            orderLineAmount = orderLineAmount - dgDiscount;
                            smallData.put("totalamount", StrUtil.formatDouble(orderLineAmount, "0.00"));

                            // Buy and gift children point to the combo line's GUID. This may be
                            // null here, since only child GUIDs are generated in this method.
                            smallData.put("POrderLineGUID", data.OrderLineGUID);
                            smallData.put("combqty", dataSon.loc_buy);
                            smallData.put("issubmater", 2);
                            // Every child, giveaway and gift row takes the warehouse of the
                            // top-level combo line.
                            smallData.put("WareHouseID", StrUtil.nullToStr(data.WareHouseID));

                            if (dataSon.AttList != null && dataSon.AttList.size() > 0) {//规格主键id materAttributeId  数量QTY  订货明细guid OrderLineGUID
                                List<HashMap<String, Object>> listAtt = new ArrayList<>();
                                for (ShopNorm norm : dataSon.AttList) {
                                    if (norm.PurNum > 0) {
                                        HashMap<String, Object> attrItem = new HashMap<>();
                                        attrItem.put("OrderLineGUID", StrUtil.nullToStr(dataSon.OrderLineGUID));
                                        attrItem.put("materAttributeId", norm.materAttributeId);
                                        // Spec quantity is scaled by the parent combo's loc_buy,
                                        // not the child's. For example, PurNum 2 with 3 combos
                                        // bought gives QTY 6. Specs with PurNum 0 are dropped.
                                        attrItem.put("QTY", norm.PurNum * data.loc_buy);
                                        listAtt.add(attrItem);
                                    }
                                }
                                smallData.put("AttList", listAtt);
                            }
                            // The child row is added before its ypx and giveaway rows, so each
                            // parent precedes its dependants in uploadData.
                            uploadData.add(smallData);

                            if (dataSon.ypxList != null) {
                                for (BasMaterielData sub : dataSon.ypxList) {
                                    // Re-parents each ypx entry to this child on every call,
                                    // overwriting any earlier POrderLineGUID.
                                    sub.POrderLineGUID = dataSon.OrderLineGUID;//父商品guid
                                    if (TextUtils.isEmpty(sub.OrderLineGUID)) {//订货guid
                                        sub.OrderLineGUID = UUID.randomUUID().toString();
                                    }
                                    uploadData.add(getComboYxp(orderKey, sub, 1));
                                }
                            }

                            // Stock giveaways tied to this buy child; their rows are parented to
                            // the child, not to the combo.
                            List<BasMaterielData> mSaleList = dataSon.comboPromotionMSaleData;//存货搭赠
                            for (int i = 0; i < mSaleList.size(); i++) {
                                BasMaterielData saleData = mSaleList.get(i);
                                HashMap<String, Object> smallData2 = new HashMap<>();
                                smallData2.put("OrderGUID", orderKey);
                                if (TextUtils.isEmpty(saleData.OrderLineGUID)) {
                                    saleData.OrderLineGUID = UUID.randomUUID().toString();
                                }
                                smallData2.put("OrderLineGUID", StrUtil.nullToStr(saleData.OrderLineGUID));
                                smallData2.put("ProductID", StrUtil.nullToStr(saleData.MaterID));
                                smallData2.put("QTY", saleData.loc_buy);
                                double buy2Price = saleData.yhPrice == null ? StrUtil.formatDouble(saleData.SalePrice, "0.000000") :
                                        StrUtil.formatDouble(saleData.yhPrice, "0.000000");
                                smallData2.put("UnitPrice", buy2Price);
                                smallData2.put("PMaterID", StrUtil.nullToStr(dataSon.MaterID));
                                smallData2.put("LineType", saleData.LineType);
                                smallData2.put("Pricepolicy", "");
                                smallData2.put("SalesAttId", StrUtil.nullToStr(saleData.SalesAttId).trim());
                                smallData2.put("Discountpolicy", "");
                                smallData2.put("Promotionpolicy", saleData.Promotionpolicy);
                                smallData2.put("UnitType", StrUtil.nullToStr(saleData.UnitType));
                                smallData2.put("PLANOrderLineID", "");
                                smallData2.put("PLANOrder_ID", "");
                                smallData2.put("IsPLANOrder", 0);
                                smallData2.put("periodpromotionid", "");
                                smallData2.put("perioddetailid", "");
                                // Passing the buy child lets the discount be worked out relative
                                // to its parent line.
                                double orderLinePromotionDis2 = BasMaterielData.comboPromotionPromDisc(saleData,dataSon,buy2Price);
                                smallData2.put("Discount", StrUtil.formatDouble(orderLinePromotionDis2, "0.00"));
                                double baseUitPric2 = "2".equals(saleData.UnitType) ? saleData.ConFactor * buy2Price : buy2Price;
                                smallData2.put("BasicUnitPrice", baseUitPric2);
                                double orderLineAmount2 = saleData.loc_buy * buy2Price;//总金额
                                double dgDiscount2 = orderLinePromotionDis2;

                                if (saleData.IsPLANOrder == 1) {//订货计划单行取计划折扣
                                    if (txtTop != 103 && txtTop != 301 && txtTop != 104) {
                                        dgDiscount2 = saleData.allDgDiscount;
                                    }
                                }

                                orderLineAmount2 = orderLineAmount2 - dgDiscount2;
                                smallData2.put("totalamount", StrUtil.formatDouble(orderLineAmount2, "0.00"));

                                // Giveaway rows use the buy child's GUID and MaterID as parent,
                                // one level below the combo.
                                smallData2.put("POrderLineGUID", dataSon.OrderLineGUID);
                                smallData2.put("combqty", saleData.loc_buy);
                                smallData2.put("issubmater", 2);
                                smallData2.put("WareHouseID", StrUtil.nullToStr(data.WareHouseID));

                                if (saleData.AttList != null && saleData.AttList.size() > 0) {//规格主键id materAttributeId  数量QTY  订货明细guid OrderLineGUID
                                    List<HashMap<String, Object>> listAtt = new ArrayList<>();
                                    for (ShopNorm norm : saleData.AttList) {
                                        if (norm.PurNum > 0) {
                                            HashMap<String, Object> attrItem = new HashMap<>();
                                            attrItem.put("OrderLineGUID", StrUtil.nullToStr(saleData.OrderLineGUID));
                                            attrItem.put("materAttributeId", norm.materAttributeId);
                                            attrItem.put("QTY", norm.PurNum * data.loc_buy);
                                            listAtt.add(attrItem);
                                        }
                                    }
                                    smallData2.put("AttList", listAtt);
                                }
                                uploadData.add(smallData2);

                                if (saleData.ypxList != null) {
                                    for (BasMaterielData sub : saleData.ypxList) {
                                        sub.POrderLineGUID = saleData.OrderLineGUID;//父商品guid
                                        if (TextUtils.isEmpty(sub.OrderLineGUID)) {//订货guid
                                            sub.OrderLineGUID = UUID.randomUUID().toString();
                                        }
                                        uploadData.add(getComboYxp(orderKey, sub, 1));
                                    }
                                }
                            }
                        }
                    }

                    // Gift children are handled even when the combo has no buy children.
                    if (data.comboPromotionGifts != null && data.comboPromotionGifts.size() > 0) {
                        for (int j = 0; j < data.comboPromotionGifts.size(); j++) {
                            BasMaterielData dataSon = data.comboPromotionGifts.get(j);
                            HashMap<String, Object> smallData = new HashMap<>();
                            smallData.put("OrderGUID", orderKey);
                            if (TextUtils.isEmpty(dataSon.OrderLineGUID)) {
                                dataSon.OrderLineGUID = UUID.randomUUID().toString();
                            }
                            smallData.put("OrderLineGUID", StrUtil.nullToStr(dataSon.OrderLineGUID));
                            smallData.put("ProductID", StrUtil.nullToStr(dataSon.MaterID));
                            smallData.put("QTY", dataSon.loc_buy);
                            // Gift price is the raw SalePrice with no yhPrice override or
                            // rounding, and no discount is subtracted from the total.
                            smallData.put("UnitPrice", dataSon.SalePrice);
                            smallData.put("PMaterID", StrUtil.nullToStr(data.MaterID));
                            smallData.put("LineType", dataSon.LineType);
                            smallData.put("Pricepolicy", "");
                            smallData.put("SalesAttId", StrUtil.nullToStr(dataSon.SalesAttId).trim());
                            smallData.put("Discountpolicy", "");
                            smallData.put("Promotionpolicy", "");
                            smallData.put("UnitType", StrUtil.nullToStr(dataSon.UnitType));
                            smallData.put("PLANOrderLineID", "");
                            smallData.put("PLANOrder_ID", "");
                            smallData.put("IsPLANOrder", 0);
                            smallData.put("periodpromotionid", "");
                            smallData.put("perioddetailid", "");

                            // Gifts always report a zero discount.
                            smallData.put("Discount", 0);

                            double baseUitPric = ("2".equals(dataSon.UnitType)) ? dataSon.SalePrice * dataSon.ConFactor : dataSon.SalePrice;
                            smallData.put("BasicUnitPrice", (baseUitPric));

                            // For example, 2 gifts at SalePrice 3.456 give a totalamount of 6.91.
                            double orderLineAmount = dataSon.loc_buy * dataSon.SalePrice;//总金额
                            smallData.put("totalamount", StrUtil.formatDouble(orderLineAmount, "0.00"));
                            smallData.put("POrderLineGUID", data.OrderLineGUID);
                            smallData.put("combqty", dataSon.loc_buy);
                            smallData.put("issubmater", 2);
                            smallData.put("WareHouseID", StrUtil.nullToStr(data.WareHouseID));

                            if (dataSon.AttList != null && dataSon.AttList.size() > 0) {//规格主键id materAttributeId  数量QTY  订货明细guid OrderLineGUID
                                List<HashMap<String, Object>> listAtt = new ArrayList<>();
                                for (ShopNorm norm : dataSon.AttList) {
                                    HashMap<String, Object> attrItem = new HashMap<>();
                                    attrItem.put("OrderLineGUID", StrUtil.nullToStr(dataSon.OrderLineGUID));
                                    attrItem.put("materAttributeId", norm.materAttributeId);
                                    // Unlike buy lines, gift specs keep PurNum unscaled and
                                    // include entries whose PurNum is 0.
                                    attrItem.put("QTY", norm.PurNum);
                                    listAtt.add(attrItem);
                                }
                                smallData.put("AttList", listAtt);
                            }
                            uploadData.add(smallData);

                            if (dataSon.ypxList != null) {
                                for (BasMaterielData sub : dataSon.ypxList) {
                                    sub.POrderLineGUID = dataSon.OrderLineGUID;//父商品guid
                                    if (TextUtils.isEmpty(sub.OrderLineGUID)) {//订货guid
                                        sub.OrderLineGUID = UUID.randomUUID().toString();
                                    }
                                    uploadData.add(getComboYxp(orderKey, sub, 1));
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * 上传tms订单
     */
    private void uploadTMSOrder() {
        BaseUploadReqModel model = new BaseUploadReqModel();

        List list = new ArrayList();
        HashMap params = new HashMap();
        params.put("OrderGUID", orderKey);
        params.put("VisitID", StrUtil.nullToStr(VisitID));
        params.put("CustomerID", id);
        params.put("OrderDate", order_time.getText().toString());
        params.put("DeliveryDate", fh_time);
        // The total amount goes as a string with two decimals. Line amounts go as rounded doubles.
        params.put("TotalAmount", StrUtil.formatDoubleStr(allprice, "0.00"));
        // intValue drops any fractional part of the total quantity.
        params.put("TotalQty", allSum.intValue());
        params.put("Remark", UtilMenTen.replaceBlank(tv_remark.getText().toString()));
        params.put("ContactMessage", StrUtil.nullToStr(tvContact.getText().toString()));
        params.put("SignedLon", longitude);// 经度
        params.put("SignedLat", latitude);// 纬度
        // txtTop 4 sends order type 51. Every other value sends 53.
        params.put("OrderType", txtTop == 4 ? 51 : 53);

        params.put("isimmediatepay", isPayByCash);//是否现货现款
        params.put("IsSubmit", IsSubmit);//是否超信控
        params.put("Isdiscountcost", Isdiscountcost);//是否费用性折扣

        params.put("IsDeadlineSubmit", IsDeadlineSubmit);//是否逾期
        params.put("IsMaxAmountSubmit", IsMaxAmountSubmit);//是否未达到起订量


        params.put("IsCreditSubmit", mIsCreditSubmit);//是否信用不控制
        params.put("IsStockSubmit", mIsStockSubmit);

        params.put("ApplyReason", sxObj != null ? sxObj.applyReason : "");//申请理由-不超信用和逾期
        // ApplyType is 1 exactly when sxObj is present. ApplyReason is then taken from it, and is
        // empty otherwise.
        params.put("ApplyType", sxObj != null ? 1 : 0);//申请类型-不超信用和逾期
        params.put("IsApplyOrder", IsApplyOrder);//不超信用和逾期

        params.put("settlecustomerid", StrUtil.nullToStr(customerData.settlecustomerid));//拜访结算客户ID

        // deptid is sent only for txtTop 4 or 5, and only when isDms2Tms is false.
        if (txtTop == 4 || txtTop == 5) {
            if (!isDms2Tms){
                params.put("deptid", BaseValue.getSingle(deptList).id);//部门ID
            }
        }
        List<HashMap<String, Object>> datas = new ArrayList<>();
        for (BasMaterielData bean : uploadMaterData.values()) {
            // Lines with zero or negative quantity are not uploaded.
            if (bean.loc_buy > 0) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("OrderLineGUID", StrUtil.nullToStr(bean.OrderLineGUID));
                map.put("OrderGUID", orderKey);
                map.put("ProductID", bean.MaterID);
                map.put("UnitType", bean.UnitType);
                map.put("QTY", bean.loc_buy);
                // yhPrice takes precedence over SalePrice when present. Either one is rounded to
                // six decimals before it is used in totals and discount shares.
                double unitPrice = bean.yhPrice == null ?
                        StrUtil.formatDouble(bean.SalePrice, "0.000000") : StrUtil.formatDouble(bean.yhPrice, "0.000000");
                map.put("UnitPrice", unitPrice);
                map.put("PMaterID", bean.PMaterID);
                map.put("LineType", bean.LineType);
                map.put("Pricepolicy", bean.Pricepolicy);
                map.put("SalesAttId", bean.SalesAttId == null ? "" : StrUtil.nullToStr(bean.SalesAttId).trim());
                map.put("Discountpolicy", bean.Discountpolicy);
                map.put("Promotionpolicy", bean.Promotionpolicy);
                // Batch number and production date are always sent as "All".
                map.put("batchno", "All");
                map.put("ProductionDate", "All");
                map.put("IsPLANOrder", bean.IsPLANOrder);
                map.put("PLANOrderLineID", StrUtil.nullToStr(bean.OrderLineID));
                map.put("PLANOrder_ID", StrUtil.nullToStr(bean.planOrderID));

                double disCount = 0.00;
                // Plan-order lines send allDgDiscount unrounded, except when txtTop is 103, 301 or
                // 104. That exception list must match the one used for totalamount below.
                if (bean.IsPLANOrder == 1 && (
                        txtTop != 103 && txtTop != 301 && txtTop != 104
                )) {
                    map.put("Discount", bean.allDgDiscount);

                } else {
                    if (bean.LineType == 11) {//最小销售单元别
                        if (mSaleData != null && mSaleData.size() > 0) {
                            for (BasMaterielData data : mSaleData) {
                                if (data.POrderLineGUID != null &&
                                        data.POrderLineGUID.equals(bean.OrderLineGUID) && data.iscostsharing == 1) {
                                    // This line's share of each cost-shared suggested item is
                                    // a*b/(a+b), where a is the item's yhPrice times its quantity
                                    // and b is this line's quantity times its unit price. For
                                    // example, a = 20 and b = 80 gives 20*80/100 = 16.
                                    disCount = disCount + (data.yhPrice * data.loc_buy * (bean.loc_buy * unitPrice) / (data.yhPrice * data.loc_buy + bean.loc_buy * unitPrice));
                                }
                            }
                        }
                        disCount = disCount + bean.discount;
                    } else if (bean.LineType == 12//附加
                            && bean.Promotionpolicy != null && bean.Promotionpolicy.length() > 0) {
                        // Without cost sharing, a type 12 line sends Discount 0 and ignores
                        // bean.discount. Types other than 11 and 12-with-promotion also send 0.
                        if (bean.iscostsharing == 1) {
                            double discount = 0.00;
                            if (mBuyData != null && mBuyData.size() > 0) {
                                for (BasMaterielData data1 : mBuyData) {
                                    if (data1.LineType == 11 && data1.loc_buy > 0) {
                                        if (bean.POrderLineGUID != null && bean.POrderLineGUID.equals(data1.OrderLineGUID) && bean.iscostsharing == 1) {
                                            double uPrice = data1.yhPrice == null ? StrUtil.formatDouble(data1.SalePrice, "0.000000") : StrUtil.formatDouble(data1.yhPrice, "0.000000");
                                            double total = uPrice * data1.loc_buy;
                                            discount = discount + total;
                                            // Only the first matching parent line counts, so P
                                            // never sums more than one parent.
                                            break;
                                        }

                                    }
                                }
                            }
                            double lineAmount = StrUtil.formatDouble(bean.loc_buy * unitPrice, "0.000000");

                            // The variable named discount holds the parent type 11 line's amount
                            // (its unit price times quantity), not a discount. The share is
                            // L*L/(L+P). For example, L = 80 and P = 20 gives 6400/100 = 64, which
                            // is added to bean.discount.
                            disCount = disCount + bean.discount + (lineAmount * lineAmount / (lineAmount + discount));
                        }
                    }
                    map.put("Discount", StrUtil.formatDouble(disCount, "0.00"));
                }

                // Lines with a price policy or period promotion always send mBasPrice. Other lines
                // send mBasPrice when isModify is set, and SalePrice otherwise.
                if (((bean.Pricepolicy != null && bean.Pricepolicy.length() > 0)
                        || (bean.periodpromotionid != null && bean.periodpromotionid.length() > 0))) {
                    if (bean.LineType != 18) {
                        map.put("BasicUnitPrice", bean.isModify ? bean.mBasPrice : bean.mBasPrice);
                    } else {
                        map.put("BasicUnitPrice", bean.isModify ? bean.mBasPrice : bean.mBasPrice);
                    }
                } else {
                    map.put("BasicUnitPrice", bean.isModify ? bean.mBasPrice : bean.IsPLANOrder == 1 &&
                            (txtTop == 103 || txtTop == 301 || txtTop == 104) ? bean.SalePrice : bean.SalePrice);
                }
                // This repeats the plan-order test above, so totalamount subtracts the same
                // allDgDiscount that was sent as Discount.
                if (bean.IsPLANOrder == 1 && (txtTop != 103 && txtTop != 104 && txtTop != 301)) {
                    disCount = bean.allDgDiscount;
                }
                // Line total is unit price times quantity minus discount, rounded to two decimals.
                // For example, 10 x 3.5 - 2 gives 33.00.
                map.put("totalamount", StrUtil.formatDouble(unitPrice * bean.loc_buy - disCount, "0.00"));
                map.put("POrderLineGUID", StrUtil.nullToStr(bean.POrderLineGUID));
                map.put("combqty", 0);
                map.put("issubmater", 0);
                map.put("Remark", UtilMenTen.replaceBlank(bean.remark));


                // Attributes are attached only when totalNUm of the list is positive. Entries with
                // PurNum of zero or less are left out.
                if (bean.AttList != null && bean.AttList.size() > 0 && totalNUm(bean.AttList) > 0) {
                    List attList = new ArrayList();
                    for (int j = 0; j < bean.AttList.size(); j++) {
                        if (bean.AttList.get(j).PurNum > 0) {
                            HashMap attrList = new HashMap();
                            attrList.put("OrderLineGUID", bean.OrderLineGUID);
                            attrList.put("materAttributeId", bean.AttList.get(j).materAttributeId);
                            attrList.put("QTY", bean.AttList.get(j).PurNum);
                            attList.add(attrList);
                        }
                    }
                    map.put("AttList", attList);
                }
                datas.add(map);
            }
        }
        // Second pass: combo sub-items are appended only after every main line, so they follow
        // their parents in Detail. QTY is the per-set combqty times the sets bought. For example,
        // 2 per set x 3 sets gives 6.
        if (uploadMaterData != null && uploadMaterData.size() > 0) {
            for (BasMaterielData bean : uploadMaterData.values()) {
                if (bean.loc_buy > 0) {
                    if (bean.LineType == 17 && bean.combineList != null && bean.combineList.size() > 0) {
                        for (int j = 0; j < bean.combineList.size(); j++) {
                            CombineMater materData = bean.combineList.get(j);
                            HashMap<String, Object> sub = new HashMap<>();
                            sub.put("OrderGUID", orderKey);
                            sub.put("OrderLineGUID", StrUtil.nullToStr(materData.OrderLineGUID));
                            sub.put("ProductID", StrUtil.nullToStr(materData.SubMaterID));
                            sub.put("QTY", materData.combqty * bean.loc_buy);
                            sub.put("UnitPrice", materData.combprice);
                            sub.put("PMaterID", StrUtil.nullToStr(materData.MaterID));
                            sub.put("LineType", materData.SalesCategoryID);
                            sub.put("Pricepolicy", "");
                            sub.put("SalesAttId", bean.SalesAttId == null ? "" : StrUtil.nullToStr(bean.SalesAttId).trim());
                            sub.put("Discountpolicy", "");
                            sub.put("Promotionpolicy", "");
                            sub.put("UnitType", StrUtil.nullToStr(materData.unittype));
                            sub.put("PLANOrderLineID", "");
                            sub.put("PLANOrder_ID", "");
                            sub.put("IsPLANOrder", 0);
                            sub.put("periodpromotionid", "");
                            sub.put("perioddetailid", "");
                            sub.put("Discount", 0);
                            // For unittype 2, the basic price is scaled by ConFactor. For example,
                            // combprice 5 with ConFactor 12 gives 60. Other unit types send
                            // combprice unchanged.
                            sub.put("BasicUnitPrice", materData.unittype == 2 ? materData.combprice * materData.ConFactor : materData.combprice);
                            sub.put("totalamount", StrUtil.formatDouble(materData.combqty * bean.loc_buy * materData.combprice, "0.00"));
                            // The sub-item points at the parent combo line through POrderLineGUID
                            // and carries issubmater 1. Main lines carry issubmater 0.
                            sub.put("POrderLineGUID", bean.OrderLineGUID);
                            sub.put("combqty", materData.combqty);
                            sub.put("issubmater", 1);

                            // A sub-item with an attribute name sends a single attribute entry
                            // holding the sub-item's whole quantity.
                            if (!TextUtils.isEmpty(materData.materAttributeName)) {
                                List attList = new ArrayList();
                                HashMap container = new HashMap();
                                container.put("OrderLineGUID", StrUtil.nullToStr(materData.OrderLineGUID));
                                container.put("materAttributeId", materData.materAttributeId);
                                container.put("QTY", materData.combqty * bean.loc_buy);
                                attList.add(container);
                                sub.put("AttList", attList);
                            }
                            datas.add(sub);
                        }


                    }
                }
            }
        }
        // This runs on the complete detail list, including combo sub-items, before the list is
        // attached to the header.
        formatUploadDataByCombo(datas);
        params.put("Detail", datas);

        //--增加条形码参数
        List list1 = new ArrayList();
        for (List<BarCodeModel> list2 : barCodeMap.values()) {
            for (int i = 0; i < list2.size(); i++) {
                BarCodeModel codeModel = list2.get(i);
                HashMap map = new HashMap();
                map.put("OrderGUID", orderKey);
                map.put("MaterID", codeModel.MaterID);
                map.put("barcode", codeModel.barcode);
                list1.add(map);
            }
        }
        // The List key is added only when at least one barcode exists.
        if (list1.size() > 0)
            params.put("List", list1);

        // The body holds a single header map, wrapped in one upload entry that names the server
        // method.
        list.add(params);

        BaseUploadDataModel dataModel = new BaseUploadDataModel();
        dataModel.setMethodName("Upload_TMSCarLoad_SFA_Order_Header");
        dataModel.setParams(list);

        model.getUploadData().add(dataModel);

        Gson gson = new GsonBuilder().create();
        String bodyValue = gson.toJson(model);
        Log.i("ok", "bodyValue:" + bodyValue);

        String url = DMSGlobalService.getAPIPageUploadDown(this);
        saveLog("uploadTMSOrder:" + url + "=" + bodyValue);
        DMSAsynTask.create(this).addLoginComm().setParameter(url).setParameterBody(bodyValue).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void doInBackground(DataResult dataResult) {
            }

            @Override
            public void processing(DataResult dataResult) {
                saveLog("uploadTMSOrder=processing:" + dataResult.getDataStr());
                if (dataResult.isResult()) {

                    // The reply is parsed into BaseResModel<BaseModel>, which getDatas is then
                    // cast to.
                    Type type = new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType();

                    DMSGlobalService.jsonToObj(dataResult, type);

                    BaseResModel response = (BaseResModel) dataResult.getDatas();
                    // There are three levels of failure: transport, isResult2, and the response's
                    // own result. Each level shows a toast and stops.
                    if (dataResult.isResult2()) {
                        if (response.isResult()) {
                            BaseModel model = (BaseModel) response.getData();
                            orderNoList = model.getUpload_TMSCarLoad_SFA_Order_Header();
                            // A null or empty list stops here with no message and no commit.
                            if (orderNoList != null && orderNoList.size() > 0) {
                                // An empty OrderNo in the first entry means no order number came
                                // back, and type decides the next step. Type 3 asks for
                                // confirmation and sets a flag chosen by msgtype, type 2 only
                                // shows the message, type 1 asks and sets IsSubmit, and any other
                                // type commits.
                                if (orderNoList.get(0).OrderNo == null || orderNoList.get(0).OrderNo.length() == 0) {
                                    if (orderNoList.get(0).type == 3) {
                                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ShopOrderSubmitV2Activity.this);
                                        View view = View.inflate(ShopOrderSubmitV2Activity.this, R.layout.shrew_exit_dialog, null);
                                        builder.setView(view);
                                        // Dismissing the dialog with back leaves the flags
                                        // unchanged and does not resubmit, the same as the cancel
                                        // button.
                                        builder.setCancelable(true);
                                        final android.app.AlertDialog dialog = builder.create();
                                        dialog.show();
                                        TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
                                        tvContent.setText(StrUtil.nullToStr(orderNoList.get(0).msg));
                                        TextView btn_neg = (TextView) view.findViewById(R.id.btn_cancel);
                                        btn_neg.setText(R.string.n);
                                        btn_neg.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.cancel();
                                            }
                                        });

                                        TextView btn_pos = (TextView) view.findViewById(R.id.btn_ok);
                                        btn_pos.setText(R.string.y);

                                        btn_pos.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.cancel();
                                                // Accepting sets exactly one override flag. An
                                                // unknown msgtype falls back to IsSubmit. Flags are
                                                // never reset, so each warning already accepted
                                                // stays overridden on later attempts.
                                                if (orderNoList.get(0).msgtype == 1) {//超信用
                                                    IsSubmit = 1;
                                                } else if (orderNoList.get(0).msgtype == 2) {//逾期
                                                    IsDeadlineSubmit = 1;
                                                } else if (orderNoList.get(0).msgtype == 3) {//未达最大
                                                    IsMaxAmountSubmit = 1;
                                                } else if (orderNoList.get(0).msgtype == 4) {//信用控制
                                                    mIsCreditSubmit = 1;
                                                } else if (orderNoList.get(0).msgtype == 5) {
                                                    mIsStockSubmit = 1;
                                                } else {
                                                    IsSubmit = 1;
                                                }
                                                // The resubmit rebuilds the whole payload from the
                                                // current fields. It keeps the same orderKey, so the
                                                // retry carries the same OrderGUID.
                                                uploadTMSOrder();
                                            }
                                        });
                                    } else if (orderNoList.get(0).type == 2) {
                                        DialogUtil.showToast(orderNoList.get(0).msg);
                                    } else if (orderNoList.get(0).type == 1) {
                                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ShopOrderSubmitV2Activity.this);
                                        View view = View.inflate(ShopOrderSubmitV2Activity.this, R.layout.shrew_exit_dialog, null);
                                        builder.setView(view);
                                        builder.setCancelable(true);
                                        final android.app.AlertDialog dialog = builder.create();
                                        dialog.show();
                                        TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
                                        tvContent.setText(StrUtil.nullToStr(orderNoList.get(0).msg));
                                        TextView btn_neg = (TextView) view.findViewById(R.id.btn_cancel);
                                        btn_neg.setText(R.string.n);
                                        btn_neg.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.cancel();
                                            }
                                        });

                                        TextView btn_pos = (TextView) view.findViewById(R.id.btn_ok);
                                        btn_pos.setText(R.string.y);

                                        btn_pos.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.cancel();
                                                IsSubmit = 1;
                                                uploadTMSOrder();
                                            }
                                        });
                                    } else {
                                        commitData();
                                    }
                                } else {
                                    commitData();
                                }
                            }
                        } else {
                            DialogUtil.showToast(response.getErrorMsg());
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

    /**
     * Packs the order state for ShopDetailsResultActivity, which is started with request code 99.
     * isOver is set only after the launch call. Contact is always sent as an empty string.
     */
    private void commitData() {
        saveLog("commitData:");
        Bundle bundle = new Bundle();
        bundle.putSerializable("OrderGUID", orderKey);
        bundle.putSerializable("CustomerData", customerData);
        bundle.putString("Time", fh_time);
        bundle.putString("Contact", "");

        // replaceBlank is applied so the remark is sent without the blanks it strips.
        bundle.putString("Remark", UtilMenTen.replaceBlank(tv_remark.getText().toString()));
        bundle.putInt("txtTop", txtTop);
        bundle.putString("txtTopVer", txtTopVer);
        bundle.putInt("txtTopMoudle", txtTopMoudle);
        // Only the first entry of orderNoList is sent. With a null or empty list, orderNo and
        // orderId are left out of the bundle.
        if (orderNoList != null && orderNoList.size() > 0) {
            bundle.putString("orderNo", orderNoList.get(0).OrderNo);
            bundle.putString("orderId", orderNoList.get(0).OrderID);
        }
        bundle.putDouble("yhMoney", yhAmount);
        bundle.putBoolean("isWholeSaler", isWholeSaler);
        bundle.putBoolean("isBf", getIntent().getBooleanExtra("isBf", false));
        Intent it = new Intent(this, ShopDetailsResultActivity.class);
        it.putExtras(bundle);
        startActivityForResult(it, 99);
        isOver = true;


    }


    /**
     * targetList为原数据集合
     * <p>
     * srcData原数据
     * <p>
     * tarData修改后的数据
     */
    public void refMaterielBuyNum(List<BasMaterielData> targetList, BasMaterielData srcData, int buy_qty, boolean isExpendClick) {
        // Writes a new quantity for one line and updates the matching entry in targetList. A line
        // is identified by MaterID, LineType and isSmall together, so the same material in another
        // unit or line type is a separate entry. If nothing matches, srcData itself is changed and
        // later appended.
        BasMaterielData tarData = null;
        for (int i = 0; i < targetList.size(); i++) {
            //在原数据集合中查找
            if (srcData.MaterID.equals(targetList.get(i).MaterID) && srcData.LineType == targetList.get(i).LineType && srcData.isSmall == targetList.get(i).isSmall) {
                tarData = targetList.get(i);
                break;
            }
        }
        tarData = tarData == null ? srcData : tarData;
        // An expand click adds buy_qty to the current quantity; a null quantity counts as 0.
        // Otherwise buy_qty replaces the quantity.
        if (isExpendClick) {
            if (txtTop == 1 || txtTop == 4 || txtTop == 103 || txtTop == 104 || txtTop == 301) {
                if (Isdiscountcost == 1 && (srcData.LineType == 11 || srcData.LineType == 12)) {
                    llRefresh.setVisibility(View.VISIBLE);
                } else {
                    llRefresh.setVisibility(View.GONE);
                }
            } else {
                llRefresh.setVisibility(View.GONE);
            }
            tarData.loc_buy = StrUtil.nullToInt(tarData.loc_buy) + buy_qty;

        } else {
            if (txtTop == 1 || txtTop == 4 || txtTop == 103 || txtTop == 104 || txtTop == 301) {
                // This check runs before loc_buy is overwritten below. The refresh bar therefore
                // appears only when the entered quantity differs from the stored one.
                if (Isdiscountcost == 1 && (srcData.LineType == 11 || srcData.LineType == 12) && buy_qty != tarData.loc_buy) {
                    llRefresh.setVisibility(View.VISIBLE);
                } else {
                    llRefresh.setVisibility(View.GONE);
                }
            } else {
                llRefresh.setVisibility(View.GONE);
            }
            tarData.loc_buy = buy_qty;

        }
        // The discount rate follows srcData's unit. For example, 3 small units at smalDgDiscount
        // 1.5 give allDgDiscount 4.50.
        if (tarData.IsPLANOrder == 1) {
            if (txtTop != 103 && txtTop != 104 && txtTop != 301) {
                if (srcData.isSmall == 1) {
                    tarData.allDgDiscount = StrUtil.formatDouble(tarData.loc_buy * tarData.smalDgDiscount, "0.00");
                } else {
                    tarData.allDgDiscount = StrUtil.formatDouble(tarData.loc_buy * tarData.basDgDiscount, "0.00");
                }
            }
        }
        // Zero or negative quantities are clamped to 0 and are never added to targetList. An entry
        // that is already in the list stays there with quantity 0.
        if (tarData.loc_buy <= 0) {
            tarData.loc_buy = 0;
            tarData.ypxAmount = 0;
            srcData.ypxAmount = 0;
        } else {
            tarData.AttList = srcData.AttList;
            addShopDatas(targetList, srcData, tarData);
        }

    }

    //更新数据源集合中的商品数据
    private static void addShopDatas(List<BasMaterielData> shopDatasList, BasMaterielData product, BasMaterielData newProduct) {

        // Uses the same three-field key as the lookup in refMaterielBuyNum. The first match is
        // replaced; otherwise the product is appended.
        int position = -1;
        if (shopDatasList.size() > 0) {
            for (int i = 0; i < shopDatasList.size(); i++) {
                if (shopDatasList.get(i).MaterID.equals(product.MaterID) && product.LineType == shopDatasList.get(i).LineType && shopDatasList.get(i).isSmall == product.isSmall) {
                    position = i;
                    break;
                }
            }
        }

        if (position >= 0) {
            shopDatasList.set(position, newProduct);
        } else {
            shopDatasList.add(newProduct);
        }
    }

    private void freshItemPrice(BasMaterielData item, RecyclerViewPackageAdapter.RecycleViewHolder holder) {
        // This package subtotal uses SalePrice, not yhPrice.
        BigDecimal xjMoney = new BigDecimal("0.00");
        BigDecimal dNum = StrUtil.nullToBigDecimal(item.loc_buy);
        BigDecimal price = StrUtil.nullToBigDecimal(item.SalePrice);
        xjMoney = price.multiply(dNum);

        holder.tvPakageTotal.setText("¥" + StrUtil.formatDoubleStr(xjMoney, "#,##0.00"));
    }

    private void freshItemPrice(BasMaterielData item, TextView tvTotalMoney, TextView tvTotal) {
        BigDecimal xjMoney = new BigDecimal("0.00");
        BigDecimal dNum = StrUtil.nullToBigDecimal(item.loc_buy);
        BigDecimal price = StrUtil.nullToBigDecimal(StrUtil.formatDouble(item.yhPrice, "0.000000"));

        // Small-unit quantities are split into whole base units and a remainder. For example,
        // loc_buy 25 with ConFactor 12 gives 2 base units at price1 plus 1 small unit at yhPrice.
        if (item.isSmall == 1) {
            xjMoney = new BigDecimal("0.00");
            BigDecimal dd = new BigDecimal("0.00");
            BigDecimal ddff = new BigDecimal("0.00");
            int baseUnitNumTemp = (int) (item.loc_buy / item.ConFactor);
            int smallNumTemp = (int) (item.loc_buy % item.ConFactor);
            BigDecimal price1 = null;
            // price1 comes from mBasPrice when a price policy is set or the price was edited.
            // Otherwise it is PurchPrice for txtTop 101 or 102, and SalePrice in all other cases.
            if (item.Pricepolicy != null && item.Pricepolicy.length() > 0) {
                price1 = StrUtil.nullToBigDecimal(item.mBasPrice);
            } else {
                if (item.isModify) {
                    price1 = StrUtil.nullToBigDecimal(item.mBasPrice);
                } else {
                    if (txtTop == 101 || txtTop == 102) {
                        price1 = StrUtil.nullToBigDecimal(item.PurchPrice);
                    } else {
                        price1 = StrUtil.nullToBigDecimal(item.SalePrice);
                    }
                }
            }
            dd = StrUtil.formatBigDecimal(StrUtil.nullToBigDecimal(baseUnitNumTemp).multiply(price1), "0.000000");
            ddff = StrUtil.formatBigDecimal(smallNumTemp * item.yhPrice, "0.000000");
            xjMoney = dd.add(ddff);
        } else {
            xjMoney = price.multiply(dNum);
        }
        // tvTotal shows the line subtotal before ypxAmount and combo gifts are added. tvTotalMoney
        // below shows the full amount.
        tvTotal.setText("¥" + StrUtil.formatDoubleStr(xjMoney, "#,##0.00"));
        //组合累加
        xjMoney = xjMoney.add(StrUtil.formatBigDecimal(item.ypxAmount, "0.00"));

        // Gift rows in mSaleData belong to this line when their PMaterID equals its MaterID. They
        // are summed only for LineType 11.
        if (item.LineType == 11) {//组合促销（赠品累加）
            if (mSaleData != null) {
                for (int j = 0; j < mSaleData.size(); j++) {
                    BasMaterielData bItem = mSaleData.get(j);
                    if (item.MaterID.equals(bItem.PMaterID)) {
                        BigDecimal xjMoney1 = StrUtil.formatBigDecimal(bItem.yhPrice * bItem.loc_buy, "0.00");
                        xjMoney1 = xjMoney1.add(StrUtil.formatBigDecimal(bItem.ypxAmount, "0.00"));
                        xjMoney = xjMoney.add(xjMoney1);
                    }
                }
            }
        }
        item.xjMoney = StrUtil.nullToDouble(xjMoney);


        // Only the display gets the minus sign. item.xjMoney is stored unsigned.
        if ((item.LineType == 58 || item.LineType == 158) && (txtTop == 4 || txtTop == 5)) {
            tvTotalMoney.setText("－¥" + StrUtil.formatDoubleStr(xjMoney, "#,##0.00"));
        } else {
            tvTotalMoney.setText("¥" + StrUtil.formatDoubleStr(xjMoney, "#,##0.00"));
        }
        UtilMenTen.testLog("商品共计==" + xjMoney);
    }

    private void freshItemPrice(BasMaterielData item, TextView tvTotal) {
        BigDecimal xjMoney = new BigDecimal("0.00");
        BigDecimal dNum = StrUtil.nullToBigDecimal(item.loc_buy);
        BigDecimal price = StrUtil.nullToBigDecimal(StrUtil.formatDouble(item.yhPrice, "0.000000"));
        if (item.isSmall == 1) {//辅助单位
            xjMoney = new BigDecimal("0.00");
            BigDecimal dd = new BigDecimal("0.00");
            BigDecimal ddff = new BigDecimal("0.00");
            int baseUnitNumTemp = (int) (item.loc_buy / item.ConFactor);
            int smallNumTemp = (int) (item.loc_buy % item.ConFactor);
            BigDecimal price1 = null;
            if (item.Pricepolicy != null && item.Pricepolicy.length() > 0) {
                // Unlike the two-TextView overload, the fallback here is always SalePrice,
                // whatever txtTop is.
                price1 = StrUtil.nullToBigDecimal(Double.valueOf(item.mBasPrice));

            } else if (item.isModify) {
                price1 = StrUtil.nullToBigDecimal(Double.valueOf(item.mBasPrice));

            } else {
                price1 = StrUtil.nullToBigDecimal(item.SalePrice);
            }
            dd = StrUtil.formatBigDecimal(StrUtil.nullToBigDecimal(baseUnitNumTemp).multiply(price1), "0.000000");
            ddff = StrUtil.formatBigDecimal(smallNumTemp * item.yhPrice, "0.000000");
            xjMoney = dd.add(ddff);
        } else {
            xjMoney = price.multiply(dNum);
        }
        xjMoney = xjMoney.add(StrUtil.formatBigDecimal(item.ypxAmount, "0.00"));
        if (item.LineType == 11) {//组合促销（赠品累加）
            if (mSaleData != null) {
                for (BasMaterielData bItem : mSaleData) {
                    if (item.MaterID.equals(bItem.PMaterID)) {//组合促销对应赠品
                        xjMoney = xjMoney.add(StrUtil.formatBigDecimal(bItem.yhPrice * bItem.loc_buy, "0.00")).add(StrUtil.formatBigDecimal(bItem.ypxAmount, "0.00"));
                    }
                }
            }
        }
        item.xjMoney = StrUtil.nullToDouble(xjMoney);


        if ((item.LineType == 58 || item.LineType == 158) && (txtTop == 4 || txtTop == 5)) {
            tvTotal.setText("－¥" + StrUtil.formatDoubleStr(xjMoney, "#,##0.00"));
        } else {
            tvTotal.setText("¥" + StrUtil.formatDoubleStr(xjMoney, "#,##0.00"));
        }

    }

    private void freshComboGift(BasMaterielComboPromotionData item, RecyclerViewComboPromotionAdapter.RecycleViewHolder holder) {
        // Cleared first so that rebinding the holder does not stack duplicate gift views.
        holder.llPromAdd.removeAllViews();
        double giftAmount = 0;
        if (item.comboPromotionGifts != null && item.comboPromotionGifts.size() > 0) {
            holder.llPromAdd.setVisibility(View.VISIBLE);
            View convertView = View.inflate(this, R.layout.combo_item_select1, null);
            TextView text = (TextView) convertView.findViewById(R.id.text);
            text.setText(item.MaterName);
            text = (TextView) convertView.findViewById(R.id.tvGiftNum);
            text.setVisibility(View.VISIBLE);
            text.setText("x" + item.loc_buy);
            holder.llPromAdd.addView(convertView);
            convertView.findViewById(R.id.ivCheckLabel).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.prom_line).setVisibility(View.VISIBLE);

            for (BasMaterielData basMaterielData : item.comboPromotionGifts) {
                // The gift value is SalePrice times qty per gift. For example, 2 gifts at 5.00 and
                // 1 at 3.00 give 13.00.
                giftAmount = giftAmount + (basMaterielData.SalePrice * basMaterielData.qty);
            }
            MyListView listView = (MyListView) convertView.findViewById(R.id.list_view);
            CommonListAdapter giftListAdapter = new CommonListAdapter<BasMaterielData>(activity, item.comboPromotionGifts, R.layout.combo_gift_item) {
                @Override
                public void convert(ViewHolder holder, final BasMaterielData item, int position, View convertView) {
                    String numDatas;
                    // UnitType "2" selects the smallest unit name; any other value uses the basic
                    // unit name.
                    String name = "2".equals(item.UnitType) ? item.SmallestUnitName : item.BasicUnitName;
                    String attName;
                    if (!TextUtils.isEmpty(item.SalesAttName)) {
                        attName = "/" + item.SalesAttName;
                    } else {
                        attName = "";
                    }
                    numDatas = item.qty + name + attName;
                    String xjMoney = "¥" + StrUtil.formatDoubleStr(item.qty * item.SalePrice, "#,##0.00");
                    // 不显示价格时价格栏显示数量
                    if (!IsShowPrice) {
                        xjMoney = numDatas;
                        numDatas = "";
                    }
                    holder.setText(R.id.tvName, item.MaterName + "   " + numDatas);
                    holder.setText(R.id.tvPrice, xjMoney);
                }


            };
            listView.setAdapter(giftListAdapter);
        } else {
            holder.llPromAdd.setVisibility(View.GONE);
        }
        // Always written, so a combo without gifts gets 0 rather than keeping an earlier amount.
        item.giftAmount = giftAmount;
    }

    /**
     * Rebuilds the promotion rows under holder.llPromAdd for one order line. obj is the displayed
     * line, and buyObj supplies the quantity, unit and price that are tested against each
     * promotion. Gift lines in mSaleData are added, updated or removed as a side effect. Without a
     * customer nothing happens at all, and the container is not even cleared.
     */
    private void freshSaleProm(final BasMaterielData obj, final BasMaterielData buyObj,
            final RecyclerViewContentAdapter.ContentViewHolder holder) {
        if (customerData == null) {
            return;
        }

        // Clearing comes before the plan-order check so a plan line ends with no rows.
        holder.llPromAdd.removeAllViews();

        if (obj.IsPLANOrder == 1) {
            return;
        }

        int loc_buy = buyObj.loc_buy;
        Double yhPrice = buyObj.yhPrice;

        // For txtTop 702/729 the earlier quantity and discounted price drive the thresholds.
        if (txtTop == 702 || txtTop == 729) { //订货单
            loc_buy = buyObj.loc_buyByOld;
            yhPrice = buyObj.yhPriceByOld;
        }
        DBUtil util2 = TrSetData.getDbUser();

        // Only plain buy lines, not added ones and without periodpromotionid, get promotion rows.
        // Other lines only show yhPrice, e.g. 1234.5 as "¥1,234.50".
        if (!obj.isAdd && (obj.periodpromotionid == null || "".equals(obj.periodpromotionid))) { //非赠品直降项
            int type = 51;

            // Only txtTop 1 or 4 uses bill type 51. Every other value uses 53. The same code
            // filters both promotion queries.
            if (txtTop == 1 || txtTop == 4) {
                type = 51;
            } else {
                type = 53;
            }

            // Keeps only the customer's material links whose promotion header has this bill type.
            // The list is read out first, so the cursor is closed after the loop.
            final Cursor materPromotionCur = util2.getRawSql("select * from Bas_Customer_Mater_Promotion where CustomerID=?" + " and MaterID=?" + " and exists" + "(" + "select 1 from Bas_Sales_Promotion where billtype_code=\'" + type + "\' and Bas_Sales_Promotion.promotionid = Bas_Customer_Mater_Promotion.promotionid" + ")",
                    new String[]{String.valueOf(customerData.CustomerID), String.valueOf(obj.MaterID)});
            final List<BaseMaterPromotion> materPromotions = BaseMaterPromotion.getListData(materPromotionCur);

            // Rows appear only for LineType 11. Otherwise the container is hidden.
            if (materPromotions != null && materPromotions.size() > 0 && obj.LineType == 11) {
                holder.llPromAdd.setVisibility(View.VISIBLE);

                for (int i1 = 0; i1 < materPromotions.size(); i1++) {
                    final String promotionid = materPromotions.get(i1).promotionid;
                    // The dates are fixed-width yyyy-MM-dd strings, so comparing them as text
                    // orders them like dates. Both ends of the window are inclusive.
                    final String times = DateUtil.getDateStr("yyyy-MM-dd");
                    String promotionSql = "select * from Bas_Sales_Promotion where promotionid=?";
                    promotionSql += " and billtype_code=?";
                    promotionSql += " and sequence=?";

                    promotionSql += " and Startdate<=\'" + times + "\'";
                    promotionSql += " and enddate>=\'" + times + "\'";
                    // Filtering by sequence as well ties each linked record to its own promotion
                    // version.
                    final Cursor promotionCur = util2.getRawSql(promotionSql, new String[]{String.valueOf(promotionid),
                            type + "", String.valueOf(materPromotions.get(i1).sequence)});
                    List<BaseSalePromotion> baseSalePromotions = new ArrayList<>();
                    if (promotionCur != null && promotionCur.getCount() > 0) {
                        promotionCur.moveToFirst();
                        baseSalePromotions = BaseSalePromotion.getListData(promotionCur);
                    }
                    if (promotionCur != null) {
                        promotionCur.close();
                    }

                    if (baseSalePromotions != null && baseSalePromotions.size() > 0) {

                        for (int i = 0; i < baseSalePromotions.size(); i++) {
                            // Every valid promotion gets its own row, even when the gift material
                            // is missing. In that case the row stays blank and cannot be clicked.
                            View promItemView = View.inflate(ShopOrderSubmitV2Activity.this, R.layout.promotion_item_select1, null);

                            RelativeLayout llProm = promItemView.findViewById(R.id.llProm);

                            TextView text = promItemView.findViewById(R.id.text);
                            LinearLayout llPromBg = promItemView.findViewById(R.id.line_prom_bg);
                            TextView tvGiftNum = promItemView.findViewById(R.id.tvGiftNum);
                            TextView tvPromLabel = promItemView.findViewById(R.id.tvPromLabel);
                            ImageView ivCheckLabel = promItemView.findViewById(R.id.ivCheckLabel);
                            LinearLayout promLine = promItemView.findViewById(R.id.prom_line);
                            MyListView listView = promItemView.findViewById(R.id.list_view);

                            ImageView modify = promItemView.findViewById(R.id.prom_modify);

                            final BaseSalePromotion salePromotion = baseSalePromotions.get(i);
                            holder.llPromAdd.addView(promItemView);
                            promItemView.setTag(salePromotion);
                            llProm.setTag(salePromotion);

                            String presentName = "";
                            String materSql = "select * from Bas_Materiel where MaterID=?";
                            final String[] materArgs = new String[]{String.valueOf(salePromotion.MaterID)};

                            final Cursor materCur = util2.getRawSql(materSql, materArgs);
                            BasMaterielData mpMaterielData = null;
                            if (materCur != null) {
                                if (materCur.getCount() > 0) {
                                    materCur.moveToFirst();
                                    mpMaterielData = BasMaterielData.getData(materCur);
                                    // The bottle-box flag comes from the promotion, not from the
                                    // material record.
                                    mpMaterielData.isbottlebox = salePromotion.isbottlebox;
                                }
                                materCur.close();
                            }

                            if (mpMaterielData != null) {
                                String unit = "";
                                if (salePromotion.promotiontype == 1) {
                                    // The threshold reads as a quantity in the buy line's unit for
                                    // promotiontype 1, and as money for promotiontype 2.
                                    unit = salePromotion.Amount + (salePromotion.UnitType == 1 ? obj.BasicUnitName : obj.SmallestUnitName);
                                } else if (salePromotion.promotiontype == 2) {
                                    unit = "¥" + salePromotion.Amount;
                                }


                                String unit1 = "";
                                if (txtTop == 4 || txtTop == 1) {
                                    unit1 = " 送 ";
                                } else if (txtTop == 2 || txtTop == 5 || txtTop == 702) {
                                    unit1 = " 退 ";
                                }

                                String rebateQtyUnit = "";
                                if (salePromotion.RebateUnitType == 1) {
                                    rebateQtyUnit = mpMaterielData.BasicUnitName;
                                } else {
                                    rebateQtyUnit = mpMaterielData.SmallestUnitName;
                                }
                                // The label reads as threshold, action, gift name, gift quantity
                                // and unit, then the rebate price per unit.
                                presentName = "满 " + unit + unit1 + mpMaterielData.MaterName + " "
                                        + salePromotion.Rebateqty + (salePromotion.RebateUnitType == 1 ? mpMaterielData.BasicUnitName : mpMaterielData.SmallestUnitName)
                                        + "(¥" + salePromotion.Rebateprice + "/" + (salePromotion.RebateUnitType == 1 ? mpMaterielData.BasicUnitName : mpMaterielData.SmallestUnitName) + ")";

                                // The minimum threshold is in units for promotiontype 1 and in 元
                                // otherwise.
                                if (salePromotion.minRebateqty > 0.0) {
                                    presentName += "\t购满" + salePromotion.minRebateqty + (salePromotion.promotiontype == 1 ? (salePromotion.UnitType == 1 ? obj.BasicUnitName : obj.SmallestUnitName) : "元") + "才开始送";
                                }

                                if (salePromotion.minsalesprice > 0.0) {
                                    presentName += "\t最低购买单价：¥" + salePromotion.minsalesprice;
                                }

                                text.setText(presentName);

                                // The line amount is multiplied as BigDecimal and then rounded to
                                // two decimals, e.g. 10 × 12.5 = 125.00.
                                Double price = StrUtil.formatDouble(StrUtil.nullToBigDecimal(obj.loc_buy).multiply(StrUtil.nullToBigDecimal(obj.yhPrice)), "0.00");

                                // saleNum is overwritten for each promotion, so it keeps the last
                                // one handled.
                                saleNum = salePromotion.Rebateqty;
                                // buyQty is always in smallest units. If isSmall is 1, loc_buy is
                                // already small units. Otherwise it is big units times ConFactor,
                                // so 3 boxes at ConFactor 12 give 36.
                                Double buyQty = 0.0;
                                if (buyObj.isSmall == 1) {
                                    buyQty = loc_buy * 1.0;
                                } else {
                                    buyQty = loc_buy * buyObj.ConFactor;
                                }


                                boolean isVisble = false;
                                int saleNum1 = 0;
                                if (salePromotion.promotiontype == 1) { //满赠
                                    if (salePromotion.UnitType == 1) { //购买满大单位，赠送数量为大单位
                                        // With UnitType 1, Amount and minRebateqty are in big
                                        // units, so both are scaled by ConFactor to match buyQty.
                                        if (buyQty >= salePromotion.Amount * buyObj.ConFactor) {
                                            if (buyQty >= salePromotion.minRebateqty * buyObj.ConFactor) {
                                                if (salePromotion.minsalesprice > 0.0) { //(最低购买单价)
                                                    // The minimum unit price is checked per big unit, so
                                                    // a small-unit price is scaled up first. For
                                                    // example, 2.5 per piece at ConFactor 12 gives 30,
                                                    // which is then compared with minsalesprice.
                                                    Double price1 = yhPrice;
                                                    if (buyObj.isSmall == 1) {
                                                        price1 = price1 * buyObj.ConFactor;
                                                    }

                                                    if (price1 >= salePromotion.minsalesprice) {
                                                        // Amount 0 means a flat gift of Rebateqty whatever
                                                        // the quantity, and it also avoids dividing by zero.
                                                        if (salePromotion.Amount == 0) {
                                                            saleNum1 = (int) salePromotion.Rebateqty;
                                                        } else {
                                                            // Gifts are granted per whole multiple of the
                                                            // threshold and truncated to int, then capped by
                                                            // maxRebateqty only when that cap is above 0.
                                                            // Example: buyQty 36, Amount 1, ConFactor 12 and
                                                            // Rebateqty 2 give 3 multiples, so 6 gifts. A cap of
                                                            // 5 lowers that to 5.
                                                            saleNum1 = (int) ((int) (buyQty / (salePromotion.Amount * buyObj.ConFactor))
                                                                    * salePromotion.Rebateqty);
                                                            if (salePromotion.maxRebateqty > 0) {
                                                                if (saleNum1 > salePromotion.maxRebateqty) {
                                                                    saleNum1 = (int) salePromotion.maxRebateqty;
                                                                }
                                                            }
                                                        }
                                                        isVisble = true;
                                                    }
                                                } else {
                                                    if (salePromotion.Amount == 0) {
                                                        saleNum1 = (int) salePromotion.Rebateqty;
                                                    } else {
                                                        saleNum1 = (int) ((int) (buyQty / (salePromotion.Amount * buyObj.ConFactor))
                                                                * salePromotion.Rebateqty);
                                                        if (salePromotion.maxRebateqty > 0) {
                                                            if (saleNum1 > salePromotion.maxRebateqty) {
                                                                saleNum1 = (int) salePromotion.maxRebateqty;
                                                            }
                                                        }
                                                    }

                                                    isVisble = true;
                                                }
                                            }
                                        }

                                    } else {
                                        // With any other UnitType, Amount and minRebateqty are
                                        // already small units and are compared with buyQty
                                        // unscaled.
                                        if (buyQty >= salePromotion.minRebateqty && buyQty >= salePromotion.Amount) { //购买满小单位，赠送数量为小单位
                                            if (salePromotion.minsalesprice > 0.0) { //(最低购买单价)
                                                Double price1 = yhPrice;
                                                if (buyObj.isSmall == 1) {
                                                    price1 = price1 * buyObj.ConFactor;
                                                }
                                                if (price1 >= salePromotion.minsalesprice) {
                                                    if (salePromotion.Amount == 0) {
                                                        saleNum1 = (int) salePromotion.Rebateqty;
                                                    } else {
                                                        saleNum1 = (int) ((int) (buyQty / salePromotion.Amount)
                                                                * salePromotion.Rebateqty);
                                                        if (salePromotion.maxRebateqty > 0) {
                                                            if (saleNum1 > salePromotion.maxRebateqty) {
                                                                saleNum1 = (int) salePromotion.maxRebateqty;
                                                            }
                                                        }
                                                    }

                                                    isVisble = true;
                                                }
                                            } else {
                                                if (salePromotion.Amount == 0) {
                                                    saleNum1 = (int) salePromotion.Rebateqty;
                                                } else {
                                                    saleNum1 = (int) ((int) (buyQty / salePromotion.Amount)
                                                            * salePromotion.Rebateqty);
                                                    if (salePromotion.maxRebateqty > 0) {
                                                        if (saleNum1 > salePromotion.maxRebateqty) {
                                                            saleNum1 = (int) salePromotion.maxRebateqty;
                                                        }
                                                    }
                                                }

                                                isVisble = true;
                                            }
                                        }
                                    }

                                } else if (salePromotion.promotiontype == 2) { //满返
                                    // 满返 tests the line amount (price, loc_buy × yhPrice to 2
                                    // decimals) against Amount. Example: 125.00 with Amount 50
                                    // gives 2 × Rebateqty. No maxRebateqty cap is applied in this
                                    // branch.
                                    if (price >= salePromotion.Amount) {
                                        if (salePromotion.Amount == 0) {
                                            saleNum1 = (int) salePromotion.Rebateqty;
                                        } else {
                                            saleNum1 = (int) ((int) (price / salePromotion.Amount)
                                                    * salePromotion.Rebateqty);
                                        }
                                        isVisble = true;
                                    }
                                }

                                //赠品联动
                                if (mSaleData != null && mSaleData.size() > 0) {
                                    for (int k = 0; k < mSaleData.size(); k++) {
                                        BasMaterielData bsaleData = mSaleData.get(k);
                                        if (buyObj.MaterID.equals(bsaleData.PMaterID)) {
                                            if (bsaleData.Promotionpolicy.equals(salePromotion.promotionid) && bsaleData.sequence == salePromotion.sequence) {
                                                salePromotion.select = true;
                                                bsaleData.iscostsharing = salePromotion.iscostsharing;
                                                mSaleData.set(k, bsaleData);
                                            }
                                        }
                                    }
                                }

                                //订货单赠品联动
                                if (mSaleDataByOld != null) {
                                    if (txtTop == 702 || txtTop == 729) {
                                        for (int k = 0; k < mSaleDataByOld.size(); k++) {
                                            BasMaterielData bsaleData = mSaleDataByOld.get(k);
                                            if (buyObj.MaterID.equals(bsaleData.PMaterID)) {
                                                if (bsaleData.Promotionpolicy.equals(salePromotion.promotionid) && bsaleData.sequence == salePromotion.sequence) {
                                                    salePromotion.select = true;
                                                }
                                            }
                                        }
                                    }
                                }

                                // isVisible records whether the threshold is met. It separates the
                                // available-but-unchecked style from the greyed-out one.
                                salePromotion.isVisible = isVisble;

                                // A row has three looks: selected, available (unchecked icon), or
                                // unavailable (grey, no icon).
                                if (salePromotion.select) {
                                    promLine.setVisibility(View.VISIBLE);
                                    text.setTextColor(getResources().getColor(R.color.color_sub_yellow));
                                    tvGiftNum.setTextColor(getResources().getColor(R.color.color_text_main));
                                    tvPromLabel.setBackground(getResources().getDrawable(R.drawable.shape_circle_orange));
                                    llPromBg.setBackground(getResources().getDrawable(R.drawable.bg_shop_prom));
                                    ivCheckLabel.setVisibility(View.VISIBLE);
                                    ivCheckLabel.setImageResource(R.drawable.icon_prom_check);
                                } else {
                                    text.setTextColor(getResources().getColor(R.color.color_text_main));
                                    tvGiftNum.setTextColor(getResources().getColor(R.color.color_text_main));
                                    tvPromLabel.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));
                                    promLine.setVisibility(View.GONE);

                                    if (salePromotion.isVisible) {
                                        llPromBg.setBackground(getResources().getDrawable(R.drawable.bg_shop_prom));
                                        ivCheckLabel.setVisibility(View.VISIBLE);
                                        ivCheckLabel.setImageResource(R.drawable.icon_prom_unchecked);
                                    } else {
                                        ivCheckLabel.setVisibility(View.GONE);
                                        llPromBg.setBackground(getResources().getDrawable(R.drawable.bg_shop_prom_grey));
                                    }
                                }

                                // Existing gift lines keep the selection state they were saved
                                // with, and their quantity is reset to the current saleNum1. This
                                // keeps the gift count in step with the buy quantity.
                                if (mSaleData != null && mSaleData.size() > 0) {
                                    for (int j = 0; j < mSaleData.size(); j++) {
                                        BasMaterielData bsaleData = mSaleData.get(j);
                                        if (bsaleData.PMaterID.equals(obj.MaterID)) { //如果是父项的ID一致

                                            if (bsaleData.Promotionpolicy.equals(salePromotion.promotionid) && bsaleData.sequence == salePromotion.sequence) {
                                                salePromotion.select = bsaleData.isSelect == 1;
                                                bsaleData.loc_buy = saleNum1;
                                                mSaleData.set(j, bsaleData);
                                            }
                                        }
                                    }
                                }

                                // The gift material is read again into ttg, so later changes to
                                // ttg do not touch mpMaterielData.
                                if (isVisble) {
                                    tvGiftNum.setVisibility(View.VISIBLE);
                                    BasMaterielData ttg = null;
                                    final Cursor ttgCur = util2.getRawSql(materSql, materArgs);
                                    if (ttgCur != null) {
                                        if (ttgCur.getCount() > 0) {
                                            ttgCur.moveToFirst();
                                            ttg = BasMaterielData.getData(ttgCur);
                                        }
                                        ttgCur.close();
                                    }

                                    if (ttg != null) {
                                        // Only materials with EnableAttribute 1 get an attribute
                                        // breakdown. For txtTop 103, 104 and 301 it stays hidden.
                                        if (ttg.EnableAttribute == 1) {
                                            if (txtTop == 103 || txtTop == 104 || txtTop == 301) {
                                                promLine.setVisibility(View.GONE);
                                            } else {
                                                if (mSaleData != null && mSaleData.size() > 0) {
                                                    for (int j = 0; j < mSaleData.size(); j++) {
                                                        BasMaterielData bsaleData = mSaleData.get(j);
                                                        // The last gift line whose parent is this gift
                                                        // material supplies the starting attribute split.
                                                        if (ttg.MaterID.equals(bsaleData.PMaterID)) { //如果是父项的ID一致
                                                            ttg.AttList = bsaleData.AttList;
                                                            UtilMenTen.testLog("ttg.AttList==first" + ttg.AttList);
                                                        }
                                                    }
                                                }

                                                final UtilPopWindown poputil = new UtilPopWindown();
                                                if (ttg.AttList != null && ttg.AttList.size() > 0) {
                                                    ttg.AttList = ShopNorm.getListNorm(ttg.MaterID, ttg.AttList);
                                                    int totalNum = 0;
                                                    if (ttg.AttList.size() > 0) {
                                                        for (int j = 0; j < ttg.AttList.size(); j++) {
                                                            int qty = ttg.AttList.get(j).PurNum;
                                                            totalNum += qty;
                                                        }
                                                    }
                                                    // If the attribute quantities do not add up to the
                                                    // gift count, the whole difference goes into the
                                                    // first entry. Example: saleNum1 6 with entries 2
                                                    // and 1 makes the first entry 5, for a total of 6.
                                                    if (saleNum1 != totalNum) {
                                                        int pNum = ttg.AttList.get(0).PurNum;
                                                        pNum = saleNum1 - totalNum + pNum;
                                                        ttg.AttList.get(0).setPurNum(pNum);
                                                    }
                                                } else {
                                                    // With no earlier attribute split, the full gift
                                                    // count goes to the first attribute entry.
                                                    ttg.AttList = ShopNorm.getListNorm(ttg.MaterID);
                                                    if (ttg.AttList.size() > 0) {
                                                        ttg.AttList.get(0).setPurNum(saleNum1);
                                                    }
                                                }
                                                // The promotion keeps the same attribute list that
                                                // the row shows.
                                                salePromotion.AttList = ttg.AttList;
                                                final String strUnit = rebateQtyUnit;
                                                final View finalPromItemView = promItemView;

                                                final BasMaterielData finalTtg = ttg;
                                                final int finalSaleNum = saleNum1;
                                                final CommonListAdapter<ShopNorm> adapt = new CommonListAdapter<ShopNorm>(activity,
                                                        UtilMenTen.getEntityData(ttg.AttList), R.layout.prom_pop_list_item) {

                                                    @Override
                                                    public void convert(ViewHolder helper, final ShopNorm item, int position, View convertView) {
                                                        // Each entry shows the attribute name, its quantity
                                                        // and the rebate unit.
                                                        helper.setText(R.id.name, item.materAttributeName + " " + item.PurNum + strUnit);
                                                    }
                                                };
                                                // Picking attributes in the popup replaces the list
                                                // on both the adapter and the promotion, then
                                                // redraws the row.
                                                poputil.setOnChoiceItemListener(new UtilPopWindown.OnItemChoiceListener() {
                                                    @Override
                                                    public void onSelected(int sender, BasMaterielData cur) {
                                                        adapt.setDatas(UtilMenTen.getEntityData(cur.AttList));
                                                        salePromotion.AttList = cur.AttList;
                                                        freshSalePromOnChange(finalPromItemView, salePromotion, obj, buyObj, holder);
                                                    }
                                                });
                                                listView.setAdapter(adapt);

                                                modify.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        // finalSaleNum is the count from before the
                                                        // auto-select recount below.
                                                        poputil.showPromAddChoice(ShopOrderSubmitV2Activity.this.activity, finalTtg, finalSaleNum, salePromotion.Rebateprice);
                                                    }
                                                });
                                            }
                                        } else {
                                            promLine.setVisibility(View.GONE);
                                        }
                                    }


                                    // Auto-select happens only when the material has exactly one
                                    // linked promotion with exactly one valid version. It never
                                    // happens for txtTop 702 or 729.
                                    if (txtTop != 702 && txtTop != 729
                                            && materPromotions.size() == 1 && baseSalePromotions.size() == 1) {

                                        //自动选中一个赠品
                                        llPromBg.setBackground(getResources().getDrawable(R.drawable.bg_shop_prom));
                                        text.setTextColor(getResources().getColor(R.color.color_sub_yellow));
                                        tvGiftNum.setTextColor(getResources().getColor(R.color.color_text_main));
                                        tvPromLabel.setBackground(getResources().getDrawable(R.drawable.shape_circle_orange));
                                        ivCheckLabel.setVisibility(View.VISIBLE);
                                        ivCheckLabel.setImageResource(R.drawable.icon_prom_check);
                                        salePromotion.select = true;

                                        if (ttg.EnableAttribute == 1) {
                                            if (txtTop == 103 || txtTop == 104 || txtTop == 301) {
                                                promLine.setVisibility(View.GONE);
                                            } else {
                                                promLine.setVisibility(View.VISIBLE);
                                            }
                                        } else {
                                            promLine.setVisibility(View.GONE);
                                        }

                                        if (ttg != null) {


                                            ttg.isbottlebox = salePromotion.isbottlebox;

                                            if (salePromotion.promotiontype == 1) { //满赠
                                                // This repeats the buyQty conversion: the count is
                                                // in smallest units unless isSmall is 1.
                                                double buyCount = loc_buy;
                                                if (buyObj.isSmall != 1) {
                                                    buyCount = buyCount * buyObj.ConFactor;
                                                }

                                                if (salePromotion.UnitType == 1) { //按大单位进行赠送
                                                    double comparationQty = buyCount;//比较数量
                                                    if (salePromotion.Amount != 0) {
                                                        // t1 is the number of whole big-unit thresholds. A
                                                        // maxRebateqty of 0.00 means no cap. Otherwise the
                                                        // count is capped once t1 × Rebateqty reaches the
                                                        // maximum.
                                                        int t1 = (int) (comparationQty / (salePromotion.Amount * buyObj.ConFactor));
                                                        if (salePromotion.maxRebateqty == 0.00) {
                                                            ttg.loc_buy = (int) (t1 * salePromotion.Rebateqty);
                                                            saleNum1 = ttg.loc_buy;
                                                        } else {
                                                            if (t1 * salePromotion.Rebateqty >= salePromotion.maxRebateqty) {
                                                                ttg.loc_buy = (int) salePromotion.maxRebateqty;
                                                                saleNum1 = ttg.loc_buy;
                                                            } else {
                                                                ttg.loc_buy = (int) (t1 * salePromotion.Rebateqty);
                                                                saleNum1 = ttg.loc_buy;
                                                            }
                                                        }
                                                    } else {
                                                        saleNum1 = (int) salePromotion.Rebateqty;
                                                    }
                                                } else {
                                                    if (salePromotion.Amount != 0) {
                                                        // t1 keeps its fraction for the cap test, but only
                                                        // its integer part counts gifts. Example: 30 / 12 =
                                                        // 2.5, which gives 2 × Rebateqty.
                                                        Double t1 = buyCount / salePromotion.Amount;

                                                        if (salePromotion.maxRebateqty == 0.00) {
                                                            ttg.loc_buy = (int) (t1.intValue() * salePromotion.Rebateqty);
                                                        } else {
                                                            if (t1 * salePromotion.Rebateqty >= salePromotion.maxRebateqty) {
                                                                ttg.loc_buy = (int) salePromotion.maxRebateqty;
                                                                saleNum1 = ttg.loc_buy;
                                                            } else {
                                                                ttg.loc_buy = (int) (t1.intValue() * salePromotion.Rebateqty);
                                                                saleNum1 = ttg.loc_buy;
                                                            }
                                                        }
                                                    } else {
                                                        saleNum1 = (int) salePromotion.Rebateqty;
                                                    }
                                                }
                                            } else if (salePromotion.promotiontype == 2) { //满返

                                                // The line amount is divided by Amount. At or above
                                                // maxRebateqty the cap is used. Otherwise, from
                                                // minRebateqty upward, whole multiples × Rebateqty
                                                // are granted.
                                                double amount1 = StrUtil.formatDouble(StrUtil.nullToBigDecimal(obj.loc_buy).multiply(StrUtil.nullToBigDecimal(obj.yhPrice)), "0.00");
                                                if (salePromotion.Amount == 0.00) {
                                                    saleNum1 = (int) salePromotion.Rebateqty;
                                                } else {
                                                    double t1 = amount1 / salePromotion.Amount;
                                                    if (t1 >= salePromotion.maxRebateqty) {
                                                        ttg.loc_buy = (int) salePromotion.maxRebateqty;
                                                        saleNum1 = ttg.loc_buy;
                                                    } else if (t1 >= salePromotion.minRebateqty) {
                                                        ttg.loc_buy = (int) ((int) t1 * salePromotion.Rebateqty);
                                                        saleNum1 = ttg.loc_buy;
                                                    }
                                                }
                                            }

                                            // Turns the gift material into a gift line (LineType
                                            // 12) under obj, priced at Rebateprice. RebateUnitType
                                            // 1 means big units, so isSmall becomes 0.
                                            ttg.LineType = 12;
                                            ttg.PMaterID = obj.MaterID;
                                            ttg.SalePrice = salePromotion.Rebateprice;
                                            ttg.Promotionpolicy = salePromotion.promotionid;
                                            ttg.sequence = salePromotion.sequence;
                                            ttg.isSmall = salePromotion.RebateUnitType == 1 ? 0 : 1;

                                            if (ttg.uuid == null) {
                                                ttg.uuid = UUID.randomUUID().toString();
                                            }
                                        }

                                        ttg.uuid = UUID.randomUUID().toString();
                                        // The gift line's working price equals the rebate price,
                                        // and isSale marks it as a promotional line.
                                        ttg.yhPrice = ttg.SalePrice;
                                        ttg.isSale = 1;
                                        ttg.iscostsharing = salePromotion.iscostsharing;
                                        ttg.PMaterID = obj.MaterID;
                                        ttg.SalesAttId = salePromotion.SalesAttId;

                                        //属性list 赋值
                                        if (mSaleData != null && mSaleData.size() > 0) {
                                            for (int j = mSaleData.size() - 1; j > -1; j--) {
                                                BasMaterielData bsaleData = mSaleData.get(j);
                                                if (obj.MaterID.equals(bsaleData.PMaterID)) {
                                                    if (salePromotion.promotionid.equals(bsaleData.Promotionpolicy)
                                                            && salePromotion.sequence == bsaleData.sequence) {
                                                        ttg.AttList = bsaleData.AttList;
                                                        mSaleData.remove(j);
                                                        break;
                                                    }
                                                }
                                            }
                                        }


                                        // The warehouse is taken from the first line of mAllData
                                        // with the same material. Otherwise it is left as it was.
                                        if (mAllData.size() > 0) { //取出仓库
                                            for (int k = 0; k < mAllData.size(); k++) {
                                                if (mAllData.get(k).MaterID.equals(ttg.MaterID)) {
                                                    ttg.WareHouseID = mAllData.get(k).WareHouseID;
                                                    break;
                                                }
                                            }
                                        }

                                        // An existing gift with the same MaterID is replaced
                                        // whatever its parent. Otherwise ttg is appended.
                                        int postion = -1;
                                        for (int j = 0; j < mSaleData.size(); j++) {
                                            BasMaterielData item = mSaleData.get(j);
                                            if (ttg.MaterID.equals(item.MaterID)) {
                                                postion = j;
                                                break;
                                            }
                                        }

                                        if (postion >= 0) { //如果物品已经添加了赠品
                                            mSaleData.set(postion, ttg);
                                        } else {
                                            mSaleData.add(ttg);
                                        }

                                        // The bottle box and bottom price bar are recomputed
                                        // because mSaleData has just changed.
                                        freshBottleBox();
                                        freshBarPrice(); //刷新底部价格组件
                                    }

                                    // The count label is set after any auto-select recount.
                                    tvGiftNum.setText("×" + saleNum1);
                                    llProm.setClickable(true);
                                    final View finalPromItemView = promItemView;
                                    llProm.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            //订货单暂不支持表体来做策略触发
                                            if (txtTop == 702 || txtTop == 729) {
                                                return;
                                            }

                                            // The tag was set on llProm when the row was built, so
                                            // it is the promotion this row shows.
                                            BaseSalePromotion tagProm = (BaseSalePromotion) v.getTag();

                                            // Multi-select promotions (ismorepolicy 1) toggle
                                            // independently. Selecting one clears only the
                                            // single-select siblings and leaves other multi-select
                                            // ones as they are.
                                            if (tagProm.ismorepolicy == 1) { //多选
                                                tagProm.select = !tagProm.select;
                                                freshSalePromOnChange(finalPromItemView, tagProm, obj, buyObj, holder);
                                                UtilMenTen.testLog("ismorepolicy==" + tagProm.ismorepolicy);
                                                if (tagProm.select) { //勾选以后，刷新其他选项
                                                    for (int k = 0; k < holder.llPromAdd.getChildCount(); k++) {
                                                        View childAt = holder.llPromAdd.getChildAt(k);
                                                        // Sibling promotions are read from the child root
                                                        // views, which carry the same tag as their llProm.
                                                        BaseSalePromotion baseSalePromotion = (BaseSalePromotion) childAt.getTag();
                                                        if (tagProm == baseSalePromotion) {
                                                            continue;
                                                        }
                                                        if (baseSalePromotion.ismorepolicy == 0) {
                                                            baseSalePromotion.select = false;
                                                            freshSalePromOnChange(childAt, baseSalePromotion, obj, buyObj, holder);
                                                        }
                                                    }
                                                }
                                            } else {
                                                UtilMenTen.testLog("ismorepolicy==" + tagProm.ismorepolicy);
                                                if (tagProm.select) { //如果是勾选，点击就是取消勾选。
                                                    tagProm.select = false;
                                                    freshSalePromOnChange(finalPromItemView, tagProm, obj, buyObj, holder);
                                                } else { //如果是未勾选，则勾选，并更新其他item
                                                    tagProm.select = true;
                                                    for (int k = 0; k < holder.llPromAdd.getChildCount(); k++) {
                                                        View childAt = holder.llPromAdd.getChildAt(k);
                                                        BaseSalePromotion baseSalePromotion = (BaseSalePromotion) childAt.getTag();
                                                        if (tagProm != baseSalePromotion) {
                                                            baseSalePromotion.select = false;
                                                        }
                                                        freshSalePromOnChange(childAt, baseSalePromotion, obj, buyObj, holder);
                                                    }
                                                }
                                            }


                                            freshBottleBox();
                                            freshBarPrice();
                                            // Discount sharing is recomputed only for txtTop 1,
                                            // 103, 104 and 4, and only when Isdiscountcost is 1.
                                            if (txtTop == 1 || txtTop == 103 || txtTop == 104) {
                                                if (Isdiscountcost == 1) {
                                                    calcuDiscMoney1();
                                                }
                                            } else if (txtTop == 4) {
                                                if (Isdiscountcost == 1) {
                                                    calcuDiscMoney1();
                                                }
                                            }
                                            // Line totals are refreshed after every click so the
                                            // amount follows the selection.
                                            freshSaleYpx(obj, holder); //总金额跟点击实时变换
                                            freshItemPrice(obj, holder.tvXj, holder.tvTotal);//小计 合计
                                        }
                                    });
                                } else { //如果没有，则删除对应已添加的赠品
                                    // The threshold is not met here, so the matching gift line is
                                    // dropped. Only the last match is removed, and only then are
                                    // the totals refreshed.
                                    if (mSaleData != null && mSaleData.size() > 0) {

                                        for (int j = mSaleData.size() - 1; j > -1; j--) {
                                            BasMaterielData bsaleData = mSaleData.get(j);
                                            if (obj.MaterID.equals(bsaleData.PMaterID)) { //如果是父项的ID一致
                                                if (salePromotion.promotionid.equals(bsaleData.Promotionpolicy) && salePromotion.sequence == bsaleData.sequence) {
                                                    mSaleData.remove(j);
                                                    freshBottleBox();
                                                    freshBarPrice();
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    tvGiftNum.setVisibility(View.GONE);
                                    text.setTextColor(getResources().getColor(R.color.color_text_sub));
                                    tvGiftNum.setTextColor(getResources().getColor(R.color.color_text_sub));
                                    tvPromLabel.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));
                                    ivCheckLabel.setVisibility(View.GONE);
                                    promLine.setVisibility(View.GONE);
                                    llPromBg.setBackground(getResources().getDrawable(R.drawable.bg_shop_prom_grey));
                                    // An unavailable row cannot be clicked.
                                    llProm.setClickable(false);
                                }
                            }
                        }
                    }
                }
            } else {
                holder.llPromAdd.setVisibility(View.GONE);
            }
            if (materPromotionCur != null) {
                materPromotionCur.close();
            }
        } else {
            holder.tvPrice.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice, "#,##0.00"));
        }

        // This runs for every line that passes the early returns.
        freshSaleYpx(obj, holder);
    }

    /**
     * 促销选中状态变化时刷新界面，并同步联动赠品到 mSaleData
     *
     * @param linearLayout 促销行视图
     * @param saleData     促销政策
     * @param materielData 促销商品
     * @param mData        订货商品
     * @param holder
     */
    private void freshSalePromOnChange(View linearLayout, BaseSalePromotion saleData, BasMaterielData materielData, BasMaterielData mData, RecyclerViewContentAdapter.ContentViewHolder holder)
    {
        DBUtil dbUser = TrSetData.getDbUser();
        RelativeLayout llProm = linearLayout.findViewById(R.id.llProm);
        TextView salePrice = linearLayout.findViewById(R.id.text);
        TextView tvGiftNum = linearLayout.findViewById(R.id.tvGiftNum);
        TextView tvPromLabel = linearLayout.findViewById(R.id.tvPromLabel);
        ImageView ivCheckLabel = linearLayout.findViewById(R.id.ivCheckLabel);
        LinearLayout promLine = linearLayout.findViewById(R.id.prom_line);
        LinearLayout llPromBg = linearLayout.findViewById(R.id.line_prom_bg);

        // tData is only filled when the material lookup finds a row.
        BasMaterielData tData = null;
        if (!saleData.select)//未选择状态，移除已关联的赠品
        {
            // Walk backwards so that removing index k does not shift entries not yet visited. Only
            // the first match is removed because of the break.
            for (int k = mSaleData.size() - 1; k > -1; k--)
            {
                if (mData.MaterID.equals(mSaleData.get(k).PMaterID))
                {
                    if (mSaleData.get(k).Promotionpolicy.equals(saleData.promotionid) && mSaleData.get(k).sequence == saleData.sequence)
                    {
                        mSaleData.remove(k);
                        break;
                    }
                }
            }
        }
        if (saleData.select)//选中状态
        {
            if (saleData.AttList != null && saleData.AttList.size() > 0)
            {
                promLine.setVisibility(View.VISIBLE);
            } else
            {
                promLine.setVisibility(View.GONE);
            }
            salePrice.setTextColor(getResources().getColor(R.color.color_sub_yellow));
            tvGiftNum.setTextColor(getResources().getColor(R.color.color_text_main));
            tvPromLabel.setBackground(getResources().getDrawable(R.drawable.shape_circle_orange));
            llPromBg.setBackground(getResources().getDrawable(R.drawable.bg_shop_prom));
            ivCheckLabel.setVisibility(View.VISIBLE);
            ivCheckLabel.setImageResource(R.drawable.icon_prom_check);
        } else
        {
            salePrice.setTextColor(getResources().getColor(R.color.color_text_main));
            tvGiftNum.setTextColor(getResources().getColor(R.color.color_text_main));
            tvPromLabel.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));
            promLine.setVisibility(View.GONE);
            if (saleData.isVisible)
            {
                llPromBg.setBackground(getResources().getDrawable(R.drawable.bg_shop_prom));
                ivCheckLabel.setVisibility(View.VISIBLE);
                ivCheckLabel.setImageResource(R.drawable.icon_prom_unchecked);
            } else
            {
                llPromBg.setBackground(getResources().getDrawable(R.drawable.bg_shop_prom_grey));
                ivCheckLabel.setVisibility(View.GONE);
            }
        }
        UtilMenTen.testLog("salePromotion.AttList==" + (saleData.AttList == null ? "null" : saleData.AttList.size()));

        String sql = "select * from Bas_Materiel where MaterID=?";

        Cursor tempCursor = dbUser.getRawSql(sql, new String[]{String.valueOf(saleData.MaterID)});
        if (tempCursor != null)
        {
            if (tempCursor.getCount() > 0)
            {
                tempCursor.moveToFirst();
                tData = BasMaterielData.getData(tempCursor);
                //判断是否参与瓶箱折算
                tData.isbottlebox = saleData.isbottlebox;
                //根据销售活动的参数进行不同的赠品赋值
                if (saleData.promotiontype == 1)//买赠
                {
                    int Rebateqty = 0;//返利数量
                    double buyNum = 0.0d;
                    // buyNum is brought to small units first: 3 big units with ConFactor 12 give
                    // 36.
                    if (mData.isSmall == 1)//小单位选取，赠品直接计算
                    {
                        buyNum = mData.loc_buy;
                    } else//大单位选择
                    {
                        //换算为小单位数量
                        buyNum = mData.loc_buy * mData.ConFactor;
                    }
                    if (saleData.UnitType == 1)//大单位，需要根据折算系数进行转换
                    {
                        // For a big-unit policy the small-unit count is divided by the small units
                        // in one promotion set, e.g. 36 / (2 * 12) = 1.5, which becomes 1 set
                        // after the int cast.
                        buyNum = buyNum / (saleData.Amount * mData.ConFactor);
                        // A maxRebateqty of exactly 0 means no cap: the gift is whole sets times
                        // Rebateqty.
                        if (saleData.maxRebateqty == 0.0d)//说明不需要判断数量，有几个算几个
                        {
                            Rebateqty = (int) buyNum;
                            tData.loc_buy = (int) (Rebateqty * saleData.Rebateqty);
                        } else//说明需要判断是否超过最大赠送量
                        {
                            // The cap is checked on the unfloored quotient, so 1.5 sets * 4 gifts
                            // = 6 against a cap of 5 already gives the cap of 5.
                            if (buyNum * saleData.Rebateqty >= saleData.maxRebateqty)//超过了最大赠送量，按最大赠送
                            {
                                tData.loc_buy = (int) (saleData.maxRebateqty);
                            } else//未达到最大赠送量，按比例返利
                            {
                                Rebateqty = (int) buyNum;
                                tData.loc_buy = (int) (Rebateqty * saleData.Rebateqty);
                            }
                        }
                    } else//小单位，直接计算
                    {
                        // For a small-unit policy the small count is divided by Amount directly,
                        // e.g. 36 / 5 = 7.2, giving 7 whole sets.
                        buyNum = (buyNum / saleData.Amount);
                        if (saleData.maxRebateqty == 0.0d)//说明不需要判断数量，有几个算几个
                        {
                            Rebateqty = (int) buyNum;
                            tData.loc_buy = (int) (Rebateqty * saleData.Rebateqty);
                        } else//说明需要判断是否超过最大赠送量
                        {
                            if (saleData.Rebateqty * buyNum >= saleData.maxRebateqty)//超过了最大赠送量，按最大赠送
                            {
                                tData.loc_buy = (int) (saleData.maxRebateqty);
                            } else//未达到最大赠送量，按比例返利
                            {
                                Rebateqty = (int) buyNum;
                                tData.loc_buy = (int) (Rebateqty * saleData.Rebateqty);
                            }
                        }

                    }
                } else if (saleData.promotiontype == 2)//抵扣
                {
                    double DeductNum = 0.0d;//可抵扣金额
                    //总数量*折扣价格=金额，再除以可兑换数量，进行抵扣返利
                    DeductNum = StrUtil.formatDouble(StrUtil.nullToBigDecimal(materielData.loc_buy).multiply(StrUtil.nullToBigDecimal(materielData.yhPrice)), "0.00");
                    DeductNum = DeductNum / saleData.Amount;
                    if (DeductNum >= saleData.maxRebateqty)//超过了最大赠送量，按最大赠送
                    {
                        tData.loc_buy = (int) (saleData.maxRebateqty);
                    } else if (DeductNum >= saleData.minRebateqty)//达到最小赠送量，按比例返利
                    {
                        DeductNum = (int) DeductNum;
                        tData.loc_buy = (int) (DeductNum * saleData.Rebateqty);
                    }
                }
                tData.LineType = 12;//销售联动种类
                tData.PMaterID = materielData.MaterID;//促销商品编号
                tData.SalePrice = saleData.Rebateprice;//销售单价
                tData.Promotionpolicy = saleData.promotionid;//联动赠品对应的销售政策编号
                tData.sequence = saleData.sequence;
                // RebateUnitType 1 means the gift is counted in big units, so isSmall is 0.
                tData.isSmall = saleData.RebateUnitType == 1 ? 0 : 1;//联动赠品对应的大小单位选择
                if (tData.uuid == null)
                {
                    tData.uuid = UUID.randomUUID().toString();
                }
            }
            tempCursor.close();
        }

        //看在SaleData中是否已经有商品记录了
        int tIndex = -1;
        // A gift line is identified by PMaterID, Promotionpolicy and sequence together. This is
        // the same key the removal loop above matches on.
        for (int i = 0; i < mSaleData.size(); i++)
        {
            if (mSaleData.get(i).PMaterID.equals(tData.PMaterID))
            {

                if (mSaleData.get(i).Promotionpolicy.equals(tData.Promotionpolicy)
                        && mSaleData.get(i).sequence == tData.sequence)
                {
                    tIndex = i;
                    break;
                }
            }
        }

        //如果当前商品未被选中，则需要判断是否从赠品记录中移除
        if (!saleData.select)//赠品是未选择状态
        {
            //在现有的订单中找到这个赠品
            if (tIndex >= 0)
            {
                mSaleData.remove(tIndex);
            }
        } else
        {
            tData.isSelect = 1;//设置行状态为选择状态
            // A fresh uuid is set on every selection, replacing the one set during the lookup.
            tData.uuid = UUID.randomUUID().toString();//重新生成行标识
            tData.yhPrice = tData.SalePrice;//设置行折扣价格
            tData.isSale = 1;
            tData.iscostsharing = saleData.iscostsharing;
            tData.PMaterID = materielData.MaterID;
            tData.AttList = saleData.AttList;
            tData.SalesAttId = saleData.SalesAttId;
            if (mAllData.size() > 0)
            {
                // The warehouse is copied from the first cart line with the same MaterID. If there
                // is none, the value from the lookup is kept.
                for (int i = 0; i < mAllData.size(); i++)
                {
                    if (mAllData.get(i).MaterID.equals(tData.MaterID))
                    {
                        tData.WareHouseID = mAllData.get(i).WareHouseID;
                        break;
                    }
                }
            }
            // Replacing in place keeps the gift's position in mSaleData. Appending only happens
            // for a new key.
            if (tIndex < 0)
            {
                mSaleData.add(tData);
            } else
            {
                mSaleData.set(tIndex, tData);
            }
        }
    }

    /**
     * 按政策的返利方式计算返利值
     */
    private double getDiscount(BaseDiscountPolicy policy, BasMaterielData mData, BasMaterielData rebateData, double allNum)
    {
        // Each branch leaves result at 0 unless its own condition fills it.
        double result = 0.0d;
        if (policy.rebatemode == 1)//折扣、折扣率
        {
            BigDecimal tempNum = new BigDecimal("0.00");//累计基数
            BigDecimal dNum = StrUtil.nullToBigDecimal(mData.loc_buy);

            BigDecimal defaultPrice = new BigDecimal("0.00");
            // defaultPrice stays 0 for added lines and for lines with a period promotion, so the
            // big-unit branch adds nothing to the base for them.
            if (!rebateData.isAdd && (rebateData.periodpromotionid == null || "".equals(rebateData.periodpromotionid)))
            {//如果是加赠代销商品不使用累计金额 && 【除了代销商品，有时间段政策的商品不使用 累计的金额 参与返利 】
                defaultPrice = StrUtil.nullToBigDecimal(mData.yhPrice);
            }

            // The small-unit branch takes its amounts from rebateData, while the big-unit branch
            // uses mData's quantity and price.
            if (rebateData.isSmall == 1)//小单位
            {
                BigDecimal tempNumBigData = new BigDecimal("0.00");//大单位金额
                BigDecimal temSmall = new BigDecimal("0.00");//小单位金额
                int numBigData = 0;//大单位个数
                int numSmall = 0;//小单位个数
                // A small-unit quantity is split into whole big units and a remainder, e.g. 30
                // with ConFactor 12 gives 2 big units and 6 small units.
                numBigData = (int) (rebateData.loc_buy / rebateData.ConFactor);
                numSmall = (int) (rebateData.loc_buy % rebateData.ConFactor);

                if (rebateData.isModify)
                {
                    // For a modified line, yhPrice is a per-small-unit price, so the big part is
                    // scaled back up by ConFactor.
                    tempNumBigData = StrUtil.formatBigDecimal(numBigData * rebateData.yhPrice * rebateData.ConFactor, "0.00");
                    temSmall = StrUtil.formatBigDecimal(numSmall * rebateData.yhPrice, "0.00");
                } else
                {
                    // A line under a price policy prices its big units at mBasPrice without
                    // rounding, and its small units at yhPrice.
                    if (rebateData.Pricepolicy != null && rebateData.Pricepolicy.length() > 0)//特价的话，需要使用底价了
                    {
                        tempNumBigData = StrUtil.nullToBigDecimal(numBigData * rebateData.mBasPrice);
                        temSmall = StrUtil.nullToBigDecimal(numSmall * rebateData.yhPrice);
                    } else
                    {
                        tempNumBigData = StrUtil.formatBigDecimal(numBigData * rebateData.SalePrice, "0.00");
                        temSmall = StrUtil.formatBigDecimal(numSmall * rebateData.SmallPrice, "0.00");
                    }
                }
                tempNum = tempNum.add(tempNumBigData);
                tempNum = tempNum.add(temSmall);
            } else  //大单位
            {
                tempNum = tempNum.add(dNum.multiply(defaultPrice));
            }
            // rebatevalue is a percentage: a base of 200.00 with rebatevalue 5 gives 10.0. The
            // product is not rounded here.
            result = StrUtil.nullToDouble(tempNum.multiply(new BigDecimal(policy.rebatevalue * 0.01)));
        } else if (policy.rebatemode == 2)//返包量
        {
            // Fixed rebate, independent of quantity.
            result = policy.rebatevalue;
        } else if (policy.rebatemode == 3)//即买即赠
        {
            // In cumulative mode nothing is returned until Amount is reached. After that the
            // rebate scales with the whole quantity in the policy's unit.
            if (policy.discounttype == 1)//累计订货量
            {
                if (mData.isSmall == 0)//大单位订货量
                {
                    if (policy.UnitType == 1)//销售政策是大单位
                    {
                        if (mData.loc_buy >= policy.Amount)
                        {
                            result = mData.loc_buy * policy.rebatevalue;
                        }
                    } else//销售政策是小单位
                    {
                        if (mData.loc_buy * mData.ConFactor >= policy.Amount)
                        {
                            result = mData.loc_buy * mData.ConFactor * policy.rebatevalue;
                        }
                    }
                } else//小单位订货
                {
                    if (policy.UnitType == 1)//销售政策是大单位
                    {
                        // Example: 30 small units, ConFactor 12, Amount 2 big units. 30 >= 24, so
                        // the result is 2 whole big units times rebatevalue.
                        if (mData.loc_buy >= policy.Amount * mData.ConFactor)//累计到的小单位数量大于等于政策大单位个数*小单位个数
                        {
                            result = (int) (mData.loc_buy / mData.ConFactor) * policy.rebatevalue;
                        }
                    } else//销售政策是小单位
                    {
                        if (mData.loc_buy >= policy.Amount)
                        {
                            result = mData.loc_buy * policy.rebatevalue;
                        }
                    }
                }
            } else if (policy.discounttype == 2)
            {
                if (mData.isSmall == 0)//大单位订货量
                {
                    if (policy.UnitType == 1)//销售政策是大单位
                    {
                        result = mData.loc_buy * policy.rebatevalue;
                    } else//销售政策是小单位
                    {
                        result = policy.rebatevalue * (mData.loc_buy * mData.ConFactor);
                    }
                } else//小单位订货
                {
                    if (policy.UnitType == 1)//销售政策是大单位
                    {
                        result = (int) (mData.loc_buy / mData.ConFactor) * policy.rebatevalue;
                    } else//销售政策是小单位
                    {
                        result = mData.loc_buy * policy.rebatevalue;
                    }
                }
            }
        } else if (policy.rebatemode == 4)//即买即半
        {
            // Every whole multiple of Amount earns rebatevalue once. intValue drops the fraction
            // of the quotient, so 7 / 3 counts as 2.
            if (policy.discounttype == 1)//累计订货量
            {
                if (mData.isSmall == 0)//大单位订货量
                {
                    if (policy.UnitType == 1)//销售政策是大单位
                    {
                        if (mData.loc_buy >= policy.Amount)
                        {
                            result = NumUtil.numDivide(StrUtil.nullToBigDecimal(Integer.valueOf(mData.loc_buy)), StrUtil.nullToBigDecimal(Double.valueOf(policy.Amount)), 1).intValue() * policy.rebatevalue;
                        }
                    } else//销售政策是小单位
                    {
                        if (mData.loc_buy * mData.ConFactor >= policy.Amount)
                        {
                            result = NumUtil.numDivide(StrUtil.nullToBigDecimal(Double.valueOf(mData.loc_buy * mData.ConFactor)), StrUtil.nullToBigDecimal(Double.valueOf(policy.Amount)), 1).intValue() * policy.rebatevalue;
                        }
                    }
                } else//小单位订货
                {
                    if (policy.UnitType == 1)//销售政策是大单位
                    {
                        if (mData.loc_buy >= policy.Amount * mData.ConFactor)//累计到的小单位数量大于等于政策大单位个数*小单位个数
                        {
                            result = NumUtil.numDivide(StrUtil.nullToBigDecimal(Integer.valueOf((int) (mData.loc_buy / mData.ConFactor))), StrUtil.nullToBigDecimal(Double.valueOf(policy.Amount)), 1).intValue() * policy.rebatevalue;
                        }
                    } else//销售政策是小单位
                    {
                        if (mData.loc_buy >= policy.Amount)
                        {
                            result = NumUtil.numDivide(StrUtil.nullToBigDecimal(Integer.valueOf(mData.loc_buy)), StrUtil.nullToBigDecimal(Double.valueOf(policy.Amount)), 1).intValue() * policy.rebatevalue;
                        }
                    }
                }
            } else
            {
                //累计金额参与返利
                result = NumUtil.numDivide(StrUtil.nullToBigDecimal(Double.valueOf(allNum)), StrUtil.nullToBigDecimal(Double.valueOf(policy.Amount)), 1).intValue() * policy.rebatevalue;
            }
        }
        // An unrecognised rebatemode returns 0.
        return result;
    }

	/**
	 * 刷新商品订货优惠政策
	 */
	private void freshDiscountPolicy(BasMaterielData materData,BasMaterielData orderData,RecyclerViewContentAdapter.ContentViewHolder holder) {
		if(customerData==null)
		{
			return;
		}
		// Discount policies apply only when both lines have LineType 11.
		if(materData.LineType==11&&orderData.LineType==11)
		{
			//计划订单没有市场政策
			if(materData.IsPLANOrder == 1){
				return;
			}
			// These screen codes never get discount policies.
			switch (txtTop){
				case 103:
				case 104:
				case 301:
					return;
				default:
					break;
			}
			Log.i("ok","fresh_discountPolicy");
			//重置优惠信息
			orderData.discount = 0;
			orderData.Discountpolicy = "";
			// Higher thresholds come first, and the selection loop below depends on that order.
			String sql = "select * from pr_GetSalesDiscountForCustMater_App where CustomerID=? and MaterID=? order by Amount desc";
			Cursor cursor = TrSetData.getDbUser().getRawSql(sql, new String[]{String.valueOf(customerData.CustomerID), String.valueOf(materData.MaterID)});
			List<BaseDiscountPolicy> policyList = BaseDiscountPolicy.getListData(cursor);
			List<BaseDiscountPolicy> discountPolicies = new ArrayList<>();
			if(policyList!=null)
			{
				//达到满送额度
				boolean satisfySend;
				for(int i = 0; i<policyList.size(); i++)
				{
					BaseDiscountPolicy policy = policyList.get(i);
					// This is the ordered quantity in the smaller unit. Example: loc_buy 3 with
					// ConFactor 12 gives 36. Lines already in the smaller unit are used as is.
					double tempNum;
					//基本单位数量
					if(orderData.isSmall==1)
					{
						tempNum = orderData.loc_buy;
					}
					else
					{
						tempNum = orderData.loc_buy*orderData.ConFactor;
					}
					// This is the line amount rounded to two places. Example: 3 × 12.5 = 37.50. It
					// is read from materData, not orderData.
					double sum = StrUtil.formatDouble(StrUtil.nullToBigDecimal(materData.loc_buy).multiply(StrUtil.nullToBigDecimal(materData.yhPrice)),"0.00");
					// 低于最低销售价时不享受优惠
					satisfySend = !(policy.minsalesprice > 0 && (orderData.isSmall==1 ? orderData.yhPrice.doubleValue()*orderData.ConFactor.doubleValue() : orderData.yhPrice.doubleValue())<policy.minsalesprice);
					if(policy.discounttype==1)
					{
						//基本单位
						if(policy.UnitType==1)
						{
							// With UnitType 1, Amount is given in the larger unit and is scaled by
							// ConFactor to match tempNum.
							if(satisfySend && tempNum >= policy.ConFactor*policy.Amount)
							{
								policy.Discount = getDiscount(policy, orderData, materData, sum);
								discountPolicies.add(policy);

							}
						}
						else
						{
							if(satisfySend && tempNum>=policy.Amount)
							{
								policy.Discount = getDiscount(policy, orderData, materData, sum);
								discountPolicies.add(policy);
							}
						}
					}
					else if(policy.discounttype==2)
					{
						// Type 2 policies compare the money amount with Amount instead of the
						// quantity.
						if(satisfySend && sum >= policy.Amount)
						{
							policy.Discount = getDiscount(policy, orderData, materData, sum);
							discountPolicies.add(policy);
						}
					}
				}
			}
			//有达到优惠策略
			if(discountPolicies.size()>0)
			{
				BaseDiscountPolicy discountPolicy = new BaseDiscountPolicy();
				String sss ="";
				for(int i=0;i<discountPolicies.size();i++){
					BaseDiscountPolicy policy=discountPolicies.get(i);
					// Candidates keep the query's Amount-descending order. The first one whose
					// Discount is at least the last one looked at, and which xjMoney still covers,
					// is applied and ends the loop. A candidate xjMoney cannot cover still becomes
					// the bar for the ones after it.
					if(i==0||policy.Discount>=discountPolicy.Discount)
					{
						if(materData.xjMoney>=policy.Discount){
							discountPolicy = policy;
							orderData.discount = discountPolicy.Discount;
							orderData.Discountpolicy = discountPolicy.discountid;
							double vv=discountPolicy.rebatevalue;
							// Only the magnitude is shown. A negative rebatevalue changes the
							// wording to a surcharge instead.
							if(discountPolicy.rebatevalue<0){
								vv=Math.abs(discountPolicy.rebatevalue);
							}
							String jj="减";
							String tt="折扣";
							if(discountPolicy.rebatevalue<0){
								jj="加";
								tt="溢价";
							}
							if(discountPolicy.discounttype==1){
								sss = "满件送：满"+discountPolicy.Amount+(discountPolicy.UnitType==1?materData.BasicUnitName:materData.SmallestUnitName);
								if(discountPolicy.rebatemode==3){
									sss+=",每"+(discountPolicy.UnitType==1?materData.BasicUnitName:materData.SmallestUnitName)+jj+vv+"元";
								}else if(discountPolicy.rebatemode==4){
									// Mode 4 replaces the text built above with a "per each
									// Amount" wording.
									sss="满件送：每满"+ StrUtil.formatDoubleStr(discountPolicy.Amount, "0.#")+(discountPolicy.UnitType==1?materData.BasicUnitName:materData.SmallestUnitName);
									sss+=","+jj+vv+"元";
								}else{
									if(discountPolicy.rebatemode==1){
										sss+="该商品总价"+tt+vv+"%";
									}else{
										sss+="该商品总价"+jj+vv+"元";
									}
								}
							}else if(discountPolicy.discounttype==2){
								sss = discountPolicy.rebatevalue<0?"满加：":"满额送：";
								sss+="满"+discountPolicy.Amount+"元";
								if(discountPolicy.rebatemode==3){
									sss+=",每"+(discountPolicy.UnitType==1?materData.BasicUnitName:materData.SmallestUnitName)+jj+vv+"元";
								}else if(discountPolicy.rebatemode==4){
									sss = "满额送：每满"+discountPolicy.Amount+"元";
									sss+=","+jj+vv+"元";
								} else if(discountPolicy.rebatemode==1){
									sss+="该商品总价"+tt+vv+"%";
								}else{
									sss+="该商品总价"+jj+vv+"元";
								}
							}
							// 只采用第一条可用的优惠
							break;
						}
						discountPolicy = policy;
					}
				}
				// The text stays empty when no candidate was covered by xjMoney. In that case
				// discount stays 0 and the notice is hidden.
				if(sss==null||sss.length()==0){
					holder.llNotify.setVisibility(View.GONE);
				}else{
					holder.llNotify.setVisibility(View.VISIBLE);
					holder.tvNotify.setText(sss);
				}
			}
			else
			{
				holder.llNotify.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 刷新商品价格政策
	 */
	private void freshPricePolicy(BasMaterielData matData, int employeeralNumberSelf,RecyclerViewContentAdapter.ContentViewHolder holder) {
		if(customerData==null)
		{
			return;
		}
		// This is cleared up front so that only a matched tier sets a policy id.
		matData.Pricepolicy = "";
		// 计划订单
		if (matData.IsPLANOrder == 1) {
			// For plan orders, only these screen codes go on to the policy lookup. Every other
			// code shows the list price and returns.
			switch (txtTop){
				case 103:
				case 104:
				case 301:
				case 201:
				case 202:
					break;
				default:
					holder.tvOriginPrice.setVisibility(View.GONE);
					if (IsShowPrice) {
						holder.tvPrice.setVisibility(View.VISIBLE);
					}
					else
					{
						holder.tvPrice.setVisibility(View.GONE);
					}
					holder.tvPrice.setText("¥"+StrUtil.formatDoubleStr(matData.isSmall==1 ? matData.SmallPrice : matData.SalePrice,"#,##0.00"));
					return;
			}
		}
		DBUtil dbUser = TrSetData.getDbUser();
		// New lines and lines under a period promotion skip the lookup, so their price views are
		// not touched here.
		if (!matData.isAdd  //不是新增
				&& (matData.periodpromotionid == null || "".equals(matData.periodpromotionid))//非促销商品
				) 
		{
			/* 按顺序 指定客户政策 》客户分组政策 》客户类型政策 》通用价格政策 */
			Cursor cursor = dbUser.getRawSql(
					"select * from Bas_Customer_Mater_PricePolicy where custobjecttype=3 and custobjectcode=?"
							+ " and MaterID=?"
							+ " and pricetype in("
							+ ((txtTop == 1 || txtTop == 4) ? "1,0" : "2,0")
							+ ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc",
					new String[]{String.valueOf(customerData.CustomerID), String.valueOf(matData.MaterID)});
			
			Cursor cursor3 = dbUser.getRawSql(
					"select a.* from Bas_Customer_Mater_PricePolicy a join Down_bas_custgroup b on a.custobjectcode=b.custgroupid"
							+ " where a.custobjecttype=2 and b.customerid=?"
							+ " and a.MaterID=?"
							+ " and a.pricetype in("
							+ ((txtTop == 1 || txtTop == 4) ? "1,0" : "2,0")
							+ ") order by a.MaxAmount asc,a.pricetype asc,cast(a.CreateTimeStamp AS INT) asc",
					new String[]{String.valueOf(customerData.CustomerID), String.valueOf(matData.MaterID)});
			
			Cursor cursor4 = dbUser.getRawSql(
					"select * from Bas_Customer_Mater_PricePolicy where custobjecttype=1 and custobjectcode=?"
							+ " and MaterID=?"
							+ " and pricetype in("
							+ ((txtTop == 1 || txtTop == 4) ? "1,0" : "2,0")
							+ ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc",
					new String[]{String.valueOf(customerData.CustTypeID), String.valueOf(matData.MaterID)});
			
			Cursor cursor5 = dbUser.getRawSql(
					"select * from Bas_Customer_Mater_PricePolicy where custobjecttype=0 and MaterID=?"
							+ " and pricetype in("
							+ ((txtTop == 1 || txtTop == 4) ? "1,0" : "2,0")
							+ ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc",
					new String[]{String.valueOf(matData.MaterID)});
			List<BasePricePolicy> list = null;
			// Only the first non-empty result is used, in the order customer, customer group,
			// customer type, general. The later ones are ignored even when they hold rows.
			if (cursor != null && cursor.getCount() > 0) {
				list = BasePricePolicy.getListData(cursor);
				cursor.close();
			} else if (cursor3 != null && cursor3.getCount() > 0) {
				list = BasePricePolicy.getListData(cursor3);
				cursor3.close();
			} else if (cursor4 != null && cursor4.getCount() > 0) {
				list = BasePricePolicy.getListData(cursor4);
				cursor4.close();
			} else if (cursor5 != null && cursor5.getCount() > 0) {
				list = BasePricePolicy.getListData(cursor5);
				cursor5.close();
			}
			
			// Each cursor is closed only if the chain above left it open, so none is closed twice.
			if (cursor5 != null && !cursor5.isClosed())
				cursor5.close();
			if (cursor4 != null && !cursor4.isClosed())
				cursor4.close();
			if (cursor3 != null && !cursor3.isClosed())
				cursor3.close();
			if (cursor != null && !cursor.isClosed())
				cursor.close();
			if (list != null && list.size() > 0) {
				// 订货数量
				double quantity = employeeralNumberSelf;
				if (matData.isSmall != 1)//非小单位订货时换算数量
					quantity = quantity * matData.ConFactor;
				for (int i = 0; i < list.size(); i++) {
					BasePricePolicy pricePolicy = list.get(i);
					BasePricePolicy nextPricePolicy = null;
					if ((i + 1) < list.size())
						nextPricePolicy = list.get(i + 1);

					// MaxAmount is scaled by ConFactor into the same unit as quantity and acts as
					// the quantity at which a tier starts. Example: tiers of 5 and 10, ConFactor
					// 12, 6 ordered in the larger unit gives 72. That is at least 60 and below
					// 120, so the first tier applies.
					if (quantity < pricePolicy.MaxAmount * matData.ConFactor) {
						if (IsShowPrice) {
							holder.tvPrice.setVisibility(View.VISIBLE);
							if (matData.loc_buy > 0&& matData.yhPrice!=null&&matData.yhPrice.doubleValue()!=(matData.isSmall==1 ? matData.SmallPrice : matData.SalePrice).doubleValue()) {
								holder.tvPrice.setVisibility(View.VISIBLE);
								holder.tvPrice.setText("¥"+StrUtil.formatDoubleStr((matData.isSmall==1 ? matData.SmallPrice : matData.SalePrice),"#,##0.00"));
							} else {
								holder.tvPrice.setVisibility(View.GONE);
							}
						} else {
							holder.tvPrice.setVisibility(View.GONE);
						}
						if(matData.isModify||matData.isEditMater){
							holder.tvPrice.setText("¥"+StrUtil.formatDoubleStr(matData.yhPrice,"#,##0.00"));
						}else{
							matData.yhPrice=matData.isSmall==1 ? matData.SmallPrice : matData.SalePrice;
							holder.tvPrice.setText("¥"+StrUtil.formatDoubleStr((matData.isSmall==1 ? matData.SmallPrice : matData.SalePrice),"#,##0.00"));
						}
					} else {
						// 下一档也已达到时继续向后查找
						if (nextPricePolicy != null
								&& !(quantity < nextPricePolicy.MaxAmount * matData.ConFactor)) {
							if (IsShowPrice) {
								holder.tvPrice.setVisibility(View.VISIBLE);
								if (matData.loc_buy > 0
										&& matData.yhPrice!=null&&matData.yhPrice.doubleValue()!=(matData.isSmall==1 ? matData.SmallPrice : matData.SalePrice).doubleValue()) {
									holder.tvOriginPrice.setVisibility(View.VISIBLE);
									holder.tvOriginPrice.setText("¥"+   StrUtil.formatDoubleStr((matData.isSmall==1 ? matData.SmallPrice : matData.SalePrice),"#,##0.00"));
									holder.tvOriginPrice.getPaint().setFlags(
											Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
								} else {
									holder.tvOriginPrice.setVisibility(View.GONE);
								}
							} else {
								holder.tvPrice.setVisibility(View.GONE);
							}
							if(matData.isModify||matData.isEditMater){
								holder.tvPrice.setText("¥"+StrUtil.formatDoubleStr(matData.yhPrice,"#,##0.00"));
							}else{
								matData.yhPrice=matData.isSmall==1 ? matData.SmallPrice : matData.SalePrice;
								holder.tvPrice.setText(StrUtil.formatDoubleStr((matData.isSmall==1 ? matData.SmallPrice : matData.SalePrice),"#,##0.00"));
							}
						} else {
							// For an edited material the tier price always replaces yhPrice. On
							// the non-edit path a price changed by hand (isModify) is kept and
							// only Pricepolicy is set.
							if(matData.isEditMater){
								BigDecimal factor =StrUtil.nullToBigDecimal(matData.ConFactor);
								if(isZt==1)
								{
									// The per-unit price for isSmall lines is the tier price
									// divided by ConFactor, kept to 6 places and rounded half-up.
									// Example: 60 / 12 = 5.000000. ConFactor must be non-zero,
									// because BigDecimal.divide throws ArithmeticException on
									// zero.
									matData.yhPrice=matData.isSmall==1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(pricePolicy.MaxselfPrice).divide(factor,6,BigDecimal.ROUND_HALF_UP)) : pricePolicy.MaxselfPrice;
									matData.mBasPrice=pricePolicy.MaxselfPrice;;
									matData.mSmalPrice=StrUtil.nullToDouble(StrUtil.nullToBigDecimal(pricePolicy.MaxselfPrice).divide(factor,6,BigDecimal.ROUND_HALF_UP));
								}else if(isZt==2){
									matData.yhPrice=matData.isSmall==1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(pricePolicy.MaxsendPrice).divide(factor,6,BigDecimal.ROUND_HALF_UP)) : pricePolicy.MaxsendPrice;
									matData.mBasPrice=pricePolicy.MaxsendPrice;;
									matData.mSmalPrice=StrUtil.nullToDouble(StrUtil.nullToBigDecimal(pricePolicy.MaxsendPrice).divide(factor,6,BigDecimal.ROUND_HALF_UP));
								}else if(isZt==3){
									matData.yhPrice=matData.isSmall==1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(pricePolicy.MaxSupplyPrice).divide(factor,6,BigDecimal.ROUND_HALF_UP)) : pricePolicy.MaxSupplyPrice;
									matData.mBasPrice=pricePolicy.MaxSupplyPrice;;
									matData.mSmalPrice=StrUtil.nullToDouble(StrUtil.nullToBigDecimal(pricePolicy.MaxSupplyPrice).divide(factor,6,BigDecimal.ROUND_HALF_UP));
								}
								matData.Pricepolicy=pricePolicy.policyid;
							}else {
								BigDecimal factor = StrUtil.nullToBigDecimal(matData.ConFactor);
								if(matData.isModify){
									holder.tvPrice.setText("¥"+StrUtil.formatDoubleStr(matData.yhPrice,"#,##0.00"));
								}else {
									if (isZt == 1) {
										matData.yhPrice = matData.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(pricePolicy.MaxselfPrice).divide(factor, 6, BigDecimal.ROUND_HALF_UP)) : pricePolicy.MaxselfPrice;
										matData.mBasPrice = pricePolicy.MaxselfPrice;;
										matData.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(pricePolicy.MaxselfPrice).divide(factor, 6, BigDecimal.ROUND_HALF_UP));
									} else if (isZt == 2) {
										matData.yhPrice = matData.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(pricePolicy.MaxsendPrice).divide(factor, 6, BigDecimal.ROUND_HALF_UP)) : pricePolicy.MaxsendPrice;
										matData.mBasPrice = pricePolicy.MaxsendPrice;;
										matData.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(pricePolicy.MaxsendPrice).divide(factor, 6, BigDecimal.ROUND_HALF_UP));
									} else if (isZt == 3) {
										matData.yhPrice = matData.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(pricePolicy.MaxSupplyPrice).divide(factor, 6, BigDecimal.ROUND_HALF_UP)) : pricePolicy.MaxSupplyPrice;
										matData.mBasPrice = pricePolicy.MaxSupplyPrice;;
										matData.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(pricePolicy.MaxSupplyPrice).divide(factor, 6, BigDecimal.ROUND_HALF_UP));
									}
								}
								matData.Pricepolicy = pricePolicy.policyid;
							}
							if (IsShowPrice) {
								holder.tvOriginPrice.setVisibility(View.VISIBLE);
								holder.tvPrice.setVisibility(View.VISIBLE);
							} else {
								holder.tvOriginPrice.setVisibility(View.GONE);
								holder.tvPrice.setVisibility(View.GONE);
							}
							holder.tvOriginPrice.setText("¥"+   StrUtil.formatDoubleStr((matData.isSmall==1 ? matData.SmallPrice : matData.SalePrice),"#,##0.00"));
							holder.tvOriginPrice.getPaint().setFlags(
									Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
							holder.tvPrice.setText("¥"+StrUtil.formatDoubleStr(matData.yhPrice,"#,##0.00"));
							
							// A tier has been applied, so the later tiers are not checked.
							break;
						}
					}
				}
			}else {
				// With no matching policy the list price is shown, unless the price was modified
				// or the material edited. In that case the list price is struck through and
				// yhPrice is shown next to it.
				if (IsShowPrice) {
					holder.tvPrice.setVisibility(View.VISIBLE);
					if (matData.isModify||matData.isEditMater) {
						holder.tvOriginPrice.setVisibility(View.VISIBLE);
						holder.tvOriginPrice.setText("¥"+ StrUtil.formatDoubleStr((matData.isSmall==1 ? matData.SmallPrice : matData.SalePrice),"#,##0.00"));
						holder.tvOriginPrice.getPaint().setFlags(
								Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
						holder.tvPrice.setText("¥"+StrUtil.formatDoubleStr(matData.yhPrice,"#,##0.00"));
					}else{
						holder.tvOriginPrice.setVisibility(View.GONE);
						matData.yhPrice=matData.isSmall==1 ? matData.SmallPrice : matData.SalePrice;
						holder.tvPrice.setText("¥"+StrUtil.formatDoubleStr((matData.isSmall==1 ? matData.SmallPrice : matData.SalePrice),"#,##0.00"));
					}
				} else {
					holder.tvOriginPrice.setVisibility(View.GONE);
					holder.tvPrice.setVisibility(View.GONE);
				}
			}


		}  
	}

    /**
     * Finds the line with the same MaterID and LineType. With duplicates, the last match wins
     * because the loop never breaks. If nothing matches, the passed object itself is changed.
     * basMaterielData.MaterID must not be null.
     */
    public static void refMaterialBuyPrice(List<BasMaterielData> mData, BasMaterielData basMaterielData, double price){
        BasMaterielData oldBasMaterielData=null;
        for(int i=0;i<mData.size();i++){
            if(basMaterielData.MaterID.equals(mData.get(i).MaterID)){
                if(mData.get(i).LineType==basMaterielData.LineType){
                    oldBasMaterielData=mData.get(i);
                }
            }
        }
        if(oldBasMaterielData==null){
            oldBasMaterielData=basMaterielData;
        }
        oldBasMaterielData.yhPrice=price;
        oldBasMaterielData.isModify=true;
        // A non-positive quantity is clamped to 0, and the line is then not passed on to
        // addShopDatas.
        if(oldBasMaterielData.loc_buy<=0)
            oldBasMaterielData.loc_buy=0;
        else
            addShopDatas(mData,basMaterielData,oldBasMaterielData);
    }

    /**
     * 计算底部显示信息
     */
    private void freshBarPrice() {
        // mTypeData is cleared on each refresh and keyed by material ID. The same material
        // appearing in several lists is therefore counted once, and the last put replaces earlier
        // entries. Its size is the variety count shown at the bottom.
        mTypeData.clear();
//      *** 更新底部价格 start ***

        // 往货数量
        BigDecimal lcsp = new BigDecimal("0");
        // 回收数量
        BigDecimal hssp = new BigDecimal("0");
        // 商品金额
        BigDecimal spje = new BigDecimal("0.00");
        // 优惠金额
        BigDecimal yhje = new BigDecimal("0.00");
        //回收商品金额
        BigDecimal hssAllPrie = new BigDecimal("0.00");
        //返券商品金额
        BigDecimal fjgMondAllPrie = new BigDecimal("0.00");
        // 应收金额
        BigDecimal yingsMondAmount = new BigDecimal("0.00");
        // Rebuilds every bottom-bar total from scratch in a fixed order. All sources feed lcsp,
        // the quantity shown in tv_spts.
        if(mDgMap!=null&&mDgMap.size()>0){
            for(int i=0;i<mDgMap.size();i++){
                DgOrderLine dgOrderLine=mDgMap.get(i);
                // Each discount is rounded to 0.00 per line before summing, so the total can
                // differ slightly from rounding the raw sum.
                yhje=yhje.add(StrUtil.formatBigDecimal(Double.valueOf(dgOrderLine.allDgDiscount), "0.00"));
                lcsp = lcsp.add(StrUtil.nullToBigDecimal(Integer.valueOf(dgOrderLine.loc_buy)));
                spje = spje.add(StrUtil.nullToBigDecimal(Double.valueOf(dgOrderLine.UnitPrice*dgOrderLine.loc_buy)));
                // Prebill lines below add no ypxAmount, unlike these lines.
                spje = spje.add(StrUtil.nullToBigDecimal(Double.valueOf(dgOrderLine.ypxAmount)));

                mTypeData.put(dgOrderLine.MaterID, dgOrderLine);//put现在的
            }
        }
        if(mPrebillMap!=null&&mPrebillMap.size()>0){
            for(int i=0;i<mPrebillMap.size();i++){
                PrebillLine prebillLine=mPrebillMap.get(i);
                yhje=yhje.add(StrUtil.formatBigDecimal(Double.valueOf(prebillLine.allDgDiscount), "0.00"));
                lcsp = lcsp.add(StrUtil.nullToBigDecimal(Integer.valueOf(prebillLine.loc_buy)));
                spje = spje.add(StrUtil.nullToBigDecimal(Double.valueOf(prebillLine.UnitPrice*prebillLine.loc_buy)));

                mTypeData.put(prebillLine.materid, prebillLine);//put现在的
            }
        }

        //组合产品优惠
        BigDecimal comboPromotionDiscount = new BigDecimal("0.00");//组合产品优惠共享金额
        if(comboPromotionList!=null&&comboPromotionList.size()>0){
            for(int i=0;i<comboPromotionList.size();i++){
                BasMaterielComboPromotionData materiel=comboPromotionList.get(i);
                yhje=yhje.add(StrUtil.formatBigDecimal(Double.valueOf(materiel.allDgDiscount), "0.00"));
                lcsp = lcsp.add(StrUtil.nullToBigDecimal(Integer.valueOf(materiel.loc_buy)));
                spje = spje.add(StrUtil.nullToBigDecimal(Double.valueOf(materiel.comboPromotionPriceAll)));
                spje = spje.add(StrUtil.nullToBigDecimal(Double.valueOf(materiel.ypxAmount)));

                mTypeData.put(materiel.MaterID, materiel);//put现在的


                // Cost-sharing sale items inside combos are summed at loc_buy × SalePrice. That
                // sum is added to the shown discount and subtracted from the receivable.
                for(final BasMaterielData basMaterielComboPromotion:materiel.comboPromotionBuys){
                    List<BasMaterielData> saleData=basMaterielComboPromotion.comboPromotionMSaleData;
                    for (final BasMaterielData materielData : saleData) {
                        BigDecimal mLocBuy = StrUtil.nullToBigDecimal(materielData.loc_buy);
                        BigDecimal mSalePrice;
                        mSalePrice = StrUtil.nullToBigDecimal(materielData.SalePrice);
                        if (materielData.iscostsharing == 1) {
                            comboPromotionDiscount = comboPromotionDiscount.add((mLocBuy.multiply(mSalePrice)));
                        }
                    }

                }

            }
        }

        if(mCxData!=null&&mCxData.size()>0){
            for(int i=0;i<mCxData.size();i++){
                SFA_Order_Line cxData=mCxData.get(i);
                BigDecimal mLocBuy = StrUtil.nullToBigDecimal(cxData.getQTY());
                BigDecimal mSalePrice = StrUtil.nullToBigDecimal(cxData.getUnitPrice());
                lcsp = lcsp.add(mLocBuy);
                // 修改后的价格总和
                spje = spje.add(StrUtil.nullToBigDecimal(Double.valueOf(cxData.totalamountDis)));

                spje = spje.add(StrUtil.nullToBigDecimal(Double.valueOf(cxData.ypxAmount)));

                mTypeData.put(cxData.getMaterID(), cxData);//put现在的
            }
        }
        // 计算回收价
        for (BasMaterielData basData : recycleData ) {

            BigDecimal mLocBuy = StrUtil.nullToBigDecimal(basData.loc_buy);
            BigDecimal mSalePrice = StrUtil.nullToBigDecimal(basData.yhPrice);
            lcsp = lcsp.add(mLocBuy);
            //回收数量
            hssp=hssp.add(mLocBuy);
            //回收优惠
            yhje=yhje.add(StrUtil.formatBigDecimal(Double.valueOf(basData.discount), "0.00"));
            if (basData.isSmall == 1) {
                BigDecimal smallAmount = new BigDecimal("0.00");
                BigDecimal smallPrice = new BigDecimal("0.00");
                smallPrice = smallAmount;
                // For small-unit lines the quantity is split into whole big units and a remainder.
                // For example, loc_buy 25 with ConFactor 12 gives 2 big units priced at mBasamount
                // each, plus 1 leftover unit priced at yhPrice. The two parts are rounded to 0.00
                // separately before they are added.
                int fpxAmount =
                        (int) (basData.loc_buy / basData.ConFactor);// 运算的大单位数量
                int fqAmount =
                        (int) (basData.loc_buy % basData.ConFactor);// 大单位满足后其余的欠货

                final BigDecimal mBasamount;// 大单位的价格

                // The big-unit price comes from mBasPrice whenever a price policy is set or the
                // line was edited. Otherwise it falls back to SalePrice. The same rule is repeated
                // for the cap, buy and add lists and must stay in step with them.
                if(basData.Pricepolicy!=null&&basData.Pricepolicy.length() > 0){
                    mBasamount =
                            StrUtil.nullToBigDecimal(Double.valueOf(basData.mBasPrice));
                }else if(basData.isModify){
                    mBasamount =
                            StrUtil.nullToBigDecimal(Double.valueOf(basData.mBasPrice));
                }else{
                    mBasamount =
                            StrUtil.nullToBigDecimal(basData.SalePrice);
                }

                BigDecimal fpxPrice = mBasamount.multiply(StrUtil
                        .nullToBigDecimal(fpxAmount));// 整理数量的总价
                BigDecimal fqPrice =
                        StrUtil.formatBigDecimal(fqAmount * basData.yhPrice, "0.00");// 欠货数量的总价
                fpxPrice = StrUtil.formatBigDecimal(fpxPrice, "0.00");
                smallPrice = smallPrice.add(fpxPrice).add(fqPrice);
                // 订单总商品的金额
                hssAllPrie = hssAllPrie.add(smallPrice);
            } else {
                BigDecimal hsj = mLocBuy.multiply(mSalePrice);
                hssAllPrie = hssAllPrie.add(hsj);//循环获取
            }
            mTypeData.put(basData.MaterID, basData);//put现在的

        }


        for (BasMaterielData basData : capData) {
            BigDecimal mLocBuy = StrUtil.nullToBigDecimal(
                    basData.loc_buy);
            BigDecimal mSalePrice = StrUtil.nullToBigDecimal(
                    basData.yhPrice);
            lcsp = lcsp.add(mLocBuy);
            //回收数量
            hssp = hssp.add(mLocBuy);
            //回收优惠
            yhje = yhje.add(StrUtil.formatBigDecimal(
                    Double.valueOf(basData.discount), "0.00"));
            if (basData.isSmall == 1) {
                BigDecimal smallAmount = new BigDecimal("0.00");
                BigDecimal smallPrice = new BigDecimal("0.00");
                smallPrice = smallAmount;
                int fpxAmount =
                        (int) (basData.loc_buy / basData
                                .ConFactor);// 运算的大单位数量
                int fqAmount =
                        (int) (basData.loc_buy % basData
                                .ConFactor);// 大单位满足后其余的欠货

                final BigDecimal mBasamount;// 大单位的价格

                if (basData.Pricepolicy != null && basData.Pricepolicy.length() > 0) {
                    mBasamount =
                            StrUtil.nullToBigDecimal(Double.valueOf(basData.mBasPrice));
                } else if (basData.isModify) {
                    mBasamount =
                            StrUtil.nullToBigDecimal(Double.valueOf(basData.mBasPrice));
                } else {
                    mBasamount =
                            StrUtil.nullToBigDecimal(basData.SalePrice);
                }

                BigDecimal fpxPrice = mBasamount.multiply(StrUtil
                        .nullToBigDecimal(fpxAmount));// 整理数量的总价
                BigDecimal fqPrice =
                        StrUtil.formatBigDecimal(fqAmount * basData.yhPrice, "0.00");// 欠货数量的总价
                fpxPrice = StrUtil.formatBigDecimal(fpxPrice, "0.00");
                smallPrice = smallPrice.add(fpxPrice).add(fqPrice);
                // 订单总商品的金额
                fjgMondAllPrie = fjgMondAllPrie.add(smallPrice);
            } else {
                BigDecimal csMondAmount =
                        mLocBuy.multiply(StrUtil.nullToBigDecimal(basData.yhPrice));
                fjgMondAllPrie = fjgMondAllPrie.add(csMondAmount);//循环获取
            }
            mTypeData.put(basData.MaterID, basData);//put现在的
        }

        // mBuyData is iterated without a null check, so it must be set before this runs.
        for (BasMaterielData basData: mBuyData) {

            BigDecimal orderQty = StrUtil.nullToBigDecimal(basData.loc_buy);
            BigDecimal salePrice = new BigDecimal("0.000000");
            // Category 71 lines are priced at SalePrice; all others use the edited price yhPrice.
            if (basData.SalesCategoryID==71) {
                salePrice = StrUtil.nullToBigDecimal(basData.SalePrice);
            } else {
                salePrice = StrUtil.nullToBigDecimal(basData.yhPrice);
            }

            lcsp = lcsp.add(orderQty);
            hssp = hssp.add(orderQty);
            //往货优惠
            yhje = yhje.add(StrUtil.formatBigDecimal(
                    Double.valueOf(basData.discount), "0.00")).add(StrUtil.formatBigDecimal(
                    Double.valueOf(basData.allDgDiscount), "0.00"));
            // Lines of type 58 entered while txtTop is 4 or 5 are totalled as recycled amount, not
            // goods amount. That total is later subtracted from the receivable, and no ypxAmount
            // is added for them.
            if (basData.LineType == 58&&(txtTop == 4||txtTop == 5)) {//输入的\往货没有包涵赠品修改
                if (basData.isSmall == 1) {
                    BigDecimal smallAmount = new BigDecimal("0.00");
                    BigDecimal smallPrice = new BigDecimal("0.00");
                    smallPrice = smallAmount;
                    int fpxAmount =
                            (int) (basData.loc_buy / basData
                                    .ConFactor);// 运算的大单位数量
                    int fqAmount =
                            (int) (basData.loc_buy % basData
                                    .ConFactor);// 大单位满足后其余的欠货

                    final BigDecimal mBasamount;// 大单位的价格

                    if (basData.Pricepolicy != null&&basData.Pricepolicy.length() > 0){
                        mBasamount =
                                StrUtil.nullToBigDecimal(Double.valueOf(basData.mBasPrice));//重新定价
                    } else if (basData.isModify) {
                        mBasamount =
                                StrUtil.nullToBigDecimal(Double.valueOf(basData.mBasPrice));//重新定价
                    } else {
                        mBasamount =
                                StrUtil.nullToBigDecimal(basData.SalePrice);
                    }
                    BigDecimal fpxPrice = mBasamount.multiply(StrUtil
                            .nullToBigDecimal(fpxAmount));// 整理数量的总价
                    BigDecimal fqPrice =
                            StrUtil.formatBigDecimal(fqAmount * basData.yhPrice, "0.00");// 欠货数量的总价
                    fpxPrice = StrUtil.formatBigDecimal(fpxPrice, "0.00");
                    smallPrice = smallPrice.add(fpxPrice).add(fqPrice);
                    // 订单总商品的金额
                    hssAllPrie = hssAllPrie.add(smallPrice);
                } else {
                    BigDecimal hsj = orderQty.multiply(salePrice);
                    hssAllPrie = hssAllPrie.add(hsj);//循环获取
                }

            } else {
                if (basData.isSmall == 1) {
                    BigDecimal smallAmount = new BigDecimal("0.00");
                    BigDecimal smallPrice = new BigDecimal("0.00");

                    smallPrice = smallAmount;
                    int fpxAmount =
                            (int) (basData.loc_buy / basData
                                    .ConFactor);// 运算的大单位数量
                    int fqAmount =
                            (int) (basData.loc_buy % basData
                                    .ConFactor);// 大单位满足后其余的欠货

                    final BigDecimal mBasamount;// 大单位的价格

                    if (basData.Pricepolicy != null&&basData.Pricepolicy.length() > 0){
                        mBasamount =
                                StrUtil.nullToBigDecimal(Double.valueOf(basData.mBasPrice));//重新定价
                    } else if (basData.isModify) {
                        mBasamount =
                                StrUtil.nullToBigDecimal(Double.valueOf(basData.mBasPrice));//重新定价
                    } else {
                        mBasamount =
                                StrUtil.nullToBigDecimal(basData.SalePrice);
                    }

                    BigDecimal fpxPrice = mBasamount.multiply(StrUtil
                            .nullToBigDecimal(fpxAmount));// 整理数量的总价
                    BigDecimal fqPrice =
                            StrUtil.formatBigDecimal(fqAmount * basData.yhPrice, "0.00");// 欠货数量的总价
                    fpxPrice = StrUtil.formatBigDecimal(fpxPrice, "0.00");
                    smallPrice = smallPrice.add(fpxPrice).add(fqPrice);
                    // 订单总商品的金额
                    spje = spje.add(smallPrice);
                } else {
                    BigDecimal hsj = orderQty.multiply(salePrice);
                    spje = spje.add(hsj);//循环获取
                }
                spje = spje.add(
                        StrUtil.formatBigDecimal(
                                Double.valueOf(basData.ypxAmount), "0.00"));

            }
            mTypeData.put(basData.MaterID, basData);//put现在的


        }


        for (final BasMaterielData basData : addDatas) {
            BigDecimal mLocBuy = StrUtil.nullToBigDecimal(basData.loc_buy);
            BigDecimal mSalePrice;
            mSalePrice = StrUtil.nullToBigDecimal(basData.yhPrice);

            lcsp = lcsp.add(mLocBuy);
            hssp = hssp.add(mLocBuy);
            //往货优惠
            yhje = yhje.add(StrUtil.formatBigDecimal(
                    Double.valueOf(basData.discount), "0.00")).add(StrUtil.formatBigDecimal(
                    Double.valueOf(basData.allDgDiscount), "0.00"));
            // Type 58 lines here go to the recycled total whatever txtTop is, unlike the mBuyData
            // loop above.
            if (basData.LineType == 58 ) {
                BigDecimal hsj = mLocBuy.multiply(mSalePrice);
                hssAllPrie = hssAllPrie.add(hsj);//循环获取
            } else {
                BigDecimal hsj = mLocBuy.multiply(mSalePrice);
                spje = spje.add(hsj);//循环获取
                spje = spje.add(
                        StrUtil.formatBigDecimal(Double.valueOf(basData.ypxAmount), "0.00"));
            }
            mTypeData.put(basData.MaterID, basData);//put现在的

        }


        // 调销商品中参与费用分摊的金额
        BigDecimal saleCostSharing = new BigDecimal("0.00");
        // 调销数量
        if (mSaleData != null && mSaleData.size() > 0) {
            for (final BasMaterielData basData : mSaleData) {
                BigDecimal mLocBuy = StrUtil.nullToBigDecimal(basData.loc_buy);
                BigDecimal mSalePrice;

                mSalePrice = StrUtil.nullToBigDecimal(basData.SalePrice);

                BigDecimal hsj = mLocBuy.multiply(mSalePrice);
                spje = spje.add(hsj);//循环获取
                spje =
                        spje.add(StrUtil.formatBigDecimal(
                                Double.valueOf(basData.ypxAmount), "0.00"));

                lcsp = lcsp.add(mLocBuy);
                hssp = hssp.add(mLocBuy);
                mTypeData.put(basData.MaterID, basData);//put现在的
                // Only lines flagged with iscostsharing 1 count toward the shared-cost deduction,
                // at loc_buy × SalePrice.
                if (basData.iscostsharing == 1) {
                    saleCostSharing = saleCostSharing.add(mLocBuy.multiply(mSalePrice));
                }
            }
        }


        tv_spts.setText(StrUtil.nullToStr(lcsp));

        BigDecimal spjeShow = StrUtil.formatBigDecimal(spje, "0.00");
        tvSumPrice.setText("¥" + StrUtil.formatDoubleStr(spjeShow ,
                "#,##0.00"));


        ///========  计算优惠
        yhAmount = StrUtil.formatDouble(StrUtil.formatBigDecimal(yhje, "0.00").add(saleCostSharing)
                .add(comboPromotionDiscount).add(StrUtil.nullToBigDecimal(Double.valueOf(TotalDiscount))), "0.00");

        // The symbol shows only for a positive discount. A negative total is still printed as its
        // absolute value, without the symbol.
        if(yhAmount != 0){
            if(yhAmount>0){
                tvYhSymbol.setVisibility(View.VISIBLE);
            }else{
                tvYhSymbol.setVisibility(View.GONE);
            }
        }else{
            tvYhSymbol.setVisibility(View.GONE);
        }
        tvSalePrice.setText("¥" + StrUtil.formatDoubleStr(Double.valueOf(Math.abs(yhAmount)),"#,##0.00"));


//                      回收商品金额
        BigDecimal o = new BigDecimal(0);
        // compareTo ignores scale, so 0.00 counts as zero here. equals would treat 0.00 and 0 as
        // different.
        if (hssAllPrie.compareTo(o) !=0) {
            tvFpxSymbol.setVisibility(View.VISIBLE);
        } else {
            tvFpxSymbol.setVisibility(View.GONE);
        }

        tvFpxPrice.setText("¥" + StrUtil.formatDoubleStr(
                hssAllPrie,
                "#,##0.00"));
//                      返券商品金额
        if (fjgMondAllPrie.compareTo(o) !=0) {
            tvFjgSymbol.setVisibility(View.VISIBLE);
        } else {
            tvFjgSymbol.setVisibility(View.GONE);
        }

        tvFjgPrice.setText("¥" + StrUtil.formatDoubleStr(
                fjgMondAllPrie, "#,##0.00"));

        // Only in this mode is discAmount reloaded from discountcost and shown. Otherwise the
        // earlier discAmount still feeds the symbol and the receivable.
        if(isDms2Tms){
            discAmount=discountcost;
            tvDiscPrice.setText("¥" + StrUtil.formatDoubleStr(Double.valueOf(discAmount) ,"#,##0.00"));

        }
        if (discAmount != 0) {
            tvZkSymbol.setVisibility(View.VISIBLE);
        } else {
            tvZkSymbol.setVisibility(View.GONE);
        }
        BigDecimal bindamount =StrUtil.nullToBigDecimal(discAmount);
        // Receivable = goods amount minus every deduction. For example, spje 100.00, yhje 5.00,
        // recycled 20.00 and everything else zero gives 75.00. Any deduction added to yhAmount
        // should also be subtracted here, or the two totals drift apart.
        ysPrice = spje
                .add(yingsMondAmount)
                .subtract(yhje)
                .subtract(hssAllPrie)
                .subtract(fjgMondAllPrie)
                .subtract(saleCostSharing)
                .subtract(comboPromotionDiscount)//组合产品优惠共享金额
                .subtract(bindamount)
                .subtract(StrUtil.nullToBigDecimal(Double.valueOf(TotalDiscount)));
        // Rounded to 0.00 before display, and kept in ysPrice for later use.
        ysPrice = StrUtil.formatBigDecimal(ysPrice, "0.00");
        tv_allprice.setText("¥" + StrUtil.formatDoubleStr( ysPrice
                ,"#,##0.00"));

        tvTotalAmount.setText("¥" + StrUtil
                .formatDoubleStr(ysPrice, "#,##0.00"));
        tvTypeNum.setText(mTypeData.size() + "");
        if(IsShowPrice){
            tv_allprice.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE keeps the view's space in the layout, so the bar does not shift when
            // prices are hidden.
            tv_allprice.setVisibility(View.INVISIBLE);
        }
//      *** 更新底部价格 end ***

    }

    // Collects the selected lines (loc_buy > 0) and hands them back to the caller as the result.
    @Override
    public void onBackPressed() {
        // When isOver is set, or txtTop is 729 or 702, the screen closes without setting a result,
        // so the caller receives none of the selections made here.
        if (isOver || txtTop == 729 || txtTop == 702) {
            super.onBackPressed();
            return;
        }
        // mBuyData is emptied and rebuilt on every call so lines are never added twice; this same
        // list object is returned as "spList".
        mBuyData.clear();
        int i;
        if (mListContentData != null && mListContentData.size() > 0)
            for (i = 0; i < mListContentData.size(); i++) {
                BasMaterielData d = mListContentData.get(i);
                if (d.loc_buy > 0)
                    mBuyData.add(d);
            }
        // Package lines are appended after the content lines, so in "spList" they always come
        // after them.
        if (mPackageDatas.size() > 0)
            for (i = 0; i < mPackageDatas.size(); i++) {
                BasMaterielData d = mPackageDatas.get(i);
                if (d.loc_buy > 0)
                    mBuyData.add(d);
            }
        // Gift, recycle and cap lists are refilled the same way: only entries with loc_buy above
        // zero are returned.
        addDatas.clear();
        if (mGiftDatas != null && mGiftDatas.size() > 0) {
            for (i = 0; i < mGiftDatas.size(); i++) {
                BasMaterielData d = mGiftDatas.get(i);
                if (d.loc_buy > 0)
                    addDatas.add(d);
            }
        }
        recycleData.clear();

        if (mRecycleDatas != null && mRecycleDatas.size() > 0) {
            for (i = 0; i < mRecycleDatas.size(); i++) {
                BasMaterielData d = mRecycleDatas.get(i);
                if (d.loc_buy > 0)
                    recycleData.add(d);
            }
        }
        capData.clear();

        if (mCapDatas != null && mCapDatas.size() > 0) {
            for (i = 0; i < mCapDatas.size(); i++) {
                BasMaterielData d = mCapDatas.get(i);
                if (d.loc_buy > 0)
                    capData.add(d);
            }
        }
        List<DgOrderLine> dgList = new ArrayList<DgOrderLine>();
        List<DgOrderLine> zkList = new ArrayList<DgOrderLine>();
        // Each line lands in at most one list: ordertype 56 goes to dgList and 156 to zkList. Any
        // other ordertype, or loc_buy of zero or less, is dropped.
        for (i = 0; i < mDgMap.size(); i++) {
            DgOrderLine d = mDgMap.get(i);
            if (d.loc_buy > 0 && d.ordertype == 56) {
                dgList.add(d);
            } else if (d.loc_buy > 0 && d.ordertype == 156) {
                zkList.add(d);
            }
        }
        List<PrebillLine> prebillList = new ArrayList<PrebillLine>();
        for (i = 0; i < mPrebillMap.size(); i++) {
            PrebillLine d = mPrebillMap.get(i);
            if (d.loc_buy > 0) {
                prebillList.add(d);
            }
        }
        // This local list hides the field of the same name. The loop reads the field through the
        // qualified this, and only the filtered copy is returned.
        List<BasMaterielComboPromotionData> comboPromotionList = new ArrayList<BasMaterielComboPromotionData>();
        for (i = 0; i < ShopOrderSubmitV2Activity.this.comboPromotionList.size(); i++) {
            BasMaterielComboPromotionData d = ShopOrderSubmitV2Activity.this.comboPromotionList.get(i);
            if (d.loc_buy > 0) {
                comboPromotionList.add(d);
            }
        }
        for (i = 0; i < mBuyData.size(); i++) {
            UtilMenTen.testLog("MaterName==" + mBuyData.get(i).MaterName);
        }
        Intent intent = new Intent();
        intent.putExtra("spList", (java.io.Serializable) mBuyData);
        // mSaleData is passed as it is, with no loc_buy filter, unlike the lists above.
        intent.putExtra("saleData", (java.io.Serializable) mSaleData);
        intent.putExtra("addData", (java.io.Serializable) addDatas);
        intent.putExtra("recycleData", (java.io.Serializable) recycleData);
        intent.putExtra("capData", (java.io.Serializable) capData);
        intent.putExtra("dgList", (java.io.Serializable) dgList);
        intent.putExtra("zkList", (java.io.Serializable) zkList);
        intent.putExtra("isZt", isZt);
        // isPrio travels under the key "isJj" and Isdiscountcost under "isUseDisc"; the receiver
        // has to read these keys.
        intent.putExtra("isJj", isPrio);
        intent.putExtra("isUseDisc", Isdiscountcost);
        intent.putExtra("prebillList", (java.io.Serializable) prebillList);
        intent.putExtra("comboPromotionList", (java.io.Serializable) comboPromotionList);
        intent.putExtra("barCodeMap", barCodeMap);
        // The cache carries only the selected warehouse.
        ShopOrderSubmitActCache cache = new ShopOrderSubmitActCache();
        cache.select_ck = select_ck;
        intent.putExtra("shopOrderSubmitActCache", cache);
        // The result has to be set before super.onBackPressed() finishes the activity, or the
        // caller will not receive it.
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
		System.out.println("onActivityResult=" + getClass().getSimpleName() + requestCode + "=" + resultCode);
		// 999 is passed up the chain and this screen closes. Returning here skips every request
		// branch and the super call.
		if (resultCode == 999) {
			setResult(999);
			finish();
			return;
		} else if (resultCode == 99) {
			Intent intent = new Intent();
			if (resultIntent != null) {
				intent.putExtra("OrderID", resultIntent.getStringExtra("OrderID"));
			}
			setResult(99, intent);
			isOver = true;
			onBackPressed();
			return;
		}
		/*-----------------------------赠送返回 Start-----------------------------*/
		if (requestCode == 1010
				&& resultCode == Activity.RESULT_OK) {
			if (txtTop == 1 || txtTop == 4 || txtTop == 103 || txtTop == 104 || txtTop == 301) {
				if (Isdiscountcost == 1) {
					llRefresh.setVisibility(View.VISIBLE);
				} else {
					llRefresh.setVisibility(View.GONE);
				}
			}
			// addDatasNew holds only this return. addDatas keeps lines across repeated gift picks,
			// so earlier gifts survive a later pick.
			this.addDatasNew.clear();
			if (resultIntent.getSerializableExtra("addObj") != null) {
				this.addDatasNew.addAll((Collection<? extends BasMaterielData>) resultIntent.getSerializableExtra("addObj"));
			}

			// An empty return leaves mGiftDatas and addDatas as they were.
			if (addDatasNew != null && addDatasNew.size() > 0) {
				mGiftDatas.clear();
				for (BasMaterielData ds : addDatasNew) {
					BasMaterielData obj = null;
					// There is no break, so when several lines match on MaterID, LineType and
					// isSmall, the last match supplies the prices.
					for (int i = 0; i < addDatas.size(); i++) {
						if (ds.MaterID.equals(addDatas.get(i).MaterID) && ds.LineType == addDatas.get(i).LineType && ds.isSmall == addDatas.get(i).isSmall) {
							obj = addDatas.get(i);
						}
					}

					if (obj != null) {
						// Plan-order lines keep their OrderLineID and plan prices, except for
						// txtTop 103, 104 and 301, which take the else branch.
						if (obj.IsPLANOrder == 1 && txtTop != 103 && txtTop != 104 && txtTop != 301) {
							ds.IsPLANOrder = obj.IsPLANOrder;
							ds.OrderLineID = obj.OrderLineID;
							ds.SalePrice = obj.SalePrice;
							ds.SmallPrice = obj.SmallPrice;
							ds.yhPrice = ds.isSmall == 0 ? ds.SalePrice : ds.SmallPrice;
						} else {
							ds.SalePrice = obj.SalePrice;
							ds.SmallPrice = obj.SmallPrice;
							ds.yhPrice = ds.isSmall == 0 ? ds.SalePrice : ds.SmallPrice;

							// This search uses the same match as above, so obj1 is the same line
							// as obj. Its base price then replaces the prices just set. For
							// example, mBasPrice 24 with ConFactor 12 gives SalePrice 24 and
							// SmallPrice 2.
							BasMaterielData obj1 = null;
							if (addDatas.size() > 0) {
								for (int i = 0; i < addDatas.size(); i++) {
									if (ds.MaterID.equals(addDatas.get(i).MaterID) && ds.LineType == addDatas.get(i).LineType && ds.isSmall == addDatas.get(i).isSmall) {
										obj1 = addDatas.get(i);
									}
								}
							}
							if (obj1 != null) {
								ds.yhPrice = obj1.yhPrice;
								ds.SalePrice = obj1.mBasPrice;
								ds.SmallPrice = obj1.mBasPrice / ds.ConFactor;
							}

						}

					} else {
						// A gift with no earlier line in addDatas is priced at zero.
						ds.yhPrice = 0.0d;

						ds.SalePrice = 0.0d;
						ds.SmallPrice = 0.0d;

					}


					// Only lines with a quantity are merged in. The match here ignores LineType
					// and takes the first hit, so a line of another LineType with the same MaterID
					// and isSmall is replaced in place.
					if (ds.loc_buy > 0) {
						int cIndex = -1;
						for (int i = 0; i < addDatas.size(); i++) {
							if (ds.MaterID.equals(addDatas.get(i).MaterID) && ds.isSmall == addDatas.get(i).isSmall) {
								cIndex = i;
								break;
							}
						}
						if (cIndex >= 0) {
							addDatas.set(cIndex, ds);
						} else {
							addDatas.add(ds);
						}
					}
				}

				// mGiftDatas is rebuilt from all of addDatas. Lines whose quantity dropped to zero
				// stay in addDatas but are not shown.
				for (int i = 0; i < addDatas.size(); i++) {
					BasMaterielData ds = addDatas.get(i);
					if (ds.loc_buy > 0) {
						mGiftDatas.add(ds);
					}
				}


			}
			// The adapter is attached only once there is something to show. The notify runs either
			// way.
			if (mGiftDatas != null && mGiftDatas.size() > 0) {
				rvGifts.setAdapter(mRecyclerViewGiftApter);
			}
			mRecyclerViewGiftApter.notifyDataSetChanged();
		}
		/*-----------------------------赠送返回 End-----------------------------*/

		if ((requestCode == 131 || requestCode == 1312 || requestCode == 1313) && resultCode == BARCODE_FINISH) {
			String key = resultIntent.getStringExtra("key");
			List<BarCodeModel> barCodeData = (List<BarCodeModel>) resultIntent.getSerializableExtra("barCodeData");
			if (barCodeData != null && barCodeData.size() > 0) {
				barCodeMap.put(key, barCodeData);
			} else {
				barCodeMap.remove(key);
			}
			mRecyclerViewContentApter.notifyDataSetChanged();
			mRecyclerViewDgApter.notifyDataSetChanged();
			mRecyclerViewCxApter.notifyDataSetChanged();
		}


		if (requestCode == 132 && resultCode == BARCODE_FINISH) {
			String key = resultIntent.getStringExtra("key");
			List<BarCodeModel> barCodeData = (List<BarCodeModel>) resultIntent.getSerializableExtra("barCodeData");
			if (barCodeData != null && barCodeData.size() > 0) {
				barCodeMap.put(key, barCodeData);
			} else {
				barCodeMap.remove(key);
			}
			mRecyclerViewGiftApter.notifyDataSetChanged();
		}

		if (requestCode == 1023
				&& resultCode == Activity.RESULT_OK) {
			// recycleData is cleared even when nothing comes back, but mRecycleDatas is replaced
			// only by a non-empty result, so the list on screen then stays unchanged.
			this.recycleData.clear();
			if (resultIntent.getSerializableExtra("recycleData") != null) {
				this.recycleData.addAll((Collection<? extends BasMaterielData>) resultIntent.getSerializableExtra("recycleData"));
			}

			if (recycleData != null && recycleData.size() > 0) {

				mRecycleDatas.clear();

				for (int i = 0; i < recycleData.size(); i++) {
					BasMaterielData ds = recycleData.get(i);
					mRecycleDatas.add(ds);
				}
			}

			if (mRecycleDatas != null && mRecycleDatas.size() > 0) {
				rvRecycle.setAdapter(mRecyclerViewRecycleApter);
			}
			mRecyclerViewRecycleApter.notifyDataSetChanged();
		}

		if (requestCode == 814
				&& resultCode == Activity.RESULT_OK) {
			// Same rule as the recycle return: an empty result clears capData but leaves mCapDatas
			// as shown.
			this.capData.clear();
			if (resultIntent.getSerializableExtra("capData") != null) {
				this.capData.addAll((Collection<? extends BasMaterielData>) resultIntent.getSerializableExtra("capData"));
			}

			if (capData != null && capData.size() > 0) {

				mCapDatas.clear();

				for (int i = 0; i < capData.size(); i++) {
					BasMaterielData ds = capData.get(i);
					mCapDatas.add(ds);
				}
			}

			if (mCapDatas != null && mCapDatas.size() > 0) {
				rvBottleCaps.setAdapter(mRecyclerViewCapApter);
			}
			mRecyclerViewCapApter.notifyDataSetChanged();
		}

		if (requestCode == 1020
				&& resultCode == Activity.RESULT_OK) {
			// Marks the order as applied. Only txtTop 1 uploads right away.
			sxObj = (SxsqModel) resultIntent.getSerializableExtra("sxObj");
			IsApplyOrder = 1;
			if (txtTop == 1) {
				uploadDMSOrder();
			}

		}


		// The first checked entry sets isZt. If none is checked, isZt keeps its previous value and
		// the label is blanked.
		if (requestCode == 826 && resultCode == Activity.RESULT_OK) {
			psWayList = (List<BaseValue>) resultIntent.getSerializableExtra("valueList");
			String ps_name = "";
			for (int i = 0; i < psWayList.size(); i++) {
				BaseValue val = psWayList.get(i);
				if (val.isChecked) {
					isZt = StrUtil.nullToInt(val.id);
					ps_name = val.name;
					break;
				}
			}
			tvPsWay.setText(ps_name);
			mRecyclerViewContentApter.notifyDataSetChanged();
			if (comboPromotionList.size() > 0) {
				// Delivery mode feeds pricing, so every combo buy line is re-priced with the new
				// isZt before the combo total is rebuilt.
				for (BasMaterielComboPromotionData obj : comboPromotionList) {
					for (int i = 0; i < obj.comboPromotionBuys.size(); i++) {
						BasMaterielData buyObj = obj.comboPromotionBuys.get(i);
						BasePricePolicy.freshPricePolicy(buyObj, buyObj.loc_buy, isZt,
								customerData.CustomerID, customerData.CustTypeID, txtTop);
					}
					obj.initComboPromotionSalesPrice(txtTop);
				}
				mRecyclerViewComboPromotionApter.notifyDataSetChanged();
			}
			// The refresh bar is only ever shown here, never hidden.
			if (Isdiscountcost == 1) {
				llRefresh.setVisibility(View.VISIBLE);
			}
		}
		if (requestCode == 827 && resultCode == Activity.RESULT_OK) {
			userList = (List<BaseValue>) resultIntent.getSerializableExtra("valueList");
			String user_name = "";
			// salemanId is cleared for each unchecked entry before the checked one. If nothing is
			// checked it ends empty. An empty list leaves it unchanged.
			for (int i = 0; i < userList.size(); i++) {
				BaseValue val = userList.get(i);
				if (val.isChecked) {
					salemanId = val.id;
					user_name = val.name;
					break;
				} else {
					salemanId = "";
				}
			}
			salemanName = user_name;
			dgSaleMan.setText(user_name);
		}
		if (requestCode == 925 && resultCode == Activity.RESULT_OK) {
			ckList = (List<BaseValue>) resultIntent.getSerializableExtra("valueList");
			/////////////////////////////////////
			String old_ck = select_ck;
			String ck_name = "";
			for (int i = 0; i < ckList.size(); i++) {
				BaseValue val = ckList.get(i);
				if (val.isChecked) {
					select_ck = val.id;
					ck_name = val.name;
					break;
				} else {
					select_ck = "";
				}
			}
			// Compares the previous warehouse with the new id to decide whether area and batch
			// data must be reset.
			boolean isCkChange = !StrUtil.nullToStr(old_ck).equals(select_ck);
			tvWareHouse.setText(ck_name);
			////////////////////////////
			if (txtTop == 101 || txtTop == 102
					|| txtTop == 201 || txtTop == 202) {
				// Warehouse areas chosen on content and prebill lines belong to the old warehouse,
				// so they are cleared only when the warehouse really changed.
				if (isCkChange) {
					for (BasMaterielData data : mListContentData) {
						data.warehouseAreaList.clear();
					}
					for (PrebillLine data : mPrebillMap) {
						data.warehouseAreaList.clear();
					}
				}
				refProductUI();
			}

			//编辑订单时把新选的仓库同步到各明细
			if (isEditOrder && !TextUtils.isEmpty(select_ck)) {
				// When editing these order types, the new warehouse is written into every line
				// list so that all lines carry the same WareHouseID.
				if (txtTop == 1 || txtTop == 2
						|| txtTop == 7 || txtTop == 29 || txtTop == 702 || txtTop == 729) {

					if (mAllData != null) {
						for (BasMaterielData data : mAllData) {
							data.WareHouseID = select_ck;
						}
					}
					if (mBuyData != null) {
						for (BasMaterielData data : mBuyData) {
							data.WareHouseID = select_ck;
						}
					}

					if (mDgMap != null && mDgMap.size() > 0) {
						for (DgOrderLine data : mDgMap) {
							data.WareHouseID = select_ck;
						}
					}


					if (comboPromotionList != null) {
						for (BasMaterielComboPromotionData data : comboPromotionList) {
							data.WareHouseID = select_ck;
						}
					}

					if (addDatas != null && addDatas.size() > 0) {
						for (BasMaterielData data : addDatas) {
							data.WareHouseID = select_ck;
						}
					}

					if (mSaleData != null && mSaleData.size() > 0) {
						for (BasMaterielData data : mSaleData) {
							data.WareHouseID = select_ck;
						}
					}

					if (mYpxData != null && mYpxData.size() > 0) {
						for (BasMaterielData data : mYpxData.values()) {
							data.WareHouseID = select_ck;
						}
					}


					if (recycleData != null && recycleData.size() > 0) {
						for (BasMaterielData data : recycleData) {
							data.WareHouseID = select_ck;
						}
					}

					if (capData != null && capData.size() > 0) {
						for (BasMaterielData data : capData) {
							data.WareHouseID = select_ck;
						}
					}


					// The header field written depends on txtTop: WareHouseID for 1 and 2,
					// WarehouseID for 7, 29 and 729. For 702 neither field is touched. The guard
					// reads WarehouseID for all of them.
					if (originalOrder.WarehouseID != null) {
						if (txtTop == 1 || txtTop == 2) {
							originalOrder.WareHouseID = select_ck;
						} else if (txtTop == 7 || txtTop == 29 || txtTop == 729) {
							originalOrder.WarehouseID = select_ck;
						}
					}
				}
			}
			// For txtTop 102, batch numbers are redone, and autoBatchno is told whether the
			// warehouse changed.
			if (txtTop == 102) {
				autoBatchno(isCkChange);
			}
		}

		if (requestCode == 1050 && resultCode == Activity.RESULT_OK) {
			selectList = (List<SyncDown_SFA_SyncDown_GetUser_Dept>) resultIntent.getSerializableExtra("users");
			tvDoman.setText("");
			userId = "";
			String deptId = "";
			// Only the first selected user is used. The department is set only when that user has
			// an id.
			if (selectList.size() > 0) {
				SyncDown_SFA_SyncDown_GetUser_Dept sel = selectList.get(0);
				tvDoman.setText(sel.getName());
				userId = sel.getUserid();
				deptId = sel.DeptID;
			}
			if (!TextUtils.isEmpty(userId)) {
				BaseValue.setSignValue(deptList, deptId);
				BaseValue deptObj = BaseValue.getSingle(deptList);
				tvDept.setText(StrUtil.nullToStr(deptObj.name));
			}
		}

		if (requestCode == 1051 && resultCode == Activity.RESULT_OK) {
			String u_name = resultIntent.getStringExtra("driverNameStr");
			tvPorter.setText(StrUtil.nullToStr(u_name));
			selectPorterList = (ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept>) resultIntent.getSerializableExtra("users");
		}

		if (requestCode == 926 && resultCode == Activity.RESULT_OK) {
			whsBusyTypeSels = (List<BaseValue>) resultIntent.getSerializableExtra("valueList");
			String name = "";
			for (int i = 0; i < whsBusyTypeSels.size(); i++) {
				BaseValue val = whsBusyTypeSels.get(i);
				if (val.isChecked) {
					select_whsBusyType = val.id;
					name = val.name;
					break;
				} else {
					select_whsBusyType = "";
				}
			}
			tvBusyType.setText(name);

		}
		if (requestCode == 927 && resultCode == Activity.RESULT_OK) {
			orderSalesAttributeSels = (List<BaseValue>) resultIntent.getSerializableExtra("valueList");
			String SalesAttId = "";
			String SalesAttName = "";
			for (int i = 0; i < orderSalesAttributeSels.size(); i++) {
				BaseValue val = orderSalesAttributeSels.get(i);
				if (val.isChecked) {
					SalesAttId = val.id;
					SalesAttName = val.name;
					break;
				}
			}
			// For a combo, the attribute goes on the combo and on each of its buy lines. Otherwise
			// it goes on mBasMaterielSel. With nothing checked, both id and name are cleared.
			if ("RecyclerViewComboPromotionAdapter".equals(mAdapterRef)) {
				mBasMaterielComboSel.SalesAttId = SalesAttId;
				mBasMaterielComboSel.SalesAttName = SalesAttName;
				List<BasMaterielData> comboPromotionBuys = mBasMaterielComboSel.comboPromotionBuys;
				for (BasMaterielData data : comboPromotionBuys) {
					data.SalesAttId = SalesAttId;
					data.SalesAttName = SalesAttName;
				}
			} else {
				mBasMaterielSel.SalesAttId = SalesAttId;
				mBasMaterielSel.SalesAttName = SalesAttName;
			}
			if ("RecyclerViewContentAdapter".equals(mAdapterRef)) {
				mRecyclerViewContentApter.notifyDataSetChanged();
			} else if ("RecyclerViewGiftAdapter".equals(mAdapterRef)) {
				mRecyclerViewGiftApter.notifyDataSetChanged();
			} else if ("RecyclerViewPackageAdapter".equals(mAdapterRef)) {
				mRecyclerViewPackageApter.notifyDataSetChanged();
			} else if ("RecyclerViewComboPromotionAdapter".equals(mAdapterRef)) {
				mRecyclerViewComboPromotionApter.notifyDataSetChanged();
			}
		}
		if (requestCode == 928 && resultCode == Activity.RESULT_OK) {
			// Both ids are reset first, so a result without a header clears the previous choice.
			porderid = "";
			porderno = "";
			SFAOrderHeader obj = (SFAOrderHeader) resultIntent.getSerializableExtra("sfaOrderHeader");
			if (obj != null) {
				porderid = obj.getOrderID();
				porderno = obj.getOrderNo();
			}
			tvPorderno.setText(StrUtil.nullToStr(porderno));
		}
		if (requestCode == 929 && resultCode == Activity.RESULT_OK) {
			// The local shadows the field. Only warehouseAreaList is copied onto the selected
			// line, and the area row is hidden when that list is null or empty.
			BasMaterielData mBasMaterielSel = (BasMaterielData) resultIntent.getSerializableExtra("mBasMaterielSel");
			this.mBasMaterielSel.warehouseAreaList = mBasMaterielSel.warehouseAreaList;
			if (this.mBasMaterielSel.warehouseAreaList != null && this.mBasMaterielSel.warehouseAreaList.size() > 0) {
				this.mBasMaterielSel.isHideWarehouseArea = false;
			} else {
				this.mBasMaterielSel.isHideWarehouseArea = true;
			}
			mRecyclerViewContentApter.notifyDataSetChanged();
		}
		if (requestCode == 930 && resultCode == Activity.RESULT_OK) {
			BasMaterielData mBasMaterielSel = (BasMaterielData) resultIntent.getSerializableExtra("mBasMaterielSel");
			// Same as 929, but for the selected prebill line.
			this.mPrebillLineSel.warehouseAreaList = mBasMaterielSel.warehouseAreaList;
			if (this.mPrebillLineSel.warehouseAreaList != null && this.mPrebillLineSel.warehouseAreaList.size() > 0) {
				this.mPrebillLineSel.isHideWarehouseArea = false;
			} else {
				this.mPrebillLineSel.isHideWarehouseArea = true;
			}
			mRecyclerViewPrebillApter.notifyDataSetChanged();
		}
		if (requestCode == 932 && resultCode == Activity.RESULT_OK) {
			String deliverName = resultIntent.getStringExtra("driverNameStr");
			tvDriver.setText(StrUtil.nullToStr(deliverName));
			driverList = (ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept>) resultIntent.getSerializableExtra("users");
		}


		if (requestCode == 933 && resultCode == Activity.RESULT_OK) {
			// The date list is refilled in place rather than replaced, so the line object keeps
			// the same list instance.
			mBasMaterielSel.scrqList.clear();
			BasMaterielData basMaterielData = (BasMaterielData) resultIntent.getSerializableExtra("basMaterielData");
			mBasMaterielSel.scrqList.addAll(basMaterielData.scrqList);

			mRecyclerViewContentApter.notifyDataSetChanged();
		}

		if (requestCode == 116 && resultCode == Activity.RESULT_OK) {
			deptList = (List<BaseValue>) resultIntent.getSerializableExtra("valueList");
			BaseValue deptObj = BaseValue.getSingle(deptList);
			tvDept.setText(StrUtil.nullToStr(deptObj.name));
		}


		if (requestCode == 1928 && resultCode == Activity.RESULT_OK) {
			// The ids are cleared first. The label is only updated when an agreement is returned.
			salesAgreementId = "";
			serialNumber = "";
			SFASalesArgment obj = (SFASalesArgment) resultIntent.getSerializableExtra("sfaOrderHeader");
			if (obj != null) {
				salesAgreementId = obj.SalesAgreementId;
				serialNumber = StrUtil.nullToStr(obj.SerialNumber);
				tvSalesAgreementId.setText(StrUtil.nullToStr(obj.FbookName));
			}
		}

		if (requestCode == 1929 && resultCode == Activity.RESULT_OK) {
			isValidList = (List<BaseValue>) resultIntent.getSerializableExtra("valueList");
			BaseValue validObj = BaseValue.getSingle(isValidList);
			tvIsValid.setText(StrUtil.nullToStr(validObj.name));
		}
		// Reached by every path except the 999 and 99 early returns.
		super.onActivityResult(requestCode, resultCode, resultIntent);
	}

    /**
     * 修改单价Dialog
     */
    private void showModifyPriceDialog(BasMaterielData item, int position, RecyclerView.Adapter adapter) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ShopOrderSubmitV2Activity.this);
        View view = View.inflate(ShopOrderSubmitV2Activity.this, R.layout.modify_price_dialog, null);
        builder.setView(view);
        builder.setCancelable(true);
        final android.app.AlertDialog dialog = builder.create();
        dialog.show();
        TextView tvOldPrice = (TextView) view.findViewById(R.id.tvOldPrice);
        tvOldPrice.setText("¥" + StrUtil.formatDoubleStr(item.yhPrice, "#,##0.00"));
        final EditText etNewPrice = (EditText) view.findViewById(R.id.etNewPrice);
        TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel);
        TextView tvSave = (TextView) view.findViewById(R.id.tvSave);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.hideSoftKeyboard(etNewPrice);
                dialog.cancel();
            }
        });
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newPrice = etNewPrice.getText().toString();
                // An empty entry keeps the dialog open so the user can type a price.
                if (TextUtils.isEmpty(newPrice)) {
                    DialogUtil.showToast("请输入价格");
                    return;
                }
                // The keyboard is hidden before the dialog closes so it does not stay on screen
                // over the list.
                Utils.hideSoftKeyboard(etNewPrice);
                dialog.cancel();
                // The typed price is kept to 6 decimal places. isModify marks the line as
                // hand-edited.
                item.yhPrice = StrUtil.formatDouble(newPrice, "0.000000");
                item.isModify = true;
                // When isSmall is 1, yhPrice is the small-unit price and the base price is scaled
                // up. For example, 2.5 × ConFactor 12 gives 30.
                if (item.isSmall == 1) {
                    item.mBasPrice = item.yhPrice * item.ConFactor;
                    item.mSmalPrice = item.yhPrice;
                } else {
                    item.mBasPrice = item.yhPrice;
                    BigDecimal b = StrUtil.formatBigDecimal(item.ConFactor, "0.00");
                    item.mSmalPrice = StrUtil.nullToDouble(StrUtil.formatBigDecimal(item.yhPrice, "0.000000").divide(b, 6, BigDecimal.ROUND_HALF_UP));
                }
                // Notify only after every price field is recomputed, so the row redraws with
                // consistent values.
                adapter.notifyItemChanged(position);
                // The refresh bar appears only for types 1, 4, 103, 104 and 301, and only when
                // discount costing is on and the line type is 11 or 12. In all other cases it is
                // hidden.
                if (txtTop == 1 || txtTop == 4 || txtTop == 103 || txtTop == 104 || txtTop==301) {
                    if (Isdiscountcost == 1 && (item.LineType == 11 || item.LineType == 12)) {
                        llRefresh.setVisibility(View.VISIBLE);
                    } else {
                        llRefresh.setVisibility(View.GONE);
                    }
                } else {
                    llRefresh.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 修改小计Dialog
     */
    private void showModifyXjDialog(BasMaterielData item, int position, RecyclerView.Adapter adapter) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ShopOrderSubmitV2Activity.this);
        View view = View.inflate(ShopOrderSubmitV2Activity.this, R.layout.modify_price_dialog, null);
        builder.setView(view);
        builder.setCancelable(true);
        final android.app.AlertDialog dialog = builder.create();
        dialog.show();
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvTitle.setText("修改商品小计");
        TextView tvSubTitle1 = (TextView) view.findViewById(R.id.tvSubTitle1);
        tvSubTitle1.setText("原小计：");
        TextView tvSubTitle2 = (TextView) view.findViewById(R.id.tvSubTitle2);
        tvSubTitle2.setText("修改小计：");
        TextView tvOldPrice = (TextView) view.findViewById(R.id.tvOldPrice);
        tvOldPrice.setText("¥" + StrUtil.formatDoubleStr(item.yhPrice * item.loc_buy, "#,##0.00"));
        final EditText etNewPrice = (EditText) view.findViewById(R.id.etNewPrice);
        TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel);
        TextView tvSave = (TextView) view.findViewById(R.id.tvSave);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newPrice = etNewPrice.getText().toString();
                if (TextUtils.isEmpty(newPrice)) {
                    DialogUtil.showToast("请输入修改小计");
                    return;
                }
                dialog.cancel();
                double d_newPrice = StrUtil.formatDouble(newPrice, "0.00");
                // The entered subtotal is turned back into a unit price and rounded to 6 places.
                // For example, 100.00 over a quantity of 3 gives 33.333333.
                item.yhPrice = StrUtil.formatDouble(d_newPrice / item.loc_buy, "0.000000");
                item.isModify = true;
                if (item.isSmall == 1) {
                    item.mBasPrice = item.yhPrice * item.ConFactor;
                    item.mSmalPrice = item.yhPrice;
                } else {
                    item.mBasPrice = item.yhPrice;
                    BigDecimal b = StrUtil.formatBigDecimal(item.ConFactor, "0.00");
                    item.mSmalPrice = StrUtil.nullToDouble(StrUtil.formatBigDecimal(item.yhPrice, "0.000000").divide(b, 6, BigDecimal.ROUND_HALF_UP));
                }
                adapter.notifyItemChanged(position);
                if (txtTop == 1 || txtTop == 4 || txtTop == 103 || txtTop == 104 || txtTop==301) {
                    if (Isdiscountcost == 1 && (item.LineType == 11 || item.LineType == 12)) {
                        llRefresh.setVisibility(View.VISIBLE);
                    } else {
                        llRefresh.setVisibility(View.GONE);
                    }
                } else {
                    llRefresh.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 修改优惠金额Dialog
     * type 为 1 时显示合计行，为 2 时隐藏合计行
     */
    private void showModifyTotalDialog(BasMaterielData item, int position, RecyclerView.Adapter adapter, final int type) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ShopOrderSubmitV2Activity.this);
        View view = View.inflate(ShopOrderSubmitV2Activity.this, R.layout.modify_total_dialog, null);
        builder.setView(view);
        builder.setCancelable(true);
        final android.app.AlertDialog dialog = builder.create();
        dialog.show();
        final TextView tvOldAmount = (TextView) view.findViewById(R.id.tvOldAmount);
        tvOldAmount.setText("¥" + StrUtil.formatDoubleStr(item.yhPrice * item.loc_buy, "#,##0.00"));
        final LinearLayout llOldTotal = (LinearLayout) view.findViewById(R.id.llOldTotal);
        final TextView tvOldTotal = (TextView) view.findViewById(R.id.tvOldTotal);
        final EditText etTotal = (EditText) view.findViewById(R.id.etTotal);
        final TextView tvAmount = (TextView) view.findViewById(R.id.tvAmount);
        tvAmount.setText("¥" + StrUtil.formatDoubleStr(item.yhPrice * item.loc_buy, "#,##0.00"));
        final LinearLayout llTotal = (LinearLayout) view.findViewById(R.id.llTotal);
        final TextView tvTotal = (TextView) view.findViewById(R.id.tvTotal);
        // For any type other than 1 or 2, the total rows keep the visibility set in the layout.
        if (type == 1) {
            llOldTotal.setVisibility(View.VISIBLE);
            llTotal.setVisibility(View.VISIBLE);
            tvOldTotal.setText("¥" + StrUtil.formatDoubleStr(item.yhPrice * item.loc_buy + item.ypxAmount, "#,##0.00"));
            tvTotal.setText("¥" + StrUtil.formatDoubleStr(item.yhPrice * item.loc_buy + item.ypxAmount, "#,##0.00"));
        } else if (type == 2) {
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
                String Total = s.toString();
                // Clearing the field restores the undiscounted figures instead of previewing a
                // zero discount.
                if (TextUtils.isEmpty(Total)) {
                    tvOldAmount.setText("¥" + StrUtil.formatDoubleStr(item.yhPrice * item.loc_buy, "#,##0.00"));
                    tvOldTotal.setText("¥" + StrUtil.formatDoubleStr(item.yhPrice * item.loc_buy + item.ypxAmount, "#,##0.00"));
                    tvAmount.setText("¥" + StrUtil.formatDoubleStr(item.yhPrice * item.loc_buy, "#,##0.00"));
                    tvTotal.setText("¥" + StrUtil.formatDoubleStr(item.yhPrice * item.loc_buy + item.ypxAmount, "#,##0.00"));
                    return;
                }
                // This is a preview only: the discount is subtracted from the line amount and from
                // the amount plus ypxAmount. The item is changed only on save.
                double d_Total = StrUtil.formatDouble(Total, "0.00");
                tvAmount.setText("¥" + StrUtil.formatDoubleStr(item.yhPrice * item.loc_buy - d_Total, "#,##0.00"));
                tvTotal.setText("¥" + StrUtil.formatDoubleStr(item.yhPrice * item.loc_buy + item.ypxAmount - d_Total, "#,##0.00"));
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String Total = etTotal.getText().toString();
                if (TextUtils.isEmpty(Total)) {
                    DialogUtil.showToast("请输入优惠金额");
                    return;
                }
                dialog.cancel();
                double d_Total = StrUtil.formatDouble(Total, "0.00");
                // The discount is spread over the quantity and the unit price is rounded to 2
                // places. For example, price 10, quantity 3 and discount 5 give (30 − 5) / 3 =
                // 8.33, so the new subtotal is 24.99.
                double newPrice = StrUtil.formatDouble((item.yhPrice * item.loc_buy - d_Total) / item.loc_buy, "0.00");
                item.yhPrice = newPrice;

                item.isModify = true;
                if (item.isSmall == 1) {
                    item.mBasPrice = item.yhPrice * item.ConFactor;
                    item.mSmalPrice = item.yhPrice;
                } else {
                    item.mBasPrice = item.yhPrice;
                    BigDecimal b = StrUtil.formatBigDecimal(item.ConFactor, "0.00");
                    // The price here has only 2 decimals, so it is formatted with "0.00" before
                    // the division, not "0.000000".
                    item.mSmalPrice = StrUtil.nullToDouble(StrUtil.formatBigDecimal(item.yhPrice, "0.00").divide(b, 6, BigDecimal.ROUND_HALF_UP));
                }
                adapter.notifyItemChanged(position);
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Location updates stop whenever the screen is no longer visible. onDestroy stops them
        // again and releases the helper.
        if (util6 != null) {
            util6.stopLocation();
        }
    }

    @Override
    public void onDestroy() {
        // The timer and task are cancelled so no more messages are posted. The handler's queue is
        // then emptied so nothing already queued reaches the destroyed activity.
        super.onDestroy();
        if (util6 != null) {
            util6.stopLocation();
            util6 = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (handler != null) {
            Log.i("ok", "回收handler");
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Adds up only positive PurNum values. A null or empty list, or one with no positive entries,
     * gives 0.
     */
    private int totalNUm(List<ShopNorm> mNormList) {
        int num = 0;
        if (mNormList != null && mNormList.size() > 0) {
            for (int i = 0; i < mNormList.size(); i++) {
                if (mNormList.get(i).PurNum > 0) {
                    num += mNormList.get(i).PurNum;
                }
            }
        }
        return num;
    }

    private void initCaigouData() {
        String url = DMSGlobalService.getAPIPageDownload(activity);
        TableModel tableModel = new TableModel("Down_TMS_CarLoad_Warehouse_QX");
        BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(tableModel);
        String body = new GsonBuilder().create().toJson(baseReqModel);
        Log.i("ok", "body:" + body);
        // The work is done in processing(); doInBackground is left empty.
        DMSAsynTask.create(activity).addLoginComm().setParameter(url).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {

            @Override
            public void doInBackground(DataResult dr) {

            }

            @Override
            public void processing(DataResult dr) {
                if (dr.isResult()) {
                    TypeToken<?> token = new TypeToken<BaseResModel<BaseModel>>() {
                    };
                    DMSGlobalService.jsonToObj(dr, token.getType());
                    BaseResModel<BaseModel> res = (BaseResModel<BaseModel>) dr.getDatas();
                    // Three levels must all succeed: the request itself, the parsed response, and
                    // the server's own result flag. Each failure shows its own message.
                    if (dr.isResult2()) {
                        if (res.isResult()) {
                            BaseModel tables = res.getData();
                            wareHouseList = tables.getDown_TMS_CarLoad_Warehouse_QX();
                            String select_id = "";
                            String select_name = "";
                            if (cgOrderHeadModel != null && !TextUtils.isEmpty(cgOrderHeadModel.WarehouseID)) {
                                select_id = cgOrderHeadModel.WarehouseID;
                            }
                            // The cached selection overrides the order head's WarehouseID, so a
                            // restored screen keeps the user's last choice over the stored order
                            // value.
                            if (shopOrderSubmitActCache != null) {
                                select_id = shopOrderSubmitActCache.select_ck;
                            }
                            // With a null or empty warehouse list, ckList, select_ck and the label
                            // are left as they were and the product UI is not refreshed.
                            if (wareHouseList != null && wareHouseList.size() > 0) {
                                ckList = new ArrayList<>();
                                for (int i = 0; i < wareHouseList.size(); i++) {
                                    TMS_CarLoad_Warehouse item = wareHouseList.get(i);
                                    BaseValue bv = new BaseValue();
                                    bv.id = item.WarehouseID;
                                    bv.name = item.WarehouseName;
                                    bv.hasLocation = item.hasLocation;
                                    // A warehouse is checked when it matches the saved ID, or, if
                                    // no ID was saved, when it is the first entry. If several
                                    // entries match, the last one sets select_ck and the displayed
                                    // name.
                                    if ((TextUtils.isEmpty(select_id) && i == 0) || select_id.equals(item.WarehouseID)) {
                                        bv.isChecked = true;
                                        select_ck = item.WarehouseID;
                                        select_name = item.WarehouseName;
                                    }
                                    ckList.add(bv);
                                }
                                tvWareHouse.setText(select_name);

                                // Type 102 refreshes the product list through autoBatchno(false).
                                // Every other type redraws it directly with refProductUI().
                                if (txtTop == 102) {
                                    autoBatchno(false);
                                } else {
                                    refProductUI();
                                }
                            }
                        } else {
                            DialogUtil.showToast(res.getErrorMsg());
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
	 * 刷新采购数据
	 */
	private void freshCaigouData(){

		BigDecimal smallNum = new BigDecimal("0");
		BigDecimal bigNum = new BigDecimal("0");
		BigDecimal sum = new BigDecimal("0.00");
		BigDecimal sumZk = new BigDecimal("0.00");
		for(int i = 0;i < mBuyData.size() ;i++){

			BasMaterielData temp = mBuyData.get(i);
			BigDecimal qty = StrUtil.nullToBigDecimal(temp.loc_buy);
			BigDecimal price = new BigDecimal("0.00");
			if(temp.isSmall == 1){
				
				BigDecimal xPrice = new BigDecimal("0.00");
				BigDecimal dPrice = new BigDecimal("0.00");
				// Splits loc_buy into whole big units and leftover small units, e.g. loc_buy 25
				// with ConFactor 12 gives x = 2 and d = 1. ConFactor must be non-zero here.
				int x = (int)(temp.loc_buy / temp.ConFactor);
				int d = (int)(temp.loc_buy % temp.ConFactor);
				
				// A repeat purchase (again == 1) or a manually edited line is priced from yhPrice
				// instead of the purchase prices.
				if (again == 1 || temp.isModify) {
					//再次购买及手动修改价格
					xPrice = (StrUtil.formatBigDecimal(x*temp.yhPrice*temp.ConFactor,"0.00"));// 计算大单位
					dPrice = (StrUtil.formatBigDecimal(d*temp.yhPrice,"0.00")); // 计算小单位
						
				}else{
					// In this branch PurchPrice is charged per big unit and SmallPriceByCg per
					// leftover small unit.
					xPrice = (StrUtil.formatBigDecimal(x*temp.PurchPrice,"0.00"));// 计算大单位
					dPrice = (StrUtil.formatBigDecimal(d*temp.SmallPriceByCg,"0.00")); // 计算小单位

				}
			
				
				
				sum=sum.add(xPrice).add(dPrice);
				
			}else{
				if (again == 1 || temp.isModify) {
					//再次购买及手动修改价格
					price = qty.multiply(StrUtil.nullToBigDecimal(temp.yhPrice));
				}else{
					price = qty.multiply(StrUtil.nullToBigDecimal(temp.PurchPrice));
				}					
				sum=sum.add(price);	
			}
			
			// yhPrice is rounded to two decimals before it is multiplied, whichever pricing branch
			// the line took.
			sumZk=sumZk.add(qty.multiply(StrUtil.nullToBigDecimal(Double.valueOf(StrUtil.formatDouble(temp.yhPrice,"0.00")))));
			

			// Lines with LineType 18 count toward bigNum but not toward smallNum.
			if(temp.LineType != 18) {
				smallNum = smallNum.add(qty);
			}
			bigNum=bigNum.add(qty);
		}
		//结算总计单价格式,mHjPrice
		mHjPrice =StrUtil.formatBigDecimal(sum,"0.00");
		
		BigDecimal sumx = new BigDecimal("0.00");;
		// Gift lines that split into units always use PurchPrice and SmallPriceByCg, and other
		// gift lines use yhPrice. Each gift item's xjMoney is overwritten with its own subtotal.
		for(BasMaterielData temp : mYpxData.values()){
			 
			 BigDecimal qty = StrUtil.nullToBigDecimal(temp.loc_buy);
			 BigDecimal yhPrice = StrUtil.nullToBigDecimal(temp.yhPrice);
			 if(temp.isSmall == 1){
				 	
				 	BigDecimal xPrice = new BigDecimal("0.00");
					BigDecimal dPrice = new BigDecimal("0.00");
					
					int x = (int)(temp.loc_buy / temp.ConFactor);
					int d = (int)(temp.loc_buy % temp.ConFactor);
					xPrice = (StrUtil.formatBigDecimal(x*temp.PurchPrice,"0.00"));// 计算大单位
					dPrice = (StrUtil.formatBigDecimal(d*temp.SmallPriceByCg,"0.00")); // 计算小单位
					
					// Stores this gift line's subtotal back on the shared item so it can be shown
					// per line.
					temp.xjMoney = StrUtil.nullToDouble(xPrice.add(dPrice));				
					sumx=sumx.add(xPrice).add(dPrice);					
			 }else{
			 	
			     sumx=sumx.add(yhPrice.multiply(qty));
			     temp.xjMoney = StrUtil.nullToDouble(yhPrice.multiply(qty));	
			 }
		}
		//单品合计单价格式
		mPxPrice =sumx;
	}

	private void insertVisit() {
		String DeviceNo = getIntent().getStringExtra("st");
		String VisitID = getIntent().getStringExtra("VisitID");
		String taskid = getIntent().getStringExtra("TaskID");
		String endTime = DateUtil.getDateStr("yyyy-MM-dd HH:mm:ss");
		
		// The visit task is recorded only when the caller passed a non-empty VisitID.
		if(VisitID!=null&&VisitID.length()>0){
			ZcbfMain.insertTask(VisitID,taskid,DeviceNo,endTime);
		}			
	}
			
	/**
	 * 选择仓库
	 */
	public void selectWareHouse(){
		// The chosen warehouse comes back under request code 925, and the business type under 926.
		Intent intent = new Intent(activity,ValueChooseMainAct.class);
		Bundle bundle = new Bundle();
		bundle.putString("valueTitle", "选择仓库");
		bundle.putSerializable("valueList",(Serializable)ckList);
		bundle.putBoolean("isSingle",true);
		intent.putExtras(bundle);
		startActivityForResult(intent, 925);
	}
	/**
	 * 选择业务类型
	 */
	public void selectBusyType(){
		Intent intent = new Intent(activity,ValueChooseMainAct.class);
		Bundle bundle = new Bundle();
		bundle.putString("valueTitle", "选择业务类型");
		bundle.putSerializable("valueList",(Serializable)whsBusyTypeSels);
		bundle.putBoolean("isSingle",true);
		intent.putExtras(bundle);
		startActivityForResult(intent, 926);
	}
	
	/**
	 * 选择人员
	 */
	public void selectDoman(){
		Intent intent = new Intent( activity, UserListMainAct.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("isSingle", true);
		bundle.putInt("status", 1);
		bundle.putSerializable("users", (Serializable)selectList);
		intent.putExtras(bundle);
		startActivityForResult(intent, 1050);
	}	
	
	/**
	 * 初始化基础数据
	 */
	private void initCommData(List<String> codes,final HashMap<String,BaseDefValue> defMap){
		// An empty code list sends no request, and the callback never runs.
		if (codes.size() == 0) {
			return;
		}
		List<TableModel> list = new ArrayList<TableModel>();
		// Each recognised code adds one table to a single batched download. Unrecognised codes are
		// ignored.
		for (String code : codes) {
			if ("WareHouse".equals(code)) {
				list.add(new TableModel("Down_TMS_CarLoad_Warehouse_QX"));
			}else if ("BusyType".equals(code)) {
				list.add(new TableModel("Down_whs_busy_type").addParams("UserId", TrSetData.USER_ID));
			}else if ("Driver".equals(code)) {
				list.add(new TableModel("SyncDown_SFA_SyncDown_GetUser_Dept").addParams("Keywords", ""));
			}else if ("Deptid".equals(code)) {
				list.add(new TableModel("SyncDown_SFA_SyncDown_GetDeptByUser").addParams("Keywords", ""));
			}
		}
		TableModel[] models = list.toArray(new TableModel[0]);
		String url = DMSGlobalService.getAPIPageDownload(activity);
		BaseReqModel baseReq = DMSGlobalService.createLoginBaseReqModel(models);
		Gson gson = new GsonBuilder().create();
		String body = gson.toJson(baseReq);
		Log.i("ok", "body:" + body);
		DMSAsynTask.create(activity).addLoginComm().setParameter(url).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
			@Override
			public void doInBackground(DataResult dr) {
			}

			@Override
			public void processing(DataResult dr) {
				if (dr.isResult()) {
					DMSGlobalService.jsonToObj(dr,new TypeToken<BaseResModel<BaseModel>>(){}.getType());
					BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>)dr.getDatas();
					if (!dr.isResult2()) {
						DialogUtil.showToast(dr.getInfo());
						return;
					}
					if (resModel.isResult()) {
						//仓库
						wareHouseList = resModel.getData().getDown_TMS_CarLoad_Warehouse_QX();
						// ckList is rebuilt only when warehouses come back. Otherwise it keeps its
						// earlier value, which starts as null.
						if(wareHouseList != null && wareHouseList.size()>0){
							ckList = new ArrayList<BaseValue>();
							for (int i = 0; i < wareHouseList.size(); i++) {
								TMS_CarLoad_Warehouse item = wareHouseList.get(i);
								BaseValue vItem = new BaseValue();
								vItem.id = item.WarehouseID;
								vItem.name = item.WarehouseName;
								vItem.hasLocation = item.hasLocation;
								ckList.add(vItem);
							}
							// The value may be null when no default was given for "WareHouse".
							BaseDefValue defValue = defMap.get("WareHouse");
							initWarehouse(defValue);
							refProductUI();
						}
						//业务类型
						whsBusyTypeList = resModel.getData().getDown_whs_busy_type();
						if(whsBusyTypeList != null && whsBusyTypeList.size() > 0){
							whsBusyTypeSels = new ArrayList<BaseValue>();
							for (int j = 0; j < whsBusyTypeList.size(); j++){
								Whs_busy_type item = whsBusyTypeList.get(j);
								BaseValue vItem = new BaseValue();
								vItem.id = item.bustype;
								vItem.name = item.bustypename;
								whsBusyTypeSels.add(vItem);
							}
						}
										
						List<SyncDown_SFA_SyncDown_GetUser_Dept> userList = resModel.getData().getSyncDown_SFA_SyncDown_GetUser_Dept();
						if (userList != null && userList.size() > 0) {
							BaseDefValue value = defMap.get("Driver");
							String[] datas = null;
							if (value != null) {
								// The default drivers are a comma-separated list of user ids. Each
								// match is marked checked, added to driverList and its name joined
								// into the label.
								datas = StrUtil.nullToStr(value.defStr).split(",");
							}
							String users = "";
							if (datas != null) {
								for (SyncDown_SFA_SyncDown_GetUser_Dept item : userList) {
									for (String data : datas) {
										if (data.equals(item.getUserid())) {
											if (users.length() > 0) {
												users += ",";
											}
											users += item.Name;
											item.isChecked = true;
											// driverList must already be non-null when a default
											// driver matches.
											driverList.add(item);
										}
									}
								}
							}
							// The label is set to an empty string when no default is configured or
							// nothing matches.
							tvDriver.setText(users);
						}

						BaseDefValue value = defMap.get("Deptid");
						List<SyncDown_SFA_SyncDown_GetDeptByUser> deptData = resModel.getData().getSyncDown_SFA_SyncDown_GetDeptByUser();
						// deptData is iterated without a null check, so the response is expected
						// to carry the department table.
						for (SyncDown_SFA_SyncDown_GetDeptByUser item : deptData) {
							BaseValue vItem = new BaseValue(item.DeptID, item.DeptName);
							// The default department is matched by comparing its id as a string.
							if (value != null && StrUtil.nullToStr(vItem.id).equals(value.defStr)) {
								vItem.isChecked = true;	
							}
							deptList.add(vItem);
						}
						BaseValue baseValue = BaseValue.getSingle(deptList);
						tvDept.setText(StrUtil.nullToStr(baseValue.name));
					}else{
						DialogUtil.showToast(resModel.getErrorMsg());
					}
				}else{
					DialogUtil.showToast(dr.getInfo());
				}
			}
		}).execute("");
	}

    private void uploadPrebillData() {
        BaseUploadReqModel baseReqModel = new BaseUploadReqModel();
        List param = new ArrayList();

        //组织提交数据
        HashMap params = new HashMap();
        params.put("WHSID", "");
        // Type 201 submits order type "21". Every other type submits "20".
        params.put("OrderType", txtTop == 201 ? "21" : "20");
        //业务类型
        params.put("objectstype", getIntent().getStringExtra("objectstype"));
        params.put("Bustype", select_whsBusyType);
        // Customer takes precedence over vendor. With neither set, an empty code is sent.
        String customerId = "";
        if (customerData != null) {
            customerId = customerData.getCustomerID();
        } else if (baseVendorModel != null) {
            customerId = baseVendorModel.VendorID;
        }
        params.put("objectscode", customerId);
        params.put("WhsDate", tvOrderTime.getText().toString());
        params.put("WarehouseID", select_ck);
        params.put("Agentuserid", userId);
        params.put("Remark", UtilMenTen.replaceBlank(tv_remark.getText().toString()));
        // The assignment also stores the ids in the fields, so the success callback saves exactly
        // the value that was sent.
        params.put("DriverIDs", driverIDs = getDriverIds());
        params.put("RemoverIDs", removerIDs = getRemoverIDs());

        //组织明细
        List Detail = new ArrayList();
        // n is a 1-based line number. Each detail and its AttList and LocationList children carry
        // the same WhsNO, which ties them together.
        int n = 0;
        for (Object mOrder : uploadMaterData.values()) {
            n++;
            BasMaterielData item = (BasMaterielData) mOrder;

            HashMap map = new HashMap();
            //报量
            map.put("WhsNum", item.loc_buy);
            // Small unit (isSmall == 1) is sent as unit type 2, and the pack unit as 1.
            map.put("UnitType", StrUtil.nullToStr(item.isSmall == 1 ? 2 : 1));
            map.put("prebillID", item.prebillID);
            map.put("prebillNo", item.prebillNo);
            map.put("MaterID", item.MaterID);
            map.put("ManufacturingDate", item.ManufacturingDate == null ? "" : item.ManufacturingDate);
            map.put("WhsNO", n);
            map.put("salesprice", item.yhPrice);
            map.put("prebillOrderlineid", item.orderlineid);

            //物料包含属性
            if (item.AttList != null && item.AttList.size() > 0 && totalNUm(item.AttList) > 0) {
                List AttList = new ArrayList();
                for (int j = 0; j < item.AttList.size(); j++) {
                    if (item.AttList.get(j).PurNum > 0) {
                        HashMap childmap = new HashMap();
                        childmap.put("PMaterID", item.AttList.get(j).PMaterID);
                        childmap.put("materAttributeId", item.AttList.get(j).materAttributeId);
                        childmap.put("WhsNum", item.AttList.get(j).PurNum);
                        childmap.put("WhsNO", n);
                        AttList.add(childmap);
                    }
                }
                map.put("AttList", AttList);
            }
            //仓库库区
            if (item.warehouseAreaList != null && item.warehouseAreaList.size() > 0) {
                List LocationList = new ArrayList();
                for (int k = 0; k < item.warehouseAreaList.size(); k++) {
                    WarehouseAreaData childwarehouseArea = item.warehouseAreaList.get(k);
                    if (childwarehouseArea.PurNum > 0) {
                        HashMap childmap = new HashMap();
                        childmap.put("PMaterID", childwarehouseArea.PMaterID);
                        childmap.put("materAttributeId", childwarehouseArea.materAttributeId);
                        childmap.put("Locationid", childwarehouseArea.Locationid);
                        childmap.put("WhsNum", childwarehouseArea.PurNum);
                        childmap.put("WhsNO", n);
                        LocationList.add(childmap);
                    }
                }
                map.put("LocationList", LocationList);
            }

            Detail.add(map);
        }
        params.put("Detail", Detail);

        param.add(params);

        //传入其他描述
        BaseUploadDataModel model = new BaseUploadDataModel();
        model.setMethodName("Upload_DMS_WHS_BILL_QRCRK_Save");

        model.setParams(param);

        baseReqModel.getUploadData().add(model);

        Gson gson = new GsonBuilder().create();
        String bodyValue = gson.toJson(baseReqModel);

        Log.i("ok", "bodyValue:" + bodyValue);
        final String urlFinal = DMSGlobalService.getAPIPageUploadDown(activity);

        DMSAsynTask.create(activity).addLoginComm().setParameter(urlFinal)
                .setParameterBody(bodyValue)
                .setCallback(new DMSAsynTask.Callback() {

                    @Override
                    public void processing(DataResult result) {
                        if (result.isResult()) {
                            Type clazz = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(result, clazz);
                            BaseResModel<BaseModel> _u = (BaseResModel<BaseModel>) result.getDatas();
                            if (!result.isResult()) {
                                DialogUtil.showToast(result.getInfo());
                            } else {
                                if (_u.isResult()) {
                                    // Driver ids are remembered per txtTop, and only after a
                                    // successful save.
                                    SharedPreferencesUtil.saveValue("ordersub_driverId_" + txtTop, driverIDs);

                                    prebillResultList = _u.getData().getUpload_DMS_WHS_BILL_QRCRK_Save();

                                    // The detail screen gets the first returned WHSID, or an empty
                                    // string when the server returns no rows.
                                    String wHSID = prebillResultList != null && prebillResultList.size() > 0 ?
                                            prebillResultList.get(0).WHSID : "";

                                    Intent intent = new Intent(activity, ShopDetailsResultActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("txtTop", txtTop);
                                    bundle.putString("txtTopVer", txtTopVer);
                                    bundle.putInt("txtTopMoudle", txtTopMoudle);
                                    bundle.putString("wHSID", wHSID);
                                    intent.putExtras(bundle);
                                    startActivityForResult(intent, 99);
                                    // Set only after the detail screen has been launched on
                                    // success.
                                    isOver = true;
                                } else {
                                    DialogUtil.showToast(_u.getErrorMsg());
                                }
                            }
                        } else {
                            DialogUtil.showToast(result.getInfo());
                        }
                    }

                    @Override
                    public void doInBackground(DataResult result) {
                    }
                }).execute("");
    }

    private void initDataByServer() {
        String url = DMSGlobalService.getAPIPageDownload(activity);

        //附加参数
        List list_table = new ArrayList();

        // Only these screen types download the order sales attribute table. For all others the
        // request is skipped.
        switch (txtTop) {
            case 103:
            case 104:
            case 301:
            case 1:
            case 2:
            case 4:
            case 5:
            case 702:
                //下单
                list_table.add(new TableModel("DMS_Order_Sales_Attribute")
                        .addParams("WSID", TrSetData.WSID));
                break;

        }

        BaseReqModel baseReqModel = null;
        TableModel[] tableModels = (TableModel[]) list_table.toArray(new TableModel[]{});
        baseReqModel = DMSGlobalService.createLoginBaseReqModel(tableModels);

        Gson gson = new GsonBuilder().create();
        String bodyValue = gson.toJson(baseReqModel);

        Log.i("ok", "body:" + bodyValue);
        DMSAsynTask asynTask = DMSAsynTask.create(activity);
        //无需下载的表时不请求，也不显示加载
        if (list_table.size() == 0) {
            url = null;
            asynTask.setShow(false);
        }
        final String urlFinal = url;
        asynTask.addLoginComm().setParameter(urlFinal)
                .setParameterBody(bodyValue)
                .setCallback(new DMSAsynTask.Callback() {

                    @Override
                    public void processing(DataResult result) {
                        if (TextUtils.isEmpty(urlFinal)) {
                            return;
                        }

                        if (result.isResult()) {
                            Type clazz = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(result, clazz);
                            BaseResModel<BaseModel> _u = (BaseResModel<BaseModel>) result.getDatas();
                            if (!result.isResult2()) {
                                DialogUtil.showToast(result.getInfo());
                            } else {
                                if (_u.isResult()) {
                                    //对应选择属性
                                    orderSalesAttribute = _u.getData().DMS_Order_Sales_Attribute;
                                    // The list is cleared before it is rebuilt so repeated loads
                                    // do not duplicate entries. A null table from the server
                                    // leaves it empty.
                                    orderSalesAttributeSels.clear();
                                    if (orderSalesAttribute != null) {
                                        for (int i = 0; i < orderSalesAttribute.size(); i++) {
                                            DMSOrderSalesAttribute item = orderSalesAttribute.get(i);

                                            BaseValue temp = new BaseValue();
                                            temp.id = item.SalesAttId;
                                            temp.name = item.SalesAttName;
                                            orderSalesAttributeSels.add(temp);
                                        }
                                    }
                                } else {
                                    DialogUtil.showToast(_u.getErrorMsg());
                                }
                            }
                        } else {
                            DialogUtil.showToast(result.getInfo());
                        }
                    }

                    @Override
                    public void doInBackground(DataResult result) {
                    }
                }).execute("");
    }

    //选择属性
    public void selectOrderSalesAttribute() {
        String id = "";
        // mAdapterRef decides which selected material supplies the current attribute. That field
        // must be set before this is called.
        if ("RecyclerViewComboPromotionAdapter".equals(mAdapterRef)) {
            id = mBasMaterielComboSel.SalesAttId;
        } else {
            id = mBasMaterielSel.SalesAttId;
        }
        // Checks every entry whose id equals the current attribute and unchecks the rest, so the
        // last choice does not linger. Every entry must have a non-null id.
        for (int i = 0; i < orderSalesAttributeSels.size(); i++) {
            BaseValue temp = orderSalesAttributeSels.get(i);
            if (temp.id.equals(id)) {
                temp.isChecked = true;
            } else {
                temp.isChecked = false;
            }
        }

        //选择销售属性
        Intent intent = new Intent(activity, ValueChooseMainAct.class);
        Bundle bundle = new Bundle();
        bundle.putString("valueTitle", "选择销售属性");
        // The cast holds because the field is always an ArrayList, which is only cleared and
        // refilled.
        bundle.putSerializable("valueList", (Serializable) orderSalesAttributeSels);
        bundle.putBoolean("isSingle", true);
        intent.putExtras(bundle);
        // The result comes back under request code 927.
        startActivityForResult(intent, 927);
    }

    private void uploadQjsqData(int payMoney) {
        Intent intent = new Intent(this,GjsqMainAct.class);
        //公用参数
        intent.putExtra("txtTop",301);
        intent.putExtra("txtTopVer",txtTopVer);
        //提交保存数据包
        intent.putExtra("submitData",uploadQjsqDataOther(payMoney));
        // The result comes back under request code 931.
        startActivityForResult(intent, 931);
    }

    /**
     * 提交包
     */
    private HashMap<String, Object> uploadQjsqDataOther(int payMoney) {

        // Attachments and approvers are tagged with the same order GUID as the order head.
        String whsId = orderKey;

        BaseUploadReqModel baseReqModel = new BaseUploadReqModel();
        HashMap<String, Object> params = new HashMap<>();

        params.put("UserID", TrSetData.USER_ID);//申请人
        params.put("IsSubmit", 0);
        params.put("Type", 2);
        params.put("OrderGUID", orderKey);//订单GUID
        // This path dereferences customerData directly, so a customer must be set. Unlike the
        // prebill upload, there is no vendor fallback here.
        params.put("CustomerID", StrUtil.nullToStr(customerData.CustomerID));//客户
        // payMoney is sent as the order quantity field.
        params.put("TotalQty", payMoney);//订单数量
        params.put("salesmanid", StrUtil.nullToStr(salemanId));//业务员ID
        params.put("OrderbgnDate", StrUtil.nullToStr(tvStartDate.getText()));//订单起始日期
        params.put("OrderendDate", StrUtil.nullToStr(tvEndDate.getText()));//订单结束日期
        params.put("isperiodvalid", isValid ? 1 : 0);//是否有起止期限 0 否 1是
        params.put("fbookname", StrUtil.nullToStr(etDgName.getText().toString()));
        params.put("Isdiscountcost", isUseDisc ? 1 : 0);//是否使用折扣 0 否 1是
        params.put("Remark", UtilMenTen.replaceBlank(tv_remark.getText().toString()));//备注
        params.put("OrderId", StrUtil.nullToStr(dgHisDetailHead == null ? "" : dgHisDetailHead.orderid));  //添加陈列单唯一标识
        params.put("settlecustomerid", StrUtil.nullToStr(customerData.settlecustomerid));//结算客户

        //明细
        List Detail = new ArrayList();
        //为0的量都不要保存
        for (Object mOrder : uploadMaterData.values()) {
            BasMaterielData item = (BasMaterielData) mOrder;

            // Quantities below zero are dropped as well as zero ones.
            if (item.loc_buy > 0) {
                HashMap ldtz_detail = new HashMap();
                ldtz_detail.put("OrderGUID", orderKey);
                ldtz_detail.put("OrderLineID", "");
                // A null SalesAttId is sent as an empty string. Otherwise surrounding blanks are
                // trimmed.
                ldtz_detail.put("SalesAttId", item.SalesAttId == null ? "" : StrUtil.nullToStr(item.SalesAttId).trim());
                ldtz_detail.put("OrderLineGUID", StrUtil.nullToStr(item.OrderLineGUID));
                ldtz_detail.put("ProductID", StrUtil.nullToStr(item.MaterID));//物料ID
                double D_SalePrice = 0;
                // A set yhPrice takes precedence over SalePrice.
                if (item.yhPrice == null) {
                    D_SalePrice = StrUtil.formatDouble(item.SalePrice, "0.000000");
                } else {
                    D_SalePrice = StrUtil.formatDouble(item.yhPrice, "0.000000");
                }

                ldtz_detail.put("UnitPrice", D_SalePrice);
                ldtz_detail.put("UnitType", StrUtil.nullToStr(item.UnitType));

                ldtz_detail.put("QTY", item.loc_buy);//数量
                ldtz_detail.put("POrderLineGUID", StrUtil.nullToStr(item.POrderLineGUID));
                ldtz_detail.put("Discount", 0);

                // The line total uses the price already rounded to six decimals, then rounds to
                // two. For example, 1.428571 × 3 = 4.285713, which is sent as 4.29.
                double D_totalamount = D_SalePrice * item.loc_buy;
                ldtz_detail.put("totalamount", StrUtil.formatDouble(D_totalamount, "0.00"));//总价 保留两位小数

                ldtz_detail.put("LineType", item.LineType);//行明细订单类型
                ldtz_detail.put("IsMgmtDeposit", item.IsMgmtDeposit);//是否收押金
                ldtz_detail.put("bottleAmount", item.bottleAmount);//押金金额

                //物料包含属性
                if (item.AttList != null && item.AttList.size() > 0 && totalNUm(item.AttList) > 0) {
                    List AttList = new ArrayList();
                    for (int k = 0; k < item.AttList.size(); k++) {
                        if (item.AttList.get(k).PurNum > 0) {
                            HashMap childmap = new HashMap();
                            childmap.put("OrderLineGUID", item.OrderLineGUID);
                            childmap.put("materAttributeId", item.AttList.get(k).materAttributeId);
                            childmap.put("QTY", item.AttList.get(k).PurNum);
                            AttList.add(childmap);
                        }
                    }
                    ldtz_detail.put("AttList", AttList);
                }

                Detail.add(ldtz_detail);
            }
        }

        params.put("Detail", Detail);

        // Attachments and approvers are added only after a GjsqEntity has been set. Until then the
        // "attachment" and "usermsg" keys are absent. Each entry is tagged with the order GUID.
        if(null != gjsqEntity){
            //附件
            List<HashMap<String,Object>> attachmentList = new ArrayList<HashMap<String,Object>>();
            for(HashMap<String,Object> map: gjsqEntity.attachmentList){
                HashMap<String,Object> attachmentItem = new HashMap<String,Object>();
                attachmentItem.put("attachmentlineid",map.get("attachmentlineid"));
                attachmentItem.put("atturl",map.get("atturl"));
                attachmentItem.put("OrderGUID",whsId);
                attachmentList.add(attachmentItem);
            }

            params.put("attachment", attachmentList);

            //审批人
            List<HashMap<String,Object>> usermsgList = new ArrayList<HashMap<String,Object>>();
            for(HashMap<String,Object> map: gjsqEntity.usermsgList){
                HashMap<String,Object> usermsgItem = new HashMap<String,Object>();
                usermsgItem.put("approvetype",map.get("approvetype"));
                usermsgItem.put("approveuserid",map.get("approveuserid"));
                usermsgItem.put("OrderGUID",whsId);
                usermsgList.add(usermsgItem);
            }

            params.put("usermsg", usermsgList);
        }
        return params;
    }

    //更新仓库
    private void initWarehouse(BaseDefValue baseDefValue) {

        boolean defFirt = baseDefValue.defFirt;
        String defStr = baseDefValue.defStr;

        String showText_ck = "";

        for (int i = 0; i < ckList.size(); i++) {
            BaseValue temp = ckList.get(i);
            if (temp.id.equals(defStr)) {
                temp.isChecked = true;
                select_ck = temp.id;
                showText_ck = temp.name;
                break;
            }
            // When defFirt is true the loop always stops at index 0, whether or not that entry
            // matches. So defStr only decides the choice when defFirt is false. If nothing is
            // picked, select_ck keeps its old value and the label is cleared. Other entries'
            // isChecked flags are never reset here.
            if (defFirt && i == 0) {
                temp.isChecked = true;
                select_ck = temp.id;
                showText_ck = temp.name;
                break;
            }
        }
        tvWareHouse.setText(showText_ck);
    }

    //是否有库区
    private boolean isHasLocation() {
        boolean isHas = false;

        if (ckList != null) {
            for (int i = 0; i < ckList.size(); i++) {
                BaseValue temp = ckList.get(i);

                // Returns true only when the selected warehouse is found and its hasLocation is 1.
                // A null list gives false.
                if (temp.id.equals(select_ck) && temp.hasLocation == 1) {
                    isHas = true;
                    break;
                }
            }
        }

        return isHas;
    }

    private void refProductUI() {
        // Both adapters must have been created before this is called.
        mRecyclerViewContentApter.notifyDataSetChanged();
        mRecyclerViewPrebillApter.notifyDataSetChanged();
    }


    private void ypxByRecentDatas(BasMaterielData item) {
        //无价格政策时按最近价格取价
        if(txtTop == 1 || txtTop == 2 || txtTop == 4 || txtTop == 5 || txtTop == 702){
            // A material with a price policy keeps its own price. Only items without one take the
            // first matching recent price.
            if (!TextUtils.isEmpty(item.Pricepolicy)) return;
            if (recentDatas != null) {
                for (int i = 0; i < recentDatas.size(); i++) {
                    BasMaterielDataByRecent childItem = recentDatas.get(i);
                    if (item.MaterID.equals(childItem.MaterID)) {
                        item.SalePrice = childItem.SalePrice;

                        //大小包价格
                        BigDecimal db_salePrice = StrUtil.formatBigDecimal(item.SalePrice, "0.000000");
                        BigDecimal db_ConFactor = StrUtil.formatBigDecimal(item.ConFactor, "0.00");

                        // Small-unit price is SalePrice divided by ConFactor, with ConFactor first
                        // rounded to two decimals and the result rounded half up to six. For
                        // example, 10 / 7 gives 1.428571. When ConFactor is zero or negative, the
                        // pack price is used unchanged.
                        item.SmallPrice = (item.ConFactor.doubleValue() <= 0) ? item.SalePrice.doubleValue() : StrUtil.formatDouble(db_salePrice.divide(db_ConFactor, 6, BigDecimal.ROUND_HALF_UP), "0.000000");

                        //实际使用价格
                        item.yhPrice = item.isSmall == 1 ? item.SmallPrice : item.SalePrice;
                        break;
                    }
                }
            }
        }
    }

    //格式化提交内容，最多重试三次直到所有明细都有OrderLineID
    private void formatOrderItemByUpData(List<HashMap<String, Object>> listsub) {
        //容错机制 重复提交
        boolean isNoUse = false;
        // Runs at most three passes, stopping once every row has a non-empty OrderLineID. An empty
        // list passes the check after the first pass. Rows still without an id after the third
        // pass are left as they are, and nothing reports it.
        for (int i = 0; i < 3; i++) {
            formatOrderItemByUpDataSub(listsub);
            isNoUse = true;
            for (HashMap<String, Object> item : listsub) {
                if (TextUtils.isEmpty(StrUtil.nullToStr(item.get("OrderLineID")))) {
                    isNoUse = false;
                    break;
                }
            }
            if (isNoUse) break;
        }
    }
    private static final int REQUEST_SELECT_DRIVER = 932;
    private static final int REQUEST_SUBMIT = 99;



    /**
     * 为没有OrderLineID的行，按来源行、商品、行类型和附属标识从原订单行中补全OrderLineID
     */
    private void formatOrderItemByUpDataSub(List<HashMap<String, Object>> list) {
        for (HashMap<String, Object> data : list) {
            String orderLineid = StrUtil.nullToStr(data.get("OrderLineID"));
            if (TextUtils.isEmpty(orderLineid)) {
                String sourceID = StrUtil.nullToStr(data.get("POrderLineGUID"));
                String LineType = StrUtil.nullToStr(data.get("LineType"));
                String issubmater = StrUtil.nullToStr(data.get("issubmater"));
                String materid = StrUtil.nullToStr(data.get("ProductID"));
                String sourceOLId = "";
                // Find the parent row in this same list by its OrderLineGUID and take its
                // OrderLineID. Rows are filled in list order, so a parent placed after its child
                // may still be blank when the child looks it up.
                for (HashMap<String, Object> itemb : list) {
                    if (sourceID.equals(StrUtil.nullToStr(itemb.get("OrderLineGUID")))) {
                        sourceOLId = StrUtil.nullToStr(itemb.get("OrderLineID"));
                        break;
                    }
                }
                // Match against the original order lines on source line, product, line type and
                // sub-material flag together. The first match wins.
                String OrderLineid = "";
                for (OrderMaterielLine item : orderMaterielLineList) {
                    if (StrUtil.nullToStr(item.SourceOLID).equals(sourceOLId)
                            && StrUtil.nullToStr(item.MaterID).equals(materid)
                            && StrUtil.nullToStr(item.LineType).equals(LineType)
                            && StrUtil.nullToStr(item.issubmater).equals(issubmater)) {
                        OrderLineid = item.OrderLineID;
                        break;
                    }
                }
                // When nothing matches, an empty OrderLineID is written and the row stays without
                // an id.
                data.put("OrderLineID", OrderLineid);
            }
        }
    }

    /**
     * 上传编辑修改后的订单审核并提交
     *
     */
    private void uploadEditOrderAudit() {
        String url = DMSGlobalService.getAPIPageUploadDown(activity);
        BaseUploadReqModel upLoadReq = new BaseUploadReqModel();
        List<HashMap<String, Object>> mapModel_Sfa = new ArrayList<>();
        HashMap<String, Object> header = new HashMap<>();
        header.put("OrderGUID", orderKey);
        header.put("CustomerID", StrUtil.nullToStr(customerData.CustomerID));
        header.put("WhsDate", time.getText().toString());
        //编辑后 备注信息重新上传
        header.put("Remark", UtilMenTen.replaceBlank(tv_remark.getText().toString()));
        header.put("IsSubmit", IsSubmit);
        // Type is 0 for sale sources 7 and 29 and 1 for every other source. isRecycled is 2 for
        // sources 9 and 29 and 1 otherwise, so source 29 changes both.
        int saleSourceID = originalOrder.getTxttopBySaleSourceID();
        int Type = 1;
        if (saleSourceID == 7 || saleSourceID == 29) {
            Type = 0;
        }
        header.put("Type", Type);
        int isRecycled = 1;
        if (saleSourceID == 9 || saleSourceID == 29) {
            isRecycled = 2;
        }
        header.put("isRecycled", isRecycled);
        header.put("settlecustomerid", StrUtil.nullToStr(customerData.settlecustomerid));

        header.put("porderid", porderid);
        header.put("porderno", porderno);
        // DeliveryMode is sent only while the delivery-way view is visible. Otherwise the key is
        // absent from the header.
        if (tvPsWay != null && tvPsWay.getVisibility() == View.VISIBLE) {
            header.put("DeliveryMode", isZt);
        }

        List<HashMap<String, Object>> childs = new ArrayList<>();
        for (BasMaterielData item : mBuyData) {
            // A new line GUID is generated on every call, so a resend after confirmation carries
            // different line GUIDs. OrderLineID still comes from OrderLineIDByOld.
            String orderLineGUID = UUID.randomUUID().toString();
            HashMap<String, Object> child = new HashMap<>();
            child.put("OrderLineID", item.OrderLineIDByOld);
            child.put("OrderLineGUID", orderLineGUID);
            child.put("OrderGUID", orderKey);
            child.put("ProductID", item.MaterID);
            //判断大小单位
            int unitValue = 1;
            //2:小单位
            if (item.isSmall == 1)
                unitValue = 2;
            child.put("UnitType", unitValue);
            child.put("QTY", item.loc_buy);
            child.put("UnitPrice", StrUtil.formatDouble(item.yhPrice, "0.000000"));//单价格式化保留6位
            child.put("bachno", "All");
            child.put("ProductionDate", "All");
            child.put("Remark", UtilMenTen.replaceBlank(item.remark));
            // The warehouse is taken from the first entry in mAllData with the same MaterID. This
            // overwrites the cart item's own WareHouseID, so the change remains on mBuyData after
            // the upload.
            if (mAllData != null) {
                BasMaterielData wareData = null;
                for (int i = 0; i < mAllData.size(); i++) {
                    if (mAllData.get(i).MaterID.equals(item.MaterID)) {
                        wareData = mAllData.get(i);
                        break;
                    }
                }
                if (wareData != null) {
                    item.WareHouseID = wareData.WareHouseID;
                }
            }
            child.put("WareHouseID", StrUtil.nullToStr(item.WareHouseID));
            // Edited or modified items, and items that carry a non-empty Pricepolicy, send
            // mBasPrice. All other items send SalePrice.
            double basicUnitPrice;
            if (item.isModify || item.isEditMater) {
                basicUnitPrice = item.mBasPrice;
            } else {
                if (item.Pricepolicy != null && item.Pricepolicy.length() > 0) {
                    basicUnitPrice = item.mBasPrice;
                } else {
                    basicUnitPrice = item.SalePrice;
                }
            }
            child.put("BasicUnitPrice", basicUnitPrice);
            // The line total uses the discounted price times the bought quantity, shown with two
            // decimals. For example, 2.5 × 4 is sent as "10.00".
            child.put("totalamount", StrUtil.formatDouble(item.yhPrice * item.loc_buy, "0.00"));//总金额格式化保留2位
            childs.add(child);
        }
        header.put("Detail", childs);
        mapModel_Sfa.add(header);

        BaseUploadDataModel upLoadTask_Sfa = new BaseUploadDataModel();
        upLoadTask_Sfa.setMethodName("Upload_TMS_DMS_WHS_BILL_UpdatebyAudit");
        upLoadTask_Sfa.setParams(mapModel_Sfa);
        upLoadReq.getUploadData().add(upLoadTask_Sfa);

        Gson gson = new GsonBuilder().create();
        String bodyValue = gson.toJson(upLoadReq);
        Log.i("ok", "bodyValue:" + bodyValue);

        DMSAsynTask.create(activity).addLoginComm()
                .setParameter(url)
                .setParameterBody(bodyValue)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult result) {
                        if (result.isResult()) {
                            Type cont = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(result, cont);
                            BaseResModel<BaseModel> jObj = (BaseResModel<BaseModel>) result.getDatas();
                            if (result.isResult2()) {
                                if (jObj.isResult()) {
                                    List<OrderNoModel> models = jObj.getData().Upload_TMS_DMS_WHS_BILL_UpdatebyAudit;
                                    // Only the first returned model decides the outcome. An empty
                                    // or null list leaves the screen unchanged with no message.
                                    if (models != null && models.size() > 0) {
                                        // Type 1 asks the user to confirm and resubmit. Type 2
                                        // blocks with a toast. Any other type counts as success
                                        // and opens the result page.
                                        if (models.get(0).type == 1) {
                                            //二次弹出框
                                            AlertDialog.Builder builder = new AlertDialog.Builder(ShopOrderSubmitV2Activity.this.activity);
                                            final View vDialog = View.inflate(ShopOrderSubmitV2Activity.this.activity, R.layout.shrew_exit_dialog, null);
                                            builder.setView(vDialog);
                                            builder.setCancelable(true);
                                            final AlertDialog dialog = builder.create();
                                            dialog.show();
                                            TextView tvContent = (TextView) vDialog.findViewById(R.id.tvContent);
                                            tvContent.setText(StrUtil.nullToStr(models.get(0).msg));
                                            TextView tvCancel = (TextView) vDialog.findViewById(R.id.btn_cancel);
                                            tvCancel.setText(R.string.n);
                                            tvCancel.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.cancel();
                                                }
                                            });
                                            TextView tvOk = (TextView) vDialog.findViewById(R.id.btn_ok);
                                            tvOk.setText(R.string.y);
                                            tvOk.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.cancel();
                                                    IsSubmit = 1;
                                                    // Confirming rebuilds and resends the whole request
                                                    // with IsSubmit set to 1. IsSubmit stays 1 for any
                                                    // later upload from this screen.
                                                    uploadEditOrderAudit();
                                                }
                                            });

                                        } else if (models.get(0).type == 2) {
                                            //不能上传 弹出提示 不跳转到下个页面
                                            DialogUtil.showToast(models.get(0).msg);
                                        } else {
                                            //审核成功，进入结果页
                                            Intent intent = new Intent(activity, ShopDetailsResultActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putInt("txtTop", txtTop);
                                            bundle.putString("txtTopVer", txtTopVer);
                                            bundle.putInt("txtTopMoudle", txtTopMoudle);
                                            bundle.putString("orderId", models.get(0).OrderID);//订单ID
                                            bundle.putBoolean("isEditOrder", isEditOrder);
                                            //默认传入本地编辑自己的订单guid
                                            bundle.putString("OrderGUID", orderKey);
                                            bundle.putSerializable("CustomerData", customerData);
                                            bundle.putString("Time", time.getText().toString());
                                            bundle.putBoolean("isBf", getIntent().getBooleanExtra("isBf", false));
                                            intent.putExtras(bundle);

                                            startActivityForResult(intent, REQUEST_SUBMIT);
                                            // isOver is set only on the success path.
                                            isOver = true;
                                        }
                                    }
                                } else {
                                    DialogUtil.showToast(jObj.getErrorMsg());
                                }
                            } else {
                                DialogUtil.showToast(result.getInfo());
                            }

                        } else {
                            DialogUtil.showToast(result.getInfo());
                        }
                    }

                    @Override
                    public void doInBackground(DataResult result) {

                    }
                }).execute("");

    }

    /**
     * 选择司机
     */
    private void selectDriver() {
        Intent intent = new Intent(activity, UserListMainAct.class);
        intent.putExtra("users", driverList);
        startActivityForResult(intent, REQUEST_SELECT_DRIVER);
    }

    /**
     * Builds a comma-joined list of the user ids of checked drivers, for example "12,15". It
     * returns an empty string when driverList is null or no driver is checked.
     */
    private String getDriverIds() {
        String s = "";
        if (driverList != null) {
            for (SyncDown_SFA_SyncDown_GetUser_Dept item : driverList) {
                if (item.isChecked) {

                    if (s.length() > 0) {
                        s += ",";
                    }
                    s += item.getUserid();
                }
            }
        }
        return s;
    }

    //调用条码校验接口
    private void auditPre() {
        //上传条码数据
        String url = DMSGlobalService.getAPIPageUploadDown(this);
        BaseUploadReqModel upLoadReq = new BaseUploadReqModel();
        List<HashMap<String, Object>> mapModel_Sfa = new ArrayList<>();

        HashMap<String, Object> header = null;

        // Quoted, comma-joined material ids such as 'A','B', used for a single lookup of unit
        // conversion data. An empty uploadMaterData gives an empty string.
        String materIds = "";
        for (BasMaterielData item : uploadMaterData.values()) {
            if (materIds.length() > 0) {
                materIds += ",";
            }
            materIds += "'" + item.MaterID + "'";
        }
        //大小单位转换用
        Map<String, BasMaterielData> map = BasMaterielData.getMapBasMaterielByArrStr(materIds, 1);

        //库存数
        int StockNum = 0;
        for (BasMaterielData item : uploadMaterData.values()) {
            // Items without a ManufacturingDate are left out of the barcode check entirely.
            if (TextUtils.isEmpty(item.ManufacturingDate)) {
                continue;
            }
            header = new HashMap<>();
            header.put("OrderID", "");
            header.put("OrderType", 54);
            header.put("WarehouseID", select_ck);
            header.put("materAttributeId", "");
            header.put("MaterID", item.MaterID);
            header.put("MaterName", item.MaterName);
            header.put("batchno", item.ManufacturingDate);

            // StockNum is sent in small units. When isSmall is not 1, the count is multiplied by
            // ConFactor and truncated by the int cast. For example, 3 at factor 12 gives 36, and 3
            // at factor 1.5 gives 4.
            StockNum = item.loc_buy;

            if (item.isSmall != 1) {
                BasMaterielData modelItem = map.get(item.MaterID);
                StockNum = (int) (StockNum * modelItem.ConFactor);
            }
            header.put("StockNum", StockNum);
            header.put("Type", "APP");

            //多包装处理
            if (item.AttList != null && item.AttList.size() > 0
                    && totalNUm(item.AttList) > 0) {
                List<BasMaterielData> childList = new ArrayList<>();
                for (int k = 0; k < item.AttList.size(); k++) {
                    if (item.AttList.get(k).PurNum > 0) {

                        header.put("materAttributeId", item.AttList.get(k).materAttributeId);
                        StockNum = item.AttList.get(k).PurNum;

                        if (item.isSmall != 1) {
                            BasMaterielData modelItem = map.get(item.MaterID);
                            StockNum = (int) (StockNum * modelItem.ConFactor);
                        }
                        header.put("StockNum", StockNum);

                        HashMap<String, Object> headerItem = new HashMap<String, Object>();
                        // Copy the header for each attribute row, because the same header map is
                        // rewritten on every pass; adding it directly would leave every entry
                        // showing the last attribute's id and count.
                        headerItem.putAll(header);
                        mapModel_Sfa.add(headerItem);
                    }
                }
            } else {
                // Without attributes the header itself is added. This is safe because each item
                // gets a freshly created header.
                mapModel_Sfa.add(header);
            }
        }


        // When no item qualified, the check is skipped and the flow goes straight to
        // uploadPrebillData.
        if (mapModel_Sfa.size() == 0) {
            //没有输入数据 直接跳转下一步
            uploadPrebillData();
            return;
        }

        BaseUploadDataModel upLoadTask_Sfa = new BaseUploadDataModel();
        upLoadTask_Sfa.setMethodName("Upload_PDA_ScanMateriebatch");
        upLoadTask_Sfa.setParams(mapModel_Sfa);
        upLoadReq.getUploadData().add(upLoadTask_Sfa);

        Gson gson = new GsonBuilder().create();
        String bodyValue = gson.toJson(upLoadReq);
        Log.i("ok", "bodyValue:" + bodyValue);

        DMSAsynTask.create(this).addLoginComm()
                .setParameter(url)
                .setParameterBody(bodyValue)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult result) {
                        if (result.isResult()) {
                            Type cont = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(result, cont);
                            BaseResModel<BaseModel> jObj = (BaseResModel<BaseModel>) result.getDatas();
                            if (result.isResult2()) {
                                if (jObj.isResult()) {
                                    uploadPrebillData();
                                } else {
                                    DialogUtil.showToast(jObj.getErrorMsg());
                                }
                            } else {
                                // A failure reported through isResult2 does not stop the flow. The
                                // user can continue to uploadPrebillData from the dialog. An error
                                // inside a successful response only shows a toast and stops.
                                auditPreDialog(result.getInfo());
                            }
                        } else {
                            DialogUtil.showToast(result.getInfo());
                        }
                    }

                    @Override
                    public void doInBackground(DataResult result) {

                    }
                }).execute("");

    }

    /**
     * Shows the server message with a "继续" (continue) button that proceeds to uploadPrebillData.
     * Cancelling only closes the dialog and stops the flow.
     */
    private void auditPreDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View vDialog = View.inflate(this, R.layout.shrew_exit_dialog, null);
        builder.setView(vDialog);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        TextView tvContent = (TextView) vDialog.findViewById(R.id.tvContent);

        tvContent.setText(StrUtil.nullToStr(msg));
        dialog.show();
        TextView tvCancel = (TextView) vDialog.findViewById(R.id.btn_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        TextView tvOk = (TextView) vDialog.findViewById(R.id.btn_ok);
        tvOk.setText("继续");
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                uploadPrebillData();
            }
        });
    }

    /**
     * 根据条件判断判断满赠是否可选
     */
    private void freshSalePromComboPromotion(final BasMaterielComboPromotionData o1, final BasMaterielData obj, final BasMaterielData buyobj, final LinearLayout ll_prom_add_by_sku, final RecyclerViewComboPromotionAdapter.RecycleViewHolder holder) {

        // This returns before the container is cleared, so rows built on an earlier pass stay on
        // screen.
        if (customerData == null) {
            return;
        }

        boolean promCanInit = true;
        // The flag on buyobj makes promCanInit true only on the first pass for this line. Later
        // refreshes therefore do not auto-tick a single promotion again after the user has
        // unticked it (see the promCanInit check further down).
        if (buyobj.comboPromotionMSaleDataInit) {// 初始化过part.select为false就不再处理。
            promCanInit = false;
        } else {
            buyobj.comboPromotionMSaleDataInit = true;
        }

        // The container is rebuilt from scratch on every call. A whole-batch line (IsPLANOrder 1)
        // ends with it empty.
        ll_prom_add_by_sku.removeAllViews();

        if (obj.IsPLANOrder == 1) {// 判断商品是否为整批下单
            return;
        }

        int newloc_buy = buyobj.loc_buy;
        Double newyhPrice = buyobj.yhPrice;

        // For these order types the threshold checks use the quantity and price kept in the
        // ...ByOld fields instead of the current ones.
        if (txtTop == 702 || txtTop == 729) {
            newloc_buy = buyobj.loc_buyByOld;
            newyhPrice = buyobj.yhPriceByOld;
        }

        String sql;

        DBUtil dbUtil = TrSetData.getDbUser();

        if (!obj.isAdd) {// 日期促销，不检验自动促销。
            if (obj.periodpromotionid == null || "".equals(obj.periodpromotionid)) {

                String biilltypecode = "53";//返利   下单
                if (txtTop == 1 || txtTop == 4) {
                    biilltypecode = "51";//直接下单
                }

                // biilltypecode is concatenated into the SQL, but it can only be one of the two
                // literals set just above.
                sql = "select * from Bas_Customer_Mater_Promotion where CustomerID=? and MaterID=? and exists(select 1 from Bas_Sales_Promotion where billtype_code='" + biilltypecode + "' and Bas_Sales_Promotion.promotionid = " +
                        "Bas_Customer_Mater_Promotion.promotionid)";

                // This cursor stays open for the whole loop and is closed only at the end of this
                // block.
                Cursor cursor = dbUtil.getRawSql(sql, new String[]{String.valueOf(customerData.CustomerID), String.valueOf(obj.MaterID)});

                List<BaseMaterPromotion> list = BaseMaterPromotion.getListData(cursor);

                // 只有单品明细行才显示满赠
                if (list != null && list.size() > 0 && obj.LineType == 11) {
                    ll_prom_add_by_sku.setVisibility(View.VISIBLE);

                    for (int ii = 0; ii < list.size(); ii++) {
                        String promotionid = list.get(ii).promotionid;

                        // The date bounds are compared as text. This works only while the stored
                        // Startdate and enddate use the same yyyy-MM-dd form, which sorts in date
                        // order.
                        String Startdate = DateUtil.getDateStr("yyyy-MM-dd");

                        sql = "select * from Bas_Sales_Promotion where promotionid=? and billtype_code=? and sequence=? and Startdate<=? and enddate>=?";

                        Cursor cursor1 = dbUtil.getRawSql(sql, new String[]{String.valueOf(promotionid), biilltypecode, String.valueOf(list.get(ii).sequence), Startdate, Startdate});

                        List<BaseSalePromotion> list1 = new ArrayList<>();

                        if (cursor1 != null && cursor1.getCount() > 0) {
                            cursor1.moveToFirst();

                            list1 = BaseSalePromotion.getListData(cursor1);

                        }

                        if (cursor1 != null) {
                            cursor1.close();
                        }

                        // A promotion with no rule active today gets no row at all.
                        if (list1 == null || list1.size() <= 0) {
                            continue;
                        }

                        for (int i1 = 0; i1 < list1.size(); i1++) {

                            final View child = View.inflate(this, R.layout.promotion_item_select1, null);
                            final RelativeLayout llProm = (RelativeLayout) child.findViewById(R.id.llProm);
                            TextView text = (TextView) child.findViewById(R.id.text);
                            LinearLayout linePromBg = (LinearLayout) child.findViewById(R.id.line_prom_bg);
                            TextView tvGiftNum = (TextView) child.findViewById(R.id.tvGiftNum);
                            TextView tvPromLabel = (TextView) child.findViewById(R.id.tvPromLabel);
                            final ImageView ivCheckLabel = (ImageView) child.findViewById(R.id.ivCheckLabel);
                            final LinearLayout promLine = (LinearLayout) child.findViewById(R.id.prom_line);
                            MyListView listView = (MyListView) child.findViewById(R.id.list_view);
                            ImageView promModify = (ImageView) child.findViewById(R.id.prom_modify);

                            final BaseSalePromotion p1 = list1.get(i1);
                            // Every child of ll_prom_add_by_sku must carry a BaseSalePromotion
                            // tag, because the click handler casts each sibling's tag. The same
                            // object is tagged on child and llProm so a click on either reaches
                            // the same p1.
                            ll_prom_add_by_sku.addView(child);
                            child.setTag(p1);
                            llProm.setTag(p1);

                            BasMaterielData ttg = null;

                            sql = "select * from Bas_Materiel where MaterID=?";

                            Cursor cursor2 = dbUtil.getRawSql(sql, new String[]{String.valueOf(p1.MaterID)});
                            if (cursor2 != null) {
                                if (cursor2.getCount() > 0) {
                                    cursor2.moveToFirst();

                                    ttg = BasMaterielData.getData(cursor2);
                                    ttg.isbottlebox = p1.isbottlebox;

                                }

                                cursor2.close();
                            }

                            // If the gift material is missing from Bas_Materiel, the inflated row
                            // stays in the container without text or handlers.
                            if (ttg != null) {

                                String promtype = "";
                                if (p1.promotiontype == 1) {
                                    promtype = "" + p1.Amount + (p1.UnitType == 1 ? obj.BasicUnitName : obj.SmallestUnitName);
                                } else if (p1.promotiontype == 2) {
                                    promtype = "¥" + p1.Amount;
                                }

                                String giftname = "";
                                if (txtTop == 1 || txtTop == 4) {
                                    giftname = " 送 ";
                                } else if (txtTop == 2 || txtTop == 5 || txtTop == 702) {
                                    giftname = " 退 ";
                                }

                                final String unit;
                                if (p1.RebateUnitType == 1) {
                                    unit = ttg.BasicUnitName;
                                } else {
                                    unit = ttg.SmallestUnitName;
                                }

                                String promName = "满 " + promtype + giftname + ttg.MaterName + " " + p1.Rebateqty + (p1.RebateUnitType == 1 ? ttg.BasicUnitName : ttg.SmallestUnitName) + "(¥" + p1.Rebateprice + "/" + (p1.RebateUnitType == 1 ? ttg.BasicUnitName : ttg.SmallestUnitName) + ")";
                                if (p1.minRebateqty > 0) {
                                    promName += "\t购满" + p1.minRebateqty + (p1.promotiontype == 1 ? (p1.UnitType == 1 ? obj.BasicUnitName : obj.SmallestUnitName) : "元") + "才开始送";
                                }

                                if (p1.minsalesprice > 0) {
                                    promName += "\t最低购买单价：¥" + p1.minsalesprice;
                                }

                                text.setText(promName);

                                // This field is overwritten for each rule, so after the loop it
                                // holds the last rule's Rebateqty.
                                saleNum = p1.Rebateqty;

                                // This uses obj's current quantity and price, not the ...ByOld
                                // values, rounded to two decimals. For example, 3 × 12.50 = 37.50.
                                double buyMoney = StrUtil.formatDouble(StrUtil.nullToBigDecimal(obj.loc_buy).multiply(StrUtil.nullToBigDecimal(obj.yhPrice)), "0.00");// 购买金额 = 订货量*订货单价

                                double bar_purnum = newloc_buy;

                                if (buyobj.isSmall != 1) {
                                    // bar_purnum is always counted in smallest units. A quantity
                                    // entered in basic units (isSmall != 1) is converted, for
                                    // example 4 × ConFactor 6 = 24.
                                    bar_purnum = bar_purnum * buyobj.ConFactor;
                                }

                                int loc_buy = 0;

                                boolean isVisible = false;

                                if (p1.promotiontype == 1) {
                                    if (p1.UnitType == 1) {
                                        // With UnitType 1, Amount and minRebateqty are in basic
                                        // units, so both are scaled by ConFactor before being
                                        // compared with the smallest-unit quantity.
                                        if (bar_purnum >= p1.Amount * buyobj.ConFactor && bar_purnum >= p1.minRebateqty * buyobj.ConFactor) {//先满足最低限制

                                            if (p1.minsalesprice > 0) {
                                                double tempprices = newyhPrice;
                                                // minsalesprice is a basic-unit price. A price
                                                // entered per small unit is scaled up before
                                                // comparing, for example 2.5 × ConFactor 6 = 15.
                                                if (buyobj.isSmall == 1) {// 非基本单位
                                                    tempprices = newyhPrice * buyobj.ConFactor;
                                                }

                                                if (tempprices >= p1.minsalesprice) {

                                                    // An Amount of 0 means a flat gift of Rebateqty. It
                                                    // also keeps the division below from running with a
                                                    // zero divisor.
                                                    if (p1.Amount == 0.0) {
                                                        loc_buy = (int) (p1.Rebateqty);
                                                    } else {
                                                        // The number of whole multiples reached is floored
                                                        // before it is multiplied. With bar_purnum 25
                                                        // smallest units, Amount 2, ConFactor 6 and
                                                        // Rebateqty 3: 25 / 12 = 2.08, floored to 2, times 3
                                                        // gives 6. A maxRebateqty of 5 then caps this to 5.
                                                        loc_buy = (int) (((int) (bar_purnum / (p1.Amount * buyobj.ConFactor))) * p1.Rebateqty);

                                                        if (p1.maxRebateqty > 0 && loc_buy > p1.maxRebateqty) {//最大 如果大于最大量，则赠最大量
                                                            loc_buy = (int) p1.maxRebateqty;
                                                        }
                                                    }
                                                    isVisible = true;
                                                }
                                            } else {
                                                if (p1.Amount == 0.0) {
                                                    loc_buy = (int) (p1.Rebateqty);
                                                } else {
                                                    loc_buy = (int) (((int) (bar_purnum / (p1.Amount * buyobj.ConFactor))) * p1.Rebateqty);

                                                    if (p1.maxRebateqty > 0 && loc_buy > p1.maxRebateqty) {//最大 如果大于最大量，则赠最大量
                                                        loc_buy = (int) p1.maxRebateqty;
                                                    }
                                                }
                                                isVisible = true;
                                            }
                                        }
                                    } else {
                                        // With any other UnitType, Amount and minRebateqty are
                                        // already in smallest units and are compared with
                                        // bar_purnum directly.
                                        if (bar_purnum >= p1.minRebateqty && bar_purnum >= p1.Amount) {//先满足最低限制

                                            if (p1.minsalesprice > 0) {
                                                double tempprices = newyhPrice;
                                                if (buyobj.isSmall == 1) {
                                                    tempprices = newyhPrice * buyobj.ConFactor;
                                                }

                                                if (tempprices >= p1.minsalesprice) {

                                                    if (p1.Amount == 0.0) {
                                                        loc_buy = (int) (p1.Rebateqty);
                                                    } else {
                                                        loc_buy = (int) (((int) (bar_purnum / p1.Amount)) * p1.Rebateqty);

                                                        if (p1.maxRebateqty > 0 && loc_buy > p1.maxRebateqty) {//最大 如果大于最大量，则赠最大量
                                                            loc_buy = (int) p1.maxRebateqty;
                                                        }
                                                    }
                                                    isVisible = true;
                                                }
                                            } else {
                                                if (p1.Amount == 0.0) {
                                                    loc_buy = (int) (p1.Rebateqty);
                                                } else {
                                                    loc_buy = (int) (((int) (bar_purnum / p1.Amount)) * p1.Rebateqty);

                                                    if (p1.maxRebateqty > 0 && loc_buy > p1.maxRebateqty) {//最大 如果大于最大量，则赠最大量
                                                        loc_buy = (int) p1.maxRebateqty;
                                                    }
                                                }

                                                isVisible = true;
                                            }
                                        }
                                    }
                                } else if (p1.promotiontype == 2) {

                                    if (buyMoney >= p1.Amount) {

                                        if (p1.Amount == 0.0) {
                                            loc_buy = (int) (p1.Rebateqty);
                                        } else {
                                            // With the money threshold, 37.50 / Amount 10 floors
                                            // to 3, and 3 × Rebateqty 2 = 6. An Amount of 0 gives
                                            // a flat Rebateqty and avoids dividing by zero.
                                            loc_buy = (int) (((int) (buyMoney / p1.Amount)) * p1.Rebateqty);
                                        }

                                        isVisible = true;
                                    }

                                }

                                // 根据条件判断勾选的满赠
                                if (buyobj.comboPromotionMSaleData != null && buyobj.comboPromotionMSaleData.size() > 0) {
                                    // A saved gift line is matched to this rule by parent MaterID,
                                    // promotionid and sequence. A match restores the tick and
                                    // copies the current cost-sharing flag onto the saved line.
                                    for (int j1 = 0; j1 < buyobj.comboPromotionMSaleData.size(); j1++) {
                                        BasMaterielData ttg1 = buyobj.comboPromotionMSaleData.get(j1);
                                        if (buyobj.MaterID.equals(ttg1.PMaterID) && ttg1.Promotionpolicy.equals(p1.promotionid)
                                                && ttg1.sequence == p1.sequence) {
                                            p1.select = true;
                                            ttg1.iscostsharing = p1.iscostsharing;

                                            buyobj.comboPromotionMSaleData.set(j1, ttg1);
                                        }
                                    }
                                }

                                // For these order types the ticks also come from the gift lines
                                // saved with the old data.
                                if (buyobj.comboPromotionMSaleDataByOld != null) {
                                    if (txtTop == 702 || txtTop == 729) {
                                        for (int j1 = 0; j1 < buyobj.comboPromotionMSaleDataByOld.size(); j1++) {
                                            BasMaterielData ttg1 = buyobj.comboPromotionMSaleDataByOld.get(j1);
                                            if (buyobj.MaterID.equals(ttg1.PMaterID) && ttg1.Promotionpolicy.equals(p1.promotionid)
                                                    && ttg1.sequence == p1.sequence) {
                                                p1.select = true;
                                            }
                                        }
                                    }
                                }

                                p1.isVisible = isVisible;

                                // There are three looks: ticked, eligible but unticked, and greyed
                                // when the thresholds are not met.
                                if (p1.select) {
                                    promLine.setVisibility(View.VISIBLE);
                                    text.setTextColor(getResources().getColor(R.color.color_sub_yellow));
                                    tvGiftNum.setTextColor(getResources().getColor(R.color.color_text_main));
                                    tvPromLabel.setBackground(getResources().getDrawable(R.drawable.shape_circle_orange));
                                    linePromBg.setBackground(getResources().getDrawable(R.drawable.bg_shop_prom));
                                    ivCheckLabel.setVisibility(View.VISIBLE);
                                    ivCheckLabel.setImageResource(R.drawable.icon_prom_check);

                                } else {
                                    text.setTextColor(getResources().getColor(R.color.color_text_main));
                                    tvGiftNum.setTextColor(getResources().getColor(R.color.color_text_main));
                                    tvPromLabel.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));
                                    promLine.setVisibility(View.GONE);

                                    // 满足条件时显示未勾选，不满足时置灰
                                    if (p1.isVisible) {
                                        linePromBg.setBackground(getResources().getDrawable(R.drawable.bg_shop_prom));
                                        ivCheckLabel.setVisibility(View.VISIBLE);
                                        ivCheckLabel.setImageResource(R.drawable.icon_prom_unchecked);
                                    } else {
                                        ivCheckLabel.setVisibility(View.GONE);
                                        linePromBg.setBackground(getResources().getDrawable(R.drawable.bg_shop_prom_grey));
                                    }

                                }

                                // This keeps the saved gift quantity in step with the recomputed
                                // loc_buy when the main item's quantity changes.
                                if (buyobj.comboPromotionMSaleData != null && buyobj.comboPromotionMSaleData.size() > 0) {
                                    for (int j1 = 0; j1 < buyobj.comboPromotionMSaleData.size(); j1++) {
                                        BasMaterielData ttg1 = buyobj.comboPromotionMSaleData.get(j1);
                                        if (ttg1.PMaterID.equals(obj.MaterID) && ttg1.Promotionpolicy.equals(p1.promotionid)
                                                && ttg1.sequence == p1.sequence) {
                                            ttg1.loc_buy = loc_buy;
                                            buyobj.comboPromotionMSaleData.set(j1, ttg1);
                                        }
                                    }
                                }

                                Cursor cursor3;
                                BasMaterielData ttg2 = null;
                                if (isVisible) {// 是否显示满赠

                                    tvGiftNum.setVisibility(View.VISIBLE);

                                    cursor3 = dbUtil.getRawSql("select * from Bas_Materiel where MaterID=?", new String[]{String.valueOf(p1.MaterID)});
                                    if (cursor3 != null) {
                                        if (cursor3.getCount() > 0) {
                                            cursor3.moveToFirst();
                                            ttg2 = BasMaterielData.getData(cursor3);
                                        }
                                        cursor3.close();
                                    }

                                    if (ttg2 != null) {

                                        // EnableAttribute 1 means the gift can be split over
                                        // several specs, which are edited through a popup.
                                        if (ttg2.EnableAttribute == 1) {// 包含多个小包装

                                            if (txtTop == 103 || txtTop == 104 || txtTop == 301) {// 开单订单确认不赠小包装
                                                promLine.setVisibility(View.GONE);

                                            } else {
                                                if (buyobj.comboPromotionMSaleData != null&&buyobj.comboPromotionMSaleData.size() > 0) {
                                                    for (int j1 = 0; j1 < buyobj.comboPromotionMSaleData.size(); j1++) {
                                                        // A spec split already saved on a gift line for this
                                                        // material is reused, so user edits survive a
                                                        // refresh.
                                                        if (ttg2.MaterID.equals(buyobj.comboPromotionMSaleData.get(j1).PMaterID)) {
                                                            ttg2.AttList = buyobj.comboPromotionMSaleData.get(j1).AttList;
                                                            UtilMenTen.testLog("ttg.AttList==first" + ttg2.AttList );
                                                        }
                                                    }
                                                }

                                                final UtilPopWindown popWindown = new UtilPopWindown();

                                                int purnum = 0;
                                                if (ttg2.AttList != null && ttg2.AttList.size() > 0) {
                                                    ttg2.AttList = ShopNorm.getListNorm(ttg2.MaterID, ttg2.AttList);

                                                    if (ttg2.AttList.size() > 0) {
                                                        for (int ii1 = 0; ii1 < ttg2.AttList.size(); ii1++) {
                                                            purnum += ttg2.AttList.get(ii1).PurNum;
                                                        }
                                                    }

                                                    // 差额补到第一个规格上
                                                    if (loc_buy != purnum) {
                                                        int firstPurnum = ttg2.AttList.get(0).PurNum;
                                                        ttg2.AttList.get(0).setPurNum(loc_buy - purnum + firstPurnum);
                                                    }

                                                } else {
                                                    // With no saved split, the whole gift quantity
                                                    // starts on the first spec.
                                                    ttg2.AttList = ShopNorm.getListNorm(ttg2.MaterID);

                                                    if (ttg2.AttList.size() > 0) {
                                                        ttg2.AttList.get(0).setPurNum(loc_buy);
                                                    }

                                                }

                                                p1.AttList = ttg2.AttList;

                                                final CommonListAdapter adapt = new CommonListAdapter<ShopNorm>(activity, UtilMenTen.getEntityData(ttg2.AttList), R.layout.prom_pop_list_item) {
                                                    @Override
                                                    public void convert(ViewHolder viewHolder, ShopNorm item, int position, View parent) {
                                                        viewHolder.setText(R.id.name, "" + item.materAttributeName + " " + item.PurNum + unit);
                                                    }
                                                };

                                                // A split chosen in the popup is stored on p1, and
                                                // then only this row is refreshed.
                                                popWindown.setOnChoiceItemListener(new UtilPopWindown.OnItemChoiceListener() {
                                                    @Override
                                                    public void onSelected(int position, BasMaterielData part) {
                                                        adapt.setDatas(UtilMenTen.getEntityData(part.AttList));

                                                        p1.AttList = part.AttList;
                                                        freshSalePromOnChangeComboPromotion(child, p1, obj, buyobj, ll_prom_add_by_sku);
                                                    }
                                                });

                                                listView.setAdapter(adapt);

                                                final BasMaterielData gift = ttg2;
                                                // loc_buy is copied into a final variable for the
                                                // listener, so the popup opens with the quantity
                                                // computed in this pass.
                                                final int loc_buy1 = loc_buy;
                                                promModify.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        popWindown.showPromAddChoice(activity, gift, loc_buy1, p1.Rebateprice);
                                                    }
                                                });
                                            }
                                        } else {
                                            promLine.setVisibility(View.GONE);
                                        }

                                    }

                                    // These order types never create gift lines here. They only
                                    // show the saved ones.
                                    if (txtTop == 702 ||(txtTop == 729)) {
                                        //不创建
                                    } else if (list.size() == 1 && list1.size() == 1) {//创建单品主品 且只赠一种赠品

                                        linePromBg.setBackground(getResources().getDrawable(R.drawable.bg_shop_prom));
                                        text.setTextColor(getResources().getColor(R.color.color_sub_yellow));
                                        tvGiftNum.setTextColor(getResources().getColor(R.color.color_text_main));
                                        tvPromLabel.setBackground(getResources().getDrawable(R.drawable.shape_circle_orange));

                                        if (promCanInit) {

                                            ivCheckLabel.setVisibility(View.VISIBLE);
                                            ivCheckLabel.setImageResource(R.drawable.icon_prom_check);
                                            p1.select = true;
                                        }

                                        if (ttg2.EnableAttribute == 1 && txtTop != 103 && txtTop != 104 && txtTop != 301) {// 包含多个小包装
                                            promLine.setVisibility(View.VISIBLE);
                                        } else {
                                            promLine.setVisibility(View.GONE);
                                        }

                                        BasMaterielData part = ttg2;

                                        if (part != null) {

                                            part.isbottlebox = p1.isbottlebox;

                                            if (p1.promotiontype == 1) {// 满赠

                                                double bar_purnum1 = newloc_buy;

                                                if (buyobj.isSmall != 1) {
                                                    bar_purnum1 = bar_purnum1 * buyobj.ConFactor;
                                                }

                                                if (p1.UnitType == 1) { //数量

                                                    if (p1.Amount == 0.0) {
                                                        loc_buy = (int) (p1.Rebateqty);
                                                    } else {

                                                        // The quantity is recomputed with the same flooring
                                                        // as above. For example, bar 30 / (Amount 1 ×
                                                        // ConFactor 12) = 2, times Rebateqty, capped at
                                                        // maxRebateqty when that is non-zero.
                                                        int ibar_purnum1 = (int) (bar_purnum1 / (p1.Amount * buyobj.ConFactor));
                                                        if (p1.maxRebateqty == 0) {
                                                            part.loc_buy = (int) (ibar_purnum1 * p1.Rebateqty);
                                                            loc_buy = part.loc_buy;
                                                        } else {
                                                            if (ibar_purnum1 * p1.Rebateqty >= p1.maxRebateqty) {// 如果大于赠送最大量  则赠送最大量
                                                                part.loc_buy = (int) p1.maxRebateqty;
                                                                loc_buy = part.loc_buy;
                                                            } else {// 如果小于赠送最大量 则赠送比例
                                                                part.loc_buy = (int) (ibar_purnum1 * p1.Rebateqty);
                                                                loc_buy = part.loc_buy;
                                                            }
                                                        }
                                                    }
                                                } else {
                                                    if (p1.Amount == 0.0) {
                                                        loc_buy = (int) (p1.Rebateqty);
                                                    } else {

                                                        // rebateNum is compared with the cap before flooring
                                                        // and is floored only when the proportional amount
                                                        // is used.
                                                        double rebateNum = bar_purnum1 / p1.Amount;

                                                        if (p1.maxRebateqty == 0) {
                                                            part.loc_buy = (int) (((int) rebateNum) * p1.Rebateqty);
                                                        } else {
                                                            if (rebateNum * p1.Rebateqty >= p1.maxRebateqty) {// 如果大于赠送最大量  则赠送最大量
                                                                part.loc_buy = (int) p1.maxRebateqty;
                                                                loc_buy = part.loc_buy;
                                                            } else {// 如果小于赠送最大量 则赠送比例
                                                                part.loc_buy = (int) (((int) rebateNum) * p1.Rebateqty);
                                                                loc_buy = part.loc_buy;
                                                            }
                                                        }
                                                    }
                                                }

                                            } else if (p1.promotiontype == 2) {//满返

                                                double buyMoney1 = StrUtil.formatDouble(StrUtil.nullToBigDecimal(obj.loc_buy).multiply(StrUtil.nullToBigDecimal(obj.yhPrice)), "0.00");// 购买金额

                                                if (p1.Amount == 0.0) {
                                                    loc_buy = (int) (p1.Rebateqty);
                                                } else {
                                                    // When rebateNum is below minRebateqty, loc_buy
                                                    // keeps the value from the earlier calculation and
                                                    // part.loc_buy is not set here.
                                                    double rebateNum = buyMoney1 / p1.Amount;

                                                    if (rebateNum >= p1.maxRebateqty) {// 如果大于赠送最大量  则赠送最大量
                                                        part.loc_buy = (int) p1.maxRebateqty;
                                                        loc_buy = part.loc_buy;
                                                    } else if (rebateNum >= p1.minRebateqty) {// 如果大于赠送最小量  则赠送比例
                                                        part.loc_buy = (int) (((int) rebateNum) * p1.Rebateqty);
                                                        loc_buy = part.loc_buy;
                                                    }
                                                }
                                            }

                                            // Gift lines written by this method get LineType 12
                                            // and point to the main item through PMaterID.
                                            part.LineType = 12;
                                            part.PMaterID = obj.MaterID;// 将主商品id保存起来。
                                            part.SalePrice = p1.Rebateprice;
                                            part.Promotionpolicy = p1.promotionid;
                                            part.sequence = p1.sequence;
                                            // RebateUnitType 1 gives a gift in basic units
                                            // (isSmall 0). Any other value gives smallest units
                                            // (isSmall 1).
                                            part.isSmall = (p1.RebateUnitType == 1 ? 0 : 1);
                                            if (part.uuid == null) {
                                                part.uuid = UUID.randomUUID().toString();
                                            }

                                        }

                                        // A fresh uuid is assigned on every pass, so saved gift
                                        // lines are found by PMaterID, Promotionpolicy and
                                        // sequence, never by uuid.
                                        part.uuid = UUID.randomUUID().toString();
                                        part.yhPrice = part.SalePrice;

                                        part.isSale = 1;

                                        part.iscostsharing = p1.iscostsharing;// 是否参与费用

                                        part.PMaterID = obj.MaterID;// 将主商品id保存起来。

                                        part.SalesAttId = p1.SalesAttId;

                                        int index1 = -1;// 当前满赠商品的位置。若已经有则不创建

                                        // 如果是编辑 则保留 AttList
                                        if (buyobj.comboPromotionMSaleData != null && buyobj.comboPromotionMSaleData.size() > 0) {
                                            // The search runs from the end and removes only the
                                            // last line with the same key, after taking its spec
                                            // split. Re-adding below then does not duplicate it.
                                            for (int i = buyobj.comboPromotionMSaleData.size() - 1; i > -1; i--) {

                                                BasMaterielData part1 = buyobj.comboPromotionMSaleData.get(i);

                                                if (obj.MaterID.equals(part1.PMaterID) && p1.promotionid.equals(part1.Promotionpolicy)
                                                        && p1.sequence == part1.sequence) {

                                                    part.AttList = part1.AttList;

                                                    buyobj.comboPromotionMSaleData.remove(i);

                                                    break;
                                                }
                                            }
                                        }

                                        // The gift takes the warehouse of the first entry in
                                        // mAllData with the same MaterID. If none matches,
                                        // WareHouseID is left as it came from the query.
                                        if (mAllData.size() > 0) {
                                            for (int im = 0; im < mAllData.size(); im++) {
                                                if (mAllData.get(im).MaterID.equals(part.MaterID)) {
                                                    part.WareHouseID = mAllData.get(im).WareHouseID;
                                                    break;
                                                }
                                            }
                                        }

                                        // This looks up an existing gift line by material only,
                                        // not by promotion key.
                                        for (int im = 0; im < buyobj.comboPromotionMSaleData.size(); im++) {
                                            if (part.MaterID.equals(buyobj.comboPromotionMSaleData.get(im).MaterID)) {
                                                index1 = im;
                                                break;
                                            }
                                        }

                                        // Only ticked rules are written into
                                        // comboPromotionMSaleData. Unticked ones stay removed by
                                        // the search above.
                                        if (p1.select) {

                                            if (part.isSmall == 1) {// 0为基础单位，1为小单位
                                                part.UnitType = "2";
                                            } else {
                                                part.UnitType = "1";
                                            }

                                            if (index1 > 0) {
                                                buyobj.comboPromotionMSaleData.set(index1, part);
                                            } else {
                                                buyobj.comboPromotionMSaleData.add(part);
                                            }
                                        }

                                        // Totals depend on comboPromotionMSaleData, so they are
                                        // recalculated after it changes.
                                        freshBottleBox();
                                        freshBarPrice();

                                    }

                                    tvGiftNum.setText("×" + loc_buy);

                                    llProm.setClickable(true);

                                    final RecyclerViewComboPromotionAdapter.RecycleViewHolder holder1 = holder;

                                    llProm.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            // Rows for these order types are read-only.
                                            if (txtTop == 702 ||txtTop == 729) {
                                                return;
                                            }

                                            // This re-reads the rule from the clicked view's tag.
                                            // It is the same object as the outer p1.
                                            final BaseSalePromotion p1 = (BaseSalePromotion) v.getTag();

                                            // For a multi-select rule, ticking it clears every
                                            // single-select sibling, while other multi-select
                                            // ticks stay.
                                            if (p1.ismorepolicy == 1) {//多选

                                                if (p1.select) {
                                                    p1.select = false;
                                                } else {
                                                    p1.select = true;
                                                }

                                                freshSalePromOnChangeComboPromotion(child, p1, obj, buyobj, ll_prom_add_by_sku);

                                                UtilMenTen.testLog("ismorepolicy==" + p1.ismorepolicy);
                                                if (p1.select) {
                                                    //单选的全部取消勾选
                                                    for (int ii = 0; ii < ll_prom_add_by_sku.getChildCount(); ii++) {

                                                        View child1 = ll_prom_add_by_sku.getChildAt(ii);
                                                        BaseSalePromotion p2 = (BaseSalePromotion) child1.getTag();
                                                        if (p1 != p2) {

                                                            if (p2.ismorepolicy == 0) {
                                                                p2.select = false;

                                                                freshSalePromOnChangeComboPromotion(child1, p2, obj, buyobj, ll_prom_add_by_sku);
                                                            }
                                                        }
                                                    }
                                                }
                                            } else {//单选

                                                UtilMenTen.testLog("ismorepolicy==" + p1.ismorepolicy);
                                                // For a single-select rule, ticking it clears all
                                                // siblings, multi-select included. Every row is then
                                                // refreshed, the clicked one too.
                                                if (p1.select) {
                                                    p1.select = false;
                                                    freshSalePromOnChangeComboPromotion(child, p1, obj, buyobj, ll_prom_add_by_sku);
                                                } else {
                                                    p1.select = true;

                                                    for (int j1 = 0; j1 < ll_prom_add_by_sku.getChildCount(); j1++) {
                                                        View child1 = ll_prom_add_by_sku.getChildAt(j1);
                                                        BaseSalePromotion tag1 = (BaseSalePromotion) child1.getTag();

                                                        if (p1 != tag1) {
                                                            tag1.select = false;
                                                        }

                                                        freshSalePromOnChangeComboPromotion(child1, tag1, obj, buyobj, ll_prom_add_by_sku);
                                                    }
                                                }
                                            }

                                            freshBottleBox();
                                            freshBarPrice();

                                            // 重新计算组合满赠的优惠信息
                                            if (Isdiscountcost == 1) {

                                                if (txtTop == 103 || txtTop == 104) {

                                                    for (BasMaterielData ttg : obj.comboPromotionMSaleData) {
                                                        ttg.ypxList = queryComboYpx(o1, ttg);
                                                    }

                                                    calcuDiscMoney1();

                                                } else if (txtTop == 1) {

                                                    for (BasMaterielData ttg : obj.comboPromotionMSaleData) {
                                                        ttg.ypxList = queryComboYpx(o1, ttg);
                                                    }

                                                    calcuDiscMoney1();

                                                } else if (txtTop == 4) {

                                                    for (BasMaterielData ttg : obj.comboPromotionMSaleData) {
                                                        ttg.ypxList = queryComboYpx(o1, ttg);
                                                    }

                                                    calcuDiscMoney1();
                                                }
                                            }

                                            // Rebinding the row runs this method again. By then
                                            // promCanInit is false, so nothing is auto-ticked.
                                            mRecyclerViewComboPromotionApter.notifyItemChanged(holder1.getAdapterPosition());

                                        }
                                    });

                                } else {

                                    // When the thresholds are not met, the saved gift line for
                                    // this rule is removed. Only the last match is removed, and
                                    // totals are refreshed.
                                    if (buyobj.comboPromotionMSaleData != null && buyobj.comboPromotionMSaleData.size() > 0) {
                                        for (int j1 = buyobj.comboPromotionMSaleData.size() - 1; j1 > -1; j1--) {
                                            BasMaterielData ttg1 = buyobj.comboPromotionMSaleData.get(j1);
                                            if (obj.MaterID.equals(ttg1.PMaterID) && p1.promotionid.equals(ttg1.Promotionpolicy)
                                                    && p1.sequence == ttg1.sequence) {

                                                buyobj.comboPromotionMSaleData.remove(j1);

                                                freshBottleBox();

                                                freshBarPrice();

                                                break;
                                            }
                                        }
                                    }

                                    tvGiftNum.setVisibility(View.GONE);

                                    text.setTextColor(getResources().getColor(R.color.color_text_sub));
                                    tvGiftNum.setTextColor(getResources().getColor(R.color.color_text_sub));
                                    tvPromLabel.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));
                                    ivCheckLabel.setVisibility(View.GONE);
                                    promLine.setVisibility(View.GONE);
                                    linePromBg.setBackground(getResources().getDrawable(R.drawable.bg_shop_prom_grey));

                                    // An ineligible rule cannot be ticked.
                                    llProm.setClickable(false);
                                }

                            }
                        }
                    }

                } else {
                    // This is hidden when there is no matching promotion or the line is not a
                    // single-item line (LineType 11).
                    ll_prom_add_by_sku.setVisibility(View.GONE);
                }

                if (cursor != null) {
                    cursor.close();
                }

            }
        }

    }


    @Override
    public void initView(Bundle state) {

    }

    /**
     * Updates one promotion row's look and adds, replaces or removes its gift line in
     * data.comboPromotionMSaleData. A gift line is keyed by master MaterID, promotion ID and
     * sequence. Mdata supplies the purchase figures, data owns the gift list.
     */
    private void freshSalePromOnChangeComboPromotion(View item, BaseSalePromotion salePromotion, BasMaterielData Mdata, BasMaterielData data, LinearLayout llMyShopBuyAdd) {
        DBUtil dbUser = TrSetData.getDbUser();
        RelativeLayout llProm = (RelativeLayout) item.findViewById(R.id.llProm);
        TextView tvText = (TextView) item.findViewById(R.id.text);
        TextView tvGiftNum = (TextView) item.findViewById(R.id.tvGiftNum);
        TextView tvPromLabel = (TextView) item.findViewById(R.id.tvPromLabel);
        ImageView ivCheckLabel = (ImageView) item.findViewById(R.id.ivCheckLabel);
        LinearLayout promLine = (LinearLayout) item.findViewById(R.id.prom_line);
        LinearLayout linePromBg = (LinearLayout) item.findViewById(R.id.line_prom_bg);
        //促销政策取消选择
        if (!salePromotion.select) {
            // Walks backwards and stops after the first hit, so on deselect only the last matching
            // gift line is removed here.
            for (int i = data.comboPromotionMSaleData.size() - 1; i > -1; i--) {
                BasMaterielData tmp = data.comboPromotionMSaleData.get(i);
                if (
                        data.MaterID.equals(tmp.PMaterID) &&
                                tmp.Promotionpolicy.equals(salePromotion.promotionid) &&
                                tmp.sequence == salePromotion.sequence) {
                    data.comboPromotionMSaleData.remove(i);
                    break;
                }
            }
        }
        //促销政策选中
        if (salePromotion.select) {
            if (salePromotion.AttList != null && salePromotion.AttList.size() > 0)
                promLine.setVisibility(View.VISIBLE);
            else promLine.setVisibility(View.GONE);
            tvText.setTextColor(getResources().getColor(R.color.color_sub_yellow));
            tvGiftNum.setTextColor(getResources().getColor(R.color.color_text_main));
            tvPromLabel.setBackground(getResources().getDrawable(R.drawable.shape_circle_orange));
            linePromBg.setBackground(getResources().getDrawable(R.drawable.bg_shop_prom));
            ivCheckLabel.setVisibility(View.VISIBLE);
            ivCheckLabel.setImageResource(R.drawable.icon_prom_check);
        } else {
            tvText.setTextColor(getResources().getColor(R.color.color_text_main));
            tvGiftNum.setTextColor(getResources().getColor(R.color.color_text_main));
            tvPromLabel.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));
            promLine.setVisibility(View.GONE);
            if (salePromotion.isVisible) {
                linePromBg.setBackground(getResources().getDrawable(R.drawable.bg_shop_prom));
                ivCheckLabel.setVisibility(View.VISIBLE);
                ivCheckLabel.setImageResource(R.drawable.icon_prom_unchecked);
            } else {
                linePromBg.setBackground(getResources().getDrawable(R.drawable.bg_shop_prom_grey));
                ivCheckLabel.setVisibility(View.GONE);
            }
        }
        BasMaterielData saleData = null;
        UtilMenTen.testLog("salePromotion.AttList==" + (salePromotion.AttList != null ? salePromotion.AttList.size() : "null"));
        //获取促销物料的数据信息
        String sql = "select * from Bas_Materiel where MaterID=?";
        Cursor cur = dbUser.getRawSql(sql, new String[]{String.valueOf(salePromotion.MaterID)});
        if (cur != null) {
            if (cur.getCount() > 0) {
                cur.moveToFirst();
                saleData = BasMaterielData.getData(cur);
                saleData.isbottlebox = salePromotion.isbottlebox;

                if (salePromotion.promotiontype == 1) {
                    double locbuy;
                    //颗粒
                    if (data.isSmall == 1) {
                        locbuy = data.loc_buy;
                    } else {
                        //本次购货数 = 购货数量 * 转换因子
                        locbuy = data.loc_buy * data.ConFactor;
                    }
                    //整除 floor
                    if (salePromotion.UnitType == 1) {
                        // Amount is counted in large units here, so it is scaled by ConFactor to
                        // match locbuy. Example: 3 boxes, ConFactor 12, isSmall 0 gives locbuy 36;
                        // Amount 1 gives 36 / 12 = 3; Rebateqty 2 gives 6 gifts.
                        double everyNum = locbuy / (salePromotion.Amount * data.ConFactor);

                        // A maxRebateqty of 0 means no cap. The cap test below uses the unfloored
                        // everyNum, while the quantity itself is floored.
                        if (salePromotion.maxRebateqty == 0) {
                            saleData.loc_buy = (int) (((int) everyNum) * salePromotion.Rebateqty);
                        } else {
                            if ((salePromotion.Rebateqty * everyNum) >= salePromotion.maxRebateqty) {
                                saleData.loc_buy = (int) (salePromotion.maxRebateqty);
                            } else {
                                saleData.loc_buy = (int) (((int) everyNum) * salePromotion.Rebateqty);
                            }
                        }
                        //条整除
                    } else {
                        // Amount is already in the same unit as locbuy. Example: locbuy 36, Amount
                        // 10 gives 3.6, floored to 3, times Rebateqty.
                        double everyNum = locbuy / (salePromotion.Amount);

                        if (salePromotion.maxRebateqty == 0) {
                            saleData.loc_buy = (int) (((int) everyNum) * salePromotion.Rebateqty);
                        } else {
                            if ((salePromotion.Rebateqty * everyNum) >= salePromotion.maxRebateqty) {
                                saleData.loc_buy = (int) (salePromotion.maxRebateqty);
                            } else {
                                saleData.loc_buy = (int) (((int) everyNum) * salePromotion.Rebateqty);
                            }
                        }
                    }
                } else if (salePromotion.promotiontype == 2) {
                    // The amount-based rule uses the master line total rounded to 2 decimals.
                    // Example: 5 × 20.00 = 100.00, Amount 30 gives 3.33. With min 1 and max 5 that
                    // is 3 × Rebateqty. Below minRebateqty, loc_buy keeps the value read from
                    // Bas_Materiel.
                    double totalPriceMaster = StrUtil.formatDouble(StrUtil.nullToBigDecimal(Mdata.loc_buy).multiply(StrUtil.nullToBigDecimal(Mdata.yhPrice)), "0.00");
                    double everyMaxNum = totalPriceMaster / salePromotion.Amount;
                    if (everyMaxNum >= salePromotion.maxRebateqty) {
                        saleData.loc_buy = (int) (salePromotion.maxRebateqty);
                    } else if (everyMaxNum >= salePromotion.minRebateqty) {
                        saleData.loc_buy = (int) (((int) everyMaxNum) * salePromotion.Rebateqty);
                    }
                }
                saleData.LineType = 12;
                //主物料ID
                saleData.PMaterID = Mdata.MaterID;


                saleData.SalePrice = salePromotion.Rebateprice;
                //促销策略ID和顺序
                saleData.Promotionpolicy = salePromotion.promotionid;
                saleData.sequence = salePromotion.sequence;

                // RebateUnitType 1 marks the gift as a large-unit line (isSmall 0); any other
                // value means small unit.
                saleData.isSmall = salePromotion.RebateUnitType == 1 ? 0 : 1;
                if(saleData.uuid==null){
                    saleData.uuid=UUID.randomUUID().toString();
                }
            }
            cur.close();
        }


        // Finds an existing gift line for the same master, policy and sequence, so one promotion
        // never yields two lines.
        int pos = -1;
        for (int i = 0; i < data.comboPromotionMSaleData.size(); i++) {
            BasMaterielData AddData = data.comboPromotionMSaleData.get(i);
            if (AddData.PMaterID.equals(saleData.PMaterID) &&
                    data.comboPromotionMSaleData.get(i).Promotionpolicy.equals(saleData.Promotionpolicy) &&
                    data.comboPromotionMSaleData.get(i).sequence == saleData.sequence) {
                pos = i;
                break;
            }
        }
        //取消选中赠品
        if (!salePromotion.select) {
            if (pos >= 0) {
                data.comboPromotionMSaleData.remove(pos);
            }
        } else {
            //选中赠品
            saleData.isSelect = 1;
            // Every selection gets a fresh uuid, replacing any set when the row was read.
            saleData.uuid = UUID.randomUUID().toString();
            saleData.yhPrice = saleData.SalePrice;
            saleData.isSale = 1;
            saleData.iscostsharing=salePromotion.iscostsharing;
            //主物料ID
            saleData.PMaterID = Mdata.MaterID;
            //赠品属性
            saleData.AttList = salePromotion.AttList;
            //存储赠品属性ID
            saleData.SalesAttId = salePromotion.SalesAttId;
            // WareHouseID is taken from the first mAllData item with the same MaterID. If there is
            // none, the value read from Bas_Materiel stays.
            if (mAllData.size() > 0) {
                for (int i1 = 0; i1 < mAllData.size(); i1++) {
                    if (mAllData.get(i1).MaterID.equals(saleData.MaterID)) {
                        saleData.WareHouseID = mAllData.get(i1).WareHouseID;
                        break;
                    }
                }
            }

            // set() keeps the gift line at its old position in the list.
            if (pos < 0) {
                data.comboPromotionMSaleData.add(saleData);
            } else {
                data.comboPromotionMSaleData.set(pos, saleData);
            }
        }
    }


    /**
     * 选择小票的登录人
     */
    public void selectPorter() {
        Intent intent = new Intent(activity, UserListMainAct.class);
        intent.putExtra("users", selectPorterList);
        // 1051 identifies this request when the result comes back in onActivityResult.
        startActivityForResult(intent, 1051);
    }

    /**
     * 获取当前选择的用户ID
     */
    private String getRemoverIDs() {
        BaseValue vo = SyncDown_SFA_SyncDown_GetUser_Dept.getSelValues(selectPorterList);
        return vo.id;
    }

    /**
     * 刷新商品单音数量对应的瓶箱金额
     *
     * @param bm
     */
    private BasMaterielDataHelp freshSaleYpxByBottleAmount(BasMaterielData bm, BasMaterielData am, RecyclerView.ViewHolder holder) {
        BasMaterielDataHelp basMaterielDataHelp = new BasMaterielDataHelp();
        bm.bottleAmount = basMaterielDataHelp.freshSaleYpxByBottleAmount(bm);
        if (holder instanceof RecyclerViewContentAdapter.ContentViewHolder) {
            ((RecyclerViewContentAdapter.ContentViewHolder) holder).tvBottleAmount.setText("¥" + StrUtil.formatDoubleStr(bm.bottleAmount, "#,##0.00"));
        }

        if (holder instanceof RecyclerViewGiftAdapter.GiftViewHolder) {

            ((RecyclerViewGiftAdapter.GiftViewHolder) holder).tvBottleAmount.setText("¥" + StrUtil.formatDoubleStr(bm.bottleAmount, "#,##0.00"));
        }
        return basMaterielDataHelp;
    }

    /**
     * 获取没有批号的产品自动处理批号信息
     */
    private void autoBatchno(boolean isClear) {
        if (isClear) {
            for (BasMaterielData bub : mBuyData) {
                if (bub.scrqList != null) {
                    bub.scrqList.clear();
                }
            }
        }
        SyncDownMaterbatchnoBuiness nbua = new SyncDownMaterbatchnoBuiness(this);
        nbua.callback = new CommBusinessCallback() {
            @Override
            public void callback(JsonResult result) {

                // The product list is redrawn whatever the result of the load.
                refProductUI();

            }

        };

        // Batch numbers are loaded for all selected items against select_ck.
        nbua.loadMaterBatchnoList(mBuyData, select_ck, true);
    }

    private void saveLog(String msg) {
    }

    // 促销主物料修改，促销政策取消选中或者选中
    public interface OnItemClickComboPromotionListener {
        void onItemClick(RecyclerViewComboPromotionAdapter.RecycleViewHolder viewHolder);

        void onItemLongClick(RecyclerViewComboPromotionAdapter.RecycleViewHolder viewHolder);

        void onItemJiaClick(RecyclerViewComboPromotionAdapter.RecycleViewHolder viewHolder);

        void onItemJianClick(RecyclerViewComboPromotionAdapter.RecycleViewHolder viewHolder);
    }

    // 促销政策选择后填充到促销商品的Adapter
    public class RecyclerViewComboPromotionAdapter extends RecyclerView.Adapter<RecyclerViewComboPromotionAdapter.RecycleViewHolder> {
        private LayoutInflater mLayoutInflater;
        private OnItemClickComboPromotionListener mOnRecyclerViewItemClickListener;

        public RecyclerViewComboPromotionAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        public void setOnItemClickListener(OnItemClickComboPromotionListener listener) {
            this.mOnRecyclerViewItemClickListener = listener;
        }

        @Override
        public RecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row view itself.
            View view = mLayoutInflater.inflate(R.layout.mater_combo_promotion_item, parent,
                    false);
            RecycleViewHolder holder = new RecycleViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(final RecycleViewHolder holder, final int position) {
            final BasMaterielComboPromotionData obj = comboPromotionList.get(position);
            // Edit mode is the inverse of isDms2Tms. It controls the promotion refresh, ypxList
            // assignment, the delete button and whether the count is editable or shown as plain
            // text.
            final boolean iscomboPromotionEdit = !isDms2Tms;// 是否组合促销品可编辑
            // Holders are recycled, so child rows from the previous bind must be cleared first;
            // otherwise items and sample boxes would pile up on every rebind.
            holder.llAdd.removeAllViews();
            holder.llPxAdd.removeAllViews();
            double MELPrice = 0;
            double dishNumPrice = 0;

            // With no buy items the detail toggle is hidden; price, gifts and the total are still
            // filled in below, with no buy-side box money.
            if (obj.comboPromotionBuys == null || obj.comboPromotionBuys.size() <= 0) {
                holder.llDetail.setVisibility(View.GONE);
            } else {
                holder.llDetail.setVisibility(View.VISIBLE);
                holder.tvTotalNum.setText(StrUtil.nullToStr(obj.comboPromotionBuys.size()));
                for (int j = 0; j < obj.comboPromotionBuys.size(); j++) {
                    final BasMaterielData kdata = obj.comboPromotionBuys.get(j);

                    View view_add = View.inflate(ShopOrderSubmitV2Activity.this, R.layout.mater_combo_item_detail, null);

                    // 初始化促销信息
                    LinearLayout llPromAdd = view_add.findViewById(R.id.llPromAdd);
                    boolean IsPromotion = kdata.IsContainPromotion;// 是否存在促销
                    if (iscomboPromotionEdit && IsPromotion) {
                        freshSalePromComboPromotion(obj, kdata, kdata, llPromAdd, holder);// 刷新相关组合促销数据
                    }

                    ImageView ivMaterIcon = view_add.findViewById(R.id.ivMaterPic);
                    DMSImg.create().loadImage(ShopOrderSubmitV2Activity.this, ivMaterIcon,
                            R.drawable.goods, DMSImg.getImgUrlPath(), kdata.ThumbnailMaterPhotoURL);
                    ivMaterIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            PictureGalleryMainAct.showOnePhoto(activity, kdata.ThumbnailMaterPhotoURL);
                        }
                    });

                    ImageView ivMaterLabel = view_add.findViewById(R.id.ivMaterLabel);
                    if (kdata.SalesCategoryID == 12) {
                        ivMaterLabel.setVisibility(View.VISIBLE);
                        ivMaterLabel.setImageResource(R.drawable.zeng);
                    } else {
                        ivMaterLabel.setVisibility(View.GONE);
                    }

                    TextView tvName = view_add.findViewById(R.id.tvMaterName);
                    tvName.setText(StrUtil.nullToStr(kdata.MaterName));

                    LinearLayout llAttribute = view_add.findViewById(R.id.llAttribute);
                    if (kdata.AttList != null && kdata.AttList.size() > 0) {
                        for (ShopNorm attNorm : kdata.AttList) {
                            View view_att = View.inflate(ShopOrderSubmitV2Activity.this, R.layout.combo_gift_item, null);
                            TextView tvNameAtt = view_att.findViewById(R.id.tvName);
                            tvNameAtt.setText(attNorm.materAttributeName + "  x" + attNorm.PurNum);

                            TextView tvPriceAtt = view_att.findViewById(R.id.tvPrice);
                            // Attribute lines use SalePrice, not yhPrice; for example 12.50 × 3 =
                            // 37.50.
                            double price = kdata.SalePrice * attNorm.PurNum;
                            tvPriceAtt.setText("¥" + StrUtil.formatDoubleStr(price, "#,##0.00"));

                            llAttribute.addView(view_att);
                        }
                    }

                    TextView tvERPCode = view_add.findViewById(R.id.tvMaterCode);
                    tvERPCode.setText("编号:" + StrUtil.nullToStr(kdata.MaterCode));

                    TextView tvPrice = view_add.findViewById(R.id.tvMaterPrice);
                    tvPrice.setVisibility(View.VISIBLE);
                    final double dataPrice;
                    // A non-null yhPrice takes precedence over SalePrice. The value is rounded to
                    // six decimals once, so the shown price and the subtotal at 215 use the same
                    // number.
                    if (kdata.yhPrice == null) {
                        dataPrice = StrUtil.formatDouble(kdata.SalePrice, "0.000000");
                    } else {
                        dataPrice = StrUtil.formatDouble(kdata.yhPrice, "0.000000");
                    }
                    tvPrice.setText("¥" + StrUtil.formatDoubleStr(dataPrice, "#,##0.00"));
                    TextView tvNum = view_add.findViewById(R.id.tvMaterNum);
                    tvNum.setText(StrUtil.nullToStr(kdata.loc_buy));

                    TextView tvGG = view_add.findViewById(R.id.tvMaterGg);
                    // The pattern "0" drops decimals, so a ConFactor of 12.0 shows as 1x12.
                    tvGG.setText("规格: 1x" + StrUtil.formatDoubleStr(kdata.ConFactor, "0"));

                    TextView tvUnit = view_add.findViewById(R.id.tvUnitLabel);
                    // Only isSmall == 1 selects the smallest unit; any other value uses the basic
                    // unit.
                    String loc_unit = kdata.isSmall == 1 ? StrUtil.nullToStr(kdata.SmallestUnitName) : StrUtil.nullToStr(kdata.BasicUnitName);
                    tvUnit.setText(loc_unit);

                    if (iscomboPromotionEdit) {// 可编辑时
                        kdata.ypxList = queryComboYpx(obj, kdata); //查询组合促销下已选择的样品箱信息
                    }
                    // ypxdata is the list that gets rendered. It is extended at 183 with the boxes
                    // of the same-set items, so the boxes of the item and of its same-set items
                    // end up in one list.
                    List<BasMaterielData> ypxdata = queryComboYpx(obj, kdata);//查询组合促销下已选择的样品箱信息

                    //-------------------更多销售新增同套顾现-------------------------------------------------------
                    LinearLayout llXj = view_add.findViewById(R.id.llXj);
                    TextView tvXj = view_add.findViewById(R.id.tvXj);
                    List<BasMaterielData> msaleList = kdata.comboPromotionMSaleData;
                    // Same-set items are drawn only in read-only mode; in edit mode they are
                    // counted but not listed.
                    if (!iscomboPromotionEdit) { // 不可编辑时展示同套顾现商品
                        if (msaleList != null) {
                            for (final BasMaterielData mdata : msaleList) {
                                View mView = View.inflate(ShopOrderSubmitV2Activity.this, R.layout.mater_combo_item_detail, null);

                                double price = mdata.yhPrice;
                                TextView tvPriceMsale = mView.findViewById(R.id.tvMaterPrice);
                                tvPriceMsale.setText("¥" + StrUtil.formatDoubleStr(price, "#,##0.00"));

                                TextView tvNameMsale = mView.findViewById(R.id.tvMaterName);
                                tvNameMsale.setText(mdata.MaterName);

                                TextView tvERPCodeMsale = mView.findViewById(R.id.tvMaterCode);
                                tvERPCodeMsale.setText("编号:" + StrUtil.nullToStr(mdata.MaterCode));

                                TextView tvGGMsale = mView.findViewById(R.id.tvMaterGg);
                                tvGGMsale.setText("规格:1x" + StrUtil.formatDoubleStr(mdata.ConFactor, "0"));

                                String uint = mdata.isSmall == 1 ? mdata.SmallestUnitName : mdata.BasicUnitName;
                                TextView tvUnitMsale = mView.findViewById(R.id.tvUnitLabel);
                                tvUnitMsale.setText(StrUtil.nullToStr(uint));

                                ImageView ivMaterIconMsale = mView.findViewById(R.id.ivMaterIcon);
                                DMSImg.create().loadImage(ShopOrderSubmitV2Activity.this, ivMaterIconMsale, R.drawable.goods,
                                        DMSImg.getImgUrlPath(), mdata.ThumbnailMaterPhotoURL);
                                ivMaterIconMsale.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View arg0) {
                                        PictureGalleryMainAct.showOnePhoto(activity, mdata.ThumbnailMaterPhotoURL);
                                    }
                                });

                                TextView tvNumMsale = mView.findViewById(R.id.tvMaterNum);
                                tvNumMsale.setText(StrUtil.nullToStr(mdata.loc_buy));

                                // Same-set rows are nested inside the current item's view, and
                                // their own subtotal is hidden so it is not shown twice.
                                LinearLayout llMSalesView = view_add.findViewById(R.id.llMSalesView);
                                mView.findViewById(R.id.llXj).setVisibility(View.GONE);// 将小计隐藏
                                llMSalesView.addView(mView);
                            }
                        }
                    }
                    //-------------------更多销售新增同套顾现-------------------------------------------------------

                    //将同套顾现的赠品样品也算到套餐样品箱里面
                    if (msaleList != null) {
                        for (BasMaterielData mdata : msaleList) {
                            mdata.ypxList = queryComboYpx(obj, mdata); // 查询组合促销下已选择的同套顾现样品箱信息
                            ypxdata.addAll(mdata.ypxList); // 将同套顾现的赠品样品也算到套餐样品箱里面
                        }
                    }

                    // 如果有赠品的样品箱，则展示对应的样品箱
                    if (ypxdata != null && ypxdata.size() > 0) {

                        // Each box costs yhPrice × loc_buy, for example 4.00 × 2 = 8.00. It is
                        // counted into the totals only when prices are shown.
                        for (int c = 0; c < ypxdata.size(); c++) {
                            double ypxMoney = 0;
                            View view_ypx = View.inflate(ShopOrderSubmitV2Activity.this, R.layout.order_mater_ypx, null);
                            BasMaterielData ypxData = ypxdata.get(c);
                            TextView tvNameYpx = view_ypx.findViewById(R.id.tvName);
                            tvNameYpx.setText(StrUtil.nullToStr(ypxData.MaterName));

                            TextView tvAmountYpx = view_ypx.findViewById(R.id.tvAmount);
                            if (IsShowPrice) {
                                tvAmountYpx.setVisibility(View.VISIBLE);
                                ypxMoney = ypxData.yhPrice * ypxData.loc_buy;
                                tvAmountYpx.setText("¥" + StrUtil.formatDoubleStr(ypxMoney, "#,##0.00"));
                                MELPrice += ypxMoney;
                                dishNumPrice += ypxMoney;

                            } else {
                                tvAmountYpx.setVisibility(View.GONE);
                            }
                            holder.llPxAdd.addView(view_ypx);
                        }
                    }

                    // 隐藏或显示商品小计
                    if (IsShowPrice) {
                        // Item subtotal is loc_buy × dataPrice rounded to two decimals, plus the
                        // same-set price; for example 3 × 9.99 = 29.97, plus 5.00 gives 34.97.
                        // Sample-box money is not part of it.
                        double maLoc_buy = kdata.loc_buy;
                        double malLPrice = StrUtil.formatDouble(maLoc_buy * dataPrice, "0.00");
                        malLPrice = malLPrice + obj.getComboPromotionMSalePrice(kdata); // 加上同套顾现组合促销价格
                        llXj.setVisibility(View.VISIBLE);
                        tvXj.setText("¥" + StrUtil.formatDoubleStr(malLPrice, "#,##0.00"));
                    } else {
                        llXj.setVisibility(View.GONE);
                    }

                    holder.llAdd.addView(view_add);
                }
            }

            // Must run before comboPromotionPrice and comboPromotionPriceAll are read for display
            // and for the row total at 415.
            obj.initComboPromotionPrice();//初始化组合促销活动价


            holder.tvPakageName.setText(StrUtil.nullToStr(obj.MaterName));
            holder.tvComboSubTitle.setText(StrUtil.nullToStr(obj.Remark));
            if (IsShowPrice) {
                holder.tvPakagePrice.setVisibility(View.VISIBLE);
                holder.tvPakagePrice.setText("¥" + StrUtil.formatDoubleStr(obj.comboPromotionPrice, "#,##0.00"));
                holder.llTotalPrice.setVisibility(View.VISIBLE);
                holder.tvPakageTotal.setText("¥" + StrUtil.formatDoubleStr(obj.comboPromotionPriceAll, "#,##0.00"));
            } else {
                holder.tvPakagePrice.setVisibility(View.GONE);
                // INVISIBLE keeps the total's layout space while it is hidden.
                holder.tvPakageTotal.setVisibility(View.INVISIBLE);
            }

            if (obj.isOpen) {
                holder.ivArrow.setImageResource(R.drawable.put_away);
                holder.llAdd.setVisibility(View.VISIBLE);
                holder.tvDetailTitle.setText("收起");

            } else {
                holder.ivArrow.setImageResource(R.drawable.unfold);
                holder.llAdd.setVisibility(View.GONE);
                holder.tvDetailTitle.setText("展开");
            }

            //展开或收起套餐中的产品显示
            holder.llDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the live adapter position at click time, because the bind-time
                    // position can be stale after a removal. NO_POSITION means the row is gone or
                    // still pending layout.
                    final int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The expand state lives on the data object, so it survives recycling;
                    // notifyItemChanged rebinds just this row.
                    obj.isOpen = !obj.isOpen;
                    notifyItemChanged(position);
                }
            });

            //展开或收起规格列表
            if (obj.isHide) {
                holder.view_norm_line.setVisibility(View.GONE);
                holder.norm_listview.setVisibility(View.GONE);
                holder.list_hide_text.setText("展开");
                holder.list_hide_img.setImageResource(R.drawable.unfold);
            } else {
                holder.view_norm_line.setVisibility(View.VISIBLE);
                holder.norm_listview.setVisibility(View.VISIBLE);
                holder.list_hide_text.setText("收起");
                holder.list_hide_img.setImageResource(R.drawable.put_away);
            }
            if (iscomboPromotionEdit) {// 是否可编辑
                holder.llDelete.setVisibility(View.VISIBLE);// 移除创建的组合促销包装里面的商品
            }
            holder.llDelete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    final int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The list is changed before the refresh calls, so bottle box, bar price and
                    // discount are recomputed without the removed combo. The discount is
                    // recomputed only when isUseDisc is set.
                    comboPromotionList.remove(position);
                    notifyDataSetChanged();
                    freshBottleBox();

                    freshBarPrice();
                    if (isUseDisc) {
                        calcuDiscMoney1();
                    }
                }
            });


            //展开或收起规格列表
            holder.list_hide_line.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Views are switched in place without a rebind; isHide is stored so the next
                    // bind restores the same state.
                    if (obj.isHide) {
                        comboPromotionList.get(position).isHide = false;
                        holder.view_norm_line.setVisibility(View.VISIBLE);
                        holder.norm_listview.setVisibility(View.VISIBLE);
                        holder.list_hide_text.setText("收起");
                        holder.list_hide_img.setImageResource(R.drawable.put_away);
                    } else {
                        comboPromotionList.get(position).isHide = true;
                        holder.view_norm_line.setVisibility(View.GONE);
                        holder.norm_listview.setVisibility(View.GONE);
                        holder.list_hide_text.setText("展开");
                        holder.list_hide_img.setImageResource(R.drawable.unfold);
                    }

                }
            });

            // A combo with attributes shows an editable count and, in read-only mode, the fixed
            // text "x" + count.
            int number = obj.loc_buy;
            holder.shop_plus.setEditText(number);
            holder.tvShop_plus.setText("x" + number);


            if (iscomboPromotionEdit) {
                holder.shop_plus.setVisibility(View.VISIBLE);
                holder.tvShop_plus.setVisibility(View.GONE);
            } else {
                holder.shop_plus.setVisibility(View.GONE);
                holder.tvShop_plus.setVisibility(View.VISIBLE);
            }

            if (obj.AttList != null && obj.AttList.size() > 0) {//规格商品

                holder.shop_plus.setCanEdit(false);
                holder.show_attlist_line.setVisibility(View.VISIBLE);

                holder.norm_listview.setAdapter(new CommonListAdapter<ShopNorm>(activity, obj.AttList, R.layout.shop_pop_list_item) {
                    @Override
                    public void convert(ViewHolder holder0, final ShopNorm data,
                                        final int positionChild, View v) {
                        holder0.setText(R.id.name, data.materAttributeName);//设置名称
                        final ShopPlusView pop_plus = (ShopPlusView) holder0.getView(R.id.pop_plus);//加号view
                        pop_plus.setEditText(StrUtil.nullToInt(data.PurNum));//设置数量
                        pop_plus.setCanEdit(true);//可点击
                        pop_plus.setEditAction();
                        //修改list中数据
                        pop_plus.setOnTextChange(new ShopPlusView.OnTextChange() {
                            @Override
                            public void editChange(int number) {
                                comboPromotionList.get(position).AttList.get(positionChild).setPurNum(number);
                                // On each attribute count change, the combo count is reset to
                                // totalNUm of the attribute list.
                                holder.shop_plus.setEditText(totalNUm(comboPromotionList.get(position).AttList));
                            }
                        });
                        pop_plus.setOnCutAddAction(new ShopPlusView.OnCutAddAction() {
                            @Override
                            public void cutAction() {
                                // The new count comes from the bound ShopNorm ±1. The listener
                                // receives the outer combo holder, not the attribute row.
                                comboPromotionList.get(position).AttList.get(positionChild).setPurNum(data.PurNum - 1);

                                if (mOnRecyclerViewItemClickListener != null) {
                                    mOnRecyclerViewItemClickListener.onItemJianClick(holder);
                                }
                            }

                            @Override
                            public void addAction() {
                                comboPromotionList.get(position).AttList.get(positionChild).setPurNum(data.PurNum + 1);
                                if (mOnRecyclerViewItemClickListener != null) {
                                    mOnRecyclerViewItemClickListener.onItemJiaClick(holder);
                                }
                            }
                        });
                    }
                });
            } else {
                holder.shop_plus.setCanEdit(true);
                holder.show_attlist_line.setVisibility(View.GONE);
            }

            //设置加号绑定事件
            holder.shop_plus.setEditAction();
            holder.shop_plus.setCanEdit(false);
            //加号事件对外提供
            holder.shop_plus.setOnCutAddAction(new ShopPlusView.OnCutAddAction() {
                @Override
                public void cutAction() {
                    if (mOnRecyclerViewItemClickListener != null) {
                        mOnRecyclerViewItemClickListener.onItemJianClick(holder);
                    }
                }

                @Override
                public void addAction() {
                    if (mOnRecyclerViewItemClickListener != null) {
                        mOnRecyclerViewItemClickListener.onItemJiaClick(holder);
                    }
                }
            });

            //修改List中的数据
            holder.shop_plus.setOnTextChange(new ShopPlusView.OnTextChange() {
                @Override
                public void editChange(int number) {

                    final int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    final BasMaterielComboPromotionData comboPromotionData = comboPromotionList.get(position);
                }
            });
            // Row total is combo price × combo count plus the buy-side sample-box money; for
            // example 30.00 × 2 + 5.00 = 65.00. Gift boxes below are added to shopm directly,
            // because dishNumPrice has already been read here.
            double shopm = obj.comboPromotionPrice * (obj.loc_buy) + dishNumPrice;

            // Gift sample boxes go into the same llPxAdd as buy-side boxes, after them.
            if (obj.comboPromotionGifts != null && obj.comboPromotionGifts.size() > 0) {
                freshComboGift(obj, holder);
                for (BasMaterielData gData : obj.comboPromotionGifts) {
                    List<BasMaterielData> giftYpxdata = queryComboYpx(obj, gData);//查询组合促销下已选择的样品箱信息
                    gData.ypxList = giftYpxdata; //查询组合促销下赠品已选择的样品箱信息
                    if ((giftYpxdata != null) && (giftYpxdata.size() > 0)) {
                        for (int c = 0; c < giftYpxdata.size(); c++) {
                            double ypxMoney = 0;
                            View view_ypx = View.inflate(ShopOrderSubmitV2Activity.this, R.layout.order_mater_ypx, null);
                            BasMaterielData ypxData = giftYpxdata.get(c);
                            TextView tvNameYpx = view_ypx.findViewById(R.id.tvName);
                            tvNameYpx.setText(StrUtil.nullToStr(ypxData.MaterName));

                            TextView tvAmountYpx = view_ypx.findViewById(R.id.tvAmount);
                            if (IsShowPrice) {
                                tvAmountYpx.setVisibility(View.VISIBLE);
                                ypxMoney = ypxData.yhPrice * ypxData.loc_buy;
                                tvAmountYpx.setText("¥" + StrUtil.formatDoubleStr(ypxMoney, "#,##0.00"));
                                shopm += ypxMoney;
                                dishNumPrice += ypxMoney;

                            } else {
                                tvAmountYpx.setVisibility(View.GONE);
                            }
                            holder.llPxAdd.addView(view_ypx);
                        }
                    }
                }
            }
            // Sum of every sample-box amount drawn for this combo (buy items, same-set items and
            // gifts). It stays 0 when IsShowPrice is false, because box money is only counted in
            // that branch.
            obj.ypxAmount = dishNumPrice;

            // Called after obj.ypxAmount is set, on every bind of every row.
            freshBarPrice();
            holder.tvHj.setText("¥" + StrUtil.formatDoubleStr(shopm, "#,##0.00"));


            //添加适应组合装组合商品触发点击事件
            setOnListtener(holder);

            // Only these txtTop values enable the sales-attribute row and mark the combo as
            // carrying a local sales attribute.
            if (txtTop == 1 || txtTop == 2 || txtTop == 4 || txtTop == 5 || txtTop == 702 ) {
                obj.isLocalSalesAtt = true;// 本地销售属性
                //选择赠品选择指标
                if (TextUtils.isEmpty(obj.SalesAttId)) {
                    holder.tvSalesAttId.setText("");
                } else {
                    holder.tvSalesAttId.setText(StrUtil.nullToStr(obj.SalesAttName));
                }

                holder.llSalesAttId.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // For 702 the attribute is shown but cannot be changed here.
                        if (txtTop == 702) {// 不弹出选择框
                            return;
                        }
                        if (iscomboPromotionEdit) {// 拆分出组合后，组合里面的商品不具备弹出选择框功能
                            // The selected combo and the adapter name are stored on the activity
                            // before selectOrderSalesAttribute, so the choice can be written back
                            // to this combo.
                            mBasMaterielComboSel = obj;
                            mAdapterRef = "RecyclerViewComboPromotionAdapter";
                            selectOrderSalesAttribute();
                        }
                    }
                });
            }
        }

        /**
         * Click handlers are attached only if a listener is already set when this runs. A listener
         * set later does not reach rows handled earlier.
         */
        protected void setOnListtener(final RecycleViewHolder holder) {
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The holder is passed instead of a position captured here, so the
                        // receiver can ask it for the row's current position at click time.
                        mOnRecyclerViewItemClickListener.onItemClick(holder);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder);
                        // Returning true consumes the long press, so the plain click handler does
                        // not also fire when the finger lifts.
                        return true;
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Any change to comboPromotionList must be followed by a notify call on this adapter,
            // or the row count and the shown rows drift apart. An empty list gives zero rows.
            return comboPromotionList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The default returns 0 for every position, so all combo rows share one view type.
            return super.getItemViewType(position);
        }

        /**
         * Child views are looked up once per inflated row and reused on every rebind. A view whose
         * id is missing from the row layout stays null.
         */
        public class RecycleViewHolder extends RecyclerView.ViewHolder {
            public LinearLayout llPromAdd;
            public ImageView ivPakagePic;
            public TextView tvPakageName;
            public TextView tvComboSubTitle;
            public TextView tvPakageCode;
            public TextView tvPakagePrice;
            public TextView tvPakageUnit;
            public TextView tvPakageTotal;
            public TextView tvMaterGg;
            public LinearLayout llTotalPrice;
            public LinearLayout llAdd;
            public  LinearLayout llDetail;
            public TextView tvDetailTitle;
            public  ImageView ivArrow;
            public TextView tvTotalNum;
            public LinearLayout llPxAdd;
            public LinearLayout llHj;
            public TextView tvHj;
            public ShopPlusView shop_plus;
            public LinearLayout show_attlist_line;
            public LinearLayout list_hide_line;
            public MyListView norm_listview;
            public ImageView list_hide_img;
            public View view_norm_line;
            public TextView list_hide_text;
            public LinearLayout llDelete;
            public TextView tvSalesAttId;
            public LinearLayout llSalesAttId;
            public ImageView ivSalesAttId;
            public LinearLayout llTcXj;
            public TextView tvShop_plus;
            public EditText etNum;
            public ImageView mImgJia, mImgJian;

            public RecycleViewHolder(View view) {
                super(view);
                llPromAdd = (LinearLayout) view.findViewById(R.id.llPromAdd);
                ivPakagePic = (ImageView)view.findViewById(R.id.ivPakagePic);
                tvPakageName = (TextView) view.findViewById(R.id.tvPackageName);
                tvComboSubTitle = (TextView) view.findViewById(R.id.tvComboSubTitle);
                tvPakageCode = (TextView) view.findViewById(R.id.tvPackageCode);
                tvPakagePrice = (TextView) view.findViewById(R.id.tvPackagePrice);
                tvPakageUnit = (TextView) view.findViewById(R.id.tvPackageUnit);
                // Field and id names differ here: tvPakageTotal maps to tvXj.
                tvPakageTotal = (TextView)view.findViewById(R.id.tvXj);
                tvMaterGg = (TextView)view.findViewById(R.id.tvMaterGg);
                // llTotalPrice maps to the llXj id.
                llTotalPrice = (LinearLayout) view.findViewById(R.id.llXj);
                llAdd = (LinearLayout)view.findViewById(R.id.llAdd);
                llDetail = (LinearLayout) view.findViewById(R.id.llDetail);
                tvDetailTitle = (TextView) view.findViewById(R.id.tvDetailTitle);
                ivArrow = (ImageView)view.findViewById(R.id.ivArrow);
                tvTotalNum = (TextView)view.findViewById(R.id.tvTotalNum);
                llPxAdd = (LinearLayout)view.findViewById(R.id.llPxAdd);
                llHj = (LinearLayout)view.findViewById(R.id.llHj);
                tvHj = (TextView)view.findViewById(R.id.tvHj);
                shop_plus = (ShopPlusView)view.findViewById(R.id.shop_plus);
                show_attlist_line = (LinearLayout) view.findViewById(R.id.show_attlist_line);
                list_hide_line = (LinearLayout)view.findViewById(R.id.list_hide_line);
                norm_listview = (MyListView)view.findViewById(R.id.norm_listview);
                list_hide_img= (ImageView) view.findViewById(R.id.list_hide_img);
                view_norm_line = view.findViewById(R.id.view_norm_line);
                list_hide_text = (TextView)view.findViewById(R.id.list_hide_text);
                llDelete = (LinearLayout)view.findViewById(R.id.llDelete);
                tvSalesAttId = (TextView)view.findViewById(R.id.tvSalesAttId);
                llSalesAttId = (LinearLayout)view.findViewById(R.id.llSalesAttId);
                ivSalesAttId = (ImageView) view.findViewById(R.id.ivSalesAttId);
                llTcXj = (LinearLayout) view.findViewById(R.id.llTcXj);
                tvShop_plus = (TextView) view.findViewById(R.id.tvShop_plus);
            }
        }

    }


    /**
     * Adapter for package rows. Every row uses the same item layout.
     */
    public class RecyclerViewPackageAdapter extends RecyclerView.Adapter<RecyclerViewPackageAdapter.RecycleViewHolder> {
        private LayoutInflater mLayoutInflater;
        private OnItemClickPackageListener mOnRecyclerViewItemClickListener;

        public void setOnItemClickListener(OnItemClickPackageListener mOnRecyclerViewItemClickListener) {
            this.mOnRecyclerViewItemClickListener = mOnRecyclerViewItemClickListener;
        }

        /**
         * The inflater is taken from the given context, so rows inherit that context's theme.
         */
        public RecyclerViewPackageAdapter(Context context) {
            this.mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public RecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            RecycleViewHolder viewHolder;
            View view;
            //套餐商品
            view = mLayoutInflater.inflate(R.layout.mater_package_item, parent, false);
            viewHolder = new RecycleViewHolder(view);

            return viewHolder;
        }

        /**
         * This rebuilds the whole row on every bind: quantities, prices, the combine sub-rows and
         * the attribute list.
         */
        public void onBindViewHolder(final RecyclerViewPackageAdapter.RecycleViewHolder holder, final int position) {

            final BasMaterielData packageData = mPackageDatas.get(position);

            // buyMater holds the first mBuyData entry whose MaterID matches this package. When one
            // is found, its loc_buy replaces the package's own, so the row and its totals show the
            // quantity held in the purchase list. When none matches, packageData keeps its own
            // loc_buy.
            BasMaterielData buyMater = null;
            for (int i = 0; i < mBuyData.size(); i++) {
                BasMaterielData basMaterielData2 = mBuyData.get(i);
                if (packageData.MaterID.equals(basMaterielData2.MaterID)) {
                    buyMater = basMaterielData2;
                    break;
                }
            }
            if (buyMater != null) {
                packageData.loc_buy = buyMater.loc_buy;
            }

            DMSImg.create().loadImage(ShopOrderSubmitV2Activity.this, holder.ivPakagePic, R.drawable.goods, DMSImg.getImgUrlPath(), packageData.ThumbnailMaterPhotoURL);
            holder.ivPakagePic.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    PictureGalleryMainAct.showOnePhoto(activity, packageData.ThumbnailMaterPhotoURL);
                }
            });
            holder.tvPakageName.setText(StrUtil.nullToStr(packageData.MaterName));
            holder.tvPakageCode.setText("编号:" + StrUtil.nullToStr(packageData.MaterCode));
            // ConFactor is shown with no decimals. For example, 24.0 shows "规格: 1x24".
            holder.tvMaterGg.setText("规格: 1x" + StrUtil.formatDoubleStr(packageData.ConFactor, "0"));

            if (IsShowPrice) {
                holder.tvPakagePrice.setVisibility(View.VISIBLE);
                holder.tvPakagePrice.setText("¥" + StrUtil.formatDoubleStr(packageData.SalePrice, "#,##0.00"));
                holder.llTotalPrice.setVisibility(View.VISIBLE);
                // The line total is SalePrice × loc_buy. For example, 12.5 × 3 shows "¥37.50".
                holder.tvPakageTotal.setText("¥" + StrUtil.formatDoubleStr(packageData.SalePrice * packageData.loc_buy, "#,##0.00"));
            } else {
                holder.tvPakagePrice.setVisibility(View.GONE);
                holder.tvPakageTotal.setVisibility(View.INVISIBLE);
            }
            String bascUnit = StrUtil.nullToStr(packageData.BasicUnitName);
            holder.tvPakageUnit.setText(bascUnit);

            if (packageData.isOpen) {
                holder.ivArrow.setImageResource(R.drawable.put_away);
                holder.llAdd.setVisibility(View.VISIBLE);
                holder.tvDetailTitle.setText("收起");

            } else {
                holder.ivArrow.setImageResource(R.drawable.unfold);
                holder.llAdd.setVisibility(View.GONE);
                holder.tvDetailTitle.setText("展开");
            }
            holder.llDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time because the bound position can be out of
                    // date after the list changes. NO_POSITION means the row is detached or
                    // pending layout, so the click is dropped.
                    int adapPosition = holder.getAdapterPosition();
                    if (adapPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // isOpen lives on the data item, not the holder, so the expanded state
                    // survives recycling. notifyItemChanged rebinds the row so the isOpen branch
                    // above redraws it.
                    packageData.isOpen = !packageData.isOpen;
                    mRecyclerViewPackageApter.notifyItemChanged(adapPosition);
                }
            });


            if (packageData.isHide) {
                holder.view_norm_line.setVisibility(View.GONE);
                holder.norm_listview.setVisibility(View.GONE);
                holder.list_hide_text.setText("展开");
                holder.list_hide_img.setImageResource(R.drawable.unfold);
            } else {
                holder.view_norm_line.setVisibility(View.VISIBLE);
                holder.norm_listview.setVisibility(View.VISIBLE);
                holder.list_hide_text.setText("收起");
                holder.list_hide_img.setImageResource(R.drawable.put_away);
            }
            holder.list_hide_line.setOnClickListener(new View.OnClickListener() {

                @SuppressWarnings("unchecked")
                @Override
                public void onClick(View v) {
                    // The views are updated in place rather than rebound. The isHide flag written
                    // back through the index captured at bind time makes the next bind show the
                    // same state.
                    if (packageData.isHide) {
                        mPackageDatas.get(position).isHide = false;
                        holder.view_norm_line.setVisibility(View.VISIBLE);
                        holder.norm_listview.setVisibility(View.VISIBLE);
                        holder.list_hide_text.setText("收起");
                        holder.list_hide_img.setImageResource(R.drawable.put_away);
                    } else {
                        mPackageDatas.get(position).isHide = true;
                        holder.view_norm_line.setVisibility(View.GONE);
                        holder.norm_listview.setVisibility(View.GONE);
                        holder.list_hide_text.setText("展开");
                        holder.list_hide_img.setImageResource(R.drawable.unfold);
                    }

                }
            });

            // The planqty line is shown only when txtTop is 729 or 702. It reads buyMater, so
            // these modes rely on a purchase entry with the same MaterID having been found above.
            // The strike-through is set or cleared on every bind because a recycled view keeps its
            // old paint flags.
            if (txtTop == 729 || txtTop == 702) {
                holder.tvPlanqty.setVisibility(View.VISIBLE);
                holder.tvPlanqty.setText((buyMater.planqty + bascUnit));

                // 计划数与购买数不同时加删除线
                if (buyMater.planqty != packageData.loc_buy)
                    holder.tvPlanqty.setPaintFlags(holder.tvPlanqty.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                else
                    holder.tvPlanqty.setPaintFlags(holder.tvPlanqty.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            }

            // 购买数量
            holder.shop_plus.setEditText(packageData.loc_buy);
            // With a non-empty AttList, the package quantity is the sum of the attribute counts.
            // For that reason shop_plus cannot be edited directly, and only the attribute rows
            // change it.
            if (packageData.AttList != null && packageData.AttList.size() > 0) {
                holder.shop_plus.setCanEdit(false);
                // 属性列表
                holder.show_attlist_line.setVisibility(View.VISIBLE);
                holder.norm_listview.setAdapter(new CommonListAdapter<ShopNorm>(activity, packageData.AttList, R.layout.shop_pop_list_item) {

                    @Override
                    public void convert(ViewHolder normHolder, final ShopNorm shopNorm, final int positionChild, View convertView) {

                        normHolder.setText(R.id.name, shopNorm.materAttributeName);

                        ShopPlusView pop_plus = (ShopPlusView) normHolder.getView(R.id.pop_plus);
                        pop_plus.setEditText(StrUtil.nullToInt(shopNorm.PurNum));
                        pop_plus.setCanEdit(true);
                        pop_plus.setEditAction();
                        pop_plus.setOnTextChange(new ShopPlusView.OnTextChange() {

                            @SuppressWarnings("unchecked")
                            @Override
                            public void editChange(int num) {
                                // When an attribute count changes, the new count is stored first.
                                // The package quantity is then rebuilt as the sum over AttList and
                                // written into shop_plus and mBuyData. Only then do the three
                                // refresh calls run.
                                mPackageDatas.get(position).AttList.get(positionChild).setPurNum(num);

                                holder.shop_plus.setEditText(totalNUm(mPackageDatas.get(position).AttList));

                                refMaterielBuyNum(mBuyData, mPackageDatas.get(position), totalNUm(mPackageDatas.get(position).AttList),false);
                                freshBottleBox();
                                freshItemPrice(mPackageDatas.get(position), holder);
                                freshBarPrice();
                            }
                        });

                        pop_plus.setOnCutAddAction(new ShopPlusView.OnCutAddAction() {

                            @SuppressWarnings("unchecked")
                            @Override
                            public void cutAction() {
                                // Cut and add change PurNum by one from the value in shopNorm. The
                                // follow-up work is left to the item listener, if one is set.
                                mPackageDatas.get(position).AttList.get(positionChild).setPurNum(shopNorm.PurNum - 1); // 点减 点加调用
                                if (mOnRecyclerViewItemClickListener != null) {
                                    mOnRecyclerViewItemClickListener.onItemJianClick(holder);
                                }
                            }

                            @SuppressWarnings("unchecked")
                            @Override
                            public void addAction() {
                                mPackageDatas.get(position).AttList.get(positionChild).setPurNum(shopNorm.PurNum + 1);
                                if (mOnRecyclerViewItemClickListener != null) {
                                    mOnRecyclerViewItemClickListener.onItemJiaClick(holder);
                                }
                            }

                        });
                    }
                });

            } else {
                holder.shop_plus.setCanEdit(true);
                holder.show_attlist_line.setVisibility(View.GONE);
            }

            // 点减 点加设置
            holder.shop_plus.setEditAction();
            holder.shop_plus.setOnCutAddAction(new ShopPlusView.OnCutAddAction() {
                @Override
                public void cutAction() {
                    if (mOnRecyclerViewItemClickListener != null) {
                        mOnRecyclerViewItemClickListener.onItemJianClick(holder);
                    }
                }

                @Override
                public void addAction() {
                    if (mOnRecyclerViewItemClickListener != null) {
                        mOnRecyclerViewItemClickListener.onItemJiaClick(holder);
                    }
                }
            });

            // 购买包装箱数量
            holder.shop_plus.setOnTextChange(new ShopPlusView.OnTextChange() {

                @Override
                public void editChange(int num) {
                    // The item is looked up by its current adapter position, not the one captured
                    // at bind, before its quantity is written into mBuyData.
                    int pos = holder.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    BasMaterielData basMetter = mPackageDatas.get(pos);
                    refMaterielBuyNum(mBuyData, basMetter, num,false);
                    freshBottleBox();
                    freshItemPrice(basMetter, holder);
                    freshBarPrice();
                }
            });

            // 包装箱中可以 购买的瓶数Item
            holder.llPxAdd.removeAllViews();

            // tvHj sums the package line and the extra rows from queryCombineYpx, as SalePrice ×
            // loc_buy + Σ yhPrice × loc_buy. For example, 100 × 2 + 5 × 4 = 220 shows "¥220.00".
            // The tvXj subtotals below are display only and are not added here.
            double price = 0, totalPrice = 0;
            price = packageData.SalePrice * packageData.loc_buy;
            totalPrice += price;

            holder.llAdd.removeAllViews();
            if (packageData.combineList != null && packageData.combineList.size() > 0) {
                holder.llDetail.setVisibility(View.VISIBLE);
                holder.tvTotalNum.setText(StrUtil.nullToStr(packageData.combineList.size()));
                for (int i = 0; i < packageData.combineList.size(); i++) {
                    final CombineMater combineMater = packageData.combineList.get(i);
                    // Item 的包装品 详情
                    View viewDetail = View.inflate(ShopOrderSubmitV2Activity.this, R.layout.mater_package_item_detail, null);
                    ImageView ivPic = (ImageView) viewDetail.findViewById(R.id.ivMaterPic);
                    DMSImg.create().loadImage(ShopOrderSubmitV2Activity.this, ivPic, R.drawable.goods, DMSImg.getImgUrlPath(), combineMater.ThumbnailMaterPhotoURL);
                    ivPic.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            PictureGalleryMainAct.showOnePhoto(activity, combineMater.ThumbnailMaterPhotoURL);
                        }
                    });

                    ImageView ivMaterLabel = (ImageView) viewDetail.findViewById(R.id.ivMaterLabel);
                    // The zeng label appears only for SalesCategoryID 12.
                    if (combineMater.SalesCategoryID == 12) {
                        ivMaterLabel.setVisibility(View.VISIBLE);
                        ivMaterLabel.setImageResource(R.drawable.zeng);
                    } else {
                        ivMaterLabel.setVisibility(View.GONE);
                    }
                    TextView tvName = (TextView) viewDetail.findViewById(R.id.tvMaterName);
                    tvName.setText(StrUtil.nullToStr(combineMater.MaterName));

                    // 规格
                    TextView mater_attribute = (TextView) viewDetail.findViewById(R.id.mater_attribute);
                    if (TextUtils.isEmpty(combineMater.materAttributeName)) {
                        mater_attribute.setVisibility(View.GONE);
                    } else {
                        mater_attribute.setVisibility(View.VISIBLE);
                        mater_attribute.setText(StrUtil.nullToStr(combineMater.materAttributeName));
                    }
                    TextView tvCode = (TextView) viewDetail.findViewById(R.id.tvMaterCode);
                    tvCode.setText("编号:" + StrUtil.nullToStr(combineMater.MaterCode));
                    // 包装箱内 单品的单价
                    TextView tv_pkg_slPrice = (TextView) viewDetail.findViewById(R.id.tvMaterPrice);
                    if (IsShowPrice) {
                        tv_pkg_slPrice.setVisibility(View.VISIBLE);
                        tv_pkg_slPrice.setText("¥" + StrUtil.formatDoubleStr(combineMater.combprice, "#,##0.00"));
                    } else {
                        tv_pkg_slPrice.setVisibility(View.GONE);

                    }
                    // 包装箱内 单品的单位数量
                    TextView tvNum = (TextView) viewDetail.findViewById(R.id.tvMaterNum);
                    tvNum.setText(StrUtil.nullToStr(combineMater.combqty));
                    // 包装箱内 单品的 单位 大/中/小单位
                    TextView tvUnit = (TextView) viewDetail.findViewById(R.id.tvMaterUnit);
                    // A unittype of 1 shows BasicUnitName; any other value shows SmallestUnitName.
                    tvUnit.setText(StrUtil.nullToStr(combineMater.unittype == 1 ? combineMater.BasicUnitName : combineMater.SmallestUnitName));
                    // 包装品 单位
                    TextView tvComunit = (TextView) viewDetail.findViewById(R.id.tvComMaterUnit);
                    tvComunit.setText(StrUtil.nullToStr(packageData.BasicUnitName));
                    // 包装品数量
                    TextView tvPkgNum = (TextView) viewDetail.findViewById(R.id.tvPackageNum);

                    // The box count is loc_buy × combqty cast to int, so any fraction is dropped.
                    // For example, 3 × 6 gives 18 and 2.5 × 1 gives 2.
                    tvPkgNum.setText(StrUtil.nullToStr((int) (packageData.loc_buy * combineMater.combqty)));

                    List<BasMaterielData> mPxDatas = queryCombineYpx(packageData, combineMater);
                    if (mPxDatas != null && mPxDatas.size() > 0) {
                        for (int j = 0; j < mPxDatas.size(); j++) {
                            BasMaterielData basMater = mPxDatas.get(j);
                            View viewPX = View.inflate(ShopOrderSubmitV2Activity.this, R.layout.order_mater_ypx, null);
                            TextView tvPxName = (TextView) viewPX.findViewById(R.id.tvName);
                            tvPxName.setText(StrUtil.nullToStr(basMater.MaterName));
                            TextView tvPxTotal = (TextView) viewPX.findViewById(R.id.tvAmount);
                            if (IsShowPrice) {
                                tvPxTotal.setVisibility(View.VISIBLE);
                                tvPxTotal.setText("¥" + StrUtil.formatDoubleStr(basMater.yhPrice * basMater.loc_buy, "#,##0.00"));
                            } else {
                                tvPxTotal.setVisibility(View.GONE);
                            }


                            holder.llPxAdd.addView(viewPX);
                            totalPrice += basMater.yhPrice * basMater.loc_buy;
                        }
                    }
                    LinearLayout llXj = (LinearLayout) viewDetail.findViewById(R.id.llXj);
                    TextView tvXj = (TextView) viewDetail.findViewById(R.id.tvXj);
                    if (IsShowPrice) {
                        // The subtotal is combprice × loc_buy × combqty rounded to two places. For
                        // example, 1.25 × 3 × 6 gives 22.50.
                        double xjprice = StrUtil.formatDouble(combineMater.combprice * packageData.loc_buy * combineMater.combqty, "0.00");
                        llXj.setVisibility(View.VISIBLE);
                        tvXj.setText("¥" + StrUtil.formatDoubleStr(xjprice, "#,##0.00"));
                    } else {
                        llXj.setVisibility(View.GONE);
                    }
                    holder.llAdd.addView(viewDetail);
                }
            } else {
                holder.llDetail.setVisibility(View.GONE);
            }
            holder.tvHj.setText("¥" + StrUtil.formatDoubleStr(totalPrice, "#,##0.00"));


            setOnListtener(holder);

            // 设置包装品的 销售属性
            if (txtTop == 1 || txtTop == 2 || txtTop == 4 || txtTop == 5 || txtTop == 702) {
                holder.llSalesAttId.setVisibility(View.VISIBLE);
                packageData.isLocalSalesAtt = true;
                int colorId = 0;
                // An empty SalesAttId shows the gray "销售属性" placeholder; otherwise the name
                // appears in the selected colour. colorId holds a resolved colour value, not a
                // resource id.
                if (TextUtils.isEmpty(packageData.SalesAttId)) { // 没有销售属性
                    colorId = getResources().getColor(R.color.sales_att_color);
                    holder.tvSalesAttId.setText("销售属性");
                    holder.llSalesAttId.setBackgroundResource(R.drawable.bg_button_gray2);
                } else {
                    colorId = getResources().getColor(R.color.sales_att_sel_color);
                    holder.tvSalesAttId.setText(StrUtil.nullToStr(packageData.SalesAttName));
                    holder.llSalesAttId.setBackgroundResource(R.drawable.bg_button_blue);
                }
                holder.ivSalesAttId.setColorFilter(colorId);
                holder.tvSalesAttId.setTextColor(colorId);
                holder.llSalesAttId.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In 702 mode the attribute is shown but cannot be changed.
                        if (txtTop == 702) {
                            return;
                        }
                        // These fields record which item and which adapter the chosen attribute
                        // belongs to before the selection opens.
                        mBasMaterielSel = packageData;
                        mAdapterRef = "RecyclerViewPackageAdapter";
                        selectOrderSalesAttribute();
                    }
                });
            }
        }

        /**
         * The click handlers are attached only when a listener is set. A long click returns true,
         * so it does not also fire the normal click.
         */
        protected void setOnListtener(final ShopOrderSubmitV2Activity.RecyclerViewPackageAdapter.RecycleViewHolder holder) {
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mOnRecyclerViewItemClickListener.onItemClick(holder);
                    }
                });

                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder);
                        return true;
                    }
                });
            }
        }

        /**
         * The count follows mPackageDatas directly, so changes to that list need a notify call.
         */
        public int getItemCount() {
            return mPackageDatas.size();
        }

        public int getItemViewType(int position) {

            return super.getItemViewType(position);

        }

        public class RecycleViewHolder extends RecyclerView.ViewHolder{
            public ImageView ivPakagePic;
            public TextView tvPakageName;
            public TextView tvPakageCode;
            public TextView tvPakagePrice;
            public TextView tvPakageUnit;
            public TextView tvPakageTotal;
            public TextView tvMaterGg;//规格
            public TextView tvSalesAttId;
            public TextView tvPlanqty;
            public LinearLayout llSalesAttId;
            public LinearLayout llTotalPrice;
            public LinearLayout llAdd;
            public LinearLayout llDetail;
            public ImageView ivSalesAttId;
            public LinearLayout show_attlist_line;
            public MyListView norm_listview;
            public LinearLayout list_hide_line;
            public ImageView list_hide_img;
            public View view_norm_line;
            public TextView list_hide_text;

            public LinearLayout llPxAdd;
            public TextView tvDetailTitle;
            public ImageView mImgJian,mImgJia;
            public EditText etNum;
            public LinearLayout llHj;
            public TextView tvHj;
            public TextView tvTotalNum;//组套合计数量
            public ImageView ivArrow;
            public ShopPlusView shop_plus;
            public RecycleViewHolder(View view) {
                super(view);
                ivPakagePic = (ImageView) view.findViewById(R.id.ivPakagePic);
                tvPakageName = (TextView) view.findViewById(R.id.tvPackageName);
                tvPakageCode = (TextView) view.findViewById(R.id.tvPackageCode);
                tvPakagePrice = (TextView) view.findViewById(R.id.tvPackagePrice);
                tvPakageUnit = (TextView) view.findViewById(R.id.tvPackageUnit);
                // The package total text and its container are bound to the tvXj and llXj ids.
                tvPakageTotal = (TextView) view.findViewById(R.id.tvXj);
                tvMaterGg = (TextView) view.findViewById(R.id.tvMaterGg);
                llTotalPrice = (LinearLayout) view.findViewById(R.id.llXj);
                llAdd = (LinearLayout) view.findViewById(R.id.llAdd);
                llDetail = (LinearLayout) view.findViewById(R.id.llDetail);
                tvDetailTitle = (TextView) view.findViewById(R.id.tvDetailTitle);
                ivArrow = (ImageView) view.findViewById(R.id.ivArrow);
                tvTotalNum = (TextView) view.findViewById(R.id.tvTotalNum);
                llPxAdd = (LinearLayout) view.findViewById(R.id.llPxAdd);
                llHj = (LinearLayout) view.findViewById(R.id.llHj);
                tvHj = (TextView) view.findViewById(R.id.tvHj);
                shop_plus = (ShopPlusView) view.findViewById(R.id.shop_plus);
                show_attlist_line = (LinearLayout) view.findViewById(R.id.show_attlist_line);
                list_hide_line = (LinearLayout) view.findViewById(R.id.list_hide_line);
                norm_listview = (MyListView) view.findViewById(R.id.norm_listview);
                list_hide_img = (ImageView) view.findViewById(R.id.list_hide_img);
                view_norm_line = view.findViewById(R.id.view_norm_line);
                list_hide_text = (TextView) view.findViewById(R.id.list_hide_text);
                tvSalesAttId = (TextView) view.findViewById(R.id.tvSalesAttId);
                llSalesAttId = (LinearLayout) view.findViewById(R.id.llSalesAttId);
                ivSalesAttId = (ImageView) view.findViewById(R.id.ivSalesAttId);
                tvPlanqty = (TextView) view.findViewById(R.id.tvPlanqty);
            }
        }
    }

    /**
     * Callbacks for a package row, with the same shape as the combo promotion listener.
     */
    public interface OnItemClickPackageListener{
        void onItemClick(RecyclerViewPackageAdapter.RecycleViewHolder holder);
        void onItemLongClick(RecyclerViewPackageAdapter.RecycleViewHolder holder);
        void onItemJianClick(RecyclerViewPackageAdapter.RecycleViewHolder holder);
        void onItemJiaClick(RecyclerViewPackageAdapter.RecycleViewHolder holder);
    }

    /**
     * Adapter for the mCapDatas rows. Each row edits quantity, remark and price, can be deleted,
     * and shows a fixed icon_recycle_cap badge.
     */
    public class RecyclerViewCapAdapter extends RecyclerView.Adapter<ShopOrderSubmitV2Activity.RecyclerViewCapAdapter.RecycleViewHolder>{
        private LayoutInflater mLayoutInflater;
        private OnItemClickCapListener mOnRecyclerViewItemClickListener;

        public void setOnItemClickListener(OnItemClickCapListener listener){
            this.mOnRecyclerViewItemClickListener=listener;
        }

        public RecyclerViewCapAdapter(Context context){
            this.mLayoutInflater=LayoutInflater.from(context);
        }

        @Override
        public ShopOrderSubmitV2Activity.RecyclerViewCapAdapter.RecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.mater_select_item3, parent, false);
            return new ShopOrderSubmitV2Activity.RecyclerViewCapAdapter.RecycleViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ShopOrderSubmitV2Activity.RecyclerViewCapAdapter.RecycleViewHolder holder, int position) {
            final BasMaterielData obj = mCapDatas.get(position);
            BasMaterielData buyObj = null;
            // Only rows with isSale == 0 look up a purchase entry, and the first capData entry
            // with the same MaterID wins. Other rows show quantity 0 and an empty remark.
            if (obj.isSale==0){
                for (int i=0;i<capData.size();i++){
                    if (obj.MaterID.equals(capData.get(i).MaterID)){
                        buyObj = capData.get(i);
                        break;
                    }
                }
            }

            int num = 0;
            if (buyObj != null)
                num = StrUtil.nullToInt(buyObj.loc_buy);

            // yhPrice 1234.5 shows as "¥1,234.50".
            holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice, "#,##0.00"));

            holder.tvMaterName.setText(obj.MaterName);
            holder.tvMaterCode.setText("编号:" + StrUtil.nullToStr(obj.MaterCode));
            // ConFactor 12.0 shows as "规格:1x12", because the "0" pattern drops the fraction.
            holder.tvMaterGg.setText("规格:1x" + StrUtil.formatDoubleStr(obj.ConFactor, "0"));
            // The unit label follows isSmall: 1 shows the smallest unit, anything else the basic
            // unit.
            holder.tvUnitLabel.setText(StrUtil.nullToStr(obj.isSmall == 1 ? obj.SmallestUnitName : obj.BasicUnitName));

                holder.llRemark.setVisibility(View.VISIBLE);
            final EditText etRemarkFinal = holder.etRemark;
                // The tag is set before setText because watchers from earlier binds stay on this
                // recycled EditText. Each one returns early when the tag no longer matches its own
                // MaterID, so only the item shown now is written.
                etRemarkFinal.setTag(obj.MaterID);
                if (buyObj == null){
                    etRemarkFinal.setText("");
                }else {
                    etRemarkFinal.setText(StrUtil.nullToStr(buyObj.remark));
                }

                final BasMaterielData finalBuyObj = buyObj;
                etRemarkFinal.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // This guard drops edits from a watcher left by an earlier bind for a
                        // different item. A watcher from a rebind of the same item writes the same
                        // text again.
                        if (!StrUtil.nullToStr(etRemarkFinal.getTag()).equals(obj.MaterID))
                            return;

                        String remark = s.toString();
                        obj.remark = StrUtil.nullToStr(remark);
                        // The remark is kept on both the displayed item and its purchase entry. A
                        // row with no purchase entry updates only the displayed item.
                        if (finalBuyObj != null)
                            finalBuyObj.remark = StrUtil.nullToStr(remark);
                    }
                });

            // The row quantity is set before this bind's text-change callback is attached.
            holder.shop_plus.setEditText(num);
            holder.shop_plus.setCanEdit(true);
            holder.shop_plus.setEditAction();
            holder.shop_plus.setOnCutAddAction(new ShopPlusView.OnCutAddAction() {
                @Override
                public void cutAction() {
                    if (mOnRecyclerViewItemClickListener != null) {
                        mOnRecyclerViewItemClickListener.onItemJianClick(holder);
                    }
                }

                @Override
                public void addAction() {
                    if (mOnRecyclerViewItemClickListener != null) {
                        mOnRecyclerViewItemClickListener.onItemJiaClick(holder);
                    }
                }
            });

            holder.shop_plus.setOnTextChange(new ShopPlusView.OnTextChange(){
                @Override
                public void editChange(int num) {
                    int position = holder.getAdapterPosition();
                    if (position == -1)
                        return;

                    // The item is read by the holder's current position, not taken from the
                    // bind-time obj, because the holder may have been rebound since. -1 means the
                    // holder has no adapter position.
                    BasMaterielData m = mCapDatas.get(position);
                    // This compares against loc_buy as it stands before refMaterielBuyNum runs.
                    // Any change of quantity clears the modified-price flag, so the struck-through
                    // original price is hidden below.
                    if (num != m.loc_buy) {
                        m.isModify = false;
                    }

                    refMaterielBuyNum(capData, m, num,false);
                    freshItemPrice(m, holder.tvTotal);
                    freshBarPrice();

                    if (m.isModify) {
                        if (IsShowPrice) {
                            holder.tvOriginPrice.setVisibility(View.VISIBLE);
                            // setFlags replaces every paint flag with strike-through plus
                            // anti-alias.
                            holder.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                            holder.tvOriginPrice.setText("¥" + StrUtil.formatDoubleStr(m.isSmall == 1 ? m.SmallPrice : m.SalePrice, "#,##0.00"));
                        }
                    } else {
                        holder.tvOriginPrice.setVisibility(View.GONE);
                    }
                }
            });

            DMSImg.create().loadImage(ShopOrderSubmitV2Activity.this, holder.ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), obj.ThumbnailMaterPhotoURL);

            setOnListtener(holder);

            holder.ivMaterIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PictureGalleryMainAct.showOnePhoto(ShopOrderSubmitV2Activity.this.activity, obj.ThumbnailMaterPhotoURL);
                }
            });

            // For txtTop 103, 104 or 301, the price icon shows even when IsPLANOrder is not 0. In
            // that case ivModifyXj visibility is left as it is.
            if (IsModifyPrice && (obj.IsPLANOrder == 0 || txtTop == 103 || txtTop == 104 || txtTop == 301)) {
                holder.ivModifyPrice.setVisibility(View.VISIBLE);
                if (txtTop != 103 && txtTop != 104 && txtTop != 301) {
                    holder.ivModifyXj.setVisibility(View.VISIBLE);
                }
            } else {
                holder.ivModifyPrice.setVisibility(View.GONE);
                holder.ivModifyXj.setVisibility(View.GONE);
            }

            holder.ivModifyPrice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (position == -1) return;

                    // The dialog gets the bind-time obj together with the current position.
                    showModifyPriceDialog(obj, position, mRecyclerViewCapApter);
                }
            });

            holder.ivModifyXj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (position == -1)
                        return;

                    showModifyXjDialog(obj, position, mRecyclerViewCapApter);
                }
            });

            // The bar total is recomputed on every bind, as well as after quantity edits and
            // deletes.
            freshBarPrice();
            freshItemPrice(obj, holder.tvTotal);

            if (IsShowPrice) {
                holder.llTotal.setVisibility(View.VISIBLE);
                holder.tvCurrPrice.setVisibility(View.VISIBLE);
            } else {
                holder.llTotal.setVisibility(View.GONE);
                // INVISIBLE keeps the price's space in the row, while the total block is GONE.
                holder.tvCurrPrice.setVisibility(View.INVISIBLE);
            }

            holder.llXj.setVisibility(View.GONE);
            holder.lineTotal.setVisibility(View.GONE);
            holder.ivMaterProm.setVisibility(View.VISIBLE);
            holder.ivMaterProm.setImageResource(R.drawable.icon_recycle_cap);
            holder.llDelete.setVisibility(View.VISIBLE);
            holder.llDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (position == -1) {
                        return;
                    }

                    // get(position) must run before mCapDatas.remove(position). Otherwise a
                    // different entry would be taken out of capData.
                    capData.remove(mCapDatas.get(position));
                    mCapDatas.remove(position);
                    // The whole list is rebound, so every remaining holder gets fresh positions
                    // and listeners.
                    mRecyclerViewCapApter.notifyDataSetChanged();
                    freshBarPrice();
                }
            });

            if (IsShowPrice) {
                // Because && binds tighter than ||, this reads as: isModify, or a non-empty
                // Pricepolicy, or a non-null yhPrice that differs from the base price for the
                // chosen unit (SmallPrice when isSmall == 1, else SalePrice).
                if (obj.isModify || (obj.Pricepolicy != null && (obj.Pricepolicy.length() > 0) || obj.yhPrice != null && obj.yhPrice.doubleValue() != (obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice).doubleValue())) {
                    holder.tvOriginPrice.setVisibility(View.VISIBLE);
                    holder.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    holder.tvOriginPrice.setText("¥" + StrUtil.formatDoubleStr(obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice, "#,##0.00"));
                } else {
                    holder.tvOriginPrice.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Click and long-click listeners are attached only if a listener was set before this bind.
         * A listener set later reaches only rows bound afterwards.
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
                    public boolean onLongClick(View arg0) {
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder);
                        // 表示此事件已经消费，不会触发单击事件
                        return true;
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
            return super.getItemViewType(position);
        }


        public class RecycleViewHolder extends RecyclerView.ViewHolder{
            public ImageView ivMaterIcon;
            public ImageView ivMaterProm;
            public TextView tvMaterName;
            public TextView tvMaterCode;
            public TextView tvMaterGg;
            public ShopPlusView shop_plus;
            public TextView tvUnitLabel;
            public TextView tvCurrPrice;
            public TextView tvOriginPrice;
            public ImageView ivModifyPrice;
            public View lineTmgz;
            public LinearLayout llTmgz;
            public TextView tvNotify;
            public LinearLayout llTotal;
            public TextView tvTotal;
            public View lineTotal;
            public LinearLayout llDelete;
            public LinearLayout llPxAdd;
            public LinearLayout llPromAdd;
            public LinearLayout llXj;
            public TextView tvXj;
            public ImageView ivModifyXj;
            public LinearLayout llNotify;
            public LinearLayout llRemark;
            public EditText etRemark;

            public RecycleViewHolder(View itemView) {
                super(itemView);

                ivMaterIcon = (ImageView) itemView.findViewById(R.id.ivMaterIcon);
                ivMaterProm = (ImageView) itemView.findViewById(R.id.ivMaterProm);
                tvMaterName = (TextView) itemView.findViewById(R.id.tvMaterName);
                tvMaterCode = (TextView) itemView.findViewById(R.id.tvMaterCode);
                tvMaterGg = (TextView) itemView.findViewById(R.id.tvMaterGg);
                shop_plus = (ShopPlusView) itemView.findViewById(R.id.shop_plus);
                tvUnitLabel = (TextView) itemView.findViewById(R.id.tvUnitLabel);
                tvCurrPrice = (TextView) itemView.findViewById(R.id.tvPrice);
                tvOriginPrice = (TextView) itemView.findViewById(R.id.tvOriginPrice);
                ivModifyPrice = (ImageView) itemView.findViewById(R.id.ivModifyPrice);
                lineTmgz = itemView.findViewById(R.id.lineTmgz);
                llTmgz = (LinearLayout) itemView.findViewById(R.id.llTmgz);
                llNotify = (LinearLayout) itemView.findViewById(R.id.llNotify);
                tvNotify = (TextView) itemView.findViewById(R.id.tvNotify);
                llTotal = (LinearLayout) itemView.findViewById(R.id.llTotal);
                tvTotal = (TextView) itemView.findViewById(R.id.tvTotal);
                lineTotal = itemView.findViewById(R.id.lineTotal);
                llDelete = (LinearLayout) itemView.findViewById(R.id.llDelete);
                llPxAdd = (LinearLayout) itemView.findViewById(R.id.llPxAdd);
                llPromAdd = (LinearLayout) itemView.findViewById(R.id.llPromAdd);
                llXj = (LinearLayout) itemView.findViewById(R.id.llXj);
                tvXj = (TextView) itemView.findViewById(R.id.tvXj);
                ivModifyXj = (ImageView) itemView.findViewById(R.id.ivModifyXj);
                llRemark = (LinearLayout) itemView.findViewById(R.id.llRemark);
                etRemark = (EditText) itemView.findViewById(R.id.etRemark);
            }
        }
    }

    /**
     * Callbacks from the cap rows: onItemJianClick for the cut action and onItemJiaClick for add
     * on the row's ShopPlusView. onItemLongClick consumes the long press.
     */
    public interface OnItemClickCapListener{
        public void onItemClick(RecyclerViewCapAdapter.RecycleViewHolder holder);
        public void onItemLongClick(RecyclerViewCapAdapter.RecycleViewHolder holder);
        public void onItemJianClick(RecyclerViewCapAdapter.RecycleViewHolder holder);
        public void onItemJiaClick(RecyclerViewCapAdapter.RecycleViewHolder holder);
    }

    public interface OnItemClickRecycleListener {
        void onItemClick(RecyclerViewRecycleAdapter.RecycleViewHolder holder);

        void onItemLongClick(RecyclerViewRecycleAdapter.RecycleViewHolder holder);

        void onItemJianClick(RecyclerViewRecycleAdapter.RecycleViewHolder holder);

        void onItemJiaClick(RecyclerViewRecycleAdapter.RecycleViewHolder holder);
    }

    /** 赠品列表条目点击监听接口 */
    public interface OnItemClickGiftListener {
        /**
         * Callbacks pass the holder so the listener can act on the row's views directly.
         */
        void onItemClick(RecyclerViewGiftAdapter.GiftViewHolder holder);

        void onItemLongClick(RecyclerViewGiftAdapter.GiftViewHolder holder);

        void onItemJianClick(RecyclerViewGiftAdapter.GiftViewHolder holder);

        void onItemJiaClick(RecyclerViewGiftAdapter.GiftViewHolder holder);
    }

    public class RecyclerViewRecycleAdapter extends RecyclerView.Adapter<RecyclerViewRecycleAdapter.RecycleViewHolder> {
        private LayoutInflater mLayoutInflater;
        private OnItemClickRecycleListener mOnRecyclerViewItemClickListener;

        public void setOnItemClickListener(OnItemClickRecycleListener listener) {
            this.mOnRecyclerViewItemClickListener = listener;
        }

        public RecyclerViewRecycleAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public RecycleViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
            View view = mLayoutInflater.inflate(R.layout.mater_select_item3, viewGroup, false);
            return new RecycleViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final RecycleViewHolder holder, final int position) {
            final BasMaterielData material = mRecycleDatas.get(position);
            BasMaterielData buyObj = null;
            // Setup
            {
                // 查找购买记录
                if (material.isSale == 0) {
                    for (int i = 0; i < recycleData.size(); i++) {
                        if (material.MaterID.equals(recycleData.get(i).MaterID)) {
                            buyObj = recycleData.get(i);
                            break;
                        }
                    }
                }
                // With no matching buy record the quantity shown starts at 0.
                int loc_buy = buyObj != null ? StrUtil.nullToInt(buyObj.loc_buy) : 0;

                // Content
                {
                    // The pattern gives grouping and two decimals. For example, 1234.5 shows as
                    // ¥1,234.50.
                    holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(material.yhPrice, "#,##0.00"));
                    holder.tvMaterName.setText(material.MaterName);
                    holder.tvMaterCode.setText("编号:" + StrUtil.nullToStr(material.MaterCode));
                    // ConFactor is shown without decimals. For example, 12.0 shows as 规格:1x12.
                    holder.tvMaterGg.setText("规格:1x" + StrUtil.formatDoubleStr(material.ConFactor, "0"));
                    // When isSmall is 1 the smallest unit's name is shown, otherwise the basic
                    // unit's name.
                    holder.tvUnitLabel.setText(StrUtil.nullToStr(material.isSmall == 1 ? material.SmallestUnitName : material.BasicUnitName));

                    // 备注
                    {
                        holder.llRemark.setVisibility(View.VISIBLE);
                        // These final copies let the anonymous watcher read this binding's buy
                        // record and EditText.
                        final BasMaterielData buyObj2 = buyObj;
                        final TextView etRemarkFinal = holder.etRemark;
                        // The tag is set before setText on purpose. setText fires the watchers
                        // added in earlier bindings of this recycled view. Those watchers now see
                        // a different MaterID and return, so they cannot copy this row's remark
                        // into the material they were bound to.
                        holder.etRemark.setTag(material.MaterID);
                        holder.etRemark.setText(StrUtil.nullToStr(buyObj != null ? buyObj.remark : null));
                        holder.etRemark.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                            }

                            @Override
                            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                            }

                            @Override
                            public void afterTextChanged(Editable editable) {
                                // 视图复用时只处理当前绑定的物料
                                if (!StrUtil.nullToStr(etRemarkFinal.getTag()).equals(material.MaterID)) {
                                    return;
                                }
                                String remark = editable.toString();
                                material.remark = StrUtil.nullToStr(remark);
                                // The remark goes to the displayed material and, when one exists,
                                // to its buy record in recycleData.
                                if (buyObj2 != null) {
                                    buyObj2.remark = StrUtil.nullToStr(remark);
                                }
                            }
                        });
                    }

                    // 购买数
                    holder.shop_plus.setEditText(loc_buy);
                    holder.shop_plus.setCanEdit(true);
                    holder.shop_plus.setEditAction();
                    // The cut button reports through onItemJianClick and the add button through
                    // onItemJiaClick.
                    holder.shop_plus.setOnCutAddAction(new ShopPlusView.OnCutAddAction() {
                        @Override
                        public void cutAction() {
                            if (mOnRecyclerViewItemClickListener != null) {
                                mOnRecyclerViewItemClickListener.onItemJianClick(holder);
                            }
                        }

                        @Override
                        public void addAction() {
                            if (mOnRecyclerViewItemClickListener != null) {
                                mOnRecyclerViewItemClickListener.onItemJiaClick(holder);
                            }
                        }
                    });
                    holder.shop_plus.setOnTextChange(new ShopPlusView.OnTextChange() {
                        @Override
                        public void editChange(int num) {
                            // The position is read again on each change because the holder may
                            // have been rebound since this callback was set. -1 means the row is
                            // no longer in the adapter, and indexing the list with it would throw.
                            int position = holder.getAdapterPosition();
                            if (position == -1) return;
                            // This shadows the captured material, so the change applies to the row
                            // the holder shows now, not the one it showed when bound.
                            final BasMaterielData material = mRecycleDatas.get(position);
                            // A quantity that differs from loc_buy clears isModify. The isModify
                            // check below then hides the struck-through original price.
                            if (num != material.loc_buy) {
                                material.isModify = false;
                            }
                            refMaterielBuyNum(recycleData, material, num, false);
                            freshItemPrice(material, holder.tvTotal);
                            freshBarPrice();

                            // 刷新价格
                            if (material.isModify) {
                                if (IsShowPrice) {
                                    holder.tvOriginPrice.setVisibility(View.VISIBLE);
                                    // setFlags replaces every paint flag, so ANTI_ALIAS_FLAG has
                                    // to be passed again together with the strike-through flag.
                                    holder.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                                    holder.tvOriginPrice.setText("¥" + StrUtil.formatDoubleStr(material.isSmall == 1 ? material.SmallPrice : material.SalePrice, "#,##0.00"));
                                }
                            } else {
                                holder.tvOriginPrice.setVisibility(View.GONE);
                            }

                        }
                    });
                }

                DMSImg.create().loadImage(ShopOrderSubmitV2Activity.this, holder.ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), material.ThumbnailMaterPhotoURL);
                holder.ivMaterIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PictureGalleryMainAct.showOnePhoto(activity, material.ThumbnailMaterPhotoURL);
                    }
                });

                // 设置点击事件
                setOnListtener(holder);

                // 价格修改
                if (!(IsModifyPrice && (material.IsPLANOrder == 0 || txtTop == 103 || txtTop == 104 || txtTop == 301))) {
                    holder.ivModifyPrice.setVisibility(View.GONE);
                    holder.ivModifyXj.setVisibility(View.GONE);
                } else {
                    holder.ivModifyPrice.setVisibility(View.VISIBLE);
                    // When txtTop is 103, 104 or 301 this branch leaves ivModifyXj unchanged.
                    if (txtTop != 103 && txtTop != 104 && txtTop != 301) {
                        holder.ivModifyXj.setVisibility(View.VISIBLE);
                    }
                }
                holder.ivModifyPrice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = holder.getAdapterPosition();
                        if (position == -1) return;
                        showModifyPriceDialog(material, position, mRecyclerViewRecycleApter);
                    }
                });
                holder.ivModifyXj.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = holder.getAdapterPosition();
                        if (position == -1) return;
                        showModifyXjDialog(material, position, mRecyclerViewRecycleApter);
                    }
                });

                // 合计
                freshBarPrice();
                freshItemPrice(material, holder.tvTotal);

                // 合计显示
                if (IsShowPrice) {
                    holder.llTotal.setVisibility(View.VISIBLE);
                    holder.tvCurrPrice.setVisibility(View.VISIBLE);
                } else {
                    holder.llTotal.setVisibility(View.GONE);
                    // INVISIBLE keeps the price's space in the layout, unlike GONE, which is used
                    // for the total row.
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
                        if (position == -1) return;
                        // The row is removed from recycleData by object first, while the index
                        // still points at it. After mRecycleDatas.remove(position) the same index
                        // would refer to the next row.
                        recycleData.remove(mRecycleDatas.get(position));
                        mRecycleDatas.remove(position);
                        // The whole list is refreshed after a delete, so every holder is bound
                        // again with new positions.
                        mRecyclerViewRecycleApter.notifyDataSetChanged();
                        freshBarPrice();
                    }
                });

                // 刷新价格
                if (IsShowPrice) {
                    // The original price is shown struck through when any of these is true: the
                    // price was modified, a price policy is present, or yhPrice differs from the
                    // unit's list price. For example, SalePrice 12.00 with yhPrice 10.00 shows a
                    // struck ¥12.00 beside ¥10.00.
                    if (material.isModify || (material.Pricepolicy != null && material.Pricepolicy.length() > 0)
                            || (material.yhPrice != null && material.yhPrice.doubleValue() != (material.isSmall == 1 ? material.SmallPrice : material.SalePrice).doubleValue())) {
                        holder.tvOriginPrice.setVisibility(View.VISIBLE);
                        holder.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                        holder.tvOriginPrice.setText("¥" + StrUtil.formatDoubleStr(material.isSmall == 1 ? material.SmallPrice : material.SalePrice, "#,##0.00"));
                    } else {
                        holder.tvOriginPrice.setVisibility(View.GONE);
                    }
                }
            }
        }

        /**
         * Click and long-click handlers are attached only if a listener was already set when the
         * row is bound. A listener set later reaches only rows bound after that.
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
                        // 消费长按事件
                        return true;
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
            // There is only the default view type, so every row uses mater_select_item3.
            return super.getItemViewType(position);
        }

        public class RecycleViewHolder extends RecyclerView.ViewHolder {
            // Content
            public TextView tvMaterName;
            public TextView tvMaterCode;
            public TextView tvMaterGg;
            public ImageView ivMaterIcon;
            public ImageView ivMaterProm;
            public TextView tvUnitLabel;
            public TextView tvCurrPrice;
            public TextView tvOriginPrice;
            public ImageView ivModifyPrice;
            public LinearLayout llPromAdd;
            public LinearLayout llPxAdd;
            public LinearLayout llXj;
            public TextView tvXj;
            public ImageView ivModifyXj;
            public View lineTmgz;
            public LinearLayout llTmgz;
            public LinearLayout llNotify;
            public TextView tvNotify;
            public LinearLayout llTotal;
            public TextView tvTotal;
            public View lineTotal;
            public LinearLayout llDelete;
            public LinearLayout llRemark;
            public EditText etRemark;
            public ShopPlusView shop_plus;

            public RecycleViewHolder(View view) {
                super(view);

                tvMaterName = view.findViewById(R.id.tvMaterName);
                tvMaterCode = view.findViewById(R.id.tvMaterCode);
                tvMaterGg = view.findViewById(R.id.tvMaterGg);
                ivMaterIcon = view.findViewById(R.id.ivMaterIcon);
                ivMaterProm = view.findViewById(R.id.ivMaterProm);
                tvUnitLabel = view.findViewById(R.id.tvUnitLabel);

                tvCurrPrice = view.findViewById(R.id.tvPrice);
                tvOriginPrice = view.findViewById(R.id.tvOriginPrice);
                ivModifyPrice = view.findViewById(R.id.ivModifyPrice);

                llPromAdd = view.findViewById(R.id.llPromAdd);
                llPxAdd = view.findViewById(R.id.llPxAdd);
                llXj = view.findViewById(R.id.llXj);
                tvXj = view.findViewById(R.id.tvXj);
                ivModifyXj = view.findViewById(R.id.ivModifyXj);
                lineTmgz = view.findViewById(R.id.lineTmgz);
                llTmgz = view.findViewById(R.id.llTmgz);
                llNotify = view.findViewById(R.id.llNotify);
                tvNotify = view.findViewById(R.id.tvNotify);
                llTotal = view.findViewById(R.id.llTotal);
                tvTotal = view.findViewById(R.id.tvTotal);
                lineTotal = view.findViewById(R.id.lineTotal);
                llDelete = view.findViewById(R.id.llDelete);
                llRemark = view.findViewById(R.id.llRemark);
                etRemark = view.findViewById(R.id.etRemark);
                shop_plus = view.findViewById(R.id.shop_plus);
            }

        }
    }

    /**
     * Binds the gift rows in mGiftDatas. Each row is tied to its matching purchase record in
     * addDatas for quantity, remark, barcode and deposit data.
     */
    public class RecyclerViewGiftAdapter extends RecyclerView.Adapter<RecyclerViewGiftAdapter.GiftViewHolder> {
        private LayoutInflater mLayoutInflater;
        private OnItemClickGiftListener mOnRecyclerViewItemClickListener;

        public void setOnItemClickListener(OnItemClickGiftListener listener) {
            this.mOnRecyclerViewItemClickListener = listener;
        }

        public RecyclerViewGiftAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public GiftViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
            // Gift rows are inflated from the same item layout as the recycle rows.
            View view = mLayoutInflater.inflate(R.layout.mater_select_item3, viewGroup, false);
            return new GiftViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final GiftViewHolder holder, final int position) {
            final BasMaterielData obj = mGiftDatas.get(position);

            // The last row hides its divider.
            if (mGiftDatas.size() - 1 == position) {
                holder.fa_id_line.setVisibility(View.GONE);
            } else {
                holder.fa_id_line.setVisibility(View.VISIBLE);
            }

            // Only rows with isSale 0 look for a matching record in addDatas. The match is the
            // first entry with the same MaterID and the same isSmall unit flag. Otherwise buyObj
            // stays null.
            BasMaterielData bufBuyObj=null;
            if(obj.isSale == 0){
                for (int i = 0; i < addDatas.size(); i++) {
                    final BasMaterielData bufO4 = addDatas.get(i);
                    if (bufO4.MaterID.equals(obj.MaterID) && bufO4.isSmall == obj.isSmall) {
                        bufBuyObj = bufO4;
                        break;
                    }
                }
            }

            final BasMaterielData buyObj = bufBuyObj;

            // The quantity shown is the matching record's loc_buy, not the gift row's own value.
            // It is 0 when there is no match.
            int bufLocBuy=buyObj!=null?StrUtil.nullToInt(buyObj.loc_buy):0;

            holder.tvCurrPrice.setText("¥"+StrUtil.formatDoubleStr(obj.yhPrice,"#,##0.00"));
            holder.tvMaterName.setText(obj.MaterName);
            holder.tvMaterCode.setText("编号:" + StrUtil.nullToStr(obj.MaterCode));
            holder.tvMaterGg.setText("规格:1x" + StrUtil.formatDoubleStr(obj.ConFactor,"0"));

            holder.llRemark.setVisibility(View.VISIBLE);
            if(txtTop==201||txtTop==202||txtTop==301){
                holder.llRemark.setVisibility(View.GONE);
            }
            // The tag is set before setText below because setText fires every watcher still
            // attached to this recycled view. Each watcher compares the tag with its own MaterID,
            // so watchers left from earlier bindings return early and only this item's watcher
            // writes the remark.
            holder.etRemark.setTag(obj.MaterID);
            final TextView etRemarkFinal=holder.etRemark;
            holder.etRemark.setText(StrUtil.nullToStr(buyObj.remark));
            holder.etRemark.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if(!StrUtil.nullToStr(etRemarkFinal.getTag()).equals(obj.MaterID)){
                        return;
                    }
                    String remark=s.toString();
                    // The remark is kept on both the gift row and its matching purchase record, so
                    // either list carries it onward.
                    obj.remark=StrUtil.nullToStr(remark);

                    if(buyObj!=null){
                        buyObj.remark=StrUtil.nullToStr(remark);
                    }

                }
            });

            String smTwo = "";
            // The unit label follows isSmall: 1 uses the smallest unit name, and anything else
            // uses the basic unit name.
            if (obj.isSmall== 1) {
                smTwo = StrUtil.nullToStr(obj.SmallestUnitName);
            } else {
                smTwo = StrUtil.nullToStr(obj.BasicUnitName);
            }
            holder.tvUnitLabel.setText(smTwo);


            String url = obj.ThumbnailMaterPhotoURL;
            DMSImg.create().loadImage(ShopOrderSubmitV2Activity.this, holder.ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), url);

            //图片点击查看大图
            holder.ivMaterIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PictureGalleryMainAct.showOnePhoto(activity, obj.ThumbnailMaterPhotoURL);
                }
            });

            if(obj.isHide){
                holder.view_norm_line.setVisibility(View.GONE);
                holder.norm_listview.setVisibility(View.GONE);
                holder.list_hide_text.setText("展开");
                holder.list_hide_img.setImageResource(R.drawable.unfold);
            }else{
                holder.view_norm_line.setVisibility(View.VISIBLE);
                holder.norm_listview.setVisibility(View.VISIBLE);
                holder.list_hide_text.setText("收起");
                holder.list_hide_img.setImageResource(R.drawable.put_away);
            }

            holder.list_hide_line.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(obj.isHide){
                        // The flag is written to the stored item, not only to the views, so a
                        // rebind of this row keeps it expanded or collapsed.
                        mGiftDatas.get(position).isHide = false;
                        holder.view_norm_line.setVisibility(View.VISIBLE);
                        holder.norm_listview.setVisibility(View.VISIBLE);
                        holder.list_hide_text.setText("收起");
                        holder.list_hide_img.setImageResource(R.drawable.put_away);
                    }else{
                        mGiftDatas.get(position).isHide = true;
                        holder.view_norm_line.setVisibility(View.GONE);
                        holder.norm_listview.setVisibility(View.GONE);
                        holder.list_hide_text.setText("展开");
                        holder.list_hide_img.setImageResource(R.drawable.unfold);
                    }
                }
            });

            // 显示计划数量,与下单数量不同时加删除线
            if (txtTop == 729 || txtTop == 702) {
                holder.tvPlanqty.setVisibility(View.VISIBLE);
                holder.tvPlanqty.setText(buyObj.planqty + smTwo);
                if (buyObj.planqty != bufLocBuy) {
                    holder.tvPlanqty.setPaintFlags(holder.tvPlanqty.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    holder.tvPlanqty.setPaintFlags(holder.tvPlanqty.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                }
            }

            holder.shop_plus.setEditText(bufLocBuy);

            // When the item has attributes, the main stepper is read-only. Its value becomes the
            // sum that totalNUm computes over AttList, and the per-attribute steppers drive the
            // count.
            if(obj.AttList != null && obj.AttList.size() > 0){
                holder.shop_plus.setCanEdit(false);
                holder.show_attlist_line.setVisibility(View.VISIBLE);
                holder.norm_listview.setAdapter(new CommonListAdapter<ShopNorm>(ShopOrderSubmitV2Activity.this.activity, obj.AttList, R.layout.shop_pop_list_item) {
                    @Override
                    public void convert(ViewHolder holder1, final ShopNorm shopNorm, final int positionChild, View convertView) {
                        holder1.setText(R.id.name, shopNorm.materAttributeName);
                        final ShopPlusView pop_plus = (ShopPlusView) holder1.getView(R.id.pop_plus);
                        pop_plus.setEditText(StrUtil.nullToInt(shopNorm.PurNum));
                        pop_plus.setCanEdit(true);
                        pop_plus.setEditAction();
                        pop_plus.setOnTextChange(new ShopPlusView.OnTextChange() {
                            @Override
                            public void editChange(int myCount) {
                                mGiftDatas.get(position).AttList.get(positionChild).setPurNum(myCount);
                                holder.shop_plus.setEditText(totalNUm(mGiftDatas.get(position).AttList));
                                // A count that differs from loc_buy drops both the manual price
                                // flag and the edited flag. For example, with loc_buy 5 and a new
                                // count of 6, both flags clear. For non-planned rows, or txtTop
                                // 103, 104 or 301, yhPrice and mBasPrice are then reset to 0.0.
                                if(!(myCount == obj.loc_buy)){
                                    obj.isModify = false;
                                    obj.isEditMater = false;
                                }
                                if ((obj.IsPLANOrder == 0 || txtTop == 103 || txtTop == 104 || txtTop == 301) && !obj.isModify && !obj.isEditMater) {
                                    obj.yhPrice = 0.0;
                                    obj.mBasPrice = 0.0;
                                }

                                // The attribute total is written back through mBuyData here. The
                                // plain stepper below writes through addDatas instead.
                                refMaterielBuyNum(mBuyData, mGiftDatas.get(position), totalNUm(mGiftDatas.get(position).AttList),false);
                                // The refreshes run after the quantity update so that the total on
                                // the next lines uses the new yhPrice and loc_buy. For example,
                                // 12.50 × 4 shows as "¥50.00".
                                freshItemPrice(obj, holder.tvXj);
                                freshBottleBox();
                                freshGiftYpx(obj, holder);
                                freshBarPrice();
                                holder.tvTotal.setText("¥"+StrUtil.formatDoubleStr(obj.yhPrice*obj.loc_buy,"#,##0.00"));
                                if(IsShowPrice){
                                    if (obj.isModify) {
                                        holder.tvOriginPrice.setVisibility(View.VISIBLE);
                                        holder.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                                        holder.tvOriginPrice.setText("¥"+StrUtil.formatDoubleStr(0.0,"#,##0.00"));
                                    } else if (obj.isEditMater) {
                                        if (obj.yhPrice != null && obj.yhPrice != 0) {
                                            holder.tvOriginPrice.setVisibility(View.VISIBLE);
                                            holder.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                                            holder.tvOriginPrice.setText("¥"+StrUtil.formatDoubleStr(0.0,"#,##0.00"));
                                        } else {
                                            holder.tvOriginPrice.setVisibility(View.GONE);
                                        }
                                    } else {
                                        holder.tvOriginPrice.setVisibility(View.GONE);
                                    }
                                }

                            }
                        });
                        pop_plus.setOnCutAddAction(new ShopPlusView.OnCutAddAction() {
                            @Override
                            public void cutAction() {
                                // The attribute count moves by one from the value shopNorm holds.
                                // The listener is notified with the outer row holder.
                                mGiftDatas.get(position).AttList.get(positionChild).setPurNum(shopNorm.PurNum-1);
                                if (mOnRecyclerViewItemClickListener != null) {
                                    mOnRecyclerViewItemClickListener.onItemJianClick(holder);
                                }
                            }

                            @Override
                            public void addAction() {
                                mGiftDatas.get(position).AttList.get(positionChild).setPurNum(shopNorm.PurNum+1);
                                if (mOnRecyclerViewItemClickListener != null) {
                                    mOnRecyclerViewItemClickListener.onItemJiaClick(holder);
                                }
                            }
                        });
                    }
                });
            }else{
                holder.shop_plus.setCanEdit(true);
                holder.show_attlist_line.setVisibility(View.GONE);
            }

            holder.shop_plus.setEditAction();
            holder.shop_plus.setOnCutAddAction(new ShopPlusView.OnCutAddAction() {
                @Override
                public void cutAction() {
                    if (mOnRecyclerViewItemClickListener != null) {
                        mOnRecyclerViewItemClickListener.onItemJianClick(holder);
                    }
                }

                @Override
                public void addAction() {
                    if (mOnRecyclerViewItemClickListener != null) {
                        mOnRecyclerViewItemClickListener.onItemJiaClick(holder);
                    }
                }
            });


            holder.shop_plus.setOnTextChange(new ShopPlusView.OnTextChange() {
                @Override
                public void editChange(int myCount) {
                    // getAdapterPosition returns -1 when the row has been removed or a layout is
                    // pending. Indexing mGiftDatas with it would throw.
                    int posInt = holder.getAdapterPosition();
                    if (posInt == -1) return;//位置无效时不处理
                    BasMaterielData objBuf = mGiftDatas.get(posInt);
                    if(!(myCount == objBuf.loc_buy)){
                        objBuf.isModify = false;
                        objBuf.isEditMater = false;
                    }
                    if ((objBuf.IsPLANOrder == 0 || txtTop == 103 || txtTop == 104 || txtTop == 301) && !objBuf.isModify && !objBuf.isEditMater) {
                        objBuf.yhPrice = 0.0;
                        objBuf.mBasPrice = 0.0;
                    }
                    refMaterielBuyNum(addDatas, objBuf, myCount,false);
                    freshItemPrice(objBuf, holder.tvXj);
                    freshBottleBox();
                    freshGiftYpx(objBuf, holder);
                    freshBarPrice();
                    freshSaleYpxByBottleAmount(objBuf,buyObj,holder);
                    holder.tvTotal.setText("¥"+StrUtil.formatDoubleStr(objBuf.yhPrice*objBuf.loc_buy,"#,##0.00"));
                    if(IsShowPrice) {
                        if (objBuf.isModify) {
                            holder.tvOriginPrice.setVisibility(View.VISIBLE);
                            holder.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                            holder.tvOriginPrice.setText("¥"+StrUtil.formatDoubleStr(0.0,"#,##0.00"));
                        } else if (objBuf.isEditMater) {
                            if (objBuf.yhPrice != null && objBuf.yhPrice != 0) {
                                holder.tvOriginPrice.setVisibility(View.VISIBLE);
                                holder.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                                holder.tvOriginPrice.setText("¥"+StrUtil.formatDoubleStr(0.0,"#,##0.00"));
                            }else{
                                holder.tvOriginPrice.setVisibility(View.GONE);
                            }
                        }else {
                            holder.tvOriginPrice.setVisibility(View.GONE);
                        }
                    }
                }
            });

            setOnListtener(holder);

            int priv=View.GONE;
            // Because && binds tighter than ||, txtTop 103, 104 or 301 makes the button visible
            // even when IsModifyPrice is false. The "可改价" block further down sets this visibility
            // again, and its result is the one that stays.
            if (IsModifyPrice&&obj.IsPLANOrder==0||txtTop == 103 || txtTop == 104 || txtTop == 301){
                priv=View.VISIBLE;
            }

            holder.ivModifyPrice.setVisibility(priv);

            holder.ivModifyPrice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int posInt = holder.getAdapterPosition();
                    if (posInt == -1) return;//位置无效时不处理
                    showModifyPriceDialog(obj, posInt, mRecyclerViewGiftApter);
                }
            });

            holder.ivModifyXj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int posInt = holder.getAdapterPosition();
                    if (posInt == -1) return;//位置无效时不处理
                    showModifyXjDialog(obj, posInt, mRecyclerViewGiftApter);
                }
            });

            // Bottle-box, gift deposit, bar price and item price are recomputed on every bind, so
            // totals follow any change made while the row was off screen.
            freshBottleBox();
            freshGiftYpx(obj, holder);
            freshBarPrice();
            freshItemPrice(obj, holder.tvXj);
            //金额显示
            if (IsShowPrice) {
                holder.llTotal.setVisibility(View.VISIBLE);
                holder.tvCurrPrice.setVisibility(View.VISIBLE);
                // The line-amount area is shown only when the item has deposit data (hasYpx 1) and
                // prices are visible.
                if (obj.hasYpx == 1) {
                    holder.lineTotal.setVisibility(View.VISIBLE);
                    holder.llXj.setVisibility(View.VISIBLE);
                }else{
                    holder.lineTotal.setVisibility(View.GONE);
                    holder.llXj.setVisibility(View.GONE);
                }
                holder.tvTotal.setText("¥"+StrUtil.formatDoubleStr(obj.yhPrice * obj.loc_buy,"#,##0.00"));
            } else {
                holder.llTotal.setVisibility(View.GONE);
                holder.tvCurrPrice.setVisibility(View.INVISIBLE);
                holder.llXj.setVisibility(View.GONE);
                holder.lineTotal.setVisibility(View.GONE);
            }

            //可改价
            if (IsModifyPrice && (obj.IsPLANOrder != 1 || txtTop == 103 || txtTop == 104 || txtTop == 301)
                    && (obj.periodpromotionid == null || obj.periodpromotionid.length() <= 0)
                    && txtTop != 729 && txtTop != 702) {
                holder.ivModifyPrice.setVisibility(View.VISIBLE);

                // The line-amount edit button is made visible only outside txtTop 103, 104 and
                // 301.
                if (txtTop != 103 && txtTop != 104 && txtTop != 301) {
                    holder.ivModifyXj.setVisibility(View.VISIBLE);
                }

                //显示划线售价
                if (obj.isModify) {
                    if (IsShowPrice) {
                        holder.tvOriginPrice.setVisibility(View.VISIBLE);
                        holder.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                        holder.tvOriginPrice.setText("¥"+StrUtil.formatDoubleStr(0.0,"#,##0.00"));
                    }
                } else if (obj.isEditMater) {
                    if (IsShowPrice) {
                        if (obj.yhPrice != null && obj.yhPrice != 0) {
                            holder.tvOriginPrice.setVisibility(View.VISIBLE);
                            holder.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                            holder.tvOriginPrice.setText("¥"+StrUtil.formatDoubleStr(0.0,"#,##0.00"));
                        }else{
                            holder.tvOriginPrice.setVisibility(View.GONE);
                        }
                    }
                } else {
                    holder.tvOriginPrice.setVisibility(View.GONE);
                }
            } else {
                //不可改价
                holder.ivModifyPrice.setVisibility(View.GONE);
                holder.ivModifyXj.setVisibility(View.GONE);
            }

            // Every row in this list is marked with the gift badge.
            holder.ivMaterProm.setVisibility(View.VISIBLE);
            holder.ivMaterProm.setImageResource(R.drawable.zeng);

            //条码跟踪按钮的显示
            if (txtTop == 4&&obj.istrackbarcode==1) {
                holder.llTmgz.setVisibility(View.VISIBLE);
                holder.lineTmgz.setVisibility(View.VISIBLE);
                List<BarCodeModel> list = barCodeMap.get(obj.MaterID+obj.LineType);
                if (list != null&&list.size() > 0) {
                    holder.tvBarCodeNum.setText(StrUtil.nullToStr(list.size()));
                }else{
                    holder.tvBarCodeNum.setText("0");
                }
            } else {
                holder.llTmgz.setVisibility(View.GONE);
                holder.lineTmgz.setVisibility(View.GONE);
            }
            holder.llTmgz.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle data = new Bundle();
                    data.putSerializable("barCodeData", (Serializable) barCodeMap.get(obj.MaterID + obj.LineType));
                    data.putSerializable("materData", buyObj);
                    Intent intent = new Intent(ShopOrderSubmitV2Activity.this, Sjdd_barcodeAct.class);
                    intent.putExtras(data);
                    // Request code 132 marks the return from the barcode screen. The current
                    // barcode list and the matching purchase record are passed along.
                    startActivityForResult(intent, 132);

                }
            });

            holder.llDelete.setVisibility(View.VISIBLE);
            holder.llDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int posInt = holder.getAdapterPosition();
                    if (posInt == -1) return;//位置无效时不处理

                    // The refresh bar appears only when Isdiscountcost is 1 and the deleted line
                    // is type 11 or 12, under txtTop 1, 4, 103, 104 or 301. In every other case it
                    // is hidden.
                    if (txtTop == 1 || txtTop == 4 || txtTop == 103 || txtTop == 104 || txtTop == 301) {
                        if (Isdiscountcost == 1&&(obj.LineType==11||obj.LineType==12)) {
                            llRefresh.setVisibility(View.VISIBLE);
                        }else {
                            llRefresh.setVisibility(View.GONE);
                        }
                    }else {
                        llRefresh.setVisibility(View.GONE);
                    }

                    // Order matters here. The gift object must be read by index and removed from
                    // addDatas before mGiftDatas.remove(posInt) drops it. The barcode entry is
                    // then cleared with the same MaterID plus LineType key.
                    addDatas.remove(mGiftDatas.get(posInt));
                    mGiftDatas.remove(posInt);
                    barCodeMap.remove(obj.MaterID + obj.LineType);

                    // A full refresh rebinds every row. This renews the positions captured by
                    // listeners, since later rows have shifted up by one.
                    mRecyclerViewGiftApter.notifyDataSetChanged();

                    freshBottleBox();
                    freshBarPrice();
                }
            });

            // 售价显示
            if (IsShowPrice) {
                // Planned rows hide the struck price unless txtTop is 103, 104 or 301. Rows with
                // no manual price and no price policy show it only when yhPrice is non-zero.
                if (obj.IsPLANOrder == 1&&txtTop != 103 && txtTop != 104 && txtTop != 301) {
                    holder.tvOriginPrice.setVisibility(View.GONE);
                } else if (!obj.isModify&&(obj.Pricepolicy == null || obj.Pricepolicy.length() <= 0)) {
                    if (obj.yhPrice == null || obj.yhPrice == 0) {
                        holder.tvOriginPrice.setVisibility(View.GONE);
                    }else{
                        holder.tvOriginPrice.setVisibility(View.VISIBLE);
                        holder.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                        holder.tvOriginPrice.setText("¥"+StrUtil.formatDoubleStr(0.0,"#,##0.00"));
                    }
                } else{
                    holder.tvOriginPrice.setVisibility(View.VISIBLE);
                    holder.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    holder.tvOriginPrice.setText("¥"+StrUtil.formatDoubleStr(0.0,"#,##0.00"));
                }
            }

            //定购单标志
            if (obj.IsPLANOrder == 1&&txtTop != 103 && txtTop != 104 && txtTop != 301) {
                holder.llDgOrder.setVisibility(View.VISIBLE);
                holder.tvDgName.setText(StrUtil.nullToStr(obj.planOrderName));
            } else {
                holder.llDgOrder.setVisibility(View.GONE);
            }

            //销售属性
            if (txtTop == 103 || txtTop == 104 || txtTop == 301||txtTop==1||txtTop==2|| txtTop == 4||txtTop==5||txtTop==702) {
                holder.llSalesAttId.setVisibility(View.VISIBLE);
                // Binding marks the item as using a locally chosen sales attribute for these
                // txtTop values.
                obj.isLocalSalesAtt =true;
                if (TextUtils.isEmpty(obj.SalesAttId)) {
                    holder.tvSalesAttId.setText("");
                } else {
                    holder.tvSalesAttId.setText(StrUtil.nullToStr(obj.SalesAttName));
                }

                holder.llSalesAttId.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The selected item and the adapter name are stored so that the chosen
                        // attribute can be applied back to the row in this list.
                        mBasMaterielSel=obj;
                        mAdapterRef="RecyclerViewGiftAdapter";
                        selectOrderSalesAttribute();
                    }
                });
            }

            //押瓶箱是否存押
            if (IsmgmtBottleboxdepositByDb&&!skipYpx&&(txtTop == 103 || txtTop == 104 || txtTop == 301)) {
                holder.llIsMgmtDepositAll.setVisibility(View.VISIBLE);

                if (buyObj.IsMgmtDeposit == null) {
                    buyObj.IsMgmtDeposit = 1;
                }
                ImageView ivIsMgmtDeposit = holder.ivIsMgmtDeposit;

                if (buyObj.IsMgmtDeposit == 1) {
                    ivIsMgmtDeposit.setImageResource(R.drawable.icon_success);
                } else {
                    ivIsMgmtDeposit.setImageResource(R.drawable.icon_select_gray);
                }

                if(!freshSaleYpxByBottleAmount(obj,buyObj,holder).isUseYpx){
                    holder.llIsMgmtDepositAll.setVisibility(View.GONE);
                }

                holder.llIsMgmtDeposit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The toggle flips IsMgmtDeposit between 0 and 1 on the matching purchase
                        // record, not on the gift row.
                        if (buyObj.IsMgmtDeposit == 1) {
                            buyObj.IsMgmtDeposit = 0;
                        } else {
                            buyObj.IsMgmtDeposit = 1;
                        }

                        if (buyObj.IsMgmtDeposit == 1) {
                            ivIsMgmtDeposit.setImageResource(R.drawable.icon_success);
                        } else {
                            ivIsMgmtDeposit.setImageResource(R.drawable.icon_select_gray);
                        }

                    }
                });
            }
        }


        /**
         * Listeners are wired only if a listener is already set when this runs. A listener set
         * later does not reach holders wired before it. The callbacks receive the holder itself,
         * not a position, so the callee should read the holder's current position at click time.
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
                        // Returning true consumes the long press, so the plain click callback does
                        // not also fire for the same touch.
                        return true;
                    }
                });
            }

        }

        @Override
        public int getItemCount() {
            // This reads the activity's list directly, with no copy. After that list changes, the
            // adapter must be notified, or the row count and the bound rows fall out of step.
            return mGiftDatas.size();
        }

        public class GiftViewHolder extends RecyclerView.ViewHolder {
            public TextView tvMaterName, tvMaterCode, tvMaterGg,  tvUnitLabel, tvCurrPrice,
                    tvXj, tvBarCodeNum, tvNotify, tvTotal, tvDgName,tvOriginPrice,tvSalesAttId,tvPlanqty,tvBottleAmount;
            public LinearLayout llPromAdd, llPxAdd, llXj, llTmgz, llNotify, llTotal,  llDelete, llRemark, llDgOrder,show_attlist_line, list_hide_line, llSalesAttId,llIsMgmtDepositAll, llIsMgmtDeposit;
            public ImageView ivMaterIcon, ivMaterProm,ivModifyPrice,ivModifyXj,   list_hide_img,ivIsMgmtDeposit,ivSalesAttId;
            public View lineTmgz, lineTotal,view_norm_line,fa_id_line;
            public EditText etRemark;
            public TextView list_hide_text;
            public ShopPlusView shop_plus;
            public MyListView norm_listview;



            /**
             * Views are looked up once per holder rather than on every bind. A lookup whose id is
             * absent from the inflated layout leaves that field null.
             */
            public GiftViewHolder(View itemView) {
                super(itemView);
                tvMaterName = (TextView) itemView.findViewById(R.id.tvMaterName);
                tvMaterCode = (TextView) itemView.findViewById(R.id.tvMaterCode);
                tvMaterGg = (TextView) itemView.findViewById(R.id.tvMaterGg);
                ivMaterIcon = (ImageView) itemView.findViewById(R.id.ivMaterIcon);
                ivMaterProm = (ImageView) itemView.findViewById(R.id.ivMaterProm);
                tvUnitLabel = (TextView) itemView.findViewById(R.id.tvUnitLabel);

                // The field name and the layout id differ here. The current price is shown in the
                // view with id tvPrice.
                tvCurrPrice = (TextView) itemView.findViewById(R.id.tvPrice);

                tvOriginPrice = (TextView) itemView.findViewById(R.id.tvOriginPrice);
                ivModifyPrice = (ImageView) itemView.findViewById(R.id.ivModifyPrice);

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
                tvDgName = (TextView) itemView.findViewById(R.id.tvDgName);

                shop_plus =  itemView.findViewById(R.id.shop_plus);

                  // 规格展示属性
                show_attlist_line = itemView.findViewById(R.id.show_attlist_line);
                list_hide_line = itemView.findViewById(R.id.list_hide_line);
                norm_listview = itemView.findViewById(R.id.norm_listview);
                list_hide_img = itemView.findViewById(R.id.list_hide_img);
                view_norm_line = itemView.findViewById(R.id.view_norm_line);
                list_hide_text = itemView.findViewById(R.id.list_hide_text);


                tvSalesAttId = (TextView) itemView.findViewById(R.id.tvSalesAttId);
                llSalesAttId = (LinearLayout) itemView.findViewById(R.id.llSalesAttId);
                ivSalesAttId = (ImageView) itemView.findViewById(R.id.ivSalesAttId);
                tvPlanqty = (TextView) itemView.findViewById(R.id.tvPlanqty);
                fa_id_line = itemView.findViewById(R.id.fa_id_line);
                llIsMgmtDepositAll = (LinearLayout) itemView.findViewById(R.id.llIsMgmtDepositAll);
                llIsMgmtDeposit = (LinearLayout) itemView.findViewById(R.id.llIsMgmtDeposit);
                tvBottleAmount = (TextView) itemView.findViewById(R.id.tvBottleAmount);
                ivIsMgmtDeposit = (ImageView) itemView.findViewById(R.id.ivIsMgmtDeposit);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // This defers to the default, which returns zero for every position, so all gift rows
            // share one view type and one holder layout.
            return super.getItemViewType(position);
        }
    }

    /**
     * This is an inner class, so it can only be created from an activity instance, and it keeps
     * that activity reachable while it lives.
     */
    public class RecyclerViewPrebillAdapter extends RecyclerView.Adapter<RecyclerViewPrebillAdapter.PrebillViewHolder> {


        private OnItemClickPrebillListener mOnRecyclerViewItemClickListener;
        private LayoutInflater mLayoutInflater;

        public void setOnItemClickListener(OnItemClickPrebillListener onRecyclerViewItemClickListener) {
            mOnRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
        }

        public RecyclerViewPrebillAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);


        }

        @Override
        public PrebillViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Passing the parent with attachToRoot false gives the row the parent's layout params
            // without adding it. RecyclerView attaches rows itself and rejects a view that already
            // has a parent.
            View view = mLayoutInflater.inflate(R.layout.mater_select_item3, parent, false);
            PrebillViewHolder holder = new PrebillViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(final PrebillViewHolder holder, final int position) {
            // The handlers below call mPrebillMap.get(position) with the position captured at bind
            // time, so they assume the list is not reordered between binds. Handlers that use obj
            // reach the same line object directly.
            final PrebillLine obj = mPrebillMap.get(position);

            // The price is formatted with grouping and two decimals; for example, 1234.5 becomes
            // "¥1,234.50".
            holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(obj.UnitPrice, "#,##0.00"));
            holder.tvMaterName.setText(obj.MaterName);
            holder.tvMaterCode.setText("编号:" + StrUtil.nullToStr(obj.MaterCode));
            // ConFactor is shown with no decimals; for example, 12.0 is shown as "规格: 1x12".
            holder.tvMaterGg.setText("规格: 1x" + StrUtil.formatDoubleStr(obj.ConFactor, "0"));
            holder.tvUnitLabel.setText(StrUtil.nullToStr(obj.UomCode));
            DMSImg.create().loadImage(ShopOrderSubmitV2Activity.this, holder.ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), obj.ThumbnailMaterPhotoURL);
            holder.ivMaterIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PictureGalleryMainAct.showOnePhoto(activity, obj.ThumbnailMaterPhotoURL);
                }
            });
            holder.tvNum.setVisibility(View.GONE);

            // Expanded or collapsed state is stored on the line, not on the holder. A recycled
            // holder rebound to this line therefore shows the state the user last chose.
            if (obj.isHide) {
                holder.view_norm_line.setVisibility(View.GONE);
                holder.norm_listview.setVisibility(View.GONE);
                holder.list_hide_text.setText("展开");
                holder.list_hide_img.setImageResource(R.drawable.unfold);
            } else {
                holder.view_norm_line.setVisibility(View.VISIBLE);
                holder.norm_listview.setVisibility(View.VISIBLE);
                holder.list_hide_text.setText("收起");
                holder.list_hide_img.setImageResource(R.drawable.put_away);
            }

            holder.list_hide_line.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (obj.isHide) {
                        mPrebillMap.get(position).isHide = false;
                        holder.view_norm_line.setVisibility(View.VISIBLE);
                        holder.norm_listview.setVisibility(View.VISIBLE);
                        holder.list_hide_text.setText("收起");
                        holder.list_hide_img.setImageResource(R.drawable.put_away);
                    } else {
                        mPrebillMap.get(position).isHide = true;
                        holder.view_norm_line.setVisibility(View.GONE);
                        holder.norm_listview.setVisibility(View.GONE);
                        holder.list_hide_text.setText("展开");
                        holder.list_hide_img.setImageResource(R.drawable.unfold);
                    }
                }
            });

            // The line quantity comes from loc_buy and is read-only here. When AttList is present,
            // it is shown alongside the read-only per-attribute counts.
            holder.shop_plus.setEditText(obj.loc_buy);
            holder.shop_plus.setCanEdit(false);
            boolean isAttFlag = false;
            if (obj.AttList != null && obj.AttList.size() > 0) {
                holder.shop_plus.setCanEdit(false);
                isAttFlag = true;
                holder.show_attlist_line.setVisibility(View.VISIBLE);
                // A new adapter is built on every bind directly over obj.AttList. PurNum changes
                // made through setPurNum are on the same items the list displays.
                holder.norm_listview.setAdapter(new CommonListAdapter<ShopNorm>(activity, obj.AttList, R.layout.shop_pop_list_item) {
                    @Override
                    public void convert(final ViewHolder cHolder, final ShopNorm item, final int positionChild, View view) {
                        cHolder.setText(R.id.name, item.materAttributeName);

                        ShopPlusView plusView = (ShopPlusView) cHolder.getView(R.id.pop_plus);
                        plusView.setEditText(StrUtil.nullToInt(item.PurNum));
                        plusView.setCanEdit(false);
                        plusView.setEditAction();
                        plusView.setOnTextChange(new ShopPlusView.OnTextChange() {
                            @Override
                            public void editChange(int num) {

                            }
                        });
                        plusView.setOnCutAddAction(new ShopPlusView.OnCutAddAction() {
                            @Override
                            public void cutAction() {
                                // The model count changes before the listener is notified, so the
                                // listener sees the updated PurNum. This line handles PurNum only
                                // through the cut and add callbacks; the typed-text callback above
                                // does nothing.
                                mPrebillMap.get(position).AttList.get(positionChild).setPurNum(item.PurNum - 1);
                                if (mOnRecyclerViewItemClickListener != null) {
                                    mOnRecyclerViewItemClickListener.onItemJianClick(holder);
                                }
                            }

                            @Override
                            public void addAction() {
                                mPrebillMap.get(position).AttList.get(positionChild).setPurNum(item.PurNum + 1);
                                if (mOnRecyclerViewItemClickListener != null) {
                                    mOnRecyclerViewItemClickListener.onItemJiaClick(holder);
                                }
                            }
                        });

                    }
                });
            } else {
                holder.show_attlist_line.setVisibility(View.GONE);
            }

            // Warehouse-area views are configured only for these four txtTop values. For any other
            // value this block leaves them as they are.
            if (txtTop == 101 || txtTop == 102
                    || txtTop == 201 || txtTop == 202) {
                if (isHasLocation()) {
                    holder.llWarehouseAreaAll.setVisibility(View.VISIBLE);
                } else {
                    holder.llWarehouseAreaAll.setVisibility(View.GONE);
                }
                // In this branch warehouseAreaList must be non-null, because size() is called on
                // it unconditionally. An empty list shows the add control; a non-empty list shows
                // the modify control.
                if (obj.warehouseAreaList.size() > 0) {
                    holder.llWarehouseAreaAddAll.setVisibility(View.GONE);
                    holder.llWarehouseAreaModifyAll.setVisibility(View.VISIBLE);
                } else {
                    holder.llWarehouseAreaAddAll.setVisibility(View.VISIBLE);
                    holder.llWarehouseAreaModifyAll.setVisibility(View.GONE);
                }
                if (obj.isHideWarehouseArea) {
                    holder.llWarehouseAreaDetail.setVisibility(View.GONE);
                    holder.llWarehouseAreaUdTxt.setText("展开");
                    holder.llWarehouseAreaUdImg.setImageResource(R.drawable.unfold);

                } else {
                    holder.llWarehouseAreaDetail.setVisibility(View.VISIBLE);
                    holder.llWarehouseAreaUdTxt.setText("收起");
                    holder.llWarehouseAreaUdImg.setImageResource(R.drawable.put_away);
                }

                holder.llWarehouseAreaUd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (obj.isHideWarehouseArea) {
                            obj.isHideWarehouseArea = false;
                            holder.llWarehouseAreaDetail.setVisibility(View.VISIBLE);
                            holder.llWarehouseAreaUdTxt.setText("收起");
                            holder.llWarehouseAreaUdImg.setImageResource(R.drawable.put_away);
                        } else {
                            obj.isHideWarehouseArea = true;
                            holder.llWarehouseAreaDetail.setVisibility(View.GONE);
                            holder.llWarehouseAreaUdTxt.setText("展开");
                            holder.llWarehouseAreaUdImg.setImageResource(R.drawable.unfold);
                        }
                    }
                });

                holder.llWarehouseAreaAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent warehouseAreaIntent = new Intent(ShopOrderSubmitV2Activity.this, WarehouseAreaActivity.class);
                        BasMaterielData basMaterielData = BeanUtil.copyPropertys(obj, BasMaterielData.class);
                        // MaterID is set explicitly from materid after the property copy, so the
                        // picker receives this line's material id.
                        basMaterielData.MaterID = obj.materid;
                        warehouseAreaIntent.putExtra("warehouseID", select_ck);
                        warehouseAreaIntent.putExtra("basMaterielData", basMaterielData);
                        // The line is remembered before the picker starts, so the result for
                        // request code 930 can be applied to this line. The modify handler below
                        // does the same.
                        mPrebillLineSel = obj;
                        startActivityForResult(warehouseAreaIntent, 930);
                    }
                });
                holder.llWarehouseAreaModify.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent warehouseAreaIntent = new Intent(ShopOrderSubmitV2Activity.this, WarehouseAreaActivity.class);
                        BasMaterielData basMaterielData = BeanUtil.copyPropertys(obj, BasMaterielData.class);
                        basMaterielData.MaterID = obj.materid;
                        warehouseAreaIntent.putExtra("warehouseID", select_ck);
                        warehouseAreaIntent.putExtra("basMaterielData", basMaterielData);
                        mPrebillLineSel = obj;
                        startActivityForResult(warehouseAreaIntent, 930);
                    }
                });
                if (isAttFlag) {
                    holder.tvMaterAttributeTiltle.setVisibility(View.VISIBLE);
                } else {
                    holder.tvMaterAttributeTiltle.setVisibility(View.GONE);
                }

                // isAttFlag is reassigned above, so it cannot be captured by the anonymous
                // adapter. This final copy exists only so the adapter can read it.
                final boolean isAttFlagFinal = isAttFlag;
                holder.lvWarehouseAreaDetail.setAdapter(new CommonListAdapter<WarehouseAreaData>(activity, obj.warehouseAreaList, R.layout.shop_warehouse_area_item) {
                    @Override
                    public void convert(ViewHolder holder, WarehouseAreaData item, int position, View view) {
                        if (isAttFlagFinal) {
                            holder.setVisible(R.id.tvMaterAttribute, true);
                            holder.setText(R.id.tvMaterAttribute, StrUtil.nullToStr(item.materAttributeName));
                        } else {
                            holder.setVisible(R.id.tvMaterAttribute, false);
                        }
                        holder.setText(R.id.tvLocation, StrUtil.nullToStr(item.LocationName));
                        holder.setText(R.id.tvNum, "x" + StrUtil.nullToStr(item.PurNum));

                    }
                });
            }


            setOnListtener(holder);
            // This runs once for every bound row, not once per list.
            freshBarPrice();
            if (IsShowPrice) {
                holder.llTotal.setVisibility(View.VISIBLE);
                holder.tvCurrPrice.setVisibility(View.VISIBLE);
                holder.lineTotal.setVisibility(View.GONE);
                holder.llXj.setVisibility(View.GONE);
                // The subtotal is UnitPrice times loc_buy. For example, 12.5 × 3 shows "¥37.50",
                // and 1234.5 × 2 shows "¥2,469.00". The row total shows the same value.
                holder.tvXj.setText("¥" + StrUtil.formatDoubleStr(obj.UnitPrice * obj.loc_buy, "#,##0.00"));
                holder.tvTotal.setText("¥" + StrUtil.formatDoubleStr(obj.UnitPrice * obj.loc_buy, "#,##0.00"));
            } else {
                holder.llTotal.setVisibility(View.GONE);
                // INVISIBLE keeps the price's space in the layout, so the row does not shift when
                // prices are hidden.
                holder.tvCurrPrice.setVisibility(View.INVISIBLE);
                holder.tvOriginPrice.setVisibility(View.GONE);
                holder.llXj.setVisibility(View.GONE);
                holder.lineTotal.setVisibility(View.GONE);
            }
            holder.ivMaterProm.setVisibility(View.GONE);
            holder.llRemark.setVisibility(View.GONE);
            holder.llDgOrder.setVisibility(View.VISIBLE);
            //预
            holder.tvDgType.setText("预");
            holder.tvDgType.setTextColor(getResources().getColor(R.color.color_sub_yellow));
            holder.tvDgType.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_orange2));
            holder.tvDgName.setText(StrUtil.nullToStr(obj.prebillNo));
            holder.llAdd.setVisibility(View.GONE);
            holder.llPackage.setVisibility(View.GONE);

            //批次---------------------
            if (obj.isMgmtBatch == 1 && (txtTop == 101 || txtTop == 102
                    || txtTop == 201 || txtTop == 202)) {
                holder.ll_add_modify_data.setVisibility(View.VISIBLE);
            } else {
                holder.ll_add_modify_data.setVisibility(View.GONE);
            }


            // A non-null ManufacturingDate means batch data already exists, so the modify control
            // replaces the add control. The expiry text is filled in but kept hidden.
            if (obj.ManufacturingDate != null) {
                holder.manufacturingDate.setText("生产日期: " + CommServiceUtil.batchnoFormat(showBatchYMD, obj.ManufacturingDate));
                holder.menuOverDate.setText("到期日期: " + CommServiceUtil.batchnoFormat(showBatchYMD, obj.ManuOverDate));
                holder.menuOverDate.setVisibility(View.GONE);
                holder.ll_add_data.setVisibility(View.GONE);
                holder.ll_modify_data.setVisibility(View.VISIBLE);

            } else {
                holder.ll_add_data.setVisibility(View.VISIBLE);
                holder.ll_modify_data.setVisibility(View.GONE);
            }

            if (obj.isHideBatch) {
                holder.mgmt_batch_line.setVisibility(View.GONE);
                holder.list_hide_text_batch.setText("展开");
                holder.list_hide_img_batch.setImageResource(R.drawable.unfold);
            } else {
                holder.mgmt_batch_line.setVisibility(View.VISIBLE);
                holder.list_hide_text_batch.setText("收起");
                holder.list_hide_img_batch.setImageResource(R.drawable.put_away);
            }

            holder.list_hide_line_batch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (obj.isHideBatch) {
                        obj.isHideBatch = false;
                        holder.mgmt_batch_line.setVisibility(View.VISIBLE);
                        holder.list_hide_text_batch.setText("收起");
                        holder.list_hide_img_batch.setImageResource(R.drawable.put_away);
                    } else {
                        obj.isHideBatch = true;
                        holder.mgmt_batch_line.setVisibility(View.GONE);
                        holder.list_hide_text_batch.setText("展开");
                        holder.list_hide_img_batch.setImageResource(R.drawable.unfold);
                    }
                }
            });

            holder.add_data.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Mode 1 opens the batch popup to add; mode 2, used by the modify button,
                    // opens it to modify.
                    utilPopWindown.showAddBatchByPrebillLine(activity, obj, 1, showBatchYMD, false);
                }
            });


            holder.modify_data.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    utilPopWindown.showAddBatchByPrebillLine(activity, obj, 2, showBatchYMD, false);
                }
            });

            holder.llPxAdd.setVisibility(View.GONE);


        }

        /**
         * Click handlers are attached only if a listener is set when the row is bound. Rows bound
         * before the listener is set get no click handling until they are rebound.
         */
        protected void setOnListtener(final PrebillViewHolder holder) {
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mOnRecyclerViewItemClickListener.onItemClick(holder);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder);
                        // Returning true consumes the long press, so no ordinary click fires after
                        // it.
                        return true;
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return mPrebillMap.size();
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        /**
         * A non-static inner class, so each holder keeps a reference to its adapter and through it
         * to the activity. A holder can only be built from an adapter instance.
         */
        public class PrebillViewHolder extends RecyclerView.ViewHolder {

            //物料信息
            public TextView tvMaterCode;   //编码
            public TextView tvMaterName;   //名称
            public TextView tvMaterGg;     //规格
            public ImageView ivMaterIcon;  //图标
            public ImageView ivMaterProm;  //物料促销
            public TextView tvUnitLabel;   //计量单位标签

            public TextView tvCurrPrice;    //现价
            public TextView tvOriginPrice;  //原价
            public ImageView ivModifyPrice;  //修改价格

            public LinearLayout llPromAdd;  //促销加项

            public LinearLayout llPxAdd;    //品项加项

            public LinearLayout llXj;       //小计
            public TextView tvXj;

            public ImageView ivModifyXj;  //修改小计按钮

            public View lineTmgz;
            public LinearLayout llTmgz;     //条码规则
            public TextView tvBarCodeNum;  //更改条码数量按钮

            public LinearLayout llNotify;   //物料促销
            public TextView tvNotify;


            public LinearLayout llTotal;    //合计
            public TextView tvTotal;

            public View lineTotal;

            public LinearLayout llDelete;   //删除
            public LinearLayout llRemark;   //备注
            public EditText etRemark;       //备注

            public LinearLayout llDgOrder;  //单关订购类型
            public TextView tvDgType;       //单关类型
            public TextView tvDgName;       //单关名称


            public LinearLayout llPackage;  //包装
            public TextView tvTotalNum;     //包装总数量


            public LinearLayout llDetail;   //物料属性
            public TextView tvDetailTitle;  //物料属性标题
            public ImageView ivArrow;       //箭头

            public LinearLayout llAdd;      //物料加项
            public TextView tvNum;          //数量
            public ShopPlusView shop_plus;  //加减加项数量

            public LinearLayout show_attlist_line;  //显示规格属性列表
            public LinearLayout list_hide_line;  //显示规格列表
            public MyListView norm_listview;  //显示规格属性列表
            public ImageView list_hide_img;  //展开、收起图片图标
            public View view_norm_line;  //显示规格底线
            public TextView list_hide_text;  //展开、收起TEXT
            public LinearLayout add_data;  //加项
            public LinearLayout modify_data;  //改量纲
            public LinearLayout mgmt_batch_line;

            public TextView manufacturingDate;    //生产日期
            public TextView menuOverDate;    //保质期(过期日期)


            public LinearLayout ll_add_data;
            public LinearLayout ll_modify_data;
            public LinearLayout ll_add_modify_data;
            public TextView list_hide_text_batch;  //展开、收起TEXT
            public ImageView list_hide_img_batch;  //展开、收起图片图标
            public LinearLayout list_hide_line_batch;

            //仓位共通
            public LinearLayout llWarehouseAreaAll;//（总仓位布局）
            public LinearLayout llWarehouseAreaAddAll;//下单加项（仓位总布局）
            public LinearLayout llWarehouseAreaAdd;//增仓布局
            public LinearLayout llWarehouseAreaModifyAll;//下单减项（仓位总布局）
            public LinearLayout llWarehouseAreaModify;//减仓布局
            public LinearLayout llWarehouseAreaUd;//上下布局
            public LinearLayout llWarehouseAreaDetail;//详情
            public TextView llWarehouseAreaUdTxt;//上下布局文本
            public TextView tvMaterAttributeTiltle;//物料属性标题
            public ImageView llWarehouseAreaUdImg;//上下布局文本下箭头图标

            public MyListView lvWarehouseAreaDetail;


            /**
             * Every child view is looked up once here so binding a recycled row never repeats
             * findViewById. If an id is missing from the inflated layout, its field is simply
             * null, so callers must expect null on rows whose layout lacks that part.
             */
            public PrebillViewHolder(View itemView) {
                super(itemView);

                tvMaterName = (TextView) itemView.findViewById(R.id.tvMaterName);
                tvMaterCode = (TextView) itemView.findViewById(R.id.tvMaterCode);
                tvMaterGg = (TextView) itemView.findViewById(R.id.tvMaterGg);
                ivMaterIcon = (ImageView) itemView.findViewById(R.id.ivMaterIcon);
                ivMaterProm = (ImageView) itemView.findViewById(R.id.ivMaterProm);
                tvUnitLabel = (TextView) itemView.findViewById(R.id.tvUnitLabel);
                // The field is tvCurrPrice but the layout id is R.id.tvPrice. Renaming the id in
                // the row layout means changing this lookup too.
                tvCurrPrice = (TextView) itemView.findViewById(R.id.tvPrice);
                tvOriginPrice = (TextView) itemView.findViewById(R.id.tvOriginPrice);
                ivModifyPrice = (ImageView) itemView.findViewById(R.id.ivModifyPrice);

                llPromAdd = (LinearLayout) itemView.findViewById(R.id.llPromAdd);

                llPxAdd = (LinearLayout) itemView.findViewById(R.id.llPxAdd);

                llXj = (LinearLayout) itemView.findViewById(R.id.llXj);
                tvXj = (TextView) itemView.findViewById(R.id.tvXj);
                ivModifyXj = (ImageView) itemView.findViewById(R.id.ivModifyXj);

                // Kept as a plain View with no cast, so any widget type under this id in the
                // layout works.
                lineTmgz = itemView.findViewById(R.id.lineTmgz);
                llTmgz = (LinearLayout) itemView.findViewById(R.id.llTmgz);
                tvBarCodeNum = (TextView) itemView.findViewById(R.id.tvBarCodeNum);

                llNotify = (LinearLayout) itemView.findViewById(R.id.llNotify);
                tvNotify = (TextView) itemView.findViewById(R.id.tvNotify);

                llTotal = (LinearLayout) itemView.findViewById(R.id.llTotal);
                tvTotal = (TextView) itemView.findViewById(R.id.tvTotal);

                // Kept uncast like lineTmgz, so the layout may use any view type for this id.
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
                tvNum = (TextView) itemView.findViewById(R.id.tvNum);

                shop_plus = (ShopPlusView) itemView.findViewById(R.id.shop_plus);

                show_attlist_line = (LinearLayout) itemView.findViewById(R.id.show_attlist_line);  //显示规格属性列表
                list_hide_line = (LinearLayout) itemView.findViewById(R.id.list_hide_line);  //显示规格列表
                norm_listview = (MyListView) itemView.findViewById(R.id.norm_listview);  //显示规格属性列表
                list_hide_img = (ImageView) itemView.findViewById(R.id.list_hide_img);  //展开、收起图片图标
                view_norm_line = itemView.findViewById(R.id.view_norm_line);  //显示规格底线
                list_hide_text = (TextView) itemView.findViewById(R.id.list_hide_text);  //展开、收起TEXT
                add_data = (LinearLayout) itemView.findViewById(R.id.add_data);  //加项
                modify_data = (LinearLayout) itemView.findViewById(R.id.modify_data);  //改量纲
                mgmt_batch_line = (LinearLayout) itemView.findViewById(R.id.mgmt_batch_line);

                manufacturingDate = (TextView) itemView.findViewById(R.id.manufacturingDate);  //生产日期
                menuOverDate = (TextView) itemView.findViewById(R.id.menuOverDate);  //保质期(过期日期)

                ll_add_data = (LinearLayout) itemView.findViewById(R.id.ll_add_data);  //批次 加项
                ll_modify_data = (LinearLayout) itemView.findViewById(R.id.ll_modify_data);  //批次 改量纲
                ll_add_modify_data = (LinearLayout) itemView.findViewById(R.id.ll_add_modify_data);  //批次 加项 改量纲
                list_hide_text_batch = (TextView) itemView.findViewById(R.id.list_hide_text_batch);  //批次 收起 展开
                list_hide_img_batch = (ImageView) itemView.findViewById(R.id.list_hide_img_batch);  //批次 收起 展开 箭头
                list_hide_line_batch = (LinearLayout) itemView.findViewById(R.id.list_hide_line_batch);  //批次 整行点击


                //仓位共通
                llWarehouseAreaAll = (LinearLayout) itemView.findViewById(R.id.llWarehouseAreaAll);
                llWarehouseAreaAddAll = (LinearLayout) itemView.findViewById(R.id.llWarehouseAreaAddAll);
                llWarehouseAreaAdd = (LinearLayout) itemView.findViewById(R.id.llWarehouseAreaAdd);

                llWarehouseAreaModifyAll = (LinearLayout) itemView.findViewById(R.id.llWarehouseAreaModifyAll);
                llWarehouseAreaModify = (LinearLayout) itemView.findViewById(R.id.llWarehouseAreaModify);
                llWarehouseAreaUd = (LinearLayout) itemView.findViewById(R.id.llWarehouseAreaUd);

                llWarehouseAreaDetail = (LinearLayout) itemView.findViewById(R.id.llWarehouseAreaDetail);
                // Despite the ll prefix this is a TextView. The cast must match the widget type in
                // the layout or the holder throws ClassCastException when it is created.
                llWarehouseAreaUdTxt = (TextView) itemView.findViewById(R.id.llWarehouseAreaUdTxt);//文本
                tvMaterAttributeTiltle = (TextView) itemView.findViewById(R.id.tvMaterAttributeTiltle);//标题
                // Also not a layout despite the ll prefix. It must be an ImageView in the row
                // layout for this cast to succeed.
                llWarehouseAreaUdImg = (ImageView) itemView.findViewById(R.id.llWarehouseAreaUdImg);//文本下箭头图标

                lvWarehouseAreaDetail = (MyListView) itemView.findViewById(R.id.lvWarehouseAreaDetail);
            }

        }


    }


    /**
     * Same four callbacks as OnItemClickDgListener, but typed to the prebill row holder, so one
     * listener cannot be shared between the two adapters.
     */
    public interface OnItemClickPrebillListener {
        void onItemClick(RecyclerViewPrebillAdapter.PrebillViewHolder holder);
        void onItemLongClick(RecyclerViewPrebillAdapter.PrebillViewHolder holder);
        void onItemJiaClick(RecyclerViewPrebillAdapter.PrebillViewHolder holder);
        void onItemJianClick(RecyclerViewPrebillAdapter.PrebillViewHolder holder);
    }

    /**
     * Each callback receives the holder rather than a position, so the listener can reach that
     * row's views directly. The current position can still be read from the holder.
     */
    public interface OnItemClickDgListener {
        void onItemClick(RecyclerViewDgAdapter.DgViewHolder holder);

        void onItemLongClick(RecyclerViewDgAdapter.DgViewHolder holder);

        void onItemJiaClick(RecyclerViewDgAdapter.DgViewHolder holder);

        void onItemJianClick(RecyclerViewDgAdapter.DgViewHolder holder);
    }


    //单关catg选择
    public class RecyclerViewDgAdapter extends RecyclerView.Adapter<RecyclerViewDgAdapter.DgViewHolder> {

        private LayoutInflater mLayoutInflater;

        public RecyclerViewDgAdapter(Context context) {
            // The inflater is taken once from the given context and reused for every row. Row
            // views are themed by that context, so pass the activity rather than the application
            // context if the rows depend on its theme.
            mLayoutInflater = LayoutInflater.from(context);
        }

        /**
         * Only one listener is held, and a later call to setOnItemClickListener replaces the
         * earlier one. It stays null until that call is made.
         */
        private com.miterex.dms.ui.activity.shop.v2.ShopOrderSubmitV2Activity.OnItemClickDgListener mOnRecyclerViewItemClickListener;

        /**
         * Passing null clears the current listener.
         */
        public void setOnItemClickListener(com.miterex.dms.ui.activity.shop.v2.ShopOrderSubmitV2Activity.OnItemClickDgListener mOnRecyclerViewItemClickListener) {
            this.mOnRecyclerViewItemClickListener = mOnRecyclerViewItemClickListener;
        }

        @Override
        public RecyclerViewDgAdapter.DgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // attachToRoot must stay false: the parent still supplies the row's layout params, but
            // RecyclerView adds the view itself, and attaching here would give the child a parent
            // twice and throw.
            View view = mLayoutInflater.inflate(R.layout.mater_select_item3, parent, false);
            // One holder per inflated row view; RecyclerView recycles it for later positions
            // instead of calling this again.
            RecyclerViewDgAdapter.DgViewHolder viewHolder = new RecyclerViewDgAdapter.DgViewHolder(view);
            return viewHolder;

        }

        public class DgViewHolder extends RecyclerView.ViewHolder {
            public TextView tvMaterName, tvMaterCode, tvMaterGg, tvUnitLabel,
                    tvOriginPrice, tvCurrPrice, tvXj, tvTotal,
                    tvTotalNum, tvDetailTitle, tvNotify, tvDgType,
                    tvDgName, tvNum, tvBarCodeNum;
            public ImageView ivArrow, ivMaterIcon, ivMaterProm,
                    ivModifyPrice, ivModifyXj;
            public LinearLayout llTotal, llDelete, llNotify,
                    llDgOrder, llPackage, llDetail, llAdd, llXj, llPxAdd, llPromAdd, llTmgz;
            public EditText etNum, etRemark;
            public ImageView ivJia, ivJian;
            public LinearLayout llNum, llRemark;
            public View lineTotal, lineTmgz;

            public ShopPlusView shop_plus;
            public LinearLayout show_attlist_line, list_hide_line;
            public MyListView norm_listview;
            public ImageView list_hide_img;
            public View view_norm_line;
            public TextView list_hide_text;

            public TextView tvSalesAttId;//商品销售属性
            public LinearLayout llSalesAttId;
            public ImageView ivSalesAttId;
            public TextView tvRemark;

            public DgViewHolder(View view) {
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
                tvDgType = (TextView) view.findViewById(R.id.tvDgType);
                tvDgName = (TextView) view.findViewById(R.id.tvDgName);
                llPackage = (LinearLayout) view.findViewById(R.id.llPackage);
                tvTotalNum = (TextView) view.findViewById(R.id.tvTotalNum);
                llDetail = (LinearLayout) view.findViewById(R.id.llDetail);
                tvDetailTitle = (TextView) view.findViewById(R.id.tvDetailTitle);
                ivArrow = (ImageView) view.findViewById(R.id.ivArrow);
                llAdd = (LinearLayout) view.findViewById(R.id.llAdd);
                tvNum = (TextView) view.findViewById(R.id.tvNum);
                shop_plus = (ShopPlusView) view.findViewById(R.id.shop_plus);
                show_attlist_line = (LinearLayout) view.findViewById(R.id.show_attlist_line);
                list_hide_line = (LinearLayout) view.findViewById(R.id.list_hide_line);
                norm_listview = (MyListView) view.findViewById(R.id.norm_listview);
                list_hide_img = (ImageView) view.findViewById(R.id.list_hide_img);
                view_norm_line = view.findViewById(R.id.view_norm_line);
                list_hide_text = (TextView) view.findViewById(R.id.list_hide_text);

                tvSalesAttId = (TextView) view.findViewById(R.id.tvSalesAttId);
                llSalesAttId = (LinearLayout) view.findViewById(R.id.llSalesAttId);
                ivSalesAttId = (ImageView) view.findViewById(R.id.ivSalesAttId);
                tvRemark = (TextView) view.findViewById(R.id.tvRemark);
            }
        }


        @Override
        public void onBindViewHolder(final DgViewHolder holder, final int position) {

            // Click handlers below index mDgMap by this bind-time position, so the list must be
            // rebound after items are inserted, removed or reordered; otherwise they act on
            // whichever line now sits at that index.
            final DgOrderLine obj = mDgMap.get(position);

            // Pattern "#,##0.00" groups thousands and keeps two decimals, so 1234.5 shows as
            // ¥1,234.50.
            holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(obj.UnitPrice, "#,##0.00"));
            holder.tvMaterName.setText(obj.MaterName);
            holder.tvMaterCode.setText("编号:" + StrUtil.nullToStr(obj.MaterCode));
            // Formatted with pattern "0", so no decimals appear. For example, a factor of 12 shows
            // "规格: 1x12".
            holder.tvMaterGg.setText("规格: 1x" + StrUtil.formatDoubleStr(Integer.valueOf(obj.ConFactor), "0"));
            holder.tvUnitLabel.setText(StrUtil.nullToStr(obj.UomCode));
            DMSImg.create().loadImage(ShopOrderSubmitV2Activity.this, holder.ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), obj.ThumbnailMaterPhotoURL);
            holder.ivMaterIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PictureGalleryMainAct.showOnePhoto(activity, obj.ThumbnailMaterPhotoURL);
                }
            });

            holder.tvNum.setVisibility(View.GONE);

            // Rows collapse their spec list when isHide is true; the toggle below flips the flag.
            if (obj.isHide) {
                holder.view_norm_line.setVisibility(View.GONE);
                holder.norm_listview.setVisibility(View.GONE);
                holder.list_hide_text.setText("展开");
                holder.list_hide_img.setImageResource(R.drawable.unfold);
            } else {
                holder.view_norm_line.setVisibility(View.VISIBLE);
                holder.norm_listview.setVisibility(View.VISIBLE);
                holder.list_hide_text.setText("收起");
                holder.list_hide_img.setImageResource(R.drawable.put_away);
            }
            holder.list_hide_line.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is kept on the model, not the holder, so a recycled row restores
                    // the collapsed or expanded state on its next bind. The views are updated
                    // directly here, so no rebind is needed.
                    if (obj.isHide) {
                        mDgMap.get(position).isHide = false;
                        holder.view_norm_line.setVisibility(View.VISIBLE);
                        holder.norm_listview.setVisibility(View.VISIBLE);
                        holder.list_hide_text.setText("收起");
                        holder.list_hide_img.setImageResource(R.drawable.put_away);
                    } else {
                        mDgMap.get(position).isHide = true;
                        holder.view_norm_line.setVisibility(View.GONE);
                        holder.norm_listview.setVisibility(View.GONE);
                        holder.list_hide_text.setText("展开");
                        holder.list_hide_img.setImageResource(R.drawable.unfold);
                    }
                }
            });
            // The quantity is shown read-only on this screen; it comes from loc_buy.
            holder.shop_plus.setEditText(obj.loc_buy);
            holder.shop_plus.setCanEdit(false);

            //规格属性
            if (obj.AttList != null && obj.AttList.size() > 0) {
                holder.shop_plus.setCanEdit(false);
                //有规格
                holder.show_attlist_line.setVisibility(View.VISIBLE);
                // Each spec's quantity counter is read-only, and its changes write back to the
                // matching AttList entry.
                holder.norm_listview.setAdapter(new CommonListAdapter<ShopNorm>(activity, obj.AttList, R.layout.shop_pop_list_item) {
                    @Override
                    public void convert(ViewHolder pop_holder, final ShopNorm shopNorm, final int item_position, View convertView) {
                        pop_holder.setText(R.id.name, shopNorm.materAttributeName);
                        ShopPlusView pop_plus_view = (ShopPlusView) pop_holder.getView(R.id.pop_plus);
                        // A null PurNum is shown as an integer through nullToInt rather than
                        // failing.
                        pop_plus_view.setEditText(StrUtil.nullToInt(shopNorm.PurNum));

                        pop_plus_view.setCanEdit(false);
                        pop_plus_view.setEditAction();
                        pop_plus_view.setOnTextChange(new ShopPlusView.OnTextChange() {
                            @Override
                            public void editChange(int num) {
                            }
                        });
                        pop_plus_view.setOnCutAddAction(new ShopPlusView.OnCutAddAction() {
                            @Override
                            public void cutAction() {
                                // Counts are written back into the model list by position and item
                                // index, then the owning row's callback runs.
                                mDgMap.get(position).AttList.get(item_position).setPurNum(shopNorm.PurNum - 1);
                                if (null != mOnRecyclerViewItemClickListener) {
                                    mOnRecyclerViewItemClickListener.onItemJianClick(holder);
                                }
                            }

                            @Override
                            public void addAction() {
                                mDgMap.get(position).AttList.get(item_position).setPurNum(shopNorm.PurNum + 1);
                                if (null != mOnRecyclerViewItemClickListener) {
                                    mOnRecyclerViewItemClickListener.onItemJiaClick(holder);
                                }
                            }
                        });
                    }
                });
            } else {
                //无规格
                holder.show_attlist_line.setVisibility(View.GONE);
            }

            setOnListtener(holder);
            // This runs once per bound row, not once per list, so its cost repeats on every bind
            // and scroll.
            freshBarPrice();
            if (IsShowPrice) {
                holder.llTotal.setVisibility(View.VISIBLE);
                holder.tvCurrPrice.setVisibility(View.VISIBLE);
                //判断用不用加项和小计

                if (obj.ypxList != null && obj.ypxList.size() > 0) {
                    //有加项
                    holder.lineTotal.setVisibility(View.VISIBLE);
                    holder.llXj.setVisibility(View.VISIBLE);
                } else {
                    //无加项
                    holder.lineTotal.setVisibility(View.GONE);
                    holder.llXj.setVisibility(View.GONE);
                }

                //小计
                holder.tvXj.setText("¥" + StrUtil.formatDoubleStr(obj.UnitPrice * obj.loc_buy + obj.ypxAmount, "#,##0.00"));
                //合计
                holder.tvTotal.setText("¥" + StrUtil.formatDoubleStr(obj.UnitPrice * obj.loc_buy, "#,##0.00"));

            } else {
                holder.llTotal.setVisibility(View.GONE);
                // INVISIBLE keeps the price's space in the layout, unlike GONE, so the row does
                // not shift when prices are hidden.
                holder.tvCurrPrice.setVisibility(View.INVISIBLE);
                holder.tvOriginPrice.setVisibility(View.GONE);
                holder.llXj.setVisibility(View.GONE);
                holder.lineTotal.setVisibility(View.GONE);
            }

            if (obj.SalesCategoryID == 12) {
                //赠品
                holder.ivMaterProm.setVisibility(View.VISIBLE);
                holder.ivMaterProm.setImageResource(R.drawable.zeng);
            } else {
                // Hiding this explicitly clears a gift marker left from a recycled row.
                holder.ivMaterProm.setVisibility(View.GONE);
            }
            //条码跟踪
            if (txtTop == 4 && obj.istrackbarcode == 1) {
                holder.llTmgz.setVisibility(View.VISIBLE);
                holder.lineTmgz.setVisibility(View.VISIBLE);
                // The key is MaterID followed by "11". It must match the key used when the map is
                // filled and the click handler below; LineType 11 is passed along with it.
                List<BarCodeModel> barCodeModels = barCodeMap.get(obj.MaterID + "11");
                if (barCodeModels != null && barCodeModels.size() > 0) {
                    holder.tvBarCodeNum.setText(StrUtil.nullToStr(barCodeModels.size()));
                } else {
                    holder.tvBarCodeNum.setText("0");
                }
            } else {
                holder.llTmgz.setVisibility(View.GONE);
                holder.lineTmgz.setVisibility(View.GONE);
            }
            // The handler is set even when the barcode row is hidden; it can only be tapped when
            // txtTop is 4 and istrackbarcode is 1.
            holder.llTmgz.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new Sjdd_barcode();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("barCodeData", (Serializable) barCodeMap.get(obj.MaterID + "11"));
                    List<BasMaterielData> materielList = BasMaterielData.getListBasMaterielByArrStr("'" + obj.MaterID + "'", 11);
                    // This needs at least one record for the MaterID; an empty result throws
                    // IndexOutOfBoundsException here.
                    BasMaterielData basMaterielData = materielList.get(0);
                    // The barcode screen receives this line's current price, quantity and line
                    // type, not the stored material values.
                    basMaterielData.yhPrice = obj.UnitPrice;
                    basMaterielData.loc_buy = obj.loc_buy;
                    basMaterielData.LineType = 11;
                    bundle.putSerializable("materData", basMaterielData);
                    Intent intent = new Intent(ShopOrderSubmitV2Activity.this, Sjdd_barcodeAct.class);
                    intent.putExtras(bundle);
                    // The result returns under request code 1312, with the line's barcodes and
                    // material data in the extras.
                    startActivityForResult(intent, 1312);
                }
            });
            // This is reset to hidden here and decided again from obj.Remark further down.
            holder.llRemark.setVisibility(View.GONE);

            holder.llDgOrder.setVisibility(View.VISIBLE);
            // Only 56 and 156 set the label. Any other ordertype keeps the text and colours left
            // from this holder's previous bind.
            if (obj.ordertype == 56) {
                //订
                holder.tvDgType.setText("订");
                holder.tvDgType.setTextColor(getResources().getColor(R.color.color_sub_purple));
                holder.tvDgType.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_purple2));
            } else if (obj.ordertype == 156) {
                //折
                holder.tvDgType.setText("折");
                holder.tvDgType.setTextColor(getResources().getColor(R.color.color_sub_yellow));
                holder.tvDgType.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_orange2));
            }
            holder.tvDgName.setText(StrUtil.nullToStr(obj.fbookname));

            holder.llAdd.setVisibility(View.GONE);
            holder.llPackage.setVisibility(View.GONE);
            // Recycled holders still carry the extra-item views of their previous line, so they
            // are cleared before re-adding.
            holder.llPxAdd.removeAllViews();
            if (obj.ypxList != null && obj.ypxList.size() > 0) {
                holder.llPxAdd.setVisibility(View.VISIBLE);
                for (int i = 0; i < obj.ypxList.size(); i++) {
                    BasMaterielData ypxMater = obj.ypxList.get(i);
                    View view = View.inflate(ShopOrderSubmitV2Activity.this, R.layout.order_mater_ypx, null);
                    TextView tvYpxName = view.findViewById(R.id.tvName);
                    tvYpxName.setText(StrUtil.nullToStr(ypxMater.MaterName));
                    TextView tvAmount = view.findViewById(R.id.tvAmount);
                    if (IsShowPrice) {
                        tvAmount.setVisibility(View.VISIBLE);
                        tvAmount.setText("¥" + StrUtil.formatDoubleStr(ypxMater.totalamountDis, "#,##0.00"));
                    } else {
                        tvAmount.setVisibility(View.GONE);
                    }
                    holder.llPxAdd.addView(view);
                }
            } else {
                holder.llPxAdd.setVisibility(View.GONE);
            }

            // The sales attribute row is only touched for these txtTop values. For others, its
            // visibility stays as the layout or previous bind left it.
            if (txtTop == 1 || txtTop == 2 || txtTop == 4 || txtTop == 5 || txtTop == 702) {
                int colorText = 0;
                // A null, empty or whitespace-only SalesAttId counts as having no sales attribute.
                if (TextUtils.isEmpty(StrUtil.nullToStr(obj.SalesAttId).trim())) {
                    holder.llSalesAttId.setVisibility(View.GONE);
                    colorText = getResources().getColor(R.color.sales_att_color);
                } else {
                    holder.llSalesAttId.setVisibility(View.VISIBLE);
                    colorText = getResources().getColor(R.color.sales_att_sel_color);
                    holder.tvSalesAttId.setText(StrUtil.nullToStr(obj.SalesAttName));
                    holder.llSalesAttId.setBackgroundResource(R.drawable.bg_button_blue);
                }
                holder.ivSalesAttId.setColorFilter(colorText);
                holder.tvSalesAttId.setTextColor(colorText);

                holder.llSalesAttId.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping only shows a toast; the sales attribute cannot be changed here.
                        DialogUtil.showToast("当前商品不能修改销售属性");
                        if (txtTop == 702) {
                        }
                    }
                });
            }
            String remark = obj.Remark;
            if (TextUtils.isEmpty(remark)) {
                holder.llRemark.setVisibility(View.GONE);
            } else {
                holder.llRemark.setVisibility(View.VISIBLE);
                holder.etRemark.setVisibility(View.GONE);
                holder.tvRemark.setVisibility(View.VISIBLE);
            }
            // This is set even when the remark is empty, so a recycled row does not show the
            // previous line's remark.
            holder.tvRemark.setText(remark);
        }

        protected void setOnListtener(final DgViewHolder holder) {
            // Handlers are attached only if the listener is already set when the row binds; rows
            // bound earlier get none.
            if (null != mOnRecyclerViewItemClickListener) {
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
                        // Returning true consumes the long press, so the normal click does not
                        // also fire.
                        return true;
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return mDgMap.size();
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

    }
    /**
     * Callbacks receive the whole holder rather than a position, so a handler can reach the row's
     * views directly.
     */
    public interface OnItemClickCxListener {
        void onItemClick(RecyclerViewCxAdapter.CxViewHolder item);

        void onItemLongClick(RecyclerViewCxAdapter.CxViewHolder item);

        void onItemJiaClick(RecyclerViewCxAdapter.CxViewHolder item);

        void onItemJianClick(RecyclerViewCxAdapter.CxViewHolder item);
    }

    /**
     * Binds mCxData into mater_select_item3 rows, with package components and ypx entries added as
     * child views.
     */
    public class RecyclerViewCxAdapter extends RecyclerView.Adapter<RecyclerViewCxAdapter.CxViewHolder> {

        private OnItemClickCxListener mOnRecyclerViewItemClickListener;

        public void setOnItemClickListener(OnItemClickCxListener mOnRecyclerViewItemClickListener) {
            this.mOnRecyclerViewItemClickListener = mOnRecyclerViewItemClickListener;
        }

        private LayoutInflater mLayoutInflater;

        public RecyclerViewCxAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public CxViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = mLayoutInflater.inflate(R.layout.mater_select_item3, parent, false);
            return new CxViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final CxViewHolder holder, final int position) {
            final SFA_Order_Line obj = mCxData.get(position);

            // The grouped two-decimal pattern turns 1234.5 into "¥1,234.50".
            holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(obj.getUnitPrice(), "#,##0.00"));
            holder.tvMaterName.setText(obj.getMaterName());
            holder.tvMaterCode.setText("编号:" + StrUtil.nullToStr(obj.getMaterCode()));
            // The pattern "0" shows the factor with no decimals, so 12.0 gives "规格:1x12".
            holder.tvMaterGg.setText("规格:1x" + StrUtil.formatDoubleStr(obj.getConFactor(), "0"));
            holder.tvUnitLabel.setText(StrUtil.nullToStr(obj.getUomCode()));
            DMSImg.create().loadImage(ShopOrderSubmitV2Activity.this, holder.ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), obj.getThumbnailMaterPhotoURL());
            holder.ivMaterIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PictureGalleryMainAct.showOnePhoto(activity, obj.getThumbnailMaterPhotoURL());
                }
            });

            // Quantity is shown read-only as "x" plus the quantity. The plus/minus control is
            // hidden.
            holder.llNum.setVisibility(View.GONE);
            holder.tvNum.setVisibility(View.VISIBLE);
            holder.tvNum.setText("x" + obj.getQTY());

            // Holders are recycled, so both branches must set every view they touch, or the state
            // of an earlier row shows through.
            if (obj.isHide) {
                holder.view_norm_line.setVisibility(View.GONE);
                holder.norm_listview.setVisibility(View.GONE);

                holder.list_hide_text.setText("展开");
                holder.list_hide_img.setImageResource(R.drawable.unfold);
            } else {
                holder.view_norm_line.setVisibility(View.VISIBLE);
                holder.norm_listview.setVisibility(View.VISIBLE);

                holder.list_hide_text.setText("收起");
                holder.list_hide_img.setImageResource(R.drawable.put_away);
            }

            // Changes the views in place without a rebind. isHide is written back so the same
            // state is restored when the holder is bound again.
            holder.list_hide_line.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (obj.isHide) {
                        mCxData.get(position).isHide = false;
                        holder.view_norm_line.setVisibility(View.VISIBLE);
                        holder.norm_listview.setVisibility(View.VISIBLE);

                        holder.list_hide_text.setText("收起");
                        holder.list_hide_img.setImageResource(R.drawable.put_away);
                    } else {
                        mCxData.get(position).isHide = true;
                        holder.view_norm_line.setVisibility(View.GONE);
                        holder.norm_listview.setVisibility(View.GONE);

                        holder.list_hide_text.setText("展开");
                        holder.list_hide_img.setImageResource(R.drawable.unfold);
                    }
                }
            });

            // Attribute quantities are listed, but every ShopPlusView is set not editable.
            if (obj.AttList != null && obj.AttList.size() > 0) {
                holder.shop_plus.setCanEdit(false);
                holder.show_attlist_line.setVisibility(View.VISIBLE);

                CommonListAdapter adapter = new CommonListAdapter<ShopAttribute>(activity, obj.AttList, R.layout.shop_pop_list_item) {
                    @Override
                    public void convert(ViewHolder holder, ShopAttribute items, int position, View convertView) {
                        holder.setText(R.id.name, items.materAttributeName);
                        ShopPlusView shop_plus = (ShopPlusView) holder.getView(R.id.pop_plus);
                        shop_plus.setEditText(StrUtil.nullToInt(items.QTY));
                        shop_plus.setCanEdit(false);
                    }
                };
                holder.norm_listview.setAdapter(adapter);
            } else {
                holder.show_attlist_line.setVisibility(View.GONE);
            }
            // Click listeners are attached only if a listener was set before this row was bound.
            setOnListtener(holder);

            freshBarPrice();

            if (IsShowPrice) {
                holder.llTotal.setVisibility(View.VISIBLE);
                holder.tvCurrPrice.setVisibility(View.VISIBLE);

                if (obj.ypxList != null && obj.ypxList.size() > 0) {
                    holder.lineTotal.setVisibility(View.VISIBLE);
                    holder.llXj.setVisibility(View.VISIBLE);
                } else {
                    holder.lineTotal.setVisibility(View.GONE);
                    holder.llXj.setVisibility(View.GONE);
                }

                // The subtotal adds the line's discounted amount and ypxAmount. For example,
                // 100.00 + 20.50 shows "¥120.50". The total below shows totalamountDis alone.
                holder.tvXj.setText("¥" + StrUtil.formatDoubleStr(obj.totalamountDis + obj.ypxAmount, "#,##0.00"));
                holder.tvTotal.setText("¥" + StrUtil.formatDoubleStr(obj.totalamountDis, "#,##0.00"));
            } else {
                holder.llTotal.setVisibility(View.GONE);
                // INVISIBLE keeps the price's space in the layout, while the other views collapse.
                holder.tvCurrPrice.setVisibility(View.INVISIBLE);
                holder.tvOriginPrice.setVisibility(View.GONE);
                holder.llXj.setVisibility(View.GONE);
                holder.lineTotal.setVisibility(View.GONE);
            }

            if (obj.LineType == 12) {
                holder.ivMaterProm.setVisibility(View.VISIBLE);
                holder.ivMaterProm.setImageResource(R.drawable.zeng);
            } else {
                holder.ivMaterProm.setVisibility(View.GONE);
            }

            // flag becomes 1 only for plan order types 56 and 156. Any other type shows the order
            // block but leaves flag at 0.
            int flag = 0;
            if (!TextUtils.isEmpty(obj.getPlanorderid())) {               // 有订单
                holder.llDgOrder.setVisibility(View.VISIBLE);
                holder.tvDgName.setText(StrUtil.nullToStr(obj.fbookname));
                int type = StrUtil.nullToInt(obj.planordertype);
                if (type == 56) {            // 订单
                    holder.tvDgType.setText("订");
                    holder.tvDgType.setTextColor(getResources().getColor(R.color.color_sub_purple));
                    holder.tvDgType.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_purple2));
                    flag = 1;
                } else if (type == 156) {       // 折扣单
                    holder.tvDgType.setText("折");
                    holder.tvDgType.setTextColor(getResources().getColor(R.color.color_sub_yellow));
                    holder.tvDgType.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_orange2));
                    flag = 1;
                }
            } else {
                holder.llDgOrder.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(obj.Remark)) {
                holder.llRemark.setVisibility(View.GONE);
            } else {
                holder.llRemark.setVisibility(View.VISIBLE);
                // The remark goes in a disabled edit box only for lines without a 56/156 order
                // when isDms2Tms is false. Otherwise it is plain text.
                if (flag == 0 && !isDms2Tms) {
                    holder.tvRemark.setVisibility(View.GONE);

                    holder.etRemark.setVisibility(View.VISIBLE);
                    holder.etRemark.setEnabled(false);
                    holder.etRemark.setText(StrUtil.nullToStr(obj.Remark));
                } else {
                    holder.tvRemark.setVisibility(View.VISIBLE);

                    holder.etRemark.setVisibility(View.GONE);
                    holder.tvRemark.setText(StrUtil.nullToStr(obj.Remark));
                }
            }

            if (obj.LineType == 17) {               // 组合包
                // A recycled holder can still hold component views from an earlier row, so they
                // are cleared before adding.
                holder.llAdd.removeAllViews();
                holder.llAdd.setVisibility(View.VISIBLE);

                holder.llPackage.setVisibility(View.VISIBLE);

                if (obj.combineList != null && obj.combineList.size() > 0) {
                    // Shows how many components the package has, not the sum of their quantities.
                    holder.tvTotalNum.setText(StrUtil.nullToStr(obj.combineList.size()));
                    for (int i = 0; i < obj.combineList.size(); i++) {
                        final SFA_Order_Line combineMater = obj.combineList.get(i);
                        View view = View.inflate(ShopOrderSubmitV2Activity.this, R.layout.mater_package_item_detail, null);

                        ImageView ivMaterPic = (ImageView) view.findViewById(R.id.ivMaterPic);
                        DMSImg.create().loadImage(ShopOrderSubmitV2Activity.this, ivMaterPic, R.drawable.goods, DMSImg.getImgUrlPath(), combineMater.getThumbnailMaterPhotoURL());
                        ivMaterPic.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                PictureGalleryMainAct.showOnePhoto(activity, combineMater.getThumbnailMaterPhotoURL());
                            }
                        });

                        ImageView ivMaterLabel = (ImageView) view.findViewById(R.id.ivMaterLabel);
                        if (combineMater.LineType == 12) {
                            ivMaterLabel.setVisibility(View.VISIBLE);
                            ivMaterLabel.setImageResource(R.drawable.zeng);
                        } else {
                            ivMaterLabel.setVisibility(View.GONE);
                        }

                        TextView tvMaterName = (TextView) view.findViewById(R.id.tvMaterName);
                        tvMaterName.setText(StrUtil.nullToStr(combineMater.getMaterName()));

                        TextView tvMaterCode = (TextView) view.findViewById(R.id.tvMaterCode);
                        tvMaterCode.setText("编号:" + StrUtil.nullToStr(combineMater.getMaterCode()));

                        TextView tvMaterInfo = (TextView) view.findViewById(R.id.mater_attribute);
                        if (TextUtils.isEmpty(combineMater.materAttributeName)) {
                            tvMaterInfo.setVisibility(View.GONE);

                        } else {
                            tvMaterInfo.setVisibility(View.VISIBLE);
                            tvMaterInfo.setText(StrUtil.nullToStr(combineMater.materAttributeName));
                        }

                        TextView tvMaterPrice = (TextView) view.findViewById(R.id.tvMaterPrice);
                        if (IsShowPrice) {
                            tvMaterPrice.setVisibility(View.VISIBLE);
                            tvMaterPrice.setText("¥" + StrUtil.formatDoubleStr(combineMater.getUnitPrice(), "#,##0.00"));
                        } else {
                            tvMaterPrice.setVisibility(View.GONE);
                        }

                        TextView tvMaterNum = (TextView) view.findViewById(R.id.tvMaterNum);
                        tvMaterNum.setText(StrUtil.nullToStr(combineMater.getQTY()));

                        TextView tvMaterUnit = (TextView) view.findViewById(R.id.tvMaterUnit);
                        tvMaterUnit.setText(StrUtil.nullToStr(combineMater.getUomCode()));

                        TextView tvComMaterUnit = (TextView) view.findViewById(R.id.tvComMaterUnit);
                        // Each component row also repeats the package's own unit and quantity next
                        // to its own.
                        tvComMaterUnit.setText(StrUtil.nullToStr(obj.getUomCode()));

                        TextView tvPackageNum = (TextView) view.findViewById(R.id.tvPackageNum);
                        tvPackageNum.setText(StrUtil.nullToStr(obj.getQTY()));

                        LinearLayout llXj = (LinearLayout) view.findViewById(R.id.llXj);
                        TextView tvXj = (TextView) view.findViewById(R.id.tvXj);
                        if (IsShowPrice) {
                            // Rounds to two decimals first, so the shown subtotal matches a
                            // two-place value.
                            double df = StrUtil.formatDouble(combineMater.totalamountDis, "0.00");
                            llXj.setVisibility(View.VISIBLE);
                            tvXj.setText("¥" + StrUtil.formatDoubleStr(df, "#,##0.00"));
                        } else {
                            llXj.setVisibility(View.GONE);
                        }
                        holder.llAdd.addView(view);
                    }
                }
            } else {
                holder.llAdd.setVisibility(View.GONE);
                holder.llPackage.setVisibility(View.GONE);
            }

            // Cleared on every bind for the same reason as llAdd, whether or not this line has
            // entries.
            holder.llPxAdd.removeAllViews();
            if (obj.ypxList != null && obj.ypxList.size() > 0) {
                holder.llPxAdd.setVisibility(View.VISIBLE);

                for (int p = 0; p < obj.ypxList.size(); p++) {
                    SFA_Order_Line ypx = obj.ypxList.get(p);
                    View view = View.inflate(ShopOrderSubmitV2Activity.this, R.layout.order_mater_ypx, null);

                    TextView tvPxName = (TextView) view.findViewById(R.id.tvName);
                    tvPxName.setText(StrUtil.nullToStr(ypx.getMaterName()));

                    TextView tvAmount = (TextView) view.findViewById(R.id.tvAmount);
                    if (IsShowPrice) {
                        tvAmount.setVisibility(View.VISIBLE);
                        tvAmount.setText("¥" + StrUtil.formatDoubleStr(ypx.totalamountDis, "#,##0.00"));
                    } else {
                        tvAmount.setVisibility(View.GONE);
                    }

                    holder.llPxAdd.addView(view);
                }
            } else {
                holder.llPxAdd.setVisibility(View.GONE);
            }

            // This runs after the package block, so isOpen has the final say on llAdd visibility
            // for every row.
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
                    // Reads the position at click time, because the bound position may be stale
                    // after inserts or removals. NO_POSITION means the row is being removed or not
                    // laid out yet, so the click is ignored.
                    int pos = holder.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) {
                        return;
                    }

                    // Only flips the flag. The rebind from notifyItemChanged sets the arrow, title
                    // and llAdd from isOpen.
                    obj.isOpen = !obj.isOpen;
                    mRecyclerViewCxApter.notifyItemChanged(pos);
                }
            });

            // The barcode row is shown only when all three hold: isTmFlag, txtTop equals 4 and
            // istrackbarcode equals 1.
            if (isTmFlag && txtTop == 4 && obj.istrackbarcode == 1) {
                holder.llTmgz.setVisibility(View.VISIBLE);
                holder.lineTmgz.setVisibility(View.VISIBLE);
                // The key is the material id followed by "11" as text, for example id 305 gives
                // "30511". The click handler reads the map with the same key, so both places must
                // change together.
                List<BarCodeModel> list = barCodeMap.get(obj.getMaterID() + "11");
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
                public void onClick(View view) {
                    new Sjdd_barcode();
                    Bundle bdl = new Bundle();
                    List<BarCodeModel> listFactBarCode = barCodeMap.get(obj.getMaterID() + "11");
                    // This is null when no barcodes are stored for the material yet, and it is
                    // passed on as null.
                    bdl.putSerializable("barCodeData", (Serializable) listFactBarCode);
                    // Looks up the material by its id wrapped in single quotes, with the same 11
                    // that is set as LineType below. get(0) throws if no material matches the id.
                    BasMaterielData basMaterielData = BasMaterielData.getListBasMaterielByArrStr("'" + obj.getMaterID() + "'", 11).get(0);
                    basMaterielData.yhPrice = StrUtil.nullToDouble(obj.getUnitPrice());
                    basMaterielData.loc_buy = StrUtil.nullToInt(obj.getQTY());
                    basMaterielData.LineType = 11;
                    bdl.putSerializable("materData", basMaterielData);
                    Intent tmgzIntent = new Intent(ShopOrderSubmitV2Activity.this, Sjdd_barcodeAct.class);
                    tmgzIntent.putExtras(bdl);
                    // The barcode screen returns its result under request code 1313.
                    startActivityForResult(tmgzIntent, 1313);
                }
            });

        }

        protected void setOnListtener(final CxViewHolder holder) {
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
            }
        }

        @Override
        public int getItemCount() {
            return mCxData.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Returns the default, so every row uses the same layout.
            return super.getItemViewType(position);
        }

        /**
         * Every view is looked up once here so later binding can reuse the fields. Each cast must
         * match the view's type in the row layout, or construction throws ClassCastException. An
         * id absent from the layout leaves its field null.
         */
        public class CxViewHolder extends RecyclerView.ViewHolder {

            public ImageView ivMaterIcon, ivMaterProm, ivModifyPrice, ivModifyXj, ivArrow, list_hide_img;
            public TextView tvMaterName, tvMaterCode, tvMaterGg, tvUnitLabel, tvCurrPrice, tvOriginPrice, tvXj,
                    tvBarCodeNum, tvNotify, tvTotal, tvDgName, tvDgType, tvTotalNum,
                    tvDetailTitle, tvRemark, tvNum,list_hide_text;
            public LinearLayout llPromAdd, llPxAdd, llXj, llTmgz, llNotify, llTotal, llDelete, llRemark, llDgOrder,
                    llPackage, llDetail, llAdd, llNum,list_hide_line,show_attlist_line;
            public View lineTmgz, lineTotal,view_norm_line;
            public EditText etRemark;
            public ShopPlusView shop_plus;
            public MyListView norm_listview;

            public CxViewHolder(View itemView) {
                super(itemView);
                tvMaterName = (TextView) itemView.findViewById(R.id.tvMaterName);
                tvMaterCode = (TextView) itemView.findViewById(R.id.tvMaterCode);
                tvMaterGg = (TextView) itemView.findViewById(R.id.tvMaterGg);
                ivMaterIcon = (ImageView) itemView.findViewById(R.id.ivMaterIcon);
                ivMaterProm = (ImageView) itemView.findViewById(R.id.ivMaterProm);
                tvUnitLabel = (TextView) itemView.findViewById(R.id.tvUnitLabel);
                // The field is named tvCurrPrice but binds R.id.tvPrice, so the row layout must
                // define a TextView with the id tvPrice. Renaming that id breaks this lookup.
                tvCurrPrice = (TextView) itemView.findViewById(R.id.tvPrice);
                tvOriginPrice = (TextView) itemView.findViewById(R.id.tvOriginPrice);
                ivModifyPrice = (ImageView) itemView.findViewById(R.id.ivModifyPrice);
                llPromAdd = (LinearLayout) itemView.findViewById(R.id.llPromAdd);
                llPxAdd = (LinearLayout) itemView.findViewById(R.id.llPxAdd);
                llXj = (LinearLayout) itemView.findViewById(R.id.llXj);
                tvXj = (TextView) itemView.findViewById(R.id.tvXj);
                ivModifyXj = (ImageView) itemView.findViewById(R.id.ivModifyXj);
                // lineTmgz, lineTotal and view_norm_line are kept as plain View, so the layout may
                // use any view type for them without a cast failing.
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
                tvDgName = (TextView) itemView.findViewById(R.id.tvDgName);
                tvDgType = (TextView) itemView.findViewById(R.id.tvDgType);
                llPackage = (LinearLayout) itemView.findViewById(R.id.llPackage);
                tvTotalNum = (TextView) itemView.findViewById(R.id.tvTotalNum);
                llDetail = (LinearLayout) itemView.findViewById(R.id.llDetail);
                tvDetailTitle = (TextView) itemView.findViewById(R.id.tvDetailTitle);
                ivArrow = (ImageView) itemView.findViewById(R.id.ivArrow);
                llAdd = (LinearLayout) itemView.findViewById(R.id.llAdd);
                llNum = (LinearLayout) itemView.findViewById(R.id.llNum);
                tvNum = (TextView) itemView.findViewById(R.id.tvNum);
                shop_plus = (ShopPlusView) itemView.findViewById(R.id.shop_plus);

                show_attlist_line = (LinearLayout) itemView.findViewById(R.id.show_attlist_line);
                list_hide_line = (LinearLayout) itemView.findViewById(R.id.list_hide_line);
                norm_listview = (MyListView) itemView.findViewById(R.id.norm_listview);
                list_hide_img = (ImageView) itemView.findViewById(R.id.list_hide_img);
                view_norm_line = itemView.findViewById(R.id.view_norm_line);
                list_hide_text = (TextView) itemView.findViewById(R.id.list_hide_text);
                tvRemark = (TextView) itemView.findViewById(R.id.tvRemark);

            }
        }
    }

    /**
     * This has the same per-gesture contract as OnItemClickCxListener, but for content rows.
     */
    public interface OnItemClickContentListener {
        void onItemClick(RecyclerViewContentAdapter.ContentViewHolder holder);

        void onItemJiaClick(RecyclerViewContentAdapter.ContentViewHolder holder);

        void onItemJianClick(RecyclerViewContentAdapter.ContentViewHolder holder);

        void onItemLongClick(RecyclerViewContentAdapter.ContentViewHolder holder);
    }

    /**
     * This is a non-static inner class, so each adapter holds a reference to its enclosing
     * activity and can only be created through an activity instance.
     */
    public class RecyclerViewContentAdapter extends RecyclerView.Adapter<RecyclerViewContentAdapter.ContentViewHolder> {
        private LayoutInflater mLayoutInflater;
        private OnItemClickContentListener mOnRecyclerViewItemClickListener;

        /**
         * The inflater is obtained once from the given context and reused for every row created.
         */
        public RecyclerViewContentAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        /**
         * This replaces any listener set before. Null is stored as given.
         */
        public void setOnItemClickListener(OnItemClickContentListener onItemClickListener) {
            mOnRecyclerViewItemClickListener = onItemClickListener;
        }

        @Override
        public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row itself. The parent is still
            // passed so the row root's layout params are resolved against it.
            View view = mLayoutInflater.inflate(R.layout.mater_select_item3, parent, false);
            final ContentViewHolder holder = new ContentViewHolder(view);

            return holder;
        }

		@Override
		public void onBindViewHolder(final ContentViewHolder holder, final int position) {
			// The last row hides its divider.
			if (mListContentData.size() - 1 == position) {
				holder.fa_id_line.setVisibility(View.GONE);
			} else {
				holder.fa_id_line.setVisibility(View.VISIBLE);
			}
			// Holders are reused, so promotion views added by an earlier bind are cleared first.
			holder.llPromAdd.removeAllViews();

			final BasMaterielData obj = mListContentData.get(position);
			BasMaterielData matched = null;
			if (obj.isSale == 0) {
				for (int i = 0; i < mBuyData.size(); i++) {
					BasMaterielData item = mBuyData.get(i);
					// A buy line matches only when both MaterID and unit size agree, so the box
					// and the single-unit line of the same item are kept apart. Sale lines (isSale
					// != 0) never get a match.
					if (StrUtil.nullToStr(obj.MaterID).equals(item.MaterID) && obj.isSmall == item.isSmall) {
						matched = mBuyData.get(i);
						break;
					}
				}
			}
			final BasMaterielData buyObj = matched;
			int loc_buy = 0;
			if (buyObj != null) {
				loc_buy = StrUtil.nullToInt(buyObj.loc_buy);
			}
			// The notify area is hidden unless the line, and its buy match if there is one, have
			// LineType 11.
			if (obj.LineType != 11 || (buyObj != null && buyObj.LineType != 11)) {
				holder.llNotify.setVisibility(View.GONE);
			}
			// Prices are recalculated only for matched lines that were not added as extras, and
			// only outside modes 103, 104, 301, 201 and 202. All other lines show the stored
			// yhPrice.
			if (buyObj != null && !buyObj.isAdd && txtTop != 103 && txtTop != 104 && txtTop != 301 && txtTop != 201
					&& txtTop != 202) {
				// Lines with a periodic promotion keep the promotional yhPrice, and no policy,
				// sale promotion or discount is recalculated for them.
				if (buyObj.periodpromotionid != null && buyObj.periodpromotionid.length() > 0) {
					holder.tvPrice.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice, "#,##0.00"));
				} else {
					// isModify marks a manually entered price, so the price policy is not
					// reapplied over it.
					if (!obj.isModify) {
						freshPricePolicy(obj, buyObj.loc_buy, holder);
					} else {
						holder.tvPrice.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice, "#,##0.00"));
					}
					freshSaleProm(obj, buyObj, holder);
					freshItemPrice(obj, holder.tvXj, holder.tvTotal);
					freshDiscountPolicy(obj, buyObj, holder);
				}
			} else {
				holder.tvPrice.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice, "#,##0.00"));
			}
			holder.tvMaterName.setText(obj.MaterName);// 名称
			holder.tvMaterCode.setText("编号:" + StrUtil.nullToStr(obj.MaterCode));// 编号
			// The conversion factor is shown without decimals, for example 12.0 becomes "1x12".
			holder.tvMaterGg.setText("规格: 1x" + StrUtil.formatDoubleStr(obj.ConFactor, "0"));
			// The unit name follows isSmall, so small units use SmallestUnitName and everything
			// else uses BasicUnitName.
			String unit = StrUtil.nullToStr(obj.isSmall == 1 ? obj.SmallestUnitName : obj.BasicUnitName);
			holder.tvUnitLabel.setText(unit);
			holder.llRemark.setVisibility(View.VISIBLE);
			// Modes 201, 202 and 301 never show the remark.
			if (txtTop == 201 || txtTop == 202 || txtTop == 301) {
				holder.llRemark.setVisibility(View.GONE);
			}
			String remark = "";
			if (buyObj != null)
				remark = StrUtil.nullToStr(buyObj.remark);
			// The tag must be set before setText below, because setText fires every attached
			// watcher and the stale ones rely on the new tag to skip the write.
			holder.etRemark.setTag(obj.MaterID);
			final TextView etRemarkFinal = holder.etRemark;
			holder.etRemark.setText(remark);
			holder.etRemark.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(final CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(final CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(final Editable s) {
					// Holders are recycled and every bind adds another watcher to the same field,
					// so a watcher left from an earlier bind returns here unless the field's tag
					// still matches its own item's MaterID.
					if (!StrUtil.nullToStr(etRemarkFinal.getTag()).equals(obj.MaterID)) {
						return;
					}
					String value = s.toString();
					obj.remark = StrUtil.nullToStr(value);
					if (buyObj != null)
						buyObj.remark = StrUtil.nullToStr(value);
				}
			});
			// The collapse state is kept on the item, so it survives when the holder is recycled.
			if (obj.isHide) {
				holder.view_norm_line.setVisibility(View.GONE);
				holder.norm_listview.setVisibility(View.GONE);
				holder.list_hide_text.setText("展开");
				holder.list_hide_img.setImageResource(R.drawable.unfold);
			} else {
				holder.view_norm_line.setVisibility(View.VISIBLE);
				holder.norm_listview.setVisibility(View.VISIBLE);
				holder.list_hide_text.setText("收起");
				holder.list_hide_img.setImageResource(R.drawable.put_away);
			}
			holder.list_hide_line.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (obj.isHide) {

						mListContentData.get(position).isHide = false;
						holder.view_norm_line.setVisibility(View.VISIBLE);
						holder.norm_listview.setVisibility(View.VISIBLE);
						holder.list_hide_text.setText("收起");
						holder.list_hide_img.setImageResource(R.drawable.put_away);
					} else {
						mListContentData.get(position).isHide = true;
						holder.view_norm_line.setVisibility(View.GONE);
						holder.norm_listview.setVisibility(View.GONE);
						holder.list_hide_text.setText("展开");
						holder.list_hide_img.setImageResource(R.drawable.unfold);
					}
				}
			});

			if (txtTop == 729 || txtTop == 702) {
				holder.tvPlanqty.setVisibility(View.VISIBLE);
				holder.tvPlanqty.setText(buyObj.planqty + unit);
				if (buyObj.planqty != loc_buy) {
					// The planned quantity is struck through when the ordered count differs from
					// it. The else branch clears only that flag, because a recycled view may still
					// carry it.
					holder.tvPlanqty.setPaintFlags(holder.tvPlanqty.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				} else {
					// Masking with the complement removes the strike-through and keeps the other
					// paint flags.
					holder.tvPlanqty.setPaintFlags(holder.tvPlanqty.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
				}
			}

			// In mode 4, except for sales category 71, the quantity is capped by stock: StockNum
			// for small units, BoxNum otherwise.
			if (txtTop == 4 && obj.SalesCategoryID != 71) {
				if (obj.isSmall == 1) {
					holder.shop_plus.setMax(obj.StockNum);
				} else {
					holder.shop_plus.setMax(obj.BoxNum);
				}
			} else {
				holder.shop_plus.setMax(Integer.MAX_VALUE - 1);// 添加数量最大为2147483646
			}
			holder.shop_plus.setEditText(loc_buy);
			boolean isAttFlag = false;
			if (obj.AttList != null && obj.AttList.size() > 0) {
				isAttFlag = true;
				// The normalised attribute list is written back to the data list. The main stepper
				// becomes read-only, and its value is then always the sum of the attribute counts.
				obj.AttList = ShopNorm.getListNorm(obj.MaterID, obj.AttList);
				mListContentData.get(position).AttList = obj.AttList;
				holder.shop_plus.setCanEdit(false);
				holder.show_attlist_line.setVisibility(View.VISIBLE);
				CommonListAdapter shopPopListAdapter = new CommonListAdapter<ShopNorm>(activity, obj.AttList,
						R.layout.shop_pop_list_item) {
					@Override
					public void convert(ViewHolder holder1, ShopNorm item, final int positionChild, View convertView) {
						holder1.setText(R.id.name, item.materAttributeName);
						ShopPlusView pop_plus = (ShopPlusView) holder1.getView(R.id.pop_plus);
						// In mode 4 each attribute is capped by its own stock, using the
						// small-unit or box count. An attribute with no entry in Attributes gets a
						// max of 0 and cannot be ordered.
						if (txtTop == 4) {
							DriveAttribute attTemp = null;
							if (obj.Attributes != null && obj.Attributes.size() > 0) {
								for (int i = 0; i < obj.Attributes.size(); i++) {
									if(obj.Attributes.get(i).materAttributeId.equals(item.materAttributeId)) {
										attTemp = obj.Attributes.get(i);
										break;
									}
								}
							}
							if(attTemp != null) {
								if (obj.isSmall == 1) {
									pop_plus.setMax(attTemp.StockNum);
								} else {
									pop_plus.setMax(attTemp.bstocknum);
								}
							} else {
								pop_plus.setMax(0);
							}
						}
						pop_plus.setEditText(StrUtil.nullToInt(item.PurNum));
						pop_plus.setCanEdit(true);
						pop_plus.setEditAction();

						final ShopNorm shopNorm = item;
						pop_plus.setOnTextChange(new ShopPlusView.OnTextChange() {
							@Override
							public void editChange(int num) {
								mListContentData.get(position).AttList.get(positionChild).setPurNum(num);

								holder.shop_plus.setEditText(totalNUm(mListContentData.get(position).AttList));
								refMaterielBuyNum(mBuyData, mListContentData.get(position), totalNUm(mListContentData.get(position).AttList), false);
								if (!obj.isAdd && (obj.periodpromotionid == null || "".equals(obj.periodpromotionid))) {
									BasMaterielData buyObj = null;
									for (int i = 0; i < mBuyData.size(); i++) {
										if (mBuyData.get(i).MaterID.equals(obj.MaterID)) {
											buyObj = mBuyData.get(i);
											break;
										}
									}
									freshPricePolicy(obj, totalNUm(mListContentData.get(position).AttList), holder);
									freshSaleProm(obj, buyObj, holder);
									freshBottleBox();
									freshItemPrice(obj, holder.tvXj, holder.tvTotal);
									freshDiscountPolicy(obj, buyObj, holder);
								} else {
									freshBottleBox();
									freshItemPrice(obj, holder.tvXj, holder.tvTotal);
								}

								freshSaleYpx(obj, holder);
								freshBarPrice();

							}
						});

						pop_plus.setOnCutAddAction(new ShopPlusView.OnCutAddAction() {
							@Override
							public void cutAction() {

								// The attribute count is adjusted by one before the row listener
								// runs, so that listener already sees the new count.
								mListContentData.get(position).AttList.get(positionChild).setPurNum(shopNorm.PurNum - 1);
								if (mOnRecyclerViewItemClickListener != null) {
									mOnRecyclerViewItemClickListener.onItemJianClick(holder);
								}
							}

							@Override
							public void addAction() {
								mListContentData.get(position).AttList.get(positionChild).setPurNum(shopNorm.PurNum + 1);
								if (mOnRecyclerViewItemClickListener != null) {
									mOnRecyclerViewItemClickListener.onItemJiaClick(holder);
								}
							}
						});

					}
				};
				holder.norm_listview.setAdapter(shopPopListAdapter);
			} else {
				holder.shop_plus.setCanEdit(true);
				holder.show_attlist_line.setVisibility(View.GONE);
			}
			holder.shop_plus.setEditAction();
			holder.shop_plus.setOnCutAddAction(new ShopPlusView.OnCutAddAction() {
				@Override
				public void cutAction() {
					if (mOnRecyclerViewItemClickListener != null) {
						mOnRecyclerViewItemClickListener.onItemJianClick(holder);
					}
				}

				@Override
				public void addAction() {
					if (mOnRecyclerViewItemClickListener != null) {
						mOnRecyclerViewItemClickListener.onItemJiaClick(holder);
					}
				}
			});

			holder.shop_plus.setOnTextChange(new ShopPlusView.OnTextChange() {
				@Override
				public void editChange(int num) {
					// The bound position can be stale after rows are removed and the list
					// refreshed, so the live adapter position is read. NO_POSITION means the
					// holder is detached or a layout is pending, so the edit is dropped.
					int currentPosition = holder.getAdapterPosition();
					if (currentPosition == RecyclerView.NO_POSITION) {
						return;
					}
					BasMaterielData materielData = mListContentData.get(currentPosition);
					// Read before refMaterielBuyNum runs, so this holds the quantity from before
					// the edit; the comparison with num further down depends on that order.
					int loc_buy =  materielData.loc_buy;
					refMaterielBuyNum(mBuyData, materielData, num, false);
					if (!materielData.isAdd && (materielData.periodpromotionid == null || "".equals(materielData.periodpromotionid))) {
						BasMaterielData buyObj = null;
						for (int i = 0; i < mBuyData.size(); i++) {
							if (mBuyData.get(i).MaterID.equals(materielData.MaterID)) {
								buyObj = mBuyData.get(i);
								break;
							}
						}
						freshPricePolicy(materielData, num, holder);
						freshSaleProm(materielData, buyObj, holder);
						freshBottleBox();
						freshItemPrice(materielData, holder.tvXj, holder.tvTotal);
						freshDiscountPolicy(materielData, buyObj, holder);
					} else {
						freshBottleBox();
						freshItemPrice(materielData, holder.tvXj, holder.tvTotal);
					}
					freshSaleYpx(materielData, holder);
					freshBarPrice();
					// This buyObj is the row match captured at bind time, not the lookup above,
					// because that variable's scope ends with the if block.
					freshSaleYpxByBottleAmount(materielData, buyObj, holder);

					if(txtTop == 102) {
						SyncDownMaterbatchnoBuiness business = new SyncDownMaterbatchnoBuiness(ShopOrderSubmitV2Activity.this);
						business.callback = new CommBusinessCallback() {
							@Override
							public void callback(JsonResult result) {
								CommonListAdapter commonListAdapter = (CommonListAdapter) holder.lvScrqDetail.getAdapter();
								commonListAdapter.notifyDataSetChanged();
							}
						};
						// When the quantity went down, loadMaterBatchnoJian runs first and the
						// batches are reloaded only if it returns true. When it stayed the same or
						// went up, the batches are reloaded directly. The callback then redraws
						// the batch list.
						if(loc_buy > num) {
							if (business.loadMaterBatchnoJian(materielData)) {
								business.loadMaterBatchno(materielData, select_ck, false);
							}
						} else {
							business.loadMaterBatchno(materielData, select_ck, false);
						}
					}

				}
			});

			// Batch dates can be edited only for batch-managed items in modes 101, 201 and 202.
			if(obj.isMgmtBatch == 1 && (txtTop == 101 || txtTop == 201 || txtTop == 202)) {
				holder.ll_add_modify_data.setVisibility(View.VISIBLE);
			} else {
				holder.ll_add_modify_data.setVisibility(View.GONE);
			}

			// When a manufacturing date exists, the modify button replaces the add button. Mode 1
			// in showAddBatch below adds a date and mode 2 modifies it.
			if (obj.ManufacturingDate != null) {
				holder.manufacturingDate.setText("生产日期: " + CommServiceUtil.batchnoFormat(showBatchYMD, obj.ManufacturingDate));
				holder.menuOverDate.setText("到期日期: " + CommServiceUtil.batchnoFormat(showBatchYMD, obj.ManuOverDate));
				holder.ll_add_data.setVisibility(View.GONE);
				holder.ll_modify_data.setVisibility(View.VISIBLE);
			} else {
				holder.ll_add_data.setVisibility(View.VISIBLE);
				holder.ll_modify_data.setVisibility(View.GONE);
			}

			if(obj.isHideBatch) {
				holder.mgmt_batch_line.setVisibility(View.GONE);
				holder.list_hide_text_batch.setText("展开");
				holder.list_hide_img_batch.setImageResource(R.drawable.unfold);
			} else {
				holder.mgmt_batch_line.setVisibility(View.VISIBLE);
				holder.list_hide_text_batch.setText("收起");
				holder.list_hide_img_batch.setImageResource(R.drawable.put_away);
			}
			holder.list_hide_line_batch.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(obj.isHideBatch) {
						obj.isHideBatch = false;
						holder.mgmt_batch_line.setVisibility(View.VISIBLE);
						holder.list_hide_text_batch.setText("收起");
						holder.list_hide_img_batch.setImageResource(R.drawable.put_away);
					} else {
						obj.isHideBatch = true;
						holder.mgmt_batch_line.setVisibility(View.GONE);
						holder.list_hide_text_batch.setText("展开");
						holder.list_hide_img_batch.setImageResource(R.drawable.unfold);
					}
				}
			});

			holder.add_data.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					utilPopWindown.showAddBatch(activity, obj, 1, showBatchYMD, false);
				}
			});
			holder.modify_data.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					utilPopWindown.showAddBatch(activity, obj, 2, showBatchYMD, false);
				}
			});

			// 生产日期
			if(txtTop == 102) {
				if(obj.isMgmtBatch == 1) {
					holder.llScrqAll.setVisibility(View.VISIBLE);
				} else {
					holder.llScrqAll.setVisibility(View.GONE);
				}

				if(obj.scrqList != null && obj.scrqList.size() > 0) {
					holder.llScrqModifyAll.setVisibility(View.VISIBLE);
				} else {
					holder.llScrqModifyAll.setVisibility(View.GONE);
				}
				if(obj.isHideScrq) {
					holder.llScrqDetail.setVisibility(View.GONE);
					holder.llScrqUdTxt.setText("展开");
					holder.llScrqUdImg.setImageResource(R.drawable.unfold);
				} else {
					holder.llScrqDetail.setVisibility(View.VISIBLE);
					holder.llScrqUdTxt.setText("收起");
					holder.llScrqUdImg.setImageResource(R.drawable.put_away);
				}
				holder.llScrqUd.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(obj.isHideScrq) {
							obj.isHideScrq = false;
							holder.llScrqDetail.setVisibility(View.VISIBLE);
							holder.llScrqUdTxt.setText("收起");
							holder.llScrqUdImg.setImageResource(R.drawable.put_away);
						} else {
							obj.isHideScrq = true;
							holder.llScrqDetail.setVisibility(View.GONE);
							holder.llScrqUdTxt.setText("展开");
							holder.llScrqUdImg.setImageResource(R.drawable.unfold);
						}
					}
				});
				holder.llScrqAdd.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 添加
					}
				});
				holder.llScrqModify.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ShopOrderSubmitV2Activity.this, CxqrzcSelectManageAct.class);
						TMS_CarLoad_Warehouse wareHouse = new TMS_CarLoad_Warehouse();
						wareHouse.WarehouseID = select_ck;
						intent.putExtra("wareHouse", wareHouse);
						intent.putExtra("basMaterielData", obj);
						// The row is remembered before the batch picker opens under request 933.
						mBasMaterielSel = obj;
						startActivityForResult(intent, 933);
					}
				});

				CommonListAdapter commonScrqAdapter = new CommonListAdapter<MaterBatchno>(activity, obj.scrqList, R.layout.shop_scrq_item) {
					@Override
					public void convert(ViewHolder holder, MaterBatchno item, int position, View view) {
						holder.setText(R.id.tvMaterAttribute, StrUtil.nullToStr(CommServiceUtil.batchnoFormat(showBatchYMD, item.batchno)));
						holder.setText(R.id.tvLocation, StrUtil.nullToStr(CommServiceUtil.batchnoFormat(showBatchYMD, item.ExpiringDate)));
						// The batch quantity is truncated to an int, so 3.7 becomes 3.
						holder.setText(R.id.tvNum, StrUtil.nullToStr(item.getMaterNumStrBySmall(StrUtil.nullToDouble(item.loc_buy).intValue())));
					}
				};
				holder.lvScrqDetail.setAdapter(commonScrqAdapter);
			}

			DMSImg.create().loadImage(ShopOrderSubmitV2Activity.this, holder.ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(),
					obj.ThumbnailMaterPhotoURL);
			setOnListtener(holder);
			holder.ivMaterIcon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					PictureGalleryMainAct.showOnePhoto(activity, obj.ThumbnailMaterPhotoURL);
				}
			});
			// 修改价格
			if (IsModifyPrice && (obj.IsPLANOrder == 0||(txtTop == 103 || txtTop == 104||txtTop == 301)) && txtTop != 729&& txtTop != 702) {
				holder.ivModifyPrice.setVisibility(View.VISIBLE);
				if(txtTop != 103 && txtTop != 104 && txtTop != 301) {
					holder.ivModifyXj.setVisibility(View.VISIBLE);
				}
			} else {
				holder.ivModifyPrice.setVisibility(View.GONE);
				holder.ivModifyXj.setVisibility(View.GONE);
			}

			// 修改单价
			holder.ivModifyPrice.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int currentPosition = holder.getAdapterPosition();
					if (currentPosition == RecyclerView.NO_POSITION) {
						return;
					}
					showModifyPriceDialog(obj, currentPosition, mRecyclerViewContentApter);
				}
			});
			// 修改小计
			holder.ivModifyXj.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int currentPosition = holder.getAdapterPosition();
					if (currentPosition == RecyclerView.NO_POSITION) {
						return;
					}
					showModifyXjDialog(obj, currentPosition, mRecyclerViewContentApter);
				}
			});
			freshSaleYpx(obj, holder);
			freshBottleBox();
			freshBarPrice();
			// This is a provisional total that the call below recomputes. For example, yhPrice
			// 12.5 and loc_buy 4 give ¥50.00.
			holder.tvTotal.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice * obj.loc_buy, "#,##0.00"));
			// 重新计算小计
			freshItemPrice(obj, holder.tvXj, holder.tvTotal);
			// Modes 101 and 102 show the price rounded to two decimals with no thousands
			// separator, replacing the text set earlier. For example, 1234.5 shows as ¥1234.50
			// rather than ¥1,234.50.
			if(txtTop == 101 || txtTop == 102) {
				BigDecimal bigDecimal = StrUtil.formatBigDecimal(obj.yhPrice, "0.00");
				holder.tvPrice.setText("¥" + StrUtil.nullToStr(bigDecimal));
			}
			if (IsShowPrice) {
				holder.llTotal.setVisibility(View.VISIBLE);
				holder.tvPrice.setVisibility(View.VISIBLE);
				holder.llXj.setVisibility(View.VISIBLE);
			} else {
				holder.llTotal.setVisibility(View.GONE);
				holder.tvPrice.setVisibility(View.INVISIBLE);
				holder.llXj.setVisibility(View.GONE);
			}
			// This second visibility pass runs after the first one and overrides it. It also hides
			// both edit buttons for lines with a periodic promotion.
			if (IsModifyPrice && (!(obj.IsPLANOrder == 1 && !(txtTop == 103 || txtTop == 104||txtTop == 301))) && (obj.periodpromotionid == null || obj.periodpromotionid.length() <= 0) && txtTop != 729&& txtTop != 702) {

				holder.ivModifyPrice.setVisibility(View.VISIBLE);
				if(txtTop != 103 && txtTop != 104 && txtTop != 301) {
					holder.ivModifyXj.setVisibility(View.VISIBLE);
				}
			} else {
				holder.ivModifyPrice.setVisibility(View.GONE);
				holder.ivModifyXj.setVisibility(View.GONE);
			}

			if (obj.LineType == 12) {
				holder.ivMaterProm.setVisibility(View.VISIBLE);
				if (obj.periodpromotionid == null || obj.periodpromotionid.length() == 0) {
					holder.ivMaterProm.setImageResource(R.drawable.zeng);
				} else {
					holder.ivMaterProm.setImageResource(R.drawable.zeng);
				}
			} else {
				holder.ivMaterProm.setVisibility(View.GONE);
			}

			if (txtTop == 4 && obj.istrackbarcode == 1) {
				holder.llTmgz.setVisibility(View.VISIBLE);
				holder.lineTmgz.setVisibility(View.VISIBLE);
				// The barcode key joins MaterID and LineType as text, for example "A01" and 12
				// give "A0112". The lookup used when opening the barcode screen must build the
				// same key.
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
			holder.llTmgz.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					new Sjdd_barcode();
					Bundle bundle = new Bundle();
					bundle.putSerializable("barCodeData", (Serializable) barCodeMap.get(obj.MaterID + obj.LineType));
					bundle.putSerializable("materData", buyObj);
					Intent intent = new Intent(ShopOrderSubmitV2Activity.this, Sjdd_barcodeAct.class);
					intent.putExtras(bundle);
					startActivityForResult(intent, 131);
				}
			});

			holder.llDelete.setVisibility(View.VISIBLE);
			holder.llDelete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int currentPosition = holder.getAdapterPosition();
					if (currentPosition == RecyclerView.NO_POSITION) {
						return;
					}
					// The refresh bar reappears after a delete only in modes 1, 4, 103, 104 and
					// 301, and only when Isdiscountcost is 1.
					if(txtTop == 1 || txtTop == 4 ||
							txtTop == 103 || txtTop == 104 || txtTop == 301) {
						if(Isdiscountcost == 1) {
							llRefresh.setVisibility(View.VISIBLE);
						} else {
							llRefresh.setVisibility(View.GONE);
						}
					} else {
						llRefresh.setVisibility(View.GONE);
					}
					// mBuyData is searched by object equality, while the display list is cut by
					// index. Then at most one sale line whose PMaterID equals the removed MaterID
					// is dropped too.
					mBuyData.remove(mListContentData.get(currentPosition));
					mListContentData.remove(currentPosition);
					if(mSaleData != null && mSaleData.size() > 0) {
						// The loop walks backwards so a removal by index leaves the unvisited
						// indexes intact. Because of the break, only the last matching sale line
						// goes.
						for(int i = mSaleData.size() - 1; i > -1; i--) {
							BasMaterielData materielData = mSaleData.get(i);
							if(obj.MaterID.equals(materielData.PMaterID)) {
								mSaleData.remove(i);
								break;
							}
						}
					}
					mRecyclerViewContentApter.notifyDataSetChanged();
					freshBottleBox();
					freshBarPrice();
				}
			});


			if (IsShowPrice) {
				// Planned orders outside 103, 104 and 301, and modes 101 and 102, never show a
				// struck-through list price. Elsewhere the price is shown when it was edited, a
				// policy applies, or yhPrice differs from the list price for the chosen unit.
				if ((obj.IsPLANOrder == 1 && !(txtTop == 103 || txtTop == 104||txtTop == 301)) || txtTop == 102 || txtTop == 101) {
					// 单据与编辑不展现划线价
					holder.tvOriginPrice.setVisibility(View.GONE);
				} else if ((obj.isModify || (obj.Pricepolicy != null && obj.Pricepolicy.length() > 0)||(obj.yhPrice
								!= null && obj.yhPrice.doubleValue() != (obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice).doubleValue()))) {
					holder.tvOriginPrice.setVisibility(View.VISIBLE);
					// 划线价
					holder.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
					holder.tvOriginPrice.setText("¥" + StrUtil.formatDoubleStr(obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice, "#,##0.00"));
				} else {
					holder.tvOriginPrice.setVisibility(View.GONE);
				}
			}
			if (obj.IsPLANOrder == 1&& (txtTop != 103&& txtTop != 104 &&txtTop != 301)) {
				holder.llDgOrder.setVisibility(View.VISIBLE);
				holder.tvDgName.setText(StrUtil.nullToStr(obj.planOrderName));
			} else {
				holder.llDgOrder.setVisibility(View.GONE);
			}
			// 分销属性
			if((txtTop == 103 || txtTop == 104 || txtTop == 301
					|| txtTop == 1 || txtTop == 2 || txtTop == 4
					|| txtTop == 5 || txtTop == 702)){
				holder.llSalesAttId.setVisibility(View.VISIBLE);

				//用于判定是否本地修改过分销属性
				obj.isLocalSalesAtt = true;

				if (TextUtils.isEmpty(obj.SalesAttId))
					holder.tvSalesAttId.setText("");
				else
					holder.tvSalesAttId.setText(StrUtil.nullToStr(obj.SalesAttName));

				holder.llSalesAttId.setOnClickListener(
						new OnClickListener() {
							public void onClick(View view) {
								// In mode 702 the sales attribute is shown but cannot be changed.
								if (txtTop == 702) return;
								// The row and the name of its source adapter are recorded before
								// the attribute selector opens.
								mBasMaterielSel = obj;
								mAdapterRef = "RecyclerViewContentAdapter";
								selectOrderSalesAttribute();
							}
						}
				);

			}

			// 仓储地点
			if(txtTop == 101 || txtTop == 102 ||
					txtTop == 201 || txtTop == 202) {
				if(isHasLocation()) {
					holder.llWarehouseAreaAll.setVisibility(View.VISIBLE);
				} else {
					holder.llWarehouseAreaAll.setVisibility(View.GONE);
				}

				// In these modes warehouseAreaList must be non-null. A non-empty list swaps the
				// add button for the modify button.
				if(obj.warehouseAreaList.size() > 0) { // 添加修改按钮
					holder.llWarehouseAreaAddAll.setVisibility(View.GONE);
					holder.llWarehouseAreaModifyAll.setVisibility(View.VISIBLE);
				} else {
					holder.llWarehouseAreaAddAll.setVisibility(View.VISIBLE);
					holder.llWarehouseAreaModifyAll.setVisibility(View.GONE);
				}
				if(obj.isHideWarehouseArea) {
					holder.llWarehouseAreaDetail.setVisibility(View.GONE);
					holder.llWarehouseAreaUdTxt.setText("展开");
					holder.llWarehouseAreaUdImg.setImageResource(R.drawable.unfold);
				} else {
					holder.llWarehouseAreaDetail.setVisibility(View.VISIBLE);
					holder.llWarehouseAreaUdTxt.setText("收起");
					holder.llWarehouseAreaUdImg.setImageResource(R.drawable.put_away);
				}
				holder.llWarehouseAreaUd.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(obj.isHideWarehouseArea) {
							obj.isHideWarehouseArea = false;
							holder.llWarehouseAreaDetail.setVisibility(View.VISIBLE);
							holder.llWarehouseAreaUdTxt.setText("收起");
							holder.llWarehouseAreaUdImg.setImageResource(R.drawable.put_away);
						} else {
							obj.isHideWarehouseArea = true;
							holder.llWarehouseAreaDetail.setVisibility(View.GONE);
							holder.llWarehouseAreaUdTxt.setText("展开");
							holder.llWarehouseAreaUdImg.setImageResource(R.drawable.unfold);
						}
					}
				});
				holder.llWarehouseAreaAdd.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ShopOrderSubmitV2Activity.this, WarehouseAreaActivity.class);
						intent.putExtra("warehouseID", select_ck);
						intent.putExtra("basMaterielData", obj);
						// The row is remembered before the picker opens, so the result for request
						// 929 can be applied to it.
						mBasMaterielSel = obj;
						startActivityForResult(intent, 929);
					}
				});
				holder.llWarehouseAreaModify.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ShopOrderSubmitV2Activity.this, WarehouseAreaActivity.class);
						intent.putExtra("warehouseID", select_ck);
						intent.putExtra("basMaterielData", obj);
						mBasMaterielSel = obj;
						startActivityForResult(intent, 929);
					}
				});

				if(isAttFlag) {
					holder.tvMaterAttributeTiltle.setVisibility(View.VISIBLE);
				} else {
					holder.tvMaterAttributeTiltle.setVisibility(View.GONE);
				}
				final boolean isAttFlagFinal = isAttFlag;
				CommonListAdapter warehouseAreaAdapter = new CommonListAdapter<WarehouseAreaData>(activity, obj.warehouseAreaList, R.layout.shop_warehouse_area_item) {
					@Override
					public void convert(ViewHolder holder, WarehouseAreaData item, final int position, View convertView) {
						if(isAttFlagFinal) {
							holder.setVisible(R.id.tvMaterAttribute, true);
							holder.setText(R.id.tvMaterAttribute, StrUtil.nullToStr(item.materAttributeName));
						} else {
							holder.setVisible(R.id.tvMaterAttribute, false);
						}
						holder.setText(R.id.tvLocation, StrUtil.nullToStr(item.LocationName));
						holder.setText(R.id.tvNum, "x" + StrUtil.nullToStr(item.PurNum));
					}
				};
				holder.lvWarehouseAreaDetail.setAdapter(warehouseAreaAdapter);
			}

			// In modes 103, 104 and 301 this block requires buyObj to be non-null. An unset
			// IsMgmtDeposit defaults to 1, meaning selected.
			if(IsmgmtBottleboxdepositByDb && !skipYpx &&
					(txtTop == 103 || txtTop == 104 || txtTop == 301)) {// 是否支持押品箱
				holder.llIsMgmtDepositAll.setVisibility(View.VISIBLE);
				if(buyObj.IsMgmtDeposit == null) {
					buyObj.IsMgmtDeposit = 1;
				}
				final ImageView ivIsMgmtDeposit = holder.ivIsMgmtDeposit;
				if(buyObj.IsMgmtDeposit == 1) {
					ivIsMgmtDeposit.setImageResource(R.drawable.icon_success);
				} else {
					ivIsMgmtDeposit.setImageResource(R.drawable.icon_select_gray);
				}
				// The deposit row stays visible only while the bottle-amount check reports that
				// deposit is in use.
				if(!freshSaleYpxByBottleAmount(obj, buyObj, holder).isUseYpx) {
					holder.llIsMgmtDepositAll.setVisibility(View.GONE);
				}
				holder.llIsMgmtDeposit.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The toggle flips 1 to 0, and any other value becomes 1.
						if(buyObj.IsMgmtDeposit == 1) {
							buyObj.IsMgmtDeposit = 0;
						} else {
							buyObj.IsMgmtDeposit = 1;
						}
						if(buyObj.IsMgmtDeposit == 1) {
							ivIsMgmtDeposit.setImageResource(R.drawable.icon_success);
						} else {
							ivIsMgmtDeposit.setImageResource(R.drawable.icon_select_gray);
						}
					}
				});
			}
		}

        /**
         * Handlers are attached only if a listener is already set when this runs. A holder wired
         * while the field is still null gets no click handlers, and setting the listener later
         * does not reach it. Each anonymous handler captures this holder, so a recycled holder
         * reports whatever row it is bound to at click time.
         */
        protected void setOnListtener(final ContentViewHolder holder) {
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mOnRecyclerViewItemClickListener.onItemClick(holder);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder);
                        // Returning true consumes the long press, so the ordinary click does not
                        // also fire for the same touch.
                        return true;
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // The count always equals the outer list's size. An empty list shows no rows, and a
            // null list would throw here.
            return mListContentData.size();
        }

        @Override
        public int getItemViewType(int position) {
            // This defers to the base class, which returns 0 for every position. All rows share
            // one view type and one layout.
            return super.getItemViewType(position);
        }

        /**
         * All child views are looked up once per holder, so binding a recycled row costs no
         * further findViewById calls.
         */
        public class ContentViewHolder extends RecyclerView.ViewHolder {
            public TextView tvMaterName;//品名
            public TextView tvMaterCode;//编码
            public TextView tvMaterGg;//规格
            public ImageView ivMaterIcon;//图标
            public ImageView ivMaterProm;//产品活动图标
            public TextView tvUnitLabel;//产品单位
            public TextView tvPrice;//零售价
            public TextView tvOriginPrice;//原价
            public ImageView ivModifyPrice;//修改价格
            public ImageView ivJian;//减
            public EditText etNum;
            public ImageView ivJia;//加
            public LinearLayout llPromAdd;//活动加
            public LinearLayout llPxAdd;//派送满箱
            public LinearLayout llXj;
            public TextView tvXj;
            public ImageView ivModifyXj;
            public View lineTmgz;//线
            public LinearLayout llTmgz;//条码跟踪
            public TextView tvBarCodeNum;//条码数量
            public LinearLayout llNotify;//下单提示
            public TextView tvNotify;
            public LinearLayout llTotal;//箱数：
            public TextView tvTotal;//数量总量
            public LinearLayout llDelete;//删除
            public LinearLayout llRemark;//添加备注
            public EditText etRemark;//备注
            public LinearLayout llDgOrder;
            public TextView tvDgName;
            public ShopPlusView shop_plus;

            public LinearLayout show_attlist_line;
            public LinearLayout list_hide_line;
            public MyListView norm_listview;
            public ImageView list_hide_img;
            public View view_norm_line;
            public TextView list_hide_text;
            public LinearLayout add_data;
            public LinearLayout modify_data;
            public LinearLayout mgmt_batch_line;
            public TextView manufacturingDate;
            public TextView menuOverDate;

            public TextView tvSalesAttId;
            public LinearLayout llSalesAttId;
            public ImageView ivSalesAttId;

            public LinearLayout ll_add_data;
            public LinearLayout ll_modify_data;
            public LinearLayout ll_add_modify_data;

            public TextView list_hide_text_batch;
            public ImageView list_hide_img_batch;
            public LinearLayout list_hide_line_batch;

            //仓位
            public LinearLayout llWarehouseAreaAll;
            public LinearLayout llWarehouseAreaAddAll;
            public LinearLayout llWarehouseAreaAdd;
            public LinearLayout llWarehouseAreaModifyAll;
            public LinearLayout llWarehouseAreaModify;

            public LinearLayout llWarehouseAreaUd;
            public LinearLayout llWarehouseAreaDetail;
            public TextView llWarehouseAreaUdTxt;
            public TextView tvMaterAttributeTiltle;
            public ImageView llWarehouseAreaUdImg;
            public MyListView lvWarehouseAreaDetail;

            public TextView tvPlanqty;
            public View fa_id_line;

            //计算的押金总数
            public LinearLayout llIsMgmtDepositAll;
            public LinearLayout llIsMgmtDeposit;
            public TextView tvBottleAmount;//计算的押金总数
            public ImageView ivIsMgmtDeposit;//是否计算押金


            public LinearLayout llScrqAll;
            public LinearLayout llScrqAddAll;
            public LinearLayout llScrqAdd;
            public LinearLayout llScrqModifyAll;
            public LinearLayout llScrqModify;
            public LinearLayout llScrqUd;
            public LinearLayout llScrqDetail;
            public TextView llScrqUdTxt;
            public ImageView llScrqUdImg;
            public MyListView lvScrqDetail;
            public TextView tvScrqModify;


            /**
             * findViewById returns null when the inflated layout has no view with that id, so a
             * field can be null for a layout that omits it. Each cast fixes the widget type.
             * Changing a view's type in the layout without changing it here throws
             * ClassCastException when the holder is created.
             */
            public ContentViewHolder(View itemView) {
                super(itemView);
                this.tvMaterName = (TextView) itemView.findViewById(R.id.tvMaterName);
                this.tvMaterCode = (TextView) itemView.findViewById(R.id.tvMaterCode);
                this.tvMaterGg = (TextView) itemView.findViewById(R.id.tvMaterGg);
                this.ivMaterIcon = (ImageView) itemView.findViewById(R.id.ivMaterIcon);
                this.ivMaterProm = (ImageView) itemView.findViewById(R.id.ivMaterProm);
                this.tvUnitLabel = (TextView) itemView.findViewById(R.id.tvUnitLabel);
                this.tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);
                this.tvOriginPrice = (TextView) itemView.findViewById(R.id.tvOriginPrice);
                this.ivModifyPrice = (ImageView) itemView.findViewById(R.id.ivModifyPrice);
                this.ivJian = (ImageView) itemView.findViewById(R.id.ivJian);
                this.etNum = (EditText) itemView.findViewById(R.id.etNum);
                this.ivJia = (ImageView) itemView.findViewById(R.id.ivJia);
                this.llPromAdd = (LinearLayout) itemView.findViewById(R.id.llPromAdd);
                this.llPxAdd = (LinearLayout) itemView.findViewById(R.id.llPxAdd);
                this.llXj = (LinearLayout) itemView.findViewById(R.id.llXj);
                this.tvXj = (TextView) itemView.findViewById(R.id.tvXj);
                this.ivModifyXj = (ImageView) itemView.findViewById(R.id.ivModifyXj);
                this.lineTmgz = itemView.findViewById(R.id.lineTmgz);
                this.llTmgz = (LinearLayout) itemView.findViewById(R.id.llTmgz);
                this.tvBarCodeNum = (TextView) itemView.findViewById(R.id.tvBarCodeNum);
                this.llNotify = (LinearLayout) itemView.findViewById(R.id.llNotify);
                this.tvNotify = (TextView) itemView.findViewById(R.id.tvNotify);
                this.llTotal = (LinearLayout) itemView.findViewById(R.id.llTotal);
                this.tvTotal = (TextView) itemView.findViewById(R.id.tvTotal);
                this.llDelete = (LinearLayout) itemView.findViewById(R.id.llDelete);
                this.llRemark = (LinearLayout) itemView.findViewById(R.id.llRemark);
                this.etRemark = (EditText) itemView.findViewById(R.id.etRemark);
                this.llDgOrder = (LinearLayout) itemView.findViewById(R.id.llDgOrder);
                this.tvDgName = (TextView) itemView.findViewById(R.id.tvDgName);
                this.shop_plus = (ShopPlusView) itemView.findViewById(R.id.shop_plus);

                this.show_attlist_line = (LinearLayout) itemView.findViewById(R.id.show_attlist_line);

                this.list_hide_line = (LinearLayout) itemView.findViewById(R.id.list_hide_line);
                this.norm_listview = (MyListView) itemView.findViewById(R.id.norm_listview);
                this.list_hide_img = (ImageView) itemView.findViewById(R.id.list_hide_img);
                this.view_norm_line = itemView.findViewById(R.id.view_norm_line);
                this.list_hide_text = (TextView) itemView.findViewById(R.id.list_hide_text);
                this.add_data = (LinearLayout) itemView.findViewById(R.id.add_data);
                this.modify_data = (LinearLayout) itemView.findViewById(R.id.modify_data);
                this.mgmt_batch_line = (LinearLayout) itemView.findViewById(R.id.mgmt_batch_line);
                this.manufacturingDate = (TextView) itemView.findViewById(R.id.manufacturingDate);
                this.menuOverDate = (TextView) itemView.findViewById(R.id.menuOverDate);

                this.tvSalesAttId = (TextView) itemView.findViewById(R.id.tvSalesAttId);
                this.llSalesAttId = (LinearLayout) itemView.findViewById(R.id.llSalesAttId);
                this.ivSalesAttId = (ImageView) itemView.findViewById(R.id.ivSalesAttId);

                this.ll_add_data = (LinearLayout) itemView.findViewById(R.id.ll_add_data);
                this.ll_modify_data = (LinearLayout) itemView.findViewById(R.id.ll_modify_data);
                this.ll_add_modify_data = (LinearLayout) itemView.findViewById(R.id.ll_add_modify_data);

                this.list_hide_text_batch = (TextView) itemView.findViewById(R.id.list_hide_text_batch);
                this.list_hide_img_batch = (ImageView) itemView.findViewById(R.id.list_hide_img_batch);
                this.list_hide_line_batch = (LinearLayout) itemView.findViewById(R.id.list_hide_line_batch);

                this.llWarehouseAreaAll = (LinearLayout) itemView.findViewById(R.id.llWarehouseAreaAll);
                this.llWarehouseAreaAddAll = (LinearLayout) itemView.findViewById(R.id.llWarehouseAreaAddAll);
                this.llWarehouseAreaAdd = (LinearLayout) itemView.findViewById(R.id.llWarehouseAreaAdd);
                this.llWarehouseAreaModifyAll = (LinearLayout) itemView.findViewById(R.id.llWarehouseAreaModifyAll);
                this.llWarehouseAreaModify = (LinearLayout) itemView.findViewById(R.id.llWarehouseAreaModify);

                this.llWarehouseAreaUd = (LinearLayout) itemView.findViewById(R.id.llWarehouseAreaUd);
                this.llWarehouseAreaDetail = (LinearLayout) itemView.findViewById(R.id.llWarehouseAreaDetail);
                this.llWarehouseAreaUdTxt = (TextView) itemView.findViewById(R.id.llWarehouseAreaUdTxt);
                this.tvMaterAttributeTiltle = (TextView) itemView.findViewById(R.id.tvMaterAttributeTiltle);
                this.llWarehouseAreaUdImg = (ImageView) itemView.findViewById(R.id.llWarehouseAreaUdImg);
                this.lvWarehouseAreaDetail = (MyListView) itemView.findViewById(R.id.lvWarehouseAreaDetail);

                this.tvPlanqty = (TextView) itemView.findViewById(R.id.tvPlanqty);
                this.fa_id_line = itemView.findViewById(R.id.fa_id_line);

                this.llIsMgmtDepositAll = (LinearLayout) itemView.findViewById(R.id.llIsMgmtDepositAll);
                this.llIsMgmtDeposit = (LinearLayout) itemView.findViewById(R.id.llIsMgmtDeposit);
                this.tvBottleAmount = (TextView) itemView.findViewById(R.id.tvBottleAmount);
                this.ivIsMgmtDeposit = (ImageView) itemView.findViewById(R.id.ivIsMgmtDeposit);


                this.llScrqAll = (LinearLayout) itemView.findViewById(R.id.llScrqAll);
                this.llScrqAddAll = (LinearLayout) itemView.findViewById(R.id.llScrqAddAll);
                this.llScrqAdd = (LinearLayout) itemView.findViewById(R.id.llScrqAdd);
                this.llScrqModifyAll = (LinearLayout) itemView.findViewById(R.id.llScrqModifyAll);
                this.llScrqModify = (LinearLayout) itemView.findViewById(R.id.llScrqModify);

                this.llScrqUd = (LinearLayout) itemView.findViewById(R.id.llScrqUd);
                this.llScrqDetail = (LinearLayout) itemView.findViewById(R.id.llScrqDetail);
                this.llScrqUdTxt = (TextView) itemView.findViewById(R.id.llScrqUdTxt);
                this.llScrqUdImg = (ImageView) itemView.findViewById(R.id.llScrqUdImg);
                this.lvScrqDetail = (MyListView) itemView.findViewById(R.id.lvScrqDetail);
                this.tvScrqModify = (TextView) itemView.findViewById(R.id.tvScrqModify);
                // setFlags replaces the paint's whole flag set rather than adding to it, so after
                // this call the underline flag is the only one set on this text's paint. It runs
                // once per holder, so every row reusing the holder keeps the underline.
                tvScrqModify.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

            }
        }
    }

}
