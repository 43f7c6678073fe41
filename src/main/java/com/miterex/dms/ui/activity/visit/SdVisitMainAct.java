/*
 * Lists the user's customers for store visits in two swiped tabs, plan-in (0) and plan-out (1),
 * and starts a visit for a tapped customer. initView reads config, fetches customer types and
 * builds both lists, and the first load waits for a location fix unless GPS is off. initData
 * appends server pages to datas1 or datas2, which the adapters show directly. Most user actions
 * end in freshTabData, which clears the shown tab and reloads page 0. A tap runs goVisit's GPS,
 * photo and repeat-visit checks before resuming an open visit or fetching steps through
 * initVisitTask. mType, the page counters, selectCust and the coordinates are shared by all these
 * paths.
 */
package com.miterex.dms.ui.activity.visit;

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
import com.miterex.dms.model.ModuleBtnEnum;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.model.VisitCustomerModel;
import com.miterex.dms.model.VisitStepModel;
import com.miterex.dms.model.VisitTaskInProgress;
import com.miterex.dms.model.v2.BaseValueV2;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.synchronization.ImageUpload;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.common.KeySearchMainAct;
import com.miterex.dms.ui.activity.common.ValueChooseMainAct;
import com.miterex.dms.ui.activity.khgl.KhglSddetailAct;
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
import com.miterex.dms.util.DialogUtil2;
import com.miterex.dms.util.SharedPreferencesUtil;
import com.miterex.dms.util.UtilPhoto;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.CameraUtil;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.ImgUtil;
import com.miterex.framework.util.MapUtil;
import com.miterex.framework.util.StrUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 门店拜访主页面
 */
public class SdVisitMainAct extends HzBaseActivity {

    private TextView tvCustType;  //客户类型
    private TextView tvCz; //重置
    private TextView tvSure; //确定
    private ImageView ivSwitch;   //开关
    /**
     * Wholesaler filter switch. It starts true and is sent to the server inverted: Iswholesaler is
     * 0 when the switch is on and 1 when it is off.
     */
    private boolean Iswholesaler;
    private View llJhgl;
    private TextView tvJhgl;
    private VerticalDrawerLayout drawerLayout;

    private RadioGroup group;
    /**
     * Per-tab views indexed like the RadioGroup children. Index 0 is the plan-in list and index 1
     * the plan-out list, matching mType.
     */
    private RecyclerView[] recyclerViews;
    private SwipeRefreshLayout[] swipes;
    private RelativeLayout[] list_lay;
    private View[] emptyViews;
    private PagerAdapter pageAdapter;
    private ViewPager viewPager;

    /**
     * Each adapter wraps datas1 or datas2 by reference. Clearing or appending to those lists and
     * then calling notifyDataSetChanged is how the screens get updated.
     */
    private SdRecycleAdapter planInAdapter;
    private SdRecycleAdapter planOutAdapter;

    /**
     * Customer rows for plan-in (datas1) and plan-out (datas2). Pages are appended here, and the
     * item click handlers scan both lists for unfinished visits.
     */
    private List<CustomerData> datas1;
    private List<CustomerData> datas2;

    private TextView tvKey;
    private ImageView ivClear;
    /**
     * Currently selected sort entry per tab. Its id is sent as Orderbytype, and showFilterMenuPopu
     * persists it.
     */
    private BaseValueV2 sortObjPlanIn;
    private BaseValueV2 sortObjPlanOut;
    /**
     * Bottom card counters, filled from TotalCount and VisitCount of the first Table row in each
     * main list response.
     */
    private TextView tvVisitNum;
    private TextView tvAllNum;

    private TextView tvTitleAll;//title中间 计划内 全部客户
    private TextView tvTitleVisit;//title中间 计划内 家 已拜访

    //底部加载栏
    private View footView;

    /**
     * Latest main list response, whichever tab requested it. The scroll listeners read its
     * IsNextPage flag to decide whether another page exists.
     */
    private VisitCustomerModel visitCustomerModel;

    //headTitle 历史拜访入口
    private TextView tvHistory;

    //获取系统配置的参数
    private boolean isCheckoutVisit;//为true时不检查未完成拜访
    /**
     * Days within which a repeat visit is blocked. Zero or less turns off the marking in
     * checkDate, so no row gets the badge or the block.
     */
    private int allowCustomerVisitIntervalDays;//客户多少天内不允许重复拜访
    /**
     * Zero-based page counters, one per tab. The scroll listeners increment them, and every full
     * refresh resets the current tab's counter to 0.
     */
    private int mPageIndex1=0;
    private int mPageIndex2=0;

    /**
     * Index of the shown tab, kept in step with the ViewPager by onPageSelected. It chooses the
     * page counter, list, sort entry, cache key and isOnRoute value.
     */
    private int mType;  //0：表示计划内 1：表示计划外
    private LinearLayout llFilter;

    public static final int RESULT_BACK_SdVisitMainAct = 9991;

    /**
     * Sort options per tab, loaded in initView with the cached choice applied. The selFlag of an
     * entry marks it as chosen.
     */
    private List<BaseValueV2> sortListPlanIn = new ArrayList<>();
    private List<BaseValueV2> sortListPlanOut = new ArrayList<>();
    /**
     * Customer types offered in the filter drawer. It stays null until getCustTypeData receives a
     * non-empty table. custTypeIdStr holds the comma-joined ids of the checked types and is sent
     * as CustType.
     */
    private List<BaseValue> custTypeList;//客户类型
    private String custTypeIdStr;

    @Override
    public int getLayoutId() {
        return R.layout.sd_visit_main;
    }

    /**
     * Builds the screen and starts loading: config values, customer types, tab pages, sort state,
     * two-way sync between radio group and pager, and the location request that triggers the first
     * list load. listener() runs last, after both adapters and all per-tab arrays exist.
     */
    @Override
    public void initView() {
        setBtnBack();
        ((TextView) findViewById(R.id.txtTop)).setText("客户拜访");

        //获取系统配置参数
        Map<String, String> map = ConfigData.getConfigValueMap("isCheckoutVisit",
                "AllowCustomerVisitIntervalDays");
        // Only the exact value "0" turns the check off. A missing or any other value keeps the
        // unfinished-visit check active on item tap.
        isCheckoutVisit = "0".equals(map.get("isCheckoutVisit"));//0不校验，1校验
        //允许客户拜访间隔天数
        allowCustomerVisitIntervalDays = StrUtil.nullToInt(map.get("AllowCustomerVisitIntervalDays"));

        Iswholesaler=true;  //批发商
        // Runs asynchronously. The customer-type picker stays unavailable until the response fills
        // custTypeList.
        getCustTypeData();  //客户类型

        footView = findViewById(R.id.footView);
        drawerLayout = (VerticalDrawerLayout) findViewById(R.id.drawerLayout);
        tvCustType = (TextView) findViewById(R.id.tvCustType);
        tvCz = (TextView) findViewById(R.id.tvCz);
        tvSure = (TextView) findViewById(R.id.tvSure);
        ivSwitch = (ImageView) findViewById(R.id.ivSwitch);
        tvHistory = (TextView) findViewById(R.id.txtTop2);
        tvHistory.setText("拜访历史");
        moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_baifanglishi, tvHistory, null);

        group = (RadioGroup) findViewById(R.id.group);
        viewPager = (ViewPager) findViewById(R.id.viewpage);
        // Arrays are sized from the RadioGroup children, one page per radio button. Indices 0 and
        // 1 are used directly below, so the layout needs at least two buttons.
        recyclerViews = new RecyclerView[group.getChildCount()];
        list_lay = new RelativeLayout[group.getChildCount()];

        swipes = new SwipeRefreshLayout[group.getChildCount()];
        emptyViews = new View[group.getChildCount()];

        //加载每个tab页的列表布局
        for (int i = 0; i < list_lay.length; i++) {
            // Each page layout is inflated once here and reused by the pager adapter. A page
            // therefore keeps its RecyclerView, scroll state and empty view when it is detached
            // and attached again.
            list_lay[i] = (RelativeLayout) View.inflate(activity, R.layout.sdvisit_list, null);
            recyclerViews[i] = (RecyclerView) list_lay[i].findViewById(R.id.list);
            recyclerViews[i].setLayoutManager(new RecyclerLinearLayoutManager(activity, 1, false));
            swipes[i] = (SwipeRefreshLayout) list_lay[i].findViewById(R.id.swipe);
            swipes[i].setProgressBackgroundColorSchemeResource(android.R.color.white);
            swipes[i].setColorSchemeResources(R.color.refresh_color1, R.color.refresh_color2, R.color.refresh_color3);
            emptyViews[i] = list_lay[i].findViewById(R.id.empty);
        }

