/*
 * Shows one customer's sales contracts as a paged, filterable list. initView reads the customer id
 * from the launching intent, wires the list, the pull-to-refresh and the filter drawer, and then
 * calls initData. initData posts one page request built from the drawer's current date range and
 * status choices, and appends the rows to showDatas, the list the adapter renders.
 * Pull-to-refresh, the drawer's confirm and reset buttons, and a scroll to the bottom all funnel
 * back into initData. The page index, request sequence and loading flag are shared state that
 * keeps pages in order and discards stale responses.
 */
package com.miterex.dms.ui.activity.khgl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;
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
import com.miterex.dms.model.CustSalesArgment;
import com.miterex.dms.model.CustSalesArgmentModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.myapproval.MyGridView;
import com.miterex.dms.ui.widget.ImageShowAdapter;
import com.miterex.dms.ui.widget.RecyclerLinearLayoutManager;
import com.miterex.dms.ui.widget.VerticalDrawerLayout;
import com.miterex.dms.util.DialogUtil;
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
 * @Description : 销售合同页面
 */
public class KhglXshtAct extends HzBaseActivity {

    private MyPlanOrderAdapter mAdapter;
    private SwipeRefreshLayout swipe;
    private View emptyView;
    private RecyclerView recyclerView;
    private TextView tvStartTime;
    private TextView tvEndTime;
    private View footView;
    /**
     * Holds the payload of the most recent accepted response; the load-more check reads its Table1
     * to learn whether more pages exist.
     */
    private CustSalesArgmentModel mDataModel;//销售合同数据实体
    /**
     * The same list instance is handed to the adapter, so rows are added here and then announced
     * with notifyDataSetChanged rather than by replacing the adapter's data.
     */
    private List<CustSalesArgment> showDatas = new ArrayList<>();//当前选中时间段的数据显示
    /**
     * One-based page number sent as PageIndex; every reset path sets it back to 1 after clearing
     * showDatas, because responses are appended and never replace earlier rows.
     */
    private int mPageIndex;
    /**
     * Incremented by each initData call; a callback whose captured value no longer matches was
     * overtaken by a later request and is ignored.
     */
    private int mRequestSeq;
    /**
     * True from the moment a request is sent until the matching current response arrives; while it
     * is set, scrolling to the bottom does not request another page.
     */
    private boolean mLoading;

    @Override
    public int getLayoutId() {
        return R.layout.khgl_xsht;
    }

    /**
     * Customer id from the launching intent, sent with every request and passed on to the detail
     * screen.
     */
    private String customerID;

