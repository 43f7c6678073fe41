/*
 * Runs a started Android service whose worker thread posts the login cookie to the token-refresh
 * endpoint at once and then every ten minutes, but only while the app is in the foreground and not
 * on a login-related screen. A successful reply carrying both tokens updates the shared access
 * token and the current user's row in the users table. A failed reply with status -3 opens the
 * re-login prompt. startService launches the service only when it is not already listed as
 * running; onCreate starts the polling thread and onDestroy clears its loop flag.
 */
package com.miterex.dms.service.checklogin;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.miterex.dms.R;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.activity.ChgPwdAct;
import com.miterex.dms.ui.activity.GestureLoginActivity;
import com.miterex.dms.ui.activity.LoginActivity;
import com.miterex.dms.ui.activity.LoginAskActivity;
import com.miterex.dms.ui.activity.SplashActivity;
import com.miterex.dms.ui.fragment.UserManageMain;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.core.WSApplication;
import com.miterex.framework.net.ConnectManager;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * 服务：NoticeService.startService() 启动服务
 * 服务：NoticeService.stopService() 停止服务
 */
public class NoticeService extends Service {
    //定时检测登录状态
    //每10分钟验证一次
    private static final int ThreadRunTime = 10;//时间,默认10分钟
    /**
     * Multiplied by ThreadRunTime in the worker loop: 10 * 60000 = 600000 ms of sleep between
     * checks.
     */
    private static final int ThreadRunTimeM = 60*1000;//每分钟的毫秒数
    private static final float ThreadRunTimeCha = 5.0F;//容差
    public NoticeService(){
    }
    /**
     * isServiceRunning compares this with the exact class name of each running service, so it must
     * stay equal to this class's fully qualified name or the check will never match.
     */
    public static String NoticServiceName="com.miterex.dms.service.checklogin.NoticeService";
    /**
     * Written by the worker thread just before each sleep and read by startService only for its
     * log line.
     */
    private static String threadRunTime="";
    /**
     * Returns false for a null or empty name; otherwise scans every running service and stops at
     * the first whose class name equals serviceName exactly.
     */
    public static Boolean isServiceRunning(Context ctx,String serviceName) {
        String runServiceName = "";
        boolean isRunning = false;
        if(serviceName == null || "".equals(serviceName)){
            return isRunning;
        }

        //调用ActivityManager 的getSystemService 方法来获取一个ActivityManager 类的实例，用于管理。
        ActivityManager activityManager = (ActivityManager)ctx.getSystemService(Context.ACTIVITY_SERVICE);
        //以下方法得到的是一个当前正在运行的Service 的一个过渡List 我们通过循环难道一个个Service 的类名与我们查询的类名比较 如果包含则返回true。
        List<ActivityManager.RunningServiceInfo> runningServiceInfos = activityManager.getRunningServices(Integer.MAX_VALUE);
        int size = runningServiceInfos.size();
        for(int i = 0; i < size; i++) {
            runServiceName = runningServiceInfos.get(i).service.getClassName().toString();
            if(runServiceName.equals(serviceName)) {
                isRunning=true;
                break;
            }
        }
        return isRunning;
    }
    /**
     * Convenience overload that checks this service's own name and logs the outcome.
     */
    public static Boolean isServiceRunning(Context ctx) {
        Boolean isOpenService = isServiceRunning(ctx, NoticServiceName);
        showLog("#########NoticeService=checkLogin========isOpenService="+isOpenService);
        return isOpenService;
    }

