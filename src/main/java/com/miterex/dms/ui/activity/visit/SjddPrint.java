/*
 * Lists order headers fetched from the server and prints the selected ones in a batch. The integer
 * argument txtTop picks the mode: sales (1, 4), returns (2, 5) or recycle orders (7, 8, 9). The
 * mode decides the title, the filter buttons, the request table, the default filter codes and the
 * print layout. onCreateView sets up the views and the filter defaults, then calls initData, which
 * posts the filters and either fills showData or appends a page to it. A right-hand drawer holds
 * the toggle buttons; getState turns their Boolean tags into comma lists that the next request
 * sends. Selected rows are kept in orderIdMap so they survive refreshes; print() requests print
 * data for those ids, and jumpPage builds one print object per order and starts DmsPrint.
 */
package com.miterex.dms.ui.activity.visit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.OrderHisModel;
import com.miterex.dms.model.OrderPrintHead;
import com.miterex.dms.model.OrderPrintLine;
import com.miterex.dms.model.OrderPrintModel;
import com.miterex.dms.model.SFAOrderHeader;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetUser_Dept;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.BasMaterTypeData;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.print.DmsPrint;
import com.miterex.dms.ui.activity.psgl.UserListMain;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.Utils;
import com.miterex.framework.core.AppR;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;
import com.miterex.gprinter.BasePrintUtil;
import com.miterex.gprinter.BasePrintUtil.LineData;
import com.miterex.gprinter.BasePrintUtil.LineData.LineDataType;
import com.miterex.gprinter.PrintUtil;
import com.miterex.gprinter.PrintUtil_NoDiscount;
import com.miterex.gprinter.PrintUtil_NoMoney;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment screen for listing and batch-printing orders. Its behaviour depends almost entirely on
 * the txtTop argument read in onCreateView.
 */
@SuppressLint("NewApi")
public class SjddPrint extends BaseFragment {
	/**
	 * Inflated once and cached. Later onCreateView calls reuse the same view tree instead of
	 * inflating again.
	 */
	private View root;
	private TextView tvOrderNum, tvStartDate, tvEndDate, tvCancel, tvSure;
	private TextView tvPrint, tvUser;
	/**
	 * Rows of the latest SFA_Order_Header page. Only the paged modes (1, 2, 4, 5) fill it, and its
	 * rows are then appended to showData.
	 */
	private List<SFAOrderHeader> datas;
	/**
	 * Backs MyAdapter. In the paged modes, pages pile up here until a search or reset clears it.
	 * In the other modes each response replaces it.
	 */
	private List<SFAOrderHeader> showData;// 显示的数据集合
	private MyAdapter adapter;
	private CheckBox cbAll;
	private LinearLayout llBottom;
	/**
	 * Status labels indexed by status id in normal modes (0 to 5). In recycle modes, positions 0,
	 * 1 and 2 stand for statuses 1, 4 and 9.
	 */
	private String[] ddState;
	/**
	 * Text colours in the same order as ddState, so ddState[i] and colors[i] always describe the
	 * same status.
	 */
	private int[] colors;

	/**
	 * Last paged response. The scroll listener reads Table1.get(0).IsLastPage from it to decide
	 * whether to request another page.
	 */
	private OrderHisModel mOrderHisModel;
	/**
	 * Keyword from the search box. It is sent as CustName in most modes and as KeyWord in modes 3
	 * and 6.
	 */
	private String searchStr;
	/**
	 * Comma list of selected status codes, or "-1" when no status button is selected.
	 */
	private String searchState;
	/**
	 * ddStr is the comma list of sale source ids sent as SaleSourceID. dyStr is the print flags
	 * sent as IsPrint; "0,1" means both printed and unprinted.
	 */
	private String ddStr, dyStr;
	private ListView lvOrder;
	private DrawerLayout drawerLayout;
	private ImageView ivSearch, ivShaixuan;
	private EditText etSearch;
	private LinearLayout llDdzt, llHsdzt, llEPM;
	/**
	 * Number of numbered toggle buttons per group. The loops build ids such as ddzt1..ddztN from
	 * these, so each count must match the buttons in the layout. MaxStateOrder drops to 3 in
	 * recycle modes, and MaxTypeOrder is set per mode in onCreateView.
	 */
	private int MaxStateOrder = 5, MaxStateTime = 5, MaxTypeOrder, MaxStatePrint = 2;
	/**
	 * Mode number from the arguments. The same name is shadowed inside onCreateView by the title
	 * TextView, so the code there uses this.txtTop for the field.
	 */
	private int txtTop;
	/**
	 * Labels written over the tvDdzt1..5 texts in return modes (2 and 5), taken in button order.
	 */
	private String[] ddztArray = { "已保存", "待收货", "收货中", "已收货", "已作废" };
	private CustomerData custoData;
	/**
	 * Read from the arguments, then overwritten in onCreateView with 51, 53 or 57 according to the
	 * mode before any request is made.
	 */
	private int orderType;
	private View emptyView, footView;
	/**
	 * True only when the config value IsShowPrice is exactly "1". It controls the total block in
	 * list rows and the choice of print layout.
	 */
	private boolean IsShowPrice;
	private boolean isNeedFresh;
	/**
	 * 已选择的订单id集合
	 */
	private ArrayList<String> orderIdList;
	/**
	 * Maps each selected order id to itself, acting as a set. Because it lives outside showData,
	 * selections survive a new search or page. freshOrderNum keeps it in step with the rows'
	 * isSelect flags.
	 */
	private HashMap<String, String> orderIdMap;// 已选择的id存放map
	private TextView tvMaterType;
	private List<BasMaterTypeData> typeDatas;
	/**
	 * Level-1 material types, each holding its selectable children. Built by loadBasMaterType and
	 * shown in the two-column popup.
	 */
	private List<BaseMaterType> types;
	/**
	 * Comma-joined ids and names of the saved material type selection. The ids go out as
	 * matertypeids, and the names fill tvMaterType.
	 */
	private String materTypeIdStr, materTypeNameStr;
	/**
	 * 0 filters by order date and 1 by delivery date. Only modes 1 and 2 show the switch, but the
	 * value is sent in every SFA_Order_Header request.
	 */
	private int IsDelivery;
	private RelativeLayout rlB2B;
	/**
	 * Key that scopes this screen's saved filters in the local tables Report_Condition_Value and
	 * Base_MaterType_Select. Each mode therefore keeps its own saved material type choice.
	 */
	private String moduleId;
	/**
	 * True when TrSetData.isSpecialws is "1". It adds the EPM source buttons and switches to the
	 * seven-code source list.
	 */
	private boolean isSpecialws;// 是否是特殊的门店，有EPM和正常的销售

