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
	private LinearLayout llCheck, llCheckAll, llDdzt, llHsdzt, llEPM, llBottom, llTop, llDateType, llSelect, llIsOrderSumAll;
	private com.miterex.dms.ui.activity.myapproval.MyGridView order_gridview, mgvPaymentStatus, mgvIsRelationOrder;

	/**
	 * A material type with its list of details.
	 */
	public class BaseMaterType{
		public String MaterTypeID,MaterTypeName;
		public List<BaseMaterTypeDetail> dataList;
	}
	private TextView tvMaterType, tvKey, tvStartDate, tvEndDate, btnOk, tvSalesman, tvUser, tvDriver;
	private CommonListAdapter adapt;
	private ImageView ivSelect, ivSalesmanCls, ivUserCls, ivDriverCls;
	private List<SFAOrderHeader> datas,showData;
	private SwipeRefreshLayout swipe;
	private ListView list;
	private CommonListChoiseAdapter isRelationOrderAdapter,paymentStatusAdapter;
	private String[] ddState;
	private String[] dyState;
	private String[] ddType;
	private String ddStr, ddStrDef, dyStr;
	private String keyHintStr;
	private MyAdapter adapter;
	private String CustoName;
	private List<BaseMaterType> types;
	private String searchStr,searchState,materTypeNameStr,materTypeIdStr,hsOrderTypeStr, isOrderSumStr;
	private List<CustomerData> allDatas,showDatas;
	private TextView tvTotalNum, tvTotalType;
	private List<BaseValue> valueList;
	private LinkedHashMap<String, SFAOrderHeader> selOrderList; // 已经选中的订单关键字集合
	private boolean isSelected;
	private boolean isCheckAll;
	private LeftAdapter leftAdapter;
	private RightAdapter rightAdapter;
	private int[] colors;
	private String settlecustomerid;
	private CustomerData custoData;
	private boolean IsShowPrice;
	private RelativeLayout rlEPM_B2B,rlB2B;
	private LinearLayout llEPM_SFA;
	private LinearLayout llAudit;
    private boolean isSpecialws;
	private BaiduLocationUtil6 util6;
	private int SELECT_INDEX;
	private OrderHisModel mOrderHisModel;

	private TextView tvDeliveryDate;
	private TextView tvOrderDate;
	private TextView tvPageInfo;
	private TextView tvSelect;

	private int IsDelivery;
	/** 司机类表 */
	private ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept> driverList;
	/** 业务员列表 */
	private ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept> salesmanList;
	private String defSel;
	/** 此订单被选中的司机列表 */
	private ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept> driverSelList;
	private String moduleId;
	private View footView;
	private LinearLayout llPrint;
	private int printNum;
	/**
	 * MaxStateOrder matches the four entries of ddztArray, and MaxStateTime matches the five
	 * entries of dateStrList.
	 */
	private int MaxStateOrder = 4;
	private int MaxStateTime = 5;
	private int MaxStatePrint = 2;
	private String[] ddztArray = new String[] { "保存", "审核", "完全收货", "作废" };
	private TextView tvDateRange;
	private TextView tvComplete;
	private int pageIndex = 1;
	private String[] dateStrList = new String[] { "今日", "3天内", "一周内", "本月", "上月" };
	private LinearLayout llCalcu;
	private LinkedHashMap<String, HashMap<String, String>> orderIdMap;
	private int txtTop;
	private int txtTopMoudle;
	private ArrayList<String> orderIdList;
	private int orderType,typeOrder;
	private boolean singleMode = false;
	private boolean selectMode = true;
	private boolean isShowOrderTag = false;

	private View.OnClickListener listenRound = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag must already hold a Boolean. If it is null, unboxing throws a
			// NullPointerException.
			boolean state = (Boolean) v.getTag();
			state = !state;
			v.setTag(state);
			// Flips the stored tag and passes mode 1 to setState. listenCirCle does the same with
			// mode 2.
			setState(v, state, 1);
		}
	};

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

			boolean state = (Boolean) v.getTag();
			state = !state;
			v.setTag(state);
			// The clicked item toggles. The loop below still fills the dates even when this click
			// turns it off.
			setState(v, state, 2);

			for (int i = 0; i < MaxStateTime; i++) {
				// Looks up views ddsj_select1 to ddsj_select5 by name, so index i lines up with
				// dateStrList[i]. MaxStateTime must not exceed the length of dateStrList.
				View mView = findViewById(AppR.getId("ddsj_select" + (i + 1)));
				if (v.getId() != mView.getId()) {
					// Clears every other range, so at most one stays selected.
					mView.setTag(false);
					setState(mView, false, 2);
				} else {
					tvDateRange.setText(dateStrList[i]);
					if (i == 0) {
						tvStartDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
						tvEndDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
					} else if (i == 1) {
						// Today counts as one of the days, so -2 covers three days. On the 10th
						// this gives the 8th to the 10th.
						tvStartDate.setText(DateUtil.getDateStr(DateUtil.addDay(new Date(), -2), "yyyy-MM-dd"));
						tvEndDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
					} else if (i == 2) {
						// -6 plus today makes seven days. On the 10th this gives the 4th to the
						// 10th.
						tvStartDate.setText(DateUtil.getDateStr(DateUtil.addDay(new Date(), -6), "yyyy-MM-dd"));
						tvEndDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
					} else if (i == 3) {
						SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
						Calendar cale = null;
						cale = Calendar.getInstance();
						// Adding 0 months changes nothing, so the start is the 1st of the current
						// month and the end is today.
						cale.add(Calendar.MONTH, 0);
						cale.set(Calendar.DAY_OF_MONTH, 1);
						String firstday = ft.format(cale.getTime());
						tvStartDate.setText(StrUtil.nullToStr(firstday));
						tvEndDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
					} else if (i == 4) {
						SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
						Calendar cale = null;
						cale = Calendar.getInstance();
						// Previous month. Calendar clamps the day, so on 31 March this gives 28 or
						// 29 February, which is still the right month.
						cale.add(Calendar.MONTH, -1);
						cale.set(Calendar.DAY_OF_MONTH, 1);
						String firstday = ft.format(cale.getTime());
						tvStartDate.setText(StrUtil.nullToStr(firstday));
						cale = Calendar.getInstance();
						cale.add(Calendar.MONTH, -1);
						// getActualMaximum gives the last day of that month. For example, in March
						// the range is 1 Feb to 28 Feb, or 29 Feb in a leap year.
						cale.set(Calendar.DAY_OF_MONTH, cale.getActualMaximum(Calendar.DAY_OF_MONTH));
						String lastday = ft.format(cale.getTime());
						tvEndDate.setText(StrUtil.nullToStr(lastday));
					}
				}
			}
		}
	};

}
