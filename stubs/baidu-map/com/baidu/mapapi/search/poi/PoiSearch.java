// Stand-in for the Baidu map SDK's place search. It has no place database of its own: it searches the
// places a test or try hands to setPlaces (name or address containing the keyword, within the radius
// of the centre) and answers on the main thread, one page at a time.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
	private static final List<PoiInfo> places = new ArrayList<>();
	private OnGetPoiSearchResultListener listener;

	/** The places the stand-in can find. */
	public static void setPlaces(List<PoiInfo> known) {
		places.clear();
		if (known != null) {
			places.addAll(known);
		}
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public boolean searchNearby(PoiNearbySearchOption option) {
		String keyword = option.keyword == null ? "" : option.keyword;
		List<PoiInfo> found = new ArrayList<>();
		for (PoiInfo p : places) {
			boolean named = (p.name != null && p.name.contains(keyword)) || (p.address != null && p.address.contains(keyword));
			if (named && p.location != null && option.location != null
					&& distance(option.location.latitude, option.location.longitude, p.location.latitude, p.location.longitude) <= option.radius) {
				found.add(p);
			}
		}
		int from = Math.min(found.size(), option.pageNum * option.pageCapacity);
		int to = Math.min(found.size(), from + option.pageCapacity);
		final PoiResult result = new PoiResult(new ArrayList<>(found.subList(from, to)));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}

	/** Great-circle distance in metres. */
	private static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
