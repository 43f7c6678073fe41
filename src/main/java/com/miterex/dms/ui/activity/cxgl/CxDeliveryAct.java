/*
 * Shows a paged list of orders from one of three server tables, chosen by the titleTop extra, and
 * lets the user filter them, open one, or act on several at once. initView reads the extras and
 * wires the views. initFind and initFindListener build the filter drawer. Loading starts at once,
 * or only after getOrderType has fetched the sale-source list that seeds ddStr. initData turns the
 * current filter fields into one TableModel request and appends each returned page to showData,
 * which MyAdapter draws. Row selection lives in each row's isSelect flag; freshOrderNum mirrors it
 * into orderIdMap and selOrderList and fills the totals bar.
 */
package com.miterex.dms.ui.activity.cxgl;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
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
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.model.OrderBaseModel;
import com.miterex.dms.model.OrderDetailModel;
import com.miterex.dms.model.OrderHisModel;
import com.miterex.dms.model.SFAOrderHeader;
import com.miterex.dms.model.SFA_Order_Header_Detail;
import com.miterex.dms.model.SFA_Order_Line;
import com.miterex.dms.model.ShopAttribute;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetUser_Dept;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.BasMaterielComboPromotionData;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.common.KeySearchMainAct;
import com.miterex.dms.ui.activity.common.ValueChooseMainAct;
import com.miterex.dms.ui.activity.myapproval.MyGridView;
import com.miterex.dms.ui.activity.psgl.UserListMainAct;
import com.miterex.dms.ui.activity.shop.OrderDetailActivity;
import com.miterex.dms.ui.activity.shop.ShopOrderSubmitActivity;
import com.miterex.dms.ui.widget.VerticalDrawerLayout;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.adapt.CommonListAdapter;
import com.miterex.dms.util.adapt.ViewHolder;
import com.miterex.framework.core.AppR;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.json.JsonResult;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.BtnDBClickUtil;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * All setup happens in the initView override rather than in onCreate. Every findViewById here
 * assumes the cx_delivery_main layout returned by getLayoutId, including ids that are built from a
 * prefix and an index at run time.
 */
public class CxDeliveryAct extends HzBaseActivity {

    /**
     * Only read by the reset handler, which skips the date-type styling while either view is null.
     */
    private TextView tvDeliveryDate, tvOrderDate;
    /**
     * Set to 0 by reset when txtTop is 1 or 2; the requests built in initData send a literal
     * IsDelivery of 0.
     */
    private int IsDelivery;
    private MyAdapter adapter;
    private ListView listView;

    private SwipeRefreshLayout swipe;
    private String dateRangeDef;
    private String startDateDef;
    private String endDateDef;
    private String orderKey;
    private View footView;
    private String userIdStr;
    private String salesmanIdStr;
    private String driverIdStr;
    private View emptyView;
    private ImageView ivClear;
    /**
     * Toggle state of the check-all control. llCheckAll flips it, and completing batch selection
     * forces it back to false.
     */
    private boolean isCheckAll;
    /**
     * Taken from the selectMode extra; decides whether the llSelect button that enters batch
     * selection is visible.
     */
    private boolean selectMode;
    /**
     * True while batch selection is active. MyAdapter then shows row check boxes, and
     * initDataChooseMode shows the batch bar.
     */
    private boolean isSelected;
    /**
     * When true, initDataChooseMode leaves the check-all row hidden while the batch bar is shown.
     */
    private boolean singleMode = false;
    /**
     * Stops the scroll listener from starting a second page request while one is running.
     * initData's callback clears it whether the request succeeded or failed.
     */
    private boolean isLoadingMore;
    private boolean IsShowPrice;
    private int MaxTypeOrder;
    private View llCheckPsd, llBottomPsd;
    /**
     * Selected order ids, each keyed by itself. freshOrderNum adds and removes entries from the
     * row flags, and tvCommit joins the values into the id list it sends on.
     */
    private HashMap<String, String> orderIdMap;
    /**
     * Same keys as orderIdMap but holding the order rows, so freshOrderNum can total their price,
     * item count and quantity.
     */
    private HashMap<String, SFAOrderHeader> selOrderList;
    private LinearLayout llCheckAll;
    private LinearLayout llDateType;
    private ImageView ivCheckAll;
    private LinearLayout llBottom;
    /**
     * Every row loaded so far across pages. Each reload from page 1 clears it first. MyAdapter,
     * the selection handlers and batchPs all read this same list.
     */
    private List<SFAOrderHeader> showData;
    private TextView tvOrderNum, tvOrderAmount, tvTotalType, tvTotalNum;
    private CommonListAdapter adapt;
    private LinearLayout llSelect, llFilter;
    private TextView tvUser;
    private TextView tvSalesman;
    private TextView tvDriver;
    private TextView tvStartDate;
    private TextView tvEndDate;
    private TextView tvRegion;
    private TextView tvDateRange;
    private TextView tvCommit;
    private TextView tvKey;
    private TextView tvMaterType;
    private MyGridView order_gridview;
    private VerticalDrawerLayout drawerLayout;
    private OrderHisModel mOrderHisModel;
    /**
     * titleTop selects the table: 1 uses TMS_CarLoad_SFA_Order_Header, 20 uses
     * SFA_Order_Return_Header, and any other value uses SFA_Order_Header. txtTop selects labels,
     * status lists and sale-source defaults. pageIndex is the 1-based page sent with each request.
     */
    private int pageIndex, typeOrder, orderType, txtTop, titleTop, MaxStateOrder = 4;
    private int MaxStatePrint = 2;
    private int MaxStateTime = 5;
    /**
     * getState fills searchStr from the key box, searchState from the status chips and dyStr from
     * the print chips. When no chip is chosen, searchState is "-1" and dyStr is "0,1".
     */
    private String moduleId, dyStr, searchStr, searchState;
    /**
     * Replaces the labels of the ddzt chips when txtTop is 2 or 5, so it needs at least
     * MaxStateOrder entries.
     */
    private String[] ddztArray = new String[]{"保存", "审核", "完全收货", "作废"};
    /**
     * Built in initFind from txtTop together with colors, index for index: three entries each when
     * txtTop is 7, 8 or 9, six otherwise.
     */
    private String[] ddState;
    private int[] colors;

