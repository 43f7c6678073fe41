/*
 * Shows a customer picker that loads customers from the server and returns the chosen ones to the
 * caller through setResult. The caller's pageFromAct extra chooses one of three request shapes in
 * getData. The "KhglSdeditAct" shape first waits for a Baidu location fix and sends coordinates.
 * The "JhVisitDetailAct" shape adds a customer-type filter drawer. Both of these shapes page on
 * scroll, while the third does not. The selection lives in custList, which is keyed by CustomerID
 * and kept across page loads and refreshes. In single mode a row tap returns at once; in multi
 * mode the bottom bar returns every selected customer.
 */
package com.miterex.dms.ui.activity.bb;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.map.baidu.BaiduLocationUtil6;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.model.CustomerModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.model.v2.BasCustomerNewModel;
import com.miterex.dms.model.v2.BaseModelBySelectCustom;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.BaseActivity;
import com.miterex.dms.ui.activity.common.KeySearchMainAct;
import com.miterex.dms.ui.activity.common.ValueChooseMainAct;
import com.miterex.dms.ui.activity.khgl.KhglSddetailAct;
import com.miterex.dms.ui.widget.VerticalDrawerLayout;
import com.miterex.dms.ui.widget.tagview.Tag;
import com.miterex.dms.ui.widget.tagview.TagView;
import com.miterex.dms.ui.widget.tagview.TagViewUtils;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.MapUtil;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectCustMain extends BaseActivity {
    private View root;
    private RelativeLayout emptyView;
    private SwipeRefreshLayout swipe;
    private View footView;
    private ListView lvCust;
    /**
     * Holds the last paged response. It is set only in the two pageFromAct branches of getData, so
     * it stays null in the default mode and scroll paging never starts there.
     */
    private CustomerModel mCustomerModel;
    private MyAdapter adapter;
    private RelativeLayout rlBottom;
    /**
     * Acts as a gate for scroll paging. It stays false until a response has been processed, and
     * onScroll clears it before each page request so one scroll burst cannot start several
     * requests.
     */
    private boolean isLoad = false;
    private TextView tvNum;
    /**
     * Holds the rows the adapter shows. Paged modes append each new page to it, while the default
     * mode replaces the whole reference with the response table.
     */
    private List<CustomerData> datas = new ArrayList<CustomerData>();
    /**
     * Holds the selected customers keyed by CustomerID, seeded from the caller's "custList" extra.
     * Because it lives outside datas, a selection survives clearing, refreshing and paging, and it
     * is used to re-mark rows each time they load.
     */
    private HashMap<String, CustomerData> custList;

    /**
     * Holds the one-based page number, reset to 1 by every search, refresh and filter action. The
     * JhVisit request subtracts one, so page 1 is sent as 0.
     */
    private int pageIndex = 1;
    /**
     * Holds the coordinates sent by both paged requests. They stay 0 until a location callback or
     * checkGps sets them; when GPS is off they are sent as 0, 0.
     */
    private double latitude, longitude;
    private BaiduLocationUtil6 util6;
    private boolean singleMode;// 单一选择模式

    private String pageFromAct;// 页面来自
    private TextView etKey;
    private ImageView ivClear;
    private boolean cancelSelShow;// 是否显示取消选择按钮

    private VerticalDrawerLayout drawerLayout;
    private LinearLayout llFilter;
    /**
     * Holds the customer-type choices read from the local Bas_CustType table. The selection flags
     * in these entries are the filter state that getData reads through BaseValue.getMulti.
     */
    private List<BaseValue> custTypeList = new ArrayList<BaseValue>();
    private TextView tvCusttype;

    @Override
    public void initView(Bundle savedInstanceState) {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        singleMode = getIntent().getBooleanExtra("singleMode", false);// 单一选择模式
        pageFromAct = getIntent().getStringExtra("pageFromAct");// 页面来自
        cancelSelShow = getIntent().getBooleanExtra("cancelSelShow", true);// 是否显示取消选择按钮
        root = View.inflate(this, R.layout.select_cust_main, null);
        setContentView(root);

        ((TextView) root.findViewById(R.id.txtTop)).setText(R.string.title_xzkh);
        ImageView ivBack = ((ImageView) findViewById(R.id.left));
        ivBack.setImageResource(R.drawable.back);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        String stringExtra = getIntent().getStringExtra("keyHintStr");
        etKey = (TextView) root.findViewById(R.id.tvKey);
        if (!TextUtils.isEmpty(stringExtra)) {
            etKey.setHint(stringExtra);
        }
        ivClear = (ImageView) root.findViewById(R.id.ivClear);
        // Tapping the search row opens a separate keyword screen instead of editing in place. The
        // result comes back under request code 1001 in onActivityResult, which runs search().
        findViewById(R.id.key_line).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (drawerLayout != null && drawerLayout.isDrawerOpen()) {
                    drawerLayout.closeDrawer();
                }
                Intent myIntent = new Intent(SelectCustMain.this, KeySearchMainAct.class);
                Bundle myBundle = new Bundle();
                myBundle.putString("keyValue", StrUtil.nullToStr(etKey.getText().toString()));
                myBundle.putString("moduleId", "zkcbfxz");
                myIntent.putExtras(myBundle);
                startActivityForResult(myIntent, 1001);
            }
        });

        emptyView = (RelativeLayout) findViewById(R.id.emptyView);
        swipe = (SwipeRefreshLayout) findViewById(R.id.swipe);
        footView = findViewById(R.id.footView);
        lvCust = (ListView) root.findViewById(R.id.lvCust);
        adapter = new MyAdapter();
        lvCust.setAdapter(adapter);
        rlBottom = (RelativeLayout) root.findViewById(R.id.rlBottom);
        tvNum = (TextView) root.findViewById(R.id.tvNum);

        // The caller may pass its current selection so that those rows load already checked. A
        // missing extra becomes an empty map, so later code can use custList without null checks.
        custList = (HashMap<String, CustomerData>) getIntent().getSerializableExtra("custList");
        if (custList == null) {
            custList = new HashMap<String, CustomerData>();
        }

        // Single mode hides the confirm bar, because a row tap or checkbox tap returns straight
        // away through singleModeSel.
        if (singleMode) {
            rlBottom.setVisibility(View.GONE);
        }

        // 条件筛选抽屉
        drawerLayout = (VerticalDrawerLayout) findViewById(R.id.drawerlayout);
        llFilter = (LinearLayout) findViewById(R.id.llFilter);
        llFilter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showFilterPopu();
            }
        });

        // callBackOk stores the fix and starts the first fetch, so in the KhglSdeditAct mode the
        // list loads only after a location arrives. callBackTimeOk only refreshes the stored
        // coordinates and does not fetch.
        BaiduLocationUtil6.ListenCallBack listenBack = new BaiduLocationUtil6.ListenCallBack() {

            @Override
            public void callBackOk(BaiduLocationUtil6 baiduLocationUtil6, BDLocation location) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                getData(true);
                super.callBackOk(baiduLocationUtil6, location);
            }

            @Override
            public void callBackTimeOk(BaiduLocationUtil6 baiduLocationUtil6, BDLocation location) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                super.callBackTimeOk(baiduLocationUtil6, location);
            }
        };
        util6 = new BaiduLocationUtil6(this, listenBack);
        // Only the KhglSdeditAct mode needs coordinates, so only that mode goes through checkGps.
        // The other modes fetch at once.
        if ("KhglSdeditAct".equals(pageFromAct)) {
            checkGps();
        } else {
            getData(true);
        }

        listener();
        if ("JhVisitDetailAct".equals(pageFromAct)) {
            llFilter.setVisibility(View.VISIBLE);
        }
        // Loads the type list once, at creation. onActivityResult later replaces it with the list
        // returned from the chooser.
        custTypeList = BaseValue.getDataListBySql("select CustTypeID as id,CustTypeName as Name from Bas_CustType", null);
        tvCusttype = (TextView) findViewById(R.id.tvCusttype);
        // The type chooser works on the whole list and returns it under code 926. Choosing a type
        // only updates the label, and the list is not reloaded until the sure button is pressed.
        findViewById(R.id.llCusttype).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(SelectCustMain.this, ValueChooseMainAct.class);
                Bundle myBundle = new Bundle();
                myBundle.putString("valueTitle", "选择客户类型");
                myBundle.putSerializable("valueList", (Serializable) custTypeList);
                myIntent.putExtras(myBundle);
                startActivityForResult(myIntent, 926);
            }
        });
        // Reset clears the type selection flags and the label, then reloads page 1 without a type
        // filter. Rows are cleared before the request so new results are not appended to old ones.
        findViewById(R.id.reset).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerLayout.isDrawerOpen()) {
                    drawerLayout.closeDrawer();
                }

                BaseValue.resetSelValue(custTypeList);
                tvCusttype.setText("");

                pageIndex = 1;
                if (datas != null) {
                    datas.clear();
                }
                adapter.notifyDataSetChanged();

                getData(true);

            }
        });
        // Applies the current filter. It runs the same steps as search() and also closes the
        // drawer first.
        findViewById(R.id.sure).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerLayout.isDrawerOpen()) {
                    drawerLayout.closeDrawer();
                }

                pageIndex = 1;
                if (datas != null) {
                    datas.clear();
                }
                adapter.notifyDataSetChanged();

                getData(true);
            }
        });

    }

    /**
     * Checks whether the GPS provider is on. If it is, it starts location updates and the first
     * fetch waits for callBackOk. The permission check only logs its result and does not stop
     * startLocation. If GPS is off, it fetches at once with coordinates 0, 0.
     */
    private void checkGps() {
        LocationManager locationManager = (LocationManager) getSystemService(
                Context.LOCATION_SERVICE);
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // 如果对应权限均没有授权
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    Log.i("ok", "定位权限未申请");
                } else {
                    Log.i("ok", "定位权限已申请");
                }
            }
            util6.startLocation();
        } else {
            latitude = 0;
            longitude = 0;
            getData(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (util6 != null) {
            util6.stopLocation();
        }
    }

    @Override
    public void onDestroy() {
        // Stops location and drops the helper. The null checks here and in onStop guard against
        // running these steps twice.
        super.onDestroy();
        if (util6 != null) {
            util6.stopLocation();
            util6 = null;
        }
    }

    // 获取客户信息
    private void getData(boolean isShow) {
        // Builds the default request first: a Bas_Customer_New query by name with no paging. The
        // two pageFromAct branches below replace both the method and the body. isShow is passed to
        // the task; search and filter actions pass true, while pull-to-refresh and scroll paging
        // pass false.
        String apImethod = DMSGlobalService.getAPIDownLoadReport(this);
        String keyName = etKey.getText().toString();
        BaseReqModel body = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                new TableModel("Bas_Customer_New").addParams("CusName", keyName),
        });

        final TypeToken<BaseResModel<BaseModelBySelectCustom>> typeToken = new TypeToken<
                BaseResModel<BaseModelBySelectCustom>>() {
        };

        if ("KhglSdeditAct".equals(pageFromAct)) {
            apImethod = DMSGlobalService.getAPIDownLoadReport(this);
            body = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                    new TableModel("SyncDown_Bas_Customer_Online20")
                            .addParams("KeyName", keyName)
                            .addParams("PageIndex", pageIndex)
                            .addParams("Longitude", longitude)
                            .addParams("Latitude", latitude)
                            .addParams("OrderType", 53)
                            .addParams("IsPlan", 0)
            });

        } else if ("JhVisitDetailAct".equals(pageFromAct)) {
            // getMulti returns the selected entry of custTypeList. Its id is sent as CustType, and
            // nullToStr turns a missing id into the "no type" value.
            BaseValue selCustType = BaseValue.getMulti(custTypeList);

            apImethod = DMSGlobalService.getAPIDownLoadReport(this);
            body = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                    new TableModel("SyncDownLoadReport_SFA_DailyRoute_Salesman_CustomerList")
                            .addParams("KeyName", keyName)
                            .addParams("PageIndex", pageIndex -1)
                            .addParams("Longitude", longitude)
                            .addParams("Latitude", latitude)
                            .addParams("Orderbytype", 1)
                            .addParams("SalesmanID", TrSetData.USER_ID)
                            .addParams("CustType", StrUtil.nullToStr(selCustType.id))
            });
        }

        Gson gson = new GsonBuilder().create();
        String mBody = gson.toJson(body);
        Log.i("ok", "body：" + mBody);

        DMSAsynTask task = DMSAsynTask.create(this);
        task.setShow(isShow);
        task.addLoginComm().setParameter(apImethod).setParameterBody(mBody)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(final DataResult dataResult) {
                    }

                    @Override
                    public void processing(DataResult dataResult) {
                        if (drawerLayout != null) {
                            drawerLayout.closeDrawer();
                        }

                        isLoad = true;
                        swipe.setRefreshing(false);
                        footView.setVisibility(View.GONE);
                        if (dataResult.isResult()) {
                            // jsonToObjV2 parses the response into the TypeToken's type and stores
                            // it on dataResult. getDatas then returns it, so the cast below
                            // depends on that call running first.
                            DMSGlobalService.jsonToObjV2(dataResult, typeToken.getType());
                            BaseResModel<BaseModelBySelectCustom> resModel
                                    = (BaseResModel<BaseModelBySelectCustom>) dataResult.getDatas();
                            if (dataResult.isResult()) {
                                if (resModel.isResult()) {
                                    if ("KhglSdeditAct".equals(pageFromAct)) {
                                        mCustomerModel = resModel.getData().getSyncDown_Bas_Customer_Online20();
                                        if (mCustomerModel != null && mCustomerModel.Table1 != null) {
                                            mCustomerModel.init();
                                            // Paged modes append, so page 3 adds its rows after
                                            // pages 1 and 2. Callers must clear datas before
                                            // asking for page 1, as search, refresh, reset and
                                            // sure all do.
                                            datas.addAll(mCustomerModel.Table1);
                                        }
                                    } else if ("JhVisitDetailAct".equals(pageFromAct)) {
                                        mCustomerModel = resModel.getData().SyncDownLoadReport_SFA_DailyRoute_Salesman_CustomerList;
                                        if (mCustomerModel != null && mCustomerModel.Table1 != null) {
                                            mCustomerModel.init();
                                            datas.addAll(mCustomerModel.Table1);
                                        }
                                    } else {
                                        BasCustomerNewModel table = resModel.getData().Bas_Customer_New;
                                        if (table != null) {
                                            table.init();
                                            // The default mode replaces the list with the response
                                            // table instead of appending, since it loads
                                            // everything in one request.
                                            datas = table.Table;
                                        }
                                    }

                                    if (datas != null && datas.size() > 0) {
                                        emptyView.setVisibility(View.GONE);

                                        // 遍历当前列表，初始化选定状态
                                        for (int i = 0; i < datas.size(); i++) {
                                            CustomerData tmpCust = datas.get(i);
                                            if (custList.containsKey(tmpCust.CustomerID)) {
                                                tmpCust.isSelect = true;
                                            }
                                        }
                                    } else {
                                        emptyView.setVisibility(View.VISIBLE);
                                    }
                                    adapter.notifyDataSetChanged();
                                    // Refreshes the selected count after every successful load.
                                    // The count comes from custList, not from the rows shown.
                                    freshCustNum();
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

                }).execute("");

    }

    /**
     * Returns a single selection and closes the screen. A null customer means "cancel selection":
     * it returns empty custIds and custNames and an empty map, so the caller can clear its choice.
     */
    private void singleModeSel(CustomerData custData) {
        HashMap<String, CustomerData> tmpSelList = new HashMap<String, CustomerData>();
        String custIds = "";
        String custNames = "";
        if (custData != null) {
            tmpSelList.put(custData.CustomerID, custData);
            custIds = custData.CustomerID;
            custNames = custData.Name;
        } else {
            custIds = "";
            custNames = "";
        }

        Intent intent = new Intent();
        intent.putExtra("custIds", custIds);
        intent.putExtra("custNames", custNames);
        intent.putExtra("custList", tmpSelList);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Starts a new query from page 1. It clears the rows and notifies the adapter before fetching,
     * so stale rows are not shown and results are not appended to them.
     */
    private void search() {
        pageIndex = 1;
        if (datas != null) {
            datas.clear();
        }
        adapter.notifyDataSetChanged();

        getData(true);
    }

    private void listener() {
        ivClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ivClear.setVisibility(View.GONE);
                etKey.setText("");
                search();
            }
        });
        // Confirms a multi-selection. With nothing selected it shows a toast and stays open.
        // Otherwise it joins the ids and names with commas in the map's iteration order; for
        // example, two selections C1 and C7 give "C1,C7" or "C7,C1". It returns the whole map
        // alongside them.
        rlBottom.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (custList == null || custList.size() == 0) {
                    DialogUtil.showToast("请选择客户");
                    return;
                } else {
                    List<CustomerData> tmpSelList = new ArrayList<CustomerData>();
                    for (CustomerData js : custList.values()) {
                        tmpSelList.add(js);
                    }
                    String custIds = "";
                    String custNames = "";
                    for (int i = 0; i < tmpSelList.size(); i++) {
                        CustomerData tmpCust = tmpSelList.get(i);
                        if (i > 0) {
                            custIds = custIds + "," + tmpCust.CustomerID;
                            custNames = custNames + "," + tmpCust.Name;
                        } else {
                            custIds = custIds + tmpCust.CustomerID;
                            custNames = custNames + tmpCust.Name;
                        }
                    }
                    Intent intent = new Intent();
                    intent.putExtra("custIds", custIds);
                    intent.putExtra("custNames", custNames);
                    intent.putExtra("custList", custList);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        TextView mRight = (TextView) root.findViewById(R.id.txtTop2);
        // The cancel-selection action appears only in single mode and only when the caller did not
        // pass cancelSelShow false.
        if (singleMode && cancelSelShow) {
            mRight.setText("取消选择");
            mRight.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    singleModeSel(null);
                }
            });
        }
        // In single mode a tap anywhere on a row returns that row. The position indexes datas
        // directly, since the list has no header views.
        if (singleMode) {
            lvCust.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                    singleModeSel(datas.get(position));
                }
            });
        }

        swipe.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipe.setColorSchemeResources(R.color.refresh_color1, R.color.refresh_color2,
                R.color.refresh_color3);
        // Pull-to-refresh reloads page 1 with the current keyword and filter. It passes false to
        // getData because the swipe spinner already shows progress.
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                if (datas != null) {
                    datas.clear();
                }
                adapter.notifyDataSetChanged();
                pageIndex = 1;
                getData(false);

            }
        });
        lvCust.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                if (lvCust.getCount() == 0) {
                    return;
                }
                // Loads the next page when the last row is visible, a paged response exists and no
                // request is in flight. The flags on the first row of mCustomerModel.Table decide
                // whether another page is requested. If they do not ask for one, isLoad stays
                // false and further scrolling does nothing until the next response.
                if (lvCust.getLastVisiblePosition() >= lvCust.getCount() - 1 && mCustomerModel != null
                        && isLoad) {
                    isLoad = false;
                    if (mCustomerModel.Table != null && (mCustomerModel.Table.get(0).IsLastPage == 1 ||
                            mCustomerModel.Table.get(0).IsNextPage == 1)) {
                        footView.setVisibility(View.VISIBLE);
                        pageIndex = pageIndex + 1;
                        // Scrolls to the end so the footer that was just made visible comes into
                        // view while the page loads.
                        lvCust.setSelection(lvCust.getCount());
                        getData(false);
                    }
                }
            }
        });
    }

    private void freshCustNum() {
        // Shows how many customers are selected across all pages, taken from custList and not from
        // the rows on screen.
        tvNum.setText(StrUtil.nullToStr(custList.size()));
    }

    /**
     * Binds datas to rows. Checkbox state comes from each CustomerData.isSelect, which the row
     * click handler keeps in step with custList.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (datas == null) {
                return 0;
            }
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
            View view = convertView;
            // The JhVisit mode always inflates its own item layout and ignores convertView,
            // because a recycled view may come from the other layout. Other modes reuse
            // convertView and set up the tag view only on a fresh inflation.
            if ("JhVisitDetailAct".equals(pageFromAct)) {
                view = View.inflate(SelectCustMain.this, R.layout.select_cust_main_item_jhvisit, null);
                TagViewUtils.tagViewByCustTag((TagView) view.findViewById(R.id.tagView));
            }
            if (view == null) {
                view = View.inflate(SelectCustMain.this, R.layout.select_cust_main_item, null);
                TagViewUtils.tagViewByCustTag((TagView) view.findViewById(R.id.tagView));
            }
            LinearLayout llCb = (LinearLayout) view.findViewById(R.id.llCb);
            final CheckBox cb = (CheckBox) view.findViewById(R.id.cb);
            ImageView ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
            TextView tvCode = (TextView) view.findViewById(R.id.tvCustCode);
            TextView tvName = (TextView) view.findViewById(R.id.tvCustName);
            TextView tvAddress = (TextView) view.findViewById(R.id.tvCustAddress);
            ImageView ivDistance = (ImageView) view.findViewById(R.id.ivDistance);
            final CustomerData cust = datas.get(position);

            DMSImg.create().loadImage(SelectCustMain.this, ivIcon, R.drawable.tupian,
                    DMSImg.getImgUrlPath(), cust.BigIcon);

            tvCode.setText(StrUtil.nullToStr(cust.CustomerCode));
            tvName.setText(StrUtil.nullToStr(cust.Name));
            tvAddress.setText(StrUtil.nullToStr(cust.Address));

            TextView tvCustType = (TextView) view.findViewById(R.id.tvCustType);
            // Only some item layouts contain the type and contact views, so they are null-checked
            // here.
            if (tvCustType != null) {
                if (!TextUtils.isEmpty(cust.custtypename)) {
                    tvCustType.setText(cust.custtypename);
                } else {
                    tvCustType.setVisibility(View.GONE);
                }
            }
            TextView tvContact = (TextView) view.findViewById(R.id.tvContact);
            if (tvContact != null) {
                tvContact.setText(StrUtil.nullToStr(cust.contactname) + " " + StrUtil.nullToStr(cust.mobiletel));
            }

            llCb.setVisibility(View.VISIBLE);
            // The checkbox itself ignores taps; the surrounding llCb handles them. This way the
            // check state only changes through the handler that also updates custList.
            cb.setClickable(false);

            if (cust.isSelect) {
                cb.setChecked(true);
            } else {
                cb.setChecked(false);
            }
            llCb.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In single mode a checkbox tap returns the row, like a row tap. In multi mode
                    // it toggles the customer in both custList and isSelect, then refreshes the
                    // row and the count.
                    if (singleMode) {
                        singleModeSel(cust);
                    } else {
                        if (cust.isSelect) {
                            custList.remove(cust.CustomerID);
                            cust.isSelect = false;
                        } else {
                            custList.put(cust.CustomerID, cust);
                            cust.isSelect = true;
                        }
                        cb.setChecked(cust.isSelect);
                        adapter.notifyDataSetChanged();
                        freshCustNum();
                    }
                }
            });

            final TextView tvLastTitle = (TextView) view.findViewById(R.id.tvLastTitle);
            final TextView tvLastDate = (TextView) view.findViewById(R.id.tvLastDate);
            final TextView tvDistance = (TextView) view.findViewById(R.id.tvDistance);
            // Only the KhglSdeditAct mode shows the last date and distance. A customer whose
            // stored longitude or latitude is 0 is treated as having no location and gets the
            // no-location icon and text instead of a distance.
            if ("KhglSdeditAct".equals(pageFromAct)) {
                tvLastTitle.setTextColor(SelectCustMain.this.getResources().getColor(R.color.color_text_main));
                tvLastDate.setText(StrUtil.nullToStr(cust.OrderDate));
                if (cust.Longitude != 0 && cust.Latitude != 0) {
                    ivDistance.setImageResource(R.drawable.distance);
                    tvDistance.setText(MapUtil.getJlStr(cust.JuLi));
                } else {
                    ivDistance.setImageResource(R.drawable.icon_no_latlon);
                    tvDistance.setText(R.string.title_no_latlon);
                }
            } else {
                tvLastTitle.setVisibility(View.GONE);
                tvLastDate.setVisibility(View.GONE);
                ivDistance.setVisibility(View.GONE);
                tvDistance.setVisibility(View.GONE);
            }

            // The icon opens the customer detail screen in a mode where its action buttons are
            // hidden. The result for code 221 is not handled here and goes only to super.
            view.findViewById(R.id.ivIcon).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("GUID", cust.GUID);
                    bundle.putString("CustomerID", cust.CustomerID);
                    bundle.putString("isFormal", cust.isFormal);
                    bundle.putBoolean("isBtnGone", true);
                    bundle.putInt("iswholesaler", cust.iswholesaler);

                    Intent intent = new Intent(SelectCustMain.this, KhglSddetailAct.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 221);
                }
            });

            // Builds the row's tags from its customerTags field and adds them to the row's tag
            // view.
            List<Tag> tagDataList = TagViewUtils.getTagListByCustTag(cust.customerTags);
            TagView tagContainerLayout = (TagView) view.findViewById(R.id.tagView);
            tagContainerLayout.addNewTags(tagDataList);

            return view;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The keyword screen reports a confirmed keyword with result code 100. The clear icon
        // appears only for a non-empty keyword, and search() then reloads from page 1.
        if (requestCode == 1001 && resultCode == 100) {
            String keyValue = data.getStringExtra("keyValue");
            etKey.setText(StrUtil.nullToStr(keyValue));
            if (!TextUtils.isEmpty(keyValue)) {
                ivClear.setVisibility(View.VISIBLE);
            } else {
                ivClear.setVisibility(View.GONE);
            }
            search();
        } else if (requestCode == 926 && resultCode == RESULT_OK) {
            // Takes the whole returned list as the new filter state and shows the selected type's
            // name. The list is not reloaded until the user presses sure.
            custTypeList = (List<BaseValue>) data.getSerializableExtra("valueList");
            BaseValue selCustType = BaseValue.getMulti(custTypeList);
            tvCusttype.setText(StrUtil.nullToStr(selCustType.name));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Toggles the filter drawer open or closed.
     */
    private void showFilterPopu() {
        if (drawerLayout.isDrawerOpen()) {
            drawerLayout.closeDrawer();
        } else {
            drawerLayout.openDrawerView();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open filter drawer first and leaves the screen only on a second press.
        if (drawerLayout != null && drawerLayout.isDrawerOpen()) {
            drawerLayout.closeDrawer();
        } else {
            super.onBackPressed();
        }
    }
}
