/*
 * Fetches HTTP or HTTPS resources and turns them into strings, parsed JSON results or saved files.
 * getInputStream builds the final URL, opens the connection through initSSL, and records in
 * instance fields the content length, whether Content-Type mentions zip, and the server Date
 * header. The getHttpZip*, getTextFileString and downFileto* methods each call getInputStream,
 * consume the stream, then close both the stream and the connection kept in conn. Every request
 * overwrites conn, connectURL, isZipContent, fileLenth and conSerDate, so one instance handles one
 * request at a time.
 */
package com.miterex.framework.httpUtil;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.miterex.framework.R;
import com.miterex.framework.core.AppManager;
import com.miterex.framework.core.LocaleManager;
import com.miterex.framework.core.WSApplication;
import com.miterex.framework.json.JsonResult;
import com.miterex.framework.json.JsonService;
import com.miterex.framework.util.FileUtil;
import com.miterex.framework.util.StrUtil;
import com.miterex.framework.util.ZipUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.Date;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;

public class DownLoadUtil
{
    public static TrustManager[] xtmArray = new MytmArray[]
    { new MytmArray() };

    // 使用系统默认的主机名校验
    public static HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier()
    {
        // Delegates to the platform default verifier, so setting it on each HTTPS connection in
        // initSSL keeps the default host-name check.
        public boolean verify(String hostname, SSLSession session)
        {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(
                    hostname, session);
        }
    };
    public static String ERROTAG = "DownLoadUtil Error";
    /**
     * Set from the response Date header after each successful connect; if reading it throws, the
     * previous value stays.
     */
    public Date conSerDate;// 用于存放服务器时间的结构
    /**
     * Content-Length of the last response, -1 when the server sends none, and 0 when the connect
     * itself failed.
     */
    public long fileLenth;// 下载文件长度
	private String echart = "";
	// 设置读取文本时使用的编码集，为空时使用系统默认编码集
	public void setEchart(String ec){
		echart = ec;
	}
    public static String addCommToURL(String targetUrl)
    {
        if (targetUrl != null && targetUrl.indexOf("?") == -1)
        {
            targetUrl = targetUrl + "?";
        }
        else
        {
            targetUrl = targetUrl + "&";
        }
        targetUrl = targetUrl + "LangType=" + LocaleManager.getCurLanN();
        return targetUrl;
    }

