/*
 * Shows a paged list of truck-load bills and lets the user filter it by keyword, date range,
 * status and warehouse. `initView` finds the views, preselects the first date and status buttons,
 * requests the warehouse list and loads page 1. `listener` wires every control. Any filter change
 * resets `mPageIndex` to 1, clears `orderList` and calls `initData`. Scrolling down to the last
 * row increments the page and appends the next result. The query is always read from the current
 * text of the keyword and date TextViews plus the `mStatus` and `mWareHouseId` fields, so those
 * views act as shared state between the pickers and the request.
 */
package com.miterex.dms.ui.activity.cxgl;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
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
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.model.TMS_CarLoad_Bill_Adv;
import com.miterex.dms.model.TMS_CarLoad_Warehouse;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.model.TruckLoadModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.common.KeySearchMainAct;
import com.miterex.dms.ui.activity.common.ValueChooseMainAct;
import com.miterex.dms.ui.widget.OnRecyclerViewItemClickListener;
import com.miterex.dms.ui.widget.RecyclerLinearLayoutManager;
import com.miterex.dms.ui.widget.VerticalDrawerLayout;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.Utils;
import com.miterex.framework.core.AppR;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Filter drawer on top, result list below. The list and its adapter share one `List` instance that
 * is cleared on refresh and appended to page by page.
 */
public class TruckLoadHistoryAct extends HzBaseActivity {

    private VerticalDrawerLayout drawerLayout;
    private ImageView ivClear;
    private ImageView ivBack;
    private TextView tvKey;
    private TextView tvDateRange;
    private LinearLayout llFilter;

    private RecyclerView recyclerView;
    /**
     * The same instance is handed to the adapter, so any change here followed by
     * `notifyDataSetChanged` is what the list displays.
     */
    private List<TMS_CarLoad_Bill_Adv> orderList;
    private OrderRecycleAdapter adapter;

