// Stand-in for com.bigkoo.pickerview.builder.TimePickerBuilder (Android-PickerView), written from the app's callers.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

public class TimePickerBuilder {
	private final Context context;
	private final OnTimeSelectListener listener;
	private boolean[] type = {true, true, true, false, false, false};
	private boolean dialog;

	public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
		this.context = context;
		this.listener = listener;
	}

	/** Which columns show: year, month, day, hour, minute, second. */
	public TimePickerBuilder setType(boolean[] type) {
		this.type = type;
		return this;
	}

	/** true: a centred dialog; false: a sheet at the bottom of the screen. */
	public TimePickerBuilder isDialog(boolean isDialog) {
		this.dialog = isDialog;
		return this;
	}

	public TimePickerView build() {
		return new TimePickerView(context, listener, type, dialog);
	}
}
