/*
 * Shows one day's car-load bills from the server in two swipeable, pull-to-refresh lists and lets
 * the user edit, photograph and confirm each bill. onCreateView builds the views, then initDatas
 * asks the server for its time, derives nowDate from it and calls loadData. loadData fetches the
 * bills for that date and splits them by ProgressStatus: status 2 goes to pszView through
 * adapter1, status 1 goes to dpsView through adapter2, and other values are not shown. Each bill
 * row downloads its own item list while it is being bound. Confirming a bill through ksps sends
 * the last location fix, then uploads any photo paths that onActivityResult stored in mPicData
 * under that LoadID. The tab strip, the Workspace and the shared index current are kept in step by
 * setlinear.
 */
package com.miterex.dms.ui.activity.cxgl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.SyncDown_GetServerTime;
import com.miterex.dms.model.TMS_CarLoad_Bill_Adv;
import com.miterex.dms.model.TMS_CarLoad_Item_Adv;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.synchronization.DMSUpDown;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.activity.myapproval.MyListView;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.ui.Workspace;
import com.miterex.framework.util.BtnDBClickUtil;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment that uses the manageActivity it inherits for inflation, network tasks and dialogs;
 * child pages opened with openPageForResult report back through onActivityResult at the end of
 * this class.
 */
public class Cxgl extends BaseFragment {
    private View root;
    private LinearLayout linear;
    private FrameLayout frame1;
    private FrameLayout frame2;
    public static int DCX_REQUEST = 88;
    private Workspace workspace;
    /**
     * Index of the selected page: 0 is the first child of linear and the first Workspace screen.
     * Tab taps and Workspace scrolls update it, and setlinear reads it to paint the strip.
     */
    private int current = 0;
    private ListView pszView,dpsView;
    private MyAdapter adapter1,adapter2;
    /**
     * Bill most recently chosen by a row button. ksps copies it at call time, so a later tap
     * cannot change which bill that call's callback moves.
     */
    private TMS_CarLoad_Bill_Adv select_bill;
    private SwipeRefreshLayout swipeRefresh1,swipeRefresh2;
    private View emptyView1,emptyView2;
    /**
     * Date filter sent as LoadDate by every loadData request, in yyyy-MM-dd form and derived from
     * serverTime.
     */
    private String nowDate;
    /**
     * Server time string read by initDatas; a blank value is replaced by the device date.
     */
    private String serverTime;
    private List<SyncDown_GetServerTime> serverTimeList;
    private BaiduLocationUtil6 util6;
    private boolean isShow;
    private boolean IsShowPurPrice;
    /**
     * Last fix delivered by the location callback. Both stay 0.0 until the first fix arrives, and
     * ksps and uploadPhoto send whatever values they hold at that moment.
     */
    private double latitude, longitude;
    private ArrayList<String> imgPaths = new ArrayList<>();
    /**
     * Photo paths per LoadID. onActivityResult fills it for request 111, jsddListener hands the
     * list back to CxZcpz, and uploadPhoto removes an entry only when every upload succeeds.
     */
    private HashMap<String, ArrayList<String>> mPicData;
    /**
     * Rebuilt on each edit in checkState, keyed by MaterID from local Bas_Materiel rows, and
     * passed to Cx_zcxd in the bundle.
     */
    private HashMap<String, BasMaterielData> mBuyData;

