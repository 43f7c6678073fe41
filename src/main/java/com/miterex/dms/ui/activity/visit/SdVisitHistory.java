/*
 * Shows a paged, filterable history of customer visits fetched from a remote report endpoint, with
 * a drawer for choosing a date range, a plan type and a keyword. On create, the fragment marks the
 * "today" date preset and the first plan-type option as selected, then wires its views and
 * requests page zero. Every refresh, filter confirm, reset, keyword result or scroll-to-end goes
 * through initData. initData builds a request from the filter TextViews, pageIndex, titleTop and
 * mPlanType, and appends the returned rows to custDataList, which MyAdapter renders. Summary
 * counts and the next-page flag come from the first row of the response's Table, kept in
 * visitCustomerModel for the scroll listener. Tapping a row opens one of two detail pages
 * depending on the visit mode.
 */
package com.miterex.dms.ui.activity.visit;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.common.KeySearchMain;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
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
import java.util.Date;
import java.util.List;

/**
 * Filter preset cells are found by composed ids "rlDate1".."rlDate6" and "rlType1".."rlType3", so
 * the layout must define all of them or the setup loops throw on a null view. Each cell's selected
 * flag lives in its view tag as a Boolean.
 */
public class SdVisitHistory extends BaseFragment {
    /**
     * Inflated once and kept across view recreation, so the list, filters and loaded rows survive
     * when the fragment's view is rebuilt.
     */
    private View root;
    private ListView listView;
    private ImageView ivClear, ivBack;
    private TextView tvDateRange;
    private View footView, empty;
    private VerticalDrawerLayout drawerLayout;
    private SwipeRefreshLayout swipe;
    private LinearLayout llFilter;
    private MyAdapter adapter;
    /**
     * Accumulates rows from every loaded page; it is cleared only when a new search starts, and
     * the adapter reads it directly.
     */
    private List<CustomerData> custDataList;
    // Filter Component
    private TextView tvKey, tvStartTime, tvEndTime, tvCz, tvSure;
    private LinearLayout llStartTime, llEndTime;
    // Model
    private VisitCustomerModel visitCustomerModel;
    private TextView tvPlanInNum;
    private TextView tvPlanOutNum;

    /**
     * The class name is passed as the page name to the base fragment.
     */
    public SdVisitHistory() {
        setPageName(this.getClass().getName());
    }

