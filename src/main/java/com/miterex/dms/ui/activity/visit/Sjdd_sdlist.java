/*
 * Shows a paged list of customers fetched from a server report API, which the user can search by
 * keyword and narrow with a plan toggle, sending the device's location with each request.
 * onCreateView builds the screen according to the "txtTop" argument, then checkGps either starts a
 * location fix or loads at once with zero coordinates. initData posts the request and appends the
 * returned rows to datas, which is the same list object the adapter reads. Search, clear, the
 * switch, pull-to-refresh and the location-settings result each clear the list and reload from
 * page 1. Scrolling to the bottom asks for the next page.
 */
package com.miterex.dms.ui.activity.visit;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.CustomerModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.common.KeySearchMain;
import com.miterex.dms.ui.activity.khgl.KhglSddetail;
import com.miterex.dms.ui.activity.skdd.Ckdzd;
import com.miterex.dms.ui.activity.skdd.Jsdd;
import com.miterex.dms.ui.activity.skdd.SkHistory;
import com.miterex.dms.ui.activity.zhifu.Ljsk;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.widget.VerticalDrawerLayout;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.Utils;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.BtnDBClickUtil;
import com.miterex.framework.util.MapUtil;
import com.miterex.framework.util.StrUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * @Description
 * <p>
 * 寻单/拜访 商店列表
 */

@Deprecated
public class Sjdd_sdlist extends BaseFragment {
    /**
     * Rows shown by the list; this same object is handed to SdlistAdapter, so clear/addAll here
     * plus notifyDataSetChanged updates the screen. A new list is created on every onCreateView.
     */
    private ArrayList<CustomerData> datas;
    private ListView list;
    private SdlistAdapter adapter;
    private BaiduLocationUtil6 util6;
    /**
     * Filled by the location callback, or set to 0 when the GPS provider is off; both are sent
     * with every request.
     */
    private double latitude, longitude;//纬度/经度
    private RelativeLayout emptyView;
    private VerticalDrawerLayout drawerLayout;

    private TextView tvKey;
    private ImageView ivSwitch, ivClear;
    private String searchStr;
    /**
     * Flipped by ivSwitch and sent as IsPlan 1 or 0.
     */
    private boolean isOrder;//是否访拜计划
    private View footView;
    /**
     * Read from the "txtTop" argument. 1 uses the drawer layout with filter and switch and row
     * clicks; 2 uses row clicks without balance; 3 shows per-row action buttons and its history
     * link opens SkHistory.
     */
    public int titleTop = 0;
    private SwipeRefreshLayout swipe;
    /**
     * Last successfully parsed response; its Table decides whether the scroll listener fetches
     * another page, and it keeps the previous value when a later request fails.
     */
    private CustomerModel mCustomerModel;
    /**
     * Page number, starting at 1; every fresh load resets it to 1 and only the scroll listener
     * increments it.
     */
    private int pageIndex = 1;
    /**
     * Stops onScroll, which fires repeatedly, from sending a second next-page request; cleared in
     * the response callback whether or not the request succeeded.
     */
    private boolean isLoadingMore;
    private LinearLayout llFilter;
    /**
     * Cached across onCreateView calls so the inflated hierarchy is reused when the fragment
     * returns from the back stack.
     */
    private View root;

