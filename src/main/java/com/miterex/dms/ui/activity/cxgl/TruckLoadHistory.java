/*
 * Shows a paged history of truck loading or unloading bills, with the kind chosen by the
 * moduleIndex argument, and lets the user narrow it by keyword, date range, bill status and
 * warehouse. The filter widgets only record choices in text views and fields. initData reads them,
 * posts a TMS_CarLoad_Bill_Adv20 request for the current mPageIndex, and appends the returned rows
 * to orderList, the same list OrderRecycleAdapter draws. Every action that starts a new search
 * sets mPageIndex to 1 and clears orderList before calling initData, while scrolling to the bottom
 * raises the page and appends. Warehouse choices come from a separate request made on each view
 * creation, and child pages report back through onActivityResult request codes 429, 1001 and 915.
 */
package com.miterex.dms.ui.activity.cxgl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.miterex.dms.ui.activity.common.KeySearchMain;
import com.miterex.dms.ui.activity.common.ValueChooseMain;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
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
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 车辆管理--------装卸历史单
 */
public class TruckLoadHistory extends BaseFragment{

    /**
     * Inflated once and kept across view recreation, so the widgets, their text and their
     * selection tags survive when the fragment's view is created again.
     */
    private View root;

    private ImageView ivBack;
    private TextView tvKey;
    private ImageView ivClear;
    private TextView tvDateRange;
    /**
     * Made visible only while a load-more request is running; the response callback in initData
     * hides it again whatever the outcome.
     */
    private View footView;//页脚
    private View empty;
    private VerticalDrawerLayout drawerLayout;
    private LinearLayout llFilter;
    private TextView tvStartDate;
    private TextView tvEndDate;
    private TextView tvWareHouse;
    private TextView tvCz;
    private TextView tvSure;
    private RecyclerView recyclerView;
    private OrderRecycleAdapter adapter;

    /**
     * Read from the fragment arguments, sent as OrderType in the list query and passed on to the
     * detail page; a missing argument gives 0, which takes the unloading title.
     */
    private int moduleIndex;//模块index  1：出货单   其他：卸车单
    /**
     * Last successful list response. The first row of its Table decides through IsLastPage whether
     * scrolling asks for another page, and it stays null until the first success, so no paging
     * happens before that.
     */
    private TruckLoadModel mLoadModel;
    /**
     * The adapter holds this same instance, so rows added or cleared here appear once
     * notifyDataSetChanged runs; it is replaced only when onCreateView runs again, together with a
     * new adapter.
     */
    private List<TMS_CarLoad_Bill_Adv> orderList;
    /**
     * Set from the config value "IsShowPurPrice"; only the exact string "1" turns on the amount
     * line in each row.
     */
    private boolean IsShowPurPrice;
    /**
     * Six preset labels in the order of the views rlDate1 to rlDate6; index 0 is the label shown
     * at start and after a reset.
     */
    private String[] dateStrArray;
    /**
     * Null until the warehouse request returns at least one row. The chooser's result replaces it,
     * so it also carries the user's isChecked marks.
     */
    private List<BaseValue> mWareHouseList;//仓库列表

    /**
     * One-based page number for the next list request; raised before a load-more request and
     * lowered again by initData when that request fails.
     */
    private int mPageIndex;//页码
    /**
     * Sent as Status: listen2 stores 0, 1 or 2 for the first three status buttons and 9 for the
     * fourth. The field's default 0 matches the first button, which starts selected.
     */
    private int mStatus;//单据状态
    /**
     * Null at start and "" after a reset; StrUtil.nullToStr is applied when it is sent.
     */
    private String mWareHouseId;//仓库id
    private TextView tvCkTitle;//仓库（出货仓库/卸车仓库）(标题)
    
