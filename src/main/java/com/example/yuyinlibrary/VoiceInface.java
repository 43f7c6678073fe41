/*
 * Callback through which VoiceListener hands each recognized text string to its caller.
 */
package com.example.yuyinlibrary;

public interface VoiceInface {
    public void getValue(String str);
}
