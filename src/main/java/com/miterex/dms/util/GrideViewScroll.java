/*
 * A GridView that measures itself tall enough for all its rows, so inside a scrolling parent it
 * shows every row instead of a clipped part.
 */
package com.miterex.dms.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

//GridView滚动解决
public class GrideViewScroll extends GridView {

    public GrideViewScroll(final Context context) {
        super(context);

    }

    public GrideViewScroll(final Context context, final AttributeSet attrs) {
        super(context, attrs);

    }

    public GrideViewScroll(final Context context, final AttributeSet attrs,
                           final int defStyle) {
        super(context, attrs, defStyle);

    }

    @Override
    protected void onMeasure(final int widthMeasureSpec,
                             final int heightMeasureSpec) {
        // AT_MOST with a huge size lets the grid take its full content height; the value is
        // shifted right by two because a MeasureSpec keeps its mode in the top two bits.
        final int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);

    }
}
