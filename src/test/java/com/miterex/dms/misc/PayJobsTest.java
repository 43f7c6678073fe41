package com.miterex.dms.misc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.google.gson.JsonObject;
import com.miterex.dms.R;
import com.miterex.dms.support.AppDriver;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.Data.Order;
import com.miterex.dms.ui.activity.MainActivity;
import com.miterex.dms.ui.activity.cggl.CgPayMain;
import com.miterex.dms.ui.activity.cggl.CgPayResult;
import com.miterex.dms.ui.activity.zhifu.LjskAct;
import com.miterex.dms.ui.activity.zhifu.PayMain;
import com.miterex.dms.ui.activity.zhifu.PayMainAct;
import com.miterex.dms.ui.activity.zhifu.PayResultAct;
import com.miterex.dms.ui.activity.zhifu.SkwcAct;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * Payments, which the app sends to https://<server>/APApi/api/...: the stand-in serves its port over
 * https and the app's own system setting HTTPS=Y turns its other requests to https too.
 */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {

    @BeforeClass
    public static void locate() {
        LocationClient.setLocation(31.2304, 121.4737, "上海市黄浦区人民路100号");
    }

    @AfterClass
    public static void stopServer() {
        LocationClient.clearLocation();
        AppDriver.stopServer();
    }

    /** Started once Robolectric has set up its TLS (Conscrypt), which the stand-in's https then uses. */
    @Before
    public void startHttpsServer() throws Exception {
        StubServer.start(0, "../src/test/resources/data/pay.json", AppDriver.KEYSTORE);
        TrSetData.setConfig("HTTPS", "Y");
    }

    /** Store collection (mdsk): 立即收款 for a store, cash of 150.5 to an account and approver; the receipt the stand-in made of it. */
    @Test
    public void storeCollectionInCash() throws Exception {
        Activity stores = AppDriver.next(Jobs.openModule("mdsk"));
        ListView list = (ListView) stores.findViewById(R.id.list);
        AppDriver.waitFor(() -> list.getAdapter().getCount() > 0);
        Jobs.tap(list.getAdapter().getView(0, null, list).findViewById(R.id.tvBtnLeft));
        Activity pay = AppDriver.next(stores);
        assertEquals(LjskAct.class, pay.getClass());
        ((EditText) pay.findViewById(R.id.zhifu_price)).setText("150.5");
        chooseAccountAndApprover(pay);

        Jobs.tap(pay.findViewById(R.id.tvSure));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Activity receipt = AppDriver.next(pay);
        assertEquals(SkwcAct.class, receipt.getClass());
        AppDriver.waitFor(() -> text(receipt, R.id.ddh_valuem).length() > 0);

        JsonObject trade = StubServer.rows("Pay_Trade").get(0);
        assertEquals(150.5, trade.get("Amount").getAsDouble(), 0.001);
        assertEquals("F01", trade.get("wsfinanceID").getAsString());
        assertEquals(trade.get("TradeNo").getAsString(), text(receipt, R.id.ddh_valuem));
        assertEquals("¥150.50", text(receipt, R.id.hjje_value));
        assertEquals("华联超市人民路店", text(receipt, R.id.tvCustName));
        assertEquals("现金账户", text(receipt, R.id.zffs_value));
        assertEquals("李四", text(receipt, R.id.tvApprover));
    }

    /**
     * A purchase order paid (cgjh, 历史到货单, the order, 立即结算): its open amount of 30 (of 80) in cash
     * from an account, approved (PayMainAct); the payment record the stand-in made of it.
     */
    @Test
    public void purchaseOrderPaid() throws Exception {
        Activity vendors = AppDriver.next(Jobs.openModule("cgjh"));
        Jobs.tap(vendors.findViewById(R.id.txtTop2));
        Activity history = AppDriver.next(vendors);
        ListView bills = (ListView) history.findViewById(R.id.lvOrder);
        AppDriver.waitFor(() -> bills.getAdapter() != null && bills.getAdapter().getCount() > 0);
        bills.performItemClick(null, 0, 0);
        Activity detail = AppDriver.next(history);
        AppDriver.waitFor(() -> "立即结算".equals(text(detail, R.id.tvBtn2)));
        Jobs.tap(detail.findViewById(R.id.tvBtn2));
        Activity pay = AppDriver.next(detail);
        assertEquals(PayMainAct.class, pay.getClass());
        chooseAccountAndApprover(pay);
        Jobs.tap(pay.findViewById(R.id.tvSure));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();

        Activity receipt = AppDriver.next(pay);
        assertEquals(PayResultAct.class, receipt.getClass());
        AppDriver.waitFor(() -> text(receipt, R.id.ddh_valuem).length() > 0);
        JsonObject trade = StubServer.rows("Pay_Trade").get(0);
        assertEquals(-30.0, trade.get("Amount").getAsDouble(), 0.001);
        assertEquals(trade.get("TradeNo").getAsString(), text(receipt, R.id.ddh_valuem));
        assertEquals("¥-30.00", text(receipt, R.id.hjje_value));
        assertEquals("示例供应商", text(receipt, R.id.tvCustName));
    }

    /**
     * A purchase order collected by WeChat QR code (CgPayMain; no screen of the app opens it, so it is
     * opened on the main screen after log-in with the arguments of a purchase order): the code shown,
     * the trade queried until the stand-in has it paid, and the result page with its trade number.
     */
    @Test
    public void purchaseOrderByQrCode() throws Exception {
        MainActivity main = AppDriver.loginToMain();
        JsonObject trade = qrCodeShown(main, R.id.zhifu_weixin);
        assertEquals("PayApi", trade.get("PayType").getAsString());
        assertEquals(60.0, trade.get("Amount").getAsDouble(), 0.001);
        assertEquals(60.0, trade.getAsJsonArray("Orders").get(0).getAsJsonObject().get("CurCheckCost").getAsDouble(), 0.001);
        trade.addProperty("Status", "1");  // the customer paid

        Fragment result = AppDriver.waitFor(() -> main.getFragmentManager().findFragmentByTag(CgPayResult.class.getName()));
        AppDriver.waitFor(() -> result.getView() != null);
        assertEquals(trade.get("TradeNo").getAsString(), ((TextView) result.getView().findViewById(R.id.tvPayNo)).getText().toString());
        assertEquals("微信", ((TextView) result.getView().findViewById(R.id.tvPayWay)).getText().toString());
    }

    /** The same by Alipay, which the customer cancels: the code closes with a toast. */
    @Test
    public void purchaseOrderQrCodeCancelled() throws Exception {
        MainActivity main = AppDriver.loginToMain();
        JsonObject trade = qrCodeShown(main, R.id.zhifu_zhifubao);
        Dialog code = ShadowDialog.getLatestDialog();
        trade.addProperty("Status", "2");  // the customer cancelled

        AppDriver.waitFor(() -> !code.isShowing());
        assertEquals(main.getString(R.string.gzfyqx), ShadowToast.getTextOfLatestToast());
    }

    /** CgPayMain opened with a purchase order of 80, 60 typed and paid by QR code with the given button: the trade once its code shows. */
    private static JsonObject qrCodeShown(MainActivity main, int button) throws Exception {
        Bundle order = new Bundle();
        order.putString("vendorName", "示例供应商");
        order.putString("vendorCode", "GYS01");
        order.putString("CustmoerID", "VD01");
        order.putDouble("jsMoney", 80);
        order.putInt("txtTop", 2);
        ArrayList<Order> orders = new ArrayList<>();
        orders.add(new Order());
        orders.get(0).OrderID = "PO01";
        order.putSerializable("orderList", orders);
        CgPayMain page = (CgPayMain) main.openPage(new CgPayMain(), order, null, true);
        AppDriver.waitFor(() -> page.getView() != null);
        ((EditText) page.getView().findViewById(R.id.zhifu_price)).setText("60");
        Jobs.tap(page.getView().findViewById(button));

        JsonObject trade = AppDriver.waitFor(() -> StubServer.rows("Pay_Trade").isEmpty() ? null : StubServer.rows("Pay_Trade").get(0));
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.img) != null
                && ShadowDialog.getLatestDialog().isShowing());
        return trade;
    }

    /**
     * Collection page (PayMain) for a settlement of 100: 150 in cash from an account, approved, is refused
     * with a toast and nothing is paid (the over-total check compared the amount with itself).
     */
    @Test
    public void collectionOverSettlementTotalRefused() throws Exception {
        MainActivity main = AppDriver.loginToMain();
        Bundle args = new Bundle();
        CustomerData customer = new CustomerData();
        customer.CustomerID = "C001";
        customer.Name = "华联超市人民路店";
        args.putSerializable("customer", customer);
        args.putString("money", "100");
        PayMain page = (PayMain) main.openPage(new PayMain(), args, null, true);
        AppDriver.waitFor(() -> page.getView() != null && page.getView().findViewById(R.id.llContent).getVisibility() == View.VISIBLE);
        ((EditText) page.getView().findViewById(R.id.zhifu_price)).setText("150");
        page.getView().findViewById(R.id.tvAccount).performClick();
        ListView accounts = AppDriver.waitFor(() -> (ListView) main.getFragmentManager().findFragmentById(R.id.fragment_add).getView().findViewById(R.id.listView));
        accounts.performItemClick(null, 0, 0);
        AppDriver.waitFor(() -> "现金账户".equals(((TextView) page.getView().findViewById(R.id.tvAccount)).getText().toString()));
        page.getView().findViewById(R.id.llApprover).performClick();
        ExpandableListView groups = AppDriver.waitFor(() -> (ExpandableListView) main.getFragmentManager().findFragmentById(R.id.fragment_add).getView().findViewById(R.id.expandableListView));
        AppDriver.waitFor(() -> groups.getExpandableListAdapter() != null && groups.getExpandableListAdapter().getGroupCount() == 1);
        groups.getExpandableListAdapter().getChildView(0, 0, true, null, groups).findViewById(R.id.ll).performClick();
        AppDriver.waitFor(() -> "李四".equals(((TextView) page.getView().findViewById(R.id.tvUserName)).getText().toString()));

        Jobs.tap(page.getView().findViewById(R.id.tvSure));
        Dialog confirm = ShadowDialog.getLatestDialog();
        if (confirm != null && confirm.isShowing()) {  // asked to confirm: the user confirms
            confirm.findViewById(R.id.btn_ok).performClick();
        }
        Jobs.quiet();
        assertEquals(0, StubServer.rows("Pay_Trade").size());
        assertEquals("不能大于本次结算总额：100", ShadowToast.getTextOfLatestToast());
    }

    /** The pay screen's first settlement account and its approver, each chosen on its own screen. */
    private static void chooseAccountAndApprover(Activity pay) throws Exception {
        AppDriver.waitFor(() -> pay.findViewById(R.id.llContent).getVisibility() == View.VISIBLE);
        pay.findViewById(R.id.tvAccount).performClick();
        Activity accounts = choose();
        ((ListView) accounts.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        back(pay, accounts);
        pay.findViewById(R.id.llApprover).performClick();
        Activity users = choose();
        ExpandableListView groups = (ExpandableListView) users.findViewById(R.id.expandableListView);
        AppDriver.waitFor(() -> groups.getExpandableListAdapter() != null && groups.getExpandableListAdapter().getGroupCount() == 1);
        groups.getExpandableListAdapter().getChildView(0, 0, true, null, groups).findViewById(R.id.ll).performClick();
        back(pay, users);
    }

    /** The chooser the screen opened, created and shown. */
    private static Activity choose() throws Exception {
        Intent intent = AppDriver.waitFor(() -> shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity());
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    /** Hands the chooser's result back to the screen that opened it. */
    private static void back(Activity from, Activity chooser) throws Exception {
        shadowOf(from).receiveResult(chooser.getIntent(), shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        AppDriver.waitFor(() -> true);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
