/*
 * Runs one POST of a string body off the UI thread and hands the server's reply back on the UI
 * thread. The caller builds it with a context, request code and body, registers a PostStringInface
 * through setStringAsyn, then executes it with the URL as the first parameter. doInBackground
 * sends the body through UploadUtil.ZipUpload, and onPostExecute passes the result and the request
 * code to the callback.
 */
package com.miterex.framework.httpUtil;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.miterex.framework.R;

public class PostStringAsyn extends AsyncTask<String, Void, String> {
    private PostStringInface stringAsyn;
    private Context context;
    private int requestCode;
    private String data;

    public void setStringAsyn(PostStringInface stringAsyn) {
        this.stringAsyn = stringAsyn;
    }

    public PostStringAsyn(Context context, int requestCode, String data) {
        this.context = context;
        this.requestCode = requestCode;
        this.data = data;
    }

    @Override
    protected String doInBackground(String... params) {
        String forcastUrl = params[0];
        // A null or empty URL, or no network according to httpUtil.isNetWorkConn, gives a null
        // result that still reaches the callback.
        if (forcastUrl != null && !forcastUrl.equals("")) {
            if (httpUtil.isNetWorkConn(context)) {
                // The body goes out uncompressed as the default-charset bytes of data; "Tr1.txt"
                // is the entry name used if the reply comes back zipped.
                return new UploadUtil().ZipUpload(forcastUrl, data.getBytes(), false, "Tr1.txt");
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    // 在全部执行完成后（doInBackground方法执行完毕返回了数据，UI主线程获取到数据）
    @Override
    protected void onPostExecute(String Result) {
        try {
            //回调失败时提示格式错误，并以-100的码再回调一次
            stringAsyn.postCallBack(Result, requestCode);
        } catch (Exception ee) {
            Toast.makeText(context, context.getString(R.string.data_format_error), Toast.LENGTH_SHORT).show();
            stringAsyn.postCallBack(Result, -100);
        }
    }

    /**
     * The result is null when the URL was empty, the network was down or the upload failed.
     */
    public interface PostStringInface {
        public void postCallBack(String result, int requestCode);
    }
}
