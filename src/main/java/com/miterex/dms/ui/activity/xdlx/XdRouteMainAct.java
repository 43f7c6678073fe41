/*
 * Shows visit statistics for one selected day: a summary header plus a ranked list with one row
 * per salesperson. The yyyy-MM-dd text in tvDate is the shared state that sets the day. The
 * previous and next arrows, the calendar dialog and pull-to-refresh each update that text where
 * needed and then call loadData. Picking people in the user tree or the value picker rebuilds the
 * comma-joined salesManIdStr and also reloads. loadData posts one SyncDown_VisitCheck_ByManager
 * request and splits the rows into headData and dataList, and initLayout then binds them to the
 * header and to a new MyAdapter.
 */
package com.miterex.dms.ui.activity.xdlx;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CalendarView;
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
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.model.GxzfM1Model;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.model.TreeItem;
import com.miterex.dms.model.XdListModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.common.ValueChooseMain;
import com.miterex.dms.ui.activity.tree.UserTreeMainAct;
import com.miterex.dms.ui.widget.CircleProgressBar;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.Utils;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 描述：拜访路线，主界面
 *
 */

public class XdRouteMainAct extends HzBaseActivity{
    /**选择人员按钮*/
    private ImageView ivRight;

    /**
     * Made visible by each successful load, then hidden again by initLayout when the response has
     * no summary row.
     */
    private LinearLayout llHead;//头部
    /**
     * tvDate holds the yyyy-MM-dd value that loadData and the date handlers read back; tvDate0
     * shows 今日, 昨日 or the date itself.
     */
    private TextView tvDate0,tvDate;//日期0，日期
    private ImageView ivLast,ivNext;//上一个，下一个

    /**
     * These header views are filled from headData by initLayout.
     */
    private TextView tvDate1,tvPlanNum;//日期1，计划总数
    private CircleProgressBar proBar;
    private TextView tvPercent;
    private TextView tvInPlanNum,tvOutPlanNum;//计划内拜访数，计划外拜访数
    private TextView tvTotalDuration,tvDuration;//总时长，平均时长

    private SwipeRefreshLayout swipe;
    private ListView listView;
    private View emptyView;

    /**
     * Filled by getSaleMans with id/name pairs, and replaced by the list the value picker returns,
     * whose isChecked flags mark the chosen entries.
     */
    private List<BaseValue> saleManList;
    //实体类
    private XdListModel headData;
    /**
     * Every row except the summary row, in response order; the order decides the medal and rank
     * number each row shows.
     */
    private List<XdListModel> dataList;
    //适配器
    private MyAdapter adapter;

    /**
     * Sent to UserTreeMainAct each time it opens and replaced by the map it returns under the same
     * key.
     */
    private HashMap<String, TreeItem> selectMap;  //选择的map集合
    /**
     * Comma-joined user ids, for example "1,3". It stays null until a picker returns and goes
     * through StrUtil.nullToStr before being sent as CheckUserIDs.
     */
    private String salesManIdStr;//业务员ID串
    /**
     * Working value for the calendar dialog: copied from tvDate when the dialog opens, overwritten
     * on each day tap, and applied only when the confirm button is pressed.
     */
    private String dateStr;//日期串

    @Override
    public int getLayoutId() {
        return R.layout.xdroute_main;
    }

