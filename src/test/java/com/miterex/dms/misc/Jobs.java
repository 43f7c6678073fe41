package com.miterex.dms.misc;

import android.app.Activity;
import android.app.Fragment;

import com.miterex.dms.R;
import com.miterex.dms.support.AppDriver;
import com.miterex.dms.ui.activity.MainActivity;
import com.miterex.framework.util.BtnDBClickUtil;

import java.lang.reflect.Field;

/** Small helpers over AppDriver for the jobs of this package. */
final class Jobs {
    static final String DATA = "../src/test/resources/data/misc.json";

    private Jobs() {
    }

    /**
     * Logs in and taps a workbench entry. BtnDBClickUtil ignores a tap within 500 ms (real clock) of
     * the last one, which it keeps in a static field: the tap of an earlier test is forgotten first.
     */
    static MainActivity openModule(String code) throws Exception {
        Field last = BtnDBClickUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        MainActivity main = AppDriver.loginToMain();
        Thread.sleep(600);
        AppDriver.openModule(main, code);
        return main;
    }

    /** The workbench entry opened as an activity. */
    static Activity openActivity(String code) throws Exception {
        return AppDriver.next(openModule(code));
    }

    /** The workbench entry opened as a page of the main screen. */
    static Fragment openPage(String code) throws Exception {
        final MainActivity main = openModule(code);
        return AppDriver.waitFor(() -> main.getFragmentManager().findFragmentById(R.id.fragment_add));
    }

    /** Until no request runs or shows its progress spinner (the screen has what it asked for). */
    static void quiet() throws Exception {
        AppDriver.quiet();
    }

    /** A tap after the click guard's interval, once the screen has what it asked for. */
    static void tap(android.view.View v) throws Exception {
        Thread.sleep(600);
        quiet();
        v.performClick();
    }
}
