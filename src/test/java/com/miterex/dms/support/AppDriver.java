package com.miterex.dms.support;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.miterex.dms.R;
import com.miterex.dms.model.BaseModule;
import com.miterex.dms.ui.activity.LoginActivity;
import com.miterex.dms.ui.activity.MainActivity;
import com.miterex.dms.ui.activity.SplashActivity;
import com.miterex.dms.util.ProgressUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.ObjIntConsumer;

/**
 * Drives the program from its launcher activity against the server stand-in, the way a user does.
 */
public class AppDriver {

    public static final String SAMPLE_DATA = "../stubs/server/data/sample.json";
    /** The stand-in's key store for https (its certificate is in the test JVM's trust store, app/pom.xml). */
    public static final String KEYSTORE = "../stubs/server/tls/stubserver.p12";

    public static void startServer() throws Exception {
        startServer(SAMPLE_DATA);
    }

    /**
     * The server stand-in with the tables of the given data file (path from the app module), on a
     * free port of this machine, so that test runs side by side don't collide; {@link #launch} points
     * the app's server setting at it.
     */
    public static void startServer(String dataFile) throws Exception {
        StubServer.start(0, dataFile);
    }

    public static void stopServer() {
        StubServer.stop();
    }

    /** Runs the main looper and background work until the condition holds (or fails after 30 s). */
    public static <T> T waitFor(Callable<T> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        }
    }

    /**
     * Until the screen has what it asked the server for: no background task (AsyncTask) runs and no
     * progress spinner shows, at two looks in a row (a task's answer is handled between them).
     */
    public static void quiet() throws Exception {
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        int[] calm = {0};
        waitFor(() -> {
            boolean idle = tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty()
                    && (ProgressUtil.hud == null || !ProgressUtil.hud.isShowing());
            calm[0] = idle ? calm[0] + 1 : 0;
            return calm[0] > 1;
        });
    }

    /** The activity that the given one started next, created and shown. */
    public static Activity next(Activity from) throws Exception {
        final ShadowApplication app = shadowOf((Application) RuntimeEnvironment.getApplication());
        Intent intent = waitFor(() -> app.getNextStartedActivity());
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The launcher activity with the run-time permissions granted, as after the user agreed. */
    public static Activity launch() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS);
        // the server address, as the setting screen (SetOutMain) stores it
        TrSetData.APP_URL = "127.0.0.1:" + StubServer.port();
        TrSetData.APP_HTTP_URL = TrSetData.getAPP_HTTP_URL(TrSetData.APP_URL);
        if ("Y".equals(TrSetData.getConfig("HTTPS"))) {
            // stored and read back with the other settings as SetOutMain does: HTTPS=Y turns requests to https
            TrSetData.setConfig("APP_URL", TrSetData.APP_URL);
            TrSetData.getAllConfig();
        }
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /** Types the user and password into the log-in screen, agrees to the terms and taps log-in. */
    public static void login(LoginActivity login, String user, String password) throws InterruptedException {
        ((EditText) login.findViewById(R.id.userName)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        View agree = login.findViewById(R.id.cbTyxyzc);
        if (agree instanceof CheckBox) {
            ((CheckBox) agree).setChecked(true);
        }
        // the double-tap guard (BtnDBClickUtil) keeps the time of the last tap, also one of a test before
        Thread.sleep(600);
        login.findViewById(R.id.btnLogin).performClick();
    }

    /** From the launcher through the log-in screen to the main screen, as the demo user. */
    public static MainActivity loginToMain() throws Exception {
        Activity login = next(launch());
        login((LoginActivity) login, "demo", "123456");
        return (MainActivity) next(login);
    }

    /**
     * Taps the workbench entry whose ModuleUrl is the given code, as the user does in the menu. The
     * module then opens as an activity (see {@link #next}) or as a page in the main screen.
     */
    public static void openModule(MainActivity main, String moduleUrl) throws Exception {
        onModule(main, moduleUrl, (grid, i) -> grid.getOnItemClickListener().onItemClick(grid, null, i, i));
        waitFor(() -> true);
    }

    /** The workbench entry's cell as the menu draws it (with its badge, tvCount). */
    public static View moduleCell(MainActivity main, String moduleUrl) {
        View[] cell = new View[1];
        onModule(main, moduleUrl, (grid, i) -> cell[0] = grid.getAdapter().getView(i, null, grid));
        return cell[0];
    }

    /** Hands the workbench grid holding the entry whose ModuleUrl is the given code, and the entry's position, to the action. */
    private static void onModule(MainActivity main, String moduleUrl, ObjIntConsumer<AdapterView<?>> action) {
        ListView groups = (ListView) main.findViewById(R.id.lvMenu);
        ListAdapter groupAdapter = groups.getAdapter();
        for (int g = 0; g < groupAdapter.getCount(); g++) {
            View row = groupAdapter.getView(g, null, groups);
            AdapterView<?> grid = (AdapterView<?>) row.findViewById(R.id.gvMenu);
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                if (moduleUrl.equals(((BaseModule) grid.getAdapter().getItem(i)).ModuleUrl)) {
                    action.accept(grid, i);
                    return;
                }
            }
        }
        throw new AssertionError("no workbench entry " + moduleUrl);
    }
}
