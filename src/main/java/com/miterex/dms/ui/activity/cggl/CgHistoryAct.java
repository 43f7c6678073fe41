/*
 * Shows a paged history of purchase orders (PurType 41) or return orders (43), fetched from the
 * report DMS_pur_bill_List20 and filtered by keyword, a date range and order-status chips in a
 * vertical drawer. initData reads the filter views, sends mPageIndex, and appends each returned
 * page to orderList, which backs MyAdapter. Every reload path first clears orderList and sets
 * mPageIndex to 1, and calls getState before initData when the status filter may have changed. In
 * select mode, checked rows are mirrored into selOrderList by freshOrderNum and sent together to
 * batchCheck for a batch audit.
 */
package com.miterex.dms.ui.activity.cggl;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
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
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.CgHisModel;
import com.miterex.dms.model.CgOrderModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.common.KeySearchMainAct;
import com.miterex.dms.ui.widget.VerticalDrawerLayout;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.Utils;
import com.miterex.framework.core.AppR;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 采购历史记录
 */
public class CgHistoryAct extends HzBaseActivity {

    private ImageView ivBack;
    private TextView tvKey;
    private ImageView ivClear;
    private LinearLayout llSelect;
    private LinearLayout llAudit;
    private LinearLayout llCheck;
    private LinearLayout llCheckAll;
    private ImageView ivSelect;
    private TextView tvOrderNum;
    private TextView tvCancel;
    private int selectriqiType = 2;
    private LinearLayout llFilter;
    private TextView tvDateRange;
    private VerticalDrawerLayout drawerLayout;
    private TextView tvTotalAmount;
    private TextView tvTotalType;
    private TextView tvTotalNum;
    private SwipeRefreshLayout swipe;
    private ListView lvOrder;
    private View emptyView;
    private LinearLayout llTop;
    private LinearLayout llBottom;
    private View footView;
    /**
     * 1-based page number sent as PageIndex; every full reload resets it to 1, and only the scroll
     * listener increments it.
     */
    private int mPageIndex;//页码
    private boolean isSelect;//是否多选
    private boolean IsShowPurPrice;//是否显示采购价格
    /**
     * Set once in initView from txtTop and sent with every list request.
     */
    private int PurType;//代表采购41，退货43
    /**
     * Six preset date labels, indexed the same way as the views rlDate1..rlDate6, so listen1 can
     * show ddStateArray[i] for the tapped preset i.
     */
    private String[] ddStateArray;
    /**
     * type is the Status value sent by initData: "0" until getState runs, then a comma-joined list
     * of status codes, "0" when no chip is on, or "1" in select mode.
     */
    private String type = "0",riqiType = "2";
    private TextView tvStartDate;
    private TextView tvEndDate;
    private TextView tvReset;
    private TextView tvSure;
    private int selectType = 0;
    private boolean isCheckAll;//是否全选
    /**
     * Latest page response: Table carries the paging flag read by the scroll listener, and Table1
     * holds the orders.
     */
    private CgHisModel mHisModel;//采购列表
    /**
     * Adapter data; pages are appended, never replaced, so every reload from page 1 must clear it
     * first.
     */
    private List<CgOrderModel> orderList;//采购单集合
    /**
     * Selected orders keyed by PurID, so one order loaded twice maps to one entry; it outlives
     * reloads, which lets initData restore check marks on newly loaded rows.
     */
    private HashMap<String, CgOrderModel> selOrderList;//选择的订单集合
    private MyAdapter adapter;
    /**
     * Read from the intent extra (default 1) and passed on to the detail screen.
     */
    private int txtTop;//跳转标识：1采购

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cg_history;
    }

    @Override
    public void initView() {
        // Order must match rlDate1..rlDate6, because listen1 and initFilter index this array with
        // the same loop index.
        ddStateArray = new String[]{
                getResources().getString(R.string.filter_date1),
                getResources().getString(R.string.filter_date2),
                getResources().getString(R.string.filter_date3),
                getResources().getString(R.string.filter_date4),
                getResources().getString(R.string.filter_date5),
                getResources().getString(R.string.filter_date6)};
        // A missing extra means 1, so the default is purchase orders (41); any other value selects
        // returns (43).
        txtTop = getIntent().getIntExtra("txtTop",1);
        if(txtTop == 1){
            //代表采购单
            PurType = 41;
        }else{
            PurType = 43;
        }
        //是否显示采购单价 1：显示
        IsShowPurPrice = "1".equals(ConfigData.getConfigValue("IsShowPurPrice"));
        mPageIndex = 1;
        selOrderList = new HashMap<>();
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvKey = (TextView) findViewById(R.id.tvKey);
        ivClear = (ImageView) findViewById(R.id.ivClear);
        llSelect = (LinearLayout) findViewById(R.id.llSelect);
        llAudit = (LinearLayout) findViewById(R.id.llAudit);
        llCheck = (LinearLayout) findViewById(R.id.llCheck);
        llCheckAll = (LinearLayout) findViewById(R.id.llCheckAll);
        ivSelect = (ImageView) findViewById(R.id.ivSelect);
        tvOrderNum = (TextView) findViewById(R.id.tvOrderNum);
        tvCancel = (TextView) findViewById(R.id.tvCancel);
        tvDateRange = (TextView) findViewById(R.id.tvDateRange);
        llFilter = (LinearLayout) findViewById(R.id.llFilter);
        drawerLayout = (VerticalDrawerLayout) findViewById(R.id.drawerlayout);
        swipe = (SwipeRefreshLayout) findViewById(R.id.swipe);
        lvOrder = (ListView) findViewById(R.id.lvOrder);
        emptyView = findViewById(R.id.emptyView);
        footView = findViewById(R.id.footView);
        llTop = (LinearLayout) findViewById(R.id.llTop);
        llBottom = (LinearLayout) findViewById(R.id.llBottom);
        tvTotalAmount = (TextView) findViewById(R.id.tvTotalAmount);
        tvTotalType = (TextView) findViewById(R.id.tvTotalType);
        tvTotalNum = (TextView) findViewById(R.id.tvTotalNum);
        tvStartDate = (TextView) findViewById(R.id.tvStartDate);
        tvEndDate = (TextView) findViewById(R.id.tvEndDate);
        llOrderState = (LinearLayout) findViewById(R.id.llOrderState);
        tvReset = (TextView) findViewById(R.id.reset);
        tvSure = (TextView) findViewById(R.id.sure);
        // The list must exist before the adapter is attached, because getCount reads
        // orderList.size().
        orderList = new ArrayList<>();
        adapter = new MyAdapter();
        lvOrder.setAdapter(adapter);
        // initFilter must run before initData, which reads the start and end dates from the text
        // views that initFilter sets to today.
        initFilter();
        // The first load asks for today's orders with Status "0", because getState has not yet
        // run.
        initData(true);
        // Listeners are attached after the first request has started; its callback runs later
        // through the task.
        listener();
    }

    /**
     * Declared here but assigned in initView before initFilter uses it.
     */
    private LinearLayout llOrderState;

    /*** 初始化筛选条件*/
    private void initFilter() {
        // Preset 0 (today) starts selected; each preset view keeps its selected flag as a Boolean
        // tag, which listen1 and setState read.
        tvDateRange.setText(ddStateArray[0]);
        for (int i = 0; i < 6; i++) {
            // Ids are looked up by name, so index i maps to the view rlDate(i+1).
            View v = findViewById(AppR.getId("rlDate" + (i + 1)));
            v.setOnClickListener(listen1);
            if (i == 0) {
                v.setTag(true);
            } else {
                v.setTag(false);
            }
            setState(v, (Boolean) v.getTag(), 2);
        }
        //默认日期为今天
        tvStartDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
        tvEndDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
        llOrderState.setVisibility(View.VISIBLE);
        // All six status chips start unselected, so a later getState outside select mode yields
        // "0".
        for (int i = 0; i < 6; i++) {
            View v = findViewById(AppR.getId("ddzt" + (i + 1)));
            v.setOnClickListener(listenRound);
            v.setTag(false);
            setState(v, (Boolean) v.getTag(), 2);
        }
    }

    //加载单据列表
    private void initData(boolean show) {
        // The filters come straight from the views, so whatever the drawer and search box show is
        // what gets sent.
        String VendorName = tvKey.getText().toString();
        String bgndate = tvStartDate.getText().toString();
        String enddate = tvEndDate.getText().toString();

        // Report name; the response is read back through getDMS_pur_bill_List20, so both names
        // must change together.
        String sql = "DMS_pur_bill_List20";
        TableModel model = new TableModel(sql);
        model.addParams("VendorName", VendorName);//查询关键字
        model.addParams("Status", type);//单据状态：0 全部 1.保存   2审核 5.已关闭 6.部分接收 7.已接收 9.作废
        model.addParams("bgndate", bgndate);//开始日期
        model.addParams("enddate", enddate);//结束日期
        model.addParams("PurType", PurType);//代表采购41，退货43
        model.addParams("PageIndex", mPageIndex);//页码
        String apiPageModelurl = DMSGlobalService.getAPIDownLoadReport(activity);
        // The TableModel is wrapped in the login request model and serialized with Gson as the
        // POST body.
        BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{model});
        String json = new GsonBuilder().create().toJson(baseReqModel);
        Log.i("ok", "body:" + json);
        DMSAsynTask task = DMSAsynTask.create(activity);
        task.setShow(show);
        task.addLoginComm()
                .setParameter(apiPageModelurl)
                .setParameterBody(json)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult result) {
                    }

                    @Override
                    public void processing(DataResult result) {
                        // The drawer closes on every response, including failures.
                        if (null != drawerLayout) {
                            drawerLayout.closeDrawer();
                        }
                        // Hiding the footer re-arms the scroll listener, which loads the next page
                        // only while the footer is not visible.
                        footView.setVisibility(View.GONE);
                        if (result.isResult()) {
                            // A TypeToken keeps the generic BaseResModel<BaseModel> type for
                            // parsing; the cast below relies on jsonToObj having filled getDatas
                            // with that type.
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(result, type);
                            BaseResModel<BaseModel> baseResModel = (BaseResModel<BaseModel>) result.getDatas();
                            if (!result.isResult()) {
                                DialogUtil.showToast(result.getInfo());
                                return;
                            } else {
                                if (baseResModel.isResult()) {
                                    mHisModel = baseResModel.getData().getDMS_pur_bill_List20();
                                    if (mHisModel != null) {
                                        List<CgOrderModel> itemList = mHisModel.Table1;
                                        // In select mode each new row is checked only if its PurID
                                        // is already in selOrderList, so earlier selections
                                        // survive paging and pull-to-refresh.
                                        if (isSelect) {
                                            if (itemList != null && itemList.size() > 0) {
                                                for (int i = 0; i < itemList.size(); i++) {
                                                    CgOrderModel orderModel = itemList.get(i);
                                                    if (selOrderList != null && selOrderList.containsKey(orderModel.PurID)) {
                                                        orderModel.isChecked = true;
                                                    } else {
                                                        orderModel.isChecked = false;
                                                    }
                                                }
                                            }
                                        }
                                        if (itemList != null) {
                                            // Rows are appended, so page 2 follows page 1 in the
                                            // list.
                                            orderList.addAll(itemList);
                                        }
                                    }
                                    adapter.notifyDataSetChanged();
                                    // The empty view depends on the whole list, so an empty later
                                    // page does not hide rows that are already loaded.
                                    if (orderList != null && orderList.size() != 0) {
                                        emptyView.setVisibility(View.GONE);
                                    } else {
                                        emptyView.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    // The server answered, but its own result flag is false; its
                                    // error message is shown and the list is left as it is.
                                    DialogUtil.showToast(baseResModel.getErrorMsg());
                                }
                            }
                        } else {
                            DialogUtil.showToast(result.getInfo());
                        }
                    }
                }).execute("");
    }

    /*** 获取当前状态*/
    private void getState() {
        if (isSelect) {
            // Select mode always requests status 1 (saved), the only status batchCheck accepts,
            // whatever the chips say.
            type = "1";
        } else {
            StringBuilder ids = new StringBuilder();
            // Maps chip ddzt(i+1) to a status code: 1→1, 2→2, 3→5, 4→6, 5→7, 6→9. For example,
            // chips 2 and 5 on gives "2,7".
            for (int i = 0; i < 6; i++) {
                View v = findViewById(AppR.getId("ddzt" + (i + 1)));
                if ((boolean) v.getTag()) {
                    if (ids.length() > 0) {
                        ids.append(",");
                    }
                    if (i == 0) {
                        ids.append(1);
                    } else if (i == 1) {
                        ids.append(2);
                    } else if (i == 2) {
                        ids.append(5);
                    } else if (i == 3) {
                        ids.append(6);
                    } else if (i == 4) {
                        ids.append(7);
                    } else if (i == 5) {
                        ids.append(9);
                    }
                }
            }
            // With no chip selected the value is "0", which initData sends as the all-statuses
            // value.
            if (ids.length() == 0) {
                ids.append(0);
            }
            type = ids.toString();
        }
    }

    /*** 事件监听*/
    private void listener() {
        /*** 抽屉事件监听*/
        drawerLayout.setDrawerListener(new VerticalDrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Both header bars are hidden while the drawer is open, so neither can be tapped
                // over the filter.
                llSelect.setVisibility(View.INVISIBLE);
                llCheck.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Restores the header for the current mode: the check/select-all bar in select
                // mode, otherwise the Select button.
                if (isSelect) {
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
        /*** 下拉刷新*/
        swipe.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipe.setColorSchemeResources(
                R.color.refresh_color1,
                R.color.refresh_color2,
                R.color.refresh_color3);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads from page 1 and clears the list first, because initData
                // appends.
                mPageIndex = 1;
                if(orderList != null){
                    orderList.clear();
                }
                adapter.notifyDataSetChanged();
                initData(false);
                // The spinner is stopped after a fixed 1500 ms, not when the request finishes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipe.setRefreshing(false);
                    }
                }, 1500);
            }
        });

        /**
         * 滚动监听
         */
        lvOrder.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires whenever the last row is visible, which can happen on many scroll
                // callbacks in a row.
                if (lvOrder.getCount() != 0 && lvOrder.getLastVisiblePosition() >= lvOrder.getCount() - 1) {//滚动到最底部
                    // The visible footer acts as the in-flight guard: the next page is requested
                    // only when no load is pending and the first Table row's IsLastPage equals 1.
                    if (footView.getVisibility() != View.VISIBLE && mHisModel != null && mHisModel.Table != null && mHisModel.Table.get(0).IsLastPage == 1) {
                        footView.setVisibility(View.VISIBLE);
                        mPageIndex++;
                        // Scrolls to the end so the newly shown footer is in view while the next
                        // page loads.
                        lvOrder.setSelection(lvOrder.getCount());
                        initData(false);
                    }
                }
            }
        });
        /*** 返回事件*/
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });
        /*** 搜索框点击*/
        tvKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyword is edited on a separate search screen; its reply arrives in
                // onActivityResult with request 1001 and result 100.
                drawerLayout.closeDrawer();
                Intent intent = new Intent(activity, KeySearchMainAct.class);
                Bundle b = new Bundle();
                b.putBoolean("isWhite", true);
                b.putString("keyValue", StrUtil.nullToStr(tvKey.getText()));
                b.putString("moduleId", "lscgd");//搜索模块名称
                intent.putExtras(b);
                startActivityForResult(intent, 1001);
            }
        });
        /*** 关键字搜索清除*/
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the keyword reloads from page 1 and keeps the current date and status
                // filters.
                ivClear.setVisibility(View.GONE);
                tvKey.setText("");
                if(orderList != null){
                    orderList.clear();
                }
                mPageIndex = 1;
                initData(true);
            }
        });
        /*** 筛选点击*/
        llFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (drawerLayout.isDrawerOpen()) {
                    drawerLayout.closeDrawer();
                } else {
                    drawerLayout.openDrawerView();
                }
            }
        });
        /** 选择*/
        llSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only entering select mode changes the bars here; tvCancel handles leaving it,
                // since llSelect is hidden while select mode is on.
                isSelect = !isSelect;
                if (isSelect) {
                    llSelect.setVisibility(View.GONE);
                    llCheck.setVisibility(View.VISIBLE);
                    llBottom.setVisibility(View.VISIBLE);
                    // Recounts the selection from the rows' isChecked flags, which may carry over
                    // from earlier selections.
                    freshOrderNum();
                }
                adapter.notifyDataSetChanged();
            }
        });
        /** 取消*/
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving select mode clears both the map and every row flag, then freshOrderNum
                // resets the totals to zero.
                isSelect = false;
                llSelect.setVisibility(View.VISIBLE);
                llCheck.setVisibility(View.INVISIBLE);
                llBottom.setVisibility(View.GONE);
                if (selOrderList != null) {
                    selOrderList.clear();
                }
                if (orderList != null && orderList.size() > 0) {
                    for (int i = 0; i < orderList.size(); i++) {
                        orderList.get(i).isChecked = false;
                    }
                }
                adapter.notifyDataSetChanged();
                freshOrderNum();
            }
        });
        /** 全选*/
        llCheckAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Select-all acts only on rows already loaded into orderList, not on pages that
                // have not been fetched yet.
                isCheckAll = !isCheckAll;
                if (isCheckAll) {
                    ivSelect.setImageResource(R.drawable.check_slect_zhong);
                } else {
                    ivSelect.setImageResource(R.drawable.check_slect_gray);
                }
                if (orderList != null && orderList.size() > 0) {
                    for (int i = 0; i < orderList.size(); i++) {
                        CgOrderModel orderModel = orderList.get(i);
                        orderModel.isChecked = isCheckAll;
                        if (orderModel.isChecked) {
                            selOrderList.put(orderModel.PurID, orderModel);
                        } else {
                            selOrderList.remove(orderModel);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                // freshOrderNum re-syncs selOrderList by PurID from the isChecked flags, then
                // updates the icon and totals.
                freshOrderNum();
            }
        });
        /**批量审核*/
        llAudit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                batchCheck();
            }
        });
        /*** 开始日期*/
        tvStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picking a start date deselects every preset and labels the range "start至end"; no
                // reload happens until tvSure is tapped.
                TimePickerView timePickerView = new TimePickerBuilder(activity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        String startDate = DateUtil.getDateStr(date, "yyyy-MM-dd");
                        String endDate = tvEndDate.getText().toString();
                        tvStartDate.setText(startDate);
                        for (int i = 0; i < 6; i++) {
                            View v1 = findViewById(AppR.getId("rlDate" + (i + 1)));
                            v1.setTag(false);
                            setState(v1, (Boolean) v1.getTag(), 2);
                        }
                        tvDateRange.setText(StrUtil.nullToStr(startDate)+"至"+StrUtil.nullToStr(endDate));
                    }
                }).build();
                // The picker opens on the date currently shown, parsed as yyyy-MM-dd.
                timePickerView.setDate(DateUtil.dateToCalendar(DateUtil.getDate(tvStartDate.getText().toString(), "yyyy-MM-dd")));
                timePickerView.show();//弹出时间选择器
            }
        });
        /*** 结束日期*/
        tvEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as the start picker, but for the end date; the start date shown is reused
                // in the range label.
                TimePickerView timePickerView = new TimePickerBuilder(activity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        String startDate = tvStartDate.getText().toString();
                        String endDate = DateUtil.getDateStr(date, "yyyy-MM-dd");
                        tvEndDate.setText(endDate);
                        for (int i = 0; i < 6; i++) {
                            View v1 = findViewById(AppR.getId("rlDate" + (i + 1)));
                            v1.setTag(false);
                            setState(v1, (Boolean) v1.getTag(), 2);
                        }
                        tvDateRange.setText(StrUtil.nullToStr(startDate)+"至"+StrUtil.nullToStr(endDate));
                    }
                }).build();
                timePickerView.setDate(DateUtil.dateToCalendar(DateUtil.getDate(tvEndDate.getText().toString(), "yyyy-MM-dd")));
                timePickerView.show();//弹出时间选择器
            }
        });
        /*** 重置*/
        tvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset clears the keyword and restores today and no chips, then getState
                // recomputes type before the page-1 reload.
                drawerLayout.closeDrawer();
                tvKey.setText("");
                ivClear.setVisibility(View.GONE);
                initFilter();
                if(orderList != null){
                    orderList.clear();
                }
                adapter.notifyDataSetChanged();
                mPageIndex = 1;
                getState();
                initData(true);
            }
        });
        /*** 确定*/
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawer();
                // The select-all icon is cleared because the list is about to be replaced;
                // selOrderList is kept, so initData re-checks any selected orders that are
                // returned again.
                if (isSelect) {
                    isCheckAll = false;
                    ivSelect.setImageResource(R.drawable.check_slect_gray);
                }
                if(orderList != null){
                    orderList.clear();
                }
                adapter.notifyDataSetChanged();
                mPageIndex = 1;
                // getState must come before initData, because initData sends the type field that
                // it sets.
                getState();
                initData(true);
            }
        });
        /*** 条目的点击事件*/
        lvOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(activity, CgOrderDetailAct.class);
                // The position indexes orderList directly, so the list and the adapter must stay
                // in sync.
                CgOrderModel orderModel = orderList.get(position);
                Bundle b = new Bundle();
                b.putBoolean("isWhite", true);
                b.putString("PurID", orderModel.PurID);//采购单ID
                b.putString("VendorID", orderModel.VendorID);//供应商ID
                b.putInt("txtTop",txtTop);
                // flag 1 marks the history screen as the source; request 111 with RESULT_OK
                // triggers a page-1 reload in onActivityResult.
                b.putInt("flag",1);//来源标识：1历史
                intent.putExtras(b);
                startActivityForResult(intent, 111);
            }
        });
    }

    /**
     * 批量审核
     */
    private void batchCheck() {
        // Rejects an empty selection before any request is sent.
        if (null == selOrderList || selOrderList.size() == 0) {
            DialogUtil.showToast("请至少选择一张需要审核的单据");
            return;
        }
        if (null != selOrderList && selOrderList.size() > 0) {
            //判断是否是未审核状态单据
            Collection<CgOrderModel> orderlist = selOrderList.values();
            // Every selected order must have Status 1; the first one that does not stops the whole
            // batch, and its PurCode is shown in the toast.
            for (CgOrderModel model : orderlist) {
                if (model.Status != 1) {
                    DialogUtil.showToast(StrUtil.nullToStr(model.PurCode) + "单据审核失败!(只有保存状态的单据才能进行审核)");
                    return;
                }
            }
        }
        // Joins the PurIDs with commas, for example "A,B"; the order follows the HashMap, not the
        // list.
        String purids = "";
        for (CgOrderModel model : selOrderList.values()) {
            if (TextUtils.isEmpty(purids)) {
                purids += model.PurID;
            } else {
                purids += "," + model.PurID;
            }
        }
        // The upload body holds one data model naming the server method, with a single-map params
        // list whose purid key carries the joined ids.
        BaseUploadReqModel mModel = new BaseUploadReqModel();
        List list = new ArrayList<>();
        HashMap map = new HashMap();
        map.put("purid", purids);
        list.add(map);
        BaseUploadDataModel dateModel = new BaseUploadDataModel();
        dateModel.setMethodName("Upload_DMS_Pur_Prder_Audit_PL");
        dateModel.setParams(list);
        mModel.getUploadData().add(dateModel);
        String json = new GsonBuilder().create().toJson(mModel);
        Log.i("ok", "body:" + json);
        String apiPageModelurl = DMSGlobalService.getAPIPageUpload(activity);
        DMSAsynTask.create(activity)
                .addLoginComm()
                .setParameter(apiPageModelurl)
                .setParameterBody(json)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult result) {
                    }
                    @Override
                    public void processing(DataResult result) {
                        // Success needs both isResult and isResult2; if either is false, getInfo
                        // is shown and the selection is kept.
                        if (result.isResult()) {
                            if (result.isResult2()) {
                                DialogUtil.showToast("批量审核成功");
                                // After a successful audit the selection and list are cleared;
                                // freshOrderNum runs on the empty list, so the count and totals
                                // drop to zero before page 1 reloads.
                                if (selOrderList != null) {
                                    selOrderList.clear();
                                }
                                mPageIndex = 1;
                                if(orderList != null){
                                     orderList.clear();
                                }
                                freshOrderNum();
                                //刷新数据列表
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

    /**
     * 筛选项选中状态的文字颜色和背景变化
     *
     * @param v     当前要设置的view
     * @param state
     *            view的状态true和false
     * @param type
     *            1：订单状态（可多选）2：日期范围（单选）
     */
    private void setState(View v, boolean state, int type) {
        // Expects the view to contain a child TextView tagged "text". Selected gives white text on
        // shape_filter_round2; unselected gives describe-colored text on shape_filter_round3, for
        // either type value.
        TextView t = (TextView) v.findViewWithTag("text");
        if (state) {
            t.setTextColor(getResources().getColor(R.color.white));
            if (type == 1) {
                t.setBackgroundResource(R.drawable.shape_filter_round2);
            } else {
                t.setBackgroundResource(R.drawable.shape_filter_round2);
            }
        } else {
            t.setTextColor(getResources().getColor(R.color.color_text_describe));
            if (type == 1) {
                t.setBackgroundResource(R.drawable.shape_filter_round3);
            } else {
                t.setBackgroundResource(R.drawable.shape_filter_round3);
            }
        }
    }

    /**
     * 刷新已选单据数量和合计
     */
    private void freshOrderNum() {
        //如果有选择的把价格和明细取出来
        double price = 0;
        int detailNum = 0;
        int num = 0;
        // Brings selOrderList in line with the loaded rows: checked rows are added by PurID and
        // unchecked ones removed; entries for orders not in orderList are left alone.
        if (null != orderList && orderList.size() > 0) {
            for (int i = 0; i < orderList.size(); i++) {
                if (orderList.get(i).isChecked) {
                    selOrderList.put(orderList.get(i).PurID, orderList.get(i));
                } else {
                    if (selOrderList.containsKey(orderList.get(i).PurID)) {
                        selOrderList.remove(orderList.get(i).PurID);
                    }
                }
            }
        }
        // The select-all icon is on only when the selected count is at least the loaded row count:
        // 3 of 3 gives on, 2 of 3 gives off.
        if (selOrderList.size() == 0) {
            isCheckAll = false;
            ivSelect.setImageResource(R.drawable.check_slect_gray);
        } else if (selOrderList.size() < orderList.size()) {
            isCheckAll = false;
            ivSelect.setImageResource(R.drawable.check_slect_gray);
        } else {
            isCheckAll = true;
            ivSelect.setImageResource(R.drawable.check_slect_zhong);
        }
        tvOrderNum.setText(StrUtil.nullToStr(selOrderList.size()));
        //循环拿出每个条目的产品
        for (CgOrderModel model : selOrderList.values()) {
            price += model.PurPrice;
            detailNum += model.productnums;
            num += model.PurNum;
        }
        // Prices are grouped with two decimals; for example, 1200.5 plus 300 shows "¥1,500.50".
        tvTotalAmount.setText("¥" + StrUtil.formatDoubleStr(price, "#,##0.00"));
        tvTotalType.setText(StrUtil.nullToStr(detailNum));
        tvTotalNum.setText(StrUtil.nullToStr(num));
    }

    /*** 订单状态多选事件*/
    private View.OnClickListener listenRound = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Status chips toggle independently and do not reload; tvSure turns them into the
            // Status filter through getState.
            boolean state = !(boolean) view.getTag();
            view.setTag(state);
            setState(view, state, 1);
        }
    };

    /*** 日期时间筛选*/
    private View.OnClickListener listen1 = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Toggles the tapped preset and clears the others; the dates are filled from the
            // tapped preset whether its tag ends up true or false.
            boolean x = !(boolean) view.getTag();
            view.setTag(x);
            setState(view, x, 2);
            for (int i = 0; i < 6; i++) {
                View v = findViewById(AppR.getId("rlDate" + (i + 1)));
                if (view.getId() != v.getId()) {
                    v.setTag(false);
                    setState(v, (Boolean) v.getTag(), 2);
                } else {
                    String startDate = "";
                    String endDate = "";
                    // Presets: 0 today to today; 1 yesterday to yesterday; 2 two days back to
                    // today; 3 six days back to today (seven days inclusive).
                    if (i == 0) {
                        startDate = DateUtil.getDateStr("yyyy-MM-dd");
                        endDate = DateUtil.getDateStr("yyyy-MM-dd");
                        tvStartDate.setText(startDate);
                        tvEndDate.setText(endDate);
                    } else if (i == 1) {
                        startDate = DateUtil.getDateStr(DateUtil.addDay(new Date(), -1), "yyyy-MM-dd");
                        endDate = DateUtil.getDateStr(DateUtil.addDay(new Date(), -1), "yyyy-MM-dd");
                        tvStartDate.setText(startDate);
                        tvEndDate.setText(endDate);
                    } else if (i == 2) {
                        startDate = DateUtil.getDateStr(DateUtil.addDay(new Date(), -2), "yyyy-MM-dd");
                        endDate = DateUtil.getDateStr("yyyy-MM-dd");
                        tvStartDate.setText(startDate);
                        tvEndDate.setText(endDate);
                    } else if (i == 3) {//最近7天
                        // If today is day 15 of a month, the start is day 9, so seven days
                        // counting today.
                        startDate = DateUtil.getDateStr(DateUtil.addDay(new Date(), -6), "yyyy-MM-dd");
                        endDate = DateUtil.getDateStr("yyyy-MM-dd");
                        tvStartDate.setText(startDate);
                        tvEndDate.setText(endDate);
                    } else if (i == 4) {//本月
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        Calendar ca = Calendar.getInstance();
                        // Adding 0 months leaves the current month, then the day is set to 1,
                        // giving the first day of this month.
                        ca.add(Calendar.MONTH, 0);
                        ca.set(Calendar.DAY_OF_MONTH, 1);
                        startDate = format.format(ca.getTime());
                        endDate = DateUtil.getDateStr("yyyy-MM-dd");
                        tvStartDate.setText(StrUtil.nullToStr(startDate));
                        tvEndDate.setText(endDate);
                    } else if (i == 5) {//上月
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        Calendar ca = Calendar.getInstance();
                        // Moves back one month first, then the day is set to 1, giving the start
                        // of the previous month.
                        ca.add(Calendar.MONTH, -1);
                        ca.set(Calendar.DAY_OF_MONTH, 1);
                        startDate = format.format(ca.getTime());
                        tvStartDate.setText(StrUtil.nullToStr(startDate));
                        Calendar cale = Calendar.getInstance();
                        cale.add(Calendar.MONTH, -1);
                        // getActualMaximum returns 28 to 31 for that month, so the end date is the
                        // last day of the previous month.
                        int maxDate = cale.getActualMaximum(Calendar.DATE);
                        cale.set(Calendar.DATE, maxDate);
                        endDate = format.format(cale.getTime());
                        tvEndDate.setText(StrUtil.nullToStr(endDate));
                    }
                    // The range label shows the preset name instead of the two dates.
                    tvDateRange.setText(ddStateArray[i]);
                }
            }
        }
    };

    /**
     * 返回键监听
     * 如果抽屉打开则关闭
     */
    @Override
    public void onBackPressed() {
        // Back closes an open filter drawer first; only a second press leaves the screen.
        if (null != drawerLayout && drawerLayout.isDrawerOpen()) {
            drawerLayout.closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Activity的返回监听
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Re-applies the status bar setup through Utils on every return, before any result is
        // handled.
        Utils.initStatusBar(activity, 2, false);
        // The detail screen reports a change with RESULT_OK, so the history list is reloaded from
        // page 1.
        if (requestCode == 111 && resultCode == RESULT_OK) {//采购详情返回
            if(orderList != null){
                 orderList.clear();
            }
            adapter.notifyDataSetChanged();
            mPageIndex = 1;
            initData(true);
        } else if (requestCode == 1001 && resultCode == 100) {//搜索界面返回
            // The search screen returns the keyword as the keyValue extra; the clear icon is shown
            // only when it is non-empty.
            String key = data.getStringExtra("keyValue");
            tvKey.setText(StrUtil.nullToStr(key));
            if (!TextUtils.isEmpty(key)) {
                ivClear.setVisibility(View.VISIBLE);
            } else {
                ivClear.setVisibility(View.GONE);
            }
            if (null != drawerLayout && drawerLayout.isDrawerOpen()) {
                drawerLayout.closeDrawer();
            }
            if(orderList != null){
                 orderList.clear();
            }
            adapter.notifyDataSetChanged();
            mPageIndex = 1;
            initData(true);
        }
        // The superclass is called after the local handling, for every request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * ListView的Adapter
     */
    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Reads the activity's orderList directly, so callers must call notifyDataSetChanged
            // after changing it.
            return orderList.size();
        }

        @Override
        public Object getItem(int i) {
            return orderList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View orderView, ViewGroup viewGroup) {
            // Rows are recycled: a new row is inflated only when none is passed in, and its
            // ViewHolder is stored in the view tag.
            ViewHolder viewHolder = null;
            if (orderView == null) {
                orderView = View.inflate(activity, R.layout.cghis_list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.ivCheck = (ImageView) orderView.findViewById(R.id.ivCheck);
                viewHolder.tvCompanyName = (TextView) orderView.findViewById(R.id.tvCompanyName);
                viewHolder.tvOrderCode = (TextView) orderView.findViewById(R.id.tvOrderCode);
                viewHolder.ivOrderState = (ImageView) orderView.findViewById(R.id.ivOrderState);
                viewHolder.tvSupplier = (TextView) orderView.findViewById(R.id.tvSupplier);
                viewHolder.tvType = (TextView) orderView.findViewById(R.id.tvType);
                viewHolder.tvNum = (TextView) orderView.findViewById(R.id.tvNum);
                viewHolder.tvTotalPrice = (TextView) orderView.findViewById(R.id.tvTotalPrice);
                viewHolder.tvOrderUser = (TextView) orderView.findViewById(R.id.tvOrderUser);
                viewHolder.tvOrderTime = (TextView) orderView.findViewById(R.id.tvOrderTime);
                orderView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) orderView.getTag();
            }
            final CgOrderModel model = orderList.get(position);
            viewHolder.tvCompanyName.setText(StrUtil.nullToStr(model.VendorName));
            if (!TextUtils.isEmpty(model.VendorName)) {
                // The first character of the vendor name serves as the avatar text, and "供" is
                // used when the name is empty.
                String VName = model.VendorName.substring(0, 1);
                viewHolder.tvSupplier.setText(VName);
            } else {
                viewHolder.tvSupplier.setText("供");
            }
            viewHolder.tvOrderCode.setText(StrUtil.nullToStr(model.PurCode));
            // Status codes follow the same set as the filter: 1, 2, 5, 6, 7, 9.
            if (model.Status == 1) {//保存
                viewHolder.ivOrderState.setImageResource(R.drawable.icon_state_save);
            } else if (model.Status == 2) {//审核
                viewHolder.ivOrderState.setImageResource(R.drawable.icon_state_audit);
            } else if (model.Status == 5) {//已关闭
                viewHolder.ivOrderState.setImageResource(R.drawable.icon_state_ygz);
            } else if (model.Status == 6) {//部分接收
                viewHolder.ivOrderState.setImageResource(R.drawable.icon_state_bfjs);
            } else if (model.Status == 7) {//已接收
                viewHolder.ivOrderState.setImageResource(R.drawable.icon_state_yjq);
            } else if (model.Status == 9) {//已作废
                viewHolder.ivOrderState.setImageResource(R.drawable.icon_state_invalid);
            }
            viewHolder.tvType.setText(StrUtil.nullToStr(model.productnums));
            viewHolder.tvNum.setText(StrUtil.nullToStr(model.PurNum));
            // The price column shows only when the IsShowPurPrice config value was "1".
            if(IsShowPurPrice){
                viewHolder.tvTotalPrice.setVisibility(View.VISIBLE);
                viewHolder.tvTotalPrice.setText("¥" + StrUtil.formatDoubleStr(model.PurPrice, "#,##0.00"));
            }else{
                viewHolder.tvTotalPrice.setVisibility(View.GONE);
            }
            viewHolder.tvOrderUser.setText("");
            viewHolder.tvOrderTime.setText(StrUtil.nullToStr(model.OperatorDate));
            // Check boxes appear only in select mode, reflecting each row's isChecked flag.
            if (isSelect) {
                viewHolder.ivCheck.setVisibility(View.VISIBLE);
                if (model.isChecked) {
                    viewHolder.ivCheck.setImageResource(R.drawable.check_slect_zhong);
                } else {
                    viewHolder.ivCheck.setImageResource(R.drawable.check_slect_gray);
                }
            } else {
                viewHolder.ivCheck.setVisibility(View.GONE);
            }
            // The listener is re-bound on every getView, so a recycled row always toggles the
            // model now shown; freshOrderNum then syncs the map and the totals.
            viewHolder.ivCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    model.isChecked = !model.isChecked;
                    notifyDataSetChanged();
                    freshOrderNum();
                }
            });
            return orderView;
        }
    }

    /**
     * Caches a row's child views, so getView does not repeat findViewById on recycled rows.
     */
    private class ViewHolder {
        ImageView ivCheck;
        TextView tvCompanyName;
        TextView tvOrderCode;
        ImageView ivOrderState;
        TextView tvSupplier;
        TextView tvType;
        TextView tvNum;
        TextView tvTotalPrice;
        TextView tvOrderUser;
        TextView tvOrderTime;
    }


}
