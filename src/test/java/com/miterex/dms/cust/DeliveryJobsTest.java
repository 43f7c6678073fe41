package com.miterex.dms.cust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.google.gson.JsonObject;
import com.google.zxing.client.android.Intents;
import com.miterex.dms.R;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetUser_Dept;
import com.miterex.dms.model.TMS_CarLoad_Warehouse;
import com.miterex.dms.support.AppDriver;
import com.miterex.dms.ui.activity.MainActivity;
import com.miterex.dms.ui.activity.Xchk.Xchk;
import com.miterex.dms.ui.activity.pdd.PddAct;
import com.miterex.dms.ui.activity.pdd.PddHisAct;
import com.miterex.dms.ui.activity.psgl.PsglDetailAct;
import com.miterex.dms.ui.activity.psgl.ScanBoxbarAct;
import com.miterex.dms.ui.activity.psgl.ScanBoxbarTraceAct;
import com.miterex.dms.ui.activity.shop.ShopDetailsResultActivity;
import com.miterex.dms.ui.activity.shop.ShopOrderSubmitActivity;
import com.miterex.dms.ui.activity.shop.ShopSelectActivity;
import com.miterex.dms.ui.activity.sjdb.SjdbResultAct;
import com.miterex.framework.core.TrSetData;
import com.miterex.stubserver.StubServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.util.List;

/**
 * Delivery and stock jobs from the workbench: second-tier delivery (epps), delivery arrival (psdh), other
 * outbound (qtck), the box-code scan (xmcx, xmcx_xs), stock count (pdd) and warehouse transfer (sjdb).
 */
@RunWith(RobolectricTestRunner.class)
public class DeliveryJobsTest {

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

    /** Second-tier delivery: an open second-tier order is put on a new delivery bill and saved. */
    @Test
    public void eppsSavesDeliveryBill() throws Exception {
        MainActivity main = AppDriver.loginToMain();
        Activity delivery = Steps.open(main, "epps");
        delivery.findViewById(R.id.llAddOrder).performClick();
        Intent ordersIntent = Steps.nextIntent();
        Activity orders = Steps.start(ordersIntent);
        Steps.waitFor(() -> orders.findViewById(R.id.llBottom).getVisibility() == View.VISIBLE);
        orders.findViewById(R.id.llCheckAll).performClick();
        orders.findViewById(R.id.tvComplete).performClick();
        Steps.giveResult(delivery, ordersIntent, orders);
        delivery.findViewById(R.id.tvSave).performClick();
        // no driver chosen: the app asks whether to go on
        Steps.waitFor(() -> ShadowDialog.getLatestDialog()).findViewById(R.id.btn_ok).performClick();
        Activity detail = Steps.next(delivery);
        assertTrue(detail instanceof PsglDetailAct);
        JsonObject bill = Steps.row("TMS_Delivery_order_PsSave", "OrderID", "TH20240602001");
        assertEquals("154", bill.get("OrderType").getAsString());
        String no = bill.get("DeliveryCode").getAsString();
        Steps.waitFor(() -> no.equals(Steps.text(detail, R.id.tvNo)));
    }

    /** Delivery arrival: the driver's orders are listed and one is marked delivered on the server. */
    @Test
    public void psdhMarksOrderDelivered() throws Exception {
        MainActivity main = AppDriver.loginToMain();
        Activity arrival = Steps.open(main, "psdh");
        RecyclerView rv = (RecyclerView) arrival.findViewById(R.id.recyclerView);
        RecyclerView.ViewHolder first = Steps.waitFor(() -> rv.findViewHolderForAdapterPosition(0));
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("未完成", ((TextView) first.itemView.findViewById(R.id.tvState)).getText().toString());
        first.itemView.findViewById(R.id.llState).performClick();
        Steps.waitFor(() -> StubServer.rows("NeedDelivery_Orders").get(0).get("status").getAsInt() == 1);
        Steps.waitFor(() -> {
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(0);
            return h != null && "已完成".equals(((TextView) h.itemView.findViewById(R.id.tvState)).getText().toString());
        });
        assertEquals(0, StubServer.rows("NeedDelivery_Orders").get(1).get("status").getAsInt());
    }

