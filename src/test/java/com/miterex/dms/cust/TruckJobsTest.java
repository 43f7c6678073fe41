package com.miterex.dms.cust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.google.gson.JsonObject;
import com.miterex.dms.R;
import com.miterex.dms.support.AppDriver;
import com.miterex.dms.ui.activity.MainActivity;
import com.miterex.dms.ui.activity.cxbf.CxbfSdlist;
import com.miterex.dms.ui.activity.cxgl.Cx_cxdd;
import com.miterex.dms.ui.activity.cxgl.Cx_cxddAct;
import com.miterex.dms.ui.activity.cxgl.Cx_qrzcAct;
import com.miterex.dms.ui.activity.cxgl.Cx_wczcAct;
import com.miterex.dms.ui.activity.cxgl.Cx_zcxdAct;
import com.miterex.dms.ui.activity.cxgl.TruckLoadHistoryAct;
import com.miterex.dms.ui.activity.cxgl.TruckLoadMainAct;
import com.miterex.dms.ui.activity.shop.ShopDetailsResultActivity;
import com.miterex.dms.ui.activity.shop.ShopOrderSubmitActivity;
import com.miterex.dms.ui.activity.shop.ShopSelectActivity;
import com.miterex.dms.ui.activity.visit.OrderResultMainAct;
import com.miterex.dms.ui.activity.visit.SdDetail;
import com.miterex.dms.ui.activity.visit.SjddMainAct;
import com.miterex.dms.ui.activity.visit.ZcbfMain;
import com.miterex.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Truck sales jobs from the workbench: truck load (cxzc), truck order (cxdd), truck visit (cxbf) and
 * truck return (cxth).
 */
@RunWith(RobolectricTestRunner.class)
public class TruckJobsTest {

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

    /**
     * Truck load: the truck's stock is shown; the load history's default view (all states) lists the saved
     * bill; a load bill for a warehouse, driver and goods is uploaded.
     */
    @Test
    public void cxzcShowsStockAndUploadsLoadBill() throws Exception {
        MainActivity main = AppDriver.loginToMain();
        Activity load = Steps.open(main, "cxzc");
        assertTrue(load instanceof TruckLoadMainAct);
        ListView stock = Steps.waitFor(() -> {
            ListView v = (ListView) load.findViewById(R.id.listView);
            return v.getAdapter() != null ? v : null;
        });
        assertEquals(2, stock.getAdapter().getCount());
        assertEquals("2", Steps.text(load, R.id.tvNum));

        Steps.tap(load.findViewById(R.id.txtTop2));
        Activity history = Steps.next(load);
        assertTrue(history instanceof TruckLoadHistoryAct);
        RecyclerView bills = (RecyclerView) history.findViewById(R.id.recyclerView);
        RecyclerView.ViewHolder bill0 = Steps.waitFor(() -> bills.findViewHolderForAdapterPosition(0));
        assertEquals("ZC20240601001", ((TextView) bill0.itemView.findViewById(R.id.tvZcNo)).getText().toString());
        history.finish();

        load.findViewById(R.id.tvAddOrder).performClick();
        Activity warehouses = Steps.next(load);
        ListView whList = Steps.waitFor(() -> {
            ListView v = (ListView) warehouses.findViewById(R.id.listView);
            return v.getAdapter() != null ? v : null;
        });
        whList.performItemClick(null, 0, 0);
        Activity drivers = Steps.next(warehouses);
        ListView drList = Steps.waitFor(() -> {
            ListView v = (ListView) drivers.findViewById(R.id.listView);
            return v.getAdapter() != null ? v : null;
        });
        assertEquals(1, drList.getAdapter().getCount());
        drList.performItemClick(null, 0, 0);
        Activity goods = Steps.next(drivers);
        assertTrue(goods instanceof Cx_zcxdAct);
        RecyclerView materList = (RecyclerView) goods.findViewById(R.id.m_list_content);
        Steps.waitFor(() -> materList.getChildCount() > 0);
        Steps.tap(materList.getChildAt(0).findViewById(R.id.plus_add));
        Steps.tap(materList.getChildAt(0).findViewById(R.id.plus_add));
        goods.findViewById(R.id.btn_submit).performClick();
        Activity confirm = Steps.next(goods);
        assertTrue(confirm instanceof Cx_qrzcAct);
        Steps.waitFor(() -> confirm.findViewById(R.id.llBottom).getVisibility() == View.VISIBLE);
        Steps.tap(confirm.findViewById(R.id.tvSure));
        assertTrue(Steps.next(confirm) instanceof Cx_wczcAct);
        JsonObject bill = StubServer.rows("TMS_CarLoad_Item_Bill").get(0);
        assertEquals("W01", bill.get("WarehouseID").getAsString());
        assertEquals("1001", bill.get("DriverID").getAsString());
        JsonObject line = bill.getAsJsonArray("Detail").get(0).getAsJsonObject();
        assertEquals("M001", line.get("MaterID").getAsString());
        assertEquals(2, line.get("QTY").getAsInt());
    }

