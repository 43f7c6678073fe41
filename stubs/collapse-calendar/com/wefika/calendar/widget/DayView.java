// Stand-in for com.wefika.calendar.widget.DayView (collapse calendar), written from the app's callers: the cell
// of one day. setState marks the day with a drawable and a text colour, which stay over the selection look.
package com.wefika.calendar.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;

public class DayView extends TextView {
	private final GradientDrawable selectedBg = new GradientDrawable();
	private final int normalColor;
	private int state;
	private Drawable stateBg;
	private int stateColor;

	public DayView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setTextSize(14);
		selectedBg.setShape(GradientDrawable.OVAL);
		selectedBg.setColor(0xFF3F9CF0);
		normalColor = getCurrentTextColor();
		refresh();
	}

	/** state 0 clears the mark; any other state shows background and textColor (a colour, -1 is white). */
	public void setState(int state, Drawable background, int textColor) {
		this.state = state;
		this.stateBg = background;
		this.stateColor = textColor;
		refresh();
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		refresh();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		refresh();
	}

	private void refresh() {
		if (selectedBg == null) {
			return; // not built yet (TextView constructor)
		}
		if (state != 0) {
			setBackground(stateBg);
			setTextColor(stateColor);
		} else if (isSelected()) {
			setBackground(selectedBg);
			setTextColor(Color.WHITE);
		} else {
			setBackground(null);
			setTextColor(isEnabled() ? normalColor : Color.LTGRAY);
		}
		setTypeface(null, isSelected() ? Typeface.BOLD : Typeface.NORMAL);
	}
}
