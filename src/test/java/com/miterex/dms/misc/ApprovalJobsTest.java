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
import android.widget.NumberPicker;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.support.AppDriver;
import com.miterex.dms.ui.activity.LoginActivity;
import com.miterex.dms.ui.activity.MainActivity;
import com.miterex.dms.ui.activity.myapproval.ApprovalDetail;
import com.miterex.dms.ui.activity.myapproval.ApprovalLeave;
import com.miterex.dms.ui.activity.spgl.SpglMain;
import com.miterex.dms.ui.widget.AppRadioButton;
import com.miterex.stubserver.StubServer;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Requests and approvals: a leave request filed in attendance (kqdk), listed as the requester's own and
 * not among the approvals waiting for him, found among those waiting for the approver (spgl), who
 * approves it in its detail.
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

    /** In the time dialog shown: the same time a year on. */
    static void aYearOn() throws Exception {
        NumberPicker year = (NumberPicker) dialogView(R.id.year);
        year.setValue(year.getValue() + 1);
        dialogView(R.id.btn_ok).performClick();
    }

    /** The list of the first tab of approval management (待我审批), opened from the workbench. */
    static ListView waiting(MainActivity main) throws Exception {
        Thread.sleep(600);
        AppDriver.openModule(main, "spgl");
        final FragmentManager pages = main.getFragmentManager();
        return spglList(AppDriver.waitFor(() -> pages.findFragmentById(R.id.fragment_add) instanceof SpglMain ? pages.findFragmentById(R.id.fragment_add) : null));
    }

    /** The number on 审批管理 in the workbench, "" when none shows. */
    static String badge(MainActivity main) {
        TextView count = (TextView) AppDriver.moduleCell(main, "spgl").findViewById(R.id.tvCount);
        return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
    }

    /** The number on the 待我审批 tab of approval management, "" when none shows. */
    static String tabBadge(Fragment page) throws Exception {
        Field group = SpglMain.class.getDeclaredField("group");
        group.setAccessible(true);
        View tab = ((ViewGroup) group.get(page)).getChildAt(0);
        Field shown = AppRadioButton.class.getDeclaredField("showDot");
        Field text = AppRadioButton.class.getDeclaredField("dotText");
        shown.setAccessible(true);
        text.setAccessible(true);
        return (Boolean) shown.get(tab) ? (String) text.get(tab) : "";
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
        aYearOn(); // from now a year on
        Jobs.tap(form.findViewById(R.id.tvEndTime));
        aYearOn();
        ((EditText) form.findViewById(R.id.tvLeaveDays)).setText("1");
        ((EditText) form.findViewById(R.id.tvLeaveReason)).setText("看病");
        Jobs.tap(form.findViewById(R.id.txtTop2)); // 提交, to the approver preset from GetUserManager: 李四
        AppDriver.waitFor(() -> pages.findFragmentById(R.id.fragment_add) == kq);

        // the requester's list (考勤, 我发起的, this month): filed today
        Jobs.tap(kq.getView().findViewById(R.id.ivFromMe));
        final ListView mine = (ListView) AppDriver.waitFor(() -> pages.findFragmentById(R.id.fragment_add) != kq ? pages.findFragmentById(R.id.fragment_add).getView() : null).findViewById(R.id.list);
        AppDriver.waitFor(() -> rows(mine) == 1);
        View row = mine.getAdapter().getView(0, null, mine);
        assertEquals("事假", ((TextView) row.findViewById(R.id.tvLeaveType)).getText().toString());
        assertEquals("待审核", ((TextView) row.findViewById(R.id.tvState)).getText().toString());
        // not waiting for the requester (审批管理, 待我审批): only the data's request from 李四
        final ListView own = waiting(main);
        AppDriver.waitFor(() -> rows(own) == 1);
        assertEquals("李四", ((TextView) own.getAdapter().getView(0, null, own).findViewById(R.id.tvUser)).getText().toString());

        // the approver logs in: waiting for him; its detail names the requester; approved, it leaves 待我审批
        Thread.sleep(1100);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppDriver.login(login, "lisi", "123456");
        final MainActivity main2 = (MainActivity) AppDriver.next(login);
        AppDriver.waitFor(() -> "1".equals(badge(main2))); // 审批管理's badge: one waiting for him
        final ListView approvals = waiting(main2);
        AppDriver.waitFor(() -> rows(approvals) == 1);
        final Fragment spgl = main2.getFragmentManager().findFragmentById(R.id.fragment_add);
        assertEquals("1", tabBadge(spgl));
        row = approvals.getAdapter().getView(0, null, approvals);
        assertEquals("张三", ((TextView) row.findViewById(R.id.tvUser)).getText().toString());
        assertEquals("待审批", ((TextView) row.findViewById(R.id.tvState)).getText().toString());
        approvals.performItemClick(null, 0, 0);
        final Activity detail = AppDriver.next(main2);
        assertEquals(ApprovalDetail.class, detail.getClass());
        final View agree = detail.findViewById(R.id.btnAgree);
        AppDriver.waitFor(() -> agree.getVisibility() == View.VISIBLE);
        assertEquals("张三", ((TextView) detail.findViewById(R.id.tvName)).getText().toString());
        assertEquals("事假", ((TextView) detail.findViewById(R.id.tvType)).getText().toString());
        assertEquals("看病", ((TextView) detail.findViewById(R.id.tvReason)).getText().toString());
        agree.performClick();
        AppDriver.waitFor(() -> detail.isFinishing());
        Intent sent = shadowOf(main2).getNextStartedActivityForResult().intent;
        shadowOf(main2).receiveResult(sent, Activity.RESULT_OK, null);
        AppDriver.waitFor(() -> rows(approvals) == 0);
        AppDriver.waitFor(() -> "".equals(tabBadge(spgl)));
        // and in the approver's list of attendance (我的审批): decided
        assertEquals("T", StubServer.rows("MyApprovalList").get(1).get("isapproval").getAsString());
    }

    // leave request: the start time's date picker keeps the month's days (Feb 2024 has 29; was 31, giving 2024-03-02)
    @Test
    public void leaveStartDayPickerEndsOnLastDayOfMonth() throws Exception {
        final Fragment kq = Jobs.openPage("kqdk");
        final FragmentManager pages = kq.getFragmentManager();
        Jobs.tap(kq.getView().findViewById(R.id.ivQingjia));
        final Fragment leave = AppDriver.waitFor(() -> pages.findFragmentById(R.id.fragment_add) instanceof ApprovalLeave ? pages.findFragmentById(R.id.fragment_add) : null);
        final View form = leave.getView();
        AppDriver.waitFor(() -> form.findViewById(R.id.llContent).getVisibility() == View.VISIBLE);
        TextView start = (TextView) form.findViewById(R.id.tvStartTime);
        start.setText("2024-02-10 09:00");
        Jobs.tap(start);
        NumberPicker day = (NumberPicker) dialogView(R.id.day);
        day.setValue(day.getMaxValue());
        dialogView(R.id.btn_ok).performClick();
        assertEquals("2024-02-29 09:00", start.getText().toString());
        assertEquals(29, day.getMaxValue());
    }
}
