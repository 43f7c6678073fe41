/*
 * Quick re-login screen that shows the cached user name. One button loads that user's row from the
 * local users table, matched by the current URL index and user id, and runs an online login; on
 * success it sets up WebView cookies for the API base URL and closes. The other button opens the
 * full login screen, and the back key is ignored. The status bar is set to mode 2 on create and to
 * mode 1 on destroy.
 */
package com.miterex.dms.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.business.CommBusinessCallback;
import com.miterex.dms.business.LoginBuiness;
import com.miterex.dms.model.BaseUser;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.activity.bb.ReportH5Activity;
import com.miterex.dms.util.Utils;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.json.JsonResult;
import com.miterex.framework.util.BtnDBClickUtil;
import com.miterex.framework.util.StrUtil;

/**
 * 自动登录
 */
public class LoginAskActivity extends BaseActivity {
    private TextView tvLoginName,btnLogin,btnLoginOther;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 软键盘弹出时平移窗口
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // The soft input mode is set before super.onCreate, while the window is being prepared.
        super.onCreate(savedInstanceState);
        Utils.initStatusBar(this, 2, false);
        // The base class's top bar is hidden, and this screen's layout is inflated into its centre
        // container.
        linearTop.setVisibility(View.GONE);
        linearCenter.setVisibility(View.VISIBLE);
        View.inflate(this, R.layout.activity_login_ask, linearCenter);
        tvLoginName=(TextView) findViewById(R.id.tvLoginName);
        tvLoginName.setText(StrUtil.nullToStr(TrSetData.USER_NAME));
        btnLogin=(TextView)findViewById(R.id.btnLogin);
        btnLoginOther=(TextView)findViewById(R.id.btnLoginOther);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BtnDBClickUtil.isFastDoubleClick()) {
                    return;
                }
                //登录在线
                LoginBuiness loginBuiness = new LoginBuiness(LoginAskActivity.this);
                // Only success is handled: the screen closes then, and after a failure it stays
                // open so the user can try again.
                loginBuiness.callback = new CommBusinessCallback() {
                    @Override
                    public void callback(JsonResult jr) {
                        if (jr.isResult()) {
                            loginSuccess();
                        }
                    }
                };
                String strSql = "select * from users where user_urlindex=? and user_id=?";
                String[] arg = new String[]{String.valueOf(TrSetData.URL_INDEX), TrSetData.USER_ID};
                Cursor c = TrSetData.getDbSys().getRawSql(strSql, arg);
                BaseUser baseUser = new BaseUser();
                // When no row matches, an empty BaseUser is still passed to onlineLogin.
                if (c != null) {
                    if (c.getCount() > 0) {
                        c.moveToFirst();
                        // Each row overwrites the same object, so if several rows match, the last
                        // one is used.
                        do {
                            baseUser.setUser_id(c.getString(c.getColumnIndex("user_id")));
                            baseUser.setName(c.getString(c.getColumnIndex("name")));
                            baseUser.setUser_name(c.getString(c.getColumnIndex("user_name")));
                            baseUser.setPass_word(c.getString(c.getColumnIndex("pass_word")));
                            baseUser.setUser_icon(c.getString(c.getColumnIndex("user_icon")));
                        } while ((c.moveToNext()));

                    }
                    c.close();
                }
                loginBuiness.onlineLogin(baseUser);
            }
        });
        btnLoginOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转登录
                Intent intent = new Intent(LoginAskActivity.this, LoginActivity.class);
                // This screen is not finished, so it stays underneath the login screen.
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void loginSuccess(){
        String strBaseUrl = DMSGlobalService.getApiBaseUrl(LoginAskActivity.this);
        // A temporary WebView is created only to set cookies for the API base URL before the
        // screen closes.
        ReportH5Activity.initWebViewCookie(LoginAskActivity.this,new WebView(LoginAskActivity.this),strBaseUrl);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The status bar is set back to mode 1 after this screen is destroyed.
        Utils.initStatusBar(LoginAskActivity.this, 1, false);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView(Bundle savedInstanceState) {

    }

    /**
     * Back is ignored, so this screen closes only through a successful login here.
     */
    @Override
    public void onBackPressed() {
        //不响应返回键
    }

}
