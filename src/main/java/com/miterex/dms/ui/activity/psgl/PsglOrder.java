/*
 * Lists delivery orders in a selectable, filterable list and returns the orders the user ticks to
 * the page that opened it. onCreateView wires everything in a fixed order: initView finds the
 * views and seeds the date range, initData posts the filters to the download API and replaces
 * datas, listener attaches the handlers that rebuild those filters and reload, and getOrderType
 * fills the source chips. Selection state lives on each SFAOrderHeader's isSelect flag, and
 * freshOrderNum recomputes the totals and selectOrders from it after every change. The filter
 * drawer, the keyword search page (request 1001) and pull-to-refresh all clear datas and call
 * initData again.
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
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.activity.common.KeySearchMain;
import com.miterex.dms.ui.activity.common.OrderDetailMain;
import com.miterex.dms.ui.activity.myapproval.MyGridView;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.widget.VerticalDrawerLayout;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.Utils;
import com.miterex.dms.util.adapt.CommonListAdapter;
import com.miterex.framework.core.AppR;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 配送管理
 */
public class PsglOrder extends BaseFragment {
    private View root;
    private ImageView ivBack;
    private RelativeLayout emptyView;
    private ListView list;
    private SwipeRefreshLayout swipe;
    private ImageView ivClear;
    private ImageView ivSelect;
    private TextView tvKey;
    private LinearLayout llCheck;
    private LinearLayout llCheckAll;
    private TextView tvOrderNum;
    private TextView tvTotalAmount;
    private TextView tvTotalType;
    private TextView tvTotalNum;
    private TextView tvComplete;
    private TextView tvDateRange;
    private LinearLayout llFilter;
    private VerticalDrawerLayout drawerLayout;
    private LinearLayout llStartTime;
    private TextView tvStartTime;
    private LinearLayout llEndTime;
    private TextView tvEndTime;
    private TextView tvCz;
    private TextView tvSure;
    private LinearLayout llBottom;

    private MyAdapter adapter;
    /**
     * Current page of orders from the last successful load; initData replaces the whole list, and
     * the adapter, freshOrderNum and the item click all read it by position.
     */
    private List<SFAOrderHeader> datas;
    /**
     * Flips on each tap of the select-all row; it is not derived from the rows, so it only tracks
     * the user's last tap.
     */
    private boolean isCheckAll;
    /**
     * Rebuilt from scratch by freshOrderNum and handed back as the "orders" extra; it stays null
     * until freshOrderNum first runs.
     */
    private ArrayList<SFAOrderHeader> selectOrders;
    /**
     * Cleared by pull-to-refresh so the next initData passes false to setShow; initData sets it
     * back to true at once, so only that one request is affected.
     */
    private boolean isShow = true;
    /**
     * Taken from the "type" argument and mapped to OrderType, which is sent as the OrderType
     * request parameter.
     */
    private int type;
    private String OrderType;
    /**
     * Number of fixed source chips, ddlx1 to ddlx4, looked up by id name in onCreateView and in
     * reset.
     */
    private int MaxTypeOrder;
    private String ddStr;//订单来源ID,逗号分隔
    /**
     * Overwritten from tvKey on every initData call, so tvKey is what really drives the keyword
     * filter.
     */
    private String searchStr;
    private MyGridView order_gridview;
    private CommonListAdapter adapt;
    /**
     * Source options from Down_SaleSource; each isChecked flag is toggled by the grid and read by
     * getState.
     */
    private List<BaseValue> valueList;
    private boolean IsShowPrice;//是否显示价格


