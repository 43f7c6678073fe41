package com.miterex.dms.service;

import android.content.Context;
import android.os.AsyncTask;

import com.miterex.dms.R;
import com.miterex.dms.synchronization.DMSUpDown;
import com.miterex.dms.util.ProgressUtil;
import com.miterex.framework.core.WSApplication;
import com.miterex.framework.service.DataResult;

/**
 * 数据上传任务：后台执行 DMSUpDown.uploadData（图片、待上传的考勤/订单/拜访等数据），
 * 结果先在后台线程交给 Callback.doInBackground，再在主线程交给 Callback.processing。
 * 默认显示等待框，setWait(false) 时静默上传。
 */
public class DMSUpDownTask extends AsyncTask<String, Void, DataResult> {

    private Context context;
    private boolean isWait = true;
    private ProgressUtil progressUtil;
    private Callback callback;

    public static DMSUpDownTask create(Context context) {
        DMSUpDownTask task = new DMSUpDownTask();
        task.context = context;
        return task;
    }

    public DMSUpDownTask setWait(boolean isWait) {
        this.isWait = isWait;
        return this;
    }

    public DMSUpDownTask setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    protected void onPreExecute() {
        if (isWait) {
            try {
                progressUtil = ProgressUtil.create(context);
                progressUtil.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected DataResult doInBackground(String... params) {
        DataResult result;
        try {
            result = DMSUpDown.getInstance().uploadData(context);
        } catch (Exception e) {
            e.printStackTrace();
            result = new DataResult(false);
            result.setInfo(WSApplication.context.getString(R.string.commlib_error_net));
        }
        if (callback != null) {
            callback.doInBackground(result);
        }
        return result;
    }

    @Override
    protected void onPostExecute(DataResult result) {
        if (progressUtil != null) {
            try {
                progressUtil.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (callback != null) {
            callback.processing(result);
        }
    }

    public interface Callback {
        //后台线程，上传完成后执行
        void doInBackground(DataResult result);

        //主线程，任务结束后执行
        void processing(DataResult result);
    }
}
