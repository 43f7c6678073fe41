/*
 * Runs the login screen: it checks the agreement checkbox and the typed credentials, posts them to
 * the account endpoint, and then either offers an app update or finishes the login. attemptLogin
 * validates the form and calls onlineLogin. onlineLogin runs a background task that parses the
 * reply, keeps the cookie token in accessToken and the first user record in loginModel, and then
 * runs checkUpgradeNew. If no update is due, loginProcess fills the TrSetData globals, upgrades
 * the user database, syncs data and saves the user row. The processing callback then shows the
 * update dialog, the change-password prompt, the forced-login prompt or an error, or opens the
 * main screen through loginSuccess.
 */
package com.miterex.dms.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseModule;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.LoginModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.model.VersionInfo;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.service.jpush.TagAliasOperatorHelper;
import com.miterex.dms.ui.activity.bb.ReportH5Activity;
import com.miterex.dms.ui.activity.more.SjtbFragment;
import com.miterex.dms.ui.widget.AppUpdateDialog;
import com.miterex.dms.ui.widget.ShadowLayout;
import com.miterex.dms.ui.widget.alertview.AlertView;
import com.miterex.dms.ui.widget.alertview.OnDismissListener;
import com.miterex.dms.ui.widget.alertview.OnItemClickListener;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.DialogUtil2;
import com.miterex.dms.util.JsonToMapUtil;
import com.miterex.dms.util.ProgressUtil;
import com.miterex.dms.util.SharedPreferencesUtil;
import com.miterex.dms.util.Utils;
import com.miterex.dms.util.cache.ACache;
import com.miterex.framework.core.AppManager;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.core.WSApplication;
import com.miterex.framework.db.LocalDBPatch;
import com.miterex.framework.net.ConnectManager;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.ui.DownLoadView;
import com.miterex.framework.util.BtnDBClickUtil;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.io.File;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述：用户登录界面
 */
public class LoginActivity extends BaseActivity {

    private EditText mUserNameView;

    private EditText mPasswordView;

    private String verName1;

    private String verContent;

    /**
     * Filled only by the deprecated checkUpgrade task; its first entry supplies verContent for the
     * upgrade dialog.
     */
    private List<VersionInfo> verList;// 版本信息集合

    /**
     * Launch mode read from the intent; the value "reLoginAct" turns off forcedLogin for the first
     * attempt.
     */
    private String actFlag;

    private ACache loginCache;

    /**
     * In add-user mode the fields start empty, and back or the back arrow just closes this screen
     * instead of asking to exit the app.
     */
    private boolean isAddUser;//是否添加用户

    private TextView mBtnLogin;

    /**
     * User record from the latest server reply; onlineLogin sets it to null before each attempt,
     * so a failed attempt leaves it null.
     */
    private LoginModel loginModel;

    /**
     * Token read from the login reply's cookies, copied into TrSetData.ACCESS_TOKEN and stored in
     * the users table by saveUser.
     */
    private String accessToken;

    private ACache aCache;

    /**
     * Kept so that a second back press can close the exit dialog instead of opening another one.
     */
    private AlertView exitAlert;

    private List<ImageView> imgViewList;
    private InputMethodManager inManager;

    private ImageView ivPwd;
    /**
     * Tracks whether the password is shown as plain text; the eye icon flips it.
     */
    private boolean isShowPwd;

    private int num=300;

    // 协议
    private TextView tvFwxy;
    private CheckBox cbTyxyzc;
    /**
     * When true, the agreement row is hidden, the login button keeps its active style and
     * attemptLogin skips the agreement check.
     */
    private boolean xyzcSkip = false;

    /**
     * Sent to the server as the string "true" or "false"; it becomes true again when the user
     * picks forced login in the already-logged-in dialog.
     */
    private boolean forcedLogin = true;//是否强制踢掉其他设备的登录

