package com.miterex.framework.util;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库表操作的工具类
 * 
 */
public class DBTableUtil {
	/**
	 * 得到数据库表中的所有字段名
	 * 
	 * @param dbUtil
	 *            数据库工具
	 * @param dbTable
	 *            表名
	 * @return
	 */
	public static List<String> getTableCol(DBUtil dbUtil, String dbTable) {
		List<String> colList = new ArrayList<String>();
		// 获取表的字段信息
		Cursor userCur = dbUtil.getRawSql("PRAGMA table_info(" + dbTable + ")",
				null);
		if (userCur != null) {
			// For an unknown table the cursor is empty, isAfterLast is true at once, and the loop
			// is skipped.
			userCur.moveToFirst();
			while (!userCur.isAfterLast()) {
				String colName = StrUtil.nullToStr(userCur.getString(userCur
						.getColumnIndex("name"))).toLowerCase();
				colList.add(colName);
				userCur.moveToNext();
			}
			userCur.close();
		}
		return colList;
	}

}
