// Stand-in for com.bigkoo.pickerview.listener.OnOptionsSelectListener (Android-PickerView), written from the app's callers.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
	/** Called on confirm with the chosen index; the callers use one level, so options2 and options3 are 0. */
	void onOptionsSelect(int options1, int options2, int options3, View v);
}