    /**
     * Sets up the form, the listeners and the prefilled credentials; the soft-input mode is set
     * before super.onCreate so that it applies when the window is created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onCreate(savedInstanceState);

        SplashActivity.startBannerWebUrl(this);// 处理闪屏页banner配置的地址（即通过网页打开app时启动此地址）
        Utils.initStatusBar(this, 2, false);

        // A re-login launch first tries without kicking other sessions, so the server can report
        // an existing login and the user can choose.
        actFlag = getIntent().getStringExtra("actFlag");
        if("reLoginAct".equals(actFlag)){
            forcedLogin=false;
        }
        isAddUser = getIntent().getBooleanExtra("isAddUser", false);

        aCache = ACache.get(this);

        //  以下判断不要随意更改!!!!!!!!!!!!!!!!!!!!!!!
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        //  以上判断不要随意更改!!!!!!!!!!!!!!!!!!!!!!!

        linearCenter.setVisibility(View.VISIBLE);
        View.inflate(this, R.layout.activity_login_new, linearCenter);
        linearTop.setVisibility(View.GONE);

        // 用户名
        mUserNameView = (EditText) findViewById(R.id.userName);
        Utils.getHintValue(mUserNameView, mUserNameView.getHint().toString());
        // 密码
        mPasswordView = (EditText) findViewById(R.id.password);
        Utils.getHintValue(mPasswordView, mPasswordView.getHint().toString());

        // The keyboard's done action (the login action id or IME_NULL) submits the form just like
        // the login button.
        mPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == R.id.login || id == EditorInfo.IME_NULL) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });

        // 同意协议
        cbTyxyzc = findViewById(R.id.cbTyxyzc);
        // Restores the saved agreement choice; only "Y" ticks the box.
        if ("Y".equals(SharedPreferencesUtil.getValue("cbTyxyzcFlag"))) {
            cbTyxyzc.setChecked(true);
        }

        ImageView ivBack = findViewById(R.id.ivBack);
        if(isAddUser && getIntent().getBooleanExtra("btnBackShow", false)){
            ivBack.setVisibility(View.VISIBLE);
        }
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backMainByiAddUser();
            }
        });
        LinearLayout llTyxyzc = findViewById(R.id.llTyxyzc);
        llTyxyzc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the whole agreement row flips the box and passes true so refTyxyzc also
                // updates the checkbox itself.
                refTyxyzc(!cbTyxyzc.isChecked(),true);
            }
        });
        cbTyxyzc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                refTyxyzc(b,false);
            }
        });
        if(xyzcSkip){
            llTyxyzc.setVisibility(View.GONE);
        }

        // 登录按钮
        mBtnLogin = (TextView) findViewById(R.id.btnLogin);
        // Applies the login button style for the restored checkbox state before any interaction.
        refTyxyzcOther();
        mBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Drops quick repeated taps so that only one login task starts.
                if (!BtnDBClickUtil.isFastDoubleClick()) {
                    attemptLogin();
                }
            }
        });

        // 服务协议
        tvFwxy = (TextView) findViewById(R.id.tvFwxy);
        tvFwxy.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   Intent intent = new Intent(LoginActivity.this, ReportH5Activity.class);
                   intent.putExtra("topTitle", "服务协议");
                   String url = getString(R.string.fwxy_url);
                   intent.putExtra("autoVerFlag", true);
                   intent.putExtra("reportUrl", url);
                   LoginActivity.this.startActivity(intent);
               }
        });
        // 隐私协议
        findViewById(R.id.tvYsxy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, ReportH5Activity.class);
                intent.putExtra("topTitle", "隐私协议");
                String url = getString(R.string.ysxy_url);
                intent.putExtra("autoVerFlag", true);
                intent.putExtra("reportUrl", url);
                LoginActivity.this.startActivity(intent);
            }
        });

        // 设置按钮
        TextView btnSet = (TextView) findViewById(R.id.set);
        btnSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, SetOutMain.class);
                // Request code 114 is not handled in onActivityResult here.
                startActivityForResult(intent, 114);
            }
        });

        // In add-user mode nothing is prefilled; otherwise the fields are filled from the
        // credentials stored in TrSetData by the last login.
        if (isAddUser == true) {
            mUserNameView.setText("");
            mPasswordView.setText("");
        } else {
            if(AppManager.isApkDebugable()){
                // Debug builds fall back to USER_NAME when LOGIN_NAME is null or empty; release
                // builds show LOGIN_NAME only.
                if(TextUtils.isEmpty(StrUtil.nullToStr(TrSetData.LOGIN_NAME != null && TrSetData.LOGIN_NAME.length() != 0 ? TrSetData.LOGIN_NAME : TrSetData.USER_NAME))){
                    mUserNameView.setText("");
                }else{
                    mUserNameView.setText(StrUtil.nullToStr(TrSetData.LOGIN_NAME != null && TrSetData.LOGIN_NAME.length() != 0 ? TrSetData.LOGIN_NAME : TrSetData.USER_NAME));
                }
            }else{
                mUserNameView.setText(StrUtil.nullToStr(TrSetData.LOGIN_NAME));
            }

            mPasswordView.setText(TrSetData.PASS_WORD);
        }

        String channleValue = Utils.getMetaData(this, "CHANNEL_VALUE");
        // For these channel values the settings entry is hidden.
        if ("product".equals(channleValue) || "training".equals(channleValue) || "test".equals(channleValue)) {
            // 正式渠道隐藏设置入口
            noTest();
        }

        ivPwd = findViewById(R.id.ivPwd);
        // The field starts masked, which matches isShowPwd starting false.
        mPasswordView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        ivPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isShowPwd){
                    mPasswordView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    ivPwd.setImageResource(R.drawable.hide_pwd);
                }else{
                    mPasswordView.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    ivPwd.setImageResource(R.drawable.look_pwd);
                }
                isShowPwd = !isShowPwd;
            }
        });
    }

    @Override
    public void initView(Bundle savedInstanceState) {

    }

    @Override
    public void initData() {

    }

    /**
     * Stores the agreement flag as "Y" or "N" and refreshes the button style. When isFrist is
     * true, setting the checkbox fires its change listener, which calls this again with false, so
     * the flag is saved and the style refreshed a second time.
     */
    private void refTyxyzc(boolean checked,boolean isFrist){
        // 保存同意协议的标识
        if(checked){
            SharedPreferencesUtil.saveValue("cbTyxyzcFlag","Y");
        }else{
            SharedPreferencesUtil.saveValue("cbTyxyzcFlag","N");
        }
        if(isFrist){
            cbTyxyzc.setChecked(checked);
        }
        refTyxyzcOther();
    }

