package com.miterex.dms.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.service.checklogin.NoticeService;
import com.miterex.dms.support.AppDriver;
import com.miterex.dms.ui.activity.LoginAskActivity;
import com.miterex.dms.ui.activity.MainActivity;
import com.miterex.dms.ui.activity.messgae.JpushShowActivity;
import com.miterex.framework.core.TrSetData;
import com.miterex.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

import cn.jpush.android.api.JPushInterface;

/**
 * What reaches the running app from the server: a new message (pulled into the message list),
 * NoticeService's check of the log-in, which asks to log in again when another device took over, and
 * a pushed notification that the user opens.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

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

    /** A request to the server stand-in from outside the app (the back office, another phone). */
    private static int post(String path, String cookie, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + StubServer.port() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        if (cookie != null) {
            c.setRequestProperty("Cookie", cookie);
        }
        OutputStream out = c.getOutputStream();
        out.write(body.getBytes("UTF-8"));
        out.close();
        int code = c.getResponseCode();
        c.getInputStream().close();
        return code;
    }

    /** The finger pulls the list down by 400 px and lets go. */
    private static void pullDown(View layout) {
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, 10 + i * 40, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, 410, 0));
    }

    @Test
    public void newServerMessageComesInOnPull() throws Exception {
        MainActivity main = AppDriver.loginToMain();
        main.findViewById(R.id.rbMsg).performClick();
        Fragment msg = AppDriver.waitFor(() -> main.getFragmentManager().findFragmentByTag("MessageFragment"));
        ListView list = (ListView) msg.getView().findViewById(R.id.listView);
        AppDriver.waitFor(() -> list.getAdapter().getCount() == 1);

        // 后台给该用户发了一条新消息
        assertEquals(200, post("/APIAdv/Upload", "UseCookies=" + TrSetData.ACCESS_TOKEN,
                "{\"UploadData\":[{\"MethodName\":\"Upload_Bas_Message\",\"Params\":[{\"MessageID\":\"M002\","
                        + "\"MessageTitle\":\"月度拜访提醒\",\"MessageContent\":\"请完成本月拜访\","
                        + "\"CreateTimestamp\":\"2024-05-07 10:00:00\",\"messagetype\":2,\"OperationType\":2}]}]}"));

        SwipeRefreshLayout swipe = (SwipeRefreshLayout) msg.getView().findViewById(R.id.swipe);
        AppDriver.waitFor(() -> swipe.getHeight() > 0);
        pullDown(swipe);
        assertTrue(swipe.isRefreshing());
        // Robolectric runs no real view animation, so the spinner never reaches the end where
        // SwipeRefreshLayout hands over to its listener: take that step here
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        AppDriver.waitFor(() -> list.getAdapter().getCount() == 2);
        // 角标数全部未读消息：第一页签的两条和第二页签的一条提醒
        assertEquals("3", ((TextView) main.findViewById(R.id.tvMsgNum)).getText().toString());
    }

    @Test
    public void noticeServiceAsksToLogInAgainAfterTakeover() throws Exception {
        // MyApplication 启动时请求启动 NoticeService；Robolectric 只记下请求，由测试充当系统按该请求创建服务
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(NoticeService.class.getName(), start.getComponent().getClassName());
        MainActivity main = AppDriver.loginToMain();
        // 同一账号在另一台手机上强制登录
        assertEquals(200, post("/APIAdv/Account?userName=demo&passWord=123456&device_imei=other&forcedLogin=true", null, ""));

        // 服务的检测线程一创建就检查一次（之后每 10 分钟一次）
        NoticeService service = Robolectric.buildService(NoticeService.class, start).create().startCommand(0, 1).get();
        try {
            Activity ask = AppDriver.next(main);
            assertTrue(ask instanceof LoginAskActivity);
        } finally {
            service.onDestroy();
        }
    }

    @Test
    public void openedNotificationShowsTheMessage() throws Exception {
        MainActivity main = AppDriver.loginToMain();
        // 用户点开一条推送通知
        JPushInterface.openNotification(main, "月度拜访提醒", "请完成本月拜访", "{\"MessageID\":\"M002\"}");
        Activity show = AppDriver.next(main);
        assertTrue(show instanceof JpushShowActivity);
        assertEquals("月度拜访提醒", ((TextView) show.findViewById(R.id.tvMsgTitle)).getText().toString());
        assertEquals("请完成本月拜访", ((TextView) show.findViewById(R.id.tvMsgContent)).getText().toString());
    }
}
