package com.miterex.dms.visit;

import static com.miterex.dms.visit.VisitJobsTest.await;
import static com.miterex.dms.visit.VisitJobsTest.lastRow;
import static com.miterex.dms.visit.VisitJobsTest.open;
import static com.miterex.dms.visit.VisitJobsTest.tap;
import static com.miterex.dms.visit.VisitJobsTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.google.gson.JsonObject;
import com.miterex.dms.R;
import com.miterex.dms.model.BasePricePolicy;
import com.miterex.dms.support.AppDriver;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.activity.MainActivity;
import com.miterex.dms.ui.activity.psgl.PsglTask;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.DBUtil;
import com.miterex.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Rules the visit and order jobs rest on: price tiers and the order they price, visit guards,
 * attendance range and lateness.
 */
@RunWith(RobolectricTestRunner.class)
public class VisitRulesTest {

    @BeforeClass
    public static void startServer() throws Exception {
        VisitJobsTest.startVisitServer();
    }

    @AfterClass
    public static void stopServer() {
        AppDriver.stopServer();
    }

    @Before
    public void atStore() throws Exception {
        new VisitJobsTest().atStore();
    }

    /** 阶梯价：数量达到 MaxAmount 即进该档（配送价 MaxsendPrice），订单按档价计金额并带上政策号。 */
    @Test
    public void priceTierFollowsTheQuantityIntoTheOrder() throws Exception {
        MainActivity main = AppDriver.loginToMain();
        Activity custs = open(main, "sjdd");
        final ListView list = (ListView) custs.findViewById(R.id.list);
        AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        tapRow(list, 0);
        final Activity goods = AppDriver.next(custs);
        final RecyclerView materList = (RecyclerView) goods.findViewById(R.id.m_list_content);
        await(() -> materList.getChildCount() > 0);

        assertEquals("¥2.00", priceAfterTyping(materList, "4"));  // 未到第一档：原价
        assertEquals("¥1.80", priceAfterTyping(materList, "5"));  // 恰好 5 箱：第一档
        assertEquals("¥1.60", priceAfterTyping(materList, "12")); // 过了 10 箱：第二档

        tap(goods.findViewById(R.id.btn_submit));
        Activity submit = AppDriver.next(goods);
        tap(submit.findViewById(R.id.btn_submit));
        AppDriver.next(submit);
        JsonObject order = lastRow("SFA_Order_Header_Open");
        assertEquals("19.20", order.get("TotalAmount").getAsString());
        JsonObject line = order.getAsJsonArray("Detail").get(0).getAsJsonObject();
        assertEquals(12, line.get("QTY").getAsInt());
        assertEquals(1.6, line.get("UnitPrice").getAsDouble(), 1e-9);
        assertEquals(1.6, line.get("BasicUnitPrice").getAsDouble(), 1e-9);
        assertEquals("P10", line.get("Pricepolicy").getAsString());
    }

    /** 无价格策略的商品（橙汁）按小单位下单：优惠价取小单位售价，而非整箱售价。 */
    @Test
    public void smallUnitWithoutPolicyTakesTheSmallPrice() throws Exception {
        AppDriver.loginToMain();
        BasMaterielData juice = new BasMaterielData();
        juice.MaterID = "M003";
        juice.isSmall = 1;
        juice.ConFactor = 12.0;
        juice.SalePrice = 24.0;
        juice.SmallPrice = 2.0;
        BasePricePolicy.freshPricePolicy(juice, 3, 1, "C001", "R01", 1);
        assertEquals(2.0, juice.yhPrice, 1e-9);
    }

