package com.miterex.dms;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.RadioButton;

import com.miterex.dms.support.AppDriver;
import com.miterex.dms.ui.activity.LoginActivity;
import com.miterex.dms.ui.activity.MainActivity;
import com.miterex.framework.core.TrSetData;
import com.miterex.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the program as a user does (not part of the test run; see README): the server stand-in with
 * the data file -Ddata (default: stubs/server/data/sample.json), the launcher activity, the log-in
 * screen with -Duser/-Dpassword (default demo/123456), the main screen and its tabs; with -Dhttps
 * all over https. Each screen reached is saved as a PNG in target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramRun {

    private final File dir = new File(System.getProperty("screens", "target/screens"));
    private int shot;

    @Test
    public void run() throws Exception {
        // on the port of the app's own server setting (app_url); -Dhttps: over TLS, and the app's own
        // system setting HTTPS=Y (settings database) turns its requests to https
        boolean https = System.getProperty("https") != null;
        StubServer.start(8097, System.getProperty("data", AppDriver.SAMPLE_DATA), https ? AppDriver.KEYSTORE : null);
        if (https) {
            TrSetData.setConfig("HTTPS", "Y");
        }
        try {
            dir.mkdirs();
            Activity splash = AppDriver.launch();  // grants the permissions the splash asks for
            try {
                // the configured splash image (data/app/ beside the data file) is shown: its skip count-down runs
                android.widget.TextView countDown = (android.widget.TextView) splash.findViewById(R.id.tvTime);
                AppDriver.waitFor(() -> countDown.getText().length() > 0);
            } catch (AssertionError noImage) {
                System.out.println("no splash image");
            }
            save(splash, "splash");
            Activity login = AppDriver.next(splash);
            save(login, "login");
            AppDriver.login((LoginActivity) login, System.getProperty("user", "demo"),
                    System.getProperty("password", "123456"));
            MainActivity main = (MainActivity) AppDriver.next(login);
            int[] tabs = {R.id.rbHome, R.id.rbWork, R.id.rbMsg, R.id.rbMore};
            String[] names = {"home", "workbench", "messages", "more"};
            for (int i = 0; i < tabs.length; i++) {
                RadioButton tab = (RadioButton) main.findViewById(tabs[i]);
                if (tab.getVisibility() == View.VISIBLE) {
                    tab.setChecked(true);
                    AppDriver.waitFor(() -> true);
                    save(main, "main-" + names[i]);
                }
            }
        } finally {
            AppDriver.stopServer();
        }
    }

    private void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(dir, String.format("%02d-%s.png", ++shot, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + activity.getClass().getSimpleName() + " -> " + file);
    }
}
