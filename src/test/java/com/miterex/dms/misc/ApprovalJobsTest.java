package com.miterex.dms.misc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.support.AppDriver;
import com.miterex.dms.ui.activity.MainActivity;
import com.miterex.dms.ui.activity.myapproval.ApprovalDetail;
import com.miterex.dms.ui.activity.myapproval.ApprovalLeave;
import com.miterex.dms.ui.activity.myapproval.ApprovalMain;
import com.miterex.dms.ui.activity.spgl.SpglMain;
import com.miterex.stubserver.StubServer;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Requests and approvals: a leave request filed in attendance (kqdk), found among the approvals waiting
 * for the user (spgl), approved in its detail, and decided in the requester's list.
 */
@RunWith(RobolectricTestRunner.class)
public class ApprovalJobsTest {

    @Before
    public void startServer() throws Exception {
        AppDriver.startServer(Jobs.DATA);
    }

    @After
    public void stopServer() {
        AppDriver.stopServer();
    }

    /** Rows of a list without its header and footer views. */
    static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The list of the tab shown in approval management (each tab page of the pager has its own). */
    static ListView spglList(Fragment page) throws Exception {
        Field listField = SpglMain.class.getDeclaredField("list");
        listField.setAccessible(true);
        return AppDriver.waitFor(() -> (ListView) listField.get(page));
    }

    /** The view of the dialog shown last, once it shows. */
    static View dialogView(int id) throws Exception {
        return AppDriver.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() ? d.findViewById(id) : null;
        });
    }

    @Test
    public void leaveRequestIsFiledAndApproved() throws Exception {
        final Fragment kq = Jobs.openPage("kqdk");
        final FragmentManager pages = kq.getFragmentManager();
        final MainActivity main = (MainActivity) kq.getActivity();
        Jobs.tap(kq.getView().findViewById(R.id.ivQingjia));
        final Fragment leave = AppDriver.waitFor(() -> pages.findFragmentById(R.id.fragment_add) instanceof ApprovalLeave ? pages.findFragmentById(R.id.fragment_add) : null);
        final View form = leave.getView();
        AppDriver.waitFor(() -> form.findViewById(R.id.llContent).getVisibility() == View.VISIBLE);
        Jobs.tap(form.findViewById(R.id.tvType));
        ((ViewGroup) dialogView(R.id.rv_topbar)).getChildAt(1).performClick(); // 确定：事假
        Jobs.tap(form.findViewById(R.id.tvStartTime));
        dialogView(R.id.btn_ok).performClick(); // now
        Jobs.tap(form.findViewById(R.id.tvEndTime));
        dialogView(R.id.btn_ok).performClick();
        ((EditText) form.findViewById(R.id.tvLeaveDays)).setText("1");
        ((EditText) form.findViewById(R.id.tvLeaveReason)).setText("看病");
        Jobs.tap(form.findViewById(R.id.txtTop2)); // 提交, to the approver preset from GetUserManager: the user himself
        AppDriver.waitFor(() -> pages.findFragmentById(R.id.fragment_add) == kq);

        // the approver's list (审批管理, 待我审批): after the request of the data; its detail, approved
        Thread.sleep(600);
        AppDriver.openModule(main, "spgl");
        final ListView approvals = spglList(AppDriver.waitFor(() -> pages.findFragmentById(R.id.fragment_add) instanceof SpglMain ? pages.findFragmentById(R.id.fragment_add) : null));
        AppDriver.waitFor(() -> rows(approvals) == 2);
        View row = approvals.getAdapter().getView(1, null, approvals);
        assertEquals("张三", ((TextView) row.findViewById(R.id.tvUser)).getText().toString());
        assertEquals("待审批", ((TextView) row.findViewById(R.id.tvState)).getText().toString());
        approvals.performItemClick(null, 1, 1);
        final Activity detail = AppDriver.next(main);
        assertEquals(ApprovalDetail.class, detail.getClass());
        final View agree = detail.findViewById(R.id.btnAgree);
        AppDriver.waitFor(() -> agree.getVisibility() == View.VISIBLE);
        assertEquals("事假", ((TextView) detail.findViewById(R.id.tvType)).getText().toString());
        assertEquals("看病", ((TextView) detail.findViewById(R.id.tvReason)).getText().toString());
        agree.performClick();
        AppDriver.waitFor(() -> detail.isFinishing());
        Intent sent = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(sent, Activity.RESULT_OK, null);
        AppDriver.waitFor(() -> rows(approvals) == 2
                && "审批通过".contentEquals(((TextView) approvals.getAdapter().getView(1, null, approvals).findViewById(R.id.tvState)).getText()));
        // and in the approver's list of attendance (我的审批): decided
        assertEquals("T", StubServer.rows("MyApprovalList").get(1).get("isapproval").getAsString());

        // the requester's list (考勤, 我发起的)
        Thread.sleep(600);
        AppDriver.openModule(main, "kqdk");
        final Fragment kq2 = AppDriver.waitFor(() -> pages.findFragmentById(R.id.fragment_add) instanceof ApprovalMain ? pages.findFragmentById(R.id.fragment_add) : null);
        Jobs.tap(kq2.getView().findViewById(R.id.ivFromMe));
        final ListView mine = (ListView) AppDriver.waitFor(() -> pages.findFragmentById(R.id.fragment_add) != kq2 ? pages.findFragmentById(R.id.fragment_add).getView() : null).findViewById(R.id.list);
        AppDriver.waitFor(() -> rows(mine) == 1);
        row = mine.getAdapter().getView(0, null, mine);
        assertEquals("事假", ((TextView) row.findViewById(R.id.tvLeaveType)).getText().toString());
        assertEquals("已审核", ((TextView) row.findViewById(R.id.tvState)).getText().toString());
    }
}