    @Override
    public void initView() {
        // Read before initData runs, so every request carries this id; if the extra is absent the
        // value is null.
        customerID = this.getIntent().getStringExtra("CustomerID");//客户Id
        setBtnBack();
        TextView title = findViewById(R.id.txtTop);
        title.setText("销售合同");//标题
        mPageIndex = 1;
        recyclerView = findViewById(R.id.recyclerView);
        // Vertical list whose adapter always renders showDatas in full.
        recyclerView.setLayoutManager(new RecyclerLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        emptyView = findViewById(R.id.emptyView);
        footView = findViewById(R.id.footView);
        mAdapter = new MyPlanOrderAdapter(showDatas);
        recyclerView.setAdapter(mAdapter);

        drawerLayout = findViewById(R.id.drawerLayout);
        // A single bar toggles the drawer: it closes it when open and opens it otherwise.
        findViewById(R.id.llFilter).setOnClickListener(new View.OnClickListener() {//右侧固定条点击监听
            @Override
            public void onClick(View v) {
                if (drawerLayout.isDrawerOpen()) {//条件搜索是否打开
                    drawerLayout.closeDrawer();
                } else {
                    drawerLayout.openDrawerView();
                }
            }
        });
        swipe = findViewById(R.id.swipe);
        //swipe设置样式即监听
        swipe.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipe.setColorSchemeResources(R.color.refresh_color1, R.color.refresh_color2, R.color.refresh_color3);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                showDatas.clear();
                mAdapter.notifyDataSetChanged();
                mPageIndex = 1;
                // Reloads page 1 without the blocking dialog, after the old rows have been cleared
                // and the adapter notified.
                initData(false);
                //延时1.5秒结束刷新
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs 1500 ms after the pull whether or not the response has arrived, so
                        // the spinner's timing is independent of the request.
                        swipe.setRefreshing(false);
                    }
                }, 1500);
            }
        });
        // The flag makes the filter setup run once, so the listeners and default values below are
        // never attached twice.
        if (!isInitFilter) {//右侧筛选框等初始化
            isInitFilter = true;
            tvStartTime = (TextView) findViewById(R.id.tvStartDate);
            tvEndTime = (TextView) findViewById(R.id.tvEndDate);
            // Date presets in the order of the rows rlDate1 to rlDate3; planOrderDateListen picks
            // the range by this index, not by the code.
            orderDateList = new CommSelModel[3];
            orderDateList[0] = new CommSelModel<>("1", "本月");
            orderDateList[1] = new CommSelModel<>("2", "上月");
            orderDateList[2] = new CommSelModel<>("3", "半年内");
            // Status codes sent to the server; the row ddztN shows entry N-1, so the array order
            // must match the layout rows.
            orderStatueList = new CommSelModel[4];
            orderStatueList[0] = new CommSelModel<>("2", "审核");
            orderStatueList[1] = new CommSelModel<>("3", "部分生单");
            orderStatueList[2] = new CommSelModel<>("4", "全部生单");
            orderStatueList[3] = new CommSelModel<>("9", "终止");
            //订单签收时间初始化
            View tag1 = null;
            // Each tag is set to false before any click; the listeners cast the tag to boolean, so
            // a row without a tag would fail when clicked.
            for (int i = 0; i < orderDateList.length; i++) {
                View view = findViewById(AppR.getId("rlDate" + (i + 1)));
                view.setOnClickListener(planOrderDateListen);
                if (i == 2) {
                    tag1 = view;
                }
                view.setTag(false);
            }
            // Clicking the third preset flips its tag from false to true, so the first request
            // starts with the half-year range selected and both date fields filled.
            tag1.performClick();
            findViewById(R.id.llStartDate).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A picked start date switches the range to a custom one, so every preset row
                    // is set to unselected, both its tag and its look.
                    TimePickerView timePickerView = new TimePickerBuilder(activity, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {//订单签收开始时间
                            tvStartTime.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                            for (int i = 0; i < orderDateList.length; i++) {
                                View view = findViewById(AppR.getId("rlDate" + (i + 1)));
                                view.setTag(false);
                                setState(view, false, 2);
                            }
                        }
                    }).build();
                    // The picker opens on the date currently in the field, parsed with the same
                    // pattern used to write it.
                    Date date = DateUtil.getDate(tvStartTime.getText().toString(), "yyyy-MM-dd");
                    timePickerView.setDate(DateUtil.dateToCalendar(date));
                    timePickerView.show();
                }
            });
            findViewById(R.id.llEndDate).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The end date follows the same flow as the start date: writing it clears
                    // every preset highlight.
                    TimePickerView timePickerView = new TimePickerBuilder(activity, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {//订单签收结束时间
                            tvEndTime.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                            for (int i = 0; i < orderDateList.length; i++) {
                                View view = findViewById(AppR.getId("rlDate" + (i + 1)));
                                view.setTag(false);
                                setState(view, false, 2);
                            }
                        }
                    }).build();
                    Date date = DateUtil.getDate(tvEndTime.getText().toString(), "yyyy-MM-dd");
                    timePickerView.setDate(DateUtil.dateToCalendar(date));
                    timePickerView.show();
                }
            });
            //订单状态初始化
            for (int i = 0; i < orderStatueList.length; i++) {
                // The view and text ids are looked up by name, so rows ddzt1 to ddzt4 and tvDdzt1
                // to tvDdzt4 must exist in the layout.
                View view = findViewById(AppR.getId("ddzt" + (i + 1)));
                TextView tvDdzt = (TextView) findViewById(AppR.getId("tvDdzt" + (i + 1)));
                tvDdzt.setText(orderStatueList[i].text);//具体文字
                view.setOnClickListener(orderOrderlisten);
                view.setTag(false);
            }
            // Confirm applies the current drawer state by reloading from page 1.
            findViewById(R.id.tvSure).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goPlanOrderFirstPage();
                }
            });
            final View finalTag = tag1;
            findViewById(R.id.tvCz).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is forced to false first so that performClick toggles it to true,
                    // reselecting half year and refilling both dates, even if that preset was
                    // already selected.
                    finalTag.setTag(false);
                    finalTag.performClick();//重置
                    for (int i = 0; i < orderStatueList.length; i++) {
                        View view = findViewById(AppR.getId("ddzt" + (i + 1)));
                        // Every status row is cleared, so getStateOrder falls back to sending all
                        // codes.
                        setState(view, false, 2);
                        view.setTag(false);
                    }
                    goPlanOrderFirstPage();//确定
                }
            });
        }
        // The first load shows the blocking dialog; later page loads and pull-to-refresh pass
        // false.
        initData(true);//数据初始化，首次进入页面
    }

    /*
     * 数据初始化
     * */
    private void initData(boolean showLoading) {
        // The final copy lets the callback compare itself against the latest sequence value when
        // the response comes back.
        final int requestSeq = ++mRequestSeq;
        mLoading = true;
        // Status, start and end are read from the drawer at send time, so changing the filter
        // later does not affect a request already sent.
        String stateOrder = getStateOrder();//状态
        String startTime = tvStartTime.getText().toString();//开始时间
        String endTime = tvEndTime.getText().toString();//结束时间
        String url = DMSGlobalService.getAPIDownLoadReport(activity);
        // A single table request carries the filter and page; filter is always sent as an empty
        // string.
        TableModel table = new TableModel("SyncDownLoadReport_SFA_SalesArgment_List")
                .addParams("CustomerId", customerID).addParams("Status", stateOrder)
                .addParams("bgndate", startTime).addParams("enddate", endTime).addParams("filter", "").addParams("PageIndex", mPageIndex);
        BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{table});
        Gson gsonBuilder = new GsonBuilder().create();
        // The request model is serialized to JSON and sent as the request body.
        String body = gsonBuilder.toJson(reqModel);
        Log.i("ok", "body:" + body);
        DMSAsynTask asyncLoginSingleton = DMSAsynTask.create(activity);
        // The flag controls whether the task shows its loading display while the request runs.
        asyncLoginSingleton.setShow(showLoading);
        asyncLoginSingleton.addLoginComm()
                .setParameter(url)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void processing(DataResult result) {
                        // Returning here keeps mLoading true on purpose: the newer request that
                        // replaced this one will clear it when its own response is handled.
                        if (requestSeq != mRequestSeq) {
                            return;
                        }
                        mLoading = false;
                        // The filter drawer is closed on every current response, including page loads.
                        if (drawerLayout != null) {
                            drawerLayout.closeDrawer();
                        }
                        // The footer shown during a page load is hidden on every accepted
                        // response, whether it succeeded or failed.
                        footView.setVisibility(View.GONE);
                        if (result.isResult()) {
                            // Converts the raw result into a typed response model, which getDatas
                            // then returns; the outer result flag reports transport success and
                            // the inner data flag reports the server's own outcome.
                            DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());
                            BaseResModel data = (BaseResModel) result.getDatas();
                            if (!result.isResult()) {
                                DialogUtil.showToast(result.getInfo());
                            } else {
                                if (data.isResult()) {
                                    BaseModel baseModel = (BaseModel) data.getData();
                                    mDataModel = baseModel.SyncDownLoadReport_SFA_SalesArgment_List;
                                    // Rows are appended, so page 2 follows page 1; callers that
                                    // start over must clear showDatas first.
                                    showDatas.addAll(mDataModel.Table);
                                    // The empty view shows only when no row has been loaded at
                                    // all, so an empty later page leaves earlier rows visible.
                                    if (showDatas == null || showDatas.size() <= 0) {//数据判断
                                        emptyView.setVisibility(View.VISIBLE);
                                        recyclerView.setVisibility(View.GONE);
                                    } else {
                                        emptyView.setVisibility(View.GONE);
                                        recyclerView.setVisibility(View.VISIBLE);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    DialogUtil.showToast(data.getErrorMsg());
                                }
                            }
                        } else {
                            DialogUtil.showToast(result.getInfo());
                        }
                        //根据数据集刷新当前条目的总数
                        TextView tvPageInfo = (TextView) findViewById(R.id.tvPageInfo);
                        // The count is the number of rows loaded so far, not a server total; after
                        // two pages of 20 it reads 40 even if more exist.
                        tvPageInfo.setText("共" + showDatas.size() + "份合同");
                    }

                    @Override
                    public void doInBackground(DataResult result) {

                    }
                }).execute("");
        //设置滑动监听器
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Each initData call installs a new listener; setOnScrollListener keeps only one, so
            // the latest replaces the earlier one and this direction flag starts over as false.
            boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // 当不滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //当前显示的最后一个的ite的position
                    int lastVisibleItemPosition = manager.findLastVisibleItemPosition();
                    // A further page is considered only when scrolling stops, the last adapter
                    // item is visible, and the last scroll moved toward the end of the list.
                    if (lastVisibleItemPosition == (manager.getItemCount() - 1) && isSlidingToLast) {  //判断是否滚动到底部,并且时向有滑动。
                        //加载更多
                        if (!mLoading && mDataModel != null && mDataModel.Table1 != null && mDataModel.Table1.get(0).IsLastPage == 0) {
                            // More pages are requested only when no request is in flight and the
                            // last response's Table1 first row has IsLastPage equal to 0.
                            footView.setVisibility(View.VISIBLE);
                            // The page number is raised before the request, so the new call sends
                            // the next page and appends its rows.
                            mPageIndex++;
                            initData(false);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //dx用来判断横向滑动方向，dy用来判断纵向滑动方向
                if(dy > 0){
                    // A positive dy means the content moved toward the end of the list; a zero or
                    // negative dy clears the flag, so a scroll back up never triggers loading.
                    isSlidingToLast = true;
                }else{
                    isSlidingToLast = false;
                }
            }
        });
    }

    /**
     * Vertical drawer that holds the filter panel; it is closed on confirm, on reset and on each
     * accepted response.
     */
    private VerticalDrawerLayout drawerLayout;//遮罩容器

    private boolean isInitFilter = false;
    /**
     * Preset date choices; only one can be selected at a time.
     */
    private CommSelModel[] orderDateList; //订单签收日期
    /**
     * Status choices; any number can be selected at the same time.
     */
    private CommSelModel[] orderStatueList;//订单状态

    /**
     * Single-choice handler for the three date preset rows.
     */
    private View.OnClickListener planOrderDateListen = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The clicked row's tag is toggled first, then every other row is cleared, so at most
            // one preset stays selected.
            boolean isCheck = !(boolean) v.getTag();
            v.setTag(isCheck);
            setState(v, isCheck, 2);
            for (int i = 0; i < orderDateList.length; i++) {
                View view = findViewById(AppR.getId("rlDate" + (i + 1)));
                // Views are matched by id, because each preset row is looked up by name on every
                // click.
                if (v.getId() != view.getId()) {
                    view.setTag(false);
                    setState(view, false, 2);
                } else {
                    // The date fields are refilled for the clicked row even when the click toggles
                    // it off, so the range stays as the last preset set it.
                    if (i == 0) {//本月
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Calendar calendar = Calendar.getInstance();//获得当前日期对象
                        calendar.add(Calendar.MONTH, 0);//0代表本月，1代表下月，-1代表上月
                        calendar.set(Calendar.DAY_OF_MONTH, 1);//设置为1号,当前日期既为本月第一天
                        String firstDay = sdf.format(calendar.getTime());

                        tvStartTime.setText(StrUtil.nullToStr(firstDay));
                        tvEndTime.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                    } else if (i == 1) {//上个月
                        // The previous month runs from its first day to its last day; for example,
                        // from month 3 this gives month 2, day 1 to day 28 or 29.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Calendar calendar = Calendar.getInstance();//获得当前日期对象
                        calendar.add(Calendar.MONTH, -1);//0代表本月，1代表下月，-1代表上月
                        calendar.set(Calendar.DAY_OF_MONTH, 1);//设置为1号,当前日期既为上月第一天
                        String firstDay = sdf.format(calendar.getTime());

                        tvStartTime.setText(StrUtil.nullToStr(firstDay));

                        Calendar calendar2 = Calendar.getInstance();
                        calendar2.add(Calendar.MONTH, -1);
                        // getActualMaximum gives the real length of that month, 28 to 31. Calendar
                        // also clamps day 31 to the month's end when stepping back a month, so the
                        // month stays correct.
                        calendar2.set(Calendar.DAY_OF_MONTH, calendar2.getActualMaximum(Calendar.DAY_OF_MONTH));//设置为上月最后一天
                        String lastDay = sdf.format(calendar2.getTime());
                        tvEndTime.setText(StrUtil.nullToStr(lastDay));
                    } else if (i == 2) {//半年内
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Calendar calendar = Calendar.getInstance();//获得当前日期对象
                        // Six months back, then day 1; for example, from month 8 the start is
                        // month 2, day 1, and from month 3 it is month 9 of the previous year, day
                        // 1. The end is today.
                        calendar.add(Calendar.MONTH, -6);//往前推6个月
                        calendar.set(Calendar.DAY_OF_MONTH, 1);//设置为1号
                        String firstDay = sdf.format(calendar.getTime());

                        tvStartTime.setText(StrUtil.nullToStr(firstDay));
                        tvEndTime.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                    }
                }
            }
        }
    };


    //订单状态
    private View.OnClickListener orderOrderlisten = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Status rows toggle independently with no effect on each other, which is what allows
            // several statuses in one query.
            boolean isCheck = !(boolean) v.getTag();
            v.setTag(isCheck);
            setState(v, isCheck, 1);
        }
    };

    private void setState(View v, boolean state, int type) {
        // Restyles the child that carries the view tag "text"; selected rows get white text on one
        // background and unselected rows get the describe color on another. Callers pass 1 for
        // status rows and 2 for date rows.
        TextView tvText = (TextView) v.findViewWithTag("text");
        if (state) {
            tvText.setTextColor(getResources().getColor(R.color.white));
            if (type == 1) {
                tvText.setBackgroundResource(R.drawable.shape_filter_round2);
            } else {
                tvText.setBackgroundResource(R.drawable.shape_filter_round2);
            }
        } else {
            tvText.setTextColor(getResources().getColor(R.color.color_text_describe));
            if (type == 1) {
                tvText.setBackgroundResource(R.drawable.shape_filter_round3);
            } else {
                tvText.setBackgroundResource(R.drawable.shape_filter_round3);
            }
        }
    }

    //获取订单状态Id字符串，未选中任何状态时返回全部状态
    private String getStateOrder() {
        // The first buffer collects the checked codes and the second collects every code, for use
        // as the fallback.
        StringBuffer sbNames = new StringBuffer();
        StringBuffer sbNames2 = new StringBuffer();
        for (int i = 0; i < orderStatueList.length; i++) {
            View v = findViewById(AppR.getId("ddzt" + (i + 1)));
            boolean isCheck = (boolean) v.getTag();
            if (isCheck) {
                if (sbNames.length() > 0) {
                    sbNames.append(",");
                }
                sbNames.append(orderStatueList[i].code);
            }
            // Codes are joined with commas; checking the 审核 and 终止 rows gives "2,9", while
            // checking none gives "2,3,4,9". Status 1 is never requested because it is not in the
            // list.
            if (sbNames2.length() > 0) {
                sbNames2.append(",");
            }
            sbNames2.append(orderStatueList[i].code);
        }
        // The fallback applies only when nothing is checked, so an empty status filter means all
        // listed statuses.
        if (TextUtils.isEmpty(sbNames.toString())) {
            sbNames.append(sbNames2);
        }
        return sbNames.toString();
    }

    /**
     * Renders showDatas, the same list the activity appends to, so it reflects every loaded page.
     */
    private class MyPlanOrderAdapter extends RecyclerView.Adapter<MyPlanOrderAdapter.ViewHolder> {
        private List<CustSalesArgment> mDatas;

        public MyPlanOrderAdapter(List<CustSalesArgment> mData) {
            this.mDatas = mData;
        }

        @Override
        public MyPlanOrderAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            View v = LayoutInflater.from(context)
                    .inflate(R.layout.cust_xsht_item, parent, false);
            ViewHolder holder = new ViewHolder(v);
            return holder;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(MyPlanOrderAdapter.ViewHolder holder, final int position) {
            final CustSalesArgment obj = mDatas.get(position);
            holder.tvFbookName.setText(StrUtil.nullToStr(obj.FbookName));//合同名称
            holder.tvOrderbgnDate.setText(StrUtil.nullToStr(obj.OrderbgnDate) + "至" + StrUtil.nullToStr(obj.OrderendDate));//合同周期
            // The attachment string is split into image entries; the grid is hidden when there are
            // none, and a new image adapter is created on every bind.
            String[] datas = ImageShowAdapter.initImgData(obj.attchment_url);
            if (datas.length == 0) {//合同附件
                holder.gvPhoto.setVisibility(View.GONE);
            } else {
                holder.gvPhoto.setVisibility(View.VISIBLE);
                ImageShowAdapter mImgAdapter = new ImageShowAdapter(KhglXshtAct.this, datas);
                holder.gvPhoto.setAdapter(mImgAdapter);
            }
            holder.tvSalesAgreementType.setText(StrUtil.nullToStr(obj.SalesAgreementTypeName));//合同类型
            // Contract quantity and completed quantity go through two different thousand-separator
            // formatters, each followed by the unit 件.
            holder.tvTotalQty.setText(StrUtil.num2thousand("" + obj.TotalQty) + "件");//合同量
            holder.tvCompleteTotalQty.setText(StrUtil.num2thousand00("" + obj.CompleteTotalQty) + "件");//完成量
            // The highlight color marks any completed quantity above 0; zero falls back to black,
            // which also resets a reused row.
            if (obj.CompleteTotalQty > 0) {//完成量大于0时显示突出颜色
                holder.tvCompleteTotalQty.setTextColor(getResources().getColor(R.color.khgl_xsht_wcxl));
            } else {
                holder.tvCompleteTotalQty.setTextColor(getResources().getColor(R.color.black));
            }
            // Type 3 contracts hide the arrow and ignore taps, so the arrow shows exactly which
            // rows open the detail screen.
            if (obj.SalesAgreementType == 3) {//合同类型为3时不显示箭头
                holder.ivArrow.setVisibility(View.GONE);
            } else {
                holder.ivArrow.setVisibility(View.VISIBLE);
            }
            //条目的点击监听器
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (obj.SalesAgreementType == 3) {//合同类型为3：不操作
                        return;
                    }
                    // Opens the detail screen with the whole contract entity and the customer id.
                    Intent intent = new Intent(KhglXshtAct.this, KhglXshtSJxlAct.class);
                    // Passing the entity as an extra needs CustSalesArgment to be Serializable or
                    // Parcelable.
                    intent.putExtra("custSalesArgment", obj);//销售合同实体类
                    intent.putExtra("CustomerID", customerID);//客户Id
                    startActivity(intent);
                }
            });
            /*
                Status
                1 保存
                2 审核
                3 部分生单
                4 全部生单
                9 终止
             */
            int status = obj.Status;//合同状态
            // The state icon is chosen from status codes 1, 2, 3, 4 and 9, as listed in the
            // comment above.
            if (status == 1) {
                holder.ivDgState.setImageResource(R.drawable.icon_state_save);
            } else if (status == 2) {
                holder.ivDgState.setImageResource(R.drawable.icon_state_audit);
            } else if (status == 3) {
                holder.ivDgState.setImageResource(R.drawable.icon_state_bfsd);
            } else if (status == 4) {
                holder.ivDgState.setImageResource(R.drawable.icon_state_qbsd);
            } else if (status == 9) {
                holder.ivDgState.setImageResource(R.drawable.icon_state_zz);
            }
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        /**
         * Looks up the item's child views once per inflated row, so binding only sets their
         * values.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView tvFbookName, tvOrderbgnDate, tvSalesAgreementType, tvTotalQty, tvCompleteTotalQty;//合同名称,合同周期,合同类型,合同量,完成量
            public ImageView ivDgState, ivArrow;//合同状态,最右边移动箭头
            public MyGridView gvPhoto;//合同附件

            public ViewHolder(View itemView) {
                super(itemView);
                tvFbookName = itemView.findViewById(R.id.tvFbookName);
                tvOrderbgnDate = itemView.findViewById(R.id.tvOrderbgnDate);
                gvPhoto = itemView.findViewById(R.id.gvPhoto);
                tvSalesAgreementType = itemView.findViewById(R.id.tvSalesAgreementType);
                tvTotalQty = itemView.findViewById(R.id.tvTotalQty);
                tvCompleteTotalQty = itemView.findViewById(R.id.tvCompleteTotalQty);
                ivDgState = itemView.findViewById(R.id.ivDgState);
                ivArrow = itemView.findViewById(R.id.ivArrow);
            }
        }
    }

    //点确定、重置时
    private void goPlanOrderFirstPage() {
        // Shared by the confirm and reset buttons: it closes the drawer if open and then starts
        // the list over.
        if (drawerLayout.isDrawerOpen()) {
            drawerLayout.closeDrawer();
        }
        // The page is reset and the rows are cleared before the request, because initData appends
        // its results.
        mPageIndex = 1;
        if (showDatas != null) {
            showDatas.clear();
        }
        mAdapter.notifyDataSetChanged();
        // The reload reads the drawer state that was just confirmed or reset, and shows the
        // blocking dialog.
        initData(true);//筛选条件重刷一次
    }
}
