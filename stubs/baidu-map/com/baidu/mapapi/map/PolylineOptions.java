// Stand-in for the Baidu map SDK's PolylineOptions: points, colour, width and dash of a line to add.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class PolylineOptions extends OverlayOptions {
	private List<LatLng> points;
	private int color = 0xFF000000;
	private int width = 5;
	private boolean dotted;

	public PolylineOptions width(int width) {
		this.width = width;
		return this;
	}

	public PolylineOptions color(int color) {
		this.color = color;
		return this;
	}

	public PolylineOptions points(List<LatLng> points) {
		this.points = points;
		return this;
	}

	public PolylineOptions dottedLine(boolean dotted) {
		this.dotted = dotted;
		return this;
	}

	@Override
	Overlay createOverlay() {
		Polyline p = new Polyline();
		p.points = points;
		p.color = color;
		p.width = width;
		p.dotted = dotted;
		return p;
	}
}
