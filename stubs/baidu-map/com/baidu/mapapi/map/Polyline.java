// Stand-in for the Baidu map SDK's Polyline: a line through points, drawn in its colour and width.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class Polyline extends Overlay {
	List<LatLng> points;
	int color;
	int width;
	boolean dotted;

	@Override
	void draw(Canvas canvas, Projection projection) {
		if (points == null || points.size() < 2) {
			return;
		}
		Path path = new Path();
		for (int i = 0; i < points.size(); i++) {
			Point p = projection.toScreenLocation(points.get(i));
			if (i == 0) {
				path.moveTo(p.x, p.y);
			} else {
				path.lineTo(p.x, p.y);
			}
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(color);
		paint.setStrokeWidth(width);
		if (dotted) {
			paint.setPathEffect(new DashPathEffect(new float[] { width * 2, width * 2 }, 0));
		}
		canvas.drawPath(path, paint);
	}
}