    /** 拜访守卫：无门头照的客户先要拍照；签到后未满配置的停留时长（VisitStayTimes）不能签出。 */
    @Test
    public void visitNeedsStorePhotoAndMinimumStay() throws Exception {
        MainActivity main = AppDriver.loginToMain();
        // 服务器上此次拜访已于10分钟前签到
        JsonObject signIn = StubServer.rows("SFA_Task").get(0);
        signIn.addProperty("IsComplete", 1);
        signIn.addProperty("LocationStatus", 1);
        signIn.addProperty("VisitTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 600000)));
        final Activity visits = open(main, "khbf");
        final RecyclerView list = (RecyclerView) visits.findViewById(R.id.list);
        AppDriver.waitFor(() -> list.getChildCount() == 2);

        tap(list.getChildAt(1)); // 好邻居便利店：没有门头照
        TextView prompt = (TextView) await(() -> VisitJobsTest.dialogView(R.id.tvContent));
        assertEquals(visits.getString(R.string.must_photo4), prompt.getText().toString());
        assertNull(shadowOf(visits).getNextStartedActivity());
        ShadowDialog.getLatestDialog().dismiss();

        tap(list.getChildAt(0));
        final Activity task = AppDriver.next(visits);
        final TextView signOut = (TextView) task.findViewById(R.id.tvSignOutBtn);
        AppDriver.waitFor(() -> !"签到".contentEquals(((TextView) task.findViewById(R.id.tvSignInBtn)).getText()));
        tap(signOut);
        await(() -> "拜访时间太短了，再聊一会儿吧~\n(约19分钟后才能完成拜访)".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(StubServer.rows("SFA_Visit_New").isEmpty());
    }

    /** 配送任务的签退（步骤类型15）：其他必做步骤未完成时不能签退，提示先完成该步骤。 */
    @Test
    public void deliverySignOutNeedsRequiredSteps() throws Exception {
        MainActivity main = AppDriver.loginToMain();
        DBUtil db = TrSetData.getDbUser();
        db.execSQL("insert into SFA_Step (StepID,MustSequence,VisitType) values (?,?,?)", new Object[]{"S15", "0", "1"});
        db.execSQL("insert into SFA_Step2CustType (CustTypeID,StepID,StepName) values (?,?,?)", new Object[]{"CT01", "S15", "配送"});
        db.execSQL("insert into SFA_Task (TaskID,StepID,Sequence,IsRequired,TaskName,TaskType) values (?,?,?,?,?,?)", new Object[]{"T151", "S15", "1", "1", "盘点", "17"});
        db.execSQL("insert into SFA_Task (TaskID,StepID,Sequence,IsRequired,TaskName,TaskType) values (?,?,?,?,?,?)", new Object[]{"T152", "S15", "2", "1", "签退", "15"});
        Bundle args = new Bundle();
        args.putString("StepID", "S15");
        args.putString("CustTypeID", "CT01");
        args.putString("CustomerID", "C001");
        args.putString("Name", "华联超市人民路店");
        PsglTask task = (PsglTask) main.openPage(new PsglTask(), args, null, true);
        final ListView steps = AppDriver.waitFor(() -> task.getView() == null ? null : (ListView) task.getView().findViewById(R.id.lvSteps));
        assertEquals(2, steps.getAdapter().getCount());
        tapRow(steps, 1);
        await(() -> "请先完成任务！(盘点)".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** 配送任务：开页时的定位还没回来就点了货架步骤（类型4），这次定位不能把该步骤记为完成。 */
    @Test
    public void deliveryFixBeforeAnyStepDoesNotCompleteTheTappedStep() throws Exception {
        MainActivity main = AppDriver.loginToMain();
        deliverySteps("S31", new Object[][]{{"T311", "1", "货架", "4"}});
        PsglTask task = (PsglTask) main.openPage(new PsglTask(), deliveryArgs("S31"), null, true);
        main.getFragmentManager().executePendingTransactions(); // 页面已建好，开页定位的结果尚未送达
        ListView steps = (ListView) task.getView().findViewById(R.id.lvSteps);
        tapRow(steps, 0);
        await(() -> main.getFragmentManager().findFragmentByTag("zcbfqd_main"));
        AppDriver.quiet();
        assertEquals(0, visitTaskRows("T311"));
    }

    /** 配送任务：在本页新建的拜访，货架步骤保存返回（810）后仍是这次拜访，步骤显示已完成。 */
    @Test
    public void deliveryStepSavedOnANewVisitShowsDone() throws Exception {
        MainActivity main = AppDriver.loginToMain();
        deliverySteps("S40", new Object[][]{{"T401", "1", "货架", "4"}});
        PsglTask task = (PsglTask) main.openPage(new PsglTask(), deliveryArgs("S40"), null, true);
        final ListView steps = AppDriver.waitFor(() -> task.getView() == null ? null : (ListView) task.getView().findViewById(R.id.lvSteps));
        tapRow(steps, 0);
        Fragment shelf = await(() -> main.getFragmentManager().findFragmentByTag("zcbfqd_main"));
        tap(shelf.getView().findViewById(R.id.txtTop2));
        await(() -> visitTaskRows("T401") > 0);
        TextView state = (TextView) steps.getAdapter().getView(0, null, steps).findViewById(R.id.wcf);
        assertEquals(main.getString(R.string.ywc), state.getText().toString());
    }

    /** 配送任务：签到取得服务器时间后，隔一会儿做的下一个定位步骤按当时的时间记，不沿用签到时的旧时间。 */
    @Test
    public void deliveryLaterLocationStepIsStampedWithTheCurrentTime() throws Exception {
        MainActivity main = AppDriver.loginToMain();
        deliverySteps("S47", new Object[][]{{"T471", "1", "签到", "1"}, {"T472", "2", "到店", "6"}, {"T473", "3", "货架", "4"}});
        PsglTask task = (PsglTask) main.openPage(new PsglTask(), deliveryArgs("S47"), null, true);
        final ListView steps = AppDriver.waitFor(() -> task.getView() == null ? null : (ListView) task.getView().findViewById(R.id.lvSteps));
        tapRow(steps, 0);
        await(() -> visitTaskRows("T471") > 0);
        AppDriver.quiet(); // 服务器时间已回来
        Thread.sleep(1100);
        String before = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        tapRow(steps, 1);
        await(() -> visitTaskRows("T472") > 0);
        Cursor c = TrSetData.getDbUser().getRawSql("select StartTime,EndTime from SFA_Visit_Task where TaskID=?", new String[]{"T472"});
        c.moveToFirst();
        String start = c.getString(0), end = c.getString(1);
        c.close();
        assertTrue(start + " < " + before, start.compareTo(before) >= 0);
        assertTrue(end + " < " + before, end.compareTo(before) >= 0);
    }

    /** 考勤：离办公点超出允许偏差为未进入考勤范围；晚于上班时间加允许分钟打卡记为迟到（02）。 */
    @Test
    public void clockInChecksRangeAndLateness() throws Exception {
        // 上班时间为今天零点、不允许迟到分钟：此后打卡都记为迟到
        JsonObject onDuty = StubServer.rows("SFA_Att_Time").get(0);
        onDuty.addProperty("AttTime", new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 00:00:00");
        onDuty.addProperty("Tolerance", 0);
        LocationClient.setLocation(31.2400, 121.4737, "人民路北"); // 约1公里外，允许偏差300米

        MainActivity main = AppDriver.loginToMain();
        Fragment kq = VisitJobsTest.openPage(main, "kqdk", "ApprovalMain");
        tap(kq.getView().findViewById(R.id.llDk));
        final Fragment dk = await(() -> main.getFragmentManager().findFragmentByTag("KqdkMain"));
        final TextView range = (TextView) dk.getView().findViewById(R.id.tvDwTitle);
        await(() -> "未进入考勤范围：".contentEquals(range.getText()));

        LocationClient.setLocation(31.2304, 121.4737, "人民路100号");
        tap(dk.getView().findViewById(R.id.tvReLocate));
        await(() -> "已进入考勤范围：".contentEquals(range.getText()));
        tap(dk.getView().findViewById(R.id.llDk));
        await(() -> "打卡成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject card = lastRow("SFA_TIMECARD");
        assertEquals("02", card.get("TimecardStatus").getAsString());
        assertEquals("1", card.get("LocationStatus").getAsString());
    }

    /** A delivery step (visit type 1) for customer type CT01 with the given tasks {TaskID, Sequence, TaskName, TaskType}. */
    private static void deliverySteps(String stepId, Object[][] tasks) {
        DBUtil db = TrSetData.getDbUser();
        db.execSQL("insert into SFA_Step (StepID,MustSequence,VisitType) values (?,?,?)", new Object[]{stepId, "0", "1"});
        db.execSQL("insert into SFA_Step2CustType (CustTypeID,StepID,StepName) values (?,?,?)", new Object[]{"CT01", stepId, "配送"});
        for (Object[] t : tasks) {
            db.execSQL("insert into SFA_Task (TaskID,StepID,Sequence,IsRequired,TaskName,TaskType) values (?,?,?,?,?,?)", new Object[]{t[0], stepId, t[1], "1", t[2], t[3]});
        }
    }

    /** The delivery list's arguments for 华联超市 (its position is where the salesman stands). */
    private static Bundle deliveryArgs(String stepId) {
        Bundle args = new Bundle();
        args.putString("StepID", stepId);
        args.putString("CustTypeID", "CT01");
        args.putString("CustomerID", "C001");
        args.putString("Name", "华联超市人民路店");
        args.putDouble("Latitude", 31.2304);
        args.putDouble("Longitude", 121.4737);
        return args;
    }

    private static int visitTaskRows(String taskId) {
        Cursor c = TrSetData.getDbUser().getRawSql("select count(*) from SFA_Visit_Task where TaskID=?", new String[]{taskId});
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    private static String priceAfterTyping(RecyclerView materList, String qty) throws Exception {
        EditText edit = (EditText) materList.getChildAt(0).findViewById(R.id.plus_edit);
        edit.requestFocus();
        edit.setText(qty);
        AppDriver.waitFor(() -> true);
        return ((TextView) materList.getChildAt(0).findViewById(R.id.tvCurrPrice)).getText().toString();
    }
}
