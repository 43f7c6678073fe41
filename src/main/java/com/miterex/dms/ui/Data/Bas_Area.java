/*
 * Loads area rows from the local database. getData runs caller-supplied SQL, and getAreaById looks
 * up one code; both close their cursor.
 */
package com.miterex.dms.ui.Data;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.DBUtil;

import java.util.ArrayList;
import java.util.List;

public class Bas_Area {

	public String AreaName;
	public String AreaCode;
	public String ParentCode;

	public static List<Bas_Area> getData(String sql) {
		DBUtil dbUser = TrSetData.getDbUser();
		List<Bas_Area> list = new ArrayList<Bas_Area>();

		// The SQL runs as given, and it must return AreaCode and AreaName columns; ParentCode is
		// not read here.
		Cursor cursor = dbUser.getRawSql(sql, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					Bas_Area area = new Bas_Area();
					area.AreaCode = cursor.getString(cursor
							.getColumnIndex("AreaCode"));
					area.AreaName = cursor.getString(cursor
							.getColumnIndex("AreaName"));
					list.add(area);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return list;
	}

	public static Bas_Area getAreaById(String areaCode) {
		// A new object is always returned; when no row matches, its fields stay null.
		Bas_Area area = new Bas_Area();
		DBUtil dbUser = TrSetData.getDbUser();
		Cursor cursor = dbUser.getRawSql(
				"select * from Bas_Area where AreaCode=" + DatabaseUtils.sqlEscapeString(String.valueOf(areaCode)),
				null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				area.AreaCode = cursor.getString(cursor
						.getColumnIndex("AreaCode"));
				area.AreaName = cursor.getString(cursor
						.getColumnIndex("AreaName"));
				area.ParentCode = cursor.getString(cursor
						.getColumnIndex("ParentCode"));
			}
			cursor.close();
		}
		return area;
	}

}
