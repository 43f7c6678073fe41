package com.miterex.dms.cust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.miterex.dms.R;
import com.miterex.dms.model.DgOrderLine;
import com.miterex.dms.support.AppDriver;
import com.miterex.dms.ui.activity.MainActivity;
import com.miterex.dms.ui.activity.dgdd.DgOrderResultAct;
import com.miterex.dms.ui.activity.shop.OrderDetailActivity;
import com.miterex.dms.ui.activity.shop.ShopDetailsResultActivity;
import com.miterex.dms.ui.activity.shop.ShopOrderSubmitActivity;
import com.miterex.dms.ui.activity.shop.ShopSelectActivity;
import com.miterex.dms.ui.activity.shop.v2.ShopOrderSubmitV2Activity;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.ShopNorm;
import com.miterex.dms.ui.widget.ShopPlusView;
import com.miterex.framework.core.TrSetData;
import com.miterex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Rules of the order submit screen and the order detail screen: the packaging lines of a plan-order
 * line, the price of a line with specs, a submit after the salesman failed to load, the total
 * quantity of a subscription order, editing a saved recycle bill, the lines the discount request
 * covers. Each case starts the stand-in with the data it needs.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderSubmitRulesTest {
    private static final String VISIT_DATA = "../src/test/resources/data/visit.json";

    @Before
    public void pause() throws Exception {
        Thread.sleep(1100);
    }

    @After
    public void stopServer() {
        AppDriver.stopServer();
    }

    /**
     * A plan-order line of one case (24 bottles) whose packaging is counted per 12 base units gets
     * two packages, not the one a per-case count would give: on the order screen and on its second
     * version.
     */
    @Test
    public void planLineInCasesCountsPackagingInBaseUnits() throws Exception {
        assertEquals(2, planLinePackages(ShopOrderSubmitActivity.class, "SFA_Order_Header_Open"));
    }

    @Test
    public void planLineInCasesCountsPackagingInBaseUnitsV2() throws Exception {
        assertEquals(2, planLinePackages(ShopOrderSubmitV2Activity.class, "SFA_Order_Header"));
    }

    /** The quantity of the packaging goods (M002) uploaded (to the given table) with a one-case plan-order line of M001 submitted on the given screen. */
    private static int planLinePackages(Class<? extends Activity> screen, String table) throws Exception {
        AppDriver.startServer(Steps.DATA);
        AppDriver.loginToMain();
        // the goods' packaging as the data sync stores it: one M002 per 12 base units of M001
        TrSetData.getDbUser().execSQL("insert into Bas_Materiel_packaging (MaterID, isvalid, baseconfactor, packMaterID,"
                + " pkgunittype, salesunittype, smallconfactor) values (?,?,?,?,?,?,?)",
                new Object[]{"M001", "1", "1", "M002", "1", "2", "12"});
        DgOrderLine line = Steps.planLine();
        line.IsMgmtDeposit = 1;
        Activity submit = Steps.start(Steps.planLineOrder(screen, line));
        Steps.tap(submit.findViewById(R.id.btn_submit));
        assertTrue(Steps.next(submit) instanceof ShopDetailsResultActivity);
        for (JsonElement e : Steps.row(table, "CustomerID", "C001").getAsJsonArray("Detail")) {
            if ("M002".equals(e.getAsJsonObject().get("ProductID").getAsString())) {
                return e.getAsJsonObject().get("QTY").getAsInt();
            }
        }
        return 0;
    }

    /**
     * A goods line with two specs, 3 cases of the first, gets 2 cases of the second typed in: its
     * 5 cases reach the price from 5 cases on, which the row shows: on the order screen and on its
     * second version.
     */
    @Test
    public void attributeCountPricesByItemTotal() throws Exception {
        assertEquals("¥40.00", specLinePrice(ShopOrderSubmitV2Activity.class));
    }

    @Test
    public void attributeCountPricesByItemTotalFirstVersion() throws Exception {
        assertEquals("¥40.00", specLinePrice(ShopOrderSubmitActivity.class));
    }

    /** The price the given screen shows on a line of M001 (3 cases of spec A1) after 2 cases of spec A2 are typed in. */
    private static String specLinePrice(Class<? extends Activity> screen) throws Exception {
        AppDriver.startServer(Steps.DATA);
        AppDriver.loginToMain();
        // the goods' two specs and its price for every customer from 5 cases on, as the data sync stores them
        TrSetData.getDbUser().execSQL("insert into Down_Bas_Materiel_Attribute (materid, materAttributeId,"
                + " materAttributeName) values (?,?,?),(?,?,?)", new Object[]{"M001", "A1", "原味", "M001", "A2", "柠檬"});
        TrSetData.getDbUser().execSQL("insert into Bas_Customer_Mater_PricePolicy (custobjecttype, MaterID, pricetype,"
                + " MaxAmount, MaxselfPrice, MaxsendPrice, MaxSupplyPrice, policyid, CreateTimeStamp) values (?,?,?,?,?,?,?,?,?)",
                new Object[]{"0", "M001", 0, 5, "40", "40", "40", "P001", "1"});
        ShopNorm spec = new ShopNorm();
        spec.materAttributeId = "A1";
        spec.PurNum = 3;
        BasMaterielData line = new BasMaterielData();
        line.MaterID = "M001";
        line.MaterName = "矿泉水550ml";
        line.LineType = 11;
        line.ConFactor = 24.0;
        line.SalePrice = 48.0;
        line.SmallPrice = 2.0;
        line.yhPrice = 48.0;
        line.loc_buy = 3;
        line.AttList = new ArrayList<>();
        line.AttList.add(spec);
        ArrayList<BasMaterielData> spList = new ArrayList<>();
        spList.add(line);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("txtTop", 1);
        intent.putExtra("id", "C001");
        intent.putExtra("CustomerID", "C001");
        intent.putExtra("spList", spList);
        Activity submit = Steps.start(intent);
        RecyclerView rows = (RecyclerView) submit.findViewById(R.id.m_list_content);
        View row = Steps.waitFor(() -> rows.getChildAt(0));
        ViewGroup specs = (ViewGroup) row.findViewById(R.id.norm_listview);
        EditText second = ((ShopPlusView) specs.getChildAt(1).findViewById(R.id.pop_plus)).getEditText();
        second.requestFocus();
        second.setText("2");
        AppDriver.waitFor(() -> true);
        return ((TextView) row.findViewById(R.id.tvPrice)).getText().toString();
    }

    /**
     * A sales order whose screen could not load the customer's salesman (the server was out of
     * reach while it opened) still goes out once the server answers again.
     */
    @Test
    public void orderGoesOutAfterSalesmanLoadFails() throws Exception {
        AppDriver.startServer(Steps.DATA);
        AppDriver.loginToMain();
        Intent intent = Steps.planLineOrder(ShopOrderSubmitActivity.class, Steps.planLine());
        // no connection to the server while the screen opens: its downloads fail
        String server = TrSetData.APP_HTTP_URL;
        TrSetData.APP_HTTP_URL = server.replace(":" + StubServer.port(), ":1");
        Activity submit;
        try {
            submit = Steps.start(intent);
            AppDriver.quiet();
            assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
        } finally {
            TrSetData.APP_HTTP_URL = server;
        }
        Steps.tap(submit.findViewById(R.id.btn_submit));
        assertTrue(Steps.next(submit) instanceof ShopDetailsResultActivity);
        Steps.row("SFA_Order_Header_Open", "CustomerID", "C001");
    }

    /** A subscription order (first version of the entry) sends the bought quantity as its total. */
    @Test
    public void subscriptionOrderSendsTotalQuantity() throws Exception {
        AppDriver.startServer(VISIT_DATA);
        // the menu entry's link asks for the first version of the subscription screens
        for (JsonObject module : StubServer.rows("Sys_ModuleNew")) {
            if ("dgdd".equals(module.get("ModuleUrl").getAsString())) {
                module.addProperty("IconLink2", "v=1");
            }
        }
        MainActivity main = AppDriver.loginToMain();
        Activity custs = Steps.open(main, "dgdd");
        ListView list = (ListView) custs.findViewById(R.id.list);
        Steps.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        list.performItemClick(null, 0, 0);
        Activity goods = Steps.next(custs);
        assertTrue(goods instanceof ShopSelectActivity);
        RecyclerView materList = (RecyclerView) goods.findViewById(R.id.m_list_content);
        Steps.waitFor(() -> materList.getChildCount() > 0);
        Steps.tap(materList.getChildAt(0).findViewById(R.id.plus_add));
        Steps.tap(materList.getChildAt(0).findViewById(R.id.plus_add));
        Steps.tap(goods.findViewById(R.id.btn_submit));
        Activity submit = Steps.next(goods);
        assertTrue(submit instanceof ShopOrderSubmitActivity);
        ((EditText) submit.findViewById(R.id.etDgName)).setText("六月订货");
        Steps.tap(submit.findViewById(R.id.btn_submit));
        assertTrue(Steps.next(submit) instanceof DgOrderResultAct);
        List<JsonObject> saved = StubServer.rows("DMS_PlanOrder");
        assertEquals(2, saved.get(saved.size() - 1).get("TotalQty").getAsInt());
    }

    /** The maker of a saved cap-recycle bill taps 修改 on its detail: the bill's goods open for editing. */
    @Test
    public void savedRecycleBillOpensForEditing() throws Exception {
        AppDriver.startServer(Steps.DATA);
        AppDriver.loginToMain();
        // the server records the bill's maker: the logged-in user
        for (JsonObject bill : StubServer.rows("TMS_DMS_WHS_BILL")) {
            if ("HS20240601001".equals(bill.get("OrderID").getAsString())) {
                bill.addProperty("UserID", TrSetData.USER_ID);
            }
        }
        // the recycle history's row, as its list opens the detail
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class);
        intent.putExtra("isWhite", true);
        intent.putExtra("no", "HS20240601001");
        intent.putExtra("txtTop", 9);
        intent.putExtra("OrderNo", "HS20240601001");
        intent.putExtra("orderType", "53");
        intent.putExtra("status", "1");
        Activity detail = Steps.start(intent);
        TextView edit = (TextView) detail.findViewById(R.id.txtTop2);
        Steps.waitFor(() -> edit.getVisibility() == View.VISIBLE && "修改".contentEquals(edit.getText()));
        Steps.tap(edit);
        Intent goods = Steps.nextIntent();
        assertEquals(ShopSelectActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals(9, goods.getIntExtra("txtTop", 0));
        assertTrue(goods.getBooleanExtra("isEditOrder", false));
    }

    /** With the order discount on, the discount the submit screen asks the server for covers every added goods line. */
    @Test
    public void discountAllocationSendsEveryAddedLine() throws Exception {
        AppDriver.startServer(Steps.DATA);
        AppDriver.loginToMain();
        // two promotion goods added on the goods screen, as it hands them on under "addData"
        ArrayList<BasMaterielData> added = new ArrayList<>();
        String[][] goods = {{"M001", "矿泉水550ml"}, {"M002", "绿茶500ml"}};
        for (String[] g : goods) {
            BasMaterielData line = new BasMaterielData();
            line.MaterID = g[0];
            line.MaterName = g[1];
            line.LineType = 12;
            line.isAdd = true;
            line.loc_buy = 2;
            line.ConFactor = 24d;
            line.SalePrice = 48d;
            line.SmallPrice = 2d;
            added.add(line);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopOrderSubmitActivity.class);
        intent.putExtra("txtTop", 1);
        intent.putExtra("id", "C001");
        intent.putExtra("CustomerID", "C001");
        intent.putExtra("addData", added);
        intent.putExtra("isUseDisc", 1);
        Steps.start(intent);
        // with the discount on, the screen works the discount out a moment after it opens
        List<JsonObject> asked = Steps.waitFor(() -> StubServer.rows("SFA_Order_Header_fentan").isEmpty()
                ? null : StubServer.rows("SFA_Order_Header_fentan"));
        Set<String> products = new HashSet<>();
        for (JsonElement e : asked.get(asked.size() - 1).getAsJsonArray("Detail")) {
            products.add(e.getAsJsonObject().get("ProductID").getAsString());
        }
        assertEquals(new HashSet<>(Arrays.asList("M001", "M002")), products);
    }
}
