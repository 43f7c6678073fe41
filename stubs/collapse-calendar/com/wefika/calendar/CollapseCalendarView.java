// Stand-in for com.wefika.calendar.CollapseCalendarView (collapse calendar), written from the app's callers:
// a calendar built in code that shows a month or a single week (change() toggles), with arrows to the previous
// and next month/week, weekday names, and one DayView per day. A tap on a day within the manager's range
// selects it and reports it to OnDateSelect; moving into another month reports that month's first shown day to
// OnMouthChange. With setCanMove(true) (the default) a horizontal swipe also moves. The pull-down image under
// the days gets the id named "xiala" when the app defines one; it starts hidden, callers show it themselves.
package com.wefika.calendar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wefika.calendar.manager.CalendarManager;
import com.wefika.calendar.manager.DefaultFormatter;
import com.wefika.calendar.widget.DayView;

import org.joda.time.DateTimeConstants;
import org.joda.time.LocalDate;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CollapseCalendarView extends LinearLayout {

	public interface OnDateSelect {
		void onDateSelected(LocalDate date);
	}

	public interface OnMouthChange {
		void onMouthChange(LocalDate date);
	}

	private final float dp;
	private final ImageView prev;
	private final ImageView next;
	private final TextView title;
	private final LinearLayout weekNames;
	private final LinearLayout grid;
	private final ImageView xiala;
	private final Map<LocalDate, DayView> days = new HashMap<>();
	private final int touchSlop;

	private CalendarManager.State state = CalendarManager.State.MONTH;
	private LocalDate selected;
	private LocalDate shown; // a day of the month / week on screen
	private LocalDate minDate;
	private LocalDate maxDate;
	private DefaultFormatter formatter;
	private OnDateSelect listener;
	private OnMouthChange onMouthChange;
	private boolean canMove = true;
	private float downX, downY;
	private boolean moving;

	public CollapseCalendarView(Context context) {
		this(context, null);
	}

	public CollapseCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		dp = getResources().getDisplayMetrics().density;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		LinearLayout header = new LinearLayout(context);
		header.setGravity(Gravity.CENTER_VERTICAL);
		prev = new ImageView(context);
		next = new ImageView(context);
		title = new TextView(context);
		title.setGravity(Gravity.CENTER);
		title.setTextSize(16);
		int pad = (int) (10 * dp);
		prev.setPadding(pad, pad, pad, pad);
		next.setPadding(pad, pad, pad, pad);
		header.addView(prev, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		header.addView(next, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		prev.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				move(-1);
			}
		});
		next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				move(1);
			}
		});

		weekNames = new LinearLayout(context);
		addView(weekNames, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		grid = new LinearLayout(context);
		grid.setOrientation(VERTICAL);
		addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		xiala = new ImageView(context);
		int xialaId = getResources().getIdentifier("xiala", "id", context.getPackageName());
		if (xialaId != 0) {
			xiala.setId(xialaId);
		}
		xiala.setPadding(pad, pad / 2, pad, pad / 2);
		xiala.setVisibility(GONE);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		addView(xiala, lp);
	}

	public void init(CalendarManager manager) {
		state = manager.getState();
		selected = manager.getSelectedDay();
		shown = selected;
		minDate = manager.getMinDate();
		maxDate = manager.getMaxDate();
		formatter = manager.getFormatter();
		LocalDate monday = selected.withDayOfWeek(DateTimeConstants.MONDAY);
		weekNames.removeAllViews();
		for (int i = 0; i < 7; i++) {
			TextView name = new TextView(getContext());
			name.setGravity(Gravity.CENTER);
			name.setText(formatter.getDayName(monday.plusDays(i)));
			weekNames.addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		rebuild();
	}

	/**
	 * The arrows' images and the pull-down image. The flag (false at every call site) has no effect here:
	 * the pull-down image's visibility is left to the caller.
	 */
	public void setFlag(Drawable left, Drawable right, Drawable pullDown, boolean flag) {
		prev.setImageDrawable(left);
		next.setImageDrawable(right);
		xiala.setImageDrawable(pullDown);
	}

	/** Whether a horizontal swipe moves to the previous / next month or week. */
	public void setCanMove(boolean canMove) {
		this.canMove = canMove;
	}

	public void setListener(OnDateSelect listener) {
		this.listener = listener;
	}

	public void setOnMouthChange(OnMouthChange onMouthChange) {
		this.onMouthChange = onMouthChange;
	}

	/** Switches between the month and the week of the selected day (or of the month shown). */
	public void change() {
		if (formatter == null) {
			return;
		}
		if (state == CalendarManager.State.MONTH) {
			state = CalendarManager.State.WEEK;
			if (selected.getYear() != shown.getYear() || selected.getMonthOfYear() != shown.getMonthOfYear()) {
				shown = shown.withDayOfMonth(1);
			} else {
				shown = selected;
			}
		} else {
			state = CalendarManager.State.MONTH;
		}
		rebuild();
	}

	/** The cell of date while its month (month view) or week (week view) is on screen, else null. */
	public DayView getDayView(Date date) {
		if (formatter == null) {
			return null;
		}
		LocalDate day = LocalDate.fromDateFields(date);
		if (state == CalendarManager.State.MONTH
				? day.getYear() == shown.getYear() && day.getMonthOfYear() == shown.getMonthOfYear()
				: day.withDayOfWeek(DateTimeConstants.MONDAY).equals(shown.withDayOfWeek(DateTimeConstants.MONDAY))) {
			return dayView(day);
		}
		return null;
	}

	private DayView dayView(final LocalDate day) {
		DayView view = days.get(day);
		if (view == null) {
			view = new DayView(getContext());
			view.setText(String.valueOf(day.getDayOfMonth()));
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					select(day);
				}
			});
			days.put(day, view);
		}
		view.setEnabled(inRange(day));
		view.setSelected(day.equals(selected));
		return view;
	}

	private boolean inRange(LocalDate day) {
		return (minDate == null || !day.isBefore(minDate)) && (maxDate == null || !day.isAfter(maxDate));
	}

	private void select(LocalDate day) {
		if (!inRange(day)) {
			return;
		}
		DayView old = days.get(selected);
		if (old != null) {
			old.setSelected(false);
		}
		selected = day;
		days.get(day).setSelected(true);
		if (listener != null) {
			listener.onDateSelected(day);
		}
	}

	/** Moves one month or week back (-1) or on (1), as far as the range reaches. */
	private void move(int step) {
		if (formatter == null) {
			return;
		}
		LocalDate first, last;
		if (state == CalendarManager.State.MONTH) {
			first = shown.withDayOfMonth(1).plusMonths(step);
			last = first.plusMonths(1).minusDays(1);
		} else {
			first = shown.withDayOfWeek(DateTimeConstants.MONDAY).plusWeeks(step);
			last = first.plusDays(6);
		}
		if ((minDate != null && last.isBefore(minDate)) || (maxDate != null && first.isAfter(maxDate))) {
			return;
		}
		boolean monthChanged = first.getYear() != shown.getYear() || first.getMonthOfYear() != shown.getMonthOfYear();
		shown = first;
		rebuild();
		if (monthChanged && onMouthChange != null) {
			onMouthChange.onMouthChange(first);
		}
	}

	private void rebuild() {
		boolean week = state == CalendarManager.State.WEEK;
		title.setText(formatter.getHeaderText(week, shown));
		for (DayView view : days.values()) {
			if (view.getParent() != null) {
				((FrameLayout) view.getParent()).removeView(view);
			}
		}
		grid.removeAllViews();
		LocalDate start = week ? shown.withDayOfWeek(DateTimeConstants.MONDAY)
				: shown.withDayOfMonth(1).withDayOfWeek(DateTimeConstants.MONDAY);
		LocalDate end = week ? start.plusDays(6)
				: shown.withDayOfMonth(1).plusMonths(1).minusDays(1).withDayOfWeek(DateTimeConstants.SUNDAY);
		int size = (int) (36 * dp);
		LinearLayout row = null;
		for (LocalDate day = start; !day.isAfter(end); day = day.plusDays(1)) {
			if (row == null || row.getChildCount() == 7) {
				row = new LinearLayout(getContext());
				grid.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (42 * dp)));
			}
			FrameLayout cell = new FrameLayout(getContext());
			row.addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
			if (week || day.getMonthOfYear() == shown.getMonthOfYear()) {
				cell.addView(dayView(day), new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!canMove) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			moving = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			float dx = ev.getX() - downX;
			moving = Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY);
		}
		return moving;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!canMove) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				return true;
			case MotionEvent.ACTION_UP:
				float dx = ev.getX() - downX;
				if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
					move(dx > 0 ? -1 : 1);
				}
				moving = false;
				return true;
			default:
				return true;
		}
	}
}
