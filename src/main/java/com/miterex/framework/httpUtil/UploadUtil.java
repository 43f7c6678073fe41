/*
 * Sends data to an HTTP(S) server by POST and returns the response body as a string, or null when
 * the request fails. Both upload methods follow one path. The URL is passed through
 * DownLoadUtil.addCommToURL, re-encoded through java.net.URI, optionally extended with UTF-8
 * encoded query arguments and opened with DownLoadUtil.initSSL. After the body is written, the
 * reply is read through DownLoadUtil.getHttpZipStream and unzipped when the response Content-Type
 * mentions zip. ZipUpload sends a byte array that ZipToStream compresses on request, while
 * UploadFile streams a file as image/jpg. The timeout fields apply to every connection opened
 * after they are set.
 */
package com.miterex.framework.httpUtil;

import android.util.Log;

import com.miterex.framework.util.FileUtil;
import com.miterex.framework.util.ZipUtil;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;

public class UploadUtil {
    /**
     * 读取超时
     */
    private int readTimeout = 1 * 60 * 1000;
    /**
     * 连接超时
     */
    private int connectTimeout = 30 * 1000;

    public static String ERROTAG = "UploadUtil Error";

    /**
     * Milliseconds applied to each later connection; the read default is 60000 (one minute) and
     * the connect default is 30000.
     */
    public void setReadTimeout(int time) {
        this.readTimeout = time;
    }

    public void setConnectTimeout(int time) {
        this.connectTimeout = time;
    }

    /**
     * 按需压缩数据后写入输出流，写完后关闭输出流
     */
    public static boolean ZipToStream(byte[] Data, OutputStream oos, boolean Zip, String ZipName) throws IOException {
        byte[] temp = null;
        if (Zip) {
            temp = ZipUtil.byteCompress(Data, ZipName);
        } else {
            temp = Data;
        }
        // Copies in 1024-byte chunks; for example, 2500 bytes are written as 1024, 1024 and 452.
        byte[] b = new byte[1024];
        int bytesRead = 0;
        ByteArrayInputStream bais;
        bais = new ByteArrayInputStream(temp);
        while ((bytesRead = bais.read(b, 0, b.length)) > 0) {
            oos.write(b, 0, bytesRead);
        }
        oos.flush();
        bais.close();
        // Closing oos ends the request body, so the caller must not write to it afterwards; the
        // method either returns true or throws IOException.
        oos.close();
        return true;

    }

    public String ZipUpload(String urls, byte[] data, boolean isZip, String ZipEntry) {

        // Convenience form with no extra query arguments.
        return ZipUpload(urls, null, null, data, isZip, ZipEntry);
    }

