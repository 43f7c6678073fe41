// Stand-in for com.bigkoo.pickerview.view.TimePickerView (Android-PickerView), written from the app's callers:
// a dialog built in code with one NumberPicker per shown column (year, month, day, hour, minute, second);
// "确定" hands the chosen date to the OnTimeSelectListener. The top bar gets the id named "rv_topbar"
// when the app defines one, since callers pad it by that id.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;
import java.util.Locale;

public class TimePickerView {
	private static final String[] LABELS = {"年", "月", "日", "时", "分", "秒"};
	private static final int[] MIN = {1900, 1, 1, 0, 0, 0};
	private static final int[] MAX = {2100, 12, 31, 23, 59, 59};

	private final Dialog dialog;
	private final View root;
	private final NumberPicker[] pickers = new NumberPicker[6];

	public TimePickerView(Context context, final OnTimeSelectListener listener, boolean[] type, boolean isDialog) {
		float dp = context.getResources().getDisplayMetrics().density;
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(Color.WHITE);

		RelativeLayout bar = new RelativeLayout(context);
		int barId = context.getResources().getIdentifier("rv_topbar", "id", context.getPackageName());
		if (barId != 0) {
			bar.setId(barId);
		}
		bar.setBackgroundColor(0xFFF5F5F5);
		TextView cancel = barButton(context, "取消", dp);
		final TextView confirm = barButton(context, "确定", dp);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		bar.addView(cancel, lp);
		lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		bar.addView(confirm, lp);
		content.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout wheels = new LinearLayout(context);
		wheels.setGravity(Gravity.CENTER);
		for (int i = 0; i < pickers.length; i++) {
			NumberPicker p = new NumberPicker(context);
			p.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			p.setMinValue(MIN[i]);
			p.setMaxValue(MAX[i]);
			// 显示值带单位（年、月…），按 value - min 取
			String[] names = new String[MAX[i] - MIN[i] + 1];
			for (int v = MIN[i]; v <= MAX[i]; v++) {
				names[v - MIN[i]] = String.format(Locale.US, i == 0 ? "%d%s" : "%02d%s", v, LABELS[i]);
			}
			p.setDisplayedValues(names);
			if (i < 2) {
				// 年、月变化时日的上限跟着变
				p.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
					@Override
					public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
						fixDayMax();
					}
				});
			}
			p.setVisibility(type != null && i < type.length && type[i] ? View.VISIBLE : View.GONE);
			pickers[i] = p;
			wheels.addView(p, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		content.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		root = content;
		setDate(Calendar.getInstance());

		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(content);
		dialog.setCanceledOnTouchOutside(true);
		if (!isDialog && dialog.getWindow() != null) {
			dialog.getWindow().setGravity(Gravity.BOTTOM);
			dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar c = Calendar.getInstance();
				c.clear();
				c.set(pickers[0].getValue(), pickers[1].getValue() - 1, 1,
						pickers[3].getValue(), pickers[4].getValue(), pickers[5].getValue());
				c.set(Calendar.DAY_OF_MONTH, Math.min(pickers[2].getValue(), c.getActualMaximum(Calendar.DAY_OF_MONTH)));
				dialog.dismiss();
				if (listener != null) {
					listener.onTimeSelect(c.getTime(), confirm);
				}
			}
		});
	}

	private static TextView barButton(Context context, String text, float dp) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextSize(16);
		tv.setTextColor(0xFF057DFF);
		tv.setPadding((int) (16 * dp), (int) (12 * dp), (int) (16 * dp), (int) (12 * dp));
		return tv;
	}

	private void fixDayMax() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(pickers[0].getValue(), pickers[1].getValue() - 1, 1);
		pickers[2].setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	/** The date the columns open on; null means now. */
	public void setDate(Calendar date) {
		Calendar c = date != null ? date : Calendar.getInstance();
		pickers[0].setValue(c.get(Calendar.YEAR));
		pickers[1].setValue(c.get(Calendar.MONTH) + 1);
		fixDayMax();
		pickers[2].setValue(c.get(Calendar.DAY_OF_MONTH));
		pickers[3].setValue(c.get(Calendar.HOUR_OF_DAY));
		pickers[4].setValue(c.get(Calendar.MINUTE));
		pickers[5].setValue(c.get(Calendar.SECOND));
	}

	public View findViewById(int id) {
		return root.findViewById(id);
	}

	public void show() {
		dialog.show();
	}
}
