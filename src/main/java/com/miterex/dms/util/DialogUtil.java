/*
 * Shows toasts from any thread with a custom display time, and builds a confirmation dialog from a
 * layout. showToast and showToast2 create the toast directly and, if that throws, post the same
 * work to the main thread. showMyToast uses one Timer to show the toast at once and then every
 * 3000 ms, and a second Timer to cancel both after cnt ms. showAlertDialog inflates
 * shrew_exit_dialog, shows it, then sets the button texts and listeners.
 */
package com.miterex.dms.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.miterex.dms.R;
import com.miterex.framework.core.WSApplication;

import java.util.Timer;
import java.util.TimerTask;

public class DialogUtil {

    public static void showToast(String message) {

        try {
            Toast toast = Toast.makeText(WSApplication.context, message, Toast.LENGTH_LONG);
            // At 1500 ms the cancel fires before the first 3000 ms repeat, so the toast shows once
            // and is cut shorter than LENGTH_LONG.
            showMyToast(toast, 1500);

        } catch (Exception e) {
            // A thread without a looper can't make a toast: the main looper makes it.
            new Handler(Looper.getMainLooper()).post(() -> {
            Toast toast = Toast.makeText(WSApplication.context, message, Toast.LENGTH_LONG);
            showMyToast(toast, 1500);
            });
        }

    }

    /**
     * Same steps and timing as showToast.
     */
    public static void showToast2(String message) {

        try {
            Toast toast = Toast.makeText(WSApplication.context, message, Toast.LENGTH_LONG);
            showMyToast(toast, 1500);

        } catch (Exception e) {
            // A thread without a looper can't make a toast: the main looper makes it.
            new Handler(Looper.getMainLooper()).post(() -> {
            Toast toast = Toast.makeText(WSApplication.context, message, Toast.LENGTH_LONG);
            showMyToast(toast, 1500);
            });
        }

    }

    /**
     * @param toast    toast对象
     * @param cnt      显示时间
     */
    public static void showMyToast(final Toast toast, final int cnt) {
        final Timer timer = new Timer();
        // TimerTask runs on the Timer's background thread. With cnt of 7000, show runs at 0, 3000
        // and 6000 ms before the cancel at 7000.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                toast.show();
            }
        }, 0, 3000);

        // This one-shot timer also cancels the repeating timer, which ends its thread; without it
        // the toast would reappear every 3 s.
        new Timer().schedule(new TimerTask() {
            public void run() {
                toast.cancel();
                timer.cancel();
            }
        }, cnt);
    }

    /**
     * dms用 弹出框
     */
    public static void showAlertDialog(Context context, Class<?> cls,String title, String content, String okText, String cancelText) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = View.inflate(context, R.layout.shrew_exit_dialog, null);
        builder.setView(view);
        //设置点击外部可以消失
        builder.setCancelable(true);

        final AlertDialog dialog = builder.create();
        // Showing before wiring the buttons works because the lookups below search the inflated
        // view, which already holds them.
        dialog.show();
        //btn1
        TextView cancelTv = (TextView) view.findViewById(R.id.btn_cancel);
        cancelTv.setText(cancelText);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same result as a back press or outside tap, which setCancelable(true) allows.
                dialog.cancel();
            }
        });

        //btn2
        TextView okTv = (TextView) view.findViewById(R.id.btn_ok);
        okTv.setText(okText);
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
}
