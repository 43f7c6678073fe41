/*
 * Downloads an APK over HTTP behind a modal progress dialog, then opens the system installer for
 * it. The constructor shows the non-cancelable dialog and calls downFile. Its daemon thread
 * streams the response into tmp.apk in the app's external files folder and reports progress and
 * errors through mHandler. After a complete read, downOk closes the dialog and update launches an
 * install intent for the same file.
 */
package com.miterex.framework.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.miterex.framework.R;
import com.miterex.framework.net.ConnectManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

/**
 * 进度条界面，下载apk名称必定为tmp.apk，存放在应用下的files文件夹
 *
 */
public class DownLoadView {
    private ProgressBar pb;
    private TextView tv;
    private Context context;
    /**
     * Content length reported by the server. It is -1 when the server sends none, and that
     * suppresses progress updates.
     */
    private long totalLen;
    /**
     * Bytes written so far. The download thread updates it and mHandler reads it to compute the
     * percentage.
     */
    private long length;
    private Dialog downDialog;
    private final static String apkName = "tmp.apk";

    /**
     * @param downUrl apk下载连接
     * @param ctx     上下文
     */
    public DownLoadView(String downUrl, Context ctx) {
        context = ctx;
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(ctx.getString(R.string.commlib_apk_download));
        View v = LayoutInflater.from(ctx).inflate(R.layout.commlib_progress,
                null);
        pb = (ProgressBar) v.findViewById(R.id.progress);
        pb.setMax(100);
        tv = (TextView) v.findViewById(R.id.tv);
        builder.setView(v);
        builder.setCancelable(false);
        downDialog = builder.create();
        downDialog.show();
        downFile(downUrl);
    }
    //0 参数错误(网络链接等)
    //6 下载中
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Toast.makeText(context, context.getString(R.string.commlib_error_net),
                            Toast.LENGTH_SHORT).show();

                    break;
                case 6:
                    // Integer percent from a float ratio; for example, 512000 of 2048000 bytes
                    // gives 25.
                    int i = (int) ((length * 100f) / totalLen);
                    tv.setText(i + "%");
                    pb.setProgress(i);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 下载apk
     */
    void downFile(final String down_url) {
        Thread t = new Thread() {
            @Override
            public void run() {
                totalLen = 0;
                length = 0;
                HttpURLConnection urlConn = null;
                URI uri = null;
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    try {
                        URL url = ConnectManager.urlStrToURI(down_url);
                        // The authority is the bare host for port 80 or an absent port (-1),
                        // otherwise host:port, so an explicit non-default port is kept.
                        String str = url.getHost() + "";
                        if (url.getPort() != 80 && url.getPort() != -1) {
                            str = url.getHost() + ":" + url.getPort();
                        }
                        // The multi-argument URI constructor quotes every percent sign, which
                        // turns an existing escape such as %20 into %2520. The replaceAll turns
                        // each %25 followed by two hex digits back into the original escape.
                        uri = new URI(new URI(url.getProtocol(), str, url.getPath(),
                                url.getQuery(), null).toString().replaceAll("%25([0-9A-Fa-f]{2})", "%$1"));
                    } catch (Exception e2) {
                        // If building the URI fails, uri stays null and the openConnection call
                        // below throws, which the outer catch turns into the error toast.
                        e2.printStackTrace();
                    }
                    urlConn = (HttpURLConnection) uri.toURL().openConnection();
                    urlConn.setRequestMethod("GET");
                    urlConn.setUseCaches(false);
                    urlConn.setReadTimeout(1000 * 120);
                    urlConn.setConnectTimeout(1000 * 20);
                    urlConn.setDoInput(true);
                    urlConn.connect();
                    totalLen = urlConn.getContentLength();
                    is = urlConn.getInputStream();
                    if (is != null) {
                        // The fixed file name lets update find the file, and each download
                        // overwrites the previous one.
                        File file = new File(context.getExternalFilesDir("").getPath() + "/" + apkName);
                        fos = new FileOutputStream(file);
                        byte buf[] = new byte[1024];
                        int l = 0;
                        while ((l = is.read(buf)) != -1) {
                            fos.write(buf, 0, l);
                            if (l > 0) {
                                length += l;
                                if (totalLen > 0) {
                                    // Sends one progress message per non-empty read, and only when
                                    // the total is known, because the percentage divides by it.
                                    mHandler.sendEmptyMessage(6);
                                }
                            }
                        }
                    }
                    if (fos != null) {
                        fos.flush();
                        fos.close();
                    }
                    // Reached only after the whole stream has been read without an exception.
                    downOk();
                } catch (Exception e) {
                    // On any failure the dialog is dismissed and message 0 shows the network-error
                    // toast. The finally block still closes the stream, the file and the
                    // connection.
                    if (downDialog != null) {
                        downDialog.dismiss();
                    }
                    mHandler.sendEmptyMessage(0);
                    e.printStackTrace();
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                    if (is != null) {
                        try {
                            is.close();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                    if (urlConn != null) {
                        urlConn.disconnect();
                    }
                }
            }
        };
        t.setDaemon(true);
        t.start();
    }

    private void downOk() {
        // Posted to mHandler so that the dialog closes and the installer starts on the handler's
        // thread, not on the download thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                downDialog.cancel();
                update();
            }
        });
    }

    void update() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(
                Uri.fromFile(new File(context.getExternalFilesDir("").getPath() + "/" + apkName)),
                "application/vnd.android.package-archive");
        // NEW_TASK lets the installer start even when context is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
