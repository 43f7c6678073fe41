package com.miterex.dms.cust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.google.gson.JsonObject;
import com.miterex.dms.R;
import com.miterex.dms.model.DgOrderLine;
import com.miterex.dms.model.TMS_CarLoad_Warehouse;
import com.miterex.dms.support.AppDriver;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.activity.MainActivity;
import com.miterex.dms.ui.activity.cxgl.Cx_qrzcAct;
import com.miterex.dms.ui.activity.cxgl.Cx_wczcAct;
import com.miterex.dms.ui.activity.cxgl.Cx_zcxdAct;
import com.miterex.dms.ui.activity.shop.ShopDetailsResultActivity;
import com.miterex.dms.ui.activity.shop.ShopOrderSubmitActivity;
import com.miterex.dms.ui.activity.sjdb.SjdbGoods;
import com.miterex.dms.ui.activity.sjdb.SjdbGoodsAct;
import com.miterex.framework.core.TrSetData;
import com.miterex.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Rules the customer, truck and delivery jobs rest on: the customer form's required fields, truck
 * stock and unit arithmetic, the delivery state filter, the stock count's goods filter, a plan-order
 * line's production date.
 */
@RunWith(RobolectricTestRunner.class)
public class JobRulesTest {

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
     * A field the dealer's settings make required (the address) stops the new customer with the
     * settings' field name in the message, and nothing is uploaded.
     */
    @Test
    public void customerRequiredFieldStopsUpload() throws Exception {
        MainActivity main = AppDriver.loginToMain();
        Activity list = Steps.open(main, "khgl");
        list.findViewById(R.id.txtTop2).performClick();
        Activity edit = Steps.start(Steps.nextIntent());
        Steps.waitFor(() -> edit.findViewById(R.id.llContent).getVisibility() == View.VISIBLE);
        ((EditText) edit.findViewById(R.id.sd_name)).setText("无地址小店");
        edit.findViewById(R.id.cust_type).performClick();
        Steps.pickItem(edit, 0);
        Steps.tap(edit.findViewById(R.id.txtTop2));
        Steps.waitFor(() -> "请输入客户地址".equals(ShadowToast.getTextOfLatestToast()));
        Thread.sleep(500);
        AppDriver.waitFor(() -> true);
        assertFalse(edit.isFinishing());
        for (JsonObject row : StubServer.rows("Bas_NewCustomer")) {
            assertFalse("无地址小店".equals(row.get("Name").getAsString()));
        }
    }

    /**
     * Truck load lines: taps add to the line, a count that falls to zero removes the line, a typed
     * count replaces it.
     */
    @Test
    public void truckLoadLineCounts() {
        List<BasMaterielData> lines = new ArrayList<>();
        BasMaterielData water = new BasMaterielData();
        water.MaterID = "M001";
        Cx_qrzcAct.refMaterielBuyNum(lines, water, 1, true);
        Cx_qrzcAct.refMaterielBuyNum(lines, water, 1, true);
        assertEquals(1, lines.size());
        assertEquals(2, lines.get(0).loc_buy);
        Cx_qrzcAct.refMaterielBuyNum(lines, water, -3, true);
        assertEquals(0, lines.size());
        assertEquals(0, water.loc_buy);
        Cx_qrzcAct.refMaterielBuyNum(lines, water, 5, false);
        assertEquals(1, lines.size());
        assertEquals(5, lines.get(0).loc_buy);
    }

