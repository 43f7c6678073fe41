/*
 * Shows a customer-visit screen as two swipeable lists, tab 0 for in-plan and tab 1 for
 * out-of-plan customers, and starts a visit for the customer the user taps. initData posts a paged
 * query carrying the current location, tab, keyword, customer-type filter and wholesaler flag,
 * then appends the reply to datas1 or datas2. A first-page load also refreshes page 0 of the other
 * tab. A tap goes through goVisit, which checks GPS, checks for a storefront photo and looks up an
 * in-progress visit, then hands off to initVisitTask to open the step or task page. Tab index,
 * page counters, filter fields and selectCust are shared by these calls, and most results coming
 * back through onActivityResult reload the current tab from page 0.
 */
package com.miterex.dms.ui.activity.visit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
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
import android.widget.Toast;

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
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.model.VisitCustomerModel;
import com.miterex.dms.model.VisitStepModel;
import com.miterex.dms.model.VisitTaskInProgress;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.synchronization.DMSUpDown;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.common.KeySearchMain;
import com.miterex.dms.ui.activity.common.ValueChooseMain;
import com.miterex.dms.ui.activity.khgl.KhglSddetail;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.widget.OnRecyclerViewItemClickListener;
import com.miterex.dms.ui.widget.RecyclerLinearLayoutManager;
import com.miterex.dms.ui.widget.VerticalDrawerLayout;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.Utils;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.CameraUtil;
import com.miterex.framework.util.ImgUtil;
import com.miterex.framework.util.MapUtil;
import com.miterex.framework.util.StrUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 客户拜访页面
 */
public class SdVisitMain extends BaseFragment {

    /**
     * Inflated only once and kept across view re-creation; onCreateView detaches it from any
     * previous parent before returning it again.
     */
    private View root;
    private TextView tvTitleAll, tvTitleVisit, tvHistory, tvKey, tvCustType, tvCz, tvSure;
    private ImageView ivClear, ivSwitch;
    private LinearLayout llFilter;
    /**
     * Reply model from the most recent main query in initData. Row 0 of its Table is what both
     * scroll listeners read for IsNextPage before asking for another page.
     */
    private VisitCustomerModel visitCustomerModel;

    /**
     * These four arrays run in parallel and are sized to the radio buttons in group, so index i is
     * page i. Later code uses indexes 0 and 1 directly, so group must hold at least two buttons.
     */
    private RecyclerView[] recyclerViews;
    /**
     * Shown while a load-more request is pending and hidden at the start of every initData reply.
     * Each scroll listener refuses to start another page while it is visible.
     */
    private View footView;
    /**
     * mPageIndex1 and mPageIndex2 are zero-based page numbers for tab 0 and tab 1. Each is set
     * back to 0 whenever its list is cleared, and raised by one only by its tab's scroll listener.
     */
    private int mType, mPageIndex1, mPageIndex2; // 当前选择的tab：0-计划内客户，1-计划外客户
    /**
     * Reset to true in onCreateView and by the reset button. Every query sends this flag inverted:
     * true goes out as 0 and false as 1.
     */
    private boolean Iswholesaler;

    /**
     * Both stay 0 until a location callback arrives, and every customer query sends them as
     * Longitude and Latitude.
     */
    private double latitude, longitude;
    private SwipeRefreshLayout[] swipes;
    private ViewPager viewPager;
    private RadioGroup group;

    private RelativeLayout[] list_lay;
    private View[] emptyViews;
    private TextView tvAllNum, tvVisitNum;
    private PagerAdapter pageAdapter;
    private SdRecycleAdapter planInAdapter, planOutAdapter;
    /**
     * These are the same list objects the two adapters hold. They are only cleared and appended in
     * place, never reassigned, so a notifyDataSetChanged call is enough to keep each adapter in
     * step.
     */
    private List<CustomerData> datas1, datas2;

    /**
     * Built from the Bas_CustType download, then replaced by the list the chooser returns under
     * request 827, which carries the isChecked flags. It stays null when the download fails or
     * returns no rows, and the type picker then refuses to open.
     */
    private List<BaseValue> custTypeList;
    /**
     * Comma-joined ids of the checked customer types, sent as CustType. For example, checked ids 3
     * and 7 give "3,7". The reset button sets it to an empty string.
     */
    private String custTypeIdStr;
    private VerticalDrawerLayout drawerLayout;

    /**
     * True when the config value isCheckoutVisit equals "0". When true, item clicks go straight to
     * goVisit and skip the scan for customers whose IsVisit is 0.
     */
    private boolean isCheckoutVisit;
    /**
     * Customer from the last item tap. goVisit, initVisitTask and the photo upload in
     * onActivityResult all read it, so it must be set before any of them runs.
     */
    private CustomerData selectCust;

    /**
     * The page name is taken from the runtime class name.
     */
    public SdVisitMain() {
        this.setPageName(getClass().getName());
    }

