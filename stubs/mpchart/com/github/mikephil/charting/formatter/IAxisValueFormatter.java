// Stand-in for com.github.mikephil.charting.formatter.IAxisValueFormatter (MPAndroidChart), written from the
// app's callers.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public interface IAxisValueFormatter {
	/** The label shown for value on axis. */
	String getFormattedValue(float value, AxisBase axis);
}
