// Stand-in for com.bin.david.form.data.format.draw.MultiLineDrawFormat, written from the app's callers: a
// column's text wraps onto several lines instead of growing wider than width px.
package com.bin.david.form.data.format.draw;

public class MultiLineDrawFormat<T> {
	private final int width;

	public MultiLineDrawFormat(int width) {
		this.width = width;
	}

	public int getWidth() {
		return width;
	}
}
