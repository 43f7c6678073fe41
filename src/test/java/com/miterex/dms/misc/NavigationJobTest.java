package com.miterex.dms.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.miterex.dms.R;
import com.miterex.dms.ui.Data.psgl.PsglData;
import com.miterex.dms.support.AppDriver;
import com.miterex.dms.ui.activity.psgl.Psgl;
import com.miterex.dms.ui.activity.psgl.Psxq;
import com.miterex.dms.ui.activity.psgl.daohang.BNDemoGuideActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Maps and navigation: the driver opens an order under delivery and starts guidance to the store. */
@RunWith(RobolectricTestRunner.class)
public class NavigationJobTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppDriver.startServer(Jobs.DATA);
    }

    @AfterClass
    public static void stopServer() {
        AppDriver.stopServer();
    }

    @Test
    public void deliveryOrderStartsGuidance() throws Exception {
        // the driver is on the road near the store, GPS on
        LocationClient.setLocation(31.2200, 121.4600, "西藏中路");
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // the navigation engine keeps its files on the SD card
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        final Fragment deliveries = Jobs.openPage("psgl");
        assertEquals(Psgl.class, deliveries.getClass());
        final ListView underway = (ListView) deliveries.getView().findViewById(R.id.psgl_psz_list);
        AppDriver.waitFor(() -> underway.getAdapter() != null && underway.getAdapter().getCount() == 1);
        View trip = underway.getAdapter().getView(0, null, underway);
        trip.findViewById(R.id.llXiala).performClick();
        ListView orders = (ListView) trip.findViewById(R.id.lvOrder);
        orders.performItemClick(null, 0, 0);

        final Activity main = deliveries.getActivity();
        final Fragment detail = AppDriver.waitFor(() -> {
            Fragment f = main.getFragmentManager().findFragmentById(R.id.fragment_add);
            return f instanceof Psxq ? f : null;
        });
        final View navigate = detail.getView().findViewById(R.id.right);
        AppDriver.waitFor(() -> navigate.getVisibility() == View.VISIBLE);
        assertEquals("李四", ((TextView) detail.getView().findViewById(R.id.psgl_psxq_shr)).getText().toString());
        navigate.performClick();

        Intent guide = AppDriver.waitFor(() -> shadowOf(main).getNextStartedActivity());
        assertEquals(BNDemoGuideActivity.class.getName(), guide.getComponent().getClassName());
        assertTrue(guide.getSerializableExtra(Psxq.ROUTE_PLAN_NODE) instanceof BNRoutePlanNode);
    }

    @Test
    public void pendingDeliveriesListOnlyTheirOwnOrders() throws Exception {
        LocationClient.setLocation(31.2200, 121.4600, "西藏中路");
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        // two deliveries wait to start, with one order each
        final Fragment deliveries = Jobs.openPage("psgl");
        final ListView pending = (ListView) deliveries.getView().findViewById(R.id.psgl_dps_list);
        AppDriver.waitFor(() -> pending.getAdapter() != null && pending.getAdapter().getCount() == 2);
        for (int i = 0; i < 2; i++) {
            PsglData trip = (PsglData) pending.getAdapter().getItem(i);
            assertEquals(1, trip.getList().size());
            assertEquals(trip.getDeliveryID(), trip.getList().get(0).getDeliveryID());
        }
    }
}
