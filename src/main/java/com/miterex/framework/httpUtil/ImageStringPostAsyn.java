/*
 * AsyncTask that uploads the local file at the constructor's path to the URL given as the first
 * execute argument through httpUtil.postImage. It then passes the server response and that path to
 * the callback on the UI thread.
 */
package com.miterex.framework.httpUtil;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;

public class ImageStringPostAsyn extends AsyncTask<String, Void, String>
{
    private Context context;
    private String value = null;
    private StringInface stringAsyn;

    public void setStringAsyn(StringInface stringAsyn)
    {
        this.stringAsyn = stringAsyn;
    }

    public ImageStringPostAsyn(Context context, String value)
    {
        this.value = value;
        this.context = context;
    }

    @Override
    protected String doInBackground(String... params)
    {
        String url = params[0];
        Log.i("demo", "initData: url" + value);
        File newFile = new File(value);
        // Returns null without posting when the file does not exist or there is no network;
        // otherwise it returns whatever postImage returns.
        if (newFile.exists() && httpUtil.isNetWorkConn(context))
        {
            return httpUtil.postImage(url, newFile);
        }
        return null;

    }

    @Override
    protected void onPostExecute(String result)
    {
        // The second argument is the local file path from the constructor, not the upload URL; the
        // callback must be set before execute.
        stringAsyn.ImageCallBack(result, value);
    }

    public interface StringInface
    {
        public void ImageCallBack(String result, String url);
    }

}
