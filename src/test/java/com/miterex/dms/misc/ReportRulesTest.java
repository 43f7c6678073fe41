package com.miterex.dms.misc;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.support.AppDriver;
import com.miterex.dms.ui.activity.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** The date range each report asks for before the user touches its filter. */
@RunWith(RobolectricTestRunner.class)
public class ReportRulesTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppDriver.startServer(Jobs.DATA);
    }

    @AfterClass
    public static void stopServer() {
        AppDriver.stopServer();
    }

    private static String day(Calendar c) {
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    private static String[] range(Activity report, int start, int end) {
        return new String[]{((TextView) report.findViewById(start)).getText().toString(),
                ((TextView) report.findViewById(end)).getText().toString()};
    }

    @Test
    public void defaultDateRanges() throws Exception {
        Calendar today = Calendar.getInstance();
        Calendar weekAgo = Calendar.getInstance();
        weekAgo.add(Calendar.DAY_OF_MONTH, -6);
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        Calendar last = Calendar.getInstance();
        last.set(Calendar.DAY_OF_MONTH, last.getActualMaximum(Calendar.DAY_OF_MONTH));

        MainActivity main = Jobs.openModule("xltj");
        // sales: the last seven days, today included
        String[] sales = range(AppDriver.next(main), R.id.tvStartTime, R.id.tvEndTime);
        assertEquals(day(weekAgo), sales[0]);
        assertEquals(day(today), sales[1]);

        Thread.sleep(600);
        AppDriver.openModule(main, "zkcbb");
        // discount pool: the whole current month
        String[] pool = range(AppDriver.next(main), R.id.tvStartTime, R.id.tvEndTime);
        assertEquals(day(first), pool[0]);
        assertEquals(day(last), pool[1]);

        Thread.sleep(600);
        AppDriver.openModule(main, "khyszh");
        // receivables: from the first of the month to today
        String[] receivable = range(AppDriver.next(main), R.id.starttime, R.id.endtime);
        assertEquals(day(first), receivable[0]);
        assertEquals(day(today), receivable[1]);
    }
}
