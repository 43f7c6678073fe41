/*
 * Shows a field visit screen with two swipeable customer lists: tab 0 is sent to the server as
 * Type 0 and tab 1 as Type 1. Each list is loaded page by page from a report request that carries
 * the current coordinates, keyword, salesman filter, customer type filter and the Iswholesaler
 * switch. The field mType picks which page index, data list and adapter a load, refresh or
 * load-more acts on. Callers reset a tab by zeroing its page index and clearing its list before
 * calling initData, which appends each response to that list. Tapping a customer runs a chain:
 * check for unfinished visits, then GPS, then that a store photo exists, then an in-progress visit
 * lookup, then step loading, before a visit page opens. A photo taken from that chain is uploaded
 * and the list reloaded with isVisit set, which continues into the step lookup.
 */
package com.miterex.dms.ui.activity.gxzf;

import android.app.Activity;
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
import android.util.DisplayMetrics;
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
import com.miterex.dms.model.GxzfM1Model;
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
import com.miterex.dms.ui.activity.visit.SdVisitHistory;
import com.miterex.dms.ui.activity.visit.SdVisitStep;
import com.miterex.dms.ui.activity.visit.SdVisitTask;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.fragment.manage.FraManageActivity;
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
 * The fragment owns all state for both tabs; array fields are indexed by tab position, so index 0
 * is always the Type 0 list and index 1 the Type 1 list.
 */
public class GxVisitMain extends BaseFragment {
    // 布局
    private SwipeRefreshLayout[] swipes;
    private RecyclerView[] recyclerViews;
    /**
     * Page roots that the ViewPager adds and removes; each one holds the matching entries of
     * swipes, recyclerViews and emptyViews.
     */
    private RelativeLayout[] list_lay;
    /**
     * Shown instead of the tab's RecyclerView when that tab's list is empty after a load.
     */
    private View[] emptyViews;
    private PagerAdapter pageAdapter;
    private ViewPager viewPager;
    private RadioGroup group;
    private TextView tvKey;
    private LinearLayout llFilter, llSalesMan;
    private TextView tvAllNum, tvVisitNum;// 客户总数，已走访数
    private TextView tvTitleAll, tvTitleVisit;// 门店， 已走访
    private View footView;// 加载更多
    private TextView tvSalesMan, tvCustType, tvCz, tvSure;// 业务人员、类型、重置、确认
    private VerticalDrawerLayout drawerLayout;
    private ImageView ivClear, ivSwitch;
    private TextView tvHistory;

    /**
     * Each adapter keeps a reference to the list it was built with, so adding to or clearing
     * datas1 or datas2 changes what it shows once notifyDataSetChanged is called.
     */
    private SdRecycleAdapter planInAdapter, planOutAdapter;
    /**
     * These lists are created once in initView and never replaced, only cleared and refilled,
     * because the adapters keep the original list objects.
     */
    private List<CustomerData> datas1, datas2;// 1计划内，2计划外
    private View root;
    /**
     * Both stay 0.0 until a location callback fires, and that value is sent as-is in every request
     * made before a fix arrives.
     */
    private double latitude, longitude;// 纬度，经度
    /**
     * Each is raised by one step by its tab's load-more listener and reset to 0 whenever that tab
     * is refreshed, switched to or filtered.
     */
    private int mPageIndex1 = 0, mPageIndex2 = 0;// 页码，计划内0，1计划外
    /**
     * mType is the index of the selected page; mCheckType is the other tab's type, set just before
     * the background request that loads that tab's first page for the visit check.
     */
    private int mType = 0, mCheckType;// 0 计划内 1 计划外
    private BaiduLocationUtil6 util6;

    // 筛选
    private boolean Iswholesaler;// 主渠道
    /**
     * Both choice lists stay null until getCustTypeData gets a non-empty table. After a chooser
     * returns, each is replaced by the returned list so the checked flags carry over to the next
     * time the chooser opens.
     */
    private List<BaseValue> custTypeList;
    private List<BaseValue> saleManList;
    /**
     * The id strings are comma-joined ids of the checked entries and go straight into the request;
     * the name strings are only for display.
     */
    private String salesManIdStr, salesManNameStr, custTypeIdStr, custTypeNameStr;

    /**
     * Holds the most recent initData response for whichever tab made it; both load-more listeners
     * read IsNextPage from its first Table row.
     */
    private VisitCustomerModel visitCustomerModel;
    /**
     * Set on every item tap and read later by goVisit, initVisitTask and the photo upload, so
     * those calls act on the last customer tapped.
     */
    private CustomerData selectCust;
    /**
     * True when the config value isCheckoutVisit is the string "0"; in that case the item click
     * handlers skip the unfinished-visit check entirely.
     */
    private boolean isCheckoutVisit;// true不校验走访 false校验

    /**
     * Registers the fully qualified class name as this page's name with the base fragment.
     */
    public GxVisitMain() {
        setPageName(this.getClass().getName());
    }

