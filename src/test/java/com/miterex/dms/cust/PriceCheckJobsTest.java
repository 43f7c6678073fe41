package com.miterex.dms.cust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.baidu.location.LocationClient;
import com.google.gson.JsonObject;
import com.miterex.dms.R;
import com.miterex.dms.support.AppDriver;
import com.miterex.dms.ui.activity.MainActivity;
import com.miterex.dms.ui.activity.shop.ShopDetailsResultActivity;
import com.miterex.dms.ui.activity.shop.ShopOrderSubmitActivity;
import com.miterex.dms.ui.activity.shop.ShopSelectActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Price check (jghs) and its audit (hssh) from the workbench.
 */
@RunWith(RobolectricTestRunner.class)
public class PriceCheckJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppDriver.startServer(Steps.DATA);
        LocationClient.setLocation(31.2304, 121.4737, "上海市黄浦区人民路100号");
    }

    @AfterClass
    public static void stopServer() {
        LocationClient.clearLocation();
        AppDriver.stopServer();
    }

    @Before
    public void pause() throws Exception {
        Thread.sleep(1100);
    }

    /** Price check: a customer's checked goods are submitted. */
    @Test
    public void jghsSubmitsPriceCheck() throws Exception {
        MainActivity main = AppDriver.loginToMain();
        Activity custs = Steps.open(main, "jghs");
        ListView list = (ListView) custs.findViewById(R.id.list);
        Steps.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        Thread.sleep(1100);
        list.performItemClick(null, 0, 0);
        Activity goods = Steps.next(custs);
        assertTrue(goods instanceof ShopSelectActivity);
        RecyclerView materList = (RecyclerView) goods.findViewById(R.id.m_list_content);
        Steps.waitFor(() -> materList.getChildCount() > 0);
        Steps.tap(materList.getChildAt(0).findViewById(R.id.plus_add));
        Steps.tap(goods.findViewById(R.id.btn_submit));
        Activity submit = Steps.next(goods);
        assertTrue(submit instanceof ShopOrderSubmitActivity);
        Steps.tap(submit.findViewById(R.id.btn_submit));
        assertTrue(Steps.next(submit) instanceof ShopDetailsResultActivity);
        JsonObject bill = Steps.row("TMS_DMS_WHS_BILL", "CustomerID", "C001");
        JsonObject line = bill.getAsJsonArray("Detail").get(0).getAsJsonObject();
        assertEquals("M004", line.get("ProductID").getAsString());
        assertEquals(1, line.get("QTY").getAsInt());
    }

    /** Price check audit: a saved price check is opened from the audit list and submitted as audited. */
    @Test
    public void hsshAuditsSavedPriceCheck() throws Exception {
        MainActivity main = AppDriver.loginToMain();
        Activity history = Steps.open(main, "hssh");
        ListView list = Steps.waitFor(() -> {
            ListView v = (ListView) history.findViewById(R.id.list);
            return v != null && v.getAdapter() != null && v.getAdapter().getCount() > 0 ? v : null;
        });
        assertEquals(1, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).findViewById(R.id.llInfo).performClick();
        Activity submit = Steps.next(history);
        assertTrue(submit instanceof ShopOrderSubmitActivity);
        Steps.tap(submit.findViewById(R.id.btn_submit));
        assertTrue(Steps.next(submit) instanceof ShopDetailsResultActivity);
        JsonObject audit = Steps.row("TMS_DMS_WHS_BILL_UpdatebyAudit", "OrderID", "HS20240601001");
        JsonObject line = audit.getAsJsonArray("Detail").get(0).getAsJsonObject();
        assertEquals("M004", line.get("ProductID").getAsString());
        assertEquals("1", line.get("OrderLineID").getAsString());
        assertEquals(2, line.get("QTY").getAsInt());
    }
}
