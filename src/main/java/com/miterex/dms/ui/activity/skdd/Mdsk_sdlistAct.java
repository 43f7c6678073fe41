/*
 * Shows a paged, searchable list of customers fetched from the server, using the device's current
 * coordinates as request parameters. `initView` wires the widgets and creates the location helper,
 * then `checkGps` either starts a location fix or asks the user to enable GPS. The location
 * callback, the cancel button, search results and pull-to-refresh all funnel into `initData`,
 * which appends each returned page to `datas`. The inner `SdlistAdapter` renders `datas` directly.
 * The same order is followed before every fresh load: clear `datas`, notify the adapter, set
 * `pageIndex` back to 1, then request page 1, because responses are appended rather than replacing
 * the list.
 */
package com.miterex.dms.ui.activity.skdd;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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
import com.miterex.dms.model.ModuleBtnEnum;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.common.KeySearchMainAct;
import com.miterex.dms.ui.activity.khgl.KhglSddetailAct;
import com.miterex.dms.ui.activity.zhifu.LjskAct;
import com.miterex.dms.ui.widget.tagview.Tag;
import com.miterex.dms.ui.widget.tagview.TagView;
import com.miterex.dms.ui.widget.tagview.TagViewUtils;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.MapUtil;
import com.miterex.framework.util.StrUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Extends `HzBaseActivity`, which supplies the `activity` and `moduleBtnService` members used here
 * and declares the overridden `initView` and `getLayoutId` hooks.
 */
public class Mdsk_sdlistAct extends HzBaseActivity {
    /**
     * Set to null in `onDestroy`, so every use checks it for null first.
     */
    private BaiduLocationUtil6 util6;
    public int titleTop;
    public LinearLayout llTop;
    private View footView;
    private SwipeRefreshLayout swipe;
    /**
     * One-based page number sent as PageIndex. The scroll handler increments it, and every path
     * that clears `datas` resets it to 1.
     */
    private int pageIndex = 1;
    /**
     * True while a page requested by the scroll handler has not yet been answered.
     */
    private boolean isLoadingMore;
    private ListView list;
    /**
     * Both coordinates stay 0 until a location callback fills them, so a request sent before any
     * fix, such as from the GPS dialog's cancel button, carries 0 and 0.
     */
    private double longitude;
    private double latitude;
    /**
     * Holds only the most recent page's response. The first row of its `Table` decides whether the
     * scroll handler may ask for another page.
     */
    private CustomerModel mCustomerModel;
    private SdlistAdapter adapter;
    /**
     * Accumulates rows across pages and is read directly by the adapter, so every change to it
     * must be followed by `notifyDataSetChanged`.
     */
    private ArrayList<CustomerData> datas;
    private RelativeLayout emptyView;
    private TextView tvKey;
    private ImageView ivClear;
    private String searchStr;

    @Override
    public void initView() {
        setBtnBack();
        footView = findViewById(R.id.footView);
        llTop = (LinearLayout) findViewById(R.id.llTop);
        swipe = (SwipeRefreshLayout) findViewById(R.id.swipe);
        TextView txt = (TextView) findViewById(R.id.txtTop);
        txt.setText(R.string.mdsk);

        TextView txtTop2 = (TextView) findViewById(R.id.txtTop2);
        txtTop2.setVisibility(View.VISIBLE);
        txtTop2.setText("\u8d26\u5355\u660e\u7ec6");
        moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_zhangdanmingxi, txtTop2, null);

