// Stand-in for the iFlytek speech SDK's InitListener: told (code 0) when a recognizer or synthesizer is ready.
package com.iflytek.cloud;

public interface InitListener {
	void onInit(int code);
}
