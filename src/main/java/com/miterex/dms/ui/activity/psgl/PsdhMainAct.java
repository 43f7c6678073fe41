/*
 * Shows the delivery orders to be handled, filtered by status, date range, keyword and chosen
 * users. From each row the user can mark an order done, open the order or its customer, or
 * navigate to it in an installed map app. Startup wires the views and filters, then starts a Baidu
 * location fix. The first successful fix stores the coordinates and triggers the first load. Every
 * reload goes through initData, which reads the filter labels, statuStr, userList, latitude and
 * longitude, posts one request and replaces the rows of orderList, the list the adapter renders.
 * Drawer filter edits take effect only on confirm, while keyword changes, pull-to-refresh and a
 * status update reload at once.
 */
package com.miterex.dms.ui.activity.psgl;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.map.baidu.BaiduLocationUtil6;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.PsdhModel;
import com.miterex.dms.model.PsdhOrder;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetUser_Dept;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.common.KeySearchMainAct;
import com.miterex.dms.ui.activity.khgl.KhglSddetailAct;
import com.miterex.dms.ui.activity.shop.OrderDetailActivity;
import com.miterex.dms.ui.widget.OnRecyclerViewItemClickListener;
import com.miterex.dms.ui.widget.RecyclerLinearLayoutManager;
import com.miterex.dms.ui.widget.VerticalDrawerLayout;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.NavigateMapUtil;
import com.miterex.framework.core.AppR;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 配送单管理主页面
 */
public class PsdhMainAct extends HzBaseActivity {
    private RecyclerView recyclerView;
    private RelativeLayout rlEmpty;
    private SwipeRefreshLayout swipe;
    private TextView tvKey;
    private ImageView ivClear;
    /**
     * Backing list for the adapter. The same instance is handed to MyRecycleAdapter, so every
     * reload path clears and refills it in place instead of assigning a new list, which the
     * adapter would not see.
     */
    private List<PsdhOrder> orderList;
    private MyRecycleAdapter adapter;

    private LinearLayout llFilter;
    private VerticalDrawerLayout drawerLayout;
    private LinearLayout llStartDate;
    private TextView tvStartDate;
    private LinearLayout llEndDate;
    private TextView tvEndDate;
    /**
     * Salesmen whose ids are joined into the salemanids parameter. It starts with only the
     * logged-in user, is replaced by the list returned from the user picker, and is rebuilt by
     * reset.
     */
    private List<SyncDown_SFA_SyncDown_GetUser_Dept> userList;
    private TextView tvUser;
    private TextView tvCz;
    private TextView tvSure;
    /**
     * Status sent with each load, set only by getState from the selected status chip: chip 0 gives
     * "-1", chip 1 gives "0", chip 2 gives "1". The adapter draws status 1 as completed.
     */
    private String statuStr="-1";

    private BaiduLocationUtil6 util6;
    /**
     * Filled by the location callbacks and sent with every load; both stay 0.0 until a fix
     * arrives.
     */
    private double latitude; // 纬度
    private double longitude; // 经度
    /**
     * Rows from the Table part of the last response only. The map button forwards this list and
     * stops with a toast when it is null or empty, so Table1 rows never reach the map screen.
     */
    private List<PsdhOrder> deliveryOrders;

    @Override
    public void initView() {
        setBtnBack();
        ((TextView) findViewById(R.id.txtTop)).setText(R.string.title_psdh);

        // callBackOk stores the fix and then loads the list with the progress display, so initView
        // itself never requests orders before a fix. callBackTimeOk only refreshes the coordinates
        // used by later loads and does not reload.
        BaiduLocationUtil6.ListenCallBack listenCallBack = new BaiduLocationUtil6.ListenCallBack(){
            @Override
            public void callBackOk(BaiduLocationUtil6 baiduLocationUtil6, BDLocation bdLocation) {
                latitude = bdLocation.getLatitude();
                longitude = bdLocation.getLongitude();
                initData(true);
                super.callBackOk(baiduLocationUtil6, bdLocation);
            }

            @Override
            public void callBackTimeOk(BaiduLocationUtil6 baiduLocationUtil6, BDLocation bdLocation) {
                latitude = bdLocation.getLatitude();
                longitude = bdLocation.getLongitude();
                super.callBackTimeOk(baiduLocationUtil6, bdLocation);
            }
        };
        // The util is built with this callback here, while startLocation is only called at the end
        // of initView once every view the callback's load reads is in place.
        util6 = new BaiduLocationUtil6(activity,listenCallBack);

        tvKey = findViewById(R.id.tvKey);
        ivClear = findViewById(R.id.ivClear);
        llFilter = findViewById(R.id.llFilter);
        drawerLayout = findViewById(R.id.drawerlayout);

        swipe = findViewById(R.id.swipe);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new RecyclerLinearLayoutManager(activity, RecyclerView.VERTICAL, false));