    public String ZipUpload(String urls, String[] argNames, String[] argValues, byte[] data, boolean isZip, String ZipEntry) {
        HttpURLConnection con = null;
        try {
            BufferedOutputStream os;

            // The URL passes through DownLoadUtil.addCommToURL first, then it is parsed and
            // rebuilt so that illegal characters in the path and query are quoted.
            String url = DownLoadUtil.addCommToURL(urls);
            URL httpurl = null;

            URI hostUri = null;
            try {
                httpurl = new URL(url);
                //通过URI对路径和查询参数重新编码
                String hosturl = httpurl.getHost() + "";
                //非80且显式指定的端口需拼接到主机部分
                if ((httpurl.getPort() == 80 || httpurl.getPort() == -1) == false) {
                    hosturl = httpurl.getHost() + ":" + httpurl.getPort();
                }
                // The multi-argument URI constructor quotes illegal characters in path and query,
                // for example a space becomes %20; existing %XX escapes are kept as they are.
                // The fragment is dropped.
                hostUri = new URI(new URI(
                        httpurl.getProtocol(),
                        hosturl,
                        httpurl.getPath(),
                        httpurl.getQuery(), null).toString().replaceAll("%25([0-9A-Fa-f]{2})", "%$1"));
            } catch (Exception e1) {
                e1.printStackTrace();
                // Any parse or encoding failure is only printed, and hostUri is left null.
                hostUri = null;
            }
            if (argNames != null && argNames.length > 0) {
                StringBuffer sb = new StringBuffer(hostUri.toString());

                for (int i = 0; i < argNames.length; i++) {
                    // Each pair is prefixed with "&", which extends the query already on the URL.
                    // Names are inserted as given and values go through URLEncoder, so name "q"
                    // with value "a b" appends "&q=a+b". argValues needs at least as many entries
                    // as argNames.
                    sb.append("&");
                    //参数值按UTF-8编码
                    sb.append(argNames[i]);
                    sb.append("=");
                    sb.append(URLEncoder.encode(argValues[i], "utf-8"));
                }
                httpurl = new URL(sb.toString());
            } else {
                httpurl = hostUri.toURL();
            }

            // Timeouts, method and header must be set here, before getOutputStream starts sending
            // the request.
            con = DownLoadUtil.initSSL(null, httpurl);
            con.setDoInput(true);
            con.setConnectTimeout(connectTimeout);
            con.setReadTimeout(readTimeout);
            con.setDoOutput(true);
            con.setRequestMethod("POST");
            con.setRequestProperty("content-type", "application/json");

// 写入需要提交的数据
            os = new BufferedOutputStream(con.getOutputStream());
            // ZipToStream also closes os, which completes the body before the response is read.
            ZipToStream(data, os, isZip, ZipEntry);

// 读取HTTP请求返回的数据
            boolean ZipReturn = false;
            String returnType = con.getHeaderField("Content-Type");
            // This is a case-sensitive substring test, so "application/zip" marks the reply as
            // zipped, and it is then read with the same ZipEntry name used for the upload.
            if (returnType != null && returnType.indexOf("zip", 0) >= 0) {
                ZipReturn = true;
            }
            String temp1 = DownLoadUtil.getHttpZipStream(new DataInputStream(con.getInputStream()), ZipReturn, ZipEntry);
            return temp1;

        } catch (MalformedURLException ms) {
            ms.printStackTrace();
            return null;
        } catch (IOException e) {
            try {
                if (con.getErrorStream() != null) {
                    BufferedReader err = new BufferedReader(new InputStreamReader(con.getErrorStream(), "UTF-8"));
                    String temperr = null;
                    StringBuffer sb = new StringBuffer("");
                    while ((temperr = err.readLine()) != null) {
                        sb.append(temperr);
                        sb.append("\n");
                    }
                    System.out.println("" + sb.toString());
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            e.printStackTrace();
            return null;
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        } finally {
            // Runs on every exit, including the null returns, so each opened connection is
            // disconnected.
            if (con != null) {
                con.disconnect();
            }
        }

    }

    public String UploadFile(String urls, String FileName) {
        // Convenience form with no extra query arguments.
        return UploadFile(urls, null, null, FileName);
    }

    public String UploadFile(String urls, String[] argNames, String[] argValues, String FileName) {
        HttpURLConnection con = null;
        try {
            String url = DownLoadUtil.addCommToURL(urls);
            URL httpurl = null;

            URI hostUri = null;
            try {
                httpurl = new URL(url);
                //通过URI对路径和查询参数重新编码
                String hosturl = httpurl.getHost() + "";
                //非80且显式指定的端口需拼接到主机部分
                if ((httpurl.getPort() == 80 || httpurl.getPort() == -1) == false) {
                    hosturl = httpurl.getHost() + ":" + httpurl.getPort();
                }
                // Example of the unescape step: the path "/a%20b" leaves the inner URI as
                // "/a%2520b" because these constructors always quote %, and replaceAll turns
                // "%2520" back into "%20".
                hostUri = new URI(new URI(
                        httpurl.getProtocol(),
                        hosturl,
                        httpurl.getPath(),
                        httpurl.getQuery(), null).toString().replaceAll("%25([0-9A-Fa-f]{2})", "%$1"));
            } catch (Exception e1) {
                e1.printStackTrace();
                hostUri = null;
            }
            if (argNames != null && argNames.length > 0) {
                StringBuffer sb = new StringBuffer(hostUri.toString());
                for (int i = 0; i < argNames.length; i++) {
                    sb.append("&");
                    //参数值按UTF-8编码
                    sb.append(argNames[i]);
                    sb.append("=");
                    sb.append(URLEncoder.encode(argValues[i], "utf-8"));
                }
                httpurl = new URL(sb.toString());
            } else {
                httpurl = hostUri.toURL();
            }

            con = DownLoadUtil.initSSL(null, httpurl);
            con.setDoInput(true);
            con.setConnectTimeout(connectTimeout);
            con.setReadTimeout(readTimeout);
            con.setDoOutput(true);
            con.setRequestMethod("POST");
            // The file bytes are sent as they are, with no compression step, under an image/jpg
            // content type.
            con.setRequestProperty("content-type", "image/jpg");

// 添加一个需要提交的文件
            FileUtil.readFileToStream(FileName, new BufferedOutputStream(con.getOutputStream()));
            // The response code is only logged; the outcome is judged by whether reading the input
            // stream below succeeds.
            int responseCod = con.getResponseCode();
            Log.e("responseCod"," "+responseCod);

// 读取HTTP请求返回的数据
            boolean ZipReturn = false;
            String returnType = con.getHeaderField("Content-Type");
            if (returnType != null && returnType.indexOf("zip", 0) >= 0) {
                ZipReturn = true;
            }
            // A zipped reply is read with the fixed entry name "TrJson_1.txt", not a name supplied
            // by the caller.
            String temp1 = DownLoadUtil.getHttpZipStream(new DataInputStream(con.getInputStream()), ZipReturn, "TrJson_1.txt");
            return temp1;

        } catch (MalformedURLException ms) {
            ms.printStackTrace();
            return null;
        } catch (IOException e) {
            try {
                if (con.getErrorStream() != null) {
                    BufferedReader err = new BufferedReader(new InputStreamReader(con.getErrorStream(), "UTF-8"));
                    String temperr = null;
                    StringBuffer sb = new StringBuffer("");
                    while ((temperr = err.readLine()) != null) {
                        sb.append(temperr);
                        sb.append("\n");
                    }
                    System.out.println("" + sb.toString());
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            e.printStackTrace();
            return null;
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }

    }

}
