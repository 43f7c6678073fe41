/*
 * Shows a paged list of customer records fetched from the server query "Bas_Customer_Manage20".
 * The list is filtered by audit state (toggles cust_state0..2), a search keyword and the device
 * position. initCustList wires the controls and starts location; either the location callback or
 * the GPS-off path in checkGps issues the first initData. initData reads the toggle tags, sends
 * the request through DMSAsynTask and appends the returned Table1 rows to showDatas, which
 * MyRecyclerViewAdapter renders by reference. Filter, keyword, refresh and OK results clear
 * showDatas and reset pageIndex to 1 before reloading; scrolling to the bottom increments
 * pageIndex and appends.
 */
package com.miterex.dms.ui.activity.khgl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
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
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.common.KeySearchMain;
import com.miterex.dms.ui.activity.zgkhgl.Khsh;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.widget.OnRecyclerViewItemClickListener;
import com.miterex.dms.ui.widget.RecyclerLinearLayoutManager;
import com.miterex.dms.ui.widget.VerticalDrawerLayout;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.Utils;
import com.miterex.framework.core.AppR;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.MapUtil;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment whose state (showDatas, pageIndex, mCustomerModel, coordinates) is shared between the
 * UI listeners, the location callback and the request callback, all of which run initData.
 */
public class KhglSdlist extends BaseFragment {

    /**
     * Inflated once and reused across onCreateView calls, so the view hierarchy survives while the
     * fragment instance lives.
     */
    private View root;
    private LinearLayout llTop, llFilter, llCustAnalyze;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipe;
    private RelativeLayout emptyView;
    private ImageView ivClear;
    private View footView;
    private TextView tvKey, tvTotal, tvState;
    private LinearLayout llTotal;

    private VerticalDrawerLayout drawerLayout;
    private List<CustomerData> allDatas;
    /**
     * The same list object is handed to MyRecyclerViewAdapter, so it is only ever cleared and
     * appended in place; assigning a new list here would leave the adapter showing the old one.
     */
    private List<CustomerData> showDatas;
    private MyRecyclerViewAdapter custAdapter;
    /**
     * Response of the most recent page only; the scroll listener reads its first Table row's
     * IsLastPage to decide whether another page may be requested.
     */
    private CustomerModel mCustomerModel;

    /**
     * Recomputed at the start of every initData from the toggle tags; when no toggle is tagged
     * true it keeps its previous value.
     */
    private int searchState;//0 待审核 1 已审核 2 已驳回
    /**
     * Read from the fragment arguments; 1 selects the secbatch title and sends type 2 in the
     * request, any other value sends type 1.
     */
    private int moduleIndex;
    /**
     * One-based page number sent as PageIndex; every reload path resets it to 1 after clearing
     * showDatas.
     */
    private int pageIndex = 1;
    /**
     * Set to 0.0 when GPS is off and sent unchanged in that case.
     */
    private double latitude, longitude;//当前位置经纬度
    private BaiduLocationUtil6 util6;
    /**
     * True only when the config value is exactly "1"; it gates the filter drawer and the
     * auto-select in onActivityResult for user type "0007".
     */
    private boolean IsVanDriverSalesbySelf;

