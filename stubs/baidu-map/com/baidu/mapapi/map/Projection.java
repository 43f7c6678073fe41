// Stand-in for the Baidu map SDK's Projection: converts between coordinates and pixels of one map view
// (a Web-Mercator plane of 256 << zoom pixels, centred on the map status target).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
	private final BaiduMap map;

	Projection(BaiduMap map) {
		this.map = map;
	}

	static double worldX(double longitude, float zoom) {
		return (longitude + 180) / 360 * 256 * Math.pow(2, zoom);
	}

	static double worldY(double latitude, float zoom) {
		double s = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latitude))));
		return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * 256 * Math.pow(2, zoom);
	}

	public Point toScreenLocation(LatLng p) {
		MapStatus st = map.status;
		double x = worldX(p.longitude, st.zoom) - worldX(st.target.longitude, st.zoom) + map.view.getWidth() / 2.0;
		double y = worldY(p.latitude, st.zoom) - worldY(st.target.latitude, st.zoom) + map.view.getHeight() / 2.0;
		return new Point((int) Math.round(x), (int) Math.round(y));
	}

	LatLng fromScreenLocation(Point p) {
		MapStatus st = map.status;
		double size = 256 * Math.pow(2, st.zoom);
		double wx = worldX(st.target.longitude, st.zoom) + p.x - map.view.getWidth() / 2.0;
		double wy = worldY(st.target.latitude, st.zoom) + p.y - map.view.getHeight() / 2.0;
		double lng = wx / size * 360 - 180;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / size))));
		return new LatLng(lat, lng);
	}
}
