package com.miterex.dms.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Fragment;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.miterex.dms.R;
import com.miterex.dms.support.AppDriver;
import com.miterex.dms.ui.activity.GestureLoginActivity;
import com.miterex.dms.ui.activity.MainActivity;
import com.miterex.dms.ui.activity.sslr.CreateGesture;
import com.miterex.dms.ui.widget.LockPatternView;
import com.miterex.framework.core.TrSetData;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Gesture password: set up in More - settings (switch on, draw twice), then a new start of the app
 * with the cached user goes from the splash to the gesture log-in, where the same pattern logs in.
 */
@RunWith(RobolectricTestRunner.class)
public class GestureTest {

    private static final int[] PATTERN = {0, 1, 2, 4, 6};   // Z

    @BeforeClass
    public static void startServer() throws Exception {
        AppDriver.startServer("../src/test/resources/data/start.json");
    }

    @AfterClass
    public static void stopServer() {
        AppDriver.stopServer();
    }

    /** BtnDBClickUtil (real clock) drops a tap within 0.5 s of the last one, which may be the previous test's. */
    @Before
    public void apartFromLastTap() throws InterruptedException {
        Thread.sleep(600);
    }

    /** The finger over the pad through the given points (0..8, row by row), then lifted. */
    private static void draw(LockPatternView pad, int... cells) {
        float w = (pad.getWidth() - pad.getPaddingLeft() - pad.getPaddingRight()) / 3f;
        float h = (pad.getHeight() - pad.getPaddingTop() - pad.getPaddingBottom()) / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= cells.length; i++) {
            int c = cells[Math.min(i, cells.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float x = pad.getPaddingLeft() + (c % 3 + 0.5f) * w;
            float y = pad.getPaddingTop() + (c / 3 + 0.5f) * h;
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, action, x, y, 0));
        }
    }

    private static Fragment page(MainActivity main, String tag) throws Exception {
        return AppDriver.waitFor(() -> main.getFragmentManager().findFragmentByTag(tag));
    }

    @Test
    public void gestureSetInSettingsLogsInAfterRestart() throws Exception {
        MainActivity main = AppDriver.loginToMain();
        main.findViewById(R.id.rbMore).performClick();
        page(main, "MoreFragment").getView().findViewById(R.id.llSZ).performClick();
        Fragment set = page(main, "SetMain");
        set.getView().findViewById(R.id.swich).performClick();
        set.getView().findViewById(R.id.llGesture).performClick();

        CreateGesture create = (CreateGesture) page(main, "CreateGesture");
        LockPatternView pad = (LockPatternView) create.getView().findViewById(R.id.lockPatternView);
        AppDriver.waitFor(() -> pad.getWidth() > 0);
        draw(pad, PATTERN);
        draw(pad, PATTERN);
        // DialogUtil shows its toasts from a timer thread
        AppDriver.waitFor(() -> "手势密码设置成功".equals(ShadowToast.getTextOfLatestToast()));

        // 重新启动：进程内的会话变量没有了，应用重新读取设置
        TrSetData.USER_NAME = "";
        TrSetData.USER_ID = "";
        TrSetData.HOME_PAGE_URL = "";
        RuntimeEnvironment.getApplication().onCreate();
        Activity gesture = AppDriver.next(AppDriver.launch());
        assertTrue(gesture instanceof GestureLoginActivity);

        LockPatternView loginPad = (LockPatternView) gesture.findViewById(R.id.lockPatternView);
        AppDriver.waitFor(() -> loginPad.getWidth() > 0);
        draw(loginPad, PATTERN);
        assertTrue(AppDriver.next(gesture) instanceof MainActivity);
        assertEquals("demo", TrSetData.USER_NAME);
    }
}
