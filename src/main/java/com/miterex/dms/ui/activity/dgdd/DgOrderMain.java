/*
 * Shows a paged, keyword-searchable list of customers fetched from the server, and opens
 * DgOrderMater with the customer that is tapped. initData sends one page request through
 * DMSAsynTask and its callback appends the returned rows to datas, the same list the adapter
 * draws. The pull-to-refresh, clear-keyword and search-result paths each clear datas, reset
 * pageIndex to 1 and call initData. The scroll listener loads the next page, using footView's
 * visibility as a guard against a second request while one is pending; the callback hides footView
 * again. root is kept across view recreation and re-attached instead of re-inflated.
 */
package com.miterex.dms.ui.activity.dgdd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.DgCustModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.common.KeySearchMain;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.Utils;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;

import java.util.ArrayList;

//选择客户
public  class DgOrderMain extends BaseFragment {
    private SwipeRefreshLayout swipe;
    /**
     * 1-based page number sent as PageIndex; set back to 1 whenever a new list starts and
     * incremented only by the scroll listener.
     */
    private int pageIndex = 1;
    /**
     * Response model of the most recent page; the scroll listener reads its Table1 to decide
     * whether another page may be requested.
     */
    private DgCustModel mCustomerModel;
    private ArrayList<CustomerData> datas;
    private SdlistAdapter adapter;
    /**
     * Layout view (not a ListView footer) shown while a load-more request is in flight; onScroll
     * refuses to send another request while it is visible.
     */
    private View footView;
    private ListView listView;
    private TextView tvKey, tvHis;
    private ImageView ivClear;
    /**
     * Snapshot of tvKey's text taken at each request and sent as KeyName.
     */
    private String searchStr;
    private View root;
    private RelativeLayout emptyView;

    public DgOrderMain() {
        this.setPageName(this.getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater arg0, ViewGroup arg1, Bundle bundle) {
        // A view can have only one parent, so a kept root must be detached from its old container
        // before onCreateView returns it again.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.dgorder_main, null);
        } else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        // An empty click handler makes the root clickable, so taps on blank areas are handled by
        // it instead of falling through to views beneath.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        setBtnBack(root);
        TextView txtTop = (TextView) root.findViewById(R.id.txtTop);
        txtTop.setText(R.string.title_dgorder_xzkh);
        listView = (ListView) root.findViewById(R.id.list);
        // The adapter receives this very list object, so appending to datas and calling
        // notifyDataSetChanged is how new rows reach the screen.
        datas = new ArrayList<>();
        adapter = new SdlistAdapter(datas, manageActivity);
        listView.setAdapter(adapter);
        initView();
        // The flag goes to the task's setShow; the first load passes true.
        initData(true);
        listener();
        return root;
    }

    private void initView() {
        tvHis = (TextView) root.findViewById(R.id.txtTop2);
        tvHis.setText("历史订购订单");
        tvKey = (TextView) root.findViewById(R.id.tvKey);
        ivClear = (ImageView) root.findViewById(R.id.ivClear);
        swipe = (SwipeRefreshLayout) root.findViewById(R.id.swipe);
        emptyView = (RelativeLayout) root.findViewById(R.id.emptyView);
        footView = root.findViewById(R.id.footView);
    }

