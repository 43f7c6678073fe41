package com.miterex.dms.misc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.support.AppDriver;
import com.miterex.dms.ui.activity.myapproval.ApprovalDetail;
import com.miterex.dms.ui.activity.spgl.SpglMain;

import java.lang.reflect.Field;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Approval management (spgl): the approvals waiting for the user, one approved in its detail. */
@RunWith(RobolectricTestRunner.class)
public class ApprovalJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppDriver.startServer(Jobs.DATA);
    }

    @AfterClass
    public static void stopServer() {
        AppDriver.stopServer();
    }

    /** Rows of a list without its header and footer views. */
    static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void leaveRequestIsApproved() throws Exception {
        Fragment page = Jobs.openPage("spgl");
        assertEquals(SpglMain.class, page.getClass());
        // the list of the tab shown (each tab page of the pager has its own)
        Field listField = SpglMain.class.getDeclaredField("list");
        listField.setAccessible(true);
        final ListView list = AppDriver.waitFor(() -> (ListView) listField.get(page));
        AppDriver.waitFor(() -> rows(list) == 1);
        assertEquals("待审批", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tvState)).getText().toString());
        list.performItemClick(null, 0, 0);

        Activity main = page.getActivity();
        final Activity detail = AppDriver.next(main);
        assertEquals(ApprovalDetail.class, detail.getClass());
        final View agree = detail.findViewById(R.id.btnAgree);
        AppDriver.waitFor(() -> agree.getVisibility() == View.VISIBLE);
        assertEquals("事假", ((TextView) detail.findViewById(R.id.tvType)).getText().toString());
        agree.performClick();
        AppDriver.waitFor(() -> detail.isFinishing());

        Intent sent = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(sent, Activity.RESULT_OK, null);
        AppDriver.waitFor(() -> rows(list) == 1
                && "审批通过".contentEquals(((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tvState)).getText()));
    }
}
