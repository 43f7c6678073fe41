package com.miterex.dms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.miterex.framework.core.TrSetData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The program's start as Android runs it: Robolectric creates MyApplication from the manifest.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startCopiesSettingsDatabaseAndStoresServerIndex() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        assertTrue(new File(TrSetData.getDbSysPathName()).exists());
        // MyApplication stores the server index it picked through setConfigs; read it back
        assertEquals("0", TrSetData.getConfig("URL_INDEX"));
        assertEquals(app.getString(R.string.app_url), TrSetData.APP_URL);
    }
}
