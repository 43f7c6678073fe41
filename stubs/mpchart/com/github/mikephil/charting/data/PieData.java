// Stand-in for com.github.mikephil.charting.data.PieData (MPAndroidChart), written from the app's callers: a pie's
// data set and how the slice values are written (formatter, text size in dp, colour, whether at all).
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.PercentFormatter;

import java.text.DecimalFormat;

public class PieData {
	private final PieDataSet dataSet;
	private PercentFormatter valueFormatter;
	private float valueTextSize = 13f;
	private int valueTextColor = Color.WHITE;
	private boolean drawValues = true;

	public PieData(PieDataSet dataSet) {
		this.dataSet = dataSet;
	}

	public PieDataSet getDataSet() {
		return dataSet;
	}

	public void setValueFormatter(PercentFormatter formatter) {
		this.valueFormatter = formatter;
	}

	/** The text for a slice value, through the formatter if one is set. */
	public String getFormattedValue(float value) {
		return valueFormatter != null ? valueFormatter.getFormattedValue(value) : new DecimalFormat("#.#").format(value);
	}

	public void setValueTextSize(float size) {
		this.valueTextSize = size;
	}

	public float getValueTextSize() {
		return valueTextSize;
	}

	public void setValueTextColor(int color) {
		this.valueTextColor = color;
	}

	public int getValueTextColor() {
		return valueTextColor;
	}

	public void setDrawValues(boolean enabled) {
		this.drawValues = enabled;
	}

	public boolean isDrawValuesEnabled() {
		return drawValues;
	}
}
