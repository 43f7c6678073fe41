/*
 * Shows a paged, pull-to-refresh list of customers filtered by audit status, keyword and sort
 * order, and opens the detail, audit, map, search and create screens from it. initView wires the
 * header buttons and calls initCustList, which builds the status tabs, adapter, sort menu and
 * scroll listener. checkGps then either starts a location fix or loads at once with zero
 * coordinates. Each reload path clears showDatas, resets pageIndex to 1 and calls initData, which
 * reads the selected tab, posts one request and appends the returned rows to showDatas, the same
 * list the RecyclerView adapter renders. Scrolling to the bottom asks for the next page, and
 * results from the search, create and detail screens come back through onActivityResult to trigger
 * a reload.
 */
package com.miterex.dms.ui.activity.khgl;

import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.map.baidu.BaiduLocationUtil6;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.CustomerModel;
import com.miterex.dms.model.ModuleBtnEnum;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.model.v2.BaseValueV2;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.common.KeySearchMainAct;
import com.miterex.dms.ui.activity.zgkhgl.KhshAct;
import com.miterex.dms.ui.widget.OnRecyclerViewItemClickListener;
import com.miterex.dms.ui.widget.RecyclerLinearLayoutManager;
import com.miterex.dms.ui.widget.VerticalDrawerLayout;
import com.miterex.dms.ui.widget.alertview.MenuDialog;
import com.miterex.dms.ui.widget.alertview.OnDismissListener;
import com.miterex.dms.ui.widget.alertview.OnItemClickListener;
import com.miterex.dms.ui.widget.tagview.Tag;
import com.miterex.dms.ui.widget.tagview.TagView;
import com.miterex.dms.ui.widget.tagview.TagViewUtils;
import com.miterex.dms.util.DataSortUtil;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.AppR;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.MapUtil;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity whose state is spread over its fields: the status tabs carry their selection in view
 * tags, the sort choice lives in sortObj, and paging lives in pageIndex and mCustomerModel;
 * initData reads all of them on every request.
 */
public class KhglSdlistAct extends HzBaseActivity {

    private TextView tvTotal,tvState,tvKey;
    /**
     * Audit status sent to the server, 0, 1 or 2, matching the index of the selected cust_state
     * tab; it keeps its previous value when no tab is selected.
     */
    private int searchState;
    private boolean IsVanDriverSalesbySelf;
    private VerticalDrawerLayout drawerLayout;
    /**
     * One-based page number sent as PageIndex; reset to 1 before every fresh load and incremented
     * only by the scroll listener.
     */
    private int pageIndex = 1;
    private LinearLayout llCustAnalyze,llFilter,llTop,llTotal;
    private ImageView ivClear;
    private BaiduLocationUtil6 util6;
    /**
     * Stay 0 until a location fix arrives, and are set back to 0 when GPS is off, so requests can
     * go out without a fix.
     */
    private double latitude;
    private double longitude;

    private SwipeRefreshLayout swipe;
    private RecyclerView recyclerView;
    private RelativeLayout emptyView;
    private List<CustomerData> allDatas;
    /**
     * Backing list of custAdapter; rows are appended page by page, so every reset must clear it
     * before reloading or pages would be duplicated.
     */
    private List<CustomerData> showDatas;
    private MyRecyclerViewAdapter custAdapter;
    private View footView;
    /**
     * Last parsed response; the scroll listener reads IsLastPage from the first row of its Table
     * to decide whether another page is requested.
     */
    private CustomerModel mCustomerModel;
    /**
     * Read from the launching intent with a default of 0; value 1 switches the title, sends type 2
     * instead of 1 and keys the saved sort choice separately.
     */
    private int moduleIndex;

    @Override
    public int getLayoutId() {
        return R.layout.khgl_main;
    }

