// Stand-in for the Baidu map SDK's MapStatusUpdate: a camera change that BaiduMap applies to its status.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdate {
	LatLng target;
	float zoom = -1;
	LatLngBounds bounds;
	int width, height;

	MapStatus applyTo(MapStatus current) {
		LatLng newTarget = target != null ? target : current.target;
		float newZoom = zoom >= 0 ? zoom : current.zoom;
		if (bounds != null) {
			// the largest zoom at which the box fits in width x height pixels
			newTarget = new LatLng((bounds.northeast.latitude + bounds.southwest.latitude) / 2,
					(bounds.northeast.longitude + bounds.southwest.longitude) / 2);
			double spanX = Projection.worldX(bounds.northeast.longitude, 0) - Projection.worldX(bounds.southwest.longitude, 0);
			double spanY = Projection.worldY(bounds.southwest.latitude, 0) - Projection.worldY(bounds.northeast.latitude, 0);
			double zx = spanX > 0 && width > 0 ? Math.log(width / spanX) / Math.log(2) : BaiduMap.MAX_ZOOM;
			double zy = spanY > 0 && height > 0 ? Math.log(height / spanY) / Math.log(2) : BaiduMap.MAX_ZOOM;
			newZoom = (float) Math.min(zx, zy);
		}
		return new MapStatus(newTarget, Math.max(BaiduMap.MIN_ZOOM, Math.min(BaiduMap.MAX_ZOOM, newZoom)));
	}
}
