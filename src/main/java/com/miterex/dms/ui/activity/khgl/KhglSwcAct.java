/*
 * Shows a filterable, paged list of one customer's plan orders, keyed by the CustomerID extra of
 * the launching Intent. Filter options in a vertical drawer keep their on/off state as a Boolean
 * view tag. getOrderType and getStateOrder turn those tags into comma lists, and the two date text
 * views hold the range as yyyy-MM-dd text. initData packs these values and the page index into a
 * TableModel request, sends it through DMSAsynTask and appends the returned rows to
 * showPlanOrderDatas, the one list the adapter reads. Page 1 is requested after that list is
 * cleared, later pages by scrolling to its end, and each order card expands to show its lines.
 */
package com.miterex.dms.ui.activity.khgl;

import android.content.Intent;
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
import com.miterex.dms.model.CustPlanOrder;
import com.miterex.dms.model.CustPlanOrderLine;
import com.miterex.dms.model.CustPlanOrderModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.widget.RecyclerLinearLayoutManager;
import com.miterex.dms.ui.widget.VerticalDrawerLayout;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.NumUtil;
import com.miterex.framework.core.AppR;
import com.miterex.framework.entity.CommSelModel;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 实物池
 */
public class KhglSwcAct extends HzBaseActivity {
    // 无数据时候 显示
    private View emptyViewPlanOrder, footViewPlanOrder;

    /**
     * Pull-to-refresh container; its spinner is hidden by a timer, not by the arrival of the
     * response.
     */
    private SwipeRefreshLayout swipe;
    private RecyclerView rvPlanOrder;
    private MyPlanOrderAdapter planOrderAdapter;
    /**
     * Last parsed response; only its Table1 paging flag is read later, by the scroll listener, to
     * decide whether another page is fetched.
     */
    private CustPlanOrderModel mCustPlanOrder;
    /**
     * One-based page sent as PageIndex; it is reset to 1 whenever the list is cleared and raised
     * only by the scroll listener.
     */
    private int mPlanOrderPageIndex;
    // Only the response of the latest request is applied.
    private int mPlanOrderRequestSeq;
    /**
     * True from sending a request until the latest response is processed; while true, reaching the
     * end of the list does not start another page.
     */
    private boolean isPlanOrderLoading = false;
    private VerticalDrawerLayout drawerLayoutPlanOrder;