        ivClear = (ImageView) findViewById(R.id.ivClear);
        tvKey = (TextView) findViewById(R.id.tvKey);
        llFilter = (LinearLayout) findViewById(R.id.llFilter);


        // The sort id cached from the previous choice preselects an entry in each tab's option
        // list.
        sortListPlanIn.addAll(DataSortUtil.getSortVisitPlanInData( //拜访计划内排序List
                DataSortUtil.getSortIdFromCache("SdVisitMainAct_In")));
        sortObjPlanIn = BaseValueV2.getSingle(sortListPlanIn);

        sortListPlanOut.addAll(DataSortUtil.getSortVisitPlanOutData(  //拜访计划外排序List
                DataSortUtil.getSortIdFromCache("SdVisitMainAct_Out")));
        sortObjPlanOut = BaseValueV2.getSingle(sortListPlanOut);

        View llSort = findViewById(R.id.llSort);
        llSort.setVisibility(View.VISIBLE);
        moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_sort,null,llSort);
        llSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterMenuPopu();
            }
        });

        //底部card
        tvAllNum = (TextView) findViewById(R.id.tvAllNum);
        tvVisitNum = (TextView) findViewById(R.id.tvVisitNum);
        tvTitleAll = (TextView) findViewById(R.id.tvTitleAll);
        tvTitleVisit = (TextView) findViewById(R.id.tvTitleVisit);

        datas1 = new ArrayList<CustomerData>();
        datas2 = new ArrayList<CustomerData>();
        // Both adapters hold the list objects created just above. These lists must only be cleared
        // and refilled, never replaced by new instances, or the adapters would keep showing the
        // old ones.
        planInAdapter = new SdRecycleAdapter(datas1);
        planOutAdapter = new SdRecycleAdapter(datas2);

        recyclerViews[0].setAdapter(planInAdapter);
        recyclerViews[1].setAdapter(planOutAdapter);

        //初始化adapter
        pageAdapter = new PagerAdapter() {
            @Override//获取当前窗体界面数
            public int getCount() {
                // One page per radio button.
                return recyclerViews.length;
            }

            @Override//初始化position位置的界面
            public Object instantiateItem(ViewGroup container, int position) {
                // Attaches the prebuilt page instead of inflating, so instantiate and destroy only
                // add and remove the same view.
                container.addView(list_lay[position]);
                return list_lay[position];
            }

            @Override//判断当前创建的界面 是否 来自于object
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override//销毁 position 位置的界面
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(list_lay[position]);
            }
        };
        viewPager.setAdapter(pageAdapter);
        // Radio button to page: the index of the checked child is used as the page number.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {  //按钮点击事件
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < group.getChildCount(); i++) {
                    if (checkedId == group.getChildAt(i).getId()) {
                        viewPager.setCurrentItem(i, true);  //设置 viewpager当前位置,true表 平滑切换
                        break;
                    }
                }
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                ((RadioButton) group.getChildAt(position)).setChecked(true);
                mType=position;

                // Switching tabs always drops the target tab's loaded rows and reloads from page
                // 0, with the loading dialog shown.
                if(mType==0){
                    mPageIndex1=0;
                    if(datas1!=null){
                        datas1.clear();
                    }
                    planInAdapter.notifyDataSetChanged();

                    tvTitleAll.setText("计划内拜访");
                    tvTitleVisit.setText("家/已拜访");
                }else{
                    mPageIndex2=0;
                    if(datas2!=null){
                        datas2.clear();
                    }
                    planOutAdapter.notifyDataSetChanged();

                    tvTitleAll.setText("计划外拜访");
                    tvTitleVisit.setText("家/已拜访");
                }
                //viewPager切换刷新数据
                initData(false,false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //初始化group
        ((RadioButton) group.getChildAt(mType)).setChecked(true);

        tvTitleAll.setText("计划内客户");
        tvTitleVisit.setText("家，已拜访");

        //计划管理入口
        llJhgl = findViewById(R.id.llJhgl);
        tvJhgl = (TextView) findViewById(R.id.tvJhgl);
        llJhgl.setVisibility(View.VISIBLE);
        moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_jihuagli,tvJhgl,llJhgl);
        llJhgl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(SdVisitMainAct.this, JhVisitAct.class);
                startActivity(intent);
            }
        });

        //定位，获取经纬度
        BaiduLocationUtil6.ListenCallBack listenerCallBack = new BaiduLocationUtil6.ListenCallBack() {
            @Override
            public void callBackOk(BaiduLocationUtil6 locationUtil, BDLocation bdLocation) {
                latitude = bdLocation.getLatitude(); //取得 纬度值
                longitude = bdLocation.getLongitude();//取得 经度值

                 // The first location fix starts the list load, so distances come from real
                 // coordinates. Later fixes arriving through callBackTimeOk only update the
                 // coordinates and do not reload.
                 initData(false,false);  //初始化 recyclerView, orderType根据tab页变化而变化
                super.callBackOk(locationUtil, bdLocation);
            }

            @Override
            public void callBackTimeOk(BaiduLocationUtil6 locationUtil, BDLocation bdLocation) {
                latitude=bdLocation.getLatitude(); //取得 纬度值
                longitude=bdLocation.getLongitude();//取得 经度值
                super.callBackTimeOk(locationUtil, bdLocation);
            }

        };

        // Only the GPS provider counts. With it off, the list loads at once with latitude and
        // longitude still 0.
        if(gpsIsOpen()){
            util6 = new BaiduLocationUtil6(activity,listenerCallBack);

            util6.startLocation();
        }else{
            initData(false,false);
        }

        // Wires clicks, scrolling, pull-to-refresh and adapter item clicks. It must run after the
        // adapters and per-tab arrays are built.
        listener();
    }

    //获取客户类型数据
    private void getCustTypeData() {
        // Fetches the Bas_CustType table and maps each row to a BaseValue with id and name for the
        // multi-select picker.
        String URL = DMSGlobalService.getAPIPageDownload(activity);
        BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                new TableModel("Bas_CustType"),//客户类型
        });
        String body = new GsonBuilder().create().toJson(reqModel);
        Log.i("ok", "body:" + body);
        DMSAsynTask.create(activity).addLoginComm()
                .setParameter(URL).setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult dataResult) {

                    }

                    @Override
                    public void processing(DataResult dataResult) {
                        // Three levels are checked in order: transport success via
                        // dataResult.isResult, parse success via isResult2, then the server's own
                        // result flag. The first failing level decides which message is toasted.
                        if (dataResult.isResult()) {
                            // Gson needs the TypeToken to keep the generic BaseModel parameter
                            // when jsonToObj parses the body.
                            Type resultType = new TypeToken<BaseResModel<BaseModel>>(){}.getType();
                            DMSGlobalService.jsonToObj(dataResult, resultType);
                            BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) dataResult.getDatas();
                            if (dataResult.isResult2()) {
                                if (resModel.isResult()) {
                                    BaseModel baseModel = resModel.getData();
                                    List<BaseCustType> resultList = baseModel.getBas_CustType();
                                    // An empty or missing table leaves custTypeList untouched. If
                                    // nothing was loaded before, the picker shows the no-types
                                    // toast.
                                    if (resultList != null && resultList.size() > 0) {
                                        custTypeList = new ArrayList<>();
                                        for (int i = 0; i < resultList.size(); i++) {
                                            BaseCustType baseCustType = resultList.get(i);
                                            BaseValue baseValue = new BaseValue();
                                            baseValue.id = baseCustType.CustTypeID;
                                            baseValue.name = baseCustType.CustTypeName;
                                            custTypeList.add(baseValue);
                                        }
                                    }
                                } else {
                                    DialogUtil.showToast(resModel.getErrorMsg());
                                }
                            } else {
                                DialogUtil.showToast(dataResult.getInfo());
                            }
                        } else {
                            DialogUtil.showToast(dataResult.getInfo());
                        }
                    }
                })
                .execute(new String[]{""});
    }

    /**
     * 标记在允许间隔天数内已拜访过的客户 (和系统配置参数有关)
     */
    private void checkDate(List<CustomerData> customDatas) {
        // Marks each customer whose last visit lies fewer than allowCustomerVisitIntervalDays days
        // back by setting checkVisitDateFlag to "1". Rows that fail the test keep whatever flag
        // they had. For example, with a setting of 7 and a day difference of 3 between
        // LastVisitDate and today, 3 < 7 marks the row, while a difference of 7 does not. A
        // customer with no LastVisitDate is never marked.
        for (CustomerData sd : customDatas) {
            //上次拜访距今不足配置天数时，打上标记
            if(allowCustomerVisitIntervalDays>0){
                if(!TextUtils.isEmpty(sd.LastVisitDate)
                        &&DateUtil.differentDaysByDate(DateUtil.getDate(sd.LastVisitDate,"yyyy-MM-dd"),
                        DateUtil.getDate(DateUtil.getDateStr("yyyy-MM-dd"),"yyyy-MM-dd"))
                        < allowCustomerVisitIntervalDays){
                    // This flag drives both the interval badge in the adapter and the repeat-visit
                    // block in goVisit.
                    sd.checkVisitDateFlag="1";
                }
            }
        }
    }


    /**
     * Loads one page for the current tab and appends it to that tab's list. isVisit continues into
     * initVisitTask after a successful load, as the photo upload requests. isSilent hides the
     * loading dialog, which paging and pull-to-refresh use. When a fresh list is wanted, callers
     * must reset the page counter and clear the list before calling.
     */
    private void initData(final boolean isVisit,final boolean isSilent) {
        // The keyword shown in the search bar is the filter. Empty text sends an empty KeyName.
        final String keyName = tvKey.getText().toString();

        String URL = DMSGlobalService.getAPIDownLoadReport(activity);

        final String orderType;
        if(mType==0){
            orderType= sortObjPlanIn.id;
        }else{
            orderType=sortObjPlanOut.id;
        }

        BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                new TableModel("Down_SFA_DailyRoute_Detail_OnLine20")
                        .addParams("Longitude", longitude)
                        .addParams("Latitude", latitude)
                        .addParams("PageIndex", mType==0?mPageIndex1:mPageIndex2)
                        .addParams("Type", mType)
                        .addParams("KeyName", StrUtil.nullToStr(keyName))
                        .addParams("CustType", StrUtil.nullToStr(custTypeIdStr))
                        .addParams("Iswholesaler", Iswholesaler?0:1)
                        .addParams("Orderbytype", orderType),

        });
        String body = new GsonBuilder().create().toJson(reqModel);
        Log.i("ok", "body：" + body);
        // Captured at request time, so the response goes to the tab that asked even if the user
        // switches tabs before it returns. checkType is the other tab: 0 becomes 1 and 1 becomes
        // 0.
        final int reqType = mType;
        final int checkType = mType==0?1:0;
        final int pageIndex = mType==0?mPageIndex1:mPageIndex2;
        DMSAsynTask asynTask=DMSAsynTask.create(activity);
        asynTask.setShow(!isSilent);
        asynTask.addLoginComm()
                .setParameter(URL).setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult dataResult) {
                        //获取不选中tab页
                        if(pageIndex==0){
                            // On a first-page load, the other tab's first page is also fetched,
                            // silently and without keyword, customer-type or sort parameters. That
                            // result replaces the other tab's list, so both lists hold rows that
                            // the item click handlers can scan for unfinished visits.
                            if(checkType==1){ //取消选中Tab页是1(计划外)
                                mCheckType=1;
                            }else if(checkType==0){ //取消选中Tab页是0(计划内)
                                mCheckType=0;
                            }
                            String URL1 = DMSGlobalService.getAPIDownLoadReport(activity);
                            BaseReqModel reqModel1 = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                                    new TableModel("Down_SFA_DailyRoute_Detail_OnLine20")
                                            .addParams("Longitude", longitude)
                                            .addParams("Latitude", latitude)
                                            .addParams("PageIndex", 0)
                                            .addParams("Type", checkType)
                                            .addParams("KeyName", StrUtil.nullToStr(""))
                                            .addParams("CustType","")
                                            .addParams("Iswholesaler", Iswholesaler?0:1),

                            });
                            String body1 = new GsonBuilder().create().toJson(reqModel1);
                            Log.i("ok", "body1：" + body1);
                            DMSAsynTask asynTask2=DMSAsynTask.create(activity);
                            asynTask2.setShow(false);
                            asynTask2.addLoginComm()
                                    .setParameter(URL1).setParameterBody(body1)
                                    .setCallback(new DMSAsynTask.Callback() {
                                        @Override
                                        public void doInBackground(DataResult dataResult) {

                                        }

                                        @Override
                                        public void processing(DataResult dataResult) {
                                            if (dataResult.isResult()) {
                                                Type resultType = new TypeToken<BaseResModel<BaseModel>>(){}.getType();
                                                DMSGlobalService.jsonToObj(dataResult, resultType);
                                                BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) dataResult.getDatas();

                                                if(dataResult.isResult2()){
                                                    if(resModel.isResult()){
                                                        BaseModel baseModel = resModel.getData();
                                                        //未选中tab页的数据
                                                        VisitCustomerModel visitCustomerModel = baseModel.getDown_SFA_DailyRoute_Detail_OnLine20();

                                                        // A missing model or table gives an empty list,
                                                        // which still clears the other tab's rows.
                                                        List<CustomerData> customDatas = visitCustomerModel!=null&&visitCustomerModel.Table1!=null?visitCustomerModel.Table1:new ArrayList<CustomerData>();
                                                        // 判断是否有tag 返回重新初始化tag
                                                        if(visitCustomerModel!=null&&visitCustomerModel.Table1!=null){
                                                            visitCustomerModel.init();
                                                        }
                                                        //mCheckType：1 计划外，0 计划内
                                                        if(checkType==1){
                                                            // Plan-out rows get the repeat-visit marking before
                                                            // they are shown. Plan-in rows never pass through
                                                            // checkDate.
                                                            if(datas2!=null){
                                                                datas2.clear();
                                                            }
                                                            //标记重复拜访
                                                            checkDate(customDatas);

                                                            datas2.addAll(customDatas);
                                                            planOutAdapter.notifyDataSetChanged();
                                                        }else{
                                                            if(datas1!=null){
                                                                datas1.clear();
                                                            }
                                                            datas1.addAll(customDatas);
                                                            planInAdapter.notifyDataSetChanged();
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }).execute(new String[]{""});
                        }
                    }

                    @Override
                    public void processing(DataResult dataResult) {
                        // Every response, success or failure, closes the filter drawer and hides
                        // the load-more footer. Hiding the footer lets the scroll listeners
                        // request another page.
                        if(drawerLayout!=null){
                            drawerLayout.closeDrawer();
                        }

                        footView.setVisibility(View.GONE);
                        if (dataResult.isResult()) {
                            Type resultType = new TypeToken<BaseResModel<BaseModel>>(){}.getType();
                            DMSGlobalService.jsonToObj(dataResult, resultType);
                            BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) dataResult
                                    .getDatas();
                            if(dataResult.isResult2()){
                                if(resModel.isResult()){
                                    BaseModel baseModel = resModel.getData();

                                    //当前数据
                                    visitCustomerModel = baseModel.getDown_SFA_DailyRoute_Detail_OnLine20();
                                    // Table carries the summary. TotalCount, VisitCount and
                                    // IsNextPage are read from its first element only.
                                    List<VisitCustomerModel.PageModel> pageModelList = visitCustomerModel!=null?visitCustomerModel.Table:null;

                                    // 判断是否有tag 返回重新初始化tag
                                    if(visitCustomerModel!=null&&SdVisitMainAct.this.visitCustomerModel.Table1!=null){
                                        visitCustomerModel.init();
                                    }

                                    // The counters keep their previous text when the summary table
                                    // is missing or empty.
                                    if(pageModelList!=null&&pageModelList.size()>0){
                                        tvAllNum.setText(StrUtil.nullToStr(pageModelList.get(0).TotalCount));
                                        tvVisitNum.setText(StrUtil.nullToStr(pageModelList.get(0).VisitCount));
                                    }

                                    //当前列表数据
                                    List<CustomerData> customDatas = visitCustomerModel!=null?visitCustomerModel.Table1:null;
                                    // Rows are appended, not replaced, so page n extends pages 0
                                    // to n-1. A full refresh relies on the caller having cleared
                                    // the list first.
                                    if(customDatas!=null&&customDatas.size()>0){
                                        if(reqType==0){
                                            datas1.addAll( customDatas);
                                        }else{
                                            //标记重复拜访
                                            checkDate(customDatas);

                                            datas2.addAll(customDatas);
                                        }
                                    }

                                    // The empty view replaces the list when the tab still has no
                                    // rows after the append, for example when page 0 returns
                                    // nothing.
                                    if(reqType==0){
                                        if(datas1==null||datas1.size()==0){
                                            emptyViews[0].setVisibility(View.VISIBLE);
                                            recyclerViews[0].setVisibility(View.GONE);
                                        }else{
                                            emptyViews[0].setVisibility(View.GONE);
                                            recyclerViews[0].setVisibility(View.VISIBLE);
                                            planInAdapter.notifyDataSetChanged();
                                        }
                                    }else{
                                        if(datas2==null||datas2.size()==0){
                                            emptyViews[1].setVisibility(View.VISIBLE);
                                            recyclerViews[1].setVisibility(View.GONE);
                                        }else{
                                            emptyViews[1].setVisibility(View.GONE);
                                            recyclerViews[1].setVisibility(View.VISIBLE);
                                            planOutAdapter.notifyDataSetChanged();
                                        }
                                    }

                                    // Used by the photo upload path. After the reload, the visit
                                    // flow continues with the same selectCust.
                                    if(isVisit){
                                        initVisitTask();
                                    }
                                }else{
                                    DialogUtil.showToast(resModel.getErrorMsg());
                                }
                            }else{
                                DialogUtil.showToast(dataResult.getInfo());
                            }
                        }else{
                            DialogUtil.showToast(dataResult.getInfo());
                        }
                    }
                }).execute(new String[]{""});
    }

    /**
     * Set from checkType in initData on first-page loads. checkGoVisit takes its own parameter of
     * the same name rather than reading this field.
     */
    private int mCheckType;

    /**
     * Attaches all user input handlers. Keyword and sort changes reload at once. Customer-type and
     * wholesaler choices made in the drawer take effect only when the confirm or reset button is
     * pressed.
     */
    private void listener() {
        //跳转关键字搜索
        tvKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putString("keyValue", StrUtil.nullToStr(tvKey.getText()));
                args.putString("moduleId", "khbf");
                Intent intent = new Intent(activity, KeySearchMainAct.class);
                intent.putExtras(args);
                // Result code 100 for this request carries the chosen keyword back to
                // onActivityResult.
                startActivityForResult(intent, 1001);
            }
        });

        //关键字=清空
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the keyword immediately reloads the current tab from page 0.
                ivClear.setVisibility(View.GONE);
                tvKey.setText("");
                freshTabData();
            }
        });

        //跳转拜访历史
        tvHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored display type is looked up under a key built from the user id.
                String showVisitType= SharedPreferencesUtil.getValue(TrSetData.USER_ID+"_VisitShowType");
                SdVisitHistoryAct.goTypeMenuPopu(SdVisitMainAct.this,showVisitType,false);
            }
        });

        //拜访界面 筛选
        llFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterPopu();
            }
        });
        //客户类型选择
        tvCustType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker receives the full list with its isChecked flags, so earlier choices
                // reappear. The result comes back under request 827.
                if(custTypeList != null && custTypeList.size() > 0){
                    Bundle bundle = new Bundle();
                    bundle.putString("valueTitle", "选择客户类型");
                    bundle.putSerializable("valueList", (Serializable) custTypeList);
                    bundle.putBoolean("isSingle", false);
                    Intent intent = new Intent(activity, ValueChooseMainAct.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 827);
                }else{
                    DialogUtil.showToast("暂无可供选择的客户类型");
                }
            }
        });
        //批发商
        ivSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling only changes the flag and the icon. The list reloads when the drawer is
                // confirmed.
                Iswholesaler=!Iswholesaler;
                if(Iswholesaler){
                    ivSwitch.setImageResource(R.drawable.icon_switch_on);
                }else {
                    ivSwitch.setImageResource(R.drawable.icon_switch_off);
                }
            }
        });
        //重置
        tvCz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset unchecks every type, clears the id string and label, turns the wholesaler
                // switch back on, and reloads the current tab.
                drawerLayout.closeDrawer();

                if (custTypeList != null && custTypeList.size() > 0) {
                    for (int i = 0; i < custTypeList.size(); i++) {
                        custTypeList.get(i).isChecked = false;
                    }
                }
                //客户类型
                custTypeIdStr = "";
                tvCustType.setText("");
                //批发商
                Iswholesaler = true;
                ivSwitch.setImageResource(R.drawable.icon_switch_on);

                freshTabData();
            }
        });
        //确定
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawer();

                freshTabData();
            }
        });

        //计划内拜访
        recyclerViews[0].setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Remembers the direction of the latest scroll step, so reaching the end while
                // scrolling back up does not load more.
                if (dy > 0) { //向下滚动
                    isSlidingToLast = true;
                } else { //向上滚动
                    isSlidingToLast = false;
                }
            }

            // This state lives in the anonymous listener, one instance per list.
            boolean isSlidingToLast = false;

            /**
             * 滑动到底部时加载下一页数据
             * @param recyclerView
             * @param newState
             */
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                // 当不滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //获取最后一个完全显示的item position
                    int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                    // Loading triggers when the last fully visible row is the last row. For
                    // example, with 20 items, position 19 must be fully visible.
                    int totalItemCount = layoutManager.getItemCount();

                    // 判断是否滚动到底部,并且向下滚动
                    if (lastVisibleItemPosition == (totalItemCount - 1) && isSlidingToLast) {
                        //加载更多功能的代码
                        if (footView.getVisibility()!=View.VISIBLE&&visitCustomerModel != null&&visitCustomerModel.Table!=null&&visitCustomerModel.Table.size()>0&&visitCustomerModel.Table.get(0).IsNextPage==1) {
                            // The visible footer doubles as the in-flight guard: while it shows,
                            // no further page is requested, and initData's response hides it
                            // again. IsNextPage 1 in the latest summary row means the server has
                            // more pages.
                            footView.setVisibility(View.VISIBLE);
                            // The counter advances before the request, so the request carries the
                            // new page number.
                            mPageIndex1 += 1;
                            initData(false,true);
                        }

                    }
                }
            }

        });
        //计划外拜访
        recyclerViews[1].setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) { //向下滚动
                    isSlidingToLast = true;
                } else { //向上滚动
                    isSlidingToLast = false;
                }
            }

            boolean isSlidingToLast = false;

            /**
             * 滑动到底部时加载下一页数据
             * @param recyclerView
             * @param newState
             */
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                // 当不滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //获取最后一个完全显示的item position
                    int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                    int totalItemCount = layoutManager.getItemCount();

                    // 判断是否滚动到底部,并且向下滚动
                    if (lastVisibleItemPosition == (totalItemCount - 1) && isSlidingToLast) {
                        //加载更多功能的代码
                        if (footView.getVisibility()!=View.VISIBLE&&visitCustomerModel != null&&visitCustomerModel.Table!=null&&visitCustomerModel.Table.size()>0&&visitCustomerModel.Table.get(0).IsNextPage==1) {
                            footView.setVisibility(View.VISIBLE);
                            // Same paging as the plan-in list but advancing mPageIndex2.
                            // IsNextPage is read from the shared latest response.
                            mPageIndex2 += 1;
                            initData(false,true);                        }

                    }
                }
            }

        });

        planInAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position comes from getLayoutPosition at click time, in setOnListtener.
                selectCust = datas1.get(position);
                if(selectCust==null){
                    return;
                }

                //拜访上首先检查是否有未完成拜访
                if(isCheckoutVisit){
                    // With the check turned off, any customer goes straight to goVisit.
                    goVisit();
                }else{
                    // IsVisit 0 marks a visit in progress, shown as the orange label. That
                    // customer can always be resumed.
                    if(selectCust.IsVisit==0){
                        goVisit();
                    }else{
                        //检测在拜访在 计划内 和 计划外是否有未完成拜访
                        for (int i=0;i<datas1.size();i++){
                            // Otherwise no new visit starts while any customer in either list has
                            // IsVisit 0. The first match toasts and stops the tap.
                            if(datas1.get(i).IsVisit==0){
                                Toast.makeText(activity, R.string.ts_no_visit, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }

                        for (int i=0;i<datas2.size();i++){
                            if(datas2.get(i).IsVisit==0){
                                Toast.makeText(activity, R.string.ts_no_visit, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        goVisit();
                    }
                }

            }

            @Override public void onItemLongClick(View view, int position) { }
        });
        planOutAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Same rule as the plan-in handler, scanning the plan-out list first. The order
                // does not change the outcome.
                selectCust = datas2.get(position);
                if(selectCust==null){
                    return;
                }

                //拜访上首先检查是否有未完成拜访
                if(isCheckoutVisit){
                    goVisit();
                }else{
                    if(selectCust.IsVisit==0){
                        goVisit();
                    }else{
                        //检测在拜访在 计划内 和 计划外是否有未完成拜访
                        for (int i=0;i<datas2.size();i++){
                            if(datas2.get(i).IsVisit==0){
                                Toast.makeText(activity, R.string.ts_no_visit, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }

                        for (int i=0;i<datas1.size();i++){
                            if(datas1.get(i).IsVisit==0){
                                Toast.makeText(activity, R.string.ts_no_visit, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        goVisit();
                    }
                }
            }

            @Override public void onItemLongClick(View view, int position) { }
        });


        swipes[0].setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //下面进行下拉刷新的操作
                mPageIndex1=0;

                if(datas1!=null){
                    datas1.clear();
                }
                planInAdapter.notifyDataSetChanged();

                // Silent reload. The spinner is stopped by a fixed 1500 ms timer, not by the
                // response.
                initData(false,true);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipes[0].setRefreshing(false);
                    }
                },1500);
            }

        });
        swipes[1].setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //下面进行下拉刷新的操作
                mPageIndex2=0;

                if(datas2!=null){
                    datas2.clear();
                }
                planOutAdapter.notifyDataSetChanged();

                initData(false,true);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipes[1].setRefreshing(false);
                    }
                },1500);
            }

        });

    }

    //打开或关闭筛选
    private void showFilterPopu() {
        // Toggles the vertical filter drawer.
        if(drawerLayout.isDrawerOpen()){
            drawerLayout.closeDrawer();
        }else{
            drawerLayout.openDrawerView();
        }
    }

    /**
     * Customer chosen by the last item tap. goVisit, initVisitTask and the photo upload all read
     * it, including inside their asynchronous callbacks.
     */
    private CustomerData selectCust;
    //检验是否允许去拜访
    private void checkGoVisit(final int mCheckType) {
        // Fetches the first page of the given list type without filters and without a loading
        // dialog. goVisit runs only when no returned customer has IsVisit 0. Otherwise, the first
        // such customer's name is toasted together with the pending-visit tip.
        String URL1 = DMSGlobalService.getAPIDownLoadReport(activity);
        BaseReqModel reqModel1 = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                new TableModel("Down_SFA_DailyRoute_Detail_OnLine20")
                        .addParams("Longitude", longitude)
                        .addParams("Latitude", latitude)
                        .addParams("PageIndex", 0)
                        .addParams("Type", mCheckType)
                        .addParams("KeyName", StrUtil.nullToStr(""))
                        .addParams("CustType","")
                        .addParams("Iswholesaler", Iswholesaler?0:1),

        });
        String body1 = new GsonBuilder().create().toJson(reqModel1);
        Log.i("ok", "body：" + body1);
        DMSAsynTask asynTask2=DMSAsynTask.create(activity);
        asynTask2.setShow(false);
        asynTask2.addLoginComm()
                .setParameter(URL1).setParameterBody(body1)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult dataResult) {

                    }

                    @Override
                    public void processing(DataResult dataResult) {
                        if (dataResult.isResult()) {
                            Type resultType = new TypeToken<BaseResModel<BaseModel>>(){}.getType();
                            DMSGlobalService.jsonToObj(dataResult, resultType);
                            final BaseResModel<BaseModel> resultModel = (BaseResModel<BaseModel>) dataResult.getDatas();

                            if(dataResult.isResult2()){
                                if(resultModel.isResult()){
                                    BaseModel baseModel = resultModel.getData();

                                    //指定tab页数据
                                    VisitCustomerModel visitCustomerModel = baseModel.getDown_SFA_DailyRoute_Detail_OnLine20();

                                    List<CustomerData> customDatas = visitCustomerModel.Table1;
                                    // 判断是否有tag 返回重新初始化tag
                                    if(visitCustomerModel!=null&&SdVisitMainAct.this.visitCustomerModel.Table1!=null){
                                        visitCustomerModel.init();
                                    }
                                    // Starts as allowed. An empty or missing list leaves it
                                    // allowed.
                                    boolean isGoVisit=true;
                                    if(customDatas!=null&&customDatas.size()>0){
                                        for (int i=0;i<customDatas.size();i++){
                                            CustomerData sd=customDatas.get(i);
                                            if(sd.IsVisit==0){
                                                isGoVisit=false;
                                                Toast.makeText(activity,
                                                        StrUtil.nullToStr(sd.Name)+getResources().getString(R.string.tips_check_bf), Toast.LENGTH_SHORT).show();
                                                break;
                                            }
                                        }
                                    }

                                    Log.i("ok","isGoVisit:"+isGoVisit);
                                    if(isGoVisit){
                                        goVisit();
                                    }
                                }else{
                                    DialogUtil.showToast(resultModel.getErrorMsg());
                                }
                            }else{
                                DialogUtil.showToast(dataResult.getInfo());
                            }
                        }else{
                            DialogUtil.showToast(dataResult.getInfo());
                        }
                    }
                }).execute(new String[]{""});
    }

    /**
     * 客户拜访
     */
    private void goVisit() {
        // Runs its checks in order, each returning early with a dialog: GPS on, a storefront photo
        // present, and outside the repeat-visit window. Only after all three pass is the server
        // asked for an in-progress visit of this customer.
        if(!gpsIsOpen()){
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            final View dialogView = View.inflate(activity, R.layout.shrew_exit_dialog, null);
            builder.setView(dialogView);
            builder.setCancelable(true);//设置可按返回键取消
            final AlertDialog dialog = builder.create();
            dialog.show();
            TextView tvContent = (TextView) dialogView.findViewById(R.id.tvContent);
            tvContent.setText(R.string.ts_check_gps);

            TextView btn_ok = (TextView)dialogView.findViewById(R.id.btn_ok);
            TextView btn_cancel = (TextView)dialogView.findViewById(R.id.btn_cancel);
            btn_ok.setText("去开启");
            btn_cancel.setText("取消");

            btn_ok.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    //到手机的位置设置位置信息定位
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // Opens the system location settings. Nothing here resumes the visit
                    // afterwards; the user taps the customer again.
                    startActivityForResult(intent, 1315);
                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });

            return;
        }

        //拜访前 检查是否上传门店门头照
        if(selectCust.BigIcon==null||selectCust.BigIcon.length()==0){ //没有门店门头照，引导拍照
            // A customer without BigIcon must be photographed first. The photo is saved and
            // uploaded in onActivityResult, and the upload callback reloads the list and continues
            // with initVisitTask.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            final View dialogView = View.inflate(activity, R.layout.shrew_exit_dialog, null);
            builder.setView(dialogView);
            builder.setCancelable(true);//设置可按返回键取消
            final AlertDialog dialog = builder.create();
            dialog.show();
            TextView tvContent = (TextView) dialogView.findViewById(R.id.tvContent);
            tvContent.setText(R.string.must_photo4);
            TextView btn_cancel = (TextView)dialogView.findViewById(R.id.btn_cancel);
            btn_cancel.setText(R.string.cancel);
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
            TextView btn_ok = (TextView) dialogView.findViewById(R.id.btn_ok);
            btn_ok.setText(R.string.photo);
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    //拍照
                    UtilPhoto utilPhoto = new UtilPhoto();
                    utilPhoto.takePhoto(activity);
                }
            });
            return;
        }

        //检测是否重复拜访:
        // 客户已标记 checkVisitDateFlag 为"1"，且 IsVisit 不为0
        // AND 最近一次拜访日期距今不足 AllowCustomerVisitIntervalDays 天
        if("1".equals(selectCust.checkVisitDateFlag) && selectCust.IsVisit!=0){
            // The day gap is recomputed here rather than relying on the flag alone. For example,
            // with an interval of 7 and a last visit 2 days before today, 2 < 7, so the dialog
            // names the last visit day and the day 7 days later, and the visit is refused. Only
            // plan-out rows ever carry the flag.
            String lastDateStr = selectCust.LastVisitDate;
            Date lastVisitDate = DateUtil.getDate(lastDateStr,"yyyy-MM-dd");
            Date curDate = DateUtil.getDate(DateUtil.getDateStr("yyyy-MM-dd"),"yyyy-MM-dd");
            int days = DateUtil.differentDaysByDate(lastVisitDate, curDate);
            if (days < allowCustomerVisitIntervalDays) { //在重复拜访内
                // The first day on which a new visit is allowed is the last visit day plus the
                // interval.
                String msg = "该客户已于" + DateUtil.getDateStr(lastVisitDate, "yyyy-MM-dd") + "完成拜访，" +
                        DateUtil.getDateStr(DateUtil.getDateStrByadd(lastVisitDate, allowCustomerVisitIntervalDays),
                                "yyyy-MM-dd") + "日前，无需重复拜访";
                DialogUtil2.create(SdVisitMainAct.this).setMsg(msg)
                        .setBtnCommByOK("确定", new DialogUtil2.DialogCallback() {
                            @Override
                            public void callback(AlertDialog dialog) {
                                dialog.dismiss();
                            }
                        }).showAlertDialog();
                return;
            }
        }
        //查询进行中的拜访，去拜访
        String URL=DMSGlobalService.getAPIPageDownload(activity);
        // Asks for an unfinished visit of this customer with VisitType 1. If a row exists, its
        // step and visit ids are used to resume in SdVisitTaskAct. Otherwise a new visit starts
        // through initVisitTask.
        BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                new TableModel("Down_SFA_Visit_InProgress20")
                        .addParams("CustomerID",selectCust.CustomerID)
                        .addParams("VisitType","1"),
        });
        String body = new GsonBuilder().create().toJson(reqModel);
        Log.i("ok", "body："+body);
        DMSAsynTask.create(activity).addLoginComm()
                .setParameter(URL).setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult dataResult) {

                    }

                    @Override
                    public void processing(DataResult dataResult) {
                        if(dataResult.isResult()){
                            Type resultType = new TypeToken<BaseResModel<BaseModel>>(){}.getType();
                            DMSGlobalService.jsonToObj(dataResult, resultType);
                            BaseResModel<BaseModel> resModel= (BaseResModel<BaseModel>) dataResult.getDatas();

                            if(dataResult.isResult2()){
                                if(resModel.isResult()){
                                    BaseModel baseModel = resModel.getData();
                                    List<VisitTaskInProgress> visitInPros = baseModel.getDown_SFA_Visit_InProgress20();
                                    if(visitInPros!=null&&visitInPros.size()>0){
                                        Bundle bundle=new Bundle();
                                        bundle.putSerializable("customer", selectCust);
                                        // Only the first in-progress row is used.
                                        bundle.putString("stepId", visitInPros.get(0).StepID);
                                        bundle.putString("visitId", visitInPros.get(0).VisitID);
                                        bundle.putString("StepName", visitInPros.get(0).StepName);

                                        bundle.putInt("VisitType", 1);
                                        Intent intent=new Intent(activity,SdVisitTaskAct.class);
                                        intent.putExtras(bundle);
                                        // A RESULT_OK return from request 627 reloads the current
                                        // tab in onActivityResult.
                                        startActivityForResult(intent,627);
                                    }else{
                                        //初始化 拜访任务
                                        initVisitTask();
                                    }
                                }else{
                                    DialogUtil.showToast(resModel.getErrorMsg());
                                }
                            }else{
                                DialogUtil.showToast(dataResult.getInfo());
                            }
                        }else{
                            DialogUtil.showToast(dataResult.getInfo());
                        }
                    }
                }).execute(new String[]{""});
    }

    /**
     * 初始化拜访任务
     */
    private void initVisitTask() {
        // Fetches the visit steps for VisitType 1 and the customer's type. No steps shows a toast.
        // Exactly one step opens SdVisitTaskAct directly (request 626). Several steps open
        // SdVisitStepAct with the whole list (request 625).
        String URL1=DMSGlobalService.getAPIPageDownload(activity);
        BaseReqModel reqModel1 = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                new TableModel("Down_SFA_Step_OnLine")
                        .addParams("VisitType", 1)
                        .addParams("CustTypeID", StrUtil.nullToStr(selectCust.CustTypeID))//客户类型
        });
        String body1 = new GsonBuilder().create().toJson(reqModel1);
        Log.i("ok", "body："+body1);
        DMSAsynTask asynTask=DMSAsynTask.create(activity);
        asynTask.setShow(false);
        asynTask.addLoginComm()
                .setParameter(URL1).setParameterBody(body1)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult dataResult) {
                    }

                    @Override
                    public void processing(DataResult dataResult) {
                        if(dataResult.isResult()){
                            Type resultType = new TypeToken<BaseResModel<BaseModel>>(){}.getType();
                            DMSGlobalService.jsonToObj(dataResult, resultType);
                            BaseResModel<BaseModel> resModel= (BaseResModel<BaseModel>) dataResult.getDatas();

                            if(dataResult.isResult2()){
                                if(resModel.isResult()){
                                    BaseModel baseModel = resModel.getData();
                                    List<VisitStepModel> phaseYingList = baseModel.getDown_SFA_Step_OnLine();
                                    if(phaseYingList==null||phaseYingList.size()==0){  //没有step，提示
                                        DialogUtil.showToast(getResources().getString(R.string.ts_no_steps));
                                    }else if(phaseYingList.size()==1){//当前step唯一 ,跳转到SdVisitTaskAct界面。
                                        Bundle bundle=new Bundle();
                                        bundle.putInt("VisitType",1);
                                        bundle.putSerializable("customer", selectCust);
                                        bundle.putString("stepId", phaseYingList.get(0).StepID);
                                        bundle.putString("StepName",phaseYingList.get(0).StepName);
                                        // isOnRoute reads mType when the response arrives: 1 while
                                        // the plan-in tab is shown, 0 otherwise.
                                        bundle.putInt("isOnRoute",mType==0?1:0); //1：计划内，0：计划外

                                        Intent intent=new Intent(activity, SdVisitTaskAct.class);
                                        intent.putExtras(bundle);
                                        startActivityForResult(intent,626);
                                        return;
                                    }

                                    //step列表 跳转到SdVisitStepAct界面
                                    Bundle bundle=new Bundle();
                                    bundle.putSerializable("stepList", (Serializable) phaseYingList);
                                    bundle.putInt("VisitType",1);
                                    bundle.putSerializable("customer", selectCust);
                                    bundle.putInt("isOnRoute",mType==0?1:0); //1：计划内，0：计划外
                                    Intent intent=new Intent(activity, SdVisitStepAct.class);
                                    intent.putExtras(bundle);
                                    startActivityForResult(intent,625);
                                }else{
                                    DialogUtil.showToast(resModel.getErrorMsg());
                                }
                            }else{
                                DialogUtil.showToast(dataResult.getInfo());
                            }
                        }else{
                            DialogUtil.showToast(dataResult.getInfo());
                        }
                    }
                }).execute(new String[]{""});
    }

    /**
     * Checks only the GPS provider; network-based location being on does not count.
     */
    private boolean gpsIsOpen() {
        LocationManager locationManager
                = (LocationManager) activity.getSystemService(activity.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Last known coordinates, 0 until a location callback arrives. They are sent with every list
     * request.
     */
    private double longitude;  //经度
    private double latitude;   //纬度
    private BaiduLocationUtil6 util6;

    /**
     * 拍照后的方法，读取url然后转化为bitmap，用于上传
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 101 brings a camera photo. It is scaled using the screen height, written as a
        // JPEG at quality 90 under a random UUID file name in the user's camera folder, and
        // uploaded as the selected customer's storefront photo. Any other request returning
        // RESULT_OK, such as the visit screens (625 to 627) or the customer detail (221), reloads
        // the current tab.
        if(requestCode==101&&resultCode==RESULT_OK){
            //物理处理相机拍摄
            CameraUtil.deleteCacheImg(data, activity);
            //拍摄后照片
            String dirpath = TrSetData.getCameraUserPathName();
            Log.e("path",""+dirpath);
            int height = getResources().getDisplayMetrics().heightPixels;
            Bitmap bm = ImgUtil.getLittleBmpFromCamare2(TrSetData.getCameraPicture(activity),height);
            File img = null;
            if(bm != null){
                //拍摄后照片
                String name = UUID.randomUUID().toString();
                Log.e("name",""+name);
                FileOutputStream out = null;
                try {
                    img = new File(dirpath, name + ".jpg");
                    out = new FileOutputStream(img);
                    ByteArrayOutputStream baos =new ByteArrayOutputStream();
                    // The compressed bytes are buffered in memory, then written to the file in one
                    // call.
                    bm.compress(Bitmap.CompressFormat.JPEG,90, baos);
                    out.write(baos.toByteArray());
                    out.close();
                } catch (Exception e) {
                    Log.e("save little bmp",""+e);
                    // A failed write leaves img null, so nothing is uploaded.
                    img = null;
                } finally {
                    if(out!=null){
                        try {
                            out.close();
                        } catch (Exception ignored) {
                        }
                    }
                }
                if(img!=null){
                    String filePath = img.getAbsolutePath();
                    String fileName = name + ".jpg";
                    // Only the file name goes into the record; uploadCustIcon later swaps it for a
                    // URL.
                    uploadCustIcon(selectCust.CustomerID,fileName,filePath);
                }
            }
            if(bm!=null){
                // The bitmap is released whether or not saving worked.
                bm.recycle();
            }
        }else if(requestCode==827&&resultCode==RESULT_OK){
            //客户类型选择回调
            custTypeList = (List<BaseValue>) data.getSerializableExtra("valueList");
            //当前筛选条件显示
            custTypeIdStr = "";
            // Joins the checked entries in list order. For example, checked ids 3 and 5 named A
            // and B give custTypeIdStr "3,5" and the label "A,B". Nothing reloads here; the
            // drawer's confirm button applies the choice.
            String valueName = "";
            for (int i = 0; i < custTypeList.size(); i++) {
                BaseValue baseValue = custTypeList.get(i);
                if (baseValue.isChecked) {
                    if (valueName.length() == 0) {
                        valueName += baseValue.name;
                        custTypeIdStr += baseValue.id;
                    } else {
                        valueName += "," + baseValue.name;
                        custTypeIdStr += "," + baseValue.id;
                    }
                }
            }
            tvCustType.setText(valueName);

        }else if(requestCode==1001&&resultCode==100){
            // Result code 100 from the keyword search. The clear icon shows only for a non-empty
            // keyword.
            String keyValue = data.getStringExtra("keyValue");
            tvKey.setText(StrUtil.nullToStr(keyValue));

            if(!TextUtils.isEmpty(keyValue)){
                ivClear.setVisibility(View.VISIBLE);
            }else{
                ivClear.setVisibility(View.GONE);
            }

            freshTabData();
        }else if(resultCode == RESULT_OK){
            //任务页面回调
            freshTabData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Resets only the shown tab: the page counter goes to 0, the list is cleared and redrawn, then
     * a load runs with the loading dialog. The other tab is refreshed as well, because initData's
     * page-0 path reloads it.
     */
    private void freshTabData(){
        if(mType==0){
            mPageIndex1=0;

            if(datas1!=null){
                datas1.clear();
            }
            planInAdapter.notifyDataSetChanged();
        }else{
            mPageIndex2=0;

            if(datas2!=null){
                datas2.clear();
            }
            planOutAdapter.notifyDataSetChanged();
        }

        initData(false,false);
    }

    /**
     * 上传门头照
     * @param customerId
     * @param fileName
     * @param photoPath
     */
    private void uploadCustIcon(final String customerId,final String fileName, final String photoPath) {
        // Uploads the storefront photo in two parts through one task: the
        // SFA_SyncUpload_Customer_Icon record with CustomerID and BigIcon, and the image file
        // itself. On success a toast is shown, followed by a silent reload with isVisit true,
        // which continues the visit through initVisitTask.
        final BaseUploadReqModel reqUpModel = new BaseUploadReqModel();
        List<Object> uploadList = new ArrayList<Object>();
        // paramsMap stays referenced inside reqUpModel. Changing BigIcon later and re-serialising
        // reqUpModel therefore changes the request body.
        final Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("CustomerID",customerId);
        paramsMap.put("BigIcon",fileName);
        uploadList.add(paramsMap);
        BaseUploadDataModel uploadModel = new BaseUploadDataModel();
        uploadModel.setMethodName("SFA_SyncUpload_Customer_Icon");
        uploadModel.setParams(uploadList);

        reqUpModel.getUploadData().add(uploadModel);
        final String body = new GsonBuilder().create().toJson(reqUpModel);
        String url = DMSGlobalService.getAPIPageUpload(activity);
        final DMSAsynTask asynTask=DMSAsynTask.create(activity);
        final ImageUpload imageUpload = new ImageUpload();
        asynTask.setShow(true);
        asynTask.addLoginComm()
                .setParameter(url)
                .setParameterBody(body)
                .setPreCallback(new DMSAsynTask.PreCallback() {
                    @Override
                    public DataResult doInBackground(DataResult dataResult) {
                        // With no photo path, the pre-step returns a new DataResult without
                        // contacting the image service.
                        DataResult result = new DataResult();
                        //初始化图片上传配置
                        if(photoPath!=null&&photoPath.length()>0){
                            //初始化图片服务器连接
                            result = imageUpload.initUpload(activity);
                            //初始化成功，用文件url替换文件名
                            if(result.isResult()){
                                // Swaps the bare file name for the URL the image service reports
                                // for that file, then replaces the request body.
                                paramsMap.put("BigIcon",imageUpload.getFielUrl(
                                        TrSetData.getCameraUserPathName(),StrUtil.nullToStr(paramsMap.get("BigIcon"))
                                ));

                                String body2 = new GsonBuilder().create().toJson(reqUpModel);
                                asynTask.setParameterBody(body2);
                                Log.i("ok","body2："+body2);
                            }
                        }
                        return result;
                    }
                }).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void doInBackground(DataResult dataResult) {
                //上传门头照数据
                if(dataResult.isResult()){
                    // The file is uploaded only when the data result passed both levels. An image
                    // failure turns the whole result into a failure carrying the image service's
                    // message, which processing then toasts.
                    if(dataResult.isResult2()){
                        if(photoPath!=null&&photoPath.length()>0){
                            DataResult imageResult = imageUpload.uploadDataImg(new File(photoPath),activity);
                            if(!imageResult.isResult()){
                                dataResult.setResult(false);
                                dataResult.setInfo(imageResult.getInfo());
                            }
                        }
                    }else{
                        // A failed isResult2 also fails the whole task.
                        dataResult.setResult(false);
                    }
                }
            }

            @Override
            public void processing(DataResult dataResult) {
                if (dataResult.isResult()) {
                    DialogUtil.showToast("门头照上传成功");

                  // Same reset as freshTabData, but the reload is silent and continues into the
                  // visit.
                  if(mType==0){
                        mPageIndex1=0;

                        if(datas1!=null){
                            datas1.clear();
                        }
                        planInAdapter.notifyDataSetChanged();
                  }else{
                      mPageIndex2=0;

                      if(datas2!=null){
                          datas2.clear();
                      }
                      planOutAdapter.notifyDataSetChanged();
                  }

                  initData(true,true);
                } else {
                    DialogUtil.showToast(dataResult.getInfo());
                }
            }
        }).execute(new String[]{""});
    }

    @Override
    public void onStop() {
        super.onStop();

        // Location updates stop whenever the screen leaves the foreground. This class starts them
        // only in initView.
        if(util6!=null){
            util6.stopLocation();//停止定位
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The helper is also dropped on destroy.
        if(util6!=null){
            util6.stopLocation();//停止定位
            util6=null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open filter drawer, and leaves the screen only when the drawer is
        // already closed.
        if (drawerLayout!=null&&drawerLayout.isDrawerOpen()) {
            drawerLayout.closeDrawer();
        } else {
            super.onBackPressed();
        }
    }
    //底部弹出框  选择排序方式
    private void showFilterMenuPopu() {
        // Offers the current tab's sort options in an action sheet. A choice marks exactly that
        // entry as selected and stores it as the tab's sort object. Its id is saved under the
        // tab's cache key, so initView preselects it next time, and then the tab reloads. Position
        // -1 is ignored.
        final List<BaseValueV2> sortList = mType==0?sortListPlanIn:sortListPlanOut;
        new MenuDialog(null, null, "取消", sortList,
                null, this, MenuDialog.Style.ActionSheet, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                if(position==-1){
                    return;
                }
                for(int j=0;j<sortList.size();j++){
                    if(j==position){
                        sortList.get(j).selFlag=true;
                        if(mType==0){
                            sortObjPlanIn=sortList.get(j);

                            DataSortUtil.saveSortIdToCache("SdVisitMainAct_In",sortObjPlanIn.id);
                        }else{
                            sortObjPlanOut=sortList.get(j);

                            DataSortUtil.saveSortIdToCache("SdVisitMainAct_Out",sortObjPlanOut.id);
                        }

                    }else {
                        sortList.get(j).selFlag=false;
                    }
                }

                //排序条件改变  刷新recyclerView
                freshTabData();
            }
        }).setCancelable(true).setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {

            }
        }).show();
    }


    /**
     * 客户列表适配器
     */

    private class SdRecycleAdapter extends RecyclerView.Adapter<SdRecycleAdapter.ContentViewHolder> {

        /**
         * The same list instance as datas1 or datas2; the adapter reads it directly.
         */
        private List<CustomerData> mCustList;
        private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

        /**
         * Set once in listener(). Rows bound before that get no click handlers, because
         * setOnListtener only attaches them when a listener exists.
         */
        public void setOnItemClickListener(OnRecyclerViewItemClickListener onItemClick) {
            mOnRecyclerViewItemClickListener = onItemClick;
        }

        public SdRecycleAdapter(List<CustomerData> arrate) {
            mCustList = arrate;
        }

        @Override
        public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = View.inflate(activity, R.layout.common_cust_item3, null);
            final ContentViewHolder itemHolder = new ContentViewHolder(itemView);

            return itemHolder;
        }

        /**
         * Fills a row from its CustomerData: photo, code, type, name, address, last visit date,
         * distance, repeat-visit badge, visit state, wholesaler row, contact, tags and click
         * handlers. Each toggled view is set in both branches, so a recycled row never keeps the
         * previous customer's state.
         */
        @Override
        public void onBindViewHolder(final ContentViewHolder holder, final int position) {
            final CustomerData custData=mCustList.get(position);

            DMSImg.create().loadImage(activity, holder.ivCustIcon, R.drawable.tupian, DMSImg.getImgUrlPath(), StrUtil.nullToStr(custData.BigIcon));
            holder.tvCustCode.setText(StrUtil.nullToStr(custData.CustomerCode));

            //设置客户类型
            if(TextUtils.isEmpty(custData.custtypename)){
                holder.tvCustType.setVisibility(View.GONE);
            }else{
                holder.tvCustType.setVisibility(View.VISIBLE);
                holder.tvCustType.setText(StrUtil.nullToStr(custData.custtypename));
            }

            holder.tvCustName.setText(StrUtil.nullToStr(custData.Name));
            holder.tvCustAddress.setText(StrUtil.nullToStr(custData.Address));

            //设置上一次拜访日期
            holder.tvLastTitle.setText("上次拜访：");
            holder.tvLastDate.setVisibility(View.VISIBLE);
            // An empty or missing last visit date is shown as "-".
            String tvText=StrUtil.nullToStr(custData.LastVisitDate);
            if(TextUtils.isEmpty(tvText)){
                tvText="-";
            }
            holder.tvLastDate.setText(tvText);

            //设置 经纬度
            if(custData.Longitude!=0&&custData.Latitude!=0){
                // Distance is shown only when both coordinates are non-zero. A zero in either one
                // shows the no-location icon and text instead.
                holder.ivDistance.setImageResource(R.drawable.distance);
                holder.tvDistance.setText(MapUtil.getJlStr(custData.JuLi));
            }else{
                holder.ivDistance.setImageResource(R.drawable.icon_no_latlon);
                holder.tvDistance.setText(R.string.title_no_latlon);
            }

            // The badge appears only for rows marked by checkDate.
            if("1".equals(custData.checkVisitDateFlag)){
                holder.tvVisitState2.setVisibility(View.VISIBLE);
            }else{
                holder.tvVisitState2.setVisibility(View.GONE);
            }

            //设置客户状态
            if (custData.IsVisit ==2) {
                // IsVisit 2 shows the visited icon, 0 shows the orange in-progress label, and any
                // other value shows neither.
                holder.tvCustRight.setVisibility(View.GONE);
                holder.ivCustState.setVisibility(View.VISIBLE);
                holder.ivCustState.setImageResource(R.drawable.icon_visit_state_ybf);
            }else if(custData.IsVisit ==0){
                holder.tvCustRight.setVisibility(View.VISIBLE);

                holder.tvCustRight.setText(R.string.jxz);

                holder.tvCustRight.setTextColor(getResources().getColor(R.color.white));
                holder.tvCustRight.setBackground(
                        getResources().getDrawable(R.drawable.shape_round_corner_orange));

                holder.ivCustState.setVisibility(View.GONE);
            } else {
                holder.tvCustRight.setVisibility(View.GONE);
                holder.ivCustState.setVisibility(View.GONE);
            }
            //批发商信息
            if(custData.iswholesaler==2){
                // The wholesaler row needs iswholesaler 2 and a non-empty WsName.
                if(TextUtils.isEmpty(custData.WsName)){
                    holder.llWs.setVisibility(View.GONE);
                }else{
                    holder.llWs.setVisibility(View.VISIBLE);
                    holder.tvWsName.setText(StrUtil.nullToStr(custData.WsName));
                }
            }else{
                holder.llWs.setVisibility(View.GONE);
            }

            //联系人联系电话
            String contactName=StrUtil.nullToStr(custData.contactname);
            String mobileTel=StrUtil.nullToStr(custData.mobiletel);
            // Name and phone are joined with a space. When both are empty, a placeholder is shown
            // instead.
            if(TextUtils.isEmpty(contactName)&&TextUtils.isEmpty(mobileTel)){
                holder.tvContact.setText("暂无");
            }else{
                holder.tvContact.setText(contactName+" "+mobileTel);
            }

            //点击显示客户详情
            holder.ivCustIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the customer detail with its action buttons hidden. A RESULT_OK reply
                    // to request 221 reloads the current tab through onActivityResult.
                    Bundle bundle=new Bundle();
                    bundle.putString("GUID",custData.GUID);
                    bundle.putString("CustomerID",custData.CustomerID);
                    bundle.putString("isFormal",custData.isFormal);
                    bundle.putBoolean("isBtnGone",true);
                    bundle.putInt("iswholesaler",custData.iswholesaler);

                    Intent intent=new Intent(activity, KhglSddetailAct.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 221);
                }
            });

            //显示客户标签
            List<Tag> tagList = TagViewUtils.getTagListByCustTag(custData.customerTags);
            holder.tagView.addNewTags(tagList);

            setOnListtener(holder);
        }

        /**
         * The listeners read getLayoutPosition when clicked rather than the bind position, so a
         * row shifted by later changes reports its current index. A long click is consumed by
         * returning true.
         */
        protected void setOnListtener(final RecyclerView.ViewHolder holder) {
            //判断监听是否为空
            if (mOnRecyclerViewItemClickListener != null) {
                //为ItemView添加点击事件
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemClick(holder.itemView,position);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int position = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder.itemView,position);
                        return true;
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Counts the shared list, so clears and appends show up as soon as
            // notifyDataSetChanged runs.
            return mCustList.size();
        }

        public class ContentViewHolder extends RecyclerView.ViewHolder {

            public TextView tvCustName;//名称
            public ImageView ivCustIcon;//客户图标
            public TextView tvCustRight;//右上角

            public TextView tvCustCode;//编号
            public TextView tvCustType;//客户类型

            public LinearLayout llWs;//批发商row
            public TextView tvWsName;//批发商名称

            public TextView tvContact;//联系人电话
            public TextView tvCustAddress;//地址

            public TextView tvLastTitle;//上次
            public TextView tvLastDate;//上次拜访日期

            public ImageView ivDistance;//距离标志
            public TextView tvDistance;//距离

            public ImageView ivCustState; //客户状态
            public TextView tvVisitState2;
            public TagView tagView;//标签

            public ContentViewHolder(View view) {
                super(view);

                tvCustName = (TextView) view.findViewById(R.id.tvCustName);
                tvCustCode = (TextView) view.findViewById(R.id.tvCustCode);
                tvCustType = (TextView) view.findViewById(R.id.tvCustType);
                llWs = (LinearLayout) view.findViewById(R.id.llWs);
                tvWsName = (TextView) view.findViewById(R.id.tvWsName);
                ivCustIcon = (ImageView) view.findViewById(R.id.ivCustIcon);
                tvCustRight = (TextView) view.findViewById(R.id.tvCustRight);

                tvContact = (TextView) view.findViewById(R.id.tvContact);
                tvCustAddress = (TextView) view.findViewById(R.id.tvCustAddress);
                tvLastTitle = (TextView) view.findViewById(R.id.tvLastTitle);
                tvLastDate = (TextView) view.findViewById(R.id.tvLastDate);
                ivDistance = (ImageView) view.findViewById(R.id.ivDistance);
                tvDistance = (TextView) view.findViewById(R.id.tvDistance);

                //客户标签
                tagView = (TagView) view.findViewById(R.id.tagView);
                TagViewUtils.tagViewByCustTag(tagView);


                ivCustState = (ImageView) view.findViewById(R.id.ivCustState);
                tvVisitState2 = (TextView) view.findViewById(R.id.tvVisitState2);
                // The badge text is fixed when the holder is created, from the configured
                // interval; for example, a setting of 7 gives "7天内已拜访".
                tvVisitState2.setText(allowCustomerVisitIntervalDays+"天内已拜访");
            }
        }

    }
    /**
     * Callback contract that passes the whole view holder for clicks and long clicks.
     */
    public interface OnItemClickContentListener {
        void onItemClick(SdRecycleAdapter.ContentViewHolder holder);

        void onItemLongClick(SdRecycleAdapter.ContentViewHolder holder);
    }



}
