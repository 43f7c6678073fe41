/*
 * Sends an HTTP POST with a raw body, adding optional parameters to the URL query string and
 * optional cookies as one Cookie header. It then parses the reply as a JSON object into a
 * DataResult. Timeouts and the default content type come from inherited ConnectManager fields. On
 * failure it prints the error body and rethrows.
 */
package com.miterex.dms.util;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.miterex.framework.net.ConnectManager;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class MyConnectManager extends ConnectManager {

	public static MyConnectManager create() {
		return new MyConnectManager();
	}

	/**
	 * Sends a <code>POST</code> request to the passed URL. Define parameters by
	 * LinkedHashMap.<br>
	 * It returns a {@link DataResult} with values.
	 * 
	 * @return {@link DataResult}
	 */
	public DataResult postByGson(String urlStr,
			LinkedHashMap<String, Object> parameters,
			LinkedHashMap<String, Object> cookies, String contentType,
			String requestBodyStr) throws Exception {

		DataResult dl = new DataResult();
		String cookie = "";
		if (requestBodyStr == null)
			requestBodyStr = "";
		// The body is encoded with the platform default charset, and the Content-Length header
		// below is taken from this byte count, not from the string length.
		byte[] postData = requestBodyStr.getBytes();
		HttpURLConnection conn = null;
		try {
			URL url = urlStrToURI(urlStr);

			// Parameters go into the query string even though the method is POST; for example a=1
			// and b="x y" give ?a=1&b=x+y, since URLEncoder encodes a space as +.
			if (parameters != null && parameters.size() > 0) {
				String temp = url.toString();
				String params = "";
				for (Map.Entry<String, Object> param : parameters.entrySet()) {
					if (params.length() > 0)
						params += "&";
					params += param.getKey() + "="
							+ URLEncoder.encode(param.getValue() + "", "UTF-8");
				}
				url = new URL(temp + "?" + params);
			}
			// Create a new URLConnection object for URL and take control os it
			// is ready for using.
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Language", "en-CA");

			conn.setRequestProperty("Content-Length",
					String.valueOf(postData.length));

			if (contentType != null) {
				// A passed content type is stored on the instance, so later calls on the same
				// object that pass null keep using it.
				this.contentType = contentType;
			}
			conn.setRequestProperty("Content-Type", this.contentType);
			conn.setRequestProperty("Charset", "UTF-8");

			conn.setUseCaches(false);

			conn.setReadTimeout(readTimeout);
			conn.setConnectTimeout(connectionTimeout);

			// Cookies are joined with ';' and no space, for example sid=1;lang=en.
			if (cookies != null && cookies.size() > 0) {
				for (Map.Entry<String, Object> param : cookies.entrySet()) {
					if (cookie.length() > 0)
						cookie += ";";
					cookie += param.getKey() + "="
							+ StrUtil.nullToStr(param.getValue());
				}
				conn.setRequestProperty("Cookie", cookie);
			}

			conn.setDoOutput(true);
			conn.setDoInput(true);

			// Open communications link (network traffic occurs here).
			conn.connect();
			// Send the request body
			OutputStream wr = new DataOutputStream(conn.getOutputStream());
			wr.write(postData);
			wr.flush();
			wr.close();

			// Retrieve the response from the server
			InputStream is = conn.getInputStream();
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader in = new BufferedReader(isr);

			// 获取 session cookie
			ConnectManager.initLoginCookie(dl, conn);

			// 直接转起json对象
			JsonParser jsonpParser = new JsonParser();
			// The reply must be a JSON object; any other JSON makes this cast throw, which then
			// goes through the same catch block as a network failure.
			JsonObject jobj = (JsonObject) jsonpParser.parse(in);
			in.close();

			dl.setDatas(JsonToMapUtil.toMap(jobj));
		} catch (Exception e) {
			// HttpURLConnection throws from getInputStream for error statuses, so this path
			// records the status code and prints the error body before rethrowing; no DataResult
			// is returned then.
			dl.setResult(false);
			if (conn != null) {
				dl.setResponseCode(conn.getResponseCode());
			}
			if (conn != null && conn.getErrorStream() != null) {
				try {
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(conn.getErrorStream(),
									"UTF-8"));
					StringBuffer buffer = new StringBuffer();
					String line = "";
					while ((line = reader.readLine()) != null) {
						buffer.append(line).append("\n");
					}
					reader.close();
					System.out.println("ConnectManager=" + "ResponseCode="
							+ conn.getResponseCode());
					System.out.println("ConnectManager=" + "getContentEncoding="
							+ conn.getContentEncoding());
					System.out.println("ConnectManager=" + "getContentType="
							+ conn.getContentType());
					System.out
							.println("ConnectManager=" + buffer.toString());
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			e.printStackTrace();
			throw e;
		} finally {
			if (conn != null) {
				// Runs on success and on failure alike, so the connection is released even when
				// the exception is rethrown.
				conn.disconnect();
			}
		}
		return dl;
	}
}
