/*
 * Shows a paged, filterable list of delivery records for barcode management, loaded from the
 * report download API. The keyword, start date and end date in the header and the pull-down drawer
 * are read by initData, sent with the current pageIndex, and the returned rows are appended to
 * allOrderList, which OrderAdapter shares. Each fresh query (refresh, clear, reset, confirm,
 * returning from the keyword or detail screen) first clears the list and sets pageIndex back to 1.
 * Scrolling to the bottom fetches the next page. The three quick-range chips and the date pickers
 * rewrite the date fields, and the next query uses the new range.
 */
package com.miterex.dms.ui.activity.psgl;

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
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BarCodeDeliveryModel;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.psgl.PsglOrderData;
import com.miterex.dms.ui.activity.common.KeySearchMain;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.widget.VerticalDrawerLayout;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.Utils;
import com.miterex.framework.core.AppR;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Hosted by manageActivity through BaseFragment. The header, the filter drawer and the list all
 * live under the one cached root view.
 */
public class BarCodeManage extends BaseFragment {
    private VerticalDrawerLayout drawerLayout;
    private View root;
    private TextView tvKey, tvCz, tvSure, tvStartTime, tvEndTime;
    private ImageView ivClear;
    private LinearLayout llFilter;
    private ListView lv;
    private View emptyView, footView;
    private SwipeRefreshLayout swipe;
    /**
     * The most recent parsed response. The scroll listener reads the first row of its Table to
     * decide whether to request another page.
     */
    private BarCodeDeliveryModel mDeliveryModel;
    /**
     * One-based page number sent as PageIndex. Every fresh query resets it to 1, and each
     * load-more adds one. For example, two bottom scrolls after a refresh send page 3.
     */
    private int pageIndex = 1;
    /**
     * This same list instance is handed to OrderAdapter, so clearing or appending here changes
     * what the adapter shows once it is notified.
     */
    private List<PsglOrderData> allOrderList;
    private String[] dateStrArray;

    public BarCodeManage() {

        setPageName(getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated root is kept across view re-creation. A reused root is detached from its
        // old parent first, because Android throws if a view that still has a parent is added to
        // another one.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.barcode_manage_main, null);
        } else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        // An empty click listener makes the root clickable, so taps on blank areas are consumed
        // here instead of reaching views underneath.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        setBtnBack(root);
        ((TextView) root.findViewById(R.id.txtTop)).setText(R.string.tmgz);

        // The list is recreated on each onCreateView. Any adapter attached earlier still points at
        // the previous list until fresh is called.
        allOrderList = new ArrayList<>();
        dateStrArray = new String[]{getResources().getString(R.string.dgorder_date1),
                getResources().getString(R.string.dgorder_date2),
                getResources().getString(R.string.dgorder_date3)};
        // Sets up the three quick-range chips rlDate1..rlDate3, with only the second one selected.
        // Its tag holds the selected flag, and setState draws it to match the default
        // last-seven-days range set in initView.
        for (int i = 0; i < 3; i++) {
            View view = root.findViewById(AppR.getId("rlDate" + (i + 1)));
            if (i == 1) {
                view.setTag(true);
            } else {
                view.setTag(false);
            }
            view.setOnClickListener(listen1);
            setState(view, (boolean) view.getTag(), 2);
        }
        // Order matters: initData reads tvKey and the date fields, which initView must find and
        // fill first. The listeners are attached afterwards.
        initView();
        initData(true);
        listener();
        return root;
    }

    /**
     * 初始化试图
     */
    private void initView() {
        tvKey = (TextView) root.findViewById(R.id.tvKey);
        ivClear = (ImageView) root.findViewById(R.id.ivClear);
        llFilter = (LinearLayout) root.findViewById(R.id.llFilter);
        drawerLayout = (VerticalDrawerLayout) root.findViewById(R.id.drawerlayout);
        tvStartTime = (TextView) root.findViewById(R.id.tvStartDate);
        tvEndTime = (TextView) root.findViewById(R.id.tvEndDate);
        // The default range is today minus six days through today, seven calendar days inclusive.
        // For example, if today is the 10th, the range is the 4th to the 10th.
        tvStartTime.setText(DateUtil.getDateStr(DateUtil.addDay(new Date(), -6), "yyyy-MM-dd"));
        tvEndTime.setText(DateUtil.getDateStr("yyyy-MM-dd"));
        tvCz = (TextView) root.findViewById(R.id.reset);
        tvSure = (TextView) root.findViewById(R.id.sure);

        swipe = (SwipeRefreshLayout) root.findViewById(R.id.swipe);
        lv = (ListView) root.findViewById(R.id.lv);
        emptyView = root.findViewById(R.id.empty);
        footView = root.findViewById(R.id.footView);
    }