    /**
     * 启动NoticeService
     * @param context
     */
    public static void startService(Context context) {
        // Any exception from the lookup or the start is swallowed, so callers never see a failure.
        try {
            boolean isOpenService = isServiceRunning(context);
            showLog("#########NoticeService=checkLogin========检测服务"+isOpenService+"=time="+threadRunTime);
            // Skipping the call when the service is already running avoids delivering another
            // start command to the running instance.
            if (isOpenService==false) {
                showLog("#########NoticeService=checkLogin========启动服务");
                Intent startIntent = new Intent(context, NoticeService.class);
                context.startService(startIntent);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * 关闭服务
     * @param context
     */
    public static void stopService(Context context) {
        Intent stopIntent = new Intent(context, NoticeService.class);
        context.stopService(stopIntent);
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Returning null means the service cannot be bound and runs only through startService.
        return null;
    }
    /**
     * 服务第一次被创建后将调用该方法,服务创建和执行都会去执行该方法
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // onCreate runs once per service instance, so each instance owns one polling thread.
        startThread();
    }

    /**
     * 检测线程
     * true-启动;false-停止
     */
    private boolean threadRunflag=false;
    private Thread thread;
    /**
     * The loop checks first and sleeps afterwards, so the first check runs right after creation.
     * The flag is read only after each sleep, so a cleared flag ends the loop at most one interval
     * later.
     */
    public void startThread(){
        threadRunflag = true;
        thread = new Thread() {
            @Override
            public void run() {
                //启动循环
                do {

                    // Exceptions from checkLogin are caught here so one failed check does not end
                    // the polling loop.
                    try {
                        checkLogin();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    try {
                        threadRunTime = DateUtil.getDateStr("yyyy-MM-dd HH:mm:ss");
                        // If the sleep is interrupted, the exception is logged and the loop goes
                        // on as long as the flag is still set.
                        sleep(ThreadRunTime*ThreadRunTimeM);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                } while (threadRunflag);
            }
        };
        thread.start();

    }

    /**
     * 是否停止检查通过activity
     * @return
     */
    private boolean isSkipCheckByAct(){
        // Matching uses indexOf, so the stored activity value only has to contain one of the class
        // names below. An empty value also skips the check.
        String curAct = StrUtil.nullToStr(WSApplication.curActivity);
        return TextUtils.isEmpty(curAct)
                || curAct.indexOf(LoginActivity.class.getName())!=-1//登录界面
                || curAct.indexOf(UserManageMain.class.getName())!=-1//服务器设置界面
                || curAct.indexOf(LoginAskActivity.class.getName())!=-1//登录提示界面
                || curAct.indexOf(SplashActivity.class.getName())!=-1//LOGO界面
                || curAct.indexOf(ChgPwdAct.class.getName())!=-1//修改密码界面
                || curAct.indexOf(GestureLoginActivity.class.getName())!=-1;//手势登录界面
    }

    /**
     * 是否停止检查
     * @return
     */
    private boolean isSkipCheck(){
        //退到后台-停止检测
        if(WSApplication.isAppForeground==false){
           return true;
        }

        // Checks run in order: a backgrounded app is skipped first, then the login-related
        // screens.
        if(isSkipCheckByAct()){
            return true;
        }
        return false;
    }
    private static void showLog(String msg){
        System.out.println(msg);
    }

    /**
     * 检测登录
     */
    private void checkLogin(){
        showLog("#########NoticeService=checkLogin========curActivity="+WSApplication.curActivity+"=isAppForeground="+WSApplication.isAppForeground);
        //退到后台-停止检测
        if(isSkipCheck()==true){
            return;
        }

        showLog("#########NoticeService=checkLogin");
        DataResult dResult = new DataResult();
        //请求数据
        String url = DMSGlobalService.getAPIPageRefreshToken(this);
        try {
            LinkedHashMap<String, Object> pushParam = new LinkedHashMap<>();
            //设置Cookie参数
            DMSAsynTask.addLoginCommCookie(pushParam);
            // Connect and read timeouts of 3000 and 6000 ms keep one request far shorter than the
            // ten-minute interval.
            ConnectManager cManager = ConnectManager.create()
                    .setShowLogFlag(false)
                    .setConnectionTimeout(3000)//连接超时
                    .setReadTimeout(6000);//读取数据超时
            dResult = cManager.post(url,null,pushParam,"application/json","");
            int statusCode = dResult.getResponseCode();
            showLog("#########NoticeService=checkLogin@"+statusCode);
            // The screen state is checked again after the request, because the user may have left
            // the app or opened a login screen while it ran. In that case the reply is discarded.
            if(isSkipCheck()==true){
                return;
            }
            // Only a successful call with HTTP 200 is examined; any other outcome leaves tokens
            // and screens untouched.
            if (dResult.isResult()) {
                if(statusCode == HttpURLConnection.HTTP_OK){//200

                    JSONObject resultInfo = new JSONObject(dResult.getDataStr());
                    boolean result = resultInfo.optBoolean("result");//是否执行成功
                    JSONObject data = resultInfo.optJSONObject("data");
                    // On a false result, only status -3 in data opens the prompt; every other
                    // status returns without changes.
                    if(result==false){
                        //非法访问
                        if (data!=null){
                            int status = data.optInt("status");
                            if(status== -3){//-3-异地登录
                                //弹出提示是否重新登录
                                startLoginAsk();
                            }
                        }
                        return;
                    }

                    //刷新保存AccessToken
                    if (data!=null){
                        String access_token = data.optString("access_token");
                        String refresh_token = data.optString("refresh_token");
                        // Nothing is stored unless the reply carries both tokens, so a reply with
                        // only one of them is ignored.
                        if(TextUtils.isEmpty(access_token)==false && TextUtils.isEmpty(refresh_token)==false) {
                            //更新刷新token-以及Cookie
                            LinkedHashMap<String, Object> curCookieMap = new LinkedHashMap<>();
                            //设置Cookie参数
                            DMSAsynTask.addLoginCommCookie(curCookieMap);
                            //重置AccessToken信息
                            LinkedHashMap<String, Object> upmap = new LinkedHashMap<>();
                            if(TextUtils.isEmpty(access_token) == false){
                                upmap.put("access_token", access_token);
                            }
                            if(TextUtils.isEmpty(refresh_token) == false){
                                upmap.put("refresh_token", refresh_token);
                            }
                            // The new tokens are merged into the current cookie values, and the
                            // returned string becomes the shared token only when it is non-empty.
                            String outToken = DMSAsynTask.updateLoginCommCookie(curCookieMap, upmap);
                            if (TextUtils.isEmpty(outToken) == false) {
                                // RequestSetting builds its Cookie header from ACCESS_TOKEN, so
                                // later Retrofit requests send the refreshed value.
                                TrSetData.ACCESS_TOKEN = outToken;

                                String updateLoginUserSql="update users set access_token=? where user_name=?";
                                // Keeps the stored row for the logged-in USER_NAME in step with
                                // the in-memory token.
                                TrSetData.getDbSys().execSQL(updateLoginUserSql, new Object[]{TrSetData.ACCESS_TOKEN, TrSetData.USER_NAME});
                            }
                        }
                    }
                }
            }
            else {
                dResult.setResult(false);
            }

        } catch (Exception e) {
            e.printStackTrace();

            dResult.setResult(false);
            String errMsg = WSApplication.context.getString(R.string.commlib_error_net);
            dResult.setInfo(errMsg);
        }
    }

    /**
     * 询问登录
     */
    public void startLoginAsk(){
        // Checks the screen again so the prompt is never opened over a login screen or over
        // another prompt, since LoginAskActivity is itself on the skip list.
        if(isSkipCheckByAct()){
            return;
        }

        //打开提示界面
        Intent intent = new Intent(this,LoginAskActivity.class);
        //若不是以Activity的context来start的，必须先添加Intent.FLAG_ACTIVITY_NEW_TASK标签
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * 停止线程
     */
    public void stopThread(){
        // Clears the flag and drops the reference without interrupting the thread, so a sleeping
        // thread ends only after its current sleep.
        showLog("#########NoticeService=checkLogin========stopThread");
        threadRunflag = false;
        thread = null;
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stopping the loop here ties the thread's life to the service, whether it is ended by
        // stopService or by the system.
        stopThread();
    }


}
