package com.miterex.dms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.widget.TextView;

import com.miterex.dms.support.AppDriver;
import com.miterex.dms.ui.activity.LoginActivity;
import com.miterex.dms.ui.activity.MainActivity;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.DBUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Log-in from the launcher: splash, log-in screen, the server stand-in, the synced menu.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppDriver.startServer();
    }

    @AfterClass
    public static void stopServer() {
        AppDriver.stopServer();
    }

    @Test
    public void loginFromSplashSyncsMenuAndOpensMain() throws Exception {
        Activity splash = AppDriver.launch();
        // the splash shows the image that its configuration names (app/splash.json of the stand-in's data): its skip count-down runs
        final TextView countDown = (TextView) splash.findViewById(R.id.tvTime);
        AppDriver.waitFor(() -> countDown.getText().length() > 0);
        Activity login = AppDriver.next(splash);
        assertTrue(login instanceof LoginActivity);
        // the log-in page fills the screen: the button shows its word, the agreement row shows
        TextView button = (TextView) login.findViewById(R.id.btnLogin);
        assertTrue(button.getHeight() - button.getPaddingTop() - button.getPaddingBottom() >= button.getLineHeight());
        assertTrue(login.findViewById(R.id.cbTyxyzc).getHeight() > 0);

        AppDriver.login((LoginActivity) login, "demo", "123456");
        Activity main = AppDriver.next(login);
        assertTrue(main instanceof MainActivity);

        assertEquals("demo", TrSetData.USER_NAME);
        DBUtil db = TrSetData.getDbUser();
        Cursor c = db.getRawSql("select count(*) from Sys_ModuleNew", null);
        c.moveToFirst();
        assertEquals(45, c.getInt(0));
        c.close();
    }
}