    /** Other outbound: goods issued to a customer are submitted as an outbound bill, which the result screen reads as saved. */
    @Test
    public void qtckSubmitsOutboundBill() throws Exception {
        MainActivity main = AppDriver.loginToMain();
        Activity outbound = Steps.open(main, "qtck");
        RecyclerView custs = Steps.waitFor(() -> {
            RecyclerView v = (RecyclerView) outbound.findViewById(R.id.list);
            return v != null && v.getChildCount() > 0 ? v : null;
        });
        Steps.tap(custs.getChildAt(0));
        Activity goods = Steps.next(outbound);
        assertTrue(goods instanceof ShopSelectActivity);
        RecyclerView materList = (RecyclerView) goods.findViewById(R.id.m_list_content);
        Steps.waitFor(() -> materList.getChildCount() > 0);
        Steps.tap(materList.getChildAt(0).findViewById(R.id.plus_add));
        Steps.tap(goods.findViewById(R.id.btn_submit));
        Activity submit = Steps.next(goods);
        assertTrue(submit instanceof ShopOrderSubmitActivity);
        Steps.tap(submit.findViewById(R.id.btn_submit));
        Activity result = Steps.next(submit);
        assertTrue(result instanceof ShopDetailsResultActivity);
        // status 1 (saved): the audit entry instead of the void entry
        Steps.waitFor(() -> result.findViewById(R.id.llMenu1).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, result.findViewById(R.id.llMenu2).getVisibility());
        JsonObject bill = Steps.row("DMS_WHS_BILL_QRCRK_Save", "objectscode", "C001");
        assertEquals("21", bill.get("OrderType").getAsString());
        assertEquals("W01", bill.get("WarehouseID").getAsString());
        JsonObject line = bill.getAsJsonArray("Detail").get(0).getAsJsonObject();
        assertEquals("M001", line.get("MaterID").getAsString());
        assertEquals(1, line.get("WhsNum").getAsInt());
    }

    /**
     * Box-code scan: the scanner's code is looked up on the server and its goods and trace shown; the
     * no-batch look-up (xmcx_xs) finds the same code and shows its sales point.
     */
    @Test
    public void xmcxScansBoxCodeAndShowsTrace() throws Exception {
        MainActivity main = AppDriver.loginToMain();
        Activity scan = Steps.open(main, "xmcx");
        assertTrue(scan instanceof ScanBoxbarTraceAct);
        scanBoxCode(scan);
        Steps.waitFor(() -> scan.findViewById(R.id.llMatter).getVisibility() == View.VISIBLE);
        assertEquals("矿泉水550ml", Steps.text(scan, R.id.tvMaterName));
        assertEquals("B20240501", Steps.text(scan, R.id.tvBatchno));
        assertEquals(2, ((LinearLayout) scan.findViewById(R.id.llTraceContent)).getChildCount());

        Activity noBatch = Steps.open(main, "xmcx_xs");
        assertTrue(noBatch instanceof ScanBoxbarAct);
        scanBoxCode(noBatch);
        Steps.waitFor(() -> "华联超市人民路店".equals(Steps.text(noBatch, R.id.tvPoc)));
        assertEquals("矿泉水550ml", Steps.text(noBatch, R.id.tvMaterName));
        assertEquals("2024-05-06", Steps.text(noBatch, R.id.tvOrderDate));
    }

    private static void scanBoxCode(Activity scan) throws Exception {
        Steps.tap(scan.findViewById(R.id.btnScan));
        Intent scanner = Steps.nextIntent();
        Intent result = new Intent(Intents.Scan.ACTION);
        result.putExtra(Intents.Scan.RESULT, "69012345678901");
        result.putExtra(Intents.Scan.RESULT_FORMAT, "EAN_13");
        shadowOf(scan).receiveResult(scanner, Activity.RESULT_OK, result);
    }

