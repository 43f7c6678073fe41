/*
 * Shows one month as a grid of day cells, inflated from layouts, with a title and prev/next
 * buttons that move a month and rebuild the grid. The Calendar given to init is kept and changed
 * in place by next, prev and day taps, and it is handed to OnDayListener after each change. init
 * must run before next, prev, setSelectView or setItemState, because it fills in the calendar and
 * the rows these methods read. setMax and setMin only change the arrow buttons at the next init,
 * and setItemState does nothing until setStateResource has supplied backgrounds.
 */
package com.miterex.dms.ui.activity.kqdk.calendarWidget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.framework.util.DateUtil;

import java.util.Calendar;

public class CalendarView {
    private Context context;
    private View root;
    private View next;
    private View prev;
    private TextView title;
    /**
     * Holds one inflated week row for every seven cells, so a day's row is its cell position
     * divided by 7.
     */
    private LinearLayout add;// 日历主体

    private Calendar calendar;
    private Calendar max;
    private Calendar min;
    private int daysOfMonth = 0;// 某月的天数
    private int dayOfWeek = 0;// 本月第一天在周行中的位置（周日为0）
    /**
     * The cell last highlighted, which is reset to normal colours when another cell is chosen.
     */
    private View select = null;
    /**
     * Background resources picked by stateIndex in setItemState.
     */
    private int[] stateResource;
    private OnDayListener onDayListener;