    /** Truck order: a customer is chosen, goods from the truck's stock are ordered and the order uploaded. */
    @Test
    public void cxddOrdersFromTruckStock() throws Exception {
        MainActivity main = AppDriver.loginToMain();
        Activity custs = Steps.open(main, "cxdd");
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
        JsonObject order = Steps.row("TMSCarLoad_SFA_Order_Header", "CustomerID", "C001");
        assertEquals(51, order.get("OrderType").getAsInt());
        JsonObject line = order.getAsJsonArray("Detail").get(0).getAsJsonObject();
        assertEquals("M001", line.get("ProductID").getAsString());
        assertEquals(1, line.get("QTY").getAsInt());
    }

    /** Truck return: goods a customer returns onto the truck are submitted as a return order. */
    @Test
    public void cxthSubmitsReturnOrder() throws Exception {
        MainActivity main = AppDriver.loginToMain();
        Activity custs = Steps.open(main, "cxth");
        ListView list = (ListView) custs.findViewById(R.id.list);
        Steps.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        Thread.sleep(1100);
        list.performItemClick(null, 1, 1);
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
        JsonObject order = Steps.row("TMSCarLoad_SFA_Order_Header", "CustomerID", "C002");
        assertEquals(53, order.get("OrderType").getAsInt());
        assertEquals("M001", order.getAsJsonArray("Detail").get(0).getAsJsonObject().get("ProductID").getAsString());
    }

    /**
     * Truck visit: today's route lists its customers; at a customer's store the visit is signed in
     * and a truck order taken in the visit is uploaded with it; a sales order taken in the visit shows on its
     * result screen, which after 审核 re-reads it as audited and no longer offers 审核.
     */
    @Test
    public void cxbfVisitsRouteCustomerAndOrdersFromTruck() throws Exception {
        MainActivity main = AppDriver.loginToMain();
        Thread.sleep(1100);
        AppDriver.openModule(main, "cxbf");
        Fragment route = Steps.waitFor(() -> page(main, CxbfSdlist.class));
        ListView custs = Steps.waitFor(() -> {
            ListView v = (ListView) route.getView().findViewById(R.id.lvContent);
            return v.getAdapter() != null && v.getAdapter().getCount() > 0 ? v : null;
        });
        assertEquals(2, custs.getAdapter().getCount());
        custs.performItemClick(null, 0, 0);
        Fragment store = Steps.waitFor(() -> page(main, SdDetail.class));
        assertEquals("华联超市人民路店", ((TextView) store.getView().findViewById(R.id.sd_name)).getText().toString());
        Steps.tap(store.getView().findViewById(R.id.zc));
        Fragment visit = Steps.waitFor(() -> page(main, ZcbfMain.class));
        ListView tasks = (ListView) visit.getView().findViewById(R.id.list);
        assertEquals(4, tasks.getAdapter().getCount());
        tasks.performItemClick(null, 0, 0);
        Steps.waitFor(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast()));
        Activity cart = orderOne(main, tasks, 1, Cx_cxddAct.class);
        JsonObject visitOrder = Steps.waitFor(() -> {
            for (JsonObject row : StubServer.rows("TMSCarLoad_SFA_Order_Header")) {
                if (row.get("VisitID").getAsString().length() > 0) {
                    return row;
                }
            }
            return null;
        });
        assertEquals("C001", visitOrder.get("CustomerID").getAsString());
        assertEquals(51, visitOrder.get("OrderType").getAsInt());
        assertEquals(1, visitOrder.getAsJsonArray("Detail").get(0).getAsJsonObject().get("QTY").getAsInt());

