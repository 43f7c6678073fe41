package com.miterex.dms.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.baoyz.swipemenulistview.SwipeMenuListView;

/**
 * Swipe-menu list of the memo, message and account screens. With measureAllFlag set it measures
 * all its rows (for a list inside a ScrollView); left false it scrolls by itself, which the
 * screens that page on scroll (getLastVisiblePosition) need.
 */
public class MySwipeListView extends SwipeMenuListView {

    public boolean measureAllFlag = false;

    public MySwipeListView(Context context) {
        super(context);
    }

    public MySwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (measureAllFlag) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