	/**
	 * Registers the page name as the class's simple name with BaseFragment.
	 */
	public SjddPrint() {
		setPageName(getClass().getSimpleName());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// On later calls the cached root is detached from its old parent, because a View can have
		// only one parent and adding it again would throw.
		if (root == null) {
			root = View.inflate(manageActivity, R.layout.sjdd_print, null);
		} else {
			ViewGroup parent = (ViewGroup) root.getParent();
			if (parent != null) {
				parent.removeView(root);
			}
		}
		// The empty listener makes the root clickable, so touches on empty areas are consumed here
		// instead of reaching whatever lies underneath.
		root.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		setBtnBack(root);
		Bundle arg = getArguments();
		// Requires a non-null arguments bundle. The customer is only used by the mode 3 and 6
		// request and when opening an order's detail page.
		custoData = (CustomerData) arg.getSerializable("CustomerData");
		String IsShowPriceStr = ConfigData.getConfigValue("IsShowPrice");
		IsShowPrice = "1".equals(IsShowPriceStr);
		// The mode number; every later branch in this class switches on it.
		txtTop = getArguments().getInt("titleTop");
		// 1- App实时零售单2-B2B销售订单3-B2B销售接收列表4-App历史零售单5-B2B退货6-B2B退货接收列表7-品牌核销8-车销核销9-机构核销
		orderType = getArguments().getInt("orderType");
		// Read once per view creation. Later changes to TrSetData are not seen until the view is
		// created again.
		isSpecialws = "1".equals(TrSetData.isSpecialws);
		orderIdMap = new HashMap<String, String>();
		showData = new ArrayList<SFAOrderHeader>();
		tvOrderDate = (TextView) root.findViewById(R.id.tvOrderDate);
		tvDeliveryDate = (TextView) root.findViewById(R.id.tvDeliveryDate);
		llDateType = (LinearLayout) root.findViewById(R.id.llDateType);
		// Only modes 1 and 2 offer the order-date / delivery-date switch. Mode 2 relabels the
		// second option.
		if (txtTop == 1 || txtTop == 2) {
			llDateType.setVisibility(View.VISIBLE);
			if (txtTop == 2) {
				tvDeliveryDate.setText("按收货日期");
			}
		} else {
			llDateType.setVisibility(View.GONE);
		}

		// Recycle modes have only three statuses. The adapter maps status 1 to index 0, 4 to index
		// 1 and 9 to index 2.
		if (txtTop == 7 || txtTop == 8 || txtTop == 9) {
			ddState = new String[] { getString(R.string.hsdzt1), getString(R.string.hsdzt4),
					getString(R.string.hsdzt5) };
			colors = new int[] { manageActivity.getSkinColor(R.color.dd_state_color1),
					manageActivity.getSkinColor(R.color.dd_state_color4), manageActivity.getSkinColor(R.color.light_gray) };
		} else {
			// 品牌退货和品牌退货的接收列表 订单状态更改
			if (txtTop == 2 || txtTop == 5) {
				// Return modes (2 and 5) use the alternative labels for states 2 to 4. Both arrays
				// keep six entries so a status id can be used as an index.
				ddState = new String[] { getString(R.string.ddzt0), getString(R.string.ddzt1),
						getString(R.string.ddzt2_1), getString(R.string.ddzt3_1), getString(R.string.ddzt4_1),
						getString(R.string.ddzt5) };
			} else {
				ddState = new String[] { getString(R.string.ddzt0), getString(R.string.ddzt1),
						getString(R.string.ddzt2), getString(R.string.ddzt3), getString(R.string.ddzt4),
						getString(R.string.ddzt5) };

			}
			// Six colours matching the six labels, indexed the same way.
			colors = new int[] { manageActivity.getSkinColor(R.color.dd_state_color0),
					manageActivity.getSkinColor(R.color.dd_state_color1),
					manageActivity.getSkinColor(R.color.dd_state_color2), manageActivity.getSkinColor(R.color.dd_state_color3),
					manageActivity.getSkinColor(R.color.dd_state_color4), manageActivity.getSkinColor(R.color.dd_state_color5) };
		}

		// 设置TitleView
		TextView txtTop = (TextView) root.findViewById(R.id.txtTop);
		// Sets the title and the moduleId. moduleId must be known before the saved filters are
		// loaded below, because every saved-filter query is keyed by it.
		String top = "";
		switch (this.txtTop) {
			case 1:// App实时零售单
				top = getString(R.string.lsdd);
				moduleId = getString(R.string.module_sjdd);// 模块ID，用来保存筛选的状态
				break;
			case 4:// App历史零售单
				top = getString(R.string.lsdd);
				moduleId = getString(R.string.module_cxdd);
				break;
			case 2:// B2B销售退货
				top = getString(R.string.lsthd);
				moduleId = getString(R.string.module_spth);
				break;
			case 5:// B2B销售退货接收列表
				top = getString(R.string.lsthd);
				moduleId = getString(R.string.module_cxth);
				break;
			case 7:// 品牌核销订单历史
				// 1-已保存、4-已完成、9-已作废
				top = getString(R.string.lshsd);
				moduleId = getString(R.string.module_bzhs);
				break;
			case 8:// 车销核销历史订单
				// 1-已保存、4-已完成、9-已作废
				top = getString(R.string.lshsd);
				moduleId = getString(R.string.module_cxhs);
				break;
			case 9:// 机构核销历史
				// 1-已保存、4-已完成、9-已作废
				top = getString(R.string.lshsd);
				moduleId = getString(R.string.module_jghs);
				break;
		}

		// Order matters here: loadBasMaterType reads the saved child selections for this moduleId,
		// and getConId/getConName("3") restore the saved material type filter row whose id is 3.
		loadBasMaterType();// 确定类型
		materTypeIdStr = getConId("3");
		materTypeNameStr = getConName("3");
		tvMaterType = (TextView) root.findViewById(R.id.tvMaterType);
		tvMaterType.setText(StrUtil.nullToStr(materTypeNameStr));

		// 打印份数设置
		switch (this.txtTop) {
			// Copies to print come from a per-mode config key. StrUtil.nullToInt falls back to 1
			// when the value is missing.
			case 1:// APP实时零售单
				printNum = StrUtil.nullToInt(ConfigData.getConfigValue("APPSalesBillPrtnums"), 1);
				break;
			case 2:
				printNum = StrUtil.nullToInt(ConfigData.getConfigValue("RetSalesBillPrtnums"), 1);
				break;
			case 4:// App历史零售单
				printNum = StrUtil.nullToInt(ConfigData.getConfigValue("VanSalesBillPrtnums"), 1);
				break;
			case 5:
				printNum = StrUtil.nullToInt(ConfigData.getConfigValue("VanRetBillPrtnums"), 1);
				break;
			case 7:// 品牌售后核销
			case 8:// 车销售后核销
				printNum = StrUtil.nullToInt(ConfigData.getConfigValue("RecycleBillPrtnums"), 1);
				break;
			default:
			// Modes 3, 6, 9 and any unlisted mode print one copy.
			case 3:
			case 6:
			case 9:// 机构核销
				printNum = 1;
				break;
		}

		// Here txtTop is the local TextView, not the mode field.
		txtTop.setText(top);

		// 页面初始化
		initView();
		// 初始化状态按钮
		if (this.txtTop == 2 || this.txtTop == 5) {// 品牌退货单历史和品牌退货单接收列表
			// Return modes show the order status row and the return type row, with three return
			// types.
			llDdzt.setVisibility(View.VISIBLE);
			llHsdzt.setVisibility(View.GONE);
			llThType.setVisibility(View.VISIBLE);// 退货类型
			llDdType.setVisibility(View.GONE);// 销售类型
			llHsType.setVisibility(View.GONE);// 核销类型
			llJgType.setVisibility(View.GONE);// 机构销售类型
			MaxTypeOrder = 3;// 最大类型
		} else if (this.txtTop == 7 || this.txtTop == 8 || this.txtTop == 9) {
			// 核销单
			llDdzt.setVisibility(View.GONE);
			// Recycle modes show the three-state status row. Mode 9 uses the institution type row
			// (jghs), and modes 7 and 8 use the recycle type row (hslx).
			llHsdzt.setVisibility(View.VISIBLE);
			llThType.setVisibility(View.GONE);
			llDdType.setVisibility(View.GONE);
			if (this.txtTop == 9) {// 机构核销历史
				llHsType.setVisibility(View.GONE);
				llJgType.setVisibility(View.VISIBLE);
			} else {// 其他类型
				llHsType.setVisibility(View.VISIBLE);
				llJgType.setVisibility(View.GONE);
			}
			// Three type buttons and three status buttons, matching the codes 41/43/44 or 51/53/54
			// and the statuses 1/4/9 used in getState.
			MaxTypeOrder = 3;
			MaxStateOrder = 3;
		} else {// 其余的销售单单
			llDdzt.setVisibility(View.VISIBLE);
			llHsdzt.setVisibility(View.GONE);
			llThType.setVisibility(View.GONE);
			llDdType.setVisibility(View.VISIBLE);
			llHsType.setVisibility(View.GONE);
			llJgType.setVisibility(View.GONE);
			// Special stores show the EPM row and seven source buttons and hide the B2B button.
			// Other stores use five sources, including the B2B button rlB2B (ddlx8).
			if (isSpecialws) {
				llEPM.setVisibility(View.VISIBLE);
				MaxTypeOrder = 7;
				rlB2B.setVisibility(View.INVISIBLE);
			} else {
				llEPM.setVisibility(View.GONE);
				MaxTypeOrder = 5;
				rlB2B.setVisibility(View.VISIBLE);
			}
		}

		// One-based suffix. AppR.getId resolves the resource id from the built name, for example
		// "hsdzt" + 2 gives hsdzt2.
		int j;
		if (this.txtTop == 7 || this.txtTop == 8 || this.txtTop == 9) {// 核销单
			for (int i = 0; i < MaxStateOrder; i++) {
				j = i + 1;
				// Each toggle's tag holds its Boolean selected state. getState casts these tags
				// directly, so every button it visits must be given false here first.
				View view = root.findViewById(AppR.getId("hsdzt" + j));
				view.setOnClickListener(listenRound);
				view.setTag(false);
			}
		} else {
			for (int i = 0; i < MaxStateOrder; i++) {
				j = i + 1;
				View view = root.findViewById(AppR.getId("ddzt" + j));
				view.setOnClickListener(listenRound);
				view.setTag(false);
				// In return modes the status button captions are replaced from ddztArray by
				// position.
				if (this.txtTop == 2 || this.txtTop == 5) {// 品牌退货无此状态
					TextView id = (TextView) root.findViewById(AppR.getId("tvDdzt" + j));
					id.setText(ddztArray[i]);
				}
			}
		}

		// 订单打印状态
		for (int i = 0; i < MaxStatePrint; i++) {
			j = i + 1;
			View view = root.findViewById(AppR.getId("dyzt" + j));
			view.setOnClickListener(listenRound);
			view.setTag(false);
		}
		// 快捷时间
		for (int i = 0; i < MaxStateTime; i++) {
			j = i + 1;
			View view = root.findViewById(AppR.getId("ddsj_select" + j));
			view.setOnClickListener(listen1);
			view.setTag(false);
		}

		// Type buttons toggle independently through listenCirCle. The id prefix depends on the
		// mode, and getState and the reset handler must use the same prefixes.
		if (this.txtTop == 2 || this.txtTop == 5) {
			for (int i = 0; i < MaxTypeOrder; i++) {
				j = i + 1;
				View view = root.findViewById(AppR.getId("thlx" + j));
				view.setOnClickListener(listenCirCle);
				view.setTag(false);
			}
		} else if (this.txtTop == 7 || this.txtTop == 8) {
			// 品牌核销订单历史和车销核销订单历史
			for (int i = 0; i < MaxTypeOrder; i++) {
				j = i + 1;
				View view = root.findViewById(AppR.getId("hslx" + j));
				view.setOnClickListener(listenCirCle);
				view.setTag(false);
			}
		} else if (this.txtTop == 9) {// 机构核销历史
			for (int i = 0; i < MaxTypeOrder; i++) {
				j = i + 1;
				View view = root.findViewById(AppR.getId("jghs" + j));
				view.setOnClickListener(listenCirCle);
				view.setTag(false);
			}
		} else {
			for (int i = 0; i < MaxTypeOrder; i++) {
				j = i + 1;
				View view;
				if (isSpecialws) {
					view = root.findViewById(AppR.getId("ddlx" + (i + 1)));
				} else {
					// For normal stores the five positions map to ddlx1, ddlx2, ddlx3, ddlx7 and
					// ddlx8. For example, position 3 becomes ddlx7 and position 4 becomes ddlx8.
					// getState and reset repeat this mapping, so all three places must change
					// together.
					if (MaxTypeOrder == 5 && i == 3) {
						view = root.findViewById(AppR.getId("ddlx" + (i + 4)));
					} else if (MaxTypeOrder == 5 && i == 4) {
						view = root.findViewById(AppR.getId("ddlx" + (i + 4)));
					} else {
						view = root.findViewById(AppR.getId("ddlx" + (i + 1)));
					}
				}
				view.setOnClickListener(listenCirCle);
				view.setTag(false);
			}
		}

		// Starts with the first quick date button selected. This matches the today-to-today range
		// initView writes into the date fields.
		View selectOfAll = root.findViewById(AppR.getId("ddsj_select1"));
		selectOfAll.setTag(true);
		setState(selectOfAll, true, 2);
		// Same defaults that getState produces when nothing is selected, so the first load and an
		// empty filter send identical parameters.
		searchState = "-1";
		dyStr = "0,1";
		switch (this.txtTop) {
			case 2:// B2B品牌正常退货订单
			case 5:// B2B品牌正常退货接收列表
				ddStr = "24,25,21";
				break;
			case 7:// 品牌包装回收
			case 8:// 车销包装回收
				ddStr = "41,43,44";
				break;
			case 9:// 机构核销
				ddStr = "51,53,54";
				break;
			default:
				if (isSpecialws) {
					ddStr = "4,5,6,7,9,10,1";
				} else {
					ddStr = "4,5,6,1,19";
				}
		}

		// Fixes the OrderType sent to the server. The default label falls into the 1/4 group, so
		// modes 3 and 6 also get 51.
		switch (this.txtTop) {
			default:
			case 1:// APP实时零售单
			case 4:// APP历史零售单
				searchStr = "";
				orderType = 51;
				break;
			case 2:// 品牌退货
			case 5:// 品牌退货接收列表
				searchStr = "";
				orderType = 53;
				break;
			case 7:// 品牌包装回收
			case 8:// 车销包装回收
			case 9:// 机构核销
				searchStr = "";
				orderType = 57;
				break;
		}

		// First load shows the progress dialog. The listeners are wired after the request has been
		// queued.
		initData(true);
		listener();
		// Only the SFA_Order_Header modes page their results. The other requests send no
		// PageIndex.
		if (this.txtTop == 1 || this.txtTop == 2 || this.txtTop == 4 || this.txtTop == 5) {
			// 历史核销单不分页
			lvOrder.setOnScrollListener(new OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView arg0, int arg1) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
									 int totalItemCount) {
					// An empty list has no last row to reach, so there is nothing to load.
					if (lvOrder.getCount() == 0) {
						return;
					}
					// 到最底部的时候设置ListView的最后一个条目的保存位置为该ListView的滚动位置
					if (lvOrder.getLastVisiblePosition() >= lvOrder.getCount() - 1) {
						// 加载数据
						if (!isLoadingMore && mOrderHisModel != null && mOrderHisModel.Table1 != null && mOrderHisModel.Table1.get(0).IsLastPage == 1) {
							// A new page is requested only when the last row is visible, no load
							// is running, and the first Table1 row of the last response has
							// IsLastPage equal to 1. The flag stops repeated onScroll calls from
							// firing duplicate requests; the response callback clears it.
							isLoadingMore = true;
							footView.setVisibility(View.VISIBLE);
							pageIndex++;
							// Scrolls to the end so the loading footer can be seen.
							lvOrder.setSelection(lvOrder.getCount());
							// showData is not cleared, so this page's rows are appended. For
							// example, pageIndex 2 adds its rows after page 1's. The progress
							// dialog is suppressed.
							initData(false);
						}
					}
				}
			});
		}
		return root;
	}

	/**
	 * 初始化页面
	 */
	private void initView() {
		// Looks up the views that onCreateView and listener() use. The visibility branches in
		// onCreateView need these fields to be set first.
		footView = root.findViewById(R.id.footView);
		ivShaixuan = (ImageView) root.findViewById(R.id.right);
		ivShaixuan.setImageResource(R.drawable.shaixuan_white);
		ivShaixuan.setVisibility(View.VISIBLE);
		drawerLayout = (DrawerLayout) root.findViewById(R.id.drawerlayout);
		lvOrder = (ListView) root.findViewById(R.id.lvOrder);
		etSearch = (EditText) root.findViewById(R.id.edit);
		etSearch.setHint("客户名称/客户编号/订单编号");
		ivSearch = (ImageView) root.findViewById(R.id.query);
		right_lay = root.findViewById(R.id.end);
		// Consumes clicks on the drawer panel so they do not reach the list behind it. back() also
		// checks this view's visibility to tell whether the drawer is open.
		right_lay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		emptyView = root.findViewById(R.id.emptyView);
		cbAll = (CheckBox) root.findViewById(R.id.cbAll);
		llCbAll = (LinearLayout) root.findViewById(R.id.llCbAll);
		tvOrderNum = (TextView) root.findViewById(R.id.tvOrderNum);
		tvPrint = (TextView) root.findViewById(R.id.tvPrint);
		llBottom = (LinearLayout) root.findViewById(R.id.llBottom);
		tvUser = (TextView) root.findViewById(R.id.tvUser);

		tvStartDate = (TextView) root.findViewById(R.id.tvStartDate);
		tvEndDate = (TextView) root.findViewById(R.id.tvEndDate);
		// Both dates default to today in yyyy-MM-dd, the format sent as bgndate/enddate and parsed
		// back by the date pickers.
		tvStartDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
		tvEndDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));

		tvCancel = (TextView) root.findViewById(R.id.reset);
		tvSure = (TextView) root.findViewById(R.id.sure);

		llDdzt = (LinearLayout) root.findViewById(R.id.ddzt);
		llHsdzt = (LinearLayout) root.findViewById(R.id.hsdzt);
		llDdType = (LinearLayout) root.findViewById(R.id.llDdType);// 销售订单类型
		llThType = (LinearLayout) root.findViewById(R.id.llThType);// 品牌退货订单类型
		llHsType = (LinearLayout) root.findViewById(R.id.llHsType);// 核销类型
		llEPM = (LinearLayout) root.findViewById(R.id.llEPM);// EPM的布局，有的门店是EPM
		rlB2B = (RelativeLayout) root.findViewById(R.id.ddlx8);
		llJgType = (LinearLayout) root.findViewById(R.id.llJgType);// 机构售后核销
	}

	/**
	 * Returns set_name from the first Report_Condition_Value row matching the id and this
	 * moduleId. Returns "" when there is no row or the cursor is null.
	 */
	private String getConName(String id) {
		DBUtil db = TrSetData.getDbUser();
		Cursor cursor = db.getRawSql("select * from Report_Condition_Value where id='" + id + "' and ModuleID='" + moduleId + "'",
				null);
		String setName = "";
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndex("set_name");
				setName = cursor.getString(columnIndex);
			}
			cursor.close();
		}
		return setName;
	}

	/**
	 * Same lookup as getConName but returns set_value, which holds the comma list of saved
	 * material type ids.
	 */
	private String getConId(String id) {
		DBUtil db = TrSetData.getDbUser();
		Cursor cursor = db.getRawSql("select * from Report_Condition_Value where id='" + id + "' and ModuleID='" + moduleId + "'",
				null);
		String setValue = "";
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndex("set_value");
				setValue = cursor.getString(columnIndex);
			}
			cursor.close();
		}
		return setValue;
	}

	/**
	 * Turns the drawer's toggle tags into the filter strings the next initData sends. It must run
	 * before the request, because initData only reads the fields.
	 */
	private void getState() {
		String searchKey = etSearch.getText().toString();
		StringBuilder builder = new StringBuilder();
		if (this.txtTop == 7 || this.txtTop == 8 || this.txtTop == 9) {// 核销单
			// 1-已保存、4-已完成、9-已作废
			int i = 0;
			// Recycle statuses by position: 0 gives 1, 1 gives 4, 2 gives 9. Selecting the first
			// and third buttons yields "1,9".
			for (; i < MaxStateOrder; i++) {
				View view = root.findViewById(AppR.getId("hsdzt" + (i + 1)));
				boolean tag = (boolean) view.getTag();
				if (tag) {
					if (builder.length() > 0) {
						builder.append(",");
					}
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
				View view = root.findViewById(AppR.getId("ddzt" + (i + 1)));
				boolean tag = (boolean) view.getTag();
				if (tag) {
					if (builder.length() > 0) {
						builder.append(",");
					}
					// Ordinary statuses use the one-based position, except that the last button
					// means status 9. With five buttons, selecting ddzt2 and ddzt5 yields "2,9".
					if (i == MaxStateOrder - 1) {// 最后一个是已作废
						builder.append(9);
					} else {
						builder.append((i + 1));
					}
				}
			}
		}

		// No status selected means "-1", the same value used on first load and after reset.
		searchState = builder.length() == 0 ? "-1" : builder.toString();
		searchStr = searchKey;

		StringBuilder builder1 = new StringBuilder();
		for (int i = 0; i < MaxStatePrint; i++) {
			View view = root.findViewById(AppR.getId("dyzt" + (i + 1)));
			boolean tag = (boolean) view.getTag();
			if (tag) {
				if (builder1.length() > 0) {
					builder1.append(",");
				}
				// The first print button selects printed (1) and the second unprinted (0).
				// Selecting both gives "1,0"; selecting neither gives "0,1".
				if (i == 0) {
					builder1.append("1");
				} else if (i == 1) {
					builder1.append("0");
				}
			}
		}
		dyStr = builder1.length() == 0 ? "0,1" : builder1.toString();

		StringBuilder builder2 = new StringBuilder();
		// Each branch translates type button positions into source codes. When none is selected,
		// the mode's full default list is sent, the same one set in onCreateView and on reset.
		if (this.txtTop == 2 || this.txtTop == 5) {// 品牌退货单历史和品牌退货单接收列表
			for (int i = 0; i < MaxTypeOrder; i++) {
				View view = root.findViewById(AppR.getId("thlx" + (i + 1)));
				boolean tag = (boolean) view.getTag();
				if (tag) {
					if (builder2.length() > 0) {
						builder2.append(",");
					}
					// Return sources: positions 0, 1 and 2 give 24, 25 and 21. Selecting only the
					// second gives "25".
					switch (i) {
						case 0:
							builder2.append(24);
							break;
						case 1:
							builder2.append(25);
							break;
						case 2:
							builder2.append(21);
							break;
					}
				}
			}
			ddStr = builder2.length() == 0 ? "24,25,21" : builder2.toString();
		} else if (this.txtTop == 7 || this.txtTop == 8) {
			// 品牌或车销核销历史
			for (int i = 0; i < MaxTypeOrder; i++) {
				View view = root.findViewById(AppR.getId("hslx" + (i + 1)));
				boolean tag = (boolean) view.getTag();
				if (tag) {
					if (builder2.length() > 0) {
						builder2.append(",");
					}
					// Recycle sources for modes 7 and 8: positions 0, 1 and 2 give 41, 43 and 44.
					switch (i) {
						case 0:
							builder2.append(41);
							break;
						case 1:
							builder2.append(43);
							break;
						case 2:
							builder2.append(44);
							break;
					}
				}
			}
			ddStr = builder2.length() == 0 ? "41,43,44" : builder2.toString();
		} else if (this.txtTop == 9) {
			// 机构核销
			for (int i = 0; i < MaxTypeOrder; i++) {
				View view = root.findViewById(AppR.getId("jghs" + (i + 1)));
				boolean tag = (boolean) view.getTag();
				if (tag) {
					if (builder2.length() > 0) {
						builder2.append(",");
					}
					// Institution recycle sources for mode 9: positions 0, 1 and 2 give 51, 53 and
					// 54.
					switch (i) {
						case 0:
							builder2.append(51);
							break;
						case 1:
							builder2.append(53);
							break;
						case 2:
							builder2.append(54);
							break;
					}
				}
			}
			ddStr = builder2.length() == 0 ? "51,53,54" : builder2.toString();
		} else {
			for (int i = 0; i < MaxTypeOrder; i++) {
				View view;
				// The view lookup here must match the one in onCreateView so the tag read belongs
				// to the same button that was toggled.
				if (isSpecialws) {
					view = root.findViewById(AppR.getId("ddlx" + (i + 1)));
				} else {
					if (MaxTypeOrder == 5 && i == 3) {
						view = root.findViewById(AppR.getId("ddlx" + (i + 4)));
					} else if (MaxTypeOrder == 5 && i == 4) {
						view = root.findViewById(AppR.getId("ddlx" + (i + 4)));
					} else {
						view = root.findViewById(AppR.getId("ddlx" + (i + 1)));
					}
				}
				boolean tag = (boolean) view.getTag();
				if (tag) {
					if (builder2.length() > 0) {
						builder2.append(",");
					}
					// Special stores have seven sources in button order 4, 5, 6, 7, 9, 10, 1.
					// Others have five: 4, 5, 6, 1, 19.
					if (isSpecialws) {// 如果是有EPM和B2B两个的门店订单来源内容多一些
						switch (i) {
							case 0:// 手机订单
								builder2.append(4);
								break;
							case 1:// 车销订单
								builder2.append(5);
								break;
							case 2:// 微信订单
								builder2.append(6);
								break;
							case 3:// EPM订单
								builder2.append(7);
								break;
							case 4:// EPM-B2B
								builder2.append(9);
								break;
							case 5:// EPM-SFA
								builder2.append(10);
								break;
							case 6:// 普通销售订单
								builder2.append(1);
								break;
						}
					} else {
						switch (i) {
							case 0:// 手机订单
								builder2.append(4);
								break;
							case 1:// 车销订单
								builder2.append(5);
								break;
							case 2:// 微信订单
								builder2.append(6);
								break;
							case 3:// 普通销售订单
								builder2.append(1);
								break;
							case 4:// B2B订单
								builder2.append(19);
								break;
						}
					}

				}
			}
			// Empty selection falls back to the full list for the store kind.
			ddStr = builder2.length() == 0 ? isSpecialws ? "4,5,6,7,9,10,1" : "4,5,6,1,19" : builder2.toString();
		}
		Log.i("ok", "ddlx:" + ddStr);
	}

	/**
	 * Sends the current filters and shows the result. isShow only controls the progress dialog.
	 * Whether rows are appended or replaced depends on the mode and on whether the caller cleared
	 * showData.
	 */
	private void initData(final boolean isShow) {
		String bgnDate = tvStartDate.getText().toString();
		String endDate = tvEndDate.getText().toString();
		String url;
		TextView tvTitleUser = (TextView) root.findViewById(R.id.tvTitleUser);
		LinearLayout llUser = (LinearLayout) root.findViewById(R.id.llUser);
		tvTitleUser.setVisibility(View.VISIBLE);
		llUser.setVisibility(View.VISIBLE);
		String userStr = "";
		// Joins the chosen user ids with commas, for example ids A and B give "A,B". With no users
		// chosen, an empty string is sent.
		if (driverList != null && driverList.size() > 0) {
			for (int i = 0; i < driverList.size(); i++) {
				if (i == 0) {
					userStr = userStr + driverList.get(i).getUserid();
				} else {
					userStr = userStr + "," + driverList.get(i).getUserid();
				}
			}
		}

		// Modes 1, 2, 4 and 5 use the report download API; every other mode uses the page download
		// API.
		if (txtTop == 1 || txtTop == 2 || txtTop == 4 || txtTop == 5) {
			url = DMSGlobalService.getAPIDownLoadReport(manageActivity);
		} else {
			url = DMSGlobalService.getAPIPageDownload(manageActivity);
		}

		BaseReqModel baseReqModel = null;
		if (txtTop == 1 || txtTop == 2 || txtTop == 4 || txtTop == 5) {// SFA_Order_Header
			// Paged order header query. PageIndex is sent only here, which is why only these modes
			// attach the scroll listener.
			TableModel tableModel = new TableModel("SFA_Order_Header").addParams("CustName", searchStr)
					.addParams("Status", searchState).addParams("bgndate", bgnDate).addParams("enddate", endDate)
					.addParams("matertypeids", StrUtil.nullToStr(materTypeIdStr)).addParams("OrderType", orderType)
					.addParams("SaleSourceID", ddStr).addParams("IsPrint", dyStr).addParams("UserStr", userStr)
					.addParams("IsDelivery", IsDelivery).addParams("PageIndex", pageIndex);
			baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{tableModel});
		} else if (this.txtTop == 3 || this.txtTop == 6) {// 售后核销历史单;B2B退货接收列表
			// Modes 3 and 6 filter by the passed customer's code and send the keyword separately
			// as KeyWord.
			TableModel tableModel = new TableModel("SFA_Order_HeaderList").addParams("CustName", custoData.CustomerCode)
					.addParams("Status", searchState).addParams("bgndate", bgnDate).addParams("enddate", endDate)
					.addParams("matertypeids", StrUtil.nullToStr(materTypeIdStr)).addParams("OrderType", orderType)
					.addParams("SaleSourceID", ddStr).addParams("IsPrint", dyStr).addParams("KeyWord", searchStr);
			baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{tableModel});
		} else if (this.txtTop == 7 || this.txtTop == 8 || this.txtTop == 9) {// 品牌核销历史列表
			// Recycle history query. isRecycled is 2 for mode 9 and 1 for modes 7 and 8.
			TableModel tableModel = new TableModel("SFA_Order_Header_HS").addParams("CustName", searchStr)
					.addParams("Status", searchState).addParams("bgndate", bgnDate).addParams("enddate", endDate)
					.addParams("matertypeids", StrUtil.nullToStr(materTypeIdStr)).addParams("OrderType", orderType)
					.addParams("SaleSourceID", ddStr).addParams("IsPrint", dyStr).addParams("UserStr", userStr)
					.addParams("isRecycled", this.txtTop == 9 ? 2 : 1);
			baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{tableModel});
		}
		String jsonStr = new GsonBuilder().create().toJson(baseReqModel);
		Log.i("ok", "body:" + jsonStr);

		// Full generic type so that jsonToObj can parse the body into BaseResModel<BaseModel>.
		Type rootType = new TypeToken<BaseResModel<BaseModel>>() {
		}.getType();
		DMSAsynTask dmsAsynTask = DMSAsynTask.create(getActivity());
		dmsAsynTask.setShow(isShow);
		dmsAsynTask.addLoginComm().setParameter(url).setParameterBody(jsonStr)
				.setCallback(new DMSAsynTask.Callback() {

					@Override
					public void processing(DataResult dr) {
						// Runs for success and failure alike, so a failed page load does not leave
						// the footer showing or block the next scroll from retrying.
						footView.setVisibility(View.GONE);
						isLoadingMore = false;
						if (dr.isResult()) {
							// Parses the response text inside dr, after which getDatas returns the
							// typed model.
							DMSGlobalService.jsonToObj(dr, rootType);
							@SuppressWarnings("unchecked")
							BaseResModel<BaseModel> result = (BaseResModel<BaseModel>) dr.getDatas();
							// Three levels of success are checked: transport, then the second flag
							// on DataResult, then the business result in the body. Each failure
							// shows its own message.
							if (dr.isResult2()) {
								if (result.isResult()) {
									String[] allItem = manageActivity.getResources().getStringArray(R.array.lsdd_status);
									// Recycle and 3/6 modes replace showData with the new list.
									// Paged modes append the page's Table rows to the existing
									// list.
									if (txtTop == 7 || txtTop == 8 || txtTop == 9) {
										showData = result.getData().getSFA_Order_Header_HS();
									} else if (txtTop == 3 || txtTop == 6) {
										showData = result.getData().getSFA_Order_HeaderList();
									} else {
										mOrderHisModel = result.getData().getSFA_Order_Header();
										datas = mOrderHisModel.Table;
										if (datas != null) {
											showData.addAll(datas);
										}
									}
									// Rows whose ids are still in orderIdMap are marked selected
									// again, so ticks survive searches and new pages.
									if (showData != null && showData.size() > 0) {
										for (int i = 0; i < showData.size(); i++) {
											SFAOrderHeader l = showData.get(i);
											if (orderIdMap != null) {
												if (orderIdMap.containsKey(l.getOrderID())) {
													l.isSelect = true;
												}
											}
										}
									}
									// A new adapter is set on every response, so the list is
									// rebuilt from showData.
									adapter = new MyAdapter();
									lvOrder.setAdapter(adapter);
									// The empty view and bottom bar switch together: the print bar
									// is hidden whenever there is nothing to select.
									if (showData == null || showData.size() == 0) {
										llBottom.setVisibility(View.GONE);
										emptyView.setVisibility(View.VISIBLE);
										lvOrder.setEmptyView(emptyView);
									} else {
										emptyView.setVisibility(View.GONE);
										llBottom.setVisibility(View.VISIBLE);
									}
									// Brings orderIdMap, the count label and the select-all box in
									// line with the rows just loaded.
									freshOrderNum();
								} else {
									DialogUtil.showToast(result.getErrorMsg());
								}
							} else {
								DialogUtil.showToast(dr.getInfo());
							}
						} else {
							DialogUtil.showToast(dr.getInfo());
						}
					}

					@Override
					public void doInBackground(DataResult dr) {
					}
				}).execute("");
	}

	/**
	 * 设置状态
	 *
	 * @param view  当前点击的View
	 * @param state 选择状态
	 * @param shape 背景样式 1-方圆 2-椭圆
	 */
	private void setState(View view, boolean state, int shape) {
		// Only changes the look of the child tagged "text". The caller must also set the view's
		// Boolean tag, or the look and the filter value drift apart.
		TextView textView = (TextView) view.findViewWithTag("text");
		if (state) {
			textView.setTextColor(getResources().getColor(R.color.white));
			if (shape == 1) {
				textView.setBackgroundResource(R.drawable.shape_round3);
			} else {
				textView.setBackgroundResource(R.drawable.shape_btn_bg);
			}
		} else {
			textView.setTextColor(getResources().getColor(R.color.top_bg_color));
			if (shape == 1) {
				textView.setBackgroundResource(R.drawable.shape_round2);
			} else {
				textView.setBackgroundResource(R.drawable.shape_btn_bg1);
			}
		}
	}

	/**
	 * Wires all clicks on the screen and the drawer. It is called once from onCreateView after the
	 * first initData.
	 */
	private void listener() {
		ivShaixuan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				drawerLayout.openDrawer(GravityCompat.END);// 打开右侧筛选栏
			}
		});
		ivSearch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new search reads the drawer state, restarts at page 1 and clears showData so
				// the results replace rather than append.
				getState();
				pageIndex = 1;
				if (showData != null) {
					showData.clear();
				}
				initData(true);
			}
		});

		// The checkbox only displays state. Clicks go through llCbAll so that rows and the box
		// change together.
		cbAll.setClickable(false);
		cbAll.setChecked(false);
		llCbAll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles every loaded row. freshOrderNum then adds the ids to orderIdMap or
				// removes them.
				if (cbAll.isChecked()) {// 选中
					cbAll.setChecked(false);
					if (showData != null && showData.size() > 0) {
						for (int i = 0; i < showData.size(); i++) {
							SFAOrderHeader s = showData.get(i);
							s.isSelect = false;
						}
					}
				} else {
					cbAll.setChecked(true);
					if (showData != null && showData.size() > 0) {
						for (int i = 0; i < showData.size(); i++) {
							SFAOrderHeader s = showData.get(i);
							s.isSelect = true;
						}
					}
				}

				adapter.notifyDataSetChanged();
				freshOrderNum();
			}
		});

		tvPrint.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				print();
			}
		});

		tvCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reset returns every toggle's tag and look to unselected, except the first quick
				// date button, which is reselected to match the today range set below.
				if (txtTop == 7 || txtTop == 8 || txtTop == 9) {
					for (int i = 0; i < MaxStateOrder; i++) {
						View view = root.findViewById(AppR.getId("hsdzt" + (i + 1)));
						setState(view, false, 1);
						view.setTag(false);
					}
				} else {
					// 订单状态
					for (int i = 0; i < MaxStateOrder; i++) {
						View view = root.findViewById(AppR.getId("ddzt" + (i + 1)));
						setState(view, false, 1);
						view.setTag(false);
					}
				}

				// 快捷时间
				for (int i = 0; i < MaxStateTime; i++) {
					View view = root.findViewById(AppR.getId("ddsj_select" + (i + 1)));
					if (i == 0) {
						setState(view, true, 2);
						view.setTag(true);
					} else {
						setState(view, false, 2);
						view.setTag(false);
					}
				}

				// 打印状态
				for (int i = 0; i < MaxStatePrint; i++) {
					View view = root.findViewById(AppR.getId("dyzt" + (i + 1)));
					setState(view, false, 1);
					view.setTag(false);
				}

				if (txtTop == 2 || txtTop == 5) {
					for (int i = 0; i < MaxTypeOrder; i++) {
						View view = root.findViewById(AppR.getId("thlx" + (i + 1)));
						view.setOnClickListener(listenCirCle);
						setState(view, false, 2);
						view.setTag(false);
					}
				} else if (txtTop == 7 || txtTop == 8) {
					for (int i = 0; i < MaxTypeOrder; i++) {
						View view = root.findViewById(AppR.getId("hslx" + (i + 1)));
						view.setOnClickListener(listenCirCle);
						setState(view, false, 2);
						view.setTag(false);
					}
				} else if (txtTop == 9) {// 机构核销
					for (int i = 0; i < MaxTypeOrder; i++) {
						View view = root.findViewById(AppR.getId("jghs" + (i + 1)));
						view.setOnClickListener(listenCirCle);
						setState(view, false, 2);
						view.setTag(false);
					}
				} else {
					// 订单类型
					for (int i = 0; i < MaxTypeOrder; i++) {
						View view;
						if (isSpecialws) {
							view = root.findViewById(AppR.getId("ddlx" + (i + 1)));
						} else {
							if (MaxTypeOrder == 5 && i == 3) {
								view = root.findViewById(AppR.getId("ddlx" + (i + 4)));
							} else if (MaxTypeOrder == 5 && i == 4) {
								view = root.findViewById(AppR.getId("ddlx" + (i + 4)));
							} else {
								view = root.findViewById(AppR.getId("ddlx" + (i + 1)));
							}
						}
						setState(view, false, 2);
						view.setTag(false);
					}
				}

				// Restores the same defaults onCreateView uses, so an unfiltered request follows.
				drawerLayout.closeDrawers();
				searchStr = "";
				searchState = "-1";
				dyStr = "0,1";
				switch (txtTop) {
					case 2: // B2B品牌正常退货订单
					case 5: // B2B品牌正常退货接收列表
						ddStr = "24,25,21";
						break;
					case 7: // 品牌包装回收
					case 8: // 车销包装回收
						ddStr = "41,43,44";
						break;
					case 9:// 机构
						ddStr = "51,53,54";
						break;
					default:
						if (isSpecialws) {
							ddStr = "4,5,6,7,9,10,1";
						} else {
							ddStr = "4,5,6,1,19";
						}
						break;
				}
				// Clears the chosen users. initData then sends an empty UserStr.
				driverList = new ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept>();
				tvUser.setText("");
				// Only modes 1 and 2 show the date-type switch, so only they reset it to order
				// date.
				if (txtTop == 1 || txtTop == 2) {
					IsDelivery = 0;
					tvOrderDate.setTextColor(getResources().getColor(R.color.white));
					tvOrderDate.setBackground(getResources().getDrawable(R.drawable.shape_round_corner_select));
					tvDeliveryDate.setTextColor(getResources().getColor(R.color.light_gray));
					tvDeliveryDate.setBackground(getResources().getDrawable(R.drawable.shape_round_corner_unselect));
				}
				pageIndex = 1;
				if (showData != null) {
					showData.clear();
				}
				tvStartDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
				tvEndDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
				materTypeIdStr = "";
				materTypeNameStr = "";
				tvMaterType.setText("");

				// Removes this module's saved material type filter from both tables, so the next
				// load of saved state finds nothing.
				DBUtil db = TrSetData.getDbUser();
				db.execSQL("delete from Report_Condition_Value where ModuleID='" + moduleId + "'");
				db.execSQL("delete from Base_MaterType_Select where ModuleID='" + moduleId + "'");

				initData(true);
			}
		});

		tvSure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Applies the drawer filters: reads state, restarts at page 1, reloads, then
				// closes the drawer.
				getState();
				pageIndex = 1;
				if (showData != null) {
					showData.clear();
				}
				initData(true);
				drawerLayout.closeDrawers();
			}
		});

		tvUser.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the current user list to the picker. The result arrives with request code
				// 1218 in onActivityResult.
				UserListMain userListMain = new UserListMain();
				Bundle bundle = new Bundle();
				bundle.putSerializable("users", driverList);
				openPageForResult(userListMain, bundle, 1218);
			}
		});

		tvOrderDate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// IsDelivery 0 filters by order date. The two buttons are styled as a pair so
				// exactly one looks selected.
				IsDelivery = 0;
				tvOrderDate.setTextColor(getResources().getColor(R.color.white));
				tvOrderDate.setBackground(getResources().getDrawable(R.drawable.shape_round_corner_select));
				tvDeliveryDate.setTextColor(getResources().getColor(R.color.light_gray));
				tvDeliveryDate.setBackground(getResources().getDrawable(R.drawable.shape_round_corner_unselect));
			}
		});

		tvDeliveryDate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// IsDelivery 1 filters by delivery date.
				IsDelivery = 1;
				tvDeliveryDate.setTextColor(getResources().getColor(R.color.white));
				tvDeliveryDate.setBackground(getResources().getDrawable(R.drawable.shape_round_corner_select));
				tvOrderDate.setTextColor(getResources().getColor(R.color.light_gray));
				tvOrderDate.setBackground(getResources().getDrawable(R.drawable.shape_round_corner_unselect));
			}
		});

		LinearLayout llStartDate = (LinearLayout) root.findViewById(R.id.llStartDate);
		llStartDate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				TimePickerView pickerView = new TimePickerBuilder(manageActivity,
						new OnTimeSelectListener() {

							@Override
							public void onTimeSelect(Date date, View v) {
								// A date picked by hand no longer matches any preset, so all quick
								// date buttons are deselected.
								tvStartDate.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
								for (int i = 0; i < MaxStateTime; i++) {
									View view = root.findViewById(AppR.getId("ddsj_select" + (i + 1)));
									view.setTag(false);
									setState(view, false, 2);
								}
							}
						}).build();
				// The picker opens on the date currently shown, parsed with the same yyyy-MM-dd
				// pattern used to write it.
				pickerView.setDate(
						DateUtil.dateToCalendar(DateUtil.getDate(tvStartDate.getText().toString(), "yyyy-MM-dd")));
				pickerView.show();
			}
		});

		LinearLayout llEndDate = (LinearLayout) root.findViewById(R.id.llEndDate);
		llEndDate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				TimePickerView pickerView = new TimePickerBuilder(manageActivity,
						new OnTimeSelectListener() {

							@Override
							public void onTimeSelect(Date date, View v) {
								// Same as the start date: choosing an end date clears the quick
								// date presets.
								tvEndDate.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
								for (int i = 0; i < MaxStateTime; i++) {
									View view = root.findViewById(AppR.getId("ddsj_select" + (i + 1)));
									view.setTag(false);
									setState(view, false, 2);
								}
							}
						}).build();
				pickerView.setDate(
						DateUtil.dateToCalendar(DateUtil.getDate(tvEndDate.getText().toString(), "yyyy-MM-dd")));
				pickerView.show();
			}
		});

		tvMaterType.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showMaterTypePopu();
			}
		});
	}

	/**
	 * 选择商品类型
	 */
	private void loadBasMaterType() {
		// Builds a two-level tree from Bas_MaterType. Each level-1 type gets a list that starts
		// with a synthetic "全部" entry, followed by its children. Level-1 types with no children
		// are left out of types.
		types = new ArrayList<BaseMaterType>();
		typeDatas = new ArrayList<BasMaterTypeData>();
		DBUtil db = TrSetData.getDbUser();
		String sql = "select * from Bas_MaterType where Level=1";
		Cursor cursor = db.getRawSql(sql, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					BaseMaterType t = new BaseMaterType();
					t.MaterTypeID = cursor.getString(cursor.getColumnIndex("MaterTypeID"));
					t.MaterTypeName = cursor.getString(cursor.getColumnIndex("MaterTypeName"));

					String sql1 = "select * from Bas_MaterType where ParentID='" + t.MaterTypeID + "'";
					Cursor cursor1 = db.getRawSql(sql1, null);
					if (cursor1 != null) {
						if (cursor1.getCount() > 0) {
							t.dataList = new ArrayList<BaseMaterTypeDetail>();
							BaseMaterTypeDetail d0 = new BaseMaterTypeDetail();
							d0.MaterTypeName = "全部";
							d0.MaterTypeID = "";
							t.dataList.add(d0);
							cursor1.moveToFirst();
							do {
								BaseMaterTypeDetail f = new BaseMaterTypeDetail();
								f.MaterTypeID = cursor1.getString(cursor1.getColumnIndex("MaterTypeID"));
								f.MaterTypeName = cursor1.getString(cursor1.getColumnIndex("MaterTypeName"));
								f.ParentID = cursor1.getString(cursor1.getColumnIndex("ParentID"));

								// A child starts checked when a saved row for it exists under this
								// moduleId in Base_MaterType_Select.
								String sql2 = "select * from Base_MaterType_Select where MaterTypeID='" + f.MaterTypeID
										+ "' and ModuleID='" + moduleId + "'";
								Cursor cursor2 = db.getRawSql(sql2, null);
								if (cursor2 != null) {
									if (cursor2.getCount() > 0) {
										f.isChecked = true;
									} else {
										f.isChecked = false;
									}
									cursor2.close();
								}

								t.dataList.add(f);
							} while (cursor1.moveToNext());
							types.add(t);
						}
						cursor1.close();
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
	}

	/**
	 * 商品类型选择框
	 */
	private void showMaterTypePopu() {
		// Nothing can be picked when no level-1 type had children.
		if (types == null || types.size() == 0) {
			DialogUtil.showToast("暂无可供选择的商品类型");
			return;
		}

		// Reloads each entry's checked state from the saved rows, so toggles made in a popup that
		// was dismissed without saving are dropped.
		DBUtil db = TrSetData.getDbUser();
		for (int i = 0; i < types.size(); i++) {
			BaseMaterType baseMaterType = types.get(i);
			if (baseMaterType.dataList != null && baseMaterType.dataList.size() > 0) {
				for (int j = 0; j < baseMaterType.dataList.size(); j++) {
					BaseMaterTypeDetail d = baseMaterType.dataList.get(j);
					String sql2 = "select * from Base_MaterType_Select where MaterTypeID='" + d.MaterTypeID
							+ "' and ModuleID='" + moduleId + "'";
					Cursor cursor2 = db.getRawSql(sql2, null);
					if (cursor2 != null) {
						if (cursor2.getCount() > 0) {
							d.isChecked = true;
						} else {
							d.isChecked = false;
						}
						cursor2.close();
					}
				}
			}
		}

		final PopupWindow menuWindow = new PopupWindow();
		View view = View.inflate(manageActivity, R.layout.mater_type_select, null);
		ListView lvLeft = (ListView) view.findViewById(R.id.lvLeft);
		leftAdapter = new LeftAdapter();
		lvLeft.setAdapter(leftAdapter);
		final ListView lvRight = (ListView) view.findViewById(R.id.lvRight);
		// SELECT_INDEX keeps its value across popups. It indexes types, which is rebuilt only in
		// onCreateView.
		rightAdapter = new RightAdapter(types.get(SELECT_INDEX).dataList);
		lvRight.setAdapter(rightAdapter);
		lvLeft.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
				// Choosing a level-1 type shows its children in the right list and moves the
				// highlight in the left list.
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
		// The popup gets a translucent backdrop, and the activity window is dimmed to alpha 0.7
		// until the dismiss listener restores 1.
		menuWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		menuWindow.showAtLocation(root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		WindowManager.LayoutParams params = manageActivity.getWindow().getAttributes();
		params.alpha = 0.7f;
		manageActivity.getWindow().setAttributes(params);
		menuWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams params = manageActivity.getWindow().getAttributes();
				params.alpha = 1f;
				manageActivity.getWindow().setAttributes(params);
			}
		});

		TextView tvClear = (TextView) view.findViewById(R.id.tvClear);
		TextView tvSure = (TextView) view.findViewById(R.id.tvSure);
		tvClear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clear unchecks everything in memory, deletes the saved selection and the row
				// with id 3, and empties the filter text. The popup stays open.
				if (types != null && types.size() > 0) {
					for (int i = 0; i < types.size(); i++) {
						BaseMaterType baseMaterType = types.get(i);
						if (baseMaterType != null && baseMaterType.dataList != null
								&& baseMaterType.dataList.size() > 0) {
							for (int j = 0; j < baseMaterType.dataList.size(); j++) {
								baseMaterType.dataList.get(j).isChecked = false;
							}
						}
					}
				}
				DBUtil db = TrSetData.getDbUser();
				db.execSQL("delete from Base_MaterType_Select where ModuleID='" + moduleId + "'");
				db.execSQL("delete from Report_Condition_Value where id=3 and ModuleID='" + moduleId + "'");
				materTypeIdStr = "";
				materTypeNameStr = "";
				tvMaterType.setText(StrUtil.nullToStr(materTypeNameStr));
				leftAdapter.notifyDataSetChanged();
				rightAdapter.notifyDataSetChanged();
			}
		});

		tvSure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Writes the checked children and the joined filter strings, then closes the
				// popup. The dismiss listener then undims the window.
				saveDatas();
				menuWindow.dismiss();
			}
		});
	}

	/**
	 * 右边列表adapter
	 */
	private class RightAdapter extends BaseAdapter {
		/**
		 * Children of one level-1 type; position 0 is always the "全部" entry.
		 */
		private List<BaseMaterTypeDetail> details;

		public RightAdapter(List<BaseMaterTypeDetail> details) {
			super();
			this.details = details;
		}

		@Override
		public int getCount() {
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
				convertView = View.inflate(manageActivity, R.layout.matertype_select_right, null);
				holder = new MenuViewHolder();
				holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
				holder.llCb = (LinearLayout) convertView.findViewById(R.id.llCb);
				holder.cb = (CheckBox) convertView.findViewById(R.id.cb);
				holder.hLine = convertView.findViewById(R.id.h_line);
				convertView.setTag(holder);
			} else {
				holder = (MenuViewHolder) convertView.getTag();
			}
			final BaseMaterTypeDetail d = details.get(position);
			// Before binding, the "全部" row is recomputed: it is checked only when every real child
			// is. For example, with 3 children and 2 checked, count1 is 2, which is below 3, so it
			// is unchecked.
			int count1 = 0;
			for (int i = 0; i < details.size(); i++) {
				BaseMaterTypeDetail dd = details.get(i);
				if (i != 0) {// 不是第一条
					if (dd.isChecked) {// 选中了
						count1++;
					}
				}
			}
			if (count1 < details.size() - 1) {// 没有全部选中
				details.get(0).isChecked = false;
			} else {// 全部选中
				details.get(0).isChecked = true;
			}
			holder.tvContent.setText(d.MaterTypeName);
			if (d.isChecked) {// 选择了
				holder.tvContent.setTextColor(getResources().getColor(R.color.top_bg_color));
				holder.cb.setChecked(true);
			} else {
				holder.tvContent.setTextColor(getResources().getColor(R.color.light_gray));
				holder.cb.setChecked(false);
			}

			if (details != null && details.size() > 0) {
				if (position == details.size() - 1) {
					holder.hLine.setVisibility(View.INVISIBLE);
				} else {
					holder.hLine.setVisibility(View.VISIBLE);
				}
			}

			// The checkbox only displays state; taps go to llCb.
			holder.cb.setClickable(false);
			holder.llCb.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping "全部" gives every entry its new state. Tapping a child recounts and
					// sets "全部" the same way as when binding.
					d.isChecked = !d.isChecked;
					if (position == 0) {// 第一个全部
						if (d.isChecked) {
							for (int i = 0; i < details.size(); i++) {
								BaseMaterTypeDetail dd = details.get(i);
								dd.isChecked = true;
							}
						} else {
							for (int i = 0; i < details.size(); i++) {
								BaseMaterTypeDetail dd = details.get(i);
								dd.isChecked = false;
							}
						}
					} else {// 除了第一个全部
						int count1 = 0;
						for (int i = 0; i < details.size(); i++) {
							BaseMaterTypeDetail dd = details.get(i);
							if (i != 0) {// 不是第一条
								if (dd.isChecked) {// 选中了
									count1++;
								}
							}
						}
						if (count1 < details.size() - 1) {// 没有全部选中
							details.get(0).isChecked = false;
						} else {// 全部选中
							details.get(0).isChecked = true;
						}
					}
					// The left list is refreshed as well, because its dot shows whether any entry
					// in the group is checked.
					leftAdapter.notifyDataSetChanged();
					notifyDataSetChanged();
				}
			});
			return convertView;
		}

		private class MenuViewHolder {
			TextView tvContent;
			View hLine;
			LinearLayout llCb;
			CheckBox cb;
		}
	}

	/**
	 * Index of the level-1 type shown in the right list. Both adapters and the popup share it.
	 */
	private int SELECT_INDEX = 0;

	/**
	 * 左边列表adapter
	 */
	private class LeftAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The popup opens only when types is non-empty, so this list is never empty while
			// shown.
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
			ClassViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(manageActivity, R.layout.matertype_select_left, null);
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
			// The selected type gets a white background, bold text and a coloured side line; the
			// others blend into the background.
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

			BaseMaterType t = types.get(position);
			holder.tvTitle.setText(t.MaterTypeName);
			// The dot shows when any entry in the group is checked, including the "全部" entry.
			boolean flag = false;
			if (t != null && t.dataList != null && t.dataList.size() > 0) {
				for (int i = 0; i < t.dataList.size(); i++) {
					boolean isChecked = t.dataList.get(i).isChecked;
					if (isChecked) {
						flag = true;
						break;
					}
				}
			}
			if (flag) {
				holder.ivDot.setVisibility(View.VISIBLE);
			} else {
				holder.ivDot.setVisibility(View.INVISIBLE);
			}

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
			TextView tvTitle;
			ImageView ivDot;
			LinearLayout llClass;
			View line;
			View hLine;
		}
	}

	/**
	 * Saves the popup's choice. It first deletes this module's rows, then inserts each checked
	 * child (skipping "全部"), then reads the rows back to build the comma strings.
	 */
	private void saveDatas() {
		materTypeIdStr = "";
		materTypeNameStr = "";
		DBUtil db = TrSetData.getDbUser();
		db.execSQL("delete from Base_MaterType_Select where ModuleID='" + moduleId + "'");
		String InsertBaseMaterTypeSql = DBUtil.getInsertSQL("Base_MaterType_Select", new String[]{
				"MaterTypeID", "MaterTypeName", "ParentID", "ModuleID"});
		if (types != null && types.size() > 0) {
			for (int i = 0; i < types.size(); i++) {
				BaseMaterType baseMaterType = types.get(i);
				if (baseMaterType != null && baseMaterType.dataList != null && baseMaterType.dataList.size() > 0) {
					for (int j = 0; j < baseMaterType.dataList.size(); j++) {
						BaseMaterTypeDetail d = baseMaterType.dataList.get(j);
						if (j != 0) {// 不是第一条
							if (d.isChecked) {// 选中了
								db.execSQL(InsertBaseMaterTypeSql, new String[]{d.MaterTypeID, d.MaterTypeName,
										d.ParentID, StrUtil.nullToStr(moduleId)});
							}
						}
					}
				}
			}
		}

		String sql = "select * from Base_MaterType_Select where ModuleID='" + moduleId + "'";
		Cursor cursor = db.getRawSql(sql, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					String MaterTypeID = cursor.getString(cursor.getColumnIndex("MaterTypeID"));
					String MaterTypeName = cursor.getString(cursor.getColumnIndex("MaterTypeName"));
					// No comma before the first row. For example, rows 101 and 102 give "101,102",
					// with names joined the same way.
					if (cursor.getPosition() == 0) {
						materTypeIdStr = materTypeIdStr + MaterTypeID;
						materTypeNameStr = materTypeNameStr + MaterTypeName;
					} else {
						materTypeIdStr = materTypeIdStr + "," + MaterTypeID;
						materTypeNameStr = materTypeNameStr + "," + MaterTypeName;
					}

				} while (cursor.moveToNext());
			}
			cursor.close();
		}

		String InsertSql = DBUtil.getInsertSQL("Report_Condition_Value", new String[]{
				"id", "set_name", "set_value", "ModuleID"});
		// Replaces the row with id 3, which getConId/getConName read on the next onCreateView to
		// restore the filter.
		db.execSQL("delete from Report_Condition_Value where id=3 and ModuleID='" + moduleId + "'");
		db.execSQL(InsertSql,
				new String[]{"3", StrUtil.nullToStr(materTypeNameStr), StrUtil.nullToStr(materTypeIdStr),
						StrUtil.nullToStr(moduleId)});
		tvMaterType.setText(StrUtil.nullToStr(materTypeNameStr));
	}

	/**
	 * Needs at least one selected order; otherwise it shows a toast and stops.
	 */
	private void print() {
		if (orderIdMap == null || orderIdMap.size() == 0) {
			DialogUtil.showToast("请勾选一张订单");
			return;
		}
		orderIdList = new ArrayList<String>();
		// Ids come out in HashMap iteration order, so the joined list does not follow the list's
		// row order. Two ids a and b give "a,b" or "b,a".
		for (String s : orderIdMap.values()) {
			orderIdList.add(s);
		}

		String id = "";
		for (int i = 0; i < orderIdList.size(); i++) {
			if (i == orderIdList.size() - 1) {
				id = id + orderIdList.get(i);
			} else {
				id = id + orderIdList.get(i) + ",";
			}
		}
		String url = DMSGlobalService.getAPIDownLoadReport(manageActivity);
		// One request for all selected orders. The response holds order heads in Table and item
		// lines in Table1.
		TableModel tableModel = new TableModel("Down_SFA_Order_PLPrint").addParams("OrderID", id).addParams("UserID",
				TrSetData.USER_ID);
		BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{tableModel});

		String json = new GsonBuilder().create().toJson(baseReqModel);

		Log.i("ok", "body：" + json);
		Type rootType = new TypeToken<BaseResModel<BaseModel>>() {
		}.getType();
		DMSAsynTask dmsAsynTask = DMSAsynTask.create(getActivity());
		dmsAsynTask.addLoginComm().setParameter(url).setParameterBody(json)
				.setCallback(new DMSAsynTask.Callback() {

					@Override
					public void processing(DataResult dr) {
						if (dr.isResult()) {
							DMSGlobalService.jsonToObj(dr, rootType);
							@SuppressWarnings("unchecked")
							BaseResModel<BaseModel> result = (BaseResModel<BaseModel>) dr.getDatas();
							if (dr.isResult2()) {
								if (result.isResult()) {
									// Nothing happens when the response carries no print model.
									// Missing tables become empty lists before jumpPage.
									OrderPrintModel printModel = result.getData().getDown_SFA_Order_PLPrint();
									if (printModel != null) {
										List<OrderPrintHead> heads = new ArrayList<OrderPrintHead>();
										if (printModel.Table != null) {
											heads.addAll(printModel.Table);
										}
										List<OrderPrintLine> lines = new ArrayList<OrderPrintLine>();
										if (printModel.Table1 != null) {
											lines.addAll(printModel.Table1);
										}
										jumpPage(heads, lines);
									}
								} else {
									DialogUtil.showToast(result.getErrorMsg());
								}
							} else {
								DialogUtil.showToast(dr.getInfo());
							}
						} else {
							DialogUtil.showToast(dr.getInfo());
						}
					}

					@Override
					public void doInBackground(DataResult dr) {
					}
				}).execute("");
	}

	/**
	 * Builds one print object per order head and passes all of them to DmsPrint in one intent. An
	 * empty head list opens nothing.
	 */
	private void jumpPage(List<OrderPrintHead> heads, List<OrderPrintLine> lines) {
		if (heads == null || heads.size() == 0) {
			return;
		}
		List<BasePrintUtil> printUtils = new ArrayList<BasePrintUtil>();
		for (int i = 0; i < heads.size(); i++) {
			OrderPrintHead head = heads.get(i);
			// All three layouts are built from the head's totals, and the one that matches the
			// price setting and the mode is kept.
			PrintUtil_NoDiscount printUtil_noDiscount = new PrintUtil_NoDiscount(head.QTY, head.totalprice,
					head.totaldiscount, head.discountcost, head.totalamount);
			PrintUtil printUtil = new PrintUtil(head.QTY, head.totalprice,
					head.totaldiscount, head.discountcost, head.totalamount);
			PrintUtil_NoMoney printUtil_noMoney = new PrintUtil_NoMoney(head.QTY, head.totalprice,
					head.totaldiscount, head.discountcost, head.totalamount);
			// Starts as the no-money layout and is replaced below when prices are shown.
			BasePrintUtil basePrintUtil1 = printUtil_noMoney;

			String orderId = head.OrderID;
			int isprnqrcode = head.isprnqrcode;

			/** 打印title逻辑 **/
			ArrayList<LineData> title = new ArrayList<LineData>();
			// Shop names longer than 12 characters are split into two centred double-size lines.
			// For example, a 20-character name prints as 12 characters, then 8.
			if (head.WsName.length() > 12) {
				LineData titleTextLind1 = new LineData(head.WsName.substring(0, 12), LineDataType.Center);
				titleTextLind1.setScale(2);
				title.add(titleTextLind1);

				LineData titleTextLind2 = new LineData(
						head.WsName.substring(12, head.WsName.length()),
						LineDataType.Center);
				titleTextLind2.setScale(2);
				title.add(titleTextLind2);
			} else {
				LineData titleTextLind3 = new LineData(head.WsName, LineDataType.Center);
				titleTextLind3.setScale(2);
				title.add(titleTextLind3);
			}

			// The order name is printed as a third, also double-size, title line.
			LineData titleTextLine4 = new LineData(StrUtil.nullToStr(head.OrderName), LineDataType.Center);
			titleTextLine4.setScale(2);
			title.add(titleTextLine4);

			/** 打印head逻辑 **/
			ArrayList<LineData> headList = new ArrayList<LineData>();
			// A blank first line separates the header from the title.
			headList.add(new LineData("", LineDataType.Left));
			headList.add(new LineData(getString(R.string.ddbh) + StrUtil.nullToStr(head.OrderNo), LineDataType.Left));
			headList.add(
					new LineData(getString(R.string.khbh2) + StrUtil.nullToStr(head.CustomerCode), LineDataType.Left));
			headList.add(new LineData(getString(R.string.khmc2) + StrUtil.nullToStr(head.Name), LineDataType.Left));
			// RegionName 单独一行
			if (head.RegionName != null && head.RegionName.length() > 0) {
				headList.add(
						new LineData(getString(R.string.title_cust_region) + StrUtil.nullToStr(head.RegionName), LineDataType.Left));
			}
			// The second-level wholesaler name is printed only when iswholesaler is 2.
			if (head.iswholesaler == 2) {// 是二批，需要打印二批名称
				headList.add(new LineData(
						getString(R.string.title_secondws) + StrUtil.nullToStr(head.wholesalerName), LineDataType.Left));
			}
			// The address is wrapped at 48 characters per line by Utils.toMultiLine, the same
			// width used for the remark and the separator.
			List<String> lineList = Utils.toMultiLine(getString(R.string.khdz0) + StrUtil.nullToStr(head.Address), 48);
			for (int j = 0; j < lineList.size(); j++) {
				String address = lineList.get(j);
				headList.add(new LineData(address, LineDataType.Left));
			}

			/** 打印备注、用户信息、收货签字信息 **/
			ArrayList<LineData> end = new ArrayList<LineData>();
			end.add(new LineData(" ", LineDataType.Left));
			String remark = getString(R.string.beizhum) + StrUtil.nullToStr(head.Remark);
			// The remark block is printed only when the head has a non-empty remark.
			if (head.Remark != null && head.Remark.length() > 0) {
				List<String> lineList1 = Utils.toMultiLine(remark, 48);
				for (int j = 0; j < lineList1.size(); j++) {
					String address = lineList1.get(j);
					end.add(new LineData(address, LineDataType.Left));
				}
			}
			end.add(new LineData(getString(R.string.czr) + StrUtil.nullToStr(head.UserName), LineDataType.Left));
			if (head.Tel != null && head.Tel.length() > 0) {
				end.add(new LineData(getString(R.string.title_ws_tel) + StrUtil.nullToStr(head.Tel), LineDataType.Left));
			}
			end.add(new LineData(getString(R.string.ddrq) + StrUtil.nullToStr(head.OrderDate), LineDataType.Left));
			// When a receiver signature name exists, a line of 48 dashes goes before it.
			if (head.SignName != null && head.SignName.length() > 0) {// 有收货人才显示
				// 打印分隔符
				StringBuilder sb = new StringBuilder();
				int i1 = 0;
				while (i1 < 48) {
					sb.append("-");
					i1++;
				}
				end.add(new LineData(sb.toString(), LineDataType.Left));
				end.add(new LineData(head.SignName, LineDataType.Left));
			}

			/** 打印没图的table逻辑 **/
			int indexNoPic = 0;
			// Lines belong to a head by matching OrderID. indexNoPic numbers each order's items
			// from 1, so the second order's first item is 1 again.
			for (int j = 0; j < lines.size(); j++) {
				OrderPrintLine orderPrintLine = lines.get(j);
				if (orderPrintLine.OrderID.equals(head.OrderID)) {
					indexNoPic++;
					if (IsShowPrice) {// 需要价格
						// With prices, recycle modes use the no-discount table and the others use
						// the table with a discount column. Without prices, the no-money table is
						// used.
						if (txtTop == 7 || txtTop == 8 || txtTop == 9) {// 品牌核销历史或者机构核销历史
							PrintUtil_NoDiscount.TableData tableData = new PrintUtil_NoDiscount.TableData(indexNoPic,
									StrUtil.nullToStr(orderPrintLine.MaterCode), orderPrintLine.MaterName,
									StrUtil.nullToDouble(orderPrintLine.UnitPrice), (int) orderPrintLine.QTY,
									orderPrintLine.UomCode, orderPrintLine.totalamountDis, orderPrintLine.LineType,
									orderPrintLine.barcode, orderPrintLine.lremark);
							printUtil_noDiscount.getDatas().add(tableData);
						} else {
							PrintUtil.TableData tableData = new PrintUtil.TableData(indexNoPic, orderPrintLine.MaterCode,
									orderPrintLine.MaterName, StrUtil.nullToDouble(orderPrintLine.UnitPrice), (int) orderPrintLine.QTY,
									orderPrintLine.UomCode, orderPrintLine.totalamountDis, orderPrintLine.Discount, orderPrintLine.LineType,orderPrintLine.barcode,orderPrintLine.lremark);
							printUtil.getDatas().add(tableData);
							String s = tableData.index +
									tableData.name +
									"" +
									tableData.no +
									tableData.price +
									tableData.nums +
									tableData.unit +
									tableData.total +
									tableData.discount;
						}
					} else {
						PrintUtil_NoMoney.TableData tableData = new PrintUtil_NoMoney.TableData(indexNoPic,orderPrintLine.MaterCode,
								orderPrintLine.MaterName, orderPrintLine.UomCode, (int) orderPrintLine.QTY,orderPrintLine.LineType,orderPrintLine.barcode,orderPrintLine.lremark);
						printUtil_noMoney.getDatas().add(tableData);
					}
				}
			}
			// The title, header and footer go into whichever layout received the table rows, and
			// that layout becomes the one printed.
			if (IsShowPrice) {// 需要价格
				if (txtTop == 7 || txtTop == 8 || txtTop == 9) {// 品牌核销历史或者机构核销历史

					printUtil_noDiscount.setHead(headList);
					printUtil_noDiscount.setTitle(title);
					printUtil_noDiscount.setEnd(end);

					printUtil_noDiscount.OrderID = orderId;
					printUtil_noDiscount.isprnqrcode = isprnqrcode;

					basePrintUtil1 = printUtil_noDiscount;
				} else {
					printUtil.setHead(headList);
					printUtil.setTitle(title);
					printUtil.setEnd(end);

					// Sales modes 1 and 4 add the discount cost, formatted to two places; for
					// example, 12.5 prints as "12.50".
					if (txtTop == 1 || txtTop == 4) {// APP零售单，历史单
						ArrayList<LineData> cashList = new ArrayList<LineData>();
						DecimalFormat df = new DecimalFormat("0.00");
						cashList.add(new LineData(df.format(head.discountcost), LineDataType.Left));
						printUtil.setDiscount(cashList);
					}
					printUtil.OrderID = orderId;
					printUtil.isprnqrcode = isprnqrcode;
					basePrintUtil1 = printUtil;
				}

			} else {
				printUtil_noMoney.setHead(headList);
				printUtil_noMoney.setTitle(title);
				printUtil_noMoney.setEnd(end);

				printUtil_noMoney.OrderID = orderId;
				printUtil_noMoney.isprnqrcode = isprnqrcode;
				basePrintUtil1 = printUtil_noMoney;
			}
			// QR code and signature URLs are copied from the head onto whichever layout was
			// chosen.
			basePrintUtil1.orcodeurl =head.orcodeurl;
			basePrintUtil1.signeturl =head.signeturl;
			printUtils.add(basePrintUtil1);
		}

		// 跳转到打印界面
		Intent intent = new Intent(manageActivity, DmsPrint.class);
		// The list must hold only Serializable print objects, because it is passed as one
		// Serializable extra.
		intent.putExtra("printUtils", (Serializable) printUtils);
		intent.putExtra("printNum", printNum);
		intent.putExtra("modelType", StrUtil.nullToStr(TrSetData.modeltype));
		// 配置参数，是否需要价格
		intent.putExtra("IsShowPrice", IsShowPrice);
		// Recycle modes also tell the print screen that there is no discount column.
		if (txtTop == 7 || txtTop == 8 || txtTop == 9) {// 品牌核销历史或者机构核销历史
			intent.putExtra("noDiscount", true);
		}
		// Started through the activity with request code 100; onActivityResult treats that code as
		// the print result.
		manageActivity.startActivityForResult(intent, 100);
	}

	private int printNum;
	private LeftAdapter leftAdapter;
	private RightAdapter rightAdapter;
	private LinearLayout llCbAll;

	/**
	 * Toggles a status or print button, with shape 1 as the look.
	 */
	private View.OnClickListener listenRound = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			boolean tag = (boolean) v.getTag();
			v.setTag(!tag);
			setState(v, !tag, 1);
		}
	};

	/**
	 * Toggles a type button independently of the others, with shape 2 as the look.
	 */
	private View.OnClickListener listenCirCle = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			boolean tag = (boolean) v.getTag();
			v.setTag(!tag);
			setState(v, !tag, 2);
		}
	};

	/**
	 * Quick date presets. The clicked button toggles while every other one is cleared, and the
	 * clicked button's range is written even when the click turned it off.
	 */
	private View.OnClickListener listen1 = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			boolean tag = (boolean) v.getTag();
			v.setTag(!tag);
			setState(v, !tag, 2);
			View view;
			for (int i = 0; i < MaxStateTime; i++) {
				view = root.findViewById(AppR.getId("ddsj_select" + (i + 1)));
				if (v.getId() != view.getId()) {
					view.setTag(false);
					setState(view, false, 2);
				} else {
					if (i == 0) {
						tvStartDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
						tvEndDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
					} else if (i == 1) {
						// The second preset covers three days: today minus 2 through today.
						tvStartDate.setText(DateUtil.getDateStr(DateUtil.addDay(new Date(), -2), "yyyy-MM-dd"));
						tvEndDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
					} else if (i == 2) {
						// The third preset covers seven days: today minus 6 through today.
						tvStartDate.setText(DateUtil.getDateStr(DateUtil.addDay(new Date(), -6), "yyyy-MM-dd"));
						tvEndDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));

					} else if (i == 3) {
						// The fourth preset runs from the first day of the current month to today.
						// Adding 0 months leaves the calendar unchanged.
						SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
						Calendar calendar = Calendar.getInstance();
						calendar.add(Calendar.MONTH, 0);
						calendar.set(Calendar.DAY_OF_MONTH, 1);
						String first = format.format(calendar.getTime());
						tvStartDate.setText(StrUtil.nullToStr(first));
						tvEndDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));

					} else if (i == 4) {
						// The fifth preset covers the whole previous month. The start is day 1,
						// and the end is the last day from getActualMaximum, which gives 28 to 31
						// depending on the month.
						SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
						Calendar calendar = Calendar.getInstance();
						calendar.add(Calendar.MONTH, -1);
						calendar.set(Calendar.DAY_OF_MONTH, 1);

						String first = format.format(calendar.getTime());
						tvStartDate.setText(StrUtil.nullToStr(first));

						Calendar ca = Calendar.getInstance();
						// 设置时间为上个月
						ca.add(Calendar.MONTH, -1);
						// 设置天为最后一天
						ca.set(Calendar.DAY_OF_MONTH, ca.getActualMaximum(Calendar.DAY_OF_MONTH));
						String last = format.format(ca.getTime());
						tvEndDate.setText(StrUtil.nullToStr(last));
					}
				}
			}
		}
	};

	private TextView tvDeliveryDate, tvOrderDate;
	private ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept> driverList;
	private LinearLayout llDateType, llDdType, llHsType, llJgType;
	private LinearLayout llThType;
	private int pageIndex = 1;
	private boolean isLoadingMore;
	private View right_lay;

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Counts whatever showData holds, whether it was appended or replaced.
			return showData == null ? 0 : showData.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused as they are, and every field is rebound below.
			if (convertView == null) {
				convertView = View.inflate(manageActivity, R.layout.sjdd_history_item, null);
			}

			LinearLayout llInfo2 = (LinearLayout) convertView.findViewById(R.id.llInfo2);
			LinearLayout llHj = (LinearLayout) convertView.findViewById(R.id.llHj);
			// The total block is shown only when prices are configured to show.
			if (IsShowPrice) {
				llHj.setVisibility(View.VISIBLE);
			} else {
				llHj.setVisibility(View.GONE);
			}

			final SFAOrderHeader item = showData.get(position);
			TextView orderId = (TextView) convertView.findViewById(R.id.xxddh);
			orderId.setText(item.getOrderNo());
			TextView state = (TextView) convertView.findViewById(R.id.state);
			state.setText(item.getStatusStr());
			TextView custName = (TextView) convertView.findViewById(R.id.cust_name);
			custName.setText(item.getName());
			TextView amount = (TextView) convertView.findViewById(R.id.tv_allprice);
			amount.setText(item.getTotalPrice());
			TextView time = (TextView) convertView.findViewById(R.id.xdrq);
			time.setText(item.getOrderDate());
			TextView type = (TextView) convertView.findViewById(R.id.sp_num);
			type.setText(item.getProductNum() + getString(R.string.spzs) + item.getQTY() + getString(R.string.sps));
			TextView stateView = (TextView) convertView.findViewById(R.id.state);

			// A missing status counts as 1. Recycle modes map 1, 4 and 9 to the three labels.
			// Other modes use the status id itself as the index into ddState and colors, except 9,
			// which is shown in grey.
			int statusId = StrUtil.nullToInt(item.getStatus(), 1);
			// 核销单：1-已保存、4-已完成、9-已作废
			if (txtTop == 7 || txtTop == 8 || txtTop == 9) {
				if (statusId == 1) {
					stateView.setText(ddState[0]);
					stateView.setTextColor(colors[0]);
				} else if (statusId == 4) {
					stateView.setText(ddState[1]);
					stateView.setTextColor(colors[1]);
				} else if (statusId == 9) {
					stateView.setText(ddState[2]);
					stateView.setTextColor(colors[2]);
				}
			} else {
				if (statusId == 9) {
					stateView.setText("已作废");
					stateView.setTextColor(getResources().getColor(R.color.light_gray));
				} else {
					stateView.setText(ddState[statusId]);
					stateView.setTextColor(colors[statusId]);
				}
			}

			TextView tvType = (TextView) convertView.findViewById(R.id.tvType);
			if (txtTop == 2 || txtTop == 5) {
				tvType.setText(getString(R.string.thdh));
			} else if (txtTop == 7 || txtTop == 8 || txtTop == 9) {
				tvType.setText(getString(R.string.hsdh));
			} else {
				tvType.setText(getString(R.string.xxddh2));
			}
			ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
			DMSImg.create().loadImage(manageActivity, icon, R.drawable.tupian, DMSImg.getImgUrlPath(),
					item.getBigIcon());
			// The row carries its order id. The detail page receives it together with the mode,
			// source and status, and opens with isBatch true under request code 1016.
			llInfo2.setTag(item.getOrderID());
			llInfo2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String no = StrUtil.nullToStr(v.getTag());
					Bundle bundle = new Bundle();
					bundle.putString("no", no);
					bundle.putInt("txtTop", txtTop);
					bundle.putString("OrderNo", showData.get(position).getOrderNo());
					bundle.putSerializable("CustomerData", custoData);
					bundle.putString("orderType", showData.get(position).getSaleSourceID());
					bundle.putString("status", showData.get(position).getStatus());
					bundle.putBoolean("isBatch", true);

					SjddxqMain xqMain = new SjddxqMain();
					openPageForResult(xqMain, bundle, 1016);
				}
			});

			TextView printNum = (TextView) convertView.findViewById(R.id.tvPrintNum);
			// An empty, missing or "0" print count shows as not printed; otherwise the count is
			// shown.
			if (item.getPrintnums() == null || item.getPrintnums().length() == 0
					|| "0".equals(item.getPrintnums())) {
				printNum.setText("（未打印）");
			} else {
				printNum.setText("（已打印" + item.getPrintnums() + "次）");
			}
			// 订单类型
			TextView orderType = (TextView) convertView.findViewById(R.id.orderType);
			// 多选框
			final TextView tv0 = (TextView) convertView.findViewById(R.id.tv0);
			final LinearLayout rlCb = (LinearLayout) convertView.findViewById(R.id.rlCb);
			final CheckBox cb = (CheckBox) convertView.findViewById(R.id.cb);
			rlCb.setVisibility(View.VISIBLE);
			cb.setClickable(false);
			if (item.isSelect) {
				cb.setChecked(true);
			} else {
				cb.setChecked(false);
			}
			tv0.setVisibility(View.VISIBLE);
			// Flips the row's selection, then freshOrderNum adds the id to orderIdMap or removes
			// it and updates the total.
			rlCb.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					item.isSelect = !item.isSelect;
					cb.setChecked(item.isSelect);
					adapter.notifyDataSetChanged();
					freshOrderNum();
				}
			});

			// The source label depends on the mode, since each mode uses its own code set. Codes
			// not listed leave the label unchanged, except in sales modes, where they show as
			// "其他类型".
			if (item.getSaleSourceID() != null && item.getSaleSourceID().length() > 0) {
				if (txtTop == 2 || txtTop == 5) {// 品牌退货
					String ddlx = item.getSaleSourceID();
					switch (ddlx) {
						case "21":
							orderType.setText("普通销售退货");
							break;
						case "24":
							orderType.setText("手机退货");
							break;
						case "25":
							orderType.setText("车销退货");
							break;
					}

				} else if (txtTop == 7 || txtTop == 8) {
					// 品牌核销或者车销核销
					// 41:普通包装回收
					// 43:手机包装回收
					// 44:车销包装回收
					String ddlx = item.getSaleSourceID();
					switch (ddlx) {
						case "41":
							orderType.setText("普通包装回收");
							break;
						case "43":
							orderType.setText("手机包装回收");
							break;
						case "44":
							orderType.setText("车销包装回收");
							break;
					}
				} else if (txtTop == 9) {// 机构核销历史
					// 51-普通奖盖回收、53-手机奖盖回收、54-车销奖盖回收
					String ddlx = item.getSaleSourceID();
					switch (ddlx) {
						case "51":
							orderType.setText("普通奖盖回收");
							break;
						case "53":
							orderType.setText("手机奖盖回收");
							break;
						case "54":
							orderType.setText("车销奖盖回收");
							break;
					}
				} else {
					String ddlx = item.getSaleSourceID();
					switch (ddlx) {
						case "0":
							orderType.setText("普通销售订单");
							break;
						case "1":
							orderType.setText("普通销售订单");
							break;
						case "4":
							orderType.setText("手机订单");
							break;
						case "5":
							orderType.setText("车销订单");
							break;
						case "19":
							orderType.setText("B2B订单");
							break;
						case "6":
							orderType.setText("微信订单");
							break;
						case "7":
							orderType.setText("EPM订单");
							break;
						case "9":
							orderType.setText("EPM-B2B");
							break;
						case "10":
							orderType.setText("EPM-SFA");
							break;
						default:
							orderType.setText("其他类型");
							break;
					}
				}
			}
			return convertView;
		}
	}

	/**
	 * 刷新选中的订单个数
	 */
	private void freshOrderNum() {
		// Adds the ids of selected rows to orderIdMap and removes unselected ones; ids of rows not
		// in showData are left as they are. The count label shows the map size.
		if (showData != null && showData.size() > 0) {
			for (int i = 0; i < showData.size(); i++) {
				SFAOrderHeader o = showData.get(i);
				if (o.isSelect) {// 被选中了
					orderIdMap.put(showData.get(i).getOrderID(), showData.get(i).getOrderID());
				} else {
					if (orderIdMap.containsKey(showData.get(i).getOrderID())) {
						orderIdMap.remove(showData.get(i).getOrderID());
					}
				}
			}
		}
		tvOrderNum.setText("" + orderIdMap.size());
		// Select-all is checked when the map holds at least as many ids as showData has rows. For
		// example, 3 rows with 3 selected gives checked.
		if (showData == null || (orderIdMap.size() < showData.size())) {
			cbAll.setChecked(false);
		} else {
			cbAll.setChecked(true);
		}
	}

	/**
	 * A level-1 material type and its children, with the "全部" entry first.
	 */
	public class BaseMaterType {
		public String MaterTypeID;
		public String MaterTypeName;
		public List<BaseMaterTypeDetail> dataList;
	}

	/**
	 * One selectable material type. isChecked is in-memory state until saveDatas writes it.
	 */
	public class BaseMaterTypeDetail {
		public String MaterTypeID;
		public String MaterTypeName;
		public String ParentID;
		public boolean isChecked;
	}

	/**
	 * Code 1218 brings back the chosen users and their display names. Code 100 is the print
	 * screen, and a result with data closes this page with RESULT_OK.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1218 && resultCode == Activity.RESULT_OK) {
			String driverNameStr = data.getStringExtra("driverNameStr");
			tvUser.setText(StrUtil.nullToStr(driverNameStr));
			driverList = (ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept>) data.getSerializableExtra("users");
		} else if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
			// 重新刷新页面
			if (data != null) {
				finishFragmentWhitReslut(Activity.RESULT_OK, null);
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * While the filter drawer is showing, back only closes it. Otherwise the page closes, with
	 * RESULT_OK when isNeedFresh is set.
	 */
	@Override
	public void back() {
		if (right_lay != null) {
			if (right_lay.isShown()) {
				drawerLayout.closeDrawers();
			} else {
				if (isNeedFresh) {
					finishFragmentWhitReslut(Activity.RESULT_OK, null);
				} else {
					super.back();
				}
			}
		} else {
			if (isNeedFresh) {
				finishFragmentWhitReslut(Activity.RESULT_OK, null);
			} else {
				super.back();
			}
		}
	}
}
