// Stand-in for com.github.mikephil.charting.data.LineDataSet (MPAndroidChart), written from the app's callers: one
// line - its points and how it is drawn (colour, width and circle radius in dp, fill, curve mode).
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet implements ILineDataSet {

	public enum Mode {
		/** Straight segments between the points. */
		LINEAR,
		/** Smooth curves that leave and reach each point level. */
		HORIZONTAL_BEZIER
	}

	private final List<Entry> entries;
	private final String label;
	private int color = 0xFF8CEAFF;
	private float lineWidth = 1f;
	private int circleColor = 0xFF8CEAFF;
	private float circleRadius = 4f;
	private boolean drawCircleHole = true;
	private boolean drawFilled;
	private Drawable fillDrawable;
	private int valueTextColor = Color.BLACK;
	private Mode mode = Mode.LINEAR;

	public LineDataSet(List<Entry> entries, String label) {
		this.entries = entries;
		this.label = label;
	}

	public List<Entry> getEntries() {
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

	public void setLineWidth(float width) {
		this.lineWidth = width;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	public void setCircleColor(int color) {
		this.circleColor = color;
	}

	public int getCircleColor() {
		return circleColor;
	}

	public void setCircleRadius(float radius) {
		this.circleRadius = radius;
	}

	public float getCircleRadius() {
		return circleRadius;
	}

	public void setDrawCircleHole(boolean enabled) {
		this.drawCircleHole = enabled;
	}

	public boolean isDrawCircleHoleEnabled() {
		return drawCircleHole;
	}

	public void setDrawFilled(boolean filled) {
		this.drawFilled = filled;
	}

	public boolean isDrawFilledEnabled() {
		return drawFilled;
	}

	/** Paints the area under the line (else the line colour, faint). */
	public void setFillDrawable(Drawable drawable) {
		this.fillDrawable = drawable;
	}

	public Drawable getFillDrawable() {
		return fillDrawable;
	}

	public void setValueTextColor(int color) {
		this.valueTextColor = color;
	}

	public int getValueTextColor() {
		return valueTextColor;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public Mode getMode() {
		return mode;
	}
}