    public Sjdd_sdlist() {
        setPageName(this.getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() is dereferenced directly, so the fragment must be opened with an
        // arguments Bundle; a missing key gives 0, which matches none of the 1/2/3 branches below.
        titleTop = getArguments().getInt("txtTop");
        if (root == null) {
            root = View.inflate(manageActivity, titleTop == 1 ? R.layout.sjddsdlist1 : R.layout.sjddsdlist, null);
        } else {
            // A reused root may still be attached to its old container, and a View with a parent
            // cannot be added to another, so it is detached first.
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //拦截Click，防止点击穿透
            }
        });
        footView = root.findViewById(R.id.footView);
        swipe = root.findViewById(R.id.swipe);
        // The drawer, filter bar and switch exist only in mode 1; in other modes drawerLayout
        // stays null, which is why later code null-checks it.
        if (titleTop == 1) {
            drawerLayout = root.findViewById(R.id.drawerlayout);
            llFilter = root.findViewById(R.id.llFilter);
            llFilter.setVisibility(View.VISIBLE);
            llFilter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFilterWindow();
                }
            });
            ivSwitch = root.findViewById(R.id.ivSwitch);
            // The switch toggles the drawer, flips isOrder and its icon, then clears the rows and
            // reloads page 1 with the progress dialog.
            ivSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFilterWindow();
                    isOrder = !isOrder;
                    if (isOrder) {
                        ivSwitch.setImageResource(R.drawable.icon_switch_on);
                    } else {
                        ivSwitch.setImageResource(R.drawable.icon_switch_off);
                    }
                    if (datas != null) datas.clear();
                    adapter.notifyDataSetChanged();
                    pageIndex = 1;
                    initData(true);
                }
            });
        }

        setBtnBack(root);
        TextView tvTop = root.findViewById(R.id.txtTop);
        tvTop.setText("选择客户");

        TextView txtTop2 = root.findViewById(R.id.txtTop2);
        // Mode 3 keeps the label from the layout.
        if (titleTop == 1) {
            txtTop2.setText("历史订单");
        } else if (titleTop == 2) {
            txtTop2.setText("历史退货单");
        }
        txtTop2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BtnDBClickUtil.isFastDoubleClick()) {
                    return;
                }
                // Mode 3 opens SkHistory with no arguments; other modes open SjddHistory and pass
                // the mode on.
                if (titleTop == 3) {
                    SkHistory skHistory = new SkHistory();
                    openPage(skHistory, null);
                } else {
                    SjddHistory sjddHistory = new SjddHistory();
                    Bundle bundle = new Bundle();
                    bundle.putInt("txtTop", titleTop);
                    openPage(sjddHistory, bundle);
                }

            }
        });
        list = root.findViewById(R.id.list);

        tvKey = root.findViewById(R.id.tvKey);
        // Opens the keyword search page with the current text; the chosen keyword comes back
        // through onActivityResult under request 1001.
        tvKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeySearchMain keySearchMain = new KeySearchMain();
                Bundle bundle = new Bundle();
                bundle.putString("keyValue", StrUtil.nullToStr(tvKey.getText()));
                bundle.putString("moduleId", "sjdd");
                openPageForResult(keySearchMain, bundle, 1001);
            }
        });
        ivClear = root.findViewById(R.id.ivClear);
        // Clearing the keyword empties tvKey before reloading, because initData reads its search
        // text from tvKey.
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivClear.setVisibility(View.GONE);
                tvKey.setText("");
                if (drawerLayout != null && drawerLayout.isDrawerOpen()) {
                    drawerLayout.closeDrawer();
                }
                if (datas != null) datas.clear();
                adapter.notifyDataSetChanged();
                pageIndex = 1;
                initData(true);
            }
        });
        emptyView = root.findViewById(R.id.emptyView);
        ImageView ivEmpty = root.findViewById(R.id.ivEmpty);

        ivEmpty.setImageResource(R.drawable.wudingdan);

        // The adapter is rebuilt together with the list on every onCreateView, so a reused root
        // never shows rows from a previous visit.
        datas = new ArrayList<>();
        adapter = new SdlistAdapter(datas, manageActivity);
        list.setAdapter(adapter);
        // Only modes 1 and 2 react to row taps; mode 3 rows act through their own buttons.
        if (titleTop == 1) {
            list.setOnItemClickListener(listener);
        } else if (titleTop == 2) {
            list.setOnItemClickListener(listener2);
        }

        // SetColorSchemeResources设置手势滑动时的三个颜色的变化,会循环切换
        swipe.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipe.setColorSchemeResources(R.color.refresh_color1, R.color.refresh_color2, R.color.refresh_color3);
        // The refresh reloads without the progress dialog because the swipe spinner is already
        // showing; the spinner is hidden after a fixed 1.5 s whether or not the response has
        // arrived.
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (datas != null) datas.clear();
                adapter.notifyDataSetChanged();
                pageIndex = 1;
                initData(false);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        swipe.setRefreshing(false);
                    }
                }, 1500); // 延时1.5秒
            }
        });

        // Only callBackOk triggers a load; callBackTimeOk just stores the newer coordinates for
        // the next request.
        BaiduLocationUtil6.ListenCallBack callback = new BaiduLocationUtil6.ListenCallBack() {
            @Override
            public void callBackOk(BaiduLocationUtil6 util6, BDLocation bdLocation) {
                latitude = bdLocation.getLatitude();
                longitude = bdLocation.getLongitude();
                initData(true);
                super.callBackOk(util6, bdLocation);
            }

            @Override
            public void callBackTimeOk(BaiduLocationUtil6 util6, BDLocation bdLocation) {
                latitude = bdLocation.getLatitude();
                longitude = bdLocation.getLongitude();

                super.callBackTimeOk(util6, bdLocation);
            }
        };
        // Created after the views so that checkGps, which runs at the end of onCreateView, can
        // start it.
        util6 = new BaiduLocationUtil6(getActivity(), callback);

        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when no page is loading, the list has rows and the last row is visible;
                // with 20 rows, getLastVisiblePosition() of 19 satisfies 19 >= 19.
                if (!isLoadingMore && list.getCount() != 0 && list.getLastVisiblePosition() >= list.getCount() - 1) {
                    if (mCustomerModel != null) {
                        // Reads the first row of Table; another page is requested only when its
                        // IsLastPage equals 1.
                        if (mCustomerModel.Table != null && mCustomerModel.Table.get(0).IsLastPage == 1) {
                            footView.setVisibility(View.VISIBLE);
                            isLoadingMore = true;
                            pageIndex++;
                            list.setSelection(list.getCount());
                            initData(false);
                        }
                    }
                }
            }
        });

        // Runs on every onCreateView, so a reused root still gets a new location fix and a fresh
        // load.
        checkGps();
        return root;
    }

    /**
     * Toggles the filter drawer; it dereferences drawerLayout without a check, and it is only
     * reachable from the mode-1 controls.
     */
    private void showFilterWindow() {
        if (drawerLayout.isDrawerOpen()) {
            drawerLayout.closeDrawer();
        } else {
            drawerLayout.openDrawerView();
        }
    }

    /**
     * When the GPS provider is enabled, it only logs whether fine-location permission is granted
     * and starts a fix; rows arrive later through callBackOk. Otherwise it loads at once with
     * coordinates 0,0.
     */
    private void checkGps() {
        LocationManager locationManager = (LocationManager) manageActivity.getSystemService(Context.LOCATION_SERVICE);
        // 判断GPS模块是否开启
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int check = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
                if (check != PackageManager.PERMISSION_GRANTED) {
                    Log.i("ok", "定位权限未申请");
                } else {
                    Log.i("ok", "定位权限已申请");
                }
            }
            util6.startLocation();

        } else {
            latitude = 0;
            longitude = 0;
            initData(true);
        }

    }


    /**
     * Each call appends one page to datas, so callers clear datas and reset pageIndex first when
     * they want a fresh list. The keyword is taken from tvKey at call time.
     */
    private void initData(boolean isShowProgress) {
        searchStr = tvKey.getText().toString();
        String url = DMSGlobalService.getAPIDownLoadReport(manageActivity);

        TableModel tableModel = new TableModel("SyncDown_Bas_Customer_Online20")
                .addParams("KeyName", searchStr)
                .addParams("PageIndex", pageIndex)
                .addParams("Longitude", longitude)
                .addParams("Latitude", latitude)
                .addParams("OrderType", titleTop == 1 ? 51 : 53)
                .addParams("IsPlan", isOrder ? 1 : 0);

        // The table request is wrapped in the logged-in request model and serialized with Gson as
        // the POST body.
        BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{tableModel});
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(baseReqModel);
        Log.i("ok", "body:" + body);
        DMSAsynTask task = DMSAsynTask.create(manageActivity);
        task.setShow(isShowProgress);
        task.addLoginComm()
                .setParameter(url)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult dr) {
                        // Drawer, footer and the paging flag are reset before the result is
                        // checked, so a failed request also lets scrolling retry.
                        if (drawerLayout != null) drawerLayout.closeDrawer();
                        footView.setVisibility(View.GONE);
                        isLoadingMore = false;
                        //方法代码段： 处理服务器返回的bean对象，或json对象
                        if (dr.isResult()) {
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(dr, type);
                            BaseResModel<BaseModel> res = (BaseResModel<BaseModel>) dr.getDatas();
                            if (!dr.isResult2()) {
                                DialogUtil.showToast(dr.getInfo());
                                return;
                            }
                            if (res.isResult()) {
                                mCustomerModel = res.getData().getSyncDown_Bas_Customer_Online20();
                            } else {
                                DialogUtil.showToast(res.getErrorMsg());
                                return;
                            }

                            // Rows are appended rather than replaced, so pages accumulate in
                            // order: page 1, then 2, and so on.
                            if (mCustomerModel != null && mCustomerModel.Table1 != null) {
                                datas.addAll(mCustomerModel.Table1);
                            }
                            if (datas == null || datas.size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                                // ListView then shows or hides emptyView by itself according to
                                // the adapter's count.
                                list.setEmptyView(emptyView);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            DialogUtil.showToast(dr.getInfo());
                        }
                    }

                    @Override
                    public void doInBackground(DataResult dr) {

                    }
                })
                .execute("");
    }

    /**
     * Mode-1 row tap: opens SjddMainAct with the customer id, type, the whole row and isWholeSaler
     * (true when iswholesaler is 2); position indexes datas directly.
     */
    public AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (!BtnDBClickUtil.isFastDoubleClick()) {
                CustomerData data = datas.get(position);
                Bundle bdl = new Bundle();
                bdl.putString("id", data.CustomerID);
                bdl.putString("CustTypeID", data.CustTypeID);
                bdl.putBoolean("isWholeSaler", data.iswholesaler == 2);
                bdl.putInt("txtTop", 1);
                bdl.putSerializable("customerData", data);
                Intent intent = new Intent(manageActivity, SjddMainAct.class);
                intent.putExtras(bdl);
                startActivityForResult(intent, 1);
            }
        }
    };

    /**
     * Mode-2 row tap: the same extras as mode 1, but with txtTop set to 2.
     */
    public AdapterView.OnItemClickListener listener2 = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (!BtnDBClickUtil.isFastDoubleClick()) {
                CustomerData data = datas.get(position);
                Bundle bdl = new Bundle();
                bdl.putString("id", data.CustomerID);
                bdl.putInt("txtTop", 2);
                bdl.putSerializable("customerData", data);
                bdl.putString("CustTypeID", data.CustTypeID);
                bdl.putBoolean("isWholeSaler", data.iswholesaler == 2);
                Intent intent = new Intent(manageActivity, SjddMainAct.class);
                intent.putExtras(bdl);
                startActivityForResult(intent, 1);
            }
        }
    };

    /**
     * Location stops here and onResume does not restart it; only a new onCreateView or request
     * 1315 starts it again.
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

        // Nulled after stopping so that onActivityResult skips restarting a destroyed locator.
        if (util6 != null) {
            util6.stopLocation();
            util6 = null;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void back() {
        // Back first closes an open drawer; only a second back finishes the fragment with
        // RESULT_OK.
        if (drawerLayout != null && drawerLayout.isDrawerOpen()) {
            drawerLayout.closeDrawer();
        } else {
            finishFragmentWhitReslut(Activity.RESULT_OK, null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from location settings clears the list and restarts location; new rows come
        // from callBackOk, so if util6 is null the list stays empty.
        if (requestCode == 1315) {//刷新列表
            if (datas != null) datas.clear();
            adapter.notifyDataSetChanged();
            pageIndex = 1;
            Log.i("ok", "定位设置成功");
            if (util6 != null) {
                util6.startLocation();
                Log.i("ok", "开始重新定位");
            }

        } else if (requestCode == 1001) {
            // Only resultCode 100 counts as a chosen keyword, and data is assumed to be non-null
            // in that case.
            if (resultCode == 100) {
                String keyValue = data.getStringExtra("keyValue");
                tvKey.setText(StrUtil.nullToStr(keyValue));
                // The clear button is shown only when a keyword is present.
                if (!TextUtils.isEmpty(keyValue)) {
                    ivClear.setVisibility(View.VISIBLE);
                } else {
                    ivClear.setVisibility(View.GONE);
                }
                if (drawerLayout != null && drawerLayout.isDrawerOpen()) {
                    drawerLayout.closeDrawer();
                }
                if (datas != null) datas.clear();
                adapter.notifyDataSetChanged();
                pageIndex = 1;
                initData(true);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Status bar is set to style 1 while this view exists and back to style 2 in
        // onDestroyView.
        Utils.initStatusBar(manageActivity, 1, false);
    }

    @Override
    public void onDestroyView() {
        Utils.initStatusBar(manageActivity, 2, false);
        super.onDestroyView();
    }

    /**
     * Row adapter that reads the list it was given and uses the outer fragment's titleTop and
     * page-opening methods to choose which controls each row shows and where they lead.
     */
    public class SdlistAdapter extends BaseAdapter {

        private ArrayList<CustomerData> datas;
        private Activity activity;

        public SdlistAdapter(ArrayList<CustomerData> datas, Activity context) {
            super();
            this.datas = datas;
            this.activity = context;
        }

        /**
         * Replaces the list reference, after which changes the fragment makes to its own datas are
         * no longer seen by this adapter.
         */
        public void fresh(ArrayList<CustomerData> list) {
            datas = list;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (datas == null)
                return 0;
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

            // Recycled rows reuse convertView and look up every child again; each mode sets the
            // visibility of llBtn and llPay both ways, so a recycled row keeps no state from
            // another position.
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.common_cust_item, null);
            }
            LinearLayout llBtn = convertView.findViewById(R.id.llBtn);
            TextView tvBtnLeft = convertView.findViewById(R.id.tvBtnLeft);
            TextView tvBtnCenter = convertView.findViewById(R.id.tvBtnCenter);
            TextView tvBtnRight = convertView.findViewById(R.id.tvBtnRight);

            ImageView ivDistance = convertView.findViewById(R.id.ivDistance);
            ivDistance.setVisibility(View.VISIBLE);

            LinearLayout llPay = convertView.findViewById(R.id.llPay);
            TextView tvPay = convertView.findViewById(R.id.tvPay);
            final TextView tvPayTitle = convertView.findViewById(R.id.tvPayTitle);
            final CustomerData data = datas.get(position);
            if (titleTop == 1) {
                llBtn.setVisibility(View.GONE);
                llPay.setVisibility(View.VISIBLE);
                // EndRPBalance is converted to text and formatted with thousands separators; for
                // example, 12345.6 would display like ¥12,345.60.
                tvPay.setText("¥" + StrUtil.num2thousand00(StrUtil.nullToStr(data.EndRPBalance)));
                //余额不为0则显红色，否则显绿色
                if (data.EndRPBalance != 0) {
                    tvPay.setTextColor(getResources().getColor(R.color.color_rmb));
                } else {
                    tvPay.setTextColor(getResources().getColor(R.color.color_sub_green));
                }

            } else if (titleTop == 2) {
                llBtn.setVisibility(View.GONE);
                llPay.setVisibility(View.GONE);
            } else {
                llBtn.setVisibility(View.VISIBLE);
                llPay.setVisibility(View.GONE);
            }
            // Registered in every mode but reachable only in mode 1, where llPay is visible; opens
            // Jsdd under request 1016.
            llPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Jsdd account = new Jsdd();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", data);
                    openPageForResult(account, bundle, 1016);
                }
            });
            // Mode 3 rows get three actions: Ljsk under request 1, Jsdd opened without a result,
            // and Ckdzd under request 66.
            if (titleTop == 3) {
                tvBtnLeft.setText(getString(R.string.ljsk));
                tvBtnLeft.setVisibility(View.VISIBLE);
                tvBtnLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", data);
                        Ljsk account = new Ljsk();
                        openPageForResult(account, bundle, 1);
                    }
                });
                tvBtnCenter.setText(getString(R.string.jiesdd));
                tvBtnCenter.setVisibility(View.VISIBLE);
                tvBtnCenter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Jsdd account = new Jsdd();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", data);
                        openPage(account, bundle);
                    }
                });
                tvBtnRight.setText(getString(R.string.ckdzd));
                tvBtnRight.setVisibility(View.VISIBLE);
                tvBtnRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", data);
                        Ckdzd ckdzd = new Ckdzd();
                        openPageForResult(ckdzd, bundle, 66);
                    }
                });
            }
            ((TextView) convertView.findViewById(R.id.tvCustName)).setText(data.Name);
            ((TextView) convertView.findViewById(R.id.tvCustCode)).setText(data.CustomerCode);

            TextView tvCustType = convertView.findViewById(R.id.tvCustType);
            if (!TextUtils.isEmpty(data.custtypename)) {
                tvCustType.setVisibility(View.VISIBLE);
                tvCustType.setText(data.custtypename);
            } else {
                tvCustType.setVisibility(View.GONE);
            }

            TextView tvContact = convertView.findViewById(R.id.tvContact);
            String contactValue = "";
            // Name and phone are joined with a space when either is present; "暂无" is shown when
            // both are empty.
            if (!TextUtils.isEmpty(data.contactname) || !TextUtils.isEmpty(data.mobiletel)) {
                contactValue = StrUtil.nullToStr(data.contactname) + " " + StrUtil.nullToStr(data.mobiletel);
                tvContact.setText(contactValue);
            } else {
                tvContact.setText("暂无");
            }

            TextView tvCustAddress = convertView.findViewById(R.id.tvCustAddress);
            if (!TextUtils.isEmpty(data.Address)) {
                tvCustAddress.setText(data.Address);
            } else {
                tvCustAddress.setText("暂无");
            }

            TextView tvLastTitle = convertView.findViewById(R.id.tvLastTitle);
            TextView tvLastDate = convertView.findViewById(R.id.tvLastDate);
            tvLastTitle.setText("上次下单：");
            tvLastTitle.setTextColor(getResources().getColor(R.color.color_text_main));
            tvLastDate.setText(StrUtil.nullToStr(data.OrderDate));

            TextView tvDistance = convertView.findViewById(R.id.tvDistance);
            // A distance is shown only when both stored coordinates are non-zero, so a customer at
            // exactly 0 latitude or 0 longitude is shown as having no location; JuLi is formatted
            // by MapUtil.getJlStr.
            if (data.Longitude != 0 && data.Latitude != 0) {
                ivDistance.setImageResource(R.drawable.distance);
                tvDistance.setText(MapUtil.getJlStr(data.JuLi));
            } else {
                ivDistance.setImageResource(R.drawable.icon_no_latlon);
                tvDistance.setText(R.string.title_no_latlon);
            }


            ImageView ivCustIcon = convertView.findViewById(R.id.ivCustIcon);
            // Loads BigIcon under the image base path, with tupian as the placeholder.
            DMSImg.create().loadImage(activity, ivCustIcon, R.drawable.tupian, DMSImg.getImgUrlPath(), data.BigIcon);
            LinearLayout llWs = convertView.findViewById(R.id.llWs);
            TextView tvWsName = convertView.findViewById(R.id.tvWsName);
            // The wholesaler row appears only when iswholesaler is 2 and WsName is non-empty.
            if (data.iswholesaler == 2 && !TextUtils.isEmpty(data.WsName)) {
                llWs.setVisibility(View.VISIBLE);
                tvWsName.setText(StrUtil.nullToStr(data.WsName));
            } else {
                llWs.setVisibility(View.GONE);
            }

            // Tapping the icon opens the customer detail page under request 221, passing isBtnGone
            // true along with the row's GUID, CustomerID and isFormal.
            ivCustIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("GUID", data.GUID);
                    bundle.putString("CustomerID", data.CustomerID);
                    bundle.putString("isFormal", data.isFormal);
                    bundle.putBoolean("isBtnGone", true);
                    KhglSddetail khglSddetail = new KhglSddetail();
                    openPageForResult(khglSddetail, bundle, 221);
                }
            });

            return convertView;
        }

    }

}
