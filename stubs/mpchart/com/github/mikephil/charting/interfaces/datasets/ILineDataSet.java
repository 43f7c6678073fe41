// Stand-in for com.github.mikephil.charting.interfaces.datasets.ILineDataSet (MPAndroidChart), written from the
// app's callers: the element type of LineData's list; LineDataSet is the one kind there is.
package com.github.mikephil.charting.interfaces.datasets;

public interface ILineDataSet {
}
