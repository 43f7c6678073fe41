/*
 * Lists load and unload bills page by page, fetched from the report endpoint as the
 * "TMS_CarLoad_Bill_Adv20" table and shown in a RecyclerView with pull-to-refresh and
 * scroll-to-bottom paging. A vertical drawer holds the filters: bill type chips, date preset
 * chips, a start and end date pair, status chips, a driver picked in PersonelListAct and a keyword
 * typed in KeySearchMainAct. Changing a filter only updates fields and views. The query runs when
 * initData is called, which reads those fields and appends the returned rows to zxBillList, the
 * same list the adapter renders. So every fresh search clears zxBillList and sets mPageIndex back
 * to 1 before calling initData, while paging only increments mPageIndex.
 */
package com.miterex.dms.ui.activity.zxsh;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetUser_Dept;
import com.miterex.dms.model.TMS_CarLoad_Bill_Adv;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.model.TruckLoadModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.common.KeySearchMainAct;
import com.miterex.dms.ui.activity.cxgl.TruckOrderDetailAct;
import com.miterex.dms.ui.activity.myapproval.PersonelListAct;
import com.miterex.dms.ui.widget.OnRecyclerViewItemClickListener;
import com.miterex.dms.ui.widget.RecyclerLinearLayoutManager;
import com.miterex.dms.ui.widget.VerticalDrawerLayout;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.AppR;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ZxshMainAct extends HzBaseActivity {

    /**
     * Rows shown by the list; the adapter holds this same list object, so initData appends into it
     * and callers clear it, then call notifyDataSetChanged to redraw.
     */
    private List<TMS_CarLoad_Bill_Adv> zxBillList;
    /**
     * True only when the config value IsShowPurPrice is exactly "1"; it decides whether each bound
     * row shows the amount line.
     */
    private boolean IsShowPurPrice;

    private SwipeRefreshLayout swipe;
    private RecyclerView recyclerView;
    private RelativeLayout rlEmpty;
    private BillRecycleAdapter adapter;
    /**
     * Number of bill type chips, type_select1 to type_select3, walked by every type loop in this
     * class.
     */
    private int MaxTypeNum = 3;
    /**
     * One-based page number sent as PageIndex; fresh searches set it back to 1 and the scroll
     * listener adds one for each extra page.
     */
    private int mPageIndex = 1;
    /**
     * Made visible while a further page is being fetched, and hidden again when any response
     * arrives.
     */
    private View footView;

    /**
     * Latest parsed response; the scroll listener reads its Table to decide whether to ask for
     * another page, and stays null until the first success.
     */
    private TruckLoadModel listModel;

    //筛选弹框
    private VerticalDrawerLayout drawerLayout;
    private LinearLayout llFilter;
    private TextView tvStartTime, tvEndTime, tvDriver;
    /**
     * Index of the chosen type chip, 0 to 2, sent as OrderType; it starts at 0, matching
     * type_select1 being preselected.
     */
    private int mBillType;
    /**
     * Status code sent with the query: the index of the chosen status chip, except that the fourth
     * chip maps to 9.
     */
    private int mStatus;
    private TextView tvKey;
    private ImageView ivClear;

    /**
     * Drivers whose user ids go into driverid; filled from the picker result with a single entry
     * and cleared by the reset button.
     */
    private ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept> driverList;


    @Override
    public void initView() {
        setBtnBack();

        TextView tvTop = findViewById(R.id.txtTop);
        tvTop.setText(R.string.title_zxsh);
        IsShowPurPrice = TextUtils.equals("1", ConfigData.getConfigValue("IsShowPurPrice"));
        zxBillList = new ArrayList<>();
        adapter = new BillRecycleAdapter(zxBillList);

        //筛选单据类型
        for (int i = 0; i < MaxTypeNum; i++) {
            final View tv = findViewById(AppR.getId("type_select" + (i + 1)));
            // Each chip's tag holds its selected flag as a Boolean; setState and the click
            // listeners cast it back, so every chip must be tagged before it can be tapped.
            tv.setTag(false);
            tv.setOnClickListener(typeListen);
        }

        //筛选日期
        for (int i = 0; i < 6; i++) {
            // Only the first date chip starts selected, matching the start and end texts being set
            // to today further down.
            View tv = findViewById(AppR.getId("rlDate" + (i + 1)));
            tv.setOnClickListener(dateListen);
            if (i == 0) {
                tv.setTag(true);
            } else {
                tv.setTag(false);
            }
            setState(tv, (boolean) tv.getTag(), 2);
        }
        //筛选单据状态
        mStatus = 1;
        // The second status chip starts selected, which agrees with mStatus = 1 set just above,
        // since chip index 1 maps to code 1.
        for (int i = 0; i < 4; i++) {
            View tv = findViewById(AppR.getId("rlDdzt" + (i + 1)));
            tv.setOnClickListener(listen2);
            if (i == 1) {
                tv.setTag(true);
            } else {
                tv.setTag(false);
            }
            setState(tv, (boolean) tv.getTag(), 2);
        }
        // Type chip 1 is marked selected after the loop left every chip untagged as false, so the
        // screen opens on the first type with mBillType 0.
        View tv = findViewById(AppR.getId("type_select1"));
        tv.setTag(true);
        setState(tv, true, 2);

        swipe = (SwipeRefreshLayout) findViewById(R.id.swipe);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new RecyclerLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        rlEmpty = (RelativeLayout) findViewById(R.id.rlEmpty);

        llFilter = findViewById(R.id.llFilter);
        drawerLayout = findViewById(R.id.drawerlayout);
        tvStartTime = findViewById(R.id.tvStartTime);
        tvEndTime = findViewById(R.id.tvEndTime);
        tvDriver = findViewById(R.id.tvDriver);
        // Both dates default to today in yyyy-MM-dd, the same format the pickers and presets
        // write, because initData sends these texts unchanged as bgndate and enddate.
        tvStartTime.setText(DateUtil.getDateStr("yyyy-MM-dd"));
        tvEndTime.setText(DateUtil.getDateStr("yyyy-MM-dd"));
        tvKey = findViewById(R.id.tvKey);
        ivClear = findViewById(R.id.ivClear);
        footView = findViewById(R.id.footView);
        // Runs the first query with the defaults set above, with the progress dialog shown.
        initData(true);
        listener();
    }

    /**
     * Builds one request from the current filter fields and posts it through DMSAsynTask, passing
     * isShowDialog to setShow. The response handler appends rows instead of replacing them; that
     * is what lets pages stack, and why any fresh search must clear zxBillList and reset
     * mPageIndex first.
     */
    private void initData(boolean isShowDialog) {
        String filter = tvKey.getText().toString();
        String userId = "";
        // Joins driver ids with commas and no trailing comma: ids 12 and 34 give "12,34"; a null
        // or empty list sends an empty driverid.
        if (driverList != null && driverList.size() > 0) {
            for (int i = 0; i < driverList.size(); i++) {
                if (i == 0) {
                    userId += driverList.get(i).getUserid();
                } else {
                    userId += "," + driverList.get(i).getUserid();
                }
            }
        }
        String startTime = tvStartTime.getText().toString();
        String endTime = tvEndTime.getText().toString();

        final String actionUrl = DMSGlobalService.getAPIDownLoadReport(activity);

        // The table name here is the same name read back through getTMS_CarLoad_Bill_Adv20 in the
        // response handler, so the two must change together.
        BaseReqModel model = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                new TableModel("TMS_CarLoad_Bill_Adv20")
                        .addParams("UserID", TrSetData.USER_ID)
                        .addParams("bgndate", startTime)
                        .addParams("enddate", endTime)
                        .addParams("filter", StrUtil.nullToStr(filter))
                        .addParams("Status", mStatus)
                        .addParams("WarehouseID", "")
                        .addParams("OrderType", mBillType)
                        .addParams("driverid", userId)
                        .addParams("PageIndex", mPageIndex),
        });

        Gson gs = new GsonBuilder().create();
        String data = gs.toJson(model);
        Log.i("ok", "body：" + data);
        DMSAsynTask dmsAsynTask = DMSAsynTask.create(activity);
        dmsAsynTask
                .setShow(isShowDialog)
                .addLoginComm()
                .setParameter(actionUrl)
                .setParameterBody(data)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult result) {

                    }

                    @Override
                    public void processing(DataResult result) {

                        // The drawer is closed and the footer hidden for every outcome, success or
                        // error, so neither stays up after a failed page load.
                        if (drawerLayout != null) {
                            drawerLayout.closeDrawer();
                        }

                        footView.setVisibility(View.GONE);
                        // Failures are checked in three steps: the transport result, isResult2
                        // after JSON parsing, and the server model's own isResult; each failure
                        // shows a toast and leaves the current rows untouched.
                        if (result.isResult()) {
                            DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());
                            BaseResModel baseResModel = (BaseResModel) result.getDatas();
                            if (!result.isResult2()) {
                                DialogUtil.showToast(result.getInfo());
                            } else {
                                if (baseResModel.isResult()) {
                                    BaseModel baseModel = (BaseModel) baseResModel.getData();
                                    listModel = baseModel.getTMS_CarLoad_Bill_Adv20();

                                    // New rows are appended, so page 2's rows follow page 1's; a
                                    // null or empty Table1 adds nothing, and the empty view shows
                                    // only if the whole list is still empty.
                                    List<TMS_CarLoad_Bill_Adv> zxBillModels = listModel.Table1;
                                    if (zxBillModels != null && zxBillModels.size() > 0) {
                                        zxBillList.addAll(zxBillModels);
                                    }
                                    if (zxBillList != null && zxBillList.size() > 0) {
                                        rlEmpty.setVisibility(View.GONE);
                                        recyclerView.setVisibility(View.VISIBLE);
                                        // Only the non-empty branch notifies the adapter; an empty
                                        // result just swaps which view is visible.
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        rlEmpty.setVisibility(View.VISIBLE);
                                        recyclerView.setVisibility(View.GONE);
                                    }
                                } else {
                                    DialogUtil.showToast(baseResModel.getErrorMsg());
                                }
                            }
                        } else {
                            DialogUtil.showToast(result.getInfo());
                        }
                    }
                }).execute("");
    }


    /**
     * Paints one chip as selected (white text, shape_filter_round2) or unselected (describe color,
     * shape_filter_round3). The chip must contain a TextView tagged with the string "text", found
     * by findViewWithTag.
     */
    private void setState(View view, boolean state, int type) {
        TextView tv = view.findViewWithTag("text");
        if (state) {
            tv.setTextColor(getResources().getColor(R.color.white));
            if (type == 1) {
                tv.setBackgroundResource(R.drawable.shape_filter_round2);
            } else {
                tv.setBackgroundResource(R.drawable.shape_filter_round2);
            }
        } else {
            tv.setTextColor(getResources().getColor(R.color.color_text_describe));
            if (type == 1) {
                tv.setBackgroundResource(R.drawable.shape_filter_round3);
            } else {
                tv.setBackgroundResource(R.drawable.shape_filter_round3);
            }
        }
    }

    /**
     * Wires every handler on the screen once, after the first query has been started in initView.
     */
    private void listener() {
        swipe.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipe.setColorSchemeResources(R.color.refresh_color1, R.color.refresh_color2, R.color.refresh_color3);
        // Pull-to-refresh reloads page 1 without the dialog; the spinner is stopped by a fixed
        // 1500 ms timer rather than by the response, so it can vanish before or after the data
        // arrives.
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (zxBillList != null) {
                    zxBillList.clear();
                }
                mPageIndex = 1;
                adapter.notifyDataSetChanged();
                initData(false);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipe.setRefreshing(false);
                    }
                }, 1500);
            }
        });
        // The keyword is edited in KeySearchMainAct, which receives the current text as keyValue
        // and moduleId "zxsh"; its answer comes back as request 1001 in onActivityResult.
        tvKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (drawerLayout.isDrawerOpen()) {
                    drawerLayout.closeDrawer();
                }
                Intent intent = new Intent(activity, KeySearchMainAct.class);
                Bundle bundle = new Bundle();
                bundle.putString("keyValue", StrUtil.nullToStr(tvKey.getText()));
                bundle.putString("moduleId", "zxsh");
                intent.putExtras(bundle);
                startActivityForResult(intent, 1001);
            }
        });

        // Clearing the keyword starts a fresh page-1 query at once, unlike the date and driver
        // pickers, which wait for the confirm button.
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivClear.setVisibility(View.GONE);
                tvKey.setText("");
                if (drawerLayout.isDrawerOpen()) {
                    drawerLayout.closeDrawer();
                }
                if (zxBillList != null) {
                    zxBillList.clear();
                }
                mPageIndex = 1;
                adapter.notifyDataSetChanged();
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

        tvStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A picked start date deselects all six date preset chips, since the range no
                // longer matches a preset; the picker opens on the date currently shown, parsed
                // with the same yyyy-MM-dd format.
                TimePickerView pvTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        tvStartTime.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                        for (int i = 0; i < 6; i++) {
                            View tv = findViewById(AppR.getId("rlDate" + (i + 1)));
                            tv.setTag(false);
                            setState(tv, (boolean) tv.getTag(), 2);
                        }
                    }
                }).build();
                pvTime.setDate(DateUtil.dateToCalendar(DateUtil.getDate(tvStartTime.getText().toString(), "yyyy-MM-dd")));
                pvTime.show();
            }
        });

        tvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same as the start picker: the chosen end date replaces the text and clears every
                // preset chip, and nothing is queried until confirm.
                TimePickerView pvTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        tvEndTime.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                        for (int i = 0; i < 6; i++) {
                            View tv = findViewById(AppR.getId("rlDate" + (i + 1)));
                            tv.setTag(false);
                            setState(tv, (boolean) tv.getTag(), 2);
                        }
                    }
                }).build();
                pvTime.setDate(DateUtil.dateToCalendar(DateUtil.getDate(tvEndTime.getText().toString(), "yyyy-MM-dd")));
                pvTime.show();
            }
        });

        // The driver comes from PersonelListAct with usertype "0007" passed through; the pick
        // returns as request 112.
        tvDriver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, PersonelListAct.class);
                intent.putExtra("usertype", "0007");
                startActivityForResult(intent, 112);
            }
        });

        // Confirm closes the drawer and runs a fresh page-1 query with whatever filters are
        // currently set.
        TextView tvSure = findViewById(R.id.tvSure);
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawer();
                if (zxBillList != null) {
                    zxBillList.clear();
                }
                mPageIndex = 1;
                adapter.notifyDataSetChanged();
                initData(true);
            }
        });
        // Reset restores the startup state: today's range, empty keyword, first type chip with
        // mBillType 0, first date chip, second status chip with mStatus 1 and no driver; then it
        // queries page 1.
        TextView tvCz = findViewById(R.id.tvCz);
        tvCz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawer();
                tvStartTime.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                tvEndTime.setText(DateUtil.getDateStr("yyyy-MM-dd"));

                tvKey.setText("");
                ivClear.setVisibility(View.GONE);

                mBillType = 0;
                for (int i = 0; i < MaxTypeNum; i++) {
                    final View tv = findViewById(AppR.getId("type_select" + (i + 1)));
                    tv.setTag(false);
                    setState(tv, (boolean) tv.getTag(), 2);
                }
                for (int i = 0; i < 6; i++) {
                    View tv = findViewById(AppR.getId("rlDate" + (i + 1)));
                    if (i == 0) {
                        tv.setTag(true);
                    } else {
                        tv.setTag(false);
                    }
                    setState(tv, (boolean) tv.getTag(), 2);
                }
                View tv = findViewById(AppR.getId("type_select1"));
                tv.setTag(true);
                setState(tv, true, 2);

                mStatus = 1;
                for (int i = 0; i < 4; i++) {
                    View tv1 = findViewById(AppR.getId("rlDdzt" + (i + 1)));
                    tv1.setOnClickListener(listen2);

                    if (i == 1) {
                        tv1.setTag(true);
                    } else {
                        tv1.setTag(false);
                    }
                    setState(tv1, (boolean) tv1.getTag(), 2);
                }
                tvDriver.setText("");
                if (driverList != null) {
                    driverList.clear();
                }

                if (zxBillList != null) {
                    zxBillList.clear();
                }
                mPageIndex = 1;
                adapter.notifyDataSetChanged();
                initData(true);
            }
        });

        // Loads the next page only when scrolling comes to rest, the last item is fully visible,
        // and the last scroll moved with dy greater than 0.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            //用来标记是否正在向上滑动
            boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 当不滚动时
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                //获取最后一个完全显示的ItemPosition
                int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                int totalItemCount = manager.getItemCount();

                // 判断是否滚动到底部
                if (newState == RecyclerView.SCROLL_STATE_IDLE && (lastVisibleItem) == (totalItemCount - 1) && isSlidingToLast) {
                    //加载更多功能的代码

                    if (listModel != null && listModel.Table != null) {
                        // Another page is requested only when the first row of the response's
                        // Table has IsLastPage equal to 1; with no response yet or a null Table,
                        // nothing more is fetched.
                        if (listModel.Table.get(0).IsLastPage == 1) {
                            footView.setVisibility(View.VISIBLE);
                            mPageIndex++;
                            initData(false);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Records the direction of the latest scroll step so onScrollStateChanged can tell
                // a downward fling from a pull back up.
                if (dy > 0) {
                    //大于0表示正在向上滑动
                    isSlidingToLast = true;
                } else {
                    //小于等于0表示停止或向下滑动
                    isSlidingToLast = false;
                }
            }
        });
        // Opens the bill's detail with LoadID, OrderType 1 for bills of type 71 and 2 for any
        // other, and index 1; request 414 lets a RESULT_OK return reload the list.
        adapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Bundle bundle = new Bundle();
                bundle.putString("LoadID", zxBillList.get(position).LoadID);
                bundle.putInt("OrderType", zxBillList.get(position).OrderType == 71 ? 1 : 2);
                bundle.putInt("index", 1);
                Intent intent = new Intent(activity, TruckOrderDetailAct.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 414);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    /**
     * Toggles the tapped type chip and unselects the others, so at most one type chip is lit, and
     * sets mBillType to the tapped chip's index.
     */
    private View.OnClickListener typeListen = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            boolean selected = (boolean) view.getTag();
            view.setTag(!selected);
            setState(view, (boolean) view.getTag(), 2);

            for (int i = 0; i < MaxTypeNum; i++) {
                final View tv = findViewById(AppR.getId("type_select" + (i + 1)));
                if (view.getId() != tv.getId()) {
                    tv.setTag(false);
                    setState(tv, (boolean) tv.getTag(), 2);
                } else {
                    mBillType = i;
                }
            }
        }
    };

    /**
     * Toggles the tapped date preset, unselects the others and writes the preset's range into the
     * start and end texts; the query waits for confirm.
     */
    private View.OnClickListener dateListen = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            boolean selected = (boolean) view.getTag();
            view.setTag(!selected);
            setState(view, (boolean) view.getTag(), 2);

            for (int i = 0; i < 6; i++) {
                View tv = findViewById(AppR.getId("rlDate" + (i + 1)));
                if (view.getId() != tv.getId()) {
                    tv.setTag(false);
                    setState(tv, (boolean) tv.getTag(), 2);
                } else {
                    // Preset 0: today for both ends.
                    if (i == 0) {
                        String today = DateUtil.getDateStr("yyyy-MM-dd");
                        String beginTime2 = DateUtil.getDateStr("yyyy-MM-dd");
                        tvStartTime.setText(today);
                        tvEndTime.setText(beginTime2);
                    } else if (i == 1) {
                        // Preset 1: yesterday for both ends, one whole day.
                        String yesterday = DateUtil.getDateStr(DateUtil.addDay(new Date(), -1), "yyyy-MM-dd");
                        String beginTime2 = DateUtil.getDateStr(DateUtil.addDay(new Date(), -1), "yyyy-MM-dd");
                        tvStartTime.setText(yesterday);
                        tvEndTime.setText(beginTime2);
                    } else if (i == 2) {
                        // Preset 2: from two days back through today, three calendar days
                        // inclusive.
                        String beginTime = DateUtil.getDateStr(DateUtil.addDay(new Date(), -2), "yyyy-MM-dd");
                        String beginTime2 = DateUtil.getDateStr("yyyy-MM-dd");
                        tvStartTime.setText(beginTime);
                        tvEndTime.setText(beginTime2);
                    } else if (i == 3) {
                        // Preset 3: from six days back through today, seven days inclusive; on day
                        // 15 of a month the range is day 9 to day 15.
                        String beginTime = DateUtil.getDateStr(DateUtil.addDay(new Date(), -6), "yyyy-MM-dd");
                        String beginTime2 = DateUtil.getDateStr("yyyy-MM-dd");
                        tvStartTime.setText(beginTime);
                        tvEndTime.setText(beginTime2);
                    } else if (i == 4) {
                        // Preset 4: from the first day of the current month through today.
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd"); //设置日期格式
                        Calendar calendar = Calendar.getInstance();
                        calendar.add(Calendar.MONTH, 0);
                        calendar.set(Calendar.DAY_OF_MONTH, 1); //获取本月
                        String date = format.format(calendar.getTime());
                        String beginTime2 = DateUtil.getDateStr("yyyy-MM-dd");

                        tvStartTime.setText(StrUtil.nullToStr(date));
                        tvEndTime.setText(beginTime2);
                    } else if (i == 5) {
                        //上月一日
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd"); //设置日期格式
                        // Preset 5 start: one month back, then day 1; run on day 31 after a 30-day
                        // month, add clamps to day 30 before day 1 is set.
                        Calendar calendar = Calendar.getInstance();
                        calendar.add(Calendar.MONTH, -1);
                        calendar.set(Calendar.DAY_OF_MONTH, 1); //获取上月
                        String firstDate = format.format(calendar.getTime());
                        tvStartTime.setText(StrUtil.nullToStr(firstDate));

                        //上月最后一天
                        Calendar ca = Calendar.getInstance();
                        //设置时间,当前时间不用设置
                        ca.add(Calendar.MONTH, -1);//上月
                        // Last day of the previous month via getActualMaximum, so February gives
                        // 28 or 29 and a 31-day month gives 31.
                        ca.set(Calendar.DAY_OF_MONTH, ca.getActualMaximum(Calendar.DAY_OF_MONTH)); //获取上月
                        String lastDate = format.format(ca.getTime());
                        tvEndTime.setText(StrUtil.nullToStr(lastDate));
                    }
                }

            }
        }
    };

    @Override
    public void onBackPressed() {
        // Back first closes an open filter drawer and only leaves the screen when the drawer is
        // already closed.
        if (drawerLayout.isDrawerOpen()) {
            drawerLayout.closeDrawer();
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Toggles the tapped status chip, unselects the others and maps its index to mStatus: chips 0,
     * 1 and 2 give codes 0, 1 and 2, chip 3 gives 9.
     */
    private View.OnClickListener listen2 = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            boolean selected = (boolean) view.getTag();
            view.setTag(!selected);
            setState(view, (boolean) view.getTag(), 2);

            for (int i = 0; i < 4; i++) {
                View tv = findViewById(AppR.getId("rlDdzt" + (i + 1)));
                if (view.getId() != tv.getId()) {
                    tv.setTag(false);
                    setState(tv, (boolean) tv.getTag(), 2);
                } else {
                    if (i == 3) {
                        mStatus = 9;
                    } else {
                        mStatus = i;
                    }
                }
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picked user arrives as the serializable extra "copyuser"; driverList is replaced by
        // that one user and applied on the next query, not right away.
        if (requestCode == 112 && resultCode == RESULT_OK) {
            SyncDown_SFA_SyncDown_GetUser_Dept user = (SyncDown_SFA_SyncDown_GetUser_Dept) data.getSerializableExtra("copyuser");
            driverList = new ArrayList<>();
            driverList.add(user);
            tvDriver.setText(driverList.get(0).Name);
        } else if (requestCode == 414 && resultCode == RESULT_OK) {
            // The detail screen returned RESULT_OK, so the list is cleared and page 1 is fetched
            // again.
            if (zxBillList != null) {
                zxBillList.clear();
            }
            mPageIndex = 1;
            adapter.notifyDataSetChanged();
            initData(true);
        } else if (requestCode == 1001 && resultCode == 100) {
            // The keyword screen answers with result code 100 rather than RESULT_OK; the keyword
            // is applied, the clear icon shows only for non-empty text, and page 1 is queried at
            // once.
            String keyValue = data.getStringExtra("keyValue");
            tvKey.setText(StrUtil.nullToStr(keyValue));
            if (!TextUtils.isEmpty(keyValue)) {
                ivClear.setVisibility(View.VISIBLE);
            } else {
                ivClear.setVisibility(View.GONE);
            }
            if (zxBillList != null) {
                zxBillList.clear();
            }
            mPageIndex = 1;
            adapter.notifyDataSetChanged();
            initData(true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.zxsh_main;
    }

    /**
     * Renders zxBillList rows and forwards taps and long presses to the listener set through
     * setOnItemClickListener.
     */
    private class BillRecycleAdapter extends RecyclerView.Adapter<BillRecycleAdapter.ContentViewHolder> {
        private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

        public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
            mOnRecyclerViewItemClickListener = listener;
        }

        private List<TMS_CarLoad_Bill_Adv> mBillList;

        /**
         * Keeps the passed list itself rather than a copy, so rows added by the activity show up
         * after notifyDataSetChanged.
         */
        public BillRecycleAdapter(List<TMS_CarLoad_Bill_Adv> zxBillList) {
            this.mBillList = zxBillList;
        }

        @Override
        public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the row layout's own layout params are not applied by
            // the inflater.
            View inflate = View.inflate(activity, R.layout.truck_load_list_item, null);
            return new ContentViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(final ContentViewHolder holder, int position) {
            TMS_CarLoad_Bill_Adv model = mBillList.get(position);

            holder.tvOrderType.setVisibility(View.VISIBLE);
            // Bills of type 71 get the orange badge and the title_zxsh_load texts; any other type
            // gets the purple badge and the unload texts, matching the 71 test in the item click.
            if (model.OrderType == 71) {
                holder.tvOrderType.setBackground(getResources().getDrawable(R.drawable.shape_round_corner_orange_dp10));
                holder.tvOrderType.setText(R.string.title_zxsh_load);
                holder.tvDateTitle.setText(R.string.title_zxsh_loaddate);
            } else {
                holder.tvOrderType.setBackground(getResources().getDrawable(R.drawable.shape_round_corner_purple_dp10));
                holder.tvOrderType.setText(R.string.title_zxsh_unload);
                holder.tvDateTitle.setText(R.string.title_zxsh_unloaddate);
            }
            holder.tvDriver.setText(StrUtil.nullToStr(model.DriverName));
            holder.tvZcNo.setText(StrUtil.nullToStr(model.LoadCode));
            holder.tvVech.setText(StrUtil.nullToStr(model.VehName));
            holder.tvNum.setText(StrUtil.nullToStr(model.ProductNum));
            holder.tvTotal.setText(StrUtil.nullToStr(model.QTY));
            holder.tvDate.setText(StrUtil.nullToStr(model.LoadDate));


            // Status 1 and status 2 each get their own icon; any other status value gets
            // icon_state_invalid.
            if (model.Status == 1) {
                holder.ivState.setImageResource(R.drawable.icon_state_save);
            } else if (model.Status == 2) {
                holder.ivState.setImageResource(R.drawable.icon_state_audit);
            } else {
                holder.ivState.setImageResource(R.drawable.icon_state_invalid);
            }


            // The amount is prefixed with ¥ and formatted by StrUtil.num2thousand00; when the
            // config flag is off the view is removed from layout.
            if (IsShowPurPrice) {
                holder.tvAmount.setVisibility(View.VISIBLE);
                holder.tvAmount.setText("¥" + StrUtil.num2thousand00(StrUtil.nullToStr(model.totalamount)));
            } else {
                holder.tvAmount.setVisibility(View.GONE);
            }
            holder.tvWareHouse.setText(StrUtil.nullToStr(model.WarehouseName));

            // Listeners are attached again on every bind, since recycled holders may be reused for
            // other positions.
            setOnListtener(holder);
        }

        /**
         * Attaches handlers only when an item listener is set. The position is read with
         * getLayoutPosition at tap time, not captured at bind, and the long press is consumed by
         * returning true.
         */
        protected void setOnListtener(final RecyclerView.ViewHolder holder) {
            if (null != mOnRecyclerViewItemClickListener) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemClick(holder.itemView, position);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int position = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder.itemView, position);
                        return true;
                    }
                });
            }
        }


        @Override
        public int getItemCount() {
            return mBillList.size();
        }

        /**
         * Caches the row's child views once per holder so binding does no repeated findViewById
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
                tvOrderType = itemView.findViewById(R.id.tvOrderType);
                tvDriver = itemView.findViewById(R.id.tvDriver);
                tvZcNo = itemView.findViewById(R.id.tvZcNo);
                ivState = itemView.findViewById(R.id.ivState);
                tvVech = itemView.findViewById(R.id.tvVech);
                tvDateTitle = itemView.findViewById(R.id.tvDateTitle);
                tvDate = itemView.findViewById(R.id.tvDate);
                tvNum = itemView.findViewById(R.id.tvNum);
                tvTotal = itemView.findViewById(R.id.tvTotal);
                tvAmount = itemView.findViewById(R.id.tvAmount);
                tvWareHouse = itemView.findViewById(R.id.tvWareHouse);
            }
        }
    }

    /**
     * Callback shape that passes a whole ContentViewHolder to the handler instead of a view and a
     * position.
     */
    public interface OnItemClickContentListener {
        void onItemClick(ZxshMainAct.BillRecycleAdapter.ContentViewHolder holder);

        void onItemLongClick(ZxshMainAct.BillRecycleAdapter.ContentViewHolder holder);
    }


}