    public CalendarView(Context context) {
        this.context = context;
        root = View.inflate(context, R.layout.calendar_lay, null);

        next = root.findViewById(R.id.next);
        prev = root.findViewById(R.id.prev);
        title = (TextView) root.findViewById(R.id.title);
        add = (LinearLayout) root.findViewById(R.id.add);

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                next();
            }
        });
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prev();
            }
        });
    }

    /**
     * Rebuilds the grid from the calendar's year and month. For example, a month starting on
     * Wednesday gets dayOfWeek 2 from SpecialCalendar, which becomes 3 here. With 31 days the loop
     * runs i = 0..33 and creates rows at i = 0, 7, 14, 21 and 28, which is five rows. Cells 0 to 2
     * keep their inflated state, and cells 3 to 33 get days 1 to 31.
     */
    public void init(Calendar calendar) {
        this.calendar = calendar;
        int year = this.calendar.get(Calendar.YEAR);
        int month = this.calendar.get(Calendar.MONTH) + 1;
        dayOfWeek = SpecialCalendar.getWeekdayOfMonth(year, month);
        daysOfMonth = SpecialCalendar.getDaysOfMonth(year, month);
        // 由周一为0转换为周日为0
        if (dayOfWeek == 6) {
            // SpecialCalendar counts Monday as 0 and Sunday as 6, while the grid starts each row
            // on Sunday.
            dayOfWeek = 0;
        } else {
            dayOfWeek++;
        }
        add.removeAllViews();
        LinearLayout week = null;
        int day = 1;
        // The loop stops after the last day, so the final row may be only partly filled. The limit
        // of 42 caps the grid at six rows.
        for (int i = 0; i < 6 * 7 && i < dayOfWeek + daysOfMonth; i++) {
            int index = i % 7;
            if (index == 0) {
                // A new row is created whenever index is 0. Because i starts at 0, week is never
                // null when a cell is read below.
                week = (LinearLayout) View.inflate(context, R.layout.calendar_week_lay, null);
                add.addView(week);
            }
            if (i >= dayOfWeek) {
                View item = week.getChildAt(index);
                TextView text = (TextView) item.findViewById(R.id.text);
                text.setText(day + "");
                text.setVisibility(View.VISIBLE);
                item.findViewById(R.id.tile).setVisibility(View.VISIBLE);
                // The tag is how the click handler finds its day, because the loop's day counter
                // has moved on by the time of the click.
                item.setTag(day);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int day = (int) view.getTag();
                        // The day is set before the listener runs, so onDayClick sees the tapped
                        // date.
                        CalendarView.this.calendar.set(Calendar.DAY_OF_MONTH, day);
                        if (CalendarView.this.onDayListener != null) {
                            CalendarView.this.onDayListener.onDayClick(CalendarView.this.calendar);
                        }
                        setSelectView(view);
                    }
                });
                day++;
            }
        }

        title.setText(DateUtil.getDateStr(calendar.getTime(), "yyyy年MM月"));

        // Uses whatever max and min were set before this call.
        checkMaxMinMonth();

    }

    /**
     * Shows next only while the limit lies in a later month, comparing year first and then month.
     * Within the same year, a max month equal to the shown month hides next. A null limit leaves
     * that button's visibility as it was.
     */
    private void checkMaxMinMonth() {
        if (max != null) {
            if (max.get(Calendar.YEAR) >= calendar.get(Calendar.YEAR)) {
                if (max.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) {
                    if (max.get(Calendar.MONTH) > calendar.get(Calendar.MONTH)) {
                        next.setVisibility(View.VISIBLE);
                    } else {
                        next.setVisibility(View.INVISIBLE);
                    }
                } else {
                    next.setVisibility(View.VISIBLE);
                }
            } else {
                next.setVisibility(View.INVISIBLE);
            }
        }

        if (min != null) {
            if (min.get(Calendar.YEAR) <= calendar.get(Calendar.YEAR)) {
                if (min.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) {
                    if (min.get(Calendar.MONTH) < calendar.get(Calendar.MONTH)) {
                        prev.setVisibility(View.VISIBLE);
                    } else {
                        prev.setVisibility(View.INVISIBLE);
                    }
                } else {
                    prev.setVisibility(View.VISIBLE);
                }
            } else {
                prev.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Calendar.add rolls the year over, for example from month 11 to month 0 of the next year. The
     * grid is rebuilt before onDayChange is called.
     */
    public void next() {
        calendar.add(Calendar.MONTH, 1);
        init(calendar);
        if (onDayListener != null) {
            onDayListener.onDayChange(calendar);
        }
    }

    public void prev() {
        calendar.add(Calendar.MONTH, -1);
        init(calendar);
        if (onDayListener != null) {
            onDayListener.onDayChange(calendar);
        }
    }

    /**
     * Maps a day to its cell using the same layout as init. For example, dayOfWeek 3 and day 10
     * give count 12, which is row 1, column 5. Days outside 1..daysOfMonth return null.
     */
    public View getItemBydays(int day) {
        if (day < 1 || day > daysOfMonth) {
            return null;
        }
        int count = dayOfWeek + day - 1;
        int y = count / 7;
        int x = count % 7;
        LinearLayout week = (LinearLayout) add.getChildAt(y);
        View item = week.getChildAt(x);
        return item;
    }

    public void setSelectView(int day) {
        View view = getItemBydays(day);
        if (view != null) {
            setSelectView(view);
        }
    }


    /**
     * Resets the previous cell's text first, so that only one day looks selected.
     */
    private void setSelectView(View view) {
        if (select != null) {
            TextView selectText = (TextView) select.findViewById(R.id.text);
            selectText.setBackgroundResource(R.color.tran);
            selectText.setTextColor(context.getResources().getColor(R.color.text_normal));
        }

        TextView text = (TextView) view.findViewById(R.id.text);
        text.setBackgroundResource(R.drawable.oval_bg_blue2);
        text.setTextColor(context.getResources().getColor(R.color.white));
        select = view;
    }

    public void setItemState(Calendar calendar, int stateIndex) {
        // Only the day of the month is used, so the argument's year and month are ignored.
        setItemState(calendar.get(Calendar.DAY_OF_MONTH), stateIndex);
    }

    /**
     * A negative stateIndex clears the tile. Any other index chooses an entry of stateResource.
     * Nothing happens when no resources are set or the day is not in the current month.
     */
    public void setItemState(int day, int stateIndex) {
        if (stateResource != null) {
            View item = getItemBydays(day);
            if (item != null) {
                View tile = item.findViewById(R.id.tile);
                if (stateIndex < 0) {
                    tile.setBackgroundResource(R.color.tran);
                } else {
                    tile.setBackgroundResource(stateResource[stateIndex]);
                }
            }
        }
    }

    public View getRoot() {
        return root;
    }

    public void setMax(Calendar max) {
        this.max = max;
    }

    public void setMin(Calendar min) {
        this.min = min;
    }


    public void setOnDayListener(OnDayListener onDayListener) {
        this.onDayListener = onDayListener;
    }

    public void setStateResource(int[] stateResource) {
        this.stateResource = stateResource;
    }

    /**
     * onDayChange follows a month switch and onDayClick follows a cell tap. Both receive the
     * shared calendar itself.
     */
    public interface OnDayListener {
        void onDayChange(Calendar calendar);

        void onDayClick(Calendar calendar);
    }
}
