package com.miterex.dms;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.miterex.dms.support.AppDriver;
import com.miterex.dms.ui.activity.MainActivity;
import com.miterex.dms.ui.activity.memo.MemoMainAct;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MemoTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppDriver.startServer();
    }

    @AfterClass
    public static void stopServer() {
        AppDriver.stopServer();
    }

    @Test
    public void memoOpensFromWorkbench() throws Exception {
        MainActivity main = AppDriver.loginToMain();
        AppDriver.openModule(main, "bwl");
        Activity memo = AppDriver.next(main);
        assertTrue(memo instanceof MemoMainAct);
    }
}
