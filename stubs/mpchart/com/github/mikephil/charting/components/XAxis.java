// Stand-in for com.github.mikephil.charting.components.XAxis (MPAndroidChart), written from the app's callers.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

	public enum XAxisPosition {
		BOTTOM
	}

	/** The charts draw the X labels under the data, the one position callers ask for. */
	public void setPosition(XAxisPosition position) {
		// nothing else to choose from
	}
}
