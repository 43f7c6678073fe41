package com.miterex.dms.visit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Point;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonObject;
import com.miterex.dms.R;
import com.miterex.dms.model.DgOrderLine;
import com.miterex.dms.support.AppDriver;
import com.miterex.dms.ui.activity.MainActivity;
import com.miterex.dms.ui.activity.dgdd.DgOrderMainAct;
import com.miterex.dms.ui.activity.dgdd.DgOrderResultAct;
import com.miterex.dms.ui.activity.gxzf.GxVisitMainAct;
import com.miterex.dms.ui.activity.shop.ShopDetailsResultActivity;
import com.miterex.dms.ui.activity.shop.ShopHistory;
import com.miterex.dms.ui.activity.shop.ShopOrderSubmitActivity;
import com.miterex.dms.ui.activity.shop.ShopSearchActivity;
import com.miterex.dms.ui.activity.shop.ShopSelectActivity;
import com.miterex.dms.ui.activity.shop.SummarySfaOrderAct;
import com.miterex.dms.ui.activity.shop.v2.ShopOrderSubmitV2Activity;
import com.miterex.dms.ui.activity.shop.v2.ShopSelectV2Activity;
import com.miterex.dms.ui.activity.visit.DgddMain;
import com.miterex.dms.ui.activity.visit.DgddSelect;
import com.miterex.dms.ui.activity.visit.MaterSelectMain;
import com.miterex.dms.ui.activity.visit.SdVisitMainAct;
import com.miterex.dms.ui.activity.visit.SdVisitRoute;
import com.miterex.dms.ui.activity.visit.SdVisitStepAct;
import com.miterex.dms.ui.activity.visit.SdVisitTaskAct;
import com.miterex.dms.ui.activity.visit.SjddddjgMain;
import com.miterex.dms.ui.activity.xdlx.XdRouteMainAct;
import com.miterex.dms.ui.activity.xdlx.XdRouteMapAct;
import com.miterex.dms.ui.activity.xdlx.XdRoutePlanAct;
import com.miterex.framework.core.TrSetData;
import com.miterex.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The visit and order jobs of the workbench, each from the launcher against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class VisitJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        startVisitServer();
    }

    @AfterClass
    public static void stopServer() {
        AppDriver.stopServer();
    }

    /** The stand-in with visit.json. */
    static void startVisitServer() throws Exception {
        AppDriver.startServer("../src/test/resources/data/visit.json");
    }

    @Before
    public void atStore() throws Exception {
        Thread.sleep(600); // 双击保护（BtnDBClickUtil）记着上一个测试的点击
        // 业务员站在华联超市门口，GPS开着
        LocationClient.setLocation(31.2304, 121.4737, "人民路100号");
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @Test
    public void storeVisitSignsInAndOut() throws Exception {
        // 不设最短停留时长（VisitStayTimes 0）：签到后即可签出
        for (JsonObject config : StubServer.rows("Bas_Config")) {
            if ("VisitStayTimes".equals(config.get("ParameterCode").getAsString())) {
                config.addProperty("ParameterValue", "0");
            }
        }
        MainActivity main = AppDriver.loginToMain();
        final Activity visits = open(main, "khbf");
        assertTrue(visits instanceof SdVisitMainAct);
        final RecyclerView list = (RecyclerView) visits.findViewById(R.id.list);
        AppDriver.waitFor(() -> list.getChildCount() > 0);
        tap(list.getChildAt(0));

        final Activity task = AppDriver.next(visits);
        assertTrue(task instanceof SdVisitTaskAct);
        final View signIn = task.findViewById(R.id.tvSignInBtn);
        AppDriver.waitFor(() -> "异常拜访".contentEquals(((TextView) task.findViewById(R.id.txtTop2)).getText()));
        assertEquals("签到", ((TextView) signIn).getText().toString());
        tap(signIn);
        AppDriver.waitFor(() -> !StubServer.rows("SFA_Visit_New").isEmpty());
        JsonObject in = lastRow("SFA_Visit_New");
        assertEquals("C001", in.get("CustomerID").getAsString());
        assertEquals("1", in.get("InLocationStatus").getAsString());
        assertEquals(0, in.get("IsComplete").getAsInt());

        AppDriver.waitFor(() -> !"签到".contentEquals(((TextView) signIn).getText()));
        task.findViewById(R.id.tvSignOutBtn).performClick();
        dialogView(R.id.btn_ok).performClick();
        AppDriver.waitFor(() -> task.isFinishing());
        JsonObject out = lastRow("SFA_Visit_New");
        assertEquals(in.get("VisitID").getAsString(), out.get("VisitID").getAsString());
        assertEquals(1, out.get("IsComplete").getAsInt());
        assertEquals("1", out.get("OutLocationStatus").getAsString());
    }

    @Test
    public void mobileOrderIsSubmitted() throws Exception {
        MainActivity main = AppDriver.loginToMain();
        final Activity result = orderOneBottle(main);
        JsonObject order = lastRow("SFA_Order_Header_Open");
        assertEquals("C001", order.get("CustomerID").getAsString());
        assertEquals("2.00", order.get("TotalAmount").getAsString());
        JsonObject line = order.getAsJsonArray("Detail").get(0).getAsJsonObject();
        assertEquals("M001", line.get("ProductID").getAsString());
        assertEquals(1, line.get("QTY").getAsInt());
        // 结果页读回该单（已保存，可审核）；审核后读回为已审核，不再有审核
        tap(result.findViewById(R.id.llMenu2));
        await(() -> result.findViewById(R.id.llMenu2).getVisibility() == View.GONE);
        // 再下一单，结果页删除（Upload_SFA_Order_Header_Del）：订单历史只列审核过的那张
        final Activity second = orderOneBottle(main);
        tap(second.findViewById(R.id.llMenu0));
        await(() -> second.isFinishing());
        final Activity custs = open(main, "sjdd");
        tap(custs.findViewById(R.id.txtTop2));
        final ListView history = (ListView) AppDriver.next(custs).findViewById(R.id.list);
        await(() -> history.getAdapter() != null && history.getAdapter().getCount() == 1);
        View row = history.getAdapter().getView(0, null, history);
        assertEquals(order.get("OrderNo").getAsString(), ((TextView) row.findViewById(R.id.tvOrderCode)).getText().toString());
    }

    /** 移动订单：第一个客户、一瓶矿泉水，提交后的结果页（已读回该单，可审核） */
    private static Activity orderOneBottle(MainActivity main) throws Exception {
        final Activity custs = open(main, "sjdd");
        final ListView list = (ListView) custs.findViewById(R.id.list);
        AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        tapRow(list, 0);
        final Activity goods = AppDriver.next(custs);
        assertTrue(goods instanceof ShopSelectActivity);
        // 搜索商品（ShopSearchActivity）→ 关键字 → 加一箱 → 确定
        AppDriver.waitFor(() -> ((RecyclerView) goods.findViewById(R.id.m_list_content)).getChildCount() > 0);
        tap(goods.findViewById(R.id.key_line));
        final Activity search = AppDriver.next(goods);
        assertTrue(search instanceof ShopSearchActivity);
        Activity key = AppDriver.next(search);
        ((EditText) key.findViewById(R.id.etKey)).setText("矿泉水");
        tap(key.findViewById(R.id.tvSearch));
        returnTo(search, key);
        final RecyclerView found = (RecyclerView) search.findViewById(R.id.list);
        AppDriver.waitFor(() -> found.getChildCount() == 1);
        tap(found.getChildAt(0).findViewById(R.id.plus_add));
        tap(search.findViewById(R.id.tvCommit));
        returnTo(goods, search);
        tap(goods.findViewById(R.id.btn_submit));
        final Activity submit = AppDriver.next(goods);
        assertTrue(submit instanceof ShopOrderSubmitActivity);
        tap(submit.findViewById(R.id.btn_submit));
        final Activity result = AppDriver.next(submit);
        assertTrue(result instanceof ShopDetailsResultActivity);
        await(() -> result.findViewById(R.id.llMenu2).getVisibility() == View.VISIBLE);
        return result;
    }

    /** 拜访中已存的订单步骤打开订单结果页（SjddddjgMain）：读回该单的单头和行，显示下单成功。 */
    @Test
    public void visitOrderResultShowsTheOrder() throws Exception {
        MainActivity main = AppDriver.loginToMain();
        Bundle args = new Bundle();
        args.putInt("txtTop", 1);
        args.putString("orderId", "EO1");
        SjddddjgMain page = (SjddddjgMain) main.openPage(new SjddddjgMain(), args, null, true);
        final TextView result = AppDriver.waitFor(() -> page.getView() == null ? null : (TextView) page.getView().findViewById(R.id.tvResult));
        await(() -> page.getView().findViewById(R.id.llContent).getVisibility() == View.VISIBLE);
        assertEquals("下单成功", result.getText().toString());
        assertEquals("提交结果", ((TextView) page.getView().findViewById(R.id.txtTop)).getText().toString());
    }

    @Test
    public void quickVisitChoosesAStep() throws Exception {
        MainActivity main = AppDriver.loginToMain();
        final Activity visits = open(main, "gxzf");
        assertTrue(visits instanceof GxVisitMainAct);
        final RecyclerView list = (RecyclerView) visits.findViewById(R.id.list);
        AppDriver.waitFor(() -> list.getChildCount() > 0);
        tap(list.getChildAt(0));
        // 走访有两个步骤：先选步骤
        Activity steps = AppDriver.next(visits);
        assertTrue(steps instanceof SdVisitStepAct);
        ListView stepList = (ListView) steps.findViewById(R.id.lvSteps);
        assertEquals(2, stepList.getAdapter().getCount());
        stepList.performItemClick(null, 1, 1);
        Activity task = AppDriver.next(steps);
        assertTrue(task instanceof SdVisitTaskAct);
        final TextView abnormal = (TextView) task.findViewById(R.id.txtTop2);
        AppDriver.waitFor(() -> "异常走访".contentEquals(abnormal.getText()));
        assertEquals("库存盘点", ((TextView) task.findViewById(R.id.tvStepName)).getText().toString());
        assertEquals(View.VISIBLE, task.findViewById(R.id.llExecute).getVisibility());
    }

    @Test
    public void storeRouteShowsVisitsOnTheMap() throws Exception {
        MainActivity main = AppDriver.loginToMain();
        final Activity route = open(main, "xdlx");
        assertTrue(route instanceof XdRouteMainAct);
        final ListView users = (ListView) route.findViewById(R.id.listView);
        AppDriver.waitFor(() -> users.getAdapter() != null);
        assertEquals("50.0%", ((TextView) route.findViewById(R.id.tvPercent)).getText().toString());
        users.performItemClick(null, 0, 0);
        final Activity plan = AppDriver.next(route);
        assertTrue(plan instanceof XdRoutePlanAct);
        AppDriver.waitFor(() -> ((ListView) plan.findViewById(R.id.listView)).getAdapter() != null);
        tap(plan.findViewById(R.id.llMap));
        Activity map = AppDriver.next(plan);
        assertTrue(map instanceof XdRouteMapAct);
        // 点地图上的拜访点（标记立在该点上方），显示该次拜访
        MapView mapView = (MapView) map.findViewById(R.id.map);
        Point p = mapView.getMap().getProjection().toScreenLocation(new LatLng(31.2304, 121.4737));
        p.offset(0, -5);
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, p.x, p.y, 0));
        assertEquals(View.VISIBLE, map.findViewById(R.id.llVisitInfo).getVisibility());
        assertEquals("华联超市人民路店", ((TextView) map.findViewById(R.id.tvCustName)).getText().toString());
    }

    @Test
    public void subscriptionOrderIsSubmitted() throws Exception {
        MainActivity main = AppDriver.loginToMain();
        final Activity custs = open(main, "dgdd");
        assertTrue(custs instanceof DgOrderMainAct);
        final ListView list = (ListView) custs.findViewById(R.id.list);
        AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        list.performItemClick(null, 0, 0);
        final Activity goods = AppDriver.next(custs);
        assertTrue(goods instanceof ShopSelectV2Activity);
        final RecyclerView materList = (RecyclerView) goods.findViewById(R.id.m_list_content);
        await(() -> materList.getChildCount() > 0);
        tap(materList.getChildAt(0).findViewById(R.id.plus_add));
        tap(materList.getChildAt(0).findViewById(R.id.plus_add));
        tap(goods.findViewById(R.id.btn_submit));
        Activity submit = AppDriver.next(goods);
        assertTrue(submit instanceof ShopOrderSubmitV2Activity);
        ((EditText) submit.findViewById(R.id.etDgName)).setText("六月订货");
        // 业务员从该客户的业务员（Down_Bas_Customer_Salemanid）中选
        tap(submit.findViewById(R.id.dgSaleMan));
        Activity salesmen = AppDriver.next(submit);
        ((ListView) salesmen.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        returnTo(submit, salesmen);
        assertEquals("李四", ((TextView) submit.findViewById(R.id.dgSaleMan)).getText().toString());
        tap(submit.findViewById(R.id.btn_submit));
        Activity result = AppDriver.next(submit);
        assertTrue(result instanceof DgOrderResultAct);
        assertEquals("提交成功", ((TextView) result.findViewById(R.id.tvResult)).getText().toString());
        assertEquals("查看订单详情", ((TextView) result.findViewById(R.id.tvBtn2)).getText().toString());
        // 存下的单有单号、状态为已保存：可修改，菜单有删除、审核
        final TextView edit = (TextView) result.findViewById(R.id.txtTop2);
        await(() -> edit.getVisibility() == View.VISIBLE && "修改".contentEquals(edit.getText()));
        assertEquals("修改", edit.getText().toString());
        assertEquals("删除", ((TextView) result.findViewById(R.id.tvMenu0)).getText().toString());
        assertEquals("审核", ((TextView) result.findViewById(R.id.tvMenu2)).getText().toString());
        // 查看订单详情读回刚存下的订购单（Down_DMS_PLANOrder_Deatil）及其明细
        tap(result.findViewById(R.id.llBtn2));
        final Activity detail = AppDriver.next(result);
        await(() -> "六月订货".contentEquals(((TextView) detail.findViewById(R.id.tvDgName)).getText()));
        ListView lines = (ListView) detail.findViewById(R.id.listView);
        assertEquals(1, lines.getAdapter().getCount());
        View row = lines.getAdapter().getView(0, null, lines);
        assertEquals("矿泉水550ml", ((TextView) row.findViewById(R.id.tvMaterName)).getText().toString());
        // 行的数量、金额，小计、合计为各行之和
        assertEquals("x2", ((TextView) row.findViewById(R.id.tvMaterNum)).getText().toString());
        assertEquals("¥4.00", ((TextView) row.findViewById(R.id.tvTotal)).getText().toString());
        View linesBox = detail.findViewById(R.id.llDetail); // the totals come after the lines and their 收起, as the rows have a tvXj too
        View totals = ((ViewGroup) linesBox.getParent()).getChildAt(((ViewGroup) linesBox.getParent()).indexOfChild(linesBox) + 2);
        assertEquals("¥4.00", ((TextView) totals.findViewById(R.id.tvXj)).getText().toString());
        assertEquals("¥4.00", ((TextView) detail.findViewById(R.id.tv_allprice)).getText().toString());
        // 提交人是制单的登录用户，业务员是所选的
        assertEquals("张三", ((TextView) detail.findViewById(R.id.tvOrderUser)).getText().toString());
        assertEquals("李四", ((TextView) detail.findViewById(R.id.tvSaleMan)).getText().toString());
        JsonObject plan = lastRow("DMS_PlanOrder");
        assertEquals("六月订货", plan.get("fbookname").getAsString());
        assertEquals("C001", plan.get("CustomerID").getAsString());
        JsonObject line = plan.getAsJsonArray("Detail").get(0).getAsJsonObject();
        assertEquals("M001", line.get("ProductID").getAsString());
        // 详情中审核：再看详情，审核步骤有审核人和时间
        tap(detail.findViewById(R.id.btnAudit));
        await(() -> detail.isFinishing());
        tap(result.findViewById(R.id.llBtn2));
        final Activity audited = AppDriver.next(result);
        await(() -> "张三".contentEquals(((TextView) audited.findViewById(R.id.tvAuditUser)).getText()));
        assertTrue(((TextView) audited.findViewById(R.id.tvAuditTime)).getText().length() > 0);
        audited.finish();
        // 结果页的删除（Upload_DMS_PlanOrder_Del）删去该单
        tap(result.findViewById(R.id.llMenu0));
        tap(dialogView(R.id.btn_ok));
        await(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(StubServer.rows("DMS_PlanOrder").isEmpty());
    }

    @Test
    public void wholesalerOrdersAreSummarised() throws Exception {
        MainActivity main = AppDriver.loginToMain();
        final Activity orders = open(main, "epkhdd");
        assertTrue(orders instanceof ShopHistory);
        final ListView list = (ListView) orders.findViewById(R.id.list);
        AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.ivCheck).performClick();
        tap(orders.findViewById(R.id.tvCommit_epkhdd));
        Activity summary = AppDriver.next(orders);
        assertTrue(summary instanceof SummarySfaOrderAct);
        AppDriver.waitFor(() -> summary.findViewById(R.id.tvAllMoney) != null);
        assertEquals("105.00", ((TextView) summary.findViewById(R.id.tvAllMoney)).getText().toString());
        tap(summary.findViewById(R.id.tvSummary));
        AppDriver.waitFor(() -> !StubServer.rows("GenWholesalerOrder").isEmpty());
        JsonObject gen = lastRow("GenWholesalerOrder");
        assertEquals("EO1", gen.get("orderids").getAsString());
        assertEquals("M002", gen.get("MaterID").getAsString());
        assertEquals(30, gen.get("qty").getAsInt());
    }

    @Test
    public void wholesalerReturnsAreSummarised() throws Exception {
        MainActivity main = AppDriver.loginToMain();
        final Activity orders = open(main, "epkhth");
        final ListView list = (ListView) orders.findViewById(R.id.list);
        AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        tap(orders.findViewById(R.id.llCheckAll_epkhdd));
        tap(orders.findViewById(R.id.tvCommit_epkhdd));
        Activity summary = AppDriver.next(orders);
        AppDriver.waitFor(() -> summary.findViewById(R.id.tvAllMoney) != null);
        tap(summary.findViewById(R.id.tvSummary));
        dialogView(R.id.btn_ok).performClick();
        assertTrue(summary.isFinishing());
        JsonObject gen = lastRow("GenWholesalerTHOrder");
        assertEquals("ET1", gen.get("orderids").getAsString());
        assertEquals("M003", gen.get("MaterID").getAsString());
    }

    @Test
    public void goodsReturnIsSubmitted() throws Exception {
        MainActivity main = AppDriver.loginToMain();
        final Activity custs = open(main, "spth");
        final ListView list = (ListView) custs.findViewById(R.id.list);
        AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        tapRow(list, 0);
        final Activity goods = AppDriver.next(custs);
        final RecyclerView materList = (RecyclerView) goods.findViewById(R.id.m_list_content);
        await(() -> materList.getChildCount() > 0);
        tap(materList.getChildAt(0).findViewById(R.id.plus_add));
        tap(materList.getChildAt(0).findViewById(R.id.plus_add));
        tap(goods.findViewById(R.id.btn_submit));
        Activity submit = AppDriver.next(goods);
        tap(submit.findViewById(R.id.btn_submit));
        assertTrue(AppDriver.next(submit) instanceof ShopDetailsResultActivity);
        JsonObject ret = lastRow("SFA_Order_Header_Open");
        assertEquals("53", ret.get("OrderType").getAsString());
        JsonObject line = ret.getAsJsonArray("Detail").get(0).getAsJsonObject();
        assertEquals(53, line.get("OrderType").getAsInt());
        assertEquals(2, line.get("QTY").getAsInt());
    }

    @Test
    public void clockInAtTheOffice() throws Exception {
        MainActivity main = AppDriver.loginToMain();
        Fragment kq = openPage(main, "kqdk", "ApprovalMain");
        // the round clock-in button carries its word
        TextView daka = (TextView) kq.getView().findViewById(R.id.llDk).findViewById(R.id.tvDaka);
        assertEquals("上班打卡", daka.getText().toString());
        assertTrue(daka.isShown());
        tap(kq.getView().findViewById(R.id.llDk));
        final Fragment dk = await(() -> main.getFragmentManager().findFragmentByTag("KqdkMain"));
        await(() -> dk.getView().findViewById(R.id.llContent).getVisibility() == View.VISIBLE);
        assertEquals("已进入考勤范围：", ((TextView) dk.getView().findViewById(R.id.tvDwTitle)).getText().toString());
        tap(dk.getView().findViewById(R.id.llDk));
        await(() -> "打卡成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject card = lastRow("SFA_TIMECARD");
        assertEquals("1", card.get("TimecardType").getAsString());
        assertEquals(31.2304, card.get("Lat").getAsDouble(), 1e-9);
        assertEquals("下班打卡", ((TextView) dk.getView().findViewById(R.id.tvDk)).getText().toString());
    }

    /** 选择商品（MaterSelectMain）：列出商品；点加号会重绘该行，数量框上仍只有一个输入监听。 */
    @Test
    public void goodsPickerRowKeepsOneCountWatcher() throws Exception {
        MainActivity main = AppDriver.loginToMain();
        Bundle args = new Bundle();
        args.putInt("txtTop", 1);
        args.putString("id", "C001");
        MaterSelectMain page = (MaterSelectMain) main.openPage(new MaterSelectMain(), args, null, true);
        final RecyclerView materList = await(() -> page.getView() == null ? null : (RecyclerView) page.getView().findViewById(R.id.rvContent));
        await(() -> materList.getAdapter().getItemCount() > 0);
        assertEquals(View.VISIBLE, materList.getVisibility());
        await(() -> materList.findViewHolderForAdapterPosition(0));
        for (int i = 0; i < 4; i++) {
            tap(materList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivJia));
        }
        assertEquals("4", ((TextView) materList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.etNum)).getText().toString());
        for (int i = 0; i < materList.getChildCount(); i++) {
            assertEquals(1, watchers((TextView) materList.getChildAt(i).findViewById(R.id.etNum)));
        }
    }

    /** 拜访路线排序（SdVisitRoute）：长按把第一家拖到第二家之后，各家的序号跟着新的位置。 */
    @Test
    public void routeNumbersFollowAMovedStore() throws Exception {
        RecyclerView stores = routeOfAllStores();
        View first = stores.findViewHolderForAdapterPosition(0).itemView;
        String firstName = ((TextView) first.findViewById(R.id.tvCustName)).getText().toString();
        // 长按第一家，往下拖过第二家（不拖到列表底边，免得列表自动滚动）
        float x = first.getLeft() + first.getWidth() / 5f;
        float y = first.getTop() + first.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        stores.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        t = SystemClock.uptimeMillis();
        for (int i = 1; i <= 8; i++) {
            stores.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, y + first.getHeight() * 0.15f * i, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        stores.dispatchTouchEvent(MotionEvent.obtain(t, t + 450, MotionEvent.ACTION_UP, x, y + first.getHeight() * 1.2f, 0));
        await(() -> !stores.isAnimating());
        assertEquals(firstName, ((TextView) stores.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvCustName)).getText().toString());
        assertRouteNumbers(stores);
    }

    /** 拜访路线排序（SdVisitRoute）：右滑删去第一家后，其余各家的序号跟着前移。 */
    @Test
    public void routeNumbersFollowASwipedOutStore() throws Exception {
        RecyclerView stores = routeOfAllStores();
        final int count = stores.getAdapter().getItemCount();
        View first = stores.findViewHolderForAdapterPosition(0).itemView;
        float x = first.getLeft() + first.getWidth() / 5f;
        float y = first.getTop() + first.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        stores.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            stores.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x + first.getWidth() * 0.07f * i, y, 0));
        }
        stores.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x + first.getWidth() * 0.7f, y, 0));
        await(() -> stores.getAdapter().getItemCount() == count - 1 && !stores.isAnimating());
        assertRouteNumbers(stores);
    }

    /** The route page (SdVisitRoute) with every store the customer search lists added, at least two. */
    private static RecyclerView routeOfAllStores() throws Exception {
        MainActivity main = AppDriver.loginToMain();
        SdVisitRoute route = (SdVisitRoute) main.openPage(new SdVisitRoute(), new Bundle(), null, true);
        tap(await(() -> route.getView() == null ? null : route.getView().findViewById(R.id.btnAdd)));
        final Fragment select = await(() -> main.getFragmentManager().findFragmentByTag("SdVisitSelectCust"));
        await(() -> select.getView() != null && ((ListView) select.getView().findViewById(R.id.lvCust)).getAdapter() != null);
        select.getView().findViewById(R.id.llCbAll).performClick();
        tap(select.getView().findViewById(R.id.tvSure));
        final RecyclerView stores = (RecyclerView) route.getView().findViewById(R.id.rvCustomer);
        await(() -> stores.getAdapter().getItemCount() > 1 && stores.findViewHolderForAdapterPosition(1) != null);
        return stores;
    }

    /** Each store row shows its place in the route, from 1. */
    private static void assertRouteNumbers(RecyclerView stores) {
        for (int i = 0; i < stores.getAdapter().getItemCount(); i++) {
            View row = stores.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(String.valueOf(i + 1), ((TextView) row.findViewById(R.id.tvNo)).getText().toString());
        }
    }

    /** 订购订单明细（DgddMain）：客户类型设了可订商品时，只列出该类型的商品。 */
    @Test
    public void planOrderLinesFollowTheCustomerTypesGoods() throws Exception {
        MainActivity main = AppDriver.loginToMain();
        // 好邻居便利店的类型 CT02 只订矿泉水（同步下来的动态物品）
        TrSetData.getDbUser().execSQL("insert into SyncDown_bas_custtype_dymaterial (custtypeid,ParentID,materid,MaterTypeID) values (?,?,?,?)",
                new Object[]{"CT02", "MT00", "M001", "MT01"});
        Bundle args = new Bundle();
        args.putString("CustomerID", "C002");
        DgddSelect select = (DgddSelect) main.openPage(new DgddSelect(), args, null, true);
        final ListView orders = await(() -> select.getView() == null ? null : (ListView) select.getView().findViewById(R.id.listView));
        await(() -> orders.getAdapter() != null && orders.getAdapter().getCount() > 0);
        tapRow(orders, 0);
        final Fragment lines = await(() -> main.getFragmentManager().findFragmentByTag(DgddMain.class.getName()));
        final RecyclerView rv = await(() -> lines.getView() == null ? null : (RecyclerView) lines.getView().findViewById(R.id.recyclerView));
        await(() -> rv.getAdapter() != null && rv.findViewHolderForAdapterPosition(0) != null);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("矿泉水550ml", ((TextView) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvMaterName)).getText().toString());
    }

    /** 修改中的订单换订购订单（MaterSelectMain → DgddMain）：已选的行带着上次改过的数量。 */
    @Test
    public void editedOrderKeepsItsPlanLineCounts() throws Exception {
        MainActivity main = AppDriver.loginToMain();
        DgOrderLine water = new DgOrderLine();
        water.MaterID = "M001";
        water.SalesCategoryID = 11;
        water.RestQTY = 3;
        HashMap<String, DgOrderLine> chosen = new HashMap<>();
        chosen.put("M00111", water);
        Bundle args = new Bundle();
        args.putInt("txtTop", 1);
        args.putString("id", "C002");
        args.putBoolean("isEditOrder", true);
        args.putSerializable("allDgData", chosen);
        MaterSelectMain page = (MaterSelectMain) main.openPage(new MaterSelectMain(), args, null, true);
        final View planOrders = await(() -> page.getView() == null ? null : page.getView().findViewById(R.id.txtTop2));
        await(() -> planOrders.getVisibility() == View.VISIBLE);
        tap(planOrders);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tapRow((ListView) popup.getContentView().findViewById(R.id.lvDgOrder), 0);
        final Fragment lines = await(() -> main.getFragmentManager().findFragmentByTag(DgddMain.class.getName()));
        final RecyclerView rv = await(() -> lines.getView() == null ? null : (RecyclerView) lines.getView().findViewById(R.id.recyclerView));
        await(() -> rv.getAdapter() != null && rv.findViewHolderForAdapterPosition(0) != null);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View row = rv.findViewHolderForAdapterPosition(i).itemView;
            if ("矿泉水550ml".contentEquals(((TextView) row.findViewById(R.id.tvMaterName)).getText())) {
                assertEquals("3", ((TextView) row.findViewById(R.id.item_menu_content_number)).getText().toString());
                return;
            }
        }
        throw new AssertionError("no line 矿泉水550ml");
    }

    /** The text watchers a text box carries (TextView keeps them in mListeners). */
    private static int watchers(TextView box) throws Exception {
        Field listeners = TextView.class.getDeclaredField("mListeners");
        listeners.setAccessible(true);
        List<?> list = (List<?>) listeners.get(box);
        return list == null ? 0 : list.size();
    }

    /** The row a table of the server stand-in got last (its tables live for the whole class). */
    static JsonObject lastRow(String table) {
        List<JsonObject> rows = StubServer.rows(table);
        return rows.get(rows.size() - 1);
    }

    /** Hands the result of a finished screen back to the one that started it (Robolectric does not). */
    static void returnTo(Activity caller, final Activity finished) throws Exception {
        AppDriver.waitFor(() -> finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        AppDriver.waitFor(() -> true);
    }

    /** The workbench entry's screen, once the double-tap guard lets the tap through. */
    static Activity open(MainActivity main, String moduleUrl) throws Exception {
        Thread.sleep(600);
        AppDriver.openModule(main, moduleUrl);
        return AppDriver.next(main);
    }

    /** The workbench entry's page (a fragment of the main screen, found by its page name). */
    static Fragment openPage(MainActivity main, String moduleUrl, String pageName) throws Exception {
        Thread.sleep(600);
        AppDriver.openModule(main, moduleUrl);
        return AppDriver.waitFor(() -> main.getFragmentManager().findFragmentByTag(pageName));
    }

    /** A tap after the double-tap guard (BtnDBClickUtil, 500 ms) lets it through, once the screen has loaded. */
    static void tap(View v) throws Exception {
        Thread.sleep(600);
        AppDriver.quiet();
        v.performClick();
        AppDriver.waitFor(() -> true);
    }

    /** A tap on a list row, past the double-tap guard. */
    static void tapRow(AdapterView<?> list, int position) throws Exception {
        Thread.sleep(600);
        list.performItemClick(null, position, position);
        AppDriver.waitFor(() -> true);
    }

    /** AppDriver.waitFor, naming the last toast and dialog when it times out. */
    static <T> T await(Callable<T> condition) throws Exception {
        try {
            return AppDriver.waitFor(condition);
        } catch (AssertionError e) {
            Dialog d = ShadowDialog.getLatestDialog();
            throw new AssertionError(e.getMessage() + "; toast: " + ShadowToast.getTextOfLatestToast()
                    + "; dialog: " + (d != null && d.isShowing() ? d : null));
        }
    }

    /** A view of the dialog shown last, once it shows. */
    static View dialogView(final int id) throws Exception {
        return AppDriver.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() ? d.findViewById(id) : null;
        });
    }
}
