/*
 * Downloads a string from a URL on a background thread and delivers it to a StringInface on the UI
 * thread. Create it with a context and a request code, register the listener with setStringAsyn,
 * optionally set query arguments with setStringArray, then execute with the URL as the first
 * parameter. doInBackground logs the URL, checks connectivity and fetches through
 * DownLoadUtil.getHttpZipString with entry name "Tr1.txt". onPostExecute forwards the result and
 * the request code to the listener.
 */
package com.miterex.framework.httpUtil;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.miterex.framework.R;

//字符串到UI之间的异步线程
public class StringAsyn extends AsyncTask<String, Void, String> {
    private StringInface stringAsyn;
    private Context context;
    private String[] urlArgNames;
    private String[] urlArgValues;
    private int requestCode;
    public void setStringAsyn (StringInface asyn){
        this.stringAsyn = asyn;
    }
    /**
     * Call before execute, because doInBackground reads both arrays on the worker thread.
     */
    public void setStringArray(String[] urlArgNames, String[] urlArgValues)
    {
        this.urlArgNames = urlArgNames;
        this.urlArgValues = urlArgValues;

    }

    public StringAsyn(Context context, int requestCode){
        this.context = context;
        this.requestCode = requestCode;
    }
    @Override
    protected String doInBackground(String... params) {
        String forcastUrl = params[0];
        Log.i("demo", "initData: "+forcastUrl);
        if (forcastUrl != null && !forcastUrl.equals("")) {
            if (httpUtil.isNetWorkConn(context)) {
                DownLoadUtil down = new DownLoadUtil();
                // Only the names array decides which overload runs: when names are set, the values
                // array is passed along with them.
                if (urlArgNames!=null)
                return down.getHttpZipString(forcastUrl,"Tr1.txt",urlArgNames,urlArgValues);
                else
                    return down.getHttpZipString(forcastUrl,"Tr1.txt");
            } else {
                // Without network, or with a null or empty URL, null is passed to the callback.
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
            stringAsyn.callBack(Result, requestCode);
        } catch (Exception ee) {
            Toast.makeText(context, context.getString(R.string.data_format_error), Toast.LENGTH_SHORT).show();
            stringAsyn.callBack(Result, -100);
        }
    }

    public interface StringInface {
        public void callBack(String result, int requestCode);
    }
}
