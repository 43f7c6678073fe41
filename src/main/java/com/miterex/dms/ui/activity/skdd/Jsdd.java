/*
 * Lists a customer's open receivables and payables, lets the user filter, select and edit pay
 * amounts, and hands the selection to the payment page. onCreateView binds the widgets, sets the
 * default one-year date filter, runs the first query and attaches handlers, in that order.
 * initData posts the key, date range and chosen users to the server, replaces showData with the
 * reply and carries earlier selections over by ARAPID. selectMap is shared by the row checkboxes,
 * the select-all button, the per-row pay boxes, freshTotal and commitData. commitData checks each
 * selected amount, builds signed Order entries and opens Ljsk, whose result closes this page.
 */
package com.miterex.dms.ui.activity.skdd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetUser_Dept;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.Data.JsddData;
import com.miterex.dms.ui.Data.Order;
import com.miterex.dms.ui.activity.common.KeySearchMain;
import com.miterex.dms.ui.activity.common.OrderDetailMain;
import com.miterex.dms.ui.activity.psgl.UserListMain;
import com.miterex.dms.ui.activity.zhifu.Ljsk;
import com.miterex.dms.ui.adapter.BaseListAdapter;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.widget.VerticalDrawerLayout;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.Utils;
import com.miterex.framework.core.AppR;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 结算订单
 */
public class Jsdd extends BaseFragment {


    /**
     * The inflated layout is kept across onCreateView calls, so a recreated view reuses the same
     * widgets and only has to be detached from its previous parent.
     */
    private View root;
    private ImageView ivBack;
    private TextView tvKey,tvOrderNum,tvTotalAmount,tvDateRange,tvCommit,tvStartTime,tvEndTime,tvUser,tvCz,tvSure;
    private ImageView ivClear,ivSelectAll;
    private View emptyView;
    private VerticalDrawerLayout drawerLayout;
    private ListView listView;
    private LinearLayout llSelectAll,llFilter,llCheck;
    private BaseListAdapter<JsddData> contentAdapter;
    /**
     * Rows currently shown. Each successful query in initData replaces this list with the one from
     * the response, so handlers that clear it only empty the list the adapter was last given.
     */
    private List<JsddData> showData = new ArrayList<>();
    /**
     * Labels for the three quick date ranges. Index i matches the view id date_select(i+1) and the
     * same branch in dateListen.
     */
    private String[] dateTypeStrs;
    /**
     * Whether every shown row is selected. freshTotal recomputes it from the counts, and the
     * select-all button flips it.
     */
    private boolean isCheckAll;
    /**
     * Selected rows keyed by ARAPID, so a row is held at most once. The values are the row objects
     * themselves, and freshTotal and commitData read amounts from here, not from showData.
     */
    private HashMap<String,JsddData> selectMap;
    /**
     * Customer passed in the "data" argument. Its CustomerID scopes the query, and the object is
     * forwarded unchanged to the payment page.
     */
    private CustomerData data;
    /**
     * Rebuilt on each commit with one Order per selected row, carrying the signed amount to
     * settle.
     */
    private List<Order> orderList = new ArrayList<>();
    private boolean isAPPAllowToPay;//是否允许付款
    /**
     * Users chosen in the filter drawer. initFilter empties it, and initData joins their ids into
     * the UserStr query parameter.
     */
    private ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept> driverList;//业务员列表

    /**
     * 日期控件事件监听
     */
    private View.OnClickListener dateListen = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag holds the option's selected state and must already be a Boolean. initFilter
            // guarantees this by tagging all three option views before attaching this listener.
            boolean tag = !(boolean) v.getTag();

