/*
 * Base for screens built on the com_main layout. onCreate runs a fixed sequence: reLogin check,
 * layout, view lookup, the subclass's initView, status-bar tint, then the subclass's initData. The
 * class also provides resource helpers, an animated success toast and code scanning through a
 * ScanFactory created on first use. Its lifecycle hooks record the current activity, report to
 * MobclickAgent and release resources in onDestroy.
 */
package com.miterex.dms.ui.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;
import com.miterex.dms.R;
import com.miterex.dms.service.MyGlideModule;
import com.miterex.dms.util.InputMethodManagerUtil;
import com.miterex.dms.util.saomiao.ScanFactory;
import com.miterex.dms.util.saomiao.ScanFactoryConfig;
import com.miterex.framework.core.WSApplication;
import com.miterex.framework.util.BtnDBClickUtil;

public abstract class BaseActivity extends AppCompatActivity {
    public LinearLayout linearCenter;    //中间布局

    public LinearLayout svLinearCenter;  //中间滚动布局容器
    public ScrollView svCenter;          //中间滚动布局
    public ImageView left;               //左按钮
    public ImageView right;              //右按钮
    public TextView txtTop;              //标题
    public TextView txtTop2;
    public RelativeLayout linearTop;    // 顶部布局

    private SystemBarTintManager systemBarTintManager;
    private ScanFactory scanFactory;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When a subclass returns true, every later step is skipped, including setContentView, so
        // no layout is set and none of the public view fields are bound.
        if(reLogin()){
            return;
        }

        // The order matters: builtControl's findViewById calls need the layout set by initControl,
        // and initView and initData can rely on those fields already being assigned.
        initControl();
        builtControl();
        initView(savedInstanceState);
        initTransparentStatusBar();
        initData();
    }

    /**
     * 是否重新登录
     *
     * @return true:重新登录
     */
    public boolean reLogin() {
        // Defaults to false, so setup always runs unless a subclass overrides this.
        return false;
    }

    /**
     * A subclass that overrides this with another layout must still provide a view with the left
     * id. Otherwise findViewById returns null and builtControl throws a NullPointerException at
     * setOnClickListener.
     */
    public void initControl() {
        setContentView(R.layout.com_main);
    }


    public void builtControl() {
        linearTop=(RelativeLayout)findViewById(R.id.linearTop);
        linearCenter = (LinearLayout) findViewById(R.id.linearCenter);
        svLinearCenter = (LinearLayout) findViewById(R.id.svLinearCenter);
        svCenter = (ScrollView) findViewById(R.id.svCenter);
        left = (ImageView) findViewById(R.id.left);
        right = (ImageView) findViewById(R.id.right);
        txtTop = (TextView) findViewById(R.id.txtTop);
        txtTop2 = (TextView) findViewById(R.id.txtTop2);

        // The left title-bar button behaves like the system back key.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    public abstract void initView(Bundle savedInstanceState);

    public abstract void initData();

    // 设置状态栏透明
    public void initTransparentStatusBar() {
        // Tinting is enabled for both the status and navigation bars with a transparent colour;
        // the status bar alone then gets the topBarBgColor drawable.
        systemBarTintManager = new SystemBarTintManager(this);
        systemBarTintManager.setStatusBarTintEnabled(true);
        systemBarTintManager.setNavigationBarTintEnabled(true);
        systemBarTintManager.setTintColor(Color.TRANSPARENT);

        Drawable topColorDrawable = ContextCompat.getDrawable(BaseActivity.this,R.color.topBarBgColor);
        systemBarTintManager.setStatusBarTintDrawable(topColorDrawable);
    }

    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = 0x04000000;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    // 得到图片
    public Drawable getSkinDrawable(int id){
        Drawable drawable = this.getResources().getDrawable(id);
        return drawable;
    }

    // 得到颜色
    public int getSkinColor(int id){
        int color = this.getResources().getColor(id);
        return color;
    }

    // 显示保存成功提示信息
    public void showSaveAnimToast(String str) {
        // Inflated with a null parent because the view is handed to a Toast rather than attached
        // to this activity's view tree.
        View view = LayoutInflater.from(this).inflate(R.layout.save_success, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvTitle.setText(str);
        RelativeLayout relay = (RelativeLayout) view.findViewById(R.id.relay);
        //透明度动画
        AlphaAnimation animation = new AlphaAnimation(0, 1);
        //设置动画执行时间
        animation.setDuration(1000);
        // Fades the content from fully transparent to opaque over 1000 ms while the toast shows.
        relay.startAnimation(animation);
        //创建一个新的Toast
        Toast toast = new Toast(this);
        //设置Toast展现的位置，此处是居中显示
        toast.setGravity(Gravity.CENTER, 0, 0);
        //设置Toast展示时间，有short和long两种
        toast.setDuration(Toast.LENGTH_SHORT);
        //设置Toast的自定义布局
        toast.setView(view);
        //显示Toast
        toast.show();
    }

    @Override
    protected void onResume() {
        // WSApplication.curActivity stores Class.toString(), which includes a "class " prefix, for
        // example "class com.miterex.dms.ui.activity.MainActivity".
        super.onResume();
        //绑定当前Activity
        WSApplication.curActivity = this.getClass().toString();
        //Umeng 统计,申明启动了需要统计的每个 Activity,SDK会统计到每个Activity 的 onResume()与onPause()事件
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //Umeng 统计,SDK会统计到每个Activity 的 onResume()与onPause()事件
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        // Cleanup runs after super.onDestroy: InputMethodManagerUtil is given this activity, and
        // MyGlideModule releases this page's Glide resources.
        super.onDestroy();
        //修复InputMethodManager的内存泄漏
        InputMethodManagerUtil.fixInputMethodManagerLeak(BaseActivity.this);
        // 释放Glide页面内存
        MyGlideModule.clideDestory(this);
    }

    /**
     * 扫码
     */
    public void startCommScan(){
        // Passes a null config to the overload below.
        startCommScan(null);
    }

    /**
     * 扫码
     *
     * @param scanFactoryConfig 扫码工厂配置
     */
    public void startCommScan(ScanFactoryConfig scanFactoryConfig) {
        // 防止双击
        if(BtnDBClickUtil.isFastDoubleClick()){ return; }

        // A fast repeat tap has already returned above. The ScanFactory is created once per
        // activity on the first scan and then reused.
        if (scanFactory == null) {
            scanFactory = new ScanFactory(this);
        }
        scanFactory.startCommScan(scanFactoryConfig);
    }

    /**
     * 得到扫码结果
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        返回值
     * @return 扫码结果
     */
    public String getCommScanCode(int requestCode, int resultCode, Intent data) {
        // Returns an empty string, not null, when no scan has been started in this activity. It
        // takes the arguments of onActivityResult.
        if (scanFactory != null) {
            return scanFactory.getCommScanCode(requestCode, resultCode, data);
        }
        return "";
    }
}
