// Stand-in for com.github.mikephil.charting.data.LineData (MPAndroidChart), written from the app's callers: the
// lines of a LineChart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineData {
	private final List<ILineDataSet> dataSets;

	public LineData(List<ILineDataSet> dataSets) {
		this.dataSets = dataSets;
	}

	public List<ILineDataSet> getDataSets() {
		return dataSets;
	}
}
