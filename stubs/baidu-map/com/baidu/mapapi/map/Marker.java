// Stand-in for the Baidu map SDK's Marker: an icon at a position (its anchor point sits on it).
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
	LatLng position;
	BitmapDescriptor icon;
	float anchorX = 0.5f, anchorY = 1f;

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
		if (map != null) {
			map.view.invalidate();
		}
	}

	public int getZIndex() {
		return zIndex;
	}

	Rect bounds(Projection projection) {
		Point p = projection.toScreenLocation(position);
		int w = icon != null ? icon.getBitmap().getWidth() : 0;
		int h = icon != null ? icon.getBitmap().getHeight() : 0;
		int left = Math.round(p.x - w * anchorX), top = Math.round(p.y - h * anchorY);
		return new Rect(left, top, left + w, top + h);
	}

	@Override
	void draw(Canvas canvas, Projection projection) {
		if (position != null && icon != null && !icon.getBitmap().isRecycled()) {
			Rect r = bounds(projection);
			canvas.drawBitmap(icon.getBitmap(), r.left, r.top, null);
		}
	}
}
