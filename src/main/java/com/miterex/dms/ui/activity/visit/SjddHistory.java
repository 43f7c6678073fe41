/*
 * Shows a filterable, paged list of order headers loaded from the server, where the txtTop
 * argument picks the bill kind, request table, filter layout and print layout. Drawer filters live
 * in view tags and valueList; getState turns them into the strings searchState, dyStr and ddStr,
 * then initData sends them and fills showData for MyAdapter. In batch mode, freshOrderNum mirrors
 * row ticks into orderIdMap and selOrderList, which batchCheck, print and the amount page read.
 * The product-type filter is kept in local tables keyed by moduleId, so moduleId must be set
 * before loadBasMaterType, getConId or saveDatas run.
 */
package com.miterex.dms.ui.activity.visit;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.map.baidu.BaiduLocationUtil6;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.BaseValue;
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
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.common.KeySearchMain;
import com.miterex.dms.ui.activity.myapproval.MyGridView;
import com.miterex.dms.ui.activity.print.DmsPrint;
import com.miterex.dms.ui.activity.psgl.UserListMain;
import com.miterex.dms.ui.activity.shop.OrderDetailActivity;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.widget.VerticalDrawerLayout;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.Utils;
import com.miterex.dms.util.adapt.CommonListAdapter;
import com.miterex.dms.util.adapt.ViewHolder;
import com.miterex.framework.core.AppR;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;
import com.miterex.gprinter.BasePrintUtil;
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
import java.util.Iterator;
import java.util.List;

public class SjddHistory extends BaseFragment {
    /**
     * Kept between view creations so the inflated layout and its filter tags survive; onCreateView
     * detaches it from its old parent before returning it again.
     */
    private View root;
    // 筛选相关控件
    private VerticalDrawerLayout drawerLayout;
    private RelativeLayout rlB2B;
    private RelativeLayout rlEPM_B2B;
    private LinearLayout llDateType;
    private TextView tvStartDate, tvEndDate;
    private LinearLayout llDdType;
    private LinearLayout llThType;
    private LinearLayout llHsType;
    private LinearLayout llJgType;
    private LinearLayout llDdzt;//状态订单类型
    private LinearLayout llHsdzt;//货款状态类型
    private TextView tvUser;
    private LinearLayout llEPM;
    private LinearLayout llEPM_SFA;
    private ImageView ivBack;
    private RelativeLayout emptyView;
    private ListView list;
    private SwipeRefreshLayout swipe;
    private TextView tvTotalNum;
    private TextView tvTotalAmount;
    private TextView tvTotalType;
    private LinearLayout llPrint;
    private View footView;
    private TextView tvOrderDate, tvDeliveryDate;
    private ImageView ivClear;
    private TextView tvKey;
    private MyGridView order_gridview;
    private TextView tvOrderNum;
    /**
     * Mode read from the arguments under "txtTop". Values 1, 2, 4, 5, 7, 8 and 9 choose the
     * print-count key, moduleId, visible filters and request table, while 3 and 6 are handled only
     * in initData. A missing argument reads as 0 and falls to the default branches.
     */
    private int txtTop;
    /**
     * Module key taken from string resources per txtTop; it scopes every row read or written in
     * Base_MaterType_Select and Report_Condition_Value. No branch sets it for 3 or 6, so it stays
     * null there.
     */
    private String moduleId;
    private String[] ddState;// 订单状态
    private int[] colors;
    // 定位
    private BaiduLocationUtil6 util6;

    // 打印
    private int printNum;// 打印份数
    /**
     * True only when the configuration value "IsShowPrice" is "1". When false, the amount is
     * hidden on each row and jumpPage uses the layout without money columns.
     */
    private boolean IsShowPrice;
    private String CustoName;// 客户名称
    private CustomerData custoData; // 客户数据
    /**
     * Response of the last page for modes 1, 2, 4 and 5; the scroll listener reads the first
     * Table1 row's IsLastPage to decide whether to request the next page.
     */
    private OrderHisModel mOrderHisModel;//订单历史Model总集
    private List<SFAOrderHeader> datas;//订单数据
    /**
     * The list MyAdapter reads on every call. Modes 1, 2, 4 and 5 append each received page to it,
     * so it must be cleared before page 1 is requested; the other modes replace the field with the
     * response list.
     */
    private List<SFAOrderHeader> showData;//真正展示的数据
    private MyAdapter adapter;//适配器
    /**
     * Sent as IsDelivery: 0 while the order-date button is active and 1 for the second date
     * button, which only modes 1 and 2 show.
     */
    private int IsDelivery;
    /**
     * Comma-separated SaleSourceID codes sent with every list request. It starts with a per-mode
     * default, for example "24,25,21" in modes 2 and 5, the same codes MyAdapter labels. getState
     * replaces it with the ticked codes in valueList, or with all of them.
     */
    private String ddStr;//订单类型：
    /**
     * IsPrint filter; "0,1" requests both, and getState narrows it to "1" or "0" from the two
     * print buttons.
     */
    private String dyStr;//订单打印状态
    /**
     * Status filter; "-1" when no status button is on, otherwise codes such as "1,9" built by
     * getState.
     */
    private String searchState;//查询订单状态
    private String searchStr;//搜索关键字
    private String[] dyState;//打印状态

    // 批量审核
    private LinearLayout llCalcu, llAudit; // 计算金额    批量审核
    private LinearLayout llBottom;

    /**
     * orderType is sent with list requests and typeOrder with the Down_SaleSource request. They
     * are equal except in mode 9, where typeOrder becomes 157 while orderType stays 57.
     */
    private int orderType;
    private int typeOrder;

    // listview分页加载
    private int pageIndex = 1;     // 加载的页码数
    /**
     * Set when a next-page request starts and cleared at the top of the response callback, so
     * repeated onScroll calls while a page loads send no duplicates.
     */
    private boolean isLoadingMore; // 下一页是否正在加载
    //批量下载相关
    private boolean isSelected;//是否显示选择
    private LinearLayout llSelect;//选择图片
    private TextView tvSelect;
    private LinearLayout llCheckAll;//全选
    private ImageView ivSelect; // 全选/不全选icon
    /**
     * Order ID mapped to itself for each ticked row. freshOrderNum keeps it in step with the
     * isSelect flags, and initData uses it to re-tick rows of newly loaded pages.
     */
    private HashMap<String, String> orderIdMap;//选中的订单ID
    private ArrayList<String> orderIdList;//选中的订单ID
    private TextView tvComplete;//完成按钮
    private LinearLayout llTop;
    private LinearLayout llCheck;// 全选布局
    private boolean isCheckAll;// 是否全选
    /**
     * Same keys as orderIdMap but holding the headers, so the audit check can read each status and
     * freshOrderNum can total amount, kinds and quantity.
     */
    private HashMap<String, SFAOrderHeader> selOrderList;//选中的订单ID

    // 时间选择
    private TextView tvDateRange; // 时间范围（由startdate、enddate拼接）

    private String[] ddType;//订单类型集合
    private TextView tvMaterType;
    private LinearLayout llFilter;
    //筛选列表
    private List<BaseValue> valueList;
    /**
     * Grid adapter over valueList, the sale source entries from Down_SaleSource; each entry's
     * isChecked is toggled by taps and read by getState to build ddStr.
     */
    private CommonListAdapter adapt;
    /**
     * Loop bounds for the numbered filter views: MaxTypeOrder type buttons, MaxStateOrder status
     * buttons (3 in recycle modes, else 4), MaxStateTime date presets and MaxStatePrint print
     * buttons.
     */
    private int MaxTypeOrder;
    private int MaxStateOrder = 4;
    private int MaxStateTime = 5;
    private int MaxStatePrint = 2;
    /**
     * Labels written over the four ddzt status buttons in modes 2 and 5.
     */
    private String[] ddztArray = {"保存", "审核", "完全收货", "作废"};
    /**
     * Users picked on UserListMain under request 1218. initData joins their IDs with commas into
     * UserStr, and reset replaces the list with an empty one.
     */
    private ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept> driverList;
    //SFA-EPM
    private boolean isSpecialws;//是否是SFA-EPM

    //商品类型总的集合
    private List<BaseMaterType> types = new ArrayList<BaseMaterType>();
    /**
     * Category shown in the right-hand list of the product-type popup. It is kept between
     * openings, so the popup reopens on the last category viewed.
     */
    private int SELECT_INDEX = 0;
    //左侧分类表
    private LeftAdapter leftAdapter;
    // 右侧商品列表
    private RightAdapter rightAdapter;
    //商品类型
    private String materTypeIdStr;
    /**
     * materTypeIdStr and this field hold the comma-separated IDs and names of the saved product
     * types; the IDs are sent as matertypeids and the names shown in tvMaterType.
     */
    private String materTypeNameStr;

    public SjddHistory() {
        setPageName(getClass().getSimpleName());
    }

