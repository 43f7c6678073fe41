// Stand-in for the iFlytek speech SDK's SpeechSynthesizer. It makes no sound: startSpeaking reports, on
// the main thread, the start, the whole text buffered and spoken, and completion without error.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<String, String> params = new HashMap<>();

	public static SpeechSynthesizer createSynthesizer(Context context, final InitListener initListener) {
		final SpeechSynthesizer synthesizer = new SpeechSynthesizer();
		if (initListener != null) {
			synthesizer.handler.post(new Runnable() {
				@Override
				public void run() {
					initListener.onInit(0);
				}
			});
		}
		return synthesizer;
	}

	public boolean setParameter(String key, String value) {
		params.put(key, value);
		return true;
	}

	public int startSpeaking(final String text, final SynthesizerListener listener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				int end = text == null ? 0 : text.length();
				listener.onSpeakBegin();
				listener.onBufferProgress(100, 0, end, null);
				listener.onSpeakProgress(100, 0, end);
				listener.onCompleted(null);
			}
		});
		return 0;
	}
}
