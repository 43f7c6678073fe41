// Stand-in for com.github.mikephil.charting.components.AxisBase (MPAndroidChart), written from the app's callers:
// what the X and Y axes share - whether shown, label text (size in dp, colour, count, step, formatter, offsets),
// grid lines (colour, dashes), axis line colour and a fixed minimum/maximum.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;

public abstract class AxisBase {
	private boolean enabled = true;
	private float textSize = 10f;
	private int textColor = Color.BLACK;
	private boolean drawGridLines = true;
	private boolean drawLabels = true;
	private int gridColor = Color.GRAY;
	private DashPathEffect gridDash;
	private int axisLineColor = Color.GRAY;
	private int labelCount = 6;
	private float granularity;
	private IAxisValueFormatter valueFormatter;
	private Float axisMinimum;
	private Float axisMaximum;
	private float xOffset = 5f;
	private float yOffset = 5f;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/** dp. */
	public void setTextSize(float size) {
		this.textSize = size;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setTextColor(int color) {
		this.textColor = color;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setDrawGridLines(boolean enabled) {
		this.drawGridLines = enabled;
	}

	public boolean isDrawGridLinesEnabled() {
		return drawGridLines;
	}

	public void setDrawLabels(boolean enabled) {
		this.drawLabels = enabled;
	}

	public boolean isDrawLabelsEnabled() {
		return drawLabels;
	}

	public void setGridColor(int color) {
		this.gridColor = color;
	}

	public int getGridColor() {
		return gridColor;
	}

	/** Dashed grid lines: dash and gap length (px) and phase. */
	public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
		gridDash = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
	}

	public DashPathEffect getGridDashPathEffect() {
		return gridDash;
	}

	public void setAxisLineColor(int color) {
		this.axisLineColor = color;
	}

	public int getAxisLineColor() {
		return axisLineColor;
	}

	/** How many labels at most. */
	public void setLabelCount(int count) {
		this.labelCount = count;
	}

	public int getLabelCount() {
		return labelCount;
	}

	/** The smallest step between two labels (0: any). */
	public void setGranularity(float granularity) {
		this.granularity = granularity;
	}

	public float getGranularity() {
		return granularity;
	}

	public void setValueFormatter(IAxisValueFormatter formatter) {
		this.valueFormatter = formatter;
	}

	/** The label text for value: the formatter's, or the value itself. */
	public String getFormattedLabel(float value) {
		if (valueFormatter != null) {
			return valueFormatter.getFormattedValue(value, this);
		}
		return new DecimalFormat("#.#").format(value);
	}

	public void setAxisMinimum(float min) {
		this.axisMinimum = min;
	}

	/** The fixed minimum, or null to follow the data. */
	public Float getAxisMinimum() {
		return axisMinimum;
	}

	public void setAxisMaximum(float max) {
		this.axisMaximum = max;
	}

	/** The fixed maximum, or null to follow the data. */
	public Float getAxisMaximum() {
		return axisMaximum;
	}

	/** dp, sideways shift of the labels. */
	public void setXOffset(float xOffset) {
		this.xOffset = xOffset;
	}

	public float getXOffset() {
		return xOffset;
	}

	/** dp, gap between the labels and the chart. */
	public void setYOffset(float yOffset) {
		this.yOffset = yOffset;
	}

	public float getYOffset() {
		return yOffset;
	}
}
