package com.miterex.dms.service.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.miterex.dms.ui.activity.messgae.JpushShowActivity;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送：用户点开通知时打开消息页，带上通知的标题、内容和附加信息。
 */
public class MyJPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Intent show = new Intent(context, JpushShowActivity.class);
            show.putExtra("title", intent.getStringExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE));
            show.putExtra("content", intent.getStringExtra(JPushInterface.EXTRA_ALERT));
            show.putExtra("extras", intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
            // 从广播里打开界面须新建任务栈
            show.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(show);
        }
    }
}
