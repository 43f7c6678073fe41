package com.miterex.framework.net;

import android.util.Log;

import com.miterex.framework.R;
import com.miterex.framework.core.WSApplication;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * HTTP请求（HttpURLConnection）：所有接口请求都经过这里。
 * 参数按插入顺序拼到URL的查询串（值按UTF-8编码），cookies拼成Cookie请求头（name=value;name=value），
 * 请求体原样发送；返回的DataResult中dataStr为响应正文，responseCode为HTTP状态码，
 * responseCookies为响应Set-Cookie中的name=value。
 */
public class ConnectManager {
	protected String contentType = "application/json";
	protected int readTimeout = 30000;
	protected int connectionTimeout = 30000;
	protected boolean showLogFlag = true;

	public ConnectManager() {
	}

	public static ConnectManager create() {
		return new ConnectManager();
	}

	public ConnectManager setShowLogFlag(boolean showLogFlag) {
		this.showLogFlag = showLogFlag;
		return this;
	}

	public ConnectManager setConnectionTimeout(int connectionTimeout) {
		this.connectionTimeout = connectionTimeout;
		return this;
	}

	public ConnectManager setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
		return this;
	}

	/**
	 * 地址转为URL；含空格、中文等非法字符时先按URI规则编码
	 */
	public static URL urlStrToURI(String urlStr) throws Exception {
		try {
			return new URI(urlStr).toURL();
		} catch (Exception e) {
			URL url = new URL(urlStr);
			return new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(),
					url.getQuery(), url.getRef()).toURL();
		}
	}

	/**
	 * 取响应中的Set-Cookie（name=value部分），存入dl的responseCookies
	 */
	public static void initLoginCookie(DataResult dl, HttpURLConnection conn) {
		LinkedHashMap<String, String> cookies = new LinkedHashMap<String, String>();
		Map<String, List<String>> headers = conn.getHeaderFields();
		if (headers != null) {
			for (Map.Entry<String, List<String>> header : headers.entrySet()) {
				if (header.getKey() == null || !"Set-Cookie".equalsIgnoreCase(header.getKey())
						|| header.getValue() == null) {
					continue;
				}
				for (String value : header.getValue()) {
					String pair = value.split(";", 2)[0];
					int index = pair.indexOf("=");
					if (index > 0) {
						cookies.put(pair.substring(0, index).trim(), pair.substring(index + 1).trim());
					}
				}
			}
		}
		dl.setResponseCookies(cookies);
	}

	private URL buildUrl(String urlStr, Map<String, ?> parameters) throws Exception {
		URL url = urlStrToURI(urlStr);
		if (parameters != null && parameters.size() > 0) {
			String params = "";
			for (Map.Entry<String, ?> param : parameters.entrySet()) {
				if (params.length() > 0)
					params += "&";
				params += param.getKey() + "=" + URLEncoder.encode(param.getValue() + "", "UTF-8");
			}
			String temp = url.toString();
			url = new URL(temp + (temp.indexOf("?") == -1 ? "?" : "&") + params);
		}
		return url;
	}

	private HttpURLConnection open(URL url, String method, Map<String, ?> cookies) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod(method);
		conn.setRequestProperty("Charset", "UTF-8");
		conn.setUseCaches(false);
		conn.setReadTimeout(readTimeout);
		conn.setConnectTimeout(connectionTimeout);
		if (cookies != null && cookies.size() > 0) {
			String cookie = "";
			for (Map.Entry<String, ?> param : cookies.entrySet()) {
				if (cookie.length() > 0)
					cookie += ";";
				cookie += param.getKey() + "=" + StrUtil.nullToStr(param.getValue());
			}
			conn.setRequestProperty("Cookie", cookie);
		}
		return conn;
	}

	/**
	 * POST请求。网络错误或HTTP错误时result为false，info为网络错误提示，errNetLog为错误正文
	 */
	public DataResult post(String urlStr, Map<String, ?> parameters, Map<String, ?> cookies, String contentType,
			String requestBodyStr) {
		DataResult dl = new DataResult();
		HttpURLConnection conn = null;
		try {
			URL url = buildUrl(urlStr, parameters);
			byte[] postData = (requestBodyStr == null ? "" : requestBodyStr).getBytes("UTF-8");
			if (contentType != null) {
				this.contentType = contentType;
			}
			conn = open(url, "POST", cookies);
			conn.setRequestProperty("Content-Type", this.contentType);
			conn.setRequestProperty("Content-Length", String.valueOf(postData.length));
			conn.setDoOutput(true);
			conn.setDoInput(true);
			showLog("post:" + url + " body:" + requestBodyStr);
			OutputStream wr = new DataOutputStream(conn.getOutputStream());
			wr.write(postData);
			wr.flush();
			wr.close();
			readResponse(dl, conn);
		} catch (Exception e) {
			doError(dl, conn, e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return dl;
	}

	/**
	 * 以multipart/form-data上传一个文件（表单名file），parameters作为表单字段
	 */
	public DataResult postMultipart(String urlStr, Map<String, ?> parameters, Map<String, ?> cookies,
			String contentType, File file) {
		DataResult dl = new DataResult();
		HttpURLConnection conn = null;
		String boundary = "----miterex" + System.currentTimeMillis();
		try {
			conn = open(urlStrToURI(urlStr), "POST", cookies);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			if (contentType != null) {
				conn.setRequestProperty("Accept", contentType);
			}
			conn.setDoOutput(true);
			conn.setDoInput(true);
			showLog("postMultipart:" + urlStr + " file:" + file);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			if (parameters != null) {
				for (Map.Entry<String, ?> param : parameters.entrySet()) {
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param.getKey()
							+ "\"\r\n\r\n" + StrUtil.nullToStr(param.getValue()) + "\r\n").getBytes("UTF-8"));
				}
			}
			String fileType = URLConnection.guessContentTypeFromName(file.getName());
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
					+ file.getName() + "\"\r\nContent-Type: "
					+ (fileType == null ? "application/octet-stream" : fileType) + "\r\n\r\n").getBytes("UTF-8"));
			InputStream in = new FileInputStream(file);
			try {
				byte[] buf = new byte[8192];
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
			} finally {
				in.close();
			}
			out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
			out.flush();
			out.close();
			readResponse(dl, conn);
		} catch (Exception e) {
			doError(dl, conn, e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return dl;
	}

	/**
	 * GET请求，返回响应正文（UTF-8）
	 *
	 * @param connectTimeout 连接超时（秒）
	 * @param readTimeout    读取超时（秒）
	 */
	public String getTextStr(String urlStr, int connectTimeout, int readTimeout) throws Exception {
		this.connectionTimeout = connectTimeout * 1000;
		this.readTimeout = readTimeout * 1000;
		return getTextStr(urlStr);
	}

	public String getTextStr(String urlStr) throws Exception {
		HttpURLConnection conn = open(urlStrToURI(urlStr), "GET", null);
		try {
			conn.setDoInput(true);
			String text = readText(conn.getInputStream());
			showLog("get:" + urlStr + " result:" + text);
			return text;
		} finally {
			conn.disconnect();
		}
	}

	private void readResponse(DataResult dl, HttpURLConnection conn) throws IOException {
		dl.setResponseCode(conn.getResponseCode());
		initLoginCookie(dl, conn);
		String body = readText(conn.getInputStream());
		dl.setDataStr(body);
		dl.setResult(true);
		showLog("result:" + dl.getResponseCode() + " " + body);
	}

	private void doError(DataResult dl, HttpURLConnection conn, Exception e) {
		e.printStackTrace();
		dl.setResult(false);
		dl.setInfo(WSApplication.context.getString(R.string.commlib_error_net));
		dl.errNetLog = e.toString();
		if (conn != null) {
			try {
				dl.setResponseCode(conn.getResponseCode());
				if (conn.getErrorStream() != null) {
					dl.errNetLog = readText(conn.getErrorStream());
				}
			} catch (Exception ex) {
			}
		}
		showLog("error:" + dl.getResponseCode() + " " + dl.errNetLog);
	}

	private static String readText(InputStream is) throws IOException {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int len;
			while ((len = is.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			return new String(bos.toByteArray(), "UTF-8");
		} finally {
			is.close();
		}
	}

	private void showLog(String msg) {
		if (showLogFlag) {
			Log.i("ConnectManager", msg);
		}
	}
}
