/*
 * Shows a paged history of expense payment applications, with a drop-down filter drawer for date
 * range, approval status, expense item and approver. The filter values live in shared fields, and
 * initData(boolean, boolean) sends them with the current page number as a
 * Down_Apply_Other_RealPaymentList request. Each response is appended to spglList, which MyAdapetr
 * renders. Pull-to-refresh, the drawer's reset and confirm buttons, and an OK result from the
 * detail screen all clear the list, go back to page 1 and reload; scrolling to the bottom requests
 * the next page. Only the first load also fetches the flow configuration that sets flowUseFlag,
 * which the approver picker later receives.
 */
package com.miterex.dms.ui.activity.spgl;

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
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.business.FlowBuiness;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.model.FlowByApplyType;
import com.miterex.dms.model.HisPayList;
import com.miterex.dms.model.HistoryListApplyModel;
import com.miterex.dms.model.SpglModel;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetUser_Dept;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.model.v2.BaseValueV2;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.ui.activity.common.ValueChooseMainAct;
import com.miterex.dms.ui.activity.myapproval.MyGridView;
import com.miterex.dms.ui.activity.psgl.UserListMainAct;
import com.miterex.dms.ui.widget.VerticalDrawerLayout;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.SharedPreferencesUtil;
import com.miterex.dms.util.UtilMenTen;
import com.miterex.dms.util.adapt.CommonListChoiseAdapter;
import com.miterex.framework.core.AppR;
import com.miterex.framework.core.WSApplication;
import com.miterex.framework.net.ConnectManager;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Relies on BaseActivity2 for linearCenter, linearTop, activity and setBtnBack. The layout goes
 * into the base container instead of replacing the content view.
 */
public class HisApplyFyAct extends BaseActivity2 {