    /**
     * Only the first call inflates the layout. The order matters: getCustTypeData and initView run
     * before listener, which attaches handlers to views and adapters that initView creates.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.sd_visit_main, null);
        } else {
            // A view can have only one parent. Returning a root that is still attached to its old
            // container would throw IllegalStateException when the fragment's view is added again.
            ViewGroup vg = (ViewGroup) root.getParent();
            if (vg != null) {
                vg.removeView(root);
            }
        }
        // An empty click listener makes root clickable, so taps on its empty areas are consumed
        // here rather than passed to views underneath.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        setBtnBack(root);
        ((TextView) root.findViewById(R.id.txtTop)).setText("客户拜访");
        // Read on every view creation, so a changed config value takes effect the next time the
        // page is opened.
        isCheckoutVisit = "0".equals(ConfigData.getConfigValue("isCheckoutVisit"));
        Iswholesaler = true;
        getCustTypeData();
        initView();
        listener();
        return root;
    }

    /**
     * Binds views, builds one list page per radio button, links radio group and pager in both
     * directions, and starts the first load. That load waits for a location fix when GPS is on and
     * runs at once when it is off.
     */
    private void initView() {
        footView = root.findViewById(R.id.footView);
        drawerLayout = root.findViewById(R.id.drawerLayout);
        tvCustType = root.findViewById(R.id.tvCustType);
        tvCz = root.findViewById(R.id.tvCz);
        tvSure = root.findViewById(R.id.tvSure);
        ivSwitch = root.findViewById(R.id.ivSwitch);

        tvHistory = root.findViewById(R.id.txtTop2);
        tvHistory.setText("拜访历史");
        group = root.findViewById(R.id.group);
        viewPager = root.findViewById(R.id.viewpage);

        // Every per-page array takes its length from the radio group, which keeps the pager count
        // and the radio indexes aligned.
        recyclerViews = new RecyclerView[group.getChildCount()];
        list_lay = new RelativeLayout[group.getChildCount()];
        swipes = new SwipeRefreshLayout[group.getChildCount()];
        emptyViews = new View[group.getChildCount()];

        // Each page gets its own sdvisit_list inflation with a recycler, a swipe layout and an
        // empty view, so the two tabs never share row views.
        for (int i = 0; i < list_lay.length; i++) {
            list_lay[i] = (RelativeLayout) View.inflate(manageActivity, R.layout.sdvisit_list, null);
            recyclerViews[i] = list_lay[i].findViewById(R.id.list);
            recyclerViews[i].setLayoutManager(new RecyclerLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            swipes[i] = list_lay[i].findViewById(R.id.swipe);
            swipes[i].setProgressBackgroundColorSchemeResource(android.R.color.white);
            swipes[i].setColorSchemeResources(R.color.refresh_color1, R.color.refresh_color2, R.color.refresh_color3);
            emptyViews[i] = list_lay[i].findViewById(R.id.empty);
        }

        ivClear = root.findViewById(R.id.ivClear);
        tvKey = root.findViewById(R.id.tvKey);
        llFilter = root.findViewById(R.id.llFilter);

        tvAllNum = root.findViewById(R.id.tvAllNum);
        tvVisitNum = root.findViewById(R.id.tvVisitNum);
        tvTitleAll = root.findViewById(R.id.tvTitleAll);
        tvTitleVisit = root.findViewById(R.id.tvTitleVisit);

        // The adapters receive these exact list instances, and later code relies on that by
        // mutating the lists and calling notifyDataSetChanged.
        datas1 = new ArrayList<>();
        datas2 = new ArrayList<>();
        planInAdapter = new SdRecycleAdapter(datas1);
        planOutAdapter = new SdRecycleAdapter(datas2);
        recyclerViews[0].setAdapter(planInAdapter);
        recyclerViews[1].setAdapter(planOutAdapter);

        // Pages are prebuilt views and are not created on demand. instantiateItem adds the stored
        // layout and returns it as the key, which is why isViewFromObject can compare by identity.
        pageAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return recyclerViews.length;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int i) {
                container.addView(list_lay[i]);
                return list_lay[i];
            }

            @Override
            public void destroyItem(ViewGroup container, int i, Object object) {
                container.removeView(list_lay[i]);
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }
        };
        viewPager.setAdapter(pageAdapter);

