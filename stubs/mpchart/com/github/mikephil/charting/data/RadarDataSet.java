// Stand-in for com.github.mikephil.charting.data.RadarDataSet (MPAndroidChart), written from the app's callers:
// one polygon of a radar chart - its values and how it is drawn (outline colour and width in dp, fill colour and
// alpha, and how a tapped spoke is highlighted: a circle round the point and/or cross lines through it).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

import java.util.List;

public class RadarDataSet implements IRadarDataSet {
	private final List<RadarEntry> entries;
	private final String label;
	private int color = 0xFF8CEAFF;
	private int fillColor = 0xFF8CEAFF;
	private boolean drawFilled;
	private int fillAlpha = 85;
	private float lineWidth = 2.5f;
	private boolean drawHighlightCircle;
	private boolean drawHighlightIndicators = true;

	public RadarDataSet(List<RadarEntry> entries, String label) {
		this.entries = entries;
		this.label = label;
	}

	public List<RadarEntry> getEntries() {
		return entries;
	}

	public String getLabel() {
		return label;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	public void setFillColor(int color) {
		this.fillColor = color;
	}

	public int getFillColor() {
		return fillColor;
	}

	public void setDrawFilled(boolean filled) {
		this.drawFilled = filled;
	}

	public boolean isDrawFilledEnabled() {
		return drawFilled;
	}

	/** 0-255. */
	public void setFillAlpha(int alpha) {
		this.fillAlpha = alpha;
	}

	public int getFillAlpha() {
		return fillAlpha;
	}

	public void setLineWidth(float width) {
		this.lineWidth = width;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	public void setDrawHighlightCircleEnabled(boolean enabled) {
		this.drawHighlightCircle = enabled;
	}

	public boolean isDrawHighlightCircleEnabled() {
		return drawHighlightCircle;
	}

	public void setDrawHighlightIndicators(boolean enabled) {
		this.drawHighlightIndicators = enabled;
	}

	public boolean isDrawHighlightIndicatorsEnabled() {
		return drawHighlightIndicators;
	}
}