    private View root;
    private ListView listView;
    private MyAdapetr adapetr;
    private View empty, footView;
    private TextView tvSure, choiceMen, choiceName;
    private TextView tvStartTime, tvEndTime;
    /**
     * Filter values sent by initData on every request. bgndate and enddate are yyyy-MM-dd strings,
     * and a null aduituserid means no approver was chosen.
     */
    private String bgndate, enddate, status, aduituserid;
    private VerticalDrawerLayout drawerLayout;
    private SpglModel listModel;
    private HistoryListApplyModel historyListApplyModel;
    /**
     * Read only in onBackPressed, where true makes the screen return RESULT_OK instead of closing
     * normally.
     */
    private boolean isNeedFresh;
    /**
     * Holds the rows of every page loaded so far. Any reload starting at page 1 must clear it
     * first, because processing only appends.
     */
    private List<HisPayList> spglList;
    /**
     * Sent to and returned from UserListMainAct, so the picker reopens with the previous
     * selection.
     */
    private List<SyncDown_SFA_SyncDown_GetUser_Dept> spUserList;
    private MyGridView mgvOrderStatus;
    private CommonListChoiseAdapter orderStatusAdapter;
    /**
     * Cache of expense items. choosePayName fills it once from the server, and later the picker's
     * returned copy replaces it.
     */
    private List<BaseValue> valueList;
    private SwipeRefreshLayout swipe;
    private TextView tvCz;
    /**
     * Id value of the chosen expense items, built by BaseValue.getMulti. Null sends no item
     * filter.
     */
    private String ItemID;
    /**
     * Page number sent as PageIndex, starting at 1.
     */
    private int mPageIndex;
    /**
     * Set in the background step of the first load only; until then it stays false.
     */
    private boolean flowUseFlag;
    /**
     * Guards onScroll, which fires many times while the list sits at its end, so only one
     * next-page request is in flight. processing clears it.
     */
    private boolean isLoadingMore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates the screen into the base activity's centre container and hides the base top
        // bar, since the layout has its own title and back button.
        root = View.inflate(this, R.layout.his_apply_fy, null);
        linearCenter.setVisibility(View.VISIBLE);
        linearCenter.addView(root);
        linearTop.setVisibility(View.GONE);
        setBtnBack(root);
        ((TextView) root.findViewById(R.id.txtTop)).setText(R.string.title_fysq_history);
        ImageView iv = (ImageView) root.findViewById(R.id.right);
        iv.setImageResource(R.drawable.shaixuan_white);
        // Paging starts at 1, matching the reset in every reload path.
        mPageIndex = 1;
        spglList = new ArrayList();
        valueList = new ArrayList<>();
        spUserList = new ArrayList<>();
        // Order matters: initView creates the views and adapters that listener() and initData()
        // use, so neither can run first.
        initView(savedInstanceState);
        listener();
        // The first load shows the progress display and also fetches the flow configuration.
        initData(true,true);

        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The right-hand filter icon toggles the filter drawer.
                if (drawerLayout.isDrawerOpen()) {
                    drawerLayout.closeDrawer();
                } else {
                    drawerLayout.openDrawerView();
                }
            }
        });
    }


    @Override
    public void initView(Bundle savedInstanceState) {
        drawerLayout = (VerticalDrawerLayout) root.findViewById(R.id.drawerlayout);
        tvStartTime = (TextView) root.findViewById(R.id.tvStartDate);
        tvEndTime = (TextView) root.findViewById(R.id.tvEndDate);
        choiceName = (TextView) root.findViewById(R.id.choiceName);
        choiceMen = (TextView) root.findViewById(R.id.choiceMen);
        // Default range is 30 calendar days inclusive: today back to today minus 29. The second
        // quick-range chip describes the same window.
        enddate = DateUtil.getDateStr("yyyy-MM-dd");
        bgndate = DateUtil.getDateStr(DateUtil.addDay(new Date(), -29), "yyyy-MM-dd");
        tvStartTime.setText(bgndate);
        tvEndTime.setText(enddate);
        // Three quick-range chips, rlDate1 to rlDate3. Each tag holds a Boolean checked state read
        // by listen1 and setState, and only the second chip (index 1) starts checked so it matches
        // the default 30-day range.
        for (int i = 0; i <3; i++) {
            View rl = root.findViewById(AppR.getId("rlDate" + (i + 1)));
            if(i==1){
                rl.setTag(true);
            }else {
                rl.setTag(false);
            }
            rl.setOnClickListener(listen1);
            setState(rl, (Boolean) rl.getTag(), 2);
        }
        mgvOrderStatus = (MyGridView) findViewById(R.id.mgvOrderStatus);
        List<BaseValueV2> list = new ArrayList<>();
        // The ids are the status codes sent as the status parameter. getView maps the same codes
        // -1, 0, 1, 2 and 9 to row icons.
        list.add(new BaseValueV2("-1", "待审批", false));
        list.add(new BaseValueV2("0", "审批中", false));
        list.add(new BaseValueV2("1", "审批通过", false));
        list.add(new BaseValueV2("2", "审批拒绝", false));
        list.add(new BaseValueV2("9", "撤销", false));
        // If a selection is saved under this key, it preselects the matching status chips.
        String s = SharedPreferencesUtil.getValue("ShopHistory_IsRelationOrder_" + txtTop);
        if (!TextUtils.isEmpty(s)) {
            //可以选择默认值
            BaseValueV2.setSignValue(list, s);
        }
        orderStatusAdapter = new CommonListChoiseAdapter(activity, list);
        // Turns off single selection so several statuses can be checked at once.
        orderStatusAdapter.singleFlag = false;
        mgvOrderStatus.setAdapter(orderStatusAdapter);
        tvCz = (TextView) root.findViewById(R.id.reset);
        tvSure = (TextView) root.findViewById(R.id.sure);
        swipe = (SwipeRefreshLayout) root.findViewById(R.id.swipe);
        swipe.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipe.setColorSchemeResources(R.color.refresh_color1, R.color.refresh_color2, R.color.refresh_color3);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Cleared before refetching, because processing appends to the list.
                if (spglList != null) {
                    spglList.clear();
                    adapetr.notifyDataSetChanged();
                }
                mPageIndex = 1;
                // No progress dialog, since the swipe spinner is already showing. The flow
                // configuration is not fetched again.
                initData(false,false);
                // The spinner is stopped after a fixed 1.5 seconds, whether or not the request has
                // finished.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        swipe.setRefreshing(false);
                    }
                }, 1500);
            }
        });
        listView = (ListView) root.findViewById(R.id.listView);
        empty = root.findViewById(R.id.empty);
        footView = root.findViewById(R.id.footView);
        adapetr = new MyAdapetr();
        listView.setAdapter(adapetr);
    }

    /**
     * Required by the base class but left empty. Loading happens in the two-argument overload.
     */
    @Override
    public void initData() {
    }

    /**
     * isShow controls the task's progress display. isLoadCompare also fetches the flow
     * configuration in the background step before the list response is handled.
     */
    public void initData(boolean isShow,boolean isLoadCompare) {
        String url = DMSGlobalService.getAPIDownLoadReport(activity);
        List<TableModel> dcs = new ArrayList<>();
        // Re-read from the status chips on every call, so the null that the reset button writes
        // into status is replaced here.
        status = orderStatusAdapter.getValueNullToAll().id;
        // One table request carrying every filter field plus the page number. The null ItemID and
        // aduituserid are passed as they are.
        dcs.add(new TableModel("Down_Apply_Other_RealPaymentList").addParams("bgndate", bgndate)
                .addParams("PageIndex", mPageIndex)
                .addParams("enddate", enddate).addParams("status", status).addParams("ItemID", ItemID).addParams("aduituserid", aduituserid));
        BaseReqModel requestModel = DMSGlobalService.createLoginBaseReqModel(dcs);
        String body = new GsonBuilder().create().toJson(requestModel);
        Log.i("ok", "body:" + body);
        DMSAsynTask task = DMSAsynTask.create(activity);
        task.setShow(isShow);
        task.addLoginComm().setParameter(url)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    // Holds the result of the flow configuration lookup. processing checks it
                    // before the list result, so on calls without isLoadCompare the list is
                    // handled only if this fresh DataResult reports success.
                    DataResult dr2 = new DataResult();

                    @Override
                    public void doInBackground(DataResult dr) {
                        if(isLoadCompare){
                            // Separate synchronous POST to the page-download API for the flow
                            // definition of a fixed apply type, sent with the login cookies that
                            // the main task adds.
                            String url = DMSGlobalService.getAPIPageDownload(HisApplyFyAct.this);
                            BaseReqModel requestModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{new TableModel("Down_SyncDown_GetFlow_ByApplyType").addParams("Applytype", "4")});
                            String body = new GsonBuilder().create().toJson(requestModel);
                            try {
                                LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                                DMSAsynTask.addLoginCommCookie(map);
                                dr2 = ConnectManager.create().post(url, null, map, "application/json", body);
                                if (dr.isResult()) {
                                    DMSGlobalService.jsonToObj(dr2, new TypeToken<BaseResModel<BaseModel>>(){}.getType());
                                    List<FlowByApplyType> flowByApplyTypeList = ((BaseResModel<BaseModel>) dr2.getDatas()).getData().Down_SyncDown_GetFlow_ByApplyType;
                                    if (flowByApplyTypeList != null && flowByApplyTypeList.size() > 0) {
                                        // Only the first flow row decides flowUseFlag.
                                        FlowByApplyType flowByApplyType = flowByApplyTypeList.get(0);
                                        flowUseFlag = FlowBuiness.checkUseFlow(flowByApplyType);
                                    }
                                } else {
                                    dr2.setResult(false);
                                    dr2.setInfo(dr.getInfo());
                                }
                            } catch (Exception e) {
                                // Any exception marks dr2 failed with the network-error text.
                                // processing then shows that text and skips the list update.
                                e.printStackTrace();
                                dr2.setResult(false);
                                dr2.setInfo(WSApplication.context.getString(R.string.commlib_error_net));
                            }
                        }

                    }

                    @Override
                    public void processing(DataResult dr) {
                        // Hides the footer and releases the paging guard before any early return,
                        // so a failed page does not block later scroll loads.
                        footView.setVisibility(View.GONE);
                        isLoadingMore = false;
                        // A failed flow lookup stops the list update, even if the list request
                        // itself succeeded.
                        if (!dr2.isResult()) {
                            DialogUtil.showToast(dr2.getInfo());
                            return;
                        }
                        if (dr.isResult()) {
                            DMSGlobalService.jsonToObj(dr, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());
                            BaseResModel<BaseModel> response = (BaseResModel<BaseModel>) dr.getDatas();
                            // A failure flagged on the DataResult and an unsuccessful response
                            // body are both reported as toasts, with their own messages.
                            if (!dr.isResult2())
                                DialogUtil.showToast(dr.getInfo());
                            else if (response.isResult()) {
                                historyListApplyModel = response.getData().getDown_Apply_Other_RealPaymentList();
                                if (historyListApplyModel != null && historyListApplyModel.Table != null) {
                                    // Appends this page's rows. historyListApplyModel keeps the
                                    // latest response, and onScroll reads its Table1 paging row.
                                    spglList.addAll(historyListApplyModel.Table);
                                }
                                // The empty view is shown only when no rows have been loaded
                                // across all pages.
                                if (spglList == null || spglList.size() == 0) {
                                    empty.setVisibility(View.VISIBLE);
                                    listView.setEmptyView(empty);
                                } else {
                                    empty.setVisibility(View.GONE);
                                    listView.setVisibility(View.VISIBLE);
                                }
                                adapetr.notifyDataSetChanged();
                            } else {
                                DialogUtil.showToast(response.getErrorMsg());
                            }
                        } else {
                            DialogUtil.showToast(dr.getInfo());
                        }

                    }
                }).execute("");
    }

    private void listener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes straight into spglList, because no header rows are added to
                // this list.
                HisPayList model = spglList.get(position);
                Bundle b = new Bundle();
                b.putString("id", model.getApplyid());
                b.putInt("type", 1);
                Intent in = new Intent(HisApplyFyAct.this, FysqDetailsAct.class);
                in.putExtras(b);
                // Request 1212 opens the detail screen in type 1. An OK result reloads from page 1
                // in onActivityResult.
                startActivityForResult(in, 1212);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Skips work while the list is empty, such as before the first response.
                if (listView.getCount() == 0) {
                    return;
                }
                // True once the last item is visible. For example, with 20 items, the last visible
                // position must reach 19.
                boolean canLoadMore = (listView.getLastVisiblePosition() >= listView.getCount() - 1);
                // Requests the next page only when no load is running, a response already exists,
                // and the first Table1 row has IsLastPage equal to 1.
                if (!isLoadingMore && canLoadMore && historyListApplyModel != null && historyListApplyModel.Table1 != null && historyListApplyModel.Table1.get(0).IsLastPage == 1) {
                    isLoadingMore = true;
                    footView.setVisibility(View.VISIBLE);
                    mPageIndex = mPageIndex + 1;
                    // Scrolls to the end so the footer stays in view while the page loads.
                    listView.setSelection(listView.getCount());
                    // Loads without a progress dialog and without the flow lookup. The rows are
                    // appended to the current list.
                    initData(false,false);
                }
            }

        });
        tvStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimePickerView picker = new TimePickerBuilder(activity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View view) {
                        // A picked start date is a custom range, so every quick chip is unchecked.
                        // The end date is kept from its text, and nothing reloads until the
                        // confirm button is pressed.
                        bgndate = DateUtil.getDateStr(date, "yyyy-MM-dd");
                        enddate = tvEndTime.getText().toString();
                        tvStartTime.setText(bgndate);
                        tvEndTime.setText(enddate);
                        for (int j = 0; j < 3; j++) {
                            View rl = root.findViewById(AppR.getId("rlDate" + (j + 1)));
                            rl.setTag(false);
                            setState(rl, (Boolean) rl.getTag(), 2);
                        }
                    }
                }).build();
                // Opens the picker at the start date currently shown.
                picker.setDate(DateUtil.dateToCalendar(DateUtil.getDate(tvStartTime.getText().toString(), "yyyy-MM-dd")));
                picker.show();
            }
        });
        tvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimePickerView picker = new TimePickerBuilder(activity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View view) {
                        // Same as the start picker: the start date is kept from its text, and all
                        // chips are unchecked.
                        bgndate = tvStartTime.getText().toString();
                        enddate = DateUtil.getDateStr(date, "yyyy-MM-dd");
                        tvStartTime.setText(bgndate);
                        tvEndTime.setText(enddate);
                        for (int j = 0; j < 3; j++) {
                            View rl = root.findViewById(AppR.getId("rlDate" + (j + 1)));
                            rl.setTag(false);
                            setState(rl, (Boolean) rl.getTag(), 2);
                        }
                    }
                }).build();
                picker.setDate(DateUtil.dateToCalendar(DateUtil.getDate(tvEndTime.getText().toString(), "yyyy-MM-dd")));
                picker.show();
            }
        });
        tvCz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restores the initView defaults: second chip checked, 30-day window, status chips
                // reset, approver and expense item cleared. It then reloads from page 1.
                drawerLayout.closeDrawer();
                for (int j = 0; j < 3; j++) {
                    View rl = root.findViewById(AppR.getId("rlDate" + (j + 1)));
                    if(j==1){
                        rl.setTag(true);
                    }else {
                        rl.setTag(false);
                    }
                    setState(rl, (Boolean) rl.getTag(), 2);
                }
                enddate = DateUtil.getDateStr("yyyy-MM-dd");
                bgndate = DateUtil.getDateStr(DateUtil.addDay(new Date(), -29), "yyyy-MM-dd");
                tvStartTime.setText(bgndate);
                tvEndTime.setText(enddate);
                orderStatusAdapter.resetDef();
                choiceMen.setText("");
                choiceName.setText("");
                // initData reads status again from the just-reset chips, so this null does not
                // reach the request.
                status = null;
                aduituserid = null;
                //清空ItemId
                ItemID = null;
                mPageIndex=1;
                if (spglList != null) {
                    spglList.clear();
                    adapetr.notifyDataSetChanged();
                }
                // Reloads with the progress display but without the flow lookup, so flowUseFlag
                // keeps its first value.
                initData(true,false);
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Applies the current filter fields. The chips and date pickers have already
                // written bgndate and enddate directly.
                drawerLayout.closeDrawer();
                mPageIndex=1;
                if (spglList != null) {
                    spglList.clear();
                    adapetr.notifyDataSetChanged();
                }
                initData(true,false);
            }
        });
        root.findViewById(R.id.choose_cust).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choosePayName();
            }
        });
        root.findViewById(R.id.choose_men).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle b = new Bundle();
                // The picker is asked to select an approver only when flowUseFlag is false.
                b.putBoolean("isSelApprover", !flowUseFlag);
                b.putSerializable("users", (Serializable) spUserList);
                Intent in = new Intent(activity, UserListMainAct.class);
                in.putExtras(b);
                startActivityForResult(in, 1020);
            }
        });
    }

    private View.OnClickListener listen1 = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Flips the clicked chip and unchecks the other two. The clicked chip's range is
            // written whether the flip checked or unchecked it.
            boolean isChecked = !(Boolean) view.getTag();
            view.setTag(isChecked);
            setState(view, isChecked, 2);
            for (int i = 0; i < 3; i++) {
                View rl = root.findViewById(AppR.getId("rlDate" + (i + 1)));
                if (view.getId() != rl.getId()) {
                    rl.setTag(false);
                    setState(rl, (Boolean) rl.getTag(), 2);
                    continue;
                }
                // Ranges count today inclusively. Index 0 gives 7 days (today minus 6), index 1
                // gives 30 days (minus 29), and index 2 gives 60 days (minus 59).
                if (i == 0) {
                    bgndate = DateUtil.getDateStr(DateUtil.addDay(new Date(), -6), "yyyy-MM-dd");
                    enddate = DateUtil.getDateStr("yyyy-MM-dd");
                    tvStartTime.setText(bgndate);
                    tvEndTime.setText(enddate);
                } else if (i == 1) {
                    bgndate = DateUtil.getDateStr(DateUtil.addDay(new Date(), -29), "yyyy-MM-dd");
                    enddate = DateUtil.getDateStr("yyyy-MM-dd");
                    tvStartTime.setText(bgndate);
                    tvEndTime.setText(enddate);
                } else if (i == 2) {
                    bgndate = DateUtil.getDateStr(DateUtil.addDay(new Date(), -59), "yyyy-MM-dd");
                    enddate = DateUtil.getDateStr("yyyy-MM-dd");
                    tvStartTime.setText(bgndate);
                    tvEndTime.setText(enddate);
                }
            }
        }
    };

    //费用名称
    private void choosePayName() {
        // A cached list opens the picker directly and keeps earlier selections. Only the first
        // call fetches Down_AccountItem from the server.
        if (valueList.size() > 0) {
            Bundle b = new Bundle();
            b.putSerializable("valueList", (Serializable) valueList);
            b.putBoolean("isWhite", true);
            b.putString("valueTitle", "费用名称");
            Intent in = new Intent(activity, ValueChooseMainAct.class);
            in.putExtras(b);
            startActivityForResult(in, 1003);
        } else {
            String url = DMSGlobalService.getAPIPageDownload(activity);
            DMSAsynTask task = DMSAsynTask.create(activity);
            BaseReqModel model = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{new TableModel("Down_AccountItem")});
            String body = new GsonBuilder().create().toJson(model);
            task.setShow(true);
            task.addLoginComm().setParameter(url)
                    .setParameterBody(body)
                    .setCallback(new DMSAsynTask.Callback() {
                        @Override
                        public void doInBackground(DataResult dr) {

                        }

                        @Override
                        public void processing(DataResult dr) {
                            if (dr.isResult()) {
                                DMSGlobalService.jsonToObj(dr, new TypeToken<BaseResModel<BaseModel>>() {
                                }.getType());
                                BaseResModel<BaseModel> response = (BaseResModel<BaseModel>) dr.getDatas();
                                // For each Down_AccountItem entry, itemname becomes
                                // the shown name and wsitemid becomes the id later sent as ItemID.
                                if (response.getData().getDown_AccountItem().size() > 0) {
                                    for (int i = 0; i < response.getData().getDown_AccountItem().size(); i++) {
                                        BaseValue value = new BaseValue();
                                        value.name = response.getData().getDown_AccountItem().get(i).getItemname();
                                        value.id = response.getData().getDown_AccountItem().get(i).getWsitemid();
                                        valueList.add(value);
                                    }
                                    Bundle b = new Bundle();
                                    b.putSerializable("valueList", (Serializable) valueList);
                                    b.putBoolean("isWhite", true);
                                    b.putString("valueTitle", "费用名称");
                                    Intent in = new Intent(activity, ValueChooseMainAct.class);
                                    in.putExtras(b);
                                    startActivityForResult(in, 1003);
                                } else {
                                    DialogUtil.showToast("此账号还没有配置费用名称");
                                }
                            } else {
                                DialogUtil.showToast(dr.getInfo());
                            }
                        }
                    }).execute("");
        }
    }

    /**
     * Finds the chip's child view tagged "text". A checked chip gets white text and the round2
     * background; an unchecked chip gets the describe colour and round3. Every caller here passes
     * flag 2.
     */
    private void setState(View rl, boolean isChecked, int flag) {
        TextView tvText = (TextView) rl.findViewWithTag("text");
        if (isChecked) {
            tvText.setTextColor(getResources().getColor(R.color.white));
            if (flag == 1) {
                tvText.setBackgroundResource(R.drawable.shape_filter_round2);
            } else {
                tvText.setBackgroundResource(R.drawable.shape_filter_round2);
            }
        } else {
            tvText.setTextColor(getResources().getColor(R.color.color_text_describe));
            if (flag == 1) {
                tvText.setBackgroundResource(R.drawable.shape_filter_round3);
            } else {
                tvText.setBackgroundResource(R.drawable.shape_filter_round3);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Returns RESULT_OK so the caller can refresh, instead of the default back handling.
        if (isNeedFresh) {
            setResult(RESULT_OK);
            finish();
        } else
            super.onBackPressed();
    }

    /**
     * Reads spglList directly, so each change to that list must be followed by
     * notifyDataSetChanged.
     */
    private class MyAdapetr extends BaseAdapter {
        @Override
        public int getCount() {
            return spglList.size();
        }

        @Override
        public Object getItem(int position) {
            return spglList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // Inflates a row only when there is no view to reuse. The ViewHolder stored in the tag
            // saves looking up the child views again.
            if (convertView == null) {
                convertView = View.inflate(HisApplyFyAct.this, R.layout.his_fy_list_item, null);
                vh = new ViewHolder();
                vh.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
                vh.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
                vh.tvCustName = (TextView) convertView.findViewById(R.id.tvCustName);
                vh.tvReason = (TextView) convertView.findViewById(R.id.tvReason);
                vh.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
                vh.tvUser = (TextView) convertView.findViewById(R.id.tvUser);
                vh.ivState = (ImageView) convertView.findViewById(R.id.ivState);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            HisPayList model = spglList.get(position);
            vh.tvTitle.setText(StrUtil.nullToStr(model.getApplycode()));
            vh.tvDate.setText(StrUtil.nullToStr(model.getCreatetimestamp()));
            // The amount is formatted by UtilMenTen.formatMoney and given the currency suffix 元.
            vh.tvCustName.setText(UtilMenTen.formatMoney(model.getRpamount())+"元");
            vh.tvReason.setText(StrUtil.nullToStr(model.getItemname()));
            // Loads the applicant's photo as a round image, with the default user icon as the
            // placeholder.
            DMSImg.create().loadImageRound(HisApplyFyAct.this, vh.ivIcon, R.drawable.icon_default_user, DMSImg.getImgUrlPath(), model.getUserphoto());
            vh.tvUser.setText(StrUtil.nullToStr(model.getUsername()));
            // These are the same status codes offered by the filter chips.
            if (model.getStatus() == -1) {
                vh.ivState.setImageResource(R.drawable.icon_state_dsp);
            } else if (model.getStatus() == 0) {
                vh.ivState.setImageResource(R.drawable.icon_state_spz);
            } else if (model.getStatus() == 1) {
                vh.ivState.setImageResource(R.drawable.icon_state_sptg);
            } else if (model.getStatus() == 2) {
                vh.ivState.setImageResource(R.drawable.icon_state_spjj);
            } else if (model.getStatus() == 9) {
                vh.ivState.setImageResource(R.drawable.icon_state_ycx);
            }

            return convertView;
        }

        private class ViewHolder {
            TextView tvTitle, tvDate, tvCustName, tvReason, tvUser;
            ImageView ivIcon, ivState;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1020 && resultCode == RESULT_OK) {
            // The user picker returns the whole list with its selection state. getSelValues
            // combines it into one value whose id becomes the approver filter. The filter is
            // applied on the next confirm, not here.
            spUserList = (List<SyncDown_SFA_SyncDown_GetUser_Dept>) data.getSerializableExtra("users");
            BaseValue baseValue = SyncDown_SFA_SyncDown_GetUser_Dept.getSelValues(spUserList);
            aduituserid = baseValue.id;
            choiceMen.setText(StrUtil.nullToStr(baseValue.name));
        } else if (requestCode == 1003 && resultCode == RESULT_OK) {
            //费用名称
            valueList = (List<BaseValue>) data.getSerializableExtra("valueList");
            // getMulti combines the selected expense items into one id and name. The id is sent as
            // ItemID on the next load.
            BaseValue baseValue = BaseValue.getMulti(valueList);
            ItemID = baseValue.id;
            choiceName.setText(StrUtil.nullToStr(baseValue.name));
        } else if (requestCode == 1212 && resultCode == RESULT_OK) {
            // The detail screen reported a change, so the list is rebuilt from page 1 with the
            // current filters.
            if (spglList != null) {
                spglList.clear();
                adapetr.notifyDataSetChanged();
            }
            mPageIndex=1;
            initData(true,false);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
