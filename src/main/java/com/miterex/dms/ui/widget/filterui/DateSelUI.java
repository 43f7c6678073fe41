/*
 * Drives a row of preset date-range buttons plus start, end and caption labels on an Activity.
 * init fills datas with five presets and binds a click listener to each button, whose view id is
 * resolved by name from dateResId plus the 1-based position in datas. Choosing a preset writes
 * "yyyy-MM-dd" start and end dates, checks only that entry and shows its name as the caption. A
 * date picked by hand through popDateSel unchecks every preset and shows "start 至 end" instead.
 * init must run before selDateType or selUnDateType, since both walk datas.
 */
package com.miterex.dms.ui.widget.filterui;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.ui.activity.shop.ShopHistory;
import com.miterex.framework.core.AppR;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateSelUI {
    /**
     * Prefix for the button view names; the constructor always overwrites this default.
     */
    private String dateResId = "ddsj_select";
    private Activity activity;
    private TextView tvStartDate;
    private TextView tvDateRange;
    private TextView tvEndDate;

    /**
     * Preset ids compared with BaseValue.id; DATE_TYPE_WEEK_CUR1 is never put in datas and is
     * handled only by selDateEvent(String).
     */
    public static final String DATE_TYPE_DAY = "1";
    public static final String DATE_TYPE_DAY3 = "3";
    public static final String DATE_TYPE_WEEK = "7";
    public static final String DATE_TYPE_WEEK_CUR1 = "7_cur_1";
    public static final String DATE_TYPE_MONTH = "30";
    public static final String DATE_TYPE_LASTMONTH = "-30";

    /**
     * 构造
     */
    public DateSelUI(Activity activity, String dateResId, TextView tvStartDate, TextView tvEndDate, TextView tvDateRange) {
        this.dateResId = dateResId;
        this.activity = activity;
        this.tvStartDate = tvStartDate;
        this.tvEndDate = tvEndDate;
        this.tvDateRange = tvDateRange;
    }

    /**
     * Order matters: entry i is bound to the view named dateResId + (i + 1), so with the default
     * prefix the first entry maps to "ddsj_select1".
     */
    public List<BaseValue> datas = new ArrayList<>();

    private Callback callback;

    interface Callback {
        void callback(BaseValue data);
    }

    public void init() {
        datas.add(new BaseValue(DATE_TYPE_DAY, "今日"));
        datas.add(new BaseValue(DATE_TYPE_DAY3, "3天内"));
        datas.add(new BaseValue(DATE_TYPE_WEEK, "一周内"));
        datas.add(new BaseValue(DATE_TYPE_MONTH, "本月"));
        datas.add(new BaseValue(DATE_TYPE_LASTMONTH, "上月"));

        initEvent();
    }

    /**
     * Special ids are tried first; only when selDateEvent(String) returns false is the id looked
     * up in datas and applied as a click on that position. An id found in neither place changes
     * nothing.
     */
    public void selDateType(String id) {
        boolean flag = selDateEvent(id);
        if (!flag) {
            for (int i = 0; i < datas.size(); i++) {
                BaseValue data = datas.get(i);
                if (data.id.equals(id)) {
                    selDateEvent(i);
                    break;
                }
            }
        }
    }

    public void selUnDateType() {
        for (int i = 0; i < datas.size(); i++) {
            BaseValue d = datas.get(i);
            d.isChecked = false;

            View btn = activity.findViewById(AppR.getId(dateResId + (i + 1)));
            btn.setTag(false);
            ShopHistory.setState(btn, d.isChecked, 2);
        }
    }

    /**
     * The caption is rebuilt from tvStartDate and tvEndDate, so a dateView other than those two
     * changes only its own text.
     */
    public void popDateSel(final TextView dateView) {
        //时间选择器
        TimePickerView personAddPvTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                dateView.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));

                String date_interval = tvStartDate.getText().toString() + " 至 " + tvEndDate.getText().toString();
                setDateRange(date_interval);

                // A hand-picked date no longer matches any preset, so all buttons are unchecked.
                selUnDateType();
            }
        }).build();
        // The picker always opens on the current start date, even when the end label is being
        // edited.
        personAddPvTime.setDate(DateUtil.dateToCalendar(DateUtil.getDate(tvStartDate.getText().toString(), "yyyy-MM-dd")));
        personAddPvTime.show();
    }

    private void setDateRange(String value) {
        tvDateRange.setText(value);
    }

    private void initEvent() {
        for (int i = 0; i < datas.size(); i++) {
            // The copy is needed because the loop variable i is not effectively final and cannot
            // be captured by the listener.
            int idx = i;
            View btn = activity.findViewById(AppR.getId(dateResId + (i + 1)));
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selDateEvent(idx);
                }
            });
        }
    }

    /**
     * Covers ids outside datas, at present only DATE_TYPE_WEEK_CUR1: six days back through
     * tomorrow, eight days counting both ends. On a match every preset is unchecked and the
     * caption is the literal "start 至 end", since no preset name applies.
     */
    private boolean selDateEvent(String id) {
        boolean result = false;
        if (DATE_TYPE_WEEK_CUR1.equals(id)) {
            tvStartDate.setText(DateUtil.getDateStr(DateUtil.addDay(new Date(), -6), "yyyy-MM-dd"));
            tvEndDate.setText(DateUtil.getDateStr(DateUtil.addDay(new Date(), 1), "yyyy-MM-dd"));
            result = true;
        }

        if (result) {
            String date_interval = tvStartDate.getText().toString() + " 至 " + tvEndDate.getText().toString();
            setDateRange(date_interval);

            for (int i = 0; i < datas.size(); i++) {
                BaseValue d = datas.get(i);
                View btn = activity.findViewById(AppR.getId(dateResId + (i + 1)));
                d.isChecked = false;
                ShopHistory.setState(btn, d.isChecked, 2);
            }
        }
        return result;
    }

    private void selDateEvent(int position) {
        for (int i = 0; i < datas.size(); i++) {
            BaseValue d = datas.get(i);
            View btn = activity.findViewById(AppR.getId(dateResId + (i + 1)));
            if (i == position) {
                // The caption shows the preset name, such as "本月", not the dates.
                setDateRange(d.name);
                d.isChecked = true;
                ShopHistory.setState(btn, d.isChecked, 2);

                String id = d.id;
                if (DATE_TYPE_DAY.equals(id)) {
                    tvStartDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                    tvEndDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                } else if (DATE_TYPE_DAY3.equals(id)) {
                    // Two days back plus today gives the three days of "3天内"; the seven-day preset
                    // below uses -6 the same way.
                    tvStartDate.setText(DateUtil.getDateStr(DateUtil.addDay(new Date(), -2), "yyyy-MM-dd"));
                    tvEndDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                } else if (DATE_TYPE_WEEK.equals(id)) {
                    tvStartDate.setText(DateUtil.getDateStr(DateUtil.addDay(new Date(), -6), "yyyy-MM-dd"));
                    tvEndDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                } else if (DATE_TYPE_MONTH.equals(id)) {
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
                    Calendar calendar = Calendar.getInstance();  //得到日历
                    // Adding zero months leaves the calendar on today, so only the day is reset to
                    // the 1st; the end stays today.
                    calendar.add(calendar.MONTH, 0);
                    calendar.set(Calendar.DAY_OF_MONTH, 1);//设置为1号,当前日期既为本月第一天
                    String first = df.format(calendar.getTime());
                    tvStartDate.setText(StrUtil.nullToStr(first));
                    tvEndDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                } else if (DATE_TYPE_LASTMONTH.equals(id)) {
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
                    Calendar calendar = Calendar.getInstance();  //得到日历
                    // Going back one month before setting day 1 also crosses year boundaries,
                    // because Calendar rolls the year.
                    calendar.add(calendar.MONTH, -1);
                    calendar.set(Calendar.DAY_OF_MONTH, 1);//设置为1号,即上月第一天
                    String first = df.format(calendar.getTime());
                    tvStartDate.setText(StrUtil.nullToStr(first));

                    Calendar calendar1 = Calendar.getInstance();  //得到日历
                    calendar1.add(calendar1.MONTH, -1);
                    // getActualMaximum uses the previous month's own length, so a 30-day month
                    // ends on day 30.
                    calendar1.set(Calendar.DAY_OF_MONTH, calendar1.getActualMaximum(calendar1.DAY_OF_MONTH));//设置为上月最后一天
                    String last = df.format(calendar1.getTime());
                    tvEndDate.setText(StrUtil.nullToStr(last));
                }
            } else {
                d.isChecked = false;
                ShopHistory.setState(btn, d.isChecked, 2);
            }
        }
        // Runs after the check states are updated and passes whatever BaseValue.getSingle picks
        // from datas; nothing happens when no callback is set.
        if (callback != null) {
            callback.callback(BaseValue.getSingle(datas));
        }
    }
}