    /** A truck load line in the small unit goes up as unit type 2 at the box price over the factor. */
    @Test
    public void truckLoadSmallUnitLine() throws Exception {
        AppDriver.loginToMain();
        TMS_CarLoad_Warehouse warehouse = new TMS_CarLoad_Warehouse();
        warehouse.WarehouseID = "W01";
        warehouse.WarehouseName = "总仓";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Cx_zcxdAct.class);
        intent.putExtra("wareHouse", warehouse);
        Activity goods = Steps.start(intent);
        RecyclerView materList = (RecyclerView) goods.findViewById(R.id.m_list_content);
        Steps.waitFor(() -> materList.getChildCount() > 0);
        View water = materList.getChildAt(0);
        assertEquals("矿泉水550ml", ((TextView) water.findViewById(R.id.tvMaterName)).getText().toString());
        Steps.tap(water.findViewById(R.id.plus_add));
        materList.getChildAt(0).findViewById(R.id.tvSmallLabel).performClick();
        goods.findViewById(R.id.btn_submit).performClick();
        Activity confirm = Steps.next(goods);
        Steps.waitFor(() -> confirm.findViewById(R.id.llBottom).getVisibility() == View.VISIBLE);
        Steps.tap(confirm.findViewById(R.id.tvSure));
        assertTrue(Steps.next(confirm) instanceof Cx_wczcAct);
        JsonObject line = StubServer.rows("TMS_CarLoad_Item_Bill").get(0).getAsJsonArray("Detail").get(0).getAsJsonObject();
        assertEquals(2, line.get("UnitType").getAsInt());
        assertEquals(1, line.get("QTY").getAsInt());
        assertEquals(2.0 / 24, line.get("UnitPrice").getAsDouble(), 1e-9);
    }

    /**
     * Truck order: green tea has 15 bottles (1 box) on the truck. Two bottles switched to boxes are
     * more than the boxes on the truck, so the line is dropped; in boxes the count stops at 1.
     */
    @Test
    @Config(qualifiers = "h1600dp")
    public void truckOrderCappedByTruckStock() throws Exception {
        MainActivity main = AppDriver.loginToMain();
        Activity custs = Steps.open(main, "cxdd");
        ListView list = (ListView) custs.findViewById(R.id.list);
        Steps.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        Thread.sleep(1100);
        list.performItemClick(null, 0, 0);
        Activity goods = Steps.next(custs);
        RecyclerView materList = (RecyclerView) goods.findViewById(R.id.m_list_content);
        Steps.waitFor(() -> row(materList, "绿茶500ml"));
        row(materList, "绿茶500ml").findViewById(R.id.tvSmallLabel).performClick();
        Steps.tap(row(materList, "绿茶500ml").findViewById(R.id.plus_add));
        Steps.tap(row(materList, "绿茶500ml").findViewById(R.id.plus_add));
        assertEquals("2", count(materList));
        row(materList, "绿茶500ml").findViewById(R.id.tvBaseLabel).performClick();
        assertEquals("0", count(materList));
        Steps.tap(row(materList, "绿茶500ml").findViewById(R.id.plus_add));
        Steps.tap(row(materList, "绿茶500ml").findViewById(R.id.plus_add));
        assertEquals("1", count(materList));
    }

    /**
     * Stock count goods: the warehouse holds orange juice in two batches, the later one empty. With
     * only goods in stock shown, the juice is still listed (its first batch has stock).
     */
    @Test
    public void stockCountKeepsGoodsWithStockInOneBatch() throws Exception {
        AppDriver.loginToMain();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SjdbGoodsAct.class);
        intent.putExtra("txtTop", 203);
        intent.putExtra("select_ck", "W02");
        intent.putExtra("whsDate", "2024-06-01");
        Activity goods = Steps.start(intent);
        RecyclerView materList = (RecyclerView) goods.findViewById(R.id.m_list_content);
        Steps.waitFor(() -> materList.getChildCount() == 1);
        goods.findViewById(R.id.llFilter).performClick();
        goods.findViewById(R.id.ivSwitch).performClick();
        goods.findViewById(R.id.btnDialogSure).performClick();
        AppDriver.waitFor(() -> true);
        assertEquals(1, materList.getAdapter().getItemCount());
        assertEquals("橙汁1L", ((TextView) materList.getChildAt(0).findViewById(R.id.tvMaterName)).getText().toString());
    }

    /**
     * Transfer goods: each plus tap redraws the row; its count box still carries one text watcher,
     * so a typed count updates the cart once, not once per earlier drawing.
     */
    @Test
    public void transferGoodsRowKeepsOneCountWatcher() throws Exception {
        MainActivity main = AppDriver.loginToMain();
        Bundle args = new Bundle();
        args.putString("exCk", "W01");
        args.putString("inCk", "W02");
        SjdbGoods page = (SjdbGoods) main.openPage(new SjdbGoods(), args, null, true);
        RecyclerView materList = Steps.waitFor(() -> page.getView() == null ? null : (RecyclerView) page.getView().findViewById(R.id.m_list_content));
        Steps.waitFor(() -> materList.findViewHolderForAdapterPosition(0));
        for (int i = 0; i < 4; i++) {
            Steps.tap(materList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivJia));
        }
        View row = materList.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("4", ((EditText) row.findViewById(R.id.etNum)).getText().toString());
        for (int i = 0; i < materList.getChildCount(); i++) {
            assertEquals(1, watchers((TextView) materList.getChildAt(i).findViewById(R.id.etNum)));
        }
        ((EditText) row.findViewById(R.id.etNum)).setText("7");
        assertEquals("7", ((TextView) page.getView().findViewById(R.id.tv_spts)).getText().toString());
    }

    /** Transfer goods: a row shows both of its goods' units, the one not chosen too, so either can be tapped. */
    @Test
    public void transferGoodsRowShowsBothUnits() throws Exception {
        MainActivity main = AppDriver.loginToMain();
        TrSetData.getDbUser().execSQL("update Bas_Materiel set BasicUnitName=?", new Object[]{"箱"});
        Bundle args = new Bundle();
        args.putString("exCk", "W01");
        args.putString("inCk", "W02");
        SjdbGoods page = (SjdbGoods) main.openPage(new SjdbGoods(), args, null, true);
        RecyclerView materList = Steps.waitFor(() -> page.getView() == null ? null : (RecyclerView) page.getView().findViewById(R.id.m_list_content));
        View row = Steps.waitFor(() -> materList.findViewHolderForAdapterPosition(0)).itemView;
        assertEquals("箱", ((TextView) row.findViewById(R.id.tvBaseLabel)).getText().toString());
        assertEquals("瓶", ((TextView) row.findViewById(R.id.tvSmallLabel)).getText().toString());
    }

    /** The text watchers a text box carries (TextView keeps them in mListeners). */
    private static int watchers(TextView box) throws Exception {
        Field listeners = TextView.class.getDeclaredField("mListeners");
        listeners.setAccessible(true);
        List<?> list = (List<?>) listeners.get(box);
        return list == null ? 0 : list.size();
    }

    /** A sales order's plan-order line keeps its production date when its date picker is cancelled, and uploads it. */
    @Test
    public void planLineDateKeptWhenPickerCancelled() throws Exception {
        AppDriver.loginToMain();
        DgOrderLine line = Steps.planLine();
        line.ManufacturingDate = "2024-05-01";
        Activity submit = Steps.start(Steps.planLineOrder(ShopOrderSubmitActivity.class, line));
        RecyclerView lines = (RecyclerView) submit.findViewById(R.id.rvDgMater);
        View row = Steps.waitFor(() -> lines.getChildCount() > 0 ? lines.getChildAt(0) : null);
        Steps.tap(row.findViewById(R.id.llManufacturingDate));
        Dialog picker = ShadowDialog.getLatestDialog();
        button(picker.getWindow().getDecorView(), "取消").performClick();
        Steps.tap(submit.findViewById(R.id.btn_submit));
        assertTrue(Steps.next(submit) instanceof ShopDetailsResultActivity);
        JsonObject uploaded = Steps.row("SFA_Order_Header_Open", "CustomerID", "C001").getAsJsonArray("Detail").get(0).getAsJsonObject();
        assertEquals("2024-05-01", uploaded.has("ManufacturingDate") ? uploaded.get("ManufacturingDate").getAsString() : null);
    }

    /** The view under v showing the given text, or null. */
    private static View button(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = button(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Delivery arrival's state filter: after one order is delivered, "pending" and "done" each list the other. */
    @Test
    @Config(qualifiers = "h1600dp")
    public void deliveryStateFilter() throws Exception {
        MainActivity main = AppDriver.loginToMain();
        Activity arrival = Steps.open(main, "psdh");
        RecyclerView rv = (RecyclerView) arrival.findViewById(R.id.recyclerView);
        RecyclerView.ViewHolder first = Steps.waitFor(() -> rv.findViewHolderForAdapterPosition(0));
        first.itemView.findViewById(R.id.llState).performClick();
        Steps.waitFor(() -> {
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(0);
            return h != null && "已完成".contentEquals(((TextView) h.itemView.findViewById(R.id.tvState)).getText());
        });
        assertEquals("XS20240601002", listed(arrival, rv, R.id.psdh_state1));
        assertEquals("XS20240601001", listed(arrival, rv, R.id.psdh_state2));
    }

    /** Picks the state chip in the filter, confirms and returns the order numbers then listed. */
    private static String listed(Activity arrival, RecyclerView rv, int chip) throws Exception {
        arrival.findViewById(R.id.llFilter).performClick();
        arrival.findViewById(chip).performClick();
        arrival.findViewById(R.id.tvSure).performClick();
        Thread.sleep(300);
        return Steps.waitFor(() -> {
            StringBuilder nos = new StringBuilder();
            for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
                RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
                if (h == null) {
                    return null;
                }
                nos.append(nos.length() > 0 ? "," : "").append(((TextView) h.itemView.findViewById(R.id.tvOrderNo)).getText());
            }
            return nos.length() > 0 ? nos.toString() : null;
        });
    }

    /** The goods row showing the given name, or null. */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            TextView tv = (TextView) v.findViewById(R.id.tvMaterName);
            if (tv != null && name.contentEquals(tv.getText())) {
                return v;
            }
        }
        return null;
    }

    private static String count(RecyclerView list) throws Exception {
        AppDriver.waitFor(() -> true);
        return ((EditText) row(list, "绿茶500ml").findViewById(R.id.plus_edit)).getText().toString();
    }
}