        assertTrue(Steps.next(cart) instanceof OrderResultMainAct);
        Activity salesCart = orderOne(main, tasks, 2, SjddMainAct.class);
        Activity result = Steps.next(salesCart);
        assertTrue(result instanceof OrderResultMainAct);
        Steps.waitFor(() -> result.findViewById(R.id.llMenu2).hasOnClickListeners());
        assertEquals(View.VISIBLE, result.findViewById(R.id.llMenu2).getVisibility());
        Steps.tap(result.findViewById(R.id.llMenu2));
        Steps.waitFor(() -> result.findViewById(R.id.llMenu2).getVisibility() == View.GONE);
        assertEquals("审核成功", Steps.text(result, R.id.tvResult));
        assertEquals(2, Steps.row("SFA_Order_Header", "VisitID", visitOrder.get("VisitID").getAsString()).get("Status").getAsInt());
    }

    /**
     * Truck order page (the page form of the truck order screen): the quantity raised in its cart comes back
     * to the page when the cart closes. The screens hand their extras over in a parcel, as Android does.
     */
    @Test
    public void cxddPageReadsBackCartChanges() throws Exception {
        MainActivity main = AppDriver.loginToMain();
        Bundle customer = new Bundle();
        customer.putString("CustomerID", "C001");
        customer.putString("CustomerCode", "KH001");
        customer.putString("Name", "华联超市人民路店");
        customer.putString("Address", "人民路100号");
        customer.putString("CustTypeID", "CT01");
        customer.putInt("Title", 1);
        Fragment page = main.openPage(new Cx_cxdd(), customer, null, true);
        ListView materList = Steps.waitFor(() -> page.getView() == null ? null : (ListView) page.getView().findViewById(R.id.m_list_content));
        Steps.waitFor(() -> materList.getChildCount() > 0);
        Steps.tap(materList.getChildAt(0).findViewById(R.id.ivJia));
        assertEquals("1", ((TextView) page.getView().findViewById(R.id.tv_spts)).getText().toString());
        Steps.tap(page.getView().findViewById(R.id.btn_submit));

        Intent toCart = Steps.nextIntent();
        Activity cart = Steps.start(parcelled(toCart));
        RecyclerView lines = (RecyclerView) cart.findViewById(R.id.m_list_content);
        Steps.waitFor(() -> lines.getChildCount() > 0);
        Steps.tap(lines.getChildAt(0).findViewById(R.id.ivJia));
        cart.onBackPressed();
        shadowOf(main).receiveResult(toCart, shadowOf(cart).getResultCode(), parcelled(shadowOf(cart).getResultIntent()));
        AppDriver.waitFor(() -> true);
        assertEquals("2", ((TextView) page.getView().findViewById(R.id.tv_spts)).getText().toString());
    }

    /** The intent as the receiving screen gets it: written to a parcel and read back. */
    private static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    /** Opens the visit's task at the position (a screen of the given class), adds its first goods and submits the cart; the cart. */
    private static Activity orderOne(MainActivity main, ListView tasks, int position, Class<?> screen) throws Exception {
        Thread.sleep(1100);
        tasks.performItemClick(null, position, position);
        Activity order = Steps.next(main);
        assertTrue(screen.isInstance(order));
        ListView materList = (ListView) order.findViewById(R.id.m_list_content);
        Steps.waitFor(() -> materList.getChildCount() > 0);
        Steps.tap(materList.getChildAt(0).findViewById(R.id.ivJia));
        Steps.tap(order.findViewById(R.id.btn_submit));
        Activity cart = Steps.next(order);
        Steps.tap(cart.findViewById(R.id.btn_submit));
        return cart;
    }

    /** The page of the given class shown in the main screen's page container, or null. */
    private static Fragment page(MainActivity main, Class<?> cls) {
        Fragment f = main.getFragmentManager().findFragmentById(R.id.fragment_add);
        return cls.isInstance(f) && f.getView() != null ? f : null;
    }
}
