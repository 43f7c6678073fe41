/*
 * Shows a paged, filterable list of past stock-count bills and opens any bill for viewing. Each
 * query goes through initData, which reads the keyword, date range, status and warehouse straight
 * from the views and posts a "Down_Inv_Stock_Bill" request with the current pageIndex. The rows it
 * returns are appended to showData, which backs MyAdapter and the item clicks. Every fresh query
 * must therefore set pageIndex back to 1 and clear showData first, while scrolling to the bottom
 * raises pageIndex and appends the next page. The keyword, warehouse and bill detail screens
 * report back through onActivityResult, and the warehouse list is fetched from the server only on
 * first use.
 */
package com.miterex.dms.ui.activity.pdd;

import android.annotation.SuppressLint;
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
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.model.InvStockBillHisModel;
import com.miterex.dms.model.InvStockBillModel;
import com.miterex.dms.model.TMS_CarLoad_Warehouse;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.model.v2.BaseValueV2;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.common.KeySearchMainAct;
import com.miterex.dms.ui.activity.common.ValueChooseMainAct;
import com.miterex.dms.ui.activity.myapproval.MyGridView;
import com.miterex.dms.ui.widget.VerticalDrawerLayout;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.Utils;
import com.miterex.dms.util.adapt.CommonListChoiseAdapter;
import com.miterex.framework.core.AppR;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 盘点单 历史单据
 */

public class PddHisAct extends HzBaseActivity {
    private SwipeRefreshLayout swipe;
    private View footView;
    private ImageView ivBack;
    private TextView tvKey;
    private ImageView ivClear;
    private TextView tvDateRange;
    private LinearLayout llFilter;
    private VerticalDrawerLayout drawerLayout;

    private ListView lvContent;
    private MyGridView mgvScanStatus;
    private LinearLayout llStartTime, llEndTime;
    private TextView tvStartTime, tvEndTime;

    private View emptyView;

    private TextView tvCk;

    private TextView tvCancel, tvSure;

    /**
     * Labels for the three quick date buttons, indexed in the same order as rlDate1 to rlDate3,
     * shown in tvDateRange when a quick range is chosen.
     */
    private String[] dateStrArray;
    /**
     * Latest server response: its Table rows are appended to showData, and the scroll listener
     * reads the first row of Table1 to decide whether to request another page.
     */
    private InvStockBillHisModel mDeliveryHisModel;
    private MyAdapter adapter;
    /**
     * datas holds only the most recent page, while showData gathers every page loaded since the
     * last reset and is what the adapter and item clicks index.
     */
    private List<InvStockBillModel> datas, showData;

    private CommonListChoiseAdapter statusAdapter;
    /**
     * One-based page number sent as PageIndex. It is reset to 1 before each fresh query and raised
     * by one when scrolling reaches the end.
     */
    private int pageIndex = 1;

