package com.miterex.dms.ui.activity.shop;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import com.miterex.dms.business.CommBusinessCallback;
import com.miterex.dms.map.baidu.BaiduLocationUtil6;
import com.miterex.dms.model.BarCodeModel;
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.model.BaseVendorModel;
import com.miterex.dms.model.CgOrderCode;
import com.miterex.dms.model.CgOrderHeadModel;
import com.miterex.dms.model.CombineMater;
import com.miterex.dms.model.DMSOrderSalesAttribute;
import com.miterex.dms.model.DgHisDetailHead;
import com.miterex.dms.model.DgOrderLine;
import com.miterex.dms.model.OrderNoModel;
import com.miterex.dms.model.PurorderLine;
import com.miterex.dms.model.SFA_Order_Header_Detail;
import com.miterex.dms.model.SFA_Order_Line;
import com.miterex.dms.model.SpecialPromotionMater;
import com.miterex.dms.model.SxsqModel;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetUser_Dept;
import com.miterex.dms.model.TMSCarLoadStock;
import com.miterex.dms.model.TMSCheckCredit;
import com.miterex.dms.model.TMS_CarLoad_Warehouse;
import com.miterex.dms.model.qtck.PrebillLine;
import com.miterex.dms.model.qtck.PrebillResult;
import com.miterex.dms.model.qtck.Whs_busy_type;
import com.miterex.dms.model.sjdd.GjsqEntity;
import com.miterex.dms.model.v2.ShopOrderSubmitActCache;
import com.miterex.dms.ui.Data.BasMaterielComboPromotionData;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.BasMaterielDataByRecent;
import com.miterex.dms.ui.Data.ContactData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.Data.OrderMaterielLine;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.ui.activity.shop.ordersumit.RecyclerViewCapAdapter;
import com.miterex.dms.ui.activity.shop.ordersumit.RecyclerViewCgAdapter;
import com.miterex.dms.ui.activity.shop.ordersumit.RecyclerViewContentAdapter;
import com.miterex.dms.ui.activity.shop.ordersumit.RecyclerViewGiftAdapter;
import com.miterex.dms.ui.activity.shop.ordersumit.RecyclerViewPackageAdapter;
import com.miterex.dms.ui.activity.shop.ordersumit.RecyclerViewRecycleAdapter;
import com.miterex.dms.ui.activity.shop.ordersumit.RecyclerViewTjspAdapter;
import com.miterex.dms.util.UtilPopWindown;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import android.os.Bundle;
import com.miterex.dms.R;
import com.miterex.dms.model.BasCustMaterielByMonth;
import com.miterex.dms.model.BasePricePolicy;
import com.miterex.dms.model.BasePricePolicyModel;
import com.miterex.dms.model.SalePromModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.model.sjdd.ComboPromotionModel;
import com.miterex.dms.service.ShopSelectService;
import com.miterex.dms.service.ShopSelectServiceV2;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.json.JsonResult;
import com.miterex.framework.util.StrUtil;
import java.util.Collection;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.CompoundButton;
import com.baidu.location.BDLocation;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.example.yuyinlibrary.VoiceInface;
import com.example.yuyinlibrary.VoiceListener;
import com.miterex.dms.model.BaseDefValue;
import com.miterex.dms.model.ModuleBtnEnum;
import com.miterex.dms.service.shop.ShopOrderSubmitUtil;
import com.miterex.dms.ui.activity.common.ValueChooseMainAct;
import com.miterex.dms.ui.activity.psgl.UserListMainAct;
import com.miterex.dms.ui.activity.visit.Sjdd_addAct;
import com.miterex.dms.ui.widget.RecyclerLinearLayoutManager;
import com.miterex.dms.util.SharedPreferencesUtil;
import com.miterex.dms.util.UtilMenTen;
import com.miterex.framework.util.BtnDBClickUtil;
import com.miterex.framework.util.DateUtil;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import android.database.Cursor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.SaleManModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.framework.service.DataResult;
import java.lang.reflect.Type;
import java.util.UUID;
import com.miterex.dms.model.WsModel;
import com.miterex.framework.util.DBUtil;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.CalcuDiscModel;
import com.miterex.dms.ui.Data.ShopNorm;
import java.util.Iterator;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;
import com.miterex.dms.ui.activity.dgdd.DgOrderResultAct;
import com.miterex.dms.model.AttachmentModel;
import com.miterex.dms.synchronization.ImageUpload;
import com.miterex.dms.ui.activity.spgl.SxsqMainAct;
import java.io.File;
import android.widget.PopupWindow;
import com.miterex.dms.model.CommBatch;
import com.miterex.dms.ui.activity.myapproval.MyListView;
import com.miterex.dms.util.CommServiceUtil;
import com.miterex.dms.util.adapt.CommonListAdapter;
import com.miterex.dms.util.adapt.ViewHolder;
import com.miterex.dms.ui.activity.shop.ordersumit.FreshBarPriceUtil;
import com.miterex.dms.model.SFAOrderHeader;
import com.miterex.dms.ui.Data.psgl.VehicleData;
import android.text.Editable;
import android.text.TextWatcher;
import com.miterex.dms.util.Utils;
import com.miterex.dms.model.OrderSalesType;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetDeptByUser;
import com.miterex.dms.ui.Data.PurchaseDiscountAttribute;
import com.miterex.dms.ui.activity.visit.ZcbfMain;
import com.miterex.dms.ui.Data.WarehouseAreaData;
import com.miterex.dms.ui.activity.spgl.GjsqMainAct;
import android.widget.RelativeLayout;
import com.miterex.dms.model.BaseMaterPromotion;
import com.miterex.dms.model.BaseSalePromotion;
import com.miterex.dms.business.SyncDownMaterbatchnoBuiness;
import com.miterex.dms.model.MaterNumPrice;
import com.miterex.dms.ui.Data.help.BasMaterielDataHelp;
import com.miterex.dms.util.DialogUtil2;
import com.miterex.dms.model.MaterBatchno;
import com.miterex.dms.model.MaterBatchnoStock;
import com.miterex.dms.model.OrderSalesDiscount;
import com.miterex.dms.model.PurOrderSaveModel;
import com.miterex.dms.model.v2.BaseModelV2;
import com.miterex.dms.util.NumUtil;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.fragment.PictureGalleryMainAct;
import com.miterex.dms.ui.widget.ShopPlusView;
import com.miterex.dms.util.BeanUtil;
import com.miterex.dms.ui.activity.visit.Sjdd_barcode;
import com.miterex.dms.ui.activity.visit.Sjdd_barcodeAct;
import com.miterex.dms.model.ShopAttribute;

/**
 * Order submission screen. It keeps separate line lists for sale, return goods, gifts, packages,
 * caps and recycled bottles, and refreshes amounts from a timer tick through the handler.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class ShopOrderSubmitActivity extends BaseActivity2 {
    private ImageView ivContact;
    private BaiduLocationUtil6 util6;
    private TextView tvAddress;
    public CustomerData customerData;
    private TextView tvName;
    private TextView order_time;
    private TextView tvTimeTitle;
    private TextView tvSaleMan;
    private TextView tvVeh;
    private TextView tvContact;
    private TextView tvOrderTime;
    private TextView time;
    private List<ContactData> contactList;
    private RecyclerView m_list_content;
    private RecyclerViewContentAdapter mRecyclerViewContentApter = null;
    protected List<BasMaterielData> mListContentData = new ArrayList<>();
    /**
     * Unlike mListContentData, these lists start as null and stay null until assigned, so check
     * them before iterating.
     */
    private List<BasMaterielData> mSaleData;
    private List<BasMaterielData> mAllData;
    protected List<BasMaterielData> mBuyData;

    private View root;

    private int txtTop;
    private int txtTopMoudle;

    private HashMap<String, TMSCarLoadStock> stockMap;
    private HashMap<String, Object> mTypeData = new HashMap<>();

    private CgOrderHeadModel cgOrderHeadModel;

    private String TaskID;

    private String VisitID;
    private RecyclerView rvRecycle;
    private RecyclerViewRecycleAdapter mRecyclerViewRecycleApter;
    private LinearLayout llRecycle;
    private String porderid, porderno;
    private String OrderCode;

    private boolean isEditOrder = false;
    private List<OrderNoModel> orderNoList;
    private List<CgOrderCode> orderCodeList;
    private RecyclerView rvBottleCaps;
    private RecyclerViewCapAdapter mRecyclerViewCapApter;
    private LinearLayout llBottleCaps;
    public String mAdapterRef;
    private EditText tv_remark;
    private String st;
    private CustomerData custoData;
    private TextView tvPorderno;
    private int DeliveryAddDays;

    /**
     * These lists start empty rather than null, so they can be cleared or appended without a null
     * check.
     */
    private List<BasMaterielData> addDatas = new ArrayList<>();
    private List<BasMaterielData> addDatasNew = new ArrayList<>();
    private List<BasMaterielData> recycleData = new ArrayList<>();
    private List<BasMaterielData> capData = new ArrayList<>();
    private int isPayByCash = 0;
    public boolean IsModifyPrice=false;
    public boolean IsShowPrice;
    public int  Isdiscountcost = 0;
    private boolean isOpen = true;
    /**
     * LinkedHashMap keeps insertion order, so iterating it yields lines in the order they were
     * added.
     */
    private LinkedHashMap<String, BasMaterielData> uploadMaterData;
    private boolean isDms2Tms = false;
    private boolean isExeNewOrderMethod = false;
    public CommBusinessCallback mAdapterRefCallback;
    private HashMap<String, BasMaterielData> mYpxData = new HashMap<>();
    private GjsqEntity gjsqEntity;
    private boolean isModifySucess = true;

    private Switch switchValid;

    private TextView tvSalesType;
    private boolean isValid = false;
    public LinearLayout llRefresh;
    private SxsqModel sxObj;
    private int isPrio;
    DgHisDetailHead dgHisDetailHead;

    private String orderKey;
    private int again;
    private int HSIsSubmit;
    public int showBatchYMD;

    private int JgIsSubmit;
    private String salemanId;
    private String salemanName;

    private double yhAmount;

    public boolean IsmgmtBottleboxdepositByDb;
    public boolean IsmgmtBottleboxdeposit;

    private TextView tvStartDate, tvEndDate, dgSaleMan;
    private EditText etDgName;
    private boolean isHasVate = false;
    public boolean IsXSTHbatchRequired;
    private int IsApplyOrder = 0,BackIsSubmit = 0,IsSubmit = 0;

    private ShopOrderSubmitActCache shopOrderSubmitActCache;
    private View lineLabel;

    private ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept> driverList;
    private String driverIDs;
    private String removerIDs;
    private TextView tvDriver;

    private String WsName;
    private TextView tvWareHouse;
    private String wareHouseId;
    private List<TMS_CarLoad_Warehouse> wareHouseList;

    private SFA_Order_Header_Detail originalOrder;
    private boolean isAllowAPPCancelDis;

    public static final int barCodeMap_objLineTypeDgZk = 11;

    public static final int barCodeMap_objLineTypeTjsp = 256;

    public static final int barCodeMap_objLineTypeCg = 40;

    /**
     * Sale-side extra lines. The *ByReturnGood lists further down hold the same kinds of lines for
     * the return section.
     */
    private List<BasMaterielData> mGiftDatas = new ArrayList<>();
    private List<BasMaterielData> mRecycleDatas = new ArrayList<>();
    private List<BasMaterielData> mCapDatas = new ArrayList<>();
    private List<BasMaterielData> mPackageDatas = new ArrayList<>();

    private RecyclerViewGiftAdapter mRecyclerViewGiftApter;
    private RecyclerViewPackageAdapter mRecyclerViewPackageApter;
    private LinearLayout llAddGifts, llFjg, llFpx;

    private LinearLayout llReturnGoods, llAddGiftsByReturnGood;
    private LinearLayout llReturnGoodPrice, llYhByReturnGood, llZk;
    private RecyclerViewGiftAdapter mRecyclerViewGiftApterByReturnGood;
    private RecyclerViewPackageAdapter mRecyclerViewPackageApterByReturnGood;
    private RecyclerView rvGifts, rvllReturnGoods, rvGiftsByReturnGood, rvCgMater, rvPrebillMater, rvPackageByReturnGood;

    private TextView tvSalePrice, tv_allprice;
    private TextView tvDiscPrice, tv_spts, tvReturnGoodPrice, tvReturnGoodPriceSymbol, tvSalePriceByReturnGood, tvZkSymbol;
    private TextView tvYhSymbolByReturnGood;
    /**
     * Null until assigned, unlike mHjPrice and the other totals below that start at 0.00.
     */
    private BigDecimal allprice;
    private BigDecimal allSum;
    private TextView tvSumPrice;

    private PrebillLine mPrebillLineSel;

    private RecyclerViewPrebillAdapter mRecyclerViewPrebillApter;
    private RecyclerViewComboPromotionAdapter mRecyclerViewComboPromotionApter;
    private List<BasMaterielComboPromotionData> comboPromotionList = new ArrayList<>();

    public boolean isWholeSaler;

    public int isZt;
    private TextView tvPsWay;

    private BasMaterielComboPromotionData mBasMaterielComboSel;

    public BasMaterielData mBasMaterielSel;

    private List<BaseValue> userList;
    private TextView tvDoman;
    private List<BaseValue> ckList;

    private TextView tvUseDisc, tvYhSymbol, tvFjgPrice, tvSalePriceByFjg, tvSalePriceByFpx, tvYhSymbolByFjg, tvFpxPrice, tvFjgSymbol, tvFpxSymbol, tvYhSymbolByFpx, tvLabelJi, tvLabelZk, tvLabelXf;

    public CombineMater mCombineMaterSel;

    public DgOrderLine mDgMaterSel;

    private TextView tvTypeNum, tvTotalAmount;

    private View linePsWay;

    private double TotalAmount;

    private double TotalDiscount;

    private int TotalQty;

    public double saleNum;

    private boolean checkBoxHolderFlag = false;
    private List<TMSCheckCredit> checkList;
    private List<BaseValue> whsBusyTypeSels;

    private TextView tvBusyType;
    private List<Whs_busy_type> whsBusyTypeList;

    private TextView tvCxMan;

    private RecyclerViewCxAdapter mRecyclerViewCxApter;
    private RecyclerView rvCxMater;
    private LinearLayout llCxInfo, llPsWay;
    private List<SFA_Order_Line> mCxData = new ArrayList<>();
    private String bz;
    private String id;
    private List<DgOrderLine> mDgMap = new ArrayList<>();
    private boolean isAllowTime = false;

    private String userId = "";

    public UtilPopWindown utilPopWindown = new UtilPopWindown();

    private String now;

    private boolean isCanSubmit = true;//是否可以提交订单

    private boolean isOver = false;

    private String fh_time;//发货时间

    private List<PrebillLine> mPrebillMap = new ArrayList<>();
    private List<PrebillResult> prebillResultList;

    private int mIsCreditSubmit = 0;

    public String select_ck;
    public boolean skipYpx = false;
    public final static int BARCODE_FINISH = 88;
    private boolean saleManDataLoading = false;
    private List<BaseValue> psWayList;
    private TextView tvLabelZt;
    private String[] psWayArr;
    private List<DMSOrderSalesAttribute> orderSalesAttribute = new ArrayList<>();
    private List<BaseValue> orderSalesAttributeSels = new ArrayList<>();
    private TextView tvCkTitle;
    private boolean isTmFlag = true;
    private List<BaseValue> mSKUBatchSels = new ArrayList<>();
    private List<BaseValue> mVehList = new ArrayList<>();

    private boolean IsSalesAttRequiredWhenFreeMater = false;
    private List<BasMaterielDataByRecent> recentDatas = new ArrayList<>();
    private View btn_submit;
    private String select_whsBusyType;
    private List<OrderMaterielLine> orderMaterielLineList = new ArrayList<>();
    private int mIsStockSubmit = 0;
    private String saleManStr;
    private LinearLayout llSecondWs;
    private List<SyncDown_SFA_SyncDown_GetUser_Dept> selectList;
    private List<BaseValue> deptList = new ArrayList<>();
    private TextView tvDept;
    private String saleManId;
    private List<SyncDown_SFA_SyncDown_GetUser_Dept> workerList;
    private TextView tvPorter;
    private ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept> selectPorterList;
    private View ivDriver;
    private ImageView ivYpx;
    private LinearLayout llYhByFjg;
    private LinearLayout llYhByFpx;

    public final static int orderTypeReturnGoods = 53;//退货

    public final static int orderTypeCapGoods = 157;//收瓶盖

    public final static int orderTypeRecycleGoods = 57;//配空回收空瓶

    public int returnGoodsTxtTop = 5;//默认退货界面为5
    private RecyclerViewContentAdapter mReturnGoodApter = null;
    protected List<BasMaterielData> mListContentDataByReturnGood = new ArrayList<>();
    /**
     * Mirrors mYpxData for the return-goods section. Keep the two maps apart so a return line
     * never shares an entry with a sale line.
     */
    private HashMap<String, BasMaterielData> mYpxDataByReturnGood = new HashMap<>();
    private List<BasMaterielData> addDatasByReturnGood = new ArrayList<>();
    private List<BasMaterielData> mPackageDatasByReturnGood = new ArrayList<>();
    private List<BasMaterielData> mGiftDatasByReturnGood = new ArrayList<>();
    private List<BaseValue> salesTypeList = new ArrayList<>();
    public List<BasMaterielData> mSaleDataByOldByReturnGood;//原单货物
    private List<BasMaterielData> mSaleDataByReturnGood;//可退货物
    public List<BasMaterielData> mSaleDataByOld;
    protected List<BasMaterielData> mBuyDataByReturnGood;
    /**
     * Insertion-ordered, so tips come back in the order they were put.
     */
    private LinkedHashMap<String, String> upDataTipMap = new LinkedHashMap<>();
    private Map<String, String> basConfigMap;

    private LinearLayout llLabel;

    private BaseVendorModel baseVendorModel;
    private List<SpecialPromotionMater> tjspList = new ArrayList<>();

    private List<PurorderLine> cgList = new ArrayList<>();
    private RecyclerViewTjspAdapter mRecyclerViewTjspApter;
    private RecyclerView rvTjspMater;
    private RecyclerViewCgAdapter mRecyclerViewCgApter;
    private RecyclerView rvComboPromotion;
    private RecyclerViewDgAdapter mRecyclerViewDgApter;
    private RecyclerView rvDgMater;
    public List<BaseValue> mOrderSalesTypeList = new ArrayList<>();
    public HashMap<String, List<BasMaterielData>> mProMaterMap = new HashMap<>();
    /**
     * A single Timer per activity instance. Its task runs on the Timer's background thread, not
     * the main thread.
     */
    Timer timer = new Timer();
    /**
     * Created on the thread that builds the activity, normally the main thread, so handleMessage
     * runs there and may touch views. TimerTask runs on the Timer's own thread and must not touch
     * views directly.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //计算商品金额 秒刷新
            if (msg.what == 1) {
                // Page types 1, 103 and 301 recalculate on every tick, with no extra condition.
                if (txtTop == 1 || txtTop == 103 || txtTop == 301) {
                    calcuDiscMoney1();
                } else if (txtTop == 4) {
                    // Page type 4 recalculates only when Isdiscountcost is 1 and isDms2Tms is
                    // false; otherwise the tick does nothing.
                    if (Isdiscountcost == 1 && !isDms2Tms) {
                        calcuDiscMoney1();
                    }
                } else {
                    // Every other txtTop hides the refresh row on each tick. llRefresh must be
                    // bound before the first tick, or this throws NullPointerException.
                    llRefresh.setVisibility(View.GONE);
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Only posts a message with what = 1. All recalculation and view work is left to the handler
     * so it happens on the main thread.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            Message message = new Message();
            // Must stay equal to the value checked in handleMessage, or the tick is silently
            // ignored.
            message.what = 1;
            handler.sendMessage(message);
        }
    };


    private int IsMaxAmountSubmit;
    private int IsDeadlineSubmit;

    private double discountcost;//计算优惠金额

    private double discAmount;

    private boolean IsVanOrderRetUTC;
    private boolean IsVanOrderRetMater;
    private boolean IsVanOrderRetbottle;

    private boolean isUseDisc = false;

    private boolean IsAddSalesPromotion = false;

    //按LineType升序；LineType相同时，有periodpromotionid的排在前面
    Comparator<BasMaterielData> comparator = new Comparator<BasMaterielData>() {
        @Override
        public int compare(BasMaterielData p1, BasMaterielData p2) {
            // Within one LineType, a null periodpromotionid and an empty one count the same, as
            // having no promotion.
            if (p1.LineType == p2.LineType) {
                // If both lines have a promotion id, this falls through to 0.
                if (p1.periodpromotionid != null && p1.periodpromotionid.length() > 0) {
                    if (p2.periodpromotionid == null || "".equals(p2.periodpromotionid)) {
                        return -1;
                    }
                } else if ((p1.periodpromotionid == null || "".equals(p1.periodpromotionid)) && (p2.periodpromotionid != null && p2.periodpromotionid.length() > 0)) {
                    return 1;
                }
                // Both have a promotion or both lack one, so they are equal. A stable sort such as
                // Collections.sort then keeps their existing order.
                return 0;
            } else {
                // Compares with > rather than subtracting, so large or negative LineType values
                // cannot overflow. Example: LineType 2 sorts before LineType 5 whatever their
                // promotion ids.
                if (p1.LineType > p2.LineType) {
                    return 1;//p1>p2
                }
                return -1;//p1<p2

            }

        }
    };

    private boolean isEPAllowPackaging;
    private boolean flag1 = true;

    /**
     * Built from the string "0.00", so the scale is 2. BigDecimal.equals also compares scale,
     * which makes this not equal to BigDecimal.ZERO; use compareTo to test for zero.
     */
    private BigDecimal mHjPrice = new BigDecimal("0.00");

    private BigDecimal mPxPrice = new BigDecimal("0.00");
    private BigDecimal pxPrice = new BigDecimal("0.00");
    public HashMap<String, List<BarCodeModel>> barCodeMap = new HashMap<>();//商品条码

    private double latitude;
    private double longitude;

    private RecyclerView rvPackage;

    private BigDecimal ysPrice;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = View.inflate(this, R.layout.shop_order_submit, null);
        linearCenter.setVisibility(View.VISIBLE);
        linearCenter.addView(root);
        linearTop.setVisibility(View.GONE);
        setBtnBack(root);

        basConfigMap = ConfigData.getConfigValueMap("IsAutoAssignedDiscountCost", "WSAMgmtBatchColprecision", "IsExeNewOrderMethod", "EPAllowPackaging", "IsVanOrderRetMater", "IsXSTHbatchRequired");
        showBatchYMD = ConfigData.getDefWSAMgmtBatchColprecision(basConfigMap);
        // The new order method stays on unless the setting equals this exact string, so a missing
        // or empty value turns it on.
        isExeNewOrderMethod = !"999230223".equals(StrUtil.nullToStr(basConfigMap.get("IsExeNewOrderMethod")));
        // nullToStr lets a missing key read as false; only the exact value "1" turns these flags
        // on.
        isEPAllowPackaging = "1".equals(StrUtil.nullToStr(basConfigMap.get("EPAllowPackaging")));
        IsVanOrderRetMater = "1".equals(StrUtil.nullToStr(basConfigMap.get("IsVanOrderRetMater")));
        IsXSTHbatchRequired = "1".equals(StrUtil.nullToStr(basConfigMap.get("IsXSTHbatchRequired")));

        shopOrderSubmitActCache = (ShopOrderSubmitActCache) getIntent().getSerializableExtra("shopOrderSubmitActCache");

        originalOrder = (SFA_Order_Header_Detail) getIntent().getSerializableExtra("originalOrder");
        cgOrderHeadModel = (CgOrderHeadModel) getIntent().getSerializableExtra("cgOrderHeadModel");
        // Defaults to 0 when the extra is absent, which matches none of the order-type branches
        // below.
        txtTop = getIntent().getIntExtra("txtTop", 0);
        isDms2Tms = getIntent().getBooleanExtra("isDms2Tms", false);
        // Only type 1 changes the return-goods type to 2; every other type keeps the default of 5.
        if (txtTop == 1)
            returnGoodsTxtTop = 2;
        if (txtTop == 1 || txtTop == 4)
            root.findViewById(R.id.line_dg_info).setVisibility(View.GONE);
        txtTopMoudle = getIntent().getIntExtra("txtTopMoudle", -1);
        customerData = (CustomerData) getIntent().getSerializableExtra("customerData");
        custoData = (CustomerData) getIntent().getSerializableExtra("CustoData");
        // Fall back to the alternative extra, then to a lookup by the customer id
        if (customerData == null) {
            if (custoData != null)
                customerData = custoData;
            else
                customerData = CustomerData.getData(StrUtil.nullToStr(getIntent().getStringExtra("id")));
        }
        // Lists passed in by the caller go in first; data downloaded below is appended after them.
        if (getIntent().getSerializableExtra("recentDatas") != null)
            recentDatas.addAll((Collection<? extends BasMaterielDataByRecent>) getIntent().getSerializableExtra("recentDatas"));
        if (getIntent().getSerializableExtra("comboPromotionList") != null)
            comboPromotionList.addAll((Collection<? extends BasMaterielComboPromotionData>) getIntent().getSerializableExtra("comboPromotionList"));
        // Types 729 and 702 load through the older service, using the type of the original order
        // instead of txtTop.
        if (txtTop == 729 || txtTop == 702) {
            ShopSelectService shopSelectService = new ShopSelectService();
            shopSelectService.setCallbackListener(new ShopSelectService.CallbackListener() {
                @Override
                public void callback(JsonResult json, ShopSelectService shopSelectService) {
                    // initAll runs only after a successful download; on failure the message is
                    // shown and the screen closes, so it is never built from partial data.
                    if (json.isResult()) {
                        if (shopSelectService.recentDatas != null)
                            recentDatas.addAll(shopSelectService.recentDatas);
                        initAll();
                    } else {
                        DialogUtil.showToast(json.getInfo());
                        finish();
                    }
                }
            });
            // These order types take their type from the original order
            int Order_Type_Ret_Ex = txtTop;
            if (txtTop == 729 || txtTop == 702) {
                Order_Type_Ret_Ex = originalOrder.getTxttopBySaleSourceID();
            }
            boolean isExeNewOrderMethod_NewOrderMethod = getIntent().getBooleanExtra("", false);

            shopSelectService.downCommData(this, Order_Type_Ret_Ex, customerData.CustomerID, isExeNewOrderMethod_NewOrderMethod);
        } else {
            ShopSelectServiceV2 shopSelectServiceV2 = new ShopSelectServiceV2(this);
            if (customerData != null)
                shopSelectServiceV2.customerID = customerData.CustomerID;

            // Download combo promotions when any of them lacks its sub info
            boolean bool = false;
            // A single combo-promotion download covers every entry, so one entry without its sub
            // info is enough to request it.
            for (BasMaterielComboPromotionData data : comboPromotionList) {
                if (!data.locInitSubInfo) {
                    bool = true;
                }
            }
            if (bool) {
                shopSelectServiceV2.addDown(new TableModel("Down_Bas_Materiel_ComboPromotion"));
            }
            boolean isMultiOrderDownOther = false;
            // The online promotion and price-policy tables are fetched for type 4, or for type 1
            // under the new order method, and only when IsVanOrderRetMater is on.
            if (IsVanOrderRetMater && (txtTop == 4 || (isExeNewOrderMethod && txtTop == 1))) {
                shopSelectServiceV2.addDown(new TableModel("Bas_Customer_Mater_Promotion_OnLine").addParams("CustomerID", customerData.CustomerID).addParams("OrderType", 0));
                shopSelectServiceV2.addDown(new TableModel("Bas_Customer_Mater_PricePolicy_Online").addParams("WSID", TrSetData.WSID).addParams("CustomerId", customerData.CustomerID).addParams("pricetype", 2));
                isMultiOrderDownOther = true;
            }
            // Monthly customer materials are fetched only when no recent items were passed in, so
            // they never duplicate the caller's list.
            if (isDms2Tms && recentDatas.size() == 0) {
                shopSelectServiceV2.addDown(new TableModel("Bas_CustMateriel_ByMonth").addParams("CustomerID", customerData.CustomerID).addParams("SalesCategoryID", "11,22,21,31"));
            }

            // The anonymous listener can capture only an effectively final local, and the flag
            // above is reassigned, so it is copied here.
            final boolean multiOrderDownOtherFinal = isMultiOrderDownOther;
            shopSelectServiceV2.setCallbackListener(new ShopSelectServiceV2.CallbackListener() {
                @Override
                public void callback(JsonResult json, ShopSelectServiceV2 shopSelectServiceV2) {
                    if (json.isResult()) {
                        ComboPromotionModel comboPromotionModel = (ComboPromotionModel) shopSelectServiceV2.allData.get("Down_Bas_Materiel_ComboPromotion");
                        // Runs even when no combo download was queued, in which case the model
                        // lookup returns whatever allData holds for that key.
                        BasMaterielComboPromotionData.initBasMaterielComboPromotionData(comboPromotionList, comboPromotionModel);
                        // These two tables are read only when they were queued above.
                        if (multiOrderDownOtherFinal) {
                            SalePromModel sfa_gift_promotion = (SalePromModel) shopSelectServiceV2.allData.get("Bas_Customer_Mater_Promotion_OnLine");
                            SalePromModel.insertData(sfa_gift_promotion, 53, false);
                        }
                        if (multiOrderDownOtherFinal) {
                            BasePricePolicyModel bas_pricepolicy = (BasePricePolicyModel) shopSelectServiceV2.allData.get("Bas_Customer_Mater_PricePolicy_Online");
                            BasePricePolicy.insertData(bas_pricepolicy != null ? bas_pricepolicy.Table : null, 2, false);
                        }
                        BasCustMaterielByMonth basCustMaterielByMonth = (BasCustMaterielByMonth) shopSelectServiceV2.allData.get("Bas_CustMateriel_ByMonth");
                        // Null when the monthly table was not requested.
                        if (basCustMaterielByMonth != null) {
                            List<BasMaterielData> resultList = basCustMaterielByMonth.Table;
                            if (resultList != null && resultList.size() > 0) {
                                List<BasMaterielDataByRecent> recentDatas = ShopSelectActivity.getRecentDatasSer(resultList);
                                // The outer class is named because the local list declared just
                                // above hides the field of the same name.
                                ShopOrderSubmitActivity.this.recentDatas.addAll(recentDatas);
                            }
                        }
                        initAll();
                    } else {
                        DialogUtil.showToast(json.getInfo());
                        finish();
                    }
                }
            });
            shopSelectServiceV2.downCommData();

        }

    }

    /**
     * Builds the whole screen. initData runs first, views and defaults for each txtTop come next,
     * and initCommData, the adapters and the totals follow in that order.
     */
    private void initAll() {
        // The order of this array fixes the ids built at 1455. The first entry gets id "1", the
        // second "2", the third "3", and these must line up with isZt. It has to be built before
        // the loop at 1456 reads it.
        psWayArr = new String[]{getResources().getString(R.string.ps_way_store), getResources().getString(R.string.ps_way_vehicle),getResources().getString(R.string.ps_way_factory) };
        initData();

        List<String> lstFiled = new ArrayList<>();
        HashMap<String, BaseDefValue> fieldMap = new HashMap<>();
        //配送方式
        llPsWay = (LinearLayout) root.findViewById(R.id.llPsWay);
        tvPsWay = (TextView) root.findViewById(R.id.tvPsWay);
        // For txtTop 7, 29 and 729 the fields are re-pointed to the _sjhs views. Every later use
        // of llPsWay and tvPsWay, such as the hiding at 1451 and the label text at 1462, then acts
        // on those views.
        if (txtTop == 7 || txtTop==29 || txtTop == 729) {
            llPsWay = (LinearLayout) root.findViewById(R.id.llPsWay_sjhs);
            tvPsWay = (TextView) root.findViewById(R.id.tvPsWay_sjhs);
            llPsWay.setVisibility(View.VISIBLE);
            tvPsWay.setVisibility(View.VISIBLE);
            findViewById(R.id.linePsWay_sjhs).setVisibility(View.VISIBLE);
        }

        if (txtTop == 729){
            findViewById(R.id.ivPsWay_sjhs).setVisibility(View.GONE);
        }else if(txtTop==702)
        {
            findViewById(R.id.ivPsWay).setVisibility(View.GONE);
        }
        // linePsWay is always the base divider, even when llPsWay was swapped to the _sjhs row
        // above.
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

        llReturnGoodPrice = (LinearLayout) root.findViewById(R.id.llReturnGoodPrice);
        tvReturnGoodPriceSymbol = (TextView) root.findViewById(R.id.tvReturnGoodPriceSymbol);
        tvReturnGoodPrice = (TextView) root.findViewById(R.id.tvReturnGoodPrice);

        llYhByReturnGood = (LinearLayout) root.findViewById(R.id.llYhByReturnGood);
        tvYhSymbolByReturnGood = (TextView) root.findViewById(R.id.tvYhSymbolByReturnGood);
        tvSalePriceByReturnGood = (TextView) root.findViewById(R.id.tvSalePriceByReturnGood);
        tvYhSymbol = (TextView) root.findViewById(R.id.tvYhSymbol);
        tvZkSymbol = (TextView) root.findViewById(R.id.tvZkSymbol);
        llYhByFpx = (LinearLayout) root.findViewById(R.id.llYhByFpx);
        tvYhSymbolByFpx = (TextView) root.findViewById(R.id.tvYhSymbolByFpx);
        tvSalePriceByFpx = (TextView) root.findViewById(R.id.tvSalePriceByFpx);
        llYhByFjg = (LinearLayout) root.findViewById(R.id.llYhByFjg);
        tvYhSymbolByFjg = (TextView) root.findViewById(R.id.tvYhSymbolByFjg);
        tvSalePriceByFjg = (TextView) root.findViewById(R.id.tvSalePriceByFjg);
        dgSaleMan = (TextView) root.findViewById(R.id.dgSaleMan);
        etDgName = (EditText) root.findViewById(R.id.etDgName);
        tvStartDate = (TextView) root.findViewById(R.id.tvStartDate);
        tvEndDate = (TextView) root.findViewById(R.id.tvEndDate);

        switchValid =(Switch)root.findViewById(R.id.switchValid);
        tvUseDisc = (TextView) root.findViewById(R.id.tvUseDisc);

        tvContact = (TextView) root.findViewById(R.id.tvContact);

        llAddGifts = (LinearLayout) root.findViewById(R.id.llAddGifts);
        llAddGiftsByReturnGood=(LinearLayout)root.findViewById(R.id.llAddGiftsByReturnGood);

        time = (TextView) root.findViewById(R.id.time);
        tvTotalAmount = (TextView) root.findViewById(R.id.tvTotalAmount);
        llRefresh = (LinearLayout) root.findViewById(R.id.llRefresh);
        llRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For contract types 103 and 301 a refresh needs a start date first. Without one
                // it only shows a toast and never calls calcuDiscMoney1.
                if(TextUtils.isEmpty(tvStartDate.getText().toString()) && (txtTop == 103 || txtTop == 301)) {
                    DialogUtil.showToast("请先选择合同开始日期");
                    return;
                }
                calcuDiscMoney1();
            }
        });
        llZk = (LinearLayout) root.findViewById(R.id.llZk);
        // The label row and the discount row exist only for txtTop 1, 4, 103 and 301. Every other
        // type hides all three views.
        if (txtTop != 1 && txtTop != 4 && txtTop != 103 && txtTop != 301) {
            lineLabel.setVisibility(View.GONE);
            llLabel.setVisibility(View.GONE);
            llZk.setVisibility(View.GONE);
        } else {
            lineLabel.setVisibility(View.VISIBLE);
            llLabel.setVisibility(View.VISIBLE);
            llZk.setVisibility(View.VISIBLE);
        }

        tvDiscPrice = (TextView) root.findViewById(R.id.tvDiscPrice);


        //显示客户信息，地址信息
        tvName = (TextView) root.findViewById(R.id.tvName_qtck);
        if(201 == txtTop || 202 == txtTop){
            tvName = (TextView) root.findViewById(R.id.tvName_qtck);
        }
        View layAddress = root.findViewById(R.id.layAddress_qtck);
        if(201 == txtTop || 202 == txtTop){
            layAddress = root.findViewById(R.id.layAddress_qtck);
        }
        tvAddress = (TextView) root.findViewById(R.id.tvAddress_qtck);
        if(201 == txtTop || 202 == txtTop){
            tvAddress = (TextView) root.findViewById(R.id.tvAddress_qtck);
        }
        if(customerData != null){
            tvName.setText(customerData.getName());
            tvAddress.setText(customerData.getAddress());
        }
        if(baseVendorModel != null){
            tvName.setText(baseVendorModel.VendorName);
            tvAddress.setText(baseVendorModel.Address);
        }
        View lineInfo = root.findViewById(R.id.lineInfo_qtck);
        if(customerData == null && baseVendorModel == null){
            layAddress.setVisibility(View.GONE);
            tvName.setVisibility(View.GONE);
            lineInfo.setVisibility(View.GONE);
        }

        // Both the normal and the timed callback store the fix before delegating to super.
        // Location is only started for txtTop 4 and 5, so for other values latitude and longitude
        // keep their field default of 0.0.
        BaiduLocationUtil6.ListenCallBack callBack = new BaiduLocationUtil6.ListenCallBack() {
            @Override
            public void callBackOk(BaiduLocationUtil6 locationUtil, BDLocation bdLocation) {
                ShopOrderSubmitActivity.this.latitude = bdLocation.getLatitude();
                ShopOrderSubmitActivity.this.longitude = bdLocation.getLongitude();
                super.callBackOk(locationUtil, bdLocation);
            }

            @Override
            public void callBackTimeOk(BaiduLocationUtil6 locationUtil, BDLocation bdLocation) {
                ShopOrderSubmitActivity.this.latitude = bdLocation.getLatitude();
                ShopOrderSubmitActivity.this.longitude = bdLocation.getLongitude();
                super.callBackTimeOk(locationUtil, bdLocation);
            }
        };
        if(txtTop == 4 || txtTop == 5){
            util6 = new BaiduLocationUtil6(this,callBack);
            util6.startLocation();
        }

        TextView tv_time_text = (TextView)root.findViewById(R.id.tv_time_text);
        tv_time_text.setText(txtTop == 1 ||  txtTop == 4 ? "送货时间" : "退货时间");
        if(201 == txtTop || 202 == txtTop){
            tv_time_text.setVisibility(View.GONE);
        }

        TextView tvCustoCode = (TextView) root.findViewById(R.id.tvCustoCode);
        LinearLayout llPrice = (LinearLayout) root.findViewById(R.id.ll_price);
        if(IsShowPrice && txtTop != 201 && txtTop != 202){
            llPrice.setVisibility(View.VISIBLE);
        }else{
            llPrice.setVisibility(View.GONE);
        }

        //二批商标识
        llSecondWs = (LinearLayout) root.findViewById(R.id.llSecondWs);
        if (isWholeSaler){
            llSecondWs.setVisibility(View.VISIBLE);
            // Reads customerData.CustomerID, so this path expects a customer to be set.
            getWsNameByCustId(customerData.CustomerID);
        }else{
            llSecondWs.setVisibility(View.GONE);
        }

        //显示销售员，促销员
        llCxInfo = (LinearLayout) root.findViewById(R.id.llCxInfo);
        tvSaleMan = (TextView) root.findViewById(R.id.tvSaleMan);
        tvCxMan = (TextView) root.findViewById(R.id.tvCxMan);

        if (txtTop == 101 || txtTop == 102) {
            root.findViewById(R.id.line_show_order).setVisibility(View.GONE);
            root.findViewById(R.id.line_show_caigou).setVisibility(View.VISIBLE);
            root.findViewById(R.id.line_hs_info).setVisibility(View.VISIBLE);
        }else {
            root.findViewById(R.id.line_show_order).setVisibility(View.VISIBLE);
            root.findViewById(R.id.line_show_caigou).setVisibility(View.GONE);
            root.findViewById(R.id.line_hs_info).setVisibility(View.GONE);
            if (txtTop == 103 || txtTop == 301) {
                root.findViewById(R.id.line_dg_info).setVisibility(View.VISIBLE);
                root.findViewById(R.id.line_order_info).setVisibility(View.GONE);
                // The user list comes from the "userValues" extra. It may be null, which 383 and
                // 445 check for.
                userList = (List<BaseValue>) getIntent().getSerializableExtra("userValues");
                getContactByCustId(customerData.CustomerID);
                if (dgHisDetailHead != null) {
                    salemanId = dgHisDetailHead.salesmanid;
                    salemanName = dgHisDetailHead.salesmanName;
                    // Both history flags are stored as ints, and only the value 1 counts as true.
                    isValid = dgHisDetailHead.isperiodvalid == 1;
                    isUseDisc = dgHisDetailHead.isallocation ==1;

                    tvStartDate.setText(StrUtil.nullToStr(dgHisDetailHead.OrderbgnDate));
                    etDgName.setText(StrUtil.nullToStr(dgHisDetailHead.fbookname));
                    dgSaleMan.setText(StrUtil.nullToStr(dgHisDetailHead.salesmanName));
                    tvEndDate.setText(StrUtil.nullToStr(dgHisDetailHead.OrderendDate));
                    switchValid.setChecked(isValid);
                    // Isdiscountcost becomes 1 only when the history had the discount on and the
                    // app is allowed to cancel it. Otherwise it is 0, even if isallocation was 1.
                    if (isUseDisc && isAllowAPPCancelDis) {
                        Isdiscountcost = 1;
                        tvUseDisc.setBackground(getResources().getDrawable(R.drawable.shape_label_check_purple));
                        tvUseDisc.setTextColor(getResources().getColor(R.color.color_sub_purple));
                    } else {
                        Isdiscountcost = 0;
                        tvUseDisc.setBackground(getResources().getDrawable(R.drawable.shape_label_default));
                        tvUseDisc.setTextColor(getResources().getColor(R.color.color_text_describe));
                    }
                    // Marks the matching user in userList as checked so the chooser opens with it
                    // preselected. The loop stops at the first id match.
                    if (!TextUtils.isEmpty(salemanId) && userList != null && userList.size() > 0) {
                        for (int i = 0; i < userList.size(); i++) {
                            BaseValue baseValue = userList.get(i);
                            if (salemanId.equals(baseValue.id)) {
                                baseValue.isChecked = true;
                                break;
                            }
                        }
                    }
                } else {
                    // A new contract with no history defaults both start and end to today.
                    tvStartDate.setText(StrUtil.nullToStr(DateUtil.getDateStr("yyyy-MM-dd")));
                    tvEndDate.setText(StrUtil.nullToStr(DateUtil.getDateStr("yyyy-MM-dd")));
                    tvUseDisc.setBackground(getResources().getDrawable(R.drawable.shape_label_default));
                    tvUseDisc.setTextColor(getResources().getColor(R.color.color_text_describe));
                }

                //开关
                switchValid.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        isValid = isChecked;
                        Log.i("ok", "isValid:" + isValid);
                    }
                });
                //折上折按钮
                if (isAllowAPPCancelDis) {
                    tvUseDisc.setVisibility(View.VISIBLE);
                    if (isUseDisc) {
                        tvUseDisc.setBackground(getResources().getDrawable(R.drawable.shape_label_check_purple));
                        tvUseDisc.setTextColor(getResources().getColor(R.color.color_sub_purple));
                    } else {
                        tvUseDisc.setBackground(getResources().getDrawable(R.drawable.shape_label_default));
                        tvUseDisc.setTextColor(getResources().getColor(R.color.color_text_describe));
                    }
                }else{
                    tvUseDisc.setVisibility(View.GONE);
                }
                tvUseDisc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Turning the discount on recalculates it. Turning it off zeroes
                        // discAmount, hides the refresh row, shows ¥0.00 and refreshes the totals,
                        // so no stale discount is left in the bar price.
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
                            discAmount = 0d;
                            llRefresh.setVisibility(View.GONE);
                            tvDiscPrice.setText("¥" + StrUtil.formatDoubleStr(discAmount, "#,##0.00"));
                            freshBarPrice();
                        }
                    }
                });
                dgSaleMan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(userList != null && userList.size() > 0){
                            Intent intent = new Intent(activity,ValueChooseMainAct.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("valueTitle","选择业务员");
                            bundle.putSerializable("valueList",(Serializable) userList);
                            bundle.putBoolean("isSingle",true);
                            intent.putExtras(bundle);
                            // Single-choice salesman picker, returning on request code 827.
                            startActivityForResult(intent, 827);
                            return;
                        }
                        DialogUtil.showToast("暂无可供选择的业务员");
                    }
                });
                tvStartDate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TimePickerView pvTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
                            @Override
                            public void onTimeSelect(Date date, View v) {
                                Date date1 = null;
                                try {
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                    date1 = sdf.parse(tvEndDate.getText().toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The start date may equal the end date but not pass it. The
                                // discount is recalculated only while the app allows it and it is
                                // on.
                                if (DateUtil.dateCompare(date, date1) > 0) {
                                    DialogUtil.showToast("开始日期不能大于结束日期");
                                } else {
                                    tvStartDate.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                                    if (isAllowAPPCancelDis && isUseDisc) {
                                        calcuDiscMoney1();//开始日期选择后，重新刷新折上折
                                    }
                                }

                            }
                        }).build();
                        // The picker opens on the shown start date, or on today when the field is
                        // empty.
                        pvTime.setDate(DateUtil.dateToCalendar(DateUtil.getDate(!TextUtils.isEmpty(tvStartDate.getText())?tvStartDate.getText().toString():DateUtil.getDateStr("yyyy-MM-dd"),"yyyy-MM-dd")));
                        pvTime.show();
                    }
                });
                tvEndDate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TimePickerView pvTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
                            @Override
                            public void onTimeSelect(Date date, View v) {
                                Date date1 = null;
                                try {
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                    date1 = sdf.parse(tvStartDate.getText().toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The end date may equal the start date but not precede it. Unlike
                                // the start picker, changing the end date does not call
                                // calcuDiscMoney1.
                                if (DateUtil.dateCompare(date1, date) > 0) {
                                    DialogUtil.showToast("结束日期不能小于开始日期");
                                } else {
                                    tvEndDate.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                                }

                            }
                        }).build();
                        pvTime.setDate(DateUtil.dateToCalendar(DateUtil.getDate(!TextUtils.isEmpty(tvEndDate.getText())?tvEndDate.getText().toString():DateUtil.getDateStr("yyyy-MM-dd"),"yyyy-MM-dd")));
                        pvTime.show();
                    }
                });
            } else if (txtTop == 7 || txtTop == 8 || txtTop == 9 || txtTop == 29 || txtTop == 729) {
                root.findViewById(R.id.line_dg_info).setVisibility(View.GONE);
                root.findViewById(R.id.line_show_order).setVisibility(View.VISIBLE);
                root.findViewById(R.id.line_hs_info).setVisibility(View.VISIBLE);
                time.setText(DateUtil.getDateStr(new Date(), "yyyy-MM-dd"));
                // An edited order's delivery date replaces the today default set just above.
                if (originalOrder != null && !TextUtils.isEmpty(originalOrder.getDeliveryDate())) {
                    time.setText(originalOrder.getDeliveryDate());
                }
                time.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TimePickerView pvTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
                            @Override
                            public void onTimeSelect(Date date, View v) {
                                time.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                            }
                        }).build();
                        pvTime.setDate(DateUtil.dateToCalendar(DateUtil.getDate(!TextUtils.isEmpty(time.getText())?time.getText().toString():DateUtil.getDateStr(new Date(), "yyyy-MM-dd"),"yyyy-MM-dd")));
                        pvTime.show();
                    }
                });
                getContactByCustId(customerData.CustomerID);
            } else if (txtTop == 201 || txtTop == 202) {

                    root.findViewById(R.id.line_show_order).setVisibility(View.GONE);
                    root.findViewById(R.id.line_show_qtck).setVisibility(View.VISIBLE);
                    root.findViewById(R.id.line_dg_info).setVisibility(View.GONE);

            } else {
                root.findViewById(R.id.line_dg_info).setVisibility(View.GONE);
                root.findViewById(R.id.line_order_info).setVisibility(View.VISIBLE);
                root.findViewById(R.id.line_hs_info).setVisibility(View.GONE);
                getContactByCustId(customerData.CustomerID);
                // The salesman list is fetched only when no saleManId was given. Otherwise the
                // given name is shown as it is.
                if (TextUtils.isEmpty(saleManId)) {
                    getSaleManData();
                } else {
                    tvSaleMan.setText(StrUtil.nullToStr(saleManStr));
                }
            }
        }
        initDataByServer();
        tvLabelJi = (TextView) root.findViewById(R.id.tvLabelJi);
        // txtTop 2, 5 and 702 always hide the urgent label, and 4 shows it only with isDms2Tms.
        // For other values the layout's visibility is left unchanged.
        if(txtTop == 2 || txtTop == 5 || txtTop == 702){
            tvLabelJi.setVisibility(View.GONE);
        }else{
            if(txtTop == 4){
                if(isDms2Tms){
                    tvLabelJi.setVisibility(View.VISIBLE);
                }else{
                    tvLabelJi.setVisibility(View.GONE);
                }
            }
        }
        // isPrio 0 is shown as off, and any other value as on. The click handler below only ever
        // stores 0 or 1.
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

        // This block runs after every txtTop branch above and overwrites isUseDisc from
        // Isdiscountcost. A history contract read at 367 with isallocation 1 keeps isUseDisc true
        // only if 374 also set Isdiscountcost to 1, which needs isAllowAPPCancelDis; otherwise the
        // flag is reset to false here.
        if (Isdiscountcost==0) {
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
        //配送订单权限变更
        if(isDms2Tms){
            tvLabelJi.setEnabled(false);
            tvLabelXf.setEnabled(false);
            tvLabelZk.setEnabled(false);
        }else{
            tvLabelJi.setEnabled(true);
            tvLabelXf.setEnabled(true);
            tvLabelZk.setEnabled(true);
        }

        // && binds tighter than ||, so this reads as txtTop == 4 || (txtTop == 1 &&
        // !iswholesaler()). For txtTop 4 the cash label is shown whatever the wholesaler state,
        // and the wholesaler check applies only to txtTop 1. No branch hides the label here, so
        // other values keep the layout's own visibility.
        if(txtTop == 4 || txtTop == 1 && !iswholesaler()){
            tvLabelXf.setVisibility(View.VISIBLE);
        }

        // txtTop 2, 5 and 702 never show the discount label, whatever isAllowAPPCancelDis says.
        if (txtTop == 2 || txtTop == 5||txtTop == 702) {
            //调货没有 折上折
            tvLabelZk.setVisibility(View.GONE);
        } else {
            if (isAllowAPPCancelDis) {
                tvLabelZk.setVisibility(View.VISIBLE);
            } else {
                tvLabelZk.setVisibility(View.GONE);
            }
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
        tvLabelZk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors tvUseDisc. Switching on recalculates, and switching off zeroes
                // discAmount, hides the refresh row and refreshes the totals.
                if (Isdiscountcost==0) {
                    Isdiscountcost = 1;
                    tvLabelZk.setBackground(getResources().getDrawable(R.drawable.shape_label_check_purple));
                    tvLabelZk.setTextColor(getResources().getColor(R.color.color_sub_purple));
                    //刷新折上折
                    calcuDiscMoney1();
                } else {
                    Isdiscountcost = 0;
                    tvLabelZk.setBackground(getResources().getDrawable(R.drawable.shape_label_default));
                    tvLabelZk.setTextColor(getResources().getColor(R.color.color_label_gray));
                    discAmount = 0d;
                    llRefresh.setVisibility(View.GONE);
                    tvDiscPrice.setText("¥" + StrUtil.formatDoubleStr(discAmount, "#,##0.00"));
                    freshBarPrice();
                }

            }
        });
        llRecycle = (LinearLayout) root.findViewById(R.id.llRecycle);
        llBottleCaps = (LinearLayout) root.findViewById(R.id.llBottleCaps);
        llReturnGoods=(LinearLayout)root.findViewById(R.id.llReturnGoods);

        // The empty-packaging, cap, recycle and bottle-cap rows apply only to txtTop 4, or to 1
        // when isExeNewOrderMethod is set. All other types hide them.
        if (!(txtTop == 4 || (isExeNewOrderMethod && (txtTop == 1)))) {
            llFpx.setVisibility(View.GONE);
            llFjg.setVisibility(View.GONE);
            llRecycle.setVisibility(View.GONE);
            llBottleCaps.setVisibility(View.GONE);
        }else{

            if(IsVanOrderRetbottle){
                // This condition is equivalent to !isWholeSaler || isEPAllowPackaging. A
                // wholesaler sees the empty-packaging rows only when isEPAllowPackaging is set.
                if (!isWholeSaler||isWholeSaler && isEPAllowPackaging) {
                    llFpx.setVisibility(View.VISIBLE);
                    llRecycle.setVisibility(View.VISIBLE);
                    llYhByFpx.setVisibility(View.VISIBLE);
                }else{
                    llFpx.setVisibility(View.GONE);
                    llRecycle.setVisibility(View.GONE);
                }
            }else{
                llFpx.setVisibility(View.GONE);
                llRecycle.setVisibility(View.GONE);
            }
            // Cap rows need IsVanOrderRetUTC and a non-wholesaler customer.
            if(IsVanOrderRetUTC && !isWholeSaler){
                llFjg.setVisibility(View.VISIBLE);
                llBottleCaps.setVisibility(View.VISIBLE);
                llYhByFjg.setVisibility(View.VISIBLE);
            }else{
                llFjg.setVisibility(View.GONE);
                llBottleCaps.setVisibility(View.GONE);
            }
            // llReturnGoods is only ever made visible here, never hidden. Otherwise it keeps the
            // layout default.
            if(IsVanOrderRetMater && !isWholeSaler){
                llReturnGoods.setVisibility(View.VISIBLE);
            }
            //退货价格
            returnGoodPriceUI();
        }

        llRecycle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Once the recycle list has items, the picker opens only if the first item passes
                // isUseModifyFlag. Only element 0 is checked.
                if (recycleData != null && recycleData.size() > 0 && !ShopOrderSubmitUtil.isUseModifyFlag(recycleData.get(0))) {
                    return;
                }

                Bundle b=new Bundle();
                // The wholesaler flag passed on comes from customerData.iswholesaler == 2, not
                // from this activity's isWholeSaler field.
                b.putBoolean("isWholeSaler",customerData.iswholesaler == 2);
                // The recycle picker is opened as txtTop 8 with request code 1023, and its result
                // is told apart by that code.
                b.putInt("txtTop", 8);
                b.putInt("isSelect",1);
                b.putSerializable("objs", (Serializable) recycleData);
                b.putSerializable("customerData",customerData);
                b.putBoolean("multiOrderModel", true);
                Intent intent = new Intent(activity, ShopSelectActivity.class);
                intent.putExtras(b);
                startActivityForResult(intent, 1023);
            }
        });

        llBottleCaps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(capData != null && capData.size() > 0 && !ShopOrderSubmitUtil.isUseModifyFlag(capData.get(0))){
                    return;
                }
                Bundle b=new Bundle();
                b.putBoolean("isWholeSaler",customerData.iswholesaler == 2);
                // The bottle-cap picker is opened as txtTop 9 with request code 814.
                b.putInt("txtTop",9);
                b.putInt("isSelect",1);
                b.putSerializable("objs", (Serializable) capData);
                b.putSerializable("customerData",customerData);
                b.putBoolean("multiOrderModel",true);
                Intent intent = new Intent(activity, ShopSelectActivity.class);
                intent.putExtras(b);
                startActivityForResult(intent, 814);
            }
        });

        llReturnGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both the return-good buy list and the return-good gift list must pass the
                // first-item isUseModifyFlag check before the picker opens.
                if (mBuyDataByReturnGood != null && mBuyDataByReturnGood.size() > 0 && !ShopOrderSubmitUtil.isUseModifyFlag(mBuyDataByReturnGood.get(0))) {
                    return;
                }
                if (addDatasByReturnGood != null && addDatasByReturnGood.size() > 0 && !ShopOrderSubmitUtil.isUseModifyFlag(addDatasByReturnGood.get(0))) {
                    return;
                }
                Bundle b=new Bundle();
                b.putBoolean("isWholeSaler",customerData.iswholesaler == 2);
                b.putInt("txtTop", returnGoodsTxtTop);
                b.putInt("isSelect",1);
                b.putSerializable("objs", (Serializable) mBuyDataByReturnGood);
                b.putSerializable("customerData",customerData);
                b.putBoolean("multiOrderModel", true);
                Intent intent = new Intent(activity, ShopSelectActivity.class);
                intent.putExtras(b);
                startActivityForResult(intent, 815);
            }
        });

        // By precedence, txtTop 103 and 301 always show the gift row. Every other value needs
        // IsAddSalesPromotion, !isDms2Tms, and txtTop outside the excluded list that follows.
        if(txtTop == 103 ||txtTop == 301
                || (IsAddSalesPromotion && !isDms2Tms) && !( txtTop==7 || txtTop==8||txtTop==9  || txtTop==101 || txtTop==102||txtTop==201 || txtTop==202 || txtTop ==29 || txtTop ==702 || txtTop == 729)){
            llAddGifts.setVisibility(View.VISIBLE);
        }else{
            llAddGifts.setVisibility(View.GONE);
        }
        // flag is true only for txtTop 4 when IsAddSalesPromotion and isDms2Tms are both set. That
        // is exactly the case 771 hides, so the return-good gift row can still appear there.
        boolean flag=(IsAddSalesPromotion && isDms2Tms) && ( txtTop==4 )?true:false;
        // The return-good gift row needs all four: a non-wholesaler customer, the gift row shown
        // or flag, IsVanOrderRetMater, and txtTop 4 (or 1 with isExeNewOrderMethod). Nothing here
        // sets it GONE, so when these fail it keeps the layout's default.
        if(!isWholeSaler && (llAddGifts.getVisibility() == View.VISIBLE || flag )&& IsVanOrderRetMater && ( txtTop==4 || (isExeNewOrderMethod && (txtTop==1)))){
            llAddGiftsByReturnGood.setVisibility(View.VISIBLE);
            returnGoodPriceUI();
        }

        llAddGifts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Contract types 103 and 301 open the gift screen as txtTop 10. The real type
                // still travels as txtTopBase.
                bundle.putInt("txtTop",(txtTop == 103 || txtTop == 301) ? 10 : txtTop);
                bundle.putInt("txtTopBase",txtTop);
                bundle.putInt("txtTopMoudle",txtTopMoudle);
                bundle.putString("CustTypeID",customerData.CustTypeID);
                bundle.putSerializable("stockDatas",stockMap);
                bundle.putSerializable("objs", (Serializable) addDatas);
                bundle.putString("CustomerID",customerData.CustomerID);
                Intent intent = new Intent(ShopOrderSubmitActivity.this, Sjdd_addAct.class);
                intent.putExtras(bundle);
                startActivityForResult(intent , 1010);
            }
        });

        llAddGiftsByReturnGood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBuyDataByReturnGood != null && mBuyDataByReturnGood.size() > 0 && !ShopOrderSubmitUtil.isUseModifyFlag(mBuyDataByReturnGood.get(0))) {
                    return;
                }
                if (addDatasByReturnGood != null && addDatasByReturnGood.size() > 0 && !ShopOrderSubmitUtil.isUseModifyFlag(addDatasByReturnGood.get(0))) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putInt("txtTop", returnGoodsTxtTop);
                bundle.putInt("txtTopBase", returnGoodsTxtTop);
                bundle.putInt("txtTopMoudle",txtTopMoudle);
                bundle.putString("CustTypeID",customerData.CustTypeID);
                bundle.putSerializable("stockDatas",stockMap);
                bundle.putSerializable("objs", (Serializable) addDatasByReturnGood);
                bundle.putString("CustomerID",customerData.CustomerID);

                // Unlike the plain gift row at 783, the return-good gift screen gets
                // multiOrderModel and answers on request code 1011 instead of 1010.
                bundle.putBoolean("multiOrderModel", true);

                Intent intent = new Intent(ShopOrderSubmitActivity.this, Sjdd_addAct.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1011);

            }
        });

        //仓库
        selectList = new ArrayList<>();
        tvWareHouse = (TextView)root.findViewById(R.id.tvWareHouse);
        if(txtTop == 201 || txtTop == 202){
            tvWareHouse = (TextView) root.findViewById(R.id.tvWareHouse_qtck);
            lstFiled.add("WareHouse");
            BaseDefValue model_wh = new BaseDefValue();
            // For txtTop 201 and 202 the warehouse field has defFirt set to true. All other types
            // below use false.
            model_wh.defFirt = true;
            model_wh.defStr = "";
            fieldMap.put("WareHouse",model_wh);
            tvWareHouse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectWareHouse();
                }
            });
        }else{
            if(txtTop == 1 || txtTop == 2 || txtTop == 7 || txtTop ==29 || txtTop == 702 || txtTop == 729){
                if (txtTop == 7 || txtTop ==29 || txtTop == 729){
                    findViewById(R.id.line_hs_ck).setVisibility(View.VISIBLE);
                    findViewById(R.id.h_line_hs_ck).setVisibility(View.VISIBLE);
                    tvWareHouse = (TextView)root.findViewById(R.id.tvWareHouse_sjhs);
                }else if(txtTop==1 || txtTop == 2 || txtTop == 702){
                    findViewById(R.id.llWareHouse_sjdd).setVisibility(View.VISIBLE);
                    findViewById(R.id.lineWareHouse_sjdd).setVisibility(View.VISIBLE);
                    tvWareHouse = (TextView) root.findViewById(R.id.tvWareHouse_sjdd);
                }
                lstFiled.add("WareHouse");
                BaseDefValue model_wh = new BaseDefValue();
                model_wh.defFirt = false;
                model_wh.defStr = "";
                // When editing, the warehouse comes from the original order. The id field is
                // spelled WareHouseID for 1, 2 and 702 and WarehouseID for 7, 29 and 729.
                // select_ck is filled only on this path.
                if(isEditOrder){
                    if(txtTop==1 || txtTop == 2 || txtTop == 702){
                        model_wh.defStr = originalOrder.WareHouseID;
                    }else if(txtTop == 7 ||txtTop == 29 || txtTop == 729){
                        model_wh.defStr = originalOrder.WarehouseID;
                    }
                    select_ck = model_wh.defStr;
                }
                // For a new order, txtTop 7 and 29 default to the customer's bottle warehouse,
                // with the customer warehouse kept as defStr2. txtTop 1 and 2 default to the
                // customer warehouse. 702 and 729 stay empty.
                if((!isEditOrder && (txtTop == 7 || txtTop ==29 ))){
                    model_wh.defStr = customerData.BottleWarehouseID;
                    model_wh.defStr2 = customerData.WarehouseID;
                }else if(!isEditOrder && (txtTop == 1 || txtTop == 2)){
                    model_wh.defStr = customerData.WarehouseID;
                }
                fieldMap.put("WareHouse",model_wh);
                tvWareHouse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectWareHouse();
                    }
                });
            }
        }


        tvDriver = (TextView)root.findViewById(R.id.tvDriver_sjdd);

        if(txtTop == 1 || txtTop == 2 || txtTop == 7 ||txtTop ==29 || txtTop ==702 || txtTop == 729 || txtTop == 101 || txtTop ==102 || txtTop == 201 || txtTop == 202 ){
            if (txtTop==7 || txtTop ==29 || txtTop == 729){
                findViewById(R.id.line_driver_sjhs).setVisibility(View.VISIBLE);
                findViewById(R.id.h_line_driver_sjhs).setVisibility(View.VISIBLE);
            }else if(txtTop==1 || txtTop==2 || txtTop == 702){
                findViewById(R.id.line_driver_sjdd).setVisibility(View.VISIBLE);
                findViewById(R.id.h_line_driver_sjdd).setVisibility(View.VISIBLE);
            }else if(txtTop==201 || txtTop ==202){
                findViewById(R.id.line_driver_qtck).setVisibility(View.VISIBLE);
            }
            BaseDefValue model = new BaseDefValue();
            lstFiled.add("Driver");
            model.defFirt = false;
            model.defStr = "";
            // fieldMap holds this same BaseDefValue object. The later writes to model.defStr at
            // 902 and 925 still reach initCommData at 1295, because that call comes after them.
            fieldMap.put("Driver",model);
            if(!isEditOrder){
                driverList = new ArrayList<>();
                // When not editing, the driver default is read per order type. For example, txtTop
                // 7 reads key "ordersub_driverId_7", so each txtTop keeps its own remembered
                // driver.
                model.defStr = SharedPreferencesUtil.getValue("ordersub_driverId_"+txtTop);
            }
            ivDriver = findViewById(R.id.ivDriver_sjdd);
            if (txtTop==7 || txtTop ==29 || txtTop == 729){
                tvDriver = (TextView)root.findViewById(R.id.tvDriver_sjhs);
                ivDriver = findViewById(R.id.ivDriver_sjhs);
            }else if(txtTop==101 || txtTop ==102){
                tvDriver = (TextView)root.findViewById(R.id.tvDriver_caigou);
                ivDriver = findViewById(R.id.ivDriver_caigou);
            }else if(txtTop==201 || txtTop ==202){
                tvDriver = (TextView)root.findViewById(R.id.tvDriver_qtck);
                ivDriver = findViewById(R.id.ivDriver_qtck);
            }
            tvDriver.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The driver picker opens only while the arrow icon for the current layout is
                    // visible, so hiding ivDriver makes the field read-only.
                    if (ivDriver.getVisibility() == View.VISIBLE) {
                        selectDriver();
                    }
                }
            });

            // An edited order's DriverIDs overrides the remembered default. The ids are comma
            // separated, and each becomes a pre-checked user that carries only its id. The visible
            // names come from DriverIDsName, not from these objects.
            if(originalOrder != null && !TextUtils.isEmpty(originalOrder.DriverIDs)){
                model.defStr = originalOrder.DriverIDs;
                driverList = new ArrayList<>();
                for(String userId : originalOrder.DriverIDs.split(",")){
                    SyncDown_SFA_SyncDown_GetUser_Dept user = new SyncDown_SFA_SyncDown_GetUser_Dept();
                    user.setUserid(userId);
                    user.isChecked = true;
                    driverList.add(user);
                }
                tvDriver.setText(StrUtil.nullToStr(originalOrder.DriverIDsName));
            }
        }

        tvVeh = (TextView)root.findViewById(R.id.tvVeh_qtck);
        if(txtTop == 201 || txtTop == 202){
            findViewById(R.id.line_veh_qtck).setVisibility(View.VISIBLE);
            BaseDefValue model = new BaseDefValue();
            lstFiled.add("Veh");
            model.defFirt = false;
            model.defStr = "";
            fieldMap.put("Veh",model);
            tvVeh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectVeh();
                }
            });
        }

        tvPorderno = (TextView)root.findViewById(R.id.tvPorderno);
        if(txtTop == 7 || txtTop == 29 || txtTop == 2 || txtTop == 729 || txtTop == 702){
            findViewById(R.id.llPorderno).setVisibility(View.VISIBLE);
            findViewById(R.id.h_line_porderno).setVisibility(View.VISIBLE);

            tvPorderno.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ShopOrderSubmitActivity.this ,ShopHistory.class);
                    // Opens order history in single mode as type 1007, seeded with the current
                    // porderno, on request code 928.
                    intent.putExtra("txtTop", 1007);
                    intent.putExtra("CustomerData",customerData);
                    intent.putExtra("settlecustomerid",customerData.settlecustomerid);
                    intent.putExtra("singleMode",true);
                    intent.putExtra("keyHintStr","订单编号/客户名称...");
                    intent.putExtra("keyValue",porderno);
                    startActivityForResult(intent,928);
                }
            });
            //客户订单ID需要传入
            if(originalOrder != null){
                // Editing keeps the linked customer order's id and number.
                porderid = originalOrder.porderid;
                porderno = originalOrder.porderno;
                tvPorderno.setText(StrUtil.nullToStr(originalOrder.porderno));
            }
        }

        //经营分类
        tvBusyType = (TextView)root.findViewById(R.id.tvBusyType_qtck);
        if(txtTop == 201 || txtTop == 202){
            tvBusyType = (TextView) root.findViewById(R.id.tvBusyType_qtck);
            lstFiled.add("BusyType");
            tvBusyType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectBusyType();
                }
            });
        }

        //业务员
        tvDoman = (TextView)root.findViewById(R.id.tvDoman);
        if(txtTop == 201 || txtTop == 202){
            tvDoman = (TextView) root.findViewById(R.id.tvDoman_qtck);
        }
        // A purchase head's agent presets the handler as one checked user with its name shown.
        String userId = null,userName = null;
        if(cgOrderHeadModel != null && !TextUtils.isEmpty(cgOrderHeadModel.agentuserid)){
            userId = cgOrderHeadModel.agentuserid;
            userName = cgOrderHeadModel.agentusername;
        }
        if(userId != null){
            selectList = new ArrayList<>();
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

        tvPorter = (TextView)root.findViewById(R.id.tvPorter_caigou);
        if(txtTop == 201 || txtTop == 202){
            tvPorter = (TextView) root.findViewById(R.id.tvPorter_qtck);
        }
        tvPorter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPorter();
            }
        });

        selectPorterList = new ArrayList<>();
        String[] arrPorterId = null;
        // Porters from the original order take priority over those on cgOrderHeadModel. userName
        // is reused here and now holds the porter names, not the agent name.
        if(originalOrder != null && !TextUtils.isEmpty(originalOrder.RemoverIDs)){
            arrPorterId = originalOrder.RemoverIDs.split(",");
            userName = originalOrder.RemoverIDsName;
        }else if(cgOrderHeadModel != null && !TextUtils.isEmpty(cgOrderHeadModel.RemoverIDs)){
            arrPorterId = cgOrderHeadModel.RemoverIDs.split(",");
            userName = cgOrderHeadModel.RemoverIDsName;
        }
        if(arrPorterId != null){
            for(String porterId : arrPorterId){
                SyncDown_SFA_SyncDown_GetUser_Dept modelPorter = new SyncDown_SFA_SyncDown_GetUser_Dept();
                modelPorter.setUserid(porterId);
                modelPorter.isChecked = true;
                selectPorterList.add(modelPorter);
            }
            tvPorter.setText(StrUtil.nullToStr(userName));
        }

        tvCkTitle = (TextView)root.findViewById(R.id.tvCkTitle_qtck);
        if(txtTop == 201){
            tvCkTitle.setText("出库仓库：");
        }else if(txtTop == 202){
            tvCkTitle.setText("入库仓库：");
        }

        //部门
        tvDept = (TextView)root.findViewById(R.id.tvDept);
        LinearLayout llDept = (LinearLayout) root.findViewById(R.id.llDept);
        View llLineDept = root.findViewById(R.id.h_line_dept_sjdd);
        // Dept view selection by txtTop. The divider stays h_line_dept_sjdd except for the _sjhs
        // types, which swap it too.
        if(txtTop == 1 || txtTop == 2 || txtTop==4 || txtTop ==5){
            tvDept = (TextView)root.findViewById(R.id.tvDept_sjdd);
            llDept = (LinearLayout) root.findViewById(R.id.llDept_sjdd);
        }else if(txtTop == 201 || txtTop == 202){
            tvDept = (TextView)root.findViewById(R.id.tvDept_qtck);
            llDept = (LinearLayout) root.findViewById(R.id.llDept_qtck);
        }else if(txtTop==7 || txtTop==8 || txtTop==9 || txtTop ==29){
            tvDept = (TextView) root.findViewById(R.id.tvDept_sjhs);
            llDept = (LinearLayout) root.findViewById(R.id.llDept_sjhs);
            llLineDept = root.findViewById(R.id.h_line_dept_sjhs);
        }
        // Types missing from this list, and any order with isDms2Tms, keep the dept row hidden.
        // Deptid is still registered at 1088 in every case.
        if((txtTop == 1 || txtTop == 2 || txtTop==4 || txtTop ==5 || txtTop == 101 || txtTop ==102 || txtTop == 201 || txtTop == 202
                || txtTop==7 || txtTop==8 || txtTop==9 || txtTop ==29) && !isDms2Tms){
            llDept.setVisibility(View.VISIBLE);
            llLineDept.setVisibility(View.VISIBLE);
        }
        tvDept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ValueChooseMainAct.class);
                Bundle bundle = new Bundle();
                bundle.putString("valueTitle","选择部门");
                bundle.putSerializable("valueList",(Serializable) deptList);
                bundle.putBoolean("isSingle",true);
                intent.putExtras(bundle);
                startActivityForResult(intent, 116);
            }
        });
        lstFiled.add("Deptid");
        BaseDefValue modelDept = new BaseDefValue();
        modelDept.defFirt = false;
        modelDept.defStr = "";
        fieldMap.put("Deptid",modelDept);

        if(originalOrder != null && !TextUtils.isEmpty(originalOrder.deptid)){
            modelDept.defStr = originalOrder.deptid;
            tvDept.setText(StrUtil.nullToStr(originalOrder.deptname));
        }else if(cgOrderHeadModel != null && !TextUtils.isEmpty(cgOrderHeadModel.deptid)){
            modelDept.defStr = cgOrderHeadModel.deptid;
            tvDept.setText(StrUtil.nullToStr(cgOrderHeadModel.deptname));
        }

        //销售类型
        tvSalesType = (TextView)root.findViewById(R.id.tvSalesType);
        LinearLayout llSalesType = (LinearLayout)root.findViewById(R.id.llSalesType);
        // The sales type row shows only for 1, 2, 4 and 5 with a non-wholesaler customer and
        // without isDms2Tms. The SalesType field is registered for every txtTop regardless.
        if((txtTop == 1 || txtTop == 4 || txtTop==2 || txtTop==5)  && !this.isWholeSaler  && !isDms2Tms ){
            llSalesType.setVisibility(View.VISIBLE);
            root.findViewById(R.id.lineSalesType).setVisibility(View.VISIBLE);
        }
        tvSalesType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ValueChooseMainAct.class);
                Bundle bundle = new Bundle();
                bundle.putString("valueTitle","选择销售类型");
                bundle.putSerializable("valueList",(Serializable) salesTypeList);
                bundle.putBoolean("isSingle",true);
                intent.putExtras(bundle);
                startActivityForResult(intent, 117);
            }
        });
        lstFiled.add("SalesType");//销售类型
        BaseDefValue modelSalesType = new BaseDefValue();
        modelSalesType.defFirt = false;
        modelSalesType.defStr = "";
        fieldMap.put("SalesType",modelSalesType);
        if(originalOrder != null && !TextUtils.isEmpty(originalOrder.SalesTypeId)){
            modelSalesType.defStr = originalOrder.SalesTypeId;
            tvSalesType.setText(StrUtil.nullToStr(originalOrder.SalesTypeName));
        }

        tvSumPrice = (TextView)root.findViewById(R.id.tvSumPrice);
        tvSalePrice = (TextView)root.findViewById(R.id.tvSalePrice);
        tvTypeNum = (TextView)root.findViewById(R.id.tvTypeNum); 
        tvTimeTitle = (TextView) root.findViewById(R.id.tvTimeTitle);
        if(txtTop  == 201){
            tvTimeTitle = (TextView) root.findViewById(R.id.tvTimeTitle_qtck);
            tvTimeTitle.setText("出库时间：");
        }else if(txtTop == 202){
            tvTimeTitle = (TextView) root.findViewById(R.id.tvTimeTitle_qtck);
            tvTimeTitle.setText("入库时间：");
        }
        tvOrderTime = (TextView) root.findViewById(R.id.tvOrderTime);
        if(txtTop  == 201 || txtTop == 202){
            tvOrderTime = (TextView) root.findViewById(R.id.tvOrderTime_qtck);
            // 201 and 202 default the date to today, so the picker at 1156 always has text to
            // parse.
            tvOrderTime.setText(DateUtil.getDateStr("yyyy-MM-dd"));
            tvOrderTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TimePickerView pvTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            tvOrderTime.setText(DateUtil.getDateStr(date,"yyyy-MM-dd"));

                        }
                    }).setType(new boolean[]{true,true,true,false,false,false}).build();
                    pvTime.setDate(DateUtil.dateToCalendar(DateUtil.getDate(tvOrderTime.getText().toString(),"yyyy-MM-dd")));
                    pvTime.show();
                }
            });
        }

        TextView tvTitle = (TextView)root.findViewById(R.id.txtTop);
        // Title: 101 and 102 use purchase titles, 301 and 729 fixed texts, and all others the
        // order title.
        tvTitle.setText(this.txtTop==101?getString(R.string.qrjhd):(this.txtTop==102?getString(R.string.qrthd):(this.txtTop == 301 ? "提交改价申请" : (this.txtTop == 729 ? "回收审核":getString(R.string.qrdd)))));

        if (this.txtTop==101 || this.txtTop==102) {//采购提交订单界面显示
            TextView tvVendorName = (TextView)root.findViewById(R.id.tvVendorName);
            tvVendorName.setText(StrUtil.nullToStr(baseVendorModel.VendorName));
            TextView tvVendorAddress = (TextView)root.findViewById(R.id.tvVendorAddress);
            tvVendorAddress.setText(StrUtil.nullToStr(baseVendorModel.Address));
            String strDate = DateUtil.getDateStr("yyyy-MM-dd");
            if(cgOrderHeadModel != null && !TextUtils.isEmpty(cgOrderHeadModel.PurDate)){
                strDate = cgOrderHeadModel.PurDate;
            }
            tvOrderTime.setText(strDate);
            tvCkTitle = (TextView)root.findViewById(R.id.tvCkTitle);
            if(this.txtTop == 101){
                tvTimeTitle.setText("到货时间：");
                tvCkTitle.setText("到货仓库：");
            }else{
                tvTimeTitle.setText("退货时间：");
                tvCkTitle.setText("退货仓库：");
            }

            initCaigouData();

            tvOrderTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TimePickerView pvTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            tvOrderTime.setText(DateUtil.getDateStr(date,"yyyy-MM-dd"));
                        }
                    }).setType(new boolean[]{true,true,true,false,false,false}).build();
                    pvTime.setDate(DateUtil.dateToCalendar(DateUtil.getDate(tvOrderTime.getText().toString(),"yyyy-MM-dd")));
                    pvTime.show();
                }
            });

            // Purchase types 101 and 102 choose the warehouse from ckList, with request code 925,
            // instead of through selectWareHouse.
            tvWareHouse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UtilMenTen.testLog("11111111111111");
                    Intent intent = new Intent(activity, ValueChooseMainAct.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("valueTitle","选择仓库");
                    bundle.putSerializable("valueList",(Serializable) ckList);
                    bundle.putBoolean("isSingle",true);
                    intent.putExtras(bundle);
                    startActivityForResult(intent,925);
                }
            });

            // For 101 and 102 this replaces the tvDoman listener set at 1012, because
            // setOnClickListener keeps only the last listener.
            tvDoman.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity,UserListMainAct.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isSingle", true);
                    bundle.putInt("status",1);
                    bundle.putSerializable("users",(Serializable) selectList);
                    intent.putExtras(bundle);
                    startActivityForResult(intent,1050);
                }
            });
        }else{
            TextView tv_custName = (TextView)root.findViewById(R.id.tv_custName);
            TextView tv_address = (TextView)root.findViewById(R.id.tv_address);

            TextView tvSettlecustomername = (TextView) root.findViewById(R.id.tvSettlecustomername);
            if(customerData != null){
                tv_custName.setText(StrUtil.nullToStr(customerData.Name));
                tv_address.setText(StrUtil.nullToStr(customerData.Address));
                // The settlement customer row appears only when one is set and it differs from the
                // ordering customer.
                if(!TextUtils.isEmpty(customerData.settlecustomerid) && !customerData.getCustomerID().equals(customerData.settlecustomerid)){
                    findViewById(R.id.llSettlecustomername).setVisibility(View.VISIBLE);
                    tvSettlecustomername.setText(customerData.settlecustomername);
                }
            }
            final TextView tv_time = (TextView)root.findViewById(R.id.tv_time);
            Calendar calendar = Calendar.getInstance();
            // Default delivery date is today plus DeliveryAddDays. With DeliveryAddDays 2 it lands
            // two days after today, and with 0 it is today.
            calendar.add(Calendar.DATE,DeliveryAddDays);
            order_time.setText(DateUtil.getDateStr("yyyy-MM-dd"));
            final String hhh = DateUtil.getDateStr(calendar.getTime(),"yyyy-MM-dd");
            // txtTop 4 and 5 have no separate delivery date, so it defaults to today regardless of
            // DeliveryAddDays.
            if(this.txtTop == 4 || this.txtTop == 5){ //配送调货没有配送日期  只有订单日期  默认为当前时间
                tv_time.setText(DateUtil.getDateStr("yyyy-MM-dd"));
            } else {
                tv_time.setText(DateUtil.getDateStr(hhh));
            }
            if (isAllowTime) {
                tv_time.setText(DateUtil.getDateStr(DateUtil.addDay(new Date(),DeliveryAddDays),"yyyy-MM-dd"));
                order_time.setText(DateUtil.getDateStr("yyyy-MM-dd"));
            }
            // Step order sets the delivery date's priority. The order-type default comes first,
            // then the isAllowTime override, and an edited order's stored delivery date wins last.
            if (originalOrder != null && !TextUtils.isEmpty(originalOrder.getDeliveryDate())) {
                tv_time.setText(originalOrder.getDeliveryDate());
            }
            tv_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TimePickerView pvTime = new TimePickerBuilder(ShopOrderSubmitActivity.this, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            tv_time.setText(DateUtil.getDateStr(date,"yyyy-MM-dd"));

                        }
                    }).build();
                    // The picker opens on the shown date, or on hhh (today plus DeliveryAddDays)
                    // when the field is empty.
                    pvTime.setDate(DateUtil.dateToCalendar(DateUtil.getDate(!TextUtils.isEmpty(tv_time.getText()) ? tv_time.getText().toString() : hhh, "yyyy-MM-dd")));
                    pvTime.show();
                }
            });
            order_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TimePickerView pvTime = new TimePickerBuilder(ShopOrderSubmitActivity.this, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            order_time.setText(DateUtil.getDateStr(date,"yyyy-MM-dd"));
                            // Picking an order date also resets the delivery date to that date
                            // plus DeliveryAddDays. Any delivery date picked by hand before is
                            // overwritten.
                            tv_time.setText(DateUtil.getDateStr(DateUtil.addDay(date, DeliveryAddDays),"yyyy-MM-dd"));
                        }
                    }).build();
                    pvTime.setDate(DateUtil.dateToCalendar(DateUtil.getDate(!TextUtils.isEmpty(order_time.getText()) ? order_time.getText().toString() : hhh, "yyyy-MM-dd")));
                    pvTime.show();

                }
            });
        }

        if (Isdiscountcost==1){
            // The task is scheduled only when the discount flag is already 1 once setup is done,
            // with a 1000L delay argument.
            timer.schedule(task,1000L);
        }

        // PurchaseDiscountAttribute is registered only for purchase types. It must come before
        // initCommData at 1295.
        if (this.txtTop == 101 || this.txtTop == 102) {
            lstFiled.add("PurchaseDiscountAttribute");
        }

        // All lstFiled entries and fieldMap defaults must be added above this call. A field added
        // after it, or a defStr changed on a new object, would not be picked up.
        initCommData(lstFiled,fieldMap);
        rvPackage = (RecyclerView) root.findViewById(R.id.rvPackage);
        mRecyclerViewPackageApter = new RecyclerViewPackageAdapter(this);
        rvPackage.setLayoutManager(new RecyclerLinearLayoutManager(this, RecyclerLinearLayoutManager.VERTICAL, false));
        rvPackage.setNestedScrollingEnabled(false);//在scrollview中需要设置,否则不会滚动,且滚动卡顿
        mRecyclerViewPackageApter.initData(txtTop, "RecyclerViewPackageAdapter", mBuyData, mSaleData, mYpxData, addDatas);
        // The adapter reads this activity's own list object. No copy is made here, so changes to
        // mPackageDatas show up in the adapter.
        mRecyclerViewPackageApter.mPackageDatas=mPackageDatas;
        rvPackage.setAdapter(mRecyclerViewPackageApter);

        rvPackageByReturnGood = (RecyclerView) root.findViewById(R.id.rvPackageByReturnGood);
        mRecyclerViewPackageApterByReturnGood = new RecyclerViewPackageAdapter(this);
        rvPackageByReturnGood
                .setLayoutManager(new RecyclerLinearLayoutManager(this, RecyclerLinearLayoutManager.VERTICAL,
                        false));
        rvPackageByReturnGood.setNestedScrollingEnabled(false);   // 在scrollview中需要设置,否则不会滚动,且滚动卡顿
        mRecyclerViewPackageApterByReturnGood.initData(returnGoodsTxtTop, "RecyclerViewPackageAdapterByReturnGood",
                mBuyDataByReturnGood, mSaleDataByReturnGood, mYpxDataByReturnGood, addDatasByReturnGood);
        // All three return-good adapters (package, content, gift) carry txtTopByOrderType 53 and
        // are initialised with returnGoodsTxtTop, not txtTop.
        mRecyclerViewPackageApterByReturnGood.txtTopByOrderType=53; //按退货类型加载
        mRecyclerViewPackageApterByReturnGood.mPackageDatas = mPackageDatasByReturnGood;
        rvPackageByReturnGood.setAdapter(mRecyclerViewPackageApterByReturnGood);

        m_list_content = (RecyclerView)root.findViewById(R.id.m_list_content);
        mRecyclerViewContentApter = new RecyclerViewContentAdapter(this);
        m_list_content.setLayoutManager(new RecyclerLinearLayoutManager(this,RecyclerLinearLayoutManager.VERTICAL,false));
        m_list_content.setNestedScrollingEnabled(false);//在scrollview中需要设置,否则不会滚动,且滚动卡顿
        m_list_content.setAdapter(mRecyclerViewContentApter);
        mRecyclerViewContentApter.initData(this.txtTop, "RecyclerViewContentAdapter", mBuyData, mSaleData, mYpxData, addDatas);
        mRecyclerViewContentApter.mAllData=mAllData;
        mRecyclerViewContentApter.mListContentData=mListContentData;
        mRecyclerViewContentApter.mSaleDataByOld=mSaleDataByOld;

        rvllReturnGoods=(RecyclerView)root.findViewById(R.id.rvllReturnGoods);
        mReturnGoodApter=new RecyclerViewContentAdapter(this);
        rvllReturnGoods.setLayoutManager(new RecyclerLinearLayoutManager(this,RecyclerLinearLayoutManager.VERTICAL,false));
        rvllReturnGoods.setNestedScrollingEnabled(false);
        rvllReturnGoods.setAdapter(mReturnGoodApter);
        mReturnGoodApter.initData(returnGoodsTxtTop,"RecyclerViewContentAdapterByReturnGood",mBuyDataByReturnGood,
                mSaleDataByReturnGood,mYpxDataByReturnGood,addDatasByReturnGood);
        mReturnGoodApter.txtTopByOrderType=53;
        mReturnGoodApter.mAllData=mAllData;
        mReturnGoodApter.mListContentData=mListContentDataByReturnGood;
        mReturnGoodApter.mSaleDataByOld=mSaleDataByOldByReturnGood;

        //初始化促销物料
        rvCxMater = (RecyclerView) root.findViewById(R.id.rvCxMater);
        mRecyclerViewCxApter = new RecyclerViewCxAdapter(this);
        rvCxMater
                .setLayoutManager(new RecyclerLinearLayoutManager(this, RecyclerLinearLayoutManager.VERTICAL, false));
        rvCxMater.setNestedScrollingEnabled(false);         // 在scrollview中需要设置,否则不会滚动,且滚动卡顿
        // The adapter is attached only if promotion data already exists at this point. An empty or
        // null mCxData leaves the list with no adapter.
        if(mCxData != null && mCxData.size() > 0){
            rvCxMater.setAdapter(mRecyclerViewCxApter);
        }


        //初始化订订物料
        rvDgMater = (RecyclerView) root.findViewById(R.id.rvDgMater);
        mRecyclerViewDgApter = new RecyclerViewDgAdapter(this);
        rvDgMater
                .setLayoutManager(new RecyclerLinearLayoutManager(this, RecyclerLinearLayoutManager.VERTICAL, false));
        rvDgMater.setNestedScrollingEnabled(false);         // 在scrollview中需要设置,否则不会滚动,且滚动卡顿
        if(mDgMap != null && mDgMap.size() > 0){
            rvDgMater.setAdapter(mRecyclerViewDgApter);
        }

        rvTjspMater = (RecyclerView) root.findViewById(R.id.rvTjspMater);
        mRecyclerViewTjspApter = new RecyclerViewTjspAdapter(this);
        rvTjspMater.setLayoutManager(new RecyclerLinearLayoutManager(this, RecyclerLinearLayoutManager.VERTICAL, false));
        rvTjspMater.setNestedScrollingEnabled(false);         // 在scrollview中需要设置,否则不会滚动,且滚动卡顿
        rvTjspMater.setAdapter(mRecyclerViewTjspApter);
        mRecyclerViewTjspApter.initData(txtTop, "RecyclerViewTjspAdapter", mBuyData, mSaleData, mYpxData, addDatas);
        mRecyclerViewTjspApter.mTjspDatas = tjspList;

        //初始化采购物料
        rvCgMater = (RecyclerView) root.findViewById(R.id.rvCgMater);
        mRecyclerViewCgApter = new RecyclerViewCgAdapter(this);
        rvCgMater.setLayoutManager(new RecyclerLinearLayoutManager(this, RecyclerLinearLayoutManager.VERTICAL, false));
        rvCgMater.setNestedScrollingEnabled(false);         // 在scrollview中需要设置,否则不会滚动,且滚动卡顿
        rvCgMater.setAdapter(mRecyclerViewCgApter);
        mRecyclerViewCgApter.initData(txtTop, "RecyclerViewCgApter", mBuyData, mSaleData, mYpxData, addDatas);
        mRecyclerViewCgApter.cgList = cgList;

        //初始化预开单物料
        rvPrebillMater = (RecyclerView) root.findViewById(R.id.rvPrebillMater);
        mRecyclerViewPrebillApter = new RecyclerViewPrebillAdapter(this);
        rvPrebillMater.setLayoutManager(new RecyclerLinearLayoutManager(this, RecyclerLinearLayoutManager.VERTICAL, false));
        rvPrebillMater.setNestedScrollingEnabled(false);         // 在scrollview中需要设置,否则不会滚动,且滚动卡顿
        if(mPrebillMap != null && mPrebillMap.size() > 0){
            rvPrebillMater.setAdapter(mRecyclerViewPrebillApter);
        }

        //综合特价
        rvComboPromotion = (RecyclerView) root.findViewById(R.id.rvComboPromotion);
        mRecyclerViewComboPromotionApter = new RecyclerViewComboPromotionAdapter(this);
        rvComboPromotion.setLayoutManager(new RecyclerLinearLayoutManager(this, RecyclerLinearLayoutManager.VERTICAL, false));
        rvComboPromotion.setNestedScrollingEnabled(false);         // 在scrollview中需要设置,否则不会滚动,且滚动卡顿
        if(comboPromotionList != null && comboPromotionList.size() > 0){
            rvComboPromotion.setAdapter(mRecyclerViewComboPromotionApter);
        }



        rvGifts = (RecyclerView) root.findViewById(R.id.rvGifts);
        mRecyclerViewGiftApter = new RecyclerViewGiftAdapter(this);
        rvGifts.setLayoutManager(new RecyclerLinearLayoutManager(this, RecyclerLinearLayoutManager.VERTICAL, false));
        rvGifts.setNestedScrollingEnabled(false);         // 在scrollview中需要设置,否则不会滚动,且滚动卡顿
        // The adapter is attached only when gifts exist, but initData and mGiftDatas are still set
        // either way.
        if(mGiftDatas != null && mGiftDatas.size() > 0){
            rvGifts.setAdapter(mRecyclerViewGiftApter);
        }
        mRecyclerViewGiftApter.initData(txtTop, "RecyclerViewGiftAdapter", mBuyData, mSaleData, mYpxData, addDatas);
        mRecyclerViewGiftApter.mGiftDatas = mGiftDatas;

        rvGiftsByReturnGood = (RecyclerView) root.findViewById(R.id.rvGiftsByReturnGood);
        mRecyclerViewGiftApterByReturnGood = new RecyclerViewGiftAdapter(this);
        rvGiftsByReturnGood.setLayoutManager(new RecyclerLinearLayoutManager(this, RecyclerLinearLayoutManager.VERTICAL, false));
        rvGiftsByReturnGood.setNestedScrollingEnabled(false);         // 在scrollview中需要设置,否则不会滚动,且滚动卡顿
        mRecyclerViewGiftApterByReturnGood.initData(returnGoodsTxtTop, "RecyclerViewGiftAdapterByReturnGood", mBuyDataByReturnGood, mSaleDataByReturnGood, mYpxDataByReturnGood, addDatasByReturnGood);
        mRecyclerViewGiftApterByReturnGood.txtTopByOrderType=53;
        mRecyclerViewGiftApterByReturnGood.mGiftDatas = mGiftDatasByReturnGood;
        rvGiftsByReturnGood.setAdapter(mRecyclerViewGiftApterByReturnGood);

        rvRecycle=(RecyclerView)root.findViewById(R.id.rvRecycle);
        mRecyclerViewRecycleApter=new RecyclerViewRecycleAdapter(this);
        rvRecycle.setLayoutManager(new RecyclerLinearLayoutManager(this, RecyclerLinearLayoutManager.VERTICAL,false));
        rvRecycle.setNestedScrollingEnabled(false);
        // 回收物与瓶盖列表所用的单据类型
        int rt=7;
        int ct=9;
        if(txtTop == 1){
            rt=7;
            ct=9;
        }else if(txtTop == 5){
            rt=8;
            ct=29;
        }
        mRecyclerViewRecycleApter.initData(rt, "RecyclerViewRecycleAdapter", mBuyData, mSaleData, mYpxData, addDatas);
        mRecyclerViewRecycleApter.recycleData = recycleData;
        mRecyclerViewRecycleApter.mRecycleDatas =mRecycleDatas;
        rvRecycle.setAdapter(mRecyclerViewRecycleApter);

        rvBottleCaps = (RecyclerView)root.findViewById(R.id.rvBottleCaps);
        mRecyclerViewCapApter = new RecyclerViewCapAdapter(this);
        rvBottleCaps.setLayoutManager(new RecyclerLinearLayoutManager(this,RecyclerLinearLayoutManager.VERTICAL,false));
        rvBottleCaps.setNestedScrollingEnabled(false);
        mRecyclerViewCapApter.initData(ct, "RecyclerViewCapAdapter", mBuyData, mSaleData, mYpxData, addDatas);

        mRecyclerViewCapApter.mCapDatas=mCapDatas;
        mRecyclerViewCapApter.capData=capData;
        rvBottleCaps.setAdapter(mRecyclerViewCapApter);




        tvLabelZt = (TextView) root.findViewById(R.id.tvLabelZt);
        tvLabelZt.setVisibility(View.GONE);

        // txtTop 4, 5, 201 and 202 have no delivery method row. This also hides the _sjhs row if
        // it was swapped in.
        if (txtTop == 4 || txtTop == 5 || txtTop == 201 || txtTop == 202) {
           llPsWay.setVisibility(View.GONE);
           linePsWay.setVisibility(View.GONE);
        }

        psWayList = new ArrayList<>();
        for (int i = 0; i < psWayArr.length; i++) {
            BaseValue psWay = new BaseValue();
            psWay.name = psWayArr[i];
            // ids are the 1-based positions in psWayArr: "1", "2", "3". isZt is compared against
            // the same numbers. An isZt of 0 or above 3 checks no entry and leaves tvPsWay's text
            // unset.
            psWay.id = StrUtil.nullToStr(i + 1);
            if (isZt == (i + 1)) {
                psWay.isChecked = true;
                tvPsWay.setText(psWay.name);
            } else {
                psWay.isChecked = false;
            }
            psWayList.add(psWay);
        }

        tvPsWay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For 702 and 729 the delivery method is fixed and cannot be changed by a tap.
                if (txtTop==702 || txtTop==729){
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("valueTitle", "选择配送方式");
                bundle.putSerializable("valueList", (Serializable) psWayList);
                bundle.putBoolean("isSingle", true);
                bundle.putBoolean("isSingleCancel", false);
                final Intent intent = new Intent(ShopOrderSubmitActivity.this, ValueChooseMainAct.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 826);
            }
        });


        //回收物添加

        mRecyclerViewRecycleApter.setOnItemClickListener(new RecyclerViewRecycleAdapter.OnItemClickRecycleListener() {
            @Override
            public void onItemClick(RecyclerViewRecycleAdapter.RecycleViewHolder holder) {

            }

            @Override
            public void onItemLongClick(RecyclerViewRecycleAdapter.RecycleViewHolder holder) {
            }

            @Override
            public void onItemJiaClick(RecyclerViewRecycleAdapter.RecycleViewHolder holder) {
                // getAdapterPosition returns NO_POSITION while a row is being removed or re-laid
                // out. Reading mRecycleDatas with it would throw.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                // initModifyFlag(false) runs before the count change. The totals, the row subtotal
                // and the row redraw then follow in that order.
                BasMaterielData model = mRecycleDatas.get(pos);
                model.initModifyFlag(false);

                refMaterielBuyNum(recycleData, model, 1, true);
                freshBarPrice();
                freshItemPrice(model, holder.tvXj);
                mRecyclerViewRecycleApter.notifyItemChanged(pos);
            }

            @Override
            public void onItemJianClick(RecyclerViewRecycleAdapter.RecycleViewHolder holder) {
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                BasMaterielData model = mRecycleDatas.get(pos);
                model.initModifyFlag(false);

                // Same as the plus handler but with a step of -1.
                refMaterielBuyNum(recycleData, model, -1, true);
                freshBarPrice();
                freshItemPrice(model, holder.tvXj);
                mRecyclerViewRecycleApter.notifyItemChanged(pos);
            }
        });

        //瓶盖添加
        mRecyclerViewCapApter.setOnItemClickListener(new RecyclerViewCapAdapter.OnItemClickCapListener() {
            @Override
            public void onItemClick(RecyclerViewCapAdapter.RecycleViewHolder holder) {

            }

            @Override
            public void onItemLongClick(RecyclerViewCapAdapter.RecycleViewHolder holder) {
            }

            @Override
            public void onItemJiaClick(RecyclerViewCapAdapter.RecycleViewHolder holder) {
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                // Cap rows follow the same steps as the recycle rows, against capData and
                // mCapDatas.
                BasMaterielData model = mCapDatas.get(pos);
                model.initModifyFlag(false);

                refMaterielBuyNum(capData, model, 1, true);
                freshBarPrice();
                freshItemPrice(model, holder.tvXj);
                mRecyclerViewCapApter.notifyItemChanged(pos);
            }

            @Override
            public void onItemJianClick(RecyclerViewCapAdapter.RecycleViewHolder holder) {
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                BasMaterielData model = mCapDatas.get(pos);
                model.initModifyFlag(false);

                refMaterielBuyNum(capData, model, -1, true);
                freshBarPrice();
                freshItemPrice(model, holder.tvXj);
                mRecyclerViewCapApter.notifyItemChanged(pos);
            }
        });

        tv_spts = (TextView)root.findViewById(R.id.tv_spts);
        tv_allprice = (TextView)root.findViewById(R.id.tv_allprice);

        btn_submit = root.findViewById(R.id.btn_submit);
        // Type 301 shows "下一步" on the button instead of the configured submit button text.
        if(this.txtTop == 301){
            ((TextView) btn_submit).setText("下一步");
        } else {
            moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_tijiao, (TextView) btn_submit, null);
        }
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fast double taps are dropped. Every *Submit counter is reset and upDataTipMap is
                // cleared before goOrder, so each tap starts from the same zero state.
                if(!BtnDBClickUtil.isFastDoubleClick()){
                    checkBoxHolderFlag = true;
                    IsSubmit=0;
                    IsDeadlineSubmit=0;
                    // Zeroing these before goOrder keeps a previous tap's state out of this
                    // submit.
                    IsMaxAmountSubmit=0;
                    mIsCreditSubmit=0;
                    mIsStockSubmit=0;
                    BackIsSubmit=0;
                    HSIsSubmit=0;
                    JgIsSubmit=0;
                    upDataTipMap.clear();
                    goOrder(  );
                }
            }
        });

        tv_remark=(EditText)root.findViewById(R.id.tv_remark);
        tv_remark.setText(StrUtil.nullToStr(getIntent().getStringExtra("remark")));
        // The remark comes first from the intent extra. A contract history replaces it only for
        // txtTop 103, otherwise a purchase head replaces it.
        if (dgHisDetailHead != null && txtTop==103) {
            tv_remark.setText(StrUtil.nullToStr(dgHisDetailHead.Remark));
        } else if (cgOrderHeadModel != null) {
            tv_remark.setText(StrUtil.nullToStr(cgOrderHeadModel.Remark));
        }


        if (this.txtTop == 301) {
            findViewById(R.id.llRemark).setVisibility(View.GONE);
        }
        // For 301 the remark row is hidden, but its text is still filled from gjsqEntity.
        if (gjsqEntity != null && this.txtTop==301) {
            tv_remark.setText(StrUtil.nullToStr(gjsqEntity.remark));
        }

        ImageView ly=(ImageView)root.findViewById(R.id.ly);
        ly.setImageResource(R.drawable.yuying);
        VoiceListener listener = new VoiceListener(this);
        listener.init(ly, new VoiceInface() {
            @Override
            public void getValue(String str) {
                // Voice text is appended to the current remark, and one trailing "。" is dropped.
                // For example, "abc" plus "def。" becomes "abcdef".
                String value = tv_remark.getText().toString() + str;
                if (value != null && value.length() > 0 && "。".equals(value.substring(value.length() - 1, value.length()))) {
                    value = value.substring(0, value.length() - 1);
                }
                tv_remark.setText(value);
            }
        });


        // Runs last, after every adapter and list is wired, so the first totals use the final
        // data.
        freshBottleBox();
        freshBarPrice();

    }

    /**
     * Loads the customer's salesmen from the server and uses only the first one returned. With an
     * empty or null list, the saleManId and saleManStr already held, for example those from the
     * intent, are kept.
     */
    private void getSaleManData() {
        saleManDataLoading = true;
        String api = DMSGlobalService.getAPIPageDownload(this);
        TableModel model = new TableModel("Down_Bas_Customer_Salesman")
                .addParams("customerid", customerData.CustomerID);
        BaseReqModel req = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{model});
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(req);
        Log.i("ok", "body:" + body);
        DMSAsynTask dmsAsynTask = DMSAsynTask.create(this);
        // Runs without a progress display.
        dmsAsynTask.setShow(false);
        dmsAsynTask.addLoginComm().setParameter(api).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void processing(DataResult result) {
                saleManDataLoading = false;
                if (result.isResult()) {
                    // The response is parsed into BaseResModel<BaseModel> before getDatas is cast
                    // to that type.
                    Type type = new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType();
                    DMSGlobalService.jsonToObj(result, type);
                    BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) result.getDatas();
                    // Success is checked at three levels in turn: the call itself, isResult2, then
                    // the response model. Each failure shows its own message.
                    if (!result.isResult2()) {
                        DialogUtil.showToast(result.getInfo());
                    } else {
                        if (resModel.isResult()) {
                            BaseModel model = resModel.getData();
                            List<SaleManModel> listdata = model.getDown_Bas_Customer_Salesman();
                            if (listdata != null && listdata.size() > 0) {

                                SaleManModel saleManModel = listdata.get(0);
                                saleManId = saleManModel.SalemanId;
                                saleManStr = saleManModel.SalemanName;

                            }
                            // The label and autoDeptDef still run when no salesman came back,
                            // using whatever values were held before.
                            tvSaleMan.setText(StrUtil.nullToStr(saleManStr));
                            autoDeptDef();
                        } else {
                            DialogUtil.showToast(resModel.getErrorMsg());
                        }
                    }
                } else {
                    DialogUtil.showToast(result.getInfo());
                }
            }

            @Override
            public void doInBackground(DataResult result) {

            }
        }).execute(new String[]{""});
    }


    /**
     * Returns true only when IsmgmtBottleboxdeposit is on and Bas_Materiel_packaging has at least
     * one isvalid=1 row for the line's MaterID. A null cursor gives false. initData sets the flag
     * before calling this, so the call order there matters.
     */
    public boolean checkYpxByCg(PurorderLine model) {
        boolean isYpx = false;
        if (IsmgmtBottleboxdeposit) {
            String sql = "select * from Bas_Materiel_packaging where MaterID=? and isvalid=1";
            Cursor cursor = TrSetData.getDbUser().getRawSql(sql, new String[]{String.valueOf(model.MaterID)});
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    isYpx = true;
                } else {
                    isYpx = false;
                }
                cursor.close();
            }
        }
        return isYpx;
    }


    @Override
    public void initData() {
        // Picks which config keys drive price display and deposit handling. 101/102 read the pur
        // keys. 103/301 put the deposit setting into IsmgmtBottleboxdepositByDb and force
        // IsmgmtBottleboxdeposit off, so checkYpxByCg is always false for them.
        if (txtTop == 101 || txtTop == 102) {
            IsShowPrice = "1".equals(ConfigData.getConfigValue("IsShowPurPrice")) ? true : false;
            IsmgmtBottleboxdeposit = "1".equals(ConfigData.getConfigValue("IsmgmtBottleboxdepositpur")) ? true : false;
        } else if (txtTop == 103 || txtTop == 301) {
            IsmgmtBottleboxdepositByDb = "1".equals(ConfigData.getConfigValue("IsmgmtBottleboxdeposit")) ? true : false;
            IsmgmtBottleboxdeposit = false;
            IsShowPrice = "1".equals(ConfigData.getConfigValue("IsShowPrice")) ? true : false;
        } else {
            IsmgmtBottleboxdeposit = "1".equals(ConfigData.getConfigValue("IsmgmtBottleboxdeposit")) ? true : false;
            IsShowPrice = "1".equals(ConfigData.getConfigValue("IsShowPrice")) ? true : false;
        }

        gjsqEntity = (GjsqEntity) getIntent().getSerializableExtra("gjsqEntity");
        String isAPPModifyOrderdate = ConfigData.getConfigValue("isAPPModifyOrderdate");

        baseVendorModel = (BaseVendorModel) getIntent().getSerializableExtra("baseVendorModel");
        // The order-date row is only shown when isAPPModifyOrderdate is "1" and txtTop is 1. In
        // every other case isAllowTime stays false.
        if (isAPPModifyOrderdate != null && isAPPModifyOrderdate.equals("1")) {

            if (txtTop == 1) {
                isAllowTime = true;
                root.findViewById(R.id.line_order_time).setVisibility(View.VISIBLE);
                root.findViewById(R.id.line_order_time_line).setVisibility(View.VISIBLE);
            }
        }

        // dgList and zkList are merged into the single mDgMap, dgList entries first.
        if (getIntent().getSerializableExtra("dgList") != null) {
            mDgMap.addAll((Collection<DgOrderLine>) getIntent().getSerializableExtra("dgList"));
        }
        if (getIntent().getSerializableExtra("zkList") != null) {
            mDgMap.addAll((Collection<DgOrderLine>) getIntent().getSerializableExtra("zkList"));
        }
        // Every line gets a fresh OrderLineGUID, replacing any it arrived with. ypxList is only
        // filled for lines with IsMgmtDeposit == 1.
        if (mDgMap.size() > 0) {
            for (DgOrderLine item : mDgMap) {
                item.OrderLineGUID = UUID.randomUUID().toString();
                if (item.IsMgmtDeposit == 1) {
                    item.ypxList = queryMaterYpx(customerData, txtTop, item);
                }

            }
        }
        if (getIntent().getSerializableExtra("prebillList") != null) {
            mPrebillMap.addAll((Collection<PrebillLine>) getIntent().getSerializableExtra("prebillList"));
        }

        if (getIntent().getSerializableExtra("tjspList") != null) {
            tjspList.addAll((Collection<SpecialPromotionMater>) getIntent().getSerializableExtra("tjspList"));
        }
        if (tjspList.size() > 0) {
            for (SpecialPromotionMater item : tjspList) {
                item.OrderLineGUID = UUID.randomUUID().toString();
                if (item.IsMgmtDeposit == 1) {
                    item.ypxList = queryMaterYpx(customerData, txtTop, item);
                }
            }
        }
        if (getIntent().getSerializableExtra("cgList") != null) {

            cgList.addAll((Collection<PurorderLine>) getIntent().getSerializableExtra("cgList"));
        }
        if (cgList.size() > 0) {
            for (PurorderLine item : cgList) {
                item.OrderLineGUID = UUID.randomUUID().toString();
                // The packaging lookup must come first. It can raise IsMgmtDeposit to 1 for lines
                // that arrived without it, and those lines then get ypxList below.
                if (checkYpxByCg(item)) {
                    item.IsMgmtDeposit = 1;
                }
                // IsMgmtDeposit is nullable on PurorderLine. The null test must stay in front of
                // the == 1 comparison, because unboxing null throws.
                if (item.IsMgmtDeposit != null && item.IsMgmtDeposit == 1) {
                    item.ypxList = queryMaterYpx(customerData, txtTop, item);
                }
            }
        }
        if (getIntent().getSerializableExtra("mProMaterMap") != null) {
            mProMaterMap.putAll((HashMap<String, List<BasMaterielData>>) getIntent().getSerializableExtra("mProMaterMap"));
        }

        if (getIntent().getSerializableExtra("barCodeMap") != null) {
            barCodeMap.putAll((HashMap<String, List<BarCodeModel>>) getIntent().getSerializableExtra("barCodeMap"));
        }
        if (getIntent().getSerializableExtra("orderMaterielLineList") != null) {
            orderMaterielLineList.addAll((List<OrderMaterielLine>) getIntent().getSerializableExtra("orderMaterielLineList"));
        }
        if (getIntent().getSerializableExtra("cxData") != null) {
            // Unlike the other lists, mCxData is replaced by the passed list rather than appended
            // to.
            mCxData = (List<SFA_Order_Line>) getIntent().getSerializableExtra("cxData");
        }
        saleManId = getIntent().getStringExtra("saleManId");
        saleManStr = getIntent().getStringExtra("saleMan");
        discountcost = getIntent().getDoubleExtra("discountcost", 0.0);
        TotalDiscount = getIntent().getDoubleExtra("TotalDiscount", 0.0);
        TotalAmount = getIntent().getDoubleExtra("TotalAmount", 0.0);
        TotalQty = getIntent().getIntExtra("TotalQty", 0);
        // Passes 1 as the fallback when DeliveryAddDays has no config value.
        DeliveryAddDays = StrUtil.nullToInt(ConfigData.getConfigValue("DeliveryAddDays"), 1);
        IsModifyPrice = "1".equals(ConfigData.getConfigValue("IsModifyPrice"));
        IsAddSalesPromotion = "1".equals(ConfigData.getConfigValue("IsAddSalesPromotion"));
        // For 103/301 these two flags are forced on whatever the config says. This has to stay
        // after the config reads above, or it would be overwritten.
        if (txtTop == 103 || txtTop == 301) {
            IsModifyPrice = true;
            IsAddSalesPromotion = true;
        }

        IsVanOrderRetbottle = "1".equals(ConfigData.getConfigValue("IsVanOrderRetbottle"));
        IsVanOrderRetUTC = "1".equals(ConfigData.getConfigValue("IsVanOrderRetUTC"));
        isAllowAPPCancelDis = "1".equals(ConfigData.getConfigValue("isAllowAPPCancelDis"));


        isEditOrder = getIntent().getBooleanExtra("isEditOrder", false);
        isHasVate = getIntent().getBooleanExtra("isHasVate", false);
        isWholeSaler = getIntent().getBooleanExtra("isWholeSaler", false);

        // The again extra defaults to 0.
        again = getIntent().getIntExtra("again", 0);
        //是否整车
        isZt = getIntent().getIntExtra("isZt", 0);
        // A missing or zero isZt extra becomes 2, so isZt is never 0 after this. Any other value
        // passed in is kept as it is.
        isZt = isZt == 0 ? 2 : isZt;
        //是否加急
        isPrio = StrUtil.nullToInt(Integer.valueOf(getIntent().getIntExtra("isJj", 0)), 0);


        UtilMenTen.testLog("isUseDisc==" + getIntent().getIntExtra("isUseDisc", ConfigData.getDefIsUseDisc(basConfigMap)));
        // The default comes from basConfigMap, which this method does not assign, so it must
        // already be set when initData runs.
        Isdiscountcost = getIntent().getIntExtra("isUseDisc", ConfigData.getDefIsUseDisc(basConfigMap));
        // If originalOrder is already set, a missing isPayByCash extra falls back to its
        // isimmediatepay. Otherwise it falls back to 0.
        int originalOrderIsimmediatepay = 0;
        if (originalOrder != null) {
            originalOrderIsimmediatepay = originalOrder.isimmediatepay;
        }
        isPayByCash = getIntent().getIntExtra("isPayByCash", originalOrderIsimmediatepay);

        mAllData = new ArrayList<>();

        if (getIntent().getSerializableExtra("mAllData") != null) {
            mAllData.addAll((Collection<BasMaterielData>) getIntent().getSerializableExtra("mAllData"));
        }

        mSaleData = new ArrayList<>();
        mBuyData = new ArrayList<>();
        mSaleDataByOld = new ArrayList<>();

        if (getIntent().getSerializableExtra("dgHisDetailHead") != null) {
            dgHisDetailHead = (DgHisDetailHead) getIntent().getSerializableExtra("dgHisDetailHead");
        }
        // The same extra fills two distinct lists. Adding or removing entries in mSaleData does
        // not change mSaleDataByOld.
        if (getIntent().getSerializableExtra("saleData") != null) {
            mSaleData.addAll((Collection<BasMaterielData>) getIntent().getSerializableExtra("saleData"));
            mSaleDataByOld.addAll((Collection<BasMaterielData>) getIntent().getSerializableExtra("saleData"));
        }
        if (getIntent().getSerializableExtra("spList") != null) {
            mBuyData.addAll((Collection<BasMaterielData>) getIntent().getSerializableExtra("spList"));
        }

        mSaleDataByReturnGood = new ArrayList<>();
        mBuyDataByReturnGood = new ArrayList<>();
        mSaleDataByOldByReturnGood = new ArrayList<>();

        if (getIntent().getSerializableExtra("saleDataByReturnGood") != null) {
            mSaleDataByReturnGood.addAll((Collection<BasMaterielData>) getIntent().getSerializableExtra("saleDataByReturnGood"));
            mSaleDataByOldByReturnGood.addAll((Collection<BasMaterielData>) getIntent().getSerializableExtra("saleDataByReturnGood"));
        }
        if (getIntent().getSerializableExtra("spListByReturnGood") != null) {
            mBuyDataByReturnGood.addAll((Collection<BasMaterielData>) getIntent().getSerializableExtra("spListByReturnGood"));
        }


        if (getIntent().getSerializableExtra("addData") != null) {//赠送
            addDatas.addAll((Collection<BasMaterielData>) getIntent().getSerializableExtra("addData"));
        }

        // Only entries with loc_buy > 0 become gifts. addDatas still holds every entry, including
        // zero or negative quantities.
        for (int i = 0; i < addDatas.size(); i++) {
            BasMaterielData data = addDatas.get(i);
            if (data.loc_buy > 0) {
                mGiftDatas.add(data);
            }
        }

        if (getIntent().getSerializableExtra("addDataByReturnGood") != null) {
            addDatasByReturnGood.addAll((Collection<BasMaterielData>) getIntent().getSerializableExtra("addDataByReturnGood"));
        }
        for (int i = 0; i < addDatasByReturnGood.size(); i++) {
            BasMaterielData data = addDatasByReturnGood.get(i);
            if (data.loc_buy > 0) {
                mGiftDatasByReturnGood.add(data);
            }
        }


        // Recycle and cap lines are only read for txtTop 4 or 1. For other values mRecycleDatas
        // and mCapDatas stay empty.
        if (txtTop == 4 || txtTop == 1) {
            if (getIntent().getSerializableExtra("recycleData") != null) {//旧货
                recycleData.addAll((Collection<BasMaterielData>) getIntent().getSerializableExtra("recycleData"));
            }
            for (int i = 0; i < recycleData.size(); i++) {
                BasMaterielData data = recycleData.get(i);
                if (data.loc_buy > 0) {
                    mRecycleDatas.add(data);
                }
            }
            if (getIntent().getSerializableExtra("capData") != null) {
                capData.addAll((Collection<BasMaterielData>) getIntent().getSerializableExtra("capData"));
            }
            for (int i = 0; i < capData.size(); i++) {
                BasMaterielData data = capData.get(i);
                if (data.loc_buy > 0) {
                    mCapDatas.add(data);
                }
            }

        }

        // stockMap is only assigned for txtTop 4 or 5. Otherwise it keeps its default null.
        if (txtTop == 4 || txtTop == 5) {
            stockMap = (HashMap<String, TMSCarLoadStock>) getIntent().getSerializableExtra("stockDatas");
        }
        // Buy lines with loc_buy > 0 are split. SalesCategoryID 71 goes to mPackageDatas with
        // combineList loaded from Bas_Materiel_combine, and everything else goes to
        // mListContentData. Lines with loc_buy <= 0 are dropped from both.
        for (int i = 0; i < mBuyData.size(); i++) {
            BasMaterielData data = mBuyData.get(i);
            if (data.loc_buy > 0) {


                if (data.SalesCategoryID == 71) {
                    String sql = "select * from Bas_Materiel_combine where MaterID=?";
                    Cursor cursor = TrSetData.getDbUser().getRawSql(sql, new String[]{String.valueOf(data.MaterID)});
                    // This passes the line's current combineList into getListData. The
                    // return-goods loop below calls getListData with the cursor only.
                    List<CombineMater> combineMaters = CombineMater.getListData(data.combineList, cursor);
                    data.combineList = combineMaters;
                    mPackageDatas.add(data);
                } else {
                    mListContentData.add(data);
                }

            }
        }

        for (int i = 0; i < mBuyDataByReturnGood.size(); i++) {
            BasMaterielData data = mBuyDataByReturnGood.get(i);
            if (data.loc_buy > 0) {


                if (data.SalesCategoryID == 71) {
                    String sql = "select * from Bas_Materiel_combine where MaterID=?";
                    Cursor cursor = TrSetData.getDbUser().getRawSql(sql, new String[]{String.valueOf(data.MaterID)});
                    List<CombineMater> combineMaters = CombineMater.getListData(cursor);
                    data.combineList = combineMaters;
                    mPackageDatasByReturnGood.add(data);
                } else {
                    mListContentDataByReturnGood.add(data);
                }

            }
        }

        // Copies the chosen dates onto every mBuyData entry with the same MaterID, so duplicate
        // lines of one material all change together. mRecyclerViewContentApter starts as null and
        // must be assigned before this callback fires.
        utilPopWindown.setOnTimeChangeListenerO(new UtilPopWindown.OnTimeChangeListener() {
            @Override
            public void onTimeChange(BasMaterielData data) {

                for (int i = 0; i < mBuyData.size(); i++) {
                    if (mBuyData.get(i).MaterID.equals(data.MaterID)) {
                        mBuyData.get(i).ManufacturingDate = data.ManufacturingDate;
                        mBuyData.get(i).ManuOverDate = data.ManuOverDate;
                        mRecyclerViewContentApter.notifyDataSetChanged();
                    }
                }

            }
        });
        // Same matching as above, by materid over mPrebillMap. mRecyclerViewPrebillApter must be
        // assigned before this fires.
        utilPopWindown.setOnTimeChangeByPrefillLineListener(new UtilPopWindown.OnTimeChangeByPrefillLineListener() {


            @Override
            public void onTimeChangeByPrefileLine(PrebillLine data) {
                for (int i = 0; i < mPrebillMap.size(); i++) {
                    if (mPrebillMap.get(i).materid.equals(data.materid)) {
                        mPrebillMap.get(i).ManufacturingDate = data.ManufacturingDate;
                        mPrebillMap.get(i).ManuOverDate = data.ManuOverDate;

                        mRecyclerViewPrebillApter.notifyDataSetChanged();

                    }
                }
            }

        });

        // skipYpx is only switched on for 201/202. For every other txtTop it keeps its field
        // default of false.
        if (txtTop == 201 || txtTop == 202) {
            skipYpx = true;
        }


    }

    /**
     * Asks for two tables in one request, but only Bas_Contact_CustomerID is read in the callback.
     */
    private void getContactByCustId(String id) {
        String api = DMSGlobalService.getAPIPageDownload(this);
        BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(
                new TableModel[]{new TableModel("Bas_Contact_CustomerID")
                        .addParams("CustomerID", id),
                        new TableModel("Down_Bas_Customer_Salesman")
                                .addParams("customerid", id)});
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(reqModel);
        Log.i("ok", "body:" + body);
        DMSAsynTask task = DMSAsynTask.create(this);
        // Runs with no progress display, so a slow reply leaves the contact text unchanged until
        // it arrives.
        task.setShow(false);
        task.addLoginComm().setParameter(api)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {

                    // Left empty. All result handling runs in processing, which is where the views
                    // are touched.
                    @Override
                    public void doInBackground(DataResult result) {

                    }

                    @Override
                    public void processing(DataResult result) {
                        if (result.isResult()) {
                            Type typeOfT = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            // The JSON is parsed before isResult2 is checked, so getDatas is
                            // filled whichever way that check goes.
                            DMSGlobalService.jsonToObj(result,
                                    typeOfT);
                            BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) result.getDatas();
                            if (!result.isResult2()) {
                                DialogUtil.showToast(result.getInfo());
                                return;
                            }
                            if (resModel.isResult()) {
                                contactList = resModel.getData().getBas_Contact_CustomerID();
                                // Only the first contact is shown. A null or empty list clears the
                                // text instead of leaving the old value.
                                if (contactList != null && contactList.size() != 0) {
                                    // nullToStr keeps a missing name or mobile from showing as
                                    // text, so the result is at most an extra space.
                                    tvContact.setText(StrUtil.nullToStr(contactList.get(0).Name) + " " + StrUtil.nullToStr(contactList.get(0).Mobile));
                                } else {
                                    tvContact.setText("");
                                }
                            } else {
                                DialogUtil.showToast(resModel.getErrorMsg());
                            }
                        } else {
                            DialogUtil.showToast(result.getInfo());
                        }

                    }
                }).execute("");
    }

    /**
     * Needs root to be set before the reply arrives, because the callback finds tvSecondWs through
     * it.
     */
    private void getWsNameByCustId(String id) {
        String api = DMSGlobalService.getAPIPageDownload(this);
        BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(
                new TableModel[]{new TableModel("Bas_Cust2PiName")
                        .addParams("customerid", id)});
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(reqModel);
        Log.i("ok", "body:" + body);
        DMSAsynTask.create(this).addLoginComm().setParameter(api)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {

                    @Override
                    public void doInBackground(DataResult result) {

                    }

                    @Override
                    public void processing(DataResult result) {
                        if (result.isResult()) {
                            Type typeOfT = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(result,
                                    typeOfT);
                            BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) result.getDatas();
                            if (!result.isResult2()) {
                                DialogUtil.showToast(result.getInfo());
                                return;
                            }
                            if (resModel.isResult()) {
                                List<WsModel> wsModelList = resModel.getData().getBas_Cust2PiName();
                                // An empty list leaves tvSecondWs as it was. Unlike the contact
                                // lookup, it is not cleared.
                                if (wsModelList != null && wsModelList.size() > 0) {
                                    ((TextView) root.findViewById(R.id.tvSecondWs)).setText(wsModelList.get(0).WsName);
                                }

                            } else {
                                DialogUtil.showToast(resModel.getErrorMsg());
                            }
                        } else {
                            DialogUtil.showToast(result.getInfo());
                        }

                    }
                }).execute("");
    }

    /**
     * 加载组合促销主销产品的从属产品
     *
     * @param comboPromotionData 组合促销数据
     * @param data               主销产品
     */
    private List<BasMaterielData> queryComboYpx(BasMaterielComboPromotionData comboPromotionData, BasMaterielData data) {
        // Returns the child lines of a combo-promotion parent. It reads customerData and txtTop
        // from the fields, not from parameters. An empty list means no valid packaging rows or no
        // positive quantities.
        List<BasMaterielData> ypxList = new ArrayList<>();
        DBUtil dbUtil = TrSetData.getDbUser();
        Cursor ypxCursor = dbUtil.getRawSql(
                "select * from Bas_Materiel_packaging where MaterID='" + data.MaterID + "' and isvalid=1", null);
        if (ypxCursor != null) {
            if (ypxCursor.getCount() > 0) {
                // Set as soon as packaging rows exist, even if no child line is added later, and
                // never reset to 0 here.
                data.hasYpx = 1;
                // The count check above is what makes the do/while safe: moveToFirst runs only
                // when there is at least one row.
                ypxCursor.moveToFirst();
                do {
                    String packMaterID = ypxCursor.getString(ypxCursor.getColumnIndex("packMaterID"));//真实从属商品ID
                    String mID = ypxCursor.getString(ypxCursor.getColumnIndex("MaterID"));//主商品ID
                    double baseconfactor = ypxCursor.getDouble(ypxCursor.getColumnIndex("baseconfactor"));
                    double smallconfactor = ypxCursor.getDouble(ypxCursor.getColumnIndex("smallconfactor"));
                    int salesunittype = ypxCursor.getInt(ypxCursor.getColumnIndex("salesunittype"));
                    int pkgunittype = ypxCursor.getInt(ypxCursor.getColumnIndex("pkgunittype"));
                    //获取真实从属商品
                    Cursor materCursor = dbUtil.getRawSql("select * from Bas_Materiel where MaterID='" + packMaterID + "'", null);
                    if (materCursor != null) {
                        if (materCursor.getCount() > 0) {
                            double pm = 0;
                            materCursor.moveToFirst();
                            // Only the first matching Bas_Materiel row is used. If packMaterID has
                            // no row, that packaging entry is skipped without a child line.
                            BasMaterielData materielData = BasMaterielData.getData(materCursor);
                            if (salesunittype == 1) {
                                // Unlike the queryMaterYpx overloads, the parent unit here comes
                                // from the string UnitType, not from isSmall.
                                if ("2".equals(data.UnitType)) {
                                    // With salesunittype 1 and a parent in small units, the parent
                                    // count is first turned into large units by dividing by
                                    // ConFactor. Example: 24 / 12 = 2 large, times baseconfactor
                                    // 1, divided by smallconfactor 1 gives 2.
                                    pm = data.loc_buy * baseconfactor / data.ConFactor / smallconfactor;
                                } else {
                                    pm = (data.loc_buy / smallconfactor) * baseconfactor;
                                }
                            } else {
                                if ("2".equals(data.UnitType)) {
                                    pm = data.loc_buy / smallconfactor * baseconfactor;

                                } else {
                                    // Here a parent in large units is first turned into small
                                    // units by multiplying by ConFactor. Example: loc_buy 2,
                                    // ConFactor 12, smallconfactor 24, baseconfactor 1 gives 2 *
                                    // 12 / 24 * 1 = 1.
                                    pm = data.loc_buy * data.ConFactor / smallconfactor * baseconfactor;
                                }
                            }
                            Log.i("ok", "packNum:" + pm);
                            // A result of 0 or below, or NaN (0 / 0 with zero factors), is
                            // dropped, so a parent with loc_buy 0 produces no child lines.
                            if (pm > 0) {
                                materielData.PMaterID = mID;
                                // Rounding is always up, so any fraction of a package still yields
                                // one whole child unit. Example: parent loc_buy 30 in small units,
                                // baseconfactor 1, ConFactor 12, smallconfactor 1 gives 30 * 1 /
                                // 12 / 1 = 2.5, stored as 3.
                                materielData.loc_buy = (int) Math.ceil(pm);
                                // pkgunittype 1 marks the child as a large unit. Any other value,
                                // not just 2, is treated as small.
                                materielData.isSmall = pkgunittype == 1 ? 0 : 1;
                                //获取价格计算策略
                                freshBottPricePolicy(customerData, txtTop, materielData, materielData.loc_buy);
                                materielData.LineType = 18;
                                materielData.pLineType = data.SalesCategoryID;
                                materielData.UnitType = pkgunittype + "";
                                // Links the child to the combo's main product, not only to the
                                // direct parent in PMaterID.
                                materielData.comPMaterID = comboPromotionData.MaterID;
                                //最近价格策略
                                ypxByRecentDatas(txtTop, materielData);
                                ypxList.add(materielData);
                            }
                        }
                        materCursor.close();
                    }
                } while (ypxCursor.moveToNext());

            }
            ypxCursor.close();
        }

        return ypxList;
    }


    /**
     * 加载从属产品
     */
    public List<BasMaterielData> queryMaterYpx(CustomerData customerData, int txtTop, BasMaterielData data) {
        // Returns an empty list when the parent has no valid packaging rows. The parent is changed
        // only through hasYpx.
        List<BasMaterielData> ypxList = new ArrayList<>();
        DBUtil dbUtil = TrSetData.getDbUser();
        Cursor ypxCursor = dbUtil.getRawSql(
                "select * from Bas_Materiel_packaging where MaterID='" + data.MaterID + "' and isvalid=1", null);
        if (ypxCursor != null) {
            if (ypxCursor.getCount() > 0) {
                // Set whenever packaging rows exist, even if every child is later dropped, and
                // never cleared by this method.
                data.hasYpx = 1;
                ypxCursor.moveToFirst();
                do {
                    String packMaterID = ypxCursor.getString(ypxCursor.getColumnIndex("packMaterID"));//真实从属商品ID
                    String mID = ypxCursor.getString(ypxCursor.getColumnIndex("MaterID"));//主商品ID
                    double baseconfactor = ypxCursor.getDouble(ypxCursor.getColumnIndex("baseconfactor"));
                    double smallconfactor = ypxCursor.getDouble(ypxCursor.getColumnIndex("smallconfactor"));
                    int salesunittype = ypxCursor.getInt(ypxCursor.getColumnIndex("salesunittype"));
                    int pkgunittype = ypxCursor.getInt(ypxCursor.getColumnIndex("pkgunittype"));
                    //获取真实从属商品
                    Cursor materCursor = dbUtil.getRawSql("select * from Bas_Materiel where MaterID='" + packMaterID + "'", null);
                    if (materCursor != null) {
                        if (materCursor.getCount() > 0) {
                            double pm = 0;
                            materCursor.moveToFirst();
                            BasMaterielData materielData = BasMaterielData.getData(materCursor);
                            if (salesunittype == 1) {
                                if (data.isSmall == 1) {
                                    pm = data.loc_buy * baseconfactor / data.ConFactor / smallconfactor;
                                } else {
                                    pm = (data.loc_buy / smallconfactor) * baseconfactor;
                                }
                            } else {
                                if (data.isSmall == 1) {
                                    pm = data.loc_buy / smallconfactor * baseconfactor;

                                } else {
                                    pm = data.loc_buy * data.ConFactor / smallconfactor * baseconfactor;
                                }
                            }
                            Log.i("ok", "packNum:" + pm);
                            if (pm > 0) {
                                materielData.PMaterID = mID;
                                materielData.loc_buy = (int) Math.ceil(pm);
                                materielData.isSmall = pkgunittype == 1 ? 0 : 1;
                                //获取价格计算策略
                                freshBottPricePolicy(customerData, txtTop, materielData, materielData.loc_buy);
                                materielData.LineType = 18;
                                materielData.pLineType = data.LineType;
                                materielData.mPeriodpromotionid = data.periodpromotionid;
                                materielData.periodpromotionid = data.periodpromotionid;
                                materielData.perioddetailid = data.perioddetailid;
                                materielData.UnitType = pkgunittype + "";
                                materielData.Promotionpolicy = StrUtil.nullToStr(data.Promotionpolicy);
                                //最近价格策略
                                ypxByRecentDatas(txtTop, materielData);
                                if (txtTop == 101 || txtTop == 102) {
                                    // Runs after ypxByRecentDatas, so for txtTop 101 and 102 this
                                    // per-small-unit purchase price replaces whatever yhPrice was
                                    // set before. Example: PurchPrice 12 and ConFactor 24 give
                                    // 0.500000.
                                    materielData.yhPrice = StrUtil.formatDouble(materielData.PurchPrice / materielData.ConFactor, "0.000000");
                                }

                                ypxList.add(materielData);
                            }
                        }
                        materCursor.close();
                    }

                } while (ypxCursor.moveToNext());

            }
            ypxCursor.close();
        }

        return ypxList;
    }


    /**
     * 加载从属商品
     */
    public List<BasMaterielData> queryMaterYpx(CustomerData customerData, int txtTop, DgOrderLine data) {
        // Besides returning the children, this writes their summed yhPrice * loc_buy into
        // data.ypxAmount.
        List<BasMaterielData> ypxList = new ArrayList<>();
        DBUtil dbUtil = TrSetData.getDbUser();
        Cursor ypxCursor = dbUtil.getRawSql(
                "select * from Bas_Materiel_packaging where MaterID='" + data.MaterID + "' and isvalid=1", null);
        //从属商品总额
        double amount = 0;
        if (ypxCursor != null) {
            if (ypxCursor.getCount() > 0) {
                ypxCursor.moveToFirst();
                do {
                    String packMaterID = ypxCursor.getString(ypxCursor.getColumnIndex("packMaterID"));//真实从属商品ID
                    String mID = ypxCursor.getString(ypxCursor.getColumnIndex("MaterID"));//主商品ID
                    double baseconfactor = ypxCursor.getDouble(ypxCursor.getColumnIndex("baseconfactor"));
                    double smallconfactor = ypxCursor.getDouble(ypxCursor.getColumnIndex("smallconfactor"));
                    int salesunittype = ypxCursor.getInt(ypxCursor.getColumnIndex("salesunittype"));
                    int pkgunittype = ypxCursor.getInt(ypxCursor.getColumnIndex("pkgunittype"));
                    //获取真实从属商品
                    Cursor materCursor = dbUtil.getRawSql("select * from Bas_Materiel where MaterID='" + packMaterID + "'", null);
                    if (materCursor != null) {
                        if (materCursor.getCount() > 0) {
                            double pm = 0;
                            materCursor.moveToFirst();
                            BasMaterielData materielData = BasMaterielData.getData(materCursor);
                            if (salesunittype == 1) {
                                if (data.UnitType == 2) {
                                    pm = data.loc_buy * baseconfactor / data.ConFactor / smallconfactor;
                                } else {
                                    pm = (data.loc_buy / smallconfactor) * baseconfactor;
                                }
                            } else {
                                if (data.UnitType == 2) {
                                    pm = data.loc_buy / smallconfactor * baseconfactor;

                                } else {
                                    pm = data.loc_buy * data.ConFactor / smallconfactor * baseconfactor;
                                }
                            }
                            Log.i("ok", "packNum:" + pm);
                            if (pm > 0) {
                                // Each child gets a fresh GUID and points back to the parent line
                                // through POrderLineGUID, so parent and children can be matched
                                // later.
                                materielData.OrderLineGUID = UUID.randomUUID().toString();
                                materielData.POrderLineGUID = data.OrderLineGUID;
                                materielData.PMaterID = mID;
                                materielData.loc_buy = (int) Math.ceil(pm);
                                materielData.isSmall = pkgunittype == 1 ? 0 : 1;
                                //获取价格计算策略
                                freshBottPricePolicy(customerData, txtTop, materielData, materielData.loc_buy);
                                materielData.LineType = 18;
                                materielData.pLineType = data.SalesCategoryID;
                                materielData.UnitType = pkgunittype + "";
                                materielData.WareHouseID = data.WareHouseID;
                                //最近价格策略
                                ypxByRecentDatas(txtTop, materielData);
                                // Computed after ypxByRecentDatas so the line total and the
                                // running amount use the final price.
                                materielData.totalamountDis = materielData.yhPrice * materielData.loc_buy;
                                amount += materielData.yhPrice * materielData.loc_buy;

                                ypxList.add(materielData);
                            }
                        }
                        materCursor.close();
                    }

                } while (ypxCursor.moveToNext());
            }
            ypxCursor.close();
        }
        //设置从属商品总额
        data.ypxAmount = amount;
        return ypxList;
    }

    /**
     * 加载特殊促销商品的从属商品
     */
    public List<BasMaterielData> queryMaterYpx(CustomerData customerData, int txtTop, SpecialPromotionMater data) {
        // Children are priced from SmallPrice or SalePrice, not freshBottPricePolicy, then passed
        // through ypxByRecentDatas. Their sum goes into data.ypxAmount.
        List<BasMaterielData> ypxList = new ArrayList<>();
        DBUtil dbUtil = TrSetData.getDbUser();
        Cursor ypxCursor = dbUtil.getRawSql(
                "select * from Bas_Materiel_packaging where MaterID='" + data.MaterID + "' and isvalid=1", null);
        //从属商品总额
        double amount = 0;
        if (ypxCursor != null) {
            if (ypxCursor.getCount() > 0) {
                ypxCursor.moveToFirst();
                do {
                    String packMaterID = ypxCursor.getString(ypxCursor.getColumnIndex("packMaterID"));//真实从属商品ID
                    String mID = ypxCursor.getString(ypxCursor.getColumnIndex("MaterID"));//主商品ID
                    double baseconfactor = ypxCursor.getDouble(ypxCursor.getColumnIndex("baseconfactor"));
                    double smallconfactor = ypxCursor.getDouble(ypxCursor.getColumnIndex("smallconfactor"));
                    int salesunittype = ypxCursor.getInt(ypxCursor.getColumnIndex("salesunittype"));
                    int pkgunittype = ypxCursor.getInt(ypxCursor.getColumnIndex("pkgunittype"));
                    //获取真实从属商品
                    Cursor materCursor = dbUtil.getRawSql("select * from Bas_Materiel where MaterID='" + packMaterID + "'", null);
                    if (materCursor != null) {
                        if (materCursor.getCount() > 0) {
                            double pm = 0;
                            materCursor.moveToFirst();
                            BasMaterielData materielData = BasMaterielData.getData(materCursor);
                            if (salesunittype == 1) {
                                if (data.isSmall == 1) {
                                    pm = data.loc_buy * baseconfactor / data.ConFactor / smallconfactor;
                                } else {
                                    pm = (data.loc_buy / smallconfactor) * baseconfactor;
                                }
                            } else {
                                if (data.isSmall == 1) {
                                    pm = data.loc_buy / smallconfactor * baseconfactor;

                                } else {
                                    pm = data.loc_buy * data.ConFactor / smallconfactor * baseconfactor;
                                }
                            }
                            Log.i("ok", "packNum:" + pm);
                            if (pm > 0) {
                                materielData.OrderLineGUID = UUID.randomUUID().toString();
                                materielData.POrderLineGUID = data.OrderLineGUID;
                                materielData.PMaterID = mID;
                                materielData.loc_buy = (int) Math.ceil(pm);
                                materielData.isSmall = pkgunittype == 1 ? 0 : 1;
                                //按大小单位取售价
                                materielData.yhPrice = materielData.isSmall == 1 ? materielData.SmallPrice : materielData.SalePrice;
                                materielData.LineType = 18;
                                materielData.pLineType = data.SalesCategoryID;
                                materielData.UnitType = pkgunittype + "";
                                materielData.WareHouseID = data.WareHouseID;
                                //最近价格策略
                                ypxByRecentDatas(txtTop, materielData);

                                materielData.totalamountDis = materielData.yhPrice * materielData.loc_buy;
                                amount += materielData.yhPrice * materielData.loc_buy;

                                ypxList.add(materielData);
                            }
                        }
                        materCursor.close();
                    }

                } while (ypxCursor.moveToNext());
            }
            ypxCursor.close();
        }
        //设置从属商品总额
        data.ypxAmount = amount;
        return ypxList;
    }




    /**
     * 加载从属商品
     */
    public List<BasMaterielData> queryMaterYpx(CustomerData customerData, int txtTop, PurorderLine data) {
        // Same flow as the special-promotion overload, plus the txtTop 101/102 purchase price and
        // a cash amount per child line.
        List<BasMaterielData> ypxList = new ArrayList<>();
        DBUtil dbUtil = TrSetData.getDbUser();
        Cursor ypxCursor = dbUtil.getRawSql(
                "select * from Bas_Materiel_packaging where MaterID='" + data.MaterID + "' and isvalid=1", null);
        //从属商品总额
        double amount = 0;
        if (ypxCursor != null) {
            if (ypxCursor.getCount() > 0) {
                ypxCursor.moveToFirst();
                do {
                    String packMaterID = ypxCursor.getString(ypxCursor.getColumnIndex("packMaterID"));//真实从属商品ID
                    String mID = ypxCursor.getString(ypxCursor.getColumnIndex("MaterID"));//主商品ID
                    double baseconfactor = ypxCursor.getDouble(ypxCursor.getColumnIndex("baseconfactor"));
                    double smallconfactor = ypxCursor.getDouble(ypxCursor.getColumnIndex("smallconfactor"));
                    int salesunittype = ypxCursor.getInt(ypxCursor.getColumnIndex("salesunittype"));
                    int pkgunittype = ypxCursor.getInt(ypxCursor.getColumnIndex("pkgunittype"));
                    //获取真实从属商品
                    Cursor materCursor = dbUtil.getRawSql("select * from Bas_Materiel where MaterID='" + packMaterID + "'", null);
                    if (materCursor != null) {
                        if (materCursor.getCount() > 0) {
                            double pm = 0;
                            materCursor.moveToFirst();
                            BasMaterielData materielData = BasMaterielData.getData(materCursor);
                            if (salesunittype == 1) {
                                if (data.isSmall == 1) {
                                    pm = data.loc_buy * baseconfactor / data.ConFactor / smallconfactor;
                                } else {
                                    pm = (data.loc_buy / smallconfactor) * baseconfactor;
                                }
                            } else {
                                if (data.isSmall == 1) {
                                    pm = data.loc_buy / smallconfactor * baseconfactor;

                                } else {
                                    pm = data.loc_buy * data.ConFactor / smallconfactor * baseconfactor;
                                }
                            }
                            Log.i("ok", "packNum:" + pm);
                            if (pm > 0) {
                                materielData.OrderLineGUID = UUID.randomUUID().toString();
                                materielData.POrderLineGUID = data.OrderLineGUID;
                                materielData.PMaterID = mID;
                                materielData.loc_buy = (int) Math.ceil(pm);
                                materielData.isSmall = pkgunittype == 1 ? 0 : 1;
                                //按大小单位取售价
                                materielData.yhPrice = materielData.isSmall == 1 ? materielData.SmallPrice : materielData.SalePrice;
                                materielData.LineType = 18;
                                materielData.pLineType = data.SalesCategoryID;
                                materielData.UnitType = pkgunittype + "";
                                materielData.WareHouseID = data.WareHouseID;
                                //最近价格策略
                                ypxByRecentDatas(txtTop, materielData);
                                // Same override as in the other overload: it comes after the unit
                                // price and the recent-price step, so for txtTop 101 and 102 the
                                // purchase price wins.
                                if (txtTop == 101 || txtTop == 102) {
                                    materielData.yhPrice = StrUtil.formatDouble(materielData.PurchPrice / materielData.ConFactor, "0.000000");
                                }

                                // Totals are taken only after every price step has run, so they
                                // use the final yhPrice.
                                materielData.totalamountDis = materielData.yhPrice * materielData.loc_buy;
                                amount += materielData.yhPrice * materielData.loc_buy;

                                //现金
                                materielData.xjMoney = materielData.yhPrice * materielData.loc_buy;
                                ypxList.add(materielData);
                            }
                        }
                        materCursor.close();
                    }

                } while (ypxCursor.moveToNext());
            }
            ypxCursor.close();
        }
        //设置从属商品总额
        data.ypxAmount = amount;
        return ypxList;
    }

	public void freshBottleBox() {
		freshBottleBox(txtTop, mBuyData, mYpxData, addDatas, mSaleData);
	}

	public void freshBottleBoxByReturnGood() {
		freshBottleBox(returnGoodsTxtTop, mBuyDataByReturnGood,
				mYpxDataByReturnGood, addDatasByReturnGood,
				mSaleDataByReturnGood);
	}

	/**
	 * Parameters shadow the fields of the same names, so the order and return-goods calls each
	 * read and fill only the lists passed in, while IsSubmit, skipYpx, IsmgmtBottleboxdeposit and
	 * customerData stay shared. Each call rebuilds ypxData from the current quantities and adds
	 * each packaging line's yhPrice times loc_buy to its source line's ypxAmount.
	 */
	public void freshBottleBox(int txtTop, List<BasMaterielData> mBuyData,
			HashMap<String, BasMaterielData> ypxData,
			List<BasMaterielData> addDatas, List<BasMaterielData> mSaleData) {
		// IsSubmit is reset before the early returns, so it is 0 after every call; when either
		// flag returns early, ypxData keeps its previous entries.
		IsSubmit = 0;
		if (!IsmgmtBottleboxdeposit)
			return;
		if (skipYpx)
			return;
		DBUtil dbUser = TrSetData.getDbUser();
		ypxData.clear();
		// Only buy lines are used here, priced from the packaging's purchase price with no policy
		// lookup; the key holds one entry per packaging and product pair.
		if (txtTop == 101 || txtTop == 102) {
			for (BasMaterielData mB : mBuyData) {
				String sql;
				Cursor cur;
				mB.ypxAmount = 0;
				sql = "select * from Bas_Materiel_packaging where MaterID=? and isvalid=1";
				cur = dbUser.getRawSql(sql,
						new String[] { String.valueOf(mB.MaterID) });
				if (cur != null) {
					if (cur.getCount() > 0) {
						// Set when any valid packaging row exists, even if no line results, and
						// never cleared here.
						mB.hasYpx = 1;
						int colIndex_PackMatID, colIndex_MatID, colIndex_boxfactor, colIndex_smallfact, colIndex_salesunittype, colIndex_pkgunittype;
						colIndex_PackMatID = cur
								.getColumnIndex("packMaterID");
						colIndex_MatID = cur.getColumnIndex("MaterID");
						colIndex_boxfactor = cur
								.getColumnIndex("baseconfactor");
						colIndex_smallfact = cur
								.getColumnIndex("smallconfactor");
						colIndex_salesunittype = cur
								.getColumnIndex("salesunittype");
						colIndex_pkgunittype = cur
								.getColumnIndex("pkgunittype");

						// getCount() > 0 guarantees moveToFirst lands on a row, so the do-while
						// reads at least one.
						cur.moveToFirst();
						do {

							String PackMatID = cur
									.getString(colIndex_PackMatID);
							String MatID = cur.getString(colIndex_MatID);
							double boxfactor = cur.getDouble(colIndex_boxfactor);
							double smallfact = cur
									.getDouble(colIndex_smallfact);
							int salesunittype = cur
									.getInt(colIndex_salesunittype);
							int pkgunittype = cur.getInt(colIndex_pkgunittype);
							// 查询包装物料
							Cursor cur_pm = dbUser
									.getRawSql(
											"select * from Bas_Materiel where MaterID=?",
											new String[] { String.valueOf(PackMatID) });
							if (cur_pm != null) {
								if (cur_pm.getCount() > 0) {
									cur_pm.moveToFirst();
									BasMaterielData data = BasMaterielData
											.getData(cur_pm);
									double qty_pm;
									if (salesunittype == 1) {
										if (mB.isSmall == 1) {
											qty_pm = mB.loc_buy
													/ mB.ConFactor;
										} else {
											qty_pm = mB.loc_buy;
										}
									} else if (mB.isSmall == 1) {
										qty_pm = mB.loc_buy;
									} else {
										qty_pm = mB.loc_buy * mB.ConFactor;
									}
									// Converts the quantity into the unit the packaging row counts
									// in, then scales by box per that unit. Example: salesunittype
									// 1, isSmall 1, loc_buy 30, ConFactor 12 gives 2.5, and
									// smallconfactor 1 with baseconfactor 1 leaves 2.5.
									qty_pm = qty_pm / smallfact * boxfactor;
									// A zero or negative quantity yields no packaging line. A zero
									// smallconfactor gives NaN for a zero quantity, which fails
									// this test, and infinity for a positive one, which the cast
									// turns into Integer.MAX_VALUE.
									if (qty_pm > 0) {
										data.PMaterID = MatID;// 将关联产品主键记入包装单位中
										// Rounds up, so part of a box counts as a whole one: 2.5
										// becomes 3.
										data.loc_buy = (int) Math.ceil(qty_pm);
										// Purchase price per small unit, formatted to six
										// decimals: 12 / 24 gives 0.500000.
										data.yhPrice = StrUtil.formatDouble(
												data.PurchPrice / data.ConFactor,
												"0.000000");
										data.LineType = 18; // 瓶箱行
										data.pLineType = mB.LineType;
										// pkgunittype 1 counts the packaging line in its big unit;
										// any other value counts it in the small unit.
										data.isSmall = pkgunittype == 1 ? 0
												: 1;
										data.UnitType = pkgunittype + "";
										mB.ypxAmount += data.yhPrice
												* data.loc_buy;
										ypxData.put(PackMatID + MatID, data);
									}
								}
								cur_pm.close();
							}

						} while (cur.moveToNext());
					}
					cur.close();
				}
			}
		} else {

			if (mBuyData != null && mBuyData.size() > 0) {
				for (int i = 0; i < mBuyData.size(); i++) {
					BasMaterielData mB = mBuyData.get(i);
					// Category 71 items get packaging only through their combineList components;
					// the next loop skips category 71, so a 71 item with a null or empty
					// combineList gets none.
					if (mB.SalesCategoryID == 71
							&& mB.combineList != null
							&& mB.combineList.size() > 0) {// 在检查套包中的单品

						mB.ypxAmount = 0;
						for (int j = 0; j < mB.combineList.size(); j++) {
							CombineMater cm = mB.combineList.get(j);
							String sql;
							Cursor cur;
							sql = "select * from Bas_Materiel_packaging where MaterID=? and isvalid=1";
							cur = dbUser.getRawSql(sql,
									new String[] { String.valueOf(cm.SubMaterID) });
							if (cur != null) {
								if (cur.getCount() > 0) {
									cm.hasYpx = 1;
									int colIndex_PackMatID, colIndex_MatID, colIndex_boxfactor, colIndex_smallfact, colIndex_salesunittype, colIndex_pkgunittype;
									colIndex_PackMatID = cur
											.getColumnIndex("packMaterID");
									colIndex_MatID = cur.getColumnIndex("MaterID");
									colIndex_boxfactor = cur
											.getColumnIndex("baseconfactor");
									colIndex_smallfact = cur
											.getColumnIndex("smallconfactor");
									colIndex_salesunittype = cur
											.getColumnIndex("salesunittype");
									colIndex_pkgunittype = cur
											.getColumnIndex("pkgunittype");

									cur.moveToFirst();
									do {

										String PackMatID = cur
												.getString(colIndex_PackMatID);
										String MatID = cur.getString(colIndex_MatID);
										double boxfactor = cur
												.getDouble(colIndex_boxfactor);
										double smallfact = cur
												.getDouble(colIndex_smallfact);
										int salesunittype = cur
												.getInt(colIndex_salesunittype);
										int pkgunittype = cur
												.getInt(colIndex_pkgunittype);
										// 查询包装物料
										Cursor cur_pm = dbUser
												.getRawSql(
														"select * from Bas_Materiel where MaterID=?",
														new String[] { String
																.valueOf(PackMatID) });
										if (cur_pm != null) {
											if (cur_pm.getCount() > 0) {
												cur_pm.moveToFirst();
												BasMaterielData data = BasMaterielData
														.getData(cur_pm);
												double qty_pm;
												if (salesunittype == 1) {
													if (cm.unittype == 2) {
														// Component quantity is combqty per pack times packs
														// bought, then the same unit conversion, with
														// unittype 2 standing where isSmall == 1 does
														// elsewhere.
														qty_pm = cm.combqty
																* mB.loc_buy
																/ cm.ConFactor
																/ smallfact
																* boxfactor;
													} else {
														qty_pm = cm.combqty
																* mB.loc_buy
																/ smallfact
																* boxfactor;
													}
												} else {
													if (cm.unittype == 2) {
														qty_pm = cm.combqty
																* mB.loc_buy
																/ smallfact
																* boxfactor;
													} else {
														qty_pm = cm.combqty
																* mB.loc_buy
																* cm.ConFactor
																/ smallfact
																* boxfactor;
													}
												}
												Log.i("ok", "packNum:"
														+ qty_pm);
												if (qty_pm > 0) {
													data.PMaterID = MatID;// 将关联产品主键记入包装单位中
													data.loc_buy = (int) Math
															.ceil(qty_pm);
													data.isSmall = pkgunittype == 1 ? 0
															: 1;
													// Called after loc_buy and isSmall are set because
													// it receives them, and before LineType becomes 18,
													// so it sees the LineType loaded by getData.
													freshBottPricePolicy(customerData,txtTop, data,
															data.loc_buy);
													data.LineType = 18;
													data.pLineType = cm.SalesCategoryID;
													data.UnitType = pkgunittype
															+ "";
													// comPMaterID and a key holding the combo's MaterID
													// and the component category keep two combos sharing
													// a component in separate entries.
													data.comPMaterID = mB.MaterID;
													data.WareHouseID = mB.WareHouseID;
													mB.ypxAmount += data.yhPrice
															* data.loc_buy;
													ypxData.put(
															PackMatID + MatID+mB.MaterID
																	+ cm.SalesCategoryID,
															data);
												}

											}
											cur_pm.close();
										}

									} while (cur.moveToNext());
								}
								cur.close();
							}

						}
						mBuyData.set(i, mB);
					}
				}
			}

			for (BasMaterielData mB : mBuyData) {
				String sql;
				Cursor cur;
				if (mB.loc_buy > 0) {
					if (mB.SalesCategoryID != 71) {
						// Reset only when loc_buy > 0, so a buy line whose quantity fell to zero
						// or below keeps its previous ypxAmount; added lines reset before the
						// check.
						mB.ypxAmount = 0;
						sql = "select * from Bas_Materiel_packaging where MaterID=? and isvalid=1";
						cur = dbUser.getRawSql(sql,
								new String[] { String.valueOf(mB.MaterID) });
						if (cur != null) {
							if (cur.getCount() > 0) {
								mB.hasYpx = 1;
								int colIndex_PackMatID, colIndex_MatID, colIndex_boxfactor, colIndex_smallfact, colIndex_salesunittype, colIndex_pkgunittype;
								colIndex_PackMatID = cur
										.getColumnIndex("packMaterID");
								colIndex_MatID = cur.getColumnIndex("MaterID");
								colIndex_boxfactor = cur
										.getColumnIndex("baseconfactor");
								colIndex_smallfact = cur
										.getColumnIndex("smallconfactor");
								colIndex_salesunittype = cur
										.getColumnIndex("salesunittype");
								colIndex_pkgunittype = cur
										.getColumnIndex("pkgunittype");

								cur.moveToFirst();
								do {

									String PackMatID = cur
											.getString(colIndex_PackMatID);
									String MatID = cur.getString(colIndex_MatID);
									double boxfactor = cur
											.getDouble(colIndex_boxfactor);
									double smallfact = cur
											.getDouble(colIndex_smallfact);
									int salesunittype = cur
											.getInt(colIndex_salesunittype);
									int pkgunittype = cur
											.getInt(colIndex_pkgunittype);
									// 查询包装物料
									Cursor cur_pm = dbUser
											.getRawSql(
													"select * from Bas_Materiel where MaterID=?",
													new String[] { String.valueOf(PackMatID) });
									if (cur_pm != null) {
										if (cur_pm.getCount() > 0) {
											cur_pm.moveToFirst();
											BasMaterielData data = BasMaterielData
													.getData(cur_pm);
											double qty_pm;
											if (salesunittype == 1) {
												if (mB.isSmall == 1) {
													qty_pm = mB.loc_buy
															* boxfactor
															/ mB.ConFactor
															/ smallfact;
												} else {
													qty_pm = mB.loc_buy
															/ smallfact
															* boxfactor;
												}
											} else {
												if (mB.isSmall == 1) {
													qty_pm = mB.loc_buy
															/ smallfact
															* boxfactor;
												} else {
													qty_pm = mB.loc_buy
															* mB.ConFactor
															/ smallfact
															* boxfactor;
												}
											}
											Log.i("ok", "packNum:" + qty_pm);
											if (qty_pm > 0) {
												data.PMaterID = MatID;// 将关联产品主键记入包装单位中
												data.loc_buy = (int) Math
														.ceil(qty_pm);
												data.isSmall = pkgunittype == 1 ? 0
														: 1;
												
												freshBottPricePolicy(customerData,txtTop, data, data.loc_buy);
												data.LineType = 18;
												data.pLineType=mB.LineType;
												data.mPeriodpromotionid=mB.periodpromotionid;
												data.periodpromotionid=mB.periodpromotionid;
												data.perioddetailid=mB.perioddetailid;
												data.UnitType = pkgunittype
														+ "";
												data.WareHouseID = mB.WareHouseID;
												ypxByRecentDatas(txtTop,data);
												
												// Summed only after freshBottPricePolicy and
												// ypxByRecentDatas, so the amount uses whatever
												// yhPrice they leave on data.
												mB.ypxAmount += StrUtil
														.nullToDouble(data.yhPrice)
														* data.loc_buy;
												// LineType and promotion id in the key keep the same
												// packaging for the same product on differently
												// promoted lines apart. An equal key replaces the
												// earlier entry, though ypxAmount on both source
												// lines has already counted it.
												ypxData.put(
														PackMatID + MatID+mB.LineType+StrUtil.nullToStr(mB.periodpromotionid),
														data);
											}

										}
										cur_pm.close();
									}

								} while (cur.moveToNext());
							}
							cur.close();
						}
					}
				}
			}

			for (BasMaterielData mB : addDatas) {
				String sql;
				Cursor cur;
				mB.ypxAmount = 0;
				if (mB.loc_buy > 0) {
					sql = "select * from Bas_Materiel_packaging where MaterID=? and isvalid=1";
					cur = dbUser.getRawSql(sql,
							new String[] { String.valueOf(mB.MaterID) });
					if (cur != null) {
						if (cur.getCount() > 0) {
							mB.hasYpx = 1;
							int colIndex_PackMatID, colIndex_MatID, colIndex_boxfactor, colIndex_smallfact, colIndex_salesunittype, colIndex_pkgunittype;
							colIndex_PackMatID = cur
									.getColumnIndex("packMaterID");
							colIndex_MatID = cur.getColumnIndex("MaterID");
							colIndex_boxfactor = cur
									.getColumnIndex("baseconfactor");
							colIndex_smallfact = cur
									.getColumnIndex("smallconfactor");
							colIndex_salesunittype = cur
									.getColumnIndex("salesunittype");
							colIndex_pkgunittype = cur
									.getColumnIndex("pkgunittype");

							cur.moveToFirst();
							do {

								String PackMatID = cur
										.getString(colIndex_PackMatID);
								String MatID = cur.getString(colIndex_MatID);
								double boxfactor = cur
										.getDouble(colIndex_boxfactor);
								double smallfact = cur
										.getDouble(colIndex_smallfact);
								int salesunittype = cur
										.getInt(colIndex_salesunittype);
								int pkgunittype = cur
										.getInt(colIndex_pkgunittype);
								// 查询包装物料
								Cursor cur_pm = dbUser
										.getRawSql(
												"select * from Bas_Materiel where MaterID=?",
												new String[] { String.valueOf(PackMatID) });
								if (cur_pm != null) {
									if (cur_pm.getCount() > 0) {
										cur_pm.moveToFirst();
										BasMaterielData data = BasMaterielData
												.getData(cur_pm);
										double qty_pm;
										if (salesunittype == 1) {
											if (mB.isSmall == 1) {
												qty_pm = mB.loc_buy
														* boxfactor
														/ mB.ConFactor
														/ smallfact;
											} else {
												qty_pm = mB.loc_buy / smallfact
														* boxfactor;
											}
										} else {
											if (mB.isSmall == 1) {
												qty_pm = mB.loc_buy
														/ smallfact
														* boxfactor;
											} else {
												qty_pm = mB.loc_buy * mB.ConFactor
														/ smallfact
														* boxfactor;
											}
										}
										Log.i("ok", "packNum:" + qty_pm);
										if (qty_pm > 0) {
											data.PMaterID = MatID;// 将关联产品主键记入包装单位中
											data.loc_buy = (int) Math.ceil(qty_pm);
											data.isSmall = pkgunittype == 1 ? 0
													: 1;
											freshBottPricePolicy(customerData,txtTop, data,
													data.loc_buy);
											data.LineType = 18;
											data.pLineType=mB.LineType;
											data.mPeriodpromotionid=mB.periodpromotionid;
											data.periodpromotionid=mB.periodpromotionid;
											data.perioddetailid=mB.perioddetailid;
											data.UnitType = pkgunittype + "";
											data.WareHouseID = mB.WareHouseID;
											
											ypxByRecentDatas(txtTop,data);
											
											mB.ypxAmount += data.yhPrice
													* data.loc_buy;
											// Same key format as the buy loop, so an added line
											// matching a buy line on packaging, product, LineType
											// and promotion replaces that entry.
											ypxData.put(
													PackMatID + MatID+mB.LineType+StrUtil.nullToStr(mB.periodpromotionid),
													data);
										}

									}
									cur_pm.close();
								}

							} while (cur.moveToNext());
						}
						cur.close();
					}
				}
			}

			// Sale lines get packaging only when this customer has a promotion flagged isbottlebox
			// for this bill type code: 51 for txtTop 1 or 4, 53 otherwise. customerData and
			// mSaleData must be non-null on this path.
			String ypxCode;
			if (txtTop == 1 || txtTop == 4) {
				ypxCode = "51";
			} else {
				ypxCode = "53";
			}
			for (BasMaterielData mS : mSaleData) {
				String sql;
				Cursor cur_s;
				mS.ypxAmount = 0;

				sql = "select * from Bas_Sales_Promotion a inner join Bas_Customer_Mater_Promotion b on a.promotionid=b.promotionid where b.CustomerID=?"
						+ " and a.isbottlebox=1 and a.billtype_code=?"
						+ " and a.MaterID=?"
						+ " and a.promotionid=?";
				cur_s = dbUser.getRawSql(sql, new String[] {
						String.valueOf(StrUtil.nullToStr(customerData.CustomerID)),
						ypxCode, String.valueOf(mS.MaterID),
						String.valueOf(mS.Promotionpolicy) });
				if (cur_s != null) {
					if (cur_s.getCount() > 0) {
						sql = "select * from Bas_Materiel_packaging where MaterID=? and isvalid=1";
						Cursor cur = dbUser.getRawSql(sql,
								new String[] { String.valueOf(mS.MaterID) });
						if (cur != null) {
							if (cur.getCount() > 0) {
								mS.hasYpx = 1;
								int colIndex_PackMatID, colIndex_MatID, colIndex_boxfactor, colIndex_smallfact, colIndex_salesunittype, colIndex_pkgunittype;
								colIndex_PackMatID = cur
										.getColumnIndex("packMaterID");
								colIndex_MatID = cur.getColumnIndex("MaterID");
								colIndex_boxfactor = cur
										.getColumnIndex("baseconfactor");
								colIndex_smallfact = cur
										.getColumnIndex("smallconfactor");
								colIndex_salesunittype = cur
										.getColumnIndex("salesunittype");
								colIndex_pkgunittype = cur
										.getColumnIndex("pkgunittype");

								cur.moveToFirst();
								do {

									String PackMatID = cur
											.getString(colIndex_PackMatID);
									String MatID = cur.getString(colIndex_MatID);
									double boxfactor = cur
											.getDouble(colIndex_boxfactor);
									double smallfact = cur
											.getDouble(colIndex_smallfact);
									int salesunittype = cur
											.getInt(colIndex_salesunittype);
									int pkgunittype = cur
											.getInt(colIndex_pkgunittype);
									// 查询包装物料
									Cursor cur_pm = dbUser
											.getRawSql(
													"select * from Bas_Materiel where MaterID=?",
													new String[] { String.valueOf(PackMatID) });
									if (cur_pm != null) {
										if (cur_pm.getCount() > 0) {
											cur_pm.moveToFirst();
											BasMaterielData data = BasMaterielData
													.getData(cur_pm);
											double qty_pm;
											if (salesunittype == 1) {
												if (mS.isSmall == 1) {
													qty_pm = mS.loc_buy
															* boxfactor
															/ mS.ConFactor
															/ smallfact;
												} else {
													qty_pm = mS.loc_buy
															/ smallfact
															* boxfactor;
												}
											} else {
												if (mS.isSmall == 1) {
													qty_pm = mS.loc_buy
															/ smallfact
															* boxfactor;
												} else {
													qty_pm = mS.loc_buy
															* mS.ConFactor
															/ smallfact
															* boxfactor;
												}
											}
											if (qty_pm > 0) {
												data.PMaterID = MatID;// 将关联产品主键记入包装单位中
												data.loc_buy = (int) Math
														.ceil(qty_pm);
												data.isSmall = pkgunittype == 1 ? 0
														: 1;
												

												freshBottPricePolicy(customerData,txtTop, data,
														data.loc_buy);
												data.LineType = 18;
												// Marks packaging derived from a sale line rather
												// than a bought one.
												data.isSale=1;
												data.pLineType=mS.LineType;
												data.Promotionpolicy=StrUtil.nullToStr(mS.Promotionpolicy);
												data.PPMaterID=mS.PMaterID;
												data.UnitType = pkgunittype
														+ "";
												data.WareHouseID = mS.WareHouseID;
												
												ypxByRecentDatas(txtTop,data);

												
												mS.ypxAmount += data.yhPrice
														* data.loc_buy;
												// The key leads with the parent PMaterID and ends
												// with Promotionpolicy, so the same packaging under
												// different parents or policies stays apart.
												ypxData.put(
														StrUtil.nullToStr(mS.PMaterID) + PackMatID + MatID
														+ mS.LineType + data.Promotionpolicy,
														data);
											
											}

										}
										cur_pm.close();
									}

								} while (cur.moveToNext());
							}
							cur.close();
						}
					}

					cur_s.close();
				}
			}
		}

	}

    //执行销售政策
    public static void freshBottPricePolicy(CustomerData customer, int billType, BasMaterielData data, int total){


        if(billType == 101 ||billType == 102||
                customer == null||billType == 103||
                billType == 301||
                billType == 201||
                billType == 202){//these bill types take no price policy
            return;
        }


        DBUtil dbUtil = TrSetData.getDbUser();
        // Rows sort by MaxAmount ascending, so the tier loop below can treat each next row as the
        // upper bound. Bill types 1 and 4 take pricetype 1 or 0, all others 2 or 0.
        Cursor cursor = dbUtil.getRawSql("select * from Bas_Customer_Mater_PricePolicy"
                + " where custobjecttype=3"
                + " and custobjectcode='"+customer.CustomerID+"'"
                + " and MaterID='"+data.MaterID+"'"
                + " and pricetype in(" + ((billType == 1)||(billType == 4)?"1,0":"2,0") + ")"
                + " order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc",null);
        Cursor cursorbusineZone=null;
        Cursor cursorCustLevel=null;
        Cursor cursorCustomer=null;


        cursorCustomer  = dbUtil.getRawSql("select a.* from Bas_Customer_Mater_PricePolicy a join Down_bas_custgroup b on a.custobjectcode=b.custgroupid" +
                " where a.custobjecttype=2"
                +" and b.customerid='"+customer.CustomerID+"'"
                +" and a.MaterID='"+data.MaterID+"'"
                +" and a.pricetype in("+((billType == 1)||(billType == 4)?"1,0":"2,0")+")"
                +" order by a.MaxAmount asc,a.pricetype asc,cast(a.CreateTimeStamp AS INT) asc",null);

        cursorbusineZone = dbUtil.getRawSql("select * from Bas_Customer_Mater_PricePolicy"
                + " where custobjecttype=1"
                + " and custobjectcode='"+customer.CustTypeID+"'"
                + " and MaterID='"+data.MaterID+"'"
                + " and pricetype in(" + ((billType == 1)||(billType == 4)?"1,0":"2,0") + ")"
                + " order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc",null);

        cursorCustLevel = dbUtil.getRawSql("select * from Bas_Customer_Mater_PricePolicy"
                + " where custobjecttype=0"
                +" and MaterID='"+data.MaterID+"'"
                + " and pricetype in(" + ((billType == 1)||(billType == 4)?"1,0":"2,0") + ")"
                + " order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc",null);


        List pricelist=null;
        // Sources are checked in a fixed priority: rows for this customer (type 3), then its
        // groups (type 2), then its CustTypeID (type 1), then rows for any customer (type 0). The
        // first non-empty result is used and the rest are ignored.
        if(cursor!=null && cursor.getCount()>0){
            pricelist = BasePricePolicy.getListData(cursor);
            cursor.close();
        }else if(cursorCustomer!=null&&cursorCustomer.getCount()>0){
            pricelist = BasePricePolicy.getListData(cursorCustomer);
            cursorCustomer.close();
        }else if(cursorbusineZone !=null&&cursorbusineZone.getCount()>0){
            pricelist = BasePricePolicy.getListData(cursorbusineZone);
            cursorbusineZone.close();
        }else if(cursorCustLevel !=null&&cursorCustLevel.getCount()>0){
            pricelist = BasePricePolicy.getListData(cursorCustLevel);
            cursorCustLevel.close();
        }

        // Only the cursor that was read is closed above, so any still-open ones are closed here.
        if(cursorCustomer!=null&&!cursorCustomer.isClosed())
            cursorCustomer.close();

        if(cursorCustLevel!=null&&!cursorCustLevel.isClosed())
            cursorCustLevel.close();

        if(cursorbusineZone!=null&&!cursorbusineZone.isClosed())
            cursorbusineZone.close();

        if(cursor!=null&&!cursor.isClosed())
            cursor.close();



        if(pricelist!=null&&pricelist.size()>0){
            //有特价策略
            double dbltotal = total;
            // When the quantity is not in small units, it is scaled into them. For example, with
            // ConFactor 12 and total 2, dbltotal is 24, which matches a tier whose MaxAmount is 2
            // (2*12).
            if(data.isSmall!=1)
                dbltotal = data.ConFactor*dbltotal;
            for(int ii=0;ii<pricelist.size();){
                BasePricePolicy entity1 = (BasePricePolicy) pricelist.get(ii);
                BasePricePolicy entity2 = null;
                ii++;
                if(ii<pricelist.size())

                    entity2 = (BasePricePolicy) pricelist.get(ii);


                // A tier applies when the quantity reaches its threshold and stays below the next
                // tier's threshold. The last tier has no upper bound.
                if(dbltotal>=entity1.MaxAmount*data.ConFactor && (entity2==null||(dbltotal<entity2.MaxAmount*data.ConFactor))){
                    data.yhPrice = data.isSmall == 1 ? entity1.MaxsendPrice/data.ConFactor.doubleValue() : entity1.MaxsendPrice ;
                    data.mBasPrice = entity1.MaxsendPrice;
                    BigDecimal bdConFactor = new BigDecimal(data.ConFactor.doubleValue());
                    // Small-unit price is rounded half-up to 6 places, for example 10/3 gives
                    // 3.333333.
                    data.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(entity1.MaxsendPrice).divide(bdConFactor,6,BigDecimal.ROUND_HALF_UP));
                    data.Pricepolicy = entity1.policyid;
                    break;
                }else{
                    // If no tier matches, the plain price set by the last pass remains.
                    data.yhPrice = data.isSmall == 1 ? data.SmallPrice : data.SalePrice;
                }

            }
        } else{
            //订货价格,无特价
            data.yhPrice = data.isSmall == 1 ? data.SmallPrice : data.SalePrice;
        }



    }


    public static int getInt(double d){
        // Rounds half away from zero, so 2.5 gives 3 and -2.5 gives -3. A result outside the int
        // range makes parseInt throw.
        String str = new BigDecimal(d).setScale(0, BigDecimal.ROUND_HALF_UP).toString();
        return Integer.parseInt(str);
    }

    // 汇总订单行，上传分摊计算接口，并显示返回的折扣金额
    public void calcuDiscMoney1() {
        // Returns without uploading only when all three hold: the start date is empty, txtTop is
        // 103 or 301, and Isdiscountcost is not 1.
        if (TextUtils.isEmpty(tvStartDate.getText().toString()) && (this.txtTop==103||this.txtTop==301)){//补货订单且自动生成订单如果时间为空 不能折扣分摊
            if(Isdiscountcost!=1){
                return;
            }
        }

        String guid = "";

        HashMap<String, BasMaterielData> map = new HashMap<String, BasMaterielData>();

        // Reuses the orderKey extra as the order GUID. Without it, each call sends a different
        // random GUID.
        if (getIntent().getStringExtra("orderKey") != null && getIntent().getStringExtra("orderKey").length() != 0) {
            guid = getIntent().getStringExtra("orderKey");
        } else {
            if (TextUtils.isEmpty(guid)) {
                guid = UUID.randomUUID().toString();
            }
        }

        // Plan lines are keyed by their own OrderLineGUID, which is kept and not regenerated. Only
        // entries with loc_buy > 0 are added, and each is marked IsPLANOrder = 1.
        if (mDgMap != null && mDgMap.size() > 0) {//底供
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
                    if (dgOrderLine.UnitType == 1) {//大
                        basMaterielData.SalePrice = dgOrderLine.UnitPrice;
                        basMaterielData.isSmall = 0;
                    } else {
                        // For a small unit, SalePrice is turned into a big-unit price. For
                        // example, UnitPrice 2.5 with ConFactor 12 gives 30.
                        basMaterielData.SalePrice = dgOrderLine.UnitPrice * dgOrderLine.ConFactor;
                        basMaterielData.isSmall = 1;
                    }
                    basMaterielData.allDgDiscount = dgOrderLine.allDgDiscount;
                    basMaterielData.ConFactor = StrUtil.nullToDouble(dgOrderLine.ConFactor);
                    basMaterielData.WareHouseID = StrUtil.nullToStr(dgOrderLine.WareHouseID);
                    basMaterielData.ManufacturingDate = dgOrderLine.ManufacturingDate;
                    map.put(basMaterielData.OrderLineGUID, basMaterielData);

                    // Fee entries attached to a plan line are added without a quantity check.
                    // Entries with loc_buy <= 0 are dropped only when the detail lines are built.
                    if (dgOrderLine.ypxList != null && dgOrderLine.ypxList.size() > 0) {
                        for (int j = 0; j < dgOrderLine.ypxList.size(); j++) {
                            BasMaterielData data = dgOrderLine.ypxList.get(j);
                            map.put(data.OrderLineGUID, data);
                        }
                    }
                }
            }
        }


        //正常订单
        for (BasMaterielData boughtData : mBuyData) {
            if (boughtData.loc_buy <= 0) {
                continue;
            }

            // Every call gives each bought line a new OrderLineGUID. The gift loop and the fee
            // loop below copy these values into POrderLineGUID, so this loop must run before them.
            // Nothing should rely on a bought line's GUID staying the same from one call to the
            // next.
            boughtData.OrderLineGUID = UUID.randomUUID().toString();
            // Bought lines, recycle lines and capData lines all use the same key: MaterID, then
            // LineType, then the two period ids. A later put with the same key replaces the
            // earlier entry, so a recycle or capData line can replace a bought line.
            map.put(boughtData.MaterID + boughtData.LineType + StrUtil.nullToStr(boughtData.periodpromotionid) + StrUtil.nullToStr(boughtData.perioddetailid), boughtData);
        }

        if (addDatas != null && addDatas.size() > 0) {
            for (int i=0;i<addDatas.size();i++) {
                BasMaterielData data = addDatas.get(i);
                if (data.loc_buy <= 0) {
                    continue;
                }
                data.OrderLineGUID = UUID.randomUUID().toString();
                map.put(data.MaterID + data.LineType + StrUtil.nullToStr(data.periodpromotionid) + StrUtil.nullToStr(data.perioddetailid), data);
                addDatas.set(i,data);
            }
        }

        if (mSaleData != null && mSaleData.size() > 0) {//赠品
            for (BasMaterielData boughtData : mSaleData) {
                if (boughtData.loc_buy <= 0) {
                    continue;
                }
                boughtData.yhPrice = boughtData.SalePrice;

                for (BasMaterielData data : mBuyData) {//赠品所在正常订单
                    if (data.MaterID.equals(boughtData.PMaterID)) {
                        // A gift gets a new GUID and a parent link only when some bought line has
                        // MaterID equal to its PMaterID. If none matches, it keeps its earlier
                        // OrderLineGUID and POrderLineGUID.
                        boughtData.OrderLineGUID = UUID.randomUUID().toString();
                        boughtData.POrderLineGUID = data.OrderLineGUID;

                        break;
                    }
                }
                // Gifts are keyed by uuid, so two gifts of the same material stay separate lines.
                map.put(boughtData.uuid, boughtData);
            }
        }

        if (mYpxData != null && mYpxData.size() > 0) {//费用减项
            Iterator<BasMaterielData> iterator = mYpxData.values().iterator();
            while (iterator.hasNext()) {
                BasMaterielData data = iterator.next();
                // Every fee entry is forced to LineType 18 and given a new GUID on every call,
                // whatever type it held before.
                data.LineType = 18;//费用减项 18

                data.OrderLineGUID = UUID.randomUUID().toString();
                for (BasMaterielData data2 : mBuyData) {//费用的父物料所在正常订单
                    // This parent search runs only for fees with an empty PPMaterID and a
                    // non-empty PMaterID. The gift search below needs a non-empty PPMaterID, so
                    // the two never both apply to one fee.
                    if ((data.PPMaterID == null || (data.PPMaterID != null && data.PPMaterID.length() == 0)) && (data.PMaterID != null && data.PMaterID.length() > 0)) {
                        // When the bought line is not LineType 17 and comPMaterID is set, neither
                        // branch runs and the fee gets no parent from this loop.
                        if (data2.LineType == 17 && data.comPMaterID != null) {
                            if (data2.combineList != null && data2.combineList.size() > 0) {
                                for (int i = 0; i < data2.combineList.size(); i++) {
                                    CombineMater combineMater = data2.combineList.get(i);
                                    // Inside a combo, the parent is the sub line whose SubMaterID
                                    // and SalesCategoryID match the fee's PMaterID and pLineType.
                                    if (combineMater.SubMaterID.equals(data.PMaterID) && combineMater.SalesCategoryID == data.pLineType) {
                                        data.POrderLineGUID = combineMater.OrderLineGUID;
                                        break;
                                    }
                                }
                            }
                        } else if (data.comPMaterID == null) {//组合促销父物料所在行的费用减项不分摊
                            if (data2.MaterID.equals(data.PMaterID)) {
                                if (data.pLineType == 11) {//正常线
                                    data.POrderLineGUID = data2.OrderLineGUID;
                                    break;
                                }
                            }
                        }
                    }
                }

                // This runs after gifts got their GUIDs above. A gift carrying a Promotionpolicy
                // must match on policy and MaterID, and the first match wins.
                for (BasMaterielData data2 : mSaleData) {//费用父物料是赠品
                    if (data.PPMaterID != null && data.PPMaterID.length() > 0) {
                        if ( data.PMaterID != null && data.PMaterID.length() > 0) {
                            if (!TextUtils.isEmpty(data2.Promotionpolicy)) {
                                if (data2.Promotionpolicy.equals(data.Promotionpolicy) && data2.MaterID.equals(data.PMaterID)) {
                                    data.POrderLineGUID = data2.OrderLineGUID;
                                    break;
                                }
                            } else {
                                if (data2.MaterID.equals(data.PMaterID)) {
                                    data.POrderLineGUID = data2.OrderLineGUID;
                                    break;
                                }
                            }
                        }
                    }
                }

                // This runs after the bought-line search. A match here with pLineType 12 replaces
                // any parent set earlier.
                for (BasMaterielData data2 : addDatas) {//加收费所在正常订单
                    if ((data.PPMaterID == null || (data.PPMaterID != null && data.PPMaterID.length() == 0)) && (data.PMaterID != null && data.PMaterID.length() > 0)) {
                        if (data2.MaterID.equals(data.PMaterID)) {
                            if (data.pLineType == 12) {//加收费线
                                data.POrderLineGUID = data2.OrderLineGUID;
                                break;
                            }

                        }
                    }
                }

                // Fee entries are keyed on every field that tells them apart. Two entries that
                // agree on all of these fields collapse into one line, and the later one wins.
                map.put(StrUtil.nullToStr(data.PPMaterID) + data.MaterID + data.PMaterID + data.pLineType + StrUtil.nullToStr(data.comPMaterID) +
                        StrUtil.nullToStr(data.periodpromotionid) + StrUtil.nullToStr(data.mPeriodpromotionid) + StrUtil.nullToStr(data.Promotionpolicy), data);

            }
        }


        if (recycleData != null && recycleData.size() > 0) {//回收
            for (BasMaterielData boughtData : recycleData) {
                if (boughtData.loc_buy <= 0) {
                    continue;
                }
                boughtData.OrderLineGUID = UUID.randomUUID().toString();
                map.put(boughtData.MaterID + boughtData.LineType + StrUtil.nullToStr(boughtData.periodpromotionid) + StrUtil.nullToStr(boughtData.perioddetailid), boughtData);
            }
        }

        if (capData != null && capData.size() > 0) {//加收费
            for (BasMaterielData boughtData : capData) {
                if (boughtData.loc_buy <= 0) {
                    continue;
                }
                boughtData.OrderLineGUID = UUID.randomUUID().toString();
                map.put(boughtData.MaterID + boughtData.LineType + StrUtil.nullToStr(boughtData.periodpromotionid) + StrUtil.nullToStr(boughtData.perioddetailid), boughtData);
            }
        }

        // UnitType is rebuilt from isSmall: 1 gives "2" and anything else gives "1". LineType 17
        // is always "1". Other line types, such as 18, keep the UnitType they already carry.
        for (BasMaterielData data : map.values()) {
            if (data.LineType == 12) {//加收费
                if (data.isAdd) {//是加收费自身
                    //UnitType  1大单位2小单位
                    data.UnitType = StrUtil.nullToStr(data.isSmall == 1 ? 2 : 1);
                } else {//是正常行的加收费父物料
                    data.UnitType = StrUtil.nullToStr(data.isSmall == 1 ? 2 : 1);
                }
            } else if (data.LineType == 11) {//正常订单
                data.UnitType = StrUtil.nullToStr(data.isSmall == 1 ? 2 : 1);
            } else if (data.LineType == 58 || data.LineType == 158) {//赠品
                data.UnitType = StrUtil.nullToStr(data.isSmall == 1 ? 2 : 1);
            } else if (data.LineType == 17) {//组合包
                data.UnitType = StrUtil.nullToStr(1);
            }
        }


        //提交的订单
        BaseUploadReqModel reqModel = new BaseUploadReqModel();

        BaseUploadDataModel baseUploadDataModel = new BaseUploadDataModel();
        baseUploadDataModel.setMethodName("Upload_SFA_Order_Header_fentan");
        List<Map<String, Object>> mapList1 = new ArrayList<Map<String, Object>>();



        Map<String, Object> mapHead = new HashMap<String, Object>();
        mapHead.put("OrderGUID", guid);
        mapHead.put("Customerid", customerData.CustomerID);//分销商编码


        List<Map<String, Object>> mapListDetail_buy = new ArrayList<Map<String, Object>>();
        // This second quantity check is the one that filters fee entries, which were added above
        // without a quantity test.
        for (BasMaterielData boughtData : map.values()) {//本次订单
            if (boughtData.loc_buy <= 0) {
                continue;
            }

            Map<String, Object> mapDetail = new HashMap<String, Object>();
            mapDetail.put("OrderGUID", guid);
            mapDetail.put("OrderLineGUID", StrUtil.nullToStr(boughtData.OrderLineGUID));
            mapDetail.put("ProductID", StrUtil.nullToStr(boughtData.MaterID));
            mapDetail.put("QTY", boughtData.loc_buy);

            // Falls back to SalePrice when yhPrice is null. Either price is rounded to six
            // decimals before use.
            double yhPrice = boughtData.yhPrice == null ? StrUtil.formatDouble(boughtData.SalePrice, "0.000000") : StrUtil.formatDouble(boughtData.yhPrice, "0.000000");


            mapDetail.put("UnitPrice", yhPrice);//实际价格
            mapDetail.put("PMaterID", StrUtil.nullToStr(boughtData.PMaterID));
            mapDetail.put("LineType", boughtData.LineType);

            mapDetail.put("Pricepolicy", StrUtil.nullToStr(boughtData.Pricepolicy));
            mapDetail.put("Discountpolicy", StrUtil.nullToStr(boughtData.Discountpolicy));
            mapDetail.put("Promotionpolicy", StrUtil.nullToStr(boughtData.Promotionpolicy));
            mapDetail.put("UnitType", StrUtil.nullToStr(boughtData.UnitType));//大小单位 1大 2小

            mapDetail.put("PLANOrderLineID", StrUtil.nullToStr(boughtData.OrderLineID));//对应底单行id
            mapDetail.put("PLANOrder_ID", StrUtil.nullToStr(boughtData.planOrderID));//对应底单id
            mapDetail.put("IsPLANOrder", boughtData.IsPLANOrder);//是否按底单

            double byTotal = 0;
            // Plan lines outside 103/301 send allDgDiscount as is. Every other line falls through
            // to the computed discount below.
            if (boughtData.IsPLANOrder == 1 && this.txtTop!=103&&this.txtTop!=301) {
                mapDetail.put("Discount", StrUtil.nullToStr(boughtData.allDgDiscount));
            } else {
                // Only LineType 11 and 12 can get a non-zero discount. Every other type sends
                // 0.00.
                if (boughtData.LineType == 11) {
                    if (mSaleData != null && mSaleData.size() > 0) {
                        for (BasMaterielData basSaleMaterialData : mSaleData) {
                            // Matches on the POrderLineGUID set during this same call, so the gift
                            // loop must have run first.
                            if (basSaleMaterialData.POrderLineGUID != null && basSaleMaterialData.POrderLineGUID.equals(boughtData.OrderLineGUID)) {
                                if (basSaleMaterialData.iscostsharing == 1) {
                                    // Each cost-sharing gift tied to this line adds gift amount ×
                                    // line amount / (gift amount + line amount). For example, a
                                    // gift of 5 × 4 = 20 on a line of 8 × 10 = 80 adds 20 × 80 /
                                    // 100 = 16.
                                    byTotal += (basSaleMaterialData.yhPrice * basSaleMaterialData.loc_buy * (boughtData.loc_buy * yhPrice)) / (basSaleMaterialData.yhPrice * basSaleMaterialData.loc_buy + boughtData.loc_buy * yhPrice);
                                }
                            }
                        }
                    }
                    byTotal += boughtData.discount;
                } else if (boughtData.LineType == 12) {
                    if (boughtData.Promotionpolicy != null && boughtData.Promotionpolicy.length() > 0) {
                        if (boughtData.iscostsharing == 1) {
                            double bySubTotal = 0;
                            if (mBuyData != null && mBuyData.size() > 0) {
                                for (BasMaterielData basMaterielData : mBuyData) {
                                    if (basMaterielData.LineType == 11) {
                                        if (basMaterielData.loc_buy > 0) {
                                            if (boughtData.POrderLineGUID != null && boughtData.POrderLineGUID.equals(basMaterielData.OrderLineGUID)) {
                                                if (boughtData.iscostsharing == 1) {
                                                    double price = basMaterielData.yhPrice == null ? StrUtil.formatDouble(basMaterielData.SalePrice, "0.000000") : StrUtil.formatDouble(basMaterielData.yhPrice, "0.000000");
                                                    bySubTotal = basMaterielData.loc_buy * price;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            double byTotal_1 = yhPrice * boughtData.loc_buy;
                            byTotal_1 = StrUtil.formatDouble(byTotal_1, "0.000000");
                            // Adds t × t / (t + parent amount), where t is this line's rounded
                            // amount. For example, t = 30 with a parent line of 90 gives 900 / 120
                            // = 7.5. With no matching parent, bySubTotal stays 0 and the whole of
                            // t is added.
                            byTotal += ((byTotal_1) * (byTotal_1)) / (byTotal_1 + bySubTotal);
                            byTotal += boughtData.discount;
                        }

                    }
                }

                // The discount sent is rounded to two decimals. totalamount below subtracts the
                // unrounded value.
                mapDetail.put("Discount", StrUtil.formatDouble(byTotal, "0.00"));//订单折扣+分摊
            }



            // Every branch below gives mBasPrice when a price policy is set or the line was
            // modified, and SalePrice in all other cases.
            double dBasicUnitPrice = 0;
            if (boughtData.Pricepolicy != null && boughtData.Pricepolicy.length() > 0) {

                if (boughtData.LineType == 18) {
                    dBasicUnitPrice = boughtData.mBasPrice;//费用都用主数据价格
                } else {
                    dBasicUnitPrice = boughtData.mBasPrice;
                }

            } else {
                if (boughtData.isModify) {
                    dBasicUnitPrice = boughtData.mBasPrice;
                } else {
                    if (boughtData.IsPLANOrder == 1 && this.txtTop!=103&&this.txtTop!=301) {
                        dBasicUnitPrice = boughtData.SalePrice;
                    } else {
                        if (boughtData.IsPLANOrder == 1 && (this.txtTop==103||this.txtTop==301)) {
                            dBasicUnitPrice = boughtData.SalePrice;
                        } else {
                            dBasicUnitPrice = boughtData.SalePrice;//基础价格
                        }
                    }
                }
            }

            mapDetail.put("BasicUnitPrice", dBasicUnitPrice);//基础价格
            double buyTotal = boughtData.loc_buy * yhPrice;//总数
            // For plan lines outside 103/301, totalamount is quantity × price minus allDgDiscount.
            // For example, 10 × 8 − 5 = 75.
            if (boughtData.IsPLANOrder == 1 && this.txtTop != 103 && this.txtTop != 301) {
                byTotal = boughtData.allDgDiscount;
            }
            mapDetail.put("totalamount", StrUtil.formatDouble(buyTotal - byTotal, "0.00"));


            //正常订单 需要分摊
            mapDetail.put("POrderLineGUID", StrUtil.nullToStr(boughtData.POrderLineGUID));//父订单行号：赠品行需要

            // Only txtTop 1 adds the period ids, and only txtTop 4 adds batchno and
            // ProductionDate. Any other value adds neither.
            if (this.txtTop == 1) {
                mapDetail.put("periodpromotionid", StrUtil.nullToStr(boughtData.periodpromotionid));//时间段促销活动id
                mapDetail.put("perioddetailid", StrUtil.nullToStr(boughtData.perioddetailid));//时间段促销活动明细id
            } else if (this.txtTop == 4) {
                mapDetail.put("batchno", "All");//上传全部
                mapDetail.put("ProductionDate", "All");//上传全部
            }

            mapDetail.put("issubmater", 0);//是否组合包子物料

            mapDetail.put("combqty", 0);//组合包子物料数量

            mapListDetail_buy.add(mapDetail);
        }


        // The LineType 17 parent was already sent in the loop above. This loop adds one sub line
        // for each combineList entry.
        if (map.size() > 0) {//组合包
            for (BasMaterielData data : map.values()) {
                if (data.loc_buy > 0) {
                    if (data.LineType == 17) {
                        if (data.combineList != null && data.combineList.size() > 0) {
                            for (int i = 0; i < data.combineList.size(); i++) {
                                CombineMater combineMater = data.combineList.get(i);
                                Map<String, Object> mapDetail = new HashMap<String, Object>();
                                mapDetail.put("OrderGUID", guid);
                                // Sub line GUIDs come from combineMater and are not regenerated.
                                // The fee loop matched fee parents against these same values.
                                mapDetail.put("OrderLineGUID", StrUtil.nullToStr(combineMater.OrderLineGUID));
                                mapDetail.put("ProductID", StrUtil.nullToStr(combineMater.SubMaterID));
                                // A combo sub line's quantity is per-pack quantity × packs bought.
                                // For example, 3 × 2 = 6.
                                mapDetail.put("QTY", combineMater.combqty * data.loc_buy);


                                mapDetail.put("UnitPrice", combineMater.combprice);//实际价格
                                mapDetail.put("PMaterID", StrUtil.nullToStr(combineMater.MaterID));
                                mapDetail.put("LineType", combineMater.SalesCategoryID);

                                mapDetail.put("Pricepolicy", StrUtil.nullToStr(""));
                                mapDetail.put("Discountpolicy", StrUtil.nullToStr(""));
                                mapDetail.put("Promotionpolicy", StrUtil.nullToStr(""));
                                mapDetail.put("UnitType", StrUtil.nullToStr(combineMater.unittype));//大小单位 1大 2小

                                mapDetail.put("PLANOrderLineID", StrUtil.nullToStr(""));//对应底单行id
                                mapDetail.put("PLANOrder_ID", StrUtil.nullToStr(""));//对应底单id
                                mapDetail.put("IsPLANOrder", 0);//是否按底单


                                mapDetail.put("periodpromotionid", StrUtil.nullToStr(""));//时间段促销活动id
                                mapDetail.put("perioddetailid", StrUtil.nullToStr(""));//时间段促销活动明细id

                                mapDetail.put("Discount", 0);//订单折扣+分摊


                                double dBasicUnitPrice = 0;//基础价格
                                if ( combineMater.unittype==2 ) {
                                    // For small units, the basic price is combprice scaled up by
                                    // ConFactor. totalamount still uses combprice unscaled.
                                    dBasicUnitPrice = combineMater.combprice * combineMater.ConFactor;
                                } else {
                                    dBasicUnitPrice = combineMater.combprice;
                                }
                                mapDetail.put("BasicUnitPrice", dBasicUnitPrice);//基础价格

                                // Uses the same product as QTY. For example, 6 × 4.5 gives 27.00.
                                double buyTotal = combineMater.combqty * data.loc_buy * combineMater.combprice;//总数
                                mapDetail.put("totalamount", StrUtil.formatDouble(buyTotal, "0.00"));


                                //正常订单 需要分摊
                                mapDetail.put("POrderLineGUID", data.OrderLineGUID);//父订单行号：赠品行需要

                                if (this.txtTop == 1) {
                                    mapDetail.put("periodpromotionid", "");//时间段促销活动id
                                    mapDetail.put("perioddetailid", "");//时间段促销活动明细id
                                } else if (this.txtTop == 4) {
                                    mapDetail.put("batchno", "All");//上传全部
                                    mapDetail.put("ProductionDate", "All");//上传全部
                                }

                                mapDetail.put("issubmater", 1);//是否组合包子物料

                                mapDetail.put("combqty", combineMater.combqty);//组合包子物料数量


                                mapListDetail_buy.add(mapDetail);
                            }
                        }
                    }
                }
            }

        }

        // Combo promotion lines get a GUID only when theirs is empty, so their GUIDs stay the same
        // across calls, unlike bought lines. Each combo sends its parent line, then its sub lines
        // and their gifts, then its parent gifts, and last the collected fee lines.
        if (comboPromotionList!=null&&comboPromotionList.size()>0){
            //组合包促销
            for (BasMaterielComboPromotionData comboPromotionData:comboPromotionList){

                //子物料数据
                List<BasMaterielData> comboPromotionSubMaterial = new ArrayList<>();

                //组合包内物料行数据
                Map<String, Object> mapDetail = new HashMap<String, Object>();
                mapDetail.put("OrderGUID", guid);
                if (TextUtils.isEmpty(comboPromotionData.OrderLineGUID)){
                    comboPromotionData.OrderLineGUID = UUID.randomUUID().toString();
                }
                mapDetail.put("OrderLineGUID", comboPromotionData.OrderLineGUID);
                mapDetail.put("ProductID", StrUtil.nullToStr(comboPromotionData.MaterID));
                mapDetail.put("QTY", comboPromotionData.loc_buy);

                double yhPrice = comboPromotionData.comboPromotionPrice;


                mapDetail.put("UnitPrice", yhPrice);//实际价格
                mapDetail.put("PMaterID", StrUtil.nullToStr(""));
                mapDetail.put("LineType", comboPromotionData.SalesCategoryID);

                mapDetail.put("Pricepolicy", StrUtil.nullToStr(""));
                mapDetail.put("Discountpolicy", StrUtil.nullToStr(""));
                mapDetail.put("Promotionpolicy", StrUtil.nullToStr(""));
                mapDetail.put("UnitType", StrUtil.nullToStr(comboPromotionData.UnitType));//大小单位 1大 2小

                mapDetail.put("PLANOrderLineID", StrUtil.nullToStr(""));//对应底单行id
                mapDetail.put("PLANOrder_ID", StrUtil.nullToStr(""));//对应底单id
                mapDetail.put("IsPLANOrder", 0);//是否按底单


                mapDetail.put("periodpromotionid", StrUtil.nullToStr(""));//时间段促销活动id
                mapDetail.put("perioddetailid", StrUtil.nullToStr(""));//时间段促销活动明细id

                mapDetail.put("Discount", 0);//订单折扣+分摊


                double dBasicUnitPrice = 0;//基础价格
                dBasicUnitPrice = yhPrice;
                mapDetail.put("BasicUnitPrice", dBasicUnitPrice);//基础价格

                double buyTotal = comboPromotionData.comboPromotionPriceAll;//总钱数
                mapDetail.put("totalamount", StrUtil.formatDouble(buyTotal, "0.00"));


                //正常订单 需要分摊
                mapDetail.put("POrderLineGUID", comboPromotionData.OrderLineGUID);//父订单行号：赠品行需要

                if (this.txtTop == 1) {
                    mapDetail.put("periodpromotionid", "");//时间段促销活动id
                    mapDetail.put("perioddetailid", "");//时间段促销活动明细id
                } else if (this.txtTop == 4) {
                    mapDetail.put("batchno", "All");//上传全部
                    mapDetail.put("ProductionDate", "All");//上传全部
                }

                mapDetail.put("combqty", 0);//组合包子物料数量

                mapDetail.put("issubmater",2);//组合为促销

                mapListDetail_buy.add(mapDetail);


                //子物料数据包含物料行费用减项
                if (comboPromotionData.comboPromotionBuys!=null&&comboPromotionData.comboPromotionBuys.size()>0){
                    for(int children = 0;children < comboPromotionData.comboPromotionBuys.size();children++){
                        BasMaterielData promotionBuyData = comboPromotionData.comboPromotionBuys.get(children);//可能需要分摊物料
                        // ypxList must not be null here, because List.addAll throws on a null
                        // argument.
                        comboPromotionSubMaterial.addAll(promotionBuyData.ypxList);

                        //组合包为子项物料数据
                        Map<String, Object> mapDetail2 = new HashMap<String, Object>();
                        mapDetail2.put("OrderGUID", guid);
                        if (TextUtils.isEmpty(promotionBuyData.OrderLineGUID)){
                            promotionBuyData.OrderLineGUID = UUID.randomUUID().toString();
                        }
                        mapDetail2.put("OrderLineGUID", promotionBuyData.OrderLineGUID);
                        mapDetail2.put("ProductID", StrUtil.nullToStr(promotionBuyData.MaterID));
                        // QTY is the combo quantity, while combqty carries the sub line's own
                        // loc_buy. totalamount uses loc_buy.
                        mapDetail2.put("QTY", comboPromotionData.loc_buy);

                        double yhPrice2 = 0;
                        if (promotionBuyData.yhPrice == null) {
                            yhPrice2 = StrUtil.formatDouble(promotionBuyData.SalePrice, "0.000000");
                        } else {
                            yhPrice2 = StrUtil.formatDouble(promotionBuyData.yhPrice, "0.000000");
                        }
                        mapDetail2.put("UnitPrice",yhPrice2);//实际价格
                        mapDetail2.put("PMaterID", StrUtil.nullToStr(comboPromotionData.MaterID));
                        mapDetail2.put("LineType", promotionBuyData.SalesCategoryID);

                        mapDetail2.put("Pricepolicy", StrUtil.nullToStr(""));
                        mapDetail2.put("Discountpolicy", StrUtil.nullToStr(""));
                        mapDetail2.put("Promotionpolicy", StrUtil.nullToStr(""));
                        mapDetail2.put("UnitType", StrUtil.nullToStr(promotionBuyData.UnitType));//大小单位 1大 2小

                        mapDetail2.put("PLANOrderLineID", StrUtil.nullToStr(""));//对应底单行id
                        mapDetail2.put("PLANOrder_ID", StrUtil.nullToStr(""));//对应底单id
                        mapDetail2.put("IsPLANOrder", 0);//是否按底单


                        mapDetail2.put("periodpromotionid", StrUtil.nullToStr(""));//时间段促销活动id
                        mapDetail2.put("perioddetailid", StrUtil.nullToStr(""));//时间段促销活动明细id

                        //订单折扣 需要分摊
                        double byTotal2 = 0;
                        byTotal2 = BasMaterielData.comboPromotionPromDisc(promotionBuyData,null,yhPrice2);

                        mapDetail2.put("Discount", StrUtil.formatDouble(byTotal2, "0.00"));//订单折扣 需要分摊


                        double dBasicUnitPrice2 = 0;
                        dBasicUnitPrice2 = yhPrice2;
                        mapDetail2.put("BasicUnitPrice", dBasicUnitPrice2);//基础价格

                        double buyTotal2 = promotionBuyData.loc_buy * yhPrice2;//总钱数
                        // As for plain lines, a plan entry outside 103/301 subtracts allDgDiscount
                        // in place of the computed discount.
                        if (promotionBuyData.IsPLANOrder == 1 && this.txtTop != 103 && this.txtTop != 301) {
                            byTotal2 = promotionBuyData.allDgDiscount;
                        }
                        mapDetail2.put("totalamount", StrUtil.formatDouble(buyTotal2 - byTotal2, "0.00"));


                        //正常订单 需要分摊
                        mapDetail2.put("POrderLineGUID", comboPromotionData.OrderLineGUID);//父订单行号：赠品行需要

                        if (this.txtTop == 1) {
                            mapDetail2.put("periodpromotionid", "");//时间段促销活动id
                            mapDetail2.put("perioddetailid", "");//时间段促销活动明细id
                        } else if (this.txtTop == 4) {
                            mapDetail2.put("batchno", "All");//上传全部
                            mapDetail2.put("ProductionDate", "All");//上传全部
                        }

                        mapDetail2.put("combqty", promotionBuyData.loc_buy);//组合包子物料数量

                        mapDetail2.put("issubmater",2);//组合为促销

                        mapListDetail_buy.add(mapDetail2);


                        //组合包内子物料行对应物料赠品行数据
                        List<BasMaterielData> mPromotionMSaleDatas = promotionBuyData.comboPromotionMSaleData;
                        // comboPromotionMSaleData must not be null for each sub line, because
                        // size() is called on it without a check.
                        for (int promotionMSale = 0;promotionMSale < mPromotionMSaleDatas.size();promotionMSale++){
                            BasMaterielData promotionGiftData = mPromotionMSaleDatas.get(promotionMSale);
                            comboPromotionSubMaterial.addAll(promotionGiftData.ypxList);

                            //可能需要分摊物料
                            Map<String, Object> mapDetail3 = new HashMap<String, Object>();
                            mapDetail3.put("OrderGUID", guid);
                            if (TextUtils.isEmpty(promotionGiftData.OrderLineGUID)){
                                promotionGiftData.OrderLineGUID = UUID.randomUUID().toString();
                            }
                            mapDetail3.put("OrderLineGUID", promotionGiftData.OrderLineGUID);
                            mapDetail3.put("ProductID", StrUtil.nullToStr(promotionGiftData.MaterID));
                            mapDetail3.put("QTY", comboPromotionData.loc_buy);//赠品数量与操作订单数量一致

                            double yhPrice3 = 0;
                            if (promotionGiftData.yhPrice == null) {
                                yhPrice3 = StrUtil.formatDouble(promotionGiftData.SalePrice, "0.000000");
                            } else {
                                yhPrice3 = StrUtil.formatDouble(promotionGiftData.yhPrice, "0.000000");
                            }
                            mapDetail3.put("UnitPrice",yhPrice3);//实际价格
                            mapDetail3.put("PMaterID", StrUtil.nullToStr(comboPromotionData.MaterID));// 父物料上传父物料id
                            mapDetail3.put("LineType", promotionGiftData.LineType);//赠品线

                            mapDetail3.put("Pricepolicy", StrUtil.nullToStr(""));
                            mapDetail3.put("Discountpolicy", StrUtil.nullToStr(""));
                            mapDetail3.put("Promotionpolicy", promotionGiftData.Promotionpolicy);
                            mapDetail3.put("UnitType", StrUtil.nullToStr(promotionGiftData.UnitType));//大小单位 1大 2小

                            mapDetail3.put("PLANOrderLineID", StrUtil.nullToStr(""));//对应底单行id
                            mapDetail3.put("PLANOrder_ID", StrUtil.nullToStr(""));//对应底单id
                            mapDetail3.put("IsPLANOrder", 0);//是否按底单


                            mapDetail3.put("periodpromotionid", StrUtil.nullToStr(""));//时间段促销活动id
                            mapDetail3.put("perioddetailid", StrUtil.nullToStr(""));//时间段促销活动明细id

                            double byTotal3 = 0;
                            byTotal3 = BasMaterielData.comboPromotionPromDisc(promotionGiftData,promotionBuyData,yhPrice3);

                            mapDetail3.put("Discount", StrUtil.formatDouble(byTotal3, "0.00"));//订单折扣 需要分摊


                            double dBasicUnitPrice3 = 0;
                            dBasicUnitPrice3 = yhPrice3;
                            mapDetail3.put("BasicUnitPrice", dBasicUnitPrice3);//基础价格

                            double buyTotal3 = promotionGiftData.loc_buy * yhPrice3;//总钱数
                            if (promotionGiftData.IsPLANOrder == 1 && this.txtTop != 103 && this.txtTop != 301) {
                                byTotal3 = promotionGiftData.allDgDiscount;
                            }
                            mapDetail3.put("totalamount", StrUtil.formatDouble(buyTotal3 - byTotal3, "0.00"));


                            //赠品的 父订单号： 赠品行需要特殊上传父物料
                            mapDetail3.put("POrderLineGUID", comboPromotionData.OrderLineGUID);

                            if (this.txtTop == 1) {
                                mapDetail3.put("periodpromotionid", "");//时间段促销活动id
                                mapDetail3.put("perioddetailid", "");//时间段促销活动明细id
                            } else if (this.txtTop == 4) {
                                mapDetail3.put("batchno", "All");//上传全部
                                mapDetail3.put("ProductionDate", "All");//上传全部
                            }

                            mapDetail3.put("combqty", promotionGiftData.loc_buy);//组合包子物料数量

                            mapDetail3.put("issubmater",2);//组合为促销


                            mapListDetail_buy.add(mapDetail3);

                        }

                    }



                }

                //组合包促销父物料数据赠品
                if (comboPromotionData.comboPromotionGifts!=null&&comboPromotionData.comboPromotionGifts.size()>0){
                    for(int m = 0;m < comboPromotionData.comboPromotionGifts.size();m++){
                        BasMaterielData promotionGift = comboPromotionData.comboPromotionGifts.get(m);
                        comboPromotionSubMaterial.addAll(promotionGift.ypxList);


                        Map<String, Object> mapDetail2 = new HashMap<String, Object>();
                        mapDetail2.put("OrderGUID", guid);
                        if (TextUtils.isEmpty(promotionGift.OrderLineGUID)){
                            promotionGift.OrderLineGUID = UUID.randomUUID().toString();
                        }
                        mapDetail2.put("OrderLineGUID", StrUtil.nullToStr(promotionGift.OrderLineGUID));
                        mapDetail2.put("ProductID", StrUtil.nullToStr(promotionGift.MaterID));//赠品赠品id
                        mapDetail2.put("QTY", promotionGift.loc_buy);

                        // UnitType is a string here, and only "2" switches to SmallPrice.
                        double yhPrice2 = promotionGift.SalePrice;
                        if ("2".equals(promotionGift.UnitType)) {
                            yhPrice2 = promotionGift.SmallPrice;
                        }

                        mapDetail2.put("UnitPrice", yhPrice2);//实际价格
                        mapDetail2.put("PMaterID", StrUtil.nullToStr(comboPromotionData.MaterID));//上传父物料id
                        mapDetail2.put("LineType", promotionGift.SalesCategoryID);//赠品线

                        mapDetail2.put("Pricepolicy", StrUtil.nullToStr(""));
                        // SalesAttId is sent only on combo gift and combo fee lines, trimmed, and
                        // empty when null.
                        mapDetail2.put("SalesAttId", comboPromotionData.SalesAttId == null ? "" : StrUtil.nullToStr(comboPromotionData.SalesAttId).trim());//促销属性id
                        mapDetail2.put("Discountpolicy", StrUtil.nullToStr(""));
                        mapDetail2.put("Promotionpolicy", StrUtil.nullToStr(""));
                        mapDetail2.put("UnitType", StrUtil.nullToStr(promotionGift.UnitType));//大小单位 1大 2小

                        mapDetail2.put("PLANOrderLineID", StrUtil.nullToStr(""));//对应底单行id
                        mapDetail2.put("PLANOrder_ID", StrUtil.nullToStr(""));//对应底单id
                        mapDetail2.put("IsPLANOrder", 0);//是否按底单


                        mapDetail2.put("periodpromotionid", StrUtil.nullToStr(""));//时间段促销活动id
                        mapDetail2.put("perioddetailid", StrUtil.nullToStr(""));//时间段促销活动明细id

                        mapDetail2.put("Discount", 0);//订单折扣+分摊 赠品折扣为零


                        double dBasicUnitPrice2 = 0;//基础价格
                        if ("2".equals(promotionGift.UnitType)) {
                            // For a small unit, the basic price is ConFactor × SmallPrice. For
                            // example, 24 × 0.5 = 12.
                            dBasicUnitPrice2 = promotionGift.ConFactor * yhPrice2;
                        } else {
                            dBasicUnitPrice2 = yhPrice2;
                        }
                        mapDetail2.put("BasicUnitPrice", dBasicUnitPrice2);//基础价格

                        double buyTotal2 = promotionGift.loc_buy * yhPrice2;//总钱数
                        mapDetail2.put("totalamount", StrUtil.formatDouble(buyTotal2, "0.00"));

                        mapDetail2.put("POrderLineGUID", comboPromotionData.OrderLineGUID);//父订单行号：赠品行需要

                        if (this.txtTop == 1) {
                            mapDetail2.put("periodpromotionid", "");//时间段促销活动id
                            mapDetail2.put("perioddetailid", "");//时间段促销活动明细id
                        } else if (this.txtTop == 4) {
                            mapDetail2.put("batchno", "All");//上传全部
                            mapDetail2.put("ProductionDate", "All");//上传全部
                        }

                        mapDetail2.put("combqty", promotionGift.loc_buy);

                        mapDetail2.put("issubmater", 2);//是否组合包子物料
                        mapDetail2.put("WareHouseID", StrUtil.nullToStr(comboPromotionData.WareHouseID));


                        List<Map<String, Object>> mapListDetail3 = new ArrayList<Map<String, Object>>();
                        if (promotionGift.AttList != null && promotionGift.AttList.size() > 0) {//含有属性


                            for (ShopNorm lltemAtt : promotionGift.AttList) {

                                Map<String, Object> mapAtt = new HashMap<String, Object>();
                                mapAtt.put("OrderLineGUID", StrUtil.nullToStr(promotionGift.OrderLineGUID));//行id

                                mapAtt.put("materAttributeId", lltemAtt.materAttributeId);//属性id
                                // PurNum is sent as is, without multiplying by the combo quantity.
                                mapAtt.put("QTY", lltemAtt.PurNum);//属性值

                                mapListDetail3.add(mapAtt);
                            }
                            mapDetail2.put("AttList", mapListDetail3);
                        }
                        mapListDetail_buy.add(mapDetail2);
                    }

                }

                //循环处理合并子物料分摊
                if (comboPromotionSubMaterial.size()>0){
                    for (int subMaterial = 0;subMaterial < comboPromotionSubMaterial.size();subMaterial++){
                        BasMaterielData promotionSubMaterielData = comboPromotionSubMaterial.get(subMaterial);

                        Map<String, Object> mapDetail2 = new HashMap<String, Object>();
                        mapDetail2.put("OrderGUID", guid);
                        if (TextUtils.isEmpty(promotionSubMaterielData.OrderLineGUID)){
                            promotionSubMaterielData.OrderLineGUID = UUID.randomUUID().toString();
                        }
                        mapDetail2.put("OrderLineGUID", StrUtil.nullToStr(promotionSubMaterielData.OrderLineGUID));
                        mapDetail2.put("ProductID", StrUtil.nullToStr(promotionSubMaterielData.MaterID));
                        mapDetail2.put("QTY", promotionSubMaterielData.loc_buy);

                        double yhPrice2= 0 ;
                        if (promotionSubMaterielData.yhPrice==null){
                            yhPrice2 = StrUtil.formatDouble(promotionSubMaterielData.SalePrice, "0.000000");
                        }else {
                            yhPrice2 = StrUtil.formatDouble(promotionSubMaterielData.yhPrice, "0.000000");
                        }
                        mapDetail2.put("UnitPrice", yhPrice2);//实际价格
                        mapDetail2.put("PMaterID", StrUtil.nullToStr(promotionSubMaterielData.PMaterID));//父物料id
                        mapDetail2.put("LineType", promotionSubMaterielData.LineType);

                        mapDetail2.put("Pricepolicy", StrUtil.nullToStr(""));
                        mapDetail2.put("SalesAttId", comboPromotionData.SalesAttId == null ? "" : StrUtil.nullToStr(comboPromotionData.SalesAttId).trim());//促销属性id
                        mapDetail2.put("Discountpolicy", StrUtil.nullToStr(""));
                        mapDetail2.put("Promotionpolicy", StrUtil.nullToStr(""));
                        mapDetail2.put("UnitType", StrUtil.nullToStr(promotionSubMaterielData.UnitType));//大小单位 1大 2小

                        mapDetail2.put("PLANOrderLineID", StrUtil.nullToStr(""));//对应底单行id
                        mapDetail2.put("PLANOrder_ID", StrUtil.nullToStr(""));//对应底单id
                        mapDetail2.put("IsPLANOrder", 0);//是否按底单


                        mapDetail2.put("periodpromotionid", StrUtil.nullToStr(""));//时间段促销活动id
                        mapDetail2.put("perioddetailid", StrUtil.nullToStr(""));//时间段促销活动明细id

                        mapDetail2.put("Discount", 0);//订单折扣+分摊


                        double dBasicUnitPrice2 = 0;//基础价格
                        dBasicUnitPrice2 = yhPrice2;
                        mapDetail2.put("BasicUnitPrice", dBasicUnitPrice2);//基础价格

                        double buyTotal2 = promotionSubMaterielData.loc_buy * yhPrice2;//总钱数
                        mapDetail2.put("totalamount", StrUtil.formatDouble(buyTotal2, "0.00"));

                        mapDetail2.put("POrderLineGUID", comboPromotionData.OrderLineGUID);//购进的父订单行号id即可

                        if (this.txtTop == 1) {
                            mapDetail2.put("periodpromotionid", "");//时间段促销活动id
                            mapDetail2.put("perioddetailid", "");//时间段促销活动明细id
                        } else if (this.txtTop == 4) {
                            mapDetail2.put("batchno", "All");//上传全部
                            mapDetail2.put("ProductionDate", "All");//上传全部
                        }

                        mapDetail2.put("combqty", promotionSubMaterielData.loc_buy);

                        mapDetail2.put("issubmater", 2);//是否组合包子物料

                        mapDetail2.put("WareHouseID", StrUtil.nullToStr(comboPromotionData.WareHouseID));


                        List<Map<String, Object>> mapListDetail3 = new ArrayList<Map<String, Object>>();
                        if (promotionSubMaterielData.AttList != null && promotionSubMaterielData.AttList.size() > 0) {//含有属性


                            for (ShopNorm lltemAtt : promotionSubMaterielData.AttList) {

                                Map<String, Object> mapAtt = new HashMap<String, Object>();
                                mapAtt.put("OrderLineGUID", StrUtil.nullToStr(promotionSubMaterielData.OrderLineGUID));//行id

                                mapAtt.put("materAttributeId", lltemAtt.materAttributeId);//属性id
                                // Sub fee attribute quantities are scaled by the combo quantity.
                                // For example, PurNum 2 in a combo of 3 gives 6. Parent gift
                                // attributes above send PurNum unscaled.
                                mapAtt.put("QTY", lltemAtt.PurNum* comboPromotionData.loc_buy);//属性值

                                mapListDetail3.add(mapAtt);
                            }
                            mapDetail2.put("AttList", mapListDetail3);
                        }
                        mapListDetail_buy.add(mapDetail2);
                    }
                }

            }
        }



        // All detail lines go under one header, so the request holds a single order.
        mapHead.put("Detail", mapListDetail_buy);//基础订单信息
        mapList1.add(mapHead);

        baseUploadDataModel.setParams(mapList1);
        reqModel.getUploadData().add(baseUploadDataModel);


        Gson gson = new GsonBuilder().create();
        String bodyValue = gson.toJson(reqModel);
        Log.i("ok","bodyValue:" + bodyValue);
        Log.i("ok","计算折扣金额");


        /**
         * 重置数据后 调用分摊计算接口
         */
        String url = DMSGlobalService.getAPIPageUploadDown(this);

        // The result is handled in processing(); doInBackground does nothing.
        DMSAsynTask.create(this)
                .addLoginComm()
                .setParameter(url)
                .setParameterBody(bodyValue)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult dataResult) {

                    }

                    @Override
                    public void processing(DataResult result) {
                        if (result.isResult()) {
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();

                            DMSGlobalService.jsonToObj(result, type);
                            BaseResModel<BaseModel> datas;
                            datas = (BaseResModel<BaseModel>) result.getDatas();

                            if (result.isResult2()) {
                                if (datas.isResult()) {
                                    List<CalcuDiscModel> calcuDiscModels =  datas.getData().getUpload_SFA_Order_Header_fentan();
                                    // Only the first returned item's discountcost is used. If the
                                    // list is empty, the shown amount and llRefresh are left
                                    // unchanged.
                                    if(calcuDiscModels != null && calcuDiscModels.size()>0){
                                        // Stored rounded to two decimals before it is shown, then
                                        // the bar price is refreshed.
                                        discAmount = StrUtil.formatDouble(calcuDiscModels.get(0).discountcost, "0.00");
                                        llRefresh.setVisibility(View.GONE);
                                        tvDiscPrice.setText("¥" + StrUtil.formatDoubleStr(Double.valueOf(discAmount), "#,##0.00"));
                                        freshBarPrice();
                                    }

                                } else {
                                    DialogUtil.showToast(datas.getErrorMsg());
                                }
                            } else {
                                DialogUtil.showToast(result.getInfo());
                            }
                        } else {
                            DialogUtil.showToast(result.getInfo());
                        }


                    }

                }).execute("");

    }

	private void uploadEditOrder() {
		BaseUploadReqModel<BaseModel> baseUploadModel = new BaseUploadReqModel<>();
		List<HashMap<String, Object>> uploadDatas = new ArrayList<>();
		HashMap<String, Object> param = new HashMap<>();
		param.put("OrderGUID", orderKey);
		param.put("CustomerID", StrUtil.nullToStr(customerData.CustomerID));
		param.put("WhsDate", time.getText().toString());
		param.put("Remark", UtilMenTen.replaceBlank(tv_remark.getText().toString()));
		param.put("IsSubmit", IsSubmit);

		/**
		 * 退货申请单-采购申请审核：取出单据ID，按来源单据类型计算Type、isRecycled
		 */
		int submitTxtTop = txtTop;
		// For 729 the Type and isRecycled below are computed from the source document's type, not
		// from 729. Only this path sends OrderID.
		if (submitTxtTop == 729 ) {
			submitTxtTop = originalOrder.getTxttopBySaleSourceID();
			param.put("OrderID", originalOrder.getOrderID());
		}
		param.put("Type", submitTxtTop == 7 || submitTxtTop == 29 ? 0 : 1);
		/**
		 * isRecycled 是否回收直属上级: 2代表都回收，1代表都不回收
		 */
		param.put("isRecycled", submitTxtTop == 9 || submitTxtTop == 29 ? 2 : 1);
		param.put("settlecustomerid", StrUtil.nullToStr(customerData.settlecustomerid));

		// 关联父级订单ID
		param.put("porderid", porderid);
		// 关联父级订单号
		param.put("porderno", porderno);
		// DeliveryMode is sent only while the delivery-mode view is shown.
		if (tvPsWay != null && tvPsWay.getVisibility() == View.VISIBLE)
			param.put("DeliveryMode", isZt); // 送货配送方式
		// 销售单
		if (txtTop == 7 || txtTop == 29 || txtTop == 702 || txtTop == 729) {
			// Kept in a field so the success branch can save the IDs per txtTop (7 or 29 only).
			driverIDs = getDriverIds();
			param.put("DriverIDs", driverIDs);
		}
		if (txtTop == 7 || txtTop == 8 || txtTop == 9 || txtTop == 29) {
			BaseValue baseValue = BaseValue.getSingle(deptList);
			param.put("deptid", baseValue.id);
		}
		if (isEditOrder) { // 编辑订单参数
			/**
			 * 销售订单、销售单 保存 select_ck 仓库id
			 */
			if (txtTop == 7 || txtTop == 29 || txtTop == 702 || txtTop == 729) {
				param.put("warehouseid", StrUtil.nullToStr(select_ck));
			}
		}
		List<HashMap<String, Object>> Detail = new ArrayList<>();
		for (BasMaterielData data : mBuyData) {
			// A new line GUID is made on every call, so a resend after the confirm dialog gets
			// fresh line GUIDs while OrderGUID stays orderKey.
			String olineGUID = java.util.UUID.randomUUID().toString();
			HashMap<String, Object> mparam = new HashMap<>();
			// Only 729 sends the old line ID, which ties each line to its existing order line for
			// the audit update.
			if (txtTop == 729) mparam.put("OrderLineID", data.OrderLineIDByOld);
			mparam.put("OrderLineGUID", olineGUID);
			mparam.put("OrderGUID", orderKey);
			mparam.put("ProductID", data.MaterID);
			mparam.put("UnitType", data.isSmall == 1 ? 2 : 1);
			mparam.put("QTY", data.loc_buy);
			mparam.put("UnitPrice", StrUtil.formatDouble(data.yhPrice, "0.000000"));
			mparam.put("bachno", "All");
			mparam.put("ProductionDate", "All");
			mparam.put("Discountpolicy", StrUtil.nullToStr(data.Discountpolicy));//期间促销(政策编码)标识
			mparam.put("Discount", data.discount);// 手动优惠
			mparam.put("Remark", UtilMenTen.replaceBlank(data.remark));// 备注
			// 从全部商品数据中校对仓库
			BasMaterielData basMaterielData = null;
			// This overwrites the line's own warehouse with the one from the first mAllData entry
			// with the same MaterID. If nothing matches, the line keeps its own warehouse.
			if (mAllData != null) {
				for (int m = 0; m < mAllData.size(); m++) {
					if (mAllData.get(m).MaterID.equals(data.MaterID)) {
						basMaterielData = mAllData.get(m);
						break;
					}
				}
				if (basMaterielData != null) data.WareHouseID = basMaterielData.WareHouseID;
			}
			String warehouseID = StrUtil.nullToStr(data.WareHouseID);
			/** 编辑订单，如果子表仓库为空，取主表仓库ID */
			if (TextUtils.isEmpty(warehouseID)) {
				// If neither the line nor the header has a warehouse, an empty string is sent.
				if (originalOrder != null){
					warehouseID = StrUtil.nullToStr(originalOrder.WarehouseID);
				}
			}
			mparam.put("WareHouseID", warehouseID);
			// Unedited lines send mBasPrice when a price policy is set, otherwise SalePrice.
			// Modified or edited lines always send mBasPrice.
			mparam.put("BasicUnitPrice", (!data.isModify && !data.isEditMater) ? (data.Pricepolicy != null && data.Pricepolicy.length() > 0 ? data.mBasPrice
					: data.SalePrice) : data.mBasPrice);
			mparam.put("Discountpolicy", StrUtil.nullToStr(data.Discountpolicy));
			// totalamount=含税金额
			mparam.put("totalamount", StrUtil.formatDouble(data.yhPrice * data.loc_buy, "0.00") - data.discount);
			Detail.add(mparam);
		}
		/**
		 * 退货申请单-采购申请审核：整理明细数据
		 */
		if ( txtTop == 729 ) {
			// Runs after every line is built and before Detail is attached to the request.
			formatOrderItemByUpData(Detail);
		}

		param.put("Detail", Detail);
		uploadDatas.add(param);
		BaseUploadDataModel uploadModel = new BaseUploadDataModel<>();
		// The response list read at 201 must match this method name, or the result is treated as
		// empty.
		if ( txtTop == 729 ) {// 提交审核Method名称修改
			uploadModel.setMethodName("Upload_TMS_DMS_WHS_BILL_UpdatebyAudit");
		} else {
			uploadModel.setMethodName("Upload_TMS_DMS_WHS_BILL_Update");
		}
		uploadModel.setParams(uploadDatas);
		baseUploadModel.getUploadData().add(uploadModel);
		String BodyValue = new GsonBuilder().create().toJson(baseUploadModel);
		Log.i("ok", "bodyValue:" + BodyValue);
		String apiPageQO = DMSGlobalService.getAPIPageUploadDown(activity);

		DMSAsynTask.create(activity).addLoginComm().setParameter(apiPageQO).setParameterBody(BodyValue)
				.setCallback(new DMSAsynTask.Callback() {
					@Override
					public void doInBackground(final DataResult taskResult) {
					}

					@Override
					public void processing(final DataResult taskResult) {
						// There are three checks. The first is the transport result, the second is
						// the parsed response (isResult2), and the third is the server's business
						// result (rst.isResult).
						if (!taskResult.isResult()) {
							DialogUtil.showToast(taskResult.getInfo());
							return;
						}
						Type type = new TypeToken<BaseResModel<BaseModel>>() {
						}.getType();
						DMSGlobalService.jsonToObj(taskResult, type);
						BaseResModel<BaseModel> rst = (BaseResModel<BaseModel>) taskResult.getDatas();
						if (!taskResult.isResult2()) {
							DialogUtil.showToast(taskResult.getInfo());
							return;
						}
						if (rst.isResult()) {
							List<OrderNoModel> mList = null;
							if ( txtTop == 729) {//获取列表处的单据ID
								mList = rst.getData().Upload_TMS_DMS_WHS_BILL_UpdatebyAudit;
							} else {
								mList = rst.getData().getUpload_TMS_DMS_WHS_BILL_Update();
							}
							// An empty result list ends the flow silently, without a toast.
							if (mList == null || mList.size() <= 0) {
								return;
							}
							// Type 1 asks for confirmation. OK resends the whole request with
							// IsSubmit = 1. Cancel leaves IsSubmit unchanged and sends nothing.
							// Type 2 only shows the message. Any other type is success.
							if (mList.get(0).type == 1) {
								final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

								View dialog_broadcast = View.inflate(activity, R.layout.shrew_exit_dialog, null);
								builder.setView(dialog_broadcast);
								builder.setCancelable(true);
								final AlertDialog dialog = builder.create();
								dialog.show();
								TextView tvContent = (TextView) dialog_broadcast.findViewById(R.id.tvContent);
								tvContent.setText(StrUtil.nullToStr(mList.get(0).msg));
								TextView btn_cancel = (TextView) dialog_broadcast.findViewById(R.id.btn_cancel);
								btn_cancel.setText(R.string.n);
								btn_cancel.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.cancel();
									}
								});
								TextView btn_ok = (TextView) dialog_broadcast.findViewById(R.id.btn_ok);
								btn_ok.setText(R.string.y);
								btn_ok.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.cancel();
										// IsSubmit stays 1 in the field, so any later upload from
										// this screen also sends 1.
										IsSubmit = 1;
										uploadEditOrder();
									}
								});
							} else if (mList.get(0).type == 2) {
								DialogUtil.showToast(mList.get(0).msg);
							} else {
								// 销售单、销售订单保存司机IDs
								if ((txtTop == 7 || txtTop == 29) && !TextUtils.isEmpty(driverIDs))
									SharedPreferencesUtil.saveValue("ordersub_driverId_" + txtTop, driverIDs);
								Intent intent = new Intent(activity, ShopDetailsResultActivity.class);
								Bundle bundle = new Bundle();
								bundle.putInt("txtTop", txtTop);
								bundle.putInt("txtTopMoudle", txtTopMoudle);
								bundle.putString("orderId", mList.get(0).OrderID);
								bundle.putBoolean("isEditOrder", isEditOrder);
								bundle.putString("OrderGUID", orderKey);
								bundle.putSerializable("CustomerData", customerData);
								bundle.putString("Time", time.getText().toString());
								bundle.putBoolean("isBf", getIntent().getBooleanExtra("isBf", false));
								intent.putExtras(bundle);
								startActivityForResult(intent, 99);
								isOver = true;
							}
						} else {
							DialogUtil.showToast(rst.getErrorMsg());
						}
					}
				}).execute("");
	}

	/**
	 * 检查 订单行的materId是否是物料条码扫描记录map中某个key的前缀
	 *
	 * @param map
	 * @param Orderline
	 * @return
	 */
	private boolean barCodeMapCheckStartWidth(HashMap<String, List<BarCodeModel>> map,
											  SFA_Order_Line Orderline) {
		// A null map gives false. Keys are MaterID + LineType, so a prefix match finds the
		// material under any line type. It also matches any key whose MaterID merely starts with
		// this one, so "12" matches "123...".
		if (map != null) {
			Iterator<Map.Entry<String, List<BarCodeModel>>> iter = map.entrySet().iterator();
			Map.Entry<String, List<BarCodeModel>> entry = null;
			while (iter.hasNext()) {
				entry = iter.next();
				String materId = StrUtil.nullToStr(entry.getKey());
				if (materId.startsWith(Orderline.getMaterID())) return true;
			}
		}
		return false;
	}


	/**
	 * 下单按箱+包 oType 单据ID orderFlag2 单据类型
	 */
	private synchronized JsonResult goOrderByPackage(
			final String oType, List<BasMaterielData> mData, int orderFlag2, Integer orderType) {
		// The map is attached before the loop, so a failed result still carries the lines
		// collected so far. Lines before the failing one have already been changed (orderType,
		// GUID, warehouse).
		JsonResult taskResult = new JsonResult();
		LinkedHashMap<String, BasMaterielData> order_datas = new LinkedHashMap<>();
		taskResult.setDatas(order_datas);
		for (BasMaterielData data : mData) {
			data.loc_orderType = orderType;
			if (data.periodpromotionid != null && data.periodpromotionid.length() > 0) {
				// For period-promotion lines, the quantity may not exceed the unfinished rebate
				// quantity. Equal is allowed.
				if (data.loc_buy > data.mUnfinishedrebateqty) {
					DialogUtil.showToast(data.MaterName + "\n期间促销最大赠送数量为" + data.mUnfinishedrebateqty);
					taskResult.setResult(false);
					return taskResult;
				}
			}
			// Return documents require at least one scanned barcode for tracked goods. Barcodes
			// are looked up by MaterID + LineType.
			if ( orderFlag2 ==4 && barCodeMap != null) {
					// 退货单：该种商品至少录入1个条码
					if (data.istrackbarcode == 1 &&
							!barCodeMap.containsKey(data.MaterID + data.LineType)
							&& data.loc_buy > 0) {
						DialogUtil.showToast(data.MaterName + "至少需要录入1个条码");
						taskResult.setResult(false);
						return taskResult;
					}
			}
			if (data.loc_buy > 0) {
				// 组合商品子件的生产日期校验
				if (data.combineList != null) {
					for (CombineMater combine : data.combineList) {
						// 非批发商--启用批次、序列号的原材料--生产日期必传
						if (orderFlag2 == 2 && !isWholeSaler && IsXSTHbatchRequired && combine.isMgmtBatch == 1 && TextUtils.isEmpty(combine.ManufacturingDate)) {  //只有销售退货(orderFlag2 == 2)生产日期必填
							DialogUtil.showToast("[" + data.MaterName + "][" + combine.MaterName + "]生产日期不能为空");
							taskResult.setResult(false);
							return taskResult;
						}
					}
				}
				data.OrderLineGUID = java.util.UUID.randomUUID().toString();
				// mAllData must be non-null here. Only an empty list skips the warehouse lookup.
				if (mAllData.size() > 0) {
					for (int m = 0; m < mAllData.size(); m++) {
						if (mAllData.get(m).MaterID.equals(data.MaterID)) {
							data.WareHouseID = mAllData.get(m).WareHouseID;
							break;
						}
					}
				}

				// This path keeps only category 71 lines, and goOrderByBuyData keeps only the
				// others, so the two results never share a line. A repeated key replaces the
				// stored line but keeps its first position.
				if (data.SalesCategoryID == 71) {
					order_datas.put(oType + data.MaterID + data.LineType
							+ StrUtil.nullToStr(data.periodpromotionid) + StrUtil.nullToStr(data.perioddetailid),
							data);
				}
			}
		}
		return taskResult;
	}

	/**
	 * 下单按包 oType 单据ID orderFlag2 单据类型
	 */
	private synchronized JsonResult goOrderByBuyData(
			final String oType, List<BasMaterielData> mData, int orderFlag2, Integer orderType) {
		JsonResult taskResult = new JsonResult();
		int allQty = 0;
		LinkedHashMap<String, BasMaterielData> order_datas = new LinkedHashMap<>();
		taskResult.setDatas(order_datas);
		for (BasMaterielData data : mData) {
			data.loc_orderType = orderType;
			if (data.periodpromotionid != null && data.periodpromotionid.length() > 0) {
				if (data.loc_buy > data.mUnfinishedrebateqty) {
					DialogUtil.showToast(data.MaterName + "\n期间促销最大赠送数量为" + data.mUnfinishedrebateqty);
					taskResult.setResult(false);
					return taskResult;
				}
			}
			if ( orderFlag2 ==4 && barCodeMap != null) {
					// 退货单：该种商品至少录入1个条码
					if (data.istrackbarcode == 1 &&
							!barCodeMap.containsKey(data.MaterID + data.LineType)
							&& data.loc_buy > 0) {
						DialogUtil.showToast(data.MaterName + "至少需要录入1个条码");
						taskResult.setResult(false);
						return taskResult;
					}
			}

			if (data.loc_buy > 0) {
				// 非批发商的销售退货：启用批次的商品生产日期必填
				if (orderFlag2 == 2 && !isWholeSaler && IsXSTHbatchRequired && data.isMgmtBatch == 1) {
					if (TextUtils.isEmpty(data.ManufacturingDate)) {
						DialogUtil.showToast("退货商品[" + data.MaterName + "]生产日期不能为空");
						taskResult.setResult(false);
						return taskResult;
					}
				}
				data.OrderLineGUID = UUID.randomUUID().toString();
				if (mAllData.size() > 0) {
					for (int m = 0; m < mAllData.size(); m++) {
						if (mAllData.get(m).MaterID.equals(data.MaterID)) {
							data.WareHouseID = mAllData.get(m).WareHouseID;
							break;
						}
					}
				}
				// UnitType is "1" only when isSmall is 0, and any other value gives "2". allQty
				// counts only order types 103 and 301, so it stays 0 for all others.
				if (orderFlag2 == 103 || orderFlag2 == 301) {
					if (data.isSmall == 0) {
						data.UnitType = "1";
					} else
						data.UnitType = "2";
					allQty += data.loc_buy;
				}
				// 非期间促销品
				if (data.SalesCategoryID != 71)
					order_datas.put(oType + data.MaterID + data.LineType
							+ StrUtil.nullToStr(data.periodpromotionid) + StrUtil.nullToStr(data.perioddetailid),
							data);
			}
		}
		// allQty is returned as a string, for example "0" when nothing was counted.
		HashMap<String, String> map = new HashMap<>();
		map.put("allQty", allQty + "");
		taskResult.setOtherVlue(map);
		return taskResult;
	}

	/**
	 * 添加的赠品下单 oType 单据ID orderFlag2 单据类型
	 */
	private synchronized JsonResult goOrderByAddDatas(
			final String oType, List<BasMaterielData> mData, int orderFlag2, Integer orderType) {
		JsonResult taskResult = new JsonResult();
		int allQty = 0;
		LinkedHashMap<String, BasMaterielData> order_datas = new LinkedHashMap<>();
		taskResult.setDatas(order_datas);
		// A null or empty list gives an empty map and allQty "0". Unlike the other two paths,
		// there is no promotion cap or category filter here.
		if (mData != null && mData.size() > 0) {
			for (int i = 0; i < mData.size(); i++) {
				BasMaterielData data = mData.get(i);
				data.loc_orderType = orderType;
				if (orderFlag2 == 4 && barCodeMap != null) {
						// 退货单：该种商品至少录入1个条码
						if (data.istrackbarcode == 1 &&
								!barCodeMap.containsKey(data.MaterID + data.LineType)
								&& data.loc_buy > 0) {
							DialogUtil.showToast(data.MaterName + "至少需要录入1个条码");
							taskResult.setResult(false);
							return taskResult;
						}
				}
				if (data.loc_buy > 0) {
					// 非批发商的销售退货：启用批次的商品生产日期必填
					if(!isWholeSaler && orderFlag2 == 2 && IsXSTHbatchRequired && data.isMgmtBatch == 1){

						if (TextUtils.isEmpty(data.ManufacturingDate)) {
							DialogUtil.showToast("退货赠品[" + data.MaterName + "]生产日期不能为空");
							taskResult.setResult(false);
							return taskResult;
						}
					}

					data.OrderLineGUID = UUID.randomUUID().toString();
					if (mAllData.size() > 0) {
						for (int j = 0; j < mAllData.size(); j++) {
							if (mAllData.get(j).MaterID.equals(data.MaterID)) {
								data.WareHouseID = mAllData.get(j).WareHouseID;
								break;
							}
						}
					}
					if (orderFlag2 == 103 || orderFlag2 == 301) {
						if (data.isSmall == 0) {
							data.UnitType = "1";
						} else
							data.UnitType = "2";
						allQty += data.loc_buy;
					}
					mData.set(i, data);
					order_datas.put(oType + data.MaterID + data.LineType + StrUtil.nullToStr(data.periodpromotionid)
							+ StrUtil.nullToStr(data.perioddetailid), data);
				}

			}
		}
		HashMap<String, String> map = new HashMap<>();
		map.put("allQty", allQty + "");
		taskResult.setOtherVlue(map);
		return taskResult;
	}

    /**
     * Each detail line gets type 18, a fresh OrderLineGUID and, when a parent matches, that
     * parent's GUID as POrderLineGUID. The lines in mYpxDatas are changed in place.
     */
    private synchronized JsonResult goOrderBymYpxData(String prefix,
                                                      List<BasMaterielData> mMaterData,
                                                      List<BasMaterielData> mYhData,
                                                      List<BasMaterielData> mZpData,
                                                      HashMap<String, BasMaterielData> mYpxDatas,
                                                      int type_yh_zp_static, Integer loc_orderType) {
        JsonResult result = new JsonResult();
        LinkedHashMap<String, BasMaterielData> resultDatas = new LinkedHashMap<String, BasMaterielData>();
        result.setDatas(resultDatas);
        if (mYpxDatas != null) {
            if (mYpxDatas.size() > 0) {
                for (BasMaterielData lowest : mYpxDatas.values()) {
                    lowest.loc_orderType = loc_orderType;
                    // 明细数据
                    lowest.LineType = 18;
                    lowest.OrderLineGUID = UUID.randomUUID().toString();
                    // 关联到主物料
                    for (BasMaterielData upper : mMaterData) {
                        if ((lowest.PPMaterID == null || lowest.PPMaterID
                                .length() == 0)
                                && (lowest.PMaterID != null && lowest.PMaterID
                                .length() > 0)) {
                            // 组合物料
                            if (lowest.comPMaterID != null
                                    && upper.LineType == 17) {
                                if (upper.combineList != null
                                        && upper.combineList.size() > 0) {
                                    for (int i = 0; i < upper.combineList.size(); i++) {
                                        CombineMater combineMater = upper.combineList
                                                .get(i);
                                        // 物料编码和物料分类都必须一致
                                        if (combineMater.SubMaterID
                                                        .equals(lowest.PMaterID)
                                                && combineMater.SalesCategoryID == lowest.pLineType) {
                                            lowest.POrderLineGUID = combineMater.OrderLineGUID;
                                            // This break leaves only the combineList loop. The
                                            // scan of mMaterData continues, so a later matching
                                            // combination row overrides this link.
                                            break;
                                        }
                                    }
                                }
                            }
                            // 直接的
                            else if (lowest.comPMaterID == null
                                    && upper.MaterID
                                    .equals(lowest.PMaterID)
                                    && lowest.pLineType == 11) {
                                lowest.POrderLineGUID = upper.OrderLineGUID;
                                break;
                            }
                        }
                    }

                    // Only lines with both PPMaterID and PMaterID set take this path, so it never
                    // competes with the other two loops.
                    for (BasMaterielData yh : mYhData) {
                        // 关联到优惠
                        if ((lowest.PPMaterID != null && lowest.PPMaterID
                                .length() > 0)
                                && (lowest.PMaterID != null && lowest.PMaterID
                                .length() > 0)) {
                            // 如果优惠关联的物料编码和赠品的所属物料编码一致
                            // 并且其所属物料编码和真是的物料编码一致
                            // yh为优惠对象 lowest为赠品对象
                            if (yh.MaterID.equals(lowest.PMaterID)
                                    && lowest.PPMaterID.equals(yh.PMaterID)
                                    && yh.Promotionpolicy
                                    .equals(lowest.Promotionpolicy)) {
                                lowest.POrderLineGUID = yh.OrderLineGUID;
                                break;
                            }
                        }

                    }

                    // Runs after the main-material loop under the same empty-PPMaterID condition,
                    // so a gift match here replaces a main-material link set above.
                    for (BasMaterielData zp : mZpData) {
                        if ((lowest.PPMaterID == null || lowest.PPMaterID
                                .length() == 0)
                                && (lowest.PMaterID != null && lowest.PMaterID
                                .length() > 0)) {
                            // 如果关联的主物料编号和赠品的物料编号一致,并且数据类型是12
                            if (zp.MaterID.equals(lowest.PMaterID)
                                    && lowest.pLineType == 12) {
                                lowest.POrderLineGUID = zp.OrderLineGUID;
                                break;
                            }
                        }
                    }
                    // Key joins the fields with no separator, so differently split values can
                    // collide. Null optional IDs add nothing. A repeated key replaces the earlier
                    // line but keeps its first insertion position. Example: prefix "A", MaterID
                    // "M1", PMaterID "P1", pLineType 12, others null gives "AM1P112".
                    resultDatas.put(prefix
                                    + StrUtil.nullToStr(lowest.comPMaterID)
                                    + StrUtil.nullToStr(lowest.PPMaterID)
                                    + lowest.MaterID + lowest.PMaterID
                                    + lowest.pLineType
                                    + StrUtil.nullToStr(lowest.periodpromotionid)
                                    + StrUtil.nullToStr(lowest.mPeriodpromotionid)
                                    + StrUtil.nullToStr(lowest.Promotionpolicy),
                            lowest);

                }
            }
        }
        HashMap<String, String> otherValue = new HashMap<String, String>();
        // allQty is always reported as "0" here.
        otherValue.put("allQty", 0 + "");
        result.setOtherVlue(otherValue);
        return result;
    }

    /*
     * 销售数据处理
     */
    private synchronized JsonResult goOrderSaleData(
            String prefix,
            List<BasMaterielData> mMaterData,
            List<BasMaterielData> mSaleData,
            int type_yh_zp_static, Integer loc_orderType) {

        JsonResult result = new JsonResult();
        LinkedHashMap<String, BasMaterielData> resultDatas = new LinkedHashMap<String, BasMaterielData>();
        result.setDatas(resultDatas);
        // A null or empty list gives an empty result map.
        if (mSaleData != null && mSaleData.size() > 0) {
            for (BasMaterielData data : mSaleData) {
                // 只处理购买数量大于0的
                if (data.loc_buy > 0) {
                    // An undated batch-managed item stops processing and returns false. Lines
                    // handled before it stay changed and stay in the result map.
                    if (type_yh_zp_static == 2 && !isWholeSaler && IsXSTHbatchRequired) {
                        //是否是销售退货且不是商业，生产日期必须输入
                        if (data.isMgmtBatch == 1
                                && TextUtils.isEmpty(data.ManufacturingDate)) {
                            DialogUtil.showToast("退货促销品[" + data.MaterName
                                    + "]生产日期不能为空");
                            result.setResult(false);
                            return result;
                        }
                    }
                    data.yhPrice = data.SalePrice;
                    // There is no break, so with several matching main rows the last one supplies
                    // the parent GUID. With no match, both GUIDs keep their previous values.
                    for (BasMaterielData data2 : mMaterData) {
                        if (data2.MaterID.equals(data.PMaterID)) {
                            data.OrderLineGUID = UUID.randomUUID()
                                    .toString();
                            data.POrderLineGUID = data2.OrderLineGUID;
                        }
                    }
                    // The first mAllData row with the same MaterID supplies the warehouse, and
                    // mAllData must not be null.
                    if (mAllData.size() > 0) {
                        for (int i = 0; i < mAllData.size(); i++) {
                            if (mAllData.get(i).MaterID.equals(data.MaterID)) {
                                data.WareHouseID = mAllData.get(i).WareHouseID;
                                break;
                            }
                        }
                    }


                    data.loc_orderType = loc_orderType;
                    resultDatas.put(prefix + data.uuid, data);
                }
            }
        }
        HashMap<String, String> otherValue = new HashMap<String, String>();
        otherValue.put("allQty", 0 + "");
        result.setOtherVlue(otherValue);
        return result;
    }

	// Synchronized on the activity, so only one assembly runs at a time. The confirm dialog
	// re-enters this method on the main thread after setting IsSubmit to 1, and the whole line set
	// is rebuilt from scratch.
	private synchronized void goOrder() {
		saveLog("goOrder");
		// 自动仓库配货（编辑时不重新分配）
		if (!isEditOrder && !TextUtils.isEmpty(select_ck)
				&& (txtTop == 1 || txtTop == 2 || txtTop == 7||txtTop ==29)) {
			autoSkuWareHouse();
		}
		// Rebuilt on every call. It is a LinkedHashMap, so lines upload in insertion order, and a
		// later put with the same key replaces the earlier line.
		uploadMaterData = new LinkedHashMap<>();


		// An orderKey passed in the intent always wins. Otherwise an existing key is kept, so a
		// resubmit after the confirm dialog reuses the same OrderGUID. A new UUID is made only
		// when none exists yet.
		if(getIntent().getStringExtra("orderKey")==null||getIntent().getStringExtra("orderKey").length()==0) {
			if (TextUtils.isEmpty(orderKey)) {
				orderKey = UUID.randomUUID().toString();
			}
		}else{
			orderKey = getIntent().getStringExtra("orderKey");
		}

		//车销：需要追踪条码的商品至少录入一个条码
		if(isTmFlag && txtTop == 4&&mCxData!=null){
			for (int i = 0; i < mCxData.size(); i++) {
				// Car-sale lines are looked up in barCodeMap by MaterID followed by LineType. A
				// line with quantity 0 needs no barcode.
				if(mCxData.get(i).istrackbarcode==1 && !barCodeMap.containsKey(mCxData.get(i).getMaterID()+mCxData.get(i).LineType)) {
					if (!barCodeMapCheckStartWidth(barCodeMap, mCxData.get(i)) && StrUtil.nullToInt(mCxData.get(i).getQTY())>0) {
						DialogUtil.showToast(mCxData.get(i).getMaterName()+"至少需要录入1个条码");
						return;
					}
				}
			}
		}

		Integer loc_orderType = null;
		// txtTop 1 and 4 tag lines as 51, and 2 and 5 tag them as 53. Any other type leaves the
		// tag null.
		if(txtTop==4 ||txtTop==1){
			loc_orderType = 51;//换货
		}else if(txtTop==5 ||txtTop==2){
			loc_orderType = 53;//退货
		}
		JsonResult jsonResult = goOrderByPackage("",mBuyData,txtTop,loc_orderType);
		if(!jsonResult.isResult()){
			return;
		}
		LinkedHashMap map = (LinkedHashMap)jsonResult.getDatas();
		uploadMaterData.putAll(map);
		// Return-goods groups are built with returnGoodsTxtTop and order type 53. Their maps
		// (map1, buyData, addData, saleData) are held back until after the emptiness checks, so
		// return lines alone cannot make the order count as non-empty.
		JsonResult jsonResult1 = goOrderByPackage("ReturnGood_",mBuyDataByReturnGood,returnGoodsTxtTop,53);
		if(!jsonResult1.isResult()){
			return;
		}
		LinkedHashMap map1 = (LinkedHashMap)jsonResult1.getDatas();
		if (mDgMap != null && mDgMap.size() > 0) {
			for (DgOrderLine dgOrderLine : mDgMap) {
				if(dgOrderLine.loc_buy>0){
					// Plan-order lines are looked up in barCodeMap with the fixed suffix "11", not
					// with their own LineType.
					if(txtTop==4 && barCodeMap != null && dgOrderLine.istrackbarcode==1&&!barCodeMap.containsKey(dgOrderLine.MaterID+"11")) {
						DialogUtil.showToast(dgOrderLine.MaterName+"至少需要录入1个条码");
						return;
					}

					BasMaterielData data = new BasMaterielData();
					data.planordertype = dgOrderLine.ordertype +"";
					data.OrderLineGUID = dgOrderLine.OrderLineGUID;
					data.MaterID = dgOrderLine.MaterID;
					data.loc_buy = dgOrderLine.loc_buy;
					data.yhPrice = dgOrderLine.UnitPrice;
					data.LineType = dgOrderLine.SalesCategoryID;
					data.SalesAttId = dgOrderLine.SalesAttId;
					data.UnitType = StrUtil.nullToStr(dgOrderLine.UnitType);
					data.OrderLineID = StrUtil.nullToStr(dgOrderLine.OrderLineID);
					data.IsPLANOrder = 1;
					data.planOrderID = StrUtil.nullToStr(dgOrderLine.OrderID);
					data.AttList = dgOrderLine.AttList;
					// A non-1 UnitType is priced per ConFactor units. For example, UnitPrice 2.5
					// with ConFactor 12 gives a SalePrice of 30.
					if (dgOrderLine.UnitType == 1) {
						data.SalePrice = dgOrderLine.UnitPrice;
						data.isSmall = 0;
					} else {
						double salePrice = dgOrderLine.UnitPrice * dgOrderLine.ConFactor;
						data.SalePrice =  salePrice;
						data.isSmall = 1;
					}
					data.allDgDiscount = dgOrderLine.allDgDiscount;
					data.ConFactor = StrUtil.nullToDouble(dgOrderLine.ConFactor);
					data.WareHouseID = StrUtil.nullToStr(dgOrderLine.WareHouseID);
					data.remark = StrUtil.nullToStr(dgOrderLine.Remark);
					data.loc_orderType = loc_orderType;
					data.ManufacturingDate=dgOrderLine.ManufacturingDate;

					uploadMaterData.put(data.OrderLineGUID, data);
					// Attached ypx lines inherit the parent's order type and are stored under
					// their own OrderLineGUID.
					if (dgOrderLine.ypxList != null && dgOrderLine.ypxList.size() > 0) {
						for (int i = 0; i < dgOrderLine.ypxList.size(); i++) {
							BasMaterielData basMaterielData = dgOrderLine.ypxList.get(i);
							basMaterielData.loc_orderType = data.loc_orderType;
							uploadMaterData.put(basMaterielData.OrderLineGUID, basMaterielData);
						}
					}

				}
			}
		}

		//套餐商品
		if (tjspList != null && tjspList.size() > 0) {
			for (SpecialPromotionMater pProductData : tjspList) {
				if(pProductData.loc_buy>0){
					// Package lines are looked up in barCodeMap with the fixed suffix "256".
					if(txtTop==4 && barCodeMap != null && pProductData.istrackbarcode==1&&!barCodeMap.containsKey(pProductData.MaterID+"256")) {
						DialogUtil.showToast(pProductData.MaterName+"至少需要录入1个条码");
						return;
					}
					BasMaterielData data = new BasMaterielData();
					data.ManufacturingDate=pProductData.ManufacturingDate;
					data.planordertype = 256 +"";
					data.OrderLineGUID = pProductData.OrderLineGUID;
					data.MaterID = pProductData.MaterID;
					data.loc_buy = pProductData.loc_buy;
					data.yhPrice = pProductData.yhPrice;
					data.LineType = pProductData.SalesCategoryID;
					data.SalesAttId = pProductData.SalesAttId;
					// UnitType is derived from isSmall: "2" for small units and "1" otherwise.
					data.UnitType = StrUtil.nullToStr(pProductData.isSmall == 1?2:1);
					data.mBasPrice= pProductData.mBasPrice;
					data.OrderLineID = StrUtil.nullToStr(pProductData.PrmotionLineId);
					data.IsPLANOrder = 1;
					data.planOrderID = StrUtil.nullToStr(pProductData.promotionid);
					data.AttList = pProductData.AttList;
					data.isSmall = pProductData.isSmall;
					data.SalePrice = pProductData.SalePrice;
					data.allDgDiscount = pProductData.allDgDiscount;
					data.ConFactor = StrUtil.nullToDouble(pProductData.ConFactor);
					data.WareHouseID = StrUtil.nullToStr(pProductData.WareHouseID);
					data.remark = StrUtil.nullToStr(pProductData.Remark);
					data.loc_orderType = loc_orderType;

					uploadMaterData.put(data.OrderLineGUID, data);
					if (pProductData.ypxList != null && pProductData.ypxList.size() > 0) {
						for (int i = 0; i < pProductData.ypxList.size(); i++) {
							BasMaterielData basMaterielData = pProductData.ypxList.get(i);
							basMaterielData.loc_orderType = data.loc_orderType;
							uploadMaterData.put(basMaterielData.OrderLineGUID, basMaterielData);
						}
					}

				}

			}

		}
		if (mPrebillMap!=null&&mPrebillMap.size()>0) {
			for (PrebillLine prebillLine : mPrebillMap){
				if(prebillLine.loc_buy>0){
					BasMaterielData data = new BasMaterielData();
					// Pre-bill lines get a new GUID on every assembly, so their keys never match
					// an earlier run.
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
						double salePrice = prebillLine.UnitPrice * prebillLine.ConFactor;
						data.SalePrice = salePrice;
						data.isSmall = 1;
					}
					data.allDgDiscount = prebillLine.allDgDiscount;
					data.ConFactor = StrUtil.nullToDouble(prebillLine.ConFactor);
					data.ManufacturingDate=prebillLine.ManufacturingDate;

					data.isMgmtBatch=prebillLine.isMgmtBatch;//物料是否开启批次管理(1-批次管理)
					data.warehouseAreaList=prebillLine.warehouseAreaList;

					uploadMaterData.put(data.OrderLineGUID, data);
				}
			}
		}

		if (cgList!=null&&cgList.size()>0) {
			for (PurorderLine line : cgList){
				if(line.loc_buy>0){
					if(barCodeMap != null){
						// Batch-managed purchase lines must carry a ManufacturingDate before
						// anything is uploaded.
						if(line.isMgmtBatch ==1 && TextUtils.isEmpty(line.ManufacturingDate)){
							DialogUtil.showToast("商品【"+line.MaterName+"】需要添加批号");
							return;
						}
					}

					// Purchase lines are stored as they are, without setting loc_orderType.
					uploadMaterData.put(line.OrderLineGUID, line);

					if (line.ypxList != null && line.ypxList.size() > 0) {
						for (int i = 0; i < line.ypxList.size(); i++) {
							BasMaterielData basMaterielData = line.ypxList.get(i);
							uploadMaterData.put(basMaterielData.OrderLineGUID, basMaterielData);
						}
					}
				}

			}
		}

		//销售数据
		jsonResult = goOrderByBuyData("",mBuyData,txtTop,loc_orderType);
		if(!jsonResult.isResult()){
			return;
		}
		LinkedHashMap map2 = (LinkedHashMap)jsonResult.getDatas();
		uploadMaterData.putAll(map2);
		int count  = 0;
		// count adds up "allQty" from the buy, add and sale groups, but not from the
		// return-goods groups. It becomes TotalQty for txtTop 103 and is passed to uploadQjsqData
		// for 301.
		count += StrUtil.nullToInt(jsonResult.getOtherVlue().get("allQty"));

		jsonResult = goOrderByBuyData("ReturnGood_",mBuyDataByReturnGood,returnGoodsTxtTop,53);
		if(!jsonResult.isResult()){
			return;
		}
		LinkedHashMap buyData = (LinkedHashMap)jsonResult.getDatas();

		// 组合商品
		for (BasMaterielComboPromotionData basMaterielComboPromotionData : comboPromotionList) {
			if (basMaterielComboPromotionData.loc_buy > 0) {
				basMaterielComboPromotionData.OrderLineGUID = UUID.randomUUID().toString();
				// The warehouse comes from the first mAllData entry with the same MaterID, and
				// stays unset if none matches.
				if (mAllData.size() > 0) {
					for (int i = 0; i < mAllData.size(); i++) {
						if (mAllData.get(i).MaterID.equals(basMaterielComboPromotionData.MaterID)) {
							basMaterielComboPromotionData.WareHouseID = mAllData.get(i).WareHouseID;
							break;
						}
					}
				}
				double Price = basMaterielComboPromotionData.comboPromotionPrice;
				BasMaterielData data = new BasMaterielData();
				data.comboPromotionBuys = basMaterielComboPromotionData.comboPromotionBuys;
				data.comboPromotionGifts = basMaterielComboPromotionData.comboPromotionGifts;
				data.SalePrice = Price;
				data.SalePrice = Price;
				data.comboPromotionPrice = Price;
				data.prebillID = basMaterielComboPromotionData.prebillID;
				data.prebillNo = basMaterielComboPromotionData.prebillNo;
				data.orderlineid = basMaterielComboPromotionData.orderlineid;
				data.OrderLineGUID = basMaterielComboPromotionData.OrderLineGUID;
				data.MaterID = basMaterielComboPromotionData.MaterID;
				data.loc_buy = basMaterielComboPromotionData.loc_buy;
				data.yhPrice = Price;
				data.LineType = basMaterielComboPromotionData.SalesCategoryID;
				data.SalesAttId = basMaterielComboPromotionData.SalesAttId;
				data.UnitType = StrUtil.nullToStr(basMaterielComboPromotionData.UnitType);
				data.WareHouseID = StrUtil.nullToStr(basMaterielComboPromotionData.WareHouseID);
				// An empty UnitType defaults to "1".
				if (StrUtil.isEmpty(data.UnitType)) {
					data.UnitType = "1";
				}
				data.OrderLineID = StrUtil.nullToStr(basMaterielComboPromotionData.OrderLineID);
				data.IsPLANOrder = 0;
				data.AttList = basMaterielComboPromotionData.AttList;
				// Only unit type "1" keeps the combo price as SalePrice. Other units use UnitPrice
				// × ConFactor instead, while yhPrice stays at the combo price.
				if ("1".equals(data.UnitType)) {
					data.SalePrice = Price;
					data.isSmall = 0;
				} else {
					double salePrice = basMaterielComboPromotionData.UnitPrice * basMaterielComboPromotionData.ConFactor;
					data.SalePrice = salePrice;
					data.isSmall = 1;
				}
				data.allDgDiscount = basMaterielComboPromotionData.allDgDiscount;
				data.ConFactor = StrUtil.nullToDouble(basMaterielComboPromotionData.ConFactor);
				data.loc_orderType = loc_orderType;
				uploadMaterData.put(data.OrderLineGUID, data);
			}

		}



		JsonResult jsonResult2 = goOrderByAddDatas("",addDatas,txtTop,loc_orderType);
		if(!jsonResult2.isResult()){
			return;
		}
		LinkedHashMap map3 = (LinkedHashMap)jsonResult2.getDatas();
		uploadMaterData.putAll(map3);
		count += StrUtil.nullToInt(jsonResult2.getOtherVlue().get("allQty"));

		JsonResult jsonResult21 = goOrderByAddDatas("ReturnGood_",addDatasByReturnGood,returnGoodsTxtTop,53);
		if(!jsonResult21.isResult()){
			return;
		}
		LinkedHashMap addData = (LinkedHashMap)jsonResult21.getDatas();

		JsonResult jsonResult3 = goOrderSaleData("",mBuyData,mSaleData,txtTop,loc_orderType);
		if(!jsonResult3.isResult()){
			return;
		}
		LinkedHashMap map4 = (LinkedHashMap)jsonResult3.getDatas();
		uploadMaterData.putAll(map4);
		count += StrUtil.nullToInt(jsonResult3.getOtherVlue().get("allQty"));

		JsonResult jsonResult31 = goOrderSaleData("ReturnGood_",mBuyDataByReturnGood,mSaleDataByReturnGood,returnGoodsTxtTop,53);
		if(!jsonResult31.isResult()){
			return;
		}
		LinkedHashMap saleData = (LinkedHashMap)jsonResult31.getDatas();

		if(isDms2Tms) {
			// In DMS-to-TMS mode, car-sale data alone is enough to continue. txtTop 729 shows its
			// own empty-order message.
			if (mCxData.size() == 0 && uploadMaterData.size() == 0) {
				DialogUtil.showToast(getString(R.string.gmsp_tip2));
				return;
			}
		}else{
			if (uploadMaterData.size() == 0){
				if(txtTop == 729) {
					DialogUtil.showToast(getString(R.string.gmsp_tip3));
				}else{
					DialogUtil.showToast(getString(R.string.gmsp_tip2));
				}
				return;
			}
		}
		// Merged only after the emptiness check. A key already present keeps its first insertion
		// position but takes the return-goods value.
		uploadMaterData.putAll(map1);
		uploadMaterData.putAll(buyData);
		uploadMaterData.putAll(addData);
		uploadMaterData.putAll(saleData);

		// DMS-to-TMS orders skip the check for at least one line with loc_buy > 0.
		boolean isHaveBuy = isDms2Tms;

		if(!isHaveBuy) {
			for (BasMaterielData data : uploadMaterData.values()) {
				if (data.loc_buy > 0) {
					isHaveBuy = true;
					break;
				}
			}
		}

		// A new order cannot go out while salesman data is still loading.
		if(txtTop==1 && saleManDataLoading){
			DialogUtil.showToast("业务员信息加载中，请重试.");
			return;
		}

		if(!isHaveBuy){
			DialogUtil.showToast(getString(R.string.gmsp_tip2));
			return;
		}

		// When editing, return, recycle and cap groups that had lines originally cannot be
		// emptied.
		if(txtTop==1 && originalOrder!=null){
			// 编辑时原有的退货数据不能清空
			int tuihuo = originalOrder.mBuyDataByReturnGoodSize + originalOrder.addDatasByReturnGoodSize;
			if ((mBuyDataByReturnGood.size() + addDatasByReturnGood.size() == 0) && tuihuo > 0) {
				DialogUtil.showToast("退货有原始数据，编辑时不能清空，请至少添加一项！");
				return;
			}
			int size = originalOrder.recycleDataSize;
			if (recycleData.size() == 0 && size > 0) {
				DialogUtil.showToast("回瓶箱有原始数据，编辑时不能清空，请至少添加一项！");
				return;
			}
			size = originalOrder.capDataSize;
			if (capData.size() == 0 && size > 0) {
				DialogUtil.showToast("奖盖有原始数据，编辑时不能清空，请至少添加一项！");
				return;
			}
		}

		//买数据组合
		JsonResult jsonResult4 = goOrderBymYpxData("",mBuyData,mSaleData,addDatas,mYpxData,txtTop,loc_orderType);
		if(!jsonResult4.isResult()){
			return;
		}
		LinkedHashMap ypxData = (LinkedHashMap)jsonResult4.getDatas();
		uploadMaterData.putAll(ypxData);

		//退货组合
		JsonResult jsonResult5 = goOrderBymYpxData("ReturnGood_",mBuyDataByReturnGood,mSaleDataByReturnGood,addDatasByReturnGood,mYpxDataByReturnGood,returnGoodsTxtTop,53);
		if(!jsonResult5.isResult()){
			return;
		}
		LinkedHashMap ypxDataRg = (LinkedHashMap)jsonResult5.getDatas();
		uploadMaterData.putAll(ypxDataRg);

		// 回瓶箱
		if (recycleData != null && recycleData.size() > 0) {
			for (BasMaterielData recycleData : recycleData) {
				if (recycleData.loc_buy > 0) {
					recycleData.OrderLineGUID = UUID.randomUUID().toString();
					recycleData.loc_orderType = 57;
					// Recycle and cap lines are keyed by material, line type and period IDs.
					// Duplicates with the same key collapse into the last one.
					uploadMaterData.put(recycleData.MaterID + recycleData.LineType+ StrUtil.nullToStr(recycleData.periodpromotionid)+StrUtil.nullToStr(recycleData.perioddetailid), recycleData);
				}
			}
		}

		// 奖盖
		if (capData != null && capData.size() > 0) {
			for (BasMaterielData capData : capData) {
				if (capData.loc_buy > 0) {
					capData.OrderLineGUID = UUID.randomUUID().toString();
					capData.loc_orderType = 157;

					uploadMaterData.put(capData.MaterID + capData.LineType+ StrUtil.nullToStr(capData.periodpromotionid)+StrUtil.nullToStr(capData.perioddetailid), capData);
				}
			}
		}

		// Warehouse bills. Edits go through uploadEditOrder; new bills are assembled and uploaded
		// here.
		if(txtTop==7 ||txtTop==8||txtTop==9 ||txtTop==29 ||txtTop==729) {
			if(isEditOrder){
				uploadEditOrder();
			}else{
				//整合数据
				BaseUploadReqModel uploadReqModel = new BaseUploadReqModel<>();
				//主体数据
				List<Object> list = new ArrayList<>();

				//表头
				Map<String, Object> map6 = new HashMap<>();
				map6.put("OrderGUID", orderKey);
				map6.put("VisitID", StrUtil.nullToStr(getIntent().getStringExtra("VisitID")));
				map6.put("CustomerID", StrUtil.nullToStr(customerData.CustomerID));
				map6.put("WarehouseID", "");
				map6.put("WhsDate", time.getText().toString());
				map6.put("Remark", UtilMenTen.replaceBlank(tv_remark.getText().toString()));
				map6.put("IsSubmit", IsSubmit);
				// Upload header Type is 0 for 7 and 29 and 1 otherwise. isRecycled is 2 for 9 and
				// 29 and 1 otherwise.
				map6.put("Type", txtTop != 7 && txtTop != 29 ? 1 : 0);
				map6.put("isRecycled", txtTop != 9 && txtTop != 29 ? 1 : 2);
				map6.put("settlecustomerid", StrUtil.nullToStr(customerData.settlecustomerid));
				map6.put("porderid", porderid);
				map6.put("porderno", porderno);
				if (tvPsWay != null && tvPsWay.getVisibility() == View.VISIBLE) {
					map6.put("DeliveryMode", isZt);
				}
				if (txtTop == 7 || txtTop == 29) {
					map6.put("warehouseid", StrUtil.nullToStr(select_ck));
				}
				if (txtTop == 7 || txtTop == 29) {
					driverIDs = getDriverIds();
					map6.put("DriverIDs", driverIDs);
				}
				if (txtTop == 7 || txtTop == 8 || txtTop == 9 || txtTop == 29) {
					// deptid comes from the single selected department in deptList.
					map6.put("deptid", BaseValue.getSingle(deptList).id);
				}

				List<Object> list2 = new ArrayList<>();
				for (BasMaterielData basMaterielData2 : uploadMaterData.values()) {
					// Each uploaded line gets a fresh GUID here, not the OrderLineGUID the line
					// carries locally.
					String lineGuid = UUID.randomUUID().toString();
					Map<String, Object> map7 = new HashMap<>();
					map7.put("OrderGUID", orderKey);
					map7.put("OrderLineGUID", lineGuid);
					map7.put("ProductID", basMaterielData2.MaterID);
					map7.put("LineType", basMaterielData2.LineType);
					map7.put("UnitType", StrUtil.nullToStr(basMaterielData2.isSmall == 1 ? 2 : 1));
					map7.put("QTY", StrUtil.nullToStr(basMaterielData2.loc_buy));
					map7.put("UnitPrice", StrUtil.formatDouble(basMaterielData2.yhPrice, "0.000000"));
					map7.put("bachno", "All");
					map7.put("ProductionDate", "All");
					map7.put("Remark", UtilMenTen.replaceBlank(basMaterielData2.remark));
					map7.put("Discount", basMaterielData2.discount);
					// When the line is neither modified nor edited, a line with a price policy
					// sends mBasPrice and one without sends SalePrice. Modified or edited lines
					// always send mBasPrice.
					map7.put("BasicUnitPrice", !basMaterielData2.isModify && !basMaterielData2.isEditMater
							? basMaterielData2.Pricepolicy != null && basMaterielData2.Pricepolicy.length() > 0
							? basMaterielData2.mBasPrice
							: basMaterielData2.SalePrice.doubleValue()
							: basMaterielData2.mBasPrice);
					// Line total is yhPrice × loc_buy formatted to two decimals, minus the line
					// discount. For example, 2.5 × 4 = 10.00, and with a discount of 1 the total
					// is 9.0.
					map7.put("totalamount", StrUtil.formatDouble(basMaterielData2.yhPrice * basMaterielData2.loc_buy, "0.00") - basMaterielData2.discount);
					list2.add(map7);
				}

				map6.put("Detail", list2);
				list.add(map6);

				BaseUploadDataModel model = new BaseUploadDataModel<>();
				model.setMethodName("Upload_TMS_DMS_WHS_BILL");

				model.setParams(list);
				uploadReqModel.getUploadData().add(model);

				String bodyValue =  new GsonBuilder().create().toJson(uploadReqModel);
				Log.i("ok", "bodyValue" + ":" + bodyValue);
				String methodName = DMSGlobalService.getAPIPageUploadDown(activity);
				DMSAsynTask.create(activity).addLoginComm().setParameter(methodName).setParameterBody(bodyValue).setCallback(new DMSAsynTask.Callback() {
					@Override
					public void processing(DataResult result) {
						if (result.isResult()) {
							Type type = new TypeToken<BaseResModel<BaseModel>>(){}.getType();
							DMSGlobalService.jsonToObj(result, type);
							BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>)result.getDatas();
							if (!result.isResult2()) {
								DialogUtil.showToast(result.getInfo());
								return;
							}
							if (resModel != null && resModel.isResult()) {
								List whsBillList = resModel.getData().getUpload_TMS_DMS_WHS_BILL();
								if (whsBillList != null && whsBillList.size() > 0) {
									OrderNoModel orderNoModel = (OrderNoModel) whsBillList.get(0);
									// type 1 asks the user to confirm before a real submit. OK
									// sets IsSubmit to 1 and runs goOrder again. type 2 blocks
									// submission, and any other type allows it.
									if (orderNoModel.type == 1) {
										//需要确认后再提交
										isCanSubmit = false;
										AlertDialog.Builder builder = new AlertDialog.Builder(activity);
										View view = View.inflate(activity, R.layout.shrew_exit_dialog, null);
										builder.setView(view);
										builder.setCancelable(true);
										final AlertDialog dialog = builder.create();
										dialog.show();
										((TextView) view.findViewById(R.id.tvContent)).setText(StrUtil.nullToStr(orderNoModel.msg));
										TextView btnCancel = (TextView) view.findViewById(R.id.btn_cancel);
										btnCancel.setText(R.string.n);
										btnCancel.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												dialog.cancel();
											}
										});
										TextView btnOk = (TextView) view.findViewById(R.id.btn_ok);
										btnOk.setText(R.string.y);
										btnOk.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												dialog.cancel();
												IsSubmit = 1;
												goOrder();
											}
										});
									} else if (orderNoModel.type == 2) {
										isCanSubmit = false;
										DialogUtil.showToast(orderNoModel.msg);
									} else {
										isCanSubmit = true;
									}
								}
								if (isCanSubmit) {
									if ((txtTop == 7 || txtTop == 29) && !TextUtils.isEmpty(driverIDs)) {
										SharedPreferencesUtil.saveValue("ordersub_driverId_" + txtTop, driverIDs);
									}
									OrderNoModel orderNoModel = (OrderNoModel) whsBillList.get(0);
									DBUtil dbUser = TrSetData.getDbUser();
									String[] headerColumns = {"OrderGUID", "VisitID", "CustomerID", "WarehouseID", "WhsDate",
											"Remark", "IsSubmit", "Type", "upload_status", "order_time", "OrderNo", "OrderID"};
									String[] headerValues = {orderKey,
											StrUtil.nullToStr(getIntent().getStringExtra("VisitID")),
											StrUtil.nullToStr(customerData.CustomerID),
											"",
											StrUtil.nullToStr(time.getText().toString()),
											StrUtil.nullToStr(tv_remark.getText().toString()),
											"" + IsSubmit,
											(txtTop == 7 ? 0 : txtTop == 8 ? 1 : 2) + "",
											"1",
											DateUtil.getDateStr(new Date(), "yyyy-MM-dd HH:mm:ss"),
											StrUtil.nullToStr(orderNoModel.OrderNo),
											StrUtil.nullToStr(orderNoModel.OrderID)};
									dbUser.execSQL(DBUtil.getInsertSQL("DMS_WHSOrder_Header", headerColumns), headerValues);
									String[] lineColumns = {"OrderLineGUID", "OrderGUID", "ProductID", "UnitType", "QTY",
											"UnitPrice", "bachno", "ProductionDate"};
									// The local line table is filled from mBuyData lines with
									// loc_buy > 0 only, not from every entry in uploadMaterData.
									for (int i = 0; i < mBuyData.size(); i++) {
										BasMaterielData buyItem = mBuyData.get(i);
										if (buyItem.loc_buy > 0) {
											String[] lineValues = {UUID.randomUUID().toString(),
													orderKey,
													buyItem.MaterID,
													StrUtil.nullToStr(buyItem.isSmall == 1 ? 2 : 1),
													StrUtil.nullToStr(buyItem.loc_buy),
													StrUtil.nullToStr(buyItem.yhPrice),
													"All",
													"All"};
											dbUser.execSQL(DBUtil.getInsertSQL("DMS_WHSOrder_Line", lineColumns), lineValues);
										}
									}
									insertVisit();
									Intent intent = new Intent(activity, ShopDetailsResultActivity.class);
									Bundle bundle = new Bundle();
									bundle.putInt("txtTop", txtTop);
									bundle.putInt("txtTopMoudle", txtTopMoudle);
									bundle.putString("orderId", orderNoModel.OrderID);
									bundle.putBoolean("isEditOrder", false);
									bundle.putString("OrderGUID", orderKey);
									bundle.putSerializable("CustomerData", customerData);
									bundle.putString("Time", time.getText().toString());
									bundle.putBoolean("isBf", getIntent().getBooleanExtra("isBf", false));
									intent.putExtras(bundle);
									// Request code 99. isOver marks this order as finished.
									startActivityForResult(intent, 99);
									isOver = true;
								}
							} else {
								DialogUtil.showToast(resModel.getErrorMsg());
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

		}else if(txtTop == 103){
			//订货申请
			if(TextUtils.isEmpty(etDgName.getText().toString())){
				DialogUtil.showToast(getResources().getString(R.string.tips_dgname_null));
				return;
			}
			if(TextUtils.isEmpty(tvStartDate.getText())){
				DialogUtil.showToast(getResources().getString(R.string.tips_startdate_null));
				return;
			}
			if(TextUtils.isEmpty(tvEndDate.getText())){
				DialogUtil.showToast(getResources().getString(R.string.tips_enddate_null));
				return;
			}
			//整合数据
			BaseUploadReqModel uploadReqModel = new BaseUploadReqModel<>();
			//主体数据
			List<Object> list = new ArrayList<>();

			//表头
			Map<String, Object> map6 = new HashMap<>();
			// Plan orders are always sent with IsSubmit 1. Only lines with loc_buy > 0 are
			// included, each with Discount 0.
			map6.put("IsSubmit", 1);
			map6.put("OrderGUID", orderKey);
			map6.put("CustomerID", StrUtil.nullToStr(customerData.CustomerID));
			map6.put("TotalQty",count);
			map6.put("salesmanid",StrUtil.nullToStr(salemanId));
			map6.put("OrderbgnDate",StrUtil.nullToStr(tvStartDate.getText()));
			map6.put("OrderendDate",StrUtil.nullToStr(tvEndDate.getText()));
			map6.put("isperiodvalid", isValid ? 1:0);
			map6.put("fbookname", StrUtil.nullToStr(etDgName.getText().toString()));
			map6.put("Isdiscountcost",isUseDisc?1:0);
			map6.put("Remark",UtilMenTen.replaceBlank(tv_remark.getText().toString()));
			map6.put("OrderId",StrUtil.nullToStr(dgHisDetailHead==null ?"" : dgHisDetailHead.orderid));
			map6.put("settlecustomerid", StrUtil.nullToStr(customerData.settlecustomerid));

			List<Object> list2 = new ArrayList<>();
			for (BasMaterielData basMaterielData2 : uploadMaterData.values()) {
				if (basMaterielData2.loc_buy > 0) {
					Map<String, Object> map7 = new HashMap<>();
					map7.put("OrderGUID", orderKey);
					map7.put("OrderLineID","");
					map7.put("SalesAttId",basMaterielData2.SalesAttId==null?"":StrUtil.nullToStr(basMaterielData2.SalesAttId).trim());
					map7.put("OrderLineGUID", StrUtil.nullToStr(basMaterielData2.OrderLineGUID));
					map7.put("ProductID", StrUtil.nullToStr(basMaterielData2.MaterID));
					// yhPrice is used when present and SalePrice otherwise, formatted to six
					// decimals before the line total is worked out.
					double unitPrice = basMaterielData2.yhPrice==null?StrUtil.formatDouble(basMaterielData2.SalePrice, "0.000000"):StrUtil.formatDouble(basMaterielData2.yhPrice, "0.000000");
					map7.put("UnitPrice", unitPrice);


					map7.put("UnitType", StrUtil.nullToStr(basMaterielData2.UnitType));
					map7.put("QTY", basMaterielData2.loc_buy);
					map7.put("POrderLineGUID", StrUtil.nullToStr(basMaterielData2.POrderLineGUID));
					map7.put("Discount", 0);
					map7.put("totalamount", StrUtil.formatDouble((basMaterielData2.loc_buy*unitPrice), "0.00"));
					map7.put("LineType", basMaterielData2.LineType);
					map7.put("IsMgmtDeposit", basMaterielData2.IsMgmtDeposit);//是否有押酒
					map7.put("bottleAmount", basMaterielData2.bottleAmount);

					//属性明细
					if(basMaterielData2.AttList!=null && basMaterielData2.AttList.size()>0 && totalNUm(basMaterielData2.AttList)>0){
						List<Object> List =new ArrayList<>();
						for (int i = 0; i < basMaterielData2.AttList.size(); i++) {
							if(basMaterielData2.AttList.get(i).PurNum>0){
								Map<String, Object> serinumberMap =new HashMap<>();
								serinumberMap.put("OrderLineGUID",basMaterielData2.OrderLineGUID);
								serinumberMap.put("materAttributeId",basMaterielData2.AttList.get(i).materAttributeId);
								serinumberMap.put("QTY",basMaterielData2.AttList.get(i).PurNum);
								List.add(serinumberMap);
							}
						}
						map7.put("AttList",List);
					}

					list2.add(map7);
				}
			}

			map6.put("Detail", list2);
			list.add(map6);

			BaseUploadDataModel model = new BaseUploadDataModel<>();
			model.setMethodName("Upload_DMS_PlanOrder");

			model.setParams(list);
			uploadReqModel.getUploadData().add(model);

			String bodyValue =  new GsonBuilder().create().toJson(uploadReqModel);
			Log.i("ok", "bodyValue" + ":" + bodyValue);
			String methodName = DMSGlobalService.getAPIPageUploadDown(activity);
			DMSAsynTask.create(activity).addLoginComm().setParameter(methodName).setParameterBody(bodyValue).setCallback(new DMSAsynTask.Callback() {
				@Override
				public void processing(DataResult result) {
					if (result.isResult()) {
						Type type = new TypeToken<BaseResModel<BaseModel>>(){}.getType();
						DMSGlobalService.jsonToObj(result, type);
						BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>)result.getDatas();
						if (!result.isResult2()) {
							DialogUtil.showToast(result.getInfo());
							return;
						}
						if (resModel != null && resModel.isResult()) {
							BaseModel baseModel = resModel.getData();
							List<OrderNoModel> orderNoModelList =  baseModel.getUpload_DMS_PlanOrder();
							if(orderNoModelList!=null&& orderNoModelList.size()>0){
								Intent intent = new Intent(activity, DgOrderResultAct.class);
								Bundle bundle = new Bundle();
								bundle.putInt("txtTop",txtTop);
								bundle.putString("orderId",orderNoModelList.get(0).OrderID);
								intent.putExtras(bundle);

								startActivity(intent);
								isOver=true;
								// The result screen is opened first, then this screen closes.
								onBackPressed();
							}

						} else {
							DialogUtil.showToast(resModel.getErrorMsg());
						}
					} else {
						DialogUtil.showToast(result.getInfo());
					}
				}
				@Override
				public void doInBackground(DataResult result) {
				}
			}).execute("");

		}else if(txtTop == 101||txtTop == 102){

			//PO单
			uploadPurOrder();
		}else if(txtTop == 201||txtTop == 202){

			//直接选择仓库
			if(TextUtils.isEmpty(select_ck)){
				DialogUtil.showToast("请选择仓库");
				return;
			}
			boolean flag =true;
			String tips = "";
			for (BasMaterielData basMaterielData : uploadMaterData.values()) {
				if(basMaterielData.isMgmtBatch ==1 && TextUtils.isEmpty(basMaterielData.ManufacturingDate)){
					flag =false;
					tips = "商品【"+basMaterielData.MaterName+"】需要添加批号";
					break;
				}
			}
			if(!flag){
				DialogUtil.showToast(tips);
				return;
			}


			// 201 audits the pre-bill; 202 uploads it.
			if(txtTop == 201){
				auditPre();
			}else {
				uploadPrebillData();
			}
		}else if(txtTop ==301){
			// Uses the same three header checks as txtTop 103.
			if(TextUtils.isEmpty(etDgName.getText().toString())){
				DialogUtil.showToast(getResources().getString(R.string.tips_dgname_null));
				return;
			}
			if(TextUtils.isEmpty(tvStartDate.getText())){
				DialogUtil.showToast(getResources().getString(R.string.tips_startdate_null));
				return;
			}
			if(TextUtils.isEmpty(tvEndDate.getText())){
				DialogUtil.showToast(getResources().getString(R.string.tips_enddate_null));
				return;
			}

			uploadQjsqData(count);
		}else{
			if(txtTop==4){
				if(isDms2Tms){
					// flag1 is a field, so it is reset here, or on each passing stock entry,
					// before isTmNoOrder reads it.
					flag1 = true;
				}else {
					// Car-sale stock check. For each stock entry, quantities of the same material
					// are summed across all lines in small-unit terms, skipping LineType 18, 58
					// and 158 and return lines (order type 53).
					for (TMSCarLoadStock stock : stockMap.values()) {
						stock.MaterName = TMSCarLoadStock.getMaterName(stock.MaterID);
						int pCount = 0;//当前拼接的同种商品
						// 累加当前集合中同一商品的数量
						for (BasMaterielData materData : uploadMaterData.values()) {
							if(materData == null){
								continue;
							}
							if(materData.LineType == 18
									||materData.LineType == 58
									||materData.LineType == 158
									){
								continue;
							}
							if (materData.MaterID.equals(stock.MaterID)) {
								if (materData.loc_orderType != 53) {   //退货不计入
									// Whole-unit quantities are converted with ConFactor and
									// truncated to int. For example, 3 with ConFactor 24 counts as
									// 72, while small-unit quantities count as they are.
									pCount += materData.isSmall == 0?(int) (materData.loc_buy * materData.ConFactor):materData.loc_buy;
								}
							}
						}
						// The first material whose sum exceeds StockNum stops the submit and shows
						// the remaining stock.
						if (pCount > stock.StockNum) {
							flag1 = false;
							Toast.makeText(this, stock.MaterName + "库存不足，当前剩余："+stock.bstocknum + stock.BasicUnitName + stock.sstocknum + stock.SmallUnitName, Toast.LENGTH_SHORT).show();
							return;
						} else {
							flag1 = true;
						}
					}
				}
			}

			boolean isTmNoOrder = txtTop == 4 && !flag1;
			if(isTmNoOrder){
				Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
				return;
			}

			fh_time = ((TextView)(root.findViewById(R.id.tv_time))).getText().toString();
			bz = tv_remark.getText().toString();

			id = getIntent().getStringExtra("id");
			// id always ends up a customer ID. It is custoData's when the intent has no "id" and
			// custoData exists, and customerData's in every other case.
			if(id==null && custoData!=null){
				id = custoData.CustomerID;
			}else{
				id = customerData.CustomerID;
			}

			st = getIntent().getStringExtra("st");
			VisitID = getIntent().getStringExtra("VisitID");

			TaskID = getIntent().getStringExtra("TaskID");

			now 			=  DateUtil.getDateStr("yyyy-MM-dd HH:mm:ss");
			// In DMS-to-TMS mode the totals start from TotalQty and TotalAmount; otherwise they
			// start at zero.
			allSum			= isDms2Tms ? StrUtil.nullToBigDecimal(TotalQty)     :    new BigDecimal("0") ;
			allprice  		= isDms2Tms ? StrUtil.nullToBigDecimal(TotalAmount)  :    new BigDecimal("0.00") ;

			BigDecimal buyAmount;
			for(BasMaterielData data : uploadMaterData.values()) {
				BigDecimal buyNum 			= StrUtil.nullToBigDecimal(data.loc_buy);
				if(data.LineType == 12){
					if (data.isSmall == 1) {
						// Small-unit quantities are split into whole packs and leftover singles.
						// With loc_buy 27 and ConFactor 12 that is 2 packs and 3 singles.
						int count11 = (int) (data.loc_buy/data.ConFactor);
						int countSmall = (int) (data.loc_buy%data.ConFactor);
						BigDecimal price ;
						if(data.Pricepolicy!=null && data.Pricepolicy.length()>0){
							//优惠的
							price  = StrUtil.nullToBigDecimal(data.SalePrice*data.ConFactor);
						}else if(data.isModify){
							//修改的
							price  = StrUtil.nullToBigDecimal(data.mBasPrice);
						}else if(data.IsPLANOrder ==1){
							if(txtTop != 103 && txtTop != 301){
								price  = StrUtil.nullToBigDecimal(data.SalePrice);
							}else{
								price  = StrUtil.nullToBigDecimal(data.SalePrice);
							}
						}else{
							price = StrUtil.nullToBigDecimal(data.SalePrice);
						}

						// Packs are priced at the pack price and singles at SalePrice, each
						// formatted to two decimals. With a price policy, SalePrice 1.5 and
						// ConFactor 12, the pack price is 18, so 2 × 18 + 3 × 1.5 = 40.50.
						buyAmount = StrUtil.formatBigDecimal(StrUtil.nullToBigDecimal(count11).multiply(price),"0.00");
						buyAmount = buyAmount.add(StrUtil.formatBigDecimal(countSmall * data.SalePrice,"0.00"));
						allprice = allprice.add(buyAmount);
					}else{
						//计算方式为  基本单位数*基本单位售价
						buyAmount = StrUtil.nullToBigDecimal(data.SalePrice);
						allprice = allprice.add(buyNum.multiply(buyAmount));
					}

					// UnitType becomes "2" for small units and "1" otherwise, whether or not the
					// line was added.
					if(data.isAdd == true){
						data.UnitType = StrUtil.nullToStr(data.isSmall == 1?2:1);
					}else{
						data.UnitType = StrUtil.nullToStr(data.isSmall == 1?2:1);
					}

				}else if(data.LineType == 11){
					if (data.isSmall == 1) {
						int count11 = (int) (data.loc_buy/data.ConFactor);
						int countSmall = (int) (data.loc_buy%data.ConFactor);

						BigDecimal price ;
						if(data.Pricepolicy!=null && data.Pricepolicy.length()>0){
							//优惠的
							price = StrUtil.nullToBigDecimal((data.yhPrice == null ? data.SalePrice : data.yhPrice)*data.ConFactor);
						}else if(data.isModify){
							//修改的
							price = StrUtil.nullToBigDecimal(data.mBasPrice);
						}else if( data.IsPLANOrder == 1){
							if(txtTop != 103 && txtTop != 301){
								price = StrUtil.nullToBigDecimal(data.SalePrice);
							}else{
								price = StrUtil.nullToBigDecimal(data.yhPrice == null ? data.SalePrice : data.yhPrice);
							}
						}else{
							price = StrUtil.nullToBigDecimal(data.yhPrice==null ? data.SalePrice : data.yhPrice);
						}
						//基本单位售价
						buyAmount = StrUtil.formatBigDecimal(StrUtil.nullToBigDecimal(count11).multiply(price), "0.00");
						buyAmount = buyAmount.add(StrUtil.formatBigDecimal(countSmall * (data.yhPrice==null ? data.SalePrice : data.yhPrice),"0.00"));

						allprice = allprice.add(buyAmount);
					}else{
						//计算方式为  基本单位数*基本单位售价
						buyAmount = StrUtil.nullToBigDecimal(data.yhPrice==null ? data.SalePrice : data.yhPrice);
						allprice = allprice.add(buyNum.multiply(buyAmount));
					}


					data.UnitType = StrUtil.nullToStr(data.isSmall == 1?2:1);
				}else if(data.LineType == 58 || data.LineType == 158){
					data.UnitType = StrUtil.nullToStr(data.isSmall == 1?2:1);
				}else if(data.LineType == 17){
					buyAmount = StrUtil.nullToBigDecimal(data.SalePrice);
					allprice = allprice.add(buyNum.multiply(buyAmount));
					data.UnitType = StrUtil.nullToStr(1);
				}

				// allSum counts every line except LineType 18, 58 and 158, return lines included.
				if(data.LineType != 18 &&  data.LineType != 58
						&& data.LineType != 158){
					allSum = allSum.add(buyNum);
				}
			}

			// txtTop 1, 2 and 702 upload as DMS orders; 4 and 5 upload as TMS orders.
			if(txtTop == 2||txtTop==702){
				uploadDMSOrder();
			}else if(txtTop == 1){
				uploadDMSOrder();
			}

			if(txtTop == 5){
				uploadTMSOrder();
			}else if(txtTop == 4){
				saveLog("goOrder=车销订单");
				// Cash and credit car sales currently take the same upload path.
				if (isPayByCash == 1) {   //现款
					uploadTMSOrder();
				} else {       //赊销
					uploadTMSOrder();
				}
			}

		}
	}

    /**
     * Builds one order-line map from a material row. num multiplies loc_buy in both QTY and
     * totalamount.
     */
    private HashMap<String, Object> getComboYxp(String orderGuid, BasMaterielData data, int num, Integer orderSalesType) {
        HashMap<String, Object> order = new HashMap<String, Object>();
        order.put("OrderGUID", orderGuid);
        order.put("OrderLineGUID", StrUtil.nullToStr(data.OrderLineGUID));
        order.put("ProductID", StrUtil.nullToStr(data.MaterID));
        order.put("QTY", data.loc_buy * num);
        // yhPrice wins over SalePrice whenever it is set, rounded to six decimals.
        double unitPrice = data.yhPrice == null ? StrUtil.formatDouble(data.SalePrice, "0.000000") : StrUtil.formatDouble(data.yhPrice, "0.000000");
        order.put("UnitPrice", unitPrice);
        order.put("PMaterID", StrUtil.nullToStr(data.PMaterID));
        order.put("LineType", data.LineType);
        order.put("SalesAttId", data.SalesAttId == null ? "" : data.SalesAttId);
        order.put("Pricepolicy", StrUtil.nullToStr(data.Pricepolicy));
        order.put("Discountpolicy", StrUtil.nullToStr(data.Discountpolicy));
        order.put("Promotionpolicy", StrUtil.nullToStr(data.Promotionpolicy));
        order.put("UnitType", StrUtil.nullToStr(data.UnitType));
        // PLANOrderLineID is added only for plan rows. PLANOrder_ID is always present, and is
        // empty when there is no plan.
        if (!TextUtils.isEmpty(data.planOrderID)) {
            order.put("PLANOrderLineID", StrUtil.nullToStr(data.OrderLineID));
        }
        order.put("PLANOrder_ID", StrUtil.nullToStr(data.planOrderID));

        order.put("IsPLANOrder", data.IsPLANOrder);

        order.put("periodpromotionid", StrUtil.nullToStr(data.periodpromotionid));
        order.put("perioddetailid", StrUtil.nullToStr(data.perioddetailid));

        // 基础单价
        double dlBasPrice = 0;
        // Every branch here yields mBasPrice or SalePrice. LineType and txtTop do not change the
        // result.
        if (data.Pricepolicy != null && data.Pricepolicy.length() > 0) {// 有价格政策
            if (data.LineType == 18) {
                dlBasPrice = data.mBasPrice;
            } else {
                dlBasPrice = data.mBasPrice;
            }
        } else {
            if (data.isModify || data.isEditMater) {
                dlBasPrice = data.mBasPrice;
            } else {
                if (data.IsPLANOrder == 1) {
                    if (txtTop == 103 || txtTop == 301) {
                        dlBasPrice = data.SalePrice;
                    } else {
                        dlBasPrice = data.SalePrice;
                    }
                } else {
                    dlBasPrice = data.SalePrice;
                }
            }
        }
        order.put("BasicUnitPrice", dlBasPrice);

        double discount = 0;
        if (data.IsPLANOrder == 1 && (txtTop != 103 && txtTop != 301)) {
            // In this branch "Discount" holds allDgDiscount as a string, and the local discount
            // stays 0.
            order.put("Discount", StrUtil.nullToStr(data.allDgDiscount));
        } else {
            discount = 0;
            if (data.LineType == 11) {
                // 按成本分摊累计折扣
                if (mSaleData != null && mSaleData.size() > 0) {
                    for (BasMaterielData b : mSaleData) {
                        if (b.POrderLineGUID != null && b.POrderLineGUID.equals(data.OrderLineGUID)) {
                            if (b.iscostsharing == 1) {
                                // Each cost-sharing sub line adds a·b/(a+b), where a is the sub
                                // line's amount and b is this line's amount. For a=30 and b=60
                                // that adds 1800/90 = 20.
                                discount = discount + (b.yhPrice * b.loc_buy) * (data.loc_buy * unitPrice) / ((b.yhPrice * b.loc_buy) + (data.loc_buy * unitPrice));
                            }
                        }
                    }
                }
                discount += data.discount;
            } else if (data.LineType == 12) {
                if (data.Promotionpolicy != null && data.Promotionpolicy.length() > 0 && data.iscostsharing == 1) {
                    // 取第一条匹配的主行金额用于分摊
                    double bulkPrice = 0;
                    if (mBuyData != null && mBuyData.size() > 0) {
                        for (BasMaterielData b : mBuyData) {
                            if (b.LineType == 11 && b.loc_buy > 0) {
                                if (data.POrderLineGUID != null && data.POrderLineGUID.equals(b.OrderLineGUID)) {
                                    if (data.iscostsharing == 1) {
                                        // Only the first LineType 11 main line with a positive
                                        // quantity and a matching GUID counts. It prefers yhPrice
                                        // and falls back to SalePrice, as for unitPrice.
                                        bulkPrice = (b.yhPrice == null ? StrUtil.formatDouble(b.SalePrice, "0.000000") : StrUtil.formatDouble(b.yhPrice, "0.000000")) * b.loc_buy;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    discount = StrUtil.formatDouble(data.loc_buy * unitPrice, "0.000000");
                    // The gift line's amount a and the main line's amount b give a share of
                    // a·a/(a+b). For a=20 and b=80 that is 400/100 = 4. If no main line matched, b
                    // stays 0 and the whole line amount becomes the discount.
                    discount = discount * discount / (discount + bulkPrice);
                    discount += data.discount;
                } else {
                    discount = 0;
                }
            } else {
                discount = 0;
            }

            order.put("Discount", StrUtil.formatDouble(discount, "0.00"));
        }

        double totalAmount = (data.loc_buy * num) * unitPrice;

        // This subtracts the same discount that was written to "Discount". Planned orders outside
        // txtTop 103/301 use allDgDiscount; every other case uses the computed value.
        totalAmount = totalAmount - (data.IsPLANOrder == 1 ?

                (txtTop != 103 && txtTop != 301 ?
                        data.allDgDiscount
                        : discount)
                : discount);

        order.put("totalamount", StrUtil.formatDouble(totalAmount, "0.00"));

        order.put("POrderLineGUID", StrUtil.nullToStr(data.POrderLineGUID));
        order.put("combqty", 0);
        order.put("issubmater", 0);
        order.put("Remark", UtilMenTen.replaceBlank(data.remark));
        order.put("WareHouseID", StrUtil.nullToStr(data.WareHouseID));
        order.put("OrderType", orderSalesType);
        // 添加产品属性
        if (data.AttList != null && data.AttList.size() > 0) {
            // Attribute rows are sent only when totalNUm reports more than zero. Rows with PurNum
            // at or below zero are dropped.
            if (totalNUm(data.AttList) > 0) {
                List<HashMap<String, Object>> listSub = new ArrayList<HashMap<String, Object>>();
                for (int i1 = 0; i1 < data.AttList.size(); i1++) {
                    if (data.AttList.get(i1).PurNum <= 0) {
                        continue;
                    }
                    HashMap<String, Object> subData = new HashMap<String, Object>();
                    subData.put("OrderLineGUID", data.OrderLineGUID);
                    subData.put("materAttributeId", data.AttList.get(i1).materAttributeId);// 属性值id
                    subData.put("QTY", data.AttList.get(i1).PurNum);// 数量
                    listSub.add(subData);
                }
                order.put("AttList", listSub);
            }
        }
        return order;
    }

	/**
	 * Builds one header map with its detail lines and posts it as a single upload. It is called
	 * again, from the confirm dialogs below, after a server prompt has set one of the *Submit
	 * flags to 1.
	 */
	private void uploadDMSOrder(){
		BaseUploadReqModel BaseUploadReqModel = new BaseUploadReqModel();

		List<HashMap<String,Object>> BaseUploadDataModels = new ArrayList<>();
		//Header
		HashMap<String,Object> order_data = new HashMap<String, Object>();
		// The same orderKey goes into the header and into every detail line, including combo
		// sub-item lines, so a resubmit after a prompt reuses the same GUID.
		order_data.put("OrderGUID", orderKey);
		//传原单信息
		if (txtTop == 702) {
			if (originalOrder != null) {
				order_data.put("OrderID", originalOrder.getOrderID());
			}
		}
		order_data.put("VisitID", StrUtil.nullToStr(VisitID));
		order_data.put("CustomerID", StrUtil.nullToStr(id));
		order_data.put("UserID", TrSetData.USER_ID);
		order_data.put("OrderDate", order_time.getText().toString());
		order_data.put("DeliveryDate", fh_time);
		order_data.put("TotalQty", allSum.intValue());
		// The header total is allprice plus pxPrice, formatted to two decimals. For example, 100.5
		// plus 0.00 gives "100.50".
		order_data.put("TotalAmount",StrUtil.formatDoubleStr(this.allprice.add(pxPrice), "0.00"));
		order_data.put("SaleSourceID", 1);
		order_data.put("Status", 1);
		order_data.put("Remark", UtilMenTen.replaceBlank(tv_remark.getText().toString()));
		order_data.put("ContactMessage", StrUtil.nullToStr(tvContact.getText().toString()));
		order_data.put("ispriority", isPrio);
		// Only txtTop 1 sends "51"; every other screen type sends "53".
		order_data.put("OrderType", txtTop==1?"51":"53");
		order_data.put("DeliveryMode",isZt);
		order_data.put("OutOrderID","");
		order_data.put("IsSubmit",IsSubmit);
		order_data.put("Isdiscountcost",Isdiscountcost);
		order_data.put("IsDeadlineSubmit",IsDeadlineSubmit);
		order_data.put("IsMaxAmountSubmit",IsMaxAmountSubmit);

		order_data.put("IsCreditSubmit",mIsCreditSubmit);
		order_data.put("IsStockSubmit",mIsStockSubmit);
		order_data.put("ApplyReason",sxObj!=null?sxObj.applyReason:"");
		order_data.put("ApplyType",sxObj!=null?1:0);

		order_data.put("IsApplyOrder",IsApplyOrder);

		order_data.put("SalemanId", StrUtil.nullToStr(saleManId));//销售员

		order_data.put("settlecustomerid", StrUtil.nullToStr(customerData.settlecustomerid));//结算客商 


		order_data.put("BackIsSubmit",BackIsSubmit);//可否超出授权总额度提交
		
		order_data.put("JgIsSubmit",JgIsSubmit);//是否优化
		order_data.put("HSIsSubmit",HSIsSubmit);//品牌首乘是否提交

		// These entries are put after the fixed keys. A msgtypekey equal to a fixed key therefore
		// replaces that key's value with "1".
		for (Map.Entry<String,String> entry : upDataTipMap.entrySet()) {
			order_data.put(entry.getKey(),entry.getValue());
		}


		if (txtTop==1||txtTop==2||txtTop==702) {
			// getDriverIds result is also kept in driverIDs, which the success branch stores in
			// preferences.
			driverIDs=getDriverIds();
			order_data.put("DriverIDs",driverIDs);
		}
		if ((txtTop==1||txtTop==2 ||txtTop==702)) {
			order_data.put("deptid",BaseValue.getSingle(deptList).id);
		}
		if ((txtTop==1||txtTop==4||txtTop==2 ||txtTop==5)&&!isWholeSaler) {
			order_data.put("SalesTypeId",BaseValue.getSingle(salesTypeList).id);
		}
		if (txtTop==2||txtTop==702) {
			order_data.put("porderid",porderid);
			order_data.put("porderno",porderno);
		}
		//传仓库
		if ((txtTop==1||txtTop==2||txtTop==702)) {
			order_data.put("warehouseid", StrUtil.nullToStr(select_ck));
		}
		//传是否当提当结
		if(txtTop==1){
			order_data.put("isimmediatepay",isPayByCash);
		}

		if (sxObj!=null) {
			if (sxObj.attList!=null&&sxObj.attList.size()>0) {
				List<HashMap<String, Object>> list=new ArrayList<>();
				for (int i = 0; i < sxObj.attList.size(); i++) {
					AttachmentModel secOrder = sxObj.attList.get(i);
					HashMap<String,Object> map = new HashMap<>();
					map.put("atturl",secOrder.atturl);//附件url
					map.put("attName",secOrder.attName);//附件名称
					map.put("attType",secOrder.attType);//附件类型
					list.add(map);
				}
				order_data.put("attachment",list);
			}
			if (sxObj.spUserList!=null&&sxObj.spUserList.size()>0) {
				List<HashMap<String, Object>> list=new ArrayList<>();
				for (int i = 0; i < sxObj.spUserList.size(); i++) {
					SyncDown_SFA_SyncDown_GetUser_Dept secOrder = sxObj.spUserList.get(i);
					HashMap<String,Object> map = new HashMap<>();
					map.put("approveuserid",secOrder.userid);//审批人id
					map.put("approvetype",secOrder.approvetype);//审批人类型
					list.add(map);
				}
				// Copy-to users are appended to the same approver list, but only when spUserList
				// is non-empty. With no approvers, copy-to users are not sent.
				if (sxObj.csUserList!=null&&sxObj.csUserList.size()>0) {
					for (int i = 0; i < sxObj.csUserList.size(); i++) {
						SyncDown_SFA_SyncDown_GetUser_Dept secOrder= sxObj.csUserList.get(i);
						HashMap<String,Object> map = new HashMap<>();
						map.put("approveuserid",secOrder.userid);//审批人id
						map.put("approvetype",secOrder.approvetype);//审批人类型
						list.add(map);
					}
				}
				order_data.put("approversList",list);
			}
		}

		// Detail
		List< HashMap<String,Object> > product_data = new ArrayList<HashMap<String,Object>>();
		Iterator it = null;
		for (it = uploadMaterData.values().iterator(); it.hasNext();) {
			BasMaterielData secOrder = (BasMaterielData) it.next();
			// Lines with a quantity of zero or less are left out of the detail.
			if (secOrder.loc_buy > 0) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				//原单行号
				if (txtTop==702) {
					map.put("OrderLineID", secOrder.OrderLineIDByOld);
				}
				map.put("OrderGUID", orderKey);
				map.put("OrderLineGUID", StrUtil.nullToStr(secOrder.OrderLineGUID));
				map.put("ProductID", StrUtil.nullToStr(secOrder.MaterID));
				map.put("QTY", secOrder.loc_buy);
				// The unit price is yhPrice when set, otherwise SalePrice, rounded to six
				// decimals. The same value is used for the discount share and the line total
				// below.
				double unitprice=secOrder.yhPrice==null?StrUtil.formatDouble(secOrder.SalePrice,"0.000000"):StrUtil.formatDouble(secOrder.yhPrice,"0.000000");
				map.put("UnitPrice", unitprice);
				map.put("PMaterID", StrUtil.nullToStr(secOrder.PMaterID));
				map.put("LineType", secOrder.LineType);
				map.put("SalesAttId", secOrder.SalesAttId == null ? "" : secOrder.SalesAttId);
				map.put("Pricepolicy", StrUtil.nullToStr(secOrder.Pricepolicy));
				map.put("Discountpolicy", StrUtil.nullToStr(secOrder.Discountpolicy));
				map.put("Promotionpolicy", StrUtil.nullToStr(secOrder.Promotionpolicy));
				map.put("UnitType", StrUtil.nullToStr(secOrder.UnitType));
				//计划单关联的行号
				if(!TextUtils.isEmpty(secOrder.planOrderID)){
					map.put("PLANOrderLineID", StrUtil.nullToStr(secOrder.OrderLineID));
				}
				map.put("PLANOrder_ID", StrUtil.nullToStr(secOrder.planOrderID));
				map.put("IsPLANOrder", secOrder.IsPLANOrder);
				map.put("periodpromotionid", StrUtil.nullToStr(secOrder.periodpromotionid));
				map.put("perioddetailid", StrUtil.nullToStr(secOrder.perioddetailid));
				map.put("planordertype", StrUtil.nullToStr(secOrder.planordertype));
				map.put("OrderType", secOrder.loc_orderType);//OrderType
				// In effect this is mBasPrice when Pricepolicy is non-empty or the line was
				// modified or edited, and SalePrice otherwise.
				map.put("BasicUnitPrice",secOrder.Pricepolicy!=null&&secOrder.Pricepolicy.length()>0?(secOrder.LineType==18?secOrder.mBasPrice:secOrder.mBasPrice):(secOrder.isModify||secOrder.isEditMater)?secOrder.mBasPrice:secOrder.IsPLANOrder == 1 ? (this.txtTop==103||this.txtTop==301)?secOrder.SalePrice:secOrder.SalePrice : secOrder.SalePrice);//基础表价格
				double dgzk=0;
				// Plan-order lines outside txtTop 103/301 send allDgDiscount as Discount. The same
				// amount is subtracted in the line total, so dgzk stays 0 for them.
				if (secOrder.IsPLANOrder == 1&&this.txtTop!=103&&this.txtTop!=301) {
					map.put("Discount",StrUtil.nullToStr(secOrder.allDgDiscount));
					dgzk=0;
				} else {
					List<BasMaterielData> mData=mSaleData;
					List<BasMaterielData> mBuy=mBuyData  ;
					// Return-goods lines (order type 53) on screens 1 and 4 look up their paired
					// lines in the return-goods lists instead of the sale lists.
					if ((this.txtTop==1||this.txtTop==4)&&secOrder.loc_orderType!=null&&secOrder.loc_orderType==53) {
						mData=mSaleDataByReturnGood;
						mBuy=mBuyDataByReturnGood;
					}
					//赠品特殊处理
					if (secOrder.LineType == 11) {
						//计算赠品分摊费用
						double totalCost=0;
							if (mData != null && mData.size() > 0) {
								for (BasMaterielData samData : mData) {
									if(samData.POrderLineGUID != null && samData.POrderLineGUID.equals(secOrder.OrderLineGUID)&&samData.iscostsharing==1){
										// A gift line takes a share of each linked cost-sharing
										// sale line: A*B/(A+B), where A is the sale amount and B
										// is the gift amount. For example, A=100 and B=20 give
										// 2000/120 = 16.67.
										totalCost +=samData.yhPrice*samData.loc_buy*(secOrder.loc_buy*unitprice)/(samData.yhPrice*samData.loc_buy+secOrder.loc_buy*unitprice);
									}
								}
							}

						// Shared cost plus the gift's own discount. For order types using edited
						// promotion discounts, an edited discount or material replaces the sum
						// with the discount alone.
						dgzk=totalCost+secOrder.discount;
						if(ShopOrderSubmitUtil.isUseEditPromDiscByOrderType(secOrder.loc_orderType)){
							if(secOrder.isDiscountModify||secOrder.isEditMater){
								dgzk =secOrder.discount;
							}
						}
					}else if (secOrder.LineType == 12) {
						if (secOrder.Promotionpolicy != null&&secOrder.Promotionpolicy.length()>0) {
							if (secOrder.iscostsharing == 1) {
								//计算分摊费用
								double totalBuy=0;
								if (mBuy != null && mBuy.size() > 0) {
									for (BasMaterielData oderMaterial : mBuy) {
										if (oderMaterial.LineType != 11)
											continue;
										// Only gift lines with a positive quantity count toward
										// the shared amount.
										if (oderMaterial.loc_buy <= 0)
											continue;
										if (secOrder.POrderLineGUID != null && secOrder.POrderLineGUID.equals(oderMaterial.OrderLineGUID)&& secOrder.iscostsharing == 1) {

											double yhPrice = oderMaterial.yhPrice==null?StrUtil.formatDouble(oderMaterial.SalePrice,"0.000000"):StrUtil.formatDouble(oderMaterial.yhPrice,"0.000000");
											totalBuy += yhPrice
													* oderMaterial.loc_buy ;
											// Only the first gift line whose GUID matches
											// POrderLineGUID is counted.
											break;
										}
									}
								}
								double dhje=StrUtil.formatDouble(unitprice * secOrder.loc_buy,"0.000000");
								// The discount is dhje squared over (dhje + gift amount), plus the
								// line's own discount. For example, dhje=30 and totalBuy=120 give
								// 900/150 = 6.
								dgzk=dhje*dhje/(dhje+totalBuy)+secOrder.discount;
								if(secOrder.isDiscountModify){
									dgzk =secOrder.discount;
								}
							}
						}
					}
					else if (secOrder.LineType == 58&&(this.txtTop==1||this.txtTop==4)) {
						// Line types 58 and 158 add only their own discount, and only on screens 1
						// and 4. Any other line type sends a Discount of 0.
						dgzk+=secOrder.discount;
					}
					else if (secOrder.LineType == 158&&(this.txtTop==1||this.txtTop==4)) {
						dgzk+=secOrder.discount;
					}
					map.put("Discount",StrUtil.formatDouble(dgzk, "0.00"));
				}
				// Line total = unit price × quantity − discount, rounded to two decimals. For
				// example, 12.5 × 4 − 6 = 44.00.
				double totalamount=StrUtil.formatDouble(unitprice*secOrder.loc_buy-(secOrder.IsPLANOrder == 1 &&this.txtTop!=103&&this.txtTop!=301 ? secOrder.allDgDiscount : dgzk), "0.00");
				map.put("totalamount", totalamount);
				map.put("POrderLineGUID", StrUtil.nullToStr(secOrder.POrderLineGUID));
				// 0/0 marks a top-level line. Combo sub-item lines below send combqty and 1.
				map.put("combqty", 0);
				map.put("issubmater", 0);
				map.put("Remark", UtilMenTen.replaceBlank(secOrder.remark));
				String WareHouseID=StrUtil.nullToStr(secOrder.WareHouseID);
				// The header warehouse is used as a fallback only when an original order exists
				// and the line has no warehouse of its own.
				if (TextUtils.isEmpty(WareHouseID)&&originalOrder!=null&&!TextUtils.isEmpty(select_ck)) {
					WareHouseID=select_ck;
				}
				map.put("WareHouseID", WareHouseID);
				map.put("ManufacturingDate", secOrder.ManufacturingDate);//生产日期
				if (secOrder.AttList!=null && secOrder.AttList.size()>0) {
					// Attribute rows are sent only when their total is above zero. Rows with
					// PurNum of zero or less are dropped.
					if (secOrder.AttList != null && secOrder.AttList.size() > 0 && totalNUm(secOrder.AttList)>0) {
						List<HashMap<String, Object>> list=new ArrayList<>();
						for (int i = 0; i < secOrder.AttList.size(); i++) {
							if (secOrder.AttList.get(i).PurNum>0) {
								HashMap<String,Object> CombineMater_data = new HashMap<String,Object>();
								CombineMater_data.put("OrderLineGUID", secOrder.OrderLineGUID);
								CombineMater_data.put("materAttributeId", secOrder.AttList.get(i).materAttributeId);
								CombineMater_data.put("QTY", secOrder.AttList.get(i).PurNum);
								list.add(CombineMater_data);
							}
						}
						map.put("AttList", list);
					}
				}

				product_data.add(map);
			}
		}
		// 解析组合物料
		if (uploadMaterData != null && uploadMaterData.size() > 0) {
			it = uploadMaterData.values().iterator();
			for (; it.hasNext();) {
				BasMaterielData mater = (BasMaterielData) it.next();
				if (mater.loc_buy > 0) {
					//组合
					if (mater.LineType == 17) {
						if (mater.combineList!=null&&mater.combineList.size()>0) {
							for (int i = 0; i < mater.combineList.size(); i++) {
								CombineMater secOrder = mater.combineList.get(i);
								HashMap<String,Object> map = new HashMap<String,Object>();
								map.put("OrderGUID", orderKey);
								map.put("OrderLineGUID", StrUtil.nullToStr(secOrder.OrderLineGUID));
								map.put("ProductID", StrUtil.nullToStr(secOrder.SubMaterID));
								// Sub-item quantity scales with the parent's quantity. For
								// example, combqty 2 with 3 parents gives QTY 6, and totalamount
								// is 6 × combprice.
								map.put("QTY", secOrder.combqty * mater.loc_buy);
								map.put("UnitPrice", secOrder.combprice);
								map.put("PMaterID", StrUtil.nullToStr(secOrder.MaterID));
								map.put("LineType", secOrder.SalesCategoryID);
								map.put("Pricepolicy", "");
								map.put("SalesAttId", mater.SalesAttId == null ? "" : StrUtil.nullToStr(mater.SalesAttId).trim());
								map.put("Discountpolicy", "");
								map.put("Promotionpolicy", "");
								map.put("UnitType", StrUtil.nullToStr(secOrder.unittype));
								map.put("PLANOrderLineID", "");
								map.put("PLANOrder_ID", "");
								map.put("IsPLANOrder", 0);
								map.put("periodpromotionid", "");
								map.put("perioddetailid", "");
								map.put("Discount", 0);
								double basicUnitPrice;
								// For unit type 2 the base price is scaled by ConFactor. For
								// example, combprice 1.5 with ConFactor 12 gives 18.
								if(secOrder.unittype==2){
									basicUnitPrice=secOrder.combprice*secOrder.ConFactor;
								}else{
									basicUnitPrice=secOrder.combprice;
								}
								map.put("BasicUnitPrice",basicUnitPrice);//基础表单价
								map.put("totalamount", StrUtil.formatDouble(secOrder.combqty * mater.loc_buy * secOrder.combprice, "0.00"));
								// Links the sub-item to its parent line.
								map.put("POrderLineGUID", mater.OrderLineGUID);
								map.put("combqty",secOrder.combqty); //对应套装父项物料的订货数量
								map.put("issubmater",1);  //是子项物料
								map.put("WareHouseID", StrUtil.nullToStr(mater.WareHouseID));
								if (!TextUtils.isEmpty(secOrder.materAttributeName)) {
									List<HashMap<String,Object>> attlist=new ArrayList<>();
									HashMap<String,Object> attmap = new HashMap<String,Object>();
									attmap.put("OrderLineGUID", StrUtil.nullToStr(secOrder.OrderLineGUID));
									attmap.put("materAttributeId",secOrder.materAttributeId);
									attmap.put("QTY",secOrder.combqty*mater.loc_buy);
									attlist.add(attmap);
									map.put("AttList", attlist);
								}
								map.put("OrderType", mater.loc_orderType);//OrderType
								map.put("ManufacturingDate", secOrder.ManufacturingDate);//生产日期

								product_data.add(map);
							}
						}
					}
				}
			}
		}

		// Runs only after both passes, so sub-item lines are already in the list. The 702 step
		// runs after this one.
		formatUploadDataByCombo(product_data);
		if (txtTop==702) {
			formatOrderItemByUpData(product_data);
		}

		order_data.put("Detail",product_data);
		BaseUploadDataModels.add(order_data);

		// If this check fails, nothing is sent and no flags change.
		if (!checkBoxHolderDialog(product_data).isResult()) {
			return;
		}
		BaseUploadDataModel BaseUploadDataModel = new BaseUploadDataModel();
		// Copied into a local so the response is read from the field matching the method name
		// chosen here.
		boolean isExeNewBuyBtnFlag=isExeNewOrderMethod;
		// The 702 audit update takes precedence over edit and new. Within edit or new, the Open
		// method replaces the default when isExeNewOrderMethod is set.
		if (this.txtTop==702) {
			BaseUploadDataModel.setMethodName("Upload_SFA_Order_Header_UpdateByAudit");
		}
		else if(isEditOrder){
			//编辑订单
			BaseUploadDataModel.setMethodName("Upload_SFA_Order_Header_Update");
			if (isExeNewBuyBtnFlag) {
				BaseUploadDataModel.setMethodName("SFA_SyncUpload_SFA_Order_Header_Open");
			}
		}
		else{
			//新增订单
			BaseUploadDataModel.setMethodName("Upload_SFA_Order_Header");
			if (isExeNewBuyBtnFlag) {
				BaseUploadDataModel.setMethodName("SFA_SyncUpload_SFA_Order_Header_Open");
			}
		}


		BaseUploadDataModel.setParams(BaseUploadDataModels);
		BaseUploadReqModel.getUploadData().add(BaseUploadDataModel);
		
		Gson gson = new GsonBuilder().create();
		// order_data is held inside BaseUploadReqModel. Changes made to its maps before sending
		// appear when the model is serialized again.
		String bodyValue=gson.toJson(BaseUploadReqModel);
		
		Log.i("ok", "bodyValue:"+bodyValue);
		
		String apiPage = DMSGlobalService.getAPIPageUploadDown(this);

		DMSAsynTask dat=DMSAsynTask.create(this);

		ImageUpload imageUpload = new ImageUpload();

		dat.addLoginComm()
			.setParameter(apiPage)
			.setParameterBody(bodyValue)
			.setPreCallback(new DMSAsynTask.PreCallback() {
				@Override
				public DataResult doInBackground(DataResult dataResult) {
					//初始化资源获取最新版本号
					DataResult result= new DataResult();
					// When attachments exist and initUpload succeeds, each atturl is rewritten and
					// the request body is replaced with a fresh serialization.
					if (sxObj!=null) {
						if (sxObj.attList!=null&&sxObj.attList.size()>0) {
							result = imageUpload.initUpload(activity);
							if (result.isResult()) {
								// These are the same map objects put under "attachment" above, so
								// editing them in place changes the header that gets sent.
								List<HashMap<String,Object>> list=(List<HashMap<String, Object>>) order_data.get("attachment");
								for (HashMap<String, Object> map : list) {
									map.put("atturl",imageUpload.getFielUrl(TrSetData.getCameraUserPathName(),StrUtil.nullToStr(map.get("atturl"))));
								}
								Gson gson = new GsonBuilder().create();
								String bodyValue2 = gson.toJson(BaseUploadReqModel);
								dat.setParameterBody(bodyValue2);
								Log.i("ok", "body2："+bodyValue2);
							}
						}
					}
					return result;
				}
			})
			.setCallback(new DMSAsynTask.Callback() {
			
				@Override
				public void processing(DataResult data) {
					if(data.isResult()){
						Type type = new TypeToken<BaseResModel<BaseModel>>() {
		            	}.getType();
		            	DMSGlobalService.jsonToObj(data, type);

		            	BaseResModel<BaseModel> datas=(BaseResModel<BaseModel>) data.getDatas();

		            	// A failed isResult2 shows the server info as a toast and nothing else.
		            	if (!data.isResult2()) {
		    				DialogUtil.showToast(data.getInfo());
		    			}
		            	else if (datas!=null&&datas.isResult()) {
							// Must read the result field that matches the method name set before
							// the call.
							if(txtTop==702){
								orderNoList=datas.getData().Upload_SFA_Order_Header_UpdateByAudit;
							}
							else if(isExeNewBuyBtnFlag) {
								orderNoList=datas.getData().SFA_SyncUpload_SFA_Order_Header_Open;
							}
							else{
								orderNoList=isEditOrder?datas.getData().getUpload_SFA_Order_Header_Update():datas.getData().getUpload_SFA_Order_Header();
							}

							if (orderNoList==null||orderNoList.size()<=0) {
			            		showErrorTip("提交订单失败");
								return;
							}

							// Only the first returned entry decides the outcome. Type 4 opens the
							// special-price application screen with request 1020.
							if (orderNoList.get(0).type==4) {
								Bundle bundle = new Bundle();
								bundle.putString("reason", orderNoList.get(0).msg);
								Intent intent = new Intent(ShopOrderSubmitActivity.this, SxsqMainAct.class);
								intent.putExtras(bundle);
								ShopOrderSubmitActivity.this.startActivityForResult(intent,1020);
							}
							else if (orderNoList.get(0).type==3) {
								//提示确认后按提示类型再次提交
								android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ShopOrderSubmitActivity.this);
					    		View inflate = View.inflate(ShopOrderSubmitActivity.this, R.layout.shrew_exit_dialog, null);
					            builder.setView(inflate);
					            builder.setCancelable(true);
					    		final android.app.AlertDialog dialog = builder.create();
								dialog.show();
								TextView tvContent=(TextView) inflate.findViewById(R.id.tvContent);
								tvContent.setText(StrUtil.nullToStr(orderNoList.get(0).msg));

								TextView btn_cancel=(TextView) inflate.findViewById(R.id.btn_cancel);
								btn_cancel.setText(R.string.n);
								btn_cancel.setOnClickListener(new View.OnClickListener() {

				                    @Override
				                    public void onClick(View v) {
				                    	dialog.cancel();
				                    }
				                });

								TextView btn_ok=(TextView) inflate.findViewById(R.id.btn_ok);
								btn_ok.setText(R.string.y);
								btn_ok.setOnClickListener(new View.OnClickListener() {

				                    @Override
				                    public void onClick(View v) {
				                    	// This method never resets these flags. A later resubmit
				                    	// still carries every confirmation given before.
				                    	dialog.cancel();

			                    		//超申请退货额提交
			                    		if (orderNoList.get(0).msgtype==53) {
			                    			BackIsSubmit=1;
			                    		}
										else if (orderNoList.get(0).msgtype==57) {
											HSIsSubmit=1;
										}
										else if (orderNoList.get(0).msgtype==157) {
											JgIsSubmit=1;
										}
			                    		else if (orderNoList.get(0).msgtype==1) {
					                    	IsSubmit=1;
										}
			                    		//	账期超额提示提交
	            		                else if (orderNoList.get(0).msgtype==2) {
	            		                	IsDeadlineSubmit=1;
				                    	}
			                    		//单据最大金额提交
	            		                else if (orderNoList.get(0).msgtype==3) {
	            		                	IsMaxAmountSubmit=1;
				                    	}
			                    		//信控提交单据
	            		                else if (orderNoList.get(0).msgtype==4) {
	            		                	mIsCreditSubmit=1;
				                    	}
			                    		//库存提交单据
	            		                else if (orderNoList.get(0).msgtype==5) {
	            		                	mIsStockSubmit=1;
				                    	}
										else if(!TextUtils.isEmpty(orderNoList.get(0).msgtypekey)){
											upDataTipMap.put(orderNoList.get(0).msgtypekey,"1");
				                    	}
	            		                else {
	            		                	IsSubmit=1;
				                    	}
				                        uploadDMSOrder();
				                    }
				                });
							}
							else if (orderNoList.get(0).type==2) {
								showErrorTip(orderNoList.get(0).msg);
							}
							else if (orderNoList.get(0).type==1) {
								android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ShopOrderSubmitActivity.this);
					    		View inflate = View.inflate(ShopOrderSubmitActivity.this, R.layout.shrew_exit_dialog, null);
					            builder.setView(inflate);
					            builder.setCancelable(true);
					    		final android.app.AlertDialog dialog = builder.create();
								dialog.show();
								TextView tvContent=(TextView) inflate.findViewById(R.id.tvContent);
								tvContent.setText(StrUtil.nullToStr(orderNoList.get(0).msg));

								TextView btn_cancel=(TextView) inflate.findViewById(R.id.btn_cancel);
								btn_cancel.setText(R.string.n);
								btn_cancel.setOnClickListener(new View.OnClickListener() {

					                    @Override
					                    public void onClick(View v) {
					                    	dialog.cancel();
					                    }
					                });

								TextView btn_ok=(TextView) inflate.findViewById(R.id.btn_ok);
								btn_ok.setText(R.string.y);
								btn_ok.setOnClickListener(new View.OnClickListener() {

					                    @Override
					                    public void onClick(View v) {
					                    	dialog.cancel();
					                    	IsSubmit=1;
					                        uploadDMSOrder();
					                    }
					                });
							}
							else{
								// An empty OrderNo marks the update as unsuccessful. Only in edit
								// mode does that stop here with the server message. A new order
								// still goes on to the result screen.
								if ("".equals(orderNoList.get(0).OrderNo)) {
									isModifySucess=false;
								}
								else{
									isModifySucess=true;
								}

								if (isEditOrder&&!isModifySucess&&orderNoList!=null) {//明细校验错误
									DialogUtil.showToast(orderNoList.get(0).msg);
									return;
								}
								
								//记住上次选过的配货商
								if(txtTop==1
										||(txtTop==2&&!TextUtils.isEmpty(driverIDs))){
									SharedPreferencesUtil.saveValue("ordersub_driverId_"+txtTop, driverIDs);
								}
								
								Bundle bundle = new Bundle();
								bundle.putSerializable("OrderGUID", orderKey);
								bundle.putSerializable("CustomerData", customerData);
								bundle.putString("Time", fh_time);
								bundle.putBoolean("isEditOrder", isEditOrder);
								if (txtTop==1) {
									bundle.putString("isPrio", isPrio==1?"是":"否");
									bundle.putString("isZt", isZt==1?"是":"否");
								}
								bundle.putString("Remark", UtilMenTen.replaceBlank(tv_remark.getText().toString()));
								bundle.putInt("txtTop", txtTop);
								bundle.putInt("txtTopMoudle", txtTopMoudle);
								bundle.putDouble("yhMoney", yhAmount);
								if (orderNoList!=null&&orderNoList.size()>0) {
									bundle.putString("orderId",orderNoList.get(0).OrderID);
								}
								bundle.putBoolean("isWholeSaler",isWholeSaler);
								bundle.putBoolean("isBf", getIntent().getBooleanExtra("isBf",false));
								Intent intent = new Intent(ShopOrderSubmitActivity.this, ShopDetailsResultActivity.class);
								intent.putExtras(bundle);
								ShopOrderSubmitActivity.this.startActivityForResult(intent,99);
								// Set only after the result screen has been started.
								isOver = true;
							}
		            	}else{
		            		showErrorTip(datas.getErrorMsg());
		            	}
					}else{
						showErrorTip(data.getInfo());
					}
				}
	
				@Override
				public void doInBackground(DataResult data) {
					// After a successful response, each attachment with a local path is uploaded.
					// A failure marks the whole result false and the loop continues, so the info
					// kept is from the last failure.
					if(data.isResult()){
						if(data.isResult2()){
							if (sxObj!=null) {
								if (sxObj.attList!=null&&sxObj.attList.size()>0) {
									for (int i = 0; i < sxObj.attList.size(); i++) {
										AttachmentModel secOrder = sxObj.attList.get(i);
										String path=secOrder.photoAbsUrl;
										if (path!=null&&path.length()>0) {
											DataResult result = imageUpload.uploadDataImg(new File(path),ShopOrderSubmitActivity.this);
						            		if (!result.isResult()) {
						            			data.setResult(false);
						            			data.setInfo(result.getInfo());
											}
										}
									}
			            		}
							}
						}else{
		            		data.setResult(false);
		            	}
					}else{
						data.setResult(false);
					}
				}
			}).execute("");
	}

    // Builds the submit-order line maps for combo promotion items, their sub-items and gifts.
    private void formatUploadDataByCombo(List<HashMap<String, Object>> sub_uploadMaterDataList) {
        // Rows are only appended to the caller's list, which must be non-null. A null or empty
        // uploadMaterData leaves the list unchanged.
        if (uploadMaterData != null && uploadMaterData.size() > 0) {
            HashMap<String, Object> item;
            BasMaterielData materielData;
            for (BasMaterielData data1 : uploadMaterData.values()) {
                // Only combo-promotion lines (LineType 19) with a positive count are expanded. All
                // other lines are skipped here.
                if (data1.loc_buy > 0 && data1.LineType == 19) {
                    // These locals are reused across every row kind, so each must be reassigned
                    // before use within its branch.
                    double smallerbuy;
                    double sub_UnitPrice;
                    double sub_Discount;
                    double totalamount;
                    double f_SalePrice;
                    // 构造Json类型  组合促销费用的主商品
                    Integer OrderType = data1.loc_orderType;
                    if (data1.comboPromotionBuys != null && data1.comboPromotionBuys.size() > 0) {
                        for (int index = 0; index < data1.comboPromotionBuys.size(); index++) {
                            materielData = data1.comboPromotionBuys.get(index);
                            item = new HashMap<String, Object>();
                            item.put("OrderGUID", orderKey);
                            if (TextUtils.isEmpty(materielData.OrderLineGUID)) {
                                // The new GUID is stored back on the item. This lets the attribute
                                // rows, the one-item-multi-code rows and later calls reuse the
                                // same id instead of minting a new one each time.
                                materielData.OrderLineGUID = UUID.randomUUID().toString();
                            }
                            item.put("OrderLineGUID", StrUtil.nullToStr(materielData.OrderLineGUID));
                            item.put("ProductID", StrUtil.nullToStr(materielData.MaterID));
                            item.put("QTY", materielData.loc_buy);
                            // A null yhPrice falls back to SalePrice. The price is rounded to six
                            // decimals before it is used for the discount, the base price and the
                            // total, so all three agree.
                            sub_UnitPrice = materielData.yhPrice == null ? StrUtil.formatDouble(materielData.SalePrice, "0.000000") :
                                    StrUtil.formatDouble(materielData.yhPrice, "0.000000");
                            item.put("UnitPrice", sub_UnitPrice);
                            item.put("PMaterID", StrUtil.nullToStr(data1.MaterID));
                            item.put("LineType", materielData.SalesCategoryID);
                            item.put("Pricepolicy", StrUtil.nullToStr(materielData.Pricepolicy));
                            item.put("SalesAttId", materielData.SalesAttId == null ? "" : StrUtil.nullToStr(materielData.SalesAttId).trim());
                            item.put("Discountpolicy", "");
                            item.put("Promotionpolicy", "");
                            item.put("UnitType", StrUtil.nullToStr(materielData.UnitType));
                            item.put("PLANOrderLineID", "");
                            item.put("PLANOrder_ID", "");
                            item.put("IsPLANOrder", 0);
                            item.put("periodpromotionid", "");
                            item.put("perioddetailid", "");
                            // A null parent marks a first-level buy item. Nested sub-items pass
                            // their buy item as the parent.
                            sub_Discount = BasMaterielData.comboPromotionPromDisc(
                                    materielData, null, sub_UnitPrice);
                            item.put("Discount", StrUtil.formatDouble(sub_Discount, "0.00"));
                            // For UnitType "2" the unit price is scaled by ConFactor. Example:
                            // ConFactor 12 at 1.5 gives 18.0.
                            item.put("BasicUnitPrice", "2".equals(materielData.UnitType) ?
                                    materielData.ConFactor * sub_UnitPrice : sub_UnitPrice); // 客户端用，基本单位单价
                            smallerbuy = materielData.loc_buy;
                            totalamount = smallerbuy * sub_UnitPrice;
                            if (materielData.IsPLANOrder == 1) {
                                // When txtTop is 103 or 301, the promotion discount is kept even
                                // for plan-order lines.
                                if (txtTop != 103 && txtTop != 301) {
                                    sub_Discount = materielData.allDgDiscount;
                                }
                            }
                            item.put("totalamount", StrUtil.formatDouble(totalamount - sub_Discount, "0.00"));
                            // The combo line's own GUID is never generated here, so it must
                            // already be set. Otherwise children are sent with an empty or null
                            // parent.
                            item.put("POrderLineGUID", data1.OrderLineGUID);
                            item.put("combqty", materielData.loc_buy);
                            item.put("issubmater", 2); // 2 组合促销的子商品
                            item.put("WareHouseID", StrUtil.nullToStr(data1.WareHouseID));
                            item.put("OrderType", OrderType);
                            item.put("ManufacturingDate", materielData.ManufacturingDate);

                            // 附加属性项
                            if (materielData.AttList != null && materielData.AttList.size() > 0) {
                                List<HashMap<String, Object>> mapList = new ArrayList<HashMap<String, Object>>();
                                for (ShopNorm shopNorm : materielData.AttList) {
                                    if (shopNorm.PurNum > 0) {
                                        HashMap<String, Object> mapItem = new HashMap<String, Object>();
                                        mapItem.put("OrderLineGUID", StrUtil.nullToStr(materielData.OrderLineGUID));
                                        mapItem.put("materAttributeId", shopNorm.materAttributeId);
                                        // The attribute quantity scales by the combo line's count,
                                        // not the sub-item's own count. Example: PurNum 2 with the
                                        // combo bought 3 times gives 6. Entries with PurNum 0 or
                                        // less are left out.
                                        mapItem.put("QTY", shopNorm.PurNum * data1.loc_buy);
                                        mapList.add(mapItem);
                                    }
                                }
                                item.put("AttList", mapList);
                            }

                            // The row is appended before its one-item-multi-code rows, so each
                            // parent precedes its children in the upload list.
                            sub_uploadMaterDataList.add(item);
                            // 处理一物多码
                            if (materielData.ypxList != null) {
                                for (BasMaterielData data2 : materielData.ypxList) {
                                    // Each extra-code entry is pointed at this sub-item's GUID. A
                                    // GUID is assigned if it has none, and this mutates the shared
                                    // objects.
                                    data2.POrderLineGUID = materielData.OrderLineGUID;
                                    if (TextUtils.isEmpty(data2.OrderLineGUID)) {
                                        data2.OrderLineGUID = UUID.randomUUID().toString();
                                    }
                                    sub_uploadMaterDataList.add(getComboYxp(orderKey, data2,
                                            1, OrderType));
                                }
                            }

                            // 获取第 n 个子商品
                            List<BasMaterielData> comboMSaleData = materielData.comboPromotionMSaleData;
                            // comboPromotionMSaleData is read without a null check, so it must be
                            // non-null for every buy item. An empty list adds no rows.
                            for (int n = 0; n < comboMSaleData.size(); n++) {
                                BasMaterielData lastData = comboMSaleData.get(n);
                                // 构造Json类型
                                item = new HashMap<String, Object>();
                                item.put("OrderGUID", orderKey);
                                if (TextUtils.isEmpty(lastData.OrderLineGUID)) {
                                    lastData.OrderLineGUID = UUID.randomUUID().toString();
                                }
                                item.put("OrderLineGUID", StrUtil.nullToStr(lastData.OrderLineGUID));
                                item.put("ProductID", StrUtil.nullToStr(lastData.MaterID));
                                item.put("QTY", lastData.loc_buy);
                                sub_UnitPrice = lastData.yhPrice == null ? StrUtil.formatDouble(lastData.SalePrice, "0.000000") :
                                        StrUtil.formatDouble(lastData.yhPrice, "0.000000");
                                item.put("UnitPrice", sub_UnitPrice);
                                // Nested sub-items are parented to the combo buy item (its MaterID
                                // and OrderLineGUID), not to the combo line. WareHouseID and
                                // OrderType still come from the combo line.
                                item.put("PMaterID", StrUtil.nullToStr(materielData.MaterID));
                                // Nested rows send their own LineType, while first-level buy items
                                // send SalesCategoryID in this field.
                                item.put("LineType", lastData.LineType);
                                item.put("Pricepolicy", "");
                                item.put("SalesAttId", StrUtil.nullToStr(lastData.SalesAttId).trim());
                                item.put("Discountpolicy", "");
                                item.put("Promotionpolicy", lastData.Promotionpolicy);
                                item.put("UnitType", StrUtil.nullToStr(lastData.UnitType));
                                item.put("PLANOrderLineID", "");
                                item.put("PLANOrder_ID", "");
                                item.put("IsPLANOrder", 0);
                                item.put("periodpromotionid", "");
                                item.put("perioddetailid", "");
                                sub_Discount = BasMaterielData.comboPromotionPromDisc(
                                        lastData, materielData, sub_UnitPrice);
                                item.put("Discount", StrUtil.formatDouble(sub_Discount, "0.00"));
                                item.put("BasicUnitPrice", "2".equals(lastData.UnitType) ?
                                        lastData.ConFactor * sub_UnitPrice : sub_UnitPrice); // 客户端用，基本单位单价
                                smallerbuy = lastData.loc_buy;
                                totalamount = smallerbuy * sub_UnitPrice;
                                if (lastData.IsPLANOrder == 1) {
                                    if (txtTop != 103 && txtTop != 301) {
                                        sub_Discount = lastData.allDgDiscount;
                                    }
                                }
                                item.put("totalamount", StrUtil.formatDouble(totalamount - sub_Discount, "0.00"));

                                item.put("POrderLineGUID", materielData.OrderLineGUID);
                                item.put("combqty", lastData.loc_buy);
                                item.put("issubmater", 2); // 2 组合促销的子商品
                                item.put("WareHouseID", StrUtil.nullToStr(data1.WareHouseID));
                                item.put("OrderType", OrderType);
                                item.put("ManufacturingDate", lastData.ManufacturingDate);

                                // 附加属性项
                                if (lastData.AttList != null && lastData.AttList.size() > 0) {
                                    List<HashMap<String, Object>> mapList = new ArrayList<HashMap<String, Object>>();
                                    for (ShopNorm shopNorm : lastData.AttList) {
                                        if (shopNorm.PurNum > 0) {
                                            HashMap<String, Object> mapItem = new HashMap<String, Object>();
                                            mapItem.put("OrderLineGUID", StrUtil.nullToStr(lastData.OrderLineGUID));
                                            mapItem.put("materAttributeId", shopNorm.materAttributeId);
                                            mapItem.put("QTY", shopNorm.PurNum * data1.loc_buy);
                                            mapList.add(mapItem);
                                        }
                                    }
                                    item.put("AttList", mapList);
                                }
                                sub_uploadMaterDataList.add(item);

                                // 处理一物多码
                                if (lastData.ypxList != null) {
                                    for (BasMaterielData data2 : lastData.ypxList) {
                                        data2.POrderLineGUID = lastData.OrderLineGUID;
                                        if (TextUtils.isEmpty(data2.OrderLineGUID)) {
                                            data2.OrderLineGUID = UUID.randomUUID().toString();
                                        }
                                        sub_uploadMaterDataList.add(getComboYxp(orderKey, data2,
                                                1, OrderType));
                                    }
                                }
                            }
                        }
                    }

                    // 获取第n个赠品
                    if (data1.comboPromotionGifts != null && data1.comboPromotionGifts.size() > 0) {
                        for (int index = 0; index < data1.comboPromotionGifts.size(); index++) {
                            materielData = data1.comboPromotionGifts.get(index);
                            item = new HashMap<String, Object>();
                            item.put("OrderGUID", orderKey);
                            if (TextUtils.isEmpty(materielData.OrderLineGUID)) {
                                materielData.OrderLineGUID = UUID.randomUUID().toString();
                            }
                            item.put("OrderLineGUID", StrUtil.nullToStr(materielData.OrderLineGUID));
                            item.put("ProductID", StrUtil.nullToStr(materielData.MaterID));
                            item.put("QTY", materielData.loc_buy);

                            // 赠品没有折扣，直接取售价
                            f_SalePrice = materielData.SalePrice;
                            if ("2".equals(materielData.UnitType)) {
                                f_SalePrice = materielData.SmallPrice;
                            }
                            item.put("UnitPrice", f_SalePrice);
                            item.put("PMaterID", StrUtil.nullToStr(data1.MaterID));
                            item.put("LineType", materielData.LineType);
                            item.put("Pricepolicy", "");
                            item.put("SalesAttId", StrUtil.nullToStr(materielData.SalesAttId).trim());
                            item.put("Discountpolicy", "");
                            item.put("Promotionpolicy", "");
                            item.put("UnitType", StrUtil.nullToStr(materielData.UnitType));
                            item.put("PLANOrderLineID", "");
                            item.put("PLANOrder_ID", "");
                            item.put("IsPLANOrder", 0);
                            item.put("periodpromotionid", "");
                            item.put("perioddetailid", "");
                            item.put("Discount", 0);
                            // For UnitType "2" this multiplies SmallPrice, not SalePrice, by
                            // ConFactor.
                            item.put("BasicUnitPrice", "2".equals(materielData.UnitType) ?
                                    materielData.ConFactor * f_SalePrice : f_SalePrice); // 客户端用，基本单位单价
                            smallerbuy = materielData.loc_buy;
                            item.put("totalamount", StrUtil.formatDouble(f_SalePrice * smallerbuy, "0.00"));
                            item.put("POrderLineGUID", data1.OrderLineGUID);
                            item.put("combqty", materielData.loc_buy);
                            item.put("issubmater", 2); // 2 组合促销的子商品
                            item.put("WareHouseID", StrUtil.nullToStr(data1.WareHouseID));
                            item.put("OrderType", OrderType);
                            item.put("ManufacturingDate", materielData.ManufacturingDate);
                            // 附加属性项
                            if (materielData.AttList != null && materielData.AttList.size() > 0) {
                                List<HashMap<String, Object>> mapList = new ArrayList<HashMap<String, Object>>();
                                for (ShopNorm shopNorm : materielData.AttList) {
                                    HashMap<String, Object> mapItem = new HashMap<String, Object>();
                                    mapItem.put("OrderLineGUID", StrUtil.nullToStr(materielData.OrderLineGUID));
                                    mapItem.put("materAttributeId", shopNorm.materAttributeId);
                                    // Unlike buy items, gift attributes take PurNum as is, with no
                                    // combo multiplier. Zero counts are kept too.
                                    mapItem.put("QTY", shopNorm.PurNum);
                                    mapList.add(mapItem);
                                }
                                item.put("AttList", mapList);
                            }
                            sub_uploadMaterDataList.add(item);
                            // 处理一物多码
                            if (materielData.ypxList != null) {
                                for (BasMaterielData data2 : materielData.ypxList) {
                                    data2.POrderLineGUID = materielData.OrderLineGUID;
                                    if (TextUtils.isEmpty(data2.OrderLineGUID)) {
                                        data2.OrderLineGUID = UUID.randomUUID().toString();
                                    }
                                    sub_uploadMaterDataList.add(getComboYxp(orderKey, data2,
                                            1, OrderType));
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    //组装订单数据并上传，服务端返回提示时确认后重新提交
    private void uploadTMSOrder() {
        BaseUploadReqModel body = new BaseUploadReqModel();
        List<HashMap<String, Object>> parDataList = new ArrayList<>();

        HashMap<String, Object> orderHead = new HashMap<>();
        orderHead.put("OrderGUID", orderKey);
        orderHead.put("VisitID", StrUtil.nullToStr(VisitID));
        orderHead.put("CustomerID", id);
        orderHead.put("OrderDate", order_time.getText().toString());
        orderHead.put("DeliveryDate", fh_time);

        orderHead.put("TotalAmount", StrUtil.formatDoubleStr(this.allprice,"0.00"));
        // intValue truncates any fraction, e.g. 2.5 → 2.
        orderHead.put("TotalQty", allSum.intValue());

        orderHead.put("Remark", UtilMenTen.replaceBlank(tv_remark.getText().toString()));

        //联系人信息
        orderHead.put("ContactMessage",StrUtil.nullToStr(tvContact.getText().toString()));
        orderHead.put("SignedLon", this.longitude);
        orderHead.put("SignedLat", this.latitude);
        // Order type is 51 only when txtTop is 4, and 53 for every other value.
        int orderType = txtTop==4?51:53;
        orderHead.put("OrderType", orderType);//订单类型
        //是否立即支付
        orderHead.put("isimmediatepay", isPayByCash);
        orderHead.put("IsSubmit", IsSubmit);

        orderHead.put("Isdiscountcost", Isdiscountcost);
        orderHead.put("IsDeadlineSubmit", IsDeadlineSubmit);
        orderHead.put("IsMaxAmountSubmit", IsMaxAmountSubmit);
        orderHead.put("IsCreditSubmit", mIsCreditSubmit);
        orderHead.put("IsStockSubmit", mIsStockSubmit);
        orderHead.put("BackIsSubmit", BackIsSubmit);
        orderHead.put("JgIsSubmit", JgIsSubmit);
        orderHead.put("HSIsSubmit", HSIsSubmit);
        // Keys confirmed through msgtypekey are written after the fixed flags. A key with the same
        // name as a fixed flag therefore overrides it.
        for(Map.Entry<String,String> entry:upDataTipMap.entrySet()){
            orderHead.put(entry.getKey(), entry.getValue());
        }
        orderHead.put("ApplyReason", this.sxObj!=null?this.sxObj.applyReason:"");
        // ApplyType is 1 exactly when an application object is present, and its reason is sent
        // with it.
        orderHead.put("ApplyType", this.sxObj!=null?1:0);
        orderHead.put("IsApplyOrder", IsApplyOrder);
        orderHead.put("settlecustomerid", StrUtil.nullToStr(customerData.settlecustomerid));
        // A department is sent only for txtTop 4 or 5, and not when isDms2Tms is set.
        if ((txtTop == 4 || txtTop == 5) && !isDms2Tms) {
            orderHead.put("deptid", BaseValue.getSingle(deptList).id);
        }
        // A sales type is sent for txtTop 1, 2, 4 or 5, unless the customer is a wholesaler.
        if ((txtTop == 1 || txtTop == 4||txtTop==2||txtTop == 5) && !this.isWholeSaler) {
            orderHead.put("SalesTypeId", BaseValue.getSingle(salesTypeList).id);
        }

        List<HashMap<String, Object>> orderOfs = new ArrayList<>();

        for (BasMaterielData item : uploadMaterData.values()) {
            // Lines with zero or negative quantity are left out of the detail entirely.
            if(item.loc_buy>0){
                HashMap<String, Object> orderOfsObj = new HashMap<>();
                orderOfsObj.put("OrderLineGUID", StrUtil.nullToStr(item.OrderLineGUID));
                orderOfsObj.put("OrderGUID", orderKey);
                orderOfsObj.put("ProductID", item.MaterID);
                orderOfsObj.put("UnitType", item.UnitType);
                orderOfsObj.put("QTY", item.loc_buy);

                // yhPrice takes precedence over SalePrice when present. Both are rounded to 6
                // decimals.
                double uPrice = item.yhPrice == null ? StrUtil.formatDouble(item.SalePrice, "0.000000") : StrUtil.formatDouble(item.yhPrice, "0.000000");

                orderOfsObj.put("UnitPrice", uPrice);

                //处理参数
                orderOfsObj.put("PMaterID", item.PMaterID);
                orderOfsObj.put("LineType", item.LineType);

                orderOfsObj.put("Pricepolicy", item.Pricepolicy);
                // A null SalesAttId becomes an empty string, and other values are trimmed.
                orderOfsObj.put("SalesAttId", item.SalesAttId==null?"":StrUtil.nullToStr(item.SalesAttId).trim());
                orderOfsObj.put("Discountpolicy", item.Discountpolicy);

                orderOfsObj.put("Promotionpolicy", item.Promotionpolicy);

                // Batch and production date are always sent as "All".
                orderOfsObj.put("batchno", "All");
                orderOfsObj.put("ProductionDate", "All");

                //PLAN单参数
                orderOfsObj.put("IsPLANOrder", item.IsPLANOrder);
                // The PLAN line id comes from OrderLineID, not OrderLineGUID.
                orderOfsObj.put("PLANOrderLineID", StrUtil.nullToStr(item.OrderLineID));
                orderOfsObj.put("PLANOrder_ID", StrUtil.nullToStr(item.planOrderID));

                orderOfsObj.put("OrderType",item.loc_orderType);
                orderOfsObj.put("planordertype", StrUtil.nullToStr(item.planordertype));

                double discount=0;
                // PLAN lines send allDgDiscount unrounded, except when txtTop is 103 or 301. Every
                // other line goes through the branch below and is rounded to 2 decimals.
                if (item.IsPLANOrder == 1 && txtTop != 103&&txtTop!=301) {
                    //PALN 折扣
                    discount = item.allDgDiscount;
                    orderOfsObj.put("Discount", item.allDgDiscount);
                } else {
                    if (item.LineType == 11) {
                        //赠品分担
                        double sumPrice = 0;
                        if (mSaleData != null && mSaleData.size() > 0) {
                            for (BasMaterielData fdData : mSaleData) {
                                // Gift-line cost sharing: each sharing sale line pointing at this
                                // gift contributes B×G/(B+G), where B is that line's yhPrice×qty
                                // and G is this gift's qty×unit price. For example, B=100 and G=50
                                // give 5000/150 = 33.33.
                                if (fdData.POrderLineGUID != null && fdData.POrderLineGUID.equals(item.OrderLineGUID) && fdData.iscostsharing == 1) {
                                    double v2 = fdData.yhPrice * fdData.loc_buy * (item.loc_buy * uPrice);
                                    double v3 = fdData.yhPrice * fdData.loc_buy + item.loc_buy * uPrice;
                                    sumPrice = sumPrice + v2 / v3;
                                }
                            }
                        }
                        discount=sumPrice+item.discount;
                        // For editable promotion discounts, a user-edited or modified line keeps
                        // its own discount instead of the computed share.
                        if(ShopOrderSubmitUtil.isUseEditPromDisc(txtTop)&&(item.isEditMater || item.isDiscountModify)){
                            discount=item.discount;
                        }
                    } else if (item.LineType == 12 && item.Promotionpolicy != null && item.Promotionpolicy.length() > 0 && item.iscostsharing == 1) {
                        //公式 买品分担  （买品价格x买品数量)平方/[（买品价格x买品数量）+（赠品价格x赠品数量）]
                        double v1 = 0;
                        if (mBuyData != null && mBuyData.size() > 0) {
                            // Only the first matching gift line (LineType 11, qty > 0) is used
                            // because of the break. With no match, v1 stays 0 and the share
                            // reduces to v2 + item.discount.
                            for (BasMaterielData buyItem : mBuyData) {
                                if (buyItem.LineType == 11 && buyItem.loc_buy > 0) {
                                    if (item.POrderLineGUID != null && item.POrderLineGUID.equals(buyItem.OrderLineGUID) && item.iscostsharing == 1) {
                                        double bPrice = buyItem.yhPrice == null ? StrUtil.formatDouble(buyItem.SalePrice, "0.000000") : StrUtil.formatDouble(buyItem.yhPrice, "0.000000");
                                        v1 = bPrice * buyItem.loc_buy;
                                        break;
                                    }
                                }
                            }
                        }

                        double v2 = StrUtil.formatDouble(item.loc_buy * uPrice, "0.000000");
                        double v3 = v1 + v2;
                        discount= (v2 * v2) / v3+item.discount;

                    } else {
                        // Quantity (58) and amount (158) allowance lines carry a discount only
                        // when txtTop is 1 or 4. Otherwise their discount stays 0.
                        if(item.LineType==58){//按量折让
                            if(txtTop==1||txtTop==4){
                                discount+=item.discount;
                            }
                        }
                        if(item.LineType==158){//满额折让
                            if(txtTop==1||txtTop==4){
                                discount+=item.discount;
                            }
                        }

                    }
                    orderOfsObj.put("Discount", StrUtil.formatDouble(discount, "0.00"));
                }

                double basePrice = 0;
                // Lines with a price policy or a period promotion, and modified lines, report
                // mBasPrice as the base price. All others report SalePrice. LineType 18 and PLAN
                // lines resolve to these same two values.
                if ((item.Pricepolicy != null && item.Pricepolicy.length() > 0) ||
                        (item.periodpromotionid != null && item.periodpromotionid.length() > 0)) {
                    if(item.LineType==18){
                        double allMPrice=item.mBasPrice;
                        basePrice = allMPrice;

                    }else {
                        basePrice = item.mBasPrice;
                    }

                } else if (item.isModify) {
                    basePrice = item.mBasPrice;
                } else if (item.IsPLANOrder == 1) {
                    basePrice = txtTop == 103||txtTop==301 ? item.SalePrice : item.SalePrice;
                } else {
                    basePrice = item.SalePrice;
                }

                orderOfsObj.put("BasicUnitPrice", basePrice);

                // Line amount = qty × unit price − discount. For example, 3 × 12.50 − 2.00 =
                // 35.50. This is the same discount that was sent above.
                double v1 = item.loc_buy * uPrice - discount;

                orderOfsObj.put("totalamount", StrUtil.formatDouble(v1, "0.00"));
                orderOfsObj.put("POrderLineGUID", StrUtil.nullToStr(item.POrderLineGUID));
                orderOfsObj.put("combqty", 0);
                orderOfsObj.put("issubmater", 0);
                orderOfsObj.put("Remark", UtilMenTen.replaceBlank(item.remark));
                //属性
                if (item.AttList != null && item.AttList.size() > 0) {
                    if (totalNUm(item.AttList) > 0) {
                        List<HashMap<String, Object>> attList1 = new ArrayList<>();
                        for (int i = 0; i < item.AttList.size(); i++) {
                            // Only attributes with a positive PurNum are sent as attribute rows.
                            if (item.AttList.get(i).PurNum > 0) {
                                HashMap<String, Object> map = new HashMap<>();
                                map.put("OrderLineGUID", item.OrderLineGUID);
                                map.put("materAttributeId", item.AttList.get(i).materAttributeId);
                                map.put("QTY", item.AttList.get(i).PurNum);
                                attList1.add(map);
                            }
                        }
                        orderOfsObj.put("AttList", attList1);
                    }
                }
                orderOfs.add(orderOfsObj);
            }
        }

        //组合子件单独上传
        if (uploadMaterData != null && uploadMaterData.size() > 0) {
            for (BasMaterielData ii : uploadMaterData.values()) {
                if(ii.loc_buy>0){
                    if (ii.LineType == 17 && ii.combineList != null && ii.combineList.size() > 0) {
                        for (int i = 0; i < ii.combineList.size(); i++) {
                            CombineMater mater = ii.combineList.get(i);
                            HashMap<String, Object> orderOfsObj = new HashMap<>();
                            orderOfsObj.put("OrderGUID", orderKey);
                            orderOfsObj.put("OrderLineGUID", StrUtil.nullToStr(mater.OrderLineGUID));
                            orderOfsObj.put("ProductID", StrUtil.nullToStr(mater.SubMaterID));
                            // Component qty scales with the parent qty. For example, combqty 2 × 3
                            // parents = 6.
                            orderOfsObj.put("QTY", mater.combqty*ii.loc_buy);

                            double uPrice = mater.combprice;
                            orderOfsObj.put("UnitPrice", uPrice);

                            //处理参数
                            orderOfsObj.put("PMaterID", StrUtil.nullToStr(mater.MaterID));
                            orderOfsObj.put("LineType", mater.SalesCategoryID);

                            orderOfsObj.put("Pricepolicy", "");
                            orderOfsObj.put("SalesAttId", ii.SalesAttId==null?"":StrUtil.nullToStr(ii.SalesAttId).trim());
                            orderOfsObj.put("Discountpolicy", "");
                            orderOfsObj.put("Promotionpolicy", "");
                            orderOfsObj.put("UnitType", StrUtil.nullToStr(mater.unittype));   //单位

                            //PLAN单参数
                            orderOfsObj.put("PLANOrderLineID", "");
                            orderOfsObj.put("PLANOrder_ID", "");
                            orderOfsObj.put("IsPLANOrder", 0);
                            orderOfsObj.put("periodpromotionid","");
                            orderOfsObj.put("perioddetailid", "");
                            double unitPrice=uPrice;
                            // For unittype 2, the base price is the unit price times ConFactor,
                            // e.g. 1.5 × 12 = 18. The line amount still uses the unmultiplied
                            // price.
                            if(mater.unittype==2){
                                //箱单位按换算系数计算基本单价
                                unitPrice=uPrice*mater.ConFactor;
                            }
                            orderOfsObj.put("Discount", 0);

                            orderOfsObj.put("BasicUnitPrice", unitPrice);
                            orderOfsObj.put("totalamount", StrUtil.formatDouble(mater.combqty*ii.loc_buy * uPrice, "0.00"));
                            orderOfsObj.put("POrderLineGUID", ii.OrderLineGUID);
                            orderOfsObj.put("combqty", mater.combqty);
                            orderOfsObj.put("issubmater", 1);
                            // An attribute row is added for a component only when it has an
                            // attribute name. Its qty is scaled like the line qty.
                            if (!TextUtils.isEmpty(mater.materAttributeName)) {
                                List<HashMap<String, Object>> attList1 = new ArrayList<>();
                                HashMap<String, Object> map = new HashMap<>();
                                map.put("OrderLineGUID", StrUtil.nullToStr(mater.OrderLineGUID));
                                map.put("materAttributeId", mater.materAttributeId);
                                map.put("QTY", mater.combqty*ii.loc_buy);
                                attList1.add(map);
                                orderOfsObj.put("AttList", attList1);
                            }
                            orderOfsObj.put("OrderType",ii.loc_orderType);
                            orderOfs.add(orderOfsObj);
                        }
                    }
                }

            }
        }
        // Runs after both regular lines and combo components are in the list, so it sees the full
        // detail.
        formatUploadDataByCombo(orderOfs);
        orderHead.put("Detail", orderOfs);
        List<HashMap<String, Object>> listObj=new ArrayList<>();
        // Barcodes from every key are flattened into one list. "List" is added only when there is
        // at least one barcode.
        for(List<BarCodeModel> list:barCodeMap.values()){
            for(int i=0;i<list.size();i++){
                BarCodeModel tt=list.get(i);
                // This local map shadows the barCodeMap field. Inside the loop the name refers to
                // the per-barcode row.
                HashMap<String, Object> barCodeMap = new HashMap<>();
                barCodeMap.put("OrderGUID",orderKey);
                barCodeMap.put("MaterID", tt.MaterID);
                barCodeMap.put("barcode", tt.barcode);
                listObj.add(barCodeMap);
            }

        }
        if(listObj.size()>0) {
            orderHead.put("List", listObj);
        }

        // The check runs before the header is added to the request, so a false result sends
        // nothing.
        if(!checkBoxHolderDialog(orderOfs).isResult()){
            return;
        }
        parDataList.add(orderHead);

        BaseUploadDataModel uploadData = new BaseUploadDataModel();
        uploadData.setMethodName("Upload_TMSCarLoad_SFA_Order_Header");
        uploadData.setParams(parDataList);
        body.getUploadData().add(uploadData);

        Gson g2 = new GsonBuilder().create();
        String bodyValue = g2.toJson(body);

        // The full request body, including customer and location, is written to logcat and to the
        // saved log.
        Log.i("ok", "bodyValue:" + bodyValue);

        String uDown = DMSGlobalService.getAPIPageUploadDown(this);
        saveLog("uploadTMSOrder:" + uDown + "=" + bodyValue);
        // The response handler runs on the callback, and a confirmed prompt re-enters this method
        // from the dialog button.
        DMSAsynTask.create(this).addLoginComm().setParameter(uDown).setParameterBody(bodyValue)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult result) {
                        saveLog("uploadTMSOrder=processing:" + result.getDataStr());
                        if (result.isResult()) {
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(result, type);
                            BaseResModel<BaseModel> res = (BaseResModel<BaseModel>) result.getDatas();
                            // Three levels must all succeed before the order number is read: the
                            // transport result, isResult2, and the response model's own result.
                            if (result.isResult2()) {
                                if (res.isResult()) {
                                    orderNoList = res.getData().getUpload_TMSCarLoad_SFA_Order_Header();
                                    //获取到单号
                                    if (orderNoList != null && orderNoList.size() > 0) {
                                        // An empty OrderNo means the server returned a prompt
                                        // instead of an order. Type 3 and type 1 ask the user to
                                        // confirm and resubmit, type 2 only shows the message, and
                                        // any other type proceeds to commitData.
                                        if (orderNoList.get(0).OrderNo == null || orderNoList.get(0).OrderNo.length() == 0) {
                                            if(orderNoList.get(0).type==3){
                                                final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ShopOrderSubmitActivity.this);
                                                View view = View.inflate(ShopOrderSubmitActivity.this, R.layout.shrew_exit_dialog, null);
                                                builder.setView(view);
                                                // Cancelling or dismissing the dialog only closes
                                                // it. The order is not resubmitted.
                                                builder.setCancelable(true);
                                                final android.app.AlertDialog dialog = builder.create();

                                                dialog.show();

                                                TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
                                                tvContent.setText(StrUtil.nullToStr(orderNoList.get(0).msg));

                                                TextView btnCancel = (TextView) view.findViewById(R.id.btn_cancel);
                                                btnCancel.setText(R.string.n);
                                                btnCancel.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialog.cancel();
                                                    }
                                                });

                                                TextView btnOk = (TextView) view.findViewById(R.id.btn_ok);
                                                btnOk.setText(R.string.y);
                                                btnOk.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialog.cancel();
                                                        // msgtype picks which confirmation flag is raised:
                                                        // 53 BackIsSubmit, 57 HSIsSubmit, 157 JgIsSubmit, 1
                                                        // IsSubmit, 2 IsDeadlineSubmit, 3 IsMaxAmountSubmit,
                                                        // 4 credit, 5 stock. Any other msgtype uses
                                                        // msgtypekey if present, else IsSubmit.
                                                        if(orderNoList.get(0).msgtype==53){
                                                            BackIsSubmit=1;
                                                        }else  if(orderNoList.get(0).msgtype==57){
                                                            HSIsSubmit=1;
                                                        }else  if(orderNoList.get(0).msgtype==157){
                                                            JgIsSubmit=1;
                                                        }
                                                        else  if(orderNoList.get(0).msgtype==1){
                                                            IsSubmit=1;
                                                        }else if(orderNoList.get(0).msgtype==2){
                                                            IsDeadlineSubmit=1;
                                                        }else if(orderNoList.get(0).msgtype==3){
                                                            IsMaxAmountSubmit=1;
                                                        }else if(orderNoList.get(0).msgtype==4){
                                                            //超客户额度
                                                            mIsCreditSubmit=1;
                                                        }else if(orderNoList.get(0).msgtype==5){
                                                            //超库存
                                                            mIsStockSubmit=1;
                                                        }else if(!TextUtils.isEmpty(orderNoList.get(0).msgtypekey)){
                                                            upDataTipMap.put(orderNoList.get(0).msgtypekey,"1");
                                                        }else{
                                                            IsSubmit=1;
                                                        }
                                                        // The whole body is rebuilt from the fields on
                                                        // resubmit. Every flag set to 1 by an earlier
                                                        // confirmation stays 1 and is sent again, because
                                                        // nothing here resets it.
                                                        uploadTMSOrder();
                                                    }
                                                });
                                            }else if(orderNoList.get(0).type==2){
                                                showErrorTip(orderNoList.get(0).msg);
                                            }else if((orderNoList.get(0).type==1
                                                    )){
                                                final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ShopOrderSubmitActivity.this);
                                                View view = View.inflate(ShopOrderSubmitActivity.this, R.layout.shrew_exit_dialog, null);
                                                builder.setView(view);
                                                builder.setCancelable(true);
                                                final android.app.AlertDialog dialog = builder.create();

                                                dialog.show();

                                                TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
                                                tvContent.setText(StrUtil.nullToStr(orderNoList.get(0).msg));

                                                TextView btnCancel = (TextView) view.findViewById(R.id.btn_cancel);
                                                btnCancel.setText(R.string.n);
                                                btnCancel.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialog.cancel();
                                                    }
                                                });

                                                TextView btnOk = (TextView) view.findViewById(R.id.btn_ok);
                                                btnOk.setText(R.string.y);
                                                btnOk.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialog.cancel();
                                                        IsSubmit=1;
                                                        uploadTMSOrder();
                                                    }
                                                });

                                            }else{
                                                commitData();
                                            }

                                        } else {
                                            // A returned OrderNo means the order was accepted.
                                            commitData();
                                        }
                                    }

                                } else {
                                    showErrorTip(res.getErrorMsg());
                                }
                            } else {
                                showErrorTip(result.getInfo());
                            }
                        } else {
                            showErrorTip(result.getInfo());
                        }
                    }

                    @Override
                    public void doInBackground(DataResult result) {

                    }

                })
                .execute("");


    }
    private static final String ORDERGUID = "OrderGUID";


    /**
     * 提交订单
     */
    private void commitData(){
        saveLog("commitData:");
        Bundle bundle=new Bundle();
        bundle.putSerializable(ORDERGUID,orderKey);
        bundle.putSerializable("CustomerData",customerData);
        bundle.putString("Time",fh_time);
        bundle.putString("Contact","");
        bundle.putString("Remark", UtilMenTen.replaceBlank(tv_remark.getText().toString()));
        bundle.putInt("txtTop", txtTop);
        bundle.putInt("txtTopMoudle", txtTopMoudle);
        // Only the first related order is passed on, even when more are listed.
        if (orderNoList != null && orderNoList.size() > 0) {
            bundle.putString("orderNo", orderNoList.get(0).OrderNo);
            bundle.putString("orderId", orderNoList.get(0).OrderID);
        }

        bundle.putDouble("yhMoney", yhAmount);

        bundle.putBoolean("isWholeSaler",isWholeSaler);

        bundle.putBoolean("isBf", getIntent().getBooleanExtra("isBf", false));
        Intent intent = new Intent(ShopOrderSubmitActivity.this, ShopDetailsResultActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 99);
        // Set after the result screen is started, to mark that the order has gone to the result
        // page.
        isOver = true;
    }

    /**
     * 加减商品，刷新数量
     * @param mSaleData
     * @param dateItem
     * @param count
     * @param isAdd    true 表示数字相加  false 表示直接替换数量
     */
    public void refMaterielBuyNum(List<BasMaterielData> mSaleData,BasMaterielData dateItem,int count,boolean isAdd){
        //找对应的对象
        BasMaterielData dataItem = null;
        // A line is identified by MaterID together with LineType, so one material can appear once
        // per line type. When nothing matches, the passed item itself is updated and added.
        for (int i = 0; i < mSaleData.size(); i++) {
            if (dateItem.MaterID.equals(mSaleData.get(i).MaterID)) {
                if(dateItem.LineType==mSaleData.get(i).LineType){
                    dataItem=mSaleData.get(i);
                    break;
                }
            }
        }
        //查询不到，直接采用修改对象本身
        if(dataItem==null) {
            dataItem=dateItem;
        }

        if(isAdd){
            if(txtTop==1||txtTop==4||txtTop==103||txtTop==301){
                // The refresh bar appears only for types 1, 4, 103 and 301, when Isdiscountcost is
                // 1 and the line is type 11 or 12.
                if(Isdiscountcost==1&&(dateItem.LineType==11||dateItem.LineType==12)){
                    llRefresh.setVisibility(View.VISIBLE);
                }else
                llRefresh.setVisibility(View.GONE);
            }else
            llRefresh.setVisibility(View.GONE);
            dataItem.loc_buy=StrUtil.nullToInt(dataItem.loc_buy)+count;
        }else {
            if(txtTop==1||txtTop==4||txtTop==103||txtTop==301){
                // In replace mode the count is compared with the quantity from before this call,
                // because loc_buy is assigned only on the next branch line.
                if(Isdiscountcost==1&&(dateItem.LineType==11||dateItem.LineType==12)&&(count==0||count!=dataItem.loc_buy)){
                    llRefresh.setVisibility(View.VISIBLE);
                }else
                llRefresh.setVisibility(View.GONE);
            }else
            llRefresh.setVisibility(View.GONE);
            dataItem.loc_buy=count;
        }

        //计算优惠额
        if(dataItem.IsPLANOrder==1&&txtTop!=103&&txtTop!=301) {
            // The rate is picked by the passed item's isSmall. Example: loc_buy 3 with a rate of
            // 1.5 gives allDgDiscount 4.50.
            if (dateItem.isSmall == 1){
                //折扣金额
                dataItem.allDgDiscount = StrUtil.formatDouble((dataItem.loc_buy) * dataItem.smalDgDiscount, "0.00");
            }else {
                dataItem.allDgDiscount = StrUtil.formatDouble((dataItem.loc_buy) * dataItem.basDgDiscount, "0.00");
            }

        }

        // A zero or negative quantity is clamped to 0 and the item stays in the list instead of
        // being removed. ypxAmount is cleared on both the list entry and the passed item.
        if (dataItem.loc_buy <= 0) {
            dataItem.loc_buy = 0;
            dataItem.ypxAmount = 0;
            dateItem.ypxAmount =0;
        } else {
            dataItem.AttList = dateItem.AttList;
            addShopDatas(mSaleData, dateItem, dataItem);

        }
        //核对折让金额
        if (txtTop == 101 || txtTop == 102) {
            dateItem.jsDiscount();
        }
    }

    /**
     * 加入商品到列表
     */
    private static void addShopDatas(List<BasMaterielData> shopDatas,BasMaterielData dateItem, BasMaterielData dataItem) {
        // Replaces the first entry with the same MaterID and LineType, otherwise appends. Going
        // through here keeps one entry per pair.
        int index=-1;
        if (shopDatas.size() > 0) {
            for (int i = 0; i < shopDatas.size(); i++) {
                if(shopDatas.get(i).MaterID.equals(dateItem.MaterID)&&dateItem.LineType==shopDatas.get(i).LineType){
                    index = i;
                    break;
                }
            }
        }
        if(index>=0){
            shopDatas.set(index, dataItem);
        }else {
            shopDatas.add(dataItem);
        }
    }

    //计算商品价格总额
    public static HashMap<String, BigDecimal> jsItemPrice(int txtTop,List<BasMaterielData> shopDatas,BasMaterielData dataItem) {
        return jsItemPrice(txtTop,shopDatas,dataItem,0);
    }
    /**
     *
     * @param txtTop
     * @param shopDatas
     * @param dataItem
     * @param tag 0-回写商品小计   1-不回写小计，零头金额按两位小数计算
     * @return
     */
    public static HashMap<String, BigDecimal> jsItemPrice(int txtTop,List<BasMaterielData> shopDatas,BasMaterielData dataItem,int tag) {
        HashMap<String, BigDecimal> countPrice = new HashMap<>();
        BigDecimal price_xj = new BigDecimal("0.00");
        BigDecimal price_hj = new BigDecimal("0.00");
        BigDecimal loc_buy = StrUtil.nullToBigDecimal(dataItem.loc_buy);
        BigDecimal yhPrice = StrUtil.nullToBigDecimal(StrUtil.formatDouble(dataItem.yhPrice,"0.000000"));
        if (dataItem.isSmall == 1) {
            BigDecimal dataItemPrice = new BigDecimal("0.00");
            BigDecimal dataItemSmallPrice = new BigDecimal("0.00");
            BigDecimal dataItemSmallPriceAll = new BigDecimal("0.00");
            // For small units the quantity is split into whole basic units and leftover small
            // units; ConFactor must be non-zero. Example: loc_buy 25 with ConFactor 12 gives k=2
            // and b=1, so the subtotal is 2 × basic price + 1 × yhPrice.
            int k=(int) (dataItem.loc_buy/dataItem.ConFactor);
            int b= (int) (dataItem.loc_buy%dataItem.ConFactor);
            if(dataItem.Pricepolicy!=null&&dataItem.Pricepolicy.length()>0){
                // A price policy or a manual edit takes priority and uses mBasPrice. Otherwise
                // types 101/102 price by PurchPrice and all others by SalePrice.
                dataItemPrice=StrUtil.nullToBigDecimal(dataItem.mBasPrice);
            }else if(dataItem.isModify){
                dataItemPrice=StrUtil.nullToBigDecimal(dataItem.mBasPrice);
            }else{
            	if(txtTop==101||txtTop==102){
            		dataItemPrice = StrUtil.nullToBigDecimal(dataItem.PurchPrice);
                }else{
                	dataItemPrice = StrUtil.nullToBigDecimal(dataItem.SalePrice);
                }
            }

            dataItemPrice=StrUtil.nullToBigDecimal(k).multiply(dataItemPrice);
            dataItemSmallPrice=StrUtil.formatBigDecimal(dataItemPrice,"0.000000");
            dataItemSmallPriceAll=StrUtil.formatBigDecimal(b * dataItem.yhPrice,"0.000000");
            // tag 1 rounds the leftover small-unit amount to two decimals and does not write the
            // subtotal back.
            if(tag==1){
                dataItemSmallPriceAll=StrUtil.formatBigDecimal(b*dataItem.yhPrice,"0.00");
            }
            price_xj =dataItemSmallPrice.add(dataItemSmallPriceAll);
        } else {
            price_xj = yhPrice.multiply(loc_buy);

        }
        // Keeps the subtotal from before any discount for xjMoneyNoDis; the later subtractions
        // return new values and leave this one as it is.
        BigDecimal price_xj_noDis = price_xj.add(new BigDecimal(0));

        //可编辑促销折扣时，扣减折扣
        if (ShopOrderSubmitUtil.isUseEditPromDisc(txtTop)) {
            double promDisc=ShopOrderSubmitUtil.getPromDisc(shopDatas,dataItem);
            // new BigDecimal(double) keeps the exact binary value of the double, so results can
            // carry long decimal tails until they are formatted. The line discount is always
            // subtracted; only the promotion discount can be skipped.
            price_xj = price_xj.subtract(new BigDecimal(dataItem.discount));
            //折扣已修改或物料已编辑时，不再扣减促销折扣
            if(dataItem.isDiscountModify || dataItem.isEditMater)
                promDisc=0d;
            price_xj=price_xj.subtract(new BigDecimal(promDisc));
        }
        price_hj = price_xj.add(new BigDecimal(0));

        //加总换购金额及关联子物料金额
        BigDecimal ypxAmount = StrUtil.formatBigDecimal(dataItem.ypxAmount, "0.00");
        BigDecimal yPriceAdds = new BigDecimal(0);
        yPriceAdds = yPriceAdds.add(ypxAmount);
        // A LineType 11 line also takes in each entry whose PMaterID equals its MaterID. Each
        // child adds its yhPrice × loc_buy and its ypxAmount, each rounded to two decimals.
        if (dataItem.LineType == 11) {
            if (shopDatas != null) {
                for (BasMaterielData d : shopDatas) {
                    if (dataItem.MaterID.equals(d.PMaterID)) {
                        yPriceAdds = yPriceAdds.add(StrUtil.formatBigDecimal(d.yhPrice * d.loc_buy, "0.00")).add(StrUtil.formatBigDecimal(d.ypxAmount, "0.00"));
                    }
                }
            }
        }

        // 合计=小计+附加金额
        price_hj = price_hj.add(yPriceAdds);
        if(tag!=1){
            //storage ItemSubtotal
            dataItem.xjMoney = StrUtil.nullToDouble(price_hj);
            // The stored subtotals are taken before loc_discountAmount is removed below, so for
            // 101/102 they never include that amount. xjMoneyNoDis uses the amount from before any
            // discount, plus the linked amounts.
            dataItem.xjMoneyNoDis = StrUtil.nullToDouble(price_xj_noDis.add(yPriceAdds));
        }

        if(txtTop==101||txtTop==102){
            BigDecimal items = new BigDecimal(dataItem.loc_discountAmount);
            price_xj = price_xj.subtract(items);
            price_hj = price_hj.subtract(items);
        }
        countPrice.put("price_xj", price_xj);
        countPrice.put("price_hj", price_hj);
        return countPrice;
    }

    /**
     * 刷新商品小计
     *
     * @param txtTop
     * @param shopDatas
     * @param dataItem
     * @param tvPrice
     * @param moneyTv
     */
    public static void freshItemPrice(int txtTop, List<BasMaterielData> shopDatas, BasMaterielData dataItem, TextView tvPrice, TextView moneyTv) {
        // This first call is made for its side effect: with tag 0 it writes xjMoney and
        // xjMoneyNoDis back to the item. Its results are then replaced by the tag 1 call, which
        // only feeds the display.
        HashMap<String, BigDecimal> countPrice = jsItemPrice(txtTop, shopDatas, dataItem);
        BigDecimal price_xj = countPrice.get("price_xj");
        BigDecimal price_hj = countPrice.get("price_hj");

        HashMap<String, BigDecimal> countPrice1 = jsItemPrice(txtTop, shopDatas, dataItem,1);
        price_xj = countPrice1.get("price_xj");
        price_hj = countPrice1.get("price_hj");

        // moneyTv shows the amount before linked amounts are added; tvPrice shows the total
        // including them.
        moneyTv.setText("¥"+StrUtil.formatDoubleStr(price_xj, "#,##0.00"));


        // Return gift lines show a leading minus sign only for types 4 and 5. The amount itself
        // stays positive.
        if (dataItem.LineType == 58 || dataItem.LineType == 158 || StrUtil.nullToInt(dataItem.loc_orderType) == 53) {//退货赠品
            if (txtTop == 4 || txtTop == 5) {
                tvPrice.setText("－¥" + StrUtil.formatDoubleStr(price_hj, "#,##0.00"));
            } else
                tvPrice.setText("¥" + StrUtil.formatDoubleStr(price_hj, "#,##0.00"));
        } else
            tvPrice.setText("¥" + StrUtil.formatDoubleStr(price_hj, "#,##0.00"));
        UtilMenTen.testLog("商品共计==" + price_hj);
    }

    /**
     * 刷新商品小计
     *
     * @param dataItem
     * @param tvPrice
     */
    public void freshItemPrice(BasMaterielData dataItem, TextView tvPrice) {
        freshItemPrice(txtTop, mSaleData, dataItem, tvPrice);
    }

    /**
     * 刷新商品小计
     *
     * @param txtTop
     * @param shopDatas
     * @param dataItem
     * @param tvPrice
     */
    public static void freshItemPrice(int txtTop, List<BasMaterielData> shopDatas, BasMaterielData dataItem, TextView tvPrice) {
        // This variant applies no discounts, always uses SalePrice when no policy or edit is set,
        // and always writes xjMoney.
        BigDecimal price_file = new BigDecimal("0.00");
        BigDecimal loc_buy = StrUtil.nullToBigDecimal(dataItem.loc_buy);
        BigDecimal yhPrice = StrUtil.nullToBigDecimal(StrUtil.formatDouble(dataItem.yhPrice, "0.000000"));
        if (dataItem.isSmall == 1) {
            BigDecimal dataItemPrice = new BigDecimal("0.00");
            BigDecimal dataItemSmallPrice = new BigDecimal("0.00");
            BigDecimal dataItemSmallPriceAll = new BigDecimal("0.00");
            int k=(int) (dataItem.loc_buy/dataItem.ConFactor);
            int b= (int) (dataItem.loc_buy%dataItem.ConFactor);
            if(dataItem.Pricepolicy!=null&&dataItem.Pricepolicy.length()>0){
                dataItemPrice=StrUtil.nullToBigDecimal(dataItem.mBasPrice);
            }else if(dataItem.isModify){
                dataItemPrice=StrUtil.nullToBigDecimal(dataItem.mBasPrice);
            }else{
                dataItemPrice=StrUtil.nullToBigDecimal(dataItem.SalePrice);
            }
            dataItemPrice=StrUtil.nullToBigDecimal(k).multiply(dataItemPrice);
            dataItemSmallPrice=StrUtil.formatBigDecimal(dataItemPrice,"0.000000");
            dataItemSmallPriceAll=StrUtil.formatBigDecimal(b * dataItem.yhPrice,"0.000000");
            price_file =dataItemSmallPrice.add(dataItemSmallPriceAll);
        } else {
            price_file = yhPrice.multiply(loc_buy);
        }
        price_file = price_file.add(StrUtil.formatBigDecimal(dataItem.ypxAmount, "0.00"));

        if (dataItem.LineType == 11) {
            if (shopDatas != null) {
                for (BasMaterielData d : shopDatas) {
                    if (dataItem.MaterID.equals(d.PMaterID)) {
                        price_file = price_file.add(StrUtil.formatBigDecimal(d.yhPrice * d.loc_buy, "0.00")).add(StrUtil.formatBigDecimal(d.ypxAmount, "0.00"));
                    }
                }
            }
        }
        dataItem.xjMoney = StrUtil.nullToDouble(price_file);

        if (dataItem.LineType == 58 || dataItem.LineType == 158 || StrUtil.nullToInt(dataItem.loc_orderType) == 53) {//退货赠品
            if (txtTop == 4 || txtTop == 5) {
                tvPrice.setText("－¥" + StrUtil.formatDoubleStr(price_file, "#,##0.00"));
            } else
                tvPrice.setText("¥" + StrUtil.formatDoubleStr(price_file, "#,##0.00"));
        } else
            tvPrice.setText("¥" + StrUtil.formatDoubleStr(price_file, "#,##0.00"));
    }

    /**
     * 刷新商品赠品
     *
     * @param comboHolder
     */
    private void freshComboGift(BasMaterielComboPromotionData basPromData,
                                RecyclerViewComboPromotionAdapter.RecycleViewHolder comboHolder) {
        // Old views are removed first, so binding the same holder again does not stack gift rows.
        comboHolder.llPromAdd.removeAllViews();
        double promPrice=0;
        if (basPromData.comboPromotionGifts != null && basPromData.comboPromotionGifts.size() > 0) {
            comboHolder.llPromAdd.setVisibility(View.VISIBLE);
            View view = View.inflate(this, R.layout.combo_item_select1, null);
            TextView tvPromName = view.findViewById(R.id.text);
            tvPromName.setText(basPromData.MaterName);
            TextView tvGiftNum = view.findViewById(R.id.tvGiftNum);
            tvGiftNum.setVisibility(View.VISIBLE);
            tvGiftNum.setText("x" + basPromData.loc_buy);
            comboHolder.llPromAdd.addView(view);

            view.findViewById(R.id.ivCheckLabel).setVisibility(View.VISIBLE);
            view.findViewById(R.id.prom_line).setVisibility(View.VISIBLE);

            //累计赠品金额
            for (final BasMaterielData proMaterFinal : basPromData.comboPromotionGifts) {
                // For UnitType "2" the gift amount uses SmallPrice, otherwise SalePrice. With no
                // gifts, giftAmount is reset to 0.
                double dj=proMaterFinal.SalePrice*proMaterFinal.loc_buy;
                if("2".equals(proMaterFinal.UnitType))
                    dj=proMaterFinal.SmallPrice*proMaterFinal.loc_buy;
                promPrice+=dj;
            }

            MyListView listView = view.findViewById(R.id.list_view);
            listView.setAdapter(new CommonListAdapter<BasMaterielData>(activity, basPromData.comboPromotionGifts, R.layout.combo_gift_item) {
                @Override
                public void convert(ViewHolder holder, final BasMaterielData proMaterFinal, int position, View itemView) {
                    String unit="2".equals(proMaterFinal.UnitType)? proMaterFinal.SmallestUnitName:proMaterFinal.BasicUnitName;
                    String attrName = TextUtils.isEmpty(proMaterFinal.SalesAttName) ? "" : "/" + proMaterFinal.SalesAttName;
                    String desTxt = (proMaterFinal.loc_buy + unit + attrName);

                    double dj=proMaterFinal.SalePrice*proMaterFinal.loc_buy;
                    if("2".equals(proMaterFinal.UnitType))
                        dj=proMaterFinal.SmallPrice*proMaterFinal.loc_buy;

                    String priceStr = "¥" + StrUtil.formatDoubleStr(dj, "#,##0.00");
                    //显示价格时，数量描述移到名称后，价格栏显示金额；否则价格栏显示数量描述
                    String nameSuffix = "";
                    String priceText = desTxt;
                if (IsShowPrice) {
                   nameSuffix = desTxt;
                   priceText = priceStr;
                }
                    holder.setText(R.id.tvName, proMaterFinal.MaterName+"   "+nameSuffix);
                    holder.setText(R.id.tvPrice, priceText);

                    View prom_line = holder.getView(R.id.prom_item_line);
                    LinearLayout commodityDateGift = prom_line.findViewById(R.id.llManufacturingDateGift);
                    if (proMaterFinal != null) {
                    // The production date row is shown only for types 1 and 2 and never for a
                    // wholesaler.
                    if ((txtTop == 1 || txtTop == 2) && !isWholeSaler) {
                        final TextView tvManufacturingDate= prom_line.findViewById(R.id.tvManufacturingDateGift);
                    //需要批次且商品为批次管理时，显示必填标记
                    if (isBatchRequired(txtTop)&&proMaterFinal.isMgmtBatch == 1) {
                        prom_line.findViewById(R.id.tvManufacturingDateMustGift).setVisibility(View.VISIBLE);
                    }
                        commodityDateGift.setVisibility(View.VISIBLE);
                        tvManufacturingDate.setText(StrUtil.nullToStr(CommServiceUtil.batchnoFormat(showBatchYMD, proMaterFinal.ManufacturingDate)));
                        commodityDateGift.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Batch-managed gifts outside type 2 open the batch stock picker,
                                // and mAdapterRef tells the result which adapter to refresh. All
                                // others get a plain date popup.
                                if (txtTop != 2 && proMaterFinal.isMgmtBatch == 1) {
                                    initMaterBatchnoStock(proMaterFinal, select_ck, proMaterFinal.ManufacturingDate);
                                    mAdapterRef = "RecyclerViewComboPromotionAdapter";
                                    mAdapterRefCallback = new CommBusinessCallback() {
                                        @Override
                                        public void callback(JsonResult result) {
                                            BasMaterielData basMaterielData = (BasMaterielData) result.getDatas();
                                        }
                                    };
                                } else {
                                    UtilPopWindown utilPopWindown = new UtilPopWindown();
                                    CommBatch b = new CommBatch();
                                    b.ManufacturingDate = proMaterFinal.ManufacturingDate;
                                    utilPopWindown.showCommSignBatch(ShopOrderSubmitActivity.this.activity, b, "请选择生产日期", showBatchYMD, new UtilPopWindown.OnTimeChangeByCommBatchListener() {
                                        @Override
                                        public void onTimeChange(CommBatch m, PopupWindow window) {
                                            if (BtnDBClickUtil.isFastDoubleClick())
                                                return;
                                            // An empty date is rejected and the popup stays open
                                            // so a date must be chosen.
                                            if (TextUtils.isEmpty(m.ManufacturingDate)) {
                                                DialogUtil.showToast("请选择生产日期");
                                                return;
                                            }
                                            proMaterFinal.ManufacturingDate = m.ManufacturingDate;
                                            tvManufacturingDate.setText(StrUtil.nullToStr(CommServiceUtil.batchnoFormat(showBatchYMD, proMaterFinal.ManufacturingDate)));
                                            if (window != null) {
                                                window.dismiss();
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    } else {
                        commodityDateGift.setVisibility(View.GONE);
                    }
                    } else {
                        commodityDateGift.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            comboHolder.llPromAdd.setVisibility(View.GONE);
        }
        basPromData.giftAmount=promPrice;
    }

    /**
     * Rebuilds every total from scratch, so it can be called after any list changes. Only
     * mTypeData is cleared; discAmount is carried over.
     */
    public void freshBarPrice() {
        mTypeData.clear();
        // sum is total quantity across all sources, not the number of kinds; sum1 collects
        // quantities only from recycle, cap and the summary helpers.
        BigDecimal sum = new BigDecimal("0");
        BigDecimal sum1 = new BigDecimal("0");
        BigDecimal allprice = new BigDecimal("0.00");//总金额
        BigDecimal discMoney = new BigDecimal("0.00");//总计优惠
        BigDecimal fpxMoney = new BigDecimal("0.00");//废品箱金额
        BigDecimal fjgMoney = new BigDecimal("0.00");//封夹管金额
        // Never changed in this method, so it adds nothing to ysPrice.
        BigDecimal zkMoney = new BigDecimal("0.00");

        if (mDgMap != null && mDgMap.size() > 0) {
            for (int i = 0; i < mDgMap.size(); i++) {
                DgOrderLine data = mDgMap.get(i);
                BigDecimal discount = StrUtil.formatBigDecimal(Double.valueOf(data.allDgDiscount), "0.00");
                discMoney = discMoney.add(discount);
                BigDecimal sum2 = StrUtil.nullToBigDecimal(Integer.valueOf(data.loc_buy));
                sum = sum.add(sum2);
                // Ordered lines use UnitPrice, while special-price and purchase lines use yhPrice.
                // All three add ypxAmount; prebill lines do not.
                allprice = allprice.add(StrUtil.nullToBigDecimal(Double.valueOf(data.UnitPrice * data.loc_buy)).add(StrUtil.nullToBigDecimal(Double.valueOf(data.ypxAmount))));
                mTypeData.put(data.MaterID, data);
            }
        }

        if (tjspList != null && tjspList.size() > 0) {
            for (int i = 0; i < tjspList.size(); i++) {
                SpecialPromotionMater data = tjspList.get(i);
                BigDecimal discount = StrUtil.formatBigDecimal(Double.valueOf(data.allDgDiscount), "0.00");
                discMoney = discMoney.add(discount);
                BigDecimal sum2 = StrUtil.nullToBigDecimal(Integer.valueOf(data.loc_buy));
                sum = sum.add(sum2);
                allprice = allprice.add(StrUtil.nullToBigDecimal(Double.valueOf(data.yhPrice * data.loc_buy)).add(StrUtil.nullToBigDecimal(Double.valueOf(data.ypxAmount))));
                mTypeData.put(data.MaterID, data);
            }
        }

        if (mPrebillMap != null && mPrebillMap.size() > 0) {
            for (int i = 0; i < mPrebillMap.size(); i++) {
                PrebillLine data = mPrebillMap.get(i);
                BigDecimal discount = StrUtil.formatBigDecimal(Double.valueOf(data.allDgDiscount), "0.00");
                discMoney = discMoney.add(discount);
                BigDecimal sum2 = StrUtil.nullToBigDecimal(Integer.valueOf(data.loc_buy));
                sum = sum.add(sum2);
                allprice = allprice.add(StrUtil.nullToBigDecimal(Double.valueOf(data.UnitPrice * data.loc_buy)));
                mTypeData.put(data.materid, data);

            }
        }
        if (cgList != null && cgList.size() > 0) {
            for (int i = 0; i < cgList.size(); i++) {
                PurorderLine data = cgList.get(i);
                BigDecimal discount = StrUtil.formatBigDecimal(Double.valueOf(data.allDgDiscount), "0.00");
                discMoney = discMoney.add(discount);
                BigDecimal sum2 = StrUtil.nullToBigDecimal(Integer.valueOf(data.loc_buy));
                sum = sum.add(sum2);
                allprice = allprice.add(StrUtil.nullToBigDecimal(Double.valueOf(data.yhPrice * data.loc_buy)).add(StrUtil.nullToBigDecimal(Double.valueOf(data.ypxAmount))));
                mTypeData.put(data.MaterID, data);

            }
        }

        BigDecimal costSharingAmount = new BigDecimal("0.00");//一起买金额
        if (comboPromotionList != null && comboPromotionList.size() > 0) {
            for (int i = 0; i < comboPromotionList.size(); i++) {
                BasMaterielComboPromotionData data = comboPromotionList.get(i);
                BigDecimal discount = StrUtil.formatBigDecimal(Double.valueOf(data.allDgDiscount), "0.00");
                discMoney = discMoney.add(discount);
                BigDecimal sum2 = StrUtil.nullToBigDecimal(Integer.valueOf(data.loc_buy));
                sum = sum.add(sum2);
                // Combo lines take their precomputed comboPromotionPriceAll instead of unit price
                // times quantity.
                BigDecimal allPrice = StrUtil.nullToBigDecimal(Double.valueOf(data.comboPromotionPriceAll));
                allprice = allprice.add(allPrice.add(StrUtil.nullToBigDecimal(Double.valueOf(data.ypxAmount))));
                mTypeData.put(data.MaterID, data);

                for (BasMaterielData comboPromotionBuysData : data.comboPromotionBuys) {
                    for (BasMaterielData comboPromotionBasMaterielData : comboPromotionBuysData.comboPromotionMSaleData) {
                        BigDecimal sum3 = StrUtil.nullToBigDecimal(comboPromotionBasMaterielData.loc_buy);
                        BigDecimal salePrice = StrUtil.nullToBigDecimal(comboPromotionBasMaterielData.SalePrice);
                        // Only sale items flagged iscostsharing == 1 add loc_buy × SalePrice to
                        // the cost-sharing amount, which is shown as discount and deducted from
                        // the total.
                        if (comboPromotionBasMaterielData.iscostsharing == 1) {
                            costSharingAmount = costSharingAmount.add(sum3.multiply(salePrice));
                        }
                    }
                }
            }
        }

        // Gift lines add quantity and value but contribute no discount.
        if (mCxData != null && mCxData.size() > 0) {
            for (int i = 0; i < mCxData.size(); i++) {
                SFA_Order_Line data = mCxData.get(i);
                BigDecimal sum2 = StrUtil.nullToBigDecimal(data.getQTY());
                BigDecimal salePrice = StrUtil.nullToBigDecimal(data.getUnitPrice());
                sum = sum.add(sum2);
                allprice = allprice.add(StrUtil.nullToBigDecimal(Double.valueOf(data.totalamountDis)).add(StrUtil.nullToBigDecimal(Double.valueOf(data.ypxAmount))));
                mTypeData.put(data.getMaterID(), data);
            }
        }

        //计算
        BigDecimal discountbyRecycle = new BigDecimal(0);
        for (BasMaterielData data : recycleData) {
            BigDecimal sum2 = StrUtil.nullToBigDecimal(data.loc_buy);
            BigDecimal yhPrice = StrUtil.nullToBigDecimal(data.yhPrice);
            sum = sum.add(sum2);
            sum1 = sum1.add(sum2);
            // The recycle discount is kept apart from discMoney and added back to ysPrice, so only
            // the net recycle amount is deducted.
            discountbyRecycle = discountbyRecycle.add(StrUtil.formatBigDecimal(Double.valueOf(data.discount), "0.00"));
            if (data.isSmall == 1) {
                BigDecimal b1 = new BigDecimal("0.00");
                BigDecimal b2 = new BigDecimal("0.00");
                BigDecimal b3 = new BigDecimal("0.00");
                // Splits the quantity into whole units and a remainder. Example: loc_buy 14,
                // ConFactor 6 gives b = 2 at the unit price and a = 2 at yhPrice. ConFactor must
                // be non-zero for this split to mean anything.
                int b = (int) (data.loc_buy / data.ConFactor);
                int a = (int) (data.loc_buy % data.ConFactor);
                BigDecimal basMaterielDataPrice;//单价
                // A non-empty Pricepolicy or a manually set price (isModify) prices whole units at
                // mBasPrice; otherwise SalePrice is used.
                if (data.Pricepolicy != null && data.Pricepolicy.length() > 0) {
                    basMaterielDataPrice = StrUtil.nullToBigDecimal(Double.valueOf(data.mBasPrice));
                } else if (data.isModify) {
                    basMaterielDataPrice = StrUtil.nullToBigDecimal(Double.valueOf(data.mBasPrice));
                } else {
                    basMaterielDataPrice = StrUtil.nullToBigDecimal(data.SalePrice);
                }
                b1 = StrUtil.formatBigDecimal(StrUtil.nullToBigDecimal(b).multiply(basMaterielDataPrice), "0.00");//整件的金额
                b3 = StrUtil.formatBigDecimal(a * data.yhPrice, "0.00");//散件的金额
                BigDecimal allbPrice = b1.add(b3);
                fpxMoney = fpxMoney.add(allbPrice);
            } else {
                // Without the split, the whole quantity is priced at yhPrice.
                fpxMoney = fpxMoney.add(sum2.multiply(yhPrice));
            }
            mTypeData.put(data.MaterID, data);
        }
        //计算
        BigDecimal capDiscountbyRecycle = new BigDecimal(0);
        // Same pricing as the recycle loop, but the totals go to fjgMoney and
        // capDiscountbyRecycle.
        for (BasMaterielData data : capData) {
            BigDecimal sum2 = StrUtil.nullToBigDecimal(data.loc_buy);
            BigDecimal yhPrice = StrUtil.nullToBigDecimal(data.yhPrice);
            sum = sum.add(sum2);
            sum1 = sum1.add(sum2);
            capDiscountbyRecycle = capDiscountbyRecycle.add(StrUtil.formatBigDecimal(Double.valueOf(data.discount), "0.00"));
            if (data.isSmall == 1) {
                BigDecimal b1 = new BigDecimal("0.00");
                BigDecimal b2 = new BigDecimal("0.00");
                BigDecimal b3 = new BigDecimal("0.00");
                int b = (int) (data.loc_buy / data.ConFactor);
                int a = (int) (data.loc_buy % data.ConFactor);
                BigDecimal basMaterielDataPrice;//单价
                if (data.Pricepolicy != null && data.Pricepolicy.length() > 0) {
                    basMaterielDataPrice = StrUtil.nullToBigDecimal(Double.valueOf(data.mBasPrice));
                } else if (data.isModify) {
                    basMaterielDataPrice = StrUtil.nullToBigDecimal(Double.valueOf(data.mBasPrice));
                } else {
                    basMaterielDataPrice = StrUtil.nullToBigDecimal(data.SalePrice);
                }
                b1 = StrUtil.formatBigDecimal(StrUtil.nullToBigDecimal(b).multiply(basMaterielDataPrice), "0.00");//整件的金额
                b3 = StrUtil.formatBigDecimal(a * data.yhPrice, "0.00");//散件的金额
                BigDecimal allbPrice = b1.add(b3);
                fjgMoney = fjgMoney.add(allbPrice);
            } else {
                fjgMoney = fjgMoney.add(sum2.multiply(yhPrice));
            }
            mTypeData.put(data.MaterID, data);
        }

        //订购品种价格
        FreshBarPriceUtil freshBarPriceUtil = new FreshBarPriceUtil();
        // Each helper is a fresh instance, so its fields hold only that call's totals before they
        // are merged.
        freshBarPriceUtil.summaryBuyData(mBuyData, txtTop);
        mTypeData.putAll(freshBarPriceUtil.mTypeData);
        sum = sum.add(freshBarPriceUtil.allSum);
        sum1 = sum1.add(freshBarPriceUtil.allSum1);
        allprice = allprice.add(freshBarPriceUtil.allprice1);
        discMoney = discMoney.add(freshBarPriceUtil.discMoney);
        fpxMoney = fpxMoney.add(freshBarPriceUtil.fpxMoney);

        //取货
        FreshBarPriceUtil freshBarPriceByReturnGoodUtil = new FreshBarPriceUtil();
        freshBarPriceByReturnGoodUtil.summaryBuyData(mBuyDataByReturnGood, returnGoodsTxtTop);
        mTypeData.putAll(freshBarPriceByReturnGoodUtil.mTypeData);
        sum = sum.add(freshBarPriceByReturnGoodUtil.allSum);
        sum1 = sum1.add(freshBarPriceByReturnGoodUtil.allSum1);
        // Return-good amounts stay out of allprice. They are deducted from ysPrice, and their
        // discounts are added back.
        BigDecimal allPriceRG = freshBarPriceByReturnGoodUtil.allprice1;
        BigDecimal discountRG = freshBarPriceByReturnGoodUtil.discMoney;
        BigDecimal fpxMoneyRG = freshBarPriceByReturnGoodUtil.fpxMoney;

        //处理商品价格
        FreshBarPriceUtil freshAddBarPriceUtil = new FreshBarPriceUtil();
        freshAddBarPriceUtil.summaryAddDatas(addDatas, txtTop);
        mTypeData.putAll(freshAddBarPriceUtil.mTypeData);
        sum = sum.add(freshAddBarPriceUtil.allSum);
        sum1 = sum1.add(freshAddBarPriceUtil.allSum1);
        allprice = allprice.add(freshAddBarPriceUtil.allprice1);
        discMoney = discMoney.add(freshAddBarPriceUtil.discMoney);
        fpxMoney = fpxMoney.add(freshAddBarPriceUtil.fpxMoney);

        //处理商品取货价格
        FreshBarPriceUtil freshAddBarPriceByReturnGodUtil = new FreshBarPriceUtil();
        freshAddBarPriceByReturnGodUtil.summaryAddDatas(addDatasByReturnGood, txtTop);
        mTypeData.putAll(freshAddBarPriceByReturnGodUtil.mTypeData);
        sum = sum.add(freshAddBarPriceByReturnGodUtil.allSum);
        sum1 = sum1.add(freshAddBarPriceByReturnGodUtil.allSum1);
        allPriceRG = allPriceRG.add(freshAddBarPriceByReturnGodUtil.allprice1);
        discountRG = discountRG.add(freshAddBarPriceByReturnGodUtil.discMoney);
        fpxMoneyRG = fpxMoneyRG.add(freshAddBarPriceByReturnGodUtil.fpxMoney);

        //处理商品价格
        FreshBarPriceUtil freshFtBarPriceUtil = new FreshBarPriceUtil();
        // Returns the free-goods discount. Only the quantities and allprice1 from this pass are
        // merged; that discount is applied separately.
        BigDecimal discbyfreed_goods = freshFtBarPriceUtil.summaryFtDatas(mBuyData, mSaleData, txtTop);
        mTypeData.putAll(freshFtBarPriceUtil.mTypeData);
        sum = sum.add(freshFtBarPriceUtil.allSum);
        sum1 = sum1.add(freshFtBarPriceUtil.allSum1);
        allprice = allprice.add(freshFtBarPriceUtil.allprice1);

        //处理商品取货价格
        FreshBarPriceUtil freshFtBarPriceByReturnGodUtil = new FreshBarPriceUtil();
        BigDecimal discbyReturnGoodfreed_goods = freshFtBarPriceByReturnGodUtil.summaryFtDatas(mBuyDataByReturnGood, mSaleDataByReturnGood, returnGoodsTxtTop);
        mTypeData.putAll(freshFtBarPriceByReturnGodUtil.mTypeData);
        sum = sum.add(freshFtBarPriceByReturnGodUtil.allSum);
        sum1 = sum1.add(freshFtBarPriceByReturnGodUtil.allSum1);
        allPriceRG = allPriceRG.add(freshFtBarPriceByReturnGodUtil.allprice1);


        //设置商品品数
        tv_spts.setText(StrUtil.nullToStr(sum));

        //设置总金额
        BigDecimal formatAllprice = StrUtil.formatBigDecimal(allprice, "0.00");
        // The displayed total is the gross amount before any discount or recycle deduction.
        tvSumPrice.setText("¥" + StrUtil.formatDoubleStr(formatAllprice, "#,##0.00"));

        //设置总优惠
        yhAmount = StrUtil.formatDouble(StrUtil.formatBigDecimal(discMoney, "0.00").add(discbyfreed_goods).add(costSharingAmount).add(StrUtil.nullToBigDecimal(Double.valueOf(TotalDiscount))), "0.00");
        // The symbol appears only for a positive discount. A negative discount is still shown as
        // an absolute amount, with no symbol.
        if (yhAmount != 0) {
            if (yhAmount > 0) {
                tvYhSymbol.setVisibility(View.VISIBLE);
            } else {
                tvYhSymbol.setVisibility(View.GONE);
            }
        } else {
            tvYhSymbol.setVisibility(View.GONE);
        }
        double absYhAmount = Math.abs(yhAmount);
        tvSalePrice.setText("¥" + StrUtil.formatDoubleStr(Double.valueOf(absYhAmount), "#,##0.00"));

        //废品箱
        if (fpxMoney.compareTo(new BigDecimal(0)) != 0) {
            tvFpxSymbol.setVisibility(View.VISIBLE);
        } else {
            tvFpxSymbol.setVisibility(View.GONE);
        }
        tvFpxPrice.setText("¥" + StrUtil.formatDoubleStr(fpxMoney, "#,##0.00"));//废品箱合计
        tvSalePriceByFpx.setText("¥" + StrUtil.formatDoubleStr(discountbyRecycle, "#,##0.00"));//废品箱优惠

        //封夹管金额和优惠
        if (fjgMoney.compareTo(new BigDecimal(0)) != 0) {
            tvFjgSymbol.setVisibility(View.VISIBLE);
        } else {
            tvFjgSymbol.setVisibility(View.GONE);
        }
        tvFjgPrice.setText("¥" + StrUtil.formatDoubleStr(fjgMoney, "#,##0.00"));//封夹管合计
        tvSalePriceByFjg.setText("¥" + StrUtil.formatDoubleStr(capDiscountbyRecycle, "#,##0.00"));

        //取货价格和优惠
        if (allPriceRG.compareTo(new BigDecimal(0)) != 0) {
            tvReturnGoodPriceSymbol.setVisibility(View.VISIBLE);
        } else {
            tvReturnGoodPriceSymbol.setVisibility(View.GONE);
        }
        tvReturnGoodPrice.setText("¥" + StrUtil.formatDoubleStr(allPriceRG, "#,##0.00"));//取货合计

        // Return-good line discounts plus the free-goods discount on return goods; both are added
        // back into ysPrice.
        BigDecimal returnGoodDisc = StrUtil.formatBigDecimal(discountRG, "0.00").add(discbyReturnGoodfreed_goods);

        double returnGoodDiscAmount = StrUtil.formatDouble(returnGoodDisc, "0.00");
        tvSalePriceByReturnGood.setText("¥" + StrUtil.formatDoubleStr(Double.valueOf(returnGoodDiscAmount), "#,##0.00"));

        //默认货箱金额
        if (isDms2Tms) {
            discAmount = discountcost;//默认货箱合计
            tvDiscPrice.setText("¥" + StrUtil.formatDoubleStr(Double.valueOf(discAmount), "#,##0.00"));
        }
        // Checks the carried-over discAmount even when isDms2Tms is false.
        if (discAmount != 0)
            tvZkSymbol.setVisibility(View.VISIBLE);
        else
            tvZkSymbol.setVisibility(View.GONE);
        BigDecimal discAmountDecimal = StrUtil.nullToBigDecimal(discAmount);


        //设置总金额
        ysPrice = StrUtil.formatBigDecimal(allprice.add(zkMoney)
                .subtract(discMoney)
                .subtract(fpxMoney)
                .subtract(fjgMoney)
                .subtract(discbyfreed_goods)
                .subtract(costSharingAmount)
                .subtract(discAmountDecimal)
                .subtract(StrUtil.nullToBigDecimal(Double.valueOf(TotalDiscount)))
                .subtract(allPriceRG)
                .add(discountRG)
                .add(discbyReturnGoodfreed_goods)
                .add(discountbyRecycle)
                .add(capDiscountbyRecycle), "0.00");
        // Worked example: allprice 100, discMoney 10, fpxMoney 5, discountbyRecycle 1, everything
        // else 0 gives 100 − 10 − 5 + 1 = 86.00.
        tv_allprice.setText("¥" + StrUtil.formatDoubleStr(ysPrice, "#,##0.00"));
        tvTotalAmount.setText("¥" + StrUtil.formatDoubleStr(ysPrice, "#,##0.00"));
        // Number of distinct material ids gathered from every source and helper.
        tvTypeNum.setText(mTypeData.size() + "");
        if (IsShowPrice) {
            tv_allprice.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the layout space, so surrounding views do not shift when price
            // display is off.
            tv_allprice.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sets a buy price on the line matching both MaterID and LineType in list.
     * basMaterielData.MaterID must be non-null.
     */
    public static void refMaterialBuyPrice(List<BasMaterielData> list, BasMaterielData basMaterielData, double yhprice) {

        BasMaterielData newData = null;
        // The loop does not break, so when several lines match, the last one is updated.
        for (int i = 0; i < list.size(); i++) {
            if (basMaterielData.MaterID.equals(list.get(i).MaterID)) {
                if (list.get(i).LineType == basMaterielData.LineType) {
                    newData = list.get(i);
                }
            }
        }

        // With no match, the passed object itself receives the new price.
        if (newData == null) {
            newData = basMaterielData;
        }

        newData.yhPrice = yhprice;
        // Marks the price as manual, so whole-unit pricing in freshBarPrice switches to mBasPrice.
        newData.isModify = true;

        // Zero or negative quantities are clamped to 0 and not passed to addShopDatas.
        if (newData.loc_buy <= 0) {
            newData.loc_buy = 0;
        } else {
            addShopDatas(list, basMaterielData, newData);
        }
    }

    /**
     * Builds the result before closing the screen. No result is set here if isOver is true or
     * txtTop is 729 or 702.
     */
    @Override
    public void onBackPressed() {
        if (!isOver) {
            // for these two screen types no result is handed back
            switch (txtTop) {
                case 729:
                case 702:
                    break;
                default:
                    // The list is cleared and rebuilt on each back press, so lines kept from an
                    // earlier pass are not doubled. Content lines come first, then bundled lines.
                    mBuyData.clear();
                    if (mListContentData!=null&&mListContentData.size() > 0) {
                        for (int i = 0; i < mListContentData.size(); i++) {
                            BasMaterielData data = mListContentData.get(i);
                            // Only lines with loc_buy above zero are returned. For example,
                            // loc_buy values of 2, 0 and 1 give two lines. The same rule applies
                            // to every filtered list below.
                            if (data.loc_buy > 0) {
                                mBuyData.add(data);
                            }
                        }
                    }

                    if (mPackageDatas.size() > 0) {
                        for (int i = 0; i < mPackageDatas.size(); i++) {
                            BasMaterielData data = mPackageDatas.get(i);
                            if (data.loc_buy > 0) {
                                mBuyData.add(data);
                            }
                        }
                    }

                    // Gift, recycle and cap lists are also rebuilt from scratch, by the same
                    // positive-quantity rule.
                    addDatas.clear();
                    if (mGiftDatas != null && mGiftDatas.size() > 0) {
                        for (int i = 0; i < mGiftDatas.size(); i++) {
                            BasMaterielData data = mGiftDatas.get(i);
                            if (data.loc_buy > 0) {
                                addDatas.add(data);
                            }
                        }
                    }

                    recycleData.clear();
                    if (mRecycleDatas != null && mRecycleDatas.size() > 0) {
                        for (int i = 0; i < mRecycleDatas.size(); i++) {
                            BasMaterielData data = mRecycleDatas.get(i);
                            if (data.loc_buy > 0) {
                                recycleData.add(data);
                            }
                        }
                    }

                    capData.clear();
                    if (mCapDatas != null && mCapDatas.size() > 0) {
                        for (int i = 0; i < mCapDatas.size(); i++) {
                            BasMaterielData data = mCapDatas.get(i);
                            if (data.loc_buy > 0) {
                                capData.add(data);
                            }
                        }
                    }

                    List<DgOrderLine> mDingGouDatas = new ArrayList<DgOrderLine>();// 订购数据
                    List<DgOrderLine> mTiaoJiaDatas = new ArrayList<DgOrderLine>();
                    for (int i = 0; i < mDgMap.size(); i++) {
                        DgOrderLine data = mDgMap.get(i);

                        // Lines are split by ordertype. 56 goes to "dgList", 156 goes to "zkList",
                        // and any other ordertype is dropped even when loc_buy is positive.
                        if (data.loc_buy > 0 && data.ordertype == 56) {
                            mDingGouDatas.add(data);
                        } else if (data.loc_buy > 0 && data.ordertype == 156) {
                            mTiaoJiaDatas.add(data);
                        }
                    }

                    List<SpecialPromotionMater> mSPDatas = new ArrayList<SpecialPromotionMater>();
                    for (int i = 0; i < tjspList.size(); i++) {
                        SpecialPromotionMater data = tjspList.get(i);

                        if (data.loc_buy > 0) {
                            mSPDatas.add(data);
                        }
                    }

                    List<PrebillLine> mPreMaps = new ArrayList<PrebillLine>();
                    for (int i = 0; i < mPrebillMap.size(); i++) {
                        PrebillLine data = mPrebillMap.get(i);

                        if (data.loc_buy > 0) {
                            mPreMaps.add(data);
                        }

                    }

                    List<BasMaterielComboPromotionData> comboList = new ArrayList<BasMaterielComboPromotionData>();
                    for (int i = 0; i < comboPromotionList.size(); i++) {
                        BasMaterielComboPromotionData data = comboPromotionList.get(i);
                        if (data.loc_buy > 0) {
                            comboList.add(data);
                        }
                    }

                    for (int i = 0; i < mBuyData.size(); i++) {
                        UtilMenTen.testLog("MaterName==" + mBuyData.get(i).MaterName);
                    }
                    // The return-goods lists, the stock data, cgList and the two maps are passed
                    // on as they are, without the quantity filter.
                    Intent intent = new Intent();
                    // Each list is cast to Serializable so it goes in as a single extra. The lists
                    // built in this method are ArrayLists, which are Serializable.
                    intent.putExtra("spList", (Serializable) mBuyData);
                    intent.putExtra("spListByReturnGood", (Serializable) mBuyDataByReturnGood);
                    intent.putExtra("saleData", (Serializable) mSaleData);
                    intent.putExtra("addData", (Serializable) addDatas);
                    intent.putExtra("addDataByReturnGood", (Serializable) addDatasByReturnGood);
                    intent.putExtra("recycleData", (Serializable) recycleData);
                    intent.putExtra("capData", (Serializable) capData);
                    intent.putExtra("dgList", (Serializable) mDingGouDatas);
                    intent.putExtra("zkList", (Serializable) mTiaoJiaDatas);
                    intent.putExtra("tjspList", (Serializable) mSPDatas);
                    intent.putExtra("cgList", (Serializable) cgList);
                    intent.putExtra("mProMaterMap", mProMaterMap);// 主商品关联的物品
                    intent.putExtra("isZt", isZt);
                    // The caller reads isPrio under the key "isJj" and Isdiscountcost under
                    // "isUseDisc", so these key names must match the receiving side.
                    intent.putExtra("isJj", isPrio);
                    intent.putExtra("isUseDisc", Isdiscountcost);

                    intent.putExtra("prebillList", (Serializable) mPreMaps);
                    intent.putExtra("comboPromotionList", (Serializable) comboList);
                    intent.putExtra("barCodeMap", barCodeMap);

                    // Only select_ck is carried back in the cache object.
                    ShopOrderSubmitActCache cache = new ShopOrderSubmitActCache();
                    cache.select_ck = select_ck;
                    intent.putExtra("shopOrderSubmitActCache", cache);

                    // The result has to be set before super.onBackPressed() closes the activity,
                    // or the caller gets no data. The return stops the method so the close call
                    // further down does not run a second time.
                    setResult(RESULT_OK, intent);
                    super.onBackPressed();
                    return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data )
    {
        System.out.println("onActivityResult=" + getClass().getSimpleName() + requestCode + "=" + resultCode);
        // Checked before any requestCode branch, so a 999 from any child screen also closes this
        // one and passes 999 further up. The early return means super.onActivityResult is not
        // called.
        if ( resultCode == 999 )
        {
            setResult(999);
            finish();
            return;
        }
        // On 99 the child's OrderID, if any, is handed to this screen's caller. isOver is set
        // before onBackPressed, so that call already sees it as true.
        if ( resultCode == 99 )
        {

            Intent resIntent = new Intent();
            if ( data != null )
            {
                resIntent.putExtra("OrderID", data.getStringExtra("OrderID"));
            }
            setResult(99, resIntent);
            isOver = true;
            onBackPressed();
            return;
        }

        //套餐促销returnGood
        if(requestCode == 1011 && resultCode == RESULT_OK){

            if (txtTop == 1 || txtTop == 4 || txtTop == 103 || txtTop == 301) {
                if (Isdiscountcost == 1) {
                    llRefresh.setVisibility(View.VISIBLE);
                } else {
                llRefresh.setVisibility(View.GONE);}
                }
            List<BasMaterielData> spListByReturnGood = new ArrayList<>();

            // data is dereferenced without a null check, so a RESULT_OK reply for 1011 must carry
            // an Intent.
            if(data.getSerializableExtra("addObj")!=null){
                spListByReturnGood.addAll((Collection<BasMaterielData>)data.getSerializableExtra("addObj"));
            }
            mGiftDatasByReturnGood.clear();

            if(spListByReturnGood.size()>0){
                // First drops every remembered line whose MaterID and LineType pair is not in the
                // returned list. A line counts as the same only when both fields match.
                Iterator<BasMaterielData> iterator = addDatasByReturnGood.iterator();
                while(iterator.hasNext()){
                    BasMaterielData addData = iterator.next();
                    boolean equal = false;
                    for (BasMaterielData spData : spListByReturnGood) {
                        if (spData.MaterID.equals(addData.MaterID) && spData.LineType==addData.LineType){
                            equal = true;
                        }
                    }
                    if(equal==false){
                        iterator.remove();
                    }
                }
                for(BasMaterielData spData : spListByReturnGood){
                    BasMaterielData selAddData = null;
                    // No break here, so if the pair occurs more than once the last match wins.
                    for (int j = 0; j < addDatasByReturnGood.size(); j++) {
                        if (spData.MaterID.equals(addDatasByReturnGood.get(j).MaterID) && spData.LineType==addDatasByReturnGood.get(j).LineType){
                            selAddData = addDatasByReturnGood.get(j);
                        }
                    }
                    if(selAddData!=null){
                        // A remembered planned line (IsPLANOrder == 1) keeps its OrderLineID and
                        // stored prices, except when txtTop is 103 or 301.
                        if(selAddData.IsPLANOrder==1 && txtTop!=103 && txtTop!=301 ){
                            spData.IsPLANOrder = selAddData.IsPLANOrder;
                            spData.OrderLineID = selAddData.OrderLineID;
                            spData.SalePrice = selAddData.SalePrice;
                            spData.SmallPrice = selAddData.SmallPrice;
                            // yhPrice follows the unit in use: SalePrice when isSmall is 0,
                            // SmallPrice otherwise.
                            spData.yhPrice = spData.isSmall==0 ? spData.SalePrice : spData.SmallPrice;
                        }
                        else{
                            spData.SalePrice = selAddData.SalePrice;
                            spData.SmallPrice = selAddData.SmallPrice;
                            spData.yhPrice = spData.isSmall==0 ? spData.SalePrice : spData.SmallPrice;
                            BasMaterielData addData = null;
                            if (addDatasByReturnGood.size() > 0) {
                                for (int j = 0; j < addDatasByReturnGood.size(); j++) {
                                    if (spData.MaterID.equals(addDatasByReturnGood.get(j).MaterID) && spData.LineType==addDatasByReturnGood.get(j).LineType){
                                        addData = addDatasByReturnGood.get(j);
                                    }
                                }
                            }
                            // addData is found by the same MaterID and LineType rule as
                            // selAddData, so this step overrides the prices just copied.
                            // SmallPrice is the base price per small unit, e.g. mBasPrice 24 with
                            // ConFactor 12 gives 2. ConFactor is expected to be nonzero.
                            if (addData != null) {
                                spData.yhPrice = addData.yhPrice;
                                spData.SalePrice = addData.mBasPrice;
                                spData.SmallPrice = addData.mBasPrice / spData.ConFactor;
                            }
                        }
                    }else{
                        // A line with no remembered counterpart starts with all three prices at
                        // zero.
                        spData.yhPrice = 0d;
                        spData.SalePrice = 0d;
                        spData.SmallPrice = 0d;
                    }

                    // Only lines with a positive loc_buy are merged back. The lookup here matches
                    // on MaterID alone and stops at the first hit, unlike the MaterID and LineType
                    // rule above, so two lines with the same MaterID share one slot.
                    if(spData.loc_buy>0){
                        int index = -1;
                        for (int j = 0; j < addDatasByReturnGood.size(); j++) {
                            if (spData.MaterID.equals(addDatasByReturnGood.get(j).MaterID)){
                                index = j;
                                break;
                            }
                        }
                        if (index >= 0) {
                            addDatasByReturnGood.set(index, spData);
                        } else {
                            addDatasByReturnGood.add(spData);
                        }
                    }
                }
                //购买的数据
                for(int i=0;i<addDatasByReturnGood.size();i++){
                    BasMaterielData buyObj = addDatasByReturnGood.get(i);
                    if(buyObj.loc_buy>0)
                        mGiftDatasByReturnGood.add(buyObj);
                }
            }else{
                // An empty or missing addObj discards every remembered line.
                addDatasByReturnGood.clear();
            }


            // The adapter is only attached once there are rows, but it is notified in every case.
            if(mGiftDatasByReturnGood!=null&&mGiftDatasByReturnGood.size()>0){
                rvGiftsByReturnGood.setAdapter(mRecyclerViewGiftApterByReturnGood);
            }



            mRecyclerViewGiftApterByReturnGood.notifyDataSetChanged();
            freshBottleBoxByReturnGood();
            freshBarPrice();

        }


        // Mirrors the 1011 branch, but for addDatas, mGiftDatas and rvGifts, and without
        // freshBottleBoxByReturnGood.
        if(requestCode == 1010 && resultCode == RESULT_OK){

            if (txtTop == 1 || txtTop == 4 || txtTop == 103 || txtTop == 301) {
                if (Isdiscountcost == 1) {
                    llRefresh.setVisibility(View.VISIBLE);
                } else {
                llRefresh.setVisibility(View.GONE);
                }
            }
            addDatasNew.clear();
            if(data.getSerializableExtra("addObj")!=null){
                addDatasNew.addAll((Collection<BasMaterielData>)data.getSerializableExtra("addObj"));
            }

            // Pruning runs before the empty check below. With an empty reply, addDatas is
            // therefore already empty when it is cleared.
            Iterator<BasMaterielData> iterator = addDatas.iterator();
            while(iterator.hasNext()){
                BasMaterielData addData = iterator.next();
                boolean equal = false;
                for (BasMaterielData spData : addDatasNew) {
                    if (spData.MaterID.equals(addData.MaterID) && spData.LineType==addData.LineType){
                        equal = true;
                    }
                }
                if(equal==false){
                    iterator.remove();
                }
            }

            mGiftDatas.clear();
            if(addDatasNew!=null&&addDatasNew.size()>0){
                for(BasMaterielData spData : addDatasNew){
                    BasMaterielData selAddData = null;
                    for (int j = 0; j < addDatas.size(); j++) {
                        if (spData.MaterID.equals(addDatas.get(j).MaterID) && spData.LineType==addDatas.get(j).LineType){
                            selAddData = addDatas.get(j);
                        }
                    }


                    if(selAddData!=null){
                        // Same rule as the 1011 branch: planned lines keep their line id and
                        // prices unless txtTop is 103 or 301.
                        if(selAddData.IsPLANOrder==1 && txtTop!=103 && txtTop!=301){
                            spData.IsPLANOrder = selAddData.IsPLANOrder;
                            spData.OrderLineID = selAddData.OrderLineID;
                            spData.SalePrice = selAddData.SalePrice;
                            spData.SmallPrice = selAddData.SmallPrice;
                            spData.yhPrice = spData.isSmall==0 ? spData.SalePrice : spData.SmallPrice;
                        }
                        else{
                            spData.SalePrice = selAddData.SalePrice;
                            spData.SmallPrice = selAddData.SmallPrice;
                            spData.yhPrice = spData.isSmall==0 ? spData.SalePrice : spData.SmallPrice;
                            BasMaterielData addData = null;
                            if (addDatas.size() > 0) {
                                for (int j = 0; j < addDatas.size(); j++) {
                                    if (spData.MaterID.equals(addDatas.get(j).MaterID) && spData.LineType==addDatas.get(j).LineType){
                                        addData = addDatas.get(j);
                                    }
                                }
                            }
                            if (addData != null) {
                                spData.yhPrice = addData.yhPrice;
                                spData.SalePrice = addData.mBasPrice;
                                spData.SmallPrice = addData.mBasPrice / spData.ConFactor;
                            }
                        }
                    }else{
                        spData.yhPrice = 0d;
                        spData.SalePrice = 0d;
                        spData.SmallPrice = 0d;
                    }


                    if(spData.loc_buy>0){
                        int index = -1;
                        // Matched on MaterID only, first hit replaced. Lines new to the reply are
                        // appended.
                        for (int j = 0; j < addDatas.size(); j++) {
                            if (spData.MaterID.equals(addDatas.get(j).MaterID)){
                                index = j;
                                break;
                            }
                        }
                        if (index >= 0) {
                            addDatas.set(index, spData);
                        } else {
                            addDatas.add(spData);
                        }
                    }
                }

                for (int i = 0; i < addDatas.size(); i++) {
                    BasMaterielData buyObj = addDatas.get(i);
                    if (buyObj.loc_buy > 0) {
                        mGiftDatas.add(buyObj);
                    }

                }
            }else{
                addDatas.clear();

            }


            if(mGiftDatas!=null&&mGiftDatas.size()>0){
                rvGifts.setAdapter(mRecyclerViewGiftApter);
            }
            mRecyclerViewGiftApter.notifyDataSetChanged();
            freshBarPrice();
        }

        // Barcode replies are stored under the key the child returns. An empty or missing list
        // removes that key, so stale scans do not survive a cleared selection.
        if (requestCode == 131 || requestCode == 1312||requestCode == 1313)
        {
            if ( resultCode == BARCODE_FINISH )
            {
                String key = data.getStringExtra("key");
                List<BarCodeModel> barCodeDatas = (List<BarCodeModel>) data.getSerializableExtra("barCodeData");
                if ( barCodeDatas != null && barCodeDatas.size() > 0 )
                {
                    barCodeMap.put(key, barCodeDatas);
                }
                else
                {
                    barCodeMap.remove(key);
                }

                mRecyclerViewContentApter.notifyDataSetChanged();
                mRecyclerViewDgApter.notifyDataSetChanged();
                mRecyclerViewCxApter.notifyDataSetChanged();
            }
        }



        //提单编辑
        if(requestCode == 132&&resultCode == BARCODE_FINISH){
            String key= data.getStringExtra("key");
            List<BarCodeModel> barCodeDatas = (List<BarCodeModel>) data.getSerializableExtra("barCodeData");

            if(barCodeDatas!=null&&barCodeDatas.size()>0){
                barCodeMap.put(key, barCodeDatas);
            }else{
                barCodeMap.remove(key);
            }
            mRecyclerViewGiftApter.notifyDataSetChanged();

        }


        if ( requestCode == 1023 && resultCode == RESULT_OK )
        {
            recycleData.clear();
            if(data.getSerializableExtra("recycleData")!=null){
                recycleData.addAll((Collection<BasMaterielData>) data.getSerializableExtra("recycleData"));
            }


            // An empty reply leaves mRecycleDatas as it was. It is only replaced when the child
            // sends at least one row.
            if ( recycleData != null && recycleData.size() > 0 )
            {
                mRecycleDatas.clear();
                for (int i = 0; i < recycleData.size(); i++) {
                    BasMaterielData data1 = recycleData.get(i);
                    mRecycleDatas.add(data1);
                }
            }
            mRecyclerViewRecycleApter.notifyDataSetChanged();
        }

        if ( requestCode == 814 && resultCode == RESULT_OK )
        {
            capData.clear();
            if(data.getSerializableExtra("capData")!=null){
                capData.addAll((Collection<BasMaterielData>) data.getSerializableExtra("capData"));
            }
            // As with 1023, an empty reply does not clear mCapDatas.
            if ( capData != null && capData.size() > 0 )
            {
                mCapDatas.clear();
                for (int i = 0; i < capData.size(); i++) {
                    BasMaterielData data1 = capData.get(i);
                    mCapDatas.add(data1);
                }
            }

            mRecyclerViewCapApter.notifyDataSetChanged();
        }else if(requestCode == 815 && resultCode == RESULT_OK){
            // All three return-goods lists are rebuilt from the reply, so no earlier entry
            // survives.
            mBuyDataByReturnGood.clear();
            mListContentDataByReturnGood.clear();
            mPackageDatasByReturnGood.clear();
            List<BasMaterielData> spListByReturnGood = (List<BasMaterielData>)data.getSerializableExtra("spListByReturnGood");

            if(spListByReturnGood!=null){
                mBuyDataByReturnGood.addAll(spListByReturnGood);
            }

            for(int i=0;i<mBuyDataByReturnGood.size();i++){
                BasMaterielData buyObj = mBuyDataByReturnGood.get(i);
                // Lines with a zero loc_buy are dropped. The rest are split into the package list
                // (SalesCategoryID 71, which also gets its combine rows loaded) and the plain
                // content list.
                if(buyObj.loc_buy>0){
                    if(buyObj.SalesCategoryID==71){
                        // 套餐物料：加载套餐明细
                        String sql = "select * from Bas_Materiel_combine where MaterID='"+buyObj.MaterID+"'";
                        buyObj.combineList = CombineMater.getListData(TrSetData.getDbUser().getRawSql(sql, null));
                        mPackageDatasByReturnGood.add(buyObj);
                    }else{
                        mListContentDataByReturnGood.add(buyObj);
                    }
                }
            }


            mReturnGoodApter.notifyDataSetChanged();
            mRecyclerViewPackageApterByReturnGood.notifyDataSetChanged();
            freshBottleBoxByReturnGood();
            freshBarPrice();

        }


        if(requestCode == 1020 && resultCode == RESULT_OK){
            sxObj = (SxsqModel) data.getSerializableExtra("sxObj");

            // The flag is set before uploadDMSOrder runs, so that call sees 1. For other txtTop
            // values it only takes effect on a later submit.
            IsApplyOrder = 1;
            if(txtTop == 1){
                uploadDMSOrder();
            }
        }

        //配送方式
        if(requestCode==826&&resultCode==RESULT_OK){//刷新配送方式

            psWayList = (List<BaseValue>) data.getSerializableExtra("valueList");
            String psWayName = "";
            // The first checked entry wins. If none is checked, isZt keeps its old value and the
            // label is cleared.
            for (int i = 0; i < psWayList.size(); i++) {
                BaseValue obj = psWayList.get(i);
                if (obj.isChecked) {
                    isZt =StrUtil.nullToInt(obj.id);
                    psWayName = obj.name;
                    break;
                }
            }
            tvPsWay.setText(psWayName);

            mRecyclerViewContentApter.notifyDataSetChanged();

            // Combo prices depend on isZt, so each buy line is repriced and then the combo totals
            // are recomputed. customerData must be loaded by this point.
            if (comboPromotionList.size() > 0) { //刷新套餐子项
                for (int i = 0; i < comboPromotionList.size(); i++) {
                    BasMaterielComboPromotionData pro = comboPromotionList.get(i);
                    for (int j = 0; j < pro.comboPromotionBuys.size(); j++) {
                        BasMaterielData p = pro.comboPromotionBuys.get(j);
                        BasePricePolicy.freshPricePolicy(p, p.loc_buy, isZt, customerData.CustomerID,customerData.CustTypeID,txtTop);
                    }
                    pro.initComboPromotionSalesPrice(txtTop);
                }
                mRecyclerViewComboPromotionApter.notifyDataSetChanged();
            }

            if(Isdiscountcost==1){
                llRefresh.setVisibility(View.VISIBLE);
            }

        }

        if(requestCode== 827&&resultCode==RESULT_OK){
            userList = (List<BaseValue>) data.getSerializableExtra("valueList");
            String saleName = "";
            // salemanId is reset to empty for each unchecked entry before the checked one. With
            // nothing checked it ends empty, and with an empty list it keeps its old value.
            for(int i=0;i<userList.size();i++){
                BaseValue user = userList.get(i);
                if(user.isChecked){
                    salemanId = user.id;
                    saleName = user.name;
                    break;
                }else{
                    salemanId = "";
                }
            }
            this.salemanName = saleName;
            dgSaleMan.setText(saleName);

        }


        if(requestCode==925&&resultCode==RESULT_OK){
            ckList = (List<BaseValue>) data.getSerializableExtra("valueList");
            // The old id is kept so that a change can be detected after the loop has overwritten
            // select_ck.
            String old_ck_id = select_ck;
            String ckName = "";
            // Same rule as the salesman list: the first checked entry wins, and select_ck ends
            // empty if none is checked.
            for(int i=0;i<ckList.size();i++){
                BaseValue ck = ckList.get(i);
                if(ck.isChecked){
                    select_ck = ck.id;
                    ckName = ck.name;
                    break;
                }else{
                    select_ck="";
                }
            }
            boolean ckChg = !StrUtil.nullToStr(old_ck_id).equals(select_ck);
            tvWareHouse.setText(ckName);
            if(txtTop == 101 || txtTop == 102 ||txtTop == 201 || txtTop == 202){
                // Warehouse area picks belong to the old warehouse, so they are cleared only on a
                // real change. refProductUI runs for these txtTop values either way.
                if(ckChg){
                    for(int i=0; i<mListContentData.size(); i++){
                        BasMaterielData addData = mListContentData.get(i);
                        addData.warehouseAreaList.clear();
                    }

                    //清空仓位信息，之后由refProductUI重新加载
                    if(mPrebillMap.size()>0){
                        for(int i=0; i<mPrebillMap.size(); i++){
                            PrebillLine addData = mPrebillMap.get(i);
                            addData.warehouseAreaList.clear();
                        }
                    }
                }
                refProductUI();
            }
            if(isEditOrder){
                // 编辑下单
                if(txtTop == 1 || txtTop == 2 || txtTop == 7 || txtTop == 29 || txtTop == 702 || txtTop == 729){
                    autoSkuWareHouse();
                    // txtTop 1 and 2 write WareHouseID, while 7, 29 and 729 write WarehouseID.
                    // These are two distinct fields, and 702 writes neither. Both writes depend on
                    // WarehouseID already being non-null.
                    if(originalOrder.WarehouseID!=null){
                        if(txtTop == 1 || txtTop == 2){
                            originalOrder.WareHouseID = this.select_ck;
                        }else if(txtTop == 7 || txtTop == 29 || txtTop == 729){
                            originalOrder.WarehouseID = this.select_ck;
                        }
                    }
                }
            }

            // Runs after select_ck is updated, and is told whether the warehouse actually changed.
            if (txtTop == 102) {
                autoBatchno(ckChg);
            }

        }

        if(requestCode == 1050 && resultCode == RESULT_OK){
            //获取业务员选中的对象
             selectList =(List<SyncDown_SFA_SyncDown_GetUser_Dept>)data.getSerializableExtra("users");

            tvDoman.setText("");
            userId = "";
            String salesDeptId = "";
            // Only the first selected user is used for name, id and department.
            if(selectList.size() > 0){
           SyncDown_SFA_SyncDown_GetUser_Dept first = selectList.get(0);
                tvDoman.setText(first.getName());
                userId = first.getUserid();
                salesDeptId = first.DeptID;
            }

            // 按业务员所属部门选中部门
            if (!TextUtils.isEmpty(userId)) {
                BaseValue.setSignValue(deptList, salesDeptId);
                  BaseValue sel = BaseValue.getSingle (deptList);
                   tvDept.setText(StrUtil.nullToStr(sel.name));
                  }

        }


        if(requestCode == 1051 && resultCode == RESULT_OK){
             String saleName = data.getStringExtra("driverNameStr");
             tvPorter.setText(StrUtil.nullToStr(saleName));
             selectPorterList =
                     (ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept>)data.getSerializableExtra("users");
        }else if(requestCode==926&&resultCode==RESULT_OK){
            whsBusyTypeSels = (List<BaseValue>) data.getSerializableExtra("valueList"); //单选列表
            String select_whsBusyType_name = "";
            for (int i = 0; i < whsBusyTypeSels.size(); i++) {
                BaseValue whsBusyType = whsBusyTypeSels.get(i);
                if (whsBusyType.isChecked) {
                    select_whsBusyType = whsBusyType.id;
                    select_whsBusyType_name = whsBusyType.name;
                    break;
                }else{
                    select_whsBusyType = "";
                }
            }
            tvBusyType.setText(select_whsBusyType_name);
        }else if(requestCode == 927 && resultCode == RESULT_OK){
            orderSalesAttributeSels = (List<BaseValue>) data.getSerializableExtra("valueList");
            String salemode = "";
            String salemodeName = "";
            for(int i=0;i<orderSalesAttributeSels.size();i++){
                BaseValue sale = orderSalesAttributeSels.get(i);
                if(sale.isChecked){
                    salemode = sale.id;
                    salemodeName = sale.name;
                    break;
                }
            }

            // mAdapterRef decides the target. A combo gets the attribute on its header and on
            // every buy line, and anything else writes to mBasMaterielSel. With nothing checked,
            // both id and name become empty.
            if("RecyclerViewComboPromotionAdapter".equals(mAdapterRef)) {
                mBasMaterielComboSel.SalesAttId = salemode;
                mBasMaterielComboSel.SalesAttName = salemodeName;
                for (int i = 0; i < mBasMaterielComboSel.comboPromotionBuys.size(); i++) {
                    BasMaterielData handleMaterData = mBasMaterielComboSel.comboPromotionBuys.get(i);
                    handleMaterData.SalesAttId = salemode;
                    handleMaterData.SalesAttName = salemodeName;
                }
            } else{
                mBasMaterielSel.SalesAttId = salemode;
                mBasMaterielSel.SalesAttName = salemodeName;
            }
            refAutoAdapter();
        }else if(requestCode == 928 && resultCode == RESULT_OK){
            porderno ="";
            porderid = "";
            SFAOrderHeader order  = (SFAOrderHeader) data.getSerializableExtra("sfaOrderHeader");

            // A missing order clears the linked order id and number rather than keeping the old
            // ones.
            if(order != null) {
                porderid = order.getOrderID();
                porderno = order.getOrderNo();
            }
            tvPorderno.setText(StrUtil.nullToStr(porderno));

        }else if ( requestCode == 929 && resultCode == RESULT_OK ) //申请提货 仓位
        {
            BasMaterielData selectedData = (BasMaterielData) data.getSerializableExtra("mBasMaterielSel");

            //对mBasMaterielSel数据源的warehouseAreaList重新设置值 selectedData.warehouseAreaList
            mBasMaterielSel.warehouseAreaList = selectedData.warehouseAreaList;
            // An empty or null area list hides the area row for this line.
            if(mBasMaterielSel.warehouseAreaList != null  && mBasMaterielSel.warehouseAreaList.size() > 0){
                mBasMaterielSel.isHideWarehouseArea = false; //false是有仓位，显示
            }else{
                mBasMaterielSel.isHideWarehouseArea = true; //true是没有仓位，不显示
            }
            mRecyclerViewContentApter.notifyDataSetChanged(); //刷新数据

        }else if ( requestCode == 930 && resultCode == RESULT_OK ) //底单行 仓位
        {
            BasMaterielData selectedData = (BasMaterielData) data.getSerializableExtra("mBasMaterielSel");

            //对mPrebillLineSel数据源的warehouseAreaList重新设置值 selectedData.warehouseAreaList
            mPrebillLineSel.warehouseAreaList = selectedData.warehouseAreaList;
            if(mPrebillLineSel.warehouseAreaList != null  && mPrebillLineSel.warehouseAreaList.size() > 0){
                mPrebillLineSel.isHideWarehouseArea = false; //false是有仓位，显示
            }else{
                mPrebillLineSel.isHideWarehouseArea = true; //true是没有仓位，不显示
            }
            mRecyclerViewPrebillApter.notifyDataSetChanged(); //刷新数据
        }else if (requestCode == 932  && resultCode == RESULT_OK){
            String driverNameStr = data.getStringExtra("driverNameStr");
            tvDriver.setText(StrUtil.nullToStr(driverNameStr));
            driverList = (ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept>)data.getSerializableExtra("users");

            // Only for txtTop 201 and 202 is a vehicle chosen from the checked drivers. Drivers
            // are tried in list order, and the first one whose id matches a vehicle's DriverID
            // decides. The earlier vehicle selection is cleared first, so at most one vehicle ends
            // up checked.
            if(txtTop == 201 || txtTop == 202){
                List<String> userIds = new ArrayList<>();
                if(driverList != null){
                    for (SyncDown_SFA_SyncDown_GetUser_Dept deptUser:driverList) {
                        if(deptUser.isChecked){
                          String userId = StrUtil.nullToStr(deptUser.getUserid())   ;
                            userIds.add(userId);
                        }
                    }
                }
                String name = "";
                if(userIds.size() > 0){
                    if(mVehList != null && mVehList.size() > 0){
                        BaseValue.resetSelValue(mVehList);
                        for (String sel : userIds) {
                            for (int i = 0; i < mVehList.size(); i++) {
                                BaseValue obj = mVehList.get(i);
                                VehicleData vehicleData = (VehicleData)obj.otherData;
                                if (sel.equals(vehicleData.getDriverID())) {
                                    obj.isChecked = true;
                                    name = obj.name;
                                    break;
                                }
                            }
                            if(!TextUtils.isEmpty(name))
                                break;

                        }
                        tvVeh.setText(name);
                    }else{
                        // With no vehicle list or no checked driver, the label is blanked but
                        // mVehList keeps its checks.
                        tvVeh.setText("");
                    }
                }else{
                    tvVeh.setText("");
                }

            }
        }
        else if (requestCode == 933 && resultCode == RESULT_OK)
        {

            // The production date list is replaced, not merged. selectedData must carry a non-null
            // scrqList.
            mBasMaterielSel.scrqList.clear();//先清空
            BasMaterielData selectedData = (BasMaterielData) data.getSerializableExtra("basMaterielData");
            mBasMaterielSel.scrqList.addAll(selectedData.scrqList);

            mRecyclerViewContentApter.notifyDataSetChanged(); //刷新数据
        }else if(requestCode == 116 && resultCode == RESULT_OK){
            deptList = (List<BaseValue>) data.getSerializableExtra("valueList");
            BaseValue sel = BaseValue.getSingle (deptList);
            tvDept.setText(StrUtil.nullToStr(sel.name));

        } else if(requestCode == 117 && resultCode == RESULT_OK){
            salesTypeList = (List<BaseValue>) data.getSerializableExtra("valueList");
            BaseValue sel = BaseValue.getSingle (salesTypeList);
            tvSalesType.setText(StrUtil.nullToStr(sel.name));
        }else if ( requestCode == 934 && resultCode == RESULT_OK ) //工厂日期
        {
            List<BaseValue> valueList = (List<BaseValue>) data
                    .getSerializableExtra("valueList");
            BaseValue sel = BaseValue.getSingle (valueList);
            String gcrq = StrUtil.nullToStr(sel.id);
            JsonResult result = new JsonResult();
            // Only one target is updated, in the order combine detail, then purchase-on-behalf
            // line, then main material. If all three are null, the callback still fires, with no
            // datas set.
            if ( mCombineMaterSel != null )  // 套餐明细
            {
                mCombineMaterSel.ManufacturingDate = gcrq;
                result.setDatas(mCombineMaterSel);
            } else if ( mDgMaterSel != null ) // 代购明细
            {
                mDgMaterSel.ManufacturingDate = gcrq;
                result.setDatas(mDgMaterSel);
            } else if (mBasMaterielSel != null )// 购买列表的物料
            {
                mBasMaterielSel.ManufacturingDate = gcrq;
                result.setDatas(mBasMaterielSel);
            }

            // The three list adapters are refreshed only when refAutoAdapter reports that it did
            // not handle the refresh.
            if ( !refAutoAdapter() )
            {
                mRecyclerViewContentApter.notifyDataSetChanged(); //刷新购买列表
                mRecyclerViewGiftApter.notifyDataSetChanged();
                mRecyclerViewTjspApter.notifyDataSetChanged();
            }

            if ( mAdapterRefCallback != null )
            {
                mAdapterRefCallback.callback(result);
            }
        }else if(requestCode == 429 && resultCode == RESULT_OK){
            mVehList = (List<BaseValue>) data
                    .getSerializableExtra("valueList");
            // getSingle is expected to return a selected vehicle, since its name is read without a
            // check.
            BaseValue sel =  BaseValue.getSingle(mVehList);
            tvVeh.setText(StrUtil.nullToStr(sel.name));

        }else if(requestCode == 430 && resultCode == RESULT_OK){
            //订单类型
            mOrderSalesTypeList = (List<BaseValue>) data
                    .getSerializableExtra("valueList");
            mRecyclerViewCgApter.refOrderSalesTypePopWindow(mOrderSalesTypeList);

        }else if(requestCode == 431 && resultCode == RESULT_OK){
            //订单类型
            mOrderSalesTypeList = (List<BaseValue>) data
                    .getSerializableExtra("valueList");
            mRecyclerViewContentApter.refOrderSalesTypePopWindow(mOrderSalesTypeList);
        }
        // Called last, after every branch above. The 999 and 99 replies return before reaching it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 修改价格dialog
     *
     * @param obj     修改的对象
     * @param adapter 适配器
     */
    public void showModifyPriceDialog(BasMaterielData obj, int pos, RecyclerView.Adapter adapter) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.modify_price_dialog, null);
        builder.setView(view);
        builder.setCancelable(true);
        final android.app.AlertDialog dialog = builder.create();
        dialog.show();

        ((TextView) view.findViewById(R.id.tvOldPrice)).setText("\u00a5" + StrUtil.formatDoubleStr(obj.yhPrice, "#,##0.00"));
        final EditText tvNewPrice = (EditText) view.findViewById(R.id.etNewPrice);
        ((TextView) view.findViewById(R.id.tvCancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before the dialog closes so it does not stay up over the
                // activity.
                Utils.hideSoftKeyboard(tvNewPrice);
                dialog.cancel();
            }
        });
        ((TextView) view.findViewById(R.id.tvSave)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newPrice = tvNewPrice.getText().toString();
                // An empty input keeps the dialog open with a toast and leaves obj unchanged.
                if (TextUtils.isEmpty(newPrice)) {
                    DialogUtil.showToast("请输入价格");
                } else {
                    Utils.hideSoftKeyboard(tvNewPrice);
                    dialog.cancel();
                    obj.yhPrice = StrUtil.formatDouble(newPrice,"0.000000");
                    obj.modifyFlagByPrice();
                    // When isSmall is 1, the edited price is per small unit and the base price is
                    // that times ConFactor. Otherwise the edited price is the base price and the
                    // small price is derived from it. The same branch is repeated in the other two
                    // dialogs.
                    if (obj.isSmall==1){
                        obj.mBasPrice = obj.yhPrice*obj.ConFactor;
                        obj.mSmalPrice = obj.yhPrice;
                    }else {
                        obj.mBasPrice = obj.yhPrice;
                        BigDecimal mBasConFactor = StrUtil.formatBigDecimal(obj.ConFactor, "0.00");
                        // ConFactor is rounded to two places before dividing, and the small price
                        // is rounded half-up to six places. With yhPrice 12 and ConFactor 24,
                        // mSmalPrice = 0.500000. A ConFactor that rounds to 0.00 makes
                        // BigDecimal.divide throw ArithmeticException.
                        obj.mSmalPrice = StrUtil.nullToDouble(StrUtil.formatBigDecimal(obj.yhPrice, "0.000000").divide(mBasConFactor, 6, BigDecimal.ROUND_HALF_UP));
                    }
                    if (txtTop == 101 || txtTop == 102) {
                        // For types 101/102, if the new line amount falls below the discount
                        // already applied (price 2 × quantity 3 = 6 against a discount of 10), the
                        // discount entries are cleared and recalculated.
                        if ((obj.yhPrice * obj.loc_buy) < obj.loc_discountAmount) {
                            obj.osds.clear();
                            obj.jsDiscount();
                        }
                    }
                    adapter.notifyItemChanged(pos);
                    // The refresh bar reflects only the line just edited. It is shown for types 1,
                    // 4, 103 and 301 when Isdiscountcost is 1 and the line is type 11 or 12, and
                    // hidden in every other case.
                    if (txtTop == 1 || txtTop == 4 ||txtTop == 103 || txtTop == 301) {
                        if(Isdiscountcost==1&&(obj.LineType==11 || obj.LineType==12)) {
                            llRefresh.setVisibility(View.VISIBLE);
                        }else{
                            llRefresh.setVisibility(View.GONE);
                        }
                    } else {
                        llRefresh.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * 修改小计dialog
     */
    public void showModifyXjDialog(int top, BasMaterielData obj, int pos, RecyclerView.Adapter adapter) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.modify_price_dialog, null);
        builder.setView(view);
        builder.setCancelable(true);
        final android.app.AlertDialog dialog = builder.create();
        dialog.show();

        ((TextView) view.findViewById(R.id.tvTitle)).setText("修改商品小计");
        ((TextView) view.findViewById(R.id.tvSubTitle1)).setText("小计：");
        ((TextView) view.findViewById(R.id.tvSubTitle2)).setText("修改小计：");
        TextView tv = ((TextView) view.findViewById(R.id.tvOldPrice));
        double disc = obj.loc_discountAmount;
        if (ShopOrderSubmitUtil.isUseEditPromDisc(top)) {
            double salePrice = obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice;
            // Prom-disc types show the list price (SmallPrice for the small unit) times quantity,
            // minus discount, loc_promDisc and loc_discountAmount. The save path below adds back
            // discount, and loc_discountAmount only for 101/102, not loc_promDisc.
            tv.setText("\u00a5" + StrUtil.formatDoubleStr(salePrice * obj.loc_buy - obj.discount - obj.loc_promDisc - disc, "#,##0.00"));
        } else {
            tv.setText("\u00a5" + StrUtil.formatDoubleStr(obj.yhPrice * obj.loc_buy - disc, "#,##0.00"));
        }
        final EditText tvNewPrice = (EditText) view.findViewById(R.id.etNewPrice);
        ((TextView) view.findViewById(R.id.tvCancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        ((TextView) view.findViewById(R.id.tvSave)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newPrice = tvNewPrice.getText().toString();
                if (TextUtils.isEmpty(newPrice)) {
                    DialogUtil.showToast("请输入修改小计");
                } else {
                    dialog.cancel();
                    double price = StrUtil.formatDouble(newPrice, "0.00");
                    if (ShopOrderSubmitUtil.isUseEditPromDisc(top)) {
                        price += obj.discount;
                        obj.isDiscountModify = true;
                    }
                    if (top == 101 || top == 102) {
                        price += obj.loc_discountAmount;
                    }
                    // The entered subtotal is net of discounts, so the lines above add those
                    // discounts back before dividing, leaving yhPrice as the pre-discount unit
                    // price. With a subtotal of 90, loc_discountAmount 10 and loc_buy 4 under top
                    // 101, yhPrice = 100 / 4 = 25.000000.
                    obj.yhPrice = StrUtil.formatDouble(price / obj.loc_buy, "0.000000");
                    obj.isModify = true;
                    if (obj.isSmall == 1){
                        obj.mBasPrice = obj.yhPrice*obj.ConFactor;
                        obj.mSmalPrice = obj.yhPrice;
                    }else {
                        obj.mBasPrice = obj.yhPrice;
                        BigDecimal mBasConFactor = StrUtil.formatBigDecimal(obj.ConFactor, "0.00");
                        obj.mSmalPrice = StrUtil.nullToDouble(StrUtil.formatBigDecimal(obj.yhPrice, "0.000000").divide(mBasConFactor, 6, BigDecimal.ROUND_HALF_UP));
                    }
                    adapter.notifyItemChanged(pos);
                    if (top == 1 || top == 4 ||top == 103 || top == 301) {
                        if(Isdiscountcost==1&&(obj.LineType==11 || obj.LineType==12)) {
                            llRefresh.setVisibility(View.VISIBLE);
                        }else{
                            llRefresh.setVisibility(View.GONE);
                        }
                    } else {
                        llRefresh.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * 修改总金额 dialog
     *
     * @param obj     修改的对象
     * @param adapter 适配器
     * @param type    1：显示合计行，2：隐藏合计行
     */
    private void showModifyTotalDialog(BasMaterielData obj, int pos, RecyclerView.Adapter adapter, int type) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.modify_total_dialog, null);
        builder.setView(view);
        builder.setCancelable(true);
        final android.app.AlertDialog dialog = builder.create();
        dialog.show();

        final TextView tvOldAmount = (TextView) view.findViewById(R.id.tvOldAmount);
        tvOldAmount.setText("\u00a5" + StrUtil.formatDoubleStr(obj.yhPrice * obj.loc_buy, "#,##0.00"));
        final LinearLayout llOldTotal = (LinearLayout) view.findViewById(R.id.llOldTotal);
        final TextView tvOldTotal = (TextView) view.findViewById(R.id.tvOldTotal);
        final EditText etTotal = (EditText) view.findViewById(R.id.etTotal);
        final TextView tvAmount = (TextView) view.findViewById(R.id.tvAmount);
        tvAmount.setText("\u00a5" + StrUtil.formatDoubleStr(obj.yhPrice * obj.loc_buy, "#,##0.00"));
        final LinearLayout llTotal = (LinearLayout) view.findViewById(R.id.llTotal);
        final TextView tvTotal = (TextView) view.findViewById(R.id.tvTotal);
        // Type 1 shows the total rows, which add ypxAmount. Type 2 hides them, and any other value
        // leaves the layout's default visibility.
        if (type == 1) {
            llOldTotal.setVisibility(View.VISIBLE);
            llTotal.setVisibility(View.VISIBLE);
            tvOldTotal.setText("\u00a5" + StrUtil.formatDoubleStr(obj.yhPrice * obj.loc_buy + obj.ypxAmount, "#,##0.00"));
            tvTotal.setText("\u00a5" + StrUtil.formatDoubleStr(obj.yhPrice * obj.loc_buy + obj.ypxAmount, "#,##0.00"));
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
                String amount = s.toString();
                // Clearing the field puts every label back to the unmodified amounts.
                if (TextUtils.isEmpty(amount)) {
                    tvOldAmount.setText("\u00a5" + StrUtil.formatDoubleStr(obj.yhPrice * obj.loc_buy, "#,##0.00"));
                    tvOldTotal.setText("\u00a5" + StrUtil.formatDoubleStr(obj.yhPrice * obj.loc_buy + obj.ypxAmount, "#,##0.00"));
                    tvAmount.setText("\u00a5" + StrUtil.formatDoubleStr(obj.yhPrice * obj.loc_buy, "#,##0.00"));
                    tvTotal.setText("\u00a5" + StrUtil.formatDoubleStr(obj.yhPrice * obj.loc_buy + obj.ypxAmount, "#,##0.00"));
                } else {

                    double num = StrUtil.formatDouble(amount, "0.00");
                    // This is a live preview only. obj is changed only on save, so the amounts are
                    // always computed from the unmodified yhPrice.
                    tvAmount.setText("\u00a5" + StrUtil.formatDoubleStr(obj.yhPrice * obj.loc_buy - num, "#,##0.00"));
                    tvTotal.setText("\u00a5" + StrUtil.formatDoubleStr(obj.yhPrice * obj.loc_buy + obj.ypxAmount - num, "#,##0.00"));
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String amount = etTotal.getText().toString();
                if (TextUtils.isEmpty(amount)) {
                    DialogUtil.showToast("请输入优惠金额");
                } else {
                    dialog.cancel();
                    double price = StrUtil.formatDouble(amount, "0.00");
                    // The entered amount is a discount off the line total, spread over the
                    // quantity and rounded to two places, not six as in the other dialogs. With
                    // yhPrice 10, loc_buy 3 and a discount of 1, (30 - 1) / 3 = 9.666… becomes
                    // 9.67, so the line total ends up 29.01, not 29.
                    obj.yhPrice = StrUtil.formatDouble((obj.yhPrice * obj.loc_buy - price) / obj.loc_buy, "0.00");
                    obj.isModify = true;
                    if (obj.isSmall == 1){
                        obj.mBasPrice = obj.yhPrice*obj.ConFactor;
                        obj.mSmalPrice = obj.yhPrice;
                    }else {
                        obj.mBasPrice = obj.yhPrice;
                        BigDecimal mBasConFactor = StrUtil.formatBigDecimal(obj.ConFactor, "0.00");
                        obj.mSmalPrice = StrUtil.nullToDouble(StrUtil.formatBigDecimal(obj.yhPrice, "0.00").divide(mBasConFactor, 6, BigDecimal.ROUND_HALF_UP));
                    }

                    adapter.notifyItemChanged(pos);
                }
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Location is stopped on every stop. onDestroy stops it again and drops the reference.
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
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // This runs after the timer and task are cancelled, so clearing the handler queue leaves
        // no pending message and no new one can be posted after destroy.
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (handler != null) {
            Log.i("ok", "回收handler");
            // A null token removes every callback and message, not only the what = 1 messages.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 计算列表中大于 0 的 PurNum 之和
     */
    public static int totalNUm(List<ShopNorm> mPsJhRecordList_all) {

        int totAlNum = 0;

        if (mPsJhRecordList_all != null && mPsJhRecordList_all.size() > 0) {

            for (int i = 0; i < mPsJhRecordList_all.size(); i++) {

                // Only positive PurNum values count. A null or empty list gives 0.
                if (mPsJhRecordList_all.get(i).PurNum > 0) {
                    totAlNum += mPsJhRecordList_all.get(i).PurNum;
                }
            }
        }

        return totAlNum;
    }

    private void initCaigouData() {
        //获取网络url
        String url = DMSGlobalService.getAPIPageDownload(activity);

        //请求参数
        BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{new TableModel("Down_TMS_CarLoad_Warehouse_QX")});

        //转化为json格式
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(baseReqModel);
        Log.i("ok", "body:" + body);
        //网络异步请求
        DMSAsynTask.create(activity)
                .addLoginComm()
                .setParameter(url)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult dataResult) {

                    }

                    @Override
                    public void processing(DataResult result) {
                        if (!result.isResult()) {
                            DialogUtil.showToast(result.getInfo());
                        } else {


                            // jsonToObj fills result's datas with the parsed model, so it must run
                            // before getDatas() is cast.
                            DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());
                            BaseResModel resModel = (BaseResModel) result.getDatas();

                            // isResult2 is checked first and resModel.isResult second. Each
                            // failure shows its own message.
                            if (result.isResult2()) {
                                if (resModel.isResult()) {
                                    //网络读取仓库数据
                                    wareHouseList = ((BaseModel) resModel.getData()).getDown_TMS_CarLoad_Warehouse_QX();
                                    //采购仓库Id
                                    String ckId = baseVendorModel != null ? StrUtil.nullToStr(baseVendorModel.WarehouseID) : "";
                                    // Warehouse precedence is: the vendor's WarehouseID, then a
                                    // non-empty WarehouseID on the order head, then the cached
                                    // select_ck, which wins even when it is empty.
                                    if(cgOrderHeadModel != null && !TextUtils.isEmpty(cgOrderHeadModel.WarehouseID)) {
                                        ckId = cgOrderHeadModel.WarehouseID;
                                    }

                                    if (shopOrderSubmitActCache != null) {
                                        ckId = shopOrderSubmitActCache.select_ck;
                                    }
                                    if (wareHouseList != null && wareHouseList.size() > 0) {
                                        ckList = new ArrayList<>();
                                        String ckNm = "";//选中的仓库名称
                                        for (int i = 0; i < wareHouseList.size(); i++) {
                                            TMS_CarLoad_Warehouse warehouse = wareHouseList.get(i);
                                            BaseValue value = new BaseValue();
                                            value.id = warehouse.WarehouseID;
                                            value.name = warehouse.WarehouseName;
                                            value.hasLocation = warehouse.hasLocation;
                                            if(ckId.equals(warehouse.WarehouseID)) {
                                                value.isChecked = true;
                                                select_ck = warehouse.WarehouseID;
                                                ckNm = warehouse.WarehouseName;
                                            }
                                            ckList.add(value);
                                        }
                                        // Falls back to the first warehouse only when nothing
                                        // matched and there is no order head. For an existing
                                        // order whose warehouse is missing from the list, nothing
                                        // is checked and the name stays blank. A select_ck set by
                                        // an earlier call also skips this fallback.
                                        if (ckList.size() > 0 && TextUtils.isEmpty(select_ck) && (cgOrderHeadModel == null)) {
                                            ckList.get(0).isChecked = true;
                                            select_ck = ckList.get(0).id;
                                            ckNm = ckList.get(0).name;
                                        }
                                        tvWareHouse.setText(ckNm);
                                        // Type 102 refreshes through autoBatchno(false), and every
                                        // other type through refProductUI(). An empty warehouse
                                        // list skips both, leaving the list and the name
                                        // unchanged.
                                        if (txtTop == 102) {
                                            autoBatchno(false);
                                        } else {
                                            refProductUI();
                                        }
                                    }

                                } else {
                                    DialogUtil.showToast(resModel.getErrorMsg());
                                }

                            } else {
                                DialogUtil.showToast(result.getInfo());
                            }
                        }

                    }


                }).execute("");
    }

	/**
	 * 计算采购总金额
	 */
	private void freshCaigouData() {
		BigDecimal zshSum = new BigDecimal("0");
		BigDecimal num_Sum = new BigDecimal("0");
		BigDecimal total_Sum = new BigDecimal("0.00");
		BigDecimal yh_total_Sum = new BigDecimal("0.00");//经销商售价合计
		for (int i = 0; i < mBuyData.size(); i++) {
			BasMaterielData basMaterielData = mBuyData.get(i);
            BigDecimal hsl = StrUtil.nullToBigDecimal(basMaterielData.loc_buy);//采购数量
            BigDecimal total = new BigDecimal("0.00");
            if (basMaterielData.isSmall == 1) {
                //小单位采购
                BigDecimal boxMoney = new BigDecimal("0.00");
                BigDecimal spMoney = new BigDecimal("0.00");
                // With isSmall == 1, loc_buy counts small units and is split by ConFactor, e.g.
                // loc_buy 25 and ConFactor 12 give 2 boxes and 1 loose unit.
                int boxQty = (int) (basMaterielData.loc_buy / basMaterielData.ConFactor); //大箱数
                int spQty = (int) (basMaterielData.loc_buy % basMaterielData.ConFactor); //散瓶数
                if (again == 1 || basMaterielData.isModify) {
                    // On a repeat order or an edited line, yhPrice is a per-small-unit price, so
                    // box money is boxes × ConFactor × yhPrice. With 25, 12 and 1.50 that is 2 ×
                    // 12 × 1.50 = 36.00, plus 1.50 loose.
                    boxMoney = StrUtil.formatBigDecimal(boxQty * basMaterielData.yhPrice * basMaterielData.ConFactor, "0.00");
                    spMoney = StrUtil.formatBigDecimal(spQty * basMaterielData.yhPrice, "0.00");
                } else {
                    // Otherwise boxes use the box price PurchPrice and loose units use
                    // SmallPriceByCg. With 25, 12, a PurchPrice of 18.00 and a SmallPriceByCg of
                    // 1.60, that is 2 × 18.00 + 1 × 1.60 = 37.60.
                    boxMoney = StrUtil.formatBigDecimal(boxQty * basMaterielData.PurchPrice, "0.00");
                    spMoney = StrUtil.formatBigDecimal(spQty * basMaterielData.SmallPriceByCg, "0.00");
                }
                total = boxMoney.add(spMoney);
                total_Sum = total_Sum.add(total);
            } else {
                // Big-unit lines multiply price by quantity unrounded; only the grand total is
                // rounded when mHjPrice is set.
                total = again == 1 || basMaterielData.isModify ? StrUtil.nullToBigDecimal(basMaterielData.yhPrice).multiply(hsl) : StrUtil.nullToBigDecimal(basMaterielData.PurchPrice).multiply(hsl);
                total_Sum = total_Sum.add(total);
            }
            //经销商售价合计
            yh_total_Sum = yh_total_Sum.add(hsl.multiply(StrUtil.nullToBigDecimal(Double.valueOf(StrUtil.formatDouble(basMaterielData.yhPrice, "0.00")))));
			// Lines with LineType 18 count in num_Sum but not in zshSum.
			if (mBuyData.get(i).LineType != 18) {
				zshSum = zshSum.add(hsl);
			}
			num_Sum = num_Sum.add(hsl);

		}
		mHjPrice = StrUtil.formatBigDecimal(total_Sum, "0.00");
		// 小计赠品合计
		BigDecimal zp_xj_total_Sum = new BigDecimal("0.00");
		// Lines in mYpxData always use PurchPrice or SmallPriceByCg, whatever again or isModify
		// say. Each line's subtotal is also written back to its xjMoney.
		for (BasMaterielData basMaterielData : mYpxData.values()) {
			BigDecimal num = StrUtil.nullToBigDecimal(basMaterielData.loc_buy);//采购数量
			BigDecimal mfprice = StrUtil.nullToBigDecimal(basMaterielData.yhPrice);
            if (basMaterielData.isSmall == 1) {
                //小单位采购
                BigDecimal boxMoney = new BigDecimal("0.00");
                BigDecimal spMoney = new BigDecimal("0.00");
                int boxQty = (int) (basMaterielData.loc_buy / basMaterielData.ConFactor); //大箱数
                int spQty = (int) (basMaterielData.loc_buy % basMaterielData.ConFactor); //散瓶数
                boxMoney = StrUtil.formatBigDecimal(boxQty * basMaterielData.PurchPrice, "0.00");
                spMoney = StrUtil.formatBigDecimal(spQty * basMaterielData.SmallPriceByCg, "0.00");
                basMaterielData.xjMoney = StrUtil.nullToDouble(boxMoney.add(spMoney));
                zp_xj_total_Sum = zp_xj_total_Sum.add(boxMoney).add(spMoney);
                
            } else {
                zp_xj_total_Sum = zp_xj_total_Sum.add(mfprice.multiply(num));
                basMaterielData.xjMoney = StrUtil.nullToDouble(mfprice.multiply(num));
            }
		}
		// Unlike mHjPrice, this sum is stored without rounding to two decimals.
		mPxPrice = zp_xj_total_Sum;
	}

	//插入拜访任务
	private void insertVisit() {
		String visitTypeId = getIntent().getStringExtra("st"); //拜访类型
		String visitId = getIntent().getStringExtra("VisitID"); //拜访表VisitID
        String taskId = getIntent().getStringExtra("TaskID"); //任务单TaskID
		// The current time, in this format, is recorded as the visit time.
		String endTime = DateUtil.getDateStr("yyyy-MM-dd HH:mm:ss");//拜访时间
		// The task is inserted only when the intent carries a non-empty VisitID; TaskID and the
		// type may still be null.
		if (visitId != null && visitId.length() > 0) {
			ZcbfMain.insertTask(visitId, taskId, visitTypeId, endTime);
		}
	}

	//调整仓库选择
    public void selectWareHouse() {
		Intent intent = new Intent(activity, ValueChooseMainAct.class);
		Bundle bundle = new Bundle();
		bundle.putString("valueTitle", "选择仓库");
		bundle.putSerializable("valueList", (Serializable) ckList);
		bundle.putBoolean("isSingle", true);
		intent.putExtras(bundle);
		// 925, 926 and 1050 identify which chooser returned when its result comes back.
		startActivityForResult(intent, 925);
	}
	
	//调整业务类型选择
    public void selectBusyType() {
		Intent intent = new Intent(activity, ValueChooseMainAct.class);
		Bundle bundle = new Bundle();
		bundle.putString("valueTitle", "选择业务类型");
		bundle.putSerializable("valueList", (Serializable) whsBusyTypeSels);
		bundle.putBoolean("isSingle", true);
		intent.putExtras(bundle);
		startActivityForResult(intent, 926);
	}
	//调整司机选择
    public void selectDoman() {
		Intent intent = new Intent(activity, UserListMainAct.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("isSingle", true);
		// isSingle limits the chooser to one pick; the current selection is passed so it can be
		// shown as checked.
		bundle.putInt("status", 1);
		bundle.putSerializable("users", (Serializable) selectList);
		intent.putExtras(bundle);
		startActivityForResult(intent, 1050);
	}

    private void initCommData(final List<String> codeList, final HashMap<String,BaseDefValue> DefValueList) {
		// With no codes, no request is sent and no list or view is touched.
		if (codeList.size() == 0) {
			return;
		}
		 
		String apiUrl = DMSGlobalService.getAPIPageDownload(activity);
		List<TableModel> datas = new ArrayList<TableModel>();
		for(String code: codeList) {
			if("WareHouse".equals(code)) {
				/** 下载仓库 */
				TableModel wareHouseTM = new TableModel("Down_TMS_CarLoad_Warehouse_QX");
				datas.add(wareHouseTM);
			} else if("BusyType".equals(code)) {
				/** 下载业务类型 */
				TableModel busyTypeTM = new TableModel("Down_whs_busy_type").addParams("UserId", TrSetData.USER_ID);
				datas.add(busyTypeTM);
			} else if("Driver".equals(code) || "Deptid".equals(code)) {
				/** 下载工人信息 */
				TableModel driverTM = new TableModel("SyncDown_SFA_SyncDown_GetUser_Dept").addParams("Keywords", "");
				datas.add(driverTM);
			} else if("SalesType".equals(code)) {
				//查询系统销售类型
				TableModel orderSalesTypeTM = new TableModel("DMS_Order_SalesType_Attribute").addParams("WSID", TrSetData.WSID);
				datas.add(orderSalesTypeTM);
			} else if("Veh".equals(code)) {
				// 获取车辆
				TableModel myinfo = new TableModel("Bas_Vehicle").addParams("Keywords", "");
				datas.add(myinfo);
			}else if("PurchaseDiscountAttribute".equals(code)){
				TableModel myinfo = new TableModel("Down_DMS_PurchaseDiscount_Attribute");
                datas.add(myinfo);
			}
			// This is a separate if, not an else branch, so "Deptid" requests both the
			// user-department table and the department table.
			if("Deptid".equals(code)) {
				/** 下载部门 */
				TableModel deptTM = new TableModel("SyncDown_SFA_SyncDown_GetDeptByUser").addParams("Keywords", "");
				datas.add(deptTM);
			}
		}
		
		// Every requested table goes out in one request, and one response fills all the sections
		// below.
		BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(datas.toArray(new TableModel[] {}));
		 Gson gson = new GsonBuilder().create();
		String str = gson.toJson(reqModel);
		Log.i("ok", "body:" + str);
		DMSAsynTask.create(activity).addLoginComm().setParameter(apiUrl).setParameterBody(str).setCallback(new DMSAsynTask.Callback() {
			@Override
			public void doInBackground(DataResult dr) {

			}

			@Override
			public void processing(DataResult dr) {
				if (dr.isResult()) {
					DMSGlobalService.jsonToObj(dr, new TypeToken<BaseResModel<BaseModel>>() {
					}.getType());
					BaseResModel<BaseModel> baseRs = (BaseResModel<BaseModel>) dr.getDatas();
					// Three checks in turn: the call itself, isResult2 on the result, then the
					// server's own flag. Any failure shows a toast and fills nothing.
					if (dr.isResult2()) {
						if(baseRs.isResult()) {
							/** 下载仓库 ********************************************/
							wareHouseList = baseRs.getData().getDown_TMS_CarLoad_Warehouse_QX();
							// ckList is replaced only when warehouses come back; otherwise it
							// keeps its earlier value.
							if(wareHouseList != null && wareHouseList.size() > 0) {
								ckList = new ArrayList<>();
								for (int i = 0; i < wareHouseList.size(); i++) {
									TMS_CarLoad_Warehouse wareHouse = wareHouseList.get(i);
									BaseValue ck = new BaseValue();
									ck.id = wareHouse.WarehouseID;
									ck.name = wareHouse.WarehouseName;
									ck.hasLocation = wareHouse.hasLocation;
									ckList.add(ck);
								}
								//设置默认仓库(默认选中DefValue中的默认仓库)
								BaseDefValue ckDefValue = DefValueList.get("WareHouse");
								// The default warehouse must be applied before refProductUI
								// redraws the products.
								initWarehouse(ckDefValue);//根据默认仓库刷新仓库显示
								refProductUI();
							}
							
							/** 下载业务类型 *****************************************/
							whsBusyTypeList = baseRs.getData().getDown_whs_busy_type();
							if(whsBusyTypeList != null && whsBusyTypeList.size() > 0) {
								whsBusyTypeSels = new ArrayList<>();
								for (int i = 0; i < whsBusyTypeList.size(); i++) {
									Whs_busy_type whsBusyType = whsBusyTypeList.get(i);
									BaseValue buType = new BaseValue();
									buType.id = whsBusyType.bustype;
									buType.name = whsBusyType.bustypename;
									whsBusyTypeSels.add(buType);
								}
							}
							
							/** 下载司机列表 ****************************/
							workerList = baseRs.getData().getSyncDown_SFA_SyncDown_GetUser_Dept();
							if(workerList != null && workerList.size() > 0) {
								driverList=new ArrayList<>();								
								//设置默认司机
								BaseDefValue driverDefValue = DefValueList.get("Driver");
								String defId = null;
								if(driverDefValue != null) {
									defId = StrUtil.nullToStr(driverDefValue.defStr);
								}
								
								String docName = "";
								String [] defIds = null;
								// The default driver defStr may hold several user ids separated by
								// commas. Each matching worker is checked, added to driverList and
								// its name joined into the label.
								if(defId != null) {
									defIds = defId.split(",");
								}
								if(defIds != null) {
									for (SyncDown_SFA_SyncDown_GetUser_Dept worker : workerList) {
										for(String id : defIds){
											if(id.equals(worker.getUserid())){
												if (docName.length()>0) {
													docName += ",";
												}
												docName += worker.Name;
												worker.isChecked = true;
												driverList.add(worker);
											}
										}
									}
								}
								// The label is set even when nothing matched, so it ends up empty.
								tvDriver.setText(docName);
							}

							/** 部门 ****************************/
							BaseDefValue deptDefValue = DefValueList.get("Deptid");
							List<SyncDown_SFA_SyncDown_GetDeptByUser> deptTmList = baseRs.getData().getSyncDown_SFA_SyncDown_GetDeptByUser();
							if(deptTmList != null) {
								for (SyncDown_SFA_SyncDown_GetDeptByUser dept : deptTmList) {
									BaseValue deptType = new BaseValue(dept.DeptID, dept.DeptName);
									// A department is pre-checked when its id equals the stored
									// default string exactly.
									if(deptDefValue != null && StrUtil.nullToStr(deptType.id).equals(deptDefValue.defStr)) {
										deptType.isChecked = true;
									}
									// deptList, salesTypeList, mVehList and mOrderSalesTypeList
									// are only appended to here, never cleared.
									deptList.add(deptType);
								}
								BaseValue des=BaseValue.getSingle(ShopOrderSubmitActivity.this.deptList);
								tvDept.setText(StrUtil.nullToStr(des.name));

                                autoDeptDef();

							}

							/** 设置默认销售类型 ************************************/
							BaseDefValue salesTypeDefValue = DefValueList.get("SalesType");
							List<OrderSalesType> salesTypeTmList = baseRs.getData().DMS_Order_SalesType_Attribute;
							if(salesTypeTmList != null) {
								for (OrderSalesType salesType : salesTypeTmList) {
									BaseValue inType = new BaseValue(salesType.SalesTypeId, salesType.SalesTypeName);
									if(salesTypeDefValue != null && StrUtil.nullToStr(inType.id).equals(salesTypeDefValue.defStr)) {
										inType.isChecked = true;
									}
									salesTypeList.add(inType);
								}
								BaseValue salesDes=BaseValue.getSingle(salesTypeList);
								tvSalesType.setText(StrUtil.nullToStr(salesDes.name));
							}
							
							/** 设置默认车辆 *****************************************/
							BaseDefValue vehDefValue = DefValueList.get("Veh");
							List<VehicleData> vehTmList = baseRs.getData().getBas_Vehicle();
							if(vehTmList != null) {
								for (VehicleData veh : vehTmList) {
									BaseValue inType = new BaseValue(veh.getVehID(), veh.getVehName());
									inType.otherData=veh;
									if(vehDefValue != null && StrUtil.nullToStr(inType.id).equals(vehDefValue.defStr)) {
										inType.isChecked = true;
									}
									mVehList.add(inType);
								}
								BaseValue vehDes=BaseValue.getSingle(mVehList);
								tvVeh.setText(StrUtil.nullToStr(vehDes.name));
							}
							/** 设置采购折扣属性列表 **********************************/
							List<PurchaseDiscountAttribute> pdaTmList = baseRs.getData().Down_DMS_PurchaseDiscount_Attribute;
							if(pdaTmList!=null){
								for (PurchaseDiscountAttribute pda:pdaTmList) {
									// The numeric discount id is turned into a string so it can
									// serve as the BaseValue id.
									BaseValue inType=new BaseValue(""+pda.PurchaseDiscountId,pda.PurchaseDiscountName);
									inType.otherData=pda;
									if(vehDefValue != null && StrUtil.nullToStr(inType.id).equals(vehDefValue.defStr)) {
										inType.isChecked = true;
									}
									mOrderSalesTypeList.add(inType);
								}
							}
						} else {
							DialogUtil.showToast(baseRs.getErrorMsg());
							return;
						}
					} else {
						DialogUtil.showToast(dr.getInfo());
						return;
					}
				} else {
					DialogUtil.showToast(dr.getInfo());
					return;
				}
			}
		}).execute(new String[]{""});
	}


	private void uploadPrebillData() {

		BaseUploadReqModel uploadReqModel = new BaseUploadReqModel<BaseUploadDataModel>();
		List<Object> objects = new ArrayList<>();

		HashMap<String, Object> params = new HashMap<>();
		params.put("WHSID", "");
		// Order type is "21" only for txtTop 201; every other mode sends "20".
		params.put("OrderType", txtTop == 201 ? "21" : "20");
		params.put("objectstype", getIntent().getStringExtra("objectstype"));
		params.put("Bustype", select_whsBusyType);
		String objectscode = "";
		// The customer takes precedence over the vendor. If neither is set, objectscode goes out
		// as an empty string.
		if (customerData != null) {

			objectscode = customerData.getCustomerID();
		} else if (baseVendorModel != null) {
			objectscode = baseVendorModel.VendorID;
		}
		params.put("objectscode", objectscode);
		params.put("WhsDate", tvOrderTime.getText().toString());
		params.put("WarehouseID", select_ck);
		params.put("Agentuserid", userId);
		params.put("Remark", UtilMenTen.replaceBlank(tv_remark.getText().toString()));
        driverIDs = getDriverIds();
        params.put("DriverIDs", driverIDs);
		params.put("VehID", BaseValue.getSingle(mVehList).id);
        removerIDs = getRemoverIDs();
		params.put("RemoverIDs", removerIDs);
        params.put("deptid", BaseValue.getSingle(deptList).id);
        // Keys the user has already confirmed in a type-3 prompt are sent as top-level fields, so
        // the server can skip asking again.
        for (Map.Entry<String, String> entry : upDataTipMap.entrySet()) {
            params.put(entry.getKey(), entry.getValue());
        }

		//// ************************  Detail ********************************///
		// 商品清单
		List<Object> listGoods = new ArrayList<>();

		// addm is the 1-based line number. Each line's AttList and LocationList entries carry the
		// same WhsNO, which ties them to their line: the third material and all of its sub-rows
		// get WhsNO 3.
		int addm = 0;
		for (BasMaterielData bas : uploadMaterData.values()) {
			addm++;

			HashMap<String, Object> param = new HashMap<>();
			param.put("WhsNum", bas.loc_buy);
			// UnitType is "2" for the small unit (isSmall == 1) and "1" otherwise.
			param.put("UnitType", StrUtil.nullToStr(bas.isSmall == 1 ? 2 : 1));
			param.put("prebillID", bas.prebillID);
			param.put("prebillNo", bas.prebillNo);
			param.put("MaterID", bas.MaterID);
			param.put("ManufacturingDate", bas.ManufacturingDate == null ? "" : bas.ManufacturingDate);
			param.put("WhsNO", addm);
			param.put("salesprice", bas.yhPrice);

			param.put("prebillOrderlineid", bas.orderlineid);

			if (bas.AttList != null && bas.AttList.size() > 0) {
				// AttList is sent only when the attributes add up to more than zero. Rows with
				// PurNum <= 0 are left out, so a line whose total is zero has no AttList key at
				// all.
				if (totalNUm(bas.AttList) > 0) {
					List<Object> materAttributesList = new ArrayList<>();
					for (int j = 0; j < bas.AttList.size(); j++) {
						if (bas.AttList.get(j).PurNum > 0) {
							HashMap<String, Object> materAttributeParam = new HashMap<>();
							materAttributeParam.put("PMaterID", bas.AttList.get(j).PMaterID);
							materAttributeParam.put("materAttributeId", bas.AttList.get(j).materAttributeId);
							materAttributeParam.put("WhsNum", bas.AttList.get(j).PurNum);
							materAttributeParam.put("WhsNO", addm);
							materAttributesList.add(materAttributeParam);
						}
					}
					param.put("AttList", materAttributesList);
				}
			}

			// LocationList is put whenever the area list is non-empty, even if no area has PurNum
			// > 0. In that case an empty list is sent.
			if (bas.warehouseAreaList != null && bas.warehouseAreaList.size() > 0) {
				List<Object> materLocationList = new ArrayList<>();

				for (int j = 0; j < bas.warehouseAreaList.size(); j++) {
					WarehouseAreaData warehouseAreaData = bas.warehouseAreaList.get(j);
					if (warehouseAreaData.PurNum > 0) {
						HashMap<String, Object> materLoactionParam = new HashMap<>();
						materLoactionParam.put("PMaterID", warehouseAreaData.PMaterID);
						materLoactionParam.put("materAttributeId", warehouseAreaData.materAttributeId);
						materLoactionParam.put("Locationid", warehouseAreaData.Locationid);
						materLoactionParam.put("WhsNum", warehouseAreaData.PurNum);
						materLoactionParam.put("WhsNO", addm);
						materLocationList.add(materLoactionParam);
					}
				}
				param.put("LocationList", materLocationList);
			}

			listGoods.add(param);
		}

        params.put("Detail", listGoods);
		/// ************************ 最外层 ********************************///
		objects.add(params);
		BaseUploadDataModel uploadDataModel = new BaseUploadDataModel<Object[]>();
		uploadDataModel.setMethodName("Upload_DMS_WHS_BILL_QRCRK_Save");
		uploadDataModel.setParams(objects);
		uploadReqModel.getUploadData().add(uploadDataModel);

		Gson gson = new GsonBuilder().create();
		String body = gson.toJson(uploadReqModel);

		Log.i("ok", "bodyValue:" + body);

		String url = DMSGlobalService.getAPIPageUploadDown(activity);
		DMSAsynTask.create(activity)
				.addLoginComm()
				.setParameter(url)
				.setParameterBody(body)
				.setCallback(new DMSAsynTask.Callback() {

					@Override
					public void doInBackground(DataResult dataResult) {

					}

					@Override
					public void processing(DataResult dataResult) {
						if (dataResult.isResult()) {
							Type type = new TypeToken<BaseResModel<BaseModel>>() {
							}.getType();
							DMSGlobalService.jsonToObj(dataResult, type);
							BaseResModel baseResModel = (BaseResModel<BaseModel>) dataResult.getDatas();
							// A parse failure or a reply whose Result is not True shows the
							// server's message. Only then is the parsed model used.
							if (!dataResult.isResult2()) {
								// 后台错误
								DialogUtil.showToast(dataResult.getInfo());
							} else {
								// ------------------------------------
								if (baseResModel.isResult()) {
                                    // Driver IDs are remembered only after the server accepts the
                                    // bill, under one key per txtTop. That is why driverIDs is
                                    // kept in a field instead of a local.
                                    SharedPreferencesUtil.saveValue("ordersub_driverId_" + txtTop, driverIDs);
									BaseModel baseModel = (BaseModel) baseResModel.getData();
									prebillResultList = baseModel.getUpload_DMS_WHS_BILL_QRCRK_Save();
									String wHSID = "";
                                    if (prebillResultList != null && prebillResultList.size() > 0) {
                                        PrebillResult prebillResult = prebillResultList.get(0);
                                        int billType = prebillResult.type;
                                        String msg = prebillResult.msg;
                                        int msgType = prebillResult.msgtype;
                                        String messageKey = prebillResult.msgtypekey;
                                        // type 3: the server asks for confirmation before saving again
                                        if (billType == 3) {
                                            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ShopOrderSubmitActivity.this);

                                            View exitView = View.inflate(ShopOrderSubmitActivity.this, R.layout.shrew_exit_dialog, null);
                                            builder.setView(exitView);
                                            builder.setCancelable(true);
                                            final android.app.AlertDialog dialog = builder.create();
                                            dialog.show();
                                            TextView tvContent = (TextView) exitView.findViewById(R.id.tvContent);
                                            tvContent.setText(StrUtil.nullToStr(msg));
                                            TextView btnCancel = (TextView) exitView
                                                    .findViewById(R.id.btn_cancel);
                                            btnCancel.setText(R.string.n);
                                            btnCancel.setOnClickListener(new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    dialog.cancel();
                                                }
                                            });
                                            TextView btnOk = (TextView) exitView.findViewById(R.id.btn_ok);
                                            btnOk.setText(R.string.y);
                                            btnOk.setOnClickListener(new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    dialog.cancel();

                                                    if (!TextUtils.isEmpty(messageKey)) {
                                                        // Confirming stores this message's key with the
                                                        // value "1". The merge into params at the top of
                                                        // uploadPrebillData then sends it on the resubmit,
                                                        // and that resubmit is what makes the confirmation
                                                        // count.
                                                        upDataTipMap.put(messageKey, 1 + "");
                                                    }
                                                    uploadPrebillData();
                                                }
                                            });
                                        } else {
                                            // WHSID is read only when the first result is not type
                                            // 3. For type 3, wHSID stays empty and the navigation
                                            // below is skipped until a confirmed resubmit
                                            // succeeds.
                                            wHSID = prebillResultList.get(0).WHSID;
                                        }
                                    }
									// The result screen opens only for a non-empty WHSID, and
									// isOver is set only here. Only the first PrebillResult is
									// ever looked at.
									if (!TextUtils.isEmpty(wHSID)) {
										Intent remarkintent = new Intent(activity, ShopDetailsResultActivity.class);
										Bundle remarkbundle = new Bundle();
										remarkbundle.putInt("txtTop", txtTop);
										remarkbundle.putInt("txtTopMoudle", txtTopMoudle);
										remarkbundle.putString("wHSID", wHSID);
										remarkintent.putExtras(remarkbundle);
										startActivityForResult(remarkintent, 99);
										isOver = true;
									}
								} else {
									// 服务器单据错误
									DialogUtil.showToast(baseResModel.getErrorMsg());
								}
							}
						} else {
							DialogUtil.showToast(dataResult.getInfo());
						}
					}
				}).execute("");
	}


	/**
	 * 下载销售属性类型
	 */
	private void initDataByServer() {
		String url = DMSGlobalService.getAPIPageDownload(activity);
		List<TableModel> defaultParamList = new ArrayList<>();

		// Sales attributes are downloaded only for these txtTop modes. Any other mode ends with an
		// empty selection list.
		if (txtTop == 103 || txtTop == 301 || txtTop == 1|| txtTop == 2 || txtTop == 4 || txtTop == 5 || txtTop == 702) {
			defaultParamList.add(new TableModel("DMS_Order_Sales_Attribute").addParams("WSID", TrSetData.WSID));
		}

		BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(defaultParamList.toArray(new TableModel[0]));

		Gson gson = new GsonBuilder().create();
		String body = gson.toJson(baseReqModel);
		Log.i("ok", "body:" + body);
		DMSAsynTask dmsAsynTask = DMSAsynTask.create(activity);
		// When no table is requested, the task still runs, but silently and with a null url. The
		// callback then returns at once through urlFinal.
		if (defaultParamList.size() == 0) {
			dmsAsynTask.setShow(false);
			url = null;
		}
		final String urlFinal = url;
		dmsAsynTask.addLoginComm().setParameter(url).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {

			@Override
			public void doInBackground(DataResult dataResult) {

			}

			@Override
			public void processing(DataResult dataResult) {
				if (TextUtils.isEmpty(urlFinal)) {
					return;
				}
				if (dataResult.isResult()) {
					Type type = new TypeToken<BaseResModel<BaseModel>>() {
					}.getType();
					DMSGlobalService.jsonToObj(dataResult, type);
					BaseResModel baseResModel = (BaseResModel<BaseModel>) dataResult.getDatas();
					if (!dataResult.isResult2()) {
						// 后台错误
						DialogUtil.showToast(dataResult.getInfo());
					} else {
						// ------------------------------------
						if (baseResModel.isResult()) {
							BaseModel baseModel = (BaseModel) baseResModel.getData();
							orderSalesAttribute = baseModel.DMS_Order_Sales_Attribute;
							// The selection list is cleared even when the server returns no
							// attributes, which leaves it empty.
							orderSalesAttributeSels.clear();

							if (orderSalesAttribute != null) {
								for (int i = 0; i < orderSalesAttribute.size(); i++) {
									DMSOrderSalesAttribute attribute = orderSalesAttribute.get(i);
									BaseValue baseValue = new BaseValue();
									baseValue.id = attribute.SalesAttId;
									baseValue.name = attribute.SalesAttName;
									orderSalesAttributeSels.add(baseValue);
								}
							}
						} else {
							// 服务器单据错误
							DialogUtil.showToast(baseResModel.getErrorMsg());
						}
					}
				} else {
					DialogUtil.showToast(dataResult.getInfo());
				}
			}
		}).execute("");

	}


	// | 产品页面
	public void selectOrderSalesAttribute() {
		// Which selected item is used depends on mAdapterRef. Whichever is chosen must be
		// non-null, and a null SalesAttId simply leaves every option unchecked.
		final String salesAttId = "RecyclerViewComboPromotionAdapter".equals(mAdapterRef) ? mBasMaterielComboSel.SalesAttId : mBasMaterielSel.SalesAttId;
		for(int i=0;i<orderSalesAttributeSels.size();i++){
			BaseValue baseValue=orderSalesAttributeSels.get(i);
			// Every BaseValue id must be non-null here. Exactly the entry matching salesAttId is
			// checked, and all others are reset.
			if(baseValue.id.equals(salesAttId)){
				baseValue.isChecked=true;
			}else{
				baseValue.isChecked=false;
			}
		}
		Intent intent = new Intent(activity, ValueChooseMainAct.class);
		Bundle bundle = new Bundle();
		bundle.putString("valueTitle", "选择销售属性");
		// The picker result comes back under request code 927. The list is passed in single-select
		// mode.
		bundle.putSerializable("valueList", (Serializable) orderSalesAttributeSels);
		bundle.putBoolean("isSingle", true);
		intent.putExtras(bundle);
		startActivityForResult(intent, 927);
	}



    private void uploadQjsqData(int type) {
        Intent intent = new Intent(this, GjsqMainAct.class);
        intent.putExtra("txtTop", 301);
        // The int passed in is sent as TotalQty.
        intent.putExtra("submitData", uploadQjsqDataOther(type));
        startActivityForResult(intent, 931);
    }

    private HashMap<String, Object> uploadQjsqDataOther(int totalQty) {
        // This local holds the same value as the field and is used for the attachment and cc rows
        // below.
        String orderKey = this.orderKey;

        BaseUploadReqModel uploadReqModel = new BaseUploadReqModel<BaseUploadDataModel>();
        HashMap<String, Object> params = new HashMap<>();
        params.put("UserID", TrSetData.USER_ID);// * 用户ID
        params.put("IsSubmit", 0);// * 是否提交
        params.put("Type", 2);// * 默认传2
        params.put("OrderGUID", this.orderKey);// * 操作的订单GUID
        // customerData must be non-null here. Unlike uploadPrebillData, this path has no vendor
        // fallback.
        params.put("CustomerID", StrUtil.nullToStr(customerData.CustomerID));// * 提交客户ID
        params.put("TotalQty", totalQty);// | 总数
        params.put("salesmanid", StrUtil.nullToStr(salemanId));// | 业务员
        params.put("OrderbgnDate", StrUtil.nullToStr(tvStartDate.getText()));// * 开始时间
        params.put("OrderendDate", StrUtil.nullToStr(tvEndDate.getText()));// * 结束时间
        params.put("isperiodvalid", isValid ? 1 : 0);
        params.put("fbookname", StrUtil.nullToStr(etDgName.getText().toString()));
        params.put("Isdiscountcost", isUseDisc ? 1 : 0);
        params.put("Remark", UtilMenTen.replaceBlank(tv_remark.getText().toString()));
        params.put("OrderId", StrUtil.nullToStr(dgHisDetailHead == null ? "" : dgHisDetailHead.orderid));
        params.put("settlecustomerid", StrUtil.nullToStr(customerData.settlecustomerid));
        // * 明细
        List<HashMap<String, Object>> objList = new ArrayList<>();
        for (BasMaterielData basMaterielData : uploadMaterData.values()) {
            // Lines with a purchase quantity of zero or less are not sent.
            if (basMaterielData.loc_buy > 0) {
                HashMap<String, Object> obj = new HashMap<>();
                obj.put("OrderGUID", this.orderKey); // 订单GUID
                obj.put("OrderLineID", "");
                // A null SalesAttId is sent as ""; any other value is trimmed.
                obj.put("SalesAttId", basMaterielData.SalesAttId == null ? "" : StrUtil.nullToStr(basMaterielData.SalesAttId).trim());// 销售属性
                obj.put("OrderLineGUID", StrUtil.nullToStr(basMaterielData.OrderLineGUID));
                obj.put("ProductID", StrUtil.nullToStr(basMaterielData.MaterID));
                // The discounted price wins and the list price is the fallback, rounded to six
                // decimals. That same price drives totalamount.
                double price=basMaterielData.yhPrice == null ? StrUtil.formatDouble(basMaterielData.SalePrice, "0.000000") : StrUtil.formatDouble(basMaterielData.yhPrice, "0.000000");
                obj.put("UnitPrice", price);
                obj.put("UnitType", StrUtil.nullToStr(basMaterielData.UnitType));
                obj.put("QTY", basMaterielData.loc_buy);

                obj.put("POrderLineGUID", StrUtil.nullToStr(basMaterielData.POrderLineGUID));
                obj.put("Discount", 0);
                // The line amount is price times quantity, rounded to two decimals: 12.5 × 4 gives
                // 50.00.
                obj.put("totalamount", StrUtil.formatDouble(price*basMaterielData.loc_buy, "0.00"));
				obj.put("LineType", basMaterielData.LineType);
				obj.put("IsMgmtDeposit", basMaterielData.IsMgmtDeposit);
				obj.put("bottleAmount", basMaterielData.bottleAmount);

				if (basMaterielData.AttList != null && basMaterielData.AttList.size() > 0) {
					if (totalNUm(basMaterielData.AttList) > 0) {
						List<Object> materAttributesList = new ArrayList<>();
						for (int j = 0; j < basMaterielData.AttList.size(); j++) {
							if (basMaterielData.AttList.get(j).PurNum > 0) {
								HashMap<String, Object> materAttributeParam = new HashMap<>();
								// Attribute rows are tied to their line by OrderLineGUID, not by a
								// line number.
								materAttributeParam.put("OrderLineGUID", basMaterielData.OrderLineGUID);
								materAttributeParam.put("materAttributeId", basMaterielData.AttList.get(j).materAttributeId);
								materAttributeParam.put("QTY", basMaterielData.AttList.get(j).PurNum);
								materAttributesList.add(materAttributeParam);
							}
						}
						obj.put("AttList", materAttributesList);
					}
				}
                objList.add(obj);
            }
        }

        params.put("Detail", objList);

        // Attachments and the cc list are sent only when gjsqEntity is set. In that case both of
        // its lists must be non-null.
        if (gjsqEntity != null) {
            // ************************ 附件 ********************************///
            List<Object> objectList = new ArrayList<>();
            for (HashMap<String, Object> map : gjsqEntity.attachmentList) {
                HashMap<String, Object> param = new HashMap<>();
                param.put("attachmentlineid", map.get("attachmentlineid"));
                param.put("atturl", map.get("atturl"));
                param.put("OrderGUID", orderKey);
                objectList.add(param);
            }
            params.put("attachment", objectList);
            // ************************ 抄送 ********************************///
            objectList = new ArrayList<>();
            for (HashMap<String, Object> map : gjsqEntity.usermsgList) {
                HashMap<String, Object> param = new HashMap<>();
                param.put("approvetype", map.get("approvetype"));
                param.put("approveuserid", map.get("approveuserid"));
                param.put("OrderGUID", orderKey);
                objectList.add(param);
            }
            params.put("usermsg", objectList);
        }
        return params;
    }



	/**
	 * 仓库显示默认
	 */
	private void initWarehouse(BaseDefValue baseDefValue) {
		boolean defFirt = baseDefValue.defFirt;
		boolean defFirtByNoUse = baseDefValue.defFirtByNoUse;

		String changeValue = baseDefValue.defStr;
		// A non-empty defStr2 replaces defStr. The target id is then resolved against the
		// warehouse list, and the returned value must be non-null.
		if (!TextUtils.isEmpty(baseDefValue.defStr2)) {
			changeValue = baseDefValue.getBVByAllDefStr(ckList).id;
		}

		String name = "";
		BaseValue firstCanUse = null;
		// An id match always wins and stops the scan. With defFirt, item 0 is taken at once, so a
		// later match is never reached. With defFirtByNoUse, item 0 is only a provisional choice
		// and the scan goes on looking for a match. Items the loop does not touch keep their
		// previous isChecked.
		for (int i = 0; i < ckList.size(); i++) {
			BaseValue baseValue = ckList.get(i);
			if (baseValue.id.equals(changeValue)) {
				baseValue.isChecked = true;
				select_ck = baseValue.id;
				name = baseValue.name;
				// A later match replaces the provisional first item, so only one warehouse ends up
				// checked.
				if (defFirtByNoUse && firstCanUse != null) {
					firstCanUse.isChecked = false;
				}
				break;
			} else if (defFirt && i == 0) {
				baseValue.isChecked = true;
				select_ck = baseValue.id;
				name = baseValue.name;
				break;
			} else if (defFirtByNoUse && i == 0) {
				baseValue.isChecked = true;
				select_ck = baseValue.id;
				name = baseValue.name;
				firstCanUse = baseValue;
			}
		}
		// If nothing was chosen, the label is cleared but select_ck keeps its previous value.
		tvWareHouse.setText(name);
	}

    /** 当前仓库是否有储位信息 **/
    public boolean isHasLocation() {
        // Returns false when there is no list or the selected warehouse is not in it. Only
        // hasLocation == 1 counts as having storage locations.
        if (ckList != null) {
            for (int i = 0; i < ckList.size(); i++) {
                BaseValue baseValue = ckList.get(i);
                if (baseValue.id.equals(select_ck)) {
                    if (baseValue.hasLocation == 1) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * 刷新 产品交易界面UI
     */
    private void refProductUI() {
        // Both adapters must already be set. The content adapter starts out null.
        mRecyclerViewContentApter.notifyDataSetChanged();
        mRecyclerViewPrebillApter.notifyDataSetChanged();
    }
    private void ypxByRecentDatas(int txttop, BasMaterielData basMaterielData) {
        // Only these txttop values take prices from recent orders. For any other value the line is
        // left unchanged.
        if (txttop == 1 || txttop == 2 || txttop == 4 || txttop == 5 || txttop == 702) {
            // A line that already has a price policy keeps its own price.
            if (!TextUtils.isEmpty(basMaterielData.Pricepolicy)) {
                return;
            }
            if (recentDatas != null) {
                for (int i = 0; i < recentDatas.size(); i++) {
                    BasMaterielDataByRecent b = recentDatas.get(i);
                    // Only the first recent entry with the same MaterID is applied.
                    if (basMaterielData.MaterID.equals(b.MaterID)) {
                        basMaterielData.SalePrice = b.SalePrice;
                        BigDecimal mPrice = StrUtil.formatBigDecimal(basMaterielData.SalePrice,
                                "0.000000");
                        // ConFactor is formatted to two decimals before it is used as the divisor.
                        BigDecimal mCon = StrUtil.formatBigDecimal(basMaterielData.ConFactor,
                                "0.00");

                        // When ConFactor is zero or negative, the small-unit price equals
                        // SalePrice, which avoids a divide by zero. Otherwise it is SalePrice /
                        // ConFactor to 6 places, half up. For example, 12 / 24 gives 0.500000 and
                        // 10 / 3 gives 3.333333.
                        basMaterielData.SmallPrice = basMaterielData.ConFactor.doubleValue() <= 0 ?
                                basMaterielData.SalePrice.doubleValue()
                                : StrUtil.formatDouble(mPrice.divide(mCon,
                                6,
                                BigDecimal.ROUND_HALF_UP), "0.000000");
                        // The discounted price follows the unit the line is bought in: SmallPrice
                        // when isSmall is 1, otherwise SalePrice.
                        basMaterielData.yhPrice = basMaterielData.isSmall == 1 ? basMaterielData.SmallPrice : basMaterielData.SalePrice;
                        break;
                    }
                }
            }
        }
    }
    /**
     * 补全赠品行的 OrderLineID
     * @param datas
     */
    private void formatOrderItemByUpData(List<HashMap<String, Object>> datas){
        //这里为了防止上下级顺序错乱，所以会进行多次遍历，最多3次。
        for (int i = 0; i < 3 ; i++) {
            // A row's parent can come later in the list, so on the first pass it still has an
            // empty OrderLineID and the child cannot resolve. Passes stop as soon as every row has
            // an ID, and after three passes any row still empty is sent as it is.
            boolean isAllFind = true;//判断是否已经全部匹配上
            formatOrderItemByUpDataSub(datas);
            for (HashMap<String, Object> data2 : datas) {
                String OID = StrUtil.nullToStr(data2.get("OrderLineID"));
                if(TextUtils.isEmpty(OID)){//有一项未找到
                    isAllFind = false;
                    break;
                }
            }
            if(isAllFind){
                break;
            }
        }
    }
    private void formatOrderItemByUpDataSub(List<HashMap<String, Object>> datas){
        for (HashMap<String, Object> stringObjectMap : datas) {
            String OID = StrUtil.nullToStr(stringObjectMap.get("OrderLineID"));
            if(TextUtils.isEmpty(OID)){
                String POrderLineGUID = StrUtil.nullToStr(stringObjectMap.get("POrderLineGUID"));
                String LineType = StrUtil.nullToStr(stringObjectMap.get("LineType"));
                String issubmater = StrUtil.nullToStr(stringObjectMap.get("issubmater"));
                String ProductID = StrUtil.nullToStr(stringObjectMap.get("ProductID"));
                String OrderLineID = "";
                for (HashMap<String, Object> stringObjectMap2 : datas) {
                    String OrderLineGUID = StrUtil.nullToStr(stringObjectMap2.get("OrderLineGUID"));
                    // The parent row is found by its OrderLineGUID. If no row matches, or the
                    // parent is itself unresolved, OrderLineID stays empty and only gift lines
                    // whose SourceOLID also reads empty can match.
                    if(POrderLineGUID.equals(OrderLineGUID)){
                        OrderLineID = StrUtil.nullToStr(stringObjectMap2.get("OrderLineID"));
                        break;
                    }
                }
                //查询赠品列表数据
                String oid = "";
                // All four fields must agree, and the first matching gift line wins.
                for (OrderMaterielLine selectedData : orderMaterielLineList) {
                    if(StrUtil.nullToStr(selectedData.SourceOLID).equals(OrderLineID) &&
                            StrUtil.nullToStr(selectedData.MaterID).equals(ProductID) &&
                            StrUtil.nullToStr(selectedData.LineType).equals(LineType) &&
                            StrUtil.nullToStr(selectedData.issubmater).equals(issubmater)){
                        oid = selectedData.OrderLineID;
                        break;
                    }
                }
                // An empty string is written when no gift line matched, so the row still counts as
                // unresolved and is tried again on the next pass.
                stringObjectMap.put("OrderLineID",oid);
            }
        }
    }

    /**
     * 编辑订单提交
     */
    private void uploadEditOrderAudit() {
        BaseUploadReqModel<HashMap<String, Object>> reqModel = new BaseUploadReqModel<>();
        List<HashMap<String, Object>> uploadDatas = new ArrayList<>();
        HashMap<String, Object> datas = new HashMap<>();
        datas.put("OrderGUID", orderKey);
        datas.put("OrderID", originalOrder.getOrderID());
        datas.put("CustomerID", StrUtil.nullToStr(customerData.CustomerID));
        datas.put("WhsDate", time.getText().toString());
        datas.put("Remark", UtilMenTen.replaceBlank(tv_remark.getText().toString()));
        datas.put("IsSubmit", IsSubmit);
        // SaleSourceID 29 sets both flags: Type 0 and isRecycled 2. Source 7 sets only Type 0, and
        // 9 sets only isRecycled 2.
        int SaleSourceID = originalOrder.getTxttopBySaleSourceID();
        datas.put("Type", (SaleSourceID == 7 || SaleSourceID == 29) ? 0 : 1);
        datas.put("isRecycled", (SaleSourceID == 9 || SaleSourceID == 29) ? 2 : 1);
        datas.put("settlecustomerid", StrUtil.nullToStr(customerData.settlecustomerid));
        datas.put("porderid", porderid);
        datas.put("porderno", porderno);
        //送货方式在编辑的时候，如果没有就不传
        if (tvPsWay != null && tvPsWay.getVisibility() == View.VISIBLE)
            datas.put("DeliveryMode", isZt);

        List<HashMap<String, Object>> detail = new ArrayList<>();
        for (BasMaterielData basMaterielData : mBuyData) {
            // Every call makes new line GUIDs, including the resend after the user confirms, so
            // GUIDs never carry over between requests.
            String GUID2 = UUID.randomUUID().toString();
            HashMap<String, Object> item = new HashMap<>();
            // OrderLineIDByOld links each line to the line it replaces in the existing order.
            item.put("OrderLineID", basMaterielData.OrderLineIDByOld);
            item.put("OrderLineGUID", GUID2);
            item.put("OrderGUID", orderKey);
            item.put("ProductID", basMaterielData.MaterID);
            item.put("UnitType", basMaterielData.isSmall == 1 ? 2 : 1); // 大小单位 1大 2小
            item.put("QTY", basMaterielData.loc_buy);
            item.put("UnitPrice", StrUtil.formatDouble(basMaterielData.yhPrice, "0.000000"));
            item.put("bachno", "All");
            item.put("ProductionDate", "All");
            item.put("Remark", UtilMenTen.replaceBlank(basMaterielData.remark));
            // This overwrites WareHouseID on the cart item itself with the first product in
            // mAllData that has the same MaterID. If none matches, the item keeps its current
            // value.
            if (mAllData != null) {
                // 遍历整个产品进行 赋值库仓ID
                BasMaterielData b = null;
                for (int j = 0; j < mAllData.size(); j++) {
                    if (mAllData.get(j).MaterID.equals(basMaterielData.MaterID)) {
                        b = mAllData.get(j);
                        break;
                    }
                }
                if (b != null) {
                    basMaterielData.WareHouseID = b.WareHouseID;
                }
            }
            item.put("WareHouseID", StrUtil.nullToStr(basMaterielData.WareHouseID));// 库仓ID
            // A modified or edited price sends mBasPrice. Otherwise a line without a price policy
            // sends SalePrice, and a line with one sends mBasPrice.
            item.put("BasicUnitPrice", (basMaterielData.isModify || basMaterielData.isEditMater) ?
                    basMaterielData.mBasPrice//修改价格后基础售价 = 基础售价
                    : ((basMaterielData.Pricepolicy == null
                    || basMaterielData.Pricepolicy.length() <= 0) ? basMaterielData.SalePrice
                    : basMaterielData.mBasPrice));//无价格政策时传销售单价
            // The line amount is rounded to two decimals, for example 0.5 × 7 gives 3.50.
            // UnitPrice keeps six decimals.
            item.put("totalamount", StrUtil.formatDouble(basMaterielData.yhPrice * basMaterielData.loc_buy, "0.00"));// 金额
            detail.add(item);
        }
        datas.put("Detail", detail);
        uploadDatas.add(datas);

        BaseUploadDataModel<HashMap<String, Object>> dataModel = new BaseUploadDataModel<>();
        dataModel.setMethodName("Upload_TMS_DMS_WHS_BILL_UpdatebyAudit");
        dataModel.setParams(uploadDatas);
        reqModel.getUploadData().add(dataModel);

        String json = new GsonBuilder().create().toJson(reqModel);
        Log.i("ok", "bodyValue:" + json);
        String uploadAddr = DMSGlobalService.getAPIPageUploadDown(activity);
        DMSAsynTask.create(activity)
                .addLoginComm()
                .setParameter(uploadAddr)
                .setParameterBody(json)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult result) {
                        if (result.isResult()) {
                            DMSGlobalService.jsonToObj(result,
                                    new TypeToken<BaseResModel<BaseModel>>() {
                                    }.getType());
                            BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) result.getDatas();
                            if (result.isResult2()) {
                                if (resModel.isResult()) {
                                    List<OrderNoModel> reqlist = resModel.getData().Upload_TMS_DMS_WHS_BILL_UpdatebyAudit;
                                    if (reqlist != null && reqlist.size() > 0) {
                                        // Only the first result entry is read, and an empty list
                                        // leads to no action. Type 1 asks for confirmation, type 2
                                        // only shows a message, and any other type opens the
                                        // result screen.
                                        if (reqlist.get(0).type == 1) {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                            View view1 = View.inflate(activity, R.layout.shrew_exit_dialog, null);
                                            builder.setView(view1);
                                            builder.setCancelable(true);
                                            final AlertDialog dialog = builder.create();
                                            dialog.show();
                                            TextView tvContent = view1.findViewById(R.id.tvContent);
                                            tvContent.setText(StrUtil.nullToStr(reqlist.get(0).msg));
                                            TextView btnCancel = view1.findViewById(R.id.btn_cancel);
                                            btnCancel.setText(R.string.n);
                                            btnCancel.setOnClickListener(new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    dialog.cancel();
                                                }
                                            });
                                            TextView btnOK = view1.findViewById(R.id.btn_ok);
                                            btnOK.setText(R.string.y);
                                            btnOK.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.cancel();
                                                    // The resend rebuilds the whole header and every
                                                    // line with IsSubmit set to 1.
                                                    IsSubmit = 1;
                                                    uploadEditOrderAudit();
                                                }
                                            });
                                        } else if (reqlist.get(0).type == 2) {
                                            DialogUtil.showToast(reqlist.get(0).msg);
                                        } else {
                                            Intent detailResult = new Intent(activity, ShopDetailsResultActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putInt("txtTop", txtTop);
                                            bundle.putInt("txtTopMoudle", txtTopMoudle);
                                            bundle.putString("orderId", reqlist.get(0).OrderID);
                                            bundle.putBoolean("isEditOrder", isEditOrder);
                                            bundle.putString("OrderGUID", orderKey);
                                            bundle.putSerializable("CustomerData", customerData);
                                            bundle.putString("Time", time.getText().toString());
                                            bundle.putBoolean("isBf", getIntent().getBooleanExtra("isBf", false));
                                            detailResult.putExtras(bundle);
                                            startActivityForResult(detailResult, 99);
                                            // isOver is set only once the result screen has been
                                            // opened with request code 99.
                                            isOver = true;
                                        }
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
    private void selectVeh() {
        // An empty or null vehicle list shows a toast and opens no picker. A single choice comes
        // back under request code 429.
        if (mVehList != null && mVehList.size() > 0) {
            Intent intent = new Intent(activity,
                    ValueChooseMainAct.class);
            Bundle bundle = new Bundle();
            ArrayList<String> filterKeyList = new ArrayList<>();
            filterKeyList.add("name");
            bundle.putSerializable("filterKeyList", filterKeyList);
            bundle.putString("keyHintStr", "搜索车辆");
            bundle.putBoolean("filterFlag", true);
            bundle.putString("valueTitle", "选择车辆");
            bundle.putSerializable("valueList", (Serializable) mVehList);
            bundle.putBoolean("isSingle", true);// 单选
            intent.putExtras(bundle);
            startActivityForResult(intent, 429);
        } else {
            DialogUtil.showToast("暂无可供选择的车辆");
        }
    }
    private void selectDriver() {
        Intent intent = new Intent(activity,
                UserListMainAct.class);
        // driverList is passed as it stands, and the selection comes back under request code 932.
        intent.putExtra("users", driverList);
        startActivityForResult(intent, 932);
    }
    /**
     * Returns the checked drivers' user IDs joined by commas, for example "u1,u2". Returns an
     * empty string when none are checked or the list is null.
     */
    private String getDriverIds() {
        String userIds = "";
        if (driverList != null) {
            for (SyncDown_SFA_SyncDown_GetUser_Dept b : driverList) {
                if (b.isChecked) {
                    if (userIds.length() > 0) {
                        userIds += ",";
                    }
                    userIds += b.getUserid();
                }
            }
        }
        return userIds;
    }
    /**
     * 上传库存
     */
    private void auditPre() {
        String uploadAddr = DMSGlobalService.getAPIPageUploadDown(this);
        BaseUploadReqModel<HashMap<String, Object>> reqModel = new BaseUploadReqModel<>();
        List<HashMap<String, Object>> uploadDatas = new ArrayList<>();
        String MaterIds = "";
        // MaterIDs are quoted and comma-joined, for example 'A01','B02', for the lookup that
        // returns the conversion factors.
        for (BasMaterielData m : uploadMaterData.values()) {
            if (MaterIds.length() > 0) {
                MaterIds += ",";
            }
            MaterIds += ("'" + m.MaterID + "'");
        }
        Map<String, BasMaterielData> mBasMaterielData = BasMaterielData.getMapBasMaterielByArrStr(MaterIds, 1);
        for (BasMaterielData basMaterielData : uploadMaterData.values()) {
            // Rows without a ManufacturingDate are never sent as batch stock.
            if (!TextUtils.isEmpty(basMaterielData.ManufacturingDate)) {
                HashMap<String, Object> item = new HashMap<>();
                item.put("OrderID", "");
                item.put("OrderType", 54);
                item.put("WarehouseID", select_ck);
                item.put("materAttributeId", "");
                item.put("MaterID", basMaterielData.MaterID);
                item.put("MaterName", basMaterielData.MaterName);
                item.put("batchno", basMaterielData.ManufacturingDate);
                int qty = basMaterielData.loc_buy;

                if (basMaterielData.isSmall != 1) {
                    BasMaterielData b = mBasMaterielData.get(basMaterielData.MaterID);
                    // Large-unit quantities are converted to small units, and the int cast drops
                    // any fraction. For example, 3 × 12.0 gives 36, and 3 × 2.5 gives 7, not 7.5.
                    qty = (int) (qty * b.ConFactor);
                }
                item.put("StockNum", qty);
                item.put("Type", "APP");
                if (basMaterielData.AttList != null && basMaterielData.AttList.size() > 0
                        && totalNUm(basMaterielData.AttList) > 0) {
                    // One stock entry is sent per attribute with PurNum above zero. Attributes
                    // with zero are skipped.
                    for (int i = 0; i < basMaterielData.AttList.size(); i++) {
                        if (basMaterielData.AttList.get(i).PurNum > 0) {
                            item.put("materAttributeId", basMaterielData.AttList.get(i).materAttributeId);
                            int aqty = basMaterielData.AttList.get(i).PurNum;
                            if (basMaterielData.isSmall != 1) {
                                BasMaterielData b = mBasMaterielData.get(basMaterielData.MaterID);
                                aqty = (int) (aqty * b.ConFactor);
                            }
                            item.put("StockNum", aqty);
                            // ---------------------------- 属性添加结束
                            HashMap<String, Object> item2 = new HashMap<>();
                            item2.putAll(item);
                            uploadDatas.add(item2);
                        }
                    }
                } else {
                    uploadDatas.add(item);
                }
            }

        }
        // If there are no batch rows, the stock upload is skipped and the prebill upload starts
        // directly.
        if (uploadDatas.size() == 0) {
            uploadPrebillData();
            return;
        }
        BaseUploadDataModel<HashMap<String, Object>> orderHeadModel = new BaseUploadDataModel<>();
        orderHeadModel.setMethodName("Upload_PDA_ScanMateriebatch");
        orderHeadModel.setParams(uploadDatas);
        reqModel.getUploadData().add(orderHeadModel);

        String json = new GsonBuilder().create().toJson(reqModel);
        Log.i("ok", "bodyValue:" + json);
        DMSAsynTask
                .create(this)
                .addLoginComm()
                .setParameter(uploadAddr)
                .setParameterBody(json)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult result) {
                        if (result.isResult()) {
                            DMSGlobalService.jsonToObj(result,
                                    new TypeToken<BaseResModel<BaseModel>>() {
                                    }.getType());
                            BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) result.getDatas();
                            if (result.isResult2()) {
                                if (resModel.isResult()) {
                                    uploadPrebillData();
                                } else {
                                    DialogUtil.showToast(resModel.getErrorMsg());
                                }
                            } else {
                                // This failure level is shown as a dialog that lets the user
                                // continue to the prebill upload anyway. A failed resModel above
                                // only shows a toast and stops.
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
     * Cancel, or dismissing with back, stops the flow. Only "继续" goes on to uploadPrebillData.
     */
    private void auditPreDialog( String info) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view1 = View.inflate(this, R.layout.shrew_exit_dialog, null);
        builder.setView(view1);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        TextView tvContent = view1.findViewById(R.id.tvContent);
        tvContent.setText(StrUtil.nullToStr(info));
        dialog.show();
        TextView btnCancel = view1.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        TextView btnOK = view1.findViewById(R.id.btn_ok);
        btnOK.setText("继续");
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                uploadPrebillData();
            }
        });
    }

    /**
     * 促销 及 组合 UI
     *
     * @param obj
     * @param buyObj 赠品是针对buyObj的数量
     * @param llPromAddBySku
     */
    private void freshSalePromComboPromotion(final BasMaterielComboPromotionData comboPromotion, final BasMaterielData obj, final BasMaterielData buyObj, final LinearLayout llPromAddBySku, final RecyclerViewComboPromotionAdapter.RecycleViewHolder comboHolder) {
        // Renders the gift promotion rows for one item into llPromAddBySku. Gift lines are kept in
        // buyObj.comboPromotionMSaleData, and each is found again by the triple PMaterID,
        // Promotionpolicy and sequence. With no customer it returns before the container is
        // cleared, so rows drawn earlier stay on screen.
        if (customerData == null)
            return;
        // The old flag is read before it is set. Only the first render of this buy item may
        // auto-select the single promotion further down (see the check on
        // comboPromotionMSaleDataInit).
        boolean comboPromotionMSaleDataInit = buyObj.comboPromotionMSaleDataInit;
        if (!comboPromotionMSaleDataInit) {
            buyObj.comboPromotionMSaleDataInit = true;
        }
        // Cleared before the plan-order return, so plan-order lines end up with an empty list.
        // Every child left in this container is a promotion row tagged with its BaseSalePromotion,
        // and the click handlers rely on that.
        llPromAddBySku.removeAllViews();
        if (obj.IsPLANOrder == 1)
            return;
        int loc_buy = buyObj.loc_buy;
        Double yhPrice = buyObj.yhPrice;
        // For txtTop 702 and 729 the thresholds are checked against the stored old quantity and
        // price, not the current ones.
        if (txtTop == 702 || txtTop == 729) {
            loc_buy = buyObj.loc_buyByOld;
            yhPrice = buyObj.yhPriceByOld;
        }
        DBUtil dbUser = TrSetData.getDbUser();
        Cursor cur = null;
        // Only lines that are not added and have no period promotion get gift rows. Otherwise the
        // container stays empty and its visibility is left as it was.
        if (!obj.isAdd && (obj.periodpromotionid == null || "".equals(obj.periodpromotionid))) {
            // The bill type code depends only on txtTop: 51 for 1 and 4, 53 for every other value.
            String billTypeCode = "53";
            if (txtTop == 1 || txtTop == 4) {
                billTypeCode = "51";
            }
            // The customer's promotions for this material, kept only when the linked sales
            // promotion has the same bill type.
            cur = dbUser.getRawSql("select * from Bas_Customer_Mater_Promotion where CustomerID=? and MaterID=?"
                    + " and exists(select 1 from Bas_Sales_Promotion where billtype_code=?"
                    + " and Bas_Sales_Promotion.promotionid = Bas_Customer_Mater_Promotion.promotionid)",
                    new String[]{String.valueOf(customerData.CustomerID), String.valueOf(obj.MaterID), billTypeCode});
            BaseMaterPromotion mp;
            List<BaseMaterPromotion> listMP = BaseMaterPromotion.getListData(cur);
            if (listMP != null && listMP.size() > 0) {
                // The rows are shown only for LineType 11. Any other line type hides the
                // container, even when promotions exist.
                if (obj.LineType != 11) {
                    llPromAddBySku.setVisibility(View.GONE);
                } else {
                    llPromAddBySku.setVisibility(View.VISIBLE);
                    for (int a = 0; a < listMP.size(); a++) {
                        Cursor curSP;
                        List<BaseSalePromotion> listSP;
                        mp = listMP.get(a);
                        String promotionid = mp.promotionid;
                        // Today's date is sent as a yyyy-MM-dd string. Both Startdate and enddate
                        // bounds are inclusive and compared as text.
                        String time = DateUtil.getDateStr("yyyy-MM-dd");
                        curSP = dbUser.getRawSql("select * from Bas_Sales_Promotion where promotionid=? and billtype_code=? and sequence=?"
                                + " and Startdate<=? and enddate>=?",
                                new String[]{String.valueOf(promotionid), billTypeCode, String.valueOf(listMP.get(a).sequence), time, time});
                        // A missing or empty cursor gives an empty list, so this customer
                        // promotion adds no rows.
                        if (curSP != null && curSP.getCount() > 0) {
                            curSP.moveToFirst();
                            listSP = BaseSalePromotion.getListData(curSP);
                        } else {
                            listSP = new ArrayList<BaseSalePromotion>();
                        }
                        if (curSP != null) {
                            curSP.close();
                        }
                        if (listSP != null && listSP.size() > 0) {
                            for (int k = 0; k < listSP.size(); k++) {
                                final TextView tvPromValue;
                                final TextView tvPromSub;
                                final TextView tvPromLabel;
                                final LinearLayout llPromLabelBg;
                                final ImageView ivCheckLabel;
                                final BaseSalePromotion promotion = listSP.get(k);
                                final View btnAddbt = View.inflate(this, R.layout.promotion_item_select1, null);
                                final RelativeLayout llPromValue = (RelativeLayout) btnAddbt.findViewById(R.id.llProm);
                                tvPromValue = (TextView) btnAddbt.findViewById(R.id.text);
                                llPromLabelBg = btnAddbt.findViewById(R.id.line_prom_bg);
                                tvPromSub = btnAddbt.findViewById(R.id.tvGiftNum);
                                tvPromLabel = btnAddbt.findViewById(R.id.tvPromLabel);
                                ivCheckLabel = btnAddbt.findViewById(R.id.ivCheckLabel);
                                LinearLayout llNormal = btnAddbt.findViewById(R.id.prom_line);
                                final MyListView listView = btnAddbt.findViewById(R.id.list_view);
                                ImageView bt = btnAddbt.findViewById(R.id.prom_modify);
                                // The row is added and tagged before the gift material lookup. If
                                // the material is not found, the row stays with its layout
                                // defaults and gets no listeners.
                                llPromAddBySku.addView(btnAddbt);
                                btnAddbt.setTag(promotion);
                                llPromValue.setTag(promotion);
                                BasMaterielData obj_prom = null;
                                Cursor curProm = dbUser.getRawSql("select * from Bas_Materiel where MaterID=?", new String[]{String.valueOf(promotion.MaterID)});
                                if (curProm != null) {
                                    if (curProm.getCount() > 0) {
                                        curProm.moveToFirst();
                                        obj_prom = BasMaterielData.getData(curProm);
                                        obj_prom.isbottlebox = promotion.isbottlebox;
                                    }
                                    curProm.close();
                                }
                                if (obj_prom != null) {
                                    String promotionVal = "";
                                    if (promotion.promotiontype == 1) {
                                        // For a quantity threshold, the unit comes from the buy
                                        // item: BasicUnitName when UnitType is 1, SmallestUnitName
                                        // otherwise. For a money threshold the amount is shown
                                        // with ¥ in front.
                                        promotionVal = promotion.Amount + (promotion.UnitType == 1 ? obj.BasicUnitName : obj.SmallestUnitName);
                                    } else if (promotion.promotiontype == 2) {
                                        promotionVal = "¥" + promotion.Amount;
                                    }
                                    String promType = "";
                                    // The verb depends on txtTop. For values not listed here it is
                                    // empty, so the text joins the threshold straight to the gift
                                    // name.
                                    if (txtTop == 1 || txtTop == 4) {
                                        promType = " 送 ";
                                    } else if (txtTop == 2 || txtTop == 5 || txtTop == 702) {
                                        promType = " 退 ";
                                    }
                                    String unitvar = promotion.RebateUnitType == 1 ? obj_prom.BasicUnitName : obj_prom.SmallestUnitName;
                                    // Example: Amount 10, verb 送, gift "X", Rebateqty 2 in box
                                    // units, Rebateprice 0 gives "满 10箱 送 X 2箱(¥0.0/箱)".
                                    String promText = "满 " + promotionVal + promType + obj_prom.MaterName + " " + promotion.Rebateqty + (promotion.RebateUnitType == 1 ? obj_prom.BasicUnitName : obj_prom.SmallestUnitName) + "(¥" + promotion.Rebateprice + "/" + (promotion.RebateUnitType == 1 ? obj_prom.BasicUnitName : obj_prom.SmallestUnitName) + ")";
                                    if (promotion.minRebateqty > 0) {
                                        promText += ("\t购满" + promotion.minRebateqty + (promotion.promotiontype == 1 ? (promotion.UnitType == 1 ? obj.BasicUnitName : obj.SmallestUnitName) : "元") + "才开始送");
                                    }
                                    if (promotion.minsalesprice > 0) {
                                        promText += ("\t最低购买单价：¥" + promotion.minsalesprice);
                                    }
                                    tvPromValue.setText(promText);
                                    saleNum = promotion.Rebateqty;
                                    // Line amount for money thresholds, rounded to 2 places. It
                                    // uses obj's current quantity and price, not the old values
                                    // picked above. Example: 3 × 12.5 = 37.50.
                                    final double syje = StrUtil.formatDouble(StrUtil.nullToBigDecimal(obj.loc_buy).multiply(StrUtil.nullToBigDecimal(obj.yhPrice)), "0.00");
                                    // Bought quantity in smallest units. A line already in small
                                    // units is taken as is; otherwise it is multiplied by
                                    // ConFactor. Example: 5 packs × 12 = 60.
                                    final double buynum = buyObj.isSmall == 1 ? loc_buy : (loc_buy * buyObj.ConFactor);
                                    boolean isViewAdd = false;
                                    int loc_buy_prom = 0;
                                    if (promotion.promotiontype == 1) {//赠品满数量
                                        // promotion.UnitType  1.按件 2按单位
                                        if (promotion.UnitType == 1) {
                                            // UnitType 1 counts the threshold in packs, so both
                                            // Amount and minRebateqty are scaled by ConFactor
                                            // before comparing with the smallest-unit quantity.
                                            if (buynum >= promotion.Amount * buyObj.ConFactor && buynum >= promotion.minRebateqty * buyObj.ConFactor) {
                                                if (promotion.minsalesprice > 0) {
                                                    double unitPrice = 0;
                                                    if (buyObj.isSmall == 1) {
                                                        // The price is normalised to a per-pack figure
                                                        // before it is checked against minsalesprice.
                                                        // Example: 1.5 per piece × 12 = 18.
                                                        unitPrice = yhPrice * buyObj.ConFactor;
                                                    } else {
                                                        unitPrice = yhPrice;
                                                    }
                                                    if (unitPrice >= promotion.minsalesprice) {
                                                        // An Amount of 0 gives the flat Rebateqty once and
                                                        // avoids dividing by zero.
                                                        if (promotion.Amount == 0) {
                                                            loc_buy_prom = (int) promotion.Rebateqty;
                                                        } else {
                                                            // Whole multiples of the threshold times Rebateqty,
                                                            // capped by maxRebateqty when that is positive.
                                                            // Example: buynum 60, Amount 2, ConFactor 12 gives
                                                            // 60/24 = 2 multiples, so 2 × Rebateqty.
                                                            loc_buy_prom = (int) (((int) (buynum / (promotion.Amount * buyObj.ConFactor))) * promotion.Rebateqty);
                                                            if (promotion.maxRebateqty > 0 && loc_buy_prom > promotion.maxRebateqty) {
                                                                loc_buy_prom = (int) promotion.maxRebateqty;
                                                            }
                                                        }
                                                        isViewAdd = true;
                                                    }
                                                } else {
                                                    if (promotion.Amount == 0) {
                                                        loc_buy_prom = (int) promotion.Rebateqty;
                                                    } else {
                                                        loc_buy_prom = (int) (((int) (buynum / (promotion.Amount * buyObj.ConFactor))) * promotion.Rebateqty);
                                                        if (promotion.maxRebateqty > 0 && loc_buy_prom > promotion.maxRebateqty) {
                                                            loc_buy_prom = (int) promotion.maxRebateqty;
                                                        }
                                                    }
                                                    isViewAdd = true;
                                                }
                                            }
                                        } else {
                                            // For other unit types, Amount and minRebateqty are
                                            // compared with the smallest-unit quantity without
                                            // ConFactor.
                                            if (buynum >= promotion.minRebateqty && buynum >= promotion.Amount) {
                                                if (promotion.minsalesprice > 0) {//====最低购买单价==============
                                                    double unitPrice = 0;
                                                    if (buyObj.isSmall == 1) {
                                                        unitPrice = yhPrice * buyObj.ConFactor;
                                                    } else {
                                                        unitPrice = yhPrice;
                                                    }
                                                    if (unitPrice >= promotion.minsalesprice) {
                                                        if (promotion.Amount == 0) {
                                                            loc_buy_prom = (int) promotion.Rebateqty;
                                                        } else {
                                                            loc_buy_prom = (int) (((int) (buynum / promotion.Amount)) * promotion.Rebateqty);
                                                            if (promotion.maxRebateqty > 0 && loc_buy_prom > promotion.maxRebateqty) {
                                                                loc_buy_prom = (int) promotion.maxRebateqty;
                                                            }
                                                        }
                                                        isViewAdd = true;
                                                    }
                                                } else {
                                                    if (promotion.Amount == 0) {
                                                        loc_buy_prom = (int) promotion.Rebateqty;
                                                    } else {
                                                        loc_buy_prom = (int) (((int) (buynum / promotion.Amount)) * promotion.Rebateqty);
                                                        if (promotion.maxRebateqty > 0 && loc_buy_prom > promotion.maxRebateqty) {
                                                            loc_buy_prom = (int) promotion.maxRebateqty;
                                                        }
                                                    }
                                                    isViewAdd = true;
                                                }
                                            }
                                        }
                                    } else if (promotion.promotiontype == 2) {//赠品满金额
                                        // Money threshold. Example: syje 250, Amount 100,
                                        // Rebateqty 2 gives 2 × 2 = 4. No maxRebateqty cap is
                                        // applied here.
                                        if (syje >= promotion.Amount) {
                                            if (promotion.Amount == 0) {
                                                loc_buy_prom = (int) promotion.Rebateqty;
                                            } else {
                                                loc_buy_prom = (int) (((int) (syje / promotion.Amount)) * promotion.Rebateqty);
                                            }
                                            isViewAdd = true;
                                        }
                                    }
                                    // An existing gift line for this promotion marks it as
                                    // selected, and the line takes the promotion's cost-sharing
                                    // flag.
                                    if (buyObj.comboPromotionMSaleData != null && buyObj.comboPromotionMSaleData.size() > 0) {
                                        for (int g = 0; g < buyObj.comboPromotionMSaleData.size(); g++) {
                                            BasMaterielData ttg = buyObj.comboPromotionMSaleData.get(g);
                                            if (buyObj.MaterID.equals(ttg.PMaterID) && ttg.Promotionpolicy.equals(promotion.promotionid) && ttg.sequence == promotion.sequence) {
                                                promotion.select = true;
                                                ttg.iscostsharing = promotion.iscostsharing;
                                                buyObj.comboPromotionMSaleData.set(g, ttg);
                                            }
                                        }
                                    }
                                    // For txtTop 702 and 729 the old gift lines also count as
                                    // selections.
                                    if (buyObj.comboPromotionMSaleDataByOld != null) {
                                        if (txtTop == 702 || txtTop == 729) {
                                            for (int g = 0; g < buyObj.comboPromotionMSaleDataByOld.size(); g++) {
                                                BasMaterielData ttg = buyObj.comboPromotionMSaleDataByOld.get(g);
                                                if (buyObj.MaterID.equals(ttg.PMaterID) && ttg.Promotionpolicy.equals(promotion.promotionid) && ttg.sequence == promotion.sequence) {
                                                    promotion.select = true;
                                                }
                                            }
                                        }
                                    }
                                    // isVisible records whether the current purchase qualifies. It
                                    // decides between the unchecked and the greyed look below.
                                    promotion.isVisible = isViewAdd;
                                    if (promotion.select) {
                                        llNormal.setVisibility(View.VISIBLE);
                                        tvPromValue.setTextColor(getResources().getColor(R.color.color_sub_yellow));
                                        tvPromSub.setTextColor(getResources().getColor(R.color.color_text_main));
                                        tvPromLabel.setBackground(getResources().getDrawable(R.drawable.shape_circle_orange));
                                        llPromLabelBg.setBackground(getResources().getDrawable(R.drawable.bg_shop_prom));
                                        ivCheckLabel.setVisibility(View.VISIBLE);
                                        ivCheckLabel.setImageResource(R.drawable.icon_prom_check);
                                    } else {
                                        tvPromValue.setTextColor(getResources().getColor(R.color.color_text_main));
                                        tvPromSub.setTextColor(getResources().getColor(R.color.color_text_main));
                                        tvPromLabel.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));
                                        llNormal.setVisibility(View.GONE);
                                        if (promotion.isVisible) {
                                            llPromLabelBg.setBackground(getResources().getDrawable(R.drawable.bg_shop_prom));
                                            ivCheckLabel.setVisibility(View.VISIBLE);
                                            ivCheckLabel.setImageResource(R.drawable.icon_prom_unchecked);
                                        } else {
                                            ivCheckLabel.setVisibility(View.GONE);
                                            llPromLabelBg.setBackground(getResources().getDrawable(R.drawable.bg_shop_prom_grey));
                                        }
                                    }
                                    // The computed gift count is written onto matching gift lines,
                                    // matched here on obj.MaterID.
                                    if (buyObj.comboPromotionMSaleData != null && buyObj.comboPromotionMSaleData.size() > 0) {
                                        for (int g = 0; g < buyObj.comboPromotionMSaleData.size(); g++) {
                                            BasMaterielData ttg = buyObj.comboPromotionMSaleData.get(g);
                                            if (ttg.PMaterID.equals(obj.MaterID) && ttg.Promotionpolicy.equals(promotion.promotionid) && ttg.sequence == promotion.sequence) {
                                                ttg.loc_buy = loc_buy_prom;
                                                buyObj.comboPromotionMSaleData.set(g, ttg);
                                            }
                                        }
                                    }
                                    if (isViewAdd) {
                                        tvPromSub.setVisibility(View.VISIBLE);
                                        BasMaterielData prom_obj = null;
                                        Cursor curtemp = dbUser.getRawSql("select * from Bas_Materiel where MaterID=?", new String[]{String.valueOf(promotion.MaterID)});
                                        if (curtemp != null) {
                                            if (curtemp.getCount() > 0) {
                                                curtemp.moveToFirst();
                                                prom_obj = BasMaterielData.getData(curtemp);
                                            }
                                            curtemp.close();
                                        }
                                        if (prom_obj != null) {
                                            if (prom_obj.EnableAttribute == 1) {
                                                // For txtTop 103 and 301 the attribute list and its
                                                // edit button are not shown.
                                                if (txtTop == 103 || txtTop == 301) {
                                                    llNormal.setVisibility(View.GONE);
                                                } else {
                                                    // The attribute split is taken from a gift line
                                                    // keyed to the gift material. If several lines
                                                    // match, the last one wins.
                                                    if (buyObj.comboPromotionMSaleData != null && buyObj.comboPromotionMSaleData.size() > 0) {
                                                        for (int g = 0; g < buyObj.comboPromotionMSaleData.size(); g++) {
                                                            BasMaterielData temp = buyObj.comboPromotionMSaleData.get(g);
                                                            if (prom_obj.MaterID.equals(temp.PMaterID)) {
                                                                prom_obj.AttList = temp.AttList;
                                                                UtilMenTen.testLog("ttg.AttList==first" + prom_obj.AttList);
                                                            }
                                                        }
                                                    }
                                                    final UtilPopWindown popWindown = new UtilPopWindown();
                                                    final BasMaterielData ttg = prom_obj;
                                                    int purNum = 0;
                                                    // The attribute quantities must add up to the gift
                                                    // count. The difference goes onto the first entry.
                                                    // Example: gift 5, saved 2 + 1 = 3, so the first
                                                    // entry becomes 5 − 3 + 2 = 4.
                                                    if (prom_obj.AttList != null && prom_obj.AttList.size() > 0) {
                                                        prom_obj.AttList = ShopNorm.getListNorm(prom_obj.MaterID, prom_obj.AttList);
                                                        if (prom_obj.AttList.size() > 0) {
                                                            for (int m = 0; m < prom_obj.AttList.size(); m++) {
                                                                purNum = purNum + prom_obj.AttList.get(m).PurNum;
                                                            }
                                                        }
                                                        if (loc_buy_prom != purNum) {
                                                            int firstPurNum = prom_obj.AttList.get(0).PurNum;
                                                            prom_obj.AttList.get(0).setPurNum(loc_buy_prom - purNum + firstPurNum);
                                                        }
                                                    } else {
                                                        // With no saved split, the whole gift count goes on
                                                        // the first attribute.
                                                        prom_obj.AttList = ShopNorm.getListNorm(prom_obj.MaterID);
                                                        if (prom_obj.AttList.size() > 0) {
                                                            prom_obj.AttList.get(0).setPurNum(loc_buy_prom);
                                                        }
                                                    }
                                                    promotion.AttList = prom_obj.AttList;
                                                    final CommonListAdapter<ShopNorm> adapt = new CommonListAdapter<ShopNorm>(activity, UtilMenTen.getEntityData(prom_obj.AttList), R.layout.prom_pop_list_item) {
                                                        @Override
                                                        public void convert(ViewHolder holder, ShopNorm item, int position, View view) {
                                                            holder.setText(R.id.name, item.materAttributeName + " " + item.PurNum + unitvar);
                                                        }
                                                    };
                                                    final BaseSalePromotion promTag = promotion;
                                                    // Captured now for the popup. The recalculation
                                                    // further down does not change what the edit button
                                                    // passes.
                                                    final int giftBun = loc_buy_prom;
                                                    popWindown.setOnChoiceItemListener(new UtilPopWindown.OnItemChoiceListener() {
                                                        @Override
                                                        public void onSelected(int selPos, BasMaterielData selData) {
                                                            adapt.setDatas(UtilMenTen.getEntityData(selData.AttList));
                                                            promTag.AttList = selData.AttList;
                                                            // A new attribute choice re-renders only this row
                                                            // through freshSalePromOnChangeComboPromotion.
                                                            freshSalePromOnChangeComboPromotion(btnAddbt, promTag, obj, buyObj, llPromAddBySku);
                                                        }
                                                    });
                                                    listView.setAdapter(adapt);
                                                    bt.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            popWindown.showPromAddChoice(activity, ttg, giftBun, promTag.Rebateprice);
                                                        }
                                                    });
                                                }
                                            } else {
                                                llNormal.setVisibility(View.GONE);
                                            }
                                        }
                                        // This applies only when txtTop is neither 702 nor 729 and
                                        // there is exactly one customer promotion with exactly one
                                        // sales promotion row. That single promotion is then
                                        // styled as chosen.
                                        if (txtTop != 702 && !(txtTop == 729 || (listMP.size() != 1 || listSP.size() != 1))) {
                                            llPromLabelBg.setBackground(getResources().getDrawable(R.drawable.bg_shop_prom));
                                            tvPromValue.setTextColor(getResources().getColor(R.color.color_sub_yellow));
                                            tvPromSub.setTextColor(getResources().getColor(R.color.color_text_main));
                                            tvPromLabel.setBackground(getResources().getDrawable(R.drawable.shape_circle_orange));
                                            // Auto-selection happens only on the first render, so
                                            // a later render does not undo a deselection the user
                                            // made.
                                            if (!comboPromotionMSaleDataInit) {
                                                ivCheckLabel.setVisibility(View.VISIBLE);
                                                ivCheckLabel.setImageResource(R.drawable.icon_prom_check);
                                                promotion.select = true;
                                            }
                                            if (prom_obj.EnableAttribute == 1 && (txtTop != 103 && txtTop != 301)) {
                                                llNormal.setVisibility(View.VISIBLE);
                                            } else {
                                                llNormal.setVisibility(View.GONE);
                                            }
                                            if (prom_obj != null) {
                                                prom_obj.isbottlebox = promotion.isbottlebox;
                                                // The gift count is recalculated from loc_buy, which
                                                // holds the old quantity for txtTop 702 and 729, and
                                                // stored on prom_obj.loc_buy.
                                                if (promotion.promotiontype == 1) {//赠品满数量
                                                    // promotion.UnitType  1.按件 2按单位
                                                    double loc_buy_prom_temp = buyObj.isSmall == 1 ? loc_buy : (loc_buy * buyObj.ConFactor);
                                                    if (promotion.UnitType == 1) {
                                                        if (promotion.Amount == 0) {
                                                            loc_buy_prom = (int) promotion.Rebateqty;
                                                        } else {
                                                            // Example: 60 smallest units, Amount 2, ConFactor 12
                                                            // gives 2 multiples. With Rebateqty 3 and
                                                            // maxRebateqty 5 the product 6 reaches the cap, so
                                                            // the result is 5.
                                                            loc_buy_prom = (int) (loc_buy_prom_temp / (promotion.Amount * buyObj.ConFactor));
                                                            if (promotion.maxRebateqty == 0) {
                                                                prom_obj.loc_buy = (int) (loc_buy_prom * promotion.Rebateqty);
                                                                loc_buy_prom = prom_obj.loc_buy;
                                                            } else {
                                                                if (loc_buy_prom * promotion.Rebateqty >= promotion.maxRebateqty) {
                                                                    prom_obj.loc_buy = (int) promotion.maxRebateqty;
                                                                    loc_buy_prom = prom_obj.loc_buy;
                                                                } else {
                                                                    prom_obj.loc_buy = (int) (loc_buy_prom * promotion.Rebateqty);
                                                                    loc_buy_prom = prom_obj.loc_buy;
                                                                }
                                                            }
                                                        }
                                                    } else {
                                                        if (promotion.Amount == 0) {
                                                            loc_buy_prom = (int) promotion.Rebateqty;
                                                        } else {
                                                            // The untruncated multiple is compared with the cap,
                                                            // but the assigned count uses the truncated
                                                            // multiple. Example: 7/2 = 3.5, so 3 × Rebateqty.
                                                            double multiple = loc_buy_prom_temp / promotion.Amount;
                                                            if (promotion.maxRebateqty == 0) {
                                                                prom_obj.loc_buy = (int) (((int) multiple) * promotion.Rebateqty);
                                                            } else {
                                                                // When maxRebateqty is 0, the branch above sets only
                                                                // prom_obj.loc_buy and leaves loc_buy_prom as it
                                                                // was.
                                                                if (promotion.Rebateqty * multiple >= promotion.maxRebateqty) {
                                                                    prom_obj.loc_buy = (int) promotion.maxRebateqty;
                                                                    loc_buy_prom = prom_obj.loc_buy;
                                                                } else {
                                                                    prom_obj.loc_buy = (int) (((int) multiple) * promotion.Rebateqty);
                                                                    loc_buy_prom = prom_obj.loc_buy;
                                                                }
                                                            }
                                                        }
                                                    }
                                                } else if (promotion.promotiontype == 2) {//赠品满金额
                                                    double syje_temp = StrUtil.formatDouble(StrUtil.nullToBigDecimal(obj.loc_buy).multiply(StrUtil.nullToBigDecimal(obj.yhPrice)), "0.00");
                                                    if (promotion.Amount == 0) {
                                                        loc_buy_prom = (int) promotion.Rebateqty;
                                                    } else {
                                                        double multiple = syje_temp / promotion.Amount;
                                                        // For money thresholds, reaching maxRebateqty
                                                        // multiples gives maxRebateqty gifts. Between
                                                        // minRebateqty and the cap, the gift count is the
                                                        // truncated multiple times Rebateqty. Below
                                                        // minRebateqty, prom_obj.loc_buy is left unchanged.
                                                        if (multiple >= promotion.maxRebateqty) {
                                                            prom_obj.loc_buy = (int) promotion.maxRebateqty;
                                                            loc_buy_prom = prom_obj.loc_buy;
                                                        } else if (multiple >= promotion.minRebateqty) {
                                                            prom_obj.loc_buy = (int) (((int) multiple) * promotion.Rebateqty);
                                                            loc_buy_prom = prom_obj.loc_buy;
                                                        }
                                                    }
                                                }
                                                // objsale_temp and prom_obj are the same object, so
                                                // these fields turn prom_obj into the gift line. It
                                                // gets LineType 12, the promotion's Rebateprice and
                                                // the key triple. isSmall is the inverse of
                                                // RebateUnitType: 1 gives 0.
                                                BasMaterielData objsale_temp = prom_obj;
                                                objsale_temp.LineType = 12;
                                                objsale_temp.PMaterID = obj.MaterID;
                                                objsale_temp.SalePrice = promotion.Rebateprice;
                                                objsale_temp.Promotionpolicy = promotion.promotionid;
                                                objsale_temp.sequence = promotion.sequence;
                                                objsale_temp.isSmall = promotion.RebateUnitType == 1 ? 0 : 1;
                                                if (objsale_temp.uuid == null)
                                                    objsale_temp.uuid = UUID.randomUUID().toString();
                                            }
                                            // Still the same object. A fresh uuid is given on
                                            // every render, replacing the one set just above.
                                            BasMaterielData ps = prom_obj;
                                            ps.uuid = UUID.randomUUID().toString();
                                            ps.yhPrice = ps.SalePrice;
                                            ps.isSale = 1;
                                            ps.iscostsharing = promotion.iscostsharing;
                                            ps.PMaterID = obj.MaterID;
                                            ps.SalesAttId = promotion.SalesAttId;
                                            // 获取赠品数量---结束
                                            if (buyObj.comboPromotionMSaleData != null && buyObj.comboPromotionMSaleData.size() > 0) {
                                                // Walks backwards and removes only the first
                                                // matching old gift line. Its attribute split and
                                                // production date move onto the new line so the
                                                // user's choices survive a re-render.
                                                for (int g = buyObj.comboPromotionMSaleData.size() - 1; g > -1; g--) {
                                                    BasMaterielData ttg = buyObj.comboPromotionMSaleData.get(g);
                                                    if (obj.MaterID.equals(ttg.PMaterID) && promotion.promotionid.equals(ttg.Promotionpolicy) && promotion.sequence == ttg.sequence) {
                                                        ps.AttList = ttg.AttList;
                                                        ps.ManufacturingDate = ttg.ManufacturingDate;
                                                        buyObj.comboPromotionMSaleData.remove(g);
                                                        break;
                                                    }
                                                }
                                            }
                                            // The warehouse comes from the first matching material
                                            // in mAllData. With no match, the value read from the
                                            // database stays.
                                            for (int s = 0; s < mAllData.size(); s++) {
                                                if (mAllData.get(s).MaterID.equals(ps.MaterID)) {
                                                    ps.WareHouseID = mAllData.get(s).WareHouseID;
                                                    break;
                                                }
                                            }
                                            // The position is searched by material id only, not by
                                            // the promotion key.
                                            int temp_pos = -1;
                                            for (int b = 0; b < buyObj.comboPromotionMSaleData.size(); b++) {
                                                BasMaterielData temp_ps = buyObj.comboPromotionMSaleData.get(b);
                                                if (ps.MaterID.equals(temp_ps.MaterID)) {
                                                    temp_pos = b;
                                                    break;
                                                }
                                            }
                                            // Only a selected promotion puts its line back. An
                                            // unselected one stays removed after the removal
                                            // above. UnitType is "2" for small units and "1"
                                            // otherwise.
                                            if (promotion.select) {
                                                if (ps.isSmall == 1) {
                                                    ps.UnitType = "2";
                                                } else {
                                                    ps.UnitType = "1";
                                                }
                                                if (temp_pos > 0) {
                                                    buyObj.comboPromotionMSaleData.set(temp_pos, ps);
                                                } else {
                                                    buyObj.comboPromotionMSaleData.add(ps);
                                                }
                                            }
                                            // Bottle/box figures and prices are refreshed after
                                            // the gift lines have changed.
                                            freshBottleBox();
                                            freshBarPrice();
                                        }
                                        // Shows the gift count from after the recalculation, when
                                        // one ran.
                                        tvPromSub.setText("×" + loc_buy_prom);
                                        llPromValue.setClickable(true);
                                        llPromValue.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // For txtTop 702 and 729 the rows are read-only, so
                                                // clicks change nothing.
                                                if (ShopOrderSubmitActivity.this.txtTop == 702
                                                        || ShopOrderSubmitActivity.this.txtTop == 729) {
                                                    return;
                                                }
                                                BaseSalePromotion promotion = (BaseSalePromotion) v.getTag();
                                                // A promotion with ismorepolicy 1 toggles on its
                                                // own. Turning it on clears every sibling with
                                                // ismorepolicy 0, while other ismorepolicy 1 rows
                                                // keep their state.
                                                if (promotion.ismorepolicy == 1) {
                                                    promotion.select = !promotion.select;
                                                    freshSalePromOnChangeComboPromotion(btnAddbt, promotion, obj, buyObj, llPromAddBySku);
                                                    UtilMenTen.testLog("ismorepolicy==" + promotion.ismorepolicy);
                                                    if (promotion.select) {
                                                        for (int p = 0; p < llPromAddBySku.getChildCount(); p++) {
                                                            View view = llPromAddBySku.getChildAt(p);
                                                            // Every child has a BaseSalePromotion tag, because
                                                            // each row is tagged as soon as it is added and the
                                                            // container was cleared first.
                                                            BaseSalePromotion promotion1 = (BaseSalePromotion) view.getTag();
                                                            if (promotion != promotion1) {
                                                                if (promotion1.ismorepolicy == 0) {
                                                                    promotion1.select = false;
                                                                    freshSalePromOnChangeComboPromotion(view, promotion1, obj, buyObj, llPromAddBySku);
                                                                }
                                                            }
                                                        }
                                                    }
                                                } else {
                                                    UtilMenTen.testLog("ismorepolicy==" + promotion.ismorepolicy);
                                                    // An exclusive promotion: clicking a selected one
                                                    // deselects it. Otherwise it is selected and every
                                                    // other row is cleared, and all rows, including this
                                                    // one, are redrawn.
                                                    if (promotion.select) {
                                                        promotion.select = false;
                                                        freshSalePromOnChangeComboPromotion(btnAddbt, promotion, obj, buyObj, llPromAddBySku);
                                                    } else {
                                                        promotion.select = true;
                                                        for (int p = 0; p < llPromAddBySku.getChildCount(); p++) {
                                                            View view = llPromAddBySku.getChildAt(p);
                                                            BaseSalePromotion promotion1 = (BaseSalePromotion) view.getTag();
                                                            if (promotion != promotion1) {
                                                                promotion1.select = false;
                                                            }
                                                            freshSalePromOnChangeComboPromotion(view, promotion1, obj, buyObj, llPromAddBySku);
                                                        }
                                                    }
                                                }
                                                freshBottleBox();
                                                freshBarPrice();
                                                // With Isdiscountcost 1 and txtTop 1, 103 or 4, the
                                                // combo ypx list is queried again for each of obj's
                                                // gift lines and the discount amount is
                                                // recalculated.
                                                if (ShopOrderSubmitActivity.this.txtTop == 1 || ShopOrderSubmitActivity.this.txtTop == 103) {
                                                    //组合公式要计算一个金额
                                                    if (ShopOrderSubmitActivity.this.Isdiscountcost == 1) {
                                                        for (BasMaterielData data : obj.comboPromotionMSaleData) {
                                                            data.ypxList = queryComboYpx(comboPromotion, data);
                                                        }
                                                        calcuDiscMoney1();
                                                    }
                                                } else if (ShopOrderSubmitActivity.this.txtTop == 4) {
                                                    if (ShopOrderSubmitActivity.this.Isdiscountcost == 1) {
                                                        for (BasMaterielData data : obj.comboPromotionMSaleData) {
                                                            data.ypxList = queryComboYpx(comboPromotion, data);
                                                        }
                                                        calcuDiscMoney1();
                                                    }
                                                }
                                                // The whole combo item is rebound so its totals
                                                // match the new selection.
                                                mRecyclerViewComboPromotionApter.notifyItemChanged(comboHolder.getAdapterPosition());
                                            }
                                        });
                                    } else {
                                        // The purchase does not qualify: any gift line for this
                                        // promotion is dropped, and the row is greyed and made
                                        // unclickable.
                                        if (buyObj.comboPromotionMSaleData != null && buyObj.comboPromotionMSaleData.size() > 0) {
                                            for (int g = buyObj.comboPromotionMSaleData.size() - 1; g > -1; g--) {
                                                BasMaterielData ttg = buyObj.comboPromotionMSaleData.get(g);
                                                if (obj.MaterID.equals(ttg.PMaterID) && promotion.promotionid.equals(ttg.Promotionpolicy) && promotion.sequence == ttg.sequence) {
                                                    buyObj.comboPromotionMSaleData.remove(g);
                                                    freshBottleBox();
                                                    freshBarPrice();
                                                    break;
                                                }
                                            }
                                        }
                                        tvPromValue.setTextColor(getResources().getColor(R.color.color_text_sub));
                                        tvPromSub.setVisibility(View.GONE);
                                        tvPromSub.setTextColor(getResources().getColor(R.color.color_text_sub));
                                        tvPromLabel.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));
                                        ivCheckLabel.setVisibility(View.GONE);
                                        llNormal.setVisibility(View.GONE);
                                        llPromLabelBg.setBackground(getResources().getDrawable(R.drawable.bg_shop_prom_grey));
                                        llPromValue.setClickable(false);
                                    }
                                    // 选中的满赠列表，查找当前
                                    BasMaterielData prom_obj_fin = null;
                                    // Searches backwards with no break, so with duplicate matches
                                    // the one with the lowest index wins.
                                    if (buyObj.comboPromotionMSaleData != null && buyObj.comboPromotionMSaleData.size() > 0) {
                                        for (int g = buyObj.comboPromotionMSaleData.size() - 1; g > -1; g--) {
                                            BasMaterielData ttg = buyObj.comboPromotionMSaleData.get(g);
                                            if (obj.MaterID.equals(ttg.PMaterID) && promotion.promotionid.equals(ttg.Promotionpolicy) && promotion.sequence == ttg.sequence) {
                                                prom_obj_fin = ttg;
                                            }
                                        }
                                    }
                                    // Every promotion shown gets a per-promotion record in the map
                                    // under buyObj.loc_uuid. It is created on first use.
                                    BasMaterielData prom_obj_temp = getProMaterFinalTempByPro(promotion, obj);
                                    List<BasMaterielData> listProm = getMProMaterMap().get(buyObj.loc_uuid);
                                    if (listProm == null) {
                                        listProm = new ArrayList<BasMaterielData>();
                                        // initLocUUID runs before put, so the list is stored under
                                        // the id buyObj holds afterwards.
                                        buyObj.initLocUUID();
                                        getMProMaterMap().put(buyObj.loc_uuid, listProm);
                                    }
                                    if (prom_obj_temp == null) {
                                        prom_obj_temp = new BasMaterielData();
                                        prom_obj_temp.Promotionpolicy = promotion.promotionid;
                                        prom_obj_temp.sequence = promotion.sequence;
                                        // obj_prom is never null here, because this whole block
                                        // runs only when the gift material was found.
                                        prom_obj_temp.isMgmtBatch = obj_prom.isMgmtBatch;
                                        listProm.add(prom_obj_temp);
                                    }
                                    final BasMaterielData prom_obj_final = prom_obj_temp;
                                    // With no gift line yet, the date picker edits the placeholder
                                    // record. Otherwise the placeholder copies the line's
                                    // production date.
                                    if (prom_obj_fin == null) {
                                        prom_obj_fin = prom_obj_final;
                                    } else {
                                        prom_obj_final.ManufacturingDate = prom_obj_fin.ManufacturingDate;
                                    }
                                    // The production date picker is shown only for txtTop 1 or 2
                                    // and not for wholesale/retail customers. For txtTop other
                                    // than 2, batch-managed gifts go through batch selection
                                    // instead.
                                    final LinearLayout llManufacturingDateProm = btnAddbt.findViewById(R.id.llManufacturingDateProm);
                                    // 生产日期选择
                                    if (prom_obj_fin != null && (ShopOrderSubmitActivity.this.txtTop == 1 || ShopOrderSubmitActivity.this.txtTop == 2) && !isWholeSaler) {
                                        final TextView tvManufacturingDate = (TextView) btnAddbt.findViewById(R.id.tvManufacturingDateProm);
                                        btnAddbt.findViewById(R.id.lineOtherProm).setVisibility(View.VISIBLE);
                                        // The required marker appears only when
                                        // isBatchRequired(txtTop) holds and the gift is
                                        // batch-managed.
                                        if (isBatchRequired(ShopOrderSubmitActivity.this.txtTop) && prom_obj_fin.isMgmtBatch == 1) {
                                            btnAddbt.findViewById(R.id.tvManufacturingDateMustProm).setVisibility(View.VISIBLE);
                                        }
                                        llManufacturingDateProm.setVisibility(View.VISIBLE);
                                        tvManufacturingDate.setText(StrUtil.nullToStr(CommServiceUtil.batchnoFormat(showBatchYMD, prom_obj_fin.ManufacturingDate)));
                                        final BaseSalePromotion salePromotion = promotion;
                                        final BasMaterielData proMaterFinal = prom_obj_fin;
                                        llManufacturingDateProm.setOnClickListener(new View.OnClickListener() {
                                            // Writes the chosen date onto the newest matching gift
                                            // line in mSaleData, matched on buyObj.MaterID. Any
                                            // failure is only printed.
                                            private void refDate(String sdf) {
                                                try {

                                                    if (mSaleData != null && mSaleData.size() > 0) {
                                                        for (int g = mSaleData.size() - 1; g > -1; g--) {
                                                            BasMaterielData ttg = mSaleData.get(g);
                                                            if (buyObj.MaterID.equals(ttg.PMaterID) && salePromotion.promotionid.equals(ttg.Promotionpolicy) && salePromotion.sequence == ttg.sequence) {
                                                                ttg.ManufacturingDate = sdf;
                                                                break;
                                                            }
                                                        }
                                                    }

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onClick(View v) {
                                                // For txtTop other than 2, a batch-managed gift
                                                // opens batch stock selection. The result comes back
                                                // later through mAdapterRefCallback, routed by
                                                // mAdapterRef.
                                                if (ShopOrderSubmitActivity.this.txtTop != 2) {
                                                    if (proMaterFinal.isMgmtBatch == 1) {
                                                        initMaterBatchnoStock(proMaterFinal, select_ck, proMaterFinal.ManufacturingDate);
                                                        mAdapterRef = "RecyclerViewComboPromotionAdapter";
                                                        mAdapterRefCallback = new CommBusinessCallback() {
                                                            @Override
                                                            public void callback(JsonResult result) {
                                                                BasMaterielData materFianl = (BasMaterielData) result.getDatas();
                                                                if (prom_obj_final != null && materFianl != null)
                                                                    prom_obj_final.ManufacturingDate = materFianl.ManufacturingDate;
                                                                String sdf = materFianl.ManufacturingDate;
                                                                refDate(sdf);
                                                            }
                                                        };
                                                        // Returns so the plain date popup is not shown as
                                                        // well.
                                                        return;
                                                    }
                                                }
                                                final UtilPopWindown popWindown = new UtilPopWindown();
                                                CommBatch commBatch = new CommBatch();
                                                commBatch.ManufacturingDate = proMaterFinal.ManufacturingDate;
                                                popWindown.showCommSignBatch(activity, commBatch, "请选择生产日期", showBatchYMD, new UtilPopWindown.OnTimeChangeByCommBatchListener() {
                                                    @Override
                                                    public void onTimeChange(CommBatch commBatch, PopupWindow mPopupWindow) {
                                                        // A fast second tap is ignored, so the same
                                                        // confirmation is not applied twice.
                                                        if (BtnDBClickUtil.isFastDoubleClick()) {
                                                            return;
                                                        }
                                                        // 日期确认
                                                        if (TextUtils.isEmpty(commBatch.ManufacturingDate)) {
                                                            DialogUtil.showToast("请选择生产日期");
                                                            return;
                                                        }
                                                        // An empty date is refused with a toast and the
                                                        // popup stays open. Otherwise the date goes to both
                                                        // records, the sale line and the label before the
                                                        // popup closes.
                                                        proMaterFinal.ManufacturingDate = commBatch.ManufacturingDate;
                                                        if (prom_obj_final != null) {
                                                            prom_obj_final.ManufacturingDate = proMaterFinal.ManufacturingDate;
                                                        }
                                                        String sdf = commBatch.ManufacturingDate;
                                                        refDate(sdf);
                                                        tvManufacturingDate.setText(StrUtil.nullToStr(CommServiceUtil.batchnoFormat(showBatchYMD, proMaterFinal.ManufacturingDate)));
                                                        if (mPopupWindow != null) {
                                                            mPopupWindow.dismiss();
                                                        }
                                                    }
                                                });
                                            }
                                        });
                                    } else {
                                        llManufacturingDateProm.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                llPromAddBySku.setVisibility(View.GONE);
            }
            if (cur != null) {
                cur.close();
            }
        }
    }


    /**
     * 购物车组合品
     *
     * @param prom 组合品数据
     * @param item 购物车总数据
     */
    private void freshSalePromOnChangeComboPromotion(View view, BaseSalePromotion prom, BasMaterielData gift, BasMaterielData item, LinearLayout llProm) {
        // Rebuilds the combo gift row for prom on item. It recolours the row for selected,
        // unselected or unavailable, works out the gift quantity, and adds, replaces or removes
        // the gift in item.comboPromotionMSaleData.
        DBUtil db_u = TrSetData.getDbUser();
        RelativeLayout llProm_bg = (RelativeLayout) view.findViewById(R.id.llProm);
        TextView tvTitle = (TextView) view.findViewById(R.id.text);
        TextView tvGiftNum = (TextView) view.findViewById(R.id.tvGiftNum);
        TextView tvPromLabel = (TextView) view.findViewById(R.id.tvPromLabel);
        ImageView ivCheckLabel = (ImageView) view.findViewById(R.id.ivCheckLabel);
        LinearLayout llPromAttr = (LinearLayout) view.findViewById(R.id.prom_line);
        LinearLayout llLineProm_bg = (LinearLayout) view.findViewById(R.id.line_prom_bg);

        if (!prom.select) {//取消选择时
            // Walk backwards so that remove(i) cannot shift an entry that has not been checked
            // yet. Only the first match is dropped, then the loop stops.
            for (int i = item.comboPromotionMSaleData.size() - 1; i > -1; i--) {//倒序
                BasMaterielData data = item.comboPromotionMSaleData.get(i);
                if (item.MaterID.equals(data.PMaterID) && data.Promotionpolicy.equals(prom.promotionid) && data.sequence == prom.sequence) {
                    item.comboPromotionMSaleData.remove(i);
                    break;
                }
            }
        }

        if (prom.select) {//选中
            if (prom.AttList != null && prom.AttList.size() > 0) {
                llPromAttr.setVisibility(View.VISIBLE);
            } else {
                llPromAttr.setVisibility(View.GONE);
            }
            tvTitle.setTextColor(getResources().getColor(R.color.color_sub_yellow));
            tvGiftNum.setTextColor(getResources().getColor(R.color.color_text_main));
            tvPromLabel.setBackground(getResources().getDrawable(R.drawable.shape_circle_orange));
            llLineProm_bg.setBackground(getResources().getDrawable(R.drawable.bg_shop_prom));
            ivCheckLabel.setVisibility(View.VISIBLE);
            ivCheckLabel.setImageResource(R.drawable.icon_prom_check);
        } else {//未选中
            tvTitle.setTextColor(getResources().getColor(R.color.color_text_main));
            tvGiftNum.setTextColor(getResources().getColor(R.color.color_text_main));
            tvPromLabel.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));
            llPromAttr.setVisibility(View.GONE);

            if (prom.isVisible) {
                llLineProm_bg.setBackground(getResources().getDrawable(R.drawable.bg_shop_prom));
                ivCheckLabel.setVisibility(View.VISIBLE);
                ivCheckLabel.setImageResource(R.drawable.icon_prom_unchecked);
            } else { //不在此范围，无法选择
                llLineProm_bg.setBackground(getResources().getDrawable(R.drawable.bg_shop_prom_grey));
                ivCheckLabel.setVisibility(View.GONE);
            }
        }

        UtilMenTen.testLog("salePromotion.AttList==" + (prom.AttList != null ? prom.AttList.size() : "null"));

        int index = -1;
        BasMaterielData data = null;
        String sql = "select * from Bas_Materiel where MaterID=?";
        Cursor cur = db_u.getRawSql(sql, new String[]{String.valueOf(prom.MaterID)});
        if (cur != null) {
            if (cur.getCount() > 0) {
                cur.moveToFirst();
                data = BasMaterielData.getData(cur);
                data.isbottlebox = prom.isbottlebox;

                if (prom.promotiontype == 1) {//按数量赠送
                    // qty is always counted in small units. A line already in small units
                    // (isSmall==1) is used as is, otherwise it is multiplied by ConFactor.
                    double qty = 0;
                    if (item.isSmall == 1) {
                        qty = item.loc_buy;
                    } else {
                        qty = item.loc_buy * item.ConFactor;
                    }
                    if (prom.UnitType == 1) {//策略主单位
                        double temp = qty / (prom.Amount * item.ConFactor);//组合品倍数
                        if (prom.maxRebateqty == 0) {//无最大赠送数量
                            // Worked example: loc_buy=5 boxes, ConFactor=12, so qty=60. With
                            // Amount=2, temp=60/(2*12)=2.5, which is cut to 2. With Rebateqty=3
                            // the gift count is 6. A maxRebateqty of 0 means there is no cap.
                            data.loc_buy = (int) ((int) temp * prom.Rebateqty);
                        } else {//每项组合品有最大赠送数量
                            // The cap is compared with the uncut multiple (3*2.5=7.5). So with
                            // maxRebateqty=7 the result is 7, not the 6 that the cut multiple
                            // would give.
                            if ((prom.Rebateqty * temp) >= prom.maxRebateqty) {//超过最大赠送
                                data.loc_buy = (int) prom.maxRebateqty;
                            } else {

                                data.loc_buy = (int) ((int) temp * prom.Rebateqty);
                            }
                        }
                    } else {//辅单位
                        // Here Amount is already in small units, so there is no ConFactor. For
                        // example, qty=60 and Amount=24 give temp=2.5.
                        double temp = qty / prom.Amount;
                        if (prom.maxRebateqty == 0) {
                            data.loc_buy = (int) ((int) temp * prom.Rebateqty);
                        } else {
                            if ((prom.Rebateqty * temp) >= prom.maxRebateqty) {//超过最大赠送
                                data.loc_buy = (int) prom.maxRebateqty;
                            } else {
                                data.loc_buy = (int) ((int) temp * prom.Rebateqty);
                            }
                        }
                    }
                } else if (prom.promotiontype == 2) {//按金额赠送

                    // The gift line amount is rounded to 2 decimals before dividing. For example,
                    // 10*25.50=255.00, and with Amount=100 that gives temp=2.55. At or above
                    // maxRebateqty the cap is used. Between min and max, the gift count is
                    // floor(2.55)*Rebateqty. Below minRebateqty, loc_buy is not assigned here.
                    double temp = StrUtil.formatDouble(StrUtil.nullToBigDecimal(gift.loc_buy).multiply(StrUtil.nullToBigDecimal(gift.yhPrice)), "0.00") / prom.Amount;
                    if (temp >= prom.maxRebateqty) {//判断最大赠送
                        data.loc_buy = (int) prom.maxRebateqty;
                    } else {//最小赠送
                        if (temp >= prom.minRebateqty) {
                            data.loc_buy = (int) ((int) temp * prom.Rebateqty);
                        }
                    }
                }
                data.LineType = 12;
                data.PMaterID = gift.MaterID;//获取赠品主品ID
                data.SalePrice = prom.Rebateprice;
                data.Promotionpolicy = prom.promotionid;
                // PMaterID, Promotionpolicy and sequence together are the key used to find this
                // gift in comboPromotionMSaleData.
                data.sequence = prom.sequence;
                // RebateUnitType 1 gives a main-unit gift line (isSmall 0). Any other value gives
                // a small-unit line.
                data.isSmall = prom.RebateUnitType == 1 ? 0 : 1;
                // This only fills an empty uuid. A selected gift gets a fresh uuid again further
                // down.
                if (data.uuid == null) {
                    data.uuid = UUID.randomUUID().toString(); //赠品的gid
                }
            }
            cur.close();
        }

        // Look for an existing gift with the same key, so that a reselect replaces it instead of
        // adding a duplicate.
        for (int i = 0; i < item.comboPromotionMSaleData.size(); i++) {//判断是否存在同一商品的同一组组合品
            if (item.comboPromotionMSaleData.get(i).PMaterID.equals(data.PMaterID)
                    && item.comboPromotionMSaleData.get(i).Promotionpolicy.equals(data.Promotionpolicy)
                    && item.comboPromotionMSaleData.get(i).sequence == data.sequence) {
                index = i;
                break;
            }
        }

        if (!prom.select) {//取消选择
            if (index >= 0) {
                item.comboPromotionMSaleData.remove(index);
            }
        } else {
            data.isSelect = 1;
            data.uuid = UUID.randomUUID().toString(); //赠品的gid
            data.yhPrice = data.SalePrice;
            data.isSale = 1;
            data.iscostsharing = prom.iscostsharing;

            data.PMaterID = gift.MaterID;//获取赠品主品ID
            data.AttList = prom.AttList;
            data.SalesAttId = prom.SalesAttId;

            // The gift takes the warehouse of the first product row with the same MaterID. If
            // there is none, it keeps the value loaded from Bas_Materiel.
            if (mAllData.size() > 0) {
                for (int i = 0; i < mAllData.size(); i++) {
                    if (mAllData.get(i).MaterID.equals(data.MaterID)) {
                        data.WareHouseID = mAllData.get(i).WareHouseID;
                        break;
                    }
                }
            }
            //已存在则替换，否则添加
            if (index < 0) {
                item.comboPromotionMSaleData.add(data);
            } else {
                item.comboPromotionMSaleData.set(index, data);
            }
        }

    }


    /*所有选中工人*/
    public void selectPorter() {
        Intent intent = new Intent(activity, UserListMainAct.class);
        // The current selection is passed along so the list opens with it.
        intent.putExtra("users", selectPorterList);
        // The chosen porters come back to onActivityResult under request code 1051, so the handler
        // there must use the same code.
        startActivityForResult(intent, 1051);
    }

    /**
     * 工具方法，得到已选编号string
     */
    private String getRemoverIDs() {
        // Builds the id string from the porters currently in selectPorterList.
        return SyncDown_SFA_SyncDown_GetUser_Dept.getSelValues(selectPorterList).id;
    }


    /**
     * 计算产品瓶盖金额
     */
    public BasMaterielDataHelp freshSaleYpxByBottleAmount(BasMaterielData datas, BasMaterielData holder, RecyclerView.ViewHolder viewHolder) {
        BasMaterielDataHelp db = new BasMaterielDataHelp();

        // The computed cap amount is stored on datas, so later totals read it from there.
        datas.bottleAmount = db.freshSaleYpxByBottleAmount(datas);

        // Only content and gift view holders show the label. Any other holder just gets the value
        // stored.
        if (viewHolder instanceof RecyclerViewContentAdapter.ContentViewHolder) {//每个商品布局
            RecyclerViewContentAdapter.ContentViewHolder contentViewHolder = (RecyclerViewContentAdapter.ContentViewHolder) viewHolder;
            contentViewHolder.tvBottleAmount.setText("¥" + StrUtil.formatDoubleStr(datas.bottleAmount, "#,##0.00"));
        }
        if (viewHolder instanceof RecyclerViewGiftAdapter.GiftViewHolder) {
            RecyclerViewGiftAdapter.GiftViewHolder giftViewHolder = (RecyclerViewGiftAdapter.GiftViewHolder) viewHolder;
            giftViewHolder.tvBottleAmount.setText("¥" + StrUtil.formatDoubleStr(datas.bottleAmount, "#,##0.00"));
        }

        return db;
    }

    private void autoBatchno(boolean isClear) {
        // Clearing scrqList first makes the batch lists load again from scratch instead of keeping
        // earlier picks.
        if (isClear) {
            for (BasMaterielData data : mBuyData) {
                if (data.scrqList != null) {
                    data.scrqList.clear();
                }
            }
        }

        //获取批次号
        SyncDownMaterbatchnoBuiness sh = new SyncDownMaterbatchnoBuiness(ShopOrderSubmitActivity.this);
        sh.callback = new CommBusinessCallback() {

            @Override
            public void callback(JsonResult jr) {
                // The product list is redrawn only when the batch-number load reports back through
                // this callback.
                refProductUI();
            }
        };
        // Batch numbers are looked up against the currently selected warehouse select_ck.
        sh.loadMaterBatchnoList(mBuyData, select_ck, true);
    }

    private void autoDeptDef() {
        // The department is only filled in automatically for txtTop 1, 2, 4 and 5.
        if (txtTop == 1 ||  txtTop == 2 ||  txtTop == 4 || txtTop == 5) {
        } else return;

        // A department that is already checked is never overwritten by the automatic choice.
        if (!TextUtils.isEmpty(BaseValue.getSingle(deptList).id)) return;
        //有原单时不自动带出经办部门
        if (originalOrder != null) return;

        String userid = saleManId;
        if (workerList == null || deptList == null || TextUtils.isEmpty(userid)) return;

        String deptid = "";
        //根据saleManId查找DeptID
        for (SyncDown_SFA_SyncDown_GetUser_Dept gd : workerList) {
            // The first worker row for the salesman decides the department.
            if (userid.equals(gd.userid)) {
                deptid = gd.DeptID;
                break;
            }
        }
        if (TextUtils.isEmpty(deptid)) return;

        //刷新经办部门显示
        for (BaseValue base : deptList) {
            if (base.id.equals(deptid)) {
                base.isChecked = true;
                tvDept.setText(StrUtil.nullToStr(base.name));
                break;
            }
        }
    }


    private JsonResult checkBoxHolderDialog(List<HashMap<String, Object>> datas) {
        JsonResult jr = new JsonResult();

        // The whole-pallet check only applies to txtTop 1 and 4. Every other mode gets a fresh
        // JsonResult back.
        if (txtTop == 1 ||  txtTop == 4) { // 订单提交
        } else {
            return jr;
        }

        // After the user presses "继续", the flag stays false. The repeated upload then skips the
        // pallet check and gets an untouched JsonResult.
        if (checkBoxHolderFlag == false) { // 在这个方法只处理第一次判断整托，第二次直接执行子方法
            return jr;
        }

        // When the check fails, the failing result is returned at once, while the dialog waits for
        // the user. Continuing re-runs the matching upload from the dialog button.
        jr = ShopOrderSubmitUtil.checkBoxHolder(datas);
        if (!jr.isResult()) {
            //提示不是整托的商品
            DialogUtil2.create(ShopOrderSubmitActivity.this)
                    .setTitle("以下商品不是整托")
                    .setMsg(jr.getInfo())
                    .setBtnLeft("取消", new DialogUtil2.DialogCallback() {
                        @Override
                        public void callback(AlertDialog dialog) {
                            dialog.dismiss();
                        }

                    }).setBtnRight("继续", new DialogUtil2.DialogCallback() {
                @Override
                public void callback(AlertDialog dialog) {
                    checkBoxHolderFlag = false;
                    dialog.dismiss();

                    if (txtTop == 1) { // 订单提交
                        uploadDMSOrder();
                    } else if (txtTop == 4) {
                        uploadTMSOrder();
                    }
                }
            }).showAlertDialog();
        }

        return jr;
    }

    /**
     * 是否是批发客户 2-批发客户
     *
     * @return boolean
     */
    private boolean iswholesaler() {
        return customerData.iswholesaler == 2;
    }

    private void returnGoodPriceUI() {
        // 有采退或有配赠时显示
        if (llReturnGoods.getVisibility() == View.VISIBLE || llAddGiftsByReturnGood.getVisibility() == View.VISIBLE) {
            llReturnGoodPrice.setVisibility(View.VISIBLE);
            llYhByReturnGood.setVisibility(View.VISIBLE);
        }
    }

    public void refDiscountcost(int fromActivity) {
        // Only these fromActivity values touch llRefresh. For any other value its visibility is
        // left as it is.
        if (fromActivity == 1 || fromActivity == 4 || fromActivity == 103 || fromActivity == 301) {
        } else {
            return;
        }
        if (Isdiscountcost == 1) {
            llRefresh.setVisibility(View.VISIBLE);
        } else {
            llRefresh.setVisibility(View.GONE);
        }
    }

    /**
     * Stamps the selected warehouse on every line collection, including gifts, return goods,
     * recycled items, caps and special-price gifts. After select_ck changes, this is what keeps
     * every line in the same warehouse.
     */
    private void autoSkuWareHouse() {
        if (mAllData != null) {
            for (BasMaterielData datas : mAllData) {
                datas.WareHouseID = select_ck;
            }
        }
        if (mBuyData != null) {
            for (BasMaterielData datas : mBuyData) {
                datas.WareHouseID = select_ck;
            }
        }

        if (mBuyDataByReturnGood != null) {
            for (BasMaterielData datas : mBuyDataByReturnGood) {
                datas.WareHouseID = select_ck;
            }
        }

        if (mDgMap != null && mDgMap.size() > 0) {
            for (DgOrderLine datas : mDgMap) {
                datas.WareHouseID = select_ck;
            }
        }
        if (comboPromotionList != null) {
            for (BasMaterielComboPromotionData datas : comboPromotionList) {
                datas.WareHouseID = select_ck;
            }
        }
        if (addDatas != null && addDatas.size() > 0) {
            for (BasMaterielData datas : addDatas) {
                datas.WareHouseID = select_ck;
            }
        }
        if (addDatasByReturnGood != null && addDatasByReturnGood.size() > 0) {
            for (BasMaterielData datas : addDatasByReturnGood) {
                datas.WareHouseID = select_ck;
            }
        }
        if (mSaleData != null && mSaleData.size() > 0) {
            for (BasMaterielData datas : mSaleData) {
                datas.WareHouseID = select_ck;
            }
        }
        if (mSaleDataByReturnGood != null && mSaleDataByReturnGood.size() > 0) {
            for (BasMaterielData datas : mSaleDataByReturnGood) {
                datas.WareHouseID = select_ck;
            }
        }
        if (mYpxData != null && mYpxData.size() > 0) {
            for (BasMaterielData datas : mYpxData.values()) {
                datas.WareHouseID = select_ck;
            }
        }
        if (mYpxDataByReturnGood != null && mYpxDataByReturnGood.size() > 0) {
            for (BasMaterielData datas : mYpxDataByReturnGood.values()) {
                datas.WareHouseID = select_ck;
            }
        }
        if (recycleData != null && recycleData.size() > 0) {
            for (BasMaterielData datas : recycleData) {
                datas.WareHouseID = select_ck;
            }
        }
        if (capData != null && capData.size() > 0) {
            for (BasMaterielData datas : capData) {
                datas.WareHouseID = select_ck;
            }
        }
        if (tjspList != null && tjspList.size() > 0) {
            for (SpecialPromotionMater datas : tjspList) {
                datas.WareHouseID = select_ck;
            }
        }
    }

    /****
     * 是否享受近期同档位购买的优惠
     * @param fromActivity  判断在哪种情况下用到
     * @param data          单个商品行
     */
    public void disByRecentDatas(int fromActivity, BasMaterielData data) {
        // Other screen modes never get the recent same-tier discount.
        if (fromActivity == 1 || fromActivity == 2 || fromActivity == 4 || fromActivity == 5 || fromActivity == 702 || fromActivity == 7 || fromActivity == 8 || fromActivity == 9 || fromActivity == 29 || fromActivity == 729) {
        } else {
            return;
        }
        if (null == recentDatas) {
            return;
        }
        for (int j = 0; j < recentDatas.size(); j++) {
            BasMaterielDataByRecent discountSalePrice = recentDatas.get(j);
            // Only the first recent row for this material is used.
            if (data.MaterID.equals(discountSalePrice.MaterID)) {
                MaterNumPrice materNumPrice = MaterNumPrice.getMaterNumPrice(discountSalePrice.discountSalePrice, data);
                double price = materNumPrice.price;
                if (data.isSmall == 1) {
                    price = materNumPrice.smallPrice;
                }

                // The discount is set only when either subtotal, with or without the discount,
                // reaches allprice. Otherwise the existing discount is left unchanged.
                if (data.xjMoneyNoDis >= materNumPrice.allprice || data.xjMoney >= materNumPrice.allprice) {
                    data.discount = materNumPrice.allprice;
                }
                break;
            }
        }
    }

    /****
     * 进货单据计算折扣金额
     * @param fromActivity  判断在哪种情况下用到
     * @param data          单个商品行
     */
    public void disByRecentPurDatas(int fromActivity, BasMaterielData data) {
        // The discount amount is recalculated only for purchase documents, 101 and 102.
        if (fromActivity == 101 || fromActivity == 102) {
        } else {
            return;
        }

        data.jsLocdiscountAmount();
    }

    /**
     * Opens a single-choice batch picker for one item, listing the batches with their stock. Only
     * one of mater, combineMater and dgMater is expected. They are checked in that order for the
     * item ID, and if all are null the request is sent with an empty MaterID.
     */
    public void initMaterBatchnoStock(BasMaterielData mater, CombineMater combineMater, DgOrderLine dgMater,
            String warehouseId, String selValue) {
        clsAdapterRef();
        // The list is cleared first so the picker shows only this call's batches.
        mSKUBatchSels.clear();
        String materId = mater != null ? mater.MaterID
                : combineMater != null ? combineMater.SubMaterID : dgMater != null ? dgMater.MaterID : "";
        String apiPageDownload = DMSGlobalService.getAPIPageDownload(activity);
        // 优先使用商品自带的仓库，否则使用传入的仓库
        String ckId;
        if (mater != null && !TextUtils.isEmpty(mater.WareHouseID)) {
            ckId = mater.WareHouseID;
        } else if (combineMater != null && !TextUtils.isEmpty(combineMater.WareHouseID)) {
            ckId = combineMater.WareHouseID;
        } else if (dgMater != null && !TextUtils.isEmpty(dgMater.WareHouseID)) {
            ckId = dgMater.WareHouseID;
        } else {
            ckId = warehouseId;
        }
        BaseValue ckValue;
        String dialogTitle;
        // ckValue is assigned inside the condition. It is looked up only when ckList is present
        // and ckId is non-empty, and its name becomes the dialog title; otherwise the default
        // title is used.
        if (ckList != null && !TextUtils.isEmpty(ckId)
                && !TextUtils.isEmpty((ckValue = BaseValue.getSingleByVal(ckList, ckId)).name)) {
            dialogTitle = ckValue.name;
        } else {
            dialogTitle = "选择生产日期";
        }
        BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                new TableModel("SFA_SyncDown_Mater_batchno_Stock")
                        .addParams("MaterID", materId)
                        .addParams("WarehouseID", ckId)
                        .addParams("UserID", TrSetData.USER_ID)});
        String bodyValue = new GsonBuilder().create().toJson(reqModel);
        Log.i("ok", "body:" + bodyValue);
        DMSAsynTask dmsAsynTask = DMSAsynTask.create(activity);
        dmsAsynTask.setShow(true);
        // This is a final copy so the anonymous callback can read the title.
        final String title = dialogTitle;
        dmsAsynTask.addLoginComm()
                .setParameter(apiPageDownload)
                .setParameterBody(bodyValue)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult dataResult) {
                        if (dataResult.isResult()) {
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(dataResult, type);
                            BaseResModel baseResModel = (BaseResModel) dataResult.getDatas();
                            if (dataResult.isResult2()) {
                                if (baseResModel.isResult()) {
                                    for (MaterBatchnoStock stock : ((BaseModel) baseResModel.getData()).SFA_SyncDown_Mater_batchno_Stock) {
                                        BaseValue batchValue = new BaseValue();
                                        // The id keeps the raw batchno, which is compared with
                                        // selValue. Only the displayed name is formatted per
                                        // showBatchYMD.
                                        batchValue.id = stock.batchno;
                                        batchValue.name = CommServiceUtil.batchnoFormat(showBatchYMD, stock.batchno);
                                        // 仅用于按单位换算库存数量
                                        BasMaterielData unitData = new BasMaterielData();
                                        unitData.ConFactor = stock.ConFactor;
                                        unitData.BasicUnitName = stock.BasicUnitName;
                                        unitData.SmallestUnitName = stock.SmallUnitName;
                                        batchValue.itemSubStr0 = "库存:"
                                                + unitData.getMaterNumBySmall(StrUtil.nullToBigDecimal(stock.SmallQTY).intValue()).numStrByUnit;
                                        // The batch matching selValue starts out checked.
                                        if (batchValue.id.equals(selValue)) {
                                            batchValue.isChecked = true;
                                        }
                                        mSKUBatchSels.add(batchValue);
                                    }
                                    // The selected item is stored for the result handler. All
                                    // three fields are overwritten on each call, so the two unused
                                    // ones become null.
                                    mBasMaterielSel = mater;
                                    mCombineMaterSel = combineMater;
                                    mDgMaterSel = dgMater;
                                    Intent intent = new Intent(activity, ValueChooseMainAct.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("itemSubShow", 1);
                                    bundle.putInt("itemSubLayout", 2);
                                    bundle.putString("valueTitle", title);
                                    bundle.putSerializable("valueList", (Serializable) mSKUBatchSels);
                                    bundle.putBoolean("isSingle", true);
                                    bundle.putBoolean("isSingleCancel", true);
                                    intent.putExtras(bundle);
                                    // Request code 934 identifies the batch-picker result.
                                    startActivityForResult(intent, 934);
                                } else {
                                    DialogUtil.showToast(baseResModel.getErrorMsg());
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
                })
                .execute("");
    }

    /**
     * Entry point for a plain item.
     */
    public void initMaterBatchnoStock(BasMaterielData data, String warehouseId, String selValue) {
        initMaterBatchnoStock(data, null, null, warehouseId, selValue);
    }

    /**
     * Entry point for a DgOrderLine.
     */
    public void initMaterBatchnoStockByDg(DgOrderLine line, String warehouseId, String selValue) {
        initMaterBatchnoStock(null, null, line, warehouseId, selValue);
    }

    /**
     * Entry point for a combination sub-item, whose SubMaterID is used.
     */
    public void initMaterBatchnoStockByCombineMater(CombineMater mater, String warehouseId, String selValue) {
        initMaterBatchnoStock(null, mater, null, warehouseId, selValue);
    }

    /**
     * Validates the cart, builds the Upload_DMS_Pur_Order_Save request and sends it. Any
     * validation failure returns before anything is sent.
     */
    private void uploadPurOrder() {
        Integer materAttributeId = 0;

        boolean canSubmit = true;
        String info = "";
        for (int i = 0; i < mBuyData.size(); i++) {
            BasMaterielData basMaterielData = mBuyData.get(i);
            // Batch-managed items need a ManufacturingDate before upload, except under txtTop 102,
            // where per-batch quantities are checked later instead. The first item that fails
            // stops the check, and its name goes into the toast.
            if (basMaterielData.isMgmtBatch == 1) {
                if (txtTop != 102) {
                    if (basMaterielData.ManufacturingDate == null) {
                        canSubmit = false;
                        info = "商品【" + basMaterielData.MaterName + "】需要添加批号";
                        break;
                    }
                }
            }
        }

        if (!canSubmit) {
            DialogUtil.showToast(info);
            return;
        }

        // This runs before the payload is built. The detail lines below are read from
        // uploadMaterData, not from mBuyData.
        freshCaigouData();

        BaseUploadReqModel bm = new BaseUploadReqModel();
        /**封装外框参数**/
        List reqList = new ArrayList();
        Map reqMap = new HashMap();
        // PurID is sent only when a head model is present; otherwise the key is left out.
        if (cgOrderHeadModel != null) {
            reqMap.put("PurID", cgOrderHeadModel.PurID);
        }
        reqMap.put("vendorid", baseVendorModel.VendorID);
        reqMap.put("warehouseid", StrUtil.nullToStr(select_ck));
        reqMap.put("agentuserid", userId);
        reqMap.put("remarks", UtilMenTen.replaceBlank(tv_remark.getText().toString()));
        // purtype is 41 only for txtTop 101. Every other value, including 102, sends 43.
        reqMap.put("purtype", txtTop == 101 ? 41 : 43);
        reqMap.put("TotalsalesAmount", mHjPrice);//合计
        reqMap.put("TotalBottleboxAmount", mPxPrice); //共计
        reqMap.put("PurDate", tvOrderTime.getText().toString());
        // IsSubmit starts at 0 and becomes 1 only after the user confirms the type 3 dialog in the
        // upload response.
        reqMap.put("IsSubmit", IsSubmit);//是否提交
        // driverIDs is kept in a field because the success callback saves it afterwards.
        driverIDs = getDriverIds();
        reqMap.put("DriverIDs", driverIDs);//司机
        removerIDs = getRemoverIDs();
        reqMap.put("RemoverIDs", removerIDs);//理货员
        reqMap.put("deptid", BaseValue.getSingle(deptList).id);//部门id

        List detailList = new ArrayList();
        // sortid advances only for PurorderLine rows, so those rows are numbered 1, 2, 3… in
        // uploadMaterData's insertion order. Other rows carry no sortid.
        int sortid = 1;
        double totalDiscountAmount = 0;
        Iterator iterable = uploadMaterData.values().iterator();
        while (iterable.hasNext()) {
            // The discount sums are reset for each line, so one line's discounts never carry into
            // the next.
            double discountAmount = 0;
            double discountTotalPrice = 0;
            BasMaterielData data = (BasMaterielData) iterable.next();
            Map tDetailMap = new HashMap();
            if (data instanceof PurorderLine) {
                PurorderLine bean = (PurorderLine) data;
                tDetailMap.put("PurOrderID", bean.PurOrderID);//采购订单ID
                tDetailMap.put("PurOrderCode", bean.PurOrderCode);//采购订单
                tDetailMap.put("orderlineid", data.orderlineid);
                tDetailMap.put("sortid", sortid++);
            }
            tDetailMap.put("Remark", UtilMenTen.replaceBlank(data.remark));
            tDetailMap.put("MaterID", data.MaterID);//子商品ID
            // The unit type goes out as a string: "2" for the small unit, "1" otherwise.
            tDetailMap.put("UnitType", StrUtil.nullToStr(data.isSmall == 1 ? 2 : 1));//单位类型
            tDetailMap.put("PurNum", data.loc_buy);//子商品数量
            tDetailMap.put("PurPrice", data.yhPrice);//折扣价(单价)
            tDetailMap.put("linetype", data.LineType);
            tDetailMap.put("ManufacturingDate", data.ManufacturingDate == null ? "" : data.ManufacturingDate);//批号
            tDetailMap.put("OrderLineGUID", data.OrderLineGUID);
            tDetailMap.put("POrderLineGUID", data.POrderLineGUID);
            if (data.LineType == 18) {
                tDetailMap.put("PMaterID", data.PMaterID);
            }
            double price = 0.0;
            // LineType 18 lines send PurchPrice and the precomputed xjMoney. Other lines compute
            // yhPrice × loc_buy − discount − allDgDiscount. For example, 12.5 × 4 − 3 − 2 gives
            // "45.00".
            if (data.LineType == 18) {
                price = data.PurchPrice;
                tDetailMap.put("totalamount", data.xjMoney);
            } else {
                // A modified price (mBasPrice) takes the place of PurchPrice as the basic unit
                // price.
                price = data.isModify ? data.mBasPrice : data.PurchPrice.doubleValue(); //基本单位单价
                tDetailMap.put("totalamount", StrUtil.formatDouble((data.yhPrice * data.loc_buy)
                        - data.discount - data.allDgDiscount, "0.00")); //在这里就已经把所有的折扣相减了
            }
            tDetailMap.put("BasicUnitPrice", price);//基本单位单价
            if (data.AttList != null && data.AttList.size() > 0) {
                // The attribute list is sent only when its rows hold some quantity, and rows with
                // PurNum 0 are left out.
                if (totalNUm(data.AttList) > 0) {
                    List attList = new ArrayList();
                    for (int k = 0; k < data.AttList.size(); k++) {
                        if (data.AttList.get(k).PurNum > 0) {
                            Map sTmp3 = new HashMap();
                            sTmp3.put("POrderLineGUID", data.OrderLineGUID);
                            sTmp3.put("PMaterID", data.AttList.get(k).PMaterID);
                            sTmp3.put("materAttributeId", data.AttList.get(k).materAttributeId);//属性id
                            sTmp3.put("PurNum", data.AttList.get(k).PurNum);//采购数
                            attList.add(sTmp3);
                        }
                    }
                    tDetailMap.put("AttList", attList);
                }
            }
            // For txtTop 102 the quantity is split across the batches in scrqList, each row in
            // UnitType 2 and rows with zero skipped. This AttList replaces any attribute list put
            // above under the same key. If the batch rows do not add up to getQtyByLocBuy(), the
            // whole upload stops here and nothing is sent. An empty scrqList counts as 0, so any
            // non-zero line quantity is rejected.
            if (data.isMgmtBatch == 1 && txtTop == 102) {
                int totalNum = 0;
                if (data.scrqList != null && data.scrqList.size() > 0) {
                    List attList = new ArrayList();
                    for (int j = 0; j < data.scrqList.size(); j++) {
                        MaterBatchno tMi = data.scrqList.get(j);
                        if (tMi.loc_buy > 0) {
                            Map sTmp3 = new HashMap();
                            sTmp3.put("POrderLineGUID", data.OrderLineGUID);
                            sTmp3.put("PMaterID", data.MaterID);
                            // Batch rows always carry materAttributeId 0.
                            sTmp3.put("materAttributeId", materAttributeId);
                            sTmp3.put("batchno", tMi.batchno);
                            sTmp3.put("UnitType", 2);
                            sTmp3.put("PurNum", tMi.loc_buy);//采购数
                            totalNum += tMi.loc_buy;
                            attList.add(sTmp3);
                        }
                    }
                    tDetailMap.put("AttList", attList);
                }
                if (totalNum != data.getQtyByLocBuy()) {
                    Toast.makeText(this, data.MaterName + "生产日期数量不一致", Toast.LENGTH_LONG).show();
                    return;
                }
            } else if (data.isMgmtBatch == 1 && txtTop == 101) {
                List attList = new ArrayList();
                Map sTmp3 = new HashMap();
                sTmp3.put("POrderLineGUID", data.OrderLineGUID);
                sTmp3.put("PMaterID", data.MaterID);
                sTmp3.put("materAttributeId", materAttributeId);
                sTmp3.put("batchno", data.ManufacturingDate);
                int tempNum = data.loc_buy;
                sTmp3.put("UnitType", StrUtil.nullToStr(data.isSmall == 1 ? 2 : 1));
                sTmp3.put("PurNum", tempNum);//采购数
                attList.add(sTmp3);
                tDetailMap.put("AttList", attList);
            }
            // Location rows with a PurNum of 0 are skipped.
            if (data.warehouseAreaList != null && data.warehouseAreaList.size() > 0) {
                List warehouseAreaList = new ArrayList();
                for (int i = 0; i < data.warehouseAreaList.size(); i++) {
                    WarehouseAreaData warehouseAreaData = data.warehouseAreaList.get(i);
                    if (warehouseAreaData.PurNum > 0) {
                        Map sTmp3 = new HashMap();
                        sTmp3.put("POrderLineGUID", data.OrderLineGUID);
                        sTmp3.put("PMaterID", warehouseAreaData.PMaterID);
                        sTmp3.put("materAttributeId", warehouseAreaData.materAttributeId);//属性id
                        sTmp3.put("Locationid", warehouseAreaData.Locationid);
                        sTmp3.put("PurNum", warehouseAreaData.PurNum);//采购数
                        warehouseAreaList.add(sTmp3);
                    }
                }
                tDetailMap.put("LocationList", warehouseAreaList);
            }
            if (data.osds != null && data.osds.size() > 0) {
                List discountList = new ArrayList();
                for (int j = 0; j < data.osds.size(); j++) {
                    OrderSalesDiscount orderSalesDiscount = data.osds.get(j);
                    Map ossdMap = new HashMap();
                    ossdMap.put("POrderLineGUID", data.OrderLineGUID);
                    ossdMap.put("PurchaseDiscountId", orderSalesDiscount.PurchaseDiscountId);
                    ossdMap.put("DiscountAmount", StrUtil.formatDouble(orderSalesDiscount.DiscountAmount, "0.00"));
                    ossdMap.put("DiscountPrice", StrUtil.formatDouble(orderSalesDiscount.DiscountPrice, "0.00####"));
                    ossdMap.put("Remark", orderSalesDiscount.Remark);
                    discountTotalPrice += orderSalesDiscount.DiscountPrice;
                    // DiscountAmount is summed through BigDecimal, while DiscountPrice is summed
                    // as a plain double. For example, amounts of 1.20 and 0.80 give a line
                    // DiscountAmount of "2.00".
                    discountAmount = NumUtil.numAdd(new BigDecimal(discountAmount), new BigDecimal(orderSalesDiscount.DiscountAmount)).doubleValue();
                    discountList.add(ossdMap);
                }
                tDetailMap.put("DiscountList", discountList);
            }
            // The head DiscountAmount is the sum of every line's discount amount, formatted to two
            // decimals.
            totalDiscountAmount += discountAmount;
            tDetailMap.put("DiscountAmount", StrUtil.formatDouble(discountAmount, "0.00"));
            tDetailMap.put("discountbaseunitprice", StrUtil.formatDouble(discountTotalPrice, "0.00####"));
            detailList.add(tDetailMap);
        }

        reqMap.put("DiscountAmount", StrUtil.formatDouble(totalDiscountAmount, "0.00"));
        reqMap.put("Detail", detailList);
        reqList.add(reqMap);

        BaseUploadDataModel udm = new BaseUploadDataModel();
        udm.setMethodName("Upload_DMS_Pur_Order_Save");
        udm.setParams(reqList);
        bm.getUploadData().add(udm);

        Gson g = new GsonBuilder().create();
        String bodyValue = g.toJson(bm);
        Log.i("ok", "bodyValue:" + bodyValue);

        String apiPageUploadDown = DMSGlobalService.getAPIPageUploadDown(activity);
        DMSAsynTask dmsAsynTask = DMSAsynTask.create(activity);
        dmsAsynTask.addLoginComm()
                .setParameter(
                        apiPageUploadDown)
                .setParameterBody(bodyValue)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult dataResult) {
                        if (dataResult.isResult()) {
                            BaseResModel baseResModelTemp = null;
                            Type type = null;
                            int resultType = 0; //1v1   2v2
                            // The response format is detected by text: without a "Table": key it
                            // is parsed as BaseModel (resultType 1), otherwise as BaseModelV2,
                            // where the saved order rows sit in Upload_DMS_Pur_Order_Save.Table
                            // (resultType 2).
                            if (StrUtil.nullToStr(dataResult.getDataStr()).indexOf("\"Table\":") == -1) {//老接口
                                type = new TypeToken<BaseResModel<BaseModel>>() {
                                }.getType();
                                DMSGlobalService.jsonToObj(dataResult, type);
                                baseResModelTemp = (BaseResModel) dataResult.getDatas();
                                resultType = 1;
                            } else {
                                type = new TypeToken<BaseResModel<BaseModelV2>>() {
                                }.getType();
                                DMSGlobalService.jsonToObjV2New(dataResult, type);
                                baseResModelTemp = (BaseResModel) dataResult.getDatas();
                                resultType = 2;
                            }
                            final BaseResModel baseResModel = baseResModelTemp;
                            if (dataResult.isResult()) {
                                if (baseResModel.isResult()) {
                                    if (resultType == 1) {
                                        orderCodeList = ((BaseModel)
                                                baseResModel.getData()).getUpload_DMS_Pur_Order_Save();
                                    } else {
                                        PurOrderSaveModel orderSave = ((BaseModelV2) baseResModel.getData()).Upload_DMS_Pur_Order_Save;
                                        orderCodeList = orderSave.Table;
                                    }

                                    // The order code comes from the first returned row. The order
                                    // counts as saved only when that PurCode is non-empty.
                                    if (orderCodeList != null && orderCodeList.size() > 0) {
                                        OrderCode = orderCodeList.get(0).PurCode;
                                    }
                                    if (OrderCode != null && OrderCode.length() != 0) {
                                        // The drivers are remembered under a key per txtTop value,
                                        // for example "ordersub_driverId_101".
                                        SharedPreferencesUtil.saveValue("ordersub_driverId_" + txtTop, driverIDs);
                                        Intent intent = new Intent(activity, ShopDetailsResultActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("txtTop", txtTop);
                                        bundle.putInt("txtTopMoudle", txtTopMoudle);
                                        bundle.putString("orderId", orderCodeList.get(0).PurID);
                                        bundle.putBoolean("isBf", getIntent().getBooleanExtra("isBf", false));

                                        intent.putExtras(bundle);
                                        // Request code 99 identifies the result screen's return.
                                        startActivityForResult(intent, 99);
                                        // isOver is set only after the result screen has been
                                        // started for a saved order.
                                        isOver = true;
                                    } else {
                                        // A first row of type 3 with no PurCode shows its msg in a
                                        // yes/no dialog. Choosing yes sets IsSubmit to 1 before
                                        // goOrder runs again, so the repeated upload carries
                                        // IsSubmit 1. Choosing no only closes the dialog and
                                        // leaves IsSubmit as it was.
                                        if (orderCodeList.get(0).type == 3) {
                                            final android.app.AlertDialog.Builder exitBuilder = new android.app.AlertDialog.Builder(activity);
                                            final View exitView = View.inflate(activity, R.layout.shrew_exit_dialog, null);
                                            exitBuilder.setView(exitView);
                                            exitBuilder.setCancelable(true);
                                            final android.app.AlertDialog exitAd = exitBuilder.create();
                                            exitAd.show();
                                            TextView mHint = (TextView) exitView.findViewById(R.id.tvContent);
                                            mHint.setText(StrUtil.nullToStr(orderCodeList.get(0).msg));
                                            TextView cancle = (TextView) exitView.findViewById(R.id.btn_cancel);//取消
                                            cancle.setText(R.string.n);
                                            cancle.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    exitAd.cancel();
                                                }
                                            });
                                            TextView bt_ok = (TextView) exitView.findViewById(R.id.btn_ok);//确定
                                            bt_ok.setText(R.string.y);
                                            bt_ok.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    exitAd.cancel();
                                                    IsSubmit = 1;
                                                    //再次确定提交
                                                    goOrder();
                                                }
                                            });
                                        }
                                    }


                                } else {
                                    DialogUtil.showToast(baseResModel.getErrorMsg());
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
                })
                .execute("");
    }

    /**
     * Returns true only when mAdapterRef names a known adapter. Null or any other string refreshes
     * nothing and returns false. The named adapter field must already be assigned, or the notify
     * call fails.
     */
    private boolean refAutoAdapter(){

        if ("RecyclerViewContentAdapter".equals(mAdapterRef)){
            this.mRecyclerViewContentApter.notifyDataSetChanged();
            return true;
        }else if ("RecyclerViewGiftAdapter".equals(mAdapterRef)){
            this.mRecyclerViewGiftApter.notifyDataSetChanged();
            return true;
        }else if ("RecyclerViewPackageAdapter".equals(mAdapterRef)){
            this.mRecyclerViewPackageApter.notifyDataSetChanged();
            return true;
        }else if ("RecyclerViewComboPromotionAdapter".equals(mAdapterRef)){
            this.mRecyclerViewComboPromotionApter.notifyDataSetChanged();
            return true;
        }else if ("RecyclerViewContentAdapterByReturnGood".equals(mAdapterRef)){
            this.mReturnGoodApter.notifyDataSetChanged();
            return true;
        }else if ("RecyclerViewGiftAdapterByReturnGood".equals(mAdapterRef)){
            this.mRecyclerViewGiftApterByReturnGood.notifyDataSetChanged();
            return true;
        }else if ("RecyclerViewPackageAdapterByReturnGood".equals(mAdapterRef)){
            this.mRecyclerViewPackageApterByReturnGood.notifyDataSetChanged();
            return true;
        }else if ("RecyclerViewPackageAdapter".equals(mAdapterRef)){
            this.mRecyclerViewPackageApter.notifyDataSetChanged();
            return true;
        }else if ("RecyclerViewDgAdapter".equals(mAdapterRef)){
            this.mRecyclerViewDgApter.notifyDataSetChanged();
            return true;
        }

        return false;
    }

    /**
     * Clears both fields together, so a later refresh returns false and a stale callback is not
     * reused.
     */
    public void clsAdapterRef(){
        this.mAdapterRef = null;
        this.mAdapterRefCallback = null;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

    }


    private void saveLog(String str){
    }

    /**
     * Batch entry is required only when the source is 2 and IsXSTHbatchRequired is set. Any other
     * source never requires it.
     */
    public boolean isBatchRequired(int iEntrySource){
        return iEntrySource == 2 && IsXSTHbatchRequired;
    }


    /**
     * 套餐列表子项点击事件
     */
    public interface OnItemClickComboPromotionListener {
        public void onItemClick(RecyclerViewComboPromotionAdapter.RecycleViewHolder holder);

        public void onItemJiaClick(RecyclerViewComboPromotionAdapter.RecycleViewHolder holder);

        public void onItemJianClick(RecyclerViewComboPromotionAdapter.RecycleViewHolder holder);

        public void onItemLongClick(RecyclerViewComboPromotionAdapter.RecycleViewHolder holder);
    }


    /**
     * Binds one combo promotion per row from comboPromotionList. Each row holds its buy items and
     * their detail lines, gifts, promotion amounts, quantity stepper, optional attribute list and
     * sales attribute.
     */
    public class RecyclerViewComboPromotionAdapter extends RecyclerView.Adapter<RecyclerViewComboPromotionAdapter.RecycleViewHolder> {

        private OnItemClickComboPromotionListener mOnRecyclerViewItemClickListener;
        private LayoutInflater mLayoutInflater;

        public RecyclerViewComboPromotionAdapter(Context context){
            this.mLayoutInflater = LayoutInflater.from(context);
        }

        public void setOnItemClickListener(OnItemClickComboPromotionListener listener){
            this.mOnRecyclerViewItemClickListener = listener;
        }

        @Override
        public RecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = mLayoutInflater.inflate(R.layout.mater_combo_promotion_item, parent, false);
            return new RecycleViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final RecycleViewHolder holder, int position) {
            final int pos = position;
            final BasMaterielComboPromotionData obj = comboPromotionList.get(pos);

            // Edit mode is the inverse of isDms2Tms. It decides whether promotions are recomputed
            // and stored on the items. It also decides whether the delete button, the quantity
            // stepper and the sales-attribute picker are offered.
            boolean iscomboPromotionEdit = !isDms2Tms;//组合促销设置是否可以编辑

            // The holder is recycled across rows, so both containers are emptied before rebinding.
            // Without this, detail and promotion rows from earlier binds would pile up under this
            // combo.
            holder.llAdd.removeAllViews();  //需要先清空布局
            holder.llPxAdd.removeAllViews();

            double allPriceNoYpx = 0;
            double allPriceByYpx = 0;


            //循环组合促销物料单条信息
            if (obj.comboPromotionBuys != null && obj.comboPromotionBuys.size() > 0) {
                holder.llDetail.setVisibility(View.VISIBLE);
                holder.tvTotalNum.setText(StrUtil.nullToStr(obj.comboPromotionBuys.size()));

                for (int i = 0; i < obj.comboPromotionBuys.size(); i++) {
                    final BasMaterielData tempXmb = obj.comboPromotionBuys.get(i);
                    View view = View.inflate(ShopOrderSubmitActivity.this, R.layout.mater_combo_item_detail, null);
                    LinearLayout llPromAdd = (LinearLayout) view.findViewById(R.id.llPromAdd);
                    if (iscomboPromotionEdit && tempXmb.IsContainPromotion) {
                        freshSalePromComboPromotion(obj, tempXmb, tempXmb, llPromAdd, holder);
                    }

                    ImageView ivMaterPic = (ImageView) view.findViewById(R.id.ivMaterPic);
                    DMSImg.create().loadImage(ShopOrderSubmitActivity.this, ivMaterPic, R.drawable.goods,
                            DMSImg.getImgUrlPath(), tempXmb.ThumbnailMaterPhotoURL);
                    ivMaterPic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            PictureGalleryMainAct.showOnePhoto(activity, tempXmb.ThumbnailMaterPhotoURL);
                        }
                    });
                    ImageView ivMaterLabel = (ImageView) view.findViewById(R.id.ivMaterLabel);
                    // A value of 12 shows the gift label on the item.
                    if (tempXmb.SalesCategoryID == 12) {
                        ivMaterLabel.setVisibility(View.VISIBLE);
                        ivMaterLabel.setImageResource(R.drawable.zeng);
                    } else {
                        ivMaterLabel.setVisibility(View.GONE);
                    }
                    ((TextView) view.findViewById(R.id.tvMaterName)).setText(StrUtil.nullToStr(tempXmb.MaterName));

                    //规格信息
                    LinearLayout llAttribute = (LinearLayout) view.findViewById(R.id.llAttribute);
                    if (tempXmb.AttList != null && tempXmb.AttList.size() > 0) {
                        for (ShopNorm mshopNorms : tempXmb.AttList) {
                            View viewAtt = View.inflate(ShopOrderSubmitActivity.this, R.layout.combo_gift_item, null);
                            ((TextView) viewAtt.findViewById(R.id.tvName)).setText(mshopNorms.materAttributeName + "  x" + mshopNorms.PurNum);
                            TextView tvPriceAtt = (TextView) viewAtt.findViewById(R.id.tvPrice);
                            // An attribute line is priced at SalePrice times its purchase count,
                            // not at yhPrice. For example, 8.00 × 3 is shown as ¥24.00.
                            double priceAtt = tempXmb.SalePrice * mshopNorms.PurNum;
                            tvPriceAtt.setText("¥" + StrUtil.formatDoubleStr(priceAtt, "#,##0.00"));
                            llAttribute.addView(viewAtt);
                        }
                    }

                    ((TextView) view.findViewById(R.id.tvMaterCode)).setText("编号:" + StrUtil.nullToStr(tempXmb.MaterCode));
                    TextView tvMaterPrice = (TextView) view.findViewById(R.id.tvMaterPrice);
                    tvMaterPrice.setVisibility(View.VISIBLE);
                    // The preferential price yhPrice takes precedence when present, and SalePrice
                    // is the fallback. The value is kept to 6 decimals for calculation and shown
                    // to 2.
                    double salesPrice = tempXmb.yhPrice == null ? StrUtil.formatDouble(tempXmb.SalePrice, "0.000000") : StrUtil.formatDouble(tempXmb.yhPrice, "0.000000");
                    tvMaterPrice.setText("¥" + StrUtil.formatDoubleStr(salesPrice, "#,##0.00"));
                    ((TextView) view.findViewById(R.id.tvMaterNum)).setText(StrUtil.nullToStr(tempXmb.loc_buy));
                    ((TextView) view.findViewById(R.id.tvMaterGg)).setText("规格: 1x" + StrUtil.formatDoubleStr(tempXmb.ConFactor, "0"));
                    /*生产日期*/
                    LinearLayout llManufacturingByCombo = (LinearLayout) view.findViewById(R.id.llManufacturingDateCombo);
                    final TextView tvManufacturingDateByCombo = (TextView) view.findViewById(R.id.tvManufacturingDateCombo);
                    // The production-date row appears only for txtTop 1 or 2, and never for
                    // wholesalers.
                    if (!(txtTop == 1 || txtTop == 2) || isWholeSaler) {
                        llManufacturingByCombo.setVisibility(View.GONE);
                    } else {
                        llManufacturingByCombo.setVisibility(View.VISIBLE);

                        // The required marker is shown only when the order type requires batches
                        // and the item is batch-managed.
                        if (isBatchRequired(txtTop)&&tempXmb.isMgmtBatch == 1){
                            view.findViewById(R.id.tvManufacturingDateMustCombo).setVisibility(View.VISIBLE);
                        }
                        tvManufacturingDateByCombo.setText(StrUtil.nullToStr(CommServiceUtil.batchnoFormat(showBatchYMD, tempXmb.ManufacturingDate)));
                        llManufacturingByCombo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Under txtTop 2, or for an item without batch management, any
                                // production date can be picked. Otherwise the date is chosen from
                                // batch stock in the selected warehouse.
                                if (txtTop != 2 && tempXmb.isMgmtBatch == 1) {
                                    initMaterBatchnoStock(tempXmb, select_ck, tempXmb.ManufacturingDate);
                                    // This records which adapter started the batch selection, so
                                    // the shared result handler can route the chosen batch back to
                                    // combo items.
                                    mAdapterRef = "RecyclerViewComboPromotionAdapter";
                                } else {
                                    UtilPopWindown utilPopWindown = new UtilPopWindown();
                                    CommBatch signBatch = new CommBatch();
                                    signBatch.ManufacturingDate = tempXmb.ManufacturingDate;
                                    utilPopWindown.showCommSignBatch(activity, signBatch, "请选择生产日期", showBatchYMD, new UtilPopWindown.OnTimeChangeByCommBatchListener() {
                                        @Override
                                        public void onTimeChange(CommBatch batch, PopupWindow popupWindow) {
                                            // A fast repeat confirm is dropped, so the date is not
                                            // applied twice.
                                            if (BtnDBClickUtil.isFastDoubleClick()) {
                                                return;
                                            }

                                            // An empty date is rejected and the popup stays open.
                                            if (TextUtils.isEmpty(batch.ManufacturingDate)) {
                                                DialogUtil.showToast("请选择生产日期");
                                                return;
                                            }
                                            // The date is written into the item itself, so it
                                            // survives rebinds and is submitted with the order.
                                            tempXmb.ManufacturingDate = batch.ManufacturingDate;

                                            tvManufacturingDateByCombo.setText(StrUtil.nullToStr(CommServiceUtil.batchnoFormat(showBatchYMD, tempXmb.ManufacturingDate)));

                                            if (popupWindow != null) {
                                                popupWindow.dismiss();
                                            }
                                        }
                                    });
                                }

                            }
                        });
                    }

                    ((TextView) view.findViewById(R.id.tvUnitLabel)).setText(StrUtil.nullToStr(tempXmb.isSmall == 1 ? tempXmb.SmallestUnitName : tempXmb.BasicUnitName));

                    //促销信息
                    if (iscomboPromotionEdit) {
                        // In edit mode the promotions are queried fresh and stored on the item
                        // itself.
                        tempXmb.ypxList = queryComboYpx(obj, tempXmb);
                    }
                    // This is queried again instead of reusing tempXmb.ypxList, and the list is
                    // extended below with the promotions of the detail lines.
                    List<BasMaterielData> allypxList = queryComboYpx(obj, tempXmb);

                    //小计
                    LinearLayout llXj = (LinearLayout) view.findViewById(R.id.llXj);
                    TextView tvXj = (TextView) view.findViewById(R.id.tvXj);

                    List<BasMaterielData> comboPromotionMSaleData = tempXmb.comboPromotionMSaleData;
                    //明细商品
                    if (!iscomboPromotionEdit && comboPromotionMSaleData != null) {//查询的单据明细
                        for (final BasMaterielData mSale : comboPromotionMSaleData) {
                            View viewMSale = View.inflate(ShopOrderSubmitActivity.this, R.layout.mater_combo_item_detail, null);

                            double BasicPrice = mSale.yhPrice;
                            ((TextView) viewMSale.findViewById(R.id.tvMaterPrice)).setText("¥" + StrUtil.formatDoubleStr(BasicPrice, "#,##0.00"));

                            ((TextView) viewMSale.findViewById(R.id.tvMaterName)).setText(mSale.MaterName);
                            ((TextView) viewMSale.findViewById(R.id.tvMaterCode)).setText("编号:" + StrUtil.nullToStr(mSale.MaterCode));
                            ((TextView) viewMSale.findViewById(R.id.tvMaterGg)).setText("规格:1x" + StrUtil.formatDoubleStr(mSale.ConFactor, "0"));

                            String unit = StrUtil.nullToStr(mSale.isSmall == 1 ? mSale.SmallestUnitName : mSale.BasicUnitName);
                            ((TextView) viewMSale.findViewById(R.id.tvUnitLabel)).setText(StrUtil.nullToStr(unit));

                            ImageView ivMaterLabel2 = (ImageView) viewMSale.findViewById(R.id.ivMaterLabel);
                            // Detail lines use LineType for the same label that top-level items
                            // drive from SalesCategoryID.
                            if (mSale.LineType == 12) {
                                ivMaterLabel2.setVisibility(View.VISIBLE);
                                ivMaterLabel2.setImageResource(R.drawable.zeng);
                            } else {
                                ivMaterLabel2.setVisibility(View.GONE);
                            }

                            ImageView ivMaterPic2 = (ImageView) viewMSale.findViewById(R.id.ivMaterPic);
                            DMSImg.create().loadImage(ShopOrderSubmitActivity.this, ivMaterPic2, R.drawable.goods,
                                    DMSImg.getImgUrlPath(), mSale.ThumbnailMaterPhotoURL);
                            ivMaterPic2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    PictureGalleryMainAct.showOnePhoto(activity, mSale.ThumbnailMaterPhotoURL);
                                }
                            });
                            ((TextView) viewMSale.findViewById(R.id.tvMaterNum)).setText(StrUtil.nullToStr(mSale.loc_buy));
                            // Detail rows are nested inside the current item's view, not the
                            // detail row's own view.
                            LinearLayout llXj2 = (LinearLayout) view.findViewById(R.id.llMSalesView);
                            // Detail lines get no subtotal row of their own. The parent item's
                            // subtotal is the only one shown.
                            viewMSale.findViewById(R.id.llXj).setVisibility(View.GONE);
                            llXj2.addView(viewMSale);
                        }
                    }

                    //虚拟的加转单物料的促销信息
                    for (BasMaterielData bm : comboPromotionMSaleData) {
                        bm.ypxList = queryComboYpx(obj, bm);
                        allypxList.addAll(bm.ypxList);
                    }

                    if (allypxList != null && allypxList.size() > 0) {
                        for (int j = 0; j < allypxList.size(); j++) {
                            BasMaterielData mYpx = allypxList.get(j);
                            View ypxView = View.inflate(ShopOrderSubmitActivity.this, R.layout.order_mater_ypx, null);
                            ((TextView) ypxView.findViewById(R.id.tvName)).setText(StrUtil.nullToStr(mYpx.MaterName));
                            TextView tvAmount = (TextView) ypxView.findViewById(R.id.tvAmount);
                            if (IsShowPrice) {
                                tvAmount.setVisibility(View.VISIBLE);

                                double BasicPrice = mYpx.yhPrice;
                                double price = 1.0 * BasicPrice * mYpx.loc_buy;
                                tvAmount.setText("¥" + StrUtil.formatDoubleStr(price, "#,##0.00"));
                                // Each promotion amount counts toward both the combo total shown
                                // in tvHj and the stored ypxAmount.
                                allPriceByYpx += price;
                                allPriceNoYpx += price;
                            } else {
                                tvAmount.setVisibility(View.GONE);
                            }
                            holder.llPxAdd.addView(ypxView);
                        }
                    }

                    if (IsShowPrice) {
                        double priceXj = 0;
                        // The subtotal is quantity times unit price, rounded to 2 decimals, plus
                        // the combo detail amount for this item. For example, 3 × 12.50 = 37.50,
                        // plus whatever getComboPromotionMSalePrice returns.
                        priceXj = StrUtil.formatDouble(1.0 * tempXmb.loc_buy * salesPrice, "0.00") + obj.getComboPromotionMSalePrice(tempXmb);

                        llXj.setVisibility(View.VISIBLE);
                        tvXj.setText("¥" + StrUtil.formatDoubleStr(priceXj, "#,##0.00"));
                    } else {
                        llXj.setVisibility(View.GONE);
                    }
                    holder.llAdd.addView(view);
                }
            } else {
                holder.llDetail.setVisibility(View.GONE);
            }
            //初始化
            obj.initComboPromotionPrice();

            holder.tvPakageName.setText(StrUtil.nullToStr(obj.MaterName));
            holder.tvComboSubTitle.setText(StrUtil.nullToStr(obj.Remark));
            if (IsShowPrice) {
                holder.tvPakagePrice.setVisibility(View.VISIBLE);
                holder.tvPakagePrice.setText("¥" + StrUtil.formatDoubleStr(obj.comboPromotionPrice, "#,##0.00"));
                holder.llTotalPrice.setVisibility(View.VISIBLE);

                holder.tvPakageTotal.setText("¥" + StrUtil.formatDoubleStr(obj.comboPromotionPriceAll, "#,##0.00"));
            } else {
                holder.tvPakagePrice.setVisibility(View.GONE);
                // INVISIBLE, rather than GONE, keeps the space of the total in the layout while
                // prices are hidden.
                holder.tvPakageTotal.setVisibility(View.INVISIBLE);
            }

            // Expand state lives on the data item, so it survives recycling. Clicking toggles it
            // and rebinds only this row.
            if (obj.isOpen) {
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
                public void onClick(View v) {
                    // The current adapter position is read at click time instead of the captured
                    // pos, because rows shift after a delete. NO_POSITION, meaning the row is
                    // being removed or laid out, is ignored.
                    int adapterPosition = holder.getAdapterPosition();
                    if (adapterPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    obj.isOpen = !obj.isOpen;
                    notifyItemChanged(adapterPosition);
                }
            });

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

            // The delete button is made visible in edit mode.
            if (iscomboPromotionEdit) {
                holder.llDelete.setVisibility(View.VISIBLE);
            }

            holder.llDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int adapterPosition = holder.getAdapterPosition();
                    if (adapterPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The row is removed by its current position, and then the whole list is
                    // refreshed so every other row rebinds with its new position. Bottle/box
                    // counts, the bar price and, when discounts are in use, the discount amount
                    // are recomputed after each removal.
                    comboPromotionList.remove(adapterPosition);
                    notifyDataSetChanged();

                    freshBottleBox();
                    freshBarPrice();
                    if (isUseDisc) {
                        calcuDiscMoney1();
                    }
                }
            });

            // 列表隐藏点击底部图示
            holder.list_hide_line.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isHideNow;
                    if (obj.isHide) {
                        isHideNow = false;
                        // Hiding the attribute list is applied directly to the views, without a
                        // rebind. The flag is stored on the item so the next bind restores it.
                        comboPromotionList.get(pos).isHide = isHideNow;
                        holder.view_norm_line.setVisibility(View.VISIBLE);
                        holder.norm_listview.setVisibility(View.VISIBLE);
                        holder.list_hide_text.setText("收起");
                        holder.list_hide_img.setImageResource(R.drawable.put_away);
                    } else {
                        isHideNow = true;
                        comboPromotionList.get(pos).isHide = isHideNow;
                        holder.view_norm_line.setVisibility(View.GONE);
                        holder.norm_listview.setVisibility(View.GONE);
                        holder.list_hide_text.setText("展开");
                        holder.list_hide_img.setImageResource(R.drawable.unfold);
                    }
                }
            });

            // The same quantity feeds both the editable stepper and the read-only "x" label. Edit
            // mode decides which one is visible.
            int mTotalNum = obj.loc_buy;
            holder.shop_plus.setEditText(mTotalNum);
            holder.tvShop_plus.setText("x" + mTotalNum);
            if (iscomboPromotionEdit) {
                holder.shop_plus.setVisibility(View.VISIBLE);
                holder.tvShop_plus.setVisibility(View.GONE);
            } else {
                holder.shop_plus.setVisibility(View.GONE);
                holder.tvShop_plus.setVisibility(View.VISIBLE);
            }

            // When a combo has attributes, its quantity is the sum of the attribute counts. Each
            // attribute row gets its own stepper.
            if (obj.AttList != null && obj.AttList.size() > 0) {
                holder.shop_plus.setCanEdit(false);
                holder.show_attlist_line.setVisibility(View.VISIBLE);
                holder.norm_listview.setAdapter(new CommonListAdapter<ShopNorm>(activity, obj.AttList, R.layout.shop_pop_list_item) {
                    @Override
                    public void convert(ViewHolder viewHolder, final ShopNorm mshopNorms, final int positionChild, View convertView) {
                        viewHolder.setText(R.id.name, mshopNorms.materAttributeName);
                        ShopPlusView shop_plus_view = (ShopPlusView) viewHolder.getView(R.id.pop_plus);
                        shop_plus_view.setEditText(StrUtil.nullToInt(mshopNorms.PurNum));
                        shop_plus_view.setCanEdit(true);
                        shop_plus_view.setEditAction();
                        shop_plus_view.setOnTextChange(new ShopPlusView.OnTextChange() {
                            @Override
                            public void editChange(int num) {
                                comboPromotionList.get(pos).AttList.get(positionChild).setPurNum(num);
                                // The combo stepper is refreshed with the new total after any
                                // attribute count changes.
                                holder.shop_plus.setEditText(ShopOrderSubmitActivity.totalNUm(comboPromotionList.get(pos).AttList));
                            }
                        });
                        shop_plus_view.setOnCutAddAction(new ShopPlusView.OnCutAddAction() {
                            @Override
                            public void cutAction() {
                                // The count is stepped from the value bound into this row, and
                                // then the listener is notified with the combo's holder.
                                comboPromotionList.get(pos).AttList.get(positionChild).setPurNum(mshopNorms.PurNum - 1);
                                if (mOnRecyclerViewItemClickListener != null) {
                                    mOnRecyclerViewItemClickListener.onItemJianClick(holder);
                                }
                            }

                            @Override
                            public void addAction() {
                                comboPromotionList.get(pos).AttList.get(positionChild).setPurNum(mshopNorms.PurNum + 1);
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

            holder.shop_plus.setEditAction();
            holder.shop_plus.setCanEdit(false);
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
                    int adapterPosition = holder.getAdapterPosition();
                    if (adapterPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    BasMaterielComboPromotionData tempMbaseinfo = comboPromotionList.get(adapterPosition);
                }
            });

            //组合盒金额
            double fp = obj.comboPromotionPrice;
            double bp = obj.loc_buy;
            // The combo amount is the combo price times the combo quantity. For example, 50.00 × 2
            // = 100.00, to which the item and gift promotion amounts are added for the total.
            double price = fp * bp;

            //计算合计
            double allPrice = allPriceByYpx + price;

            //组合盒的赠品列表
            if (obj.comboPromotionGifts != null && obj.comboPromotionGifts.size() > 0) {
                // Gifts are rendered first. Their promotions are then appended to the same
                // promotion container as the items' promotions.
                freshComboGift(obj, holder);

                //虚拟赠品物料的促销信息
                for (BasMaterielData bm : obj.comboPromotionGifts) {
                    bm.ypxList = queryComboYpx(obj, bm);
                    List<BasMaterielData> ypxList = bm.ypxList;
                    if (ypxList == null || ypxList.size() <= 0) {
                        continue;
                    }
                    for (int j = 0; j < ypxList.size(); j++) {
                        BasMaterielData mYpx = ypxList.get(j);
                        View ypxView = View.inflate(ShopOrderSubmitActivity.this, R.layout.order_mater_ypx, null);
                        ((TextView) ypxView.findViewById(R.id.tvName)).setText(StrUtil.nullToStr(mYpx.MaterName));
                        TextView tvAmount = (TextView) ypxView.findViewById(R.id.tvAmount);
                        if (IsShowPrice) {
                            tvAmount.setVisibility(View.VISIBLE);

                            double BasicPrice = mYpx.yhPrice;
                            double price2 = 1.0 * BasicPrice * mYpx.loc_buy;
                            tvAmount.setText("¥" + StrUtil.formatDoubleStr(price2, "#,##0.00"));
                            // Gift promotion amounts go straight into the displayed total, because
                            // allPriceByYpx has already been folded into allPrice.
                            allPrice += price2;
                            allPriceNoYpx += price2;
                        } else {
                            tvAmount.setVisibility(View.GONE);
                        }
                        holder.llPxAdd.addView(ypxView);
                    }
                }
            }

            // This runs after the item, detail and gift promotion loops, so it holds the sum of
            // every promotion amount shown for this combo. Amounts are only added while
            // IsShowPrice is true, so with prices hidden it stays 0.
            obj.ypxAmount = allPriceNoYpx;

            // This runs on every bind, after ypxAmount has been stored for this combo.
            freshBarPrice();
            holder.tvHj.setText("¥" + StrUtil.formatDoubleStr(allPrice, "#,##0.00"));

            setOnListtener(holder);

            // The sales-attribute row is shown only for txtTop 1, 2, 4, 5 and 702.
            if (txtTop == 1 || txtTop == 2 || txtTop == 4 || txtTop == 5 || txtTop == 702) {
                holder.llSalesAttId.setVisibility(View.VISIBLE);
                if (iscomboPromotionEdit) {
                    holder.ivSalesAttId.setVisibility(View.VISIBLE);
                } else {
                    holder.ivSalesAttId.setVisibility(View.GONE);
                }
                // Every bind marks the attribute as assigned locally.
                obj.isLocalSalesAtt = true;//标示是本地的属性赋值
                if (TextUtils.isEmpty(obj.SalesAttId)) {
                    holder.tvSalesAttId.setText("");
                } else {
                    holder.tvSalesAttId.setText(StrUtil.nullToStr(obj.SalesAttName));
                }

                holder.llSalesAttId.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Under txtTop 702, or outside edit mode, the attribute is shown
                        // read-only.
                        if (txtTop != 702 && iscomboPromotionEdit) {
                            // The combo and the calling adapter are kept in fields, so the
                            // attribute picked in selectOrderSalesAttribute is applied to this
                            // combo.
                            mBasMaterielComboSel = obj;
                            mAdapterRef = "RecyclerViewComboPromotionAdapter";

                            selectOrderSalesAttribute();
                        }

                    }
                });
            }
        }

        //设置RecyclerView 列表点击事件
        protected void setOnListtener(final RecycleViewHolder holder) {
            // Listeners are attached only if a listener is already set when this runs; a holder
            // set up while it is null gets no click or long-click handler here.
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The field is read when the click happens, not when the handler is
                        // attached, so the listener current at click time receives the event.
                        mOnRecyclerViewItemClickListener.onItemClick(holder);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder);
                        // Returning true consumes the long press, so the plain click handler does
                        // not also fire after it.
                        return true;
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // The row count is the live size of the outer list.
            return comboPromotionList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Defers to the base class, so every row shares a single view type and one layout.
            return super.getItemViewType(position);
        }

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
            public LinearLayout llDetail;
            public TextView tvDetailTitle;
            public TextView tvTotalNum;
            public EditText etNum;
            public LinearLayout llPxAdd;
            public LinearLayout llHj;
            public TextView tvHj;
            public ImageView mImgJian;
            public ImageView mImgJia;
            public ImageView ivArrow;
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

            /**
             * Each view is looked up once per holder so binding does not search the tree again.
             * Several field names differ from their layout ids, e.g. tvPakageTotal reads tvXj and
             * llTotalPrice reads llXj. mImgJian, mImgJia and etNum are not looked up here and stay
             * null until assigned elsewhere.
             */
            public RecycleViewHolder(View view) {
                super(view);
                llPromAdd = (LinearLayout) view.findViewById(R.id.llPromAdd);
                ivPakagePic = (ImageView) view.findViewById(R.id.ivPakagePic);
                tvPakageName = (TextView) view.findViewById(R.id.tvPackageName);
                tvComboSubTitle = (TextView) view.findViewById(R.id.tvComboSubTitle);
                tvPakageCode = (TextView) view.findViewById(R.id.tvPackageCode);
                tvPakagePrice = (TextView) view.findViewById(R.id.tvPackagePrice);
                tvPakageUnit = (TextView) view.findViewById(R.id.tvPackageUnit);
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
                llDelete = (LinearLayout) view.findViewById(R.id.llDelete);
                tvSalesAttId = (TextView) view.findViewById(R.id.tvSalesAttId);
                llSalesAttId = (LinearLayout) view.findViewById(R.id.llSalesAttId);
                ivSalesAttId = (ImageView) view.findViewById(R.id.ivSalesAttId);
                llTcXj = (LinearLayout) view.findViewById(R.id.llTcXj);
                tvShop_plus = (TextView) view.findViewById(R.id.tvShop_plus);
            }
        }

    }

    public HashMap<String, List<BasMaterielData>> getMProMaterMap() {
        return mProMaterMap;
    }

    /**
     * 取得临时促销赠品,集合没有则new一个
     */
    public BasMaterielData getProMaterFinalTempByPro(BaseSalePromotion promotion,BasMaterielData mMaterData){
        // Returns null whenever no entry matches, including the first call for a material, which
        // only registers an empty list and creates no entry.
        List<BasMaterielData> listProMaterData = getMProMaterMap().get(mMaterData.loc_uuid);
        BasMaterielData proMaterFinalTemp = null;
        if (listProMaterData == null) {
            listProMaterData = new ArrayList<>();
            // The new list is stored under loc_uuid as it stands after initLocUUID, so the key
            // must be read after that call.
            mMaterData.initLocUUID();
            getMProMaterMap().put(mMaterData.loc_uuid,listProMaterData);
        } else {
            // Scans from the last index down to 0 without breaking, so when several entries share
            // the promotion id and sequence, the one nearest the front of the list is returned.
            for (int i = listProMaterData.size()-1; i > -1 ; i--) {
                BasMaterielData proMaterFinalTempTemp = listProMaterData.get(i);

                // Both the policy id and the sequence must match. promotion.promotionid must not
                // be null, since equals is called on it.
                if (promotion.promotionid.equals(proMaterFinalTempTemp.Promotionpolicy)
                        && promotion.sequence == proMaterFinalTempTemp.sequence) {
                    //检查是否已经存在
                    proMaterFinalTemp = proMaterFinalTempTemp;
                }
            }
        }

        return proMaterFinalTemp;
    }


    /**
     * 套餐子内容点击事件
     */
    public interface OnItemClickPackageListener {
        /**
         * 子项点击事件
         */
        void onItemClick(RecyclerViewPackageAdapter.RecycleViewHolder holder);

        /**
         * ‘-’号点击事件
         *
         * @param holder
         */
        void onItemJianClick(RecyclerViewPackageAdapter.RecycleViewHolder holder);

        /**
         * ‘+’号点击事件
         *
         * @param holder
         */
        void onItemJiaClick(RecyclerViewPackageAdapter.RecycleViewHolder holder);

        /**
         * 子项长按事件
         *
         * @param holder
         */
        void onItemLongClick(RecyclerViewPackageAdapter.RecycleViewHolder holder);

    }

    /**
     * Binds each PrebillLine in mPrebillMap to one row, with optional attribute counters,
     * warehouse areas and batch dates.
     */
    public class RecyclerViewPrebillAdapter extends RecyclerView.Adapter<RecyclerViewPrebillAdapter.PrebillViewHolder> {

        private OnItemClickPrebillListener mOnRecyclerViewItemClickListener;

        //设置RecyclerView 列表点击事件
        public void setOnItemClickListener(OnItemClickPrebillListener listener) {
            // Replaces any earlier listener; null is accepted and stored as is.
            mOnRecyclerViewItemClickListener = listener;
        }

        private LayoutInflater mLayoutInflater;

        public RecyclerViewPrebillAdapter(Context context) {
            // The inflater is taken once from the given context and reused for every row.
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public PrebillViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Passing the parent with attachToRoot false keeps the parent's layout params without
            // adding the view; RecyclerView adds the row itself and rejects a view that already
            // has a parent.
            View view = mLayoutInflater.inflate(R.layout.mater_select_item3, parent, false);
            return new PrebillViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final PrebillViewHolder holder, final int position) {
            final PrebillLine obj = mPrebillMap.get(position);
            // The pattern groups thousands with two decimals, so 1234.5 shows as "¥1,234.50".
            holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(obj.UnitPrice, "#,##0.00"));
            holder.tvMaterName.setText(obj.MaterName);
            holder.tvMaterCode.setText("编号:" + StrUtil.nullToStr(obj.MaterCode));
            // The pattern drops decimals, so a ConFactor of 12.0 shows as "规格: 1x12".
            holder.tvMaterGg.setText("规格: 1x" + StrUtil.formatDoubleStr(obj.ConFactor, "0"));
            holder.tvUnitLabel.setText(StrUtil.nullToStr(obj.UomCode));
            DMSImg.create().loadImage(ShopOrderSubmitActivity.this, holder.ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), obj.ThumbnailMaterPhotoURL);
            holder.ivMaterIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PictureGalleryMainAct.showOnePhoto(activity, obj.ThumbnailMaterPhotoURL);
                }
            });


            holder.tvNum.setVisibility(View.GONE);

            // Expand state is stored on the PrebillLine and not the holder, so a recycled holder
            // shows the right state when it is bound to another line.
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

            // The click flips the flag on the line and updates these views directly without
            // notifying the adapter, so the row is not rebound.
            holder.list_hide_line.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(obj.isHide){
                        mPrebillMap.get(position).isHide = false;
                        holder.view_norm_line.setVisibility(View.VISIBLE);
                        holder.norm_listview.setVisibility(View.VISIBLE);

                        holder.list_hide_text.setText("收起");
                        holder.list_hide_img.setImageResource(R.drawable.put_away);

                    }else{
                        mPrebillMap.get(position).isHide = true;
                        holder.view_norm_line.setVisibility(View.GONE);
                        holder.norm_listview.setVisibility(View.GONE);
                        holder.list_hide_text.setText("展开");
                        holder.list_hide_img.setImageResource(R.drawable.unfold);
                    }
                }
            });

            // The line's quantity is shown read-only; attribute counters below carry their own
            // PurNum.
            holder.shop_plus.setEditText(obj.loc_buy);
            holder.shop_plus.setCanEdit(false);

            boolean _haveAddChild = false;

            if (obj.AttList != null && obj.AttList.size() > 0) {

                holder.shop_plus.setCanEdit(false);

                holder.show_attlist_line.setVisibility(View.VISIBLE);

                // The inner convert() parameter is also named holder, so the row holder is kept as
                // _holder for the +/- callbacks to hand to the listener.
                final RecyclerViewPrebillAdapter.PrebillViewHolder _holder = holder;

                holder.norm_listview.setAdapter(new CommonListAdapter<ShopNorm>(activity, obj.AttList, R.layout.shop_pop_list_item) {
                    @Override
                    public void convert(final ViewHolder holder, final ShopNorm actitem, final int posChild, View itemView) {
                        holder.setText(R.id.name, actitem.materAttributeName);
                        ShopPlusView pop_plus = (ShopPlusView) holder.getView(R.id.pop_plus);
                        pop_plus.setEditText(StrUtil.nullToInt(actitem.PurNum));
                        pop_plus.setCanEdit(false);
                        pop_plus.setEditAction();
                        pop_plus.setOnTextChange(new ShopPlusView.OnTextChange() {
                            @Override
                            public void editChange(int total) {
                            }
                        });
                        pop_plus.setOnCutAddAction(new ShopPlusView.OnCutAddAction() {
                            @Override
                            public void cutAction() {
                                // The change is written to the attribute entry in mPrebillMap (one
                                // less or one more than the bound PurNum), and the listener then
                                // gets the whole row's holder rather than the child row.
                                mPrebillMap.get(position).AttList.get(posChild).setPurNum(actitem.PurNum - 1);
                                if (null != mOnRecyclerViewItemClickListener) {
                                    mOnRecyclerViewItemClickListener.onItemJianClick(_holder);
                                }
                            }

                            @Override
                            public void addAction() {
                                mPrebillMap.get(position).AttList.get(posChild).setPurNum(actitem.PurNum + 1);
                                if (null != mOnRecyclerViewItemClickListener) {
                                    mOnRecyclerViewItemClickListener.onItemJiaClick(_holder);
                                }
                            }
                        });
                    }
                });

                // Records that the attribute list was shown, which later decides the attribute
                // title and the attribute column in each area row.
                _haveAddChild = true;

            }else{
                holder.show_attlist_line.setVisibility(View.GONE);
            }


            // The warehouse area section is set up only for txtTop 101, 102, 201 and 202; for
            // other values these views are not touched in this method.
            if (txtTop == 101 || txtTop == 102 || txtTop == 201 || txtTop == 202) {
                if (isHasLocation()) {
                    holder.llWarehouseAreaAll.setVisibility(View.VISIBLE);
                } else {
                    holder.llWarehouseAreaAll.setVisibility(View.GONE);
                }
                // warehouseAreaList must be non-null here; an empty list shows the add button, a
                // non-empty one shows modify and the detail list.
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
                    public void onClick(View v) {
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

                // Add and modify open the same screen with the same request code 930; only the
                // visible button differs.
                holder.llWarehouseAreaAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ShopOrderSubmitActivity.this, WarehouseAreaActivity.class);
                        BasMaterielData basMaterielData = BeanUtil.copyPropertys(obj, BasMaterielData.class);
                        // MaterID is set by hand from materid after the property copy.
                        basMaterielData.MaterID = obj.materid;
                        intent.putExtra("warehouseID", select_ck);
                        intent.putExtra("basMaterielData", basMaterielData);
                        // The line that opened the area screen is kept here so the result for
                        // request code 930 can be matched back to it.
                        mPrebillLineSel = obj;
                        startActivityForResult(intent, 930);
                    }
                });

                holder.llWarehouseAreaModify.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ShopOrderSubmitActivity.this, WarehouseAreaActivity.class);
                        BasMaterielData basMaterielData = BeanUtil.copyPropertys(obj, BasMaterielData.class);
                        basMaterielData.MaterID = obj.materid;
                        intent.putExtra("warehouseID", select_ck);
                        intent.putExtra("basMaterielData", basMaterielData);
                        mPrebillLineSel = obj;
                        startActivityForResult(intent, 930);
                    }
                });

                if(_haveAddChild){
                    holder.tvMaterAttributeTiltle.setVisibility(View.VISIBLE);
                }else{
                    holder.tvMaterAttributeTiltle.setVisibility(View.GONE);
                }

                // Final copy so the area-row adapter below can read the flag.
                final boolean isAttFlagFinal = _haveAddChild;
                holder.lvWarehouseAreaDetail.setAdapter(new CommonListAdapter<WarehouseAreaData>(activity,
                        obj.warehouseAreaList, R.layout.shop_warehouse_area_item) {
                    // This position is the area row's index and shadows the outer line position.
                    @Override
                    public void convert(final ViewHolder holder, final WarehouseAreaData item, final int position,
                                        final View itemView) {

                        if(isAttFlagFinal) {
                            holder.setVisible(R.id.tvMaterAttribute, true);
                            holder.setText(R.id.tvMaterAttribute, StrUtil.nullToStr(item.materAttributeName));
                        }else{
                            holder.setVisible(R.id.tvMaterAttribute, false);
                        }
                        holder.setText(R.id.tvLocation, StrUtil.nullToStr(item.LocationName));
                        holder.setText(R.id.tvNum, "x" + StrUtil.nullToStr(item.PurNum));
                    }
                });
            }

            setOnListtener(holder);

            freshBarPrice();

            // Subtotal and total show the same figure, UnitPrice times loc_buy; 12.5 x 4 gives
            // "¥50.00", 1234.5 x 2 gives "¥2,469.00".
            if (IsShowPrice) {
                holder.llTotal.setVisibility(View.VISIBLE);
                holder.tvCurrPrice.setVisibility(View.VISIBLE);
                holder.lineTotal.setVisibility(View.GONE);
                holder.llXj.setVisibility(View.GONE);
                holder.tvXj.setText("¥" + StrUtil.formatDoubleStr(obj.UnitPrice * obj.loc_buy, "#,##0.00"));

                holder.tvTotal.setText("¥" + StrUtil.formatDoubleStr(obj.UnitPrice * obj.loc_buy, "#,##0.00"));
            } else {
                holder.llTotal.setVisibility(View.GONE);
                // INVISIBLE keeps the price's space in the layout, unlike GONE used for the other
                // price views.
                holder.tvCurrPrice.setVisibility(View.INVISIBLE);
                holder.tvOriginPrice.setVisibility(View.GONE);
                holder.llXj.setVisibility(View.GONE);
                holder.lineTotal.setVisibility(View.GONE);
            }
            holder.ivMaterProm.setVisibility(View.GONE);
            // 其它布局隐藏
            holder.llRemark.setVisibility(View.GONE);
            // Every row is tagged with the "预" label and its prebillNo.
            holder.llDgOrder.setVisibility(View.VISIBLE);
            holder.tvDgType.setText("预");
            holder.tvDgType.setTextColor(getResources().getColor(
                    R.color.color_sub_yellow));
            holder.tvDgType.setBackground(getResources().getDrawable(
                    R.drawable.shape_label_corner_orange2));
            holder.tvDgName.setText(StrUtil.nullToStr(obj.prebillNo));

            holder.llAdd.setVisibility(View.GONE);
            holder.llPackage.setVisibility(View.GONE);

            //是否开启批次号管理（0:否 1:是）
            if (obj.isMgmtBatch ==1  &&  (txtTop == 101 || txtTop == 102 || txtTop == 201 || txtTop == 202 )) {
                // Batch controls appear only when isMgmtBatch is 1 and txtTop is one of the same
                // four values.
                holder.ll_add_modify_data.setVisibility(View.VISIBLE);
            } else {
                holder.ll_add_modify_data.setVisibility(View.GONE);
            }

            // A line with no manufacturing date offers the add button; once set, the modify button
            // and formatted date are shown, and the due date is formatted but kept hidden.
            if (null != obj.ManufacturingDate) {
                holder.ll_add_data.setVisibility(View.GONE);
                holder.ll_modify_data.setVisibility(View.VISIBLE);

                holder.manufacturingDate.setText("生产日期: " + CommServiceUtil.batchnoFormat(showBatchYMD,obj.ManufacturingDate));
                holder.menuOverDate.setText("到期日期: " + CommServiceUtil.batchnoFormat(showBatchYMD,obj.ManuOverDate));
                holder.menuOverDate.setVisibility(View.GONE);
            } else {
                holder.ll_add_data.setVisibility(View.VISIBLE);
                holder.ll_modify_data.setVisibility(View.GONE);
            }

            if(obj.isHideBatch){
                holder.mgmt_batch_line.setVisibility(View.GONE);

                holder.list_hide_text_batch.setText("展开");
                holder.list_hide_img_batch.setImageResource(R.drawable.unfold);

            }else{
                holder.mgmt_batch_line.setVisibility(View.VISIBLE);

                holder.list_hide_text_batch.setText("收起");
                holder.list_hide_img_batch.setImageResource(R.drawable.put_away);
            }

            holder.list_hide_line_batch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(obj.isHideBatch){
                        obj.isHideBatch = false;
                        holder.mgmt_batch_line.setVisibility(View.VISIBLE);
                        holder.list_hide_text_batch.setText("收起");
                        holder.list_hide_img_batch.setImageResource(R.drawable.put_away);

                    }else{
                        obj.isHideBatch = true;
                        holder.mgmt_batch_line.setVisibility(View.GONE);

                        holder.list_hide_text_batch.setText("展开");
                        holder.list_hide_img_batch.setImageResource(R.drawable.unfold);
                    }
                }
            });

            holder.add_data.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Add passes 1 and modify passes 2; both edit the batch on this PrebillLine.
                    utilPopWindown.showAddBatchByPrebillLine(activity, obj, 1,showBatchYMD,false);
                }
            });
            holder.modify_data.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    utilPopWindown.showAddBatchByPrebillLine(activity, obj, 2,showBatchYMD,false);
                }
            });

            holder.llPxAdd.setVisibility(View.GONE);
        }

        /**
         * Click handlers are attached only when a listener is already set, so rows bound before
         * the listener is assigned get none until they are bound again.
         */
        protected void setOnListtener(final PrebillViewHolder holder) {
            if (null != mOnRecyclerViewItemClickListener) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        mOnRecyclerViewItemClickListener.onItemClick(holder);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder);
                        // Returning true consumes the long press, so the ordinary click does not
                        // also fire.
                        return true;
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // The row count always comes from the same list onBindViewHolder reads.
            return mPrebillMap.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Same as the default, so every row uses one view type.
            return super.getItemViewType(position);
        }

        /**
         * Because this holder is an inner class of the adapter, it can only be built through an
         * adapter instance, for example adapter.new PrebillViewHolder(view).
         */
        public class PrebillViewHolder extends RecyclerView.ViewHolder {
            public EditText etNum;
            public EditText etRemark;
            public ImageView ivArrow;
            public ImageView ivJia;
            public ImageView ivJian;
            public ImageView ivMaterIcon;
            public ImageView ivMaterProm;
            public ImageView ivModifyPrice;
            public ImageView ivModifyXj;
            public View lineTmgz;
            public View lineTotal;

            public MyListView lvWarehouseAreaDetail;
            public LinearLayout llAdd;
            public LinearLayout llDelete;
            public LinearLayout llDetail;
            public LinearLayout llDgOrder;
            public LinearLayout llNotify;
            public LinearLayout llNum;
            public LinearLayout llPackage;
            public LinearLayout llPromAdd;
            public LinearLayout llPxAdd;
            public LinearLayout llRemark;
            public LinearLayout llTmgz;
            public LinearLayout llTotal;
            public LinearLayout llWarehouseAreaAdd;
            public LinearLayout llWarehouseAreaAddAll;
            public LinearLayout llWarehouseAreaAll;
            public LinearLayout llWarehouseAreaDetail;
            public LinearLayout llWarehouseAreaModify;
            public LinearLayout llWarehouseAreaModifyAll;

            public TextView tvBarCodeNum;
            public TextView tvCurrPrice;
            public TextView tvDetailTitle;
            public TextView tvDgName;
            public TextView tvDgType;
            public TextView tvMaterCode;
            public TextView tvMaterGg;
            public TextView tvMaterName;
            public TextView tvNotify;
            public TextView tvNum;
            public TextView tvOriginPrice;
            public TextView tvTotal;
            public TextView tvTotalNum;
            public TextView tvUnitLabel;
            public TextView tvXj;
            public LinearLayout llXj;
            public ShopPlusView shop_plus;//购买数量
            public LinearLayout llWarehouseAreaUd;
            public TextView llWarehouseAreaUdTxt;//展示收起的下的文字
            public ImageView llWarehouseAreaUdImg;//展示收起的文字右边的图标

            //产品属性
            public LinearLayout list_hide_line;
            public LinearLayout add_data;
            public LinearLayout modify_data;
            public LinearLayout show_attlist_line;
            public LinearLayout mgmt_batch_line;
            public MyListView norm_listview;
            public ImageView list_hide_img;
            public View view_norm_line;
            public TextView list_hide_text;
            /*新增字段属性*/
            public LinearLayout ll_add_data;
            public LinearLayout ll_modify_data;
            public LinearLayout ll_add_modify_data;
            public TextView tvMaterAttributeTiltle;//"物料属性"标题；

            /*物料属性添加*/
            public TextView manufacturingDate;
            public TextView menuOverDate;
            public TextView list_hide_text_batch;
            public ImageView list_hide_img_batch;
            public LinearLayout list_hide_line_batch;

            /**
             * Every child view is looked up once, when the holder is created, so binding a
             * recycled row does no further lookups. findViewById returns null for an id that isn't
             * in this item layout. The cast still succeeds on null, so a missing id only shows up
             * later as a NullPointerException wherever the field is used. A view of a different
             * class under a known id fails here with a ClassCastException.
             */
            public PrebillViewHolder(View itemView) {
                super(itemView);
                tvMaterName = (TextView) itemView.findViewById(R.id.tvMaterName);
                tvMaterCode = (TextView) itemView.findViewById(R.id.tvMaterCode);
                tvMaterGg = (TextView) itemView.findViewById(R.id.tvMaterGg);
                ivMaterIcon = (ImageView) itemView.findViewById(R.id.ivMaterIcon);
                ivMaterProm = (ImageView) itemView.findViewById(R.id.ivMaterProm);
                tvUnitLabel = (TextView) itemView.findViewById(R.id.tvUnitLabel);
                // The field is named tvCurrPrice but is bound to R.id.tvPrice. Renaming either
                // side on its own leaves this lookup returning null.
                tvCurrPrice = (TextView) itemView.findViewById(R.id.tvPrice);
                tvOriginPrice = (TextView) itemView.findViewById(R.id.tvOriginPrice);
                ivModifyPrice = (ImageView) itemView.findViewById(R.id.ivModifyPrice);
                llPromAdd = (LinearLayout) itemView.findViewById(R.id.llPromAdd);
                llPxAdd = (LinearLayout) itemView.findViewById(R.id.llPxAdd);
                llXj = (LinearLayout) itemView.findViewById(R.id.llXj);
                tvXj = (TextView) itemView.findViewById(R.id.tvXj);
                ivModifyXj = (ImageView) itemView.findViewById(R.id.ivModifyXj);
                // lineTmgz is held as a plain View because it is only used as a divider, so no
                // cast is needed.
                lineTmgz = itemView.findViewById(R.id.lineTmgz);
                llTmgz = (LinearLayout) itemView.findViewById(R.id.llTmgz);
                tvBarCodeNum = (TextView) itemView.findViewById(R.id.tvBarCodeNum);
                llNotify = (LinearLayout) itemView.findViewById(R.id.llNotify);
                tvNotify = (TextView) itemView.findViewById(R.id.tvNotify);
                llTotal = (LinearLayout) itemView.findViewById(R.id.llTotal);
                tvTotal = (TextView) itemView.findViewById(R.id.tvTotal);
                // Like lineTmgz, this divider is held as a plain View without a cast.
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

                // ShopPlusView is a custom widget, so this cast breaks if the layout uses a
                // different view class for this id.
                shop_plus = (ShopPlusView) itemView.findViewById(R.id.shop_plus);//购买数量
                llWarehouseAreaUd = (LinearLayout) itemView.findViewById(R.id.llWarehouseAreaUd);
                llWarehouseAreaAll = (LinearLayout) itemView.findViewById(R.id.llWarehouseAreaAll);
                llWarehouseAreaAddAll = (LinearLayout) itemView.findViewById(R.id.llWarehouseAreaAddAll);
                llWarehouseAreaAdd = (LinearLayout) itemView.findViewById(R.id.llWarehouseAreaAdd);
                llWarehouseAreaModifyAll = (LinearLayout) itemView.findViewById(R.id.llWarehouseAreaModifyAll);
                llWarehouseAreaModify = (LinearLayout) itemView.findViewById(R.id.llWarehouseAreaModify);
                llWarehouseAreaDetail = (LinearLayout) itemView.findViewById(R.id.llWarehouseAreaDetail);//展开的下面商品的细节属性；
                llWarehouseAreaUdTxt = (TextView) itemView.findViewById(R.id.llWarehouseAreaUdTxt);//展示收起的下的文字
                llWarehouseAreaUdImg = (ImageView) itemView.findViewById(R.id.llWarehouseAreaUdImg);//展示收起的文字右边的图标

                show_attlist_line = (LinearLayout) itemView.findViewById(R.id.show_attlist_line);
                list_hide_line = (LinearLayout) itemView.findViewById(R.id.list_hide_line);
                norm_listview = (MyListView) itemView.findViewById(R.id.norm_listview);
                list_hide_img = (ImageView) itemView.findViewById(R.id.list_hide_img);
                view_norm_line = itemView.findViewById(R.id.view_norm_line);
                list_hide_text = (TextView) itemView.findViewById(R.id.list_hide_text);
                add_data = (LinearLayout) itemView.findViewById(R.id.add_data);
                modify_data = (LinearLayout) itemView.findViewById(R.id.modify_data);
                mgmt_batch_line = (LinearLayout) itemView.findViewById(R.id.mgmt_batch_line);
                manufacturingDate = (TextView) itemView.findViewById(R.id.manufacturingDate);
                menuOverDate = (TextView) itemView.findViewById(R.id.menuOverDate);

                ll_add_data = (LinearLayout) itemView.findViewById(R.id.ll_add_data);
                ll_modify_data = (LinearLayout) itemView.findViewById(R.id.ll_modify_data);
                ll_add_modify_data = (LinearLayout) itemView.findViewById(R.id.ll_add_modify_data);

                //展示收起的代码
                list_hide_text_batch = (TextView) itemView.findViewById(R.id.list_hide_text_batch);
                list_hide_img_batch = (ImageView) itemView.findViewById(R.id.list_hide_img_batch);
                list_hide_line_batch = (LinearLayout) itemView.findViewById(R.id.list_hide_line_batch);
                //属性
                lvWarehouseAreaDetail = (MyListView) itemView.findViewById(R.id.lvWarehouseAreaDetail);//仓库属性
                tvMaterAttributeTiltle = (TextView) itemView.findViewById(R.id.tvMaterAttributeTiltle);//"物料属性"标题；

            }
        }

    }


    /**
     * 预开单子项点击事件
     */
    public interface OnItemClickPrebillListener {
        /**
         * 子项点击事件
         */
        void onItemClick(RecyclerViewPrebillAdapter.PrebillViewHolder holder);

        /**
         * ‘-’号点击事件
         *
         * @param holder
         */
        void onItemJianClick(RecyclerViewPrebillAdapter.PrebillViewHolder holder);

        /**
         * ‘+’号点击事件
         *
         * @param holder
         */
        void onItemJiaClick(RecyclerViewPrebillAdapter.PrebillViewHolder holder);

        /**
         * 子项长按事件
         *
         * @param holder
         */
        void onItemLongClick(RecyclerViewPrebillAdapter.PrebillViewHolder holder);

    }
    /**
     * As a non-static inner class, each adapter keeps a reference to its enclosing activity. An
     * adapter that outlives the activity keeps the activity alive with it.
     */
    public class RecyclerViewDgAdapter extends RecyclerView.Adapter<RecyclerViewDgAdapter.DgViewHolder> {
        private LayoutInflater mLayoutInflater;
        private OnItemClickDgListener mOnRecyclerViewItemClickListener;

        /**
         * Each call replaces the listener set before it. Until this is called the field stays
         * null, so anything that invokes it has to allow for that.
         */
        public void setOnItemClickListener(OnItemClickDgListener mOnRecyclerViewItemClickListener) {
            this.mOnRecyclerViewItemClickListener = mOnRecyclerViewItemClickListener;
        }

        public RecyclerViewDgAdapter(Context context) {
            this.mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public DgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The parent is passed so the item gets the RecyclerView's layout params, and
            // attachToRoot is false because RecyclerView adds the item view itself. Attaching here
            // would make it throw when it adds the view.
            return new DgViewHolder(this.mLayoutInflater.inflate(R.layout.mater_select_item3, parent, false));
        }

    @Override
    public void onBindViewHolder(DgViewHolder holder, int position) {
      // The click handlers below capture this position and write back through
      // mDgMap.get(position), so they point at the right line only while the list is rebound after
      // any insert or removal.
      DgOrderLine data = mDgMap.get(position);

      // "#,##0.00" groups thousands and keeps two decimals, e.g. 1234.5 shows "¥1,234.50".
      holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(data.UnitPrice, "#,##0.00"));
      holder.tvMaterName.setText(data.MaterName);   // 商品名称
      holder.tvMaterCode.setText("编号:" + StrUtil.nullToStr(data.MaterCode));
      // The "0" pattern drops decimals, e.g. a factor of 12.0 shows "1x12".
      holder.tvMaterGg.setText("规格: 1x" + StrUtil.formatDoubleStr(data.ConFactor, "0"));
      holder.tvUnitLabel.setText(StrUtil.nullToStr(data.UomCode));
      DMSImg.create().loadImage(ShopOrderSubmitActivity.this, holder.ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), data.ThumbnailMaterPhotoURL);
      holder.ivMaterIcon.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          PictureGalleryMainAct.showOnePhoto(activity, data.ThumbnailMaterPhotoURL);
        }
      });

      holder.tvNum.setVisibility(View.GONE);

      // The fold state is kept on the line itself, so a recycled row shows the state last chosen
      // for that line.
      if (data.isHide) {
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
          if (data.isHide) {
            // Views are updated directly, with no notify call, so only this row changes.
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

      holder.shop_plus.setEditText(data.loc_buy);
      // The line quantity is display-only; counts change only through the attribute rows below.
      holder.shop_plus.setCanEdit(false);

      if (data.AttList != null && data.AttList.size() > 0) {
        holder.shop_plus.setCanEdit(false);
        holder.show_attlist_line.setVisibility(View.VISIBLE);
        holder.norm_listview.setAdapter(new CommonListAdapter<ShopNorm>(activity, data.AttList, R.layout.shop_pop_list_item) {
          @Override
          public void convert(final ViewHolder helper, final ShopNorm item, final int positionChild, View convertView) {
            helper.setText(R.id.name, item.materAttributeName);
            final ShopPlusView popPlus = (ShopPlusView) helper.getView(R.id.pop_plus);
            popPlus.setEditText(StrUtil.nullToInt(item.PurNum));
            popPlus.setCanEdit(false);
            popPlus.setEditAction();
            popPlus.setOnTextChange(new ShopPlusView.OnTextChange() {
              @Override
              public void editChange(int num) {
              }
            });
            popPlus.setOnCutAddAction(new ShopPlusView.OnCutAddAction() {
              @Override
              public void cutAction() {
                // The new count is stored before the listener is told, so the listener reads the
                // updated value.
                int num = item.PurNum - 1;
                mDgMap.get(position).AttList.get(positionChild).setPurNum(num);
                if (mOnRecyclerViewItemClickListener != null) {
                  mOnRecyclerViewItemClickListener.onItemJianClick(holder);
                }
              }

              @Override
              public void addAction() {
                int num = item.PurNum + 1;
                mDgMap.get(position).AttList.get(positionChild).setPurNum(num);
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

      // Click and long-click listeners are attached only if a listener is already set when the row
      // binds.
      setOnListtener(holder);

      freshBarPrice();

      if (IsShowPrice) {
        holder.llTotal.setVisibility(View.VISIBLE);
        holder.tvCurrPrice.setVisibility(View.VISIBLE);
        if (data.ypxList != null && data.ypxList.size() > 0) {
          holder.lineTotal.setVisibility(View.VISIBLE);
          holder.llXj.setVisibility(View.VISIBLE);
        } else {
          holder.lineTotal.setVisibility(View.GONE);
          holder.llXj.setVisibility(View.GONE);
        }
        // The subtotal adds the gift amount to the line amount, e.g. 12.50 x 4 + 3.00 shows
        // "¥53.00"; the total below leaves the gift amount out.
        holder.tvXj.setText("¥" + StrUtil.formatDoubleStr(data.UnitPrice * data.loc_buy + data.ypxAmount
                , "#,##0.00"));
        holder.tvTotal.setText("¥" + StrUtil.formatDoubleStr(data.UnitPrice * data.loc_buy, "#,##0.00"));
      } else {
        holder.llTotal.setVisibility(View.GONE);
        holder.tvCurrPrice.setVisibility(View.INVISIBLE);
        holder.tvOriginPrice.setVisibility(View.GONE);
        holder.llXj.setVisibility(View.GONE);
        holder.lineTotal.setVisibility(View.GONE);
      }

      if (data.SalesCategoryID == 12) {  // 赠品促销
        holder.ivMaterProm.setVisibility(View.VISIBLE);
        holder.ivMaterProm.setImageResource(R.drawable.zeng);
      } else {
        holder.ivMaterProm.setVisibility(View.GONE);
      }

      // The barcode panel shows only for txtTop 4 and lines with barcode tracking on; the count is
      // the size of the stored list, or 0 when there is none.
      if (txtTop == 4 && data.istrackbarcode == 1) {  //条码管理
        holder.llTmgz.setVisibility(View.VISIBLE);
        holder.lineTmgz.setVisibility(View.VISIBLE);
        List<BarCodeModel> list = barCodeMap.get(data.MaterID + "11");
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
          bundle.putSerializable("barCodeData", (Serializable) barCodeMap.get(data.MaterID + "11"));
          // Expects the lookup to return at least one record; an empty result throws at get(0)
          // before the barcode screen opens.
          BasMaterielData materData = BasMaterielData.getListBasMaterielByArrStr(
                  "'" + data.MaterID + "'", 11).get(0);
          materData.yhPrice = data.UnitPrice;
          materData.loc_buy = data.loc_buy;
          // Line type 11 matches the "11" key suffix and the lookup argument above.
          materData.LineType = 11;
          bundle.putSerializable("materData", materData);
          Intent intent = new Intent(ShopOrderSubmitActivity.this, Sjdd_barcodeAct.class);
          intent.putExtras(bundle);
          // The result comes back through onActivityResult under request code 1312.
          startActivityForResult(intent, 1312);
        }
      });

      // Hidden by default here; it is shown again further down only when the line has a remark.
      holder.llRemark.setVisibility(View.GONE);
      holder.llDgOrder.setVisibility(View.VISIBLE);
      // 订后、折后
      if (data.ordertype == 56) {
        holder.tvDgType.setText("订");
        holder.tvDgType.setTextColor(getResources().getColor(R.color.color_sub_purple));
        holder.tvDgType.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_purple2));
      } else if (data.ordertype == 156) {
        holder.tvDgType.setText("折");
        holder.tvDgType.setTextColor(getResources().getColor(R.color.color_sub_yellow));
        holder.tvDgType.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_orange2));
      }
      holder.tvDgName.setText(StrUtil.nullToStr(data.fbookname));

      holder.llAdd.setVisibility(View.GONE);
      // 套餐
      holder.llPackage.setVisibility(View.GONE);

      // 赠品
      holder.llPxAdd.removeAllViews();
      if (data.ypxList != null && data.ypxList.size() > 0) {
        holder.llPxAdd.setVisibility(View.VISIBLE);
        for (int i = 0; i < data.ypxList.size(); i++) {
          BasMaterielData ypxData = data.ypxList.get(i);
          View view = View.inflate(ShopOrderSubmitActivity.this, R.layout.order_mater_ypx, null);
          TextView tvName = (TextView) view.findViewById(R.id.tvName);
          tvName.setText(StrUtil.nullToStr(ypxData.MaterName));
          TextView tvAmount = (TextView) view.findViewById(R.id.tvAmount);
          if (IsShowPrice) {
            tvAmount.setVisibility(View.VISIBLE);
            tvAmount.setText("¥" + StrUtil.formatDoubleStr(ypxData.totalamountDis, "#,##0.00"));
          } else {
            tvAmount.setVisibility(View.GONE);
          }
          holder.llPxAdd.addView(view);
        }
      } else {
        holder.llPxAdd.setVisibility(View.GONE);
      }

      // 销售属性
      if (txtTop == 1 || txtTop == 2 || txtTop == 4 || txtTop == 5 || txtTop == 702) {
        if (TextUtils.isEmpty(StrUtil.nullToStr(data.SalesAttId).trim())) {
          holder.llSalesAttId.setVisibility(View.GONE);
          getResources().getColor(R.color.sales_att_color);
        } else {
          holder.llSalesAttId.setVisibility(View.VISIBLE);
          getResources().getColor(R.color.sales_att_sel_color);
          holder.tvSalesAttId.setText(StrUtil.nullToStr(data.SalesAttName));
        }
        holder.llSalesAttId.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Sales attributes on this screen are read-only, so a tap only shows this message.
            DialogUtil.showToast("当前商品不能修改销售属性");
            if (txtTop == 702) {
            }
          }
        });
      }

      String remark = data.Remark;
      if (TextUtils.isEmpty(remark)) {
        holder.llRemark.setVisibility(View.GONE);
      } else {
        holder.llRemark.setVisibility(View.VISIBLE);
        holder.etRemark.setVisibility(View.GONE);
        holder.tvRemark.setVisibility(View.VISIBLE);
      }
      holder.tvRemark.setText(remark);

      // 生产日期 批发商不显示
      if ((txtTop == 1 || txtTop == 2) && !isWholeSaler) {
        holder.llManufacturingDate.setVisibility(View.VISIBLE);

        if (isBatchRequired(txtTop) && data.isMgmtBatch == 1) {
          holder.tvManufacturingDateMust.setVisibility(View.VISIBLE);
        }
        holder.tvManufacturingDate.setText(StrUtil.nullToStr(CommServiceUtil
                .batchnoFormat(showBatchYMD, data.ManufacturingDate)));
        holder.llManufacturingDate.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Batch-managed lines, except when txtTop is 2, choose from stock batches; all others
            // get a free date picker.
            if ((txtTop != 2 && data.isMgmtBatch == 1)) {
              initMaterBatchnoStockByDg(data, select_ck, data.ManufacturingDate);
              // Marks this adapter as the source, so the batch result is applied to the order
              // lines.
              mAdapterRef = "RecyclerViewDgAdapter";
            } else {
              UtilPopWindown utilPopWindown = new UtilPopWindown();
              CommBatch batch = new CommBatch();
              batch.ManufacturingDate = data.ManufacturingDate;
              utilPopWindown.showCommSignBatch(activity, batch, "请选择生产日期", showBatchYMD, new UtilPopWindown.OnTimeChangeByCommBatchListener() {
                @Override
                public void onTimeChange(CommBatch commBatch, PopupWindow popWin) {
                  // Ignores a quick second confirm, so the date is not saved twice.
                  if (BtnDBClickUtil.isFastDoubleClick()) {
                    return;
                  }
                  // An empty date is rejected and the popup stays open.
                  if (TextUtils.isEmpty(commBatch.ManufacturingDate)) {
                    DialogUtil.showToast("请选择生产日期");
                    return;
                  }

                  // 保存生产日期 到商品
                  data.ManufacturingDate = commBatch.ManufacturingDate;
                  holder.tvManufacturingDate.setText(StrUtil.nullToStr(CommServiceUtil
                          .batchnoFormat(showBatchYMD, data.ManufacturingDate)));

                  if (popWin != null) {
                    popWin.dismiss();
                  }
                }
              });
            }
          }
        });
      } else {
        holder.llManufacturingDate.setVisibility(View.GONE);
      }
    }

    protected void setOnListtener(final DgViewHolder holder) {
      if (mOnRecyclerViewItemClickListener != null) { //点击和长点击 处理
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
      // The count comes from the shared mDgMap list, so changes to that list need a notify call to
      // show.
      return mDgMap.size();
    }

    @Override
    public int getItemViewType(int position) {
      return super.getItemViewType(position);
    }

        /**
         * Looks up every child view once, when the holder is created, so rebinding a recycled row
         * needs no further lookups. A view whose id is absent from the inflated layout leaves its
         * field null.
         */
        public class DgViewHolder extends RecyclerView.ViewHolder {
            public TextView tvMaterName, tvMaterCode, tvMaterGg, tvBarCodeNum, tvNotify, tvTotal, tvUnitLabel, tvXj, tvManufacturingDateMust, tvRemark;
            public TextView tvDgType, tvDgName, tvTotalNum, tvDetailTitle, tvNum;
            public ImageView ivMaterIcon, ivMaterProm, ivModifyPrice, ivModifyXj, ivJian, ivJia, ivArrow, ivSalesAttId, ivManufacturingDate;
            public TextView tvOriginPrice, tvCurrPrice;
            public LinearLayout llPromAdd, llPxAdd,llXj, llTmgz, llNotify, llTotal, llDelete, llDgOrder, llPackage, llDetail, llAdd, llRemark, llSalesAttId, llManufacturingDate;
            public EditText etNum, etRemark;
            public View lineTmgz, lineTotal;
            public LinearLayout show_attlist_line;//规格 层级
            public LinearLayout list_hide_line;
            public MyListView norm_listview;
            public ImageView list_hide_img;
            public View view_norm_line;//规格中间分割线
            public TextView list_hide_text,tvSalesAttId, tvManufacturingDate;
            public ShopPlusView shop_plus;

            /**
             * view is the inflated row. All lookups are scoped to it, so ids shared across rows
             * resolve to this row's children.
             */
            public DgViewHolder(View view) {
                super(view);

                tvMaterName = (TextView)view.findViewById(R.id.tvMaterName);
                tvMaterCode = (TextView)view.findViewById(R.id.tvMaterCode);
                tvMaterGg = (TextView)view.findViewById(R.id.tvMaterGg);
                ivMaterIcon = (ImageView) view.findViewById(R.id.ivMaterIcon);
                ivMaterProm = (ImageView)view.findViewById(R.id.ivMaterProm);
                tvUnitLabel = (TextView)view.findViewById(R.id.tvUnitLabel);
                // The id here is tvPrice, not tvCurrPrice.
                tvCurrPrice = (TextView)view.findViewById(R.id.tvPrice);
                tvOriginPrice = (TextView)view.findViewById(R.id.tvOriginPrice);
                ivModifyPrice = (ImageView)view.findViewById(R.id.ivModifyPrice);
                llPromAdd = (LinearLayout)view.findViewById(R.id.llPromAdd);
                llPxAdd = (LinearLayout)view.findViewById(R.id.llPxAdd);
                llXj = (LinearLayout) view.findViewById(R.id.llXj);
                tvXj = (TextView)view.findViewById(R.id.tvXj);
                ivModifyXj = (ImageView)view.findViewById(R.id.ivModifyXj);
                lineTmgz = view.findViewById(R.id.lineTmgz);
                llTmgz = (LinearLayout)view.findViewById(R.id.llTmgz);
                tvBarCodeNum = (TextView)view.findViewById(R.id.tvBarCodeNum);
                llNotify = (LinearLayout)view.findViewById(R.id.llNotify);
                tvNotify = (TextView)view.findViewById(R.id.tvNotify);
                llTotal = (LinearLayout)view.findViewById(R.id.llTotal);
                tvTotal = (TextView)view.findViewById(R.id.tvTotal);
                lineTotal = view.findViewById(R.id.lineTotal);
                llDelete = (LinearLayout)view.findViewById(R.id.llDelete);
                llRemark = (LinearLayout)view.findViewById(R.id.llRemark);
                etRemark = (EditText)view.findViewById(R.id.etRemark);
                llDgOrder = (LinearLayout)view.findViewById(R.id.llDgOrder);
                tvDgType = (TextView)view.findViewById(R.id.tvDgType);
                tvDgName = (TextView)view.findViewById(R.id.tvDgName);
                llPackage = (LinearLayout)view.findViewById(R.id.llPackage);
                tvTotalNum = (TextView)view.findViewById(R.id.tvTotalNum);
                llDetail = (LinearLayout)view.findViewById(R.id.llDetail);
                tvDetailTitle = (TextView)view.findViewById(R.id.tvDetailTitle);
                ivArrow = (ImageView)view.findViewById(R.id.ivArrow);
                llAdd = (LinearLayout)view.findViewById(R.id.llAdd);
                tvNum = (TextView) view.findViewById(R.id.tvNum);
                // The cast fails with ClassCastException if the layout declares shop_plus as
                // another view type.
                shop_plus =(ShopPlusView)view.findViewById(R.id.shop_plus);
                show_attlist_line =(LinearLayout)view.findViewById(R.id.show_attlist_line);
                list_hide_line=(LinearLayout)view.findViewById(R.id.list_hide_line);
                norm_listview=(MyListView)view.findViewById(R.id.norm_listview);
                list_hide_img=(ImageView)view.findViewById(R.id.list_hide_img);
                view_norm_line=view.findViewById(R.id.view_norm_line);
                list_hide_text=(TextView)view.findViewById(R.id.list_hide_text);
                tvSalesAttId = (TextView) view.findViewById(R.id.tvSalesAttId);
                llSalesAttId = (LinearLayout) view.findViewById(R.id.llSalesAttId);
                ivSalesAttId = (ImageView) view.findViewById(R.id.ivSalesAttId);
                tvRemark = (TextView) view.findViewById(R.id.tvRemark);
                tvManufacturingDate = (TextView) view.findViewById(R.id.tvManufacturingDate);
                tvManufacturingDateMust = (TextView) view.findViewById(R.id.tvManufacturingDateMust);
                llManufacturingDate = (LinearLayout) view.findViewById(R.id.llManufacturingDate);
                ivManufacturingDate = (ImageView) view.findViewById(R.id.ivManufacturingDate);

            }
        }
    }

    /**
     * Each callback receives the whole holder, not a position, so an implementation reads the
     * position or the row's views from the holder at the moment of the click.
     */
    public interface OnItemClickDgListener {
        void onItemClick(RecyclerViewDgAdapter.DgViewHolder viewHolder);

        void onItemJiaClick(RecyclerViewDgAdapter.DgViewHolder viewHolder);

        void onItemJianClick(RecyclerViewDgAdapter.DgViewHolder viewHolder);

        void onItemLongClick(RecyclerViewDgAdapter.DgViewHolder viewHolder);
    }

    /**
     * Callbacks for rows of RecyclerViewCxAdapter. Each one receives the row's holder rather than
     * a position.
     */
    public interface OnItemClickCxListener {
        void onItemClick(ShopOrderSubmitActivity.RecyclerViewCxAdapter.CxViewHolder vh);
        void onItemLongClick(ShopOrderSubmitActivity.RecyclerViewCxAdapter.CxViewHolder vh);
        void onItemJiaClick(ShopOrderSubmitActivity.RecyclerViewCxAdapter.CxViewHolder vh);
        void onItemJianClick(ShopOrderSubmitActivity.RecyclerViewCxAdapter.CxViewHolder vh);
    }
    /**
     * Every row is inflated from the same layout, whatever view type is requested.
     */
    public class RecyclerViewCxAdapter extends RecyclerView.Adapter<ShopOrderSubmitActivity.RecyclerViewCxAdapter.CxViewHolder> {

        private LayoutInflater mLayoutInflater;
        /**
         * Holds only the last listener passed to setOnItemClickListener. It stays null until that
         * is called.
         */
        private OnItemClickCxListener mOnRecyclerViewItemClickListener;

        /**
         * The inflater comes from the given context, so that context's theme applies to the
         * inflated rows.
         */
        public RecyclerViewCxAdapter(Context context) {
            this.mLayoutInflater = LayoutInflater.from(context);
        }

        /**
         * Replaces any listener set before.
         */
        public void setOnItemClickListener(OnItemClickCxListener l) {
            mOnRecyclerViewItemClickListener = l;
        }

        @Override
        public ShopOrderSubmitActivity.RecyclerViewCxAdapter.CxViewHolder onCreateViewHolder(ViewGroup parent, int position) {
            // Passing parent with attachToRoot false gives the row the parent's layout params
            // without adding it. RecyclerView adds the row itself, so passing true would add it
            // twice.
            View view = mLayoutInflater.inflate(R.layout.mater_select_item3, parent, false);
            ShopOrderSubmitActivity.RecyclerViewCxAdapter.CxViewHolder vh = new ShopOrderSubmitActivity.RecyclerViewCxAdapter.CxViewHolder(view);
            return vh;
        }

		/**
		 * Click and long-click are wired only when a listener is set. The long click returns true,
		 * which consumes the gesture so no plain click follows it.
		 */
		protected void setOnListtener(final CxViewHolder holder) {
			if (mOnRecyclerViewItemClickListener != null) {
				holder.itemView.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View view) {
						mOnRecyclerViewItemClickListener.onItemClick(holder);
					}
				});
				holder.itemView.setOnLongClickListener(new View.OnLongClickListener(){
					@Override
					public boolean onLongClick(View view) {
						mOnRecyclerViewItemClickListener.onItemLongClick(holder);
						return true;
					}
				});
			}
		}

		@Override
		public void onBindViewHolder(final CxViewHolder holder, final int position) {

			final SFA_Order_Line obj = mCxData.get(position);
			holder.tvCurrPrice.setText("¥"+ StrUtil.formatDoubleStr(obj.getUnitPrice(),"#,##0.00"));
			holder.tvMaterName.setText(obj.getMaterName());
			holder.tvMaterCode.setText("编号:"+ StrUtil.nullToStr(obj.getMaterCode()));
			// Pattern "0" drops decimals, e.g. a factor of 12.0 shows as "规格:1x12".
			holder.tvMaterGg.setText("规格:1x"+StrUtil.formatDoubleStr(obj.getConFactor(),"0"));
			holder.tvUnitLabel.setText(StrUtil.nullToStr(obj.getUomCode()));
			DMSImg.create().loadImage(ShopOrderSubmitActivity.this,holder.ivMaterIcon,R.drawable.goods,DMSImg.getImgUrlPath(),obj.getThumbnailMaterPhotoURL());
			holder.ivMaterIcon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					PictureGalleryMainAct.showOnePhoto(activity,obj.getThumbnailMaterPhotoURL());
				}
			});
			// The quantity is display-only on this screen, so the stepper is hidden and a fixed
			// "x" + QTY is shown.
			holder.llNum.setVisibility(View.GONE);
			holder.tvNum.setVisibility(View.VISIBLE);
			holder.tvNum.setText("x"+obj.getQTY());
			// The expand/collapse state lives on the model (isHide), so a recycled holder shows
			// the right state for its line.
			if (obj.isHide) {
				holder.view_norm_line.setVisibility(View.GONE);
				holder.norm_listview.setVisibility(View.GONE);
				holder.list_hide_text.setText("展开");
				holder.list_hide_img.setImageResource(R.drawable.unfold);
			}else {
				holder.view_norm_line.setVisibility(View.VISIBLE);
				holder.norm_listview.setVisibility(View.VISIBLE);
				holder.list_hide_text.setText("收起");
				holder.list_hide_img.setImageResource(R.drawable.put_away);
			}

			holder.list_hide_line.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (obj.isHide){
						// Updates the model and the views directly, without a rebind.
						mCxData.get(position).isHide=false;
						holder.view_norm_line.setVisibility(View.VISIBLE);
						holder.norm_listview.setVisibility(View.VISIBLE);
						holder.list_hide_text.setText("收起");
						holder.list_hide_img.setImageResource(R.drawable.put_away);
					}else {
						mCxData.get(position).isHide=true;
						holder.view_norm_line.setVisibility(View.GONE);
						holder.norm_listview.setVisibility(View.GONE);
						holder.list_hide_text.setText("展开");
						holder.list_hide_img.setImageResource(R.drawable.unfold);
					}
				}
			});
			//判断是否有属性
			if (obj.AttList != null && obj.AttList.size() > 0) {
				// For lines with attributes, each attribute's quantity is shown in its own row,
				// and none of them can be edited.
				holder.shop_plus.setCanEdit(false);
				holder.show_attlist_line.setVisibility(View.VISIBLE);
				holder.norm_listview.setAdapter(new CommonListAdapter<ShopAttribute>(activity,obj.AttList
						,R.layout.shop_pop_list_item){
					@Override
					public void convert(ViewHolder holder, ShopAttribute obj, int position, View convertView) {
						holder.setText(R.id.name, obj.materAttributeName);
						ShopPlusView shop_plus = (ShopPlusView) holder.getView(R.id.pop_plus);
						shop_plus.setEditText(StrUtil.nullToInt(obj.QTY));
						shop_plus.setCanEdit(false);
					}
				});
			}else {
				holder.show_attlist_line.setVisibility(View.GONE);
			}

			setOnListtener(holder);

			freshBarPrice();
			if(IsShowPrice) {
				holder.llTotal.setVisibility(View.VISIBLE);
				holder.tvCurrPrice.setVisibility(View.VISIBLE);
				// The subtotal row appears only when the line has ypx detail lines. tvXj adds
				// their amount to the line's own, e.g. 100.00 + 20.50 gives "¥120.50", while
				// tvTotal shows 100.00.
				if (obj.ypxList != null && obj.ypxList.size() > 0) {
					holder.lineTotal.setVisibility(View.VISIBLE);
					holder.llXj.setVisibility(View.VISIBLE);
				} else {
					holder.lineTotal.setVisibility(View.GONE);
					holder.llXj.setVisibility(View.GONE);
				}
				holder.tvXj.setText("¥" + StrUtil.formatDoubleStr(
						obj.totalamountDis + obj.ypxAmount, "#,##0.00"));
				holder.tvTotal.setText("¥" + StrUtil.formatDoubleStr(
						obj.totalamountDis, "#,##0.00"));
			}else{
				holder.llTotal.setVisibility(View.GONE);
				// INVISIBLE keeps the price's space in the layout; the other price parts are
				// removed with GONE.
				holder.tvCurrPrice.setVisibility(View.INVISIBLE);
				holder.tvOriginPrice.setVisibility(View.GONE);
				holder.llXj.setVisibility(View.GONE);
				holder.lineTotal.setVisibility(View.GONE);
			}

			//处理赠品标签
			if(obj.LineType==12){
				holder.ivMaterProm.setVisibility(View.VISIBLE);
				holder.ivMaterProm.setImageResource(R.drawable.zeng);
			}else{
				holder.ivMaterProm.setVisibility(View.GONE);
			}

			//处理订单类型
			boolean isHasPromo = false;
			if(!TextUtils.isEmpty(obj.getPlanorderid())){
				holder.llDgOrder.setVisibility(View.VISIBLE);
				holder.tvDgName.setText(StrUtil.nullToStr(obj.fbookname));


				// Only 56, 156 and 256 set the tag and mark isHasPromo. Any other value leaves
				// isHasPromo false, so a remark shows in the disabled edit field instead of the
				// text view.
				int planordertype = StrUtil.nullToInt(obj.planordertype);
				if(planordertype==56){
					isHasPromo = true;
					holder.tvDgType.setText("订");
					holder.tvDgType.setTextColor(getResources().getColor(R.color.color_sub_purple));
					holder.tvDgType.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_purple2));
				}else if(planordertype==156){
					isHasPromo = true;
					holder.tvDgType.setText("折");
					holder.tvDgType.setTextColor(getResources().getColor(R.color.color_sub_yellow));
					holder.tvDgType.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_orange2));
				}else if(planordertype==256){
					isHasPromo = true;
					holder.tvDgType.setText("特价");
					holder.tvDgType.setTextColor(getResources().getColor(R.color.tjsp_color));
					holder.tvDgType.setBackground(getResources().getDrawable(R.drawable.shape_tjsp_bg));
				}
			}else{
				holder.llDgOrder.setVisibility(View.GONE);
			}
			if(TextUtils.isEmpty(obj.Remark)){
				holder.llRemark.setVisibility(View.GONE);
			}else {
				holder.llRemark.setVisibility(View.VISIBLE);
				// The remark is read-only on both paths: plain text for promo plan lines or when
				// isDms2Tms is set, otherwise a disabled edit field.
				if(isHasPromo || isDms2Tms) {
					holder.tvRemark.setVisibility(View.VISIBLE);
					holder.etRemark.setVisibility(View.GONE);
					holder.tvRemark.setText(StrUtil.nullToStr(obj.Remark));
				}else{
					holder.tvRemark.setVisibility(View.GONE);
					holder.etRemark.setVisibility(View.VISIBLE);
					holder.etRemark.setEnabled(false);
					holder.etRemark.setText(StrUtil.nullToStr(obj.Remark));
				}
			}


			//套装
			if(obj.LineType==17){
				// Holders are recycled, so the package children are cleared before re-adding.
				// Without this, each rebind would append another copy of the items.
				holder.llAdd.removeAllViews();
				holder.llAdd.setVisibility(View.VISIBLE);
				holder.llPackage.setVisibility(View.VISIBLE);
				if (obj.combineList != null&&obj.combineList.size()>0) {
					holder.tvTotalNum.setText(StrUtil.nullToStr(obj.combineList.size()));
					for (int i = 0; i < obj.combineList.size(); i++) {
						final SFA_Order_Line combineMater = obj.combineList.get(i);
						View view = View.inflate(ShopOrderSubmitActivity.this,R.layout.mater_package_item_detail,null);
						ImageView ivMaterPic = (ImageView) view.findViewById(R.id.ivMaterPic);
						DMSImg.create().loadImage(ShopOrderSubmitActivity.this,ivMaterPic,R.drawable.goods,DMSImg.getImgUrlPath(),combineMater.getThumbnailMaterPhotoURL());
						ivMaterPic.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								PictureGalleryMainAct.showOnePhoto(activity,combineMater.getThumbnailMaterPhotoURL());
							}
						});
						ImageView ivMaterLabel = (ImageView) view.findViewById(R.id.ivMaterLabel);
						if(combineMater.LineType==12){
							ivMaterLabel.setVisibility(View.VISIBLE);
							ivMaterLabel.setImageResource(R.drawable.zeng);
						}else{
							ivMaterLabel.setVisibility(View.GONE);
						}
						((TextView)view.findViewById(R.id.tvMaterName)).setText(StrUtil.nullToStr(combineMater.getMaterName()));
						((TextView)view.findViewById(R.id.tvMaterCode)).setText("编号:"+ StrUtil.nullToStr(combineMater.getMaterCode()));
						TextView mater_attribute = (TextView) view.findViewById(R.id.mater_attribute);
						if (TextUtils.isEmpty(combineMater.materAttributeName)){
							mater_attribute.setVisibility(View.GONE);
						}else {
							mater_attribute.setVisibility(View.VISIBLE);
							mater_attribute.setText(StrUtil.nullToStr(combineMater.materAttributeName));
						}
						TextView tvPrice = (TextView) view.findViewById(R.id.tvMaterPrice);
						if(IsShowPrice) {
							tvPrice.setVisibility(View.VISIBLE);
							tvPrice.setText("¥"+StrUtil.formatDoubleStr(combineMater.getUnitPrice(),"#,##0.00"));
						}else{
							tvPrice.setVisibility(View.GONE);
						}
						((TextView)view.findViewById(R.id.tvMaterNum)).setText(StrUtil.nullToStr(combineMater.getQTY()));
						((TextView)view.findViewById(R.id.tvMaterUnit)).setText(StrUtil.nullToStr(combineMater.getUomCode()));
						((TextView)view.findViewById(R.id.tvComMaterUnit)).setText(StrUtil.nullToStr(obj.getUomCode()));
						((TextView)view.findViewById(R.id.tvPackageNum)).setText(StrUtil.nullToStr(obj.getQTY()));
						LinearLayout llXj = (LinearLayout) view.findViewById(R.id.llXj);
						TextView tvXj = (TextView) view.findViewById(R.id.tvXj);
						if(IsShowPrice) {
							// The amount is rounded to two decimals before the thousands-separated
							// format is applied.
							double xj = StrUtil.formatDouble(combineMater.totalamountDis,"0.00");
							llXj.setVisibility(View.VISIBLE);
							tvXj.setText("¥" + StrUtil.formatDoubleStr(xj, "#,##0.00"));
						}
						else{
							llXj.setVisibility(View.GONE);
						}
						holder.llAdd.addView(view);
					}
				}
			}else{
				holder.llAdd.setVisibility(View.GONE);
				holder.llPackage.setVisibility(View.GONE);
			}

			//添加明细
			holder.llPxAdd.removeAllViews();
			if(obj.ypxList!=null&&obj.ypxList.size()>0){
				holder.llPxAdd.setVisibility(View.VISIBLE);
				for (int i = 0; i < obj.ypxList.size(); i++) {
					SFA_Order_Line orderLine = obj.ypxList.get(i);
					View view = View.inflate(ShopOrderSubmitActivity.this,R.layout.order_mater_ypx,null);
					((TextView)view.findViewById(R.id.tvName)).setText(StrUtil.nullToStr(orderLine.getMaterName()));
					TextView tvAmount = (TextView) view.findViewById(R.id.tvAmount);
					if(IsShowPrice) {
						tvAmount.setVisibility(View.VISIBLE);
						tvAmount.setText("¥"+StrUtil.formatDoubleStr(orderLine.totalamountDis,"#,##0.00"));
					}else{
						tvAmount.setVisibility(View.GONE);
					}
					holder.llPxAdd.addView(view);
				}
			}else{
				holder.llPxAdd.setVisibility(View.GONE);
			}

			// This runs after the package block, so the expand state decides the final visibility
			// of llAdd.
			if(obj.isOpen){
				holder.ivArrow.setImageResource(R.drawable.arrow_up1);
				holder.llAdd.setVisibility(View.VISIBLE);
				holder.tvDetailTitle.setText("收起");
			}else{
				holder.ivArrow.setImageResource(R.drawable.arrow_down1);
				holder.llAdd.setVisibility(View.GONE);
				holder.tvDetailTitle.setText("展开");
			}

			holder.llDetail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Use the holder's current position rather than the captured one, because
					// items may have moved since binding. NO_POSITION means the holder is detached
					// or a layout is pending, so the click is ignored.
					int truePosition = holder.getAdapterPosition();
					if (truePosition == RecyclerView.NO_POSITION) {
						return;
					}

					// Flip the flag on the model so the state survives recycling.
					// notifyItemChanged rebinds the row, and the block above then applies the new
					// state.
					obj.isOpen = !obj.isOpen;
					mRecyclerViewCxApter.notifyItemChanged(truePosition);
				}
			});

			// The barcode row shows only when isTmFlag is set, txtTop is 4 and the material tracks
			// barcodes. The count is the size of the list stored under the material ID + "11", or
			// 0 if there is none.
			if(isTmFlag){
				if(txtTop == 4 && obj.istrackbarcode == 1) {
					holder.llTmgz.setVisibility(View.VISIBLE);
					holder.lineTmgz.setVisibility(View.VISIBLE);
					List<BarCodeModel> barCodes = barCodeMap.get(obj.getMaterID()+"11");
					if (barCodes != null && barCodes.size() > 0) {
						holder.tvBarCodeNum.setText(StrUtil.nullToStr(barCodes.size()));
					}else {
						holder.tvBarCodeNum.setText("0");
					}
				}else{
					holder.llTmgz.setVisibility(View.GONE);
					holder.lineTmgz.setVisibility(View.GONE);
				}
			}else{
				holder.llTmgz.setVisibility(View.GONE);
				holder.lineTmgz.setVisibility(View.GONE);
			}
			// This listener is attached even when the row is hidden. It passes the same barCodeMap
			// key that the count uses, so the list shown and the list edited stay in step. The
			// result comes back under request code 1313.
			holder.llTmgz.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Sjdd_barcode sjdd_barcode = new Sjdd_barcode();
					Bundle bundle = new Bundle();
					bundle.putSerializable("barCodeData", (Serializable) barCodeMap.get(obj.getMaterID()+"11"));
					// The ID is wrapped in single quotes for the array-string lookup. get(0)
					// requires the material to exist locally; an empty result throws
					// IndexOutOfBoundsException.
					List<BasMaterielData> listBasMaterielByArrStr = BasMaterielData.getListBasMaterielByArrStr("'" + obj.getMaterID() + "'", 11);
					BasMaterielData materielData = listBasMaterielByArrStr.get(0);
					// The order line's price and quantity override the stored material values
					// before the material is handed to the barcode screen.
					materielData.yhPrice = StrUtil.nullToDouble(obj.getUnitPrice());
					materielData.loc_buy = StrUtil.nullToInt(obj.getQTY());
					materielData.LineType = 11;
					bundle.putSerializable("materData", materielData);
					Intent intent = new Intent(ShopOrderSubmitActivity.this, Sjdd_barcodeAct.class);
					intent.putExtras(bundle);
					startActivityForResult(intent, 1313);
				}
			});

		}

		@Override
		public int getItemCount() {
			return mCxData.size();
		}

		@Override
		public int getItemViewType(int position) {
			return super.getItemViewType(position);
		}

		/**
		 * 标准行的viewholder
		 */
		public class CxViewHolder extends RecyclerView.ViewHolder {

			/**
			 * 物料名
			 */
			public TextView tvMaterName;

			/**
			 * 物料条码
			 */
			public TextView tvMaterCode;

			/**
			 * 物料规格
			 */
			public TextView tvMaterGg;

			/**
			 * item图标
			 */
			public ImageView ivMaterIcon;

			/**
			 * 礼品的标签
			 */
			public ImageView ivMaterProm;

			/**
			 * （商品）的标签
			 */
			public TextView tvUnitLabel;

			/**
			 * 当前价格
			 */
			public TextView tvCurrPrice;

			/**
			 * 原价
			 */
			public TextView tvOriginPrice;

			/**
			 * 关联政策按钮
			 */
			public ImageView ivModifyPrice;

			/**
			 * 促销按钮
			 */
			public LinearLayout llPromAdd;

			/**
			 * 加赠按钮
			 */
			public LinearLayout llPxAdd;

			/**
			 * 箱价
			 */
			public LinearLayout llXj;

			/**
			 * 箱价金额
			 */
			public TextView tvXj;

			/**
			 * 修改箱价按钮
			 */
			public ImageView ivModifyXj;

			/**
			 * 提箱规则
			 * 分割线
			 */
			public View lineTmgz;

			/**
			 * 提箱规则
			 */
			public LinearLayout llTmgz;

			/**
			 * 条箱规则显示
			 */
			public TextView tvBarCodeNum;

			/**
			 * 箱品差额提示
			 */
			public LinearLayout llNotify;

			/**
			 * 箱品差额
			 */
			public TextView tvNotify;

			/**
			 * 小计
			 */
			public LinearLayout llTotal;

			/**
			 * 小计金额显示
			 */
			public TextView tvTotal;

			/**
			 * 小计项的分割线
			 */
			public View lineTotal;

			/**
			 * 删除
			 */
			public LinearLayout llDelete;

			/**
			 * 备注
			 */
			public LinearLayout llRemark;

			/**
			 * 备注文本
			 */
			public EditText etRemark;

			/**
			 * 续订订单的文本布局
			 */
			public LinearLayout llDgOrder;

			/**
			 * 续订订单的类型名
			 */
			public TextView tvDgName;

			/**
			 * 续订订单的续订类型（新订，补征，超搜）
			 */
			public TextView tvDgType;

			/**
			 * 总箱量
			 */
			public LinearLayout llPackage;

			/**
			 * 总箱量数量
			 */
			public TextView tvTotalNum;

			/**
			 * 点击详情行
			 */
			public LinearLayout llDetail;

			/**
			 * 箱链接详情
			 */
			public TextView tvDetailTitle;

			/**
			 * 下一页箭头
			 */
			public ImageView ivArrow;

			/**
			 * 添加赠品属性
			 */
			public LinearLayout llAdd;

			/**
			 * 赠品数量字段
			 */
			public LinearLayout llNum;

			/**
			 * 赠品数量
			 */
			public TextView tvNum;

			/**
			 * 加减按钮
			 */
			public ShopPlusView shop_plus;


			/**
			 * 套装物料列表
			 */
			public LinearLayout show_attlist_line;

			/**
			 * 隐藏列表按钮
			 */
			public LinearLayout list_hide_line;

			/**
			 * 套装物料列表
			 */
			public MyListView norm_listview;

			/**
			 * 隐藏列表箭头
			 */
			public ImageView list_hide_img;

			/**
			 * 隐藏列表分割线
			 */
			public View view_norm_line;

			/**
			 * 隐藏列表文字
			 */
			public TextView list_hide_text;

			/**
			 * 备注
			 */
			public TextView tvRemark;

			/**
			 * Every view is looked up once here, so binding a recycled row never searches the view
			 * tree again. Any id missing from the inflated row layout leaves its field null, so
			 * either the layout carries every id listed or the binding code checks for null.
			 */
			public CxViewHolder(View view) {
				super(view);
				tvMaterName = (TextView) view.findViewById(R.id.tvMaterName);
				tvMaterCode = (TextView) view.findViewById(R.id.tvMaterCode);
				tvMaterGg = (TextView) view.findViewById(R.id.tvMaterGg);
				ivMaterIcon = (ImageView) view.findViewById(R.id.ivMaterIcon);
				ivMaterProm = (ImageView) view.findViewById(R.id.ivMaterProm);
				tvUnitLabel = (TextView) view.findViewById(R.id.tvUnitLabel);
				// The current-price field is bound to the tvPrice id, not to an id matching its
				// own name. Renaming either side must keep the two paired.
				tvCurrPrice = (TextView) view.findViewById(R.id.tvPrice);
				tvOriginPrice = (TextView) view.findViewById(R.id.tvOriginPrice);
				ivModifyPrice = (ImageView) view.findViewById(R.id.ivModifyPrice);
				llPromAdd = (LinearLayout) view.findViewById(R.id.llPromAdd);
				llPxAdd = (LinearLayout) view.findViewById(R.id.llPxAdd);
				llXj = (LinearLayout) view.findViewById(R.id.llXj);
				tvXj = (TextView) view.findViewById(R.id.tvXj);
				ivModifyXj = (ImageView) view.findViewById(R.id.ivModifyXj);
				// The divider lines here, at lineTotal and at view_norm_line are kept as plain
				// View, so the layout may use any view type for them. The other casts throw
				// ClassCastException if the layout declares a different type.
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
				shop_plus = (ShopPlusView) view.findViewById(R.id.shop_plus);

				//套装相关
				show_attlist_line = (LinearLayout) view.findViewById(R.id.show_attlist_line);
				list_hide_line = (LinearLayout) view.findViewById(R.id.list_hide_line);
				norm_listview = (MyListView) view.findViewById(R.id.norm_listview);
				list_hide_img = (ImageView) view.findViewById(R.id.list_hide_img);
				view_norm_line = view.findViewById(R.id.view_norm_line);
				list_hide_text = (TextView) view.findViewById(R.id.list_hide_text);
				tvRemark = (TextView) view.findViewById(R.id.tvRemark);
			}
		}
    }
}