    public PsglOrder() {
        setPageName(this.getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept across view recreation; if it still hangs in an old parent it must
        // be detached first, or returning it would throw because a view can have only one parent.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.psgl_order_main, null);
        } else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        // An empty click handler makes the root consume taps, so they do not fall through to
        // whatever page lies beneath this fragment.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Only 1 and 2 set OrderType; any other value leaves it as it was, null on a fresh
        // instance.
        type = getArguments().getInt("type");
        if (type == 1) {
            OrderType = "51";
        } else if (type == 2) {
            OrderType = "151";
        }
        // Lists are recreated on each view creation, so getOrderType finds valueList empty and
        // fetches the sources again.
        datas = new ArrayList<>();
        valueList = new ArrayList<>();
        IsShowPrice = "1".equals(ConfigData.getConfigValue("IsShowPrice"));
        MaxTypeOrder = 4;
        // Each chip starts with a Boolean false tag, which listenCirCle casts and toggles; a chip
        // without a tag would fail that cast.
        for (int i = 0; i < MaxTypeOrder; i++) {
            View ll_bg = root.findViewById(AppR.getId("ddlx" + (i + 1)));
            ll_bg.setOnClickListener(listenCirCle);
            ll_bg.setTag(false);
        }
        // Default source filter, restored by reset and by getState when no source is checked.
        ddStr = "4,6,0,19";
        searchStr = "";
        // Order matters: initData reads tvStartTime, tvEndTime and tvKey, which initView must find
        // and fill first, and getOrderType's callback calls adapt, which listener creates.
        initView();
        initData();
        listener();
        getOrderType();
        return root;
    }

    private void initView() {
        ivBack = (ImageView) root.findViewById(R.id.ivBack);
        order_gridview = (MyGridView) root.findViewById(R.id.order_gridview);
        tvKey = (TextView) root.findViewById(R.id.tvKey);
        ivClear = (ImageView) root.findViewById(R.id.ivClear);
        llCheck = (LinearLayout) root.findViewById(R.id.llCheck);
        llCheckAll = (LinearLayout) root.findViewById(R.id.llCheckAll);
        ivSelect = (ImageView) root.findViewById(R.id.ivSelect);
        tvOrderNum = (TextView) root.findViewById(R.id.tvOrderNum);
        llBottom = (LinearLayout) root.findViewById(R.id.llBottom);
        tvTotalAmount = (TextView) root.findViewById(R.id.tvTotalAmount);
        tvTotalType = (TextView) root.findViewById(R.id.tvTotalType);
        tvTotalNum = (TextView) root.findViewById(R.id.tvTotalNum);
        tvComplete = (TextView) root.findViewById(R.id.tvComplete);
        tvDateRange = (TextView) root.findViewById(R.id.tvDateRange);
        llFilter = (LinearLayout) root.findViewById(R.id.llFilter);
        drawerLayout = (VerticalDrawerLayout) root.findViewById(R.id.drawerlayout);
        llStartTime = (LinearLayout) root.findViewById(R.id.llStartTime);
        tvStartTime = (TextView) root.findViewById(R.id.starttime);
        llEndTime = (LinearLayout) root.findViewById(R.id.llEndTime);
        tvEndTime = (TextView) root.findViewById(R.id.endtime);
        // Default window runs from two days back to one day ahead of now, giving four calendar
        // days including today.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -2);
        String start = DateUtil.getDateStr(calendar.getTime(), "yyyy-MM-dd");//获取前两天
        tvStartTime.setText(start);
        Calendar calendar1 = Calendar.getInstance();
        calendar1.add(Calendar.DATE, 1);
        String end = DateUtil.getDateStr(calendar1.getTime(), "yyyy-MM-dd");//获取后一天
        tvEndTime.setText(end);
        // Drops the year: the index after the first dash is the prefix length plus one, so a
        // ten-character yyyy-MM-dd value has a four-character prefix and keeps characters 5
        // onward, MM-dd.
        String t1 = start.substring(start.substring(0, start.indexOf("-")).length() + 1, start.length());
        String t2 = end.substring(end.substring(0, end.indexOf("-")).length() + 1, end.length());
        tvDateRange.setText(t1 + " 至 " + t2);
        tvCz = (TextView) root.findViewById(R.id.reset);
        tvSure = (TextView) root.findViewById(R.id.sure);
        emptyView = (RelativeLayout) root.findViewById(R.id.emptyView);
        list = (ListView) root.findViewById(R.id.list);
        // The adapter reads the datas field, so it exists before the first load answers and after
        // a failed one; refresh, clear, reset and confirm notify it.
        adapter = new MyAdapter();
        list.setAdapter(adapter);
        swipe = (SwipeRefreshLayout) root.findViewById(R.id.swipe);
    }