        txtTop2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(activity, BillDetailAct.class);
                startActivity(i);
            }
        });

        list = (ListView) findViewById(R.id.list);

        tvKey = (TextView) findViewById(R.id.tvKey);
        tvKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current keyword and a fixed module id to the search screen. Request
                // code 1001 is matched in `onActivityResult` only together with result code 100.
                Bundle bundle = new Bundle();
                bundle.putString("keyValue", StrUtil.nullToStr(tvKey.getText()));
                bundle.putString("moduleId", "sjdd");
                Intent intent = new Intent(activity, KeySearchMainAct.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1001);
            }
        });
        ivClear = (ImageView) findViewById(R.id.ivClear);
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the keyword reloads page 1 with progress shown but does not request a
                // new location, so the last known coordinates are reused.
                ivClear.setVisibility(View.GONE);
                tvKey.setText("");
                if (datas != null) {
                    datas.clear();
                }
                pageIndex = 1;
                adapter.notifyDataSetChanged();
                initData(true);
            }
        });

        emptyView = (RelativeLayout) findViewById(R.id.emptyView);
        datas = new ArrayList<CustomerData>();
        adapter = new SdlistAdapter();
        list.setAdapter(adapter);

        swipe.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipe.setColorSchemeResources(R.color.refresh_color1, R.color.refresh_color2, R.color.refresh_color3);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Same reset as clearing the keyword, but `initData(false)` hides the task's own
                // progress UI because the swipe spinner is already visible.
                if (datas != null) {
                    datas.clear();
                }
                adapter.notifyDataSetChanged();
                pageIndex = 1;
                initData(false);

                // The spinner is stopped by a fixed 1500 ms timer rather than by the response, so
                // it can disappear before a slow request finishes.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        swipe.setRefreshing(false);
                    }
                }, 1500);
            }
        });

        list.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            // Runs on every scroll frame, so `isLoadingMore` is what stops several requests for
            // the same next page from being queued before `processing` clears it.
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (list.getCount() == 0) {
                    return;
                }
                // True once the last row is on screen. For example, with 20 rows the check passes
                // when the last visible position is 19.
                if (list.getLastVisiblePosition() >= list.getCount() - 1) {
                    if (mCustomerModel == null || mCustomerModel.Table == null) {
                        return;
                    }
                    // Another page is requested only when the first row of the latest response's
                    // `Table` has `IsLastPage` equal to 1 and no page request is pending.
                    if (mCustomerModel.Table.get(0).IsLastPage == 1 && !isLoadingMore) {
                        isLoadingMore = true;
                        footView.setVisibility(View.VISIBLE);
                        pageIndex++;
                        list.setSelection(list.getCount());
                        initData(false);
                    }
                }

            }
        });

        // `callBackOk` stores the fix and starts a page-1 load with progress shown.
        // `callBackTimeOk` only updates the coordinates used by later requests and starts no load.
        BaiduLocationUtil6.ListenCallBack callback = new BaiduLocationUtil6.ListenCallBack() {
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

        // Must be created before `checkGps`, which calls `startLocation` on it when GPS is on.
        util6 = new BaiduLocationUtil6(activity, callback);
        checkGps();
    }

    /**
     * Sends one table request holding the current keyword, `pageIndex`, both coordinates and fixed
     * `OrderType` and `IsPlan` values. `isShow` is passed to the task's `setShow`. The response is
     * appended to `datas`, so callers wanting a fresh list must clear `datas` and reset
     * `pageIndex` first.
     */
    private void initData(boolean isShow) {
        String custName = tvKey.getText().toString();
        int orderType = 61;
        int IsPlan = 0;

        String api = DMSGlobalService.getAPIDownLoadReport(activity);
        TableModel custInfoTableModel = new TableModel("SyncDown_Bas_Customer_Online20")
                .addParams("KeyName", custName)
                .addParams("PageIndex", pageIndex)
                .addParams("Longitude", longitude)
                .addParams("Latitude", latitude)
                .addParams("OrderType", orderType)
                .addParams("IsPlan", IsPlan);

        BaseReqModel model = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{custInfoTableModel});

        // The whole request model is serialized with Gson and sent as the request body to the
        // report download API.
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(model);
        Log.i("ok", "body:" + body);
        DMSAsynTask task = DMSAsynTask.create(activity);
        task.setShow(isShow);
        task.addLoginComm().setParameter(api).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {

            @Override
            public void processing(DataResult data) {
                // `processing` runs for failed responses too, so the footer is hidden and
                // `isLoadingMore` is cleared before any result check. Otherwise one failed page
                // would block paging for good.
                footView.setVisibility(View.GONE);
                isLoadingMore = false;
                // Three layers can fail here: the transport (`isResult`), `isResult2`, and the
                // server's own `res.isResult`. Each failure shows a toast with that layer's
                // message and leaves `datas` unchanged.
                if (data.isResult()) {
                    Type type = new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType();
                    // `jsonToObj` parses the payload with the given type, and the cast on the next
                    // line relies on `getDatas` then returning that typed model.
                    DMSGlobalService.jsonToObj(data, type);
                    BaseResModel<BaseModel> res = (BaseResModel<BaseModel>) data.getDatas();
                    if (!data.isResult2()) {
                        DialogUtil.showToast(data.getInfo());
                    } else {
                        if (res.isResult()) {
                            // `init()` runs on the new model before its `Table1` rows are
                            // appended. Appending rather than replacing is what builds the list
                            // across pages.
                            mCustomerModel = res.getData().getSyncDown_Bas_Customer_Online20();
                            if (mCustomerModel != null && mCustomerModel.Table1 != null) {
                                mCustomerModel.init();
                                datas.addAll(mCustomerModel.Table1);
                            }
                            // The empty view depends on the total accumulated rows, not on this
                            // page. For example, an empty page 3 after two full pages keeps the
                            // list visible.
                            if (datas == null || datas.size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                                list.setEmptyView(emptyView);
                            } else {
                                emptyView.setVisibility(View.GONE);
                                list.setVisibility(View.VISIBLE);
                            }
                            adapter.notifyDataSetChanged();

                        } else {
                            DialogUtil.showToast(res.getErrorMsg());
                        }

                    }
                } else {
                    DialogUtil.showToast(data.getInfo());
                }
            }

            @Override
            public void doInBackground(DataResult data) {

            }
        }).execute("");
    }

    /**
     * If GPS is on, starts a location fix whose `callBackOk` triggers the first load. If not, it
     * shows a dialog that cannot be cancelled by touching outside. The confirm button opens the
     * system location settings with request code 1315, handled in `onActivityResult`. The cancel
     * button loads page 1 immediately with whatever coordinates are stored.
     */
    private void checkGps() {
        //获得系统服务
        LocationManager locManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        //判断gps是否可用
        boolean isGpsEnable = locManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        if (isGpsEnable) {//已开启
            //检测权限
            ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
            util6.startLocation();//开启GPS定位
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            final View view = View.inflate(activity, R.layout.shrew_exit_dialog, null);
            builder.setView(view);
            builder.setCancelable(false);
            final AlertDialog dialog = builder.create();
            dialog.show();
            TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
            tvContent.setText(R.string.ts_check_gps);
            TextView btnOk = (TextView) view.findViewById(R.id.btn_ok);
            TextView btnCanel = (TextView) view.findViewById(R.id.btn_cancel);
            btnOk.setText("\u53bb\u5f00\u542f");
            btnCanel.setText("\u53d6\u6d88");
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.cancel();
                    //跳转到系统的定位设置界面
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    activity.startActivityForResult(intent, 1315);
                }
            });
            btnCanel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.cancel();
                    initData(true);
                }
            });
        }
    }

    /**
     * Stops location updates but keeps `util6`, so `onActivityResult` can restart it after
     * returning from settings or search.
     */
    public void onStop() {
        super.onStop();
        if (util6 != null) {
            util6.stopLocation();
        }

    }

    /**
     * Nulling `util6` makes the search-result branch of `onActivityResult` fall back to calling
     * `initData` directly.
     */
    public void onDestroy() {
        super.onDestroy();
        if (util6 != null) {
            util6.stopLocation();
            util6 = null;
        }
    }

    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // The result is set before `super.onBackPressed()` finishes the activity, so the caller
        // receives `RESULT_OK` on back.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from location settings clears the list and restarts location whatever the
        // result code, without rechecking GPS. The reload itself comes from `callBackOk` once a
        // fix arrives.
        if (requestCode == 1315) {
            if (datas != null) {
                datas.clear();
            }
            adapter.notifyDataSetChanged();
            pageIndex = 1;
            Log.i("ok", "\u5b9a\u4f4d\u8bbe\u7f6e\u6210\u529f");
            if (util6 != null) {
                util6.startLocation();
                Log.i("ok", "\u5f00\u59cb\u91cd\u65b0\u5b9a\u4f4d");
            }
        }
        else if(requestCode==1001&&resultCode==100){
            String searchStr = data.getStringExtra("keyValue");
            tvKey.setText(StrUtil.nullToStr(searchStr));
            if (!TextUtils.isEmpty(searchStr)) {
                ivClear.setVisibility(View.VISIBLE);
            }else{
                ivClear.setVisibility(View.GONE);
            }

            if (datas != null) {
                datas.clear();
            }
            adapter.notifyDataSetChanged();
            pageIndex = 1;

            if (util6 != null) {
                util6.startLocation();
            }else {
                initData(true);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Orders rows by ascending `distance`, with zero distances placed last. For example, distances
     * 0, 5 and 2 sort as 2, 5, 0, because `compare(0, 5)` returns 1.
     */
    Comparator comparator = new Comparator<CustomerData>() {
        public int compare(CustomerData lhs, CustomerData rhs) {
            double h3 = lhs.distance;
            double h4 = rhs.distance;

            if (h3 == h4) {
                return 0;
            } else if (h3 == 0) {
                return 1;
            } else if (h4 == 0) {
                return -1;
            } else {
                if (h3 > h4) {
                    return 1;
                } else {
                    return -1;
                }
            }
        }
    };

    /**
     * Reads the outer `datas` list directly and uses the row position as the item id.
     */
    public class SdlistAdapter extends BaseAdapter {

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
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            // Labels, button permissions and tag view setup happen only when a new row view is
            // inflated. A recycled `convertView` keeps them, so everything per row below is set
            // again on every bind.
            if (convertView == null) {
                view = View.inflate(activity, R.layout.common_cust_item, null);

                TextView tvLeft = (TextView) view.findViewById(R.id.tvBtnLeft);
                TextView tvCenter = (TextView) view.findViewById(R.id.tvBtnCenter);
                TextView tvRight = (TextView) view.findViewById(R.id.tvBtnRight);

                tvLeft.setText(getString(R.string.ljsk));
                tvLeft.setVisibility(View.VISIBLE);
                moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_lijishoukuan, tvLeft, null);

                tvCenter.setText(getString(R.string.jiesdd));
                tvCenter.setVisibility(View.VISIBLE);
                moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_andanjiesuan, tvCenter, null);

                tvRight.setText(getString(R.string.ckdzd));
                tvRight.setVisibility(View.VISIBLE);
                moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_duizhangdan, tvRight, null);

                TagView tagView = (TagView) view.findViewById(R.id.tagView);
                TagViewUtils.tagViewByCustTag(tagView);
            } else {
                view = convertView;
            }

            LinearLayout llBtn = (LinearLayout) view.findViewById(R.id.llBtn);
            llBtn.setVisibility(View.VISIBLE);
            TextView tvLeft = (TextView) view.findViewById(R.id.tvBtnLeft);
            TextView tvCenter = (TextView) view.findViewById(R.id.tvBtnCenter);
            TextView tvRight = (TextView) view.findViewById(R.id.tvBtnRight);

            ImageView ivDistance = (ImageView) view.findViewById(R.id.ivDistance);
            ivDistance.setVisibility(View.VISIBLE);

            LinearLayout llPay = (LinearLayout) view.findViewById(R.id.llPay);
            llPay.setVisibility(View.GONE);

            // The listeners below are reassigned on each bind and capture this row's `data`, so a
            // recycled view acts on the row it currently shows.
            final CustomerData data = datas.get(position);

            tvLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(activity, LjskAct.class);
                    i.putExtra("data", data);
                    // Request codes 1 here, and 66 and 221 below, have no branch in this class's
                    // `onActivityResult`, so those results reach only the superclass.
                    startActivityForResult(i, 1);
                }
            });

            tvCenter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(activity, JsddAct.class);
                    i.putExtra("data", data);
                    startActivity(i);
                }
            });

            tvRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(activity, CkdzdAct.class);
                    i.putExtra("data", data);
                    startActivityForResult(i, 66);
                }
            });

            TextView tvCustName = (TextView) view.findViewById(R.id.tvCustName);
            tvCustName.setText(data.Name);

            TextView tvCustCode = (TextView) view.findViewById(R.id.tvCustCode);
            tvCustCode.setText(data.CustomerCode);

            TextView tvCustType = (TextView) view.findViewById(R.id.tvCustType);
            if (!TextUtils.isEmpty(data.custtypename)) {
                tvCustType.setVisibility(View.VISIBLE);
                tvCustType.setText(data.custtypename);
            } else {
                tvCustType.setVisibility(View.GONE);
            }

            TextView tvContact = (TextView) view.findViewById(R.id.tvContact);
            // Shows the placeholder string only when both name and phone are empty. Otherwise it
            // joins them with a space through `nullToStr`.
            if (TextUtils.isEmpty(data.contactname) && TextUtils.isEmpty(data.mobiletel)) {
                tvContact.setText("\u6682\u65e0");
            } else {
                tvContact.setText(StrUtil.nullToStr(data.contactname) + " " + StrUtil.nullToStr(data.mobiletel));
            }

            TextView tvCustAddress = (TextView) view.findViewById(R.id.tvCustAddress);
            if (!TextUtils.isEmpty(data.Address)) {
                tvCustAddress.setText(data.Address);
            } else {
                tvCustAddress.setText("\u6682\u65e0");
            }

            TextView tvLastTitle = (TextView) view.findViewById(R.id.tvLastTitle);
            TextView tvLastDate = (TextView) view.findViewById(R.id.tvLastDate);

            tvLastTitle.setText("\u4e0a\u6b21\u4e0b\u5355\uff1a");
            tvLastTitle.setTextColor(getResources().getColor(R.color.color_text_main));
            tvLastDate.setText(StrUtil.nullToStr(data.OrderDate));

            TextView tvDistance = (TextView) view.findViewById(R.id.tvDistance);
            // A zero in either coordinate counts as no location and shows the no-location icon and
            // text. Otherwise `JuLi` is formatted by `MapUtil.getJlStr`.
            if (data.Longitude == 0D || data.Latitude == 0D) {
                ivDistance.setImageResource(R.drawable.icon_no_latlon);
                tvDistance.setText(R.string.title_no_latlon);
            } else {
                ivDistance.setImageResource(R.drawable.distance);
                tvDistance.setText(MapUtil.getJlStr(data.JuLi));
            }

            ImageView ivCustIcon = (ImageView) view.findViewById(R.id.ivCustIcon);
            DMSImg.create().loadImage(activity, ivCustIcon, R.drawable.tupian, DMSImg.getImgUrlPath(), data.BigIcon);

            LinearLayout llWs = (LinearLayout) view.findViewById(R.id.llWs);
            TextView tvWsName = (TextView) view.findViewById(R.id.tvWsName);
            // The wholesaler line appears only when `iswholesaler` equals 2 and `WsName` is
            // non-empty. Both branches set visibility, because recycled rows carry the previous
            // state.
            if (data.iswholesaler != 2 || TextUtils.isEmpty(data.WsName)) {
                llWs.setVisibility(View.GONE);
            } else {
                llWs.setVisibility(View.VISIBLE);
                tvWsName.setText(StrUtil.nullToStr(data.WsName));
            }

            // Tapping the icon opens the customer detail screen with the row's ids and `isBtnGone`
            // set to true.
            ivCustIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle b = new Bundle();
                    b.putString("GUID", data.GUID);
                    b.putString("CustomerID", data.CustomerID);
                    b.putString("isFormal", data.isFormal);
                    b.putBoolean("isBtnGone", true);

                    Intent i = new Intent(activity, KhglSddetailAct.class);
                    i.putExtras(b);
                    startActivityForResult(i, 221);
                }
            });

            // Tags are rebuilt from the row's `customerTags` on every bind, so a recycled view
            // receives the current row's tags.
            List<Tag> tagList = TagViewUtils.getTagListByCustTag(data.customerTags);
            TagView tagView = (TagView) view.findViewById(R.id.tagView);
            tagView.addNewTags(tagList);
            return view;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.sjddsdlist;
    }
}
