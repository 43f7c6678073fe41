// Stand-in for the iFlytek speech SDK's SpeechError: an error code and its description.
package com.iflytek.cloud;

public class SpeechError extends Exception {
	private final int errorCode;

	SpeechError(int errorCode, String description) {
		super(description);
		this.errorCode = errorCode;
	}

	public String getPlainDescription(boolean withCode) {
		return withCode ? getMessage() + "(错误码:" + errorCode + ")" : getMessage();
	}

	@Override
	public String toString() {
		return getPlainDescription(true);
	}
}
