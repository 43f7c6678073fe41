/*
 * Lists orders of one kind, picked by the intent's "type" extra, and returns the ones the user
 * ticks to the calling screen. initView sets default filters, wires the views and then calls
 * initData, which posts the filters to the report API. The callback appends each page's rows to
 * datas, which MyAdapter draws, and freshOrderNum turns the ticked rows into selectOrders and the
 * bottom totals. Every filter change resets pageIndex to 1 and clears datas before it reloads.
 * Scrolling to the end asks for the next page, and isLoad blocks a second request until the
 * response is processed.
 */
package com.miterex.dms.ui.activity.psgl;

import android.content.Intent;
import android.os.Bundle;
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
import com.miterex.dms.model.SFAOrderHeader;
import com.miterex.dms.model.SFAOrderModel;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetUser_Dept;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.model.v2.BaseModelV2;
import com.miterex.dms.model.v2.BaseValueV2;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.common.KeySearchMainAct;
import com.miterex.dms.ui.activity.myapproval.MyGridView;
import com.miterex.dms.ui.activity.shop.OrderDetailActivity;
import com.miterex.dms.ui.widget.VerticalDrawerLayout;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.Utils;
import com.miterex.dms.util.adapt.CommonListAdapter;
import com.miterex.dms.util.adapt.CommonListChoiseAdapter;
import com.miterex.framework.core.AppR;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 订单列表
 *
 */
public class PsglOrderAct extends HzBaseActivity {
    private ImageView ivBack;
    private ListView list;
    private MyGridView order_gridview;
    private TextView tvKey;
    private ImageView ivClear;
    private LinearLayout llCheck, llCheckAll;
    private ImageView ivSelect;
    private TextView tvOrderNum, tvTotalAmount, tvTotalType, tvTotalNum;
    private TextView tvComplete;
    private LinearLayout llBottom;
    private LinearLayout llFilter;//筛选
    private RelativeLayout emptyView;

    /**
     * Order type code sent as the OrderType parameter; it is only assigned for type 1, 2 or 3, so
     * any other extra leaves it null.
     */
    private String OrderType;
    /**
     * Raw "type" extra; the value 3 also changes the start-date label, the default sale sources in
     * getDdStr and the Down_SaleSource request and filtering in getOrderType.
     */
    private int type;

    private TextView tvDateRange;//筛选：时间范围显示
    private TextView tvStartTime, tvEndTime;
    private LinearLayout llStartTime, llEndTime;
    private TextView tvSalesman;//筛选：制单人
    private ImageView ivSalesmanCls;//清除 制单人
    private TextView tvCz, tvSure;

    private VerticalDrawerLayout drawerLayout;

    /**
     * Chip grid adapter over valueList, created in listener(); taps only flip isChecked, and
     * getState reads those flags later.
     */
    private CommonListAdapter adapt;
    /**
     * Sale sources loaded by getOrderType; getState joins the ids of checked entries into ddStr.
     */
    private List<BaseValue> valueList;
    /**
     * Overwritten from tvKey at the start of every initData call, so tvKey's text is what gets
     * sent as keyWord.
     */
    private String searchStr;
    /**
     * Last parsed response; the scroll listener reads IsLastPage from the first row of its Table1
     * to decide whether to fetch another page.
     */
    private SFAOrderModel sfaOrderModel;
    /**
     * Rows drawn by MyAdapter; each response appends a page, and a pageIndex of 1 clears it first.
     */
    private List<SFAOrderHeader> datas;
    private MyAdapter adapter;
    /**
     * Comma-separated SaleSourceID filter; falls back to getDdStr's defaults when no chip is
     * checked.
     */
    private String ddStr;
    private View footView;
    /**
     * Number of fixed ddlx1..ddlxN views wired to listenCirCle and reset by tvCz.
     */
    private int MaxTypeOrder;
    private boolean IsShowPrice;//是否展示产品价格
    private boolean isShow = true;
    /**
     * One-based page number sent as PageIndex; every filter change sets it to 1, and the scroll
     * listener increments it.
     */
    private int pageIndex = 1;
    /**
     * Paging gate: set true when any response is processed and false when a scroll load starts, so
     * repeated onScroll calls during one fling cannot queue duplicate page requests.
     */
    private boolean isLoad = false;

    /**
     * Rebuilt from scratch by freshOrderNum out of rows whose isSelect is true; tvComplete returns
     * it as the "orders" extra. It stays null until freshOrderNum first runs.
     */
    private ArrayList<SFAOrderHeader> selectOrders;
    /**
     * Flipped only by llCheckAll; ticking rows one by one does not change it.
     */
    private boolean isCheckAll;

    private SwipeRefreshLayout swipe;

