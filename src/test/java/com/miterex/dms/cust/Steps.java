package com.miterex.dms.cust;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.miterex.dms.R;
import com.miterex.dms.model.DgOrderLine;
import com.miterex.dms.support.AppDriver;
import com.miterex.dms.ui.activity.MainActivity;
import com.miterex.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/** Small steps the customer, truck and delivery job tests share, on top of AppDriver. */
final class Steps {
    static final String DATA = "../src/test/resources/data/cust.json";

    private Steps() {
    }

    /** AppDriver.waitFor, failing with the app's last toast (its message to the user) when it times out. */
    static <T> T waitFor(Callable<T> condition) throws Exception {
        try {
            return AppDriver.waitFor(condition);
        } catch (AssertionError e) {
            throw new AssertionError("timed out waiting; last toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** AppDriver.next, failing with the app's last toast and the texts of a dialog it shows when nothing starts. */
    static Activity next(Activity from) throws Exception {
        try {
            return AppDriver.next(from);
        } catch (AssertionError e) {
            Dialog d = ShadowDialog.getLatestDialog();
            StringBuilder texts = new StringBuilder();
            if (d != null && d.isShowing()) {
                texts(d.getWindow().getDecorView(), texts);
            }
            throw new AssertionError("nothing started; last toast: " + ShadowToast.getTextOfLatestToast()
                    + "; dialog: " + texts);
        }
    }

    private static void texts(View v, StringBuilder out) {
        if (v instanceof TextView) {
            out.append('[').append(((TextView) v).getText()).append(']');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Taps the workbench entry (past the double-tap interval of the log-in tap) and returns the screen it opens. */
    static Activity open(MainActivity main, String moduleUrl) throws Exception {
        Thread.sleep(1100);
        AppDriver.openModule(main, moduleUrl);
        return AppDriver.next(main);
    }

    /** A tap on a button the app guards with BtnDBClickUtil: past its interval since the last tap and once the screen has loaded; it then settles. */
    static void tap(View view) throws Exception {
        Thread.sleep(1100);
        AppDriver.quiet();
        view.performClick();
        AppDriver.waitFor(() -> true);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The intent of the activity started next. */
    static Intent nextIntent() throws Exception {
        return AppDriver.waitFor(() -> shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The activity for an intent, created and shown. */
    static Activity start(Intent intent) throws Exception {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    /** Hands the result the child screen set back to the screen that started it with the intent. */
    static void giveResult(Activity from, Intent intent, Activity child) throws Exception {
        ShadowActivity sc = shadowOf(child);
        shadowOf(from).receiveResult(intent, sc.getResultCode(), sc.getResultIntent());
        AppDriver.waitFor(() -> true);
    }

    /** The last row the stand-in holds in the table with the given value in the column. */
    static JsonObject row(String table, String column, String value) {
        JsonObject found = null;
        for (JsonObject row : StubServer.rows(table)) {
            if (row.has(column) && !row.get(column).isJsonNull() && value.equals(row.get(column).getAsString())) {
                found = row;
            }
        }
        if (found == null) {
            throw new AssertionError("no row " + column + "=" + value + " in " + table);
        }
        return found;
    }

    /** The list chooser that `from` opened: taps its row and hands the choice back to `from`. */
    static void pickItem(Activity from, int position) throws Exception {
        Intent intent = nextIntent();
        Activity chooser = start(intent);
        ListView lv = (ListView) chooser.findViewById(R.id.listView);
        lv.performItemClick(null, position, position);
        giveResult(from, intent, chooser);
    }

    /** A plan-order line of one case of M001 at 48, as a plan order hands it to the order screen. */
    static DgOrderLine planLine() {
        DgOrderLine line = new DgOrderLine();
        line.MaterID = "M001";
        line.MaterName = "矿泉水550ml";
        line.ConFactor = 24;
        line.UnitType = 1;
        line.UnitPrice = 48;
        line.loc_buy = 1;
        line.ordertype = 56;
        line.OrderID = "PO001";
        line.OrderLineID = "1";
        return line;
    }

    /** The given screen's start for a type-1 sales order of customer C001 with the one plan-order line. */
    static Intent planLineOrder(Class<? extends Activity> screen, DgOrderLine line) {
        ArrayList<DgOrderLine> dgList = new ArrayList<>();
        dgList.add(line);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("txtTop", 1);
        intent.putExtra("id", "C001");
        intent.putExtra("CustomerID", "C001");
        intent.putExtra("dgList", dgList);
        return intent;
    }
}
