// Stand-in for com.github.mikephil.charting.data.RadarData (MPAndroidChart), written from the app's callers: the
// polygons of a radar chart and how their values are written (text size in dp, colour, whether at all).
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

import java.util.List;

public class RadarData {
	private final List<IRadarDataSet> dataSets;
	private float valueTextSize = 9f;
	private int valueTextColor = Color.BLACK;
	private boolean drawValues = true;

	public RadarData(List<IRadarDataSet> dataSets) {
		this.dataSets = dataSets;
	}

	public List<IRadarDataSet> getDataSets() {
		return dataSets;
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
