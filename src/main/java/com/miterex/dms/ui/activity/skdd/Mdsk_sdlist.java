/*
 * Shows a paged, location-aware customer list with a keyword filter, where each row offers three
 * actions that open other pages. onCreateView wires the views, builds a Baidu location helper and
 * calls checkGps. A successful location fix stores the coordinates and calls initData, which posts
 * a request carrying the keyword, page index and coordinates, then appends the returned rows to
 * datas for SdlistAdapter to render. The refresh, clear, search and settings-return paths all
 * empty datas and reset pageIndex to 1 before the next load, because initData only ever appends.
 * Scrolling to the bottom increments pageIndex and loads again, using the footer's visibility as
 * the in-flight guard.
 */
package com.miterex.dms.ui.activity.skdd;

import android.Manifest;
import android.app.Activity;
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
import android.view.LayoutInflater;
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
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.common.KeySearchMain;
import com.miterex.dms.ui.activity.khgl.KhglSddetail;
import com.miterex.dms.ui.activity.zhifu.Ljsk;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.Utils;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.MapUtil;
import com.miterex.framework.util.StrUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;

public class Mdsk_sdlist extends BaseFragment {
    private ListView list;
    /**
     * One-based page number sent as PageIndex. The scroll listener increments it, and every reload
     * path sets it back to 1.
     */
    private int pageIndex = 1;
    /**
     * Rows accumulated across every page loaded so far. initData appends to this list and never
     * replaces it.
     */
    private ArrayList<CustomerData> datas;
    private SdlistAdapter adapter;
    public LinearLayout llTop;
    public int titleTop;
    private View root;
    /**
     * Holds the last parsed response. The first row of its Table list decides whether the scroll
     * listener may request another page.
     */
    private CustomerModel mCustomerModel;
    private SwipeRefreshLayout swipe;
    private TextView tvKey;
    private ImageView ivClear;
    private String searchStr;
    private BaiduLocationUtil6 util6;
    /**
     * Both coordinates stay 0.0 until a location callback arrives, and they are sent unchanged. A
     * load started from the GPS dialog's cancel button before any fix therefore sends 0,0.
     */
    private double longitude;
    private double latitude;
    private RelativeLayout emptyView;
    /**
     * Shown while a next-page request is pending and hidden in processing. Its visibility also
     * stops onScroll from firing duplicate page requests.
     */
    private View footView;

    public Mdsk_sdlist(){
        setPageName(this.getClass().getSimpleName());
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is cached across view recreations. Before it is returned again it must
        // be detached from its old parent, or adding it to the new container throws
        // IllegalStateException.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.sjddsdlist, null);
        }else{
            ViewGroup parent = (ViewGroup) root.getParent();
            if(parent !=null){
                parent.removeView(root);
            }
        }
        // The empty listener makes the root clickable, so taps on blank areas are consumed instead
        // of reaching whatever lies beneath this fragment.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        setBtnBack(root);
        footView = root.findViewById(R.id.footView);
        llTop= (LinearLayout) root.findViewById(R.id.llTop);