    /**
     * pageIndex is the zero-based page sent to the server. MaxStateTime and MaxStateType are the
     * counts of date and plan-type preset cells and must match the rlDate/rlType ids in the
     * layout.
     */
    private int pageIndex, MaxStateTime = 6, MaxStateType = 3;
    private String[] dateStrList;
    /**
     * titleTop comes from the arguments, is sent as VisitType and picks the wording throughout;
     * mPlanType is the zero-based index of the selected plan-type cell, sent as PlanType.
     */
    private int titleTop, mPlanType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A reused root is still attached to its old parent, and adding it to the new container
        // would throw, so it is detached first.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.sd_visit_history, null);
        } else {
            ViewGroup vg = (ViewGroup) root.getParent();
            if (vg != null) {
                vg.removeView(root);
            }
        }
        // An empty click listener makes the root clickable, so taps on blank areas are consumed
        // here and do not fall through to views below the fragment.
        root.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Arguments must be present with a titleTop entry; value 1 selects one wording set and any
        // other value selects the alternative wording.
        titleTop = getArguments().getInt("titleTop");
        TextView tvPlanInTitle = (TextView) root.findViewById(R.id.tvPlanInTitle);
        TextView tvPlanOutTitle = (TextView) root.findViewById(R.id.tvPlanOutTitle);
        if (titleTop == 1) {
            tvPlanInTitle.setText("计划内已拜访客户");
            tvPlanOutTitle.setText("家，计划外已拜访客户");
        } else {
            tvPlanInTitle.setText("计划内已走访客户");
            tvPlanOutTitle.setText("家，计划外已走访客户");
        }

        custDataList = new ArrayList<>();
        adapter = new MyAdapter();

        // Labels indexed the same as rlDate1..rlDate6; listen1 writes dateStrList[i] into
        // tvDateRange for the tapped cell i.
        dateStrList = new String[]{"今天", "昨天", "近三天", "近一周", "本月", "上月"};
        // All preset cells start with a false tag, because the listeners cast the tag straight to
        // Boolean and a missing tag would fail.
        for (int i = 0; i < MaxStateTime; i++) {
            View view = root.findViewById(AppR.getId("rlDate" + (i + 1)));
            view.setOnClickListener(listen1);
            view.setTag(false);
        }
        for (int i = 0; i < MaxStateType; i++) {
            View view = root.findViewById(AppR.getId("rlType" + (i + 1)));
            view.setOnClickListener(listen2);
            view.setTag(false);
        }

        // Default filter is the first date preset (today) and the first plan type, matching
        // mPlanType = 0 and the dates set in initView.
        View view = root.findViewById(AppR.getId("rlDate" + 1));
        view.setTag(true);
        setState(view, true, 2);
        mPlanType = 0;
        view = root.findViewById(AppR.getId("rlType" + 1));
        view.setTag(true);
        setState(view, true, 2);

        // Order matters: the adapter is created before initView attaches it, and initView must
        // look up tvKey and the date views before initData reads them.
        initView();
        initData(true);
        listener();
        return root;
    }

    private void initView() {
        ivClear = (ImageView) root.findViewById(R.id.ivClear);
        ivBack = (ImageView) root.findViewById(R.id.ivBack);
        tvDateRange = (TextView) root.findViewById(R.id.tvDateRange);
        footView = root.findViewById(R.id.footView);
        // 列表以及筛选器
        drawerLayout = (VerticalDrawerLayout) root.findViewById(R.id.drawerLayout);
        llFilter = (LinearLayout) root.findViewById(R.id.llFilter);
        listView = (ListView) root.findViewById(R.id.lvContent);
        listView.setAdapter(adapter);
        empty = root.findViewById(R.id.empty);
        swipe = (SwipeRefreshLayout) root.findViewById(R.id.swipe);
        // 筛选器
        tvKey = (TextView) root.findViewById(R.id.tvKey);

        llStartTime = (LinearLayout) root.findViewById(R.id.llStartTime);
        llEndTime = (LinearLayout) root.findViewById(R.id.llEndTime);
        tvStartTime = (TextView) root.findViewById(R.id.starttime);
        tvEndTime = (TextView) root.findViewById(R.id.endtime);

        tvCz = (TextView) root.findViewById(R.id.tvCz);
        tvSure = (TextView) root.findViewById(R.id.tvSure);

        // Both range ends default to today's date, which is what the preselected first date preset
        // stands for.
        String brow = DateUtil.getDateStr("yyyy-MM-dd");
        tvStartTime.setText(brow);
        tvEndTime.setText(brow);
        tvDateRange.setText("今天");

        tvPlanInNum = (TextView) root.findViewById(R.id.tvPlanInNum);
        tvPlanOutNum = (TextView) root.findViewById(R.id.tvPlanOutNum);

        swipe.setProgressBackgroundColorSchemeResource(android.R.color.white);
        // 设置下拉进度的主题颜色
        swipe.setColorSchemeResources(R.color.refresh_color1, R.color.refresh_color2,
                R.color.refresh_color3);
        // Pull-to-refresh restarts at page zero and clears the rows before loading, so the new
        // results replace the old ones rather than being appended.
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 0;
                if (custDataList != null)
                    custDataList.clear();
                adapter.notifyDataSetChanged();
                initData(false);
                // The spinner is hidden on a fixed 1500 ms timer, whether or not the request has
                // finished.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipe.setRefreshing(false);
                    }
                }, 1500);
            }
        });
    }

    /**
     * Builds one report query from the current filter state and runs it asynchronously; isToast is
     * passed to setShow. Callers reset pageIndex and clear custDataList beforehand when starting a
     * new search, while the scroll listener only increments pageIndex, so the results are
     * appended.
     */
    private void initData(boolean isToast) {
        // Filter
        String key = tvKey.getText().toString();

        String startTime = tvStartTime.getText().toString();
        String endTime = tvEndTime.getText().toString();
        // The endpoint URL comes from the global service; the report itself is selected by the
        // table name given to TableModel below.
        final String url = DMSGlobalService.getAPIDownLoadReport(manageActivity);
        // Param
        TableModel table = new TableModel("Down_SFA_Visit_History_Online20")
                .addParams("KeyName", key)
                .addParams("PageIndex", pageIndex)
                .addParams("Startdate", startTime)
                .addParams("Enddate", endTime)
                .addParams("VisitType", titleTop)
                .addParams("PlanType", mPlanType);
        // The table is wrapped in the login request model and serialised to JSON with Gson to form
        // the request body.
        BaseReqModel mode = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{table});
        final Gson gson = new GsonBuilder().create();
        String body = gson.toJson(mode);
        Log.i("ok", "body：" + body);
        DMSAsynTask task = DMSAsynTask.create(getActivity());
        task.setShow(isToast);
        task.addLoginComm()
                .setParameter(url).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void processing(DataResult dataResult) {
                // Any completed response closes the drawer and hides the footer; hiding the footer
                // clears the "page load pending" condition the scroll listener checks.
                if (drawerLayout != null)
                    drawerLayout.closeDrawer();
                footView.setVisibility(View.GONE);
                // Three levels of failure are checked: transport (isResult), a second result flag
                // (isResult2) and the response model's own result. Each shows a toast with the
                // matching message and leaves the list unchanged.
                if (dataResult.isResult()) {
                    Type tp = new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType();
                    // jsonToObj parses the raw result into the given generic type and stores it
                    // back in dataResult, which is why getDatas is cast right after.
                    DMSGlobalService.jsonToObj(dataResult, tp);
                    BaseResModel<BaseModel> responseR52 = (BaseResModel<BaseModel>) dataResult.getDatas();
                    if (!dataResult.isResult2()) {
                        DialogUtil.showToast(dataResult.getInfo());
                    } else if (responseR52.isResult()) {
                        visitCustomerModel = responseR52.getData().getDown_SFA_Visit_History_Online20();
                        // Table holds summary rows; only the first is read, for the planned and
                        // unplanned counts. If it is empty, the counters keep their previous text.
                        List<VisitCustomerModel.PageModel> pageList = visitCustomerModel.Table;
                        if (pageList != null && pageList.size() > 0) {
                            tvPlanInNum.setText(StrUtil.nullToStr(pageList.get(0).PlanCount));
                            tvPlanOutNum.setText(StrUtil.nullToStr(pageList.get(0).CustCount));
                        }
                        // Table1 holds this page's visit rows, appended to what earlier pages
                        // loaded. A page with no rows adds nothing.
                        List<CustomerData> custList = visitCustomerModel.Table1;
                        if (custList != null && custList.size() > 0) {
                            custDataList.addAll(custList);
                        }
                        // The empty placeholder is shown only when no rows have been loaded at
                        // all, not merely when the latest page is empty.
                        if (custDataList == null || custDataList.size() == 0) {
                            listView.setVisibility(View.GONE);
                            empty.setVisibility(View.VISIBLE);
                        } else {
                            listView.setVisibility(View.VISIBLE);
                            empty.setVisibility(View.GONE);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        DialogUtil.showToast(responseR52.getErrorMsg());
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
     * Attaches all interactive handlers; it needs the views from initView, so it runs after it.
     */
    private void listener() {
        ivBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        // 添加关键字搜索跳转
        tvKey.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyword is edited on a separate search page, opened with the current text.
                // Its answer arrives in onActivityResult under request code 1001.
                KeySearchMain search = new KeySearchMain();
                Bundle data = new Bundle();
                data.putBoolean("isWhite", true);
                data.putString("keyValue", StrUtil.nullToStr(tvKey.getText()));
                data.putString("moduleId", "khbf");
                openPageForResult(search, data, 1001);
            }
        });
        // Clearing the keyword immediately reloads page zero with an empty KeyName.
        ivClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ivClear.setVisibility(View.GONE);
                tvKey.setText("");
                pageIndex = 0;
                if (custDataList != null)
                    custDataList.clear();
                adapter.notifyDataSetChanged();
                initData(true);
            }
        });
        // The filter button toggles the drawer, opening it if closed and closing it if open.
        llFilter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterPopu();
            }
        });
        // 筛选器
        llStartTime.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerView pvTime = new TimePickerBuilder(manageActivity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        tvStartTime.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                        // The range label joins the new start with the current end text. The end
                        // may be earlier than the start, because nothing here checks the order.
                        tvDateRange.setText(DateUtil.getDateStr(date, "yyyy-MM-dd") + "至" + tvEndTime.getText().toString());
                        for (int i = 0; i < MaxStateTime; i++) {
                            View view = root.findViewById(AppR.getId("rlDate" + (i + 1)));
                            view.setTag(false);
                            setState(view, false, 2);
                        }
                    }
                }).build();
                // The picker opens on the date shown in tvStartTime, parsed with the same
                // yyyy-MM-dd pattern it is written with.
                pvTime.setDate(DateUtil.dateToCalendar(DateUtil.getDate(tvStartTime.getText().toString(), "yyyy-MM-dd")));
                pvTime.show();
            }
        });
        // Mirror of the start picker for the end date: it updates the text, rebuilds the label and
        // clears the date presets without reloading.
        llEndTime.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerView pvTime = new TimePickerBuilder(manageActivity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        tvEndTime.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                        tvDateRange.setText(tvStartTime.getText().toString()+ "至" + DateUtil.getDateStr(date, "yyyy-MM-dd"));
                        for (int i = 0; i < MaxStateTime; i++) {
                            View view = root.findViewById(AppR.getId("rlDate" + (i + 1)));
                            view.setTag(false);
                            setState(view, false, 2);
                        }
                    }
                }).build();
                pvTime.setDate(DateUtil.dateToCalendar(DateUtil.getDate(tvEndTime.getText().toString(), "yyyy-MM-dd")));
                pvTime.show();
            }
        });

        // Reset restores the creation defaults (today preset, today's dates, first plan type,
        // empty keyword), then reloads page zero and closes the drawer.
        tvCz.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tvStartTime.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                tvEndTime.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                tvDateRange.setText("今天");
                for (int i = 0; i < MaxStateTime; i++) {
                    View view = root.findViewById(AppR.getId("rlDate" + (i + 1)));
                    if (i == 0) {
                        setState(view, true, 2);
                        view.setTag(true);
                    } else {
                        setState(view, false, 2);
                        view.setTag(false);
                    }
                }
                tvStartTime.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                tvEndTime.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                mPlanType = 0;
                for (int i = 0; i < MaxStateType; i++) {
                    View view = root.findViewById(AppR.getId("rlType" + (i + 1)));
                    if (i == 0) {
                        setState(view, true, 2);
                        view.setTag(true);
                    } else {
                        setState(view, false, 2);
                        view.setTag(false);
                    }
                }

                tvKey.setText("");
                ivClear.setVisibility(View.GONE);
                pageIndex = 0;
                if (custDataList != null)
                    custDataList.clear();
                adapter.notifyDataSetChanged();
                initData(true);
                drawerLayout.closeDrawer();
            }
        });
        // Confirm applies whatever the drawer currently shows. Preset taps and picker choices only
        // change view state, and this handler is what turns them into a fresh page-zero request.
        tvSure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pageIndex = 0;
                if (custDataList != null)
                    custDataList.clear();
                adapter.notifyDataSetChanged();
                initData(true);
                drawerLayout.closeDrawer();
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Guards the empty list, where getCount() - 1 would be -1 and any last-visible
                // position would count as the end.
                if (listView.getCount() == 0) {
                    return;
                }
                // Loads the next page only when the last row is visible, no page load is pending
                // (footer hidden) and the first summary row of the latest response has
                // IsNextPage == 1. pageIndex is bumped before the call,
                // so the request asks for the following page.
                if (listView.getLastVisiblePosition() >= listView.getCount() - 1
                        && footView.getVisibility() != View.VISIBLE
                        && visitCustomerModel != null
                        && visitCustomerModel.Table != null
                        && visitCustomerModel.Table.get(0).IsNextPage == 1) {
                    // The visible footer acts as the in-flight marker: while it shows, further
                    // scroll events do not trigger another load until the callback hides it.
                    footView.setVisibility(View.VISIBLE);
                    pageIndex = pageIndex + 1;
                    // Scrolling to the end keeps the newly shown footer in view.
                    listView.setSelection(listView.getCount());
                    initData(false);
                }
            }
        });
        // Tapping a row opens a detail page with the row and its visitId. Rows with VisitMode 2 go
        // to the abnormal-visit page; any other mode goes to the task page with step, visit type,
        // route flag and step name added.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position maps straight into custDataList, which assumes the list has no header
                // views shifting positions.
                CustomerData customerData = custDataList.get(position);
                Bundle bundle = new Bundle();
                SdVisitTask visitTask = new SdVisitTask();
                SdVisitAbnormal visitAbnormal = new SdVisitAbnormal();
                bundle.putBoolean("isWhite", true);
                bundle.putString("visitId", customerData.VisitID);
                bundle.putBoolean("isHistory", true);
                bundle.putSerializable("customer", customerData);
                if (customerData.VisitMode == 2) {
                    openPage(visitAbnormal, bundle);
                } else {
                    bundle.putString("stepId", customerData.StepID);
                    bundle.putInt("VisitType", customerData.VisitType);
                    bundle.putInt("isOnRoute", customerData.IsOnRoute);
                    bundle.putString("StepName", customerData.stepname);
                    openPage(visitTask, bundle);
                }
            }
        });
    }

    /**
     * Date preset handler. It flips the tapped cell's tag and clears every other cell, so at most
     * one preset is selected. The matching index always writes the label and dates, even when the
     * tap deselects the cell.
     */
    private OnClickListener listen1 = new OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean check = (Boolean) v.getTag();
            check = !check;
            v.setTag(check);
            setState(v, check, 2);
            for (int i = 0; i < MaxStateTime; i++) {
                View view = root.findViewById(AppR.getId("rlDate" + (i + 1)));
                if (v.getId() != view.getId()) {
                    view.setTag(false);
                    setState(view, false, 2);
                } else {
                    tvDateRange.setText(dateStrList[i]);
                    if (i == 0) {
                        tvStartTime.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                        tvEndTime.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                    } else if (i == 1) {
                        // Index 1 is yesterday for both ends: today minus one day.
                        tvStartTime.setText(DateUtil.getDateStr(DateUtil.addDay(new Date(), -1), "yyyy-MM-dd"));
                        tvEndTime.setText(DateUtil.getDateStr(DateUtil.addDay(new Date(), -1), "yyyy-MM-dd"));
                    } else if (i == 2) {
                        // Index 2 covers three days including today: start is today minus 2, end
                        // is today.
                        tvStartTime.setText(DateUtil.getDateStr(DateUtil.addDay(new Date(), -2), "yyyy-MM-dd"));
                        tvEndTime.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                    } else if (i == 3) {
                        // Index 3 covers seven days including today: start is today minus 6, end
                        // is today.
                        tvStartTime.setText(DateUtil.getDateStr(DateUtil.addDay(new Date(), -6), "yyyy-MM-dd"));
                        tvEndTime.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                    } else if (i == 4) {
                        // Index 4 is the current month so far: the day of month is set to 1 for
                        // the start, and the end is today. The add of zero months leaves the
                        // calendar unchanged.
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                        Calendar calendar = Calendar.getInstance();
                        calendar.add(Calendar.MONTH, 0);
                        calendar.set(Calendar.DAY_OF_MONTH, 1);
                        String dateStart = df.format(calendar.getTime());
                        tvStartTime.setText(StrUtil.nullToStr(dateStart));
                        tvEndTime.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                    } else if (i == 5) {
                        // Index 5 is the whole previous month. Both calendars step back one month;
                        // the start sets day 1, and the end sets getActualMaximum. For example, if
                        // the previous month has 30 days, the range is the 1st to the 30th.
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                        Calendar calendar = Calendar.getInstance();
                        calendar.add(Calendar.MONTH, -1);
                        calendar.set(Calendar.DAY_OF_MONTH, 1);
                        String dateStart = df.format(calendar.getTime());
                        tvStartTime.setText(StrUtil.nullToStr(dateStart));
                        Calendar calendarEnd = Calendar.getInstance();
                        calendarEnd.add(Calendar.MONTH, -1);
                        calendarEnd.set(Calendar.DAY_OF_MONTH, calendarEnd.getActualMaximum(Calendar.DAY_OF_MONTH));
                        String dateEnd = df.format(calendarEnd.getTime());
                        tvEndTime.setText(StrUtil.nullToStr(dateEnd));
                    }
                }
            }
        }
    };

    /**
     * Plan-type handler, with the same single-selection toggling as listen1. mPlanType becomes the
     * tapped index 0..2 even when the tap deselects it. No reload happens here.
     */
    private OnClickListener listen2 = new OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean check = (Boolean) v.getTag();
            check = !check;
            v.setTag(check);
            setState(v, check, 2);
            for (int i = 0; i < MaxStateType; i++) {
                View view = root.findViewById(AppR.getId("rlType" + (i + 1)));
                if (v.getId() != view.getId()) {
                    view.setTag(false);
                    setState(view, false, 2);
                } else {
                    mPlanType = i;
                }
            }
        }
    };

    /**
     * Restyles one preset cell by finding its child TextView through the view tag "text". Selected
     * cells get white text on shape_filter_round2; unselected cells get the description colour on
     * shape_filter_round3. A cell without such a child would throw here.
     */
    private void setState(View view, boolean state, int style) {
        TextView tv = (TextView) view.findViewWithTag("text");
        if (state) {
            tv.setTextColor(getResources().getColor(R.color.white));
            if (style == 1) {
                tv.setBackgroundResource(R.drawable.shape_filter_round2);
            } else {
                tv.setBackgroundResource(R.drawable.shape_filter_round2);
            }
        } else {
            tv.setTextColor(getResources().getColor(R.color.color_text_describe));
            if (style == 1) {
                tv.setBackgroundResource(R.drawable.shape_filter_round3);
            } else {
                tv.setBackgroundResource(R.drawable.shape_filter_round3);
            }
        }
    }


    /**
     * Caches the row's child views so recycled rows skip the findViewById lookups.
     */
    private class ViewHolder {
        TextView tvCustName, tvCustCode, tvWsName, tvCustType, tvVisitType, tvVisitStep, tvVisitTitle, tvVisitDate, tvDuration;
        ImageView ivCustIcon, ivVisitMode;

    }

    /**
     * Reads custDataList live, so every change to that list must be followed by
     * notifyDataSetChanged, as each caller does.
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
            ViewHolder holder;
            if (convertView == null) {
                // A new row is inflated only when no recycled view is offered; otherwise the
                // holder stored in its tag is reused.
                convertView = View.inflate(manageActivity, R.layout.visit_his_cust_item, null);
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
            CustomerData customerData = custDataList.get(position);
            holder.tvCustName.setText(StrUtil.nullToStr(customerData.Name));
            holder.tvCustCode.setText(StrUtil.nullToStr(customerData.CustomerCode));
            // Optional fields hide their views when empty. Because views are recycled, each branch
            // sets visibility explicitly, so a value from a previous row does not remain.
            if (TextUtils.isEmpty(customerData.custtypename)) {
                holder.tvCustType.setVisibility(View.GONE);
            } else {
                holder.tvCustType.setVisibility(View.VISIBLE);
                holder.tvCustType.setText(StrUtil.nullToStr(customerData.custtypename));
            }
            // The wholesaler name is shown only for rows flagged iswholesaler == 1 that also have
            // a non-empty WsName.
            if (customerData.iswholesaler == 1) {
                if (TextUtils.isEmpty(customerData.WsName)) {
                    holder.tvWsName.setVisibility(View.GONE);
                } else {
                    holder.tvWsName.setVisibility(View.VISIBLE);
                    holder.tvWsName.setText(StrUtil.nullToStr(customerData.WsName));
                }
            } else {
                holder.tvWsName.setVisibility(View.GONE);
            }
            // Loads the customer image from the image base path plus BigIcon, with a placeholder
            // drawable.
            DMSImg.create().loadImage(manageActivity, holder.ivCustIcon, R.drawable.tupian, DMSImg.getImgUrlPath(), StrUtil.nullToStr(customerData.BigIcon));
            holder.tvVisitDate.setText(StrUtil.nullToStr(customerData.VisitTime));
            // IsOnRoute == 1 marks a planned visit, shown in the top-bar colour. Any other value
            // is labelled unplanned in dark orange. titleTop picks between the two wordings.
            if (customerData.IsOnRoute == 1) {
                if (titleTop == 1) {
                    holder.tvVisitType.setText("计划内拜访");
                } else {
                    holder.tvVisitType.setText("计划内走访");
                }
                holder.tvVisitType.setTextColor(getResources().getColor(R.color.top_bg_color));
            } else {
                if (titleTop == 1) {
                    holder.tvVisitType.setText("计划外拜访");
                } else {
                    holder.tvVisitType.setText("计划外走访");
                }
                holder.tvVisitType.setTextColor(getResources().getColor(R.color.darkorange));
            }
            holder.ivVisitMode.setVisibility(View.VISIBLE);
            // VisitMode 2 picks the abnormal-state icon and hides the step, matching the item
            // click that sends these rows to the abnormal page. Any other mode shows the normal
            // icon and the step name.
            if (customerData.VisitMode == 2) {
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
                holder.tvVisitStep.setText(StrUtil.nullToStr(customerData.stepname));
            }
            if (titleTop == 1) {
                holder.tvVisitTitle.setText("拜访信息：");
            } else {
                holder.tvVisitTitle.setText("走访信息：");
            }
            holder.tvVisitDate.setText(StrUtil.nullToStr(customerData.VisitTime));
            holder.tvDuration.setVisibility(View.VISIBLE);
            // Duration is shown with a minutes suffix appended.
            holder.tvDuration.setText(customerData.Duration + "分钟");
            return convertView;
        }
    }

    /**
     * The status bar is re-initialised on every result. Only request 1001 with result code 100 is
     * handled, and it expects non-null data carrying "keyValue".
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Utils.initStatusBar(manageActivity, 2, false);
        if (requestCode == 1001 && resultCode == 100) {
            String KeyValue = data.getStringExtra("keyValue");
            tvKey.setText(StrUtil.nullToStr(KeyValue));
            // The clear icon is shown only when a keyword is present.
            if (!TextUtils.isEmpty(KeyValue)) {
                ivClear.setVisibility(View.VISIBLE);
            } else {
                ivClear.setVisibility(View.GONE);
            }
            if (drawerLayout != null && drawerLayout.isDrawerOpen()) {
                drawerLayout.closeDrawer();
            }
            // A new keyword starts a fresh search: back to page zero with the old rows dropped.
            pageIndex = 0;
            if (custDataList != null)
                custDataList.clear();
            adapter.notifyDataSetChanged();
            initData(true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back first closes an open filter drawer; only with the drawer closed does it leave the page.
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
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Applies status bar style 2 while this page is shown; onDestroyView switches it to style
        // 1 when the view goes away.
        Utils.initStatusBar(manageActivity, 2, false);
    }

    /**
     * Toggles the filter drawer; openDrawerView and closeDrawer are the drawer widget's own
     * methods.
     */
    private void showFilterPopu() {
        if (drawerLayout.isDrawerOpen()) {
            drawerLayout.closeDrawer();
        } else {
            drawerLayout.openDrawerView();
        }
    }

    @Override
    public void onDestroyView() {
        // Restores status bar style 1 before the view is torn down.
        Utils.initStatusBar(manageActivity, 1, false);
        super.onDestroyView();
    }
}
