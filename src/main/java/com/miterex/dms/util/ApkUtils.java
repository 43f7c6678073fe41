/*
 * Downloads a file over HTTP to a fixed name in external storage, reporting progress in megabytes
 * to a ProgressDialog. When external storage is not mounted, it returns null without opening a
 * connection. Otherwise it streams the body in 1024-byte chunks, updating the dialog's bar and
 * text after each chunk, and returns the written file. Network or IO exceptions propagate to the
 * caller after nested finally blocks close the streams and disconnect.
 */
package com.miterex.dms.util;

import android.app.ProgressDialog;
import android.os.Environment;
import android.util.Log;

import com.miterex.framework.util.StrUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ApkUtils {

    /**
     * 从服务器上将apk文件下载到手机SD卡上，以自动更新
     */
    public static File getFileFromServer(String url, ProgressDialog pd) throws Exception {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            URL url1 = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) url1.openConnection();
            conn.setConnectTimeout(5000);
            // 获取到文件的大小
            double all = conn.getContentLength();
            // Size in megabytes with two decimals per the "0.00" pattern, used only as the total
            // in the progress text.
            all = StrUtil.formatDouble(all / 1024 / 1024, "0.00");
            // Integer division truncates, so a 5.8 MB body gives a bar maximum of 5 and anything
            // under 1 MB gives 0.
            int cnnLenght = conn.getContentLength() / 1024 / 1024;
            pd.setMax(cnnLenght);
            InputStream is = conn.getInputStream();
            try {
                File file = new File(Environment.getExternalStorageDirectory(), "dms_upgrade.apk");
                // An old download is deleted first; a directory with the same name is left in
                // place.
                if (file.exists()) {
                    if (file.isFile()) {
                        file.delete();
                    }
                }
                FileOutputStream fos = new FileOutputStream(file);
                BufferedInputStream bis = new BufferedInputStream(is);
                try {
                    byte[] buffer = new byte[1024];
                    int len;
                    int total = 0;
                    while ((len = bis.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                        total += len;
                        // The bar uses whole megabytes, truncated like the maximum, while the text
                        // below shows two decimals, e.g. "2.35M/5.80M".
                        pd.setProgress(total / 1024 / 1024);
                        double percent = total;
                        percent = StrUtil.formatDouble(percent / 1024 / 1024, "0.00");
                        pd.setProgressNumberFormat(String.format("%.2fM/%.2fM", percent, all));
                        Log.i("ok", "percent:" + percent);
                        Log.i("ok", "all:" + all);
                    }
                } finally {
                    // Nesting the finally blocks makes bis close even if fos.close throws; the
                    // outer block does the same for the connection.
                    try {
                        fos.close();
                    } finally {
                        bis.close();
                    }
                }
                return file;
            } finally {
                try {
                    is.close();
                } finally {
                    conn.disconnect();
                }
            }
        } else {
            // The caller must handle null, which means storage was unavailable rather than a
            // failed download.
            return null;

        }

    }
}