    /**
     * Users chosen in UserListMainAct (request 1219); initData joins their user ids into
     * FilterUserID.
     */
    private ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept> salesmanList;//制单人列表

    /**
     * Single-choice adapter whose selected value's id becomes the Isoccupied parameter.
     */
    private CommonListChoiseAdapter isoccupiedAdapter;
    private MyGridView mgvIsoccupied;//是否被占用

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same status bar setup runs again in onActivityResult after returning from another
        // screen.
        Utils.initStatusBar(activity, 2, false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.psgl_order_main;
    }

    @Override
    public void initView() {
        // A missing extra defaults to 1, which takes the first branch below.
        int type1 = getIntent().getIntExtra("type", 1);
        type = type1;
        if (type1 == 1) {//1：销售订单
            OrderType = "51";
        } else if (type1 == 2) {//2：开单提货
            OrderType = "151";
        } else if (type1 == 3) {//3：退货登记
            OrderType = "53";
        }
        datas = new ArrayList<>();

        valueList = new ArrayList<>();

        IsShowPrice = "1".equals(ConfigData.getConfigValue("IsShowPrice"));
        MaxTypeOrder = 4;
        // Each ddlx view is looked up by its built name and given a false tag; listenCirCle casts
        // that tag to boolean, so the tag must be in place before the first tap.
        for (int i = 0; i < MaxTypeOrder; i++) {
            //订单来源
            View ddlx = findViewById(AppR.getId("ddlx" + (i + 1)));
            ddlx.setOnClickListener(listenCirCle);
            ddlx.setTag(false);
        }
        // No chip is checked yet, so the filter starts from the type's default source ids.
        ddStr = getDdStr();

        searchStr = "";

        ivBack = findViewById(R.id.ivBack);

        order_gridview = findViewById(R.id.order_gridview);
        tvKey = findViewById(R.id.tvKey);
        ivClear = findViewById(R.id.ivClear);

        llCheck = findViewById(R.id.llCheck);
        llCheckAll = findViewById(R.id.llCheckAll);
        ivSelect = findViewById(R.id.ivSelect);
        tvOrderNum = findViewById(R.id.tvOrderNum);
        llBottom = findViewById(R.id.llBottom);
        tvTotalAmount = findViewById(R.id.tvTotalAmount);
        tvTotalType = findViewById(R.id.tvTotalType);
        tvTotalNum = findViewById(R.id.tvTotalNum);
        tvComplete = findViewById(R.id.tvComplete);

        tvDateRange = findViewById(R.id.tvDateRange);
        llFilter = findViewById(R.id.llFilter);
        drawerLayout = findViewById(R.id.drawerlayout);
        llStartTime = findViewById(R.id.llStartTime);
        TextView llStartTimeTitle = findViewById(R.id.llStartTimeTitle);
        if (type == 3) {
            llStartTimeTitle.setText("收货日期");
        }
        tvStartTime = findViewById(R.id.starttime);
        llEndTime = findViewById(R.id.llEndTime);
        tvEndTime = findViewById(R.id.endtime);
        // Default range runs from two days before today to tomorrow, both formatted yyyy-MM-dd;
        // tvCz's reset repeats the same calculation.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -2);
        String startTimeStr = DateUtil.getDateStr(calendar.getTime(), "yyyy-MM-dd");
        tvStartTime.setText(startTimeStr);
        Calendar calendarNow = Calendar.getInstance();
        calendarNow.add(Calendar.DATE, 1);
        String currentTimeStr = DateUtil.getDateStr(calendarNow.getTime(), "yyyy-MM-dd");
        tvEndTime.setText(currentTimeStr);
        // Drops everything up to and including the first dash, so a yyyy-MM-dd string shows as
        // MM-dd in the range label.
        String substring1 = startTimeStr.substring(startTimeStr.substring(0, startTimeStr.indexOf("-")).length( ) +1, startTimeStr.length( ) );
        String substring2 = currentTimeStr.substring(currentTimeStr.substring(0, currentTimeStr.indexOf("-")).length( ) +1, currentTimeStr.length( ) );
        tvDateRange.setText(substring1 + " 至 " + substring2);

        tvCz = findViewById(R.id.reset);
        tvSure = findViewById(R.id.sure);
        emptyView = findViewById(R.id.emptyView);
        list = findViewById(R.id.list);
        // MyAdapter reads datas directly, which is why datas is created above before the adapter
        // is attached.
        adapter = new MyAdapter();
        list.setAdapter(adapter);

        swipe = findViewById(R.id.swipe);
        footView = findViewById(R.id.footView);

        tvSalesman = findViewById(R.id.tvSalesman);//制单人
        ivSalesmanCls = findViewById(R.id.ivSalesmanCls);
        // Opens the user picker with the current selection; the chosen users come back in
        // onActivityResult under request code 1219 and take effect on the next load.
        tvSalesman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent otherIntent = new Intent(activity, UserListMainAct.class);
                Bundle b = new Bundle();
                b.putBoolean("isWhite", true);
                b.putSerializable("users", salesmanList);
                otherIntent.putExtras(b);
                startActivityForResult(otherIntent, 1219);
            }
        });
        // Empties the user list in place without reloading, so FilterUserID is sent empty from the
        // next initData call.
        ivSalesmanCls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvSalesman.setText("");
                autoClsVisible(tvSalesman, ivSalesmanCls);//自动隐藏
                if (salesmanList != null) {
                    salesmanList.clear();
                }
            }
        });

        //是否被占用
        mgvIsoccupied = findViewById(R.id.mgvIsoccupied);
        //收货 是否被占用 0/1（1代表已被占用，0代表未被占用）
        List<BaseValueV2> needInitList = new ArrayList<>();
        // Two occupied-state options with "0" preselected; initData sends the selected option's
        // id.
        needInitList.add(new BaseValueV2("1", "已被占用", false));
        needInitList.add(new BaseValueV2("0", "未被占用", true));
        isoccupiedAdapter = new CommonListChoiseAdapter(activity, needInitList);
        isoccupiedAdapter.singleFlag = true;
        mgvIsoccupied.setAdapter(isoccupiedAdapter);

        // initData runs before listener(), and its callback only touches views already found
        // above. getOrderType must come after listener() because its callback calls adapt.setDatas
        // and adapt is created there.
        pageIndex = 1;
        initData(true);

        listener();

        getOrderType();
    }

    /**
     * Wires every click, scroll, refresh and drawer handler; it also builds the chip adapter that
     * getOrderType later fills.
     */
    private void listener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // 刷新
        swipe.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipe.setColorSchemeResources(R.color.refresh_color1, R.color.refresh_color2,
                R.color.refresh_color3);
        // Pull to refresh drops the loaded rows and reloads page 1 with the current filters.
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isShow = false;
                if (datas != null) {
                    datas.clear();
                }
                adapter.notifyDataSetChanged();
                pageIndex = 1;
                initData(true);
            }
        });

        // 滑动监听
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (list.getCount() == 0) {
                    return;
                }
                // A next page is requested only when the last row is visible, a response exists
                // and isLoad is still true. isLoad is cleared first so the repeated onScroll calls
                // cannot fire a second request.
                if (list.getLastVisiblePosition() >= (list.getCount() - 1) && sfaOrderModel != null && isLoad) {
                    isLoad = false;
                    if (sfaOrderModel.Table1 != null) {
                        // Paging continues only while the first Table1 row's IsLastPage equals 1;
                        // any other value ends the scroll loading.
                        if (sfaOrderModel.Table1.get(0).IsLastPage == 1) {
                            footView.setVisibility(View.VISIBLE);
                            pageIndex++;
                            // Jumping to the end keeps the newly shown footer in view while the
                            // page loads; initData(false) is passed false for setShow.
                            list.setSelection(list.getCount());
                            initData(false);
                        }
                    }
                }
            }
        });

        //订单来源
        adapt = new CommonListAdapter<BaseValue>(activity, valueList, R.layout.his_type_item) {
            @Override
            public void convert(final com.miterex.dms.util.adapt.ViewHolder holder, final BaseValue e, final int position, View convertView) {
                holder.setText(R.id.ddtv, e.name);
                if (e.isChecked) {
                    holder.setTextColor(R.id.ddtv, getResources().getColor(R.color.white));
                    holder.setBackgroundRes(R.id.ddtv, R.drawable.shape_filter_round2);
                } else {
                    holder.setTextColor(R.id.ddtv, getResources().getColor(R.color.color_text_describe));
                    holder.setBackgroundRes(R.id.ddtv, R.drawable.shape_filter_round3);
                }
                holder.setOnClickListener(R.id.ddRl, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (valueList.get(position).isChecked) {
                            valueList.get(position).isChecked = false;
                        } else {
                            valueList.get(position).isChecked = true;
                        }
                        notifyDataSetChanged();
                    }
                });
            }
        };
        order_gridview.setAdapter(adapt);

        // Closes the drawer and opens keyword search with the current text under module id "lsdd";
        // the result arrives in onActivityResult under request 1001.
        tvKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerLayout != null && drawerLayout.isDrawerOpen()) {
                    drawerLayout.closeDrawer();
                }
                Intent otherIntent = new Intent(activity, KeySearchMainAct.class);
                Bundle b = new Bundle();
                b.putBoolean("isWhite", true);
                b.putString("keyValue", StrUtil.nullToStr(tvKey.getText()));
                b.putString("moduleId", "lsdd");
                otherIntent.putExtras(b);
                startActivityForResult(otherIntent, 1001);
            }
        });
        // Clearing the keyword reloads page 1 but does not call getState, so chip changes that
        // were not confirmed stay out of ddStr.
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        // Sets every row's isSelect to the new isCheckAll value, then freshOrderNum recalculates
        // selectOrders, the totals and the check-all icon.
        llCheckAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCheckAll = !isCheckAll;
                if (!isCheckAll) {
                    if (datas != null && datas.size() > 0) {
                        for (int i = 0; i < datas.size(); i++) {
                            datas.get(i).isSelect = false;
                        }
                    }
                } else {
                    if (datas != null && datas.size() > 0) {
                        for (int i = 0; i < datas.size(); i++) {
                            datas.get(i).isSelect = true;
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                freshOrderNum();
            }
        });
        // Needs at least one ticked order; returns selectOrders under "orders" with RESULT_OK and
        // closes the screen.
        tvComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectOrders == null || selectOrders.size() == 0) {
                    DialogUtil.showToast("请勾选一张订单");
                    return;
                }
                Intent data = new Intent();
                data.putExtra("orders", selectOrders);
                setResult(RESULT_OK, data);
                finish();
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
        // Restores the default date range, unticks the ddlx views and chips, resets ddStr to the
        // defaults, empties the user filter and the occupied choice, then reloads page 1.
        tvCz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DATE, -2);
                String startTimeStr = DateUtil.getDateStr(calendar.getTime(), "yyyy-MM-dd");
                tvStartTime.setText(startTimeStr);
                Calendar calendarNow = Calendar.getInstance();
                calendarNow.add(Calendar.DATE, 1);
                String currentTimeStr = DateUtil.getDateStr(calendarNow.getTime(), "yyyy-MM-dd");
                tvEndTime.setText(currentTimeStr);
                String substring1 = startTimeStr.substring(startTimeStr.substring(0, startTimeStr.indexOf("-")).length( ) +1, startTimeStr.length( ) );
                String substring2 = currentTimeStr.substring(currentTimeStr.substring(0, currentTimeStr.indexOf("-")).length( ) +1, currentTimeStr.length( ) );
                tvDateRange.setText(substring1 + " 至 " + substring2);

                if (drawerLayout.isDrawerOpen()) {
                    drawerLayout.closeDrawer();
                }
                //重置
                for (int i = 0; i < MaxTypeOrder; i++) {
                    View ddlx = findViewById(AppR.getId("ddlx" + (i + 1)));
                    setState(ddlx, false, 2);
                    ddlx.setTag(false);
                }
                for (int i = 0; i < valueList.size(); i++) {
                    valueList.get(i).isChecked = false;
                }
                adapt.setDatas(valueList);
                searchStr = "";
                ddStr = getDdStr();

                if (datas != null) {
                    datas.clear();
                }
                adapter.notifyDataSetChanged();
                // A fresh empty list replaces the old one, so FilterUserID is sent empty.
                salesmanList = new ArrayList<>();
                tvSalesman.setText("");
                autoClsVisible(tvSalesman, ivSalesmanCls);//自动隐藏
                pageIndex = 1;
                isoccupiedAdapter.resetDef();
                initData(true);
            }
        });
        // Confirm rebuilds ddStr from the chips through getState; the dates, keyword, users and
        // occupied choice are read again inside initData.
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerLayout != null && drawerLayout.isDrawerOpen()) {
                    drawerLayout.closeDrawer();
                }
                getState();
                if (datas != null) {
                    datas.clear();
                }
                adapter.notifyDataSetChanged();
                pageIndex = 1;
                initData(true);
            }
        });

        // The picker opens on the current start date; choosing a date updates the text and the
        // range label but does not reload until the filter is confirmed.
        llStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerView pvTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        String startTime = DateUtil.getDateStr(date, "yyyy-MM-dd");
                        String EndTime = tvEndTime.getText().toString();
                        tvStartTime.setText(startTime);
                        String substring1 = startTime.substring(startTime.substring(0, startTime.indexOf("-")).length( ) +1, startTime.length( ) );
                        String substring2 = EndTime.substring(EndTime.substring(0, EndTime.indexOf("-")).length( ) +1, EndTime.length( ) );
                        tvDateRange.setText(substring1 + " 至 " + substring2);
                    }
                }).build();
                String startTimeStr = tvStartTime.getText().toString();
                Date startTime = DateUtil.getDate(startTimeStr, "yyyy-MM-dd");
                pvTime.setDate(DateUtil.dateToCalendar(startTime));
                pvTime.show();
            }
        });
        // Same as the start picker, but for the end date; the range label pairs the current start
        // text with the new end date.
        llEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerView pvTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        String startTime = tvStartTime.getText().toString();
                        String EndTime = DateUtil.getDateStr(date, "yyyy-MM-dd");
                        tvEndTime.setText(EndTime);
                        String substring1 = startTime.substring(startTime.substring(0, startTime.indexOf("-")).length( ) +1, startTime.length( ) );
                        String substring2 = EndTime.substring(EndTime.substring(0, EndTime.indexOf("-")).length( ) +1, EndTime.length( ) );
                        tvDateRange.setText(substring1 + " 至 " + substring2);
                    }
                }).build();
                String EndTimeStr = tvEndTime.getText().toString();
                Date EndTime = DateUtil.getDate(EndTimeStr, "yyyy-MM-dd");
                pvTime.setDate(DateUtil.dateToCalendar(EndTime));
                pvTime.show();
            }
        });

        // The clicked position indexes datas directly, and the order's id is passed to the detail
        // screen under "no".
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                SFAOrderHeader sfaOrderHeader = datas.get(i);
                Bundle b = new Bundle();
                b.putBoolean("isWhite", true);
                b.putString("no", sfaOrderHeader.getOrderID());
                b.putInt("txtTop", 1);
                b.putBoolean("isBtnGone", true);
                b.putInt("mFindOrderType", 2);
                Intent intent = new Intent(activity, OrderDetailActivity.class);
                intent.putExtras(b);
                startActivity(intent);
            }
        });
        // While the drawer is open the bottom selection bar is hidden with INVISIBLE, which keeps
        // its space in the layout; closing the drawer shows it again.
        drawerLayout.setDrawerListener(new VerticalDrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                llCheck.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                llCheck.setVisibility(View.VISIBLE);
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    //刷新订单数量
    private void freshOrderNum() {
        // Sums count, amount, product count and quantity over ticked rows, e.g. two ticked rows
        // with TotalPrice 10.5 and 20 and QTY 3 and 4 give count 2, amount 30.5 and quantity 7.
        selectOrders = new ArrayList<>();
        int num = 0;
        double totalAmount = 0;
        int totalProductNum = 0;
        int totalQty = 0;
        if (datas != null && datas.size() > 0) {
            for (int i = 0; i < datas.size(); i++) {
                SFAOrderHeader order = datas.get(i);
                if (datas.get(i).isSelect) {
                    num++;
                    totalAmount = totalAmount + StrUtil.nullToDouble(order.getTotalPrice());
                    totalProductNum = totalProductNum + StrUtil.nullToInt(order.getProductNum());
                    totalQty = totalQty + StrUtil.nullToInt(order.getQTY());
                    selectOrders.add(datas.get(i));
                }
            }

            // The check-all icon shows as selected only when every loaded row is ticked; an empty
            // list keeps it gray.
            if (num < datas.size()) {
                ivSelect.setImageResource(R.drawable.check_slect_gray);
            } else {
                ivSelect.setImageResource(R.drawable.check_slect_zhong);
            }
        } else {
            ivSelect.setImageResource(R.drawable.check_slect_gray);
        }

        tvOrderNum.setText(num + "");
        // The amount is formatted by num2thousand00 and prefixed with ¥.
        tvTotalAmount.setText("¥" + StrUtil.num2thousand00(totalAmount));
        tvTotalType.setText(StrUtil.nullToStr(totalProductNum));
        tvTotalNum.setText(StrUtil.nullToStr(totalQty));
    }

    /**
     * 获取选中状态
     */
    private void getState() {
        // Joins the checked chip ids with a trailing comma and then cuts at the last comma, e.g.
        // ids 4 and 19 give "4,19," and then "4,19".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < valueList.size(); i++) {
            if (valueList.get(i).isChecked) {
                sb.append(valueList.get(i).id + ",");
            }
        }
        String strddlx = sb.toString();
        ddStr = "";
        // With nothing checked the filter falls back to the type's default ids and is never sent
        // empty.
        if (strddlx.length() == 0) {
            ddStr = getDdStr();
        } else {
            ddStr = strddlx.substring(0, strddlx.lastIndexOf(","));
        }
        Log.i("ok", "ddlx:" + ddStr);
    }

    /**
     * Builds one page request from the current view state and posts it; isshowpro is passed to
     * setShow. The callback merges the rows into datas and refreshes the list and totals.
     */
    private void initData(boolean isshowpro) {
        String reportAPI = DMSGlobalService.getAPIDownLoadReport(activity);
        String StartTime = tvStartTime.getText().toString();
        String EndTime = tvEndTime.getText().toString();
        searchStr = tvKey.getText().toString();
        String SalesmanId = "";
        // Joins the user ids with commas, e.g. users with ids a and b give "a,b"; with no users
        // the value stays "".
        if (salesmanList != null && salesmanList.size() > 0) {
            for (int i = 0; i < salesmanList.size(); i++) {
                if (i == 0) {
                    SalesmanId = SalesmanId + salesmanList.get(i).getUserid();
                } else {
                    SalesmanId = SalesmanId + "," + salesmanList.get(i).getUserid();
                }
            }
        }
        BaseValueV2 valueV2 = isoccupiedAdapter.getValue();
        // The request body names the SFA_Order_Header_PS table and sends the type, page, keyword,
        // date range, source ids, users and occupied flag as parameters.
        BaseReqModel model = DMSGlobalService.createLoginBaseReqModel(new TableModel("SFA_Order_Header_PS").addParams(
                "OrderType", OrderType)//订单类型， 53：退货单， 51：订单，151：提货
                .addParams("PageIndex", pageIndex).addParams("keyWord", searchStr)
                .addParams("FrTime", StartTime).addParams("EndTime", EndTime)
                .addParams("SaleSourceID", ddStr).addParams("FilterUserID", SalesmanId)
                .addParams("Isoccupied", valueV2.id));
        //接口参数是json字符串被上传
        Gson gson = new GsonBuilder().create();
        String parameterBody = gson.toJson(model);
        Log.i("ok", "body:" + parameterBody);
        DMSAsynTask asynTask = DMSAsynTask.create(activity);
        asynTask.setShow(isshowpro);
        asynTask.addLoginComm()
                .setParameter(reportAPI)
                .setParameterBody(parameterBody)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult dataResult) {

                    }

                    @Override
                    public void processing(DataResult dataResult) {
                        // Set on every response, successful or not, so scroll paging can fire
                        // again.
                        isLoad = true;
                        // Clearing here as well makes a page-1 response replace the list rather
                        // than add to it.
                        if (pageIndex == 1) {
                            datas.clear();
                        }
                        // Every response closes the drawer, stops the refresh spinner and hides
                        // the paging footer.
                        if (drawerLayout != null) {
                            drawerLayout.closeDrawer();
                        }
                        swipe.setRefreshing(false);
                        footView.setVisibility(View.GONE);
                        // Three checks in turn: isResult on the task result, isResult2, and
                        // isResult on the parsed body; each failure shows its own message as a
                        // toast.
                        if (dataResult.isResult()) {
                            Gson gson = new Gson();
                            Type collectionType = new TypeToken<BaseResModel<BaseModelV2>>() {
                            }.getType();
                            BaseResModel<BaseModelV2> dataResModel = gson.fromJson(dataResult.getDataStr(), collectionType);
                            if (dataResult.isResult2()) {
                                if (dataResModel.isResult()) {
                                    llBottom.setVisibility(View.VISIBLE);
                                    // Table holds the order rows and Table1 the paging row that
                                    // the scroll listener reads.
                                    sfaOrderModel = dataResModel.getData().SFA_Order_Header_PS;
                                    List<SFAOrderHeader> SFA_Order_Header = null;
                                    if (sfaOrderModel != null) {
                                        SFA_Order_Header = sfaOrderModel.Table;
                                    }
                                    if (SFA_Order_Header != null) {
                                        datas.addAll(SFA_Order_Header);
                                    }
                                    // The empty view is shown and attached to the list only when
                                    // nothing has been loaded.
                                    if (datas == null || datas.size() == 0) {
                                        emptyView.setVisibility(View.VISIBLE);
                                        list.setEmptyView(emptyView);
                                    } else {
                                        emptyView.setVisibility(View.GONE);
                                    }

                                    // Totals are recomputed after appending, because the new rows
                                    // may already carry isSelect values.
                                    freshOrderNum();
                                } else {
                                    DialogUtil.showToast(dataResModel.getErrorMsg());
                                }
                            } else {
                                DialogUtil.showToast(dataResult.getInfo());
                            }
                        } else {
                            DialogUtil.showToast(dataResult.getInfo());
                        }
                        adapter.notifyDataSetChanged();
                    }
                }).execute("");
    }

    /**
     * Flips the boolean tag on a ddlx view and restyles it to match; the tag holds the view's only
     * selection state.
     */
    private View.OnClickListener listenCirCle = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            boolean prestate = (boolean) view.getTag();//获取按钮之前的状态
            boolean state = !prestate; //点击之后的状态
            view.setTag(state);//设置最新状态
            setState(view, state, 2);//修改按钮状态
        }
    };

    /**
     * Restyles the child TextView tagged "text": true gives white text with round2, false gives
     * the describe color with round3.
     */
    private void setState(View view, boolean state, int type) {
        TextView textView = view.findViewWithTag("text");
        if (state) {
            textView.setTextColor(getResources().getColor(R.color.white));
            if (type == 1) {
                textView.setBackgroundResource(R.drawable.shape_filter_round2);
            } else {
                textView.setBackgroundResource(R.drawable.shape_filter_round2);
            }
        } else {
            textView.setTextColor(getResources().getColor(R.color.color_text_describe));
            if (type == 1) {
                textView.setBackgroundResource(R.drawable.shape_filter_round3);
            } else {
                textView.setBackgroundResource(R.drawable.shape_filter_round3);
            }
        }
    }

    /**
     * Loads the sale-source list once; a non-empty valueList skips the request, so reset and
     * reload never fetch it again.
     */
    private void getOrderType() {
        if (valueList.size() <= 0) {
            String reportAPI = DMSGlobalService.getAPIPageDownload(activity);
            DMSAsynTask asynTask = DMSAsynTask.create(activity);
            // The Down_SaleSource request sends ordertype 53 for type 3 and 54 otherwise.
            int a = type == 3 ? 53 : 54;
            BaseReqModel model = DMSGlobalService.createLoginBaseReqModel(new TableModel("Down_SaleSource").addParams("ordertype", a));
            //接口参数是json字符串被上传
            Gson gson = new GsonBuilder().create();
            String parameterBody = gson.toJson(model);
            asynTask.addLoginComm()
                    .setParameter(reportAPI)
                    .setParameterBody(parameterBody)
                    .setCallback(new DMSAsynTask.Callback() {
                        @Override
                        public void doInBackground(DataResult dataResult) {

                        }

                        @Override
                        public void processing(DataResult dataResult) {
                            if (dataResult.isResult()) {
                                // jsonToObj parses the result into getDatas, which is then cast to
                                // the BaseModel response.
                                DMSGlobalService.jsonToObj(dataResult, new TypeToken<BaseResModel<BaseModel>>() {
                                }.getType());
                                BaseResModel<BaseModel> dataResModel = (BaseResModel<BaseModel>) dataResult.getDatas();
                                if (dataResModel.getData().getDown_SaleSource().size() > 0) {
                                    // In the return branch id 24 is kept unchanged and every id
                                    // not named below is added as received.
                                    if (type == 3) {
                                        // 退货：21 改名显示，25 不显示
                                        for (BaseValue value : dataResModel.getData().getDown_SaleSource()) {
                                            if ("24".equals(value.id)) {

                                            } else if ("21".equals(value.id)) {
                                                value.name = "普通销售退货";
                                            } else if ("25".equals(value.id)) {
                                                continue;
                                            }
                                            valueList.add(value);
                                        }
                                    } else {
                                        valueList.addAll(dataResModel.getData().getDown_SaleSource());
                                    }
                                    // setDatas refreshes the chip grid with the filled list.
                                    adapt.setDatas(valueList);
                                } else {
                                    DialogUtil.showToast(dataResult.getInfo());
                                }
                            } else {
                                DialogUtil.showToast(dataResult.getInfo());
                            }
                        }
                    }).execute("");
        }
    }

    /**
     * Draws one row per entry in datas, caching child views in a ViewHolder stored as the row's
     * tag.
     */
    private class MyAdapter extends BaseAdapter {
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
            ViewHolder holder;
            // A new row is inflated only when there is no recycled view; recycled views reuse
            // their stored holder.
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.common_order_item, null);
                holder = new ViewHolder();
                holder.ivCheck = convertView.findViewById(R.id.ivCheck);
                holder.tvCustName = convertView.findViewById(R.id.tvCustName);
                holder.tvOrderCode = convertView.findViewById(R.id.tvOrderCode);
                holder.ivCustIcon = convertView.findViewById(R.id.ivCustIcon);
                holder.tvOrderType = convertView.findViewById(R.id.tvOrderType);
                holder.tvPrintNum = convertView.findViewById(R.id.tvPrintNum);
                holder.tvMaterNum = convertView.findViewById(R.id.tvMaterNum);
                holder.tvMaterTotal = convertView.findViewById(R.id.tvMaterTotal);
                holder.tvMaterAmount = convertView.findViewById(R.id.tvMaterAmount);
                holder.tvOrderUser = convertView.findViewById(R.id.tvOrderUser);
                holder.tvOrderTime = convertView.findViewById(R.id.tvOrderTime);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            SFAOrderHeader data = datas.get(position);
            holder.ivCheck.setVisibility(View.VISIBLE);
            if (data.isSelect) {
                holder.ivCheck.setImageResource(R.drawable.check_slect_zhong);
            } else {
                holder.ivCheck.setImageResource(R.drawable.check_slect_gray);
            }

            holder.tvCustName.setText(StrUtil.nullToStr(data.getName()));
            holder.tvOrderCode.setText(StrUtil.nullToStr(data.getOrderNo()));
            // Loads the customer image from the image base path joined with BigIcon, showing the
            // tupian placeholder meanwhile.
            DMSImg.create().loadImage(activity, holder.ivCustIcon, R.drawable.tupian, DMSImg.getImgUrlPath(), StrUtil.nullToStr(data.getBigIcon()));
            // A null SaleSourceID is read as "". Ids 0 and 1 share the same label, and unlisted
            // ids show as 其他类型.
            switch (StrUtil.nullToStr(data.getSaleSourceID())) {
                case "1":
                case "0":
                    holder.tvOrderType.setText("普通销售订单");
                    break;
                case "4":
                    holder.tvOrderType.setText("手机订单");
                    break;
                case "5":
                    holder.tvOrderType.setText("车销订单");
                    break;
                case "6":
                    holder.tvOrderType.setText("微信订单");
                    break;
                case "7":
                    holder.tvOrderType.setText("EPM订单");
                    break;
                case "9":
                    holder.tvOrderType.setText("EPM-B2B");
                    break;
                case "10":
                    holder.tvOrderType.setText("EPM-SFA");
                    break;
                case "19":
                    holder.tvOrderType.setText("B2B订单");
                    break;
                case "21":
                    holder.tvOrderType.setText("普通销售退货单");
                    break;
                case "24":
                    holder.tvOrderType.setText("手机退货单");
                    break;
                default:
                    holder.tvOrderType.setText("其他类型");
                    break;
            }
            //打印次数
            if (data.getPrintnums() == null || data.getPrintnums().length() == 0 || "0".equals(data.getPrintnums())) {
                holder.tvPrintNum.setTextColor(getResources().getColor(R.color.color_label_gray));
                holder.tvPrintNum.setText("未打印");
                holder.tvPrintNum.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_gray1));
            } else {
                holder.tvPrintNum.setTextColor(getResources().getColor(R.color.top_bg_color));
                holder.tvPrintNum.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_blue1));
                holder.tvPrintNum.setText("已打印" + data.getPrintnums() + "次");
            }
            holder.tvMaterNum.setText(StrUtil.nullToStr(data.getProductNum()));
            holder.tvMaterTotal.setText(StrUtil.nullToStr(data.getQTY()));
            holder.tvMaterAmount.setText("¥" + StrUtil.num2thousand00(data.getTotalPrice()));
            holder.tvOrderUser.setText("");
            holder.tvOrderTime.setText(StrUtil.nullToStr(data.getOrderDate()));
            // The listener is set again on each bind, so a recycled row always toggles the order
            // it currently shows; the list and totals are then refreshed.
            holder.ivCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    data.isSelect = !data.isSelect;
                    adapter.notifyDataSetChanged();
                    freshOrderNum();
                }
            });
            return convertView;
        }

        /**
         * Caches the row's child views so recycled rows skip findViewById.
         */
        private class ViewHolder {
            ImageView ivCheck;
            TextView tvCustName;
            TextView tvOrderCode;
            ImageView ivCustIcon;
            TextView tvOrderType;
            TextView tvPrintNum;
            TextView tvMaterNum;//物料品项数
            TextView tvMaterTotal;//物料总数
            TextView tvMaterAmount;//物料总金额
            TextView tvOrderUser;//制单人
            TextView tvOrderTime;//下单时间
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Utils.initStatusBar(activity, 2, false);
        // A keyword result (request 1001, result code 100) also runs getState, so chips checked
        // but not yet confirmed apply to the reload.
        if (requestCode == 1001 && resultCode == 100) {
            String keyValue = data.getStringExtra("keyValue");
            tvKey.setText(StrUtil.nullToStr(keyValue));
            if (!TextUtils.isEmpty(keyValue)) {
                ivClear.setVisibility(View.VISIBLE);
            } else {
                ivClear.setVisibility(View.GONE);
            }

            getState();
            if (datas != null) {
                datas.clear();
            }
            adapter.notifyDataSetChanged();
            pageIndex = 1;
            initData(true);
        } else if (requestCode == 1219 && resultCode == RESULT_OK) {
            String driverNameStr = data.getStringExtra("driverNameStr");
            tvSalesman.setText(StrUtil.nullToStr(driverNameStr));
            salesmanList = (ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept>) data.getSerializableExtra("users");
            autoClsVisible(tvSalesman, ivSalesmanCls);//自动隐藏
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back closes an open drawer first and leaves the screen only when the drawer is already
     * closed.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen()) {
            drawerLayout.closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Default SaleSourceID filter used when no chip is checked: one set for type 3 and another for
     * every other type.
     */
    private String getDdStr() {
        String result;
        if (type == 3) {
            result = "21,24";
        } else {
            result = "4,6,0,19";
        }
        return result;
    }

    /**
     * Shows the clear icon only while the text view has text.
     */
    private void autoClsVisible(TextView textView, ImageView imageView) {
        if (TextUtils.isEmpty(textView.getText().toString())) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
        }
    }
}
