package com.miterex.gprinter;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The printer preview's list of receipt lines: the same non-scrolling list as the app's
 * MyListView, under the printer package that ViewActivity uses.
 */
public class MyListView extends com.miterex.dms.ui.activity.myapproval.MyListView {

	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