    private void listener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        // Pull-to-refresh empties the list at once so stale rows vanish, then reloads with the
        // same filters.
        swipe.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipe.setColorSchemeResources(R.color.refresh_color1, R.color.refresh_color2, R.color.refresh_color3);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isShow = false;
                if (datas != null) {
                    datas.clear();
                }
                adapter.notifyDataSetChanged();
                initData();
                // The spinner stops after a fixed 1500 ms whether or not the reload has answered.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipe.setRefreshing(false);
                    }
                }, 1500);

            }
        });
        // Renders each source as a chip whose colour follows isChecked; a tap only flips the flag
        // and redraws, and the filter is not applied until 确定 runs getState.
        adapt = new CommonListAdapter<BaseValue>(manageActivity, valueList, R.layout.his_type_item) {
            @Override
            public void convert(final com.miterex.dms.util.adapt.ViewHolder holder, final BaseValue item, final int position, View convertView) {
                holder.setText(R.id.ddtv,item.name);
                if(item.isChecked){
                    holder.setTextColor(R.id.ddtv,getResources().getColor(R.color.white));
                    holder.setBackgroundRes(R.id.ddtv,R.drawable.shape_filter_round2);
                }
                else {
                    holder.setTextColor(R.id.ddtv,getResources().getColor(R.color.color_text_describe));
                    holder.setBackgroundRes(R.id.ddtv,R.drawable.shape_filter_round3);
                }
                holder.setOnClickListener(R.id.ddRl, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (valueList.get(position).isChecked){
                            valueList.get(position).isChecked = false;
                        }else{
                            valueList.get(position).isChecked = true;
                        }
                        notifyDataSetChanged();
                    }
                });
            }
        };
        order_gridview.setAdapter(adapt);
        // Any open drawer is closed before the keyword page opens; the page answers through
        // onActivityResult with request code 1001 and the current keyword as its starting value.
        tvKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerLayout != null && drawerLayout.isDrawerOpen()){
                    drawerLayout.closeDrawer();
                }
                KeySearchMain subMain = new KeySearchMain();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isWhite", true);
                bundle.putString("keyValue", StrUtil.nullToStr(tvKey.getText()));
                bundle.putString("moduleId", "lsdd");
                openPageForResult(subMain, bundle, 1001);
            }
        });
        // Clearing the keyword empties tvKey, which initData then reads into searchStr, so the
        // reload drops the keyword filter.
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivClear.setVisibility(View.GONE);
                tvKey.setText("");
                if (datas != null) {
                    datas.clear();
                }
                adapter.notifyDataSetChanged();
                initData();
            }
        });
        // Sets every loaded row to the new isCheckAll value, then redraws and recomputes the
        // totals and selectOrders.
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
        // Returns the selection to the caller as a Serializable list under "orders"; with nothing
        // selected, or before any load has run freshOrderNum, it only shows a toast.
        tvComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectOrders == null || selectOrders.size() == 0) {
                    DialogUtil.showToast("请勾选一张订单");
                } else {
                    Intent data = new Intent();
                    data.putExtra("orders", selectOrders);
                    finishFragmentWhitReslut(Activity.RESULT_OK, data);
                }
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
        // Reset restores the default dates, chip states, source checks and ddStr, then reloads;
        // tvKey is left alone, so its keyword still applies through initData.
        tvCz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DATE, -2);
                String start = DateUtil.getDateStr(calendar.getTime(), "yyyy-MM-dd");
                tvStartTime.setText(start);
                Calendar calendar1 = Calendar.getInstance();
                calendar1.add(Calendar.DATE, 1);
                String end = DateUtil.getDateStr(calendar1.getTime(), "yyyy-MM-dd");
                tvEndTime.setText(end);
                String t1 = start.substring(start.substring(0, start.indexOf("-")).length() + 1, start.length());
                String t2 = end.substring(end.substring(0, end.indexOf("-")).length() + 1, end.length());
                tvDateRange.setText(t1 + " 至 " + t2);
                if (drawerLayout.isDrawerOpen()) {
                    drawerLayout.closeDrawer();
                }
                for (int i = 0; i < MaxTypeOrder; i++){
                    View ll_bg = root.findViewById(AppR.getId("ddlx" + (i + 1)));
                    setState(ll_bg,false,2);
                    ll_bg.setTag(false);
                }
                for (int i = 0; i < valueList.size(); i++){
                    valueList.get(i).isChecked = false;
                }
                // Pushes the cleared flags to the grid adapter so the chips redraw unchecked.
                adapt.setDatas(valueList);
                searchStr = "";
                ddStr = "4,6,0,19";
                if (datas != null) {
                    datas.clear();
                }
                adapter.notifyDataSetChanged();
                initData();
            }
        });
        // Confirm turns the checked sources into ddStr via getState and reloads with the dates
        // currently shown.
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerLayout != null && drawerLayout.isDrawerOpen()){
                    drawerLayout.closeDrawer();
                }
                getState();
                if (datas != null) {
                    datas.clear();
                }
                adapter.notifyDataSetChanged();
                initData();
            }
        });
        // The picker opens on the date already shown; choosing one updates only the start text and
        // range label, and nothing reloads until confirm.
        llStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerView pvTime = new TimePickerBuilder(manageActivity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        String startTime = DateUtil.getDateStr(date, "yyyy-MM-dd");//获取选中时间
                        String endTime = tvEndTime.getText().toString();
                        tvStartTime.setText(startTime);
                        String t1 = startTime.substring(startTime.substring(0, startTime.indexOf("-")).length() + 1, startTime.length());
                        String t2 = endTime.substring(endTime.substring(0, endTime.indexOf("-")).length() + 1, endTime.length());
                        tvDateRange.setText(t1 + " 至 " + t2);
                    }
                }).build();
                pvTime.setDate(DateUtil.dateToCalendar(DateUtil.getDate(tvStartTime.getText().toString(),"yyyy-MM-dd")));
                pvTime.show();
            }
        });
        // Same as the start picker but for the end date; the two dates are not checked against
        // each other here.
        llEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerView pvTime = new TimePickerBuilder(manageActivity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        String startTime = tvStartTime.getText().toString();
                        String endTime = DateUtil.getDateStr(date, "yyyy-MM-dd");//获取选中时间
                        tvEndTime.setText(endTime);
                        String t1 = startTime.substring(startTime.substring(0, startTime.indexOf("-")).length() + 1, startTime.length());
                        String t2 = endTime.substring(endTime.substring(0, endTime.indexOf("-")).length() + 1, endTime.length());
                        tvDateRange.setText(t1 + " 至 " + t2);
                    }
                }).build();
                pvTime.setDate(DateUtil.dateToCalendar(DateUtil.getDate(tvEndTime.getText().toString(),"yyyy-MM-dd")));
                pvTime.show();
            }
        });
        // Opens the detail page for the tapped order by its id; position indexes datas directly,
        // since the list has no header rows.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                SFAOrderHeader sfaOrderHeader = datas.get(position);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isWhite", true);
                bundle.putString("no", sfaOrderHeader.getOrderID());
                bundle.putInt("txtTop", 1);
                bundle.putBoolean("isBtnGone",true);
                OrderDetailMain fragment = new OrderDetailMain();
                openPage(fragment, bundle);
            }
        });
        // The select-all row is hidden while the filter drawer is open and shown again when it
        // closes.
        drawerLayout.setDrawerListener(new VerticalDrawerLayout.DrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                llCheck.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                llCheck.setVisibility(View.VISIBLE);
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    /**
     * 刷新已选订单
     */
    private void freshOrderNum() {
        int num = 0;//订单数
        double amount = 0;//总金额
        int type = 0;//商品种类
        int qty = 0;//商品件数
        selectOrders = new ArrayList<>();
        if (datas != null && datas.size() > 0) {
            for (int i = 0; i < datas.size(); i++) {
                SFAOrderHeader sfaOrderHeader = datas.get(i);
                if (datas.get(i).isSelect) {
                    num ++;
                    amount = amount + StrUtil.nullToDouble(sfaOrderHeader.getTotalPrice());
                    type = type + StrUtil.nullToInt(sfaOrderHeader.getProductNum());
                    qty = qty + StrUtil.nullToInt(sfaOrderHeader.getQTY());
                    selectOrders.add(datas.get(i));
                }
            }
            // The header box shows checked only when every loaded row is selected; an empty or
            // missing list always shows it unchecked.
            if (num < datas.size()) {
                ivSelect.setImageResource(R.drawable.check_slect_gray);
            } else {
                ivSelect.setImageResource(R.drawable.check_slect_zhong);
            }
        } else {
            ivSelect.setImageResource(R.drawable.check_slect_gray);
        }
        tvOrderNum.setText("" + num);
        String totalPrice = StrUtil.formatDoubleStr(amount, "0.00");
        tvTotalAmount.setText("¥" + totalPrice);
        tvTotalType.setText(StrUtil.nullToStr(type));
        tvTotalNum.setText(StrUtil.nullToStr(qty));
    }

    /**
     * Builds ddStr from the checked sources only; the ddlx chip tags are not read here.
     */
    private void getState() {
        StringBuilder String1 = new StringBuilder();
        //得到选中的订单来源
        for (int i=0; i < valueList.size(); i++){
            if (valueList.get(i).isChecked){
                String1.append(valueList.get(i).id+",");
            }
        }

        String s = String1.toString();
        // No checked source falls back to the default list; otherwise the trailing comma is cut,
        // e.g. ids 4 and 6 build "4,6," and lastIndexOf gives 3, leaving "4,6".
        if(s.length()==0){
            ddStr = "4,6,0,19";
        }else{
            ddStr = s.substring(0, s.lastIndexOf(","));
        }
        Log.i("ok", "ddlx:" + ddStr);
    }


    /**
     * Every reload sends the shown dates, the keyword from tvKey, OrderType and ddStr as
     * parameters of the SFA_Order_Header_PS table request.
     */
    private void initData() {
        String url = DMSGlobalService.getAPIPageDownload(manageActivity);
        String startTime = tvStartTime.getText().toString();
        String endTime = tvEndTime.getText().toString();
        searchStr = tvKey.getText().toString();

        BaseReqModel macReqModel = DMSGlobalService.createLoginBaseReqModel(
                new TableModel[]{
                        new TableModel("SFA_Order_Header_PS")
                                .addParams("OrderType",OrderType)
                                .addParams("keyWord", searchStr)
                                .addParams("FrTime", startTime)
                                .addParams("EndTime", endTime)
                                .addParams("SaleSourceID", ddStr)
                });
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(macReqModel);
        Log.i("ok", "body:" + body);
        DMSAsynTask task = DMSAsynTask.create(getActivity());
        if (!isShow) {
            task.setShow(false);
            isShow = true;
        }
        task.addLoginComm()
                .setParameter(url)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult result) {

                    }

                    @Override
                    public void processing(DataResult result) {
                        // The drawer closes on any reply, success or failure, so the user sees the
                        // outcome.
                        if (drawerLayout != null){
                            drawerLayout.closeDrawer();
                        }
                        // Three checks run in turn: the transport result, then isResult2, then the
                        // parsed body's own isResult; each failure shows its own message and
                        // leaves datas as it was.
                        if (result.isResult()) {
                            DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());
                            // This local datas is the response model and hides the field, hence
                            // the PsglOrder.this.datas assignments below.
                            BaseResModel datas = (BaseResModel) result.getDatas();
                            if (!result.isResult2()) {
                                DialogUtil.showToast(result.getInfo());
                            } else {
                                if (datas.isResult()) {
                                    llBottom.setVisibility(View.VISIBLE);
                                    // The server list replaces the field; it may be null, which
                                    // getCount treats as zero rows.
                                    PsglOrder.this.datas = ((BaseModel) datas.getData()).getSFA_Order_Header_PS();
                                    if (PsglOrder.this.datas == null || PsglOrder.this.datas.size() == 0) {
                                        emptyView.setVisibility(View.VISIBLE);
                                        list.setEmptyView(emptyView);
                                    } else {
                                        emptyView.setVisibility(View.GONE);
                                    }
                                    // A fresh adapter is set rather than notifying, and
                                    // freshOrderNum then rebuilds the totals and selectOrders for
                                    // the new rows.
                                    adapter = new MyAdapter();
                                    list.setAdapter(adapter);
                                    freshOrderNum();
                                } else {
                                    DialogUtil.showToast(datas.getErrorMsg());
                                }
                            }
                        } else {
                            DialogUtil.showToast(result.getInfo());
                        }
                    }
                })
                .execute("");
    }

    /**
     * Reads the datas field live, so replacing or clearing that list followed by a notify or a new
     * adapter is all the list needs.
     */
    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return datas == null ? 0 : datas.size();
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
            ViewHolder holder = null;
            // Row views are recycled: a holder is built once per inflated row and reused through
            // its tag.
            if (convertView == null) {
                convertView = View.inflate(manageActivity, R.layout.common_order_item, null);
                holder = new ViewHolder();
                holder.ivCheck = (ImageView) convertView.findViewById(R.id.ivCheck);
                holder.tvCustName = (TextView) convertView.findViewById(R.id.tvCustName);
                holder.tvOrderCode = (TextView) convertView.findViewById(R.id.tvOrderCode);
                holder.ivCustIcon = (ImageView) convertView.findViewById(R.id.ivCustIcon);
                holder.tvOrderType = (TextView) convertView.findViewById(R.id.tvOrderType);
                holder.tvPrintNum = (TextView) convertView.findViewById(R.id.tvPrintNum);
                holder.tvMaterNum = (TextView) convertView.findViewById(R.id.tvMaterNum);
                holder.tvMaterTotal = (TextView) convertView.findViewById(R.id.tvMaterTotal);
                holder.tvMaterAmount = (TextView) convertView.findViewById(R.id.tvMaterAmount);
                holder.tvOrderUser = (TextView) convertView.findViewById(R.id.tvOrderUser);
                holder.tvOrderTime = (TextView) convertView.findViewById(R.id.tvOrderTime);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            SFAOrderHeader sfaOrderHeader = datas.get(position);
            holder.ivCheck.setVisibility(View.VISIBLE);
            if (sfaOrderHeader.isSelect) {
                holder.ivCheck.setImageResource(R.drawable.check_slect_zhong);
            } else {
                holder.ivCheck.setImageResource(R.drawable.check_slect_gray);
            }
            holder.tvCustName.setText(StrUtil.nullToStr(sfaOrderHeader.getName()));
            holder.tvOrderCode.setText(StrUtil.nullToStr(sfaOrderHeader.getOrderNo()));
            // The customer image is loaded from the shared image path plus BigIcon, with the
            // tupian drawable shown as the placeholder.
            DMSImg.create().loadImage(manageActivity, holder.ivCustIcon, R.drawable.tupian, DMSImg.getImgUrlPath(), StrUtil.nullToStr(sfaOrderHeader.getBigIcon()));
            // A null SaleSourceID is read as "". Source "0" and "1" share a label, and unlisted
            // ids show 其他类型.
            switch (StrUtil.nullToStr(sfaOrderHeader.getSaleSourceID())) {
                case "0":
                    holder.tvOrderType.setText("普通销售订单");
                    break;
                case "1":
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
                default:
                    holder.tvOrderType.setText("其他类型");
                    break;
            }
            // A null, empty or "0" print count is shown as not printed; any other text is shown as
            // the count as received.
            if (sfaOrderHeader.getPrintnums() == null || sfaOrderHeader.getPrintnums().length() == 0 || "0".equals(sfaOrderHeader.getPrintnums())) {
                holder.tvPrintNum.setTextColor(getResources().getColor(R.color.color_label_gray));
                holder.tvPrintNum.setText("未打印");
                holder.tvPrintNum.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_gray1));
            } else {
                holder.tvPrintNum.setTextColor(getResources().getColor(R.color.top_bg_color));
                holder.tvPrintNum.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_blue1));
                holder.tvPrintNum.setText("已打印" + sfaOrderHeader.getPrintnums() + "次");
            }
            holder.tvMaterNum.setText(StrUtil.nullToStr(sfaOrderHeader.getProductNum()));
            holder.tvMaterTotal.setText(StrUtil.nullToStr(sfaOrderHeader.getQTY()));
            holder.tvMaterAmount.setText("¥" + sfaOrderHeader.getTotalPrice());
            holder.tvOrderUser.setText("");
            holder.tvOrderTime.setText(StrUtil.nullToStr(sfaOrderHeader.getOrderDate()));
            // The listener is set again on every bind because recycled rows would otherwise keep
            // toggling the order they showed before.
            holder.ivCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sfaOrderHeader.isSelect = !sfaOrderHeader.isSelect;
                    adapter.notifyDataSetChanged();
                    freshOrderNum();
                }
            });
            return convertView;
        }

        private class ViewHolder {
            ImageView ivCheck;
            TextView tvCustName;
            TextView tvOrderCode;
            ImageView ivCustIcon;
            TextView tvOrderType;
            TextView tvPrintNum;
            TextView tvMaterNum;
            TextView tvMaterTotal;
            TextView tvMaterAmount;
            TextView tvOrderUser;
            TextView tvOrderTime;
        }
    }

    /**
     * Toggles the Boolean tag of a fixed source chip and restyles it; it affects appearance and
     * the tag only.
     */
    private View.OnClickListener listenCirCle = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean check = (boolean)v.getTag();
            check = !check;
            v.setTag(check);
            setState(v,check,2);
        }
    };

    /**
     * 点选框选中判断
     */
    private void setState(View view, boolean flag, int type) {
        // Expects a child view tagged "text" inside the chip; flag picks white text on round2 or
        // the describe colour on round3, and both type branches apply the same drawable.
        TextView tv_text = (TextView) view.findViewWithTag("text");

        if (flag == true) {
            tv_text.setTextColor(getResources().getColor(R.color.white));
            if(type==1){
                tv_text.setBackgroundResource(R.drawable.shape_filter_round2);
            } else{
                tv_text.setBackgroundResource(R.drawable.shape_filter_round2);
            }
        } else {
            tv_text.setTextColor(getResources().getColor(R.color.color_text_describe));
            if(type==1){
                tv_text.setBackgroundResource(R.drawable.shape_filter_round3);
            } else{
                tv_text.setBackgroundResource(R.drawable.shape_filter_round3);
            }
        }
    }

    /**
     * 得到订单来源列表
      */
    private void getOrderType() {
        // Fetches only while valueList is empty, so added sources are not appended twice within
        // one view.
        if (valueList.size() <= 0){
            String url = DMSGlobalService.getAPIPageDownload(manageActivity);
            DMSAsynTask task = DMSAsynTask.create(manageActivity);
            BaseReqModel macReqModel = DMSGlobalService.createLoginBaseReqModel(
                    new TableModel[]{
                            new TableModel("Down_SaleSource")
                                    .addParams("ordertype",54)
                    });
            Gson gson = new GsonBuilder().create();
            String body = gson.toJson(macReqModel);
            task.addLoginComm()
                    .setParameter(url)
                    .setParameterBody(body)
                    .setCallback(new DMSAsynTask.Callback() {
                        @Override
                        public void doInBackground(DataResult result) {

                        }

                        @Override
                        public void processing(DataResult result) {
                            if (result.isResult()) {
                                DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                                }.getType());
                                BaseResModel datas = (BaseResModel) result.getDatas();
                                // Sources are appended and pushed to the grid only if the list is
                                // non-empty; an empty list shows the transport info as a toast.
                                if(((BaseModel) datas.getData()).getDown_SaleSource().size() > 0){
                                    valueList.addAll(((BaseModel) datas.getData()).getDown_SaleSource());
                                    adapt.setDatas(valueList);
                                }
                                else{
                                    DialogUtil.showToast(result.getInfo());
                                }
                            } else {
                                DialogUtil.showToast(result.getInfo());
                            }
                        }
                    })
                    .execute("");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Status bar mode 2 is applied again on every result, as it is in onActivityCreated.
        Utils.initStatusBar(manageActivity, 2, false);
        // Only the keyword page's answer, request 1001 with result code 100, is handled; the new
        // keyword is shown, the clear icon follows whether it is empty, and the list reloads with
        // the checked sources applied.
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
            initData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void back() {
        // Back first closes an open filter drawer and leaves the page only when the drawer is
        // already closed.
        if (drawerLayout != null && drawerLayout.isDrawerOpen()) {
            drawerLayout.closeDrawer();
        }else{
            super.back();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Utils.initStatusBar(manageActivity, 2, false);
    }

    @Override
    public void onDestroyView() {
        // Switches the status bar to mode 1 as the view goes away, undoing the mode 2 set in
        // onActivityCreated.
        Utils.initStatusBar(manageActivity, 1, false);
        super.onDestroyView();
    }
}
