// Stand-in for com.github.mikephil.charting.components.YAxis (MPAndroidChart), written from the app's callers.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

	/** The labels are spread evenly from the minimum to the maximum, whether forced or not. */
	public void setLabelCount(int count, boolean force) {
		setLabelCount(count);
	}
}