    /**
     * The root view is inflated only once and reused across view recreations; initView and
     * listener still run on every call, so widgets and listeners are bound again each time.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.sd_visit_main, null);
        } else {
            // A View can have only one parent, so a reused root must be detached from its previous
            // container before it is returned again.
            ViewGroup vg = (ViewGroup) root.getParent();
            if (vg != null) {
                vg.removeView(root);
            }
        }

        // An empty click listener makes the root clickable, so touches on blank areas are consumed
        // here and do not reach views behind the fragment.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        setBtnBack(root);
        TextView txtTop = (TextView) root.findViewById(R.id.txtTop);
        txtTop.setText("跟线走访");
        // The comparison is written as a constant equals call, so a null config value gives false
        // instead of throwing.
        isCheckoutVisit =  ("0".equals(ConfigData.getConfigValue("isCheckoutVisit")));
        // The wholesaler switch is reset to on each time the view is created, while the switch
        // icon set in the layout is left as it is.
        Iswholesaler = true;
        // Starts an asynchronous request whose results arrive later, so the chooser lists may
        // still be null when the filter drawer first opens.
        getCustTypeData();

        // initView must run before listener, because listener attaches handlers to the widgets and
        // adapters that initView creates.
        initView();
        listener();
        return root;
    }

    /**
     * Finds the widgets, builds one list page per radio button, connects the tabs to the pager,
     * and then starts either location or an immediate first load.
     */
    private void initView() {
        ivClear = (ImageView) root.findViewById(R.id.ivClear);
        footView = root.findViewById(R.id.footView);
        llSalesMan = (LinearLayout) root.findViewById(R.id.llSalesMan);
        llSalesMan.setVisibility(View.VISIBLE);
        tvSalesMan = (TextView) root.findViewById(R.id.tvSalesMan);

        drawerLayout = (VerticalDrawerLayout) root.findViewById(R.id.drawerLayout);
        tvCustType = (TextView) root.findViewById(R.id.tvCustType);
        tvCz = (TextView) root.findViewById(R.id.tvCz);
        tvSure = (TextView) root.findViewById(R.id.tvSure);
        ivSwitch = (ImageView) root.findViewById(R.id.ivSwitch);

        tvHistory = (TextView) root.findViewById(R.id.txtTop2);
        tvHistory.setText(getResources().getString(R.string.zfxq));

        group = (RadioGroup) root.findViewById(R.id.group);
        viewPager = (ViewPager) root.findViewById(R.id.viewpage);
        // The arrays are sized from the radio group, but later code uses indexes 0 and 1 directly,
        // so the layout needs at least two radio buttons.
        recyclerViews = new RecyclerView[group.getChildCount()];
        list_lay = new RelativeLayout[group.getChildCount()];
        swipes = new SwipeRefreshLayout[group.getChildCount()];
        emptyViews = new View[group.getChildCount()];
        for (int j = 0; j < list_lay.length; j++) {
            // Every page is inflated from the same list layout; only the adapter given to it below
            // tells the two pages apart.
            list_lay[j] = (RelativeLayout) View.inflate(manageActivity, R.layout.sdvisit_list, null);

            recyclerViews[j] = (RecyclerView) list_lay[j].findViewById(R.id.list);
            recyclerViews[j].setLayoutManager(new RecyclerLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            swipes[j] = (SwipeRefreshLayout) list_lay[j].findViewById(R.id.swipe);
            swipes[j].setProgressBackgroundColorSchemeResource(android.R.color.white);
            swipes[j].setColorSchemeResources(R.color.refresh_color1, R.color.refresh_color2, R.color.refresh_color3);
            emptyViews[j] = list_lay[j].findViewById(R.id.empty);
        }

        tvKey = (TextView) root.findViewById(R.id.tvKey);
        llFilter = (LinearLayout) root.findViewById(R.id.llFilter);
        tvAllNum = (TextView) root.findViewById(R.id.tvAllNum);
        tvVisitNum = (TextView) root.findViewById(R.id.tvVisitNum);
        tvTitleAll = (TextView) root.findViewById(R.id.tvTitleAll);
        tvTitleVisit = (TextView) root.findViewById(R.id.tvTitleVisit);

        // The lists are created here before the adapters so that each adapter is built around the
        // list that later loads will fill.
        datas1 = new ArrayList<CustomerData>();
        datas2 = new ArrayList<CustomerData>();
        planInAdapter = new SdRecycleAdapter(datas1);
        planOutAdapter = new SdRecycleAdapter(datas2);
        recyclerViews[0].setAdapter(planInAdapter);
        recyclerViews[1].setAdapter(planOutAdapter);

        // The pager serves the prebuilt page roots instead of creating views; instantiateItem
        // returns the view itself, which is why isViewFromObject can compare by identity.
        pageAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return recyclerViews.length;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(list_lay[position]);
                return list_lay[position];
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(list_lay[position]);
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }
        };