    public TruckLoadHistory() {
        setPageName(getClass().getSimpleName());
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call inflates the layout. Later calls reuse it, but must first detach it from
        // its previous parent, because a view that still has a parent cannot be returned to be
        // added to a new container.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.truck_load_history,
                    null);
        } else {
            ViewGroup vg= (ViewGroup) root.getParent();
            if(vg !=null){
                vg.removeView(root);
            }
        }
        //拦截点击，避免穿透到下层页面
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // getArguments() has to be non-null here, so the page must always be opened with an
        // arguments Bundle.
        moduleIndex=getArguments().getInt("moduleIndex");
        IsShowPurPrice = "1".equals(ConfigData.getConfigValue("IsShowPurPrice"));
        dateStrArray=new String[]{
                getResources().getString(R.string.filter_date1),getResources().getString(R.string.filter_date2),getResources().getString(R.string.filter_date3),
                getResources().getString(R.string.filter_date4),getResources().getString(R.string.filter_date5),getResources().getString(R.string.filter_date6)};
        //查询日期
        for (int i = 0; i <6 ; i++) {
            // Preset views are looked up by resource name rlDate1 to rlDate6. The Boolean tag on
            // each is its selected flag, read later by listen1 and the reset button. Only the
            // first starts selected, matching the today-to-today dates that initView writes.
            View view =root.findViewById(AppR.getId("rlDate"+(i+1)));
            view.setOnClickListener(listen1);
            if(i==0){
                view.setTag(true);
                setState(view,true,2);
            }else {
                view.setTag(false);
            }
        }
        //单据状态
        for (int i = 0; i <4 ; i++) {
            // Status views rlDdzt1 to rlDdzt4 use the same Boolean-tag scheme. The first starts
            // selected, which agrees with mStatus defaulting to 0.
            View view =root.findViewById(AppR.getId("rlDdzt"+(i+1)));
            view.setOnClickListener(listen2);
            if(i==0){
                view.setTag(true);
                setState(view,true,2);
            }else {
                view.setTag(false);
            }
        }

        // Each view creation starts from page 1 with a fresh empty list and adapter, so rows
        // loaded on an earlier visit are not shown again until the new request refills them.
        mPageIndex=1;
        //订单
        orderList = new ArrayList<>();
        adapter = new OrderRecycleAdapter(orderList);

        // initView has to run before initData, because initData reads tvKey, tvStartDate and
        // tvEndDate, and its callback touches recyclerView, empty and footView, all of which
        // initView finds.
        getWareHouseData();
        initView();
        initData(true);
        listener();
        return root;
    }

    private void initView() {
        tvCkTitle =root.findViewById(R.id.tvCkTitle);
        // Only the caption differs by module; a moduleIndex of 1 gives the shipping-warehouse
        // title and any other value gives the unloading one.
        if(moduleIndex==1){
            tvCkTitle.setText("出货仓库");
        }else{
            tvCkTitle.setText("卸车仓库");
        }
        ivBack =root.findViewById(R.id.ivBack);
        tvKey =root.findViewById(R.id.tvKey);
        ivClear =root.findViewById(R.id.ivClear);
        tvDateRange =root.findViewById(R.id.tvDateRange);
        tvDateRange.setText(dateStrArray[0]);
        llFilter =root.findViewById(R.id.llFilter);
        drawerLayout =root.findViewById(R.id.drawerlayout);

        recyclerView =root.findViewById(R.id.recyclerView);
        // The scroll listener casts this layout manager to LinearLayoutManager, so whatever
        // manager is set here has to be one.
        recyclerView.setLayoutManager(new RecyclerLinearLayoutManager(getActivity(),RecyclerLinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        footView =root.findViewById(R.id.footView);
        empty =root.findViewById(R.id.empty);
        tvStartDate =root.findViewById(R.id.tvStartDate);
        tvEndDate =root.findViewById(R.id.tvEndDate);
        // Both dates start as today in yyyy-MM-dd. initData sends this text unchanged, and the
        // pickers parse it back with the same pattern.
        tvStartDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
        tvEndDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
        tvWareHouse =root.findViewById(R.id.tvWareHouse);
        tvCz =root.findViewById(R.id.reset);
        tvSure =root.findViewById(R.id.sure);
    }

    /**
     * Builds the query from the text currently shown in the keyword and date views plus mStatus,
     * mWareHouseId, moduleIndex and mPageIndex, then posts it. On success the page's rows are
     * appended to orderList. isDialog is passed to the task's setShow; load-more passes false and
     * relies on the footer instead.
     */
    private void initData(boolean isDialog) {
        String filter =tvKey.getText().toString();
        String beginDate=tvStartDate.getText().toString();
        String endDate=tvEndDate.getText().toString();

        String url= DMSGlobalService.getAPIDownLoadReport(manageActivity);
        // Captures the page this request was sent for, so the callback can tell whether mPageIndex
        // has moved on. Example: page 3 fails while mPageIndex is still 3, so it drops to 2 and
        // the next bottom scroll asks for 3 again; if a new search has already reset it to 1, it
        // is left alone.
        final int pageIndex = mPageIndex;

        BaseReqModel baseReqModel= DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                new TableModel("TMS_CarLoad_Bill_Adv20")
                        .addParams("UserID",TrSetData.USER_ID)
                        .addParams("bgndate",beginDate)
                        .addParams("enddate",endDate)
                        .addParams("filter",filter)
                        .addParams("Status",mStatus)
                        .addParams("WarehouseID", StrUtil.nullToStr(mWareHouseId))
                        .addParams("OrderType",moduleIndex)
                        .addParams("PageIndex",mPageIndex)
        });

        // Gson serializes the whole request model, and the body is logged under the tag "ok"
        // before sending.
        String body =new GsonBuilder().create().toJson(baseReqModel);
        Log.i("ok","body："+body);
        DMSAsynTask task = DMSAsynTask.create(manageActivity);
        task.setShow(isDialog);
        task.addLoginComm()
                .setParameter(url)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult dataResult) {
                    }

                    @Override
                    public void processing(DataResult dataResult) {
                        // This runs for every outcome, so the filter drawer closes and a footer
                        // shown by load-more never stays visible after a reply.
                        if(drawerLayout!=null){
                            drawerLayout.closeDrawer();
                        }
                        footView.setVisibility(View.GONE);
                        // There are three failure paths: dataResult.isResult() false, isResult2()
                        // false after parsing, or the parsed model's isResult() false. Each shows
                        // a toast and applies the same page rollback, which never touches page 1
                        // because it needs pageIndex above 1.
                        if(dataResult.isResult()){
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(dataResult, type);

                            BaseResModel baseResModel = (BaseResModel) dataResult.getDatas();
                            if (!dataResult.isResult2()) {
                                if (pageIndex > 1 && mPageIndex == pageIndex) mPageIndex -= 1;
                                DialogUtil.showToast(dataResult.getInfo());
                            } else if (baseResModel.isResult()) {
                                mLoadModel = ((BaseModel) baseResModel.getData()).getTMS_CarLoad_Bill_Adv20();
                                // Rows come from Table1. A null or empty page adds nothing but
                                // still counts as a success.
                                List<TMS_CarLoad_Bill_Adv> list=mLoadModel.Table1;
                                if(list!=null && list.size()>0){
                                    // Rows are appended, not swapped in, so every caller that
                                    // starts a new search clears orderList first; otherwise page 1
                                    // would repeat after the old rows.
                                    orderList.addAll(list);
                                }
                                // The empty view depends on the whole accumulated list, not on
                                // this page, so an empty later page keeps the earlier rows on
                                // screen.
                                if(orderList!=null && orderList.size()>0){
                                    recyclerView.setVisibility(View.VISIBLE);
                                    empty.setVisibility(View.GONE);
                                    if(adapter!=null){
                                        adapter.notifyDataSetChanged();
                                    }else {
                                        adapter = new OrderRecycleAdapter(orderList);
                                        recyclerView.setAdapter(adapter);
                                    }
                                }else {
                                    recyclerView.setVisibility(View.GONE);
                                    empty.setVisibility(View.VISIBLE);
                                }
                            }else{
                                if (pageIndex > 1 && mPageIndex == pageIndex) mPageIndex -= 1;
                                DialogUtil.showToast(baseResModel.getErrorMsg());
                            }
                        }else {
                            if (pageIndex > 1 && mPageIndex == pageIndex) mPageIndex -= 1;
                            DialogUtil.showToast(dataResult.getInfo());
                        }
                    }
                }).execute("");
    }

    private void listener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        tvKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the keyword search page with the current keyword and the module id
                // "lszcd". Its answer comes back in onActivityResult as request 1001 with result
                // code 100.
                drawerLayout.closeDrawer();
                KeySearchMain key =new KeySearchMain();
                Bundle b = new Bundle();
                b.putBoolean("isWhite", true);
                b.putString("keyValue", StrUtil.nullToStr(tvKey.getText()));
                b.putString("moduleId", "lszcd");
                openPageForResult(key, b, 1001);
            }
        });

        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the keyword starts a new search at once: the button hides, page 1, list
                // emptied, then a query with an empty filter.
                ivClear.setVisibility(View.GONE);
                tvKey.setText("");
                mPageIndex=1;
                if(orderList!=null){
                    orderList.clear();
                    adapter.notifyDataSetChanged();
                }
                initData(true);
            }
        });

        llFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The filter area toggles the top drawer open or closed.
                if(drawerLayout.isDrawerOpen()){
                    drawerLayout.closeDrawer();
                }else {
                    drawerLayout.openDrawerView();
                }
            }
        });

        tvStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerView dateDialog;
                // Choosing a start date marks the range as custom: all six presets are switched
                // off and the summary label becomes "start 至 end" using the end date already
                // shown. Nothing is queried until Sure.
                dateDialog = new TimePickerBuilder(manageActivity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        String dateStr = DateUtil.getDateStr(date, "yyyy-MM-dd");
                        String endDate = tvEndDate.getText().toString();
                        tvStartDate.setText(dateStr);
                        //不选默认日期
                        for (int i = 0; i <6 ; i++) {
                            View view =root.findViewById(AppR.getId("rlDate"+(i+1)));
                            view.setTag(false);
                            setState(view,false,2);
                        }
                        tvDateRange.setText(dateStr+" 至 "+endDate);
                    }
                }).build();
                // The picker opens on the date currently shown, parsed back from its yyyy-MM-dd
                // text.
                dateDialog.setDate(DateUtil.dateToCalendar(DateUtil.getDate(tvStartDate.getText().toString(),"yyyy-MM-dd")));
                dateDialog.show();
            }
        });

        tvEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerView dateDialog;
                // Mirrors the start-date picker: it writes the end date, clears the presets and
                // rebuilds the label with the start date already shown.
                dateDialog = new TimePickerBuilder(manageActivity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        String beginDate =tvStartDate.getText().toString();
                        String dateStr = DateUtil.getDateStr(date, "yyyy-MM-dd");
                        tvEndDate.setText(dateStr);
                        //不选默认日期
                        for (int i = 0; i <6 ; i++) {
                            View view =root.findViewById(AppR.getId("rlDate"+(i+1)));
                            view.setTag(false);
                            setState(view,false,2);
                        }
                        tvDateRange.setText(beginDate+" 至 "+dateStr);
                    }
                }).build();
                dateDialog.setDate(DateUtil.dateToCalendar(DateUtil.getDate(tvEndDate.getText().toString(),"yyyy-MM-dd")));
                dateDialog.show();
            }
        });

        //选择仓库
        tvWareHouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chooser opens only when warehouses were loaded. The list itself is passed,
                // so earlier isChecked marks show up, with single choice; the answer returns as
                // request 429.
                if(mWareHouseList!=null&&mWareHouseList.size()>0){
                    ValueChooseMain goodsChoose =new ValueChooseMain();
                    Bundle b = new Bundle();
                    b.putBoolean("isWhite", true);
                    b.putString("valueTitle","选择仓库");
                    b.putSerializable("valueList", (Serializable) mWareHouseList);
                    b.putBoolean("isSingle",true);
                    openPageForResult(goodsChoose, b, 429);
                }else {
                    DialogUtil.showToast("暂无可供选择的仓库");
                }
            }
        });

        tvCz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset restores every default and queries at once: empty keyword, the first
                // preset with today's dates, the first status with mStatus 0, no warehouse, page 1
                // and an emptied list.
                drawerLayout.closeDrawer();
                tvKey.setText("");
                ivClear.setVisibility(View.GONE);
                tvDateRange.setText(dateStrArray[0]);
                tvStartDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                tvEndDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                //查询日期
                for (int i = 0; i <6 ; i++) {
                    View view =root.findViewById(AppR.getId("rlDate"+(i+1)));
                    if(i==0){
                        view.setTag(true);
                    }else{
                        view.setTag(false);
                    }
                    setState(view,(boolean)view.getTag(),2);
                }
                //单据状态
                for (int i = 0; i <4 ; i++) {
                    View view =root.findViewById(AppR.getId("rlDdzt"+(i+1)));
                    view.setOnClickListener(listen2);
                    if(i==0){
                        view.setTag(true);
                    }else{
                        view.setTag(false);
                    }
                    setState(view,(boolean)view.getTag(),2);
                }
                mStatus=0;
                mWareHouseId="";
                tvWareHouse.setText("");
                // The isChecked marks are cleared so the warehouse chooser next opens with nothing
                // selected, matching the emptied mWareHouseId.
                if(mWareHouseList!=null&&mWareHouseList.size()>0){
                    for (int i = 0; i < mWareHouseList.size(); i++) {
                        mWareHouseList.get(i).isChecked=false;
                    }
                }
                mPageIndex=1;
                if(orderList!=null){
                    orderList.clear();
                    adapter.notifyDataSetChanged();
                }
                initData(true);
            }
        });

        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sure applies whatever the drawer currently shows: the dates are read from the
                // text views, and status and warehouse from the fields, in a fresh page-1 query.
                drawerLayout.closeDrawer();
                mPageIndex=1;
                if(orderList!=null){
                    orderList.clear();
                    adapter.notifyDataSetChanged();
                }
                initData(true);
            }
        });

        adapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes orderList directly because the adapter draws that same list.
                // The detail page gets the bill's LoadID and this module's OrderType and answers
                // as request 915.
                TruckOrderDetail detail =new TruckOrderDetail();
                Bundle b = new Bundle();
                b.putBoolean("isWhite", true);
                b.putString("LoadID", orderList.get(position).getLoadID());
                b.putInt("OrderType", moduleIndex);
                openPageForResult(detail, b, 915);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            /**
             * @param recyclerView
             * @param newState
             *             0------SCROLL_STATE_IDLE      滑动停止,空闲状态,
             *             1------SCROLL_STATE_DRAGGING   正在被外部拖拽,一般为用户正在用手指拖动
             *             2------SCROLL_STATE_SETTLING   自动滚动开始
             */
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // More rows are loaded only when scrolling has stopped with the last item fully
                // visible, the last scroll step moved the list down, a response exists, and the
                // first row of its Table has IsLastPage equal to 1. Example: with 20 rows loaded,
                // index 19 must be fully visible at rest.
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
                //SCROLL_STATE_IDLE=滑动停止,空闲状态
                //findLastCompletelyVisibleItemPosition = 找到最后一个完全可见的项目位置
                //检索适配器中的项目计数，而不管任何影响的更新/添加/移除是否已被布局管理器应用。
                if(newState == RecyclerView.SCROLL_STATE_IDLE && linearLayoutManager.findLastCompletelyVisibleItemPosition() ==
                        linearLayoutManager.getItemCount()-1){
                    //这句话的意思呢就是当recycleView 滑动到底部并且停止状态
                    if(isSlidingToLast&&mLoadModel!=null&&mLoadModel.Table!=null&&mLoadModel.Table.get(0).IsLastPage== 1){
                        // The footer shows progress in place of a dialog, and the page is raised
                        // before the call so initData sends the new number.
                        footView.setVisibility(View.VISIBLE);
                        mPageIndex++;
                        initData(false);
                    }
                }
            }

            // Remembers only the direction of the most recent scroll step; it is checked once the
            // scroll comes to rest.
            boolean isSlidingToLast = false;
            //recycleView的滑动监听，因为我们滑动到底部需要判断是向下滑动才会做的，所以判断当前是向下滑动时才去做请求数据
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //dx表示横向，dy表示纵向
                //大于0代表手势向上滑动（列表继续向下滚动），小于0代表手势向下滑动（列表继续向上滚动）
                if (dy > 0){
                    // dy above 0 means the content moved toward later rows, the only direction
                    // that may trigger a load.
                    isSlidingToLast = true;
                    //大于0证明你向上滑动
                }else{
                    isSlidingToLast = false;
                }
            }
        });
    }

    /**
     * 获取仓库数据
     */
    private void getWareHouseData() {
        // Posts a separate request to the page-download endpoint for table
        // Down_TMS_CarLoad_Warehouse_QX, with no parameters. Each returned warehouse becomes a
        // BaseValue holding its id and name for the chooser; a reply with no rows leaves
        // mWareHouseList as it was.
        String url= DMSGlobalService.getAPIPageDownload(manageActivity);
        BaseReqModel baseReqModel= DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                new TableModel("Down_TMS_CarLoad_Warehouse_QX")
        });
        String body =new GsonBuilder().create().toJson(baseReqModel);
        Log.i("ok","body:"+body);
        DMSAsynTask.create(getActivity()).addLoginComm()
                .setParameter(url)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult dataResult) {
                    }

                    @Override
                    public void processing(DataResult dataResult) {
                        if (dataResult.isResult()) {
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(dataResult, type);
                            BaseResModel baseResModel = (BaseResModel) dataResult.getDatas();
                            if(!dataResult.isResult2()){
                                DialogUtil.showToast(dataResult.getInfo());
                            }else if(baseResModel.isResult()){
                                List<TMS_CarLoad_Warehouse> list=((BaseModel) baseResModel.getData()).getDown_TMS_CarLoad_Warehouse_QX();
                                if(list!=null&&list.size()>0){
                                    // A new list is built on each non-empty reply, so earlier
                                    // isChecked marks are dropped.
                                    mWareHouseList =new ArrayList<>();
                                    for (int i = 0; i < list.size(); i++) {
                                        TMS_CarLoad_Warehouse item =list.get(i);
                                        BaseValue value =new BaseValue();
                                        value.id= item.WarehouseID;
                                        value.name= item.WarehouseName;
                                        mWareHouseList.add(value);
                                    }
                                }
                            }else{
                                DialogUtil.showToast(baseResModel.getErrorMsg());
                            }
                        } else {
                            dataResult.setResult(false);
                            DialogUtil.showToast(dataResult.getInfo());
                        }
                    }
                }).execute("");
    }

    /**
     *
     * @param v
     * @param isSelect 是否选中
     * @param style  样式（1、2 目前效果相同）
     */
    private void setState(View v,boolean isSelect,int style) {
        // Each preset and status view must contain a TextView tagged "text"; only its text colour
        // and background change, selected white on one shape, unselected describe-grey on another.
        TextView textView= (TextView) v.findViewWithTag("text");
        if(isSelect){//选中
            textView.setTextColor(getResources().getColor(R.color.white));
            if(style==1){
                textView.setBackgroundResource(R.drawable.shape_filter_round2);
            }else {
                textView.setBackgroundResource(R.drawable.shape_filter_round2);
            }
        }else {//未选中
            textView.setTextColor(getResources().getColor(R.color.color_text_describe));
            if(style==1){
                textView.setBackgroundResource(R.drawable.shape_filter_round3);
            }else{
                textView.setBackgroundResource(R.drawable.shape_filter_round3);
            }
        }
    }

    /**
     * 日期
     */
    private  View.OnClickListener listen1=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Flips the clicked view's flag, then walks all six presets. Every other preset is
            // forced off, and for the clicked one the start and end texts and the label are set
            // from its index, whatever state the flip left it in. No query runs here; the new
            // dates are used on Sure.
            boolean isSelect=!(boolean)v.getTag();
            v.setTag(isSelect);
            setState(v,isSelect,2);

            for (int i = 0; i <6 ; i++) {
                View view =root.findViewById(AppR.getId("rlDate"+(i+1)));
                if(v.getId()!=view.getId()){
                    view.setTag(false);
                    setState(view,false,2);
                    continue;
                }
                //今日
                if(i==0){
                    // Today: start and end are both today's date.
                    String today= DateUtil.getDateStr("yyyy-MM-dd");
                    String tomorrow= DateUtil.getDateStr("yyyy-MM-dd");
                    tvStartDate.setText(today);
                    tvEndDate.setText(tomorrow);
                }
                //昨日
                if(i==1){
                    // Yesterday: start and end are both one day before today.
                    String today= DateUtil.getDateStr(DateUtil.addDay(new Date(),-1),"yyyy-MM-dd");
                    String tomorrow= DateUtil.getDateStr(DateUtil.addDay(new Date(),-1),"yyyy-MM-dd");
                    tvStartDate.setText(today);
                    tvEndDate.setText(tomorrow);
                }
                //近3天
                if(i==2){
                    // Last three days inclusive: two days back through today, so on day 15 of a
                    // month the range is days 13 to 15.
                    String today= DateUtil.getDateStr(DateUtil.addDay(new Date(),-2),"yyyy-MM-dd");
                    String tomorrow= DateUtil.getDateStr("yyyy-MM-dd");
                    tvStartDate.setText(today);
                    tvEndDate.setText(tomorrow);
                    tvDateRange.setText(today+" 至 "+tomorrow);
                }
                //近7天
                if(i==3){
                    // Last seven days inclusive: six days back through today, so on day 15 the
                    // range is days 9 to 15.
                    String today= DateUtil.getDateStr(DateUtil.addDay(new Date(),-6),"yyyy-MM-dd");
                    String tomorrow= DateUtil.getDateStr("yyyy-MM-dd");
                    tvStartDate.setText(today);
                    tvEndDate.setText(tomorrow);
                }
                //本月
                if(i==4){
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    Calendar currCal=Calendar.getInstance();
                    // Adding 0 months leaves the calendar unchanged; setting DATE to 1 gives the
                    // first of the current month, and the end is today.
                    currCal.add(Calendar.MONTH, 0);
                    currCal.set(Calendar.DATE, 1);
                    String monthStart=format.format(currCal.getTime());
                    String today= DateUtil.getDateStr("yyyy-MM-dd");
                    tvStartDate.setText(StrUtil.nullToStr(monthStart));
                    tvEndDate.setText(today);
                }
                //上个月
                if(i==5){
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

                    Calendar calendar1 = Calendar.getInstance();
                    // Calendar.add clamps the day when it moves back a month, so starting from day
                    // 31 it lands on the previous month's last day; the day is then set
                    // explicitly, so neither end falls into the current month.
                    calendar1.add(Calendar.MONTH, -1);
                    calendar1.set(Calendar.DATE, 1);
                    String monthStart =format.format(calendar1.getTime());
                    tvStartDate.setText(StrUtil.nullToStr(monthStart));

                    Calendar calendar2 = Calendar.getInstance();
                    calendar2.add(Calendar.MONTH, -1);
                    // getActualMaximum gives the length of the previous month: 30 after a 30-day
                    // month, and 28 or 29 for February.
                    calendar2.set(Calendar.DAY_OF_MONTH, calendar2.getActualMaximum(Calendar.DAY_OF_MONTH));
                    String monthEnd =format.format(calendar2.getTime());
                    tvEndDate.setText(StrUtil.nullToStr(monthEnd));
                }
                // The summary label always ends as the clicked preset's name from dateStrArray,
                // even for the index that wrote an explicit range just above.
                tvDateRange.setText(dateStrArray[i]);
            }
        }
    };

    /**
     * 单据状态
     */
    private  View.OnClickListener listen2=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same toggle-and-clear pattern as the date presets. mStatus takes the clicked index,
            // with the fourth button mapped to 9: the third button gives 2 and the fourth gives 9,
            // even when the flip turned the button off.
            boolean isSelect=!(boolean)v.getTag();
            v.setTag(isSelect);
            setState(v,isSelect,2);
            for (int i = 0; i <4 ; i++) {
                View view =root.findViewById(AppR.getId("rlDdzt"+(i+1)));
                if(v.getId()!=view.getId()){
                    view.setTag(false);
                    setState(view,false,2);
                    continue;
                }

                if(i==3){
                    mStatus=9;
                }else {
                    mStatus=i;
                }
            }
        }
    };

    /**
     * 返回
     */
    @Override
    public void back() {
        // An open filter drawer takes the back press first; only a second press leaves the page.
        if (drawerLayout.isDrawerOpen()) {
            drawerLayout.closeDrawer();
        } else {
            super.back();
        }
    }

    /**
     * Draws the shared orderList. It keeps no copy, so the list's size at bind time is what
     * RecyclerView sees.
     */
    private class OrderRecycleAdapter extends RecyclerView.Adapter<OrderRecycleAdapter.ContentViewHolder> {
        private List<TMS_CarLoad_Bill_Adv> mOrderList;
        public OrderRecycleAdapter(List<TMS_CarLoad_Bill_Adv> mOrderList) {
            this.mOrderList=mOrderList;
        }

        @Override
        public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view =View.inflate(manageActivity, R.layout.truck_load_list_item,null);
            ContentViewHolder viewHolder = new ContentViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ContentViewHolder holder, int position) {
            TMS_CarLoad_Bill_Adv item=mOrderList.get(position);
            holder.tvOrderType.setVisibility(View.GONE);
            // OrderType 71 picks the loading-date caption; any other value picks the
            // unloading-date caption.
            if(item.OrderType==71){//装车单
                holder.tvDateTitle.setText(R.string.title_zxsh_loaddate);
            }else {
                holder.tvDateTitle.setText(R.string.title_zxsh_unloaddate);
            }
            holder.tvDriver.setText(StrUtil.nullToStr(item.DriverName));
            holder.tvZcNo.setText(StrUtil.nullToStr(item.LoadCode));

            // Status 1 and 2 each have their own icon; every other value shows the invalid icon.
            if(item.Status == 1){
                holder.ivState.setImageResource(R.drawable.icon_state_save);
            }else if(item.Status == 2){
                holder.ivState.setImageResource(R.drawable.icon_state_audit);
            }else {
                holder.ivState.setImageResource(R.drawable.icon_state_invalid);
            }

            holder.tvVech.setText(StrUtil.nullToStr(item.VehName));
            holder.tvDate.setText(StrUtil.nullToStr(item.LoadDate));
            holder.tvNum.setText(StrUtil.nullToStr(item.ProductNum));
            holder.tvTotal.setText(StrUtil.nullToStr(item.QTY));

            // The amount line exists only when the config flag is on; the value is formatted by
            // StrUtil.num2thousand00 and prefixed with ¥.
            if(IsShowPurPrice){
                holder.tvAmount.setVisibility(View.VISIBLE);
                holder.tvAmount.setText("¥"+StrUtil.num2thousand00(StrUtil.nullToStr(item.totalamount)));
            }else{
                holder.tvAmount.setVisibility(View.GONE);
            }
            holder.tvWareHouse.setText(StrUtil.nullToStr(item.WarehouseName));
            // Listeners are set again on every bind, so a recycled row always reports the holder
            // it now belongs to.
            setOnListtener(holder);
        }

        @Override
        public int getItemCount() {
            return mOrderList.size();
        }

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
            public ContentViewHolder(View view) {
                super(view);
                tvOrderType = (TextView) view.findViewById(R.id.tvOrderType);
                tvDriver = (TextView) view.findViewById(R.id.tvDriver);
                tvZcNo = (TextView) view.findViewById(R.id.tvZcNo);
                ivState = (ImageView) view.findViewById(R.id.ivState);
                tvVech = (TextView) view.findViewById(R.id.tvVech);
                tvDateTitle= (TextView) view.findViewById(R.id.tvDateTitle);
                tvDate = (TextView) view.findViewById(R.id.tvDate);
                tvNum = (TextView) view.findViewById(R.id.tvNum);
                tvTotal = (TextView) view.findViewById(R.id.tvTotal);
                tvAmount = (TextView) view.findViewById(R.id.tvAmount);
                tvWareHouse= (TextView) view.findViewById(R.id.tvWareHouse);
            }
        }

        /**
         * Null until setOnItemClickListener runs; rows bound before then get no click handlers.
         */
        private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

        public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
            this.mOnRecyclerViewItemClickListener = listener;
        }

        /**
         * Reads getLayoutPosition at click time rather than capturing the bound position, so the
         * index matches the row's current place. The long-click handler returns true, which
         * consumes the press so no ordinary click follows it.
         */
        protected void setOnListtener(final RecyclerView.ViewHolder holder) {
            if (mOnRecyclerViewItemClickListener != null) {
                //点击事件
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int layoutPosition = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemClick(holder.itemView, layoutPosition);
                    }
                });
                //长按事件
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int layoutPosition = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder.itemView, layoutPosition);
                        return true;
                    }
                });
            }
        }
    }

    public interface OnItemClickContentListener {
        void onItemClick(OrderRecycleAdapter.ContentViewHolder viewHolder);

        void onItemLongClick(OrderRecycleAdapter.ContentViewHolder viewHolder);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for every returning child page, whatever the request code, and puts the status bar
        // back into the mode this page uses (2).
        Utils.initStatusBar(manageActivity,2,false);
        // Takes back the chooser's list with its isChecked marks and does not query; the choice is
        // applied on Sure.
        if (requestCode == 429 && resultCode == Activity.RESULT_OK) {//仓库
            mWareHouseList = (List<BaseValue>) data.getSerializableExtra("valueList");
            tvWareHouse.setText("");
            // The first checked item sets the id and label and ends the loop. Unchecked items met
            // before it reset both, so with none checked the id is "" and the label is blank.
            for (int k = 0; k < mWareHouseList.size(); k++) {
                BaseValue base = mWareHouseList.get(k);
                if(base.isChecked){
                    mWareHouseId =base.id;
                    tvWareHouse.setText(base.name);
                    break;
                }else {
                    mWareHouseId="";
                    tvWareHouse.setText("");
                }
            }
        }else if(requestCode == 1001 && resultCode ==100 ){//关键字查询
            // The keyword page answers with result code 100 rather than RESULT_OK. The clear
            // button appears only for a non-empty keyword, and a new page-1 search starts at once.
            String keyValue=data.getStringExtra("keyValue");
            tvKey.setText(StrUtil.nullToStr(keyValue));
            if(!TextUtils.isEmpty(keyValue)){
                ivClear.setVisibility(View.VISIBLE);
            }else {
                ivClear.setVisibility(View.GONE);
            }
            mPageIndex=1;
            if(orderList!=null){
                orderList.clear();
                adapter.notifyDataSetChanged();
            }
            initData(true);
        }else if(requestCode == 915 && resultCode == Activity.RESULT_OK ){
            // A detail page that returns RESULT_OK causes a full reload from page 1, so changes
            // made there show in the list.
            mPageIndex=1;
            if(orderList!=null){
                orderList.clear();
                adapter.notifyDataSetChanged();
            }
            initData(true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Mode 2 is applied when the page appears; onDestroyView switches back to mode 1 as the
        // page goes away.
        Utils.initStatusBar(manageActivity,2,false);
    }

    @Override
    public void onDestroyView() {
        //更改状态栏
        Utils.initStatusBar(manageActivity,1,false);
        super.onDestroyView();
    }
}
