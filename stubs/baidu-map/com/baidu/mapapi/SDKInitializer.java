// Stand-in for the Baidu map SDK's initializer: keeps the application context that the map stand-ins
// (BitmapDescriptorFactory.fromResource) read resources from.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	private static Context context;

	public static void initialize(Context ctx) {
		context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
	}

	public static Context getContext() {
		return context;
	}
}
