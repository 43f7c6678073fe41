/*
 * Turns the rows of a caller-supplied query on the user database into ID, type code and name
 * records.
 */
package com.miterex.dms.ui.Data;

import android.database.Cursor;

import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.DBUtil;

import java.util.ArrayList;
import java.util.List;

public class GiftTypeData {
	public String ID,TypeCode,Name;
	/**
	 * The SQL runs without bind arguments and must select ID, TypeCode and Name; a null or empty
	 * result gives an empty list.
	 */
	public static List<GiftTypeData> getListData(String sql){
		DBUtil db = TrSetData.getDbUser();
		List<GiftTypeData> list = new ArrayList<GiftTypeData>();
		Cursor c = db.getRawSql(sql, null);
		if(c!=null){
			if(c.getCount()>0){
				c.moveToFirst();
				do{
					GiftTypeData data = new GiftTypeData();
					data.ID=c.getString(c.getColumnIndex("ID"));
					data.TypeCode=c.getString(c.getColumnIndex("TypeCode"));
					data.Name=c.getString(c.getColumnIndex("Name"));
					list.add(data);
				}while(c.moveToNext());
			}
			c.close();
		}
		return list;
	}
}
