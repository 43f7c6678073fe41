package com.miterex.dms.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.miterex.dms.R;
import com.miterex.dms.ui.Data.psgl.PsglData;
import com.miterex.dms.support.AppDriver;
import com.miterex.dms.ui.activity.MainActivity;
import com.miterex.dms.ui.activity.psgl.Gjhf;
import com.miterex.dms.ui.activity.psgl.PsHistory;
import com.miterex.dms.ui.activity.psgl.Psgl;
import com.miterex.dms.ui.activity.psgl.PsglOrder;
import com.miterex.dms.ui.activity.psgl.Psxq;
import com.miterex.dms.ui.activity.psgl.daohang.BNDemoGuideActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Maps and navigation: the driver opens an order under delivery and starts guidance to the store, and plays
 * back the track of a finished delivery with its orders on the map. Also the delivery's order picker.
 */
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

    /** Track playback from the delivery history marks the delivery's orders: the last one's marker shows its store. */
    @Test
    public void historyTrackMarksDeliveryOrders() throws Exception {
        Fragment track = openTrackPlayback();
        assertEquals("好邻居便利店", tapOrder(track, 31.2500, 121.4900));
    }

    /** Tapping the marker of an order other than the last shows that order's store. */
    @Test
    public void firstOrderMarkerShowsItsStore() throws Exception {
        Fragment track = openTrackPlayback();
        assertEquals("华联超市人民路店", tapOrder(track, 31.2100, 121.4500));
    }

    /** The order picker: one tap on 全选 selects every listed order, and the footer counts and sums them. */
    @Test
    public void orderPickerSelectAllTakesEveryOrder() throws Exception {
        PsglOrder picker = openOrderPicker(AppDriver.loginToMain());
        final ListView list = (ListView) picker.getView().findViewById(R.id.list);
        AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        Jobs.tap(picker.getView().findViewById(R.id.llCheckAll));
        assertEquals("2", ((TextView) picker.getView().findViewById(R.id.tvOrderNum)).getText().toString());
        assertEquals("¥14.50", ((TextView) picker.getView().findViewById(R.id.tvTotalAmount)).getText().toString());
    }

    /** The order picker whose first load failed (server unreachable): confirming the filter loads again and the picker stays. */
    @Test
    public void orderPickerConfirmAfterFailedLoadKeepsPicker() throws Exception {
        MainActivity main = AppDriver.loginToMain();
        AppDriver.stopServer();
        try {
            PsglOrder picker = openOrderPicker(main);
            Jobs.quiet();
            picker.getView().findViewById(R.id.llFilter).performClick();
            picker.getView().findViewById(R.id.sure).performClick();
            Jobs.quiet();
            assertTrue(picker.isAdded());
            assertEquals(0, ((ListView) picker.getView().findViewById(R.id.list)).getCount());
        } finally {
            AppDriver.startServer(Jobs.DATA);
        }
    }

    /** The delivery's order picker (type 1, order type 51) as a page of the main screen. */
    private static PsglOrder openOrderPicker(MainActivity main) throws Exception {
        Bundle args = new Bundle();
        args.putInt("type", 1);
        final PsglOrder picker = (PsglOrder) main.openPage(new PsglOrder(), args, null, true);
        AppDriver.waitFor(() -> picker.getView() != null);
        return picker;
    }

    /** From the deliveries page to the history, and the track playback of its finished delivery, loaded. */
    private static Fragment openTrackPlayback() throws Exception {
        final Fragment deliveries = Jobs.openPage("psgl");
        final Activity main = deliveries.getActivity();
        Jobs.tap(deliveries.getView().findViewById(R.id.right));
        final Fragment history = AppDriver.waitFor(() -> {
            Fragment f = main.getFragmentManager().findFragmentById(R.id.fragment_add);
            return f instanceof PsHistory ? f : null;
        });
        final ListView finished = (ListView) history.getView().findViewById(R.id.lvContent);
        AppDriver.waitFor(() -> finished.getAdapter() != null && finished.getAdapter().getCount() == 1);
        finished.getAdapter().getView(0, null, finished).findViewById(R.id.ps_item_btn_second).performClick();
        Fragment track = AppDriver.waitFor(() -> {
            Fragment f = main.getFragmentManager().findFragmentById(R.id.fragment_add);
            return f instanceof Gjhf ? f : null;
        });
        Jobs.quiet();
        return track;
    }

    /** Taps the order marker at the position (its icon stands above it); the text of the info window then shown, or null. */
    private static String tapOrder(Fragment track, double latitude, double longitude) throws Exception {
        MapView map = (MapView) track.getView().findViewById(R.id.bmapView);
        Point p = map.getMap().getProjection().toScreenLocation(new LatLng(latitude, longitude));
        assertTrue(p.x > 0 && p.x < map.getWidth() && p.y > 10 && p.y < map.getHeight());
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p.x, p.y - 10, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, p.x, p.y - 10, 0));
        AppDriver.waitFor(() -> true);
        for (int i = 0; i < map.getChildCount(); i++) {
            if (map.getChildAt(i) instanceof Button) {
                return ((Button) map.getChildAt(i)).getText().toString();
            }
        }
        return null;
    }
}
