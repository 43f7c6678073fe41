/*
 * Adjusts the system status bar of an activity or window: it makes the bar transparent, sets its
 * colour, switches its icons between dark and light, and reads its height. The public light-bar
 * entry points pick a handler from a vendor type code supplied by RomUtils. MIUI and Flyme are
 * handled by reflection on vendor window flags, other systems by standard system UI visibility
 * flags. The Activity overload caches the type code in Constant.DEVICE_FIRM, so RomUtils is asked
 * only while that field is still -1. Reflection failures are caught and ignored, which leaves the
 * bar as it was.
 */
package com.miterex.dms.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.miterex.dms.util.constant.Constant;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtil {

    /**
     * 透明状态栏
     * @param activity
     */
    public static void transparencyBar(Activity activity){
        // On Lollipop and later the translucent flag is cleared so that the window draws the bar
        // itself and can paint it transparent. Kitkat has no setStatusBarColor, so only the
        // translucent flag is set there, and older versions are left unchanged.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            Window localWindow = activity.getWindow();
            localWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            localWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);    //步骤一
            localWindow.setStatusBarColor(Color.TRANSPARENT);                //步骤二
            // The layout flags let content extend under the now transparent bar while insets stay
            // stable.
            localWindow.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);    //步骤三
        }else if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            //透明状态栏  注意要将最外层的布局设置android:fitsSystemWindows="true"（或者是Toolbar的父布局）
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     *  状态栏颜色
     * @param activity
     * @param color
     */
    public static void setStatusBarColor(Activity activity, int color){
        // Does nothing below Lollipop.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            Window localWindow = activity.getWindow();
            localWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            localWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);    //步骤一
            // color is passed through getResources().getColor, so it is treated as a colour
            // resource id and not as an ARGB value.
            localWindow.setStatusBarColor(activity.getResources().getColor(color));                //步骤二
        }
    }

    /**
     * 修改 miui 状态栏文字和图标颜色
     *
     * @param activity
     * @param dark     是否使用深色字体
     */
    private static void MIUISetStatusBarLightMode(Object activity, boolean dark) {
        // The parameter may be an Activity or a Window; any other object leaves window null and
        // the method does nothing.
        Window window = null;
        if (activity instanceof Activity) {
            window = ((Activity) activity).getWindow();
        } else if (activity instanceof Window) {
            window = (Window) activity;
        }
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                // The MIUI flag value is read at runtime; on a system without this class the
                // exception is swallowed and nothing changes.
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (dark) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏透明且黑色字体
                } else {
                    // setExtraFlags takes a value and a mask, so passing 0 with the dark flag as
                    // mask clears only that bit.
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                // On Marshmallow and later MIUI V7 or above, the standard light status bar flag is
                // applied as well as the vendor flag.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (RomUtils.isMiUIV7OrAbove()) {
                        if (dark) {
                            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                        } else {
                            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                        }
                    }
                }

            } catch (Exception e) {

            }
        }
    }

    /**
     * 设置状态栏黑色字体图标，
     * 适配MIUI、Flyme和6.0以上版本其他Android
     * 机型类型 1:MIUI 2:Flyme 3:android6.0
     *
     * @param activity
     */
    public static void setLightStatusBar(Activity activity, boolean dark, boolean rom6) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int type = 0;
            // The type is looked up once and cached in Constant.DEVICE_FIRM; later calls reuse it,
            // and any type other than 1 to 3 falls through the switch without effect.
            if (Constant.DEVICE_FIRM == -1) Constant.DEVICE_FIRM = RomUtils.getLightStatusBarAvailableRomType();
            type = Constant.DEVICE_FIRM;
            switch (type) {
                case 1:
                    MIUISetStatusBarLightMode(activity, dark);
                    break;
				case 2:
                    // Flyme above Marshmallow is handled by the standard flag path rather than the
                    // vendor field.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        setAndroidNativeLightStatusBar(activity, dark, rom6);
                    } else {
                        setFlymeLightStatusBar(activity, dark);
                    }
					break;
                case 3:
                    setAndroidNativeLightStatusBar(activity, dark, rom6);
                    break;
            }
        }
    }

    /**
     * Unlike the Activity overload, this version gates on Kitkat and asks RomUtils for the type on
     * every call without using the cached value.
     */
    public static void setLightStatusBar(Window window, boolean dark, boolean rom6) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int type = 0;
            type = RomUtils.getLightStatusBarAvailableRomType();
            switch (type) {
                case 1:
                    MIUISetStatusBarLightMode(window, dark);
                    break;
				case 2:
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        setAndroidNativeLightStatusBar(window, dark, rom6);
                    } else {
                        setFlymeLightStatusBar(window, dark);
                    }
					break;
                case 3:
                    setAndroidNativeLightStatusBar(window, dark, rom6);
                    break;
            }
        }
    }

    /**
     * 设置Flyme状态栏字体图标为深色
     *
     * @param activity
     * @param dark 是否把状态栏字体及图标颜色设置为深色
     * @return boolean 成功执行返回true
     */
    private static boolean setFlymeLightStatusBar(Object activity, boolean dark) {
        boolean result = false;
        Window window = null;
        if (activity instanceof Activity) {
            window = ((Activity) activity).getWindow();
        } else if (activity instanceof Window) {
            window = (Window) activity;
        }
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                // Both fields exist only in Meizu builds of WindowManager.LayoutParams; elsewhere
                // getDeclaredField throws and the method returns false.
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The static constant gives the bit, and the instance field on these window
                // attributes holds the current flag set.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    // Clearing uses AND with the inverted bit, so other Meizu flags are kept.
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // The changed attributes must be set back on the window before the change takes
                // effect.
                window.setAttributes(lp);

                result = true;
            } catch (Exception e) {

            }
        }

        return result;
    }


    /**
     * Each branch replaces the whole visibility value, so any earlier visibility flags on the
     * decor view are dropped.
     */
    private static void setAndroidNativeLightStatusBar(Object activity, boolean dark, boolean rom6) {
        View decor = null;
        if (activity instanceof Activity) {
            decor = ((Activity) activity).getWindow().getDecorView();
        } else if (activity instanceof Window) {
            decor = ((Window) activity).getDecorView();
        }
        if (decor == null) {
            return;
        }
        if (dark) {
            // rom6 adds the fullscreen layout flag so that content also draws under the bar.
            if (rom6) {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        } else {
            if (rom6) {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }

        }
    }

    //获得状态栏高度
    public static int getStatusBarHeight(Context context) {

        int statusBarHeight = 0;
        try {

            // The status bar height resource id is read by reflection from the internal dimen
            // class and then resolved to pixels for the current display.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
            return statusBarHeight;
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // If the lookup fails, the stack trace is printed and 0 is returned.
        return statusBarHeight;
    }

}
