package com.miterex.dms.misc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.view.View;

import com.miterex.dms.R;
import com.miterex.dms.support.AppDriver;
import com.miterex.dms.ui.activity.zhifu.WsyhAct;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Online bank (wsyh): a registered merchant gets the bank log-in entry, which opens the bank's page. */
@RunWith(RobolectricTestRunner.class)
public class OnlineBankJobTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppDriver.startServer(Jobs.DATA);
    }

    @AfterClass
    public static void stopServer() {
        AppDriver.stopServer();
    }

    @Test
    public void registeredMerchantOpensBankLogin() throws Exception {
        final Activity bank = Jobs.openActivity("wsyh");
        assertEquals(WsyhAct.class, bank.getClass());
        final ListView groups = (ListView) bank.findViewById(R.id.lvMenu);
        final View group = AppDriver.waitFor(() -> groups.getAdapter().getCount() == 1 ? groups.getAdapter().getView(0, null, groups) : null);
        AdapterView<?> grid = (AdapterView<?>) group.findViewById(R.id.gvMenu);
        View entry = grid.getAdapter().getView(0, null, grid);
        assertEquals("网银登录", ((TextView) entry.findViewById(R.id.tvMenu)).getText().toString());

        Thread.sleep(600);
        grid.getOnItemClickListener().onItemClick(grid, entry, 0, 0);
        Intent page = AppDriver.waitFor(() -> shadowOf(bank).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://127.0.0.1:8097/files/wsbank/login.html", page.getDataString());
    }
}
