/*
 * Moves rows between JSON or map data and a database through DBUtil. The add methods build one
 * column-name array and a list of Object[] rows aligned with it, then pass both to insertRows in a
 * single call. They return false on null input or a failure while building rows, and true for
 * empty input without touching the database. The get methods query through DBUtil and build JSON
 * text by string concatenation, writing each value as a quoted string, and return null when there
 * are no rows. getJsonTable2 writes the cols/values shape that addJsonToTable2 reads; the others
 * write an array of objects.
 */
package com.miterex.framework.util;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON工具类
 *
 */
public class JsonUtil {

    /**
     * 往数据库插入数据
     *
     * @param networkDatas 数据List
     * @param tableName    表名
     * @param dbUtil       数据库访问对象
     * @param removeKeys   需要删除的字段
     * @return
     */
    public static boolean addMapToTable1(ArrayList<HashMap<String, String>> networkDatas,
                                         String tableName, DBUtil dbUtil, String[] removeKeys) {
        if (networkDatas == null) {
            return false;
        }
        List<Object[]> params = null;
        String[] names = null;
        try {
            int length = networkDatas.size();
            if (length == 0) {
                return true;
            }
            HashMap<String, String> obj = null;
            for (int i = 0; i < length; i++) {
                obj = networkDatas.get(i);
                // Keys in removeKeys are removed from the caller's maps themselves, before the
                // column names are read.
                if (removeKeys != null) {
                    for (String key : removeKeys) {
                        obj.remove(key);
                    }
                }
                // Column names come from the first map's keys after removal, in HashMap iteration
                // order. Later rows are read by those names, so a key missing from a later map
                // stores null and extra keys are dropped.
                if (i == 0) {
                    params = new ArrayList<Object[]>();
                    names = new String[obj.size()];
                    Iterator<String> keys = obj.keySet().iterator();
                    int j = 0;
                    while (keys.hasNext()) {
                        names[j] = keys.next();
                        j++;
                    }
                }
                Object[] param = new Object[names.length];
                for (int j = 0; j < names.length; j++) {
                    param[j] = obj.get(names[j]);
                }
                params.add(param);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // Empty input already returned true, so names and params are non-null here.
        return dbUtil.insertRows(tableName, names, params);
    }

    /**
     * 往数据库插入数据
     *
     * @param networkDatas 数据JSONArray
     * @param tableName    表名
     * @param dbUtil       数据库访问对象
     * @param removeKeys   需要删除的字段
     * @return
     */
    public static boolean addJsonToTable1(JSONArray networkDatas,
                                          String tableName, DBUtil dbUtil, String[] removeKeys) {
        if (networkDatas == null) {
            return false;
        }
        List<Object[]> params = null;
        String[] names = null;
        try {
            int length = networkDatas.length();
            if (length == 0) {
                return true;
            }
            JSONObject obj = null;
            for (int i = 0; i < length; i++) {
                obj = networkDatas.getJSONObject(i);
                // Removing keys changes the JSONObjects inside the caller's array.
                if (removeKeys != null) {
                    for (String key : removeKeys) {
                        obj.remove(key);
                    }
                }
                // Columns follow the first object's key order. If a later object lacks one of
                // those keys, getString throws, so the whole call returns false and nothing is
                // inserted.
                if (i == 0) {
                    params = new ArrayList<Object[]>();
                    names = new String[obj.length()];
                    Iterator<?> keys = obj.keys();
                    int j = 0;
                    while (keys.hasNext()) {
                        names[j] = (String) keys.next();
                        j++;
                    }
                }
                Object[] param = new Object[names.length];
                for (int j = 0; j < names.length; j++) {
                    // getString turns numbers and booleans into text, so every value is inserted
                    // as a string, unlike in addJsonToTable2.
                    param[j] = obj.getString(names[j]);
                }
                params.add(param);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return dbUtil.insertRows(tableName, names, params);
    }

    /**
     * Reads the {"cols":[...],"values":[[...],...]} shape that getJsonTable2 produces. A missing
     * cols or values key throws JSONException and returns false, and an empty values array returns
     * true before any row is read.
     */
    public static boolean addJsonToTable2(JSONObject json, String tableName, DBUtil dbUtil) {
        if (json == null) {
            return false;
        }
        String[] names;
        List<Object[]> params;
        try {
            JSONArray jsonCols = json.getJSONArray("cols");
            JSONArray jsonParams = json.getJSONArray("values");
            if (jsonParams.length() == 0) {
                return true;
            }
            names = new String[jsonCols.length()];
            JSONArray objs = null;
            for (int i = 0; i < jsonCols.length(); i++) {
                names[i] = jsonCols.getString(i);
            }
            params = new ArrayList<Object[]>();
            for (int i = 0; i < jsonParams.length(); i++) {
                objs = jsonParams.getJSONArray(i);
                Object[] param = new Object[names.length];
                // Values are copied by position and keep their JSON types; a row shorter than cols
                // leaves its trailing columns null.
                for (int j = 0; j < objs.length(); j++) {
                    param[j] = objs.get(j);
                }
                params.add(param);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return dbUtil.insertRows(tableName, names, params);
    }

    /**
     * 根据数据访问对象查询表数据并转换为JSONArray字符串
     *
     * @param tableName   表名
     * @param names       字段
     * @param dbUtil      数据库访问对象
     * @return
     */
    public static String getJsonTable1(String tableName, String[] names, DBUtil dbUtil) {
        // Rows come back as string arrays indexed like names, so names {"id","n"} with a row
        // {"1","a"} produce [{"id":"1","n":"a"}]. A null field is concatenated as the text null
        // inside the quotes.
        List<String[]> values = dbUtil.getFieldsByTable(tableName, names, null);
        if (values == null || values.isEmpty() || values.size() == 0) {
            return null;
        }
        int len = values.size();
        StringBuffer sb = new StringBuffer("[");
        for (int i = 0; i < len; i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append("{");
            for (int j = 0; j < names.length; j++) {
                if (j > 0) {
                    sb.append(",");
                }
                sb.append("\"" + names[j] + "\"");
                sb.append(":");
                sb.append("\"" + values.get(i)[j] + "\"");
            }
            sb.append("}");
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * 执行查询语句并将结果转换为JSONArray字符串
     *
     * @param sql            查询语句
     * @param unableColumns 不能解析的字段
     * @param dbUtil         数据库访问对象
     * @return
     */
    public static String getJsonTable4(String sql, String[] unableColumns, DBUtil dbUtil) {
        List<String> unColumnList = new ArrayList<String>();
        // Names in unableColumns are matched against column names when the JSON is written; null
        // means no column is skipped.
        if (unableColumns != null) {
            for (String str : unableColumns) {
                unColumnList.add(str);
            }
        }
        Cursor c = dbUtil.getRawSql(sql, null);
        if (c == null) return null;
        int length = c.getCount();
        List<String[][]> dataList = new ArrayList<String[][]>();
        int columnCount = 0;
        for (int i = 0; i < length; i++) {
            c.moveToPosition(i);
            columnCount = c.getColumnCount();
            // Each row keeps name/value pairs read from the cursor, and SQL NULL becomes an empty
            // string.
            String[][] values = new String[columnCount][2];
            for (int j = 0; j < columnCount; j++) {
                values[j][0] = c.getColumnName(j);
                values[j][1] = c.getString(j);
                if (values[j][1] == null) {
                    values[j][1] = "";
                }
            }
            dataList.add(values);
        }
        // The cursor is closed before the JSON is built; an empty result still closes it and then
        // returns null.
        if (c != null) {
            c.close();
        }
        if (dataList.isEmpty() || dataList.size() == 0) {
            return null;
        }
        int len = dataList.size();
        StringBuffer sb = new StringBuffer("[");
        for (int i = 0; i < len; i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append("{");
            // index counts the fields actually written, separately from j, so commas go only
            // between kept fields. With columns id, pic and name and pic skipped, a row becomes
            // {"id":"..","name":".."}, and a row whose columns are all skipped becomes {}.
            int index = 0;
            for (int j = 0; j < columnCount; j++) {
                String[] values = dataList.get(i)[j];
                String key = values[0];
                if (unColumnList.contains(key)) {
                    continue;
                }
                if (index > 0) {
                    sb.append(",");
                }
                sb.append("\"" + key + "\"");
                sb.append(":");
                String value = values[1];
                sb.append("\"" + value + "\"");
                index++;
            }
            sb.append("}");
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * 执行查询语句并将结果按指定字段名转换为JSONArray字符串
	 * 
	 * @param sql          查询语句
	 * @param names        字段名
	 * @param dbUtil       数据库访问对象
	 * @return
	 */
    public static String getJsonTable3(String sql, String[] names, DBUtil dbUtil) {
        Cursor c = dbUtil.getRawSql(sql, null);
        if (c == null) return null;
        int length = c.getCount();
        // Cursor columns are read by position from 0 up to names.length-1 and labelled with names.
        // The query must therefore select at least that many columns, in the same order as names.
        int columnCount = names.length;
        List<String[]> dataList = new ArrayList<String[]>();
        for (int i = 0; i < length; i++) {
            c.moveToPosition(i);
            String[] values = new String[columnCount];
            for (int j = 0; j < columnCount; j++) {
                values[j] = c.getString(j);
                if (values[j] == null) {
                    values[j] = "";
                }
            }
            dataList.add(values);
        }
        if (c != null) {
            c.close();
        }
        if (dataList.isEmpty() || dataList.size() == 0) {
            return null;
        }
        int len = dataList.size();
        StringBuffer sb = new StringBuffer("[");
        for (int i = 0; i < len; i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append("{");
            for (int j = 0; j < names.length; j++) {
                if (j > 0) {
                    sb.append(",");
                }
                sb.append("\"" + names[j] + "\"");
                sb.append(":");
                sb.append("\"" + dataList.get(i)[j] + "\"");
            }
            sb.append("}");
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * 根据数据访问对象查询表数据并转换为包含cols和values的JSON字符串
	 * 
	 * @param tableName    表名
	 * @param names        字段名
	 * @param dbUtil       数据库访问对象
	 * @return
	 */
    public static String getJsonTable2(String tableName, String[] names, DBUtil dbUtil) {
        // Same query as getJsonTable1, but the output takes the form
        // {"cols":["id","n"],"values":[["1","a"]]}. This is the shape addJsonToTable2 reads back,
        // with every value as a string.
        List<String[]> values = dbUtil.getFieldsByTable(tableName, names, null);
        if (values == null || values.isEmpty()) {
            return null;
        }
        StringBuffer sb = new StringBuffer("{");

        sb.append("\"cols\":");
        sb.append("[");
        for (int i = 0; i < names.length; i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append("\"" + names[i] + "\"");
        }
        sb.append("]");

        sb.append(",\"values\":");
        int len = values.size();
        sb.append("[");
        for (int i = 0; i < len; i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append("[");
            for (int j = 0; j < names.length; j++) {
                if (j > 0) {
                    sb.append(",");
                }
                sb.append("\"" + values.get(i)[j] + "\"");
            }
            sb.append("]");
        }
        sb.append("]");

        sb.append("}");
        return sb.toString();
    }
}