        viewPager.setAdapter(pageAdapter);
        // Selecting a radio button moves the pager to the button's index. Together with
        // onPageSelected this keeps button and page in step, and the nested call only sets the
        // page that is already current.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < group.getChildCount(); i++) {
                    if (checkedId == group.getChildAt(i).getId()) {
                        viewPager.setCurrentItem(i, true);
                        break;
                    }
                }
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            // Runs on each page change, whether by swipe or by radio button. It resets the newly
            // selected tab to page 0 with an empty list and loads it again, so switching tabs
            // always fetches fresh data.
            @Override
            public void onPageSelected(int index) {
                ((RadioButton) group.getChildAt(index)).setChecked(true);
                // mType must be updated before initData, because initData reads it to choose the
                // page index, the Type parameter and the list that receives the rows.
                mType = index;
                if (mType == 0) {
                    mPageIndex1 = 0;
                    if (datas1 != null)
                        datas1.clear();
                    planInAdapter.notifyDataSetChanged();
                    tvTitleAll.setText("计划内客户");
                    tvTitleVisit.setText("家，已走访");
                } else {
                    mPageIndex2 = 0;
                    if (datas2 != null)
                        datas2.clear();
                    planOutAdapter.notifyDataSetChanged();
                    tvTitleAll.setText("计划外客户");
                    tvTitleVisit.setText("家，已走访");
                }
                initData(false, false);
            }
        });

        ((RadioButton) group.getChildAt(mType)).setChecked(true);
        tvTitleAll.setText("计划内客户");
        tvTitleVisit.setText("家，已走访");

        // A normal location fix stores the coordinates and reloads the current tab from page 0 so
        // distances reflect the new position; the timed callback only stores them, and the next
        // request picks them up.
        BaiduLocationUtil6.ListenCallBack back = new BaiduLocationUtil6.ListenCallBack() {
            @Override
            public void callBackOk(BaiduLocationUtil6 baiduLocationUtil, BDLocation bdLocation) {
                latitude = bdLocation.getLatitude();
                longitude = bdLocation.getLongitude();
                freshTabData();
                super.callBackOk(baiduLocationUtil, bdLocation);
            }

            @Override
            public void callBackTimeOk(BaiduLocationUtil6 baiduLocationUtil, BDLocation bdLocation) {
                latitude = bdLocation.getLatitude();
                longitude = bdLocation.getLongitude();
                super.callBackTimeOk(baiduLocationUtil, bdLocation);
            }
        };

        // With GPS off no location is requested, and the first page is loaded right away with
        // whatever coordinates the fields hold, 0.0 on a fresh fragment.
        if (gpsIsOpen()) {
            util6 = new BaiduLocationUtil6(getActivity(), back);
            util6.startLocation();
        } else {
            initData(false, false);
        }
    }

    // 获取客户类型、业务人员
    private void getCustTypeData() {
        String url = DMSGlobalService.getAPIPageDownload(manageActivity);
        TableModel[] listTable = new TableModel[]{new TableModel("Bas_CustType"),
                new TableModel("Down_ManagerUserList")};
        BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(listTable);
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(reqModel);
        Log.i("ok", "body:" + body);
        DMSAsynTask task = DMSAsynTask.create(getActivity());
        // Runs quietly without a loading dialog, since the user is not waiting on this data.
        task.setShow(false);
        task.addLoginComm().setParameter(url).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
            public void processing(DataResult dataResult) {
                // Errors are checked at three levels: isResult false is a client-side failure,
                // isResult2 false is a server-side failure, and Model.isResult false carries the
                // server's error message; each shows a toast.
                if (dataResult.isResult()) {
                    DMSGlobalService.jsonToObj(dataResult, new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType());
                    BaseResModel<BaseModel> Model = (BaseResModel<BaseModel>) dataResult.getDatas();
                    if (dataResult.isResult2()) {
                        if (Model.isResult()) {
                            List<BaseCustType> custTypeM = Model.getData().getBas_CustType();
                            List<GxzfM1Model> salesManM = Model.getData().getDown_ManagerUserList();

                            // A list is only replaced when the table has rows, so an empty
                            // response leaves the field null and the chooser listeners show a
                            // nothing-to-choose toast.
                            if (custTypeM != null && custTypeM.size() > 0) {
                                custTypeList = new ArrayList<>();
                                for (int i = 0; i < custTypeM.size(); i++) {
                                    BaseCustType custTypeModel = custTypeM.get(i);
                                    BaseValue baseValue = new BaseValue();
                                    baseValue.id = custTypeModel.CustTypeID;
                                    baseValue.name = custTypeModel.CustTypeName;
                                    custTypeList.add(baseValue);
                                }
                            }

                            if (salesManM != null && salesManM.size() > 0) {
                                saleManList = new ArrayList<>();
                                for (int i = 0; i < salesManM.size(); i++) {
                                    GxzfM1Model salesManModel = salesManM.get(i);
                                    BaseValue baseValue = new BaseValue();
                                    baseValue.id = salesManModel.getUserID();
                                    baseValue.name = salesManModel.getUserName();
                                    saleManList.add(baseValue);
                                }
                            }

                        } else {// 服务端返回的错误码
                            String msg = Model.getErrorMsg();
                            DialogUtil.showToast(msg);
                        }
                    } else {
                        DialogUtil.showToast(dataResult.getInfo());// 服务端返回的错误提示
                    }
                } else {// "客户端的"错误提示
                    String msg = dataResult.getInfo();
                    DialogUtil.showToast(msg);
                }
            }

            public void doInBackground(DataResult paramDataResult) {
            }
        }).execute("");
    }

    /**
     * Loads one page of the current tab and appends it to that tab's list, so a fresh load needs
     * the caller to zero the page index and clear the list first. isVisit true continues into
     * initVisitTask after the rows are shown, and hideLoading true suppresses the loading dialog,
     * as refresh and load-more do.
     */
    private void initData(final boolean isVisit, final boolean hideLoading) {
        // The keyword comes from the search label text, so whatever the label shows is what gets
        // filtered on.
        String name = tvKey.getText().toString();

        String url = DMSGlobalService.getAPIDownLoadReport(manageActivity);
        TableModel[] listTable = new TableModel[]{new TableModel("Down_SFA_DailyRoute_Detail_GX_OnLine20")
                .addParams("SalesmanID", StrUtil.nullToStr(salesManIdStr))
                .addParams("Longitude", longitude)
                .addParams("Latitude", latitude)
                .addParams("PageIndex", mType == 0 ? mPageIndex1 : mPageIndex2)
                .addParams("Type", mType)
                .addParams("KeyName", StrUtil.nullToStr(name))
                .addParams("CustType", StrUtil.nullToStr(custTypeIdStr))
                .addParams("Iswholesaler", (Iswholesaler ? 0 : 1))};

        BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(listTable);
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(reqModel);
        Log.i("ok", "body：" + body);

        DMSAsynTask task = DMSAsynTask.create(getActivity());
        task.setShow(!hideLoading);
        task.addLoginComm().setParameter(url).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
            public void processing(final DataResult dataResult) {
                // Any response, success or failure, closes the filter drawer, so tapping the
                // confirm button needs no close logic of its own for slow loads.
                if (drawerLayout != null)
                    drawerLayout.closeDrawer();

                // The load-more footer shown by the scroll listeners is hidden as soon as a
                // response arrives, whatever its outcome.
                footView.setVisibility(View.GONE);
                if (dataResult.isResult()) {
                    DMSGlobalService.jsonToObj(dataResult, new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType());
                    BaseResModel<BaseModel> Model = (BaseResModel<BaseModel>) dataResult.getDatas();
                    if (dataResult.isResult2()) {
                        if (Model.isResult()) {
                            // Overwritten on every successful load, so IsNextPage for load-more
                            // always reflects the last page fetched by either tab.
                            visitCustomerModel = Model.getData().getDown_SFA_DailyRoute_Detail_GX_OnLine20();
                            List<VisitCustomerModel.PageModel> pageModelList = visitCustomerModel.Table;
                            if (pageModelList != null && pageModelList.size() > 0) {
                                // The first Table row carries the totals for the header; if Table
                                // is empty the previous counts stay on screen.
                                tvAllNum.setText(StrUtil.nullToStr(pageModelList.get(0).TotalCount));
                                tvVisitNum.setText(StrUtil.nullToStr(pageModelList.get(0).VisitCount));
                            }

                            List<CustomerData> visitList = visitCustomerModel.Table1;
                            if (visitList != null && visitList.size() > 0) {
                                // Rows are appended, never merged, so the list grows page by page;
                                // mType is read when the response arrives.
                                if (mType == 0) {
                                    datas1.addAll(visitList);
                                } else {
                                    datas2.addAll(visitList);
                                }
                            }

                            // Shows the empty view when the list is still empty after the append,
                            // and otherwise shows the RecyclerView and refreshes it.
                            if (mType == 0) {
                                if (datas1 != null && datas1.size() != 0) {
                                    emptyViews[0].setVisibility(View.GONE);
                                    recyclerViews[0].setVisibility(View.VISIBLE);
                                    planInAdapter.notifyDataSetChanged();
                                } else {
                                    emptyViews[0].setVisibility(View.VISIBLE);
                                    recyclerViews[0].setVisibility(View.GONE);
                                }
                            } else {
                                if (datas2 != null && datas2.size() != 0) {
                                    emptyViews[1].setVisibility(View.GONE);
                                    recyclerViews[1].setVisibility(View.VISIBLE);
                                    planOutAdapter.notifyDataSetChanged();
                                } else {
                                    emptyViews[1].setVisibility(View.VISIBLE);
                                    recyclerViews[1].setVisibility(View.GONE);
                                }

                            }

                            // Set only by the photo upload callback, so a customer who just got a
                            // store photo goes straight on to step selection.
                            if (isVisit) {
                                initVisitTask();
                            }
                        } else {// 服务端返回的错误码
                            String msg = Model.getErrorMsg();
                            DialogUtil.showToast(msg);
                        }
                    } else {
                        DialogUtil.showToast(dataResult.getInfo());// 服务端返回的错误提示
                    }
                } else {// "客户端的"错误提示
                    String msg = dataResult.getInfo();
                    DialogUtil.showToast(msg);
                }
            }

            // When the current tab is on its first page, this starts a second request that reloads
            // the other tab's first page without filters. Both lists then hold current rows for
            // the unfinished-visit check that item taps run across both tabs.
            public void doInBackground(DataResult dataResult) {
                // 首页时另取另一类型的列表，供走访前检查
                if ((mType == 0 && mPageIndex1 == 0) || (mType == 1 && mPageIndex2 == 0)) {
                    // The inner conditions repeat the outer one only to pick the opposite type:
                    // Type 0 on page 0 gives mCheckType 1, and Type 1 on page 0 gives mCheckType
                    // 0.
                    if (mType == 0 && mPageIndex1 == 0) {
                        mCheckType = 1;
                    } else if (mType == 1 && mPageIndex2 == 0) {
                        mCheckType = 0;
                    }
                    // The value is copied into a final local so the nested callback sees the type
                    // chosen now, even if mCheckType changes before the response arrives.
                    final int checkType = mCheckType;
                    String url = DMSGlobalService.getAPIDownLoadReport(manageActivity);
                    // Salesman, keyword and customer type are sent empty and Iswholesaler is left
                    // out, so the other tab is loaded without the user's filters.
                    TableModel[] listTable = new TableModel[]{new TableModel("Down_SFA_DailyRoute_Detail_GX_OnLine20")
                            .addParams("SalesmanID", "")
                            .addParams("Longitude", longitude)
                            .addParams("Latitude", latitude)
                            .addParams("PageIndex", 0)
                            .addParams("Type", checkType)
                            .addParams("KeyName", StrUtil.nullToStr(""))
                            .addParams("CustType", "")};

                    BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(listTable);
                    Gson gson = new GsonBuilder().create();
                    String body = gson.toJson(reqModel);
                    Log.i("ok", "body1：" + body);

                    DMSAsynTask task = DMSAsynTask.create(getActivity());
                    // Runs quietly, since it only supports the visit check and the user did not
                    // ask for it.
                    task.setShow(false);
                    task.addLoginComm().setParameter(url).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
                        public void processing(final DataResult dataResult) {
                            if (dataResult.isResult()) {
                                DMSGlobalService.jsonToObj(dataResult, new TypeToken<BaseResModel<BaseModel>>() {
                                }.getType());
                                BaseResModel<BaseModel> Model = (BaseResModel<BaseModel>) dataResult.getDatas();
                                if (dataResult.isResult2()) {
                                    if (Model.isResult()) {
                                        VisitCustomerModel visitCustomerModel = Model.getData().getDown_SFA_DailyRoute_Detail_GX_OnLine20();
                                        List<CustomerData> listModels = visitCustomerModel.Table1;
                                        // The other tab's list is replaced, not appended, so it
                                        // holds only this first page; any error in this request is
                                        // dropped without a toast.
                                        if (checkType == 1) {
                                            if (datas2 != null)
                                                datas2.clear();
                                            if (listModels != null)
                                                datas2.addAll(listModels);
                                            planOutAdapter.notifyDataSetChanged();
                                        } else {
                                            if (datas1 != null)
                                                datas1.clear();
                                            if (listModels != null)
                                                datas1.addAll(listModels);
                                            planInAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            }
                        }

                        public void doInBackground(DataResult paramDataResult) {
                        }
                    }).execute("");
                }
            }
        }).execute("");
    }

    /**
     * Attaches every click, scroll, item and refresh handler; it relies on initView having built
     * the widgets, arrays and adapters.
     */
    private void listener() {
        tvKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the keyword search page with the current text; the result comes back in
                // onActivityResult as request 1001 with result code 100.
                KeySearchMain searchMain = new KeySearchMain();
                Bundle bundle = new Bundle();
                bundle.putString("keyValue", StrUtil.nullToStr(tvKey.getText()));
                bundle.putString("moduleId", "khbf");
                openPageForResult(searchMain, bundle, 1001);
            }
        });

        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the keyword hides the clear icon and reloads the current tab from page
                // 0.
                ivClear.setVisibility(View.GONE);
                tvKey.setText("");
                freshTabData();
            }
        });

        tvHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdVisitHistory history = new SdVisitHistory();
                Bundle bundle = new Bundle();
                // Opens the visit history page with titleTop set to 2.
                bundle.putInt("titleTop", 2);
                openPage(history, bundle);
            }
        });

        llFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterPopu();
            }
        });

        tvSalesMan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chooser opens only if getCustTypeData filled the list; isSingle false allows
                // several salesmen, and the choice returns as request 826.
                if (saleManList != null && saleManList.size() > 0) {
                    ValueChooseMain valueChooseMain = new ValueChooseMain();
                    Bundle bundle = new Bundle();
                    bundle.putString("valueTitle", "选择业务员");
                    bundle.putSerializable("valueList", (Serializable) saleManList);
                    bundle.putBoolean("isSingle", false);
                    openPageForResult(valueChooseMain, bundle, 826);
                } else {
                    DialogUtil.showToast("暂无可供选择的业务员");
                }
            }
        });

        tvCustType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow for customer types, returned as request 827.
                if (custTypeList != null && custTypeList.size() > 0) {
                    ValueChooseMain valueChooseMain = new ValueChooseMain();
                    Bundle bundle = new Bundle();
                    bundle.putString("valueTitle", "选择客户类型");
                    bundle.putSerializable("valueList", (Serializable) custTypeList);
                    bundle.putBoolean("isSingle", false);
                    openPageForResult(valueChooseMain, bundle, 827);
                } else {
                    DialogUtil.showToast("暂无可供选择的客户类型");
                }
            }
        });

        ivSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only flips the flag and its icon; the list is not reloaded until the confirm
                // button or another reload sends the new value.
                Iswholesaler = !Iswholesaler;
                if (Iswholesaler)
                    ivSwitch.setImageResource(R.drawable.icon_switch_on);
                else
                    ivSwitch.setImageResource(R.drawable.icon_switch_off);
            }
        });

        tvCz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset clears all drawer filters: checked flags, id and name strings, and the
                // switch, then reloads. The search keyword is left as it is.
                drawerLayout.closeDrawer();

                // The checked flags are cleared on the stored lists themselves, because the
                // choosers receive these same lists and would otherwise show old ticks.
                if (custTypeList != null && custTypeList.size() > 0) {
                    for (int i = 0; i < custTypeList.size(); i++) {
                        BaseValue m1 = custTypeList.get(i);
                        m1.isChecked = false;
                    }
                }
                custTypeIdStr = "";
                custTypeNameStr = "";
                tvCustType.setText(StrUtil.nullToStr(custTypeNameStr));

                Iswholesaler = true;
                ivSwitch.setImageResource(R.drawable.icon_switch_on);

                if (saleManList != null && saleManList.size() > 0) {
                    for (int i = 0; i < saleManList.size(); i++) {
                        BaseValue m2 = saleManList.get(i);
                        m2.isChecked = false;
                    }
                }
                salesManIdStr = "";
                salesManNameStr = "";
                tvSalesMan.setText(StrUtil.nullToStr(salesManNameStr));
                freshTabData();
            }
        });

        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chosen filters are already stored by onActivityResult, so confirming only closes
                // the drawer and reloads page 0 with them.
                drawerLayout.closeDrawer();
                freshTabData();
            }
        });

        // Loads the next page when scrolling stops with the last item fully visible, the last
        // scroll moved downward, and the last response reported IsNextPage 1. Example: 20 rows,
        // last fully visible position 19 equals 20 - 1, so page 1 is requested.
        recyclerViews[0].setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Records the direction of the latest scroll so that a stop at the bottom after an
            // upward scroll does not trigger a load.
            boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // 当不滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 获取最后一个完全显示的item位置
                    int lastVisibleItemPosition = manager.findLastCompletelyVisibleItemPosition();
                    int itemCount = manager.getItemCount();
                    // 判断是否滚动到底部，并且是向下滚动
                    if (lastVisibleItemPosition == (itemCount - 1) && isSlidingToLast) {
                        if (visitCustomerModel != null && visitCustomerModel.Table != null && visitCustomerModel.Table.size() > 0 && visitCustomerModel.Table.get(0).IsNextPage == 1) {
                            footView.setVisibility(View.VISIBLE);
                            // The page index is raised before the request, and initData reads it
                            // to ask for the next page and appends the rows.
                            mPageIndex1++;
                            initData(false, true);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // onScrolled reports positive dy for downward movement; zero or upward movement
                // clears the flag.
                if (dy > 0) {
                    // 大于0表示，正在向下滚动
                    isSlidingToLast = true;
                } else {
                    // 小于等于0 表示停止或向上滚动
                    isSlidingToLast = false;
                }
            }
        });

        // Same load-more rule for tab 1, raising mPageIndex2 instead.
        recyclerViews[1].setOnScrollListener(new RecyclerView.OnScrollListener() {
            boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // 当不滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 获取最后一个完全显示的item位置
                    int lastVisibleItemPosition = manager.findLastCompletelyVisibleItemPosition();
                    int itemCount = manager.getItemCount();
                    // 判断是否滚动到底部，并且是向下滚动
                    if (lastVisibleItemPosition == (itemCount - 1) && isSlidingToLast) {
                        if (visitCustomerModel != null && visitCustomerModel.Table != null && visitCustomerModel.Table.size() > 0 && visitCustomerModel.Table.get(0).IsNextPage == 1) {
                            footView.setVisibility(View.VISIBLE);
                            // The tab 1 page index is raised before the request so initData asks
                            // for the next Type 1 page.
                            mPageIndex2++;
                            initData(false, true);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) {
                    // 大于0表示，正在向下滚动
                    isSlidingToLast = true;
                } else {
                    // 小于等于0 表示停止或向上滚动
                    isSlidingToLast = false;
                }
            }
        });

        // A tap on tab 0 opens the visit flow at once when the check is off or the tapped customer
        // has IsVisit 0. Otherwise it refuses if any loaded customer in either list still has
        // IsVisit 0. Example: with A at IsVisit 2 and B at IsVisit 0, tapping A shows the toast
        // and tapping B proceeds.
        planInAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position comes from the holder's layout position at click time and indexes
                // straight into datas1.
                selectCust = datas1.get(position);
                if (selectCust == null) {
                    return;
                }
                if(isCheckoutVisit){
                    goVisit();
                }else{
                    if (selectCust.IsVisit == 0) {
                        goVisit();
                    } else {
                        boolean isGoVisit = true;
                        // Only rows already loaded into the two lists are checked, so customers on
                        // pages not yet fetched are not considered here.
                        for (int i = 0; i < datas1.size(); i++) {
                            CustomerData customerData = datas1.get(i);
                            if (customerData.IsVisit == 0) {
                                Toast.makeText(manageActivity, R.string.ts_no_visit, Toast.LENGTH_SHORT).show();
                                isGoVisit = false;
                                break;
                            }
                        }
                        // The other tab's list is checked only if this tab passed, so at most one
                        // toast is shown.
                        if (isGoVisit) {
                            for (int j = 0; j < datas2.size(); j++) {
                                CustomerData customerData = datas2.get(j);
                                if (customerData.IsVisit == 0) {
                                    Toast.makeText(manageActivity, R.string.ts_no_visit, Toast.LENGTH_SHORT).show();
                                    isGoVisit = false;
                                    break;
                                }
                            }
                        }
                        if (isGoVisit) {
                            goVisit();
                        }
                    }
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

        // Mirror of the tab 0 handler: it checks datas2 first, then datas1.
        planOutAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The tapped position indexes straight into datas2, the list this adapter was
                // built with.
                selectCust = datas2.get(position);
                if (selectCust == null) {
                    return;
                }
                if(isCheckoutVisit){
                    goVisit();
                }else{
                    if (selectCust.IsVisit == 0) {
                        goVisit();
                    } else {
                        boolean isGoVisit = true;
                        for (int i = 0; i < datas2.size(); i++) {
                            CustomerData customerData = datas2.get(i);
                            if (customerData.IsVisit == 0) {
                                Toast.makeText(manageActivity, R.string.ts_no_visit, Toast.LENGTH_SHORT).show();
                                isGoVisit = false;
                                break;
                            }
                        }
                        if (isGoVisit) {
                            for (int j = 0; j < datas1.size(); j++) {
                                CustomerData customerData = datas1.get(j);
                                if (customerData.IsVisit == 0) {
                                    Toast.makeText(manageActivity, R.string.ts_no_visit, Toast.LENGTH_SHORT).show();
                                    isGoVisit = false;
                                    break;
                                }
                            }
                        }
                        if (isGoVisit) {
                            goVisit();
                        }
                    }
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

        // Pull-to-refresh resets tab 0 to page 0 and reloads without the loading dialog.
        swipes[0].setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPageIndex1 = 0;
                if (datas1 != null)
                    datas1.clear();
                planInAdapter.notifyDataSetChanged();
                initData(false, true);

                // The spinner is stopped after a fixed 1500 ms, not when the response arrives, so
                // it can vanish before slow data shows or linger after fast data.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        swipes[0].setRefreshing(false);// 设置不刷新显示动画
                    }
                }, 1500);
            }
        });

        // Same refresh for tab 1 with its own page index, list and adapter.
        swipes[1].setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPageIndex2 = 0;
                if (datas2 != null)
                    datas2.clear();
                planOutAdapter.notifyDataSetChanged();
                initData(false, true);

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        swipes[1].setRefreshing(false);// 设置不刷新显示动画
                    }
                }, 1500);
            }
        });
    }

    /**
     * Restarts the current tab from page 0 with an empty list and the loading dialog. Location
     * fixes, search, filter changes and most returning pages use it.
     */
    private void freshTabData() {
        if (mType == 0) {
            mPageIndex1 = 0;
            if (datas1 != null)
                datas1.clear();
            planInAdapter.notifyDataSetChanged();
        } else {
            mPageIndex2 = 0;
            if (datas2 != null)
                datas2.clear();
            planOutAdapter.notifyDataSetChanged();
        }
        initData(false, false);
    }

    /**
     * Toggles the filter drawer: it closes the drawer if open and opens it otherwise.
     */
    private void showFilterPopu() {
        if (drawerLayout.isDrawerOpen()) {
            drawerLayout.closeDrawer();
        } else {
            drawerLayout.openDrawerView();
        }
    }

    // 判断前置检查
    private void checkGoVisit(final int type) {
        String url = DMSGlobalService.getAPIDownLoadReport(manageActivity);
        TableModel[] listTable = new TableModel[]{new TableModel("Down_SFA_DailyRoute_Detail_GX_OnLine20")
                .addParams("SalesmanID", "")
                .addParams("Longitude", longitude)
                .addParams("Latitude", latitude)
                .addParams("PageIndex", 0)
                .addParams("Type", type)
                .addParams("KeyName", StrUtil.nullToStr(""))
                .addParams("CustType", "")};

        BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(listTable);
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(reqModel);
        Log.i("ok", "body：" + body);

        DMSAsynTask task = DMSAsynTask.create(getActivity());
        task.setShow(false);
        task.addLoginComm().setParameter(url).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
            public void processing(final DataResult dataResult) {
                if (dataResult.isResult()) {
                    DMSGlobalService.jsonToObj(dataResult, new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType());
                    BaseResModel<BaseModel> Model = (BaseResModel<BaseModel>) dataResult.getDatas();
                    if (dataResult.isResult2()) {
                        if (Model.isResult()) {
                            VisitCustomerModel visitCustomerModel = Model.getData().getDown_SFA_DailyRoute_Detail_GX_OnLine20();
                            List<CustomerData> listModels = visitCustomerModel.Table1;
                            boolean isGoVisit = true;
                            // An empty or missing list leaves isGoVisit true, so no rows means the
                            // visit may proceed.
                            if (listModels != null && listModels.size() > 0) {
                                for (int i = 0; i < listModels.size(); i++) {
                                    CustomerData model = listModels.get(i);
                                    if (model.IsVisit == 0) {
                                        Toast.makeText(manageActivity, StrUtil.nullToStr(model.Name) + getResources().getString(R.string.tips_check_zf), Toast.LENGTH_SHORT).show();
                                        isGoVisit = false;
                                        break;
                                    }
                                }
                            }
                            Log.i("ok", "isGoVisit:" + isGoVisit);
                            if (isGoVisit)
                                goVisit();
                        } else {// 服务端返回的错误码
                            String msg = Model.getErrorMsg();
                            DialogUtil.showToast(msg);
                        }
                    } else {
                        DialogUtil.showToast(dataResult.getInfo());// 服务端返回的错误提示
                    }
                } else {// "客户端的"错误提示
                    String msg = dataResult.getInfo();
                    DialogUtil.showToast(msg);
                }
            }

            public void doInBackground(DataResult paramDataResult) {
            }
        }).execute("");
    }

    // 走访
    private void goVisit() {
        // With GPS off, a dialog offers the system location settings, opened as request 1315; the
        // visit is not started in this path.
        if (!gpsIsOpen()) {
            AlertDialog.Builder builder0 = new AlertDialog.Builder(manageActivity);
            View diaView0 = View.inflate(manageActivity, R.layout.shrew_exit_dialog, null);
            builder0.setView(diaView0);
            builder0.setCancelable(true);
            final AlertDialog dialog0 = builder0.create();
            dialog0.show();

            // 确定和取消按钮
            TextView tvContent = (TextView) diaView0.findViewById(R.id.tvContent);
            tvContent.setText(R.string.ts_check_gps);

            TextView btn_ok = (TextView) diaView0.findViewById(R.id.btn_ok);
            TextView btn_cancel = (TextView) diaView0.findViewById(R.id.btn_cancel);
            btn_ok.setText("去开启");
            btn_cancel.setText("取消");
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog0.cancel();
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, 1315);
                }
            });

            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog0.cancel();
                }
            });
        } else {
            // A customer without a store photo must get one first; choosing photo starts the
            // camera through the host activity, and the picture is handled in onActivityResult
            // under request 101.
            if (selectCust.BigIcon == null || selectCust.BigIcon.length() == 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(manageActivity);
                View diaView = View.inflate(manageActivity, R.layout.shrew_exit_dialog, null);
                builder.setView(diaView);
                builder.setCancelable(true);
                final AlertDialog dialog = builder.create();
                dialog.show();

                // 确定和取消按钮
                TextView tvContent = (TextView) diaView.findViewById(R.id.tvContent);
                tvContent.setText(R.string.must_photo4);

                TextView btn_ok = (TextView) diaView.findViewById(R.id.btn_ok);
                TextView btn_cancel = (TextView) diaView.findViewById(R.id.btn_cancel);
                btn_cancel.setText(R.string.cancel);
                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });

                btn_ok.setText(R.string.photo);
                btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        manageActivity.takePhoto();
                    }
                });
            } else {
                String url = DMSGlobalService.getAPIPageDownload(manageActivity);
                // Asks the server for visits already in progress for this customer.
                TableModel[] listTable = new TableModel[]{new TableModel("Down_SFA_Visit_InProgress").addParams("CustomerID", selectCust.CustomerID)};

                BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(listTable);
                Gson gson = new GsonBuilder().create();
                String body = gson.toJson(reqModel);
                Log.i("ok", "body：" + body);

                DMSAsynTask task = DMSAsynTask.create(getActivity());
                task.addLoginComm().setParameter(url).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
                    public void processing(final DataResult dataResult) {
                        if (dataResult.isResult()) {
                            DMSGlobalService.jsonToObj(dataResult, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());
                            BaseResModel<BaseModel> Model = (BaseResModel<BaseModel>) dataResult.getDatas();
                            if (dataResult.isResult2()) {
                                if (Model.isResult()) {
                                    List<VisitTaskInProgress> history = Model.getData().getDown_SFA_Visit_InProgress();
                                    // The first in-progress entry's step and visit ids reopen that
                                    // visit as request 627, so an interrupted visit continues
                                    // instead of starting a second one.
                                    if (history != null && history.size() > 0) {
                                        SdVisitTask sdVisitTask = new SdVisitTask();
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("customer", selectCust);
                                        bundle.putString("stepId", history.get(0).StepID);
                                        bundle.putString("visitId", history.get(0).VisitID);
                                        bundle.putInt("VisitType", 2);
                                        openPageForResult(sdVisitTask, bundle, 627);
                                    } else {
                                        // With nothing in progress, the flow moves on to picking
                                        // visit steps.
                                        initVisitTask();
                                    }
                                } else {// 服务端返回的错误码
                                    String msg = Model.getErrorMsg();
                                    DialogUtil.showToast(msg);
                                }
                            } else {
                                DialogUtil.showToast(dataResult.getInfo());// 服务端返回的错误提示
                            }
                        } else {// "客户端的"错误提示
                            String msg = dataResult.getInfo();
                            DialogUtil.showToast(msg);
                        }
                    }

                    public void doInBackground(DataResult paramDataResult) {
                    }
                }).execute("");
            }
        }
    }

    /**
     * Fetches the visit steps for VisitType 2 and the selected customer's type. One step opens the
     * visit task page directly as request 626, several open a step chooser as request 625, and
     * none shows a toast.
     */
    private void initVisitTask() {
        String url = DMSGlobalService.getAPIPageDownload(manageActivity);
        // selectCust must already be set, so this is only reached after an item tap or the photo
        // upload for that tap.
        TableModel[] listTable = new TableModel[]{new TableModel("Down_SFA_Step_OnLine").addParams("VisitType", 2).addParams("CustTypeID", StrUtil.nullToStr(selectCust.CustTypeID))};

        BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(listTable);
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(reqModel);
        Log.i("ok", "body：" + body);

        DMSAsynTask task = DMSAsynTask.create(getActivity());
        task.setShow(false);
        task.addLoginComm().setParameter(url).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
            public void processing(final DataResult dataResult) {
                if (dataResult.isResult()) {
                    DMSGlobalService.jsonToObj(dataResult, new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType());
                    BaseResModel<BaseModel> Model = (BaseResModel<BaseModel>) dataResult.getDatas();
                    if (dataResult.isResult2()) {
                        if (Model.isResult()) {
                            List<VisitStepModel> listSteps = Model.getData().getDown_SFA_Step_OnLine();
                            if (listSteps != null && listSteps.size() != 0) {
                                // With one step there is nothing to choose, so its id and name go
                                // straight to the task page.
                                if (listSteps.size() == 1) {
                                    SdVisitTask sdVisitTask = new SdVisitTask();
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("VisitType", 2);
                                    bundle.putSerializable("customer", selectCust);
                                    bundle.putString("stepId", listSteps.get(0).StepID);
                                    bundle.putString("StepName", listSteps.get(0).StepName);
                                    // isOnRoute is 1 when the visit starts from tab 0 and 0 when
                                    // it starts from tab 1.
                                    bundle.putInt("isOnRoute", mType == 0 ? 1 : 0);
                                    openPageForResult(sdVisitTask, bundle, 626);
                                } else {
                                    SdVisitStep sdVisitStep = new SdVisitStep();
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("stepList", (Serializable) listSteps);
                                    bundle.putInt("VisitType", 2);
                                    bundle.putSerializable("customer", selectCust);
                                    bundle.putInt("isOnRoute", mType == 0 ? 1 : 0);
                                    openPageForResult(sdVisitStep, bundle, 625);
                                }
                            } else {
                                DialogUtil.showToast(getResources().getString(R.string.ts_no_steps));
                            }

                        } else {// 服务端返回的错误码
                            String msg = Model.getErrorMsg();
                            DialogUtil.showToast(msg);
                        }
                    } else {
                        DialogUtil.showToast(dataResult.getInfo());// 服务端返回的错误提示
                    }
                } else {// "客户端的"错误提示
                    String msg = dataResult.getInfo();
                    DialogUtil.showToast(msg);
                }
            }

            public void doInBackground(DataResult paramDataResult) {
            }
        }).execute("");
    }

    /**
     * Binds CustomerData rows to the shared customer item layout and forwards whole-row taps to
     * the listener set by listener.
     */
    private class SdRecycleAdapter extends RecyclerView.Adapter<SdRecycleAdapter.ContentViewHolder> {
        /**
         * This is the same list object the fragment fills, not a copy, so getItemCount follows it
         * directly.
         */
        private List<CustomerData> mCustList;
        private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

        public SdRecycleAdapter(List<CustomerData> datas) {
            mCustList = datas;
        }

        /**
         * Must be set before rows are bound; rows bound while it is null get no click handlers
         * until they are bound again.
         */
        public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
            this.mOnRecyclerViewItemClickListener = listener;
        }

        @Override
        public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row is inflated without a parent, so layout params from the item root are not
            // applied against the RecyclerView.
            View view = View.inflate(manageActivity, R.layout.common_cust_item, null);
            return new ContentViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ContentViewHolder holder, int position) {
            final CustomerData cust = mCustList.get(position);

            // The customer image is loaded from the image base path plus BigIcon, with the tupian
            // placeholder for a missing or failed image.
            DMSImg.create().loadImage(manageActivity, holder.ivCustIcon, R.drawable.tupian,
                    DMSImg.getImgUrlPath(), StrUtil.nullToStr(cust.BigIcon));

            holder.tvCustCode.setText(StrUtil.nullToStr(cust.CustomerCode));
            // The type badge is hidden for a null or empty type name instead of showing a blank
            // badge.
            if (TextUtils.isEmpty(cust.custtypename)) {
                holder.tvCustType.setVisibility(View.GONE);
            } else {
                holder.tvCustType.setVisibility(View.VISIBLE);
                holder.tvCustType.setText(StrUtil.nullToStr(cust.custtypename));
            }
            holder.tvCustName.setText(StrUtil.nullToStr(cust.Name));
            holder.tvCustAddress.setText(StrUtil.nullToStr(cust.Address));

            // The last-visit label and date are set on every bind, because recycled rows may carry
            // other settings from the shared layout.
            holder.tvLastTitle.setText(R.string.sdbf_sczfsj);
            holder.tvLastTitle.setTextColor(getResources().getColor(R.color.color_text_main));
            holder.tvLastDate.setVisibility(View.VISIBLE);
            holder.tvLastDate.setText(StrUtil.nullToStr(cust.LastVisitDate));

            // A zero latitude or longitude counts as no coordinates; otherwise the server-supplied
            // JuLi is formatted by MapUtil for display.
            if (cust.Longitude == 0d || cust.Latitude == 0d) {
                holder.ivDistance.setImageResource(R.drawable.icon_no_latlon);
                holder.tvDistance.setText(R.string.title_no_latlon);
            } else {
                holder.ivDistance.setImageResource(R.drawable.distance);
                holder.tvDistance.setText(MapUtil.getJlStr(cust.JuLi));
            }

            // IsVisit 2 shows the visited icon, IsVisit 0 shows an orange label, and any other
            // value shows neither. Both views are set in every branch so recycled rows do not keep
            // an old state.
            if (cust.IsVisit == 2) {
                holder.tvCustRight.setVisibility(View.GONE);
                holder.ivCustState.setVisibility(View.VISIBLE);
                holder.ivCustState.setImageResource(R.drawable.icon_visit_state_yzf);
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

            // The wholesaler row shows only when iswholesaler is 2 and a WsName is present.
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

            // When both contact name and phone are empty the fallback text is shown; otherwise
            // both are joined with a space, with a missing one shown as empty.
            if (TextUtils.isEmpty(cust.contactname) && TextUtils.isEmpty(cust.mobiletel)) {
                holder.tvContact.setText("暂无");
            } else {
                holder.tvContact.setText(StrUtil.nullToStr(cust.contactname) + " " + StrUtil.nullToStr(cust.mobiletel));
            }

            // Tapping the image opens customer detail as request 221 with its buttons hidden; a
            // RESULT_OK return reloads the tab through the general branch of onActivityResult.
            holder.ivCustIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("GUID", cust.GUID);
                    bundle.putString("CustomerID", cust.CustomerID);
                    bundle.putString("isFormal", cust.isFormal);
                    bundle.putBoolean("isBtnGone", true);
                    KhglSddetail sddetail = new KhglSddetail();
                    openPageForResult(sddetail, bundle, 221);
                }
            });

            // Listeners are attached on every bind because holders are reused for other rows.
            setOnListtener(holder);
        }

        /**
         * Reads getLayoutPosition at tap time, not the position given to onBindViewHolder, so taps
         * resolve against the row's place in the latest layout.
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
                        // Returning true consumes the long press, so a normal click does not also
                        // fire afterwards.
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
         * Caches the row's view lookups once per holder so binding does no findViewById calls.
         */
        public class ContentViewHolder extends RecyclerView.ViewHolder {
            public TextView tvCustName, tvCustCode, tvCustType, tvWsName, tvCustRight, tvContact;
            public TextView tvCustAddress, tvLastTitle, tvLastDate, tvDistance;
            public ImageView ivCustIcon, ivDistance, ivCustState;
            public LinearLayout llWs;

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
            }
        }
    }

    /**
     * Declares click and long-click callbacks that receive a ContentViewHolder instead of a view
     * and position.
     */
    public interface OnItemClickContentListener {
        void onItemClick(GxVisitMain.SdRecycleAdapter.ContentViewHolder holder);

        void onItemLongClick(GxVisitMain.SdRecycleAdapter.ContentViewHolder holder);
    }

    /**
     * Stops location updates while the fragment is not visible; util6 is kept.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (util6 != null) {
            util6.stopLocation();
        }
    }

    /**
     * Stops updates and drops the helper so no location callback reaches a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (util6 != null) {
            util6.stopLocation();
            util6 = null;
        }
    }

    /**
     * 判断GPS是否开启
     */
    private boolean gpsIsOpen() {
        LocationManager lm = (LocationManager) getActivity().getSystemService(getActivity().LOCATION_SERVICE);
        boolean isGpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return isGpsEnabled;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Shared by the two chooser branches to build the comma-joined display names.
        String name = "";
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            // 如果删除原图，则删除
            CameraUtil.deleteCacheImg(data, manageActivity);
            String path = TrSetData.getCameraUserPathName();
            Log.e("path", path + "");

            DisplayMetrics dm = getResources().getDisplayMetrics();
            // Reads the camera picture scaled against the screen height, so a smaller bitmap is
            // stored and uploaded.
            Bitmap smallPhoto = ImgUtil.getLittleBmpFromCamare2(FraManageActivity.getPhotoCamareName(), dm.heightPixels);
            File cachePicFile = null;
            if (smallPhoto != null) {
                // 保存缩小图
                String photoGuid = UUID.randomUUID().toString();
                Log.e("name", photoGuid + "");
                FileOutputStream fos = null;
                try {
                    cachePicFile = new File(path, photoGuid + ".jpg");
                    fos = new FileOutputStream(cachePicFile);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // JPEG at quality 90 is written to memory first, then to the file in one
                    // write.
                    smallPhoto.compress(Bitmap.CompressFormat.JPEG, 90, baos);
                    fos.write(baos.toByteArray());
                    fos.close();
                } catch (Exception e) {
                    Log.e("save little bmp", e + "");
                    cachePicFile = null;
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (Exception ignored) {
                        }
                    }
                }

                // 上传门店照
                if (cachePicFile != null) {
                    String filePath = cachePicFile.getAbsolutePath();
                    String fileName = photoGuid + ".jpg";
                    // selectCust is still the customer tapped before the photo was requested, so
                    // the photo is attached to that customer.
                    uploadCustIcon(selectCust.CustomerID, fileName, filePath);
                }
            }
            // The bitmap is recycled once the file is written, whether or not the save worked.
            if (smallPhoto != null)
                smallPhoto.recycle();

        } else if (requestCode == 826 && resultCode == Activity.RESULT_OK) {
            // The chooser returns the whole list with checked flags; the id string is rebuilt from
            // scratch, so unchecking everything yields an empty filter. Example: checked ids 7 and
            // 9 give "7,9".
            saleManList = (List<BaseValue>) data.getSerializableExtra("valueList");
            salesManIdStr = "";
            for (int i = 0; i < saleManList.size(); i++) {
                BaseValue m = saleManList.get(i);
                if (m.isChecked) {
                    if (name.length() == 0) {
                        name += m.name;
                        salesManIdStr += m.id;
                    } else {
                        name += "," + m.name;
                        salesManIdStr += "," + m.id;
                    }
                }
            }
            // Only the label is updated; the new filter is applied when the confirm button
            // reloads.
            tvSalesMan.setText(name);
        } else if (requestCode == 827 && resultCode == Activity.RESULT_OK) {
            // Same rebuild for customer types, stored in custTypeIdStr.
            custTypeList = (List<BaseValue>) data.getSerializableExtra("valueList");
            custTypeIdStr = "";
            for (int i = 0; i < custTypeList.size(); i++) {
                BaseValue m = custTypeList.get(i);
                if (m.isChecked) {
                    if (name.length() == 0) {
                        name += m.name;
                        custTypeIdStr += m.id;
                    } else {
                        name += "," + m.name;
                        custTypeIdStr += "," + m.id;
                    }
                }
            }
            tvCustType.setText(name);
        } else if (requestCode == 1001 && resultCode == 100) {
            String searchValue = data.getStringExtra("keyValue");
            tvKey.setText(StrUtil.nullToStr(searchValue));
            if (!TextUtils.isEmpty(searchValue)) {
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

    /**
     * 上传门店照
     */
    private void uploadCustIcon(String custID, String fileName, final String photoPath) {
        BaseUploadReqModel uploadModel = new BaseUploadReqModel<>();
        List<Object> listParam = new ArrayList<Object>();
        Map<String, Object> mapParam = new HashMap<>();
        mapParam.put("CustomerID", custID);
        mapParam.put("BigIcon", fileName);
        listParam.add(mapParam);

        BaseUploadDataModel paramModel = new BaseUploadDataModel<>();
        // The record goes to the SFA_SyncUpload_Customer_Icon method as one parameter map holding
        // CustomerID and BigIcon.
        paramModel.setMethodName("SFA_SyncUpload_Customer_Icon");
        paramModel.setParams(listParam);
        uploadModel.getUploadData().add(paramModel);

        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(uploadModel);

        String url = DMSGlobalService.getAPIPageUpload(manageActivity);
        DMSAsynTask task = DMSAsynTask.create(manageActivity);
        task.setShow(true);
        task.addLoginComm().setParameter(url).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
            // Runs after the data upload request with its result: the image is sent only when both
            // result levels succeeded, and a failed image upload turns the whole result into a
            // failure with that message.
            public void doInBackground(DataResult paramDataResult) {
                if (paramDataResult.isResult()) {
                    if (paramDataResult.isResult2()) {
                        // 数据上传成功后再上传图片
                        if (photoPath != null && photoPath.length() > 0) {
                            DataResult result2 = DMSUpDown.uploadDataImg(new File(photoPath), manageActivity);
                            if (!result2.isResult()) {
                                paramDataResult.setResult(false);
                                paramDataResult.setInfo(result2.getInfo());
                            }
                        }
                    } else {
                        // A server-level failure of the data upload also marks the result failed,
                        // so processing shows the error and no image is sent.
                        paramDataResult.setResult(false);
                    }
                }
            }

            // On success the current tab is reset to page 0; initData with isVisit true then calls
            // initVisitTask once the list has reloaded. Because of this the in-progress visit
            // lookup in goVisit is not repeated.
            public void processing(DataResult dataResult) {
                if (dataResult.isResult()) {
                    DialogUtil.showToast("门头照上传成功");
                    if (mType == 0) {
                        mPageIndex1 = 0;
                        if (datas1 != null)
                            datas1.clear();
                        planInAdapter.notifyDataSetChanged();
                    } else {
                        mPageIndex2 = 0;
                        if (datas2 != null)
                            datas2.clear();
                        planOutAdapter.notifyDataSetChanged();
                    }

                    initData(true, true);
                } else {
                    String msg = dataResult.getInfo();
                    DialogUtil.showToast(msg);
                }
            }
        }).execute("");
    }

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
        Utils.initStatusBar(manageActivity, 1, false);
    }

    @Override
    public void onDestroyView() {
        Utils.initStatusBar(manageActivity, 2, false);
        super.onDestroyView();
    }
}
