// Stand-in for com.github.mikephil.charting.interfaces.datasets.IRadarDataSet (MPAndroidChart), written from the
// app's callers: the element type of RadarData's list; RadarDataSet is the one kind there is.
package com.github.mikephil.charting.interfaces.datasets;

public interface IRadarDataSet {
}