    /**
     * Binds every view, puts today's date into tvDate, starts the first load and only then
     * attaches the listeners.
     */
    @Override
    public void initView() {
        // Mode 1 is set here and mode 2 is restored in onDestroy.
        Utils.initStatusBar(this,1,false);
        setBtnBack();
        TextView tvTop = (TextView) findViewById(R.id.txtTop);
        tvTop.setText(R.string.title_xdroute);

        this.selectMap = new HashMap<>();
        this.ivRight= (ImageView) findViewById(R.id.right);
        ivRight.setVisibility(View.VISIBLE);
        ivRight.setImageResource(R.drawable.icon_select_user);

        this.llHead = (LinearLayout) findViewById(R.id.llHead);
        this.tvDate0 = (TextView) findViewById(R.id.tvDate0);
        // The screen opens on today; loadData reads tvDate's text, so the date must be set before
        // initData runs.
        tvDate0.setText("今日");
        this.tvDate = (TextView) findViewById(R.id.tvDate);
        String dateStr = DateUtil.getDateStr("yyyy-MM-dd");
        tvDate.setText(dateStr);
        this.ivLast = (ImageView) findViewById(R.id.ivLast);
        this.ivNext = (ImageView) findViewById(R.id.ivNext);
        this.tvDate1 = (TextView) findViewById(R.id.tvDate1);
        this.tvPlanNum = (TextView) findViewById(R.id.tvPlanNum);
        this.proBar = (CircleProgressBar) findViewById(R.id.proBar);
        proBar.setBgColor(getResources().getColor(R.color.white));
        this.tvPercent = (TextView) findViewById(R.id.tvPercent);
        this.tvInPlanNum = (TextView) findViewById(R.id.tvInPlanNum);
        this.tvOutPlanNum = (TextView) findViewById(R.id.tvOutPlanNum);
        this.tvTotalDuration = (TextView) findViewById(R.id.tvTotalDuration);
        this.tvDuration = (TextView) findViewById(R.id.tvDuration);

        this.swipe = (SwipeRefreshLayout) findViewById(R.id.swipe);
        this.listView = (ListView) findViewById(R.id.listView);
        this.emptyView = findViewById(R.id.emptyView);

        // Must come after all findViewById calls, because the load callback writes into the header
        // and list views.
        initData();
        listener();
    }

    private void initData() {
        loadData();
    }

