/*
 * Runs one SOAP 1.1 call on its own thread through ksoap2 and reports the outcome once. run calls
 * CallWebService, which fills result with the response body or a fault string and sets
 * connctResult. The finally block then posts a Message carrying both values to the handler, if one
 * was given. cancel and that block share the object lock and the isFinish flag, so no message is
 * posted after cancel. A caller without a handler polls isFinish and getResult instead.
 */
package com.miterex.framework.net;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;

public class ConnectWebSer extends Thread {

	/** 访问Web service失败 */
	public static final int RESULT_FAILED = 2;
	/** 统一用户标识系统没有该用户声明 */
	public static final int RESULT_NOUSER = 3;
	/** 统一用户标识系统访问超时 */
	public static final int RESULT_TIMEOUT = 4;
	/** 统一用户标识系统访问成功 */
	public static final int RESULT_SUCCESS = 1;
	
	public static final int RESULT_UNCORRECT_TIME = 5;
	
	public static final int RESULT_CHGPWD_ERROR = 9;

	public static final int STATUS_SUCCESSFUL = 1;

	public static final int STATUS_UNSUCCESSFUL = 0;

	public static final int STATUS_PWD_SUCCESS = 1; // 本地文件密码验证成功
	public static final int STATUS_PWD_DBERROR = 2; // 本地文件不存在
	public static final int STATUS_PWD_NOTMATCH = 3; // 本地文件密码验证不成功
	public static final int STATUS_EXCEPTION = 2; // 读取本地数据库异常
	public static final int STATUS_MDM_IMEINOTMATCH = 2; // IMEI号与本地数据库不一致
	public static final int STATUS_MDM_PHONENOTMATCH = 5; // 手机号码与本地数据库不一致
	public static final int STATUS_RESET_PASSWD = 3; // 需要重置密码
	public static final int STATUS_MDM_DISABLED = 4; // 手机被禁止使用
	/**
	 * Both constructors replace url. The namespace is joined with the method name to form the SOAP
	 * action.
	 */
	private String url = "/SFAService/service.asmx";
	private String nameSpace = "http://tempuri.org/";
	private String methodName;
	
	private Object result;

	private HashMap<String, Object> params = null;
	/**
	 * Volatile so that a watching thread sees the flag set by run or cancel without taking the
	 * lock.
	 */
	private volatile boolean isFinish = false;
	private int connctResult = 0;
	private Handler handler;

	public ConnectWebSer(Handler handler, String url,
			HashMap<String, Object> params, String methodName) {
		super();
		this.url = url;
		this.params = params;
		this.handler = handler;
		this.methodName = methodName;
	}

	public ConnectWebSer(String url, HashMap<String, Object> params,
			String methodName) {
		super();
		this.params = params;
		this.url = url;
		this.methodName = methodName;
	}

	@Override
	public void run() {
		try {
			CallWebService();
		} catch (Exception e) {
			e.printStackTrace();
			connctResult = RESULT_FAILED;
		} finally {
			// Checked under the lock, so a concurrent cancel either comes first and suppresses the
			// message, or comes after the message was sent.
			synchronized (this) {
				if (!isFinish) {
					if (handler != null) {
						Message msg = new Message();
						msg.what = connctResult;
						msg.obj = result;
						handler.sendMessage(msg);
					}
					isFinish = true;
				}
			}
		}
	}

	/**
	 * Marks the call finished and resets the code to 0. The request already in flight keeps
	 * running; only its message is suppressed.
	 */
	public synchronized void cancel() {
		isFinish = true;
		connctResult = 0;
	}

	public void CallWebService() throws Exception {
		String SOAP_ACTION = nameSpace + methodName;

		SoapObject request = new SoapObject(nameSpace, methodName);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		// 传递参数
		if (params != null && !params.isEmpty()) {
			// Each map entry becomes a request property, added in the map's iteration order.
			Iterator<Entry<String, Object>> iterator = params.entrySet()
					.iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, Object> entry = iterator.next();
				request.addProperty(entry.getKey().toString(), entry.getValue());
			}

		}
		// 设置参数
		envelope.bodyOut = request;
		AndroidHttpTransport ht = new AndroidHttpTransport(url);
		Log.v("url", url);
		try {
			ht.call(SOAP_ACTION, envelope);
			// A fault still yields a string result, but with RESULT_FAILED. Transport errors
			// propagate to run, which records RESULT_FAILED and leaves result as it was.
			if (envelope.bodyIn instanceof SoapFault) {
				String str = ((SoapFault) envelope.bodyIn).faultstring;
				result = str;

				connctResult = RESULT_FAILED;
				Log.i("============", str);
			} else {
				result = envelope.bodyIn;
				connctResult = RESULT_SUCCESS;
			}
		} catch (Exception e) {
			throw e;
		}
	}

	// 获取返回结果
	public Object getResult() {
		return result;
	}

	public boolean isFinish() {
		return isFinish;
	}

	public static String notToStrByProperty(SoapObject result, String key) {
		return notToStrByProperty(result, key, "");
	}

	public static String notToStrByProperty(SoapObject result, String key,
			String changeValue) {
		// Returns changeValue, or an empty string when changeValue is null, unless the property
		// exists and is not the empty-value text anyType{}. A lookup that throws also gives this
		// default.
		String retStr = "";
		if (changeValue != null)
			retStr = changeValue;
		try {
			if (result.getProperty(key) != null
					&& !"anyType{}".equals(result.getProperty(key).toString()))
				retStr = result.getProperty(key).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retStr;
	}

}
