/*
 * Shows the signed-in salesman's visit plan: a month calendar with days marked where visits are
 * planned, and a list of customers planned for the selected day. initView wires the header
 * buttons, adapter and calendar listener, then calls initData(true). Each initData call posts the
 * detail query for date. When its flag is set, doInBackground also posts a calendar query for
 * date's month and keeps the reply in dr2. processing parses dr2 first, setting day marks and
 * routeConfig, then refreshes datas and the list. The field date is shared state: the calendar
 * listener changes it in place, and both requests read it when they run.
 */
package com.miterex.dms.ui.activity.visit;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.SFADailyRouteCalendar;
import com.miterex.dms.model.SFADailyRouteCalendarConfig;
import com.miterex.dms.model.SFADailyRouteCalendarModel;
import com.miterex.dms.model.SFADailyRouteDeatial;
import com.miterex.dms.model.SFADailyRouteDeatialModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.core.WSApplication;
import com.miterex.framework.net.ConnectManager;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// 计划管理
public class JhVisitAct extends HzBaseActivity {
    private ListView lvContent;

    private CalendarView calendarView;

    /**
     * Backing list for MyAdapter; cleared and refilled by each processing call but never
     * reassigned, so the adapter keeps the same reference.
     */
    private List<SFADailyRouteDeatial> datas = new ArrayList<>();

    private MyAdapter mMyAdapter;

    private TextView tvCalendarDay;
    /**
     * Selected day; set to now in initView, then changed in place with setTime on each calendar
     * selection.
     */
    private Date date;

    private View llSzjh;
    private TextView tvSzjh;

