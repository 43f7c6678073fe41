/*
 * Speaks text aloud through the iFlytek speech synthesizer held by one shared AudioUtils instance.
 * playStr is the one-call path: it gets the instance, builds a synthesizer with a fixed voice,
 * pitch and volume in init, then passes the text to speakText. Callers that use the instance
 * directly must call init before speakText, because speakText uses the synthesizer that init
 * creates.
 */
package com.example.yuyinlibrary;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

public class AudioUtils {
    private SpeechSynthesizer mySynthesizer;
    private static AudioUtils audioUtils;

    /**
     * Each call creates and configures a new synthesizer, replacing the one from any earlier call,
     * before speaking.
     */
    public static void playStr(Context context, String str){
        AudioUtils.getInstance().init(context);
        AudioUtils.getInstance().speakText(str);
    }

    /**
     * Creates the single instance lazily; the second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static AudioUtils getInstance() {

        if (audioUtils == null) {
            synchronized (AudioUtils.class) {
                if (audioUtils == null) {
                    audioUtils = new AudioUtils();
                }
            }
        }

        return audioUtils;
    }

    /**
     * 初始化监听。
     */
    private InitListener myInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
        }
    };

    public void init(Context context) {
        mySynthesizer = SpeechSynthesizer.createSynthesizer(context, myInitListener);

        mySynthesizer.setParameter("voice_name","xiaoyan");// 设置发音人
        mySynthesizer.setParameter("pitch","50");// 设置音调
        mySynthesizer.setParameter("volume","50");// 设置音量
    }

    public void speakText(String text) {
        // Every progress, event and completion callback is empty, so callers get no signal when
        // speech ends or fails.
        mySynthesizer.startSpeaking(text, new SynthesizerListener() {

            @Override
            public void onSpeakResumed() {
            }

            @Override
            public void onSpeakProgress(int arg0, int arg1, int arg2) {
            }

            @Override
            public void onSpeakPaused() {
            }

            @Override
            public void onSpeakBegin() {
            }

            @Override
            public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {
            }

            @Override
            public void onCompleted(SpeechError arg0) {
            }

            @Override
            public void onBufferProgress(int arg0, int arg1, int arg2,
                                         String arg3) {
            }
        });
    }

}
