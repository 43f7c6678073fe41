// Stand-in for com.wefika.calendar.manager.DefaultFormatter (collapse calendar), written from the app's callers:
// the joda-time patterns for the weekday names and for the header in week and in month view.
package com.wefika.calendar.manager;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;

public class DefaultFormatter {
	private final String dayFormat;
	private final String weekHeaderFormat;
	private final String monthHeaderFormat;

	public DefaultFormatter(String dayFormat, String weekHeaderFormat, String monthHeaderFormat) {
		this.dayFormat = dayFormat;
		this.weekHeaderFormat = weekHeaderFormat;
		this.monthHeaderFormat = monthHeaderFormat;
	}

	/** The weekday name over a column, e.g. "E" gives 周一 or Mon. */
	public String getDayName(LocalDate date) {
		return DateTimeFormat.forPattern(dayFormat).print(date);
	}

	/** The header over the days, for the week or the month that date lies in. */
	public String getHeaderText(boolean week, LocalDate date) {
		return DateTimeFormat.forPattern(week ? weekHeaderFormat : monthHeaderFormat).print(date);
	}
}
