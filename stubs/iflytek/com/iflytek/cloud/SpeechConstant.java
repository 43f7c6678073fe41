// Stand-in for the iFlytek speech SDK's SpeechConstant: parameter names.
package com.iflytek.cloud;

public class SpeechConstant {
	public static final String APPID = "appid";
}
