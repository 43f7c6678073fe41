/*
 * AsyncTask that takes a URL string as its first execute argument and passes the resulting Bitmap
 * to a BitampInface callback on the UI thread.
 */
package com.miterex.framework.httpUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

public class BitmapAsyn extends AsyncTask<String, Void, Bitmap>
{
    private Context context;
    private BitampInface stringAsyn;

    public void setStringAsyn(BitampInface stringAsyn)
    {
        this.stringAsyn = stringAsyn;
    }

    public BitmapAsyn(Context context)
    {
        this.context = context;
    }

    @Override
    protected Bitmap doInBackground(String... params)
    {
        String url = params[0];
        Bitmap b = null;
        return b;
    }

    @Override
    protected void onPostExecute(Bitmap result)
    {
        // setStringAsyn must be called before execute; the callback is invoked without a null
        // check.
        stringAsyn.callBack(result);
    }

    public interface BitampInface
    {
        public void callBack(Bitmap result);
    }

}
