/*
 * Lists customers near the device's position so the user can pick one and open an order page for
 * them. Building the view wires up search, history, pull-to-refresh and row clicks, then checks
 * whether GPS is on. If it is, a location fix arrives through the Baidu callback and triggers
 * initData. If not, a dialog either opens location settings or loads with zero coordinates.
 * initData posts one request for a customer table and an order-count table, refills the shared
 * datas list, and toggles the empty view and the tip banner. The inner adapter draws each row from
 * that same list, varying the visible parts by titleNum, and onActivityResult reloads after
 * search, settings or child pages return.
 */
package com.miterex.dms.ui.activity.cxgl;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.miterex.dms.model.DeliveryOrderModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.common.KeySearchMain;
import com.miterex.dms.ui.activity.khgl.KhglSddetail;
import com.miterex.dms.ui.activity.skdd.Jsdd;
import com.miterex.dms.ui.activity.visit.SjddHistory;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.Utils;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.MapUtil;
import com.miterex.framework.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

public class Cx_select_cust extends BaseFragment {
    private ListView list;
    private View root, emptyView;
    private BaiduLocationUtil6 util6;
    private SwipeRefreshLayout swipe;
    /**
     * Shared with SdlistAdapter, which is built on this same list object, so clearing or filling
     * it here changes what the list shows once the adapter is notified.
     */
    private ArrayList<CustomerData> datas;
    private TextView tvKey;
    private TextView tvOrderNum, tvDetail;
    private ImageView ivClear, ivClose;
    /**
     * Copy of the keyword text, taken at the start of each initData call and sent as the
     * customer-name filter.
     */
    private String searchStr;
    /**
     * Set to 4 when titleNum is 1 and to 5 when it is 2 before SjddHistory opens; for other titles
     * it keeps whatever value it last held.
     */
    private int no;
    private LinearLayout llTips;
    /**
     * True only when the config value isVanAndDelivery is the string "1"; together with titleNum 1
     * it enables the delivery-count banner and the per-row delivery badges.
     */
    private boolean isVanAndDelivery;
    /**
     * Mode read from the Title argument; it picks the header text and which fields each row shows,
     * and it is forwarded to Cx_cxddAct.
     */
    private int titleNum;
    /**
     * Last known coordinates: 0 until a fix arrives, reset to 0 when the user declines to turn on
     * GPS, and sent as they stand with every customer query.
     */
    private double latitude;
    private double longitude;

