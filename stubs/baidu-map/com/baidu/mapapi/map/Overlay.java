// Stand-in for the Baidu map SDK's Overlay: something drawn on a map; remove() takes it off again.
package com.baidu.mapapi.map;

import android.graphics.Canvas;

public abstract class Overlay {
	BaiduMap map;
	int zIndex;

	public void remove() {
		if (map != null) {
			map.removeOverlay(this);
			map = null;
		}
	}

	abstract void draw(Canvas canvas, Projection projection);
}
