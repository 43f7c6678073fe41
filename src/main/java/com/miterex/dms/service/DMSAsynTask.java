/*
 * Runs an HTTP POST pipeline on an AsyncTask, configured through chained setters before execute.
 * In the background it first runs an optional PreCallback, then an optional series of pre-requests
 * whose response strings are collected by name and handed to a second PreCallback, and finally the
 * main POST, but only if every earlier step reported success. Callback.doInBackground runs on the
 * worker thread and Callback.processing on the UI thread, except that a 401 response skips both
 * and opens a re-login dialog instead. Login cookies come from TrSetData.ACCESS_TOKEN, stored as
 * semicolon-separated key:value pairs, and are sent with every request once addLoginComm is
 * called.
 */
package com.miterex.dms.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.ui.activity.MainActivity;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.DialogUtil2;
import com.miterex.dms.util.ProgressUtil;
import com.miterex.dms.util.UtilMenTen;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.core.WSApplication;
import com.miterex.framework.net.ConnectManager;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 网络服务请求一般逻辑处理
 */
public class DMSAsynTask extends AsyncTask<String, Void, DataResult> {
    // 进度条
    private ProgressUtil progressUtil;
    /**
     * Controls both showing and dismissing the progress dialog; create turns it on, and the report
     * and upload helpers overwrite it.
     */
    private boolean isShow;
    private String url;
    /**
     * Form data for the main POST only; it stays null when setParameter(url) alone is used.
     */
    private LinkedHashMap<String, Object> dataMap;

    private String bodyValue;
    private Context context;

    /**
     * Stays null unless addLoginComm is called; the same map is sent with the pre-requests and
     * with the main request.
     */
    private LinkedHashMap<String, Object> responseCookies;
    private PreCallback preCallback;

    /**
     * Sent in list order, and only when the preCallback step succeeded.
     */
    private List<PreWSMainDataParam> preWSMainDataParams;
    private PreCallback preWSMainDataCallback;

    private Callback callback;
    private Toast toast;

    /**
     * Passed to ProgressUtil.create, so it must be set before execute, because the dialog is built
     * in onPreExecute.
     */
    private boolean cancelProcess = false;

    public DMSAsynTask setCancelProcess(boolean cancelProcess) {
        this.cancelProcess = cancelProcess;
        return this;
    }

    /**
     * An Activity must be passed if a 401 should show the re-login dialog, because showReLogin
     * casts this context; any other context falls back to a toast.
     */
    public static DMSAsynTask create(Context context) {
        DMSAsynTask DMSAsynTask = new DMSAsynTask();
        DMSAsynTask.context = context;
        DMSAsynTask.setShow(true);
        return DMSAsynTask;
    }

    public DMSAsynTask setParameter(String url) {
        this.url = url;
        return this;
    }

    public DMSAsynTask setParameter(String url, LinkedHashMap<String, Object> dataMap) {
        this.url = url;
        this.dataMap = dataMap;
        return this;
    }

    public DMSAsynTask setParameterBody(String bodyValue) {
        this.bodyValue = bodyValue;
        return this;
    }

    /**
     * Can be called more than once; a token key that is already present is overwritten with the
     * same value.
     */
    public DMSAsynTask addLoginComm() {
        if (responseCookies == null)
            responseCookies = new LinkedHashMap<>();
        addLoginCommCookie(responseCookies);

        return this;
    }

    /**
     * Turns the stored key:value format into a header-style string, e.g. an ACCESS_TOKEN of
     * "a:1;b:2" yields "a=1;b=2". A token with no pairs yields "".
     */
    public static String getLoginCommCookieStr() {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();

        addLoginCommCookie(map);
        String cookieStr = "";
        int mapCt = map.size();
        if (mapCt > 0) {
            for (Map.Entry<String, Object> m : map.entrySet()) {
                if (cookieStr.length() > 0)
                    cookieStr += ";";

                cookieStr += m.getKey() + "=" + StrUtil.nullToStr(m.getValue());
            }
        }

        return cookieStr;
    }