    private List<BaseValue> valueList = new ArrayList<>();//销售来源
    /**
     * ddStr is the comma list of sale-source ids sent as SaleSourceID. ddStrDef keeps the full
     * list from getOrderType so that reset can restore it.
     */
    private String ddStr, ddStrDef;
    /**
     * Set only when titleTop is 1, and passed to the search screen only when it is not empty.
     */
    private String keyHintStr;
    private HashMap<String, SFA_Order_Line> lineMapData;//行id 作为key 方便信息存取
    private HashMap<String, BasMaterielData> mapData;
    /**
     * Id chosen in the region picker, or empty when none is chosen; initData sends it as regionid
     * only when it is not empty.
     */
    private String mRegionID;
    /**
     * Users picked for the UserStr filter. It stays null until the picker returns or reset runs,
     * and getState handles both cases.
     */
    private ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept> userList;
    private ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept> salesmanList = new ArrayList<>();
    private ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept> driverList = new ArrayList<>();
    /**
     * From the driver extra. For titleTop 1 its userid is sent as DriverId, or an empty string
     * when the extra is missing.
     */
    private SyncDown_SFA_SyncDown_GetUser_Dept driver;
    /**
     * Filled from Bas_Region by initRegion. It is replaced by the list the picker returns, so the
     * checked flags carry over to the next opening.
     */
    private List<BaseValue> regionValues;
    /**
     * From the customer extra. Its CustomerID limits the sales and return queries, and an empty
     * string is sent when there is none.
     */
    private CustomerData customer;
    /**
     * When true, it selects the seven-id ddStr default and the plain ddlx1..ddlxN id mapping in
     * reset.
     */
    private boolean isSpecialws;
    //批量时的筛选条件
    private String materTypeIdStr;
    /**
     * saveDatas builds both fields as comma lists from the saved Base_MaterType_Select rows. The
     * id list is sent as matertypeids, and the name list is shown in tvMaterType.
     */
    private String materTypeNameStr;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Must run before any loader. It fixes titleTop, txtTop and moduleId, which the requests
     * depend on and which loadBasMaterType uses to read saved choices. The call order initFind,
     * initFindListener, listener also matters. listener attaches to llCheckAll, which must already
     * point at the right variant. initFindListener sets the Boolean chip tags that getState later
     * unboxes.
     */
    @Override
    public void initView() {
        // When the extras are missing, titleTop defaults to 0 and txtTop to 4.
        titleTop = getIntent().getIntExtra("titleTop", 0);
        txtTop = getIntent().getIntExtra("txtTop", 4);
        selectMode = getIntent().getBooleanExtra("selectMode", false);
        // Number of ddzt status chips touched by the tagging, reset and getState loops.
        MaxStateOrder = 4;
        // moduleId keys this screen's rows in Report_Condition_Value and Base_MaterType_Select and
        // is passed to the key search. titleTop 1 also shows the user and salesman filter rows. A
        // titleTop other than 0, 1 or 20 leaves moduleId null.
        if (titleTop != 0) {
            if (titleTop == 1) {
                moduleId = getString(R.string.module_cxzc_xzkh);
                findViewById(R.id.llUser).setVisibility(View.VISIBLE);
                findViewById(R.id.llSalesman).setVisibility(View.VISIBLE);
            } else if (titleTop == 20) {
                moduleId = "cxth_xzkh"; //撤销退货的移动端参数
            }
        } else {
            moduleId = getString(R.string.module_cxdd_xzkh);
        }
        setBtnBack();
        TextView txtTopTv = (TextView) findViewById(R.id.txtTop);
        txtTopTv.setText(R.string.title_cx_delivery);
        // titleTop 0 or 1 takes priority over txtTop; otherwise txtTop 5 gives the return title,
        // and any other value keeps the resource title set just above.
        if (titleTop == 1 || titleTop == 0) {
            txtTopTv.setText("销售订单");
        } else if (txtTop == 5) {
            txtTopTv.setText("销售退货单");
        }
        customer = (CustomerData) getIntent().getSerializableExtra("customer");
        String showPrice = ConfigData.getConfigValue("IsShowPrice");
        // Prices are shown only when the config value is exactly "1".
        IsShowPrice = "1".equals(showPrice);
        driver = (SyncDown_SFA_SyncDown_GetUser_Dept) getIntent().getSerializableExtra("driver");
        pageIndex = 1;
        showData = new ArrayList<>();
        orderIdMap = new HashMap<>();
        selOrderList = new HashMap<>();
        tvDateRange = (TextView) findViewById(R.id.tvDateRange);
        swipe = (SwipeRefreshLayout) findViewById(R.id.swipe);
        listView = (ListView) findViewById(R.id.listView);
        emptyView = findViewById(R.id.emptyView);
        footView = findViewById(R.id.footView);
        llBottom = (LinearLayout) findViewById(R.id.llBottom);
        llCheckAll = (LinearLayout) findViewById(R.id.llCheckAll);
        // For titleTop 0 and 20, the check-all, order-count and amount views come from the _psd
        // batch bar instead. tvTotalType and tvTotalNum have only one variant.
        if (titleTop == 0 || titleTop == 20) {
            llCheckAll = (LinearLayout) findViewById(R.id.llCheckAll_psd);
        }
        ivCheckAll = (ImageView) findViewById(R.id.ivCheckAll);
        if (titleTop == 0 || titleTop == 20) {
            ivCheckAll = (ImageView) findViewById(R.id.ivCheckAll_psd);
        }
        tvOrderNum = (TextView) findViewById(R.id.tvOrderNum);
        if (titleTop == 0 || titleTop == 20) {
            tvOrderNum = (TextView) findViewById(R.id.tvOrderNum_psd);
        }
        tvOrderAmount = (TextView) findViewById(R.id.tvOrderAmount);
        if (titleTop == 0 || titleTop == 20) {
            tvOrderAmount = (TextView) findViewById(R.id.tvOrderAmount_psd);
        }
        tvTotalType = (TextView) findViewById(R.id.tvTotalType);
        tvTotalNum = (TextView) findViewById(R.id.tvTotalNum);
        tvCommit = (TextView) findViewById(R.id.tvCommit);
        llFilter = (LinearLayout) findViewById(R.id.llFilter);
        llFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterPopu();
            }
        });
        tvKey = (TextView) findViewById(R.id.tvKey);
        if (titleTop == 1) {
            keyHintStr = "单据编号/客户名称/备注";
            tvKey.setHint(keyHintStr);
        }
        // Closes an open drawer, then opens the search screen with the current key text and
        // moduleId. onActivityResult handles its reply on request 1001 with result code 100.
        tvKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerLayout != null && drawerLayout.isDrawerOpen()) {
                    drawerLayout.closeDrawer();
                }
                Intent intent = new Intent(activity, KeySearchMainAct.class);
                Bundle params = new Bundle();
                params.putBoolean("isWhite", true);
                params.putString("keyValue", StrUtil.nullToStr(tvKey.getText()));
                params.putString("moduleId", moduleId);
                if (!TextUtils.isEmpty(keyHintStr)) {
                    params.putString("keyHintStr", keyHintStr);
                }
                intent.putExtras(params);
                startActivityForResult(intent, 1001);
            }
        });
        order_gridview = (MyGridView) findViewById(R.id.order_gridview);
        ivClear = (ImageView) findViewById(R.id.ivClear);
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the key re-reads every filter through getState and reloads page 1 with
                // the loading dialog. showData is emptied first so the new page does not land
                // after old rows.
                ivClear.setVisibility(View.GONE);
                tvKey.setText("");
                getState();
                if (showData != null) {
                    showData.clear();
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                pageIndex = 1;
                initData(true);

            }
        });
        llSelect = (LinearLayout) findViewById(R.id.llSelect);
        if (selectMode) {//有选择模式
            llSelect.setVisibility(View.VISIBLE);
        } else {//无选择模式
            llSelect.setVisibility(View.GONE);
        }
        llSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipping isSelected enters or leaves batch selection. initDataChooseMode swaps
                // the bars before the redraw, so the row check boxes follow. adapter is used
                // directly here, so a first page must already have loaded.
                isSelected = !isSelected;
                initDataChooseMode();
                adapter.notifyDataSetChanged();
            }
        });
        llCheckPsd = findViewById(R.id.llCheck_psd);
        llBottomPsd = findViewById(R.id.llBottom_psd);

        initFind();
        initFindListener();
        listener();
        // Titles 1 and 20 load at once. All others first fetch the sale sources in getOrderType,
        // whose success path sets ddStr and then calls initData.
        if (titleTop == 1 || titleTop == 20) {
            initData(true);
        } else {
            getOrderType();
        }
    }

    /**
     * Gives every filter chip a Boolean false tag before any click, because listenRound, listen1
     * and getState unbox that tag. Chip ids are a prefix plus a 1-based index, so dyzt1..dyzt2,
     * ddsj_select1..ddsj_select5 and ddzt1..ddzt4 must exist in the layout.
     */
    private void initFindListener() {
        for (int i = 0; i < MaxStatePrint; i++) {
            View child = findViewById(AppR.getId("dyzt" + (i + 1)));
            child.setOnClickListener(listenRound);
            child.setTag(false);
        }
        for (int i = 0; i < MaxStateTime; i++) {
            // Date presets use listen1, which keeps at most one preset chip selected.
            View child = findViewById(AppR.getId("ddsj_select" + (i + 1)));
            child.setOnClickListener(listen1);
            child.setTag(false);
        }
        for (int i = 0; i < MaxStateOrder; i++) {
            View child = findViewById(AppR.getId("ddzt" + (i + 1)));
            child.setOnClickListener(listenRound);
            child.setTag(false);
            // For txtTop 2 or 5, the status chip labels come from ddztArray instead of the layout.
            if (txtTop == 2 || txtTop == 5) {
                TextView textView = (TextView) findViewById(AppR.getId("tvDdzt" + (i + 1)));
                textView.setText(ddztArray[i]);
            }
        }
        tvMaterType = (TextView) findViewById(R.id.tvMaterType);
        tvMaterType.setText(StrUtil.nullToStr(materTypeNameStr));
        tvMaterType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMaterTypePopu();
            }
        });
        tvRegion = (TextView) findViewById(R.id.tvRegion);
        // regionValues is loaded here, before the region row's click handler can read it.
        initRegion();
        findViewById(R.id.llRegion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks only the entry whose id equals mRegionID as checked, so the single-choice
                // picker opens on the current pick. Its reply arrives on request 827. An empty
                // region list shows a toast instead.
                if (regionValues != null && regionValues.size() > 0) {
                    for (int i = 0; i < regionValues.size(); i++) {
                        BaseValue value = regionValues.get(i);
                        if (value.id.equals(mRegionID)) {
                            value.isChecked = true;
                        } else {
                            value.isChecked = false;
                        }
                    }
                    Intent intent = new Intent(activity, ValueChooseMainAct.class);
                    Bundle params = new Bundle();
                    params.putString("valueTitle", "选择销售区域");
                    params.putSerializable("valueList", (Serializable) regionValues);
                    params.putBoolean("isSingle", true);
                    intent.putExtras(params);
                    startActivityForResult(intent, 827);
                } else {
                    DialogUtil.showToast("暂无可供选择的销售区域");
                }

            }
        });
        // Sale-source grid. A tap flips isChecked on the shared valueList item and redraws;
        // nothing is sent until getState reads the flags when a search is confirmed.
        adapt = new CommonListAdapter<BaseValue>(activity, valueList, R.layout.his_type_item) {
            @Override
            public void convert(ViewHolder holder, final BaseValue entity, final int position, View convertView) {
                holder.setText(R.id.ddtv, entity.name);
                if (entity.isChecked) {
                    holder.setTextColor(R.id.ddtv, getResources().getColor(R.color.white));
                    holder.setBackgroundRes(R.id.ddtv, R.drawable.shape_filter_round2);
                } else {
                    holder.setTextColor(R.id.ddtv, getResources().getColor(R.color.color_text_describe));
                    holder.setBackgroundRes(R.id.ddtv, R.drawable.shape_filter_round3);
                }
                holder.setOnClickListener(R.id.ddRl, new View.OnClickListener() {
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

        LinearLayout llStartDate = (LinearLayout) findViewById(R.id.llStartDate);
        llStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//开始时间
                // The picker opens on the date currently shown. Choosing a date clears every
                // preset chip, because a manual date no longer matches a preset, and then rebuilds
                // the range label.
                TimePickerView pvTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        tvStartDate.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                        int i = 0;
                        // Pre-increment makes the ids run from ddsj_select1 to ddsj_select5.
                        while (i < MaxStateTime) {
                            View child = findViewById(AppR.getId("ddsj_select" + (++i)));
                            child.setTag(false);
                            setState(child, false, 2);
                        }
                        setDateRange();
                    }
                })
                        .build();
                pvTime.setDate(DateUtil.dateToCalendar(DateUtil.getDate(tvStartDate.getText().toString(), "yyyy-MM-dd")));
                pvTime.show();
            }
        });
        LinearLayout llEndDate = (LinearLayout) findViewById(R.id.llEndDate);
        llEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//结束时间
                // Same flow as the start-date picker, applied to the end date.
                TimePickerView pvTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        tvEndDate.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                        String startDate = tvStartDate.getText().toString();
                        String endDate = tvEndDate.getText().toString();
                        int i = 0;
                        while (i < MaxStateTime) {
                            View child = findViewById(AppR.getId("ddsj_select" + (++i)));
                            child.setTag(false);
                            setState(child, false, 2);
                        }
                        setDateRange();
                    }
                })
                        .build();
                pvTime.setDate(DateUtil.dateToCalendar(DateUtil.getDate(tvEndDate.getText().toString(), "yyyy-MM-dd")));
                pvTime.show();
            }
        });
    }

    /**
     * Builds regionValues from every Bas_Region row, taking the name from RegionName and the id
     * from RegionID. A null cursor or an empty table leaves an empty list, which makes the region
     * row show a toast.
     */
    private void initRegion() {
        DBUtil db = TrSetData.getDbUser();
        String sql = "select * from Bas_Region";
        Cursor cursor = db.getRawSql(sql, null);
        regionValues = new ArrayList<>();
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    BaseValue item = new BaseValue();
                    item.name = cursor.getString(cursor.getColumnIndex("RegionName"));
                    item.id = cursor.getString(cursor.getColumnIndex("RegionID"));
                    regionValues.add(item);
                } while (cursor.moveToNext());

            }
            cursor.close();
        }

    }


    /**
     * Relies on moduleId already being set by initView, because loadBasMaterType reads the saved
     * choices by it. Sets the default date window and keeps it for reset. Wires the user pickers
     * and the reset and confirm buttons. Builds the status arrays and the default ddStr from
     * txtTop.
     */
    private void initFind() {
        loadBasMaterType();

        tvUser = (TextView) findViewById(R.id.tvUser);
        tvSalesman = (TextView) findViewById(R.id.tvSalesman);
        tvDriver = (TextView) findViewById(R.id.tvDriver);
        drawerLayout = (VerticalDrawerLayout) findViewById(R.id.drawerlayout);
        tvStartDate = (TextView) findViewById(R.id.tvStartDate);
        tvEndDate = (TextView) findViewById(R.id.tvEndDate);


        // Both branches set the same window. Going back 29 days and counting today gives 30 days;
        // on day 30 of a month, for example, the start is day 1.
        if (titleTop == 1) {//撤销装车
            String startDate = DateUtil.getDateStr(DateUtil.addDay(new Date(), -29), "yyyy-MM-dd");
            tvStartDate.setText(startDate);
            String endDate = DateUtil.getDateStr("yyyy-MM-dd");
            tvEndDate.setText(endDate);
        } else {
            String startDate = DateUtil.getDateStr(DateUtil.addDay(new Date(), -29), "yyyy-MM-dd");
            tvStartDate.setText(startDate);
            String endDate = DateUtil.getDateStr("yyyy-MM-dd");
            tvEndDate.setText(endDate);
        }
        // Captured after the texts are set, so reset restores this exact window and its label.
        startDateDef = tvStartDate.getText().toString();
        endDateDef = tvEndDate.getText().toString();
        dateRangeDef = setDateRange();

        // Each picker receives the current list so it can show it. Replies on 1217, 1218 and 1219
        // only store the new list, which takes effect at the next getState.
        tvUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, UserListMainAct.class);
                intent.putExtra("users", userList);
                startActivityForResult(intent, 1217);
            }
        });

        tvSalesman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, UserListMainAct.class);
                intent.putExtra("users", salesmanList);
                startActivityForResult(intent, 1218);
            }
        });

        tvDriver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, UserListMainAct.class);
                intent.putExtra("users", driverList);
                startActivityForResult(intent, 1219);
            }
        });

        // Puts every filter back to its first state, deletes this module's saved condition and
        // material-type rows from the local database, and reloads page 1 with the loading dialog.
        findViewById(R.id.reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerLayout.isDrawerOpen()) {
                    drawerLayout.closeDrawer();
                }
                for (int i = 0; i < MaxStateOrder; i++) {
                    View child = findViewById(AppR.getId("ddzt" + (i + 1)));
                    setState(child, false,1);
                    child.setTag(false);
                }
                tvStartDate.setText(startDateDef);
                tvEndDate.setText(endDateDef);
                tvDateRange.setText(dateRangeDef);
                for (int j = 0; j < MaxStateTime; j++) {
                    View child = findViewById(AppR.getId("ddsj_select" + (j + 1)));
                    setState(child, false, 2);
                    child.setTag(false);
                }
                for (int j = 0; j < MaxStatePrint; j++) {
                    View child = findViewById(AppR.getId("dyzt" + (j + 1)));
                    setState(child, false, 1);
                    child.setTag(false);
                }
                // Maps the index to an ddlx chip id. When isSpecialws is false and MaxTypeOrder is
                // 5, indexes 3 and 4 jump to ddlx7 and ddlx8, giving ddlx1, ddlx2, ddlx3, ddlx7,
                // ddlx8. When MaxTypeOrder is 0 the loop does nothing.
                for (int k = 0; k < MaxTypeOrder; k++) {
                    View child;
                    if (isSpecialws) {
                        child = findViewById(AppR.getId("ddlx" + (k + 1)));
                    } else if (MaxTypeOrder == 5 && k == 3) {
                        child = findViewById(AppR.getId("ddlx" + (k + 4)));
                    } else if (MaxTypeOrder == 5 && k == 4) {
                        child = findViewById(AppR.getId("ddlx" + (k + 4)));
                    } else {
                        child = findViewById(AppR.getId("ddlx" + (k + 1)));
                    }
                    setState(child, false, 2);
                    child.setTag(false);
                }

                searchStr = "";
                searchState = "-1";
                for (int i = 0; i < valueList.size(); i++) {
                    valueList.get(i).isChecked = false;
                }
                adapt.setDatas(valueList);
                if (txtTop == 2 || txtTop == 5) {
                    ddStr = "24,25,21";
                } else if (txtTop == 7 || txtTop == 8) {
                    //售后销售出库 作废，签收，拒收
                    ddStr = "41,43,44";
                } else if (txtTop == 9) {
                    ddStr = "51,53,54";
                } else {
                    ddStr = isSpecialws ? "4,5,6,7,9,10,1" : "4,5,6,1,19";
                }
                // Overwrites the branch result with ddStrDef, the full sale-source list that
                // getOrderType captured.
                ddStr = ddStrDef;

                // userList and salesmanList get new empty lists, while driverList is cleared in
                // place; getState then joins all three to empty strings.
                userList = new ArrayList<>();
                tvUser.setText("");

                salesmanList = new ArrayList<>();
                tvSalesman.setText("");

                driverList.clear();
                tvDriver.setText("");

                if (txtTop == 1 || txtTop == 2) {
                    //已审核
                    IsDelivery = 0;
                    // 日期类型切换视图在本页未初始化时跳过
                    if (tvOrderDate != null && tvDeliveryDate != null) {
                        tvOrderDate.setTextColor(getResources().getColor(R.color.white));
                        tvOrderDate.setBackground(getResources().getDrawable(R.drawable.shape_filter_round2));
                        tvDeliveryDate.setTextColor(getResources().getColor(R.color.color_text_describe));
                        tvDeliveryDate.setBackground(getResources().getDrawable(R.drawable.shape_filter_round3));
                    }
                }

                if (showData != null) {
                    showData.clear();
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                pageIndex = 1;
                materTypeIdStr = "";
                materTypeNameStr = "";
                tvMaterType.setText("");

                // Removes every Report_Condition_Value and Base_MaterType_Select row for this
                // moduleId, so the material-type picker opens with nothing checked next time.
                DBUtil db = TrSetData.getDbUser();
                String sql = "delete from Report_Condition_Value where ModuleID='" + moduleId + "'";
                db.execSQL(sql);
                sql = "delete from Base_MaterType_Select where ModuleID='" + moduleId + "'";
                db.execSQL(sql);
                for (int i = 0; i < regionValues.size(); i++) {
                    regionValues.get(i).isChecked = false;
                }
                mRegionID = "";
                tvRegion.setText("");
                initData(true);
            }
        });
        findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerLayout.isDrawerOpen()) {
                    drawerLayout.closeDrawer();
                }
                // Confirming re-reads every filter through getState, empties the list, and reloads
                // page 1 with the loading dialog.
                getState();
                if (showData != null) {
                    showData.clear();
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                pageIndex = 1;
                initData(true);
            }
        });
        // txtTop 7, 8 and 9 use three status labels and colours; all other values use six.
        if (txtTop == 7 || txtTop == 8 || txtTop == 9) {
            ddState = new String[]{getString(R.string.hsdzt1), getString(R.string.hsdzt4), getString(R.string.hsdzt5)};
            colors = new int[]{getResources().getColor(R.color.dd_state_color1), getResources().getColor(R.color.dd_state_color4), getResources().getColor(R.color.light_gray)};
        } else {
            if (txtTop == 2 || txtTop == 5) {
                ddState = new String[]{getString(R.string.ddzt0), getString(R.string.ddzt1), getString(R.string.ddzt2_1), getString(R.string.ddzt3_1), getString(R.string.ddzt4_1), getString(R.string.ddzt5)};
            } else {
                ddState = new String[]{getString(R.string.ddzt0),
                        getString(R.string.ddzt1), getString(R.string.ddzt2), getString(R.string.ddzt3), getString(R.string.ddzt4), getString(R.string.ddzt5)};
            }

            colors = new int[]{getResources().getColor(R.color.dd_state_color0), getResources().getColor(R.color.dd_state_color1), getResources().getColor(R.color.dd_state_color2), getResources().getColor(R.color.dd_state_color3), getResources().getColor(R.color.dd_state_color4),
                    getResources().getColor(R.color.dd_state_color5)};
        }
        searchState = "-1";
        dyStr = "0,1";
        // Default sale-source list for each txtTop. It holds only until getOrderType replaces
        // ddStr on success.
        if (txtTop == 2 || txtTop == 5) {//老审核退货
            ddStr = "24,25,21";
        } else if (txtTop == 7 || txtTop == 8) {//售后销售出库 作废，签收，拒收
            ddStr = "41,43,44";
        } else if (txtTop == 9 ) {
            ddStr = "51,53,54";
        } else {
            ddStr = isSpecialws ? "4,5,6,7,9,10,1" : "4,5,6,1,19";
        }

        // getOrderType sends typeOrder as ordertype, so txtTop 1 and 4 ask for type 51, and other
        // values send 0.
        if (txtTop == 1 || txtTop == 4) {
            searchStr = "";
            orderType = 51;
            typeOrder = 51;
        }


        // All drawer callbacks are empty; closing and opening are handled by direct calls
        // elsewhere.
        drawerLayout.setDrawerListener(new VerticalDrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {//在滑动中
            }

            @Override
            public void onDrawerOpened(View drawerView) {//打开
            }

            @Override
            public void onDrawerClosed(View drawerView) {//关闭
            }

            @Override
            public void onDrawerStateChanged(int newState) {//状态切换
            }
        });
    }


    /**
     * Builds one page request from the shown dates, the key text, the material-type ids, the
     * region and the fields getState set, then appends the returned rows to showData. For a fresh
     * load the caller must clear showData and set pageIndex to 1, or the page is appended to the
     * old rows. isShow is passed to setShow; refresh and paging pass false.
     */
    private void initData(boolean isShow) {
        String serverUrl = DMSGlobalService.getAPIDownLoadReport(activity);
        String startDate = tvStartDate.getText().toString();
        String endDate = tvEndDate.getText().toString();

        String keyValue = materTypeIdStr;
        String regionID = mRegionID;
        String key = tvKey.getText().toString();
        // "1" for txtTop 4 or 5, "0" for any other value.
        String IsChexiao = (txtTop == 4 || txtTop == 5) ? "1" : "0";
        BaseReqModel baseReqModel;
        if (titleTop == 1) {

            String userId = "";
            userId = driver == null ? "" : driver.userid;

            TableModel tableModel = new TableModel("TMS_CarLoad_SFA_Order_Header").addParams("DriverId", userId).addParams("PageIndex", pageIndex)
                    .addParams("bgndate", startDate).addParams("enddate", endDate);
            // Optional filters are added only when not empty, so unused filters leave their keys
            // out of the request entirely.
            if (!StrUtil.isEmpty(userIdStr)) {
                tableModel.addParams("UserStr", userIdStr);
            }
            if (!StrUtil.isEmpty(salesmanIdStr)) {
                tableModel.addParams("salesman", salesmanIdStr);
            }
            if (!StrUtil.isEmpty(keyValue)) {
                tableModel.addParams("matertypeids", keyValue);
            }
            if (!StrUtil.isEmpty(regionID)) {
                tableModel.addParams("regionid", regionID);
            }
            if (!StrUtil.isEmpty(key)) {
                tableModel.addParams("CustName", key);
            }
            baseReqModel = DMSGlobalService.createLoginBaseReqModel(tableModel);
        } else if (titleTop == 20) {//撤销退货
            // Return headers use a fixed Status 1, IsPrint "0,1", an empty UserStr and IsDelivery
            // 0, and send no sale-source filter.
            TableModel tableModel = new TableModel("SFA_Order_Return_Header").addParams("Status", 1).addParams("bgndate", startDate)
                    .addParams("enddate", endDate).addParams("IsPrint", "0,1").addParams("UserStr", "").addParams("IsDelivery", 0)
                    .addParams("customerid", customer != null ? StrUtil.nullToStr(customer.CustomerID) : "").addParams("IsChexiao", IsChexiao)
                    .addParams("PageIndex", pageIndex);
            if (!StrUtil.isEmpty(keyValue)) {
                tableModel.addParams("matertypeids", keyValue);
            }
            if (!StrUtil.isEmpty(regionID)) {
                tableModel.addParams("regionid", regionID);
            }
            if (!StrUtil.isEmpty(key)) {
                tableModel.addParams("CustName", key);
            }
            baseReqModel = DMSGlobalService.createLoginBaseReqModel(tableModel);
        } else {

            // Same fixed values as the return request, plus OrderType "51" and ddStr as
            // SaleSourceID.
            TableModel tableModel1 = new TableModel("SFA_Order_Header").addParams("Status", 1).addParams("bgndate", startDate)
                    .addParams("enddate", endDate).addParams("OrderType", "51").addParams("SaleSourceID", ddStr)
                    .addParams("IsPrint", "0,1").addParams("UserStr", "").addParams("IsDelivery", 0)
                    .addParams("customerid", customer != null ? StrUtil.nullToStr(customer.CustomerID) : "").addParams("IsChexiao", IsChexiao)
                    .addParams("PageIndex", pageIndex);
            if (!StrUtil.isEmpty(keyValue)) {
                tableModel1.addParams("matertypeids", keyValue);
            }
            if (!StrUtil.isEmpty(regionID)) {
                tableModel1.addParams("regionid", regionID);
            }
            if (!StrUtil.isEmpty(key)) {
                tableModel1.addParams("CustName", key);
            }
            baseReqModel = DMSGlobalService.createLoginBaseReqModel(tableModel1);
        }
        String json = new GsonBuilder().create().toJson(baseReqModel);
        Log.i("ok", "body:" + json);
        DMSAsynTask dmsAsynTask = DMSAsynTask.create(activity);
        dmsAsynTask.setShow(isShow);
        dmsAsynTask.addLoginComm().setParameter(serverUrl).setParameterBody(json)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult result) {
                    }

                    @Override
                    public void processing(DataResult result) {
                        // The drawer is closed, the footer hidden and isLoadingMore cleared before
                        // the result is checked, so after a failed page the user can scroll to try
                        // again.
                        if (drawerLayout != null) {
                            drawerLayout.closeDrawer();
                        }
                        footView.setVisibility(View.GONE);
                        isLoadingMore = false;
                        // Three checks in turn: the transport result, isResult2, then the server's
                        // own flag. Each failure shows its own message.
                        if (result.isResult()) {

                            Type listType = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(result, listType);
                            BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) result.getDatas();
                            if (result.isResult2()) {
                                if (resModel.isResult()) {

                                    // Reads the response table that matches the table requested,
                                    // using the same titleTop test.
                                    if (titleTop == 1) {
                                        mOrderHisModel = resModel.getData().getTMS_CarLoad_SFA_Order_Header();
                                    } else if (titleTop == 20) {
                                        mOrderHisModel = resModel.getData().SFA_Order_Return_Header;//,撤销退货
                                    } else {
                                        mOrderHisModel = resModel.getData().getSFA_Order_Header();
                                    }
                                    // A null Table adds nothing. The adapter is created on the
                                    // first non-empty result and only notified after that.
                                    List<SFAOrderHeader> data = mOrderHisModel.Table;
                                    if (data != null) {
                                        showData.addAll(data);
                                    }
                                    if (showData != null && showData.size() != 0) {

                                        if (titleTop == 1) {
                                            llBottom.setVisibility(View.VISIBLE);
                                        }
                                        if (adapter == null) {
                                            adapter = new CxDeliveryAct.MyAdapter();
                                            listView.setAdapter(adapter);
                                        } else {
                                            adapter.notifyDataSetChanged();
                                        }
                                        emptyView.setVisibility(View.GONE);
                                        listView.setVisibility(View.VISIBLE);


                                    } else {
                                        emptyView.setVisibility(View.VISIBLE);
                                        listView.setVisibility(View.GONE);
                                    }
                                    // Recomputes the totals after a first page only while the
                                    // batch bar is visible; later pages skip this.
                                    if (llBottomPsd.getVisibility() == View.VISIBLE) {
                                        if (pageIndex == 1) {
                                            freshOrderNum();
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
                }).execute("");
    }


    /**
     * Draws showData rows from common_order_item. It reuses convertView, but looks up the child
     * views again on every call.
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
            View view = convertView;
            if (view == null) {
                view = View.inflate(activity, R.layout.common_order_item, null);
            }
            LinearLayout llInfo = (LinearLayout) view.findViewById(R.id.llInfo);
            // Bound as final so the click handlers below act on this row's object, not on whatever
            // row the view shows later.
            final SFAOrderHeader data = showData.get(position);
            ((TextView) view.findViewById(R.id.tvOrderCode)).setText(data.getOrderNo());
            ((TextView) view.findViewById(R.id.tvCustName)).setText(data.getName());
            TextView tvAmount = (TextView) view.findViewById(R.id.tvMaterAmount);
            if (IsShowPrice) {
                tvAmount.setVisibility(View.VISIBLE);
                tvAmount.setText("¥" + data.getTotalPrice());
            } else {
                tvAmount.setVisibility(View.GONE);
            }

            ((TextView) view.findViewById(R.id.tvOrderTime)).setText(data.getOrderDate());
            ((TextView) view.findViewById(R.id.tvMaterNum)).setText(StrUtil.nullToStr(data.getProductNum()));
            ((TextView) view.findViewById(R.id.tvMaterTotal)).setText(StrUtil.nullToStr(data.getQTY()));

            ImageView iv = (ImageView) view.findViewById(R.id.ivOrderState);
            // Status is parsed with 1 as the default. 0 and 9 share the invalid icon, and 3 and 4
            // share the delivery icon. 5 and any other value leave the image empty, because it was
            // cleared just before; that also stops a reused row keeping its previous icon.
            int state = StrUtil.nullToInt(data.getStatus(), 1);
            iv.setImageDrawable(null);
            if (state == 0) {
                iv.setImageResource(R.drawable.icon_state_invalid);
            } else if (state == 1) {
                iv.setImageResource(R.drawable.icon_state_save);
            } else if (state == 2) {
                iv.setImageResource(R.drawable.icon_state_audit);
            } else if (state == 3) {
                iv.setImageResource(R.drawable.icon_state_delivery);
            } else if (state == 4) {
                iv.setImageResource(R.drawable.icon_state_delivery);
            } else if (state == 5) {

            } else if (state == 9) {
                iv.setImageResource(R.drawable.icon_state_invalid);
            }
            ImageView ivCust = (ImageView) view.findViewById(R.id.ivCustIcon);
            DMSImg.create().loadImage(activity, ivCust, R.drawable.tupian, DMSImg.getImgUrlPath(), data.getBigIcon());

            // titleTop 0 and 20 load the order and open the submit screen through goConfirmOrder.
            // Other titles open OrderDetailActivity with the id read back from this tag, on
            // request 1016.
            llInfo.setTag(data.getOrderID());
            llInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (titleTop == 0 || titleTop == 20) {//销售订单已审核模块、撤销退货
                        goConfirmOrder(data.getOrderID());
                    } else {
                        String orderId = StrUtil.nullToStr(v.getTag());
                        Bundle params = new Bundle();
                        params.putString("no", orderId);
                        params.putInt("txtTop", txtTop);
                        params.putBoolean("isBtnGone", true);
                        params.putInt("mFindOrderType", 2);
                        Intent intent = new Intent(activity, OrderDetailActivity.class);
                        intent.putExtras(params);
                        startActivityForResult(intent, 1016);
                    }
                }
            });

            TextView tvPrintNum = (TextView) view.findViewById(R.id.tvPrintNum);
            String print = data.getPrintnums();
            // Any value that is not empty and not "0" counts as printed; "2", for example, shows
            // 已打印2次.
            if (print != null && print.length() != 0 && !"0".equals(print)) {
                tvPrintNum.setTextColor(getResources().getColor(R.color.top_bg_color));
                tvPrintNum.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_blue1));
                tvPrintNum.setText("已打印" + data.getPrintnums() + "次");
            } else {
                tvPrintNum.setTextColor(getResources().getColor(R.color.color_label_gray));
                tvPrintNum.setText("未打印");
                tvPrintNum.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_gray1));
            }

            ImageView ivCheck = (ImageView) view.findViewById(R.id.ivCheck);
            // Check boxes are shown for titleTop 1 or during batch selection. Their icon follows
            // isSelect either way.
            if (titleTop == 1 || isSelected) {
                ivCheck.setVisibility(View.VISIBLE);
            } else {
                ivCheck.setVisibility(View.GONE);
            }
            if (data.isSelect) {
                ivCheck.setImageResource(R.drawable.check_slect_zhong);
            } else {
                ivCheck.setImageResource(R.drawable.check_slect_gray);
            }
            ivCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips this row's flag, redraws, and lets freshOrderNum bring the maps and
                    // totals in line.
                    data.isSelect = !data.isSelect;
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    freshOrderNum();
                }
            });
            TextView tvOrderType = (TextView) view.findViewById(R.id.tvOrderType);
            // Cleared first so a reused view does not keep another row's text. The name is looked
            // up in the sale sources already loaded into valueList.
            tvOrderType.setText("");
            if (data.getSaleSourceID() != null && data.getSaleSourceID().length() > 0) {
                tvOrderType.setText(SFAOrderHeader.getSaleSourceNameById(data.getSaleSourceID(), valueList));
            }
            return view;
        }
    }

    /**
     * Wires pull-to-refresh, paging on scroll, check-all, completion of batch selection, the
     * commit button and the batch submit button.
     */
    private void listener() {
        swipe.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipe.setColorSchemeResources(R.color.refresh_color1, R.color.refresh_color2, R.color.refresh_color3);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Reloads page 1 without the dialog. The spinner is stopped after a fixed 1500 ms,
                // whether or not the response has arrived.
                if (showData != null) {
                    showData.clear();
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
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
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Runs once the last item is visible. The next page is loaded only while the first
                // Table1 row has IsLastPage equal to 1 and no load is running. setSelection
                // scrolls to the end so the footer shows.
                if (listView.getCount() == 0) {
                    return;
                }
                if (listView.getLastVisiblePosition() >= listView.getCount() - 1) {
                    if (mOrderHisModel == null || mOrderHisModel.Table1 == null) {
                        return;
                    }
                    if (mOrderHisModel.Table1.get(0).IsLastPage == 1 && !isLoadingMore) {
                        isLoadingMore = true;
                        footView.setVisibility(View.VISIBLE);
                        ++pageIndex;
                        listView.setSelection(listView.getCount());
                        initData(false);
                    }
                }
            }
        });
        llCheckAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears both maps, flips isCheckAll and sets every loaded row to match.
                // freshOrderNum then rebuilds the maps from those rows, so check-all covers only
                // pages already loaded.
                if (selOrderList != null) {
                    selOrderList.clear();
                }
                if (orderIdMap != null) {
                    orderIdMap.clear();
                }
                isCheckAll = !isCheckAll;

                if (isCheckAll) {//全选
                    if (showData != null && showData.size() > 0) {
                        for (int i = 0; i < showData.size(); i++) {
                            showData.get(i).isSelect = true;
                        }
                    }
                } else {
                    if (showData != null && showData.size() > 0) {
                        for (int i = 0; i < showData.size(); i++) {
                            showData.get(i).isSelect = false;
                        }
                    }
                }

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                freshOrderNum();
            }
        });

        View tvComplete_psd = findViewById(R.id.tvComplete_psd);
        tvComplete_psd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves batch selection. Restores the date label and, in select mode, the
                // llSelect button. Hides both bars, clears both maps and every row flag, then
                // refreshes the totals.
                isSelected = false;
                tvDateRange.setVisibility(View.VISIBLE);
                if (selectMode) {
                    llSelect.setVisibility(View.VISIBLE);
                }
                llCheckPsd.setVisibility(View.INVISIBLE);
                llBottomPsd.setVisibility(View.GONE);
                if (selOrderList != null) {
                    selOrderList.clear();
                }
                if (orderIdMap != null) {
                    orderIdMap.clear();
                }
                isCheckAll = false;
                if (isCheckAll) {//全选
                    if (showData != null && showData.size() > 0) {
                        for (int i = 0; i < showData.size(); i++) {
                            showData.get(i).isSelect = true;
                        }
                    }
                } else {
                    if (showData != null && showData.size() > 0) {
                        for (int i = 0; i < showData.size(); i++) {
                            showData.get(i).isSelect = false;
                        }
                    }
                }

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                freshOrderNum();
            }
        });
        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Joins the orderIdMap values with commas; two ids A and B give "A,B", in HashMap
                // order. Opens CxMaterListAct on request 1216, whose OK reply finishes this
                // screen.
                if (orderIdMap != null && orderIdMap.size() > 0) {
                    String str = "";
                    for (String orderId : orderIdMap.values()) {
                        if (TextUtils.isEmpty(str)) {
                            str += orderId;
                        } else {
                            str += "," + orderId;
                        }
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("orderIdStr", str);
                    Intent intent = new Intent(activity, CxMaterListAct.class);
                    intent.putExtra("orderIdStr", str);
                    startActivityForResult(intent, 1216);
                } else {
                    DialogUtil.showToast("请至少选择一张配送订单");
                }
            }
        });

        findViewById(R.id.tvCommit_psd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores a second tap within the double-click window, so the batch upload is not
                // sent twice.
                if (BtnDBClickUtil.isFastDoubleClick()) {
                    return;
                }
                batchPs();
            }
        });
    }


    //重置OrderNum
    private void freshOrderNum() {
        // Adds selected rows to both maps and removes unselected ones. Ids that are no longer in
        // showData are left as they are.
        if (showData != null && showData.size() > 0) {
            for (int i = 0; i < showData.size(); i++) {
                if (showData.get(i).isSelect) {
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
        // The check-all icon is highlighted only when the selected count reaches the number of
        // loaded rows; 3 of 5 selected, for example, stays gray.
        if (orderIdMap.size() == 0) {
            ivCheckAll.setImageResource(R.drawable.check_slect_gray);
        } else if (orderIdMap.size() < showData.size()) {
            ivCheckAll.setImageResource(R.drawable.check_slect_gray);
        } else {
            ivCheckAll.setImageResource(R.drawable.check_slect_zhong);
        }

        // Totals over selOrderList. Two orders priced "10.5" and "20" with 2 and 3 items and
        // quantities 5 and 7 give ¥30.50 (as num2thousand00 formats it), 5 items and 12 units.
        double totalAmount = 0.0;
        int typeNum = 0;
        int numTotal = 0;
        for (SFAOrderHeader data : selOrderList.values()) {
            totalAmount += StrUtil.nullToDouble(data.getTotalPrice());
            typeNum += StrUtil.nullToInt(data.getProductNum());//单据的品项数
            numTotal += StrUtil.nullToInt(data.getQTY());//单据的数量
        }
        tvOrderNum.setText(StrUtil.nullToStr(selOrderList.size()));
        tvOrderAmount.setText("¥" + StrUtil.num2thousand00(totalAmount));
        tvTotalType.setText(StrUtil.nullToStr(typeNum));
        tvTotalNum.setText(StrUtil.nullToStr(numTotal));
    }


    /**
     * Loads one order's full detail (Type 2), groups its lines for display, adds the
     * barcode-tracking flag from the materiel data, and opens ShopOrderSubmitActivity on request
     * 711. A reply of 99 reloads the list.
     */
    private void goConfirmOrder(String orderId) {
        String serverUrl = DMSGlobalService.getAPIDownLoadReport(activity);

        BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel("SFA_Order_Header_Detail20").addParams("OrderID", orderId).addParams("Type", 2));

        String json = new GsonBuilder().create().toJson(baseReqModel);
        Log.i("ok", "body:" + json);
        DMSAsynTask.create(activity).addLoginComm().setParameter(serverUrl).setParameterBody(json)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult result) {

                    }

                    @Override
                    public void processing(DataResult result) {

                        if (result.isResult()) {
                            Type listType = new TypeToken<BaseResModel<OrderBaseModel>>() {
                            }.getType();
                            // Parsed straight from getDataStr with Gson into OrderBaseModel, not
                            // through jsonToObj as the list calls do.
                            BaseResModel<OrderBaseModel> resModel = new Gson().fromJson(result.getDataStr(), listType);
                            if (result.isResult2()) {
                                if (resModel.isResult()) {
                                    // A fresh UUID is stored in orderKey, while the bundle below
                                    // sends the order's own GUID under the orderKey key.
                                    orderKey = UUID.randomUUID().toString();
                                    mapData = new HashMap<String, BasMaterielData>();
                                    OrderDetailModel data = resModel.getData().getSFA_Order_Header_Detail20();
                                    if (data != null) {
                                        SFA_Order_Header_Detail detail = null;
                                        // detail is the first row of Table. The bundle code
                                        // further down reads it, so that code needs Table to have
                                        // at least one row.
                                        if (data.Table != null && data.Table.size() > 0) {
                                            detail = data.Table.get(0);
                                        }
                                        List<ShopAttribute> attributeList = data.Table4;
                                        List<SFA_Order_Line> lineList = data.Table1;
                                        List<SFA_Order_Line> lineListData = new ArrayList<>();
                                        // formatCombo works on this copy of Table1 and returns the
                                        // combo list sent as comboPromotionList.
                                        lineListData.addAll(lineList);
                                        List<BasMaterielComboPromotionData> combos = OrderDetailActivity.formatCombo(lineListData, attributeList, txtTop);
                                        // Keyed by OrderLineID; if two lines share an id, the
                                        // later one wins.
                                        lineMapData = new HashMap<String, SFA_Order_Line>();
                                        if (lineListData.size() > 0) {
                                            for (int i = 0; i < lineListData.size(); i++) {
                                                SFA_Order_Line item = lineListData.get(i);
                                                String line_key = item.OrderLineID;
                                                lineMapData.put(line_key, item);
                                            }
                                        }
                                        ArrayList<SFA_Order_Line> lineData = new ArrayList<>();
                                        if (lineListData.size() > 0 || combos.size() > 0) {
                                            for (int i = 0; i < lineListData.size(); i++) {
                                                SFA_Order_Line item = lineListData.get(i);
                                                // A LineType 17 line collects every line whose
                                                // PMaterID equals its MaterID, then the LineType 18
                                                // lines sourced from each of those. ypxAmount sums
                                                // their totalamountDis; two such lines of 1.5 and 2,
                                                // for example, add 3.5.
                                                if (item.LineType == 17) {
                                                    item.combineList = new ArrayList<>();
                                                    item.ypxList = new ArrayList<>();
                                                    for (SFA_Order_Line value : lineMapData.values()) {
                                                        if (item.getMaterID().equals(value.getPMaterID())) {
                                                            item.combineList.add(value);
                                                        }
                                                    }
                                                    if (item.combineList != null && item.combineList.size() > 0) {
                                                        for (int j = 0; j < item.combineList.size(); j++) {
                                                            SFA_Order_Line item_child = item.combineList.get(j);
                                                            for (SFA_Order_Line next2 : lineMapData.values()) {
                                                                if (next2.LineType == 18 && next2.SourceOLID.equals(item_child.OrderLineID)) {
                                                                    item.ypxAmount += next2.totalamountDis;
                                                                    item.ypxList.add(next2);
                                                                }

                                                            }
                                                        }
                                                    }
                                                    lineData.add(item);
                                                } else if (item.issubmater == 0 && item.LineType != 18) {//子品项取出，不显示
                                                    item.ypxList = new ArrayList<>();
                                                    for (SFA_Order_Line value : lineMapData.values()) {
                                                        if (value.LineType == 18 && StrUtil.nullToStr(value.SourceOLID).equals(item.OrderLineID)) {
                                                            item.ypxAmount += value.totalamountDis;
                                                            item.ypxList.add(value);
                                                        }

                                                    }
                                                    if (attributeList != null && attributeList.size() > 0) {
                                                        List<ShopAttribute> attr = new ArrayList<>();
                                                        for (int m = 0; m < attributeList.size(); m++) {
                                                            if (item.OrderLineID.equals(attributeList.get(m).OrderLineID)) {
                                                                attr.add(attributeList.get(m));
                                                            }
                                                        }
                                                        item.AttList = attr;
                                                    }
                                                    lineData.add(item);
                                                }


                                            }
                                            //组装物料id在一起  查找是否追溯的
                                            String mater_ids = "";
                                            // Builds a quoted id list for the materiel lookup; ids
                                            // A1 and B2 give "'A1','B2'".
                                            for (SFA_Order_Line item : lineData) {
                                                if (mater_ids.length() > 0) {
                                                    mater_ids += ",";
                                                }
                                                mater_ids += "'" + item.getMaterID() + "'";
                                            }
                                            if (mater_ids.length() > 0) {
                                                // Copies istrackbarcode from the materiel data onto
                                                // each line; lines with no match keep their value.
                                                Map<String, BasMaterielData> map = BasMaterielData.getMapBasMaterielByArrStr(mater_ids, BasMaterielData.LineTypeDgZk);
                                                for (int i = 0; i < lineData.size(); i++) {
                                                    SFA_Order_Line item = lineData.get(i);
                                                    BasMaterielData mater = map.get(item.getMaterID());
                                                    if (mater != null) {
                                                        item.istrackbarcode = mater.istrackbarcode;
                                                    }
                                                }
                                            }
                                            //拼接数据跳转
                                            Bundle params = new Bundle();
                                            // The same customer object goes out under two keys,
                                            // customerData and CustoData.
                                            CustomerData customer = new CustomerData();
                                            customer.CustomerID = detail.getCustomerID();
                                            customer.CustomerCode = detail.getCustomerCode();
                                            customer.Name = detail.getName();
                                            customer.Address = detail.getAddress();
                                            customer.CustTypeID = detail.getCustTypeID();
                                            customer.BigIcon = detail.getBigIcon();
                                            customer.Longitude = detail.getLongitude();
                                            customer.Latitude = detail.getLatitude();
                                            customer.iswholesaler = detail.getIswholesaler();
                                            customer.settlecustomerid = detail.settlecustomerid;
                                            customer.settlecustomername = detail.settlecustomername;
                                            params.putSerializable("customerData", customer);//客户数据
                                            params.putSerializable("CustoData", customer);//附加传递参数
                                            params.putString("CustTypeID", detail.getCustTypeID());//客户类型
                                            params.putString("id", detail.getCustomerID());//客户id
                                            params.putInt("txtTop", txtTop);//下单类型
                                            // The wholesaler flag is true only when iswholesaler
                                            // equals 2.
                                            params.putBoolean("isWholeSaler", detail.getIswholesaler() == 2);//是否是批发商
                                            params.putSerializable("comboPromotionList", (Serializable) combos);//终端选择的组合子项
                                            params.putSerializable("cxData", lineData);//详情的货品信息
                                            params.putInt("isPayByCash", detail.isimmediatepay);//是否是现款
                                            params.putInt("isUseDisc", detail.isdiscountcost);//是否使用优惠费用
                                            params.putInt("isZt", detail.getDeliveryMode());//是否是自提
                                            params.putInt("isJj", detail.getIspriority());//是否是急件
                                            params.putString("remark", StrUtil.nullToStr(detail.getRemark()));//备注
                                            params.putString("orderKey", detail.getOrderGUID());//单据key
                                            params.putString("planOrderId", detail.getPlanorderid());//计划单key
                                            params.putString("contactMsg", detail.getContactName());//联系人信息
                                            params.putBoolean("isDms2Tms", true);//撤销装车过来
                                            params.putString("saleManId", detail.SalesManId);//业务员信息
                                            params.putString("saleMan", detail.getSalesMan());//业务员信息
                                            params.putDouble("discountcost", detail.discountcost);//优惠费用
                                            params.putDouble("TotalDiscount", detail.getTotalDiscount());//总折扣金额
                                            params.putDouble("TotalAmount", StrUtil.nullToDouble(detail.getTotalAmount()));//总金额
                                            params.putInt("TotalQty", StrUtil.nullToInt(detail.getQTY()));//总数量
                                            Intent intent = new Intent(activity, ShopOrderSubmitActivity.class);
                                            intent.putExtras(params);
                                            startActivityForResult(intent, 711);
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
                }).execute("");
    }

    /**
     * Loads a Bas_Materiel row by the line's MaterID and copies the line's amounts, policies,
     * quantity and price onto it. Returns null when no row matches.
     */
    private BasMaterielData getMaterData(SFA_Order_Line data) {
        BasMaterielData info = null;
        DBUtil db = TrSetData.getDbUser();
        String sql = "select * from Bas_Materiel where MaterID='" + data.getMaterID() + "'";
        Cursor cursor = db.getRawSql(sql, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                info = BasMaterielData.getData(cursor, false);
            }
            cursor.close();
        }
        if (info != null) {
            info.totalamount = StrUtil.nullToDouble(data.totalamount);//总金额
            info.discount = StrUtil.nullToDouble(data.getDiscount());//总折扣金额
            info.planOrderID = StrUtil.nullToStr(data.getPlanorderid());
            info.Pricepolicy = StrUtil.nullToStr(data.getPricepolicy());
            info.Discountpolicy = StrUtil.nullToStr(data.getDiscountpolicy());
            info.Promotionpolicy = StrUtil.nullToStr(data.getPromotionpolicy());
            info.PMaterID = StrUtil.nullToStr(data.getPMaterID());
            info.WareHouseID = StrUtil.nullToStr(data.WareHouseID);
            info.remark = StrUtil.nullToStr(data.Remark);
            info.loc_buy = StrUtil.nullToInt(data.getQTY(), 0);
            info.yhPrice = StrUtil.nullToDouble(data.getUnitPrice());
            // UnitType 1 gives isSmall 0, so the price is per base unit. With isSmall 1 and
            // ConFactor 12, a yhPrice of 2.5 gives mBasPrice 30 and mSmalPrice 2.5. With isSmall
            // 0, a price of 30 gives mSmalPrice 2.5.
            info.isSmall = data.getUnitType() == 1 ? 0 : 1;
            if (info.isSmall == 1) {
                info.mBasPrice = info.yhPrice * info.ConFactor;
                info.mSmalPrice = info.yhPrice;
            } else {
                info.mBasPrice = info.yhPrice;
                info.mSmalPrice = info.yhPrice / info.ConFactor;
            }
            info.LineType = data.LineType;
            info.OrderLineID = data.getPlanorderlineid();
            info.IsPLANOrder = (data.getPlanorderid() == null || data.getPlanorderid().length() == 0) ? 0 : 1;
            info.planOrderName = StrUtil.nullToStr(data.fbookname);
            info.periodpromotionid = data.getPeriodpromotionid();
            // A perioddetailid of "0" is stored as an empty string.
            info.perioddetailid = "0".equals(data.getPerioddetailid()) ? "" : data.getPerioddetailid();
            info.mUnfinishedrebateqty = data.getUnfinishedrebateqty();
            // For plan orders, SalePrice and SmallPrice are set with the same unit conversion as
            // mBasPrice and mSmalPrice.
            if (info.IsPLANOrder == 1) {
                info.SalePrice = info.isSmall == 1 ? info.yhPrice * info.ConFactor : info.yhPrice;
                info.SmallPrice = info.isSmall == 1 ? info.yhPrice : info.yhPrice / info.ConFactor;
            }
        }
        return info;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the materials chosen in CxMaterListAct (mBuyData) back to the caller as objs,
        // together with orderIdStr, and finishes this screen.
        if (requestCode == 1216 && resultCode == RESULT_OK) {
            List<BasMaterielData> infos = new ArrayList<>();
            if (data.getSerializableExtra("mBuyData") != null) {
                infos.addAll((Collection<? extends BasMaterielData>) data.getSerializableExtra("mBuyData"));
            }
            Intent intent = new Intent();
            intent.putExtra("objs", (Serializable) infos);
            intent.putExtra("orderIdStr", data.getStringExtra("orderIdStr"));
            setResult(RESULT_OK, intent);
            finish();

        } else if (requestCode == 711 && resultCode == 99) {
            if (showData != null) {
                showData.clear();
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            pageIndex = 1;
            initData(false);
        } else if (requestCode == 1001 && resultCode == 100) {
            String keyStr = data.getStringExtra("keyValue");
            tvKey.setText(StrUtil.nullToStr(keyStr));
            if (!TextUtils.isEmpty(keyStr)) {
                ivClear.setVisibility(View.VISIBLE);
            } else {
                ivClear.setVisibility(View.GONE);
            }
            getState();
            if (showData != null) {
                showData.clear();
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            pageIndex = 1;
            initData(true);

        } else if (requestCode == 827 && resultCode == RESULT_OK) {
            // Takes the first checked region, or empty when none is checked. The new id is only
            // sent on the next load.
            regionValues = (List<BaseValue>) data.getSerializableExtra("valueList");
            String name = "";
            for (int i = 0; i < regionValues.size(); i++) {
                BaseValue value = regionValues.get(i);
                if (value.isChecked) {
                    mRegionID = value.id;
                    name = value.name;
                    break;
                } else {
                    mRegionID = "";
                }
            }
            tvRegion.setText(name);
        } else if (requestCode == 1217 && resultCode == RESULT_OK) {
            // All three user pickers return their display names in driverNameStr; the lists take
            // effect at the next getState.
            String driverIdStr = data.getStringExtra("driverNameStr");
            tvUser.setText(StrUtil.nullToStr(driverIdStr));
            userList = (ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept>) data.getSerializableExtra("users");
        } else if (requestCode == 1218 && resultCode == RESULT_OK) {
            String driverIdStr = data.getStringExtra("driverNameStr");
            tvSalesman.setText(StrUtil.nullToStr(driverIdStr));
            salesmanList = (ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept>) data.getSerializableExtra("users");
        } else if (requestCode == 1219 && resultCode == RESULT_OK) {
            String driverIdStr = data.getStringExtra("driverNameStr");
            tvDriver.setText(StrUtil.nullToStr(driverIdStr));
            driverList = (ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept>) data.getSerializableExtra("users");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Multi-select chip: flips the Boolean tag and restyles only this view.
     */
    private View.OnClickListener listenRound = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Boolean tag = (Boolean) v.getTag();
            tag = !tag;
            v.setTag(tag);
            setState(v, tag,1);
        }
    };

    /**
     * Same toggle as listenRound, using style type 2.
     */
    private View.OnClickListener listenCirCle = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Boolean tag = (Boolean) v.getTag();
            tag = !tag;
            v.setTag(tag);
            setState(v, tag,2);
        }
    };

    /**
     * Exclusive date preset. It toggles the tapped chip, clears the others, and writes the
     * matching window into the date fields and the label. Preset indexes: 0 today, 1 three days, 2
     * a week, 3 this month, 4 last month.
     */
    private View.OnClickListener listen1 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Boolean tag = (Boolean) v.getTag();
            tag = !tag;
            v.setTag(tag);
            setState(v, tag, 2);
            String startDate;
            String endDate;
            for (int i = 0; i < MaxStateTime; i++) {
                View child = findViewById(AppR.getId("ddsj_select" + (i + 1)));
                if (v.getId() != child.getId()) {
                    child.setTag(false);
                    setState(child, false, 2);
                } else {
                    if (i == 0) {//当天
                        startDate = DateUtil.getDateStr("yyyy-MM-dd");
                        endDate = DateUtil.getDateStr("yyyy-MM-dd");
                        tvStartDate.setText(startDate);
                        tvEndDate.setText(endDate);
                        tvDateRange.setText("当天");
                    } else if (i == 1) {//3天内
                        // Going back 2 days counts today, so day 10 gives days 8 to 10.
                        startDate = DateUtil.getDateStr(DateUtil.addDay(new Date(), -2), "yyyy-MM-dd");
                        endDate = DateUtil.getDateStr("yyyy-MM-dd");
                        tvStartDate.setText(startDate);
                        tvEndDate.setText(endDate);
                        tvDateRange.setText("3天内");
                    } else if (i == 2) {//一周内
                        // Going back 6 days gives a seven-day window ending today.
                        startDate = DateUtil.getDateStr(DateUtil.addDay(new Date(), -6), "yyyy-MM-dd");
                        endDate = DateUtil.getDateStr("yyyy-MM-dd");
                        tvStartDate.setText(startDate);
                        tvEndDate.setText(endDate);
                        tvDateRange.setText("一周内");
                    } else if (i == 3) {//本月

                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Calendar calendar = Calendar.getInstance();
                        // Adding 0 months keeps the current month; setting day 1 gives its first
                        // day. The end date is today.
                        calendar.add(Calendar.MONTH, 0);
                        calendar.set(Calendar.DAY_OF_MONTH, 1);// 设置为1号,当前日期既为本月第一天
                        startDate = sdf.format(calendar.getTime());
                        tvStartDate.setText(StrUtil.nullToStr(startDate));
                        endDate = DateUtil.getDateStr("yyyy-MM-dd");
                        tvEndDate.setText(endDate);
                        tvDateRange.setText("本月");

                    } else if (i == 4) {//上月
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Calendar calendar = Calendar.getInstance();
                        calendar.add(Calendar.MONTH, -1); // 减一个月
                        calendar.set(Calendar.DAY_OF_MONTH, 1);// 上月第一天
                        startDate = sdf.format(calendar.getTime());
                        tvStartDate.setText(StrUtil.nullToStr(startDate));
                        // A second calendar gives the last day of the previous month. If that
                        // month has 30 days, the window is day 1 to day 30 of it.
                        Calendar calendar2 = Calendar.getInstance();
                        calendar2.add(Calendar.MONTH, -1);// 减一个月
                        int lastDay = calendar2.getActualMaximum(Calendar.DAY_OF_MONTH);// 上月最后一天
                        calendar2.set(Calendar.DAY_OF_MONTH, lastDay);
                        endDate = sdf.format(calendar2.getTime());
                        tvEndDate.setText(StrUtil.nullToStr(endDate));
                        tvDateRange.setText("上月");
                    }
                }
            }
        }
    };


    /**
     * Reads every chip, list and box into the query fields: searchState, searchStr, dyStr, ddStr
     * and the user, salesman and driver id strings. Called before each confirmed reload.
     */
    private void getState() {
        String key = tvKey.getText().toString();
        StringBuilder sbState = new StringBuilder();//订单状态
        // For txtTop 7, 8 and 9 the hsdzt chips map indexes 0, 1 and 2 to codes 1, 4 and 9. The
        // tag here is compared with Boolean.TRUE, so a missing tag reads as unselected.
        if (txtTop == 7 || txtTop == 8 || txtTop == 9) {//售后单据
            for (int i = 0; i < MaxStateOrder; i++) {
                View child = findViewById(AppR.getId("hsdzt" + (i + 1)));
                boolean tag = Boolean.TRUE.equals(child.getTag());
                if (tag) {
                    if (sbState.length() > 0) {
                        sbState.append(",");
                    }
                    if (i == 0) {
                        sbState.append(1);
                    } else if (i == 1) {
                        sbState.append(4);
                    } else if (i == 2) {
                        sbState.append(9);
                    }

                }
            }
        } else {
            for (int i = 0; i < MaxStateOrder; i++) {
                View child = findViewById(AppR.getId("ddzt" + (i + 1)));
                Boolean tag = (Boolean) child.getTag();
                if (tag) {
                    if (sbState.length() > 0) {
                        sbState.append(",");
                    }
                    // With MaxStateOrder at 4, chips 1, 3 and 4 selected give "1,4,9": the last
                    // chip maps to 9, the third to 4, and the rest to their 1-based index.
                    if (i == MaxStateOrder - 1) {//作废
                        sbState.append(9);
                    } else if (i == 2) {//完全收货
                        sbState.append(4);


                    } else {
                        sbState.append(i + 1);
                    }
                }
            }
        }
        searchState = sbState.length() == 0 ? "-1" : sbState.toString();
        searchStr = key;

        StringBuilder sbPrint = new StringBuilder();//打印状态
        for (int i = 0; i < MaxStatePrint; i++) {
            View child = findViewById(AppR.getId("dyzt" + (i + 1)));
            Boolean tag = (Boolean) child.getTag();
            if (tag) {
                if (sbPrint.length() > 0) {
                    sbPrint.append(",");
                }
                if (i == 0) {//已打印
                    sbPrint.append("1");
                } else if (i == 1) {//未打印
                    sbPrint.append("0");
                }
            }
        }
        // Chip 0 maps to "1" and chip 1 to "0"; with none chosen the value becomes "0,1".
        dyStr = sbPrint.length() == 0 ? "0,1" : sbPrint.toString();
        //获取单据类型
        StringBuilder ddlx = new StringBuilder();
        // Checked sale-source ids are joined with a trailing comma, which is then cut. If none is
        // checked, every id is used, so ids 4, 5, 6 with none checked give "4,5,6". An empty
        // valueList leaves ddStr unchanged.
        for (int i = 0; i < valueList.size(); i++) {
            if (valueList.get(i).isChecked) {
                ddlx.append(valueList.get(i).id + ",");
            }
        }
        String ddlxStr = ddlx.toString();

        if (ddlxStr.length() == 0) {
            for (int i = 0; i < valueList.size(); i++) {
                ddlx.append(valueList.get(i).id + ",");
            }
            ddlxStr = ddlx.toString();
            if (ddlxStr.indexOf(",") > 0) {
                ddStr = ddlxStr.substring(0, ddlxStr.lastIndexOf(","));
            }
        } else {
            ddStr = ddlxStr.substring(0, ddlxStr.lastIndexOf(","));
        }

        // Joins user ids with commas and no trailing comma, for example "u1,u2"; a null or empty
        // list gives "".
        StringBuilder sb = new StringBuilder();
        if (userList != null && userList.size() > 0) {
            for (int i = 0; i < userList.size(); i++) {
                if (i == 0) {
                    sb.append(userList.get(i).getUserid());
                } else {
                    sb.append("," + userList.get(i).getUserid());
                }
            }
        }
        userIdStr = sb.toString();
        StringBuilder sbSalesman = new StringBuilder();
        if (salesmanList != null && salesmanList.size() > 0) {
            for (int j = 0; j < salesmanList.size(); j++) {
                if (j == 0) {
                    sbSalesman.append(salesmanList.get(j).getUserid());
                } else {
                    sbSalesman.append("," + salesmanList.get(j).getUserid());

                }
            }
        }
        salesmanIdStr = sbSalesman.toString();
        StringBuilder sbDriver = new StringBuilder();
        if (driverList != null && driverList.size() > 0) {
            for (int k = 0; k < driverList.size(); k++) {
                if (k == 0) {
                    sbDriver.append(driverList.get(k).getUserid());
                } else {
                    sbDriver.append("," + driverList.get(k).getUserid());
                }
            }
        }
        driverIdStr = sbDriver.toString();

    }

    /**
     * Finds the chip's label through the view tag "text". Selected shows white text on round2,
     * unselected shows the describe colour on round3.
     */
    private void setState(View v, boolean tag, int type) {
        TextView tvState = (TextView) v.findViewWithTag("text");
        if (tag) {//选中
            tvState.setTextColor(getResources().getColor(R.color.white));
            if (type == 1) {
                tvState.setBackgroundResource(R.drawable.shape_filter_round2);
            } else {
                tvState.setBackgroundResource(R.drawable.shape_filter_round2);
            }
        } else {
            tvState.setTextColor(getResources().getColor(R.color.color_text_describe));
            if (type == 1) {
                tvState.setBackgroundResource(R.drawable.shape_filter_round3);
            } else {
                tvState.setBackgroundResource(R.drawable.shape_filter_round3);
            }
        }
    }

    /**
     * Toggles the filter drawer open or closed.
     */
    private void showFilterPopu() {
        if (drawerLayout.isDrawerOpen()) {
            drawerLayout.closeDrawer();
        } else {
            drawerLayout.openDrawerView();
        }
    }


    /**
     * Index into types of the category shown on the right. It is kept between openings of the
     * popup and starts at 0.
     */
    private int SELECT_INDEX;

    /**
     * Top-level material types that have at least one child, built by loadBasMaterType.
     */
    private List<BaseMaterType> types;

    /**
     * Opens the two-column material-type picker at the bottom of the screen. Returns with a toast
     * when no category is loaded.
     */
    private void showMaterTypePopu() {
        if (types == null || types.size() == 0) {
            DialogUtil.showToast("暂无可供选择的商品类型");
            return;
        }

        // Re-reads every child's checked state from the saved rows, so toggles from a popup closed
        // without confirming are discarded.
        DBUtil db = TrSetData.getDbUser();
        for (int i = 0; i < types.size(); i++) {
            BaseMaterType model = types.get(i);
            if (model.dataList != null && model.dataList.size() > 0) {
                for (int j = 0; j < model.dataList.size(); j++) {
                    BaseMaterTypeDetail item = model.dataList.get(j);
                    String sql = "select * from Base_MaterType_Select where MaterTypeID='" + item.MaterTypeID + "' and ModuleID='" + moduleId + "'";
                    Cursor cursor = db.getRawSql(sql, null);
                    if (cursor != null) {
                        if (cursor.getCount() > 0) {
                            item.isChecked = true;
                        } else {
                            item.isChecked = false;
                        }
                        cursor.close();
                    }
                }
            }
        }

        final PopupWindow menuWindow = new PopupWindow();
        View contentView = View.inflate(activity, R.layout.mater_type_select, null);
        ListView lvLeft = (ListView) contentView.findViewById(R.id.lvLeft);
        leftAdapter = new LeftAdapter();
        lvLeft.setAdapter(leftAdapter);
        final ListView lvRight = (ListView) contentView.findViewById(R.id.lvRight);
        // The right column shows the children of the category at SELECT_INDEX; tapping on the left
        // swaps in a new RightAdapter.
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

        menuWindow.setContentView(contentView);
        menuWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        menuWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        menuWindow.setFocusable(true);
        menuWindow.setAnimationStyle(R.style.AnimBottom);
        // The popup gets a semi-transparent background, and the window is dimmed to 0.7 while it
        // shows. The dismiss listener restores 1.
        menuWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));

        menuWindow.showAtLocation((View) findViewById(R.id.cx_delivery_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        final WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.7f;
        activity.getWindow().setAttributes(params);
        menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.alpha = 1f;
                activity.getWindow().setAttributes(params);
            }
        });
        TextView tvClear = (TextView) contentView.findViewById(R.id.tvClear);
        TextView tvSure = (TextView) contentView.findViewById(R.id.tvSure);
        // Unchecks everything and deletes this module's saved rows at once. tvMaterType keeps its
        // text until the next confirm.
        tvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (types != null && types.size() > 0) {
                    for (int i = 0; i < types.size(); i++) {
                        BaseMaterType model = types.get(i);
                        if (model != null && model.dataList != null && model.dataList.size() > 0) {
                            for (int j = 0; j < model.dataList.size(); j++) {
                                BaseMaterTypeDetail item = model.dataList.get(j);
                                item.isChecked = false;
                            }
                        }
                    }
                }
                DBUtil db = TrSetData.getDbUser();
                String sql = "delete from Base_MaterType_Select  where ModuleID='" + moduleId + "'";
                db.execSQL(sql);
                sql = "delete from Report_Condition_Value where id=3 and ModuleID='" + moduleId + "'";
                db.execSQL(sql);
                materTypeIdStr = "";
                materTypeNameStr = "";
                leftAdapter.notifyDataSetChanged();
                rightAdapter.notifyDataSetChanged();


            }
        });
        // Confirm writes the checked children through saveDatas, then closes the popup.
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDatas();
                menuWindow.dismiss();
            }
        });
    }

    /**
     * Fields, so that a tap in the right column can also redraw the left column's dots.
     */
    private LeftAdapter leftAdapter;
    private RightAdapter rightAdapter;

    // 分类目录
    public class BaseMaterType {
        public String MaterTypeID;//商品类型id
        public String MaterTypeName;//商品类型名字
        /**
         * Index 0 is an added "全部" row with an empty id; the real child types follow it.
         */
        public List<BaseMaterTypeDetail> dataList;
    }

    // 分类目录子项-一级目录的子项
    public class BaseMaterTypeDetail {
        public String MaterTypeID;//商品类型id
        public String MaterTypeName;//商品类型名字
        public String ParentID;//商品父类型id
        public boolean isChecked;//是否选中

    }

    //保存
    private void saveDatas() {
        // Rewrites this module's Base_MaterType_Select rows from the checked children, skipping
        // index 0 in each category because that is the added "全部" row.
        materTypeIdStr = "";
        materTypeNameStr = "";
        DBUtil db = TrSetData.getDbUser();
        String sql = "delete from Base_MaterType_Select where ModuleID='" + moduleId + "'";
        db.execSQL(sql);
        String sql2 = DBUtil.getInsertSQL("Base_MaterType_Select", new String[]{"MaterTypeID", "MaterTypeName", "ParentID", "ModuleID"});
        if (types != null && types.size() > 0) {
            for (int i = 0; i < types.size(); i++) {
                BaseMaterType model = types.get(i);
                if (model != null && model.dataList != null && model.dataList.size() > 0) {
                    for (int j = 0; j < model.dataList.size(); j++) {
                        BaseMaterTypeDetail item = model.dataList.get(j);
                        if (j != 0) {
                            if (item.isChecked) {
                                db.execSQL(sql2, new String[]{item.MaterTypeID, item.MaterTypeName, item.ParentID, StrUtil.nullToStr(moduleId)});
                            }
                        }
                    }
                }
            }
        }
        // Rebuilds the id and name lists in the order the cursor returns the saved rows. Two rows
        // X and Y give "X,Y" for ids and the matching names.
        String sql1 = "select * from Base_MaterType_Select where ModuleID='" + moduleId + "'";
        Cursor cursor = db.getRawSql(sql1, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    String matertypeid = cursor.getString(cursor.getColumnIndex("MaterTypeID"));
                    String matertypename = cursor.getString(cursor.getColumnIndex("MaterTypeName"));
                    int pos = cursor.getPosition();
                    if (pos == 0) {
                        materTypeIdStr += matertypeid;
                        materTypeNameStr += matertypename;
                    } else {
                        materTypeIdStr += "," + matertypeid;
                        materTypeNameStr += "," + matertypename;
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        // Stores the same two lists as condition row 3 for this module, replacing any earlier row
        // 3.
        String sql3 = "delete from Report_Condition_Value where id=3 and ModuleID='" + moduleId + "'";
        db.execSQL(sql3);
        String sql4 = DBUtil.getInsertSQL("Report_Condition_Value", new String[]{"id", "set_name", "set_value", "ModuleID"});
        db.execSQL(sql4, new String[]{"3", StrUtil.nullToStr(materTypeNameStr), StrUtil.nullToStr(materTypeIdStr), StrUtil.nullToStr(moduleId)});
        tvMaterType.setText(StrUtil.nullToStr(materTypeNameStr));
    }

    /**
     * Left column: one row per category. The row at SELECT_INDEX is bold and white, and a dot
     * shows when any of its children is checked.
     */
    private class LeftAdapter extends BaseAdapter {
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            ClassViewHolder holder;
            if (convertView == null) {
                view = View.inflate(activity, R.layout.matertype_select_left, null);
                holder = new ClassViewHolder();
                holder.ivDot = (ImageView) view.findViewById(R.id.ivDot);
                holder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
                holder.llClass = (LinearLayout) view.findViewById(R.id.llClass);
                holder.line = view.findViewById(R.id.lineView);
                holder.hLine = view.findViewById(R.id.h_line);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ClassViewHolder) view.getTag();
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

            BaseMaterType model = types.get(position);
            holder.tvTitle.setText(model.MaterTypeName);


            // Any checked entry shows the dot, including index 0, which is checked only when every
            // child is.
            boolean isSelected = false;
            if (model != null && model.dataList != null && model.dataList.size() > 0) {
                for (int i = 0; i < model.dataList.size(); i++) {
                    BaseMaterTypeDetail item = model.dataList.get(i);
                    if (item.isChecked) {
                        isSelected = true;
                        break;
                    } else {
                        isSelected = false;
                    }
                }
            }
            if (isSelected) {
                holder.ivDot.setVisibility(View.VISIBLE);
            } else {
                holder.ivDot.setVisibility(View.INVISIBLE);
            }

            // The bottom divider is hidden on the last row.
            if (types != null && types.size() > 0) {
                if (position == types.size() - 1) {
                    holder.hLine.setVisibility(View.INVISIBLE);
                } else {
                    holder.hLine.setVisibility(View.VISIBLE);
                }
            }
            return view;
        }

        /**
         * 商品类型实体
         */
        private class ClassViewHolder {
            ImageView ivDot;//是否有选中的子项
            TextView tvTitle;//类型名称
            LinearLayout llClass;//整个条目背景色切换
            View line;//侧边线
            View hLine;//底部横线
        }
    }


    /**
     * Right column: the children of one category, with the added "全部" row at index 0 acting as
     * select-all.
     */
    private class RightAdapter extends BaseAdapter {
        private List<BaseMaterTypeDetail> details;

        public RightAdapter(List<BaseMaterTypeDetail> list) {
            this.details = list;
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
        public View getView(final int i, View convertView, ViewGroup viewGroup) {
            View view;
            MenuViewHolder holder;
            if (convertView == null) {
                view = View.inflate(activity, R.layout.matertype_select_right, null);
                holder = new MenuViewHolder();
                holder.tvContent = (TextView) view.findViewById(R.id.tvContent);

                holder.llCb = (LinearLayout) view.findViewById(R.id.llCb);
                holder.cb = (CheckBox) view.findViewById(R.id.cb);
                holder.hLine = view.findViewById(R.id.h_line);

                view.setTag(holder);
            } else {
                view = convertView;
                holder = (MenuViewHolder) view.getTag();
            }
            final BaseMaterTypeDetail data = details.get(i);
            // Before drawing, index 0 is re-derived from the real children. With 4 rows (全部 plus
            // 3), three checked children give a count of 3, equal to size − 1, so 全部 becomes
            // checked; two checked children leave it unchecked.
            int childCount = 0;
            if (details != null && details.size() > 0) {
                for (int j = 0; j < details.size(); j++) {
                    BaseMaterTypeDetail item = details.get(j);
                    if (j != 0) {
                        if (item.isChecked) {
                            childCount++;
                        }
                    }

                }
            }
            if (childCount < details.size() - 1) {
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

            if (details != null && details.size() > 0) {
                if (i == details.size() - 1) {
                    holder.hLine.setVisibility(View.INVISIBLE);
                } else {
                    holder.hLine.setVisibility(View.VISIBLE);
                }
            }
            // The check box itself is not clickable; taps go to llCb, so the flag and the box
            // cannot get out of step.
            holder.cb.setClickable(false);
            holder.llCb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    data.isChecked = !data.isChecked;
                    // Tapping 全部 sets every row to its new state. Tapping a child recounts and
                    // re-derives 全部, then both columns are redrawn.
                    if (i == 0) {//全部
                        if (data.isChecked) {
                            for (int j = 0; j < details.size(); j++) {
                                details.get(j).isChecked = true;
                            }
                        } else {
                            for (int j = 0; j < details.size(); j++) {
                                details.get(j).isChecked = false;
                            }
                        }
                    } else {
                        int childCount = 0;
                        if (details != null && details.size() > 0) {
                            for (int j = 0; j < details.size(); j++) {
                                BaseMaterTypeDetail item = details.get(j);
                                if (j != 0) {
                                    if (item.isChecked) {
                                        childCount++;
                                    }
                                }

                            }
                        }
                        if (childCount < details.size() - 1) {
                            details.get(0).isChecked = false;
                        } else {
                            details.get(0).isChecked = true;
                        }

                    }
                    leftAdapter.notifyDataSetChanged();
                    notifyDataSetChanged();
                }
            });
            return view;
        }

        /**
         * 二级商品类型
         */
        private class MenuViewHolder {
            TextView tvContent;//二级名称
            LinearLayout llCb;//二级多选框的点击布局
            CheckBox cb;//二级多选框
            View hLine;//底部横线

        }
    }


    /**
     * Builds types from the Level 1 rows of Bas_MaterType. Categories with no child rows are
     * skipped. Each child's checked state comes from whether a Base_MaterType_Select row exists
     * for it and this moduleId.
     */
    private void loadBasMaterType() {
        types = new ArrayList<>();
        DBUtil db = TrSetData.getDbUser();
        String sql = "select * from Bas_MaterType where Level=1";
        Cursor cursor = db.getRawSql(sql, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    BaseMaterType item1 = new BaseMaterType();
                    item1.MaterTypeID = cursor.getString(cursor.getColumnIndex("MaterTypeID"));
                    item1.MaterTypeName = cursor.getString(cursor.getColumnIndex("MaterTypeName"));
                    String sql2 = "select * from Bas_MaterType where ParentID='" + item1.MaterTypeID + "'";
                    Cursor cursor2 = db.getRawSql(sql2, null);
                    if (cursor2 != null) {
                        if (cursor2.getCount() > 0) {
                            // The added "全部" row goes first with an empty id, ahead of the real
                            // children.
                            item1.dataList = new ArrayList<>();
                            BaseMaterTypeDetail item = new BaseMaterTypeDetail();
                            item.MaterTypeName = "全部";
                            item.MaterTypeID = "";
                            item1.dataList.add(item);
                            cursor2.moveToFirst();
                            do {
                                BaseMaterTypeDetail item2 = new BaseMaterTypeDetail();
                                item2.MaterTypeID = cursor2.getString(cursor2.getColumnIndex("MaterTypeID"));
                                item2.MaterTypeName = cursor2.getString(cursor2.getColumnIndex("MaterTypeName"));
                                item2.ParentID = cursor2.getString(cursor2.getColumnIndex("ParentID"));
                                String sql3 = "select * from Base_MaterType_Select where MaterTypeID='" + item2.MaterTypeID + "' and ModuleID='" + moduleId + "'";
                                Cursor cursor3 = db.getRawSql(sql3, null);
                                if (cursor3 != null) {
                                    if (cursor3.getCount() > 0) {
                                        item2.isChecked = true;
                                    } else {
                                        item2.isChecked = false;
                                    }
                                    cursor3.close();
                                }
                                item1.dataList.add(item2);

                            } while (cursor2.moveToNext());
                            types.add(item1);
                        }
                        cursor2.close();
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
    }


    /**
     * The back key closes an open drawer before it leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen()) {
            drawerLayout.closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Fetches the sale-source list once, while valueList is still empty. On success it fills the
     * grid, sets ddStr and ddStrDef, and starts the first initData. An empty reply shows a toast
     * and nothing is loaded.
     */
    private void getOrderType() {
        if (valueList.size() <= 0) {
            String serverUrl = DMSGlobalService.getAPIPageDownload(activity);
            DMSAsynTask dmsAsynTask = DMSAsynTask.create(activity);
            BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel("Down_SaleSource").addParams("ordertype", typeOrder));
            String json = new GsonBuilder().create().toJson(baseReqModel);
            dmsAsynTask.addLoginComm().setParameter(serverUrl).setParameterBody(json).setCallback(new DMSAsynTask.Callback() {
                @Override
                public void doInBackground(DataResult result) {

                }

                @Override
                public void processing(DataResult result) {
                    if (result.isResult()) {
                        Type listType = new TypeToken<BaseResModel<BaseModel>>() {
                        }.getType();
                        DMSGlobalService.jsonToObj(result, listType);
                        BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) result.getDatas();
                        // Ids 4, 5 and 6 give ddStr and ddStrDef "4,5,6".
                        if (resModel.getData().getDown_SaleSource().size() > 0) {
                            valueList.addAll(resModel.getData().getDown_SaleSource());
                            adapt.setDatas(valueList);
                            String str = "";
                            for (BaseValue item : valueList) {
                                if (str.length() > 0) {
                                    str += ",";
                                }
                                str += item.id;
                            }
                            ddStr = str;
                            ddStrDef = str;
                            initData(true);
                        } else {
                            DialogUtil.showToast(result.getInfo());
                        }

                    } else {
                        DialogUtil.showToast(result.getInfo());
                    }
                }
            }).execute("");
        }
    }

    /**
     * Entering selection hides the date label and llSelect, shows the check-all row unless
     * singleMode is set, shows the batch bar and refreshes the totals. Leaving hides llSelect and
     * the batch bar.
     */
    private void initDataChooseMode() {
        if (isSelected) {
            tvDateRange.setVisibility(View.GONE);
            llSelect.setVisibility(View.GONE);
            if (!singleMode) {
                llCheckPsd.setVisibility(View.VISIBLE);
            }

            llBottomPsd.setVisibility(View.VISIBLE);
            freshOrderNum();
        } else {
            tvDateRange.setVisibility(View.VISIBLE);
            llSelect.setVisibility(View.GONE);
            llBottomPsd.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the ids of the flagged rows in showData, not the maps, as one OrderID string to
     * Upload_CheXiao_order_Audit.
     */
    private void batchPs() {
        if (showData == null) {
            return;
        }
        String orderIds = "";
        for (SFAOrderHeader order : showData) {
            if (order.isSelect) {
                if (orderIds.length() > 0) {
                    orderIds += ",";
                }
                orderIds += order.getOrderID();
            }
        }
        if (TextUtils.isEmpty(orderIds)) {
            DialogUtil.showToast("请至少选择一张配送订单");
            return;
        }

        // One upload entry whose params list holds a single map with the joined ids, for example
        // "A,B".
        BaseUploadReqModel reqModel = new BaseUploadReqModel();
        List<Map<String, Object>> params = new ArrayList<>();
        Map<String, Object> param = new HashMap<>();
        param.put("OrderID", orderIds);
        params.add(param);
        BaseUploadDataModel dataModel = new BaseUploadDataModel();
        dataModel.setMethodName("Upload_CheXiao_order_Audit");
        dataModel.setParams(params);
        reqModel.getUploadData().add(dataModel);
        String body = new GsonBuilder()
                .create()
                .toJson(reqModel);
        Log.i("ok", "body：" + body);
        String serverUrl = DMSGlobalService.getAPIPageUploadDown(this);
        DMSAsynTask.create(this)
                .addLoginComm()
                .setParameter(serverUrl)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {

                    @Override
                    public void doInBackground(DataResult result) {

                    }

                    @Override
                    public void processing(DataResult result) {
                        JsonResult jsonResult = new JsonResult();
                        if (result.isResult()) {
                            Type listType = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();

                            DMSGlobalService.jsonToObj(result, listType);
                            BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) result.getDatas();
                            if (result.isResult()) {
                                if (resModel.isResult()) {
                                    // RESULT_OK is set for the caller, but the screen stays open:
                                    // selections are cleared and page 1 is reloaded.
                                    setResult(RESULT_OK);// 通知上个界面提交成功
                                    DialogUtil.showToast("批量配送成功");
                                    if (showData != null) {
                                        showData.clear();
                                    }
                                    if (adapter != null) {
                                        adapter.notifyDataSetChanged();
                                    }
                                    if (selOrderList != null) {
                                        selOrderList.clear();
                                    }
                                    if (orderIdMap != null) {
                                        orderIdMap.clear();
                                    }
                                    pageIndex = 1;
                                    initData(true);
                                } else {
                                    showErrorTip(resModel.getErrorMsg());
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
     * Builds the "start 至 end" label from the two date fields, shows it, and returns it so
     * initFind can keep it as the reset default.
     */
    private String setDateRange() {
        String dateRange = DateUtil.getDateStr(tvStartDate.getText().toString(), "yyyy-MM-dd") + " 至 " + DateUtil.getDateStr(tvEndDate.getText().toString(), "yyyy-MM-dd");
        tvDateRange.setText(dateRange);
        return dateRange;
    }


    /**
     * The layout that every findViewById call in initView and its helpers expects.
     */
    @Override
    public int getLayoutId() {
        return R.layout.cx_delivery_main;
    }
}
