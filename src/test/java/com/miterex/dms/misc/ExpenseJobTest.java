package com.miterex.dms.misc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.miterex.dms.R;
import com.miterex.dms.support.AppDriver;
import com.miterex.dms.ui.activity.spgl.FysqMainAct;
import com.miterex.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Expenses (fygl): an expense application with one cost line goes to the server under the approval flow. */
@RunWith(RobolectricTestRunner.class)
public class ExpenseJobTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppDriver.startServer(Jobs.DATA);
    }

    @AfterClass
    public static void stopServer() {
        AppDriver.stopServer();
    }

    @Test
    public void expenseApplicationIsSubmitted() throws Exception {
        final Activity apply = Jobs.openActivity("fygl");
        assertEquals(FysqMainAct.class, apply.getClass());
        final TextView applicant = (TextView) apply.findViewById(R.id.tvFlowApplyUser);
        AppDriver.waitFor(() -> applicant.getText().length() > 0);

        LinearLayout lines = (LinearLayout) apply.findViewById(R.id.ll_add_sq);
        lines.getChildAt(0).findViewById(R.id.choose_cust).performClick();
        Activity names = AppDriver.next(apply);
        ((ListView) names.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        Intent chosen = shadowOf(names).getResultIntent();
        shadowOf(apply).receiveResult(shadowOf(apply).getNextStartedActivityForResult().intent, Activity.RESULT_OK, chosen);
        AppDriver.waitFor(() -> true);

        View line = lines.getChildAt(0);
        assertEquals("差旅费", ((TextView) line.findViewById(R.id.tvName)).getText().toString());
        ((EditText) line.findViewById(R.id.edMoney)).setText("128.5");
        ((EditText) apply.findViewById(R.id.etRemark)).setText("拜访客户车费");
        apply.findViewById(R.id.tvCommit).performClick();
        AppDriver.waitFor(() -> apply.isFinishing());

        JsonObject sent = StubServer.rows("Apply_Other_RealPayment").get(0);
        assertEquals(128.5, sent.get("rpamount").getAsDouble(), 0.001);
        assertEquals("1001", sent.get("applyuserid").getAsString());
        JsonObject cost = sent.getAsJsonArray("costlist").get(0).getAsJsonObject();
        assertEquals("FY01", cost.get("wsitemid").getAsString());
    }

    /** A cost line needs a name and a non-zero amount before anything is sent. */
    @Test
    public void incompleteCostLineIsNotSent() throws Exception {
        final Activity apply = Jobs.openActivity("fygl");
        final TextView applicant = (TextView) apply.findViewById(R.id.tvFlowApplyUser);
        AppDriver.waitFor(() -> applicant.getText().length() > 0);
        int sent = StubServer.rows("Apply_Other_RealPayment").size();

        View line = ((LinearLayout) apply.findViewById(R.id.ll_add_sq)).getChildAt(0);
        ((EditText) line.findViewById(R.id.edMoney)).setText("50");
        apply.findViewById(R.id.tvCommit).performClick();
        AppDriver.waitFor(() -> "费用明细(1),请选择费用名称".equals(ShadowToast.getTextOfLatestToast()));

        line.findViewById(R.id.choose_cust).performClick();
        Activity names = AppDriver.next(apply);
        ((ListView) names.findViewById(R.id.listView)).performItemClick(null, 1, 1);
        shadowOf(apply).receiveResult(shadowOf(apply).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(names).getResultIntent());
        AppDriver.waitFor(() -> true);
        // the line is drawn anew with the name; its amount is kept, then cleared by the user
        line = ((LinearLayout) apply.findViewById(R.id.ll_add_sq)).getChildAt(0);
        assertEquals("招待费", ((TextView) line.findViewById(R.id.tvName)).getText().toString());
        assertEquals("50.0", ((EditText) line.findViewById(R.id.edMoney)).getText().toString());
        ((EditText) line.findViewById(R.id.edMoney)).setText("");
        apply.findViewById(R.id.tvCommit).performClick();
        AppDriver.waitFor(() -> "费用明细(1),费用金额不能为0 ".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(sent, StubServer.rows("Apply_Other_RealPayment").size());
    }
}
