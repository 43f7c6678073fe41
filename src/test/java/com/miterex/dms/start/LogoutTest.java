package com.miterex.dms.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Fragment;

import com.miterex.dms.R;
import com.miterex.dms.support.AppDriver;
import com.miterex.dms.ui.activity.LoginActivity;
import com.miterex.dms.ui.activity.MainActivity;
import com.miterex.dms.util.cache.ACache;
import com.miterex.framework.core.TrSetData;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.jpush.android.api.JPushInterface;

/**
 * Log-out from More - settings: back to the log-in screen, the cached session and the push alias
 * and tags are cleared.
 */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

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

    private static Fragment page(MainActivity main, String tag) throws Exception {
        return AppDriver.waitFor(() -> main.getFragmentManager().findFragmentByTag(tag));
    }

    @Test
    public void logoutReturnsToLoginAndClearsSession() throws Exception {
        MainActivity main = AppDriver.loginToMain();
        assertEquals("1001", JPushInterface.getAlias());
        assertEquals("miterex", ACache.get(main).getAsString(TrSetData.USER_ID));

        main.findViewById(R.id.rbMore).performClick();
        page(main, "MoreFragment").getView().findViewById(R.id.llSZ).performClick();
        page(main, "SetMain").getView().findViewById(R.id.relogin).performClick();

        Activity login = AppDriver.next(main);
        assertTrue(login instanceof LoginActivity);
        assertTrue(main.isFinishing());
        assertNull(ACache.get(main).getAsString(TrSetData.USER_ID));
        assertNull(JPushInterface.getAlias());
        assertTrue(JPushInterface.getTags().isEmpty());
    }
}