    /**
     * The page name is the simple class name, "KhglSdlist".
     */
    public KhglSdlist() {
        setPageName(getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reusing a cached root requires detaching it from its previous parent first, because
        // Android refuses to add a view that already has a parent.
        if (root == null) {
            root = View
                    .inflate(manageActivity, R.layout.khgl_main,
                            null);
        } else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        // An empty listener still makes the root clickable, so taps on its empty areas are
        // consumed by the root itself.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        setBtnBack(root);

        // Matches initCustList, which marks cust_state1 as selected, so the first request asks for
        // AuditStatus 1.
        searchState = 1;
        IsVanDriverSalesbySelf = "1".equals(ConfigData.getConfigValue("IsVanDriverSalesbySelf"));
        // getArguments() must be non-null here; callers pass at least the moduleIndex argument.
        moduleIndex = getArguments().getInt("moduleIndex", 0);
        TextView txtTop = (TextView) root.findViewById(R.id.txtTop);
        if (moduleIndex == 1) {
            txtTop.setText(R.string.title_secbatch_manage);
        } else {
            txtTop.setText(R.string.xzkh);
        }
        llCustAnalyze = (LinearLayout) root.findViewById(R.id.llCustAnalyze);
        llCustAnalyze.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KhglAnalyzeH5 analyzeH5 = new KhglAnalyzeH5();
                Bundle args = new Bundle();
                args.putInt("moduleIndex", moduleIndex);
                openPage(analyzeH5, args);
            }
        });
        // The second title text view is reused as the add-customer button; its result comes back
        // with request code 110.
        TextView btnFresh = (TextView) root.findViewById(R.id.txtTop2);
        btnFresh.setText("新增客户");
        btnFresh.setVisibility(View.VISIBLE);
        btnFresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KhglSdedit khglSdedit = new KhglSdedit();
                Bundle args = new Bundle();
                args.putInt("moduleIndex", moduleIndex);
                openPageForResult(khglSdedit, args, 110);
            }
        });

        // Runs on every onCreateView, so the toggles return to cust_state1 and new adapter lists
        // are built each time the view is recreated.
        initCustList();
        return root;
    }

    private void initCustList() {
        // Each toggle's Boolean tag is the selection state that initData and listen1 read; all
        // three start false before one is chosen.
        for (int i = 0; i < 3; i++) {
            TextView textView = (TextView) root.findViewById(AppR.getId("cust_state" + i));
            textView.setOnClickListener(listen1);
            textView.setTag(false);
        }
        TextView textView = (TextView) root.findViewById(AppR.getId("cust_state" + 1));
        textView.setTag(true);
        setState(textView, true, 2);

        drawerLayout = (VerticalDrawerLayout) root.findViewById(R.id.drawerlayout);
        llFilter = (LinearLayout) root.findViewById(R.id.llFilter);
        // && binds tighter than ||, so this reads UserType "0001" OR (UserType "0007" AND flag);
        // e.g. "0007" with the flag false hides the filter.
        if ("0001".equals(TrSetData.UserType) || "0007".equals(TrSetData.UserType) && IsVanDriverSalesbySelf) {
            llFilter.setVisibility(View.VISIBLE);
        } else {
            llFilter.setVisibility(View.GONE);
        }
        tvState = (TextView) root.findViewById(R.id.tvState);
        llFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFilterPopu();
            }
        });
        recyclerView = (RecyclerView) root.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new RecyclerLinearLayoutManager(getActivity(),
                OrientationHelper.VERTICAL, false));
        allDatas = new ArrayList<>();
        showDatas = new ArrayList<>();
        // The adapter keeps a reference to showDatas, so later notifyDataSetChanged calls pick up
        // in-place changes.
        custAdapter = new MyRecyclerViewAdapter(showDatas);
        recyclerView.setAdapter(custAdapter);
        custAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position comes from getLayoutPosition at click time, indexing the same list the
                // adapter binds from.
                CustomerData customerData = showDatas.get(position);
                Bundle args = new Bundle();
                args.putString("GUID", customerData.GUID);
                args.putString("CustomerID", customerData.CustomerID);
                args.putString("isFormal", customerData.isFormal);
                args.putInt("moduleIndex", moduleIndex);
                args.putBoolean("isDetail", true);
                args.putBoolean("isKhgl", true);
                // Rows with AuditStatus 0 or 2 open the audit page. Every other status opens the
                // read-only detail page. Both use request code 1, which onActivityResult handles
                // through its resultCode == Activity.RESULT_OK branch.
                if (customerData.AuditStatus == 0 || customerData.AuditStatus == 2) {
                    Khsh otherFra = new Khsh();
                    openPageForResult(otherFra, args, 1);
                } else {
                    KhglSddetail umdDetail = new KhglSddetail();
                    openPageForResult(umdDetail, args, 1);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

        tvTotal = (TextView) root.findViewById(R.id.tvTotal);
        llTop = (LinearLayout) root.findViewById(R.id.llTop);
        llTotal = (LinearLayout) root.findViewById(R.id.llTotal);
        ivClear = (ImageView) root.findViewById(R.id.ivClear);
        // Clearing the keyword empties the list, returns to page 1 and reloads with isShow true.
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivClear.setVisibility(View.GONE);
                tvKey.setText("");
                if (showDatas != null) {
                    showDatas.clear();
                }
                if (custAdapter != null) {
                    custAdapter.notifyDataSetChanged();
                }
                pageIndex = 1;
                initData(true);
            }
        });

        footView = root.findViewById(R.id.footView);
        LinearLayout llCustMap = (LinearLayout) root.findViewById(R.id.llCustMap);
        llCustMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KhMapFragment otherFra = new KhMapFragment();
                Bundle args = new Bundle();
                args.putInt("moduleIndex", moduleIndex);
                // The cast works because showDatas is an ArrayList; the map receives every page
                // appended so far, not only the visible rows.
                args.putSerializable("custList", (Serializable) showDatas);
                openPage(otherFra, args);
            }
        });

        tvKey = (TextView) root.findViewById(R.id.tvKey);
        tvKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeySearchMain otherFra = new KeySearchMain();
                Bundle bd = new Bundle();
                bd.putString("keyValue", StrUtil.nullToStr(tvKey.getText()));
                bd.putString("moduleId", "khgl");
                // The search page's result arrives in onActivityResult with request code 1001 and
                // result code 100.
                openPageForResult(otherFra, bd, 1001);
            }
        });

        swipe = (SwipeRefreshLayout) root.findViewById(R.id.swipe);
        // 设置下拉进度的背景颜色，默认就是白色的
        swipe.setProgressBackgroundColorSchemeResource(android.R.color.white);
        // 设置下拉进度的主题颜色
        swipe.setColorSchemeResources(R.color.refresh_color1, R.color.refresh_color2,
                R.color.refresh_color3);

        // 下拉时触发SwipeRefreshLayout的下拉动画，动画完毕之后就会回调这个方法
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            // 重新请求数据，延时隐藏刷新进度条
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads page 1 with isShow false, and the spinner is hidden
                // after a fixed 1500 ms whether or not the response has arrived.
                if (showDatas != null)
                    showDatas.clear();
                if (custAdapter != null)
                    custAdapter.notifyDataSetChanged();

                pageIndex = 1;
                initData(false);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        swipe.setRefreshing(false);
                    }
                }, 1500);
            }
        });
        emptyView = (RelativeLayout) root.findViewById(R.id.emptyView);
        ((ImageView) root.findViewById(R.id.ivEmpty)).setImageResource(R.drawable.wukehu);

        // callBackOk stores the position and starts the first load; callBackTimeOk only updates
        // the stored coordinates, which the next request then sends.
        BaiduLocationUtil6.ListenCallBack listenCallBack = new BaiduLocationUtil6.ListenCallBack() {
            @Override
            public void callBackOk(BaiduLocationUtil6 util6, BDLocation location) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                initData(true);
                super.callBackOk(util6, location);
            }

            @Override
            public void callBackTimeOk(BaiduLocationUtil6 util6, BDLocation location) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                super.callBackTimeOk(util6, location);
            }
        };
        // util6 must exist before checkGps, which may call startLocation on it.
        util6 = new BaiduLocationUtil6(getActivity(), listenCallBack);
        checkGps(); //检查Gps是否打开

        // Load-more fires when scrolling settles with the last item fully visible and the last
        // scroll delta was downward.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // 当不滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //获取最后一个完全显示的ItemPosition
                    int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                    int totalItemCount = manager.getItemCount();

                    // 判断是否滚动到底部，并且是向下滚动
                    if (lastVisibleItem == (totalItemCount - 1) && isSlidingToLast) {
                        //加载更多功能的代码
                        if (mCustomerModel != null && mCustomerModel.Table != null && mCustomerModel.Table.size() > 0 && mCustomerModel.Table.get(0).IsLastPage == 1) {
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
                // isSlidingToLast holds the direction of the most recent onScrolled call, which is
                // read when the state turns idle.
                if (dy > 0) {
                    //大于0表示，正在向下滚动
                    isSlidingToLast = true;
                } else {
                    //小于等于0 表示停止或向上滚动
                    isSlidingToLast = false;
                }

            }
        });
    }

    /**
     * Toggles the vertical drawer that holds the audit-state buttons.
     */
    private void showFilterPopu() {
        if (drawerLayout.isDrawerOpen()) {
            drawerLayout.closeDrawer();
        } else {
            drawerLayout.openDrawerView();
        }
    }

    // 审核状态筛选按钮监听
    private View.OnClickListener listen1 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean selected = !(boolean) v.getTag();
            v.setTag(selected);
            setState((TextView) v, selected, 2);
            for (int i = 0; i < 3; i++) {
                TextView textView = (TextView) root.findViewById(AppR.getId("cust_state" + i));
                // The clicked toggle is skipped so the tag it just received is not overwritten.
                if (v.getId() == textView.getId()) {
                } else {
                    textView.setTag(false);
                    setState(textView, false, 2);
                }
            }

            // Any toggle change closes the drawer and reloads from page 1 with isShow true.
            drawerLayout.closeDrawer();
            if (showDatas != null) {
                showDatas.clear();
            }
            if (custAdapter != null) {
                custAdapter.notifyDataSetChanged();
            }

            pageIndex = 1;
            initData(true);
        }
    };

    /**
     * Opens KhglSddetail for an AdapterView row with request code 1; unlike the recycler click, it
     * never opens Khsh and sends no isDetail or isKhgl flags.
     */
    public AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            CustomerData customerData = (CustomerData) parent.getItemAtPosition(position);
            Bundle args = new Bundle();
            args.putString("GUID", customerData.GUID);
            args.putString("CustomerID", customerData.CustomerID);
            args.putString("isFormal", customerData.isFormal);
            args.putInt("moduleIndex", moduleIndex);
            KhglSddetail umdDetail = new KhglSddetail();
            openPageForResult(umdDetail, args, 1);
        }
    };

    // 按下时高亮，抬起时恢复
    public View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (!v.isEnabled()) {
                return false;
            }
            TextView textView = (TextView) v;
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                v.setBackgroundColor(manageActivity.getSkinColor(R.color.top_bg_color));
                textView.setTextColor(getResources().getColor(R.color.white));
            } else if (action == MotionEvent.ACTION_UP) {
                v.setBackgroundResource(R.color.white);
                textView.setTextColor(getResources().getColor(R.color.light_black2));
            }
            return false;
        }
    };

    /**
     * Selected toggles get white text with shape_filter_round2, unselected ones get the describe
     * colour with shape_filter_round3.
     */
    private void setState(TextView view, boolean selected, int style) {
        if (selected) {
            view.setTextColor(getResources().getColor(R.color.white));
            if (style == 1) {
                view.setBackgroundResource(R.drawable.shape_filter_round2);
            } else {
                view.setBackgroundResource(R.drawable.shape_filter_round2);
            }
        } else {
            view.setTextColor(getResources().getColor(R.color.color_text_describe));
            if (style == 1) {
                view.setBackgroundResource(R.drawable.shape_filter_round3);
            } else {
                view.setBackgroundResource(R.drawable.shape_filter_round3);
            }
        }
    }

    /**
     * Only the GPS provider is checked. If it is enabled, the first load waits for the location
     * callback; if not, coordinates are set to 0.0 and the load starts at once.
     */
    private void checkGps() {
        // 获取位置管理服务
        LocationManager locationManager;
        String serviceName = Context.LOCATION_SERVICE;
        locationManager = (LocationManager) manageActivity.getSystemService(serviceName);
        boolean enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (enabled) {
            util6.startLocation();
        } else {
            latitude = 0.0;
            longitude = 0.0;
            initData(true);
        }
    }

    /**
     * Builds and sends one page request from the current toggles, keyword, pageIndex and
     * coordinates, then appends the result to showDatas. Callers must clear showDatas and reset
     * pageIndex first when they want a fresh list.
     */
    private void initData(boolean isShow) {
        // The first toggle tagged true wins; with none tagged, searchState keeps its earlier
        // value.
        for (int i = 0; i < 3; i++) {
            boolean b = (boolean) ((TextView) root.findViewById(AppR.getId("cust_state" + i))).getTag();
            if (b) {
                searchState = i;
                break;
            }
        }
        if (searchState == 0) {
            tvState.setText("待审核");
        } else if (searchState == 1) {
            tvState.setText("已审核");
        } else if (searchState == 2) {
            tvState.setText("已驳回");
        }
        // The keyword comes straight from tvKey's text and is empty when no search has been
        // applied.
        String keywords = tvKey.getText().toString();
        String str = DMSGlobalService.getAPIDownLoadReport(manageActivity);
        // Sends CustomerName, AuditStatus (0..2), type (2 when moduleIndex is 1, otherwise 1),
        // PageIndex, Longitude and Latitude as request parameters.
        TableModel model = new TableModel("Bas_Customer_Manage20");
        model.addParams("CustomerName", keywords)
                .addParams("AuditStatus", searchState)
                .addParams("type", moduleIndex == 1 ? 2 : 1)
                .addParams("PageIndex", pageIndex)
                .addParams("Longitude", longitude)
                .addParams("Latitude", latitude);
        // The table model is wrapped in a login request model and serialized to JSON as the
        // request body.
        BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{model});
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(baseReqModel);
        Log.i("ok", "body:" + body);

        DMSAsynTask asynTask = DMSAsynTask.create(getActivity());
        // Callers pass true for filter, keyword and result reloads, and false for pull-to-refresh
        // and paging.
        asynTask.setShow(isShow);
        asynTask.addLoginComm()
                .setParameter(str)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult dataResult) {
                        // Every response, whether it succeeds or fails, closes the drawer and
                        // hides the load-more footer.
                        if (drawerLayout != null) {
                            drawerLayout.closeDrawer();
                        }
                        footView.setVisibility(View.GONE);
                        if (dataResult.isResult()) {
                            // The raw result is converted into BaseResModel<BaseModel> and then
                            // read back with getDatas.
                            DMSGlobalService.jsonToObj(
                                    dataResult,
                                    new TypeToken<BaseResModel<BaseModel>>() {
                                    }.getType());
                            BaseResModel<BaseModel> baseModel = (BaseResModel<BaseModel>) dataResult.getDatas();
                            // isResult is read again after conversion; when it is false, the info
                            // text is shown as a toast instead of the list being updated.
                            if (!dataResult.isResult()) {
                                DialogUtil
                                        .showToast(dataResult.getInfo());
                            } else {
                                if (baseModel.isResult()) {
                                    // mCustomerModel is replaced on every page. Its first Table
                                    // row carries TotalCount and IsLastPage, and Table1 holds the
                                    // rows. For example, page 2 with 20 rows after a 20-row page 1
                                    // leaves 40 rows in showDatas.
                                    mCustomerModel = baseModel.getData().getBas_Customer_Manage20();
                                    if (mCustomerModel.Table != null && mCustomerModel.Table.size() > 0) tvTotal.setText(StrUtil.nullToStr(mCustomerModel.Table.get(0).TotalCount));
                                    if (mCustomerModel != null && mCustomerModel.Table1 != null) {
                                        showDatas.addAll(mCustomerModel.Table1);
                                    }
                                    // The empty view and the list swap visibility based on the
                                    // accumulated rows, not on the rows of this page alone.
                                    if (showDatas == null || showDatas.size() == 0) {
                                        emptyView.setVisibility(View.VISIBLE);
                                        recyclerView.setVisibility(View.GONE);
                                    } else {
                                        emptyView.setVisibility(View.GONE);
                                        recyclerView.setVisibility(View.VISIBLE);
                                    }
                                    // Notifies the adapter after the rows are appended so the list
                                    // picks up the new rows.
                                    custAdapter.notifyDataSetChanged();
                                } else {
                                    DialogUtil.showToast(baseModel.getErrorMsg());
                                }
                            }
                        } else {
                            DialogUtil.showToast(dataResult.getInfo());
                        }
                    }

                    @Override
                    public void doInBackground(DataResult dataResult) {

                    }
                })
                .execute("");
    }

    /**
     * Location updates stop whenever the fragment is no longer visible.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (util6 != null)
            util6.stopLocation();
    }

    /**
     * Stops location and drops the helper so no further callbacks reach this fragment after
     * destruction.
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
     * Back first closes an open drawer and only leaves the page when the drawer is already closed.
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
     * Three branches: keyword search (1001 with 100), add customer (110 with RESULT_OK), and any
     * other request code with RESULT_OK, such as 1 from the row pages. A 1001 result with
     * RESULT_OK therefore also falls into the last branch.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1001 && resultCode == 100) {
            // data must be non-null for a 1001/100 result; a null keyword becomes an empty string
            // and hides the clear button.
            String key = data.getStringExtra("keyValue");
            tvKey.setText(StrUtil.nullToStr(key));
            if (!TextUtils.isEmpty(key)) {
                ivClear.setVisibility(View.VISIBLE);
            } else {
                ivClear.setVisibility(View.GONE);
            }

            if (showDatas != null) {
                showDatas.clear();
            }
            if (custAdapter != null) {
                custAdapter.notifyDataSetChanged();
            }
            pageIndex = 1;
            initData(true);
        } else if (requestCode == 110 && resultCode == Activity.RESULT_OK) {
            // Same precedence as in initCustList; qualifying users get cust_state0 selected and
            // the other two cleared before the reload.
            if ("0001".equals(TrSetData.UserType) || "0007".equals(TrSetData.UserType) && IsVanDriverSalesbySelf) {
                for (int i = 0; i < 3; i++) {
                    TextView textView = (TextView) root.findViewById(AppR.getId("cust_state" + i));
                    if (i == 0) {
                        textView.setTag(true);
                    } else {
                        textView.setTag(false);
                    }
                    setState(textView, (boolean) textView.getTag(), 2);
                }
            }

            // The list is cleared and page 1 reloaded with the state chosen above, or with the
            // unchanged toggles for other users.
            drawerLayout.closeDrawer();
            if (showDatas != null) {
                showDatas.clear();
            }
            if (custAdapter != null) {
                custAdapter.notifyDataSetChanged();
            }

            pageIndex = 1;
            initData(true);
        } else if (resultCode == Activity.RESULT_OK) {
            // Identical to the 110 branch: qualifying users switch to cust_state0, then the list
            // reloads from page 1.
            if ("0001".equals(TrSetData.UserType) || "0007".equals(TrSetData.UserType) && IsVanDriverSalesbySelf) {
                for (int i = 0; i < 3; i++) {
                    TextView textView = (TextView) root.findViewById(AppR.getId("cust_state" + i));
                    if (i == 0) {
                        textView.setTag(true);
                    } else {
                        textView.setTag(false);
                    }
                    setState(textView, (boolean) textView.getTag(), 2);
                }
            }

            drawerLayout.closeDrawer();
            if (showDatas != null) {
                showDatas.clear();
            }
            if (custAdapter != null) {
                custAdapter.notifyDataSetChanged();
            }

            pageIndex = 1;
            initData(true);
        }
        // The base handler runs after this fragment has handled its own reload.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Status bar mode 1 is applied while this page is shown; onDestroyView switches to mode 2
        // before the view goes away.
        Utils.initStatusBar(manageActivity, 1, false);

    }

    @Override
    public void onDestroyView() {
        Utils.initStatusBar(manageActivity, 2, false);
        super.onDestroyView();
    }


    /**
     * BaseAdapter that renders customers with the same item layout as the recycler adapter,
     * reusing convertView when given one. It takes the wholesaler name from WsName, while
     * MyRecyclerViewAdapter uses epwholesaler and the llWs container.
     */
    private class SdlistAdapter extends BaseAdapter {
        private List<CustomerData> datas;

        private SdlistAdapter(List<CustomerData> datas) {
            this.datas = datas;
        }

        /**
         * Swaps in a new list reference and redraws; it does not copy the list.
         */
        private void fresh(List<CustomerData> datas) {
            this.datas = datas;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return datas == null ? 0 : datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View
                        .inflate(manageActivity, R.layout.common_cust_item,
                                null);
            }
            ImageView ivDistance = (ImageView) convertView.findViewById(R.id.ivDistance);
            ivDistance.setVisibility(View.VISIBLE);
            CustomerData customerData = datas.get(position);
            TextView tvCustName = (TextView) convertView.findViewById(R.id.tvCustName);
            tvCustName.setText(customerData.Name);
            TextView tvCustCode = (TextView) convertView.findViewById(R.id.tvCustCode);
            tvCustCode.setText(customerData.CustomerCode);

            TextView tvCustType = (TextView) convertView.findViewById(R.id.tvCustType);
            if (!TextUtils.isEmpty(customerData.custtypename)) {
                tvCustType.setVisibility(View.VISIBLE);
                tvCustType.setText(customerData.custtypename);
            } else {
                tvCustType.setVisibility(View.GONE);
            }

            TextView tvContact = (TextView) convertView.findViewById(R.id.tvContact);
            // "暂无" appears only when both contact name and mobile are empty; otherwise the two
            // values are joined by a space, with null shown as empty.
            if (TextUtils.isEmpty(customerData.contactname) && TextUtils.isEmpty(customerData.mobiletel)) {
                tvContact.setText("暂无");
            } else {
                tvContact.setText(StrUtil.nullToStr(customerData.contactname) + " " + StrUtil.nullToStr(customerData.mobiletel));
            }

            TextView tvCustAddress = (TextView) convertView.findViewById(R.id.tvCustAddress);
            if (!TextUtils.isEmpty(customerData.Address)) {
                tvCustAddress.setText(customerData.Address);
            } else {
                tvCustAddress.setText("暂无");
            }

            TextView tvLastTitle = (TextView) convertView.findViewById(R.id.tvLastTitle);
            final TextView tvLastDate = (TextView) convertView.findViewById(R.id.tvLastDate);
            tvLastTitle.setText("最近修改时间：");
            tvLastDate.setText(StrUtil.nullToStr(customerData.RecTimeStamp));

            TextView tvDistance = (TextView) convertView.findViewById(R.id.tvDistance);
            // A zero in either coordinate counts as no position; e.g. Longitude 0 with Latitude
            // 31.2 shows the no-latlon icon instead of a distance.
            if (customerData.Longitude == 0 || customerData.Latitude == 0) {
                ivDistance.setImageResource(R.drawable.icon_no_latlon);
                tvDistance.setText(R.string.title_no_latlon);
            } else {
                ivDistance.setImageResource(R.drawable.distance);
                tvDistance.setText(MapUtil.getJlStr(customerData.JuLi));
            }

            ImageView iv = (ImageView) convertView.findViewById(R.id.ivCustIcon);

            DMSImg.create().loadImage(manageActivity, iv, R.drawable.tupian, DMSImg.getImgUrlPath(), customerData.BigIcon);
            TextView tvWsName = (TextView) convertView.findViewById(R.id.tvWsName);
            // The wholesaler name is shown only for iswholesaler 2 with a non-empty WsName.
            if (customerData.iswholesaler == 2 && !TextUtils.isEmpty(customerData.WsName)) {
                tvWsName.setVisibility(View.VISIBLE);
                tvWsName.setText(StrUtil.nullToStr(customerData.WsName));
            } else {
                tvWsName.setVisibility(View.GONE);
            }

            return convertView;
        }
    }

    /**
     * RecyclerView adapter over showDatas. onBindViewHolder fills a cached ViewHolder and wires
     * the click callbacks that initCustList registers through setOnItemClickListener.
     */
    private class MyRecyclerViewAdapter extends RecyclerView.Adapter<MyRecyclerViewAdapter.ViewHolder> {
        private List<CustomerData> datas;

        public MyRecyclerViewAdapter(List<CustomerData> datas) {
            this.datas = datas;
        }

        @Override
        public MyRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // 给ViewHolder设置布局文件
            View v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.common_cust_item, parent, false);
            return new MyRecyclerViewAdapter.ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final MyRecyclerViewAdapter.ViewHolder holder, final int position) {
            // datas is the fragment's showDatas, so positions here match the indexes used by the
            // item click handler.
            CustomerData customerData = datas.get(position);
            holder.tvCustName.setText(StrUtil.nullToStr(customerData.Name));
            holder.tvCustCode.setText(StrUtil.nullToStr(customerData.CustomerCode));

            if (!TextUtils.isEmpty(customerData.custtypename)) {
                holder.tvCustType.setVisibility(View.VISIBLE);
                holder.tvCustType.setText(customerData.custtypename);
            } else {
                holder.tvCustType.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(customerData.contactname) && TextUtils.isEmpty(customerData.mobiletel)) {
                holder.tvContact.setText("暂无");
            } else {
                holder.tvContact.setText(StrUtil.nullToStr(customerData.contactname) + " " + StrUtil.nullToStr(customerData.mobiletel));
            }

            if (!TextUtils.isEmpty(customerData.Address)) {
                holder.tvCustAddress.setText(StrUtil.nullToStr(customerData.Address));
            } else {
                holder.tvCustAddress.setText("暂无");
            }

            holder.tvLastTitle.setText("最近修改时间：");
            holder.tvLastDate.setText(StrUtil.nullToStr(customerData.RecTimeStamp));

            // Same zero-coordinate rule as the list adapter; otherwise JuLi is formatted by
            // MapUtil.getJlStr.
            if (customerData.Longitude == 0 || customerData.Latitude == 0) {
                holder.ivDistance.setImageResource(R.drawable.icon_no_latlon);
                holder.tvDistance.setText(R.string.title_no_latlon);
            } else {
                holder.ivDistance.setImageResource(R.drawable.distance);
                holder.tvDistance.setText(MapUtil.getJlStr(customerData.JuLi));
            }

            DMSImg.create().loadImage(manageActivity, holder.ivCustIcon, R.drawable.tupian, DMSImg.getImgUrlPath(), customerData.BigIcon);
            // The llWs row shows only for iswholesaler 2 with a non-empty epwholesaler.
            if (customerData.iswholesaler == 2 && !TextUtils.isEmpty(customerData.epwholesaler)) {
                holder.llWs.setVisibility(View.VISIBLE);
                holder.tvWsName.setText(StrUtil.nullToStr(customerData.epwholesaler));
            } else {
                holder.llWs.setVisibility(View.GONE);
            }

            // custstatus 2 and 3 each get a coloured label, and any other value hides it.
            if (customerData.custstatus == 2) {
                holder.tvCustStatus.setVisibility(View.VISIBLE);
                holder.tvCustStatus.setText("修改客户");
                holder.tvCustStatus.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_orange1));
                holder.tvCustStatus.setTextColor(getResources().getColor(R.color.color_sub_yellow));
            } else if (customerData.custstatus == 3) {
                holder.tvCustStatus.setVisibility(View.VISIBLE);
                holder.tvCustStatus.setText("新增客户");
                holder.tvCustStatus.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_green1));
                holder.tvCustStatus.setTextColor(getResources().getColor(R.color.color_sub_green));
            } else {
                holder.tvCustStatus.setVisibility(View.GONE);
            }

            // The icon is always made visible, but an AuditStatus outside 0..2 leaves whatever
            // image the reused holder showed last.
            holder.ivCustState.setVisibility(View.VISIBLE);
            if (customerData.AuditStatus == 0) {
                holder.ivCustState.setImageResource(R.drawable.icon_cust_state_dsh);
            } else if (customerData.AuditStatus == 1) {
                holder.ivCustState.setImageResource(R.drawable.icon_cust_state_ysh);
            } else if (customerData.AuditStatus == 2) {
                holder.ivCustState.setImageResource(R.drawable.icon_cust_state_ybh);
            }

            setOnListtener(holder);
        }

        /**
         * Listeners are attached on every bind and only when a listener was set beforehand. The
         * position is read with getLayoutPosition at click time, so it reflects the current layout
         * rather than the bind-time position. A long click returns true, consuming the event.
         */
        protected void setOnListtener(final RecyclerView.ViewHolder holder) {
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemClick(holder.itemView, position);
                    }
                });
                //长点击监听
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

        /**
         * Relies on datas being non-null; showDatas is created before the adapter.
         */
        @Override
        public int getItemCount() {
            //返回数据总数
            return datas.size();
        }

        // 填充onCreateViewHolder方法返回的holder中的控件
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvCustName, tvCustCode, tvCustType, tvContact, tvCustAddress, tvLastTitle, tvLastDate, tvDistance, tvWsName, tvCustStatus;
            ImageView ivCustIcon, ivCustState, ivDistance;
            LinearLayout llWs;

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
            }
        }

        /**
         * Set by initCustList before any rows are bound, so setOnListtener finds it non-null.
         */
        private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

        public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
            this.mOnRecyclerViewItemClickListener = listener;
        }
    }

    // 列表项内容点击事件监听接口
    public interface OnItemClickContentListener {
        void onItemClick(MyRecyclerViewAdapter.ViewHolder holder);

        void onItemLongClick(MyRecyclerViewAdapter.ViewHolder holder);
    }
}