    /**
     * Registers the fully qualified class name as the page name.
     */
    public Cxgl() {
        setPageName(this.getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated once and reused when the fragment view is created again. A
        // reused root must first be detached from its old parent, because Android lets a view have
        // only one parent and adding it again would throw.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.csgl, null);
        } else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //主要用于防止穿透
            }
        });
        // Both the normal callback and the timed callback copy the fix into latitude and longitude
        // before they pass it on to the base implementation.
        BaiduLocationUtil6.ListenCallBack callBack = new BaiduLocationUtil6.ListenCallBack() {
            @Override
            public void callBackOk(BaiduLocationUtil6 util, BDLocation location) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                super.callBackOk(util, location);
            }

            @Override
            public void callBackTimeOk(BaiduLocationUtil6 util, BDLocation location) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                super.callBackTimeOk(util, location);
            }
        };
        // A new locator is built on every onCreateView. Location is started only later, by
        // checkGps, which runs after a successful bill load that showed progress.
        util6 = new BaiduLocationUtil6(getActivity(), callBack);
        //采购价是否显示：IsShowPurPrice  1-显示 其它-不显示。默认为不显示
        IsShowPurPrice = "1".equals(ConfigData.getConfigValue("IsShowPurPrice"));
        // mPicData is created only once, so photo paths picked earlier survive while this fragment
        // instance lives, even if its view is rebuilt.
        if (mPicData == null) {
            mPicData = new HashMap<>();
        }
        // Order matters here: initViews finds the views and attaches the adapters that listeners
        // and initDatas' callback then use.
        initViews(root);
        initDatas();
        listeners();
        return root;
    }

    /**
     * If GPS is off, a non-cancelable dialog forces a choice. "Cancel" still starts location.
     * "Open" launches the system settings through the hosting activity with request 1315 and
     * also starts location, because this class's onActivityResult does not handle that request.
     */
    private void checkGps() {//gps
        // Only the GPS provider is checked; network location being on does not skip the dialog.
        LocationManager lm = (LocationManager) manageActivity.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!gps) {
            AlertDialog.Builder builder = new AlertDialog.Builder(manageActivity);
            View layout = View.inflate(manageActivity, R.layout.shrew_exit_dialog, null);
            builder.setView(layout);
            builder.setCancelable(false);
            // The dialog's buttons come from the custom layout, not from the builder, so they are
            // looked up and wired after show.
            final AlertDialog dialog = builder.create();
            dialog.show();
            TextView title = (TextView) layout.findViewById(R.id.tvContent);
            title.setText(R.string.ts_check_gps);
            TextView btnOK = (TextView) layout.findViewById(R.id.btn_ok);
            TextView btnCancel = (TextView) layout.findViewById(R.id.btn_cancel);
            btnOK.setText("去开启");
            btnCancel.setText("取消");
            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    manageActivity.startActivityForResult(intent, 1315);
                    util6.startLocation();
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    util6.startLocation();
                }
            });
        } else {
            util6.startLocation();
        }

    }

    private void listeners() {
        // Each tab child gets its index as its tag. A tap sets current to that index, repaints the
        // strip and snaps the Workspace to the matching screen; for example, tapping the second
        // child sets current to 1.
        for (int i = 0; i < linear.getChildCount(); i++) {
            LinearLayout ll = (LinearLayout) linear.getChildAt(i);
            ll.setTag(i);
            ll.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    current = (int) arg0.getTag();
                    setlinear();
                    workspace.snapToScreen(current);
                }
            });
        }
        // A swipe reports the new screen index, which keeps current and the tab colours in step
        // without snapping the Workspace again.
        workspace.setOnScroll(new Workspace.OnScroll() {
            @Override
            public void scroll(int position) {
                current = position;
                setlinear();
            }
        });
        swipeRefresh1.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefresh1.setColorSchemeResources(R.color.refresh_color1, R.color.refresh_color2, R.color.refresh_color3);
        // A pull reloads without a progress dialog through loadData(false) and hides the spinner
        // after a fixed 1500 ms, whether or not the reload has finished by then.
        swipeRefresh1.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefresh1.setRefreshing(false);
                    }
                }, 1500);

            }
        });
        swipeRefresh2.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefresh2.setColorSchemeResources(R.color.refresh_color1, R.color.refresh_color2, R.color.refresh_color3);
        // Both lists trigger the same reload, because one loadData call fills both adapters.
        swipeRefresh2.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefresh2.setRefreshing(false);
                    }
                }, 1500);

            }
        });
    }

    /**
     * Fetches the server time first, so bills are filtered by the server's date rather than the
     * device's. loadData(true) is called from here only when both the transport and the server
     * report success.
     */
    private void initDatas() {
        // Reset before the request, so a failed request leaves an empty list instead of stale
        // rows.
        serverTimeList = new ArrayList<>();
        String url = DMSGlobalService.getAPIPageDownload(manageActivity);
        TableModel tm = new TableModel("SyncDown_GetServerTime");
        BaseReqModel bm = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{tm});
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(bm);
        Log.i("ok", "body:" + body);

        DMSAsynTask.create(manageActivity)
                .addLoginComm()
                .setParameter(url)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {

                    @Override
                    public void processing(DataResult result) {
                        // jsonToObj turns the response into the BaseResModel that getDatas then
                        // returns. result is checked again afterwards, because that conversion
                        // works on the same DataResult.
                        if (result.isResult()) {
                            DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());
                            BaseResModel<BaseModel> bs = (BaseResModel<BaseModel>) result.getDatas();
                            if (!result.isResult()) {
                                DialogUtil.showToast(result.getInfo());
                            } else {
                                if (bs.isResult()) {
                                    serverTimeList = bs.getData().getSyncDown_GetServerTime();
                                    // Only the first row of the reply is read. An empty or null
                                    // servertime falls back to the device's current date in
                                    // yyyy-MM-dd.
                                    serverTime = serverTimeList.get(0).getServertime();
                                    if (serverTime == null || serverTime.length() == 0) {
                                        serverTime = DateUtil.getDateStr("yyyy-MM-dd");
                                    }
                                    nowDate = DateUtil.getDateStr(serverTime, "yyyy-MM-dd");
                                    // The first load shows a progress dialog and, on success, runs
                                    // checkGps.
                                    loadData(true);

                                } else {
                                    DialogUtil.showToast(bs.getErrorMsg());
                                }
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

    /**
     * isShow drives both the progress dialog and whether checkGps runs after a successful load.
     * Pull-to-refresh passes false, so the GPS dialog is not raised on every pull, while initDatas
     * and a result of 99 in onActivityResult pass true.
     */
    private void loadData(final boolean isShow) {
        // If initDatas has not set nowDate yet, it is derived from serverTime here.
        if (nowDate == null) {
            nowDate = DateUtil.getDateStr(serverTime, "yyyy-MM-dd");
        }
        String url = DMSGlobalService.getAPIPageDownload(manageActivity);

        // Requests only the bills of the single day nowDate, through the LoadDate parameter.
        TableModel tm1 = new TableModel("TMS_CarLoad_Bill_Adv")
            .addParams("LoadDate", nowDate);
        BaseReqModel bm = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{tm1});
        Gson gson = new GsonBuilder().create();
        final String body = gson.toJson(bm);
        Log.i("ok", "body：" + body);
        DMSAsynTask task = DMSAsynTask.create(manageActivity);
        task.setShow(isShow);
        task.addLoginComm()
                .setParameter(url)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {

                    @Override
                    public void processing(DataResult result) {
                        // 1,未提交   2，已提交
                        ArrayList<TMS_CarLoad_Bill_Adv> dpsList = new ArrayList<>();//待配送（未提交）
                        ArrayList<TMS_CarLoad_Bill_Adv> pszList = new ArrayList<>();//配送中（已提交）
                        if (result.isResult()) {
                            DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());
                            BaseResModel<BaseModel> bs = (BaseResModel<BaseModel>) result.getDatas();
                            // After parsing, isResult2 decides whether the server accepted the
                            // request, and bs is read only in that case.
                            if (!result.isResult2()) {
                                DialogUtil.showToast(result.getInfo());
                            } else {
                                if (bs.isResult()) {
                                    if(isShow){
                                        checkGps();
                                    }
                                    List<TMS_CarLoad_Bill_Adv> tms_CarLoad_Bill_List = bs.getData().getTMS_CarLoad_Bill_Adv();
                                    // Bills are split by ProgressStatus: 1 goes to dpsList, 2 goes
                                    // to pszList, and any other value appears in neither list. For
                                    // example, statuses 1, 2, 1, 3 give two rows in dpsView and
                                    // one in pszView, and the last bill is dropped.
                                    for(TMS_CarLoad_Bill_Adv bill : tms_CarLoad_Bill_List){
                                        if(bill.ProgressStatus == 1){
                                            dpsList.add(bill);
                                        }else if(bill.ProgressStatus == 2){
                                            pszList.add(bill);
                                        }
                                    }
                                    // Each list swaps with its own empty view, so a day without
                                    // bills shows the placeholder instead of a blank list.
                                    if (pszList.size() == 0) {
                                        emptyView1.setVisibility(View.VISIBLE);
                                        pszView.setVisibility(View.GONE);
                                    } else {
                                        emptyView1.setVisibility(View.GONE);
                                        pszView.setVisibility(View.VISIBLE);
                                    }
                                    if (dpsList.size() == 0) {
                                        emptyView2.setVisibility(View.VISIBLE);
                                        dpsView.setVisibility(View.GONE);
                                    } else {
                                        emptyView2.setVisibility(View.GONE);
                                        dpsView.setVisibility(View.VISIBLE);
                                    }
                                    // 设置主表项
                                    ((MyAdapter) pszView.getAdapter()).setData(pszList);//配送中
                                    ((MyAdapter) dpsView.getAdapter()).setData(dpsList);//待配送
                                } else {
                                    DialogUtil.showToast(bs.getErrorMsg());
                                }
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

    /**
     * Wires the header buttons and finds every view that later code depends on. setlinear at the
     * end paints the tabs for current, which starts at 0.
     */
    private void initViews(View root) {

        setBtnBack(root);

        TextView txtTop = (TextView) root.findViewById(R.id.txtTop);
        txtTop.setText(R.string.cxzc);

        ImageView iv = (ImageView) root.findViewById(R.id.right2);
        iv.setImageResource(R.drawable.tianjia);
        iv.setVisibility(View.VISIBLE);
        // The add button opens Cx_zcxd with an empty bundle and request code 1, so no LoadID is
        // passed, unlike the edit path in checkState.
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Cx_zcxd pageCx_zcxd = new Cx_zcxd();
                Bundle bundle = new Bundle();
                openPageForResult(pageCx_zcxd, bundle, 1);
            }
        });

        ImageView cangku = (ImageView) root.findViewById(R.id.right);//仓库
        cangku.setImageResource(R.drawable.warehouse);
        cangku.setVisibility(View.VISIBLE);
        // The warehouse button opens Cx_kcjl with no arguments and expects no result.
        cangku.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Cx_kcjl kcjl = new Cx_kcjl();
                openPage(kcjl, null);
            }
        });

        linear = (LinearLayout) root.findViewById(R.id.psgl_linear);
        dpsView = (ListView) root.findViewById(R.id.psgl_dps_list);
        pszView = (ListView) root.findViewById(R.id.psgl_psz_list);
        emptyView1 = root.findViewById(R.id.empty_psz);
        emptyView2 = root.findViewById(R.id.empty_dps);
        frame1 = (FrameLayout) root.findViewById(R.id.frame_psz);
        frame2 = (FrameLayout) root.findViewById(R.id.frame_dps);
        workspace = (Workspace) root.findViewById(R.id.psgl_workspace);
        swipeRefresh1 = (SwipeRefreshLayout) root.findViewById(R.id.swipe1);
        swipeRefresh2 = (SwipeRefreshLayout) root.findViewById(R.id.swipe2);
        // adapter1 backs pszView with status 2 bills and adapter2 backs dpsView with status 1
        // bills. ksps relies on this pairing when it moves a confirmed bill.
        adapter1 = new MyAdapter();
        adapter2 = new MyAdapter();
        pszView.setAdapter(adapter1);
        dpsView.setAdapter(adapter2);
        setlinear();

    }

    /**
     * Repaints every tab. Texts are first reset to light blue; the first child of each tab becomes
     * light blue for the selected index and white otherwise. The selected tab also gets a white
     * background with white text, and the other tabs get colorBg.
     */
    private void setlinear() {
        for (int i = 0; i < linear.getChildCount(); i++) {
            LinearLayout ll = (LinearLayout) linear.getChildAt(i);
            // Layout rule: each tab is a LinearLayout whose first child is a LinearLayout holding
            // only TextViews, since any other child type would fail these casts.
            LinearLayout ll2 = (LinearLayout) ll.getChildAt(0);
            for (int k = 0; k < ll2.getChildCount(); k++) {
                TextView txt = (TextView) ll2.getChildAt(k);
                txt.setTextColor(manageActivity.getResources().getColor(R.color.light_blue));
            }

            for (int j = 0; j < linear.getChildCount(); j++) {
                LinearLayout child = (LinearLayout) linear.getChildAt(j);
                View v = child.getChildAt(0);
                if (current == j) {
                    v.setBackgroundColor(manageActivity.getResources().getColor(R.color.light_blue));
                } else {
                    v.setBackgroundColor(manageActivity.getResources().getColor(R.color.white));
                }
            }
            // Example with two tabs and current = 1: tab 0 gets colorBg and light-blue text on a
            // white first child, and tab 1 gets a white background and white text on a light-blue
            // first child.
            if (current == i) {
                ll.setBackgroundColor(manageActivity.getResources().getColor(R.color.white));
                for (int k = 0; k < ll2.getChildCount(); k++) {
                    TextView txt = (TextView) ll2.getChildAt(k);
                    txt.setTextColor(manageActivity.getResources().getColor(R.color.white));
                }
            } else {
                ll.setBackgroundColor(manageActivity.getResources().getColor(R.color.colorBg));
            }
        }
    }

    /**
     * Renders bill rows. datas is public because ksps edits it in place and then calls
     * notifyDataSetChanged.
     */
    private class MyAdapter extends BaseAdapter {
        public ArrayList<TMS_CarLoad_Bill_Adv> datas;

        /**
         * Keeps the passed list itself rather than a copy, so later edits to that list show up
         * after a notify.
         */
        public void setData(ArrayList<TMS_CarLoad_Bill_Adv> datas) {
            this.datas = datas;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // datas stays null until loadData first succeeds, so the list shows no rows before
            // then.
            if(datas == null){
                return 0;
            }
            return datas.size();
        }

        /**
         * Row buttons carry their bill as a view tag, so no code in this class looks rows up
         * through getItem or getItemId.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses convertView when one is given, so a recycled row keeps any visibility or text
         * that this method does not set again for the new bill.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v;
            if (convertView == null) {
                v = View.inflate(manageActivity, R.layout.csgl_item, null);
            } else {
                v = convertView;
            }
            // Each bind also starts a network request for this bill's items, so a row is
            // re-requested every time it is bound while scrolling.
            final TMS_CarLoad_Bill_Adv bill = datas.get(position);
            TextView ps_item_danhao = (TextView) v.findViewById(R.id.ps_item_danhao);
            ps_item_danhao.setText(bill.LoadCode);
            TextView ps_item_status = (TextView) v.findViewById(R.id.ps_item_status);
            TextView gjhfBtn = (TextView) v.findViewById(R.id.gjhf);
            TextView cxjlBtn = (TextView) v.findViewById(R.id.cxjl);
            TextView jscxBtn = (TextView) v.findViewById(R.id.jscx);
            final LinearLayout llBtn = (LinearLayout) v.findViewById(R.id.llBtn);
            // Status 1 rows get three buttons, each tagged with the bill: gjhfBtn edits through
            // gjhf, cxjlBtn opens the photo page through jsddListener, and jscxBtn confirms
            // through kspsListener. Within status 1, Status 1 shows the edit button, and Status 2
            // hides it but leaves its listener attached.
            if(bill.ProgressStatus == 1){//未提交（编辑状态：1、已保存  2、待装车）
                ps_item_status.setVisibility(View.VISIBLE);
                cxjlBtn.setVisibility(View.VISIBLE);
                jscxBtn.setVisibility(View.VISIBLE);
                if(bill.Status == 1){
                    gjhfBtn.setVisibility(View.VISIBLE);
                    gjhfBtn.setText(R.string.cxzc_edit);
                    ps_item_status.setText("已保存");
                    ps_item_status.setTextColor(Cxgl.this.getResources().getColor(R.color.kh_state_color2));
                }else if(bill.Status == 2){//未配送
                    gjhfBtn.setVisibility(View.INVISIBLE);
                    ps_item_status.setText("待装车");
                    ps_item_status.setTextColor(Cxgl.this.getResources().getColor(R.color.bf_state_color0));
                }
                gjhfBtn.setTag(bill);
                gjhfBtn.setOnClickListener(gjhf);
                cxjlBtn.setTag(bill);
                cxjlBtn.setOnClickListener(jsddListener);
                cxjlBtn.setText(R.string.cxzc_zcpz);
                jscxBtn.setTag(bill);
                jscxBtn.setOnClickListener(kspsListener);
                jscxBtn.setText(R.string.cxzc_qrzc);
                jscxBtn.setTextColor(Cxgl.this.getResources().getColor(R.color.white));
                jscxBtn.setBackground(Cxgl.this.getResources().getDrawable(R.drawable.shape_btn_bg));
            }else if(bill.ProgressStatus == 2){//已提交
                llBtn.setVisibility(View.GONE);
                ps_item_status.setVisibility(View.GONE);
            }
            ImageView ivLoadTime = (ImageView) v.findViewById(R.id.ivLoadTime);
            TextView zcsj = (TextView) v.findViewById(R.id.zcsj);
            // The load date and its icon are made visible for status 2 rows only.
            if(bill.ProgressStatus == 2){
                ivLoadTime.setVisibility(View.VISIBLE);
                zcsj.setVisibility(View.VISIBLE);
                zcsj.setText(bill.getLoadDate());
            }
            TextView spzl = (TextView) v.findViewById(R.id.spzl);//商品种类
            // Appending "" turns the numeric count and quantity into text; setText with a bare int
            // would be read as a resource id.
            spzl.setText(bill.getProductNum()+"");
            TextView clbh = (TextView) v.findViewById(R.id.clbh);//车辆编号
            clbh.setText(bill.VehName);
            TextView hj = (TextView) v.findViewById(R.id.hj);//合计
            hj.setText(bill.getQTY()+"");

            // The bill is stored under the R.id.lvOrder tag key, so the callback can tell whether
            // this view still shows the same bill.
            final MyListView lvOrder = (MyListView) v.findViewById(R.id.lvOrder);//listview
            lvOrder.setTag(R.id.lvOrder, bill);
            String url = DMSGlobalService.getAPIPageDownload(manageActivity);
            TableModel tm = new TableModel("TMS_CarLoad_Item_Adv")
                    .addParams("LoadID", bill.LoadID);
            BaseReqModel bm = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{tm});
            Gson gson = new GsonBuilder().create();
            String body = gson.toJson(bm);
            Log.i("ok", "body:" + body);
            // No progress dialog is used, because one of these requests runs for every bound row.
            DMSAsynTask task = DMSAsynTask.create(getActivity());
            task.setShow(false);
            task.addLoginComm()
                    .setParameter(url)
                    .setParameterBody(body)
                    .setCallback(new DMSAsynTask.Callback() {

                        @Override
                        public void processing(DataResult result) {
                            if (result.isResult()) {
                                DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                                }.getType());
                                BaseResModel<BaseModel> bs = (BaseResModel<BaseModel>) result.getDatas();
                                if (!result.isResult()) {
                                    DialogUtil.showToast(result.getInfo());
                                } else {
                                    if (bs.isResult()) {
                                        // The adapter is set only if the view's tag is still this
                                        // very bill object. Example: a row bound to bill A is
                                        // reused for bill B before A's reply arrives; the tag is
                                        // then B, so A's items are dropped.
                                        if(bs.getData().getTMS_CarLoad_Item_Adv() != null && lvOrder.getTag(R.id.lvOrder) == bill){
                                            ArrayList<TMS_CarLoad_Item_Adv> items = bs.getData().getTMS_CarLoad_Item_Adv();
                                            lvOrder.setAdapter(new ListAdapter(items));
                                        }
                                    }
                                }
                            } else {
                                DialogUtil.showToast(result.getInfo());
                            }
                        }

                        @Override
                        public void doInBackground(DataResult result) {

                        }
                    }).execute("");

            final TextView tvOpen = (TextView) v.findViewById(R.id.tvOpen);
            final ImageView ivOpen = (ImageView) v.findViewById(R.id.ivOpen);
            // isOpen lives on the bill, not on the view, so the expanded state survives recycling
            // and is applied again here. Status 2 bills never show llBtn, even when open.
            if (bill.isOpen) {
                if(bill.ProgressStatus == 2){
                    llBtn.setVisibility(View.GONE);
                }else{
                    llBtn.setVisibility(View.VISIBLE);
                }
                lvOrder.setVisibility(View.VISIBLE);
                tvOpen.setText("收起");
                ivOpen.setImageResource(R.drawable.icon_up);
            } else {
                llBtn.setVisibility(View.GONE);
                lvOrder.setVisibility(View.GONE);
                tvOpen.setText("展开");
                ivOpen.setImageResource(R.drawable.icon_down);
            }

            LinearLayout llXiala = (LinearLayout) v.findViewById(R.id.llXiala);
            // Flips isOpen and applies the same visibility rules as the bind above at once,
            // without waiting for a rebind.
            llXiala.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    bill.isOpen = !bill.isOpen;
                    if (bill.isOpen) {
                        if(bill.ProgressStatus == 2){
                            llBtn.setVisibility(View.GONE);
                        }else{
                            llBtn.setVisibility(View.VISIBLE);
                        }
                        lvOrder.setVisibility(View.VISIBLE);
                        tvOpen.setText("收起");
                        ivOpen.setImageResource(R.drawable.icon_up);
                    } else {
                        llBtn.setVisibility(View.GONE);
                        lvOrder.setVisibility(View.GONE);
                        tvOpen.setText("展开");
                        ivOpen.setImageResource(R.drawable.icon_down);
                    }
                }
            });
            return v;
        }

    }

    /**
     * Read-only adapter over one bill's items, created anew for each items reply in getView; the
     * caller passes it only a non-null list.
     */
    private class ListAdapter extends BaseAdapter {
        private List<TMS_CarLoad_Item_Adv> datas;

        public ListAdapter(List<TMS_CarLoad_Item_Adv> datas) {
            this.datas = datas;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v;
            if (convertView == null) {
                v = View.inflate(manageActivity, R.layout.cx_zxlb_item2, null);
            } else {
                v = convertView;
            }
            TMS_CarLoad_Item_Adv bean = datas.get(position);

            //DMSImg物料头像
            ImageView img = (ImageView) v.findViewById(R.id.img);
            // The image is loaded through DMSImg from DMSImg.getImgUrlPath() together with the
            // item's thumbnail URL.
            DMSImg.create().loadImage(manageActivity, img, R.drawable.goods, DMSImg.getImgUrlPath(),
                    bean.getThumbnailMaterPhotoURL());

            TextView name = (TextView) v.findViewById(R.id.name);// 物料名称
            name.setText(bean.getMaterName());

            TextView dw = (TextView) v.findViewById(R.id.dw);// 单位
            dw.setText(bean.getUnitName());

            TextView cskc = (TextView) v.findViewById(R.id.cskc);// 数量
            // The quantity is cast to int before it is shown, so any fraction is cut off; for
            // example, 2.7 shows as 2.
            cskc.setText((int) bean.getQTY() + "");
            TextView tvPrice = (TextView) v.findViewById(R.id.tvPrice);
            // The price is formatted with the 0.00 pattern, for example 3.5 as ¥3.50. Unless
            // IsShowPurPrice is set it is INVISIBLE, so it still takes up space in the row.
            tvPrice.setText("¥" + StrUtil.formatDoubleStr(bean.getUnitPrice(), "0.00"));
            if (IsShowPurPrice) {
                tvPrice.setVisibility(View.VISIBLE);
            } else {
                tvPrice.setVisibility(View.INVISIBLE);
            }
            return v;
        }

    }

    //待配送   编辑状态：1、已保存  2、待装车
    private OnClickListener gjhf = new OnClickListener() {//编辑
        @Override
        public void onClick(View v) {
            if (BtnDBClickUtil.isFastDoubleClick()) {
                return;
            }
            select_bill = (TMS_CarLoad_Bill_Adv) v.getTag();
            checkState(select_bill);
        }
    };

    //待配送
    private OnClickListener kspsListener = new OnClickListener() {//确认装车
        // Confirm path: ignores fast repeated taps, records the bill and calls ksps with its
        // LoadID.
        @Override
        public void onClick(View view) {
            if (BtnDBClickUtil.isFastDoubleClick()) {
                return;
            }
            select_bill = (TMS_CarLoad_Bill_Adv) view.getTag();
            ksps(select_bill.LoadID);
        }
    };

    /**
     * Opens Cx_history with request 1. LoadID is a String and is converted with StrUtil.nullToInt
     * before it goes into the bundle under id.
     */
    private OnClickListener cxlsListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (BtnDBClickUtil.isFastDoubleClick()) {
                return;
            }
            select_bill = (TMS_CarLoad_Bill_Adv) v.getTag();
            Cx_history cxls = new Cx_history();
            Bundle arg = new Bundle();
            int id = StrUtil.nullToInt(select_bill.LoadID);
            arg.putInt("id", id);
            openPageForResult(cxls, arg, 1);

        }
    };

    //待配送
    private OnClickListener jsddListener = new OnClickListener() {
        // Opens CxZcpz with request 111 and passes the paths already stored for this LoadID, which
        // are null when none are stored, so the user continues from them. The chosen paths come
        // back through onActivityResult, and the vehicle name is passed under loadCode.
        @Override
        public void onClick(View view) {
            if (BtnDBClickUtil.isFastDoubleClick()) {
                return;
            }
            select_bill = (TMS_CarLoad_Bill_Adv) view.getTag();
            CxZcpz czpz = new CxZcpz();
            Bundle bundle = new Bundle();
            bundle.putString("LoadID", select_bill.LoadID);
            bundle.putStringArrayList("imgs", mPicData.get(select_bill.LoadID));
            bundle.putString("loadCode", select_bill.getVehName());
            openPageForResult(czpz, bundle, 111);
        }
    };

    //开始配送
    public void ksps(final String id) {
        // Captured now because select_bill may change before the callback runs.
        final TMS_CarLoad_Bill_Adv loadBill = select_bill;
        BaseUploadReqModel up1 = new BaseUploadReqModel();
        List<Map<String, Object>> list1 = new ArrayList<>();

        Map<String, Object> map1 = new HashMap<>();
        map1.put("loadID", id);
        map1.put("SignedLon", longitude);
        map1.put("SignedLat", latitude);
        map1.put("oppage", 1);
        list1.add(map1);

        BaseUploadDataModel dm1 = new BaseUploadDataModel();
        dm1.setMethodName("Upload_TMS_CarLoad_Confirm");
        dm1.setParams(list1);
        up1.getUploadData().add(dm1);

        Gson gson1 = new GsonBuilder().create();
        String body1 = gson1.toJson(up1);
        Log.i("ok", "body:" + body1);
        String url1 = DMSGlobalService.getAPIPageUpload(manageActivity);
        DMSAsynTask.create(manageActivity)
                .addLoginComm()
                .setParameter(url1)
                .setParameterBody(body1)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult result) {
                        if (result.isResult()) {
                            if (result.isResult2()) {
                                // The photo upload starts only after the confirm succeeds and only
                                // for a non-empty stored list. Its outcome does not affect the
                                // move below.
                                if (mPicData.containsKey(id)) {
                                    ArrayList<String> picList = mPicData.get(id);
                                    if (picList != null && picList.size() > 0) {
                                        uploadPhoto(id, picList);
                                    }
                                }
                                DialogUtil.showToast(Cxgl.this.manageActivity.getString(R.string.ts_cx_kscg));
                                // The bill is moved from the pending list to the in-delivery list
                                // locally, without a reload. Both adapters must already have been
                                // filled by loadData, because datas is dereferenced before the
                                // null check. The move uses the bill held in select_bill when the
                                // request was sent, while the request used the id parameter.
                                loadBill.ProgressStatus = 2;//已提交

                                //待配送
                                adapter2.datas.remove(loadBill);
                                if (adapter2.datas == null || adapter2.datas.size() == 0) {
                                    emptyView2.setVisibility(View.VISIBLE);
                                    dpsView.setVisibility(View.GONE);
                                } else {
                                    emptyView2.setVisibility(View.GONE);
                                    dpsView.setVisibility(View.VISIBLE);
                                }
                                adapter2.notifyDataSetChanged();

                                //配送中
                                adapter1.datas.add(loadBill);
                                if (adapter1.datas == null || adapter1.datas.size() == 0) {
                                    emptyView1.setVisibility(View.VISIBLE);
                                    pszView.setVisibility(View.GONE);
                                } else {
                                    emptyView1.setVisibility(View.GONE);
                                    pszView.setVisibility(View.VISIBLE);
                                }
                                adapter1.notifyDataSetChanged();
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

    /**
     * Runs two requests in a chain. First, Upload_Check_TMS_CarLoad_Bill asks whether the bill may
     * be edited, and a rejection shows the message and reloads everything through initDatas. If
     * the bill is accepted, its items are downloaded, matched to local Bas_Materiel rows and sent
     * with the bill's header fields to Cx_zcxd under request 1.
     */
    private void checkState(final TMS_CarLoad_Bill_Adv select_bill) {
        BaseUploadReqModel up1 = new BaseUploadReqModel();
        List<Map<String, Object>> list1 = new ArrayList<>();
        Map<String, Object> map1 = new HashMap<>();
        map1.put("LoadID", select_bill.LoadID);
        list1.add(map1);
        BaseUploadDataModel dm1 = new BaseUploadDataModel();
        dm1.setMethodName("Upload_Check_TMS_CarLoad_Bill");
        dm1.setParams(list1);
        up1.getUploadData().add(dm1);

        String url1 = DMSGlobalService.getAPIPageUpload(manageActivity);
        String body1 = new GsonBuilder().create().toJson(up1);
        Log.i("ok", "body:" + body1);
        DMSAsynTask checkTask = DMSAsynTask.create(getActivity());
        checkTask.setShow(false);
        checkTask.addLoginComm()
                .setParameter(url1)
                .setParameterBody(body1)
                .setCallback(new DMSAsynTask.Callback() {

                    @Override
                    public void processing(DataResult result) {
                        if (result.isResult()) {
                            DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());
                            BaseResModel<BaseModel> bs = (BaseResModel<BaseModel>) result.getDatas();
                            if (!result.isResult2()) {
                                DialogUtil.showToast(result.getInfo());
                                // Reloading through initDatas fetches the server time again and
                                // refreshes both lists with a progress dialog.
                                initDatas();//重新加载数据
                            } else {
                                if (bs.isResult()) {
                                    String url = DMSGlobalService.getAPIPageDownload(manageActivity);
                                    TableModel tm = new TableModel("TMS_CarLoad_Item_Adv")
                                            .addParams("LoadID", select_bill.LoadID);
                                    BaseReqModel bm = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{tm});
                                    String body = new GsonBuilder().create().toJson(bm);
                                    Log.i("ok", "body:" + body);
                                    DMSAsynTask itemTask = DMSAsynTask.create(getActivity());
                                    itemTask.setShow(false);
                                    itemTask.addLoginComm()
                                            .setParameter(url)
                                            .setParameterBody(body)
                                            .setCallback(new DMSAsynTask.Callback() {

                                                @Override
                                                public void processing(DataResult result) {
                                                    if (result.isResult()) {
                                                        DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                                                        }.getType());
                                                        BaseResModel<BaseModel> bs = (BaseResModel<BaseModel>) result.getDatas();
                                                        if (!result.isResult2()) {
                                                            DialogUtil.showToast(result.getInfo());
                                                        } else {
                                                            if (bs.isResult()) {
                                                                // A fresh map for each edit, so items from an
                                                                // earlier edit never carry over into this one.
                                                                mBuyData = new HashMap<String, BasMaterielData>();
                                                                List<TMS_CarLoad_Item_Adv> temps = bs.getData().getTMS_CarLoad_Item_Adv();
                                                                if(temps != null && temps.size() > 0){
                                                                    DBUtil dbUser = TrSetData.getDbUser();
                                                                    for (int i = 0; i < temps.size(); i++) {
                                                                        TMS_CarLoad_Item_Adv item = temps.get(i);
                                                                        // Each item is looked up by MaterID in the local
                                                                        // database. Items with no matching row are left out
                                                                        // of mBuyData, so the edit page receives only
                                                                        // materials that exist locally.
                                                                        Cursor cursor = dbUser.getRawSql("select * from Bas_Materiel where MaterID=?",
                                                                                new String[]{String.valueOf(item.MaterID)});
                                                                        if (null != cursor) {
                                                                            if (cursor.getCount() > 0) {
                                                                                cursor.moveToFirst();
                                                                                BasMaterielData data = BasMaterielData.getData(cursor);
                                                                                // QTY is truncated to int. UnitType 1 gives isSmall
                                                                                // 0 and any other value gives 1; for example, QTY
                                                                                // 5.0 with UnitType 2 yields loc_buy 5 and isSmall
                                                                                // 1.
                                                                                data.loc_buy = (int) item.getQTY();//数量
                                                                                data.isSmall = item.getUnitType() == 1 ? 0 : 1;//小单位 0-1
                                                                                // Keyed by MaterID, so if two items share a
                                                                                // material, only the last one is kept.
                                                                                mBuyData.put(data.MaterID, data);
                                                                            }
                                                                            // The cursor is closed for every item, whether or
                                                                            // not it held a row.
                                                                            cursor.close();
                                                                        }
                                                                    }
                                                                }
                                                                Cx_zcxd cxzcxd = new Cx_zcxd();
                                                                Bundle arg = new Bundle();
                                                                arg.putString("LoadID", select_bill.LoadID);
                                                                // HashMap is Serializable, so the whole map travels
                                                                // in the bundle.
                                                                arg.putSerializable("mBuyData", mBuyData);
                                                                arg.putString("VehID", select_bill.VehID);
                                                                arg.putString("WarehouseID", select_bill.WarehouseID);
                                                                arg.putString("Remark", select_bill.Remark);
                                                                arg.putString("LoadDate", select_bill.LoadDate);
                                                                openPageForResult(cxzcxd, arg, 1);
                                                            } else {
                                                                DialogUtil.showToast(bs.getErrorMsg());
                                                            }
                                                        }
                                                    } else {
                                                        DialogUtil.showToast(result.getInfo());
                                                    }
                                                }

                                                @Override
                                                public void doInBackground(DataResult result) {

                                                }
                                            }).execute("");
                                } else {
                                    DialogUtil.showToast(bs.getErrorMsg());
                                }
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


    /**
     * Sends one metadata row per photo to Upload_TMS_CarLoad_PHOTO. The task's doInBackground
     * callback then uploads each file if the server accepted the rows, and processing clears the
     * stored paths only if nothing failed.
     */
    private void uploadPhoto(final String id, final ArrayList<String> picList) {
        BaseUploadReqModel up3 = new BaseUploadReqModel();
        List<Map<String, Object>> list3 = new ArrayList<>();
        for (int i = 0; i < picList.size(); i++) {
            String item = picList.get(i);
            // Only the file name after the last slash goes into PhotoUrl; for example,
            // /sdcard/a/b.jpg gives b.jpg. The full path is kept for the file upload itself.
            String[] datas = item.split("/");
            String photoName = datas[datas.length - 1];
            Map<String, Object> map3 = new HashMap<>();
            map3.put("LoadID", id);
            map3.put("billtype_code", 71);
            map3.put("PhotoUrl", photoName);
            map3.put("SignedLon", longitude);
            map3.put("SignedLat", latitude);
            map3.put("SignedRemark", "");
            list3.add(map3);
        }
        BaseUploadDataModel dm3 = new BaseUploadDataModel();
        dm3.setMethodName("Upload_TMS_CarLoad_PHOTO");
        dm3.setParams(list3);
        up3.getUploadData().add(dm3);
        Gson gson3 = new GsonBuilder().create();
        String body3 = gson3.toJson(up3);
        Log.i("ok","body:" + body3);
        String url3 = DMSGlobalService.getAPIPageUpload(manageActivity);
        DMSAsynTask.create(manageActivity)
                .addLoginComm()
                .setParameter(url3)
                .setParameterBody(body3)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult result) {
                        if (result.isResult()) {
                            if (result.isResult2()) {
                                // Null or empty paths are skipped. A failing file does not stop
                                // the loop, and the info of the last failure is the one reported.
                                for (int i = 0; i < picList.size(); i++) {
                                    String item = picList.get(i);
                                    if (null == item || item.length() <= 0) {
                                        continue;
                                    }
                                    DataResult dr = DMSUpDown.uploadDataImg(new File(item), Cxgl.this.manageActivity);
                                    if (!dr.isResult()) {
                                        result.setResult(false);
                                        result.setInfo(dr.getInfo());
                                    }
                                }
                            } else {
                                // A rejected metadata request marks the result as failed, so
                                // processing keeps the paths.
                                result.setResult(false);
                            }
                        }
                    }

                    @Override
                    public void processing(DataResult result) {
                        if (result.isResult()) {
                            // Paths are removed only after full success. After a failure they stay
                            // in mPicData, are offered to CxZcpz again and are uploaded on the
                            // next confirm.
                            mPicData.remove(id);
                        } else {
                            DialogUtil.showToast(result.getInfo());
                        }
                    }
                }).execute("");
    }

    /**
     * A resultCode of 99 from any child page snaps back to the first screen and reloads with a
     * progress dialog, which also runs checkGps again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == 99){
            workspace.snapToScreen(0);
            loadData(true);
        }
        // Request 111 comes from the CxZcpz page. A non-empty returned list replaces the stored
        // entry for that loadID, while an empty or missing list leaves the old entry in place.
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            imgPaths = data.getStringArrayListExtra("imgPaths");
            String loadID = data.getStringExtra("loadID");
            if (imgPaths != null && imgPaths.size() > 0) {
                mPicData.put(loadID, imgPaths);
            }
        }
        // Passes every result on to the base class after handling it here.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