    private View empty;
    /**
     * Null until a calendar reply with a Table2 row arrives; while null, the plan page opens with
     * no read-only extras.
     */
    private SFADailyRouteCalendarConfig routeConfig; // 设置计划配置

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jh_visit_act;
    }

    @Override
    public void initView() {
        setBtnBack();
        date = new Date();
        TextView txtTop = findViewById(R.id.txtTop);
        txtTop.setText("计划管理");

        TextView textView = (TextView) findViewById(R.id.txtTop2);
        textView.setVisibility(View.VISIBLE);
        textView.setText("线路管理");
        // Opens the route management screen; nothing is passed and no result is expected.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(JhVisitAct.this, JhVisitLineAct.class);
                startActivity(intent);
            }
        });

        TextView tvEmpty = findViewById(R.id.tvEmpty);
        tvEmpty.setText("暂无拜访计划");

        lvContent = findViewById(R.id.lvContent);
        mMyAdapter = new MyAdapter();
        lvContent.setAdapter(mMyAdapter);

        tvCalendarDay = findViewById(R.id.tvCalendarDay);

        calendarView = (CalendarView) findViewById(R.id.calendarView);
        empty = findViewById(R.id.empty);
        // The header shows the calendar's current year and month as <year>年<month>月 before any day
        // is selected.
        tvCalendarDay.setText(calendarView.getCurYear() + "年" + calendarView.getCurMonth() + "月");

        calendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarOutOfRange(Calendar calendar) {
            }

            @Override
            public void onCalendarSelect(Calendar calendar, boolean isClick) {
                tvCalendarDay.setText(calendar.getYear() + "年" + calendar.getMonth() + "月");
                // date is updated before initData so the detail query uses the new day. The
                // calendar marks and route config are reloaded only when the month changes.
                String oldMonth = DateUtil.getDateStr(date, "yyyy-MM");
                date.setTime(calendar.getTimeInMillis());
                // For example, picking another day in the same month gives equal yyyy-MM strings
                // and initData(false); picking a day in the next month gives initData(true).
                initData(!oldMonth.equals(DateUtil.getDateStr(date, "yyyy-MM")));
            }
        });
        llSzjh = findViewById(R.id.llSzjh);
        tvSzjh = findViewById(R.id.tvSzjh);
        llSzjh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(JhVisitAct.this, JhVisitDetailAct.class);
                // Read-only mode (routeID 0, isReadFlag true) is used only when a config has
                // loaded and its edit flag is off; otherwise a plain intent is sent.
                if (null != routeConfig && !routeConfig.isRouteEditFlag()) {
                    intent.putExtra("routeID", 0L);
                    intent.putExtra("isReadFlag", true);
                }
                startActivity(intent);
            }
        });
        // The first load always includes the calendar query, so marks and routeConfig are fetched
        // for the opening month.
        initData(true);
    }

    /**
     * Builds a marker for one day with the given color and scheme text, the form setSchemeDate
     * expects in formatCalendar.
     */
    private Calendar getSchemeCalendar(int year, int month, int day, int color, String text) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);//如果单独标记颜色、则会使用这个颜色
        calendar.setScheme(text);
        return calendar;
    }

    // 拜访日期切换的时候需要初始化数据
    private void initData(boolean loadCaladarFlag) { // 加载日历信息 是否初次加载日历信息标识
        // The detail and calendar queries share this URL; the table name in each body selects
        // which report is returned.
        String url = DMSGlobalService.getAPIDownLoadReport(activity);
        TableModel tbm = new TableModel("SyncDownLoadReport_SFA_DailyRoute_Salesman_Detail");
        tbm.addParams("PlanDate", DateUtil.getDateStr(date, "yyyy-MM-dd"));// 计划日期
        // The detail query is filtered by TrSetData.USER_ID; the calendar query below sends only
        // BeginDate and EndDate.
        tbm.addParams("SalesManID", TrSetData.USER_ID); // 业务员id
        BaseReqModel base = DMSGlobalService.createLoginBaseReqModel(tbm);
        Gson gsonBody = new GsonBuilder().create();
        String body = gsonBody.toJson(base);
        Log.i("ok", "body:" + body);
        DMSAsynTask.create(activity).addLoginComm().setParameter(url).setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    // Holds the calendar reply for this callback. It is a fresh instance per
                    // initData call and is left unused when the flag is false.
                    DataResult dr2 = new DataResult();

                    @Override
                    public void doInBackground(DataResult dr) {
                        if (loadCaladarFlag) {// 加载日历信息
                            // The range runs from the first to the last day of the month that date
                            // falls in, as computed by DateUtil.
                            Date now = date;
                            Date startDate = DateUtil.getMonthFirstDay(now).getTime();
                            Date endDate = DateUtil.getMonthEndDay(now).getTime();
                            TableModel tbCalad = new TableModel("SyncDownLoadReport_SFA_DailyRoute_Salesman_Calendar");
                            tbCalad.addParams("BeginDate", DateUtil.getDateStr(startDate, "yyyy-MM-dd"));// 计划日期
                            tbCalad.addParams("EndDate", DateUtil.getDateStr(endDate, "yyyy-MM-dd"));
                            BaseReqModel base = DMSGlobalService.createLoginBaseReqModel(tbCalad);
                            Gson gsonBody = new GsonBuilder().create();
                            String body = gsonBody.toJson(base);
                            Log.i("ok", "calendar body:" + body);
                            LinkedHashMap<String, Object> header = new LinkedHashMap<>();
                            // This post goes straight through ConnectManager rather than the
                            // DMSAsynTask chain, so the login cookie header is added here by hand.
                            DMSAsynTask.addLoginCommCookie(header);
                            // Any exception becomes a failed dr2 with the network error text
                            // instead of propagating, so the detail reply is still processed.
                            try {
                                dr2 = ConnectManager.create().post(url, null, header, "application/json", body);
                            } catch (Exception e) {
                                dr2.setResult(false);
                                dr2.setInfo(WSApplication.context.getString(R.string.commlib_error_net));
                            }
                            if (!dr2.isResult()) {
                                DialogUtil.showToast(dr2.getInfo());
                            }
                        }
                    }

                    // Parses dr2 the same way as the detail reply. Table supplies the day marks,
                    // and the first Table2 row supplies routeConfig and the plan button label.
                    private void formatCalendar() {
                        Type type = new TypeToken<BaseResModel<BaseModel>>() {
                        }.getType();
                        DMSGlobalService.jsonToObj(dr2, type); // gson大结构解析
                        BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) dr2.getDatas();
                        if (!dr2.isResult()) {
                            DialogUtil.showToast(dr2.getInfo());
                        } else if (resModel.isResult()) {
                            SFADailyRouteCalendarModel calendarData = resModel.getData().SyncDownLoadReport_SFA_DailyRoute_Salesman_Calendar;
                            if (calendarData.Table != null) {
                                // Markers are keyed by the marker's toString; days whose Count is
                                // 0 or less get no entry.
                                Map<String, Calendar> map = new HashMap<>();
                                for (SFADailyRouteCalendar item : calendarData.Table) {
                                    java.util.Calendar cl = DateUtil.dateToCalendar(DateUtil.getDate(item.PlanDate, "yyyy-MM-dd"));
                                    if (item.Count > 0) {
                                        // java.util.Calendar months are zero-based, so one is
                                        // added; month index 4 becomes 5 in the marker.
                                        Calendar cA = getSchemeCalendar(cl.get(java.util.Calendar.YEAR), cl.get
                                                (java.util.Calendar.MONTH) + 1, cl.get(java.util.Calendar.DAY_OF_MONTH), 0xff40db25, " ");
                                        map.put(cA.toString(), cA);
                                    }
                                }
                                calendarView.setSchemeDate(map);
                            }
                            if (calendarData.Table2 != null && calendarData.Table2.size() > 0) {
                                // Only the first Table2 row is used; if Table2 is null or empty,
                                // the previous routeConfig and label stay.
                                routeConfig = calendarData.Table2.get(0);
                                if (routeConfig.isRouteEditFlag()) {
                                    tvSzjh.setText("设置计划");
                                } else {
                                    tvSzjh.setText("查看计划");
                                }
                            }
                        } else {
                            DialogUtil.showToast(resModel.getErrorMsg());
                        }
                    }

                    @Override
                    public void processing(DataResult dr) {
                        // 初始化加载日历数据
                        if (loadCaladarFlag) {// 加载日历信息
                            // If the calendar request failed, the marks are skipped but the
                            // day's list is still refreshed.
                            if (dr2.isResult()) {
                                // The calendar reply is handled here in processing, before the day
                                // list, so marks and the plan label update in the same callback as
                                // the list.
                                formatCalendar();
                            }
                        }
                        // Cleared before the result is checked, so a failed request shows an empty
                        // list rather than the previous day's customers.
                        datas.clear();
                        if (dr.isResult()) {
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(dr, type); // gson大结构解析
                            BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) dr.getDatas();
                            if (!dr.isResult()) {
                                DialogUtil.showToast(dr.getInfo());
                            } else if (resModel.isResult()) {
                                SFADailyRouteDeatialModel data = resModel.getData().SyncDownLoadReport_SFA_DailyRoute_Salesman_Detail;
                                datas.addAll(data.Table);
                            } else {
                                DialogUtil.showToast(resModel.getErrorMsg());
                            }
                        } else {
                            DialogUtil.showToast(dr.getInfo());
                        }
                        TextView tvPlanCount = findViewById(R.id.tvPlanCount);
                        // With 3 rows the label reads 计划拜访3家; with none, the count is hidden and
                        // the empty view is shown.
                        if (datas != null && datas.size() > 0) {
                            tvPlanCount.setText("计划拜访" + datas.size() + "家");
                            tvPlanCount.setVisibility(View.VISIBLE);
                        } else {
                            tvPlanCount.setVisibility(View.GONE);
                            empty.setVisibility(View.VISIBLE);
                            // Once registered as the list's empty view, ListView hides it again
                            // whenever the adapter has rows, so the non-empty branch needs no
                            // reset.
                            lvContent.setEmptyView(empty);
                        }
                        // The adapter reads datas directly, so this notify is what redraws the
                        // rows after the clear and refill.
                        mMyAdapter.notifyDataSetChanged();
                    }
                }).execute("");
    }

    /**
     * Caches the two text views of a recycled row.
     */
    private class ViewHolder {
        private TextView tvProOrder;
        private TextView tvCustName;
    }

    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int arg0) {
            return datas.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        /**
         * Rows show the visit sequence and customer name. Views are recycled through the tag
         * holder.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View myView;
            if (convertView == null) {
                holder = new ViewHolder();
                myView = View.inflate(activity, R.layout.jh_visit_detail_item, null);
                holder.tvProOrder = myView.findViewById(R.id.tvProOrder);
                holder.tvCustName = myView.findViewById(R.id.tvCustName);
                // The shared item layout includes delete and move controls; hiding them makes
                // these rows display-only.
                myView.findViewById(R.id.ivRoutePlanDel).setVisibility(View.GONE);
                myView.findViewById(R.id.ivRoutePlanMove).setVisibility(View.GONE);
                myView.setTag(holder);
            } else {
                myView = convertView;
                holder = (ViewHolder) myView.getTag();
            }
            SFADailyRouteDeatial item = datas.get(position);
            holder.tvProOrder.setText(StrUtil.nullToStr(item.Sequence));
            holder.tvCustName.setText(StrUtil.nullToStr(item.CustName));
            return myView;
        }
    }

}
