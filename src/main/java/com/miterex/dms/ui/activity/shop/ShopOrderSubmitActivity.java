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

/**
 * Order submission screen. It keeps separate line lists for sale, return goods, gifts, packages,
 * caps and recycled bottles, and refreshes amounts from a timer tick through the handler.
 */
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
}
