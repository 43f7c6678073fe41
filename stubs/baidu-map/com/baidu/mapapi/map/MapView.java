// Stand-in for the Baidu map SDK's MapView: a plain FrameLayout that draws its map's overlays (markers,
// lines, the location dot) over a blank background - no map tiles - and hosts the info window.
// A tap goes to the marker under it or to the map click listener; a drag pans the map.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap(this);
	private float downX, downY, lastX, lastY;
	private boolean panning;

	public MapView(Context context) {
		super(context);
		setWillNotDraw(false);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public BaiduMap getMap() {
		return map;
	}

	/** The stand-in shows no scale bar. */
	public void showScaleControl(boolean show) {
	}

	/** The stand-in shows no zoom buttons. */
	public void showZoomControls(boolean show) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		map.clear();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		InfoWindow w = map.infoWindow;
		if (w != null && w.position != null) {
			View v = w.view;
			v.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			Point p = map.getProjection().toScreenLocation(w.position);
			int l = p.x - v.getMeasuredWidth() / 2;
			int b = p.y + w.yOffset;
			v.layout(l, b - v.getMeasuredHeight(), l + v.getMeasuredWidth(), b);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(0xF2, 0xEF, 0xE9));
		Projection projection = map.getProjection();
		for (Overlay o : map.overlays) {
			o.draw(canvas, projection);
		}
		MyLocationData d = map.myLocationData;
		if (map.myLocationEnabled && d != null) {
			Point p = projection.toScreenLocation(new LatLng(d.latitude, d.longitude));
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(0x303F7FFF);
			double metersPerPixel = 156543.03 * Math.cos(Math.toRadians(d.latitude)) / Math.pow(2, map.status.zoom);
			canvas.drawCircle(p.x, p.y, (float) (d.accuracy / metersPerPixel), paint);
			paint.setColor(0xFF3F7FFF);
			canvas.drawCircle(p.x, p.y, 10, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = e.getX();
			downY = lastY = e.getY();
			panning = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (!panning && Math.hypot(e.getX() - downX, e.getY() - downY) > slop) {
				panning = true;
				if (map.statusChangeListener != null) {
					map.statusChangeListener.onMapStatusChangeStart(map.status);
				}
			}
			if (panning) {
				Point center = new Point(Math.round(getWidth() / 2f - (e.getX() - lastX)),
						Math.round(getHeight() / 2f - (e.getY() - lastY)));
				map.status = new MapStatus(map.getProjection().fromScreenLocation(center), map.status.zoom);
				lastX = e.getX();
				lastY = e.getY();
				requestLayout();
				invalidate();
				if (map.statusChangeListener != null) {
					map.statusChangeListener.onMapStatusChange(map.status);
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (panning) {
				panning = false;
				if (map.statusChangeListener != null) {
					map.statusChangeListener.onMapStatusChangeFinish(map.status);
				}
			} else {
				map.tap(Math.round(e.getX()), Math.round(e.getY()));
			}
			return true;
		default:
			return super.onTouchEvent(e);
		}
	}
}
