package com.miterex.dms.ui.widget.alertview;

/** Called with the AlertView or MenuDialog once it has been dismissed. */
public interface OnDismissListener {
    void onDismiss(Object o);
}
