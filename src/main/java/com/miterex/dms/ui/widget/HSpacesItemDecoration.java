/*
 * Adds a fixed gap below every RecyclerView item, 1 pixel unless another value is passed to the
 * constructor.
 */
package com.miterex.dms.ui.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 横向间隔
 */


public class HSpacesItemDecoration extends RecyclerView.ItemDecoration {
    private int mSpace = 1;

    //分割线
    public HSpacesItemDecoration() {
    }

    public HSpacesItemDecoration(int space) {
        this.mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Adds to any existing bottom offset, so a space of 10 gives every item, including the
        // last, 10px below it.
        outRect.bottom += mSpace;
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top += 0;
        }
    }
}
