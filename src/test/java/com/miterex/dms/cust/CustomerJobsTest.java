package com.miterex.dms.cust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.miterex.dms.R;
import com.miterex.dms.support.AppDriver;
import com.miterex.dms.ui.activity.MainActivity;
import com.miterex.dms.ui.activity.khgl.KhglSddetailAct;
import com.miterex.dms.ui.activity.khgl.KhglSdeditAct;
import com.miterex.dms.ui.activity.khgl.KhglSdlistAct;
import com.miterex.dms.ui.activity.khgl.Khgl_dwAct;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Customer jobs from the workbench: customers (khgl), their audit (khsh), second-tier customers (epkh)
 * and their audit (epkhsh).
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerJobsTest {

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

    /** The log-in tap must not fall within the double-tap interval of the previous test's last tap. */
    @Before
    public void pause() throws Exception {
        Thread.sleep(1100);
    }

    /** Customers: the list from the server, a customer's detail, a new customer uploaded. */
    @Test
    public void khglListsOpensAndAddsCustomer() throws Exception {
        MainActivity main = AppDriver.loginToMain();
        Activity list = Steps.open(main, "khgl");
        assertTrue(list instanceof KhglSdlistAct);
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.recyclerView);
        AppDriver.waitFor(() -> rv.getAdapter().getItemCount() > 0);
        assertEquals(2, rv.getAdapter().getItemCount());

        AppDriver.waitFor(() -> rv.findViewHolderForAdapterPosition(0)).itemView.performClick();
        Activity detail = Steps.next(list);
        assertTrue(detail instanceof KhglSddetailAct);
        AppDriver.waitFor(() -> "华联超市人民路店".equals(Steps.text(detail, R.id.tvCustName)));

        list.findViewById(R.id.txtTop2).performClick();
        Intent editIntent = Steps.nextIntent();
        Activity edit = Steps.start(editIntent);
        AppDriver.waitFor(() -> edit.findViewById(R.id.llContent).getVisibility() == View.VISIBLE);
        ((EditText) edit.findViewById(R.id.sd_name)).setText("新开超市");
        locate(edit);
        edit.findViewById(R.id.cust_type).performClick();
        Steps.pickItem(edit, 0);
        submitNew(edit);
        JsonObject row = Steps.row("Bas_NewCustomer", "Name", "新开超市");
        assertEquals("CT01", row.get("CustTypeID").getAsString());
        assertEquals(0, row.get("iswholesaler").getAsInt());
    }

    /** Second-tier customers: only they are listed; a new one is uploaded with its second-tier dealer. */
    @Test
    public void epkhListsAndAddsSecondTierCustomer() throws Exception {
        MainActivity main = AppDriver.loginToMain();
        Activity list = Steps.open(main, "epkh");
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.recyclerView);
        AppDriver.waitFor(() -> rv.getAdapter().getItemCount() > 0);
        assertEquals(1, rv.getAdapter().getItemCount());

        list.findViewById(R.id.txtTop2).performClick();
        Intent editIntent = Steps.nextIntent();
        Activity edit = Steps.start(editIntent);
        assertEquals("新增二批客户", Steps.text(edit, R.id.txtTop));
        AppDriver.waitFor(() -> edit.findViewById(R.id.llContent).getVisibility() == View.VISIBLE);
        ((EditText) edit.findViewById(R.id.sd_name)).setText("城南批发部");
        edit.findViewById(R.id.tvSecBatch).performClick();
        Steps.pickItem(edit, 0);
        edit.findViewById(R.id.cust_type).performClick();
        Steps.pickItem(edit, 1);
        locate(edit);
        submitNew(edit);
        JsonObject row = Steps.row("Bas_NewCustomer", "Name", "城南批发部");
        assertEquals(2, row.get("iswholesaler").getAsInt());
        assertEquals("W2P01", row.get("WarehouseID").getAsString());
    }

    /** Customer audit: a pending customer is opened from the audit list and approved. */
    @Test
    public void khshApprovesPendingCustomer() throws Exception {
        MainActivity main = AppDriver.loginToMain();
        Activity audit = Steps.open(main, "khsh");
        Activity edit = openPending(audit, "新华便利店");
        Thread.sleep(1100);
        edit.findViewById(R.id.tvAudit).performClick();
        Steps.waitFor(() -> edit.isFinishing());
        JsonObject row = Steps.row("Bas_NewCustomer", "GUID", "G003");
        assertEquals(1, row.get("AuditStatus").getAsInt());
        // the other salesman the server holds for the customer goes back with the approval
        JsonArray others = row.getAsJsonArray("NoSalesUser");
        assertEquals(1, others.size());
        assertEquals("U2", others.get(0).getAsJsonObject().get("userid").getAsString());
    }

    /** Second-tier customer audit: a pending second-tier customer is rejected with a reason. */
    @Test
    public void epkhshRejectsPendingSecondTierCustomer() throws Exception {
        MainActivity main = AppDriver.loginToMain();
        Activity audit = Steps.open(main, "epkhsh");
        Activity edit = openPending(audit, "城西副食批发部");
        edit.findViewById(R.id.tvReject).performClick();
        AppDriver.waitFor(() -> true);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etContent)).setText("证照不全");
        dialog.findViewById(R.id.tvSave).performClick();
        Steps.waitFor(() -> edit.isFinishing());
        JsonObject row = Steps.row("Bas_NewCustomer", "GUID", "G005");
        assertEquals(2, row.get("AuditStatus").getAsInt());
        assertEquals("证照不全", row.get("Remark").getAsString());
    }

    /**
     * Place search on the location screen: a found place is tapped while the geocoder waits on a slow network.
     * The screen goes on answering, and the place goes back to the location screen once the geocoder answers.
     */
    @Test
    @Config(shadows = SlowGeocoder.class)
    public void khglPlaceSearchAnswersWhileGeocoderWaits() throws Exception {
        PoiInfo place = new PoiInfo();
        place.name = "人民路便利店";
        place.address = "人民路120号";
        place.location = new LatLng(31.2310, 121.4740);
        PoiSearch.setPlaces(Collections.singletonList(place));
        MainActivity main = AppDriver.loginToMain();
        Activity list = Steps.open(main, "khgl");
        list.findViewById(R.id.txtTop2).performClick();
        Activity edit = Steps.start(Steps.nextIntent());
        AppDriver.waitFor(() -> edit.findViewById(R.id.llContent).getVisibility() == View.VISIBLE);
        Steps.tap(edit.findViewById(R.id.llBtnLocation));
        Activity map = Steps.start(Steps.nextIntent());
        AppDriver.waitFor(() -> Steps.text(map, R.id.addr).length() > 0);
        map.findViewById(R.id.right).performClick();
        Activity search = Steps.start(Steps.nextIntent());
        ((EditText) search.findViewById(R.id.etPlace)).setText("便利店");
        search.findViewById(R.id.ivSearch).performClick();
        ListView places = AppDriver.waitFor(() -> {
            ListView v = (ListView) search.findViewById(R.id.lv);
            return v.getAdapter() != null && v.getAdapter().getCount() > 0 ? v : null;
        });

        long tapped = System.currentTimeMillis();
        places.performItemClick(null, 0, 0);
        assertTrue("the tap waited for the geocoder", System.currentTimeMillis() - tapped < 2000);
        SlowGeocoder.network.countDown();
        Steps.waitFor(() -> search.isFinishing());
        Intent chosen = shadowOf(search).getResultIntent();
        assertEquals("人民路便利店", chosen.getStringExtra("name"));
        assertEquals("上海市", chosen.getStringExtra("province"));
    }

    /**
     * The store visit's plan management opened while the server can't be reached: the plan screen's
     * background work tells the user so and ends, and the screen shows its empty plan.
     */
    @Test
    public void khbfVisitPlanSettlesWhenServerUnreachable() throws Exception {
        MainActivity main = AppDriver.loginToMain();
        Activity visits = Steps.open(main, "khbf");
        AppDriver.quiet();
        AppDriver.stopServer();
        try {
            Steps.tap(visits.findViewById(R.id.llJhgl));
            Activity plan = Steps.start(Steps.nextIntent());
            AppDriver.quiet();
            assertEquals(View.VISIBLE, plan.findViewById(R.id.empty).getVisibility());
            assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
        } finally {
            AppDriver.startServer(Steps.DATA);
        }
    }

    /** Android's geocoder on a slow network: it answers once the test lets the network answer (at most 5 s). */
    @Implements(Geocoder.class)
    public static class SlowGeocoder {
        static final CountDownLatch network = new CountDownLatch(1);

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
            try {
                network.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            Address address = new Address(Locale.CHINA);
            address.setAdminArea("上海市");
            address.setLocality("上海市");
            address.setSubLocality("黄浦区");
            return Collections.singletonList(address);
        }
    }

    /** Takes the address from the location screen at the current position. */
    private static void locate(Activity edit) throws Exception {
        Steps.tap(edit.findViewById(R.id.llBtnLocation));
        Intent mapIntent = Steps.nextIntent();
        Activity map = Steps.start(mapIntent);
        assertTrue(map instanceof Khgl_dwAct);
        AppDriver.waitFor(() -> Steps.text(map, R.id.addr).length() > 0);
        map.findViewById(R.id.wc).performClick();
        Steps.giveResult(edit, mapIntent, map);
        assertTrue(Steps.text(edit, R.id.addr).length() > 0);
    }

    /** Removes the blank other-salesman row a new customer starts with, submits and waits for the screen to close. */
    private static void submitNew(Activity edit) throws Exception {
        ListView others = (ListView) edit.findViewById(R.id.lvOtherSaleMan);
        others.getAdapter().getView(0, null, others).findViewById(R.id.ivDelete).performClick();
        Thread.sleep(1100);
        edit.findViewById(R.id.txtTop2).performClick();
        Steps.waitFor(() -> edit.isFinishing());
    }

    /** The audit list's only pending row (the given customer), opened in the edit screen for audit. */
    private static Activity openPending(Activity audit, String name) throws Exception {
        ListView lv = AppDriver.waitFor(() -> {
            ListView v = (ListView) audit.findViewById(R.id.zgkhgl_list);
            return v != null && v.getAdapter() != null && v.getAdapter().getCount() > 0 ? v : null;
        });
        assertEquals(1, lv.getAdapter().getCount());
        lv.performItemClick(null, 0, 0);
        Activity edit = Steps.next(audit);
        assertTrue(edit instanceof KhglSdeditAct);
        AppDriver.waitFor(() -> edit.findViewById(R.id.llContent).getVisibility() == View.VISIBLE);
        assertEquals(name, ((EditText) edit.findViewById(R.id.sd_name)).getText().toString());
        return edit;
    }
}
