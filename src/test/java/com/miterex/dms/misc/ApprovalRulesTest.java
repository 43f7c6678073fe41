package com.miterex.dms.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import com.miterex.dms.business.CommStatusBuiness;
import com.miterex.dms.business.FlowBuiness;
import com.miterex.dms.model.FlowByApplyType;
import com.miterex.dms.model.SpglCount;
import com.miterex.dms.model.SpglCountModel;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetApprovalInfo;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetApprovalList;
import com.miterex.framework.core.TrSetData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** The state rules the approvals rest on: status labels, badge counts, the user's own state, flow use. */
@RunWith(RobolectricTestRunner.class)
public class ApprovalRulesTest {

    private static String label(int status, int layoutType) {
        Context context = RuntimeEnvironment.getApplication();
        TextView tv = new TextView(context);
        CommStatusBuiness.initStatusText(context, tv, status, layoutType);
        return tv.getText().toString();
    }

    @Test
    public void statusLabels() {
        assertEquals("待审批", label(-1, 0));
        // 0 is waiting in the approver's list (layout 1) but in progress in the applicant's
        assertEquals("待审批", label(0, 1));
        assertEquals("审批中", label(0, 0));
        assertEquals("审批通过", label(1, 1));
        assertEquals("审批拒绝", label(2, 1));
        assertEquals("已撤销", label(9, 1));
        assertEquals("审批驳回", label(3, 1));
        assertEquals("审批驳回", label(4, 1));
        assertEquals("", label(7, 1));
    }

    private static SpglCount count(String type, int n) {
        SpglCount c = new SpglCount();
        c.MType = type;
        c.rcount = n;
        return c;
    }

    @Test
    public void badgeCountsByType() {
        SpglCountModel model = new SpglCountModel();
        model.Table = Arrays.asList(count("1", 3), count("2", 4), count("1", 2), count("3", 5));
        assertEquals(5, SpglCount.getCountByType(model, "1"));
        assertEquals(4, SpglCount.getCountByType(model, "2"));
        // the workbench badge counts only types 1 and 2
        assertEquals(9, SpglCount.getCount(model));
        assertEquals(0, SpglCount.getCountByType(null, "1"));
    }

    private static SyncDown_SFA_SyncDown_GetApprovalList step(String userid, int state) {
        SyncDown_SFA_SyncDown_GetApprovalList s = new SyncDown_SFA_SyncDown_GetApprovalList();
        s.userid = userid;
        s.AttendanceStateId = state;
        return s;
    }

    @Test
    public void ownStateAndRevocation() {
        TrSetData.USER_ID = "1001";
        SyncDown_SFA_SyncDown_GetApprovalInfo info = new SyncDown_SFA_SyncDown_GetApprovalInfo();
        info.status = 1;
        info.initLocStatus(Arrays.asList(step("1002", 3), step("1001", 1), step("1003", 0)));
        assertEquals(1, info.getDataStatus());
        info.initLocStatus(new ArrayList<>());
        assertEquals(-1, info.getDataStatus());
        // a revoked request shows revoked whatever the user's own step says
        info.status = 9;
        info.initLocStatus(Arrays.asList(step("1001", 1)));
        assertEquals(9, info.getDataStatus());
    }

    @Test
    public void flowIsUsedOnlyWithAFlowId() {
        FlowByApplyType flow = new FlowByApplyType();
        assertFalse(FlowBuiness.checkUseFlow(null));
        assertFalse(FlowBuiness.checkUseFlow(flow));
        flow.flowid = "F01";
        assertTrue(FlowBuiness.checkUseFlow(flow));
    }
}
