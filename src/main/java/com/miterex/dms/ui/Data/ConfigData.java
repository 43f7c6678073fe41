/*
 * Reads parameter values from the Bas_Config table. Every query method is synchronized static, so
 * the calls share the class lock. getConfigValueOne builds on getConfigValueMap. The getDef
 * helpers turn a map already loaded into defaults.
 */
package com.miterex.dms.ui.Data;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.miterex.dms.util.UtilMenTen;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.DBUtil;

import java.util.HashMap;
import java.util.Map;

public class ConfigData {
	
	public synchronized static Map<String, String> getConfigValueMap(String... args){
		DBUtil dbUser = TrSetData.getDbUser();
		Map<String, String> maps=new HashMap<String, String>();
		String keys="";
		for (String item : args) {
			if(keys.length()>0){
				keys+=",";
			}
			// Each key is escaped and quoted, so keys A and B build the list 'A','B'.
			keys +=DatabaseUtils.sqlEscapeString(String.valueOf(item));
		}		
		Cursor cursor = dbUser.getRawSql(
				"select * from Bas_Config where ParameterCode in("+keys+")", null);
		if (cursor != null) {
			while(cursor.moveToNext()) {
				// Codes not in the table are absent from the map; if a code has several rows, the
				// last one read wins.
				maps.put(cursor.getString(cursor.getColumnIndex("ParameterCode")), cursor.getString(cursor.getColumnIndex("ParameterValue")));
			}
			cursor.close();
		}
		if (cursor != null){
			cursor.close();
		}
		return maps;
	}
	
	public synchronized static String getConfigValueOne(String key){
		Map<String, String> rs=getConfigValueMap(key);
		// Returns null when the key has no row.
		String result= rs.get(key);
		return result;
	}
	
	
	public synchronized static String getConfigValue(String pa){
		DBUtil dbUser = TrSetData.getDbUser();
		Cursor cursor = dbUser.getRawSql(
				"select * from Bas_Config where ParameterCode="+DatabaseUtils.sqlEscapeString(String.valueOf(pa)), null);
		String value = null;
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				// Only the first matching row is read; the result stays null when nothing matches.
				value = cursor.getString(cursor.getColumnIndex("ParameterValue"));
			}
			cursor.close();
		}
		if (cursor != null) {
			cursor.close();
		}
		return value;
		
		
	}
	
	
	public synchronized static boolean getConfigType(int type) {
		DBUtil dbUser = TrSetData.getDbUser();
		boolean result=false;
		Cursor cursor = dbUser.getRawSql("select * from Bas_Config", null);
		if (cursor != null) {
			if(cursor.getCount()>0){
				cursor.moveToFirst();
				int num = -1;
				do {
					// num stops at 5, so the first rows log columns 0 to 5 and every later row
					// logs column 5 again; the result is true whenever the table has a row.
					if(num<5){
						num++;
					}
					UtilMenTen.log("name=="+cursor.getColumnName(num));
				} while (cursor.moveToNext());
				result=true;
			}
			cursor.close();
		}
		if (cursor != null) {
			cursor.close();
		}
		return result;
	}
	
	//IsAutoAssignedDiscountCost
	public static int getDefIsUseDisc(Map<String, String> maps) {
		String key="IsAutoAssignedDiscountCost";
		int isUseDisc = 0;
		// Only the exact string "1" gives 1; a missing key or any other value gives 0. The map
		// must be non-null.
		if ("1".equals(maps.get(key))) {
			isUseDisc = 1;
		}
		return isUseDisc;
	}
	
	//WSAMgmtBatchColprecision
	public static int getDefWSAMgmtBatchColprecision(Map<String, String> maps) {
		String key = "WSAMgmtBatchColprecision";
		int defaultDecPlaces=2;
	    String batchColprecision = maps.get(key);
	    // A value of "1" gives one decimal place; anything else, including a missing key, keeps 2.
	    if (("1").equals(batchColprecision))
	    {
	    	defaultDecPlaces = 1;
	    }
		return defaultDecPlaces;
	}
	
	
}
