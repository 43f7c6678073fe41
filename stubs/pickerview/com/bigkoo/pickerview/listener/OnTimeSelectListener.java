// Stand-in for com.bigkoo.pickerview.listener.OnTimeSelectListener (Android-PickerView), written from the app's callers.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
	/** Called on confirm with the chosen date; v is the confirm button. */
	void onTimeSelect(Date date, View v);
}
