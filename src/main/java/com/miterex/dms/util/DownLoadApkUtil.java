/*
 * Downloads an APK from a URL on a background thread behind a non-cancelable progress dialog, then
 * hands the file to the system installer. One shared instance is kept, and getDownLoadApkUtil
 * repoints it at the latest context and URL. A flag makes downLoadApk return at once while a
 * download is running. The finish listener gets true only when the download and the install launch
 * raised no exception.
 */
package com.miterex.dms.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.miterex.dms.R;

import java.io.File;

public class DownLoadApkUtil {
    private Context context;
    private OnFinishDown onFinishDown;
    /**
     * Shared instance; each call to getDownLoadApkUtil reuses it after replacing its context and
     * URL.
     */
    private static DownLoadApkUtil downLoadApkUtil;
    private String url;
    /**
     * Set on entry to downLoadApk and cleared at the end of the worker thread, so a second call
     * made meanwhile returns without doing anything.
     */
    private boolean inUpdate=false;

    private DownLoadApkUtil(Context context,String url){
        this.context=context;
        this.url=url;
    }

    public void init(Context context, String url){
        this.context=context;
        this.url=url;
    }
    public static DownLoadApkUtil getDownLoadApkUtil(Context context, String url){
        if(downLoadApkUtil==null)
            downLoadApkUtil= new DownLoadApkUtil(context,url);
        else
            downLoadApkUtil.init(context,url);
        return downLoadApkUtil;
    }
    public void downLoadApk(){
        if(inUpdate){
            return;
        }else
            inUpdate=true;
        final ProgressDialog pd; // 进度条对话框
        pd = new ProgressDialog(context);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage(context.getString(R.string.begingupload));
        pd.setCanceledOnTouchOutside(false);
        pd.setCancelable(false);
        pd.show();
        // The progress dialog is handed to ApkUtils.getFileFromServer along with the URL, and a
        // three-second pause comes between the download and the installer launch.
        new Thread() {
            @Override
            public void run() {
                boolean result=false;
                try {
                    File file = ApkUtils.getFileFromServer(url, pd);
                    sleep(3000);
                    installApk(file);
                    pd.dismiss(); // 结束掉进度条对话框
                    result=true;
                } catch (Exception e) {
                    pd.dismiss();
                }
                // Runs on the worker thread, not the UI thread, so a listener that touches views
                // must post back to the UI thread.
                if(onFinishDown!=null)
                    onFinishDown.finishDown(result);
                inUpdate=false;
            }
        }.start();
    }
    /**
     * A failed first attempt is logged and tried once more; an exception from the retry is not
     * caught here, and inside downLoadApk it leaves the result false.
     */
    public void installApk(File file) {
        try {
            installNormal(context, file.toString());
        } catch (Exception e) {
            e.printStackTrace();
            installNormal(context, file.toString());
        }
    }
    public static void installNormal(Context context, String Path) {
        File file = new File(Path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // From Android 7.0 (API 24), a file URI in an intent is rejected, so a content URI from
        // the FileProvider registered as the package name plus ".fileprovider" is used, and read
        // permission is granted to the installer.
        Uri data;
        // 判断版本大于等于7.0
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            System.out.println("app install <N");
            data = Uri.fromFile(file);
        } else {
            System.out.println("app install >=N");
            data = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(data, "application/vnd.android.package-archive");
        // addFlags keeps the read-grant flag set above, and NEW_TASK lets the activity start from
        // a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnFinishDown(OnFinishDown onFinishDown) {
        this.onFinishDown = onFinishDown;
    }

    public interface OnFinishDown{
        void finishDown(boolean result);
    }
}
