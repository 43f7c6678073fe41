package com.miterex.dms.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.miterex.dms.R;
import com.miterex.gprinter.ComUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面常用工具：状态栏、尺寸换算、软键盘、GPS、打印文本折行等
 */
public class Utils {

    /**
     * 状态栏样式：
     * 1 标题栏颜色（R.color.top_bg_color）配浅色图标；2 白底配深色图标；3 黑底配浅色图标；
     * 其它 透明状态栏配深色图标。
     * fullScreen为true时内容延伸到状态栏下面。
     */
    public static void initStatusBar(Activity activity, int type, boolean fullScreen) {
        switch (type) {
            case 1:
                StatusBarUtil.setStatusBarColor(activity, R.color.top_bg_color);
                StatusBarUtil.setLightStatusBar(activity, false, fullScreen);
                break;
            case 2:
                StatusBarUtil.setStatusBarColor(activity, R.color.white);
                StatusBarUtil.setLightStatusBar(activity, true, fullScreen);
                break;
            case 3:
                StatusBarUtil.setStatusBarColor(activity, R.color.black);
                StatusBarUtil.setLightStatusBar(activity, false, fullScreen);
                break;
            default:
                StatusBarUtil.transparencyBar(activity);
                StatusBarUtil.setLightStatusBar(activity, true, true);
                break;
        }
    }

    /**
     * dp转px（四舍五入）
     */
    public static int Dp2Px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return Dp2Px(context, dp);
    }

    /**
     * 提示文字用较小字号（14sp）显示
     */
    public static void getHintValue(EditText editText, String hint) {
        SpannableString ss = new SpannableString(hint == null ? "" : hint);
        ss.setSpan(new AbsoluteSizeSpan(14, true), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setHint(ss);
    }

    /**
     * AndroidManifest中application的meta-data值，没有时为null
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(key) != null) {
                return String.valueOf(info.metaData.get(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static int getWindowWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public static int getWindowHeigh(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        hideSoftKeyboard(view);
    }

    public static void hideSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * GPS是否打开
     */
    public static boolean gpsIsOpen(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * GPS未打开时提示，确定后进入系统定位设置
     */
    public static void openGPS(Context context, final Activity activity) {
        if (gpsIsOpen(context)) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(R.string.tips_check_gps)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * 横向列表中把点击的项滚动到屏幕中间
     */
    public static void moveToCenter(Activity activity, View itemView, RecyclerView recyclerView) {
        int[] location = new int[2];
        itemView.getLocationOnScreen(location);
        int itemCenter = location[0] + itemView.getWidth() / 2;
        recyclerView.smoothScrollBy(itemCenter - getWindowWidth(activity) / 2, 0);
    }

    /**
     * 按打印宽度折行（与打印的ComUtils.toMultiLine相同：中文等字符占2，其它占1）
     */
    public static List<String> toMultiLine(String text, int width) {
        if (text == null || text.length() == 0) {
            return new ArrayList<>();
        }
        return ComUtils.toMultiLine(text, width);
    }
}
