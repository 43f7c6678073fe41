package com.miterex.dms.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.miterex.dms.support.AppDriver;
import com.miterex.dms.ui.activity.LoginActivity;
import com.miterex.framework.core.TrSetData;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * A wrong password: the server's refusal is shown and the log-in screen stays.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginRefusalTest {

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

    @Test
    public void wrongPasswordShowsServerMessageAndStays() throws Exception {
        LoginActivity login = (LoginActivity) AppDriver.next(AppDriver.launch());
        AppDriver.login(login, "demo", "654321");
        AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("", TrSetData.USER_NAME);
    }
}
