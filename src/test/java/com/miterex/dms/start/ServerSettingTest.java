package com.miterex.dms.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

import com.miterex.dms.R;
import com.miterex.dms.support.AppDriver;
import com.miterex.dms.ui.activity.LoginActivity;
import com.miterex.dms.ui.activity.MainActivity;
import com.miterex.dms.ui.activity.SetOutMain;
import com.miterex.framework.core.TrSetData;
import com.miterex.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Server setting: the log-in screen's set button opens SetOutMain, where the user picks another
 * environment; the setting is stored and the next log-in goes to its API path.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerSettingTest {

    /** The setting screen offers the addresses of the string resources (app_url...): 127.0.0.1:8097. */
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT, "../src/test/resources/data/start.json");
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
    public void pickedEnvironmentIsStoredAndUsedByLogin() throws Exception {
        LoginActivity login = (LoginActivity) AppDriver.next(AppDriver.launch());
        login.findViewById(R.id.set).performClick();
        Activity set = AppDriver.next(login);
        assertTrue(set instanceof SetOutMain);

        set.findViewById(R.id.ip).performClick();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        choice.getListView().performItemClick(null, 1, 1);   // 测试环境
        AppDriver.waitFor(() -> set.isFinishing());

        assertEquals("1", TrSetData.getConfig("URL_INDEX"));
        assertEquals("ApiDev/", TrSetData.getConfig("URL_TYPE"));
        assertEquals("127.0.0.1:8097", TrSetData.APP_URL);

        // the server stand-in prints each request it gets: the log-in goes to the new path
        PrintStream out = System.out;
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        System.setOut(new PrintStream(seen, true));
        try {
            AppDriver.login(login, "demo", "123456");
            assertTrue(AppDriver.next(login) instanceof MainActivity);
        } finally {
            System.setOut(out);
        }
        assertTrue(seen.toString().contains("/ApiDev/Account?"));
    }
}