    /**
     * Segments without a colon are skipped, and only the text between the first and second colon
     * is kept, so "sid:x:y" stores sid=x. Keys already in m are overwritten. On an exception the
     * entries stored so far remain.
     */
    public static void addLoginCommCookie(Map<String, Object> m) {
        try {
            String cookies = StrUtil.nullToStr(TrSetData.ACCESS_TOKEN);
            String[] cookie_arr = cookies.split(";");
            for (String s : cookie_arr) {
                String[] param = s.split(":");
                if (param.length > 1) {
                    m.put(param[0], param[1]);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mutates originMap in place, with newMap winning on duplicate keys and new keys appended
     * after the existing ones. It returns the key:value;... format that addLoginCommCookie parses.
     * If either map is null, the exception is caught and "" is returned.
     */
    public static String updateLoginCommCookie(LinkedHashMap<String, Object> originMap, LinkedHashMap<String, Object> newMap) {
        String cookies = "";
        try {
            originMap.putAll(newMap);
            for (Map.Entry<String, Object> e : originMap.entrySet()) {
                if (cookies.length() > 0) {
                    cookies += ";";
                }
                cookies += StrUtil.nullToStr(e.getKey()) + ":" + StrUtil.nullToStr(e.getValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cookies;
    }

    public DMSAsynTask setPreCallback(PreCallback preCallback) {
        this.preCallback = preCallback;
        return this;
    }

    /**
     * Pre-requests run only when the list is non-empty and the callback is non-null.
     */
    public DMSAsynTask setPreWSMainData(List<PreWSMainDataParam> wsMainDataParams, PreCallback preWSMainDataCallback) {
        this.preWSMainDataParams = wsMainDataParams;
        this.preWSMainDataCallback = preWSMainDataCallback;
        return this;
    }

    public DMSAsynTask setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    protected void onPreExecute() {
        if (isShow) {
            try {
                // The progress dialog is created once and reused if onPreExecute runs again.
                if (progressUtil == null) {
                    progressUtil = ProgressUtil.create(context, this.cancelProcess);
                }
                progressUtil.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected DataResult doInBackground(String... unCall) {
        // Kept as the object the catch block marks as failed when an exception happens before any
        // result is assigned.
        DataResult dataResult = new DataResult();
        try {
            // With no preCallback, dr stays a fresh DataResult, so its default result flag decides
            // whether the later steps run.
            DataResult dr = new DataResult();
            if (preCallback != null)
                dr = preCallback.doInBackground(dataResult);

            // preWsMainData
            if (dr.isResult() && preWSMainDataParams != null && preWSMainDataParams.size() > 0 && preWSMainDataCallback != null) {
                DataResult drPreWsMainData = new DataResult();
                // The second callback receives these named response strings rather than the raw
                // DataResults, e.g. {dataName: responseString}.
                Map<String, Object> datas = new HashMap<>();
                drPreWsMainData.setDatas(datas);
                for (PreWSMainDataParam preWSMainDataParam : preWSMainDataParams) {
                    dr = ConnectManager.create().post(preWSMainDataParam.url, preWSMainDataParam.dataMap, responseCookies, "application/json", preWSMainDataParam.bodyValue);
                    // Stops at the first failed pre-request. dr then holds that failure, which
                    // blocks the main request and becomes the task's result.
                    if (!dr.isResult())
                        break;

                    datas.put(preWSMainDataParam.dataName, dr.getDataStr());
                }

                if (dr.isResult()) {
                    dr = preWSMainDataCallback.doInBackground(drPreWsMainData);
                }
            }

            // Without a url, or after a failed step, the latest pre-step result is returned as is,
            // so a url-less task simply reports its pre-callback outcome.
            if (!TextUtils.isEmpty(url) && dr.isResult()) {
                dataResult = ConnectManager.create().post(this.url, this.dataMap, responseCookies, "application/json", this.bodyValue);
            } else {
                dataResult = dr;
            }
        } catch (Exception e) {
            e.printStackTrace();
            dataResult.setInfo(WSApplication.context.getString(R.string.commlib_error_net));
            dataResult.setResult(false);
        }

        // A 401 result skips the worker-thread callback, so callers see no callback at all for an
        // expired session.
        if (dataResult == null || dataResult.getResponseCode() != 401) {
            if (this.callback != null) {
                this.callback.doInBackground(dataResult);
            }
        }
        return dataResult;
    }

    @Override
    protected void onPostExecute(DataResult dataResult) {
        if (isShow) {
            try {
                if (progressUtil != null) {
                    progressUtil.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A 401 always goes to the re-login dialog in place of processing.
        if (dataResult != null && dataResult.getResponseCode() == 401) {
            this.showReLogin();
        } else {
            if (this.callback != null) {
                this.callback.processing(dataResult);
            }
        }
    }

    public DMSAsynTask setShow(boolean isShow) {
        this.isShow = isShow;
        return this;
    }

    /**
     * 下载报表
     */
    public void setAPIDownLoadReport(Activity activity, DMSAsynTask dmsAsyTask, String printType, HashMap<String, Object> sqlParam, boolean isShow, Callback back) {
        // Configures and runs the dmsAsyTask argument, not this instance. An AsyncTask runs only
        // once, so each call needs a fresh task from create.
        String url = DMSGlobalService.getAPIDownLoadReport(activity);
        List<TableModel> tables = new ArrayList<>();
        TableModel table = new TableModel(printType);
        // A null or empty sqlParam produces a table named by printType with no parameters.
        if (sqlParam != null && sqlParam.size() > 0) {
            for (String key : sqlParam.keySet()) {
                Object value = sqlParam.get(key);
                table.addParams(key, value);
            }
        }

        tables.add(table);
        BaseReqModel post = DMSGlobalService.createLoginBaseReqModel(tables.toArray(new TableModel[0]));
        Gson gson = new GsonBuilder().create();
        String json = gson.toJson(post);

        UtilMenTen.log("type:DownLoadReport  method:" + printType + " body:" + json);
        dmsAsyTask.setShow(isShow);
        // The "" argument is not read by doInBackground; the login cookies, body and callback are
        // what drive the request.
        dmsAsyTask.addLoginComm().setParameter(url).setParameterBody(json).setCallback(back).execute("");
    }

    // 上传下载
    public void setAPIPageUploadDown(Activity activity, DMSAsynTask dmsAsynTask, String pageName, HashMap<String, Object> param
            , boolean isShow, Callback back) {
        // Wraps param in a one-element list under a single upload entry named pageName; a null
        // param gives an empty list.
        BaseUploadReqModel<HashMap<String, Object>> baseReqModel = new BaseUploadReqModel<>();
        List<HashMap<String, Object>> list = new ArrayList<>();
        if (param != null)
            list.add(param);

        BaseUploadDataModel<HashMap<String, Object>> model = new BaseUploadDataModel<>();
        model.setMethodName(pageName);
        model.setParams(list);
        baseReqModel.getUploadData().add(model);

        Gson gson = new GsonBuilder().create();
        String postBody = gson.toJson(baseReqModel);
        String url = DMSGlobalService.getAPIPageUploadDown(activity);
        UtilMenTen.log("type:UploadDownLoad  method:" + pageName + " body:" + postBody);
        dmsAsynTask.setShow(isShow);
        dmsAsynTask.addLoginComm().setParameter(url).setParameterBody(postBody).setCallback(back).execute("");
    }

    /**
     * Static, so it is shared by every task; several tasks hitting 401 together reuse one visible
     * dialog rather than stacking them.
     */
    public static DialogUtil2 reLoginCheckDialog;

    /**
     * 登录时效过期，重新登录
     */
    public synchronized void showReLogin() {
        try {
            final Activity activity = (Activity) context;
            // A new dialog is built only when none exists or the previous one is no longer
            // showing.
            if (reLoginCheckDialog == null || reLoginCheckDialog != null && !reLoginCheckDialog.isShowing()) {
                // Confirming returns to MainActivity with actFlag "reLoginAct" and
                // FLAG_ACTIVITY_CLEAR_TOP, clearing activities above it, then finishes the current
                // activity.
                reLoginCheckDialog = DialogUtil2.create(activity)
                        .setTitle("提示").setMsg("登录时效过期，请重新登录!")
                        .setBtnLeft("确定", new DialogUtil2.DialogCallback() {
                            @Override
                            public void callback(AlertDialog dialog) {
                                dialog.dismiss();
                                Intent intent = new Intent(activity, MainActivity.class);
                                intent.putExtra("actFlag", "reLoginAct");
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                activity.startActivity(intent);
                                activity.finish();
                            }
                        }).showAlertDialog();
            }

        } catch (Exception e) {
            // Reached when context is not an Activity or the dialog cannot be built.
            DialogUtil.showToast2("登录时效过期，请重新登录!");
        }
    }


    /**
     * 获取数据前先获取预校验数据 回调
     */
    public static class PreCallback {
        /**
         * The default ignores its input and returns a fresh DataResult; callers override it to run
         * checks on the worker thread before the request.
         */
        public DataResult doInBackground(DataResult dataResult) {
            return new DataResult();
        }
    }

    /**
     * doInBackground runs on the worker thread before onPostExecute; processing runs afterwards on
     * the UI thread, and neither runs for a 401.
     */
    public interface Callback {
        //请求执行后台线程
        void doInBackground(DataResult dataResult);

        //请求执行后
        void processing(DataResult dataResult);
    }

    /**
     * 获取数据前先获取预校验数据, 异步 async 传递 预校验数据参数处理
     */
    public static class PreWSMainDataParam {
        public String url;
        public LinkedHashMap<String, Object> dataMap;
        public String bodyValue;
        /**
         * Key under which this request's response string is stored in the map handed to
         * preWSMainDataCallback.
         */
        public String dataName;
    }
}
