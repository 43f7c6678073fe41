/*
 * AsyncTask that downloads the image at the URL given as the first execute argument into the file
 * path passed to the constructor. It returns that path to a StringInface callback on the UI
 * thread.
 */
package com.miterex.framework.httpUtil;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;

public class ImageStringGetAsyn extends AsyncTask<String, Void, String>
{
    private Context context;
    private String value = null;
    private StringInface stringAsyn;

    public void setStringAsyn(StringInface stringAsyn)
    {
        this.stringAsyn = stringAsyn;
    }

    public ImageStringGetAsyn(Context context, String value)
    {
        this.value = value;
        this.context = context;
    }

    @Override
    protected String doInBackground(String... params)
    {
        String url = params[0];
        File newFile = new File(value);
        // Without a network connection it skips the download and returns null; otherwise it
        // returns the path without checking the result of getImage.
        if (httpUtil.isNetWorkConn(context))
        {
            httpUtil.getImage(url, newFile);
            return value;
        }
        return null;

    }

    @Override
    protected void onPostExecute(String result)
    {
        // setStringAsyn must be called before execute, since the callback is invoked without a
        // null check.
        stringAsyn.ImagegetCallBack(result);
    }

    public interface StringInface
    {
        public void ImagegetCallBack(String result);
    }

}