    @Override
    public void initView() {
        setBtnBack();
        searchState = 1;
        // The flag is on only when the config value is exactly "1"; it widens which user types see
        // the filter drawer and get their tabs reset after create or detail results.
        IsVanDriverSalesbySelf = "1".equals(ConfigData.getConfigValue("IsVanDriverSalesbySelf"));
        // Passed on to every screen this list opens, so they work in the same module.
        moduleIndex = getIntent().getIntExtra("moduleIndex", 0);
        TextView txtTop = (TextView) findViewById(R.id.txtTop);
        if (moduleIndex == 1) {
            txtTop.setText(R.string.title_secbatch_manage);
        } else {
            txtTop.setText(R.string.xzkh);
        }

        llCustAnalyze = (LinearLayout) findViewById(R.id.llCustAnalyze);
        TextView tvCustAnalyze = (TextView) findViewById(R.id.tvCustAnalyze);
        // checkBtnInfo is handed both the label and its container, letting the button service
        // adjust this entry before the click handler is attached.
        moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_kehufenxi, tvCustAnalyze, llCustAnalyze);
        llCustAnalyze.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, KhglAnalyzeH5Act.class);
                intent.putExtra("moduleIndex",moduleIndex);
                startActivity(intent);
            }
        });

        TextView txtTop2 = (TextView) findViewById(R.id.txtTop2);
        txtTop2.setText("新增客户");
        txtTop2.setVisibility(View.VISIBLE);
        moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_xinzengkehu, txtTop2, null);
        // Opens the create screen with request code 110; onActivityResult reloads the list when it
        // returns RESULT_OK.
        txtTop2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("moduleIndex", moduleIndex);
                Intent intent = new Intent(activity, KhglSdeditAct.class);
                intent.putExtra("moduleIndex", moduleIndex);
                startActivityForResult(intent, 110);
            }
        });

        initCustList();
    }

    /**
     * Shared click handler for the three status tabs cust_state0..2, each carrying a Boolean tag
     * for its selection.
     */
    private View.OnClickListener listen1 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Toggles the tapped tab, so tapping the selected tab deselects it and leaves all
            // three off; initData then keeps the previous searchState.
            boolean isSelected = !((Boolean) v.getTag());
            v.setTag(isSelected);
            setState((TextView) v, isSelected, 2);
            // Forces the other two tabs off so at most one tab is selected at a time.
            for (int i = 0; i < 3; i++) {
                TextView tv = (TextView) findViewById(AppR.getId("cust_state" + i));
                if (v.getId() != tv.getId()) {
                    tv.setTag(false);
                    setState(tv, false, 2);
                }
            }
            // Closes the drawer and discards loaded rows before reloading page 1 with the loading
            // dialog shown.
            drawerLayout.closeDrawer();
            if(showDatas!=null){
                showDatas.clear();
            }
            if(custAdapter!=null){
                custAdapter.notifyDataSetChanged();
            }
            pageIndex = 1;
            initData(true);
        }
    };

    private BaseValueV2 sortObj;
    /**
     * Sort options shown in the action-sheet menu; sortObj points at the chosen entry and its id
     * is sent as Orderbytype.
     */
    private List<BaseValueV2> sortList = new ArrayList<>();

    /**
     * Builds the list screen; it must run before checkGps, because initData reads tvState, tvKey,
     * sortObj and the tab tags set up here.
     */
    private void initCustList() {
        // Every tab starts unselected with a false tag; initData casts these tags to Boolean, so
        // each tab needs one.
        for (int i = 0; i < 3; i++) {
            TextView tv = (TextView) findViewById(AppR.getId("cust_state" + i));
            tv.setOnClickListener(listen1);
            tv.setTag(false);
        }
        // cust_state1 is selected by default, matching the searchState of 1 set in initView.
        TextView tvState1 = (TextView) findViewById(AppR.getId("cust_state1"));
        tvState1.setTag(true);
        setState(tvState1, true, 2);

        drawerLayout = (VerticalDrawerLayout) findViewById(R.id.drawerlayout);
        llFilter = (LinearLayout) findViewById(R.id.llFilter);
        // The status filter drawer is reachable only for user types 0001 to 0004, and for 0007
        // when the self-sales config flag is on; otherwise the list stays on the default tab.
        if ("0001".equals(TrSetData.UserType)
                || "0002".equals(TrSetData.UserType)
                || "0003".equals(TrSetData.UserType)
                || "0004".equals(TrSetData.UserType)
                || ("0007".equals(TrSetData.UserType) && IsVanDriverSalesbySelf)) {
            llFilter.setVisibility(View.VISIBLE);
        } else {
            llFilter.setVisibility(View.GONE);
        }

        tvState = (TextView) findViewById(R.id.tvState);
        llFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterPopu();
            }
        });

        this.recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Vertical layout with no reversal; the scroll listener casts the manager to
        // LinearLayoutManager to find the last visible row.
        recyclerView.setLayoutManager(new RecyclerLinearLayoutManager(this.activity, RecyclerView.VERTICAL, false));

        allDatas = new ArrayList<>();
        showDatas = new ArrayList<>();
        // The adapter keeps a reference to showDatas, so changes to that list show after
        // notifyDataSetChanged without swapping lists.
        custAdapter = new MyRecyclerViewAdapter(showDatas);
        recyclerView.setAdapter(custAdapter);
        custAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // Position comes from the holder's current layout position, so it indexes
                // showDatas as displayed.
                CustomerData custData = showDatas.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("GUID", custData.GUID);
                bundle.putString("CustomerID", custData.CustomerID);
                bundle.putString("isFormal",custData.isFormal);
                bundle.putInt("moduleIndex", moduleIndex);
                bundle.putBoolean("isDetail", true);
                bundle.putBoolean("isKhgl", true);
                Intent intent;
                // AuditStatus 0 or 2 opens KhshAct and any other value opens KhglSddetailAct; for
                // example a row with status 1 goes to the detail screen.
                if (custData.AuditStatus == 0
                        || custData.AuditStatus == 2) {
                    intent = new Intent(activity, KhshAct.class);
                } else {
                    intent = new Intent(activity, KhglSddetailAct.class);
                }
                intent.putExtras(bundle);
                // Request code 1 makes onActivityResult reload the list when the opened screen
                // returns RESULT_OK.
                startActivityForResult(intent, 1);

            }

            @Override
            public void onItemLongClick(View itemView, int position) {

            }
        });

        tvTotal = (TextView) findViewById(R.id.tvTotal);
        llTop = (LinearLayout) findViewById(R.id.llTop);
        llTotal = (LinearLayout) findViewById(R.id.llTotal);


        ivClear = (ImageView) findViewById(R.id.ivClear);
        // Clearing the keyword hides the clear icon and reloads page 1 with an empty CustomerName.
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivClear.setVisibility(View.GONE);
                tvKey.setText("");
                if(showDatas!=null){
                    showDatas.clear();
                }
                if(custAdapter!=null){
                    custAdapter.notifyDataSetChanged();
                }
                pageIndex = 1;
                initData(true);
            }
        });
        footView = findViewById(R.id.footView);
        LinearLayout llCustMap = (LinearLayout) findViewById(R.id.llCustMap);
        TextView tvCustMap = (TextView) findViewById(R.id.tvCustMap);
        moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_ditumoshi, tvCustMap, llCustMap);
        llCustMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("moduleIndex", moduleIndex);
                // Passes only the rows loaded so far, so the map shows the pages already fetched
                // rather than every matching customer.
                bundle.putSerializable("custList", (Serializable) showDatas);
                Intent intent = new Intent(activity, KhMapAct.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        tvKey = (TextView) findViewById(R.id.tvKey);
        tvKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The current keyword is handed to the search screen, which returns its result
                // with request code 1001 and result code 100.
                bundle.putString("keyValue", StrUtil.nullToStr(tvKey.getText()));
                bundle.putString("moduleId", "khgl");
                Intent intent = new Intent(activity, KeySearchMainAct.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1001);
            }
        });

        // Loads the sort id saved under a key built from moduleIndex, for example
        // "KhglSdlistAct_1", and builds the options with that choice marked.
        sortList.addAll(DataSortUtil.getSortCustomerData(DataSortUtil.getSortIdFromCache("KhglSdlistAct_"+moduleIndex)));
        // sortObj must be set before the first initData, which reads sortObj.id, and before
        // binding, which reads it for the date label.
        sortObj = BaseValueV2.getSingle(sortList);
        View llSort = findViewById(R.id.llSort);
        llSort.setVisibility(View.VISIBLE);
        moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_sort, null, llSort);
        llSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterMenuPopu();
            }
        });

        swipe = (SwipeRefreshLayout) findViewById(R.id.swipe);
        swipe.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipe.setColorSchemeResources(R.color.refresh_color1, R.color.refresh_color2, R.color.refresh_color3);
        // Pull-to-refresh reloads page 1 without the loading dialog, since the swipe spinner
        // already signals progress.
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(showDatas!=null){
                    showDatas.clear();
                }
                if(custAdapter!=null){
                    custAdapter.notifyDataSetChanged();
                }
                pageIndex = 1;
                initData(false);
                // The spinner is stopped on a fixed delay rather than by the response, so it can
                // disappear before or after the data arrives.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        swipe.setRefreshing(false);
                    }
                }, 1500); // 1.5秒后停止刷新

            }
        });
        emptyView = (RelativeLayout) findViewById(R.id.emptyView);
        ImageView ivEmpty = (ImageView) findViewById(R.id.ivEmpty);
        ivEmpty.setImageResource(R.drawable.wukehu);

        // A normal fix stores the coordinates and triggers the first load; the timed callback only
        // updates the coordinates, so later requests use the newer position.
        BaiduLocationUtil6.ListenCallBack listenCallBack = new BaiduLocationUtil6.ListenCallBack() {
            @Override
            public void callBackOk(BaiduLocationUtil6 util, BDLocation location) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                initData(true);
                super.callBackOk(util, location);
            }

            @Override
            public void callBackTimeOk(BaiduLocationUtil6 util, BDLocation location) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                super.callBackTimeOk(util, location);
            }
        };
        util6 = new BaiduLocationUtil6(activity, listenCallBack);
        // Runs last, because either branch may call initData, which needs every view above to be
        // set up.
        this.checkGps();

        // isSlidingToLast records whether the latest scroll moved down, so reaching the bottom by
        // scrolling up does not ask for another page.
        this.recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {// 滑到底部时加载下一页
            boolean isSlidingToLast = false;
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // 当不滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //获取最后一个完全显示的item
                    int lastVisibility = manager.findLastCompletelyVisibleItemPosition();
                    int totalCount = manager.getItemCount();

                    // Example: with 20 rows, the next page loads only when row 19 is fully visible
                    // and the list was last moving down.
                    if (lastVisibility == totalCount - 1 && isSlidingToLast) {
                        // The next page is requested only when the first Table row reports
                        // IsLastPage equal to 1; the footer spinner stays visible until processing
                        // hides it.
                        if(mCustomerModel != null && mCustomerModel.Table != null && mCustomerModel.Table.size() > 0 && mCustomerModel.Table.get(0).IsLastPage == 1) {
                            footView.setVisibility(View.VISIBLE);
                            pageIndex++;
                            initData(false);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Positive dy means content moved up as the user scrolls toward the end of the
                // list.
                if (dy > 0) {
                    //大于0表示正在向下滚动
                    isSlidingToLast = true;
                } else {
                    //小于等于0表示停止或向上滚动
                    isSlidingToLast = false;
                }
            }
        });
    }

    /**
     * Toggles the vertical drawer that holds the status tabs.
     */
    private void showFilterPopu() {
        if (drawerLayout.isDrawerOpen()) {
            drawerLayout.closeDrawer();
        } else {
            drawerLayout.openDrawerView();
        }
    }

    /**
     * Marks a tab as selected with white text on the round2 background, or unselected with the
     * describe color on the round3 background.
     */
    private void setState(TextView tv, boolean isSelected, int type) {
        if (isSelected) {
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
     * Only the GPS provider is checked; when it is off the list loads immediately with coordinates
     * 0 instead of waiting for a fix.
     */
    private void checkGps() {
        LocationManager alm = (LocationManager) this.activity.getSystemService(this.activity.LOCATION_SERVICE);
        // With GPS on, the first load waits for the callBackOk of the location helper.
        if (alm.isProviderEnabled(alm.GPS_PROVIDER)) {
            util6.startLocation();
        } else {
            latitude = 0;
            longitude = 0;
            initData(true);
        }
    }

    /**
     * Sends one page request built from the current tabs, keyword, paging, location and sort, and
     * appends the response rows to showDatas; callers clear the list first when they want a fresh
     * result.
     */
    private void initData(boolean isShowDialog) {
        // Takes the first tab whose tag is true; if none is true, searchState is left unchanged
        // from the previous request.
        for (int i = 0; i < 3; i++) {
            TextView tv = (TextView) findViewById(AppR.getId("cust_state" + i));
            boolean isSelected = (Boolean) tv.getTag();
            if (isSelected) {
                searchState = i;
                break;
            }
        }

        // Mirrors the chosen status in the drawer header label.
        if (searchState == 0) {
            tvState.setText("待审核");
        } else if (searchState == 1) {
            tvState.setText("已审核");
        } else if (searchState == 2) {
            tvState.setText("已驳回");
        }

        // The keyword comes from the tvKey text, so an empty text field sends an empty
        // CustomerName.
        String key = tvKey.getText().toString();
        String url = DMSGlobalService.getAPIDownLoadReport(activity);
        // type is 2 when moduleIndex is 1 and 1 otherwise; Longitude and Latitude are 0 when no
        // fix is available, and Orderbytype is the id of the chosen sort entry.
        BaseReqModel tmpReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                new TableModel("Bas_Customer_Manage20").addParams("CustomerName", key)
                        .addParams("AuditStatus", searchState)
                        .addParams("type",moduleIndex==1?2:1)
                        .addParams("PageIndex",pageIndex)
                        .addParams("Longitude", longitude)
                        .addParams("Latitude", latitude)
                        .addParams("Orderbytype",sortObj.id)
        });
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(tmpReqModel);
        Log.i("ok", "body:" + body);
        DMSAsynTask task = DMSAsynTask.create(activity);
        // isShowDialog decides whether the task shows a loading dialog; pull-to-refresh and paging
        // pass false.
        task.setShow(isShowDialog);
        task.addLoginComm().setParameter(url).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void doInBackground(DataResult result) {

            }

            // Runs with the response: closes the drawer, hides the paging footer, then parses the
            // result into the list or shows the error text as a toast.
            @Override
            public void processing(DataResult result) {
                if (drawerLayout != null) {
                    drawerLayout.closeDrawer();
                }
                // Hidden on every outcome, so a failed page request does not leave the footer
                // spinner showing.
                footView.setVisibility(View.GONE);
                if (result.isResult()) {
                    Type type = new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType();
                    DMSGlobalService.jsonToObj(result, type);
                    BaseResModel<BaseModel> json = (BaseResModel<BaseModel>) result.getDatas();
                    if (result.isResult()) {
                        if (json.isResult()) {
                            // Stored before the rows are appended, so the scroll listener checks
                            // paging against the latest page.
                            mCustomerModel = json.getData().getBas_Customer_Manage20();
                            // The total count shown is taken from the first Table row, and init
                            // runs only when that table has rows.
                            if(mCustomerModel.Table!=null && mCustomerModel.Table.size()>0){
                                mCustomerModel.init();
                                tvTotal.setText(StrUtil.nullToStr(mCustomerModel.Table.get(0).TotalCount));
                            }
                            // Table1 holds the customer rows of this page; they are appended, so
                            // earlier pages stay in place.
                            if(mCustomerModel!=null && mCustomerModel.Table1!=null){
                                showDatas.addAll(mCustomerModel.Table1);
                            }
                            // The empty view is shown only when no rows are loaded at all,
                            // counting every page.
                            if (showDatas==null || showDatas.size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                            // Refreshes the adapter after the append, because it renders showDatas
                            // directly.
                            custAdapter.notifyDataSetChanged();
                        } else {
                            DialogUtil.showToast(json.getErrorMsg());
                        }
                    } else {
                        DialogUtil.showToast(result.getInfo());
                    }
                } else {
                    DialogUtil.showToast(result.getInfo());
                }
            }
        }).execute("");
    }
    private class SdlistAdapter extends BaseAdapter {
        private List<CustomerData> datas;

        private SdlistAdapter(List<CustomerData> datas) {
            this.datas = datas;
        }

        private void fresh(List<CustomerData> datas) {
            this.datas = datas;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return datas == null ? 0 : datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.common_cust_item, null);
            }

            ImageView ivDistance = (ImageView) convertView.findViewById(R.id.ivDistance);
            ivDistance.setVisibility(View.VISIBLE);
            CustomerData custData = datas.get(position);

            TextView tvCustName = (TextView) convertView.findViewById(R.id.tvCustName);
            tvCustName.setText(custData.Name);

            TextView tvCustCode = (TextView) convertView.findViewById(R.id.tvCustCode);
            tvCustCode.setText(custData.CustomerCode);

            TextView tvCustType = (TextView) convertView.findViewById(R.id.tvCustType);
            if (!TextUtils.isEmpty(custData.custtypename)) {
                tvCustType.setVisibility(View.VISIBLE);
                tvCustType.setText(custData.custtypename);
            } else {
                tvCustType.setVisibility(View.GONE);
            }

            TextView tvContact = (TextView) convertView.findViewById(R.id.tvContact);
            if (TextUtils.isEmpty(custData.contactname) && TextUtils.isEmpty(custData.mobiletel)) {
                tvContact.setText("暂无");
            } else {
                tvContact.setText(StrUtil.nullToStr(custData.contactname) + " " + StrUtil.nullToStr(custData.mobiletel));
            }
            TextView tvAddress = (TextView) convertView.findViewById(R.id.tvCustAddress);
            if (!TextUtils.isEmpty(custData.Address)) {
                tvAddress.setText(custData.Address);
            } else {
                tvAddress.setText("暂无");
            }

            TextView tvLastTitle = (TextView) convertView.findViewById(R.id.tvLastTitle);
            TextView tvLastDate = (TextView) convertView.findViewById(R.id.tvLastDate);
            tvLastTitle.setText("最近修改时间：");
            tvLastDate.setText(StrUtil.nullToStr(custData.RecTimeStamp));

            TextView tvDistance = (TextView) convertView.findViewById(R.id.tvDistance);
            if(custData.Longitude==0 || custData.Latitude==0){
                ivDistance.setImageResource(R.drawable.icon_no_latlon);
                tvDistance.setText(R.string.title_no_latlon);
            }else{
                ivDistance.setImageResource(R.drawable.distance);
                tvDistance.setText(MapUtil.getJlStr(custData.JuLi));
            }

            ImageView ivCustIcon = (ImageView) convertView.findViewById(R.id.ivCustIcon);
            DMSImg.create().loadImage(activity, ivCustIcon, R.drawable.tupian, DMSImg.getImgUrlPath(), custData.BigIcon);
            TextView tvWsName = (TextView) convertView.findViewById(R.id.tvWsName);
            if (custData.iswholesaler == 2 && !TextUtils.isEmpty(custData.WsName)) {
                tvWsName.setVisibility(View.VISIBLE);
                tvWsName.setText(StrUtil.nullToStr(custData.WsName));
            } else {
                tvWsName.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /**
     * Location updates stop whenever the screen leaves the foreground; onDestroy also stops them
     * and drops the helper.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (util6 != null) {
            util6.stopLocation();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (util6 != null) {
            util6.stopLocation();
            util6 = null;
        }
    }

    /**
     * Back first closes an open filter drawer and only leaves the screen when the drawer is
     * already closed.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen()) {
            drawerLayout.closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Handles three results: 1001 with result 100 from search, 110 from create and 1 from the
     * detail or audit screen, both with RESULT_OK; each clears the rows and reloads page 1.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The returned keyword replaces the text field, and the clear icon is shown only when the
        // keyword is not empty.
        if (requestCode == 1001 && resultCode == 100) {
            String key = data.getStringExtra("keyValue");
            tvKey.setText(StrUtil.nullToStr(key));
            if(!TextUtils.isEmpty(key)){
                ivClear.setVisibility(View.VISIBLE);
            }else{
                ivClear.setVisibility(View.GONE);
            }
            if(showDatas!=null){
                showDatas.clear();
            }
            if(custAdapter!=null){
                custAdapter.notifyDataSetChanged();
            }
            pageIndex = 1;
            initData(true);
        }else if (requestCode == 110 && resultCode == RESULT_OK) {
            // For user type 0001, and 0007 when the self-sales flag is on, the tabs are switched
            // to cust_state0 so the reload shows status 0 and the added customer.
            if ("0001".equals(TrSetData.UserType)
                    ||("0007".equals(TrSetData.UserType) && this.IsVanDriverSalesbySelf)) {
                for (int i = 0; i < 3; i++) {
                    TextView tv = (TextView) findViewById(AppR.getId("cust_state" + i));
                    if(i==0){
                        tv.setTag(true);
                    }else{
                        tv.setTag(false);
                    }
                    setState(tv, (Boolean) tv.getTag(), 2);
                }
            }
            // drawerLayout is set in initCustList before these results can arrive, so closing it
            // here needs no null check.
            drawerLayout.closeDrawer();
            if(showDatas!=null){
                showDatas.clear();
            }
            if(custAdapter!=null){
                custAdapter.notifyDataSetChanged();
            }
            pageIndex = 1;
            initData(true);
        }else if (requestCode == 1 && resultCode == RESULT_OK) {
            if ("0001".equals(TrSetData.UserType)
                    ||("0007".equals(TrSetData.UserType) && this.IsVanDriverSalesbySelf)) {
                for (int i = 0; i < 3; i++) {
                    TextView tv = (TextView) findViewById(AppR.getId("cust_state" + i));
                    if(i==0){
                        tv.setTag(true);
                    }else{
                        tv.setTag(false);
                    }
                    setState(tv, (Boolean) tv.getTag(), 2);
                }
            }
            drawerLayout.closeDrawer();
            if(showDatas!=null){
                showDatas.clear();
            }
            if(custAdapter!=null){
                custAdapter.notifyDataSetChanged();
            }
            pageIndex = 1;
            initData(true);
        }
        // The base class still gets every result, including the ones handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    public AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            CustomerData custData = (CustomerData) parent.getItemAtPosition(position);
            Bundle bundle = new Bundle();
            bundle.putString("GUID", custData.GUID);
            bundle.putString("CustomerID", custData.CustomerID);
            bundle.putString("isFormal",custData.isFormal);
            bundle.putInt("moduleIndex", moduleIndex);
            Intent intent = new Intent(activity, KhglSddetailAct.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, 1);
        }
    };

    /**
     * Renders showDatas into common_cust_item rows; the click listener is set by initCustList
     * before the first bind.
     */
    private class MyRecyclerViewAdapter extends RecyclerView.Adapter<MyRecyclerViewAdapter.ViewHolder> {

        private List<CustomerData> datas;

        private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

        public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
            this.mOnRecyclerViewItemClickListener = listener;
        }

        public MyRecyclerViewAdapter(List<CustomerData> list) {
            this.datas = list;
        }

        @Override
        public MyRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.common_cust_item, parent, false);
            ViewHolder vh = new ViewHolder(view);
            return vh;
        }

        @Override
        public void onBindViewHolder(final MyRecyclerViewAdapter.ViewHolder holder, int position) {
            // Each bind fills every field, including hiding optional ones, because holders are
            // reused for other customers.
            CustomerData custData = datas.get(position);
            holder.tvCustName.setText(StrUtil.nullToStr(custData.Name));
            holder.tvCustCode.setText(StrUtil.nullToStr(custData.CustomerCode));
            if (!TextUtils.isEmpty(custData.custtypename)) {
                holder.tvCustType.setVisibility(View.VISIBLE);
                holder.tvCustType.setText(custData.custtypename);
            } else {
                holder.tvCustType.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(custData.contactname) && TextUtils.isEmpty(custData.mobiletel)) {
                holder.tvContact.setText("暂无");
            } else {
                holder.tvContact.setText(StrUtil.nullToStr(custData.contactname) + " " + StrUtil.nullToStr(custData.mobiletel));
            }

            if (!TextUtils.isEmpty(custData.Address)) {
                holder.tvCustAddress.setText(StrUtil.nullToStr(custData.Address));
            } else {
                holder.tvCustAddress.setText("暂无");
            }
            // The date line follows the sort: ids "2" and "3" show the last visit time, "6" and
            // "7" the creation time, and any other id the last change time.
            String id = sortObj.id;
            if("2".equals(id) || "3".equals(id)){
                holder.tvLastTitle.setText("上次拜访：");
                holder.tvLastDate.setText(StrUtil.nullToStr(custData.LastVisitTime));
            } else if("6".equals(id) || "7".equals(id)) {
                holder.tvLastTitle.setText("创建时间：");
                holder.tvLastDate.setText(StrUtil.nullToStr(custData.InsertTimestamp));
            }else{
                holder.tvLastTitle.setText("最近修改时间：");
                holder.tvLastDate.setText(StrUtil.nullToStr(custData.RecTimeStamp));
            }

            // A coordinate of exactly 0 in either axis counts as missing; for example Longitude 0
            // with Latitude 31 still shows the no-location icon.
            if(custData.Longitude==0 || custData.Latitude==0){
                holder.ivDistance.setImageResource(R.drawable.icon_no_latlon);
                holder.tvDistance.setText(R.string.title_no_latlon);
            }else{
                holder.ivDistance.setImageResource(R.drawable.distance);
                holder.tvDistance.setText(MapUtil.getJlStr(custData.JuLi));
            }

            DMSImg.create().loadImage(activity,holder.ivCustIcon,R.drawable.tupian, DMSImg.getImgUrlPath(),custData.BigIcon);
            // The wholesaler block is shown only when iswholesaler is 2 and epwholesaler is not
            // empty.
            if(custData.iswholesaler==2 && !TextUtils.isEmpty(custData.epwholesaler)){
                holder.llWs.setVisibility(View.VISIBLE);
                holder.tvWsName.setText(StrUtil.nullToStr(custData.epwholesaler));
            }else{
                holder.llWs.setVisibility(View.GONE);
            }

            // custstatus 2 and 3 each get their own label and colors; any other value hides the
            // label.
            if(custData.custstatus==2){
                holder.tvCustStatus.setVisibility(View.VISIBLE);
                holder.tvCustStatus.setText("修改客户");
                holder.tvCustStatus.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_orange1));
                holder.tvCustStatus.setTextColor(getResources().getColor(R.color.color_sub_yellow));
            }else if(custData.custstatus==3){
                holder.tvCustStatus.setVisibility(View.VISIBLE);
                holder.tvCustStatus.setText("新增客户");
                holder.tvCustStatus.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_green1));
                holder.tvCustStatus.setTextColor(getResources().getColor(R.color.color_sub_green));
            }else{
                holder.tvCustStatus.setVisibility(View.GONE);
            }

            // The status icon covers AuditStatus 0, 1 and 2; any other value keeps whatever image
            // the reused holder last showed.
            holder.ivCustState.setVisibility(View.VISIBLE);
            if(custData.AuditStatus==0){
                holder.ivCustState.setImageResource(R.drawable.icon_cust_state_dsh);
            }else if(custData.AuditStatus==1){
                holder.ivCustState.setImageResource(R.drawable.icon_cust_state_ysh);
            }else if(custData.AuditStatus==2){
                holder.ivCustState.setImageResource(R.drawable.icon_cust_state_ybh);
            }

            // Tags are rebuilt from the tag field of the customer on every bind.
            List<Tag> tagList = TagViewUtils.getTagListByCustTag(custData.customerTags);
            holder.tagView.addNewTags(tagList);

            setOnListtener(holder);
        }

        /**
         * Attaches click handlers on each bind, only when an item listener is set.
         */
        protected void setOnListtener(final RecyclerView.ViewHolder holder) {
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time, not bind time, so it still matches
                        // showDatas after rows shift.
                        int position = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemClick(holder.itemView, position);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int position = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder.itemView, position);

                        // Returning true consumes the long press so no click follows it.
                        return true;
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // datas is the showDatas list from initCustList, so the count grows as pages are
            // appended.
            return datas.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvCustName;
            TextView tvCustCode;
            TextView tvCustType;
            ImageView ivCustIcon;
            TextView tvContact;
            TextView tvCustAddress;
            TextView tvLastTitle;
            TextView tvLastDate;
            ImageView ivDistance;
            TextView tvDistance;
            LinearLayout llWs;
            TextView tvWsName;
            TextView tvCustStatus;
            ImageView ivCustState;

            TagView tagView;

            /**
             * Looks up every row view once per holder; the tag view is configured here once and
             * filled with tags in onBindViewHolder.
             */
            public ViewHolder(View v) {
                super(v);
                tvCustName = (TextView) v.findViewById(R.id.tvCustName);
                tvCustCode = (TextView) v.findViewById(R.id.tvCustCode);
                tvCustType = (TextView) v.findViewById(R.id.tvCustType);
                ivCustIcon = (ImageView) v.findViewById(R.id.ivCustIcon);
                tvContact = (TextView) v.findViewById(R.id.tvContact);
                tvCustAddress = (TextView) v.findViewById(R.id.tvCustAddress);
                tvLastTitle = (TextView) v.findViewById(R.id.tvLastTitle);
                tvLastDate = (TextView) v.findViewById(R.id.tvLastDate);
                ivDistance = (ImageView) v.findViewById(R.id.ivDistance);
                tvDistance = (TextView) v.findViewById(R.id.tvDistance);
                llWs = (LinearLayout) v.findViewById(R.id.llWs);
                tvWsName = (TextView) v.findViewById(R.id.tvWsName);
                tvCustStatus = (TextView) v.findViewById(R.id.tvCustStatus);
                ivCustState = (ImageView) v.findViewById(R.id.ivCustState);

                tagView = (TagView) v.findViewById(R.id.tagView);
                TagViewUtils.tagViewByCustTag(tagView);
            }

        }
    }

    public interface OnItemClickContentListener {
        void onItemClick(MyRecyclerViewAdapter.ViewHolder holder);

        void onItemLongClick(MyRecyclerViewAdapter.ViewHolder holder);
    }

    /**
     * Opens an action sheet of sort options; choosing one marks it, saves its id and reloads page
     * 1 with the new order.
     */
    private void showFilterMenuPopu() {
        new MenuDialog(null,null, "取消",sortList,
                null,KhglSdlistAct.this, MenuDialog.Style.ActionSheet, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // Position -1 is ignored, so a cancel tap keeps the current sort and rows.
                if (position == -1) return;
                for (int i = 0; i < sortList.size(); i++) {
                    if (i == position) {
                        sortList.get(i).selFlag = true;
                        sortObj = sortList.get(i);
                        // Saved under the same module-based key that initCustList reads, so the
                        // choice is restored on the next visit to this module.
                        DataSortUtil.saveSortIdToCache("KhglSdlistAct_"+moduleIndex,sortObj.id);
                    } else {
                        sortList.get(i).selFlag = false;
                    }
                }

                if(showDatas!=null){
                    showDatas.clear();
                }
                if(custAdapter!=null){
                    custAdapter.notifyDataSetChanged();
                }
                // Rows are cleared and paging restarts, because rows already loaded were ordered
                // by the previous sort.
                pageIndex = 1;
                initData(true);
            }
        }).setCancelable(true).setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {

            }
        }).show();
    }

}
