/*
 * Callback for clicks and long clicks on a list item at a position.
 */
package com.miterex.dms.ui.widget;

import android.view.View;

public interface OnRecyclerViewItemClickListener {
    public void onItemClick(View view, int pos);
    public void onItemLongClick(View view, int pos);
}
