/*
 * Builds the workbench screen: a header avatar, a memo shortcut with a count badge, an image
 * banner read from the Sys_Dictionary table, and a two-level module menu read from Sys_ModuleNew
 * whose entries open other screens. onCreateView wires the views, starts the memo-count request,
 * then initData loads the menu and banner; onResume and fresh also request the approval count for
 * the menu entry whose ModuleUrl is "spgl". Both requests end in refToWorkNum, which counts
 * completions in numTs and, from the second one on, passes memoNum plus that entry's loc_count to
 * MainActivity. Tapping a grid entry first fetches button rights for the module and only on
 * success calls jumpPage, which maps ModuleUrl to an Intent or a fragment page. Request codes 110,
 * 1122, 1027 and 1028 bring results back through onActivityResult.
 */
package com.miterex.dms.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.business.BasUserButtonRightBuiness;
import com.miterex.dms.business.CommBusinessCallback;
import com.miterex.dms.model.BaseDictionary;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseModule;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.MemoListModel;
import com.miterex.dms.model.SpglCount;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.model.sjdd.GjsqEntity;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.activity.BannerWebAct;
import com.miterex.dms.ui.activity.LoginActivity;
import com.miterex.dms.ui.activity.MainActivity;
import com.miterex.dms.ui.activity.bb.BbcxMain;
import com.miterex.dms.ui.activity.bb.CustCollectionReport;
import com.miterex.dms.ui.activity.bb.CustTotalCollectReport;
import com.miterex.dms.ui.activity.bb.DiscountPoolReport;
import com.miterex.dms.ui.activity.bb.GoodsTrackReport;
import com.miterex.dms.ui.activity.bb.InventoryDetailReport;
import com.miterex.dms.ui.activity.bb.ReportH5Activity;
import com.miterex.dms.ui.activity.bb.ReportMenuMain;
import com.miterex.dms.ui.activity.cggl.CgMainAct;
import com.miterex.dms.ui.activity.cxbf.Cxbf;
import com.miterex.dms.ui.activity.cxgl.TruckLoadMainAct;
import com.miterex.dms.ui.activity.dgdd.DgOrderMainAct;
import com.miterex.dms.ui.activity.gjhf.GjhfMain;
import com.miterex.dms.ui.activity.gxzf.GxVisitMainAct;
import com.miterex.dms.ui.activity.khgl.KhglSdlistAct;
import com.miterex.dms.ui.activity.memo.MemoMainAct;
import com.miterex.dms.ui.activity.myapproval.ApprovalMain;
import com.miterex.dms.ui.activity.myapproval.MyGridView;
import com.miterex.dms.ui.activity.myapproval.MyListView;
import com.miterex.dms.ui.activity.pdd.PddAct;
import com.miterex.dms.ui.activity.psgl.BarCodeManage;
import com.miterex.dms.ui.activity.psgl.PsdhMainAct;
import com.miterex.dms.ui.activity.psgl.Psgl;
import com.miterex.dms.ui.activity.psgl.PsglAddAct;
import com.miterex.dms.ui.activity.psgl.ScanBoxbarAct;
import com.miterex.dms.ui.activity.psgl.ScanBoxbarTraceAct;
import com.miterex.dms.ui.activity.qtck.QtckMainAct;
import com.miterex.dms.ui.activity.qtgl.QtglMain;
import com.miterex.dms.ui.activity.shop.SelectCustom;
import com.miterex.dms.ui.activity.shop.ShopHistory;
import com.miterex.dms.ui.activity.sjdb.SjdbMainAct;
import com.miterex.dms.ui.activity.skdd.Mdsk_sdlistAct;
import com.miterex.dms.ui.activity.spgl.FysqMainAct;
import com.miterex.dms.ui.activity.spgl.SpglMain;
import com.miterex.dms.ui.activity.sqgl.SqglMain;
import com.miterex.dms.ui.activity.sqgl.Wply;
import com.miterex.dms.ui.activity.ssjk.SsjkMain;
import com.miterex.dms.ui.activity.visit.SdVisitMainAct;
import com.miterex.dms.ui.activity.xdlx.XdRouteMainAct;
import com.miterex.dms.ui.activity.zgkhgl.KhglAct;
import com.miterex.dms.ui.activity.zhifu.WsyhAct;
import com.miterex.dms.ui.activity.zxsh.ZxshMainAct;
import com.miterex.dms.ui.fragment.manage.Animation;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.widget.RoundImageView;
import com.miterex.dms.util.AutoSizeTextUtil;
import com.miterex.dms.util.GZipUtil;
import com.miterex.dms.util.UtilMenTen;
import com.miterex.dms.util.Utils;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.json.JsonResult;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.BtnDBClickUtil;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class WorkbenchFragment extends BaseFragment {
    public static final String TAG = "WorkbenchFragment";
    private ImageView ivLeft;
    private Banner banner;
    private LinearLayout llDefBanner;
    private MyListView lvMenu;
    private RelativeLayout rlMemo;
    private TextView tvMemoNum;
    private View mRootView;
    private List<String> images;
    private MyListAdapter myListAdapter;
    private List<BaseModule> moduleList;
    private BaseModule moduleSpgl;
    /**
     * Parallel to images: index i holds the Description of banner dictionary row i, while images
     * holds that row's resolved picture URL, so a banner click position indexes straight into this
     * array.
     */
    private String bannerUrls [] ;
    private List<BaseDictionary> dictList;
    /**
     * Total memo count from the last successful memo response; reset to 0 before each successful
     * response is read, so an empty or absent list counts as zero in the combined badge.
     */
    private int memoNum = 0;
    /**
     * Number of request callbacks that have reached refToWorkNum; the combined count is only
     * pushed once this reaches 2.
     */
    private int numTs=0;//待办+审批 合并数据个数

    public WorkbenchFragment() {
        // The page name is the class simple name, "WorkbenchFragment", the same text as TAG.
        setPageName(WorkbenchFragment.class.getSimpleName());
    }

    public static WorkbenchFragment newInstance() {
        // The arguments Bundle is empty; nothing in this class reads it back.
        Bundle args = new Bundle();
        WorkbenchFragment fragment = new WorkbenchFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated once and then reused; when onCreateView runs again it is first
        // detached from its old parent, because a View can have only one parent and adding it to a
        // new container while still attached throws IllegalStateException.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.workbench_fragment, container, false);
        } else {
            ViewGroup vp = (ViewGroup) mRootView.getParent();
            if (vp != null) {
                vp.removeView(mRootView);
            }
        }
        Utils.initStatusBar(manageActivity, 2,false);//初始化
        TextView tvTitle = mRootView.findViewById(R.id.txtTop);
        tvTitle.setText(StrUtil.nullToStr(TrSetData.WSName));
        rlMemo = mRootView.findViewById(R.id.rlMemo);
        tvMemoNum = (TextView)mRootView.findViewById(R.id.tvMemoNum);
        // The memo request is started here, after rlMemo and tvMemoNum are assigned, because its
        // callback writes to both views.
        updateMemoNum();
        llDefBanner = mRootView.findViewById(R.id.llDefBanner);
        images = new ArrayList<>();
        banner = mRootView.findViewById(R.id.banner);
        lvMenu = (MyListView) mRootView.findViewById(R.id.lvMenu);
        ivLeft = (ImageView) mRootView.findViewById(R.id.left);
        String headUrl = DMSImg.getSetValue("ImageUrlPathEnd");
        // The avatar URL is the "ImageUrlPathEnd" setting followed by the "headUrl" setting;
        // icon_default_user is the placeholder passed to the loader.
        String replacenpath = headUrl + DMSImg.getSetValue("headUrl");
        DMSImg.create().loadImage(manageActivity, ivLeft, R.drawable.icon_default_user, DMSImg.getImgUrlPath(), replacenpath);
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(getActivity(), UserManageMain.class);
                // Request code 1122 is handled in onActivityResult, where the user-switch and
                // add-user result codes restart the app flow.
                startActivityForResult(it, 1122);
            }
        });

        // initData needs lvMenu, banner and llDefBanner already looked up, since it sets the
        // adapter and banner visibility on them; listener needs rlMemo.
        initData();
        listener();
        return mRootView;
    }

    private void updateMemoNum(){
        // Queries the memo list (Down_Bas_Notepad_List, status 1, first page, empty filter and
        // customer) and reads only the TotalCount of the first row of Table1 as the badge number.
        String path= DMSGlobalService.getAPIDownLoadReport(manageActivity);
        TableModel down_bas_notepad_list = new TableModel("Down_Bas_Notepad_List").addParams("v_filter", "").addParams("CustomerId", "").addParams("v_status", 1).addParams("PageIndex", 1);
        BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{down_bas_notepad_list});
        GsonBuilder builder = new GsonBuilder();
        Gson gson = builder.create();
        String body = gson.toJson(baseReqModel);
        // The JSON body is the login request model wrapping the single table query, serialized
        // with a default Gson.
        Log.i("ok","body："+body);
        DMSAsynTask dmsAsynTask1 = DMSAsynTask.create(getActivity());
        dmsAsynTask1.setShow(false);
        dmsAsynTask1.addLoginComm().setParameter(path).setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult pResult) {
                        // Everything below depends on a successful transport result; whatever
                        // happens, refToWorkNum is still called at the end of the callback, so a
                        // failed memo request counts as one of the two completions.
                        if(pResult.isResult()) {
                            DMSGlobalService.jsonToObj(pResult, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());
                            BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) pResult.getDatas();
                            // Both the transport flag isResult2 and the parsed model's isResult
                            // must be true; only then is the memo row made visible and memoNum
                            // recalculated.
                            if (pResult.isResult2()&&resModel.isResult()) {
                                rlMemo.setVisibility(View.VISIBLE);
                                BaseModel baseModel = resModel.getData();
                                MemoListModel memoListModel = baseModel.getDown_Bas_Notepad_List();
                                memoNum = 0;
                                // Example: a first row with TotalCount 7 shows the badge "7" and
                                // sets memoNum to 7; a null list, a null or empty Table1, or
                                // TotalCount 0 hides the badge and leaves memoNum at 0.
                                if (memoListModel == null || memoListModel.Table1 == null|| memoListModel.Table1.size() <= 0) {
                                    tvMemoNum.setVisibility(View.GONE);
                                } else {
                                    if (memoListModel.Table1.get(0).TotalCount > 0) {
                                        tvMemoNum.setVisibility(View.VISIBLE);
                                        int num = memoListModel.Table1.get(0).TotalCount;
                                        memoNum = num;
                                        tvMemoNum.setText(""+num);
                                    } else {
                                        tvMemoNum.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                        // Reached on success and on failure alike, so the completion counter in
                        // refToWorkNum always advances once per memo request.
                        refToWorkNum();
                    }
                    @Override
                    public void doInBackground(DataResult pResult) {

                    }
                }).execute("");

    }

    private void uncompressData() {
        String result = "H4sIAAAAAAAEAI1Sy26DMBD8mj2mMrYBc24OzaE9JO05Wj8ilBioMKghX18biCNVquLLavDMMjMGKCVQujdutIMHwNDPz3404YEqP3ftqYvMYVTKGB3JN2y1NVscTJRQQsmGZJusAEoy4g858yNnccnLcZXP7tvupz0eJnd87/RozXFvvrv+niaXi2jhPrB5OIGpoOIgSACiBHECU4KUUHkgAA1gFk2X/a/exnWjauwHB/R0tcO5n01f6qGxj+qqa18tOhd3gvLPK3fbyOaMcDJbljpI/g9egECoxAwqQBaAzADJSmE+N/AnIqnB7aLSCnjhk/w0JX8O0udnAaBei/gpzPoFRJEUOzX1RTXXJ7FZWuzwUyz3L0CW9yJ8zs9BFuHaJQcsHpq0IpNLrFJP7lZL+aQOX+vkOsxS/wIdD9jWqAMAAA==";
        GZipUtil.unGZipToString(result);
    }

    private void listener(){
        // The memo row opens MemoMainAct with request code 1027, the same code the "bwl" menu
        // entry uses, so both paths refresh the memo count on RESULT_OK.
        rlMemo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(getActivity(), MemoMainAct.class);
                startActivityForResult(it,1027);
            }
        });
    }


    /**
     * Loads the menu from the local user database: level-1 rows become group headers and each
     * group's level-2 rows, matched by ParentID to the group's ModuleID, become its grid entries
     * in modules.
     */
    public void initData() {
        Log.i("ok","workbench_initData");
        DBUtil dbUser = TrSetData.getDbUser();
        // Rows are mapped by BaseModule.getListData; the resulting objects are the same ones the
        // adapters display, so changing a field on them later changes what is drawn after
        // notifyDataSetChanged.
        Cursor cursor = dbUser.getRawSql("select * from Sys_ModuleNew where Level=1",null);
        moduleList = BaseModule.getListData(cursor);
        if(moduleList!=null&&moduleList.size()>0){
            for (int i = 0; i < moduleList.size(); i++) {
                Cursor rawSql = dbUser.getRawSql("select * from Sys_ModuleNew where Level=2 and ParentID='"+moduleList.get(i).ModuleID+"'",null);
                moduleList.get(i).modules = BaseModule.getListData(rawSql);
                for (BaseModule module : moduleList.get(i).modules) {
                    // While scanning, the last child whose ModuleUrl is exactly "spgl" is kept in
                    // moduleSpgl; the approval badge is written to that object, so it must be the
                    // instance inside moduleList.
                    if("spgl".equals(module.ModuleUrl)){
                        moduleSpgl = module;
                    }
                }
            }
            // The adapter is only created when at least one level-1 row exists; otherwise
            // myListAdapter and moduleSpgl both stay unset and refSpglUI returns before touching
            // the adapter.
            myListAdapter = new MyListAdapter(moduleList);
            lvMenu.setAdapter(myListAdapter);
            lvMenu.setFocusable(false);
        }

        // The banner is loaded whether or not any menu rows were found.
        startBanner();
    }


    /**
     * 跳转页面
     * @param module
     */
    private void jumpPage(BaseModule module) {
        // type is the module's ModuleUrl; every branch compares the literal first, so a null
        // ModuleUrl matches no branch and falls through to the final NewModuleUrl check.
        String type = module.ModuleUrl;
        // Appended verbatim after NewModuleUrl for every H5 page; example: USER_ID 12 and
        // USER_NAME demo give "&userid=12&username=demo&os=androidapp".
        String params="&userid=" + TrSetData.USER_ID + "&username=" + TrSetData.USER_NAME+ "&os="+ "androidapp";
        UtilMenTen.log("type=="+type);
        if("khbf".equals(type)){//客户拜访
            Intent sdIntent = new Intent(getActivity(), SdVisitMainAct.class);
            // Request code 110 makes onActivityResult call MainActivity.queryOrder when the screen
            // returns RESULT_OK; khbf, sjdd and spth use this code.
            startActivityForResult(sdIntent,110);
        }else if("sjdd".equals(type)){ //手机订单
            Intent itChoiceCus = new Intent(getActivity(), SelectCustom.class);
            // SelectCustom serves several flows told apart by txtTop: 1 for sjdd, 2 for spth, 4
            // for cxdd, 5 for cxth, 7 for wlhs, 8 for cxhs, 9 for cxjghs and 29 for jghs.
            itChoiceCus.putExtra("txtTop", 1);
            startActivityForResult(itChoiceCus,110);

        }else if("fygl".equals(type)){ //费用管理
            Intent itFy = new Intent(getActivity(), FysqMainAct.class);
            startActivity(itFy);

        }else if("kqdk".equals(type)){
            openPage(new ApprovalMain(),null,Animation.animat);

        }else if("khgl".equals(type)){//客户管理
            Intent itMake = new Intent(getActivity(), KhglSdlistAct.class);
            // KhglSdlistAct gets moduleIndex 0 here and 1 for "epkh"; KhglAct likewise gets 0 for
            // "khsh" and 1 for "epkhsh".
            itMake.putExtra("moduleIndex", 0);
            startActivity(itMake);

        }else if("gxzf".equals(type)){ //高效走访
            Intent itMake = new Intent(getActivity(), GxVisitMainAct.class);
            startActivity(itMake);

        }else if("khsh".equals(type)){ //客户审核
            Intent it_shgl = new Intent(getActivity(), KhglAct.class);
            it_shgl.putExtra("moduleIndex", 0);
            startActivity(it_shgl);

        }else if("psgl".equals(type)){
            openPage(new Psgl(),null,Animation.animat);

        }else if("cxzc".equals(type)){ //车销装车
            Intent it = new Intent(getActivity(), TruckLoadMainAct.class);
            // TruckLoadMainAct is shared: moduleIndex 1 for "cxzc" and 2 for "xchk".
            it.putExtra("moduleIndex", 1);
            startActivity(it);

        }else if("wlhs".equals(type)){
            Intent itChoiceCus = new Intent(getActivity(), SelectCustom.class);
            itChoiceCus.putExtra("txtTop", 7);
            startActivity(itChoiceCus);

        }else if("bbcx".equals(type)){
            openPage(new ReportMenuMain(),null);
        }else if("crm".equals(type)){
            // The "crm" entry opens nothing and only shows the gdgnqqd string as a short toast.
            Toast.makeText(manageActivity, getResources().getString(R.string.gdgnqqd), Toast.LENGTH_SHORT).show();
        }else if("cxdd".equals(type)){ //车销订单
            Intent itChoiceCus = new Intent(getActivity(), SelectCustom.class);
            itChoiceCus.putExtra("txtTop", 4);
            startActivity(itChoiceCus);

        }else if("cxbf".equals(type)){  //车销拜访
            openPage(new Cxbf(),null);

        }else if("xchk".equals(type)){
            Intent it = new Intent(getActivity(), TruckLoadMainAct.class);
            it.putExtra("moduleIndex", 2);
            startActivity(it);

        }else if("cxth".equals(type)){  //车销退货
            Intent itChoiceCus = new Intent(getActivity(), SelectCustom.class);
            itChoiceCus.putExtra("txtTop", 5);
            startActivity(itChoiceCus);

        }else if("spth".equals(type)){ //商品退货
            Intent itChoiceCus = new Intent(getActivity(), SelectCustom.class);
            itChoiceCus.putExtra("txtTop", 2);
            startActivityForResult(itChoiceCus,110);
        }else if("mdsk".equals(type)){
            Intent it = new Intent(getActivity(), Mdsk_sdlistAct.class);
            startActivity(it);
        }else if("sqgl".equals(type)){
            openPage(new SqglMain(),null);

        }else if("ssjk".equals(type)){ //实时监控
            openPage(new SsjkMain(),null);

        }else if("gjhf".equals(type)){
            openPage(new GjhfMain(),null);

        }else if("cgjh".equals(type)){ //采购计划
            Intent it = new Intent(getActivity(), CgMainAct.class);
            // CgMainAct takes txtTop 1 for "cgjh" and 2 for "cgth".
            it.putExtra("txtTop", 1);
            startActivity(it);

        } else if("cgth".equals(type)){ //采购退货
            Intent it = new Intent(getActivity(), CgMainAct.class);
            it.putExtra("txtTop",2);
            startActivity(it);

        }else if("tmgz".equals(type)) { //条码跟踪
            openPage(new BarCodeManage(),null);

        }else if("cxhs".equals(type)){
            Intent itChoiceCus = new Intent(getActivity(), SelectCustom.class);
            itChoiceCus.putExtra("txtTop", 8);
            startActivity(itChoiceCus);

        }else if("sjps".equals(type)){
            Intent it = new Intent(getActivity(), PsglAddAct.class);
            // PsglAddAct always gets titleTop 0, with type 1 for "sjps", 2 for "epps" and 3 for
            // "thsh".
            it.putExtra("titleTop",0);
            it.putExtra("type", 1);
            startActivity(it);

        }else if("epps".equals(type)){ //二批配送
            Intent it = new Intent(getActivity(), PsglAddAct.class);
            it.putExtra("titleTop", 0);
            it.putExtra("type", 2);
            startActivity(it);

        }else if("epkh".equals(type)){ //二批客户
            Intent itMake = new Intent(getActivity(), KhglSdlistAct.class);
            itMake.putExtra("moduleIndex", 1);
            startActivity(itMake);

        }else if("cxjghs".equals(type)) {
            Intent itChoiceCus = new Intent(getActivity(), SelectCustom.class);
            itChoiceCus.putExtra("txtTop", 9);
            startActivity(itChoiceCus);

        }else if("epkhsh".equals(type)){  //二批客户审核
            Intent it_shgl = new Intent(getActivity(), KhglAct.class);
            it_shgl.putExtra("moduleIndex", 1);
            startActivity(it_shgl);

        }else if("sjdb".equals(type)){
            startActivity(new Intent(getActivity(), SjdbMainAct.class));

        }else if("qtgl".equals(type)){
            openPage(new QtglMain(),null);

        }else if("zxsh".equals(type)){ //在线审核
            startActivity(new Intent(getActivity(), ZxshMainAct.class));

        }else if("dgdd".equals(type)){
            Intent it = new Intent(getActivity(), DgOrderMainAct.class);
            it.putExtra("txtTop", 103);
            // IconLink is null-safe here; unless it contains "v=1" the screen gets txtTopVer "v2".
            // Example: an IconLink ending in "?v=1" sends no txtTopVer, while a null IconLink
            // becomes "" and gets "v2".
            if(StrUtil.nullToStr(module.IconLink).indexOf("v=1")==-1) {
                it.putExtra("txtTopVer", "v2");
            }
            startActivity(it);
        }else if("psdh".equals(type)){ //配送到货
            startActivity(new Intent(getActivity(), PsdhMainAct.class));

        }else if("xltj".equals(type)){ //销量统计
            // Report entries share one rule: a non-empty NewModuleUrl opens ReportH5Activity at
            // APP_HTTP_URL + URL_TYPE + NewModuleUrl + params, otherwise a native report screen
            // opens with the module name as reportName.
            if (!TextUtils.isEmpty(module.NewModuleUrl)) {
                String reportUrl = TrSetData.APP_HTTP_URL + TrSetData.URL_TYPE + module.NewModuleUrl + params;
                Log.i("ok","reportUrl:"+reportUrl);
                Intent it = new Intent(manageActivity, ReportH5Activity.class);
                it.putExtra("reportUrl", reportUrl);
                startActivity(it);
            } else {
                Intent it = new Intent(manageActivity, BbcxMain.class);
                it.putExtra("reportName", StrUtil.nullToStr(module.ModuleName));
                startActivity(it);
            }
        }else if("zkcbb".equals(type)){ //折扣池报表
            if (!TextUtils.isEmpty(module.NewModuleUrl)) {
                String reportUrl = TrSetData.APP_HTTP_URL + TrSetData.URL_TYPE + module.NewModuleUrl + params;
                Log.i("ok","reportUrl:"+reportUrl);
                Intent it = new Intent(manageActivity, ReportH5Activity.class);
                it.putExtra("reportUrl", reportUrl);
                startActivity(it);
            } else {
                Intent it = new Intent(manageActivity, DiscountPoolReport.class);
                it.putExtra("reportName", StrUtil.nullToStr(module.ModuleName));
                startActivity(it);
            }
        }else if("kcmx".equals(type)){ //库存明细
            if (!TextUtils.isEmpty(module.NewModuleUrl)) {
                String reportUrl = TrSetData.APP_HTTP_URL + TrSetData.URL_TYPE + module.NewModuleUrl + params;
                Log.i("ok","reportUrl:"+reportUrl);
                Intent it = new Intent(manageActivity, ReportH5Activity.class);
                it.putExtra("reportUrl", reportUrl);
                startActivity(it);
            } else {
                Intent it = new Intent(manageActivity, InventoryDetailReport.class);
                it.putExtra("reportName", StrUtil.nullToStr(module.ModuleName));
                startActivity(it);
            }
        }else if("khyszh".equals(type)){ //客户应收账汇
            if (!TextUtils.isEmpty(module.NewModuleUrl)) {
                String reportUrl = TrSetData.APP_HTTP_URL + TrSetData.URL_TYPE + module.NewModuleUrl + params;
                Log.i("ok","reportUrl:"+reportUrl);
                Intent it = new Intent(manageActivity, ReportH5Activity.class);
                it.putExtra("reportUrl", reportUrl);
                startActivity(it);
            } else {
                Intent it = new Intent(manageActivity, CustCollectionReport.class);
                it.putExtra("reportName", StrUtil.nullToStr(module.ModuleName));
                startActivity(it);
            }
        }else if("spgzbb".equals(type)){ //商品跟踪报表
            if (!TextUtils.isEmpty(module.NewModuleUrl)) {
                String reportUrl = TrSetData.APP_HTTP_URL + TrSetData.URL_TYPE + module.NewModuleUrl + params;
                Log.i("ok","reportUrl:"+reportUrl);
                Intent it = new Intent(manageActivity, ReportH5Activity.class);
                it.putExtra("reportUrl", reportUrl);
                startActivity(it);
            } else {
                Intent it = new Intent(manageActivity, GoodsTrackReport.class);
                it.putExtra("reportName", StrUtil.nullToStr(module.ModuleName));
                startActivity(it);
            }
        }else if("khysbb".equals(type)){ //客户应收报表
            if (!TextUtils.isEmpty(module.NewModuleUrl)) {
                String reportUrl = TrSetData.APP_HTTP_URL + TrSetData.URL_TYPE + module.NewModuleUrl + params;
                Log.i("ok","reportUrl:"+reportUrl);
                Intent it = new Intent(manageActivity, ReportH5Activity.class);
                it.putExtra("reportUrl", reportUrl);
                startActivity(it);
            } else {
                Intent it = new Intent(manageActivity, CustTotalCollectReport.class);
                it.putExtra("reportName", StrUtil.nullToStr(module.ModuleName));
                startActivity(it);
            }
        }else if("bzwtj".equals(type)){
            if (!TextUtils.isEmpty(module.NewModuleUrl)) {
                String reportUrl = TrSetData.APP_HTTP_URL + TrSetData.URL_TYPE + module.NewModuleUrl + params;
                Log.i("ok","reportUrl:"+reportUrl);
                Intent it = new Intent(manageActivity, ReportH5Activity.class);
                it.putExtra("reportUrl", reportUrl);
                startActivity(it);
            } else {
                // "bzwtj" and, below, "xstjsp" fall back to CustTotalCollectReport, the same
                // native screen as "khysbb".
                Intent it = new Intent(manageActivity, CustTotalCollectReport.class);
                it.putExtra("reportName", StrUtil.nullToStr(module.ModuleName));
                startActivity(it);
            }
        } else if("spgl".equals(type)){//商品管理
            // The goods-management page opens as a fragment with request code 1028, and
            // onActivityResult reruns refSpglUI for 1028 whatever the result code.
            openPageForResult(new SpglMain(),new Bundle(),1028);
        }else if("bwl".equals(type)){ //备忘录
            Intent it = new Intent(getActivity(), MemoMainAct.class);
            startActivityForResult(it,1027);
        }else if("xdlx".equals(type)){ //巡店路线
            Intent it = new Intent(getActivity(), XdRouteMainAct.class);
            Bundle bundle=new Bundle();
            startActivity(it);
        }else if("xstjsp".equals(type)){
            if (!TextUtils.isEmpty(module.NewModuleUrl)) {
                String reportUrl = TrSetData.APP_HTTP_URL + TrSetData.URL_TYPE + module.NewModuleUrl + params;
                Log.i("ok","reportUrl:"+reportUrl);
                Intent it = new Intent(manageActivity, ReportH5Activity.class);
                it.putExtra("reportUrl", reportUrl);
                startActivity(it);
            } else {
                Intent it = new Intent(manageActivity, CustTotalCollectReport.class);
                it.putExtra("reportName", StrUtil.nullToStr(module.ModuleName));
                startActivity(it);
            }
        }else if("qtck".equals(type)){ //其它出库
            Intent itChoiceCus = new Intent(getActivity(), QtckMainAct.class);
            // QtckMainAct is shared: txtTop 201 for "qtck" and 202 for "qtrk".
            itChoiceCus.putExtra("txtTop", 201);
            startActivity(itChoiceCus);
        }else if("qtrk".equals(type)){
            Intent itChoiceCus = new Intent(getActivity(), QtckMainAct.class);
            itChoiceCus.putExtra("txtTop", 202);
            startActivity(itChoiceCus);

        }else if("lpsq".equals(type)){
            openPage(new Wply(),null);
        }else if("gjsq".equals(type)){
            // An empty GjsqEntity is sent as a Serializable extra together with txtTop 301; the
            // same "v=1" rule as "dgdd" decides txtTopVer. Request code 3 has no branch in
            // onActivityResult, so its result only reaches the superclass.
            GjsqEntity gjsqEntity=new GjsqEntity();
            Intent itDgdd = new Intent(getActivity(), DgOrderMainAct.class);
            Bundle bundle=new Bundle();
            bundle.putInt("txtTop",301);
            if(StrUtil.nullToStr(module.IconLink).indexOf("v=1")==-1) {
                bundle.putString("txtTopVer", "v2");
            }
            bundle.putSerializable("gjsqEntity", gjsqEntity);
            itDgdd.putExtras(bundle);
            startActivityForResult(itDgdd,3);
        }else if("jghs".equals(type)){ //价格核实
            Intent itChoiceCus = new Intent(getActivity(), SelectCustom.class);
            itChoiceCus.putExtra("txtTop", 29);
            startActivity(itChoiceCus);

        }else if("thsh".equals(type)){
            Intent it = new Intent(getActivity(), PsglAddAct.class);
            it.putExtra("titleTop", 0);
            it.putExtra("type", 3);
            startActivity(it);
        }else if("xmcx".equals(type)){//箱码查询
            Intent it = new Intent(getActivity(), ScanBoxbarTraceAct.class);
            startActivity(it);

        }else if("hssh".equals(type)){ //核实审核
            Intent it = new Intent(getActivity(), ShopHistory.class);
            // ShopHistory takes txtTop 729 for "hssh" and 702 for "thshenhe", both with selectMode
            // false; "ddsh", "epkhdd" and "epkhth" instead pass txtTop 1, 1, 4 with txtTopMoudle
            // 703, 704, 705.
            it.putExtra("txtTop", 729);
            it.putExtra("selectMode", false);
            startActivity(it);

        }else if("thshenhe".equals(type)){ //退货审核
            Intent it = new Intent(getActivity(), ShopHistory.class);
            it.putExtra("txtTop", 702);
            it.putExtra("selectMode", false);
            startActivity(it);

        }else if("wsyh".equals(type)){ //网上银行
            Intent itMeum = new Intent(getActivity(), WsyhAct.class);
            itMeum.putExtra("IconLink", module.IconLink);
            itMeum.putExtra("moduleName", StrUtil.nullToStr(module.ModuleName));
            startActivity(itMeum);

        }else if("ddsh".equals(type)){ //订单审核
            Intent it_shgl = new Intent(getActivity(), ShopHistory.class);
            it_shgl.putExtra("txtTop", 1);
            it_shgl.putExtra("txtTopMoudle", 703);
            startActivity(it_shgl);

        }else if("xmcx_xs".equals(type)){
            Intent itSchippercode = new Intent(getActivity(), ScanBoxbarAct.class);
            itSchippercode.putExtra("nobatchno", true);
            startActivity(itSchippercode);

        }else if("epkhdd".equals(type)){ //二批客户订单
            Intent it= new Intent(getActivity(), ShopHistory.class);
            it.putExtra("txtTop", 1);
            it.putExtra("txtTopMoudle", 704);
            startActivity(it);
        }else if("swzkc".equals(type)){
            Intent it = new Intent(getActivity(), DgOrderMainAct.class);
            it.putExtra("txtTop", 104);
            // Unlike "dgdd", this entry always passes "v2", regardless of IconLink.
            it.putExtra("txtTopVer", "v2");
            startActivity(it);

        }else if("pdd".equals(type)){
            PddAct.startNewAct(getActivity(), StrUtil.nullToStr(module.ModuleName));
        }else if("epkhth".equals(type)){ //二批客户退货
            Intent it= new Intent(getActivity(), ShopHistory.class);
            it.putExtra("txtTop", 4);
            it.putExtra("txtTopMoudle", 705);
            startActivity(it);

        }else{
            // Unknown types only open a page when NewModuleUrl starts with "dist" or contains
            // ".htm"; any other unknown type does nothing on tap.
            if (!TextUtils.isEmpty(module.NewModuleUrl) && (module.NewModuleUrl.startsWith("dist")||module.NewModuleUrl.indexOf(".htm")!=-1)) {
                Intent it = new Intent(manageActivity, ReportH5Activity.class);
                String reportUrl =TrSetData.APP_HTTP_URL+TrSetData.URL_TYPE;
                if (StrUtil.nullToStr(module.NewModuleUrl).toLowerCase().startsWith("http://")||StrUtil.nullToStr(module.NewModuleUrl).toLowerCase().startsWith("https://")) {
                    it.putExtra("jsBackFlag", false);
                    reportUrl="";
                }
                reportUrl =  reportUrl + module.NewModuleUrl + params;
                Log.i("ok","reportUrl:"+reportUrl);
                it.putExtra("reportUrl", reportUrl);
                startActivity(it);
            }
        }

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("ok","workbench_onActivityResult");
        // manageActivity is cast to MainActivity, so this branch relies on that host activity.
        if (requestCode == 110 && resultCode == Activity.RESULT_OK) {
            ((MainActivity) manageActivity).queryOrder();
        } else if (requestCode == 1122) {
            // The user screen returns one of two codes: switching users restarts MainActivity,
            // adding a user opens LoginActivity with isAddUser and btnBackShow set; both then
            // finish the current host activity.
            if (resultCode == UserManageMain.USER_FINISH_CODE) {
                // 切换用户，跳转到主页面
                Intent intent = new Intent(manageActivity, MainActivity.class);
                startActivity(intent);
                manageActivity.finish();
            } else if (resultCode == UserManageMain.ADDUSER_FINISH_CODE) {
                // 添加用户，进入登录页面
                Intent intent = new Intent(manageActivity, LoginActivity.class);
                intent.putExtra("isAddUser", true);
                intent.putExtra("btnBackShow", true);
                startActivity(intent);
                manageActivity.finish();
            }
        }else if(requestCode==1027&&resultCode== Activity.RESULT_OK){//备忘录更新个数
            updateMemoNum();
        } else if (requestCode == 1028) {//商品管理
            refSpglUI();
        }
        // The superclass is called after this class has handled its own codes.
        super.onActivityResult(requestCode, resultCode, data);
    }


    private void startBanner() {
        // Reads the BannerUrl dictionary rows: each row's Name is resolved against the image base
        // path into images, and its Description goes to bannerUrls at the same index.
        Log.i("ok","startBanner");
        DBUtil dbUser = TrSetData.getDbUser();
        Cursor rawSql = dbUser.getRawSql("select * from Sys_Dictionary where TypeCode='BannerUrl'",null);
        dictList = BaseDictionary.getListData(rawSql);
        if(dictList!=null&&dictList.size()>0){
            images = new ArrayList<>();
            bannerUrls = new String[dictList.size()];
            for (int i = 0; i < dictList.size(); i++) {
                String replacenpath = DMSImg.formateImgUrl(DMSImg.getImgUrlPath(), dictList.get(i).Name);
                images.add(replacenpath);
                Log.i("ok","startBanner-imgUrl="+replacenpath);
                bannerUrls[i]=dictList.get(i).Description;
            }
        }
        // The banner is only shown when images is non-empty; otherwise the default layout
        // llDefBanner is shown instead.
        if(images!=null&&images.size()>0) {
            banner.setVisibility(View.VISIBLE);
            llDefBanner.setVisibility(View.GONE);
            // The loader is set before the images and start, so each page is rendered through
            // GlideImageLoader.
            banner.setImageLoader(new GlideImageLoader());
            banner.setImages(images);
            banner.start();
            banner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    // position is the page index and matches the dictionary row order; an empty
                    // Description makes the tap do nothing, otherwise BannerWebAct opens with that
                    // address.
                    String urlPath = bannerUrls[position];
                    if(!TextUtils.isEmpty(urlPath)){
                        Intent it = new Intent(getActivity(),BannerWebAct.class);
                        it.putExtra("bannerUrl",urlPath);
                        startActivity(it);
                    }
                }
            });

        }else{
            banner.setVisibility(View.GONE);
            llDefBanner.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onResume() {
        Log.i("ok","workbench_onResume");
        // The approval badge is refreshed each time the fragment resumes, which adds one more
        // completion to numTs when an spgl entry exists.
        refSpglUI();
        super.onResume();
    }

    @Override
    public void onStop() {
        Log.i("ok","workbench_onStop");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        Log.i("ok","workbench_onDestroy");
        super.onDestroy();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding releases the banner; showing again reruns startBanner, which re-reads the
        // dictionary, and re-applies the status bar setup.
        if(hidden){
            if(banner!=null)
                banner.releaseBanner();
        }else{
            startBanner();
            Utils.initStatusBar(manageActivity, 2,false);//初始化
        }

        Log.i("ok","workbench_"+hidden);
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroyView() {
        Log.i("ok","workbench_DestroyView");
        super.onDestroyView();


    }

    @Override
    public void fresh() {
        Log.i("ok","workbench_fresh");
        freshHead();
        updateMemoNum();
        refSpglUI();
    }

    private void freshHead(){
        // Same avatar URL rule as in onCreateView: the two settings values concatenated, with
        // icon_default_user as placeholder.
        String headUrl = DMSImg.getSetValue("ImageUrlPathEnd");
        String replacenpath = headUrl + DMSImg.getSetValue("headUrl");
        DMSImg.create().loadImage(manageActivity
                , ivLeft, R.drawable.icon_default_user, DMSImg.getImgUrlPath(), replacenpath);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Log.i("ok","workbench_isVisibleToUser:"+isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * 刷新商品管理模块UI
     */
    private void refSpglUI() {
        try{
            // getDefDate supplies the date range: index 0 is the begin date and index 1 the end
            // date sent with the request.
            String [] speDate = SpglMain.getDefDate();
            String bgndate = speDate[0];
            String enddate = speDate[1];

            // Returns before any request when the menu has no "spgl" entry, so in that case
            // refToWorkNum is reached only from memo callbacks.
            if(moduleSpgl==null){return;}
            String path= DMSGlobalService.getAPIDownLoadReport(manageActivity);
            List<TableModel> listTbs = new ArrayList<TableModel>();
            // Single query, SFA_SyncDown_Approvers_count, with the begin date, end date and an
            // empty filter.
            TableModel tb1 = new TableModel("SFA_SyncDown_Approvers_count").addParams("bgndate", bgndate).addParams("enddate", enddate).addParams("v_filter", StrUtil.nullToStr(""));
            listTbs.add(tb1);
            BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(listTbs);
            GsonBuilder builder = new GsonBuilder();
            Gson gson = builder.create();
            String body = gson.toJson(baseReqModel);
            Log.i("ok", "body：" + body);
            DMSAsynTask dmsAsynTask1 = DMSAsynTask.create(getActivity());
            dmsAsynTask1.setShow(false);
            dmsAsynTask1.addLoginComm().setParameter(path).setParameterBody(body)
                    .setCallback(new DMSAsynTask.Callback() {
                        @Override
                        public void processing(DataResult pResult) {
                            try{
                                if (pResult.isResult()) {
                                    DMSGlobalService.jsonToObj(pResult, new TypeToken<BaseResModel<BaseModel>>() {
                                    }.getType());
                                    BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) pResult.getDatas();
                                    if (pResult.isResult2()&&resModel.isResult()) {
                                        BaseModel baseModel = resModel.getData();
                                        // SpglCount.getCount turns the response table into one
                                        // number, stored in loc_count of the spgl menu object so
                                        // the grid shows it as a badge after notifyDataSetChanged.
                                        int spNum = SpglCount.getCount(baseModel.SFA_SyncDown_Approvers_count);
                                        // moduleSpgl is checked again because the callback runs
                                        // later than the check above.
                                        if(moduleSpgl!=null){
                                            moduleSpgl.loc_count = spNum;
                                            myListAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            // Placed after the try block so a completion is counted even when the
                            // response failed or could not be parsed.
                            refToWorkNum();

                        }

                        @Override
                        public void doInBackground(DataResult pResult) {

                        }
                    }).execute("");
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * 两次请求都返回后，把审批数和备忘录数合计刷新到主页面
     */
    public void refToWorkNum() {
        try {
            // Each completed memo or approval request increments numTs; the first call returns
            // early so the total is not sent before both counts have arrived. numTs is never reset
            // here, so every later completion pushes the total again.
            numTs++;
            if(numTs<2)return;
            int spN = 0;
            // Example: memo callback first (numTs 1, returns), then approvals with loc_count 3 and
            // memoNum 2 (numTs 2) send refWorkNum(5); without an spgl entry only memoNum is sent.
            if(moduleSpgl!=null){spN+=moduleSpgl.loc_count;}
            spN+=memoNum;
            ((MainActivity)getActivity()).refWorkNum(spN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Banner image loader: each path is loaded with Glide into the view, and createImageView
     * supplies a RoundImageView so every banner page uses that widget.
     */
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(context)
                    .load(path)
                    .into(imageView);
        }

        @Override
        public ImageView createImageView(Context context) {
            RoundImageView imageView = new RoundImageView(context);
            return imageView;
        }
    }

    /**
     * One row per level-1 group: a title and a MyGridView of that group's child modules. It keeps
     * the moduleList reference, so badge changes on those objects show after notifyDataSetChanged.
     */
    private class MyListAdapter extends BaseAdapter{
        private List<BaseModule> mMenuList;

        public MyListAdapter(List<BaseModule> moduleList) {
            this.mMenuList = moduleList;
        }

        @Override
        public int getCount() {
            return mMenuList.size();
        }

        @Override
        public Object getItem(int position) {
            return mMenuList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Standard holder reuse: views are looked up only when a row is first inflated and
            // cached in the tag for recycled rows.
            if (convertView == null) {
                convertView = View.inflate(manageActivity, R.layout.work_menu_item, null);
                holder = new ViewHolder();
                holder.tvMenuTitle = (TextView) convertView.findViewById(R.id.tvMenuTitle);
                holder.gvMenu = (MyGridView) convertView.findViewById(R.id.gvMenu);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final BaseModule module = mMenuList.get(position);

            holder.tvMenuTitle.setText(StrUtil.nullToStr(module.ModuleName));
            // A new grid adapter is made on every getView; it only wraps the group's existing
            // modules list, so badge values are read fresh each time.
            MyGridAdapter moduleAdapater = new MyGridAdapter(module.modules);
            holder.gvMenu.setAdapter(moduleAdapater);
            holder.gvMenu.setFocusable(false);
            holder.gvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // isFastDoubleClick drops rapid repeated taps so one tap starts at most one
                    // rights request.
                    if(!BtnDBClickUtil.isFastDoubleClick()) {
                        final BasUserButtonRightBuiness bbrb = new BasUserButtonRightBuiness(getActivity());
                        // position here is the grid cell index, shadowing the outer row position,
                        // so the child is taken from this group's modules.
                        final BaseModule subModule = module.modules.get(position);
                        bbrb.callback = new CommBusinessCallback() {
                            @Override
                            public void callback(JsonResult pJsonResult) {
                                // The page opens only when the rights response succeeds; the
                                // module id is saved first, then jumpPage runs. On a failed
                                // response nothing opens.
                                if (pJsonResult.isResult()) {
                                    bbrb.saveShowModuleid(subModule.ModuleID);
                                    jumpPage(subModule);
                                }
                            }
                        };
                        // Starts the rights download for the tapped module; the callback above
                        // runs when it completes.
                        bbrb.downBasUserButtonRight(subModule.ModuleID);
                    }
                }
            });
            return convertView;
        }
        private class ViewHolder {
            private TextView tvMenuTitle;
            private MyGridView gvMenu;
        }
    }

    /**
     * Grid of child modules inside one group: name, icon and an optional count badge per cell.
     */
    private class MyGridAdapter extends BaseAdapter {

        private List<BaseModule> mModuleList;

        public MyGridAdapter(List<BaseModule> moduleList) {
            this.mModuleList = moduleList;
        }

        @Override
        public int getCount() {
            return mModuleList.size();
        }

        @Override
        public Object getItem(int position) {
            return mModuleList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GridViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(manageActivity, R.layout.workbench_item, null);
                holder = new GridViewHolder();
                holder.ivModule = (ImageView) convertView.findViewById(R.id.ivMenu);
                holder.tvModule = (TextView) convertView.findViewById(R.id.tvMenu);
                holder.tvCount = (TextView) convertView.findViewById(R.id.tvCount);
                // Text auto-sizing is applied once, when the cell view is created, not on reuse.
                AutoSizeTextUtil.autoTextWorkbenchItem(holder.tvModule);
                convertView.setTag(holder);
            } else {
                holder = (GridViewHolder) convertView.getTag();
            }
            BaseModule module = mModuleList.get(position);
            String moduleName=StrUtil.nullToStr(module.ModuleName);
            holder.tvModule.setText(moduleName);
            // The icon comes from IconLink under the image base path, with icon_pic_def as
            // placeholder.
            DMSImg.create().loadImage(manageActivity
                    , holder.ivModule, R.drawable.icon_pic_def,DMSImg.getImgUrlPath(),module.IconLink);
            // The badge shows only for a positive loc_count; in this class only the spgl entry
            // gets loc_count set, so other cells stay without a badge.
            if(module.loc_count>0){
                holder.tvCount.setVisibility(View.VISIBLE);
                holder.tvCount.setText(StrUtil.nullToStr(Integer.valueOf(module.loc_count)));
            }else{
                holder.tvCount.setVisibility(View.GONE);
            }
            return convertView;
        }

        private class GridViewHolder {
            ImageView ivModule;
            TextView tvModule;
            TextView tvCount;
        }


    }


}