    private void initData(boolean show) {
        searchStr = tvKey.getText().toString();
        String url = DMSGlobalService.getAPIDownLoadReport(manageActivity);
        // One TableModel names the server query and carries the keyword and page number as
        // parameters.
        BaseReqModel reqMpdel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                new TableModel("SyncDown_PlanOrder_Bas_Customer_Online")
                        .addParams("KeyName", searchStr)//检索关键字
                        .addParams("PageIndex", pageIndex)
        });
        //json序列化对象
        Gson gson = new GsonBuilder().create();
        String reqJson = gson.toJson(reqMpdel);
        Log.i("ok", "body:" + reqJson);
        DMSAsynTask task = DMSAsynTask.create(manageActivity);
        task.setShow(show);
        task.addLoginComm().setParameter(url).setParameterBody(reqJson).setCallback(new DMSAsynTask.Callback() {

            @Override
            public void processing(DataResult result) {
                // Hidden in every outcome, including failures, so the load-more guard in onScroll
                // is released after each response.
                footView.setVisibility(View.GONE);
                // Three checks must all pass before rows are used: the call result, isResult2, and
                // the response body's own isResult; each failure shows its own message as a toast.
                if (result.isResult()) {
                    //反序列化对象
                    DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType());
                    BaseResModel<BaseModel> data = (BaseResModel<BaseModel>) result.getDatas();
                    if (result.isResult2()) {
                        if (data.isResult()) {
                            mCustomerModel = data.getData().getSyncDown_PlanOrder_Bas_Customer_Online();
                            // Rows are appended, never replaced; each path that starts a new list
                            // clears datas first. Example: page 1 returns 20 rows, page 2 returns
                            // 20 more, and the list holds 40.
                            if (mCustomerModel != null && mCustomerModel.Table != null)
                                datas.addAll(mCustomerModel.Table);
                            // The empty view is shown only when the whole list is empty, not when
                            // a later page adds nothing.
                            if (datas == null || datas.size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                                listView.setEmptyView(emptyView);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            DialogUtil.showToast(data.getErrorMsg());
                        }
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

    private void listener() {
        swipe.setProgressBackgroundColorSchemeResource(android.R.color.white);
        // 设置下拉进度的主题颜色
        swipe.setColorSchemeResources(R.color.refresh_color1, R.color.refresh_color2, R.color.refresh_color3);

        // 下拉时触发SwipeRefreshLayout的下拉动画，动画完毕之后就会回调这个方法
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarts from page 1 with setShow(false); the spinner is collapsed after a fixed
                // 1500 ms whether or not the request has returned.
                if (datas != null)
                    datas.clear();
                adapter.notifyDataSetChanged();
                pageIndex = 1;
                initData(false);
                // 1.5秒后收起下拉进度
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 设置为不刷新状态，将下拉进度收起来
                        swipe.setRefreshing(false);
                    }
                }, 1500);
            }
        });
        tvKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Opens the keyword search page with the current text; request code 1001 is the
                // one onActivityResult handles.
                KeySearchMain keyfragment = new KeySearchMain();
                Bundle b = new Bundle();
                b.putString("keyValue", StrUtil.nullToStr(tvKey.getText()));
                b.putString("moduleId", "sjdd");
                openPageForResult(keyfragment, b, 1001);
            }
        });
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Clearing the keyword hides the clear icon and reloads page 1 with an empty
                // KeyName.
                ivClear.setVisibility(View.GONE);
                tvKey.setText("");
                if (datas != null)
                    datas.clear();
                adapter.notifyDataSetChanged();
                pageIndex = 1;
                initData(true);
            }
        });
        tvHis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DgOrderHistory dh = new DgOrderHistory();
                openPage(dh, null);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header or footer views are added to the ListView, so the click position
                // indexes datas directly.
                CustomerData dt = datas.get(position);
                DgOrderMater om = new DgOrderMater();
                Bundle b = new Bundle();
                b.putSerializable("customer", dt);
                openPage(om, b);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            // onScroll fires repeatedly while scrolling, so every condition below must hold before
            // a request is made.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 如果没有数据
                if (listView.getCount() == 0) {

                } else {
                    //最后一个条目出现在界面上
                    if (listView.getLastVisiblePosition() >= listView.getCount() - 1) {
                        // Requests the next page only when the last row is visible, no request is
                        // pending, and the first Table1 row of the last response has IsLastPage
                        // equal to 1. Example: 20 rows shown, last visible position 19 >= 20 - 1,
                        // so pageIndex goes 1 to 2, footView is shown and page 2 is requested.
                        if (footView.getVisibility() != View.VISIBLE && mCustomerModel != null && mCustomerModel.Table1 != null && mCustomerModel.Table1.get(0).IsLastPage == 1) {//有更多数据，加载更多
                            footView.setVisibility(View.VISIBLE);
                            pageIndex++;
                            // Jumps the list to its end while the next page loads.
                            listView.setSelection(listView.getCount());
                            // 加载数据
                            initData(false);
                        }
                    }
                }
            }
        });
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

        // Handles only the search page's reply (request 1001, result 100); a null keyword becomes
        // empty text, and the clear icon is shown only for a non-empty keyword.
        if (requestCode == 1001 && resultCode == 100) {
            String key = data.getStringExtra("keyValue");
            tvKey.setText(StrUtil.nullToStr(key));
            if (!TextUtils.isEmpty(key)) {
                ivClear.setVisibility(View.VISIBLE);
            } else {
                ivClear.setVisibility(View.GONE);
            }
            // A new keyword always starts a fresh list from page 1.
            if (datas != null) datas.clear();
            adapter.notifyDataSetChanged();
            pageIndex = 1;
            initData(true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets the status bar with mode 1 while this page is shown; onDestroyView passes mode 2,
        // pairing the two calls.
        Utils.initStatusBar(manageActivity, 1, false);
    }


    @Override
    public void onDestroyView() {
        Utils.initStatusBar(manageActivity, 2, false);
        super.onDestroyView();
    }

    /**
     * 客户列表Adapter
     */
    private class SdlistAdapter extends BaseAdapter {
        /**
         * Adapter's own reference; onCreateView passes the fragment's list, so both point at one
         * list unless fresh replaces it.
         */
        private ArrayList<CustomerData> datas;
        private Activity activity;

        public SdlistAdapter(ArrayList<CustomerData> datas, Activity activit) {
            this.datas = datas;
            this.activity = activit;
        }

        /**
         * Replaces the adapter's list reference; rows the fragment later appends to its own datas
         * no longer reach the adapter after that.
         */
        public void fresh(ArrayList<CustomerData> datas) {
            this.datas = datas;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list is drawn as an empty list rather than throwing.
            if (datas == null)
                return 0;
            else
                return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so they change whenever the list is cleared and refilled.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView may be a recycled row, so every field and visibility below is set on
            // every call; otherwise a row could keep the previous customer's values.
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.common_cust_item, null);
            }
            CustomerData customerData = datas.get(position);
            //客户名称
            TextView tvCustName = ((TextView) convertView.findViewById(R.id.tvCustName));
            tvCustName.setText(customerData.Name);
            //客户编号
            TextView tvCustCode = ((TextView) convertView.findViewById(R.id.tvCustCode));
            tvCustCode.setText(customerData.CustomerCode);
            //客户类型
            TextView tvCustType = ((TextView) convertView.findViewById(R.id.tvCustType));
            if (!TextUtils.isEmpty(customerData.custtypename)) {
                tvCustType.setVisibility(View.VISIBLE);
                tvCustType.setText(customerData.custtypename);
            } else {
                tvCustType.setVisibility(View.GONE);
            }
            //客户联系人
            TextView tvContact = ((TextView) convertView.findViewById(R.id.tvContact));
            // "暂无" is shown only when both name and phone are empty; with just one present the
            // text is built with nullToStr, e.g. an empty name gives a space followed by the
            // phone.
            if (TextUtils.isEmpty(customerData.contactname) && TextUtils.isEmpty(customerData.mobiletel)) {
                tvContact.setText("暂无");
            } else {
                tvContact.setText(StrUtil.nullToStr(customerData.contactname) + " " + StrUtil.nullToStr(customerData.mobiletel));
            }
            //客户地址
            TextView tvCustAddress = ((TextView) convertView.findViewById(R.id.tvCustAddress));
            if (!TextUtils.isEmpty(customerData.Address)) {
                tvCustAddress.setText(customerData.Address);
            } else {
                tvCustAddress.setText("暂无");
            }
            LinearLayout llLast = (LinearLayout) convertView.findViewById(R.id.llLast);
            // Always INVISIBLE rather than GONE, so the block keeps its space in the row layout.
            llLast.setVisibility(View.INVISIBLE);
            //图片
            ImageView ivCustIcon = ((ImageView) convertView.findViewById(R.id.ivCustIcon));
            // Loads BigIcon relative to the image base path, passing R.drawable.tupian as the
            // resource for the image view.
            DMSImg.create().loadImage(activity, ivCustIcon, R.drawable.tupian, DMSImg.getImgUrlPath(), customerData.BigIcon);
            //所属批发商，仅iswholesaler为2且有名称时显示
            LinearLayout llWs = (LinearLayout) convertView.findViewById(R.id.llWs);
            TextView tvWsName = (TextView) convertView.findViewById(R.id.tvWsName);
            if (customerData.iswholesaler == 2 && !TextUtils.isEmpty(customerData.WsName)) {
                llWs.setVisibility(View.VISIBLE);
                tvWsName.setText(StrUtil.nullToStr(customerData.WsName));
            } else {
                llWs.setVisibility(View.GONE);
            }
            return convertView;
        }

    }

}
