package com.miterex.dms.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.model.Bas_Message;
import com.miterex.dms.support.AppDriver;
import com.miterex.dms.ui.activity.MainActivity;
import com.miterex.dms.ui.activity.messgae.MessageFragment;
import com.miterex.dms.ui.activity.more.MoreFragment;
import com.miterex.dms.ui.fragment.HomeFragment;
import com.miterex.dms.ui.fragment.WorkbenchFragment;
import com.miterex.framework.core.TrSetData;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

/**
 * The main screen's tabs after log-in: home page (the user has one), workbench menu from
 * Sys_ModuleNew, messages from the server on both message tabs with the tab badge, and the more page.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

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

    private static Fragment tab(MainActivity main, int radioId, String tag) throws Exception {
        main.findViewById(radioId).performClick();
        return AppDriver.waitFor(() -> main.getFragmentManager().findFragmentByTag(tag));
    }

    @Test
    public void tabsShowHomeMenuMessagesAndMore() throws Exception {
        MainActivity main = AppDriver.loginToMain();

        // 首页：用户有首页地址，相对地址接在接口地址后
        assertEquals(View.VISIBLE, main.findViewById(R.id.rbHome).getVisibility());
        HomeFragment home = (HomeFragment) AppDriver.waitFor(() -> main.getFragmentManager().findFragmentByTag("HomeFragment"));
        WebView web = (WebView) home.getView().findViewById(R.id.webView);
        assertEquals(TrSetData.APP_HTTP_URL + "APIAdv/Home/Index", shadowOf(web).getLastLoadedUrl());

        // 工作台：6个分组，39个模块
        WorkbenchFragment work = (WorkbenchFragment) tab(main, R.id.rbWork, "WorkbenchFragment");
        ListView groups = (ListView) work.getView().findViewById(R.id.lvMenu);
        ListAdapter groupAdapter = groups.getAdapter();
        int entries = 0;
        for (int g = 0; g < groupAdapter.getCount(); g++) {
            View row = groupAdapter.getView(g, null, groups);
            entries += ((AdapterView<?>) row.findViewById(R.id.gvMenu)).getAdapter().getCount();
        }
        assertEquals(6, groupAdapter.getCount());
        assertEquals(39, entries);

        // 消息：服务器的两条未读消息进入本地，第一页签列出通知，页签角标为2
        MessageFragment msg = (MessageFragment) tab(main, R.id.rbMsg, "MessageFragment");
        ListView list = (ListView) msg.getView().findViewById(R.id.listView);
        AppDriver.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("新品上市通知", ((Bas_Message) list.getAdapter().getItem(0)).MessageTitle);
        TextView badge = (TextView) main.findViewById(R.id.tvMsgNum);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());
        // 第二页签：类型22、没有 OrderType 的提醒也画出一行
        msg.getView().findViewById(R.id.radio2).performClick();
        AppDriver.waitFor(() -> list.getChildCount() == 1
                && "客户到期提醒".equals(((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString()));

        // 更多：当前用户
        MoreFragment more = (MoreFragment) tab(main, R.id.rbMore, "MoreFragment");
        assertEquals("demo", ((TextView) more.getView().findViewById(R.id.account)).getText().toString());
        assertTrue(more.isVisible() && !msg.isVisible());
    }

    @Test
    public void contactUsDialIconOpensDialerWithoutCallPermission() throws Exception {
        MainActivity main = AppDriver.loginToMain();
        ShadowApplication app = shadowOf((Application) RuntimeEnvironment.getApplication());
        // the user took the phone-call permission back in the system settings
        app.denyPermissions(Manifest.permission.CALL_PHONE);
        MoreFragment more = (MoreFragment) tab(main, R.id.rbMore, "MoreFragment");
        more.getView().findViewById(R.id.gy).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.ivCall).performClick();
        Intent dial = app.getNextStartedActivity();
        // Android refuses ACTION_CALL (SecurityException) without CALL_PHONE; the dialer needs no permission
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + main.getString(R.string.service_tel), dial.getDataString());
    }
}
