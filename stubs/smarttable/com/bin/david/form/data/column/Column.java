// Stand-in for com.bin.david.form.data.column.Column, written from the app's callers: a column with its header
// text and the name of the row objects' field it shows (read by reflection).
package com.bin.david.form.data.column;

import android.graphics.Paint;

import com.bin.david.form.data.format.draw.MultiLineDrawFormat;

import java.lang.reflect.Field;

public class Column<T> {
	private final String columnName;
	private final String fieldName;
	private MultiLineDrawFormat<T> drawFormat;
	private boolean fixed;
	private Paint.Align textAlign = Paint.Align.CENTER;

	public Column(String columnName, String fieldName) {
		this.columnName = columnName;
		this.fieldName = fieldName;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setDrawFormat(MultiLineDrawFormat<T> drawFormat) {
		this.drawFormat = drawFormat;
	}

	public MultiLineDrawFormat<T> getDrawFormat() {
		return drawFormat;
	}

	/** A fixed column stays in view while the others scroll sideways. */
	public void setFixed(boolean fixed) {
		this.fixed = fixed;
	}

	public boolean isFixed() {
		return fixed;
	}

	public void setTextAlign(Paint.Align textAlign) {
		this.textAlign = textAlign;
	}

	public Paint.Align getTextAlign() {
		return textAlign;
	}

	/** The text of this column for row: its field's value, "" for null or no such field. */
	public String getValue(Object row) {
		for (Class<?> c = row == null ? null : row.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(fieldName);
				field.setAccessible(true);
				Object value = field.get(row);
				return value == null ? "" : String.valueOf(value);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				return "";
			}
		}
		return "";
	}
}