    /**
     * Only changes the look of the login button and its shadow; the real block on login without
     * agreement is in attemptLogin.
     */
    private void refTyxyzcOther(){
        if(xyzcSkip || cbTyxyzc.isChecked()){
            ShadowLayout slLogin = (ShadowLayout) findViewById(R.id.slLogin);
            slLogin.setShadowColor(getResources().getColor(R.color.color_shadow_blue));
            mBtnLogin.setBackgroundResource(R.drawable.login_bg);
        }else{
            ShadowLayout slLogin = (ShadowLayout) findViewById(R.id.slLogin);
            slLogin.setShadowColor(getResources().getColor(R.color.color_shadow_gray));
            mBtnLogin.setBackgroundResource(R.drawable.login_bg_unsel);
        }
    }

    //*********************正式版本时，隐藏 START*********************
    private void noTest(){
        findViewById(R.id.set).setVisibility(View.GONE);
    }
    //*********************正式版本时，隐藏 END*********************

    /**
     * 判断是否需要更新
     */
    private boolean checkUpgradeNew() {
        String tagVerName = StrUtil.nullToStr(loginModel.getVernumber());
        tagVerName = tagVerName.toLowerCase().trim().replace("v", "");


        String currVerName = AppManager.getAppVersionName(this);

        boolean ret = false;

        // The limit -1 keeps empty trailing segments, so "2.3." gives three parts; the empty one
        // fails Integer.valueOf and the result is false.
        String[] tags = tagVerName.split("\\.", -1);
        String[] currs = currVerName.split("\\.", -1);
        int len1 = tags.length;
        int len2 = currs.length;

        int len = len1;
        if(len2 > len1){
            len = len2;
        }

        try {
            for(int i=0;i<len;i++){
                int tagType = 0;
                if(i < currs.length){
                    tagType = Integer.valueOf(currs[i]);
                }
                if(tagType < Integer.valueOf(tags[i])){
                    return true;
                }
                if(tagType > Integer.valueOf(tags[i])){
                    return false;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * 更新过程
     */
    private void upgradeNew() {

        if (appUpdateDialog != null) {
            if (appUpdateDialog.isShowing()) {
                appUpdateDialog.dismiss();
            }
        }
        appUpdateDialog = new AppUpdateDialog(this, loginModel);
        appUpdateDialog.setCancelable(true);
        appUpdateDialog.ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appUpdateDialog.dismiss();

                // 进入登录
                DMSAsynTask.create(LoginActivity.this).setCallback(new DMSAsynTask.Callback() {
                    private DataResult logingCheck = new DataResult(false);

                    @Override
                    public void doInBackground(DataResult dataResult) {
                        logingCheck = loginProcess(loginModel);
                    }

                    @Override
                    public void processing(DataResult dataResult) {
                        if (logingCheck.isResult()) {
                            loginSuccess();
                        } else {
                            DialogUtil.showToast(logingCheck.getInfo());
                        }
                    }
                }).execute("");
            }
        });
        // 显示
        appUpdateDialog.show();
    }

    private AppUpdateDialog appUpdateDialog;
    /**
     * Stores a fixed marker under the USER_ID key in ACache, which the exit dialog later removes,
     * then opens MainActivity and finishes this screen so that back does not return to login.
     */
    private void loginSuccess(){
        loginCache = ACache.get(this);
        loginCache.put(TrSetData.USER_ID, "miterex");

        // 启动总界面
        startActivity(new Intent(LoginActivity.this, MainActivity.class));
        finish();
    }

    /**
     * 检查升级
     */
    @Deprecated
    private void checkUpgrade() {
        class MyTask extends AsyncTask<String, Void, Map<String, Object>> {

            private ProgressUtil progressUtil;

            @Override
            protected void onPreExecute() {
                progressUtil = ProgressUtil.create(LoginActivity.this);
                progressUtil.show();// 显示进度条
            }

            @Override
            protected Map<String, Object> doInBackground(String[] param) {
                int verCode1 = 0;
                int verCode = 0;
                Map<String, Object> maps = null;
                try {
                    String strWebUrl = TrSetData.APP_HTTP_URL + "app/dmsver.json";
                    ConnectManager connectManager = new ConnectManager();
                    String jsonStr = connectManager.getTextStr(strWebUrl);
                    Map<String, Object> ret = JsonToMapUtil.toMap(jsonStr);
                    verCode1 = StrUtil.nullToInt(ret.get("verCode"));
                    maps = ret;
                    String wsurl = DMSGlobalService.getApiAppversionDownload(LoginActivity.this);
                    LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                    int index = 3;
                    // The download endpoint takes the app type as the number 3 under key
                    // "sAPPtype".
                    map.put("sAPPtype", index);
                    DataResult dataResult = new DataResult();
                    try {
                        if(!TextUtils.isEmpty(wsurl)){
                            dataResult = ConnectManager.create().post(wsurl, map, map, "application/json", null);
                            if (dataResult.isResult()) {
                                DMSGlobalService.jsonToObj(dataResult, new TypeToken<BaseResModel<BaseModel>>() {}.getType());
                                BaseResModel baseResModel = (BaseResModel) dataResult.getDatas();
                                if (dataResult.isResult()) {
                                    if (baseResModel.isResult()) {
                                        verList = ((BaseModel)baseResModel.getData()).getVersionInfo();
                                        if (verList != null && verList.size() > 0) {
                                            verContent = verList.get(0).getVerContent();
                                        }
                                    } else {
                                        DialogUtil.showToast(baseResModel.getErrorMsg());
                                    }
                                } else {
                                    DialogUtil.showToast(dataResult.getInfo());
                                }
                            } else {
                                DialogUtil.showToast(dataResult.getInfo());
                            }
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                    verCode = AppManager.getVerCode();
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }

                // An equal or lower remote verCode returns null, and onPostExecute then moves on
                // to login.
                if (verCode1 > verCode) {
                    return maps;
                } else {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Map<String, Object> map) {
                progressUtil.dismiss();// 启动时，取消进度条

                if (map != null) {
                    verName1 = StrUtil.nullToStr(map.get("verName"));
                    upgradeApk(StrUtil.nullToStr(map.get("verName")));
                } else {
                    // 直接进行在线登录验证
                    onlineLogin();
                }

            }

        }
        MyTask myTask = new MyTask();
        myTask.execute("");
    }

    /**
     * 展示APK的更新
     */
    private void upgradeApk(String verName) {
        final String downAppUrl = TrSetData.APP_HTTP_URL + "app/dms_" + verName + ".apk";

        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
        View view = View.inflate(LoginActivity.this, R.layout.dialog_upgrade, null);
        builder.setView(view);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        dialog.show();

        TextView tvVerName = (TextView) view.findViewById(R.id.tvVerName);
        tvVerName.setText(verName1);

        String message = verContent;

        TextView tvVerContent = (TextView) view.findViewById(R.id.tvVerContent);
        tvVerContent.setText(StrUtil.nullToStr(message.replace('。', '\n')));


        String yhzs = LoginActivity.this.getResources().getString(R.string.yhzs);
        TextView buttonCancel = (TextView) view.findViewById(R.id.btn_cancel);
        buttonCancel.setText(yhzs);
        buttonCancel.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                dialog.cancel(); // 点击取消按钮
            }
        });

        String sjgx = LoginActivity.this.getResources().getString(R.string.ljgx);
        TextView buttonOk = (TextView) view.findViewById(R.id.btn_ok);
        buttonOk.setText(sjgx);

        buttonOk.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {

                dialog.cancel(); // 点击确认按钮，取消弹出窗口
                // 下载apk
                new DownLoadView(downAppUrl, LoginActivity.this);

            }
        });
    }

    /**
     * attemptLogin()方法主要是获取登录界面中用户输入的用户名和密码，并且去检查，如果出现错误就获取焦点给出相应提示。
     * 如果没有错误就调用onlineLogin()去执行更新，并且做出更新提示。提示通过之后再调用loginProcess()去执行登陆验证。
     */
    private void attemptLogin() {
        if(!xyzcSkip){
            if(!cbTyxyzc.isChecked()){
                String tips = "请阅读并同意《服务协议》和《隐私政策》";
                // The message names both agreements only while the service-agreement link is
                // visible.
                if(tvFwxy.getVisibility() == View.VISIBLE){
                    tips = "请阅读并同意《服务协议》和《隐私政策》";
                }else{
                    tips = "请阅读并同意《隐私政策》";
                }
                DialogUtil.showToast2(tips);
                return;
            }else{
                SharedPreferencesUtil.saveValue("cbTyxyzcFlag","Y");
            }
        }

        // 重置错误
        mUserNameView.setError(null);
        mPasswordView.setError(null);

        // 获取登录表单输入值
        String userName = mUserNameView.getText().toString();
        String password = mPasswordView.getText().toString();

        boolean cancel = false;
        View focusView = null;

        if (TextUtils.isEmpty(userName)) {
            // 检查用户名是否为空
            mUserNameView.setError(getString(R.string.error_invalid_username));
            focusView = mUserNameView;
            cancel = true;
        } else if (TextUtils.isEmpty(password)) {
            // 检查密码是否为空
            mPasswordView.setError(getString(R.string.error_invalid_password));
            focusView = mPasswordView;
            cancel = true;
        }

        if (cancel) {
            // 出现错误；输入焦点
            focusView.requestFocus();
        } else {
            onlineLogin();
        }
    }

    /**
     * 在线登录，获得服务器的数据，调用方法对本地数据库更新
     */
    private void onlineLogin() {
        // Cleared first so that state from an earlier attempt never reaches the change-password
        // check in processing.
        accessToken = null;
        loginModel = null;

        String userName = mUserNameView.getText().toString();
        String password = mPasswordView.getText().toString();

        String wsurl = DMSGlobalService.getAPIPageAccount(this); // 登录的url地址

        Log.i("ok", "login："+ wsurl);

        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("userName", userName);
        map.put("passWord", password);
        map.put("rememberMe", "true");
        map.put("app_package_mc", AppManager.getPackageName());
        map.put("os_version", AppManager.getDeviceOsVer());
        map.put("device_mc", AppManager.getDeviceMc());
        map.put("device_imei", AppManager.getDeviceId());
        map.put("forcedLogin", forcedLogin+"");

        DMSAsynTask.create(this).setParameter(wsurl, map).setCallback(new DMSAsynTask.Callback() {
            private DataResult logingCheck = new DataResult(false);

            @Override
            public void doInBackground(DataResult dataResult) {
                if (dataResult.isResult()) {
                    // Turns the raw reply into a BaseResModel whose data holds the user list; the
                    // first user is taken as the logged-in account.
                    DMSGlobalService.jsonToObj(dataResult, new TypeToken<BaseResModel<BaseModel>>() {}.getType());
                    BaseResModel baseResModel = (BaseResModel) dataResult.getDatas();
                    if (dataResult.isResult()) {
                        if (baseResModel.isResult()) {
                            List<LoginModel> loginModelList = ((BaseModel)baseResModel.getData()).getUserInfo();
                            if(loginModelList.size() > 0){
                                LoginModel tLoginModel = loginModelList.get(0);
                                // The token comes from the response cookies named by
                                // TrSetData.ACCESS_TOKEN_KEY, not from the JSON body.
                                accessToken = dataResult.getResponseCookies().get(TrSetData.ACCESS_TOKEN_KEY);
                                TrSetData.ACCESS_TOKEN = accessToken;
                                loginModel = tLoginModel;

                                // 检测版本情况
                                if (checkUpgradeNew()) {
                                    logingCheck.setDataStr("app_update");
                                } else {
                                    logingCheck = loginProcess(loginModel);
                                }
                            } else {
                                logingCheck.setInfo(baseResModel.getErrorMsg());
                            }
                        } else {
                            logingCheck.setInfo(baseResModel.getErrorMsg());
                        }
                    } else {
                        logingCheck.setInfo(dataResult.getInfo());
                    }

                } else {
                    logingCheck.setInfo(dataResult.getInfo());
                }
            }

            @Override
            public void processing(DataResult dataResult) {
                // The change-password prompt is checked before the login result, so a user still
                // on the initial password (isChangedOriPwd == 1) gets the prompt even though
                // loginProcess has already saved and synced.
                if ("app_update".equals(logingCheck.getDataStr())) {
                    upgradeNew();
                } else {
                    // 初始密码未修改时，提示修改密码
                    if((loginModel != null) && (1 == loginModel.isChangedOriPwd)){
                        showTipChgPwdDialog();
                        return;
                    }

                    if (logingCheck.isResult()) {
                        loginSuccess();
                    } else {
                        // This exact server message means another session is active; choosing
                        // forced login sets forcedLogin and clicks the login button, so the whole
                        // path, including the double-click guard, runs again.
                        if(logingCheck != null && "该用户已经登录".equals(logingCheck.getInfo())){
                            DialogUtil2.create(LoginActivity.this)
                                    .setMsg("您已在其他终端登录，或上次登录未正常退出,是否强制登录?")
                                    .setBtnLeft("取消", new DialogUtil2.DialogCallback() {
                                        @Override
                                        public void callback(AlertDialog dialog) {
                                            dialog.dismiss();
                                        }
                                    }).setBtnRight("强制登录", new DialogUtil2.DialogCallback() {
                                @Override
                                public void callback(AlertDialog dialog) {
                                    dialog.dismiss();
                                    forcedLogin = true;
                                    mBtnLogin.performClick();
                                }
                            })
                                    .showAlertDialog();
                        }else{
                            DialogUtil.showToast(logingCheck.getInfo());
                        }

                    }
                }
            }
        }).execute("");
    }

    /**
     * 登录过程
     *
     */
    private DataResult loginProcess(LoginModel tLoginModel) {
        DataResult ret = new DataResult(false);
        TrSetData.ACCESS_TOKEN = accessToken;
        // 保存用户名
        String loginName = mUserNameView.getText().toString();
        // 保存密码
        String passWord = mPasswordView.getText().toString();
        // 保存信息
        TrSetData.USER_ID = tLoginModel.getUserId();
        TrSetData.USER_NAME = tLoginModel.getUserName();
        // LOGIN_NAME keeps what the user typed, while USER_NAME holds the server's user name; the
        // prefill in onCreate and saveLastUser use both.
        TrSetData.LOGIN_NAME = loginName;//记录真正的登录名称
        TrSetData.PASS_WORD = passWord;
        TrSetData.USER_NAME_CH = tLoginModel.getName();
        TrSetData.HOME_PAGE_URL = StrUtil.nullToStr(tLoginModel.getHomepageurl());

        TrSetData.printmodel = StrUtil.nullToStr(tLoginModel.getPrintmodel());
        TrSetData.modeltype = StrUtil.nullToStr(tLoginModel.getModeltype());
        TrSetData.printerpar1 = StrUtil.nullToStr(tLoginModel.getPrinterpar1());
        TrSetData.printerpar2 = StrUtil.nullToStr(tLoginModel.getPrinterpar2());
        TrSetData.printerpar3 = StrUtil.nullToStr(tLoginModel.getPrinterpar3());
        TrSetData.isSpecialws = StrUtil.nullToStr(tLoginModel.getIsSpecialws());

        // Must run after USER_NAME is set, because the database path it checks is per user and the
        // version check right after uses that path.
        TrSetData.checkDbUser();//检查数据库升级情况并变化路径
        LocalDBPatch.checkDBVersion(TrSetData.getDbUserPathName(), "user_db"); // 数据库升级

        TrSetData.WSID = tLoginModel.getWSID();
        TrSetData.RoleID = tLoginModel.getRoleID();
        TrSetData.WSName = tLoginModel.getWSName();
        TrSetData.Mobile = tLoginModel.getMobile();
        TrSetData.UserType = tLoginModel.getUserType();
        TrSetData.DeptID = tLoginModel.getDeptID();
        TrSetData.DeptName = tLoginModel.getDeptName();
        TrSetData.RoleName = tLoginModel.getRoleName();

        TrSetData.setUserConfig("homeParam", TrSetData.HOME_PAGE_URL);


        DMSImg.uploadImgUrlPath(tLoginModel.getImageUrlPath());// 系统图片访问路径
        String imgurl = tLoginModel.getUserPhoto();
        // Both image keys are cleared first, so a user without a photo does not keep the previous
        // user's values.
        DMSImg.uploadSetValue("ImageUrlPathEnd", "");
        DMSImg.uploadSetValue("headUrl", "");
        if (imgurl != null && imgurl.length() > 0 ) {
            // 保存用户图片：按最后一个/拆分为路径和文件名
            int i = imgurl.lastIndexOf('/');
            if(i<0) {
                DMSImg.uploadSetValue("headUrl", imgurl);
            }else{
                String ImageUrlPathEnd = imgurl.substring(0,i+1);
                DMSImg.uploadSetValue("headUrl", imgurl.substring(i+1));
                DMSImg.uploadSetValue("ImageUrlPathEnd", ImageUrlPathEnd);

            }
        }

        // 执行同步
        TableModel[] tmarr = new TableModel[]{BaseModule.getSysModuleTableModel()};
        DataResult dataResult = SjtbFragment.down(DMSGlobalService.createLoginBaseReqModel(tmarr), this);
        if (!dataResult.isResult()) {
            ret.setInfo(dataResult.getInfo());
            return ret;
        }
        dataResult = SjtbFragment.upLoadData(this);
        // The upload result is judged by isResult2, while the other sync steps use isResult.
        if (!dataResult.isResult2()) {
            ret.setInfo(dataResult.getInfo());
            return ret;
        }

        // 当天首次登录执行同步操作
        String strTime = DateUtil.getDateStr("yyyy-MM-dd");
        String user_name = TrSetData.USER_NAME;
        // The last sync date is read per user; a null or empty value, or a "yyyy-MM-dd" string
        // that sorts before today's, starts the full download.
        TrSetData.LAST_DATE = TrSetData.getUserTime(user_name);
        if (TrSetData.LAST_DATE == null || "".equals(TrSetData.LAST_DATE) || TrSetData.LAST_DATE.compareTo(strTime) < 0) {
            // 执行同步
            dataResult = SjtbFragment.downLoadData(this);
        }
        // When the daily download is skipped, dataResult still holds the upload result, so its
        // isResult value decides success here.
        if (dataResult.isResult()) {
            saveUser(tLoginModel, accessToken);
            saveLastUser();

            // jpush
            try {
                TagAliasOperatorHelper.autoJpushTag();
            } catch (Exception e) {
                e.printStackTrace();
            }

            ret.setResult(true);
        } else {
            ret.setInfo(dataResult.getInfo());
        }

        return ret;
    }

    /**
     * Saves the current names, the remember flag and the password as config entries, which
     * onCreate reads back into the form on the next start.
     */
    private void saveLastUser() {
        String[] keys = new String[]{"USER_NAME", "REM_PASSWD", "LOGIN_NAME", "PASS_WORD"};
        String[] vals = new String[]{TrSetData.USER_NAME,TrSetData.REM_PASSWD,TrSetData.LOGIN_NAME,TrSetData.PASS_WORD};
        TrSetData.setConfigs(keys, vals);
    }

    /**
     * Writes TrSetData.PASS_WORD into the users row for the current USER_NAME; it runs only after
     * the change-password screen returns OK.
     */
    private void saveUserPwd() {
        // 更新本地保存的密码
        DBUtil db = TrSetData.getDbSys();
        String user_name = TrSetData.USER_NAME;
        String ssql = "update users set pass_word=? where user_name=?";
        db.execSQL(ssql, new Object[]{TrSetData.PASS_WORD, user_name});
    }

    /**
     * 数据库保存用户信息
     *
     */
    private void saveUser(LoginModel tLoginModel, String accessToken) {
        DBUtil db = TrSetData.getDbSys();
        String user_name = TrSetData.USER_NAME;
        String userName = db.getByKeyString("users", "user_name", user_name, "user_name");
        String userIcon = DMSImg.getSetValue("ImageUrlPathEnd") + DMSImg.getSetValue("headUrl");
        if (!user_name.equals(userName)) {
            db.insertRow("users", new String[]{"user_name", "user_id", "name", "pass_word", "last_lan", "access_token", "Mobile", "DeptID", "DeptName", "WSID", "WSName", "RoleID", "RoleName", "UserType", "user_icon", "user_urlindex", "last_date"},
                    new Object[]{user_name, tLoginModel.getUserId(), tLoginModel.getName(), TrSetData.PASS_WORD, ((WSApplication)getApplication()).getlan(), accessToken, tLoginModel.getMobile(), tLoginModel.getDeptID(), tLoginModel.getDeptName(), tLoginModel.getWSID(), tLoginModel.getWSName(), tLoginModel.getRoleID(), tLoginModel.getRoleName(), tLoginModel.getUserType(), StrUtil.nullToStr(userIcon), "" + TrSetData.URL_INDEX, DateUtil.getDateStr(new Date(), "yyyy-MM-dd")});
        } else {
            db.execSQL("update users set user_id=?,name=?,pass_word=?,last_lan=?,access_token=?,Mobile=?,DeptID=?,DeptName=?,WSID=?,WSName=?,RoleID=?,RoleName=?,UserType=?,user_icon=?,user_urlindex=?,last_date=? where user_name=?",
                    new Object[]{tLoginModel.getUserId(), tLoginModel.getName(), TrSetData.PASS_WORD, ((WSApplication)getApplication()).getlan(), accessToken, tLoginModel.getMobile(), tLoginModel.getDeptID(), tLoginModel.getDeptName(), tLoginModel.getWSID(), tLoginModel.getWSName(), tLoginModel.getRoleID(), tLoginModel.getRoleName(), tLoginModel.getUserType(), StrUtil.nullToStr(userIcon), "" + TrSetData.URL_INDEX, DateUtil.getDateStr(new Date(), "yyyy-MM-dd"), user_name
                    });
        }
    }

    /** 递归删除目录下的文件 */
    public void deleteFile(File fileOrFile) {
        File[] files = fileOrFile.listFiles();
        if (files != null && files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile()) {
                    files[i].delete();
                } else {
                    deleteFile(files[i]);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 修改密码返回后清空密码
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            mPasswordView.setText("");
            saveUserPwd();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void backMainByiAddUser(){
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Delete key events return false at once and never reach super.
        if (KeyEvent.KEYCODE_DEL == event.getKeyCode()) {
            return false;
        }else{
            // In add-user mode back closes the screen and the event still goes on to super.
            // Otherwise the first back press (repeat count 0) opens or closes the exit dialog, and
            // the event is consumed.
            if(isAddUser){
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    backMainByiAddUser();
                }
            }else{
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    if (exitAlert != null && exitAlert.isShowing()) {
                        exitAlert.dismiss();
                    } else {
                        showExitAppDialog(this);
                    }
                    return true;
                }
            }

        }
        return super.onKeyDown(keyCode, event);
    }



    /** 提示更改密码的对话框 */
    private void showTipChgPwdDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View inflate = View.inflate(this, R.layout.show_chgpwd_dialog, null);
        builder.setView(inflate);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();



        TextView tvContent = inflate.findViewById(R.id.tvContent);
        String content = "";
        content = "为保证数据安全，需要您对初始密码进行修改后方可登录";
        tvContent.setText(StrUtil.nullToStr(content));

        dialog.show();

        TextView btnCancel = inflate.findViewById(R.id.btn_cancel);
        btnCancel.setText("修改密码");
        btnCancel.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();

                // 更改密码
                Intent intent = new Intent(LoginActivity.this, ChgPwdAct.class);
                intent.putExtra("btnBackShow",true);
                startActivityForResult(intent, 3);
            }
        });

        TextView btnOk = inflate.findViewById(R.id.btn_ok);
        btnOk.setVisibility(View.GONE);
        if(AppManager.isApkDebugable()){
            btnOk.setVisibility(View.VISIBLE);
            btnOk.setText("继续登录");
            btnOk.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(View v) {
                    dialog.cancel(); // 点击确认按钮，取消弹出窗口

                    loginSuccess();
                }
            });
        }


    }

    /** 显示退出系统对话框 */
    private void showExitAppDialog(final Activity activity) {
        if (activity == null) {
            return;
        }

        String strMsg = "确定要退出？";

        exitAlert = new AlertView("温馨提示", strMsg, "取消", new String[] {"确定" }, null, this, AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                if (position != -1){
                    //清除缓存内存中的用户ID 登录参数
                    if(aCache.getAsString(TrSetData.USER_ID)!=null&&aCache.getAsString(TrSetData.USER_ID).length()>0){
                        aCache.remove(TrSetData.USER_ID);
                    }
                    finish();
                }
            }
        });
        exitAlert.setCancelable(true).setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
            }
        }).show();
    }


    /**
     * 功能描述：触屏事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        inManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (event.getAction() == MotionEvent.ACTION_DOWN && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                //关闭软键盘
                inManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

}
