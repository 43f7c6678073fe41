/*
 * Shows a paged, filterable list of delivery orders from a server report endpoint and opens a
 * detail screen when an order is tapped. initView reads the "type" extra to pick an order type and
 * a set of status choices, builds the filter drawer (date presets, status chips, scan-status grid,
 * vehicle and user pickers), then starts the vehicle lookup and the first list query. Every list
 * query goes through initData, which reads the current filter widgets and fields, sends them with
 * pageIndex, and appends the returned rows to showData, the list MyAdapter renders. So any caller
 * that wants a fresh result first sets pageIndex to 1 and clears showData, while scrolling to the
 * bottom raises pageIndex and appends the next page. Picker and detail screens report back through
 * onActivityResult, keyed by request code.
 */
package com.miterex.dms.ui.activity.psgl;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.model.DeliveryHisModel;
import com.miterex.dms.model.DeliveryModel;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetUser_Dept;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.model.v2.BaseValueV2;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.Data.psgl.VehicleData;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.common.KeySearchMainAct;
import com.miterex.dms.ui.activity.common.ValueChooseMainAct;
import com.miterex.dms.ui.activity.myapproval.MyGridView;
import com.miterex.dms.ui.widget.VerticalDrawerLayout;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.Utils;
import com.miterex.dms.util.adapt.CommonListChoiseAdapter;
import com.miterex.framework.core.AppR;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Filter choices live partly in views (dates and keyword in TextViews, chip selection in Boolean
 * view tags) and partly in fields (mStatus, mVechID, driverList). initData reads all of them when
 * it builds a request, so a changed filter only takes effect on the next query.
 */
public class PsglMainAct extends HzBaseActivity {
    private TextView tvDateRange, tvKey, tvStartTime, tvEndTime,tvVech,tvMaker,tvCancel,tvSure;
    private ListView lvContent;
    private LinearLayout llStartTime, llEndTime, llFilter;
    /**
     * Three preset labels matched by index to rlDate1..rlDate3; index 1 is the default seven-day
     * range shown in tvDateRange at start and after a reset.
     */
    private String[] dateStrArray;
    private ImageView ivBack, ivClear, ivVechClear,ivMakerClear;
    private VerticalDrawerLayout drawerLayout;
    private View footView;
    private View emptyView;
    /**
     * datas holds only the rows of the most recent response, while showData accumulates every page
     * loaded since the last reset and is the adapter's backing list.
     */
    private List<DeliveryModel> datas, showData;
    /**
     * Last parsed list response; the first row of its Table1 carries the IsLastPage flag that the
     * scroll listener checks before requesting another page.
     */
    private DeliveryHisModel mDeliveryHisModel;
    private MyAdapter adapter;
    /**
     * 1-based page number sent as PageIndex; every fresh query resets it to 1 before clearing
     * showData.
     */
    private int pageIndex = 1;
    private SwipeRefreshLayout swipe;
    /**
     * Vehicle id filter; null and "" both go out as "" through nullToStr, and ivVechClear and
     * tvCancel set it back to "".
     */
    private String mVechID;
    /**
     * Users whose ids are joined into UserStr; starts as a single entry for the logged-in user,
     * and is handed to UserListMainAct as the current selection.
     */
    private ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept> driverList ;
    /**
     * Status id sent as "status"; the default 0 matches the first status chip, whose id is "0".
     */
    private int mStatus;
    /**
     * Read from the "type" extra with default 1; it decides OrderType, the status chip set, the
     * date title in rows and the icon for status 4.
     */
    private int type;
    /**
     * Mapped from type in initView: 1 gives "54", 2 gives "154", 3 gives "55"; any other type
     * leaves it null.
     */
    private String OrderType;
    private MyGridView mgvScanStatus;
    private CommonListChoiseAdapter scanStatusAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The status bar setup is repeated in onActivityResult so it is reapplied after returning
        // from another screen.
        super.onCreate(savedInstanceState);
        Utils.initStatusBar(activity, 2, false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.psgl_main;
    }

    @Override
    public void initView() {
        showData = new ArrayList<>();
        adapter = new MyAdapter();
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 1);
        // The default six status choices; their index order maps onto the chip slots rlDdzt1 to
        // rlDdzt6, and listen2 reads the id at the clicked slot's index.
        rlDdztList = new BaseValue[]{new BaseValue("0", "全部"),
                new BaseValue("1", "保存"),
                new BaseValue("2", "待配送"),
                new BaseValue("3", "配送中"),
                new BaseValue("4", "已配送"),
                new BaseValue("9", "作废"),};
        if ( type == 1 ) {
            OrderType = "54";
        } else if ( type == 2 ) {
            OrderType = "154";
        } else if ( type == 3 ) {
            OrderType = "55";
            // Type 3 uses only four status choices, so the chip loop below hides the two unused
            // slots.
            rlDdztList = new BaseValue[]{new BaseValue("0", "全部"),
                    new BaseValue("1", "保存"),
                    new BaseValue("4", "已收货"),
                    new BaseValue("9", "作废"),};
        }

