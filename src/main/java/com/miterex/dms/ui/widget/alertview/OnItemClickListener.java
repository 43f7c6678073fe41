package com.miterex.dms.ui.widget.alertview;

/** Click on a button of an AlertView or MenuDialog: position -1 is the cancel button. */
public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}