        // Turns the checked button id into a child index by scanning the group, then scrolls the
        // pager to that index with animation.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                for (int j = 0; j < radioGroup.getChildCount(); j++) {
                    if (i == radioGroup.getChildAt(j).getId()) {
                        viewPager.setCurrentItem(j, true);
                        break;
                    }
                }
            }
        });

        // Selecting a page also checks the matching radio button, which closes the loop with the
        // listener above.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                ((RadioButton) group.getChildAt(arg0)).setChecked(true);
                // mType must be set before initData runs, because initData reads it for the tab,
                // the page index and the reqType it captures.
                mType = arg0;
                // Switching tabs resets that tab's page index and clears its list, so a tab is
                // always reloaded from page 0 rather than kept from earlier.
                if (mType == 0) {
                    mPageIndex1 = 0;
                    if (datas1 != null) {
                        datas1.clear();
                    }
                    planInAdapter.notifyDataSetChanged();
                    tvTitleAll.setText("计划内客户");
                    tvTitleVisit.setText("家，已拜访");
                } else {
                    mPageIndex2 = 0;
                    if (datas2 != null) {
                        datas2.clear();
                    }
                    planOutAdapter.notifyDataSetChanged();
                    tvTitleAll.setText("计划外客户");
                    tvTitleVisit.setText("家，已拜访");
                }
                // Passing false for isShow keeps the loading dialog on for a tab switch.
                initData(false, false);
            }
        });

        ((RadioButton) group.getChildAt(mType)).setChecked(true);
        // Sets the header labels for the starting tab directly, because the checked call just
        // before may not raise onPageSelected for the page already showing.
        tvTitleAll.setText("计划内客户");
        tvTitleVisit.setText("家，已拜访");

        // Each callBackOk stores the fix and reloads the current tab with it. callBackTimeOk only
        // updates the coordinates, so the next query uses them without reloading now.
        BaiduLocationUtil6.ListenCallBack listenCallBack = new BaiduLocationUtil6.ListenCallBack() {
            @Override
            public void callBackOk(BaiduLocationUtil6 locationListener, BDLocation location) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                initData(false, false);
                super.callBackOk(locationListener, location);
            }

            @Override
            public void callBackTimeOk(BaiduLocationUtil6 locationListener, BDLocation location) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                super.callBackTimeOk(locationListener, location);
            }
        };
        // When GPS is off, no location client is created and the list loads at once with both
        // coordinates still 0.
        if (gpsIsOpen()) {
            util6 = new BaiduLocationUtil6(getActivity(), listenCallBack);
            util6.startLocation();
        } else {
            initData(false, false);
        }
    }

    // 获取客户类型列表，供筛选使用
    private void getCustTypeData() {
        // Posts a page-download request for the Bas_CustType table and maps each returned row to a
        // BaseValue, with the id from CustTypeID and the name from CustTypeName, to feed the type
        // chooser.
        String url = DMSGlobalService.getAPIPageDownload(manageActivity);
        BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{new TableModel("Bas_CustType")});
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(baseReqModel);
        Log.i("ok", "body:" + body);
        DMSAsynTask
                .create(manageActivity)
                .addLoginComm()
                .setParameter(url)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult result) {
                    }

                    @Override
                    public void processing(DataResult result) {
                        // There are three levels of success: the transport result, isResult2, and
                        // the server model's own isResult. Each failing level shows its own
                        // message source.
                        if (result.isResult()) {
                            DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());
                            BaseResModel resModel = (BaseResModel) result.getDatas();
                            if (result.isResult2()) {
                                if (resModel.isResult()) {
                                    BaseModel baseModel = (BaseModel) resModel.getData();
                                    List<BaseCustType> custTypeList = baseModel.getBas_CustType();
                                    // A null or empty reply leaves custTypeList unchanged, so it
                                    // stays null on the first load.
                                    if (custTypeList != null && custTypeList.size() > 0) {
                                        SdVisitMain.this.custTypeList = new ArrayList<>();
                                        for (int i = 0; i < custTypeList.size(); i++) {
                                            BaseCustType custType = custTypeList.get(i);
                                            BaseValue value = new BaseValue();
                                            value.id = custType.CustTypeID;
                                            value.name = custType.CustTypeName;
                                            SdVisitMain.this.custTypeList.add(value);
                                        }
                                    }
                                } else {
                                    DialogUtil.showToast(resModel.getErrorMsg());
                                }
                            } else {
                                DialogUtil.showToast(result.getInfo());
                            }
                        } else {
                            DialogUtil.showToast(result.getInfo());
                        }
                    }
                })
                .execute("");
    }

    // isVisit-查询成功后是否直接进入拜访执行任务；isShow-为true时不显示加载框
    private void initData(final boolean isVisit, boolean isShow) {
        // Posts one page of customers for the current tab. The reply is handled in processing,
        // while doInBackground may fire a second request to refresh the other tab. isVisit is true
        // only on the photo-upload path.
        String KeyName = tvKey.getText().toString();
        // The tab is captured now, so a reply always lands in the list of the tab that asked for
        // it, even if the user swipes to the other tab before it returns.
        final int reqType = mType;
        String url = DMSGlobalService.getAPIDownLoadReport(manageActivity);
        // PageIndex takes whichever counter belongs to the current tab. KeyName comes from the
        // search text, and CustType from custTypeIdStr.
        BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                new TableModel("Down_SFA_DailyRoute_Detail_OnLine20")
                        .addParams("Longitude", longitude)
                        .addParams("Latitude", latitude)
                        .addParams("PageIndex", mType == 0 ? mPageIndex1 : mPageIndex2)
                        .addParams("Type", mType)
                        .addParams("KeyName", StrUtil.nullToStr(KeyName))
                        .addParams("CustType", StrUtil.nullToStr(custTypeIdStr))
                        .addParams("Iswholesaler", !Iswholesaler ? 1 : 0)
        });
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(baseReqModel);
        Log.i("ok", "body：" + body);
        DMSAsynTask asynTask = DMSAsynTask.create(getActivity());
        // isShow has an inverted meaning: passing true hides the dialog. Pull-to-refresh,
        // load-more and the post-upload reload pass true, while tab switches and filter changes
        // pass false and show it.
        asynTask.setShow(!isShow);
        asynTask.addLoginComm()
                .setParameter(url)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    // The counters are read when this callback runs, not when the request began.
                    // For example, a load-more on tab 0 with mPageIndex1 at 2 returns early, while
                    // a tab 0 refresh at page 0 goes on and requests tab 1.
                    @Override
                    public void doInBackground(DataResult result) {
                        // 加载当前tab第一页时，同时加载另一个tab的第一页数据
                        if (!(reqType == 0 && mPageIndex1 == 0) && !(reqType == 1 && mPageIndex2 == 0)) {
                            return;
                        }
                        // checkType is the tab the companion request fills. For example, a
                        // first-page load of tab 0 gives 1, so the reply replaces datas2.
                        final int checkType = reqType == 0 ? 1 : 0;
                        String url = DMSGlobalService.getAPIDownLoadReport(SdVisitMain.this.manageActivity);
                        // The companion query keeps the same coordinates and wholesaler flag but
                        // sends a blank keyword and type filter, so the other tab is refilled
                        // without the current search or filter.
                        BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                                new TableModel("Down_SFA_DailyRoute_Detail_OnLine20")
                                        .addParams("Longitude", longitude)
                                        .addParams("Latitude", latitude)
                                        .addParams("PageIndex", 0)
                                        .addParams("Type", checkType)
                                        .addParams("KeyName", StrUtil.nullToStr(""))
                                        .addParams("CustType", "")
                                        .addParams("Iswholesaler", !Iswholesaler ? 1 : 0)
                        });
                        Gson gson = new GsonBuilder().create();
                        String body = gson.toJson(baseReqModel);
                        Log.i("ok", "body1：" + body);
                        DMSAsynTask asynTask = DMSAsynTask.create(getActivity());
                        // Runs with no loading dialog. Its processing ignores failures, so a
                        // failed companion request leaves the other tab's list unchanged without
                        // any message.
                        asynTask.setShow(false);
                        asynTask.addLoginComm()
                                .setParameter(url)
                                .setParameterBody(body)
                                .setCallback(new DMSAsynTask.Callback() {
                                    @Override
                                    public void doInBackground(DataResult result) {
                                    }

                                    @Override
                                    public void processing(DataResult result) {
                                        if (result.isResult()) {
                                            DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                                            }.getType());
                                            BaseResModel resModel = (BaseResModel) result.getDatas();
                                            if (result.isResult2() && resModel.isResult()) {
                                                BaseModel baseModel = (BaseModel) resModel.getData();
                                                VisitCustomerModel visitCustomerModel = baseModel.getDown_SFA_DailyRoute_Detail_OnLine20();
                                                // A missing model or Table1 becomes an empty list,
                                                // so a reply with no rows still clears the other
                                                // tab.
                                                List<CustomerData> customerDatas = visitCustomerModel != null && visitCustomerModel.Table1 != null ? visitCustomerModel.Table1 : new ArrayList<CustomerData>();
                                                // The other tab's list is replaced outright rather
                                                // than appended to, because the companion request
                                                // always asks for page 0. That tab's adapter is
                                                // notified right after its list is replaced.
                                                if (checkType == 1) {
                                                    if (datas2 != null) {
                                                        datas2.clear();
                                                    }
                                                    datas2.addAll(customerDatas);
                                                    planOutAdapter.notifyDataSetChanged();
                                                } else {
                                                    if (datas1 != null) {
                                                        datas1.clear();
                                                    }
                                                    datas1.addAll(customerDatas);
                                                    planInAdapter.notifyDataSetChanged();
                                                }
                                            }
                                        }
                                    }
                                })
                                .execute("");
                    }

                    // The drawer is closed and the footer hidden before the result is checked, so
                    // after a failed page request a later scroll can ask again.
                    @Override
                    public void processing(DataResult result) {
                        if (drawerLayout != null) {
                            drawerLayout.closeDrawer();
                        }
                        footView.setVisibility(View.GONE);
                        if (result.isResult()) {
                            DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());
                            BaseResModel resModel = (BaseResModel) result.getDatas();
                            if (result.isResult2()) {
                                if (resModel.isResult()) {
                                    BaseModel baseModel = (BaseModel) resModel.getData();
                                    visitCustomerModel = baseModel.getDown_SFA_DailyRoute_Detail_OnLine20();
                                    // Row 0 of Table holds the totals shown in the header. When
                                    // Table is missing or empty, the counters keep their previous
                                    // text.
                                    List<VisitCustomerModel.PageModel> pageModels = visitCustomerModel != null ? visitCustomerModel.Table : null;
                                    if (pageModels != null && pageModels.size() > 0) {
                                        tvAllNum.setText(StrUtil.nullToStr(pageModels.get(0).TotalCount));
                                        tvVisitNum.setText(StrUtil.nullToStr(pageModels.get(0).VisitCount));
                                    }
                                    List<CustomerData> customerDatas = visitCustomerModel != null ? visitCustomerModel.Table1 : null;
                                    // Rows are appended, never substituted. Callers clear the list
                                    // before any page-0 request, and load-more depends on
                                    // appending page n after the rows already shown.
                                    if (customerDatas != null && customerDatas.size() > 0) {
                                        if (reqType == 0) {
                                            datas1.addAll(customerDatas);
                                        } else {
                                            datas2.addAll(customerDatas);
                                        }
                                    }
                                    // Only the tab that made the request is updated. An empty list
                                    // hides its recycler and shows the empty view, and the adapter
                                    // is notified only when there are rows.
                                    if (reqType == 0) {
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
                                    // isVisit carries the flow past the reload into initVisitTask,
                                    // using the selectCust that was set before the photo was
                                    // taken.
                                    if (isVisit) { // 直接跳转到visitTask界面
                                        initVisitTask();
                                    }
                                } else {
                                    DialogUtil.showToast(resModel.getErrorMsg());
                                }
                            } else {
                                DialogUtil.showToast(result.getInfo());
                            }
                        } else {
                            DialogUtil.showToast(result.getInfo());
                        }
                    }
                })
                .execute("");
    }

    /**
     * Attaches every click, scroll, item and refresh handler. It must run after initView, since it
     * uses the views, adapters and lists created there.
     */
    private void listener() {
        // Opens the keyword search with request code 1001. onActivityResult reads the typed text
        // back only when the result code is 100.
        tvKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeySearchMain main = new KeySearchMain();
                Bundle bundle = new Bundle();
                bundle.putString("keyValue", StrUtil.nullToStr(tvKey.getText()));
                bundle.putString("moduleId", "khbf");
                SdVisitMain.this.openPageForResult(main, bundle, 1001);
            }
        });
        // Clearing the keyword hides the clear icon and reloads the current tab from page 0 with
        // the empty keyword.
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivClear.setVisibility(View.GONE);
                tvKey.setText("");
                freshTabData();
            }
        });
        // Opens the visit history page with titleTop set to 1.
        tvHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdVisitHistory fragment = new SdVisitHistory();
                Bundle bundle = new Bundle();
                bundle.putInt("titleTop", 1);
                SdVisitMain.this.openPage(fragment, bundle);
            }
        });
        llFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterPopu();
            }
        });
        // The chooser is opened in multi-select mode with request code 827. The list passed in
        // still carries the isChecked flags from the last choice.
        tvCustType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (custTypeList == null || custTypeList.size() <= 0) {
                    DialogUtil.showToast("暂无可供选择的客户类型");
                    return;
                }
                ValueChooseMain fragment = new ValueChooseMain();
                Bundle bundle = new Bundle();
                bundle.putString("valueTitle", "选择客户类型");
                bundle.putSerializable("valueList", (Serializable) custTypeList);
                bundle.putBoolean("isSingle", false);
                SdVisitMain.this.openPageForResult(fragment, bundle, 827);
            }
        });
        // Only the flag and the icon change here, and no reload happens. The new value is sent by
        // the next query, for example after the confirm button.
        ivSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Iswholesaler = !Iswholesaler;
                if (Iswholesaler) {
                    ivSwitch.setImageResource(R.drawable.icon_switch_on);
                } else {
                    ivSwitch.setImageResource(R.drawable.icon_switch_off);
                }
            }
        });
        // Unchecks every type, clears the type filter, turns the switch back on, closes the drawer
        // and reloads. The keyword is left as it is.
        tvCz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawer();
                if (custTypeList != null && custTypeList.size() > 0) {
                    for (int i = 0; i < custTypeList.size(); i++) {
                        custTypeList.get(i).isChecked = false;
                    }
                }
                custTypeIdStr = "";
                tvCustType.setText("");
                Iswholesaler = true;
                ivSwitch.setImageResource(R.drawable.icon_switch_on);
                freshTabData();
            }
        });
        // Applies whatever type filter and switch state are now set, by closing the drawer and
        // reloading the current tab from page 0.
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawer();
                freshTabData();
            }
        });

        // Load-more for tab 0. It fires on idle only when the last fully visible row is the last
        // row (for example, position 19 of 20 items), the last scroll step moved up, no page is
        // pending, and the last reply had IsNextPage equal to 1.
        recyclerViews[0].setOnScrollListener(new RecyclerView.OnScrollListener() {
            boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                //当前状态为停止滑动 且 最后一个可见的item的位置等于adapter中item的总数时进行加载更多
                if (newState == RecyclerView.SCROLL_STATE_IDLE && manager.findLastCompletelyVisibleItemPosition() == (manager.getItemCount() - 1)) {
                    if (isSlidingToLast) { //只有上拉时才允许加载更多,此处必须设置一个布尔值判断，否则每次定位到这个位置就会一直加载更多
                        // The footer check stops a second page request while the first is still
                        // running. The page counter is raised before initData so the request asks
                        // for the next page.
                        if (footView.getVisibility() != View.VISIBLE && visitCustomerModel != null && visitCustomerModel.Table != null && visitCustomerModel.Table.size() > 0 && visitCustomerModel.Table.get(0).IsNextPage == 1) {
                            footView.setVisibility(View.VISIBLE);
                            // 加载更多功能的代码
                            mPageIndex1++;
                            initData(false, true);
                        }
                    }
                }
            }

            // Records the direction of the most recent scroll step. dy of 0 counts as not upward,
            // so a stop with no movement cannot trigger load-more.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //dy>0 表示上拉
                if (dy > 0) {
                    isSlidingToLast = true; //上拉
                } else {
                    isSlidingToLast = false; //下滑
                }
            }
        });
        // Same load-more rule for tab 1, except that it advances mPageIndex2.
        recyclerViews[1].setOnScrollListener(new RecyclerView.OnScrollListener() {
            boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                //当前状态为停止滑动 且 最后一个可见的item的位置等于adapter中item的总数时进行加载更多
                if (newState == RecyclerView.SCROLL_STATE_IDLE && manager.findLastCompletelyVisibleItemPosition() == (manager.getItemCount() - 1)) {
                    if (isSlidingToLast) { //只有上拉时才允许加载更多,此处必须设置一个布尔值判断，否则每次定位到这个位置就会一直加载更多
                        if (footView.getVisibility() != View.VISIBLE && visitCustomerModel != null && visitCustomerModel.Table != null && visitCustomerModel.Table.size() > 0 && visitCustomerModel.Table.get(0).IsNextPage == 1) {
                            footView.setVisibility(View.VISIBLE);
                            // 加载更多功能的代码
                            mPageIndex2++;
                            initData(false, true);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //dy>0 表示上拉
                if (dy > 0) {
                    isSlidingToLast = true; //上拉
                } else {
                    isSlidingToLast = false; //下滑
                }
            }
        });

        // Tab 0 tap. Unless isCheckoutVisit is set, tapping a customer whose IsVisit is not 0 is
        // blocked while any loaded row in either list still has IsVisit 0. For example, tapping a
        // customer with IsVisit 2 while datas2 holds a 0 shows the toast and no visit starts.
        planInAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                selectCust = datas1.get(position);
                if (selectCust == null) {
                    return;
                }
                // Only rows already loaded into datas1 and datas2 are scanned. Customers on pages
                // not yet fetched are not checked.
                if (isCheckoutVisit) {
                    goVisit();
                } else {
                    if (selectCust.IsVisit == 0) {
                        goVisit();
                    } else {// 再判断两个列表中是否存在IsVisit为0的客户，存在则提示
                        for (int i = 0; i < datas1.size(); i++) {
                            if (datas1.get(i).IsVisit == 0) {
                                Toast.makeText(manageActivity, R.string.ts_no_visit, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        for (int i = 0; i < datas2.size(); i++) {
                            if (datas2.get(i).IsVisit == 0) {
                                Toast.makeText(manageActivity, R.string.ts_no_visit, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        goVisit();
                    }
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

        // Mirror of the tab 0 handler, except that it scans datas2 before datas1.
        planOutAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                selectCust = datas2.get(position);
                if (selectCust == null) {
                    return;
                }
                if (isCheckoutVisit) {
                    goVisit();
                } else {
                    if (selectCust.IsVisit == 0) {
                        goVisit();
                    } else {// 再判断两个列表中是否存在IsVisit为0的客户，存在则提示
                        for (int i = 0; i < datas2.size(); i++) {
                            if (datas2.get(i).IsVisit == 0) {
                                Toast.makeText(manageActivity, R.string.ts_no_visit, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        for (int i = 0; i < datas1.size(); i++) {
                            if (datas1.get(i).IsVisit == 0) {
                                Toast.makeText(manageActivity, R.string.ts_no_visit, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        goVisit();
                    }
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

        // Resets tab 0 to page 0 and reloads without the dialog. The spinner is stopped after a
        // fixed 1500 ms, whether or not the request has finished by then.
        swipes[0].setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPageIndex1 = 0;
                if (datas1 != null) {
                    datas1.clear();
                }
                planInAdapter.notifyDataSetChanged();
                initData(false, true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipes[0].setRefreshing(false);
                    }
                }, 1500);
            }
        });

        // Same refresh sequence for tab 1.
        swipes[1].setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPageIndex2 = 0;
                if (datas2 != null) {
                    datas2.clear();
                }
                planOutAdapter.notifyDataSetChanged();
                initData(false, true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipes[1].setRefreshing(false);
                    }
                }, 1500);
            }
        });
    }

    /**
     * Toggles the filter drawer between open and closed.
     */
    private void showFilterPopu() {
        if (drawerLayout.isDrawerOpen()) {
            drawerLayout.closeDrawer();
        } else {
            drawerLayout.openDrawerView();
        }
    }

    private void checkGoVisit(int type) {
        String url = DMSGlobalService.getAPIDownLoadReport(manageActivity);
        BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                new TableModel("Down_SFA_DailyRoute_Detail_OnLine20")
                        .addParams("Longitude", longitude)
                        .addParams("Latitude", latitude)
                        .addParams("PageIndex", 0)
                        .addParams("Type", type)
                        .addParams("KeyName", StrUtil.nullToStr(""))
                        .addParams("CustType", "")
                        .addParams("Iswholesaler", !Iswholesaler ? 1 : 0)
        });
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(baseReqModel);
        Log.i("ok", "body：" + body);
        DMSAsynTask asynTask = DMSAsynTask.create(getActivity());
        asynTask.setShow(false);
        asynTask.addLoginComm()
                .setParameter(url)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult result) {
                    }

                    @Override
                    public void processing(DataResult result) {
                        if (result.isResult()) {
                            DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());
                            BaseResModel resModel = (BaseResModel) result.getDatas();
                            if (result.isResult2()) {
                                if (resModel.isResult()) {
                                    BaseModel baseModel = (BaseModel) resModel.getData();
                                    VisitCustomerModel visitCustomerModel = baseModel.getDown_SFA_DailyRoute_Detail_OnLine20();
                                    List<CustomerData> customerDatas = visitCustomerModel.Table1;
                                    boolean isGoVisit = true;
                                    if (customerDatas != null && customerDatas.size() > 0) {
                                        for (int i = 0; i < customerDatas.size(); i++) {
                                            CustomerData data = customerDatas.get(i);
                                            if (data.IsVisit == 0) { // 若存在IsVisit为0的客户，则不予跳转
                                                isGoVisit = false;
                                                Toast.makeText(manageActivity, StrUtil.nullToStr(data.Name) + getResources().getString(R.string.tips_check_bf), Toast.LENGTH_SHORT).show();
                                                break;
                                            }
                                        }
                                    }
                                    Log.i("ok", "isGoVisit:" + isGoVisit);
                                    if (isGoVisit) {
                                        goVisit();
                                    }
                                } else {
                                    DialogUtil.showToast(resModel.getErrorMsg());
                                }
                            } else {
                                DialogUtil.showToast(result.getInfo());
                            }
                        } else {
                            DialogUtil.showToast(result.getInfo());
                        }
                    }
                })
                .execute("");
    }

    /**
     * Gates the start of a visit in order: GPS must be on, selectCust must have a storefront
     * image, and then any in-progress visit is resumed before a new one is set up.
     */
    private void goVisit() {
        // With GPS off, the dialog offers the system location settings under request code 1315.
        // onActivityResult has no branch of its own for that code, so only a RESULT_OK would
        // trigger a reload.
        if (!gpsIsOpen()) {
            View view;
            AlertDialog.Builder builder = new AlertDialog.Builder(manageActivity);
            view = View.inflate(manageActivity, R.layout.shrew_exit_dialog, null);
            builder.setView(view);
            builder.setCancelable(true);
            final AlertDialog dialog = builder.create();
            dialog.show();
            TextView tvContent = view.findViewById(R.id.tvContent);
            tvContent.setText(R.string.ts_check_gps);
            TextView btn_ok = view.findViewById(R.id.btn_ok);
            TextView btn_cancel = view.findViewById(R.id.btn_cancel);
            btn_ok.setText("去开启");
            btn_cancel.setText("取消");
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, 1315);
                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
        } else {
            // A null or empty BigIcon counts as no storefront photo. The user can only cancel or
            // take a photo. onActivityResult handles request code 101 by saving the picture and
            // uploading it for selectCust.
            if (selectCust.BigIcon == null || selectCust.BigIcon.length() == 0) {
                View view;
                AlertDialog.Builder builder = new AlertDialog.Builder(manageActivity);
                view = View.inflate(manageActivity, R.layout.shrew_exit_dialog, null);
                builder.setView(view);
                builder.setCancelable(true);
                final AlertDialog dialog = builder.create();
                dialog.show();
                TextView tvContent = view.findViewById(R.id.tvContent);
                tvContent.setText(R.string.must_photo4);
                TextView btn_cancel = view
                        .findViewById(R.id.btn_cancel);
                TextView btn_ok = view.findViewById(R.id.btn_ok);
                btn_cancel.setText(R.string.cancel);
                btn_ok.setText(R.string.photo);
                btn_cancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
                btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        manageActivity.takePhoto();
                    }
                });
            } else {
                // Asks for any visit in progress for this customer. When rows come back, the first
                // row's StepID and VisitID reopen SdVisitTask under request code 627; when none
                // come back, a fresh visit is set up through initVisitTask.
                String url = DMSGlobalService.getAPIPageDownload(manageActivity);
                BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                        new TableModel("Down_SFA_Visit_InProgress")
                                .addParams("CustomerID", selectCust.CustomerID)
                });
                Gson gson = new GsonBuilder().create();
                String body = gson.toJson(baseReqModel);
                Log.i("ok", "body：" + body);
                DMSAsynTask.create(getActivity())
                        .addLoginComm()
                        .setParameter(url)
                        .setParameterBody(body)
                        .setCallback(new DMSAsynTask.Callback() {
                            @Override
                            public void processing(DataResult result) {
                                if (result.isResult()) {
                                    DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                                    }.getType());
                                    BaseResModel resModel = (BaseResModel) result.getDatas();
                                    if (result.isResult2()) {
                                        if (resModel.isResult()) {
                                            BaseModel baseModel = (BaseModel) resModel.getData();
                                            // 若此处有返回visitInProgress信息，则跳转拜访执行任务界面
                                            List<VisitTaskInProgress> taskInProgressList = baseModel.getDown_SFA_Visit_InProgress();
                                            if (taskInProgressList != null && taskInProgressList.size() > 0) {
                                                SdVisitTask task = new SdVisitTask();
                                                Bundle bundle = new Bundle();
                                                bundle.putSerializable("customer", selectCust);
                                                bundle.putString("stepId", taskInProgressList.get(0).StepID);
                                                bundle.putString("visitId", taskInProgressList.get(0).VisitID);
                                                bundle.putInt("VisitType", 1);
                                                openPageForResult(task, bundle, 627);
                                            } else {
                                                initVisitTask();
                                            }
                                        } else {
                                            DialogUtil.showToast(resModel.getErrorMsg());
                                        }
                                    } else {
                                        DialogUtil.showToast(result.getInfo());
                                    }
                                } else {
                                    DialogUtil.showToast(result.getInfo());
                                }
                            }

                            @Override
                            public void doInBackground(DataResult result) {
                            }
                        }).execute("");
            }
        }
    }

    /**
     * Loads the visit steps for VisitType 1 and the customer's type. No steps shows a toast.
     * Exactly one step opens SdVisitTask directly (626), and several open SdVisitStep to choose
     * one (625). isOnRoute is 1 only when tab 0 is current.
     */
    private void initVisitTask() {
        String url = DMSGlobalService.getAPIPageDownload(manageActivity);
        BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                new TableModel("Down_SFA_Step_OnLine")
                        .addParams("VisitType", 1)
                        .addParams("CustTypeID", StrUtil.nullToStr(selectCust.CustTypeID))
        });
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(baseReqModel);
        Log.i("ok", "body：" + body);
        DMSAsynTask asynTask = DMSAsynTask.create(getActivity());
        asynTask.setShow(false);
        asynTask.addLoginComm()
                .setParameter(url)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult result) {
                    }

                    @Override
                    public void processing(DataResult result) {
                        if (result.isResult()) {
                            DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());
                            BaseResModel resModel = (BaseResModel) result.getDatas();
                            if (result.isResult2()) {
                                if (resModel.isResult()) {
                                    BaseModel baseModel = (BaseModel) resModel.getData();
                                    List<VisitStepModel> stepList = baseModel.getDown_SFA_Step_OnLine();
                                    if (stepList == null || stepList.size() == 0) {
                                        DialogUtil.showToast(getResources().getString(R.string.ts_no_steps));
                                    } else if (stepList.size() == 1) {// 唯一拜访步骤，直接跳转拜访执行
                                        SdVisitTask task = new SdVisitTask();
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("VisitType", 1);
                                        bundle.putSerializable("customer", selectCust);
                                        bundle.putString("stepId", stepList.get(0).StepID);
                                        bundle.putString("StepName", stepList.get(0).StepName);
                                        bundle.putInt("isOnRoute", mType == 0 ? 1 : 0);
                                        openPageForResult(task, bundle, 626);
                                    } else { // 跳转拜访步骤选择界面
                                        SdVisitStep step = new SdVisitStep();
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("stepList", (Serializable) stepList);
                                        bundle.putInt("VisitType", 1);
                                        bundle.putSerializable("customer", selectCust);
                                        bundle.putInt("isOnRoute", mType == 0 ? 1 : 0);
                                        openPageForResult(step, bundle, 625);
                                    }
                                } else {
                                    DialogUtil.showToast(resModel.getErrorMsg());
                                }
                            } else {
                                DialogUtil.showToast(result.getInfo());
                            }
                        } else {
                            DialogUtil.showToast(result.getInfo());
                        }
                    }
                })
                .execute("");
    }

    /**
     * Only the GPS provider is checked, so network-only location reads as off both here and in
     * goVisit.
     */
    private boolean gpsIsOpen() {
        LocationManager locationManager = (LocationManager) SdVisitMain.this.getActivity()
                .getSystemService(Context.LOCATION_SERVICE);
        return locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Dispatches on request code: 101 saves and uploads a camera photo, 827 applies the chosen
     * customer types, 1001 applies a search keyword, and any other RESULT_OK reloads the current
     * tab.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        StringBuilder s = new StringBuilder();
        // The camera picture is reduced by ImgUtil using the screen's pixel height as the size
        // argument, then written as a JPEG at quality 90 into the camera path.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            CameraUtil.deleteCacheImg(intent, manageActivity);
            String path = TrSetData.getCameraUserPathName();
            Log.e("path", path + "");
            int imgWidth = getResources().getDisplayMetrics().heightPixels;
            Bitmap bmp1 = ImgUtil.getLittleBmpFromCamare2(TrSetData.getCameraPicture(getActivity()), imgWidth);
            File file = null;
            if (bmp1 != null) {
                // A random UUID name keeps each saved photo from overwriting an earlier file in
                // the same folder.
                String name = UUID.randomUUID().toString();
                Log.e("name", name + "");
                FileOutputStream fOut = null;
                try {
                    file = new File(path, name + ".jpg");
                    fOut = new FileOutputStream(file);
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    bmp1.compress(Bitmap.CompressFormat.JPEG, 90, bos);
                    byte[] buffer = bos.toByteArray();
                    fOut.write(buffer);
                    fOut.close();
                } catch (Exception e) {
                    Log.e("save little bmp", e + "");
                    // Clearing file on any write failure ensures a partly written image is never
                    // uploaded.
                    file = null;
                } finally {
                    if (fOut != null) {
                        try {
                            fOut.close();
                        } catch (Exception ignored) {
                        }
                    }
                }
                if (file != null) {
                    String bigImgPath = file.getAbsolutePath();
                    String imgName = name + ".jpg";
                    // Both the bare file name and the full path are passed on: the name is stored
                    // as BigIcon, and the path is used to upload the file itself.
                    uploadCustIcon(selectCust.CustomerID, imgName, bigImgPath);
                }
            }
            // The scaled bitmap is recycled once the JPEG is written, or after a failed write, to
            // free its pixel memory.
            if (bmp1 != null) {
                bmp1.recycle();
            }
        } else if (requestCode == 827 && resultCode == Activity.RESULT_OK) {
            // The chooser's list replaces custTypeList, and the label and id string are rebuilt
            // from the checked entries. For example, checked names X and Y with ids 3 and 7 give
            // the label "X,Y" and custTypeIdStr "3,7". No reload happens until the confirm button.
            custTypeList = (List<BaseValue>) intent.getSerializableExtra("valueList");
            custTypeIdStr = "";
            for (int i = 0; i < custTypeList.size(); i++) {
                BaseValue value = custTypeList.get(i);
                if (value.isChecked) {
                    if (s.length() == 0) {
                        s.append(value.name);
                        custTypeIdStr = custTypeIdStr + value.id;
                    } else {
                        s.append(",").append(value.name);
                        custTypeIdStr = custTypeIdStr + "," + value.id;
                    }
                }
            }
            tvCustType.setText(s.toString());
        } else if (requestCode == 1001 && resultCode == 100) {
            String keyValue = intent.getStringExtra("keyValue");
            tvKey.setText(StrUtil.nullToStr(keyValue));
            if (!TextUtils.isEmpty(keyValue)) {
                ivClear.setVisibility(View.VISIBLE);
            } else {
                ivClear.setVisibility(View.GONE);
            }
            freshTabData();
        } else if (resultCode == Activity.RESULT_OK) {
            freshTabData();
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Resets only the visible tab to page 0, empties its list, and reloads with the loading dialog
     * shown.
     */
    private void freshTabData() {
        if (mType == 0) {
            mPageIndex1 = 0;
            if (datas1 != null) {
                datas1.clear();
            }
            planInAdapter.notifyDataSetChanged();
        } else {
            mPageIndex2 = 0;
            if (datas2 != null) {
                datas2.clear();
            }
            planOutAdapter.notifyDataSetChanged();
        }
        initData(false, false);
    }

    /**
     * Sends one SFA_SyncUpload_Customer_Icon row linking the customer to the image name.
     * doInBackground then uploads the image file, but only when the data upload succeeded.
     */
    private void uploadCustIcon(String custId, String iconName, String imgPath) {
        BaseUploadReqModel baseUploadReqModel = new BaseUploadReqModel();
        List baseUploadData = baseUploadReqModel.getUploadData();
        List<Map<String, Object>> mapList = new ArrayList<>();
        Map<String, Object> paramsMap = new HashMap();
        paramsMap.put("CustomerID", custId);
        paramsMap.put("BigIcon", iconName);
        mapList.add(paramsMap);

        BaseUploadDataModel uploadDataModel = new BaseUploadDataModel();
        uploadDataModel.setMethodName("SFA_SyncUpload_Customer_Icon");
        uploadDataModel.setParams(mapList);
        baseUploadData.add(uploadDataModel);

        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(baseUploadReqModel);
        String url = DMSGlobalService.getAPIPageUpload(manageActivity);
        DMSAsynTask asynTask = DMSAsynTask.create(manageActivity);
        asynTask.setShow(true);
        asynTask.addLoginComm()
                .setParameter(url)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult result) {
                        if (result.isResult()) {
                            if (result.isResult2()) {
                                // A failed image upload turns the whole result into a failure
                                // carrying the image error text, so processing shows that text
                                // instead of the success toast.
                                if (imgPath != null && imgPath.length() > 0) { // 若有图片路径，则上传图片
                                    DataResult imgRs = DMSUpDown.uploadDataImg(new File(imgPath), manageActivity);
                                    if (!imgRs.isResult()) { // 图片上传失败
                                        result.setResult(false);
                                        result.setInfo(imgRs.getInfo());
                                    }
                                }
                            } else {
                                // When isResult2 fails, the result is marked failed and its
                                // existing info text is kept for the toast.
                                result.setResult(false);
                            }
                        }
                    }

                    @Override
                    public void processing(DataResult result) {
                        if (result.isResult()) {
                            DialogUtil.showToast("门头照上传成功");
                            if (mType == 0) {
                                mPageIndex1 = 0;
                                if (datas1 != null) {
                                    datas1.clear();
                                }
                                planInAdapter.notifyDataSetChanged();
                            } else {
                                mPageIndex2 = 0;
                                if (datas2 != null) {
                                    datas2.clear();
                                }
                                planOutAdapter.notifyDataSetChanged();
                            }
                            // The reload passes isVisit as true, so once the list returns,
                            // initVisitTask runs for selectCust without the in-progress check in
                            // goVisit.
                            initData(true, true);
                        } else {
                            DialogUtil.showToast(result.getInfo());
                        }
                    }
                })
                .execute("");
    }

    /**
     * Location updates are stopped whenever the fragment stops. The client is kept, so onDestroy
     * can stop it again and release it.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (null != util6) {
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
     * The back action closes an open filter drawer first and leaves the page only when the drawer
     * is already closed.
     */
    @Override
    public void back() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen()) {
            drawerLayout.closeDrawer();
        } else {
            super.back();
        }
    }

    /**
     * Created in initView only when GPS is on; otherwise it stays null, which is why both
     * lifecycle methods check it first.
     */
    private BaiduLocationUtil6 util6;

    public interface OnItemClickContentListener {
        void onItemClick(SdRecycleAdapter.ContentViewHolder holder);

        void onItemLongClick(SdRecycleAdapter.ContentViewHolder holder);
    }

    /**
     * Row adapter shared by both tabs. It keeps a reference to the list it was given, so changes
     * made by the fragment show up after a notify.
     */
    private class SdRecycleAdapter extends RecyclerView.Adapter<SdRecycleAdapter.ContentViewHolder> {

        private List<CustomerData> mCustList;
        private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

        public void setOnItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
            this.mOnRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
        }

        public SdRecycleAdapter(List<CustomerData> datas) {
            this.mCustList = datas;
        }

        @Override
        public SdRecycleAdapter.ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = View.inflate(manageActivity, R.layout.common_cust_item, null);
            ContentViewHolder holder = new SdRecycleAdapter.ContentViewHolder(v);
            return holder;
        }

        @Override
        public void onBindViewHolder(final SdRecycleAdapter.ContentViewHolder holder, int position) {
            // The storefront image is loaded from BigIcon under the image base path, with a
            // placeholder drawable when it is missing.
            final CustomerData cust = mCustList.get(position);
            DMSImg
                    .create()
                    .loadImage(manageActivity,
                            holder.ivCustIcon,
                            R.drawable.tupian,
                            DMSImg.getImgUrlPath(),
                            StrUtil.nullToStr(cust.BigIcon)
                    );
            holder.tvCustCode.setText(StrUtil.nullToStr(cust.CustomerCode));
            if (TextUtils.isEmpty(cust.custtypename)) {
                holder.tvCustType.setVisibility(View.GONE);
            } else {
                holder.tvCustType.setVisibility(View.VISIBLE);
                holder.tvCustType.setText(StrUtil.nullToStr(cust.custtypename));
            }
            holder.tvCustName.setText(StrUtil.nullToStr(cust.Name));
            holder.tvCustAddress.setText(StrUtil.nullToStr(cust.Address));
            holder.tvLastTitle.setText("上次拜访：");
            holder.tvLastTitle.setTextColor(getResources().getColor(R.color.color_text_main));
            holder.tvLastDate.setVisibility(View.VISIBLE);
            holder.tvLastDate.setText(StrUtil.nullToStr(cust.LastVisitDate));
            // A coordinate of exactly 0 on either axis counts as no location, and the row shows
            // the no-location icon and text instead of the distance from JuLi.
            if (cust.Longitude == 0 || cust.Latitude == 0) {
                holder.ivDistance.setImageResource(R.drawable.icon_no_latlon);
                holder.tvDistance.setText(R.string.title_no_latlon);
            } else {
                holder.ivDistance.setImageResource(R.drawable.distance);
                holder.tvDistance.setText(MapUtil.getJlStr(cust.JuLi));
            }

            // Row views are recycled, so each branch sets the visibility of both the status label
            // and the status icon. IsVisit 2 shows the icon, 0 shows the orange label, and any
            // other value shows neither.
            if (cust.IsVisit == 2) {
                holder.tvCustRight.setVisibility(View.GONE);
                holder.ivCustState.setVisibility(View.VISIBLE);
                holder.ivCustState.setImageResource(R.drawable.icon_visit_state_ybf);
            } else if (cust.IsVisit == 0) {
                holder.tvCustRight.setVisibility(View.VISIBLE);
                holder.tvCustRight.setText(R.string.jxz);
                holder.tvCustRight.setTextColor(getResources().getColor(R.color.white));
                holder.tvCustRight.setBackground(getResources().getDrawable(R.drawable.shape_round_corner_orange));
                holder.ivCustState.setVisibility(View.GONE);
            } else {
                holder.tvCustRight.setVisibility(View.GONE);
                holder.ivCustState.setVisibility(View.GONE);
            }

            // The WsName row appears only when iswholesaler equals 2 and WsName is non-empty;
            // every other case hides it.
            if (cust.iswholesaler == 2) {
                if (TextUtils.isEmpty(cust.WsName)) {
                    holder.llWs.setVisibility(View.GONE);
                } else {
                    holder.llWs.setVisibility(View.VISIBLE);
                    holder.tvWsName.setText(StrUtil.nullToStr(cust.WsName));
                }
            } else {
                holder.llWs.setVisibility(View.GONE);
            }

            // The fallback text is used only when both contact name and phone are empty. If just
            // one is present, it is shown with a space separator.
            if (TextUtils.isEmpty(cust.contactname) && TextUtils.isEmpty(cust.mobiletel)) {
                holder.tvContact.setText("暂无");
            } else {
                holder.tvContact.setText(StrUtil.nullToStr(cust.contactname) + " " + StrUtil.nullToStr(cust.mobiletel));
            }

            // Tapping the image opens customer detail with the action buttons hidden, under
            // request code 221. A RESULT_OK from there reloads the current tab.
            holder.ivCustIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 跳转客户详情界面
                    Bundle bundle = new Bundle();
                    bundle.putString("GUID", cust.GUID);
                    bundle.putString("CustomerID", cust.CustomerID);
                    bundle.putString("isFormal", cust.isFormal);
                    bundle.putBoolean("isBtnGone", true);
                    KhglSddetail fragment = new KhglSddetail();
                    openPageForResult(fragment, bundle, 221);
                }
            });
            // Click handlers are attached again on every bind, so a recycled row always carries
            // handlers for its current holder.
            setOnListtener(holder);
        }

        /**
         * The position is read from getLayoutPosition at click time, not captured at bind time, so
         * it follows the row's current place in the list. With no listener set, no click handlers
         * are attached, and a long click returns true to consume the event.
         */
        protected void setOnListtener(final RecyclerView.ViewHolder holder) {
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int pos = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemClick(holder.itemView, pos);
                    }
                });

                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        int pos = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder.itemView, pos);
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
         * Caches every row child view once per holder, so binding does no view lookups.
         */
        public class ContentViewHolder extends RecyclerView.ViewHolder {
            public TextView tvCustName, tvCustCode, tvCustType;
            public LinearLayout llWs;
            public TextView tvWsName;
            public ImageView ivCustIcon;
            public TextView tvCustRight;
            public TextView tvContact, tvCustAddress, tvLastTitle, tvLastDate;
            public ImageView ivDistance;
            public TextView tvDistance;
            public ImageView ivCustState;

            public ContentViewHolder(View itemView) {
                super(itemView);
                tvCustName = itemView.findViewById(R.id.tvCustName);
                tvCustCode = itemView.findViewById(R.id.tvCustCode);
                tvCustType = itemView.findViewById(R.id.tvCustType);
                llWs = itemView.findViewById(R.id.llWs);
                tvWsName = itemView.findViewById(R.id.tvWsName);
                ivCustIcon = itemView.findViewById(R.id.ivCustIcon);
                tvCustRight = itemView.findViewById(R.id.tvCustRight);
                tvContact = itemView.findViewById(R.id.tvContact);
                tvCustAddress = itemView.findViewById(R.id.tvCustAddress);
                tvLastTitle = itemView.findViewById(R.id.tvLastTitle);
                tvLastDate = itemView.findViewById(R.id.tvLastDate);
                ivDistance = itemView.findViewById(R.id.ivDistance);
                tvDistance = itemView.findViewById(R.id.tvDistance);
                ivCustState = itemView.findViewById(R.id.ivCustState);
            }
        }
    }

    /**
     * Sets status bar mode 1 through Utils when the fragment is shown, and onDestroyView sets mode
     * 2 when its view goes away.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Utils.initStatusBar(manageActivity, 1, false);
    }

    @Override
    public void onDestroyView() {
        Utils.initStatusBar(manageActivity, 2, false);
        super.onDestroyView();
    }

}
