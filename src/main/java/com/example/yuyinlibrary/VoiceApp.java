/*
 * Registers the iFlytek speech utility with an app id once, when the application process starts.
 */
package com.example.yuyinlibrary;

import android.app.Application;

import com.iflytek.cloud.SpeechUtility;

public class VoiceApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        SpeechUtility.createUtility(getApplicationContext(), "appid=YOUR_APPID");

    }
}