    //时间选择
    private CommSelModel[] planOrderDateList;
    //单据状态选择
    private CommSelModel[] planOrderOrderStatueList;
    //单据类型选择    56：订购订单     156：实物折扣池
    private CommSelModel[] planOrderOrderTypeList;
    //起始时间
    private TextView tvPlanOrderStartTime;
    /**
     * End of the range, filled like the start by a preset date option or by the picker; both texts
     * go into the request as they stand.
     */
    private TextView tvPlanOrderEndTime;
    //筛选条件是否已初始化
    private boolean isInitPlanOrderFilter = false;
    //界面显示数据集
    private List<CustPlanOrder> showPlanOrderDatas = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.khgl_swc;
    }

    @Override
    public void initView() {
        setBtnBack();
        TextView txtTitle = findViewById(R.id.txtTop);
        txtTitle.setText("实物池");
        mPlanOrderPageIndex = 1;
        rvPlanOrder = findViewById(R.id.recyclerView);
        rvPlanOrder.setLayoutManager(new RecyclerLinearLayoutManager(this.activity, LinearLayoutManager.VERTICAL, false));
        emptyViewPlanOrder = findViewById(R.id.emptyView);
        footViewPlanOrder = findViewById(R.id.footView);
        //创建adapter并且设置
        planOrderAdapter = new MyPlanOrderAdapter(this.showPlanOrderDatas);
        // The adapter is given showPlanOrderDatas itself, so later clear and addAll calls on that
        // list change what it shows; the list must be mutated, never replaced.
        rvPlanOrder.setAdapter(planOrderAdapter);
        drawerLayoutPlanOrder = findViewById(R.id.drawerLayout);
        // The filter bar toggles the drawer between open and closed.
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
        swipe = findViewById(R.id.swipe);
        swipe.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipe.setColorSchemeResources(R.color.refresh_color1, R.color.refresh_color2, R.color.refresh_color3);
        // 设置加载监听器
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //将界面添加的子节点全部清空
                showPlanOrderDatas.clear();
                // Clearing first keeps the new page 1 from being appended to the old rows; the
                // refresh request passes false, so no progress display covers the list.
                planOrderAdapter.notifyDataSetChanged();
                mPlanOrderPageIndex = 1;
                initData(false);
                // 延时设置为不刷新状态，将下拉进度收起来
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The spinner closes 1500 ms after the pull, whether or not the response
                        // has come back.
                        swipe.setRefreshing(false);
                    }
                }, 1500);
            }
        });
        //初始化筛选条件
        if (!this.isInitPlanOrderFilter) {
            //筛选条件初始化标记设置
            this.isInitPlanOrderFilter = true;
            //日期初始化
            tvPlanOrderStartTime = findViewById(R.id.tvStartDate);
            // Both date views are assigned before the default date click below, because that click
            // writes into them.
            tvPlanOrderEndTime = findViewById(R.id.tvEndDate);
            // Presets are matched by position: index 0, 1 and 2 pick the branches in
            // planOrderDateListen, so reordering this array changes which range each option sets.
            planOrderDateList = new CommSelModel[]{
                    new CommSelModel<>("1", "本月"),
                    new CommSelModel<>("2", "上月"),
                    new CommSelModel<>("3", "半年内")};
            //单据状态初始化
            planOrderOrderStatueList = new CommSelModel[]{
                    new CommSelModel<>("1", "保存"),
                    new CommSelModel<>("2", "审核"),
                    new CommSelModel<>("3", "部分完成"),
                    new CommSelModel<>("4", "全部完成"),
                    new CommSelModel<>("9", "终止")
            };
            //单据类型初始化
            planOrderOrderTypeList = new CommSelModel[]{
                    new CommSelModel<>("56", "订购订单"),
                    new CommSelModel<>("156", "实物折扣池")
            };
            //日期的点击事件设置
            int length = planOrderDateList.length;
            View defaultClickView = null;
            // Each preset view is found by the id name rlDate1 to rlDateN, so the layout needs one
            // such id per preset. Every tag starts as false because the listeners cast it back to
            // boolean.
            for (int i = 0; i < length; i++) {
                View view = findViewById(AppR.getId("rlDate" + (i + 1)));
                view.setOnClickListener(planOrderDateListen);
                // The last preset, 半年内, is kept as the default selection and is clicked once the
                // loop ends.
                if (i == length - 1)
                    defaultClickView = view;
                view.setTag(false);
            }
            //设置默认选择
            defaultClickView.performClick();
            //开始时间点击事件
            findViewById(R.id.llStartDate).setOnClickListener(new View.OnClickListener() {
                // Opening the picker parses the current start text back into a date, which relies
                // on the text being yyyy-MM-dd as the default preset writes it.
                @Override
                public void onClick(View v) {
                    // 时间选择器
                    TimePickerView pvTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {//选中事件回调
                            // A picked date replaces only the start and the end keeps its value;
                            // every preset loses its highlight because the range no longer matches
                            // one.
                            tvPlanOrderStartTime.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                            //将时间的按钮置无效
                            for (int i = 0; i < planOrderDateList.length; i++) {
                                View dateView = findViewById(AppR.getId("rlDate" + (i + 1)));
                                //刷新状态
                                dateView.setTag(false);
                                setState(dateView, false, 2);
                            }
                        }
                    }).build();
                    pvTime.setDate(DateUtil.dateToCalendar(DateUtil.getDate(tvPlanOrderStartTime.getText().toString(), "yyyy-MM-dd")));
                    pvTime.show();
                }
            });
            //结束时间
            findViewById(R.id.llEndDate).setOnClickListener(new View.OnClickListener() {
                // Works like the start picker, but reads and writes the end date.
                @Override
                public void onClick(View v) {
                    // 时间选择器
                    TimePickerView pvTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {//选中事件回调
                            tvPlanOrderEndTime.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                            //将时间的按钮置无效
                            for (int i = 0; i < planOrderDateList.length; i++) {
                                View dateView = findViewById(AppR.getId("rlDate" + (i + 1)));
                                //刷新状态
                                dateView.setTag(false);
                                setState(dateView, false, 2);
                            }
                        }
                    }).build();
                    pvTime.setDate(DateUtil.dateToCalendar(DateUtil.getDate(tvPlanOrderEndTime.getText().toString(), "yyyy-MM-dd")));
                    pvTime.show();
                }
            });
            //单据状态
            int statusLength = planOrderOrderStatueList.length;
            // Status option k (ids ddztk and tvDdztk) takes its label from entry k-1; for example,
            // ddzt5 shows the entry with code 9. getStateOrder reads the options in the same
            // order.
            for (int i = 0; i < statusLength; i++) {
                View itemView = findViewById(AppR.getId("ddzt" + (i + 1)));
                TextView tvText = findViewById(AppR.getId("tvDdzt" + (i + 1)));
                tvText.setText(planOrderOrderStatueList[i].text);
                itemView.setOnClickListener(planOrderOrderlisten);
                itemView.setTag(false);
            }
            //单据类型
            int typeLength = planOrderOrderTypeList.length;
            // Type options follow the same pattern: ddlx1 maps to code 56 and ddlx2 to code 156.
            for (int i = 0; i < typeLength; i++) {
                View itemView = findViewById(AppR.getId("ddlx" + (i + 1)));
                TextView tvText = findViewById(AppR.getId("tvDdlx" + (i + 1)));
                tvText.setText(planOrderOrderTypeList[i].text);
                itemView.setOnClickListener(planOrderOrderlisten);
                itemView.setTag(false);
            }
            //确定事件处理,查询
            findViewById(R.id.tvSure).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirm runs the query from page 1 with whatever the drawer now shows.
                    goPlanOrderFirstPage();
                }
            });
            //重置事件处理
            final View defaultClickViewFinal = defaultClickView;
            findViewById(R.id.tvCz).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //默认时间按钮点击选择
                    defaultClickViewFinal.setTag(false);
                    // The tag is forced to false first because the click handler toggles it.
                    // Without this step, a preset that is already selected would be switched off;
                    // with it, the default always ends selected and the range is set to half a
                    // year again.
                    defaultClickViewFinal.performClick();
                    //重置单据状态和单据类型按钮
                    int statusLength = planOrderOrderStatueList.length;
                    // Status and type options lose their highlight and tag, so both query lists
                    // fall back to all codes.
                    for (int i = 0; i < statusLength; i++) {
                        View itemView = findViewById(AppR.getId("ddzt" + (i + 1)));
                        setState(itemView, false, 2);
                        itemView.setTag(false);
                    }
                    int typeLength = planOrderOrderTypeList.length;
                    for (int i = 0; i < typeLength; i++) {
                        View itemView = findViewById(AppR.getId("ddlx" + (i + 1)));
                        setState(itemView, false, 2);
                        itemView.setTag(false);
                    }
                    //查询
                    goPlanOrderFirstPage();
                }
            });
        }
        // The first load shows the progress display; it must come after the filter setup because
        // initData reads the date texts and the option tags.
        initData(true);
    }

    /**
     * Sends one query for mPlanOrderPageIndex with the current filter and appends the rows it
     * returns; callers clear the list first when they start from page 1. isShow tells DMSAsynTask
     * whether to show its progress display.
     */
    private void initData(boolean isShow) {
        //1、准备参数
        String t1OrderType = getOrderType();
        Intent intent = getIntent();
        // CustomerID is read from the launching Intent on every call, so each page and each
        // refresh queries the same customer.
        final String t1Customerid = intent.getStringExtra("CustomerID");
        String t1Status = getStateOrder();
        String t1Bgndate = tvPlanOrderStartTime.getText().toString();
        String t1Enddate = tvPlanOrderEndTime.getText().toString();
        String apiUrl = DMSGlobalService.getAPIDownLoadReport(this.activity);
        // Parameter names are sent as written, filter is always empty, and PageIndex carries the
        // current page, for example 3 after two load-more scrolls.
        TableModel tableModel = new TableModel("Down_Customer_PlanOrder_Header_List")
                .addParams("CustomerId", t1Customerid)
                .addParams("OrderType", t1OrderType)
                .addParams("Status", t1Status)
                .addParams("bgndate", t1Bgndate)
                .addParams("enddate", t1Enddate)
                .addParams("filter", "")
                .addParams("PageIndex", mPlanOrderPageIndex);
        BaseReqModel loginBaseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{tableModel});
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(loginBaseReqModel);
        // The full request body is written to the log under the tag ok.
        Log.i("ok", "body:" + body);
        // 2、请求数据
        final int requestSeq = ++mPlanOrderRequestSeq;
        // requestSeq above is pre-incremented, so the first request gets 1. If a refresh sends
        // request 3 while page request 2 is still out, only the response to 3 passes the check in
        // processing.
        isPlanOrderLoading = true;
        DMSAsynTask task = DMSAsynTask.create(this.activity);
        // Refresh and load-more pass false, so only the initial load and confirm show the progress
        // display.
        task.setShow(isShow);
        task.addLoginComm().setParameter(apiUrl).setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult dataResult) {

                    }

                    @Override
                    public void processing(DataResult dataResult) {
                        // A stale response returns here without touching the list, the footer or
                        // the loading flag; the response to the newer request clears the flag.
                        if (requestSeq != mPlanOrderRequestSeq) {
                            return;
                        }
                        // The drawer is closed and the load-more footer hidden on both the success
                        // and failure paths.
                        isPlanOrderLoading = false;
                        if (drawerLayoutPlanOrder != null) {
                            drawerLayoutPlanOrder.closeDrawer();
                        }
                        footViewPlanOrder.setVisibility(View.GONE);
                        //请求成功后处理数据
                        if (dataResult.isResult()) {
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            // The TypeToken carries the generic type BaseResModel<BaseModel>,
                            // which a plain class literal would lose; the parsed object is then
                            // read back through getDatas.
                            DMSGlobalService.jsonToObj(dataResult, type);
                            //解析失败时提示返回数据错误
                            BaseResModel<BaseModel> baseResModel = (BaseResModel<BaseModel>) dataResult.getDatas();
                            if (!dataResult.isResult()) {
                                DialogUtil.showToast(dataResult.getInfo());
                            } else {
                                // Transport and parsing succeeded, so the server's own result flag
                                // now decides between showing rows and showing its error message.
                                if (baseResModel.isResult()) {
                                    // 业务处理
                                    mCustPlanOrder = baseResModel.getData().Down_Customer_PlanOrder_Header_List;
                                    // initData on the response runs before its Table rows are
                                    // copied into the shared list.
                                    mCustPlanOrder.initData();
                                    // 添加数据
                                    showPlanOrderDatas.addAll(mCustPlanOrder.Table);
                                    // 判断显示notifyDataSetChanged
                                    if (showPlanOrderDatas != null && showPlanOrderDatas.size() > 0) {
                                        // Emptiness is judged on all pages loaded so far, so an
                                        // empty later page keeps the earlier rows visible.
                                        emptyViewPlanOrder.setVisibility(View.GONE);
                                        rvPlanOrder.setVisibility(View.VISIBLE);
                                        planOrderAdapter.notifyDataSetChanged();
                                    } else {
                                        emptyViewPlanOrder.setVisibility(View.VISIBLE);
                                        rvPlanOrder.setVisibility(View.GONE);
                                    }
                                } else {
                                    //数据解析成功，但是返回数据肯定有问题
                                    DialogUtil.showToast(baseResModel.getErrorMsg());
                                }
                            }
                        } else {
                            //请求后遇到的问题
                            DialogUtil.showToast(dataResult.getInfo());
                        }
                        // The count shows the rows accumulated so far, not a server total: two
                        // pages of 10 rows give 共20单合同. It is updated on failures too.
                        TextView tvDgCount = findViewById(R.id.tvPageInfo);
                        tvDgCount.setText("共" + showPlanOrderDatas.size() + "单合同");
                    }
                }).execute("");
        // setOnScrollListener keeps a single listener, so each initData call replaces the previous
        // one, and the new listener starts with isSlidingToLast set to false.
        rvPlanOrder.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Remembers whether the last scroll step moved down, so stopping at the end after
            // scrolling up does not load a page.
            boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // 获取最后一个可见的itemPosition
                int lastItemPosition = manager.findLastVisibleItemPosition();
                // A page is requested only when scrolling stops with the last row visible, the
                // last step moved down and no request is in flight. For example, with 20 rows,
                // last visible position 19 qualifies.
                int itemCount = manager.getItemCount();

                // 判断是否滚动到底部，并且是向下滚动
                if (newState == RecyclerView.SCROLL_STATE_IDLE && (lastItemPosition == (itemCount - 1)) && isSlidingToLast && !isPlanOrderLoading) {
                    //加载更多功能的代码
                    if (mCustPlanOrder != null && mCustPlanOrder.Table1 != null && mCustPlanOrder.Table1.get(0).IsLastPage == 1) {
                        // The next page is fetched only when the first Table1 row of the last
                        // response has IsLastPage equal to 1. The footer stays visible until a
                        // current response is processed.
                        footViewPlanOrder.setVisibility(View.VISIBLE);
                        // 修改翻页
                        mPlanOrderPageIndex++;
                        initData(false);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is the vertical change of this scroll step; a positive value means the
                // content moved toward later rows.
                if (dy > 0) {
                    //大于0表示，正在向下滚动
                    isSlidingToLast = true;
                } else {
                    //小于等于0 表示停止或向上滚动
                    isSlidingToLast = false;
                }
            }
        });
    }

    /**
     * Highlights or clears one filter option through its child view tagged "text", so every option
     * layout needs such a TextView. Checked gives white text on shape_filter_round2; unchecked
     * gives color_text_describe on shape_filter_round3, and type 1 and 2 lead to the same
     * drawables. It only paints; callers set the Boolean tag on the option view.
     */
    private void setState(View view, boolean isChecked, int type) {
        TextView textView = (TextView) view.findViewWithTag("text");
        if (isChecked) {
            textView.setTextColor(getResources().getColor(R.color.white));
            if (type == 1) {
                textView.setBackgroundResource(R.drawable.shape_filter_round2);
            } else {
                textView.setBackgroundResource(R.drawable.shape_filter_round2);
            }
        } else {
            //选择未选中颜色
            textView.setTextColor(getResources().getColor(R.color.color_text_describe));
            if (type == 1) {
                textView.setBackgroundResource(R.drawable.shape_filter_round3);
            } else {
                textView.setBackgroundResource(R.drawable.shape_filter_round3);
            }
        }
    }

    //时间点击事件反馈样式响应
    private View.OnClickListener planOrderDateListen = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag toggles, but the range below is written whether the option turns on or off,
            // so the date texts always hold the range of the last tapped preset.
            boolean isChecked = (boolean) v.getTag();
            isChecked = !isChecked;
            v.setTag(isChecked);
            setState(v, isChecked, 2);
            //将其他所有时间选中状态去除
            for (int i = 0; i < planOrderDateList.length; i++) {
                // Every other preset is cleared, and the tapped one is matched by view id to pick
                // its range, so the presets are mutually exclusive.
                View dateView = findViewById(AppR.getId("rlDate" + (i + 1)));
                if (v.getId() != dateView.getId()) {
                    dateView.setTag(false);
                    setState(dateView, false, 2);
                } else {
                    if (i == 0) {
                        //本月
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        // This month: the start is day 1 of the current month and the end is
                        // today.
                        Calendar calendar = Calendar.getInstance();
                        calendar.add(Calendar.MONTH, 0);
                        calendar.set(Calendar.DAY_OF_MONTH, 1);
                        String dateStr = sdf.format(calendar.getTime());
                        tvPlanOrderStartTime.setText(StrUtil.nullToStr(dateStr));
                        tvPlanOrderEndTime.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                    } else if (i == 1) {
                        //上月
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        // Last month: the start is day 1 of the previous month. A second Calendar
                        // moves back one month and takes getActualMaximum for the end, for example
                        // 28 or 29 when the previous month is February. Calendar.add clamps a day
                        // that does not exist in the target month, and the day is overwritten
                        // anyway, so a run on the 31st still gives the right bounds.
                        Calendar calendar = Calendar.getInstance();
                        calendar.add(Calendar.MONTH, -1);
                        calendar.set(Calendar.DAY_OF_MONTH, 1);
                        String dateStr = sdf.format(calendar.getTime());
                        tvPlanOrderStartTime.setText(StrUtil.nullToStr(dateStr));
                        //获取上月最后一天
                        Calendar calendar1 = Calendar.getInstance();

                        calendar1.add(Calendar.MONTH, -1);
                        calendar1.set(Calendar.DAY_OF_MONTH, calendar1.getActualMaximum(Calendar.DAY_OF_MONTH));
                        String endStr = sdf.format(calendar1.getTime());
                        tvPlanOrderEndTime.setText(StrUtil.nullToStr(endStr));
                    } else if (i == 2) {
                        //半年内
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        // Half a year: six months back, from day 1 through today; run in August,
                        // the start is the first of February.
                        Calendar calendar = Calendar.getInstance();
                        calendar.add(Calendar.MONTH, -6);
                        calendar.set(Calendar.DAY_OF_MONTH, 1);
                        String dateStr = sdf.format(calendar.getTime());
                        tvPlanOrderStartTime.setText(StrUtil.nullToStr(dateStr));
                        tvPlanOrderEndTime.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                    }
                }
            }
        }
    };
    //单据类型和单据状态的点击事件反馈样式响应
    private View.OnClickListener planOrderOrderlisten = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Type and status options only flip their Boolean tag and highlight; nothing is
            // queried until confirm, when getOrderType and getStateOrder read the tags.
            boolean isChecked = (boolean) v.getTag();
            isChecked = !isChecked;
            v.setTag(isChecked);
            setState(v, isChecked, 1);
        }
    };

    /**
     * Binds showPlanOrderDatas to order cards. Each card shows header fields, a collapsible block
     * of its order lines and a tap target that opens the detail screen.
     */
    private class MyPlanOrderAdapter extends RecyclerView.Adapter<MyPlanOrderAdapter.ViewHolder> {

        private List<CustPlanOrder> mDatas;

        public MyPlanOrderAdapter(List<CustPlanOrder> datas) {
            // Keeps the list reference, so the activity's clear and addAll calls show up after
            // notifyDataSetChanged.
            mDatas = datas;
        }

        //在这个方法里面去引入子布局item
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cust_planorder_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            //主要是设置数据
            holder.llAdd.removeAllViews();
            // Line rows from the order this holder showed before were removed just above; without
            // that step, recycled cards would pile up lines from several orders.
            final CustPlanOrder obj = mDatas.get(position);
            holder.tvFbookname.setText(StrUtil.nullToStr(obj.fbookname));
            holder.tvDgCode.setText(StrUtil.nullToStr(obj.OrderNo));
            TextView tvDgType = findViewById(R.id.tvDgType);
            // OrderType 56 gets the purple 订 label and 156 the orange 折 label, matching the codes
            // of the type filter.
            if ("56".equals(obj.OrderType)) {
                holder.tvDgType.setText("订");
                holder.tvDgType.setTextColor(getResources().getColor(R.color.color_sub_purple));
                holder.tvDgType.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_purple2));
            } else if ("156".equals(obj.OrderType)) {
                holder.tvDgType.setText("折");
                holder.tvDgType.setTextColor(getResources().getColor(R.color.color_sub_yellow));
                holder.tvDgType.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_orange2));
            }
            //单据状态： 保存、审核、部分完成、全部完成、终止
            if (obj.status == 1) {
                // Status codes 1, 2, 3, 4 and 9 each pick an icon; these are the same codes the
                // status filter sends.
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
            // The expanded or collapsed state lives in the model's isHide field, so it survives
            // view recycling and is restored on every bind.
            if (obj.isHide) {
                holder.llAdd.setVisibility(View.GONE);
                holder.tvPlanOrderUdTxt.setText("展开");
                holder.ivPlanOrderUdImg.setImageResource(R.drawable.unfold);
            } else {
                holder.llAdd.setVisibility(View.VISIBLE);
                holder.tvPlanOrderUdTxt.setText("收起");
                holder.ivPlanOrderUdImg.setImageResource(R.drawable.put_away);
            }
            holder.llPlanOrderUd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggling updates the model and this holder's views directly, without
                    // notifying the adapter.
                    if (obj.isHide) {
                        //展开
                        obj.isHide = false;
                        holder.llAdd.setVisibility(View.VISIBLE);
                        holder.tvPlanOrderUdTxt.setText("收起");
                        holder.ivPlanOrderUdImg.setImageResource(R.drawable.put_away);
                    } else {
                        //折叠
                        obj.isHide = true;
                        holder.llAdd.setVisibility(View.GONE);
                        holder.tvPlanOrderUdTxt.setText("展开");
                        holder.ivPlanOrderUdImg.setImageResource(R.drawable.unfold);
                    }
                }
            });
            //设置跳转参数
            holder.llPlanOrderDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转到详情
                    Intent intent = new Intent(KhglSwcAct.this, KhglSddetailPlanOrderAct.class);
                    // The whole order object travels in the Intent, so CustPlanOrder must be a
                    // type that putExtra accepts.
                    intent.putExtra("custPlanOrder", obj);
                    KhglSwcAct.this.startActivity(intent);
                }
            });
            //这里可以对子项视图进行赋值
            if (obj.lines != null && obj.lines.size() > 0) {
                // One sub-row is inflated per order line and added to llAdd; nothing is added for
                // a null or empty list.
                int subSize = obj.lines.size();
                for (int i = 0; i < subSize; i++) {
                    CustPlanOrderLine custPlanOrderLine = obj.lines.get(i);
                    // 子项布局
                    View view = View.inflate(activity, R.layout.cust_planorder_item_sub, null);
                    // Only the last line hides its divider.
                    if (i == subSize - 1) {
                        View viewLine = view.findViewById(R.id.fa_id_line);
                        viewLine.setVisibility(View.GONE);
                    }
                    ImageView ivMaterIcon = view.findViewById(R.id.ivMaterIcon);
                    DMSImg.create().loadImage(activity, ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), custPlanOrderLine.ThumbnailMaterPhotoURL);
                    TextView tvMaterName = view.findViewById(R.id.tvMaterName);
                    tvMaterName.setText(StrUtil.nullToStr(custPlanOrderLine.MaterName));

                    TextView tvMaterCode = view.findViewById(R.id.tvMaterCode);
                    tvMaterCode.setText("编号:" + StrUtil.nullToStr(custPlanOrderLine.MaterCode));
                    TextView tvMaterGg = view.findViewById(R.id.tvMaterGg);
                    // The spec reads 1x followed by ConFactor formatted with pattern 0; for
                    // example, 12 gives 规格:1x12.
                    tvMaterGg.setText("规格:1x" + StrUtil.formatDoubleStr(custPlanOrderLine.ConFactor, "0"));
                    TextView tvMaterType = view.findViewById(R.id.tvUnitLabel);
                    // One unit name labels the unit, the ordered quantity and the remaining
                    // quantity.
                    String unitName = custPlanOrderLine.getUnitName();
                    tvMaterType.setText(unitName);
                    //合计
                    TextView tvPrice = view.findViewById(R.id.tvPrice);
                    // The line total is UnitPrice times OrderQTY, each first passed through
                    // nullToBigDecimal; for example, 12.5 and 4 give 50, shown with two decimals
                    // after a ¥ sign.
                    BigDecimal unitPrice = StrUtil.nullToBigDecimal(custPlanOrderLine.UnitPrice);
                    BigDecimal orderQTY = StrUtil.nullToBigDecimal(custPlanOrderLine.OrderQTY);
                    BigDecimal numMultiply = NumUtil.numMultiply(unitPrice, orderQTY);
                    String str = StrUtil.formatDoubleStr(numMultiply, "#,##0.00");
                    tvPrice.setText("¥" + str);
                    TextView tvDgNum = view.findViewById(R.id.tvDgNum);
                    tvDgNum.setText(StrUtil.formatDoubleStr(custPlanOrderLine.OrderQTY, "#,##0.##"));
                    TextView tvDgUnit = view.findViewById(R.id.tvDgUnit);
                    tvDgUnit.setText(unitName);
                    TextView tvSxNum = view.findViewById(R.id.tvSxNum);
                    // RestQTY is shown beside OrderQTY in the same unit.
                    tvSxNum.setText(StrUtil.formatDoubleStr(custPlanOrderLine.RestQTY, "#,##0.##"));
                    TextView tvSxUnit = view.findViewById(R.id.tvSxUnit);
                    tvSxUnit.setText(unitName);
                    //绑定数据
                    holder.llAdd.addView(view);
                }
            }
        }

        @Override
        public int getItemCount() {
            // The row count comes straight from the shared list, so it changes as soon as the
            // activity clears or appends rows.
            return mDatas.size();
        }


        /**
         * Looks up the card's child views once per inflated card, so each bind reuses them instead
         * of searching again.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            // 定义列表项中的视图
            public TextView tvFbookname;
            public LinearLayout llAdd;
            public LinearLayout llPlanOrderDetail;
            public LinearLayout llPlanOrderUd;
            public ImageView ivPlanOrderUdImg;
            public ImageView ivDgState;
            public TextView tvDgCode;
            public TextView tvDgType;
            public TextView tvPlanOrderUdTxt;

            public ViewHolder(View view) {
                super(view);

                this.tvFbookname = view.findViewById(R.id.tvFbookname);
                this.tvPlanOrderUdTxt = view.findViewById(R.id.tvPlanOrderUdTxt);
                this.tvDgCode = view.findViewById(R.id.tvDgCode);
                this.tvDgType = view.findViewById(R.id.tvDgType);
                this.llAdd = view.findViewById(R.id.llAdd);
                this.llPlanOrderDetail = view.findViewById(R.id.llPlanOrderDetail);
                this.llPlanOrderUd = view.findViewById(R.id.llPlanOrderUd);
                this.ivPlanOrderUdImg = view.findViewById(R.id.ivPlanOrderUdImg);
                this.ivDgState = view.findViewById(R.id.ivDgState);
            }
        }
    }

    //重新查询第一页面
    private void goPlanOrderFirstPage() {
        //折叠
        if (drawerLayoutPlanOrder.isDrawerOpen()) {
            drawerLayoutPlanOrder.closeDrawer();
        }
        // Starts a new query from page 1 with the current filter. The drawer is closed, the list
        // emptied and the adapter notified before the request, so old rows disappear at once and
        // new rows are not appended to them.
        mPlanOrderPageIndex = 1;
        //清除数据缓存的数据
        if (showPlanOrderDatas != null) {
            showPlanOrderDatas.clear();
        }
        planOrderAdapter.notifyDataSetChanged();
        // Shows the progress display, unlike refresh and load-more.
        initData(true);
    }

    //获取查询的OrderType  单据类型
    private String getOrderType() {
        // Builds the OrderType parameter from the checked type options in array order; for
        // example, checking only the second option gives 156. With none checked it falls back to
        // all codes, 56,156, so an empty selection never narrows the query.
        int length = planOrderOrderTypeList.length;
        StringBuffer orderBuffer = new StringBuffer();
        StringBuffer defaultBuffer = new StringBuffer();
        for (int i = 0; i < length; i++) {
            View itemView = findViewById(AppR.getId("ddlx" + (i + 1)));
            boolean checked = (boolean) itemView.getTag();
            if (checked) {
                if (orderBuffer.length() > 0) {
                    orderBuffer.append(",");
                }
                orderBuffer.append(planOrderOrderTypeList[i].code);
            }
            if (defaultBuffer.length() > 0) {
                defaultBuffer.append(",");
            }
            defaultBuffer.append(planOrderOrderTypeList[i].code);
        }
        //没有获取到，添加默认的
        if (TextUtils.isEmpty(orderBuffer.toString())) {
            orderBuffer.append(defaultBuffer);
        }
        return orderBuffer.toString();
    }

    //获取查询的单据状态
    private String getStateOrder() {
        // Builds Status the same way: checking 审核 and 全部完成 gives 2,4, and checking none gives
        // 1,2,3,4,9.
        int length = planOrderOrderStatueList.length;
        StringBuffer orderBuffer = new StringBuffer();
        StringBuffer defaultBuffer = new StringBuffer();
        for (int i = 0; i < length; i++) {
            View itemView = findViewById(AppR.getId("ddzt" + (i + 1)));
            // The cast needs the Boolean tag set in initView, so this method must not run before
            // the filter setup.
            boolean checked = (boolean) itemView.getTag();
            if (checked) {
                if (orderBuffer.length() > 0) {
                    orderBuffer.append(",");
                }
                orderBuffer.append(planOrderOrderStatueList[i].code);
            }
            if (defaultBuffer.length() > 0) {
                defaultBuffer.append(",");
            }
            defaultBuffer.append(planOrderOrderStatueList[i].code);
        }
        //没有获取到，添加默认的
        if (TextUtils.isEmpty(orderBuffer.toString())) {
            orderBuffer.append(defaultBuffer);
        }
        return orderBuffer.toString();
    }
}
