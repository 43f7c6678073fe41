// Stand-in for com.github.mikephil.charting.formatter.PercentFormatter (MPAndroidChart), written from the app's
// callers: shows a value (already a percentage) with one decimal and a "%" sign.
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

public class PercentFormatter {
	private final DecimalFormat format = new DecimalFormat("###,###,##0.0");

	public String getFormattedValue(float value) {
		return format.format(value) + " %";
	}
}
