/*
 * Shows a splash image loaded by Glide from the server image path, then routes the user to the
 * login, main or gesture-login screen. When the image loads, three things start: a skip button, a
 * 3-second delayed jump and a one-second countdown timer. Skip cancels the other two before
 * jumping, and a failed load jumps at once. jumpPage checks the cached user data, the network and
 * the home-page URL; loginSuccess then checks the last login date and the user_gesture table to
 * choose the target screen. Every route finishes this activity.
 */
package com.miterex.dms.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.miterex.dms.R;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.util.cache.ACache;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.NetUtil;
import com.miterex.framework.util.StrUtil;

import java.util.Timer;
import java.util.TimerTask;

public class AdvertiseActivity extends Activity {
    private ImageView ivPic;
    private LinearLayout llSkip;
    private TextView tvTime;
    private Handler mHandler;
    private Runnable mRunnable;
    private ACache aCache;
    private String gesturePassword;
    private String loginFlag;
    private Timer timer;
    /**
     * Visible countdown in seconds. The timer decrements before drawing, so ticks at 1 s, 2 s and
     * 3 s show 2, 1 and 0, and the timer cancels itself at 0, in step with the 3000 ms delayed
     * jump.
     */
    private int recLen = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_main);
        ivPic = (ImageView) findViewById(R.id.ivPic);
        llSkip = (LinearLayout) findViewById(R.id.llSkip);
        tvTime = (TextView) findViewById(R.id.tvTime);

        // Appends the fixed /UploadImage/uniplus.png path to the base URL returned by DMSImg.
        String imgurl = DMSImg.getImgUrlPath();
        String imgPath = imgurl + "/UploadImage/uniplus.png";

        // Memory and disk caching are both turned off, so each launch fetches the image from the
        // server again rather than reusing a stored copy.
        Glide.with(this).load(imgPath).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        Log.i("ok", "图片加载失败");
                        jumpPage();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        Log.i("ok", "图片加载成功");
                        // isShowAdv is written only after a successful load, into the private
                        // advData preferences. commit writes synchronously on the UI thread.
                        SharedPreferences sp = getSharedPreferences("advData", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = sp.edit();
                        edit.putBoolean("isShowAdv", true);
                        edit.commit();
                        llSkip.setVisibility(View.VISIBLE);
                        llSkip.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Clearing the listener stops a second tap from calling jumpPage
                                // again. The pending delayed jump and the countdown timer are
                                // cancelled for the same reason.
                                llSkip.setOnClickListener(null);
                                if (mHandler != null && mRunnable != null) {
                                    mHandler.removeCallbacks(mRunnable);
                                }
                                if (timer != null) {
                                    timer.cancel();
                                }
                                jumpPage();
                            }
                        });

                        mHandler = new Handler();
                        mRunnable = new Runnable() {
                            @Override
                            public void run() {
                                jumpPage();
                            }
                        };
                        // Fires jumpPage after 3000 ms unless the skip button or onDestroy removes
                        // the runnable first.
                        mHandler.postDelayed(mRunnable, 3000);

                        TimerTask task = new TimerTask() {
                            public void run() {
                                // TimerTask runs on the Timer's background thread, so the TextView
                                // update is posted to the UI thread, the only thread allowed to
                                // touch views.
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        recLen--;
                                        tvTime.setText(StrUtil.nullToStr(recLen));
                                        if (recLen <= 0) {
                                            if (timer != null) {
                                                timer.cancel();
                                            }
                                        }
                                    }
                                });
                            }
                        };

                        timer = new Timer();
                        // The first tick comes 1000 ms after scheduling, then one every 1000 ms.
                        timer.schedule(task, 1000, 1000);
                        // Returning false lets Glide go on to put the loaded drawable into ivPic.
                        return false;
                    }
                }).into(ivPic);
    }

    // 页面跳转
    private void jumpPage() {
        // Reads two cached strings that loginSuccess later relies on: gesturePassword from the
        // TrSetData.USER_NAME key and loginFlag from the TrSetData.USER_ID key.
        aCache = ACache.get(AdvertiseActivity.this);
        gesturePassword = aCache.getAsString(TrSetData.USER_NAME);
        loginFlag = aCache.getAsString(TrSetData.USER_ID);
        // An empty user-name key or no network connection sends the user to LoginActivity.
        if(TrSetData.USER_NAME == null || TrSetData.USER_NAME.length() == 0 || !NetUtil.isNetWorkConn(AdvertiseActivity.this)){
            startActivity(new Intent(AdvertiseActivity.this, LoginActivity.class));
            finish();
        }else if(loginFlag == null || loginFlag.length() == 0 || TrSetData.HOME_PAGE_URL == null || TrSetData.HOME_PAGE_URL.length() == 0){
            startActivity(new Intent(AdvertiseActivity.this, LoginActivity.class));
            finish();
        }else{
            loginSuccess();
        }
    }

    /**
     * Forces login when no last date is stored, or when DateUtil.compTime2 returns -1 comparing
     * the stored date with today's yyyy-MM-dd date. Otherwise an empty gesturePassword opens
     * MainActivity, and a stored one is checked against the user_gesture table.
     */
    private void loginSuccess(){
        if(TrSetData.LAST_DATE == null || TrSetData.LAST_DATE.length() == 0){
            startActivity(new Intent(AdvertiseActivity.this, LoginActivity.class));
            finish();
        }else {
            String curDate = DateUtil.getDateStr("yyyy-MM-dd");
            int num = DateUtil.compTime2(TrSetData.LAST_DATE, curDate);
            if (num == -1) {
                startActivity(new Intent(AdvertiseActivity.this, LoginActivity.class));
                finish();
            } else {
                if (loginFlag != null && loginFlag.length() > 0) {
                    if (gesturePassword == null || gesturePassword.length() == 0) {
                        startActivity(new Intent(AdvertiseActivity.this, MainActivity.class));
                        finish();
                    } else {
                        Intent intent;
                        // Looks up the gesture-settings row for TrSetData.USER_ID; only the first
                        // matching row is read.
                        String sql = "select * from user_gesture where UserID='" + TrSetData.USER_ID + "'";
                        Cursor cursor = TrSetData.getDbUser().getRawSql(sql, null);
                        if (cursor != null) {
                            if(cursor.getCount()>0){
                                cursor.moveToFirst();
                                String isOpen = cursor.getString(cursor.getColumnIndex("isOpen"));
                                // An isOpen value of "1" opens GestureLoginActivity. Any other
                                // value opens MainActivity here, because loginFlag has already
                                // been checked as non-empty.
                                if("1".equals(isOpen)){
                                    intent = new Intent(AdvertiseActivity.this, GestureLoginActivity.class);
                                }else if(loginFlag != null && loginFlag.length() > 0){
                                    intent = new Intent(this, MainActivity.class);
                                }else{
                                    intent = new Intent(this, LoginActivity.class);
                                }
                            }else{
                                // When no row exists for this user, MainActivity opens directly.
                                intent = new Intent(this, MainActivity.class);
                            }
                            // The cursor is closed before the next screen starts, whichever intent
                            // was chosen.
                            cursor.close();
                        }else {
                            // A null cursor sends the user to LoginActivity.
                            intent = new Intent(this, LoginActivity.class);
                        }
                        startActivity(intent);
                        finish();
                    }
                } else {
                    if (gesturePassword == null || gesturePassword.length() == 0) {
                        startActivity(new Intent(AdvertiseActivity.this, MainActivity.class));
                        finish();
                    } else {
                        Intent intent;
                        String sql = "select * from user_gesture where UserID='" + TrSetData.USER_ID + "'";
                        Cursor cursor = TrSetData.getDbUser().getRawSql(sql, null);
                        if (cursor != null) {
                            if(cursor.getCount()>0){
                                cursor.moveToFirst();
                                String isOpen = cursor.getString(cursor.getColumnIndex("isOpen"));
                                // In this branch, any isOpen value other than "1" leads to
                                // LoginActivity rather than MainActivity.
                                if("1".equals(isOpen)){
                                    intent = new Intent(AdvertiseActivity.this, GestureLoginActivity.class);
                                }else{
                                    intent = new Intent(AdvertiseActivity.this, LoginActivity.class);
                                }
                            }else{
                                intent = new Intent(AdvertiseActivity.this, MainActivity.class);
                            }
                            cursor.close();
                        }else {
                            intent = new Intent(AdvertiseActivity.this, LoginActivity.class);
                        }
                        startActivity(intent);
                        finish();
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Removing the pending runnable and cancelling the timer stops jumpPage or the countdown
        // from running against a destroyed activity. Nulling timer also stops later null checks
        // from reusing it.
        if (mHandler != null && mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }
}
