/*
 * Shows a bill detail screen: totals from a head table and a list of detail rows, both fetched
 * from a report API and filtered by a date range and a payment status chosen in a vertical drawer.
 * onCreateView binds the views, builds the filter chips, loads once and then wires the listeners,
 * in that order, because each step reads views or state set by the one before. The filter state
 * lives in the start and end date TextViews and in mStatus, and initData reads them each time it
 * runs. Results land in headList and detailList, which the totals and the inner adapter read.
 */
package com.miterex.dms.ui.activity.skdd;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BillDetailModel;
import com.miterex.dms.model.BillHeadModel;
import com.miterex.dms.model.OrderPayListModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.widget.VerticalDrawerLayout;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.AppR;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.util.Date;
import java.util.List;

/**
 * The root view is kept in a field and reused across onCreateView calls, so the fields below keep
 * their values when the view is re-created.
 */
public class BillDetail extends BaseFragment {
    private TextView tvAllYs;
    private TextView tvAllSs;
    private TextView tvCurCheckCost;
    private VerticalDrawerLayout drawerLayout;
    private SwipeRefreshLayout swipe;
    private ListView lvContent;
    private View emptyView;
    private ImageView ivFilter;
    private TextView tvStartTime;
    private TextView tvEndTime;
    private TextView tvCancel;
    private TextView tvSure;

    private View root;

    /**
     * Filled from the response's Table and Table1. Both are left as they were when a response
     * carries no Order_Pay_List.
     */
    private List<BillHeadModel> headList;
    private List<BillDetailModel> detailList;
    /**
     * The loops below look up exactly this many views, named date_select1..n and type_select1..n,
     * so these counts must match the layout.
     */
    private int MaxDateNum = 3;//时间筛选个数
    private int MaxTypeNum = 4;//类型筛选个数

    /**
     * An empty string means no status filter; the type chips otherwise set "3", "2" or "1".
     */
    private String mStatus;//筛选需要的状态参数

    /**
     * The page name comes from the runtime class's simple name, so a subclass passes its own name.
     */
    public BillDetail() {
        setPageName(getClass().getSimpleName());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //获取主页页面的根布局
        if (root == null) root = View.inflate(manageActivity, R.layout.billdetail_main, null);
        else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        // Setting a click listener makes the root clickable, so taps on empty areas are consumed
        // instead of reaching the views behind the fragment.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        setBtnBack(root);
        TextView txtTop = root.findViewById(R.id.txtTop);
        txtTop.setText(R.string.zdmx);

        ivFilter = root.findViewById(R.id.right);
        ivFilter.setVisibility(View.VISIBLE);
        ivFilter.setImageResource(R.drawable.shaixuan_white);

        mStatus = "";

        // Order matters. initView binds tvStartTime and the other fields that initFilter writes,
        // initFilter sets the chip tags, dates and mStatus that initData reads, and listener needs
        // the bound views.
        initView();
        initFilter();
        initData(true);
        listener();

        return root;
    }

