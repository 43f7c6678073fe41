// Stand-in for com.wefika.calendar.manager.CalendarManager (collapse calendar), written from the app's callers:
// what a CollapseCalendarView opens with (selected day, month or week view, the days that may be chosen, the
// formatter).
package com.wefika.calendar.manager;

import org.joda.time.LocalDate;

public class CalendarManager {

	public enum State {
		MONTH, WEEK
	}

	private final LocalDate selected;
	private final State state;
	private final LocalDate minDate;
	private final LocalDate maxDate;
	private final DefaultFormatter formatter;

	public CalendarManager(LocalDate selected, State state, LocalDate minDate, LocalDate maxDate, DefaultFormatter formatter) {
		this.selected = selected;
		this.state = state;
		this.minDate = minDate;
		this.maxDate = maxDate;
		this.formatter = formatter;
	}

	public LocalDate getSelectedDay() {
		return selected;
	}

	public State getState() {
		return state;
	}

	public LocalDate getMinDate() {
		return minDate;
	}

	public LocalDate getMaxDate() {
		return maxDate;
	}

	public DefaultFormatter getFormatter() {
		return formatter;
	}
}
