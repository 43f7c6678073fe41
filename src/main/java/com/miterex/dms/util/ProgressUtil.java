/*
 * Manages one KProgressHUD spinner held in a static field, so all instances act on the same
 * current HUD. create either reuses a HUD that is still showing or replaces one that is not, and
 * records it in own. setText, show, isShow and dismiss all work on the static hud, so create must
 * run first or hud may be null. dismissAll clears it without needing an instance.
 */
package com.miterex.dms.util;

import android.app.Activity;
import android.content.Context;

import com.kaopiz.kprogresshud.KProgressHUD;

public class ProgressUtil {

    /**
     * Shared by every instance; it is null after any dismiss or dismissAll.
     */
    public static KProgressHUD hud = null;
    private Context context;
    /**
     * The HUD current when this instance was created; dismiss compares it to hud once the Activity
     * is destroyed.
     */
    private KProgressHUD own;

    public static ProgressUtil create(Context context) {
        ProgressUtil progressUtil = new ProgressUtil();
        progressUtil.context = context;
        progressUtil.createKProgressHUD();
        return progressUtil;
    }

    public static ProgressUtil create(Context context, boolean isCancellable) {
        ProgressUtil progressUtil = new ProgressUtil();
        progressUtil.context = context;
        progressUtil.createKProgressHUD(isCancellable);
        return progressUtil;
    }

    public ProgressUtil setText(String text) {
        hud.setLabel(text);
        return this;
    }


    private void createKProgressHUD() {
        createKProgressHUD(true);
    }

    private void createKProgressHUD(boolean isCancellable) {
        // A tracked HUD that is no longer visible is dropped, so a new one is built on this
        // context.
        if (hud != null && !hud.isShowing()) {
            hud.dismiss();
            hud = null;
        }
        // A HUD that is already showing is reused, keeping its original context and cancellable
        // setting.
        if (hud == null) {
            hud = KProgressHUD.create(context)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setCancellable(isCancellable)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f)
                    .show();
        }
        own = hud;
    }

    public void show() {
        hud.show();
    }

    public void dismiss() {
        // context must be an Activity or the cast throws. Once it is destroyed, the HUD this
        // instance showed is only released, not dismissed.
        if (!((Activity)context).isDestroyed()) {
            if (hud != null) {
                if (hud.isShowing()) {
                    hud.dismiss();
                }
                hud = null;
            }
        } else if (hud == own) {
            hud = null;
        }
    }

    public boolean isShow() {
        return hud != null && hud.isShowing();
    }

    public static void dismissAll() {
        try {
            // The HUD is logged before any dismiss, to standard output.
            System.out.println("dismissAll=" + hud);
            if (hud != null) {
                if (hud.isShowing()) {
                    hud.dismiss();
                }
                hud = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
