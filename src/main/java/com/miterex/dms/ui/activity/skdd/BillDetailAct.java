/*
 * Shows a filterable list of bill detail rows fetched from the server, with totals above the list.
 * initView finds the views, then initFilter resets the drawer's date and status buttons to their
 * defaults, and initData posts a request built from the two date labels and mStatus. The response
 * callback fills the total labels from the first row of headList and attaches a MyAdapter over
 * detailList. Each filter button keeps its selected state as a Boolean in its view tag, which the
 * click listeners read back and setState paints. The drawer's confirm button and pull-to-refresh
 * both call initData again.
 */
package com.miterex.dms.ui.activity.skdd;

import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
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
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.widget.VerticalDrawerLayout;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.AppR;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;

/**
 * 账单明细
 *
 */
public class BillDetailAct extends HzBaseActivity {

    /**
     * Drawer holding the filter controls; the filter icon toggles it, and it is closed on confirm,
     * when a response arrives, and on back press.
     */
    private VerticalDrawerLayout drawerLayout;
    private ImageView ivFilter;
    private SwipeRefreshLayout swipe;
    private ListView lvContent;
    private TextView tvStartTime, tvEndTime, tvCancel, tvSure;
    /**
     * Total labels filled only from the first row of headList; tvCurCheckCost is hidden whenever
     * that row's CurCheckCost is null or empty.
     */
    private TextView tvAllYs, tvAllSs, tvCurCheckCost;
    /**
     * Each count must equal the number of layout views named date_selectN and type_selectN,
     * because every loop over a group resolves its ids by those generated names, starting at 1.
     */
    private int MaxDateNum = 3,//日期快捷选择按钮数
            MaxTypeNum = 4;//任务状态按钮数
    /**
     * Both lists are replaced only when a response carries a non-null OrderPayListModel; otherwise
     * they keep their previous contents.
     */
    private List<BillHeadModel> headList;
    private List<BillDetailModel> detailList;
    private View emptyView;
    /**
     * Sent as PayeeStatus: empty for the first status button, and "3", "2" or "1" for buttons two
     * to four.
     */
    private String mStatus;

    @Override
    public int getLayoutId() {
        return R.layout.billdetail_main;
    }

    @Override
    public void initView() {
        setBtnBack();
        TextView txtTop = (TextView) findViewById(R.id.txtTop);
        txtTop.setText(R.string.zdmx);
        ivFilter = (ImageView) findViewById(R.id.right);
        ivFilter.setVisibility(View.VISIBLE);
        ivFilter.setImageResource(R.drawable.shaixuan_white);
        mStatus = "";
        tvAllYs = (TextView) findViewById(R.id.tvAllYs);
        tvAllSs = (TextView) findViewById(R.id.tvAllSs);
        tvCurCheckCost = (TextView) findViewById(R.id.tvCurCheckCost);
        drawerLayout = (VerticalDrawerLayout) findViewById(R.id.drawerlayout);
        swipe = (SwipeRefreshLayout) findViewById(R.id.swipe);
        lvContent = (ListView) findViewById(R.id.lvContent);
        emptyView = findViewById(R.id.empty);
        tvStartTime = (TextView) findViewById(R.id.tvStartTime);
        tvEndTime = (TextView) findViewById(R.id.tvEndTime);
        tvCancel = (TextView) findViewById(R.id.tvCz);
        tvSure = (TextView) findViewById(R.id.tvSure);
        initFilter();
        // The first load passes true, so the task shows its own progress display.
        initData(true);
        listener();
    }

    /**
     * 初始化筛选条件
     */
    private void initFilter() {
        // One variable serves both button groups: in each group the first button is selected and
        // the rest are not, and that choice is stored in the view tag for the listeners to read.
        Boolean isSelect;
        for (int i = 0; i < MaxDateNum; i++) {
            View view = this.findViewById(AppR.getId("date_select" + (i + 1)));
            if (i == 0) {
                isSelect = true;
            } else {
                isSelect = false;
            }
            view.setTag(isSelect);
            setState(view, (Boolean) view.getTag(), 2);
            view.setOnClickListener(dateListen);
        }
        // Both dates become today, which matches the default first date button, since that button
        // also means today to today.
        tvStartTime.setText(DateUtil.getDateStr("yyyy-MM-dd"));
        tvEndTime.setText(DateUtil.getDateStr("yyyy-MM-dd"));

        // Matches the default first status button, which maps to an empty status.
        mStatus = "";
        for (int i = 0; i < MaxTypeNum; i++) {
            View view = this.findViewById(AppR.getId("type_select" + (i + 1)));
            if (i == 0) {
                isSelect = true;
            } else {
                isSelect = false;
            }
            view.setTag(isSelect);
            setState(view, (Boolean) view.getTag(), 2);
            view.setOnClickListener(typeListen);
        }
    }

