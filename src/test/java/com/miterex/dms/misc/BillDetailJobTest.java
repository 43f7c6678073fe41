package com.miterex.dms.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.FragmentManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.support.AppDriver;
import com.miterex.dms.ui.activity.MainActivity;
import com.miterex.dms.ui.activity.skdd.BillXqMain;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Bill detail (skdd, BillXqMain): the statement bill's detail page, as the statement list opens it. */
@RunWith(RobolectricTestRunner.class)
public class BillDetailJobTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppDriver.startServer(Jobs.DATA);
    }

    @AfterClass
    public static void stopServer() {
        AppDriver.stopServer();
    }

    /** Left with back before the server's reply came, the page lets the reply go; opened again, it shows the bill. */
    @Test
    public void billLeftBeforeReplyThenShown() throws Exception {
        MainActivity main = AppDriver.loginToMain();
        FragmentManager fm = main.getFragmentManager();
        BillXqMain left = (BillXqMain) main.openPage(new BillXqMain(), billArgs(), null, true);
        fm.executePendingTransactions();
        left.getView().findViewById(R.id.left).performClick();
        fm.executePendingTransactions();
        assertFalse(left.isAdded());
        AppDriver.quiet();

        BillXqMain page = (BillXqMain) main.openPage(new BillXqMain(), billArgs(), null, true);
        AppDriver.waitFor(() -> page.getView() != null && page.getView().findViewById(R.id.llContent).getVisibility() == View.VISIBLE);
        assertEquals("SK20240510001", ((TextView) page.getView().findViewById(R.id.tvBillCode)).getText().toString());
    }

    private static Bundle billArgs() {
        Bundle args = new Bundle();
        args.putString("code", "SK20240510001");
        args.putInt("type", 1);
        return args;
    }
}
