package com.miterex.dms.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.view.View;

import com.google.gson.JsonObject;
import com.miterex.dms.R;
import com.miterex.dms.support.AppDriver;
import com.miterex.dms.ui.activity.MainActivity;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.DBUtil;
import com.miterex.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Data sync from More - 数据同步: a clock-in kept on the phone (upload_status '0') with its photo
 * goes up (数据上传) and is marked uploaded; 数据同步 then refills the customers from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class DataSyncTest {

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

    private static String one(DBUtil db, String sql) {
        return String.valueOf(db.getFieldsBySql(sql, null).get(0).values().iterator().next());
    }

    @Test
    public void syncUploadsPendingClockInAndRefillsCustomers() throws Exception {
        MainActivity main = AppDriver.loginToMain();
        DBUtil db = TrSetData.getDbUser();
        db.execSQL("insert into SFA_TIMECARD (AttGUID,TimecardType,TimecardTime,upload_status) values (?,?,?,?)",
                new Object[]{"ATT-1", "1", "2024-05-06 08:58:00", "0"});
        db.execSQL("insert into SFA_TIMECARD_PHOTO (GUID,AttGUID,PhotoURL,upload_status) values (?,?,?,?)",
                new Object[]{"P-1", "ATT-1", "att1.jpg", "0"});
        new File(TrSetData.getCameraUserPathName()).mkdirs();
        FileOutputStream photo = new FileOutputStream(TrSetData.getCameraUserPathName() + "att1.jpg");
        photo.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        photo.close();
        db.execSQL("delete from Bas_Customer");

        main.findViewById(R.id.rbMore).performClick();
        Fragment more = AppDriver.waitFor(() -> main.getFragmentManager().findFragmentByTag("MoreFragment"));
        main.queryOrder();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ivMoreDot).getVisibility());
        more.getView().findViewById(R.id.sjtb).performClick();
        Fragment sync = AppDriver.waitFor(() -> main.getFragmentManager().findFragmentByTag("SjtbFragment"));
        // 数据上传（按钮防连点：与登录那次点击隔开）
        Thread.sleep(1100);
        sync.getView().findViewById(R.id.sjsc).performClick();
        AppDriver.waitFor(() -> "1".equals(one(db, "select upload_status from SFA_TIMECARD where AttGUID='ATT-1'")));
        List<JsonObject> cards = StubServer.rows("SFA_TIMECARD");
        assertEquals(1, cards.size());
        assertEquals("ATT-1", cards.get(0).get("AttGUID").getAsString());
        // 照片先传到文件服务，照片行带着服务器上的地址上传（本地已上传的照片行随后清除）
        assertTrue(new File(StubServer.fileDir(), "WS01/att1.jpg").isFile());
        assertTrue(StubServer.rows("SFA_TIMECARD_PHOTO").get(0).get("PhotoURL").getAsString().endsWith("/files/WS01/att1.jpg"));

        // 数据同步：下载重新填满客户表
        Thread.sleep(1100);
        sync.getView().findViewById(R.id.sjtb).performClick();
        AppDriver.waitFor(() -> "2".equals(one(db, "select count(*) from Bas_Customer")));

        sync.getView().findViewById(R.id.left).performClick();
        AppDriver.waitFor(() -> main.findViewById(R.id.ivMoreDot).getVisibility() == View.GONE);
    }
}