    /**
     * 仓库列表
     */
    private List<BaseValue> ckList = new ArrayList<BaseValue>();
    private List<BaseValue> mVechList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.initStatusBar(activity, 2, false);
    }

    @Override
    public void initView() {
        // showData must exist before the adapter is attached, because getCount and getView read it
        // directly.
        showData = new ArrayList<InvStockBillModel>();
        adapter = new MyAdapter();
        // Built before initDefDate runs, since that method reads dateStrArray[2].
        dateStrArray = new String[]{getResources().getString(R.string.dgorder_date1), getResources().getString(R.string.dgorder_date2), getResources().getString(R.string.dgorder_date3)};
        for (int i = 0; i < 3; i++) {
            final int position = i + 1;
            View btn = findViewById(AppR.getId("rlDate" + position));
            btn.setOnClickListener(listen1);
            // listen1 unboxes this tag into a boolean, so each quick date button needs a Boolean
            // tag before it can be clicked.
            btn.setTag(false);
        }
        swipe = (SwipeRefreshLayout) findViewById(R.id.swipe);
        footView = findViewById(R.id.footView);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvKey = (TextView) findViewById(R.id.tvKey);
        ivClear = (ImageView) findViewById(R.id.ivClear);
        tvDateRange = (TextView) findViewById(R.id.tvDateRange);
        llFilter = (LinearLayout) findViewById(R.id.llFilter);
        drawerLayout = (VerticalDrawerLayout) findViewById(R.id.drawerlayout);
        lvContent = (ListView) findViewById(R.id.lvContent);
        lvContent.setAdapter(adapter);
        llStartTime = ((LinearLayout) findViewById(R.id.llStartDate));
        llEndTime = ((LinearLayout) findViewById(R.id.llEndDate));
        tvStartTime = ((TextView) findViewById(R.id.tvStartDate));
        tvEndTime = ((TextView) findViewById(R.id.tvEndDate));
        // Needs tvStartTime, tvEndTime and dateStrArray already set. It selects the third quick
        // button and fills in the default 30-day range.
        initDefDate();
        emptyView = findViewById(R.id.empty);
        tvCk = ((TextView) findViewById(R.id.tvWarehouserid));
        findViewById(R.id.llWarehouserid).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectWareHouse();
            }
        });
        tvCancel = (TextView) findViewById(R.id.reset);
        tvSure = (TextView) findViewById(R.id.sure);
        mgvScanStatus = (MyGridView) findViewById(R.id.mgvStatus);
        // The status ids "1" and "2" are the same codes the list rows use for the save and audit
        // icons, and the chosen id is sent as Status.
        List<BaseValueV2> llp = new ArrayList<BaseValueV2>();
        llp.add(new BaseValueV2("1", "保存", false));
        llp.add(new BaseValueV2("2", "审核", false));

        statusAdapter = new CommonListChoiseAdapter(activity, llp);
        statusAdapter.singleFlag = true;
        mgvScanStatus.setAdapter(statusAdapter);
        // Loads the first page with the task's progress display on. The listeners are attached
        // right after.
        initData(true);
        setListener();
    }

    /**
     * 拉取数据
     */
    private void initData(boolean ifShow) {
        // The filters come from the views on each call, so whatever the drawer currently shows is
        // what gets queried, even if it has not been confirmed.
        String key = StrUtil.nullToStr(tvKey.getText().toString());
        String beginDate = StrUtil.nullToStr(tvStartTime.getText().toString());
        String endDate = StrUtil.nullToStr(tvEndTime.getText().toString());
        BaseValueV2 status = statusAdapter.getValueNullToAll();
        String ck = BaseValue.getSingle(ckList).id;

        final String apiUrl = DMSGlobalService.getAPIDownLoadReport(activity);
        //获取json对象
        TableModel[] subList = new TableModel[]{
                new TableModel("Down_Inv_Stock_Bill").addParams("Keys", key).addParams("Begindate", beginDate).addParams("Enddate", endDate).addParams("Status", StrUtil.nullToStr(status.id)).addParams("WarehouseID", StrUtil.nullToStr(ck)).addParams("PageIndex", pageIndex)
        };
        BaseReqModel reqObj = DMSGlobalService.createLoginBaseReqModel(subList);
        Gson gson = new GsonBuilder().create();
        final String body = gson.toJson(reqObj);
        Log.i("ok", "body:" + body);

        DMSAsynTask task = DMSAsynTask.create(activity);
        // Pull-to-refresh and paging pass false, because they have their own indicators: the swipe
        // spinner and footView.
        task.setShow(ifShow);
        task.addLoginComm().setParameter(apiUrl).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void processing(DataResult result) {
                if (drawerLayout != null)
                    drawerLayout.closeDrawer();
                // footView is hidden on every outcome, success or failure, and the scroll listener
                // uses its visibility as the in-flight guard, so the end-of-list trigger works
                // again once a response arrives.
                footView.setVisibility(View.GONE);
                if (result.isResult()) {
                    DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType());
                    BaseResModel<BaseModel> resResModel = ((BaseResModel<BaseModel>) result.getDatas());
                    if (result.isResult2()) {
                        if (resResModel.isResult()) {
                            BaseModel resModel = resResModel.getData();
                            mDeliveryHisModel = resModel.Down_Inv_Stock_Bill;
                            //赋值
                            datas = mDeliveryHisModel.Table;
                            if (datas != null) {
                                // Rows are appended, never replaced. A caller starting a new query
                                // must clear showData first, or the old rows stay in front of the
                                // new ones.
                                showData.addAll(datas);
                            }
                            //无数据处理
                            if (showData != null && showData.size() > 0) {
                                lvContent.setVisibility(View.VISIBLE);
                                emptyView.setVisibility(View.GONE);
                            } else {
                                emptyView.setVisibility(View.VISIBLE);
                                lvContent.setVisibility(View.GONE);
                            }
                            adapter.notifyDataSetChanged();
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

    @Override
    public int getLayoutId() {
        return R.layout.pdd_his_main;
    }

    private void setListener() {
        swipe.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipe.setColorSchemeResources(R.color.refresh_color1, R.color.refresh_color2, R.color.refresh_color3);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh starts again from page one. Notifying the adapter before the request
                // empties the list on screen right away.
                pageIndex = 1;
                if (showData != null) {
                    showData.clear();
                }
                adapter.notifyDataSetChanged();
                initData(false);
                // The spinner stops after a fixed 1500 ms, without waiting for the request to
                // finish.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipe.setRefreshing(false);
                    }
                }, 1500);
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        tvKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer is closed first so it is not left open behind the search screen.
                if (drawerLayout != null && drawerLayout.isDrawerOpen()) {
                    drawerLayout.closeDrawer();
                }
                Bundle intent = new Bundle();
                intent.putBoolean("isWhite", true);  //是否显示白色背景
                intent.putString("keyValue", StrUtil.nullToStr(tvKey.getText()));
                intent.putString("moduleId", "lspdd");
                Intent aty = new Intent(activity, KeySearchMainAct.class);
                aty.putExtras(intent);
                // The keyword comes back under request code 1001, and onActivityResult accepts it
                // only with result code 100.
                startActivityForResult(aty, 1001);
            }
        });

        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the keyword hides this button and reloads from page one with the
                // progress display.
                ivClear.setVisibility(View.GONE);
                tvKey.setText("");
                pageIndex = 1;
                if (showData != null) {
                    showData.clear();
                }
                initData(true);
            }
        });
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
        llStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerView pvTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // Choosing a start date turns off all three quick buttons and shows a
                        // custom "start 至 end" label. No query is sent until the confirm button is
                        // pressed.
                        String startDate = DateUtil.getDateStr(date, "yyyy-MM-dd");
                        String endDate = tvEndTime.getText().toString();
                        tvStartTime.setText(startDate);
                        for (int i = 0; i < 3; i++) {
                            final int position = i + 1;
                            View btn = findViewById(AppR.getId("rlDate" + position));
                            btn.setTag(false);
                            setState(btn, false, 2);
                        }
                        tvDateRange.setText(startDate + " 至 " + endDate);
                    }
                }).build();
                // The picker opens on the date currently shown, which is parsed from the same
                // "yyyy-MM-dd" format it writes.
                pvTime.setDate(DateUtil.dateToCalendar(DateUtil.getDate(tvStartTime.getText().toString(), "yyyy-MM-dd")));
                pvTime.show();
            }
        });

        llEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerView pvTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // Mirrors the start picker: the end date replaces tvEndTime, the quick
                        // buttons are cleared and the custom range label is rebuilt.
                        String startDate = tvStartTime.getText().toString();
                        String endDate = DateUtil.getDateStr(date, "yyyy-MM-dd");
                        tvEndTime.setText(endDate);
                        for (int i = 0; i < 3; i++) {
                            final int position = i + 1;
                            View btn = findViewById(AppR.getId("rlDate" + position));
                            btn.setTag(false);
                            setState(btn, false, 2);
                        }
                        tvDateRange.setText(startDate + " 至 " + endDate);
                    }
                }).build();
                pvTime.setDate(DateUtil.dateToCalendar(DateUtil.getDate(tvEndTime.getText().toString(), "yyyy-MM-dd")));
                pvTime.show();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset brings back the default 30-day range, clears the keyword and the status
                // choice, and reloads from page one.
                drawerLayout.closeDrawer();
                initDefDate();
                tvKey.setText("");
                pageIndex = 1;
                if (showData != null) {
                    showData.clear();
                }
                statusAdapter.resetDef();
                initData(true);

                // Clears the warehouse selection flags and its label.
                BaseValue.resetSelValue(ckList);
                tvCk.setText("");
            }
        });

        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm applies whatever the drawer holds by starting a fresh query from page
                // one.
                drawerLayout.closeDrawer();
                pageIndex = 1;
                if (showData != null) {
                    showData.clear();
                }
                initData(true);
            }
        });

        lvContent.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row is on screen. For example, with 20 rows and a last
                // visible position of 19, a request is made only if the guard on the next line
                // allows it.
                if (lvContent.getCount() != 0 && lvContent.getLastVisiblePosition() >= lvContent.getCount() - 1) {
                    // A next page is requested only when no page is already loading (footView
                    // hidden) and the first row of Table1 in the last response has IsLastPage
                    // equal to 1.
                    if (footView.getVisibility() != View.VISIBLE && mDeliveryHisModel != null && mDeliveryHisModel.Table1 != null && mDeliveryHisModel.Table1.get(0).IsLastPage == 1) {
                        // The footer is shown before the request, which blocks repeated triggers
                        // from further onScroll calls until the callback hides it again.
                        footView.setVisibility(View.VISIBLE);
                        pageIndex = pageIndex + 1;
                        lvContent.setSelection(lvContent.getCount());
                        initData(false);
                    }
                }
            }
        });

        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The list has no header rows, so the click position indexes showData directly.
                bundle.putString("invID", showData.get(position).InvID);
                bundle.putBoolean("isFormHis", true);
                Intent intent = new Intent(activity, PddAct.class);
                intent.putExtras(bundle);
                // Opens the bill under code 110. If it returns RESULT_OK, onActivityResult reloads
                // the list from page one.
                startActivityForResult(intent, 110);
            }
        });
    }

    /**
     * Styles the TextView tagged "text" inside a quick date button: white text on round2 when on,
     * descriptive text colour on round3 when off. Both branches of i set the same drawable, so
     * only state changes the result.
     */
    private void setState(View view, boolean state, int i) {
        TextView v = (TextView) view.findViewWithTag("text");
        if (state) {
            v.setTextColor(getResources().getColor(R.color.white));
            if (i == 1) {
                v.setBackgroundResource(R.drawable.shape_filter_round2);
            } else {
                v.setBackgroundResource(R.drawable.shape_filter_round2);
            }
        } else {
            v.setTextColor(getResources().getColor(R.color.color_text_describe));
            if (i == 1) {
                v.setBackgroundResource(R.drawable.shape_filter_round3);
            } else {
                v.setBackgroundResource(R.drawable.shape_filter_round3);
            }
        }
    }

    /**
     * 日期选择
     */
    private View.OnClickListener listen1 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Flips this button's Boolean tag. The loop below then turns every other quick button
            // off, so at most one stays on.
            boolean state = !(boolean) v.getTag();
            v.setTag(state);
            setState(v, state, 2);
            for (int i = 0; i < 3; i++) {
                final int position = i + 1;
                View v1 = findViewById(AppR.getId("rlDate" + position));
                if (v.getId() != v1.getId()) {
                    v1.setTag(false);
                    setState(v1, false, 2);
                } else {
                    // The clicked button's range is written even when this click turned it off.
                    // Index 0 is today only; index 1 goes back 6 days, so 7 days counting today;
                    // index 2 goes back 29 days, so 30 days. Nothing is queried until the confirm
                    // button is pressed.
                    if (i == 0) {
                        String startDate = DateUtil.getDateStr("yyyy-MM-dd");
                        String endDate = DateUtil.getDateStr("yyyy-MM-dd");
                        tvStartTime.setText(startDate);
                        tvEndTime.setText(endDate);
                    } else if (i == 1) {
                        String startDate = DateUtil.getDateStr(DateUtil.addDay(new Date(), -6), "yyyy-MM-dd");
                        String endDate = DateUtil.getDateStr("yyyy-MM-dd");
                        tvStartTime.setText(startDate);
                        tvEndTime.setText(endDate);
                    } else if (i == 2) {
                        String startDate = DateUtil.getDateStr(DateUtil.addDay(new Date(), -29), "yyyy-MM-dd");
                        String endDate = DateUtil.getDateStr("yyyy-MM-dd");
                        tvStartTime.setText(startDate);
                        tvEndTime.setText(endDate);
                    }
                    tvDateRange.setText(dateStrArray[i]);
                }
            }
        }
    };

    /**
     * 处理仓库选择、单据详情和关键字搜索的返回结果
     */
    @Override
    public void onActivityResult(int arg0, int arg1, Intent arg2) {
        // The status bar is styled again whenever a launched screen returns.
        Utils.initStatusBar(activity, 2, false);
        if (arg0 == 925 && arg1 == RESULT_OK) {
            // The picker returns the whole warehouse list with its selection flags. It replaces
            // ckList, and the label shows the single selected entry.
            ckList = ((List<BaseValue>) arg2.getSerializableExtra("valueList"));
            BaseValue single = BaseValue.getSingle(ckList);
            tvCk.setText(StrUtil.nullToStr(single.name));
        } else if (arg0 == 110 && arg1 == RESULT_OK) {
            pageIndex = 1;
            if (showData != null) {
                showData.clear();
            }
            initData(true);
        } else if (arg0 == 1001 && arg1 == 100) {
            String keyValue = arg2.getStringExtra("keyValue");
            tvKey.setText(StrUtil.nullToStr(keyValue));
            if (!TextUtils.isEmpty(keyValue)) {
                ivClear.setVisibility(View.VISIBLE);
            } else {
                ivClear.setVisibility(View.GONE);
            }
            pageIndex = 1;
            if (showData != null) {
                showData.clear();
            }
            initData(true);
        }
        super.onActivityResult(arg0, arg1, arg2);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open filter drawer before it leaves the screen.
        if (drawerLayout.isDrawerOpen()) {
            drawerLayout.closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    public void selectWareHouseGo() {
        Intent singleChoiseIntent = new Intent(activity, ValueChooseMainAct.class);
        Bundle bundle = new Bundle();
        bundle.putString("valueTitle", "选择仓库");
        // ckList is sent whole, with its selection flags, so the picker opens with the current
        // choice marked and returns it under code 925.
        bundle.putSerializable("valueList", (Serializable) ckList);
        bundle.putBoolean("isSingle", true);//是否单选
        singleChoiseIntent.putExtras(bundle);
        startActivityForResult(singleChoiseIntent, 925);
    }

    public void selectWareHouse() {
        // The warehouse list is fetched once and reused. If the server returns no warehouses,
        // ckList stays empty and the next tap fetches again.
        if (ckList.size() > 0) {
            this.selectWareHouseGo();
        } else {
            List<TableModel> temp = new ArrayList<TableModel>();
            temp.add(new TableModel("Down_TMS_CarLoad_Warehouse_QX"));

            //创建请求参数
            TableModel[] subList = temp.toArray(new TableModel[0]);
            final String apiUrl = DMSGlobalService.getAPIPageDownload(activity);
            //获取json对象
            BaseReqModel reqObj = DMSGlobalService.createLoginBaseReqModel(subList);
            //转换json
            Gson gson = new GsonBuilder().create();
            final String body = gson.toJson(reqObj);
            Log.i("ok", "body:" + body);
            DMSAsynTask.create(activity).addLoginComm().setParameter(apiUrl).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
                @Override
                public void processing(DataResult result) {
                    if (result.isResult()) {
                        DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                        }.getType());
                        BaseResModel<BaseModel> resResModel = ((BaseResModel<BaseModel>) result.getDatas());
                        if (result.isResult2()) {
                            if (resResModel.isResult()) {
                                BaseModel resModel = resResModel.getData();

                                List<TMS_CarLoad_Warehouse> datas = resModel.getDown_TMS_CarLoad_Warehouse_QX();

                                // The old entries are cleared before the server rows are copied
                                // in, keeping id, name and hasLocation. The picker opens even when
                                // the list is empty.
                                ckList.clear();
                                if (datas != null && datas.size() > 0) {
                                    for (int j = 0; j < datas.size(); j++) {
                                        TMS_CarLoad_Warehouse temp = datas.get(j);
                                        BaseValue bk = new BaseValue();
                                        bk.id = temp.WarehouseID;
                                        bk.name = temp.WarehouseName;
                                        bk.hasLocation = temp.hasLocation;
                                        ckList.add(bk);
                                    }
                                }
                                selectWareHouseGo();
                            } else {
                                DialogUtil.showToast(resResModel.getErrorMsg());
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
    }

    /**
     * 默认日期
     */
    private void initDefDate() {
        // Index 2 selects the third label, which matches rlDate3 being selected below.
        int i = 2;
        for (int j = 1; j <= 3; j++) {
            View b = findViewById(AppR.getId("rlDate" + j));
            b.setTag(false);
            setState(b, false, 2);
        }
        // The default is the third quick button: start is today minus 29 days and end is today, so
        // 30 days in total.
        View v1 = findViewById(AppR.getId("rlDate" + 3));
        v1.setTag(true);
        setState(v1, true, 2);
        tvStartTime.setText(DateUtil.getDateStr(DateUtil.addDay(new Date(), -29), "yyyy-MM-dd"));
        tvEndTime.setText(DateUtil.getDateStr("yyyy-MM-dd"));
        tvDateRange.setText(dateStrArray[i]);
    }

    /**
     * Renders showData as it is. Every change to that list must be followed by
     * notifyDataSetChanged so the counts match.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return showData == null ? 0 : showData.size();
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
            ViewHolder holder = null;
            // Row views are recycled. The ViewHolder stored in the tag saves repeating the
            // findViewById lookups for each row.
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.pdd_his_list_item, null);
                holder = new ViewHolder();
                holder.tvCkName = ((TextView) convertView.findViewById(R.id.tvCkName));
                holder.tvInvNo = ((TextView) convertView.findViewById(R.id.tvInvNo));
                holder.tvDate = ((TextView) convertView.findViewById(R.id.tvDate));
                holder.tvNum = ((TextView) convertView.findViewById(R.id.tvNum));
                holder.ivState = (ImageView) convertView.findViewById(R.id.ivState);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            InvStockBillModel temp = showData.get(position);

            holder.tvCkName.setText(StrUtil.nullToStr(temp.WarehouseName));
            holder.tvInvNo.setText(StrUtil.nullToStr(temp.InvBill));
            // Only statuses 1, 2 and 9 set an icon here.
            switch (temp.Status) {//1 保存、2 审核、9 作废
                case 1://保存 
                    holder.ivState.setImageResource(R.drawable.icon_state_save);
                    break;
                case 2:  //审核
                    holder.ivState.setImageResource(R.drawable.icon_state_audit);
                    break;
                case 9://作废
                    holder.ivState.setImageResource(R.drawable.icon_state_invalid);
                    break;
            }

            holder.tvDate.setText(StrUtil.nullToStr(temp.InvDate));
            // The material count is shown with the unit character "种" appended.
            holder.tvNum.setText(StrUtil.nullToStr(temp.MaterCount) + "种");
            return convertView;
        }

        private class ViewHolder {
            TextView tvCkName;
            TextView tvInvNo;
            TextView tvDate;
            TextView tvNum;
            ImageView ivState;
        }
    }
}
