/*
 * Shows a searchable, paged list of customers loaded from the server, and opens shop selection for
 * the customer the user taps. initView builds the adapter over the shared datas list and starts
 * the first load. initData posts the keyword and pageIndex, then appends the returned rows to
 * datas and notifies the adapter. Refreshing, clearing the keyword or returning from the search
 * screen each empty datas, reset pageIndex to 1 and reload. Scrolling to the bottom asks for the
 * next page when the last response allows it. txtTop from the launching intent sets the history
 * label and target and is passed on to the next screens.
 */
package com.miterex.dms.ui.activity.dgdd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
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

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.DgCustModel;
import com.miterex.dms.model.ModuleBtnEnum;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.common.KeySearchMainAct;
import com.miterex.dms.ui.activity.shop.ShopSelectActivity;
import com.miterex.dms.ui.activity.shop.v2.ShopSelectV2Activity;
import com.miterex.dms.ui.activity.spgl.GjsqHistoryAct;
import com.miterex.dms.ui.widget.tagview.Tag;
import com.miterex.dms.ui.widget.tagview.TagView;
import com.miterex.dms.ui.widget.tagview.TagViewUtils;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DgOrderMainAct extends HzBaseActivity {

    private TextView tvKey;
    private SwipeRefreshLayout swipe;
    private ListView listView;
    private ImageView ivClear;
    private TextView tvHis;
    private RelativeLayout emptyView;
    private View footView;
    /**
     * Copy of the keyword text taken at the start of each request.
     */
    private String searchStr;
    /**
     * The same list instance is held by the adapter, so clearing or appending here and then
     * calling notifyDataSetChanged updates the rows.
     */
    private ArrayList<CustomerData> datas;
    private SdlistAdapter adapter;

    /**
     * Holds the most recent page response. The scroll listener reads its Table1 to decide whether
     * another page may be requested.
     */
    private DgCustModel mCustomerModel;
    /**
     * Defaults to 1 when the extra is absent. The value 301 changes the history label, the history
     * target and the handling of result code 999; 104 changes only the history label.
     */
    private int txtTop;
    private String txtTopVer;
    //分页
    private int pageIndex = 1;
    /**
     * Stops onScroll, which fires many times while the list sits at the bottom, from sending
     * duplicate page requests. It is cleared in the response callback.
     */
    private boolean isLoadingMore = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both extras are read before super.onCreate, so they are already set when the base class
        // runs its setup.
        txtTop = getIntent().getIntExtra("txtTop", 1);
        txtTopVer = getIntent().getStringExtra("txtTopVer");

        super.onCreate(savedInstanceState);
        setBtnBack();
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.txtTop)).setText(R.string.title_dgorder_xzkh);
        //列表
        listView = (ListView) findViewById(R.id.list);
        // This list is created once here and shared with the adapter; the other methods clear or
        // append to it in place.
        datas = new ArrayList<CustomerData>();
        adapter = new SdlistAdapter(datas, activity);
        listView.setAdapter(adapter);
        //历史订单
        tvHis = (TextView) findViewById(R.id.txtTop2);
        tvHis.setText("历史订购订单");
        ModuleBtnEnum moduleBtnEnum = ModuleBtnEnum.icon_lishidinggoudingdan;
        // Picks the history label and icon. For example, txtTop 301 gives the price-change
        // history, 104 gives the physical-discount-pool history, and any other value keeps the
        // ordering-history default.
        if (txtTop == 301) {
            tvHis.setText("历史改价申请");
            moduleBtnEnum = ModuleBtnEnum.icon_lishigaijia;
        }else if(txtTop == 104){
            tvHis.setText("历史实物折扣池");
            moduleBtnEnum = ModuleBtnEnum.icon_lishishiwuzhekou;
        }
        moduleBtnService.checkBtnInfo(moduleBtnEnum, tvHis, null);
        //关键字
        tvKey = (TextView) findViewById(R.id.tvKey);
        ivClear = (ImageView) findViewById(R.id.ivClear);

        //刷新
        swipe = (SwipeRefreshLayout) findViewById(R.id.swipe);
        //空
        emptyView = (RelativeLayout) findViewById(R.id.emptyView);
        footView = findViewById(R.id.footView);
        // The first load shows the progress indicator; the listeners are attached after the
        // request has started.
        initData(true);
        listener();
    }

    private void initData(boolean isShow) {
        // The keyword is read from the TextView on every call, so search and clear only need to
        // set the text before calling this method.
        searchStr = tvKey.getText().toString();
        String url = DMSGlobalService.getAPIDownLoadReport(activity);
        //拼装
        TableModel tableModel = new TableModel("SyncDown_PlanOrder_Bas_Customer_Online").addParams("KeyName", searchStr).addParams("PageIndex", pageIndex);
        BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{tableModel});
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(baseReqModel);
        Log.i("ok", "body:" + body);
        DMSAsynTask task = DMSAsynTask.create(activity);
        task.setShow(isShow);
        task.addLoginComm().setParameter(url).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void doInBackground(DataResult result) {
            }

            @Override
            public void processing(DataResult result) {
                // The footer is hidden and the loading flag cleared before any result check, so a
                // failed page request still allows another try on the next scroll.
                footView.setVisibility(View.GONE);
                isLoadingMore = false;
                if (result.isResult()) {
                    //解析结果
                    Type type = new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType();
                    DMSGlobalService.jsonToObj(result, type);
                    BaseResModel<BaseModel> baseResModel = (BaseResModel<BaseModel>) result.getDatas();
                    // The response passes three checks: the transport result, isResult2, and the
                    // server's own result flag. Each failure shows its own message as a toast.
                    if (result.isResult2()) {
                        if (baseResModel.isResult()) {
                            mCustomerModel = baseResModel.getData().getSyncDown_PlanOrder_Bas_Customer_Online();
                            if (mCustomerModel != null && mCustomerModel.Table != null) {
                                mCustomerModel.init();
                                // Rows are appended, not replaced, so pages build up. For example,
                                // a 20-row page 1 followed by a 20-row page 2 leaves 40 rows in
                                // datas.
                                datas.addAll(mCustomerModel.Table);
                            }
                            // The empty view is shown and attached only when the list still has no
                            // rows after the append.
                            if (datas == null || datas.size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                                listView.setEmptyView(emptyView);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            DialogUtil.showToast(baseResModel.getErrorMsg());
                        }
                    } else {
                        DialogUtil.showToast(result.getInfo());
                    }
                } else {
                    DialogUtil.showToast(result.getInfo());
                }
            }
        }).execute("");
    }

    private void listener() {
        swipe.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipe.setColorSchemeResources(R.color.refresh_color1, R.color.refresh_color2, R.color.refresh_color3);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh empties the list and reloads page 1 without the progress dialog.
                // The spinner stops after a fixed 1500 ms, whether or not the request has
                // finished.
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

        tvKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, KeySearchMainAct.class);
                Bundle bundle = new Bundle();
                // The current keyword goes to the search screen. The new keyword comes back
                // through onActivityResult with request code 1001 and result code 100.
                bundle.putString("keyValue", StrUtil.nullToStr(tvKey.getText()));
                bundle.putString("moduleId", "sjdd");
                intent.putExtras(bundle);
                startActivityForResult(intent, 1001);
            }
        });

        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is cleared before initData runs, because initData reads the keyword
                // from tvKey.
                ivClear.setVisibility(View.GONE);
                tvKey.setText("");
                if (datas != null) {
                    datas.clear();
                }
                adapter.notifyDataSetChanged();
                pageIndex = 1;
                initData(true);
            }
        });

        tvHis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // txtTop 301 opens GjsqHistoryAct and any other value opens DgOrderHistoryAct.
                // Both receive txtTop and txtTopVer.
                if (txtTop == 301) {
                    Intent intent = new Intent(activity, GjsqHistoryAct.class);
                    intent.putExtra("txtTop", txtTop);
                    intent.putExtra("txtTopVer", txtTopVer);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, DgOrderHistoryAct.class);
                    intent.putExtra("txtTop", txtTop);
                    intent.putExtra("txtTopVer", txtTopVer);
                    startActivity(intent);
                }

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes datas directly, the same list the adapter draws
                // from.
                CustomerData customer = datas.get(position);
                Bundle bundle = new Bundle();
                bundle.putInt("txtTop", txtTop);
                bundle.putString("txtTopVer", txtTopVer);

                // gjsqEntity from the launching intent is passed through unchanged.
                bundle.putSerializable("gjsqEntity", getIntent().getSerializableExtra("gjsqEntity"));

                bundle.putSerializable("customerData", customer);
                Intent intentActivity = new Intent(activity, ShopSelectActivity.class);
                // txtTopVer "v2" picks the V2 shop screen. Either screen is started with request
                // code 2.
                if ("v2".equals(txtTopVer)) {
                    intentActivity = new Intent(activity, ShopSelectV2Activity.class);
                }
                intentActivity.putExtras(bundle);
                startActivityForResult(intentActivity, 2);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // onScroll also runs during layout, when the list can be empty; without this
                // return, the end-of-list check below would pass as 0 >= -1.
                if (listView.getCount() == 0) {
                    return;
                }
                // True when the last item is on screen. For example, with 20 rows, a last visible
                // position of 19 meets 19 >= 19.
                if (listView.getLastVisiblePosition() >= listView.getCount() - 1) {
                    // The next page is requested only when no load is running, a response exists,
                    // and its first Table1 row has IsLastPage equal to 1.
                    if (!isLoadingMore && mCustomerModel != null && mCustomerModel.Table1 != null && mCustomerModel.Table1.get(0).IsLastPage == 1) {
                        isLoadingMore = true;
                        footView.setVisibility(View.VISIBLE);
                        pageIndex = pageIndex + 1;
                        listView.setSelection(listView.getCount());
                        initData(false);
                    }
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.dgorder_main;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 999 is checked before the request code, so any child screen returning it
        // passes 999 back and closes this screen too, except when txtTop is 301.
        if (resultCode == 999) {
            if (txtTop != 301) {
                setResult(999);
                finish();
            }
        } else if (requestCode == 1001 && resultCode == 100) {
            // The returned keyword replaces the search text. The clear icon shows only for a
            // non-empty keyword, then the list restarts from page 1.
            String key = data.getStringExtra("keyValue");
            tvKey.setText(StrUtil.nullToStr(key));
            if (!TextUtils.isEmpty(key)) {
                ivClear.setVisibility(View.VISIBLE);
            } else {
                ivClear.setVisibility(View.GONE);
            }
            if (datas != null) {
                datas.clear();
            }
            adapter.notifyDataSetChanged();
            pageIndex = 1;
            initData(true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Binds customer rows from the list it was given; the row count follows that list's size, and
     * a null list counts as 0 rows.
     */
    private class SdlistAdapter extends BaseAdapter {

        private ArrayList<CustomerData> datas;
        private Activity activity;

        public SdlistAdapter(ArrayList<CustomerData> datas, Activity activity) {
            this.datas = datas;
            this.activity = activity;
        }

        /**
         * This swaps the list reference. Afterwards the adapter no longer reads the list the
         * activity appends to.
         */
        public void fresh(ArrayList<CustomerData> newDatas) {
            this.datas = newDatas;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (datas == null) return 0;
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
            // The tag view is configured only when a row is first inflated. Recycled rows keep
            // that setup and only get new tags below.
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.common_cust_item, null);
                TagView tagView = (TagView) convertView.findViewById(R.id.tagView);
                TagViewUtils.tagViewByCustTag(tagView);
            }
            // Every field is set on each bind, so a recycled row never shows an earlier customer's
            // values.
            CustomerData model = datas.get(position);

            TextView tvCustName = (TextView) convertView.findViewById(R.id.tvCustName);
            tvCustName.setText(model.Name);
            TextView tvCustCode = (TextView) convertView.findViewById(R.id.tvCustCode);
            tvCustCode.setText(model.CustomerCode);
            TextView tvCustType = (TextView) convertView.findViewById(R.id.tvCustType);
            if (!TextUtils.isEmpty(model.custtypename)) {
                tvCustType.setVisibility(View.VISIBLE);
                tvCustType.setText(model.custtypename);
            } else {
                tvCustType.setVisibility(View.GONE);
            }
            TextView tvContact = (TextView) convertView.findViewById(R.id.tvContact);
            // Shows "暂无" when both contact name and phone are empty. Otherwise the two are joined
            // with a space, with null read as empty.
            if (TextUtils.isEmpty(model.contactname) && TextUtils.isEmpty(model.mobiletel)) {
                tvContact.setText("暂无");
            } else {
                tvContact.setText(StrUtil.nullToStr(model.contactname) + " " + StrUtil.nullToStr(model.mobiletel));
            }
            TextView tvCustAddress = (TextView) convertView.findViewById(R.id.tvCustAddress);
            if (!TextUtils.isEmpty(model.Address)) {
                tvCustAddress.setText(model.Address);
            } else {
                tvCustAddress.setText("暂无");
            }
            LinearLayout llLast = (LinearLayout) convertView.findViewById(R.id.llLast);
            // The last-visit block is always hidden but still takes up its space.
            llLast.setVisibility(View.INVISIBLE);

            ImageView ivCustIcon = (ImageView) convertView.findViewById(R.id.ivCustIcon);
            DMSImg.create().loadImage(activity, ivCustIcon, R.drawable.tupian, DMSImg.getImgUrlPath(), model.BigIcon);
            //分销中心
            LinearLayout llWs = (LinearLayout) convertView.findViewById(R.id.llWs);
            TextView tvWsName = (TextView) convertView.findViewById(R.id.tvWsName);
            // The distribution-center row appears only when iswholesaler is 2 and WsName is not
            // empty.
            if (model.iswholesaler == 2 && !TextUtils.isEmpty(model.WsName)) {
                llWs.setVisibility(View.VISIBLE);
                tvWsName.setText(StrUtil.nullToStr(model.WsName));
            } else {
                llWs.setVisibility(View.GONE);
            }
            // Tags are rebuilt from model.customerTags on every bind.
            List<Tag> tags = TagViewUtils.getTagListByCustTag(model.customerTags);
            TagView tagView = (TagView) convertView.findViewById(R.id.tagView);
            tagView.addNewTags(tags);
            return convertView;
        }
    }
}
