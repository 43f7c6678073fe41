/*
 * Brings a local database up to the version named in the dbConfigs string array. checkDBVersion
 * finds the comma-separated config row whose second field equals the key and reads the stored
 * version from the table and column named in that row. It then runs every numbered raw SQL patch
 * from the stored version up to the configured one inside one transaction. runSqlPatch reads one
 * raw resource and executes it line by line, so each line of a patch file must be a complete
 * statement.
 */
package com.miterex.framework.db;

import android.content.Context;
import android.text.TextUtils;

import com.miterex.framework.core.AppManager;
import com.miterex.framework.core.AppR;
import com.miterex.framework.core.WSApplication;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.FileUtil;

/**
 * 数据库补丁工具类
 */
public class LocalDBPatch
{
	// 本地数据库
	public static final String USER_DB = "user_db";
	public static final String SYSTEM_DB = "system_db";

	/**
	 * 根据配置键补丁应用程序数据库
	 * 
	 * @param dbNameStr
	 *            数据库名称
	 * @param key
	 *            dbConfigs中的配置键
	 * @return false 未找到配置或读取配置失败，其余情况返回true
	 */
	public static boolean checkDBVersion(String dbNameStr, String key)
	{
		String dbConf[] = null;
		try
		{
			String ary[] = WSApplication.context.getResources()
					.getStringArray(AppR.getArray("dbConfigs"));
			for (String a : ary)
			{
				String[] config = a.split(",");
				// Field 1 of each row is the lookup key; the first matching row wins and later
				// duplicates are ignored. A row with no comma throws here and the method returns
				// false.
				if (key.equals(config[1]))
				{
					dbConf = config;
					break;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		if (dbConf == null)
		{
			return false;
		}
		String joinPatch = "";
		String varSql = "";
		DBUtil db;
		String tableName = "", keyCol = "", valByKey = "", ver_col = "";
		joinPatch = dbConf[0];
		// Field 6 is the target version; a non-numeric or missing field throws here, outside any
		// try, so the exception reaches the caller.
		int svrVer = Integer.valueOf(dbConf[6]);
		db = new DBUtil(dbNameStr);
		int locVer = 0;
		try
		{
			db.openDB();
			tableName = dbConf[2];
			keyCol = dbConf[3];
			valByKey = dbConf[4];
			ver_col = dbConf[5];
			// 未取到本地版本时按版本1处理
			varSql = db.getByKeyString(tableName, keyCol, valByKey, ver_col);
			if (TextUtils.isEmpty(varSql))
			{
				varSql = "1";
			}
			locVer = Integer.valueOf(varSql);
			// Example: stored version 2 and configured version 5 runs patch resources prefix3,
			// prefix4 and prefix5 in that order, then writes 5 back.
			if (locVer < svrVer)
			{// 需要运行补丁
				locVer++;
				db.beginTransaction();
				while (locVer <= svrVer)
				{
					// The resource name is the field-0 prefix with the version number appended,
					// looked up as a raw resource in the app package; getIdentifier gives 0 when
					// no such resource exists.
					int id = WSApplication.context
							.getResources()
							.getIdentifier(
									joinPatch + locVer,
									"raw",
									AppManager
											.getPackageName());
					System.out.println("执行数据库补丁:" + key + "=version:"
							+ locVer);
					runSqlPatch(db, id, WSApplication.context);
					locVer++;
				}
				// The version is written once, only after every patch has run, so an exception
				// part way skips this update and the stored version keeps its old value.
				db.updateColByKey(tableName, keyCol, valByKey, ver_col,
						String.valueOf(svrVer));
				db.endTransaction();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// 补丁执行有异常时仍返回true
			return true;
		}
		finally
		{
			// Closes the database on every path, including the return from the catch.
			db.close();
		}
		return true;
	}

	/**
	 * 读取raw资源中的补丁文件并逐行执行SQL，首行为utf-8时按utf-8重新读取
	 */
	private static boolean runSqlPatch(DBUtil db, int id, Context context)
	{
		// i is the first line to execute; it becomes 1 when the first line is a charset marker.
		int i = 0;
		String sqlStrs;
		String fileXml;

		// 设置默认编码集
		fileXml = FileUtil.getTxtStream(context.getResources()
				.openRawResource(id), "GBK");
		// An empty patch file counts as done.
		if (fileXml == null || fileXml.length() == 0)
		{
			return true;
		}
		String sqla[] = fileXml.split("\n");
		if (sqla.length > 0)
		{
			// Only a first line of exactly utf-8 switches to UTF-8; the file is split on \n alone,
			// so with \r\n endings the marker line reads utf-8\r and the GBK reading is kept.
			if ("utf-8".equals(sqla[0]))
			{
				fileXml = FileUtil.getTxtStream(context.getResources()
						.openRawResource(id), "utf-8");
				sqla = fileXml.split("\n");
				i = 1;
			}
		}
		for (; i < sqla.length; i++)
		{
			sqlStrs = sqla[i];
			// Blank lines are skipped; each other line goes to execSQL as its own statement, so a
			// statement cannot span lines.
			if (sqlStrs != null && sqlStrs.length() > 0)
			{
				db.execSQL(sqlStrs, null);
			}
		}
		return true;
	}
}