        orderList = new ArrayList<>();
        adapter = new MyRecycleAdapter(orderList);
        recyclerView.setAdapter(adapter);
        rlEmpty = findViewById(R.id.rlEmpty);

        //开始日期结束日期筛选时用
        llStartDate = findViewById(R.id.llStartDate);
        tvStartDate = findViewById(R.id.tvStartDate);
        llEndDate = findViewById(R.id.llEndDate);
        tvEndDate = findViewById(R.id.tvEndDate);
        //状态筛选
        for(int i=0;i<3;i++){
            View v = findViewById(AppR.getId("psdh_state" + i));
            v.setOnClickListener(listen1);
            v.setTag(false);
        }
        //默认选中状态——全部
        View v0 = findViewById(AppR.getId("psdh_state" + 0));
        v0.setTag(true);
        setState(v0, true,2);
        //日期筛选
        for(int i=0;i<3;i++){
            View v = findViewById(AppR.getId("psdh_time" + (i+1)));
            v.setOnClickListener(listen2);
            v.setTag(false);
        }

        // Chip 1 is the yesterday-to-today preset, which matches the default dates written just
        // below.
        View v1 = findViewById(AppR.getId("psdh_time" + 1));
        v1.setTag(true);
        setState(v1, true,2);
        //默认日期：昨天至今天
        tvStartDate.setText(DateUtil.getDateStr(DateUtil.addDay(new Date(), -1), "yyyy-MM-dd"));
        tvEndDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
        tvCz= findViewById(R.id.tvCz);
        tvSure= findViewById(R.id.tvSure);
        //默认选中当前用户
        tvUser= findViewById(R.id.tvUser);
        userList=new ArrayList<>();
        // The current user is the default selection, so the first load asks only for this user's
        // orders.
        SyncDown_SFA_SyncDown_GetUser_Dept syncDown_sfa_syncDown_getUser_dept=new SyncDown_SFA_SyncDown_GetUser_Dept();
        syncDown_sfa_syncDown_getUser_dept.setUserid(TrSetData.USER_ID);
        syncDown_sfa_syncDown_getUser_dept.setName(TrSetData.USER_NAME_CH);
        userList.add(syncDown_sfa_syncDown_getUser_dept);
        // The label shows the chosen names; onActivityResult later sets it from the picker's
        // driverNameStr.
        tvUser.setText(StrUtil.nullToStr(TrSetData.USER_NAME_CH));

