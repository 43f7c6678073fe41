// Stand-in for the Baidu navigation SDK's manager. It has no routing engine: init reports success to its
// listener, and launchNavigator tells the listener to open the guide screen (which gets the stops from the
// app itself), or reports a failed plan when fewer than two stops are given.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class BaiduNaviManager {
	private static final BaiduNaviManager instance = new BaiduNaviManager();
	private static boolean inited;

	public interface NaviInitListener {
		void onAuthResult(int status, String msg);

		void initStart();

		void initSuccess();

		void initFailed();
	}

	public interface RoutePlanListener {
		void onJumpToNavigator();

		void onRoutePlanFailed();
	}

	public interface TTSPlayStateListener {
		void playStart();

		void playEnd();
	}

	public static BaiduNaviManager getInstance() {
		return instance;
	}

	public static boolean isNaviInited() {
		return inited;
	}

	/** ttsCallback is an outside speech player (the app passes none); ttsHandler and ttsListener are kept unused: the stand-in speaks no guidance. */
	public void init(Activity activity, String sdcardPath, String appFolderName, final NaviInitListener listener,
			Object ttsCallback, Handler ttsHandler, TTSPlayStateListener ttsListener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.initStart();
				listener.onAuthResult(0, "");
				inited = true;
				listener.initSuccess();
			}
		});
	}

	public boolean launchNavigator(Activity activity, List<BNRoutePlanNode> nodes, int preference, boolean isGPSNav,
			final RoutePlanListener listener) {
		final boolean planned = nodes != null && nodes.size() >= 2;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (planned) {
					listener.onJumpToNavigator();
				} else {
					listener.onRoutePlanFailed();
				}
			}
		});
		return planned;
	}
}
