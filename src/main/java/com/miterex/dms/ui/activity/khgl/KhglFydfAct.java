/*
 * Shows a customer's fee-redemption records in a paged list with pull-to-refresh and a drop-down
 * drawer of date and status filters. initView wires the views and builds the filter chips. It then
 * selects the half-year date preset so both date fields hold text, and calls initData for page 1.
 * initData reads the customer id from the intent and the filter widgets, and posts a request
 * through DMSAsynTask. The response callback appends the returned rows to showPlanOrderDatas, the
 * list the adapter holds by reference. Applying the filter, resetting it or pulling to refresh
 * clears that list and sets mPlanOrderPageIndex back to 1 before reloading, while scrolling to the
 * bottom raises the page index and appends the next page.
 */
package com.miterex.dms.ui.activity.khgl;

import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.miterex.dms.model.CustExchange;
import com.miterex.dms.model.CustExchangeLine;
import com.miterex.dms.model.CustExchangeListModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.myapproval.MyListView;
import com.miterex.dms.ui.widget.RecyclerLinearLayoutManager;
import com.miterex.dms.ui.widget.VerticalDrawerLayout;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.adapt.CommonListAdapter;
import com.miterex.framework.core.AppR;
import com.miterex.framework.entity.CommSelModel;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Activity hosting the record list and its filter drawer; each filter chip's selected state is
 * kept as a Boolean in the chip view's tag rather than in a field.
 */
public class KhglFydfAct extends HzBaseActivity {

    private SwipeRefreshLayout swipe;
    /**
     * Date presets; entry i belongs to view rlDate(i+1), and planOrderDateListen handles indexes
     * 0, 1 and 2 by position, so the order here decides which range each chip writes.
     */
    private CommSelModel[] planOrderDateList;
    /**
     * Status choices; entry i labels views ddzt(i+1) and tvDdzt(i+1), and its code is what
     * getStateOrder joins into the Status request parameter.
     */
    private CommSelModel[] planOrderOrderStatueList;
    /**
     * Type choices behind views ddlx(i+1); the section is hidden on screen, but its chips are
     * still wired, tagged and read by getOrderType.
     */
    private CommSelModel[] planOrderOrderTypeList;
    /**
     * Guards the one-time wiring of the filter drawer inside initView.
     */
    private boolean isInitPlanOrderFilter = false;
    private VerticalDrawerLayout drawerLayoutPlanOrder;
    private TextView tvPlanOrderStartTime;
    private TextView tvPlanOrderEndTime;
    /**
     * 1-based page number sent as PageIndex; reset to 1 before every fresh load and increased only
     * by the scroll listener.
     */
    private int mPlanOrderPageIndex;
    /**
     * Footer shown while a next page is being requested; every response callback hides it again.
     */
    private View footViewPlanOrder;
    private RecyclerView rvPlanOrder;
    private MyPlanOrderAdapter planOrderAdapter;
    /**
     * Last parsed response; the scroll listener reads its Table1 to decide whether another page
     * should be requested.
     */
    private CustExchangeListModel mCustExchange;
    /**
     * Rows accumulated across pages; the adapter holds this same instance, so it is only ever
     * cleared or appended to in place, never reassigned.
     */
    private List<CustExchange> showPlanOrderDatas = new ArrayList<>();
    /**
     * Shown in place of the list when the accumulated rows are empty after a successful response.
     */
    private View emptyViewPlanOrder;

    @Override
    public int getLayoutId() {
        return R.layout.khgl_fydf;
    }

