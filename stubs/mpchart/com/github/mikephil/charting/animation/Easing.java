// Stand-in for com.github.mikephil.charting.animation.Easing (MPAndroidChart), written from the app's callers:
// the easing curves an animation may follow.
package com.github.mikephil.charting.animation;

public class Easing {
	public enum EasingOption {
		/** Speeds up through the first half and slows down through the second. */
		EaseInOutQuad
	}
}
