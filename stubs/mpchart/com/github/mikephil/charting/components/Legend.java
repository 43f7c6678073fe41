// Stand-in for com.github.mikephil.charting.components.Legend (MPAndroidChart), written from the app's callers:
// where and how a chart draws the colour key of its entries (one centred horizontal row, wrapping, above or
// below the chart, beside or over it).
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class Legend {

	public enum LegendVerticalAlignment {
		TOP, BOTTOM
	}

	public enum LegendHorizontalAlignment {
		CENTER
	}

	public enum LegendOrientation {
		HORIZONTAL
	}

	private boolean enabled = true;
	private LegendVerticalAlignment verticalAlignment = LegendVerticalAlignment.BOTTOM;
	private boolean drawInside;
	private float xEntrySpace = 6f;
	private float yEntrySpace = 0f;
	private int textColor = Color.BLACK;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setVerticalAlignment(LegendVerticalAlignment verticalAlignment) {
		this.verticalAlignment = verticalAlignment;
	}

	public LegendVerticalAlignment getVerticalAlignment() {
		return verticalAlignment;
	}

	public void setHorizontalAlignment(LegendHorizontalAlignment horizontalAlignment) {
		// centred is the only alignment callers ask for, and the one the charts draw
	}

	public void setOrientation(LegendOrientation orientation) {
		// a horizontal row is the only orientation callers ask for, and the one the charts draw
	}

	/** true: drawn over the chart; false: the chart leaves it room. */
	public void setDrawInside(boolean drawInside) {
		this.drawInside = drawInside;
	}

	public boolean isDrawInside() {
		return drawInside;
	}

	/** Space between entries, dp. */
	public void setXEntrySpace(float space) {
		this.xEntrySpace = space;
	}

	public float getXEntrySpace() {
		return xEntrySpace;
	}

	/** Space between wrapped lines, dp. */
	public void setYEntrySpace(float space) {
		this.yEntrySpace = space;
	}

	public float getYEntrySpace() {
		return yEntrySpace;
	}

	public void setTextColor(int color) {
		this.textColor = color;
	}

	public int getTextColor() {
		return textColor;
	}
}