    @Override
    public void initView() {
        setBtnBack();

        TextView tvTitle = (TextView) findViewById(R.id.txtTop);
        tvTitle.setText("费用兑付");

        // Paging starts at page 1; onRefresh and goPlanOrderFirstPage reset to the same value.
        mPlanOrderPageIndex = 1;
        rvPlanOrder = (RecyclerView) findViewById(R.id.recyclerView);
        rvPlanOrder.setLayoutManager(new RecyclerLinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        // 空视图和加载更多
        emptyViewPlanOrder = findViewById(R.id.emptyView);
        footViewPlanOrder = findViewById(R.id.footView);
        // Because the adapter keeps a reference to showPlanOrderDatas, later clear and addAll
        // calls on that list only need notifyDataSetChanged to show.
        planOrderAdapter = new MyPlanOrderAdapter(showPlanOrderDatas);
        rvPlanOrder.setAdapter(planOrderAdapter);

        drawerLayoutPlanOrder = (VerticalDrawerLayout) findViewById(R.id.drawerLayout);
        // The filter header toggles the drawer: closes it when open, opens it otherwise.
        findViewById(R.id.llFilter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerLayoutPlanOrder.isDrawerOpen()) {
                    drawerLayoutPlanOrder.closeDrawer();
                } else {
                    drawerLayoutPlanOrder.openDrawerView();
                }
            }
        });

        // 下拉刷新
        swipe = (SwipeRefreshLayout) findViewById(R.id.swipe);
        swipe.setProgressBackgroundColorSchemeResource(android.R.color.white);// 设置下拉刷新的背景颜色
        swipe.setColorSchemeResources(R.color.refresh_color1, R.color.refresh_color2, R.color.refresh_color3);// 设置下拉刷新的图标颜色
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is emptied before the request, so the callback appends page 1 onto an
                // empty list instead of onto old rows.
                showPlanOrderDatas.clear();
                planOrderAdapter.notifyDataSetChanged();
                mPlanOrderPageIndex = 1;
                // Passes false to task.setShow, unlike the initial load and the filter buttons,
                // which pass true.
                initData(false);
                // The refresh spinner is stopped after a fixed 1500 ms rather than when the
                // response arrives, so it can stop before or after the data appears.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipe.setRefreshing(false);
                    }
                }, 1500);
            }
        });

        if (!isInitPlanOrderFilter) {
            isInitPlanOrderFilter = true;
            // The filter views are looked up here, and initData reads the two date fields on every
            // load.
            tvPlanOrderStartTime = (TextView) findViewById(R.id.tvStartDate);
            tvPlanOrderEndTime = (TextView) findViewById(R.id.tvEndDate);
            planOrderDateList = new CommSelModel[]{new CommSelModel<>("1", "本月"), new CommSelModel<>("2", "上月"), new CommSelModel<>("3", "半年内")};
            planOrderOrderStatueList = new CommSelModel[]{new CommSelModel<>("1", "保存"), new CommSelModel<>("2", "审核"), new CommSelModel<>("3", "部分完成"), new CommSelModel<>("4", "全部完成"), new CommSelModel<>("9", "终止")};
            planOrderOrderTypeList = new CommSelModel[]{new CommSelModel<>("56", "订购订单"), new CommSelModel<>("156", "实物折扣池")};

            // Holds the third preset view so it can be clicked as the default now and again by the
            // reset button.
            View rlDate3 = null;
            for (int i = 0; i < planOrderDateList.length; i++) {
                View view = findViewById(AppR.getId("rlDate" + (i + 1)));
                view.setOnClickListener(planOrderDateListen);
                if (i == 2) {
                    rlDate3 = view;
                }
                // Every preset starts unselected; planOrderDateListen casts the tag to boolean, so
                // the tag has to be set before any click reaches it.
                view.setTag(false);
            }
            // Clicking the half-year preset fills both date fields before the initData(true) call
            // at the end of initView reads them; without this the first request would carry
            // whatever text the layout gives those fields.
            rlDate3.performClick();

            ((LinearLayout) findViewById(R.id.llStartDate)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds a fresh date picker on each tap of the start-date row.
                    TimePickerView pvTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {//选中事件回调
                            // A hand-picked start date clears every preset chip, both tag and
                            // look, so no preset appears selected for a custom range.
                            tvPlanOrderStartTime.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                            for (int i = 0; i < planOrderDateList.length; i++) {
                                View view = findViewById(AppR.getId("rlDate" + (i + 1)));
                                view.setTag(false);
                                setState(view, false, 2);
                            }

                        }
                    }).build();
                    // The picker opens on the date currently shown in the field, parsed with the
                    // same yyyy-MM-dd pattern the field is written in.
                    pvTime.setDate(DateUtil.dateToCalendar(DateUtil.getDate(tvPlanOrderStartTime.getText().toString(), "yyyy-MM-dd")));
                    pvTime.show();
                }
            });
            ((LinearLayout) findViewById(R.id.llEndDate)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TimePickerView pvTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {//选中事件回调
                            // Same as the start picker: writes the end date, then clears all
                            // preset chips.
                            tvPlanOrderEndTime.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                            for (int i = 0; i < planOrderDateList.length; i++) {
                                View view = findViewById(AppR.getId("rlDate" + (i + 1)));
                                view.setTag(false);
                                setState(view, false, 2);
                            }
                        }
                    }).build();
                    pvTime.setDate(DateUtil.dateToCalendar(DateUtil.getDate(tvPlanOrderEndTime.getText().toString(), "yyyy-MM-dd")));
                    pvTime.show();
                }
            });
            // 订单状态
            for (int i = 0; i < planOrderOrderStatueList.length; i++) {
                View v1 = findViewById(AppR.getId("ddzt" + (i + 1)));
                TextView textView = (TextView) findViewById(AppR.getId("tvDdzt" + (i + 1)));
                textView.setText(planOrderOrderStatueList[i].text);
                v1.setOnClickListener(planOrderOrderlisten);
                v1.setTag(false);
            }

            // 订单类型
            findViewById(R.id.llDdlxTitle).setVisibility(View.GONE);
            findViewById(R.id.ddlx).setVisibility(View.GONE);
            for (int i = 0; i < planOrderOrderTypeList.length; i++) {
                View v1 = findViewById(AppR.getId("ddlx" + (i + 1)));
                TextView textView = (TextView) findViewById(AppR.getId("tvDdlx" + (i + 1)));
                textView.setText(planOrderOrderTypeList[i].text);
                v1.setOnClickListener(planOrderOrderlisten);
                v1.setTag(false);
            }

            findViewById(R.id.tvSure).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Apply button: closes the drawer, clears the rows and reloads page 1 with the
                    // current filters.
                    goPlanOrderFirstPage();
                }
            });

            final View finalRlDate1 = rlDate3;
            findViewById(R.id.tvCz).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Refills the dates with the half-year range; because planOrderDateListen
                    // toggles the tag, the chip ends up unselected if it was already selected,
                    // though the dates are still written.
                    finalRlDate1.performClick();

                    // Every status chip is returned to unselected, both look and tag, so
                    // getStateOrder falls back to all codes.
                    for (int i = 0; i < planOrderOrderStatueList.length; i++) {
                        View v1 = findViewById(AppR.getId("ddzt" + (i + 1)));
                        setState(v1, false, 2);
                        v1.setTag(false);
                    }
                    // Type chips are cleared the same way, so getOrderType falls back to all
                    // codes.
                    for (int i = 0; i < planOrderOrderTypeList.length; i++) {
                        View v1 = findViewById(AppR.getId("ddlx" + (i + 1)));
                        setState(v1, false, 2);
                        v1.setTag(false);
                    }

                    // Reloads page 1 after the reset, with the progress indicator shown.
                    goPlanOrderFirstPage();
                }
            });

        }

        // First load runs on every initView call, with the progress indicator shown.
        initData(true);
    }

    // 合计时间查询条件
    private View.OnClickListener planOrderDateListen = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean selected = (boolean) v.getTag();
            selected = !selected;
            v.setTag(selected);
            setState(v, selected, 2);

            for (int i = 0; i < planOrderDateList.length; i++) {
                View v1 = findViewById(AppR.getId("rlDate" + (i + 1)));
                if (v.getId() == v1.getId()) {
                    // This month: day 1 of the current month up to today; adding 0 months leaves
                    // the calendar on today before the day is set to 1.
                    if (i == 0) {// 本月
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Calendar ca = Calendar.getInstance();//
                        ca.add(Calendar.MONTH, 0);
                        ca.set(Calendar.DAY_OF_MONTH, 1);
                        String firstday = sdf.format(ca.getTime());
                        tvPlanOrderStartTime.setText(StrUtil.nullToStr(firstday));

                        tvPlanOrderEndTime.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                    } else if (i == 1) {// 上月
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Calendar ca = Calendar.getInstance();//
                        // Last month starts on day 1 of the previous month; Calendar.add rolls the
                        // year back when run in January.
                        ca.add(Calendar.MONTH, -1);
                        ca.set(Calendar.DAY_OF_MONTH, 1);
                        String firstday = sdf.format(ca.getTime());
                        tvPlanOrderStartTime.setText(StrUtil.nullToStr(firstday));

                        // A fresh calendar is taken because ca now sits on day 1; getActualMaximum
                        // gives the previous month's length, for example 30 when run in May, or 28
                        // or 29 when run in March.
                        ca = Calendar.getInstance();//
                        ca.add(Calendar.MONTH, -1);
                        ca.set(Calendar.DAY_OF_MONTH, ca.getActualMaximum(Calendar.DAY_OF_MONTH));
                        String lastday = sdf.format(ca.getTime());
                        tvPlanOrderEndTime.setText(StrUtil.nullToStr(lastday));
                    } else if (i == 2) {// 半年内
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Calendar ca = Calendar.getInstance();//
                        // Half year: six months back, day 1, so run in March the start is day 1 of
                        // the previous year's September, and the end is today.
                        ca.add(Calendar.MONTH, -6);
                        ca.set(Calendar.DAY_OF_MONTH, 1);
                        String firstday = sdf.format(ca.getTime());
                        tvPlanOrderStartTime.setText(StrUtil.nullToStr(firstday));

                        tvPlanOrderEndTime.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                    }
                } else {
                    // Every other preset is unselected, so at most one date chip shows as
                    // selected.
                    v1.setTag(false);
                    setState(v1, false, 2);
                }
            }
        }
    };

    // 订单状态、类型
    private View.OnClickListener planOrderOrderlisten = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean selected = (boolean) v.getTag();
            selected = !selected;
            v.setTag(selected);
            setState(v, selected, 1);
        }
    };

    /**
     * Loads page mPlanOrderPageIndex with the current filters; isShow is passed to task.setShow.
     * Rows are appended, so a caller wanting page 1 must clear showPlanOrderDatas first.
     */
    private void initData(final boolean isShow) {
        String orderType = getOrderType();
        // The customer id comes from the launching intent's "CustomerID" extra.
        String custId = getIntent().getStringExtra("CustomerID");

        String stateOrder = getStateOrder();

        // Date texts are sent as they stand, in the yyyy-MM-dd form the presets and pickers write.
        String beginDate = tvPlanOrderStartTime.getText().toString();
        String endDate = tvPlanOrderEndTime.getText().toString();

        // The method name for the call comes from DMSGlobalService.getAPIDownLoadReport.
        String method = DMSGlobalService.getAPIDownLoadReport(activity);
        // 提交
        BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{new TableModel("SFA_SyncDown_Customer_exchange_List")
                .addParams("CustomerId", custId).addParams("Status", stateOrder).addParams("bgndate", beginDate)
                .addParams("enddate", endDate).addParams("filter", "").addParams("PageIndex", mPlanOrderPageIndex)});

        // The request model is serialized with Gson, logged, and the same JSON string is handed to
        // the task as its body.
        Gson gson = new GsonBuilder().create();
        String json = gson.toJson(baseReqModel);
        Log.i("ok", "body:" + json);

        DMSAsynTask task = DMSAsynTask.create(activity);
        task.setShow(isShow);
        task.addLoginComm().setParameter(method).setParameterBody(json)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult dataResult) {

                    }

                    @Override
                    public void processing(final DataResult dataResult) {
                        // The drawer is closed and the footer hidden after every response, success
                        // or failure.
                        if (drawerLayoutPlanOrder != null) {
                            drawerLayoutPlanOrder.closeDrawer();
                        }
                        footViewPlanOrder.setVisibility(View.GONE);
                        if (dataResult.isResult()) {
                            // jsonToObj parses the raw result into a BaseResModel<BaseModel>,
                            // which is then read back through getDatas.
                            DMSGlobalService.jsonToObj(dataResult, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());
                            BaseResModel<BaseModel> baseResModel = (BaseResModel<BaseModel>) dataResult.getDatas();
                            if (!dataResult.isResult()) {
                                DialogUtil.showToast(dataResult.getInfo());
                            } else {
                                if (baseResModel.isResult()) {
                                    // mCustExchange.initData() runs on the parsed model before its
                                    // Table rows are appended to the shared list.
                                    mCustExchange = baseResModel.getData().SFA_SyncDown_Customer_exchange_List;
                                    mCustExchange.initData();
                                    showPlanOrderDatas.addAll(mCustExchange.Table);

                                    // The empty view depends on the whole accumulated list, so an
                                    // empty later page leaves the rows already loaded on screen.
                                    if (showPlanOrderDatas != null && showPlanOrderDatas.size() > 0) {
                                        emptyViewPlanOrder.setVisibility(View.GONE);
                                        rvPlanOrder.setVisibility(View.VISIBLE);
                                        planOrderAdapter.notifyDataSetChanged();
                                    } else {
                                        emptyViewPlanOrder.setVisibility(View.VISIBLE);
                                        rvPlanOrder.setVisibility(View.GONE);
                                    }
                                } else {
                                    DialogUtil.showToast(baseResModel.getErrorMsg());
                                }
                            }

                        } else {
                            DialogUtil.showToast(dataResult.getInfo());
                        }

                        // The total in tvPageInfo sums RPAmount over every row loaded so far, not
                        // only this page, and is recomputed even after a failed request; rows of
                        // 1200.5 and 300 give num2thousand00 of "1500.5" after the "共¥" prefix.
                        double discountAmount1 = 0;
                        for (CustExchange item : showPlanOrderDatas) {
                            discountAmount1 += item.RPAmount;
                        }
                        TextView tvPageInfo = (TextView) findViewById(R.id.tvPageInfo);
                        tvPageInfo.setText("共¥" + StrUtil.num2thousand00(discountAmount1 + ""));
                    }

                }).execute("");

        // setOnScrollListener keeps a single listener, so each initData call replaces the listener
        // set by the previous load, which resets isSlidingToLast to false.
        rvPlanOrder.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // True only when the last scroll step moved down, so a tap or upward scroll that ends
            // at the bottom does not trigger paging.
            boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // 当不滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 获取最后一个可见的ItemPosition
                    int lastVisibleItem = manager.findLastVisibleItemPosition();
                    // Paging fires when scrolling stops with the last item visible after a
                    // downward scroll.
                    int totalItemCount = manager.getItemCount();
                    // 判断是否滚动到底部
                    if (lastVisibleItem == (totalItemCount - 1) && isSlidingToLast) {
                        // 加载更多功能的代码
                        if (mCustExchange != null && mCustExchange.Table1 != null && mCustExchange.Table1.get(0).IsLastPage == 1) {
                            footViewPlanOrder.setVisibility(View.VISIBLE);
                            mPlanOrderPageIndex++;
                            initData(false);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy>0:向下滚动,dy<0:向上滚动
                if (dy > 0) {
                    // 大于0表示正在向下滚动
                    isSlidingToLast = true;
                } else {
                    // 小于等于0 表示停止或向上滚动
                    isSlidingToLast = false;
                }

            }
        });

    }

    /**
     * Styles a chip by its child view tagged "text", which every chip layout must contain: white
     * text and one background when selected, the describe color and another when not; type 1 is
     * passed for status and type chips, 2 for date chips.
     */
    private void setState(View v, boolean selected, int type) {
        TextView textView = (TextView) v.findViewWithTag("text");
        if (selected) {
            textView.setTextColor(getResources().getColor(R.color.white));
            if (type == 1) {// 订单
                textView.setBackgroundResource(R.drawable.shape_filter_round2);
            } else {// 日期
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
     * Joins the codes of selected type chips with commas, or all codes when none is selected: none
     * gives "56,156", only ddlx2 gives "156". Each chip's tag must already hold a Boolean.
     */
    private String getOrderType() {
        StringBuffer sbType = new StringBuffer();
        StringBuffer sbTypeAll = new StringBuffer();
        for (int i = 0; i < planOrderOrderTypeList.length; i++) {
            View view = findViewById(AppR.getId("ddlx" + (i + 1)));
            boolean b = (boolean) view.getTag();
            if (b) {
                if (sbType.length() > 0) {
                    sbType.append(",");
                }
                sbType.append(planOrderOrderTypeList[i].code);
            }
            if (sbTypeAll.length() > 0) {
                sbTypeAll.append(",");
            }
            sbTypeAll.append(planOrderOrderTypeList[i].code);
        }
        // An empty selection is widened to every code rather than sent as an empty string.
        if (TextUtils.isEmpty(sbType.toString())) {
            sbType.append(sbTypeAll);
        }

        return sbType.toString();
    }

    /**
     * Same scheme for status chips: ddzt2 and ddzt4 selected give "2,4", none selected gives
     * "1,2,3,4,9".
     */
    private String getStateOrder() {
        StringBuffer sbState = new StringBuffer();
        StringBuffer sbStateAll = new StringBuffer();
        for (int i = 0; i < planOrderOrderStatueList.length; i++) {
            View view = findViewById(AppR.getId("ddzt" + (i + 1)));
            boolean b = (boolean) view.getTag();
            if (b) {
                if (sbState.length() > 0) {
                    sbState.append(",");
                }
                sbState.append(planOrderOrderStatueList[i].code);
            }
            if (sbStateAll.length() > 0) {
                sbStateAll.append(",");
            }
            sbStateAll.append(planOrderOrderStatueList[i].code);
        }
        if (TextUtils.isEmpty(sbState.toString())) {
            sbState.append(sbStateAll);
        }

        return sbState.toString();
    }

    /**
     * Shared by the apply and reset buttons: closes the drawer if open, empties the rows, tells
     * the adapter, and reloads page 1 with the indicator shown.
     */
    private void goPlanOrderFirstPage() {
        if (drawerLayoutPlanOrder.isDrawerOpen()) {
            drawerLayoutPlanOrder.closeDrawer();
        }

        mPlanOrderPageIndex = 1;
        // The adapter is told before the request so the old rows leave the screen while page 1
        // loads.
        if (showPlanOrderDatas != null) {
            showPlanOrderDatas.clear();
        }
        planOrderAdapter.notifyDataSetChanged();
        initData(true);
    }

    /**
     * Binds each fee record to a card with amounts, a status icon, a fold toggle and a nested list
     * of its detail lines.
     */
    private class MyPlanOrderAdapter extends RecyclerView.Adapter<MyPlanOrderAdapter.ViewHolder> {

        /**
         * The same list instance as showPlanOrderDatas, so the activity's clear and addAll calls
         * change what this adapter shows.
         */
        private List<CustExchange> mDatas;

        public MyPlanOrderAdapter(List<CustExchange> datas) {
            mDatas = datas;
        }

        @Override
        public MyPlanOrderAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cust_fydf_item, viewGroup, false);
            MyPlanOrderAdapter.ViewHolder holder = new MyPlanOrderAdapter.ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(final MyPlanOrderAdapter.ViewHolder holder, int position) {
            // The position indexes the shared list directly, so the list must not change without
            // notifyDataSetChanged.
            final CustExchange obj = mDatas.get(position);

            holder.tvDiscounttypename.setText(StrUtil.nullToStr(obj.fbookname));
            holder.tvDiscountcostid.setText(StrUtil.nullToStr(obj.exchangecode));

            // RPAmount and leftrpamount are shown with the "¥" prefix through num2thousand00, the
            // same formatter the total line uses.
            holder.tvRebateqty.setText("¥" + StrUtil.num2thousand00(obj.RPAmount + ""));
            holder.tvUnrebateqty.setText("¥" + StrUtil.num2thousand00(obj.leftrpamount + ""));

            // 订单状态
            if (obj.status == 1) {
                holder.ivDgState.setImageResource(R.drawable.icon_state_save);
            } else if (obj.status == 2) {
                holder.ivDgState.setImageResource(R.drawable.icon_state_audit);
            } else if (obj.status == 3) {
                holder.ivDgState.setImageResource(R.drawable.icon_state_bfwc);
            } else if (obj.status == 4) {
                holder.ivDgState.setImageResource(R.drawable.icon_state_qbwc);
            } else if (obj.status == 9) {
                holder.ivDgState.setImageResource(R.drawable.icon_state_zz);
            }

            // The fold state is stored on the item, so a recycled holder shows each record as the
            // user left it.
            if (obj.isHide) {// 收起
                holder.llAdd.setVisibility(View.GONE);
                holder.tvPlanOrderUdTxt.setText("展开");
                holder.ivPlanOrderUdImg.setImageResource(R.drawable.unfold);
            } else {// 展开
                holder.llAdd.setVisibility(View.VISIBLE);
                holder.tvPlanOrderUdTxt.setText("收起");
                holder.ivPlanOrderUdImg.setImageResource(R.drawable.put_away);
            }
            // The click flips the item's flag and updates this holder's views directly, without
            // notifying the adapter.
            holder.llPlanOrderUd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (obj.isHide) {// 收起
                        obj.isHide = false;
                        holder.llAdd.setVisibility(View.VISIBLE);
                        holder.tvPlanOrderUdTxt.setText("收起");
                        holder.ivPlanOrderUdImg.setImageResource(R.drawable.put_away);
                    } else {// 展开
                        obj.isHide = true;
                        holder.llAdd.setVisibility(View.GONE);
                        holder.tvPlanOrderUdTxt.setText("展开");
                        holder.ivPlanOrderUdImg.setImageResource(R.drawable.unfold);
                    }
                }
            });

            // 明细行
            CommonListAdapter scrqAdapter = new CommonListAdapter<CustExchangeLine>(activity, obj.lines, R.layout.cust_fydy_scrq_item) {
                @Override
                public void convert(com.miterex.dms.util.adapt.ViewHolder viewHolder, CustExchangeLine exchangeLine, int position, View view) {
                    // Each line shows its item code and name separated by two spaces, with its
                    // amount and remaining amount below.
                    viewHolder.setText(R.id.tvItemname, StrUtil.nullToStr(exchangeLine.wsItemCode) + "  " + StrUtil.nullToStr(exchangeLine.itemname));
                    viewHolder.setText(R.id.tvPrice, "¥" + StrUtil.num2thousand00(exchangeLine.RPAmount + ""));
                    viewHolder.setText(R.id.tvBalance, "¥" + StrUtil.num2thousand00(exchangeLine.leftrpamount + ""));
                }
            };
            holder.lvScrqDetail.setAdapter(scrqAdapter);
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        /**
         * Looks up the card's views once per holder so binding only sets their content.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            /**
             * Container of the detail lines, shown or hidden by the fold toggle.
             */
            public LinearLayout llAdd;
            public LinearLayout llPlanOrderUd;
            public TextView tvPlanOrderUdTxt;
            public ImageView ivPlanOrderUdImg;

            public TextView tvDiscounttypename;// 费用类型
            public TextView tvDiscountcostid;//单据编号
            public TextView tvRebateqty;//费用金额
            public TextView tvUnrebateqty;//费用余额
            public ImageView ivDgState;
            /**
             * Nested list filled with the record's detail lines in onBindViewHolder.
             */
            public MyListView lvScrqDetail;

            public ViewHolder(View v) {
                super(v);

                llAdd = (LinearLayout) v.findViewById(R.id.llAdd);
                llPlanOrderUd = (LinearLayout) v.findViewById(R.id.llPlanOrderUd);
                tvPlanOrderUdTxt = (TextView) v.findViewById(R.id.tvPlanOrderUdTxt);
                ivPlanOrderUdImg = (ImageView) v.findViewById(R.id.ivPlanOrderUdImg);

                tvDiscounttypename = (TextView) v.findViewById(R.id.tvDiscounttypename);
                tvDiscountcostid = (TextView) v.findViewById(R.id.tvDiscountcostid);
                tvRebateqty = (TextView) v.findViewById(R.id.tvRebateqty);
                tvUnrebateqty = (TextView) v.findViewById(R.id.tvUnrebateqty);

                ivDgState = (ImageView) v.findViewById(R.id.ivDgState);
                lvScrqDetail = (MyListView) v.findViewById(R.id.lvScrqDetail);
            }
        }
    }

}
