/*
 * Spaces RecyclerView items horizontally by a gap given in dp, splitting it in half on each side
 * of every inner boundary. The first item gets no left offset and the last gets no right offset.
 */
package com.miterex.dms.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class HorizontalItemDecoration extends RecyclerView.ItemDecoration {

    private int space = 0;

    public HorizontalItemDecoration(int space,Context context) {
        this.space = dip2px(space,context);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        // With a single item, position 0 matches the first branch, so that item still gets a right
        // offset.
        int itemCount = parent.getAdapter().getItemCount();

        if (pos == 0) {
            outRect.left = 0;
            // For example, 10dp at density 2 is 20px, so each boundary receives 10px from each
            // neighbor, 20px in total.
            outRect.right = space / 2;
        } else if (pos == itemCount - 1) {
            outRect.left = space / 2;
            outRect.right = 0;
        } else {
            outRect.left = space / 2;
            outRect.right = space / 2;
        }
    }

    public int dip2px(float dpValue, Context context) { //dp转成像素px
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel for positive values, so 5dp at
        // density 1.5 gives 7.5 + 0.5 = 8.
        return (int) (dpValue * scale + 0.5f);
    }

}
