// Stand-in for com.youth.banner.listener.OnBannerListener (banner 1.4.x), written from the app's callers.
package com.youth.banner.listener;

public interface OnBannerListener {
	/** position is the index of the tapped image in the list given to Banner.setImages. */
	void OnBannerClick(int position);
}