    /**
     * isPress decides whether the task shows its progress display: true for the first load and for
     * confirm, false for pull-to-refresh, which has its own spinner.
     */
    private void initData(final boolean isPress) {
        // The labels hold yyyy-MM-dd strings written by initFilter, the shortcut buttons or the
        // pickers, and they are sent unchanged.
        String fttime = StrUtil.nullToStr(tvStartTime.getText().toString());
        String endtime = StrUtil.nullToStr(tvEndTime.getText().toString());
        String api = DMSGlobalService.getAPIDownLoadReport(activity);
        // The request names one table, "Order_Pay_List", with three parameters; the answer is read
        // back through getOrder_Pay_List.
        BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                new TableModel("Order_Pay_List")
                        .addParams("PayeeStatus", mStatus)
                        .addParams("fttime", fttime)
                        .addParams("endtime", endtime)
        });
        // The serialized request is logged and then sent as the body to the report API address.
        Gson gson = new GsonBuilder().create();
        String str = gson.toJson(reqModel);
        Log.i("ok", "body:" + str);
        DMSAsynTask task = DMSAsynTask.create(activity);
        task.setShow(isPress);
        task.addLoginComm()
                .setParameter(api)
                .setParameterBody(str)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult result) {
                    }

                    @Override
                    public void processing(DataResult result) {
                        // The drawer is closed on every response, whether it succeeded or failed.
                        if (drawerLayout != null) {
                            drawerLayout.closeDrawer();
                        }
                        // Failures are handled at three levels: a failed transport result and a
                        // false isResult2 both toast getInfo, while a false res.isResult toasts
                        // getErrorMsg.
                        if (result.isResult()) {
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            // jsonToObj parses the result into the given type and stores it on the
                            // result, so it must run before getDatas reads it.
                            DMSGlobalService.jsonToObj(result, type);
                            BaseResModel<BaseModel> res = (BaseResModel<BaseModel>) result.getDatas();
                            if (!result.isResult2()) {
                                DialogUtil.showToast(result.getInfo());
                            } else {
                                if (res.isResult()) {
                                    OrderPayListModel model = res.getData().getOrder_Pay_List();
                                    if (model != null) {
                                        headList = model.Table;
                                        detailList = model.Table1;
                                    }
                                    // When headList is null or empty, the three total labels keep
                                    // the text they showed before.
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
                                        // The pending amount is formatted with the pattern "0.00"
                                        // and shown in parentheses only when it is present.
                                        if (headList.get(0).CurCheckCost != null && headList.get(0).CurCheckCost.length() > 0) {
                                            tvCurCheckCost.setVisibility(View.VISIBLE);
                                            tvCurCheckCost.setText("(其中财务未审:¥" + StrUtil.formatDoubleStr(headList.get(0).CurCheckCost, "0.00") + ")");
                                        } else {
                                            tvCurCheckCost.setVisibility(View.GONE);
                                        }
                                    }
                                    // An empty or missing detail list hides the list and shows
                                    // emptyView; otherwise a new adapter is attached on each
                                    // successful load.
                                    if (detailList == null || detailList.size() <= 0) {
                                        lvContent.setVisibility(View.GONE);
                                        emptyView.setVisibility(View.VISIBLE);
                                    } else {
                                        lvContent.setVisibility(View.VISIBLE);
                                        MyAdapter myAdapter = new MyAdapter();
                                        lvContent.setAdapter(myAdapter);
                                        emptyView.setVisibility(View.GONE);
                                    }
                                } else {
                                    DialogUtil.showToast(res.getErrorMsg());
                                }
                            }
                        } else {
                            DialogUtil.showToast(result.getInfo());
                        }
                    }
                }).execute("");
    }

    /**
     * 设置选择/非选择状态
     *
     * @param view       选择按钮View
     * @param isSelected 是否选择
     * @param state      样式类型，当前各类型样式相同
     */
    private void setState(View view, boolean isSelected, int state) {
        // The text view is found by the tag "text" inside the button; state 1 and every other
        // value give the same drawables, and all callers pass 2.
        TextView tv = (TextView) view.findViewWithTag("text");
        if (isSelected) {
            tv.setTextColor(getResources().getColor(R.color.white));
            if (state == 1) {
                tv.setBackgroundResource(R.drawable.shape_filter_round2);
            } else {
                tv.setBackgroundResource(R.drawable.shape_filter_round2);
            }


        } else {
            tv.setTextColor(getResources().getColor(R.color.color_text_describe));
            if (state == 1) {
                tv.setBackgroundResource(R.drawable.shape_filter_round3);
            } else {
                tv.setBackgroundResource(R.drawable.shape_filter_round3);
            }
        }
    }

    private void listener() {
        // Sets the spinner's white background and its three colours.
        swipe.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipe.setColorSchemeResources(R.color.refresh_color1, R.color.refresh_color2,
                R.color.refresh_color3);

        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads without the task's progress display; the spinner is stopped by a fixed
                // 1500 ms timer, whenever the response actually arrives.
                initData(false);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipe.setRefreshing(false);
                    }
                }, 1500);
            }
        });
        //筛选
        ivFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The filter icon toggles the drawer between open and closed.
                if (drawerLayout.isDrawerOpen()) {
                    drawerLayout.closeDrawer();
                } else {
                    drawerLayout.openDrawerView();
                }
            }
        });
        //开始时间
        tvStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking a date writes the start label and deselects every date shortcut, because
                // a custom range need not match any of them.
                TimePickerView pvTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        tvStartTime.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                        //重置快捷选择按钮
                        for (int i = 0; i < MaxDateNum; i++) {
                            View view = BillDetailAct.this.findViewById(AppR.getId("date_select" + (i + 1)));
                            view.setTag(false);
                            setState(view, (Boolean) view.getTag(), 2);
                        }
                    }
                }).build();
                // The picker opens on the date parsed from the current start label.
                pvTime.setDate(DateUtil.dateToCalendar(DateUtil.getDate(tvStartTime.getText().toString(), "yyyy-MM-dd")));
                pvTime.show();
            }
        });
        //结束时间
        tvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the start picker, but it writes the end label.
                TimePickerView pvTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        tvEndTime.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                        //重置快捷选择按钮
                        for (int i = 0; i < MaxDateNum; i++) {
                            View view = BillDetailAct.this.findViewById(AppR.getId("date_select" + (i + 1)));
                            view.setTag(false);
                            setState(view, (Boolean) view.getTag(), 2);
                        }
                    }
                }).build();
                // The picker opens on the date parsed from the current end label.
                pvTime.setDate(DateUtil.dateToCalendar(DateUtil.getDate(tvEndTime.getText().toString(), "yyyy-MM-dd")));
                pvTime.show();
            }
        });
        //取消
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the default dates and status but neither reloads nor closes the drawer;
                // the list changes only after confirm.
                initFilter();
            }
        });
        //确定
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the drawer first, then reloads with the progress display shown; the
                // response callback closes it again.
                if (drawerLayout != null) {
                    drawerLayout.closeDrawer();
                }
                initData(true);
            }
        });

        // Clicking a row currently does nothing.
        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


            }
        });
    }

    /**
     * 日期快捷选择时间监听器
     */
    private View.OnClickListener dateListen = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //单选
            boolean isSelected = !((Boolean) v.getTag());
            v.setTag(isSelected);
            setState(v, isSelected, 2);
            //重置另外MaxDateNum-1个按钮
            for (int i = 0; i < MaxDateNum; i++) {
                View view = BillDetailAct.this.findViewById(AppR.getId("date_select" + (i + 1)));
                if (v.getId() != view.getId()) {
                    view.setTag(false);
                    setState(view, (Boolean) view.getTag(), 2);
                } else {
                    tvEndTime.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                    if (i == 0) {
                        tvStartTime.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                    } else if (i == 1) {
                        // Going back 6 days gives a seven-day span counting both ends; going back
                        // 29 days below gives thirty days.
                        tvStartTime.setText(DateUtil.getDateStr(DateUtil.addDay(new Date(), -6), "yyyy-MM-dd"));
                    } else if (i == 2) {
                        tvStartTime.setText(DateUtil.getDateStr(DateUtil.addDay(new Date(), -29), "yyyy-MM-dd"));
                    }
                }
            }
        }
    };

    /**
     * 任务状态点击监听器
     */
    private View.OnClickListener typeListen = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //单选
            boolean isSelected = true;
            v.setTag(isSelected);
            setState(v, isSelected, 2);
            //重置另外MaxTypeNum-1个按钮
            for (int i = 0; i < MaxTypeNum; i++) {
                View view = BillDetailAct.this.findViewById(AppR.getId("type_select" + (i + 1)));
                if (v.getId() != view.getId()) {
                    view.setTag(false);
                    setState(view, (Boolean) view.getTag(), 2);
                } else {
                    // Button position maps to status: position 0 gives "", 1 gives "3", 2 gives
                    // "2", 3 gives "1".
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


    @Override
    public void onBackPressed() {
        //侧滑菜单显示,手机回退按钮首先关闭侧滑菜单
        if (drawerLayout != null && drawerLayout.isDrawerOpen()) {
            drawerLayout.closeDrawer();
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Reads the activity's detailList field directly; it is only attached when that list is
     * non-empty.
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
            // The row position doubles as its id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A row is inflated and its holder built only when no recycled view is passed in; the
            // holder then rides in the row's tag.
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.billdetail_list_item, null);
                holder = new ViewHolder();
                holder.tvYwdh = (TextView) convertView.findViewById(R.id.ywdh);
                holder.tvYsdh = (TextView) convertView.findViewById(R.id.ysdh);
                holder.ivStatus = (ImageView) convertView.findViewById(R.id.ivStatus);
                holder.ivIocn = (ImageView) convertView.findViewById(R.id.ivIcon);
                holder.tvCustomer = (TextView) convertView.findViewById(R.id.tvCustomer);
                holder.tvNum = (TextView) convertView.findViewById(R.id.tvNum);
                holder.tvType = (TextView) convertView.findViewById(R.id.tvType);//产品类型、规格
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
            // The status image is chosen from PayeeStatus; no image is set for values other than
            // "1", "2" and "3".
            if ("1".equals(model.PayeeStatus)) {
                holder.ivStatus.setImageResource(R.drawable.icon_state_wjq);
            } else if ("2".equals(model.PayeeStatus)) {
                holder.ivStatus.setImageResource(R.drawable.icon_state_bfjq);
            } else if ("3".equals(model.PayeeStatus)) {
                holder.ivStatus.setImageResource(R.drawable.icon_state_yjq);
            }
            // Loads the row's BigIcon from the DMSImg base path, showing the tupian drawable as
            // its placeholder.
            DMSImg.create().loadImage(activity, holder.ivIocn, R.drawable.tupian, DMSImg.getImgUrlPath(), model.BigIcon);
            holder.tvCustomer.setText(StrUtil.nullToStr(model.custobjectname));
            // The value from nullToDouble is truncated by intValue, so a quantity of 2.7 would
            // show as 2.
            holder.tvNum.setText(StrUtil.nullToDouble(model.qty).intValue() + "");
            holder.tvType.setText(StrUtil.nullToStr(model.ProdSum));
            holder.tvOrderDate.setText(StrUtil.nullToStr(model.orderdate));
            holder.tvOrderType.setText(StrUtil.nullToStr(model.SaleSourceName));
            // Row amounts are shown as raw strings behind the ¥ sign, unlike the totals, which go
            // through num2thousand00.
            holder.tvYs.setText("¥" + StrUtil.nullToStr(model.NoCheckCost));
            holder.tvSs.setText("¥" + StrUtil.nullToStr(model.CheckCost));
            return convertView;
        }

        /**
         * Caches the row's child views so that recycled rows skip their findViewById lookups.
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
