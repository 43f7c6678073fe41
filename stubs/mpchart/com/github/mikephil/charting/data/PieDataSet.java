// Stand-in for com.github.mikephil.charting.data.PieDataSet (MPAndroidChart), written from the app's callers: the
// slices and how they are drawn - colours (reused in turn), gap between slices and outward shift of a highlighted
// slice (dp), and where label and value go; outside the slice they sit at the end of a two-part leader line.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {

	public enum ValuePosition {
		INSIDE_SLICE, OUTSIDE_SLICE
	}

	private final List<PieEntry> entries;
	private final String label;
	private final List<Integer> colors = new ArrayList<>();
	private float sliceSpace;
	private float selectionShift = 18f;
	private float valueLinePart1OffsetPercentage = 75f;
	private float valueLinePart1Length = 0.3f;
	private float valueLinePart2Length = 0.4f;
	private int valueLineColor = Color.BLACK;
	private float valueLineWidth = 1f;
	private ValuePosition xValuePosition = ValuePosition.INSIDE_SLICE;
	private ValuePosition yValuePosition = ValuePosition.INSIDE_SLICE;

	public PieDataSet(List<PieEntry> entries, String label) {
		this.entries = entries;
		this.label = label;
		colors.add(0xFF8CEAFF);
	}

	public List<PieEntry> getEntries() {
		return entries;
	}

	public String getLabel() {
		return label;
	}

	/** The entries carry no icons, so there are none to draw either way. */
	public void setDrawIcons(boolean enabled) {
		// nothing to draw
	}

	public void setSliceSpace(float spaceDp) {
		this.sliceSpace = spaceDp;
	}

	public float getSliceSpace() {
		return sliceSpace;
	}

	public void setSelectionShift(float shiftDp) {
		this.selectionShift = shiftDp;
	}

	public float getSelectionShift() {
		return selectionShift;
	}

	public void setColors(int... colors) {
		this.colors.clear();
		for (int color : colors) {
			this.colors.add(color);
		}
	}

	public int getColor(int index) {
		return colors.get(index % colors.size());
	}

	/** Where on the radius (percent) the leader line starts. */
	public void setValueLinePart1OffsetPercentage(float percentage) {
		this.valueLinePart1OffsetPercentage = percentage;
	}

	public float getValueLinePart1OffsetPercentage() {
		return valueLinePart1OffsetPercentage;
	}

	/** Length of the outward part of the leader line, as a share of the radius. */
	public void setValueLinePart1Length(float length) {
		this.valueLinePart1Length = length;
	}

	public float getValueLinePart1Length() {
		return valueLinePart1Length;
	}

	/** Length of the sideways part of the leader line, as a share of the radius. */
	public void setValueLinePart2Length(float length) {
		this.valueLinePart2Length = length;
	}

	public float getValueLinePart2Length() {
		return valueLinePart2Length;
	}

	public void setValueLineColor(int color) {
		this.valueLineColor = color;
	}

	public int getValueLineColor() {
		return valueLineColor;
	}

	/** The leader lines always keep the lengths set above, which is what callers ask for (false). */
	public void setValueLineVariableLength(boolean variableLength) {
		// fixed lengths only
	}

	/** dp. */
	public void setValueLineWidth(float width) {
		this.valueLineWidth = width;
	}

	public float getValueLineWidth() {
		return valueLineWidth;
	}

	/** Where the slice's label goes (when labels are drawn). */
	public void setXValuePosition(ValuePosition position) {
		this.xValuePosition = position;
	}

	public ValuePosition getXValuePosition() {
		return xValuePosition;
	}

	/** Where the slice's value goes. */
	public void setYValuePosition(ValuePosition position) {
		this.yValuePosition = position;
	}

	public ValuePosition getYValuePosition() {
		return yValuePosition;
	}
}
