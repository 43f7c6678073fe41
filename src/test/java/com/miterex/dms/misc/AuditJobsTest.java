package com.miterex.dms.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.miterex.dms.R;
import com.miterex.dms.support.AppDriver;
import com.miterex.dms.ui.activity.cxgl.TruckOrderDetailAct;
import com.miterex.dms.ui.activity.shop.OrderHistoryAct;
import com.miterex.dms.ui.activity.shop.ShopDetailsResultActivity;
import com.miterex.dms.ui.activity.shop.ShopOrderSubmitActivity;
import com.miterex.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The audit entries of the workbench: online audit (zxsh), return audit (thshenhe), order audit (ddsh). */
@RunWith(RobolectricTestRunner.class)
public class AuditJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppDriver.startServer(Jobs.DATA);
    }

    @AfterClass
    public static void stopServer() {
        AppDriver.stopServer();
    }

    @Test
    public void onlineAuditApprovesTruckBill() throws Exception {
        Activity bills = Jobs.openActivity("zxsh");
        final RecyclerView list = (RecyclerView) bills.findViewById(R.id.recyclerView);
        AppDriver.waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();

        final Activity detail = AppDriver.next(bills);
        assertEquals(TruckOrderDetailAct.class, detail.getClass());
        final View audit = detail.findViewById(R.id.tvAudit);
        AppDriver.waitFor(() -> audit.getVisibility() == View.VISIBLE);
        Jobs.tap(audit); // once the bill it audits is loaded
        AppDriver.waitFor(() -> detail.isFinishing());

        List<JsonObject> rows = StubServer.rows("TMS_CarLoad_Audit");
        assertEquals(1, rows.size());
        assertEquals("L001", rows.get(0).get("loadID").getAsString());
        assertEquals(2, rows.get(0).get("oppage").getAsInt());
    }

    @Test
    public void orderAuditApprovesSelectedOrder() throws Exception {
        Activity orders = Jobs.openActivity("ddsh");
        final ListView list = (ListView) orders.findViewById(R.id.list);
        AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // the order's detail shows each of its goods lines
        list.getAdapter().getView(0, null, list).findViewById(R.id.llInfo).performClick();
        final ListView lines = (ListView) AppDriver.next(orders).findViewById(R.id.listView);
        AppDriver.waitFor(() -> lines.getChildCount() == 2);
        assertTrue(lines.isShown());
        orders.findViewById(R.id.llSelect).performClick();
        list.getAdapter().getView(0, null, list).findViewById(R.id.ivCheck).performClick();
        orders.findViewById(R.id.llAudit).performClick();
        AppDriver.waitFor(() -> !StubServer.rows("Sales_order_Audit").isEmpty());

        JsonObject audit = StubServer.rows("Sales_order_Audit").get(0);
        assertEquals("O001", audit.get("OrderID").getAsString());
        assertEquals(1, audit.get("IsBatch").getAsInt());
        // the list of orders to audit, read again, no longer holds it
        AppDriver.waitFor(() -> orders.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getCount());
    }

    /** A selected order summed up: its goods link to the orders holding them, which the audited state filters out (the order is saved). */
    @Test
    public void summedOrdersOfGoodsFollowStateFilter() throws Exception {
        Activity orders = Jobs.openActivity("ddsh");
        final ListView list = (ListView) orders.findViewById(R.id.list);
        AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        orders.findViewById(R.id.llSelect).performClick();
        list.getAdapter().getView(0, null, list).findViewById(R.id.ivCheck).performClick();
        orders.findViewById(R.id.llCalcu).performClick();
        final Activity sum = AppDriver.next(orders);
        final LinearLayout goods = (LinearLayout) sum.findViewById(R.id.llAdd);
        AppDriver.waitFor(() -> goods.getChildCount() == 1);
        goods.getChildAt(0).findViewById(R.id.tvMaterName).performClick();
        final Activity history = AppDriver.next(sum);
        assertEquals(OrderHistoryAct.class, history.getClass());
        final TextView count = (TextView) history.findViewById(R.id.tvPageInfo);
        AppDriver.waitFor(() -> "共1张订单".equals(count.getText().toString()));
        history.findViewById(R.id.ddzt2).performClick(); // 审核
        history.findViewById(R.id.tvSure).performClick();
        Jobs.quiet();
        assertEquals("共0张订单", count.getText().toString());
    }

    /** Return audit: a saved return opens for checking with its lines and goes back to the server audited. */
    @Test
    public void returnAuditSubmitsCheckedReturn() throws Exception {
        Activity returns = Jobs.openActivity("thshenhe");
        final ListView list = (ListView) returns.findViewById(R.id.list);
        AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        Jobs.tap(list.getAdapter().getView(0, null, list).findViewById(R.id.llInfo));

        Activity check = AppDriver.next(returns);
        assertEquals(ShopOrderSubmitActivity.class, check.getClass());
        Jobs.quiet();
        Jobs.tap(check.findViewById(R.id.btn_submit));
        assertEquals(ShopDetailsResultActivity.class, AppDriver.next(check).getClass());

        JsonObject audited = StubServer.rows("SFA_Order_Header_UpdateByAudit").get(0);
        assertEquals("R001", audited.get("OrderID").getAsString());
        assertEquals("53", audited.get("OrderType").getAsString());
        JsonObject line = audited.getAsJsonArray("Detail").get(0).getAsJsonObject();
        assertEquals("M001", line.get("ProductID").getAsString());
        assertEquals(2, line.get("QTY").getAsInt());
    }

    /** Only saved bills may be audited: a batch holding an audited return is refused as a whole. */
    @Test
    public void batchWithAnAuditedReturnIsRefused() throws Exception {
        Activity returns = Jobs.openActivity("thshenhe");
        final ListView list = (ListView) returns.findViewById(R.id.list);
        AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        returns.findViewById(R.id.llSelect).performClick();
        list.getAdapter().getView(0, null, list).findViewById(R.id.ivCheck).performClick();
        list.getAdapter().getView(1, null, list).findViewById(R.id.ivCheck).performClick();
        returns.findViewById(R.id.llAudit).performClick();
        AppDriver.waitFor(() -> "TH20240505002订单审核失败!(只有保存状态的订单才能进行审核)".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(StubServer.rows("Sales_order_Audit").stream().noneMatch(r -> r.get("OrderID").getAsString().contains("R00")));
    }
}