            v.setTag(tag);
            setState(v,tag,2);
            // The clicked option's range goes into the date fields, and every other option is
            // reset to unselected, so at most one quick range stays highlighted. Example: the
            // second option (i == 1) sets the end to today and the start to 30 days before it.
            for (int i = 0; i < 3; i++) {
                View view = root.findViewById(AppR.getId("date_select" + (i+1)));
                if(v.getId() == view.getId()){

                    tvDateRange.setText(dateTypeStrs[i]);
                    tvEndTime.setText(DateUtil.getDateStr("yyyy-MM-dd")); //设置结束时间
                    if(i == 0){
                        tvStartTime.setText(DateUtil.getDateStr("yyyy-MM-dd")); //设置开始时间
                    } else if(i == 1){
                        tvStartTime.setText(DateUtil.getDateStr(DateUtil.addDay(new Date(),-30),"yyyy-MM-dd")); //设置时间
                    } else if(i == 2){
                        // Third option: the start is the same calendar date one year back,
                        // matching the default set by initFilter.
                        Calendar calendar = Calendar.getInstance();
                        calendar.add(Calendar.YEAR,-1);
                        tvStartTime.setText(DateUtil.getDateStr(calendar.getTime(),"yyyy-MM-dd")); //设置时间
                    }
                } else {
                    view.setTag(false);
                    setState(view,false,2);
                }
            }
        }
    };
    public Jsdd(){
        setPageName(getClass().getSimpleName());
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // On first creation the layout is inflated. On later calls the cached root may still hang
        // in its old container, and an Android view that has a parent cannot be added again, hence
        // removeView.
        if(root==null){
            root = View.inflate(manageActivity, R.layout.jsdd, null);
        }
        else {
            ViewGroup parent = (ViewGroup) root.getParent();

            if(parent!=null){
                parent.removeView(root);
            }
        }

        // An empty click handler makes the root clickable, so taps on blank areas are consumed and
        // do not reach views below this page.
        root.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

            }
        });


        // Paying out (a negative net total) is allowed only when this config value is exactly "1".
        // commitData checks the flag.
        isAPPAllowToPay = "1".equals(ConfigData.getConfigValue("isAPPAllowToPay"));
        // The caller must supply a "data" argument. initData reads its CustomerID for the very
        // first query.
        data = (CustomerData) getArguments().getSerializable("data");
        dateTypeStrs = new String[]{getResources().getString(R.string.filter_jsdd_date1),
                getResources().getString(R.string.filter_jsdd_date2),getResources().getString(R.string.filter_jsdd_date3)};
        // The selection and the order list start empty each time the view is created.
        selectMap = new HashMap<>();
        orderList = new ArrayList<>();

        // Order matters: initView binds the widgets that initFilter fills with default dates,
        // initData reads those dates to build the first query, and listener attaches handlers to
        // the bound widgets.
        initView();
        initFilter();
        initData();
        listener();
        return root;
    }

    private void initFilter() {
        // Tags the three quick-range options so only the third (one year) is selected, then
        // attaches dateListen. The reset button calls this same method.
        for (int i = 0; i < 3; i++) {
            int id = AppR.getId("date_select" + (i+1));
            View view = root.findViewById(id);

            if(i == 2){
                view.setTag(true);
            } else {
                view.setTag(false);
            }
            setState(view,(boolean) view.getTag(),2);
            view.setOnClickListener(dateListen);
        }


        // Default range: from the same date one year ago through today, shown with the third
        // option's label.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR,-1);
        tvStartTime.setText(DateUtil.getDateStr(calendar.getTime(),"yyyy-MM-dd")); //设置时间
        tvEndTime.setText(DateUtil.getDateStr("yyyy-MM-dd")); //设置时间
        tvDateRange.setText(dateTypeStrs[2]);

        // A reset also drops the chosen users. The list is not requeried here; the confirm button
        // does that.
        driverList = new ArrayList<>();
        tvUser.setText("");

    }

    /**
     * 设置日期的选择状态以及业务员选择状态
     * @param v
     * @param tag
     */
    private void setState(View v, boolean tag,int colorType) {

        // Each option view holds a child text view tagged "text". Selected options get white text
        // on shape_filter_round2, and unselected ones the describe colour on shape_filter_round3.
        // Every call in this class passes colorType 2.
        TextView tvContent = (TextView) v.findViewWithTag("text");
        if(tag){
            tvContent.setTextColor(getResources().getColor(R.color.white));
            if(colorType == 1)
                tvContent.setBackgroundResource(R.drawable.shape_filter_round2);
            else
                tvContent.setBackgroundResource(R.drawable.shape_filter_round2);
        } else {
            tvContent.setTextColor(getResources().getColor(R.color.color_text_describe));
            if(colorType == 1)
                tvContent.setBackgroundResource(R.drawable.shape_filter_round3);
            else
                tvContent.setBackgroundResource(R.drawable.shape_filter_round3);
        }
    }

    private void listener() {

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        tvKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the search page with the current key and module id "jsdd". Its reply
                // arrives in onActivityResult under request code 1001.
                if(drawerLayout.isDrawerOpen()){
                    drawerLayout.closeDrawer();
                }
                KeySearchMain keySearchMain = new KeySearchMain();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isWhite",true);
                bundle.putString("keyValue", StrUtil.nullToStr(tvKey.getText()));
                bundle.putString("moduleId","jsdd");
                openPageForResult(keySearchMain,bundle,1001);
            }
        });
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the key empties the visible list at once and then queries again without
                // a key filter.
                ivClear.setVisibility(View.GONE);
                tvKey.setText("");

                if(drawerLayout.isDrawerOpen()){
                    drawerLayout.closeDrawer();
                }
                if(showData != null){
                    showData.clear();
                    if(contentAdapter != null){
                        contentAdapter.notifyDataSetChanged();
                    }
                }
                initData();

            }
        });

        llSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag first, then applies it to every shown row and adds it to or
                // removes it from selectMap by ARAPID. The redraw and freshTotal then keep icons
                // and totals in step.
                setCheckAll(!isCheckAll);
                if(showData != null && showData.size() > 0){
                    for (int i = 0; i < showData.size(); i++) {
                        JsddData resultData = showData.get(i);
                        resultData.isCheck = isCheckAll;

                        if(resultData.isCheck){
                            selectMap.put(resultData.getARAPID(),resultData);
                        } else {
                            selectMap.remove(resultData.getARAPID());
                        }
                    }
                }

                if(contentAdapter != null){
                    contentAdapter.notifyDataSetChanged();
                }
                freshTotal();
            }
        });

        llFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerLayout.isDrawerOpen()) {
                    drawerLayout.closeDrawer();
                }else{
                    drawerLayout.openDrawerView();
                }
            }
        });

        tvStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picking a start date makes the range custom: all quick options are cleared, and
                // the label becomes the start and end joined by 至. The picker opens at the date
                // currently shown.
                TimePickerView build = new TimePickerBuilder(manageActivity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        String startTime = DateUtil.getDateStr(date,"yyyy-MM-dd");
                        tvStartTime.setText(startTime);
                        for (int i = 0; i < 3; i++) {
                            View selectView = root.findViewById(AppR.getId("date_select" + (i + 1)));
                            selectView.setTag(false);
                            setState(selectView, false, 2);
                        }
                        String endTime = tvEndTime.getText().toString();
                        tvDateRange.setText(startTime + "至" + endTime);
                    }
                }).build();
                build.setDate(DateUtil.dateToCalendar(DateUtil.getDate(tvStartTime.getText().toString(),"yyyy-MM-dd")));
                build.show();
            }
        });
        tvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors the start picker: a chosen end date clears the quick options and
                // rebuilds the custom range label from both fields.
                TimePickerView build = new TimePickerBuilder(manageActivity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        String endTime = DateUtil.getDateStr(date,"yyyy-MM-dd");
                        tvEndTime.setText(endTime);
                        for (int i = 0; i < 3; i++) {
                            View selectView = root.findViewById(AppR.getId("date_select" + (i + 1)));
                            selectView.setTag(false);
                            setState(selectView, false, 2);
                        }
                        String startTime = tvStartTime.getText().toString();
                        tvDateRange.setText(startTime + "至" + endTime);
                    }
                }).build();
                build.setDate(DateUtil.dateToCalendar(DateUtil.getDate(tvEndTime.getText().toString(),"yyyy-MM-dd")));
                build.show();
            }
        });
        tvUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user picker receives the current selection and replies under request code
                // 1218. New users take effect only on the next query.
                UserListMain frag = new UserListMain();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isWhite",true);
                bundle.putSerializable("users",driverList);
                openPageForResult(frag,bundle,1218);

            }
        });
        tvCz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the default filter values without requerying.
                initFilter();
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Confirming closes the drawer, empties the visible list and queries with the
                // current key, dates and users.
                if(drawerLayout != null){
                    drawerLayout.closeDrawer();
                }
                if(showData != null){
                    showData.clear();
                    if(contentAdapter != null){
                        contentAdapter.notifyDataSetChanged();
                    }
                }
                initData();
            }
        });
        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                commitData();

            }
        });
        drawerLayout.setDrawerListener(new VerticalDrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // INVISIBLE keeps llCheck's space while the drawer covers the page, so the layout
                // does not shift. It is shown again when the drawer closes.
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

    private void setCheckAll(boolean checkAll) {

        // Sets only the flag and the icon. Callers update row states and selectMap themselves.
        isCheckAll = checkAll;
        if(isCheckAll){
            ivSelectAll.setImageResource(R.drawable.check_slect_zhong);
        } else {
            ivSelectAll.setImageResource(R.drawable.check_slect_gray);
        }
    }

    private void commitData() {
        // Validation and conversion happen in one pass. The first failing row stops the commit
        // with a toast and leaves orderList partly filled until the next commit clears it.
        if(selectMap == null || selectMap.size() == 0){
            Toast.makeText(manageActivity, "请至少选择一张单据", Toast.LENGTH_SHORT).show();
            return;
        } else {

            if (orderList != null) {
                orderList.clear();
            }

            double totalAmount = 0.0;
            Iterator<JsddData> iterator = selectMap.values().iterator();
            while (iterator.hasNext()) {
                JsddData data = iterator.next();
                // A negative unsettled amount marks a row that runs in the opposite direction.
                // After initData, payAmount holds a magnitude, so it is compared with the absolute
                // value. Example: unsettled -50 with payAmount 60 fails and the toast names the
                // ARAP code; unsettled 100 with payAmount 80 passes.
                double noCheckCost = StrUtil.nullToDouble(data.getNoCheckCost());
                if (noCheckCost < 0) {
                    if(data.payAmount > Math.abs(noCheckCost)){
                        Toast.makeText(manageActivity, StrUtil.nullToStr(data.getARAPCode()) + getString(R.string.hxbndywhxdz), Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    if(data.payAmount > noCheckCost) {
                        Toast.makeText(manageActivity, getString(R.string.hxbndywhxdz), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                Order order = new Order();
                order.OrderID = data.getARAPID();
                order.CurCheckCost = data.payAmount;
                // The sign is restored here, so a row with unsettled -50 paying 50 contributes -50
                // to totalAmount.
                if(noCheckCost < 0){
                    order.CurCheckCost = -data.payAmount;
                }
                totalAmount += order.CurCheckCost;

                orderList.add(order);
            }
            // Without the payment permission, a negative net total is rejected. Example: rows of
            // +100 and -150 give -50 and are blocked, while +100 and -30 give 70 and proceed.
            if(!isAPPAllowToPay){
                if(totalAmount < 0){
                    DialogUtil.showToast("此用户无付款权限");
                    return;
                }
            }
            // "data" here is the customer field, because the loop variable of the same name is out
            // of scope. The total is formatted to two decimals (70 becomes "70.00"), and the reply
            // comes back under request code 22.
            Ljsk frag = new Ljsk();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isWhite",true);
            bundle.putSerializable("data", data);
            bundle.putSerializable("orderList", (Serializable) orderList);
            bundle.putBoolean("isJsdd",true);
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            bundle.putString("totalPrice", decimalFormat.format(totalAmount));
            bundle.putInt("type",3);
            openPageForResult(frag,bundle, 22);
        }
    }


    private void initView() {

        // Must run before initFilter, listener and initData, which all use these fields.
        // llSelectAll is bound to llCheckAll, and ivSelectAll to ivSelect.
        ivBack = (ImageView) root.findViewById(R.id.ivBack);
        tvKey = (TextView) root.findViewById(R.id.tvKey);
        ivClear = (ImageView) root.findViewById(R.id.ivClear);
        llCheck = (LinearLayout) root.findViewById(R.id.llCheck);
        llSelectAll = (LinearLayout) root.findViewById(R.id.llCheckAll);
        ivSelectAll = (ImageView) root.findViewById(R.id.ivSelect);
        tvOrderNum = (TextView) root.findViewById(R.id.tvOrderNum);
        tvTotalAmount = (TextView) root.findViewById(R.id.tvTotalAmount);
        tvDateRange = (TextView) root.findViewById(R.id.tvDateRange);
        llFilter = (LinearLayout) root.findViewById(R.id.llFilter);
        listView = (ListView) root.findViewById(R.id.listView);
        emptyView = root.findViewById(R.id.emptyView);
        tvCommit = (TextView) root.findViewById(R.id.tvCommit);
        drawerLayout = (VerticalDrawerLayout) root.findViewById(R.id.drawerlayout);
        tvStartTime = (TextView) root.findViewById(R.id.tvStartTime);
        tvEndTime = (TextView) root.findViewById(R.id.tvEndTime);
        tvUser = (TextView) root.findViewById(R.id.tvUser);
        tvCz = (TextView) root.findViewById(R.id.tvCz);
        tvSure = (TextView) root.findViewById(R.id.tvSure);

    }

    private void initData() {

        // The key, dates and users are read from the current UI, so whatever the filter shows is
        // what gets queried.
        String content = tvKey.getText().toString();
        String fttime = tvStartTime.getText().toString();
        String endtime = tvEndTime.getText().toString();
        String userStr = "";
        // Joins user ids with commas: users with ids a and b give "a,b". With no users, UserStr
        // stays empty.
        if(driverList != null && driverList.size() > 0){
            for (int i = 0; i < driverList.size(); i++) {
                SyncDown_SFA_SyncDown_GetUser_Dept item = driverList.get(i);
                if(i == 0){
                    userStr += item.getUserid();
                } else {
                    userStr += "," + item.getUserid();
                }
            }
        }

        String url = DMSGlobalService.getAPIPageDownload(manageActivity);

        // One table request, SFA_Order_Header_Pay20, carries the customer, date range, users and
        // key (as arapcode). It is wrapped in a logged-in base request and sent as JSON.
        TableModel tableModel = new TableModel("SFA_Order_Header_Pay20")
                .addParams("CustID",data.CustomerID)
                .addParams("fttime", StrUtil.nullToStr(fttime))
                .addParams("endtime", StrUtil.nullToStr(endtime))
                .addParams("UserStr", userStr)
                .addParams("arapcode", StrUtil.nullToStr(content));
        BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{tableModel});
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(baseReqModel);

        Log.i("ok","body:" + body);
        DMSAsynTask.create(getActivity()).addLoginComm().setParameter(url).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void processing(DataResult result) {
                // Failures are handled at three levels: a transport failure (isResult false), a
                // failure after parsing (isResult2 false), and an error reported in the response
                // model. Each one shows its message as a toast.
                if(result.isResult()){

                    DMSGlobalService.jsonToObj(result,new TypeToken<BaseResModel<BaseModel>>(){}.getType());
                    BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) result.getDatas();
                    if (!result.isResult2()) {
                        String info = result.getInfo();
                        DialogUtil.showToast(info);
                    } else {
                        if (resModel.isResult()) {
                            BaseModel baseModel = resModel.getData();
                            // The response list replaces showData, and a new adapter is built
                            // around it each time.
                            showData = baseModel.getSFA_Order_Header_Pay20();
                            if(showData != null && showData.size() > 0){
                                listView.setVisibility(View.VISIBLE);
                                emptyView.setVisibility(View.GONE);
                                contentAdapter = new BaseListAdapter<>(getActivity());
                                contentAdapter.setDatas(showData);
                                contentAdapter.setOnGetView(onGetView);
                                listView.setAdapter(contentAdapter);

                                // Selection survives a reload by ARAPID. A new row whose id was
                                // selected before is marked checked and stored as its new object,
                                // and ids missing from the new result are dropped. Example: with A
                                // and B selected and only A returned, selectMap ends holding the
                                // new A.
                                HashMap<String,JsddData> oldSelectMap = selectMap;
                                selectMap = new HashMap<>();
                                for (int i = 0; i < showData.size(); i++) {
                                    JsddData data = showData.get(i);
                                    JsddData item = oldSelectMap.get(data.getARAPID());
                                    if(item != null){
                                        data.isCheck = true;
                                        selectMap.put(data.getARAPID(),data);
                                    }

                                    // Every row's pay amount is reset to the magnitude of its
                                    // unsettled amount, so edits made before a reload are
                                    // replaced. Example: "-30" gives 30 and "120" gives 120.
                                    if(StrUtil.nullToDouble(data.getNoCheckCost()) >= 0){
                                        data.payAmount = StrUtil.nullToDouble(data.getNoCheckCost());
                                    } else {
                                        data.payAmount = Math.abs(StrUtil.nullToDouble(data.getNoCheckCost()));
                                    }
                                }
                                oldSelectMap.clear();
                            } else {
                                // No rows: the selection is cleared and the empty view is shown.
                                // The previous adapter stays set on the hidden list.
                                selectMap.clear();
                                listView.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                            }
                            // Recomputes the count, total and select-all icon after every
                            // successful response, including an empty one.
                            freshTotal();
                        } else {
                            String info = resModel.getErrorMsg();
                            DialogUtil.showToast(info);
                        }
                    }

                }else{
                    String info = result.getInfo();
                    DialogUtil.showToast(info);
                }

            }

            @Override
            public void doInBackground(DataResult result) {

            }
        }).execute(new String[]{""});

    }

    /**
     * 刷新总的单据数和金额
     */
    private void freshTotal() {
        // Select-all shows as on only when the selection count is not below the shown row count.
        // An empty list always shows it off.
        if(showData != null && showData.size() > 0){
            if(selectMap.size() < showData.size()){
                isCheckAll = false;
                ivSelectAll.setImageResource(R.drawable.check_slect_gray);
            } else {
                isCheckAll = true;
                ivSelectAll.setImageResource(R.drawable.check_slect_zhong);
            }
        } else {
            isCheckAll = false;
            ivSelectAll.setImageResource(R.drawable.check_slect_gray);
        }

        tvOrderNum.setText(StrUtil.nullToStr(Integer.valueOf(selectMap.size())));
        double total = 0.0;
        Iterator<JsddData> iterator = selectMap.values().iterator();
        while (iterator.hasNext()) {
            JsddData data = iterator.next();

            // Negative-balance rows subtract their payAmount, matching the signs in commitData.
            // Example: 80 on a +100 row and 30 on a -30 row give ¥50.00.
            if(StrUtil.nullToDouble(data.getNoCheckCost()) < 0){
                total -= data.payAmount;
            } else {
                total += data.payAmount;
            }
        }
        tvTotalAmount.setText("¥" + StrUtil.formatDoubleStr(Double.valueOf(total),"0.00"));
    }

    private View.OnTouchListener editOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // When a touch on an edit box is released, all of its text is selected, so typing
            // replaces the amount. Returning false leaves focus and cursor handling to the
            // EditText.
            if (v instanceof EditText) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    EditText editText = (EditText) v;
                    editText.setSelectAllOnFocus(true);
                    editText.selectAll();
                }
            }
            return false;
        }
    };
    /**
     * Holds the widgets of one common_order_item row and is stored as that row view's tag.
     */
    public class ContentViewHolder {

        /**
         * Updated on each bind, so the row's text watcher edits whichever item the recycled view
         * now shows.
         */
        private int pos;
        ImageView ivCheck;
        LinearLayout llDetail;
        TextView tvCustName;
        LinearLayout llOrderCode,llOrderCode1;
        TextView tvOrderCode;
        ImageView ivCustIcon;
        TextView tvOrderType;
        TextView tvPrintNum,tvMaterNum,tvMaterTotal,tvMaterAmount,
                tvCreateTitle,tvOrderUser,tvOrderTime,tvNoPayAmount;
        LinearLayout llNoPayAmount,llNoCheck;
        EditText etNoCheck;
        TextView  tvFu;
        /**
         * The watcher currently attached to etNoCheck, kept so it can be removed when the view is
         * rebound.
         */
        TextWatcher textWatcher;

        public ContentViewHolder(View view) {
            ivCheck = (ImageView) view.findViewById(R.id.ivCheck);
            llDetail = (LinearLayout) view.findViewById(R.id.llDetail);
            tvCustName = (TextView) view.findViewById(R.id.tvCustName);
            llOrderCode = (LinearLayout) view.findViewById(R.id.llOrderCode);
            llOrderCode1 = (LinearLayout) view.findViewById(R.id.llOrderCode1);
            tvOrderCode = (TextView) view.findViewById(R.id.tvOrderCode1);
            ivCustIcon = (ImageView) view.findViewById(R.id.ivCustIcon);
            tvOrderType = (TextView) view.findViewById(R.id.tvOrderType);
            tvPrintNum = (TextView) view.findViewById(R.id.tvPrintNum);
            tvMaterNum = (TextView) view.findViewById(R.id.tvMaterNum);
            tvMaterTotal = (TextView) view.findViewById(R.id.tvMaterTotal);
            tvMaterAmount = (TextView) view.findViewById(R.id.tvMaterAmount);
            tvCreateTitle = (TextView) view.findViewById(R.id.tvCreateTitle);
            tvOrderUser = (TextView) view.findViewById(R.id.tvOrderUser);
            tvOrderTime = (TextView) view.findViewById(R.id.tvOrderTime);
            llNoPayAmount = (LinearLayout) view.findViewById(R.id.llNoPayAmount);
            tvNoPayAmount = (TextView) view.findViewById(R.id.tvNoPayAmount);
            llNoCheck = (LinearLayout) view.findViewById(R.id.llNoCheck);
            tvFu =  (TextView) view.findViewById(R.id.tvFu);
            etNoCheck = (EditText) view.findViewById(R.id.etNoCheck);




        }

        public int getPos() {
            return pos;
        }

        public void setPos(int pos) {
            this.pos = pos;
        }
    }
    private BaseListAdapter.OnGetView<JsddData> onGetView = new BaseListAdapter.OnGetView<JsddData>() {
        @Override
        public View onGetView(Context context, final int position, final JsddData obj, View convertView) {

            ContentViewHolder holder = null;
            // Views are recycled: a new row inflates and builds its holder once, and a reused row
            // takes the holder from its tag.
            if(convertView == null){
                convertView = View.inflate(getActivity(), R.layout.common_order_item,null);
                holder = new ContentViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ContentViewHolder) convertView.getTag();
            }

            // Set first, so a watcher still attached to etNoCheck already points at this row when
            // setText below fires it. That watcher then stores the same value back into this row.
            holder.setPos(position);
            // The shared item layout is adapted: customer name, the other order-code line and the
            // print count are hidden, while the checkbox, this order code, the unsettled amount
            // and the pay box are shown.
            holder.tvCustName.setVisibility(View.GONE);
            holder.llOrderCode.setVisibility(View.GONE);
            holder.tvPrintNum.setVisibility(View.GONE);
            holder.ivCheck.setVisibility(View.VISIBLE);

            holder.llOrderCode1.setVisibility(View.VISIBLE);
            holder.tvOrderCode.setText(StrUtil.nullToStr(obj.getOrderNo()));

            DMSImg.create().loadImage(manageActivity,holder.ivCustIcon,R.drawable.tupian,
                    DMSImg.getImgUrlPath(), StrUtil.nullToStr(obj.getBigIcon()));

            if(TextUtils.isEmpty(obj.billtype)){
                holder.tvOrderType.setVisibility(View.GONE);
            } else {
                holder.tvOrderType.setVisibility(View.VISIBLE);
                holder.tvOrderType.setText(StrUtil.nullToStr(obj.billtype));
            }
            holder.tvMaterNum.setText(StrUtil.nullToStr(obj.getProductNum()));
            holder.tvMaterTotal.setText(StrUtil.nullToStr(obj.getQTY()));
            holder.tvMaterAmount.setText("¥" + StrUtil.nullToStr(obj.getTotalPrice()));

            holder.tvCreateTitle.setText("制单信息: ");
            holder.tvOrderUser.setText(StrUtil.nullToStr(obj.ocreateuser));
            holder.tvOrderTime.setText(StrUtil.nullToStr(obj.ocreatetime));

            holder.llNoPayAmount.setVisibility(View.VISIBLE);
            holder.tvNoPayAmount.setText("¥" + StrUtil.nullToStr(obj.getNoCheckCost()));

            holder.llNoCheck.setVisibility(View.VISIBLE);
            if(obj.isCheck){
                holder.ivCheck.setImageResource(R.drawable.check_slect_zhong);
            } else {
                holder.ivCheck.setImageResource(R.drawable.check_slect_gray);
            }
            // The pay box shows this row's own payAmount, so a recycled view never keeps another
            // row's input.
            holder.etNoCheck.setText(StrUtil.nullToStr(Double.valueOf(obj.payAmount)));


            // tvFu is shown only for rows whose unsettled amount is negative, next to a pay box
            // that holds the magnitude.
            if(StrUtil.nullToDouble(obj.getNoCheckCost()) >= 0){
                holder.tvFu.setVisibility(View.GONE);
            } else {
                holder.tvFu.setVisibility(View.VISIBLE);
            }

            holder.ivCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    obj.isCheck = !obj.isCheck;

                    if(obj.isCheck){
                        selectMap.put(obj.getARAPID(),obj);
                        // A row with an empty porderid is a parent. Toggling it applies the same
                        // state to every row whose porderid equals its OrderID, while toggling a
                        // child changes only that row. Rows whose porderid is null are never linked.
                        if (TextUtils.isEmpty(obj.porderid)) {
                            for (int i = 0; i < showData.size(); i++) {
                                JsddData item = showData.get(i);
                                if(item.porderid != null && item.porderid.equals(obj.getOrderID())){
                                    item.isCheck = true;
                                    selectMap.put(item.getARAPID(),item);
                                }
                            }
                        }
                    } else {
                        selectMap.remove(obj.getARAPID());
                        if (TextUtils.isEmpty(obj.porderid)) {
                            for (int i = 0; i < showData.size(); i++) {
                                JsddData item = showData.get(i);
                                if(item.porderid != null && item.porderid.equals(obj.getOrderID())){
                                    item.isCheck = false;
                                    selectMap.remove(item.getARAPID());
                                }
                            }
                        }
                    }
                    // Redraws every row, because a parent toggle can change its children, then
                    // refreshes the count and total.
                    contentAdapter.notifyDataSetChanged();
                    freshTotal();
                }
            });
            holder.llDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the detail page for this row's ARAPID with fixed options (txtTop 20,
                    // isBtnGone true).
                    OrderDetailMain orderDetailMain = new OrderDetailMain();
                    Bundle bundle = new Bundle();
                    bundle.putString("no", obj.getARAPID());
                    bundle.putInt("txtTop",20);
                    bundle.putBoolean("isBtnGone",true);
                    openPage(orderDetailMain,bundle);
                }
            });
            // Called on every bind, so the watcher is replaced for the row now shown.
            setOnListtener(holder);
            return convertView;
        }

        protected void setOnListtener(final ContentViewHolder holder) {
            TextWatcher textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    // Reads the position at the time of the edit, so the change goes to the row
                    // this view currently shows.
                    int pos = holder.getPos();
                    double value = StrUtil.nullToDouble(s.toString());
                    JsddData data = showData.get(pos);
                    // Writes to the shown row and, if selected, to its selectMap entry. The entry
                    // normally is the same object; the explicit copy keeps it in step if it is
                    // not.
                    data.payAmount = value;
                    if(selectMap != null){
                        JsddData item = selectMap.get(data.getARAPID());
                        if(item != null){
                            item.payAmount = data.payAmount;
                        }
                    }

                    // Totals refresh on every change. Select-all-on-focus is switched off after an
                    // edit, and editOnTouchListener turns it back on at the next touch release.
                    freshTotal();
                    holder.etNoCheck.setSelectAllOnFocus(false);
                }
            };
            // Removing the previous watcher first keeps one watcher per EditText. Otherwise a
            // recycled view would collect watchers that all write to their own rows on each
            // keystroke.
            holder.etNoCheck.removeTextChangedListener(holder.textWatcher);
            holder.textWatcher = textWatcher;
            holder.etNoCheck.addTextChangedListener(textWatcher);
            holder.etNoCheck.setOnTouchListener(editOnTouchListener);
        }
    };

    @Override
    public void back() {

        // Back closes an open filter drawer first and leaves the page only when the drawer is
        // already closed.
        if(drawerLayout != null && drawerLayout.isDrawerOpen()){
            drawerLayout.closeDrawer();
        } else {
            super.back();
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A successful payment (request 22) closes this page with RESULT_OK.
        if(requestCode == 22 && resultCode == Activity.RESULT_OK){
            finishFragmentWhitReslut(Activity.RESULT_OK,null);
        }
        else if(requestCode == 1218 && resultCode == Activity.RESULT_OK){

            // After the user picker, the label and driverList are updated, but the list is not
            // requeried until confirm is pressed.
            Utils.initStatusBar(manageActivity,2,false);
            String driverStr = data.getStringExtra("driverNameStr");
            tvUser.setText(StrUtil.nullToStr(driverStr));
            driverList = (ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept>) data.getSerializableExtra("users");
        }
        else if (requestCode == 1001 && resultCode ==100) {

            // The search page answers with resultCode 100 rather than RESULT_OK. The key replaces
            // the search text, the clear icon shows only for a non-empty key, and the list
            // reloads.
            String keyValue = data.getStringExtra("keyValue");
            tvKey.setText(StrUtil.nullToStr(keyValue));
            if(!TextUtils.isEmpty(keyValue)){
                ivClear.setVisibility(View.VISIBLE);
            } else {
                ivClear.setVisibility(View.GONE);
            }

            if(drawerLayout != null){
                drawerLayout.closeDrawer();
            }
            if(showData != null){
                showData.clear();
                if(contentAdapter != null){
                    contentAdapter.notifyDataSetChanged();
                }
            }
            initData();

        } else {
            // Any other combination, including a cancelled payment or a cancelled user picker,
            // resets the status bar and reloads the list, so it reflects changes made on the other
            // page.
            Utils.initStatusBar(manageActivity,2,false);
            initData();
        }
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Status bar mode 2 is applied while this page is active. onDestroyView switches back to
        // mode 1 before the view is torn down.
        Utils.initStatusBar(manageActivity,2,false);
    }

    @Override
    public void onDestroyView() {
        Utils.initStatusBar(manageActivity,1,false);
        super.onDestroyView();
    }
}
