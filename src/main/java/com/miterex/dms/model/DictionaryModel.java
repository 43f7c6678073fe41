/*
 * Reads dictionary entries of one type code from the Sys_Dictionary table of the user database.
 * Both methods return an empty list when the cursor is null or has no rows, so they never return
 * null. The three constants are type codes for callers to pass in.
 */
package com.miterex.dms.model;

import android.database.Cursor;

import com.miterex.framework.core.TrSetData;

import java.util.ArrayList;

public class DictionaryModel {
    public static final String YcReasonType="AbnormalReasonType";//异常原因的数据字典
    public static final String NoCustomerStockType="NoCustomerStock";//客户库存不足的原因
    public static final String NoOrderReasonType="NoOrderReason";//未下单原因

    public String ID;
    public String Name;

    /**
     * Maps each row's ID and Name columns to a DictionaryModel. String.valueOf turns a null type
     * code into the text null, so the query then looks for that literal TypeCode rather than
     * failing.
     */
    public static ArrayList<DictionaryModel> getListData(String typecode){
        ArrayList<DictionaryModel> mlist = new ArrayList<>();
        //单引号转义，防止SQL注入
        String sql = "select * from Sys_Dictionary where TypeCode='" + String.valueOf(typecode).replace("'", "''") + "'";
        Cursor cursor = TrSetData.getDbUser().getRawSql(sql, null);
        if(cursor!=null){
            if(cursor.getCount()>0){
                // The cursor must be moved to the first row before the do-while reads it, and the
                // count check above keeps the loop off an empty cursor.
                cursor.moveToFirst();
                do{
                    DictionaryModel model = new DictionaryModel();
                    model.ID=cursor.getString(cursor.getColumnIndex("ID"));
                    model.Name = cursor.getString(cursor.getColumnIndex("Name"));
                    mlist.add(model);
                } while (cursor.moveToNext());
            }
            // The cursor is closed whether or not any rows were read.
            cursor.close();
        }
        return mlist;
    }
    public static ArrayList<BaseValue> getBaseValueList(String typecode){
        ArrayList<BaseValue> mlist = new ArrayList<>();
        //单引号转义，防止SQL注入
        String sql = "select * from Sys_Dictionary where TypeCode='" + String.valueOf(typecode).replace("'", "''") + "'";
        Cursor cursor = TrSetData.getDbUser().getRawSql(sql, null);
        if(cursor!=null){
            if(cursor.getCount()>0){
                cursor.moveToFirst();
                do{
                    BaseValue model = new BaseValue();
                    // The id comes from the DictCode column here, not from ID as in getListData.
                    model.id=cursor.getString(cursor.getColumnIndex("DictCode"));
                    model.name = cursor.getString(cursor.getColumnIndex("Name"));
                    mlist.add(model);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return mlist;
    }
}