        dateStrArray = new String[]{getResources().getString(R.string.dgorder_date1), getResources().getString(R.string.dgorder_date2), getResources().getString(R.string.dgorder_date3)};
        // Each date chip starts unselected; its Boolean tag is the selected flag that listen1, the
        // date pickers and the reset button read and write.
        for (int i = 0; i < 3; i++) {
            View view = findViewById(AppR.getId("rlDate" + (i + 1)));
            view.setOnClickListener(listen1);
            view.setTag(false);
        }
        // The second preset is selected by default, matching the start date set below six days
        // before today, which with today makes a seven-day inclusive range.
        View view = findViewById(AppR.getId("rlDate2"));
        view.setTag(true);
        setState(view, true, 2);
        // Six fixed slots; a slot past the end of rlDdztList is made INVISIBLE, so it keeps its
        // space. For type 3, with four entries, rlDdzt5 and rlDdzt6 are hidden.
        for (int i = 0; i < 6; i++) {
            View rlView = findViewById(AppR.getId("rlDdzt" + (i + 1)));
            if (i < rlDdztList.length) {
                TextView tvDdzt = (TextView) findViewById(AppR.getId("tvDdzt" + (i + 1)));
                tvDdzt.setText(rlDdztList[i].name);
            } else {
                rlView.setVisibility(View.INVISIBLE);
            }
            rlView.setOnClickListener(listen2);
            rlView.setTag(false);
        }
        // The first status chip, id "0", is preselected to agree with mStatus starting at 0.
        View rl1 = findViewById(AppR.getId("rlDdzt1"));
        rl1.setTag(true);
        setState(rl1, true, 2);

