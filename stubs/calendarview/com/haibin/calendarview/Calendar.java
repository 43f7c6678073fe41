// Stand-in for com.haibin.calendarview.Calendar, written from the app's callers: one day (month 1-12) with an
// optional mark (scheme text and colour). toString() gives yyyyMMdd, the key CalendarView.setSchemeDate looks up.
package com.haibin.calendarview;

import java.util.Locale;

public class Calendar {
	int year;
	int month;
	int day;
	int schemeColor;
	String scheme;

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public void setSchemeColor(int schemeColor) {
		this.schemeColor = schemeColor;
	}

	public void setScheme(String scheme) {
		this.scheme = scheme;
	}

	/** Local midnight of the day. */
	public long getTimeInMillis() {
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, day);
		return c.getTimeInMillis();
	}

	@Override
	public String toString() {
		return String.format(Locale.US, "%04d%02d%02d", year, month, day);
	}
}
