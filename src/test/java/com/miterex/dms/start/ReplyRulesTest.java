package com.miterex.dms.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.reflect.TypeToken;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.framework.service.DataResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * How the app reads a server reply: DataResult's transfer and envelope flags, BaseResModel's
 * Result and error text, and DMSGlobalService.jsonToObj's parse with its error path.
 */
@RunWith(RobolectricTestRunner.class)
public class ReplyRulesTest {

    private static DataResult reply(boolean transferred, String body) {
        DataResult r = new DataResult(transferred);
        r.setDataStr(body);
        return r;
    }

    @Test
    public void envelopeResultDecidesResult2() {
        assertFalse(reply(false, "{\"Result\":\"True\"}").isResult2());
        assertTrue(reply(true, null).isResult2());
        assertTrue(reply(true, "{\"Result\":\"True\",\"Info\":\"\"}").isResult2());

        DataResult refused = reply(true, "{\"Result\":\"False\",\"Info\":\"原密码错误\"}");
        assertFalse(refused.isResult2());
        assertEquals("原密码错误", refused.getInfo());

        DataResult garbled = reply(true, "<html>502</html>");
        assertFalse(garbled.isResult2());
        assertEquals("数据格式错误", garbled.getInfo());
    }

    @Test
    public void resModelResultIsExactTrueAndErrorFallsBackToInfo() {
        BaseResModel<BaseModel> m = new BaseResModel<BaseModel>();
        m.setResult("true");
        assertFalse(m.isResult());
        m.setResult("True");
        assertTrue(m.isResult());

        m.setInfo("用户名或密码错误");
        m.setMessage("");
        assertEquals("用户名或密码错误", m.getErrorMsg());
        m.setMessage("登录已失效");
        assertEquals("登录已失效", m.getErrorMsg());
    }

    @Test
    public void jsonToObjReadsDataOrReportsFormatError() {
        DataResult ok = DMSGlobalService.jsonToObj(reply(true,
                "{\"Result\":\"True\",\"Info\":\"\",\"Data\":{\"Bas_Message20_ByUserID\":[{\"MessageID\":\"M1\",\"OperationType\":1}]}}"),
                new TypeToken<BaseResModel<BaseModel>>() {}.getType());
        assertTrue(ok.isResult());
        BaseResModel<BaseModel> model = (BaseResModel<BaseModel>) ok.getDatas();
        assertTrue(model.isResult());
        assertEquals("M1", model.getData().getBas_Message20_ByUserID().get(0).MessageID);
        assertEquals(1, model.getData().getBas_Message20_ByUserID().get(0).OperationType);

        DataResult bad = DMSGlobalService.jsonToObj(reply(true, "{\"Result\":\"True\",\"Data\":[1,2]}"),
                new TypeToken<BaseResModel<BaseModel>>() {}.getType());
        assertFalse(bad.isResult());
        assertEquals("返回数据格式错误", bad.getInfo());

        // an empty body parses to nothing and leaves the transfer flag as it was
        DataResult empty = DMSGlobalService.jsonToObj(reply(true, ""), new TypeToken<BaseResModel<BaseModel>>() {}.getType());
        assertTrue(empty.isResult());
        assertNull(empty.getDatas());
    }
}
