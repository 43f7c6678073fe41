// Stand-in for com.github.mikephil.charting.data.RadarEntry (MPAndroidChart), written from the app's callers: the
// value on one spoke (spokes in the order of the entries).
package com.github.mikephil.charting.data;

public class RadarEntry {
	private final float value;

	public RadarEntry(float value) {
		this.value = value;
	}

	public float getValue() {
		return value;
	}
}
