/*
 * Counts down over a set total time and, at each interval, writes the whole seconds left into the
 * given TextView; nothing is done when the count finishes.
 */
package com.miterex.dms.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 自定义类，继承CountDownTimer类
 */
public class TimeCountUtil extends CountDownTimer {
    private TextView mTextView;
    //参数 第一个参数表示总时间，第二个参数表示间隔时间。
    //每隔一个间隔时间都会回调一次方法onTick.
    public TimeCountUtil(TextView textView, long millisInFuture, long
            countDownInterval) {
        super(millisInFuture, countDownInterval);
        mTextView = textView;
    }


    @Override
    public void onTick(long millisUntilFinished) {

        // Integer division drops the fraction, so 59500 ms remaining shows as "59".
        mTextView.setText(millisUntilFinished / 1000 + "");

    }

    @Override
    public void onFinish() {

    }



}
