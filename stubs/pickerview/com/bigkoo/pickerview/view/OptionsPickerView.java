// Stand-in for com.bigkoo.pickerview.view.OptionsPickerView (Android-PickerView), written from the app's callers:
// a dialog built in code with one NumberPicker over the items' toString(); "确定" hands the chosen index to the
// OnOptionsSelectListener. The top bar gets the id named "rv_topbar" when the app defines one.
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

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

public class OptionsPickerView<T> {
	private final Dialog dialog;
	private final View root;
	private final NumberPicker picker;
	private List<T> items;

	public OptionsPickerView(Context context, final OnOptionsSelectListener listener) {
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

		picker = new NumberPicker(context);
		picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		picker.setWrapSelectorWheel(false);
		LinearLayout.LayoutParams plp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		plp.gravity = Gravity.CENTER_HORIZONTAL;
		content.addView(picker, plp);
		root = content;

		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(content);
		dialog.setCanceledOnTouchOutside(true);
		if (dialog.getWindow() != null) {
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
				dialog.dismiss();
				if (listener != null && items != null && !items.isEmpty()) {
					listener.onOptionsSelect(picker.getValue(), 0, 0, confirm);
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

	/** The items to choose from, shown by toString(); the first is selected. */
	public void setPicker(List<T> items) {
		this.items = items;
		picker.setDisplayedValues(null);
		picker.setMinValue(0);
		if (items == null || items.isEmpty()) {
			picker.setMaxValue(0);
			return;
		}
		String[] names = new String[items.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = String.valueOf(items.get(i));
		}
		picker.setMaxValue(names.length - 1);
		picker.setDisplayedValues(names);
		picker.setValue(0);
	}

	public View findViewById(int id) {
		return root.findViewById(id);
	}

	public void show() {
		dialog.show();
	}
}