    //查询条件
    private TextView tvStartDate;
    private TextView tvEndDate;
    /**
     * An empty value means no warehouse filter. Reset sets it to "" and the chooser result sets it
     * to the checked item's id.
     */
    private String mWareHouseId;
    private TextView tvWareHouse;
    /**
     * Stays null until `getWareHouseData` receives a non-empty list. The chooser result replaces
     * it, carrying each item's `isChecked` flag back.
     */
    private List<BaseValue> mWareHouseList;
    private TextView tvCz;
    private TextView tvSure;
    /**
     * Six quick-range labels. Index i matches the view named `rlDate(i+1)` and the range computed
     * for it in `listen1`.
     */
    private String[] dateStrArray;
    /**
     * Sent as `Status`. Starts at 0. `listen2` sets it to 0, 1 or 2 for the first three buttons
     * and to 9 for the fourth.
     */
    private int mStatus;
    /**
     * One-based page number sent with each request. It is rolled back by one when a load-more
     * request fails.
     */
    private int mPageIndex;
    /**
     * Footer shown while a next-page request is running and hidden by every response.
     */
    private View footView;
    private View empty;
    /**
     * The last successful response. The scroll listener reads its `Table` to decide whether
     * another page may be requested.
     */
    private TruckLoadModel mLoadModel;
    /**
     * Taken from the launching intent, defaulting to 1. Sent as `OrderType`, chooses the warehouse
     * caption and is passed on to the detail screen.
     */
    private int moduleIndex;
    private boolean IsShowPurPrice;//是否显示采购价格
    private TextView tvCkTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same status bar setup runs again in `onActivityResult` after returning from other
        // screens.
        Utils.initStatusBar(activity, 2, false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.truck_load_history;
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        moduleIndex = intent.getIntExtra("moduleIndex",1);
        // Calling `equals` on the literal yields false rather than failing when the config value
        // is absent, so amounts are shown only for exactly "1".
        IsShowPurPrice = "1".equals(ConfigData.getConfigValue("IsShowPurPrice"));

        //日期
        dateStrArray = new String[]{
                getResources().getString(R.string.filter_date1), getResources().getString(R.string.filter_date2),
                getResources().getString(R.string.filter_date3), getResources().getString(R.string.filter_date4),
                getResources().getString(R.string.filter_date5), getResources().getString(R.string.filter_date6)
        };

        //日期
        for (int i = 0; i < dateStrArray.length; i++) {
            // Views are looked up by generated name `rlDate1`..`rlDate6`. Each tag holds a Boolean
            // selected flag that `listen1` and the reset handler read back.
            View view = findViewById(AppR.getId("rlDate" + (i + 1)));
            view.setOnClickListener(listen1);
            if (i == 0) {
                view.setTag(true);
                //默认第一个选中
                setState(view, true, 2);
            } else {
                view.setTag(false);
            }
        }

        //进度
        for (int i = 0; i < 4; i++) {
            // Four status buttons named `rlDdzt1`..`rlDdzt4`, single-select like the date buttons
            // and handled by `listen2`.
            View view = findViewById(AppR.getId("rlDdzt" + (i + 1)));
            view.setOnClickListener(listen2);
            if (i == 0) {
                view.setTag(true);
                //默认第一个选中
                setState(view, true, 2);
            } else {
                view.setTag(false);
            }
        }

        mPageIndex = 1;
        orderList = new ArrayList<>();
        // The adapter is created before the views are found because `listener` attaches its item
        // click handler to it.
        adapter = new OrderRecycleAdapter(orderList);

        // Asynchronous. Until it succeeds, the warehouse field only shows a toast saying there is
        // nothing to choose.
        getWareHouseData();

        tvCkTitle = (TextView) findViewById(R.id.tvCkTitle);
        if(moduleIndex == 1){
            tvCkTitle.setText("出货仓库");
        }else{
            tvCkTitle.setText("卸车仓库");
        }

        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvKey = (TextView) findViewById(R.id.tvKey);
        ivClear = (ImageView) findViewById(R.id.ivClear);
        tvDateRange = (TextView) findViewById(R.id.tvDateRange);
        // Matches the preselected first quick range. The start and end fields below are both set
        // to today's date.
        tvDateRange.setText(dateStrArray[0]);
        llFilter = (LinearLayout) findViewById(R.id.llFilter);

        drawerLayout = (VerticalDrawerLayout) findViewById(R.id.drawerlayout);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new RecyclerLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        footView = findViewById(R.id.footView);
        empty = findViewById(R.id.empty);

        //查询条件
        tvStartDate = (TextView) findViewById(R.id.tvStartDate);
        tvEndDate = (TextView) findViewById(R.id.tvEndDate);
        tvStartDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
        tvEndDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));

        tvWareHouse = (TextView) findViewById(R.id.tvWareHouse);

        tvCz = (TextView) findViewById(R.id.reset);
        tvSure = (TextView) findViewById(R.id.sure);

        // The first page loads with the progress indicator shown. `listener` runs after all views
        // exist because every handler dereferences them.
        initData(true);

        listener();
    }

    /**
     * Builds the `TMS_CarLoad_Bill_Adv20` request from the current filters and page, posts it, and
     * appends the returned rows to `orderList`. `isShow` is false only for load-more calls, so
     * scrolling does not show the blocking progress.
     */
    private void initData(boolean isShow) {
        String keyWord = tvKey.getText().toString();
        String startDate = tvStartDate.getText().toString();
        String endDate = tvEndDate.getText().toString();

        String url = DMSGlobalService.getAPIDownLoadReport(activity);
        // The page is snapshotted so a failure rolls back only if no reset happened meanwhile. For
        // example, a failing load of page 3 sets `mPageIndex` back to 2, so the next scroll
        // retries page 3. If the user reset to 1 while it was in flight, 1 ≠ 3 and nothing
        // changes.
        final int pageIndex = mPageIndex;
        BaseReqModel text = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{new TableModel("TMS_CarLoad_Bill_Adv20").addParams("UserID", TrSetData.USER_ID)
                .addParams("bgndate", startDate).addParams("enddate", endDate)
                .addParams("filter", keyWord).addParams("Status", mStatus).addParams("WarehouseID", StrUtil.nullToStr(mWareHouseId))
                .addParams("OrderType", moduleIndex).addParams("PageIndex", mPageIndex)});
        Gson gson = new GsonBuilder().create();
        String gsonReq = gson.toJson(text);
        Log.i("ok","body："+gsonReq);
        DMSAsynTask task = DMSAsynTask.create(activity);
        task.setShow(isShow);
        task.addLoginComm()
                .setParameter(url)
                .setParameterBody(gsonReq)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult dr) {
                        // Every response closes the drawer and hides the footer, whether it
                        // succeeded or not.
                        if (drawerLayout != null) {
                            drawerLayout.closeDrawer();
                        }

                        footView.setVisibility(View.GONE);
                        if (dr.isResult()) {
                            // Converts the raw result into a `BaseResModel<BaseModel>`, which
                            // `getDatas` then returns. `isResult2` is checked before that object
                            // is used.
                            DMSGlobalService.jsonToObj(dr, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());
                            BaseResModel<BaseModel> br = (BaseResModel<BaseModel>) dr.getDatas();
                            if (!dr.isResult2()) {
                                if (pageIndex > 1 && mPageIndex == pageIndex) mPageIndex -= 1;
                                DialogUtil.showToast(dr.getInfo());
                                return;
                            }
                            if(br.isResult()){
                                TruckLoadModel loadModel = br.getData().getTMS_CarLoad_Bill_Adv20();
                                mLoadModel = loadModel;
                                // `Table1` carries the page rows. `Table` carries the paging flag
                                // read by the scroll listener.
                                List<TMS_CarLoad_Bill_Adv> temp = mLoadModel.Table1;
                                if(temp != null && temp.size() > 0){
                                    // Rows are only appended, never replaced. Every caller that
                                    // wants a fresh list clears `orderList` and sets page 1 before
                                    // calling.
                                    orderList.addAll(temp);
                                }

                                // The empty view depends on the accumulated list, so an empty
                                // later page keeps the rows already shown.
                                if (orderList != null && orderList.size() > 0) {
                                    recyclerView.setVisibility(View.VISIBLE);
                                    empty.setVisibility(View.GONE);
                                    if(adapter != null){
                                        adapter.notifyDataSetChanged();
                                    }else{
                                        adapter = new OrderRecycleAdapter(orderList);
                                        recyclerView.setAdapter(adapter);
                                    }
                                } else {
                                    recyclerView.setVisibility(View.GONE);
                                    empty.setVisibility(View.VISIBLE);
                                }
                            }else{
                                if (pageIndex > 1 && mPageIndex == pageIndex) mPageIndex -= 1;
                                DialogUtil.showToast(br.getErrorMsg());
                            }
                        } else {
                            if (pageIndex > 1 && mPageIndex == pageIndex) mPageIndex -= 1;
                            DialogUtil.showToast(dr.getInfo());
                        }
                    }

                    @Override
                    public void doInBackground(DataResult dr) {

                    }
                }).execute("");
    }

    private void listener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Keyword entry happens in a separate search screen. The chosen text comes back under
        // request 1001 with result code 100.
        tvKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawer();

                Intent intent = new Intent(activity, KeySearchMainAct.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isWhite", true);
                bundle.putString("keyValue", StrUtil.nullToStr(tvKey.getText()));
                bundle.putString("moduleId","lszcd");
                intent.putExtras(bundle);
                startActivityForResult(intent, 1001);
            }
        });
        // Clearing the keyword reloads from page 1 with the other filters unchanged.
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivClear.setVisibility(View.GONE);
                tvKey.setText("");

                mPageIndex = 1;
                if (orderList != null) {
                    orderList.clear();
                    adapter.notifyDataSetChanged();
                }
                initData(true);
            }
        });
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
        // Picking a start date only updates the text, deselects all quick-range buttons and shows
        // "start 至 end". No query runs until the confirm button.
        tvStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimePickerView pvTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        String start = DateUtil.getDateStr(date, "yyyy-MM-dd");
                        String end = tvEndDate.getText().toString();
                        tvStartDate.setText(start);

                        for (int i = 0; i < dateStrArray.length; i++) {
                            View view = findViewById(AppR.getId("rlDate" + (i + 1)));
                            view.setTag(false);
                            setState(view, false, 2);
                        }

                        tvDateRange.setText(start + " 至 " + end);

                    }
                }).build();
                // The picker opens on the date currently shown, parsed with the same `yyyy-MM-dd`
                // pattern it is written with.
                Date date = DateUtil.getDate(tvStartDate.getText().toString(), "yyyy-MM-dd");
                Calendar calendar = DateUtil.dateToCalendar(date);
                pvTime.setDate(calendar);
                pvTime.show();
            }
        });
        // Mirror of the start-date picker. It pairs the chosen end date with the start text
        // already shown.
        tvEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimePickerView pvTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        String start = tvStartDate.getText().toString();
                        String end = DateUtil.getDateStr(date, "yyyy-MM-dd");
                        tvEndDate.setText(end);

                        for (int i = 0; i < dateStrArray.length; i++) {
                            View view = findViewById(AppR.getId("rlDate" + (i + 1)));
                            view.setTag(false);
                            setState(view, false, 2);
                        }

                        tvDateRange.setText(start + " 至 " + end);
                    }
                }).build();
                Date date = DateUtil.getDate(tvEndDate.getText().toString(), "yyyy-MM-dd");
                Calendar calendar = DateUtil.dateToCalendar(date);
                pvTime.setDate(calendar);
                pvTime.show();
            }
        });
        // Passes the cached list with its `isChecked` flags to a single-choice chooser under
        // request 429. The selection is applied in `onActivityResult`.
        tvWareHouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mWareHouseList != null && mWareHouseList.size() > 0) {
                    Intent intent = new Intent(activity, ValueChooseMainAct.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isWhite", true);
                    bundle.putString("valueTitle", "选择仓库");
                    bundle.putSerializable("valueList", (Serializable) mWareHouseList);
                    bundle.putBoolean("isSingle", true);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 429);
                } else {
                    DialogUtil.showToast("暂无可供选择的仓库");
                }
            }
        });
        // Restores every filter to its initial state and reloads: today's dates, the first date
        // and status buttons, status 0, no warehouse and no keyword.
        tvCz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawer();

                tvKey.setText("");
                ivClear.setVisibility(View.GONE);
                tvDateRange.setText(dateStrArray[0]);
                tvStartDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                tvEndDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));

                for (int i = 0; i < dateStrArray.length; i++) {
                    // Reuses the click handler's `view` parameter as the loop variable. The tag is
                    // set first so `setState` reads back the new value.
                    view = findViewById(AppR.getId("rlDate" + (i + 1)));
                    if (i == 0) {
                        view.setTag(true);
                    } else {
                        view.setTag(false);
                    }
                    setState(view, (boolean) view.getTag(), 2);
                }
                for (int i = 0; i < 4; i++) {
                    view = findViewById(AppR.getId("rlDdzt" + (i + 1)));
                    view.setOnClickListener(listen2);
                    if (i == 0) {
                        view.setTag(true);
                    } else {
                        view.setTag(false);
                    }
                    setState(view, (boolean) view.getTag(), 2);
                }
                mStatus = 0;
                mWareHouseId = "";
                tvWareHouse.setText("");
                // Unchecks the cached warehouse items so the chooser next opens with nothing
                // selected.
                if (mWareHouseList != null && mWareHouseList.size() > 0) {
                    for (int i = 0; i < mWareHouseList.size(); i++) {
                        mWareHouseList.get(i).isChecked = false;
                    }
                }

                mPageIndex = 1;
                if (orderList != null) {
                    orderList.clear();
                    adapter.notifyDataSetChanged();
                }
                initData(true);
            }
        });
        // Applies whatever the drawer currently shows by reloading from page 1.
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawer();

                mPageIndex = 1;
                if (orderList != null) {
                    orderList.clear();
                    adapter.notifyDataSetChanged();
                }
                initData(true);
            }
        });

        // Opens the detail screen for the tapped bill. A `RESULT_OK` return under request 915
        // reloads the list.
        adapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                Intent intent = new Intent(activity, TruckOrderDetailAct.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isWhite", true);
                bundle.putString("LoadID", orderList.get(pos).getLoadID());
                bundle.putInt("OrderType", moduleIndex);
                intent.putExtras(bundle);
                startActivityForResult(intent, 915);
            }

            @Override
            public void onItemLongClick(View view, int pos) {

            }
        });

        // Load-more on scroll: a page is requested when scrolling stops at the end after a
        // downward move.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Holds whether the most recent `onScrolled` moved down (dy > 0). Without it, a stop
            // at the end after scrolling up would also load.
            boolean UpOrDown = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Fires only when scrolling has stopped and the last adapter item is fully
                // visible.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && manager.findLastCompletelyVisibleItemPosition() == (manager.getItemCount() - 1)) {
                    // The first row of the last response's `Table` gates paging. When its
                    // `IsLastPage` is 1, for example after page 1, the page becomes 2, the footer
                    // shows and `initData(false)` appends without a progress dialog.
                    if (UpOrDown && (mLoadModel != null && mLoadModel.Table != null) && mLoadModel.Table.get(0).IsLastPage == 1) {
                        footView.setVisibility(View.VISIBLE);
                        mPageIndex += 1;
                        initData(false);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) {
                    UpOrDown = true;
                } else {
                    UpOrDown = false;
                }
            }
        });
    }

    /**
     * Single-select handler for the six quick date ranges. It flips the clicked button's tag,
     * clears the others, and writes the range for the clicked index into the start and end fields
     * and the summary label. The dates are written whichever way the toggle went.
     */
    private View.OnClickListener listen1 = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            boolean status = (boolean) view.getTag();
            status = !status;
            view.setTag(status);
            setState(view, status, 2);

            // 6 is the length of `dateStrArray`, one entry per `rlDate` view.
            for (int i = 0; i < 6; i++) {
                View view1 = findViewById(AppR.getId("rlDate" + (i + 1)));
                // The clicked button is recognised by view id. Every other button is forced to
                // unselected.
                if (view.getId() != view1.getId()) {
                    view1.setTag(false);
                    setState(view1, false, 2);
                } else {
                    String start = "";
                    String end = "";
                    if (i == 0) {
                        //今天
                        start = DateUtil.getDateStr("yyyy-MM-dd");
                        end = DateUtil.getDateStr("yyyy-MM-dd");
                    } else if (i == 1) {
                        //昨天
                        start = DateUtil.getDateStr(DateUtil.addDay(new Date(), -1), "yyyy-MM-dd");
                        end = DateUtil.getDateStr(DateUtil.addDay(new Date(), -1), "yyyy-MM-dd");
                    } else if (i == 2) {
                        //最近三天
                        start = DateUtil.getDateStr(DateUtil.addDay(new Date(), -2), "yyyy-MM-dd");
                        end = DateUtil.getDateStr("yyyy-MM-dd");
                        tvDateRange.setText(start + " 至 " + end);
                    } else if (i == 3) {
                        //最近一周
                        start = DateUtil.getDateStr(DateUtil.addDay(new Date(), -6), "yyyy-MM-dd");
                        end = DateUtil.getDateStr("yyyy-MM-dd");
                    } else if (i == 4) {
                        //本月
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        Calendar calendar = Calendar.getInstance();
                        calendar.add(Calendar.MONTH, 0);
                        calendar.set(Calendar.DAY_OF_MONTH, 1);
                        String first = format.format(calendar.getTime());
                        String last = DateUtil.getDateStr("yyyy-MM-dd");
                        start = StrUtil.nullToStr(first);
                        end = last;
                    } else if (i == 5) {
                        //上月
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        //计算年月
                        Calendar calendar = Calendar.getInstance();
                        // Moving back one month before setting the day clamps to a valid date.
                        // From March 31 the calendar lands on the last day of February, then day 1
                        // gives the first of February.
                        calendar.add(Calendar.MONTH, -1);
                        calendar.set(Calendar.DAY_OF_MONTH, 1);
                        String first = format.format(calendar.getTime());
                        start = StrUtil.nullToStr(first);

                        calendar = Calendar.getInstance();
                        calendar.add(Calendar.MONTH, -1);
                        // A fresh calendar moved back one month takes that month's actual last
                        // day, so March yields February 28 or 29.
                        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                        String last = format.format(calendar.getTime());
                        end = StrUtil.nullToStr(last);
                    }
                    tvStartDate.setText(start);
                    tvEndDate.setText(end);
                    // The summary shows the preset's label rather than the explicit dates.
                    tvDateRange.setText(dateStrArray[i]);
                }
            }
        }
    };

    /**
     * Single-select handler for the four status buttons. The clicked button's toggle is flipped,
     * the others are cleared, and `mStatus` takes the clicked index, except the fourth, which maps
     * to 9. For example, the third button gives 2.
     */
    private View.OnClickListener listen2 = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            boolean status = (boolean) view.getTag();
            status = !status;
            view.setTag(status);
            setState(view, status, 2);
            for (int i = 0; i < 4; i++) {
                View view1 = findViewById(AppR.getId("rlDdzt" + (i + 1)));
                if (view.getId() != view1.getId()) {
                    view1.setTag(false);
                    setState(view1, false, 2);
                } else {
                    if (i == (4 - 1)) {
                        mStatus = 9;
                    } else {
                        mStatus = i;
                    }
                }
            }
        }
    };

    /**
     * Loads the warehouses the chooser can offer and turns each into a `BaseValue` with id and
     * name. If the response is empty, `mWareHouseList` keeps its previous value.
     */
    private void getWareHouseData() {
        String url = DMSGlobalService.getAPIPageDownload(activity);
        BaseReqModel text = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{new TableModel("Down_TMS_CarLoad_Warehouse_QX")});
        Gson gson = new GsonBuilder().create();
        String gsonReq = gson.toJson(text);
        Log.i("ok", "body:"+gsonReq);
        DMSAsynTask.create(activity).addLoginComm().setParameter(url).setParameterBody(gsonReq)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult dr) {
                        if(dr.isResult()){
                            DMSGlobalService.jsonToObj(dr, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());
                            BaseResModel<BaseModel> br = (BaseResModel<BaseModel>) dr.getDatas();
                            if (!dr.isResult2()) {
                                DialogUtil.showToast(dr.getInfo());
                                return;
                            }
                            if (br.isResult()) {
                                List<TMS_CarLoad_Warehouse> temp = br.getData().getDown_TMS_CarLoad_Warehouse_QX();
                                if (temp != null && temp.size() > 0) {
                                    // A new list is built on each success, so earlier `isChecked`
                                    // flags are not carried over.
                                    mWareHouseList = new ArrayList<>();
                                    for (int i = 0; i < temp.size(); i++) {
                                        TMS_CarLoad_Warehouse model = temp.get(i);
                                        BaseValue value = new BaseValue();
                                        value.id = model.WarehouseID;
                                        value.name = model.WarehouseName;
                                        mWareHouseList.add(value);
                                    }
                                }

                            } else {
                                DialogUtil.showToast(br.getErrorMsg());
                            }
                        }else{
                            dr.setResult(false);
                            DialogUtil.showToast(dr.getInfo());
                        }
                    }

                    @Override
                    public void doInBackground(DataResult dr) {

                    }
                }).execute("");
    }

    /**
     * Styles the child TextView tagged "text" inside a filter button: white text on one drawable
     * when selected, descriptive color on another when not. Every caller here passes type 2.
     */
    private void setState(View view, boolean status, int type) {
        TextView textView = (TextView) view.findViewWithTag("text");
        if (status) {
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
     * Binds bill rows from the list it was constructed with. It never copies the list, so clearing
     * or appending in the activity is reflected after a notify.
     */
    private class OrderRecycleAdapter extends RecyclerView.Adapter<OrderRecycleAdapter.ContentViewHolder> {
        private List<TMS_CarLoad_Bill_Adv> mOrderList;

        private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

        public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
            this.mOnRecyclerViewItemClickListener = listener;
        }

        public OrderRecycleAdapter(List<TMS_CarLoad_Bill_Adv> list) {
            mOrderList = list;
        }

        @Override
        public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the row's root layout params from XML are not applied
            // against the RecyclerView.
            View view = View.inflate(activity, R.layout.truck_load_list_item, null);
            return new ContentViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ContentViewHolder holder, int position) {
            TMS_CarLoad_Bill_Adv adv = mOrderList.get(position);
            // The order type label is hidden on every row. The date caption carries the
            // distinction instead.
            holder.tvOrderType.setVisibility(View.GONE);
            // A row with `OrderType` 71 gets the load-date caption. Any other value gets the
            // unload-date caption.
            if(adv.OrderType == 71){
                //71出货
                holder.tvDateTitle.setText(R.string.title_zxsh_loaddate);
            }else{
                //卸车
                holder.tvDateTitle.setText(R.string.title_zxsh_unloaddate);
            }
            holder.tvDriver.setText(StrUtil.nullToStr(adv.DriverName));
            holder.tvZcNo.setText(StrUtil.nullToStr(adv.LoadCode));
            // Status 1 shows the save icon and 2 the audit icon. Every other value falls to the
            // invalid icon.
            if (adv.Status == 1) {
                holder.ivState.setImageResource(R.drawable.icon_state_save);
            } else if (adv.Status == 2) {
                holder.ivState.setImageResource(R.drawable.icon_state_audit);
            } else {
                holder.ivState.setImageResource(R.drawable.icon_state_invalid);
            }
            holder.tvVech.setText(StrUtil.nullToStr(adv.VehName));
            holder.tvDate.setText(StrUtil.nullToStr(adv.LoadDate));
            holder.tvNum.setText(StrUtil.nullToStr(adv.ProductNum));
            holder.tvTotal.setText(StrUtil.nullToStr(adv.QTY));
            // The amount is shown only when the config flag read in `initView` is "1". It is
            // formatted by `StrUtil.num2thousand00` and prefixed with ¥.
            if (IsShowPurPrice){
                holder.tvAmount.setVisibility(View.VISIBLE);
                holder.tvAmount.setText("¥"+ StrUtil.num2thousand00(StrUtil.nullToStr(adv.totalamount)));
            }else{
                holder.tvAmount.setVisibility(View.GONE);
            }

            holder.tvWareHouse.setText(StrUtil.nullToStr(adv.WarehouseName));

            // Listeners are reattached on every bind. Nothing is attached if no item listener was
            // set before binding.
            setOnListtener(holder);
        }

        protected void setOnListtener(final RecyclerView.ViewHolder holder) {
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read at click time, not captured at bind time, so it
                        // reflects where the row is now.
                        int pos = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemClick(holder.itemView, pos);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        int pos = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder.itemView, pos);
                        // Returning true consumes the long press, so the normal click handler is
                        // not also fired.
                        return true;
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Follows the shared list, so the count changes as soon as the activity clears or
            // appends to it.
            return mOrderList.size();
        }

        /**
         * Caches the row's child views once per inflated row so binding does not repeat the
         * lookups.
         */
        public class ContentViewHolder extends RecyclerView.ViewHolder {
            public TextView tvOrderType;
            public TextView tvDriver;
            public TextView tvZcNo;
            public ImageView ivState;
            public TextView tvVech;
            public TextView tvDateTitle;
            public TextView tvDate;
            public TextView tvNum;
            public TextView tvTotal;
            public TextView tvAmount;
            public TextView tvWareHouse;

            public ContentViewHolder(View itemView) {
                super(itemView);
                tvOrderType = (TextView) itemView.findViewById(R.id.tvOrderType);
                tvDriver = (TextView) itemView.findViewById(R.id.tvDriver);
                tvZcNo = (TextView) itemView.findViewById(R.id.tvZcNo);
                ivState = (ImageView) itemView.findViewById(R.id.ivState);
                tvVech = (TextView) itemView.findViewById(R.id.tvVech);
                tvDateTitle = (TextView) itemView.findViewById(R.id.tvDateTitle);
                tvDate = (TextView) itemView.findViewById(R.id.tvDate);
                tvNum = (TextView) itemView.findViewById(R.id.tvNum);
                tvTotal = (TextView) itemView.findViewById(R.id.tvTotal);
                tvAmount = (TextView) itemView.findViewById(R.id.tvAmount);
                tvWareHouse = (TextView) itemView.findViewById(R.id.tvWareHouse);
            }
        }

    }

    public interface OnItemClickContentListener {
        void onItemClick(OrderRecycleAdapter.ContentViewHolder holder);

        void onItemLongClick(OrderRecycleAdapter.ContentViewHolder holder);
    }

    /**
     * Back first closes an open filter drawer and leaves the screen only when the drawer is
     * already closed.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen()) {
            drawerLayout.closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Handles the three request codes started from this screen: 429 for the warehouse chooser,
     * 1001 for keyword search and 915 for the bill detail.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Utils.initStatusBar(activity, 2, false);
        if (requestCode == 429 && resultCode == RESULT_OK) {
            // Adopts the returned list, including its flags, and takes the first checked item as
            // the filter. With none checked, both id and name end up empty. This only updates the
            // filter; the list reloads on the next confirm or other refresh.
            mWareHouseList = (List<BaseValue>) data.getSerializableExtra("valueList");
            String wareHouseName = "";
            for (int i = 0; i < mWareHouseList.size(); i++) {
                BaseValue value = mWareHouseList.get(i);
                if (value.isChecked) {
                    mWareHouseId = value.id;
                    wareHouseName = value.name;
                    break;
                } else {
                    mWareHouseId = "";
                }
            }
            tvWareHouse.setText(wareHouseName);
        } else if (requestCode == 1001 && resultCode == 100) {
            String key = data.getStringExtra("keyValue");
            tvKey.setText(StrUtil.nullToStr(key));
            if (!TextUtils.isEmpty(key)) {
                ivClear.setVisibility(View.VISIBLE);
            } else {
                ivClear.setVisibility(View.GONE);
            }
            mPageIndex = 1;
            if (orderList != null) {
                orderList.clear();
                adapter.notifyDataSetChanged();
            }
            initData(true);
        }else if(requestCode == 915 && resultCode == RESULT_OK){
            mPageIndex = 1;
            if (orderList != null) {
                orderList.clear();
                adapter.notifyDataSetChanged();
            }
            initData(true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
