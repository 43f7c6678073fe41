/*
 * Runs the customer/vendor picker for the "other outbound" (其他出库) and "other inbound" (其他入库)
 * flows, chosen by txtTop, which onCreate reads from the intent. A two-page ViewPager shows
 * customers on page 0 and vendors on page 1, and tapping a row or the direct button opens
 * ShopSelectActivity with the chosen party. initView builds the pages, adapters and tab sync, then
 * either waits for a Baidu location fix or loads customers at once; listener() attaches search,
 * clear, history, refresh and row clicks. initData and initDataWs post JSON requests through
 * DMSAsynTask and fill datas1 or datas2, which their adapters hold by reference. The shared fields
 * mType, the page indexes and the tvKey text decide what each request asks for and which page a
 * response updates.
 */
package com.miterex.dms.ui.activity.qtck;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.map.baidu.BaiduLocationUtil6;
import com.miterex.dms.model.BaseCustType;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.model.BaseVendorModel;
import com.miterex.dms.model.GxzfM1Model;
import com.miterex.dms.model.ModuleBtnEnum;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.model.VisitStepModel;
import com.miterex.dms.model.v2.BaseModelV2;
import com.miterex.dms.model.v2.CustomerModelV2;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.common.KeySearchMainAct;
import com.miterex.dms.ui.activity.khgl.KhglSddetailAct;
import com.miterex.dms.ui.activity.shop.ShopSelectActivity;
import com.miterex.dms.ui.activity.visit.SdVisitStepAct;
import com.miterex.dms.ui.activity.visit.SdVisitTaskAct;
import com.miterex.dms.ui.widget.OnRecyclerViewItemClickListener;
import com.miterex.dms.ui.widget.RecyclerLinearLayoutManager;
import com.miterex.dms.ui.widget.VerticalDrawerLayout;
import com.miterex.dms.ui.widget.tagview.Tag;
import com.miterex.dms.ui.widget.tagview.TagView;
import com.miterex.dms.ui.widget.tagview.TagViewUtils;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.MapUtil;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class QtckMainAct extends HzBaseActivity {
    private TextView tvKey;
    private ImageView ivClear;
    private TextView tvHistory;
    private TextView tvAllNum;
    private TextView tvVisitNum;

    /**
     * Per-page empty placeholders. Like recyclerViews, swipes and list_lay, it is indexed by tab
     * position: 0 is the customer page and 1 is the vendor page.
     */
    private View[] emptyViews;
    /**
     * Hidden again at the start of every customer or vendor response callback.
     */
    private View footView;
    private LinearLayout llFilter;
    private LinearLayout llSalesMan;
    private TextView tvSalesMan;
    private ImageView ivSwitch;
    private TextView tvSure;
    private TextView tvCz;
    private ViewPager viewPager;
    /**
     * Filled in the initView loop, one per RadioGroup child. Index 0 gets planInAdapter and index
     * 1 gets planOutAdapter.
     */
    private RecyclerView[] recyclerViews;
    private RadioGroup group;
    /**
     * Pre-inflated page roots. The PagerAdapter adds and removes these same views instead of
     * creating new ones.
     */
    private RelativeLayout[] list_lay;
    private PagerAdapter pageAdapter;

    private SwipeRefreshLayout[] swipes;

    /**
     * Built over datas1 and keeps that list object. Code must mutate datas1 in place and then
     * notify; if datas1 were reassigned, the adapter would keep showing the old list.
     */
    private SdRecycleAdapter planInAdapter;
    /**
     * Built over datas2 and relies on the same in-place rule as planInAdapter.
     */
    private WsRecycleAdapter planOutAdapter;

    /**
     * Customer rows for page 0. initData appends to it, so every reload path clears it first to
     * avoid duplicate rows.
     */
    private List<CustomerData> datas1;
    /**
     * Vendor rows for page 1. This initial list is replaced in initView before planOutAdapter is
     * created, so the adapter holds the later instance.
     */
    private List<BaseVendorModel> datas2 = new ArrayList<>();
    /**
     * Sent as PageIndex in the customer request. It is reset to 0 by tab switch, clear, swipe
     * refresh and freshTabData.
     */
    private int mPageIndex1;
    private int mPageIndex2;
    /**
     * Current tab, set from onPageSelected. Response callbacks and startNextAct read it when they
     * run, not when the request was made.
     */
    private int mType = 0;// 0:客户；1:供应商

    /**
     * Created only when the GPS provider is enabled. It is stopped in onStop and stopped and
     * dropped in onDestroy.
     */
    private BaiduLocationUtil6 util6;
    /**
     * Stays 0.0, like longitude, until a location callback arrives. Both are sent as-is in the
     * customer request, so a load without a fix sends 0,0.
     */
    private double latitude;
    private double longitude;

    private VerticalDrawerLayout drawerLayout;
    private TextView tvCustType;
    private boolean Iswholesaler;

    /**
     * Sets up the screen in a fixed order: header and buttons, page views, adapters, pager and tab
     * listeners, default tab, location or first load, then click listeners. The adapters must
     * exist before listener() because it sets their item-click callbacks.
     */
    @Override
    public void initView() {
        setBtnBack();

        // 标题名称
        TextView txtTop = (TextView) findViewById(R.id.txtTop);

        // 新增按钮菜单
        TextView tvZjrk = (TextView) findViewById(R.id.tvZjrk);

        // Stays null when txtTop is neither 201 nor 202. In that case the title and button keep
        // their layout text and checkBtnInfo receives null.
        ModuleBtnEnum btnEnum = null;
        // this.txtTop is the int field; the local TextView declared above has the same name and
        // hides it. For example, txtTop 201 sets "其他出库" / "直接出库" and icon_zhijiechuku, while 202
        // sets the inbound texts and icon_zhijieruku.
        if (this.txtTop == 201) {
            txtTop.setText("其他出库");
            tvZjrk.setText("直接出库");
            btnEnum = ModuleBtnEnum.icon_zhijiechuku;
        } else if (this.txtTop == 202) {
            txtTop.setText("其他入库");
            tvZjrk.setText("直接入库");
            btnEnum = ModuleBtnEnum.icon_zhijieruku;
        }

        // Hands the direct-action button and its enum to moduleBtnService, which receives the view
        // itself.
        moduleBtnService.checkBtnInfo(btnEnum, tvZjrk, null);

        // 是否区分已拜访，未拜访客户
        String isCheckoutVisit = ConfigData.getConfigValue("isCheckoutVisit");
        // True only when the config value is exactly the string "0". A null value or any other
        // text gives false.
        this.isCheckoutVisit = "0".equals(isCheckoutVisit);

        // 搜索框
        ivClear = (ImageView) findViewById(R.id.ivClear);
        footView = findViewById(R.id.footView);

        Iswholesaler = true;

        llSalesMan = (LinearLayout) findViewById(R.id.llSalesMan);
        // The salesman row is forced visible here whatever the layout default is.
        llSalesMan.setVisibility(View.VISIBLE);
        tvSalesMan = (TextView) findViewById(R.id.tvSalesMan);
        drawerLayout = (VerticalDrawerLayout) findViewById(R.id.drawerLayout);
        tvCustType = (TextView) findViewById(R.id.tvCustType);

        // 标题右上角图标
        tvHistory = (TextView) findViewById(R.id.txtTop2);
        tvHistory.setText("历史单据");
        moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_lishidanju, tvHistory, null);

        // 滑动组件切换
        group = (RadioGroup) findViewById(R.id.group);
        viewPager = (ViewPager) findViewById(R.id.viewpage);
        // All four arrays share the RadioGroup child count so tab index, page index and array
        // index line up. Later code uses indexes 0 and 1 directly, so the layout needs at least
        // two tabs.
        recyclerViews = new RecyclerView[group.getChildCount()];
        list_lay = new RelativeLayout[group.getChildCount()];
        swipes = new SwipeRefreshLayout[group.getChildCount()];
        emptyViews = new View[group.getChildCount()];
        for (int i = 0; i < list_lay.length; i++) {
            // Each tab gets its own copy of sdvisit_list, containing a list, a swipe layout and an
            // empty view. These are found by id inside that copy, not through the activity.
            list_lay[i] = (RelativeLayout) View.inflate(activity, R.layout.sdvisit_list, null);
            recyclerViews[i] = (RecyclerView) list_lay[i].findViewById(R.id.list);
            recyclerViews[i].setLayoutManager(new RecyclerLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));

            swipes[i] = (SwipeRefreshLayout) list_lay[i].findViewById(R.id.swipe);
            // Sets the refresh spinner's white background and three-color cycle for each page.
            swipes[i].setProgressBackgroundColorSchemeResource(android.R.color.white);
            swipes[i].setColorSchemeResources(R.color.refresh_color1, R.color.refresh_color2, R.color.refresh_color3);

            emptyViews[i] = list_lay[i].findViewById(R.id.empty);
        }

        tvKey = (TextView) findViewById(R.id.tvKey);
        llFilter = (LinearLayout) findViewById(R.id.llFilter);

        // 头部统计信息
        tvAllNum = (TextView) findViewById(R.id.tvAllNum);
        tvVisitNum = (TextView) findViewById(R.id.tvVisitNum);

        // Fresh lists are created before the adapters so that each adapter and its field point at
        // the same object from here on.
        datas1 = new ArrayList<CustomerData>();
        datas2 = new ArrayList<BaseVendorModel>();

        planInAdapter = new SdRecycleAdapter(datas1);
        planOutAdapter = new WsRecycleAdapter(datas2);
        recyclerViews[0].setAdapter(planInAdapter);
        recyclerViews[1].setAdapter(planOutAdapter);

        // Serves the pre-inflated pages. The page count is the number of RecyclerViews, which
        // equals the tab count.
        pageAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return recyclerViews.length;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The page root itself is returned as the key object, which is why
                // isViewFromObject can compare by identity.
                container.addView(list_lay[position]);
                return list_lay[position];
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Only detaches the view; list_lay keeps it, so the next instantiateItem re-adds
                // the same instance with its scroll state.
                container.removeView(list_lay[position]);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        };
        viewPager.setAdapter(pageAdapter);

        // 选项卡监听
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < group.getChildCount(); i++) {
                    RadioButton item = (RadioButton) group.getChildAt(i);
                    if (checkedId == item.getId()) {
                        item.setTextAppearance(QtckMainAct.this, R.style.txt_bold);
                        // Smooth scroll. When the page actually changes, onPageSelected runs and
                        // reloads that tab's data.
                        viewPager.setCurrentItem(i, true);
                    } else {
                        item.setTextAppearance(QtckMainAct.this, R.style.txt_normal);
                    }
                }

            }
        });

        // Handles page changes, whether from a swipe or from a tab tap.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // Both branches do the same thing: check the RadioButton at the new index. This
                // updates the tab bold state after a swipe through the group listener.
                if (arg0 == 0) {
                    RadioButton item = (RadioButton) group.getChildAt(arg0);
                    item.setChecked(true);
                } else {
                    RadioButton item = (RadioButton) group.getChildAt(arg0);
                    item.setChecked(true);
                }

                // 动态加载数据
                mType = arg0;
                if (mType == 0) {
                    tvKey.setHint("客户名称/编号");
                    // The page index is reset and the list cleared because initData appends.
                    // Without this, returning to the customer tab would duplicate rows.
                    mPageIndex1 = 0;
                    if (datas1 != null) {
                        datas1.clear();
                    }

                    planInAdapter.notifyDataSetChanged();
                    initData(false, false);
                } else {
                    tvKey.setHint("供应商名称/编号");
                    // Vendor tab: the index is reset, the list is cleared and shown empty right
                    // away, then initDataWs refills it.
                    mPageIndex2 = 0;
                    if (datas2 != null) {
                        datas2.clear();
                    }
                    planOutAdapter.notifyDataSetChanged();
                    initDataWs(false, false);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        // 默认选中第一个选项卡
        ((RadioButton) group.getChildAt(mType)).setChecked(true);
        ((RadioButton) group.getChildAt(mType)).setTextAppearance(this, R.style.txt_bold);

        // 定位
        BaiduLocationUtil6.ListenCallBack listenCallBack = new BaiduLocationUtil6.ListenCallBack() {
            @Override
            public void callBackOk(BaiduLocationUtil6 utill6, BDLocation location) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();

                // Only callBackOk reloads customers. callBackTimeOk just updates latitude and
                // longitude for the next request.
                initData(false, false);
                super.callBackOk(utill6, location);
            }

            @Override
            public void callBackTimeOk(BaiduLocationUtil6 utill6, BDLocation location) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                super.callBackTimeOk(utill6, location);
            }
        };
        // If the GPS provider is off, no location is requested and customers load right away with
        // 0,0 coordinates.
        if (gpsIsOpen()) {
            util6 = new BaiduLocationUtil6(activity, listenCallBack);
            util6.startLocation();
        } else {
            initData(false, false);
        }

        // Listeners attach last, after both adapters and all per-page views exist.
        listener();
    }

    /**
     * Fetches customer types and the manager's salesman list in one request and turns each into
     * BaseValue id/name pairs in custTypeList and saleManList.
     */
    private void getCustTypeData() {
        String url = DMSGlobalService.getAPIPageDownload(activity);
        TableModel mode2 = new TableModel("Bas_CustType");
        TableModel mode3 = new TableModel("Down_ManagerUserList");
        // Both table names go into a single request body, and the response carries both lists on
        // the same data object.
        BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(mode2, mode3);
        Gson gson = new GsonBuilder().create();
        String jsonStr = gson.toJson(reqModel);
        Log.i("ok", "body:" + jsonStr);

        DMSAsynTask task = DMSAsynTask.create(activity);
        // Runs without a progress dialog.
        task.setShow(false);
        task.addLoginComm().setParameter(url).setParameterBody(jsonStr).setCallback(new DMSAsynTask.Callback() {

            @Override
            public void processing(DataResult dataResult) {
                // Three checks are applied in order: the transport result, then isResult2 after
                // jsonToObj has parsed the body, then the server's own isResult. Each failure
                // shows a toast with getInfo or getErrorMsg instead of touching the lists.
                if (dataResult.isResult()) {
                    Type type = new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType();
                    DMSGlobalService.jsonToObj(dataResult, type);
                    BaseResModel<BaseModel> entity = (BaseResModel<BaseModel>) dataResult.getDatas();
                    if (dataResult.isResult2()) {

                        if (entity.isResult()) {
                            List<BaseCustType> bas_CustType = entity.getData().getBas_CustType();
                            List<GxzfM1Model> down_ManagerUserList = entity.getData().getDown_ManagerUserList();
                            //客户类型设置
                            if (bas_CustType != null && bas_CustType.size() > 0) {
                                custTypeList = new ArrayList<BaseValue>();
                                for (int index = 0; index < bas_CustType.size(); index++) {
                                    BaseCustType custType = bas_CustType.get(index);
                                    BaseValue baseValue = new BaseValue();
                                    // Maps the server fields onto BaseValue: CustTypeID to id and
                                    // CustTypeName to name. UserID and UserName are mapped the
                                    // same way below.
                                    baseValue.id = custType.CustTypeID;
                                    baseValue.name = custType.CustTypeName;
                                    custTypeList.add(baseValue);
                                }
                            }
                            //业务员设置
                            if (down_ManagerUserList != null && down_ManagerUserList.size() > 0) {
                                saleManList = new ArrayList<BaseValue>();
                                for (int index = 0; index < down_ManagerUserList.size(); index++) {
                                    GxzfM1Model custType = down_ManagerUserList.get(index);
                                    BaseValue baseValue = new BaseValue();
                                    baseValue.id = custType.getUserID();
                                    baseValue.name = custType.getUserName();
                                    saleManList.add(baseValue);
                                }
                            }

                        } else {
                            DialogUtil.showToast(entity.getErrorMsg());
                        }


                    } else {
                        DialogUtil.showToast(dataResult.getInfo());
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
     * Holds the last vendor list from the server and is overwritten on each successful vendor
     * response.
     */
    private List<BaseVendorModel> vendorList = new ArrayList<>();

    /**
     * Loads the vendor tab: sends the search text as VendorName with a page index and, on success,
     * copies the returned list into datas2. isVisit is not used in this method.
     */
    private void initDataWs(final boolean isVisit, final boolean isRefresh) {
        // The key is read once here, so an edit made while the request is in flight does not
        // change this request.
        final String key = tvKey.getText().toString();
        String url = DMSGlobalService.getAPIPageDownload(activity);
        TableModel table = new TableModel("Bas_VendorWS_List").addParams("VendorName", StrUtil.nullToStr(key)).addParams("PageIndex", mPageIndex1);

        BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(table);
        Gson gson = new GsonBuilder().create();
        String jsonStr = gson.toJson(reqModel);
        Log.i("ok", "body：" + jsonStr);

        DMSAsynTask task = DMSAsynTask.create(activity);
        // A swipe refresh (isRefresh true) suppresses the progress dialog because the swipe
        // spinner already shows activity.
        task.setShow(!isRefresh);
        task.addLoginComm().setParameter(url).setParameterBody(jsonStr).setCallback(new DMSAsynTask.Callback() {

            @Override
            public void processing(DataResult dataResult) {
                // Every response, success or failure, closes the filter drawer and hides the
                // footer.
                if (drawerLayout != null) {
                    drawerLayout.closeDrawer();
                }
                footView.setVisibility(View.GONE);
                if (dataResult.isResult()) {
                    Type type = new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType();
                    DMSGlobalService.jsonToObj(dataResult, type);
                    BaseResModel<BaseModel> entity = (BaseResModel<BaseModel>) dataResult.getDatas();
                    if (dataResult.isResult2()) {
                        if (entity.isResult()) {
                            // datas2 is replaced only when the result has rows. Because every
                            // caller clears datas2 first, an empty result leaves it empty. For
                            // example, zero vendors makes the empty view show.
                            vendorList = entity.getData().getBas_VendorWS_List();
                            if (vendorList != null && vendorList.size() > 0) {
                                datas2.clear();
                                datas2.addAll(vendorList);
                            }

                            // Shows the empty view or the list, and notifies the adapter only when
                            // there are rows.
                            if (datas2 == null || datas2.size() == 0) {
                                emptyViews[1].setVisibility(View.VISIBLE);
                                recyclerViews[1].setVisibility(View.GONE);
                            } else {
                                emptyViews[1].setVisibility(View.GONE);
                                recyclerViews[1].setVisibility(View.VISIBLE);
                                planOutAdapter.notifyDataSetChanged();
                            }
                        } else {
                            DialogUtil.showToast(entity.getErrorMsg());
                        }
                    } else {
                        DialogUtil.showToast(dataResult.getInfo());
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
     * Last customer response wrapper. Its Table list is what gets appended to datas1.
     */
    private CustomerModelV2 visitCustomerModel;

    /**
     * Loads customers for page 0. It sends the key, page, current coordinates and an order type
     * derived from txtTop, appends the result to datas1, then refreshes whichever tab is current.
     * If isVisit is true, it goes on to fetch visit steps.
     */
    private void initData(final boolean isVisit, final boolean isRefresh) {
        String key = tvKey.getText().toString();
        String url = DMSGlobalService.getAPIDownLoadReport(activity);
        // Order type follows txtTop: 201 gives "21", 202 gives "20", and any other value sends an
        // empty string.
        String ordertype = "";

        if (txtTop == 201) {
            ordertype = "21";
        } else if (txtTop == 202) {
            ordertype = "20";
        }

        // IsPlan is sent as 0. Longitude and Latitude are 0.0 when no fix has arrived yet.
        TableModel table = new TableModel("SyncDown_Bas_Customer_Online20").addParams("KeyName", StrUtil.nullToStr(key)).addParams("PageIndex", mPageIndex1).addParams("Longitude", longitude).addParams("Latitude", latitude).addParams("OrderType", ordertype).addParams("IsPlan", 0);

        BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(table);
        Gson gson = new GsonBuilder().create();
        String jsonStr = gson.toJson(reqModel);
        Log.i("ok", "body：" + jsonStr);

        DMSAsynTask task = DMSAsynTask.create(activity);
        task.setShow(!isRefresh);
        task.addLoginComm().setParameter(url).setParameterBody(jsonStr).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void doInBackground(DataResult dataResult) {
                // Sets mCheckType when the request runs: 1 when loading the first customer page on
                // tab 0, and 0 for the first vendor page on tab 1.
                if ((mType == 0 && mPageIndex1 == 0) || (mType == 1 && mPageIndex2 == 0)) {
                    if (mType == 0 && mPageIndex1 == 0) {
                        mCheckType = 1;
                    } else if (mType == 1 && mPageIndex2 == 0) {
                        mCheckType = 0;
                    }
                }
            }

            @Override
            public void processing(DataResult dataResult) {
                if (drawerLayout != null) {
                    drawerLayout.closeDrawer();
                }
                footView.setVisibility(View.GONE);
                if (dataResult.isResult()) {
                    Type type = new TypeToken<BaseResModel<BaseModelV2>>() {
                    }.getType();
                    DMSGlobalService.jsonToObjV2(dataResult, type);
                    BaseResModel<BaseModelV2> entity = (BaseResModel<BaseModelV2>) dataResult.getDatas();
                    if (dataResult.isResult2()) {
                        if (entity.isResult()) {
                            // 结果集兼容处理
                            visitCustomerModel = entity.getData().getSyncDown_Bas_Customer_Online20();
                            // init() is called only when Table is present, so that it is never
                            // called on a missing result set.
                            if (visitCustomerModel != null && visitCustomerModel.Table != null) {
                                visitCustomerModel.init();
                            }
                            // A null wrapper or table gives a null list, which the next check
                            // skips.
                            List<CustomerData> list = visitCustomerModel != null ? visitCustomerModel.Table : null;
                            // Rows are appended only if the customer tab is still current when the
                            // response arrives. If the user switched to vendors mid-request, the
                            // customer rows are dropped.
                            if (list != null && list.size() > 0 && mType == 0) {
                                datas1.addAll(list);
                            }

                            // Refreshes the page for the tab current at response time. On the
                            // vendor tab this only re-checks datas2.
                            if (mType == 0) {
                                if (datas1 == null || datas1.size() == 0) {
                                    emptyViews[0].setVisibility(View.VISIBLE);
                                    recyclerViews[0].setVisibility(View.GONE);
                                } else {
                                    emptyViews[0].setVisibility(View.GONE);
                                    recyclerViews[0].setVisibility(View.VISIBLE);
                                    planInAdapter.notifyDataSetChanged();
                                }
                            } else {
                                if (datas2 == null || datas2.size() == 0) {
                                    emptyViews[1].setVisibility(View.VISIBLE);
                                    recyclerViews[1].setVisibility(View.GONE);
                                } else {
                                    emptyViews[1].setVisibility(View.GONE);
                                    recyclerViews[1].setVisibility(View.VISIBLE);
                                    planOutAdapter.notifyDataSetChanged();
                                }
                            }

                            // When isVisit is true, a successful customer load continues into
                            // initVisitTask, which needs selectCust to be set.
                            if (isVisit) {
                                initVisitTask();
                            }
                        } else {
                            DialogUtil.showToast(entity.getErrorMsg());
                        }
                    } else {
                        DialogUtil.showToast(dataResult.getInfo());
                    }
                } else {
                    DialogUtil.showToast(dataResult.getInfo());
                }
            }
        }).execute("");
    }

    /**
     * Attaches all user-action handlers. It must run after the adapters are created because it
     * sets their item-click listeners.
     */
    private void listener() {
        // 关键字搜索
        tvKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Passes the current key and moduleId "khbf" to the search screen. Request code
                // 1001 is matched in onActivityResult.
                bundle.putString("keyValue", StrUtil.nullToStr(tvKey.getText()));
                bundle.putString("moduleId", "khbf");
                Intent intent = new Intent(activity, KeySearchMainAct.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1001);
            }
        });

        // 搜索框删除内容
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the clear icon, empties the key and reloads the current tab with no
                // filter.
                ivClear.setVisibility(View.GONE);
                tvKey.setText("");
                freshTabData();
            }
        });

        tvHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, QtckHistoryAct.class);
                // The history screen receives the same txtTop, so it opens in the same inbound or
                // outbound mode.
                intent.putExtra("txtTop", txtTop);
                startActivity(intent);
            }
        });

        // 客户列表滚动监听
        recyclerViews[0].setOnScrollListener(new RecyclerView.OnScrollListener() {
            // 用来标记是否正在向最后一个滑动
            boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // 当不滑动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 获取最后一个完全显示的itemPosition
                    int lastVisibleItemPosition = manager.findLastCompletelyVisibleItemPosition();
                    int lastPosition = manager.getItemCount() - 1;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dx用来判断横向滑动方向，dy用来判断纵向滑动方向
                if (dy > 0) {
                    // 大于0表示正在向下滚动
                    isSlidingToLast = true;
                } else {
                    // 小于等于0表示停止或向上滚动
                    isSlidingToLast = false;
                }
            }
        });

        // 供应商列表滚动监听
        recyclerViews[1].setOnScrollListener(new RecyclerView.OnScrollListener() {
            // 用来标记是否正在向最后一个滑动
            boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // 当不滑动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 获取最后一个完全显示的itemPosition
                    int lastVisibleItemPosition = manager.findLastCompletelyVisibleItemPosition();
                    int lastPosition = manager.getItemCount() - 1;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dx用来判断横向滑动方向，dy用来判断纵向滑动方向
                if (dy > 0) {
                    // 大于0表示正在向下滚动
                    isSlidingToLast = true;
                } else {
                    // 小于等于0表示停止或向上滚动
                    isSlidingToLast = false;
                }
            }
        });

        // 客户条目点击
        planInAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // datas1.get throws if the position is out of range. The item is kept in
                // selectCust, which initVisitTask reads.
                selectCust = datas1.get(position);
                if (selectCust == null) {
                    return;
                }
                // A customer row opens the next screen with objectstype "3".
                startNextAct(selectCust, null);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });

        // 供应商条目点击
        planOutAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Same pattern as the customer list: the vendor is kept in selectWs and passed on
                // with objectstype "1".
                selectWs = datas2.get(position);
                if (selectWs == null) {
                    return;
                }
                startNextAct(null, selectWs);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });

        // 刷新
        swipes[0].setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh resets the page, clears the list and reloads with isRefresh
                // true, which means no dialog.
                mPageIndex1 = 0;
                if (datas1 != null) {
                    datas1.clear();
                }
                planInAdapter.notifyDataSetChanged();
                initData(false, true);
                // The spinner is hidden after a fixed 1500 ms on a new main-thread Handler,
                // whether or not the request has finished.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipes[0].setRefreshing(false);
                    }
                }, 1500);
            }
        });

        // 刷新
        swipes[1].setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPageIndex2 = 0;
                if (datas2 != null) {
                    datas2.clear();
                }
                planOutAdapter.notifyDataSetChanged();
                // Vendor refresh follows the same steps, calling initDataWs.
                initDataWs(false, true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipes[1].setRefreshing(false);
                    }
                }, 1500);
            }
        });

        findViewById(R.id.btnZjrk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With neither party chosen, startNextAct falls back to the current tab for
                // objectstype.
                startNextAct(null, null);
            }
        });
    }

    /**
     * Opens ShopSelectActivity with txtTop plus either the customer (extra "customerData"), the
     * vendor (extra "baseVendorModel"), or neither. objectstype is "3" for a customer and "1" for
     * a vendor.
     */
    private void startNextAct(CustomerData customer, BaseVendorModel vendor) {
        Intent intent = new Intent(activity, ShopSelectActivity.class);
        intent.putExtra("txtTop", txtTop);
        if (customer != null) {
            intent.putExtra("objectstype", "3");
            intent.putExtra("customerData", customer);
        } else if (vendor != null) {
            intent.putExtra("objectstype", "1");
            intent.putExtra("baseVendorModel", vendor);
        } else {
            // Example: tapping the direct button on tab 0 sends objectstype "3", and on tab 1 it
            // sends "1", with no party extra either way.
            String TYPE_KH = "3";
            String TYPE_WS = "1";
            String objectstype = mType == 0 ? TYPE_KH : TYPE_WS;
            intent.putExtra("objectstype", objectstype);
        }

        startActivity(intent);
    }

    /**
     * 刷新选项卡数据
     */
    private void freshTabData() {
        // Reloads only the current tab: it resets that tab's page index, clears its list and
        // notifies the adapter before requesting, so stale rows vanish immediately.
        if (mType == 0) {
            mPageIndex1 = 0;
            if (datas1 != null) {
                datas1.clear();
            }
            planInAdapter.notifyDataSetChanged();
            initData(false, false);
        } else {
            mPageIndex2 = 0;
            if (datas2 != null) {
                datas2.clear();
            }
            planOutAdapter.notifyDataSetChanged();
            initDataWs(false, false);
        }

    }

    /**
     * 选中客户开始做拜访任务
     */
    private void initVisitTask() {
        // Fetches the visit steps for VisitType 2 and the selected customer's type. With one step
        // it goes straight to SdVisitTaskAct; with several it goes to SdVisitStepAct so the user
        // can choose.
        String url = DMSGlobalService.getAPIPageDownload(activity);
        // Reads selectCust.CustTypeID, so a customer row must have been chosen first. If
        // selectCust is null, this line throws.
        TableModel table = new TableModel("Down_SFA_Step_OnLine").addParams("VisitType", 2).addParams("CustTypeID", StrUtil.nullToStr(selectCust.CustTypeID));

        BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(table);
        Gson gson = new GsonBuilder().create();
        String jsonStr = gson.toJson(reqModel);
        Log.i("ok", "body：" + jsonStr);

        DMSAsynTask task = DMSAsynTask.create(activity);
        task.setShow(false);
        task.addLoginComm().setParameter(url).setParameterBody(jsonStr).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void processing(DataResult dataResult) {
                if (dataResult.isResult()) {
                    Type type = new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType();
                    DMSGlobalService.jsonToObj(dataResult, type);
                    BaseResModel<BaseModel> entity = (BaseResModel<BaseModel>) dataResult.getDatas();
                    if (dataResult.isResult2()) {
                        if (entity.isResult()) {
                            List<VisitStepModel> visitSteps = entity.getData().getDown_SFA_Step_OnLine();
                            // A null or empty step list stops the flow with the ts_no_steps toast.
                            if (visitSteps == null || visitSteps.size() == 0) {
                                DialogUtil.showToast(getResources().getString(R.string.ts_no_steps));
                            } else {
                                // Example: a single returned step sends its StepID and StepName
                                // directly, while three steps send the whole list as stepList.
                                if (visitSteps.size() == 1) {// 只有一个步骤时直接进入任务，多个时需要选择
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("VisitType", 2);
                                    bundle.putSerializable("customer", selectCust);
                                    bundle.putString("stepId", visitSteps.get(0).StepID);
                                    bundle.putString("StepName", visitSteps.get(0).StepName);
                                    // isOnRoute is 1 when the customer tab is current and 0
                                    // otherwise.
                                    bundle.putInt("isOnRoute", mType == 0 ? 1 : 0);

                                    Intent intent = new Intent(activity, SdVisitTaskAct.class);
                                    intent.putExtras(bundle);
                                    // Request codes 626 and 625 have no branch of their own in
                                    // onActivityResult; a RESULT_OK from either reloads the
                                    // current tab.
                                    startActivityForResult(intent, 626);
                                } else {
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("stepList", (Serializable) visitSteps);
                                    bundle.putInt("VisitType", 2);
                                    bundle.putSerializable("customer", selectCust);
                                    bundle.putInt("isOnRoute", mType == 0 ? 1 : 0);

                                    Intent intent = new Intent(activity, SdVisitStepAct.class);
                                    intent.putExtras(bundle);
                                    startActivityForResult(intent, 625);
                                }
                            }
                        } else {
                            DialogUtil.showToast(entity.getErrorMsg());
                        }
                    } else {
                        DialogUtil.showToast(dataResult.getInfo());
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
     * 判断GPS信号是否已经打开
     *
     * @return
     */
    private boolean gpsIsOpen() {
        // Checks only the GPS provider. With GPS off but network location on, this still returns
        // false and no location is requested.
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return gps;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The search screen returns resultCode 100 with the new keyValue. Only the pair 1001/100
        // takes the search branch.
        if (requestCode == 1001 && resultCode == 100) {
            String keyvalue = data.getStringExtra("keyValue");
            tvKey.setText(StrUtil.nullToStr(keyvalue));

            // The clear icon is shown only when a non-empty key came back.
            if (!TextUtils.isEmpty(keyvalue)) {
                ivClear.setVisibility(View.VISIBLE);
            } else {
                ivClear.setVisibility(View.GONE);
            }

            freshTabData();
        } else if (resultCode == Activity.RESULT_OK) {
            freshTabData();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Location updates stop whenever the screen leaves the foreground.
        if (util6 != null) {
            util6.stopLocation();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops again and drops the reference so this activity no longer holds the locator after
        // destruction.
        if (util6 != null) {
            util6.stopLocation();
            util6 = null;
        }
    }

    @Override
    public void onBackPressed() {
        // The back key first closes an open filter drawer and only leaves the screen when the
        // drawer is closed.
        if (drawerLayout != null && drawerLayout.isDrawerOpen()) {
            drawerLayout.closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Binds CustomerData rows from datas1 to common_cust_item views and reports taps through the
     * listener set by listener().
     */
    private class SdRecycleAdapter extends RecyclerView.Adapter<SdRecycleAdapter.ContentViewHolder> {
        private List<CustomerData> mCustList;

        private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

        public void setOnItemClickListener(OnRecyclerViewItemClickListener onItemClickListener) {
            this.mOnRecyclerViewItemClickListener = onItemClickListener;
        }

        public SdRecycleAdapter(List<CustomerData> mCustList) {
            // Keeps the caller's list object, so changes to datas1 show after
            // notifyDataSetChanged.
            this.mCustList = mCustList;
        }

        // 创建新View，被LayoutManager所调用
        @Override
        public ContentViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Inflates into the parent for layout params but does not attach (false); RecyclerView
            // attaches it.
            View view = LayoutInflater.from(activity).inflate(R.layout.common_cust_item, viewGroup, false);
            ContentViewHolder vh = new ContentViewHolder(view);
            return vh;
        }

        // 将数据与界面进行绑定的操作
        @Override
        public void onBindViewHolder(ContentViewHolder viewHolder, int position) {
            // Each field below goes through StrUtil.nullToStr or an emptiness check before
            // display.
            final CustomerData cust = mCustList.get(position);

            // Loads the customer's BigIcon from the image base path, with the tupian drawable as
            // placeholder.
            DMSImg.create().loadImage(activity, viewHolder.ivCustIcon, R.drawable.tupian, DMSImg.getImgUrlPath(), StrUtil.nullToStr(cust.BigIcon));

            viewHolder.tvCustCode.setText(StrUtil.nullToStr(cust.CustomerCode));

            // The type label is hidden when custtypename is null or empty.
            if (TextUtils.isEmpty(cust.custtypename)) {
                viewHolder.tvCustType.setVisibility(View.GONE);
            } else {
                viewHolder.tvCustType.setVisibility(View.VISIBLE);
                viewHolder.tvCustType.setText(StrUtil.nullToStr(cust.custtypename));
            }

            viewHolder.tvCustName.setText(StrUtil.nullToStr(cust.Name));
            viewHolder.tvCustAddress.setText(StrUtil.nullToStr(cust.Address));

            viewHolder.tvLastTitle.setTextColor(getResources().getColor(R.color.color_text_main));
            viewHolder.tvLastDate.setVisibility(View.VISIBLE);
            viewHolder.tvLastDate.setText(StrUtil.nullToStr(cust.OrderDate));

            // Distance is shown only when both coordinates are non-zero. Example: Longitude 0 with
            // Latitude 30 shows the no-location icon and title_no_latlon, and JuLi is ignored.
            if (cust.Longitude != 0 && cust.Latitude != 0) {
                viewHolder.ivDistance.setImageResource(R.drawable.distance);
                viewHolder.tvDistance.setText(MapUtil.getJlStr(cust.JuLi));
            } else {
                viewHolder.ivDistance.setImageResource(R.drawable.icon_no_latlon);
                viewHolder.tvDistance.setText(R.string.title_no_latlon);
            }

            // 供应商名称
            if (cust.iswholesaler == 2) {
                if (TextUtils.isEmpty(cust.WsName)) {
                    viewHolder.llWs.setVisibility(View.GONE);
                } else {
                    viewHolder.llWs.setVisibility(View.VISIBLE);
                    viewHolder.tvWsName.setText(StrUtil.nullToStr(cust.WsName));
                }
            } else {
                viewHolder.llWs.setVisibility(View.GONE);
            }

            // 联系人
            if (TextUtils.isEmpty(cust.contactname) && TextUtils.isEmpty(cust.mobiletel)) {
                viewHolder.tvContact.setText("暂无");
            } else {
                viewHolder.tvContact.setText(StrUtil.nullToStr(cust.contactname) + " " + StrUtil.nullToStr(cust.mobiletel));
            }

            // Tapping the icon opens the customer detail with buttons hidden. Request code 221
            // falls to the RESULT_OK reload in onActivityResult.
            viewHolder.ivCustIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 默认bundle
                    Bundle bundle = new Bundle();
                    bundle.putString("GUID", cust.GUID);
                    bundle.putString("CustomerID", cust.CustomerID);
                    bundle.putString("isFormal", cust.isFormal);
                    bundle.putBoolean("isBtnGone", true);
                    bundle.putInt("iswholesaler", cust.iswholesaler);

                    Intent intent = new Intent(activity, KhglSddetailAct.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 221);
                }
            });

            // Converts the customer's tags into Tag items for the TagView, which was configured
            // once in the holder constructor.
            List<Tag> tagList = TagViewUtils.getTagListByCustTag(cust.customerTags);
            viewHolder.tagView.addNewTags(tagList);
            // Click listeners are attached on every bind, replacing those of the holder's previous
            // row.
            setOnListtener(viewHolder);
        }

        /**
         * Attaches click and long-click handlers only if a listener has been set. Both forward the
         * holder's position at the time of the tap.
         */
        protected void setOnListtener(final RecyclerView.ViewHolder holder) {
            // 条目监听
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getLayoutPosition is read when the tap happens, not captured at bind
                        // time, so a row that moved reports its current position.
                        int position = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemClick(holder.itemView, position);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int position = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder.itemView, position);
                        // Returning true consumes the long press, so a normal click is not also
                        // fired.
                        return true;
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return mCustList.size();
        }

        /**
         * ViewHolder
         */
        public class ContentViewHolder extends RecyclerView.ViewHolder {
            // 客户名称
            public TextView tvCustName;
            // 编号
            public TextView tvCustCode;
            // 客户类型
            public TextView tvCustType;
            // 供应商
            public LinearLayout llWs;
            public TextView tvWsName;
            // 客户图标
            public ImageView ivCustIcon;
            public TextView tvCustRight;
            // 联系人，电话
            public TextView tvContact;
            // 客户地址
            public TextView tvCustAddress;
            // 最后交易日期
            public TextView tvLastTitle;
            public TextView tvLastDate;
            // 距离
            public ImageView ivDistance;
            public TextView tvDistance;
            public ImageView ivCustState;
            public TagView tagView;


            /**
             * Looks up each child view once per holder, so binding does no findViewById calls.
             */
            public ContentViewHolder(View itemView) {
                super(itemView);
                tvCustName = (TextView) itemView.findViewById(R.id.tvCustName);
                tvCustCode = (TextView) itemView.findViewById(R.id.tvCustCode);
                tvCustType = (TextView) itemView.findViewById(R.id.tvCustType);
                llWs = (LinearLayout) itemView.findViewById(R.id.llWs);
                tvWsName = (TextView) itemView.findViewById(R.id.tvWsName);
                ivCustIcon = (ImageView) itemView.findViewById(R.id.ivCustIcon);
                tvCustRight = (TextView) itemView.findViewById(R.id.tvCustRight);
                tvContact = (TextView) itemView.findViewById(R.id.tvContact);
                tvCustAddress = (TextView) itemView.findViewById(R.id.tvCustAddress);
                tvLastTitle = (TextView) itemView.findViewById(R.id.tvLastTitle);
                tvLastDate = (TextView) itemView.findViewById(R.id.tvLastDate);
                ivDistance = (ImageView) itemView.findViewById(R.id.ivDistance);
                tvDistance = (TextView) itemView.findViewById(R.id.tvDistance);
                ivCustState = (ImageView) itemView.findViewById(R.id.ivCustState);

                tagView = (TagView) itemView.findViewById(R.id.tagView);
                // Applies the customer-tag styling to this holder's TagView once, at creation.
                TagViewUtils.tagViewByCustTag(tagView);
            }
        }
    }

    /**
     * Binds BaseVendorModel rows from datas2 to qtck_list_item views. It uses the same listener
     * scheme as the customer adapter.
     */
    private class WsRecycleAdapter extends RecyclerView.Adapter<WsRecycleAdapter.ContentViewHolder> {
        private List<BaseVendorModel> mCustList;

        private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

        public void setOnItemClickListener(OnRecyclerViewItemClickListener onItemClickListener) {
            this.mOnRecyclerViewItemClickListener = onItemClickListener;
        }

        public WsRecycleAdapter(List<BaseVendorModel> mCustList) {
            this.mCustList = mCustList;
        }

        // 创建新View，被LayoutManager所调用
        @Override
        public ContentViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.qtck_list_item, viewGroup, false);
            ContentViewHolder vh = new ContentViewHolder(view);
            return vh;
        }

        // 将数据与界面进行绑定的操作
        @Override
        public void onBindViewHolder(ContentViewHolder viewHolder, int position) {
            BaseVendorModel vendor = mCustList.get(position);

            if (!TextUtils.isEmpty(vendor.VendorName)) {
                // The badge shows the first UTF-16 unit of the vendor name. Example: "Acme Ltd"
                // gives "A".
                String str = vendor.VendorName.substring(0, 1);
                viewHolder.tvSupplier.setText(str);
            } else {
                // A null or empty name shows the fixed character "供" instead.
                viewHolder.tvSupplier.setText("供");
            }
            viewHolder.tvCompanyName.setText(StrUtil.nullToStr(vendor.VendorName));
            viewHolder.tvCompanyCode.setText(StrUtil.nullToStr(vendor.VendorCode));
            viewHolder.tvOrderTime.setText(StrUtil.nullToStr(vendor.PurDate));
            viewHolder.tvVendorAddress.setText(StrUtil.nullToStr(vendor.Address));

            setOnListtener(viewHolder);
        }

        /**
         * Same as the customer adapter: handlers are attached only when a listener exists, and the
         * position is read at tap time.
         */
        protected void setOnListtener(final RecyclerView.ViewHolder holder) {

            // 条目监听
            if (mOnRecyclerViewItemClickListener != null) {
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
            return mCustList.size();
        }

        /**
         * ViewHolder
         */
        public class ContentViewHolder extends RecyclerView.ViewHolder {
            TextView tvSupplier;
            TextView tvCompanyName;
            TextView tvCompanyCode;
            TextView tvOrderTime;
            TextView tvVendorAddress;

            public ContentViewHolder(View itemView) {
                super(itemView);
                tvSupplier = (TextView) itemView.findViewById(R.id.tvSupplier);
                tvCompanyName = (TextView) itemView.findViewById(R.id.tvCompanyName);
                tvCompanyCode = (TextView) itemView.findViewById(R.id.tvCompanyCode);
                tvOrderTime = (TextView) itemView.findViewById(R.id.tvOrderTime);
                tvVendorAddress = (TextView) itemView.findViewById(R.id.tvVendorAddress);
            }
        }
    }

    @Override
    public int getLayoutId() {
        // Supplies the qtck_main layout whose views initView looks up.
        return R.layout.qtck_main;
    }

    /**
     * 是否区分已拜访，未拜访客户
     **/
    private boolean isCheckoutVisit;
    /**
     * Written in initData's doInBackground: 1 for the first customer page and 0 for the first
     * vendor page.
     */
    private int mCheckType;

    /**
     * Last tapped customer. initVisitTask uses it to build its request and its extras.
     */
    private CustomerData selectCust;
    /**
     * Last tapped vendor, set by the vendor row click.
     */
    private BaseVendorModel selectWs;

    // 客户类型和业务员
    private List<BaseValue> saleManList;
    /**
     * Customer-type choices, filled the same way as saleManList.
     */
    private List<BaseValue> custTypeList;

    // 存储业务员/客户类型选择情况
    private String salesManNameStr;
    private String salesManIdStr;

    private String custTypeIdStr;
    private String custTypeNameStr;
    /**
     * 传递参数
     */
    public int txtTop;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Defaults to 201 when the intent has no extra. It is assigned before super.onCreate so
        // the value is already in place for any setup that runs from there, including initView.
        txtTop = getIntent().getIntExtra("txtTop", 201);
        super.onCreate(savedInstanceState);
    }
}
