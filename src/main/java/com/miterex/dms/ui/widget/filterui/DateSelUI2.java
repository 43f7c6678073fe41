/*
 * Applies the same preset date ranges, but the presets live in a list drawn by a
 * CommonListChoiseAdapter. getDefList builds the five presets with one optionally preselected.
 * init copies a list into datas and hooks the adapter's click callback, which reads the selected
 * entry through BaseValueV2.getSingle and applies it. A known preset writes "yyyy-MM-dd" start and
 * end labels and shows its name as the caption; an unknown id leaves the dates and shows "start 至
 * end". Manual picks in popDateSel clear every selection flag and refresh the adapter.
 */
package com.miterex.dms.ui.widget.filterui;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.miterex.dms.model.v2.BaseValueV2;
import com.miterex.dms.util.adapt.CommonListChoiseAdapter;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateSelUI2 {
    private TextView tvStartDate;
    private TextView tvEndDate;
    private TextView tvDateRange;
    /**
     * initEvent assigns this adapter's clickCallback without a null check, so init needs a
     * non-null adapter; elsewhere a null adapter only skips the refresh.
     */
    public CommonListChoiseAdapter findDateAdapter;
    private Activity activity;

    public static final String DATE_TYPE_DAY = "1";
    public static final String DATE_TYPE_DAY3 = "3";
    public static final String DATE_TYPE_WEEK = "7";
    public static final String DATE_TYPE_WEEK_CUR1 = "7_cur_1";
    public static final String DATE_TYPE_MONTH = "30";
    public static final String DATE_TYPE_LASTMONTH = "-30";

    /**
     * 构造
     */
    public DateSelUI2(Activity activity, CommonListChoiseAdapter findDateAdapter, TextView tvStartDate
            , TextView tvEndDate, TextView tvDateRange) {
        this.findDateAdapter = findDateAdapter;
        this.activity = activity;

        this.tvStartDate = tvStartDate;
        this.tvEndDate = tvEndDate;
        this.tvDateRange = tvDateRange;
    }

    /**
     * Marks each entry whose id equals the id passed through StrUtil.nullToStr, setting both
     * selFlag and selFlagDef. The five ids differ, so at most one entry matches, and any other id
     * leaves all entries unselected.
     */
    public static List<BaseValueV2> getDefList(String id) {
        List<BaseValueV2> result = new ArrayList<>();
        result.add(new BaseValueV2(DATE_TYPE_DAY, "今日", false));
        result.add(new BaseValueV2(DATE_TYPE_DAY3, "3天内", false));
        result.add(new BaseValueV2(DATE_TYPE_WEEK, "一周内", false));
        result.add(new BaseValueV2(DATE_TYPE_MONTH, "本月", false));
        result.add(new BaseValueV2(DATE_TYPE_LASTMONTH, "上月", false));

        for (BaseValueV2 b : result) {
            if (StrUtil.nullToStr(id).equals(b.id)) {
                b.selFlag = true;
                b.selFlagDef = true;
            }
        }

        return result;
    }

    /**
     * Holds the same element objects as the list given to init, so flag changes here are visible
     * through that list's elements.
     */
    public List<BaseValueV2> datas = new ArrayList<>();

    private Callback callback;

    interface Callback {
        void callback(BaseValueV2 data);
    }

    /**
     * Clears before adding, so a repeated init replaces rather than appends, and each call
     * reassigns the adapter callback.
     */
    public void init(List<BaseValueV2> finalDates) {
        datas.clear();
        datas.addAll(finalDates);
        initEvent();
    }

    /**
     * Sets the selection through BaseValueV2.setSignValue and then applies whatever getSingle
     * returns, the same path a list click takes.
     */
    public void selDateType(String id) {
        BaseValueV2.setSignValue(datas, id);
        selDateEvent(BaseValueV2.getSingle(datas));
    }

    /**
     * Only clears flags; the caller must refresh the adapter so the list redraws.
     */
    public void selUnDateType() {
        for (int i = 0; i < datas.size(); i++) {
            BaseValueV2 d = datas.get(i);
            d.selFlag = false;
        }
    }

    /**
     * The picker opens on the start date whichever label is edited, and the caption is rebuilt
     * from the start and end labels.
     */
    public void popDateSel(final TextView dateView) {
        //时间选择器
        TimePickerView personAddPvTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                dateView.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));

                String date_interval = tvStartDate.getText().toString() + " 至 " + tvEndDate.getText().toString();
                setDateRange(date_interval);

                selUnDateType();
                if (findDateAdapter != null) {
                    findDateAdapter.notifyDataSetChanged();
                }
            }
        }).build();
        personAddPvTime.setDate(DateUtil.dateToCalendar(DateUtil.getDate(tvStartDate.getText().toString(), "yyyy-MM-dd")));
        personAddPvTime.show();
    }

    private void setDateRange(String value) {
        // The caption label may be null, in which case the caption is skipped.
        if (tvDateRange != null) {
            tvDateRange.setText(value);
        }
    }

    private void initEvent() {
        findDateAdapter.clickCallback = new CommonListChoiseAdapter.CommonListChoiseAdapterClick() {
            @Override
            public void callBack() {
                // The dates follow whichever entry the selection flags mark when the adapter calls
                // back.
                BaseValueV2 single = BaseValueV2.getSingle(datas);
                selDateEvent(single);
            }
        };
    }

    /**
     * 选择日期，没有匹配的类型返回false，此时日期范围显示为“起始日期 至 终止日期”
     */
    private boolean selDateEvent(BaseValueV2 d) {
        boolean result = false;
        String id = d.id;
        // Six days back through tomorrow, eight days counting both ends; getDefList never offers
        // this id.
        if (DATE_TYPE_WEEK_CUR1.equals(id)) {
            tvStartDate.setText(DateUtil.getDateStr(DateUtil.addDay(new Date(), -6), "yyyy-MM-dd"));
            tvEndDate.setText(DateUtil.getDateStr(DateUtil.addDay(new Date(), 1), "yyyy-MM-dd"));

            result = true;
        } else if (DATE_TYPE_DAY.equals(id)) {
            tvStartDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
            tvEndDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));

            result = true;
        } else if (DATE_TYPE_DAY3.equals(id)) {
            // Two days back plus today spans three days; the week branch uses -6 for seven days.
            tvStartDate.setText(DateUtil.getDateStr(DateUtil.addDay(new Date(), -2), "yyyy-MM-dd"));
            tvEndDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));

            result = true;
        } else if (DATE_TYPE_WEEK.equals(id)) {
            tvStartDate.setText(DateUtil.getDateStr(DateUtil.addDay(new Date(), -6), "yyyy-MM-dd"));
            tvEndDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));

            result = true;
        } else if (DATE_TYPE_MONTH.equals(id)) {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
            Calendar calendar = Calendar.getInstance();  //得到日历
            // A zero-month add keeps today, so the range runs from the 1st of this month through
            // today.
            calendar.add(calendar.MONTH, 0);
            calendar.set(Calendar.DAY_OF_MONTH, 1);//设置为1号,当前日期既为本月第一天
            String first = df.format(calendar.getTime());
            tvStartDate.setText(StrUtil.nullToStr(first));
            tvEndDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));

            result = true;
        } else if (DATE_TYPE_LASTMONTH.equals(id)) {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
            Calendar calendar = Calendar.getInstance();  //得到日历
            calendar.add(calendar.MONTH, -1);
            calendar.set(Calendar.DAY_OF_MONTH, 1);//设置为1号,即上月第一天
            String first = df.format(calendar.getTime());
            tvStartDate.setText(StrUtil.nullToStr(first));

            // A second calendar steps back one month and jumps to that month's actual last day,
            // for example day 31 in a 31-day month.
            Calendar calendar1 = Calendar.getInstance();  //得到日历
            calendar1.add(calendar1.MONTH, -1);
            calendar1.set(Calendar.DAY_OF_MONTH, calendar1.getActualMaximum(calendar1.DAY_OF_MONTH));//设置为上月最后一天
            String last = df.format(calendar1.getTime());
            tvEndDate.setText(StrUtil.nullToStr(last));

            result = true;
        }
        // A matched preset shows its name, such as "上月"; otherwise the labels stay untouched and
        // their text is joined with " 至 ".
        if (result) {
            setDateRange(StrUtil.nullToStr(d.name));
        } else {
            String date_interval = tvStartDate.getText().toString() + " 至 " + tvEndDate.getText().toString();
            setDateRange(date_interval);
        }
        // The refresh redraws the flags changed before this call, since selDateEvent itself
        // changes none.
        if (findDateAdapter != null) {
            findDateAdapter.notifyDataSetChanged();
        }
        return result;
    }
}
