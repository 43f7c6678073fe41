// Stand-in for the iFlytek speech SDK's SpeechRecognizer. It hears nothing: startListening reports the
// beginning of speech, and stopListening reports the end and then hands over, as the final result, the
// text a test or try set with setResultText - or error 10118 (no speech) when none is set.
// Callbacks run on the main thread.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
	private static String resultText;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<String, String> params = new HashMap<>();
	private RecognizerListener listener;

	/** The text every recognizer "hears" from now on; null for silence. */
	public static void setResultText(String text) {
		resultText = text;
	}

	public static SpeechRecognizer createRecognizer(Context context, final InitListener initListener) {
		final SpeechRecognizer recognizer = new SpeechRecognizer();
		if (initListener != null) {
			recognizer.handler.post(new Runnable() {
				@Override
				public void run() {
					initListener.onInit(0);
				}
			});
		}
		return recognizer;
	}

	public boolean setParameter(String key, String value) {
		params.put(key, value);
		return true;
	}

	public int startListening(RecognizerListener l) {
		listener = l;
		final RecognizerListener current = l;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener == current) {
					current.onBeginOfSpeech();
				}
			}
		});
		return 0;
	}

	public void stopListening() {
		final RecognizerListener current = listener;
		if (current == null) {
			return;
		}
		listener = null;
		final String text = resultText;
		handler.post(new Runnable() {
			@Override
			public void run() {
				current.onEndOfSpeech();
				if (text == null) {
					current.onError(new SpeechError(10118, "您好像没有说话哦"));
					return;
				}
				try {
					JSONObject word = new JSONObject().put("w", text);
					JSONObject ws = new JSONObject().put("cw", new JSONArray().put(word));
					JSONObject json = new JSONObject().put("sn", 1).put("ls", true).put("ws", new JSONArray().put(ws));
					current.onResult(new RecognizerResult(json.toString()), true);
				} catch (JSONException e) {
					current.onError(new SpeechError(10118, e.getMessage()));
				}
			}
		});
	}
}
