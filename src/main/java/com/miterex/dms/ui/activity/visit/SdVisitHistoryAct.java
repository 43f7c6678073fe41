/*
 * Shows a paged, filterable history of customer visits for visit type 1 or 2 (passed in as the
 * titleTop extra) and opens each record's detail screen. initView wires the views and starts the
 * first query. Every query goes through initData, which builds a Down_SFA_Visit_History_Online20
 * request from the keyword, date range, page index, titleTop and plan type, then appends the
 * returned rows to custDataList, which MyAdapter displays. Confirm, reset, a keyword search
 * result, clearing the keyword and pull-to-refresh all start a new query the same way: pageIndex
 * back to 0, list cleared, then initData. Chip taps and the time pickers only change the pending
 * filter, and scrolling to the bottom requests the next page. The static menu helpers switch
 * between this card list and a timeline screen, and remember the choice per user in shared
 * preferences.
 */
package com.miterex.dms.ui.activity.visit;

import android.app.Activity;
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
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.model.VisitCustomerModel;
import com.miterex.dms.model.v2.BaseValueV2;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.common.KeySearchMainAct;
import com.miterex.dms.ui.activity.xdlx.XdRoutePlanAct;
import com.miterex.dms.ui.widget.VerticalDrawerLayout;
import com.miterex.dms.ui.widget.alertview.MenuDialog;
import com.miterex.dms.ui.widget.alertview.OnDismissListener;
import com.miterex.dms.ui.widget.alertview.OnItemClickListener;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.SharedPreferencesUtil;
import com.miterex.dms.util.Utils;
import com.miterex.framework.core.AppR;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SdVisitHistoryAct extends HzBaseActivity {
    private TextView tvKey, tvPlanInNum, tvPlanOutNum, tvDateRange, tvCz, tvSure, tvStartTime, tvEndTime;
    private ImageView ivBack, ivClear;
    private LinearLayout llFilter, llStartTime, llEndTime;
    private ListView listView;
    private View empty, footView;
    private MyAdapter adapter;
    private List<CustomerData> custDataList;
    private SwipeRefreshLayout swipe;
    /**
     * Zero-based page number sent as PageIndex. Every new query resets it to 0, and onScroll
     * increments it to fetch the next page.
     */
    private int pageIndex;
    /**
     * Holds the most recent response. The first row of its Table decides whether onScroll may
     * request another page.
     */
    private VisitCustomerModel vcm;
    /**
     * True while a next-page request started from onScroll is waiting for its response.
     */
    private boolean isLoadingMore;
    /**
     * 1-拜访；2-走访
     */
    private int titleTop;
    /**
     * Zero-based index of the selected rlType chip, sent as PlanType. 0 matches rlType1, which
     * initView and reset select.
     */
    private int mPlanType;
    /**
     * Number of date chips, rlDate1 to rlDate6. listen1 reads dateStrList[i] for each index, so
     * this must not exceed the six entries of dateStrList.
     */
    private int MaxStateTime = 6;
    /**
     * Number of plan-type chips, rlType1 to rlType3, looked up by name through AppR.getId.
     */
    private int MaxStateType = 3;
    private VerticalDrawerLayout drawerLayout;
    /**
     * Range labels shown in tvDateRange, in the same order as the rlDate chips, so index i labels
     * chip rlDate(i+1).
     */
    private String[] dateStrList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.initStatusBar(activity, 2, false);
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        // Defaults to 1 when the extra is missing. The value picks the titles here, the visibility
        // of llMore, the VisitType request parameter and the badge and label text in every list
        // row.
        titleTop = intent.getIntExtra("titleTop", 1);// 1-拜访；2-走访
        TextView tvPlanInTitle = (TextView) findViewById(R.id.tvPlanInTitle);
        TextView tvPlanOutTitle = (TextView) findViewById(R.id.tvPlanOutTitle);
        if (titleTop == 1) {
            tvPlanInTitle.setText("计划内已拜访");
            tvPlanOutTitle.setText("家/计划外已拜访");
        } else {
            tvPlanInTitle.setText("计划内已走访");
            tvPlanOutTitle.setText("家/计划外已走访");
        }
        custDataList = new ArrayList<>();
        adapter = new MyAdapter();
        dateStrList = new String[]{"今天", "昨天", "近三天", "近一周", "本月", "上月"};
        // Every chip starts with a Boolean tag of false. listen1 and listen2 cast the tag with
        // (boolean), so each chip must hold a Boolean before it can be tapped.
        for (int i = 0; i < MaxStateTime; i++) {
            int ivId = i + 1;
            View rlDate = findViewById(AppR.getId("rlDate" + ivId));
            rlDate.setOnClickListener(listen1);
            rlDate.setTag(false);
        }
        for (int i = 0; i < MaxStateType; i++) {
            int ivId = i + 1;
            View rlType = findViewById(AppR.getId("rlType" + ivId));
            rlType.setOnClickListener(listen2);
            rlType.setTag(false);
        }
        //设置默认选择
        View rlDate1 = findViewById(AppR.getId("rlDate1"));
        // The first date chip is selected to match the range label and the start and end dates set
        // further down, so the first query agrees with what the filter panel shows.
        rlDate1.setTag(true);
        setState(rlDate1, true, 2);

        // Plan type 0 goes with rlType1 being selected just below.
        mPlanType = 0;
        View rlType1 = findViewById(AppR.getId("rlType1"));
        rlType1.setTag(true);
        setState(rlType1, true, 2);

        ivClear = (ImageView) findViewById(R.id.ivClear);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvDateRange = (TextView) findViewById(R.id.tvDateRange);
        footView = findViewById(R.id.footView);

        drawerLayout = (VerticalDrawerLayout) findViewById(R.id.drawerLayout);
        llFilter = (LinearLayout) findViewById(R.id.llFilter);
        listView = (ListView) findViewById(R.id.lvContent);
        listView.setAdapter(adapter);
        empty = findViewById(R.id.empty);
        swipe = (SwipeRefreshLayout) findViewById(R.id.swipe);
        tvKey = (TextView) findViewById(R.id.tvKey);
        llStartTime = (LinearLayout) findViewById(R.id.llStartTime);
        llEndTime = (LinearLayout) findViewById(R.id.llEndTime);
        tvStartTime = (TextView) findViewById(R.id.starttime);
        tvEndTime = (TextView) findViewById(R.id.endtime);
        tvCz = (TextView) findViewById(R.id.tvCz);
        tvSure = (TextView) findViewById(R.id.tvSure);
        // The same formatted value fills both ends of the range, so the first query covers a
        // single day, matching the first date chip.
        String curMonthStart = DateUtil.getDateStr("yyyy-MM-dd");
        tvStartTime.setText(curMonthStart);
        tvEndTime.setText(curMonthStart);
        tvDateRange.setText("今天");
        tvPlanInNum = (TextView) findViewById(R.id.tvPlanInNum);
        tvPlanOutNum = (TextView) findViewById(R.id.tvPlanOutNum);
        swipe.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipe.setColorSchemeResources(R.color.refresh_color1, R.color.refresh_color2, R.color.refresh_color3);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {// 刷新
                // initData appends to custDataList, so the list is emptied first, otherwise the
                // refreshed page 0 would be added after the old rows.
                pageIndex = 0;
                if (custDataList != null) {
                    custDataList.clear();
                }
                adapter.notifyDataSetChanged();
                initData(false);
                // The spinner is hidden after a fixed 1500 ms whether or not the response has
                // arrived. A slower response still fills the list when it lands.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        swipe.setRefreshing(false);
                    }
                }, 1500);
            }
        });
        View llMore = findViewById(R.id.llMore);
        // The display-mode menu is only offered for titleTop 1, because goTypeMenuPopu always
        // relaunches this screen with titleTop 1.
        if (titleTop == 1) {
            llMore.setVisibility(View.VISIBLE);
        } else {
            llMore.setVisibility(View.GONE);
        }
        llMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTypeMenuPopu(SdVisitHistoryAct.this);
            }
        });
        // The first load passes show as true. Pull-to-refresh and paging pass false.
        initData(true);
        listener();
    }

    //初始化数据
    private void initData(boolean show) {
        String keyName = tvKey.getText().toString();
        String startdate = tvStartTime.getText().toString();
        String enddate = tvEndTime.getText().toString();
        String apiPath = DMSGlobalService.getAPIDownLoadReport(activity);
        // Keyword, dates and plan type are read from the views and fields at call time. Changing a
        // filter therefore has no effect until the next initData call.
        BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                new TableModel("Down_SFA_Visit_History_Online20").addParams("KeyName", keyName).addParams("PageIndex", pageIndex).addParams("Startdate", startdate)
                        .addParams("Enddate", enddate).addParams("VisitType", titleTop).addParams("PlanType", mPlanType)});
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(baseReqModel);
        Log.i("ok", "body：" + body);
        DMSAsynTask task = DMSAsynTask.create(activity);
        // The show flag given by the caller is passed to the task unchanged before it is executed.
        task.setShow(show);
        task.addLoginComm().setParameter(apiPath).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {

            @Override
            public void doInBackground(DataResult dr) {

            }

            @SuppressWarnings("unchecked")
            @Override
            public void processing(DataResult dr) {
                // processing runs for failed responses as well, so clearing isLoadingMore and
                // hiding footView here lets onScroll ask for a page again even after an error.
                isLoadingMore = false;
                if (null != drawerLayout) {
                    drawerLayout.closeDrawer();
                }
                footView.setVisibility(View.GONE);
                // Three levels must succeed before rows are used: the task result, isResult2 on
                // the same DataResult, and the result flag inside the parsed model. Each failing
                // level shows its own message.
                if (dr.isResult()) {
                    Type type = new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType();
                    // jsonToObj is given the target type, and afterwards getDatas is read as
                    // BaseResModel<BaseModel>.
                    DMSGlobalService.jsonToObj(dr, type);
                    BaseResModel<BaseModel> res = (BaseResModel<BaseModel>) dr.getDatas();
                    if (dr.isResult2()) {
                        if (res.isResult()) {
                            // vcm is replaced on every successful response, so the IsNextPage flag
                            // checked in onScroll always belongs to the latest page loaded.
                            vcm = res.getData().getDown_SFA_Visit_History_Online20();
                            List<VisitCustomerModel.PageModel> pageList = vcm.Table;
                            if (pageList != null && pageList.size() > 0) {
                                // The two counters come from the first row of Table. If Table is
                                // empty they keep their previous text.
                                tvPlanInNum.setText(StrUtil.nullToStr(pageList.get(0).PlanCount));
                                tvPlanOutNum.setText(StrUtil.nullToStr(pageList.get(0).CustCount));
                            }
                            List<CustomerData> cusDataList = vcm.Table1;
                            if (cusDataList != null && cusDataList.size() > 0) {
                                // Rows are added after the existing ones. For example, page 0
                                // returning 20 rows and then page 1 returning 20 leaves 40 rows in
                                // the list.
                                custDataList.addAll(cusDataList);
                            }
                            // The empty view depends on the whole merged list. A later page with
                            // no rows keeps the earlier rows visible.
                            if (custDataList != null && custDataList.size() != 0) {
                                listView.setVisibility(View.VISIBLE);
                                empty.setVisibility(View.GONE);
                                adapter.notifyDataSetChanged();
                            } else {
                                listView.setVisibility(View.GONE);
                                empty.setVisibility(View.VISIBLE);
                            }
                        } else {
                            DialogUtil.showToast(res.getErrorMsg());
                        }
                    } else {
                        DialogUtil.showToast(dr.getInfo());
                    }
                } else {
                    DialogUtil.showToast(dr.getInfo());
                }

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
        // Opens the keyword search screen with the current keyword. Request code 1001 is what
        // onActivityResult looks for before it applies the result.
        tvKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isWhite", true);
                String keyValue = StrUtil.nullToStr(tvKey.getText());
                bundle.putString("keyValue", keyValue);
                bundle.putString("moduleId", "khbf");
                Intent intent = new Intent(activity, KeySearchMainAct.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1001);
            }
        });
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the keyword re-queries at once, unlike the date and type chips, which
                // wait for confirm.
                ivClear.setVisibility(View.GONE);
                tvKey.setText("");
                pageIndex = 0;
                if (custDataList != null) {
                    custDataList.clear();
                }
                adapter.notifyDataSetChanged();
                initData(true);// 初始化数据
            }
        });
        llFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterPopu();
            }
        });
        llStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking a start date only updates the text. The range is sent on the next
                // confirm or other query.
                TimePickerView pvTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        tvStartTime.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                        tvDateRange.setText(DateUtil.getDateStr(date, "yyyy-MM-dd") + "至" + tvEndTime.getText().toString());
                        // A custom date no longer matches any preset range, so every date chip is
                        // deselected, both its tag and its look.
                        for (int i = 0; i < MaxStateTime; i++) {
                            int ivId = i + 1;
                            View rlDate = findViewById(AppR.getId("rlDate" + ivId));
                            rlDate.setTag(false);
                            setState(rlDate, false, 2);
                        }
                    }
                }).build();
                // The picker opens on the date currently shown, parsed with the same pattern that
                // was used to write it.
                String stDate = tvStartTime.getText().toString();
                Date startDate = DateUtil.getDate(stDate, "yyyy-MM-dd");
                pvTime.setDate(DateUtil.dateToCalendar(startDate));
                pvTime.show();
            }
        });
        llEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the start picker, but for the end of the range. The label keeps the
                // current start text.
                TimePickerView pvTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        tvEndTime.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                        tvDateRange.setText(tvStartTime.getText().toString() + "至" + DateUtil.getDateStr(date, "yyyy-MM-dd"));
                        for (int i = 0; i < MaxStateTime; i++) {
                            int ivId = i + 1;
                            View rlDate = findViewById(AppR.getId("rlDate" + ivId));
                            rlDate.setTag(false);
                            setState(rlDate, false, 2);
                        }
                    }
                }).build();
                String eDate = tvEndTime.getText().toString();
                Date endDate = DateUtil.getDate(eDate, "yyyy-MM-dd");
                pvTime.setDate(DateUtil.dateToCalendar(endDate));
                pvTime.show();
            }
        });
        //重置
        tvCz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the defaults set in initView: a single-day range, the first date chip,
                // plan type 0 and no keyword. It then runs a fresh query and closes the filter
                // drawer.
                String curMonthStart = DateUtil.getDateStr("yyyy-MM-dd");
                tvStartTime.setText(curMonthStart);
                tvEndTime.setText(curMonthStart);
                tvDateRange.setText("今天");
                for (int i = 0; i < MaxStateTime; i++) {
                    int ivId = i + 1;
                    View rlDate = findViewById(AppR.getId("rlDate" + ivId));
                    if (i == 0) {
                        setState(rlDate, true, 2);
                        rlDate.setTag(true);
                    } else {
                        setState(rlDate, false, 2);
                        rlDate.setTag(false);
                    }
                }
                tvStartTime.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                tvEndTime.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                mPlanType = 0;
                for (int i = 0; i < MaxStateType; i++) {
                    int ivId = i + 1;
                    View rlType = findViewById(AppR.getId("rlType" + ivId));
                    if (i == 0) {
                        setState(rlType, true, 2);
                        rlType.setTag(true);
                    } else {
                        setState(rlType, false, 2);
                        rlType.setTag(false);
                    }
                }
                tvKey.setText("");
                ivClear.setVisibility(View.GONE);
                // The keyword and page are reset together, so the reset query starts from page 0
                // with no keyword.
                pageIndex = 0;
                if (custDataList != null) {
                    custDataList.clear();
                }
                adapter.notifyDataSetChanged();
                initData(true);// 初始化数据
                drawerLayout.closeDrawer();
            }
        });
        //确定
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applies the pending filter values: page 0, empty list, new query, drawer closed.
                pageIndex = 0;
                if (custDataList != null) {
                    custDataList.clear();
                }
                adapter.notifyDataSetChanged();
                initData(true);// 初始化数据
                drawerLayout.closeDrawer();
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With no rows, getCount() - 1 is -1 and any last visible position would pass the
                // bottom check below, so the method returns early.
                if (listView.getCount() == 0)
                    return;
                //判断是否滚到最后一行
                if (listView.getLastVisiblePosition() >= listView.getCount() - 1) {
                    // Another page is requested only when no request is in flight and the latest
                    // response's first Table row has IsNextPage equal to 1. Because onScroll fires
                    // repeatedly, isLoadingMore keeps a single request going per page.
                    if (!isLoadingMore && vcm != null && vcm.Table != null && !vcm.Table.isEmpty() && vcm.Table.get(0).IsNextPage == 1) {
                        isLoadingMore = true;
                        footView.setVisibility(View.VISIBLE);
                        // pageIndex moves forward before initData reads it, so the request asks
                        // for the next page.
                        pageIndex++;
                        listView.setSelection(listView.getCount());
                        initData(false);// 获取下页数据
                    }
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is used directly as an index into custDataList.
                CustomerData cusData = custDataList.get(position);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isWhite", true);
                bundle.putString("visitId", cusData.VisitID);
                bundle.putBoolean("isHistory", true);
                bundle.putSerializable("customer", cusData);
                // Records with VisitMode 2 open the abnormal-visit screen. All others open the
                // task screen, which also receives the step id, visit type, on-route flag and step
                // name.
                if (cusData.VisitMode == 2) {// 异常拜访
                    Intent intent = new Intent(activity, SdVisitAbnormalAct.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    bundle.putString("stepId", cusData.StepID);
                    bundle.putInt("VisitType", cusData.VisitType);
                    bundle.putInt("isOnRoute", cusData.IsOnRoute);
                    bundle.putString("StepName", cusData.stepname);
                    Intent intent = new Intent(activity, SdVisitTaskAct.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }

        });
    }

    /**
     * Click handler for the date chips. It toggles the tapped chip, deselects all the others, and
     * writes the tapped chip's preset range into the label and the start and end fields.
     */
    private View.OnClickListener listen1 = new View.OnClickListener() {
        public void onClick(View v) {
            // The tag holds the chip's Boolean selection state, set in initView and in every
            // deselect loop.
            boolean checkState = !(boolean) v.getTag();
            v.setTag(checkState);
            setState(v, checkState, 2);
            for (int i = 0; i < MaxStateTime; i++) {
                int ivId = i + 1;
                View rlDate = findViewById(AppR.getId("rlDate" + ivId));
                // Chips other than the tapped one are cleared and skipped. Only the tapped chip's
                // index reaches the range code below.
                if (v.getId() != rlDate.getId()) {
                    rlDate.setTag(false);
                    setState(rlDate, false, 2);
                    continue;
                }
                tvDateRange.setText(dateStrList[i]);
                if (i == 0) {
                    //今天
                    tvStartTime.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                    tvEndTime.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                } else if (i == 1) {
                    //昨天
                    tvStartTime.setText(DateUtil.getDateStr(DateUtil.addDay(new Date(), -1), "yyyy-MM-dd"));
                    tvEndTime.setText(DateUtil.getDateStr(DateUtil.addDay(new Date(), -1), "yyyy-MM-dd"));
                } else if (i == 2) {
                    //近三天
                    tvStartTime.setText(DateUtil.getDateStr(DateUtil.addDay(new Date(), -2), "yyyy-MM-dd"));
                    // Start is two days back and end is the current date, so the range covers
                    // three days inclusive. On the 10th of a month it runs from the 8th to the
                    // 10th.
                    tvEndTime.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                } else if (i == 3) {
                    //近一周
                    tvStartTime.setText(DateUtil.getDateStr(DateUtil.addDay(new Date(), -6), "yyyy-MM-dd"));
                    // Six days back through the current date gives seven days inclusive, for
                    // example the 4th to the 10th.
                    tvEndTime.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                } else if (i == 4) {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    //本月
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.MONTH, 0);
                    // Moves the calendar to day 1 of the current month. The end of the range is
                    // the current date.
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    String firstDay = format.format(calendar.getTime());
                    tvStartTime.setText(StrUtil.nullToStr(firstDay));
                    tvEndTime.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                } else if (i == 5) {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    //上月
                    Calendar calendar1 = Calendar.getInstance();
                    // Calendar.add keeps the day in range for the shorter month. On March 31 it
                    // gives the last day of February, and the next line then moves to day 1.
                    calendar1.add(Calendar.MONTH, -1);
                    calendar1.set(Calendar.DAY_OF_MONTH, 1);
                    String firstDay = format.format(calendar1.getTime());
                    tvStartTime.setText(StrUtil.nullToStr(firstDay));
                    Calendar calendar2 = Calendar.getInstance();
                    calendar2.add(Calendar.MONTH, -1);
                    // getActualMaximum gives the real length of the previous month, so a February
                    // range ends on the 28th or the 29th depending on the year.
                    int lastDay = calendar2.getActualMaximum(Calendar.DAY_OF_MONTH);
                    calendar2.set(Calendar.DAY_OF_MONTH, lastDay);
                    String lastDayStr = format.format(calendar2.getTime());
                    tvEndTime.setText(StrUtil.nullToStr(lastDayStr));
                }
            }
        }
    };

    /**
     * Click handler for the plan-type chips. It toggles the tapped chip, deselects the others, and
     * sets mPlanType to the tapped chip's index.
     */
    private View.OnClickListener listen2 = new View.OnClickListener() {
        public void onClick(View v) {
            boolean checkState = !(boolean) v.getTag();
            v.setTag(checkState);
            setState(v, checkState, 2);
            for (int i = 0; i < MaxStateType; i++) {
                int ivId = i + 1;
                View rlType = findViewById(AppR.getId("rlType" + ivId));
                if (v.getId() != rlType.getId()) {
                    rlType.setTag(false);
                    setState(rlType, false, 2);
                    continue;
                }
                // rlType1 gives PlanType 0 and rlType3 gives 2. The value is only sent with the
                // next query.
                mPlanType = i;
            }
        }
    };

    /**
     * Restyles a chip by finding its descendant TextView tagged "text". Every view passed in needs
     * such a child. Selected chips get white text and unselected ones the describe color.
     */
    private void setState(View planType, boolean state, int type) {
        TextView tvPlanTypeName = (TextView) planType.findViewWithTag("text");
        if (state) {
            tvPlanTypeName.setTextColor(getResources().getColor(R.color.white));
            if (type == 1) {
                tvPlanTypeName.setBackgroundResource(R.drawable.shape_filter_round2);
            } else {
                tvPlanTypeName.setBackgroundResource(R.drawable.shape_filter_round2);
            }
        } else {
            tvPlanTypeName.setTextColor(getResources().getColor(R.color.color_text_describe));
            if (type == 1) {
                tvPlanTypeName.setBackgroundResource(R.drawable.shape_filter_round3);
            } else {
                tvPlanTypeName.setBackgroundResource(R.drawable.shape_filter_round3);
            }
        }
    }

    private void showFilterPopu() {
        // The filter button toggles the vertical drawer, closing it if it is open and opening it
        // otherwise.
        if (drawerLayout.isDrawerOpen()) {
            drawerLayout.closeDrawer();
        } else {
            drawerLayout.openDrawerView();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The status bar setup from onCreate is applied again each time a result comes back.
        Utils.initStatusBar(activity, 2, false);
        // Only a result with code 100 for the keyword search request 1001 is applied. Any other
        // result just goes on to super.
        if (requestCode == 1001 && resultCode == 100) {
            String rsKey = data.getStringExtra("keyValue");
            tvKey.setText(StrUtil.nullToStr(rsKey));
            // The clear icon is shown only when the returned keyword is non-empty, so clearing it
            // stays possible only when there is a keyword.
            if (!TextUtils.isEmpty(rsKey)) {
                ivClear.setVisibility(View.VISIBLE);
            } else {
                ivClear.setVisibility(View.GONE);
            }
            if (drawerLayout != null && drawerLayout.isDrawerOpen()) {
                drawerLayout.closeDrawer();
            }
            // A new keyword starts a fresh query from page 0, like confirm does.
            pageIndex = 0;
            if (custDataList != null) {
                custDataList.clear();
            }
            adapter.notifyDataSetChanged();
            initData(true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open filter drawer, and only leaves the screen when the drawer is
        // already closed.
        if (drawerLayout != null && drawerLayout.isDrawerOpen()) {
            drawerLayout.closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Reads custDataList directly with no copy. Every change to the list must be followed by
     * notifyDataSetChanged, as each query path does.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return custDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return custDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // New row views are inflated once and keep their child views in a ViewHolder tag.
            // Recycled rows reuse that holder.
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.visit_his_cust_item, null);
                holder = new ViewHolder();
                holder.tvCustName = (TextView) convertView.findViewById(R.id.tvCustName);
                holder.ivVisitMode = (ImageView) convertView.findViewById(R.id.ivVisitMode);
                holder.tvCustCode = (TextView) convertView.findViewById(R.id.tvCustCode);
                holder.tvCustType = (TextView) convertView.findViewById(R.id.tvCustType);
                holder.tvWsName = (TextView) convertView.findViewById(R.id.tvWsName);
                holder.ivCustIcon = (ImageView) convertView.findViewById(R.id.ivCustIcon);
                holder.tvVisitType = (TextView) convertView.findViewById(R.id.tvVisitType);
                holder.tvVisitStep = (TextView) convertView.findViewById(R.id.tvVisitStep);
                holder.tvVisitTitle = (TextView) convertView.findViewById(R.id.tvVisitTitle);
                holder.tvVisitDate = (TextView) convertView.findViewById(R.id.tvVisitDate);
                holder.tvDuration = (TextView) convertView.findViewById(R.id.tvDuration);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            CustomerData cusData = custDataList.get(position);
            holder.tvCustName.setText(StrUtil.nullToStr(cusData.Name));
            holder.tvCustCode.setText(StrUtil.nullToStr(cusData.CustomerCode));
            // Rows are recycled, so every optional field sets its visibility both ways. Otherwise
            // a hidden or shown state from a previous customer would carry over.
            if (TextUtils.isEmpty(cusData.custtypename)) {
                holder.tvCustType.setVisibility(View.GONE);
            } else {
                holder.tvCustType.setVisibility(View.VISIBLE);
                holder.tvCustType.setText(StrUtil.nullToStr(cusData.custtypename));
            }
            // The wholesaler name is shown only when iswholesaler is 1 and the name is non-empty.
            if (cusData.iswholesaler == 1) {
                // 批发商
                if (TextUtils.isEmpty(cusData.WsName)) {
                    holder.tvWsName.setVisibility(View.GONE);
                } else {
                    holder.tvWsName.setVisibility(View.VISIBLE);
                    holder.tvWsName.setText(StrUtil.nullToStr(cusData.WsName));
                }
            } else {
                holder.tvWsName.setVisibility(View.GONE);
            }
            // Loads the customer icon from the image base path plus BigIcon, with the tupian
            // drawable as placeholder.
            DMSImg.create().loadImage(activity, holder.ivCustIcon, R.drawable.tupian, DMSImg.getImgUrlPath(), StrUtil.nullToStr(cusData.BigIcon));
            holder.tvVisitDate.setText(StrUtil.nullToStr(cusData.VisitTime));
            // IsOnRoute equal to 1 gives the blue planned badge. Any other value gives the orange
            // unplanned badge, with text chosen by titleTop.
            if (cusData.IsOnRoute == 1) {// 在路线上
                if (titleTop == 1) {
                    holder.tvVisitType.setText("计划内拜访");
                } else {
                    holder.tvVisitType.setText("计划内走访");
                }
                holder.tvVisitType.setTextColor(getResources().getColor(R.color.top_bg_color));
                holder.tvVisitType.setBackgroundResource(R.drawable.bg_ps_line_blue);
            } else {
                if (titleTop == 1) {
                    holder.tvVisitType.setText("计划外拜访");
                } else {
                    holder.tvVisitType.setText("计划外走访");
                }
                holder.tvVisitType.setTextColor(getResources().getColor(R.color.darkorange));
                holder.tvVisitType.setBackgroundResource(R.drawable.bg_ps_line_orange);
            }
            holder.ivVisitMode.setVisibility(View.VISIBLE);
            // Abnormal visits (VisitMode 2) show the abnormal icon and hide the step name. All
            // other modes show the normal icon and the step name.
            if (cusData.VisitMode == 2) {// 异常拜访
                if (titleTop == 1) {
                    holder.ivVisitMode.setImageResource(R.drawable.icon_visit_state_ycbf);
                } else {
                    holder.ivVisitMode.setImageResource(R.drawable.icon_visit_state_yczf);
                }
                holder.tvVisitStep.setVisibility(View.GONE);
            } else {
                if (titleTop == 1) {
                    holder.ivVisitMode.setImageResource(R.drawable.icon_visit_state_zcbf);
                } else {
                    holder.ivVisitMode.setImageResource(R.drawable.icon_visit_state_zczf);
                }
                holder.tvVisitStep.setVisibility(View.VISIBLE);
                holder.tvVisitStep.setText(StrUtil.nullToStr(cusData.stepname));
            }
            if (titleTop == 1) {
                holder.tvVisitTitle.setText("拜访日期：");
            } else {
                holder.tvVisitTitle.setText("走访日期：");
            }
            // An empty VisitTime shows "-". Otherwise the time is parsed and shown again with the
            // yyyy-MM-dd pattern, and this is the text the date field ends up with.
            String nextTime = TextUtils.isEmpty(StrUtil.nullToStr(cusData.VisitTime)) ? "-" : DateUtil.getDateStr(DateUtil.getDate(cusData.VisitTime), "yyyy-MM-dd");
            holder.tvVisitDate.setText(nextTime);
            holder.tvDuration.setVisibility(View.VISIBLE);
            // Duration is joined into the label as it is.
            holder.tvDuration.setText("时长：" + cusData.Duration + "分钟");
            return convertView;
        }

    }

    /**
     * Holds the child views of one list row so that recycled rows skip findViewById.
     */
    private class ViewHolder {
        // 客户
        public ImageView ivCustIcon, ivVisitMode;
        public TextView tvCustName, tvCustCode, tvCustType, tvWsName, tvVisitType, tvVisitStep,
                tvVisitTitle, tvVisitDate, tvDuration;
    }

    @Override
    public int getLayoutId() {
        return R.layout.sd_visit_history;
    }

    /**
     * Shows a two-entry action sheet for the display mode, with the stored choice as the current
     * one, then saves the picked id and switches screens through goTypeMenuPopu.
     */
    public static void showTypeMenuPopu(final Activity activity) {
        final List<BaseValueV2> sortList = new ArrayList<>();
        sortList.add(new BaseValueV2("1", "按卡片展示"));
        sortList.add(new BaseValueV2("2", "按时间轴展示"));
        // The preference key is built from the current user id, so each user keeps their own
        // choice. A missing value means card mode, "1".
        String selValue = SharedPreferencesUtil.getValue(TrSetData.USER_ID + "_VisitShowType");
        if (TextUtils.isEmpty(selValue)) {
            selValue = "1";
        }
        BaseValueV2.setSignValue(sortList, selValue);
        MenuDialog menuView = new MenuDialog(null, null, "取消", sortList, null, activity, MenuDialog.Style.ActionSheet, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // A position of -1 matches no entry and is ignored, leaving the preference and the
                // screen unchanged.
                if (position == -1) {
                    return;
                }
                String showType = null;
                // Marks only the picked entry as selected and saves its id as the user's display
                // mode before switching.
                for (int i = 0; i < sortList.size(); i++) {
                    BaseValueV2 sortModel = sortList.get(i);
                    if (i == position) {
                        sortModel.selFlag = true;
                        showType = sortModel.id;
                        SharedPreferencesUtil.saveValue(TrSetData.USER_ID + "_VisitShowType", sortModel.id);
                    } else {
                        sortList.get(i).selFlag = false;
                    }
                }
                goTypeMenuPopu(activity, showType, true);
            }
        });
        menuView.setCancelable(true).setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
            }
        }).show();
    }

    /**
     * Opens the timeline route screen when showType is "2", passing the current date string, user
     * id, user name and chgVisitType "1". Any other value, including null, opens this history
     * screen with titleTop 1.
     */
    public static void goTypeMenuPopu(Activity activity, String showType, boolean isFinish) {
        if ("2".equals(showType)) {
            Intent intent = new Intent(activity, XdRoutePlanAct.class);
            Bundle bundle = new Bundle();
            bundle.putString("date", StrUtil.nullToStr(DateUtil.getDateStr("yyyy-MM-dd")));
            bundle.putString("userId", StrUtil.nullToStr(TrSetData.USER_ID));
            bundle.putString("userName", StrUtil.nullToStr(TrSetData.USER_NAME_CH));
            bundle.putString("chgVisitType", "1");
            intent.putExtras(bundle);
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(activity, SdVisitHistoryAct.class);
            intent.putExtra("titleTop", 1);
            activity.startActivity(intent);
        }
        // With isFinish true the calling screen is closed, so switching modes replaces it instead
        // of stacking another copy on top.
        if (isFinish) {
            activity.finish();
        }
    }

}
