// Stand-in for com.haibin.calendarview.CalendarView, written from the app's callers: a month view drawn on a
// Canvas (weekday names, six weeks from Sunday, today's month first and today selected). A tap selects a day and
// reports it with isClick true; a horizontal swipe turns the month and selects its first day (today in today's
// month), reported with isClick false. Days given by setSchemeDate get a dot in their scheme colour and their
// scheme text.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class CalendarView extends View {

	public interface OnCalendarSelectListener {
		/** For a day outside the allowed range; the callers set no range, so every day may be chosen. */
		void onCalendarOutOfRange(Calendar calendar);

		void onCalendarSelect(Calendar calendar, boolean isClick);
	}

	private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final GestureDetector detector;
	private final float dp;
	private final java.util.Calendar today = java.util.Calendar.getInstance();
	private final java.util.Calendar month = java.util.Calendar.getInstance(); // first day of the month shown
	private final java.util.Calendar selected = java.util.Calendar.getInstance();
	private Map<String, Calendar> schemes = new HashMap<>();
	private OnCalendarSelectListener listener;

	public CalendarView(Context context) {
		this(context, null);
	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		dp = getResources().getDisplayMetrics().density;
		month.clear();
		month.set(today.get(java.util.Calendar.YEAR), today.get(java.util.Calendar.MONTH), 1);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				tap(e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				if (e1 != null && Math.abs(vx) > Math.abs(vy)) {
					turn(vx > 0 ? -1 : 1);
					return true;
				}
				return false;
			}
		});
	}

	public int getCurYear() {
		return today.get(java.util.Calendar.YEAR);
	}

	public int getCurMonth() {
		return today.get(java.util.Calendar.MONTH) + 1;
	}

	public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
		this.listener = listener;
	}

	/** The marked days, keyed by Calendar.toString(). */
	public void setSchemeDate(Map<String, Calendar> schemes) {
		this.schemes = schemes != null ? schemes : new HashMap<String, Calendar>();
		invalidate();
	}

	private float headerHeight() {
		return 30 * dp;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = (int) (headerHeight() + 6 * 46 * dp);
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	/** The day in cell (row, col) of the shown month's grid. */
	private java.util.Calendar dayAt(int row, int col) {
		java.util.Calendar c = (java.util.Calendar) month.clone();
		c.add(java.util.Calendar.DAY_OF_MONTH, row * 7 + col - (month.get(java.util.Calendar.DAY_OF_WEEK) - 1));
		return c;
	}

	private static boolean sameDay(java.util.Calendar a, java.util.Calendar b) {
		return a.get(java.util.Calendar.YEAR) == b.get(java.util.Calendar.YEAR)
				&& a.get(java.util.Calendar.DAY_OF_YEAR) == b.get(java.util.Calendar.DAY_OF_YEAR);
	}

	private static Calendar toCalendar(java.util.Calendar c) {
		Calendar day = new Calendar();
		day.setYear(c.get(java.util.Calendar.YEAR));
		day.setMonth(c.get(java.util.Calendar.MONTH) + 1);
		day.setDay(c.get(java.util.Calendar.DAY_OF_MONTH));
		return day;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cellW = getWidth() / 7f;
		float cellH = (getHeight() - headerHeight()) / 6f;
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(13 * dp);
		paint.setColor(Color.GRAY);
		for (int i = 0; i < 7; i++) {
			canvas.drawText(WEEK[i], cellW * (i + 0.5f), headerHeight() * 0.65f, paint);
		}
		for (int row = 0; row < 6; row++) {
			for (int col = 0; col < 7; col++) {
				java.util.Calendar c = dayAt(row, col);
				float cx = cellW * (col + 0.5f);
				float top = headerHeight() + row * cellH;
				float cy = top + cellH * 0.45f;
				boolean inMonth = c.get(java.util.Calendar.MONTH) == month.get(java.util.Calendar.MONTH);
				boolean isSelected = sameDay(c, selected);
				if (isSelected) {
					paint.setColor(0xFF3F9CF0);
					canvas.drawCircle(cx, cy - 5 * dp, Math.min(cellW, cellH) * 0.38f, paint);
				}
				paint.setTextSize(15 * dp);
				paint.setColor(isSelected ? Color.WHITE : !inMonth ? Color.LTGRAY : sameDay(c, today) ? 0xFF3F9CF0 : Color.BLACK);
				canvas.drawText(String.valueOf(c.get(java.util.Calendar.DAY_OF_MONTH)), cx, cy, paint);
				Calendar scheme = schemes.get(toCalendar(c).toString());
				if (scheme != null) {
					paint.setColor(scheme.schemeColor);
					canvas.drawCircle(cx, top + cellH * 0.8f, 3 * dp, paint);
					if (scheme.scheme != null) {
						paint.setTextSize(9 * dp);
						canvas.drawText(scheme.scheme, cx, top + cellH * 0.95f, paint);
					}
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return detector.onTouchEvent(event) || super.onTouchEvent(event);
	}

	private void tap(float x, float y) {
		if (y < headerHeight()) {
			return;
		}
		int col = Math.min(6, (int) (x / (getWidth() / 7f)));
		int row = Math.min(5, (int) ((y - headerHeight()) / ((getHeight() - headerHeight()) / 6f)));
		java.util.Calendar c = dayAt(row, col);
		month.set(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH), 1);
		select(c, true);
	}

	private void turn(int step) {
		month.add(java.util.Calendar.MONTH, step);
		boolean todayMonth = month.get(java.util.Calendar.YEAR) == today.get(java.util.Calendar.YEAR)
				&& month.get(java.util.Calendar.MONTH) == today.get(java.util.Calendar.MONTH);
		select(todayMonth ? today : month, false);
	}

	private void select(java.util.Calendar c, boolean isClick) {
		selected.setTimeInMillis(c.getTimeInMillis());
		invalidate();
		if (listener != null) {
			listener.onCalendarSelect(toCalendar(c), isClick);
		}
	}
}
