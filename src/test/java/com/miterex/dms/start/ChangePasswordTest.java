package com.miterex.dms.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.miterex.dms.R;
import com.miterex.dms.support.AppDriver;
import com.miterex.dms.ui.activity.LoginActivity;
import com.miterex.dms.ui.activity.MainActivity;
import com.miterex.framework.core.TrSetData;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Change password from More - settings - 修改密码: the server's SFA_User_Pwd changes it and the
 * next log-in takes the new password.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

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
    public void changedPasswordLogsIn() throws Exception {
        MainActivity main = AppDriver.loginToMain();
        main.findViewById(R.id.rbMore).performClick();
        page(main, "MoreFragment").getView().findViewById(R.id.llSZ).performClick();
        page(main, "SetMain").getView().findViewById(R.id.xgmm).performClick();
        View form = page(main, "XgmmMain").getView();
        ((EditText) form.findViewById(R.id.jmm)).setText("123456");
        ((EditText) form.findViewById(R.id.xmm)).setText("abc789");
        ((EditText) form.findViewById(R.id.cfmm)).setText("abc789");
        form.findViewById(R.id.qd).performClick();
        AppDriver.waitFor(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("abc789", TrSetData.PASS_WORD);

        Thread.sleep(1100);   // 登录按钮防连点
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppDriver.login(login, "demo", "abc789");
        assertTrue(AppDriver.next(login) instanceof MainActivity);
    }
}