    /**
     * Reads the day from tvDate, posts one request and rebuilds headData and dataList from the
     * reply. Any caller that wants another day must update tvDate first.
     */
    private void loadData() {
        String dateStr = tvDate.getText().toString();

        String url = DMSGlobalService.getAPIPageDownload(this);
        // A single-table request; CheckUserIDs is sent even before anyone has been picked, using
        // the nullToStr form of salesManIdStr.
        BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(
                new TableModel[]{
                        new TableModel("SyncDown_VisitCheck_ByManager")
                        .addParams("VisitDate",dateStr).addParams("CheckUserIDs",StrUtil.nullToStr(salesManIdStr))
                });
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(reqModel);
        Log.i("ok","body:"+body);
        DMSAsynTask task = DMSAsynTask.create(this);
        task.setShow(true);
        task.addLoginComm().setParameter(url).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void processing(DataResult dataResult) {
                // The reply passes three checks in turn: dataResult.isResult, isResult2 and the
                // server's resModel.isResult. Any failure shows a toast with its own message and
                // leaves the previous header and list as they were.
                if (dataResult.isResult()) {
                    // Parses the payload into a BaseResModel<BaseModel> inside dataResult, which
                    // is what lets getDatas be cast on the next line.
                    DMSGlobalService.jsonToObj(dataResult,new TypeToken<BaseResModel<BaseModel>>(){}.getType());
                    BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) dataResult.getDatas();
                    if (dataResult.isResult2()) {
                        if (resModel.isResult()) {
                            // Shown first; initLayout hides it again when no summary row arrives.
                            llHead.setVisibility(View.VISIBLE);
                            BaseModel data = resModel.getData();
                            List<XdListModel> list = data.getSyncDown_VisitCheck_ByManager();
                            // Each successful load builds a fresh dataList, and initLayout
                            // then attaches a new adapter to it when it has rows.
                            dataList=new ArrayList<>();
                            // Cleared so that a summary from an earlier day or selection cannot
                            // survive a reply that lacks one.
                            headData=null;
                            if (list!=null && list.size()>0){
                                for (int i = 0; i < list.size(); i++) {
                                    XdListModel model = list.get(i);
                                    // The row whose userid is the twelve-zero string feeds the
                                    // header and stays out of the list. For example, a reply of
                                    // four rows that includes it gives a headData and a three-row
                                    // dataList.
                                    if ("000000000000".equals(model.userid)){
                                        headData = model;
                                    }else {
                                        dataList.add(model);
                                    }
                                }
                            }
                            initLayout();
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
     * Fills the header from headData, or hides it, then either attaches a new adapter or shows
     * emptyView when there are no rows.
     */
    private void initLayout() {
        if (headData != null) {
            tvPlanNum.setText(StrUtil.nullToStr(headData.planvisitnums));
            // The bar runs on a 0–100 scale and the percentage is cast to int, so 87.6 fills 87
            // while tvPercent still shows the full value.
            proBar.setMaxProgress(100);
            proBar.setProgress((int)headData.percentage);
            // A value of 100 or more turns the bar green; anything below, such as 99.9, leaves it
            // yellow.
            if (headData.percentage>=100){
                proBar.setProgressColor(getResources().getColor(R.color.color_sub_green));
            }else {
                proBar.setProgressColor(getResources().getColor(R.color.color_progress_yellow));
            }
            tvPercent.setText(StrUtil.nullToStr(headData.percentage)+"%");
            tvInPlanNum.setText(StrUtil.nullToStr(headData.factvisitnums));
            tvOutPlanNum.setText(StrUtil.nullToStr(headData.factvisitnums1));
            tvTotalDuration.setText(StrUtil.formatDoubleStr(headData.totalvisittime,"0"));
            tvDuration.setText(StrUtil.formatDoubleStr(headData.avgvisittime,"0"));
        } else {
            llHead.setVisibility(View.GONE);
        }
        // MyAdapter reads the dataList field directly, so the new instance shows the rows built by
        // the latest load.
        if (dataList != null && dataList.size()>0) {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            adapter = new MyAdapter();
            listView.setAdapter(adapter);
        } else {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts a Down_ManagerUserList request and converts each GxzfM1Model into a BaseValue holding
     * its user id and name. saleManList is replaced only when the reply has rows, so an empty
     * reply keeps any earlier list, or null.
     */
    private void getSaleMans(){
        String url = DMSGlobalService.getAPIPageDownload(this);
        BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(
                new TableModel[]{
                        new TableModel("Down_ManagerUserList")
                });
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(reqModel);
        Log.i("ok","body:"+body);
        DMSAsynTask task = DMSAsynTask.create(this);
        task.setShow(false);
        task.addLoginComm().setParameter(url).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void processing(DataResult dataResult) {
                if (dataResult.isResult()) {
                    DMSGlobalService.jsonToObj(dataResult,new TypeToken<BaseResModel<BaseModel>>(){}.getType());
                    BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) dataResult.getDatas();
                    if (dataResult.isResult2()) {
                        if (resModel.isResult()) {
                            BaseModel data = resModel.getData();
                            List<GxzfM1Model> list = data.getDown_ManagerUserList();
                            if (list!=null && list.size()>0){
                                saleManList=new ArrayList<>();
                                for (int i = 0; i < list.size(); i++) {
                                    GxzfM1Model model = list.get(i);
                                    BaseValue tempValue = new BaseValue();
                                    tempValue.id = model.getUserID();
                                    tempValue.name = model.getUserName();
                                    saleManList.add(tempValue);
                                }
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
     * Wires the user tree button, the date label, the previous and next arrows, pull-to-refresh
     * and row taps. Apart from the tree button, the date label and row taps, each handler ends in
     * loadData; those three reach it only through a result or the calendar's confirm.
     */
    private void listener(){
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(XdRouteMainAct.this,UserTreeMainAct.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("selectMap", selectMap);
                intent.putExtras(bundle);
                // Request code 123 is handled by the tree branch of onActivityResult.
                startActivityForResult(intent,123);
            }
        });

        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateDialog();
            }
        });

        ivLast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Parses the shown date, moves it back one day and writes it to tvDate before
                // labelling. differentDaysByDate against today gives -1 for 昨日, 0 for 今日, and any
                // other value shows the date string itself.
                String dateStr = tvDate.getText().toString();
                Date date = DateUtil.getDate(dateStr, "yyyy-MM-dd");
                Date date1 = DateUtil.addDay(date, -1);
                String temp = DateUtil.getDateStr(date1, "yyyy-MM-dd");
                tvDate.setText(temp);

                String nowDateStr=DateUtil.getDateStr("yyyy-MM-dd");
                int days = DateUtil.differentDaysByDate(nowDateStr, date1);
                if (days == -1){
                    tvDate0.setText("昨日");
                }else if (days == 0){
                    tvDate0.setText("今日");
                }else {
                    tvDate0.setText(temp);
                }

                // Runs after tvDate has been changed, because loadData takes its date from that
                // text.
                loadData();
            }
        });
        ivNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the previous-day handler but one day forward. For example, stepping
                // forward from yesterday gives a difference of 0 and the label 今日.
                String dateStr = tvDate.getText().toString();
                Date date = DateUtil.getDate(dateStr, "yyyy-MM-dd");
                Date date1 = DateUtil.addDay(date, 1);
                String temp = DateUtil.getDateStr(date1, "yyyy-MM-dd");
                tvDate.setText(temp);

                String nowDateStr=DateUtil.getDateStr("yyyy-MM-dd");
                int days = DateUtil.differentDaysByDate(nowDateStr, date1);
                if (days == -1){
                    tvDate0.setText("昨日");
                }else if (days == 0){
                    tvDate0.setText("今日");
                }else {
                    tvDate0.setText(temp);
                }

                loadData();
            }
        });


        // Sets the refresh spinner's background and its three cycling colours.
        swipe.setProgressBackgroundColorSchemeResource(android.R.color.white);// 设置背景
        swipe.setColorSchemeResources(R.color.refresh_color1, R.color.refresh_color2, R.color.refresh_color3);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is hidden after a fixed 1.5 seconds on a new Handler, whether or not
                // loadData has finished by then.
                loadData();

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() { // 1.5秒后自动关闭刷新提示
                    @Override
                    public void run() {
                        swipe.setRefreshing(false);
                    }
                }, 1500); // 1.5秒

            }
        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows map one-to-one onto dataList indexes because the summary row never enters
                // the list.
                XdListModel model = dataList.get(position);
                Intent intent = new Intent(XdRouteMainAct.this,XdRoutePlanAct.class);
                Bundle bundle = new Bundle();
                // XdRoutePlanAct receives the shown date and the row's user id and name as
                // strings.
                bundle.putString("date",StrUtil.nullToStr(tvDate.getText().toString()));
                bundle.putString("userId",StrUtil.nullToStr(model.userid));
                bundle.putString("userName",StrUtil.nullToStr(model.username));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

    }

    /**
     * 选择日期
     */
    private void showDateDialog(){
        // Builds a cancelable dialog around a CalendarView that starts on tvDate's day. Taps only
        // update the dateStr field; the confirm button applies it to the labels and reloads.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.dialog_calendar_choose, null);
        builder.setView(view);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        dialog.show();
        //日历
        CalendarView calendarView = (CalendarView) view.findViewById(R.id.calendarView);
        //设置默认日期
        dateStr = tvDate.getText().toString();
        // Splits the yyyy-MM-dd text on "-". The month is lowered by one because Calendar months
        // count from zero, so "03" becomes index 2.
        String[] temp = dateStr.split("-");
        int year = Integer.parseInt(temp[0]);//获取年份
        int month = Integer.parseInt(temp[1]);//获取月份
        int date = Integer.parseInt(temp[2]);
        // Only the year, month and day are set; the time of day stays at the current time.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month-1);
        cal.set(Calendar.DATE, date);
        //将日历控件的日期改为设置的
        calendarView.setDate(cal.getTimeInMillis(),true,true);

        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                Log.i("ok",""+year+"-"+month+"-"+dayOfMonth);
                /**
                 * CalendarView中month是从0开始到11结束，需要+1
                 * CalendarView中dayOfMonth是从1开始到30(或28/29或31)
                 */
                month = month+1;
                // Zero-padding keeps the yyyy-MM-dd shape that DateUtil.getDate and the split
                // above expect. For example, month index 2 with day 5 gives "03" and "05".
                String monthStr;
                if (month < 10){
                    monthStr = "0"+month;
                }else {
                    monthStr = StrUtil.nullToStr(month);
                }
                String dayStr;
                if (dayOfMonth < 10){
                    dayStr = "0"+dayOfMonth;
                }else {
                    dayStr = StrUtil.nullToStr(dayOfMonth);
                }
                // tvDate is not touched here, so cancelling the dialog discards the tapped day.
                dateStr = ""+year+"-"+monthStr+"-"+dayStr;
            }
        });
        TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        TextView tvSure = (TextView) view.findViewById(R.id.tvSure);
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no day was tapped, dateStr still holds the value copied from tvDate, and
                // confirming reloads the same day.
                dialog.cancel();

                tvDate.setText(StrUtil.nullToStr(dateStr));

                Date date = DateUtil.getDate(dateStr, "yyyy-MM-dd");
                String nowDateStr=DateUtil.getDateStr("yyyy-MM-dd");
                // Labels the day the same way as the arrow handlers: -1 gives 昨日, 0 gives 今日, and
                // any other value shows the date itself.
                int days = DateUtil.differentDaysByDate(nowDateStr, date);
                if (days == -1){
                    tvDate0.setText("昨日");
                }else if (days == 0){
                    tvDate0.setText("今日");
                }else {
                    tvDate0.setText(dateStr);
                }

                loadData();
            }
        });
    }

    /**
     * 选择业务员
     */
    private void chooseSaleMan(){
        // Needs saleManList to be loaded by getSaleMans first; otherwise it only shows a toast. It
        // opens a multi-select picker with request code 826.
        if (saleManList != null && saleManList.size()>0) {
            Intent intent = new Intent(XdRouteMainAct.this, ValueChooseMain.class);
            Bundle bundle = new Bundle();
            bundle.putString("valueTitle","选择业务员");
            // The list is cast to Serializable to go into the Bundle; getSaleMans fills it as an
            // ArrayList.
            bundle.putSerializable("valueList", (Serializable) saleManList);
            bundle.putBoolean("isSingle",false);//不单选
            intent.putExtras(bundle);
            startActivityForResult(intent, 826);
        }else {
            DialogUtil.showToast("暂无可供选择的业务员");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles both pickers. Each branch rebuilds salesManIdStr from scratch and reloads, so an
        // earlier selection is always replaced and never merged.
        if (requestCode==826 && resultCode==RESULT_OK){
            saleManList = (List<BaseValue>) data.getSerializableExtra("valueList");
            salesManIdStr = "";
            String saleNames = "";
            // Joins the ids of the checked entries. For example, A (checked, id 1), B (unchecked)
            // and C (checked, id 3) give "1,3".
            for (int i = 0; i < saleManList.size(); i++) {
                BaseValue temp = saleManList.get(i);
                if (temp.isChecked){
                    // The first checked entry gets no leading comma; saleNames being empty is what
                    // marks that first entry.
                    if (saleNames.length()==0){
                        saleNames += temp.name;
                        salesManIdStr += temp.id;
                    }else {
                        saleNames += ","+temp.name;
                        salesManIdStr += ","+temp.id;
                    }
                }
            }
            /**刷新*/
            loadData();

        }else if (requestCode==123 && resultCode==RESULT_OK){
            // The returned map replaces selectMap, so the next tree launch sends this selection.
            HashMap<String, TreeItem> tempMap = (HashMap<String, TreeItem>) data.getSerializableExtra("selectMap");
            selectMap = tempMap;

            salesManIdStr = "";

            //只取叶子节点
            List<TreeItem> tempList = new ArrayList<>();
            // Only leaf nodes, those with a null or empty child list, count as users. HashMap
            // value order is unspecified, so the ids may come out in any order.
            for (TreeItem item : selectMap.values()) {
                if (item.child==null || item.child.size()==0) {
                    tempList.add(item);
                }
            }

            // Joined with commas with no leading separator; an empty selection leaves
            // salesManIdStr as "".
            for (int i = 0; i < tempList.size(); i++) {
                TreeItem treeItem = tempList.get(i);
                if (i==0){
                    salesManIdStr += treeItem.UserID;
                }else {
                    salesManIdStr += ","+treeItem.UserID;
                }
            }
            Log.i("ok","已选user:"+salesManIdStr);
            /**刷新*/
            loadData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * ListView的适配器
     */
    private class MyAdapter extends BaseAdapter {

        /**
         * Sizes the list from the outer dataList field at call time.
         */
        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id.
            return position;
        }

        /**
         * convertView   就是之前加载好的布局  R.layout.xdroute_list_item
         * position 就是item的索引位置
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row and its cached ViewHolder when one is given; otherwise it
            // inflates xdroute_list_item and stores a new holder as the view's tag.
            ViewHolder holder;
            if (convertView == null) {
                //1.加载布局文件
                convertView = View.inflate(XdRouteMainAct.this, R.layout.xdroute_list_item, null);
                //2.创建viewHolder
                holder = new ViewHolder();
                //3.给viewHolder的成员变量赋值
                holder.tvNo = (TextView)convertView.findViewById(R.id.tvNo);
                holder.ivNo = (ImageView)convertView.findViewById(R.id.ivNo);
                holder.tvName = (TextView)convertView.findViewById(R.id.tvName);
                holder.tvDate = (TextView)convertView.findViewById(R.id.tvDate);
                holder.tvPlanNum = (TextView)convertView.findViewById(R.id.tvPlanNum);
                holder.progressBar = (CircleProgressBar)convertView.findViewById(R.id.progressBar);
                holder.tvPercent = (TextView)convertView.findViewById(R.id.tvPercent);
                holder.tvInPlanNum = (TextView)convertView.findViewById(R.id.tvInPlanNum);
                holder.tvOutPlanNum = (TextView)convertView.findViewById(R.id.tvOutPlanNum);
                holder.tvTotalMinute = (TextView)convertView.findViewById(R.id.tvTotalMinute);
                holder.tvMinute = (TextView)convertView.findViewById(R.id.tvMinute);
                holder.tvTips = (TextView)convertView.findViewById(R.id.tvTips);
                //4.把viewHolder设置给convertView
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }

            XdListModel model = (XdListModel) getItem(position);

            // Positions 0, 1 and 2 show the gold, silver and bronze images, and later rows show a
            // 1-based number, so position 3 shows "4". Both visibilities are set every time
            // because a recycled row may come from the other branch.
            if (position < 3) {
                holder.tvNo.setVisibility(View.GONE);
                holder.ivNo.setVisibility(View.VISIBLE);
                if (position == 0) {
                    holder.ivNo.setImageResource(R.drawable.icon_gold_medal);
                }else if (position == 1) {
                    holder.ivNo.setImageResource(R.drawable.icon_silver_medal);
                }else if (position == 2) {
                    holder.ivNo.setImageResource(R.drawable.icon_bronze_medal);
                }
            }else {
                holder.tvNo.setVisibility(View.VISIBLE);
                holder.ivNo.setVisibility(View.GONE);
                holder.tvNo.setText(""+(position+1));
            }

            holder.tvName.setText(StrUtil.nullToStr(model.username));
            holder.tvDate.setText(StrUtil.nullToStr(model.visitdate));
            // An isqjbf of 1 selects the period-visit tip; any other value selects the plan-visit
            // tip.
            if (model.isqjbf == 1){
                holder.tvTips.setText(R.string.tips_period_visit);
            }else {
                holder.tvTips.setText(R.string.tips_plan_visit);
            }
            holder.tvPlanNum.setText(StrUtil.nullToStr(model.planvisitnums));
            holder.progressBar.setMaxProgress(100);
            // List rows use the colorBg bar background, while the header bar uses white.
            holder.progressBar.setBgColor(getResources().getColor(R.color.colorBg));
            // Same rule as the header: the value is cast to int on a 0–100 bar, and the bar turns
            // green at 100 or more.
            holder.progressBar.setProgress((int)model.percentage);
            if (model.percentage>=100){
                holder.progressBar.setProgressColor(getResources().getColor(R.color.color_sub_green));
            }else {
                holder.progressBar.setProgressColor(getResources().getColor(R.color.color_progress_yellow));
            }
            holder.tvPercent.setText(StrUtil.nullToStr(model.percentage)+"%");
            holder.tvInPlanNum.setText(StrUtil.nullToStr(model.factvisitnums));
            holder.tvOutPlanNum.setText(StrUtil.nullToStr(model.factvisitnums1));
            holder.tvTotalMinute.setText(StrUtil.formatDoubleStr(model.totalvisittime,"0"));
            holder.tvMinute.setText(StrUtil.formatDoubleStr(model.avgvisittime,"0"));

            return convertView;
        }
        /**
         * Holds each row's view lookups so getView calls findViewById only when it inflates a new
         * row.
         */
        private class ViewHolder {
            TextView tvNo;
            ImageView ivNo;
            TextView tvName;
            TextView tvDate;
            TextView tvPlanNum;
            CircleProgressBar progressBar;
            TextView tvPercent;
            TextView tvInPlanNum;
            TextView tvOutPlanNum;
            TextView tvTotalMinute;
            TextView tvMinute;
            TextView tvTips;//“计划”或“期间”两种
        }

    }

    @Override
    protected void onDestroy() {
        // Puts the status bar back in mode 2, reversing the mode 1 call in initView.
        super.onDestroy();
        Utils.initStatusBar(this,2,false);
    }
}
