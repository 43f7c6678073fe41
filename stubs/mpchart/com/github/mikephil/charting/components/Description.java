// Stand-in for com.github.mikephil.charting.components.Description (MPAndroidChart), written from the app's
// callers: the description label of a chart. The callers give it no text, so the charts draw none.
package com.github.mikephil.charting.components;

public class Description {
	private boolean enabled = true;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
