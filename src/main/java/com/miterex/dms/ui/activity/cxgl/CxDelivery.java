/*
 * Lists sales-order headers in a pull-to-refresh, page-by-page list and lets the user either pick
 * several orders for loading or open one order for confirmation. titleTop picks the mode: 1
 * requests the TMS_CarLoad_SFA_Order_Header table for the driver in the arguments and shows
 * checkboxes with a bottom bar holding count and total, while other values request recent
 * SFA_Order_Header rows for the customer. initData appends each fetched page to showData, which
 * MyAdapter renders, and freshOrderNum rebuilds orderIdMap, selOrderList and the totals from each
 * header's isSelect flag. Committing passes the chosen ids to CxMaterList and forwards its result
 * to this fragment's caller; tapping a row when titleTop is 0 loads that order through
 * goConfirmOrder and opens SjddgwcMainAct, whose result code 99 reloads the first page.
 */
package com.miterex.dms.ui.activity.cxgl;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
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
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.OrderBaseModel;
import com.miterex.dms.model.OrderDetailModel;
import com.miterex.dms.model.OrderHisModel;
import com.miterex.dms.model.SFAOrderHeader;
import com.miterex.dms.model.SFA_Order_Header_Detail;
import com.miterex.dms.model.SFA_Order_Line;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetUser_Dept;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.common.OrderDetailMain;
import com.miterex.dms.ui.activity.visit.SjddgwcMainAct;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class CxDelivery extends BaseFragment {
    private View root;
    /**
     * Mode read from the arguments: 1 selects the loading list with checkboxes, 0 makes row taps
     * go to goConfirmOrder, and any value other than 1 uses the direct-delivery query.
     */
    private int titleTop;
    private CustomerData customer;
    /**
     * Response model of the most recently loaded page only; each page overwrites it, and the
     * scroll listener reads its Table1 to decide whether another page may be fetched.
     */
    private OrderHisModel mOrderHisModel;
    /**
     * 1-based page number sent as PageIndex; reset to 1 on refresh and after a result code 99, and
     * incremented just before each load-more request.
     */
    private int pageIndex;
    /**
     * All rows loaded so far across pages, in arrival order; the adapter reads this field
     * directly, so clearing or appending must be followed by notifyDataSetChanged.
     */
    private List<SFAOrderHeader> showData;
    private SwipeRefreshLayout swipe;
    private ListView listView;
    private MyAdapter adapter;
    private View emptyView;
    private View footView;
    private LinearLayout llBottom, llCheckAll;
    private ImageView ivCheckAll;
    /**
     * Toggled only by the select-all row and reset on refresh; single checkbox taps leave it
     * unchanged, so the next select-all tap acts on this flag rather than on the icon currently
     * shown.
     */
    private boolean isCheckAll;
    /**
     * Set when a load-more request starts and cleared in the response callback whatever the
     * outcome, so onScroll, which fires repeatedly while the bottom is visible, starts only one
     * request at a time.
     */
    private boolean isLoadingMore;
    /**
     * Maps each selected order id to itself; its values become the comma-joined string passed on
     * commit, and its size decides the select-all icon.
     */
    private HashMap<String, String> orderIdMap;
    /**
     * Selected headers keyed by order id, giving the selected count and the summed amount;
     * freshOrderNum keeps it in step with orderIdMap.
     */
    private HashMap<String, SFAOrderHeader> selOrderList;
    private TextView tvOrderNum, tvOrderAmount, tvCommit;
    /**
     * Receives a new random UUID each time goConfirmOrder gets a successful response.
     */
    private String orderKey;
    private HashMap<String, BasMaterielData> mapData;  //存储商品信息
    /**
     * Rebuilt on each goConfirmOrder response and keyed by OrderLineID, so lines sharing an id
     * keep only the last one put.
     */
    private HashMap<String, SFA_Order_Line> lineMapData;  //存储商品明细信息
    /**
     * True only when the config value IsShowPrice is exactly "1"; decides whether each row shows
     * its amount.
     */
    private boolean IsShowPrice;
    /**
     * Driver whose userid filters the loading query; when no driver is passed an empty DriverId is
     * sent.
     */
    private SyncDown_SFA_SyncDown_GetUser_Dept driver;

    /**
     * Registers the page name as the class's simple name, "CxDelivery".
     */
    public CxDelivery() {
        setPageName(getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated root is kept across view re-creation; when reused it is first detached from
        // its old parent, since returning a view that still has a parent makes the framework throw
        // when it adds it again.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.cx_delivery_main, null);
        } else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        // A listener with an empty body makes the root clickable, so taps on blank areas are
        // consumed here instead of reaching views underneath.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        setBtnBack(root);

        ((TextView) root.findViewById(R.id.txtTop)).setText(R.string.title_cx_delivery);
        // getArguments must return a Bundle here; without one these reads fail with a
        // NullPointerException.
        titleTop = getArguments().getInt("titleTop");
        customer = (CustomerData) getArguments().getSerializable("customer");
        IsShowPrice = "1".equals(ConfigData.getConfigValue("IsShowPrice"));
        driver = (SyncDown_SFA_SyncDown_GetUser_Dept) getArguments().getSerializable("driver");

        // Every view creation resets paging and selection and starts an empty list before page 1
        // is requested with a progress indicator.
        pageIndex = 1;
        showData = new ArrayList<SFAOrderHeader>();
        orderIdMap = new HashMap<>();
        selOrderList = new HashMap<>();

        // initView must run first because initData's callback and the listeners use the views it
        // binds.
        initView();
        initData(true);
        listener();

        return root;
    }

    private void initView() {


        swipe = (SwipeRefreshLayout) root.findViewById(R.id.swipe);
        listView = (ListView) root.findViewById(R.id.listView);
        emptyView = root.findViewById(R.id.emptyView);
        footView = root.findViewById(R.id.footView);

        llBottom = (LinearLayout) root.findViewById(R.id.llBottom);
        llCheckAll = (LinearLayout) root.findViewById(R.id.llCheckAll);
        ivCheckAll = (ImageView) root.findViewById(R.id.ivCheckAll);
        tvOrderNum = (TextView) root.findViewById(R.id.tvOrderNum);
        tvOrderAmount = (TextView) root.findViewById(R.id.tvOrderAmount);
        tvCommit = (TextView) root.findViewById(R.id.tvCommit);
    }

    /**
     * 调接口，加载数据
     */
    private void initData(boolean isShow) {
        // Builds one of two report queries depending on titleTop, posts it as JSON, and on success
        // appends the returned rows to showData; isShow decides whether the task shows progress,
        // true on first load and false for refresh, paging and reload.
        String url = DMSGlobalService.getAPIDownLoadReport(manageActivity);
        BaseReqModel requestModel;
        // Loading mode sends only the driver id and page number.
        if (titleTop == 1) {  // 车销
            TableModel tableModel = new TableModel("TMS_CarLoad_SFA_Order_Header")
                    .addParams("DriverId", driver == null ? "" : driver.userid) // 配送司机ID
                    .addParams("PageIndex", pageIndex); // 页码
            requestModel = DMSGlobalService.createLoginBaseReqModel(tableModel);
        } else {   // 直接送货
            // The window runs from 29 days before today to today in yyyy-MM-dd, so counting both
            // ends it covers 30 calendar days.
            String strFaDT = DateUtil.getDateStr(DateUtil.addDay(new Date(), -29), "yyyy-MM-dd");
            String strToDT = DateUtil.getDateStr("yyyy-MM-dd");
            // Status 1 limits results to saved orders, and the SaleSourceID list uses codes that
            // MyAdapter labels as ordinary, mobile, car-sale, WeChat and B2B orders; customerid is
            // empty when no customer was passed.
            TableModel tableModel = new TableModel("SFA_Order_Header")
                    .addParams("CustName", "")
                    .addParams("Status", 1)  // 订单状态:0:作废，1:已保存，2:已审核，3:生成配送单，4:已配送,5:已到货
                    .addParams("bgndate", strFaDT) // 起始日期
                    .addParams("enddate", strToDT) // 终止日期
                    .addParams("matertypeids", "")
                    .addParams("OrderType", "51")
                    .addParams("SaleSourceID", "4,5,6,1,19")
                    .addParams("IsPrint", "0,1")// 是否打印：0，未打印,1，已打印
                    .addParams("UserStr", "")
                    .addParams("IsDelivery", 0)
                    .addParams("customerid", customer != null ? StrUtil.nullToStr(customer.CustomerID) : "") // 客户标识
                    .addParams("PageIndex", pageIndex); // 页码
            requestModel = DMSGlobalService.createLoginBaseReqModel(tableModel);
        }
        // A default Gson turns the request model into the body string, which is also logged at
        // info level.
        String body = new GsonBuilder().create().toJson(requestModel);
        Log.i("ok", "body:" + body);
        // The task posts the body to the report URL with the login parameters added; all result
        // handling happens in processing.
        DMSAsynTask task = DMSAsynTask.create(getActivity());
        task.setShow(isShow);
        task.addLoginComm()
                .setParameter(url)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult result) {
                        // Footer and loading flag are reset before any result check, so a failed
                        // page load still allows another attempt on the next scroll.
                        footView.setVisibility(View.GONE);
                        isLoadingMore = false;
                        if (result.isResult()) {
                            // The TypeToken keeps the generic type BaseResModel<BaseModel> at
                            // runtime so jsonToObj can convert the response, which is then read
                            // back from result.getDatas().
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(result, type);
                            BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) result.getDatas();
                            // Three checks run in turn: the request itself, result.isResult2, and
                            // the server's own result flag; any failure shows a toast with the
                            // matching message and leaves the list unchanged.
                            if (result.isResult2()) {
                                if (resModel.isResult()) {
                                	// The same titleTop choice as the request picks which table
                                	// the response is read from.
                                	if(titleTop==1){  // 车销
                                		mOrderHisModel = resModel.getData().getTMS_CarLoad_SFA_Order_Header();
                                	}else{  // 直接送货
                                		mOrderHisModel = resModel.getData().getSFA_Order_Header();
                                	}
                                    // The page's rows are appended after earlier pages rather than
                                    // replacing them; a null Table adds nothing.
                                    List<SFAOrderHeader> list = mOrderHisModel.Table;
                                    if (null != list) {
                                        showData.addAll(list);
                                    }
                                    if (showData != null && showData.size() != 0) {
                                        // The bottom bar with select-all, count and commit appears
                                        // only in loading mode and only once some rows exist.
                                        if(titleTop==1){
                                        	llBottom.setVisibility(View.VISIBLE);
                                        }
                                        // The adapter is created on the first non-empty response
                                        // and reused afterwards, since it reads showData directly.
                                        if (adapter == null) {
                                            adapter = new MyAdapter();
                                            listView.setAdapter(adapter);
                                        } else {
                                            adapter.notifyDataSetChanged();
                                        }
                                        emptyView.setVisibility(View.GONE);
                                        listView.setVisibility(View.VISIBLE);

                                    } else {
                                        // When nothing has been loaded at all, the empty view
                                        // replaces the list.
                                        emptyView.setVisibility(View.VISIBLE);
                                        listView.setVisibility(View.GONE);
                                    }
                                } else {
                                    DialogUtil.showToast(resModel.getErrorMsg());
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
                })
                .execute("");
    }

    /**
     * Wires pull-to-refresh, scroll paging, select-all and commit; it relies on the views bound in
     * initView.
     */
    private void listener() {

        swipe.setProgressBackgroundColorSchemeResource(android.R.color.white);
        // 设置下拉进度的主题颜色
        swipe.setColorSchemeResources(R.color.refresh_color1, R.color.refresh_color2, R.color.refresh_color3);
        // 下拉时触发SwipeRefreshLayout的下拉动画，动画完毕之后就会回调这个方法
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Refresh clears rows, paging and both selection maps, then freshOrderNum shows a
                // count of 0 and ¥0.00 before page 1 is requested again without a progress dialog.
                if (showData != null)
                    showData.clear();
                if (adapter != null)
                    adapter.notifyDataSetChanged();
                pageIndex = 1;
                orderIdMap.clear();
                selOrderList.clear();
                isCheckAll = false;
                freshOrderNum();
                initData(false);
                // The spinner stops after a fixed 1500 ms, not when the response arrives, so a
                // slow request may still be running after it disappears.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipe.setRefreshing(false);
                    }
                }, 1500);

            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // Returns early on an empty list, so the Table1 check never runs before the first
                // page exists.
                if (listView.getCount() == 0) return;

                // A new page is requested only when the last item is visible, no page is in
                // flight, and the latest response's first Table1 row has IsLastPage equal to 1; a
                // null response model or null Table1 stops paging.
                if (listView.getLastVisiblePosition() >= listView.getCount() - 1 && !isLoadingMore
                        && mOrderHisModel != null && mOrderHisModel.Table1 != null && mOrderHisModel.Table1.get(0).IsLastPage == 1) {
                    isLoadingMore = true;
                    footView.setVisibility(View.VISIBLE);
                    // The page number is advanced before the request so initData sends the next
                    // page; setSelection scrolls to the end so the visible footer shows progress.
                    pageIndex++;
                    listView.setSelection(listView.getCount());
                    initData(false);

                }

            }
        });
        //全选
        llCheckAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Select-all empties both maps, sets every loaded row's isSelect to the new
                // isCheckAll value, then lets freshOrderNum rebuild the maps from those flags.
                if (selOrderList != null) {
                    selOrderList.clear();
                }
                if (orderIdMap != null) {
                    orderIdMap.clear();
                }
                // Example: with 4 rows, 2 ticked by hand and isCheckAll still false, one tap sets
                // it true and ticks all 4; the next tap sets it false and clears all 4.
                isCheckAll = !isCheckAll;
                if (isCheckAll) {
                    if (showData != null && showData.size() > 0) {
                        for (int i = 0; i < showData.size(); i++) {
                            showData.get(i).isSelect = true;
                        }
                    }
                } else {
                    if (showData != null && showData.size() > 0) {
                        for (int i = 0; i < showData.size(); i++) {
                            showData.get(i).isSelect = false;
                        }
                    }
                }
                // Redrawing makes every row's checkbox image match its new flag.
                adapter.notifyDataSetChanged();

                freshOrderNum(); //刷新订单数据
            }
        });
        //点击提交订单
        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 打开配送商品清单
                if (orderIdMap != null && orderIdMap.size() > 0) {
                    // Ids are joined with commas and no trailing separator, so values A, B and C
                    // give "A,B,C"; their order follows the HashMap, not the list.
                    String orderIdStr = "";
                    Collection<String> str = orderIdMap.values();
                    Iterator<String> it = str.iterator();
                    while (it.hasNext()) {
                        String uId = it.next();
                        if (TextUtils.isEmpty(orderIdStr)) {
                            orderIdStr += uId;
                            continue;
                        } else {
                            orderIdStr += "," + uId;
                            continue;
                        }
                    }
                    // CxMaterList receives the id string under orderIdStr and is opened with
                    // request code 1216, whose OK result onActivityResult passes upward.
                    CxMaterList cxMaterList = new CxMaterList();
                    Bundle bundle = new Bundle();
                    bundle.putString("orderIdStr", orderIdStr);
                    openPageForResult(cxMaterList, bundle, 1216);
                } else {
                    DialogUtil.showToast("请至少选择一张配送订单");
                }
            }
        });
    }

    //计算选择订单数据
    private void freshOrderNum() {
        // Walks every loaded row: selected ones are put into both maps by order id and unselected
        // ones removed, so repeated calls settle on the current flags and rows sharing an id
        // collapse into one entry.
        if (showData != null && showData.size() > 0) {
            for (int i = 0; i < showData.size(); i++) {
                if (showData.get(i).isSelect == true) {
                    orderIdMap.put(showData.get(i).getOrderID(), showData.get(i).getOrderID());
                    selOrderList.put(showData.get(i).getOrderID(), showData.get(i));
                } else {
                    if (orderIdMap.containsKey(showData.get(i).getOrderID())) {
                        orderIdMap.remove(showData.get(i).getOrderID());
                        selOrderList.remove(showData.get(i).getOrderID());
                    }
                }
            }
        }
        //判断是否显示全选按钮样式
        if (orderIdMap.size() == 0) {
            ivCheckAll.setImageResource(R.drawable.check_slect_gray);
        } else if (orderIdMap.size() < showData.size()) {
            ivCheckAll.setImageResource(R.drawable.check_slect_gray);
        } else {
            ivCheckAll.setImageResource(R.drawable.check_slect_zhong);
        }
        // The total sums each selected header's TotalPrice read through nullToDouble; orders of
        // 12.5 and 7.5 show ¥20.00 with two decimals.
        double amount = 0;
        for (SFAOrderHeader orderHeader : selOrderList.values()) {
            double oAmount = StrUtil.nullToDouble(orderHeader.getTotalPrice());
            amount += oAmount;
        }
        tvOrderNum.setText(StrUtil.nullToStr(selOrderList.size())); //订单数量
        tvOrderAmount.setText("¥" + StrUtil.formatDoubleStr(amount, "0.00")); //订单总额
    }

    /**
     * Renders showData rows in the shared order-item layout; a row's position doubles as its id.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return showData.size();
        }

        @Override
        public Object getItem(int position) {
            return showData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Row views are recycled, so every field below is set or cleared on each call;
            // otherwise a reused row would keep the previous order's icon, label or checkbox.
            View view = convertView;
            if (view == null) {
                view = View.inflate(manageActivity, R.layout.common_order_item, null);
            }
            LinearLayout llInfo = (LinearLayout) view.findViewById(R.id.llInfo);
            final SFAOrderHeader header = showData.get(position);
            
            TextView tvOrderCode = (TextView) view.findViewById(R.id.tvOrderCode);
            tvOrderCode.setText(header.getOrderNo()); // 订单编号
            
            TextView tvCustName = (TextView) view.findViewById(R.id.tvCustName);
            tvCustName.setText(header.getName()); // 客户名称
            // 金额
            TextView tvMaterAmount = (TextView) view.findViewById(R.id.tvMaterAmount);
            // The amount is the raw TotalPrice string prefixed with ¥, without the two-decimal
            // formatting used for the bottom total.
            if (IsShowPrice) {
                tvMaterAmount.setVisibility(View.VISIBLE);
                tvMaterAmount.setText("¥" + header.getTotalPrice());
            } else {
                tvMaterAmount.setVisibility(View.GONE);
            }
           
            TextView tvOrderTime = (TextView) view.findViewById(R.id.tvOrderTime);
            tvOrderTime.setText(header.getOrderDate()); // 订单日期
            
            TextView tvMaterNum = (TextView) view.findViewById(R.id.tvMaterNum); // 商品品项
            tvMaterNum.setText(StrUtil.nullToStr(header.getProductNum()));
            
            TextView tvMaterTotal = (TextView) view.findViewById(R.id.tvMaterTotal); // 商品数量
            tvMaterTotal.setText(StrUtil.nullToStr(header.getQTY()));
            
            ImageView ivOrderState = (ImageView) view.findViewById(R.id.ivOrderState);
            // A null status counts as 1, the saved icon; 3 and 4 share the delivery icon, 0 and 9
            // the void icon, and 5 or any unlisted value leaves the icon empty because it was
            // cleared first.
            int orderState = StrUtil.nullToInt(header.getStatus(), 1);
            ivOrderState.setImageDrawable(null);
            if (orderState == 0) { // 作废
                ivOrderState.setImageResource(R.drawable.icon_state_invalid);
            } else if (orderState == 1) {  // 已保存
                ivOrderState.setImageResource(R.drawable.icon_state_save);
            } else if (orderState == 2) {   // 已审核
                ivOrderState.setImageResource(R.drawable.icon_state_audit);
            } else if (orderState == 3) {   // 生成配送单
            	ivOrderState.setImageResource(R.drawable.icon_state_delivery);
            } else if (orderState == 4) {   // 已配送
                ivOrderState.setImageResource(R.drawable.icon_state_delivery);
            } else if (orderState == 5) {   // 已到货，不显示状态图标
            } else if (orderState == 9) {   // 作废
                ivOrderState.setImageResource(R.drawable.icon_state_invalid);
            }

            // 客户icon
            ImageView ivCustIcon = (ImageView) view.findViewById(R.id.ivCustIcon);
            DMSImg.create().loadImage(manageActivity,
                    ivCustIcon,
                    R.drawable.tupian,
                    DMSImg.getImgUrlPath(),
                    header.getBigIcon());  // 存放路径 + 存放文件名
            // The order id is stored as the row's tag and read back in the detail branch through
            // v.getTag().
            llInfo.setTag(header.getOrderID());
            llInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With titleTop 0 the tap loads the order for confirmation; with any other
                    // value it opens OrderDetailMain for that order with its buttons hidden, under
                    // request code 1016.
                    if (titleTop == 0) {
                        goConfirmOrder(header.getOrderID());
                    } else {
                    	String no = StrUtil.nullToStr(v.getTag());
                        Bundle bundle = new Bundle();
                    	bundle.putString("no", no);
                        bundle.putInt("txtTop", 1);
                        bundle.putBoolean("isBtnGone", true); // true:隐藏
                        OrderDetailMain  orderDetailMain = new OrderDetailMain();
                        openPageForResult(orderDetailMain, bundle, 1016);
                    }
                }
            });
            TextView textView = (TextView) view.findViewById(R.id.tvPrintNum);
            // A null, empty or "0" print count shows the gray not-printed label; anything else
            // shows the blue label with the count, so "2" gives 已打印2次.
            if (header.getPrintnums() == null || header.getPrintnums().length() == 0 || "0".equals(header.getPrintnums())) {
            	textView.setTextColor(getResources().getColor(R.color.color_label_gray));
                textView.setText("未打印");
                textView.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_gray1));
            } else {
            	textView.setTextColor(getResources().getColor(R.color.top_bg_color));
            	textView.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_blue1));
            	textView.setText("已打印"+header.getPrintnums()+"次");
            }
            ImageView ivCheck = (ImageView) view.findViewById(R.id.ivCheck);
            // The checkbox is visible only in loading mode, but its image is still set from
            // isSelect in every mode.
            if (titleTop == 1) {
                ivCheck.setVisibility(View.VISIBLE);
            } else {
                ivCheck.setVisibility(View.GONE);
            }
            if (header.isSelect) {
                ivCheck.setImageResource(R.drawable.check_slect_zhong);
            } else {
                ivCheck.setImageResource(R.drawable.check_slect_gray);
            }
            // Tapping the checkbox flips this row's flag, redraws, and lets freshOrderNum update
            // both maps and the totals.
            ivCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    header.isSelect = !header.isSelect;
                    adapter.notifyDataSetChanged();
                    freshOrderNum(); //刷新订单数据
                }
            });
            TextView tvOrderType = (TextView) view.findViewById(R.id.tvOrderType);
            // Cleared first so a recycled row without SaleSourceID shows nothing; codes 0 and 1
            // both show ordinary sales order, and any other non-empty unlisted code shows 其他类型.
            tvOrderType.setText("");
            if (header.getSaleSourceID() != null && header.getSaleSourceID().length() > 0) {
            	switch (header.getSaleSourceID()) {
                case "0":
                    tvOrderType.setText("普通销售订单");
                    break;
                case "1":
                	tvOrderType.setText("普通销售订单");
                    break;
                case "4":    //手机订单
                	tvOrderType.setText("手机订单");
                    break;
                case "5":    //车销订单
                	tvOrderType.setText("车销订单");
                    break;
                case "6":    //微信订单
                	tvOrderType.setText("微信订单");
                    break;
                case "7":    //EPM订单
                	tvOrderType.setText("EPM订单");
                    break;
                case "9":    //EPM-B2B
                	tvOrderType.setText("EPM-B2B");
                    break;
	            case "10":    //EPM-SFA
	            	tvOrderType.setText("EPM-SFA");
	                break;
	            case "19":    //B2B订单
	            	tvOrderType.setText("B2B订单");
	                break;
                default:
                	tvOrderType.setText("其他类型");
                    break;
            }
            }
            return view;
        }
    }

    //转换订单为配送订单 
    private void goConfirmOrder(String orderId) {
        // Fetches one order's header and lines through the SFA_Order_Header_Detail20 report with
        // Type 0, then bundles the customer, the grouped lines and the header settings for
        // SjddgwcMainAct.
        String url = DMSGlobalService.getAPIDownLoadReport(manageActivity);
        BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel("SFA_Order_Header_Detail20")
                .addParams("OrderID", orderId)
                .addParams("Type", 0)
        );

        String requestBody = new GsonBuilder().create().toJson(baseReqModel);
        Log.i("ok", "body:" + requestBody);
        DMSAsynTask.create(getActivity())
                .addLoginComm()
                .setParameter(url)
                .setParameterBody(requestBody)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult result) {
                    }

                    @Override
                    public void processing(DataResult result) {
                        // Unlike initData, the response text from getDataStr is parsed directly
                        // with Gson into BaseResModel<OrderBaseModel>, before result.isResult2 is
                        // checked.
                        if (result.isResult()) {
                            Gson gson = new Gson();
                            Type type = new TypeToken<BaseResModel<OrderBaseModel>>() {
                            }.getType();
                            BaseResModel<OrderBaseModel> resModel = gson.fromJson(result.getDataStr(), type);
                            if (result.isResult2()) {
                                if (resModel.isResult()) {
                                    orderKey = UUID.randomUUID().toString(); // 生成订单GUID
                                    // 存储商品明细map
                                    mapData = new HashMap<String, BasMaterielData>();
                                    OrderDetailModel orderDetailModel = resModel.getData().getSFA_Order_Header_Detail20();
                                    if (orderDetailModel != null) {
                                    	// 获取订单头信息
                                    	SFA_Order_Header_Detail headerDetail = null;
                                        List<SFA_Order_Header_Detail> headerList = orderDetailModel.Table;
                                        // Only the first Table row serves as the header; a null or
                                        // empty Table leaves headerDetail null.
                                        if (headerList != null && orderDetailModel.Table.size()>0) {
                                        	// 第一条订单头信息
                                        	headerDetail = orderDetailModel.Table.get(0);
                                        }
                                        List<SFA_Order_Line> mData = orderDetailModel.Table1;
                                        // Indexing every line by OrderLineID lets the grouping
                                        // loop below find gift rows wherever they sit in Table1.
                                        lineMapData = new HashMap<String, SFA_Order_Line>();
                                        // 商品明细List转成Map
                                        if (mData != null && mData.size() > 0) {
                                            for (int i = 0; i < mData.size(); i++) {
                                                SFA_Order_Line data = mData.get(i);
                                                String key = data.OrderLineID;
                                                //加入map集合
                                                lineMapData.put(key, data);
                                            }
                                        }
                                        // 整理要传递的商品明细及其赠品行
                                        ArrayList<SFA_Order_Line> cxList = new ArrayList<SFA_Order_Line>();
                                        // Builds cxList: type-17 combination gifts are kept with
                                        // their children and those children's gift rows, other
                                        // lines are kept only when issubmater is 0 and LineType is
                                        // not 18, and type-18 rows appear only nested under the
                                        // line they came from.
                                        if (mData != null && mData.size() > 0) {
                                            for (int i = 0; i < mData.size(); i++) {
                                                SFA_Order_Line data = mData.get(i);
                                                if (data.LineType == 17) {   //是组合赠品
                                                    // Children are all lines whose PMaterID equals this
                                                    // line's MaterID, collected from the map in HashMap
                                                    // order rather than Table1 order.
                                                    data.combineList = new ArrayList<SFA_Order_Line>();
                                                    data.ypxList = new ArrayList<SFA_Order_Line>();
                                                    //组合赠品的子商品
                                                    for (SFA_Order_Line value : lineMapData.values()) {
                                                        if (data.getMaterID().equals(value.getPMaterID())) {
                                                            data.combineList.add(value);
                                                        }
                                                    }
                                                    //取得组合赠品赠品明细
                                                    if (data.combineList != null && data.combineList.size() > 0) {
                                                        // For each child, every type-18 row whose SourceOLID
                                                        // equals the child's OrderLineID joins ypxList and
                                                        // adds its totalamountDis to ypxAmount; children
                                                        // with gift rows of 4 and 6 add 10.
                                                        for (int j = 0; j < data.combineList.size(); j++) {
                                                            SFA_Order_Line lineMapDatum = data.combineList.get(j);
                                                            for (SFA_Order_Line value : lineMapData.values()) {
                                                                //批发类型18是价格政策生成的赠品行已价格政策 订单行标识匹配
                                                                if (value.LineType == 18 && value.SourceOLID.equals(lineMapDatum.OrderLineID)) {
                                                                    data.ypxAmount += value.totalamountDis;
                                                                    data.ypxList.add(value);

                                                                }
                                                            }
                                                        }
                                                    }
                                                    // A type-17 line is kept whatever its issubmater
                                                    // value.
                                                    cxList.add(data);
                                                } else {
                                                    // Example: a line L1 with issubmater 0 and two
                                                    // type-18 rows sourced from L1 with totalamountDis 3
                                                    // and 2 gets both rows in ypxList and 5 added to
                                                    // ypxAmount, while those two rows are never added as
                                                    // top-level entries.
                                                    if (data.issubmater == 0 && data.LineType != 18) {
                                                        data.ypxList = new ArrayList<SFA_Order_Line>();

                                                        for (SFA_Order_Line value : lineMapData.values()) {
                                                            if (value.LineType == 18 && value.SourceOLID.equals(data.OrderLineID)) {
                                                                data.ypxAmount += value.totalamountDis;
                                                                data.ypxList.add(value);
                                                            }
                                                        }
                                                        cxList.add(data);
                                                    }
                                                }
                                            }
                                            // Navigation happens only when the order has at least
                                            // one line, and the customer object is built from the
                                            // first header row.
                                            Bundle bundle = new Bundle();
                                            CustomerData customerData = new CustomerData();
                                            //客户ID
                                            customerData.CustomerID = headerDetail.getCustomerID();
                                            //客户编号
                                            customerData.CustomerCode = headerDetail.getCustomerCode();
                                            //客户名称
                                            customerData.Name = headerDetail.getName();
                                            //客户地址
                                            customerData.Address = headerDetail.getAddress();
                                            //客户类型
                                            customerData.CustTypeID = headerDetail.getCustTypeID();
                                            //获取客户图片
                                            customerData.BigIcon = headerDetail.getBigIcon();
                                            //经度
                                            customerData.Longitude = headerDetail.getLongitude();
                                            //纬度
                                            customerData.Latitude = headerDetail.getLatitude();
                                            //获取当前客户是否是批发商
                                            customerData.iswholesaler = headerDetail.getIswholesaler();
                                            // The same CustomerData object goes under both keys,
                                            // customerData and CustoData.
                                            bundle.putSerializable("customerData", customerData);  //客户信息
                                            bundle.putSerializable("CustoData", customerData);  //客户信息
                                            bundle.putString("CustTypeID", headerDetail.getCustTypeID());
                                            bundle.putString("id", headerDetail.getCustomerID());
                                            bundle.putInt("txtTop", 4);
                                            // isWholeSaler is true only when the header's
                                            // wholesaler flag is 2.
                                            bundle.putBoolean("isWholeSaler", headerDetail.getIswholesaler() == 2); //是否批发商 1:普通用户，2:批发商

                                            bundle.putSerializable("cxData", cxList);
                                            bundle.putInt("isPayByCash", headerDetail.isimmediatepay); // 是否立即付款
                                            bundle.putInt("isUseDisc", headerDetail.isdiscountcost); // 是否使用折让
                                            bundle.putInt("isZt", headerDetail.getDeliveryMode()); // 是否自提， 0 = false(配送)  1 = true(自提)
                                            bundle.putInt("isJj", headerDetail.getIspriority()); // 是否加急
                                            bundle.putString("remark", StrUtil.nullToStr(headerDetail.getRemark())); // 备注
                                            // The GUID passed on comes from the header, not from
                                            // the orderKey field set above.
                                            bundle.putString("orderKey", headerDetail.getOrderGUID()); // 订单GUID

                                            bundle.putString("planOrderId", headerDetail.getPlanorderid());
                                            bundle.putString("contactMsg", headerDetail.getContactName()); // 送货信息
                                            bundle.putBoolean("isDms2Tms", true);
                                            bundle.putString("saleManId", headerDetail.SalesManId); // 营销标识
                                            bundle.putString("saleMan", headerDetail.getSalesMan());  // 营销
                                            bundle.putDouble("discountcost", headerDetail.discountcost);
                                            bundle.putDouble("TotalDiscount", headerDetail.getTotalDiscount()); // 折让
                                            // Null totals are read through nullToDouble and
                                            // nullToInt instead of failing.
                                            bundle.putDouble("TotalAmount", StrUtil.nullToDouble(headerDetail.getTotalAmount()));// 总金额
                                            bundle.putInt("TotalQty", StrUtil.nullToInt(headerDetail.getQTY())); // 总数量
                                            // 跳转到确认页面
                                            Intent intent = new Intent(manageActivity, SjddgwcMainAct.class);
                                            intent.putExtras(bundle);
                                            // Request code 711; a result code of 99 from this
                                            // activity reloads the list in onActivityResult.
                                            startActivityForResult(intent, 711);
                                        }
                                    }
                                } else {
                                    DialogUtil.showToast(resModel.getErrorMsg());
                                }
                            } else {
                                DialogUtil.showToast(result.getInfo());
                            }
                        } else {
                            DialogUtil.showToast(result.getInfo());
                        }
                    }
                })
                .execute("");
    }


    /**
     * Looks up the material by MaterID in the local Bas_Materiel table and, when found, overlays
     * this order line's amounts, policies, quantity and prices; returns null when the cursor is
     * null or no row matches.
     */
    private BasMaterielData getMaterData(SFA_Order_Line orderLine) {//初始化商品信息
        BasMaterielData basMaterielData = null;
        DBUtil dbUtil = TrSetData.getDbUser();
        String sql = "select * from Bas_Materiel where MaterID=?";
        Cursor cursor = dbUtil.getRawSql(sql, new String[]{StrUtil.nullToStr(orderLine.getMaterID())});
        if (cursor != null) {
            // Only the first matching row is read, and the cursor is closed whether or not a row
            // was found.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                basMaterielData = BasMaterielData.getData(cursor, false);
            }
            cursor.close();
        }
        // 加入其他信息
        if (basMaterielData != null) {
            basMaterielData.totalamount = StrUtil.nullToDouble(orderLine.totalamount); // 总金额
            basMaterielData.discount = StrUtil.nullToDouble(orderLine.getDiscount()); // 折扣
            basMaterielData.planOrderID = StrUtil.nullToStr(orderLine.getPlanorderid());
            basMaterielData.Pricepolicy = StrUtil.nullToStr(orderLine.getPricepolicy()); // 价格政策
            basMaterielData.Discountpolicy = StrUtil.nullToStr(orderLine.getDiscountpolicy());
            basMaterielData.Promotionpolicy = StrUtil.nullToStr(orderLine.getPromotionpolicy());
            basMaterielData.PMaterID = StrUtil.nullToStr(orderLine.getPMaterID());
            basMaterielData.WareHouseID = StrUtil.nullToStr(orderLine.WareHouseID); // 仓库标识
            basMaterielData.remark = StrUtil.nullToStr(orderLine.Remark); // 商品明细备注
            basMaterielData.loc_buy = StrUtil.nullToInt(orderLine.getQTY(), 0); // 商品购买数量
            basMaterielData.yhPrice = StrUtil.nullToDouble(orderLine.getUnitPrice()); // 优惠后价格？
            // UnitType 1 means large pack, giving isSmall 0; every other value is treated as small
            // pack, isSmall 1.
            basMaterielData.isSmall = orderLine.getUnitType() == 1 ? 0 : 1; //  0：大包装，1：小包装
            // Prices come from yhPrice and ConFactor: small pack with yhPrice 2.5 and ConFactor 12
            // gives base price 30 and small price 2.5; large pack with yhPrice 30 and ConFactor 12
            // gives base 30 and small 2.5. A ConFactor of 0 makes the double division yield
            // Infinity or NaN rather than throw.
            if (basMaterielData.isSmall == 1) {  //是小包装
                basMaterielData.mBasPrice = basMaterielData.yhPrice * basMaterielData.ConFactor; // 基本价格 = 优惠后价格*转换系数
                basMaterielData.mSmalPrice = basMaterielData.yhPrice; // 小包装价格=优惠后价格
            } else {
                basMaterielData.mBasPrice = basMaterielData.yhPrice; // 基本价格 = 优惠后价格
                basMaterielData.mSmalPrice = basMaterielData.yhPrice / basMaterielData.ConFactor; // 小包装价格=优惠后价格/转换系数
            }
            basMaterielData.LineType = orderLine.LineType;//货物类型
            // The OrderLineID field here takes the line's planorderlineid value.
            basMaterielData.OrderLineID = orderLine.getPlanorderlineid();
            // 有PlanOrderID为计划订单
            basMaterielData.IsPLANOrder = (orderLine.getPlanorderid() == null || orderLine.getPlanorderid().length() == 0) ? 0 : 1;
            basMaterielData.planOrderName = StrUtil.nullToStr(orderLine.fbookname);
            basMaterielData.periodpromotionid = orderLine.getPeriodpromotionid(); // 活动标识？
            // A perioddetailid of "0" is stored as an empty string; other values, null included,
            // are copied as they are.
            if ("0".equals(orderLine.getPerioddetailid())) {  // 活动信息标识
                basMaterielData.perioddetailid = "";
            } else {
                basMaterielData.perioddetailid = orderLine.getPerioddetailid();
            }
            basMaterielData.mUnfinishedrebateqty = orderLine.getUnfinishedrebateqty();

            // For plan-order lines SalePrice and SmallPrice repeat the mBasPrice and mSmalPrice
            // formulas, so small pack yhPrice 2.5 with ConFactor 12 again gives 30 and 2.5.
            if (basMaterielData.IsPLANOrder == 1) { // 如果为计划订单
                basMaterielData.SalePrice = basMaterielData.isSmall == 1 ? basMaterielData.yhPrice
                        * basMaterielData.ConFactor : basMaterielData.yhPrice; // 零售价格？
                // 小包装价格
                basMaterielData.SmallPrice = basMaterielData.isSmall == 1 ? basMaterielData.yhPrice
                        : basMaterielData.yhPrice / basMaterielData.ConFactor;
            }
        }

        return basMaterielData;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1216 with OK hands the chosen goods map upward and closes this page; 711 with code
        // 99 reloads from page 1; every call also reaches the superclass.
        if (requestCode == 1216 && resultCode == Activity.RESULT_OK) {
            // The goods map returned as mBuyData is passed on unchanged under the key objs to
            // whoever opened this fragment.
            HashMap buyData = (HashMap) data.getSerializableExtra("mBuyData");
            Intent bakDataCom = new Intent();
            bakDataCom.putExtra("objs", buyData);
            finishFragmentWhitReslut(Activity.RESULT_OK, bakDataCom);
        } else if (requestCode == 711 && resultCode == 99) {
            // Rows are cleared and page 1 is fetched again without a progress indicator.
            if (showData != null) {
                showData.clear();
            }
            if (adapter != null)
                adapter.notifyDataSetChanged();
            pageIndex = 1;
            initData(false);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