        swipe = (SwipeRefreshLayout) findViewById(R.id.swipe);
        footView = findViewById(R.id.footView);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvKey = (TextView) findViewById(R.id.tvKey);
        ivClear = (ImageView) findViewById(R.id.ivClear);
        tvDateRange = (TextView) findViewById(R.id.tvDateRange);
        llFilter = (LinearLayout) findViewById(R.id.llFilter);
        drawerLayout = (VerticalDrawerLayout) findViewById(R.id.drawerlayout);
        lvContent = (ListView) findViewById(R.id.lvContent);
        lvContent.setAdapter(adapter);
        llStartTime = (LinearLayout) findViewById(R.id.llStartDate);
        llEndTime = (LinearLayout) findViewById(R.id.llEndDate);
        tvStartTime = (TextView) findViewById(R.id.tvStartDate);
        tvEndTime = (TextView) findViewById(R.id.tvEndDate);
        // Start is today minus six days and end is today, the same range the second preset writes
        // in listen1.
        tvStartTime.setText(DateUtil.getDateStr(DateUtil.addDay(new Date(),-6), "yyyy-MM-dd"));
        tvEndTime.setText(DateUtil.getDateStr("yyyy-MM-dd"));
        tvVech = (TextView) findViewById(R.id.tvVech);
        ivVechClear = (ImageView) findViewById(R.id.ivVechClear);
        tvDateRange.setText(dateStrArray[1]);
        tvMaker = (TextView) findViewById(R.id.tvMaker);
        ivMakerClear = (ImageView) findViewById(R.id.ivMakerClear);
        driverList = new ArrayList<>();
        // A default user entry carrying only the current user id and marked checked; tvCancel
        // rebuilds the list the same way.
        SyncDown_SFA_SyncDown_GetUser_Dept user = new SyncDown_SFA_SyncDown_GetUser_Dept();
        user.isChecked = true;
        user.setUserid(TrSetData.USER_ID);
        driverList.add(user);
        tvMaker.setText(StrUtil.nullToStr(TrSetData.USER_NAME_CH));
        ivMakerClear.setVisibility(View.VISIBLE);
        emptyView = findViewById(R.id.empty);
        tvCancel = (TextView) findViewById(R.id.reset);
        tvSure = (TextView) findViewById(R.id.sure);
        mgvScanStatus = (MyGridView) findViewById(R.id.mgvScanStatus);
        // The three scan-status options start unchecked; initData asks the adapter for the chosen
        // value through getValueNullToAll and sends its id.
        List<BaseValueV2> scanStatusList = new ArrayList<>();
        BaseValueV2 valueV2 = new BaseValueV2("0","未扫码",false);
        BaseValueV2 valueV22 = new BaseValueV2("1","扫码中",false);
        BaseValueV2 valueV23 = new BaseValueV2("2","已扫码",false);
        scanStatusList.add(valueV2);
        scanStatusList.add(valueV22);
        scanStatusList.add(valueV23);
        scanStatusAdapter = new CommonListChoiseAdapter(activity,scanStatusList);
        mgvScanStatus.setAdapter(scanStatusAdapter);
        // Both requests run asynchronously; initData(true) asks the task to show its progress
        // indicator since this is the first load.
        getVechData();
        initData(true);
        setListener();
    }

    /**
     * Wires every control. Drawer filters only store choices; queries run on pull-to-refresh,
     * keyword clear, reset, confirm, scroll-to-bottom and certain activity results.
     */
    private void setListener() {
        swipe.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipe.setColorSchemeResources(R.color.refresh_color1, R.color.refresh_color2, R.color.refresh_color3);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts from page one and empties the visible list before the
                // query.
                pageIndex = 1;
                if ( showData != null ) {
                    showData.clear();
                }
                adapter.notifyDataSetChanged();
                // false hides the task's own progress indicator because the swipe spinner is
                // already showing.
                initData(false);
                // The spinner is stopped after a fixed 1500 ms, not when the response arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipe.setRefreshing(false);
                    }
                }, 1500);
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        tvKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer is closed first so it is not left open behind the search screen.
                if ( drawerLayout != null && drawerLayout.isDrawerOpen() ) {
                    drawerLayout.closeDrawer();
                }
                Bundle bundle = new Bundle();
                bundle.putBoolean("isWhite", true);
                // The current keyword is passed in as the starting value; the answer comes back
                // under request code 1001 with result code 100.
                bundle.putString("keyValue", StrUtil.nullToStr(tvKey.getText()));
                bundle.putString("moduleId", "lspsd");
                Intent intent = new Intent(activity, KeySearchMainAct.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1001);
            }
        });
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the keyword queries at once, unlike the drawer filters, which wait for
                // the confirm button.
                ivClear.setVisibility(View.GONE);
                tvKey.setText("");
                pageIndex = 1;
                if ( showData != null ) {
                    showData.clear();
                }
                adapter.notifyDataSetChanged();
                initData(true);
            }
        });
        ///////////////////////////以下是筛选区域/////////////////////////////
        llFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The filter bar toggles the drawer open or closed.
                if ( drawerLayout.isDrawerOpen() ) {
                    drawerLayout.closeDrawer();
                } else {
                    drawerLayout.openDrawerView();
                }
            }
        });
        llStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picking a start date makes the range custom, so all three preset chips are
                // deselected and the label shows start and end joined by " 至 ". No query runs
                // until confirm.
                TimePickerView pvTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        String str = DateUtil.getDateStr(date, "yyyy-MM-dd");
                        String end = tvEndTime.getText().toString();
                        tvStartTime.setText(str);
                        View view;
                        for (int i = 0; i < 3; i++) {
                            view = findViewById(AppR.getId("rlDate" + (i + 1)));
                            view.setTag(false);
                            setState(view, false, 2);
                        }
                        tvDateRange.setText(str + " 至 " + end);
                    }
                }).build();
                // The picker opens at the start date currently shown, parsed back from the text
                // view.
                pvTime.setDate(DateUtil.dateToCalendar(DateUtil.getDate(tvStartTime.getText().toString(), "yyyy-MM-dd")));
                pvTime.show();
            }
        });
        llEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The end-date picker mirrors the start-date one: it writes the end date,
                // deselects the presets and rebuilds the label from both dates.
                TimePickerView pvTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        String start = tvStartTime.getText().toString();
                        String end = DateUtil.getDateStr(date, "yyyy-MM-dd");
                        tvEndTime.setText(end);
                        View view;
                        for (int i = 0; i < 3; i++) {
                            view = findViewById(AppR.getId("rlDate" + (i + 1)));
                            view.setTag(false);
                            setState(view, false, 2);
                        }
                        tvDateRange.setText(start + " 至 " + end);
                    }
                }).build();
                pvTime.setDate(DateUtil.dateToCalendar(DateUtil.getDate(tvEndTime.getText().toString(), "yyyy-MM-dd")));
                pvTime.show();
            }
        });
        tvVech.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The vehicle picker opens only when getVechData has built a non-empty mVechList;
                // otherwise a toast says no vehicles are available. The answer comes back under
                // request code 429.
                if (mVechList!=null&&mVechList.size()>0){
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isWhite", true);
                    bundle.putString("valueTitle", "选择车辆");
                    // The field is typed as List, so it is cast to Serializable for the Bundle;
                    // getVechData fills it with an ArrayList.
                    bundle.putSerializable("valueList", (Serializable) mVechList);
                    bundle.putBoolean("isSingle", true);
                    Intent intent = new Intent(activity, ValueChooseMainAct.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 429);
                }else {
                    DialogUtil.showToast("暂无可供选择的车辆");
                }

            }
        });
        ivVechClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every entry is unchecked so the picker reopens with nothing selected, and
                // mVechID is emptied so the next query sends VehID "".
                if ( mVechList != null && mVechList.size() > 0 ) {
                    for (int i = 0; i < mVechList.size(); i++) {
                        mVechList.get(i).isChecked = false;
                    }
                }
                mVechID = "";
                tvVech.setText("");
            }
        });
        tvVech.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon is shown only while a vehicle name is displayed, so clearing the
                // text also hides the icon.
                if (!TextUtils.isEmpty(editable.toString())) {
                    ivVechClear.setVisibility(View.VISIBLE);
                } else {
                    ivVechClear.setVisibility(View.GONE);
                }
            }
        });
        //人员
        tvMaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current driverList goes to UserListMainAct; its answer, under request code
                // 1218, replaces driverList and the shown names.
                Bundle bundle = new Bundle();
                bundle.putBoolean("isWhite", true);
                bundle.putSerializable("users", driverList);
                Intent intent = new Intent(activity, UserListMainAct.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1218);
            }
        });
        ivMakerClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An emptied list makes initData send UserStr "", so the next query carries no
                // user ids.
                if ( driverList != null ) {
                    driverList.clear();
                }
                tvMaker.setText("");
            }
        });
        tvMaker.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same rule as the vehicle field: the user clear icon follows whether any names
                // are shown.
                if ( !TextUtils.isEmpty(editable.toString()) ) {
                    ivMakerClear.setVisibility(View.VISIBLE);
                } else {
                    ivMakerClear.setVisibility(View.GONE);
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset puts every filter back to its initial state, matching what initView sets,
                // and then queries from page one.
                drawerLayout.closeDrawer();
                tvDateRange.setText(dateStrArray[1]);
                // mStatus goes back to 0 together with the first status chip being reselected
                // below.
                mStatus = 0;
                tvStartTime.setText(DateUtil.getDateStr(DateUtil.addDay(new Date(),-6), "yyyy-MM-dd"));
                tvEndTime.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                View view2;
                for (int i = 0; i < 3; i++) {
                    view2 = findViewById(AppR.getId("rlDate" + (i + 1)));
                    if ( i == 1 ) {
                        view2.setTag(true);
                    } else {
                        view2.setTag(false);
                    }
                    // The tag set just above decides the look, so only the second date preset ends
                    // up highlighted.
                    setState(view2, (boolean) view2.getTag(), 2);
                }
                View view1;
                for (int i = 0; i < 6; i++) {
                    view1 = findViewById(AppR.getId("rlDdzt" + (i + 1)));
                    if ( i == 0 ) {
                        view1.setTag(true);
                    } else {
                        view1.setTag(false);
                    }
                    setState(view1, (boolean) view1.getTag(), 2);
                }
                mVechID = "";
                tvVech.setText("");
                if (mVechList!=null&&mVechList.size()>0){
                    for (int i = 0;i<mVechList.size();i++){
                        mVechList.get(i).isChecked = false;
                    }
                }
                // A new list replaces the old one and holds only the logged-in user, as in
                // initView.
                driverList = new ArrayList<>();
                SyncDown_SFA_SyncDown_GetUser_Dept user = new SyncDown_SFA_SyncDown_GetUser_Dept();
                user.isChecked = true;
                user.setUserid(TrSetData.USER_ID);
                driverList.add(user);
                tvMaker.setText(StrUtil.nullToStr(TrSetData.USER_NAME_CH));
                tvKey.setText("");
                pageIndex = 1;
                if ( showData != null ) {
                    showData.clear();
                }
                adapter.notifyDataSetChanged();
                // The scan-status grid returns to the adapter's default selection before the query
                // reads it.
                scanStatusAdapter.resetDef();
                initData(true);
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm applies the filters stored so far in the drawer's views and fields by
                // running a fresh query from page one.
                drawerLayout.closeDrawer();
                pageIndex = 1;
                if ( showData != null ) {
                    showData.clear();
                }
                adapter.notifyDataSetChanged();
                initData(true);
            }
        });
        /**
         * 列表滚到底监听，加载下一页数据
         */
        lvContent.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // No rows means nothing to page through, so nothing is loaded here.
                if (lvContent.getCount() == 0) {
                    return;
                }
                // Runs when the last row is visible. footView being visible marks a page request
                // in flight: it is shown here and hidden in initData's callback, so repeated
                // onScroll calls during loading do not start another request. A next page is
                // requested only when the first row of Table1 has IsLastPage equal to 1.
                if (lvContent.getLastVisiblePosition() >= lvContent.getCount() - 1) {
                    if (footView.getVisibility() != View.VISIBLE&&mDeliveryHisModel!=null&&mDeliveryHisModel.Table1!=null&&mDeliveryHisModel.Table1.get(0).IsLastPage==1) {
                        footView.setVisibility(View.VISIBLE);
                        pageIndex += 1;
                        // Selecting past the last row keeps the list scrolled to the bottom while
                        // the footer is shown.
                        lvContent.setSelection(lvContent.getCount());
                        initData(false);
                    }
                }
            }
        });
        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isWhite", true);
                // position indexes showData, which backs the adapter; the status, delivery id and
                // type go to PsglDetailAct, and RESULT_OK under request code 110 reloads the list.
                bundle.putInt("status", showData.get(position).Status);
                bundle.putString("deliveryId", showData.get(position).DeliveryID);
                bundle.putInt("type",type);
                Intent intent = new Intent(activity, PsglDetailAct.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 110);
            }
        });
    }

    /**
     * 筛选项的选中、不选中状态
     */
    private void setState(View view, boolean state, int iv) {
        // Styles the child tagged "text": white text on round2 when selected, descriptive colour
        // on round3 when not. Both values of iv choose the same drawables, so only state changes
        // the look.
        TextView textView = (TextView) view.findViewWithTag("text");

        if ( state ) {
            textView.setTextColor(getResources().getColor(R.color.white));
            if ( iv == 1 ) {
                textView.setBackgroundResource(R.drawable.shape_filter_round2);
            } else {
                textView.setBackgroundResource(R.drawable.shape_filter_round2);
            }

        } else {
            textView.setTextColor(getResources().getColor(R.color.color_text_describe));
            if ( iv == 1 ) {
                textView.setBackgroundResource(R.drawable.shape_filter_round3);
            } else {
                textView.setBackgroundResource(R.drawable.shape_filter_round3);
            }

        }
    }

    /**
     * 筛选日期区间
     */
    private View.OnClickListener listen1 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is flipped, so clicking the selected preset deselects it; the other two are
            // always deselected in the loop.
            boolean checked = !(boolean) v.getTag();
            v.setTag(checked);
            setState(v, checked, 2);
            View view;
            for (int i = 0; i < 3; i++) {
                view = findViewById(AppR.getId("rlDate" + (i + 1)));
                if ( v.getId() != view.getId() ) {
                    view.setTag(false);
                    setState(view, false, 2);
                } else {
                    // For the clicked preset the start and end dates are rewritten whether it
                    // ended up selected or not, and no query runs until confirm.
                    if ( i == 0 ) {
                        String today = DateUtil.getDateStr("yyyy-MM-dd");
                        String end = DateUtil.getDateStr("yyyy-MM-dd");
                        tvStartTime.setText(today);
                        tvEndTime.setText(end);
                    } else if ( i == 1 ) {
                        // Today minus six days through today covers seven calendar days inclusive.
                        String before7 = DateUtil.getDateStr(DateUtil.addDay(new Date(), -6), "yyyy-MM-dd");
                        String last = DateUtil.getDateStr("yyyy-MM-dd");
                        tvStartTime.setText(before7);
                        tvEndTime.setText(last);
                    } else if ( i == 2 ) {
                        // Today minus 29 days through today covers thirty calendar days inclusive.
                        String before30 = DateUtil.getDateStr(DateUtil.addDay(new Date(), -29), "yyyy-MM-dd");
                        String current = DateUtil.getDateStr("yyyy-MM-dd");
                        tvStartTime.setText(before30);
                        tvEndTime.setText(current);
                    }
                    tvDateRange.setText(dateStrArray[i]);
                }
            }
        }
    };
    /**
     * Status choices built in initView; slot i of the chip row corresponds to index i here.
     */
    private BaseValue[] rlDdztList;

    /**
     * 筛选单据状态
     */
    private View.OnClickListener listen2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The flip only matters briefly: the loop then sets the clicked chip back to selected,
            // so status chips behave as a single choice that cannot be cleared.
            boolean checked = !(boolean) v.getTag();
            v.setTag(checked);
            setState(v, checked, 2);
            View view;
            for (int i = 0; i < 6; i++) {
                view = findViewById(AppR.getId("rlDdzt" + (i + 1)));
                if ( v.getId() != view.getId() ) {
                    view.setTag(false);
                    setState(view, false, 2);
                } else {
                    view.setTag(true);
                    setState(view, true, 2);
                    // The chip id is parsed to an int, e.g. id "9" gives mStatus 9, and is sent on
                    // the next query.
                    mStatus = StrUtil.nullToInt(rlDdztList[i].id);
                }
            }

        }
    };

    /**
     * Requests the "Bas_Vehicle" table from the page download endpoint and turns each VehicleData
     * into a BaseValue holding its name and id for the picker. When the response has no vehicles,
     * mVechList is left as it was, null on first load.
     */
    private void getVechData() {
        String url = DMSGlobalService.getAPIPageDownload(activity);
        TableModel data = new TableModel("Bas_Vehicle");
        BaseReqModel req = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{data});
        Gson gs = new GsonBuilder().create();
        String validatestr = gs.toJson(req);
        Log.i("ok", "body:" + validatestr);
        DMSAsynTask.create(activity).addLoginComm().setParameter(url).setParameterBody(validatestr).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void doInBackground(DataResult dr) {

            }

            @Override
            public void processing(DataResult result) {
                // Three checks in turn: the transport result, isResult2 on the same result, then
                // the parsed model's own flag; each failure shows its message as a toast.
                if ( result.isResult() ) {
                    Type type = new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType();
                    // jsonToObj fills result.getDatas() using the type token, which is what makes
                    // the cast on the next line match.
                    DMSGlobalService.jsonToObj(result, type);

                    BaseResModel<BaseModel> datas = (BaseResModel<BaseModel>) result.getDatas();
                    if ( result.isResult2() == false ) {
                        DialogUtil.showToast(result.getInfo());
                    } else {
                        if ( datas.isResult() ) {

                            vehList = datas.getData().getBas_Vehicle();
                            if ( vehList != null && vehList.size() > 0 ) {
                                mVechList = new ArrayList<>();
                                for (int i = 0; i < vehList.size(); i++) {
                                    VehicleData vehicleData = vehList.get(i);
                                    BaseValue vehValue = new BaseValue();
                                    vehValue.name = vehicleData.getVehName();
                                    vehValue.id = vehicleData.getVehID();
                                    mVechList.add(vehValue);
                                }
                            }

                        } else {
                            DialogUtil.showToast(datas.getErrorMsg());
                        }
                    }
                } else {
                    DialogUtil.showToast(result.getInfo());
                }

            }
        }).execute("");

    }

    /**
     * Sends one page of the list query built from the current filters and appends the rows to
     * showData; bShow decides whether the task shows its progress indicator. It never clears
     * showData itself.
     */
    private void initData(boolean bShow) {
        String keyword = StrUtil.nullToStr(tvKey.getText().toString());
        String frTime = StrUtil.nullToStr(tvStartTime.getText().toString());
        String endTime = StrUtil.nullToStr(tvEndTime.getText().toString());
        // Selected user ids joined with commas, e.g. ids "u1" and "u2" give "u1,u2"; an empty or
        // null list gives "".
        String userStr = "";
        if ( driverList != null && driverList.size() > 0 ) {
            for (int i = 0; i < driverList.size(); i++) {
                if ( i == 0 ) {
                    userStr = userStr + driverList.get(i).getUserid();
                } else {
                    userStr = userStr +","+ driverList.get(i).getUserid();
                }
            }

        }
        // The scan-status choice comes from the grid adapter, and its id is sent as ScanStatus.
        BaseValueV2 baseValue = scanStatusAdapter.getValueNullToAll();

        String url = DMSGlobalService.getAPIDownLoadReport(activity);

        // Every filter is sent on each page request, so the page numbering stays tied to the same
        // filter values until the next reset.
        TableModel data = new TableModel("SFA_SyncDown_TMS_Delivery_PS").addParams("OrderType", OrderType).addParams("keyWord", keyword).addParams("FrTime", frTime)
                .addParams("EndTime", endTime).addParams("VehID", StrUtil.nullToStr(mVechID)).addParams("status", mStatus).addParams("UserStr", userStr).addParams("PageIndex", pageIndex).
                        addParams("ScanStatus", baseValue.id);
        BaseReqModel req = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{data});
        Gson gs = new GsonBuilder().create();
        String validatestr = gs.toJson(req);
        Log.i("ok", "body:" + validatestr);
        DMSAsynTask task = DMSAsynTask.create(activity);
        task.setShow(bShow);
        task.addLoginComm().setParameter(url).setParameterBody(validatestr).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void doInBackground(DataResult dr) {

            }

            @Override
            public void processing(DataResult result) {
                // The drawer is closed and the footer hidden whatever the outcome, so after a
                // failed page request the next scroll to the bottom can try again.
                if ( drawerLayout != null ) {
                    drawerLayout.closeDrawer();
                }
                footView.setVisibility(View.GONE);
                if ( result.isResult() ) {
                    Type type = new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType();
                    DMSGlobalService.jsonToObj(result, type);

                    BaseResModel<BaseModel> datas = (BaseResModel<BaseModel>) result.getDatas();
                    if ( result.isResult2() == false ) {
                        DialogUtil.showToast(result.getInfo());
                    } else {
                        if ( datas.isResult() ) {
                            mDeliveryHisModel = datas.getData().getSFA_SyncDown_TMS_Delivery_PS();
                            // The rows of this page are kept in datas and appended to showData; a
                            // null Table appends nothing.
                            PsglMainAct.this.datas = mDeliveryHisModel.Table;
                            if ( PsglMainAct.this.datas != null ) {
                                showData.addAll(PsglMainAct.this.datas);
                            }
                            // The empty view is shown only when no rows at all have been loaded,
                            // e.g. a later page with no rows still leaves the list visible.
                            if ( showData != null && showData.size() > 0 ) {
                                lvContent.setVisibility(View.VISIBLE);
                                emptyView.setVisibility(View.GONE);
                            } else {
                                emptyView.setVisibility(View.VISIBLE);
                                lvContent.setVisibility(View.GONE);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            DialogUtil.showToast(datas.getErrorMsg());
                        }
                    }
                } else {
                    DialogUtil.showToast(result.getInfo());
                }

            }
        }).execute("");
    }

    /**
     * Renders showData rows using the view-holder pattern; getCount returns 0 while showData is
     * null.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if ( showData == null ) {
                return 0;
            }
            return showData.size();
        }

        @Override
        public Object getItem(int i) {
            return showData.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parento) {
            ViewHolder holder;
            // New row views are inflated and their holder stored in the tag; recycled views reuse
            // that holder. The date title is set only at inflate time, which is enough because
            // type does not change while the activity lives.
            if ( convertView == null ) {
                convertView = View.inflate(activity, R.layout.ps_order_list_item, null);
                holder = new ViewHolder();
                holder.tvDeliveryNo = (TextView) convertView.findViewById(R.id.tvDeliveryNo);
                holder.tvDriver = (TextView) convertView.findViewById(R.id.tvDriver);
                holder.tvVech = (TextView) convertView.findViewById(R.id.tvVech);
                holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
                holder.tvNum = (TextView) convertView.findViewById(R.id.tvNum);
                holder.tvNumPrice = (TextView) convertView.findViewById(R.id.tvNumPrice);
                holder.ivState = (ImageView) convertView.findViewById(R.id.ivState);
                holder.tvScanStatus = (TextView) convertView.findViewById(R.id.tvScanStatus);
                TextView tvDateTitle = (TextView) convertView.findViewById(R.id.tvDateTitle);
                if ( type == 3){
                    tvDateTitle.setText("收货日期：");
                }
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            DeliveryModel model = showData.get(position);
            holder.tvDeliveryNo.setText(StrUtil.nullToStr(model.DeliveryCode));
            // Status picks the state icon; status 4 shows the received icon for type 3 and the
            // delivered icon otherwise.
            switch (model.Status){
                case 1:
                    holder.ivState.setImageResource(R.drawable.icon_state_save);
                    break;
                case 2:
                    holder.ivState.setImageResource(R.drawable.icon_state_dps);
                    break;
                case 3:
                    holder.ivState.setImageResource(R.drawable.icon_state_psz);
                    break;
                case 4:
                    if ( type == 3 ){
                        holder.ivState.setImageResource(R.drawable.icon_state_ysh);
                    }else {
                        holder.ivState.setImageResource(R.drawable.icon_state_yps);
                    }
                    break;
                case 9:
                    holder.ivState.setImageResource(R.drawable.icon_state_invalid);
                    break;
            }
            holder.tvDriver.setText(StrUtil.nullToStr(model.Name));
            holder.tvVech.setText(StrUtil.nullToStr(model.VehName));
            holder.tvDate.setText(StrUtil.nullToStr(model.DeliveryDate));
            holder.tvNum.setText(StrUtil.nullToStr(Integer.valueOf(model.SumOrder)));
            // The total amount is formatted by num2thousand00 and wrapped with the currency sign
            // and unit text.
            holder.tvNumPrice.setText(",合计¥" + StrUtil.num2thousand00(model.TotalAmount.doubleValue()) + "元");
            // Scan status 0, 1 and 2 each set a label, background and text colour, matching the
            // three options in the filter grid.
            if ( model.ScanStatus == 0 ) {
                holder.tvScanStatus.setText("未扫码");
                holder.tvScanStatus.setBackgroundResource(R.drawable.shape_label_corner_black1);
                holder.tvScanStatus.setTextColor(getResources().getColor(R.color.black));
            } else if ( model.ScanStatus == 1 ) {
                holder.tvScanStatus.setText("扫码中");
                holder.tvScanStatus.setBackgroundResource(R.drawable.shape_label_corner_orange2);
                holder.tvScanStatus.setTextColor(getResources().getColor(R.color.color_sub_yellow));
            } else if ( model.ScanStatus == 2 ) {
                holder.tvScanStatus.setText("已扫码");
                holder.tvScanStatus.setBackgroundResource(R.drawable.shape_label_corner_blue1);
                holder.tvScanStatus.setTextColor(getResources().getColor(R.color.top_bg_color));
            }
            return convertView;
        }

        /**
         * Caches the row's child views so getView does not search the layout again for recycled
         * rows.
         */
        class ViewHolder {
            TextView tvDeliveryNo;
            TextView tvDriver;
            TextView tvVech;
            TextView tvDate;
            TextView tvNum;
            TextView tvNumPrice;
            TextView tvScanStatus;
            ImageView ivState;
        }
    }

    /**
     * 接口获取的车辆信息
     */
    private List<VehicleData> vehList;
    /**
     * 车辆选择列表
     */
    private List<BaseValue> mVechList;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reapplies the status bar setup from onCreate, then dispatches on request code.
        Utils.initStatusBar(activity, 2, false);
        // A RESULT_OK answer under 1217 or 110 reloads the list from page one with the progress
        // indicator shown.
        if (requestCode == 1217 && resultCode == RESULT_OK) {
            pageIndex = 1;
            if ( showData != null ) {
                showData.clear();
            }
            adapter.notifyDataSetChanged();
            initData(true);
        } else if ( requestCode == 110 && resultCode == RESULT_OK ) {
            pageIndex = 1;
            if ( showData != null ) {
                showData.clear();
            }
            adapter.notifyDataSetChanged();
            initData(true);
        } else if ( requestCode == 1218 ) {
            // 返回选中的司机结果
            if ( resultCode == RESULT_OK ) {
                // The returned names are shown and the returned list replaces driverList; no query
                // runs until confirm.
                String driverNameStr = data.getStringExtra("driverNameStr");
                tvMaker.setText(StrUtil.nullToStr(driverNameStr));
                driverList = (ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept>) data.getSerializableExtra("users");
            }
        } else if ( requestCode == 1001 ) {
            // The keyword screen answers with result code 100 rather than RESULT_OK; the new
            // keyword is applied at once with a fresh query.
            if ( resultCode == 100 ) {
                String keyWord = data.getStringExtra("keyValue");
                tvKey.setText(StrUtil.nullToStr(keyWord));
                if ( !TextUtils.isEmpty(keyWord) ) {
                    ivClear.setVisibility(View.VISIBLE);
                } else {
                    ivClear.setVisibility(View.GONE);
                }
                pageIndex = 1;
                if ( showData != null ) {
                    showData.clear();
                }
                adapter.notifyDataSetChanged();
                initData(true);
            }
        } else if ( requestCode == 429 && resultCode == RESULT_OK ) {
            // The returned list replaces mVechList and the first checked entry supplies the name
            // and mVechID. With none checked, mVechID becomes "" and the field is emptied, which
            // also hides its clear icon.
            mVechList = (List<BaseValue>) data.getSerializableExtra("valueList");
            String driverStr = "";
            for (int i = 0; i < mVechList.size(); i++) {
                if ( mVechList.get(i).isChecked ) {
                    driverStr = mVechList.get(i).name;
                    mVechID = mVechList.get(i).id;
                    break;
                } else {
                    mVechID = "";
                }
            }
            tvVech.setText(driverStr);
        }
        // The superclass handler runs after this screen's own handling for every request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open filter drawer and only leaves the screen when the drawer is
        // already closed.
        if ( drawerLayout.isDrawerOpen() ) {
            drawerLayout.closeDrawer();
            return;
        }
        super.onBackPressed();
    }
}
