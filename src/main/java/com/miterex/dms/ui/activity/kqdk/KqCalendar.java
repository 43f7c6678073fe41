/*
 * Shows an attendance calendar and the clock-in and clock-out details for the chosen day.
 * onCreateView builds the view, initView sets up the calendar widget and its listeners, and
 * initData asks for today's data. getKqData sends one batched request that holds the date query,
 * the month query or both, plus a working-day query. Its callback stores the result lists in
 * fields, then freshOther fills the day panel and freshMouth marks days on the calendar. nowMonth
 * holds the month that is loaded, so month changes inside the same month are skipped.
 */
package com.miterex.dms.ui.activity.kqdk;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.GetAttByDateModel;
import com.miterex.dms.model.GetAttByMonthModel;
import com.miterex.dms.model.GetWorkingDay;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.activity.kqdk.calendarWidget.CalendarView;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;
import com.wefika.calendar.widget.DayView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class KqCalendar extends BaseFragment {

    private View root;
    private CalendarView calendarView;
    /**
     * nowMonth is the month whose records are shown and is compared in onDayChange; mDate is the
     * day picked last.
     */
    private Date nowMonth, mDate;
    private List<DayView> selectView;
    private int[] workArray1;
    /**
     * Replaced only when a response answers a date query.
     */
    private List<GetAttByDateModel> model_other;//上下班打卡
    /**
     * Replaced only when a response answers a month query, so day clicks keep the month marks
     * already drawn.
     */
    private List<GetAttByMonthModel> monthModel;//当月打卡记录
    /**
     * Replaced on every successful response, because the working-day query is always sent.
     */
    private List<GetWorkingDay> workModel;//这个月的工作日

    private LinearLayout llContent;
    private TextView tvSbDkTime;
    private TextView tvSbStandard;//上班标准时间
    private TextView tvDkAddress1;//上班打卡地址
    private TextView tvSbState;//上班打卡状态
    private TextView tvXbDkTime;//下班打卡时间
    private TextView tvXbStandard;//下班班标准时间
    private TextView tvDkAddress2;
    private TextView tvXbState;//下班班打卡状态

    /**
     * The "not clocked" labels (tvNoSbdk, tvNoXbdk) and the time, address and state rows are shown
     * or hidden as opposite pairs by freshOther.
     */
    private LinearLayout llSbTime;//上班打卡时间的linearlayout整体
    private TextView tvNoSbdk;//上班未打卡
    private LinearLayout llSbDkAddr;
    private LinearLayout llXbDkAddr;
    private LinearLayout llXbTime;
    private TextView tvNoXbdk;

    /**
     * The page name becomes the simple class name, "KqCalendar".
     */
    public KqCalendar() {
        setPageName(this.getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // root is cached across view recreations. A reused root is first removed from its old
        // parent, because Android will not attach a view that already has a parent.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.kq_calendar_main, null);
        } else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }

        // The empty listener makes the root clickable, so it takes in touches instead of letting
        // them reach views behind the fragment.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        setBtnBack(root);
        ((TextView) root.findViewById(R.id.txtTop)).setText("考勤日历");

        // initView must run before initData, because the response callback writes into the views
        // that initView looks up.
        initView();
        initData();
        listener();
        return root;
    }

    private void initView() {
        // llContent is set visible only after a successful response in getKqData.
        llContent = root.findViewById(R.id.llContent);

        ((LinearLayout) root.findViewById(R.id.calendar)).removeAllViews();
        ((LinearLayout) root.findViewById(R.id.calendar)).addView((calendarView = new CalendarView(getActivity())).getRoot());

        Calendar today = Calendar.getInstance();

        // The widget gets the current moment as its maximum.
        calendarView.setMax(Calendar.getInstance());
        // freshMouth passes states 0 and 1 to setItemState, and these match the two drawables
        // listed here in order.
        calendarView.setStateResource(new int[]{R.drawable.oval_bg_blue, R.drawable.oval_bg_orange});
        calendarView.setOnDayListener(new CalendarView.OnDayListener() {
            @Override
            public void onDayClick(Calendar day) {
                //设置当前处理
                mDate = day.getTime();
                // A day click sends months as null, so only the day panel and the working days
                // reload and the month marks stay.
                String strDate = DateUtil.getDateStr(mDate, "yyyy-MM-dd");

                getKqData(strDate, null);
            }

            @Override
            public void onDayChange(Calendar day) {
                //月份未变化时不重新加载
                Date date = day.getTime();
                // Compares only year and month. Moving from the 5th to the 20th of the loaded
                // month returns here with no request.
                if (nowMonth.getYear() == date.getYear()
                        && nowMonth.getMonth() == date.getMonth()) {
                    return;
                }
                // nowMonth is updated before the request is sent, so a second change into the same
                // month is skipped even while the first request is still pending.
                nowMonth = date;
                String yeayMouth = DateUtil.getDateStr(date, "yyyy-MM");
                String strDate = DateUtil.getDateStr(date, "yyyy-MM-dd");

                // Both the date and the month are passed, so the day panel and the month marks
                // reload together.
                getKqData(strDate, yeayMouth);
                //选中当前日期
                calendarView.setSelectView(day.get(Calendar.DAY_OF_MONTH));
            }
        });

        // The widget is set up on today, and today's day of month is then selected to match the
        // data initData asks for.
        calendarView.init(today);
        calendarView.setSelectView(today.get(Calendar.DAY_OF_MONTH));

        tvNoSbdk = root.findViewById(R.id.tvNoSbdk);
        llSbTime = root.findViewById(R.id.llSbTime);
        tvSbDkTime = root.findViewById(R.id.tvSbDkTime);
        tvSbStandard = root.findViewById(R.id.tvSbStandard);
        llSbDkAddr = root.findViewById(R.id.llSbDkAddr);
        tvDkAddress1 = root.findViewById(R.id.tvDkAddress1);
        tvSbState = root.findViewById(R.id.tvSbState);
        tvNoXbdk = root.findViewById(R.id.tvNoXbdk);
        llXbTime = root.findViewById(R.id.llXbTime);
        tvXbDkTime = root.findViewById(R.id.tvXbDkTime);
        tvXbStandard = root.findViewById(R.id.tvXbStandard);
        llXbDkAddr = root.findViewById(R.id.llXbDkAddr);
        tvDkAddress2 = root.findViewById(R.id.tvDkAddress2);
        tvXbState = root.findViewById(R.id.tvXbState);

    }

    private void listener() {

    }

    private void initData() {
        Date now = new Date();
        nowMonth = now;
        mDate = now;

        // The same moment is formatted twice: the full day for the date query and year-month for
        // the month query.
        String strToday = DateUtil.getDateStr(mDate, "yyyy-MM-dd");
        String mouth = DateUtil.getDateStr(mDate, "yyyy-MM");
        //获取当月的数据
        getKqData(strToday, mouth);
    }

    //根据日期(Date)和月份(Months)获取考勤数据，为空的参数不查询
    private void getKqData(String Date1, String months) {
        workArray1 = new int[]{Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY};
        String url = DMSGlobalService.getAPIPageDownload(manageActivity);

        // Queries are added in the order date, month, working day. A null argument leaves its
        // query out, and getWorkingDay is always added.
        List<TableModel> dataList = new ArrayList<>();
        if (Date1 != null) {
            TableModel model_other = new TableModel("getAttByDate20")
                    .addParams("Date", Date1);
            dataList.add(model_other);
        }
        if (months != null) {
            TableModel model = new TableModel("getAttByMonth")
                    .addParams("Months", months);
            dataList.add(model);
        }

        TableModel model_workDay = new TableModel("getWorkingDay");
        dataList.add(model_workDay);
        // The list is copied into an array because createLoginBaseReqModel takes TableModel items
        // as an array.
        TableModel[] list = new TableModel[dataList.size()];
        for (int i = 0; i < dataList.size(); i++) {
            list[i] = dataList.get(i);
        }
        final BaseReqModel tableModel = DMSGlobalService.createLoginBaseReqModel(list);

        // The request is turned into JSON with Gson, logged, and sent as the body to the
        // page-download URL.
        Gson gson = new GsonBuilder().create();
        String jsonStr = gson.toJson(tableModel);
        Log.i("ok", "body:" + jsonStr);
        DMSAsynTask.create(getActivity())
                .addLoginComm()
                .setParameter(url)
                .setParameterBody(jsonStr)
                .setCallback(new DMSAsynTask.Callback() {

                    @Override
                    public void doInBackground(DataResult dr) {
                    }

                    @Override
                    public void processing(DataResult dr) {
                        // Three checks are chained: transport success, then isResult2, then the
                        // server's own result flag. Each failure shows its own message as a toast.
                        if (dr.isResult()) {
                            // 转换数据类型
                            DMSGlobalService.jsonToObj(dr, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());
                            BaseResModel baseResModel = (BaseResModel) dr.getDatas();
                            if (dr.isResult2()) {
                                if (baseResModel.isResult()) {

                                    llContent.setVisibility(View.VISIBLE);


                                    // A list is taken only when its query was sent, so the other
                                    // list keeps its earlier value.
                                    if (Date1 != null) {//若查询日期不为空
                                        model_other = ((BaseModel) baseResModel.getData()).getGetAttByDate20();
                                    }

                                    if (months != null) {//若查询月份不为空
                                        monthModel = ((BaseModel) baseResModel.getData()).getGetAttByMonth();
                                    }

                                    workModel = ((BaseModel) baseResModel.getData()).getGetWorkingDay();

                                    // The views are refreshed only after every field above is
                                    // assigned.
                                    if (Date1 != null) {//若查询日期不为空
                                        freshOther();
                                    }

                                    if (months != null) {//若查询月份不为空
                                        freshMouth();
                                    }

                                } else {
                                    DialogUtil.showToast(baseResModel.getErrorMsg());
                                }
                            } else {
                                DialogUtil.showToast(dr.getInfo());
                            }
                        } else {
                            DialogUtil.showToast(dr.getInfo());// 提示异常信息
                        }
                    }
                }).execute("");
    }

    public void freshOther() {

        // Both halves are reset to "not clocked" first, so a day with no records, or one missing a
        // half, shows none of the details left from the day before.
        tvNoSbdk.setVisibility(View.VISIBLE);
        llSbTime.setVisibility(View.GONE);
        llSbDkAddr.setVisibility(View.GONE);
        tvSbState.setVisibility(View.GONE);
        tvNoXbdk.setVisibility(View.VISIBLE);
        llXbTime.setVisibility(View.GONE);
        llXbDkAddr.setVisibility(View.GONE);
        tvXbState.setVisibility(View.GONE);
        if (model_other != null && model_other.size() > 0) {
            for (int i = 0; i < model_other.size(); i++) {
                GetAttByDateModel model = model_other.get(i);
                // An entry whose type is "1" fills the clock-in half and any other type fills the
                // clock-out half. If several entries share a half, the last one in the list wins.
                if ("1".equals(model.getTimecardType())) {//1是上班，其他是下班
                    tvSbStandard.setText(StrUtil.nullToStr(model.starttime));
                    // A status of 0, or one nullToInt turns into 0, keeps the "not clocked" layout
                    // but still shows the standard time.
                    if (StrUtil.nullToInt(model.getTimecardStatus()) == 0) {//0未打卡，1正常，2迟到，3早退
                        tvNoSbdk.setVisibility(View.VISIBLE);
                        llSbTime.setVisibility(View.GONE);
                        llSbDkAddr.setVisibility(View.GONE);
                        tvSbState.setVisibility(View.GONE);
                    } else {
                        tvNoSbdk.setVisibility(View.GONE);
                        llSbTime.setVisibility(View.VISIBLE);
                        llSbDkAddr.setVisibility(View.VISIBLE);
                        tvSbState.setVisibility(View.VISIBLE);
                        tvSbDkTime.setText(StrUtil.nullToStr(model.getAttTime()));
                        tvDkAddress1.setText(StrUtil.nullToStr(model.TimecardAddress));
                        // For a non-zero status other than 1, 2 or 3, the time and address are
                        // shown, but the state label keeps its earlier text and background.
                        if (StrUtil.nullToInt(model.getTimecardStatus()) == 1) {//正常
                            tvSbState.setText("正常");
                            tvSbState.setBackground(getResources().getDrawable(R.drawable.shape_round_corner_blue));
                        } else if (StrUtil.nullToInt(model.getTimecardStatus()) == 2) {//迟到
                            // Late and early states add belatedmin minutes to the label and use
                            // the orange background. A normal state uses blue.
                            tvSbState.setText("迟到" + model.belatedmin + "分钟");
                            tvSbState.setBackground(getResources().getDrawable(R.drawable.shape_round_corner_orange));
                        } else if (StrUtil.nullToInt(model.getTimecardStatus()) == 3) {//早退
                            tvSbState.setText("早退" + model.belatedmin + "分钟");
                            tvSbState.setBackground(getResources().getDrawable(R.drawable.shape_round_corner_orange));
                        }
                    }
                } else {//下班
                    // The clock-out half takes its standard time from endtime, while the clock-in
                    // half uses starttime.
                    tvXbStandard.setText(StrUtil.nullToStr(model.endtime));
                    if (StrUtil.nullToInt(model.getTimecardStatus()) == 0) {//0未打卡，1正常，2迟到，3早退
                        tvNoXbdk.setVisibility(View.VISIBLE);
                        llXbTime.setVisibility(View.GONE);
                        llXbDkAddr.setVisibility(View.GONE);
                        tvXbState.setVisibility(View.GONE);
                    } else {
                        tvNoXbdk.setVisibility(View.GONE);
                        llXbTime.setVisibility(View.VISIBLE);
                        llXbDkAddr.setVisibility(View.VISIBLE);
                        tvXbState.setVisibility(View.VISIBLE);
                        tvXbDkTime.setText(StrUtil.nullToStr(model.getAttTime()));
                        tvDkAddress2.setText(StrUtil.nullToStr(model.TimecardAddress));
                        if (StrUtil.nullToInt(model.getTimecardStatus()) == 1) {//正常
                            tvXbState.setText("正常");
                            tvXbState.setBackground(getResources().getDrawable(R.drawable.shape_round_corner_blue));
                        } else if (StrUtil.nullToInt(model.getTimecardStatus()) == 2) {//迟到
                            tvXbState.setText("迟到" + model.belatedmin + "分钟");
                            tvXbState.setBackground(getResources().getDrawable(R.drawable.shape_round_corner_orange));
                        } else if (StrUtil.nullToInt(model.getTimecardStatus()) == 3) {//早退
                            tvXbState.setText("早退" + model.belatedmin + "分钟");
                            tvXbState.setBackground(getResources().getDrawable(R.drawable.shape_round_corner_orange));
                        }
                    }
                }
            }
        }

    }

    /**
     * Reduces the month's records to one state per day of month: 1 if any record that day is late
     * or early (status 2 or 3), otherwise 0.
     */
    public void freshMouth() {
        // If no month list has been received, the calendar marks are left as they are.
        if (monthModel != null) {
            Map<Integer, Integer> map = new HashMap<>();
            for (int i = 0; i < monthModel.size(); i++) {
                GetAttByMonthModel monthModel1 = monthModel.get(i);

                Date date = DateUtil.getDate(monthModel1.getAttDate(), "yyyy-MM-dd");
                // Records whose date parses to null are skipped.
                if (date == null) {
                    continue;
                }
                int day = date.getDate();
                int timecardStatus = StrUtil.nullToInt(monthModel1.getTimecardStatus());//打卡结果  0未打卡，1正常，2迟到，3早退
                // Example: if day 12 has records with status 1 and 2, it ends as 1 whatever their
                // order, because 1 always overwrites while 0 is written only when the day has no
                // entry yet.
                if (timecardStatus == 2 || timecardStatus == 3) {//当天日历，置为1当做是迟到或早退处理
                    map.put(day, 1);
                } else {
                    if (map.get(day) == null) {
                        map.put(day, 0);
                    }
                }
            }

            //从map中取出数据，根据日历的setItemState方法传参
            Set<Integer> dayKey = map.keySet();
            // setItemState is called only for days that have records; other days are not touched
            // here.
            for (Integer key : dayKey) {
                Integer status = map.get(key);
                calendarView.setItemState(key, status);
            }
        }
    }
}
