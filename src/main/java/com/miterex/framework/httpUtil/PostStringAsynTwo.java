/*
 * Runs a POST of a string body off the UI thread and returns the reply together with a
 * caller-supplied oldValue, which is carried through unchanged. Register a PostStringInfacetwo
 * with setStringAsynTwo, then execute with the URL as the first parameter. doInBackground sends
 * the body with httpUtil.postNetWorkResult, and onPostExecute passes the result, request code and
 * oldValue to the callback on the UI thread.
 */
package com.miterex.framework.httpUtil;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.miterex.framework.R;

public class PostStringAsynTwo extends AsyncTask<String, Void, String> {
    private PostStringInfacetwo stringAsynTwo;
    private Context context;
    private int requestCode;
    private String data;
    private String oldValue;

    public void setStringAsynTwo(PostStringInfacetwo StringAsynTwo) {
        this.stringAsynTwo = StringAsynTwo;
    }

    public PostStringAsynTwo(Context context, int requestCode, String data, String oldValue) {
        this.context = context;
        this.requestCode = requestCode;
        this.data = data;
        this.oldValue = oldValue;
    }

    @Override
    protected String doInBackground(String... params) {
        String forcastUrl = params[0];
        // A null or empty URL, or no connection, returns null without sending any request, and
        // that null still reaches the callback.
        if (forcastUrl != null && !forcastUrl.equals("")) {
            if (httpUtil.isNetWorkConn(context)) {
                return httpUtil.postNetWorkResult(forcastUrl, data);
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
            stringAsynTwo.postCallBackTwo(Result, requestCode, oldValue);
        } catch (Exception ee) {
            // Unlike the other tasks here, a throwing callback only shows the format-error toast
            // and is not called again with -100.
            Toast.makeText(context, context.getString(R.string.data_format_error), Toast.LENGTH_SHORT).show();
        }
    }

    public interface PostStringInfacetwo {
        public void postCallBackTwo(String result, int requestCode, String oldValue);
    }

}
