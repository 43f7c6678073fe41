package com.miterex.dms.misc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.bin.david.form.core.SmartTable;
import com.bin.david.form.data.table.TableData;
import com.google.zxing.client.android.Intents;
import com.miterex.dms.R;
import com.miterex.dms.model.GoodsTrackModel;
import com.miterex.dms.support.AppDriver;
import com.miterex.dms.ui.activity.bb.BbcxMain;
import com.miterex.dms.ui.activity.bb.CustCollectionReport;
import com.miterex.dms.ui.activity.bb.CustTotalCollectReport;
import com.miterex.dms.ui.activity.bb.DiscountPoolReport;
import com.miterex.dms.ui.activity.bb.GoodsTrackReport;
import com.miterex.dms.ui.activity.bb.InventoryDetailReport;
import com.miterex.dms.ui.activity.bb.ReportH5Activity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * The report entries of the workbench (no H5 address in the menu, so the native screens): each
 * fills its table from the stand-in's answer to its report query.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppDriver.startServer(Jobs.DATA);
    }

    @AfterClass
    public static void stopServer() {
        AppDriver.stopServer();
    }

    /** The rows the screen handed to its table, once it has some. */
    static List<?> tableRows(Activity report) throws Exception {
        final SmartTable<?> table = (SmartTable<?>) report.findViewById(R.id.smartTable);
        final Field f = SmartTable.class.getDeclaredField("tableData");
        f.setAccessible(true);
        return AppDriver.waitFor(() -> f.get(table) == null ? null : ((TableData<?>) f.get(table)).getT());
    }

    @Test
    public void salesReportSumsQuantityAndAmount() throws Exception {
        Activity report = Jobs.openActivity("xltj");
        assertEquals(BbcxMain.class, report.getClass());
        assertEquals(2, tableRows(report).size());
        assertEquals("72.00", ((TextView) report.findViewById(R.id.tvSales)).getText().toString());
        assertEquals("168.50", ((TextView) report.findViewById(R.id.tvMoney)).getText().toString());
    }

    @Test
    public void discountPoolReportShowsLastBalance() throws Exception {
        Activity report = Jobs.openActivity("zkcbb");
        assertEquals(DiscountPoolReport.class, report.getClass());
        assertEquals(2, tableRows(report).size());
        assertEquals("150.00", ((TextView) report.findViewById(R.id.tvMoney)).getText().toString());
    }

    @Test
    public void inventoryReportListsStock() throws Exception {
        Activity report = Jobs.openActivity("kcmx");
        assertEquals(InventoryDetailReport.class, report.getClass());
        assertEquals(2, tableRows(report).size());
    }

    @Test
    public void receivableAccountReportListsCustomers() throws Exception {
        Activity report = Jobs.openActivity("khyszh");
        assertEquals(CustCollectionReport.class, report.getClass());
        assertEquals(1, tableRows(report).size());
    }

    @Test
    public void goodsTrackReportFindsTheScannedCode() throws Exception {
        Activity report = Jobs.openActivity("spgzbb");
        assertEquals(GoodsTrackReport.class, report.getClass());
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.etBarCode)).setText("6907654321098");
        input.findViewById(R.id.tvSure).performClick();
        List<?> rows = tableRows(report);
        assertEquals(1, rows.size());
        assertEquals("DD002", ((GoodsTrackModel) rows.get(0)).OrderNo);
    }

    /** An H5 report (menu entry with a page address) asks the app to scan: the code goes back to the page for its field. */
    @Test
    public void h5ReportGetsScannedCode() throws Exception {
        Activity report = Jobs.openActivity("smbb");
        assertEquals(ReportH5Activity.class, report.getClass());
        WebView web = (WebView) report.findViewById(R.id.webView);
        Object app = shadowOf(web).getJavascriptInterface("app");
        Method scan = app.getClass().getMethod("GetBarcode", String.class);
        scan.setAccessible(true);
        scan.invoke(app, "barcode");
        Intent scanner = shadowOf(report).getNextStartedActivityForResult().intent;
        shadowOf(report).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "6907654321098"));
        assertEquals("javascript:jsGetBarcode(\"barcode\",\"6907654321098\")", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void receivableReportListsCustomers() throws Exception {
        Activity report = Jobs.openActivity("khysbb");
        assertEquals(CustTotalCollectReport.class, report.getClass());
        assertEquals(2, tableRows(report).size());
    }
}
