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
}