    /**
     * Builds or reuses the layout, wires every control, sets the mode-dependent filter defaults,
     * then starts the first list load and the sale source load. initData(true) runs before
     * getOrderType, so the first request uses the default ddStr rather than codes from valueList.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (root == null) {
            root = View.inflate(manageActivity, R.layout.order_history_main, null);
        } else {
            // A view still attached to a parent cannot be returned for a new container, so the
            // kept root is removed from its old parent first.
            ViewGroup mViewGroup = (ViewGroup) root.getParent();
            if (mViewGroup != null) {
                mViewGroup.removeView(root);
            }
        }
        // An empty click listener makes root clickable, so taps on blank areas are consumed by
        // this page instead of reaching views underneath.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Recreated on every view creation. getOrderType loads only when this list is empty, so
        // each new view triggers one fresh sale source request.
        valueList = new ArrayList<BaseValue>();
        tvOrderNum = (TextView) root.findViewById(R.id.tvOrderNum);
        tvTotalAmount = (TextView) root.findViewById(R.id.tvTotalAmount);
        tvTotalType = (TextView) root.findViewById(R.id.tvTotalType);
        tvTotalNum = (TextView) root.findViewById(R.id.tvTotalNum);
        order_gridview = (MyGridView) root.findViewById(R.id.order_gridview);
        ivBack = (ImageView) root.findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        ivClear = (ImageView) root.findViewById(R.id.ivClear);//清除关键字搜索
        // Each cell toggles its entry's isChecked and redraws the grid; nothing reloads until the
        // sure button calls getState.
        adapt = new CommonListAdapter<BaseValue>(manageActivity, valueList, R.layout.his_type_item) {
            @Override
            public void convert(ViewHolder vh, final BaseValue t, final int position, View v) {
                vh.setText(R.id.ddtv, t.name);
                if (t.isChecked) {
                    vh.setTextColor(R.id.ddtv, getResources().getColor(R.color.white));
                    vh.setBackgroundRes(R.id.ddtv, R.drawable.shape_filter_round2);
                } else {
                    vh.setTextColor(R.id.ddtv, getResources().getColor(R.color.color_text_describe));
                    vh.setBackgroundRes(R.id.ddtv, R.drawable.shape_filter_round3);
                }
                vh.setOnClickListener(R.id.ddRl, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (valueList.get(position).isChecked) {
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
        tvKey = (TextView) root.findViewById(R.id.tvKey);
        // Opens the keyword page with the current text. Its answer comes back under request 1001
        // with result code 100, not RESULT_OK.
        tvKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerLayout != null && drawerLayout.isDrawerOpen()) {
                    drawerLayout.closeDrawer();
                }
                KeySearchMain keySearchMain = new KeySearchMain();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isWhite", true);
                bundle.putString("keyValue", StrUtil.nullToStr(tvKey.getText()));
                bundle.putString("moduleId", "lsdd");
                openPageForResult(keySearchMain, bundle, 1001);
            }
        });
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is cleared before getState so searchStr becomes empty; the current
                // drawer selections are re-read and page 1 is reloaded with a progress dialog.
                ivClear.setVisibility(View.GONE);
                tvKey.setText("");
                getState();
                if (showData != null) {
                    showData.clear();
                }
                adapter.notifyDataSetChanged();
                pageIndex = 1;
                initData(true);
            }
        });
        drawerLayout = (VerticalDrawerLayout) root.findViewById(R.id.drawerlayout);
        llTop = (LinearLayout) root.findViewById(R.id.llTop);
        llPrint = (LinearLayout) root.findViewById(R.id.llPrint);
        llCalcu = (LinearLayout) root.findViewById(R.id.llCalcu);
        llAudit = (LinearLayout) root.findViewById(R.id.llAudit);
        llSelect = (LinearLayout) root.findViewById(R.id.llSelect);
        tvSelect = (TextView) root.findViewById(R.id.tvSelect);
        llCheckAll = (LinearLayout) root.findViewById(R.id.llCheckAll);
        ivSelect = (ImageView) root.findViewById(R.id.ivSelect);
        tvComplete = (TextView) root.findViewById(R.id.tvComplete);
        llCheck = (LinearLayout) root.findViewById(R.id.llCheck);
        tvDateRange = (TextView) root.findViewById(R.id.tvDateRange);
        llFilter = (LinearLayout) root.findViewById(R.id.llFilter);
        llFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterPopu();
            }
        });
        footView = root.findViewById(R.id.footView);
        // The selection maps are created once per view creation; the batch actions empty them but
        // never replace them.
        orderIdMap = new HashMap<String, String>();
        selOrderList = new HashMap<String, SFAOrderHeader>();
        tvStartDate = (TextView) root.findViewById(R.id.tvStartDate);
        tvEndDate = (TextView) root.findViewById(R.id.tvEndDate);
        // Both dates start at today, matching the 今日 preset that is marked selected further down.
        tvStartDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
        tvEndDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
        txtTop = getArguments().getInt("txtTop");
        // Sets printNum, the copies handed to the print page, from a per-mode configuration key
        // with 1 as the fallback given to nullToInt. Modes 7 and 8 share a key, so a value of "3"
        // under VanSalesBillPrtnums gives 3 copies in mode 4. Modes without a case use 1.
        switch (txtTop) {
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
        llDdzt = (LinearLayout) root.findViewById(R.id.ddzt);
        llHsdzt = (LinearLayout) root.findViewById(R.id.hsdzt);
        llDdType = (LinearLayout) root.findViewById(R.id.llDdType);
        llThType = (LinearLayout) root.findViewById(R.id.llThType);
        llHsType = (LinearLayout) root.findViewById(R.id.llHsType);
        llJgType = (LinearLayout) root.findViewById(R.id.llJgType);
        llBottom = (LinearLayout) root.findViewById(R.id.llBottom);
        // The audit button is hidden for three UserType codes; the same check runs again whenever
        // batch mode is entered.
        if ("0001".equals(TrSetData.UserType)
                || "0006".equals(TrSetData.UserType)
                || "0007".equals(TrSetData.UserType)) {
            llAudit.setVisibility(View.GONE);
        } else {
            llAudit.setVisibility(View.VISIBLE);
        }
        tvUser = (TextView) root.findViewById(R.id.tvUser);
        tvUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserListMain userListMain = new UserListMain();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isWhite", true);
                bundle.putSerializable("users", driverList);
                openPageForResult(userListMain, bundle, 1218);
            }
        });
        tvOrderDate = (TextView) root.findViewById(R.id.tvOrderDate);
        tvDeliveryDate = (TextView) root.findViewById(R.id.tvDeliveryDate);
        llDateType = (LinearLayout) root.findViewById(R.id.llDateType);
        datas = new ArrayList<SFAOrderHeader>();
        showData = new ArrayList<SFAOrderHeader>();
        IsShowPrice = "1".equals(ConfigData.getConfigValue("IsShowPrice"));
        CustoName = getArguments().getString("CustoName");
        custoData = (CustomerData) getArguments().getSerializable("CustomerData");

        isSpecialws = "1".equals(TrSetData.isSpecialws);
        llEPM = (LinearLayout) root.findViewById(R.id.llEPM);
        rlB2B = (RelativeLayout) root.findViewById(R.id.ddlx8);
        // Only modes 1 and 2 let the user choose which date the range applies to; in mode 2 the
        // second button is relabelled to 按收货日期.
        switch (txtTop) {
            case 1:
            case 2:
                llDateType.setVisibility(View.VISIBLE);
                if (txtTop == 2) {
                    tvDeliveryDate.setText("按收货日期");
                }
                break;
            default:
                llDateType.setVisibility(View.GONE);
                break;
        }

        // Must run before loadBasMaterType and getConId, because their queries filter by moduleId.
        switch (txtTop) {
            case 1:
                moduleId = getString(R.string.module_sjdd);
                break;
            case 2:
                moduleId = getString(R.string.module_spth);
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
        }
        // Restores the saved product-type filter. Child types are marked from
        // Base_MaterType_Select, and the ID and name strings come from Report_Condition_Value row
        // 3, so the previous choice carries over into this visit.
        loadBasMaterType();
        materTypeIdStr = getConId("3");
        materTypeNameStr = getConName("3");

        tvMaterType = (TextView) root.findViewById(R.id.tvMaterType);
        tvMaterType.setText(StrUtil.nullToStr(materTypeNameStr));
        // Picks which filter rows are visible and the loop bounds used below. Recycle modes use
        // three status buttons, and the default mode uses seven type buttons when isSpecialws is
        // set and five otherwise.
        switch (txtTop) {
            case 2://退货
            case 5://车销退货
                llDdzt.setVisibility(View.VISIBLE);
                llHsdzt.setVisibility(View.GONE);
                llThType.setVisibility(View.GONE);
                llDdType.setVisibility(View.GONE);
                llHsType.setVisibility(View.GONE);
                llJgType.setVisibility(View.GONE);
                MaxTypeOrder = 3;
                break;
            case 7://包装回收
            case 8://车销回收
            case 9://奖盖回收
                llDdzt.setVisibility(View.GONE);
                llHsdzt.setVisibility(View.VISIBLE);
                llThType.setVisibility(View.GONE);
                llDdType.setVisibility(View.GONE);
                if (txtTop == 9) {
                    llHsType.setVisibility(View.GONE);
                    llJgType.setVisibility(View.GONE);
                } else {
                    llHsType.setVisibility(View.GONE);
                    llJgType.setVisibility(View.GONE);
                }
                MaxTypeOrder = 3;
                MaxStateOrder = 3;
                break;
            default:
                llDdzt.setVisibility(View.VISIBLE);
                llHsdzt.setVisibility(View.GONE);
                llThType.setVisibility(View.GONE);
                llDdType.setVisibility(View.GONE);
                llHsType.setVisibility(View.GONE);
                llJgType.setVisibility(View.GONE);
                if (isSpecialws) {
                    llEPM.setVisibility(View.VISIBLE);
                    MaxTypeOrder = 7;
                    rlB2B.setVisibility(View.INVISIBLE);
                } else {
                    llEPM.setVisibility(View.GONE);
                    MaxTypeOrder = 5;
                    rlB2B.setVisibility(View.VISIBLE);
                }
                break;
        }

        // 初始化适配器
        llTop = (LinearLayout) root.findViewById(R.id.llTop);
        emptyView = (RelativeLayout) root.findViewById(R.id.emptyView);
        ((ImageView) root.findViewById(R.id.ivEmpty)).setImageResource(R.drawable.wudingdan);
        list = (ListView) root.findViewById(R.id.list);
        swipe = (SwipeRefreshLayout) root.findViewById(R.id.swipe);
        swipe.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipe.setColorSchemeResources(R.color.refresh_color1, R.color.refresh_color2, R.color.refresh_color3);
        // Pull-to-refresh reloads page 1 without a dialog. The spinner stops after a fixed 1500 ms
        // whether or not the response has arrived.
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                if (showData != null) {
                    showData.clear();
                }
                adapter.notifyDataSetChanged();
                pageIndex = 1;
                initData(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipe.setRefreshing(false);
                    }
                }, 1500);
            }
        });
        adapter = new MyAdapter();
        list.setAdapter(adapter);

        // Each status button starts with a Boolean false tag, which listenRound flips and getState
        // casts, so the tag must always hold a Boolean.
        switch (txtTop) {
            case 7:
            case 8:
            case 9:
                for (int i = 0; i < MaxStateOrder; i++) {
                    View tv1 = root.findViewById(AppR.getId("hsdzt" + (i + 1)));
                    tv1.setOnClickListener(listenRound);
                    tv1.setTag(false);
                }
                break;
            default:
                for (int i = 0; i < MaxStateOrder; i++) {
                    View tv1 = root.findViewById(AppR.getId("ddzt" + (i + 1)));
                    tv1.setOnClickListener(listenRound);
                    tv1.setTag(false);
                    if (txtTop == 2 || txtTop == 5) {
                        ((TextView) root.findViewById(AppR.getId("tvDdzt" + (i + 1)))).setText(ddztArray[i]);
                    }
                }
                break;
        }

        for (int i = 0; i < MaxStatePrint; i++) {
            View tv1 = root.findViewById(AppR.getId("dyzt" + (i + 1)));
            tv1.setOnClickListener(listenRound);
            tv1.setTag(false);
        }
        // Date presets use listen1, which keeps at most one of them on and rewrites the date
        // range.
        for (int i = 0; i < MaxStateTime; i++) {
            View tv1 = root.findViewById(AppR.getId("ddsj_select" + (i + 1)));
            tv1.setOnClickListener(listen1);
            tv1.setTag(false);
        }
        // Type buttons are wired per mode. In the default mode without isSpecialws, indices 0 to 4
        // map to ddlx1, ddlx2, ddlx3, ddlx7 and ddlx8, because the code adds 4 instead of 1 when i
        // is 3 or 4.
        switch (txtTop) {
            case 2:
            case 5:
                for (int i = 0; i < MaxTypeOrder; i++) {
                    View tv1 = root.findViewById(AppR.getId("thlx" + (i + 1)));
                    tv1.setOnClickListener(listenCirCle);
                    tv1.setTag(false);
                }
                break;
            case 7:
            case 8:
                for (int i = 0; i < MaxTypeOrder; i++) {
                    View tv1 = root.findViewById(AppR.getId("hslx" + (i + 1)));
                    tv1.setOnClickListener(listenCirCle);
                    tv1.setTag(false);
                }
                break;
            case 9:
                for (int i = 0; i < MaxTypeOrder; i++) {
                    View tv1 = root.findViewById(AppR.getId("jghs" + (i + 1)));
                    tv1.setOnClickListener(listenCirCle);
                    tv1.setTag(false);
                }
                break;
            default:
                for (int i = 0; i < MaxTypeOrder; i++) {
                    View tv1;
                    if (isSpecialws) {
                        tv1 = root.findViewById(AppR.getId("ddlx" + (i + 1)));
                    } else {
                        if (MaxTypeOrder == 5 && i == 3) {
                            tv1 = root.findViewById(AppR.getId("ddlx" + (i + 4)));
                        } else if (MaxTypeOrder == 5 && i == 4) {
                            tv1 = root.findViewById(AppR.getId("ddlx" + (i + 4)));
                        } else {
                            tv1 = root.findViewById(AppR.getId("ddlx" + (i + 1)));
                        }
                    }
                    tv1.setOnClickListener(listenCirCle);
                    tv1.setTag(false);
                }
                break;
        }
        // Marks the first preset as on so the drawer agrees with the today dates set above.
        View v = root.findViewById(AppR.getId("ddsj_select1"));
        v.setTag(true);
        setState(v, true, 2);
        // Reset clears every toggle, reselects the today preset and restores the mode defaults of
        // searchState, dyStr, ddStr, IsDelivery and the dates. It also empties the user and
        // product-type choices, deletes this module's saved filter rows and reloads page 1. The
        // fields are set directly rather than through getState; tvKey keeps its text, so the next
        // getState picks the keyword up again.
        root.findViewById(R.id.reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvDateRange.setText(dateStrList[0]);
                if (drawerLayout.isDrawerOpen()) {
                    drawerLayout.closeDrawer();
                }
                if (txtTop == 7 || txtTop == 8 || txtTop == 9) {
                    for (int i = 0; i < MaxStateOrder; i++) {
                        View tv1 = root.findViewById(AppR.getId("hsdzt" + (i + 1)));
                        setState(tv1, false, 1);
                        tv1.setTag(false);
                    }
                } else {
                    for (int i = 0; i < MaxStateOrder; i++) {
                        View tv1 = root.findViewById(AppR.getId("ddzt" + (i + 1)));
                        setState(tv1, false, 1);
                        tv1.setTag(false);
                    }
                }

                for (int i = 0; i < MaxStateTime; i++) {
                    View tv1 = root.findViewById(AppR.getId("ddsj_select" + (i + 1)));
                    if (i == 0) {
                        setState(tv1, true, 2);
                        tv1.setTag(true);
                    } else {
                        setState(tv1, false, 2);
                        tv1.setTag(false);
                    }
                }

                for (int i = 0; i < MaxStatePrint; i++) {
                    View tv1 = root.findViewById(AppR.getId("dyzt" + (i + 1)));
                    setState(tv1, false, 1);
                    tv1.setTag(false);
                }

                switch (txtTop) {

                    case 7:
                    case 8:
                        for (int i = 0; i < MaxTypeOrder; i++) {
                            View tv1 = root.findViewById(AppR.getId("hslx" + (i + 1)));
                            tv1.setOnClickListener(listenCirCle);
                            setState(tv1, false, 2);
                            tv1.setTag(false);
                        }
                        break;
                    case 9:
                        for (int i = 0; i < MaxTypeOrder; i++) {
                            View tv1 = root.findViewById(AppR.getId("jghs" + (i + 1)));
                            tv1.setOnClickListener(listenCirCle);
                            setState(tv1, false, 2);
                            tv1.setTag(false);
                        }
                        break;
                    case 2:
                    case 5:
                        for (int i = 0; i < MaxTypeOrder; i++) {
                            View tv1 = root.findViewById(AppR.getId("thlx" + (i + 1)));
                            tv1.setOnClickListener(listenCirCle);
                            setState(tv1, false, 2);
                            tv1.setTag(false);
                        }
                        break;
                    default:
                        for (int i = 0; i < MaxTypeOrder; i++) {
                            View tv1;
                            if (isSpecialws) {
                                tv1 = root.findViewById(AppR.getId("ddlx" + (i + 1)));
                            } else {
                                if (MaxTypeOrder == 5 && i == 3) {
                                    tv1 = root.findViewById(AppR.getId("ddlx" + (i + 4)));
                                } else if (MaxTypeOrder == 5 && i == 4) {
                                    tv1 = root.findViewById(AppR.getId("ddlx" + (i + 4)));
                                } else {
                                    tv1 = root.findViewById(AppR.getId("ddlx" + (i + 1)));
                                }
                            }
                            setState(tv1, false, 2);
                            tv1.setTag(false);
                        }
                        break;
                }
                searchStr = "";
                searchState = "-1";

                // Unticks every sale source entry so a later getState falls back to sending all
                // codes.
                for (int i = 0; i < valueList.size(); i++) {
                    BaseValue mBaseValue = valueList.get(i);
                    mBaseValue.isChecked = false;
                }
                adapt.setDatas(valueList);
                dyStr = "0,1";
                if (txtTop == 2 || txtTop == 5) {
                    ddStr = "24,25,21";
                } else {
                    if (txtTop == 7 || txtTop == 8) {
                        ddStr = "41,43,44";
                    } else if (txtTop == 9) {
                        ddStr = "51,53,54";
                    } else {
                        if (isSpecialws) {
                            ddStr = "4,5,6,7,9,10,1";
                        } else {
                            ddStr = "4,5,6,1,19";
                        }
                    }
                }
                // 重置 选择人员
                driverList = new ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept>();
                tvUser.setText("");
                //恢复成原始日期状态
                if (txtTop == 1 || txtTop == 2) {
                    IsDelivery = 0;
                    tvOrderDate.setTextColor(getResources().getColor(R.color.white));
                    tvOrderDate.setBackground(getResources().getDrawable(R.drawable.shape_filter_round2));
                    tvDeliveryDate.setTextColor(getResources().getColor(R.color.color_text_describe));
                    tvDeliveryDate.setBackground(getResources().getDrawable(R.drawable.shape_filter_round3));
                }

                if (showData != null) {
                    showData.clear();
                }
                adapter.notifyDataSetChanged();
                pageIndex = 1;
                tvStartDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                tvEndDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                materTypeIdStr = "";
                materTypeNameStr = "";
                tvMaterType.setText("");
                // After this deletion, later openings of this mode start without a product-type
                // filter. The in-memory flags in types are not touched here, but showMaterTypePopu
                // re-reads them from the table before showing the popup.
                DBUtil dbUtil = TrSetData.getDbUser();
                dbUtil.execSQL("delete from Report_Condition_Value where ModuleID='" + moduleId + "'");
                dbUtil.execSQL("delete from Base_MaterType_Select where ModuleID='" + moduleId + "'");
                initData(true);
            }
        });
        // Applies the drawer: getState reads every control, then the list is cleared and page 1
        // reloaded.
        root.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerLayout.isDrawerOpen()) {
                    drawerLayout.closeDrawer();
                }
                getState();
                if (showData != null) {
                    showData.clear();
                }
                adapter.notifyDataSetChanged();
                pageIndex = 1;
                initData(true);
            }
        });
        // Per-mode status labels and colours: recycle modes get three entries and the other modes
        // six.
        switch (txtTop) {
            case 7:
            case 8:
            case 9:
                ddState = new String[]{getString(R.string.hsdzt1), getString(R.string.hsdzt4), getString(R.string.hsdzt5)};
                colors = new int[]{manageActivity.getSkinColor(R.color.dd_state_color1),
                        manageActivity.getSkinColor(R.color.dd_state_color4),
                        manageActivity.getSkinColor(R.color.light_gray)};
                break;
            default:
                switch (txtTop) {
                    case 2:
                    case 5:
                        ddState = new String[]{getString(R.string.ddzt0), getString(R.string.ddzt1),
                                getString(R.string.ddzt2_1), getString(R.string.ddzt3_1), getString(R.string.ddzt4_1),
                                getString(R.string.ddzt5)};
                        break;
                    default:
                        ddState = new String[]{getString(R.string.ddzt0), getString(R.string.ddzt1),
                                getString(R.string.ddzt2), getString(R.string.ddzt3),
                                getString(R.string.ddzt4), getString(R.string.ddzt5)};
                        break;
                }

                colors = new int[]{manageActivity.getSkinColor(R.color.dd_state_color0),
                        manageActivity.getSkinColor(R.color.dd_state_color1),
                        manageActivity.getSkinColor(R.color.dd_state_color2),
                        manageActivity.getSkinColor(R.color.dd_state_color3),
                        manageActivity.getSkinColor(R.color.dd_state_color4),
                        manageActivity.getSkinColor(R.color.dd_state_color5)};
                break;
        }
        // Initial filter values, the same defaults the reset button restores. Each ddStr default
        // lists the SaleSourceID codes that MyAdapter labels in that mode.
        searchState = "-1";
        dyStr = "0,1";
        if (txtTop == 2 || txtTop == 5) {
            ddStr = "24,25,21";
        } else {
            if (txtTop == 7 || txtTop == 8) {
                ddStr = "41,43,44";
            } else if (txtTop == 9) {
                ddStr = "51,53,54";
            } else {
                if (isSpecialws) {
                    ddStr = "4,5,6,7,9,10,1";
                } else {
                    ddStr = "4,5,6,1,19";
                }
            }
        }
        // Modes 1 and 4 use 51, modes 2 and 5 use 53, and the recycle modes use 57; only mode 9
        // asks Down_SaleSource with 157.
        switch (txtTop) {
            case 1:
            case 4:
                orderType = 51;
                typeOrder = 51;
                break;
            case 2:
            case 5:
                orderType = 53;
                typeOrder = 53;
                break;
            case 7:
            case 8:
            case 9:
                typeOrder = 57;
                orderType = 57;
                if (txtTop == 9) {
                    typeOrder = 157;
                }
                break;
            default:
                orderType = 51;
                typeOrder = 51;
                break;
        }

        searchStr = "";
        initData(true);

        // Entering batch mode hides this button and shows the check-all row and the bottom bar;
        // freshOrderNum then rebuilds the counts from rows that are already flagged.
        llSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSelected = !isSelected;
                if (isSelected) {
                    llSelect.setVisibility(View.GONE);
                    llCheck.setVisibility(View.VISIBLE);
                    llBottom.setVisibility(View.VISIBLE);
                    if ("0001".equals(TrSetData.UserType)
                            || "0006".equals(TrSetData.UserType)
                            || "0007".equals(TrSetData.UserType)) {
                        llAudit.setVisibility(View.GONE);
                    } else {
                        llAudit.setVisibility(View.VISIBLE);
                    }
                    freshOrderNum();
                }
                adapter.notifyDataSetChanged();
            }
        });

        // 完成按钮（完成布局）
        tvComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving batch mode drops every selection, both in the maps and in the row flags,
                // then refreshes so the totals show zero.
                isSelected = false;
                llSelect.setVisibility(View.VISIBLE);
                llCheck.setVisibility(View.INVISIBLE);
                llBottom.setVisibility(View.GONE);
                if (orderIdList != null) {
                    orderIdList.clear();
                }
                if (orderIdMap != null) {
                    orderIdMap.clear();
                }
                if (selOrderList != null) {
                    selOrderList.clear();
                }
                if (showData != null && showData.size() > 0) {
                    for (int i = 0; i < showData.size(); i++) {
                        SFAOrderHeader sfaOrderHead = showData.get(i);
                        sfaOrderHead.isSelect = false;
                    }
                }
                adapter.notifyDataSetChanged();
                freshOrderNum();
            }
        });

        // 全选/不全选
        llCheckAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The maps are emptied first so freshOrderNum rebuilds them only from the loaded
                // rows; ticks on orders no longer in showData are dropped.
                if (selOrderList != null) {
                    selOrderList.clear();
                }
                if (orderIdList != null) {
                    orderIdList.clear();
                }
                if (orderIdMap != null) {
                    orderIdMap.clear();
                }
                // isCheckAll only flips on each tap and is not derived from the current ticks, so
                // after manual ticking the next tap may select all or clear all depending on its
                // last value.
                isCheckAll = !isCheckAll;
                if (isCheckAll) {
                    if (showData != null && showData.size() > 0) {
                        for (int i = 0; i < showData.size(); i++) {
                            SFAOrderHeader sfaOrderHead = showData.get(i);
                            sfaOrderHead.isSelect = true;
                        }
                    }
                } else {
                    if (showData != null && showData.size() > 0) {
                        for (int i = 0; i < showData.size(); i++) {
                            SFAOrderHeader sfaOrderHead = showData.get(i);
                            sfaOrderHead.isSelect = false;
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                freshOrderNum();
            }
        });

        // 计算金额
        llCalcu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the selected IDs into orderIdList and opens CalcuNumMain under request
                // 911; on RESULT_OK the page leaves batch mode and reloads.
                if (orderIdMap == null || orderIdMap.size() == 0) {
                    DialogUtil.showToast("请勾选一张订单");
                    return;
                }

                orderIdList = new ArrayList<String>();
                for (String mString : orderIdMap.values()) {
                    orderIdList.add(mString);
                }
                CalcuNumMain calcuNumMain = new CalcuNumMain();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isWhite", true);
                bundle.putStringArrayList("orderIdList", orderIdList);
                bundle.putInt("txtTop", txtTop);
                openPageForResult(calcuNumMain, bundle, 911);
            }
        });
        // 审核
        llAudit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //只有保存状态的订单才能审核
                if (selOrderList != null && selOrderList.size() > 0) {
                    // Only orders whose status is "1" may be audited. The first other order found
                    // stops the whole batch with a message naming its number, and because the map
                    // is a HashMap, which order is found first is not defined. An empty selection
                    // falls through to batchCheck, which shows the prompt.
                    Iterator<SFAOrderHeader> iter = selOrderList.values().iterator();
                    while (iter.hasNext()) {
                        SFAOrderHeader data = iter.next();
                        String twostate = data.getStatus();
                        if (!"1".equals(twostate)) {
                            DialogUtil.showToast(StrUtil.nullToStr(data.getOrderNo()) + "订单审核失败!(只有保存状态的订单才能进行审核)");
                            return;
                        }
                    }
                }
                batchCheck();
            }
        });

        // 打印
        llPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 打印订单
                print();
            }
        });
        tvOrderDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the stored flag and the styling change; the new date basis is sent on the
                // next initData.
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
        // 开始日期
        LinearLayout llStartDate = (LinearLayout) root.findViewById(R.id.llStartDate);
        llStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking a start date rewrites the range label as start 至 end and turns every
                // preset off, since the range no longer matches one of them. The picker opens on
                // the date currently in tvStartDate.
                TimePickerView pvTime = new TimePickerBuilder(manageActivity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        tvStartDate.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                        String tmpStr = tvStartDate.getText().toString() + " 至 " + tvEndDate.getText().toString();
                        tvDateRange.setText(tmpStr);
                        // 重置时间状态按钮选中重置
                        for (int i = 0; i < MaxStateTime; i++) {
                            View v2 = root.findViewById(AppR.getId("ddsj_select" + (i + 1)));
                            v2.setTag(false);
                            setState(v2, false, 2);
                        }
                    }
                }).build();
                //默认选中已选日期
                pvTime.setDate(DateUtil.dateToCalendar(DateUtil.getDate(tvStartDate.getText().toString(), "yyyy-MM-dd")));
                pvTime.show();//弹出时间选择器
            }
        });
        // 结束日期
        LinearLayout llEndDate = (LinearLayout) root.findViewById(R.id.llEndDate);
        llEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the start picker, applied to tvEndDate; the list is not reloaded
                // until sure is tapped.
                TimePickerView pvTime = new TimePickerBuilder(manageActivity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        tvEndDate.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                        String tmpStr = tvStartDate.getText().toString() + " 至 " + tvEndDate.getText().toString();
                        tvDateRange.setText(tmpStr);
                        for (int i = 0; i < MaxStateTime; i++) {
                            View v2 = root.findViewById(AppR.getId("ddsj_select" + (i + 1)));
                            v2.setTag(false);
                            setState(v2, false, 2);
                        }
                    }
                }).build();
                //默认选中已选日期
                pvTime.setDate(DateUtil.dateToCalendar(DateUtil.getDate(tvEndDate.getText().toString(), "yyyy-MM-dd")));
                pvTime.show();//弹出时间选择器
            }
        });
        tvMaterType.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showMaterTypePopu();
            }
        });

        //显示更多
        if (txtTop == 1
                || txtTop == 2
                || txtTop == 4
                || txtTop == 5) {
            // Paging exists only in modes 1, 2, 4 and 5, whose request carries PageIndex.
            list.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView arg0, int arg1) {
                }

                @Override
                public void onScroll(AbsListView arg0, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (list != null) {
                        if (list.getCount() == 0) {
                        } else {
                            // The next page is requested when the last row is visible, no page is
                            // loading, and the first Table1 row of the last response has
                            // IsLastPage equal to 1. The footer is then shown, pageIndex raised
                            // and the page requested without a dialog, and initData appends it to
                            // showData.
                            if (list.getLastVisiblePosition() >= list.getCount() - 1) {
                                if (mOrderHisModel != null) {
                                    if (!isLoadingMore && mOrderHisModel.Table1 != null && mOrderHisModel.Table1.get(0).IsLastPage == 1) {
                                        isLoadingMore = true;
                                        footView.setVisibility(View.VISIBLE);
                                        pageIndex++;
                                        list.setSelection(list.getCount());
                                        initData(false);
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }
        // While the drawer is open, the select and check-all controls are hidden; on closing they
        // return according to isSelected.
        drawerLayout.setDrawerListener(new VerticalDrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                llSelect.setVisibility(View.INVISIBLE);
                llCheck.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                if (isSelected) {
                    llSelect.setVisibility(View.GONE);
                    llCheck.setVisibility(View.VISIBLE);
                } else {
                    llSelect.setVisibility(View.VISIBLE);
                    llCheck.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        // Runs last, after valueList and adapt exist, because its callback fills them.
        getOrderType();
        return root;
    }

    /**
     * 批量审核
     */
    private void batchCheck() {

        // Sends one audit call for all ticked orders. The IDs are joined with commas, so three
        // selected orders give "id1,id2,id3", and the string is wrapped in a single
        // Upload_Sales_order_Audit entry.
        if (selOrderList == null || selOrderList.size() == 0) {
            DialogUtil.showToast("请勾选一张订单");
            return;
        }
        String orderIdStr = "";
        Iterator<SFAOrderHeader> iter = selOrderList.values().iterator();
        while (iter.hasNext()) {
            SFAOrderHeader mOrderHead = iter.next();
            // The empty check keeps the first ID free of a leading comma.
            if (TextUtils.isEmpty(orderIdStr)) {
                orderIdStr += mOrderHead.getOrderID();
            } else {
                orderIdStr += "," + mOrderHead.getOrderID();
            }
        }

        BaseUploadReqModel mUpload = new BaseUploadReqModel<>();
        List<Object> params = new ArrayList<Object>();
        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("OrderID", orderIdStr);//订单Id
        params.add(datas);

        BaseUploadDataModel mBaseUploadData = new BaseUploadDataModel();
        mBaseUploadData.setMethodName("Upload_Sales_order_Audit");
        mBaseUploadData.setParams(params);
        mUpload.getUploadData().add(mBaseUploadData);
        Gson gson = new GsonBuilder().create();
        String jsonString = gson.toJson(mUpload);
        Log.i("ok", "body：" + jsonString);
        // The audit goes to the endpoint from getAPIPageUpload; list and print requests use the
        // download endpoints.
        String url = DMSGlobalService.getAPIPageUpload(manageActivity);
        DMSAsynTask.create(getActivity()).addLoginComm()
                .setParameter(url)
                .setParameterBody(jsonString)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult dataResult) {
                        // Success needs both isResult and isResult2. The selection is then emptied
                        // and page 1 reloaded so the new statuses show, while batch mode stays on;
                        // either failure shows getInfo.
                        if (dataResult.isResult()) {
                            if (dataResult.isResult2()) {
                                if (selOrderList != null) {
                                    selOrderList.clear();
                                }
                                if (orderIdMap != null) {
                                    orderIdMap.clear();
                                }
                                pageIndex = 1;
                                if (showData != null) {
                                    showData.clear();
                                }
                                adapter.notifyDataSetChanged();
                                initData(true);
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
                }).execute("");
    }

