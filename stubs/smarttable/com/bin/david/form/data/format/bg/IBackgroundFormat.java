// Stand-in for com.bin.david.form.data.format.bg.IBackgroundFormat, written from the app's callers.
package com.bin.david.form.data.format.bg;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public interface IBackgroundFormat {
	/** Paints the background of rect (a column header cell). */
	void drawBackground(Canvas canvas, Rect rect, Paint paint);
}