    private View.OnClickListener typeListen = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tap always selects the chip, so one chip stays selected and matches mStatus.
            boolean tag = true;
            v.setTag(tag);
            setState(v, tag, 2);
            // Chip position maps to the PayeeStatus sent to the server: chip 1 sends an empty
            // value, chip 2 sends "3", chip 3 sends "2" and chip 4 sends "1". These are the same
            // codes the adapter turns into status icons. Every other chip is cleared, and the new
            // value takes effect only on the next initData.
            for (int i = 0; i < MaxTypeNum; i++) {
                View view = root.findViewById(AppR.getId("type_select" + (i + 1)));
                if (v.getId() != view.getId()) {
                    view.setTag(false);
                    setState(view, false, 2);
                } else {
                    if (i == 0) {
                        mStatus = "";
                    } else if (i == 1) {
                        mStatus = "3";
                    } else if (i == 2) {
                        mStatus = "2";
                    } else if (i == 3) {
                        mStatus = "1";
                    }
                }
            }
        }
    };

    private View.OnClickListener dateListen = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The cast needs initFilter to have set a Boolean tag on every date chip first; a null
            // tag would fail unboxing.
            boolean tag = (boolean) v.getTag();
            tag = !tag;
            v.setTag(tag);
            setState(v, tag, 2);
            // For the tapped chip, the end date becomes today and the start date is moved back.
            // For example, the week chip subtracts 6 days, so a start of day 4 and an end of day
            // 10 cover seven days counting both ends. The month chip subtracts 29 and so covers
            // thirty days.
            for (int i = 0; i < MaxDateNum; i++) {
                View view = root.findViewById(AppR.getId("date_select" + (i + 1)));
                if (v.getId() != view.getId()) {
                    view.setTag(false);
                    setState(view, false, 2);
                } else {
                    tvEndTime.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                    if (i == 0) {//today
                        tvStartTime.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                    } else if (i == 1) {//week
                        tvStartTime.setText(DateUtil.getDateStr(DateUtil.addDay(new Date(), -6), "yyyy-MM-dd"));
                    } else if (i == 2) {//month
                        tvStartTime.setText(DateUtil.getDateStr(DateUtil.addDay(new Date(), -29), "yyyy-MM-dd"));
                    }
                }
            }
        }
    };

    /**
     * Resets the drawer to its defaults. The first date chip (today to today) and the first type
     * chip (all statuses) are selected, the rest are cleared, and every chip gets its listener.
     * The reset button reuses this method; it changes only the filter and does not reload the
     * list.
     */
    private void initFilter() {
        for (int i = 0; i < MaxDateNum; i++) {
            View view = root.findViewById(AppR.getId("date_select" + (i + 1)));
            if (i == 0) {
                view.setTag(true);
            } else {
                view.setTag(false);
            }
            setState(view, (boolean) view.getTag(), 2);
            view.setOnClickListener(dateListen);
        }
        tvStartTime.setText(DateUtil.getDateStr("yyyy-MM-dd"));
        tvEndTime.setText(DateUtil.getDateStr("yyyy-MM-dd"));

        mStatus = "";
        for (int i = 0; i < MaxTypeNum; i++) {
            View view = root.findViewById(AppR.getId("type_select" + (i + 1)));
            if (i == 0) {
                view.setTag(true);
            } else {
                view.setTag(false);
            }
            setState(view, (boolean) view.getTag(), 2);
            view.setOnClickListener(typeListen);
        }
    }

    /**
     * Binds views only; every other method assumes these fields are set.
     */
    private void initView() {
        tvAllYs = root.findViewById(R.id.tvAllYs);
        tvAllSs = root.findViewById(R.id.tvAllSs);
        tvCurCheckCost = root.findViewById(R.id.tvCurCheckCost);
        drawerLayout = root.findViewById(R.id.drawerlayout);
        swipe = root.findViewById(R.id.swipe);
        lvContent = root.findViewById(R.id.lvContent);
        emptyView = root.findViewById(R.id.empty);
        tvStartTime = root.findViewById(R.id.tvStartTime);
        tvEndTime = root.findViewById(R.id.tvEndTime);
        tvCancel = root.findViewById(R.id.tvCz);
        tvSure = root.findViewById(R.id.tvSure);
    }

    /**
     * Sends one Order_Pay_List table request that carries the current status and the date texts,
     * then updates the totals and the list in the callback. isShow goes to the task's setShow:
     * pull-to-refresh passes false, while the first load and the confirm button pass true.
     */
    private void initData(boolean isShow) {
        String fttime = StrUtil.nullToStr(tvStartTime.getText().toString());
        String endtime = StrUtil.nullToStr(tvEndTime.getText().toString());

        String api = DMSGlobalService.getAPIDownLoadReport(manageActivity);
        TableModel tableModel = new TableModel("Order_Pay_List")
                .addParams("PayeeStatus", mStatus)
                .addParams("fttime", fttime)
                .addParams("endtime", endtime);
        BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{tableModel});
        Gson gson = new GsonBuilder().create();
        // The whole request model is serialized to JSON as the body, and the same string is
        // written to the log under the tag "ok".
        String param = gson.toJson(reqModel);
        Log.i("ok", "body:" + param);
        DMSAsynTask task = DMSAsynTask.create(getActivity());
        task.setShow(isShow);
        task.addLoginComm().setParameter(api).setParameterBody(param).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void processing(DataResult dataResult) {
                // The drawer is closed on every outcome, success or failure.
                if (drawerLayout != null) {
                    drawerLayout.closeDrawer();
                }
                // Three checks run in turn, each with its own toast on failure: first the
                // transport result, then isResult2 after parsing, and finally the server's own
                // result flag with its error text.
                if (dataResult.isResult()) {
                    DMSGlobalService.jsonToObj(dataResult, new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType());
                    BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) dataResult.getDatas();
                    if (dataResult.isResult2()) {
                        if (resModel.isResult()) {
                            OrderPayListModel model = resModel.getData().getOrder_Pay_List();
                            if (model != null) {
                                headList = model.Table;
                                detailList = model.Table1;
                            }
                            // Totals come only from the first head row. An empty value shows
                            // ¥0.00, and any other value is formatted by num2thousand00. With no
                            // head rows, the totals keep their previous text.
                            if (headList != null && headList.size() > 0) {
                                if (TextUtils.isEmpty(headList.get(0).NoCheckCost)) {
                                    tvAllYs.setText("¥0.00");
                                } else {
                                    tvAllYs.setText("¥" + StrUtil.num2thousand00(headList.get(0).NoCheckCost));
                                }
                                if (TextUtils.isEmpty(headList.get(0).CheckCost)) {
                                    tvAllSs.setText("¥0.00");
                                } else {
                                    tvAllSs.setText("¥" + StrUtil.num2thousand00(headList.get(0).CheckCost));
                                }
                                // The unaudited part is shown only when it is non-empty, formatted
                                // with the pattern 0.00. Otherwise it is hidden, so an old figure
                                // does not stay on screen.
                                if (headList.get(0).CurCheckCost != null && headList.get(0).CurCheckCost.length() > 0) {
                                    tvCurCheckCost.setVisibility(View.VISIBLE);
                                    tvCurCheckCost.setText("(其中财务未审:¥" + StrUtil.formatDoubleStr(headList.get(0).CurCheckCost, "0.00") + ")");
                                } else {
                                    tvCurCheckCost.setVisibility(View.GONE);
                                }
                            }
                            // A new adapter is set on each successful load. It reads detailList
                            // directly, so it shows whatever that field holds.
                            if (detailList != null && detailList.size() > 0) {
                                lvContent.setVisibility(View.VISIBLE);
                                MyAdapter adapter = new MyAdapter();
                                lvContent.setAdapter(adapter);
                                emptyView.setVisibility(View.GONE);
                            } else {
                                lvContent.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                            }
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

            @Override
            public void doInBackground(DataResult dataResult) {

            }
        }).execute("");
    }

    /**
     * Highlights a chip when tag is true (white text on the round2 shape) and dims it otherwise
     * (describe colour on the round3 shape). The chip must contain a TextView whose tag is the
     * string "text", or tv is null.
     */
    private void setState(View view, boolean tag, int type) {
        TextView tv = (TextView) view.findViewWithTag("text");
        if (tag) {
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


    private void listener() {
        swipe.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipe.setColorSchemeResources(R.color.refresh_color1, R.color.refresh_color2,
                R.color.refresh_color3);
        // The spinner is stopped after a fixed 1500 ms, whether or not the request started by
        // initData(false) has returned.
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipe.setRefreshing(false);
                    }
                }, 1500);
            }
        });

        ivFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The filter icon toggles the drawer open or closed.
                if (drawerLayout.isDrawerOpen()) {
                    drawerLayout.closeDrawer();
                } else {
                    drawerLayout.openDrawerView();
                }
            }
        });

        tvStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on the date currently shown. Picking a start date clears every
                // date chip, because the range is now custom.
                TimePickerView pvTime = new TimePickerBuilder(manageActivity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        tvStartTime.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                        for (int i = 0; i < MaxDateNum; i++) {
                            View view = root.findViewById(AppR.getId("date_select" + (i + 1)));
                            view.setTag(false);
                            setState(view, false, 2);
                        }
                    }
                }).build();
                pvTime.setDate(DateUtil.dateToCalendar(DateUtil.getDate(tvStartTime.getText().toString(), "yyyy-MM-dd")));
                pvTime.show();
            }
        });
        tvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as the start picker: a picked end date clears every date chip.
                TimePickerView pvTime = new TimePickerBuilder(manageActivity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        tvEndTime.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                        for (int i = 0; i < MaxDateNum; i++) {
                            View view = root.findViewById(AppR.getId("date_select" + (i + 1)));
                            view.setTag(false);
                            setState(view, false, 2);
                        }
                    }
                }).build();
                pvTime.setDate(DateUtil.dateToCalendar(DateUtil.getDate(tvEndTime.getText().toString(), "yyyy-MM-dd")));
                pvTime.show();
            }
        });
        // Reset only restores the defaults; the list reloads when the user confirms.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initFilter();
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm closes the drawer and reloads with the current filter, using the visible
                // task flag.
                if (drawerLayout != null) {
                    drawerLayout.closeDrawer();
                }
                initData(true);
            }
        });
        // Row taps are accepted but do nothing.
        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });

    }

    /**
     * Back closes an open drawer first and leaves the page only when the drawer is already closed.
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
     * Rows come straight from detailList on each call, and the position serves as the item id.
     */
    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return detailList.size();
        }

        @Override
        public Object getItem(int position) {
            return detailList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled. The ViewHolder is stored as the row's tag on first inflation, so
            // findViewById runs only once per row view.
            if (convertView == null) {
                convertView = View.inflate(manageActivity, R.layout.billdetail_list_item, null);
                holder = new ViewHolder();

                holder.tvYwdh = (TextView) convertView.findViewById(R.id.ywdh);
                holder.tvYsdh = (TextView) convertView.findViewById(R.id.ysdh);
                holder.ivStatus = (ImageView) convertView.findViewById(R.id.ivStatus);
                holder.ivIocn = (ImageView) convertView.findViewById(R.id.ivIcon);
                holder.tvCustomer = (TextView) convertView.findViewById(R.id.tvCustomer);
                holder.tvNum = (TextView) convertView.findViewById(R.id.tvNum);
                holder.tvType = (TextView) convertView.findViewById(R.id.tvType);
                holder.tvOrderDate = (TextView) convertView.findViewById(R.id.tvOrderDate);
                holder.tvOrderType = (TextView) convertView.findViewById(R.id.tvOrderType);
                holder.tvYs = (TextView) convertView.findViewById(R.id.tvYs);
                holder.tvSs = (TextView) convertView.findViewById(R.id.tvSs);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            BillDetailModel model = detailList.get(position);
            holder.tvYwdh.setText(StrUtil.nullToStr(model.OrderNo));
            holder.tvYsdh.setText(StrUtil.nullToStr(model.ARAPCode));
            // Status codes 1, 2 and 3 pick the icon; they match the values typeListen sends as
            // PayeeStatus.
            if ("1".equals(model.PayeeStatus)) {
                holder.ivStatus.setImageResource(R.drawable.icon_state_wjq);
            } else if ("2".equals(model.PayeeStatus)) {
                holder.ivStatus.setImageResource(R.drawable.icon_state_bfjq);
            } else if ("3".equals(model.PayeeStatus)) {
                holder.ivStatus.setImageResource(R.drawable.icon_state_yjq);
            }
            // The icon is requested using the image base path plus BigIcon, with R.drawable.tupian
            // passed as the default resource.
            DMSImg.create().loadImage(manageActivity, holder.ivIocn, R.drawable.tupian, DMSImg.getImgUrlPath(), model.BigIcon);
            holder.tvCustomer.setText(StrUtil.nullToStr(model.custobjectname));
            holder.tvNum.setText(StrUtil.nullToStr(model.qty));
            holder.tvType.setText(StrUtil.nullToStr(model.ProdSum));
            holder.tvOrderDate.setText(StrUtil.nullToStr(model.orderdate));
            holder.tvOrderType.setText(StrUtil.nullToStr(model.SaleSourceName));
            // Row amounts are shown with a ¥ prefix as received, without the thousand grouping
            // used for the totals.
            holder.tvYs.setText("¥" + StrUtil.nullToStr(model.NoCheckCost));
            holder.tvSs.setText("¥" + StrUtil.nullToStr(model.CheckCost));

            return convertView;
        }

        /**
         * Caches one row's child views. It is filled once in getView and read back through the
         * row's tag.
         */
        private class ViewHolder {
            TextView tvYwdh;
            TextView tvYsdh;
            ImageView ivStatus;
            ImageView ivIocn;
            TextView tvCustomer;
            TextView tvNum;
            TextView tvType;
            TextView tvOrderDate;
            TextView tvOrderType;
            TextView tvYs;
            TextView tvSs;
        }
    }

}
