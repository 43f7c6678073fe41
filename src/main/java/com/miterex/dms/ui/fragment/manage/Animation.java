/*
 * Supplies the default four-entry animator array, alternating platform fade-in and fade-out, for
 * opening pages without explicit animations.
 */
package com.miterex.dms.ui.fragment.manage;

public class Animation {

	public static int[] animat = new int[] { android.R.animator.fade_in,
			android.R.animator.fade_out, android.R.animator.fade_in, android.R.animator.fade_out };

}