        //开始定位
        util6.startLocation();
        listener();
    }

    /**
     * Builds and posts the order query from the current filter state, then replaces the list on
     * success. show is passed to setShow on the task: user-triggered loads pass true,
     * pull-to-refresh and the reload after a status update pass false. Salesman ids are joined
     * with commas, e.g. users 12 and 30 give "12,30"; a null or empty userList sends an empty
     * string. Coordinates are sent as they stand, 0.0 before the first fix.
     */
    private void initData(boolean show) {
        String salemanIds = "";
        if (userList!=null&&userList.size()>0){
                for (int i = 0; i < userList.size(); i++) {
                    if (i == 0) {
                        salemanIds += userList.get(i).getUserid();
                    } else {
                        salemanIds += "," + userList.get(i).getUserid();
                    }
                }
        }
        // Dates and keyword are read from the labels at call time, while status comes from
        // statuStr, which changes only on confirm. A reload from the keyword screen or
        // pull-to-refresh therefore sends dates already picked in the drawer, but the last
        // confirmed status.
        String filter=tvKey.getText().toString();
        String startDate=tvStartDate.getText().toString();
        String endDate=tvEndDate.getText().toString();
        String url= DMSGlobalService.getAPIDownLoadReport(activity);
        // One table request named Down_NeedDelivery_Orders carries every filter as a parameter,
        // together with wsid from TrSetData.
        BaseReqModel req= DMSGlobalService.createLoginBaseReqModel(new TableModel[] {new TableModel("Down_NeedDelivery_Orders").addParams("wsid", TrSetData.WSID)//
                .addParams("salemanids", salemanIds).addParams("begindate",startDate)//
                .addParams("enddate",endDate).addParams("status",statuStr)//
                .addParams("longitude", longitude).addParams("latitude",latitude)//
                .addParams("filter",filter)});
        String body=new GsonBuilder().create().toJson(req);
        Log.i("ok", "body："+body);
        DMSAsynTask dmsAsynTask = DMSAsynTask.create(activity);
        dmsAsynTask.setShow(show);
        dmsAsynTask.addLoginComm().setParameter(url).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void doInBackground(DataResult dataResult) {
            }
            @Override
            public void processing(DataResult dataResult) {
                // The drawer is closed first, whatever the outcome of the request.
                if (drawerLayout!=null){
                drawerLayout.closeDrawer();
                }
                // Failure is checked at three levels in turn: the task result, isResult2 after
                // parsing, and the response's own result flag. Each failure shows a toast and
                // leaves orderList as it was before this response.
                if (dataResult.isResult()) {
                    // jsonToObj parses the reply into the datas of dataResult, which the next line
                    // reads back as a BaseResModel of BaseModel.
                    DMSGlobalService.jsonToObj(dataResult, new TypeToken<BaseResModel<BaseModel>>() {}.getType());
                    BaseResModel<BaseModel> response = (BaseResModel<BaseModel>) dataResult.getDatas();
                    if (!dataResult.isResult2()) {//服务器错误
                        DialogUtil.showToast(dataResult.getInfo());
                    } else {
                        if (response.isResult()) {
                            BaseModel baseModel=response.getData();
                            // The payload carries two order tables, Table and Table1. Only Table
                            // is kept in deliveryOrders for the map screen; both are shown in the
                            // list.
                            PsdhModel psdhModel=baseModel.getDown_NeedDelivery_Orders();
                            deliveryOrders=psdhModel.Table;
                            List<PsdhOrder> orderList2=psdhModel.Table1;
                            // Each response replaces the rows, so overlapping reloads do not
                            // show duplicates. The order is Table rows, then Table1 rows.
                            orderList.clear();
                            if (deliveryOrders!=null&&deliveryOrders.size()>0){
                                orderList.addAll(deliveryOrders);
                            }
                            if (orderList2!=null&&orderList2.size()>0){
                                orderList.addAll(orderList2);
                            }
                            // orderList was dereferenced by clear above, so this branch depends
                            // only on size. For example, one Table row and no Table1 rows shows
                            // the list and hides the empty view.
                            if (orderList!=null&&orderList.size()>0){
                                rlEmpty.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                // Reattaching the same adapter makes the RecyclerView drop its
                                // views and bind again from the refilled orderList.
                                recyclerView.setAdapter(adapter);
                            }else {
                                rlEmpty.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        }else{
                            DialogUtil.showToast(response.getErrorMsg());
                        }
                    }
                } else {
                    DialogUtil.showToast(dataResult.getInfo());
                }
            }
        }).execute("");
    }

    /**
     * Styles one filter chip: its child TextView tagged "text" gets white text on
     * shape_filter_round2 when selected, or the describe colour on shape_filter_round3 when not.
     * Only the look changes; callers keep the Boolean tag in step themselves. Every call in this
     * class passes 2 as type.
     */
    private void setState(View v, boolean isSelected,int type) {
        TextView textView = v.findViewWithTag("text");
        if (isSelected) {
            textView.setTextColor(getResources().getColor(R.color.white));
            if (type==1){
                textView.setBackgroundResource(R.drawable.shape_filter_round2);
            }else{
                textView.setBackgroundResource(R.drawable.shape_filter_round2);
            }
        } else {
            textView.setTextColor(getResources().getColor(R.color.color_text_describe));
            if (type==1){
                textView.setBackgroundResource(R.drawable.shape_filter_round3);
            }else{
                textView.setBackgroundResource(R.drawable.shape_filter_round3);
            }
        }
    }

    /**
     * Status chips form a single-choice group that can also be emptied: a click flips the clicked
     * chip's flag and clears the other two. Clicking the chip that is already selected leaves none
     * selected; getState then finds no match and statuStr keeps its previous value.
     */
    private View.OnClickListener listen1 = new View.OnClickListener() {
        @Override
        public void onClick(View v1) {
            boolean isSelected = !(Boolean) v1.getTag();
            v1.setTag(isSelected);
            setState(v1, isSelected,2);
            for (int j = 0; j < 3; j++) {
                View v2 = findViewById(AppR.getId("psdh_state" + j));
                if (v1.getId() != v2.getId()) {
                    v2.setTag(false);
                    setState(v2, false,2);
                }
            }
        }
    };
    /**
     * Date chips behave like the status chips, and the clicked chip also writes its range into the
     * labels: chip 1 is yesterday to today, chip 2 today only, chip 3 yesterday only. The range is
     * written whether the click selected or deselected the chip.
     */
    private View.OnClickListener listen2 = new View.OnClickListener() {
        @Override
        public void onClick(View v1) {
            boolean isSelected = !(Boolean) v1.getTag();
            v1.setTag(isSelected);
            setState(v1, isSelected,2);

            for (int j = 0; j < 3; j++) {
                View v2 = findViewById(AppR.getId("psdh_time" + (j+1)));
                if (v1.getId() != v2.getId()) {
                    v2.setTag(false);
                    setState(v2, false,2);
                } else {
                    // j counts from 0 while the ids count from 1, so j==0 is chip psdh_time1.
                    if (j==0){
                        tvStartDate.setText(DateUtil.getDateStr(DateUtil.addDay(new Date(), -1), "yyyy-MM-dd"));
                        tvEndDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                    }else if(j==1){
                        tvStartDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                        tvEndDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                    }else if(j==2){
                        tvStartDate.setText(DateUtil.getDateStr(DateUtil.addDay(new Date(), -1), "yyyy-MM-dd"));
                        tvEndDate.setText(DateUtil.getDateStr(DateUtil.addDay(new Date(), -1), "yyyy-MM-dd"));
                    }

                }
            }
        }
    };

    /**
     * Maps the selected status chip to statuStr. It is called only from confirm, so chip clicks
     * alone do not change the next query.
     */
    private void getState() {
        for(int i=0;i<3;i++){
            View v=findViewById(AppR.getId("psdh_state" + i));
            boolean selected=(boolean)v.getTag();
            if (selected){
                // Example: with chip 2 selected the result is "1", which the adapter shows as
                // completed.
                if (i==0){
                    statuStr="-1";
                }else if(i==1){
                    statuStr="0";
                }else if (i==2){
                    statuStr="1";
                }
            }
        }
    }

    /**
     * Wires every control. It is called once from initView after all views are found, since each
     * handler refers to those fields.
     */
    private void listener() {
        swipe.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipe.setColorSchemeResources(R.color.refresh_color1, R.color.refresh_color2, R.color.refresh_color3);
        // Pull-to-refresh clears the rows, reloads without the progress display, and stops the
        // spinner after a fixed 1.5 s, independent of when the response arrives.
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing deliveryOrders here also makes the map button report no orders until
                // the new response lands.
                if (deliveryOrders!=null) {
                    deliveryOrders.clear();
                }
                if (orderList!=null) {
                    orderList.clear();
                }
                adapter.notifyDataSetChanged();
                initData(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipe.setRefreshing(false);
                    }
                }, 1500);
            }
        });

        // The title bar's right icon opens the map screen with the Table rows. The list is cast to
        // Serializable for the intent extra, so its runtime type must be serializable.
        ImageView right = (ImageView) findViewById(R.id.right);
        right.setImageResource(R.drawable.icon_map_marker);
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deliveryOrders==null||deliveryOrders.size()==0) {
                    DialogUtil.showToast("您没有需要配送的订单");
                    return;
                }
                Intent intent=new Intent(activity,PsdhMapAct.class);
                intent.putExtra("deliveryOrders", (Serializable)deliveryOrders);
                startActivity(intent);
            }
        });

        // Keyword editing happens in a separate search screen. Its result comes back in
        // onActivityResult under request 1001 with result code 100.
        tvKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("keyValue", StrUtil.nullToStr(tvKey.getText()));
                bundle.putString("moduleId", "psdh");
                Intent intent = new Intent(activity, KeySearchMainAct.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1001);
            }
        });

        // Clearing the keyword hides the clear icon, empties the label that initData sends as
        // filter, and reloads at once.
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivClear.setVisibility(View.GONE);
                tvKey.setText("");
                if (drawerLayout.isDrawerOpen()){
                drawerLayout.closeDrawer();
                }
                if (deliveryOrders!=null) {
                    deliveryOrders.clear();
                }
                if (orderList!=null) {
                    orderList.clear();
                }
                adapter.notifyDataSetChanged();
                initData(true);
            }
        });
        //筛选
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

        /**
         * 日期筛选
         */
        tvStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerView pvTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        for (int j = 0; j < 3; j++) {
                            View v2 = findViewById(AppR.getId("psdh_time" + (j+1)));
                            setState(v2, false,2);
                            v2.setTag(false);
                        }
                        tvStartDate.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                    }
                }).build();
                // The label text is parsed back with the same yyyy-MM-dd pattern it was written
                // with.
                pvTime.setDate(DateUtil.dateToCalendar(DateUtil.getDate(TextUtils.isEmpty(tvStartDate.getText()) ? DateUtil.getDateStr("yyyy-MM-dd") : tvStartDate.getText().toString(), "yyyy-MM-dd")));
                pvTime.show();
            }
        });
        // The end date works the same way as the start date, including clearing all date chips.
        tvEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerView pvTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        for (int j = 0; j < 3; j++) {
                            View v2 = findViewById(AppR.getId("psdh_time" + (j+1)));
                            setState(v2, false,2);
                            v2.setTag(false);
                        }
                        tvEndDate.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                    }
                }).build();
                pvTime.setDate(DateUtil.dateToCalendar(DateUtil.getDate(TextUtils.isEmpty(tvEndDate.getText()) ? DateUtil.getDateStr("yyyy-MM-dd") : tvEndDate.getText().toString(), "yyyy-MM-dd")));
                pvTime.show();
            }
        });
        /**
         * 选择人员
         */
        tvUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, UserListMainAct.class);
                intent.putExtra("users",(Serializable)userList);
                startActivityForResult(intent, 1218);
            }
        });
        // 重置
        tvCz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvKey.setText("");
                ivClear.setVisibility(View.GONE);
                for (int j = 0; j < 3; j++) {
                    View v2 = findViewById(AppR.getId("psdh_state" + j));
                    setState(v2, false,2);
                    v2.setTag(false);
                }
                //全部
                View view=findViewById(AppR.getId("psdh_state" + 0));
                view.setTag(true);
                setState(view, true,2);

                for (int j = 0; j < 3; j++) {
                    View v2 = findViewById(AppR.getId("psdh_time" + (j+1)));
                    setState(v2, false,2);
                    v2.setTag(false);
                }
                View viewtime1=findViewById(AppR.getId("psdh_time" + 1));
                viewtime1.setTag(true);
                setState(viewtime1, true,2);
                tvStartDate.setText(DateUtil.getDateStr(DateUtil.addDay(new Date(), -1), "yyyy-MM-dd"));
                tvEndDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                //清空选中的人员，恢复为当前用户
                if (userList!=null) {
                    userList.clear();
                } else {
                    userList=new ArrayList<>();
                }
                SyncDown_SFA_SyncDown_GetUser_Dept syncDown_sfa_syncDown_getUser_dept=new SyncDown_SFA_SyncDown_GetUser_Dept();
                syncDown_sfa_syncDown_getUser_dept.setUserid(TrSetData.USER_ID);
                syncDown_sfa_syncDown_getUser_dept.setName(TrSetData.USER_NAME_CH);
                userList.add(syncDown_sfa_syncDown_getUser_dept);
                tvUser.setText(StrUtil.nullToStr(TrSetData.USER_NAME_CH));
            }
        });
        // 确定
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getState();
                drawerLayout.closeDrawer();
                if (deliveryOrders!=null) {
                    deliveryOrders.clear();
                }
                if (orderList!=null) {
                    orderList.clear();
                }
                adapter.notifyDataSetChanged();
                initData(true);
            }
        });
        //列表点击
        adapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                // pos is the holder's layout position and indexes orderList, the same list the
                // adapter renders.
                PsdhOrder order=orderList.get(pos);
                    Bundle bundle = new Bundle();
                    bundle.putString("no", order.OrderID);
                    bundle.putInt("txtTop",1);
                    bundle.putBoolean("isBtnGone",true);
                    Intent intent=new Intent(activity, OrderDetailActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);

            }

            @Override
            public void onItemLongClick(View v, int pos) {

            }
        });
    }

    /**
     * Renders orderList rows. mList is the activity's orderList itself, so clearing or filling
     * that list changes what this adapter reports after a notify or a rebind.
     */
    private class MyRecycleAdapter extends RecyclerView.Adapter<MyRecycleAdapter.ContentViewHolder>  {
        private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

        public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
            this.mOnRecyclerViewItemClickListener = listener;
        }

        private List<PsdhOrder> mList;

        public MyRecycleAdapter(List<PsdhOrder> mList) {
            this.mList = mList;
        }

        @Override
        public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with no parent, so the item root gets no layout params from the
            // RecyclerView at this point.
            View view = View.inflate(activity, R.layout.psdh_list_item, null);
            return new ContentViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ContentViewHolder holder, int position) {
            // Each bind sets the state views in both branches, so a recycled holder does not keep
            // the previous row's look.
            final PsdhOrder model = mList.get(position);
            holder.tvNo.setText(StrUtil.nullToStr(model.sortid));
            holder.tvOrderNo.setText(StrUtil.nullToStr(model.OrderNo));
            // Status 1 is completed: green check and the sequence number hidden. Any other value
            // shows as not completed, with the number visible.
            if (model.status==1){
                holder.ivState.setImageResource(R.drawable.icon_success);
                holder.tvState.setText("已完成");
                holder.tvState.setTextColor(getResources().getColor(R.color.color_sub_green));
                holder.tvNo.setVisibility(View.GONE);
            }else{
                holder.ivState.setImageResource(R.drawable.icon_select_gray);
                holder.tvState.setText("未完成");
                holder.tvState.setTextColor(getResources().getColor(R.color.color_sub_yellow));
                holder.tvNo.setVisibility(View.VISIBLE);
            }
            DMSImg.create().loadImage(activity, holder.ivCustIcon, R.drawable.tupian, DMSImg.getImgUrlPath(), model.BigIcon);

            holder.tvCustName.setText(StrUtil.nullToStr(model.CustomerName));
            holder.tvCustCode.setText(StrUtil.nullToStr(model.customercode));
            holder.tvCustAddress.setText(StrUtil.nullToStr(model.Address));
            /**
             * 头像
             */
            holder.ivCustIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("CustomerID", model.CustomerID);
                    bundle.putBoolean("isBtnGone", true);
                    Intent intent = new Intent(activity, KhglSddetailAct.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            // A latitude or longitude of exactly 0.0 counts as having no location: the no-location
            // icon and note are shown, and the navigate tap returns without doing anything.
            if (model.Latitude==0.0||model.Longitude==0.0) {
                holder.ivNavigate.setImageResource(R.drawable.icon_no_latlon);
                holder.tvNoLocate.setVisibility(View.VISIBLE);
            }else{
                holder.ivNavigate.setImageResource(R.drawable.icon_map_navigate);
                holder.tvNoLocate.setVisibility(View.GONE);
            }
            /**
             * 导航
             */
            holder.ivNavigate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (model.Latitude==0.0||model.Longitude==0.0) {
                        return;
                    }
                    showChooseMap(model.Latitude, model.Longitude);
                }
            });
            /**
             * 完成状态
             */
            holder.llState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //改变订单状态为已完成，刷新列表数据
                    updateOrderStatus(model.OrderID);
                }
            });
            // Click listeners are attached again on every bind so they work through this holder.
            setOnListtener(holder);
        }
        /**
         * Attaches click and long-click only if a listener was set before binding. The position is
         * read at click time with getLayoutPosition, so it follows rows that moved after binding.
         */
        protected void setOnListtener(final RecyclerView.ViewHolder holder) {
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int layoutPosition = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemClick(holder.itemView, layoutPosition);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int layoutPosition = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder.itemView, layoutPosition);
                        // Returning true consumes the long press, so no normal click follows it.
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
         * Holds the row views found once per inflated item, so binding needs no lookups.
         */
        public class ContentViewHolder extends RecyclerView.ViewHolder {
            public TextView tvNo;
            public TextView tvOrderNo;
            public LinearLayout llState;
            public ImageView ivState;
            public TextView tvState;
            public ImageView ivCustIcon;
            public TextView tvCustName;
            public TextView tvCustCode;
            public TextView tvCustAddress;
            public ImageView ivNavigate;
            public TextView tvNoLocate;

            public ContentViewHolder(View view) {
                super(view);
                tvNo = view.findViewById(R.id.tvNo);
                tvOrderNo = view.findViewById(R.id.tvOrderNo);
                llState = view.findViewById(R.id.llState);
                ivState = view.findViewById(R.id.ivState);
                tvState = view.findViewById(R.id.tvState);
                ivCustIcon = view.findViewById(R.id.ivCustIcon);
                tvCustName = view.findViewById(R.id.tvCustName);
                tvCustCode = view.findViewById(R.id.tvCustCode);
                tvCustAddress = view.findViewById(R.id.tvCustAddress);
                ivNavigate = view.findViewById(R.id.ivNavigate);
                tvNoLocate = view.findViewById(R.id.tvNoLocate);
            }
        }
    }


    /**
     * Click contract that passes the row holder instead of a position.
     */
    public interface OnItemClickContentListener {
        void onItemClick(PsdhMainAct.MyRecycleAdapter.ContentViewHolder viewHolder);

        void onItemLongClick(PsdhMainAct.MyRecycleAdapter.ContentViewHolder viewHolder);
    }
    /**
     * Kept as a field so each map row's click handler can dismiss the popup.
     */
    private PopupWindow mapsPopuWindow;
    /**
     * Destination for the map launchers, stored as {longitude, latitude}. It must be set before
     * toBaidu, toGaodeNavi or toTencent runs, since they read index 1 as latitude and index 0 as
     * longitude.
     */
    private double[] lat_lon;

    /**
     * Shows a bottom popup listing the installed map apps reported by NavigateMapUtil, then
     * launches the chosen one toward the given point.
     */
    private void showChooseMap(final double latitude1, final double longitude1) {
        List<String> maps = new NavigateMapUtil().hasMap(activity);
        mapsPopuWindow = new PopupWindow(activity);
        View view = View.inflate(activity, R.layout.choose_maps, null);
        mapsPopuWindow.setContentView(view);
        mapsPopuWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT); //设置宽度
        mapsPopuWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT); //设置高度
        mapsPopuWindow.setFocusable(true);// 获取焦点
        mapsPopuWindow.setAnimationStyle(R.style.AnimBottom);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        mapsPopuWindow.setBackgroundDrawable(dw);

        // Anchored full width at the bottom of root_liner.
        mapsPopuWindow.showAtLocation((View) findViewById(R.id.root_liner), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        // The dim is applied to the activity window rather than the popup, so every way of
        // dismissing the popup restores alpha 1 through the dismiss listener.
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.7f;
        activity.getWindow().setAttributes(params);
        mapsPopuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.alpha = 1f;
                activity.getWindow().setAttributes(params);
            }
        });
        //底部 各地图
        TextView tvMapTitle = view.findViewById(R.id.tvMapTitle);
        View MapTitleLine = view.findViewById(R.id.MapTitleLine);
        LinearLayout llAMap=view.findViewById(R.id.llAMap);
        View AMapLine = view.findViewById(R.id.AMapLine);
        LinearLayout llBaiduMap=view.findViewById(R.id.llBaiduMap);
        View BaiduMapLine = view.findViewById(R.id.BaiduMapLine);
        LinearLayout llTencentMap=view.findViewById(R.id.llTencentMap);
        View TencentMapLine = view.findViewById(R.id.TencentMapLine);
        TextView tvNoMap = view.findViewById(R.id.tvNoMap);
        View NoMapLine = view.findViewById(R.id.NoMapLine);
        TextView tvMapCancel = view.findViewById(R.id.tvMapCancel);

        // Package names are matched by substring; each app's row and divider become visible when
        // its package appears in the list.
        for (int i = 0; i < maps.size(); i++) {
            if (maps.get(i).contains("com.autonavi.minimap")) {
                llAMap.setVisibility(View.VISIBLE);
                AMapLine.setVisibility(View.VISIBLE);
            } else if (maps.get(i).contains("com.baidu.BaiduMap")) {
                llBaiduMap.setVisibility(View.VISIBLE);
                BaiduMapLine.setVisibility(View.VISIBLE);
            } else if (maps.get(i).contains("com.tencent.map")) {
                llTencentMap.setVisibility(View.VISIBLE);
                TencentMapLine.setVisibility(View.VISIBLE);
            }
        }
        // With an empty list the no-map note is shown and the title is hidden.
        if (maps == null || maps.size() == 0) {
            tvNoMap.setVisibility(View.VISIBLE);
            NoMapLine.setVisibility(View.VISIBLE);
            tvMapTitle.setVisibility(View.GONE);
            MapTitleLine.setVisibility(View.GONE);
        } else {
            tvMapTitle.setVisibility(View.VISIBLE);
            MapTitleLine.setVisibility(View.VISIBLE);
        }
        tvMapCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mapsPopuWindow.dismiss();
            }
        });
        llAMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row dismisses first, which restores the window alpha, then fills lat_lon
                // and starts the app.
                mapsPopuWindow.dismiss();
                lat_lon=bdToGaode(latitude1, longitude1);
                toGaodeNavi();
            }
        });
        llBaiduMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mapsPopuWindow.dismiss();
                // Baidu receives the coordinates unconverted, stored in the same {lon, lat} order
                // the converters return.
                lat_lon = new double[]{longitude1, latitude1};
                toBaidu();
            }
        });
        llTencentMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mapsPopuWindow.dismiss();
                // The Tencent row uses the same arithmetic as the Gaode row.
                lat_lon = bdToTencent(latitude1, longitude1);
                toTencent();
            }
        });
    }
    /**
     * Shifts the point by fixed offsets, moves to polar form with small sine and cosine
     * corrections, and converts back, returning {lon, lat}. Trace: lat 0.006 and lon 0.0065 give x
     * = y = 0, so z = 0 and the result is {0, 0}.
     */
    private double[] bdToGaode(double gg_lat, double gg_lon) {
        double[] lat_lons = new double[2];
        double x_pi = 3.14159265358979324 * 3000.0 / 180.0;
        double x = gg_lon - 0.0065, y = gg_lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
        lat_lons[0] = z * Math.cos(theta); //lon
        lat_lons[1] = z * Math.sin(theta); //lat
        return lat_lons;
    }
    /**
     * Same arithmetic as bdToGaode, returning {lon, lat}.
     */
    private double[] bdToTencent(double gg_lat, double gg_lon) {
        double[] lat_lons = new double[2];
        double x_pi = 3.14159265358979324 * 3000.0 / 180.0;
        double x = gg_lon - 0.0065, y = gg_lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
        lat_lons[0] = z * Math.cos(theta); //lon
        lat_lons[1] = z * Math.sin(theta); //lat
        return lat_lons;
    }
    /**
     * Opens the geocoder view at lat_lon, with latitude first in the location parameter.
     */
    public void toBaidu() {//百度地图显示位置
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("baidumap://map/geocoder?location=" + lat_lon[1] + "," + lat_lon[0]));
        activity.startActivity(intent);
    }
    /**
     * Opens a route to lat_lon, sent as dlat and dlon, with empty start coordinates and the start
     * named 我的位置.
     */
    public void toGaodeNavi() {//高德地图导航
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("androidamap://route?sourceApplication=appName&slat=&slon=&sname=我的位置&dlat="
                        + lat_lon[1] + "&dlon=" + lat_lon[0] + "&dname=目的地&dev=0&t=2"));
        activity.startActivity(intent);
    }
    /**
     * Opens a driving route plan to lat_lon, latitude first in tocoord, with empty from
     * coordinates.
     */
    public void toTencent() {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("qqmap://map/routeplan?type=drive&from=&fromcoord=&to=目的地&tocoord="+ lat_lon[1] + "," + lat_lon[0] +"&policy=0&referer=appName"));
        activity.startActivity(intent);
    }

    //完成订单，点击状态了
    private void updateOrderStatus(String orderId) {
        String url = DMSGlobalService.getAPIPageDownload(activity);
        BaseReqModel req = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                new TableModel("Update_Order_Driver_Status").addParams("OrderId", StrUtil.nullToStr(orderId))});
        String body = new GsonBuilder().create().toJson(req);
        Log.i("ok", "body:" + body);
        DMSAsynTask dmsAsynTask = DMSAsynTask.create(activity);
        dmsAsynTask.addLoginComm().setParameter(url).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void doInBackground(DataResult dataResult) {//耗时操作，子线程，重写
            }

            @Override
            public void processing(DataResult dataResult) {//结果处理，主线程，重写
                if (dataResult.isResult()) {
                    DMSGlobalService.jsonToObj(dataResult, new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType());
                    BaseResModel<BaseModel> response = (BaseResModel<BaseModel>) dataResult.getDatas();
                    if (!dataResult.isResult2()) {//服务器错误
                        DialogUtil.showToast(dataResult.getInfo());
                    } else {
                        if (response.isResult()) {
                            //刷新列表
                            if (deliveryOrders!=null) {
                                deliveryOrders.clear();
                            }
                            if (orderList!=null) {
                                orderList.clear();
                            }
                            adapter.notifyDataSetChanged();
                            initData(false);

                        } else {
                            DialogUtil.showToast(response.getErrorMsg());
                        }
                    }
                } else {
                    DialogUtil.showToast(dataResult.getInfo());
                }
            }
        }).execute("");
    }

    /**
     * 人员选择及关键字搜索返回结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode==1218&&resultCode == RESULT_OK){
            // The display text comes ready-made from the picker under driverNameStr.
            String name = data.getStringExtra("driverNameStr");
            tvUser.setText(StrUtil.nullToStr(name));
            // The picker's list replaces the field; reset later recreates it if this left null.
            userList=(ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept>)data.getSerializableExtra("users");
        }else if(requestCode == 1001 && resultCode == 100) {
            String keyValue = data.getStringExtra("keyValue");
            tvKey.setText(StrUtil.nullToStr(keyValue));
            if (!TextUtils.isEmpty(keyValue)) {
                ivClear.setVisibility(View.VISIBLE);
            } else {
                ivClear.setVisibility(View.GONE);
            }
            if (drawerLayout!=null&&drawerLayout.isDrawerOpen()){
                drawerLayout.closeDrawer();
            }
            if (deliveryOrders!=null) {
                deliveryOrders.clear();
            }
            if (orderList!=null) {
                orderList.clear();
            }
            adapter.notifyDataSetChanged();
            initData(true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Back closes an open drawer first, so a second back is needed to leave the screen.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout!=null&&drawerLayout.isDrawerOpen()){
            drawerLayout.closeDrawer();
        }else{
            super.onBackPressed();
        }
    }
    /**
     * This layout must contain every id looked up in initView and listener, and root_liner, which
     * anchors the map popup.
     */
    @Override
    public int getLayoutId() {
        return R.layout.psdh_main;
    }
}
