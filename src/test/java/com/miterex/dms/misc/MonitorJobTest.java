package com.miterex.dms.misc;

import static org.junit.Assert.assertEquals;

import android.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.support.AppDriver;
import com.miterex.dms.ui.activity.ssjk.SsjkMain;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Live monitor (ssjk): the fleet from the server, one truck picked and its driver shown. */
@RunWith(RobolectricTestRunner.class)
public class MonitorJobTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppDriver.startServer(Jobs.DATA);
    }

    @AfterClass
    public static void stopServer() {
        AppDriver.stopServer();
    }

    @Test
    public void pickedTruckShowsItsDriverAndState() throws Exception {
        Fragment page = Jobs.openPage("ssjk");
        assertEquals(SsjkMain.class, page.getClass());
        final View root = page.getView();
        final GridView trucks = (GridView) root.findViewById(R.id.gvVech);
        AppDriver.waitFor(() -> trucks.getAdapter() != null && trucks.getAdapter().getCount() == 3);

        root.findViewById(R.id.llFilter).performClick();
        trucks.performItemClick(null, 1, 1);
        root.findViewById(R.id.sure).performClick();
        final TextView driver = (TextView) root.findViewById(R.id.tvDriverName);
        AppDriver.waitFor(() -> driver.getText().length() > 0);
        assertEquals(View.VISIBLE, root.findViewById(R.id.llTitle).getVisibility());
        assertEquals("张三", driver.getText().toString());
        assertEquals("沪A12345", ((TextView) root.findViewById(R.id.tvTrackNo)).getText().toString());
        assertEquals("配送中", ((TextView) root.findViewById(R.id.tvDriverState)).getText().toString());
    }
}