    /**
     * 加载数据
     *
     * @param isProcess
     */
    private void initData(boolean isProcess) {
        // Builds a request from the current header state. An empty keyword is sent as an empty
        // DeliveryCode, and the dates go as the yyyy-MM-dd text shown in the fields.
        String code = tvKey.getText().toString();
        String startTime = tvStartTime.getText().toString();
        String endTime = tvEndTime.getText().toString();
        String apiUrl = DMSGlobalService.getAPIDownLoadReport(manageActivity);
        BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(
                new TableModel[]{
                        new TableModel("TMS_Delivery_AppSaoMiao20")
                                .addParams("DeliveryCode", code)
                                .addParams("FTime", startTime)
                                .addParams("ETime", endTime)
                                .addParams("PageIndex", pageIndex)
                }
        );

        Gson gson = new GsonBuilder().create();
        String paramBody = gson.toJson(baseReqModel);
        Log.i("ok", "body：" + paramBody);
        DMSAsynTask task = DMSAsynTask.create(getActivity());
        // isProcess controls whether the task shows its progress indicator. Pull-to-refresh and
        // load-more pass false, because they have their own indicators.
        task.setShow(isProcess);
        task.addLoginComm().setParameter(apiUrl).setParameterBody(paramBody).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void doInBackground(DataResult dr) {

            }

            @Override
            public void processing(DataResult dr) {

                // Runs for every response, success or failure, so the drawer closes and the footer
                // hides even when only a toast follows.
                if (drawerLayout != null) {
                    drawerLayout.closeDrawer();
                }
                // Hiding the footer here also releases the load-more guard in the scroll listener,
                // which refuses to start while the footer is visible.
                footView.setVisibility(View.GONE);
                // The result is checked at three levels: dr.isResult, dr.isResult2 and the parsed
                // ev.isResult. The first two failures toast dr.getInfo() and the last one toasts
                // the server's error message.
                if (dr.isResult()) {
                    Type type = new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType();
                    DMSGlobalService.jsonToObj(dr, type);
                    BaseResModel<BaseModel> ev = (BaseResModel<BaseModel>) dr.getDatas();
                    if (dr.isResult2()) {
                        if (ev.isResult()) {
                            mDeliveryModel = ev.getData().getTMS_Delivery_AppSaoMiao20();
                            if (mDeliveryModel != null && mDeliveryModel.Table1 != null) {
                                // Rows are appended, not replaced, so pages build up. For example,
                                // page 1 with 20 rows followed by page 2 with 15 leaves 35 rows.
                                // Callers clear the list before a new query.
                                allOrderList.addAll(mDeliveryModel.Table1);
                            }
                            if (allOrderList != null && allOrderList.size() > 0) {
                                lv.setVisibility(View.VISIBLE);
                                emptyView.setVisibility(View.GONE);
                                // The adapter is created once. Later responses pass the same list
                                // through fresh, which calls notifyDataSetChanged.
                                if (lv.getAdapter() == null) {
                                    lv.setAdapter(new OrderAdapter(allOrderList));
                                } else {
                                    ((OrderAdapter) lv.getAdapter()).fresh(allOrderList);
                                }
                            } else {
                                lv.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            DialogUtil.showToast(ev.getErrorMsg());
                        }
                    } else {
                        DialogUtil.showToast(dr.getInfo());
                    }
                } else {
                    DialogUtil.showToast(dr.getInfo());
                }
            }
        }).execute("");
    }

    /**
     * 监听事件
     */
    private void listener() {
        swipe.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipe.setColorSchemeResources(R.color.refresh_color1, R.color.refresh_color2, R.color.refresh_color3);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clears the old rows and notifies the adapter before reloading, so the ListView's
                // item count matches the adapter until the response arrives.
                if (allOrderList != null) {
                    allOrderList.clear();
                    notifyOrdersCleared();
                }
                pageIndex = 1;
                initData(false);

                // The spinner is stopped after a fixed 1.5 seconds, whether or not the request has
                // finished by then.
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
                //访问关键词页面
                KeySearchMain keySearchMain = new KeySearchMain();
                Bundle bundle = new Bundle();
                bundle.putString("keyValue", StrUtil.nullToStr(tvKey.getText()));
                bundle.putString("moduleId", "tmgz");
                // The keyword is edited on KeySearchMain. Its answer comes back in
                // onActivityResult under request code 1001.
                openPageForResult(keySearchMain, bundle, 1001);
            }
        });

        // Clearing the keyword starts a new query from page 1 with the dialog shown. The date
        // range is kept.
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvKey.setText("");
                ivClear.setVisibility(View.GONE);
                pageIndex = 1;
                if (allOrderList != null) {
                    allOrderList.clear();
                    notifyOrdersCleared();
                }
                initData(true);
            }
        });

        // Toggles the vertical filter drawer. back() also closes it when it is open.
        llFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerLayout.isDrawerOpen()) {
                    drawerLayout.closeDrawer();
                } else {
                    drawerLayout.openDrawerView();
                }
            }
        });

        tvStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking a start date only updates the text and deselects all quick-range chips,
                // because a hand-picked range no longer matches any of them. The query runs when
                // the user confirms.
                TimePickerView pvTime = new TimePickerBuilder(manageActivity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        String startDate = DateUtil.getDateStr(date, "yyyy-MM-dd");
                        String endDate = tvEndTime.getText().toString();
                        tvStartTime.setText(startDate);
                        for (int i = 0; i < 3; i++) {
                            View view = root.findViewById(AppR.getId("rlDate" + (i + 1)));
                            view.setTag(false);
                            setState(view, (boolean) view.getTag(), 2);
                        }
                    }
                }).build();
                // The picker opens at the date currently shown. The text is parsed back with the
                // same yyyy-MM-dd pattern it was written with.
                pvTime.setDate(DateUtil.dateToCalendar(DateUtil.getDate(tvStartTime.getText().toString(), "yyyy-MM-dd")));
                pvTime.show();
            }
        });

        tvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the start picker, but writes the end date field. Neither picker checks
                // the new date against the other bound.
                TimePickerView pvTime = new TimePickerBuilder(manageActivity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        String startDate = tvStartTime.getText().toString();
                        String endDate = DateUtil.getDateStr(date, "yyyy-MM-dd");
                        tvEndTime.setText(endDate);
                        for (int i = 0; i < 3; i++) {
                            View view = root.findViewById(AppR.getId("rlDate" + (i + 1)));
                            view.setTag(false);
                            setState(view, (boolean) view.getTag(), 2);
                        }
                    }
                }).build();
                pvTime.setDate(DateUtil.dateToCalendar(DateUtil.getDate(tvEndTime.getText().toString(), "yyyy-MM-dd")));
                pvTime.show();
            }
        });

        // Reset restores every default from onCreateView and initView: empty keyword, second chip
        // selected, and the seven-day range. It then reloads from page 1.
        tvCz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawer();
                tvKey.setText("");
                ivClear.setVisibility(View.GONE);
                for (int i = 0; i < 3; i++) {
                    View view = root.findViewById(AppR.getId("rlDate" + (i + 1)));
                    if (i == 1) {
                        view.setTag(true);
                    } else {
                        view.setTag(false);
                    }
                    setState(view, (boolean) view.getTag(), 2);
                }
                tvStartTime.setText(DateUtil.getDateStr(DateUtil.addDay(new Date(), -6), "yyyy-MM-dd"));
                tvEndTime.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                pageIndex = 1;
                if (allOrderList != null) {
                    allOrderList.clear();
                    notifyOrdersCleared();
                }
                initData(true);
            }
        });

        // Confirm closes the drawer and queries with whatever keyword and dates are showing,
        // starting again from page 1.
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawer();
                pageIndex = 1;
                if (allOrderList != null) {
                    allOrderList.clear();
                    notifyOrdersCleared();
                }
                initData(true);
            }
        });

        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            // Load-more starts only when no load is running (footer hidden), the list is
            // non-empty, the last row is visible, and the first Table row of the last response has
            // IsLastPage equal to 1.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 滚动到底部
                if (footView.getVisibility() != View.VISIBLE && lv.getCount() != 0 && lv.getLastVisiblePosition() >= lv.getCount() - 1) {
                    // 判断是否要上拉加载更多
                    if (mDeliveryModel != null && mDeliveryModel.Table != null && mDeliveryModel.Table.get(0).IsLastPage == 1) {
                        // The visible footer blocks repeated triggers while scrolling continues.
                        // processing hides it again when the page arrives.
                        footView.setVisibility(View.VISIBLE);
                        pageIndex += 1;
                        lv.setSelection(lv.getCount());
                        initData(false);
                    }
                }
            }
        });

        // Opens PsOrderDetail for the tapped row with its sales order and delivery IDs. A
        // RESULT_OK return under code 914 reloads the list.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PsOrderDetail psOrderDetail = new PsOrderDetail();
                Bundle bundle = new Bundle();
                bundle.putString("SaleOrderID", allOrderList.get(position).getSalesOrderID());
                bundle.putString("DeliveryID", allOrderList.get(position).getDeliveryID());
                openPageForResult(psOrderDetail, bundle, 914);
            }
        });
    }

    /**
     * Does nothing before the first response has attached an adapter. Otherwise it points the
     * adapter at allOrderList and redraws, which keeps the ListView's count in step after a clear.
     */
    private void notifyOrdersCleared() {
        if (lv != null && lv.getAdapter() != null) {
            ((OrderAdapter) lv.getAdapter()).fresh(allOrderList);
        }
    }

    /**
     * 监听事件2
     */
    private View.OnClickListener listen1 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Flips the tapped chip's own flag, then forces every other chip off, so at most one
            // chip is selected. The tapped chip's range is written to the date fields even when
            // the tap turns it off.
            boolean flag = !(boolean) v.getTag();
            v.setTag(flag);
            setState(v, flag, 2);
            for (int i = 0; i < 3; i++) {
                View view = root.findViewById(AppR.getId("rlDate" + (i + 1)));
                if (v.getId() != view.getId()) {
                    view.setTag(false);
                    setState(view, false, 2);
                } else {
                    // Chip 1 sets today to today. Chip 2 sets today minus 6 to today (7 days).
                    // Chip 3 sets today minus 29 to today (30 days). No query is sent here.
                    if (i == 0) {
                        String startTime = DateUtil.getDateStr("yyyy-MM-dd");
                        String endTime = DateUtil.getDateStr("yyyy-MM-dd");
                        tvStartTime.setText(startTime);
                        tvEndTime.setText(endTime);
                    } else if (i == 1) {
                        String startTime = DateUtil.getDateStr(DateUtil.addDay(new Date(), -6), "yyyy-MM-dd");
                        String endTime = DateUtil.getDateStr("yyyy-MM-dd");
                        tvStartTime.setText(startTime);
                        tvEndTime.setText(endTime);
                    } else if (i == 2) {
                        String startTime = DateUtil.getDateStr(DateUtil.addDay(new Date(), -29), "yyyy-MM-dd");
                        String endTime = DateUtil.getDateStr("yyyy-MM-dd");
                        tvStartTime.setText(startTime);
                        tvEndTime.setText(endTime);
                    }
                }
            }
        }
    };

    /**
     * 设置点击效果
     *
     * @param v
     * @param b
     * @param type
     */
    private void setState(View v, boolean b, int type) {
        // The chip's label is found by the view tag "text". When selected it gets white text on
        // shape_filter_round2, and otherwise color_text_describe text on shape_filter_round3.
        TextView tv = (TextView) v.findViewWithTag("text");
        if (b) {
            tv.setTextColor(getResources().getColor(R.color.white));
            if (type == 1) {
                tv.setBackgroundResource(R.drawable.shape_filter_round2);
            } else {
                tv.setBackgroundResource(R.drawable.shape_filter_round2);
            }
        } else {
            tv.setTextColor(getResources().getColor(R.color.color_text_describe));
            if (type == 1) {
                tv.setBackgroundResource(R.drawable.shape_filter_round3);
            } else {
                tv.setBackgroundResource(R.drawable.shape_filter_round3);
            }
        }
    }

    @Override
    public void back() {
        // With the filter drawer open, back closes it instead of leaving the page.
        if (drawerLayout.isDrawerOpen()) {
            drawerLayout.closeDrawer();
        } else {
            super.back();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both recognised results restart the list from page 1. Code 1001 must come back with
        // result code 100 to be applied, and it shows the clear icon only for a non-empty keyword.
        if (requestCode == 914 && resultCode == Activity.RESULT_OK) {
            pageIndex = 1;
            if (allOrderList != null) {
                allOrderList.clear();
                notifyOrdersCleared();
            }
            initData(true);
        } else if (requestCode == 1001 && resultCode == 100) {
            String key = data.getStringExtra("keyValue");
            tvKey.setText(StrUtil.nullToStr(key));
            if (!TextUtils.isEmpty(key)) {
                ivClear.setVisibility(View.VISIBLE);
            } else {
                ivClear.setVisibility(View.GONE);
            }
            pageIndex = 1;
            if (allOrderList != null) {
                allOrderList.clear();
                notifyOrdersCleared();
            }
            initData(true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Applies status bar mode 1 once the hosting activity exists. onDestroyView applies mode 2
        // when this view goes away.
        Utils.initStatusBar(manageActivity, 1, false);
    }

    @Override
    public void onDestroyView() {
        Utils.initStatusBar(manageActivity, 2, false);
        super.onDestroyView();
    }

    /**
     * Adapter over the fragment's order list. Because it holds the same list reference, a clear or
     * append needs fresh or notifyDataSetChanged before the ListView lays out again.
     */
    private class OrderAdapter extends BaseAdapter {

        private List<PsglOrderData> datas;

        public OrderAdapter(List<PsglOrderData> datas) {

            this.datas = datas;
        }

        /**
         * 刷新adapter
         *
         * @param datas
         */
        public void fresh(List<PsglOrderData> datas) {
            // Replaces the backing reference and redraws. The callers here always pass
            // allOrderList.
            this.datas = datas;
            notifyDataSetChanged();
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
            // The row position doubles as the item id, so ids aren't stable across refreshes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            OrderViewHolder holder = null;
            // Uses the view-holder pattern: child views are looked up once per inflated row and
            // kept in the tag, so recycled rows skip the findViewById calls.
            if (convertView == null) {
                convertView = View.inflate(manageActivity, R.layout.barcode_manage_list_item, null);
                holder = new OrderViewHolder();
                holder.tvCustName = (TextView) convertView.findViewById(R.id.tvCustName);
                holder.tvOrderNo = (TextView) convertView.findViewById(R.id.tvOrderNo);
                holder.ivOrderState = (ImageView) convertView.findViewById(R.id.ivOrderState);
                holder.ivCustIcon = (ImageView) convertView.findViewById(R.id.ivCustIcon);
                holder.tvDeliveryNo = (TextView) convertView.findViewById(R.id.tvDeliveryNo);
                holder.tvMaterNum = (TextView) convertView.findViewById(R.id.tvMaterNum);
                holder.tvBarCodeNum = (TextView) convertView.findViewById(R.id.tvBarCodeNum);
                holder.tvOrderUser = (TextView) convertView.findViewById(R.id.tvOrderUser);
                holder.tvOrderDate = (TextView) convertView.findViewById(R.id.tvOrderDate);
                convertView.setTag(holder);
            } else {
                holder = (OrderViewHolder) convertView.getTag();
            }
            // Each field shows "" through nullToStr when it is missing. The customer image loads
            // from the image base path plus BigIcon, with a placeholder until it arrives.
            PsglOrderData orderModel = datas.get(position);
            holder.tvCustName.setText(StrUtil.nullToStr(orderModel.getName()));
            holder.tvOrderNo.setText(StrUtil.nullToStr(orderModel.getOrderNo()));
            holder.ivOrderState.setVisibility(View.VISIBLE);
            // Status codes "0" and "9" share the invalid icon, and "3" and "4" share the delivery
            // icon. "1" shows the save icon and "2" the audit icon.
            switch (orderModel.getStatus()) {
                case "0":
                    holder.ivOrderState.setImageResource(R.drawable.icon_state_invalid);
                    break;
                case "1":
                    holder.ivOrderState.setImageResource(R.drawable.icon_state_save);
                    break;
                case "2":
                    holder.ivOrderState.setImageResource(R.drawable.icon_state_audit);
                    break;
                case "3":
                    holder.ivOrderState.setImageResource(R.drawable.icon_state_delivery);
                    break;
                case "4":
                    holder.ivOrderState.setImageResource(R.drawable.icon_state_delivery);
                    break;
                case "9":
                    holder.ivOrderState.setImageResource(R.drawable.icon_state_invalid);
                    break;
            }
            //图片
            DMSImg.create().loadImage(manageActivity, holder.ivCustIcon, R.drawable.tupian, DMSImg.getImgUrlPath(), orderModel.getBigIcon());
            holder.tvDeliveryNo.setText(StrUtil.nullToStr(orderModel.getDeliveryCode()));
            holder.tvMaterNum.setText(StrUtil.nullToStr(orderModel.barcodepnums));
            holder.tvBarCodeNum.setText(StrUtil.nullToStr(orderModel.getSumBarCode()));
            holder.tvOrderUser.setText(StrUtil.nullToStr(orderModel.createduser));
            holder.tvOrderDate.setText(StrUtil.nullToStr(orderModel.createtime));
            return convertView;
        }

    }

    /**
     * Caches the child views of one list row so getView can refill it without looking them up
     * again.
     */
    private class OrderViewHolder {
        TextView tvCustName;
        TextView tvOrderNo;
        ImageView ivOrderState;
        ImageView ivCustIcon;
        TextView tvDeliveryNo;
        TextView tvMaterNum;
        TextView tvBarCodeNum;
        TextView tvOrderUser;
        TextView tvOrderDate;
    }

}
