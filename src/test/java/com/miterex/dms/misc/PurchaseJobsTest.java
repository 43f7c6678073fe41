package com.miterex.dms.misc;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.miterex.dms.R;
import com.miterex.dms.support.AppDriver;
import com.miterex.dms.ui.activity.shop.ShopDetailsResultActivity;
import com.miterex.dms.ui.activity.shop.ShopOrderSubmitActivity;
import com.miterex.dms.ui.activity.shop.ShopSelectActivity;
import com.miterex.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Purchase plan (cgjh) and purchase return (cggl cgth): a vendor's recently bought goods, one piece, saved on the server. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppDriver.startServer(Jobs.DATA);
    }

    @AfterClass
    public static void stopServer() {
        AppDriver.stopServer();
    }

    /** From the workbench entry: the vendor, one piece of its recent goods, submitted; the saved bill's row. */
    static JsonObject purchaseOnePiece(String code) throws Exception {
        int before = StubServer.rows("DMS_Pur_Order_Save").size();
        Activity vendors = Jobs.openActivity(code);
        final ListView list = (ListView) vendors.findViewById(R.id.lvCompany);
        AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);

        final Activity goods = AppDriver.next(vendors);
        assertEquals(ShopSelectActivity.class, goods.getClass());
        final RecyclerView maters = (RecyclerView) goods.findViewById(R.id.m_list_content);
        AppDriver.waitFor(() -> maters.getChildCount() == 1);
        Jobs.tap(maters.getChildAt(0).findViewById(R.id.plus_add));
        AppDriver.waitFor(() -> true);
        Jobs.tap(goods.findViewById(R.id.btn_submit));

        Activity submit = AppDriver.next(goods);
        assertEquals(ShopOrderSubmitActivity.class, submit.getClass());
        Jobs.quiet();
        Jobs.tap(submit.findViewById(R.id.btn_submit));
        Activity result = AppDriver.next(submit);
        assertEquals(ShopDetailsResultActivity.class, result.getClass());

        List<JsonObject> saved = StubServer.rows("DMS_Pur_Order_Save");
        assertEquals(before + 1, saved.size());
        JsonObject bill = saved.get(before);
        assertEquals("VD01", bill.get("vendorid").getAsString());
        JsonObject line = bill.getAsJsonArray("Detail").get(0).getAsJsonObject();
        assertEquals("M001", line.get("MaterID").getAsString());
        assertEquals(1, line.get("PurNum").getAsInt());
        assertEquals(40.0, line.get("PurPrice").getAsDouble(), 0.001);
        return bill;
    }

    @Test
    public void purchasePlanIsSaved() throws Exception {
        assertEquals(41, purchaseOnePiece("cgjh").get("purtype").getAsInt());
    }

    @Test
    public void purchaseReturnIsSaved() throws Exception {
        assertEquals(43, purchaseOnePiece("cgth").get("purtype").getAsInt());
    }
}
