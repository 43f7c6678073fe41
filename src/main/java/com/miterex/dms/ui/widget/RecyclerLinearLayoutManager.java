package com.miterex.dms.ui.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

/**
 * LinearLayoutManager for the app's lists. The lists' data are often cleared and refilled while a
 * layout pass is pending; the RecyclerView then throws "Inconsistency detected" from
 * onLayoutChildren. That pass is dropped here instead of crashing: the next notify lays out again.
 */
public class RecyclerLinearLayoutManager extends LinearLayoutManager {

    public RecyclerLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e("RecyclerLinearLayout", "onLayoutChildren", e);
        }
    }
}