    /**
     * 批量打印
     */
    private void print() {
        // Requests print data for the ticked orders; nothing is sent when none is ticked.
        if (orderIdMap == null || orderIdMap.size() == 0) {
            DialogUtil.showToast("请勾选一张订单");
            return;
        }

        List<String> orderIds = new ArrayList<String>();
        for (String mString : orderIdMap.values()) {
            orderIds.add(mString);
        }
        // 多个表头拼接
        String heads = "";
        // A comma follows every ID except the last, so IDs a, b and c become "a,b,c".
        for (int i = 0; i < orderIds.size(); i++) {
            if (i == orderIds.size() - 1) {
                heads += orderIds.get(i);
            } else {
                heads += orderIds.get(i) + ",";
            }
        }

        String url = DMSGlobalService.getAPIDownLoadReport(manageActivity);
        BaseReqModel mReq = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                new TableModel("Down_SFA_Order_PLPrint")
                        .addParams("OrderID", heads)
                        .addParams("UserID", TrSetData.USER_ID)
        });
        Gson gson = new GsonBuilder().create();
        final String body = gson.toJson(mReq);

        Log.i("ok", "body：" + body);
        DMSAsynTask.create(getActivity()).addLoginComm()
                .setParameter(url)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult dataResult) {
                        if (dataResult.isResult()) {
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            // jsonToObj is called before getDatas so the raw result is first
                            // parsed into a BaseResModel of BaseModel.
                            DMSGlobalService.jsonToObj(dataResult, type);
                            BaseResModel<BaseModel> mRes = (BaseResModel<BaseModel>) dataResult.getDatas();
                            if (dataResult.isResult2()) {
                                if (mRes.isResult()) {
                                    OrderPrintModel mOrderPrintModel = mRes.getData().getDown_SFA_Order_PLPrint();
                                    // Table carries one row per order head and Table1 the lines of
                                    // all orders; both go to jumpPage. A null model ends the flow
                                    // without a message.
                                    if (mOrderPrintModel != null) {
                                        List<OrderPrintHead> orderHeadPrints = new ArrayList<OrderPrintHead>();
                                        if (mOrderPrintModel.Table != null) {
                                            orderHeadPrints.addAll(mOrderPrintModel.Table);
                                        }
                                        List<OrderPrintLine> OrderLinePrints = new ArrayList<OrderPrintLine>();
                                        if (mOrderPrintModel.Table1 != null) {
                                            OrderLinePrints.addAll(mOrderPrintModel.Table1);
                                        }
                                        jumpPage(orderHeadPrints, OrderLinePrints);
                                    }
                                } else {
                                    DialogUtil.showToast(mRes.getErrorMsg());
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
                }).execute("");
    }

    /**
     * 打印页面
     * @param OrderHeadPrints
     * @param OrderLinePrints
     */
    private void jumpPage(List<OrderPrintHead> OrderHeadPrints, List<OrderPrintLine> OrderLinePrints) {
        // Builds one print builder per order head and hands the list to DmsPrint. The builder
        // class depends on IsShowPrice and the mode: PrintUtil_NoMoney when prices are hidden,
        // PrintUtil_NoDiscount for recycle modes, and PrintUtil otherwise.
        if (OrderHeadPrints == null || OrderHeadPrints.size() == 0) {
            return;
        }

        List<BasePrintUtil> printUtils = new ArrayList<BasePrintUtil>();
        BasePrintUtil printUtil;
        OrderPrintHead mOrderPrintHead;
        PrintUtil printUtil1;
        PrintUtil_NoDiscount printUtil_NoDiscount;
        PrintUtil_NoMoney printUtil_NoMoney;
        PrintUtil_NoDiscount printUtil_noDisCount;
        for (int j = 0; j < OrderHeadPrints.size(); j++) {
            mOrderPrintHead = OrderHeadPrints.get(j);
            // All three builders are created for each head with the same totals; only the one
            // matching the mode and IsShowPrice is set up and kept.
            printUtil1 = new PrintUtil(mOrderPrintHead.QTY, mOrderPrintHead.totalprice, mOrderPrintHead.totaldiscount, mOrderPrintHead.discountcost, mOrderPrintHead.totalamount);
            printUtil = printUtil1;
            printUtil_NoDiscount = new PrintUtil_NoDiscount(mOrderPrintHead.QTY, mOrderPrintHead.totalprice, mOrderPrintHead.totaldiscount, mOrderPrintHead.discountcost, mOrderPrintHead.totalamount);
            printUtil_noDisCount = printUtil_NoDiscount;
            printUtil_NoMoney = new PrintUtil_NoMoney(mOrderPrintHead.QTY, mOrderPrintHead.totalprice, mOrderPrintHead.totaldiscount, mOrderPrintHead.discountcost, mOrderPrintHead.totalamount);
            printUtil.OrderID = mOrderPrintHead.OrderID;
            printUtil.isprnqrcode = mOrderPrintHead.isprnqrcode;//是否打印二维码
            List<BasePrintUtil.LineData> ws = new ArrayList<BasePrintUtil.LineData>();

            // Names longer than 12 characters are split into two centred double-scale lines, so a
            // 20-character name prints as 12 and then 8 characters.
            if (mOrderPrintHead.WsName.length() > 12) {
                String line1 = mOrderPrintHead.WsName.substring(0, 12);
                BasePrintUtil.LineData data0 = new BasePrintUtil.LineData(line1, BasePrintUtil.LineData.LineDataType.Center);
                data0.setScale(2);
                ws.add(data0);

                String line2 = mOrderPrintHead.WsName.substring(12, mOrderPrintHead.WsName.length());
                BasePrintUtil.LineData data2 = new BasePrintUtil.LineData(line2, BasePrintUtil.LineData.LineDataType.Center);
                data2.setScale(2);
                ws.add(data2);
            } else {
                BasePrintUtil.LineData data0 = new BasePrintUtil.LineData((mOrderPrintHead.WsName), BasePrintUtil.LineData.LineDataType.Center);
                data0.setScale(2);
                ws.add(data0);
            }
            //OrderName
            String data3 = StrUtil.nullToStr(mOrderPrintHead.OrderName);
            BasePrintUtil.LineData data1 = new BasePrintUtil.LineData(data3, BasePrintUtil.LineData.LineDataType.Center);
            data1.setScale(2);
            ws.add(data1);
            // Head block: a blank line, order number, customer code and name, the region when
            // present, the wholesalerName line when iswholesaler is 2, and the address split by
            // Utils.toMultiLine at width 48.
            List<BasePrintUtil.LineData> title = new ArrayList<BasePrintUtil.LineData>();
            title.add(new BasePrintUtil.LineData((""), BasePrintUtil.LineData.LineDataType.Left));
            //客户信息
            String orderNo = getString(R.string.ddbh) + StrUtil.nullToStr(mOrderPrintHead.OrderNo);
            String cusNo = getString(R.string.khbh2) + StrUtil.nullToStr(mOrderPrintHead.CustomerCode);
            String cusName = getString(R.string.khmc2) + StrUtil.nullToStr(mOrderPrintHead.Name);
            title.add(new BasePrintUtil.LineData(orderNo, BasePrintUtil.LineData.LineDataType.Left));
            title.add(new BasePrintUtil.LineData(cusNo, BasePrintUtil.LineData.LineDataType.Left));
            title.add(new BasePrintUtil.LineData(cusName, BasePrintUtil.LineData.LineDataType.Left));
            if (mOrderPrintHead.RegionName != null && mOrderPrintHead.RegionName.length() > 0) {
                String RegionName = getString(R.string.title_cust_region) + StrUtil.nullToStr(mOrderPrintHead.RegionName);
                title.add(new BasePrintUtil.LineData(RegionName, BasePrintUtil.LineData.LineDataType.Left));
            }
            if (mOrderPrintHead.iswholesaler == 2) {
                String secondWs = getString(R.string.title_secondws) + StrUtil.nullToStr(mOrderPrintHead.wholesalerName);
                title.add(new BasePrintUtil.LineData(secondWs, BasePrintUtil.LineData.LineDataType.Left));
            }
            String cusAddress = getString(R.string.khdz0) + StrUtil.nullToStr(mOrderPrintHead.Address);
            List<String> lines = Utils.toMultiLine(cusAddress, 48);
            for (int m = 0; m < lines.size(); m++) {
                title.add(new BasePrintUtil.LineData(lines.get(m), BasePrintUtil.LineData.LineDataType.Left));
            }
            // Footer block: a blank line, the remark split at width 48 only when it is not empty,
            // the operator name, the phone when present and the order date. When SignName is
            // present, a rule of 48 dashes and then the name follow.
            List<BasePrintUtil.LineData> end = new ArrayList<BasePrintUtil.LineData>();
            //底部
            end.add(new BasePrintUtil.LineData((" "), BasePrintUtil.LineData.LineDataType.Left));
            String remarkStr = getString(R.string.beizhum) + StrUtil.nullToStr(mOrderPrintHead.Remark);
            if (mOrderPrintHead.Remark != null && mOrderPrintHead.Remark.length() > 0) {
                List<String> tmpLines = Utils.toMultiLine(remarkStr, 48);
                for (int n = 0; n < tmpLines.size(); n++) {
                    end.add(new BasePrintUtil.LineData(tmpLines.get(n), BasePrintUtil.LineData.LineDataType.Left));
                }
            }
            String userName = getString(R.string.czr) + StrUtil.nullToStr(mOrderPrintHead.UserName);
            end.add(new BasePrintUtil.LineData(userName, BasePrintUtil.LineData.LineDataType.Left));
            if (mOrderPrintHead.Tel != null && mOrderPrintHead.Tel.length() > 0) {
                String usertel = getString(R.string.title_ws_tel) + StrUtil.nullToStr(mOrderPrintHead.Tel);
                end.add(new BasePrintUtil.LineData(usertel, BasePrintUtil.LineData.LineDataType.Left));
            }
            String userTime = getString(R.string.ddrq) + StrUtil.nullToStr(mOrderPrintHead.OrderDate);
            end.add(new BasePrintUtil.LineData(userTime, BasePrintUtil.LineData.LineDataType.Left));
            if (mOrderPrintHead.SignName != null && mOrderPrintHead.SignName.length() > 0) {
                StringBuilder sb = new StringBuilder();
                for (int l = 0; l < 48; l++) {
                    sb.append("-");
                }
                String code = sb.toString();
                end.add(new BasePrintUtil.LineData(code, BasePrintUtil.LineData.LineDataType.Left));
                end.add(new BasePrintUtil.LineData(mOrderPrintHead.SignName, BasePrintUtil.LineData.LineDataType.Left));
            }
            //表中的序号
            int k = 0;
            // Row numbers restart for each order and count only lines whose OrderID matches the
            // head, so lines for orders A, B, A are numbered 1 and 2 for A and 1 for B. The (int)
            // cast drops any fractional part of QTY.
            for (int i = 0; i < OrderLinePrints.size(); i++) {
                OrderPrintLine orderLinePrint = OrderLinePrints.get(i);
                if (orderLinePrint.OrderID.equals(mOrderPrintHead.OrderID)) {
                    k++;
                    if (IsShowPrice) {
                        if (txtTop == 7
                                || txtTop == 8
                                || txtTop == 9) {
                            PrintUtil_NoDiscount.TableData data = new PrintUtil_NoDiscount.TableData(k,
                                    StrUtil.nullToStr(orderLinePrint.MaterCode),
                                    orderLinePrint.MaterName,
                                    Double.valueOf(StrUtil.nullToDouble(orderLinePrint.UnitPrice)),
                                    (int) orderLinePrint.QTY, orderLinePrint.UomCode,
                                    orderLinePrint.totalamountDis, orderLinePrint.LineType,
                                    orderLinePrint.barcode,orderLinePrint.lremark);
                            printUtil_noDisCount.getDatas().add(data);
                        } else {
                            PrintUtil.TableData data = new PrintUtil.TableData(k, orderLinePrint.MaterCode,
                                    orderLinePrint.MaterName,
                                    StrUtil.nullToDouble(orderLinePrint.UnitPrice),
                                    (int) orderLinePrint.QTY, orderLinePrint.UomCode,
                                    orderLinePrint.totalamountDis, orderLinePrint.Discount,
                                    orderLinePrint.LineType, orderLinePrint.barcode,orderLinePrint.lremark);
                            printUtil1.getDatas().add(data);
                        }
                    } else {
                        PrintUtil_NoMoney.TableData data = new PrintUtil_NoMoney.TableData(k,
                                orderLinePrint.MaterCode, orderLinePrint.MaterName,
                                orderLinePrint.UomCode, (int) orderLinePrint.QTY,
                                orderLinePrint.LineType, orderLinePrint.barcode,orderLinePrint.lremark);
                        printUtil_NoMoney.getDatas().add(data);
                    }
                }
            }
            if (IsShowPrice) {
                if (txtTop == 7
                        || txtTop == 8
                        || txtTop == 9) {
                    printUtil_NoDiscount.setHead(title);
                    printUtil_NoDiscount.setTitle(ws);
                    printUtil_NoDiscount.setEnd(end);
                    printUtil_NoDiscount.OrderID = mOrderPrintHead.OrderID;
                    printUtil_NoDiscount.isprnqrcode = mOrderPrintHead.isprnqrcode;//是否打印二维码
                    printUtil = printUtil_NoDiscount;
                } else {
                    printUtil1.setHead(title);
                    // Only modes 1 and 4 add the discount line, formatted to two decimals, so 12.5
                    // prints as "12.50".
                    if (txtTop == 1 || txtTop == 4) {
                        List<BasePrintUtil.LineData> discount = new ArrayList<BasePrintUtil.LineData>();
                        DecimalFormat df = new DecimalFormat("0.00");
                        String tmpStr = df.format(mOrderPrintHead.discountcost);
                        BasePrintUtil.LineData data5 = new BasePrintUtil.LineData((tmpStr), BasePrintUtil.LineData.LineDataType.Left);
                        discount.add(data5);
                        printUtil1.setDiscount(discount);
                    }
                    printUtil1.setTitle(ws);
                    printUtil1.setEnd(end);
                    printUtil = printUtil1;

                    printUtil.OrderID = mOrderPrintHead.OrderID;
                    printUtil.isprnqrcode = mOrderPrintHead.isprnqrcode;//是否打印二维码

                }
            } else {
                printUtil_NoMoney.setHead(title);
                printUtil_NoMoney.setTitle(ws);
                printUtil_NoMoney.setEnd(end);

                printUtil_NoMoney.OrderID = mOrderPrintHead.OrderID;
                printUtil_NoMoney.isprnqrcode = mOrderPrintHead.isprnqrcode;//是否打印二维码
                printUtil = printUtil_NoMoney;
            }

            //二维码及签名地址
            printUtil.orcodeurl = mOrderPrintHead.orcodeurl;
            // The QR code and signature URLs are set on whichever builder was kept.
            printUtil.signeturl = mOrderPrintHead.signeturl;
            printUtils.add(printUtil);
        }

        // The builders, copy count and flags go to DmsPrint. noDiscount is added only in recycle
        // modes, and the page is started through manageActivity with request 100.
        Intent intent = new Intent(manageActivity, DmsPrint.class);
        intent.putExtra("isWhite", true);
        intent.putExtra("printUtils", (Serializable) printUtils);
        intent.putExtra("printNum", printNum);
        intent.putExtra("modelType", StrUtil.nullToStr(TrSetData.modeltype));
        intent.putExtra("IsShowPrice", IsShowPrice);
        //是否包含折扣
        if (txtTop == 7
                || txtTop == 8
                || txtTop == 9) {
            intent.putExtra("noDiscount", true);
        }
        manageActivity.startActivityForResult(intent, 100);
    }

    /**
     * 显示下拉框（筛选）
     */
    private void showFilterPopu() {
        // Tapping the filter entry opens the drawer, or closes it when it is already open.
        if (drawerLayout.isDrawerOpen()) {
            drawerLayout.closeDrawer();
        } else {
            drawerLayout.openDrawerView();
        }
    }

    /**
     * 显示商品类选择框
     */
    private void showMaterTypePopu() {
        // Before the popup shows, every child's isChecked is re-read from Base_MaterType_Select
        // for this module, so ticks from a popup closed without sure are discarded.
        if (types == null || types.size() == 0) {
            DialogUtil.showToast("暂无可供选择的商品类型");
            return;
        }
        // 处理选中数据
        DBUtil dbUtil = TrSetData.getDbUser();
        for (int i = 0; i < types.size(); i++) {
            BaseMaterType bean = types.get(i);
            if (bean.dataList != null && bean.dataList.size() > 0) {
                for (int j = 0; j < bean.dataList.size(); j++) {
                    BaseMaterTypeDetail detail = bean.dataList.get(j);
                    String sql = "select * from Base_MaterType_Select where MaterTypeID='"
                            + detail.MaterTypeID + "' " + "and ModuleID='" + moduleId + "'";
                    Cursor c = dbUtil.getRawSql(sql, null);
                    if (c != null) {
                        if (c.getCount() > 0) {
                            detail.isChecked = true;
                        } else {
                            detail.isChecked = false;
                        }
                        c.close();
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
        // The right list opens on SELECT_INDEX, the category last chosen; tapping a category swaps
        // in a new RightAdapter for its children.
        rightAdapter = new RightAdapter(types.get(SELECT_INDEX).dataList);
        lvRight.setAdapter(rightAdapter);
        lvLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SELECT_INDEX = position;
                leftAdapter.notifyDataSetChanged();

                rightAdapter = new RightAdapter(types.get(SELECT_INDEX).dataList);
                lvRight.setAdapter(rightAdapter);
            }
        });
        // 设置弹出窗体的View
        menuWindow.setContentView(view);
        // 设置宽高
        menuWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        menuWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        menuWindow.setFocusable(true);
        // Being focusable with a background set, the popup closes on an outside tap or back. The
        // window is dimmed to alpha 0.7 while it shows and restored to 1.0 on any dismissal.
        menuWindow.setAnimationStyle(R.style.AnimBottom);
        menuWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        menuWindow.showAtLocation(root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        //设置屏幕透明度
        WindowManager.LayoutParams lp = manageActivity.getWindow().getAttributes();
        lp.alpha = 0.7f;
        manageActivity.getWindow().setAttributes(lp);
        menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = manageActivity.getWindow().getAttributes();
                lp.alpha = 1.0f;
                manageActivity.getWindow().setAttributes(lp);
            }
        });
        TextView tvClear = (TextView) view.findViewById(R.id.tvClear);
        TextView tvSure = (TextView) view.findViewById(R.id.tvSure);
        // Clear unticks everything and at once deletes this module's saved selection and condition
        // row 3, so the clearing sticks even if the popup is dismissed without sure. The
        // tvMaterType label changes only through saveDatas.
        tvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (types != null && types.size() > 0) {
                    for (int i = 0; i < types.size(); i++) {
                        BaseMaterType bean = types.get(i);
                        if (bean != null && bean.dataList != null && bean.dataList.size() > 0) {
                            for (int j = 0; j < bean.dataList.size(); j++) {
                                BaseMaterTypeDetail detail = bean.dataList.get(j);
                                detail.isChecked = false;
                            }
                        }
                    }
                }

                DBUtil dbUtil = TrSetData.getDbUser();
                dbUtil.execSQL("delete from Base_MaterType_Select  where ModuleID='" + moduleId + "'");
                dbUtil.execSQL("delete from Report_Condition_Value where id=3 and ModuleID='" + moduleId + "'");
                materTypeIdStr = "";
                materTypeNameStr = "";
                leftAdapter.notifyDataSetChanged();
                rightAdapter.notifyDataSetChanged();
            }
        });
        // Sure saves and closes without reloading the list; the new types are sent with the next
        // initData.
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDatas();
                menuWindow.dismiss();
            }
        });
    }

    /**
     * 商品类
     */
    private void saveDatas() {
        // Rewrites this module's saved selection from the in-memory flags of every category,
        // skipping index 0 of each child list. It then reads the rows back to build the ID and
        // name strings and stores them as condition row 3. For example, ticked children X and Y
        // give "idX,idY" and "X,Y" in table order.
        materTypeIdStr = "";
        materTypeNameStr = "";
        DBUtil dbUtil = TrSetData.getDbUser();
        // 清空表
        dbUtil.execSQL("delete from Base_MaterType_Select where ModuleID='" + moduleId + "'");
        String sql = DBUtil.getInsertSQL("Base_MaterType_Select", new String[]{"MaterTypeID", "MaterTypeName", "ParentID", "ModuleID"});
        if (types != null && types.size() > 0) {
            for (int i = 0; i < types.size(); i++) {
                BaseMaterType bean = types.get(i);
                if (bean != null && bean.dataList != null && bean.dataList.size() > 0) {
                    for (int j = 0; j < bean.dataList.size(); j++) {
                        BaseMaterTypeDetail detail = bean.dataList.get(j);
                        if (j != 0) {// 不添加“全部”
                            if (detail.isChecked) {
                                dbUtil.execSQL(sql, new String[]{detail.MaterTypeID, detail.MaterTypeName, detail.ParentID, StrUtil.nullToStr(moduleId)});
                            }
                        }
                    }
                }
            }
        }
        // 查询数据
        String sql_select = "select * from Base_MaterType_Select where ModuleID='" + moduleId + "'";
        Cursor c = dbUtil.getRawSql(sql_select, null);
        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                do {
                    String MaterTypeID = c.getString(c.getColumnIndex("MaterTypeID"));
                    String MaterTypeName = c.getString(c.getColumnIndex("MaterTypeName"));
                    // The row at position 0 starts each string and later rows add a comma first,
                    // so no leading comma appears.
                    if (c.getPosition() == 0) {
                        materTypeIdStr += MaterTypeID;
                        materTypeNameStr += MaterTypeName;
                    } else {
                        materTypeIdStr += "," + MaterTypeID;
                        materTypeNameStr += "," + MaterTypeName;
                    }
                } while (c.moveToNext());
            }
            c.close();
        }
        // Row 3 is deleted and inserted again, so one row per module holds the saved strings.
        String sql_3 = "delete from Report_Condition_Value where id=3 and ModuleID='" + moduleId + "'";
        dbUtil.execSQL(sql_3);
        String sql_clerk = DBUtil.getInsertSQL("Report_Condition_Value", new String[]{"id", "set_name", "set_value", "ModuleID"});
        dbUtil.execSQL(sql_clerk, new String[]{"3", StrUtil.nullToStr(materTypeNameStr), StrUtil.nullToStr(materTypeIdStr), StrUtil.nullToStr(moduleId)});
        tvMaterType.setText(StrUtil.nullToStr(materTypeNameStr));
    }

    /**
     * Lists the children of one category. Index 0 is the all entry, whose tick is recomputed in
     * every getView and is on only when every other child is on. With three children, three ticks
     * turn it on and two turn it off.
     */
    private class RightAdapter extends BaseAdapter {
        List<BaseMaterTypeDetail> details;

        public RightAdapter(List<BaseMaterTypeDetail> details) {
            this.details = details;
        }

        @Override
        public int getCount() {
            // A null list shows no rows.
            if (details == null) {
                return 0;
            }
            return details.size();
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
            MenuViewHolder holder = null;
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
            final BaseMaterTypeDetail data = details.get(position);
            int count = 0;
            for (int i = 0; i < details.size(); i++) {
                BaseMaterTypeDetail bean = details.get(i);
                if (i != 0) {// 不算“全部”
                    if (bean.isChecked) {
                        count++;
                    }
                }
            }
            if (count < (details.size() - 1)) {//全部为选中状态的时候 全部默认为选中  反之不选中
                details.get(0).isChecked = false;
            } else {
                details.get(0).isChecked = true;
            }
            holder.tvContent.setText(data.MaterTypeName);
            if (data.isChecked) {
                holder.tvContent.setTextColor(getResources().getColor(R.color.top_bg_color));
                holder.cb.setChecked(true);
            } else {
                holder.tvContent.setTextColor(getResources().getColor(R.color.light_gray));
                holder.cb.setChecked(false);
            }
            // 设置分割线
            if (details != null && details.size() > 0) {
                if (position == details.size() - 1) {
                    holder.hLine.setVisibility(View.INVISIBLE);
                } else {
                    holder.hLine.setVisibility(View.VISIBLE);
                }
            }
            // The checkbox ignores taps; the surrounding llCb toggles the model flag, so the drawn
            // box always follows isChecked.
            holder.cb.setClickable(false);
            holder.llCb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (data.isChecked) {
                        data.isChecked = false;
                    } else {
                        data.isChecked = true;
                    }
                    // Tapping the all entry gives every child its new state; tapping another child
                    // recomputes the all entry by the same count rule. Both lists are then redrawn
                    // so the left-hand dot follows.
                    if (position == 0) {// 选择“全部”
                        if (data.isChecked) {// 设置全选
                            for (int i = 0; i < details.size(); i++) {
                                BaseMaterTypeDetail bean = details.get(i);
                                bean.isChecked = true;
                            }
                        } else {// 取消全选
                            for (int i = 0; i < details.size(); i++) {
                                BaseMaterTypeDetail bean = details.get(i);
                                bean.isChecked = false;
                            }
                        }
                    } else {
                        int a = 0;
                        for (int i = 0; i < details.size(); i++) {
                            BaseMaterTypeDetail bean = details.get(i);
                            if (i != 0) {// 不算“全部”
                                if (bean.isChecked) {
                                    a++;
                                }
                            }
                        }
                        if (a < (details.size() - 1)) {//全部为选中状态的时候 全部默认为选中  反之不选中
                            details.get(0).isChecked = false;
                        } else {
                            details.get(0).isChecked = true;
                        }
                    }
                    leftAdapter.notifyDataSetChanged();
                    RightAdapter.this.notifyDataSetChanged();
                }
            });
            return convertView;
        }

        private class MenuViewHolder {
            LinearLayout llCb;
            TextView tvContent;//商品名称
            CheckBox cb;
            View hLine;
        }
    }

    /**
     * 左侧分类表
     */
    private class LeftAdapter extends BaseAdapter {
        /**
         * One row per top-level type. The row at SELECT_INDEX is drawn bold on white with a
         * coloured left line, and a dot appears when any child, including the all entry, is
         * ticked.
         */
        @Override
        public int getCount() {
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
            ClassViewHolder holder = null;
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
            BaseMaterType data = types.get(position);
            holder.tvTitle.setText(data.MaterTypeName);

            boolean isShow = false;
            if (data != null && data.dataList != null && data.dataList.size() > 0) {
                for (int i = 0; i < data.dataList.size(); i++) {
                    if (data.dataList.get(i).isChecked) {
                        isShow = true;
                        break;
                    }
                }
            }
            if (isShow) {
                holder.ivDot.setVisibility(View.VISIBLE);
            } else {
                holder.ivDot.setVisibility(View.INVISIBLE);
            }

            // 设置分割线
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
            ImageView ivDot;//红点
            TextView tvTitle;//商品类别名称
            LinearLayout llClass;//所在框
            View line;//左侧线条
            View hLine;//分割线
        }
    }

    /**
     * 加载商品类
     */
    private void loadBasMaterType() {
        // Rebuilds types from Bas_MaterType: each Level 1 row becomes a category whose children
        // are the rows with that ParentID. Categories without children are left out, so every kept
        // category has a non-null list beginning with the synthetic 全部 entry. Each child's tick
        // comes from its own lookup in Base_MaterType_Select for this moduleId.
        types = new ArrayList<BaseMaterType>();
        DBUtil dbUtil = TrSetData.getDbUser();
        String sql = "select * from Bas_MaterType where Level=1";
        Cursor idc = dbUtil.getRawSql(sql, null);
        if (idc != null) {
            if (idc.getCount() > 0) {
                idc.moveToFirst();
                do {
                    BaseMaterType bean = new BaseMaterType();
                    bean.MaterTypeID = idc.getString(idc.getColumnIndex("MaterTypeID"));
                    bean.MaterTypeName = idc.getString(idc.getColumnIndex("MaterTypeName"));
                    String sql_c = "select * from Bas_MaterType where ParentID='" + bean.MaterTypeID + "'";
                    Cursor ic = dbUtil.getRawSql(sql_c, null);
                    if (ic != null) {
                        if (ic.getCount() > 0) {
                            bean.dataList = new ArrayList<BaseMaterTypeDetail>();

                            BaseMaterTypeDetail d = new BaseMaterTypeDetail();
                            d.MaterTypeName = "全部";
                            d.MaterTypeID = "";
                            bean.dataList.add(d);

                            ic.moveToFirst();
                            do {
                                BaseMaterTypeDetail detail = new BaseMaterTypeDetail();
                                detail.MaterTypeID = ic.getString(ic.getColumnIndex("MaterTypeID"));
                                detail.MaterTypeName = ic.getString(ic.getColumnIndex("MaterTypeName"));
                                detail.ParentID = ic.getString(ic.getColumnIndex("ParentID"));
                                String sql_cc = "select * from Base_MaterType_Select where MaterTypeID='"
                                        + detail.MaterTypeID + "' " + "and ModuleID='" + moduleId + "'";
                                Cursor cc = dbUtil.getRawSql(sql_cc, null);
                                if (cc != null) {
                                    if (cc.getCount() > 0) {
                                        detail.isChecked = true;
                                    } else {
                                        detail.isChecked = false;
                                    }
                                    cc.close();
                                }
                                bean.dataList.add(detail);
                            } while (ic.moveToNext());

                            types.add(bean);
                        }
                        ic.close();
                    }

                } while (idc.moveToNext());
            }
            idc.close();
        }
    }

    /**
     * Returns set_name of the first Report_Condition_Value row with the given id for this module,
     * or an empty string when there is none. Row 3 is the one saveDatas writes.
     */
    private String getConName(String id) {
        Cursor c = TrSetData.getDbUser().getRawSql("select * from Report_Condition_Value where id='" + id
                + "' and ModuleID='" + moduleId + "'", null);
        String name = "";
        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                name = c.getString(c.getColumnIndex("set_name"));
            }
            c.close();
        }
        return name;
    }

    /**
     * Counterpart of getConName that reads set_value; onCreateView uses it for the saved
     * product-type IDs.
     */
    private String getConId(String id) {
        Cursor c = TrSetData.getDbUser().getRawSql("select * from Report_Condition_Value where id='" + id
                + "' and ModuleID='" + moduleId + "'", null);
        String value = "";
        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                value = c.getString(c.getColumnIndex("set_value"));
            }
            c.close();
        }
        return value;
    }

    /**
     * Category held in the types list and built by loadBasMaterType. dataList keeps the order the
     * child rows were read, with the all entry first; it is never saved.
     */
    public class BaseMaterType {
        public String MaterTypeID;// 大类id
        public String MaterTypeName;// 大类名称
        public List<BaseMaterTypeDetail> dataList;// 大类下小类信息
    }

    /**
     * isChecked is shared state: loadBasMaterType and showMaterTypePopu set it from the table, the
     * adapters toggle it, and saveDatas writes the ticked children back.
     */
    public class BaseMaterTypeDetail {
        public String MaterTypeID;// 小类id
        public String MaterTypeName;// 小类名称
        public String ParentID;// 层级
        public boolean isChecked;
    }

    /**
     * Status and print buttons flip their Boolean tag and restyle; getState reads the tags later.
     */
    private View.OnClickListener listenRound = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean tag = !(Boolean) v.getTag();
            v.setTag(tag);
            setState(v, tag, 1);
        }
    };
    /**
     * Type buttons use the same flip. setState applies the same drawables for kinds 1 and 2, so
     * they look alike.
     */
    private View.OnClickListener listenCirCle = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean tag = !(Boolean) v.getTag();
            v.setTag(tag);
            setState(v, tag, 2);
        }
    };

    /**
     * Finds the child whose tag is the string "text" inside the given view, so every view passed
     * here must contain such a TextView. On shows white text on the round2 shape; off shows grey
     * text on round3.
     */
    private void setState(View v, boolean tag, int type) {
        TextView textView = (TextView) v.findViewWithTag("text");
        if (tag) {
            textView.setTextColor(getResources().getColor(R.color.white));
            if (type == 1) {
                textView.setBackgroundResource(R.drawable.shape_filter_round2);
            } else {
                textView.setBackgroundResource(R.drawable.shape_filter_round2);
            }
        } else {
            textView.setTextColor(getResources().getColor(R.color.color_text_describe));
            if (type == 1) {
                textView.setBackgroundResource(R.drawable.shape_filter_round3);
            } else {
                textView.setBackgroundResource(R.drawable.shape_filter_round3);
            }
        }
    }

    /**
     * Labels in the same order as ddsj_select1 to ddsj_select5; listen1 shows the entry for the
     * tapped preset and reset shows entry 0.
     */
    private String[] dateStrList = {"今日", "3天内", "一周内", "本月", "上月"};

    /**
     * Makes the presets exclusive by switching every other preset off. The tapped one sets the
     * label and dates whatever its new tag is, so tapping an active preset turns it off but keeps
     * its range.
     */
    private View.OnClickListener listen1 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean tag = !(Boolean) v.getTag();
            v.setTag(tag);
            setState(v, tag, 2);
            for (int i = 0; i < MaxStateTime; i++) {
                View v2 = root.findViewById(AppR.getId("ddsj_select" + (i + 1)));
                /***选择切换 将其他置灰*****/
                if (v.getId() != v2.getId()) {
                    v2.setTag(false);
                    setState(v2, false, 2);
                } else {
                    tvDateRange.setText(dateStrList[i]);
                    // 今日
                    if (i == 0) {
                        tvStartDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                        tvEndDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                    } else if (i == 1) {
                        // Three days ending today means two days back, so day 10 gives 8 to 10.
                        // The week preset goes six days back, giving 4 to 10.
                        tvStartDate.setText(DateUtil.getDateStr(DateUtil.addDay(new Date(), -2), "yyyy-MM-dd"));
                        tvEndDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                    } else if (i == 2) {
                        tvStartDate.setText(DateUtil.getDateStr(DateUtil.addDay(new Date(), -6), "yyyy-MM-dd"));
                        tvEndDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                    } else if (i == 3) {// 本月
                        String now = "";
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        Calendar c = Calendar.getInstance();
                        // Adding zero months leaves the date as is; the range runs from day 1 of
                        // the current month to today.
                        c.add(Calendar.MONTH, 0);
                        c.set(Calendar.DAY_OF_MONTH, 1);//本月第一天
                        now = format.format(c.getTime());
                        tvStartDate.setText(StrUtil.nullToStr(now));

                        tvEndDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                    } else if (i == 4) {// 上月
                        String start = "";
                        String end = "";
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        // Both calendars step back one month. The first is set to day 1 and the
                        // second to that month's last day via getActualMaximum, so a previous
                        // 29-day February gives its day 1 to day 29.
                        Calendar c1 = Calendar.getInstance();
                        c1.add(Calendar.MONTH, -1);
                        c1.set(Calendar.DAY_OF_MONTH, 1);//上月第一天
                        start = format.format(c1.getTime());
                        tvStartDate.setText(StrUtil.nullToStr(start));

                        Calendar c2 = Calendar.getInstance();
                        c2.add(Calendar.MONTH, -1);
                        c2.set(Calendar.DAY_OF_MONTH, c2.getActualMaximum(Calendar.DAY_OF_MONTH));
                        end = format.format(c2.getTime());//上月最后一天
                        tvEndDate.setText(StrUtil.nullToStr(end));
                    }
                }
            }
        }
    };

    /**
     * 获取页面各种状态以及数据
     */
    private void getState() {
        // Turns the drawer controls into request fields: searchStr from tvKey, searchState from
        // the status tags, dyStr from the print tags and ddStr from valueList. Because initData
        // only reads the fields, this must run before initData whenever the controls have changed.
        String keyValue = tvKey.getText().toString();

        StringBuilder sb = new StringBuilder();
        if (txtTop == 7
                || txtTop == 8
                || txtTop == 9) {

            // Recycle status buttons 1 to 3 send codes 1, 4 and 9, the same codes MyAdapter gives
            // icons to in those modes.
            for (int i = 0; i < MaxStateOrder; i++) {
                View v = root.findViewById(AppR.getId("hsdzt" + (i + 1)));
                boolean tag = (Boolean) v.getTag();
                if (tag) {
                    if (sb.length() > 0) {
                        sb.append(",");
                    }
                    if (i == 0) {
                        sb.append("1");
                    } else if (i == 1) {
                        sb.append("4");
                    } else if (i == 2) {
                        sb.append("9");
                    }
                }
            }
        } else {
            // Other modes send the last button as 9, the third as 4 and the rest as their
            // position, so the four buttons give 1, 2, 4 and 9. Ticking the first and last yields
            // "1,9".
            for (int i = 0; i < MaxStateOrder; i++) {
                View v = root.findViewById(AppR.getId("ddzt" + (i + 1)));
                boolean tag = (Boolean) v.getTag();
                if (tag) {
                    if (sb.length() > 0) {
                        sb.append(",");
                    }
                    if (i == MaxStateOrder - 1) {
                        sb.append("9");
                    } else if (i == 2) {
                        sb.append("4");
                    } else {
                        sb.append("" + (i + 1));
                    }
                }
            }
        }
        // With nothing ticked, "-1" is sent.
        searchState = "-1";
        if (sb.length() != 0) {
            searchState = sb.toString();
        }
        searchStr = keyValue;

        // 打印状态
        StringBuilder sbPrint = new StringBuilder();
        for (int i = 0; i < MaxStatePrint; i++) {
            View v = root.findViewById(AppR.getId("dyzt" + (i + 1)));
            boolean tag = (Boolean) v.getTag();
            if (tag) {
                if (sbPrint.length() > 0) {
                    sbPrint.append(",");
                }
                // The first print button sends 1 and the second 0; with none ticked, both are
                // sent.
                if (i == 0) {
                    sbPrint.append("1");
                } else if (i == 1) {
                    sbPrint.append("0");
                }
            }
        }
        dyStr = "0,1";
        if (sbPrint.length() != 0) {
            dyStr = sbPrint.toString();
        }

        // 订单类型，未选择时取全部
        StringBuilder sb2 = new StringBuilder();
        // Ticked entries give their IDs; with none ticked, all IDs are sent. A comma follows each
        // ID and the last one is cut, so IDs 4, 5 and 6 with only 5 ticked give "5", and with none
        // ticked "4,5,6". When valueList is empty, ddStr keeps its previous value.
        for (int i = 0; i < valueList.size(); i++) {
            if (valueList.get(i).isChecked) {
                sb2.append(valueList.get(i).id + ",");
            }
        }
        String str = sb2.toString();
        if (str.length() == 0) {
            for (int i = 0; i < valueList.size(); i++) {
                sb2.append(valueList.get(i).id + ",");
            }
            String tmpStr = sb2.toString();
            if (tmpStr.indexOf(",") > 0) {
                ddStr = tmpStr.substring(0, tmpStr.lastIndexOf(","));
            }
        } else {
            ddStr = str.substring(0, str.lastIndexOf(","));
        }
    }

    /**
     * 初始化数据
     */
    private void initData(boolean isDialog) {

        // Builds the request for the current mode and posts it. Modes 1, 2, 4 and 5 query
        // SFA_Order_Header on the report URL with paging and IsDelivery. Recycle modes query
        // SFA_Order_Header_HS with isRecycled 2 in mode 9 and 1 otherwise. Modes 3 and 6 query
        // SFA_Order_HeaderList with the passed customer's code as CustName and the keyword as
        // KeyWord.
        BaseReqModel mReq = null;
        String url = null;

        String sTime = tvStartDate.getText().toString();
        String eTime = tvEndDate.getText().toString();

        TextView tvTitleUser = (TextView) root.findViewById(R.id.tvTitleUser);
        LinearLayout llUser = (LinearLayout) root.findViewById(R.id.llUser);
        tvTitleUser.setVisibility(View.VISIBLE);
        llUser.setVisibility(View.VISIBLE);

        String UserIDStr = "";
        // Chosen users are joined with commas; an empty string means no user filter.
        if (driverList != null && driverList.size() > 0) {// 如果选择之下人员
            for (int m = 0; m < driverList.size(); m++) {
                SyncDown_SFA_SyncDown_GetUser_Dept model = driverList.get(m);
                if (m == 0) {
                    UserIDStr += model.getUserid();
                } else {
                    UserIDStr += "," + model.getUserid();
                }
            }
        }
        switch (txtTop) {
            case 1:
            case 2:
            case 4:
            case 5:
                url = DMSGlobalService.getAPIDownLoadReport(manageActivity);
                mReq = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                        new TableModel("SFA_Order_Header")
                                .addParams("CustName", searchStr)
                                .addParams("Status", searchState)
                                .addParams("bgndate", sTime)
                                .addParams("enddate", eTime)//结束日期
                                .addParams("matertypeids", StrUtil.nullToStr(materTypeIdStr))//商品类别
                                .addParams("OrderType", orderType)//订单类型
                                .addParams("SaleSourceID", ddStr)//单据类型
                                .addParams("IsPrint", dyStr)//打印状态
                                .addParams("UserStr", UserIDStr)
                                .addParams("IsDelivery", IsDelivery)//是否按收货日期下发
                                .addParams("PageIndex", pageIndex)//页码
                });
                break;
            case 7:
            case 8:
            case 9:
                url = DMSGlobalService.getAPIPageDownload(manageActivity);
                mReq = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                        new TableModel("SFA_Order_Header_HS")
                                .addParams("CustName", searchStr)
                                .addParams("Status", searchState)
                                .addParams("bgndate", sTime)
                                .addParams("enddate", eTime)//结束日期
                                .addParams("matertypeids", StrUtil.nullToStr(materTypeIdStr))
                                .addParams("OrderType", orderType)//单据类型
                                .addParams("SaleSourceID", ddStr)
                                .addParams("IsPrint", dyStr)
                                .addParams("UserStr", UserIDStr)
                                .addParams("isRecycled", (txtTop == 9) ? 2 : 1)
                });
                break;
            case 3:
            case 6:
                String bgndate = "", enddate = "";
                bgndate = sTime;
                enddate = eTime;
                url = DMSGlobalService.getAPIPageDownload(manageActivity);
                mReq = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                        new TableModel("SFA_Order_HeaderList")
                                .addParams("CustName", custoData.CustomerCode)
                                .addParams("Status", searchState)
                                .addParams("bgndate", bgndate)
                                .addParams("enddate", enddate)//结束日期
                                .addParams("matertypeids", StrUtil.nullToStr(materTypeIdStr))
                                .addParams("OrderType", orderType)//订单类型
                                .addParams("SaleSourceID", ddStr)//单据类型
                                .addParams("IsPrint", dyStr)//打印状态
                                .addParams("KeyWord", searchStr)
                });
                break;
            default:
                url = DMSGlobalService.getAPIPageDownload(manageActivity);
                break;
        }

        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(mReq);//像Json形式封装
        Log.i("ok", "body:" + body);
        DMSAsynTask asynTask = DMSAsynTask.create(getActivity());
        // isDialog decides the progress dialog: filter, keyword and reset reloads pass true, while
        // pull-to-refresh and next-page loads pass false.
        asynTask.setShow(isDialog);
        asynTask.addLoginComm().setParameter(url).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {


            @Override
            public void processing(DataResult dataResult) {
                // The drawer is closed, the footer hidden and isLoadingMore cleared before the
                // result is checked, so a failed page request still lets scrolling try again.
                if (drawerLayout != null) {
                    drawerLayout.closeDrawer();
                }
                footView.setVisibility(View.GONE);
                isLoadingMore = false;
                if (dataResult.isResult()) {
                    Type type = new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType();
                    DMSGlobalService.jsonToObj(dataResult, type);
                    BaseResModel<BaseModel> res = (BaseResModel<BaseModel>) dataResult.getDatas();
                    if (dataResult.isResult2()) {
                        if (res.isResult()) {
                            // Recycle and customer modes replace showData with the whole response
                            // list; the adapter reads the field, so notify picks up the new list.
                            // Other modes append the page's Table rows, which is why every page-1
                            // reload clears showData first.
                            if (txtTop == 7
                                    || txtTop == 8
                                    || txtTop == 9) {
                                showData = res.getData().getSFA_Order_Header_HS();
                            } else if (txtTop == 3 || txtTop == 6) {
                                showData = res.getData().getSFA_Order_HeaderList();
                            } else {
                                mOrderHisModel = res.getData().getSFA_Order_Header();
                                datas = mOrderHisModel.Table;
                                if (datas != null) {
                                    showData.addAll(datas);
                                }
                            }
                            // Rows whose ID is still in orderIdMap are ticked again, so ticks
                            // survive appending a further page.
                            if (showData != null && showData.size() > 0) {
                                for (int i = 0; i < showData.size(); i++) {
                                    SFAOrderHeader sfaOrderHead = showData.get(i);
                                    if (orderIdMap != null && orderIdMap.containsKey(sfaOrderHead.getOrderID())) {
                                        sfaOrderHead.isSelect = true;
                                    }
                                }
                            }
                            adapter.notifyDataSetChanged();
                            // The empty view shows only when nothing is loaded; llTop stays
                            // visible either way.
                            if (showData == null || showData.size() == 0) {//空数据
                                llTop.setVisibility(View.VISIBLE);
                                emptyView.setVisibility(View.VISIBLE);
                                list.setEmptyView(emptyView);
                            } else {
                                emptyView.setVisibility(View.GONE);
                                llTop.setVisibility(View.VISIBLE);
                            }
                            // 处理选择数据
                            freshOrderNum();
                        } else {
                            DialogUtil.showToast(res.getErrorMsg());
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
        }).execute("");
    }

    /**
     * Renders showData without a view holder; every getView looks its views up again on the
     * recycled layout.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return showData.size();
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
            View view;
            if (convertView == null) {
                view = View.inflate(manageActivity, R.layout.common_order_item, null);
            } else {
                view = convertView;
            }
            LinearLayout llInfo = (LinearLayout) view.findViewById(R.id.llInfo);
            final SFAOrderHeader data = showData.get(position);

            ((TextView) view.findViewById(R.id.tvOrderCode)).setText(data.getOrderNo());

            ((TextView) view.findViewById(R.id.tvCustName)).setText(data.getName());
            //按配置显示金额
            TextView txte = (TextView) view.findViewById(R.id.tvMaterAmount);
            // The amount shows only when IsShowPrice is true.
            if (IsShowPrice) {
                txte.setVisibility(View.VISIBLE);
                txte.setText("¥" + data.getTotalPrice());
            } else {
                txte.setVisibility(View.GONE);
            }
            ((TextView) view.findViewById(R.id.tvOrderTime)).setText(data.getOrderDate());
            ((TextView) view.findViewById(R.id.tvMaterNum)).setText(StrUtil.nullToStr(data.getProductNum()));
            ((TextView) view.findViewById(R.id.tvMaterTotal)).setText(StrUtil.nullToStr(data.getQTY()));
            ImageView ivOrderState = (ImageView) view.findViewById(R.id.ivOrderState);
            // A missing status reads as 1 through the fallback given to nullToInt, so such rows
            // get the saved icon.
            int state = StrUtil.nullToInt(data.getStatus(), 1);
            // The image is cleared first because layouts are recycled; statuses without a case,
            // such as 5, then show no icon.
            ivOrderState.setImageDrawable(null);
            //回收状态
            if (txtTop == 7
                    || txtTop == 8
                    || txtTop == 9) {
                // Recycle modes give icons to 1, 4 and 9 only. In other modes, statuses 3 and 4
                // get icon_state_delivery in modes 1 and 4 and icon_state_wqsh in modes 2 and 5.
                switch (state) {
                    case 0:
                        break;
                    case 1:
                        ivOrderState.setImageResource(R.drawable.icon_state_save);
                        break;
                    case 2://
                        break;
                    case 3://
                        break;
                    case 4:
                        ivOrderState.setImageResource(R.drawable.icon_state_ysh);
                        break;
                    case 9:
                        ivOrderState.setImageResource(R.drawable.icon_state_invalid);
                        break;
                }
            } else {
                //订单状态
                switch (state) {
                    case 0:
                        ivOrderState.setImageResource(R.drawable.icon_state_invalid);
                        break;
                    case 1://已保存
                        ivOrderState.setImageResource(R.drawable.icon_state_save);
                        break;
                    case 2:
                        ivOrderState.setImageResource(R.drawable.icon_state_audit);
                        break;
                    case 3:
                        if (txtTop == 1
                                || txtTop == 4) {
                            ivOrderState.setImageResource(R.drawable.icon_state_delivery);
                        } else if (txtTop == 2
                                || txtTop == 5) {
                            ivOrderState.setImageResource(R.drawable.icon_state_wqsh);
                        }
                        break;
                    case 4:
                        if (txtTop == 1
                                || txtTop == 4) {
                            ivOrderState.setImageResource(R.drawable.icon_state_delivery);
                        } else if (txtTop == 2
                                || txtTop == 5) {
                            ivOrderState.setImageResource(R.drawable.icon_state_wqsh);
                        }
                        break;
                    case 5:
                        break;
                    case 9:
                        ivOrderState.setImageResource(R.drawable.icon_state_invalid);
                        break;
                    default:
                        break;
                }
            }

            ImageView ivCustIcon = (ImageView) view.findViewById(R.id.ivCustIcon);
            DMSImg.create().loadImage(manageActivity, ivCustIcon, R.drawable.tupian,
                    DMSImg.getImgUrlPath(), data.getBigIcon());
            // The order ID is stored on the row. Tapping opens OrderDetailActivity under request
            // 1016 unless batch mode is on, and RESULT_OK from it clears the selection and reloads
            // page 1.
            llInfo.setTag(data.getOrderID());
            llInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 当选择批量处理不要走下面了
                    if (isSelected) {
                        return;
                    }
                    String no = StrUtil.nullToStr(v.getTag());
                    Bundle b = new Bundle();
                    b.putBoolean("isWhite", true);
                    b.putString("no", no);
                    b.putInt("txtTop", txtTop);
                    b.putString("OrderNo", data.getOrderNo());
                    b.putSerializable("CustomerData", custoData);
                    b.putString("orderType", data.getSaleSourceID());
                    b.putString("status", data.getStatus());
                    Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                    intent.putExtras(b);
                    startActivityForResult(intent, 1016);
                }
            });
            // 打印次数
            TextView tvPrintNum = (TextView) view.findViewById(R.id.tvPrintNum);
            // A print count that is null, empty or "0" shows the unprinted label; any other value
            // is shown as the printed count.
            if (data.getPrintnums() != null && data.getPrintnums().length() != 0
                    && !"0".equals(data.getPrintnums())) {
                tvPrintNum.setTextColor(getResources().getColor(R.color.top_bg_color));
                tvPrintNum.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_blue1));
                tvPrintNum.setText("已打印" + data.getPrintnums() + "次");
            } else {
                tvPrintNum.setTextColor(getResources().getColor(R.color.color_label_gray));
                tvPrintNum.setText("未打印");
                tvPrintNum.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_gray1));
            }
            ImageView ivCheck = (ImageView) view.findViewById(R.id.ivCheck);
            if (isSelected) {
                ivCheck.setVisibility(View.VISIBLE);
            } else {
                ivCheck.setVisibility(View.GONE);
            }
            if (data.isSelect) {
                ivCheck.setImageResource(R.drawable.check_slect_zhong);
            } else {
                ivCheck.setImageResource(R.drawable.check_slect_gray);
            }
            // Ticking flips the row flag and calls freshOrderNum, which moves the order in or out
            // of both maps and updates the totals.
            ivCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    data.isSelect = !data.isSelect;
                    adapter.notifyDataSetChanged();
                    freshOrderNum();
                }
            });
            TextView testOrderType = (TextView) view.findViewById(R.id.tvOrderType);
            // SaleSourceID codes become labels per mode. Only the default mode sets 其他类型 for
            // unknown codes; the return and recycle switches leave the text as it was for codes
            // they do not list.
            if (data.getSaleSourceID() != null && data.getSaleSourceID().length() > 0) {
                if (txtTop == 2 || txtTop == 5) {
                    //退货类型
                    switch (data.getSaleSourceID()) {
                        case "21":
                            testOrderType.setText("普通退货");
                            break;
                        case "24":
                            testOrderType.setText("手机退货");
                            break;
                        case "25":
                            testOrderType.setText("车销退货");
                            break;
                        default:
                            break;
                    }
                } else if (txtTop == 7 || txtTop == 8) {
                    //包装回收类型
                    switch (data.getSaleSourceID()) {
                        case "41":
                            testOrderType.setText("普通包装回收");
                            break;
                        case "43":
                            testOrderType.setText("手机包装回收");
                            break;
                        case "44":
                            testOrderType.setText("车销包装回收");
                            break;
                        default:
                            break;
                    }
                } else if (txtTop == 9) {
                    //奖盖回收类型
                    switch (data.getSaleSourceID()) {
                        case "51":
                            testOrderType.setText("普通奖盖回收");
                            break;
                        case "53":
                            testOrderType.setText("手机奖盖回收");
                            break;
                        case "54":
                            testOrderType.setText("车销奖盖回收");
                            break;
                        default:
                            break;
                    }
                } else {
                    //0普通销售订单
                    switch (data.getSaleSourceID()) {
                        case "1":
                        case "0":
                            testOrderType.setText("普通销售订单");
                            break;
                        case "4":
                            testOrderType.setText("手机订单");
                            break;
                        case "5":
                            testOrderType.setText("车销订单");
                            break;
                        case "6":
                            testOrderType.setText("微信订单");
                            break;
                        case "7":
                            testOrderType.setText("EPM订单");
                            break;
                        case "9":
                            testOrderType.setText("EPM-B2B");
                            break;
                        case "10":
                            testOrderType.setText("EPM-SFA");
                            break;
                        case "19":
                            testOrderType.setText("B2B订单");
                            break;
                        default:
                            testOrderType.setText("其他类型");
                            break;
                    }
                }
            }
            return view;
        }
    }

    /**
     * 刷新总数
     */
    private void freshOrderNum() {
        // Syncs both maps with the isSelect flags of the loaded rows. Ticked rows are added and
        // unticked rows removed, while entries for orders not in showData stay.
        if (showData != null && showData.size() > 0) {
            for (int i = 0; i < showData.size(); i++) {
                SFAOrderHeader sfaOrderHead = showData.get(i);
                if (sfaOrderHead.isSelect) {
                    orderIdMap.put(showData.get(i).getOrderID(), showData.get(i).getOrderID());
                    selOrderList.put(showData.get(i).getOrderID(), showData.get(i));
                } else {
                    if (orderIdMap.containsKey(showData.get(i).getOrderID())) {
                        orderIdMap.remove(showData.get(i).getOrderID());
                        selOrderList.remove(showData.get(i).getOrderID());
                    }
                }
            }
        }

        // The check-all icon is ticked only when the selection is at least as large as showData,
        // so 10 rows with 10 ticked show it on and with 9 off.
        if (orderIdMap.size() == 0) {
            ivSelect.setImageResource(R.drawable.check_slect_gray);// 不选
        } else if (orderIdMap.size() < showData.size()) {
            ivSelect.setImageResource(R.drawable.check_slect_gray);// 不全选
        } else {
            ivSelect.setImageResource(R.drawable.check_slect_zhong);// 全选
        }

        // Totals cover every entry of selOrderList: amounts from getTotalPrice, kinds from
        // getProductNum and quantities from getQTY. For example, two orders priced 10.5 and 4 show
        // ¥14.50.
        double totalAmount = 0;

        int tmpNum = 0;
        int tmpNum2 = 0;
        Iterator<SFAOrderHeader> iter = selOrderList.values().iterator();
        while (iter.hasNext()) {
            SFAOrderHeader data = iter.next();
            totalAmount += StrUtil.nullToDouble(data.getTotalPrice());
            tmpNum += StrUtil.nullToInt(data.getProductNum());
            tmpNum2 += StrUtil.nullToInt(data.getQTY());
        }

        tvOrderNum.setText(StrUtil.nullToStr(selOrderList.size()));
        tvTotalAmount.setText("¥" + StrUtil.formatDoubleStr(totalAmount, "0.00"));
        tvTotalType.setText(StrUtil.nullToStr(tmpNum));
        tvTotalNum.setText(StrUtil.nullToStr(tmpNum2));
    }

    /**
     * 像素转换（dip转换）
     * @param dpValue
     * @return: int
     */
    public int dip2px(float dpValue) {
        // Multiplies by screen density and adds 0.5 before truncating, which rounds to the nearest
        // pixel; 10 dp at density 2.75 gives 27.5 plus 0.5, so 28.
        final float scale = manageActivity.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 车销订单等类型类型
     */
    private void getOrderType() {
        // Loads sale source types for typeOrder only while valueList is empty, appends them to
        // valueList and redraws the grid. An empty answer shows getInfo instead.
        if (valueList.size() <= 0) {
            String urlX = DMSGlobalService.getAPIPageDownload(manageActivity);
            DMSAsynTask mDownLoadTask = DMSAsynTask.create(manageActivity);
            BaseReqModel mReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                    new TableModel("Down_SaleSource").addParams("ordertype", typeOrder)});
            Gson gson = new GsonBuilder().create();
            String body0 = gson.toJson(mReqModel);

            mDownLoadTask.addLoginComm().setParameter(urlX).setParameterBody(body0).setCallback(new DMSAsynTask.Callback() {
                @Override
                public void processing(DataResult dataResult) {
                    if (dataResult.isResult()) {
                        Type type = new TypeToken<BaseResModel<BaseModel>>() {
                        }.getType();
                        DMSGlobalService.jsonToObj(dataResult, type);
                        BaseResModel<BaseModel> baseRes = (BaseResModel<BaseModel>) dataResult.getDatas();
                        List<BaseValue> mList = baseRes.getData().getDown_SaleSource();
                        if (mList.size() > 0) {
                            valueList.addAll(mList);
                            adapt.setDatas(valueList);
                            llDdType.setVisibility(View.GONE);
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
            }).execute("");
        }
    }

    /**
     * The first back press closes an open drawer; only a press with the drawer closed leaves the
     * page.
     */
    @Override
    public void back() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen()) {
            drawerLayout.closeDrawer();
        } else {
            super.back();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // initStatusBar is reapplied with mode 2 on every return, as in onActivityCreated.
        Utils.initStatusBar(manageActivity, 2, false);
        // Request codes decide the follow-up. Order details (1016) and the amount page (911) clear
        // the selection and reload page 1. Codes 911 and 912 also leave batch mode, and 911
        // additionally hides the bottom bar and resets the list padding.
        if (resultCode == Activity.RESULT_OK && requestCode == 1016) {
            if (orderIdMap != null) {
                orderIdMap.clear();
            }
            if (selOrderList != null) {
                selOrderList.clear();
            }
            if (showData != null) {
                showData.clear();
            }
            adapter.notifyDataSetChanged();
            pageIndex = 1;
            initData(true);
        } else if (requestCode == 911 && resultCode == Activity.RESULT_OK) {

            // 计算金额
            if (orderIdMap != null) {
                orderIdMap.clear();
            }
            if (selOrderList != null) {
                selOrderList.clear();
            }
            isSelected = false;// 关闭编辑状态
            llSelect.setVisibility(View.VISIBLE);
            llCheck.setVisibility(View.INVISIBLE);

            if (showData != null) {
                showData.clear();
            }
            adapter.notifyDataSetChanged();
            pageIndex = 1;
            initData(true);
            // 剩余item布局还原
            llBottom.setVisibility(View.GONE);
            list.setPadding(0, 0, 0, 0);
            isSelected = false;
            adapter.notifyDataSetChanged();
        } else if (requestCode == 912 && resultCode == Activity.RESULT_OK) {
            if (orderIdMap != null) {
                orderIdMap.clear();
            }
            if (selOrderList != null) {
                selOrderList.clear();
            }
            isSelected = false;// 关闭编辑状态
            llSelect.setVisibility(View.VISIBLE);
            llCheck.setVisibility(View.INVISIBLE);

            if (showData != null) {
                showData.clear();
            }
            adapter.notifyDataSetChanged();
            pageIndex = 1;
            initData(true);
        } else if (requestCode == 1218 && resultCode == Activity.RESULT_OK) {
            // Stores the chosen users and their names only; the list reloads when sure applies the
            // drawer.
            String driverNameStr = data.getStringExtra("driverNameStr");
            tvUser.setText(StrUtil.nullToStr(driverNameStr));
            driverList = (ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept>) data.getSerializableExtra("users");
        } else if (requestCode == 524 && resultCode == Activity.RESULT_OK) {
        } else if (requestCode == 1001 && resultCode == 100) {
            // The keyword page answers with result code 100. The text is shown, the clear icon
            // appears only for a non-empty keyword, and getState plus a page-1 reload apply it
            // together with the current drawer state.
            String keys = data.getStringExtra("keyValue");
            tvKey.setText(StrUtil.nullToStr(keys));
            if (!TextUtils.isEmpty(keys)) {
                ivClear.setVisibility(View.VISIBLE);
            } else {
                ivClear.setVisibility(View.GONE);
            }
            getState();
            if (showData != null) {
                showData.clear();
            }
            adapter.notifyDataSetChanged();
            pageIndex = 1;
            initData(true);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initStatusBar is called with mode 2 before the base class runs, while onDestroyView
        // passes mode 1.
        Utils.initStatusBar(manageActivity, 2, false);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Passes mode 1 before the base class tears the view down; onActivityCreated and
        // onActivityResult use mode 2.
        Utils.initStatusBar(manageActivity, 1, false);
        super.onDestroyView();
    }
}
