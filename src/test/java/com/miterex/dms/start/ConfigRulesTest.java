package com.miterex.dms.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.framework.core.TrSetData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Settings kept in system.db (TrSetData) and what the request addresses and bodies are built from
 * (DMSGlobalService).
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigRulesTest {

    @Test
    public void storedSettingsGiveServerAddress() {
        TrSetData.setConfigs(new String[]{"APP_URL", "APP_URL_REPLACE", "HTTPS", "URL_TYPE", "URL_INDEX"},
                new String[]{"10.1.2.3:8080", "10.1.2.3,dms.example.org", "Y", "ApiUat/", "2"});
        assertEquals("ApiUat/", TrSetData.getConfig("URL_TYPE"));

        TrSetData.getAllConfig();
        assertEquals("10.1.2.3:8080", TrSetData.APP_URL);
        assertEquals("https://dms.example.org:8080/", TrSetData.APP_HTTP_URL);
        assertEquals(2, TrSetData.URL_INDEX);

        assertEquals("https://dms.example.org:8080/ApiUat/Account", DMSGlobalService.getAPIPageAccount(RuntimeEnvironment.getApplication()));
        assertEquals("https://dms.example.org:8080/ApiUat/Account/RefreshToken",
                DMSGlobalService.getAPIPageRefreshToken(RuntimeEnvironment.getApplication()));
        assertEquals("https://dms.example.org:8080/ApiUat//UploadAPPLog", DMSGlobalService.getAPIUploadAPPLog(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void userSettingsLiveInTheUsersOwnDatabase() {
        TrSetData.USER_NAME = "u1";
        TrSetData.checkDbUser();
        TrSetData.setUserConfig("homeParam", "Home/Index");
        TrSetData.USER_NAME = "u2";
        TrSetData.checkDbUser();
        assertEquals("", TrSetData.getUserConfig("homeParam"));
        TrSetData.USER_NAME = "u1";
        assertEquals("Home/Index", TrSetData.getUserConfig("homeParam"));
    }

    @Test
    public void requestCarriesUserNameUnlessAskedNot() {
        TrSetData.USER_NAME = "demo";
        BaseReqModel withUser = DMSGlobalService.createLoginBaseReqModel(new TableModel("Bas_Customer").addParams("CusName", ""));
        assertEquals("{\"data\":[{\"MethodName\":\"Bas_Customer\",\"Params\":[{\"paramName\":\"CusName\",\"paramValue\":\"\"},"
                + "{\"paramName\":\"UserName\",\"paramValue\":\"demo\"}]}]}", new Gson().toJson(withUser));

        BaseReqModel without = DMSGlobalService.createLoginBaseReqModel(true, new TableModel("SyncDown_GetServerTime"));
        assertNull(without.getData().get(0).getParams());
    }
}
