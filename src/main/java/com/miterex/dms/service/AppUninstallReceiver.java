/*
 * Broadcast receiver that ignores the intent's action and extras and only writes a fixed
 * info-level log entry.
 */
package com.miterex.dms.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 接收广播后仅记录日志
 */
public class AppUninstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("ok", "接收指令");
    }
}