    /**
     * Creates a new TLS context and installs its socket factory as the process-wide default for
     * HttpsURLConnection; initSSL calls it before opening each HTTPS connection. Failures are only
     * printed, and the previous default stays.
     */
    public static void trustAllHosts()
    {
        try
        {
            SSLContext sc = SSLContext.getInstance("TLS");
            // 使用系统默认的证书校验
            sc.init(null, null, new java.security.SecureRandom());
            HttpsURLConnection
                    .setDefaultSSLSocketFactory(sc.getSocketFactory());
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
    }

    /**
     * Connection of the current request, replaced by each getInputStream call and released by
     * closeConn.
     */
    HttpURLConnection conn = null;
    private URL connectURL = null;
    /**
     * Timeouts are in milliseconds (60 s read, 30 s connect); the setters take effect on the next
     * getInputStream call.
     */
    private int readTimeout = 60000;
    private int connectTimeout = 30000;
    /**
     * Set by each getInputStream call and read by the getHttpZip* wrappers right after it to
     * choose decompression.
     */
    public boolean isZipContent = false;

    public void setReadTimeout(int readTimeout)
    {
        this.readTimeout = readTimeout;
    }

    public void setConnectTimeout(int connectTimeout)
    {
        this.connectTimeout = connectTimeout;
    }

    /**
     * Does nothing before the first request; otherwise it disconnects the connection of the last
     * request.
     */
    public void closeConn()
    {
        if (conn != null)
        {
            conn.disconnect();
        }

    }

    /**
     * Ignores null and only prints close failures, so it can be called on any exit path.
     */
    public void closeIs(InputStream is)
    {
        if (is != null)
        {
            try
            {
                is.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * The conn argument is overwritten: the result is a fresh connection, an HttpsURLConnection
     * using DO_NOT_VERIFY when the protocol is https in any case, and a plain one otherwise.
     */
    public static HttpURLConnection initSSL(HttpURLConnection conn, URL url)
            throws Exception
    {
        if (url.getProtocol().toLowerCase().equals("https"))
        {
            trustAllHosts();
            HttpsURLConnection https = (HttpsURLConnection) url
                    .openConnection();
            https.setHostnameVerifier(DO_NOT_VERIFY);
            conn = https;
        }
        else
        {
            conn = (HttpURLConnection) url.openConnection();
        }
        return conn;
    }

    /**
     * Returns an open stream, or null on any failure; the connection stays in conn for the caller
     * to close. Keys are appended as given and values UTF-8 encoded, each pair after &, which
     * relies on addCommToURL having added a query. valueArray must be at least as long as
     * keyArray.
     */
    public InputStream getInputStream(String targetUrl, String[] keyArray,
            String[] valueArray)
    {
        InputStream is = null;
        try
        {
            targetUrl = addCommToURL(targetUrl);
            URI uri = null;
            try
            {
                URL orgUrl = new URL(targetUrl);
                String host = "" + orgUrl.getHost();
                if (orgUrl.getPort() != -1)
                {
                    host = orgUrl.getHost() + ":" + orgUrl.getPort();
                }
                // The multi-argument URI constructor percent-encodes characters that are illegal
                // in the path and query, such as spaces; existing %XX escapes are kept. If parsing
                // fails, uri stays null and the next use is caught below, so null is returned.
                uri = new URI(new URI(orgUrl.getProtocol(), host, orgUrl.getPath(),
                        orgUrl.getQuery(), null).toString().replaceAll("%25([0-9A-Fa-f]{2})", "%$1"));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // Example: keys {a} and values {x y} append &a=x+y, since URLEncoder turns a space
            // into +.
            if (keyArray != null && keyArray.length > 0)
            {
                String url2 = uri.toString();
                for (int i = 0; i < keyArray.length; i++)
                {
                    String key = keyArray[i];
                    url2 = url2 + "&"
                            + key + "="
                            + URLEncoder.encode(valueArray[i], "utf-8");
                }
                connectURL = new URL(url2);
            }
            else
            {
                connectURL = uri.toURL();
            }
            conn = initSSL(conn, connectURL);
            conn.setReadTimeout(readTimeout);
            conn.setConnectTimeout(connectTimeout);
            // Turns off HTTP keep-alive for the whole process through a system property, set again
            // on every request.
            System.setProperty("http.keepAlive", "false");

            conn.setDoInput(true);
            // Reset before connecting so that a failed connect leaves 0 rather than the previous
            // response's length.
            fileLenth = 0;
            conn.connect();
            String tag = conn.getHeaderField("Content-Type");
            fileLenth = conn.getContentLength();
            // The check is case-sensitive: any Content-Type containing zip, such as
            // application/zip, marks the body for decompression in getHttpZipStream and
            // getHttpZipStream2.
            if ((tag != null) && (tag.indexOf("zip", 0) >= 0))
            {
                isZipContent = true;
            }
            else
            {
                isZipContent = false;
            }
            is = conn.getInputStream();
            try
            {
                // HttpURLConnection.getDate returns 0 when the Date header is missing, which gives
                // a Date at time 0.
                Date ConSerDate = new Date();
                ConSerDate.setTime(conn.getDate());
                conSerDate = ConSerDate;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            // Only this general catch logs the failing URL; the two narrower catches just print
            // the stack trace.
            Log.d("downLoadUtil", "errurl=" + targetUrl);
            e.printStackTrace();
        }
        return is;
    }

    /**
     * Unlike the other overload, this one skips addCommToURL and appends each param directly to
     * the URL with no separator. Each param is UTF-8 encoded whole, including / and ?, with +
     * turned into %20; for example, params {a b} append a%20b.
     */
    public InputStream getInputStream(String targetUrl, String[] params)
    {
        InputStream is = null;
        try
        {
            URI uri = null;
            try
            {
                URL orgUrl = new URL(targetUrl);
                String host = "" + orgUrl.getHost();
                if (orgUrl.getPort() != -1)
                {
                    host = orgUrl.getHost() + ":" + orgUrl.getPort();
                }
                uri = new URI(new URI(orgUrl.getProtocol(), host, orgUrl.getPath(),
                        orgUrl.getQuery(), null).toString().replaceAll("%25([0-9A-Fa-f]{2})", "%$1"));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            if (params != null && params.length > 0)
            {
                String url2 = uri.toString();
                for (int i = 0; i < params.length; i++)
                {
                    url2 += URLEncoder.encode(params[i], "utf-8").replace("+",
                            "%20");
                }
                connectURL = new URL(url2);
            }
            else
            {
                connectURL = uri.toURL();
            }
            conn = initSSL(conn, connectURL);
            conn.setReadTimeout(readTimeout);
            conn.setConnectTimeout(connectTimeout);
            System.setProperty("http.keepAlive", "false");

            conn.setDoInput(true);
            fileLenth = 0;
            conn.connect();
            String tag = conn.getHeaderField("Content-Type");
            fileLenth = conn.getContentLength();
            if ((tag != null) && (tag.indexOf("zip", 0) >= 0))
                isZipContent = true;
            else
                isZipContent = false;
            is = conn.getInputStream();
            try
            {
                Date ConSerDate = new Date();
                ConSerDate.setTime(conn.getDate());
                conSerDate = ConSerDate;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            Log.d("downLoadUtil", "errurl=" + targetUrl);
            e.printStackTrace();
        }
        return is;
    }

    /**
     * pass is forwarded to ZipUtil only when getInputStream flagged the response as zip; null is
     * returned when the request fails.
     */
    public String getHttpZipString(String url, String pass)
    {
        InputStream is = getInputStream(url, null, null);
        if (is == null)
        {
            closeIs(is);
            closeConn();
            return null;
        }
        String str = getHttpZipStream(is, this.isZipContent, pass);
        closeIs(is);
        closeConn();
        return str;
    }

    /**
     * Same flow as getHttpZipString, but the body is parsed into a JsonResult.
     */
    public JsonResult getHttpZipString2(String url, String pass)
    {
        InputStream is = getInputStream(url, null, null);
        if (is == null)
        {
            closeIs(is);
            closeConn();
            return null;
        }
        JsonResult result = getHttpZipStream2(is, this.isZipContent, pass);
        closeIs(is);
        closeConn();
        return result;
    }

    /**
     * Same as the two-argument version, with the key/value pairs appended as query parameters by
     * getInputStream.
     */
    public JsonResult getHttpZipString2(String url, String pass,
            String[] keyArray, String[] valueArray)
    {
        InputStream is = getInputStream(url, keyArray, valueArray);
        if (is == null)
        {
            closeIs(is);
            closeConn();
            return null;
        }
        JsonResult result = getHttpZipStream2(is, this.isZipContent, pass);
        closeIs(is);
        closeConn();
        return result;
    }

    /**
     * Same as the two-argument version, with the key/value pairs appended as query parameters by
     * getInputStream.
     */
    public String getHttpZipString(String url, String pass, String[] keyArray,
            String[] valueArray)
    {
        InputStream is = getInputStream(url, keyArray, valueArray);
        if (is == null)
        {
            closeIs(is);
            closeConn();
            return null;
        }
        String str = getHttpZipStream(is, this.isZipContent, pass);
        closeIs(is);
        closeConn();
        return str;
    }

    /**
     * Reads the whole stream into memory in 1 KB chunks and closes it, then decompresses through
     * ZipUtil when isZip is set. The bytes become a String in the platform default charset; null
     * is returned if reading fails.
     */
    public static String getHttpZipStream(InputStream is, boolean isZip,
            String pass)
    {
        ByteArrayOutputStream bais;
        byte[] b = new byte[1024];
        try
        {
            bais = new ByteArrayOutputStream();
            while (true)
            {
                int len = is.read(b, 0, 1024);
                if (len == -1)
                    break;
                bais.write(b, 0, len);
            }
            bais.flush();
            b = bais.toByteArray();
            bais.close();
            bais = null;
            is.close();
            is = null;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return null;
        }
        byte[] bytes = null;
        if (isZip)
        {
            bytes = ZipUtil.byteDecompress(b, pass);
        }
        else
        {
            bytes = b;
        }
        return new String(bytes);
    }

    /**
     * Buffers the stream the same way; zip content is handed to ZipUtil.byteDecompress2, and plain
     * content is decoded with the default charset and parsed by JsonService.formatJsonToList.
     */
    public static JsonResult getHttpZipStream2(InputStream is, boolean isZip,
            String pass)
    {
        ByteArrayOutputStream bais;
        byte[] b = new byte[1024];
        try
        {
            bais = new ByteArrayOutputStream();
            while (true)
            {
                int len = is.read(b, 0, 1024);
                if (len == -1)
                    break;
                bais.write(b, 0, len);
            }
            bais.flush();
            b = bais.toByteArray();
            bais.close();
            bais = null;
            is.close();
            is = null;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return null;
        }
        if (isZip)
        {
            return ZipUtil.byteDecompress2(b, pass);
        }
        else
        {
            String jsonStr = new String(b);
            return JsonService.formatJsonToList(jsonStr);
        }

    }

    /**
     * 读取文本格式的Json或Html,整个内容读入内存,仅用于小文件的处理
     * 
     * @param targetUrl
     * @return
     */
    public String getTextFileString(String targetUrl)
    {
        // Returns an empty string, not null, when the request fails. readLine drops line breaks
        // and the lines are appended with nothing between them, so a\nb becomes ab.
        String str = "";
        InputStream is = getInputStream(targetUrl, null, null);
        if (is == null)
        {
            closeConn();
            return str;
        }
        StringBuffer sb = new StringBuffer("");
        BufferedReader br = null;
        // 设置了返回编码集才使用，否则使用系统默认编码集
        if ("".equals(StrUtil.nullToStr(echart))) {
	        br = new BufferedReader(new InputStreamReader(is));
        }
        else{
        	// echart must name a charset that InputStreamReader supports.
        	try{
        		br = new BufferedReader(new InputStreamReader(is,echart));
        	}catch(Exception e){
        		e.printStackTrace();
        	}
        }
        try
        {
            while ((str = br.readLine()) != null)
            {
                sb.append(str);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                br.close();
                br = null;
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            closeIs(is);
            closeConn();
        }
        return sb.toString();
    }

    /**
     * Writes to the app's private files directory in MODE_PRIVATE, replacing any existing file of
     * that name. It returns silently on empty arguments or a failed request and has no result
     * value; errors are only printed.
     */
    public void downFiletoDecive(String targetUrl, String targetFileName,
            Context context)
    {
        if (targetUrl == null || targetUrl.length() == 0
                || targetFileName == null || targetFileName.length() == 0)
            return;
        InputStream is = getInputStream(targetUrl, null, null);
        if (is == null)
        {
            closeConn();
            return;
        }
        FileOutputStream fos = null;
        try
        {
            fos = context.openFileOutput(targetFileName,
                    Context.MODE_PRIVATE);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1)
            {
                fos.write(buffer, 0, len);
            }
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                // fos stays null when openFileOutput failed, so only a file that was opened is
                // flushed and closed.
                if (fos != null)
                {
                    fos.flush();
                    fos.close();
                }
                fos = null;
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            closeIs(is);
            closeConn();
        }

    }

    /**
     * 文件下载到SD卡
     * 
     * @param targetUrl
     *            下载文件服务器url地址
     * @param path
     *            下载到本地sd卡上的存放路径
     * @param filename
     *            文件名称
     * @return 成功与否
     */
    public boolean downFiletoSDCard(String targetUrl, String path,
            String filename)
    {

        // Returns false for any null or empty argument without making a request.
        if (targetUrl == null || targetUrl.length() == 0 || filename == null
                || filename.length() == 0 || path == null || path.length() == 0)
            return false;
        InputStream is = getInputStream(targetUrl, null, null);
        boolean succ = false;
        if (is == null)
        {
            closeIs(is);
            closeConn();
            return false;
        }
        succ = downloader(is, path, filename);
        closeIs(is);
        closeConn();
        return succ;
    }

    /**
     * 下载方法
     * 
     * @param input
     *            输入流
     * @param path
     *            路径
     * @param filename
     *            文件名称
     * @return 成功与否
     */
    private boolean downloader(InputStream input, String path, String filename)
    {
        // A path that does not already start with the storage root from FileUtil.getSDPath is
        // prefixed with it, so /app/x becomes root/app/x, and the file is written to
        // path/filename. When external storage is not mounted, the errSD message is shown as a
        // toast and false is returned.
        boolean result = false;
        if (Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED))
        {
            String sdpath = FileUtil.getSDPath();
            if (!path.startsWith(sdpath))
            {
                path = sdpath + path;
            }
            result = FileUtil.createFileByStream(input, path + "/" + filename);
        }
        else
        {
            AppManager.showToastMessage(WSApplication.context
                    .getString(R.string.errSD));
            return false;
        }
        return result;
    }

    public Date getConSerDate()
    {
        return conSerDate;
    }

    public void setConSerDate(Date conSerDate)
    {
        this.conSerDate = conSerDate;
    }
}
