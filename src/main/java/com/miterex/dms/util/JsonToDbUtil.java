/*
 * Stores a server JSON reply in local database tables. saveToDb copies the Result, Info and
 * HandleDate fields into a DataResult, then handles each entry under Data in turn. For each entry
 * it maps the name to a table, lets the callback clear that table, keeps only the fields matching
 * table columns and inserts every row. Any exception marks the result as failed with a
 * network-error message, and nothing here undoes tables written before the failure.
 */
package com.miterex.dms.util;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.miterex.dms.R;
import com.miterex.framework.core.WSApplication;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DBTableUtil;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JsonToDbUtil {

    private Callback callback;
    public static JsonToDbUtil create(){
        return new JsonToDbUtil();

    }
    /**
     * Optional renames from a Data key to a table name; a key without an entry is used as the
     * table name itself.
     */
    private HashMap<String, String> tableMap;
    public JsonToDbUtil setTableMap(HashMap<String, String> tableMap){
        this.tableMap=tableMap;
        return this;
    }

    public DataResult saveToDb(DBUtil dbUtil, String jsonStr, Callback callback){
        DataResult dataResult=new DataResult();
        try{
            JsonObject jsonObject = new JsonParser().parse(jsonStr).getAsJsonObject();
            // The reply is parsed twice: once as a JsonObject for the status fields and once into
            // nested maps for the rows.
            Map<String, List<Map<String,Object>>> map= (Map<String, List<Map<String,Object>>>)JsonToMapUtil.toMap(jsonStr).get("Data");

            // If a field is missing, get returns null and this call throws, which the catch turns
            // into a failed result.
            String result=jsonObject.get("Result").getAsString();
            String info=jsonObject.get("Info").getAsString();
            String handleDate=jsonObject.get("HandleDate").getAsString();
            // Only the exact text "True" counts as success; "true" does not.
            if("True".equals(result)){
                dataResult.setResult(true);
                dataResult.setInfo(info);
                dataResult.setHandleDate(handleDate);
            }else {
                dataResult.setResult(false);
                dataResult.setInfo(info);
                dataResult.setHandleDate(handleDate);
            }

            if(map!=null) {
                Set set=map.entrySet();
                for(Iterator it = set.iterator(); it.hasNext();){
                    Map.Entry entry = (Map.Entry)it.next();
                    // json数据对应的表名
                    String key=(String) entry.getKey();
                    // The original key is kept for reading rows after key may be replaced by a
                    // table name; for example, "Users" mapped to "t_user" inserts into t_user the
                    // rows found under "Users".
                    String mapKey=key;
                    if(tableMap!=null){
                        String tbName=tableMap.get(key);
                        if(tbName!=null)
                            key=tbName;
                    }
                    // 删除表旧数据
                    if(callback !=null)
                        callback.deleteDataByTable(key);
                    // 获取表所有字段
                    List<String> colList = DBTableUtil.getTableCol(dbUtil,key);
                    // json中数据
                    List<Map<String, Object>> data=map.get(mapKey);
                    System.out.println("table="+key+"="+data.size());

                    // 比对表和json字段
                    List<String> dataCol=new ArrayList<>();
                    // Columns come from the first row only, and a key is kept when its lowercase
                    // form is in the column list; an empty row list yields no columns, so
                    // insertRows gets empty arrays.
                    if(data.size()>0){
                        for(Map.Entry entry1 : data.get(0).entrySet()){
                            if(colList.contains(StrUtil.nullToStr(entry1.getKey()).toLowerCase()))
                                dataCol.add((String) entry1.getKey());
                        }
                    }

                    // 组装数据
                    List<Object[]> dataLob=new ArrayList<>();
                    for(Map<String, Object> dataMap:data) {
                        Object[] objects=new Object[dataCol.size()];
                        int i=0;
                        // Values follow dataCol order so that they line up with the column names;
                        // a row lacking a key puts null in that slot.
                        for(String col:dataCol){
                            objects[i++]=dataMap.get(col);
                        }
                        dataLob.add(objects);
                    }
                    // 给表插入数据
                    dbUtil.insertRows(key,dataCol.toArray(new String[0]),dataLob);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            dataResult.setResult(false);
            dataResult.setInfo(WSApplication.context.getString(R.string.commlib_error_net));
        }
        return dataResult;
    }


    public interface Callback{
        void deleteDataByTable(String tableName);
    }
}
