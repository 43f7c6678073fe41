/*
 * Shows a paged, filterable list of order history rows and lets the user inspect, tick or return
 * them. Filters in a vertical drawer (status chips, date presets or picked dates, and a keyword
 * from a search screen) feed initData, which posts a TableModel request through DMSAsynTask and
 * appends the returned rows to listData. listData is the same list the adapter renders, so every
 * fresh query must first clear it and reset mPageIndex to 1; scrolling to the end instead bumps
 * the page and appends. Ticked rows are mirrored into two maps keyed by orderid, and freshOrderNum
 * totals their amounts. When txtTop is 1009, a different table is queried and the OK button
 * returns the first ticked row to the caller.
 */
package com.miterex.dms.ui.activity.dgdd;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.miterex.dms.model.DgHisModel;
import com.miterex.dms.model.DgddHisModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.common.KeySearchMainAct;
import com.miterex.dms.ui.widget.OnRecyclerViewItemClickListener;
import com.miterex.dms.ui.widget.RecyclerLinearLayoutManager;
import com.miterex.dms.ui.widget.VerticalDrawerLayout;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.Utils;
import com.miterex.framework.core.AppR;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 订单历史列表
 */
public class DgOrderHistoryAct extends HzBaseActivity {

    private ImageView ivBack;
    private VerticalDrawerLayout drawerLayout;
    private TextView tvDateRange;
    /**
     * Footer shown only while a further page is being requested; every response hides it again,
     * whether it succeeded or not.
     */
    private View footView;

    private SwipeRefreshLayout swipe;
    private RecyclerView recyclerView;
    private LinearLayout llFilter;
    private RelativeLayout rlEmpty;
    private TextView tvKey;
    private ImageView ivClear;
    private TextView tvCz, tvSure, tvTotalAmount;

    private TextView tvStartDate, tvEndDate;

    /**
     * Same instance handed to MyRecycleAdapter, so adding, clearing or changing flags here plus a
     * notify call is what updates the screen.
     */
    private List<DgddHisModel> listData;
    private MyRecycleAdapter adapter;

    /**
     * 1-based page number sent as PageIndex; reset to 1 before every fresh query and incremented
     * only by the end-of-list scroll check.
     */
    private int mPageIndex;

    /**
     * Latest parsed response; the scroll listener reads its Table1 to decide whether to request
     * another page.
     */
    private DgHisModel mHisData;
    /**
     * Comma-separated status codes sent as the Status parameter; rebuilt from the five status
     * chips by getState.
     */
    private String statuStr;//单据状态
    /**
     * Order number passed in as keyValue; after each page loads, the first row with this orderno
     * is ticked.
     */
    private String defSel;

