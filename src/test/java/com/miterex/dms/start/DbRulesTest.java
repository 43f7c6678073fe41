package com.miterex.dms.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.miterex.dms.util.JsonToDbUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.db.LocalDBPatch;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DBUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The user database: LocalDBPatch steps it to the version dbConfigs names, and JsonToDbUtil writes
 * a reply's tables into it by column.
 */
@RunWith(RobolectricTestRunner.class)
public class DbRulesTest {

    /** A user database copied from the template (version 1), as at a user's first log-in. */
    private static String newUserDb() {
        TrSetData.USER_NAME = "rules";
        TrSetData.checkDbUser();
        return TrSetData.getDbUserPathName();
    }

    private static int tables(DBUtil db, String name) {
        Cursor c = db.getRawSql("select count(*) from sqlite_master where type='table' and name=?", new String[]{name});
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    @Test
    public void patchStepsVersionOnceAndNeedsItsConfig() {
        String path = newUserDb();
        DBUtil db = new DBUtil(path);
        db.execSQL("update user_set set set_value='' where set_code='DB_VERSION'");   // 无版本按版本1

        assertTrue(LocalDBPatch.checkDBVersion(path, "user_db"));
        assertEquals("2", db.getByKeyString("user_set", "set_code", "DB_VERSION", "set_value"));
        assertEquals(1, tables(db, "Bas_Message"));

        // 已是目标版本：补丁不再执行
        db.execSQL("drop table Bas_Message");
        assertTrue(LocalDBPatch.checkDBVersion(path, "user_db"));
        assertEquals(0, tables(db, "Bas_Message"));

        assertFalse(LocalDBPatch.checkDBVersion(path, "no_such_db"));
    }

    @Test
    public void replyTablesMapToTableColumns() {
        String path = newUserDb();
        LocalDBPatch.checkDBVersion(path, "user_db");
        DBUtil db = new DBUtil(path);
        HashMap<String, String> names = new HashMap<String, String>();
        names.put("Bas_Customer_ByCharge", "Bas_Customer");
        final List<String> cleared = new ArrayList<String>();

        DataResult r = JsonToDbUtil.create().setTableMap(names).saveToDb(db,
                "{\"Result\":\"True\",\"Info\":\"\",\"HandleDate\":\"2024-05-06 10:00:00\",\"Data\":{"
                        + "\"Bas_Customer_ByCharge\":[{\"CustomerID\":\"C9\",\"NAME\":\"新客户\",\"NoSuchColumn\":\"x\"}],"
                        + "\"Bas_Unit\":[]}}",
                new JsonToDbUtil.Callback() {
                    @Override
                    public void deleteDataByTable(String tableName) {
                        cleared.add(tableName);
                    }
                });
        assertTrue(r.isResult());
        assertEquals("2024-05-06 10:00:00", r.getHandleDate());
        assertEquals(2, cleared.size());
        assertTrue(cleared.contains("Bas_Customer") && cleared.contains("Bas_Unit"));
        assertEquals("新客户", db.getByKeyString("Bas_Customer", "CustomerID", "C9", "Name"));

        DataResult refused = JsonToDbUtil.create().saveToDb(db,
                "{\"Result\":\"False\",\"Info\":\"无权限\",\"HandleDate\":\"\",\"Data\":{}}", null);
        assertFalse(refused.isResult());
        assertEquals("无权限", refused.getInfo());

        DataResult garbled = JsonToDbUtil.create().saveToDb(db, "Service Unavailable", null);
        assertFalse(garbled.isResult());
        assertEquals("网络连接失败，请检查网络", garbled.getInfo());
    }
}
