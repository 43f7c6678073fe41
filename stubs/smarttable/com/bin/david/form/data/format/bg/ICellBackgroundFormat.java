// Stand-in for com.bin.david.form.data.format.bg.ICellBackgroundFormat, written from the app's callers.
package com.bin.david.form.data.format.bg;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public interface ICellBackgroundFormat<T> {
	/** Paints the background of the content cell in rect. */
	void drawBackground(Canvas canvas, Rect rect, T cellInfo, Paint paint);

	/** The text colour of the cell; 0 keeps the default. */
	int getTextColor(T cellInfo);
}