    /**
     * When true, ticking a row unticks all others and the selection maps are rebuilt from scratch
     * on each refresh.
     */
    private boolean singleMode = false;//单选模式
    /**
     * Controls whether row check boxes are shown and whether rows get the tighter padding; set
     * only when singleMode is on.
     */
    private boolean isSelected;
    /**
     * Per selected order, a small map of orderID and orderNo, keyed by orderid; insertion order is
     * kept by LinkedHashMap.
     */
    private LinkedHashMap<String, HashMap<String, String>> orderIdMap = new LinkedHashMap<>();
    /**
     * Selected rows keyed by orderid; its values are what freshOrderNum sums for the total amount.
     */
    private LinkedHashMap<String, DgddHisModel> selOrderList = new LinkedHashMap<>();
    /**
     * Mode switch read from the launching intent (default 1); 103, 104 and 1009 change the query,
     * the labels and the bottom bar.
     */
    private int txtTop;
    /**
     * Passed through unchanged to the detail screen.
     */
    private String txtTopVer;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so txtTop already holds the extra's value by the time the
        // base class's own onCreate work runs.
        txtTop = getIntent().getIntExtra("txtTop", 1);
        txtTopVer = getIntent().getStringExtra("txtTopVer");
        super.onCreate(savedInstanceState);
        Utils.initStatusBar(activity, 2, false);
    }

    @Override
    public void initView() {
        Intent it = getIntent();
        // Single-select mode implies visible check boxes; without singleMode, isSelected stays
        // false and no check boxes are shown.
        this.singleMode = it.getBooleanExtra("singleMode", false);
        if (singleMode) {
            isSelected = true;
        }
        // Needed when txtTop is 1009: initData reads its customer ID, so a 1009 launch without
        // this extra fails there with a NullPointerException.
        customerData = (CustomerData) getIntent().getSerializableExtra("CustomerData");
        txtTop = getIntent().getIntExtra("txtTop", 1);

        listData = new ArrayList<>();
        adapter = new MyRecycleAdapter(listData);
        mPageIndex = 1;
        // Default query covers every status code the list can show; the chips below all start
        // unselected even so.
        statuStr = "1,2,3,4,9";

        // The five status chips toggle independently; each chip's own tag holds its Boolean
        // selection state.
        for (int i = 0; i < 5; i++) {
            View findView = findViewById(AppR.getId("dgorder_djzt" + (i + 1)));
            findView.setOnClickListener(listenCirCle);
            // Seeding the tag with false is required because getState and the listeners unbox
            // getTag() to boolean, which would throw on a null tag.
            findView.setTag(false);
        }
        // The three date presets behave like radio buttons through listen1.
        for (int i = 0; i < 3; i++) {
            View findView = findViewById(AppR.getId("dgorder_date" + (i + 1)));
            findView.setOnClickListener(listen1);
            findView.setTag(false);
        }

        // Marks the first preset as selected to match the today-to-today dates that initFindDate
        // writes below.
        View findView = findViewById(AppR.getId("dgorder_date1"));
        findView.setTag(true);//今日
        setState(findView, true, 2);

        ivBack = findViewById(R.id.ivBack);

        drawerLayout = findViewById(R.id.drawerlayout);

        // Found before initFindDate runs, since in mode 1009 that method writes the range text
        // into this view.
        tvDateRange = findViewById(R.id.tvDateRange);

        footView = findViewById(R.id.footView);

        swipe = findViewById(R.id.swipe);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new RecyclerLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        llFilter = findViewById(R.id.llFilter);

        rlEmpty = findViewById(R.id.rlEmpty);

        tvKey = findViewById(R.id.tvKey);
        // Mode 104 changes the keyword hint; a keyHintStr extra, if present, overrides it on the
        // next lines.
        if (txtTop == 104) {
            tvKey.setHint("折扣单号/折扣名称/客户名称");
        }
        String keyHintStr = getIntent().getStringExtra("keyHintStr");
        if (!TextUtils.isEmpty(keyHintStr)) {
            tvKey.setHint(keyHintStr);
        }
        ivClear = findViewById(R.id.ivClear);

        // A preset keyword both fills the search field, so it filters the first query, and becomes
        // defSel so the matching row is pre-ticked.
        String keyValue = getIntent().getStringExtra("keyValue");
        if (!TextUtils.isEmpty(keyValue)) {
            tvKey.setText(keyValue);
            defSel = keyValue;
            ivClear.setVisibility(View.VISIBLE);
        }
        tvStartDate = findViewById(R.id.tvStartDate);
        tvEndDate = findViewById(R.id.tvEndDate);

        // Sets both date fields before the first initData call, which reads them as bgndate and
        // enddate.
        initFindDate();

        tvCz = findViewById(R.id.tvCz);
        tvSure = findViewById(R.id.tvSure);
        tvTotalAmount = findViewById(R.id.tvTotalAmount);

        TextView btnOk = findViewById(R.id.btnOk);

        // Mode 1009 shows the OK bar and hides the status filter section; that mode's query sends
        // no Status parameter.
        if (txtTop == 1009) {
            findViewById(R.id.llBottom).setVisibility(View.VISIBLE);
            btnOk.setVisibility(View.VISIBLE);
            findViewById(R.id.ddztTitle).setVisibility(View.GONE);
            findViewById(R.id.ddzt).setVisibility(View.GONE);
        }
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scans in list order and returns the first ticked row; with nothing ticked, null
                // is put in the result intent.
                DgddHisModel selItem = null;
                for (int i = 0; i < listData.size(); i++) {
                    DgddHisModel model = listData.get(i);
                    if (model.isSelect) {
                        selItem = listData.get(i);
                        break;
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("dgddHisModel", selItem);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // The first load shows the progress dialog; listener() then wires all controls, including
        // the adapter's item click.
        initData(true);
        listener();
    }

    /**
     * 初始化数据
     */
    private void initData(boolean showProgress) {
        // All filter values are read from the views at call time, so callers must update the views
        // before calling.
        String filter = tvKey.getText().toString();
        String bgndate = tvStartDate.getText().toString();
        String enddate = tvEndDate.getText().toString();

        TableModel model = null;
        String url = DMSGlobalService.getAPIDownLoadReport(activity);
        // Mode 1009 uses its own table and sends the caller's customer ID; other modes send Status
        // and an empty CustomerID.
        if (txtTop == 1009) {
            model = new TableModel("Down_DMS_PLANOrder_HeaderForFinBill")
                    .addParams("UserId", TrSetData.USER_ID)
                    .addParams("bgndate", bgndate)
                    .addParams("enddate", enddate)
                    .addParams("filter", filter)
                    .addParams("PageIndex", mPageIndex);
            model.addParams("CustomerID",customerData.getCustomerID());
        } else {
            model = new TableModel("DMS_PLANOrder_Header_His")
                    .addParams("UserId", TrSetData.USER_ID)
                    .addParams("Status", statuStr)
                    .addParams("bgndate", bgndate)
                    .addParams("enddate", enddate)
                    .addParams("filter", filter)
                    .addParams("PageIndex", mPageIndex);

            // Only modes 103 and 104 add an ordertype parameter; the other non-1009 modes send
            // none.
            if (txtTop == 103) {
                model.addParams("ordertype", 56);
            } else if (txtTop == 104) {
                model.addParams("ordertype", 156);
            }
            model.addParams("CustomerID","");
        }

        // The single TableModel is wrapped in a login request and serialised with Gson as the POST
        // body.
        BaseReqModel bm = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{model});

        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(bm);
        Log.i("ok", "body：" + body);
        DMSAsynTask task = DMSAsynTask.create(activity);
        task.setShow(showProgress);
        task.addLoginComm().
                setParameter(url).
                setParameterBody(body).
                setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult result) {
                        // Any response closes the filter drawer, so applying filters always
                        // returns the user to the list.
                        if (drawerLayout != null) {
                            drawerLayout.closeDrawer();
                        }
                        footView.setVisibility(View.GONE);

                        // Three checks in turn: transport result, parse result, then the server's
                        // own result flag; each failure shows its own message.
                        if (result.isResult()) {
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(result, type);
                            BaseResModel bs = (BaseResModel) result.getDatas();
                            if (result.isResult2()) {
                                if (bs.isResult()) {
                                    BaseModel model = (BaseModel) bs.getData();
                                    if (txtTop == 1009) {
                                        // The parsed BaseModel carries the table under a different
                                        // field per mode, so the same branch on txtTop is repeated
                                        // here.
                                        mHisData = model.Down_DMS_PLANOrder_HeaderForFinBill;
                                    } else {
                                        mHisData = model.getDMS_PLANOrder_Header_His();
                                    }
                                    if (mHisData != null) {
                                        List<DgddHisModel> table = mHisData.Table;
                                        if (table != null && table.size() > 0) {
                                            // Rows are appended, never replaced; this is how
                                            // paging accumulates and why every fresh query clears
                                            // listData first.
                                            listData.addAll(table);
                                        }
                                    }
                                    // Runs after every page, so defSel's row gets ticked on
                                    // whichever page first contains it.
                                    if (!TextUtils.isEmpty(defSel)) {
                                        for (int i = 0; i < listData.size(); i++) {
                                            if (listData.get(i).orderno.equals(defSel)) {
                                                listData.get(i).isSelect = true;
                                                break;
                                            }
                                        }
                                    }

                                    // Switches between the list and the empty placeholder based on
                                    // all accumulated rows, not just this page.
                                    if (listData != null && listData.size() > 0) {
                                        recyclerView.setVisibility(View.VISIBLE);
                                        rlEmpty.setVisibility(View.GONE);
                                    } else {
                                        recyclerView.setVisibility(View.GONE);
                                        rlEmpty.setVisibility(View.VISIBLE);
                                    }
                                    if (adapter != null) adapter.notifyDataSetChanged();
                                    // Recomputes the selection maps and the total, since defSel
                                    // may have just ticked a row.
                                    freshOrderNum();
                                } else {
                                    DialogUtil.showToast(bs.getErrorMsg());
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

    /**
     * Finds the chip's child view tagged "text" and paints it white on the round2 shape when
     * selected, or the describe colour on round3 when not.
     */
    private void setState(View findView, boolean hasSel, int type) {
        TextView textView = (TextView) findView.findViewWithTag("text");
        if (hasSel) {
            textView.setTextColor(getResources().getColor(R.color.white));
            textView.setBackgroundResource(R.drawable.shape_filter_round2);
        } else {
            textView.setTextColor(getResources().getColor(R.color.color_text_describe));
            textView.setBackgroundResource(R.drawable.shape_filter_round3);
        }
    }

    /**
     * Builds statuStr from the chips; chips one to four send their position, the fifth sends 9.
     * With chips 1, 3 and 5 on, the result is "1,3,9"; with none on, it is empty.
     */
    private void getState() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            View findView = findViewById(AppR.getId("dgorder_djzt" + (i + 1)));
            boolean tag = (boolean) findView.getTag();
            if (tag) {//选中
                if (sb.length() > 0) {
                    sb.append(",");
                }
                if (i == 4) {
                    sb.append(9);
                } else {
                    sb.append(i + 1);
                }
            }
        }
        statuStr = sb.toString();
    }

    /**
     * Status chips flip their own tag and look; nothing is queried until tvSure runs getState.
     */
    private View.OnClickListener listenCirCle = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean tag = (boolean) v.getTag();
            tag = !tag;
            v.setTag(tag);
            setState(v, tag, 2);
        }
    };
    /**
     * Date presets act as a radio group: the tapped chip toggles, every other chip is cleared, and
     * the tapped index decides the dates written.
     */
    private View.OnClickListener listen1 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean tag = (boolean) v.getTag();
            tag = !tag;
            v.setTag(tag);
            setState(v, tag, 2);

            for (int i = 0; i < 3; i++) {
                View findView = findViewById(AppR.getId("dgorder_date" + (i + 1)));
                if (v.getId() != findView.getId()) {
                    findView.setTag(false);
                    setState(findView, false, 2);
                } else {
                    // The dates are written for the tapped index even when the tap just turned
                    // that chip off.
                    if (i == 0) {//今日
                        tvStartDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                        tvEndDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                        tvDateRange.setText("今日");
                    } else if (i == 1) {//一周内
                        // Minus 6 days through today gives seven calendar days inclusive; for
                        // example, a Friday start yields the previous Saturday.
                        tvStartDate.setText(DateUtil.getDateStr(DateUtil.addDay(new Date(), -6), "yyyy-MM-dd"));
                        tvEndDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                        tvDateRange.setText("一周内");
                    } else if (i == 2) {//一个月内
                        // Minus 29 days through today gives a 30-day inclusive range.
                        tvStartDate.setText(DateUtil.getDateStr(DateUtil.addDay(new Date(), -29), "yyyy-MM-dd"));
                        tvEndDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                        tvDateRange.setText("一个月内");
                    }
                }
            }
        }
    };

    /**
     * 监听
     */
    private void listener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        /**
         * 设置下拉的圆圈的背景颜色
         */
        swipe.setProgressBackgroundColorSchemeResource(android.R.color.white);
        /**
         * 设置下拉圆圈上的颜色
         */
        swipe.setColorSchemeResources(R.color.refresh_color1,
                R.color.refresh_color2,
                R.color.refresh_color3);
        /**
         * 设置下拉监听
         */
        swipe.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Pull-to-refresh restarts at page 1 without the progress dialog; the
                        // spinner is hidden after 1.5 s whether or not the response has arrived.
                        if (listData != null) listData.clear();
                        adapter.notifyDataSetChanged();

                        mPageIndex = 1;
                        initData(false);
                        /**
                         * 延迟 1.5 秒之后关闭刷新进度
                         */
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
                // Keyword entry happens on a separate search screen; its answer comes back in
                // onActivityResult under request code 1001.
                Intent it = new Intent(activity, KeySearchMainAct.class);
                Bundle bg = new Bundle();
                bg.putBoolean("isWhite", true);//白底显示
                bg.putString("keyValue", StrUtil.nullToStr(tvKey.getText()));
                bg.putString("moduleId", "dgdd");
                it.putExtras(bg);
                startActivityForResult(it, 1001);
            }
        });

        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the keyword rebuilds statuStr from the chips and reloads from page 1.
                ivClear.setVisibility(View.GONE);
                tvKey.setText("");
                getState();

                mPageIndex = 1;
                if (listData != null) listData.clear();
                adapter.notifyDataSetChanged();

                initData(true);
            }
        });

        llFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The filter button toggles the drawer rather than only opening it.
                if (drawerLayout.isDrawerOpen()) {
                    drawerLayout.closeDrawer();
                } else {
                    drawerLayout.openDrawerView();
                }
            }
        });

        tvStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking a start date deselects all three presets, because the range is now
                // custom, and rewrites the range label as "start 至 end".
                TimePickerView tpv = new TimePickerBuilder(activity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        for (int i = 0; i < 3; i++) {
                            View findView = findViewById(AppR.getId("dgorder_date" + (i + 1)));
                            setState(findView, false, 2);
                            findView.setTag(false);
                        }

                        tvStartDate.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                        String range = tvStartDate.getText().toString() + " 至 " + tvEndDate.getText().toString();
                        tvDateRange.setText(range);
                    }
                }).build();
                // The picker opens on the date already shown, or on today if the field is empty.
                Date bgnDate = !TextUtils.isEmpty(tvStartDate.getText()) ? DateUtil.getDate(tvStartDate.getText().toString(), "yyyy-MM-dd") :
                        DateUtil.getDate(DateUtil.getDateStr("yyyy-MM-dd"), "yyyy-MM-dd");
                tpv.setDate(DateUtil.dateToCalendar(bgnDate));
                tpv.show();
            }
        });
        tvEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the start-date picker, writing the end date instead; neither picker
                // checks that the start date comes before the end date.
                TimePickerView tpv = new TimePickerBuilder(activity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        for (int i = 0; i < 3; i++) {
                            View findView = findViewById(AppR.getId("dgorder_date" + (i + 1)));
                            setState(findView, false, 2);
                            findView.setTag(false);
                        }
                        tvEndDate.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                        String range = tvStartDate.getText().toString() + " 至 " + tvEndDate.getText().toString();
                        tvDateRange.setText(range);
                    }
                }).build();
                Date bgnDate = !TextUtils.isEmpty(tvEndDate.getText()) ? DateUtil.getDate(tvEndDate.getText().toString(), "yyyy-MM-dd") :
                        DateUtil.getDate(DateUtil.getDateStr("yyyy-MM-dd"), "yyyy-MM-dd");
                tpv.setDate(DateUtil.dateToCalendar(bgnDate));
                tpv.show();
            }
        });

        // Resets the keyword, chips and dates to their defaults, then delegates the query to
        // tvSure's handler.
        tvCz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvDateRange.setText("今日");
                ivClear.setVisibility(View.GONE);
                tvKey.setText("");

                statuStr = "1,2,3,4,9";
                for (int i = 0; i < 5; i++) {
                    View findView = findViewById(AppR.getId("dgorder_djzt" + (i + 1)));
                    setState(findView, false, 2);
                    findView.setTag(false);
                }
                for (int i = 0; i < 3; i++) {
                    View findView = findViewById(AppR.getId("dgorder_date" + (i + 1)));
                    findView.setTag(i == 0);
                    setState(findView, i == 0, 2);
                }

                // initFindDate redoes the mode-dependent dates; in mode 1009 it also unselects the
                // first date preset that was just selected above.
                initFindDate();

                // tvSure's handler then rebuilds statuStr from the now all-off chips and reloads
                // from page 1.
                tvSure.performClick();
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applies the drawer's filters: statuStr comes from the chips, the dates from the
                // text views, and the list restarts at page 1.
                getState();
                drawerLayout.closeDrawer();

                mPageIndex = 1;
                if (listData != null) listData.clear();
                adapter.notifyDataSetChanged();

                initData(true);
            }
        });
        adapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent it = new Intent(activity, DgOrderDetailAct.class);
                // Mode 1009 opens the detail screen as mode 103 with isBtnGone set; other modes
                // pass their own txtTop. Result 615 triggers a reload.
                int currTxtTop = txtTop;
                if (txtTop == 1009) {
                    currTxtTop = 103;
                    it.putExtra("isBtnGone",true);
                }
                it.putExtra("txtTop", currTxtTop);
                it.putExtra("txtTopVer", txtTopVer);
                it.putExtra("orderId", listData.get(position).orderid);
                startActivityForResult(it, 615);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        //滚动监听
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // True when the most recent scroll delta moved the content toward the end of the list.
            private boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // 当不滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //获取最后一个完全显示的ItemPosition
                    int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                    // Checked only once scrolling settles, so a single fling requests at most one
                    // page.
                    int totalItemCount = manager.getItemCount();

                    // 判断是否滚动到底部，并且是向上滚动
                    if (lastVisibleItem == (totalItemCount - 1) && isSlidingToLast) {
                        //加载更多功能的代码
                        if (mHisData != null && mHisData.Table1 != null && mHisData.Table1.get(0).IsLastPage == 1) {
                            // Reached only when the first row of mHisData.Table1 has IsLastPage
                            // equal to 1; the footer shows, the page advances and initData appends
                            // the result.
                            footView.setVisibility(View.VISIBLE);
                            mPageIndex += 1;
                            initData(false);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy > 0 表示向下滑动
                if (dy > 0) {
                    // Positive dy means the list moved toward its end; any other delta, including
                    // zero, clears the flag.
                    isSlidingToLast = true;
                } else {
                    isSlidingToLast = false;
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Detail returned RESULT_OK, so the list is reloaded from page 1 with the current filters.
        if (requestCode == 615 && resultCode == RESULT_OK) {
            mPageIndex = 1;
            if (listData != null) listData.clear();
            adapter.notifyDataSetChanged();

            initData(true);
        } else if (requestCode == 1001 && resultCode == 100) {
            // The search screen answers with result code 100; an empty or missing keyword hides
            // the clear button and queries with no filter text.
            String keyValue = intent.getStringExtra("keyValue");
            tvKey.setText(StrUtil.nullToStr(keyValue));
            if (!TextUtils.isEmpty(keyValue)) {
                ivClear.setVisibility(View.VISIBLE);
            } else {
                ivClear.setVisibility(View.GONE);
            }

            getState();
            mPageIndex = 1;
            if (listData != null) listData.clear();
            adapter.notifyDataSetChanged();

            initData(true);
        }
        // Called after local handling for every request code, including ones this method ignores.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open filter drawer first; only a second back leaves the screen.
        if (drawerLayout != null && drawerLayout.isDrawerOpen()) {
            drawerLayout.closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Syncs the two selection maps with each row's isSelect flag, then shows the total of all
     * selected amounts.
     */
    private void freshOrderNum() {
        // Single mode starts from empty maps, so only rows ticked in the current listData count.
        // Otherwise, entries for orders no longer loaded stay in the maps.
        if (singleMode) {
            orderIdMap.clear();
            selOrderList.clear();
        }
        List<DgddHisModel> list = listData;
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isSelect) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("orderID", list.get(i).orderid);
                    map.put("orderNo", list.get(i).orderno);
                    orderIdMap.put(list.get(i).orderid, map);
                    selOrderList.put(list.get(i).orderid, list.get(i));
                } else if (orderIdMap.containsKey(list.get(i).orderid)) {
                    orderIdMap.remove(list.get(i).orderid);
                    selOrderList.remove(list.get(i).orderid);
                }
            }
        }
        // Sums the selected totals; for example, rows of 1200.5 and 30 give 1230.5, shown as
        // "¥1,230.50". With nothing selected it shows "¥0.00".
        double orderAmount = 0.0d;
        for (DgddHisModel model : selOrderList.values()) {
            orderAmount += StrUtil.nullToDouble(model.totalamount);
        }
        tvTotalAmount.setText("¥" + StrUtil.formatDoubleStr(Double.valueOf(orderAmount), "#,##0.00"));
    }

    /**
     * Set in initView from the CustomerData extra and read only by the mode 1009 query.
     */
    private CustomerData customerData;

    /**
     * Defaults both dates to today; mode 1009 instead covers the past 12 months through today and
     * shows the explicit range.
     */
    private void initFindDate() {
        View findView = findViewById(AppR.getId("dgorder_date1"));
        tvStartDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
        tvEndDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
        if (txtTop == 1009) {
            tvStartDate.setText(DateUtil.getDateStr(DateUtil.addMouth(new Date(), -12), "yyyy-MM-dd"));
            tvEndDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
            String range = tvStartDate.getText().toString() + " 至 " + tvEndDate.getText().toString();
            tvDateRange.setText(range);

            // Mode 1009's default range matches no preset, so the first preset is shown
            // unselected.
            findView.setTag(false);
            setState(findView, false, 2);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dgorder_his;
    }

    /**
     * Renders listData rows; it holds the activity's list, so it needs no copy and no setter for
     * data.
     */
    private class MyRecycleAdapter extends RecyclerView.Adapter<MyRecycleAdapter.ContentViewHolder> {
        private List<DgddHisModel> mList;
        private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

        public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
            mOnRecyclerViewItemClickListener = listener;
        }

        public MyRecycleAdapter(List<DgddHisModel> list) {
            mList = list;
        }

        /**
         * Inflated with no parent, so the row's root layout params come from the RecyclerView's
         * layout manager.
         */
        @Override
        public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(activity, R.layout.dgorder_list_item, null);
            ContentViewHolder holder = new ContentViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(final ContentViewHolder holder, final int position) {

            // The row model is captured final so the check-box listener toggles this exact row
            // even if positions shift later.
            final DgddHisModel model = mList.get(position);
            holder.tvDgCode.setText(StrUtil.nullToStr(model.orderno));

            // Status codes 1, 2, 3, 4 and 9 each map to their own state icon, matching the chip
            // codes getState sends.
            if (model.status == 1) {
                holder.ivDgState.setImageResource(R.drawable.icon_state_save);
            } else if (model.status == 2) {
                holder.ivDgState.setImageResource(R.drawable.icon_state_audit);
            } else if (model.status == 3) {
                holder.ivDgState.setImageResource(R.drawable.icon_state_bfwc);
            } else if (model.status == 4) {
                holder.ivDgState.setImageResource(R.drawable.icon_state_qbwc);
            } else if (model.status == 9) {
                holder.ivDgState.setImageResource(R.drawable.icon_state_zz);
            }
            holder.tvDgName.setText(StrUtil.nullToStr(model.fbookname));
            holder.tvCustName.setText(StrUtil.nullToStr(model.customerName));
            // Mode 104 shows the order date formatted from Orderdate; other modes show
            // OrderbgnDate as the server sent it.
            if (txtTop == 104) {
                holder.tvStartTime.setText(DateUtil.getDateStr(model.Orderdate, "yyyy-MM-dd"));
            } else {
                holder.tvStartTime.setText(StrUtil.nullToStr(model.OrderbgnDate));
            }

            holder.tvEndTime.setText(StrUtil.nullToStr(model.OrderendDate));
            holder.tvMaterAmount.setText("¥" + StrUtil.formatDoubleStr(Double.valueOf(model.totalamount), "#,##0.00"));

            // Loads the customer image from the image base path, with the tupian drawable as the
            // placeholder.
            DMSImg.create().loadImage(activity, holder.ivCustIcon, R.drawable.tupian, DMSImg.getImgUrlPath(), model.BigIcon);

            // Check-box visibility follows the screen-wide isSelected flag; the check-box icon
            // follows this row's own isSelect.
            if (isSelected) {
                holder.ivCheck.setVisibility(View.VISIBLE);
            } else {
                holder.ivCheck.setVisibility(View.GONE);
            }
            if (model.isSelect) {
                holder.ivCheck.setImageResource(R.drawable.check_slect_zhong);
            } else {
                holder.ivCheck.setImageResource(R.drawable.check_slect_gray);
            }
            // Toggling a row updates the model, redraws the whole list and refreshes the selection
            // total.
            holder.ivCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean b = model.isSelect;
                    b = !b;
                    // In single mode every row is unticked before the new value is applied, so at
                    // most one row stays ticked; tapping a ticked row leaves none.
                    if (singleMode) {
                        for (DgddHisModel bean : mList) {
                            bean.isSelect = false;
                        }
                    }
                    model.isSelect = b;
                    adapter.notifyDataSetChanged();
                    freshOrderNum();
                }
            });

            setOnListtener(holder);
        }

        /**
         * 单击事件
         */
        protected void setOnListtener(final RecyclerView.ViewHolder holder) {
            // Click handlers are attached only if a listener was registered before this bind; the
            // activity registers one in listener().
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read at click time rather than from the bind parameter,
                        // so it reflects the current layout.
                        int layoutPosition = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemClick(holder.itemView, layoutPosition);
                    }
                });
                // 设置长按事件
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        int layoutPosition = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder.itemView, layoutPosition);
                        // Returning true consumes the long press, so no plain click follows it.
                        return true;
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        /**
         * Looks up the row views once per holder; mode-dependent label changes are made here
         * because they do not vary per row.
         */
        public class ContentViewHolder extends RecyclerView.ViewHolder {
            public ImageView ivDgState, ivCheck;
            public TextView tvDgCode, tvDgName, tvCustName, tvStartTime, tvEndTime, tvMaterAmount;
            public ImageView ivCustIcon;
            public LinearLayout llInfo;

            public ContentViewHolder(final View view) {
                super(view);
                tvDgCode = view.findViewById(R.id.tvDgCode);
                ivDgState = view.findViewById(R.id.ivDgState);
                tvDgName = view.findViewById(R.id.tvDgName);
                // Mode 104 relabels the name field and, below, hides the end date and its
                // separator so only one date shows.
                if (txtTop == 104) {
                    TextView tvDgNameTitle = view.findViewById(R.id.tvDgNameTitle);
                    tvDgNameTitle.setText("折扣名称：");
                }
                tvCustName = view.findViewById(R.id.tvCustName);
                tvStartTime = view.findViewById(R.id.tvStartTime);
                tvEndTime = view.findViewById(R.id.tvEndTime);

                if (txtTop == 104) {
                    TextView tvTimeTo = view.findViewById(R.id.tvTimeTo);
                    tvTimeTo.setVisibility(View.GONE);
                    tvEndTime.setVisibility(View.GONE);
                    TextView tvStartTimeTitle = view.findViewById(R.id.tvStartTimeTitle);
                    tvStartTimeTitle.setText("单据日期：");
                }
                ivCustIcon = view.findViewById(R.id.ivCustIcon);
                ivCheck = view.findViewById(R.id.ivCheck);
                tvMaterAmount = view.findViewById(R.id.tvMaterAmount);

                llInfo = view.findViewById(R.id.llInfo);
                // Rows with check boxes get 3dp horizontal and 10dp vertical padding on the info
                // block.
                if (isSelected) {
                    int horMargin = (int) getResources().getDimension(R.dimen.dp_3);
                    int verMargin = (int) getResources().getDimension(R.dimen.dp_10);
                    llInfo.setPadding(horMargin, verMargin, horMargin, verMargin);
                }

            }
        }
    }

    /**
     * A click callback keyed by view holder; the adapter here reports clicks through
     * OnRecyclerViewItemClickListener with positions instead.
     */
    public interface OnItemClickContentListener {
        void onItemClick(MyRecycleAdapter.ContentViewHolder view);

        void onItemLongClick(MyRecycleAdapter.ContentViewHolder view);
    }

}