    /** Stock count: the stock of two goods is counted, saved with the server's number and listed in the count history. */
    @Test
    public void pddSavesCountAndListsIt() throws Exception {
        Activity count = saveCount(AppDriver.loginToMain());
        JsonObject bill = Steps.row("DMS_Inv_Stock", "InvBill", Steps.text(count, R.id.tvNo));
        assertEquals(2, bill.getAsJsonArray("Detail").size());
        // audited: the same bill saved again as audited, its lines read back
        Steps.waitFor(() -> count.findViewById(R.id.tvAudit).getVisibility() == View.VISIBLE);
        Steps.tap(count.findViewById(R.id.tvAudit));
        Steps.waitFor(() -> count.findViewById(R.id.tvAudit).getVisibility() == View.GONE);
        assertEquals(2, ((RecyclerView) count.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        Steps.tap(count.findViewById(R.id.txtTop2));
        Activity history = Steps.next(count);
        assertTrue(history instanceof PddHisAct);
        ListView list = (ListView) history.findViewById(R.id.lvContent);
        Steps.waitFor(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(Steps.text(count, R.id.tvNo), ((TextView) row.findViewById(R.id.tvInvNo)).getText().toString());
        assertEquals("2种", ((TextView) row.findViewById(R.id.tvNum)).getText().toString());
        assertEquals(R.drawable.icon_state_audit, shadowOf(((ImageView) row.findViewById(R.id.ivState)).getDrawable()).getCreatedFromResId());
    }

    /** Stock count deleted: the saved count is gone from the server with its lines, and a new count opens. */
    @Test
    public void pddDeletesSavedCount() throws Exception {
        Activity count = saveCount(AppDriver.loginToMain());
        String no = Steps.text(count, R.id.tvNo);
        Steps.waitFor(() -> count.findViewById(R.id.tvCanel).getVisibility() == View.VISIBLE);
        Steps.tap(count.findViewById(R.id.tvCanel));
        Activity fresh = Steps.next(count);
        assertTrue(fresh instanceof PddAct);
        assertEquals(View.GONE, fresh.findViewById(R.id.tvCanel).getVisibility());
        assertTrue(StubServer.rows("DMS_Inv_Stock").stream().noneMatch(r -> no.equals(r.get("InvBill").getAsString())));
        assertTrue(StubServer.rows("DMS_Inv_Stock_Detail").stream().noneMatch(r -> no.equals(r.get("InvBill").getAsString())));
    }

    /** Stock count history filtered by a warehouse other than the counts': none is listed. */
    @Test
    public void pddHistoryFiltersByWarehouse() throws Exception {
        Activity count = saveCount(AppDriver.loginToMain());
        Steps.tap(count.findViewById(R.id.txtTop2));
        Activity history = Steps.next(count);
        ListView list = (ListView) history.findViewById(R.id.lvContent);
        Steps.waitFor(() -> list.getAdapter().getCount() > 0);
        Steps.tap(history.findViewById(R.id.llWarehouserid));
        Steps.pickItem(history, 1); // 东区分仓, not the count's 总仓
        Steps.tap(history.findViewById(R.id.sure));
        AppDriver.quiet();
        assertEquals(0, list.getAdapter().getCount());
    }

    /** A stock count of two goods in the first warehouse, saved with the server's number. */
    private static Activity saveCount(MainActivity main) throws Exception {
        Activity count = Steps.open(main, "pdd");
        assertTrue(count instanceof PddAct);
        Steps.tap(count.findViewById(R.id.llIptCk));
        Steps.pickItem(count, 0);
        Steps.tap(count.findViewById(R.id.llAddOrder));
        Intent goodsIntent = Steps.nextIntent();
        Activity goods = Steps.start(goodsIntent);
        RecyclerView materList = (RecyclerView) goods.findViewById(R.id.m_list_content);
        Steps.waitFor(() -> materList.getChildCount() == 2);
        Steps.tap(materList.getChildAt(0));
        Steps.tap(materList.getChildAt(1));
        Steps.tap(goods.findViewById(R.id.btn_submit));
        Steps.giveResult(count, goodsIntent, goods);
        Steps.tap(count.findViewById(R.id.tvSave));
        Steps.waitFor(() -> Steps.text(count, R.id.tvNo).startsWith("PD"));
        return count;
    }

    /**
     * Truck unload (Xchk): with the stock list longer than the screen, check-all turned off and on again
     * puts every row back on the unload bill, the ones off screen too.
     */
    @Test
    @Config(qualifiers = "h400dp")
    public void xchkCheckAllAgainUnloadsEveryRow() throws Exception {
        MainActivity main = AppDriver.loginToMain();
        Bundle args = new Bundle();
        TMS_CarLoad_Warehouse warehouse = new TMS_CarLoad_Warehouse();
        warehouse.WarehouseID = "W01";
        warehouse.WarehouseName = "总仓";
        args.putSerializable("wareHouse", warehouse);
        Xchk page = (Xchk) main.openPage(new Xchk(), args, null, true);
        RecyclerView stock = Steps.waitFor(() -> page.getView() == null ? null : (RecyclerView) page.getView().findViewById(R.id.lvData));
        Steps.waitFor(() -> stock.getAdapter() != null && stock.getAdapter().getItemCount() == 2);
        assertEquals(1, stock.getChildCount()); // the second row is off screen
        Steps.tap(page.getView().findViewById(R.id.llCbAll));
        Steps.tap(page.getView().findViewById(R.id.llCbAll));
        Steps.tap(page.getView().findViewById(R.id.tvCommit));
        JsonObject bill = Steps.waitFor(() -> StubServer.rows("TMS_CarUnLoad_Item_Bill").isEmpty() ? null : StubServer.rows("TMS_CarUnLoad_Item_Bill").get(0));
        assertEquals(2, bill.getAsJsonArray("Detail").size());
    }

    /**
     * Truck unload (Xchk): a remark typed on the first row stays with that row; the rows scrolled in
     * after it, drawn in recycled row views, show their own (empty) remark.
     */
    @Test
    @Config(qualifiers = "h400dp")
    public void xchkRowRemarkStaysWithItsRow() throws Exception {
        Xchk page = openXchk(AppDriver.loginToMain(), "1002", "李四");
        RecyclerView stock = (RecyclerView) page.getView().findViewById(R.id.lvData);
        Steps.waitFor(() -> stock.getAdapter() != null && stock.getAdapter().getItemCount() == 6);
        ((EditText) stock.getChildAt(0).findViewById(R.id.etRemark)).setText("破损");
        for (int i = 1; i < 6; i++) {
            stock.scrollToPosition(i);
            AppDriver.waitFor(() -> true);
            for (int c = 0; c < stock.getChildCount(); c++) {
                View row = stock.getChildAt(c);
                String expected = stock.getChildAdapterPosition(row) == 0 ? "破损" : "";
                assertEquals(expected, ((EditText) row.findViewById(R.id.etRemark)).getText().toString());
            }
        }
    }

    /** Truck unload (Xchk): an upload answered with an empty reply leaves the screen open with a message instead of crashing it. */
    @Test
    public void xchkEmptyUploadReplyKeepsScreen() throws Exception {
        Xchk page = openXchk(AppDriver.loginToMain(), "1002", "李四");
        RecyclerView stock = (RecyclerView) page.getView().findViewById(R.id.lvData);
        Steps.waitFor(() -> stock.getAdapter() != null && stock.getAdapter().getItemCount() == 6);
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", ex -> {
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        empty.start();
        String server = TrSetData.APP_HTTP_URL;
        TrSetData.APP_HTTP_URL = TrSetData.getAPP_HTTP_URL("127.0.0.1:" + empty.getAddress().getPort());
        try {
            Steps.tap(page.getView().findViewById(R.id.tvCommit));
            AppDriver.quiet();
        } finally {
            TrSetData.APP_HTTP_URL = server;
            empty.stop(0);
        }
        assertTrue(page.isAdded());
        assertEquals("返回数据格式错误", ShadowToast.getTextOfLatestToast());
    }

    /** The truck unload page for the given driver, opened over the main screen as the driver list opens it. */
    private static Xchk openXchk(MainActivity main, String driverId, String driverName) throws Exception {
        Bundle args = new Bundle();
        TMS_CarLoad_Warehouse warehouse = new TMS_CarLoad_Warehouse();
        warehouse.WarehouseID = "W01";
        warehouse.WarehouseName = "总仓";
        args.putSerializable("wareHouse", warehouse);
        SyncDown_SFA_SyncDown_GetUser_Dept driver = new SyncDown_SFA_SyncDown_GetUser_Dept();
        driver.userid = driverId;
        driver.Name = driverName;
        args.putSerializable("driver", driver);
        Xchk page = (Xchk) main.openPage(new Xchk(), args, null, true);
        Steps.waitFor(() -> page.getView());
        return page;
    }

    /** Warehouse transfer: goods moved from one warehouse to another are saved; the result screen loads the bill and its lines. */
    @Test
    public void sjdbSavesTransferAndShowsIt() throws Exception {
        MainActivity main = AppDriver.loginToMain();
        Activity transfer = Steps.open(main, "sjdb");
        Steps.tap(transfer.findViewById(R.id.tvExport));
        Steps.pickItem(transfer, 0);
        Steps.tap(transfer.findViewById(R.id.tvInport));
        Steps.pickItem(transfer, 1);
        Steps.tap(transfer.findViewById(R.id.tvNext));
        Activity goods = Steps.next(transfer);
        RecyclerView materList = (RecyclerView) goods.findViewById(R.id.m_list_content);
        Steps.waitFor(() -> materList.getChildCount() == 2);
        Steps.tap(materList.getChildAt(0).findViewById(R.id.plus_add));
        Steps.tap(materList.getChildAt(1).findViewById(R.id.plus_add));
        Steps.tap(goods.findViewById(R.id.btn_submit));
        Activity confirm = Steps.next(goods);
        Steps.tap(confirm.findViewById(R.id.tvSure));
        Activity result = Steps.next(confirm);
        assertTrue(result instanceof SjdbResultAct);
        // saved (status 1): the bill can be edited, with its two lines
        Steps.waitFor(() -> "修改".equals(Steps.text(result, R.id.txtTop2)));
        JsonObject bill = Steps.row("DMS_WHS_BILL_Save", "WarehouseID2", "W02");
        assertTrue(bill.get("WHSID").getAsString().startsWith("DB"));
        Steps.tap(result.findViewById(R.id.txtTop2));
        Intent edit = Steps.nextIntent();
        assertEquals(2, ((List<?>) edit.getSerializableExtra("objs")).size());
        // edited and saved again: the same bill, still one
        Activity goods2 = Steps.start(edit);
        Steps.tap(goods2.findViewById(R.id.btn_submit));
        Activity confirm2 = Steps.next(goods2);
        Steps.tap(confirm2.findViewById(R.id.tvSure));
        Activity result2 = Steps.next(confirm2);
        Steps.waitFor(() -> "修改".equals(Steps.text(result2, R.id.txtTop2)));
        assertEquals(1, StubServer.rows("DMS_WHS_BILL_Save").size());
        assertEquals(bill.get("WHSID").getAsString(), StubServer.rows("DMS_WHS_BILL_Save").get(0).get("WHSID").getAsString());
        // its detail names the warehouses and the maker
        Steps.tap(result2.findViewById(R.id.llBtn2));
        Activity detail = Steps.next(result2);
        Steps.waitFor(() -> "总仓".equals(Steps.text(detail, R.id.tvExCk)));
        assertEquals("东区分仓", Steps.text(detail, R.id.tvInCk));
        assertEquals("张三", Steps.text(detail, R.id.tvOrderUser));
        assertEquals("13800000000", Steps.text(detail, R.id.tvUserTel));
        assertTrue(Steps.text(detail, R.id.tvOrderTime).length() > 0);
        detail.finish();
        // audited from its result screen, the bill is audited; its detail then offers 作废, not 审核
        assertEquals(View.VISIBLE, result2.findViewById(R.id.btn1).getVisibility());
        assertEquals("审核", Steps.text(result2, R.id.btn1));
        Steps.tap(result2.findViewById(R.id.btn1));
        Steps.waitFor(() -> "审核成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, StubServer.rows("DMS_WHS_BILL_Save").get(0).get("status").getAsInt());
        Steps.tap(result2.findViewById(R.id.llBtn2));
        Activity audited = Steps.next(result2);
        Steps.waitFor(() -> audited.findViewById(R.id.btnInvalid).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, audited.findViewById(R.id.tvAudit).getVisibility());
        // with who audited it and when
        assertEquals("张三", Steps.text(audited, R.id.tvAuditUser));
        assertEquals("13800000000", Steps.text(audited, R.id.tvAuditUserTel));
        assertTrue(Steps.text(audited, R.id.tvAuditTime).length() > 0);
    }
}