        swipe= (SwipeRefreshLayout) root.findViewById(R.id.swipe);
        TextView txtTop= (TextView) root.findViewById(R.id.txtTop);
        txtTop.setText(R.string.mdsk);
        TextView txtTop2= (TextView) root.findViewById(R.id.txtTop2);
        txtTop2.setVisibility(View.VISIBLE);
        txtTop2.setText("账单明细");
        txtTop2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BillDetail billDetail = new BillDetail();
                openPage(billDetail,null);
            }
        });
        list= (ListView) root.findViewById(R.id.list);
        tvKey = (TextView) root.findViewById(R.id.tvKey);
        tvKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeySearchMain fragmentKey = new KeySearchMain();
                Bundle bundle = new Bundle();
                bundle.putString("keyValue",StrUtil.nullToStr(tvKey.getText()));
                bundle.putString("moduleId","sjdd");
                // The result returns through onActivityResult, which acts only on request code
                // 1001 with result code 100.
                openPageForResult(fragmentKey,bundle,1001);
            }
        });
        ivClear = (ImageView) root.findViewById(R.id.ivClear);
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // initData reads the keyword from tvKey, so the text must be emptied before the
                // reload runs.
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
        emptyView = (RelativeLayout) root.findViewById(R.id.emptyView);

        datas = new ArrayList<CustomerData>();
        adapter = new SdlistAdapter();
        list.setAdapter(adapter);

        swipe.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipe.setColorSchemeResources(R.color.refresh_color1, R.color.refresh_color2, R.color.refresh_color3);
        // Pull-to-refresh reloads page 1 without the blocking dialog. The spinner is hidden after
        // a fixed 1500 ms, whether or not the response has arrived.
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (datas != null) {
                    datas.clear();
                }

                adapter.notifyDataSetChanged();
                pageIndex = 1;
                initData(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipe.setRefreshing(false);

                    }
                }, 1500);
            }
        });
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //判断滚动到底部
                if (list.getCount() != 0 && list.getLastVisiblePosition() >= list.getCount() - 1) {
                    if (mCustomerModel != null && mCustomerModel.Table != null) {
                        // Another page is requested only when IsLastPage on the first Table row
                        // equals 1 and no page request is already showing the footer.
                        if (mCustomerModel.Table.get(0).IsLastPage == 1 && footView.getVisibility() != View.VISIBLE) {
                            footView.setVisibility(View.VISIBLE);
                            pageIndex++;
                            // Scrolls to the end so the footer row that was just shown is in view
                            // while the next page loads.
                            list.setSelection(list.getCount());//滑动到最后一行
                            initData(false);
                        }
                    }
                }
            }
        });

        // A timed callback only refreshes the coordinates. A completed fix also triggers a page
        // load with the dialog, so each successful fix reloads the list.
        BaiduLocationUtil6.ListenCallBack listenCallBack = new BaiduLocationUtil6.ListenCallBack() {
            @Override
            public void callBackTimeOk(BaiduLocationUtil6 locationUtil, BDLocation locat) {
                latitude = locat.getLatitude();
                longitude = locat.getLongitude();
                super.callBackTimeOk(locationUtil, locat);
            }

            @Override
            public void callBackOk(BaiduLocationUtil6 locationUtil, BDLocation locat) {
                latitude = locat.getLatitude();
                longitude = locat.getLongitude();
                initData(true);
                super.callBackOk(locationUtil, locat);
            }
        };
        util6 = new BaiduLocationUtil6(getActivity(), listenCallBack);
        checkGps();
        return root;
    }

    /**
     * Sends one request for the customer list. The body is the login-wrapped TableModel serialized
     * by Gson, and OrderType and IsPlan are fixed values. isShow controls only whether the async
     * task shows its progress UI.
     */
    private void initData(boolean isShow) {
        String body;
        String url;
        // The keyword comes from the displayed search text, so any caller must update tvKey before
        // calling.
        String keyName = tvKey.getText().toString();
        TableModel param = new TableModel("SyncDown_Bas_Customer_Online20").addParams("KeyName",keyName).addParams("PageIndex", pageIndex)
                .addParams("Longitude", longitude).addParams("Latitude", latitude).addParams("OrderType", 61).addParams("IsPlan", 0);
        BaseReqModel breqModeList = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{param});
        Gson gson = new GsonBuilder().create();
        body = gson.toJson(breqModeList);
        Log.i("ok", "body:" + body);
        url = DMSGlobalService.getAPIDownLoadReport(manageActivity);
        DMSAsynTask asynTask = DMSAsynTask.create(manageActivity);
        asynTask.setShow(isShow);
        asynTask.addLoginComm().setParameter(url).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult dr) {
                    }

                    @Override
                    public void processing(final DataResult dr) {
                        // The footer is hidden before the result is checked, so the scroll guard
                        // is released on failure as well as on success.
                        footView.setVisibility(View.GONE);
                        // There are three success checks: the transport result, isResult2, and the
                        // response model's own flag. Each failure shows a toast with its own
                        // message and leaves datas unchanged.
                        if (dr.isResult()) {
                            Type tp = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(dr, tp);
                            BaseResModel brm = (BaseResModel) dr.getDatas();

                            if (dr.isResult2()) {
                                if (brm.isResult()) {
                                    BaseModel model = (BaseModel) brm.getData();
                                    mCustomerModel = model.getSyncDown_Bas_Customer_Online20();
                                    if (mCustomerModel != null && mCustomerModel.Table1 != null) {
                                        // New rows are added after those already present. Page 2's
                                        // rows follow page 1's, which is why every reset path
                                        // clears datas first.
                                        datas.addAll(mCustomerModel.Table1);
                                    }
                                    // The empty view is shown only when nothing has been
                                    // accumulated across all loaded pages, not when a single page
                                    // comes back empty.
                                    if (datas == null || datas.size() == 0) {
                                        emptyView.setVisibility(View.VISIBLE);
                                        list.setEmptyView(emptyView);
                                    } else {
                                        emptyView.setVisibility(View.GONE);
                                        list.setVisibility(View.VISIBLE);
                                    }
                                    adapter.notifyDataSetChanged();
                                } else {
                                    DialogUtil.showToast(brm.getErrorMsg());
                                }
                            } else {
                                DialogUtil.showToast(dr.getInfo());
                            }
                        } else {
                            DialogUtil.showToast(dr.getInfo());
                        }
                    }
                }
                ).

                execute("");
    }

    /**
     * If the GPS provider is enabled, location starts and the first fix triggers the load.
     * Otherwise a non-cancelable dialog offers two choices: open the location settings with
     * request code 1315, or load immediately with the coordinates already stored.
     */
    private void checkGps() {
        LocationManager locationManager = (LocationManager) manageActivity.getSystemService(Context.LOCATION_SERVICE);
        boolean ok = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (ok) {
            ContextCompat.checkSelfPermission(manageActivity, Manifest.permission.ACCESS_FINE_LOCATION);
            util6.startLocation();
        } else {
            final AlertDialog.Builder builder = new AlertDialog.Builder(manageActivity);
            View view = View.inflate(manageActivity, R.layout.shrew_exit_dialog, null);
            builder.setView(view);
            builder.setCancelable(false);
            final AlertDialog dialog = builder.create();
            dialog.show();
            TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
            tvContent.setText(R.string.ts_check_gps);
            final TextView btn_ok = (TextView) view.findViewById(R.id.btn_ok);
            final TextView btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
            btn_ok.setText("去开启");
            btn_cancel.setText("取消");
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    manageActivity.startActivityForResult(intent, 1315);
                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    // This load uses whatever coordinates are in the fields, which is 0,0 if no
                    // fix has ever arrived.
                    initData(true);
                }
            });
        }
    }

    @Override
    public void onStop() {
        // Location updates stop whenever the fragment is no longer visible. onActivityResult
        // restarts them after settings or a search.
        super.onStop();
        if (util6 != null) {
            util6.stopLocation();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Setting the helper to null makes the search-result path fall back to calling initData
        // directly instead of waiting for a fix.
        if (util6 != null) {
            util6.stopLocation();
            util6 = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Orders rows by distance, ascending, with a distance of 0 placed after every non-zero
     * distance. For example, distances 0, 5, 2 sort to 2, 5, 0, and equal distances compare as 0.
     */
    Comparator comparator = new Comparator<CustomerData>() {
        @Override
        public int compare(CustomerData lhs, CustomerData rhs) {
            if (lhs.distance == rhs.distance) {
                return 0;
            } else if (lhs.distance == 0) {
                return 1;
            } else if (rhs.distance == 0) {
                return -1;
            } else if (lhs.distance > rhs.distance) {
                return 1;
            } else {
                return -1;
            }
        }
    };

    @Override
    public void back() {
        // Closes this page with RESULT_OK and no result data.
        finishFragmentWhitReslut(Activity.RESULT_OK, null);
    }

    /**
     * Renders datas directly, so the list must be changed and notifyDataSetChanged called on the
     * main thread. Item ids are simply positions.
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
            // Recycled rows are reused. Every field and listener below is set on each call,
            // covering both branches of every condition, so no value carries over from a previous
            // row.
            if (convertView == null) {
                convertView = View.inflate(manageActivity, R.layout.common_cust_item, null);
            }
            LinearLayout llBtn = (LinearLayout) convertView.findViewById(R.id.llBtn);
            llBtn.setVisibility(View.VISIBLE);
            final TextView tvBtnLeft = (TextView) convertView.findViewById(R.id.tvBtnLeft);
            final TextView tvBtnCenter = (TextView) convertView.findViewById(R.id.tvBtnCenter);
            final TextView tvBtnRight = (TextView) convertView.findViewById(R.id.tvBtnRight);
            final ImageView ivDistance = (ImageView) convertView.findViewById(R.id.ivDistance);
            ivDistance.setVisibility(View.VISIBLE);
            LinearLayout llPay = (LinearLayout) convertView.findViewById(R.id.llPay);
            llPay.setVisibility(View.GONE);
            final CustomerData data = datas.get(position);
            tvBtnLeft.setText(getString(R.string.ljsk));
            tvBtnLeft.setVisibility(View.VISIBLE);
            // Each click listener captures this position's CustomerData and passes it as the
            // serializable "data" argument. The left and right pages open with request codes 1 and
            // 66, while Jsdd opens without a result.
            tvBtnLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", data);
                    Ljsk fragment = new Ljsk();
                    openPageForResult(fragment,bundle,1);
                }
            });

            tvBtnCenter.setText(getString(R.string.jiesdd));
            tvBtnCenter.setVisibility(View.VISIBLE);
            tvBtnCenter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Jsdd jsdd = new Jsdd();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data",data);
                    openPage(jsdd,bundle);
                }
            });
            tvBtnRight.setText(getString(R.string.ckdzd));
            tvBtnRight.setVisibility(View.VISIBLE);
            tvBtnRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data",data);
                    Ckdzd ckdzd = new Ckdzd();
                    openPageForResult(ckdzd,bundle,66);
                }
            });
            //客户名称
            TextView tvCustName = (TextView) convertView.findViewById(R.id.tvCustName);
            tvCustName.setText(data.Name);
            //客户编号
            TextView tvCustCode = (TextView) convertView.findViewById(R.id.tvCustCode);
            tvCustCode.setText(data.CustomerCode);
            //客户类型
            TextView tvCustType = (TextView) convertView.findViewById(R.id.tvCustType);
            if (!TextUtils.isEmpty(data.custtypename)) {
                tvCustType.setVisibility(View.VISIBLE);
                tvCustType.setText(data.custtypename);
            } else {
                tvCustType.setVisibility(View.GONE);
            }
            //联系人
            TextView tvContact = (TextView) convertView.findViewById(R.id.tvContact);
            // "暂无" is shown only when both fields are empty. Otherwise a missing part becomes
            // empty text, so a name with no phone displays as "name ".
            if (TextUtils.isEmpty(data.contactname) && TextUtils.isEmpty(data.mobiletel)) {
                tvContact.setText("暂无");
            } else {
                tvContact.setText(StrUtil.nullToStr(data.contactname) + " " + StrUtil.nullToStr(data.mobiletel));
            }
            //地址
            TextView tvCustAddress = (TextView) convertView.findViewById(R.id.tvCustAddress);
            if (!TextUtils.isEmpty(data.Address)) {
                tvCustAddress.setText(data.Address);
            } else {
                tvCustAddress.setText("暂无");
            }


            //上次下单时间
            TextView tvLastTitle = (TextView) convertView.findViewById(R.id.tvLastTitle);
            TextView tvLastDate = (TextView) convertView.findViewById(R.id.tvLastDate);
            tvLastTitle.setText("上次下单：");
            tvLastTitle.setTextColor(getResources().getColor(R.color.color_text_main));
            tvLastDate.setText(StrUtil.nullToStr(data.OrderDate));

            //距离
            TextView tvDistance = (TextView) convertView.findViewById(R.id.tvDistance);
            // A zero in either coordinate counts as having no location, which shows the
            // no-location icon and text. Otherwise JuLi is formatted by MapUtil.getJlStr.
            if (data.Longitude == 0 || data.Latitude == 0) {
                ivDistance.setImageResource(R.drawable.icon_no_latlon);
                tvDistance.setText(R.string.title_no_latlon);
            } else {
                ivDistance.setImageResource(R.drawable.distance);
                tvDistance.setText(MapUtil.getJlStr(data.JuLi));
            }
            //客户头像
            ImageView ivCustIcon = (ImageView) convertView.findViewById(R.id.ivCustIcon);
            String imgPre = DMSImg.getImgUrlPath();
            // The avatar URL is built from the image base path plus BigIcon, and R.drawable.tupian
            // is used as the placeholder.
            DMSImg.create().loadImage(manageActivity, ivCustIcon, R.drawable.tupian, imgPre, data.BigIcon);
            //标志
            LinearLayout llWs = (LinearLayout) convertView.findViewById(R.id.llWs);
            TextView tvWsName = (TextView) convertView.findViewById(R.id.tvWsName);
            // The badge appears only when iswholesaler equals 2 and WsName is non-empty. Both
            // conditions are needed.
            if (data.iswholesaler == 2 && !TextUtils.isEmpty(data.WsName)) {
                llWs.setVisibility(View.VISIBLE);
                tvWsName.setText(StrUtil.nullToStr(data.WsName));
            } else {
                llWs.setVisibility(View.GONE);
            }

            ivCustIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The detail page gets identifiers rather than the whole object, plus
                    // isBtnGone set to true, and opens with request code 221.
                    bundle.putString("GUID", data.GUID);
                    bundle.putString("CustomerID", data.CustomerID);
                    bundle.putString("isFormal", data.isFormal);
                    bundle.putBoolean("isBtnGone",true);
                    KhglSddetail fragment = new KhglSddetail();
                    openPageForResult(fragment, bundle, 221);
                }
            });
            return convertView;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from location settings clears the list and restarts location, and the reload
        // comes from callBackOk. GPS is not re-checked, so if it is still off no load happens
        // here.
        if (requestCode == 1315) {
            if (datas != null) {
                datas.clear();
            }
            adapter.notifyDataSetChanged();
            pageIndex = 1;
            Log.i("ok", "定位设置成功");
            if (util6 != null) {
                util6.startLocation();
                Log.i("ok", "开始重新定位");
            }
        }else if (requestCode == 1001 && resultCode == 100) {
            // This local variable shadows the searchStr field, and data here is the result Intent,
            // not a customer row.
            String searchStr = data.getStringExtra("keyValue");
            tvKey.setText(StrUtil.nullToStr(searchStr));
            if (!TextUtils.isEmpty(searchStr)) {
                ivClear.setVisibility(View.VISIBLE);
            } else {
                ivClear.setVisibility(View.GONE);
            }
            if (datas != null) {
                datas.clear();
            }
            adapter.notifyDataSetChanged();
            pageIndex = 1;
            // When the location helper still exists, the reload waits for a fresh fix so the
            // distances are current. After onDestroy has nulled it, the list loads directly with
            // the stored coordinates.
            if (util6 != null) {
                util6.startLocation();
            } else {
                initData(true);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Status bar mode 1 is applied while this view is alive, and onDestroyView switches to
        // mode 2 before the view is torn down.
        Utils.initStatusBar(manageActivity, 1,false);
    }

    @Override
    public void onDestroyView() {
        Utils.initStatusBar(manageActivity, 2,false);
        super.onDestroyView();
    }
}