    public Cx_select_cust() {
        super();
        // The page name comes from the runtime class's simple name, so a subclass would report its
        // own name.
        this.setPageName(this.getClass().getSimpleName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is kept across calls; a reused root is first detached from its old
        // parent, because a View can have only one parent and adding it again would throw.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.sjddsdlist, null);
        } else {
            ViewGroup group = (ViewGroup) root.getParent();
            if (group != null) {
                group.removeView(root);
            }
        }

        // An empty listener makes the root clickable, so it consumes taps instead of letting them
        // fall through to views behind this page.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        setBtnBack(root);
        isVanAndDelivery = "1".equals(ConfigData.getConfigValue("isVanAndDelivery"));
        Bundle bundle = getArguments();
        // The fragment must be opened with an arguments bundle or this line throws; a bundle
        // without Title yields 0.
        titleNum = bundle.getInt("Title");

        emptyView = root.findViewById(R.id.emptyView);
        swipe = root.findViewById(R.id.swipe);
        // A fresh list and adapter are created on every call, even when root is reused, so rows
        // from an earlier view are dropped.
        datas = new ArrayList<>();
        setBtnBack(root);
        TextView txtTop = root.findViewById(R.id.txtTop);
        txtTop.setText("选择客户");
        llTips = root.findViewById(R.id.llTips);
        tvOrderNum = root.findViewById(R.id.tvOrderNum);
        tvDetail = root.findViewById(R.id.tvDetail);
        ivClose = root.findViewById(R.id.ivClose);
        TextView txtTop2 = root.findViewById(R.id.txtTop2);
        txtTop2.setVisibility(View.VISIBLE);
        // Titles 1 and 4 get the order-history label; every other value gets the return-history
        // label.
        if (titleNum == 1 || titleNum == 4) {
            txtTop2.setText("历史订单");
        } else {
            txtTop2.setText("历史退货单");
        }

        txtTop2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (titleNum == 1) {
                    no = 4;
                } else if (titleNum == 2) {
                    no = 5;
                }

                SjddHistory sjddHistory = new SjddHistory();

                Bundle bundle = new Bundle();
                bundle.putInt("txtTop", no);
                openPage(sjddHistory, bundle);
            }
        });


        list = (ListView) root.findViewById(R.id.list);

        tvKey = root.findViewById(R.id.tvKey);
        tvKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeySearchMain keySearchMain = new KeySearchMain();
                Bundle bundle = new Bundle();
                // The current keyword is passed so the search page can prefill it; its answer
                // comes back to onActivityResult as request 1001 with result 100.
                bundle.putString("keyValue", StrUtil.nullToStr(tvKey.getText()));
                bundle.putString("moduleId", "sjdd");
                openPageForResult(keySearchMain, bundle, 1001);
            }
        });


        ivClear = root.findViewById(R.id.ivClear);
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyword is emptied before initData runs, and initData reads tvKey, so the
                // reload is unfiltered and uses the last known coordinates.
                ivClear.setVisibility(View.GONE);
                tvKey.setText("");
                if (datas != null) {
                    datas.clear();
                    ((SdlistAdapter) list.getAdapter()).notifyDataSetChanged();
                }
                initData();
            }
        });

        SdlistAdapter adapter = new SdlistAdapter(datas, manageActivity);
        list.setAdapter(adapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes datas directly, which matches the rows because the adapter
                // shares this list. The customer fields and titleNum go to Cx_cxddAct under
                // request 1, and only a returned result code of 99 makes onActivityResult reload.
                CustomerData customerData = datas.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("Address", customerData.Address);
                bundle.putString("CustomerID", customerData.CustomerID);
                bundle.putString("Name", customerData.Name);
                bundle.putString("CustomerCode", customerData.CustomerCode);
                bundle.putString("CustTypeID", customerData.CustTypeID);
                bundle.putInt("Title", titleNum);
                Intent intent = new Intent(manageActivity, Cx_cxddAct.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1);
            }
        });

        BaiduLocationUtil6.ListenCallBack callBack = new BaiduLocationUtil6.ListenCallBack() {
            @Override
            public void callBackOk(BaiduLocationUtil6 myBaiduLoc, BDLocation location) {
                // A normal fix stores the coordinates and reloads, so each started location run
                // leads to a query at the new position.
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                initData();
                super.callBackOk(myBaiduLoc, location);
            }

            @Override
            public void callBackTimeOk(BaiduLocationUtil6 myBaiduLoc, BDLocation location) {
                // Only the coordinates are updated here; no query is sent, so the list keeps its
                // current rows until the next reload.
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                super.callBackTimeOk(myBaiduLoc, location);
            }
        };

        util6 = new BaiduLocationUtil6(getActivity(), callBack);
        swipe.setProgressBackgroundColorSchemeResource(android.R.color.white);
        // 设置下拉刷新的按钮的颜色
        swipe.setColorSchemeResources(R.color.refresh_color1, R.color.refresh_color2, R.color.refresh_color3);
        // 设置SwipeRefreshLayout监听器(下拉刷新的监听器)
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // The spinner's stop is timed on its own and does not wait for this request to
                // finish.
                initData();
                // 1.5秒后停止刷新动画
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipe.setRefreshing(false);
                    }
                }, 1500);
            }
        });
        // checkGps must run after util6 is created, since its GPS-on branch starts location at
        // once.
        checkGps();
        listener();
        return root;
    }

    /**
     * With GPS on, location starts and the first fix loads data through callBackOk. With GPS off,
     * a non-cancelable dialog forces a choice: open system settings (request 1315, handled in
     * onActivityResult) or load with coordinates 0,0.
     */
    private void checkGps() {
        LocationManager locationManager = (LocationManager) manageActivity.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
            ContextCompat.checkSelfPermission(manageActivity, Manifest.permission.ACCESS_FINE_LOCATION);
            util6.startLocation();
            return;
        } else {
            AlertDialog.Builder builer = new AlertDialog.Builder(manageActivity);
            final View v = View.inflate(manageActivity, R.layout.shrew_exit_dialog, null);
            builer.setView(v);
            builer.setCancelable(false);
            final AlertDialog dialog = builer.create();
            dialog.show();
            TextView tvContent = v.findViewById(R.id.tvContent);
            tvContent.setText(R.string.ts_check_gps);
            final TextView btnOk = (TextView) v.findViewById(R.id.btn_ok);
            final TextView btnCancel = (TextView) v.findViewById(R.id.btn_cancel);
            btnOk.setText("去开启");
            btnCancel.setText("取消");
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();

                    //启动系统的定位服务设置界面，以开启用户的定位服务
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // Started through the host activity rather than the fragment; onActivityResult
                    // here restarts location when it sees request 1315.
                    manageActivity.startActivityForResult(intent, 1315);
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    // With GPS refused, the query goes out at once with both coordinates at 0
                    // instead of waiting for a fix.
                    latitude = 0;
                    longitude = 0;
                    initData();
                }
            });

        }
    }

    /**
     * Builds one request holding two table queries: the customer table, filtered by keyword and
     * the current coordinates, and the order-count table, which takes no parameters. The request
     * is serialized with Gson and posted to the paged-download URL, and the callback rebuilds the
     * list. Each call sends a new request.
     */
    private void initData() {
        searchStr = tvKey.getText().toString();
        String urlParam = DMSGlobalService.getAPIPageDownload(manageActivity);
        TableModel tableModel1 = new TableModel("TMS_CarLoad_Customer20");
        tableModel1.addParams("CusName", searchStr);
        // A query made before the first fix carries 0,0 here.
        tableModel1.addParams("Longitude", longitude);
        tableModel1.addParams("Latitude", latitude);
        TableModel tableModel2 = new TableModel("Tms_Order_Count");

        BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(tableModel1, tableModel2);

        Gson gson = new GsonBuilder().create();
        String json = gson.toJson(baseReqModel);
        Log.i("ok", "body:" + json);
        DMSAsynTask dmsAsynTask = DMSAsynTask.create(getActivity());
        dmsAsynTask.setShow(true);
        dmsAsynTask.addLoginComm().setParameter(urlParam)
                .setParameterBody(json)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult dataResult) {
                        // The shared list is emptied before the result is checked, and the adapter
                        // is notified at once, so failure branches below only show a toast.
                        if (datas != null) {
                            datas.clear();
                            ((SdlistAdapter) list.getAdapter()).notifyDataSetChanged();
                        }
                        // Three checks must pass before any rows are used: the transport result,
                        // isResult2 after parsing, and the server's own result flag. Each failure
                        // shows its own message.
                        if (dataResult.isResult()) {
                            TypeToken<BaseResModel<BaseModel>> typeToken = new TypeToken<BaseResModel<BaseModel>>() {
                            };
                            // The response is parsed with this generic type, which is why the next
                            // line can cast getDatas to BaseResModel<BaseModel>.
                            DMSGlobalService.jsonToObj(dataResult, typeToken.getType());
                            BaseResModel<BaseModel> map = (BaseResModel<BaseModel>) dataResult.getDatas();
                            if (dataResult.isResult2()) {
                                if (map.isResult()) {
                                    List<DeliveryOrderModel> deliveryOrderModels = map.getData().getTms_Order_Count();
                                    // The banner needs titleNum 1, the config flag, and a first
                                    // count row with totalcount above 0. For example, a totalcount
                                    // of 3 shows the banner with "3", while 0 or an empty list
                                    // hides it.
                                    if (titleNum == 1 && isVanAndDelivery && deliveryOrderModels != null && deliveryOrderModels.size() > 0 && deliveryOrderModels.get(0).totalcount > 0) {
                                        llTips.setVisibility(View.VISIBLE);
                                        tvOrderNum.setText(StrUtil.nullToStr(deliveryOrderModels.get(0).totalcount));
                                    } else {
                                        llTips.setVisibility(View.GONE);
                                    }

                                    List<CustomerData> customerData = map.getData().getTMS_CarLoad_Customer20();

                                    if (customerData != null && customerData.size() > 0) {
                                        // Rows are appended to the list that was just cleared, so
                                        // datas holds only this response's customers.
                                        datas.addAll(customerData);
                                    }

                                    // The empty view replaces the ListView when the response
                                    // brought no customers.
                                    if (datas == null || datas.size() == 0) {
                                        emptyView.setVisibility(View.VISIBLE);
                                        list.setVisibility(View.GONE);
                                    } else {
                                        emptyView.setVisibility(View.GONE);
                                        list.setVisibility(View.VISIBLE);
                                    }
                                    SdlistAdapter adapter = (SdlistAdapter) list.getAdapter();
                                    // fresh receives the same list object, so it only rebinds the
                                    // reference and notifies the ListView.
                                    adapter.fresh(datas);
                                } else {
                                    DialogUtil.showToast(map.getErrorMsg());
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
     * Banner actions: the detail link opens CxDelivery with an empty bundle and no customer, and
     * the close icon hides the banner until the next load works out its visibility again.
     */
    private void listener() {
        tvDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CxDelivery cxDelivery = new CxDelivery();
                Bundle bundle = new Bundle();
                openPage(cxDelivery, bundle);
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llTips.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A result code of 99 reloads whatever the request code, so any child page opened for a
        // result can refresh the list by returning 99.
        if (resultCode == 99) {
            initData();
        }

        // Returning from location settings restarts location whatever the result; a fix then
        // reloads through callBackOk.
        if (requestCode == 1315) {
            Log.i("ok", "定位设置成功");
            if (util6 != null) {
                util6.startLocation();
                Log.i("ok", "开始重新定位");
            }
        } else if (requestCode == 1001 && resultCode == 100) {
            // The search page returns its keyword under keyValue; this branch needs a non-null
            // intent.
            String keyValue = intent.getStringExtra("keyValue");
            tvKey.setText(StrUtil.nullToStr(keyValue));
            if (!TextUtils.isEmpty(keyValue)) {
                ivClear.setVisibility(View.VISIBLE);
            } else {
                ivClear.setVisibility(View.GONE);
            }

            if (datas != null) {
                datas.clear();
                ((SdlistAdapter) list.getAdapter()).notifyDataSetChanged();
            }

            // util6 is set to null in onDestroy, and then the reload runs directly. Otherwise it
            // waits for a fresh fix, so the search uses the current position.
            if (util6 != null) {
                util6.startLocation();
            } else {
                initData();
            }
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onStop() {
        // Location is stopped whenever the page stops; onResume does not restart it, so later
        // reloads use the stored coordinates unless a path calls startLocation.
        super.onStop();
        if (util6 != null) {
            util6.stopLocation();
        }
    }

    @Override
    public void onDestroy() {
        // Nulling util6 makes the guarded calls in onActivityResult fall back to calling initData
        // directly.
        super.onDestroy();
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
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The status bar is set with mode 1 here and mode 2 in onDestroyView, so the two calls
        // bracket this page's view lifetime.
        Utils.initStatusBar(manageActivity, 1, false);
    }

    @Override
    public void onDestroyView() {
        Utils.initStatusBar(manageActivity, 2, false);
        super.onDestroyView();
    }

    /**
     * Draws customers from a list reference shared with the fragment; fresh swaps the reference
     * and notifies. Each bind sets every view's text and visibility, so a recycled row never keeps
     * state from the customer it showed before.
     */
    public class SdlistAdapter extends BaseAdapter {

        private ArrayList<CustomerData> datas;
        private Activity activity;

        public SdlistAdapter(ArrayList<CustomerData> datas, Activity activity) {
            this.datas = datas;
            this.activity = activity;
        }

        public void fresh(ArrayList<CustomerData> datas) {
            this.datas = datas;
            SdlistAdapter.this.notifyDataSetChanged();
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
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated once and then reused, and findViewById runs on every bind because
            // no view holder is kept.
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

            LinearLayout llDelivery = convertView.findViewById(R.id.llDelivery);
            TextView tvDeliveryNum = convertView.findViewById(R.id.tvDeliveryNum);


            CustomerData data = datas.get(position);
            // titleNum 1 shows the balance and, when enabled, the delivery badge; 2 hides both the
            // button row and the balance; any other value shows the buttons.
            if (titleNum == 1) {
                // For example, an ordercount of 2 shows the badge with "2", while 0 hides it.
                if (isVanAndDelivery && data.ordercount > 0) {
                    llDelivery.setVisibility(View.VISIBLE);
                    tvDeliveryNum.setText(StrUtil.nullToStr(data.ordercount));
                } else {
                    llDelivery.setVisibility(View.GONE);
                }

                llBtn.setVisibility(View.GONE);
                llPay.setVisibility(View.VISIBLE);
                // The balance is formatted by num2thousand00 and prefixed with the yuan sign. Any
                // non-zero balance, including a negative one, gets the rmb color, and exactly zero
                // gets the green one.
                tvPay.setText("¥" + StrUtil.num2thousand00(StrUtil.nullToStr(data.EndRPBalance)));
                if (data.EndRPBalance != 0) {
                    tvPay.setTextColor(getResources().getColor(R.color.color_rmb));
                } else {
                    tvPay.setTextColor(getResources().getColor(R.color.color_sub_green));
                }
            } else if (titleNum == 2) {
                llBtn.setVisibility(View.GONE);
                llPay.setVisibility(View.GONE);
            } else {
                llBtn.setVisibility(View.VISIBLE);
                llPay.setVisibility(View.GONE);
            }

            TextView tvCustName = convertView.findViewById(R.id.tvCustName);
            tvCustName.setText(data.Name);

            TextView tvCustCode = convertView.findViewById(R.id.tvCustCode);
            tvCustCode.setText(data.CustomerCode);

            TextView tvCustType = convertView.findViewById(R.id.tvCustType);
            if (!TextUtils.isEmpty(data.custtypename)) {
                tvCustType.setVisibility(View.VISIBLE);
                tvCustType.setText(data.custtypename);
            } else {
                tvCustType.setVisibility(View.GONE);
            }

            TextView tvContact = convertView.findViewById(R.id.tvContact);
            // The placeholder is used only when both the contact name and the mobile number are
            // empty; otherwise both are joined with a space.
            if (TextUtils.isEmpty(data.contactname) && TextUtils.isEmpty(data.mobiletel)) {
                tvContact.setText("暂无");
            } else {
                tvContact.setText(StrUtil.nullToStr(data.contactname) + " " + StrUtil.nullToStr(data.mobiletel));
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
            // A customer with either coordinate at 0 counts as having no location and shows a
            // placeholder instead of the JuLi distance; the device's own coordinates are not
            // checked here.
            if (data.Longitude == 0 || data.Latitude == 0) {
                ivDistance.setImageResource(R.drawable.icon_no_latlon);
                tvDistance.setText(R.string.title_no_latlon);
            } else {
                ivDistance.setImageResource(R.drawable.distance);
                tvDistance.setText(MapUtil.getJlStr(data.JuLi));
            }


            ImageView ivCustIcon = convertView.findViewById(R.id.ivCustIcon);
            // The image is loaded from the image base path plus BigIcon, with tupian as the
            // placeholder.
            DMSImg.create().loadImage(activity, ivCustIcon, R.drawable.tupian,
                    DMSImg.getImgUrlPath(), data.BigIcon);


            LinearLayout llWs = convertView.findViewById(R.id.llWs);
            TextView tvWsName = convertView.findViewById(R.id.tvWsName);
            // The wholesaler line appears only when iswholesaler equals 2 and WsName is non-empty.
            if (data.iswholesaler == 2 && !TextUtils.isEmpty(data.WsName)) {
                llWs.setVisibility(View.VISIBLE);
                tvWsName.setText(StrUtil.nullToStr(data.WsName));
            } else {
                llWs.setVisibility(View.GONE);
            }


            // Listeners are replaced on each bind and capture this row's data, so a recycled view
            // always acts on the customer it currently shows.
            ivCustIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("GUID", data.GUID);
                    bundle.putString("CustomerID", data.CustomerID);
                    bundle.putString("isFormal", data.isFormal);
                    bundle.putBoolean("isBtnGone", true);
                    KhglSddetail khglSddetail = new KhglSddetail();
                    // Opens the customer detail page with its buttons hidden, under request 221;
                    // only a result code of 99 leads to a reload.
                    openPageForResult(khglSddetail, bundle, 221);
                }
            });

            // llPay is visible only when titleNum is 1, so Jsdd opens only in that mode, and it
            // receives the whole customer as a Serializable under request 1016.
            llPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Jsdd jsdd = new Jsdd();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", data);
                    openPageForResult(jsdd, bundle, 1016);
                }
            });

            // Unlike the banner link, this opens CxDelivery with the row's customer under the
            // customer key.
            llDelivery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CxDelivery cxDelivery = new CxDelivery();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("customer", data);
                    openPage(cxDelivery, bundle);
                }
            });

            return convertView;
        }


    }
}
