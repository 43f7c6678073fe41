// Stand-in for the iFlytek speech SDK's RecognizerResult: the dictation result as the service's JSON
// ({"sn":1,"ls":true,"ws":[{"cw":[{"w":"<text>"}]}]}).
package com.iflytek.cloud;

public class RecognizerResult {
	private final String json;

	RecognizerResult(String json) {
		this.json = json;
	}

	public String getResultString() {
		return json;
	}

	@Override
	public String toString() {
		return json;
	}
}
