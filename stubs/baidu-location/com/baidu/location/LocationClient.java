// Stand-in for the Baidu location SDK's LocationClient. On start, and then every scan span, it hands its
// listeners (on the main thread) the position a test or try set with setLocation, else Android's own
// last known position (GPS or network, the newer; coordinates as Android gives them), else a report
// without a fix (type 62, 0/0). It computes no address: only one given to setLocation is passed on.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {
	private static Double setLatitude, setLongitude;
	private static String setAddress;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = currentLocation();
			for (BDLocationListener l : new ArrayList<>(listeners)) {
				l.onReceiveLocation(location);
			}
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	/** The position every client reports from now on (bd09ll degrees); address may be null. */
	public static void setLocation(double latitude, double longitude, String address) {
		setLatitude = latitude;
		setLongitude = longitude;
		setAddress = address;
	}

	/** Back to Android's last known position. */
	public static void clearLocation() {
		setLatitude = null;
		setLongitude = null;
		setAddress = null;
	}

	public LocationClient(Context context) {
		this.context = context;
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void start() {
		if (!started) {
			started = true;
			handler.post(report);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}

	public void restart() {
		stop();
		start();
	}

	public boolean isStarted() {
		return started;
	}

	private BDLocation currentLocation() {
		BDLocation b = new BDLocation();
		b.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
		if (setLatitude != null) {
			b.setLatitude(setLatitude);
			b.setLongitude(setLongitude);
			b.locType = BDLocation.TypeGpsLocation;
			if (option.isNeedAddress || "all".equals(option.addrType)) {
				b.addrStr = setAddress;
			}
			return b;
		}
		Location last = lastKnown();
		if (last != null) {
			b.setLatitude(last.getLatitude());
			b.setLongitude(last.getLongitude());
			b.locType = LocationManager.GPS_PROVIDER.equals(last.getProvider()) ? BDLocation.TypeGpsLocation
					: BDLocation.TypeNetWorkLocation;
			b.radius = last.getAccuracy();
			b.speed = last.getSpeed() * 3.6f;
			return b;
		}
		b.locType = 62; // no fix
		return b;
	}

	private Location lastKnown() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) {
			return null;
		}
		Location best = null;
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			try {
				Location l = lm.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			} catch (SecurityException | IllegalArgumentException e) {
				// no permission or no such provider
			}
		}
		return best;
	}
}
